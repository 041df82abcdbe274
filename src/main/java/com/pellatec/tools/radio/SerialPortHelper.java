package com.pellatec.tools.radio;

import com.pellatec.serialportdemo.SerialPort;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A serial port named by "port:baud" (e.g. "ttyHSL0:38400"), opened under {@link #deviceDir}. A
 * reader thread hands every chunk it reads to the data listener; open and close are reported to
 * the state listener.
 */
public class SerialPortHelper {

    /** Folder holding the port's device node. */
    public static String deviceDir = "/dev/";

    private String portName = "";
    private int baudRate = 9600;
    private SerialPort port = null;
    private Thread readThread = null;
    private SerialStateListener stateListener = null;
    private SerialDataListener dataListener = null;

    public void setStateListener(SerialStateListener listener) {
        this.stateListener = listener;
    }

    public void setDataListener(SerialDataListener listener) {
        this.dataListener = listener;
    }

    /**
     * "port:baud"; a missing or unreadable baud keeps the previous rate.
     */
    public void configure(String config) {
        String[] fields = config.split(":");
        portName = fields[0].trim();
        if (fields.length > 1) {
            try {
                baudRate = Integer.parseInt(fields[1].trim());
            } catch (NumberFormatException e) {
                // keeps the previous rate
            }
        }
    }

    public synchronized boolean open() {
        if (port != null) {
            return true;
        }
        final SerialPort p = new SerialPort(deviceDir + portName, baudRate, 0);
        boolean ok = portName.length() > 0 && p.connect();
        if (ok) {
            port = p;
            final InputStream in = p.getInputStream();
            readThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    byte[] buffer = new byte[1024];
                    while (!Thread.currentThread().isInterrupted()) {
                        int size;
                        try {
                            size = in.read(buffer);
                        } catch (IOException e) {
                            break;
                        }
                        if (size < 0) {
                            break;
                        }
                        if (size > 0 && dataListener != null) {
                            byte[] data = new byte[size];
                            System.arraycopy(buffer, 0, data, 0, size);
                            dataListener.onDataReceived(size, data);
                        }
                    }
                    closeIfCurrent(p);
                }
            });
            readThread.setDaemon(true);
            readThread.start();
        }
        if (stateListener != null) {
            stateListener.onOpenResult(ok);
        }
        return ok;
    }

    public synchronized boolean isOpen() {
        return port != null;
    }

    private synchronized void closeIfCurrent(SerialPort p) {
        if (port == p) {
            close();
        }
    }

    public synchronized void close() {
        if (port == null) {
            return;
        }
        readThread.interrupt();
        port.close();
        port = null;
        readThread = null;
        if (stateListener != null) {
            stateListener.onClosed();
        }
    }

    /**
     * Writes the first len bytes of data; false when the port is closed or the write fails.
     */
    public synchronized boolean write(int len, byte[] data) {
        if (port == null) {
            return false;
        }
        OutputStream out = port.getOutputStream();
        try {
            out.write(data, 0, len);
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
