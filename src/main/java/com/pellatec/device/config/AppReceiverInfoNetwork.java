package com.pellatec.device.config;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.parse.GnssRefStationData;
import com.pellatec.parse.GnssSolutionStatus;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class AppReceiverInfoNetwork {
    public WifiSettings wifi = new WifiSettings();

    public AppReceiverInfoNetwork() {
    }

    public AppReceiverInfoNetwork(AppReceiverInfoNetwork another) {
        this.wifi = new WifiSettings(another.wifi);
    }
}
