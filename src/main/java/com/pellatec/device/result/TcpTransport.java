/*
 * Carries receiver bytes over a TCP socket. configure parses the target, and connect opens the
 * socket on a new thread and then starts one reader and one writer thread on it. write only queues
 * a copy of the bytes for the writer. A generation counter, raised under the object lock by every
 * disconnect or reconnect, lets a slow connect attempt see that it was superseded. A loss is
 * reported by disconnect, or by the reader when its socket is still the current one.
 */
package com.pellatec.device.result;

import com.pellatec.device.command.ConnectionType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Byte transport over a TCP socket, for receivers reached over Wi-Fi; configure with
 * "host:port". Connecting, reading and writing run on their own threads, so no call blocks the
 * caller on the network.
 */
public class TcpTransport extends Transport {
    private String host = "";
    private int port = 0;
    private Socket socket = null;
    /**
     * Raised by every disconnectQuietly; a connect thread keeps the value from its start and drops
     * its socket if the value has changed since.
     */
    private int connectGen = 0;
    /**
     * Unbounded, so offer in write does not fail for lack of room; it is cleared on each new
     * connection, so bytes queued for an earlier socket are never sent on a new one.
     */
    private final LinkedBlockingQueue<byte[]> outQueue = new LinkedBlockingQueue<>();
    private Thread readerThread = null;
    private Thread writerThread = null;

    @Override
    public ConnectionType getType() {
        return ConnectionType.WIFI;
    }

    @Override
    public boolean configure(String strConfig) {
        // lastIndexOf leaves colons inside the host intact; colon <= 0 rejects a missing colon or
        // an empty host such as ":5000", while "host:5000" gives host "host" and port 5000.
        int colon = strConfig == null ? -1 : strConfig.lastIndexOf(':');
        if (colon <= 0)
            return false;
        try {
            port = Integer.parseInt(strConfig.substring(colon + 1).trim());
        } catch (NumberFormatException e) {
            return false;
        }
        // Set only after the port has parsed, so a rejected string leaves both host and port
        // unchanged.
        host = strConfig.substring(0, colon).trim();
        return true;
    }

    @Override
    public void connect() {
        final int gen;
        synchronized (this) {
            // Closes any current socket and raises the generation first, so this attempt holds the
            // newest value.
            disconnectQuietly();
            gen = connectGen;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Socket s = new Socket();
                try {
                    // Blocks for up to 3000 ms on this thread only; a failure reports
                    // onConnectionChanged(false).
                    s.connect(new InetSocketAddress(host, port), 3000);
                } catch (IOException e) {
                    try { s.close(); } catch (IOException ignore) { }
                    if (stateListener != null)
                        stateListener.onConnectionChanged(false);
                    return;
                }
                synchronized (TcpTransport.this) {
                    // A disconnect or a newer connect ran while this attempt waited, so its socket
                    // is closed with no report.
                    if (gen != connectGen) {
                        try { s.close(); } catch (IOException ignore) { }
                        return;
                    }
                    socket = s;
                    outQueue.clear();
                    readerThread = new ReaderThread(s);
                    writerThread = new WriterThread(s);
                    readerThread.start();
                    writerThread.start();
                }
                // Reported outside the lock, after both threads have started.
                if (stateListener != null)
                    stateListener.onConnectionChanged(true);
            }
        }).start();
    }

    @Override
    public boolean write(int len, byte[] buffer) {
        // Only a socket in place is checked; bytes written while connect is still running are
        // refused.
        synchronized (this) {
            if (socket == null)
                return false;
        }
        // Copies the first len bytes so the caller can reuse buffer at once; len beyond
        // buffer.length throws.
        byte[] copy = new byte[len];
        System.arraycopy(buffer, 0, copy, 0, len);
        return outQueue.offer(copy);
    }

    @Override
    public void disconnect() {
        // onDisconnected fires only when a socket was actually open.
        if (disconnectQuietly() && stateListener != null)
            stateListener.onDisconnected();
    }

    private synchronized boolean disconnectQuietly() {
        // Raised even with no socket, which also cancels a connect still in progress.
        connectGen++;
        if (socket == null)
            return false;
        try {
            // Closing the socket ends the reader's blocked read with an exception; the reader then
            // finds socket != s and stays quiet.
            socket.close();
        } catch (IOException ignore) {
        }
        socket = null;
        // The writer may be waiting in take(), which only an interrupt ends.
        if (writerThread != null)
            writerThread.interrupt();
        readerThread = null;
        writerThread = null;
        return true;
    }

    private class ReaderThread extends Thread {
        private final Socket s;

        ReaderThread(Socket s) {
            this.s = s;
        }

        @Override
        public void run() {
            byte[] buffer = new byte[1024];
            try {
                InputStream in = s.getInputStream();
                int count;
                while ((count = in.read(buffer)) > 0) {
                    // buffer is reused by the next read, so the listener must use or copy its
                    // count bytes before returning.
                    if (dataListener != null)
                        dataListener.onData(count, buffer);
                }
            } catch (IOException ignore) {
            }
            // The peer closed or the link broke: report it unless disconnect() did this.
            boolean lost;
            synchronized (TcpTransport.this) {
                // The socket is still current only when nothing has disconnected it, so a
                // deliberate disconnect is never reported twice.
                lost = socket == s;
            }
            if (lost && disconnectQuietly() && stateListener != null)
                stateListener.onDisconnected();
        }
    }

    private class WriterThread extends Thread {
        private final Socket s;

        WriterThread(Socket s) {
            this.s = s;
        }

        @Override
        public void run() {
            try {
                OutputStream out = s.getOutputStream();
                while (!isInterrupted()) {
                    // take() waits for data or an interrupt; on an IOException or interrupt the
                    // thread ends, and the bytes left in the queue wait for the next connect to
                    // clear them.
                    byte[] data = outQueue.take();
                    out.write(data);
                    out.flush();
                }
            } catch (IOException | InterruptedException ignore) {
            }
        }
    }
}
