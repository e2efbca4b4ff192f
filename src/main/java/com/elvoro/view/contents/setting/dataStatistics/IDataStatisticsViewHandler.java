/*
 * Declares what the traffic statistics screen exposes to its owner: listener setters for going
 * back and clearing data, plus one call that fills in the traffic figures.
 */
package com.elvoro.view.contents.setting.dataStatistics;

import com.elvoro.core.base.view.IBaseActivityViewHandler;
import com.elvoro.view.contents.image.activity.Callback;

/**
 *
 *  Description : 流量
 */
public interface IDataStatisticsViewHandler extends IBaseActivityViewHandler {

    /**
     * 返回列表
     * @param listener
     */
    void setOnGoBackClickListener(Callback.OnGoBackClickListener listener);

    /**
     * 流量设置界面清除流量数据
     * @param listener
     */
    void setOnClearDataListener(OnClearDataListener listener);

    /**
     * 清除流量数据监听
     */
    interface OnClearDataListener {
        /**
         * Carries no arguments, so the receiver works out on its own what to clear.
         */
        void onClearData();
    }
    /**
     * 设置今日流量、本月流量和历史流量
     */
    void setTrafficData(long unClearDatas, String todayDataString, String monthDataString, String historyDataString);
}
