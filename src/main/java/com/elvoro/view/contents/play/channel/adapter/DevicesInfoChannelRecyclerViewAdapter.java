/*
 * Feeds a two-level list of devices and their channels to a recycler view, with a checkbox on
 * every row and an expand arrow on device rows. Channel rows render in a linear or a grid layout,
 * and the grid one has a picture thumbnail. Selection lives in two places that the click handlers
 * keep in step: the per-channel and per-device CHECK_BOX_TYPE flags, and mSelectedChannelInfo,
 * whose size is capped at MAX_CHANNEL_NUM. Every click edits the flags, updates the list and the
 * parent device's state, notifies the item listener, and then rebinds the whole list with
 * notifyDataSetChanged.
 */
package com.elvoro.view.contents.play.channel.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvoro.core.utils.Z;
import com.elvoro.core.utils.image.ImageLoader;
import com.elvoro.core.utils.image.fresco.FrescoImageView;
import com.elvoro.view.R;
import com.elvoro.view.common.CheckBoxImageView;
import com.elvoro.view.common.GroupArrowImageView;
import com.elvoro.view.common.MarqueeTextView;
import com.elvoro.view.outInter.entity.UIChannelInfo;
import com.elvoro.view.outInter.entity.UIDeviceInfo;
import com.elvoro.view.outInter.enumeration.CHECK_BOX_TYPE;
import com.elvoro.view.outInter.enumeration.DEVICE_TYPE;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <p>Description: 设备列表适配器</p>
 */
