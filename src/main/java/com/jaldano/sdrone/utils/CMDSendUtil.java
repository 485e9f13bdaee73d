package com.jaldano.sdrone.utils;

import com.bravador.UAVNative;
import com.drasatix.Const;

/**
 * The control link (UAVNative) that MainActivity's send loop writes frames to. The loop calls
 * connect again while isConnected is false.
 */
public class CMDSendUtil {
    private static volatile boolean connected;

    public static boolean connect() {
        connected = UAVNative.RVSTConnect(Const.rvs_ip, Const.rvs_port, 3000, 3) == 0;
        return connected;
    }

    public static boolean isConnected() {
        return connected;
    }

    public static void send(int[] frame) {
        // A negative result means the link is lost.
        if (UAVNative.RVSTSendUAVData(frame.length, frame) < 0) {
            connected = false;
        }
    }

    public static void disconnect() {
        connected = false;
        UAVNative.RVSTDisConnect();
    }
}
