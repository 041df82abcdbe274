package com.pellatec.device.config;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.parse.GnssRefStationData;
import com.pellatec.parse.GnssSolutionStatus;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class NetworkGsm {
    public String baseNumber = "";

    public NetworkGsm() {
    }

    public NetworkGsm(NetworkGsm another) {
        this.baseNumber = another.baseNumber;
    }
}
