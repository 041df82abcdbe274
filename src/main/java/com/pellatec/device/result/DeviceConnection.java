package com.pellatec.device.result;

import com.pellatec.device.command.ConnectionType;

import java.io.UnsupportedEncodingException;

/**
 * A receiver link as DeviceConnectManager drives it: open(address) sets the target, connect()
 * starts the link (start() also), disconnect() ends it. Received bytes go to the data listener,
 * state changes to the status callback. Text commands go out through send(), bytes through
 * write(); both end in feed(), the bytes handed to the receiver.
 */
public abstract class DeviceConnection {
    protected StatusCodes statusListener = null;
    protected DataListener dataListener = null;

    public abstract ConnectionType getType();

    /** A second link to fall back on, or null. */
    public abstract DeviceConnection getBackupDevice();

    /** Hands length bytes of data to the receiver. */
    public abstract boolean feed(int length, byte[] data);

    /** Handles a command text itself instead of sending it; false sends it on. */
    public abstract boolean handleCommand(String cmd);

    public abstract void start();

    public abstract void stop();

    /** The byte transport under this link, or null. */
    public Transport getConnection() {
        return null;
    }

    public void setStatusCallback(StatusCodes callback) {
        statusListener = callback;
    }

    public void setDataListener(DataListener listener) {
        dataListener = listener;
    }

    /** Sets the link target (its format depends on the link); true when it was accepted. */
    public boolean open(String address) {
        return true;
    }

    public void connect() {
        start();
    }

    public void disconnect() {
        stop();
    }

    /** Sends a command text, GB2312-encoded as the receivers expect. */
    public boolean send(String text) {
        if (handleCommand(text))
            return true;
        try {
            byte[] bytes = text.getBytes("GB2312");
            return write(bytes.length, bytes);
        } catch (UnsupportedEncodingException e) {
            return false;
        }
    }

    public boolean write(int length, byte[] data) {
        return feed(length, data);
    }
}
