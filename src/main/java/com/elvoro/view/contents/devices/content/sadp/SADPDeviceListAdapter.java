/*
 * Turns each device in a list into a row that shows its IPv4 address, a labelled device type and
 * an activation state in one of two colours. Rows are reused through a ViewHolder kept in each
 * view's tag.
 */
package com.elvoro.view.contents.devices.content.sadp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvoro.view.R;
import com.elvoro.view.outInter.entity.UISADPDevice;

import java.util.List;

/**
 * @Description: SADP 设备列表
 */
public class SADPDeviceListAdapter extends BaseAdapter {
	
	private Context mContext;
	
	/* 设备列表数据 */
	private List<UISADPDevice> mData;
	
	/**
	 * The list is stored as given, not copied, so the owner's later changes appear after it calls
	 * notifyDataSetChanged.
	 */
	public SADPDeviceListAdapter(Context context, List<UISADPDevice> data) {
		mContext = context;
		mData = data;
	}
	
	
	@Override
	public int getCount() {
		return mData.size();
	}
	
	@Override
	public UISADPDevice getItem(int position) {
		return mData.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id names a slot in the list rather than a
		// particular device.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder ;
		// A row is inflated only when no recycled view is offered. With attachToRoot set to false,
		// the ListView adds the row itself, and the holder is stored in the tag so reused rows
		// skip the findViewById lookups.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater
					.from(mContext)
					.inflate(R.layout.device_manager_online_device_item, parent,
							false);
			viewHolder.deviceIPTv = convertView
					.findViewById(R.id.devicemanager_device_ip);
			viewHolder.deviceTypeTv = convertView
					.findViewById(R.id.devicemanager_device_type);
			viewHolder.activateStateTv = convertView
					.findViewById(R.id.devicemanager_activate_state);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		UISADPDevice sadpDevice = getItem(position);
		bindView(viewHolder, sadpDevice);
		return convertView;
	}
		// 将设备数据绑定到视图
	private void bindView(ViewHolder holder, UISADPDevice sadpDevice) {
		holder.deviceIPTv.setText(sadpDevice.getIPV4Address());
		// The text is the localized kDeviceType label, a colon and a space, then the device's
		// type.
		holder.deviceTypeTv.setText(String.format("%s: %s", mContext
				.getResources().getString(R.string.kDeviceType), sadpDevice
				.getDeviceType()));
		// Both branches set the text and the colour, so a recycled row never keeps the previous
		// device's state.
		if (sadpDevice.isActivated()) {// 已经激活的设备
			holder.activateStateTv.setText(mContext.getResources().getString(R.string.kActivated));
			
			holder.activateStateTv.setTextColor(mContext.getResources().getColor(R.color.acivated_text_color));
		} else {// 未激活的设备
			holder.activateStateTv.setText(mContext.getResources().getString(R.string.kNonactivated));
			holder.activateStateTv.setTextColor(mContext.getResources().getColor(R.color.nonacivate_text_color));
		}
	}
	
	class ViewHolder {/* 显示设备IP地址 */
		TextView deviceIPTv;/* 显示设备类型 */
		TextView deviceTypeTv;/* 设备激活状态 */
		TextView activateStateTv;
	}

}
