/*
 * Holds one text value, empty by default, which toString returns unchanged and clear resets to an
 * empty string.
 */
package com.belmetro.protocol.message;

/**
 * 字符串数据消息 (String)
 * <br>- 一般用于调试信息等字符串数据的传输,以作为控制器主体数据发送给设备
 */
public class StringData implements Payload {
    /**
     * 数据值
     */
    private String text = "";

    public void clear(){
        text = "";
    }

    @Override
    public String toString() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
