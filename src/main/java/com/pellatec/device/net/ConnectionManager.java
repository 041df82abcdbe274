/*
 * Lazily created singleton that asks the Android ConnectivityManager for a cellular network with
 * internet capability and lends it to connections. A three-state machine guards it: requestNetwork
 * moves idle to requesting and starts timeoutTask, the network callback moves requesting to
 * connected, timeoutTask falls back to idle after 3 seconds without a network, and releaseNetwork
 * returns a connected manager to idle. getNetwork yields a network only while connected.
 */
package com.pellatec.device.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;

import com.pellatec.base.StringResources;

public class ConnectionManager {

    /**
     * Set in the constructor: idle is 0, requesting 1, connected 2.
     */
    private final int STATE_REQUESTING;
    private final int STATE_IDLE;
    private final int STATE_CONNECTED;
    private static ConnectionManager instance = null;
    private ConnectivityManager connectivityManager;
    private ConnectivityManager.NetworkCallback networkCallback;
    private Context context;
    /**
     * Volatile because the callback and timeoutTask write these fields while other threads, such
     * as Connection.connectWaitTask, poll getNetwork.
     */
    private volatile Network network = null;

    private volatile int state;


    private ConnectionManager() {
        STATE_REQUESTING = 1;
        STATE_IDLE = 0;
        STATE_CONNECTED = 2;
        state = STATE_IDLE;
    }

    /**
     * Not synchronized. The first call takes the application context from StringResources, and
     * requestNetwork later calls getSystemService on it.
     */
    public static ConnectionManager getInstance() {
        if (instance == null) {
            instance = new ConnectionManager();
            instance.context = StringResources.applicationContext;
        }
        return instance;
    }

    public Network getNetwork() {
        // Returns null while idle or requesting, even if the network field still holds a value.
        return state == STATE_CONNECTED ? network : null;
    }

    public void requestNetwork() {
        // Only an idle manager on API 21 or later starts a request; while requesting or connected
        // the call does nothing.
        if (state == STATE_IDLE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
            // The state becomes requesting before timeoutTask starts, so the task waits the full 3
            // seconds unless the callback marks it connected first.
            state = STATE_REQUESTING;
            new Thread(timeoutTask).start();

            // The callback is built once and reused for every request; releaseNetwork and
            // timeoutTask unregister this same object.
            if (networkCallback == null) {
                networkCallback = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network _network) {
                        synchronized (ConnectionManager.this) {
                            // A network that arrives after timeoutTask has reset the state to idle
                            // is ignored, because both run under the manager's lock.
                            if (state != STATE_IDLE) {
                                network = _network;
                                state = STATE_CONNECTED;
                            }
                        }
                    }
                };
            }
            if (connectivityManager == null) {
                connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            }

            connectivityManager.requestNetwork(builder.build(), networkCallback);
        }
    }

    /** The network could not be bound: drop it, so the next attempt requests a new one. */
    public void onBindNetworkFailed() {
        releaseNetwork();
    }

    public void releaseNetwork() {
        synchronized (this) {
            // Only a connected manager goes idle and unregisters the callback; in any other state
            // only the network reference is cleared.
            if (state == STATE_CONNECTED) {
                state = STATE_IDLE;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                        && connectivityManager != null && networkCallback != null) {
                    connectivityManager.unregisterNetworkCallback(networkCallback);
                }
            }
            network = null;
        }
    }

    // Gives up the request if no network becomes available within 3 seconds
    Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {

            long start = System.currentTimeMillis();
            // Polls every 200 ms and leaves early once onAvailable has set the connected state.
            while (System.currentTimeMillis() - start < 3000 && state != STATE_CONNECTED) {
                try {
                    Thread.sleep(200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            synchronized (ConnectionManager.this) {
                // Back to idle so the next requestNetwork call can start a fresh request.
                if (state != STATE_CONNECTED) {
                    state = STATE_IDLE;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (connectivityManager != null && networkCallback != null) {
                            connectivityManager.unregisterNetworkCallback(networkCallback);
                        }
                    }
                }
            }

        }
    };


}
