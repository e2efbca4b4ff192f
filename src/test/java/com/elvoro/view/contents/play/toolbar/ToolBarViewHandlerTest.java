/*
 * Puts a ToolBarView and its ToolBarViewHandler in a vertical screen: a FrameLayout fills the
 * upper space and holds the tool bar's pop views, and the tool bar sits below it at its dimen
 * height. setUp builds that screen, creates the handler through a BaseViewHandler host, and passes
 * the container to initToolbarPopView. The tests then choose a state with initToolbarState and
 * check which buttons exist, how clicks are forwarded, selected and enabled state, and how pops
 * show, sit, report a choice and close. idle() runs queued main-looper work before showing or
 * hiding is checked. findShownPop finds the PopView that is currently showing. The qualifiers fix
 * screen size and density, so sizes and positions come out the same on every run.
 */
package com.elvoro.view.contents.play.toolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elvoro.core.base.view.BaseViewHandler;
import com.elvoro.view.R;
import com.elvoro.view.common.pop.widget.PopView;
import com.elvoro.view.contents.play.group.window.WINDOW_MODE_ENUM;
import com.elvoro.view.contents.play.toolbar.pop.screen.IScreenCountPopViewHandler;
import com.elvoro.view.contents.play.toolbar.widget.TOOLBAR_ACTION_ENUM;
import com.elvoro.view.contents.play.toolbar.widget.ToolBarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi")
public class ToolBarViewHandlerTest {

    /** Stands for the screen view handler that owns the tool bar. */
    static class HostViewHandler extends BaseViewHandler<ViewGroup> {
        HostViewHandler(ViewGroup root) {
            super(root);
        }

        <T> T create(Class<T> cls, View root) {
            // This lets the test call createSubViewHandler, so the tool bar handler is created the
            // same way a parent handler would create it.
            return createSubViewHandler(cls, root);
        }
    }

    private Activity mActivity;
    /**
     * Pops are expected to appear as children of this container. findShownPop and indexOfChild
     * inspect only this container.
     */
    private FrameLayout mPopContainer;
    private ToolBarView mToolBarView;
    private ToolBarViewHandler mToolBarViewHandler;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout screen = new LinearLayout(mActivity);
        screen.setOrientation(LinearLayout.VERTICAL);
        mPopContainer = new FrameLayout(mActivity);
        // Height 0 with weight 1 makes the container take all the height the tool bar leaves. That
        // puts it above the bar, which the pop position check needs.
        screen.addView(mPopContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        mToolBarView = new ToolBarView(mActivity);
        // The tool bar is added last, so it sits at the bottom at the height of tool_bar_height.
        screen.addView(mToolBarView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                mActivity.getResources().getDimensionPixelSize(R.dimen.tool_bar_height)));
        mActivity.setContentView(screen);

