// Stand-in for the vendor's native library (a simulated drone) used under Robolectric: the command link.
package com.bravador.standin;

import com.bravador.RTDeviceCmd;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(RTDeviceCmd.class)
public class ShadowRTDeviceCmd {
    /**
     * Robolectric runs this empty body in place of the static initializer of RTDeviceCmd, so none
     * of that class's own static setup runs under tests.
     */
    @Implementation protected static void __staticInitializer__() {}

    @Implementation protected static void SetCallBack(Object callBack) { Drone.callback = callBack; }
    @Implementation protected static void setDebug(int debug) {}
    @Implementation protected static void setCmdLineType(int type) {}
    @Implementation protected static void connectSocket(String path) { Drone.get().connectSocket(); }
    @Implementation protected static boolean checkConnectState() { return Drone.get().connected; }
    @Implementation protected static void disConnectSocket() { Drone.get().connected = false; }
    @Implementation protected static void GetSDSpace() { Drone.get().getSDSpace(); }
    @Implementation protected static void SetSDFormat() { Drone.get().format(); }
    @Implementation protected static void SetRecordStatus(int status) { Drone.get().setRecordStatus(status); }
    @Implementation protected static void TakePicture(int type) { Drone.get().takePicture(); }
    @Implementation protected static void setMirrorAndFlip(int state) { Drone.get().mirrorFlip = state; }

    @Implementation
    protected static void GetIndexFile(int category, int page, int pageSize, int sortType) {
        Drone.get().indexFile(category, page, pageSize, sortType);
    }
}
