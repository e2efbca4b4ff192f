/*
 * Drives the account menu through a CloudFragment that MenuHost enters, against a simulated cloud
 * reset before each test. The tests check which of the login panel and the account panel is shown,
 * the state OblatixAccountBusiness reports, and whether SimulatedCloud holds a client token it
 * accepts as a session. Each test opens the menu itself, through openMenu or loggedIn, so the
 * reset in setUp always comes first. tearDown logs out and clears the static current fragment, so
 * no session or fragment carries into the next test. Background work is awaited with
 * MenuHost.waitFor on a condition, and the SMS test builds CloudVerifySMSActivity on its own,
 * outside the menu.
 */
package com.elvoro.iVMSHD.contents.cloud;

import static com.elvoro.iVMSHD.contents.MenuHost.idle;
import static com.elvoro.iVMSHD.contents.MenuHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.elvoro.iVMSHD.R;
import com.elvoro.iVMSHD.app.CustomApplication;
import com.elvoro.iVMSHD.app.base.BaseTitleFragment;
import com.elvoro.iVMSHD.contents.MenuHost;
import com.elvoro.iVMSHD.contents.SimulatedWorld;
import com.elvoro.module.business.api.AccountManager;
import com.elvoro.module.business.oblatix.OblatixAccountBusiness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import simulation.SimulatedCloud;

