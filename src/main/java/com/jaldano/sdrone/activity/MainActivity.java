/*
 * Runs the flight-control screen. It wires on-screen buttons, two joysticks, three trim bars, a
 * tilt sensor, voice commands and a path-drawing view into shared fields. A loop started in
 * initData reads those fields about every 30 ms, builds an eight-value control packet and sends it
 * through CMDSendUtil. Most button clicks go through onClick, which toggles modes (roll, fly back,
 * headless, path, gyro, voice, 3D) and the speed step, and several modes switch each other off
 * first. Sending is gated by isOn, isStopSend and mLoadDone, and recording and photo UI follows
 * both clicks and the parent's presenter callbacks.
 */
package com.jaldano.sdrone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.dzlibrary.utils.FastClick;
import com.lib.dzlibrary.utils.MXToast;
import com.lib.dzlibrary.utils.ToggleClick;
import com.bravador.RTDeviceCmd;
import com.dormenix.other.SystemUtils;
import com.jaldano.sdrone.R;
import com.jaldano.sdrone.entity.Control;
import com.jaldano.sdrone.utils.CMDSendUtil;
import com.jaldano.sdrone.utils.CommandListener;
import com.jaldano.sdrone.utils.ControlUtil;
import com.jaldano.sdrone.utils.GSensor;
import com.jaldano.sdrone.utils.RecognizerUtil;
import com.jaldano.sdrone.utils.SaveData;
import com.jaldano.sdrone.utils.SoundPlayUtils;
import com.jaldano.sdrone.view.DrawPathView;
import com.jaldano.sdrone.view.JoystickControlView;
import com.jaldano.sdrone.view.SeekBarControlView;

public class MainActivity extends SonixDVActivity implements View.OnClickListener, JoystickControlView.OnMoveChangeListener, CommandListener {

    private boolean isAutoSave;//是否自动保存微调参数
    private boolean isRightHand;//是否右手模式
    private boolean isRing;//声音
    private boolean isRev;//翻转
    private TextView tvRecognizer;
    /**
     * Numbered copies of the 3D, photo, record and player buttons share one onClick branch with
     * their base button, and their icons are updated together.
     */
    private ImageView ivFloatBack , ivFloat3D , ivFloat3D1 , ivFloat3D2 , ivFloatTakepic , ivFloatRecored , ivFloatPlayer , ivFloatSpeed , ivFloatOpen ,
            ivFloatPlace , ivFloatMore , ivFloatVoice , ivFloatPath , ivFloatfix , ivFloatTakepic1 , ivFloatTakepic2 ,
            ivFloatRecored1 , ivFloatRecored2 , ivFloatPlayer1 , ivFloatPlayer2 , ivFloatRev , ivFloatIntell ,
            ivFloatRotate , ivFloatGyro , ivFloatStop , ivFloatfly , ivFloatDown , ivFloatflyback , ivFloatLight;
    private RelativeLayout rlControlPanel , rl_sdl;
    private LinearLayout llPlace , llSecondTab , llTop , ll3d , llLeft , llRight , llrightSeekbar;
    /**
     * Two recording timers; the second is shown only in split screen. ctRecoredTime's tag also
     * holds the current speed step (30, 60 or 100).
     */
    private Chronometer ctRecoredTime , ctRecoredTime2;
    /**
     * Trim bars for left/right, forward/back and turn. Progress counts from 0, and the real trim
     * is progress plus the MIN of the matching ControlUtil range.
     */
    private SeekBarControlView csbhLR , csbhUD , csbhSP;
    private DrawPathView drawView;
    /**
     * Speed stick: its Y is sent as the fourth packet value and its X feeds the turn value through
     * antiShake.
     */
    private JoystickControlView mJoystickSpeed;
    /**
     * Direction stick: its X and Y become the second and third packet values, and it is also
     * driven by the tilt sensor and by voice commands.
     */
    private JoystickControlView mJoystickLRUD;
    /**
     * Mode flags shared by the click handlers and the send thread. isOn lets packets be built, and
     * isStopSend and isStopThread pause and end the loop. is360RollResetMode marks roll as armed,
     * while is360RollResetModeReseting marks the 300 ms window in which the stored roll values
     * replace the stick. isFlyBackResetModel marks fly back as active, and isPath switches the X/Y
     * source to the drawn path.
     */
    private boolean isOn , isPath , isStopSend , isResume , is360RollResetModeReseting , is360RollResetMode , isFlyBackResetModel , isStopThread;
    private RecognizerUtil recognizerUtil;
    /**
     * Counts loop passes made while disconnected. A reconnect is tried when the count is a
     * multiple of 200, which at the 30 ms tick is roughly every six seconds.
     */
    private long reconnectCount = 0;
    /**
     * Fraction of the stick's full 0–255 swing that reaches the packet: 0.3 narrows X/Y to 89–166
     * around the centre. setSpeedImage sets it from the speed step, and it is forced to 1 while
     * roll is armed.
     */
    private float speeds = 0.3f;
    /**
     * Holds the speed fraction saved when roll mode is armed, so cmdClose360Roll or disarming can
     * restore it.
     */
    private float tempSpeeds = 1f;
    /**
     * X/Y values sent during a roll burst; 128 is the centre both are reset to afterwards.
     */
    private int mX360 = 128, mY360 = 128;
    private int flyUp = 0;
    private static final int SET_REV = 0;//设置翻转参数
    private static final int CLOSE_FLY_BACK = 1;
    /**
     * Becomes true once video is reported loaded or the frame rate turns positive. The send loop
     * skips every pass until then.
     */
    private boolean mLoadDone;

    /**
     * Main-thread handler keyed by SET_REV and CLOSE_FLY_BACK. SET_REV reads the boolean under key
     * "rev" from the message data and persists it; CLOSE_FLY_BACK leaves fly-back mode. Returning
     * false lets the Handler's own handleMessage run as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SET_REV:
                    isRev = msg.getData().getBoolean("rev");
                    SaveData.setRev(isRev);
                    break;
                case CLOSE_FLY_BACK:
                    cmdCloseFlyBack();
                    break;
            }
            return false;
        }
    });

    /**
     * Turns device tilt into a knob position on the direction joystick while gyro mode is on. Each
     * axis is treated as 0–255, and readings from 118 to 138 snap to the 127.5 centre as a dead
     * band. X scales straight to the view width, while Y is inverted so a reading of 255 puts the
     * knob at the top. For a 300 px high view, kV 255 gives y 0 and kV 127.5 gives y 150.
     */
    private GSensor mGSensor = new GSensor() {
        @Override
        public void onOrientation(int valueBeforeAndAfter, int valueLeftAndRight) {
            float kV = valueBeforeAndAfter;
            float kH = valueLeftAndRight;
            if (valueBeforeAndAfter <= 138 && valueBeforeAndAfter >= 118) {
                kV = 127.5f;
            }
            if (valueLeftAndRight <= 138 && valueLeftAndRight >= 118) {
                kH = 127.5f;
            }
            float x = mJoystickLRUD.getWidth() * kH / 255f;
            float y = mJoystickLRUD.getHeight() - mJoystickLRUD.getHeight() * kV / 255f;
            mJoystickLRUD.move(x, y);
        }

        @Override
        public void onAcceleration(float defX, float defY, float defZ) {

        }
    };

    /**
     * Reloads settings that may have changed on another screen and lets the send loop run again.
     * Each selected toggle is clicked again to turn it off. For Place, Open and More, the tag set
     * to false makes playVoice(Object) skip the click sound, and those three end up deselected.
     * Gyro re-runs its open/close branch.
     */
    @Override
    public void onResume() {
        super.onResume();
        isAutoSave = SaveData.getAutoSave();
        isRightHand = SaveData.getRightHand();
        isRing = SaveData.getRing();
        isRev = SaveData.getRev();
        isStopSend = false;
        if (ivFloatGyro.isSelected()) {
            ivFloatGyro.setTag(false);
            ivFloatGyro.performClick();
        }
        if (ivFloatPlace.isSelected()) {
            ivFloatPlace.setTag(false);
            ivFloatPlace.performClick();
        }
        if (ivFloatOpen.isSelected()) {
            ivFloatOpen.setTag(false);
            ivFloatOpen.performClick();
        }
        if (ivFloatMore.isSelected()) {
            ivFloatMore.setTag(false);
            ivFloatMore.performClick();
        }
    }

