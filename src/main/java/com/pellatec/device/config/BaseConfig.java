package com.pellatec.device.config;

import com.pellatec.coordconvert.BLHCoord;

public class BaseConfig{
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
        // commands starts null, so readers must handle a null array.
        this.commands = null;
    }

    public BaseConfig(BaseConfig another){
        // Position is rebuilt from latitude, longitude and altitude, so it is not shared. commands
        // is shared by reference.
        this.position = new BLHCoord();
        this.position.setDLatitude(another.position.getDLatitude());
        this.position.setDLongitude(another.position.getDLongitude());
        this.position.setDAltitude(another.position.getDAltitude());
        this.mode = another.mode;
        this.autoStart = another.autoStart;
        this.antennaHeight = another.antennaHeight;
        this.azimuth = another.azimuth;
        this.stationId = another.stationId;
        this.commands = another.commands;
    }
}
