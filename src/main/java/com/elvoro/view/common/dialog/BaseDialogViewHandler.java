/*
 * Maps the handler's show, dismiss and isShown onto the Dialog in mDialog, checking its showing
 * state first so repeated calls change nothing. While mDialog is null, show and dismiss do nothing
 * and isShown is false.
 */
package com.elvoro.view.common.dialog;

import android.app.Dialog;
import android.support.annotation.NonNull;
import android.view.View;

import com.elvoro.core.base.view.BaseViewHandler;

/**
 * Base of the view handlers that show their content in a dialog. The handler keeps the dialog it
 * built last in mDialog; show and dismiss act on that dialog only.
 */
public abstract class BaseDialogViewHandler<RootView extends View> extends BaseViewHandler<RootView> {

    /**
     * Built by the subclass, either once in initDefaultData or anew before each show.
     */
    protected Dialog mDialog;

    public BaseDialogViewHandler(@NonNull RootView rootView) {
        super(rootView);
    }

    @Override
    public void show() {
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    @Override
    public void dismiss() {
        // Only a dialog that is showing gets dismissed, so a second dismiss call does nothing.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public boolean isShown() {
        return mDialog != null && mDialog.isShowing();
    }
}
