package com.pellatec.device.config;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.parse.GnssRefStationData;
import com.pellatec.parse.GnssSolutionStatus;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class AppPowerInfo {
    public int level = 0;

    public AppPowerInfo() {
    }

    public AppPowerInfo(AppPowerInfo another) {
        this.level = another.level;
    }
}
