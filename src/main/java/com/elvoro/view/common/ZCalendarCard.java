/*
 * A custom Android view that draws a one-month calendar: a title row with the year-month text
 * between two arrow chevrons, a row of weekday names, and a 6×7 grid of day cells. mCalendar holds
 * the displayed month, and fillDate rebuilds the reused mCells and mWeeks from it. Each cell gets
 * a State that Cell.drawSelf turns into colors and an optional circle, and update pairs each
 * refill with a redraw. Taps on a day or an arrow, and horizontal swipes over the grid, change the
 * selection or the month through measureClickCell, lastMonth and nextMonth; vertical swipes are
 * only reported to the listener. mClickCell is shared by fillDate and the touch code and records
 * the selected date together with the state its cell had before selection; construction must run
 * initAttrs, init and initDate in that order, and all drawing and hit geometry depends on sizes
 * computed in onSizeChanged.
 */
package com.elvoro.view.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewConfiguration;

import com.elvoro.view.R;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 说明： 自定义日历类
 */
public class ZCalendarCard extends View {

    /**
     * Direction the finger travelled in a swipe, passed to onTouchUpAndDown; RIGHT means a
     * positive x movement, which also pages back one month.
     */
    public enum ORIENTATION {
        LEFT, RIGHT, UP, DOWN
    }

