/*
 * Mutable holder pairing an entered text value with its ItemType. toString dereferences the type,
 * so it needs a non-null type.
 */
package com.pellatec.tools;

public class InputItem {
	/**该输入项的值*/
	private String input;
	/**该输入项所对应的输入类型**/
	private ItemType type;
	
	public InputItem(String input, ItemType type) {
		this.input = input;
		this.type = type;
	}
	
	public String getInput() {
		return input;
	}

	public void setInput(String input) {
		this.input = input;
	}

	public ItemType getType() {
		return type;
	}

	public void setType(ItemType type) {
		this.type = type;
	}
	
	@Override
	public String toString() {
		return "InputItem [input=" + input + ", type=" + type.toString() + "]";
	}
}
