/*
 * Drives the image menu under Robolectric. Each test first writes small JPEG captures into the
 * capture folders, then hosts ImageFragment through MenuHost.enter and polls until the background
 * load has filled the RecyclerView. The observer registered in setUp picks up the right-button
 * callback that the fragment publishes on the title bar, and startEditing fires it to enter
 * selection. The tests then click picture cells found by item(), which skips date title rows, and
 * check the started intents, the delete dialog and the files left on disk. tearDown removes the
 * observer and clears BaseTitleFragment.mCurrFragment, so neither carries into the next test.
 */
package com.elvoro.iVMSHD.contents.image;

import static com.elvoro.iVMSHD.contents.MenuHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elvoro.core.utils.Z;
import com.elvoro.iVMSHD.R;
import com.elvoro.iVMSHD.app.base.BaseTitleFragment;
import com.elvoro.iVMSHD.contents.MenuHost;
import com.elvoro.iVMSHD.titlebar.ITitleBarCallback;
import com.elvoro.iVMSHD.titlebar.TitleBarPresenterObserver;
import com.elvoro.iVMSHD.titlebar.TitleMessage;
import com.elvoro.module.business.liveview.FrameData;
import com.elvoro.module.business.capture2.ImageSaver;

import android.support.v4.view.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * The image menu (MENU_IMAGE) as the left menu opens it: the fragment is added to the content
 * container and entered the way FragmentControl.switchFragment does. The pictures are written
 * where the app's capture writes them (Z.utils().localFile() paths, ImageSaver).
 */
