/*
 * Round-trips a device list through a QR picture. A list of UIDeviceInfo is encoded with
 * getQRCodeInfoStrFromJNI under a share password, or an empty one for none. createImage renders
 * the result to a Bitmap, scanPicture saves it as a PNG and decodes it with scanningImage, and the
 * decoded text must equal the encoded string. NATIVE graphics mode makes the bitmap hold real
 * pixels, so the decoder has something to read.
 */
package com.elvoro.iVMSHD.contents.devices.qrcode;

import android.graphics.Bitmap;

import com.elvoro.core.CoreApplication;
import com.elvoro.core.constants.DeviceConstant;
import com.elvoro.view.outInter.entity.UIDeviceInfo;
import com.google.zxing.Result;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A device list goes into a QR picture and comes back out of it, as when one phone shares its
 * devices and another scans the saved picture.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRCodeConfigBusinessTest {

    /**
     * Gives each test a fresh directory, so the fixed file name "qr.png" never clashes between
     * tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Builds one IP/domain-mode entry with an empty marker and user "admin"; only name, address,
     * port and password vary.
     */
    private static UIDeviceInfo device(String name, String address, int port, String password) {
        UIDeviceInfo info = new UIDeviceInfo(name);
        info.setRegMode(DeviceConstant.REG_MODE_TYPE_ENUM.IP_DOMAIN);
        info.setIPAddress(address);
        info.setDevicePort(port);
        info.setDeviceMarker("");
        info.setUserName("admin");
        info.setPassword(password);
        return info;
    }

    private String scanPicture(Bitmap bitmap) throws Exception {
        File file = folder.newFile("qr.png");
        FileOutputStream out = new FileOutputStream(file);
        try {
            // PNG is lossless, so the decoder reads exactly the modules createImage drew; the
            // quality argument does not apply to PNG.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        } finally {
            out.close();
        }
        // A null result means no code was found in the file, reported by the assertion message
        // below.
        Result result = QRCodeConfigBusiness.getInstance().scanningImage(file.getAbsolutePath());
        assertNotNull("the saved picture must scan", result);
        return result.getText();
    }

    @Test
    public void lockedDeviceListIsReadBackFromThePictureWithItsPassword() throws Exception {
        IQRCodeConfigBusiness business = QRCodeConfigBusiness.getInstance();
        List<UIDeviceInfo> devices = new ArrayList<UIDeviceInfo>();
        devices.add(device("Office NVR", "127.0.0.1", 8000, "Office2025"));
        devices.add(device("Gate camera", "127.0.0.1", 8001, "Gate2025x"));

        String qrString = business.getQRCodeInfoStrFromJNI(devices, "share1");
        // The business object also keeps the last string it built.
        assertEquals(qrString, business.getQRCodeInfoString());
        String scanned = scanPicture(business.createImage(qrString, 600, 600, false));

        assertEquals(qrString, scanned);
        // Only the share password used when building the string is accepted.
        assertTrue(business.checkQRCodePwd(scanned, "share1"));
        assertFalse(business.checkQRCodePwd(scanned, "share2"));
    }

    @Test
    public void openDeviceListScansWithoutPassword() throws Exception {
        IQRCodeConfigBusiness business = QRCodeConfigBusiness.getInstance();
        List<UIDeviceInfo> devices = new ArrayList<UIDeviceInfo>();
        devices.add(device("Office NVR", "127.0.0.1", 8000, "Office2025"));

        // An empty share password builds a string that still scans back unchanged.
        String qrString = business.getQRCodeInfoStrFromJNI(devices, "");
        String scanned = scanPicture(business.createImage(qrString, 400, 400, false));

        assertEquals(qrString, scanned);
    }
}
