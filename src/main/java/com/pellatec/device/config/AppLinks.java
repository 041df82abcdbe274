package com.pellatec.device.config;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.parse.GnssRefStationData;
import com.pellatec.parse.GnssSolutionStatus;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class AppLinks {
    public String baseConnection = "";

    public AppLinks() {
    }

    public AppLinks(AppLinks another) {
        this.baseConnection = another.baseConnection;
    }
}
