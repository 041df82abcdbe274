package com.pellatec.device.config;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.parse.GnssRefStationData;
import com.pellatec.parse.GnssSolutionStatus;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class AppMode {
    public String value = "";

    public AppMode() {
    }

    public AppMode(AppMode another) {
        this.value = another.value;
    }
}
