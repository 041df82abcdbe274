package com.pellatec.device.config;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.parse.GnssRefStationData;
import com.pellatec.parse.GnssSolutionStatus;

/**
 * Recording settings of the receiver.
 */
public class RecordSettings {
    public boolean autoRecord = false;

    public RecordSettings() {
    }

    public RecordSettings(RecordSettings another) {
        this.autoRecord = another.autoRecord;
    }
}
