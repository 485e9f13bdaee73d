package com.dormenix.service;

import com.bravador.RTDeviceCmd;
import com.drasatix.Const;

/**
 * The drone's command link, kept by DeviceCmdService. Replies come back on the EventBus through
 * RTNativeCallBack.
 */
public class RTDeviceCmdUtils {

    public void connect() {
        if (!RTDeviceCmd.checkConnectState()) {
            RTDeviceCmd.connectSocket(Const.sonix_ip);
        }
    }

    public boolean isConnected() {
        return RTDeviceCmd.checkConnectState();
    }

    public void getSDSpace() {
        RTDeviceCmd.GetSDSpace();
    }

    public void formatSD() {
        RTDeviceCmd.SetSDFormat();
    }
}
