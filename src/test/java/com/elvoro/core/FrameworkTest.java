/*
 * Checks the screen framework under Robolectric: small subclasses of the base activity, presenter,
 * fragment and view handlers append a "who.hook" label to CALLS from each hook, and the tests
 * compare that list with the order the screens depend on. The other tests drive the Z facade
 * directly: posting to the main looper, the background runners and removal, the local file path
 * helpers, the text checks and binding an image. CALLS is static and every hook shares it, so
 * setUp clears it before each test, and the activity test clears it again between its phases.
 */
package com.elvoro.core;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.elvoro.core.base.presenter.BaseActivity;
import com.elvoro.core.base.presenter.BaseActivityPresenter;
import com.elvoro.core.base.presenter.BaseFragment;
import com.elvoro.core.base.view.BaseActivityViewHandler;
import com.elvoro.core.base.view.BaseFragmentViewHandler;
import com.elvoro.core.base.view.BaseViewHandler;
import com.elvoro.core.utils.Z;
import com.elvoro.core.utils.image.fresco.FrescoImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screen hooks run in the order the screens rely on, and the Z services work on the main
 * looper and in the background.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApplication.class)
public class FrameworkTest {

    /**
     * Static because the framework builds the nested classes itself, by class or by factory, so
     * their hooks can only reach the test through shared state; only the order of entries is
     * asserted.
     */
    static final List<String> CALLS = new ArrayList<String>();

    /**
     * Built by the screen's initSubViewHandler on the text1 view. Its initViews shows that sub
     * handlers are initialised inside the parent's sub-handler step, and its onDestroy shows that
     * destroying the activity reaches them.
     */
    public static class SubViewHandler extends BaseViewHandler<View> {
        public SubViewHandler(View root) {
            super(root);
        }

        @Override
        protected void initViews() {
            CALLS.add("sub.initViews");
        }

        @Override
        public void onDestroy() {
            // Recorded before super.onDestroy, so the label marks when teardown reached this
            // handler, ahead of anything the base cleanup does.
            CALLS.add("sub.onDestroy");
            super.onDestroy();
        }
    }

    public static class ScreenViewHandler extends BaseActivityViewHandler<View> {
        @Override
        public int getResourceId() {
            // A platform layout that holds android.R.id.text1, which initSubViewHandler looks up;
            // a layout without that id would give the sub handler no root view.
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void initViews() {
            CALLS.add("vh.initViews");
        }

        @Override
        protected void initSubViewHandler() {
            CALLS.add("vh.initSubViewHandler");
            // Creating the sub handler here is what puts "sub.initViews" between
            // "vh.initSubViewHandler" and "vh.initListeners" in the expected list.
            createSubViewHandler(SubViewHandler.class, findViewById(android.R.id.text1));
        }

        @Override
        protected void initListeners() {
            CALLS.add("vh.initListeners");
        }

        @Override
        protected void initDefaultData() {
            CALLS.add("vh.initDefaultData");
        }

        /**
         * The override only records, so the test can see that the activity passes back presses to
         * its view handler and does not finish by itself.
         */
        @Override
        public void onBackPressed() {
            CALLS.add("vh.onBackPressed");
        }
    }

    /**
     * Built by the activity through createSubPresenter with the activity's view handler. Its
     * initData and initListener run right after "a.initPresenter", and its doExit runs first when
     * the activity is destroyed, before the sub handler's onDestroy.
     */
    public static class ScreenPresenter extends BaseActivityPresenter<ScreenViewHandler> {
        public ScreenPresenter(ScreenViewHandler viewHandler) {
            super(viewHandler);
        }

        @Override
        protected void initData() {
            CALLS.add("p.initData");
        }

        @Override
        protected void initListener() {
            CALLS.add("p.initListener");
        }

        @Override
        protected void doExit() {
            CALLS.add("p.doExit");
            // super.doExit is kept so the base exit path still runs after the label.
            super.doExit();
        }
    }

    /**
     * Records on either side of super.onCreate. The expected list shows that the view handler is
     * created and fully initialised inside super.onCreate, while the presenter, listener,
     * default-data and first-running hooks come only after onCreate has returned.
     */
    public static class ScreenActivity extends BaseActivity<ScreenViewHandler> {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Recorded after super.onCreate, so every label before this one was produced by
            // super.onCreate itself.
            CALLS.add("a.onCreate done");
        }

        @Override
        protected void onPrepareCreateViewHandler(Bundle savedInstanceState) {
            CALLS.add("a.onPrepareCreateViewHandler");
        }

        @Override
        protected ScreenViewHandler newViewHandler() {
            CALLS.add("a.newViewHandler");
            return new ScreenViewHandler();
        }

