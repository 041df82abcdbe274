package com.pellatec.device.config;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.parse.GnssRefStationData;
import com.pellatec.parse.GnssSolutionStatus;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class SatelliteInfoRadioModule {
    public String model = "";

    public SatelliteInfoRadioModule() {
    }

    public SatelliteInfoRadioModule(SatelliteInfoRadioModule another) {
        this.model = another.model;
    }
}
