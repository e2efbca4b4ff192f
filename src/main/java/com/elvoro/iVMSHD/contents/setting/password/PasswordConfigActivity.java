/*
 * Shows whether an app password is set and sends the user to PasswordEditActivity to create, clear
 * or change it. A password counts as set exactly when DatabaseManager returns a non-null local
 * config. readPasswordConfiguration caches that result in mIsSetPassword, which both the switch
 * callback and the view state depend on. onResume reads and passes the state again, so returning
 * from the edit screen shows the result of what was done there.
 */
package com.elvoro.iVMSHD.contents.setting.password;

import android.content.Intent;
import android.os.Bundle;

import com.elvoro.core.constants.LocalConfigConstant;
import com.elvoro.storage.DatabaseManager;
import com.elvoro.iVMSHD.app.base.BaseBroadcastActivity;
import com.elvoro.view.contents.image.activity.Callback;
import com.elvoro.view.contents.setting.password.IPasswordConfigViewHandler;
import com.elvoro.view.contents.setting.password.PasswordConfigViewHandler;

/**
 * <p>
 * 安全设置界面的代码处理。
 */
public class PasswordConfigActivity extends BaseBroadcastActivity<IPasswordConfigViewHandler> {

    /**
     * This caches the result of the last readPasswordConfiguration call; the switch callback
     * relies on it being current when the user taps.
     */
    private boolean mIsSetPassword = false;

    private void readPasswordConfiguration() {
        if (null == DatabaseManager.getInstance().getLocalConfig()) {
            mIsSetPassword = false;
        } else {
            mIsSetPassword = true;
        }
    }

    @Override
    protected void initDefaultData() {
        // This uses whatever mIsSetPassword holds when the base class calls it; the value is false
        // unless initPresenter has already run.
        mViewHandler.setPasswordProtection(mIsSetPassword);
        mViewHandler.updateComponentsContent();
    }

    @Override
    protected void initListener() {
        mViewHandler.setOnGoBackClickListener(new Callback.OnGoBackClickListener() {
            @Override
            public void goBack() {
                finish();
            }
        });
        mViewHandler.setOnPasswordSwitchListener(new IPasswordConfigViewHandler.OnPasswordSwitchListener() {
            @Override
            public void onPasswordSwithch() {
                Intent intent = new Intent();
                intent.setClass(PasswordConfigActivity.this, PasswordEditActivity.class);
                // The switch toggles: with no password it opens the editor in CREATE mode, and
                // with one it opens it in CLEAR mode.
                if (!mIsSetPassword) {
                    intent.putExtra("password_mode", LocalConfigConstant.PASSWORD_MODE.CREATE);
                } else {
                    intent.putExtra("password_mode", LocalConfigConstant.PASSWORD_MODE.CLEAR);
                }
                PasswordConfigActivity.this.startActivity(intent);
            }
        });
        mViewHandler.setOnPasswordModyListener(new IPasswordConfigViewHandler.OnPasswordModifyListener() {
            @Override
            public void onPasswordModyListener() {
                Intent intent = new Intent();
                intent.setClass(PasswordConfigActivity.this, PasswordEditActivity.class);
                // The modify entry always uses MODIFY, whatever mIsSetPassword holds.
                intent.putExtra("password_mode", LocalConfigConstant.PASSWORD_MODE.MODIFY);
                PasswordConfigActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    protected void initPresenter(Bundle savedInstanceState) {
        readPasswordConfiguration();
    }

    @Override
    protected IPasswordConfigViewHandler newViewHandler() {
        return new PasswordConfigViewHandler();
    }

    @Override
    protected void onResume() {
        super.onResume();
        readPasswordConfiguration();
        mViewHandler.setPasswordProtection(mIsSetPassword);
        mViewHandler.updateComponentsContent();
    }
}
