package com.pellatec.device.net;

/**
 * Callbacks from a Connection. In onData, len gives the number of valid bytes in data.
 */
public abstract class DeviceListener {
    public abstract void onData(int len, byte[] data);

    /** Called by the clients' reader threads; forwards to onData. */
    public void onDataReceived(int len, byte[] data) {
        onData(len, data);
    }

    /** Forwards to onEvent, which some listeners override instead. */
    public void onStateChanged(DeviceEvent val) {
        onEvent(val);
    }

    public void onEvent(DeviceEvent val) {
    }
}
