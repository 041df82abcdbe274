package com.pellatec.device.config;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.parse.GnssRefStationData;
import com.pellatec.parse.GnssSolutionStatus;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class AppRtkConfig {
    public String qualityLevel = "";

    public AppRtkConfig() {
    }

    public AppRtkConfig(AppRtkConfig another) {
        this.qualityLevel = another.qualityLevel;
    }
}
