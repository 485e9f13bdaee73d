/*
 * Second file-browsing screen that reads the isLocal extra to choose which pair of icons to show.
 * When isLocal is false it swaps the phone photo/video icons for the SD-card ones. Each icon opens
 * its matching image or video browser, and back closes the screen.
 */
package com.jaldano.sdrone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.dormenix.ui.fileui.FilePhoneImageActivity;
import com.dormenix.ui.fileui.FilePhoneVideoActivity;
import com.dormenix.ui.fileui.FileSDImageActivity;
import com.dormenix.ui.fileui.FileSDVideoActivity;
import com.jaldano.sdrone.R;

public class FileMediaPickActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView back;
    private ImageView ivLocalVideo;
    private ImageView ivLocalPhoto;
    private ImageView ivRemoteVideo;
    private ImageView ivRemotePhoto;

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
        ivLocalVideo= findViewById(R.id.iv_local_video);
        ivLocalPhoto = findViewById(R.id.iv_local_photo);
        ivRemoteVideo= findViewById(R.id.iv_remote_video);
        ivRemotePhoto = findViewById(R.id.iv_remote_photo);
        // Must be launched with extras; getExtras() returning null would throw here. A missing
        // isLocal key reads as false, which shows the SD-card icons.
        boolean isLocal= getIntent().getExtras().getBoolean("isLocal");
        // Only the false case changes visibility. When isLocal is true, the layout's own default
        // visibility stays as it is.
        if(!isLocal){
            ivLocalPhoto.setVisibility(View.GONE);
            ivLocalVideo.setVisibility(View.GONE);
            ivRemotePhoto.setVisibility(View.VISIBLE);
            ivRemoteVideo.setVisibility(View.VISIBLE);
        }

    }

    private void initEvent() {
    }

    private void initData() {
        back.setOnClickListener(this);
        ivLocalVideo.setOnClickListener(this);
        ivLocalPhoto.setOnClickListener(this);
        ivRemoteVideo.setOnClickListener(this);
        ivRemotePhoto.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // Each icon maps to its own browser: local video and photo open the phone activities,
            // and remote photo and video open the SD activities.
            case R.id.iv_local_video:
                startActivity(new Intent(this, FilePhoneVideoActivity.class));
                break;
            case R.id.iv_local_photo:
                startActivity(new Intent(this, FilePhoneImageActivity.class));
                break;
            case R.id.iv_remote_photo:
                startActivity(new Intent(this, FileSDImageActivity.class));
                break;
            case R.id.iv_remote_video:
                startActivity(new Intent(this, FileSDVideoActivity.class));
                break;

        }
    }
}
