/*
 * Holds the settings for running the receiver as a base station: identity, differential formats,
 * connection, start behaviour, height and position. The default constructor sets the second group
 * of fields to single mode, antenna height 3.5, azimuth 180 and station id "01". The copy
 * constructor gives the copy its own connection, coordinates and cloned string arrays, while
 * commands stays shared with the source.
 */
package com.pellatec.device.config;

import com.pellatec.coordconvert.BLHCoord;

public class BaseConfig{
	public String baseStation = "";
	/** Differential formats the receiver reported (null until it did); diffPatterns and stationNames are the same list. */
	public String[] availableDiffTypes = null;
	public String siteId = "";
	public double pdopThreshold = 0;
	public int delayStart = 0;
	public boolean autoBase = false;
	public ConnectionConfig connection = new ConnectionConfig();
	public String[] diffPatterns = null;
	public String baseId = "";
	public int gga = 0;
	public boolean bootStart = false;
	public String radioFrequency = "";
	public int ggaInterval = 0;
	public String[] stationNames = null;
	public double baseHeight = 0;
	public BaseMode startupType = BaseMode.Single;
	public BLHCoord blhCorrection = new BLHCoord();

    public BLHCoord position;   //站点经纬高
    public BaseMode mode;
    public boolean autoStart;
    public double antennaHeight;
    public int azimuth;
    public String  stationId;
    public String[]  commands;

    public BaseConfig() {
        this.position = new BLHCoord();
        this.mode = BaseMode.Single;
        this.autoStart = false;
        this.antennaHeight = 3.5;
        this.azimuth = 180;
        this.stationId = "01";
        this.commands = null;
    }

    public BaseConfig(BaseConfig another){
		this.baseStation = another.baseStation;
		// Each array is cloned only when it is non-null, so a null list stays null in the copy,
		// and changing an element in one object does not reach the other.
		this.availableDiffTypes = another.availableDiffTypes == null ? null : another.availableDiffTypes.clone();
		this.siteId = another.siteId;
		this.pdopThreshold = another.pdopThreshold;
		this.delayStart = another.delayStart;
		this.autoBase = another.autoBase;
		// The copy gets its own ConnectionConfig, so the two base configs share no connection
		// state.
		this.connection = new ConnectionConfig(another.connection);
		this.diffPatterns = another.diffPatterns == null ? null : another.diffPatterns.clone();
		this.baseId = another.baseId;
		this.gga = another.gga;
		this.bootStart = another.bootStart;
		this.radioFrequency = another.radioFrequency;
		this.ggaInterval = another.ggaInterval;
		this.stationNames = another.stationNames == null ? null : another.stationNames.clone();
		this.baseHeight = another.baseHeight;
		this.startupType = another.startupType;
		// blhCorrection is rebuilt from its latitude, longitude and altitude instead of being
		// shared.
		this.blhCorrection = new BLHCoord(another.blhCorrection.getDLatitude(), another.blhCorrection.getDLongitude(), another.blhCorrection.getDAltitude());

        // position is also a fresh BLHCoord set from another's three components, so moving one
        // station leaves the copy's position where it was.
        this.position = new BLHCoord();
        this.position.setDLatitude(another.position.getDLatitude());
        this.position.setDLongitude(another.position.getDLongitude());
        this.position.setDAltitude(another.position.getDAltitude());
        this.mode = another.mode;
        this.autoStart = another.autoStart;
        this.antennaHeight = another.antennaHeight;
        this.azimuth = another.azimuth;
        this.stationId = another.stationId;
        // commands is assigned, not cloned, so both objects hold the same array.
        this.commands = another.commands;
    }
}
