package com.lib.dzlibrary.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts from anywhere, through the application context kept at start.
 */
public class MXToast {
    private static Context context;

    public static void initMXToast(Context context) {
        MXToast.context = context.getApplicationContext();
    }

    public static void tip(int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
