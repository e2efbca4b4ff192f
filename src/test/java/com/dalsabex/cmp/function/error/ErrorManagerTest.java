/*
 * Checks that ErrorManager turns error codes from several sources into the app's string resources
 * and falls back to "Error code: n" for codes it cannot map. Strings come from the real resources
 * under Robolectric; ErrorManager is shared by both tests, so init runs once and state such as the
 * last raised error carries over.
 */
package com.dalsabex.cmp.function.error;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.dalsabex.cmp.function.error.base.ErrorType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// A plain Application: these tests need only the resources, not the app's start-up code.
@Config(application = Application.class)
public class ErrorManagerTest {
    // ErrorManager is a process-wide singleton that refuses a second init.
    private static boolean initialized = false;

    private Context context;
    private ErrorManager manager;

    @Before
    public void setUp() {
        // Gives the plain Application set in @Config, with the app's resources loaded.
        context = RuntimeEnvironment.getApplication();
        manager = ErrorManager.getInstance();
        if (!initialized) {
            // Uses the application context on the first test in this JVM; later tests reuse the
            // same initialized instance.
            manager.init(context);
            initialized = true;
        }
    }

    @Test
    public void codeMapsToTextOfItsPinnedString() {
        // 2131165835 is the id ResourceIds gives kErrorDeviceOffline; the generated R must agree.
        assertEquals(2131165835, ResourceIds.StringRes.kErrorDeviceOffline);
        // Comparing with the generated R id ties the pinned number to the current resources, so a
        // change in resource ids fails here first.
        assertEquals(com.elvoro.iVMSHD.R.string.kErrorDeviceOffline, ResourceIds.StringRes.kErrorDeviceOffline);
        assertEquals("Device offline", context.getString(2131165835));

        // Two different sources must both map their offline code to the same string.
        assertEquals("Device offline", manager.getErrorMessage(ErrorType.OBLATIX, OblatixErrorSource.DEVICE_OFFLINE));
        assertEquals("Device offline", manager.getErrorMessage(ErrorType.EZSTREAM, StreamErrorSource.DEVICE_OFFLINE));
        // The alternate NetSdk code must show the same text as the network connect failure string.
        assertEquals(context.getString(ResourceIds.StringRes.kNetDvrErrorNetworkConnectFail),
                manager.getErrorMessage(ErrorType.NETSDK, NetSdkErrorMapper.NETWORK_CONNECT_FAIL_ALT));

        // raiseError stores the message that getLastErrorMessage then returns.
        manager.raiseError(ErrorType.APP, CommonErrorSource.STREAM_TIMEOUT);
        assertEquals("Get stream timeout", manager.getLastErrorMessage());
    }

    @Test
    public void unknownCodeFallsBackToCodeText() {
        // An unmapped NetSdk code shows the code itself as text.
        assertEquals("Error code: 3", manager.getErrorMessage(ErrorType.NETSDK, NetSdkErrorMapper.UNUSED_CODE_3));
        // The stream source shows the code offset by its base code.
        assertEquals("Error code: 1025544", manager.getErrorMessage(ErrorType.EZSTREAM, StreamErrorSource.OVER_MAX_LINK_25544));
        // No source handles UNKNOWN, so ErrorManager builds the text itself.
        assertEquals("Error code: 42", manager.getErrorMessage(ErrorType.UNKNOWN, 42));
    }
}
