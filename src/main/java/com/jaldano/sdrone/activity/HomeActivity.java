/*
 * Home screen with three image buttons: help, start and settings. Each is driven by onTouch, which
 * mirrors the pressed state onto a matching highlight image and launches the target activity when
 * the finger lifts. The start button disables itself on release to block repeat launches, and
 * onStart re-enables it while reloading the ring setting.
 */
package com.jaldano.sdrone.activity;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.network.WifiAdmin;
import com.jaldano.sdrone.R;
import com.jaldano.sdrone.utils.SaveData;
import com.jaldano.sdrone.utils.SoundPlayUtils;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {
    private WifiAdmin wifiAdmin;
    private ImageView imgMainHelp, imgMainStart, imgMainSet,
            imgHome1, imgHome2, imgHome3;
    private WifiManager wifiManager;
    boolean isRing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        initView();
        bindEvent();
    }

    public void initView() {
        imgMainHelp = findViewById(R.id.img_main_help);
        imgMainStart = findViewById(R.id.img_main_start);

        imgMainSet = findViewById(R.id.img_main_set);

        imgHome1 = findViewById(R.id.home_light1);
        imgHome2 = findViewById(R.id.home_light2);
        imgHome3 = findViewById(R.id.home_light3);


    }

    public void bindEvent() {

        imgMainHelp.setOnTouchListener(this);
        imgMainStart.setOnTouchListener(this);
        imgMainSet.setOnTouchListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to this screen, so the ring setting and the start button's enabled
        // state are refreshed each time.
        isRing= SaveData.getRing();
        if(isRing){
            SoundPlayUtils.init(this);

        }

        imgMainStart.setEnabled(true);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_main_help:
                startActivity(new Intent(this, HelpActivity.class));
                break;
            case R.id.img_main_set:
                startActivity(new Intent(this, SettingActivity.class));
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Picks the target activity and highlight image from the touched view, then handles the event
     * action.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView img = null;
        Intent i = null;
        switch (v.getId()) {
            case R.id.img_main_help:
                i = new Intent(this, HelpActivity.class);
                img = imgHome1;
                break;
            case R.id.img_main_start:
                // This lookup and the SSID log run on every touch event on the start image, not
                // only on release.
                wifiManager= (WifiManager) getSystemService(Context.WIFI_SERVICE);
                Log.d("test",wifiManager.getConnectionInfo().getSSID()+"---AAAAAA---");

                i = new Intent(this, MainActivity.class);
                img = imgHome2;
                break;
            case R.id.img_main_set:
                i = new Intent(this, SettingActivity.class);
                img = imgHome3;
                break;

        }
        // Returning true after ACTION_DOWN keeps the gesture coming to this listener. On ACTION_UP
        // it returns false, so the view's own touch handling still sees the release.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                img.setPressed(true);
                v.setPressed(true);
                break;
            case MotionEvent.ACTION_UP:
                img.setPressed(false);
                v.setPressed(false);
                if(v.getId()==R.id.img_main_start){
                    // While disabled, the view stops passing touches to this listener until
                    // onStart re-enables it.
                    imgMainStart.setEnabled(false);
                    playVoice(wifiAdmin);
                }
                startActivity(i);
                return false;

        }
        return true;
    }

    /**
     * Plays sound 4 only when the ring setting was on at the last onStart and the given object is
     * null; the check is also logged.
     */
    private void playVoice(Object obj) {
        boolean b = obj==null;
        Log.d("test", "playVoice=" + b);
        if(isRing&&obj==null){
            SoundPlayUtils.play(4);
        }
    }

}
