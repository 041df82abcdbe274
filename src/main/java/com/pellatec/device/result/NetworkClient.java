package com.pellatec.device.result;

import com.pellatec.device.net.DeviceListener;
import com.pellatec.device.net.TcpClient;

/**
 * A TCP client under the names the register protocol uses: open/close connect and disconnect
 * (host and port are the inherited fields), the status listener is the sink and the data listener
 * is reached through a DeviceListener.
 */
public class NetworkClient extends TcpClient {

    public void open() {
        connect();
    }

    public void close() {
        disconnect();
    }

    public void setStatusListener(StatusCodes listener) {
        setSink(listener);
    }

    public void setDataListener(final DataListener dataListener) {
        setListener(dataListener == null ? null : new DeviceListener() {
            @Override
            public void onData(int len, byte[] data) {
                dataListener.onData(len, data);
            }
        });
    }
}
