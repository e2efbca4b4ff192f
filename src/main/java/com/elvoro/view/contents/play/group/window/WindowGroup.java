/*
 * Lays out a paged grid of camera cells and turns touches into cell drags, page swipes, pinch zoom
 * and double-click mode changes. The cells are WindowItemView objects, and each one's serial fixes
 * its screen, row and column under the current window mode. onMeasure and onLayout place pages
 * side by side horizontally, and scrolling by page times width shows one page at a time.
 * onTouchEvent runs every event through a small mode machine held in mClickMode, and the mode is
 * reset to NORMAL on up or cancel. Window mode, current page, focused and drop-target cells, the
 * cell lists and the listeners live in the shared WindowGroupAdapter, which this class reads and
 * updates.
 */
package com.elvoro.view.contents.play.group.window;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.elvoro.core.utils.AppUtils;
import com.elvoro.view.R;

import java.util.List;

/**
 * Children are expected to be WindowItemView cells created by initAdapter. A cell with serial s
 * sits on screen s / (row*column), so horizontal scroll decides which page is visible.
 */
public class WindowGroup extends ViewGroup {

    private static final String TAG = "WindowGroup";
    /**
     * In portrait, cell height is the integer cell width times this ratio. For example, width 1080
     * with 2 columns gives 540 * 0.923 = 498.42, truncated to 498.
     */
    public static final float ASPECT_RATIO = 0.923f;//摄像小高宽比
    /**
     * Colours come from XML attributes with ARGB defaults and are handed to cells through the
     * package-private getters below.
     */
    private int mSelectedColor;
    private int mReplaceColor;
    /**
     * Layout resource ids for the camera content and the overlay. Each is 0 when its attribute is
     * absent, and initAdapter builds no cells when both are 0.
     */
    private int mLayoutWinId;
    private int mLayoutOsdId;
    /**
     * Total number of cells built, 16 when the attribute is absent. It also sizes the adapter in
     * initViews, so it must be read before that call.
     */
    private int mMaxCount;

    private Scroller mScroller;
    /**
     * Gesture mode for the current touch stream. onTouchEvent sets it back to NORMAL only after
     * every handler has seen the UP or CANCEL.
     */
    private TouchMode mClickMode = TouchMode.NORMAL;
    /**
     * Holds the state shared with cells and callers: mode, page, focus, lists and listeners.
     */
    private final WindowGroupAdapter mWindowGroupAdapter = new WindowGroupAdapter(this);

    private final WindowItemEnlargeTouch mWindowItemEnlargeTouch = new WindowItemEnlargeTouch();
    private final WindowItemOthersTouch mWindowItemOthersTouch = new WindowItemOthersTouch();
    /**
     * Milliseconds between down time and event time after which a still finger counts as a long
     * press in isLongPressed.
     */
    private static final long LONG_PRESSED_TIME = 300;//移动或长按的判断阈值
    /**
     * Raw pixel distance, not density-scaled, that a horizontal move must reach before page
     * scrolling starts in isCanMove(int).
     */
    private static final int TOUCH_SLOP = 40;
    /**
     * Net horizontal travel in pixels beyond which snapToDestination moves one page instead of
     * bouncing back.
     */
    private static final int SWITCH_PAGE_SLOP = 100;
    /**
     * Latches stay true for the rest of a gesture once the slop is passed, and are cleared on
     * ACTION_DOWN.
     */
    private boolean mIsLandscapeCanMove = false;//Landscape 横屏移动
    private boolean mIsPortraitCanMove = false;//Portrait 纵屏移动
    /**
     * View-relative x last used by a page scroll step. mSwitchDownX keeps the x at ACTION_DOWN, so
     * the two give the total swipe travel.
     */
    private float mLastLeftRightX;
    private float mSwitchDownX;
    /**
     * Raw screen coordinates at down. During a long-press drag they are reset after each move
     * step, so later deltas are incremental.
     */
    private float mLastDownRawX;
    private float mLastDownRawY;
    /**
     * Uptime of the last edge-flip check, or -1 when no drag is near an edge.
     */
    private long mLastSwitchEdgeScreenTimeMillis = -1;
    private static final int SWITCH_EDGE_SCREEN_TIME_MILLIS = 300;//边缘滑动过滤
    /**
     * Group bounds from the last onLayout in parent coordinates, with top and bottom narrowed in
     * portrait.
     */
    private final RectF mRectF = new RectF();
    /**
     * Scroller duration in milliseconds for animated page snaps.
     */
    private static final int SCROLL_SCREEN_TIME = 200;
    private static final boolean IS_OPEN_MOVE_ON_ENLARGE = true;


    public WindowGroup(Context context) {
        this(context, null);
    }

