package com.pellatec.device.config;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.parse.GnssRefStationData;
import com.pellatec.parse.GnssSolutionStatus;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class ConnectionGsm {
    public String number = "";
    public String baseNumber = "";

    public ConnectionGsm() {
    }

    public ConnectionGsm(ConnectionGsm another) {
        this.number = another.number;
        this.baseNumber = another.baseNumber;
    }
}
