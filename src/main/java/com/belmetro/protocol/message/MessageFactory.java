/*
 * Turns a received frame into a message object chosen by its id byte, using the same checks as
 * Message2.readMessageId.
 */
package com.belmetro.protocol.message;

/**
 * 消息工厂类
 * <br>- 通用的消息转换功能,由接收到的消息帧, 产生对应的消息类型.
 */
public class MessageFactory {
    public static Message2 parseMessage(byte[] value) {
        Message2 message = null;

        // Negative values are the error codes, so a bad frame gives null.
        int messageId = readMessageId(value);
        if (messageId >= 0) {
            switch (messageId) {
                case 3: {
                    message = new StringMessage();
                    // The result of parse is not checked, so a message whose body failed to parse
                    // is still returned.
                    message.parse(value);
                }
                break;
                case 4: {
                    message = new TextMessage();
                    message.parse(value);
                }
                break;
                // Ids 5 and 8 both yield a RecordMessage, whose parse fills it only when the frame
                // id equals the id it took from extendedFormat.
                case 5: {
                    message = new RecordMessage();
                    message.parse(value);
                }
                break;
                case 8: {
                    message = new RecordMessage();
                    message.parse(value);
                }
                break;
            }
        }

        // Null for any other id.
        return message;
    }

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
}
