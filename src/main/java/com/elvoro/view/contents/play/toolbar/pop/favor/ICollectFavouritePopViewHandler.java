/*
 * A tap reports a COLLECT_TYPE. For VIEW_PORT, the owner calls showEditTextDialog, checks the name
 * in onEditTextChange, and answers OnResultCallback to either close the dialog or show an error.
 */
package com.elvoro.view.contents.play.toolbar.pop.favor;

import com.elvoro.core.base.view.IOutBaseUIViewHandler;

/**
 * Pop-up offering to save a favourite or a view port; a view port is named in an edit dialog.
 */
public interface ICollectFavouritePopViewHandler extends IOutBaseUIViewHandler {

    void setOnClickFavouriteTypeListener(OnClickFavouriteTypeListener listener);

    void setOnChangeEditTextDialogListener(OnChangeEditTextDialogListener listener);

    /**
     * Replaces any dialog still open with a new, empty one.
     */
    void showEditTextDialog();

    interface OnClickFavouriteTypeListener {
        void onClickFavouriteType(COLLECT_TYPE type);
    }

    interface OnChangeEditTextDialogListener {
        /**
         * The dialog stays open until callback is answered: null closes it, a text shows it as
         * the error.
         */
        void onEditTextChange(String editText, OnResultCallback callback);
    }

    interface OnResultCallback {
        void onResult(String errorMsg);
    }
}
