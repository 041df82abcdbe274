package com.pellatec.device.config;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.parse.GnssRefStationData;
import com.pellatec.parse.GnssSolutionStatus;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class ExtendSourceCommunicateSerialPort {
    public int port = 0;
    public int baud = 0;

    public ExtendSourceCommunicateSerialPort() {
    }

    public ExtendSourceCommunicateSerialPort(ExtendSourceCommunicateSerialPort another) {
        this.port = another.port;
        this.baud = another.baud;
    }
}
