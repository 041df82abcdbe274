package com.pellatec.device.config;

public class RoverConfig {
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
        offset = new HeightOffset();
    }

    /**
     * The offset gets its own HeightOffset with type and height copied, so edits to the copy's
     * offset leave the source untouched.
     */
    public RoverConfig(RoverConfig another) {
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
