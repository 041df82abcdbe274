/*
 * Collects warning strings in the order they are added; getMessages returns the stored list
 * itself, so changes made through it affect this object.
 */
package com.map.shapefile;

import java.util.ArrayList;

/**
 * 警告信息的列表
 */
public class WarningMessages {
	private ArrayList<String> wMesg;

	public WarningMessages() {
		wMesg = new ArrayList<String>();
	}

	public ArrayList<String> getMessages() {
		return wMesg;
	}

	public String getMessage(int index) {
		return wMesg.get(index);
	}

	public void addMessage(String msg) {
		wMesg.add(msg);
	}
}
