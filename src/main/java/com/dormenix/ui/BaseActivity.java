/*
 * Binds DeviceCmdService on doBind and takes its RTDeviceCmdUtils from the binder once connected,
 * then calls the OnServiceConnected hook so subclasses can use it. rtDeviceCmdUtils is null until
 * the bind completes and again after the service disconnects.
 */
package com.dormenix.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;

import com.dormenix.service.DeviceCmdService;
import com.dormenix.service.RTDeviceCmdUtils;

/**
 * A screen that binds DeviceCmdService for the drone's command link.
 */
public class BaseActivity extends AppCompatActivity {
    protected RTDeviceCmdUtils rtDeviceCmdUtils;
    private boolean isBound;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            rtDeviceCmdUtils = ((DeviceCmdService.CmdBinder) service).getRtDeviceCmdUtils();
            OnServiceConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            rtDeviceCmdUtils = null;
        }
    };

    public void doBind() {
        // isBound records whether bindService accepted the request, so unBind only unbinds a bind
        // that was made.
        isBound = bindService(new Intent(this, DeviceCmdService.class), connection, Context.BIND_AUTO_CREATE);
    }

    public void unBind() {
        if (isBound) {
            unbindService(connection);
            isBound = false;
        }
    }

    /**
     * Called once the service is bound and rtDeviceCmdUtils is set.
     */
    public void OnServiceConnected() {
    }
}
