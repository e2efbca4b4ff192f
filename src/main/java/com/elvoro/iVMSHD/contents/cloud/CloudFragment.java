/*
 * Switches a cloud screen between a login view and an account view. initListener registers a
 * status listener with OblatixAccountBusiness. The listener forwards each login state as a message
 * to MyHandler, which updates the views through onStateChanged. On login it also fetches user info
 * in the background and then refreshes the device list and unread count. mUserInfo is written by
 * background tasks and the logout thread and read on the handler's thread. A null value makes the
 * next login state fetch the user info again. Logout runs on its own thread and posts its UI
 * cleanup back through the same handler.
 */
package com.elvoro.iVMSHD.contents.cloud;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elvoro.iVMSHD.R;
import com.elvoro.iVMSHD.app.base.BaseTitleFragment;
import com.elvoro.module.business.api.AccountManager;
import com.elvoro.module.business.oblatix.DeviceListBusiness;
import com.elvoro.module.business.oblatix.OblatixAccountBusiness;
import com.elvoro.module.business.oblatix.OblatixUserInfo;
import com.elvoro.module.message.CloudMessageManager;
import com.elvoro.settings.AppSettings;
import com.elvoro.view.common.CustomToast;
import com.elvoro.view.contents.cloud.CloudFragmentViewHandler;
import com.elvoro.view.contents.cloud.ICloudAccountMgrViewHandler;
import com.elvoro.view.contents.cloud.ICloudFragmentViewHandler;
import com.elvoro.view.contents.cloud.ICloudLoginViewHandler;

/**
 * Shows either the login view or the account view, following the login state reported by
 * OblatixAccountBusiness.
 */
public class CloudFragment extends BaseTitleFragment<ICloudFragmentViewHandler> {
    /**
     * These are message codes for MyHandler. For OBLATIX_LOGIN_STATE_WHAT, msg.obj carries the
     * AccountState. MyHandler has no case for SMS_CODE_MESSAGE_WHAT, so such a message falls to
     * the default branch and is ignored.
     */
    public static final int OBLATIX_LOGIN_STATE_WHAT = 3;
    public static final int IMAGE_CODE_MESSAGE_WHAT = 1;
    public static final int SMS_CODE_MESSAGE_WHAT = 2;
    private static final String TAG = "CloudFragment";
    /**
     * Loaded from the stored setting in initDefaultData. Cleared by the logout button before
     * logout runs.
     */
    private boolean mIsAutoLogin;
    private String mLoginName;
    private String mLoginPassword;
    private AccountManager.AccountStatusListener mOnLoginStatusListener;
    private OblatixUserInfo mUserInfo;
    private Drawable mVerifyCodeImg;
    /**
     * Created with the fragment, so it is bound to the looper of the constructing thread. Messages
     * sent and runnables posted from background threads run there.
     */
    private Handler mMsgHandler = new MyHandler();
    private boolean mIsAvailable = true;
    private String mVerifyCodeStr = "";

    public CloudFragment() {
    }