        @Override
        protected void initPresenter(Bundle savedInstanceState) {
            CALLS.add("a.initPresenter");
            // newViewHandler already ran during super.onCreate, so mViewHandler is the handler the
            // presenter is built with.
            createSubPresenter(ScreenPresenter.class, mViewHandler);
        }

        @Override
        protected void initListener() {
            CALLS.add("a.initListener");
        }

        @Override
        protected void initDefaultData() {
            CALLS.add("a.initDefaultData");
        }

        @Override
        protected void onFirstRunning() {
            CALLS.add("a.onFirstRunning");
        }
    }

    /**
     * Only initViews is recorded, which is enough to show that the fragment's view handler is set
     * up before the presenter and listener hooks.
     */
    public static class FragmentViewHandler extends BaseFragmentViewHandler<View> {
        @Override
        public int getResourceId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void initViews() {
            CALLS.add("fvh.initViews");
        }
    }

    public static class ScreenFragment extends BaseFragment<FragmentViewHandler> {
        @Override
        protected FragmentViewHandler newViewHandler() {
            CALLS.add("f.newViewHandler");
            return new FragmentViewHandler();
        }

        @Override
        protected void initPresenter(Bundle savedInstanceState) {
            CALLS.add("f.initPresenter");
        }

        @Override
        protected void initListener() {
            CALLS.add("f.initListener");
        }

        @Override
        protected void initDefaultData() {
            CALLS.add("f.initDefaultData");
        }
    }

    @Before
    public void setUp() {
        // CALLS outlives each test because it is static, so labels from the previous test would
        // otherwise lead the list.
        CALLS.clear();
    }

    @Test
    public void activityHooksRunInOrderAndReachTheViewHandler() {
        // setup() runs create, start, resume and visible; the idle then runs whatever was posted
        // to the main looper, so hooks posted there also appear in the list.
        ActivityController<ScreenActivity> controller = Robolectric.buildActivity(ScreenActivity.class).setup();
        ScreenActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("a.onPrepareCreateViewHandler", "a.newViewHandler", "vh.initViews",
                "vh.initSubViewHandler", "sub.initViews", "vh.initListeners", "vh.initDefaultData",
                "a.onCreate done", "a.initPresenter", "p.initData", "p.initListener", "a.initListener",
                "a.initDefaultData", "a.onFirstRunning"), CALLS);
        // The activity registers itself during creation: Z's activity controller returns it both
        // as the current activity and by its class.
        assertSame(activity, Z.activityCtrl().currentActivity());
        assertSame(activity, Z.activityCtrl().getActivity(ScreenActivity.class));

        CALLS.clear();
        // Back reaches only the view handler's onBackPressed; that override does not finish, so
        // the activity is still running afterwards.
        activity.onBackPressed();
        assertEquals(Arrays.asList("vh.onBackPressed"), CALLS);
        assertFalse(activity.isFinishing());

