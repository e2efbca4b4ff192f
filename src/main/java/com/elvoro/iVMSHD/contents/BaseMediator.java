/*
 * Abstract base declaring the two setup steps each mediator must implement.
 */
package com.elvoro.iVMSHD.contents;

public abstract class BaseMediator {
    /**
     * 初始化数据.必须
     */
    protected abstract void initData();

    /**
     * 设置监听.必须
     */
    protected abstract void setListener();
}
