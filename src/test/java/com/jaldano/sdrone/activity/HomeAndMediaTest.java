package com.jaldano.sdrone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.bravador.standin.Drone;
import com.drasatix.Const;
import com.jaldano.sdrone.R;
import com.jaldano.sdrone.utils.SaveData;
import com.jaldano.sdrone.utils.SoundPlayUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class HomeAndMediaTest {
    /**
     * Controllers in the order they were built; close() walks them backwards, so a screen is
     * destroyed before the screen that launched it.
     */
    private final List<ActivityController<?>> built = new ArrayList<>();

    @After
    public void close() {
        for (int i = built.size() - 1; i >= 0; i--) built.get(i).pause().stop().destroy();
    }

    /**
     * Each action becomes its own MotionEvent at (5,5), dispatched to the view's touch handling
     * rather than performClick, so touch listeners see raw DOWN and UP; passing only ACTION_DOWN
     * leaves a button held, as the first test needs.
     */
    private static void touch(View v, int... actions) {
        for (int a : actions) v.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, 5, 5, 0));
    }

    private static void tap(View v) {
        touch(v, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
    }

    /**
     * setup() takes the activity through create, start and resume before any view is touched.
     */
    private ActivityController<HomeActivity> home() {
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        built.add(c);
        return c;
    }

    /**
     * Precondition: the last click on from must have started an activity; getNextStartedActivity
     * consumes that intent, and a null intent makes getComponent() throw. The intent is handed to
     * buildActivity so its extras reach the new screen, and the main looper is idled so posted
     * work, such as the drone's replies, has run before the caller asserts.
     */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(Activity from) throws Exception {
        Intent i = shadowOf(from).getNextStartedActivity();
        ActivityController<T> c = Robolectric.buildActivity(
                (Class<T>) Class.forName(i.getComponent().getClassName()), i).setup();
        built.add(c);
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    private FileFromPickActivity pick() throws Exception {
        HomeActivity home = home().get();
        tap(home.findViewById(R.id.img_main_start));
        MainActivity main = open(home);
        main.findViewById(R.id.ivFloatPlayer).performClick();
        return open(main);
    }

    /**
     * Also used on a media screen (see list), where these same ids start a further activity.
     */
    private Activity media(Activity pick, int id) throws Exception {
        pick.findViewById(id).performClick();
        return open(pick);
    }

    /**
     * Each adapter item is cast to String, so a list holding other item types fails here with
     * ClassCastException.
     */
    private List<String> list(Activity media, int id) throws Exception {
        ListView lv = media(media, id).findViewById(R.id.lv_files);
        List<String> n = new ArrayList<>();
        for (int i = 0; i < lv.getCount(); i++) n.add((String) lv.getItemAtPosition(i));
        return n;
    }

    @Test
    public void homeButtonsOpenScreensWithLightAndSound() {
        ActivityController<HomeActivity> c = home();
        HomeActivity home = c.get();
        // Clears earlier plays, including any from setup, so the click assertions count only this
        // test's touches.
        shadowOf(SoundPlayUtils.soundPool).clearPlayed();
        int[][] ids = {{R.id.img_main_help, R.id.home_light1}, {R.id.img_main_start, R.id.home_light2},
                {R.id.img_main_set, R.id.home_light3}};
        Class<?>[] screens = {HelpActivity.class, MainActivity.class, SettingActivity.class};
        // Row i pairs a button with its light and expected screen; DOWN must press the light, and
        // UP must release it and start that screen.
        for (int i = 0; i < 3; i++) {
            View b = home.findViewById(ids[i][0]), light = home.findViewById(ids[i][1]);
            touch(b, MotionEvent.ACTION_DOWN);
            assertTrue(light.isPressed());
            touch(b, MotionEvent.ACTION_UP);
            assertFalse(light.isPressed());
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        assertTrue(shadowOf(SoundPlayUtils.soundPool).wasResourcePlayed(R.raw.click));
        View start = home.findViewById(R.id.img_main_start);
        // After the three starts, a further tap before the activity has paused and resumed starts
        // nothing.
        tap(start);
        assertNull(shadowOf(home).getNextStartedActivity());
        SaveData.setRing(false);
        shadowOf(SoundPlayUtils.soundPool).clearPlayed();
        // Cycling back to resumed lets the start button launch again; with ring turned off, that
        // tap must not play the click sound.
        c.pause().stop().start().resume();
        tap(start);
        assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertFalse(shadowOf(SoundPlayUtils.soundPool).wasResourcePlayed(R.raw.click));
    }

    @Test
    public void helpShowsPageAndBackCloses() throws Exception {
        HomeActivity home = home().get();
        tap(home.findViewById(R.id.img_main_help));
        HelpActivity help = open(home);
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches on contained text; get(0) throws if no view carries the help
        // text.
        help.getWindow().getDecorView().findViewsWithText(found, help.getString(R.string.help_text), View.FIND_VIEWS_WITH_TEXT);
        assertTrue(found.get(0).isShown());
        help.findViewById(R.id.back).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void pickSourceShowsSdOrPhonePair() throws Exception {
        FileFromPickActivity p = pick();
        int[] ids = {R.id.iv_local_photo, R.id.iv_local_video, R.id.iv_remote_photo, R.id.iv_remote_video};
        // sd counts down from 1 to 0. For sd=1 the screen is opened from iv_local_photo, and
        // i/2==1 expects only the remote pair (i=2,3) shown. For sd=0 it is opened from
        // iv_local_video, and only the local pair (i=0,1) is shown.
        for (int sd = 1; sd >= 0; sd--) {
            Activity m = media(p, sd == 1 ? R.id.iv_local_photo : R.id.iv_local_video);
            for (int i = 0; i < 4; i++) assertEquals(i / 2 == sd, m.findViewById(ids[i]).isShown());
            m.findViewById(R.id.back).performClick();
            assertTrue(m.isFinishing());
        }
    }

    @Test
    public void phoneListsShowFolders() throws Exception {
        String[][] files = {{Const.PHONE_SNAPSHOT_PATH, "b.jpg", "a.jpg"}, {Const.PHONE_RECORD_PATH, "v.mp4"}};
        for (String[] f : files) {
            // Each folder is emptied and given an empty thumbnail subfolder, so the expected lists
            // also check that the subfolder is left out and that names come back sorted ("b.jpg"
            // is created before "a.jpg").
            File dir = new File(f[0]);
            dir.mkdirs();
            for (File old : dir.listFiles()) old.delete();
            new File(dir, "thumbnail").mkdir();
            for (int i = 1; i < f.length; i++) new File(dir, f[i]).createNewFile();
        }
        // Opened from iv_local_video, so the local pair is the one shown and clicked by list().
        Activity m = media(pick(), R.id.iv_local_video);
        assertEquals(Arrays.asList("a.jpg", "b.jpg"), list(m, R.id.iv_local_photo));
        assertEquals(Arrays.asList("v.mp4"), list(m, R.id.iv_local_video));
    }

    @Test
    public void sdListsAskDrone() throws Exception {
        // Drone.get() gives this test's own drone; the files are named in order of adding:
        // PHOTO_0001 (100 bytes), PHOTO_0002 (200 bytes), VIDEO_0001.
        Drone d = Drone.get();
        d.addFile(Drone.CATEGORY_PHOTO, 100);
        d.addFile(Drone.CATEGORY_PHOTO, 200);
        d.addFile(Drone.CATEGORY_VIDEO, 300);
        Activity m = media(pick(), R.id.iv_local_photo);
        // The photo list is expected newest first, the reverse of the order of adding.
        assertEquals(Arrays.asList("PHOTO_0002.jpg", "PHOTO_0001.jpg"), list(m, R.id.iv_remote_photo));
        assertEquals(Arrays.asList("VIDEO_0001.mp4"), list(m, R.id.iv_remote_video));
        // With the link marked down, opening a list must give no rows and the connect_not_ready
        // toast.
        d.connected = false;
        assertTrue(list(m, R.id.iv_remote_photo).isEmpty());
        assertEquals(m.getString(R.string.connect_not_ready), ShadowToast.getTextOfLatestToast());
    }
}
