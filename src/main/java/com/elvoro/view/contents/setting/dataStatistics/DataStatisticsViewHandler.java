/*
 * Drives the traffic statistics screen: it finds the title bar and three traffic text views,
 * builds a title bar sub-handler over that bar, and sets it up with a centred title and only a
 * left go-back icon. The owner pushes ready-made today, month and history strings through
 * setTrafficData and registers listeners. The go-back listener is reached from both the title
 * bar's left button and the hardware back key, while the clear text view forwards taps to the
 * clear-data listener. Both listeners are null-checked at call time, so they can be set after the
 * click handlers are wired.
 */
package com.elvoro.view.contents.setting.dataStatistics;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvoro.core.base.view.BaseActivityViewHandler;
import com.elvoro.view.R;
import com.elvoro.view.contents.image.activity.Callback;
import com.elvoro.view.outInter.enumeration.MENU_ITEM_TYPE;
import com.elvoro.view.title.ITitleBarViewHandler;
import com.elvoro.view.title.TitleBarViewHandler;

public class DataStatisticsViewHandler extends BaseActivityViewHandler<LinearLayout> implements IDataStatisticsViewHandler {

    private RelativeLayout mTitleBar;
    private TitleBarViewHandler mTitleBarViewHandler;
    private TextView mMobileTodayFlowTextView;
    private TextView mMobileMonthFlowTextView;
    private TextView mMobileHistoryFlowTextView;
    private TextView mClearDataTextView;
    private Callback.OnGoBackClickListener mOnGoBackClickListener;
    private IDataStatisticsViewHandler.OnClearDataListener mOnClearDataListener;

    @Override
    public int getResourceId() {
        return R.layout.data_statistics_layout;
    }

    @Override
    protected void initDefaultData() {
        mTitleBarViewHandler.setTitleCenterText(R.string.kTrafficStatistics);
        mTitleBarViewHandler.showLeftIconGoBack();
        mTitleBarViewHandler.setTitleLeftBtnTextShowOrHide(false);
        mTitleBarViewHandler.setTitleRightBtnShowOrHide(false);
        mTitleBarViewHandler.setTitleLeftBtnShowOrHide(true);
    }

    @Override
    protected void initListeners() {

        mTitleBarViewHandler.setOnTitleLeftBtnClickListener(new ITitleBarViewHandler.OnTitleBtnClickListener() {
            @Override
            public void onTitleBtnClick(MENU_ITEM_TYPE menuItem) {
                if (mOnGoBackClickListener != null) {
                    mOnGoBackClickListener.goBack();
                }
            }
        });

        mClearDataTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClearDataListener != null) {
                    mOnClearDataListener.onClearData();
                }
            }
        });
    }

    @Override
    protected void initSubViewHandler() {
        // Depends on initViews having already assigned mTitleBar; initDefaultData and
        // initListeners in turn need mTitleBarViewHandler, so these steps only work in that order.
        mTitleBarViewHandler = createSubViewHandler(TitleBarViewHandler.class, mTitleBar);
    }

    @Override
    protected void initViews() {
        mTitleBar = (RelativeLayout) findViewById(R.id.title_bar);
        mMobileTodayFlowTextView = (TextView) findViewById(R.id.network_today_flow_textview);
        mMobileMonthFlowTextView = (TextView) findViewById(R.id.network_month_flow_textview);
        mMobileHistoryFlowTextView = (TextView) findViewById(R.id.network_history_flow_textview);
        mClearDataTextView = (TextView) findViewById(R.id.clear_data_textview);
    }

    @Override
    public void onBackPressed() {
        // Runs the base back handling first and then notifies the go-back listener, so the owner
        // hears about both the back key and the title bar button through the same callback.
        super.onBackPressed();
        if (mOnGoBackClickListener != null) {
            mOnGoBackClickListener.goBack();
        }
    }

    @Override
    public void setOnClearDataListener(OnClearDataListener listener) {
        this.mOnClearDataListener = listener;
    }

    @Override
    public void setOnGoBackClickListener(Callback.OnGoBackClickListener listener) {
        this.mOnGoBackClickListener = listener;
    }

    @Override
    public void setTrafficData(long unClearDatas, String todayDataString, String monthDataString, String historyDataString) {
        mMobileTodayFlowTextView.setText(todayDataString);
        mMobileMonthFlowTextView.setText(monthDataString);
        mMobileHistoryFlowTextView.setText(historyDataString);
        // Only the count decides whether clearing is offered: 0 disables the clear text view,
        // while any other value, such as 1024 or even a negative number, enables it. The three
        // strings are shown exactly as given.
        if (unClearDatas == 0) {
            mClearDataTextView.setEnabled(false);
        } else {
            mClearDataTextView.setEnabled(true);
        }
    }
}