    private static final int TOTAL_COL = 7;//列
    /**
     * Six rows give 42 positions, and the latest a month can end is position 8 + 31 - 1 = 38
     * (first day moved to the second row), so every month fits.
     */
    private static final int TOTAL_ROW = 6;//行
    /**
     * Formats the title as year and month; drawDate, drawArrow and the title hit test all measure
     * this text, so its width also decides where the arrows sit.
     */
    private static final SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM",
            Locale.getDefault());
    private Paint mTextPaint;//普通文本画笔
    private Paint mWeekTextPaint;//周文本画笔
    private Paint mYearTextPaint;//年份画笔
    private Paint mLinePaint;//线画笔
    private Paint mCirclePaint;//圆画笔

    /**
     * Reused for every month: fillDate creates each Cell once and afterwards only resets its date
     * and state.
     */
    private Cell[][] mCells = new Cell[TOTAL_ROW][TOTAL_COL];//单元格
    private Week[] mWeeks = new Week[TOTAL_COL];

    /**
     * A detached copy of the selected cell that keeps the state the grid cell had before it became
     * SELECT_DAY, so that state can be restored when another day is chosen; its row and column
     * point back into mCells.
     */
    private Cell mClickCell;//被选中的日期
    /**
     * Recorded on ACTION_DOWN; the hit tests on ACTION_UP use this down position, and the up
     * position only supplies the movement distance.
     */
    private float mDownX;//按下的X坐标
    private float mDownY;//按下的Y坐标
    /**
     * Width and height of one square day cell, a seventh of the view width; set in onSizeChanged,
     * so it is 0 until the first layout.
     */
    private int mCellSpace;//单元格间距
    private int mWeekSpace;//周的宽度
    private int mWeekSpaceHeight;//周的间隔高度
    /**
     * Height of the title row, three quarters of a cell; the day grid starts at mYearMonthSpace +
     * mWeekSpaceHeight.
     */
    private int mYearMonthSpace;//年、月行高度

    private Calendar mCalendar;//日历类

    /**
     * Movement below this on both axes counts as a tap; swipes need more than twice this distance.
     */
    private int mTouchSlop;//最小距离

    private int mViewWidth;
    private int mViewHeight;

    private int mSelectedCircleColor = Color.RED;//被选中的圆背景颜色
    private int mSelectedTextColor = Color.WHITE;//被选中文字颜色
    private int mCurrYearMonthColor = Color.BLACK;//当前年月颜色
    private int mWeekTextColor = Color.BLACK;//周颜色
    private int mTodayTextColor = Color.RED;//今天的日期文字颜色
    private int mTodayCircleColor = Color.TRANSPARENT;//今天外圈颜色
    /**
     * While this is transparent, days of neighbouring months are invisible and fillDate does not
     * move a Sunday-starting month down a row; initAttrs always overwrites it, with gray when the
     * attribute is absent.
     */
    private int mPastNextMonthDayTextColor = Color.TRANSPARENT;//过去的日期或下个月文字颜色
    private int mCurrDayTextColor = Color.BLACK;//当前月日期颜色
    private int mUnReachDayTextColor = Color.GRAY;//未到达的日期颜色
    private int mLineColor = Color.GRAY;//线颜色

    private OnSelectedDateChangeListener mOnSelectedDateChangeListener;//选中日期改变监听类

    private List<String> mWeeksData;//周文字List

    public ZCalendarCard(Context context) {
        this(context, null);
    }

    public ZCalendarCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initAttrs must come first because init copies the colors into the paints, and initDate fills
     * the grid that the first onDraw walks.
     */
    public ZCalendarCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
        init(context);
        initDate();
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // Colors missing from XML fall back to the defaults given below; the TypedArray is
        // recycled once every value has been read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.ZCalendarCardPicker);

        mSelectedCircleColor = typedArray.getColor(
                R.styleable.ZCalendarCardPicker_calendar_card_selected_circle_color, Color.RED);
        mSelectedTextColor = typedArray.getColor(
                R.styleable.ZCalendarCardPicker_calendar_card_selected_text_color, Color.WHITE);
        mCurrYearMonthColor = typedArray.getColor(
                R.styleable.ZCalendarCardPicker_calendar_card_year_month_title_color, Color.BLACK);
        mWeekTextColor = typedArray.getColor(
                R.styleable.ZCalendarCardPicker_calendar_card_week_text_color, Color.BLACK);
        mTodayTextColor = typedArray.getColor(
                R.styleable.ZCalendarCardPicker_calendar_card_today_text_color, Color.RED);
        mTodayCircleColor = typedArray.getColor(
                R.styleable.ZCalendarCardPicker_calendar_card_today_circle_color, Color.TRANSPARENT);
        mPastNextMonthDayTextColor = typedArray.getColor(
                R.styleable.ZCalendarCardPicker_calendar_card_past_next_day_text_color, Color.GRAY);
        mCurrDayTextColor = typedArray.getColor(
                R.styleable.ZCalendarCardPicker_calendar_card_curr_month_text_color, Color.BLACK);
        mUnReachDayTextColor = typedArray.getColor(
                R.styleable.ZCalendarCardPicker_calendar_card_unreach_day_text_color, Color.GRAY);
        mLineColor = typedArray.getColor(
                R.styleable.ZCalendarCardPicker_calendar_card_line_color, Color.GRAY);

        typedArray.recycle();
    }

    private void init(Context context) {
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);//建立一个画笔
        mWeekTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);//建立一个画笔
        mYearTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);//建立一个画笔
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);//建立一个画笔
        // The line paint gets its color only here; the circle paint is recolored for each cell in
        // Cell.drawSelf.
        mLinePaint.setColor(mLineColor);//设置画笔颜色

        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);//建立一个画笔
        mCirclePaint.setStyle(Paint.Style.FILL);//设置为填充
        mCirclePaint.setColor(mSelectedCircleColor);//设置画笔颜色

        mTouchSlop = ViewConfiguration.get(context)
                .getScaledTouchSlop();//获取滑动最短距离
        // Week.drawSelf indexes these labels by column 0..6, so the first entry heads column 0,
        // where fillDate puts days whose DAY_OF_WEEK is Sunday.
        mWeeksData = Arrays.asList(getResources().getStringArray(
                R.array.WheelArrayWeek));
    }

    /**
     * Decides the colors and circle in Cell.drawSelf; SELECT_DAY temporarily replaces a cell's
     * real state while mClickCell keeps the real one.
     */
    private enum State {
        TODAY,//今天
        CURRENT_MONTH_DAY,//当前月显示的天
        PAST_MONTH_DAY,//过去的天
        NEXT_MONTH_DAY,//下个月的天
        UNREACH_DAY,//未来的天
        SELECT_DAY//选中的天
    }

    /**
     * 说明：单元格类
     */
    private class Cell {
        /**
         * One square of the day grid: row and column stay fixed for its position, while date and
         * state are reset on every fillDate.
         */
        private Date date;
        private State state;
        private final int row; // [0,5]
        private final int column; // [0,6]

        private Cell(Date date, State state, int row, int column) {
            this.date = date;
            this.state = state;
            this.row = row;
            this.column = column;
        }

        /**
         * 绘制单元格
         *
         * @param canvas
         */
        private void drawSelf(Canvas canvas) {
            // All cells share mTextPaint and mCirclePaint, so each branch sets the colors again.
            // The circle is centred in the cell below the two header rows with radius a third of a
            // cell: cell 100, title 75, weekday row 66, column 2, row 1 gives centre (250, 291)
            // and radius 33.
            switch (state) {
                case TODAY:
                    mTextPaint.setColor(mTodayTextColor);//设置画笔颜色
                    mCirclePaint.setColor(mTodayCircleColor);
                    canvas.drawCircle((float) (mCellSpace * (column + 0.5)),
                            (float) ((row + 0.5) * mCellSpace) + mWeekSpaceHeight
                                    + mYearMonthSpace, mCellSpace / 3, mCirclePaint);
                    break;
                case CURRENT_MONTH_DAY:
                    mTextPaint.setColor(mCurrDayTextColor);//设置画笔颜色
                    break;
                case PAST_MONTH_DAY:
                case NEXT_MONTH_DAY:
                    mTextPaint.setColor(mPastNextMonthDayTextColor);//设置画笔颜色
                    break;
                case UNREACH_DAY:
                    mTextPaint.setColor(mUnReachDayTextColor);//设置画笔颜色
                    break;
                case SELECT_DAY:
                    mTextPaint.setColor(mSelectedTextColor);//设置画笔颜色
                    mCirclePaint.setColor(mSelectedCircleColor);//设置画笔颜色
                    canvas.drawCircle((float) (mCellSpace * (column + 0.5)),
                            (float) ((row + 0.5) * mCellSpace) + mWeekSpaceHeight
                                    + mYearMonthSpace, mCellSpace / 3, mCirclePaint);
                    break;
                default:
                    break;
            }

            // Date.getDate gives the day of the month, so only the number is drawn, with no mark
            // for the month it belongs to.
            String content = date.getDate() + "";
            // x centres the text; y puts the baseline at 70% of the row, less half the width of
            // the first digit, used as an approximation of half the glyph height.
            canvas.drawText(content,
                    (float) ((column + 0.5) * mCellSpace - mTextPaint.measureText(content) / 2),
                    (float) ((row + 0.7) * mCellSpace - mTextPaint.measureText(content, 0, 1) / 2)
                            + mWeekSpaceHeight + mYearMonthSpace, mTextPaint);
        }

        private void set(Date date, State state) {
            this.date = date;
            this.state = state;
        }
    }

    /**
     * 说明：周类
     */
    private class Week {
        /**
         * One weekday heading; row is always 0, so its y depends only on the header heights.
         */
        private int column;
        private final int row;

        private Week(int column) {
            this.column = column;
            row = 0;
        }

        /**
         * 绘制周
         *
         * @param canvas
         */
        private void drawSelf(Canvas canvas) {
            mWeekTextPaint.setColor(mWeekTextColor);//设置画笔颜色
            String content = column + "";
            // Without labels the column number is drawn instead; with labels, get(column) needs at
            // least seven entries.
            if (mWeeksData != null && mWeeksData.size() > 0) {
                content = mWeeksData.get(column);//显示多语言的星期几
            }
            // Same centring as the cells, using the width of "Z" as an approximate text height,
            // placed below the title row.
            canvas.drawText(content,
                    (float) ((column + 0.5) * mWeekSpace - mWeekTextPaint.measureText(content) / 2),
                    (float) ((row + 0.7) * mWeekSpaceHeight
                            - mWeekTextPaint.measureText("Z") / 2)
                            + mYearMonthSpace, mWeekTextPaint);
        }

        private void set(int column) {
            this.column = column;
        }
    }

    /**
     * The callback returns false for every message, so Handler falls through to its own
     * handleMessage.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });

    /**
     * 初始化日期
     */
    private void initDate() {
        // Time is zeroed so that every cell date built from this calendar falls at midnight, which
        // lets the Date.equals checks in fillDate and measureClickCell match the selected date.
        mCalendar = Calendar.getInstance();//建立一个日历类
        mCalendar.setTime(new Date(System
                .currentTimeMillis()));//获取系统当前时间
        mCalendar.set(Calendar.HOUR_OF_DAY, 0);//时
        mCalendar.set(Calendar.MINUTE, 0);//分
        mCalendar.set(Calendar.SECOND, 0);//秒
        mCalendar.set(Calendar.MILLISECOND, 0);//毫秒
        update();//更新UI
    }

    /**
     * 更新UI
     */
    private void update() {
        // fillDate must finish before the redraw; postInvalidate only schedules onDraw and may
        // also be called off the UI thread.
        fillDate();
        postInvalidate();
    }

    //Utils
    public int getViewHeight(int width) {
        // Same formula as onMeasure: six cell rows plus half a cell plus one cell, where a cell is
        // width / 7 in integer division; a width of 700 gives 600 + 50 + 100 = 750.
        return (width / 7) * 6 + (width / 7) / 2 + width / 7;
    }

    /**
     * 获取当前实例月的天数
     *
     * @return
     */
    private int getCurrentMonthDay() {
        // Starting from the 1st, rolling DATE back by one wraps to the last day of the same month
        // without changing the month, so this returns the length of today's month, e.g. 30 for a
        // 30-day month.
        Calendar a = Calendar.getInstance();//建立一个日历类
        a.set(Calendar.DATE, 1);//请设定日期为1号
        a.roll(Calendar.DATE, -1);//回滚到本月最后一天
        int maxDate = a.get(Calendar.DATE);//获取当前月的天数
        return maxDate;
    }

    /**
     * 获取指定月份（从1开始）的天数，按当前年份计算
     *
     * @return
     */
    private int getMonthDay(int month) {
        // month is 1-based, so setting it as the 0-based MONTH selects the following month, and
        // one day before that month's 1st is the last day of the wanted month in the current year;
        // month 2 gives March 1st minus a day, the end of February. fillDate passes getMonth() +
        // 2, the month after the displayed one.
        Calendar a = Calendar.getInstance();//建立一个日历类
        a.set(Calendar.MONTH, month);//请设定月份为month
        a.set(Calendar.DATE, 1);//请设定日期为1号
        a.add(Calendar.DATE, -1);//上个月日期
        return a.get(Calendar.DATE);//获取上个月的天数
    }

    /**
     * 返回指定年月的天数
     *
     * @param localYear  年
     * @param localMonth 月
     * @return
     */
    private int getDaysByYearMonth(int localYear, int localMonth) {
        // localMonth is 1-based. fillDate passes 0 for the month before January, which becomes
        // MONTH -1; the lenient calendar resolves that to December of the previous year and the
        // roll returns 31.
        Calendar a = Calendar.getInstance();
        a.set(Calendar.YEAR, localYear);
        a.set(Calendar.MONTH, localMonth - 1);
        a.set(Calendar.DATE, 1);
        a.roll(Calendar.DATE, -1);
        return a.get(Calendar.DATE);
    }

    /**
     * 根据日期获得星期几
     *
     * @param datetime
     * @return
     */
    private String getDayOfWeekByDate(String datetime) {
        // Stays "-1" if parsing fails; otherwise it becomes the short weekday name in the default
        // locale.
        String dayOfweek = "-1";
        try {
            SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd",
                    Locale.getDefault());//建立一个日期类
            Date myDate = myFormatter.parse(datetime);//获取指定日期
            SimpleDateFormat formatter = new SimpleDateFormat("E", Locale.getDefault());//输出日期
            dayOfweek = formatter.format(myDate);//输出某一个日期

        } catch (Exception e) {
            System.out.println("错误!");
        }
        return dayOfweek;
    }

    /**
     * 判断传入参数是否为当前系统日期
     *
     * @param calendar
     * @return
     */
    private boolean isCurrentDayOfMonth(Calendar calendar) {
        // Compares only day, month and year through the Date getters, so the time of day does not
        // matter.
        Date date = calendar.getTime();
        Calendar systemCalendar = Calendar.getInstance();
        systemCalendar.setTime(new Date(System
                .currentTimeMillis()));//获取系统当前时间
        Date systemDate = systemCalendar.getTime();
        return date.getDate() == systemDate.getDate() && date.getMonth() == systemDate.getMonth()
                && date.getYear() == systemDate.getYear();
    }

    /**
     * 判断传入参数是否为当前月
     *
     * @param calendar
     * @return
     */
    private boolean isCurrentMonth(Calendar calendar) {
        // True when the displayed month is the system's month and year; fillDate then marks today
        // and the days after it.
        Date date = calendar.getTime();
        Calendar systemCalendar = Calendar.getInstance();
        Date systemDate = systemCalendar.getTime();
        return date.getMonth() == systemDate.getMonth() && date.getYear() == systemDate.getYear();
    }

    private boolean isCurrentMonth(Date date) {
        Calendar systemCalendar = Calendar.getInstance();
        Date systemDate = systemCalendar.getTime();
        return date.getMonth() == systemDate.getMonth() && date.getYear() == systemDate.getYear();
    }

    /**
     * 判断传入参数是否为下个月
     *
     * @param calendar
     * @return
     */
    private boolean isNextMonth(Calendar calendar) {
        Date date = calendar.getTime();
        Calendar systemCalendar = Calendar.getInstance();
        Date systemDate = systemCalendar.getTime();
        // True for any later month, not just the following one: a later month in the same year, or
        // any month of a later year.
        return (date.getMonth() > systemDate.getMonth() && date.getYear() == systemDate.getYear())
                || date.getYear() > systemDate.getYear();
    }

    /**
     * 根据日期获得当前月1号是星期几
     *
     * @param date
     * @return
     */
    private int getWeekDayFromDate(Date date) {
        // Returns Calendar.SUNDAY (1) through SATURDAY (7) for the 1st of the date's month;
        // fillDate uses it directly as the 1-based grid position of the 1st, so Sunday falls in
        // column 0.
        Calendar calendar = Calendar.getInstance();//建立一个日历类
        calendar.setTime(date);//设置日期
        calendar.set(Calendar.DAY_OF_MONTH, 1);//设置日历天数为1号
        return calendar.get(Calendar.DAY_OF_WEEK);//获取当前日期为礼拜几
    }

    /**
     * 日期赋值
     */
    private void fillDate() {

        //获取当前系统的日期
        Calendar systemCalendar = Calendar.getInstance();
        // Today at midnight; only its day of the month is used, compared with the day counter when
        // the displayed month is the current one.
        systemCalendar.setTime(new Date(System
                .currentTimeMillis()));//获取系统当前时间
        systemCalendar.set(Calendar.HOUR_OF_DAY, 0);//时
        systemCalendar.set(Calendar.MINUTE, 0);//分
        systemCalendar.set(Calendar.SECOND, 0);//秒
        systemCalendar.set(Calendar.MILLISECOND, 0);//毫秒

        int systemDay = systemCalendar.getTime().getDate();

        //mCalendar当前日历

        //当前月一共多少天
        int monthDay = getDaysByYearMonth(mCalendar.get(Calendar.YEAR),
                mCalendar.get(Calendar.MONTH) + 1);
        //第一天应该从星期几开始
        int currentMonthDayStartDay = getWeekDayFromDate(mCalendar.getTime());

        //过去一个月
        int lastMonthEndDay = getDaysByYearMonth(mCalendar.get(Calendar.YEAR),
                mCalendar.get(Calendar.MONTH));
        //下个月
        int nextMonthEndDay = getMonthDay(mCalendar.getTime().getMonth() + 2);

        boolean isCurrentMonth = isCurrentMonth(mCalendar);
        boolean isNextMonth = isNextMonth(mCalendar);
        // Counts the displayed month's days as they are placed, from 1 up to monthDay.
        int day = 0;

        for (int j = 0; j < TOTAL_ROW; j++) {//行
            for (int i = 0; i < TOTAL_COL; i++) {//列
                // Runs row by row, so row 1, column 0 is position 8.
                int position = i + j * TOTAL_COL + 1; //[1,42]

                // The weekday headers are set while the first row is filled.
                if (j == 0) {//初始化周
                    if (mWeeks[i] == null) {
                        mWeeks[i] = new Week(i);
                    } else {
                        mWeeks[i].set(i);
                    }
                }

                // When neighbour days are visible and the month starts on Sunday, the 1st moves to
                // position 8 so that a full row of the previous month shows above it. The value is
                // then 8, so this applies once; a 31-day month then fills positions 8..38.
                if (mPastNextMonthDayTextColor != Color.TRANSPARENT &&
                        currentMonthDayStartDay == 1) {
                    currentMonthDayStartDay += 7;
                }

                //当前月份的天
                if (position >= currentMonthDayStartDay && position < currentMonthDayStartDay
                        + monthDay) {
                    // Example: the 1st on a Wednesday (start 4) in a 30-day month puts days 1..30
                    // at positions 4..33, and the day counter equals position - 3.
                    day++;
                    // Copies mCalendar so that only the day changes; CURRENT_MONTH_DAY is the base
                    // state, which the checks below may replace.
                    Calendar a = Calendar.getInstance();
                    a.setTime(mCalendar.getTime());
                    a.set(Calendar.DATE, day);//设置日历中月份的某一天
                    if (mCells[j][i] == null) {
                        mCells[j][i] = new Cell(a.getTime(), State.CURRENT_MONTH_DAY, j, i);
                    } else {
                        mCells[j][i].set(a.getTime(), State.CURRENT_MONTH_DAY);
                    }
                    //日历上今天的背景显示
                    if (isCurrentMonth && day == systemDay) {
                        if (mCells[j][i] == null) {
                            mCells[j][i] = new Cell(a.getTime(), State.TODAY, j, i);
                        } else {
                            mCells[j][i].set(a.getTime(), State.TODAY);
                        }

                        // On the first fill there is no selection yet, so today's cell becomes the
                        // default; the match below then swaps this snapshot for one holding the
                        // cell's real TODAY state.
                        if (mClickCell == null) {
                            mClickCell = new Cell(a.getTime(), State.SELECT_DAY, j, i);
                        }
                    }

                    // day == systemDay and day > systemDay exclude each other, so TODAY is never
                    // replaced. In the current month only later days are unreached, in any later
                    // month every day is, and in earlier months none is.
                    if (isCurrentMonth && day > systemDay) {
                        if (mCells[j][i] == null) {
                            mCells[j][i] = new Cell(a.getTime(), State.UNREACH_DAY, j, i);
                        } else {
                            mCells[j][i].set(a.getTime(), State.UNREACH_DAY);
                        }
                    } else if (!isCurrentMonth && isNextMonth) {
                        if (mCells[j][i] == null) {
                            mCells[j][i] = new Cell(a.getTime(), State.UNREACH_DAY, j, i);
                        } else {
                            mCells[j][i].set(a.getTime(), State.UNREACH_DAY);
                        }
                    }

                    // If this is the selected date, the snapshot is refreshed with this cell's
                    // real state and position, since the selection may come from another month or
                    // from setCurrCalendar, and the cell is then shown as selected. Only
                    // current-month days are matched here, so a selected date in the padding rows
                    // is not highlighted.
                    if (mClickCell != null && mCells[j][i].date.equals(mClickCell.date)) {
                        mClickCell = new Cell(mCells[j][i].date, mCells[j][i].state, mCells[j][i].row,
                                mCells[j][i].column);
                        mCells[j][i].state = State.SELECT_DAY;
                    }
                }
                //补充前一个月的日期
                else if (position < currentMonthDayStartDay) {
                    // The copy is moved back one month, and positions count back from its last
                    // day: position p gets lastMonthEndDay - (start - p - 1), so start 4 with a
                    // 31-day previous month gives 29, 30, 31 at positions 1..3.
                    Calendar a = Calendar.getInstance();
                    a.setTime(mCalendar.getTime());
                    a.add(Calendar.MONTH, -1);
                    a.set(Calendar.DATE, lastMonthEndDay - (currentMonthDayStartDay - position - 1));
                    if (mCells[j][i] == null) {
                        mCells[j][i] = new Cell(a.getTime(), State.PAST_MONTH_DAY, j, i);
                    } else {
                        mCells[j][i].set(a.getTime(), State.PAST_MONTH_DAY);
                    }
                }
                //补充下一个月的日期
                else if (position >= currentMonthDayStartDay + monthDay) {
                    // Positions after the last day count up from 1 as position - start - monthDay
                    // + 1; with start 4 and 30 days, position 34 gives 1 and position 42 gives 9.
                    Calendar a = Calendar.getInstance();
                    a.setTime(mCalendar.getTime());
                    a.add(Calendar.MONTH, 1);
                    a.set(Calendar.DATE, position - currentMonthDayStartDay - monthDay + 1);
                    if (mCells[j][i] == null) {
                        mCells[j][i] = new Cell(a.getTime(), State.NEXT_MONTH_DAY, j, i);
                    } else {
                        mCells[j][i].set(a.getTime(), State.NEXT_MONTH_DAY);
                    }
                }
            }
        }
    }

    /**
     * Draws the top border, title, arrows, weekday row, the separators under the title and under
     * the weekday row, and then the grid, all placed with the sizes from onSizeChanged.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawLine(0, 0, mViewWidth, 0, mLinePaint);

        drawDate(canvas);
        drawArrow(canvas);
        drawWeek(canvas);
        canvas.drawLine(0, mYearMonthSpace, mViewWidth, mYearMonthSpace, mLinePaint);
        canvas.drawLine(0, mWeekSpaceHeight + mYearMonthSpace, mViewWidth,
                mWeekSpaceHeight + mYearMonthSpace, mLinePaint);
        drawDay(canvas);
    }

    /**
     * The height comes from the width alone and the height spec is not used, so cells stay square;
     * a width of 700 measures 750 tall.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        mViewHeight = (width / 7) * 6 + (width / 7) / 2 + width / 7;
        setMeasuredDimension(width, mViewHeight);
    }

    /**
     * For a width of 700: cell 100, weekday row 66, title row 75, text sizes 33, 22 and 37; the
     * drawn content ends at 75 + 66 + 600 = 741 of the measured 750.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWidth = w;
        mViewHeight = h;
        mCellSpace = mViewWidth / TOTAL_COL;
        mWeekSpace = mViewWidth / TOTAL_COL;
        mWeekSpaceHeight = mWeekSpace * 2 / 3;
        mYearMonthSpace = mViewWidth / TOTAL_COL * 3 / 4;
        mTextPaint.setTextSize(mCellSpace / 3);//设置画笔文本大小
        mWeekTextPaint.setTextSize(mWeekSpaceHeight / 3);//设置画笔文本大小
        mYearTextPaint.setTextSize(mYearMonthSpace / 2);//设置画笔文本大小
    }

    private void drawDate(Canvas canvas) {
        mYearTextPaint.setColor(mCurrYearMonthColor);
        // Title is centred horizontally, with the baseline at 80% of the title row less half the
        // width of the first character.
        String date = mFormatter.format(mCalendar.getTime());
        canvas.drawText(date,
                (float) (mViewWidth * 0.5 - mYearTextPaint.measureText(date) / 2),
                (float) (mYearMonthSpace * 0.8 - mYearTextPaint.measureText(date, 0, 1) / 2),
                mYearTextPaint);
    }

    private void drawArrow(Canvas canvas) {
        String date = mFormatter.format(mCalendar.getTime());
        // Draws "<" and ">" with the title paint. The left chevron's open end is at leftTopX, 60%
        // of the way from the left edge to the title text, and its tip is shortLine / 3 further
        // left; the right one mirrors it. A title row of 75 gives shortLine 25 and a vertical span
        // of 25..50. The title hit test in onTouchEvent repeats this geometry, so the two must
        // change together.
        float shortLine = (int) (mYearMonthSpace / 3);
        float leftTopX = (float) ((mViewWidth * 0.5 - mYearTextPaint.measureText(date) / 2) * 0.6);
        float rightTopX = mViewWidth - leftTopX;
        float leftTopY = (float) (mYearMonthSpace * 0.5 - shortLine / 2);
        float middleLeftX = shortLine / 3;
        canvas.drawLine(leftTopX, leftTopY, leftTopX - middleLeftX, leftTopY + shortLine / 2,
                mYearTextPaint);
        canvas.drawLine(leftTopX - middleLeftX, (float) (leftTopY + shortLine / 2), leftTopX,
                (float) (leftTopY + shortLine), mYearTextPaint);
        canvas.drawLine(rightTopX, leftTopY, rightTopX + middleLeftX, leftTopY + shortLine / 2,
                mYearTextPaint);
        canvas.drawLine(rightTopX + middleLeftX, (float) (leftTopY + shortLine / 2), rightTopX,
                (float) (leftTopY + shortLine), mYearTextPaint);
    }

    private void drawWeek(Canvas canvas) {
        // All seven entries exist because the constructor's fillDate creates them.
        for (int i = 0; i < TOTAL_COL; i++) {
            mWeeks[i].drawSelf(canvas);
        }
    }

    private void drawDay(Canvas canvas) {
        // Every cell exists after the first fillDate, since each of the 42 positions falls into
        // exactly one of its three branches.
        for (Cell[] cs : mCells) {
            for (Cell c : cs) {
                c.drawSelf(canvas);
            }
        }
    }

    /**
     * Returns true for every event so the view keeps getting the gesture after ACTION_DOWN. The
     * checks run in order: tap on the grid, tap on the title row, horizontal swipe, vertical
     * swipe; a tap on the weekday row or a movement between the thresholds does nothing.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();//获取当前点击屏幕的X坐标
                mDownY = event.getY();//获取当前点击屏幕的Y坐标
                break;
            case MotionEvent.ACTION_UP:

                float disX = event.getX() - mDownX;
                float disY = event.getY() - mDownY;
                if (Math.abs(disX) < mTouchSlop && Math.abs(disY) < mTouchSlop
                        && mDownY > mWeekSpaceHeight + mYearMonthSpace) {
                    playSoundEffect(SoundEffectConstants.CLICK);
                    // Example: with cell 100 and headers 75 + 66 = 141, a down point at (250, 400)
                    // gives column 2, row 2; taps in the strip below the sixth row give row 6,
                    // which measureClickCell rejects.
                    int col = (int) (mDownX / mCellSpace);
                    int row = (int) ((mDownY - mWeekSpaceHeight - mYearMonthSpace) / mCellSpace);
                    measureClickCell(col, row);
                } else if (Math.abs(disX) < mTouchSlop && Math.abs(disY) < mTouchSlop
                        && mDownY < mYearMonthSpace) {
                    String date = mFormatter.format(mCalendar.getTime());
                    float shortLine = (int) (mYearMonthSpace / 3);
                    float leftTopX = (float) ((mViewWidth * 0.5 - mYearTextPaint.measureText(date) / 2) * 0.6);
                    float rightTopX = mViewWidth - leftTopX;
                    float leftTopY = (float) (mYearMonthSpace * 0.5 - shortLine / 2);
                    // The left hit box reaches two shortLines left of leftTopX and one to the
                    // right, over the arrow's height; with shortLine 25 it spans x from leftTopX -
                    // 50 to leftTopX + 25. The right box mirrors it around rightTopX.
                    if (mDownX > leftTopX - shortLine * 2 && mDownX <= leftTopX + shortLine
                            && mDownY >= leftTopY && mDownY <= leftTopY + shortLine) {
                        playSoundEffect(SoundEffectConstants.CLICK);
                        lastMonth();
                    } else if (mDownX < rightTopX + shortLine * 2
                            && mDownX >= rightTopX - shortLine && mDownY >= leftTopY
                            && mDownY <= leftTopY + shortLine) {
                        playSoundEffect(SoundEffectConstants.CLICK);
                        nextMonth();
                    }
                } else if (Math.abs(disX) > mTouchSlop * 2 && Math.abs(disY) < mTouchSlop * 4
                        && mDownY > mWeekSpaceHeight + mYearMonthSpace) {
                    // Horizontal swipe: x movement over twice the slop with y under four times it.
                    // A swipe to the right pages back and one to the left pages forward, and the
                    // listener hears the direction after the month has changed.
                    if (disX > 0) {
                        playSoundEffect(SoundEffectConstants.CLICK);
                        lastMonth();
                        if (mOnSelectedDateChangeListener != null) {
                            mOnSelectedDateChangeListener.onTouchUpAndDown(ORIENTATION.RIGHT);
                        }
                    } else {
                        playSoundEffect(SoundEffectConstants.CLICK);
                        nextMonth();
                        if (mOnSelectedDateChangeListener != null) {
                            mOnSelectedDateChangeListener.onTouchUpAndDown(ORIENTATION.LEFT);
                        }
                    }
                } else if (Math.abs(disY) > mTouchSlop * 2
                        && mDownY > mWeekSpaceHeight + mYearMonthSpace) {
                    // Reached only when the gesture was not a horizontal swipe; only the direction
                    // is reported, and the month stays the same.
                    if (disY > 0) {
                        if (mOnSelectedDateChangeListener != null) {
                            mOnSelectedDateChangeListener.onTouchUpAndDown(ORIENTATION.DOWN);
                        }
                    } else {
                        if (mOnSelectedDateChangeListener != null) {
                            mOnSelectedDateChangeListener.onTouchUpAndDown(ORIENTATION.UP);
                        }
                    }
                }
                break;
        }
        return true;
    }

    /**
     * 获取当前选中的Cell
     *
     * @param column 列
     * @param row    行
     */
    private void measureClickCell(int column, int row) {
        // Rejects taps past the seventh column or below the sixth row, such as the leftover strip
        // under the grid.
        if (column >= TOTAL_COL || row >= TOTAL_ROW) {
            return;
        }
        Cell cell = mCells[row][column];
        if (cell != null) {
            // Read before the old selection is restored, so tapping the selected cell again gives
            // SELECT_DAY and goes to the default branch, which selects it again.
            State state = cell.state;

            // The previous cell gets its real state back only if that grid slot still holds the
            // selected date; after a month change, or with the position from setCurrCalendar, the
            // slot holds another day and is left alone.
            if (mClickCell != null &&
                    mCells[mClickCell.row][mClickCell.column].date.equals(mClickCell.date)) {
                mCells[mClickCell.row][mClickCell.column].set(mClickCell.date, mClickCell.state);
            }

            // Taken after the restore, so the copy holds the cell's real state even when the
            // tapped cell was already selected.
            mClickCell = new Cell(cell.date, cell.state, cell.row, cell.column);

            switch (state) {
                // A neighbour-month day pages to its month; fillDate then finds the date in the
                // new grid and marks it selected.
                case PAST_MONTH_DAY:
                    lastMonth();
                    break;
                case CURRENT_MONTH_DAY:
                    cell.state = State.SELECT_DAY;
                    postInvalidate();
                    break;
                case NEXT_MONTH_DAY:
                    nextMonth();
                    break;
                default:
                    cell.state = State.SELECT_DAY;
                    postInvalidate();
                    break;
            }

            // Called for every accepted tap, including taps that change the month, with the newly
            // chosen date.
            if (mOnSelectedDateChangeListener != null) {
                mOnSelectedDateChangeListener.onSelectedChange(mClickCell.date);
            }
        }
    }

    /**
     * 上一个月
     */
    private void lastMonth() {
        // Calendar.add keeps the day within the new month's length (the 31st becomes the 30th in a
        // 30-day month) and keeps the midnight time.
        mCalendar.add(Calendar.MONTH, -1);//上一个月
        update();//更新UI
    }

    /**
     * 下一个月
     */
    private void nextMonth() {
        mCalendar.add(Calendar.MONTH, 1);//下个月
        update();//更新UI
    }


    /**
     * onSelectedChange follows a tap on a day; onTouchUpAndDown follows a horizontal or vertical
     * swipe over the grid.
     */
    public interface OnSelectedDateChangeListener {

        void onSelectedChange(Date date);

        void onTouchUpAndDown(ORIENTATION orientation);
    }

    public void setOnSelectedDateChangeListener(OnSelectedDateChangeListener listener) {
        // May be null; every call site checks before calling it.
        mOnSelectedDateChangeListener = listener;
    }

    /**
     * Selects a date without changing the displayed month, so it is highlighted only if it lies in
     * the displayed month and equals a cell's midnight Date exactly. Row 3, column 3 are used only
     * until fillDate finds the date and copies the real position.
     */
    public void setCurrCalendar(Date date) {
        if (mClickCell != null) {
            mClickCell.set(date, State.SELECT_DAY);
        } else {
            mClickCell = new Cell(date, State.SELECT_DAY, 3, 3);
        }
        update();
    }

    /**
     * mClickCell is created by the constructor's fillDate from today's cell and is never set back
     * to null, so this returns the last tapped or set date.
     */
    public Date getCurrentDate() {
        return mClickCell.date;
    }
}
