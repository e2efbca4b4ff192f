/*
 * Shows app-wide prompt and waiting dialogs built with CustomDialog.Builder on the context
 * inherited from BaseDialogViewHandler. Every public method first calls reSet, which delegates to
 * the inherited dismiss, and then builds a fresh dialog, stores it in the shared mDialog field and
 * shows it, so each call replaces the dialog shown before. Prompt variants use the kPrompt title
 * and a kConfirm button. Waiting variants inflate a layout, attach a black SwapLoadingRenderer to
 * its LoadingView and use that layout as title-less, button-less content.
 */
package com.elvoro.view.common.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvoro.view.R;
import com.elvoro.view.common.dialog.widget.CustomDialog;
import com.elvoro.view.contents.play.group.window.loading.LoadingView;
import com.elvoro.view.contents.play.group.window.loading.SwapLoadingRenderer;

/**
 * Global Dialog view
 */
public class GlobalDialogViewHandler extends BaseDialogViewHandler implements IGlobalDialogViewHandler {

    public GlobalDialogViewHandler(@NonNull ViewGroup contentLayout) {
        super(contentLayout);
    }

    /**
     * Left empty: no views are prepared ahead, since each show method inflates or builds what it
     * needs at call time.
     */
    @Override
    protected void initViews() {

    }

    /**
     * Called first in every show method, so the dialog the interface's dismiss refers to is hidden
     * before mDialog is overwritten and its reference is lost.
     */
    private void reSet() {
        dismiss();
    }

    /**
     * Each waiting dialog inflates a new LoadingView, so a new renderer is built for it every
     * time, with black set on the builder before build.
     */
    private void createLoadingView(LoadingView ml_loading_view) {
        SwapLoadingRenderer Renderer = new SwapLoadingRenderer.Builder(mContext)
                .setColor(Color.BLACK).build();
        ml_loading_view.setLoadingRenderer(Renderer);
    }

    @Override
    public void showHintText(@NonNull String text) {
        reSet();
        // A null listener gives a kConfirm button that only cancels the prompt.
        mDialog = new CustomDialog
                .Builder(mContext)
                .setTitle(R.string.kPrompt)
                .setMessage(text)
                .setPositiveButton(R.string.kConfirm, null)
                .create();
        mDialog.show();
    }

    @Override
    public void showHintText(@NonNull String hintMsg, DialogInterface.OnClickListener onOkClickedLister) {
        reSet();
        mDialog = new CustomDialog.Builder(mContext)
                .setTitle(R.string.kPrompt)
                .setMessage(hintMsg)
                .setPositiveButton(R.string.kConfirm, onOkClickedLister)
                .create();
        mDialog.show();
    }

    @Override
    public void showHintNetworkCuts(DialogInterface.OnClickListener onOkClickedLister) {
        reSet();
        // The resource text gets a question mark appended before it becomes the message.
        String strHint = mContext.getString(R.string.kPleaseCheckNetwork) + "?";
        // The same listener is wired to both buttons; it tells them apart by the which argument,
        // BUTTON_POSITIVE or BUTTON_NEGATIVE, and the dialog is cancelled after either click.
        mDialog = new CustomDialog.Builder(mContext)
                .setTitle(R.string.kPrompt)
                .setMessage(strHint)
                .setPositiveButton(R.string.kConfirm, onOkClickedLister)
                .setNegativeButton(R.string.kCancel, onOkClickedLister)
                .create();
        mDialog.show();
    }

    @Override
    public void showHintText(@StringRes int hintRes) {
        reSet();
        mDialog = new CustomDialog
                .Builder(mContext)
                .setTitle(R.string.kPrompt)
                .setMessage(hintRes)
                .setPositiveButton(R.string.kConfirm, null)
                .create();
        mDialog.show();
    }

    @Override
    public void showHintText(@StringRes int hintRes, final DialogInterface.OnClickListener onClickedLister) {
        reSet();
        mDialog = new CustomDialog
                .Builder(mContext)
                .setTitle(R.string.kPrompt)
                .setMessage(hintRes)
                .setPositiveButton(R.string.kConfirm, onClickedLister)
                .create();
        mDialog.show();
    }

    @Override
    public void showExitApp(final DialogInterface.OnClickListener onOkClickedLister) {
        reSet();
        // Only the confirm button reports to the listener; kCancel gets null and just cancels the
        // dialog.
        String message = mContext.getString(R.string.kLogoutApp) + "?";
        mDialog = new CustomDialog
                .Builder(mContext)
                .setTitle(R.string.kPrompt)
                .setMessage(message)
                .setPositiveButton(R.string.kConfirm, onOkClickedLister)
                .setNegativeButton(R.string.kCancel, null)
                .create();
        mDialog.show();
    }


    @Override
    public void showWaiting() {
        reSet();
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        // No title, message or button text is set, so CustomDialog hides the title and button row
        // and drops its minimum size, leaving only this layout. create() also restyles it, making
        // its groups transparent. The dialog is not cancelable, so it stays until dismissed in
        // code.
        View view = View.inflate(mContext, R.layout.common_dialog_waiting_layout, null);
        LoadingView ml_loading_view = (LoadingView) view.findViewById(R.id.loading_view);
        createLoadingView(ml_loading_view);
        mDialog = builder
                .setContentView(view)
                .create();
        mDialog.show();
    }

    @Override
    public void showWaiting(String msg) {
        reSet();
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        // Same as showWaiting() with a layout that also holds a text view; because create restyles
        // TextViews, this text takes the dialog text color, padding and size.
        View view = View.inflate(mContext, R.layout.common_dialog_waiting_text_layout, null);
        ((TextView) view.findViewById(R.id.text)).setText(msg);
        LoadingView ml_loading_view = (LoadingView) view.findViewById(R.id.loading_view);
        createLoadingView(ml_loading_view);
        mDialog = builder
                .setContentView(view)
                .create();
        mDialog.show();
    }

    @Override
    public void showWaiting(@StringRes int hintRes) {
        reSet();
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        // Resource variant of the above; setText resolves the string id.
        View view = View.inflate(mContext, R.layout.common_dialog_waiting_text_layout, null);
        ((TextView) view.findViewById(R.id.text)).setText(hintRes);
        LoadingView ml_loading_view = (LoadingView) view.findViewById(R.id.loading_view);
        createLoadingView(ml_loading_view);
        mDialog = builder
                .setContentView(view)
                .create();
        mDialog.show();
    }

    @Override
    public void showWaitingAndCanCancel() {
        reSet();
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        View view = View.inflate(mContext, R.layout.common_dialog_waiting_layout, null);
        LoadingView ml_loading_view = (LoadingView) view.findViewById(R.id.loading_view);
        createLoadingView(ml_loading_view);
        // Only difference from showWaiting(): the back key can cancel it, while touches outside
        // still do not, because that builder flag keeps its false default.
        mDialog = builder
                .setContentView(view)
                .setCancelable(true)
                .create();
        mDialog.show();
    }

}