@RunWith(RobolectricTestRunner.class)
public class ImageFragmentTest {
    /**
     * Both are set by openMenu; every helper below reads views through host.
     */
    private FragmentActivity host;
    private ImageFragment fragment;
    /** The title bar's right-button action, as the title bar receives it. */
    private ITitleBarCallback titleRightAction;
    /**
     * Only messages that carry a callback are stored, so a later title message without one leaves
     * the stored action in place.
     */
    private final Observer titleObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            if (arg instanceof TitleMessage && ((TitleMessage) arg).getCallback() != null) {
                titleRightAction = ((TitleMessage) arg).getCallback();
            }
        }
    };

    @Before
    public void setUp() {
        // Registered before any fragment is entered, because java.util.Observable does not replay
        // earlier notifications and the title message would otherwise be missed.
        TitleBarPresenterObserver.getInstance().addObserver(titleObserver);
    }

    @After
    public void tearDown() {
        TitleBarPresenterObserver.getInstance().deleteObserver(titleObserver);
        // A static field, so it is cleared here or the next test would start with this test's
        // fragment as the current one.
        BaseTitleFragment.mCurrFragment = null;
    }

    /**
     * Writes a 64 by 48 solid blue JPEG at quality 90 through ImageSaver.saveRaw to today's
     * capture path for name. When day is non-null, the file goes into a sibling folder named day
     * instead, and the file name is kept.
     */
    private static File capture(String name, String day) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        FrameData frame = new FrameData();
        frame.data = jpeg.toByteArray();
        // saveRaw receives the byte count separately, so it is set to the full length of the
        // compressed data.
        frame.length = frame.data.length;
        frame.width = 64;
        frame.height = 48;
        String path = Z.utils().localFile().getCaptureFileFullPath(name, true);
        if (day != null) {
            // The same capture folder, on another day.
            File dayFolder = new File(new File(path).getParentFile().getParentFile(), day);
            dayFolder.mkdirs();
            path = new File(dayFolder, new File(path).getName()).getAbsolutePath();
        }
        // Failing here covers a folder that mkdirs above could not create, since mkdirs' own
        // result is ignored.
        assertTrue(ImageSaver.getInstance().saveRaw(frame, path));
        return new File(path);
    }

    private void openMenu() {
        fragment = new ImageFragment();
        // enter returns the activity that hosts the fragment; a null intent means the menu is
        // opened without extras.
        host = MenuHost.enter(fragment, "MENU_IMAGE", null);
    }

    private RecyclerView list() {
        return (RecyclerView) host.findViewById(R.id.image_list_recycler_view);
    }

    /** Waits for the background load and lays the list out. */
    private void awaitItems(int count) throws Exception {
        // Up to 200 rounds with a 20 ms sleep each, about four seconds, ending early once the
        // adapter holds count rows. The assertion below fails if it never does.
        for (int i = 0; i < 200; i++) {
            idle();
            // Laying out after each idle makes the RecyclerView attach child rows, which titles()
            // and item() read.
            layout();
            if (list().getAdapter().getItemCount() == count) {
                break;
            }
            Thread.sleep(20);
        }
        idle();
        layout();
        assertEquals(count, list().getAdapter().getItemCount());
    }

    private void layout() {
        View root = host.getWindow().getDecorView();
        // Fixed exact 1080 by 1920 specs, so every run lays out the same set of rows.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        RecyclerView list = list();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.title);
            // Rows without a title view, or with a hidden one, are picture cells and are skipped.
            if (title != null && title.isShown()) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    /** The n-th picture cell (title rows skipped). */
    private View item(int n) {
        RecyclerView list = list();
        int seen = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // A child without R.id.title counts as a picture. For children title, pic, pic, title,
            // pic, item(2) returns the fifth child. When fewer pictures are attached, null comes
            // back and the caller's click throws.
            if (child.findViewById(R.id.title) == null) {
                if (seen == n) {
                    return child;
                }
                seen++;
            }
        }
        return null;
    }

    private void startEditing() {
        // Fails when the fragment never published a title message with a callback.
        assertNotNull(titleRightAction);
        // Runs the title bar's right-button action, which puts the list into selection mode so
        // that clicks select pictures.
        titleRightAction.update();
        idle();
        layout();
    }

    @Test
    public void capturedPicturesAreListedByDate() throws Exception {
        capture("Yard_1_a", null);
        capture("Yard_1_b", null);
        // This capture lands in a different day folder from the two above.
        capture("Yard_1_c", "2026-01-02");
        openMenu();
        // Two days: a title row and its pictures each.
        awaitItems(5);
        List<String> titles = titles();
        assertEquals(2, titles.size());
        assertTrue(titles.get(1).startsWith("2026-01-02"));
        // The empty-list hint stays hidden while pictures are listed.
        assertEquals(View.GONE, host.findViewById(R.id.hint_img_row).getVisibility());
    }

    @Test
    public void selectedPicturesAreSharedTogether() throws Exception {
        File a = capture("Gate_1_a", null);
        File b = capture("Gate_1_b", null);
        openMenu();
        // One date title plus two pictures gives 3 rows.
        awaitItems(3);
        startEditing();
        item(0).performClick();
        item(1).performClick();
        idle();
        host.findViewById(R.id.share_img).performClick();
        idle();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, intent.getAction());
        assertEquals("image/*", intent.getType());
        // Both pictures travel in one ACTION_SEND_MULTIPLE intent, and their file URIs' paths are
        // compared with the saved files.
        ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        List<String> paths = new ArrayList<>();
        for (Uri uri : uris) {
            paths.add(uri.getPath());
        }
        assertTrue(paths.contains(a.getAbsolutePath()));
        assertTrue(paths.contains(b.getAbsolutePath()));
    }

    @Test
    public void selectedPicturesAreDeletedWithTheirFiles() throws Exception {
        File a = capture("Door_1_a", null);
        File b = capture("Door_1_b", null);
        File c = capture("Door_1_c", null);
        openMenu();
        // One title plus three pictures gives 4 rows. After two are deleted below, one title and
        // one picture give 2.
        awaitItems(4);
        startEditing();
        item(0).performClick();
        item(2).performClick();
        idle();
        host.findViewById(R.id.delete_img).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_positive_btn).performClick();
        idle();
        awaitItems(2);
        // Only the count of surviving files is checked, since which list position maps to which
        // file is not fixed here.
        int left = (a.exists() ? 1 : 0) + (b.exists() ? 1 : 0) + (c.exists() ? 1 : 0);
        assertEquals(1, left);
    }

    @Test
    public void aPictureIsViewedFullScreenSweptSharedAndDeleted() throws Exception {
        capture("Hall_1_a", null);
        capture("Hall_1_b", null);
        capture("Hall_1_c", null);
        openMenu();
        awaitItems(4);
        Thread.sleep(1100); // taps less than a second apart are ignored as too fast
        item(0).performClick();
        // Outside selection mode a tap opens ImageDisplayActivity instead of selecting; the
        // started intent is then used to build that activity.
        idle();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(ImageDisplayActivity.class.getName(), intent.getComponent().getClassName());
        ImageDisplayActivity display = Robolectric.buildActivity(ImageDisplayActivity.class, intent).setup().get();
        idle();
        ViewPager pager = (ViewPager) display.findViewById(R.id.image_manager_center);
        assertEquals(3, pager.getAdapter().getCount());
        TextView title = (TextView) display.findViewById(R.id.title_center_text_tv);
        assertEquals((pager.getCurrentItem() + 1) + "/3", title.getText().toString());

        // Swipe to another picture and share it.
        int next = pager.getCurrentItem() == 0 ? 1 : pager.getCurrentItem() - 1;
        pager.setCurrentItem(next);
        idle();
        assertEquals((next + 1) + "/3", title.getText().toString());
        display.findViewById(R.id.share_img).performClick();
        idle();
        Intent share = shadowOf(display).getNextStartedActivity();
        assertNotNull(share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        File shared = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(shared.exists());

        // Delete it: the file goes and two pictures are left to swipe through.
        display.findViewById(R.id.image_manager_toolbar).findViewById(R.id.delete_img).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_positive_btn).performClick();
        idle();
        assertFalse(shared.exists());
        assertEquals(2, pager.getAdapter().getCount());
    }
}
