/*
 * Exposes the device control commands as static native methods, all backed by the native libraries
 * that the static block loads the first time the class is used. Most commands return nothing, and
 * a few getters return an int or boolean directly. An object is registered through SetCallBack,
 * and RTNativeCallBack passes itself there from its constructor. Calls are grouped by area:
 * connection, video, streaming, recording, time, Wi-Fi, file lists, file transfer, fonts and
 * firmware.
 */
package com.bravador;

public class RTDeviceCmd {
	static {
		System.loadLibrary("SDL2");
		System.loadLibrary("mp4v2");
		System.loadLibrary("RtLive");
	}
	public native static void setCmdLineType(int type);
	/**
	 * Typed as Object, so nothing at compile time checks what is passed. The caller shown here is
	 * the RTNativeCallBack constructor, which passes itself.
	 */
	public native static void SetCallBack(Object callBack);
	public native static int getCmdLineType();
	public native static void getHeartBeatByte();
	public native static void setDebug(int debug);
	public native static void connectSocket(String path);
	/**
	 * Returns the connection state directly, unlike connectSocket and disConnectSocket, which
	 * return nothing.
	 */
	public native static boolean checkConnectState();
	public native static void disConnectSocket();
	public native static void setDebug2(int state,String path);
	
	
	public native static void GetOSDStatus();
	public native static void GetRTSPURL(String ip);
	public native static void SetPWD(String pwd);
	/**
	 * Overload of the thirteen-argument SetVideoParameters below. Java picks the overload by
	 * argument types, so a call with a long followed by two ints lands here.
	 */
	public native static void SetVideoParameters(long id,int maks,int osd);
	public native static void SetOSDOnOff(int isShow);
	public native static void GetDeviceParameter();
	public native static void setMirrorAndFlip(int m_and_f_state);
	public native static void GetBatteryStatus();
	public native static void SetPowerFrequency(int state);
	public native static void upgradeFW();
	
	//Video Setting
	public native static void GetVideoStatus();
	/**
	 * Sends every video setting in one call, in the order shown. All thirteen are ints, so
	 * swapping two arguments still compiles; callers must follow the parameter names.
	 */
	public native static void SetVideoParameters(
			int Flip,int Mirror,
			int Rotate,int VideoOutMode,
			int Resolution,int FrameRate,
			int BitRate,int GOP,
			int Brightness,int Contrast,
			int Saturation,int Hue,
			int Sharpness);
	public native static void SetFLIP(int onOff);
	public native static void SetMIRROR(int onOff);
	public native static void SetChannel(int onOff);
	public native static void NvramResetToDefault();
	//StreamVideo
	public native static void StreamVideo(String serverIp,int initX,int initY);
	public native static void StreamVideoFinish(String serverIp,String sender);
	public native static int StreamCheck(double scalX,double scalY,String serverIp);
	public native static void StreamVideoWithMaks(
			String serverIp, int isMask, int maskType, String maskString);
	//Record
	public native static void GetRecordStatus();
	public native static void SetLoopRecordStatus(int state);
	public native static void SetRecordAudioStatus(int state);
	public native static void SetRecordLength(int type);
	public native static void GetRecordCapability();
	public native static void GetSDSpace();
	public native static void SetRecordStatus(int status);
	public native static void SetSDFormat();
	//Time
	public native static void GetTime(int type);
	public native static void SyncTime(int year, int month, int dayOfMonth, int hourOfDay, int minute, int second,
			String idString);
	public native static void SetGSensor(int level);
	public native static void SetWDR(int status);
	
	//WIFI Option
	public native static void SetWiFiParameters(int state, String ssid, String pwd);
	public native static void setWifi(int firstChannel, String ssid, String pwd);
	//VideoList
	public native static void LoadMoreVideoList();
	public native static void GetVideoList(int category,int fCategory,int count);
	
	//Shot
	public native static void TakePicture(int type);
	
	//Delete File
	public native static void DeleteFile(String id,int fCategory);
	//Download File
	public native static void DownloadFile(String videoID,int category,int state,int file_total);
	public native static void DownloadFileFinish(String videoID,int category,int state);
	//Fat List
	public native static void GetIndexFile(int category, int page, int pageSize, int sortType);
	//Set Font 
	public native static void SendFontFile(int [] font16_v,int font_count);
	public native static void SetFontString(String string);
	//UpgradeFW
	public native static void SendFWBin(int sizeF);
	
	/**
	 * Has the same long, int, int shape as the three-argument SetVideoParameters.
	 */
	public native static void SetRecordParameters(long status, int maks, int osd);
}
