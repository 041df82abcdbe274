/*
 * Text message with id 4 that sends and receives its payload's text as a 4-byte length followed by
 * GB2312 bytes.
 */
package com.belmetro.protocol.message;

import com.common.lib.io.ByteConverter;
import com.common.lib.io.FileLogger;

public class TextMessage extends Message2<TextData> {
    public TextMessage() {
        super(new TextData(), 4);
    }

    @Override
    protected byte[] buildBody() {
        byte[] body = null;
        try {
            String message = getPayload().getText();
            // A null text throws, is logged and gives null, so encode returns null. Layout is [len
            // 4][GB2312 bytes].
            byte[] strbuf = message.getBytes("GB2312");
            byte[] sLength = ByteConverter.intToBytes(strbuf.length, false);
            // For "ab" the body is 4 + 2 = 6 bytes.
            body = new byte[strbuf.length + 4];
            System.arraycopy(sLength, 0, body, 0, 4);
            System.arraycopy(strbuf, 0, body, 4, strbuf.length);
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
            int iLength = ByteConverter.bytesToInt(bodyValue, 0, false);
            // A negative length, or one beyond the bytes after the prefix, throws and gives false;
            // a zero length gives an empty string.
            if (iLength < 0 || iLength > bodyValue.length - 4) {
                throw new IndexOutOfBoundsException("length " + iLength);
            }
            byte[] strValue = new byte[iLength];
            System.arraycopy(bodyValue, 4, strValue, 0, iLength);
            // The text is not cleared beforehand, so a failed parse keeps the previous text.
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