public class DevicesInfoChannelRecyclerViewAdapter extends
		MenuRightViewBaseAdapter<UIDeviceInfo, UIChannelInfo, DevicesInfoChannelRecyclerViewAdapter.DeviceInfoViewHolder, DevicesInfoChannelRecyclerViewAdapter.ChannelInfoViewHolder> {

	/**
	 * Selection cap, checked against mSelectedChannelInfo's size before each pick. It is 32 unless
	 * setMaxChannelNum changes it.
	 */
	private int MAX_CHANNEL_NUM = 32;
	/**
	 * When true, channels of type 3 are hidden and skipped by device-wide select-all.
	 */
	private boolean mIsFilterZeroChannel = false;
	// 当前选择的通道列表
	private final List<UIChannelInfo> mSelectedChannelInfo = Collections
			.synchronizedList(new ArrayList<UIChannelInfo>());
	// 主项View
	private View mMainView;
	// 子项View
	private View mSubView;

	public DevicesInfoChannelRecyclerViewAdapter(List<UIDeviceInfo> mInfoList) {
		super(mInfoList);
	}

	// 判断是否是同一项
	@Override
	protected boolean areItemsTheSame(UIDeviceInfo oldInfo, UIDeviceInfo newInfo) {
		DEVICE_TYPE oldDeviceType = oldInfo.getDeviceType();
		long oldDeviceID = oldInfo.getID();
		DEVICE_TYPE newDeviceType = newInfo.getDeviceType();
		long newDeviceId = newInfo.getID();
		// A device counts as the same item only when both type and ID match. equals is called on
		// the old type, so that type must not be null.
		return oldDeviceType.equals(newDeviceType) && oldDeviceID == newDeviceId;
	}

	@Override
	protected DeviceInfoViewHolder getMainViewHolder(LayoutInflater mLayoutInflater) {
		// Inflating with a null parent leaves the root without layout params, so full-width,
		// wrap-content params are set by hand. mMainView keeps only the most recently inflated
		// row.
		mMainView = mLayoutInflater.inflate(R.layout.menu_right_bar_item, null);
		android.widget.LinearLayout.LayoutParams mLinearParams = new android.widget.LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		mMainView.setLayoutParams(mLinearParams);
		return new DeviceInfoViewHolder(mMainView);
	}

	/**
	 * 获取当前可选择最大通道数
	 *
	 * @return 当前可选择最大通道数
	 */
	public int getMaxChannelNum() {
		return MAX_CHANNEL_NUM;
	}

	/**
	 * 获取所有已被选中的结果
	 *
	 * @return 被选中的通道列表
	 */
	public List<UIChannelInfo> getSelectedChannelInfo() {
		// Rebuilds the selection from each channel's flag rather than trusting
		// mSelectedChannelInfo, then copies the result into that list under a lock on mInfoList.
		// The returned list is the adapter's own instance, so later clicks change it. Null comes
		// back when there is no data.
		if (mInfoList == null) {
			return null;
		}
		List<UIChannelInfo> selected = new ArrayList<>();
		synchronized (mInfoList) {
			for (UIDeviceInfo deviceInfo : mInfoList) {
				for (UIChannelInfo channelInfo : deviceInfo.getChannelList()) {
					if (channelInfo.isSelected()) {
						selected.add(channelInfo);
					}
				}
			}
			mSelectedChannelInfo.clear();
			mSelectedChannelInfo.addAll(selected);
		}
		return mSelectedChannelInfo;
	}

	// 获取展开的子项列表
	@Override
	protected List<UIChannelInfo> getSubItemList(int mainPosition) {
		UIDeviceInfo mDeviceInfo = mInfoList.get(mainPosition);
		// Collapsed devices give null, so only an expanded device exposes its channel rows.
		return mDeviceInfo.isExpand() ? mDeviceInfo.getChannelList() : null;
	}

	// 获取子View
	@Override
	protected ChannelInfoViewHolder getSubViewHolder(LayoutInflater mLayoutInflater) {
		// Same null-parent inflation as device rows, so the params are again set by hand.
		mSubView = mLayoutInflater.inflate(R.layout.menu_right_bar_item, null);
		android.widget.LinearLayout.LayoutParams mLinearParams = new android.widget.LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		mSubView.setLayoutParams(mLinearParams);
		return new ChannelInfoViewHolder(mSubView);
	}

	// 设置mainViewHolder中的参数
	@Override
	protected void onBindMainViewHolder(DeviceInfoViewHolder mainViewHolder, int viewType, int mainPosition) {
		UIDeviceInfo mDeviceInfo = mInfoList.get(mainPosition);
		// 设置标题为设备名称
		mainViewHolder.main_title.setText(mDeviceInfo.getDeviceName());
		mainViewHolder.main_title.setMarquee();
		mainViewHolder.mainPosition = mainPosition;
		// 设置设备图标
		int iconId = mDeviceInfo.getDeviceTypeIcon();
		mainViewHolder.icon.setImageResource(iconId);
		// 判断展开/收缩类型
		if (mDeviceInfo.isExpand()) {
			// Arrow type 1 marks an expanded device and type 2 a collapsed one.
			mainViewHolder.arrow.setGroupArrowType(1);
		} else {
			mainViewHolder.arrow.setGroupArrowType(2);
		}
		// 判断全选框的状态
		switch (mDeviceInfo.getIsSelected()) {
		case ALL:
			mainViewHolder.checkbox.setCheckBoxType(1);
			break;
		case SOME:
			mainViewHolder.checkbox.setCheckBoxType(2);
			break;
		case NO:
		default:
			mainViewHolder.checkbox.setCheckBoxType(3);
			break;
		}
	}

	// 设置subViewHolder中的参数
	@Override
	protected void onBindSubViewHolder(ChannelInfoViewHolder subViewHolder, int viewType, int mainPosition, int subPosition) {
		UIDeviceInfo mDeviceInfo = mInfoList.get(mainPosition);
		UIChannelInfo mChannelInfo = mDeviceInfo.getChannelList().get(subPosition);
		// 设置子项的标题内容和跑马灯
		subViewHolder.main_title.setText(mChannelInfo.getChannelName());
		subViewHolder.main_title.setMarquee();
		subViewHolder.grid_main_title.setText(mChannelInfo.getChannelName());
		subViewHolder.grid_main_title.setMarquee();

		int channelIconId = mChannelInfo.getChannelInfoIcon();
		subViewHolder.icon.setImageResource(channelIconId);

		Uri channelPictureUrl = mChannelInfo.getChannelPictureUri();
		// With a known width and column count, the thumbnail is sized to one column at a 1.33
		// ratio: 900 wide in 3 columns gives 300, and 300 / 1.33 = 225.56, cut to a height of 225.
		// Otherwise the image is bound by aspect ratio alone.
		if(mAllWidth > 0 && mColumnNum > 0) {
			subViewHolder.grid_picture_thumbnail.getLayoutParams().height = (int) ((mAllWidth / mColumnNum) / 1.33f);
			Z.image().showThumb(subViewHolder.grid_picture_thumbnail, channelPictureUrl,
					mAllWidth / mColumnNum,
					(int) ((mAllWidth / mColumnNum) / 1.33f),
					ImageLoader.CROP_TYPE.FIT_XY);
		}
		else {
			Z.image().bind(subViewHolder.grid_picture_thumbnail, channelPictureUrl, 1.33f, false);
		}

		// Zero channels (type 3) are hidden while filtering; every other row is shown.
		// 通道类型3为零通道
		if (mIsFilterZeroChannel && mChannelInfo.getChannelType() == 3) {
			// GONE keeps the adapter position but takes no space, so hidden channels still count
			// toward subPosition.
			subViewHolder.itemView.setVisibility(View.GONE);
		} else {
			subViewHolder.itemView.setVisibility(View.VISIBLE);
		}

		// 判断当前check状态
		switch (mChannelInfo.getIsSelected()) {
			// A channel has no partial state, so SOME renders the same as ALL. The linear and grid
			// checkboxes always show the same state.
			case ALL:
			case SOME:
				subViewHolder.checkbox.setCheckBoxType(1);
				subViewHolder.grid_checkbox.setCheckBoxType(1);
				break;
			case NO:
			default:
				subViewHolder.checkbox.setCheckBoxType(3);
				subViewHolder.grid_checkbox.setCheckBoxType(3);
				break;
		}
		// Positions are stored so onClick can find this row's device and channel in mInfoList.
		subViewHolder.mainPosition = mainPosition;
		subViewHolder.subPosition = subPosition;
		updateCurrLayoutMode(subViewHolder.linear, subViewHolder.grid);
		updatePictureModePadding(subViewHolder.grid, subPosition);
	}

	/**
	 * 设置是否不能显示0通道
	 *
	 * @param isFilter 是否过滤0通道
	 */
	public void setFilterZeroChannel(boolean isFilter) {
		mIsFilterZeroChannel = isFilter;
	}

	/**
	 * 设置当前可选择最大通道数
	 *
	 * @param max
	 *            最大选择通道数
	 */
	public void setMaxChannelNum(int max) {
		// There is no range check. Lowering the cap below the current selection deselects nothing;
		// it only blocks further picks, since a pick needs the size to be below the cap.
		MAX_CHANNEL_NUM = max;
	}

	// 子项的ViewHolder
	class ChannelInfoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		private CheckBoxImageView checkbox;
		private ImageView icon;
		private MarqueeTextView main_title;
		private View linear;
		public int mainPosition, subPosition;
		private View grid;
		private MarqueeTextView grid_main_title;
		private CheckBoxImageView grid_checkbox;
		private FrescoImageView grid_picture_thumbnail;

		public ChannelInfoViewHolder(View itemView) {
			super(itemView);
			initViews();
			initListeners();
		}

		private void initListeners() {
			// Taps on the row body and on either checkbox all go to the one onClick.
			linear.setOnClickListener(this);
			grid.setOnClickListener(this);
			checkbox.setOnClickListener(this);
			grid_checkbox.setOnClickListener(this);
		}

		private void initViews() {
			itemView.setBackgroundColor(itemView.getResources().getColor(R.color.main_divider_color));
			linear = itemView.findViewById(R.id.linear);
			main_title = (MarqueeTextView) itemView.findViewById(R.id.main_title);
			checkbox = (CheckBoxImageView) itemView.findViewById(R.id.checkbox);
			icon = (ImageView) itemView.findViewById(R.id.icon);
			grid = itemView.findViewById(R.id.grid);
			grid_main_title = (MarqueeTextView) itemView.findViewById(R.id.grid_main_title);
			grid_checkbox = (CheckBoxImageView) itemView.findViewById(R.id.grid_checkbox);
			grid_picture_thumbnail = (FrescoImageView) itemView.findViewById(R.id.picture_thumbnail);
		}

		@Override
		public void onClick(View view) {
			UIDeviceInfo mDeviceInfo = mInfoList.get(mainPosition);
			List<UIChannelInfo> channelInfoList = mDeviceInfo.getChannelList();
			UIChannelInfo mChannelInfo = channelInfoList.get(subPosition);
			// A tap on the row body is treated as a tap on that layout's checkbox.
			if (view == linear) {
				view = checkbox;
			} else if (view == grid) {
				view = grid_checkbox;
			}
			if ((view == checkbox || view == grid_checkbox) && view instanceof CheckBoxImageView) {
				// The checkbox's displayed state, not the channel flag, decides between
				// deselecting and selecting.
				if (((CheckBoxImageView) view).isAllCheckBox()) {
					mChannelInfo.setIsSelected(CHECK_BOX_TYPE.NO);
					mSelectedChannelInfo.remove(mChannelInfo);
				} else {
					// At the cap the channel stays unselected, and the listener gets
					// onSelectedMaxCount with the current count.
					if (mSelectedChannelInfo.size() < MAX_CHANNEL_NUM) {
						mChannelInfo.setIsSelected(CHECK_BOX_TYPE.ALL);
						mSelectedChannelInfo.add(mChannelInfo);
						if (mOnRecyclerViewItemClickListener != null &&
								mOnRecyclerViewItemClickListener instanceof OnItemClickListener) {
							((OnItemClickListener) mOnRecyclerViewItemClickListener).onSelectedItem(mChannelInfo);
						}
					} else if (mOnRecyclerViewItemClickListener != null &&
							mOnRecyclerViewItemClickListener instanceof OnItemClickListener) {
						((OnItemClickListener) mOnRecyclerViewItemClickListener).onSelectedMaxCount(mSelectedChannelInfo.size());
					}
				}

				// Recounts the device's channels to set its state, zero channels included: with 4
				// channels, 2 selected gives SOME, all 4 gives ALL and none gives NO.
				int selectedCount = 0;
				for (UIChannelInfo channelInfo : channelInfoList) {
					selectedCount = (!channelInfo.isSelected()) ? (selectedCount) : (selectedCount + 1);
				}
				if (selectedCount >= channelInfoList.size()) {
					mDeviceInfo.setIsSelected(CHECK_BOX_TYPE.ALL);
				} else if (selectedCount > 0) {
					mDeviceInfo.setIsSelected(CHECK_BOX_TYPE.SOME);
				} else {
					mDeviceInfo.setIsSelected(CHECK_BOX_TYPE.NO);
				}
			}
			// Rebinds every row so the device's checkbox and the channel rows show the new state.
			DevicesInfoChannelRecyclerViewAdapter.this.notifyDataSetChanged();

		}

	}

	/**
	 * MainViewHolder
	 *
	 */
	class DeviceInfoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		private MarqueeTextView main_title;
		private GroupArrowImageView arrow;
		private CheckBoxImageView checkbox;
		private ImageView icon;
		private int mainPosition;

		public DeviceInfoViewHolder(View itemView) {
			super(itemView);
			initViews();
			initListeners();
			initDefaultData();
		}

		private void initDefaultData() {
			// The arrow is forced visible because device rows share the channel rows' layout.
			arrow.setVisibility(View.VISIBLE);
		}

		private void initListeners() {
			itemView.setOnClickListener(this);
			arrow.setOnClickListener(this);
			checkbox.setOnClickListener(this);
		}

		private void initViews() {
			// A white background sets device rows apart from channel rows, which use the divider
			// colour.
			itemView.setBackgroundColor(itemView.getResources().getColor(R.color.main_white_color));
			main_title = (MarqueeTextView) itemView.findViewById(R.id.main_title);
			arrow = (GroupArrowImageView) itemView.findViewById(R.id.arrow);
			checkbox = (CheckBoxImageView) itemView.findViewById(R.id.checkbox);
			icon = (ImageView) itemView.findViewById(R.id.icon);
		}

		@Override
		public void onClick(View v) {
			// Guards against a stale mainPosition after the list shrinks.
			if (mInfoList != null && mInfoList.size() > mainPosition) {
				UIDeviceInfo mDeviceInfo = mInfoList.get(mainPosition);
				// 如果主项ViewHolder点击了箭头, 则项目组展开/收缩
				if (v == arrow || v == itemView) {
					boolean isExpand = mDeviceInfo.isExpand();
					// Collapses every device before toggling this one, so at most one is open.
					// With A open, tapping B opens B and closes A, and tapping A again leaves all
					// closed.
					for (UIDeviceInfo deviceInfo : mInfoList) {
						deviceInfo.setIsExpand(false);
					}
					mDeviceInfo.setIsExpand(!isExpand);
					if (mRecyclerView != null) {
						mRecyclerView.scrollToPosition(mainPosition);
					}
					if (mOnRecyclerViewItemClickListener != null &&
							mOnRecyclerViewItemClickListener instanceof OnItemClickListener) {
						((OnItemClickListener) mOnRecyclerViewItemClickListener).onUpdateExpand(!isExpand, mDeviceInfo);
					}
				} else if (v == checkbox && v instanceof CheckBoxImageView) {
					// 如果主项ViewHolder点击了CheckBox
					if (((CheckBoxImageView) v).isCheckBox()) {
						// 当前已选择,则其下所有全部设置为NO
						for (UIChannelInfo channelInfo : mDeviceInfo.getChannelList()) {
							// Clearing a checked device drops every one of its channels from both
							// the flags and mSelectedChannelInfo.
							channelInfo.setIsSelected(CHECK_BOX_TYPE.NO);
							mSelectedChannelInfo.remove(channelInfo);
						}
						mDeviceInfo.setIsSelected(CHECK_BOX_TYPE.NO);
					} else {
						// zeroNum counts filtered zero channels, so the ALL test below compares
						// against only the selectable channels.
						int zeroNum = 0;
						int selectedNum = 0;
						for (UIChannelInfo channelInfo : mDeviceInfo.getChannelList()) {
							// The cap is checked before the zero-channel test. Once the cap is
							// hit, the remaining channels are neither selected nor counted as
							// zero, and onSelectedMaxCount fires once for each of them.
							if (mSelectedChannelInfo.size() < MAX_CHANNEL_NUM) {
								// 通道类型3为零通道
								if (mIsFilterZeroChannel && channelInfo.getChannelType() == 3) {
									channelInfo.setIsSelected(CHECK_BOX_TYPE.NO);
									++zeroNum;
									continue;
								}
								channelInfo.setIsSelected(CHECK_BOX_TYPE.ALL);
								mSelectedChannelInfo.add(channelInfo);
								++selectedNum;
								if (mOnRecyclerViewItemClickListener != null &&
										mOnRecyclerViewItemClickListener instanceof OnItemClickListener) {
									((OnItemClickListener) mOnRecyclerViewItemClickListener).onSelectedItem(channelInfo);
								}
							} else if (mOnRecyclerViewItemClickListener != null &&
									mOnRecyclerViewItemClickListener instanceof OnItemClickListener) {
								((OnItemClickListener) mOnRecyclerViewItemClickListener).onSelectedMaxCount(mSelectedChannelInfo.size());
							}
						}
						// Example: 5 channels, one of them a filtered zero channel, an empty
						// selection and cap 32 give selectedNum 4, equal to 5 - 1, so the result
						// is ALL. With cap 2, selectedNum 2 is below 4, so the result is SOME.
						if (selectedNum <= 0) {
							mDeviceInfo.setIsSelected(false);
						} else if (selectedNum < mDeviceInfo.getChannelList().size() - zeroNum) {
							mDeviceInfo.setIsSelected(CHECK_BOX_TYPE.SOME);
						} else {
							mDeviceInfo.setIsSelected(CHECK_BOX_TYPE.ALL);
						}
					}
				}
				// Rebinds all rows, including the expanded device's channels after a toggle.
				DevicesInfoChannelRecyclerViewAdapter.this.notifyDataSetChanged();
			}
		}
	}

}
