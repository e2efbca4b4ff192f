/*
 * Drives the central play area: it finds a window group, a split-screen page indicator and a PTZ
 * control container in its frame layout, wraps each in a sub view handler, and keeps the indicator
 * in step with the window group's paging. Size queries and page-limit setters go straight to the
 * window group handler, and each setter then calls updateIndicator, which reads the group's page
 * count and current page and pushes them to the indicator. The sub handlers are built from the
 * views found in initViews, so those fields must be filled before initSubViewHandler runs.
 */
package com.elvoro.view.contents.play;

import android.support.annotation.NonNull;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elvoro.core.base.view.BaseViewHandler;
import com.elvoro.view.R;
import com.elvoro.view.contents.play.group.IWindowGroupViewHandler;
import com.elvoro.view.contents.play.group.WindowGroupViewHandler;
import com.elvoro.view.contents.play.group.window.WindowGroup;
import com.elvoro.view.contents.play.indicator.SplitScreenIndicatorViewHandler;
import com.elvoro.view.contents.play.live.ptz.IWindowGroupPtzControlViewHandler;
import com.elvoro.view.contents.play.live.ptz.WindowGroupPtzControlViewHandler;

/**
 * <p>Description: 中心区域视图控制器</p>
 */
public class CenterGroupViewHandler extends BaseViewHandler<FrameLayout> implements ICenterGroupViewHandler {

    private LinearLayout mSplitScreenIndicator;
    private WindowGroup mWindowGroup;
    private FrameLayout mWindowGroupPtzControlView;
    private SplitScreenIndicatorViewHandler mSplitScreenIndicatorViewHandler;

    //-------------子控制器----------------------
    private WindowGroupViewHandler mWindowGroupViewHandler;
    private WindowGroupPtzControlViewHandler mWindowGroupPtzControlViewHandler;

    public CenterGroupViewHandler(@NonNull FrameLayout mainView) {
        super(mainView);
    }

    @Override
    public int getMaxCount() {
        // Needs initSubViewHandler to have run, since the window group handler field stays null
        // until then.
        return getWindowGroupViewHandler().getMaxCount();
    }

    @Override
    public int getShowWindowMaxCount() {
        return getWindowGroupViewHandler().getShowWindowMaxCount();
    }

    @Override
    public IWindowGroupPtzControlViewHandler getWindowGroupPtzControlViewHandler() {
        return mWindowGroupPtzControlViewHandler;
    }

    @Override
    public IWindowGroupViewHandler getWindowGroupViewHandler() {
        return mWindowGroupViewHandler;
    }

    @Override
    protected void initDefaultData() {
        // Syncs the indicator once at start-up, which also makes it visible, because
        // updateIndicator goes through setters that show a hidden indicator.
        updateIndicator();
    }

    @Override
    protected void initSubViewHandler() {
        mWindowGroupViewHandler = createSubViewHandler(
                WindowGroupViewHandler.class, mWindowGroup);
        mSplitScreenIndicatorViewHandler = createSubViewHandler(
                SplitScreenIndicatorViewHandler.class, mSplitScreenIndicator);
        mWindowGroupPtzControlViewHandler = createSubViewHandler(
                WindowGroupPtzControlViewHandler.class, mWindowGroupPtzControlView);
    }

    @Override
    protected void initViews() {
        mWindowGroup = (WindowGroup) findViewById(R.id.window_group);
        mSplitScreenIndicator = (LinearLayout) findViewById(R.id.split_screen_indicator);
        mWindowGroupPtzControlView = (FrameLayout) findViewById(R.id.ptz);
    }


    @Override
    public void setIndicatorAllScreenPage(int allScreenPage) {
        // Because the indicator is shown on demand here, any page update undoes an earlier dismiss
        // from setIndicatorText with empty text.
        if (!mSplitScreenIndicatorViewHandler.isShown()) {
            mSplitScreenIndicatorViewHandler.show();
        }
        mSplitScreenIndicatorViewHandler.setIndicatorAllScreenPage(allScreenPage);
    }

    @Override
    public void setIndicatorCurrScreenPage(int currScreenPage) {
        if (!mSplitScreenIndicatorViewHandler.isShown()) {
            mSplitScreenIndicatorViewHandler.show();
        }
        mSplitScreenIndicatorViewHandler.setIndicatorCurrScreenPage(currScreenPage);
    }

    @Override
    public void setIndicatorText(String text) {
        // Null or empty text hides the whole indicator, while non-empty text shows it and replaces
        // the label.
        if (text != null && !text.isEmpty()) {
            mSplitScreenIndicatorViewHandler.show();
            mSplitScreenIndicatorViewHandler.setIndicatorText(text);
        } else {
            mSplitScreenIndicatorViewHandler.dismiss();
        }
    }

    @Override
    public void setShowScreenMaxPage(int screenMaxPage) {
        getWindowGroupViewHandler().setShowScreenMaxPage(screenMaxPage);
        // A new page limit can change how many pages exist, so the indicator is refreshed right
        // after.
        updateIndicator();
    }

    @Override
    public void setShowWindowMaxCount(int windowMaxCount) {
        getWindowGroupViewHandler().setShowWindowMaxCount(windowMaxCount);
        updateIndicator();
    }

    @Override
    public void updateIndicator() {
        int allScreenPage = getWindowGroupViewHandler().getAllScreenPage();
        int currScreenPage = getWindowGroupViewHandler().getCurrScreenPage();
        setIndicatorAllScreenPage(allScreenPage);
        // The window group's page index is passed plus one, so index 0 of a 3-page group shows as
        // page 1 of 3.
        setIndicatorCurrScreenPage(currScreenPage + 1);
    }

}
