// Stand-in for the vendor's native library (a simulated drone) used under Robolectric: the UAV control link.
package com.bravador.standin;

import com.bravador.UAVNative;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(UAVNative.class)
public class ShadowUAVNative {
    @Implementation protected static void __staticInitializer__() {}

    @Implementation
    protected static int RVSTConnect(String ip, int port, int timeout, int maxCount) {
        Drone.get().uavConnected = Drone.get().reachable;
        return Drone.get().uavConnected ? 0 : -1;
    }

    @Implementation protected static void RVSTDisConnect() { Drone.get().uavConnected = false; }
    @Implementation protected static int RVSTSendUAVData(int length, int[] data) { return Drone.get().uavSend(length, data); }
}
