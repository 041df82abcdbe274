package com.pellatec.device.config;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.parse.GnssRefStationData;
import com.pellatec.parse.GnssSolutionStatus;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class SatelliteInfoOemInfo {
    public String serialNumber = "";
    public String functionality = "";

    public SatelliteInfoOemInfo() {
    }

    public SatelliteInfoOemInfo(SatelliteInfoOemInfo another) {
        this.serialNumber = another.serialNumber;
        this.functionality = another.functionality;
    }
}
