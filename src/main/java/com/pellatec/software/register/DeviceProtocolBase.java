/*
 * Base network client for replies made of text lines. registerCallbacks turns connection status
 * into EventBus events and turns raw received bytes into lines for the subclass's onLineReceived.
 * Bytes are kept in rxBuffer across callbacks, split into lines, checked against an optional
 * trailing checksum and decoded as GB2312 before delivery.
 */
package com.pellatec.software.register;

import com.pellatec.base.ByteBufferStream;
import com.pellatec.base.GeoMath;
import com.pellatec.base.SplitFields;
import com.pellatec.device.result.DataListener;
import com.pellatec.device.result.NetworkClient;
import com.pellatec.device.result.StatusCodes;

import java.io.UnsupportedEncodingException;

public abstract class DeviceProtocolBase extends NetworkClient {


    protected SplitFields lineBuffer = new SplitFields();  //接收1条数据

    protected ByteBufferStream rxBuffer = new ByteBufferStream(); //接收数据缓存

    protected String pendingCommandA = "";
    protected String pendingCommandB = "";
    protected String pendingCommandC = "";

    protected int lastError = -1;
    protected boolean connecting = false;


    /**
     * Each call installs new listener objects; RegisterClient calls it on creation and again on
     * every connect.
     */
    protected void registerCallbacks() {

        setStatusListener(new StatusCodes() {

            @Override
            public void onClosed() {

                RegisterEventPoster.postDisconnect(false);
            }

            @Override
            public void onConnected(boolean v) {

                RegisterEventPoster.postStatus(v);
            }
        });

        //读取stream 数据流
        setDataListener(new DataListener() {

            // Reused buffer that readLine fills with one line, up to its 2048 bytes.
            byte[] chunk = new byte[2048];

            @Override
            public void onDataReceived(int chunkLen, byte[] buf) {


                rxBuffer.write(buf, chunkLen);//缓存接收信息
                // Fewer than 6 buffered bytes wait for more data, even when they already form a
                // complete short line.
                while (rxBuffer.available() >= 6) { //最小一组通讯数据 6

                    // Leading CR or LF bytes left over from a previous line are dropped one at a
                    // time.
                    if (rxBuffer.peekByte(0) == '\r' || rxBuffer.peekByte(0) == '\n') {
                        rxBuffer.skip(1);
                    } else {
                        int len = rxBuffer.readLine(chunk);   //读取一组信息
                        // A non-positive length ends the loop for this call and leaves the bytes
                        // for the next callback; lines of 1 or 2 bytes are read but not delivered.
                        if (len > 0) {
                            if (len >= 3) {
                                // A '*' three bytes from the end marks a two-hex-digit checksum.
                                // For ABC*1F the checksum of the 3 bytes ABC is compared with
                                // 0x1F, and ABC is delivered.
                                if (chunk[len - 3] == '*') {
                                    byte cs = GeoMath.calcChecksum(chunk, 0, len - 3);

                                    String msg = "";

                                    try {
                                        msg = new String(chunk, len - 2, 2, "GB2312");
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                        msg = "00";
                                    }


                                    // Checksum text that is not valid hex is ignored, and the line
                                    // is accepted.
                                    try {
                                        byte b = (byte) (Integer.valueOf(msg, 16) & 0xFF);
                                        if (cs != b) { //数据错误
                                            // A mismatch drops the line and leaves the whole
                                            // callback, so later lines in the buffer wait for the
                                            // next data.
                                            return;
                                        }

                                    } catch (Exception ex) {
                                    }
                                    len = len - 3;

                                }
                                String p = "";
                                try {
                                    p = new String(chunk, 0, len, "GB2312");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                onLineReceived(p);
                            }
                        } else {
                            break;
                        }
                    }
                }

            }
        });

    }

    /**
     * Receives each decoded line without its line ending and without any checksum suffix.
     */
    protected abstract void onLineReceived(String line);

    /**
     * True only when the prefix starts the line; an empty prefix matches every line.
     */
    protected boolean matchesPrefix(String line, String prefix) {
        int idx = line.indexOf(prefix);
        return idx == 0;
    }

}
