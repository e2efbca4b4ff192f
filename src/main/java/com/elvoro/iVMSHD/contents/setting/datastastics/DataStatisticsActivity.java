/*
 * Shows mobile traffic figures and lets the user clear them. updateFlowData reads today's, this
 * month's and the history byte counts from the TrafficStats singleton into four fields. Each
 * caller then passes those fields to the view handler with setTrafficData: onCreate does this
 * once, and the clear flow does it again after reset. The fields are state shared between
 * updateFlowData and both callers, so they must be refreshed before every setTrafficData call or
 * the screen shows stale numbers.
 */
package com.elvoro.iVMSHD.contents.setting.datastastics;

import android.content.DialogInterface;
import android.os.Bundle;

import com.elvoro.iVMSHD.R;
import com.elvoro.iVMSHD.app.base.BaseBroadcastActivity;
import com.elvoro.module.business.stats.TrafficStats;
import com.elvoro.view.common.dialog.widget.CustomDialog;
import com.elvoro.view.contents.image.activity.Callback;
import com.elvoro.view.contents.setting.dataStatistics.DataStatisticsViewHandler;
import com.elvoro.view.contents.setting.dataStatistics.IDataStatisticsViewHandler;

public class DataStatisticsActivity extends BaseBroadcastActivity<IDataStatisticsViewHandler> {

    private String mMobileTodayFlowStr;
    private String mMobileMonthFlowStr;
    private String mMobileHistoryFlowStr;
    /**
     * This is the raw history byte count, the same value that is formatted into
     * mMobileHistoryFlowStr, passed unformatted alongside the strings.
     */
    private long mMobileTotalFlow;

    @Override
    protected void initDefaultData() {
    }

    @Override
    protected void initListener() {
        mViewHandler.setOnGoBackClickListener(new Callback.OnGoBackClickListener() {
            @Override
            public void goBack() {
                finish();
            }
        });
        mViewHandler.setOnClearDataListener(new IDataStatisticsViewHandler.OnClearDataListener() {
            @Override
            public void onClearData() {
                // Clearing asks first; only the Confirm button resets the counters, and Cancel is
                // given no listener.
                CustomDialog.Builder builder = new CustomDialog.Builder(DataStatisticsActivity.this);

                builder.setTitle(getResources().getString(R.string.kPrompt));
                builder.setMessage(getResources().getString(R.string.kCleanTrafficData) + "?");
                builder.setPositiveButton(R.string.kConfirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The reset comes before updateFlowData so that the re-read picks up the
                        // cleared counters.
                        TrafficStats.getInstance().reset();
                        //更新流量活动
                        updateFlowData();
                        mViewHandler.setTrafficData(mMobileTotalFlow, mMobileTodayFlowStr, mMobileMonthFlowStr,
                                mMobileHistoryFlowStr);
                    }
                });
                builder.setNegativeButton(R.string.kCancel, null);
                builder.create();
                builder.show();
            }
        });

    }

    @Override
    protected void initPresenter(Bundle savedInstanceState) {
    }

    @Override
    protected IDataStatisticsViewHandler newViewHandler() {
        return new DataStatisticsViewHandler();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateFlowData();
        mViewHandler.setTrafficData(mMobileTotalFlow, mMobileTodayFlowStr, mMobileMonthFlowStr, mMobileHistoryFlowStr);
    }

    private void updateFlowData() {
        // rolloverIfNeeded runs before any getter, so all three reads see the counters after that
        // step rather than a mix of before and after.
        TrafficStats.getInstance().rolloverIfNeeded();
        TrafficStats trafficStats = TrafficStats.getInstance();
        mMobileTodayFlowStr = trafficStats.formatSize(trafficStats.getDailyBytes());
        mMobileMonthFlowStr = trafficStats.formatSize(trafficStats.getMonthBytes());
        mMobileHistoryFlowStr = trafficStats.formatSize(trafficStats.getHistoryBytes());
        mMobileTotalFlow = trafficStats.getHistoryBytes();
    }
}
