/*
 * Singleton client that receives correction data from a caster and forwards it to a Transport.
 * connect or connectWithAuth chooses a UDP client for the ZHD and HUACE modes and TCP otherwise,
 * then attaches a listener; connectMountPoint or connectSourceTable opens the link on a new
 * thread. On success the mode's login packet or NTRIP request is sent, and replies go to a
 * per-mode handler that detects login, starts the one-second heartbeatTask and passes payload to
 * dispatchData. dispatchData frames, buffers or passes the bytes through according to the
 * configured RTK type.
 */
package com.pellatec.device.net;

import android.os.Handler;
import android.util.Base64;

import com.pellatec.base.ByteBufferStream;
import com.pellatec.base.Crc32;
import com.pellatec.base.GeoMath;
import com.pellatec.base.StringResources;
import com.pellatec.device.command.DeviceConnectManager;
import com.pellatec.device.command.ReceiverState;
import com.pellatec.device.event.DeviceEventPoster;
import com.pellatec.device.result.Transport;
import com.pellatec.surpad.config.NtripConfig;
import com.pellatec.project.CoordConverter;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.GpsConfig;
import com.pellatec.tools.ByteTransformer;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

public class CorsConnector {

    static CorsConnector instance = null;


    /**
     * Replaced by each connect or connectWithAuth call; it stays null until the first such call,
     * and the public methods check for that.
     */
    Connection connection = null;
    /**
     * Derived from the receiver serial number when a ZHD or HUACE login packet is built;
     * buildZhdPacket reuses the ZHD value.
     */
    private int loginCode = 0;
    /**
     * True while fetching the caster's mount-point list instead of a stream. It changes the
     * request path, the handling of data, the idle timeout and the events posted.
     */
    private boolean sourceTableMode = false;
    /**
     * Set once the first reply after connectMountPoint has been classified; until then NTRIP
     * replies are scanned for status lines and HUACE control replies count as login.
     */
    private boolean loginDone = false;
    private boolean reconnectEnabled = true;
    /**
     * Reset to 2 on login success. A failed connect raises it by 2 while it is below 10 (2, 4, 6,
     * 8, 10; from 5 it goes 7, 9, 11). An NTRIP 401 sets it to 10, and a missing mount point sets
     * it to 5.
     */
    private int retryCount = 2;
    /** Phone-side corrections are wanted: the periodic task starts the connector while pending. */
    private boolean enabled = false;


    private CorsConnectMode connectMode = CorsConnectMode.CORS_CONNECT_MODE_NTRIP;
    private String host = "";
    private int port = 0;
    private String username = "";
    private String password = "";
    private String mountPoint = "";


    /**
     * Ticks of heartbeatTask since data last arrived; the data handlers and each idle disconnect
     * reset it to 0.
     */
    private int idleSeconds = 0;
    protected ByteBufferStream dataBuffer = new ByteBufferStream();
    /**
     * True when no bufferPumpTask thread is running. dispatchData and the pump's final check read
     * and write it under the instance lock.
     */
    boolean sendThreadIdle = true;

    private Transport dataListener = null;

    /**
     * Heartbeat text resent in the default modes; while it is empty, no heartbeat is sent in any
     * mode.
     */
    private String command = "";
    /**
     * Login sets it to 10, so the first heartbeat goes out on the second tick, about a second
     * after login, and after that one goes out every 11 ticks.
     */
    private int heartbeatCounter = 0;

