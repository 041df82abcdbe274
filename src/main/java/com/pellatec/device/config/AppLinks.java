package com.pellatec.device.config;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.parse.GnssRefStationData;
import com.pellatec.parse.GnssSolutionStatus;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class AppLinks {
    public ConnectionConfig baseConnection = new ConnectionConfig();

    public AppLinks() {
    }

    public AppLinks(AppLinks another) {
        this.baseConnection = new ConnectionConfig(another.baseConnection);
    }
}