    public WindowGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    /**
     * initAttrs must run before initViews because the adapter is sized from mMaxCount. Cells are
     * not created here; the framework calls onFinishInflate only for XML inflation, so an instance
     * built in code has no cells until initAdapter runs.
     */
    public WindowGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //初始化属性
        initAttrs(context, attrs);
        //初始化View，定义一个Scroller，方便滑动
        initViews(context);
        initScreenSize(context);


    }

    /**
     * Rebuilds every cell from scratch. It empties the view and both adapter lists, then creates
     * mMaxCount cells with serials 0 to mMaxCount-1, placed under the adapter's current mode.
     */
    void initAdapter() {
        removeAllViews();
        // Both lists are emptied before refilling, so a second call does not leave duplicate cells
        // or a list size that differs from the child count checked in onLayout.
        getWindowStructAllList().clear();
        getWindowStructList().clear();

        WINDOW_MODE_ENUM windowModeEnum = mWindowGroupAdapter.getWindowMode();
        if (mLayoutWinId > 0 || mLayoutOsdId > 0) {

            for (int i = 0; i < mMaxCount; i++) {
                WindowItemView windowItemView = new WindowItemView(this);
                windowItemView.setOrientation(LinearLayout.VERTICAL);
                windowItemView.setPadding(2.0F, 2.0F, 2.0F, 2.0F);
                // The serial is the cell's slot index, and onLayout derives screen, row and column
                // from it on every pass.
                windowItemView.setWindowSerial(i);
                //计算 item 的位置
                calcWindowItem(windowModeEnum, windowItemView, i);
                //获取View Camera
                if (mLayoutWinId > 0) {
                    // The camera layout fills the vertical cell with weight 1.
                    windowItemView.addView(LayoutInflater.from(getContext()).inflate(mLayoutWinId, null), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
                }
                //获取View OSD
                if (mLayoutOsdId > 0) {
                    // Passing the cell as root attaches the overlay directly to the cell after the
                    // camera view.
                    LayoutInflater.from(getContext()).inflate(mLayoutOsdId, windowItemView);
                }
                //添加子View
                addView(windowItemView);
                //保存集合
                getWindowStructAllList().add(windowItemView);
                // Every new cell goes into both lists: the full list keeps every cell, and the
                // other is refilled by onLayout with only the non-GONE cells.
                getWindowStructList().add(windowItemView);
            }
        }

    }

    private void initScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        int min = Math.min(screenWidth, screenHeight);
    }

    private void initViews(Context context) {
        mScroller = new Scroller(context);
        //初始化
        mWindowGroupAdapter.init(mMaxCount);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.play_win_group_view);
        mLayoutWinId = typedArray.getResourceId(R.styleable.play_win_group_view_item_win_layout, 0);
        mLayoutOsdId = typedArray.getResourceId(R.styleable.play_win_group_view_item_osd_layout, 0);
        mMaxCount = typedArray.getInteger(R.styleable.play_win_group_view_item_max_count, 16);
        mSelectedColor = typedArray.getColor(R.styleable.play_win_group_view_item_selected_color, 0xffffff00);
        mReplaceColor = typedArray.getColor(R.styleable.play_win_group_view_item_replaced_color, 0xff00ff00);
        typedArray.recycle();
    }

    /**
     * 计算 item
     *
     * @param windowModeEnum item 显示模式
     * @param windowItemView 当前 item
     * @param index          索引
     */
    private void calcWindowItem(WINDOW_MODE_ENUM windowModeEnum, WindowItemView windowItemView, int index) {
        // Slot within the page is index mod cells-per-page, then divided by the column count. With
        // a 2x2 mode and index 6: 6 % 4 = 2, so row is 2 / 2 = 1, column is 6 % 2 = 0, and screen
        // is 6 / 4 = 1.
        int row = index % (windowModeEnum.row * windowModeEnum.column) / windowModeEnum.column;
        int column = index % windowModeEnum.column;
        int screenIndex = index / (windowModeEnum.row * windowModeEnum.column);
        windowItemView.setRowIndex(row);
        windowItemView.setColumnIndex(column);
        windowItemView.setScreenIndex(screenIndex);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        //init first page
        initAdapter();
    }

    /**
     * Drives the animation started by snapToScreen. Each frame scrolls to the Scroller's current x
     * and posts another invalidate until computeScrollOffset reports the animation done.
     */
    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    /**
     * Sizes cells from the laid-out bounds, places every visible cell by serial across
     * horizontally adjacent pages, and stores the group bounds.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        WINDOW_MODE_ENUM windowModeEnum = mWindowGroupAdapter.getWindowMode();

        //判断横竖屏
        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        //竖屏的时候--高没充满，需要重新计算位置
        if (isPortrait) {
            // Portrait centres a band of row cells of aspect-scaled height. With 2x2 at width 1080
            // and a height of 1500, the band is 498 * 2 = 996, so space = 252 and rh becomes 996.
            int newHeight = (int) (getMeasuredWidth() / windowModeEnum.column * ASPECT_RATIO) * windowModeEnum.row;
            int space = (b - t - newHeight) / 2;
            t += space;
            b -= space;
        }
        int rw = r - l;
        int rh = b - t;
        // Integer division, so leftover pixels at the right and bottom are not given to any cell.
        final int perRowWidth = rw / windowModeEnum.column;
        final int perRowHeight = rh / windowModeEnum.row;
        mWindowGroupAdapter.setWindowItemWidth(perRowWidth);
        mWindowGroupAdapter.setWindowItemHeight(perRowHeight);
        final int childCount = getChildCount();
        //要重新初始化childView
        if (childCount != getWindowStructAllList().size()) {
            AppUtils.log().e(TAG, "zzzzzzzzzz  [危险警告] 不可能进来  sssss getWindowStructAllList().size(): " + getWindowStructAllList().size());
            getWindowStructAllList().clear();
            for (int i = 0; i < childCount; i++) {
                View childAt = getChildAt(i);
                if (childAt instanceof WindowItemView) {
                    //order
                    WindowItemView windowItemView = (WindowItemView) childAt;
                    windowItemView.setWindowSerial(i);
                    calcWindowItem(windowModeEnum, windowItemView, i);
                    //左边距
                    int v1 = l + (windowItemView.getScreenIndex() * rw) + windowItemView.getColumnIndex() * perRowWidth;
                    //顶边距
                    int v2 = t + windowItemView.getRowIndex() * perRowHeight;
                    // Positions set here use parent offsets and are overwritten by the loop below,
                    // which lays out every non-GONE cell again.
                    windowItemView.layout(v1, v2, v1 + perRowWidth, v2 + perRowHeight);
                    //save
                    getWindowStructAllList().add(windowItemView);
                }
            }
        }
        //按照新顺序初始化View
        getWindowStructList().clear();
        // GONE cells are skipped and left out of the visible list, so dragging, page selection and
        // mode changes ignore them.
        for (WindowItemView windowItemView : getWindowStructAllList()) {
            if (windowItemView.getVisibility() == GONE) {//过滤被删除的
                continue;
            }
            calcWindowItem(windowModeEnum, windowItemView, windowItemView.getWindowSerial());


            //左边距
            int v1 = (windowItemView.getScreenIndex() * rw) + windowItemView.getColumnIndex() * perRowWidth;
            //顶边距
            int v2 = t - getTop() + (windowItemView.getRowIndex() * perRowHeight);

            //element left, top, right and bottom
            windowItemView.layout(v1, v2, v1 + perRowWidth, v2 + perRowHeight);
            //坐标轴switchEdgeScreen时，最后一项项目应适应该区域
            windowItemView.setRectF(windowItemView.getColumnIndex() * perRowWidth, v2, (windowItemView.getColumnIndex() * perRowWidth) + perRowWidth, v2 + perRowHeight);
            getWindowStructList().add(windowItemView);
        }
        // Callers of getRectF see these parent-coordinate bounds, refreshed on every layout pass.
        mRectF.top = t;
        mRectF.left = l;
        mRectF.right = r;
        mRectF.bottom = b;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);

        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Reports group size to the adapter and measures every child at one cell's size, keeping
        // the parent's measure modes.
        WINDOW_MODE_ENUM windowModeEnum = mWindowGroupAdapter.getWindowMode();
        //判断横竖屏
        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        //竖屏的时候--高没充满，需要重新计算位置
        int newHeight = height;
        if (isPortrait) {
            // Same grid height formula as onLayout. After the two lines below, newHeight equals
            // this grid height.
            newHeight = (int) (width / windowModeEnum.column * ASPECT_RATIO) * windowModeEnum.row;
            newHeight = height - newHeight;
            newHeight = height - newHeight;
        }
        mWindowGroupAdapter.setWindowGroupWidth(width);
        mWindowGroupAdapter.setWindowGroupHeight(newHeight);
        final int perRowWidth = width / windowModeEnum.column;
        final int perRowHeight = newHeight / windowModeEnum.row;
        //size
        measureChildren(MeasureSpec.makeMeasureSpec(perRowWidth, widthMode),
                MeasureSpec.makeMeasureSpec(perRowHeight, heightMode));
        //set size
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        // Keeps scroll aligned to the adapter's page whenever size or mode changes, because each
        // page is exactly one width wide.
        scrollTo(mWindowGroupAdapter.getCurrentPage() * width, 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Order matters: pinch handling runs first, then drag detection, then page swipe or edge flip,
     * then the mode reset. Each stage reads the mode the earlier stages may have changed within
     * the same event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the event unconsumed, so it goes back to the parent.
        if (!mWindowGroupAdapter.isTouchEnable()) {
            Log.d(TAG, "mWindowGroupAdapter---  dispatchTouchEvent!!" + event.getPointerCount());
            return false;
        }
        //判断触摸点是否在子View的范围内
        if (!isPointerInSpace((int) event.getRawX(), (int) event.getRawY()) && event.getAction() == MotionEvent.ACTION_DOWN) {
            return false;
        }

        // Pinch takes over when a second finger is down or the focused cell is already enlarged.
        // It can only start from NORMAL, so a running drag, swipe or double-click blocks it until
        // UP.
        if ((event.getPointerCount() > 1 || (getCurrentWindowItem() != null && getCurrentWindowItem().isOpenEnlarge()))
                && (mClickMode == TouchMode.NORMAL || mClickMode == TouchMode.ENLARGE)) {
            //两次触摸--第一次不会进来。
            mClickMode = TouchMode.ENLARGE;
            enlarge(event);
        }
        // Drag detection runs in NORMAL, LONG and ENLARGE but not after a horizontal swipe has
        // started or a double-click has changed the mode.
        if (getCurrentWindowItem() != null && mClickMode != TouchMode.LANDSCAPE && mClickMode != TouchMode.DOUBLE_CLICK) {
            if (mClickMode == TouchMode.ENLARGE) {
            }

            upDownMoveWindow(event);
        }
        // Page swiping needs no pinch, drag or double-click in progress, an unenlarged focused
        // cell and the adapter's scroll permission. Otherwise only a long-press drag gets edge
        // page flips.
        if (mClickMode != TouchMode.ENLARGE && mClickMode != TouchMode.LONG && mClickMode != TouchMode.DOUBLE_CLICK && getCurrentWindowItem() != null && !getCurrentWindowItem().isOpenEnlarge()) {
            if (mWindowGroupAdapter.getIsAllowScroller()) {
                switchScreen(event);
            }
        } else {
            //预览
            if (mClickMode == TouchMode.LONG && mClickMode != TouchMode.DOUBLE_CLICK) {
                switchEdgeScreen(event);
            }
        }
        if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction()) {
            //最后状态变更为点击模式
            mClickMode = TouchMode.NORMAL;
        }
        // Consumes every event that gets this far so the rest of the gesture keeps arriving here.
        return true;
    }

    /* -------------------------------------------------------------------------------------------- */


    /**
     * 获取当前窗口
     *
     * @return 当前窗口实体
     */
    private WindowItemView getCurrentWindowItem() {
        return mWindowGroupAdapter.getCurrentWindowItem();
    }

    private WindowItemView getReplaceWindowItem() {
        return mWindowGroupAdapter.getReplaceWindowItem();
    }

    private List<WindowItemView> getWindowStructAllList() {
        return mWindowGroupAdapter.getWindowItemStructAllList();
    }

    private List<WindowItemView> getWindowStructList() {
        return mWindowGroupAdapter.getWindowItemStructList();
    }

    private int getScreenCount() {
        return mWindowGroupAdapter.getScreenCount();
    }


    /**
     * Returns the live field, so callers see it change on every layout.
     */
    public RectF getRectF() {
        return mRectF;
    }

    int getSelectedColor() {
        return mSelectedColor;
    }

    int getReplaceColor() {
        return mReplaceColor;
    }

    TouchMode getClickMode() {
        return mClickMode;
    }

    WindowItemEnlargeTouch getWindowItemEnlargeTouch() {
        return mWindowItemEnlargeTouch;
    }

    /*
     * ------------*********-----------------触摸模式-----------*********--------
     *
     * */
    enum TouchMode {
        /**
         * 常态
         */
        NORMAL,
        /**
         * 长按
         */
        LONG,
        /**
         * 横向移动
         */
        LANDSCAPE,
        /**
         * 放大
         */
        ENLARGE,
        /**
         * 双击
         */
        DOUBLE_CLICK
    }

    /**
     * 刷新窗口模式
     */
    void setWindowMode(WINDOW_MODE_ENUM windowModeEnum) {
        // Recomputes slots only for visible cells. onLayout recomputes them again from the
        // adapter's mode, so the adapter must already hold windowModeEnum.
        for (WindowItemView windowItemView : getWindowStructList()) {
            calcWindowItem(windowModeEnum, windowItemView, windowItemView.getWindowSerial());
        }
        requestLayout();
    }

    /**
     * Both touch helpers are updated on every call. Adapter focus, selection flags and the
     * last-focused cell change only when the cell differs. The single-click listener is called
     * every time, even for the same cell or null.
     */
    public void setCurrentWindowItem(WindowItemView windowItemView) {
        // 最新获取的焦点
        mWindowItemEnlargeTouch.setCurrentWindowItem(windowItemView);//设置焦点
        mWindowItemOthersTouch.setCurrentWindowItem(windowItemView);//设置焦点
        if (windowItemView != getCurrentWindowItem()) {
            //焦点发生改变
            mWindowGroupAdapter.setLastContainer(getCurrentWindowItem());//上次储存
            mWindowGroupAdapter.setCurrentWindowItem(windowItemView);//重新赋值
            if (windowItemView != null) {
                //刷新选中状态
                for (WindowItemView itemView : getWindowStructAllList()) {
                    if (itemView != windowItemView) {
                        itemView.setViewSelected(false);
                    }
                }
                //将获取焦点的View置于前边框显示
                windowItemView.bringToFront();
                windowItemView.setViewSelected(true);
            }
        }

        // CallBack current Selected Window
        WindowCallback.OnSingleClickListener onCurrentSelectedWindowListener = mWindowGroupAdapter.getOnCurrentSelectedWindowListener();
        if (onCurrentSelectedWindowListener != null) {
            onCurrentSelectedWindowListener.onWindowSingleClick(windowItemView);
        }
    }

    /**
     * 获取adapter
     *
     * @return 窗口适配器
     */
    public WindowGroupAdapter getWindowGroupAdapter() {
        return mWindowGroupAdapter;
    }

    /**
     * Expects a focused cell. Enlarge mode is switched on once, when both the cell and the adapter
     * allow it, and after that every event of the gesture is forwarded to the enlarge helper.
     */
    private void enlarge(MotionEvent event) {
        if (getCurrentWindowItem().isOpenEnlargeEnable()) {
            if (!mWindowItemEnlargeTouch.isOpenEnlarge() && isCanOpenEnlarge()) {
                mWindowItemEnlargeTouch.setOpenEnlarge(true);
            }
            if (mWindowItemEnlargeTouch.isOpenEnlarge()) {
                mWindowItemEnlargeTouch.onTouchEvent(event);
            }
        }
    }

    /*
     * ============================长按后移动View==============================
     * */
    private void upDownMoveWindow(MotionEvent ev) {
        // Raw screen coordinates are used so deltas stay valid while the cell itself is being
        // moved under the finger.
        final float currX = ev.getRawX();
        final float currY = ev.getRawY();
        // getAction() is compared unmasked, so secondary pointer down and up events fall into
        // default.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mLastDownRawX = currX;
                mLastDownRawY = currY;
                mIsPortraitCanMove = false;
            }
            break;
            case MotionEvent.ACTION_MOVE:
                //如果在放大的时候，还在移动的话，不处理
                final float v = currX - mLastDownRawX;
                final float v2 = currY - mLastDownRawY;
                // The move latch is not set while pinching, which keeps a pinch from turning into
                // a drag.
                if (mClickMode != TouchMode.ENLARGE && !mIsPortraitCanMove) {
                    mIsPortraitCanMove = isCanMove(v, v2);
                }
                //判断是否进行操作
                //不是放大的时候才会执行上下移动的逻辑
                if (mIsPortraitCanMove && Math.abs(v) < Math.abs(v2)
                        && mClickMode == TouchMode.NORMAL && ev.getPointerCount() <= 1) {
                    //长按了
                    WindowCallback.OnViewGroupTouchEventListener
                            onViewGroupTouchEventListener = mWindowGroupAdapter.getOnViewGroupTouchEventListener();
                    if (onViewGroupTouchEventListener != null) {
                        onViewGroupTouchEventListener.onLongPress(getCurrentWindowItem());
                    }
                    mClickMode = TouchMode.LONG;
                    if (getCurrentWindowItem() != null) {
                        mWindowGroupAdapter.animatorScale(getCurrentWindowItem(), true);
                    }
                }
                //移动上下 判断是否进行操作
                if (TouchMode.LONG != mClickMode
                        && isLongPressed(v, v2, ev.getDownTime(), ev.getEventTime())
                        && ev.getPointerCount() <= 1) {
                    WindowCallback.OnViewGroupTouchEventListener
                            onViewGroupTouchEventListener = mWindowGroupAdapter.getOnViewGroupTouchEventListener();
                    if (onViewGroupTouchEventListener != null) {
                        onViewGroupTouchEventListener.onLongPress(getCurrentWindowItem());
                    }
                    mClickMode = TouchMode.LONG;
                    if (getCurrentWindowItem() != null) {
                        mWindowGroupAdapter.animatorScale(getCurrentWindowItem(), true);
                    }
                }
                if (mClickMode == TouchMode.LONG) {
                    // Moves the cell by the delta, then marks the cell under its new centre as the
                    // drop target and reports it to the listener.
                    int[] centerPoint = move(getCurrentWindowItem(), (int) v, (int) v2);
                    WindowItemView newReplaceWindowItem = getReplaceWindowItem(getCurrentWindowItem(), centerPoint);
                    mWindowGroupAdapter.setReplaceWindowItem(newReplaceWindowItem);
                    WindowCallback.OnViewGroupTouchEventListener
                            onViewGroupTouchEventListener = mWindowGroupAdapter.getOnViewGroupTouchEventListener();
                    if (onViewGroupTouchEventListener != null) {
                        onViewGroupTouchEventListener.onReplaceWindowItem(mWindowGroupAdapter.getCurrentPage(), getCurrentWindowItem(), newReplaceWindowItem);
                    }
                    // Rebasing makes the next delta incremental, because move() offsets from the
                    // cell's current bounds.
                    mLastDownRawX = currX;
                    mLastDownRawY = currY;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // On release of a drag, slots are swapped with the drop target, the listener gets
                // the final pair, and the cell's scale animation is reversed.
                if (mClickMode == TouchMode.LONG) {
                    recoverChildView(getCurrentWindowItem(), getReplaceWindowItem());
                    WindowCallback.OnViewGroupTouchEventListener
                            onViewGroupTouchEventListener = mWindowGroupAdapter.getOnViewGroupTouchEventListener();
                    if (onViewGroupTouchEventListener != null) {
                        onViewGroupTouchEventListener.onLongPressEnd(mWindowGroupAdapter.getCurrentPage(), getCurrentWindowItem(), getReplaceWindowItem());
                    }
                    if (getCurrentWindowItem() != null) {
                        mWindowGroupAdapter.animatorScale(getCurrentWindowItem(), false);
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * @param x1 dx
     * @param y1 dy
     * @return True if the touch moving.
     */
    private boolean isCanMove(float x1, float y1) {
        // Density-scaled threshold of 5dp, for example 15 pixels at density 3. Passing it on
        // either axis counts as moving.
        float scaledTouchSlop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        return Math.abs(x1) > scaledTouchSlop || Math.abs(y1) > scaledTouchSlop;
    }

    /**
     * @param x1
     * @param y1
     * @param downTime
     * @param currTime
     * @return True 长按时间截
     */
    private boolean isLongPressed(float x1, float y1, long downTime, long currTime) {
        // True only when the finger has stayed within the 5dp slop and at least LONG_PRESSED_TIME
        // has passed since down.
        return !isCanMove(x1, y1) && currTime - downTime >= LONG_PRESSED_TIME;
    }

    /**
     * 长按触发浮动后，长按释放时，移动的View 恢复真是位置
     *
     * @param windowStruct    长按窗口实体
     * @param replaceWinStruct 释放窗口实体
     */
    private void recoverChildView(WindowItemView windowStruct,
                                  WindowItemView replaceWinStruct) {
        // Swapping serials is what moves the cells, because onLayout recomputes screen, row and
        // column from the serial. Without a target nothing is swapped.
        if (windowStruct != null && replaceWinStruct != null) {
            int screenIndexTemp = windowStruct.getScreenIndex();
            int columnIndexTemp = windowStruct.getColumnIndex();
            int rowIndexTemp = windowStruct.getRowIndex();
            int windowSerialTemp = windowStruct.getWindowSerial();

            windowStruct.setScreenIndex(replaceWinStruct.getScreenIndex());
            windowStruct.setColumnIndex(replaceWinStruct.getColumnIndex());
            windowStruct.setRowIndex(replaceWinStruct.getRowIndex());
            windowStruct.setWindowSerial(replaceWinStruct.getWindowSerial());

            replaceWinStruct.setScreenIndex(screenIndexTemp);
            replaceWinStruct.setColumnIndex(columnIndexTemp);
            replaceWinStruct.setRowIndex(rowIndexTemp);
            replaceWinStruct.setWindowSerial(windowSerialTemp);
            replaceWinStruct.setViewReplaced(false);
        }
        // Requested even without a target, so a dragged cell with no target goes back to its own
        // slot on the next layout.
        requestLayout();
    }

    /**
     * 长按移动View
     *
     * @param windowStruct 触摸移动窗口
     * @param x1           窗口移动x距离
     * @param y1           窗口移动y距离
     * @return int[] 移动后窗口中心坐标（x,y）
     */
    private int[] move(WindowItemView windowStruct, int x1, int y1) {
        // Shifts the cell's bounds directly and returns its centre in this view's coordinates,
        // page offset included. With left 1080, width 540 and x1 = 30, the bounds become 1110 to
        // 1650 and the centre x is 1380.
        if (windowStruct == null) {
            throw new NullPointerException("windowStruct is null...  空指针了...");
        }
        int newL = windowStruct.getLeft() + x1;
        int newR = newL + windowStruct.getWidth();
        int newT = windowStruct.getTop() + y1;
        int newB = newT + windowStruct.getHeight();
        windowStruct.layout(newL, newT, newR, newB);
        windowStruct.invalidate();
        return new int[]{(newL + newR) / 2, (newT + newB) / 2};
    }

    /**
     * Clears the replaced flag on every visible cell, then flags a cell on the same screen whose
     * open bounds contain the centre. If more than one matches, the last in list order wins. The
     * result is null when none does.
     */
    private WindowItemView getReplaceWindowItem(WindowItemView currentWindowItemView, int[] centerPoint) {
        WindowItemView replaceWinStruct = null;
        if (currentWindowItemView != null) {
            for (WindowItemView windowItemStruct : getWindowStructList()) {
                windowItemStruct.setViewReplaced(false);
                if (windowItemStruct != currentWindowItemView
                        && windowItemStruct.getScreenIndex() == currentWindowItemView.getScreenIndex()
                        && centerPoint[0] > windowItemStruct.getLeft() && centerPoint[0] < windowItemStruct.getRight()
                        && centerPoint[1] > windowItemStruct.getTop() && centerPoint[1] < windowItemStruct.getBottom())
                {
                    windowItemStruct.setViewReplaced(true);
                    replaceWinStruct = windowItemStruct;
                }
            }
        }
        return replaceWinStruct;
    }

    /*
     * ---------------------------Fixed Screen-----------------------------------
     */
    private void switchScreen(MotionEvent ev) {
        // Uses view-relative x, unlike the drag code, because only the scroll delta matters here.
        final float currX = ev.getX();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // A new touch stops any running snap animation so manual scrolling starts from the
                // current position.
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mLastLeftRightX = currX;
                mSwitchDownX = currX;
                mIsLandscapeCanMove = false;
            }
            break;
            // Releasing always settles on a page boundary.
            case MotionEvent.ACTION_UP: {
                snapToDestination();
                return;
            }
            case MotionEvent.ACTION_MOVE: {

                // deltaX is positive when the finger moves left, so scrollBy moves toward the next
                // page.
                int deltaX = (int) (mLastLeftRightX - currX);
                if (!mIsLandscapeCanMove) {
                    mIsLandscapeCanMove = isCanMove(deltaX);
                }
                if (mIsLandscapeCanMove) {
                    // Changing to LANDSCAPE stops drag detection and pinch for the rest of the
                    // gesture.
                    if (TouchMode.NORMAL == mClickMode) {
                        mClickMode = TouchMode.LANDSCAPE;
                    }
                    // Before the latch sets, mLastLeftRightX stays at the down x, so the first
                    // scroll step includes the whole slop distance.
                    mLastLeftRightX = currX;
                    scrollBy(deltaX, 0);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Picks the target page from the total swipe and clamps it to the page count. A move past the
     * slop toward the left goes forward one page: down at 800 and last at 600 gives 200 > 100.
     */
    private void snapToDestination() {
        final int screenWidth = getWidth();
        if (screenWidth > 0) {
            int currentPage = mWindowGroupAdapter.getCurrentPage();// old window Index
            int whichScreen = mWindowGroupAdapter.getCurrentPage();
            //上一个窗口和此次窗口的差值超过了一定的阈值
            if (Math.abs(mLastLeftRightX - mSwitchDownX) > SWITCH_PAGE_SLOP) {
                if (mLastLeftRightX > mSwitchDownX) {
                    whichScreen = whichScreen > 0 ? --whichScreen : whichScreen;
                } else {
                    whichScreen = whichScreen < getScreenCount() - 1 ? ++whichScreen : whichScreen;
                }
            }
            // snapToScreen returns true whenever scroll differs from the target. A bounce-back to
            // the same page therefore also reselects the first cell and fires the callback, with
            // old and new page equal.
            if (snapToScreen(whichScreen, true)) {
                selectedCurrFirstWindow();//重置焦点
                postInvalidate();
                WindowCallback.OnViewGroupTouchEventListener onViewGroupTouchEventListener = mWindowGroupAdapter.getOnViewGroupTouchEventListener();
                if (onViewGroupTouchEventListener != null) {
                    onViewGroupTouchEventListener.onSnapToScreenEnd(currentPage, whichScreen, getCurrentWindowItem(), mWindowGroupAdapter.getWindowMode(), getScreenCount());
                }
            }
        }
    }


    private boolean snapToScreen(int whichScreen, boolean isScroll) {
        // Clamping with zero screens gives min(w, -1) = -1 and then max(0, -1) = 0.
        whichScreen = Math.max(0, Math.min(whichScreen, getScreenCount() - 1));
        final boolean changingScreens = getScrollX() != (whichScreen * getWidth());
        if (changingScreens) {
            final int newX = whichScreen * getWidth();
            final int delta = newX - getScrollX();
            // A zero duration is used for instant jumps, and computeScroll still applies the final
            // position.
            mScroller.startScroll(getScrollX(), 0, delta, 0,
                    isScroll ? SCROLL_SCREEN_TIME : 0);
            mWindowGroupAdapter.setCurrentPage(whichScreen);//界面缓存-->上一次浏览的界面
        }
        // When scroll already matches the target, nothing starts and the adapter's page is not
        // written.
        return changingScreens;
    }


    /*-----------------------switchEdgeScreen--------------------------*/
    private void switchEdgeScreen(MotionEvent ev) {
        // Runs after upDownMoveWindow in the same event. That call has already rebased
        // mLastDownRawX, so v is only the movement since that rebase.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            int whichScreen = mWindowGroupAdapter.getCurrentPage();// old window Index
            final int scaledEdgeSlop = mWindowGroupAdapter.getScaledEdgeSlop();
            final int screenEdgeSlop = mWindowGroupAdapter.getDeleteEdgeSlop();
            final float currX = ev.getRawX();
            final float currY = ev.getRawY();
            final float v = currX - mLastDownRawX;

            //长按切换--大约300--左右移动时间
            long currentThreadTimeMillis = SystemClock.uptimeMillis();
            // At most one edge page flip happens per SWITCH_EDGE_SCREEN_TIME_MILLIS of elapsed
            // time. This keeps a finger resting at the edge from flipping through every page.
            if (currentThreadTimeMillis - mLastSwitchEdgeScreenTimeMillis > SWITCH_EDGE_SCREEN_TIME_MILLIS) {
                //dispatch event to view
                if (currX < getWidth() && currX > (getWidth() - scaledEdgeSlop)) {
                    if (whichScreen < getScreenCount() - 1) {
                        whichScreen++;
                        snapToScreen(whichScreen, true);
                        // After a page flip the dragged cell is shifted by one width so it stays
                        // under the finger on the new page.
                        move(getCurrentWindowItem(), getWidth() + (int) v, 0);
                    }
                } else if (currX < scaledEdgeSlop && currX > 0) {
                    if (whichScreen > 0) {  // 向左滑动
                        whichScreen--;
                        snapToScreen(whichScreen, true);
                        move(getCurrentWindowItem(), -getWidth() + (int) v, 0);
                    }
                }
                // The check time is stamped whether or not a flip happened, so edge checks run at
                // most once per throttle window.
                mLastSwitchEdgeScreenTimeMillis = SystemClock.uptimeMillis();
            } else {
                if (mLastSwitchEdgeScreenTimeMillis < 0) {
                    mLastSwitchEdgeScreenTimeMillis = SystemClock.uptimeMillis();
                }
            }
            // Edge listeners are called on every MOVE with the page-relative centre. The side
            // bands use the scaled edge slop and the top band uses the delete slop. Null arguments
            // clear an edge that is no longer reached.
            int[] centerPoint = getCenterPoint(getCurrentWindowItem());
            if (centerPoint[0] > (getWidth() - scaledEdgeSlop)) {
                WindowCallback.OnWindowItemScreenEdgeListener onWindowItemScreenEdgeListener = mWindowGroupAdapter.getOnWindowItemScreenEdgeListener();
                if (onWindowItemScreenEdgeListener != null) {
                    onWindowItemScreenEdgeListener.onRight(getCurrentWindowItem());
                }
            } else if (centerPoint[0] < scaledEdgeSlop) {
                WindowCallback.OnWindowItemScreenEdgeListener onWindowItemScreenEdgeListener = mWindowGroupAdapter.getOnWindowItemScreenEdgeListener();
                if (onWindowItemScreenEdgeListener != null) {
                    onWindowItemScreenEdgeListener.onLeft(getCurrentWindowItem());
                }
            } else {
                WindowCallback.OnWindowItemScreenEdgeListener onWindowItemScreenEdgeListener = mWindowGroupAdapter.getOnWindowItemScreenEdgeListener();
                if (onWindowItemScreenEdgeListener != null) {
                    onWindowItemScreenEdgeListener.onLeft(null);
                    onWindowItemScreenEdgeListener.onRight(null);
                }
            }
            if (centerPoint[1] < screenEdgeSlop) {
                WindowCallback.OnWindowItemScreenEdgeListener onWindowItemScreenEdgeListener = mWindowGroupAdapter.getOnWindowItemScreenEdgeListener();
                if (onWindowItemScreenEdgeListener != null) {
                    onWindowItemScreenEdgeListener.onTop(getCurrentWindowItem());
                }
            } else {
                WindowCallback.OnWindowItemScreenEdgeListener onWindowItemScreenEdgeListener = mWindowGroupAdapter.getOnWindowItemScreenEdgeListener();
                if (onWindowItemScreenEdgeListener != null) {
                    onWindowItemScreenEdgeListener.onTop(null);
                }
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Resetting to -1 makes the first check of the next drag run at once. onFinish still
            // sees LONG because the mode is reset later in onTouchEvent.
            mLastSwitchEdgeScreenTimeMillis = -1;
            WindowCallback.OnWindowItemScreenEdgeListener onWindowItemScreenEdgeListener = mWindowGroupAdapter.getOnWindowItemScreenEdgeListener();
            if (onWindowItemScreenEdgeListener != null) {
                if (TouchMode.LONG == mClickMode) {
                    onWindowItemScreenEdgeListener.onFinish(getCurrentWindowItem());
                }
            }
        }
    }

    /**
     * @param windowStruct
     * @return 负责切换界面的  中心点
     */
    private int[] getCenterPoint(WindowItemView windowStruct) {
        if (windowStruct == null) {
            throw new NullPointerException("windowStruct is null...  空指针了...");
        }
        // Subtracts the cell's page offset so the centre is relative to the visible page. With
        // left 1110, screen 1 and width 1080, newL becomes 30.
        int newL = windowStruct.getLeft() - (windowStruct.getScreenIndex() * getWidth());
        int newR = newL + windowStruct.getWidth();
        int newT = windowStruct.getTop();
        int newB = newT + windowStruct.getHeight();
        return new int[]{(newL + newR) / 2, (newT + newB) / 2};
    }


    /**
     * True only when the point lies strictly inside the focused cell's on-window bounds. The
     * caller passes raw screen coordinates.
     */
    private boolean isPointerInSpace(int x, int y) {
        WindowItemView currentWindowItem = getCurrentWindowItem();
        int[] location = new int[2];
        currentWindowItem.getLocationInWindow(location);
        int w = currentWindowItem.getWidth();
        int h = currentWindowItem.getHeight();
        if (x > location[0] && x < location[0] + w && y > location[1] && y < (h + location[1])) {
            return true;
        }
        return false;

    }

    /**
     * @param x1 横向移动距离
     * @return True 横向滚动
     */
    private boolean isCanMove(int x1) {
        // Needs at least TOUCH_SLOP pixels, and blocks scrolling past either end. With three pages
        // at width 1080 and scrollX 2160, a positive x1 fails because 2160 is not below 2160.
        return Math.abs(x1) >= TOUCH_SLOP && (getScrollX() > 0 || x1 >= 0) && (getScrollX() < (getScreenCount() - 1) * getWidth() || x1 <= 0);
    }

    /* ---------------------------双击放大or放大后双击缩小---------------------------*/

    /**
     * 双击放大or放大后双击缩小
     *
     * @param currentWindowItem
     */
    void doubleClick(WindowItemView currentWindowItem) {
        // Both the adapter-wide switch and the cell's own flag must allow double-click.
        if (!mWindowGroupAdapter.getAllDoubleClickEnable()) {
            return;
        }
        if (!currentWindowItem.isDoubleClickEnable()) {
            return;
        }
        // An unenlarged cell toggles between the single-cell mode and the previous mode. An
        // enlarged cell is zoomed back out instead.
        if (!currentWindowItem.isOpenEnlarge()) {
            WINDOW_MODE_ENUM currentWindowMode = mWindowGroupAdapter.getWindowMode();
            WINDOW_MODE_ENUM lastWindowMode = mWindowGroupAdapter.getLastWindowMode();
            int index;
            if (WINDOW_MODE_ENUM.WINDOW_MODE_ONE != currentWindowMode) {
                lastWindowMode = WINDOW_MODE_ENUM.WINDOW_MODE_ONE;
                // In single-cell mode each page holds one cell, so the new page is the cell's
                // linear slot. Page 1 of 2x2 at row 1, column 0 gives 4 + 2 + 0 = 6.
                index = mWindowGroupAdapter.getCurrentPage() * currentWindowMode.row * currentWindowMode.column
                        + getCurrentWindowItem().getRowIndex() * currentWindowMode.column + getCurrentWindowItem().getColumnIndex();
                mWindowGroupAdapter.setWindowMode(lastWindowMode);
            } else {
                // Coming back from single-cell mode, the page becomes the index of the multi-cell
                // page that holds the current cell: page 6 with a 2x2 mode gives 6 / 4 = 1.
                index = mWindowGroupAdapter.getCurrentPage() / (lastWindowMode.row * lastWindowMode.column);
                mWindowGroupAdapter.setWindowMode(lastWindowMode);
            }
            mWindowGroupAdapter.setCurrentPage(index);
            WindowCallback.OnViewGroupTouchEventListener
                    onViewGroupTouchEventListener = mWindowGroupAdapter.getOnViewGroupTouchEventListener();
            if (onViewGroupTouchEventListener != null) {
                onViewGroupTouchEventListener.onDoubleClick(index, getCurrentWindowItem(), currentWindowMode, lastWindowMode);
            }
            // Jumps without animation to the page just stored.
            snapToScreen(mWindowGroupAdapter.getCurrentPage(), false);//剪切到指定屏幕 异步
            // DOUBLE_CLICK blocks drag, swipe and pinch until the gesture ends.
            mClickMode = TouchMode.DOUBLE_CLICK;
        } else {
            mWindowItemEnlargeTouch.setOpenEnlarge(false);//双击
        }
    }

    public void selectedCurrFirstWindow() {
        WINDOW_MODE_ENUM currentWindowMode = mWindowGroupAdapter.getWindowMode();
        // First serial on the current page is page times cells per page, for example 2 * 9 = 18 in
        // a 3x3 mode. Focus does not change if no visible cell has that serial.
        int firstPres = mWindowGroupAdapter.getCurrentPage() * currentWindowMode.row * currentWindowMode.column;
        for (WindowItemView windowItemStruct : getWindowStructList()) {
            if (windowItemStruct.getWindowSerial() == firstPres) {
                setCurrentWindowItem(windowItemStruct);
                break;
            }
        }
    }

    /**
     * Public jump without animation. Focus moves to the page's first cell only when the scroll
     * position actually changed.
     */
    public boolean snapToScreen(int whichScreen) {
        boolean changingScreens = snapToScreen(whichScreen, false);
        if (changingScreens) {
            selectedCurrFirstWindow();//重置焦点
        }
        return changingScreens;
    }

    private boolean isCanOpenEnlarge() {
        return mWindowGroupAdapter.isCanOpenEnlarge();
    }


}
