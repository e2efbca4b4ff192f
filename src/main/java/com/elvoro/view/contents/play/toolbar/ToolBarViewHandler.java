/*
 * Builds and runs the tool bar of the play screens and the pop-ups hanging from it.
 * initToolbarState fills the bar with the buttons of one screen. initToolbarPopView creates one
 * sub handler and one pop proxy for each button that has a pop-up. The show, hide and state calls
 * then reach these through mPopViewProxyMap, keyed by action. mShownPopAction, kept up to date by
 * the pop callbacks, allows only one pop-up open at a time. View changes go through runOnUi, and
 * startCollectAnimation flies a temporary image inside the pop container from the video windows to
 * the favourite button.
 */
package com.elvoro.view.contents.play.toolbar;

import android.graphics.Rect;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.elvoro.core.base.view.BaseViewHandler;
import com.elvoro.view.R;
import com.elvoro.view.common.pop.CustomPopViewProxy;
import com.elvoro.view.common.pop.ICustomPopViewProxy;
import com.elvoro.view.common.pop.widget.PopView;
import com.elvoro.view.common.pop.widget.PopViewCallback;
import com.elvoro.view.contents.play.group.IWindowGroupViewHandler;
import com.elvoro.view.contents.play.group.IWindowStructViewHandler;
import com.elvoro.view.contents.play.toolbar.pop.alarm.AlarmOutPopViewHandler;
import com.elvoro.view.contents.play.toolbar.pop.alarm.IAlarmOutPopViewHandler;
import com.elvoro.view.contents.play.toolbar.pop.favor.COLLECT_TYPE;
import com.elvoro.view.contents.play.toolbar.pop.favor.CollectFavouritePopViewHandler;
import com.elvoro.view.contents.play.toolbar.pop.favor.ICollectFavouritePopViewHandler;
import com.elvoro.view.contents.play.toolbar.pop.quality.IPicQualityPopViewHandler;
import com.elvoro.view.contents.play.toolbar.pop.quality.PicQualityPopViewHandler;
import com.elvoro.view.contents.play.toolbar.pop.scale.IWindowScalePopViewHandler;
import com.elvoro.view.contents.play.toolbar.pop.scale.WindowScalePopViewHandler;
import com.elvoro.view.contents.play.toolbar.pop.screen.IScreenCountPopViewHandler;
import com.elvoro.view.contents.play.toolbar.pop.screen.ScreenCountPopViewHandler;
import com.elvoro.view.contents.play.toolbar.pop.voice.IVoicePopViewHandler;
import com.elvoro.view.contents.play.toolbar.pop.voice.VoicePopViewHandler;
import com.elvoro.view.contents.play.toolbar.widget.TOOLBAR_ACTION_ENUM;
import com.elvoro.view.contents.play.toolbar.widget.ToolBarView;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Drives the ToolBarView of live view (state 1), playback (state 2) and local file play
 * (state 3): builds the buttons of the screen, keeps their selected/enabled state, reports clicks
 * to one listener and opens the pop-ups of the buttons that have one over the pop container.
 */
public class ToolBarViewHandler extends BaseViewHandler<ToolBarView> implements IToolBarViewHandler {

    public static final int STATE_LIVE_VIEW = 1;
    public static final int STATE_PLAYBACK = 2;
    public static final int STATE_LOCAL_PLAY = 3;

    /**
     * How long, in milliseconds, the collect animation takes to reach the favourite button.
     */
    private static final long COLLECT_ANIMATION_DURATION = 600;

    private OnItemClickListener mOnItemClickListener;
    /**
     * Set by initToolbarPopView. The pop-ups and the collect animation are drawn in it, and
     * startCollectAnimation does nothing while it is unset.
     */
    private ViewGroup mPopContainer;

    /**
     * These sub handlers stay null until initToolbarPopView runs, and so do the values of the
     * getters that return them.
     */
    private ScreenCountPopViewHandler mScreenCountPopViewHandler;
    private WindowScalePopViewHandler mWindowScalePopViewHandler;
    private PicQualityPopViewHandler mPicQualityPopViewHandler;
    private VoicePopViewHandler mVoicePopViewHandler;
    private CollectFavouritePopViewHandler mCollectFavouritePopViewHandler;
    private AlarmOutPopViewHandler mAlarmOutPopViewHandler;

