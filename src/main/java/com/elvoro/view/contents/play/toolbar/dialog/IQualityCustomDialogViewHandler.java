/*
 * Lets a caller fill and show the custom quality dialog, mark it busy with a waiting overlay while
 * data loads, and hear what the user picks through one listener.
 */
package com.elvoro.view.contents.play.toolbar.dialog;

import com.elvoro.view.contents.play.toolbar.dialog.entity.QualityGroupType;
import com.elvoro.view.contents.play.toolbar.dialog.entity.UIQualityChildInfo;
import com.elvoro.view.contents.play.toolbar.dialog.entity.UIQualityGroupInfo;

import java.util.List;

/**
 * Dialog for a custom stream quality: one group per QualityGroupType, each listing the values the
 * channel offers.
 */
public interface IQualityCustomDialogViewHandler {

    void show();

    void dismiss();

    /**
     * Replaces the groups shown.
     */
    void addData(List<UIQualityGroupInfo> data);

    /**
     * Removes every group from the dialog.
     */
    void clearData();

    /**
     * Redraws the list from the groups already given, for example after their fields were changed
     * in place.
     */
    void notifyDataChanged();

    void showWaiting();

    void hideWaiting();

    void setOnSelectedResultListener(OnSelectedResultListener listener);

    interface OnSelectedResultListener {
        /**
         * A value was picked in a group; both null when the dialog is confirmed.
         */
        void onSelectedResult(QualityGroupType groupType, UIQualityChildInfo childInfo);

        /**
         * A stream (main or sub) was picked; the other groups depend on it and are reloaded.
         */
        void onChangeStream(UIQualityChildInfo childInfo);
    }
}