/**
 * The account menu (MENU_ACCOUNT) as the left menu opens it, against the simulated cloud account of
 * simulation.json: jobs A1 to A4 and the login broadcast of B2.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CustomApplication.class)
public class CloudAccountJobsTest {
    /**
     * Both are set only by openMenu and are null until it runs; visible and text look their views
     * up in this activity.
     */
    private FragmentActivity activity;
    private CloudFragment fragment;

    @Before
    public void setUp() throws Exception {
        // a fresh cloud account for each test
        SimulatedWorld.freshCloud();
    }

    @After
    public void tearDown() {
        // Runs after every test, whether or not it logged in, so a session opened by one test is
        // never left for the next.
        OblatixAccountBusiness.getInstance().logout(true);
        // mCurrFragment is static, so without this it would keep pointing at this test's fragment.
        BaseTitleFragment.mCurrFragment = null;
    }

    /**
     * Builds a new fragment on every call and has MenuHost enter it under MENU_ACCOUNT with an
     * empty intent.
     */
    private void openMenu() {
        fragment = new CloudFragment();
        activity = MenuHost.enter(fragment, "MENU_ACCOUNT", new Intent());
    }

    private boolean visible(int id) {
        // findViewById returns null for an id outside the activity's views, and this line would
        // then throw NullPointerException, so pass only ids of the menu layout.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String text(int id) {
        // The view must be a TextView, or the cast throws.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void loggedIn() throws Exception {
        openMenu();
        // The description string is built once, before waiting, so a timeout message reports the
        // login state as it was when the wait began.
        waitFor("the account panel, state " + OblatixAccountBusiness.getInstance().getLoginState(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return visible(R.id.cloud_account_manager_view);
            }
        });
        // Once the account panel is up, the login panel must already be hidden: the two are never
        // shown together.
        assertFalse(visible(R.id.cloud_login_view));
    }

    @Test
    public void a1_openingTheMenuLogsInAndShowsTheAccount() throws Exception {
        loggedIn();
        // the account's name, looked up in the background after the login
        waitFor("the account name", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "owner@example.com".equals(text(R.id.tv_cloud_accmgr_account));
            }
        });
        assertFalse(visible(R.id.cloud_login_view));
        // The name check above passes first, so by now the background lookup has ended and the
        // login has settled in OBLATIX_LOGIN.
        assertEquals(AccountManager.AccountState.OBLATIX_LOGIN, OblatixAccountBusiness.getInstance().getLoginState());
        // The token the client holds must be one the simulated cloud recognises as a live session,
        // not only a non-null value.
        assertTrue(SimulatedCloud.get().isSession(SimulatedCloud.get().clientToken()));
    }

    @Test
    public void a1_aWrongPasswordOnTheLoginPageIsRefused() throws Exception {
        // Reflection overwrites the private loginPagePassword field of the SimulatedCloud instance
        // before the menu opens, so the login that opening the menu starts meets a different
        // password.
        Field pwd = SimulatedCloud.class.getDeclaredField("loginPagePassword");
        pwd.setAccessible(true);
        pwd.set(SimulatedCloud.get(), "wrong-password");
        openMenu();
        // the login page runs in the background; give it time to answer
        Thread.sleep(1500);
        // Runs the work posted to the main thread once the sleep has let the background answer
        // arrive.
        idle();
        assertTrue(visible(R.id.cloud_login_view));
        assertFalse(visible(R.id.cloud_account_manager_view));
        // A refused login leaves the state at OBLATIX_LOGOUT and no client token, so nothing of a
        // session is half kept.
        assertEquals(AccountManager.AccountState.OBLATIX_LOGOUT, OblatixAccountBusiness.getInstance().getLoginState());
        assertNull(SimulatedCloud.get().clientToken());
    }

    @Test
    public void a2_logoutReturnsToTheLoginPanel() throws Exception {
        loggedIn();
        // The logout button does not log out at once: it opens the confirmation dialog handled
        // below.
        activity.findViewById(R.id.btn_cloud_accmgr_logout).performClick();
        idle();
        // the confirmation dialog
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_btn).performClick();
        // Both panels are checked so that a moment with both shown does not count as done.
        waitFor("the login panel", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return visible(R.id.cloud_login_view) && !visible(R.id.cloud_account_manager_view);
            }
        });
        assertEquals(AccountManager.AccountState.OBLATIX_LOGOUT, OblatixAccountBusiness.getInstance().getLoginState());
        // Logging out must also drop the token the simulated cloud had handed out.
        assertNull(SimulatedCloud.get().clientToken());
    }

    @Test
    public void a3_changePasswordRowKeepsTheAccountShown() throws Exception {
        loggedIn();
        // A click on the change-password row must leave the login alone.
        activity.findViewById(R.id.rl_cloud_accmgr_change).performClick();
        idle();
        // The account panel stays and the state stays OBLATIX_LOGIN after the click and idle.
        assertTrue(visible(R.id.cloud_account_manager_view));
        assertEquals(AccountManager.AccountState.OBLATIX_LOGIN, OblatixAccountBusiness.getInstance().getLoginState());
    }

    @Test
    public void a4_smsScreenCountsDownAndRefusesTheCode() throws Exception {
        // The SMS screen is started straight from an intent carrying the login name and password
        // extras; setup() takes it through create, start and resume.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudVerifySMSActivity.class)
                .putExtra(CloudVerifySMSActivity.LOGINNAME, "owner@example.com")
                .putExtra(CloudVerifySMSActivity.LOGINPWD, "Cloud2025");
        ActivityController<CloudVerifySMSActivity> controller =
                Robolectric.buildActivity(CloudVerifySMSActivity.class, intent).setup();
        final CloudVerifySMSActivity sms = controller.get();
        final TextView getCode = (TextView) sms.findViewById(R.id.btn_cloud_verifysms_get_code);
        // The countdown shows as this string followed by "(" and the remaining count, with the
        // button disabled; waiting for both proves the countdown started on its own once the
        // screen opened.
        final String again = sms.getString(R.string.kGetVerifyCodeAgain);
        waitFor("the countdown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return getCode.getText().toString().startsWith(again + "(") && !getCode.isEnabled();
            }
        });
        ((TextView) sms.findViewById(R.id.ce_cloud_verifysms_code)).setText("123456");
        // Confirming with a typed code ends in the code-request failure toast checked below.
        sms.findViewById(R.id.btn_cloud_verifysms_confirm).performClick();
        idle();
        // no code request ever succeeds in this screen, so the code is not sent and the screen stays
        assertEquals(sms.getString(R.string.kGetVerifyCodeFail), ShadowToast.getTextOfLatestToast());
        // The screen must not finish after the refused code.
        assertFalse(sms.isFinishing());
    }
}
