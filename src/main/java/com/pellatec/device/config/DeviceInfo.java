package com.pellatec.device.config;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.parse.GnssRefStationData;
import com.pellatec.parse.GnssSolutionStatus;

/**
 * Receiver parts as reported.
 */
public class DeviceInfo {
    public DeviceInfoStatus status = new DeviceInfoStatus();
    public DeviceInfoRadio radio = new DeviceInfoRadio();

    public DeviceInfo() {
    }

    public DeviceInfo(DeviceInfo another) {
        this.status = new DeviceInfoStatus(another.status);
        this.radio = new DeviceInfoRadio(another.radio);
    }
}
