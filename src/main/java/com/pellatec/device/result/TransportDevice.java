package com.pellatec.device.result;

import com.pellatec.device.command.ConnectionType;

/**
 * A receiver link over one of the byte transports: the address goes to Transport.configure,
 * start/stop connect and disconnect it, and the listeners are handed down to it. Text goes out
 * through Transport.writeText, so hex text ("AA BB CC ...") is sent as bytes.
 */
public class TransportDevice extends DeviceConnection {
    protected final Transport transport;

    public TransportDevice(Transport transport) {
        this.transport = transport;
    }

    @Override
    public ConnectionType getType() {
        return transport.getType();
    }

    @Override
    public DeviceConnection getBackupDevice() {
        return null;
    }

    @Override
    public Transport getConnection() {
        return transport.self();
    }

    @Override
    public boolean open(String address) {
        return transport.configure(address);
    }

    @Override
    public void setStatusCallback(StatusCodes callback) {
        super.setStatusCallback(callback);
        transport.setStateListener(callback);
    }

    @Override
    public void setDataListener(DataListener listener) {
        super.setDataListener(listener);
        transport.setDataListener(listener);
    }

    @Override
    public boolean feed(int length, byte[] data) {
        return transport.write(length, data);
    }

    @Override
    public boolean handleCommand(String cmd) {
        return false;
    }

    @Override
    public boolean send(String text) {
        return transport.writeText(text);
    }

    @Override
    public void start() {
        transport.connect();
    }

    @Override
    public void stop() {
        transport.disconnect();
    }
}
