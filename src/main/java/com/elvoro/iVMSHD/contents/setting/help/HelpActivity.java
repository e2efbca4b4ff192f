/*
 * Shows help content in a web view held by the view handler, and passes it the device language and
 * country each time the activity starts. The on-screen back control steps back through web history
 * before closing the screen. The hardware back key always closes the screen at once.
 */
package com.elvoro.iVMSHD.contents.setting.help;

import android.os.Bundle;
import android.view.KeyEvent;

import com.elvoro.iVMSHD.app.base.BaseBroadcastActivity;
import com.elvoro.view.contents.image.activity.Callback;
import com.elvoro.view.contents.setting.help.HelpViewHandler;
import com.elvoro.view.contents.setting.help.IHelpViewHandler;

import java.util.Locale;

/**
 * <p>
 * 帮助界面
 */
public class HelpActivity extends BaseBroadcastActivity<IHelpViewHandler> {

    @Override
    protected void initDefaultData() {

    }

    @Override
    protected void initListener() {
        mViewHandler.setOnGoBackClickListener(new Callback.OnGoBackClickListener() {
            @Override
            public void goBack() {
                // 如果当前的webview不能回退，则直接关闭此页面
                if (!mViewHandler.webViewGoBack()) {
                    finish();
                }
            }
        });
    }

    @Override
    protected void initPresenter(Bundle savedInstanceState) {
    }

    @Override
    protected IHelpViewHandler newViewHandler() {
        return new HelpViewHandler();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Unlike the on-screen back control, the back key skips webViewGoBack, finishes right away
        // and reports the key as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The locale is read on every onStart rather than once; a locale of zh_CN passes "zh" and
        // "CN".
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        String country = locale.getCountry();
        mViewHandler.setLanguage(language, country);
    }
}
