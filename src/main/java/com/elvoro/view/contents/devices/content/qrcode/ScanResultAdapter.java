/*
 * A list adapter that shows device records as rows, each with a name, a connection summary and a
 * check box for the record's selected flag. Selection is stored on the records themselves, so
 * selectedAll and outside code change the flags and then refresh the list.
 */
package com.elvoro.view.contents.devices.content.qrcode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvoro.view.R;
import com.elvoro.view.common.CheckBoxImageView;
import com.elvoro.view.outInter.entity.UIDeviceInfo;

import java.util.List;

public class ScanResultAdapter extends BaseAdapter{

	/**
	 * Kept by reference and not copied; getData returns this same list.
	 */
	private List<UIDeviceInfo> mData;
	private Context mContext;

	public ScanResultAdapter(Context context, List<UIDeviceInfo> data) {
		mContext = context;
		this.mData = data;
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
		// Ids are row positions, not device ids.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row's holder from its tag, and inflates and tags a new row only when
		// there is none.
		ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.device_listview_item, parent, false);
            holder.deviceNameTv = (TextView) convertView.findViewById(R.id.devicemanager_device_name);
            holder.deviceInfoTv = (TextView) convertView.findViewById(R.id.devicemanager_device_info);
            holder.deviceListStateTv = (CheckBoxImageView) convertView.findViewById(R.id.scan_result_state_imageview);
            convertView.setTag(holder);
        }else {
        	holder = (ViewHolder)convertView.getTag();
        }
        // Made visible on every bind, whether the row is new or recycled.
        holder.deviceListStateTv.setVisibility(View.VISIBLE);      
        bindView(holder, getItem(position), position);
		return convertView;
	}
	
	/**
	 * Sets every record's flag to the same value and redraws the list.
	 */
	public void selectedAll(boolean selectAll){
		for (UIDeviceInfo deviceInfo : mData) {
			deviceInfo.setIsSelected(selectAll);
		}
		notifyDataSetChanged();
	}
	
	private void bindView(ViewHolder holder, UIDeviceInfo deviceInfo, int position) {
		// check box types: 1 = checked, 3 = unchecked
		if(mData.get(position).isSelected()){
			holder.deviceListStateTv.setCheckBoxType(1);
		}else {
			holder.deviceListStateTv.setCheckBoxType(3);
		}
		
		holder.deviceNameTv.setText(deviceInfo.getDeviceName());
		StringBuilder sb = new StringBuilder();
		// Builds the summary as the mode text, a colon, then fields that depend on the mode. For
		// example, IP_DOMAIN with port 8000 gives the mode text, ": ", the IP, then ": 8000". Any
		// other mode adds nothing after the first colon.
		sb.append(deviceInfo.getRegMode().getModeStr()).append(": ");
		switch (deviceInfo.getRegMode()) {
		case IP_DOMAIN:
			sb.append(deviceInfo.getIPAddress()).append(": ").append(String.valueOf(deviceInfo.getDevicePort()));
			break;
		case DDNS:
			sb.append(deviceInfo.getDeviceMarker());
			break;
		case IPSERVER:
			sb.append(deviceInfo.getServerAddress()).append(": ").append(String.valueOf(deviceInfo.getDeviceMarker()));
			break;
		case HIK_CONNECT:
			sb.append(deviceInfo.getDeviceMarker());
			break;
		default:
			break;
		}
		holder.deviceInfoTv.setText(sb.toString());
	}

	class ViewHolder{
		TextView deviceNameTv;
		TextView deviceInfoTv;
		CheckBoxImageView deviceListStateTv;
	}

}
