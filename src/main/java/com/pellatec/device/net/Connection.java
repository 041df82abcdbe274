/*
 * Abstract base for a network client: it holds the server address, the connection state, a
 * DeviceListener and a StatusCodes sink, and subclasses supply connect, send and disconnect.
 * connectWaitTask waits for ConnectionManager to provide a network, passes it to connectVia and
 * reports a failure if the subclass is still connecting afterwards.
 */
package com.pellatec.device.net;

import android.net.Network;

import com.pellatec.device.result.StatusCodes;

public abstract class Connection {

    protected String host;
    protected int port;
    protected DeviceEvent state;
    protected DeviceListener listener;
    protected StatusCodes sink;

    protected Runnable connectWaitTask = new Runnable() {
        @Override
        public void run() {

            long start = System.currentTimeMillis();
            // Polls for up to 3 seconds. Every 200 ms without a network it asks again, and
            // requestNetwork only acts while the manager is idle, so repeated calls never stack
            // requests.
            while (System.currentTimeMillis() - start < 3000) {
                if (ConnectionManager.getInstance().getNetwork() == null) {
                    ConnectionManager.getInstance().requestNetwork();

                    try {
                        Thread.sleep(200);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    continue;
                }

                connectVia(ConnectionManager.getInstance().getNetwork());
                break;

            }
            // Runs whether or not connectVia was reached, so a timeout and a subclass still in
            // NETWORK_STATE_CONNECT_ING after connectVia returns are both reported as failed, to
            // the sink first.
            if (state == DeviceEvent.NETWORK_STATE_CONNECT_ING) {
                state = DeviceEvent.NETWORK_STATE_CONNECT_FAILLD;
                if (sink != null) {
                    sink.onConnectionChanged(false);
                }

                if (listener != null) {
                    listener.onStateChanged(state);
                }
            }

        }
    };

    /**
     * Until setServer is called the address is an empty host and port 0.
     */
    public Connection() {
        this.host = "";
        this.port = 0;
        this.state = DeviceEvent.NETWORK_STATE_NULL;
        this.listener = null;
        this.sink = null;
    }

    public abstract void connect();

    public abstract void connectVia(Network network);

    public abstract boolean send(String data);

    public abstract boolean send(byte[] data);

    public abstract boolean isConnected();

    public abstract void disconnect();

    public void setSink(StatusCodes value) {
        sink = value;
    }

    public void setServer(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public void setListener(DeviceListener listener) {
        this.listener = listener;
    }
}
