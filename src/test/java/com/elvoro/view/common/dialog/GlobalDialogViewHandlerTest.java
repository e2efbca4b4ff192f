/*
 * Checks the dialogs that GlobalDialogViewHandler shows over a plain Robolectric activity. A
 * waiting dialog shows its text and a LoadingView and closes on dismiss. A hint text closes the
 * waiting dialog and shows its own dialog with the text and the kPrompt string. HostViewHandler
 * exposes createSubViewHandler so that the handler can be built on the activity's root. Each
 * dialog is taken from ShadowDialog.getLatestDialog right after the call that shows it.
 */
package com.elvoro.view.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elvoro.core.base.view.BaseViewHandler;
import com.elvoro.view.R;
import com.elvoro.view.contents.play.group.window.loading.LoadingView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GlobalDialogViewHandlerTest {

    /**
     * A minimal BaseViewHandler whose only job is to create the handler under test as a sub
     * handler of the same root.
     */
    static class HostViewHandler extends BaseViewHandler<FrameLayout> {
        HostViewHandler(FrameLayout root) {
            super(root);
        }

        <T> T create(Class<T> cls, View root) {
            return createSubViewHandler(cls, root);
        }
    }

    private Activity mActivity;
    private GlobalDialogViewHandler mDialogViewHandler;

    @Before
    public void setUp() {
        // setup drives the activity through create, start and resume, so it is visible and can
        // host dialogs.
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(mActivity);
        mActivity.setContentView(root);
        mDialogViewHandler = new HostViewHandler(root).create(GlobalDialogViewHandler.class, root);
    }

    /**
     * A depth-first search for a TextView showing exactly the given text. A match counts only if
     * isShown is true, which requires that view and all its ancestors to be visible and attached.
     */
    private static boolean containsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.isShown();
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (containsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void showsWaitingWithItsTextAndASpinner() {
        mDialogViewHandler.showWaiting("Logging in");
        // Runs anything posted to the main looper, so the dialog is on screen before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertTrue(mDialogViewHandler.isShown());
        View content = dialog.getWindow().getDecorView();
        assertTrue(containsText(content, "Logging in"));
        // The spinner is looked up by id in the dialog's decor view, and it must be showing as
        // well as present.
        LoadingView loadingView = (LoadingView) content.findViewById(R.id.loading_view);
        assertNotNull(loadingView);
        assertTrue(loadingView.isShown());

        // dismiss must close that same dialog object, and the handler must then report that it is
        // not shown.
        mDialogViewHandler.dismiss();
        assertFalse(dialog.isShowing());
        assertFalse(mDialogViewHandler.isShown());
    }

    @Test
    public void anErrorTextReplacesTheWaitingDialog() {
        mDialogViewHandler.showWaiting();
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());

        // Showing a hint must close the earlier waiting dialog and make a new dialog the latest
        // one.
        mDialogViewHandler.showHintText("Device offline");
        Dialog hint = ShadowDialog.getLatestDialog();
        assertFalse(waiting.isShowing());
        assertTrue(hint.isShowing());
        View content = hint.getWindow().getDecorView();
        assertTrue(containsText(content, "Device offline"));
        // The hint dialog shows both the given text and the kPrompt string.
        assertTrue(containsText(content, mActivity.getString(R.string.kPrompt)));
    }
}
