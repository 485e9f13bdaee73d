/*
 * Shows a landscape settings screen whose switches mirror boolean preferences in SaveData and
 * write every change straight back. Tapping a row only forwards a click to its switch, so
 * onCheckedChanged is the single place where values are persisted. When the inherited service
 * connection comes up, the presenter receives the inherited rtDeviceCmdUtils and requests SD card
 * space. That space returns through getSDSpaceCallBack and is shown as used and total gigabytes. A
 * reset row rewrites the trim and speed values to their defaults, and onDestroy detaches the
 * presenter before unbinding.
 */
package com.jaldano.sdrone.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.dormenix.presenter.SettingMemoryPresenter;
import com.dormenix.presenter.inter.SettingMemoryView;
import com.dormenix.ui.BaseActivity;
import com.jaldano.sdrone.R;
import com.jaldano.sdrone.utils.ControlUtil;
import com.jaldano.sdrone.utils.SaveData;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SettingMemoryView{

    private ImageView back;
    private LinearLayout llSave, llReset, llView, llRing, llRight, tfFormat;
    private TextView tv_appVersion, tv_tfInfo;
    private Switch swcSave, swcRight, swcView, swcRing;
    private SeekBar sbAng, sbSpeed;
    private CheckBox cbSet;
    SettingMemoryPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects a window feature requested
        // after content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activtiy_set);
        //屏幕横竖屏状态控制
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Created before doBind because OnServiceConnected and the click handlers both call into
        // the presenter.
        presenter = new SettingMemoryPresenter(this);
        // initView sets each switch from SaveData before bindOnClick attaches the listeners, so
        // these initial setChecked calls do not fire onCheckedChanged and write the values back.
        initView();
        bindOnClick();
        doBind();
    }

    public void initView() {
        back= findViewById(R.id.back);
        llReset= findViewById(R.id.ll_reset);
        llRing= findViewById(R.id.ll_ring);
        llRight= findViewById(R.id.ll_right_hand);
        llSave= findViewById(R.id.ll_save);
        llView= findViewById(R.id.ll_720p);
        tfFormat= findViewById(R.id.tf_format);
        swcSave= findViewById(R.id.swc_save);
        swcSave.setChecked(SaveData.getAutoSave());

        swcRight= findViewById(R.id.swc_right_hand);
        swcRight.setChecked(SaveData.getRightHand());

        swcView= findViewById(R.id.swc_720p);
        swcView.setChecked(SaveData.getView720p());

        swcRing= findViewById(R.id.swc_ring);
        swcRing.setChecked(SaveData.getRing());
        tv_appVersion= findViewById(R.id.tv_appVersion);
        // The label is the package manager's versionName with "V" in front of it.
        tv_appVersion.setText("V" + getVersion());
        tv_tfInfo= findViewById(R.id.tv_tfInfo);
    }

    /**
     * 获取App版本号
     * @return 版本名称
     */
    private String getVersion() {
        // Looks up this app's own package, so the lookup is not expected to fail; if it does, the
        // AssertionError crashes the screen rather than showing a missing version.
        PackageManager packageManager = getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError();
        }
    }

    /**
     * The activity listens to both the rows and the switches: row taps arrive in onClick and
     * switch toggles arrive in onCheckedChanged.
     */
    public void bindOnClick() {
        back.setOnClickListener(this);
        llReset.setOnClickListener(this);
        llRing.setOnClickListener(this);
        llSave.setOnClickListener(this);
        llView.setOnClickListener(this);
        llRight.setOnClickListener(this);
        tfFormat.setOnClickListener(this);
        swcRing.setOnCheckedChangeListener(this);
        swcSave.setOnCheckedChangeListener(this);
        swcRight.setOnCheckedChangeListener(this);
        swcView.setOnCheckedChangeListener(this);
    }

    @Override
    public void OnServiceConnected() {
        presenter.setRtDeviceCmdUtils(rtDeviceCmdUtils);
        //获取内存信息
        presenter.getSDSpace();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ll_save:
                // performClick toggles the switch, which fires onCheckedChanged, so a tap on the
                // row and a tap on the switch itself take the same save path.
                swcSave.performClick();
                break;
            case R.id.ll_reset:
                //恢复默认
                SaveData.setCsbhLR(Math.round((ControlUtil.FINE_TUNING_LEFT_RIGHT.MAX - ControlUtil.FINE_TUNING_LEFT_RIGHT.MIN) / 2f));
                SaveData.setCsbhUD(Math.round((ControlUtil.FINE_TUNING_BEFORE_AFTER.MAX - ControlUtil.FINE_TUNING_BEFORE_AFTER.MIN) / 2f));
                SaveData.setCsbhSP(Math.round((ControlUtil.FINE_TUNING_LEFT_RIGHT_TURN.MAX - ControlUtil.FINE_TUNING_LEFT_RIGHT_TURN.MIN) / 2f));
                SaveData.setSpeed(30);
                break;
            case R.id.ll_right_hand:
                swcRight.performClick();
                break;
            case R.id.ll_ring:
                swcRing.performClick();
                break;
            case R.id.ll_720p:
                swcView.performClick();
                break;
            case R.id.tf_format:
                presenter.formatSD();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each switch writes its new state under its own key; toggles started by the row handlers
        // also arrive here through performClick.
        switch (buttonView.getId()) {
            case R.id.swc_save:
                SaveData.setAutoSave(isChecked);
                break;
            case R.id.swc_right_hand:
                SaveData.setRightHand(isChecked);
                break;
            case R.id.swc_ring:
                SaveData.setRing(isChecked);
                break;
            case R.id.swc_720p:
                SaveData.setView720p(isChecked);
                break;
        }
    }

    @Override
    public void getSDSpaceCallBack(int error, double space, double totalSpace) {
        Log.d("test", "space = " + space + "   totalSpace = "+ totalSpace);
        // Error codes 3 and 16 each show their own toast and leave the size text unchanged; any
        // other code falls through to the size display.
        if(error == 3){
            Toast.makeText(this, R.string.please_input_sdcard, Toast.LENGTH_SHORT).show();
        }else if(error == 16){
            Toast.makeText(this, R.string.sd_card_type_error, Toast.LENGTH_SHORT).show();
        }else{
            // space is treated as a percentage and capped at 100. For example, space 40 and
            // totalSpace 32 give 40 / 100 * 32 = 12.80, shown as "12.80 GB/32.00 GB"; %.2f formats
            // with the default locale.
            if(space>100){
                space = 100f;
            }
            tv_tfInfo.setText(String.format("%.2f", (float) space / 100f * totalSpace)+ " GB"+ "/" + String.format("%.2f", totalSpace)+ " GB");
        }
    }

    @Override
    public Context getMyContext() {
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detach();
        unBind();
    }
}
