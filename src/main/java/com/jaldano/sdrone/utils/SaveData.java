/*
 * Wraps the BasePreferences getValue and setValue calls in typed static accessors, each with a
 * fixed key and default. autoSave, ring and view720p default to true, rightHand and rev default to
 * false, and speed defaults to 30. The three trim getters read their stored values only while
 * autoSave is on. Otherwise they return half the span of the matching fine-tuning range, so stored
 * trims are ignored without being erased.
 */
package com.jaldano.sdrone.utils;

import com.lib.dzlibrary.utils.BasePreferences;

public class SaveData extends BasePreferences {
    public static int getSpeed() {
        return getValue("speed", 30);
    }

    public static void setAutoSave(boolean autoSave) {
        setValue("autoSave", autoSave);
    }

    public static void setRing(boolean ring) {
        setValue("ring", ring);
    }

    public static void setView720p(boolean view720p) {
        setValue("view720p", view720p);
    }

    public static void setRightHand(boolean rightHand) {
        setValue("rightHand", rightHand);
    }

    public static boolean getAutoSave() {
        return getValue("autoSave", true);
    }

    public static boolean getRing() {
        return getValue("ring", true);
    }

    public static boolean getView720p() {
        return getValue("view720p", true);
    }

    public static boolean getRightHand() {
        return getValue("rightHand", false);
    }

    public static void setSpeed(int speed) {
        setValue("speed", speed);
    }

    /**
     * The trim setters store their value even while autoSave is off; it stays unused until
     * autoSave is turned back on.
     */
    public static void setCsbhLR(int csbhLR) {
        setValue("csbhLR", csbhLR);
    }

    /**
     * The stored-value default and the result with auto-save off are the same half-span
     * expression, so a reset that writes this value makes both cases agree.
     */
    public static int getCsbhLR() {
        return getAutoSave() ? getValue("csbhLR", Math.round((ControlUtil.FINE_TUNING_LEFT_RIGHT.MAX - ControlUtil.FINE_TUNING_LEFT_RIGHT.MIN) / 2f)) :
                Math.round((ControlUtil.FINE_TUNING_LEFT_RIGHT.MAX - ControlUtil.FINE_TUNING_LEFT_RIGHT.MIN) / 2f);
    }

    public static void setCsbhUD(int csbhUD) {
        setValue("csbhUD", csbhUD);
    }

    public static int getCsbhUD() {
        return getAutoSave()?getValue("csbhUD",Math.round((ControlUtil.FINE_TUNING_BEFORE_AFTER.MAX - ControlUtil.FINE_TUNING_BEFORE_AFTER.MIN) / 2f)):
                Math.round((ControlUtil.FINE_TUNING_BEFORE_AFTER.MAX - ControlUtil.FINE_TUNING_BEFORE_AFTER.MIN) / 2f);
    }

    public static void setCsbhSP(int csbhSP) {
        setValue("csbhSP", csbhSP);
    }

    public static void setRev(boolean rev){
        setValue("rev", rev);
    }

    public static boolean getRev(){
       return getValue("rev",false);
    }

    public static int getCsbhSP() {
        return getAutoSave()?getValue("csbhSP",Math.round((ControlUtil.FINE_TUNING_LEFT_RIGHT_TURN.MAX - ControlUtil.FINE_TUNING_LEFT_RIGHT_TURN.MIN) / 2f)):
                Math.round((ControlUtil.FINE_TUNING_LEFT_RIGHT_TURN.MAX - ControlUtil.FINE_TUNING_LEFT_RIGHT_TURN.MIN) / 2f);
    }
}
