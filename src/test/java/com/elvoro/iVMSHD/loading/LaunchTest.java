/*
 * Drives the app start through LaunchDriver and checks which screen each kind of launch reaches.
 * Each test first seeds stored state: the country values, an older version code, or a local config
 * holding a password. It then calls launch() and hands each activity it gets to follow() to reach
 * the next one, ending on RootActivity showing the live-view fragment. setUp makes a fresh driver
 * for each test and tearDown finishes its activities, so no screen carries over between tests.
 */
package com.elvoro.iVMSHD.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.elvoro.core.utils.Z;
import com.elvoro.dao.model.DeviceRef;
import com.elvoro.iVMSHD.LaunchDriver;
import com.elvoro.iVMSHD.R;
import com.elvoro.iVMSHD.RootActivity;
import com.elvoro.iVMSHD.contents.setting.PasswordDialog;
import com.elvoro.iVMSHD.loading.country.SelectCountryActivity;
import com.elvoro.settings.AppSettings;
import com.elvoro.storage.DatabaseManager;
import com.elvoro.view.outInter.enumeration.MENU_ITEM_TYPE;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The launch as the host runs it: CustomApplication, the launcher LoadingActivity, the country
 * screen on a first launch, the new features after a version change, the app password, and the
 * main screen with live view.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private LaunchDriver mDriver;

    @Before
    public void setUp() {
        mDriver = new LaunchDriver();
    }

    @After
    public void tearDown() {
        mDriver.finishAll();
    }

    private static void assertLiveViewShown(Activity root) {
        assertTrue(root instanceof RootActivity);
        // The live view is looked up by a tag equal to the name of the MENU_LIVE_VIEW constant.
        // The fragment must exist and be visible, so one that is added but hidden also fails the
        // check.
        Fragment live = ((AppCompatActivity) root).getSupportFragmentManager()
                .findFragmentByTag(MENU_ITEM_TYPE.MENU_LIVE_VIEW.name());
        assertTrue(live != null && live.isVisible());
    }

    /**
     * Stores the same value in both country settings. Tests that call this expect the launch to
     * skip SelectCountryActivity, as laterLaunchGoesStraightToLiveView shows.
     */
    private static void storeCountry() {
        AppSettings.getInstance().setCountryValue(248);
        AppSettings.getInstance().setOblatixCountryValue(248);
    }

    @Test
    public void firstLaunchAsksForCountryThenShowsLiveView() {
        Activity loading = mDriver.launch();
        assertTrue(loading instanceof LoadingActivity);

        Activity country = mDriver.follow(loading);
        assertTrue(country instanceof SelectCountryActivity);
        LaunchDriver.chooseCountry(country);

        Activity root = mDriver.follow(country);
        // Any positive stored value counts as a chosen country; the test does not check which one
        // chooseCountry picked.
        assertTrue(AppSettings.getInstance().getCountryValue() > 0);
        assertLiveViewShown(root);
    }

    @Test
    public void laterLaunchGoesStraightToLiveView() {
        storeCountry();
        Activity loading = mDriver.launch();
        assertLiveViewShown(mDriver.follow(loading));
    }

    @Test
    public void aChangedVersionShowsTheNewFeaturesFirst() {
        storeCountry();
        // the version code stored by the build installed before differs from the running one
        AppSettings.getInstance().setCurrentVersionCode(Z.appInfo().getCurVersionCode() - 1);
        Activity features = mDriver.follow(mDriver.launch());
        assertTrue(features instanceof NewFeatureActivity);
        // Going back from the feature screen must lead on to the main screen and not end the
        // launch.
        features.onBackPressed();
        assertLiveViewShown(mDriver.follow(features));
    }

    @Test
    public void appPasswordStandsFirstAndRefusesWrongPassword() {
        storeCountry();
        DeviceRef password = new DeviceRef();
        password.setPassword("4711");
        // Saving a DeviceRef that carries a password as local config is what makes the launch open
        // PasswordDialog before any further activity starts.
        DatabaseManager.getInstance().addLocalConfig(password);

        Activity loading = mDriver.launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PasswordDialog);
        assertTrue(dialog.isShowing());

        EditText input = (EditText) dialog.findViewById(R.id.password_inputtext);
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.wrongpassword_textView).getVisibility());
        input.setText("1234");
        // The done action submits the wrong entry, and idle() runs before the checks so the
        // dialog's response is in place.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        LaunchDriver.idle();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.wrongpassword_textView).getVisibility());
        // While the password is wrong, the loading screen must not start any activity.
        assertNull(shadowOf(loading).getNextStartedActivity());

        // Setting the right text alone is expected to close the dialog, with no done action sent.
        // Only after that does the launch go on to the live view.
        input.setText("4711");
        assertFalse(dialog.isShowing());
        assertLiveViewShown(mDriver.follow(loading));
    }
}