    /**
     * Called from initListener, so it needs mViewHandler and its child view handlers to already
     * exist.
     */
    private void initViewListener() {

        mViewHandler.getCloudLoginViewHandler().setOnServerSelectListener(new ICloudLoginViewHandler.OnServerSelectListener() {
            @Override
            public void onServerSelected(boolean isLocal) {
            }
        });

        // The login result does not come back from login(). It arrives later through
        // mOnLoginStatusListener, which hides the waiting indicator shown here.
        mViewHandler.getCloudLoginViewHandler().setOnLoginBtnClickListener(new ICloudLoginViewHandler.OnLoginBtnClickListener() {
            @Override
            public void onLogin(String userName, String password, String verifyCodeStr) {
                mLoginName = userName;
                mLoginPassword = password;
                mVerifyCodeStr = verifyCodeStr;
                mViewHandler.showWaiting();
                OblatixAccountBusiness.getInstance().login();
            }
        });

        mViewHandler.getCloudLoginViewHandler().setOnRegisterBtnClickListener(new ICloudLoginViewHandler.OnClickListener() {
            @Override
            public void onClick() {
            }
        });

        mViewHandler.getCloudLoginViewHandler().setOnForgetBtnClickListener(new ICloudLoginViewHandler.OnForgetBtnClickListener() {
            @Override
            public void onForget(String userName) {
                // userName must not be null, because equals is called on it. An empty name returns
                // at once.
                mLoginName = userName;
                if (mLoginName.equals("")) {
                    return;
                }
            }
        });

        mViewHandler.getCloudLoginViewHandler().setOnVerifyNowBtnClickListener(new ICloudLoginViewHandler.OnClickListener() {

            @Override
            public void onClick() {
                // Passes the current name and password as extras under request code 13.
                // onActivityResult re-checks the login state when the activity returns result code
                // 0.
                intentFromAToBForResult(getActivity(), CloudVerifySMSActivity.class, CloudVerifySMSActivity.LOGINNAME
                        , mLoginName, CloudVerifySMSActivity.LOGINPWD, mLoginPassword, 13);
            }
        });

        mViewHandler.getCloudAccountMgrViewHandler().setOnChangePwdRLClickListener(new ICloudAccountMgrViewHandler.OnClickListener() {

            @Override
            public void onClick() {
                OblatixAccountBusiness.getInstance().openChangePasswordPage();
            }
        });

        // Only the in-memory flag is cleared here. The stored auto-login setting is cleared after
        // logout completes.
        mViewHandler.getCloudAccountMgrViewHandler().setOnLogoutBtnClickListener(new ICloudAccountMgrViewHandler.OnClickListener() {
            @Override
            public void onClick() {
                mIsAutoLogin = false;
                logout();
            }
        });
    }

