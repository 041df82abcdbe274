package com.pellatec.device.config;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.parse.GnssRefStationData;
import com.pellatec.parse.GnssSolutionStatus;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class AppLinkSettings {
    public String connectionConfig = "";
    public String surveyConfig = "";

    public AppLinkSettings() {
    }

    public AppLinkSettings(AppLinkSettings another) {
        this.connectionConfig = another.connectionConfig;
        this.surveyConfig = another.surveyConfig;
    }
}
