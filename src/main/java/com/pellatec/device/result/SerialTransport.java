/*
 * Opens a serial device node at a configured baud rate through SerialPort and passes received
 * bytes to the data listener. configure turns "name|rate" into a /dev path and a baud rate.
 * connect opens the port and starts a polling reader thread. disconnect stops the reader, closes
 * the streams and the port, and reports onDisconnected. The reader copies the shared volatile
 * mInputStream into a local on each pass, so a disconnect that nulls the field ends the loop at
 * the next check.
 */
package com.pellatec.device.result;

import com.pellatec.device.command.ConnectionType;
import com.pellatec.serialportdemo.SerialPort;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialTransport extends Transport {
    SerialPort serialPort = null;
    private volatile InputStream mInputStream = null;
    private OutputStream mOutputStream = null;
    private String devicePath = "";
    /**
     * Default used when connect runs without a successful configure.
     */
    private int baudRate = 57600;
    SerialReaderThread readerThread = null;

    @Override
    public boolean write(int len, byte[] buffer) {
        boolean ret = false;
        if (mOutputStream != null){
            try {
                log("-----mOutputStream.write...");
                mOutputStream.write(buffer, 0, len);
                ret = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    @Override
    public ConnectionType getType() {
        return ConnectionType.COM;
    }

    @Override
    public boolean configure(String strConfig) {
        boolean ret = true;
        String[] ss = strConfig.split("\\|");
        // For example "ttyS1|115200" gives devicePath "/dev/ttyS1" and baudRate 115200; an empty
        // part returns false, and a non-numeric rate throws NumberFormatException out of
        // configure.
        if(ss.length == 2 && ss[0].length() > 0 && ss[1].length() > 0){
            devicePath = "/dev/" + ss[0];
            baudRate = Integer.valueOf(ss[1]);
        }else {
            ret = false;
        }
        return ret;
    }
    @Override
    public void connect() {
        serialPort = new SerialPort(devicePath, baudRate, 0);
        if (serialPort.connect()){
            mInputStream = serialPort.getInputStream();
            mOutputStream = serialPort.getOutputStream();
            readerThread = new SerialReaderThread();
            readerThread.start();

            if(stateListener != null){
                stateListener.onConnectionChanged(true);
            }
        }else{
            // On failure the port object is dropped and false is reported; no reader is started
            // and the streams stay as they were.
            serialPort = null;
            if (stateListener != null){
                stateListener.onConnectionChanged(false);
            }
        }
    }

    @Override
    public void disconnect() {
        //关闭流
        if (readerThread != null){
            readerThread.interrupt();
            readerThread = null;
        }

        try {
            if (mInputStream != null){
                mInputStream.close();
                mInputStream = null;
            }
            if (mOutputStream != null){
                mOutputStream.close();
                mOutputStream = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (serialPort != null) {
            try {
                serialPort.close();
                serialPort = null;
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        if (stateListener != null){
            stateListener.onDisconnected();
        }
    }

    class SerialReaderThread extends Thread {
        @Override
        public void run(){
            byte[] receiverBuff = new byte[1024];
            int count;
            while(!this.isInterrupted()) {
                // Reads the volatile field once per pass, so the null check and the calls below
                // use the same stream even if disconnect clears the field meanwhile.
                InputStream in = mInputStream;
                if (in == null) {
                    return;
                }
                try {
                    // Polls available() every 200 ms instead of blocking in read, so the reader
                    // notices a nulled stream within one sleep.
                    if (in.available() <= 0) {
                        Thread.sleep(200);
                        continue;
                    }
                } catch (InterruptedException e) {
                    continue;
                } catch (IOException e) {
                    // An I/O error from available() is reported as onDisconnected, but nothing is
                    // closed here.
                    if (stateListener != null) {
                        stateListener.onDisconnected();
                    }
                    return;
                }
                try {
                    log("--- mInputStream.available() > 0 ");
                    // Reads at most 1024 bytes into one reused buffer; only the first count bytes
                    // are new, so a listener must copy what it keeps.
                    count = in.read(receiverBuff);
                    if (count > 0 && count <= receiverBuff.length) {
                        if (dataListener != null) {
                            dataListener.onData(count, receiverBuff);
                            log("callback---receiverCallback------byteRead=" + count);
                        }
                        continue;
                    }
                } catch (IOException ignored) {
                }
                // 读取失败，通知端口断开
                if (stateListener != null) {
                    // A read of zero or fewer bytes, or an IOException during the read, ends the
                    // reader with onDisconnected.
                    stateListener.onDisconnected();
                }
                return;
            }
        }
    }

    /**
     * Empty, so the log calls in this class do nothing.
     */
    private void log(String txt){

    }
}
