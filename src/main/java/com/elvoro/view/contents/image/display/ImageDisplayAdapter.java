/*
 * Shows groups of picture and video entries in a RecyclerView as title rows followed by their
 * child items, building on MenuRightViewBaseAdapter, which supplies mInfoList, mAllWidth,
 * mColumnNum and the click listener field. Title rows show the group text with its child count.
 * Item rows show a thumbnail sized from the column width, a duration for non-picture entries, and
 * a checkbox overlay while edit mode is on. In edit mode a tap toggles the entry's selection,
 * keeps mSelectedItem and the group's ALL, SOME or NO state in step, and reports the selection
 * through onEditSelected; outside edit mode a tap goes to onItemClick. Access to mSelectedItem is
 * synchronized on the list itself.
 */
package com.elvoro.view.contents.image.display;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvoro.core.utils.Z;
import com.elvoro.core.utils.image.ImageLoader;
import com.elvoro.core.utils.image.fresco.FrescoImageView;
import com.elvoro.view.R;
import com.elvoro.view.common.CheckBoxImageView;
import com.elvoro.view.common.MarqueeTextView;
import com.elvoro.view.contents.image.entity.IMAGE_TYPE;
import com.elvoro.view.contents.image.entity.UIImageChildInfo;
import com.elvoro.view.contents.image.entity.UIImageGroupInfo;
import com.elvoro.view.contents.play.channel.adapter.MenuRightViewBaseAdapter;
import com.elvoro.view.outInter.enumeration.CHECK_BOX_TYPE;

