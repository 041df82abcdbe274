package com.belmetro.protocol.message;

/**
 * 空数据类
 * <br> - 对应了空数据消息类型, 如信号消息 {@link SignalMessage} / {@link SignalAckMessage}
 */
public class EmptyData implements Payload {
}
