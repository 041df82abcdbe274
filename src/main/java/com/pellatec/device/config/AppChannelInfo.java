package com.pellatec.device.config;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.parse.GnssRefStationData;
import com.pellatec.parse.GnssSolutionStatus;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class AppChannelInfo {
    public int channel = 0;

    public AppChannelInfo() {
    }

    public AppChannelInfo(AppChannelInfo another) {
        this.channel = another.channel;
    }
}
