/*
 * Pairing message with id 7: buildBody sends the payload's two strings, each as a 4-byte length
 * and GB2312 bytes, and parseBody reads the reply's first byte into the success flag.
 */
package com.belmetro.protocol.message;

import com.common.lib.io.ByteConverter;
import com.common.lib.io.FileLogger;

/**
 *
 * 查找配对数据消息 (Pair)
 * <br>- 用于设备配对过程中通知手机配对设备当前状态, 在控制器和校准器之间传递
 */
public class PairDataMessage extends Message2<PairData> {
    public PairDataMessage() {
        super(new PairData(), 7);
    }

    @Override
    protected byte[] buildBody() {
        byte[] body = null;
        try {
            // Any failure here, including a null string, is logged and gives null, so encode
            // returns null.
            byte[] bytes1 = getPayload().getFirst().getBytes("GB2312");
            byte[] bytes2 = getPayload().getSecond().getBytes("GB2312");

            byte[] length1 = ByteConverter.intToBytes(bytes1.length, false);
            byte[] length2 = ByteConverter.intToBytes(bytes2.length, false);

            // For strings of 2 and 3 encoded bytes the body is 2 + 3 + 8 = 13 bytes: prefix,
            // first, prefix, second.
            body = new byte[bytes1.length + bytes2.length + 8];
            System.arraycopy(length1, 0, body, 0, 4);
            System.arraycopy(bytes1, 0, body, 4, bytes1.length);

            System.arraycopy(length2, 0, body, bytes1.length + 4, 4);
            System.arraycopy(bytes2, 0, body, bytes1.length + 8, bytes2.length);
        }
        catch (Exception e) {
            FileLogger.logThrowable(e);
            body = null;
        }
        return body;
    }

    @Override
    protected boolean parseBody(byte[] bodyValue) {
        try {
            // Only a first byte of 1 counts as success; an empty body throws, is logged and gives
            // false.
            getPayload().setSuccess(bodyValue[0] == 1);
            return true;
        }
        catch (Exception e) {
            FileLogger.logThrowable(e);
        }
        return false;
    }
}
