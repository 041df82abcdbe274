package com.pellatec.device.event;

/** 事件：传感器 */
public class SensorEvents {
	/** 事件：空事件 */
	public static class SensorEmptyEvent {}
	
	/** 事件：布尔事件 */
	public static class SensorFlagEvent {
		boolean flag;
		public SensorFlagEvent(boolean value) {
			flag = value;
		}
		public boolean getFlag() {
			return flag;
		}
	}
	
	/** 事件：浮点数值 */
	public static class SensorValueEvent {
		/**
		 * The float is passed through as given; no range check is made.
		 */
		float value;
		public SensorValueEvent(float val) {
			value = val;
		}
		public float getValue() {
			return value;
		}

		/** The distance meter's reading under the name the offset tool uses. */
		public float getDistance() {
			return getValue();
		}
	}
}
