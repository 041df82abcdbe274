package com.pellatec.device.result;

/** Receiver on its Wi-Fi TCP link; address "host:port". */
public class WifiDevice extends TransportDevice {
    public WifiDevice() {
        super(new TcpTransport());
    }
}
