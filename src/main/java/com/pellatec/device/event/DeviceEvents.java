/*
 * Defines the payload classes that DeviceEventPoster posts, one per kind of data. The kinds are
 * nothing, a flag, a level with detail, pose data, a toggle, a named flag, an int, an int with a
 * flag, text, an index, a string array, a label, a code and a message. Each copies its constructor
 * arguments into package-visible fields, and subscribers choose among them by class.
 */
package com.pellatec.device.event;

import com.pellatec.parse.GnssPoseSensorData;

/** 事件：设备事件 */
public class DeviceEvents {
	/** 事件：空事件 */
	public static class EmptyEvent {}
	
	/** 事件：布尔事件 */
	public static class FlagEvent {
		boolean enabled;
		public FlagEvent(boolean value) {
			enabled = value;
		}
		public boolean getEnabled() {
			return enabled;
		}
	}
	
	/** 事件：整数和字符串 */
	public static class LevelDetailEvent {
		/**
		 * The constructor, the only way to build one, always replaces the -1 and empty defaults.
		 */
		int level = -1;		
		String detail = "";
		public LevelDetailEvent(int lvl, String msg) {
			level = lvl;
			detail = msg;
		}
		public int getLevel() {
			return level;			
		}
		public String getDetail() {
			return detail;
		}
	}
	
	/** 事件：姿态传感器数据 */
	public static class PoseEvent {
		GnssPoseSensorData pose;
		public PoseEvent(GnssPoseSensorData value) {
			pose = value;
		}
		public GnssPoseSensorData getPose() {
			return pose;
		}
	}
	
	/** 事件：切换事件 */
	public static class ToggleEvent {
		/**
		 * There is no getter, so only code in this package can read this flag.
		 */
		boolean enabled = false;
		public ToggleEvent(boolean val) {
			enabled = val;
		}
		
	}
	
	/** 事件：布尔和字符串 */
	public static class NamedFlagEvent {
		/**
		 * name holds the command string; it also has no getter.
		 */
		String name = new String();
		boolean flag;
		public NamedFlagEvent(boolean result, String cmd) {
			flag = result;
			name = cmd;
		}
		
		public boolean getFlag() {
			return flag;
		}
	}
	
	/** 事件：整数 */
	public static class IntEvent {
		int value = 0;
		public IntEvent(int value) {
			this.value = value;
		}
		public int getValue() {
			return value;
		}
	}
	
	/** 事件：整数和布尔 */
	public static class IntBoolEvent {
		boolean flag = false;
		/**
		 * As in LevelDetailEvent, the constructor always overwrites the -1 and false defaults.
		 */
		int count = -1;
		public IntBoolEvent(int num, boolean val) {
			count = num;
			flag = val;
		}
		public boolean getFlag() {
			return flag;
		}
		public int getCount() {
			return count;
		}
	}
	
	/** 事件：字符串 */
	public static class TextEvent {
		String text = new String();
		public TextEvent(String value) {
			text = value;
		}
		public String getText() {
			return text;
		}
	}
	
	/** 事件：索引 */
	public static class IndexEvent {
		int index = 0;
		public IndexEvent(int value) {
			this.index = value;
		}

		public int getIndex() {
			return index;
		}
	}
	
	/** 事件：字符串数组 */
	public static class NamesEvent {
		String names[];
		public NamesEvent(String[] value) {
			// Keeps the caller's array itself, so getNames returns that same array.
			names = value;
		}
		public String[] getNames() {
			return names;
		}
	}
	
	/** 事件：字符串 */
	public static class LabelEvent {
		String label = new String();
		public LabelEvent(String value) {
			label = value;
		}
		public String getLabel() {
			return label;
		}
	}
	
	/** 事件：代码 */
	public static class CodeEvent {
		int code;
		public CodeEvent(int value) {
			code = value;
		}
		public int getCode() {
			return code;
		}
	}
	
	/** 事件：消息 */
	public static class MessageEvent {
		public MessageEvent(String msg) {
			message = msg;
		}
		public String getMessage() {
			return message;
		}
		String message;
	}
}