    /**
     * Stops packet sending and pauses the tilt sensor if open. It also clears fly back, the fly
     * button, roll and headless mode, so none of them is still set when the screen returns.
     */
    @Override
    public void onPause() {
        super.onPause();
        isStopSend = true;
        if (mGSensor.isOpen()) {
            mGSensor.onPause();
        }
        cmdCloseFlyBack();
        cmdCloseflyDown();
        cmdClose360Roll();
        cmdCloseNoHead();
    }

    /**
     * When recording runs without an SD card, resets both timers and record icons and reports the
     * recording as saved before the screen stops.
     */
    @Override
    protected void onStop() {
        if (!presenter.isHaveSDCard() && presenter.isRecordOn()) {
            ctRecoredTime.setVisibility(View.GONE);
            ctRecoredTime.stop();
            ctRecoredTime.setBase(SystemClock.elapsedRealtime());
            ctRecoredTime2.setVisibility(View.GONE);
            ctRecoredTime2.stop();
            ctRecoredTime2.setBase(SystemClock.elapsedRealtime());
            Toast.makeText(this, R.string.record_success, Toast.LENGTH_SHORT).show();
            ivFloatRecored.setImageResource(R.mipmap.page_tele);
            ivFloatRecored1.setImageResource(R.mipmap.page_tele);
            ivFloatRecored2.setImageResource(R.mipmap.page_tele);
        }
        super.onStop();

    }

    /**
     * Ends the send thread through isStopThread, closes the command link, drops the child
     * callback, and releases the sensor and recognizer. recognizerUtil is null-checked because it
     * is only built in initEvent.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        isStopSend = true;
        isStopThread = true;
        CMDSendUtil.disconnect();
        if (callback != null) {
            callback = null;
        }
        mGSensor.onDestroy();
        if (recognizerUtil != null) {
            recognizerUtil.exitRecognize();
        }
        System.gc();
    }

    /**
     * Builds the screen in a fixed order: layout, then saved settings, then view lookup before
     * listeners are bound. initData starts the send thread only after every view it reads exists.
     * CONTROL_FLAG is zeroed so packets start from a zero flag value.
     */
    @Override
    public void onCreateChild(Bundle savedInstanceState) {
        addParentView(R.layout.activity_main);
        isAutoSave = SaveData.getAutoSave();
        isRightHand = SaveData.getRightHand();
        isRing = SaveData.getRing();
        ControlUtil.CONTROL_FLAG = 0;
        initView();
        initEvent();
        initData();
        UIFix();
        rl_sdl.addView(mLayout);
    }

    /**
     * Publishes this screen's callback through the parent's static field before the child view is
     * built. The field initializer has already created the callback, so the parent receives a
     * non-null listener.
     */
    @Override
    public void onCreateBefore(Bundle savedInstanceState) {
        SonixDVActivity.callback = callback;
    }

    /**
     * Starts sound, the sensor and the command link, restores the saved speed step, turns the
     * light on, and then launches the send loop.
     */
    private void initData() {
        SoundPlayUtils.init(this);

        mGSensor.initSensor(this);

        CMDSendUtil.connect();

        setSpeedImage(SaveData.getSpeed());

        ControlUtil.setLight(true);

        sendCommand();
    }

    /**
     * If 3D mode is on, the 3D click handler runs again with a non-null tag, so it leaves 3D mode
     * without the click sound.
     */
    @Override
    protected void onStart() {
        if (ivFloat3D.isSelected()) {
            ivFloat3D.setTag(false);
            ivFloat3D.performClick();
        }
        super.onStart();

        // Every start resets the speed scale and the speed button's step to 30%, replacing the
        // value restored in initData.
        ctRecoredTime.setTag(30);
        setSpeedImage(30);
    }


    /**
     * Adjusts layout that needs measured sizes, so both parts are posted to run after layout. The
     * second recording timer is placed 10 px right of the second photo button.
     */
    private void UIFix() {
        ctRecoredTime.setFormat("REC %s");

        ivFloatRecored.post(new Runnable() {
            @Override
            public void run() {
                ctRecoredTime2.setX(ivFloatTakepic2.getX() + 10);
            }
        });

        llrightSeekbar.post(new Runnable() {
            @Override
            public void run() {
                llrightSeekbar.setRotation(-90f);
                // The bar column is rotated a quarter turn, so its height is its on-screen width,
                // and half of that height is subtracted from the screen width before scaling.
                int widthPixels = getResources().getDisplayMetrics().widthPixels;
                // The right-handed layout moves the bars toward 20% across and swaps the two stick
                // columns' X positions; the default places them at 80%. Example: a 1920 px screen
                // and a 200 px column height give X = (1920 - 100) * 0.8 = 1456 by default. In
                // right-handed mode with a 600 px wide column, X = -(600 - 464) = -136.
                if (isRightHand) {
                    int crosswidth = llrightSeekbar.getWidth() - (int) ((widthPixels - llrightSeekbar.getHeight() / 2) * 0.2f + llrightSeekbar.getHeight() / 2);
                    llrightSeekbar.setX(-crosswidth);
                    float tempX = llLeft.getX();
                    llLeft.setX(llRight.getX());
                    llRight.setX(tempX);
                } else {
                    llrightSeekbar.setX((int) ((widthPixels - llrightSeekbar.getHeight() / 2) * 0.8));
                }
            }
        });
    }

    /**
     * Looks up every view used later. The light button starts selected to match the
     * ControlUtil.setLight(true) call in initData.
     */
    public void initView() {
        tvRecognizer = findViewById(R.id.RecognizeText);
        ivFloatBack = findViewById(R.id.ivFloatBack);
        ivFloatVoice = findViewById(R.id.ivFloatVoice);
        ivFloat3D = findViewById(R.id.ivFloat3D);
        ivFloat3D1 = findViewById(R.id.ivFloat3D1);
        ivFloat3D2 = findViewById(R.id.ivFloat3D2);
        rlControlPanel = findViewById(R.id.rlControlPanel);
        ivFloatTakepic = findViewById(R.id.ivFloatTakepic);
        ivFloatRecored = findViewById(R.id.ivFloatRecored);
        ivFloatPlayer = findViewById(R.id.ivFloatPlayer);
        ivFloatTakepic1 = findViewById(R.id.ivFloatTakepic1);
        ivFloatTakepic2 = findViewById(R.id.ivFloatTakepic2);
        ivFloatRecored1 = findViewById(R.id.ivFloatRecored1);
        ivFloatRecored2 = findViewById(R.id.ivFloatRecored2);
        ivFloatPlayer1 = findViewById(R.id.ivFloatPlayer1);
        ivFloatPlayer2 = findViewById(R.id.ivFloatPlayer2);
        ivFloatSpeed = findViewById(R.id.ivFloatSpeed);
        ivFloatIntell = findViewById(R.id.ivFloatIntell);
        ivFloatRotate = findViewById(R.id.ivFloatRotate);
        ivFloatOpen = findViewById(R.id.ivFloatOpen);
        ivFloatPlace = findViewById(R.id.ivFloatPlace);
        ivFloatMore = findViewById(R.id.ivFloatMore);
        ivFloatPath = findViewById(R.id.ivFloatPath);
        ivFloatRev = findViewById(R.id.ivFloatRev);
        ivFloatfix = findViewById(R.id.ivFloatFix);
        llPlace = findViewById(R.id.ll_place);
        llSecondTab = findViewById(R.id.second_top);
        mJoystickSpeed = findViewById(R.id.iv_control_speed_and_turning);
        mJoystickSpeed.setDirection(false);
        mJoystickSpeed.setDefaultPosition(2);
        mJoystickLRUD = findViewById(R.id.iv_control_four_directions);
        csbhLR = findViewById(R.id.csbh2);
        csbhSP = findViewById(R.id.csbh1);
        drawView = findViewById(R.id.draw);
        llrightSeekbar = findViewById(R.id.llrightSeekbar);
        ctRecoredTime = findViewById(R.id.tvRecoredTime);
        ctRecoredTime2 = findViewById(R.id.tvRecoredTime2);
        csbhUD = findViewById(R.id.csbh3);
        ivFloatStop = findViewById(R.id.ivFloatStop);
        ivFloatfly = findViewById(R.id.ivFloatfly);
        ivFloatDown = findViewById(R.id.ivFloatdown);
        ivFloatflyback = findViewById(R.id.ivFloatflyback);
        ivFloatGyro = findViewById(R.id.ivFloatGyro);
        ivFloatLight = findViewById(R.id.ivFloatLight);
        ivFloatLight.setSelected(true);
        llTop = findViewById(R.id.top);
        ll3d = findViewById(R.id.ll_3d);
        llLeft = findViewById(R.id.ll_leftStick);
        llRight = findViewById(R.id.ll_rightStick);
        rl_sdl = findViewById(R.id.rl_sdl);
    }

