/*
 * Holds one shared RecognizerTask behind a lazily created singleton. Callers set a
 * RecognitionListener on it and then start and stop recognition. get is synchronized, so
 * concurrent first calls still create only one instance.
 */
package com.jaldano.sdrone.utils;

import android.content.Context;

import edu.cmu.pocketsphinx.demo.RecognitionListener;
import edu.cmu.pocketsphinx.demo.RecognizerTask;

/**
 * The app's one speech recognizer.
 */
public class PocketSphinxUtil {
    private static PocketSphinxUtil instance;
    private final RecognizerTask recognizerTask = new RecognizerTask();

    public static synchronized PocketSphinxUtil get(Context context) {
        if (instance == null) {
            instance = new PocketSphinxUtil();
        }
        return instance;
    }

    public void setListener(RecognitionListener listener) {
        recognizerTask.setRecognitionListener(listener);
    }

    public void start() {
        recognizerTask.start();
    }

    public void stop() {
        recognizerTask.stop();
    }
}
