/*
 * Binds a two-level right-menu list in which each viewport row expands into its ports, shown
 * either as rows or as grid cells with a thumbnail and page counter. Only one viewport stays
 * expanded at a time: tapping a header collapses every viewport and flips the tapped one, then
 * scrolls to it and notifies the listener. Port selection is kept both as flags on the model
 * objects and in a shared list capped by MAX_PORT_NUM. Each click updates both, recomputes the
 * parent viewport's ALL/SOME/NO state and redraws the whole list. The listener hears of new
 * selections and of hitting the cap only when it is an OnItemClickListener.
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
import com.elvoro.view.outInter.entity.UIPortInfo;
import com.elvoro.view.outInter.entity.UIViewportInfo;
import com.elvoro.view.outInter.enumeration.CHECK_BOX_TYPE;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adapter over UIViewportInfo groups and their UIPortInfo children; mInfoList, mRecyclerView, the
 * click listener and the grid sizing fields it reads are inherited from MenuRightViewBaseAdapter.
 */
public class ViewportInfoChannelRecyclerViewAdapter extends MenuRightViewBaseAdapter<UIViewportInfo, UIPortInfo, ViewportInfoChannelRecyclerViewAdapter.ViewportInfoViewHolder, ViewportInfoChannelRecyclerViewAdapter.ViewportChannelInfoViewHolder> {

    /**
     * Cap on how many ports may sit in mSelectedPortInfo at once; starts at 1 and can be changed
     * through setMaxPortNum, which does not drop ports already selected when the cap is lowered.
     */
    private int MAX_PORT_NUM = 1;

    public ViewportInfoChannelRecyclerViewAdapter(List<UIViewportInfo> views) {
        super(views);
    }

