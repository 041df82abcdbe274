/*
 * Lists the levelling modes. None is fixed at 0, and its constructor sets the counter so that each
 * following constant takes the next number, 1 to 3.
 */
package com.pellatec.device.config;

public enum LevelMode {
    None(0),           			// 默认值
    E_Bubble,        			// 电子水准
    Incline,       				// 倾角
    Incline_South;          	// 南侧倾角
	
	private final int value;
	private LevelMode(int value) {
		this.value = value;
		OrdinalCounter.next = value + 1;
	}
	private LevelMode() {
		this.value = OrdinalCounter.next++;
	}
	private static class OrdinalCounter {
		private static int next = 0;		
	}
}
