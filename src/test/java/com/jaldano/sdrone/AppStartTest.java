/*
 * Robolectric test in landscape that checks app start-up. It verifies that the native callback is
 * registered with Drone and that the manifest's launcher activity is HomeActivity with its help,
 * start and settings images visible.
 */
package com.jaldano.sdrone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bravador.RTNativeCallBack;
import com.bravador.standin.Drone;
import com.jaldano.sdrone.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class AppStartTest {

    @Test
    public void appStartsToHomeScreenFromLauncher() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        // Application start-up must already have handed RTNativeCallBack's shared instance to
        // Drone as its callback.
        assertSame(RTNativeCallBack.rtNativeCallBack, Drone.callback);

        // The activity is looked up through the launcher intent rather than named directly, so a
        // change to the manifest's launcher entry makes the test fail.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity home = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        assertTrue(home instanceof HomeActivity);
        for (int id : new int[]{R.id.img_main_help, R.id.img_main_start, R.id.img_main_set}) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        }
    }
}
