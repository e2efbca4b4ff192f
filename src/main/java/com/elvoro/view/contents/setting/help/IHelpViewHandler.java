/*
 * Declares the help screen's contract: choosing the page language, registering a go-back listener,
 * and stepping back through the page history while reporting whether a step was possible.
 */
package com.elvoro.view.contents.setting.help;

import com.elvoro.core.base.view.IBaseActivityViewHandler;
import com.elvoro.view.contents.image.activity.Callback;

public interface IHelpViewHandler extends IBaseActivityViewHandler {

    /**
     * 帮助文档的语言
     * @param language
     * @param country
     */
    void setLanguage(String language, String country);
    /**
     * 返回键监听
     * @param listener
     */
    void setOnGoBackClickListener(Callback.OnGoBackClickListener listener);

    /**
     * webview返回
     * @return
     */
    boolean webViewGoBack();
}
