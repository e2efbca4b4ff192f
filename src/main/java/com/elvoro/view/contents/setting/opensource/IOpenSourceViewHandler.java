package com.elvoro.view.contents.setting.opensource;

import com.elvoro.core.base.view.IBaseActivityViewHandler;
import com.elvoro.view.contents.image.activity.Callback;

/**
 *
 *  Description : 开源协议页面
 */
public interface IOpenSourceViewHandler extends IBaseActivityViewHandler {

    /**
     * 设置开源协议的页面
     * @param openSource
     */
    void setOpenSourceTextView(String openSource);

    /**
     * 返回键监听
     * @param listener
     */
    void setOnGoBackClickListener(Callback.OnGoBackClickListener listener);
}