    /**
     * Hold the most recently inflated header and port views; each holder creation overwrites them.
     */
    private View mMainView;
    private View mSubView;
    @Override
    protected ViewportInfoViewHolder getMainViewHolder(LayoutInflater layoutInflater) {
        // Inflating with a null parent drops the layout root's layout attributes, so full-width,
        // wrap-height params are set by hand.
        mMainView = layoutInflater.inflate(R.layout.menu_right_bar_item, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mMainView.setLayoutParams(params);
        return new ViewportInfoViewHolder(mMainView);
    }

    public int getMaxPortNum() {
        return MAX_PORT_NUM;
    }

    public void setMaxPortNum(int maxPortNum) {
        this.MAX_PORT_NUM = maxPortNum;
    }

    /**
     * Selected ports in click order, kept in step with each port's selected flag by the click
     * handlers and rebuilt from those flags by getSelectedPortInfo; its size is what MAX_PORT_NUM
     * limits.
     */
    private final List<UIPortInfo> mSelectedPortInfo = Collections.synchronizedList(new ArrayList<UIPortInfo>());
    /**
     * Rebuilds the selection by walking every viewport's ports in list order, under each list's
     * lock, and collecting those flagged selected. It returns the shared list itself, not a copy,
     * so later clicks change what the caller holds. Returns null when there is no data; viewports
     * with a null port list are skipped.
     */
    public List<UIPortInfo> getSelectedPortInfo() {
        if (mInfoList == null) {
            return null;
        }

        List<UIPortInfo> selectedList = new ArrayList<>();
        synchronized (mInfoList) {
            for (UIViewportInfo viewport : this.mInfoList) {
                List<UIPortInfo> ports = viewport.getPortList();
                if (ports == null) {
                    continue;
                }
                synchronized (ports) {
                    for (UIPortInfo port : ports) {
                        if (port.isSelected()) {
                            selectedList.add(port);
                        }
                    }
                }
            }

            // The scan fills a local list first, so the shared list is cleared and refilled only
            // after the full walk.
            mSelectedPortInfo.clear();
            mSelectedPortInfo.addAll(selectedList);
            return mSelectedPortInfo;
        }
    }

    /**
     * Only an expanded viewport supplies children; a collapsed one returns null instead of its
     * port list.
     */
    @Override
    protected List<UIPortInfo> getSubItemList(int mainPosition) {
        UIViewportInfo viewport = mInfoList.get(mainPosition);
        return viewport.isExpand() ? viewport.getPortList() : null;
    }

    @Override
    protected ViewportChannelInfoViewHolder getSubViewHolder(LayoutInflater layoutInflater) {
        // Ports reuse the header layout; the holder looks up both its linear and its grid section.
        mSubView = layoutInflater.inflate(R.layout.menu_right_bar_item, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mSubView.setLayoutParams(params);
        return new ViewportChannelInfoViewHolder(mSubView);
    }

    /**
     * Shows the viewport name, arrow type 1 when expanded and 2 when collapsed, and maps
     * ALL/SOME/NO to checkbox types 1/2/3; any other state falls through to 3.
     */
    @Override
    protected void onBindMainViewHolder(ViewportInfoViewHolder holder, int mainType, int mainPosition) {
        UIViewportInfo item = mInfoList.get(mainPosition);
        holder.main_title.setText(item.getViewportName());
        holder.main_title.setMarquee();

        // Stored so the click handler knows which viewport this recycled row currently shows.
        holder.mainPosition = mainPosition;
        if (item.isExpand()) {
            holder.arrow.setGroupArrowType(1);
        } else {
            holder.arrow.setGroupArrowType(2);
        }

        switch (item.getIsSelected()) {
            case ALL:  // 全选
                holder.checkbox.setCheckBoxType(1);
                break;
            case SOME:
                holder.checkbox.setCheckBoxType(2);
                break;
            default:
            case NO:
                holder.checkbox.setCheckBoxType(3);
                break;
        }
    }

    /**
     * Fills both the row form and the grid form of one port, then lets the base class choose which
     * form shows and pad the grid cell by its position.
     */
    @Override
    protected void onBindSubViewHolder(ViewportChannelInfoViewHolder holder, int subType, int mainPosition,
                                       int subPosition) {
        UIViewportInfo viewport = mInfoList.get(mainPosition);
        UIPortInfo item = viewport.getPortList().get(subPosition);

        holder.main_title.setText(viewport.getPortList().get(subPosition).getPortName());
        holder.main_title.setMarquee();

        holder.grid_main_title.setText(item.getPortName());
        holder.grid_main_title.setMarquee();

        // The page counter is one-based: currPage 0 with allPage 3 reads 1/3.
        String pageString = (item.getCurrPage() + 1) + "/" + (item.getAllPage());
        holder.grid_sub_title.setText(pageString);
        holder.grid_sub_title.setMarquee();

        Uri webThumbnailUri = item.getPortModeTypePictureUri();

        // With a known width and column count the thumbnail gets an exact size: mAllWidth 800 and
        // mColumnNum 2 give a cell 400 wide and (int)(400/1.33f) = 300 high. The width division is
        // integer, so 801/2 is also 400.
        if (mAllWidth > 0 && mColumnNum > 0) {
            holder.grid_picture_thumbnail.getLayoutParams().height = (int)((mAllWidth/ mColumnNum)/1.33f);
            Z.image().showThumb(holder.grid_picture_thumbnail, webThumbnailUri,
                    (mAllWidth/ mColumnNum),
                    (int)((mAllWidth/ mColumnNum)/1.33f),
                    ImageLoader.CROP_TYPE.FIT_XY);
        } else {
            // Until sizes are known, the image is bound with only the 1.33 aspect ratio.
            Z.image().bind(holder.grid_picture_thumbnail, webThumbnailUri, 1.33f, false);
        }

        // A single port has no partial state, so SOME is drawn the same as ALL in both checkboxes.
        switch (item.getIsSelected()) {
            case ALL:  // 全选
            case SOME:
                holder.checkbox.setCheckBoxType(1);
                holder.grid_checkbox.setCheckBoxType(1);
                break;
            default:
            case NO:
                holder.checkbox.setCheckBoxType(3);
                holder.grid_checkbox.setCheckBoxType(3);
                break;
        }

        // Positions are stored on each bind so onClick can resolve the port from mInfoList.
        holder.mainPosition = mainPosition;
        holder.subPosition = subPosition;

        updateCurrLayoutMode(holder.linear, holder.grid);
        updatePictureModePadding(holder.grid, subPosition);
    }


    /**
     * Header row holder with name, expand arrow and a group checkbox; the icon and checkbox start
     * hidden, though the checkbox still gets the click listener.
     */
    class ViewportInfoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private MarqueeTextView main_title;
        private ImageView icon;
        private GroupArrowImageView arrow;
        private CheckBoxImageView checkbox;

        private int mainPosition;

        public ViewportInfoViewHolder(View itemView) {
            super(itemView);

            initViews();
            initListeners();
            initDefaultData();
        }

        private void initDefaultData() {
            arrow.setVisibility(View.VISIBLE);
            icon.setVisibility(View.GONE);
            checkbox.setVisibility(View.GONE);
        }

        private void initListeners() {
            itemView.setOnClickListener(this);
            arrow.setOnClickListener(this);
            checkbox.setOnClickListener(this);
        }

        private void initViews() {
            itemView.setBackgroundColor(itemView.getResources().getColor(R.color.main_white_color));

            this.main_title = (MarqueeTextView) itemView.findViewById(R.id.main_title);
            this.arrow = (GroupArrowImageView) itemView.findViewById(R.id.arrow);
            this.checkbox = (CheckBoxImageView) itemView.findViewById(R.id.checkbox);
            this.icon = (ImageView) itemView.findViewById(R.id.icon);
        }

        /**
         * Ignores clicks whose stored position no longer fits the list.
         */
        @Override
        public void onClick(View view) {
            if (mInfoList == null || mInfoList.size() <= this.mainPosition) {
                return;
            }

            UIViewportInfo viewport = mInfoList.get(this.mainPosition);
            // Row and arrow taps toggle expansion: every viewport is collapsed first, so at most
            // one stays open, and the tapped one takes the opposite of its earlier state, which is
            // also what the listener receives.
            if (view == this.arrow || view == this.itemView) {
                boolean currExpand = viewport.isExpand();
                for (UIViewportInfo item : mInfoList) {
                    item.setIsExpand(false);
                }
                viewport.setIsExpand(!currExpand);

                if (mRecyclerView != null) {
                    mRecyclerView.scrollToPosition(this.mainPosition);
                }

                if (mOnRecyclerViewItemClickListener != null && (mOnRecyclerViewItemClickListener instanceof OnItemClickListener)) {
                    ((OnItemClickListener) mOnRecyclerViewItemClickListener).onUpdateExpand(!currExpand, viewport);
                }
            } else if (view == this.checkbox && view instanceof CheckBoxImageView) {
                // A checked group checkbox clears every port in the viewport from both the flags
                // and the shared list. Otherwise ports are selected in order until the list
                // reaches MAX_PORT_NUM, and each port past the cap fires onSelectedMaxCount. With
                // the cap at 1, an empty selection and three ports, the first is selected, the cap
                // is reported twice and the viewport ends SOME.
                boolean isChecked = ((CheckBoxImageView) view).isCheckBox();
                int count = 0;
                if (isChecked) {
                    for (UIPortInfo port : viewport.getPortList()) {
                        port.setIsSelected(CHECK_BOX_TYPE.NO);
                        mSelectedPortInfo.remove(port);
                    }
                    viewport.setIsSelected(CHECK_BOX_TYPE.NO);
                } else {
                    for (UIPortInfo port : viewport.getPortList()) {
                        if (mSelectedPortInfo.size() < MAX_PORT_NUM) {
                            port.setIsSelected(CHECK_BOX_TYPE.ALL);
                            mSelectedPortInfo.add(port);
                            count++;
                            if (mOnRecyclerViewItemClickListener != null && (mOnRecyclerViewItemClickListener instanceof OnItemClickListener)) {
                                ((OnItemClickListener) mOnRecyclerViewItemClickListener).onSelectedItem(port);
                            }
                        } else {
                            if (mOnRecyclerViewItemClickListener != null && (mOnRecyclerViewItemClickListener instanceof OnItemClickListener)) {
                               ((OnItemClickListener) mOnRecyclerViewItemClickListener).onSelectedMaxCount(mSelectedPortInfo.size());
                            }
                        }
                    }

                    // count holds the ports selected in this click: none leaves the viewport
                    // unselected, fewer than all marks it SOME, all marks it ALL.
                    if (count <= 0) {
                        viewport.setIsSelected(false);
                    } else {
                        if (count < viewport.getPortList().size()) {
                            viewport.setIsSelected(CHECK_BOX_TYPE.SOME);
                        } else {
                            viewport.setIsSelected(CHECK_BOX_TYPE.ALL);
                        }
                    }
                }
            }
            // Whole-list refresh, because collapsing the other viewports changes which child rows
            // exist.
            notifyDataSetChanged();
        }
    }

    /**
     * Port holder with a row layout and a grid layout over the same data; taps on either layout or
     * either checkbox route into one toggle.
     */
    class ViewportChannelInfoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View linear;
        private MarqueeTextView main_title;
        private CheckBoxImageView checkbox;
        private ImageView icon;
        private View grid;
        private MarqueeTextView grid_main_title;
        private MarqueeTextView grid_sub_title;
        private CheckBoxImageView grid_checkbox;
        private FrescoImageView grid_picture_thumbnail;

        /**
         * Set on each bind; onClick reads the port through them with no bounds check.
         */
        public int mainPosition;
        public int subPosition;

        public ViewportChannelInfoViewHolder(View itemView) {
            super(itemView);

            initViews();
            initListeners();
            initDefaultData();
        }

        /**
         * Port rows hide the icon and always show the page counter.
         */
        private void initDefaultData() {
            icon.setVisibility(View.GONE);
            grid_sub_title.setVisibility(View.VISIBLE);
        }

        private void initListeners() {
            linear.setOnClickListener(this);
            grid.setOnClickListener(this);
            checkbox.setOnClickListener(this);
            grid_checkbox.setOnClickListener(this);
        }

        private void initViews() {
            itemView.setBackgroundColor(itemView.getResources().getColor(R.color.main_divider_color));

            this.linear = itemView.findViewById(R.id.linear);
            this.main_title = (MarqueeTextView) itemView.findViewById(R.id.main_title);
            this.checkbox = (CheckBoxImageView) itemView.findViewById(R.id.checkbox);
            this.icon = (ImageView) itemView.findViewById(R.id.icon);

            this.grid = itemView.findViewById(R.id.grid);
            this.grid_main_title = (MarqueeTextView) itemView.findViewById(R.id.grid_main_title);
            this.grid_sub_title = (MarqueeTextView) itemView.findViewById(R.id.grid_sub_title);
            this.grid_checkbox = (CheckBoxImageView) itemView.findViewById(R.id.grid_checkbox);
            this.grid_picture_thumbnail = (FrescoImageView) itemView.findViewById(R.id.picture_thumbnail);
        }

        @Override
        public void onClick(View view) {
            UIViewportInfo viewport = mInfoList.get(this.mainPosition);
            List<UIPortInfo> items = viewport.getPortList();
            UIPortInfo item = items.get(this.subPosition);

            // a click on the row or grid cell acts like a click on its checkbox
            if (view == linear) {
                view = this.checkbox;
            } else if (view == grid) {
                view = this.grid_checkbox;
            }

            if (view == this.checkbox || view == this.grid_checkbox) {
                if (view instanceof CheckBoxImageView) {
                    // A port that shows ALL is deselected and removed; otherwise it is added while
                    // the list is below the cap. At the cap the selection is replaced rather than
                    // refused: every selected port is unflagged and removed, and this port becomes
                    // the only one. With the cap at 1 and port A selected, tapping B leaves just
                    // B.
                    boolean isAllChecked = ((CheckBoxImageView) view).isAllCheckBox();
                    if (isAllChecked) {
                        item.setIsSelected((CHECK_BOX_TYPE.NO));
                        mSelectedPortInfo.remove(item);
                    } else {
                        if (mSelectedPortInfo.size() < MAX_PORT_NUM) {
                            item.setIsSelected((CHECK_BOX_TYPE.ALL));
                            mSelectedPortInfo.add(item);
                            if (mOnRecyclerViewItemClickListener != null && (mOnRecyclerViewItemClickListener instanceof OnItemClickListener)) {
                                ((OnItemClickListener) mOnRecyclerViewItemClickListener).onSelectedItem(item);
                            }
                        } else {
                            // Removing from the end keeps indices valid while the list shrinks.
                            for (int i = mSelectedPortInfo.size() - 1; i >= 0; i--) {
                                UIPortInfo port = mSelectedPortInfo.remove(i);
                                port.setIsSelected(false);
                            }
                            item.setIsSelected((CHECK_BOX_TYPE.ALL));
                            mSelectedPortInfo.add(item);

                            // After the replacement the list holds one port, so this report fires
                            // only when the cap is below one, e.g. MAX_PORT_NUM 0.
                            if (mSelectedPortInfo.size() > MAX_PORT_NUM) {
                                if (mOnRecyclerViewItemClickListener != null && (mOnRecyclerViewItemClickListener instanceof OnItemClickListener)) {
                                    ((OnItemClickListener) mOnRecyclerViewItemClickListener).onSelectedMaxCount(mSelectedPortInfo.size());
                                }
                            }
                        }
                    }

                    // The parent state is recounted from every port's flag, not from the shared
                    // list: all selected gives ALL, some gives SOME, none gives NO; an empty port
                    // list counts as ALL since 0 >= 0.
                    int count = 0;
                    for (UIPortInfo port : items) {
                        if (port.isSelected()) {
                            count++;
                        }
                    }

                    if (count >= items.size()) {
                        viewport.setIsSelected((CHECK_BOX_TYPE.ALL));
                    } else {
                        if (count > 0) {
                            viewport.setIsSelected((CHECK_BOX_TYPE.SOME));
                        } else {
                            viewport.setIsSelected((CHECK_BOX_TYPE.NO));
                        }
                    }

                }
            }
            // Redraws everything, since the replacement branch can unselect ports in other
            // viewports.
            notifyDataSetChanged();
        }

    }



}
