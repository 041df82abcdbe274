/*
 * Base for every device message: it frames a payload for sending and checks and unpacks received
 * frames. encode writes a marker, subtype, id, length, a head of two length-prefixed GB2312
 * strings and the body from buildBody, then a checksum byte; parse checks the frame through
 * readMessageId and passes the declared body to parseBody. Subclasses supply the id and the two
 * body methods.
 */
package com.belmetro.protocol.message;

import com.common.lib.io.ByteConverter;
import java.io.UnsupportedEncodingException;

/**
 * 与设备交互的数据消息类的基类
 * - 实现对 {@link Payload} 数据的读取/解析和重组等基本操作
 * - 实现对 {@link Message2} 的基本结构定义
 * @param <Data> 实现 Payload 接口的子类,
 */
public abstract class Message2<Data extends Payload> {
    /** 就绪标记 */
    private boolean ready = false;

    /**
     * Sent as the frame head by encode, GB2312 encoded, empty by default.
     */
    private String firstText = "";
    private String secondText = "";
    /**
     * Written as byte 3 by encode; parse copies byte 3 of a received frame, which readMessageId
     * only accepts as 0.
     */
    private int subtype = 0;
    private int msgId = 1;
    protected long timestamp = System.currentTimeMillis();
    /*底层载体*/
    private Data payload;

    public Message2(Data load, int id) {
        payload = load;
        msgId = id;
    }

    public Message2(Data load, int id, String first, String second) {
        payload = load;
        msgId = id;
        firstText = first;
        secondText = second;
    }

    public void setFirstText(String firstText) {
        this.firstText = firstText;
    }

    public void setSecondText(String secondText) {
        this.secondText = secondText;
    }

    public Data getPayload() { return payload; }

    public int getMsgId() { return msgId; }

    /**
     * body 数据序列化
     */
    protected abstract byte[] buildBody();
    /**
    *  body 数据反序列化
    */
    protected abstract boolean parseBody(byte[] bodyValue);

    public byte[] encode() {
        byte[] msg = null;
        try {
            byte[] bytes1 = firstText.getBytes("GB2312");
            byte[] bytes2 = secondText.getBytes("GB2312");

            byte[] length1 = ByteConverter.intToBytes(bytes1.length, false);
            byte[] length2 = ByteConverter.intToBytes(bytes2.length, false);

            // Head is [len 4][first][len 4][second]; an empty string still costs its 4-byte
            // prefix.
            byte[] head = new byte[bytes1.length + bytes2.length + 8];
            System.arraycopy(length1, 0, head, 0, 4);
            System.arraycopy(bytes1, 0, head, 4, bytes1.length);

            System.arraycopy(length2, 0, head, bytes1.length + 4, 4);
            System.arraycopy(bytes2, 0, head, bytes1.length + 8, bytes2.length);

            byte[] body = buildBody();
            if(body != null)
            {
                // Nine bytes precede the head: three '$', subtype, id and a 4-byte length counting
                // head plus body. With first text "A", an empty second text and an empty body, the
                // head is 9 bytes and the frame 18, plus the checksum.
                msg = new byte[9 + head.length + body.length];
                System.arraycopy("$$$".getBytes(), 0, msg, 0, 3);
                msg[3] = (byte) subtype;
                msg[4] = (byte) (getMsgId() & 0x000000ff);
                byte[] bodyLength = ByteConverter.intToBytes(head.length + body.length, false);
                System.arraycopy(bodyLength, 0, msg, 5, 4);
                System.arraycopy(head, 0, msg, 9, head.length);
                System.arraycopy(body, 0, msg, head.length + 9, body.length);
                // The last byte is the XOR of all earlier bytes XORed with '$', so XOR over the
                // whole frame gives '$', which readMessageId tests.
                byte cs = (byte) (checksum(msg) ^ '$');
                byte[] result = new byte[msg.length + 1];
                System.arraycopy(msg, 0, result, 0, msg.length);
                result[result.length - 1] = cs;
                msg = result;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Null when buildBody gives null or GB2312 is unavailable.
        return msg;
    }

    public boolean parse(byte[] value) {
        boolean result = false;
        if (readMessageId(value) == getMsgId() && value.length >= 9) {
            this.subtype = value[3];
            int messageBodyLength = ByteConverter.bytesToInt(value, 5, false);
            // The declared length must fit after the 9-byte prefix; bytes past it, such as the
            // checksum, stay out of the body.
            if (messageBodyLength < 0 || messageBodyLength > value.length - 9) {
                return false;
            }
            byte[] messageBody = new byte[messageBodyLength];
            System.arraycopy(value, 9, messageBody, 0, messageBodyLength);
            result = parseBody(messageBody);
        }
        return result;
    }

    public static byte checksum(byte[] message) {
        byte checksum = 0;
        for (byte element : message) {
            checksum = ((byte) (checksum ^ element));
        }
        return checksum;
    }

    /**
     * Returns -1 for a frame shorter than 5 bytes or without '$$$', -2 for a nonzero byte 3, -3
     * for a bad checksum, else the id byte as a signed value.
     */
    public static int readMessageId(byte[] value) {
        if (value.length < 5 || value[0] != '$' || value[1] != '$' || value[2] != '$') {
            return (byte) -1;
        }
        if (value[3] != 0x00) {
            return (byte) -2;
        }

        byte checksum = 0;
        for (byte element : value) {
            checksum = ((byte) (checksum ^ element));
        }

        if ((byte) (checksum ^ '$') != 0) {
            return (byte) -3;
        }

        return value[4];
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }


}
