package com.pellatec.device.config;

public class OutputConfig {
    public int interval = 5;
    public CorrectionFormat format = CorrectionFormat.RTCM3;
    public boolean enabled = false;
    public String ntripUser = "";
    public String ntripPassword = "";
    public String ntripMountpoint = "";

    public OutputConfig() {}

    /**
     * Copies all six fields; a new field needs a line here, or the copy keeps its default.
     */
    public OutputConfig(OutputConfig another) {
        this.interval = another.interval;
        this.format = another.format;
        this.enabled = another.enabled;
        this.ntripUser = another.ntripUser;
        this.ntripPassword = another.ntripPassword;
        this.ntripMountpoint = another.ntripMountpoint;
    }
}