    /**
     * Must run on the UI thread because it touches views. For OBLATIX_LOGIN it hides the login
     * view and the waiting indicator, shows the account view, and fills the user name from
     * mUserInfo or fetches it first. For any other state it hides the account view. The online
     * flag and the "not logged in" name are reset only when the login view was not already shown.
     * OBLATIX_LOADING additionally shows the waiting indicator.
     */
    private void onStateChanged(AccountManager.AccountState state) {
        if (AccountManager.AccountState.OBLATIX_LOGIN == state) {
            mViewHandler.getCloudLoginViewHandler().dismiss();
            mViewHandler.hideWaiting();
            mViewHandler.getCloudAccountMgrViewHandler().show();
            setCouldOnline(true);

            if (mUserInfo == null) {
                // getUserInfo runs in the background; onPostExecute then falls back to the
                // stored user name when it returns null.
                new AsyncTask<Object, Object, Object>() {

                    @Override
                    protected Object doInBackground(Object... params) {
                        mUserInfo = OblatixAccountBusiness.getInstance().getUserInfo();
                        return null;
                    }

                    @Override
                    protected void onPreExecute() {
                        // Paired with hideWaiting in onPostExecute, so the indicator covers the
                        // whole fetch.
                        mViewHandler.showWaiting();
                    }

                    @Override
                    protected void onPostExecute(Object result) {
                        mViewHandler.hideWaiting();

                        if (mUserInfo != null) {
                            setCloudUsername(mUserInfo.getUsername());
                            mViewHandler.getCloudAccountMgrViewHandler().setUserInfo(false, mUserInfo.getUsername(), "");
                        } else {
                            setCloudUsername(AppSettings.getInstance().getOblatixUserName());
                            mViewHandler.getCloudAccountMgrViewHandler().setUserInfo(false, AppSettings.getInstance().getOblatixUserName(), "");
                        }
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                setCloudUsername(mUserInfo.getUsername());
                mViewHandler.getCloudAccountMgrViewHandler().setUserInfo(false, mUserInfo.getUsername(), "");
            }

        } else {
            mViewHandler.getCloudAccountMgrViewHandler().dismiss();
            if (!mViewHandler.getCloudLoginViewHandler().isShown()) {
                mViewHandler.getCloudLoginViewHandler().show();
                setCouldOnline(false);
                setCloudUsername(getString(R.string.kNotLogin));
            }

            if (!mIsAutoLogin) {

            }
            if (AccountManager.AccountState.OBLATIX_LOADING == state) {
                mViewHandler.showWaiting();
            }
        }
    }

    /**
     * Reads the current state directly instead of waiting for a listener callback. Used on startup
     * and after the SMS verification screen returns.
     */
    public void checkState() {
        onStateChanged(OblatixAccountBusiness.getInstance().getLoginState());
    }

    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case IMAGE_CODE_MESSAGE_WHAT:
                    mViewHandler.getCloudLoginViewHandler().setLoadingImgCodePbVisibility(false);
                    mViewHandler.getCloudLoginViewHandler().setImageCodeIvVisibility(true);
                    // If no verify code image is held, the refresh button drawable is shown in its
                    // place.
                    if (mVerifyCodeImg == null) {
                        mViewHandler.getCloudLoginViewHandler().setImageCodeIvDrawable(getResources().getDrawable(R.drawable.refresh_btn_selector));
                    } else {
                        mViewHandler.getCloudLoginViewHandler().setImageCodeIvDrawable(mVerifyCodeImg);
                    }
                    break;
                case OBLATIX_LOGIN_STATE_WHAT:
                    // The listener always puts an AccountState in obj for this code.
                    AccountManager.AccountState state = (AccountManager.AccountState) msg.obj;
                    if (AccountManager.AccountState.OBLATIX_LOGIN == state) {
                        mViewHandler.hideWaiting();
                        onStateChanged(state);
                    } else if (AccountManager.AccountState.OBLATIX_LOGOUT == state) {
                        mViewHandler.hideWaiting();
                        onStateChanged(state);
                    } else {
                        // Any other state, for example loading, only shows the waiting indicator
                        // and leaves the views as they are.
                        mViewHandler.showWaiting();
                    }
                    break;


                default:
                    break;
            }
        }
    }

    @Override
    protected void initDefaultData() {
        mLoginName = AppSettings.getInstance().getAccountUsername();
        mLoginPassword = AppSettings.getInstance().getAccountPassword();
        mIsAutoLogin = AppSettings.getInstance().isSp7AccountAutoLogin();
        // checkState runs after the stored name, password and auto-login flag are loaded, so the
        // first view shown matches the state at startup.
        checkState();
    }

    @Override
    protected void initListener() {
        // The listener does no view work itself. Every state goes through mMsgHandler, so
        // onStateChanged runs on the handler's thread whatever thread reports the change.
        mOnLoginStatusListener = new AccountManager.AccountStatusListener() {
            @Override
            public void onLoginStatusChange(AccountManager.AccountState state) {
                if (state == AccountManager.AccountState.OBLATIX_LOGIN) {
                    Message msg = new Message();
                    msg.what = OBLATIX_LOGIN_STATE_WHAT;
                    msg.obj = AccountManager.AccountState.OBLATIX_LOGIN;
                    if (mMsgHandler != null) {
                        mMsgHandler.sendMessage(msg);
                    }

                    // Runs alongside the login message, so the UI may show the fallback name
                    // before isAccountChanged finishes.
                    new AsyncTask<Object, Object, Object>() {

                        @Override
                        protected Object doInBackground(Object... params) {
                            mUserInfo = OblatixAccountBusiness.getInstance().getUserInfo();
                            if (mUserInfo != null) {
                                // The isAccountChanged result is passed to refreshDeviceList, which
                                // clears the favorites first when the account has changed.
                                boolean isAutoProbe = OblatixAccountBusiness.getInstance().isAccountChanged(mUserInfo);
                                DeviceListBusiness.getInstance().refreshDeviceList(isAutoProbe);
                                CloudMessageManager.getInstance().notifyUnreadCount(true);
                            }
                            return null;
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    Message msg = new Message();
                    msg.what = OBLATIX_LOGIN_STATE_WHAT;
                    msg.obj = state;
                    if (mMsgHandler != null) {
                        mMsgHandler.sendMessage(msg);
                    }
                }
            }
        };

        // Registered here and removed in onDestroy. Calls between the two reach this fragment's
        // handler.
        OblatixAccountBusiness.getInstance().addLoginStatusListener(mOnLoginStatusListener);

        initViewListener();
    }

    @Override
    protected void initPresenter(Bundle savedInstanceState) {

    }

    /**
     * A null key skips the extra. The result comes back to onActivityResult under requestCode.
     */
    public void intentFromAToBForResult(Context context, Class<?> classz, String key, String value,
                                        int requestCode) {
        Intent intent = new Intent();
        if (key != null) {
            intent.putExtra(key, value);
        }
        intent.setClass(context, classz);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Same as the single-key overload. Each key is added only when it is not null, so one pair can
     * be omitted.
     */
    public void intentFromAToBForResult(Context context, Class<?> classz, String key, String value,
                                        String key2, String value2, int requestCode) {
        Intent intent = new Intent();
        if (key != null) {
            intent.putExtra(key, value);
        }
        if (key2 != null) {
            intent.putExtra(key2, value2);
        }
        intent.setClass(context, classz);
        startActivityForResult(intent, requestCode);
    }


    /**
     * Shows the global waiting dialog on the calling thread. The logout work runs on a new thread,
     * and the dialog is dismissed back on mMsgHandler's thread.
     */
    public void logout() {

        mViewHandler.getGlobalDialogViewHandler().showWaiting();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Logs the account out (true also removes the cloud channels); the stored
                // auto-login is turned off below.
                OblatixAccountBusiness.getInstance().logout(true);
                CloudMessageManager.getInstance().clearOblatixMessages();
                // Cleared so the next OBLATIX_LOGIN state fetches user info again instead of
                // showing the old account's name.
                mUserInfo = null;
                mMsgHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mViewHandler.getGlobalDialogViewHandler().dismiss();
                        AppSettings.getInstance().setSp7AccountAutoLogin(false);
                    }
                });
            }
        }).start();
    }

    @Override
    protected ICloudFragmentViewHandler newViewHandler() {
        return new CloudFragmentViewHandler();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 13 matches the Verify Now launch. SMSBaseLoadAsyncTask sets result code 0
        // on success, but 0 is also Activity.RESULT_CANCELED, so going back from that screen also
        // re-checks the state.
        if (requestCode == 11 && resultCode == 2) {
            CustomToast.showShort(R.string.kRegistSucceed);
        } else if (requestCode == 12 && resultCode == 2) {
            CustomToast.showShort(R.string.kResetPasswordSucceed);
        } else if (requestCode == 13 && resultCode == 0) {
            checkState();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener so state changes after destroy no longer post to this
        // fragment's handler.
        OblatixAccountBusiness.getInstance().removeLoginStatusListener(mOnLoginStatusListener);
    }

    public class OBLATIXInitAsyncTask extends AsyncTask<Object, Object, Object> {
        private boolean isChina;

        public OBLATIXInitAsyncTask(boolean isChina) {
            this.isChina = isChina;
        }

        /**
         * Restores the stored login state with the language flag set to Chinese and then to
         * non-Chinese, and leaves it false when done.
         */
        @Override
        protected Object doInBackground(Object... params) {
            OblatixAccountBusiness.getInstance().restoreLoginState();
            AppSettings.getInstance().setLastLanguageChinese(true);
            OblatixAccountBusiness.getInstance().restoreLoginState();
            AppSettings.getInstance().setLastLanguageChinese(false);
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
        }
    }


    @Override
    public void onInitEnter(Intent intent) {
        mTitleBarPresenterObserver.initTitle(null);

        // When logged out on entry, the image verify row is hidden and the stored name and
        // password are reloaded. A login then starts, and its outcome arrives through the status
        // listener.
        if (OblatixAccountBusiness.getInstance().getLoginState() == AccountManager.AccountState.OBLATIX_LOGOUT) {
            mViewHandler.getCloudLoginViewHandler().setImageVerifyRlVisibility(false);
            mLoginName = AppSettings.getInstance().getAccountUsername();
            mLoginPassword = AppSettings.getInstance().getAccountPassword();
            mViewHandler.showWaiting();
            OblatixAccountBusiness.getInstance().login();
        }
    }

    @Override
    public void onReplacedExit() {

    }

    @Override
    public void onResume() {
        // When the state is logged out on return, any waiting indicator is removed so it does not
        // stay over the login view.
        if (OblatixAccountBusiness.getInstance().getLoginState().equals(AccountManager.AccountState.OBLATIX_LOGOUT)) {
            mViewHandler.hideWaiting();
        }
        super.onResume();
    }
}
