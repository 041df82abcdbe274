package com.pellatec.device.manager;

import com.pellatec.device.gnss.DeviceManager;

/**
 * The GNSS state holder under its other name: DeviceManager.getInstance() is an instance of this
 * class, so both names reach the same state.
 */
public class GnssDeviceManager extends DeviceManager {
    public static GnssDeviceManager getInstance() {
        return (GnssDeviceManager) DeviceManager.getInstance();
    }
}
