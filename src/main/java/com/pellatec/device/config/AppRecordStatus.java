package com.pellatec.device.config;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.parse.GnssRefStationData;
import com.pellatec.parse.GnssSolutionStatus;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class AppRecordStatus {
    public String statusMessage = "";
    public int statusCode = 0;

    public AppRecordStatus() {
    }

    public AppRecordStatus(AppRecordStatus another) {
        this.statusMessage = another.statusMessage;
        this.statusCode = another.statusCode;
    }
}
