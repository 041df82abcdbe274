/*
 * Names the two ways of connecting, serial port or Bluetooth; value counts from 0 in declaration
 * order, matching the ordinal.
 */
package com.pellatec.device.config;

public enum ConnectionType {
    SerialPort,     // 串口连接
    Bluetooth;      // 蓝牙连接

    private final int value = OrdinalCounter.next++;
    private static class OrdinalCounter {
        private static int next = 0;
    }
}
