/*
 * Holds one int per NMEA sentence (GGA, ZDA, GSA, GSV, GST, VTG, RMC and GLL), each 0 until set;
 * the copy constructor copies all eight field by field.
 */
package com.pellatec.device.config;

/**
 * NMEA output intervals of the receiver, one per sentence.
 */
public class DataConfig {
    public int gga = 0;
    public int zda = 0;
    public int gsa = 0;
    public int gsv = 0;
    public int gst = 0;
    public int vtg = 0;
    public int rmc = 0;
    public int gll = 0;

    public DataConfig() {
    }

    public DataConfig(DataConfig another) {
        this.gga = another.gga;
        this.zda = another.zda;
        this.gsa = another.gsa;
        this.gsv = another.gsv;
        this.gst = another.gst;
        this.vtg = another.vtg;
        this.rmc = another.rmc;
        this.gll = another.gll;
    }
}
