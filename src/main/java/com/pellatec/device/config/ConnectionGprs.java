package com.pellatec.device.config;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class ConnectionGprs {
    public ConnectionGprsSim sim = new ConnectionGprsSim();
    public String apn = "";
    public ConnectionGprsServer server = new ConnectionGprsServer();

    public ConnectionGprs() {
    }

    public ConnectionGprs(ConnectionGprs another) {
        this.sim = new ConnectionGprsSim(another.sim);
        this.apn = another.apn;
        this.server = new ConnectionGprsServer(another.server);
    }
}
