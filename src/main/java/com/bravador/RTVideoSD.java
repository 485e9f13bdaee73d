/*
 * Declares native playback from a path, with seeking, cache size, current timestamp and drawing to
 * a Surface. This class loads no library itself, so another class must load it first.
 */
package com.bravador;

import android.view.Surface;

public class RTVideoSD {
	/*
	*  Mapping Funcion
	* */
	public native static int openWithPath(String path);
	public native static int SeekTo(int time);
	public native static int stopRecv();
	public native static int setLiveState(int isLive);
	public native static int init();
	public native static int setup();
	public native static int setCacheFrameNum(int idx);
	public native static int getCurPts();

	public native static int DrawInit(Surface surface);
	public native static int DrawDestroy();

	public native static int startReceive();
	public native static int setNetworkOption(int isUDP);
}
