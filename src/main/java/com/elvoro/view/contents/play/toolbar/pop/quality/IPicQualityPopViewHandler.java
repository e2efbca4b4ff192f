package com.elvoro.view.contents.play.toolbar.pop.quality;

import com.elvoro.core.base.view.IOutBaseUIViewHandler;
import com.elvoro.view.contents.play.toolbar.dialog.IQualityCustomDialogViewHandler;
import com.elvoro.view.contents.play.toolbar.dialog.entity.UIQualityGroupInfo;

import java.util.List;

/**
 * Query: 画面质量弹窗视图操作接口
 */
public interface IPicQualityPopViewHandler extends IOutBaseUIViewHandler {

    /**
     * 更新当前选中的画面质量模式
     *
     * @param mode 当前选中的画面质量模式
     */
    void updatePicQualityMode(QUALITY_MODE mode);

    /**
     * 设置画面质量模式选项是否可用
     *
     * @param mode     当前选中的画面质量模式
     * @param isEnable 是否可用
     */
    void setPicQualityItemEnable(QUALITY_MODE mode, boolean isEnable);

    /**
     * 设置画面质量改变监听器
     *
     * @param listener 监听器
     */
    void setOnChangePicQualityListener(OnChangePicQualityListener listener);

    /**
     * Description: 画面质量改变监听器接口
     */
    interface OnChangePicQualityListener {

        /**
         * Description: 当画面质量改变时触发
         *
         * @param mode 选中的画面质量枚举
         */
        void onChangePicQuality(QUALITY_MODE mode);

    }


    /**
     * 自定义码流弹窗- 添加数据
     *
     * @param data 数据
     */
    void addCustomQualityDialogData(List<UIQualityGroupInfo> data);

    /**
     * 自定义码流弹窗- 通知数据改变
     */
    void notifyCustomQualityDialogDataChanged();

    /**
     * 显示自定义码流弹窗
     */
    void showCustomQualityDialog();

    /**
     * 显示空的自定义码流弹窗
     */
    void showEmptyCustomQualityDialog();

    /**
     * 隐藏自定义码流弹窗
     */
    void hideCustomQualityDialog();

    /**
     * 显示等待弹窗
     */
    void showWaitingDialog();

    /**
     * 隐藏等待弹窗
     */
    void hideWaitingDialog();

    /**
     * 设置自定义码流弹窗的选中回调
     *
     * @param listener 选中回调监听
     */
    void setOnCustomQualityDialogSelectedResultListener(IQualityCustomDialogViewHandler.OnSelectedResultListener listener);
}
