/*
 * Declares what the alarm list fragment view must offer its caller. That covers showing wait and
 * delete dialogs, filling and refreshing the message list, toggling the loading and empty states,
 * and registering callbacks for delete, refresh, load-more, item click and long-click events. The
 * linkage dialog is reached through getLinkageDialogViewHandler.
 */
package com.elvoro.view.contents.alarm;

import com.elvoro.core.base.view.IBaseFragmentViewHandler;
import com.elvoro.view.outInter.entity.UICloudMessage;
import com.elvoro.view.outInter.enumeration.MENU_ITEM_TYPE;

import java.util.List;

public interface IAlarmManagerFragmentViewHandler extends IBaseFragmentViewHandler {
    void showOrHideWaitingDialog(boolean show);
    void showConfirmDeleteDialog();
    void showConfirmDeleteAllDialog();
    void initCloudMessageList(List<UICloudMessage> cloudMessageList);
    void setOnDeleteConfirmClickListener(OnDeleteConfirmClickListener onDeleteConfirmClickListener);
    void setOnrefreshAlarmListListener(OnrefreshAlarmListListener listener);
    void setOnGetMoreAlarmListListener(OnGetMoreAlarmListListener listener);
    void setOnDeleteAllConfirmClickListener(OnDeleteAllConfirmClickListener clickListener);
    void notifyChangeData();
    void ChangeReadStatus(int pos);
    void setOnCloudMessageItemClickListener(OnCloudMessageItemClickListener itemClickListener);
    void setCloudMessageItemLongClickListener(OnCloudMessageItemLongClickListener itemLongClickListener);
    IAlarmMsgLinkageDlgViewHandler getLinkageDialogViewHandler();
    MENU_ITEM_TYPE getCurrMenuItemType();
    void setPullLoadMoreCompleted();
    void setRefreshing(boolean refreshing);
    void setNoAlarmInfoLayoutVisibility(boolean visibility);

    /**
     * Receives the position of the message whose deletion was confirmed.
     */
    interface OnDeleteConfirmClickListener {
        void onClick(int pos);
    }

    interface OnDeleteAllConfirmClickListener {
        void onClick();
    }

    interface OnrefreshAlarmListListener{
        void refreshAlarmList();
    }

    interface OnGetMoreAlarmListListener{
        void getMoreAlarmList();
    }

    /**
     * Distinct from the adapter's listener of the same name; this one reports item clicks through
     * onAlarmItemClick.
     */
    interface OnCloudMessageItemClickListener {
        void onAlarmItemClick(int position);
    }

    interface OnCloudMessageItemLongClickListener{
        void onMessageItemLongClick(int position);
    }

}
