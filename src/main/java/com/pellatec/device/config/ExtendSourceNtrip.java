package com.pellatec.device.config;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.parse.GnssRefStationData;
import com.pellatec.parse.GnssSolutionStatus;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class ExtendSourceNtrip {
    public ExtendSourceNtripTcp tcp = new ExtendSourceNtripTcp();
    public ExtendSourceNtripAccount account = new ExtendSourceNtripAccount();
    public String mountPoint = "";

    public ExtendSourceNtrip() {
    }

    public ExtendSourceNtrip(ExtendSourceNtrip another) {
        this.tcp = new ExtendSourceNtripTcp(another.tcp);
        this.account = new ExtendSourceNtripAccount(another.account);
        this.mountPoint = another.mountPoint;
    }
}
