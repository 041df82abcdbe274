/*
 * Connects to a classic Bluetooth device over an RFCOMM socket and streams its bytes to the data
 * listener. configure stores "name|mac". connect checks the address, does the socket work on a new
 * thread, and reports the outcome through the state listener, starting a reader thread once the
 * streams are open. The connect thread and the reader synchronize on one static LOCK, and the
 * reader holds it for as long as it keeps reading. disconnect notifies the listener, drops it for
 * good, interrupts the reader, and closes the socket and streams.
 */
package com.pellatec.device.result;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.pellatec.device.command.ConnectionType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class BluetoothClassicTransport extends Transport {
    /**
     * Static, so it is shared by every instance: a connect on one instance waits while another
     * instance's reader runs, and a newly started reader cannot begin until its connect thread
     * releases the lock.
     */
    private static final Object LOCK = new Object();
    private BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private BluetoothSocket socket = null;

    String deviceName = "";
    String macAddress = "";
    /**
     * Created on the connect thread and cleared by disconnect; on each pass the reader checks
     * inputStream and stops when it is null.
     */
    BluetoothReaderThread readerThread = null;

    InputStream inputStream = null;
    OutputStream outputStream = null;

    @Override
    public ConnectionType getType() {
        return ConnectionType.BLUETOOTH;
    }

    @Override
    public boolean write(int length, byte[] buffer) {
        boolean ret = false;
        // Writes straight to the socket stream on the caller's thread; returns false when no
        // stream is open or the write throws.
        if (outputStream != null){
            try {
                outputStream.write(buffer, 0, length);
                ret = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    @Override
    public boolean configure(String strConfig) {
        boolean ret = true;
        // Uses the same "name|mac" format as BaseDevice; any other number of pipe-separated parts
        // returns false and keeps the old values.
        String[] ss = strConfig.split("\\|");
        if (ss.length == 2){
            deviceName = ss[0];
            macAddress = ss[1];
        }
        else {
            ret = false;
        }
        return ret;
    }

    @Override
    public void connect() {
        // Only a loose check: any non-empty string containing a colon passes, and getRemoteDevice
        // below throws for other malformed addresses, which the outer catch reports as false.
        if (macAddress.length() == 0 || !macAddress.contains(":")) {
            if (stateListener != null) {
                stateListener.onConnectionChanged(false);
            }
            return;
        }

        try {
            final BluetoothDevice device = adapter.getRemoteDevice(macAddress);
            //开始连接蓝牙
            new Thread(() -> {
                // Holding LOCK for the whole attempt keeps two connects, on any instances, from
                // doing socket setup at the same time.
                synchronized (LOCK) {
                    try {
                        try {
                            //创建蓝牙连接
                            socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
                        } catch (IOException e1) {
                            socket = null;
                        }

                        //创建失败，直接回调错误
                        if (socket == null && stateListener != null) {
                            stateListener.onConnectionChanged(false);
                            return;
                        }

                        //创建链接开始时间
                        long startTime = System.currentTimeMillis();

                        // socket.connect blocks this thread until the link is made or fails.
                        try {
                            //开始连接
                            socket.connect();
                        } catch (IOException e1) {
                            try {
                                socket.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            socket = null;

                            //计算连接时间
                            try {
                                // A failure that came back in under 6 seconds is padded to 7
                                // seconds in total, e.g. a failure after 1500 ms sleeps 5500 ms; a
                                // failure taking 6 seconds or more is reported at once. The thread
                                // keeps LOCK while it sleeps.
                                long n = System.currentTimeMillis() - startTime;
                                if (n < 6000){
                                    Thread.sleep(7000 - n);
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        //连接失败，直接回调错误
                        if (socket == null && stateListener != null) {
                            stateListener.onConnectionChanged(false);
                            return;
                        }

                        // The streams are kept in fields so write and the reader can reach them;
                        // the reader starts while this thread still holds LOCK, so it begins
                        // reading only after the one-second pause and the success callback below.
                        try {
                            // Get the BluetoothSocket input and output streams
                            inputStream = socket.getInputStream();
                            outputStream = socket.getOutputStream();

                            //启动接收数据的线程
                            readerThread = new BluetoothReaderThread();
                            readerThread.start();

                            //连接成功，回调结果
                            Thread.sleep(1000);
                            if (stateListener != null){
                                stateListener.onConnectionChanged(true);
                            }
                        } catch (IOException e) {
                            // If getting the streams fails, everything opened so far is closed and
                            // the fields are reset before false is reported.
                            try {
                                if (socket != null) {
                                    socket.close();
                                }
                                if (inputStream != null){
                                    inputStream.close();
                                }
                                if (outputStream != null){
                                    outputStream.close();
                                }
                            } catch (IOException e2) {
                                e2.printStackTrace();
                            }
                            socket = null;
                            inputStream = null;
                            outputStream = null;

                            e.printStackTrace();
                            if (stateListener != null) {
                                stateListener.onConnectionChanged(false);
                            }
                        }
                    } catch (Exception e){
                        // Any other exception inside the thread goes through disconnect.
                        disconnect();
                        if (stateListener != null) {
                            stateListener.onConnectionChanged(false);
                        }
                    }
                }
            }).start();
        } catch (Exception ignored) {
            // Reached when getRemoteDevice rejects the address or the thread cannot be started;
            // the failure is reported on the caller's thread.
            if (stateListener != null) {
                stateListener.onConnectionChanged(false);
            }
        }
    }

    /**
     * Reads up to 1024 bytes per call into one reused buffer and hands each chunk to the data
     * listener, so a listener must copy the first count bytes before returning if it keeps them.
     */
    class BluetoothReaderThread extends Thread {
        @Override
        public void run() {
            byte[] buffer = new byte[1024];
            // Held for the whole loop; the thread waits here until the connect thread that started
            // it releases the lock.
            synchronized (LOCK) {
                while (!this.isInterrupted()) {
                    try {
                        if (inputStream == null) {
                            break;
                        }

                        int count = inputStream.read(buffer);
                        if (count > 0 && count <= buffer.length) {
                            //回调到接口
                            if (dataListener != null) {
                                dataListener.onData(count, buffer);
                            }
                            continue;
                        }
                        // A read returning zero or fewer bytes, such as -1 at end of stream, is
                        // treated like an I/O error: disconnect runs and the loop ends.
                        disconnect();
                    } catch (IOException e) {
                        disconnect();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Sends onDisconnected first and then nulls stateListener, so after any disconnect this
     * transport sends no state callbacks until setStateListener is called again.
     */
    @Override
    public void disconnect() {
        if (stateListener != null){
            stateListener.onDisconnected();
        }
        stateListener = null;//把lis置空,不会再callback
        if (readerThread !=null){
            // Interrupting does not stop a read that is already blocked; closing the socket below
            // is what makes such a read throw and end the reader.
            readerThread.interrupt();
            readerThread = null;
        }

        if (socket != null){
            try {
                // The socket is closed before the streams, and the three fields are nulled only if
                // no close throws.
                socket.close();
                if (inputStream != null){
                    inputStream.close();
                }
                if (outputStream != null){
                    outputStream.close();
                }

                inputStream = null;
                outputStream = null;
                socket = null;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception ignored) {
            }
        }
    }
}
