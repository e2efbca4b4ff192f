/*
 * Drives a two-level channel picker: each favourite group row can expand to show its channels, and
 * taps on group or channel checkboxes mark channels as selected up to a limit, 32 by default. Both
 * holder classes read and change flags on the shared mInfoList data and the mSelectedChannelInfo
 * list, then call notifyDataSetChanged so the base adapter rebuilds the flattened rows from each
 * group's expand flag. Selection, cap and expand events go to the click listener when it is an
 * OnItemClickListener. Channel rows show either a list or a grid layout depending on the base
 * adapter's mode. The filter flag hides channels of type 3 and makes group selection skip them.
 */
package com.elvoro.view.contents.play.channel.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.elvoro.view.outInter.entity.UIFavouriteInfo;
import com.elvoro.view.outInter.enumeration.CHECK_BOX_TYPE;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Binds UIFavouriteInfo groups as main rows and their UIChannelInfo channels as sub rows, and the
 * one expanded group is the only one that adds sub rows.
 */
public class FavouriteInfoChannelRecyclerViewAdapter extends MenuRightViewBaseAdapter<UIFavouriteInfo, UIChannelInfo, FavouriteInfoChannelRecyclerViewAdapter.FavoriteInfoViewHolder, FavouriteInfoChannelRecyclerViewAdapter.FavoriteChannelInfoViewHolder> {
    /**
     * Selection cap checked before each add; lowering it through setMaxChannelNum does not trim
     * channels already selected.
     */
    private int MAX_CHANNEL_NUM;
    /**
     * Running list of selected channels used for the cap check; clicks add and remove entries, and
     * getSelectedChannelInfo rebuilds it from the channels' own flags.
     */
    private final List<UIChannelInfo> mSelectedChannelInfo;
    /**
     * When true, channels whose type is 3 are skipped by group selection and their rows are
     * hidden.
     */
    private boolean mIsFilterZeroChannel;
    /**
     * Last inflated group and channel row views; each holder creation overwrites them.
     */
    private View mMainView;
    private View mSubView;

    /**
     * Group row holder; the whole row and the arrow toggle expansion, and the checkbox selects or
     * clears the group's channels.
     */
    class FavoriteInfoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private GroupArrowImageView arrow;
        private CheckBoxImageView checkbox;
        private ImageView icon;
        /**
         * Index of the group in mInfoList, set at bind time so clicks can find their data.
         */
        private int mainPosition;
        private MarqueeTextView main_title;

        public FavoriteInfoViewHolder(View itemView) {
            super(itemView);
            initViews();
            initListeners();
            initDefaultData();
        }

        /**
         * Group rows always show the arrow and never the icon; binding only changes the arrow's
         * direction.
         */
        private void initDefaultData() {
            arrow.setVisibility(View.VISIBLE);
            icon.setVisibility(View.GONE);
        }

        private void initListeners() {
            itemView.setOnClickListener(this);
            arrow.setOnClickListener(this);
            checkbox.setOnClickListener(this);
        }

        private void initViews() {
            itemView.setBackgroundColor(itemView.getResources().getColor(R.color.main_white_color));
            main_title = (MarqueeTextView) itemView.findViewById(R.id.main_title);
            arrow = (GroupArrowImageView) itemView.findViewById(R.id.arrow);
            checkbox = (CheckBoxImageView) itemView.findViewById(R.id.checkbox);
            icon = (ImageView) itemView.findViewById(R.id.icon);
        }

