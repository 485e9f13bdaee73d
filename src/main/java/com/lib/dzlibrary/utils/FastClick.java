package com.lib.dzlibrary.utils;

import android.os.SystemClock;

public class FastClick {
    private static long lastClickTime;

    /**
     * True when the last accepted call was less than ms ago; otherwise this call is accepted.
     */
    public static boolean isFastClick(long ms) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < ms) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
