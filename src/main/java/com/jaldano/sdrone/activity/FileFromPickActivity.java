/*
 * Entry screen for file browsing with two choices. Both open FileMediaPickActivity, passing
 * isLocal as false for the SD-card icon and true for the folder icon. Click sounds play only when
 * the ring setting was on when the screen was created.
 */
package com.jaldano.sdrone.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.jaldano.sdrone.R;
import com.jaldano.sdrone.utils.SaveData;
import com.jaldano.sdrone.utils.SoundPlayUtils;

public class FileFromPickActivity extends Activity implements View.OnClickListener {
    private ImageView back;
    private ImageView sdCard;
    private ImageView folder;
    private boolean isRing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_pick);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        back = findViewById(R.id.back);

        sdCard = findViewById(R.id.iv_local_photo);
        folder = findViewById(R.id.iv_local_video);

        // The ids read local photo and video, but here those views carry the SD-card and folder
        // images. This screen shares its layout with FileMediaPickActivity.
        folder.setImageResource(R.drawable.selector_floder);
        sdCard.setImageResource(R.drawable.selector_sd);
        folder.setScaleX(0.7f);
        folder.setScaleY(0.7f);
        sdCard.setScaleX(0.7f);
        sdCard.setScaleY(0.7f);

    }

    private void initEvent() {
    }

    private void initData() {
        back.setOnClickListener(this);
        folder.setOnClickListener(this);
        sdCard.setOnClickListener(this);


        // The ring setting is read only once, in onCreate, so a change made elsewhere takes effect
        // only when this screen is recreated.
        isRing= SaveData.getRing();
        if(isRing){
            SoundPlayUtils.init(this);

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // For back the sound is started before finish(); for the two choices it is started
                // after the next activity is launched.
                playVoice();
                finish();
                break;
            case R.id.iv_local_photo:
                Intent intentSdCard = new Intent(this, FileMediaPickActivity.class);
                intentSdCard.putExtra("isLocal",false);
                startActivity(intentSdCard);
                playVoice();
                break;
            case R.id.iv_local_video:
                Intent intentFolder = new Intent(this, FileMediaPickActivity.class);
                intentFolder.putExtra("isLocal",true);
                startActivity(intentFolder);
                playVoice();
                break;

        }
    }

    private void playVoice() {
        if(isRing){
            Log.d("test","-------playVoiceaa----------");
            SoundPlayUtils.play(4);
        }
    }
}