    /**
     * Holds one pop proxy per action that has a pop-up. An action missing from this map has no
     * pop-up, and showToolbarPopView and hideToolbarPopView then do nothing.
     */
    private final Map<TOOLBAR_ACTION_ENUM, ICustomPopViewProxy> mPopViewProxyMap =
            new EnumMap<>(TOOLBAR_ACTION_ENUM.class);
    /**
     * The action whose pop-up is open, or null. It is set as a pop is about to show and cleared as
     * that pop is about to close.
     */
    private TOOLBAR_ACTION_ENUM mShownPopAction;

    public ToolBarViewHandler(@NonNull ToolBarView rootView) {
        super(rootView);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {
        // Clicks are passed on as the button's action ID; without a listener they are dropped.
        mRootView.addListener(new ToolBarView.OnItemClickListener() {
            @Override
            public void onItemClick(ToolBarView.ActionImageButton actionImageButton) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(actionImageButton.getToolBarViewItemData().getActionID());
                }
            }
        });
    }

    /**
     * Builds the pop-ups; they are shown over popContainer, with their arrows at the buttons.
     */
    public void initToolbarPopView(@NonNull ViewGroup popContainer) {
        mPopContainer = popContainer;

        // Each content view is inflated with no parent and handed to its own proxy in addPop.
        View screenCountView = View.inflate(getContext(), R.layout.toolbar_pop_screen_count, null);
        mScreenCountPopViewHandler = createSubViewHandler(ScreenCountPopViewHandler.class, screenCountView);
        addPop(TOOLBAR_ACTION_ENUM.SCREEN_MODE, screenCountView, mScreenCountPopViewHandler);

        // The scale, quality, voice and favourite pop-ups share one list layout, but each inflate
        // makes its own view tree.
        View windowScaleView = View.inflate(getContext(), R.layout.toolbar_pop_item_list, null);
        mWindowScalePopViewHandler = createSubViewHandler(WindowScalePopViewHandler.class, windowScaleView);
        addPop(TOOLBAR_ACTION_ENUM.SCALE_MODE, windowScaleView, mWindowScalePopViewHandler);

        View picQualityView = View.inflate(getContext(), R.layout.toolbar_pop_item_list, null);
        mPicQualityPopViewHandler = createSubViewHandler(PicQualityPopViewHandler.class, picQualityView);
        addPop(TOOLBAR_ACTION_ENUM.QUALITY, picQualityView, mPicQualityPopViewHandler);

        View voiceView = View.inflate(getContext(), R.layout.toolbar_pop_item_list, null);
        mVoicePopViewHandler = createSubViewHandler(VoicePopViewHandler.class, voiceView);
        addPop(TOOLBAR_ACTION_ENUM.VOICE_TALK, voiceView, mVoicePopViewHandler);

        View favouriteView = View.inflate(getContext(), R.layout.toolbar_pop_item_list, null);
        mCollectFavouritePopViewHandler = createSubViewHandler(CollectFavouritePopViewHandler.class, favouriteView);
        addPop(TOOLBAR_ACTION_ENUM.FAVOURITE, favouriteView, mCollectFavouritePopViewHandler);

        // The alarm pop-up has no layout; its content is a ListView built in code.
        ListView alarmOutView = new ListView(getContext());
        mAlarmOutPopViewHandler = createSubViewHandler(AlarmOutPopViewHandler.class, alarmOutView);
        addPop(TOOLBAR_ACTION_ENUM.ALARM, alarmOutView, mAlarmOutPopViewHandler);
    }

    /**
     * The sub handler of the content serves as the proxy's size callback.
     */
    private void addPop(final TOOLBAR_ACTION_ENUM action, final View content, ICustomPopViewProxy.OnSizeCallback sizeCallback) {
        ICustomPopViewProxy proxy = new CustomPopViewProxy(mPopContainer);
        proxy.init_1_CreatePop(content);
        proxy.init_2_SetContentSizeCallback(sizeCallback);
        // the pop handler's isShown() follows its content's visibility: shown only while the pop is open
        content.setVisibility(View.GONE);
        proxy.init_3_SetDelegateCallback(new PopViewCallback() {
            @Override
            public void popViewWillShow(PopView popView) {
                // Recorded as the pop is about to show, so that showToolbarPopView can close it
                // when another button's pop opens.
                mShownPopAction = action;
                content.setVisibility(View.VISIBLE);
            }

            @Override
            public void popViewWillDismiss(PopView popView) {
                content.setVisibility(View.GONE);
                // Cleared only if it still names this pop, so a late dismiss of an old pop cannot
                // erase the record of a newer one. Example: with A open and B requested, if A's
                // will-dismiss arrives after B's will-show, the field keeps B.
                if (mShownPopAction == action) {
                    mShownPopAction = null;
                }
                // Only the voice pop handler is told when its pop closes.
                if (action == TOOLBAR_ACTION_ENUM.VOICE_TALK) {
                    mVoicePopViewHandler.popoverViewWillDismiss();
                }
            }
        });
        // Keyed by action; a later call for the same action replaces the stored proxy.
        mPopViewProxyMap.put(action, proxy);
    }

    /**
     * @param state STATE_LIVE_VIEW, STATE_PLAYBACK or STATE_LOCAL_PLAY
     */
    public void initToolbarState(int state) {
        // Items go to createToolbar in this order. Each item carries its action and the drawables
        // that setToolBarActionImage picks from by index.
        List<ToolBarView.ToolBarViewItemData> items = new ArrayList<>();
        switch (state) {
            case STATE_LIVE_VIEW:
                // Index 0 to 3 select the one, four, nine and sixteen window images.
                items.add(new ToolBarView.ToolBarViewItemData(TOOLBAR_ACTION_ENUM.SCREEN_MODE,
                        R.drawable.toolbar_screen_one_selector, R.drawable.toolbar_screen_four_selector,
                        R.drawable.toolbar_screen_nine_selector, R.drawable.toolbar_screen_sixteen_selector));
                // Index 1 is the second drawable, the four-window image.
                items.get(0).setIndex(1); // the window group starts with four windows
                items.add(new ToolBarView.ToolBarViewItemData(TOOLBAR_ACTION_ENUM.CAPTURE_PIC, R.drawable.toolbar_capture_selector));
                items.add(new ToolBarView.ToolBarViewItemData(TOOLBAR_ACTION_ENUM.RECORD, R.drawable.toolbar_record_selector));
                items.add(new ToolBarView.ToolBarViewItemData(TOOLBAR_ACTION_ENUM.SOUND, R.drawable.toolbar_sound_selector));
                items.add(new ToolBarView.ToolBarViewItemData(TOOLBAR_ACTION_ENUM.PTZ, R.drawable.toolbar_ptz_selector));
                // The quality images are clear, fluent and custom at index 0, 1 and 2; the scale
                // images below are default, 4:3 and 16:9.
                items.add(new ToolBarView.ToolBarViewItemData(TOOLBAR_ACTION_ENUM.QUALITY,
                        R.drawable.toolbar_quality_clear_selector, R.drawable.toolbar_quality_fluent_selector,
                        R.drawable.toolbar_quality_custom_selector));
                items.add(new ToolBarView.ToolBarViewItemData(TOOLBAR_ACTION_ENUM.SCALE_MODE,
                        R.drawable.toolbar_scale_default_selector, R.drawable.toolbar_scale_four_three_selector,
                        R.drawable.toolbar_scale_sixteen_nine_selector));
                // Voice talk has an NVR image at index 0 and an IPC image at index 1; favourite
                // has a favourite image and a view port image in the same way.
                items.add(new ToolBarView.ToolBarViewItemData(TOOLBAR_ACTION_ENUM.VOICE_TALK,
                        R.drawable.toolbar_voice_nvr_selector, R.drawable.toolbar_voice_ipc_selector));
                items.add(new ToolBarView.ToolBarViewItemData(TOOLBAR_ACTION_ENUM.FAVOURITE,
                        R.drawable.toolbar_favourite_selector, R.drawable.toolbar_viewport_selector));
                items.add(new ToolBarView.ToolBarViewItemData(TOOLBAR_ACTION_ENUM.ALARM, R.drawable.toolbar_alarm_selector));
                items.add(new ToolBarView.ToolBarViewItemData(TOOLBAR_ACTION_ENUM.STOP_ALL, R.drawable.toolbar_stop_all_selector));
                break;
            // Playback has no screen count, PTZ, quality, voice, favourite or alarm button, but it
            // keeps scale mode, whose pop-up still exists.
            case STATE_PLAYBACK:
                items.add(new ToolBarView.ToolBarViewItemData(TOOLBAR_ACTION_ENUM.PLAY_PAUSE, R.drawable.toolbar_play_pause_selector));
                items.add(new ToolBarView.ToolBarViewItemData(TOOLBAR_ACTION_ENUM.CAPTURE_PIC, R.drawable.toolbar_capture_selector));
                items.add(new ToolBarView.ToolBarViewItemData(TOOLBAR_ACTION_ENUM.RECORD, R.drawable.toolbar_record_selector));
                items.add(new ToolBarView.ToolBarViewItemData(TOOLBAR_ACTION_ENUM.SOUND, R.drawable.toolbar_sound_selector));
                items.add(new ToolBarView.ToolBarViewItemData(TOOLBAR_ACTION_ENUM.PLAY_SPEED_SLOW, R.drawable.toolbar_speed_slow_selector));
                items.add(new ToolBarView.ToolBarViewItemData(TOOLBAR_ACTION_ENUM.PLAY_SPEED_FAST, R.drawable.toolbar_speed_fast_selector));
                items.add(new ToolBarView.ToolBarViewItemData(TOOLBAR_ACTION_ENUM.SCALE_MODE,
                        R.drawable.toolbar_scale_default_selector, R.drawable.toolbar_scale_four_three_selector,
                        R.drawable.toolbar_scale_sixteen_nine_selector));
                items.add(new ToolBarView.ToolBarViewItemData(TOOLBAR_ACTION_ENUM.STOP_ALL, R.drawable.toolbar_stop_all_selector));
                break;
            // Any unknown state is built as local play.
            case STATE_LOCAL_PLAY:
            default:
                items.add(new ToolBarView.ToolBarViewItemData(TOOLBAR_ACTION_ENUM.PLAY_PAUSE, R.drawable.toolbar_play_pause_selector));
                items.add(new ToolBarView.ToolBarViewItemData(TOOLBAR_ACTION_ENUM.SOUND, R.drawable.toolbar_sound_selector));
                items.add(new ToolBarView.ToolBarViewItemData(TOOLBAR_ACTION_ENUM.CAPTURE_PIC, R.drawable.toolbar_capture_selector));
                break;
        }
        // The whole item list is handed over in one call.
        mRootView.createToolbar(items);
    }

    /**
     * Runs at once on the main thread, so a state set there can be read back right away; other
     * threads queue it.
     */
    private void runOnUi(Runnable runnable) {
        // Comparing loopers tells whether the caller is on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            // Posted otherwise; until the runnable runs, getToolbarActionSelectedState still
            // returns the old state.
            mHandler.post(runnable);
        }
    }

    @Override
    public void setToolBarActionImage(final TOOLBAR_ACTION_ENUM action, final int index) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                mRootView.setActionImageButtonBackgroud(action, index);
            }
        });
    }

    @Override
    public void setToolbarActionEnable(final TOOLBAR_ACTION_ENUM action, final boolean enable) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                mRootView.setActionImageButtonEnable(action, enable);
            }
        });
    }

    @Override
    public void setToolbarActionSelected(final TOOLBAR_ACTION_ENUM action, final boolean isSelected) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                mRootView.setActionImageButtonSelected(action, isSelected);
            }
        });
    }

    @Override
    public boolean getToolbarActionSelectedState(TOOLBAR_ACTION_ENUM action) {
        // Read directly, without runOnUi, so it sees only changes that have already been applied.
        return mRootView.getActionImageButtonSelected(action);
    }

    @Override
    public void setToolbarListeners(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public void showToolbarPopView(final TOOLBAR_ACTION_ENUM action) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                ICustomPopViewProxy proxy = mPopViewProxyMap.get(action);
                View button = mRootView.getActionImageButton(action);
                // Nothing happens for an action with no pop-up, for one with no button in the
                // current tool bar, or before initToolbarPopView has filled the map.
                if (proxy == null || button == null) {
                    return;
                }
                // One pop at a time.
                if (mShownPopAction != null && mShownPopAction != action) {
                    // On the main thread, runOnUi closes the other pop at once, before the new one
                    // shows.
                    hideToolbarPopView(mShownPopAction);
                }
                // Calling this for an action whose pop is already open calls show again on the
                // same proxy.
                proxy.show(button);
            }
        });
    }

    @Override
    public void hideToolbarPopView(final TOOLBAR_ACTION_ENUM action) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                ICustomPopViewProxy proxy = mPopViewProxyMap.get(action);
                if (proxy != null) {
                    proxy.dismiss();
                }
            }
        });
    }

    @Override
    public void startCollectAnimation(final COLLECT_TYPE type, final IWindowGroupViewHandler windowGroupViewHandler) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                View target = mRootView.getActionImageButton(TOOLBAR_ACTION_ENUM.FAVOURITE);
                // With no pop container, or no favourite button as in playback and local play,
                // there is no animation.
                if (mPopContainer == null || target == null) {
                    return;
                }
                Rect from = getCollectSourceRect(type, windowGroupViewHandler);
                Rect to = getRectInPopContainer(target);
                final ImageView flyView = new ImageView(getContext());
                flyView.setImageResource(type == COLLECT_TYPE.VIEW_PORT
                        ? R.drawable.toolbar_viewport_selector
                        : R.drawable.toolbar_favourite_selector);
                // The fly view is a square as high as the button, or as wide when the height is
                // still 0, for example before layout.
                int size = to.height() > 0 ? to.height() : to.width();
                mPopContainer.addView(flyView, new FrameLayout.LayoutParams(size, size));
                // x and y place the unscaled view so its centre sits on the source centre. Scaling
                // happens about the view's centre by default, so that centre stays in place.
                // Example: a source of (0,0,1080,600) with size 80 gives x = 540 − 40 = 500 and y
                // = 300 − 40 = 260.
                flyView.setX(from.centerX() - size / 2.0f);
                flyView.setY(from.centerY() - size / 2.0f);
                flyView.setScaleX(2.0f);
                flyView.setScaleY(2.0f);
                // Over 600 ms the view moves to the button's centre while shrinking from twice to
                // half its size and fading to 30% opacity.
                flyView.animate()
                        .x(to.centerX() - size / 2.0f)
                        .y(to.centerY() - size / 2.0f)
                        .scaleX(0.5f).scaleY(0.5f).alpha(0.3f)
                        .setDuration(COLLECT_ANIMATION_DURATION)
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                // The view is removed when the animation ends, so none are left
                                // behind in the container.
                                mPopContainer.removeView(flyView);
                            }
                        }).start();
            }
        });
    }

    /**
     * A favourite leaves from the selected window, a view port from all windows together; without
     * windows on screen it leaves from the middle of the pop container.
     */
    private Rect getCollectSourceRect(COLLECT_TYPE type, IWindowGroupViewHandler windowGroupViewHandler) {
        Rect result = new Rect();
        if (windowGroupViewHandler != null) {
            List<IWindowStructViewHandler> windows = new ArrayList<>();
            // A favourite uses only the selected window; any other type uses every window in the
            // list.
            if (type == COLLECT_TYPE.FAVOURITE) {
                IWindowStructViewHandler selected = windowGroupViewHandler.getCurrSelectedWindowStructViewHandler();
                if (selected != null) {
                    windows.add(selected);
                }
            } else if (windowGroupViewHandler.getWindowStructViewHandlerList() != null) {
                windows.addAll(windowGroupViewHandler.getWindowStructViewHandlerList());
            }
            for (IWindowStructViewHandler window : windows) {
                // The surface view is preferred, with the texture view as fallback, and windows
                // that are not shown are skipped.
                View view = window.getSurfaceView() != null ? window.getSurfaceView() : window.getTextureView();
                if (view != null && view.isShown()) {
                    // Rect.union sets an empty result to the first rectangle and then grows it.
                    // Example: (0,0,540,300) and (540,0,1080,300) make (0,0,1080,300).
                    result.union(getRectInPopContainer(view));
                }
            }
        }
        if (result.isEmpty()) {
            // Also used when windowGroupViewHandler is null.
            result.set(0, 0, mPopContainer.getWidth(), mPopContainer.getHeight());
        }
        return result;
    }

    private Rect getRectInPopContainer(View view) {
        int[] viewLocation = new int[2];
        int[] containerLocation = new int[2];
        view.getLocationInWindow(viewLocation);
        mPopContainer.getLocationInWindow(containerLocation);
        // Both positions are in window coordinates, so their difference is the view's offset
        // inside the container. Example: a view at (100,700) in a container at (0,200) gives left
        // 100 and top 500.
        int left = viewLocation[0] - containerLocation[0];
        int top = viewLocation[1] - containerLocation[1];
        // The size is the view's laid-out width and height, with no scale or translation applied.
        return new Rect(left, top, left + view.getWidth(), top + view.getHeight());
    }

    @Override
    public IScreenCountPopViewHandler getScreenCountPopViewHandler() {
        return mScreenCountPopViewHandler;
    }

    @Override
    public IWindowScalePopViewHandler getWindowScalePopViewHandler() {
        return mWindowScalePopViewHandler;
    }

    @Override
    public IPicQualityPopViewHandler getPicQualityPopViewHandler() {
        return mPicQualityPopViewHandler;
    }

    @Override
    public IVoicePopViewHandler getVoicePopViewHandler() {
        return mVoicePopViewHandler;
    }

    @Override
    public ICollectFavouritePopViewHandler getCollectFavouritePopViewHandler() {
        return mCollectFavouritePopViewHandler;
    }

    @Override
    public IAlarmOutPopViewHandler getAlarmOutPopViewHandler() {
        return mAlarmOutPopViewHandler;
    }
}
