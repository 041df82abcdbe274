package com.pellatec.device.config;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.parse.GnssRefStationData;
import com.pellatec.parse.GnssSolutionStatus;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class ConnectionGprsServer {
    public String ip = "";
    public String port = "";

    public ConnectionGprsServer() {
    }

    public ConnectionGprsServer(ConnectionGprsServer another) {
        this.ip = another.ip;
        this.port = another.port;
    }
}
