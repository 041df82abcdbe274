/*
 * Acknowledgement with id 255 and no payload: it sends an empty body and parseBody accepts any
 * body, so only the id and frame checks decide a parse.
 */
package com.belmetro.protocol.message;

/**
 * 信号应答消息 (Signal Ack)
 * <br>-主要用于接收到 Signal 信号后的确认回执
 * <br>- 该消息体为空, 用于信息传达作用
 */
public class SignalAckMessage extends Message2<EmptyData> {
    public SignalAckMessage() {
        super(new EmptyData(), 255);
    }

    public SignalAckMessage(String first, String second) {
        super(new EmptyData(), 255, first, second);
    }

    @Override
    protected byte[] buildBody() {
        return new byte[0];
    }

    @Override
    protected boolean parseBody(byte[] bodyValue) {
        return true;
    }
}
