package com.pellatec.device.result;

/**
 * Receives incoming bytes. Only the first len bytes of buffer are valid, and a transport may reuse
 * the array after onData returns, so copy what you keep.
 */
public abstract class DataListener {
    /** Called by the transports; forwards to onDataReceived, which some listeners override. */
    public void onData(int len, byte[] buffer) {
        onDataReceived(len, buffer);
    }

    public void onDataReceived(int len, byte[] buffer) {
    }
}
