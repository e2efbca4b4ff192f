/*
 * Click callbacks the channel adapter sends when a channel is selected, when the selection cap is
 * reached and when a group expands or collapses.
 */
package com.elvoro.view.contents.play.channel.adapter;

import com.elvoro.view.menu.left.widget.RecyclerViewAdapter;
import com.elvoro.view.outInter.base.UIBaseInfo;

public interface OnItemClickListener extends RecyclerViewAdapter.OnRecyclerViewItemClickListener{
    void onSelectedItem(UIBaseInfo selectedInfo);
    void onSelectedMaxCount(int maxCount);
    void onUpdateExpand(boolean isExpand, UIBaseInfo expandedInfo);
}
