package com.jaldano.sdrone.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Keeps this screen's scale against the size the UI was designed for.
 */
public class UIUtil {
    public static float scaleX = 1f;
    public static float scaleY = 1f;

    public static void init(Context context, float designW, float designH) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The design size is given in portrait; compare it with the screen's short and long sides.
        scaleX = Math.min(dm.widthPixels, dm.heightPixels) / designW;
        scaleY = Math.max(dm.widthPixels, dm.heightPixels) / designH;
    }
}