        CALLS.clear();
        // Teardown order is presenter exit first, then the sub handler; once destroyed, the
        // activity is no longer held by the controller.
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("p.doExit", "sub.onDestroy"), CALLS);
        assertFalse(Z.activityCtrl().containsActivity(activity));
    }

    @Test
    public void fragmentHooksRunAfterItsViewIsInflated() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow runs the transaction synchronously, so every fragment hook has run when it
        // returns and no idle is needed.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ScreenFragment()).commitNow();

        assertEquals(Arrays.asList("f.newViewHandler", "fvh.initViews", "f.initPresenter", "f.initListener",
                "f.initDefaultData"), CALLS);
    }

    @Test
    public void uiPostsRunWhenTheMainLooperIdles() {
        final List<String> ran = new ArrayList<String>();
        // postUI queues on the main looper and does not run inline even when called from the main
        // thread, which the empty check before idle shows.
        Z.task().postUI(new Runnable() {
            @Override
            public void run() {
                ran.add("ui");
            }
        });
        assertTrue(ran.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("ui"), ran);
    }

    @Test
    public void backgroundTasksRunAndRemovedOnesDoNot() throws Exception {
        // Six runners below count down once each; the removed one does not count, so a count of 6
        // means exactly the six kept runners ran.
        final CountDownLatch done = new CountDownLatch(6);
        Runnable countDown = new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        };
        final List<String> removed = new ArrayList<String>();
        Runnable never = new Runnable() {
            @Override
            public void run() {
                removed.add("ran");
            }
        };
        Z.task().postDelayedBG(never, 100);
        // Removed right after posting, long before its 100 ms delay runs out.
        Z.task().removeCallbacks(never);
        Z.task().postBG(countDown);
        Z.task().run(countDown);
        Z.task().runFIFO(countDown);
        Z.task().submit(countDown);
        Z.task().multiSubmit(countDown);
        // Delayed by 50 ms; the five-second await leaves room for it and for every other runner.
        Z.task().runSingleScheduled(countDown, 50);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // The await covers only the six counted runners, so this sleep goes past the removed
        // runner's 100 ms before checking that it never ran.
        Thread.sleep(300);
        assertTrue(removed.isEmpty());
    }

    @Test
    public void localFileNamesSplitBackIntoBaseAndIndex() {
        // The base and index are joined with underscores and followed by a 17-digit suffix:
        // "cam_a" and 12 give "cam_a_12_" plus 17 digits.
        String name = Z.utils().localFile().getFormatFileName("cam_a", 12);
        assertTrue(name, name.matches("cam_a_12_\\d{17}"));
        // A capture path ends in the name plus ".jpg", and its folder exists once the path has
        // been built.
        String capture = Z.utils().localFile().getCaptureFileFullPath(name, true);
        assertTrue(capture.endsWith(File.separator + name + ".jpg"));
        assertTrue(new File(capture).getParentFile().isDirectory());
        String thumbnail = Z.utils().localFile().getThumbnailsFileFullPath(name, false);
        assertTrue(thumbnail.endsWith("Thumbnails" + File.separator + name + ".jpg"));
        String record = Z.utils().localFile().getRecordFileFullPath(name, false);
        // Record files go straight into the folder that getRecordFolderPathToday reports.
        assertEquals(Z.utils().localFile().getRecordFolderPathToday(), new File(record).getParent());
        // Channel pictures are grouped by channel: channel 3 and picture 7 give folder "3" under
        // the channel picture folder and file "007.jpg", so the number is padded to three digits.
        String picture = Z.utils().localFile().getChannelPicFileFullPath(3,
                Z.utils().localFile().getChannelPictureName(7), false);
        assertEquals(new File(new File(Z.utils().localFile().getChannelPictureFolderPath(), "3"), "007.jpg").getAbsolutePath(),
                picture);
        assertTrue(Z.utils().sdCard().hasStoragePermission());
    }

    @Test
    public void textChecks() {
        assertTrue(Z.utils().ipUtil().isSubnetMaskValid("255.255.255.0"));
        assertFalse(Z.utils().ipUtil().isSubnetMaskValid("255.0.255.0"));
        assertTrue(Z.utils().ipUtil().isIPAddressValid("127.0.0.1"));
        // An address whose first octet is 0 is rejected.
        assertFalse(Z.utils().ipUtil().isIPAddressValid("0.1.2.3"));
        // Three parts are not an address; isIp needs four.
        assertFalse(Z.utils().ipUtil().isIp("1.2.3"));
        // Conversion stops at the first zero byte, so {'a','b','c',0,'x'} gives "abc" and the 'x'
        // is dropped.
        assertEquals("abc", Z.utils().byteArray().convertNetSDKByteToString(new byte[]{'a', 'b', 'c', 0, 'x'}));
        // A null array comes back as null and does not throw.
        assertNull(Z.utils().byteArray().getValidByte(null));
        // Returns the text between the start and end tags, and an empty string, not null, when the
        // tags are missing.
        assertEquals("4", Z.utils().str().getSubString("<r><ret>4</ret></r>", "<ret>", "</ret>"));
        assertEquals("", Z.utils().str().getSubString("<r></r>", "<ret>", "</ret>"));
        assertEquals("1B2M2Y8AsgTpgAmY7PhCfg==", Z.utils().str().md5Base64(""));
        // Spaces and hyphens are dropped while letters, digits and underscores stay: "a b-_1"
        // gives "ab_1".
        assertEquals("ab_1", Z.utils().str().usernameFilter("a b-_1"));
        // '#' is kept but the space and the non-ASCII character are removed.
        assertEquals("ab#1", Z.utils().str().passwordFilter("a b#1\u4e2d"));
        assertTrue(Z.utils().str().isContainSameOneChar("aaaa"));
        assertTrue(Z.utils().str().isEmailValid("user@example.com"));
        assertFalse(Z.utils().str().isEmailValid("user@"));
        // randomStr always yields eight characters.
        assertEquals(8, Z.utils().str().randomStr().length());
    }

    @Test
    public void imageBindDecodesALocalFile() throws Exception {
        // A real 40x30 JPEG is written to the app's files folder so that bind has to decode from a
        // file URI.
        File file = new File(Z.app().getFilesDir(), "picture.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();

        FrescoImageView view = new FrescoImageView(Z.app());
        Z.image().bind(view, Uri.fromFile(file), 1.33f, false);
        assertNotNull(view.getDrawable());
        // Binding Uri.EMPTY to the same view clears the earlier drawable instead of leaving it in
        // place.
        Z.image().bind(view, Uri.EMPTY, 1.33f, false);
        assertNull(view.getDrawable());
    }
}
