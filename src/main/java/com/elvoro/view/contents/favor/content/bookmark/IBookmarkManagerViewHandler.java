package com.elvoro.view.contents.favor.content.bookmark;

import com.elvoro.core.base.view.IOutBaseUIViewHandler;
import com.elvoro.view.outInter.entity.UIViewportInfo;

import java.util.List;

/**
 * Contract for the bookmark panel. The data passed in needs at least one group, because group 0 is
 * read directly.
 */
public interface IBookmarkManagerViewHandler extends IOutBaseUIViewHandler {

    /**
     * 更新数据
     */
    void notifyDataChanged();

    /**
     * 履行确认删除时的监听接口
     */
    interface OnConfirmBtnClickListener {

        /**
         * 确认删除事件
         */
        void onClick(int groupPosition, int childPosition);
    }

    /**
     *  设置点击确认时的响应
     *
     * @param listener 监听器
     */
    void setOnConfirmBtnClickListener(OnConfirmBtnClickListener listener);

    /**
     * 履行结束编辑时的监听接口
     */
    interface OnFinishClickListener {
        /**
         * 结束编辑
         */
        boolean onClick(List<String> listName);
    }

    /**
     *  设置点击结束编辑时的响应
     *
     * @param listener 监听器
     */
    void setOnFinishClickListener(OnFinishClickListener listener);

    /**
     * 依据当前状态展示页面内容
     *
     * @param editState 是否正在编辑当前界面：true -- 正在编辑状态，false -- 正常展示状态
     */
    void showContentByState(boolean editState);

    /**
     * 更新书签数据
     *
     * @param data 数据
     */
    void updateBookmarkData(List<UIViewportInfo> data);
}
