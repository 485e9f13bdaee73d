/*
 * Turns PocketSphinx partial hypotheses into drone commands for a CommandListener. The constructor
 * registers this object with PocketSphinxUtil for the given context. startRecognize and
 * stopRecognize switch both the engine and the isListening gate, so hypotheses reach the listener
 * only between those calls. Each new hypothesis is cut to its last word and matched against paired
 * Chinese and English keywords. A match leads to flyTo with a direction code, to flyUp or to
 * flyDown.
 */
package com.jaldano.sdrone.utils;

import android.content.Context;
import android.util.Log;

import edu.cmu.pocketsphinx.demo.RecognitionListener;

public class RecognizerUtil implements RecognitionListener {
    Context context;
    boolean isListening;
    public CommandListener commandListener = null;
    /**
     * Holds the last full hypothesis so that an unchanged partial result is not acted on twice.
     */
    String lastStr = null;
    public RecognizerUtil(Context context) {
        this.context = context;
        PocketSphinxUtil.get(context).setListener(this);
    }

    public void setCommandListener(CommandListener commandListener) {
        this.commandListener = commandListener;
    }

    public void startRecognize() {
        PocketSphinxUtil.get(context).start();
        isListening = true;
    }

    public void stopRecognize() {
        PocketSphinxUtil.get(context).stop();
        isListening = false;
    }

    public void exitRecognize() {

    }
    @Override
    public void onPartialResults(String hypothesis) {
        int type=-1;
        if (isListening && commandListener != null) {
            // The check runs before trimming, so a phrase that grows by one word counts as new
            // even when its last word repeats an earlier command.
            if (hypothesis == null || hypothesis.equals(lastStr)) {
                return;
            }
            lastStr = hypothesis;
            //只取最后一个识别出的词
            int i = hypothesis.lastIndexOf(" ");

            if (i != -1) {
                hypothesis = hypothesis.substring(i + 1);
            }
            Log.d("recognize", "onPartialResults: " + hypothesis);
            // A word with no match leaves type at -1, so neither switch calls the listener.
            switch (hypothesis) {
                case "向前进":
                    type=0;
                    break;
                case "FORWARD":
                    type=1;
                    break;
                case "向后退":
                    type=2;
                    break;
                case "BACKWARD":
                    type=3;
                    break;
                case "左侧飞":
                    type=4;
                    break;
                case "TURNLEFT":
                    type=5;
                    break;
                case "右侧飞":
                    type=6;
                    break;
                case "TURNRIGHT":
                    type=7;
                    break;
                case "起飞":
                    type=8;
                    break;
                case "TAKEOFF":
                    type=9;
                    break;
                case "下降":
                    type=10;
                    break;
                case "LAND":
                    type=11;
                    break;
            }
            // Each Chinese word and its English pair share one action: forward passes 2, backward
            // 3, left 0 and right 1.
            switch (type){
                case 0:
                case 1:
                    commandListener.flyTo(2,hypothesis);
                    break;
                case 2:
                case 3:
                    commandListener.flyTo(3,hypothesis);
                    break;
                case 4:
                case 5:
                    commandListener.flyTo(0,hypothesis);
                    break;
                case 6:
                case 7:
                    commandListener.flyTo(1,hypothesis);
                    break;
                case 8:
                case 9:
                    commandListener.flyUp(hypothesis);
                    break;
                case 10:
                case 11:
                    commandListener.flyDown(hypothesis);
                    break;
            }
        }
    }

    @Override
    public void onResults(String hypothesis) {

    }

    @Override
    public void onError(int err) {

    }

}
