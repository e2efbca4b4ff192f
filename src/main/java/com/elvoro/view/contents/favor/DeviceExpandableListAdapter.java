/*
 * Presents a list of devices as an expandable list, with each device as a group and each entry of
 * its channel list as a child. Rows are inflated once and reused through holders kept in the view
 * tag. Group rows show the device type icon, the name and an expand arrow. Child rows show the
 * channel icon and name, plus a favourite marker whose selected state follows the channel's
 * isSelected. Ids are plain positions.
 */
package com.elvoro.view.contents.favor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;

import com.elvoro.view.R;
import com.elvoro.view.common.GroupArrowImageView;
import com.elvoro.view.common.MarqueeTextView;
import com.elvoro.view.outInter.entity.UIChannelInfo;
import com.elvoro.view.outInter.entity.UIDeviceInfo;

import java.util.List;

public class DeviceExpandableListAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private List<UIDeviceInfo> mData;

    public DeviceExpandableListAdapter(Context context, List<UIDeviceInfo> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public UIChannelInfo getChild(int groupPosition, int childPosition) {
        // Elements of the channel list are cast to UIChannelInfo. Positions are not checked, so an
        // out-of-range index throws from List.get.
        return (UIChannelInfo) mData.get(groupPosition).getChannelList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions, which matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        ItemHolder holder;
        // A recycled row already carries its holder in the tag, so findViewById runs only once per
        // inflated row.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.favor_device_list_childitem, null);
            holder = new ItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        UIChannelInfo channelInfo = (UIChannelInfo) mData.get(groupPosition).getChannelList().get(childPosition);

        holder.icon.setImageResource(channelInfo.getChannelInfoIcon());
        holder.channelName.setText(channelInfo.getChannelName());
        // Only the selected state of the marker is set. What that state looks like comes from the
        // drawable.
        holder.isFavor.setSelected(channelInfo.isSelected());

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // This is recomputed on every call, so channels added to a device show up after the
        // adapter is notified.
        return mData.get(groupPosition).getChannelList().size();
    }

    @Override
    public UIDeviceInfo getGroup(int groupPosition) {
        return mData.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mData.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        GroupHolder holder;

        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.favor_device_list_groupitem, null);
            holder = new GroupHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        UIDeviceInfo deviceInfo = mData.get(groupPosition);

        holder.icon.setImageResource(deviceInfo.getDeviceTypeIcon());
        holder.title.setText(deviceInfo.getDeviceName());
        // 1: 展开箭头, 2: 收起箭头
        if (isExpanded) {
            holder.arrow.setGroupArrowType(1);
        } else {
            holder.arrow.setGroupArrowType(2);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids change whenever the data order changes, so the list must not rely on them across
        // updates.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets ExpandableListView deliver child click events.
        return true;
    }

    /**
     * Group 对应的 view holder
     */
    class GroupHolder {
        private final GroupArrowImageView arrow;
        private final ImageView icon;
        private final MarqueeTextView title;

        /**
         * This caches the row's sub-views once, right after inflation.
         */
        GroupHolder(View v) {
            arrow = (GroupArrowImageView) v.findViewById(R.id.arrow);
            icon = (ImageView) v.findViewById(R.id.icon);
            title = (MarqueeTextView) v.findViewById(R.id.title);
        }
    }

    /**
     * Child Item 对应的 view holder
     */
    class ItemHolder {
        private final ImageView icon;
        private final MarqueeTextView channelName;
        private final ImageView isFavor;

        /**
         * Ids refer to favor_device_list_childitem, and the checkbox image is the favourite
         * marker.
         */
        ItemHolder(View v) {
            icon = (ImageView) v.findViewById(R.id.icon);
            channelName = (MarqueeTextView) v.findViewById(R.id.main_title);
            isFavor = (ImageView) v.findViewById(R.id.checkbox);
        }
    }
}
