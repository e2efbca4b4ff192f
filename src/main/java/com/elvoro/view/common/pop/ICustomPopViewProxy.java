package com.elvoro.view.common.pop;

import android.graphics.Point;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.View;

import com.elvoro.view.common.pop.widget.PopView;
import com.elvoro.view.common.pop.widget.PopViewCallback;

/**
 * 自定义弹框实现类
 */
public interface ICustomPopViewProxy {

    /**
     * 关闭隐藏Popover
     */
    void dismiss();

    /**
     * 设置大小
     *
     * @param mOrientation 方向 {@link android.content.res.Configuration#orientation}
     * @return 返回大小设置
     */
    Point getPointSize(final int mOrientation);

    /**
     * 返回的是PopView内部的视图
     *
     * @return 视图
     */
    View getPopView();

    /**
     * 1.0创建一个Popview从LayoutRes的布局
     *
     * @param layoutId 布局id
     */
    void init_1_CreatePop(@LayoutRes final int layoutId);

    /**
     * 1.0创建一个视图，
     *
     * @param itemView 视图
     */
    void init_1_CreatePop(@NonNull final View itemView);

    /**
     * 2.0默认的大小尺寸
     */
    void init_2_DefaultContentSize();

    /**
     * 2.0设置尺寸
     *
     * @param size 内容大小，尺寸（宽和高）
     */
    void init_2_SetContentSize(@NonNull final Point size);

    /**
     * 2.0设置根据动态变化的尺寸
     *
     * @param size 内容大小尺寸回调
     */
    void init_2_SetContentSizeCallback(@NonNull final OnSizeCallback size);

    /**
     * 3.0设置PopoverView代理回调
     *
     * @param callback {@link PopViewCallback}
     */
    void init_3_SetDelegateCallback(final PopViewCallback callback);

    /**
     * 4.0创建PopView视图后的回调函数对它处理
     *
     * @param callback {@link Callback}
     */
    void init_4_SetOnCreatePopViewCallback(final Callback callback);

    /**
     * 5.0 监听横竖屏切换
     *
     * @param listener {@link PopView.OnConfigurationChangedListener}
     */
    void init_5_SetOnConfigurationChangedListener(PopView.OnConfigurationChangedListener listener);

    /**
     * 显示排版
     *
     * @param sourceView 锚点布局，显示在上那个位置
     */
    void show(final View sourceView);

    /**
     * 显示排版
     *
     * @param sourceView 锚点布局，显示在上那个位置
     * @param up_down    显示位置
     */
    void show(final View sourceView, final int up_down);

    /**
     * 显示排版，显示位置
     *
     * @param sourceView      锚点布局，显示在上那个位置
     * @param type            显示位置
     * @param isinitArrowHORI 传给PopView显示时的箭头标志
     */
    void show(final View sourceView, final int type, final boolean isinitArrowHORI);

    /**
     * 内容大小的回调
     */
    interface OnSizeCallback {
        /**
         * 确定子条目的数量
         *
         * @return 返回要确定的数量
         */
        int getCount();

        /**
         * 获取默认的子条目的大小尺寸
         *
         * @return 返回长度和宽度Point。
         */
        Point getItemSize();
    }

    /**
     * 创建PopView回调
     */
    interface Callback {
        /**
         * 创建PopView后去处理
         *
         * @param popView popView
         */
        void callback(final PopView popView);
    }
}
