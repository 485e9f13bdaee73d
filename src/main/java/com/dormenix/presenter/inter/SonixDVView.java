package com.dormenix.presenter.inter;

/**
 * What SonixDVPresenter calls on the live-video screen.
 */
public interface SonixDVView {
    /** The drone's answer to a card record command. */
    void setRecordStateCallBack(boolean isSuccess, boolean status);

    /** The drone's record-running notice. */
    void isSDCardRecordCallBack(boolean isRecordOn);

    void sdCardStateChangeCallBack(boolean isHaveSDCard);

    /** A device message that is not JSON. */
    void onMessage(String message);

    /** Once a second while recording to the phone: the frames saved so far. */
    void getSaveFrameCount(int saveFrameCount);

    void rvsDataCallBack(byte[] data, int port);

    /** Set when the live stream failed or dropped and is being opened again. */
    void setVideoRetrying(boolean isVideoRetrying);
}
