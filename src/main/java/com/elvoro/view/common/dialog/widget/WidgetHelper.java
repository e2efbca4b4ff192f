package com.elvoro.view.common.dialog.widget;

import android.app.Dialog;
import android.content.Context;

import com.elvoro.view.R;

/**
 * widget help tool
 */

public class WidgetHelper {

    /**
     * Builds the small wait dialog and returns it without showing it; the caller shows it and later
     * dismisses it. danger and force are not read.
     */
    public static Dialog createSmallWaitDialog(Context context, boolean danger, boolean force) {
        Dialog wd = new Dialog(context, R.style.TRANSDIALOG);
        wd.setContentView(R.layout.wait_dialog_small);
        wd.getWindow().setBackgroundDrawableResource(R.color.transparent);
        return wd;
    }

}
