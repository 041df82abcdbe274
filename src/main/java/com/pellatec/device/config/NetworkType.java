package com.pellatec.device.config;

public enum NetworkType {
    GSM,            // GSM网络
    PPP,            // PPP协议
    Ntrip,          // NTRIP网络
    Custom,         // 自定义
    ZHD,            // ZHD网络
    Huace,          // Huace网络
    Dual,           // Dual网络
    TCPServer;      // TCP服务器

    /**
     * value follows declaration order from 0, running from GSM 0 to TCPServer 7.
     */
    private final int value = OrdinalCounter.next++;
    private static class OrdinalCounter {
        private static int next = 0;
    }
}
