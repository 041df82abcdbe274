/*
 * Drives a one-byte command protocol over the link that BaseDevice provides, and turns each
 * received frame into a float. Each command is one ASCII letter ('o', 'g', 'p', 't', 's') sent
 * through write. Incoming frames reach dataListener, which decodes the first four bytes as a
 * little-endian float, posts the value through SensorEventPoster and passes it to any
 * FloatCallback that has been set. State events are forwarded to SensorEventPoster. The testing
 * flag records whether the last start command was written.
 */
package com.pellatec.device.command;

import android.content.Context;

import com.pellatec.device.event.SensorEventPoster;
import com.pellatec.device.result.BaseDevice;
import com.pellatec.device.result.DataListener;
import com.pellatec.device.result.StatusCodes;

public class DeviceLink extends BaseDevice {
    /**
     * Shared instance made by getInstance; it stays null until a call passes a non-null context.
     */
    private static DeviceLink instance = null;

    private boolean testing = false;
    // 状态回调
    protected StatusCodes stateListener = new StatusCodes() {
        @Override
        public void onEmpty() {
            SensorEventPoster.postSensorEmpty();
        }

        @Override
        public void onFlag(boolean bFlag) {
            SensorEventPoster.postSensorFlag(bFlag);
        }
    };

    // 数据回调, 接收到一帧数据后的回调
    protected DataListener dataListener = new DataListener() {
        @Override
        public void onData(int length, byte[] bytes) {
            // Reads bytes 0 to 3 only, so a frame shorter than four bytes makes decodeFloat throw
            // ArrayIndexOutOfBoundsException.
            float value = decodeFloat(bytes, 0);
            SensorEventPoster.postSensorValue(value);
            if (callback!=null) {
                callback.onValue(value);
            }
        }
    };

    private FloatCallback callback = null;
    public DeviceLink(Context context) {
        super(context);
        setStateListener(stateListener);
        setDataListener(dataListener);
    }

    public static DeviceLink getInstance(Context context) {
        if (instance==null) {
            if (context!=null) {
                instance = new DeviceLink(context);
            }
        }
        return instance;
    }

    public boolean sendByte(char c) {
        byte[] buffer = new byte[1];
        // The cast keeps only the low 8 bits of the char.
        buffer[0] = (byte)c;
        return write(1, buffer);
    }

    public boolean sendOpen() {
        return sendByte('o');
    }

    public boolean sendGet() {
        return sendByte('g');
    }

    public boolean sendPing() { return sendByte('p'); }

    public boolean isTesting() { return testing; }

    // The distance meter calls under the names the offset tools use.
    public boolean openDistanceMeter() { return sendOpen(); }

    public boolean startDistanceMeasure() { return startTest(); }

    public boolean stopDistanceMeasure() { return stopTest(); }

    public boolean closeDistanceMeter() { return stopTest(); }

    public boolean startTest() {
        // testing becomes true only if the 't' byte was written.
        testing = sendByte('t');
        return testing;
    }

    public boolean stopTest() {
        // Cleared before the write, so testing reads false even when sending 's' fails.
        testing = false;
        return sendByte('s');
    }

    // Little-endian 4 bytes to float
    public static float decodeFloat(byte[] buffer, int index) {
        // Example: bytes 00 00 80 3F give bits 0x3F800000, which is 1.0f.
        long[] value = new long[4];

        value[0] = (0xff & buffer[index + 0]);
        value[1] = (0xff & buffer[index + 1]);
        value[2] = (0xff & buffer[index + 2]);
        value[3] = (0xff & buffer[index + 3]);

        // 0xFFFFFFFF is the int -1, which widens to a long of all ones, so this mask leaves the
        // shifted value unchanged.
        value[3] = (value[3] << 24) & 0xFFFFFFFF;
        value[2] = (value[2] << 16) & 0xFFFFFF;
        value[1] = (value[1] << 8)  & 0xFFFF;
        value[0] = (value[0] << 0)  & 0xFF;

        long bits = value[0] | value[1] | value[2] | value[3];

        return Float.intBitsToFloat((int)bits);
    }

    public void setCallback(FloatCallback callback) {
        this.callback = callback;
    }
}
