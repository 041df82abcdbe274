/*
 * Holds rover survey settings, an antenna-height object and a height offset. The copy constructor
 * gives the copy its own HeightOffset but keeps the same HeightMeasure object as the source.
 */
package com.pellatec.device.config;

public class RoverConfig {
	public int cutAngle = 0;
	public String pointName = "";
	public HeightMeasure antenna = new HeightMeasure();
	public int elevationAngle = 0;
	public int intervalMs = 1000;
	public double pdopThreshold = 0;
	public int sampleRate = 0;
	public boolean autoRecord = false;
	public int model = 0;

    public HeightOffset offset;
    public int interval = 5;
    public double elevationMask = 3.5;
    public String receiverCode = "AAAA01";
    public int dataTimeout = 1000;
    public boolean enabled = false;
    public int status = 0;
    public String label = "";
    public int sequence = 0;

    public RoverConfig() {
        // offset has no initializer, so this constructor creates it.
        offset = new HeightOffset();
    }

    public RoverConfig(RoverConfig another) {
		this.cutAngle = another.cutAngle;
		this.pointName = another.pointName;
		// antenna is assigned by reference, so a height or mode set on one rover config also shows
		// in the copy.
		this.antenna = another.antenna;
		this.elevationAngle = another.elevationAngle;
		this.intervalMs = another.intervalMs;
		this.pdopThreshold = another.pdopThreshold;
		this.sampleRate = another.sampleRate;
		this.autoRecord = another.autoRecord;
		this.model = another.model;

        // offset is rebuilt from type and height, the two values HeightOffset holds, so the copy's
        // offset changes independently.
        this.offset = new HeightOffset();
        this.offset.setType(another.offset.getType());
        this.offset.setHeight(another.offset.getHeight());
        this.interval = another.interval;
        this.elevationMask = another.elevationMask;
        this.receiverCode = another.receiverCode;
        this.dataTimeout = another.dataTimeout;
        this.enabled = another.enabled;
        this.status = another.status;
        this.label = another.label;
        this.sequence = another.sequence;
    }
}
