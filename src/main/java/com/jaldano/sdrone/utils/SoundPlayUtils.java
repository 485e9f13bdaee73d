package com.jaldano.sdrone.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.jaldano.sdrone.R;

/**
 * Short UI sounds. Ids: 1 trim step, 2 shutter, 3 trim centre, 4 click.
 */
public class SoundPlayUtils {
    public static SoundPool soundPool;
    private static final int[] soundIds = new int[5];

    /**
     * Loads the sounds once; later calls keep the same pool.
     */
    public static void init(Context context) {
        if (soundPool != null) {
            return;
        }
        Context app = context.getApplicationContext();
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        soundIds[1] = soundPool.load(app, R.raw.trim_step, 1);
        soundIds[2] = soundPool.load(app, R.raw.shutter, 1);
        soundIds[3] = soundPool.load(app, R.raw.trim_center, 1);
        soundIds[4] = soundPool.load(app, R.raw.click, 1);
    }

    public static void play(int id) {
        soundPool.play(soundIds[id], 1f, 1f, 0, 0, 1f);
    }
}
