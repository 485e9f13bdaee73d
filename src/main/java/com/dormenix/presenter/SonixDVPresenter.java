package com.dormenix.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bravador.RTDeviceCmd;
import com.bravador.RTNativeCallBack;
import com.bravador.RTVideoLive;
import com.dormenix.presenter.inter.SonixDVView;
import com.drasatix.Const;
import com.jaldano.sdrone.activity.SonixDVActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Live-video screen logic: connects the command link, opens the live stream and opens it again
 * when it fails, records to the drone's card or to the phone, and hands the drone's notices to
 * the view and to SonixDVActivity.callback.
 */
public class SonixDVPresenter {
    private SonixDVView view;
    private boolean isHaveSDCard, isSDRecordOn, isSplitScreen;
    // Retries are done on the next tick of the one-second timer.
    private boolean isReconnect, isReopen;
    /** The phone file being recorded, null when not recording to the phone. */
    private String phoneRecordPath;
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            int fps = RTVideoLive.getFPS();
            if (SonixDVActivity.callback != null) {
                SonixDVActivity.callback.onMessageCallback(0, 0, fps, 0);
            }
            if (phoneRecordPath != null && fps > 0) {
                view.getSaveFrameCount(RTVideoLive.getSaveFrameCount());
            }
            if (isReconnect) {
                isReconnect = false;
                RTDeviceCmd.connectSocket(Const.sonix_ip);
            }
            if (isReopen) {
                isReopen = false;
                openLive();
            }
            handler.postDelayed(this, 1000);
        }
    };

    public SonixDVPresenter(SonixDVView view) {
        this.view = view;
        EventBus.getDefault().register(this);
    }

    /**
     * Called once the screen is built. The stream is opened when the command link is up.
     */
    public void start() {
        if (RTDeviceCmd.checkConnectState()) {
            openLive();
        } else {
            RTDeviceCmd.connectSocket(Const.sonix_ip);
        }
        handler.postDelayed(tick, 1000);
    }

    private void openLive() {
        String url = "rtsp://" + Const.sonix_ip + "/live";
        if (SonixDVActivity.callback != null) {
            SonixDVActivity.callback.onLoading(url);
        }
        // The outcome comes back as a start-showlive or open-failure notice.
        RTVideoLive.openWithPath(url);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Bundle bundle) {
        SonixDVActivity.OnChildCallBack callback = SonixDVActivity.callback;
        String jniType = bundle.getString(RTNativeCallBack.JNI_MSG_TYPE);
        String socketType = bundle.getString(RTNativeCallBack.SOCKET_MSG_TYPE);
        if (RTNativeCallBack.MSG_TYPE_SDCARD_STATE.equals(jniType)) {
            isHaveSDCard = bundle.getBoolean("isHaveSDCard");
            view.sdCardStateChangeCallBack(isHaveSDCard);
            if (!isHaveSDCard && callback != null) {
                callback.onNoSdcard();
            }
        } else if (RTNativeCallBack.MSG_TYPE_REC_RUNNING.equals(jniType)) {
            isSDRecordOn = bundle.getBoolean("isRecordOn");
            view.isSDCardRecordCallBack(isSDRecordOn);
            if (callback != null) {
                callback.onRecordStatusChange(isSDRecordOn);
            }
        } else if (RTNativeCallBack.MSG_TYPE_RVS.equals(jniType)) {
            view.rvsDataCallBack(bundle.getByteArray("data"), bundle.getInt("port"));
        } else if (RTNativeCallBack.MSG_TYPE_START_SHOWLIVE.equals(jniType)) {
            view.setVideoRetrying(false);
            if (callback != null) {
                callback.onLoadDone();
            }
        } else if (RTNativeCallBack.MSG_TYPE_RTSP_OPEN_FAILE.equals(jniType)
                || RTNativeCallBack.MSG_TYPE_RTSP_DISCONNECT.equals(jniType)) {
            view.setVideoRetrying(true);
            isReopen = true;
        } else if (RTNativeCallBack.SOCKET_TYPE_CONET_SUCC.equals(socketType)) {
            openLive();
        } else if (RTNativeCallBack.SOCKET_TYPE_CONET_FAILE.equals(socketType)) {
            if (callback != null) {
                callback.onWifiScanning();
            }
            isReconnect = true;
        } else if (RTNativeCallBack.SOCKET_TYPE_RECEIVE.equals(socketType)) {
            onReceive(bundle);
        }
    }

    private void onReceive(Bundle bundle) {
        String msg = bundle.getString(RTNativeCallBack.SOCKET_TYPE_RECEIVE);
        // RTNativeCallBack adds the raw bytes only when the message is not JSON.
        if (bundle.containsKey(RTNativeCallBack.SOCKET_TYPE_RECEIVE_BYTE)) {
            view.onMessage(msg);
            return;
        }
        try {
            JSONObject json = new JSONObject(msg);
            if ("record".equals(json.optString("cmd"))) {
                boolean isSuccess = json.optInt("error") == 0;
                boolean status = json.optInt("status") == 1;
                if (isSuccess) {
                    isSDRecordOn = status;
                }
                view.setRecordStateCallBack(isSuccess, status);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isHaveSDCard() {
        return isHaveSDCard;
    }

    public boolean isRecordOn() {
        return phoneRecordPath != null || isHaveSDCard && isSDRecordOn;
    }

    public boolean isSplitScreen() {
        return isSplitScreen;
    }

    /**
     * @return the new split-screen state
     */
    public boolean changeSplitScreen() {
        isSplitScreen = !isSplitScreen;
        return isSplitScreen;
    }

    public int getFps() {
        return RTVideoLive.getFPS();
    }

    /**
     * Starts or stops recording: on the drone's card when it has one, else to a phone file.
     *
     * @return 1 started, 0 stopped, -1 nothing done
     */
    public int videoRecord() {
        if (phoneRecordPath != null) {
            stopPhoneRecord();
            return 0;
        }
        if (isHaveSDCard) {
            // The card's record state follows from the drone's answer.
            RTDeviceCmd.SetRecordStatus(isSDRecordOn ? 0 : 1);
            return isSDRecordOn ? 0 : 1;
        }
        new File(Const.PHONE_RECORD_PATH).mkdirs();
        String path = Const.PHONE_RECORD_PATH + "/" + newFileName() + ".mp4";
        if (RTVideoLive.setGetFrameTag(1, path, 0) != 0) {
            return -1;
        }
        phoneRecordPath = path;
        return 1;
    }

    public void stopPhoneRecord() {
        if (phoneRecordPath != null) {
            RTVideoLive.setGetFrameTag(0, phoneRecordPath, 0);
            phoneRecordPath = null;
        }
    }

    /**
     * Saves the current frame as a photo on the phone.
     *
     * @return true when the photo file was made
     */
    public boolean takePicToPhone() {
        new File(Const.PHONE_SNAPSHOT_PATH).mkdirs();
        String path = Const.PHONE_SNAPSHOT_PATH + "/" + newFileName() + ".jpg";
        return RTVideoLive.setGetFrameTag(1, path, 0) == 0 && new File(path).exists();
    }

    private static String newFileName() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }

    public void detach() {
        EventBus.getDefault().unregister(this);
        handler.removeCallbacks(tick);
        stopPhoneRecord();
        RTVideoLive.stopRecv();
    }
}
