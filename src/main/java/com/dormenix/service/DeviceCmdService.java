package com.dormenix.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Keeps the drone's command link and hands it to the screens that bind it.
 */
public class DeviceCmdService extends Service {
    private final RTDeviceCmdUtils rtDeviceCmdUtils = new RTDeviceCmdUtils();

    @Override
    public void onCreate() {
        super.onCreate();
        rtDeviceCmdUtils.connect();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new CmdBinder();
    }

    public class CmdBinder extends Binder {
        public RTDeviceCmdUtils getRtDeviceCmdUtils() {
            return rtDeviceCmdUtils;
        }
    }
}