    /**
     * new Handler() binds to the looper of the thread that first calls getInstance, so
     * heartbeatTask runs on that thread, which needs a Looper.
     */
    Handler handler = new Handler();
    Runnable heartbeatTask = new Runnable() {
        @Override
        public void run() {

            // No heartbeat is sent while fetching the source table.
            if (!sourceTableMode) {
                if (command.length() > 0 && heartbeatCounter > 10) {
                    heartbeatCounter = 0;
                    // ZHD sends its own keep-alive packet followed by the HUACE heartbeat bytes,
                    // HUACE sends only those bytes, and NTRIP and TCP resend the command text.
                    switch (connectMode) {
                        case CORS_CONNECT_MODE_ZHD: {
                            connection.send(buildZhdPacket());
                            connection.send(buildHuaceHeartbeat());
                        }
                        break;
                        case CORS_CONNECT_MODE_HUACE: {
                            connection.send(buildHuaceHeartbeat());
                        }
                        break;
                        default: {
                            connection.send(command);
                        }
                        break;
                    }
                }
            }

            ++heartbeatCounter;
            ++idleSeconds;
            // A source-table fetch is closed after 5 ticks without data, a stream after 31.
            if (sourceTableMode && idleSeconds > 4) {
                idleSeconds = 0;
                connection.disconnect();
            } else if (idleSeconds > 30) {
                idleSeconds = 0;
                connection.disconnect();
            }


            // Reschedules itself every second until a disconnect or server-disconnect event
            // removes it with removeCallbacks.
            handler.postDelayed(heartbeatTask, 1000);
        }
    };

    // Drains the buffered data in chunks of at most 128 bytes, skipping line breaks
    Runnable bufferPumpTask = new Runnable() {
        @Override
        public void run() {
            int len;
            while (dataBuffer.available() > 0) {
                byte peekByte = dataBuffer.peekByte(0);
                // Only a CR or LF at the front of the buffer is skipped; line breaks inside a
                // chunk are sent unchanged.
                if (peekByte == 13 || peekByte == 10) {
                    dataBuffer.skip(1);
                    continue;
                }

                len = dataBuffer.available();
                if (len >= 128) {
                    len = 128;
                }

                byte[] data = new byte[len];
                // If nothing could be read, the pump stops and marks itself idle, and the next
                // dispatchData call starts a new one.
                if (dataBuffer.readBytes(data, len) <= 0) {
                    sendThreadIdle = true;
                    return;
                }
                // Each chunk gains a 6-byte header and a 3-byte trailer, so a 128-byte chunk
                // becomes 137 bytes.
                data = encodeTextFrame(len, data);

                if (dataListener != null) {
                    dataListener.write(data.length, data);
                }

            }
            // Checked under the lock dispatchData writes under: data that arrived after the loop
            // ended gets a fresh pump thread, otherwise the pump marks itself idle so the next
            // write starts one.
            synchronized (CorsConnector.this) {
                if (dataBuffer.available() > 0) {
                    new Thread(bufferPumpTask).start();
                    return;
                }
                sendThreadIdle = true;
            }
        }
    };


    /**
     * Not synchronized. Here setupCallbacks finds no connection yet, so nothing connects until
     * connect or connectWithAuth has created one.
     */
    public static CorsConnector getInstance() {
        if (instance == null) {
            instance = new CorsConnector();
            instance.setupCallbacks();
        }
        return instance;
    }

    /**
     * Creates and wires a new client but does not open it. The address is only stored here and is
     * handed to the client by connectMountPoint or connectSourceTable.
     */
    public void connect(CorsConnectMode mode, String host, int port) {
        switch (mode) {
            // ZHD falls through to the HUACE case, so both use UdpClient.
            case CORS_CONNECT_MODE_ZHD:

            case CORS_CONNECT_MODE_HUACE: {
                instance.connection = new UdpClient();
            }
            break;
            default: {
                instance.connection = new TcpClient();
            }
            break;
        }
        instance.setupCallbacks();

        this.connectMode = mode;
        this.host = host;
        this.port = port;
    }

    /**
     * Like connect, but it also stores the account and mount point that the login packets and the
     * NTRIP request are built from.
     */
    public void connectWithAuth(CorsConnectMode mode, String host, int port, String username, String pwd, String mount) {
        switch (mode) {
            case CORS_CONNECT_MODE_ZHD:

            case CORS_CONNECT_MODE_HUACE: {
                instance.connection = new UdpClient();
            }
            break;
            default: {
                instance.connection = new TcpClient();
            }
            break;
        }
        instance.setupCallbacks();
        this.connectMode = mode;
        this.host = host;
        this.port = port;
        this.username = username;
        this.password = pwd;
        this.mountPoint = mount;
    }

    public void setDataListener(Transport listen) {
        dataListener = listen;
    }