    /**
     * Routes most buttons and the trim bars to onClick. The voice button and both sticks get their
     * own listeners, and the recognizer is created last with this activity as its command
     * listener.
     */
    public void initEvent() {
        ivFloatOpen.setOnClickListener(this);
        ivFloatBack.setOnClickListener(this);
        ivFloatTakepic.setOnClickListener(this);
        ivFloatTakepic1.setOnClickListener(this);
        ivFloatTakepic2.setOnClickListener(this);
        ivFloat3D.setOnClickListener(this);
        ivFloat3D1.setOnClickListener(this);
        ivFloat3D2.setOnClickListener(this);

        ivFloatRecored.setOnClickListener(this);
        ivFloatRecored1.setOnClickListener(this);
        ivFloatRecored2.setOnClickListener(this);

        ivFloatSpeed.setOnClickListener(this);
        ivFloatPlayer.setOnClickListener(this);
        ivFloatPlayer1.setOnClickListener(this);
        ivFloatPlayer2.setOnClickListener(this);
        ivFloatIntell.setOnClickListener(this);
        ivFloatfly.setOnClickListener(this);
        ivFloatDown.setOnClickListener(this);
        ivFloatflyback.setOnClickListener(this);
        ivFloatPlace.setOnClickListener(this);
        ivFloatMore.setOnClickListener(this);
        ivFloatPath.setOnClickListener(this);
        ivFloatRev.setOnClickListener(this);
        ivFloatfix.setOnClickListener(this);
        ivFloatLight.setOnClickListener(this);
        llrightSeekbar.setOnClickListener(this);
        csbhLR.setOnClickListener(this);
        csbhUD.setOnClickListener(this);

        ivFloatGyro.setOnClickListener(this);
        ivFloatRotate.setOnClickListener(this);
        ivFloatStop.setOnClickListener(this);
        bindControlView();
        // Voice, path and gyro exclude each other. Turning voice on or off first switches path and
        // gyro off through their own handlers, and the toggled tag then decides whether
        // recognition starts or stops.
        ivFloatVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ivFloatPath.getTag() != null && (boolean) ivFloatPath.getTag()) {
                    ivFloatPath.performClick();
                }
                if (mGSensor.isOpen()) {
                    ivFloatGyro.performClick();
                }
                System.out.println("ivFloatVoice TTAAGG=" + ivFloatVoice.getTag());
                System.out.println("ivFloatPath TTAAGG=" + ivFloatPath.getTag());
                System.out.println("ivFloatGyro TTAAGG=" + mGSensor.isOpen());
                boolean toggled = ToggleClick.toggleViewTag(v);
                if (toggled) {
                    toVoiceListenerStart();
                } else {
                    toVoiceListenerStop();
                }
            }
        });
        mJoystickLRUD.setOnMoveChangeListener(this);
        // Any movement of the speed stick cancels fly-back mode.
        mJoystickSpeed.setOnMoveChangeListener(new JoystickControlView.OnMoveChangeListener() {
            @Override
            public void onMoveChange(float positionX, float positionY) {
                if (isFlyBackResetModel)
                    cmdCloseFlyBack();
            }
        });
        createRecognizer();
    }

    /**
     * Hides the recognizer text, gives the direction stick back to touch and recentres it before
     * stopping recognition.
     */
    private void toVoiceListenerStop() {
        ivFloatVoice.setSelected(false);
        tvRecognizer.setVisibility(ivFloatVoice.isSelected() ? View.VISIBLE : View.GONE);
        mJoystickLRUD.setCanTouch(!ivFloatVoice.isSelected());
        mJoystickLRUD.reset();
        recognizerUtil.stopRecognize();
    }

    /**
     * Locks the direction stick against touch while voice commands drive it, shows the hint text,
     * and clears the hint after 5 s.
     */
    private void toVoiceListenerStart() {
        ivFloatVoice.setSelected(true);
        tvRecognizer.setVisibility(ivFloatVoice.isSelected() ? View.VISIBLE : View.GONE);
        tvRecognizer.setText(R.string.ic_voice_tips);
        mJoystickLRUD.setCanTouch(!ivFloatVoice.isSelected());
        mJoystickLRUD.reset();
        recognizerUtil.startRecognize();
        tvRecognizer.postDelayed(new Runnable() {
            @Override
            public void run() {
                tvRecognizer.setText("");
            }
        }, 5 * 1000);
    }

    /**
     * Recognized commands come back through this activity's CommandListener methods flyTo, flyUp
     * and flyDown.
     */
    private void createRecognizer() {
        recognizerUtil = new RecognizerUtil(this);
        recognizerUtil.setCommandListener(this);
    }

    /**
     * Each trim bar runs from 0 to MAX - MIN, so the real trim is progress + MIN wherever it is
     * read. Saved progress is restored before the arrows are bound.
     */
    private void bindControlView() {
        csbhLR.setMax(ControlUtil.FINE_TUNING_LEFT_RIGHT.MAX - ControlUtil.FINE_TUNING_LEFT_RIGHT.MIN);
        csbhUD.setMax(ControlUtil.FINE_TUNING_BEFORE_AFTER.MAX - ControlUtil.FINE_TUNING_BEFORE_AFTER.MIN);
        csbhSP.setMax(ControlUtil.FINE_TUNING_LEFT_RIGHT_TURN.MAX - ControlUtil.FINE_TUNING_LEFT_RIGHT_TURN.MIN);
        csbhLR.setCurrentProgress(SaveData.getCsbhLR());
        csbhUD.setCurrentProgress(SaveData.getCsbhUD());
        csbhSP.setCurrentProgress(SaveData.getCsbhSP());
        bindCsbhEvent(csbhLR);
        bindCsbhEvent(csbhUD);
        bindCsbhEvent(csbhSP);
    }

    /**
     * Uses the first and third children of the bar's parent as the minus and plus arrows. Tags 1
     * and 2 tell click() which way to step, so the layout must keep that child order.
     */
    private void bindCsbhEvent(SeekBarControlView csbh) {
        ViewGroup vg = (ViewGroup) csbh.getParent();
        View left = vg.getChildAt(0);
        View right = vg.getChildAt(2);
        left.setTag(1);
        right.setTag(2);
        left.setOnTouchListener(new OnTouchClickListener(csbh));
        right.setOnTouchListener(new OnTouchClickListener(csbh));
    }

    // Dims and disables the view for one second
    private void dimAndDisableForOneSecond(final ImageView v) {
        v.setAlpha(0.5f);
        v.setEnabled(false);
        v.setClickable(false);
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setAlpha(1f);
                v.setEnabled(true);
                v.setClickable(true);
            }
        }, 1000);
    }


    /**
     * Auto-repeat for the trim arrow buttons. Holding an arrow steps the bar every 100 ms until
     * the finger lifts or the touch is cancelled. The first step comes 100 ms after touch-down.
     */
    class OnTouchClickListener implements View.OnTouchListener {
        /**
         * Written on the UI thread and read by the repeat thread; volatile makes the release
         * visible there so the loop ends.
         */
        private volatile boolean touch = false;
        private SeekBarControlView csbh;

        public OnTouchClickListener(SeekBarControlView csbh) {
            this.csbh = csbh;
        }


        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touch = true;
                    onAutoTouch(v);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    touch = false;
                    break;
            }
            return true;
        }

        /**
         * Starts a new thread on each touch-down. While the flag holds, it sleeps 100 ms and then
         * posts one step to the UI thread. The flag is tested before the sleep, so even a short
         * tap produces one step, and holding for 1 s gives about ten.
         */
        public void onAutoTouch(final View v) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (touch) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        v.post(new Runnable() {
                            @Override
                            public void run() {
                                click(v);
                            }
                        });
                    }
                }
            }).start();
        }

        /**
         * Steps the bar by one within 0..max, then reads back the real trim (progress + MIN) for
         * the sound. When auto-save is on, it stores the raw progress. Any bar other than the LR
         * and UD bars is treated as the turn bar.
         */
        private void click(View v) {
            int cp = csbh.getCurrentProgress();
            switch ((int) v.getTag()) {
                case 1:
                    if (cp > 0) {
                        csbh.setCurrentProgress(cp - 1);
                    }
                    break;
                case 2:
                    if (cp < csbh.getMax()) {
                        csbh.setCurrentProgress(cp + 1);
                    }
                    break;
            }
            if (csbh == csbhLR) {
                int progress = csbhLR.getCurrentProgress() + ControlUtil.FINE_TUNING_LEFT_RIGHT.MIN;
                playVoice(progress, ControlUtil.FINE_TUNING_LEFT_RIGHT);
                System.out.println("左右方向微调:" + progress);
                if (isAutoSave)
                    SaveData.setCsbhLR(csbhLR.getCurrentProgress());
            } else if (csbh == csbhUD) {
                int progress = csbhUD.getCurrentProgress() + ControlUtil.FINE_TUNING_BEFORE_AFTER.MIN;
                playVoice(progress, ControlUtil.FINE_TUNING_BEFORE_AFTER);
                System.out.println("前后方向微调:" + progress);
                if (isAutoSave)
                    SaveData.setCsbhUD(csbhUD.getCurrentProgress());
            } else {
                int progress = csbhSP.getCurrentProgress() + ControlUtil.FINE_TUNING_LEFT_RIGHT_TURN.MIN;
                playVoice(progress, ControlUtil.FINE_TUNING_LEFT_RIGHT_TURN);
                System.out.println("转向微调:" + progress);
                if (isAutoSave)
                    SaveData.setCsbhSP(csbhSP.getCurrentProgress());
            }

        }
    }

    /**
     * Mirrors recording state from the parent. True resets both timers to now, shows the recording
     * text and the active icon, and shows the second timer only in split screen. False hides and
     * stops both timers and restores the idle icon.
     */
    @Override
    public void setRecordStateCallBack(final boolean isSuccess, final boolean status) {
        if (status) {
            ctRecoredTime.setVisibility(View.VISIBLE);
            ctRecoredTime.setBase(SystemClock.elapsedRealtime());
            ctRecoredTime.setText(R.string.tf_recording);

            ctRecoredTime2.setBase(SystemClock.elapsedRealtime());
            ctRecoredTime2.setText(R.string.tf_recording);
            if (presenter.isSplitScreen()) {
                ctRecoredTime2.setVisibility(View.VISIBLE);
            }

            ivFloatRecored.setImageResource(R.mipmap.page_videoen);
            ivFloatRecored1.setImageResource(R.mipmap.page_videoen);
            ivFloatRecored2.setImageResource(R.mipmap.page_videoen);
        } else {
            ctRecoredTime.setVisibility(View.GONE);
            ctRecoredTime.stop();
            ctRecoredTime.setBase(SystemClock.elapsedRealtime());
            ctRecoredTime2.setVisibility(View.GONE);
            ctRecoredTime2.stop();
            ctRecoredTime2.setBase(SystemClock.elapsedRealtime());
            ivFloatRecored.setImageResource(R.mipmap.page_tele);
            ivFloatRecored1.setImageResource(R.mipmap.page_tele);
            ivFloatRecored2.setImageResource(R.mipmap.page_tele);
        }
    }

    /**
     * Handles the buttons bound in initEvent. A branch that reads a button's tag passes it to
     * playVoice and then clears it, so a tag set before a programmatic click silences that one
     * click. Branches that pass the untouched null object play the sound whenever ringing is on.
     */
    @Override
    public void onClick(final View v) {
        Log.d("test", "-----------onClick-------");
        super.onClick(v);
        Object object = null;
        switch (v.getId()) {
            case R.id.ivFloatTakepic:
            case R.id.ivFloatTakepic1:
            case R.id.ivFloatTakepic2:
                // Photo capture needs a live connection and is delegated to the parent's capture
                // button.
                if (!RTDeviceCmd.checkConnectState()) {
                    MXToast.tip(R.string.connect_not_ready);
                    break;
                }
                btnTakePic.performClick();
                Log.d("test", "---------btnTakePic.performClick-------");
                if (isRing)
                    SoundPlayUtils.play(2);
                break;
            case R.id.ivFloatBack:
                object = ivFloatBack.getTag();
                playVoice(object);
                ivFloatBack.setTag(null);
                // Finishing leads to onPause and onDestroy, which close the modes and the command
                // link.
                finish();
                Log.d("test", "-----------ivFloatBack-------");
                break;
            case R.id.ivFloatRotate://翻转360
                Log.d("test", "-----------ivFloatRotate-------");
                playVoice(object);
                if (!RTDeviceCmd.checkConnectState()) {
                    MXToast.tip(R.string.connect_not_ready);
                    break;
                }
                // Roll can only be armed when neither fly back nor path mode is active. Arming
                // saves the speed fraction and forces it to 1, so the roll burst fired from
                // onMoveChange can use the full 0–255 range. Disarming restores the saved
                // fraction.
                if (!isFlyBackResetModel && !isPath) {
                    is360RollResetMode = ToggleClick.toggleViewTag(v);
                    if (is360RollResetMode) {
                        tempSpeeds = speeds;
                        speeds = 1f;
                        ivFloatRotate.setImageResource(R.mipmap.btn360en);
                    } else {
                        ControlUtil.setFly360Roll(false);
                        speeds = tempSpeeds;
                        ivFloatRotate.setImageResource(R.mipmap.page_rotate);
                    }
                    setPressedWaitEnable();
                }
                break;
            case R.id.ivFloat3D:
            case R.id.ivFloat3D1:
            case R.id.ivFloat3D2:
                Log.d("test", "-----------ivFloat3D2-------");
                object = ivFloat3D.getTag();
                playVoice(object);
                ivFloat3D.setTag(null);
                // 3D switching is ignored while either stick is held.
                if (mJoystickSpeed.isTouch || mJoystickLRUD.isTouch) {

                } else {
                    ivFloat3D.setSelected(!ivFloat3D.isSelected());
                    ivFloat3D1.setSelected(!ivFloat3D1.isSelected());
                    ivFloat3D2.setSelected(!ivFloat3D2.isSelected());
                    ToggleClick.toggleViewVisibility(ll3d);
                    ToggleClick.toggleViewVisibility(llTop);
                    ToggleClick.toggleViewVisibility(llSecondTab);
                    // The control panel shows only when it is open and 3D is off, and the place
                    // panel additionally needs place mode selected.
                    if (ivFloatOpen.isSelected() && !ivFloat3D.isSelected()) {
                        rlControlPanel.setVisibility(View.VISIBLE);
                        if (ivFloatPlace.isSelected()) {
                            llPlace.setVisibility(View.VISIBLE);
                        }
                    } else {
                        rlControlPanel.setVisibility(View.INVISIBLE);
                        llPlace.setVisibility(View.INVISIBLE);
                    }
                    // With a connection, the parent's split-screen button switches the video, and
                    // the second timer then shows only while split screen and recording are both
                    // on. Without a connection, the fake_3d overlay is shown or hidden instead.
                    if (RTDeviceCmd.checkConnectState()) {
                        btnSplitScreen.performClick();
                        if (presenter.isSplitScreen() && presenter.isRecordOn()) {
                            ctRecoredTime2.setVisibility(View.VISIBLE);
                        } else {
                            ctRecoredTime2.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        if (ivFloat3D.isSelected()) {
                            findViewById(R.id.fake_3d).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.fake_3d).setVisibility(View.GONE);
                        }
                    }
                }
                break;
            case R.id.ivFloatRecored:
            case R.id.ivFloatRecored1:
            case R.id.ivFloatRecored2:
                // Clicks within 1000 ms of the previous one are dropped.
                if (FastClick.isFastClick(1000))
                    break;
                object = ivFloatRecored.getTag();
                playVoice(object);
                ivFloatRecored.setTag(null);
                // Skips when disconnected and not retrying video, or when the frame rate is 0.
                // Because && binds before ||, a zero frame rate blocks recording even while
                // connected.
                if (!RTDeviceCmd.checkConnectState() && !isVideoRetrying || presenter.getFps() == 0)
                    break;
                // Status 1 switches the UI to recording and 0 back to idle; any other value leaves
                // the UI unchanged.
                int status = presenter.videoRecord();
                if (status == 1) {
                    ctRecoredTime.setVisibility(View.VISIBLE);
                    ctRecoredTime.setText("REC 00:00:00");
                    ivFloatRecored.setImageResource(R.mipmap.page_videoen);
                    ivFloatRecored1.setImageResource(R.mipmap.page_videoen);
                    ivFloatRecored2.setImageResource(R.mipmap.page_videoen);
                    ctRecoredTime2.setText("REC 00:00:00");
                    if (presenter.isSplitScreen()) {
                        ctRecoredTime2.setVisibility(View.VISIBLE);
                    } else {
                        ctRecoredTime2.setVisibility(View.INVISIBLE);
                    }
                } else if (status == 0) {
                    ctRecoredTime.setVisibility(View.INVISIBLE);
                    ctRecoredTime.stop();
                    ctRecoredTime.setBase(SystemClock.elapsedRealtime());
                    ctRecoredTime2.setVisibility(View.INVISIBLE);
                    ctRecoredTime2.stop();
                    ctRecoredTime2.setBase(SystemClock.elapsedRealtime());
                    ivFloatRecored.setImageResource(R.mipmap.page_tele);
                    ivFloatRecored1.setImageResource(R.mipmap.page_tele);
                    ivFloatRecored2.setImageResource(R.mipmap.page_tele);
                }

                break;

            case R.id.ivFloatPlayer2:
            case R.id.ivFloatPlayer1:
            case R.id.ivFloatPlayer:
                object = ivFloatPlayer.getTag();
                playVoice(object);
                ivFloatPlayer.setTag(null);
                // The file browser opens only when no stick is held.
                if (!mJoystickSpeed.isTouch && !mJoystickLRUD.isTouch) {
                    startActivity(new Intent(this, FileFromPickActivity.class));
                    isResume = true;
                    Log.d("test", "-----------ivFloatPlayer2-------");
                }
                break;
            case R.id.ivFloatSpeed:
                Log.d("test", "-----------ivFloatSpeed-------");
                object = ivFloatSpeed.getTag();
                playVoice(object);
                ivFloatSpeed.setTag(null);
                // The speed step lives in the record timer's tag. Clicks cycle 30 → 60 → 100 → 30,
                // and a null tag counts as 30, so the first click gives 60. The step then sets
                // speeds: 60 gives 0.6 and an X/Y band of 51–204.
                int mSpeed = ctRecoredTime.getTag() == null ? 30 : (int) ctRecoredTime.getTag();
                switch (mSpeed) {
                    case 30:
                        mSpeed = 60;
                        ctRecoredTime.setTag(mSpeed);
                        break;
                    case 60:
                        mSpeed = 100;
                        ctRecoredTime.setTag(mSpeed);
                        break;
                    case 100:
                        mSpeed = 30;
                        ctRecoredTime.setTag(mSpeed);
                        break;
                }
                mSpeed = (Integer) ctRecoredTime.getTag();
                setSpeedImage(mSpeed);
                break;
            case R.id.ivFloatIntell:
                Log.d("test", "-----------ivFloatIntell-------");
                object = ivFloatIntell.getTag();
                playVoice(object);
                ivFloatIntell.setTag(null);
                // Headless mode toggles only with a connection, and the new selected state is
                // passed to ControlUtil.
                if (!RTDeviceCmd.checkConnectState()) {
                    MXToast.tip(R.string.connect_not_ready);
                    break;
                }
                ivFloatIntell.setSelected(!ivFloatIntell.isSelected());
                ControlUtil.setFlyNoHead(ivFloatIntell.isSelected());
                break;
            case R.id.ivFloatStop:
                Log.d("test", "-----------ivFloatStop-------");
                object = ivFloatStop.getTag();
                playVoice(object);
                ivFloatStop.setTag(null);
                // Stop first clears headless, roll, fly and fly-back state, then sends the stop
                // through ControlUtil.
                if (RTDeviceCmd.checkConnectState()) {
                    cmdCloseNoHead();
                    cmdClose360Roll();
                    cmdCloseflyDown();
                    cmdCloseFlyBack();
                    ControlUtil.setFlyStop();
                }
                break;
            case R.id.ivFloatfly:
                Log.d("test", "-----------ivFloatfly-------");
                playVoice(object);
                ToggleClick.toggleViewTag(v);
                ControlUtil.setFlyUp();
                flyUp = 1;
                break;
            case R.id.ivFloatdown:
                Log.d("test", "-----------ivFloatdown-------");
                playVoice(object);
                ToggleClick.toggleViewTag(v);
                // Landing ends fly back before setFlyDown is sent.
                cmdCloseFlyBack();
                ControlUtil.setFlyDown();
                break;
            case R.id.ivFloatflyback:
                Log.d("test", "-----------ivFloatflyback-------");
                playVoice(object);
                // Fly back is refused without a connection, during roll, or in path mode. It only
                // toggles when the speed stick reads above 40 on a 0–100 scale, so at 30 the click
                // does nothing.
                if (!RTDeviceCmd.checkConnectState()
                        || is360RollResetMode
                        || isPath)
                    break;
                if (mJoystickSpeed.getYValue(0, 100) > 40) {
                    boolean isBackOpen = ToggleClick.toggleViewTag(v);
                    if (isBackOpen) {
                        ControlUtil.setFlyBack(true);
                        ivFloatflyback.setSelected(true);
                        isFlyBackResetModel = true;
                    } else {
                        ControlUtil.setFlyBack(false);
                        ivFloatflyback.setSelected(false);
                        isFlyBackResetModel = false;
                    }
                }
                break;
            case R.id.ivFloatPlace:
                Log.d("test", "-----------ivFloatPlace-------");
                object = ivFloatPlace.getTag();
                playVoice(object);
                ivFloatPlace.setTag(null);
                // Leaving place mode ends fly back, and each click flips the speed stick's
                // canReset flag.
                ivFloatPlace.setSelected(!ivFloatPlace.isSelected());
                if (!ivFloatPlace.isSelected()) {
                    cmdCloseFlyBack();
                }
                mJoystickSpeed.setCanReset(!mJoystickSpeed.isCanReset());
                if (ivFloatOpen.isSelected() && ivFloatPlace.isSelected()) {
                    llPlace.setVisibility(View.VISIBLE);
                } else {
                    llPlace.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.ivFloatFix:
                Log.d("test", "-----------ivFloatFix-------");
                object = ivFloatfix.getTag();
                playVoice(object);
                ivFloatfix.setTag(null);
                // Calibration is sent only when no stick is held.
                if (mJoystickSpeed.isTouch || mJoystickLRUD.isTouch) {

                } else {
                    ControlUtil.setFlyCalibration();
                }
                break;
            case R.id.ivFloatGyro:
                Log.d("test", "-----------ivFloatGyro-------");
                playVoice(object);
                // Gyro first turns voice and path off through their own handlers. Then, if no
                // stick is held, it opens the sensor and locks the direction stick against touch,
                // or closes the sensor and recentres the stick. The button's tag is set to true
                // afterwards.
                if (ivFloatVoice.getTag() != null && (boolean) ivFloatVoice.getTag()) {
                    ivFloatVoice.performClick();
                }
                if (ivFloatPath.getTag() != null && (boolean) ivFloatPath.getTag()) {
                    ivFloatPath.performClick();
                }
                System.out.println("ivFloatVoice TTAAGG=" + ivFloatVoice.getTag());
                System.out.println("ivFloatPath TTAAGG=" + ivFloatPath.getTag());
                System.out.println("ivFloatGyro TTAAGG=" + mGSensor.isOpen());
                if (mJoystickSpeed.isTouch || mJoystickLRUD.isTouch) {

                } else {
                    if (!mGSensor.isOpen()) {
                        mJoystickLRUD.setCanTouch(false);
                        mGSensor.onResume();
                    } else {
                        mJoystickLRUD.setCanTouch(true);
                        mJoystickLRUD.reset();
                        mGSensor.onPause();
                    }
                    ivFloatGyro.setSelected(mGSensor.isOpen());
                    ivFloatGyro.setTag(true);
                }
                break;
            case R.id.ivFloatOpen:
                Log.d("test", "-----------ivFloatOpen-------");
                object = ivFloatOpen.getTag();
                playVoice(object);
                ivFloatOpen.setTag(null);
                // isOn follows the button's new selected state and gates packet building in the
                // send loop. Closing the panel also hides the place panel and clears the drawn
                // path.
                ToggleClick.toggleViewVisibility(rlControlPanel);
                isOn = !ivFloatOpen.isSelected();
                if (isOn && ivFloatPlace.isSelected()) {
                    llPlace.setVisibility(View.VISIBLE);
                } else {
                    llPlace.setVisibility(View.INVISIBLE);
                    drawView.clear();
                }
                ivFloatOpen.setSelected(isOn);
                break;
            case R.id.ivFloatMore:
                Log.d("test", "-----------ivFloatMore-------");
                object = ivFloatMore.getTag();
                playVoice(object);
                ivFloatMore.setTag(null);
                ToggleClick.toggleViewVisibility(llSecondTab);
                ivFloatMore.setSelected(!ivFloatMore.isSelected());
                break;
            case R.id.ivFloatLight:
                Log.d("test", "-----------ivFloatLight-------");
                object = ivFloatLight.getTag();
                playVoice(object);
                ivFloatLight.setTag(null);
                boolean nextSelected = !ivFloatLight.isSelected();
                ivFloatLight.setSelected(nextSelected);
                ControlUtil.setLight(nextSelected);
                break;
            case R.id.ivFloatRev:
                Log.d("test", "-----------ivFloatRev-------");
                object = ivFloatRev.getTag();
                playVoice(object);
                ivFloatRev.setTag(null);
                // Highlights the button for 1 s while the parent's rotate button runs.
                ivFloatRev.setSelected(true);
                btnRotate.performClick();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ivFloatRev.setSelected(false);
                    }
                }, 1000);
                break;
            case R.id.ivFloatPath:
                Log.d("test", "-----------ivFloatPath-------");
                playVoice(object);
                // Path mode turns voice and gyro off first. Toggling hides or shows the direction
                // stick, the trim bar column and the LR row opposite to the drawing view. isPath
                // is the inverse of what toggleViewVisibility returns for the stick, and it is
                // also stored in the button's tag, which the voice and gyro handlers read.
                if (ivFloatVoice.getTag() != null && (boolean) ivFloatVoice.getTag()) {
                    ivFloatVoice.performClick();
                }
                if (mGSensor.isOpen()) {
                    ivFloatGyro.performClick();
                }
                System.out.println("ivFloatVoice TTAAGG=" + ivFloatVoice.getTag());
                System.out.println("ivFloatPath TTAAGG=" + ivFloatPath.getTag());
                System.out.println("ivFloatGyro TTAAGG=" + mGSensor.isOpen());
                boolean pathDismiss = ToggleClick.toggleViewVisibility(mJoystickLRUD);
                ToggleClick.toggleViewVisibility(llrightSeekbar);
                ToggleClick.toggleViewVisibility(findViewById(R.id.ll_LR));
                isPath = !pathDismiss;
                ToggleClick.toggleViewVisibility(drawView);
                if (!isPath)
                    drawView.clear();
                ivFloatPath.setTag(isPath);
                ivFloatPath.setImageResource(!pathDismiss ? R.mipmap.page_pathen : R.mipmap.page_path);
                break;
            default:
                break;
        }
    }

    /**
     * Clears fly back on the button, the flag and ControlUtil. The tag is reset to false, so a
     * later toggle in the fly-back branch starts from off.
     */
    private void cmdCloseFlyBack() {
        ivFloatflyback.setSelected(false);
        isFlyBackResetModel = false;
        ControlUtil.setFlyBack(false);
        ivFloatflyback.setTag(false);
    }


    /**
     * Clears the fly button's selection and tag, and sends setFlyDown through ControlUtil.
     */
    private void cmdCloseflyDown() {
        ivFloatfly.setSelected(false);
        ivFloatfly.setTag(false);
        ControlUtil.setFlyDown();
    }

    /**
     * Restores speeds from tempSpeeds when roll mode was armed and clears both roll flags, so the
     * send loop reads the stick again.
     */
    private void cmdClose360Roll() {
        ivFloatRotate.setImageResource(R.mipmap.page_rotate);
        ivFloatRotate.setTag(false);
        if (is360RollResetMode)
            speeds = tempSpeeds;
        is360RollResetMode = false;
        is360RollResetModeReseting = false;
        ControlUtil.setFly360Roll(false);
    }

    /**
     * Turns headless mode off in ControlUtil and deselects its button.
     */
    private void cmdCloseNoHead() {
        ControlUtil.setFlyNoHead(false);
        ivFloatIntell.setSelected(false);
    }

    /**
     * Voice move: recentres the direction stick, pushes it one sixth in from an edge, and
     * recentres after 700 ms. Directions 0 and 1 move X to 1/6 and 5/6 of the width; 2 and 3 do
     * the same for Y, using the width for both. With a 300 px stick the targets are 50 and 250,
     * and any other code leaves the stick centred.
     */
    @Override
    public void flyTo(int direction, String text) {
        mJoystickLRUD.move(mJoystickLRUD.getCenterX(), mJoystickLRUD.getCenterY());
        final int width = mJoystickLRUD.getWidth() / 6;
        switch (direction) {
            case 0:
                mJoystickLRUD.moveX(width);
                break;
            case 1:
                mJoystickLRUD.moveX(mJoystickLRUD.getWidth() - width);
                break;
            case 2:
                mJoystickLRUD.moveY(width);
                break;
            case 3:
                mJoystickLRUD.moveY(mJoystickLRUD.getWidth() - width);
                break;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mJoystickLRUD.reset();
            }
        }, 700);
    }

    /**
     * Reuses the fly button's click to send take-off, keeps the button highlighted for 700 ms,
     * then recentres the direction stick.
     */
    @Override
    public void flyUp(String text) {
        ivFloatfly.performClick();
        ivFloatfly.setSelected(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mJoystickLRUD.reset();
                ivFloatfly.setSelected(false);
            }
        }, 700);
    }

    /**
     * Works like flyUp for the land button; its click also ends fly back.
     */
    @Override
    public void flyDown(String text) {
        ivFloatDown.performClick();
        ivFloatDown.setSelected(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mJoystickLRUD.reset();
                ivFloatDown.setSelected(false);
            }
        }, 700);
    }


    /**
     * Card-side recording state only changes visibility, text and icons; the timer bases are left
     * as they are.
     */
    @Override
    public void isSDCardRecordCallBack(boolean isRecordOn) {
        if (isRecordOn) {
            ctRecoredTime.setVisibility(View.VISIBLE);
            ctRecoredTime.setText(R.string.tf_recording);
            ctRecoredTime2.setText(R.string.tf_recording);
            if (presenter.isSplitScreen()) {
                ctRecoredTime2.setVisibility(View.VISIBLE);
            }
            ivFloatRecored.setImageResource(R.mipmap.page_videoen);
            ivFloatRecored1.setImageResource(R.mipmap.page_videoen);
            ivFloatRecored2.setImageResource(R.mipmap.page_videoen);
        } else {
            ctRecoredTime.setVisibility(View.GONE);
            ctRecoredTime2.setVisibility(View.GONE);
            ivFloatRecored.setImageResource(R.mipmap.page_tele);
            ivFloatRecored1.setImageResource(R.mipmap.page_tele);
            ivFloatRecored2.setImageResource(R.mipmap.page_tele);
        }
    }

    /**
     * Card present shows the recording UI with both timers reset to now; card absent hides, stops
     * and resets both timers and restores the idle icon.
     */
    @Override
    public void sdCardStateChangeCallBack(boolean isHaveSDCard) {
        super.sdCardStateChangeCallBack(isHaveSDCard);
        if (isHaveSDCard) {
            ctRecoredTime.setVisibility(View.VISIBLE);
            ctRecoredTime.setBase(SystemClock.elapsedRealtime());
            ctRecoredTime.setText(R.string.tf_recording);

            ctRecoredTime2.setBase(SystemClock.elapsedRealtime());
            ctRecoredTime2.setText(R.string.tf_recording);
            if (presenter.isSplitScreen()) {
                ctRecoredTime2.setVisibility(View.VISIBLE);
            }

            ivFloatRecored.setImageResource(R.mipmap.page_videoen);
            ivFloatRecored1.setImageResource(R.mipmap.page_videoen);
            ivFloatRecored2.setImageResource(R.mipmap.page_videoen);
        } else {
            ctRecoredTime.setVisibility(View.GONE);
            ctRecoredTime.stop();
            ctRecoredTime.setBase(SystemClock.elapsedRealtime());
            ctRecoredTime2.setVisibility(View.GONE);
            ctRecoredTime2.stop();
            ctRecoredTime2.setBase(SystemClock.elapsedRealtime());
            ivFloatRecored.setImageResource(R.mipmap.page_tele);
            ivFloatRecored1.setImageResource(R.mipmap.page_tele);
            ivFloatRecored2.setImageResource(R.mipmap.page_tele);
        }
    }

    @Override
    public void onMessage(String message) {

    }

    /**
     * Reads the direction stick on a 0–255 scale, with edge thresholds of 191.25 and 63.75. When
     * roll is armed and not already firing, a push past either edge fires one roll. Values past an
     * edge snap to 0 or 255, the rest stay, and resetDefaultSpeed sends them for 300 ms; for
     * example, x 210 and y 130 send 255 and 130. In fly back, pushing Y past an edge cancels it.
     */
    @Override
    public void onMoveChange(float positionX, float positionY) {
        int xValue = mJoystickLRUD.getXValue(0, 255);
        int yValue = mJoystickLRUD.getYValue(0, 255);
        final double highThreshold = 255 * 0.75;
        final double lowThreshold = 255 * 0.25;
        if (xValue >= highThreshold || yValue >= highThreshold || xValue <= lowThreshold || yValue <= lowThreshold) {
            if (is360RollResetMode && !is360RollResetModeReseting) {
                is360RollResetModeReseting = true;
                xValue = maxFilter(xValue);
                yValue = maxFilter(yValue);
                resetDefaultSpeed(xValue, yValue);
                ControlUtil.setFly360Roll(true);
            }
        }
        if (isFlyBackResetModel && (yValue >= highThreshold || yValue <= lowThreshold)) {
            cmdCloseFlyBack();
        }
    }

    /**
     * Snaps 192 and above to 255 and 63 and below to 0; values 64–191 pass through unchanged.
     */
    int maxFilter(int value) {
        final double highThreshold = 255 * 0.75;
        final double lowThreshold = 255 * 0.25;
        if (value >= highThreshold)
            value = 255;
        else if (value <= lowThreshold) {
            value = 0;
        }
        return value;
    }

    /**
     * Stores the roll values that the send loop reads while is360RollResetModeReseting is set.
     * After 300 ms on a worker thread, it recentres them to 128 and runs cmdClose360Roll on the UI
     * thread, which clears the flag and disarms roll, so one arming gives one burst.
     */
    private void resetDefaultSpeed(int nowX, int nowY) {
        mX360 = nowX;
        mY360 = nowY;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mX360 = 128;
                mY360 = 128;
                ivFloatRotate.post(new Runnable() {
                    @Override
                    public void run() {
                        cmdClose360Roll();
                    }
                });
            }
        }).start();
    }

    /**
     * Sets speeds to the step divided by 100 (30 → 0.3); only 30, 60 and 100 change the icon.
     */
    private void setSpeedImage(Integer mSpeed) {
        speeds = mSpeed / 100F;
        switch (mSpeed) {
            case 30:
                ivFloatSpeed.setImageResource(R.mipmap.page_three);
                break;
            case 60:
                ivFloatSpeed.setImageResource(R.mipmap.page_six);
                break;
            case 100:
                ivFloatSpeed.setImageResource(R.mipmap.page_ten);
                break;
        }
    }

    /**
     * Trim sound plays only when ring is on: nothing at either end of the range, one sound at MID,
     * and another for any other step.
     */
    private void playVoice(int progress, Control control) {
        if (isRing) {
            if (progress != control.MAX && progress != control.MIN) {
                if (progress == control.MID) {
                    SoundPlayUtils.play(3);
                } else {
                    SoundPlayUtils.play(1);
                }
            }
        }
    }

    /**
     * The click sound plays only when ring is on and the passed tag is null, so callers set a
     * non-null tag before a programmatic click to keep it silent.
     */
    private void playVoice(Object obj) {
        boolean isNull = obj == null;
        Log.d("test", "playVoice=" + isNull);
        if (isRing && isNull) {
            SoundPlayUtils.play(4);
        }
    }

    private void setPressedWaitEnable() {
    }

    /**
     * Runs the send loop on its own thread until isStopThread is set. It idles while paused or
     * before video is loaded, retries the link when disconnected, and builds a packet only while
     * isOn.
     */
    private void sendCommand() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!isStopThread) {
                    try {
                        // Each pass sleeps first, so flags set on the UI thread take effect within
                        // about 30 ms.
                        Thread.sleep(30);
                    } catch (InterruptedException e) {
                    }
                    if (isStopSend || !mLoadDone) {
                        continue;
                    }
                    if (!CMDSendUtil.isConnected()) {
                        // Reconnect is attempted on every 200th idle pass, and reconnectCount
                        // keeps rising across disconnections.
                        if (reconnectCount % 200 == 0) {
                            boolean connect = CMDSendUtil.connect();
                            System.out.println("重连:" + connect);
                        } else if (reconnectCount % 10000 == 0) {
                            System.gc();
                        }
                        reconnectCount++;
                        continue;
                    }
                    if (isOn) {
                        // Packet layout: a fixed 0x66 first, then X, Y, speed-stick Y, turn, the
                        // ControlUtil flag, an XOR check over values 1–5, and a fixed 0x99 last.
                        final int[] cmd = new int[8];
                        cmd[0] = 0x66;
                        // During a roll burst, the stored roll values replace the stick.
                        if (is360RollResetModeReseting) {
                            cmd[1] = mX360;
                            cmd[2] = mY360;
                        } else {
                            // In path mode while the finger moves, X and Y come from the path's
                            // sine and cosine, scaled by speeds around 127.5, with Y inverted. At
                            // speeds 1, sine 1 gives 255, sine 0 gives 127 and sine -1 gives 0.
                            if (isPath && drawView.isMove()) {
                                cmd[1] = (int) (Math.round(drawView.getSin() * 127.5 * speeds) + 127.5);
                                cmd[2] = 255 - (int) (Math.round(drawView.getCos() * 127.5 * speeds) + 127.5);
                            } else {
                                // Otherwise the stick is read into a band around 127.5 whose width
                                // is set by speeds, the real trim (progress + MIN) is added, and
                                // adjust clamps the result to 0–255. At speeds 0.3 the band is
                                // 89–166; at 1 it is 0–255.
                                cmd[1] = adjust(mJoystickLRUD.getXValue(Math.round(127.5f - (127.5f * speeds)), Math.round(127.5f + (127.5f * speeds))) + csbhLR.getCurrentProgress() + ControlUtil.FINE_TUNING_LEFT_RIGHT.MIN);
                                cmd[2] = adjust(mJoystickLRUD.getYValue(Math.round(127.5f - (127.5f * speeds)), Math.round(127.5f + (127.5f * speeds))) + csbhUD.getCurrentProgress() + ControlUtil.FINE_TUNING_BEFORE_AFTER.MIN);
                            }
                            // With gyro and path both on, X and Y are the centre 128 plus the real
                            // trim only.
                            if (ivFloatGyro.isSelected() && isPath) {
                                cmd[1] = csbhLR.getCurrentProgress() + 128 + ControlUtil.FINE_TUNING_LEFT_RIGHT.MIN;
                                cmd[2] = csbhUD.getCurrentProgress() + 128 + ControlUtil.FINE_TUNING_BEFORE_AFTER.MIN;
                                Log.d("checkHalf", "ivFloatGyro");
                            }
                            Log.d("speeds", speeds + " " + cmd[1] + " " + cmd[2]);
                        }
                        // Speed-stick Y goes out on the full 0–255 scale regardless of speeds. The
                        // turn value comes from the speed stick's X through antiShake, plus the
                        // turn trim, clamped.
                        cmd[3] = mJoystickSpeed.getYValue(0, 255);
                        cmd[4] = adjust(antiShake() + csbhSP.getCurrentProgress() + ControlUtil.FINE_TUNING_LEFT_RIGHT_TURN.MIN);
                        Log.d("数值", "转向:" + cmd[4]);
                        cmd[5] = ControlUtil.CONTROL_FLAG;
                        // XOR over values 1–5; for example, 128, 128, 0, 128, 0 gives 128.
                        cmd[6] = (cmd[1] ^ cmd[2] ^ cmd[3] ^ cmd[4] ^ cmd[5]) & 0xff;
                        cmd[7] = 0x99;
                        CMDSendUtil.send(cmd);
                    }
                }

            }
        }).start();
    }

    /**
     * Clamps to 0–255, so adding trim cannot push a packet value out of range.
     */
    private int adjust(int num) {
        if (num > 255) {
            num = 255;
        }
        return num < 0 ? 0 : num;
    }

    /**
     * Dead zone for turning. The stick X is read on a wider 0–319 scale, so a 64-wide middle can
     * collapse to 128 while the ends still reach 0 and 255. maxValue is (int)(255 / 0.8) = 318,
     * bumped to the odd 319, giving a middle of 160 and a half-band of 32. Readings 128–192 become
     * 128, readings above 192 lose 64 (319 → 255, 193 → 129), and readings below 128 pass through.
     */
    private int antiShake() {
        double shakePercent = 0.2;
        int maxValue = (int) (255 / (1 - shakePercent));
        if (maxValue % 2 != 1)
            maxValue++;
        int middleValue = maxValue / 2 + 1;
        int floatValue = (maxValue - 255) / 2;
        int num = mJoystickSpeed.getXValue(0, maxValue);
        if (num >= middleValue - floatValue
                && num <= middleValue + floatValue) {
            num = 128;
        } else if (num > middleValue + floatValue) {
            num -= floatValue * 2;
        }
        return num;
    }


    /**
     * Time of the last back press that showed the exit hint. It starts at 0, so the first press
     * shows the hint.
     */
    double exitTime;

    /**
     * A second back press within 2000 ms finishes the screen, and back is consumed either way.
     * Other keys return false without reaching super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isBackDown = false;
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                exitTime = System.currentTimeMillis();
                Toast.makeText(this, getString(R.string.press_back_again_to_exit), Toast.LENGTH_SHORT).show();
            } else {
                finish();
            }
            isBackDown = true;
        }
        return isBackDown;
    }

    /**
     * Converts the saved frame count to whole seconds with the presenter's frame rate; for
     * example, 750 frames at 25 fps is 30 s. Both timers are updated through runOnUiThread.
     */
    @Override
    public void getSaveFrameCount(int saveFrameCount) {
        super.getSaveFrameCount(saveFrameCount);
        int sec = saveFrameCount / presenter.getFps();
        final String time = "REC " + SystemUtils.getTimerByPts(sec);
        MainActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ctRecoredTime.setText(time);
                ctRecoredTime2.setText(time);
            }
        });
    }


    /**
     * Handles text replies from the device. Without an SD card, SNAP_OK saves the photo to the
     * phone and REC_OK toggles phone-side recording with the same UI updates as the record button.
     * With a card, or for any other reply, nothing happens.
     */
    @Override
    public void rvsDataCallBack(byte[] data, int channel) {
        final String type = new String(data);
        Log.d("test", "rvsDataCallBack  type = " + type);
        if (type.equals("SNAP_OK")) {
            if (!presenter.isHaveSDCard()) {
                boolean rec = presenter.takePicToPhone();
                if (rec) {
                    Toast.makeText(this, R.string.take_picture_success, Toast.LENGTH_SHORT).show();
                } else if (!rec) {
                    Toast.makeText(this, R.string.take_picture_fail, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (type.equals("REC_OK")) {
            if (!presenter.isHaveSDCard()) {
                int status = presenter.videoRecord();
                if (status == 1) {
                    ctRecoredTime.setVisibility(View.VISIBLE);
                    ctRecoredTime.setText("REC 00:00:00");
                    ivFloatRecored.setImageResource(R.mipmap.page_videoen);
                    ivFloatRecored1.setImageResource(R.mipmap.page_videoen);
                    ivFloatRecored2.setImageResource(R.mipmap.page_videoen);
                    ctRecoredTime2.setText("REC 00:00:00");
                    if (presenter.isSplitScreen()) {
                        ctRecoredTime2.setVisibility(View.VISIBLE);
                    } else {
                        ctRecoredTime2.setVisibility(View.INVISIBLE);
                    }
                } else if (status == 0) {
                    ctRecoredTime.setVisibility(View.INVISIBLE);
                    ctRecoredTime.stop();
                    ctRecoredTime.setBase(SystemClock.elapsedRealtime());
                    ctRecoredTime2.setVisibility(View.INVISIBLE);
                    ctRecoredTime2.stop();
                    ctRecoredTime2.setBase(SystemClock.elapsedRealtime());
                    ivFloatRecored.setImageResource(R.mipmap.page_tele);
                    ivFloatRecored1.setImageResource(R.mipmap.page_tele);
                    ivFloatRecored2.setImageResource(R.mipmap.page_tele);
                }
            }
        }
    }

    /**
     * Listener the parent invokes for record status, loading and stream statistics. onLoadDone,
     * onLoading and onMessageCallback set mLoadDone, which the send loop waits on.
     */
    private SonixDVActivity.OnChildCallBack callback = new SonixDVActivity.OnChildCallBack() {

        @Override
        public void onRecordStatusChange(final boolean status) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The parent can call this before initView has run, so a worker thread waits
                    // in 100 ms steps for the record button before posting the UI change. The load
                    // view is hidden 1 s later.
                    while (ivFloatRecored == null) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    ivFloatRecored.post(new Runnable() {
                        @Override
                        public void run() {
                            if (status) {
                                ctRecoredTime.setVisibility(View.VISIBLE);
                                ivFloatRecored.setImageResource(R.mipmap.page_videoen);
                                ctRecoredTime.setBase(SystemClock.elapsedRealtime());
                                ctRecoredTime.start();
                                Log.d("record", "出图: ");
                            } else {
                                ivFloatRecored.setImageResource(R.mipmap.page_tele);
                                ctRecoredTime.setVisibility(View.INVISIBLE);
                                ctRecoredTime.stop();
                                ctRecoredTime.setBase(SystemClock.elapsedRealtime());
                            }
                            ivFloatRecored.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showLoadView(false, "");
                                    Log.d("showTime", "run: ");
                                }
                            }, 1000);
                        }
                    });
                }
            }).start();
        }

        @Override
        public void onNoSdcard() {
        }

        @Override
        public void onLoadDone() {
            setNoVideoBackground(false);
            showLoadView(false, "");
            mLoadDone = true;
        }

        @Override
        public void onLoading(String videoPath) {
            setNoVideoBackground(true);
            showLoadView(true, "");
            mLoadDone = false;
        }

        @Override
        public void onWifiScanning() {

        }


        // Last reported frame rate. It starts at 0, so an initial report of 0 changes nothing.
        int lastFps;
        int times = 0;

        // Acts only when the frame rate changes. A positive rate marks video loaded, hiding the
        // loading view if it was not yet loaded; a drop to 0 marks it unloaded, which pauses the
        // send loop.
        @Override
        public void onMessageCallback(long gl_bitrate, int gl_volume, int gl_fps, int gl_resolution) {
            if (lastFps != gl_fps) {
                if (gl_fps > 0) {
                    if (!mLoadDone) {
                        times = 0;
                        showLoadView(false, "");
                        Log.d("showTime", "onMessageCallback: ");
                        setNoVideoBackground(false);
                    }
                    mLoadDone = true;
                } else {
                    mLoadDone = false;
                }
            }
            lastFps = gl_fps;
        }
    };

}
