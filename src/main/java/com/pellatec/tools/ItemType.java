/*
 * Item kinds with integer codes counted from 0 in declaration order, so INT_TYPE is 1 and ERROR is
 * 14; the counter sits in a nested class because enum constructors can't read the enum's own
 * static fields.
 */
package com.pellatec.tools;

public enum ItemType {
	NULL_TYPE(0),INT_TYPE,DOUBLE_TYPE,PI_TYPE,
	OPERATOR_Sqrt_TYPE, OPERATOR_Tan_TYPE,OPERATOR_Cos_TYPE,
	OPERATOR_Sin_TYPE, OPERATOR_Bracket_Left_TYPE,OPERATOR_Bracket_Right_TYPE,
	OPERATOR_Add_TYPE,OPERATOR_Sub_TYPE,OPERATOR_Multiply_TYPE,
	OPERATOR_Divide_TYPE, ERROR;
	private final int code;
	ItemType() {
		this.code =OrdinalCounter.next++;
	}
	private ItemType(int code) {
		this.code =code;
		OrdinalCounter.next=(code+1);
	}
	public int getCode() {
		return code;
	}
	static private class OrdinalCounter {
		private static int next = 0;
	}
}
