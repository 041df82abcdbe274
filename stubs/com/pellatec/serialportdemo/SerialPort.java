/*
 * Stands in for the serial port library (native open of a tty with a baud rate). Here the device
 * node is opened as a plain file for reading and writing; the line speed is not set (a pseudo
 * terminal or a tty already configured works, a real UART keeps its current speed).
 */
package com.pellatec.serialportdemo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialPort {
    private final String path;
    private FileInputStream input = null;
    private FileOutputStream output = null;

    public SerialPort(String path, int baudRate, int flags) {
        this.path = path;
    }

    /** Opens the device node; false when it is missing or not readable and writable. */
    public boolean connect() {
        File device = new File(path);
        if (!device.exists() || !device.canRead() || !device.canWrite())
            return false;
        try {
            input = new FileInputStream(device);
            output = new FileOutputStream(device);
            return true;
        } catch (IOException e) {
            close();
            return false;
        }
    }

    public InputStream getInputStream() {
        return input;
    }

    public OutputStream getOutputStream() {
        return output;
    }

    public void close() {
        try {
            if (input != null)
                input.close();
            if (output != null)
                output.close();
        } catch (IOException ignore) {
        }
        input = null;
        output = null;
    }
}
