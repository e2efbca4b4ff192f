/*
 * Builds two dialogs: an admin password prompt and a one-button error message. On confirm, the
 * password prompt checks its input. Empty input opens the error dialog, whose confirm opens a
 * fresh prompt with the same listener; non-empty input goes to ConfirmDialogListener.onConfirm.
 * Cancel clears the field and calls onCancel. The soft keyboard is hidden before either button
 * acts.
 */
package com.elvoro.view.contents.devices.content.sadp.hikconnect;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvoro.view.R;
import com.elvoro.view.common.dialog.widget.CustomDialog;

public class SadpConfirmDialogBuilder {
    /**
     * Used only to chain the error dialog back into a new password prompt.
     */
    interface OnErrorConfirmListener {
        void onConfirm();
    }

    public interface ConfirmDialogListener {
        void onConfirm(String content);

        void onCancel();
    }

    /**
     * 显示提示信息的框
     */
    private static void showErrorInfoDialog(final Context context, String errorMsg, final OnErrorConfirmListener listener) {
        // The listener is called without a null check when the button is pressed, so callers must
        // pass one.
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(R.string.kPrompt);
        builder.setMessage(errorMsg);
        builder.setPositiveButton(R.string.kConfirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onConfirm();
                    }
                });
        builder.create().show();
    }

    private static void hideInputMethod(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only if an input method is active. The token comes from the given
        // view, so that view must be attached to a window.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 显示输入admin密码的框
     */
    public static CustomDialog showAdminDialog(final Context context, final ConfirmDialogListener listener) {
        TextView textView = new TextView(context);
        textView.setText(context.getResources().getString(R.string.kInputAdminPasswordHikConnect));

        final EditText editText = new EditText(context);
        editText.setHint(R.string.kAdminPasswordPlaceHolder);
        editText.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Limits entry to 16 characters; the length filter cuts longer input, including pasted
        // text, to that length.
        InputFilter filter = new InputFilter.LengthFilter(16);
        editText.setFilters(new InputFilter[]{filter});

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        layout.addView(editText);

        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(R.string.kPassword);
        builder.setView(layout);
        builder.setPositiveButton(R.string.kConfirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog,
                                        int which) {
                        hideInputMethod(context, editText);
                        // For example, confirming an empty field shows the error dialog, and
                        // confirming that opens a new prompt. The retry can repeat until text is
                        // entered or the user cancels, so onConfirm never receives an empty
                        // string.
                        if (TextUtils.isEmpty(editText.getText().toString())) {
                            showErrorInfoDialog(context, context.getResources().getString(R.string.kErrorDevicePasswordNull), new OnErrorConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    showAdminDialog(context, listener);
                                }
                            });
                        } else {
                            listener.onConfirm(editText.getText().toString());
                        }
                    }
                });
        builder.setNegativeButton(R.string.kCancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hideInputMethod(context, editText);
                        // The field is cleared on cancel so the typed password does not stay in
                        // the widget.
                        editText.setText("");
                        listener.onCancel();
                    }
                });
        builder.create().show();
        return null;
    }
}
