/*
 * Edits the app password in one of three modes taken from the password_mode extra of the launching
 * intent. The save callback reads all four input fields from the view handler and then branches on
 * the mode. CREATE stores a new local config, and MODIFY checks the old password against the
 * stored one before updating. Any other mode checks the entered password and deletes the config.
 * Each failed check shows a short toast and leaves the screen open; only a successful write or
 * delete finishes the activity.
 */
package com.elvoro.iVMSHD.contents.setting.password;

import android.content.Intent;
import android.os.Bundle;

import com.elvoro.core.constants.LocalConfigConstant;
import com.elvoro.storage.DatabaseManager;
import com.elvoro.dao.model.DeviceRef;
import com.elvoro.iVMSHD.R;
import com.elvoro.iVMSHD.app.base.BaseBroadcastActivity;
import com.elvoro.view.common.CustomToast;
import com.elvoro.view.contents.image.activity.Callback;
import com.elvoro.view.contents.setting.password.IPasswordEditViewHandler;
import com.elvoro.view.contents.setting.password.PasswordEditViewHandler;

/**
 * <p>
 * 应用密码的编辑界面。处理密码的创建、修改和清除。
 */
public class PasswordEditActivity extends BaseBroadcastActivity<IPasswordEditViewHandler> {

    /**
     * CREATE is the fallback when the intent is null; otherwise the extra replaces it.
     */
    private LocalConfigConstant.PASSWORD_MODE mPasswordMode = LocalConfigConstant.PASSWORD_MODE.CREATE;

    private String mPasswordStr, mPasswordConfirmStr;
    private String mOldPasswordStr, mNewPasswordStr;

    private void ReadPasswordMode() {
        Intent intent = getIntent();
        if (null != intent) {
            // This runs after super.onCreate returns, so anything the base class reads from
            // mPasswordMode during its own onCreate still sees the CREATE default.
            mPasswordMode = (LocalConfigConstant.PASSWORD_MODE) (intent.getExtras().getSerializable("password_mode"));
        }
    }

    @Override
    protected void initDefaultData() {
        mViewHandler.setPasswordMode(mPasswordMode);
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

        mViewHandler.setOnPasswordSaveListener(new IPasswordEditViewHandler.OnPasswordSaveListener() {
            @Override
            public void onPasswordSave() {
                // A fresh DeviceRef is filled on each save; MODIFY sets only its password, while
                // CREATE also sets openProtect to 0.
                DeviceRef ref = new DeviceRef();
                mPasswordStr = mViewHandler.getPassword();
                mPasswordConfirmStr = mViewHandler.getConfirmPassword();
                mOldPasswordStr = mViewHandler.getOldPassword();
                mNewPasswordStr = mViewHandler.getNewPassword();
                mViewHandler.setPasswordMode(mPasswordMode);

                if (LocalConfigConstant.PASSWORD_MODE.CREATE == mPasswordMode) {
                    // Both fields must be non-empty before they are compared. 1234 and 1243 gives
                    // the mismatch toast, and 1234 with an empty confirm field gives the
                    // empty-password toast.
                    if ((0 != mPasswordStr.length()) && (0 != mPasswordConfirmStr.length())) {
                        if (!mPasswordStr.equals(mPasswordConfirmStr)) {
                            CustomToast.showShort(R.string.kErrorApplicationPasswordNotMatch);
                        } else {
                            ref.setPassword(mPasswordStr);
                            ref.setOpenProtect(0);

                            DatabaseManager.getInstance().addLocalConfig(ref);

                            finish();
                        }
                    } else
                        CustomToast.showShort(R.string.kErrorApplicationPasswordNull);
                } else if (LocalConfigConstant.PASSWORD_MODE.MODIFY == mPasswordMode) {
                    // The old password the user typed must equal the stored one exactly before the
                    // new pair is even checked for emptiness.
                    DeviceRef oldRef = DatabaseManager.getInstance().getLocalConfig();
                    String oldPassword = oldRef.getPassword();
                    if (!mOldPasswordStr.equals(oldPassword)) {
                        CustomToast.showShort(R.string.kErrorApplicationPasswordWrong);
                    } else {
                        // The new password is compared against the same confirm field that CREATE
                        // mode uses.
                        if ((0 != mNewPasswordStr.length()) && (0 != mPasswordConfirmStr.length())) {
                            if (!mNewPasswordStr.equals(mPasswordConfirmStr)) {
                                CustomToast.showShort(R.string.kErrorApplicationPasswordNotMatch);
                            } else {
                                ref.setPassword(mNewPasswordStr);

                                DatabaseManager.getInstance().updateLocalConfig(ref);

                                finish();
                            }
                        } else
                            CustomToast.showShort(R.string.kErrorApplicationPasswordNull);
                    }
                } else
                {
                    // Any mode other than CREATE and MODIFY ends up here. The password is read
                    // from the same field as in CREATE and must equal the stored one before the
                    // config is deleted.
                    DeviceRef oldRef = DatabaseManager.getInstance().getLocalConfig();
                    String oldPassword = oldRef.getPassword();
                    if (!mPasswordStr.equals(oldPassword))
                        CustomToast.showShort(R.string.kErrorApplicationPasswordWrong);
                    else {
                        // Deleting the local config is what makes PasswordConfigActivity report no
                        // password on its next onResume.
                        DatabaseManager.getInstance().deleteLocalConfig();
                        finish();
                    }
                }
            }
        });
    }

    @Override
    protected void initPresenter(Bundle savedInstanceState) {
    }

    @Override
    protected IPasswordEditViewHandler newViewHandler() {
        return new PasswordEditViewHandler();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ReadPasswordMode();
    }
}
