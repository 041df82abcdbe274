package com.belmetro.protocol.message;

/**
 * 文本消息数据 (Text), the payload of {@link TextMessage}; the same text body as {@link StringData}.
 */
public class TextData extends StringData {
}
