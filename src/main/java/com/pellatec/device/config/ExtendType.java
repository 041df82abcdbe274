/*
 * Lists the extended link types, whose value matches the ordinal; Settings copies linkType by
 * mapping each constant to itself.
 */
package com.pellatec.device.config;

public enum ExtendType {
    None,   				// 不使用拓展功能
    Network,   				// 使用网络
    UHF,   					// 使用电台
    ExtendSerialPort, 		// 外接串口
    ExtendSource,			// 外接源
    DUAL,
    L_Band,					// L波段
    LONGLINK;				// LongLink
	
	private final int value = OrdinalCounter.next++;	
	private static class OrdinalCounter {
	    private static int next = 0;        
	}
}
