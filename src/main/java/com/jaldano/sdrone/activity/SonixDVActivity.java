/*
 * Base for the live-video screen. onCreate runs the child's onCreateBefore, where the static
 * callback is set, then builds mLayout, creates the SonixDVPresenter and runs onCreateChild, and
 * only after that starts the presenter. Two surfaces feed the native video drawer, and the second
 * is shown only in split-screen. The three buttons take a photo, toggle split-screen and toggle
 * the picture's rotation. The view callbacks are empty defaults a child may override. onStop ends
 * any phone recording, and onDestroy detaches the presenter.
 */
package com.jaldano.sdrone.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bravador.RTDeviceCmd;
import com.bravador.RTVideoLive;
import com.dormenix.presenter.SonixDVPresenter;
import com.dormenix.presenter.inter.SonixDVView;
import com.jaldano.sdrone.R;
import com.jaldano.sdrone.utils.SaveData;

/**
 * The live-video screen that a child fills. It builds mLayout (the video views, a loading view, a
 * no-video background and three hidden buttons that the child presses with performClick), which
 * the child adds to its own layout, and runs the presenter.
 */
public abstract class SonixDVActivity extends AppCompatActivity implements View.OnClickListener, SonixDVView {

    /**
     * Set by the child in onCreateBefore; the presenter calls it.
     */
    public static OnChildCallBack callback;
    protected SonixDVPresenter presenter;
    protected View btnTakePic, btnSplitScreen, btnRotate;
    /**
     * True while the presenter reopens a failed or dropped stream; it is set through
     * setVideoRetrying.
     */
    protected boolean isVideoRetrying;
    /**
     * The inflated live layout, built with no parent so the child can add it to its own layout.
     */
    protected ViewGroup mLayout;
    private SurfaceView svLive2;
    private View llLoading, vNoVideo;
    private TextView tvLoading;

    public interface OnChildCallBack {
        void onRecordStatusChange(boolean status);

        void onNoSdcard();

        void onLoadDone();

        void onLoading(String videoPath);

        void onWifiScanning();

        void onMessageCallback(long bitrate, int volume, int fps, int resolution);
    }

    /**
     * Both surfaces share this callback. The holder decides whether the main or the second native
     * drawer is set up or torn down, so each drawer lives only as long as its surface.
     */
    private SurfaceHolder.Callback drawCallBack = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (holder == svLive2.getHolder()) {
                RTVideoLive.Draw2Init(holder.getSurface());
            } else {
                RTVideoLive.DrawInit(holder.getSurface());
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (holder == svLive2.getHolder()) {
                RTVideoLive.Draw2Destroy();
            } else {
                RTVideoLive.DrawDestroy();
            }
        }
    };

    protected abstract void onCreateBefore(Bundle savedInstanceState);

    protected abstract void onCreateChild(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs first so the static callback is in place before the presenter starts sending
        // notices to it.
        onCreateBefore(savedInstanceState);
        initLiveView();
        presenter = new SonixDVPresenter(this);
        onCreateChild(savedInstanceState);
        // Runs last, after the child has built its screen, because start may open the stream and
        // starts the one-second tick.
        presenter.start();
    }

    private void initLiveView() {
        // Inflated without a parent, so the match-parent size set next holds until the child
        // attaches it.
        mLayout = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.layout_sonix_live, null);
        mLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        SurfaceView svLive = mLayout.findViewById(R.id.sv_live);
        svLive2 = mLayout.findViewById(R.id.sv_live2);
        svLive.getHolder().addCallback(drawCallBack);
        svLive2.getHolder().addCallback(drawCallBack);
        llLoading = mLayout.findViewById(R.id.ll_loading);
        tvLoading = mLayout.findViewById(R.id.tv_loading);
        vNoVideo = mLayout.findViewById(R.id.v_no_video);
        btnTakePic = mLayout.findViewById(R.id.btn_take_pic);
        btnSplitScreen = mLayout.findViewById(R.id.btn_split_screen);
        btnRotate = mLayout.findViewById(R.id.btn_rotate);
        btnTakePic.setOnClickListener(this);
        btnSplitScreen.setOnClickListener(this);
        btnRotate.setOnClickListener(this);
    }

    public void addParentView(int layout) {
        setContentView(layout);
    }

    public void showLoadView(boolean isShow, String text) {
        llLoading.setVisibility(isShow ? View.VISIBLE : View.GONE);
        tvLoading.setText(text);
    }

    public void setNoVideoBackground(boolean isShow) {
        vNoVideo.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == btnTakePic) {
            // A photo goes to the drone's card when one is present. Otherwise the current frame is
            // saved on the phone, and a toast reports whether the file was made.
            if (presenter.isHaveSDCard()) {
                RTDeviceCmd.TakePicture(0);
            } else {
                Toast.makeText(this, presenter.takePicToPhone() ? R.string.take_picture_success : R.string.take_picture_fail, Toast.LENGTH_SHORT).show();
            }
        } else if (v == btnSplitScreen) {
            // The second surface is visible only while split-screen is on; showing it creates its
            // surface and so sets up the second drawer.
            svLive2.setVisibility(presenter.changeSplitScreen() ? View.VISIBLE : View.GONE);
        } else if (v == btnRotate) {
            // 3 turns mirror and flip on together (picture upside down), 0 turns both off.
            boolean isRev = !SaveData.getRev();
            RTDeviceCmd.setMirrorAndFlip(isRev ? 3 : 0);
            // The new state is saved so the next press toggles from it.
            SaveData.setRev(isRev);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The child has already shown a phone recording as saved.
        presenter.stopPhoneRecord();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching unregisters from the bus, stops the tick and any phone recording, and stops
        // the native stream receive.
        presenter.detach();
    }

    @Override
    public void setVideoRetrying(boolean isVideoRetrying) {
        this.isVideoRetrying = isVideoRetrying;
    }

    @Override
    public void setRecordStateCallBack(boolean isSuccess, boolean status) {
    }

    @Override
    public void isSDCardRecordCallBack(boolean isRecordOn) {
    }

    @Override
    public void sdCardStateChangeCallBack(boolean isHaveSDCard) {
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void getSaveFrameCount(int saveFrameCount) {
    }

    @Override
    public void rvsDataCallBack(byte[] data, int port) {
    }
}
