package com;

import android.app.Application;

import com.bravador.RTNativeCallBack;

/**
 * Base application: wires the native library's callbacks to Java when the app starts.
 */
public class UFOApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        RTNativeCallBack.getInstance(this);
    }
}