    private void setupCallbacks() {

        if (connection != null) {
            connection.setListener(new DeviceListener() {

                @Override
                public void onData(int len, byte[] data) {
                    // Routing uses connectMode as it is when the data arrives.
                    switch (connectMode) {
                        case CORS_CONNECT_MODE_ZHD:
                            handleZhdData(len, data);
                            break;
                        case CORS_CONNECT_MODE_HUACE:
                            handleHuaceData(len, data);
                            break;
                        default:
                            handleNtripData(len, data);
                            break;
                    }
                }

                @Override
                public void onStateChanged(DeviceEvent val) {
                    switch (val) {
                        case NETWORK_STATE_CONNECT_FAILLD: {
                            if (retryCount < 10) {
                                retryCount += 2;
                            }
                            // A source-table fetch reports failure as a false flag; a stream
                            // connection posts a message instead.
                            if (sourceTableMode) {
                                DeviceEventPoster.postFlag(false);
                            } else {
                                DeviceEventPoster.postMessage(StringResources.getString(R.string.toast_connect_failed));
                            }
                        }
                        break;
                        // Each mode sends its login on connect. Plain TCP has no login, so its
                        // heartbeat starts and login counts as done at once.
                        case NETWORK_STATE_CONNECT_SUCCEED: {
                            switch (connectMode) {
                                case CORS_CONNECT_MODE_ZHD: {
                                    connection.send(buildZhdLoginPacket());
                                }
                                break;
                                case CORS_CONNECT_MODE_HUACE: {
                                    connection.send(buildHuaceLoginPacket());
                                }
                                break;
                                case CORS_CONNECT_MODE_NTRIP: {
                                    connection.send(buildNtripRequest());
                                }
                                break;
                                case CORS_CONNECT_MODE_TCP: {
                                    retryCount = 2;
                                    handler.post(heartbeatTask);
                                    heartbeatCounter = 10;
                                    loginDone = true;
                                }
                                break;
                                default:
                                    break;
                            }
                        }
                        break;
                        case NETWORK_STATE_DISCONNECT_SUCCEED: {
                            handler.removeCallbacks(heartbeatTask);
                            if (!sourceTableMode) {
                                DeviceEventPoster.postMessage(StringResources.getString(R.string.command_function_set_disconnect_network));
                            }
                        }
                        break;
                        case NETWORK_STATE_SERVER_DISCONNECT: {
                            handler.removeCallbacks(heartbeatTask);
                            // In source-table mode the server closing the link is the normal end
                            // of the list; the flag tells whether any mount points were parsed.
                            if (sourceTableMode && SourceTable.getInstance().size() != 0) {
                                DeviceEventPoster.postFlag(true);
                            } else if (sourceTableMode) {
                                DeviceEventPoster.postFlag(false);
                            } else {
                                DeviceEventPoster.postMessage(StringResources.getString(R.string.command_function_set_disconnect_network));
                            }


                            if (GpsConfig.getInstance().getRtkType().isBuffered()) {
                                DeviceConnectManager.getInstance().sendBytePattern();
                            }
                        }
                        break;
                        default:
                            break;
                    }
                }

            });
        }

    }

