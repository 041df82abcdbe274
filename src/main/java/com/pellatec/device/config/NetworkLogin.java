package com.pellatec.device.config;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.parse.GnssRefStationData;
import com.pellatec.parse.GnssSolutionStatus;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class NetworkLogin {
    public String user = "";
    public String password = "";
    public String subGroup = "";

    public NetworkLogin() {
    }

    public NetworkLogin(NetworkLogin another) {
        this.user = another.user;
        this.password = another.password;
        this.subGroup = another.subGroup;
    }
}
