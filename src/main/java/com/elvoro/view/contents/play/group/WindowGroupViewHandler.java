/*
 * Wraps a WindowGroup view and its adapter so that callers work with WindowStructViewHandler
 * objects instead of raw WindowItemView instances. initViews takes the adapter from the root view
 * and empties both registries. initSubViewHandler then creates one sub-handler per item in the
 * adapter's full list and records it in a map and in an ordered list. Each adapter callback is
 * wrapped so that every WindowItemView argument is swapped for its mapped handler before the
 * caller's listener sees it. Queries read straight from the adapter, while the page, count and
 * mode setters are posted to mHandler and run after the calling method returns.
 */
package com.elvoro.view.contents.play.group;

import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.support.annotation.NonNull;
import android.view.SurfaceHolder;

import com.elvoro.core.base.view.BaseViewHandler;
import com.elvoro.view.contents.play.group.window.WINDOW_MODE_ENUM;
import com.elvoro.view.contents.play.group.window.WindowCallback;
import com.elvoro.view.contents.play.group.window.WindowGroup;
import com.elvoro.view.contents.play.group.window.WindowGroupAdapter;
import com.elvoro.view.contents.play.group.window.WindowItemEnlargeTouch;
import com.elvoro.view.contents.play.group.window.WindowItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class WindowGroupViewHandler extends BaseViewHandler<WindowGroup> implements IWindowGroupViewHandler {

    /**
     * Assigned in initViews and dereferenced by almost every method here, so anything that reads
     * it before initViews has run throws NullPointerException.
     */
    private WindowGroupAdapter mWindowGroupAdapter;
    /**
     * Maps each adapter item view to the sub-handler built for it and is used to translate item
     * views in every wrapped callback. A view with no entry resolves to null.
     */
    private final HashMap<WindowItemView, WindowStructViewHandler> mWindowStructViewHandlersMap = new HashMap<>();
    /**
     * Holds the same handlers in the order of the adapter's full item list. Surface lookups search
     * it linearly, and the button listeners are broadcast over it.
     * getWindowStructViewHandlerAllList returns this list itself rather than a copy, so callers
     * see later changes to it.
     */
    private final List<IWindowStructViewHandler> mWindowStructViewHandlersAllList = new LinkedList<>();

    /**
     * Subscribers that receive the single mode-change callback installed in initListeners. An
     * ArrayList allows the same listener to be added twice, and
     * removeOnChangeWindowScreenModeListener drops only the first occurrence.
     */
    private final List<OnWindowViewHandlerCallback.OnChangeWindowScreenModeListener> mOnChangeWindowScreenModeListenerList = new ArrayList<>();


    public WindowGroupViewHandler(@NonNull WindowGroup view) {
        super(view);
    }

    /**
     * Returns null for a view that was never registered in initSubViewHandler.
     */
    private WindowStructViewHandler getWindowStructViewHandler(WindowItemView view) {
        return mWindowStructViewHandlersMap.get(view);
    }


    @Override
    public void addOnChangeWindowScreenModeListener(@NonNull OnWindowViewHandlerCallback.OnChangeWindowScreenModeListener listener) {
        mOnChangeWindowScreenModeListenerList.add(listener);
    }

    @Override
    public void clearOnChangeWindowScreenModeListener() {
        mOnChangeWindowScreenModeListenerList.clear();
    }

    /**
     * Returns the first handler whose SurfaceTexture equals sfText. If none matches, it falls back
     * to the currently selected window's handler, so the result alone does not show whether a
     * match was found.
     */
    @Override
    public IWindowStructViewHandler findWindowStructViewHandler(@NonNull SurfaceTexture sfText) {
        for (IWindowStructViewHandler windowStructViewHandler : mWindowStructViewHandlersAllList) {
            if (windowStructViewHandler.getSurfaceTexture().equals(sfText)) {
                return windowStructViewHandler;
            }
        }
        return getCurrSelectedWindowStructViewHandler();
    }

    /**
     * Works like the SurfaceTexture lookup but compares SurfaceHolder instances, with the same
     * fallback to the selected window's handler when nothing matches.
     */
    @Override
    public IWindowStructViewHandler findWindowStructViewHandler(@NonNull SurfaceHolder sfHolder) {
        for (IWindowStructViewHandler windowStructViewHandler : mWindowStructViewHandlersAllList) {
            if (windowStructViewHandler.getSurfaceHolder().equals(sfHolder)) {
                return windowStructViewHandler;
            }
        }
        return getCurrSelectedWindowStructViewHandler();
    }

    @Override
    public int getAllScreenPage() {
        return mWindowGroupAdapter.getScreenCount();
    }

    @Override
    public int getCurrScreenPage() {
        return mWindowGroupAdapter.getCurrentPage();
    }

    @Override
    public IWindowStructViewHandler getCurrSelectedWindowStructViewHandler() {
        return getWindowStructViewHandler(mWindowGroupAdapter.getCurrentWindowItem());
    }

    @Override
    public int getMaxCount() {
        return mWindowGroupAdapter.getMaxCount();
    }

    @Override
    public RectF getRectF() {
        return mWindowGroupAdapter.getRectF();
    }

    @Override
    public int getShowWindowMaxCount() {
        return mWindowGroupAdapter.getShowWindowMaxCount();
    }

    @Override
    public List<IWindowStructViewHandler> getWindowStructViewHandlerAllList() {
        return mWindowStructViewHandlersAllList;
    }

    @Override
    public List<IWindowStructViewHandler> getWindowStructViewHandlerList() {
        List<IWindowStructViewHandler> list = new LinkedList<>();
        List<WindowItemView> windowStructList = mWindowGroupAdapter.getWindowItemStructList();
        for (WindowItemView windowStruct : windowStructList) {
            list.add(mWindowStructViewHandlersMap.get(windowStruct));
        }
        return list;
    }

    /**
     * The slop is one sixth of the item height, computed with integer division: a height of 600
     * gives 100, and a height of 5 gives 0. It is recomputed at init and at the start of each edge
     * gesture, so it follows the item height at that moment.
     */
    private void updateDeleteEdgeSlop() {
        int deleteEdgeSlop = mWindowGroupAdapter.getWindowItemHeight() / 6;
        mWindowGroupAdapter.setDeleteEdgeSlop(deleteEdgeSlop);
    }

    @Override
    protected void initDefaultData() {
        updateDeleteEdgeSlop();
        // Sets the scaled edge slop to zero, while the delete slop is derived from the item height
        // above.
        mWindowGroupAdapter.setScaledEdgeSlop(0);
    }

    @Override
    protected void initListeners() {
        // The adapter holds a single mode-change listener. This one forwards each event to every
        // subscriber in registration order and skips null entries.
        mWindowGroupAdapter.setOnChangeWindowScreenModeListener(new WindowCallback.OnChangeWindowScreenModeListener() {
            @Override
            public void onChangeMode(int lastPageIndex, int pageIndex, WINDOW_MODE_ENUM oldWindowMode, WINDOW_MODE_ENUM newWindowMode) {
                for (OnWindowViewHandlerCallback.OnChangeWindowScreenModeListener l : mOnChangeWindowScreenModeListenerList) {
                    if (l != null) {
                        l.onChangeMode(lastPageIndex, pageIndex, oldWindowMode, newWindowMode);
                    }
                }
            }
        });
    }

    @Override
    protected void initSubViewHandler() {
        // Iterates the full item list rather than getWindowItemStructList, so every item the
        // adapter owns gets a handler and a map entry.
        List<WindowItemView> windowStructList = mWindowGroupAdapter.getWindowItemStructAllList();
        for (WindowItemView windowStruct : windowStructList) {
            WindowStructViewHandler windowStructViewHandler = createSubViewHandler(WindowStructViewHandler.class, windowStruct);
            // The map and the list must stay in step, because callbacks translate through the map
            // while the lookups and broadcasts walk the list.
            mWindowStructViewHandlersMap.put(windowStruct, windowStructViewHandler);
            mWindowStructViewHandlersAllList.add(windowStructViewHandler);
        }
    }

    @Override
    protected void initViews() {
        // initSubViewHandler only appends to these collections, so clearing them here stops
        // handlers from piling up if initialization runs again.
        mWindowStructViewHandlersMap.clear();
        mWindowStructViewHandlersAllList.clear();
        // Every later adapter call goes through this reference, so initSubViewHandler and
        // initDefaultData depend on this assignment having happened first.
        mWindowGroupAdapter = mRootView.getWindowGroupAdapter();
    }

    @Override
    public boolean isAllTouchEnabled() {
        return mWindowGroupAdapter.isTouchEnable();
    }

    @Override
    public boolean isEnlargeTouchEnabled() {
        return mWindowGroupAdapter.isCanOpenEnlarge();
    }

    @Override
    public void onDestroy() {
        // Parent teardown runs first, then the subscribers are dropped so no later mode change
        // reaches them.
        super.onDestroy();
        clearOnChangeWindowScreenModeListener();
    }

    @Override
    public void removeOnChangeWindowScreenModeListener(@NonNull OnWindowViewHandlerCallback.OnChangeWindowScreenModeListener listener) {
        mOnChangeWindowScreenModeListenerList.remove(listener);
    }

    @Override
    public void setAllTouchEnabled(boolean isEnabled) {
        mWindowGroupAdapter.setIsTouchEnable(isEnabled);
    }

    @Override
    public void setEnlargeTouchEnabled(boolean isEnabled) {
        mWindowGroupAdapter.setIsCanOpenEnlarge(isEnabled);
    }

    @Override
    public void setOnChangeShowWindowMaxCountListener(final OnWindowViewHandlerCallback.OnChangeShowWindowMaxCountListener listener) {
        // A null listener clears the adapter's listener. Otherwise a wrapper replaces the item
        // view with its handler, which can be null for an unmapped view.
        if (listener == null) {
            mWindowGroupAdapter.setOnChangeShowWindowMaxCountListener(null);
        } else {
            mWindowGroupAdapter.setOnChangeShowWindowMaxCountListener(new WindowCallback.OnChangeShowWindowMaxCountListener() {
                @Override
                public void onChangeMaxCount(WindowItemView view, int lastPageIndex, int pageIndex, WINDOW_MODE_ENUM oldWindowMode, WINDOW_MODE_ENUM newWindowMode) {
                    listener.onChangeMaxCount(getWindowStructViewHandler(view), lastPageIndex, pageIndex, oldWindowMode, newWindowMode);
                }
            });
        }
    }

    @Override
    public void setOnCurrentSelectedWindowListener(final OnWindowViewHandlerCallback.OnSingleClickListener listener) {
        // Selection clicks are translated the same way: null detaches the adapter listener, and a
        // non-null one receives the handler of the clicked item view.
        if (listener == null) {
            mWindowGroupAdapter.setOnCurrentSelectedWindowListener(null);
        } else {
            mWindowGroupAdapter.setOnCurrentSelectedWindowListener(new WindowCallback.OnSingleClickListener() {
                @Override
                public void onWindowSingleClick(WindowItemView windowItemView) {
                    listener.onWindowSingleClick(
                            getWindowStructViewHandler(windowItemView));
                }
            });
        }
    }

    @Override
    public void setOnCurrentWindowScreenEdgeListener(final OnWindowViewHandlerCallback.OnWindowItemScreenEdgeListener listener) {
        if (listener == null) {
            mWindowGroupAdapter.setOnWindowItemScreenEdgeListener(null);
        } else {
            mWindowGroupAdapter.setOnWindowItemScreenEdgeListener(new WindowCallback.OnWindowItemScreenEdgeListener() {

                // The flag is true between gestures. The first onLeft, onRight or onTop after an
                // onFinish recomputes the delete slop once, and later edge events skip that step
                // until onFinish sets the flag back. Trace: onLeft updates the slop and sets the
                // flag to false, onTop skips the update, and onFinish sets it to true again.
                private boolean nIsFinish = true;

                @Override
                public void onFinish(WindowItemView windowItemView) {
                    listener.onFinish(
                            getWindowStructViewHandler(windowItemView));
                    // The caller's onFinish runs before the flag resets, so an edge event fired
                    // from inside that callback does not recompute the slop.
                    nIsFinish = true;
                }

                @Override
                public void onLeft(WindowItemView windowItemView) {
                    if (nIsFinish) {
                        nIsFinish = false;
                        updateDeleteEdgeSlop();
                    }
                    listener.onLeft(
                            getWindowStructViewHandler(windowItemView));
                }

                @Override
                public void onRight(WindowItemView windowItemView) {
                    if (nIsFinish) {
                        nIsFinish = false;
                        updateDeleteEdgeSlop();
                    }
                    listener.onRight(
                            getWindowStructViewHandler(windowItemView));
                }

                @Override
                public void onTop(WindowItemView windowItemView) {
                    if (nIsFinish) {
                        nIsFinish = false;
                        updateDeleteEdgeSlop();
                    }
                    listener.onTop(
                            getWindowStructViewHandler(windowItemView));
                }
            });
        }
    }

    @Override
    public void setOnPageChangeListener(final OnWindowViewHandlerCallback.OnPageChangeListener listener) {
        if (listener == null) {
            mWindowGroupAdapter.setOnPageChangeListener(null);
        } else {
            mWindowGroupAdapter.setOnPageChangeListener(new WindowCallback.OnPageChangeListener() {
                @Override
                public void onPageChange(final int page, final WINDOW_MODE_ENUM mode, int maxWindowItem) {
                    // Page, mode and item count pass through unchanged because this event carries
                    // no item view to translate.
                    listener.onPageChange(page, mode, maxWindowItem);
                }
            });
        }
    }

    @Override
    public void setOnWindowGroupTouchEventListener(final OnWindowViewHandlerCallback.OnViewGroupTouchEventListener listener) {
        if (listener == null) {
            mWindowGroupAdapter.setOnWindowGroupTouchEventListener(null);
        } else {
            mWindowGroupAdapter.setOnWindowGroupTouchEventListener(new WindowCallback.OnViewGroupTouchEventListener() {
                @Override
                public void onDoubleClick(int page, WindowItemView windowItemView, WINDOW_MODE_ENUM oldMode, WINDOW_MODE_ENUM newMode) {
                    listener.onDoubleClick(page, getWindowStructViewHandler(windowItemView), oldMode, newMode);
                }

                @Override
                public void onLongPress(WindowItemView windowStruct) {
                    listener.onLongPress(getWindowStructViewHandler(windowStruct));
                }

                @Override
                public void onLongPressEnd(int pageIndex, WindowItemView windowItemView, WindowItemView replaceWindowItemView) {
                    // Both the pressed item and its replacement are translated, and either can
                    // become null if its view has no registered handler.
                    listener.onLongPressEnd(pageIndex, getWindowStructViewHandler(windowItemView), getWindowStructViewHandler(replaceWindowItemView));
                }

                @Override
                public void onReplaceWindowItem(int page, WindowItemView oldItem, WindowItemView newItem) {
                    // The old and new items are mapped separately, so a swap reports the handlers
                    // of both windows.
                    listener.onReplaceWindowItem(page, getWindowStructViewHandler(oldItem), getWindowStructViewHandler(newItem));
                }

                @Override
                public void onSnapToScreenEnd(int lastPageIndex, int pageIndex, WindowItemView windowItemView, WINDOW_MODE_ENUM currWindowMode, int screenCount) {
                    // The snapped-to window arrives as its handler, while the page indices, mode
                    // and screen count are forwarded as they are.
                    listener.onSnapToScreenEnd(lastPageIndex, pageIndex, getWindowStructViewHandler(windowItemView), currWindowMode, screenCount);
                }
            });
        }
    }

    @Override
    public void setOnWindowItemAddChannelListener(OnWindowViewHandlerCallback.OnWindowBtnClickListener listener) {
        // The listener is not stored here. It is pushed only to handlers already in the list, so
        // this must be called after initSubViewHandler, and a handler added afterwards does not
        // receive it.
        for (IWindowStructViewHandler handler : mWindowStructViewHandlersAllList) {
            handler.setOnWindowItemAddChannelListener(listener);
        }
    }

    @Override
    public void setOnWindowItemEnlargeListener(final OnWindowViewHandlerCallback.OnEnlargeListener listener) {

        if (listener == null) {
            // null removes the adapter's enlarge listener. Otherwise both enlarge events are
            // forwarded with the item view replaced by its handler.
            mWindowGroupAdapter.setOnWindowItemEnlargeListener(null);
        } else {
            mWindowGroupAdapter.setOnWindowItemEnlargeListener(new WindowItemEnlargeTouch.OnEnlargeListener() {

                @Override
                public void onChangeEnlarge(WindowItemView windowStruct, RectF startRectF, RectF endRectF, float scaleSize) {
                    // The start and end rectangles and the scale are passed through as the adapter
                    // supplies them.
                    listener.onChangeEnlarge(getWindowStructViewHandler(windowStruct), startRectF, endRectF, scaleSize);
                }

                @Override
                public void onClosedEnlarge(WindowItemView windowStruct) {
                    listener.onClosedEnlarge(getWindowStructViewHandler(windowStruct));
                }
            });
        }
    }

    @Override
    public void setOnWindowItemRefreshWindowListener(OnWindowViewHandlerCallback.OnWindowBtnClickListener listener) {
        // Like the add-channel broadcast, this reaches only the handlers registered so far and
        // keeps no copy for later ones.
        for (IWindowStructViewHandler handler : mWindowStructViewHandlersAllList) {
            handler.setOnWindowItemRefreshWindowListener(listener);
        }
    }

    @Override
    public void setShowScreenMaxPage(final int showScreenMaxPage) {
        // The change is posted to mHandler, so it takes effect after this method returns. It runs
        // in posting order with the other posted setters, and a getter called right away may still
        // read the old value.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mWindowGroupAdapter.setShowScreenMaxPage(showScreenMaxPage);
            }
        });
    }

    @Override
    public void setShowWindowMaxCount(final int showWindowItemMaxCount) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The new maximum is applied only when the posted Runnable runs, not when this
                // method is called.
                mWindowGroupAdapter.setShowWindowMaxCount(showWindowItemMaxCount);
            }
        });
    }

    @Override
    public void setWindowScreenMode(@NonNull final WINDOW_MODE_ENUM windowScreenMode) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Posting also runs the mode switch after this call returns, in order with any
                // page or count changes posted before it.
                mWindowGroupAdapter.setWindowMode(windowScreenMode);
            }
        });
    }

    @Override
    public void snapToScreenPage(final int page) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Page snapping goes to the root view, not to the adapter, and is also deferred
                // through mHandler.
                mRootView.snapToScreen(page);
            }
        });
    }
}
