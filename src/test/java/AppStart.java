/*
 * Starts the app under Robolectric through LaunchDriver, hands each reached screen to follow to
 * get the next one, and requires the end to be RootActivity. The country screen is handled only
 * when it shows up, so the test passes with or without a country already chosen. The final screen
 * is drawn with native graphics into a bitmap the size of its decor view, fixed by the 360x640 dp
 * xhdpi qualifiers, and saved as a PNG.
 */
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.elvoro.iVMSHD.LaunchDriver;
import com.elvoro.iVMSHD.RootActivity;
import com.elvoro.iVMSHD.loading.country.SelectCountryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as the host does, from the launcher activity of the manifest, chooses a country
 * on the first-launch screen, and writes the main screen it reaches to target/app-start.png.
 * Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    private LaunchDriver mDriver;

    @After
    public void tearDown() {
        // Finishes the activities the driver started, so none carries over into another test.
        mDriver.finishAll();
    }

    @Test
    public void start() throws Exception {
        mDriver = new LaunchDriver();
        Activity screen = mDriver.follow(mDriver.launch());
        if (screen instanceof SelectCountryActivity) {
            LaunchDriver.chooseCountry(screen);
            screen = mDriver.follow(screen);
        }
        assertTrue(screen instanceof RootActivity);
        LaunchDriver.idle();

        View decor = screen.getWindow().getDecorView();
        // The decor view must already have a nonzero size, since createBitmap rejects a width or
        // height of 0.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/app-start.png");
        // mkdirs creates target/ when the build has not made it yet.
        png.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(png);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        System.out.println("AppStart: " + screen.getClass().getName() + " drawn to " + png.getAbsolutePath());
    }
}
