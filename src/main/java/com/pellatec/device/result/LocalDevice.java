package com.pellatec.device.result;

import android.content.Context;

/** The phone's own GPS, read as NMEA sentences. */
public class LocalDevice extends TransportDevice {
    public LocalDevice(Context context) {
        super(new GpsTransport(context));
    }
}
