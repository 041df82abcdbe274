/*
 * Receives a debug string, id 3, as a 4-byte length and GB2312 bytes into StringData; it sends an
 * empty body.
 */
package com.belmetro.protocol.message;

import com.common.lib.io.ByteConverter;
import com.common.lib.io.FileLogger;

/**
 * 字符串数据消息 (String)
 * <br>- 一般用于调试信息等字符串数据的传输,以作为控制器主体数据发送给设备
 *  - 接收处理 {@link StringData } 数据, 即设备发往控制器的 Body 数据帧
 */
public class StringMessage extends Message2<StringData> {

    public StringMessage() {
        super(new StringData(), 3);
    }

    @Override
    protected byte[] buildBody() {
        byte[] body = null;
        try {
            body = new byte[0];
        }
        catch (Exception ignored) {
        }
        return body;
    }

    @Override
    protected boolean parseBody(byte[] bodyValue) {
        try {
            // Clearing first means a failed parse leaves an empty text, not the previous one.
            getPayload().clear();
            int iLength = ByteConverter.bytesToInt(bodyValue, 0, false);
            // The length must fit in the bytes after its prefix, so a 6-byte body allows at most
            // 2; a negative or larger length throws and gives false.
            if (iLength < 0 || iLength > bodyValue.length - 4) {
                throw new IndexOutOfBoundsException("length " + iLength);
            }
            byte[] strValue = new byte[iLength];
            if (iLength > 0){
                System.arraycopy(bodyValue, 4, strValue, 0, iLength);
            }
            String msg = new String(strValue, "GB2312");
            getPayload().setText(msg);
            return true;
        }
        catch (Exception e) {
            FileLogger.logThrowable(e);
        }
        return false;
    }
}
