package com.pellatec.device.config;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.parse.GnssRefStationData;
import com.pellatec.parse.GnssSolutionStatus;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class Channel {
    public String number = "";

    public Channel() {
    }

    public Channel(Channel another) {
        this.number = another.number;
    }
}
