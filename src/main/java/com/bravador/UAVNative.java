/*
 * Declares native calls that connect to a device, send int arrays, subscribe and switch ports,
 * using RtLive loaded on first use. PORT_* and SEND_TYPE hold fixed integer codes.
 */
package com.bravador;

public class UAVNative {

    public final static int PORT_IO = 0x00;
    public final static int PORT_UART = 0x01;

    //type
    public final static class SEND_TYPE {
        public final static int TCP = 0x01;
        public final static int UDP = 0x02;
    }

    static
    {
        System.loadLibrary("RtLive");
    }
    public native static int RVSTConnect(String ip ,int port,int timeout,int maxCout);
    public native static void RVSTDisConnect() ;
    public native static  int RVSTSendUAVData(int length,int [] data);
    public native static void RVSTSubscribe(int type);
    public native static void RVSTSwitchIoArUart(int type);

}
