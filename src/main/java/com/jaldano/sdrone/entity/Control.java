package com.jaldano.sdrone.entity;

/**
 * The range of one control value: lowest, centre and highest.
 */
public class Control {
    public int MIN;
    public int MID;
    public int MAX;

    public Control(int min, int mid, int max) {
        MIN = min;
        MID = mid;
        MAX = max;
    }
}