        HostViewHandler host = new HostViewHandler(screen);
        // The handler's root is the tool bar view itself, so getActionImageButton on mToolBarView
        // shows what the handler set up.
        mToolBarViewHandler = host.create(ToolBarViewHandler.class, mToolBarView);
        // Every test shows pops only after this call, so each pop has this container as its
        // parent.
        mToolBarViewHandler.initToolbarPopView(mPopContainer);
    }

    private void idle() {
        // Runs every task queued on the main looper. Shows and hides are checked only after this,
        // in case they are posted rather than done at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PopView findShownPop() {
        for (int i = 0; i < mPopContainer.getChildCount(); i++) {
            View child = mPopContainer.getChildAt(i);
            // Returns the first PopView child that reports isShowing, or null if there is none. A
            // pop that is hidden but still attached is skipped.
            if (child instanceof PopView && ((PopView) child).isShowing()) {
                return (PopView) child;
            }
        }
        return null;
    }

    @Test
    public void liveViewStateShowsItsButtonsAndHandsClicksToTheListener() {
        mToolBarViewHandler.initToolbarState(ToolBarViewHandler.STATE_LIVE_VIEW);
        idle();

        // These seven actions must all have buttons in the live view state.
        for (TOOLBAR_ACTION_ENUM action : new TOOLBAR_ACTION_ENUM[]{TOOLBAR_ACTION_ENUM.SCREEN_MODE,
                TOOLBAR_ACTION_ENUM.CAPTURE_PIC, TOOLBAR_ACTION_ENUM.RECORD, TOOLBAR_ACTION_ENUM.SOUND,
                TOOLBAR_ACTION_ENUM.PTZ, TOOLBAR_ACTION_ENUM.QUALITY, TOOLBAR_ACTION_ENUM.STOP_ALL}) {
            assertNotNull("button " + action, mToolBarView.getActionImageButton(action));
        }
        // Playback-only buttons are not on the live view bar.
        assertNull(mToolBarView.getActionImageButton(TOOLBAR_ACTION_ENUM.PLAY_SPEED_FAST));

        final List<TOOLBAR_ACTION_ENUM> clicked = new ArrayList<>();
        // The listener is set after initToolbarState, and the clicks below must still reach it.
        mToolBarViewHandler.setToolbarListeners(new IToolBarViewHandler.OnItemClickListener() {
            @Override
            public void onItemClick(TOOLBAR_ACTION_ENUM action) {
                clicked.add(action);
            }
        });
        // performClick runs the button's click listener at once, so the list fills without idle().
        mToolBarView.getActionImageButton(TOOLBAR_ACTION_ENUM.CAPTURE_PIC).performClick();
        mToolBarView.getActionImageButton(TOOLBAR_ACTION_ENUM.RECORD).performClick();
        // One callback per click, in click order.
        assertEquals(2, clicked.size());
        assertEquals(TOOLBAR_ACTION_ENUM.CAPTURE_PIC, clicked.get(0));
        assertEquals(TOOLBAR_ACTION_ENUM.RECORD, clicked.get(1));

        // Selecting through the handler must show up both in the handler's own query and in the
        // button's selected state.
        mToolBarViewHandler.setToolbarActionSelected(TOOLBAR_ACTION_ENUM.RECORD, true);
        assertTrue(mToolBarViewHandler.getToolbarActionSelectedState(TOOLBAR_ACTION_ENUM.RECORD));
        assertTrue(mToolBarView.getActionImageButton(TOOLBAR_ACTION_ENUM.RECORD).isSelected());
        mToolBarViewHandler.setToolbarActionEnable(TOOLBAR_ACTION_ENUM.SOUND, false);
        assertFalse(mToolBarView.getActionImageButton(TOOLBAR_ACTION_ENUM.SOUND).isEnabled());
    }

    @Test
    public void playbackStateHasTheSpeedButtons() {
        // No idle() here, so the playback buttons must exist as soon as initToolbarState returns.
        mToolBarViewHandler.initToolbarState(ToolBarViewHandler.STATE_PLAYBACK);
        assertNotNull(mToolBarView.getActionImageButton(TOOLBAR_ACTION_ENUM.PLAY_SPEED_FAST));
        assertNotNull(mToolBarView.getActionImageButton(TOOLBAR_ACTION_ENUM.PLAY_SPEED_SLOW));
        // PTZ belongs to live view only and has no button in playback.
        assertNull(mToolBarView.getActionImageButton(TOOLBAR_ACTION_ENUM.PTZ));
    }

    @Test
    public void screenCountPopOpensAtItsButtonReportsTheChoiceAndCloses() {
        mToolBarViewHandler.initToolbarState(ToolBarViewHandler.STATE_LIVE_VIEW);
        idle();
        // Choosing a state alone must not open a pop.
        assertNull(findShownPop());

        mToolBarViewHandler.showToolbarPopView(TOOLBAR_ACTION_ENUM.SCREEN_MODE);
        idle();
        PopView pop = findShownPop();
        assertNotNull(pop);
        assertEquals(View.VISIBLE, pop.getVisibility());
        // The screen_nine_image option is visible, which shows that this pop is the screen-count
        // chooser.
        assertTrue(pop.getContentView().findViewById(R.id.screen_nine_image).isShown());
        // The pop sits above the tool bar, over the pop container.
        int[] contentLocation = new int[2];
        int[] buttonLocation = new int[2];
        pop.getContentView().getLocationInWindow(contentLocation);
        mToolBarView.getActionImageButton(TOOLBAR_ACTION_ENUM.SCREEN_MODE).getLocationInWindow(buttonLocation);
        // Without a positive height, the position check below could pass for a pop with no
        // content.
        assertTrue(pop.getContentView().getHeight() > 0);
        // Window y grows downward. The content's bottom edge (top + height) must be at or above
        // the top of the screen mode button.
        assertTrue(contentLocation[1] + pop.getContentView().getHeight() <= buttonLocation[1]);

        final List<WINDOW_MODE_ENUM> modes = new ArrayList<>();
        // The listener goes on the screen-count handler that the tool bar handler exposes, not on
        // the tool bar handler itself.
        mToolBarViewHandler.getScreenCountPopViewHandler().setOnChangeScreenModeListener(
                new IScreenCountPopViewHandler.OnChangeScreenModeListener() {
                    @Override
                    public void onChangeScreenMode(WINDOW_MODE_ENUM windowModeEnum) {
                        modes.add(windowModeEnum);
                    }
                });
        // One click on the nine-window option must report WINDOW_MODE_NINE exactly once.
        pop.getContentView().findViewById(R.id.screen_nine_image).performClick();
        assertEquals(1, modes.size());
        assertEquals(WINDOW_MODE_ENUM.WINDOW_MODE_NINE, modes.get(0));

        mToolBarViewHandler.hideToolbarPopView(TOOLBAR_ACTION_ENUM.SCREEN_MODE);
        idle();
        assertFalse(pop.isShowing());
        assertNull(findShownPop());
        // Hiding also detaches the pop: indexOfChild gives -1 for a view that is not a child.
        assertEquals(-1, mPopContainer.indexOfChild(pop));
    }

    @Test
    public void openingAnotherPopClosesTheFirst() {
        mToolBarViewHandler.initToolbarState(ToolBarViewHandler.STATE_LIVE_VIEW);
        // This test does not idle between initToolbarState and the first show.
        mToolBarViewHandler.showToolbarPopView(TOOLBAR_ACTION_ENUM.SCREEN_MODE);
        idle();
        PopView screenPop = findShownPop();
        mToolBarViewHandler.showToolbarPopView(TOOLBAR_ACTION_ENUM.QUALITY);
        idle();
        // The screen pop is no longer showing, so the first showing child found here is the
        // quality pop.
        PopView qualityPop = findShownPop();
        assertNotNull(qualityPop);
        // The two actions have separate PopView instances, so this compares references.
        assertTrue(qualityPop != screenPop);
        assertFalse(screenPop.isShowing());
    }
}
