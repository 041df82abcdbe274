/*
 * Holds the two strings PairDataMessage sends and the success flag it reads from the reply;
 * success stays false until a reply is parsed.
 */
package com.belmetro.protocol.message;

/**
 * 查找配对数据消息 (Pair)
 * <br>- 用于设备配对过程中通知手机配对设备当前状态, 在控制器和校准器之间传递
 */
public class PairData implements Payload {
    private String first;
    private String second;
    private boolean success = false;

    /**
     *配对设备当前状态
     * @param success true/false
     */
    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }
}
