/*
 * Presents favourite groups as an expandable list, with each UIFavouriteInfo as a group and its
 * channels as children. Rows are inflated once and reused through holders stored in the view tag.
 * Child rows show the channel name and its device name, a fixed channel icon and a favourite
 * marker that is always on. Group rows show the favourite name and an expand arrow. Ids are plain
 * positions.
 */
package com.elvoro.view.contents.favor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvoro.view.R;
import com.elvoro.view.common.GroupArrowImageView;
import com.elvoro.view.common.MarqueeTextView;
import com.elvoro.view.outInter.entity.UIChannelInfo;
import com.elvoro.view.outInter.entity.UIFavouriteInfo;

import java.util.List;

public class FavoriteExpandableListAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private List<UIFavouriteInfo> mData;

	public FavoriteExpandableListAdapter(Context context,
			List<UIFavouriteInfo> data) {
		mContext = context;
		mData = data;
	}

	@Override
	public UIChannelInfo getChild(int groupPosition, int childPosition) {
		// Channel list elements are cast to UIChannelInfo, and out-of-range positions throw from
		// List.get.
		return (UIChannelInfo) mData.get(groupPosition).getChannelList().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ItemHolder holder;
		// A recycled row keeps its holder in the tag, so sub-views are looked up only when a row
		// is inflated.
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.favor_favorite_list_childitem, null);
			holder = new ItemHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}

		UIChannelInfo channelInfo = (UIChannelInfo) mData.get(groupPosition).getChannelList()
				.get(childPosition);

		holder.channelName.setText(channelInfo.getChannelName());
		holder.deviceName.setText(channelInfo.getDeviceName());
		// Every child here belongs to a favourite, so the marker is always selected, whatever the
		// channel's own flag says.
		holder.isFavor.setSelected(true);
		// This uses one fixed icon for all channels, unlike the device adapter, which asks each
		// channel for its icon.
		holder.icon.setImageResource(R.mipmap.icon_list_channel);

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The count is read live from the group's channel list on each call.
		return mData.get(groupPosition).getChannelList().size();
	}

	@Override
	public UIFavouriteInfo getGroup(int groupPosition) {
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
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.favor_favorite_list_groupitem, null);
			holder = new GroupHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}

		UIFavouriteInfo favouriteInfo = mData.get(groupPosition);

		holder.title.setText(favouriteInfo.getFavouriteName());
		// 1: 展开箭头, 2: 收起箭头
		if (isExpanded) {
			holder.arrow
					.setGroupArrowType(1);
		} else {
			holder.arrow
					.setGroupArrowType(2);
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, so they shift when favourites are reordered or removed.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true allows child click events to reach the list's listener.
		return true;
	}

	/**
	 * Group 对应的 view holder
	 */
	class GroupHolder {
		private final GroupArrowImageView arrow;
		private final ImageView icon;
		private final MarqueeTextView title;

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
		private final TextView deviceName;
		private final ImageView isFavor;

		/**
		 * Ids refer to favor_favorite_list_childitem, and sub_title holds the device name.
		 */
		ItemHolder(View v) {
			icon = (ImageView) v.findViewById(R.id.icon);
			channelName = (MarqueeTextView) v.findViewById(R.id.main_title);
			deviceName = (TextView) v.findViewById(R.id.sub_title);
			isFavor = (ImageView) v.findViewById(R.id.checkbox);
		}
	}
}
