/*
 * Base fragment that connects subclasses to shared app events: network and screen broadcasts,
 * cloud online changes from the menu presenter, and device login results. Each listener is added
 * in onCreate and removed in onDestroy. Each one forwards to its hook only while the static
 * mCurrFragment is this instance, so only the fragment marked current reacts. The class also wraps
 * title bar and menu presenter calls for navigation, the alarm badge, the cloud username, online
 * state and keeping the screen on.
 */
package com.elvoro.iVMSHD.app.base;

import android.content.Intent;
import android.os.Bundle;

import com.elvoro.core.base.presenter.BaseFragment;
import com.elvoro.core.base.view.IBaseFragmentViewHandler;
import com.elvoro.core.utils.Z;
import com.elvoro.iVMSHD.app.init.BroadcastReceiverManager;
import com.elvoro.iVMSHD.menu.IMenuPresenterObserver;
import com.elvoro.iVMSHD.menu.MenuViewPresenterObserver;
import com.elvoro.iVMSHD.titlebar.TitleBarPresenterObserver;
import com.elvoro.module.business.api.LoginManager;
import com.elvoro.module.business.login.LoginNotifier;
import com.elvoro.module.entity.LocalDevice;
import com.elvoro.view.outInter.enumeration.MENU_ITEM_TYPE;

public abstract class BaseTitleFragment<ViewHandler extends IBaseFragmentViewHandler>
        extends BaseFragment<ViewHandler> {

    public final static String SWITCH_TO_FRAGMENT_KEY = "switch_to_fragment";

    protected static final int NET_NOT = 0X1000;
    protected static final int NET_MOBILE = 0X1001;
    protected static final int NET_WIFI = 0X1002;

    private BroadcastReceiverManager.INetworkInfoListener mNetworkInfoListener;
    private BroadcastReceiverManager.IScreenStatusListener mScreenStatusListener;
    private IMenuPresenterObserver.OnCouldOnlineListener mOnCouldOnlineListener;
    /**
     * Shared by every subclass, and listeners compare against it by reference. Volatile makes a
     * write on one thread visible to listeners that fire on another.
     */
    public static volatile BaseTitleFragment mCurrFragment;


    private LoginManager.LoginListener mOnDeviceLoginListener;

    public abstract void onInitEnter(Intent intent);

    public abstract void onReplacedExit();

    /**
     * Static, so one observer instance is used by every fragment that updates the title bar.
     */
    protected static final TitleBarPresenterObserver mTitleBarPresenterObserver = TitleBarPresenterObserver
            .getInstance();

    protected void gotoFragment(MENU_ITEM_TYPE menu) {
        MenuViewPresenterObserver.getInstance().gotoFragment(menu);
    }

    protected void gotoFragment(MENU_ITEM_TYPE menu, Intent intent) {
        MenuViewPresenterObserver.getInstance().gotoFragment(menu, intent);
    }

    protected void onNetworkInfoChanged(int type) {

    }

    protected void onScreenStatusChange(boolean isEnable) {

    }

    /**
     * Both broadcast listeners are kept in fields for removal in onDestroy. They drop events
     * whenever this fragment is not mCurrFragment.
     */
    private void initBroadcast() {
        mNetworkInfoListener = new BroadcastReceiverManager.INetworkInfoListener() {
            @Override
            public void onNetworkInfo(int type) {
                if (mCurrFragment == BaseTitleFragment.this) {
                    onNetworkInfoChanged(type);
                }
            }
        };

        BroadcastReceiverManager.getInstance().addNetworkInfoListener(
                mNetworkInfoListener);

        mScreenStatusListener = new BroadcastReceiverManager.IScreenStatusListener() {
            @Override
            public void onScreenStatus(boolean isEnable) {
                if (mCurrFragment == BaseTitleFragment.this) {
                    onScreenStatusChange(isEnable);
                }
            }
        };
        BroadcastReceiverManager.getInstance().addScreenStatusListener(
                mScreenStatusListener);
    }

    protected void keepScreenOn() {
        Z.utils().screenLock().keepScreenOn();
    }

    protected void cancelKeepScreenOn() {
        Z.utils().screenLock().cancelKeepScreenOn();
    }

    /**
     * Online-state changes reach onCouldOnlineStateChanged only while this fragment is the current
     * one.
     */
    private void initCouldOnlineListener() {
        mOnCouldOnlineListener = new IMenuPresenterObserver.OnCouldOnlineListener() {
            @Override
            public void onCouldOnlineChanged(boolean isCouldOnline) {
                if (mCurrFragment == BaseTitleFragment.this) {
                    onCouldOnlineStateChanged(isCouldOnline);
                }
            }
        };
        MenuViewPresenterObserver.getInstance().addOnCouldOnlineChangedListener(mOnCouldOnlineListener);
    }

    /**
     * Login results reach onDeviceLoginFinishListener only while this fragment is the current one.
     * The listener is kept so that onDestroy removes the same instance from LoginNotifier.
     */
    private void initDeviceLoginStatusListener() {
        mOnDeviceLoginListener = new LoginManager.LoginListener() {
            @Override
            public void onLoginFinish(final LocalDevice device) {
                if (mCurrFragment == BaseTitleFragment.this) {
                    onDeviceLoginFinishListener(device);
                }
            }

        };
        LoginNotifier.getInstance().addLoginListener(mOnDeviceLoginListener);
    }

    protected boolean getCouldOnlineState() {
        return MenuViewPresenterObserver.getInstance().getCouldOnlineState();
    }

    protected void onCouldOnlineStateChanged(boolean mIsCouldOnline) {
    }


    /**
     * Shows the count on the title bar's left button, capping the text at "99+". For example, 5
     * shows "5" and 150 shows "99+", while zero or a negative value hides the text. The menu
     * always receives the raw number.
     */
    protected void setAlarmMessageNum(long num) {
        if (num > 0) {
            mTitleBarPresenterObserver.showTitleLeftBtnText();
            String text = String.valueOf(num);
            if (num > 99) {
                text = "99+";
            }
            mTitleBarPresenterObserver.setTitleLeftBtnText(text);
        } else {
            mTitleBarPresenterObserver.hideTitleLeftBtnText();
        }

        MenuViewPresenterObserver.getInstance().setAlarmMessageNum(num);
    }

    protected void setCloudUsername(String cloudUsername) {
        MenuViewPresenterObserver.getInstance().setCloudUsername(cloudUsername);
    }

    protected void setCouldOnline(boolean isCouldOnline) {
        MenuViewPresenterObserver.getInstance().setCouldOnline(isCouldOnline);
    }

    protected void onDeviceLoginFinishListener(final LocalDevice device) {

    }

    /**
     * Each of the four listeners added here has a matching removal in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        initCouldOnlineListener();
        initDeviceLoginStatusListener();
        super.onCreate(savedInstanceState);
        initBroadcast();
    }

    @Override
    public void onDestroy() {

        // Clears keep-screen-on so that a fragment that called keepScreenOn does not leave it set
        // after it is destroyed.
        cancelKeepScreenOn();
        MenuViewPresenterObserver.getInstance().removeOnCouldOnlineChangedListener(mOnCouldOnlineListener);
        BroadcastReceiverManager.getInstance().removeNetworkInfoListener(
                mNetworkInfoListener);
        LoginNotifier.getInstance().removeLoginListener(mOnDeviceLoginListener);

        BroadcastReceiverManager.getInstance().removeScreenStatusListener(
                mScreenStatusListener);

        // All listeners are removed before super.onDestroy, so none can call back into this
        // fragment after it is destroyed.
        super.onDestroy();
    }
}
