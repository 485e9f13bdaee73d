package com.jaldano.sdrone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.bravador.RTDeviceCmd;
import com.bravador.standin.Drone;
import com.dormenix.service.DeviceCmdService;
import com.jaldano.sdrone.R;
import com.jaldano.sdrone.utils.SaveData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class SettingScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A field initialiser, so JUnit's new instance per test gets the drone belonging to that
     * test's application.
     */
    private final Drone drone = Drone.get();
    /**
     * Holds only the latest settings screen; home activities built in open() are not kept or
     * destroyed.
     */
    private ActivityController<SettingActivity> c;

    @Before
    public void bindService() {
        // The binder from onBind is registered for that component, so any bindService call for
        // DeviceCmdService connects to this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DeviceCmdService.class),
                Robolectric.setupService(DeviceCmdService.class).onBind(new Intent()));
    }

    @After
    public void close() {
        // c is null when no screen was opened, or when a test has already destroyed its screen and
        // cleared c.
        if (c != null) c.pause().stop().destroy();
    }

    private SettingActivity open() {
        close();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View set = home.findViewById(R.id.img_main_set);
        // A raw DOWN then UP, as a finger tap; the settings intent is then read from home, and
        // getNextStartedActivity returns null if the tap started nothing.
        set.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        set.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        c = Robolectric.buildActivity(SettingActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        idle();
        return c.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Throws ClassCastException if the id is not a TextView.
     */
    private static String text(SettingActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void switchesFlipByRowOrSwitchAndStay() {
        int[] rows = {R.id.ll_save, R.id.ll_right_hand, R.id.ll_ring, R.id.ll_720p};
        int[] swcs = {R.id.swc_save, R.id.swc_right_hand, R.id.swc_ring, R.id.swc_720p};
        boolean[] init = {true, false, true, true};
        SettingActivity a = open();
        // Round 1 clicks each row and round 2 each switch itself; after each round the screen is
        // reopened. Since == binds tighter than ^, the check is init[i] ^ (round == 1): round 1
        // expects every switch flipped from its default, and round 2 expects the defaults back.
        for (int round = 1; round <= 2; round++) {
            for (int i = 0; i < 4; i++) a.findViewById(round == 1 ? rows[i] : swcs[i]).performClick();
            a = open();
            for (int i = 0; i < 4; i++) assertEquals(init[i] ^ round == 1, ((Switch) a.findViewById(swcs[i])).isChecked());
        }
    }

    @Test
    public void resetCentresTrimsAndSpeed() {
        // Non-default trims and speed, so the reset's values (24, 24, 48 and 30) can be seen to
        // replace them.
        SaveData.setCsbhLR(2);
        SaveData.setCsbhUD(40);
        SaveData.setCsbhSP(90);
        SaveData.setSpeed(100);
        open().findViewById(R.id.ll_reset).performClick();
        assertEquals(24, SaveData.getCsbhLR());
        assertEquals(24, SaveData.getCsbhUD());
        assertEquals(48, SaveData.getCsbhSP());
        assertEquals(30, SaveData.getSpeed());
    }

    @Test
    public void showsVersion() {
        assertEquals("V1.0.0", text(open(), R.id.tv_appVersion));
    }

    @Test
    public void showsCardSpaceOrCardError() {
        // 8L << 30 bytes on the 32 GB card: the drone reports 25% used, and 25% of 32 is shown as
        // 8.00. A missing card or wrong card type leaves the text empty and raises the matching
        // toast.
        drone.addFile(Drone.CATEGORY_PHOTO, 8L << 30);
        assertEquals("8.00 GB/32.00 GB", text(open(), R.id.tv_tfInfo));
        drone.cardPresent = false;
        assertEquals("", text(open(), R.id.tv_tfInfo));
        assertEquals(app.getString(R.string.please_input_sdcard), ShadowToast.getTextOfLatestToast());
        drone.cardPresent = true;
        drone.cardWrongType = true;
        assertEquals("", text(open(), R.id.tv_tfInfo));
        assertEquals(app.getString(R.string.sd_card_type_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void formatEmptiesCard() {
        // 4L << 30 bytes is 12.5% of 32 GB, shown as 4.00; the format reply arrives through the
        // main looper, hence idle() before the card and label are checked.
        drone.addFile(Drone.CATEGORY_VIDEO, 4L << 30);
        SettingActivity a = open();
        assertEquals("4.00 GB/32.00 GB", text(a, R.id.tv_tfInfo));
        a.findViewById(R.id.tf_format).performClick();
        idle();
        assertTrue(drone.cardFiles.isEmpty());
        assertEquals("0.00 GB/32.00 GB", text(a, R.id.tv_tfInfo));
    }

    @Test
    public void backClosesAndLeavingUnbinds() {
        SettingActivity a = open();
        a.findViewById(R.id.back).performClick();
        assertTrue(a.isFinishing());
        // c is cleared so @After does not destroy it a second time; exactly one connection must
        // have been unbound.
        c.pause().stop().destroy();
        c = null;
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        drone.cardPresent = false;
        // A card query after the screen is gone must raise no toast, so the destroyed activity no
        // longer reacts to drone replies.
        RTDeviceCmd.GetSDSpace();
        idle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
