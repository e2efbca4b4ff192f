package com.elvoro.iVMSHD.contents.cloud;

import android.content.Intent;
import android.os.Looper;

import com.elvoro.iVMSHD.RootActivity;
import com.elvoro.view.outInter.enumeration.MENU_ITEM_TYPE;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AcctProbeTest {
    @Test
    public void probe() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RootActivity.class);
        i.putExtra("switch_to_fragment", MENU_ITEM_TYPE.MENU_ACCOUNT.ordinal());
        RootActivity a = Robolectric.buildActivity(RootActivity.class, i).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("PROBE frags " + a.getSupportFragmentManager().getFragments());
    }
}
