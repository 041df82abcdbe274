/*
 * Holds output and recording settings plus a correction stream's interval, format and login.
 * Defaults are an interval of 5, RTCM3 format and disabled, and the copy constructor rebuilds all
 * of this from another instance.
 */
package com.pellatec.device.config;

public class OutputConfig {
	public int elevationMask = 0;
	public String gpsStatus = "";
	public String rtkQualityLevel = "";
	public int value = 0;
	public int outputParam = 0;
	public boolean recordRaw = false;
	public double recordInterval = 0;
	public String recordPointName = "";
	public int rate = 0;
	public int baseId = 0;
	public String status = "";

    public int interval = 5;
    /**
     * Enum constants are shared, so the copy constructor assigns format directly.
     */
    public CorrectionFormat format = CorrectionFormat.RTCM3;
    public boolean enabled = false;
    public String ntripUser = "";
    public String ntripPassword = "";
    public String ntripMountpoint = "";

    /**
     * Relies only on the field initializers above.
     */
    public OutputConfig() {}

    /**
     * Copies every field; a new field needs a line here, or the copy keeps its default.
     */
    public OutputConfig(OutputConfig another) {
		this.elevationMask = another.elevationMask;
		this.gpsStatus = another.gpsStatus;
		this.rtkQualityLevel = another.rtkQualityLevel;
		this.value = another.value;
		this.outputParam = another.outputParam;
		this.recordRaw = another.recordRaw;
		this.recordInterval = another.recordInterval;
		this.recordPointName = another.recordPointName;
		this.rate = another.rate;
		this.baseId = another.baseId;
		this.status = another.status;

        this.interval = another.interval;
        this.format = another.format;
        this.enabled = another.enabled;
        this.ntripUser = another.ntripUser;
        this.ntripPassword = another.ntripPassword;
        this.ntripMountpoint = another.ntripMountpoint;
    }
}
