package com.pellatec.device.config;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.parse.GnssRefStationData;
import com.pellatec.parse.GnssSolutionStatus;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class DeviceInfoStatusNetworkCapabilities {
    public boolean apnAuto = false;

    public DeviceInfoStatusNetworkCapabilities() {
    }

    public DeviceInfoStatusNetworkCapabilities(DeviceInfoStatusNetworkCapabilities another) {
        this.apnAuto = another.apnAuto;
    }
}
