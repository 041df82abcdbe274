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
    public void onConnectionChanged(boolean state) {
        onConnectResult(state);
    }

    /**
     * 连接端口被拔除
     */
    public void onDisconnected() {
        onConnectError();
    }

    // The callers name the same two events in several ways. Each name forwards down one chain,
    // so a listener that overrides any one of them hears of the event once:
    // connected: onConnectionChanged / onStateChanged -> onConnectResult -> onConnected -> onLogin -> onFlag
    // lost:      onDisconnected / onStopped -> onConnectError -> onClosed -> onLogout -> onEmpty

    public void onStateChanged(boolean state) {
        onConnectResult(state);
    }

    public void onConnectResult(boolean result) {
        onConnected(result);
    }

    public void onConnected(boolean result) {
        onLogin(result);
    }

    public void onLogin(boolean result) {
        onFlag(result);
    }

    public void onFlag(boolean result) {
    }

    public void onStopped() {
        onConnectError();
    }

    public void onConnectError() {
        onClosed();
    }

    public void onClosed() {
        onLogout();
    }

    public void onLogout() {
        onEmpty();
    }

    public void onEmpty() {
    }

    public enum ResultCode {
        SUCCESS,// 返回状态码，正确
        FAIL,// 返回状态码，错误
        STATE,// 返回状态码，连接状态码
    }
}
