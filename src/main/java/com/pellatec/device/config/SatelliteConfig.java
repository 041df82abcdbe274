package com.pellatec.device.config;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.parse.GnssRefStationData;
import com.pellatec.parse.GnssSolutionStatus;

/**
 * Satellite systems the receiver tracks.
 */
public class SatelliteConfig {
    public boolean gps = false;
    public boolean glonass = false;
    public boolean sbas = false;
    public boolean beidou = false;
    public boolean galileo = false;
    public boolean gpsEnabled = false;
    public boolean glonassEnabled = false;
    public boolean sbasEnabled = false;
    public boolean beidouEnabled = false;
    public boolean galileoEnabled = false;
    public boolean beiDou = false;
    public boolean useGps = false;
    public boolean useGlonass = false;
    public boolean useSbas = false;
    public boolean useBeiDou = false;
    public boolean useGalileo = false;

    public SatelliteConfig() {
    }

    public SatelliteConfig(SatelliteConfig another) {
        this.gps = another.gps;
        this.glonass = another.glonass;
        this.sbas = another.sbas;
        this.beidou = another.beidou;
        this.galileo = another.galileo;
        this.gpsEnabled = another.gpsEnabled;
        this.glonassEnabled = another.glonassEnabled;
        this.sbasEnabled = another.sbasEnabled;
        this.beidouEnabled = another.beidouEnabled;
        this.galileoEnabled = another.galileoEnabled;
        this.beiDou = another.beiDou;
        this.useGps = another.useGps;
        this.useGlonass = another.useGlonass;
        this.useSbas = another.useSbas;
        this.useBeiDou = another.useBeiDou;
        this.useGalileo = another.useGalileo;
    }
}
