package com.pellatec.device.config;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.parse.GnssRefStationData;
import com.pellatec.parse.GnssSolutionStatus;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class ConnectionServerUser {
    public String name = "";

    public ConnectionServerUser() {
    }

    public ConnectionServerUser(ConnectionServerUser another) {
        this.name = another.name;
    }
}
