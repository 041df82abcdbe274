package com.pellatec.device.net;

/**
 * Callbacks from a Connection. In onData, len gives the number of valid bytes in data.
 */
public abstract class DeviceListener {
    public abstract void onData(int len, byte[] data);

    public abstract void onStateChanged(DeviceEvent val);
}
