package com.jaldano.sdrone.utils;

/**
 * Spoken commands. flyTo direction: 0 left, 1 right, 2 forward, 3 backward.
 */
public interface CommandListener {
    void flyTo(int direction, String text);

    void flyUp(String text);

    void flyDown(String text);
}
