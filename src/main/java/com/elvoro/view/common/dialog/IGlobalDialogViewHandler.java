package com.elvoro.view.common.dialog;

import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

/**
 * Shows app-wide prompt and waiting dialogs; each show call replaces any dialog already shown.
 */
public interface IGlobalDialogViewHandler {
    /**
     * show waiting with no text
     */
    void showWaiting();
    /**
     * Waiting dialog that the user may cancel with back press.
     */
    void showWaitingAndCanCancel();

    /**
     * @param msg show msg to tip
     */
    void showHintText(@NonNull String msg);

    /**
     * @param hintRes show msg to tip
     */
    void showHintText(@StringRes int hintRes, DialogInterface.OnClickListener onClickedLister);

    /**
     * Asks the user to check the network; the listener receives both confirm and cancel clicks.
     */
    void showHintNetworkCuts(DialogInterface.OnClickListener onClickedLister);
    void showHintText(@NonNull String hintMsg, DialogInterface.OnClickListener onOkClickedLister);
    /**
     * @param hintResid show msg to tip
     */
    void showHintText(@StringRes int hintResid);

    /**
     * Asks to leave the app; the listener runs only on confirm.
     */
    void showExitApp(DialogInterface.OnClickListener listener);

    /**
     * show waiting dialog with tip text msg
     *
     * @param msg tip text
     */
    void showWaiting(String msg);

    /**
     * show waiting dialog with tip text given as a string resource
     *
     * @param resId string resource id of the tip text
     */
    void showWaiting(@StringRes int resId);

    /**
     * hide the tip or waiting view currently shown
     */
    void dismiss();
}
