/*
 * Robolectric tests in landscape that drive MainActivity's flight controls through its views and
 * check the control frames that Drone records. start() opens HomeActivity, taps the start image,
 * builds MainActivity from the intent that tap started, and taps ivFloatOpen to begin sending.
 * Frames are produced off the main thread, so helpers sleep in real time to wait for new frames,
 * while idle() runs posted main-looper work. In an 8-value frame the asserts read index 1 and 2 as
 * the direction stick's x and y, index 3 as the throttle stick's height, index 4 as the turn and
 * index 5 as flag bits.
 */
package com.jaldano.sdrone.activity;

import static java.util.Arrays.copyOfRange;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bravador.standin.Drone;
import com.jaldano.sdrone.R;
import com.jaldano.sdrone.utils.SaveData;
import com.jaldano.sdrone.utils.SoundPlayUtils;
import com.jaldano.sdrone.view.DrawPathView;
import com.jaldano.sdrone.view.JoystickControlView;
import com.jaldano.sdrone.view.SeekBarControlView;

import edu.cmu.pocketsphinx.demo.RecognizerTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class FlightControlsTest {
    private ActivityController<MainActivity> ctl;
    private MainActivity a;
    private Drone d;
    private SensorManager sm;
    private JoystickControlView dir, thr;

    private void start() {
        d = Drone.get();
        sm = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        // The accelerometer is registered before the activity is built, so gyro mode has a default
        // sensor and the gyro test can send events through it.
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View b = home.findViewById(R.id.img_main_start);
        touch(b, MotionEvent.ACTION_DOWN, 5, 5);
        touch(b, MotionEvent.ACTION_UP, 5, 5);
        Intent i = shadowOf(home).getNextStartedActivity();
        ctl = Robolectric.buildActivity(MainActivity.class, i).setup();
        a = ctl.get();
        idle();
        dir = a.findViewById(R.id.iv_control_four_directions);
        thr = a.findViewById(R.id.iv_control_speed_and_turning);
        click(R.id.ivFloatOpen);
        // Clearing here means played() only sees sounds caused by the test's own actions, not by
        // start-up.
        shadowOf(SoundPlayUtils.soundPool).clearPlayed();
    }

    @After
    public void end() {
        // ctl stays null if start() failed before the activity was built.
        if (ctl != null) ctl.pause().stop().destroy();
    }

    private static boolean touch(View v, int action, float x, float y) {
        // The return value tells whether the view consumed the event, which the gyro test uses to
        // check that touch is refused.
        return v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** A frame built after the last change, checked for start, checksum and end. */
    private int[] f() throws InterruptedException {
        // Waiting for two new frames makes sure the last one was built after the preceding change,
        // not already in flight; after 400 × 5 ms it gives up and checks whatever came last.
        int n = d.frames().size();
        for (int t = 0; t < 400 && d.frames().size() < n + 2; t++) Thread.sleep(5);
        int[] f = d.lastFrame();
        assertEquals(8, f.length);
        assertEquals(0x66, f[0]);
        // The checksum is the XOR of values 1 to 5, cut to one byte.
        assertEquals((f[1] ^ f[2] ^ f[3] ^ f[4] ^ f[5]) & 0xff, f[6]);
        assertEquals(0x99, f[7]);
        return f;
    }

    private int flags() throws InterruptedException {
        return f()[5] & 0xff;
    }

    private void assertXY(int x, int y) throws InterruptedException {
        int[] f = f();
        assertEquals(x, f[1]);
        assertEquals(y, f[2]);
    }

    private boolean played(int res) {
        return shadowOf(SoundPlayUtils.soundPool).wasResourcePlayed(res);
    }

    @Test
    public void controlFramesFollowSticksStopWhenClosedAndReconnect() throws Exception {
        start();
        int n = d.frames().size();
        Thread.sleep(600);
        int sent = d.frames().size() - n;
        // The wide bounds leave room for thread scheduling jitter in real-time sleeps.
        assertTrue("frames in 600 ms: " + sent, sent >= 6 && sent <= 22);
        // Right after opening: both stick axes at 128, throttle 0, turn 128, flags 0x40.
        assertArrayEquals(new int[]{128, 128, 0, 128, 0x40}, copyOfRange(f(), 1, 6));
        dir.move(0, 0);
        thr.move(thr.getWidth(), 0);
        // At the first speed step, the top-left of the direction stick gives x 89 and y 166 (top
        // is high), and the top-right of the throttle stick gives 255 for both height and turn.
        assertArrayEquals(new int[]{89, 166, 255, 255}, copyOfRange(f(), 1, 5));
        d.loseUavLink();
        Thread.sleep(100);
        // After the UAV link is dropped, Drone reports it connected again within 100 ms, and the
        // following f() shows frames still arriving.
        assertTrue(d.uavConnected);
        f();
        // A second tap on ivFloatOpen closes the link; after a 100 ms settle, no frame may arrive
        // in the next 200 ms.
        click(R.id.ivFloatOpen);
        Thread.sleep(100);
        n = d.frames().size();
        Thread.sleep(200);
        assertEquals(n, d.frames().size());
    }

    @Test
    public void holdingTrimArrowsStepsBarsShiftsFramesPlaysAndSaves() throws Exception {
        start();
        SeekBarControlView lr = a.findViewById(R.id.csbh2), sp = a.findViewById(R.id.csbh1);
        lr.setCurrentProgress(1);
        sp.setCurrentProgress(47);
        // Relies on the layout order: the minus arrow is the first child of the LR bar's parent,
        // and the plus arrow is the third child of the speed bar's parent.
        View minus = ((ViewGroup) lr.getParent()).getChildAt(0), plus = ((ViewGroup) sp.getParent()).getChildAt(2);
        // Both arrows are held for 250 ms: LR, starting at 1, must stop at 0, and the speed trim
        // rises from 47 by a number of steps that depends on repeat timing.
        touch(minus, MotionEvent.ACTION_DOWN, 1, 1);
        touch(plus, MotionEvent.ACTION_DOWN, 1, 1);
        Thread.sleep(250);
        touch(minus, MotionEvent.ACTION_UP, 1, 1);
        touch(plus, MotionEvent.ACTION_UP, 1, 1);
        Thread.sleep(150);
        idle();
        int p = sp.getCurrentProgress();
        assertTrue("turn trim " + p, p >= 49 && p <= 51);
        assertEquals(0, lr.getCurrentProgress());
        int[] f = f();
        // With LR trim at 0, x at rest is 104, and the turn moves one-for-one with the speed trim
        // around 48.
        assertEquals(128 - 24, f[1]);
        assertEquals(128 + p - 48, f[4]);
        assertTrue(played(R.raw.trim_center));
        assertTrue(played(R.raw.trim_step));
        // Both trims must also be saved through SaveData.
        assertEquals(p, SaveData.getCsbhSP());
        assertEquals(0, SaveData.getCsbhLR());
    }

    @Test
    public void speedButtonCycles30To60To100AndScalesXY() throws Exception {
        start();
        dir.move(dir.getWidth(), 0);
        // 166 is the full-right value at the first speed step; each Speed tap moves to the next
        // step (204, then 255) and wraps back to 166.
        assertXY(166, 166);
        click(R.id.ivFloatSpeed);
        assertXY(204, 204);
        // Toggling rotate on and off, with the timer idled in between, must leave the chosen speed
        // step in place.
        click(R.id.ivFloatRotate);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(R.id.ivFloatRotate);
        assertXY(204, 204);
        click(R.id.ivFloatSpeed);
        assertXY(255, 255);
        click(R.id.ivFloatSpeed);
        assertXY(166, 166);
    }

    @Test
    public void flagButtonsSetAndPulseTheirBits() throws Exception {
        start();
        click(R.id.ivFloatIntell);
        // Each flag button's bit is checked in the flags value; flyback only changes it while
        // Drone reports connected (0x50, still 0x50, then 0x70).
        assertEquals(0x50, flags());
        click(R.id.ivFloatflyback);
        thr.move(60, 0);
        d.connected = false;
        click(R.id.ivFloatflyback);
        assertEquals(0x50, flags());
        d.connected = true;
        click(R.id.ivFloatflyback);
        assertEquals(0x70, flags());
        dir.move(0, dir.getHeight() / 2f);
        click(R.id.ivFloatStop);
        // After Stop, x falls back to 89 from the first speed step while the throttle set earlier
        // stays at 255.
        assertArrayEquals("X at 30 % after Stop", new int[]{89, 128, 255, 128, 0x44}, copyOfRange(f(), 1, 6));
        click(R.id.ivFloatLight);
        click(R.id.ivFloatfly);
        assertEquals(0x01, flags());
        click(R.id.ivFloatdown);
        assertEquals(0x02, flags());
        click(R.id.ivFloatFix);
        // Fix sets 0x80 for a limited time; after 1.1 s the flags are back to 0.
        assertEquals(0x80, flags());
        Thread.sleep(1100);
        assertEquals(0, flags());
        click(R.id.ivFloatRotate);
        dir.move(dir.getWidth(), dir.getHeight() / 2f);
        // During rotate, full right gives x 255 and flag 0x08; after 400 ms the flag has cleared
        // and full left gives 89 again.
        assertArrayEquals(new int[]{255, 128, 255, 128, 0x08}, copyOfRange(f(), 1, 6));
        Thread.sleep(400);
        idle();
        dir.move(0, dir.getHeight() / 2f);
        assertArrayEquals(new int[]{89, 128, 255, 128, 0}, copyOfRange(f(), 1, 6));
    }

    @Test
    public void gyroTiltMovesDirectionStickAndBlocksTouch() throws Exception {
        start();
        click(R.id.ivFloatGyro);
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{-9.81f, 9.81f, 0}).build());
        assertXY(166, 166);
        // While gyro mode is on, the stick refuses ACTION_DOWN, so the touch returns false and the
        // frame is unchanged.
        assertFalse(touch(dir, MotionEvent.ACTION_DOWN, 0, dir.getHeight()));
        assertXY(166, 166);
        click(R.id.ivFloatGyro);
        // With gyro off, touching the bottom-left corner gives 89, 89.
        assertTrue(touch(dir, MotionEvent.ACTION_DOWN, 0, dir.getHeight()));
        assertXY(89, 89);
    }

    @Test
    public void drawnPathSteersXYWhileMarkerTravels() throws Exception {
        start();
        click(R.id.ivFloatPath);
        assertEquals(View.GONE, dir.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.llrightSeekbar).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_LR).getVisibility());
        DrawPathView draw = a.findViewById(R.id.draw);
        // The path goes 50 px right, then 50 px up. On the first segment x is 165 with y centred;
        // after 500 ms the marker is on the upward part (y 166); after a further second travel has
        // ended and both axes are back at 128.
        touch(draw, MotionEvent.ACTION_DOWN, 10, 100);
        touch(draw, MotionEvent.ACTION_MOVE, 60, 100);
        touch(draw, MotionEvent.ACTION_MOVE, 60, 50);
        touch(draw, MotionEvent.ACTION_UP, 60, 50);
        assertXY(165, 128);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(166, f()[2]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertXY(128, 128);
    }

    @Test
    public void voiceCommandsMoveStickAndTakeOffAndModesExcludeEachOther() throws Exception {
        start();
        click(R.id.ivFloatVoice);
        // A heard FORWARD word must raise y to 153 for a limited time (back to 128 within 800 ms),
        // and the take-off word must add bit 0x01 to the 0x40 flags.
        RecognizerTask.hear("FORWARD");
        assertXY(128, 153);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertXY(128, 128);
        RecognizerTask.hear("起飞");
        assertEquals(0x41, flags());
        // Path, gyro and voice modes must exclude each other: choosing one deselects the other and
        // shows or hides the drawing view.
        click(R.id.ivFloatPath);
        View voice = a.findViewById(R.id.ivFloatVoice), gyro = a.findViewById(R.id.ivFloatGyro);
        assertFalse(voice.isSelected());
        assertEquals(View.VISIBLE, a.findViewById(R.id.draw).getVisibility());
        click(R.id.ivFloatGyro);
        assertEquals(View.GONE, a.findViewById(R.id.draw).getVisibility());
        assertTrue(gyro.isSelected());
        click(R.id.ivFloatVoice);
        assertFalse(gyro.isSelected());
        assertTrue(voice.isSelected());
    }

    @Test
    public void buttonSoundFollowsSoundSetting() throws Exception {
        start();
        click(R.id.ivFloatSpeed);
        assertTrue(played(R.raw.click));
        SaveData.setRing(false);
        // The sound setting is read again on resume, so pausing and resuming applies
        // setRing(false).
        ctl.pause().resume();
        shadowOf(SoundPlayUtils.soundPool).clearPlayed();
        click(R.id.ivFloatSpeed);
        assertFalse(played(R.raw.click));
    }

    @Test
    public void frameValuesAreClampedDeadBandedAndFiltered() throws Exception {
        start();
        // Two more Speed taps reach the top step. LR trim 48 leaves x unshifted and UD trim 0 lets
        // the bottom-right corner give y 0.
        click(R.id.ivFloatSpeed);
        click(R.id.ivFloatSpeed);
        SeekBarControlView lr = a.findViewById(R.id.csbh2), ud = a.findViewById(R.id.csbh3);
        lr.setCurrentProgress(48);
        ud.setCurrentProgress(0);
        dir.move(dir.getWidth(), dir.getHeight());
        assertXY(255, 0);
        int w = thr.getWidth();
        // The turn has a dead band: from two-fifths to three-fifths of the width it stays 128,
        // just past that it gives 133, and the ends give 0 and 255.
        int[][] turn = {{0, 0}, {w * 2 / 5, 128}, {w * 3 / 5, 128}, {w * 3 / 5 + 2, 133}, {w, 255}};
        for (int[] t : turn) {
            thr.move(t[0], 0);
            assertEquals("turn at x=" + t[0], t[1], f()[4]);
        }
        // maxFilter raises 192 and above to 255, drops 63 and below to 0, and passes values in
        // between unchanged.
        assertEquals(255, a.maxFilter(192));
        assertEquals(191, a.maxFilter(191));
        assertEquals(64, a.maxFilter(64));
        assertEquals(0, a.maxFilter(63));
    }
}
