package com.pellatec.device.config;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.parse.GnssRefStationData;
import com.pellatec.parse.GnssSolutionStatus;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class ConnectionGprsSim {
    public String number = "";
    public int pin = 0;

    public ConnectionGprsSim() {
    }

    public ConnectionGprsSim(ConnectionGprsSim another) {
        this.number = another.number;
        this.pin = another.pin;
    }
}
