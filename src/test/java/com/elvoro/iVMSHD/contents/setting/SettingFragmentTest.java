/*
 * Drives the settings menu end to end under Robolectric. Each test clicks a row of the menu on
 * host, takes the intent that click started, and builds the target page from it with open. The
 * test then acts on that page as a user would and checks the stores behind it: the local config in
 * DatabaseManager, TrafficStats, PreviewPreferences and the country values. Every helper calls
 * idle after an action so posted work has run before anything is asserted. The fragment and host
 * are rebuilt before each test, and the static current fragment is cleared after it.
 */
package com.elvoro.iVMSHD.contents.setting;

import static com.elvoro.iVMSHD.contents.MenuHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.elvoro.core.utils.Z;
import com.elvoro.iVMSHD.R;
import com.elvoro.iVMSHD.app.base.BaseTitleFragment;
import com.elvoro.iVMSHD.contents.MenuHost;
import com.elvoro.iVMSHD.contents.setting.about.AboutActivity;
import com.elvoro.iVMSHD.contents.setting.datastastics.DataStatisticsActivity;
import com.elvoro.iVMSHD.contents.setting.help.HelpActivity;
import com.elvoro.iVMSHD.contents.setting.openSource.OpenSourceLicenseActivity;
import com.elvoro.iVMSHD.contents.setting.password.PasswordConfigActivity;
import com.elvoro.iVMSHD.contents.setting.password.PasswordEditActivity;
import com.elvoro.iVMSHD.contents.setting.userLicense.UserLicenseActivity;
import com.elvoro.module.business.stats.TrafficStats;
import com.elvoro.storage.DatabaseManager;
import com.elvoro.module.business.login.PreviewPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The settings menu (MENU_SETTING) as the left menu opens it: the fragment is added to the
 * content container and entered the way FragmentControl.switchFragment does; its rows start the
 * settings pages, which are then built from the intents the rows started.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
    /**
     * The activity that holds the settings fragment; rows are looked up and clicked on it, and the
     * intents they start are read from its shadow.
     */
    private FragmentActivity host;
    /**
     * Kept so a test can read the fragment's private state by reflection, as the country test
     * does.
     */
    private SettingFragment fragment;

    @Before
    public void openMenu() {
        fragment = new SettingFragment();
        host = MenuHost.enter(fragment, "MENU_SETTING", null);
    }

    @After
    public void tearDown() {
        // mCurrFragment is static, so without clearing it the next test would start with this
        // test's fragment still recorded.
        BaseTitleFragment.mCurrFragment = null;
    }

    /** Clicks a row of the settings menu and returns the intent it started. */
    private Intent clickRow(int id) {
        host.findViewById(id).performClick();
        idle();
        // Checks the activity's own shadow first and falls back to the application's, since a row
        // may start its page from either context; the result is null when the click started
        // nothing.
        Intent intent = shadowOf(host).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(host.getApplication()).getNextStartedActivity();
        }
        return intent;
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // Fails early when the click started nothing or started another page, before any activity
        // is built from the intent.
        assertNotNull(intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume with the started intent, so
        // the page reads its extras as it would on a device.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    private static Intent nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Same lookup as clickRow, for pages started from a settings page rather than from the
        // menu.
        return intent != null ? intent : shadowOf(activity.getApplication()).getNextStartedActivity();
    }

    /** The title bar's right button acts on the touch, as a finger press. */
    private static void clickTitleRight(Activity activity) {
        // Only a down event at time and coordinates zero is dispatched; it is recycled afterwards
        // because obtain takes events from a shared pool.
        android.view.MotionEvent down = android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0);
        activity.findViewById(R.id.title_right_iv).dispatchTouchEvent(down);
        down.recycle();
        idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Searches the view and all its descendants depth first and matches on containment, so a view
     * whose text includes the value among other words still counts.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void confirmLatestDialog() {
        // Takes the most recently shown dialog, so it must be called right after the action that
        // opens it; otherwise an older dialog would be confirmed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_positive_btn).performClick();
        idle();
    }

    private PasswordEditActivity openPasswordEdit() {
        PasswordConfigActivity config = open(PasswordConfigActivity.class, clickRow(R.id.password_config_layout));
        config.findViewById(R.id.password_switch_imageview).performClick();
        idle();
        return open(PasswordEditActivity.class, nextStarted(config));
    }

    @Test
    public void appPasswordIsCreatedChangedAndRemovedAndAMismatchIsRefused() {
        // The test starts with no local config; every later step checks the stored password
        // against this empty start.
        assertNull(DatabaseManager.getInstance().getLocalConfig());

        // Create: a confirmation that differs is refused and nothing is stored.
        PasswordEditActivity edit = openPasswordEdit();
        ((EditText) edit.findViewById(R.id.password_edittext)).setText("4711");
        ((EditText) edit.findViewById(R.id.confirm_password_edittext)).setText("4712");
        // The two fields differ in their last digit, so saving is refused, the page stays open and
        // still nothing is stored.
        clickTitleRight(edit);
        assertFalse(edit.isFinishing());
        assertNull(DatabaseManager.getInstance().getLocalConfig());
        ((EditText) edit.findViewById(R.id.confirm_password_edittext)).setText("4711");
        clickTitleRight(edit);
        assertTrue(edit.isFinishing());
        // With both fields equal the page finishes and the config now holds the entered password.
        assertEquals("4711", DatabaseManager.getInstance().getLocalConfig().getPassword());

        // Change it on the modify row.
        PasswordConfigActivity config = open(PasswordConfigActivity.class, clickRow(R.id.password_config_layout));
        // The modify row asks for the old password as well as the new one and its confirmation.
        config.findViewById(R.id.password_modify_layout).performClick();
        idle();
        edit = open(PasswordEditActivity.class, nextStarted(config));
        ((EditText) edit.findViewById(R.id.old_password_edittext)).setText("4711");
        ((EditText) edit.findViewById(R.id.new_password_edittext)).setText("0815");
        ((EditText) edit.findViewById(R.id.confirm_password_edittext)).setText("0815");
        clickTitleRight(edit);
        assertTrue(edit.isFinishing());
        assertEquals("0815", DatabaseManager.getInstance().getLocalConfig().getPassword());

        // Remove it with the switch, which asks for the password.
        edit = openPasswordEdit();
        ((EditText) edit.findViewById(R.id.password_edittext)).setText("0815");
        clickTitleRight(edit);
        assertTrue(edit.isFinishing());
        assertNull(DatabaseManager.getInstance().getLocalConfig());
    }

    @Test
    public void mobileDataStatisticsAreShownAndCleared() {
        // TrafficStats is a shared instance, so it is reset first to make the counted bytes
        // exactly what this test adds.
        TrafficStats.getInstance().reset();
        // 3 × 1024 × 1024 = 3,145,728 bytes, which the page shows as 3.00MB for both today and
        // history, so a megabyte here is 1024 × 1024 bytes.
        TrafficStats.getInstance().addTraffic(3 * 1024 * 1024);
        DataStatisticsActivity stats = open(DataStatisticsActivity.class, clickRow(R.id.data_statistics_layout));
        assertEquals("3.00MB", text(stats, R.id.network_today_flow_textview));
        assertEquals("3.00MB", text(stats, R.id.network_history_flow_textview));
        assertTrue(stats.findViewById(R.id.clear_data_textview).isEnabled());

        // Clearing asks first. After the dialog is confirmed, history is zero, today shows 0KB,
        // and the clear button is disabled because nothing is left to clear.
        stats.findViewById(R.id.clear_data_textview).performClick();
        idle();
        confirmLatestDialog();
        assertEquals(0, TrafficStats.getInstance().getHistoryBytes());
        assertEquals("0KB", text(stats, R.id.network_today_flow_textview));
        assertFalse(stats.findViewById(R.id.clear_data_textview).isEnabled());
    }

    @Test
    public void hardwareDecodingIsSwitchedOnAndOffForThePlayers() {
        // The current setting is read rather than assumed, and the second click restores it, so
        // the test leaves PreviewPreferences as it found it.
        boolean before = PreviewPreferences.getInstance().isEnabled();
        host.findViewById(R.id.hard_decode_switch_imageview).performClick();
        idle();
        assertEquals(!before, PreviewPreferences.getInstance().isEnabled());
        host.findViewById(R.id.hard_decode_switch_imageview).performClick();
        idle();
        assertEquals(before, PreviewPreferences.getInstance().isEnabled());
    }

    @Test
    public void helpPageShowsTheHelpOfTheMenus() throws Exception {
        HelpActivity help = open(HelpActivity.class, clickRow(R.id.help_layout));
        WebView webView = (WebView) help.findViewById(R.id.help_webview);
        // The shadow records the last URL the page asked the WebView to load; no page is rendered.
        String url = shadowOf(webView).getLastLoadedUrl();
        // The path holds the language folder en, which matches the English locale the test runs
        // in.
        assertEquals("file:///android_asset/en/help.html", url);
        String page = readAsset(help, "en/help.html");
        // Checks that the help asset covers the menus by finding their localised names in it.
        assertTrue(page.contains(help.getString(R.string.kImageManage)));
        assertTrue(page.contains(help.getString(R.string.kMyCollection)));
    }

    private static String readAsset(Activity activity, String name) throws Exception {
        java.io.InputStream in = activity.getAssets().open(name);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // read returns -1 at end of stream, which ends the loop. Bytes are collected first and
        // decoded once, so a UTF-8 character split across two reads stays whole.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    @Test
    public void aboutShowsNameAndVersionAndOpensNoticesFeedbackAndLicence() throws Exception {
        AboutActivity about = open(AboutActivity.class, clickRow(R.id.about_layout));
        // showsText searches inside the layout, so these views may be containers and the name or
        // version may sit inside a longer text.
        assertTrue(showsText(about.findViewById(R.id.about_app_name), Z.appInfo().getAppName()));
        assertTrue(showsText(about.findViewById(R.id.about_version_text), Z.appInfo().getAppVersion()));

        about.findViewById(R.id.about_newfeature_textview).performClick();
        idle();
        OpenSourceLicenseActivity notices = open(OpenSourceLicenseActivity.class, nextStarted(about));
        // Allows up to 100 rounds of 20 ms, about two seconds. The notice text appears after the
        // page is built, so the loop sleeps real time and then runs the main looper until the text
        // view is no longer empty.
        for (int i = 0; i < 100 && text(notices, R.id.open_source_textview).isEmpty(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(text(notices, R.id.open_source_textview).contains("Apache License 2.0"));

        about.findViewById(R.id.about_feedback_textview).performClick();
        idle();
        // Feedback starts a chooser that wraps a mailto SENDTO intent, so the mail intent is read
        // from the chooser's EXTRA_INTENT.
        Intent chooser = nextStarted(about);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        about.findViewById(R.id.end_user_lincense_textview).performClick();
        idle();
        UserLicenseActivity licence = open(UserLicenseActivity.class, nextStarted(about));
        String url = shadowOf((WebView) licence.findViewById(R.id.help_webview)).getLastLoadedUrl();
        assertTrue(url.startsWith("file:///android_asset/"));
        assertTrue(readAsset(licence, url.substring("file:///android_asset/".length())).contains("licence"));
    }

    @Test
    public void changingTheCountryStoresItAndAsksTheAppToExit() throws Exception {
        // The first continent must hold at least two countries: the first is stored as the current
        // country and the second is the one picked in the list.
        java.util.List<com.elvoro.view.outInter.entity.UIHikCountry> countries =
                RegionSelectPresenter.getInstance().getContinentList().get(0).getCountryList();
        com.elvoro.view.outInter.entity.UIHikCountry from = countries.get(0);
        com.elvoro.view.outInter.entity.UIHikCountry to = countries.get(1);
        com.elvoro.module.business.ddns.DdnsManager.getInstance().setCountryValue(from.getValue());
        com.elvoro.module.business.ddns.DdnsManager.getInstance().setOblatixCountryValue(from.getOblatixCode());

        host.findViewById(R.id.hik_online_country).performClick();
        idle();
        // mSelectCountryPresenter is private, so it is read by reflection; renaming the field
        // makes getDeclaredField throw and this test fail.
        java.lang.reflect.Field field = SettingFragment.class.getDeclaredField("mSelectCountryPresenter");
        field.setAccessible(true);
        com.elvoro.iVMSHD.loading.country.SelectCountryPresenter presenter =
                (com.elvoro.iVMSHD.loading.country.SelectCountryPresenter) field.get(fragment);
        assertTrue(presenter.mPopupWindow.isShowing());
        android.widget.ExpandableListView list = (android.widget.ExpandableListView) presenter.mPopupWindow
                .getContentView().findViewById(R.id.country_expandablelistview);
        list.expandGroup(0);
        // With group 0 expanded, the flat positions are the group header at 0, its first country
        // at 1 and its second at 2. Position 2 therefore picks to, as long as the popup lists
        // continents and countries in the presenter's order.
        list.performItemClick(new View(host), 2, 0);
        idle();
        confirmLatestDialog();

        // The prompt after the change asks to exit; the exit ends the process.
        Dialog waiting = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 200 && (waiting == ShadowDialog.getLatestDialog() || !showsText(
                ShadowDialog.getLatestDialog().getWindow().getDecorView(), host.getString(R.string.kChangeRegionConfirm))); i++) {
            Thread.sleep(20);
            idle();
        }
        // By then AppSettings holds the new country value, and the DDNS manager holds its code and
        // a non-empty address.
        assertEquals(to.getValue(), com.elvoro.settings.AppSettings.getInstance().getCountryValue());
        assertEquals(to.getOblatixCode(), com.elvoro.module.business.ddns.DdnsManager.getInstance().getOblatixCountryValue());
        assertFalse(android.text.TextUtils.isEmpty(com.elvoro.module.business.ddns.DdnsManager.getInstance().getAddress()));

        confirmLatestDialog();
        // Kills recorded earlier are cleared first, so only a kill caused by confirming the exit
        // counts; the looper is then advanced 600 ms of simulated time before polling for the
        // kill.
        org.robolectric.shadows.ShadowProcess.clearKilledProcesses();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        for (int i = 0; i < 200 && !org.robolectric.shadows.ShadowProcess.wasKilled(android.os.Process.myPid()); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(org.robolectric.shadows.ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
