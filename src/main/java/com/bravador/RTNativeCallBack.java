/*
 * Receives calls from the native library and turns most of them into Android Bundles posted on the
 * default EventBus, so subscribers react to Bundles rather than to native code. One instance is
 * created lazily by getInstance, and its constructor registers it through RTDeviceCmd.SetCallBack
 * and turns on native debug output. Device text messages, numeric notify codes, video info and rvs
 * data each become a Bundle, most tagged under SOCKET_MSG_TYPE or JNI_MSG_TYPE. Video frames and
 * audio PCM skip the bus and go straight to the static listeners, when they are set.
 */
package com.bravador;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.io.UnsupportedEncodingException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class RTNativeCallBack {

	/**
	 * String tags stored under SOCKET_MSG_TYPE or JNI_MSG_TYPE so subscribers can tell Bundles
	 * apart. A subscriber matching the literal text breaks if a value changes.
	 */
	public static final String MSG_TYPE_SDCARD_STATE = "sdcard_state";
	public static final String MSG_TYPE_RTSP_OPEN_FAILE = "rtsp_open_faile";
	public static final String MSG_TYPE_RTSP_DISCONNECT = "rtsp_disconnect";
	
	public static final String SOCKET_TYPE_CONET_SUCC = "socket_connect_success";
	public static final String SOCKET_TYPE_CONET_FAILE = "socket_connect_faile";
	public static final String SOCKET_TYPE_SEND_SUCC = "socket_send_success";
	public static final String SOCKET_TYPE_SEND_FAILE = "socket_send_faile";
	public static final String SOCKET_TYPE_DISCON = "socket_discon";
	public static final String SOCKET_TYPE_RECEIVE = "socket_msg_receive";
	public static final String SOCKET_TYPE_RECEIVE_BYTE = "socket_msg_receive_byte";
	
	public static final String SOCKET_TYPE_DOWN_FILE_PERCENT = "socket_download_file_percent";
	public static final String SOCKET_TYPE_DOWN_FILE_SUCCESS = "socket_download_file_success";
	public static final String SOCKET_TYPE_DOWN_FILE_FAILE = "socket_download_file_faile";
	public static final String SOCKET_TYPE_LINE_CHANGE = "socket_line_chagne";
	
    public static final String MSG_TYPE_RESOLUTION = "start_resolution" ;
    public static final String MSG_TYPE_RETRY = "jni_msg_type_retry" ;
    public static final String MSG_TYPE_REC_RUNNING = "rec_running" ;
    public static final String MSG_TYPE_SDCARD_CAPCITY = "jni_msg_type_capcity" ;
    public static final String MSG_TYPE_SD_FORMAT = "jni_msg_type_sd_format" ;
    public static final String MSG_TYPE_START_SHOWLIVE = "start_showlive" ;
    public static final String MSG_TYPE_UPDATE = "jni_msg_type_update" ;
    public static final String MSG_TYPE_SNAP = "jni_msg_type_snap" ;
    public static final String MSG_TYPE_RVS = "jni_msg_type_rvs" ;
	
	public static final String SOCKET_MSG_TYPE = "socket_msg_type";
    public static final String JNI_MSG_TYPE = "jni_msg_type" ;

    /**
     * Codes arrive in the type argument of CallBack_Notify. Only some have a case there; any other
     * code, such as JNI_NOTIFY_RESET_SURFACE, still posts a Bundle with no keys.
     */
    public static final int JNI_NOTIFY_SD_STATUS = 0x0 ;
    public static final int JNI_NOTIFY_RETRY = 0x01 ;
    public static final int JNI_NOTIFY_RESOLUTION = 0x02 ;
    public static final int JNI_NOTIFY_REC_RUNNING = 0x03 ;
    public static final int JNI_NOTIFY_SD_CAPACITY = 0x04 ;
    public static final int JNI_NOTIFY_SD_FORMAT = 0x05 ;
    public static final int JNI_NOTIFY_RESET_SURFACE = 0x06 ;
    public static final int JNI_NOTIFY_RETURN_EXTRA = 0x07 ;

    public static final int JNI_NOTIFY_SNAPSHOT_FINISH = 9 ;
    public static final int JNI_NOTIFY_START_SHOWLIVE = 10 ;
    public static final int JNI_NOTIFY_RTSP_OPEN_FAILE = 11 ;

    public static final int JNI_NOTIFY_SOCKET_CONN_SUCC = 0x0c;
	public static final int JNI_NOTIFY_SOCKET_CONN_FAILE = 0x0d;
	public static final int JNI_NOTIFY_SOCKET_SEND_DATA_SUCC = 0x0e;
	public static final int JNI_NOTIFY_SOCKET_SEND_DATA_FAILE = 0x0f;
	
	public static final int JNI_NOTIFY_DISCONNECT = 0x10;
	public static final int JNI_NOTIFY_Total_Pts = 0x11;
	public static final int JNI_NOTIFY_Seek_Status = 0x12;
	public static final int JNI_NOTIFY_Play_End = 0x13;
    public static final int JNI_NOTIFY_UPDATE = 0x14;
    public static final int JNI_NOTIFY_SNAP = 0x15;
	public static final int JNI_NOTIFY_Open_Audio_Faile = 0x16;

    public static RTNativeCallBack rtNativeCallBack = null ;

    /**
     * Only the first call builds the instance and so registers it with the native side. Later
     * calls ignore the context argument.
     */
    public static RTNativeCallBack getInstance(Context context){
        if(rtNativeCallBack==null)
            rtNativeCallBack = new RTNativeCallBack(context);
		return rtNativeCallBack;
	}
    /**
     * Only drops the Java reference. A following getInstance builds a new object, whose
     * constructor calls SetCallBack again with that object.
     */
    public static void destoryCallBack(){
        rtNativeCallBack = null ;
    }

	 public interface  VideoSteamCallBack{
		 public void onVideoData(byte [] vData,int frameNo,int size);
	 }
	 /**
	  * Stays null until app code assigns it; while null, CallBack_VideoData drops each frame.
	  */
	 public static  VideoSteamCallBack  videoSteamCallBack;

	 public interface OnAudioStream{
		void  AudioStreamBack(byte [] pcm,int ts,int len);
	 }
	/**
	 * While null, CallBack_AudioData drops the PCM data.
	 */
	public static OnAudioStream onAudioStream ;


    /**
     * The context is not kept. Native delivery is set up as soon as getInstance first runs.
     */
    private RTNativeCallBack(Context context) {
    	RTDeviceCmd.SetCallBack(this);
		RTDeviceCmd.setDebug(1);
	}
	
	@SuppressLint("LongLogTag")
	public void CallBack_deviceCommandMsg(byte[] byteData){
		String msg = new String(byteData);
		try {
				Log.e("Receive Socket from Device=",new String(byteData,"utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
        Bundle bundle = new Bundle() ;
        bundle.putString(SOCKET_MSG_TYPE, RTNativeCallBack.SOCKET_TYPE_RECEIVE);
        // The parsed object is thrown away; parsing only decides whether the catch branch also
        // adds the raw bytes. The text goes under SOCKET_TYPE_RECEIVE in both branches.
        try {
            // Non-JSON messages also carry the raw bytes
            JSONObject jsonObject = new JSONObject(msg) ;
            bundle.putString(SOCKET_TYPE_RECEIVE, msg);
		} catch (JSONException e) {
			e.printStackTrace();
            bundle.putString(SOCKET_TYPE_RECEIVE, msg);
			bundle.putByteArray(SOCKET_TYPE_RECEIVE_BYTE, byteData);
		}
		EventBus.getDefault().post(bundle);
	}
	
	/**
	 * Frames bypass EventBus and reach videoSteamCallBack unchanged. The log line runs for every
	 * frame, including frames dropped because no listener is set.
	 */
	public void CallBack_VideoData(byte [] vData,int frameNo,int size ){
        Log.d("test","-----CallBack_VideoData-----");

		if(videoSteamCallBack != null){
			videoSteamCallBack.onVideoData(vData,frameNo,size);
		}
	}

	public void CallBack_AudioData(byte[] pcm, int ts, int len) {

		if(onAudioStream!=null){
			onAudioStream.AudioStreamBack(pcm,  ts,  len);
		}
	}


	/**
	 * Maps a notify code to a Bundle and posts it. Disconnect, socket, live-start, open-failure
	 * and snap codes carry no value. SD status and record state become booleans, where zero is
	 * false: "0" gives false and "3" gives true. Resolution, capacity, format, retry and update
	 * are stored as ints. Those numeric cases throw NumberFormatException when value is not a
	 * decimal integer, and then nothing is posted.
	 */
	public void CallBack_Notify(String value,int type) {
        Log.e("test","-----onNotify-----"+value+"    type="+type);
        Bundle bundle = new Bundle() ;
		// Disconnect uses the JNI_MSG_TYPE key while the socket codes use SOCKET_MSG_TYPE, so a
		// subscriber that checks only one key misses the other group.
		switch (type){
			case JNI_NOTIFY_DISCONNECT:
				bundle.putString(JNI_MSG_TYPE, MSG_TYPE_RTSP_DISCONNECT);
			break;
			case JNI_NOTIFY_SOCKET_CONN_SUCC:
				bundle.putString(SOCKET_MSG_TYPE, RTNativeCallBack.SOCKET_TYPE_CONET_SUCC);
			break;
			case JNI_NOTIFY_SOCKET_CONN_FAILE:
				bundle.putString(SOCKET_MSG_TYPE, RTNativeCallBack.SOCKET_TYPE_CONET_FAILE);
			break;
			case JNI_NOTIFY_SOCKET_SEND_DATA_SUCC:
				bundle.putString(SOCKET_MSG_TYPE, RTNativeCallBack.SOCKET_TYPE_SEND_SUCC);
			break;
			case JNI_NOTIFY_SOCKET_SEND_DATA_FAILE:
				bundle.putString(SOCKET_MSG_TYPE, RTNativeCallBack.SOCKET_TYPE_SEND_FAILE);
			break;
			case JNI_NOTIFY_START_SHOWLIVE:
				bundle.putString(JNI_MSG_TYPE, RTNativeCallBack.MSG_TYPE_START_SHOWLIVE);
			break;
			case JNI_NOTIFY_RTSP_OPEN_FAILE:
				bundle.putString(JNI_MSG_TYPE, RTNativeCallBack.MSG_TYPE_RTSP_OPEN_FAILE);
			break;
            case JNI_NOTIFY_SD_STATUS:
                bundle.putString(JNI_MSG_TYPE, RTNativeCallBack.MSG_TYPE_SDCARD_STATE);
				if (Integer.valueOf(value) == 0) {
					bundle.putBoolean("isHaveSDCard", false);
				} else {
					bundle.putBoolean("isHaveSDCard", true);
				}
                break;
            case JNI_NOTIFY_REC_RUNNING:
                bundle.putString(JNI_MSG_TYPE, RTNativeCallBack.MSG_TYPE_REC_RUNNING);
				if (Integer.valueOf(value) == 0) {
					bundle.putBoolean("isRecordOn", false);
				} else {
					bundle.putBoolean("isRecordOn", true);
				}
                break;
            case JNI_NOTIFY_RESOLUTION:
                bundle.putString(JNI_MSG_TYPE, RTNativeCallBack.MSG_TYPE_RESOLUTION);
                bundle.putInt("resolution", Integer.valueOf(value));
                break;
            case JNI_NOTIFY_SD_CAPACITY:
                bundle.putString(JNI_MSG_TYPE, RTNativeCallBack.MSG_TYPE_SDCARD_CAPCITY);
				bundle.putInt("capcity", Integer.valueOf(value));
                break;
            case JNI_NOTIFY_SD_FORMAT:
                bundle.putString(JNI_MSG_TYPE, RTNativeCallBack.MSG_TYPE_SD_FORMAT);
				bundle.putInt("format", Integer.valueOf(value));
                break;
            case JNI_NOTIFY_RETRY:
                bundle.putString(JNI_MSG_TYPE, RTNativeCallBack.MSG_TYPE_RETRY);
                bundle.putInt("status",Integer.valueOf(value));
                break;
            case JNI_NOTIFY_UPDATE:
                bundle.putString(JNI_MSG_TYPE, RTNativeCallBack.MSG_TYPE_UPDATE);
                bundle.putInt("updataState", Integer.valueOf(value));
                break;
            case JNI_NOTIFY_SNAP:
                bundle.putString(JNI_MSG_TYPE, RTNativeCallBack.MSG_TYPE_SNAP);
                break;
        }
        // Also reached for codes with no case, so subscribers can receive an empty Bundle.
        EventBus.getDefault().post(bundle);
	}

	/**
	 * Sets neither JNI_MSG_TYPE nor SOCKET_MSG_TYPE, so subscribers can only recognise these
	 * Bundles by their type and data keys.
	 */
	public void CallBack_VideoInfo(int type,int data){
		Bundle bundle = new Bundle() ;
		bundle.putInt("type",type);
		bundle.putInt("data",data);
		EventBus.getDefault().post(bundle);
	}

	/**
	 * len is not stored and the whole array is posted, so subscribers get every byte of byteData
	 * whatever len says. ioArUart goes under the port key.
	 */
	public void CallBack_rvs(byte[] byteData,int len,int ioArUart) {
		Log.d("test","rvs ="+new String(byteData));
		Bundle bundle = new Bundle();
		bundle.putString(JNI_MSG_TYPE, RTNativeCallBack.MSG_TYPE_RVS);
		bundle.putByteArray("data" , byteData);
		bundle.putInt("port" , ioArUart);
		EventBus.getDefault().post(bundle);
	}


}
