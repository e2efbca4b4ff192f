/*
 * Flattens a list of main items and their sub items into one RecyclerView sequence: each main row
 * is followed by the sub rows that getSubItemList returns for it, and a null or empty list adds
 * none. getItemCount, getItemViewType and the two position-mapping methods walk the main list from
 * the start on every call, so their results follow whatever getSubItemList reports at that moment.
 * onCreateViewHolder and onBindViewHolder dispatch on the main and sub view types to the abstract
 * methods a subclass implements. The layout-mode, width and column fields let subclasses switch
 * sub rows between list and picture layouts.
 */
package com.elvoro.view.contents.play.channel.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvoro.view.R;
import com.elvoro.view.menu.left.widget.RecyclerViewAdapter;
import com.elvoro.view.outInter.base.UIBaseInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class MenuRightViewBaseAdapter<LIST_MAIN_INFO extends UIBaseInfo,
                                                LIST_SUB_INFO extends UIBaseInfo,
                                                MAIN extends RecyclerView.ViewHolder,
                                                SUB extends RecyclerView.ViewHolder>
        extends RecyclerViewAdapter<RecyclerView.ViewHolder> {

    /**
     * Layout modes for sub rows; any value other than LIST_MODE shows the picture layout.
     */
    public static final int LIST_MODE = 0x11;
    public static final int PICTURE_MODE = 0x12;
    protected int mCurrLayoutMode;

    /**
     * Total width in pixels for picture sizing; -1 until setAllWidth is called.
     */
    protected int mAllWidth;

    /**
     * Column count in picture mode; it is used as a divisor, so it must not be zero there.
     */
    protected int mColumnNum;

    private static final int TYPE_MAIN = 0;
    private static final int TYPE_SUB = 1;

    /**
     * Main items, which may be the caller's own list because the constructor and setDatas store
     * the reference they are given.
     */
    protected List<LIST_MAIN_INFO> mInfoList;

    public MenuRightViewBaseAdapter(List<LIST_MAIN_INFO> datas) {
        mAllWidth = -1;
        mColumnNum = 1;
        // Fallback used only when datas is null.
        mInfoList = Collections.synchronizedList(new ArrayList<LIST_MAIN_INFO>());
        mCurrLayoutMode = LIST_MODE;
        if (datas != null) {
            mInfoList = datas;
        }
    }

    protected abstract MAIN getMainViewHolder(LayoutInflater inflater);

    protected abstract List<LIST_SUB_INFO> getSubItemList(int mainPosition);

    protected abstract SUB getSubViewHolder(LayoutInflater inflater);

    /**
     * position is the flat adapter position; realMainPosition is the index into mInfoList.
     */
    protected abstract void onBindMainViewHolder(MAIN holder, int position, int realMainPosition);

    /**
     * realSubPosition is the index within the main item's sub list.
     */
    protected abstract void onBindSubViewHolder(SUB holder, int position, int realMainPosition, int realSubPosition);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // An empty list binds nothing.
        if (mInfoList != null && !mInfoList.isEmpty()) {
            int realMainPosition = getRealMainPosition(position);
            switch (holder.getItemViewType()) {
                case TYPE_MAIN:
                    // Unchecked casts: holders of these view types must come from
                    // getMainViewHolder or getSubViewHolder.
                    onBindMainViewHolder((MAIN) holder, position, realMainPosition);
                    break;
                case TYPE_SUB:
                    int realSubPosition = getRealSubPosition(position);
                    onBindSubViewHolder((SUB) holder, position, realMainPosition, realSubPosition);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handles view types other than main and sub, and by default also builds a sub holder.
     */
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, int viewType) {
        return getSubViewHolder(inflater);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_MAIN:
                holder = getMainViewHolder(inflater);
                break;
            case TYPE_SUB:
                holder = getSubViewHolder(inflater);
                break;
            default:
                holder = onCreateViewHolder(inflater, viewType);
                break;
        }
        return holder;
    }

    @Override
    public int getItemCount() {
        // Rows are the main items plus each one's sub count, e.g. groups with 2, 0 and 3 visible
        // sub items give 3 + 5 = 8.
        int itemCount = 0;
        if (mInfoList != null) {
            itemCount = mInfoList.size();
            for (int i = 0; i < mInfoList.size(); i++) {
                itemCount += getSubItemListCount(i);
            }
        }
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        return isTitle(position) ? TYPE_MAIN : TYPE_SUB;
    }

    public List<LIST_MAIN_INFO> getInfoList() {
        return mInfoList;
    }

    /**
     * Returns the main item that owns a flat position, main or sub. With A holding 2 subs and B
     * none, the running end is 2 after A and 3 after B, so 0 to 2 map to A and 3 maps to B; out of
     * range falls back to 0.
     */
    public int getRealMainPosition(int currPosition) {
        int realMainPosition = 0;
        if (mInfoList != null) {
            int item_count = -1;
            for (int mainPostion = 0; mainPostion < mInfoList.size(); mainPostion++) {
                item_count++;
                int sub_count = getSubItemListCount(mainPostion);
                item_count += sub_count;
                if (currPosition <= item_count) {
                    realMainPosition = mainPostion;
                    break;
                }
            }
        }
        return realMainPosition;
    }

    /**
     * Returns the sub item's index within its group; for position 2 in the example above the count
     * walks 1, 2 and returns 1. A position matching no sub row, such as a main row, comes back
     * unchanged.
     */
    public int getRealSubPosition(int currPosition) {
        int realSubPosition = currPosition;
        int item_count = -1;
        for (int mainPosition = 0; mainPosition < mInfoList.size(); mainPosition++) {
            item_count++;
            int sub_count = getSubItemListCount(mainPosition);
            for (int subPosition = 0; subPosition < sub_count; subPosition++) {
                item_count++;
                if (currPosition == item_count) {
                    realSubPosition = subPosition;
                    break;
                }
            }
        }
        return realSubPosition;
    }

    public int getSubItemListCount(int mainPostion) {
        List<LIST_SUB_INFO> infos = getSubItemList(mainPostion);
        return infos != null ? infos.size() : 0;
    }

    /**
     * True for main rows and for positions past the end, false only when the position lands on a
     * sub row; with A holding 2 subs and B none, 0 and 3 are titles, 1 and 2 are not.
     */
    public boolean isTitle(int position) {
        boolean isTitle = true;
        int item_count = -1;
        for (int mainPostion = 0; mainPostion < mInfoList.size(); mainPostion++) {
            item_count++;
            if (position == item_count) {
                isTitle = true;
                break;
            }
            int sub_count = getSubItemListCount(mainPostion);
            for (int subPosition = 0; subPosition < sub_count; subPosition++) {
                item_count++;
                if (position == item_count) {
                    isTitle = false;
                    break;
                }
            }
        }
        return isTitle;
    }

    public void setAllWidth(int mAllWidth) {
        this.mAllWidth = mAllWidth;
    }

    public void setCurrColumnNum(int columnNum) {
        this.mColumnNum = columnNum;
    }

    /**
     * Swaps the list without notifying the view.
     */
    public void setDatas(@NonNull List<LIST_MAIN_INFO> datas) {
        mInfoList = datas;
    }

    /**
     * Only stores the mode; rows change layout when they are rebound.
     */
    public void switchLayoutManager(int layoutMode) {
        mCurrLayoutMode = layoutMode;
    }

    protected boolean areItemsTheSame(LIST_MAIN_INFO oldItem, LIST_MAIN_INFO newItem) {
        // Items match when their IDs compare equal with ==.
        return oldItem.getID() == newItem.getID();
    }

    protected boolean areContentsTheSame(LIST_MAIN_INFO oldItem, LIST_MAIN_INFO newItem) {
        // Reports every pair as changed.
        return false;
    }

    protected void updateCurrLayoutMode(View listModeLayout, View pictureLayout){
        if (mCurrLayoutMode == LIST_MODE) {
            pictureLayout.setVisibility(View.GONE);
            listModeLayout.setVisibility(View.VISIBLE);
        } else {
            listModeLayout.setVisibility(View.GONE);
            pictureLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only in picture mode: the first column gets triple left padding, the last triple right
     * padding, middle columns even padding. With 3 columns, positions 0, 1, 2 fall into first,
     * middle and last; with 1 column every position takes the first branch.
     */
    protected void updatePictureModePadding(View pictureLayout, int position){
        if (mCurrLayoutMode == PICTURE_MODE) {
            int padding = pictureLayout.getResources().getDimensionPixelSize(R.dimen.common_layout_padding_5dp);
            int paddingH = 3 * padding;
            if (position % mColumnNum == 0) {
                pictureLayout.setPadding(paddingH, padding, 0, 0);
            } else if (position % mColumnNum == mColumnNum - 1) {
                pictureLayout.setPadding(0, padding, paddingH, 0);
            } else {
                pictureLayout.setPadding(padding, padding, padding, 0);
            }
        }
    }
}
