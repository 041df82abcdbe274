package com.pellatec.device.result;

/**
 * Connection state callbacks. Transports invoke these from their own worker or Bluetooth callback
 * threads.
 */
public abstract class StatusCodes
{
    /**
     * 连接返回状态值
     */
    public abstract void onConnectionChanged(boolean state);

    /**
     * 连接端口被拔除
     */
    public abstract void onDisconnected();

    public enum ResultCode {
        SUCCESS,// 返回状态码，正确
        FAIL,// 返回状态码，错误
        STATE,// 返回状态码，连接状态码
    }
}
