/*
 * Base type for the Bluetooth, GPS and serial transports. Each subclass implements the five
 * abstract operations, while this class holds the state and data listeners they call back into and
 * adds text sending. writeText encodes the message as GB2312 and lets parseHex turn spaced hex
 * text into raw bytes before passing the result to write.
 */
package com.pellatec.device.result;

import com.pellatec.device.command.ConnectionType;

import java.io.UnsupportedEncodingException;

public abstract class Transport {
    public abstract ConnectionType getType();

    public abstract boolean write(int len, byte[] buffer);

    public abstract boolean configure(String strConfig);

    public abstract void connect();

    public abstract void disconnect();

    /**
     * Set only through the two setters; the subclasses read them from connect, callback and reader
     * threads.
     */
    protected StatusCodes stateListener = null;
    protected DataListener dataListener = null;

    public void setStateListener(StatusCodes receiver){
        this.stateListener = receiver;
    }

    public void setDataListener(DataListener dataListener) {
        this.dataListener = dataListener;
    }

    public Transport self(){
        return this;
    }

    public boolean writeText(final String message) {
        byte[] writeBuffer = null;
        try {
            writeBuffer = parseHex(message.getBytes("GB2312"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // An encoding failure or a null from parseHex returns false without calling write.
        if(writeBuffer == null){
            return false;
        }
        return write(writeBuffer.length, writeBuffer);
    }

    /**
     * 形如 "AA BB CC DD" 的十六进制文本转换为字节，其他数据原样返回
     */
    public byte[] parseHex(final byte[] data) {
        byte[] ret = null;

        if (data == null) {
            return null;
        }

        int count = data.length;

        // Input shorter than 10 bytes, or without spaces at offsets 2, 5 and 8, is returned
        // unchanged, so "AA BB CC DD" is parsed but "hello world" is sent as typed.
        if (count < 10) {
            return data;
        }

        if (data[2] != 0x20 || data[5] != 0x20 || data[8] != 0x20){
            return data;
        }

        // Strips trailing line feeds, carriage returns and spaces; if fewer than 8 bytes remain,
        // the whole message is rejected with null.
        while (true){
            if(count < 8){
                return null;
            }

            if(data[count-1] == 0x0A){
                count--;
                continue;
            }

            if(data[count-1] == 0x0D){
                count--;
                continue;
            }

            if(data[count-1] == 0x20){
                count--;
                continue;
            }

            break;
        }

        String txt = new String(data, 0, count);
        String[] ss = txt.split(" ");

        count = ss.length;
        ret = new byte[count];

        // Every token must be exactly two hex digits, e.g. "AA BB CC DD\r\n" gives {0xAA, 0xBB,
        // 0xCC, 0xDD}; a token such as "A" or "GG", or the empty token left by a double space,
        // makes the result null.
        for(int i = 0; i < count; i++){
            if(ss[i].length() != 2){
                return null;
            }

            try {
                int n = Integer.parseInt(ss[i], 16);
                ret[i] = (byte)n;
            } catch (Exception ex) {
                return null;
            }
        }

        return ret;
    }
}