    private void handleNtripData(int len, byte[] data) {
        // Any arriving data resets the idle counter. In source-table mode the bytes are parsed as
        // text lines and not forwarded.
        idleSeconds = 0;
        String reply;
        if (sourceTableMode) {

            reply = new String(data, 0, len);
            SourceTable.getInstance().parseLines(reply);

        } else {

            // Only the first reply after connectMountPoint is classified, and every recognised
            // branch sets loginDone. That reply's bytes, status line included, still go to
            // processRtcm and dispatchData below.
            if (!loginDone) {
                reply = new String(data, 0, len);
                // Standard NTRIP caster replies: ICY 200 OK accepts the mount point, 401 rejects
                // the credentials, and a source table means the requested mount point was not
                // found.
                if (reply.indexOf("ICY 200 OK") >= 0) {

                    retryCount = 2;
                    handler.post(heartbeatTask);
                    heartbeatCounter = 10;
                    loginDone = true;

                    reply = StringResources.getString(R.string.string_login_succeed);
                    DeviceEventPoster.postMessage(reply);
                } else if (reply.indexOf("401 Unauthorized") >= 0) {

                    retryCount = 10;
                    loginDone = true;

                    reply = StringResources.getString(R.string.string_login_failed);
                    DeviceEventPoster.postMessage(reply);
                } else if (reply.indexOf("SOURCETABLE 200 OK") >= 0) {

                    retryCount = 5;
                    loginDone = true;

                    reply = StringResources.getString(R.string.toast_mount_point_not_exist);
                    DeviceEventPoster.postMessage(reply);
                } else {
                    try {
                        // Any other reply is posted as text decoded as GBK from the whole array
                        // rather than only len bytes. If that charset is unsupported, loginDone
                        // stays false.
                        reply = new String(data, "GBK");
                        DeviceEventPoster.postMessage(reply);

                        loginDone = true;
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }


            CoordConverter.getInstance().processRtcm(data, len);

            dispatchData(len, data);
        }
    }

    private void handleZhdData(int len, byte[] data) {
        // Packets of 4 bytes or fewer are ignored. The third byte selects the kind: 'L' is the
        // login reply and 'M' carries data.
        if (len > 4) {

            if (data[0] == '$' && data[2] == 'L') {

                // The server replies with the data port in the last two bytes
                port = (data[len - 2] & 0xFF) << 8;
                // Big-endian: closing bytes 0x13 0x88 give 0x1388 = 5000.
                port += data[len - 1] & 0xFF;
                retryCount = 2;
                handler.post(heartbeatTask);
                heartbeatCounter = 10;
                loginDone = true;

                // The new port is stored both on the connection and in port, which buildZhdPacket
                // sends back in every keep-alive.
                connection.setServer(host, port);
                String reply = StringResources.getString(R.string.string_login_succeed);
                DeviceEventPoster.postMessage(reply);
            } else if (data[0] == '$' && data[2] == 'M') {
                idleSeconds = 0;

                if (len >= 16) {
                    // Byte 11 holds the payload length plus 2, read unsigned, and the payload
                    // starts at byte 16. For example, len 40 with byte 11 = 26 copies 24 bytes
                    // from offset 16; a length that would run past the packet is dropped.
                    int dataLen = data[11];
                    if (dataLen < 0) {
                        dataLen = data[11] & 0xFF;
                    }
                    dataLen -= 2;
                    if (dataLen >= 0 && dataLen <= len - 16) {
                        byte[] actualBuffer = new byte[dataLen];
                        System.arraycopy(data, 16, actualBuffer, 0, dataLen);
                        dispatchData(dataLen, actualBuffer);
                    }
                }

            }

        }
    }

    private void handleHuaceData(int len, byte[] data) {
        // A packet that starts with '$' and ends in LF is a control reply, and the first one after
        // connecting counts as login. Other packets longer than 8 bytes are forwarded whole, and
        // shorter ones are dropped.
        if (data[0] == '$' && data[len - 1] == 0x0A) {

            if (!loginDone) {

                retryCount = 2;
                handler.post(heartbeatTask);
                heartbeatCounter = 10;
                loginDone = true;

                String reply = StringResources.getString(R.string.string_login_succeed);
                DeviceEventPoster.postMessage(reply);
            }

        } else if (len > 8) {
            idleSeconds = 0;
            dispatchData(len, data);
        }
    }

    /**
     * Framed RTK types get an encodeFrame wrapper, buffered types go through dataBuffer and
     * bufferPumpTask, and other types are written unchanged. postCode(len) runs even without a
     * listener.
     */
    private void dispatchData(int len, byte[] data) {

        if (dataListener != null) {
            if (GpsConfig.getInstance().getRtkType().isFramed()) {

                data = encodeFrame(len, data);

                dataListener.write(data.length, data);

            } else if (GpsConfig.getInstance().getRtkType().isBuffered()) {

                // The write and the idle check share the lock with the pump's final check, so
                // either the running pump sees the new data or a new pump is started.
                synchronized (this) {
                    dataBuffer.write(data, len);

                    if (sendThreadIdle) {
                        sendThreadIdle = false;
                        new Thread(bufferPumpTask).start();
                    }
                }

            } else {
                dataListener.write(len, data);
            }

        }
        DeviceEventPoster.postCode(len);
    }

    private byte[] encodeFrame(int size, byte[] buffer) {
        // Output is an 8-byte header, the payload and 4 bytes from GeoMath.toBytes of the
        // Crc32.updateCrc32 value, so 100 payload bytes become 112. Bytes 6 and 7 take the first
        // two bytes of GeoMath.toBytes(size).
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] head = new byte[size + 12];
        head[0] = (byte) 0xCC;
        head[1] = (byte) 0x33;
        head[2] = (byte) 0x00;
        head[3] = (byte) 0x00;
        head[4] = (byte) 0x01;
        head[5] = (byte) 0x00;
        byte[] temp = GeoMath.toBytes(size);
        head[6] = temp[0];
        head[7] = temp[1];
        bo.write(head, 0, 8);
        bo.write(buffer, 0, size);

        temp = GeoMath.toBytes(Crc32.updateCrc32(size, buffer));
        bo.write(temp, 0, 4);

        return bo.toByteArray();
    }

    private byte[] encodeTextFrame(int size, byte[] buffer) {
        // Output is two 0x3E bytes, three hex digits of size + 3, the letter 'c', the payload, two
        // hex digits of a checksum and LF. For example, 128 bytes give 131 = 0x083, written as
        // '0', '8', '3'.
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] head = new byte[size + 10];
        head[0] = (byte) 0x3E;
        head[1] = (byte) 0x3E;
        int len = size + 3;
        head[2] = (byte) String.format(Locale.CHINESE, "%X", (len & 0xF00) >> 8).charAt(0);
        head[3] = (byte) String.format(Locale.CHINESE, "%X", (len & 0x0F0) >> 4).charAt(0);
        head[4] = (byte) String.format(Locale.CHINESE, "%X", len & 0xF).charAt(0);
        head[5] = (byte) 'c';
        bo.write(head, 0, 6);
        bo.write(buffer, 0, size);

        ByteTransformer transformer = new ByteTransformer();
        byte[] buf = bo.toByteArray();
        // len + 3 equals size + 6, so the checksum covers the whole header and the payload.
        byte checksum = transformer.checksum(buf, len + 3);
        byte[] temp = new byte[3];
        temp[0] = (byte) String.format(Locale.CHINESE, "%X", (checksum & 0xF0) >> 4).charAt(0);
        temp[1] = (byte) String.format(Locale.CHINESE, "%X", checksum & 0x0F).charAt(0);
        temp[2] = (byte) 0x0A;

        bo.write(temp, 0, 3);
        return bo.toByteArray();
    }

