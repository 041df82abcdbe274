/*
 * Lists the static, base and rover work modes, with value equal to the ordinal; AppConfig starts
 * in Rover.
 */
package com.pellatec.device.config;

public enum WorkMode {
    Static,        // 静态模式
    Base,          // 基站模式
    Rover;         // 流动站模式

	private final int value = OrdinalCounter.next++;	
	private static class OrdinalCounter {
	    private static int next = 0;        
	}
}