        @Override
        public void onClick(View view) {
            // Guards against a stale position after the list shrank; an out-of-range click does
            // nothing, not even a refresh.
            if (mInfoList != null && mInfoList.size() > mainPosition) {
                final UIFavouriteInfo info = mInfoList.get(mainPosition);
                if (view == arrow || view == itemView) {
                    // Read before the reset below, which would otherwise erase the clicked group's
                    // own state.
                    boolean isExpanded = info.isExpand();
                    // Collapsing every group first leaves at most one group expanded after the
                    // toggle.
                    for (UIFavouriteInfo item : mInfoList) {
                        item.setIsExpand(false);
                    }
                    info.setIsExpand(!isExpanded);
                    // With all other groups collapsed, no earlier group adds sub rows, so the
                    // group's flat position equals its index, e.g. group 3 sits at position 3.
                    if (mRecyclerView != null) {
                        mRecyclerView.scrollToPosition(mainPosition);
                    }
                    // The listener receives the new state, the inverse of isExpanded.
                    if (mOnRecyclerViewItemClickListener != null && mOnRecyclerViewItemClickListener instanceof OnItemClickListener) {
                        ((OnItemClickListener) mOnRecyclerViewItemClickListener).onUpdateExpand(isExpanded ? false : true, info);
                    }
                } else if (view == checkbox) {
                    if (view instanceof CheckBoxImageView) {
                        CheckBoxImageView checkbox = (CheckBoxImageView) view;
                        // A checkbox reporting isCheckBox() clears the group: every channel goes
                        // to NO and is removed from the selection list.
                        if (checkbox.isCheckBox()) {
                            List<UIChannelInfo> channelInfos = info.getChannelList();
                            for (UIChannelInfo channelInfo: channelInfos) {
                                channelInfo.setIsSelected(CHECK_BOX_TYPE.NO);
                                mSelectedChannelInfo.remove(channelInfo);
                            }
                            info.setIsSelected(CHECK_BOX_TYPE.NO);
                        } else {
                            // count tracks channels selected by this click; skipCount tracks
                            // filtered channels passed over before the cap was reached.
                            int count = 0;
                            int skipCount = 0;
                            List<UIChannelInfo> channelInfos = info.getChannelList();
                            for (UIChannelInfo channelInfo: channelInfos) {
                                // Once the cap is reached, each remaining channel triggers one
                                // onSelectedMaxCount call instead of being selected.
                                if (mSelectedChannelInfo.size() < MAX_CHANNEL_NUM) {
                                    if (mIsFilterZeroChannel && channelInfo.getChannelType() == 3) {
                                        channelInfo.setIsSelected(CHECK_BOX_TYPE.NO);
                                        skipCount++;
                                        continue;
                                    }
                                    channelInfo.setIsSelected(CHECK_BOX_TYPE.ALL);
                                    mSelectedChannelInfo.add(channelInfo);
                                    count++;
                                    if (mOnRecyclerViewItemClickListener != null && mOnRecyclerViewItemClickListener instanceof OnItemClickListener) {
                                        ((OnItemClickListener) mOnRecyclerViewItemClickListener).onSelectedItem(channelInfo);
                                    }
                                } else {
                                    if (mOnRecyclerViewItemClickListener != null && mOnRecyclerViewItemClickListener instanceof OnItemClickListener) {
                                        ((OnItemClickListener) mOnRecyclerViewItemClickListener).onSelectedMaxCount(mSelectedChannelInfo.size());
                                    }
                                }
                            }
                            // Example: 5 channels, filter on, one type-3 channel skipped and room
                            // for 2 more under the cap gives count 2, below 5 - 1 = 4, so the
                            // group becomes SOME; with room for 10 it would be ALL.
                            if (count <= 0) {
                                // Nothing was selected, so the group is marked unselected through
                                // the boolean setter.
                                info.setIsSelected(false);
                            } else if (count < (info.getChannelList().size() - skipCount)) {
                                info.setIsSelected(CHECK_BOX_TYPE.SOME);
                            } else {
                                info.setIsSelected(CHECK_BOX_TYPE.ALL);
                            }
                        }
                    }
                }
                // Runs for every in-range click so checkboxes, arrows and the expanded rows are
                // rebuilt.
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Channel row holder; its layout holds a list variant and a grid variant, each with its own
     * checkbox.
     */
    class FavoriteChannelInfoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CheckBoxImageView checkbox;
        private CheckBoxImageView grid_checkbox;
        private MarqueeTextView grid_main_title;
        private ImageView icon;
        private MarqueeTextView main_title;
        private MarqueeTextView sub_title;
        private View linear;
        private View grid;
        private FrescoImageView grid_picture_thumbnail;
        /**
         * Group index and channel index within that group, written at bind time and used to look
         * up the tapped channel.
         */
        public int mainPosition;
        public int subPosition;

        public FavoriteChannelInfoViewHolder(View itemView) {
            super(itemView);
            initViews();
            initListeners();
            initDefaultData();
        }

        private void initDefaultData() {
            sub_title.setVisibility(View.VISIBLE);
        }

        private void initListeners() {
            linear.setOnClickListener(this);
            grid.setOnClickListener(this);
            checkbox.setOnClickListener(this);
            grid_checkbox.setOnClickListener(this);
        }

        private void initViews() {
            itemView.setBackgroundColor(itemView.getResources().getColor(R.color.main_divider_color));
            linear = itemView.findViewById(R.id.linear);
            main_title = (MarqueeTextView) itemView.findViewById(R.id.main_title);
            sub_title = (MarqueeTextView) itemView.findViewById(R.id.sub_title);
            checkbox = (CheckBoxImageView) itemView.findViewById(R.id.checkbox);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            grid = itemView.findViewById(R.id.grid);
            grid_main_title = (MarqueeTextView) itemView.findViewById(R.id.grid_main_title);
            grid_checkbox = (CheckBoxImageView) itemView.findViewById(R.id.grid_checkbox);
            grid_picture_thumbnail = (FrescoImageView) itemView.findViewById(R.id.picture_thumbnail);
        }

        @Override
        public void onClick(View view) {
            // No range check here, so the stored positions must still match mInfoList when the tap
            // arrives, or get throws.
            UIFavouriteInfo favouriteInfo = mInfoList.get(mainPosition);
            List<UIChannelInfo> infos = favouriteInfo.getChannelList();
            UIChannelInfo info = infos.get(subPosition);
            // A tap anywhere on the list row or grid cell is handled as a tap on that layout's
            // checkbox.
            if (view == linear) {
                view = checkbox;
            } else if (view == grid) {
                view = grid_checkbox;
            }
            if (view == checkbox || view == grid_checkbox) {
                if (view instanceof CheckBoxImageView) {
                    CheckBoxImageView checkbox = (CheckBoxImageView) view;
                    // A fully checked box deselects; any other state tries to select, subject to
                    // the cap.
                    if (checkbox.isAllCheckBox()) {
                        info.setIsSelected(CHECK_BOX_TYPE.NO);
                        mSelectedChannelInfo.remove(info);
                    } else {
                        if (mSelectedChannelInfo.size() < MAX_CHANNEL_NUM) {
                            info.setIsSelected(CHECK_BOX_TYPE.ALL);
                            mSelectedChannelInfo.add(info);
                            if (mOnRecyclerViewItemClickListener != null && mOnRecyclerViewItemClickListener instanceof OnItemClickListener) {
                                ((OnItemClickListener) mOnRecyclerViewItemClickListener).onSelectedItem(info);
                            }
                        } else {
                            if (mOnRecyclerViewItemClickListener != null && mOnRecyclerViewItemClickListener instanceof OnItemClickListener) {
                                ((OnItemClickListener) mOnRecyclerViewItemClickListener).onSelectedMaxCount(mSelectedChannelInfo.size());
                            }
                        }
                    }
                }
                // Group state is recounted from every channel's flag, filtered ones included: 1 of
                // 4 selected gives SOME, 4 of 4 gives ALL, 0 gives NO.
                int count = 0;
                for (UIChannelInfo item : infos) {
                    if (item.isSelected()) {
                        count++;
                    }
                }
                if (count >= infos.size()) {
                    favouriteInfo.setIsSelected(CHECK_BOX_TYPE.ALL);
                } else if (count > 0) {
                    favouriteInfo.setIsSelected(CHECK_BOX_TYPE.SOME);
                } else {
                    favouriteInfo.setIsSelected(CHECK_BOX_TYPE.NO);
                }
            }
            // Refreshes after any tap so the group row's checkbox shows the recount.
            notifyDataSetChanged();
        }
    }

    /**
     * Starts with a cap of 32, an empty synchronized selection list and the filter off; the group
     * list itself is held by the base class.
     */
    public FavouriteInfoChannelRecyclerViewAdapter(List<UIFavouriteInfo> datas) {
        super(datas);
        this.MAX_CHANNEL_NUM = 32;
        mSelectedChannelInfo = Collections.synchronizedList(new ArrayList<UIChannelInfo>());
        mIsFilterZeroChannel = false;
    }

    @Override
    protected FavoriteInfoViewHolder getMainViewHolder(LayoutInflater inflater) {
        // Inflated without a parent, so width and height are set here: full width, content height.
        mMainView = inflater.inflate(R.layout.menu_right_bar_item, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
        mMainView.setLayoutParams(layoutParams);
        return new FavoriteInfoViewHolder(mMainView);
    }

    public int getMaxChannelNum() {
        return MAX_CHANNEL_NUM;
    }

    /**
     * Rebuilds the selection from the isSelected flags of every channel, in group then channel
     * order, and returns the internal list rather than a copy; returns null only when there is no
     * group list.
     */
    public List<UIChannelInfo> getSelectedChannelInfo() {
        if (mInfoList == null) return null;
        List<UIChannelInfo> channelInfos = new ArrayList<>();
        // Locks the group list while reading it and refilling the selection list.
        synchronized (mInfoList) {
            for (UIFavouriteInfo item : mInfoList) {
                List<UIChannelInfo> channelInfoList = item.getChannelList();
                for (UIChannelInfo channelInfo: channelInfoList) {
                    if (channelInfo.isSelected()) {
                        channelInfos.add(channelInfo);
                    }
                }
            }
            mSelectedChannelInfo.clear();
            mSelectedChannelInfo.addAll(channelInfos);
        }
        return mSelectedChannelInfo;
    }

    @Override
    protected List<UIChannelInfo> getSubItemList(int mainPosition) {
        // A collapsed group returns null, which the base adapter counts as zero sub rows; this is
        // what hides its channels.
        UIFavouriteInfo favouriteInfo = mInfoList.get(mainPosition);
        return favouriteInfo.isExpand() ? favouriteInfo.getChannelList() : null;
    }

    @Override
    protected FavoriteChannelInfoViewHolder getSubViewHolder(LayoutInflater inflater) {
        // Channel rows use the same layout file as group rows and get the same layout params.
        mSubView = inflater.inflate(R.layout.menu_right_bar_item, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
        mSubView.setLayoutParams(layoutParams);
        return new FavoriteChannelInfoViewHolder(mSubView);
    }

    @Override
    protected void onBindMainViewHolder(FavoriteInfoViewHolder holder, int position, int realMainPosition) {
        UIFavouriteInfo favouriteInfo = mInfoList.get(realMainPosition);
        holder.main_title.setText(favouriteInfo.getFavouriteName());
        holder.main_title.setMarquee();
        // Saved so the holder's click handler reads the group that is currently bound.
        holder.mainPosition = realMainPosition;
        // Arrow type 1 when expanded, 2 when collapsed.
        if (favouriteInfo.isExpand()) {
            holder.arrow.setGroupArrowType(1);
        } else {
            holder.arrow.setGroupArrowType(2);
        }
        // Maps group state ALL to checkbox type 1, SOME to 2, and NO or anything else to 3.
        switch (favouriteInfo.getIsSelected()) {
            case ALL:
                holder.checkbox.setCheckBoxType(1);
                break;
            case SOME:
                holder.checkbox.setCheckBoxType(2);
                break;
            case NO:
            default:
                holder.checkbox.setCheckBoxType(3);
                break;
        }
    }

    @Override
    protected void onBindSubViewHolder(FavoriteChannelInfoViewHolder holder, int position, int realMainPosition, int realSubPosition) {
        UIFavouriteInfo favouriteInfo = mInfoList.get(realMainPosition);
        List<UIChannelInfo> cameraInfoList = favouriteInfo.getChannelList();
        UIChannelInfo cameraInfo = cameraInfoList.get(realSubPosition);

        // Both list and grid views are filled on every bind; updateCurrLayoutMode below decides
        // which one is shown.
        holder.main_title.setText(cameraInfo.getChannelName());
        holder.main_title.setMarquee();
        holder.sub_title.setText(cameraInfo.getDeviceName());
        holder.sub_title.setMarquee();
        holder.grid_main_title.setText(cameraInfo.getChannelName());
        holder.grid_main_title.setMarquee();

        int iconId = cameraInfo.getChannelInfoIcon();
        holder.icon.setImageResource(iconId);
        Uri uri = cameraInfo.getChannelPictureUri();
        // With a known width and column count, the thumbnail is one column wide at a 1.33 ratio:
        // 1080 px over 3 columns gives 360 px wide and (int)(360 / 1.33f) = 270 px high.
        if (mAllWidth > 0 && mColumnNum > 0) {
            ViewGroup.LayoutParams layoutParams = holder.grid_picture_thumbnail.getLayoutParams();
            layoutParams.height = (int) ((mAllWidth / mColumnNum) / 1.33f);
            Z.image().showThumb(holder.grid_picture_thumbnail, uri, mAllWidth / mColumnNum, (int) ((mAllWidth / mColumnNum) / 1.33f), ImageLoader.CROP_TYPE.FIT_XY);
        } else {
            // Without a known width, the loader gets only the 1.33 ratio.
            Z.image().bind(holder.grid_picture_thumbnail, uri, 1.33f, false);
        }

        // Type-3 channels are hidden while filtering; every other row is shown.
        if (mIsFilterZeroChannel && cameraInfo.getChannelType() == 3) {
            // The hidden row still counts in getItemCount and keeps its position.
            holder.itemView.setVisibility(View.GONE);
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
        }

        // Channels bind SOME the same as ALL, so a channel checkbox only ever shows type 1 or type
        // 3.
        switch (cameraInfo.getIsSelected()) {
            case ALL:
            case SOME:
                holder.checkbox.setCheckBoxType(1);
                holder.grid_checkbox.setCheckBoxType(1);
                break;
            case NO:
            default:
                holder.checkbox.setCheckBoxType(3);
                holder.grid_checkbox.setCheckBoxType(3);
                break;
        }
        // Stored for the click handler before layout mode and padding are applied.
        holder.mainPosition = realMainPosition;
        holder.subPosition = realSubPosition;
        updateCurrLayoutMode(holder.linear, holder.grid);
        // Padding uses the index within the group, so grid columns are counted afresh in each
        // group.
        updatePictureModePadding(holder.grid, realSubPosition);
    }

    /**
     * Stores the flag only; it takes effect on the next bind or group click.
     */
    public void setFilterZeroChannel(boolean isFilterZeroChannel) {
        mIsFilterZeroChannel = isFilterZeroChannel;
    }

    /**
     * Only later selections are checked against the new cap.
     */
    public void setMaxChannelNum(int maxChannelNum) {
        this.MAX_CHANNEL_NUM = maxChannelNum;
    }
}
