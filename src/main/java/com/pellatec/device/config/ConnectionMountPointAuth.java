package com.pellatec.device.config;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.parse.GnssRefStationData;
import com.pellatec.parse.GnssSolutionStatus;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class ConnectionMountPointAuth {
    public String user = "";
    public String pass = "";

    public ConnectionMountPointAuth() {
    }

    public ConnectionMountPointAuth(ConnectionMountPointAuth another) {
        this.user = another.user;
        this.pass = another.pass;
    }
}