import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class ImageDisplayAdapter
        extends MenuRightViewBaseAdapter<UIImageGroupInfo, UIImageChildInfo, ImageDisplayAdapter.TitleViewHolder, ImageDisplayAdapter.ItemViewHolder>{

    /**
     * Each getMainViewHolder call replaces this field, so getTitleView returns only the most
     * recently inflated title view.
     */
    private View mTitleView;
    //是否处于可编辑状态，默认为不可编辑
    private boolean mOpenEditable = false;
    //被选中的Item数据，为引用缓存
    private final List<UIImageChildInfo> mSelectedItem = new LinkedList<>();
    /**
     * 构造方法
     * @param list 装载的数据
     */
    public ImageDisplayAdapter(List<UIImageGroupInfo> list) {
        super(list);
    }
    public ImageDisplayAdapter(){
        super(null);
    }
    /**
     * 计算出秒数对应的时间，以String类型表示
     * @param time 秒数
     * @return String类型时间
     */
    private String getTimeString(long time){
        // Splits a seconds count into fields; for example, 3725 gives hour 1, min 3725 % 3600 / 60
        // = 2 and sec 5, formatted as 01:02:05. Hours above 99 print with more digits.
        int min = (int) (time % 3600 / 60);
        int sec = (int) (time % 60);
        int hour = (int) (time / 3600);
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, min, sec);
    }

    /**
     * 通过inflater加载对应的TitleViewHolder的视图
     * @param inflater xml布局服务类，用于LayoutInflater.form(context)初始化操作
     * @return holder 并返回一个新建的TitleViewHolder对象
     */
    @Override
    protected TitleViewHolder getMainViewHolder(LayoutInflater inflater) {
        mTitleView = inflater.inflate(R.layout.image_manager_frozen_recycle_title, null);
        return new TitleViewHolder(mTitleView);
    }

    public List<UIImageChildInfo> getSelectedItem(){
        synchronized (mSelectedItem) {
            // Returns the adapter's own list rather than a copy, so later selection changes show
            // up in it.
            return mSelectedItem;
        }
    }

    /**
     * 获取子数据list
     * @param mainPosition 父数据list位置
     * @return UIImageChildInfo list
     */
    @Override
    protected List<UIImageChildInfo> getSubItemList(int mainPosition) {
        // Returns null when the list is null, empty, or has no group at mainPosition.
        return mInfoList != null && !mInfoList.isEmpty() && mInfoList.size() > mainPosition ? mInfoList.get(mainPosition).getChildInfos() : null;
    }

    /**
     * 通过inflater加载对应的ItemViewHolder的视图
     * @param inflater xml布局服务类，用于LayoutInflater.form(context)初始化操作
     * @return holder 并返回一个新建的ItemViewHolder对象
     */
    @Override
    protected ItemViewHolder getSubViewHolder(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.image_manager_frozen_recycle_item, null);
        return new ItemViewHolder(view);
    }

    /**
     * 获取mTitleView
     * @return mTitleView View类型
     */
    public View getTitleView() {
        return mTitleView;
    }

    /**
     * 返回当前是否处于可编辑状态
     * @return mOpenEditable
     */
    public boolean isOpenEditable() {
        return mOpenEditable;
    }

    /**
     *  加载父Item组件数据，显示标题及子数据个数
     * @param holder 父item holder
     * @param position item位置
     * @param mainPosition main父数据list位置
     */
    @Override
    protected void onBindMainViewHolder(TitleViewHolder holder, int position, int mainPosition) {
        UIImageGroupInfo info = mInfoList.get(mainPosition);
        // The count is taken from the group's current children; for example, a group with 3
        // children shows its text followed by (3).
        int length = info.getChildInfos().size();
        String time = info.getText() + " (" + length + ")";
        holder.title.setText(time);
    }

    /**
     *加载子Item数据，加载时长、高宽、封面等，并更新
     * @param holder 子item holder
     * @param position item位置
     * @param mainPosition main父数据list位置
     * @param subPosition sub子数据list位置
     */
    @Override
    protected void onBindSubViewHolder(ItemViewHolder holder, int position, int mainPosition, int subPosition) {
        if (mInfoList != null && !mInfoList.isEmpty() && mInfoList.size() > mainPosition) {
            UIImageChildInfo info = mInfoList.get(mainPosition).getChildInfos().get(subPosition);
            Uri imageUri = info.getThumbnailsPathUri();
            IMAGE_TYPE currentType = info.getImageType();
            // Any type other than PICTURE shows a duration.
            if (!(IMAGE_TYPE.PICTURE == currentType)) {
                long time = info.getVideoFileTotalTime();
                holder.recordTime.setVisibility(View.VISIBLE);
                holder.recordTime.setText(getTimeString(time));
            } else {
                holder.recordTime.setVisibility(View.GONE);
            }

            // When the total width and column count are both known, the cell width is the column
            // share minus the common_layout_padding_5dp dimension. For example, 1080 px over 3
            // columns with a 15 px margin gives 345 px wide and 345 / 1.33 = 259 px high.
            // Otherwise the image is bound with a 1.33 aspect ratio instead.
            if (mAllWidth > 0 && mColumnNum > 0) {
                int itemMargin = holder.itemView.getResources().getDimensionPixelSize(R.dimen.common_layout_padding_5dp);
                int width = mAllWidth / mColumnNum  - itemMargin;
                holder.image.getLayoutParams().height = (int) (width / 1.33F);
                Z.image().showThumb(holder.image, imageUri, width, (int) (width / 1.33F), ImageLoader.CROP_TYPE.FIT_XY);
            } else {
                Z.image().bind(holder.image, imageUri, 1.33F, false);
            }
            // The record row shows only for VIDEO, while the duration above shows for every
            // non-picture type.
            switch (info.getImageType()) {
                case VIDEO:
                    holder.recordRow.setVisibility(View.VISIBLE);
                    break;
                default:
                    holder.recordRow.setVisibility(View.GONE);
                    break;
            }
            // ALL and SOME both show the checkbox with a translucent white overlay (alpha 0x66).
            // Any other state hides the checkbox while keeping its space and clears the overlay.
            switch (info.getIsSelected()) {
                case ALL:
                case SOME:
                    holder.checkbox.setVisibility(View.VISIBLE);
                    holder.checkbox.setCheckBoxType(1);
                    holder.imageEditRow.setBackgroundColor(0x66ffffff);
                    break;

                default:
                    holder.checkbox.setVisibility(View.INVISIBLE);
                    holder.checkbox.setCheckBoxType(3);
                    holder.imageEditRow.setBackgroundColor(0);
                    break;
            }
            if (mOpenEditable) {
                holder.imageEditRow.setVisibility(View.VISIBLE);
                holder.recordPlay.setImageResource(R.mipmap.image_video_play_btn);
            } else {
                holder.imageEditRow.setVisibility(View.GONE);
                holder.recordPlay.setImageResource(R.drawable.image_video_play_selector);
            }
            // The positions are stored on the holder so onClick can find the entry again and
            // refresh the right row.
            holder.mainPosition = mainPosition;
            holder.subPosition = subPosition;
            holder.position = position;
        }
    }

    /**
     * 设置mInfoList
     * @param infoList 图像分组数据
     */
    public void setInfoList(List<UIImageGroupInfo> infoList) {
        // A null list is ignored and the previous data is kept.
        if (infoList != null) {
            this.mInfoList = infoList;
        }
    }

    /**
     * 设置mOpenEditable，以及设置每一个info子item数据为未选中状态，并清空mSelectedItem list
     * @param openEditable 当前是否处于被编辑的状态
     */
    public void setOpenEditable(boolean openEditable) {
        // Entering and leaving edit mode both clear the selection: each selected entry is set
        // unselected before the list is emptied. Group states are not changed here.
        mOpenEditable = openEditable;
        synchronized (mSelectedItem) {
            Iterator<UIImageChildInfo> infoIterator = mSelectedItem.iterator();
            while (infoIterator.hasNext()) {
                UIImageChildInfo info = infoIterator.next();
                info.setIsSelected(false);
            }
            mSelectedItem.clear();
        }
    }

    //更新被选中的数据，mSelectedItem
    public void updateSelectedItem() {
        synchronized (mSelectedItem) {
            // Rebuilds the selection from scratch by walking every group's children in order, so
            // the list follows display order.
            mSelectedItem.clear();

            if (mInfoList != null) {
                Iterator<UIImageGroupInfo> infoIterator = mInfoList.iterator();
                while (infoIterator.hasNext()) {
                    UIImageGroupInfo group = infoIterator.next();
                    Iterator<UIImageChildInfo> childInfolIterator = group.getChildInfos().iterator();
                    while (childInfolIterator.hasNext()) {
                        UIImageChildInfo info = childInfolIterator.next();
                        if (info.isSelected()) mSelectedItem.add(info);
                    }
                }
            }

            // Only a listener that implements OnItemClickListener receives the selection; other
            // listener types are skipped.
            if (mOnRecyclerViewItemClickListener != null && mOnRecyclerViewItemClickListener instanceof OnItemClickListener) {
                ((OnItemClickListener) mOnRecyclerViewItemClickListener).onEditSelected(mSelectedItem);
            }
        }
    }
    /****************************************子item数据的ViewHolder及监听器********************/
    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        //图像数据携带
        private FrescoImageView image;                  //图片指向目标

        public CheckBoxImageView checkbox;              //checkBoxImage选择框

        //图像封面携带
        private MarqueeTextView recordTime;             //ImageManager 底部显示文件时间 形式：时分秒
        private ImageView recordPlay;                   //_image_view 封面播放图标
        private FrameLayout recordRow;                  //布局里面的FrameLayout container 视频播放布局

        private FrameLayout imageEditRow;               //显示布局进入编辑状态


        //子数据所在父数据list的位置
        public int mainPosition;
        //子数据在子数据list中的位置
        public int subPosition;
        //子数据所在总Item的位置
        public int position;

        //构造方法
        public ItemViewHolder(View itemView) {
            super(itemView);
            // Views are looked up before listeners are attached, because initListeners uses
            // checkbox.
            initViews();
            initListeners();
        }
        //创建对象的监听器
        private void initListeners() {
            itemView.setOnClickListener(this);
            // The whole row and the checkbox both route to the same onClick.
            checkbox.setOnClickListener(this);
        }
        //Item布局指向
        private void initViews() {
            imageEditRow =(FrameLayout) itemView.findViewById(R.id.image_edit_row);           //图片处于编辑中加载img和checkBox布局
            image = (FrescoImageView) itemView.findViewById(R.id.image);                      //图片指向
            checkbox = (CheckBoxImageView) itemView.findViewById(R.id.checkbox);              //checkBoxImage选择框

            recordRow = (FrameLayout) itemView.findViewById(R.id.record_row);                 //布局里面的FrameLayout container 视频播放布局
            recordTime = (MarqueeTextView) itemView.findViewById(R.id.record_time);           //显示文件时间 形式：时分秒
            recordPlay = (ImageView) itemView.findViewById(R.id.record_play);                 //_image_view 封面播放图标
        }

        /**
         * 用于监听该ItemView的点击事件，若为子数据对象child的非编辑状态，就调用外部注册监听的
         * OnRecyclerViewItemClickListener接口来实现；
         * 若当前为被编辑状态，判断数据对象不同状态的属性值来更新界面
         *
         * 此ItemViewHolder对象的对应view，并调用notifyItemChanged更新界面
         * @param v 此ItemViewHolder对象的对应view
         */
        @Override
        public void onClick(View v) {
            // The positions saved at bind time are rechecked against the current lists, so a tap
            // after the data has shrunk is dropped.
            if (mainPosition < mInfoList.size()) {
                UIImageGroupInfo groupInfo = mInfoList.get(mainPosition);
                List<UIImageChildInfo> childInfoList = groupInfo.getChildInfos();
                if (subPosition < childInfoList.size()) {
                    UIImageChildInfo info = childInfoList.get(subPosition);
                    if (!mOpenEditable) {
                        if (mOnRecyclerViewItemClickListener != null && mOnRecyclerViewItemClickListener instanceof OnItemClickListener) {
                            ((OnItemClickListener) mOnRecyclerViewItemClickListener).onItemClick(mainPosition, subPosition, position, info);
                        }
                    } else {
                        //如果点击的区域是该item，那么点击的区域为checkbox区域进行处理
                        if (v == itemView) v = checkbox;

                        // In edit mode a row tap was redirected to the checkbox just above, so
                        // both kinds of tap toggle the selection.
                        if (v == checkbox) {
                            if (v instanceof CheckBoxImageView) {
                                CheckBoxImageView checkBoxImageView = (CheckBoxImageView) v;
                                synchronized (mSelectedItem) {
                                    // The checkbox's displayed state decides the toggle: if it
                                    // shows all-checked, the entry becomes NO and is removed;
                                    // otherwise it becomes ALL and is added. The contains checks
                                    // keep duplicates out of the list.
                                    if (checkBoxImageView.isAllCheckBox()) {
                                        info.setIsSelected(CHECK_BOX_TYPE.NO);

                                        if (mSelectedItem.contains(info)) {
                                            mSelectedItem.remove(info);
                                        }
                                    } else {
                                        info.setIsSelected(CHECK_BOX_TYPE.ALL);

                                        if (!mSelectedItem.contains(info)) {
                                            mSelectedItem.add(info);
                                        }
                                    }
                                }
                                // The group state is recomputed from all its children; for
                                // example, 2 of 5 selected gives SOME, 5 of 5 gives ALL and 0
                                // gives NO.
                                int selectedCount = 0;
                                Iterator<UIImageChildInfo> childInfolIterator = childInfoList.iterator();
                                while (childInfolIterator.hasNext()) {
                                    UIImageChildInfo childInfo = childInfolIterator.next();
                                    selectedCount = childInfo.isSelected() ? selectedCount + 1 : selectedCount;
                                }

                                if (selectedCount >= childInfoList.size()){
                                    groupInfo.setIsSelected(CHECK_BOX_TYPE.ALL);
                                } else if (selectedCount > 0) {
                                    groupInfo.setIsSelected(CHECK_BOX_TYPE.SOME);
                                } else {
                                    groupInfo.setIsSelected(CHECK_BOX_TYPE.NO);
                                }
                            }
                        }

                        // Every edit-mode tap reports the adapter's own selection list.
                        if (mOnRecyclerViewItemClickListener != null && mOnRecyclerViewItemClickListener instanceof OnItemClickListener) {
                            ((OnItemClickListener) mOnRecyclerViewItemClickListener).onEditSelected(mSelectedItem);
                        }

                        System.out.println("mSelectedItem.size()： " + mSelectedItem.size());
                    }

                    // Only this item's row is refreshed, so its checkbox and overlay redraw from
                    // the new state; the group's title row is not notified here.
                    notifyItemChanged(position);
                }
            }
        }
    }

    /****************************************主item数据的ViewHolder********************/
    class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView title;

        public TitleViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews() {
            title = (TextView) itemView.findViewById(R.id.title);
        }
    }

    /**************************************按日期比较的比较器******************************/
    class DataComparator implements Comparator<UIImageGroupInfo> {

        @Override
        public int compare(UIImageGroupInfo lhs, UIImageGroupInfo rhs) {
            // The millisecond values are compared as longs, so any gap keeps the right sign.
            // A null date on either side compares as equal.
            return lhs.getDate() != null && rhs.getDate() != null ? Long.compare(lhs.getDate().getTime(), rhs.getDate().getTime()) : 0;
        }
    }
}
