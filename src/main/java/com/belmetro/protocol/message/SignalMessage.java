/*
 * Link-check message with id 254 and no payload: it sends an empty body, and parseBody accepts
 * whatever body the frame carries.
 */
package com.belmetro.protocol.message;

/**
 * 信号消息 (Signal)
 * <br>- 主要用于手机和设备之间周期性检查连接状态使用
 * <br>- 该消息体为空, 用于信息传达作用
 */
public class SignalMessage extends Message2<EmptyData> {
    public SignalMessage() {
        super(new EmptyData(), 254);
    }

    public SignalMessage(String first, String second) {
        super(new EmptyData(), 254, first, second);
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
