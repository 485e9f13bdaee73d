/*
 * Declares the native live-stream player, all in the RtLive library that loads when the class is
 * first used. It covers opening a stream path, audio and network options, frame caching, decoding,
 * drawing onto one or two Android Surfaces, and starting and stopping reception. Most calls return
 * an int or nothing, and that int is their only direct feedback.
 */
package com.bravador;

import android.view.Surface;

public class RTVideoLive {
	static
	{
	 System.loadLibrary("RtLive");
	}
	/*
	*  Mapping Funcion
	* */
	public native static int openWithPath(String rtspPath);
	public native static int setEnableAudio(int isEnable);
	public native static void setDrawView(int viewWidth);
	public native static int getReceiveTraffic();
	public native static int getTotalRxPackets();
	public native static void setFFmpegDraw(int isFrmpeg);
	public native static int setOpenAudioState(int isOpen);
	public native static int setIpcamSdCardInfoListener();
	public native static int setNoDataToConnLimit(int maxTimes);
	public native static int setNetworkOption(int type, int value);
	public native static void setForceITag(int isOpen);
	public native static int setGetFrameTag(int isOpen,String path,int deviecID);
	public native static void setCacheFrameNum(int idx);
	
	public native static int setup();
	public native static void tearDown();
	public native static void resetWidth();
	public native static int getCurCacheFrameNum();
	public native static void initialDecode(boolean isLive,int audioSize,int videoSize);
	public native static void codecDeAlloc();
	public native static void setDropFrame(int isDrop);
	public native static int getFPS();
	public native static int openWithPath2(String rtspPath);
	public native static int setLiveLine(int isSub);
	public native static int getSaveFrameCount();
	
	/**
	 * DrawInit and Draw2Init each take their own Surface. They pair with DrawDestroy and
	 * Draw2Destroy, so each of the two outputs is set up and released separately.
	 */
	public native static void DrawInit(Surface surface);
	public native static void DrawDestroy();
	public native static void Draw2Init(Surface surface2);
	public native static void Draw2Destroy();
	public native static void startReceive(int channel, int videoHeight);
	public native static void stopRecv();
	public native static int exit();
}
