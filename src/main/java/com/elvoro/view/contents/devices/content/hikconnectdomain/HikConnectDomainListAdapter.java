/*
 * Adapts a list of domain entries to rows of the device list item layout, showing the domain, the
 * device name and a check state for each entry. The list is held by reference, so the caller
 * changes it and calls notifyDataSetChanged to refresh the rows. Inflated rows keep their child
 * views in a holder stored as the view tag, and each bind resets every field because rows are
 * reused.
 */
package com.elvoro.view.contents.devices.content.hikconnectdomain;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvoro.view.R;
import com.elvoro.view.common.CheckBoxImageView;

import java.util.ArrayList;

public class HikConnectDomainListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<UIHIKConnectDomainInfo> mData;

    private class ItemViewHolder {
        LinearLayout mContentLayout;
        ImageView mImage;
        TextView mText1;
        TextView mText2;
        CheckBoxImageView mCheckBox;
    }

    public HikConnectDomainListAdapter(Context context, ArrayList<UIHIKConnectDomainInfo> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder viewHolder;
        // A null convertView means no recycled row is available, so a row is inflated and its
        // holder attached; otherwise the holder is read back from the tag.
        if (convertView == null) {
            viewHolder = new ItemViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.device_listview_item, parent, false);
            viewHolder.mContentLayout = (LinearLayout) convertView.findViewById(R.id.devicemanager_device_content_layout);
            viewHolder.mImage = (ImageView) convertView.findViewById(R.id.devicemanager_device_icon);
            viewHolder.mText1 = (TextView) convertView.findViewById(R.id.devicemanager_device_name);
            viewHolder.mText2 = (TextView) convertView.findViewById(R.id.devicemanager_device_info);
            viewHolder.mCheckBox = (CheckBoxImageView) convertView.findViewById(R.id.scan_result_state_imageview);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolder) convertView.getTag();
        }

        bindView(viewHolder, mData.get(position));

        return convertView;
    }

    private void bindView(ItemViewHolder holder, UIHIKConnectDomainInfo info) {
        // The cast needs the content layout's parent in device_listview_item to be a
        // RelativeLayout. Margins are zeroed on every bind, whatever the layout itself sets.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.mContentLayout.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        holder.mContentLayout.setLayoutParams(params);

        holder.mImage.setVisibility(View.GONE);
        holder.mText1.setText(info.getDeviceDomain());
        holder.mText2.setText(info.getDeviceName());

        holder.mCheckBox.setVisibility(View.VISIBLE);
        // Selected entries use check box type 1, all others type 3.
        holder.mCheckBox.setCheckBoxType(info.isSelected() ? 1 : 3);
    }
}
