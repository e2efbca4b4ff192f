/*
 * Adapts a list of UIDeviceInfo to device-list rows, reusing row views through a ViewHolder kept
 * as the view tag. The state given to the constructor picks the display. In NORMAL, a selected row
 * gets a highlight background, white text and an icon chosen by local or cloud type and online
 * status, while unselected rows get selector drawables. Outside NORMAL only the check-box type is
 * set, and getView shows the box only in SELECT_DEVICE. Every row gets the device name and an info
 * line built from registration mode, address details and channel count. Selection lives in each
 * item's isSelected flag, which getSelectDevice scans.
 */
package com.elvoro.view.contents.devices.nevigation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvoro.core.constants.DeviceConstant;
import com.elvoro.view.R;
import com.elvoro.view.common.CheckBoxImageView;
import com.elvoro.view.outInter.entity.UIDeviceInfo;

import java.util.List;

/**
 * 左侧设备列表适配器
 */
public class DeviceListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Held by reference and returned as-is by getData, so a caller's edits to the list show once
	 * notifyDataSetChanged is called.
	 */
	private List<UIDeviceInfo> mData;
	/**
	 * Fixed for the adapter's life, since only the constructor assigns it.
	 */
	private DeviceConstant.DEVICE_LIST_STATE mState;

	public DeviceListAdapter(Context context, List<UIDeviceInfo> list, DeviceConstant.DEVICE_LIST_STATE state) {
		mContext = context;
		mData = list;
		mState = state;
	}

	private void bindView(ViewHolder holder, UIDeviceInfo bean, int position) {
		// Reads selection by position from mData, which is the same item as bean when called from
		// getView.
		boolean selected = mData.get(position).isSelected();

		if (mState == DeviceConstant.DEVICE_LIST_STATE.NORMAL) {

			if (selected) {
				holder.layout.setBackgroundResource(R.color.main_selected_layout_bg);
				holder.deviceNameTv.setTextColor(mContext.getResources().getColor(R.color.main_white_color));
				holder.deviceInfoTv.setTextColor(mContext.getResources().getColor(R.color.main_white_color));

				// Device types other than the four listed leave the icon untouched, so a recycled
				// row would keep the previous item's icon.
				switch (bean.getDeviceType()) {
				case DEVICE_LOCAL_SINGLE_CHANNEL:
				case DEVICE_LOCAL:
					if (bean.isOnLine()) {
						holder.deviceIconIv.setImageResource(R.mipmap.icon_list_equipment_channel_sel);
					} else {
						holder.deviceIconIv.setImageResource(R.mipmap.icon_list_equipment_dis_sel);
					}
					break;
				case DEVICE_CLOUD_SINGLE_CHANNEL:
				case DEVICE_CLOUD:
					if (bean.isOnLine()) {
						holder.deviceIconIv.setImageResource(R.mipmap.icon_list_network_equipment_channel_sel);
					} else {
						holder.deviceIconIv.setImageResource(R.mipmap.icon_list_network_equipment_dis_sel);
					}
					break;
				}
			} else {
				holder.layout.setBackgroundResource(R.drawable.device_nev_selected_selector);
				holder.deviceNameTv.setTextColor(mContext.getResources().getColor(R.color.list_text_selector));
				holder.deviceInfoTv.setTextColor(mContext.getResources().getColor(R.color.list_sub_text_selector));

				switch (bean.getDeviceType()) {
				case DEVICE_LOCAL_SINGLE_CHANNEL:
				case DEVICE_LOCAL:
					if (bean.isOnLine()) {
						holder.deviceIconIv.setImageResource(R.drawable.local_device_equement_selector);
					} else {
						holder.deviceIconIv.setImageResource(R.drawable.local_device_offline_equement_selector);
					}
					break;
				case DEVICE_CLOUD_SINGLE_CHANNEL:
				case DEVICE_CLOUD:
					if (bean.isOnLine()) {
						holder.deviceIconIv.setImageResource(R.drawable.cloud_device_equement_selector);
					} else {
						holder.deviceIconIv.setImageResource(R.drawable.cloud_device_offline_equement_selector);
					}
					break;
				}
			}
		} else {
			// Here background, text colours and icon are not set, so selection is shown only
			// through the check box.
			if (selected) {
				holder.deviceListStateTv.setCheckBoxType(1);
			} else {
				holder.deviceListStateTv.setCheckBoxType(3);
			}
		}

		holder.deviceNameTv.setText(bean.getDeviceName());

		StringBuilder sb = new StringBuilder();

		if (bean.isLocalDevice()) {
			sb.append(bean.getRegMode().getModeStr()).append(": ");
			switch (bean.getRegMode()) {
			case IP_DOMAIN:
				sb.append(bean.getIPAddress()).append(":").append(bean.getDevicePort());
				break;
			case IPSERVER:
				sb.append(bean.getServerAddress()).append("(").append(bean.getDeviceMarker()).append(")");
				break;
			case DDNS:
			case HIK_CONNECT:
				sb.append(bean.getDeviceMarker());
				break;
			default:
				break;
			}
			// Non-local devices skip this whole block, so their line holds only the channel label
			// and count.
			sb.append(", ");
		}
		sb.append(mContext.getString(R.string.kChannelNum)).append(":").append(bean.getChannelListSize());
		holder.deviceInfoTv.setText(sb.toString());
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	public List<UIDeviceInfo> getData() {
		return mData;
	}

	@Override
	public UIDeviceInfo getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they do not stay with an item when the list is reordered.
		return position;
	}

	public UIDeviceInfo getSelectDevice() {
		// Returns the first item flagged selected, or null when none is selected or the list is
		// empty.
		UIDeviceInfo selectDeviceBean = null;
		for (UIDeviceInfo deviceInfo : mData) {
			if (deviceInfo.isSelected()) {
				selectDeviceBean = deviceInfo;
				break;
			}
		}
		return selectDeviceBean;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.device_listview_item, parent, false);

			holder.layout = (RelativeLayout) convertView.findViewById(R.id.device_listview_item);
			holder.deviceIconIv = (ImageView) convertView.findViewById(R.id.devicemanager_device_icon);
			holder.deviceNameTv = (TextView) convertView.findViewById(R.id.devicemanager_device_name);
			holder.deviceInfoTv = (TextView) convertView.findViewById(R.id.devicemanager_device_info);
			holder.deviceListStateTv = (CheckBoxImageView) convertView.findViewById(R.id.scan_result_state_imageview);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only SELECT_DEVICE shows the check box; every other state hides it, including on
		// recycled rows.
		switch (mState) {
		case SELECT_DEVICE:
			holder.deviceListStateTv.setVisibility(View.VISIBLE);
			break;

		default:
			holder.deviceListStateTv.setVisibility(View.GONE);
			break;
		}
		bindView(holder, getItem(position), position);
		return convertView;
	}

	class ViewHolder {
		ImageView deviceIconIv;
		TextView deviceNameTv;
		TextView deviceInfoTv;
		CheckBoxImageView deviceListStateTv;
		RelativeLayout layout;
	}

}
