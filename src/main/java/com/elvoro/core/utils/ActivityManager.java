/*
 * Declares the contract for tracking BaseActivity screens: implementations register and drop them
 * by instance or by class, look one up by class, report the current one, and close either all of
 * them or all but the current one.
 */
package com.elvoro.core.utils;

import com.elvoro.core.base.presenter.BaseActivity;

/**
 * 此类用于管理所有进入完全启动的界面生命周期的指定基类的activity
 */
public interface ActivityManager {
    /**
     * 关闭所有activity 退出应用
     */
    public void  AppExit();
    public void  removeLastActivity();
    /**
     * 添加Activity管理
     */
    public void  addActivity(BaseActivity ac);

    /**
     * 移除指定的Activtiy
     * @param ac
     */
    public void  removeActivity(BaseActivity ac);

    public boolean containsActivity(BaseActivity ac);

    /**
     * 移除指定的Activtiy
     * @param cls
     */
    public void  removeActivity(Class<? extends BaseActivity> cls);

    public BaseActivity getActivity(Class<? extends BaseActivity> cls);
    /**
     * 关闭所有打开的activity 只保持当前
     */
    public void finishAllActivity();
    public BaseActivity currentActivity();

}
