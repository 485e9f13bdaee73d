package com.lib.dzlibrary.utils;

import android.view.View;

public class ToggleClick {

    /**
     * Flips the view's Boolean tag (null counts as false) and returns the new value.
     */
    public static boolean toggleViewTag(View view) {
        boolean on = !Boolean.TRUE.equals(view.getTag());
        view.setTag(on);
        return on;
    }

    /**
     * Shows a hidden view or hides a visible one; true when it is now visible.
     */
    public static boolean toggleViewVisibility(View view) {
        boolean show = view.getVisibility() != View.VISIBLE;
        view.setVisibility(show ? View.VISIBLE : View.GONE);
        return show;
    }
}
