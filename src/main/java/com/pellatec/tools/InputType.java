/*
 * Lists the calculator input kinds, each with an integer code that fromCode maps back to a
 * constant. The first constant sets code 0 and every later constructor counts up from the last
 * code, so codes follow declaration order: Input_Number is 1 and ERROR is 16.
 */
package com.pellatec.tools;

public enum InputType {
	Input_Null(0),Input_Number,Input_Point,Input_Pi,
	Input_Operator_Sqrt,Input_Operator_Tan,Input_Operator_Cos,
	Input_Operator_Sin, Input_Operator_Bracket_Left,Input_Operator_Bracket_Right,
	Input_Operator_Add,Input_Operator_Sub,Input_Operator_Multiply,
	Input_Operator_Divide, Equal, END,ERROR;
	private final int code;

	InputType() {
		this.code =OrdinalCounter.next++;
		
	}

	private InputType(int code) {
		this.code =code;
		OrdinalCounter.next=(code+1);
	}



	public int getCode() {
		return code;
	}

	public static InputType fromCode(int c) {
		InputType flows[] = InputType.class.getEnumConstants();
		// Fast path indexes by code when the constant at that position carries it; otherwise scans
		// every constant, and an unknown code such as -1 ends in IllegalArgumentException.
		if (c >= flows.length || c < 0 || flows[c].code != c) {
			for (InputType p : flows) {
				if (p.code == c)
					return p;
			}
			throw new IllegalArgumentException("No enum " + InputType.class
					+ " with value " + c);
		}
		return flows[c];
	}



	
	/**
	 * The counter sits in a nested class because enum constructors may not read the enum's own
	 * non-constant static fields.
	 */
	static private class OrdinalCounter {
		private static int next = 0;
	}	
}