    public void setCommand(String cmd) {
        command = cmd;
    }

    public void setReconnectEnabled(boolean enabled) {
        reconnectEnabled = enabled;
    }

    public boolean isReconnectEnabled() {
        return reconnectEnabled;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String buildNtripRequest() {
        // HTTP/1.0 request with Basic authentication of username:password, Base64-encoded on one
        // line.
        String userpwd = username + ":" + password;
        String auth = Base64.encodeToString(userpwd.getBytes(), Base64.NO_WRAP);

        // The root path asks for the source table; /mountPoint asks for the stream.
        String data = sourceTableMode ? "GET / HTTP/1.0\r\n" : "GET /" + mountPoint + " HTTP/1.0\r\n";
        data += "User-Agent: NTRIP GNSSInternetRadio/1.4.11\r\n";
        data += "Accept: */*\r\n";
        data += "Connection: close\r\n";
        data += "Authorization: Basic ";
        data += auth;
        data += "\r\n\r\n";

        return data;
    }

    public byte[] buildZhdLoginPacket() {
        // 17 bytes: '$', 'G', 'L', 0, a 3-byte login code, the username as a 2-byte number from
        // all but its last three characters, one byte from those last three, one password byte,
        // 0x03, an XOR of bytes 0 to 11, and four zero bytes.
        byte[] data = new byte[17];
        data[0] = '$';
        data[1] = 'G';
        data[2] = 'L';
        data[3] = 0x00;
        String sn = ReceiverState.getInstance().satelliteInfo.serialNumber;

        // The serial needs at least 7 characters and the username at least 3, or substring throws.
        // A converted value of 1234 becomes 10001234 = 0x989B52, sent as 0x98, 0x9B, 0x52.
        loginCode = GeoMath.toInt(sn.substring(sn.length() - 7));
        loginCode += 10000000;

        data[4] = (byte) ((loginCode & 0xFF0000) >> 16);
        data[5] = (byte) ((loginCode & 0xFF00) >> 8);
        data[6] = (byte) (loginCode & 0xFF);
        int temp = GeoMath.toInt(username.substring(0, username.length() - 3));
        data[7] = (byte) ((temp & 0xFF00) >> 8);
        data[8] = (byte) (temp & 0xFF);
        temp = GeoMath.toInt(username.substring(username.length() - 3, username.length()));
        data[9] = (byte) (temp & 0xFF);
        temp = GeoMath.toInt(password);
        data[10] = (byte) (temp & 0xFF);
        data[11] = 0x03;
        data[12] = xorChecksum(data, 12);
        data[13] = 0x00;
        data[14] = 0x00;
        data[15] = 0x00;
        data[16] = 0x00;

        return data;
    }

    /**
     * Fills a fixed 65-byte template: the decimal digits of the login code go in from byte 5, the
     * mount point from byte 46, and byte 62 is overwritten with the XOR of bytes 0 to 61.
     */
    public byte[] buildHuaceLoginPacket() {

        byte[] data = new byte[]{'$', 0x03, (byte) 0xFC, '9',

                0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00,
                0x00,

                'P', 'a', 's', 's', 'W', 'o', 'r', 'd', 'P', 'a', 's', 's', 'W', 'o', 'r', 'd',
                '\n', '\n', '\n', '\n',

                0x00, 0x00,

                0x04, 0x02, 0x52,

                0x00, 0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                (byte) 0xBF,

                '\r', '\n'
        };

        String sn = ReceiverState.getInstance().satelliteInfo.serialNumber;
        loginCode = GeoMath.toInt(sn.substring(sn.length() - 6));
        // Values 1 to 999999 come back unchanged after the modulo, so a serial ending in 001234 is
        // sent as the text "1234". Only 0 keeps 1000000, which is seven digits.
        loginCode += 1000000;
        if (loginCode > 1000000) {
            loginCode %= 1000000;
        }

        String asName = "" + loginCode;
        byte[] temp = asName.getBytes();

        System.arraycopy(temp, 0, data, 5, temp.length);

        asName = mountPoint;
        int len = mountPoint.length();
        // Longer mount points keep only their last six characters; for example, ABCDEFGH sends
        // CDEFGH.
        if (len > 6) {
            asName = mountPoint.substring(len - 6, len);
        }
        temp = asName.getBytes();

        System.arraycopy(temp, 0, data, 46, temp.length);

        data[62] = xorChecksum(data, 62);

        return data;
    }

    /**
     * Keep-alive for ZHD mode: the login layout with 'H' and 0x02, reusing loginCode from the last
     * login packet, then an XOR of the two port bytes and the port big-endian. For example, port
     * 5000 gives 0x9B, 0x13, 0x88.
     */
    public byte[] buildZhdPacket() {
        byte[] data = new byte[16];
        data[0] = '$';
        data[1] = 'G';
        data[2] = 'H';
        data[3] = 0x00;
        data[4] = (byte) ((loginCode & 0xFF0000) >> 16);
        data[5] = (byte) ((loginCode & 0xFF00) >> 8);
        data[6] = (byte) (loginCode & 0xFF);
        int temp = GeoMath.toInt(username.substring(0, username.length() - 3));
        data[7] = (byte) ((temp & 0xFF00) >> 8);
        data[8] = (byte) (temp & 0xFF);
        temp = GeoMath.toInt(username.substring(username.length() - 3, username.length()));
        data[9] = (byte) (temp & 0xFF);
        temp = GeoMath.toInt(password);
        data[10] = (byte) (temp & 0xFF);
        data[11] = 0x02;
        data[12] = xorChecksum(data, 12);
        byte[] portBytes = new byte[2];
        portBytes[0] = (byte) ((port & 0xFF00) >> 8);
        portBytes[1] = (byte) (port & 0xFF);
        data[13] = xorChecksum(portBytes, 2);
        data[14] = portBytes[0];
        data[15] = portBytes[1];

        return data;
    }

    public byte[] buildHuaceHeartbeat() {

        return new byte[]{'$', 0x07, (byte) 0xF8, '\b', 0x00, 'H', 'u', 'a', 'c', 'e', 'n', 'a', 'v', (byte) 0xF0, '\r', '\n'};
    }

    // XOR of the first count bytes
    private byte xorChecksum(byte[] buffer, int count) {
        // Bytes are sign-extended before the XOR, but the cast back keeps only the low 8 bits, so
        // the result equals a plain byte XOR.
        int chk = 0;
        for (int i = 0; i < count; ++i) {
            chk ^= buffer[i];
        }
        return (byte) chk;
    }

    public boolean isConnected() {
        return connection == null ? false : connection.isConnected();
    }

    public void disconnect() {
        if (connection != null) {
            connection.disconnect();
        }
    }

    public void connectSourceTable() {
        // Only for NTRIP mode. SourceTable is emptied before reconnecting, so the
        // server-disconnect check sees only the new list.
        if (connection != null && connectMode == CorsConnectMode.CORS_CONNECT_MODE_NTRIP) {

            if (connection.isConnected()) {
                connection.disconnect();
            }

            if (host.length() >= 0 && port > 0) {
                sourceTableMode = true;
                connection.setServer(host, port);
                SourceTable.getInstance().clear();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        connection.connect();
                    }
                }).start();
            }

        }
    }

    public void connectMountPoint() {
        // Used for every mode. Resetting loginDone makes the next reply count as the login answer,
        // and the connect runs off the calling thread.
        if (connection != null && mountPoint.length() != 0) {
            if (connection.isConnected()) {
                connection.disconnect();
            }

            if (host.length() >= 0 && port > 0) {
                sourceTableMode = false;
                connection.setServer(host, port);
                loginDone = false;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        connection.connect();
                    }
                }).start();
            }

        }
    }

    // The names the callers use for the calls above.

    public void setServer(CorsConnectMode mode, String host, int port) {
        connect(mode, host, port);
    }

    public void setServerWithAccount(CorsConnectMode mode, String host, int port, String username, String pwd, String mount) {
        connectWithAuth(mode, host, port, username, pwd, mount);
    }

    public void setParams(String host, int port, String mount, String username, String pwd, CorsConnectMode mode) {
        connectWithAuth(mode, host, port, username, pwd, mount);
    }

    /** Takes server, account, mount point and protocol from the stored NTRIP settings. */
    public void reloadConfig() {
        NtripConfig config = NtripConfig.getInstance();
        connectWithAuth(config.getConnectMode(), config.getHost(), config.getPort(), config.getUserName(),
            config.getPassword(), config.getMountPoint());
    }

    public void connect() {
        connectMountPoint();
    }

    public void requestSourceTable() {
        connectSourceTable();
    }

    /** The GGA sentence sent to the caster as heartbeat. */
    public void send(String gga) {
        setCommand(gga);
    }

    public void setSource(Transport transport) {
        setDataListener(transport);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Marks phone-side corrections as wanted or not; the caller connects or disconnects itself. */
    public void setActive(boolean active) {
        setEnabled(active);
    }

    public void start() {
        connectMountPoint();
    }

    public void stop() {
        disconnect();
    }

    public boolean isConnecting() {
        // Reads the connection's protected state field, which is visible here because both classes
        // share a package.
        return connection != null && connection.state == DeviceEvent.NETWORK_STATE_CONNECT_ING;
    }

    public boolean isRunning() {
        return isConnecting() || isConnected();
    }

    /** Enabled but not connected: waiting to be started. */
    public boolean isPending() {
        return enabled && !isRunning();
    }
}
