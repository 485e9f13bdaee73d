/*
 * Keeps shared stick ranges as static Control objects and one flag byte, CONTROL_FLAG, whose bits
 * carry flight commands. A single bit is changed by converting the byte to a
 * most-significant-first array, editing one slot and packing the array back into a byte. Mode bits
 * stay as set: return at 5, no-head at 4, 360 roll at 3 and light at 6. Up at 0, down at 1, stop
 * at 2 and calibration at 7 are pulses set by setBitAutoChange and cleared a second later by a
 * ControlThread. Every write of CONTROL_FLAG here holds the ControlUtil class lock, so concurrent
 * read-modify-write steps do not drop bits.
 */
package com.jaldano.sdrone.utils;

import android.util.Log;

import com.jaldano.sdrone.entity.Control;

import java.math.BigInteger;

/**
 * 控制工具类
 */
public class ControlUtil {
    public static Control CONTROL_LEFT_RIGHT = new Control(0, 128, 255);//左右控制
    public static Control CONTROL_BEFORE_AFTER = new Control(0, 128, 255);//前后控制
    public static Control CONTROL_LEFT_RIGHT_TURN = new Control(0, 128, 255);//左右转
    public static Control CONTROL_ACCELERATOR = new Control(0, 128, 255);//油门控制
    public static Control FINE_TUNING_LEFT_RIGHT = new Control(-24, 0, 24);//左右微调
    public static Control FINE_TUNING_BEFORE_AFTER = new Control(-24, 0, 24);//前后微调
    public static Control FINE_TUNING_LEFT_RIGHT_TURN = new Control(-48, 0, 48);//左右旋转微调

    static ControlThread controlThread;
    /**
     * Bit index 0 is the least significant bit, and all bits start cleared.
     */
    public static byte CONTROL_FLAG = 0;//控制标志位

    /**
     * 二进制转byte字节
     *
     * @param bi7 最高位
     * @param bi0 最低位
     * @return 组合后的byte
     */
    public static byte binary2Byte(int bi7, int bi6, int bi5, int bi4, int bi3, int bi2, int bi1, int bi0) {
        // Each argument must be 0 or 1. Any other value either makes radix-2 parsing throw
        // NumberFormatException or shifts the digits. byteValue keeps the low 8 bits, so
        // "10000000" (128) becomes -128.
        String byteStr = "" + bi7 + bi6 + bi5 + bi4 + bi3 + bi2 + bi1 + bi0;
        BigInteger bigInteger = new BigInteger(byteStr, 2);
        return bigInteger.byteValue();
    }

    /**
     * 将byte字节转为二进制，下标0为最高位
     *
     * @param a 源byte
     * @return 8位二进制数组
     */
    public static int[] byte2Binary(byte a) {
        int[] result = new int[8];
        // Filling from index 7 downwards puts the least significant bit last; for example, 5 gives
        // [0,0,0,0,0,1,0,1].
        for (int i = 7; i >= 0; i--) {
            result[i] = (a & 1);
            a >>= 1;
        }
        return result;
    }

    /**
     * byte的某一位转变为赋值bit
     *
     * @param b         目标byte
     * @param index     当前位
     * @param bitToByte 赋值bit
     * @return 修改后的byte
     */
    public static byte bit2Byte(byte b, int index, int bitToByte) {
        int[] bi = byte2Binary(b);
        // index counts from the least significant bit, so it maps to array slot 7 - index; index 4
        // edits bi[3].
        bi[bi.length - 1 - index] = bitToByte;
        return binary2Byte(bi[0], bi[1], bi[2], bi[3], bi[4], bi[5], bi[6], bi[7]);
    }

    /**
     * 位设置为停止
     */
    public static void setFlyStop() {
        setBitAutoChange(2);
    }

    /**
     * 位设置为飞机上升
     */
    public static void setFlyUp() {
        setBitAutoChange(0);
    }

    /**
     * 位设置为飞机下降
     */
    public static void setFlyDown() {
        setBitAutoChange(1);
    }

    /**
     * 位置-返航
     *
     * @param isOpen 是否开启
     */
    public static synchronized void setFlyBack(boolean isOpen) {
        CONTROL_FLAG = bit2Byte(CONTROL_FLAG, 5, isOpen ? 1 : 0);
    }

    /**
     * 位置-校准
     */
    public static void setFlyCalibration() {
        setBitAutoChange(7);
    }

    /**
     * 位置-无头模式，切换当前状态
     * @return 切换后是否为无头模式
     */
    public static synchronized boolean setFlyNoHead() {
        int[] bitArr = byte2Binary(CONTROL_FLAG);
        // bitArr[3] is bit 4, the same bit written below, so the call flips that bit and reports
        // its new state.
        boolean isOpen = bitArr[3] == 1;
        CONTROL_FLAG = bit2Byte(CONTROL_FLAG, 4, isOpen ? 0 : 1);
        return !isOpen;
    }

    /**
     * 位置-无头模式
     *
     * @param isNohead 是否无头模式
     */
    public static synchronized void setFlyNoHead(boolean isNohead) {
        CONTROL_FLAG = bit2Byte(CONTROL_FLAG, 4, isNohead ? 1 : 0);
    }

    /**
     * 位置-360度翻转
     *
     * @param isOpen 是否开启
     */
    public static synchronized void setFly360Roll(boolean isOpen) {
        CONTROL_FLAG = bit2Byte(CONTROL_FLAG, 3, isOpen ? 1 : 0);
    }

    /**
     * 置位后由线程延时复位；上一次的延时未完成时先复位其位
     */
    private static synchronized void setBitAutoChange(int i) {
        // If an earlier pulse is still waiting, its bit is cleared now so that only the newest
        // pulse bit is raised.
        if (controlThread != null && !controlThread.isThreadDone()) {
            System.out.println("刚才的线程未完成延时");
            CONTROL_FLAG = bit2Byte(CONTROL_FLAG, controlThread.getBit(), 0);
        }
        CONTROL_FLAG = bit2Byte(CONTROL_FLAG, i, 1);
        controlThread = new ControlThread(i);
        controlThread.start();
    }

    /**
     * 设置灯光
     *
     * @param isOpen 是否开启
     */
    public static synchronized void setLight(boolean isOpen) {
        CONTROL_FLAG = ControlUtil.bit2Byte(ControlUtil.CONTROL_FLAG, 6, isOpen ? 1 : 0);
        Log.d("isOpen",isOpen?1+"":0+"");
    }

    /**
     * 延时1秒后将该位复位
     */
    static class ControlThread extends Thread {
        private int bit;
        private boolean isThreadDone;

        public int getBit() {
            return bit;
        }

        public ControlThread(int i) {
            bit = i;
            isThreadDone = false;
        }

        public boolean isThreadDone() {
            return isThreadDone;
        }

        @Override
        public void run() {
            try {
                // This one-second sleep sets how long a pulse bit stays set.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // An interrupt ends the wait early, but the bit is still cleared. Locked like the
            // setters, so a mode bit changed at the same time is not lost.
            synchronized (ControlUtil.class) {
                CONTROL_FLAG = bit2Byte(CONTROL_FLAG, bit, 0);
            }
            isThreadDone = true;
        }
    }
}
