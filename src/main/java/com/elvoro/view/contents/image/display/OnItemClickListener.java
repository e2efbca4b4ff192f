/*
 * Callback contract for the image display list: a tap outside edit mode reports the entry with its
 * positions, and edit-mode selection changes report the selected entries.
 */
package com.elvoro.view.contents.image.display;

import com.elvoro.view.contents.image.entity.UIImageChildInfo;
import com.elvoro.view.menu.left.widget.RecyclerViewAdapter;

import java.util.List;

/**
 * 接口OnItemClickListener继承了OnRecyclerViewItemClickListener
 * 在此基础上增加了image编辑中被选中的对象集合
 * 在此基础上增加了onItemClick方法(非编辑状态)
 */
public interface OnItemClickListener extends RecyclerViewAdapter.OnRecyclerViewItemClickListener {
    void onItemClick(int mainPosition,int subPosition,int position,UIImageChildInfo infoItem);
    void onEditSelected(List<UIImageChildInfo> selected);
}
