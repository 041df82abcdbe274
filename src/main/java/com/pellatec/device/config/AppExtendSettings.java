package com.pellatec.device.config;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.parse.GnssRefStationData;
import com.pellatec.parse.GnssSolutionStatus;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class AppExtendSettings {
    public ExtendType sourceType = ExtendType.None;

    public AppExtendSettings() {
    }

    public AppExtendSettings(AppExtendSettings another) {
        this.sourceType = another.sourceType;
    }
}
