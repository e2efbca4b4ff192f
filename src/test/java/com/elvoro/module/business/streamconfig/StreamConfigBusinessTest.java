/*
 * Checks one round trip of a channel's picture settings through StreamConfigBusiness, used through
 * its PictureManager type. setUp rebuilds the singletons on a fresh database, then registers and
 * logs into a device so that its channels are filled. The test then calls, in this order:
 * createStreamConfig, loadStreamAbility for the device's choices, and loadStreamParameter for the
 * current selection. It then picks a different main-stream bitrate, saves it, loads again to
 * compare, and finally calls releaseStreamConfig.
 */
package com.elvoro.module.business.streamconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elvoro.core.CoreApplication;
import com.elvoro.core.constants.DeviceConstant;
import com.elvoro.core.utils.SystemManager;
import com.elvoro.module.business.alarmout.LocalDeviceBusiness;
import com.elvoro.module.business.api.PictureManager;
import com.elvoro.module.entity.LocalDevice;
import com.elvoro.module.entity.channel.LocalChannel;
import com.elvoro.module.entity.channel.StreamSelection;
import com.elvoro.module.localdevice.LocalDeviceManager;
import com.elvoro.settings.AppSettings;
import com.elvoro.storage.DatabaseManager;
import com.mobile.streamconfig.Bitrate;
import com.mobile.streamconfig.Resolution;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/**
 * Picture quality of a channel of the simulated NVR (stubs/simulation.json, 127.0.0.1:8000): its
 * resolution / frame rate / bitrate choices come from the device, the current settings are read,
 * and a new bitrate chosen in the app is written to the device and read back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApplication.class)
public class StreamConfigBusinessTest {

    private LocalDevice device;
    private LocalChannel channel;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Each Robolectric test gets a new application and data folder, so the database left open
        // by an earlier test is closed before anything is rebuilt.
        DatabaseManager.getInstance().close();
        // Nulling the static instance fields makes the next getInstance build a new manager that
        // is bound to this test's context and database.
        forgetInstance(LocalDeviceManager.class, "instance");
        forgetInstance(SystemManager.class, "mSingleton");
        AppSettings.getInstance().init(context);
        // open must succeed before addDevice, because addDevice writes the device row.
        assertTrue(DatabaseManager.getInstance().open(context));
        SystemManager.getInstance().init(context);

        device = new LocalDevice("Office NVR", null, 0, "admin", "Office2025",
                DeviceConstant.REG_MODE_TYPE_ENUM.IP_DOMAIN);
        device.setDomainName("127.0.0.1");
        device.setLocalPort(8000);
        assertTrue(LocalDeviceManager.getInstance().addDevice(device));
        // logs in and fills in the channels; the login is handed back at once
        assertTrue(LocalDeviceBusiness.getInstance().login(device));
        LocalDeviceBusiness.getInstance().releaseLogin(device);
        // get(0) relies on the login having filled at least one channel; with an empty list, setUp
        // throws here.
        channel = device.getChannels().get(0);
    }

    /**
     * Clears a static field by reflection, so the receiver passed to set is null. A wrong field
     * name throws NoSuchFieldException and fails setUp.
     */
    private static void forgetInstance(Class<?> singleton, String name) throws Exception {
        Field field = singleton.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    @Test
    public void channelQualityIsReadFromTheDeviceAndANewBitrateIsStored() {
        PictureManager pictures = StreamConfigBusiness.getInstance();
        pictures.createStreamConfig(device, channel);
        // createStreamConfig must run before the loads below; this checks that it attached a
        // config to the channel.
        assertNotNull(channel.getStreamConfig());

        // the choices the device offers
        assertTrue(pictures.loadStreamAbility(device, channel));
        Resolution[] mainResolutions = channel.getStreamResolutions().getMainResolutions();
        assertTrue(mainResolutions.length > 0);

        // the settings the device has now
        assertTrue(pictures.loadStreamParameter(channel));
        StreamSelection selection = channel.getStreamSelection();
        // Index 0 is the main stream, as the assertion message below says.
        Resolution resolution = selection.getResolution(0);
        assertNotNull("main-stream resolution is one of the device's choices", resolution);
        Bitrate current = selection.getBitrate(0);
        assertNotNull(current);

        // Picks the first bitrate of the current resolution whose index differs from the current
        // one. If the resolution offers only one bitrate, other stays null and the assertion
        // fails, because saving an unchanged value would prove nothing.
        Bitrate other = null;
        for (Bitrate bitrate : resolution.getBitrates()) {
            if (bitrate.getIndex() != current.getIndex()) {
                other = bitrate;
                break;
            }
        }
        assertNotNull(other);
        // The selection is changed by index, not by passing the Bitrate object.
        selection.setBitrate(0, other.getIndex());
        assertTrue(pictures.saveStreamParameter(channel));

        // read back from the device
        assertTrue(pictures.loadStreamParameter(channel));
        // Indices are compared because the reload gives back Bitrate objects. The next line checks
        // that the bitrate now held is not the object read before the save.
        assertEquals(other.getIndex(), channel.getStreamSelection().getBitrate(0).getIndex());
        assertNotSame(current, channel.getStreamSelection().getBitrate(0));

        pictures.releaseStreamConfig(channel);
    }
}
