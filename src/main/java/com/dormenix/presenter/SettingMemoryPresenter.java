/*
 * Asks the drone for its SD card's used space and total size, or formats the card, through the
 * RTDeviceCmdUtils given to setRtDeviceCmdUtils, and passes space replies to the view. Replies and
 * link notices arrive as EventBus bundles in onEvent. A space request made while the link is down
 * is kept as a flag and sent when the connect-success notice comes. The presenter registers on the
 * bus when it is built, and detach unregisters it.
 */
package com.dormenix.presenter;

import android.os.Bundle;

import com.bravador.RTNativeCallBack;
import com.dormenix.presenter.inter.SettingMemoryView;
import com.dormenix.service.RTDeviceCmdUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SD card space and format of the drone, asked through the bound command link.
 */
public class SettingMemoryPresenter {
    private SettingMemoryView view;
    private RTDeviceCmdUtils rtDeviceCmdUtils;
    /**
     * True while a space request waits for the link to connect; each getSDSpace call sets it again
     * from the link state.
     */
    private boolean isSpaceWanted;

    public SettingMemoryPresenter(SettingMemoryView view) {
        this.view = view;
        EventBus.getDefault().register(this);
    }

    public void setRtDeviceCmdUtils(RTDeviceCmdUtils rtDeviceCmdUtils) {
        this.rtDeviceCmdUtils = rtDeviceCmdUtils;
    }

    /**
     * Asks now when the link is up, else once it connects.
     */
    public void getSDSpace() {
        // When the link is up the flag is cleared and the request goes out now; otherwise it stays
        // set for the connect-success notice.
        isSpaceWanted = !rtDeviceCmdUtils.isConnected();
        if (!isSpaceWanted) {
            rtDeviceCmdUtils.getSDSpace();
        }
    }

    public void formatSD() {
        rtDeviceCmdUtils.formatSD();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Bundle bundle) {
        if (view == null) {
            return;
        }
        if (RTNativeCallBack.SOCKET_TYPE_CONET_SUCC.equals(bundle.getString(RTNativeCallBack.SOCKET_MSG_TYPE))) {
            // Connecting alone asks for nothing; a request is sent only when one is pending.
            if (isSpaceWanted && rtDeviceCmdUtils != null) {
                getSDSpace();
            }
        } else if (RTNativeCallBack.MSG_TYPE_SD_FORMAT.equals(bundle.getString(RTNativeCallBack.JNI_MSG_TYPE))) {
            // A format notice starts a new space request, so the view gets the card's figures
            // after formatting.
            getSDSpace();
        } else if (RTNativeCallBack.SOCKET_TYPE_RECEIVE.equals(bundle.getString(RTNativeCallBack.SOCKET_MSG_TYPE))) {
            try {
                JSONObject json = new JSONObject(bundle.getString(RTNativeCallBack.SOCKET_TYPE_RECEIVE));
                // Only sd_space replies reach the view. A missing error reads as 0, and a missing
                // space or total reads as 0.
                if ("sd_space".equals(json.optString("cmd"))) {
                    view.getSDSpaceCallBack(json.optInt("error"), json.optDouble("space", 0), json.optDouble("total", 0));
                }
            } catch (JSONException e) {
                // not a JSON reply
            }
        }
    }

    public void detach() {
        EventBus.getDefault().unregister(this);
        view = null;
    }
}
