package com.pellatec.device.config;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.parse.GnssRefStationData;
import com.pellatec.parse.GnssSolutionStatus;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class AppDiffConfig {
    public ExtendType extendType = ExtendType.None;

    public AppDiffConfig() {
    }

    public AppDiffConfig(AppDiffConfig another) {
        this.extendType = another.extendType;
    }
}
