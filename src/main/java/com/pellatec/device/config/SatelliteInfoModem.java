package com.pellatec.device.config;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.parse.GnssRefStationData;
import com.pellatec.parse.GnssSolutionStatus;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class SatelliteInfoModem {
    public String vendor = "";

    public SatelliteInfoModem() {
    }

    public SatelliteInfoModem(SatelliteInfoModem another) {
        this.vendor = another.vendor;
    }
}
