/*
 * Robolectric tests in landscape for MainActivity's camera screen: live video, photos, recording
 * to the phone or to the card, SD notices, 3D split, flip, media and the back key. open() starts
 * MainActivity from HomeActivity the way a user does, after resetting FastClick's static
 * timestamp. Some screen updates come from background threads, so helpers alternate real sleeps
 * with main-looper idling. Drone fields set before open(), such as cardPresent and reachable,
 * choose each scenario, and later changes to them simulate the drone changing state.
 */
package com.jaldano.sdrone.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravador.RTNativeCallBack;
import com.bravador.standin.Drone;
import com.dormenix.presenter.SonixDVPresenter;
import com.drasatix.Const;
import com.jaldano.sdrone.R;
import com.jaldano.sdrone.utils.SaveData;
import com.lib.dzlibrary.utils.FastClick;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class FlightScreenTest {
    private static final String SNAP = Const.PHONE_SNAPSHOT_PATH;
    private static final int TIMER = R.id.tvRecoredTime;
    private final Drone d = Drone.get();
    private ActivityController<MainActivity> c;
    private MainActivity a;

    @After
    public void close() {
        if (c != null) c.pause().stop().destroy();
    }

    private MainActivity open() throws Exception {
        // FastClick keeps its timestamp in a static field; zeroing it means a tap from an earlier
        // test cannot mark the first tap here as too fast.
        Field f = FastClick.class.getDeclaredField("lastClickTime");
        f.setAccessible(true);
        f.set(null, 0L);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View b = home.findViewById(R.id.img_main_start);
        b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        c = Robolectric.buildActivity(MainActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        a = c.get();
        // the first record notice is shown from a background thread
        await(() -> !d.connected || vis(TIMER) == View.INVISIBLE);
        return a;
    }

    private static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void await(BooleanSupplier ok) throws InterruptedException {
        // Tries at most 40 times at 50 ms intervals, running posted main-thread work between
        // checks; it does not fail on timeout, so callers assert afterwards.
        for (int i = 0; i < 40 && !ok.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(0);
        }
    }

    private void tap(int id) {
        a.findViewById(id).performClick();
    }

    private int vis(int id) {
        return a.findViewById(id).getVisibility();
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private int icon(int id) {
        // Compares icons by the resource id each drawable was created from.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static int count(String dir) {
        String[] l = new File(dir).list();
        // list() gives null when the directory does not exist, which counts as 0 files.
        return l == null ? 0 : l.length;
    }

    private static void notify(String v, int type) {
        // Calls the callback entry directly, the way the native side reports events, then runs the
        // UI work it posts.
        RTNativeCallBack.rtNativeCallBack.CallBack_Notify(v, type);
        idle(0);
    }

    private boolean framesFlow() throws InterruptedException {
        // Skips 150 ms so frames already in flight are not counted, then waits up to 12 × 50 ms
        // for the count to grow.
        Thread.sleep(150);
        int n = d.frames().size();
        for (int i = 0; i < 12 && d.frames().size() == n; i++) Thread.sleep(50);
        return d.frames().size() > n;
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private String timerOf(File f) {
        // Expected timer text derived from file size: for example, 360 bytes at 30 fps give 360 /
        // 4 / 30 = 3, so "REC 00:00:03".
        return String.format("REC 00:00:%02d", f.length() / 4 / d.fps);
    }

    @Test
    public void liveVideoLoadsReportsFpsAndReopens() throws Exception {
        open();
        tap(R.id.ivFloatOpen);
        assertTrue(d.connected && d.streaming);
        assertEquals(View.GONE, vis(R.id.ll_loading));
        assertEquals(View.GONE, vis(R.id.v_no_video));
        assertTrue(framesFlow());
        idle(1000);
        // Setting fps to 0 must stop delivered frames, and setting it back to 30 must resume them.
        d.fps = 0;
        idle(1000);
        assertFalse(framesFlow());
        d.fps = 30;
        idle(1000);
        assertTrue(framesFlow());
        d.dropStream();
        idle(0);
        assertTrue(a.isVideoRetrying);
        // Runs queued tasks one at a time, at most 9, until the retry has reopened the stream; at
        // that point loading is shown and frames are not yet flowing.
        for (int i = 0; i < 9 && !d.streaming; i++) shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(d.streaming);
        assertEquals(View.VISIBLE, vis(R.id.ll_loading));
        assertFalse(framesFlow());
        idle(0);
        assertEquals(View.GONE, vis(R.id.ll_loading));
        assertFalse(a.isVideoRetrying);
        assertTrue(framesFlow());
    }

    @Test
    public void photoNeedsLinkThenLandsOnPhoneOrCard() throws Exception {
        d.cardPresent = false;
        d.reachable = false;
        open();
        int n = count(SNAP);
        // With the drone unreachable, the first tap only shows connect_not_ready. Once it is
        // reachable, a photo without a card lands in SNAP; with a card reported, the photo goes to
        // the card and SNAP gains no file.
        tap(R.id.ivFloatTakepic);
        assertEquals(a.getString(R.string.connect_not_ready), toast());
        d.reachable = true;
        idle(1000);
        tap(R.id.ivFloatTakepic1);
        assertEquals(n + 1, count(SNAP));
        assertEquals(a.getString(R.string.take_picture_success), toast());
        d.cardPresent = true;
        notify("1", RTNativeCallBack.JNI_NOTIFY_SD_STATUS);
        tap(R.id.ivFloatTakepic2);
        idle(0);
        assertEquals(1, d.files(Drone.CATEGORY_PHOTO).size());
        assertEquals(n + 1, count(SNAP));
    }

    @Test
    public void recordOnCard() throws Exception {
        open();
        tap(R.id.ivFloatRecored);
        assertTrue(d.cardRecording);
        // Card recording shows a timer without seconds ("REC 00:00"), unlike the phone timer's
        // "REC 00:00:00".
        await(() -> text(TIMER).equals("REC 00:00"));
        assertEquals(View.VISIBLE, vis(TIMER));
        assertEquals(R.mipmap.page_videoen, icon(R.id.ivFloatRecored2));
        idle(1100);
        tap(R.id.ivFloatRecored1);
        idle(0);
        assertFalse(d.cardRecording);
        assertEquals(1, d.files(Drone.CATEGORY_VIDEO).size());
        assertNotEquals(View.VISIBLE, vis(TIMER));
        assertEquals(R.mipmap.page_tele, icon(R.id.ivFloatRecored));
    }

    @Test
    public void recordToPhoneRunsTimerAndIgnoresFastTaps() throws Exception {
        d.cardPresent = false;
        open();
        // Without a card, recording writes a file under PHONE_RECORD_PATH. The tap on
        // ivFloatRecored1 right after must be ignored as a fast tap, so recording stays on.
        tap(R.id.ivFloatRecored);
        File f = new File(d.recordPath);
        assertTrue(f.getPath().startsWith(Const.PHONE_RECORD_PATH) && f.exists());
        assertEquals("REC 00:00:00", text(TIMER));
        assertEquals(View.VISIBLE, vis(TIMER));
        assertEquals(R.mipmap.page_videoen, icon(R.id.ivFloatRecored1));
        tap(R.id.ivFloatRecored1);
        assertTrue(a.presenter.isRecordOn());
        idle(3500);
        long len = f.length();
        // After 3.5 s at least 240 bytes must have been written, and the timer must match timerOf
        // for the file's current size.
        assertTrue(len >= 240);
        assertEquals(timerOf(f), text(TIMER));
        tap(R.id.ivFloatRecored2);
        assertFalse(a.presenter.isRecordOn());
        assertNull(d.recordPath);
        assertEquals(View.INVISIBLE, vis(TIMER));
        assertTrue(f.length() >= len);
    }

    @Test
    public void remoteButtonsTakePhotoAndToggleRecordWithoutCard() throws Exception {
        d.cardPresent = false;
        open();
        int n = count(SNAP);
        // Remote button presses must do the same as the on-screen buttons when there is no card:
        // SNAP_OK saves a photo, and REC_OK starts and then stops phone recording.
        d.pressRemote("SNAP_OK");
        idle(0);
        assertEquals(n + 1, count(SNAP));
        assertEquals(a.getString(R.string.take_picture_success), toast());
        d.pressRemote("REC_OK");
        idle(2500);
        File f = new File(d.recordPath);
        assertTrue(f.length() >= 120);
        assertEquals(timerOf(f), text(TIMER));
        d.pressRemote("REC_OK");
        idle(0);
        assertNull(d.recordPath);
        assertEquals(View.INVISIBLE, vis(TIMER));
    }

    @Test
    public void sdCardNoticesReachScreen() throws Exception {
        open();
        assertTrue(a.presenter.isHaveSDCard());
        // A REC_RUNNING notice must turn the recording UI on by itself; an SD_STATUS of "0" then
        // marks the card gone, hides the timer and resets the record icon.
        notify("1", RTNativeCallBack.JNI_NOTIFY_REC_RUNNING);
        assertEquals(View.VISIBLE, vis(TIMER));
        assertEquals(R.mipmap.page_videoen, icon(R.id.ivFloatRecored));
        assertTrue(a.presenter.isRecordOn());
        await(() -> text(TIMER).equals("REC 00:00"));
        assertEquals("REC 00:00", text(TIMER));
        notify("0", RTNativeCallBack.JNI_NOTIFY_SD_STATUS);
        assertFalse(a.presenter.isHaveSDCard());
        assertEquals(View.GONE, vis(TIMER));
        assertEquals(R.mipmap.page_tele, icon(R.id.ivFloatRecored1));
    }

    @Test
    public void threeDSplitsDronePictureOrShowsFakeOverlay() throws Exception {
        d.cardPresent = false;
        open();
        // Phone recording runs first so the second timer, tvRecoredTime2, has something to show in
        // split mode. With the drone disconnected, the 3D button must show only the fake overlay.
        tap(R.id.ivFloatRecored);
        tap(R.id.ivFloat3D);
        assertTrue(a.presenter.isSplitScreen());
        assertEquals(View.VISIBLE, vis(R.id.sv_live2));
        assertEquals(View.VISIBLE, vis(R.id.tvRecoredTime2));
        assertEquals(View.GONE, vis(R.id.fake_3d));
        tap(R.id.ivFloat3D1);
        assertFalse(a.presenter.isSplitScreen());
        assertEquals(View.GONE, vis(R.id.sv_live2));
        assertEquals(View.INVISIBLE, vis(R.id.tvRecoredTime2));
        d.connected = false;
        tap(R.id.ivFloat3D2);
        assertEquals(View.VISIBLE, vis(R.id.fake_3d));
        assertFalse(a.presenter.isSplitScreen());
    }

    @Test
    public void flipTurnsDronePictureAndKeepsIt() throws Exception {
        open();
        tap(R.id.ivFloatRev);
        // Flip sets mirrorFlip to 3 and saves the setting. The button's selected state lasts about
        // one second, and a second tap restores 0 and clears the saved setting.
        assertEquals(3, d.mirrorFlip);
        assertTrue(SaveData.getRev());
        assertTrue(a.findViewById(R.id.ivFloatRev).isSelected());
        idle(1000);
        assertFalse(a.findViewById(R.id.ivFloatRev).isSelected());
        tap(R.id.ivFloatRev);
        assertEquals(0, d.mirrorFlip);
        assertFalse(SaveData.getRev());
    }

    @Test
    public void mediaOpensPickerAndDoubleBackLeaves() throws Exception {
        open();
        tap(R.id.ivFloatPlayer);
        assertEquals(FileFromPickActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first Back press is consumed and shows a toast; the second one finishes the
        // activity.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(a.getString(R.string.press_back_again_to_exit), toast());
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(a.isFinishing());
    }

    @Test
    public void presenterRecordAndPhotoBranches() throws Exception {
        d.cardPresent = false;
        open();
        SonixDVPresenter p = a.presenter;
        int n = count(Const.PHONE_RECORD_PATH);
        d.streaming = false;
        // videoRecord returns -1 without a stream, 1 when it starts and 0 when it stops. A photo
        // without a stream must report take_picture_fail.
        assertEquals(-1, p.videoRecord());
        assertFalse(p.isRecordOn());
        d.pressRemote("SNAP_OK");
        idle(0);
        assertEquals(a.getString(R.string.take_picture_fail), toast());
        d.streaming = true;
        assertEquals(1, p.videoRecord());
        assertEquals(0, p.videoRecord());
        assertFalse(p.isRecordOn());
        d.cardPresent = true;
        notify("1", RTNativeCallBack.JNI_NOTIFY_SD_STATUS);
        assertEquals(1, p.videoRecord());
        idle(0);
        assertTrue(d.cardRecording && p.isRecordOn());
        // During card recording, a remote REC_OK must leave card recording running. The next
        // videoRecord stop must still leave one new file under PHONE_RECORD_PATH.
        d.pressRemote("REC_OK");
        idle(0);
        assertTrue(d.cardRecording);
        assertEquals(0, p.videoRecord());
        idle(0);
        assertFalse(d.cardRecording || p.isRecordOn());
        assertEquals(n + 1, count(Const.PHONE_RECORD_PATH));
        notify("0", RTNativeCallBack.JNI_NOTIFY_SD_STATUS);
        assertEquals(1, p.videoRecord());
        // Destroying the screen during phone recording must finish the recording, show
        // record_success and clear recordPath; c is nulled so close() does not destroy it twice.
        c.pause().stop().destroy();
        c = null;
        assertEquals(a.getString(R.string.record_success), toast());
        assertNull(d.recordPath);
    }
}
