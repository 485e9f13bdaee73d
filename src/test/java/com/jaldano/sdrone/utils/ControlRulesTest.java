/*
 * Checks ControlUtil's bit helpers and its static CONTROL_FLAG byte, then RecognizerUtil's mapping
 * from speech hypotheses to CommandListener calls. Because CONTROL_FLAG is static, each flag test
 * sets it before asserting. The pulse test depends on real Thread.sleep timing against roughly
 * one-second pulses.
 */
package com.jaldano.sdrone.utils;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ControlRulesTest {

    @Test
    public void flagBitsAreSetAndClearedByPosition() {
        // 0x85 is 1000 0101: byte2Binary lists bits from the highest down, while bit2Byte counts
        // positions from bit 0. Setting position 3 gives 0x8D, and clearing position 7 gives 0x05.
        assertArrayEquals(new int[]{1, 0, 0, 0, 0, 1, 0, 1}, ControlUtil.byte2Binary((byte) 0x85));
        assertEquals((byte) 0x85, ControlUtil.binary2Byte(1, 0, 0, 0, 0, 1, 0, 1));
        assertEquals((byte) 0x8D, ControlUtil.bit2Byte((byte) 0x85, 3, 1));
        assertEquals((byte) 0x05, ControlUtil.bit2Byte((byte) 0x85, 7, 0));
        ControlUtil.CONTROL_FLAG = 0;
        ControlUtil.setLight(true);
        ControlUtil.setFlyBack(true);
        ControlUtil.setFly360Roll(true);
        // The first no-arg setFlyNoHead toggles the bit on and returns true, and the second
        // toggles it off. The values that follow trace the bits: light is 0x40, no-head is 0x10,
        // and back plus 360 roll together make 0x28 of 0x78.
        assertTrue(ControlUtil.setFlyNoHead());
        assertEquals(0x78, ControlUtil.CONTROL_FLAG);
        assertFalse(ControlUtil.setFlyNoHead());
        ControlUtil.setFlyBack(false);
        ControlUtil.setFly360Roll(false);
        assertEquals(0x40, ControlUtil.CONTROL_FLAG);
        ControlUtil.setFlyNoHead(true);
        ControlUtil.setLight(false);
        assertEquals(0x10, ControlUtil.CONTROL_FLAG);
    }

    @Test
    public void pulseBitsLastOneSecondAndANewPulseEndsThePendingOne() throws Exception {
        ControlUtil.CONTROL_FLAG = 0x40;
        ControlUtil.setFlyUp();
        // Up sets bit 0x01 over the light bit 0x40. Calibration, 500 ms later, clears that bit and
        // sets 0x80, giving 0xC0, compared as a byte. It still holds 1200 ms after the up pulse,
        // so up's pending timer did not clear it, and it ends by 1200 ms after its own start.
        assertEquals(0x41, ControlUtil.CONTROL_FLAG);
        Thread.sleep(500);
        ControlUtil.setFlyCalibration();
        assertEquals((byte) 0xC0, ControlUtil.CONTROL_FLAG);
        Thread.sleep(700);
        assertEquals((byte) 0xC0, ControlUtil.CONTROL_FLAG);
        Thread.sleep(500);
        assertEquals(0x40, ControlUtil.CONTROL_FLAG);
        ControlUtil.setFlyStop();
        // Down's 0x02 replaces the pending stop pulse, giving 0x42, and is gone after 1200 ms.
        ControlUtil.setFlyDown();
        assertEquals(0x42, ControlUtil.CONTROL_FLAG);
        Thread.sleep(1200);
        assertEquals(0x40, ControlUtil.CONTROL_FLAG);
    }

    @Test
    public void spokenWordsMapToCommandsOncePerNewHypothesis() {
        final List<String> calls = new ArrayList<>();
        RecognizerUtil r = new RecognizerUtil(null);
        r.setCommandListener(new CommandListener() {
            public void flyTo(int direction, String text) {
                calls.add(direction + text);
            }

            public void flyUp(String text) {
                calls.add("up" + text);
            }

            public void flyDown(String text) {
                calls.add("down" + text);
            }
        });
        // Ignored, since recognition has not started; the one after stopRecognize is ignored too.
        r.onPartialResults("FORWARD");
        r.startRecognize();
        // Repeating the same hypothesis ("FORWARD" twice) gives one call. Directions map as
        // forward 2, backward 3, left 0 and right 1, and "HELLO" or null give none. "起飞 向后退"
        // yields only the backward call, and the final "LAND" fires again because it differs from
        // the hypothesis just before it.
        for (String s : new String[]{"向前进", "FORWARD", "FORWARD", "向后退", "BACKWARD", "左侧飞", "TURNLEFT",
                "右侧飞", "TURNRIGHT", "起飞", "TAKEOFF", "下降", "LAND", "HELLO", null, "起飞 向后退", "LAND"}) {
            r.onPartialResults(s);
        }
        r.stopRecognize();
        r.onPartialResults("TAKEOFF");
        assertEquals(Arrays.asList("2向前进", "2FORWARD", "3向后退", "3BACKWARD", "0左侧飞", "0TURNLEFT",
                "1右侧飞", "1TURNRIGHT", "up起飞", "upTAKEOFF", "down下降", "downLAND", "3向后退", "downLAND"), calls);
    }
}
