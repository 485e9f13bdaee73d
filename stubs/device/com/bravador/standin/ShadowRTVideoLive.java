// Stand-in for the vendor's native library (a simulated drone) used under Robolectric: the live stream.
package com.bravador.standin;

import android.view.Surface;

import com.bravador.RTVideoLive;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(RTVideoLive.class)
public class ShadowRTVideoLive {
    /**
     * Robolectric runs this empty body in place of the static initializer of RTVideoLive, so none
     * of that class's own static setup runs under tests.
     */
    @Implementation protected static void __staticInitializer__() {}

    @Implementation protected static int openWithPath(String url) { return Drone.get().open(url); }
    @Implementation protected static int openWithPath2(String url) { return Drone.get().open(url); }
    @Implementation protected static int getFPS() { return Drone.get().streaming ? Drone.get().fps : 0; }
    @Implementation protected static int getSaveFrameCount() { return Drone.get().saveFrameCount(); }

    @Implementation
    protected static int setGetFrameTag(int isOpen, String path, int deviceId) {
        return Drone.get().frameTag(isOpen, path);
    }

    @Implementation protected static void DrawInit(Surface surface) { Drone.get().surface = surface; }
    @Implementation protected static void Draw2Init(Surface surface) { Drone.get().surface2 = surface; }
    @Implementation protected static void DrawDestroy() { Drone.get().surface = null; }
    @Implementation protected static void Draw2Destroy() { Drone.get().surface2 = null; }
    @Implementation protected static int setup() { return 0; }
    @Implementation protected static void initialDecode(boolean isLive, int audioSize, int videoSize) {}
    @Implementation protected static void setDrawView(int viewWidth) {}
    @Implementation protected static int setNetworkOption(int type, int value) { return 0; }
    @Implementation protected static void startReceive(int channel, int videoHeight) {}
    @Implementation protected static void stopRecv() { Drone.get().streaming = false; }
    @Implementation protected static void tearDown() { Drone.get().streaming = false; }

    @Implementation
    protected static int exit() {
        Drone.get().streaming = false;
        return 0;
    }
}
