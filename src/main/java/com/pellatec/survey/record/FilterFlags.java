/*
 * Seven on/off slot flags with two lazily created shared instances, one from getInstance and one
 * from getAlternateInstance, which are separate objects. getEnabledIndices turns the flags into a
 * list of slot numbers.
 */
package com.pellatec.survey.record;

public class FilterFlags {

	// 标准实例
	private static FilterFlags standard = null;
	
	// 替换实例
	private static FilterFlags filter = null;

	public static FilterFlags getInstance() {
		if (standard == null) {
			standard = new FilterFlags();
		}
		return standard;
	}
	
	public static FilterFlags getAlternateInstance() {
		if(filter == null) {
			filter = new FilterFlags();
		}
		return filter;
	}

	public boolean slot0Enabled = true;
	public boolean slot1Enabled = true;
	public boolean slot2Enabled = true;
	public boolean slot3Enabled = true;
	public boolean slot4Enabled = true;
	public boolean slot5Enabled = true;
	public boolean slot6Enabled = true;
	/**
	 * Counts the enabled slots, then fills an array of exactly that size in ascending slot order.
	 * Returns null, not an empty array, when no slot is enabled. Example: slots 0, 2 and 6 enabled
	 * give {0, 2, 6}.
	 */
	public int[] getEnabledIndices() {
		int count = 0;
		if (slot0Enabled) {
			count++;
		}
		if (slot1Enabled) {
			count++;
		}
		if (slot2Enabled) {
			count++;
		}
		if (slot3Enabled) {
			count++;
		}
		if (slot4Enabled) {
			count++;
		}
		if (slot5Enabled) {
			count++;
		}
		if (slot6Enabled) {
			count++;
		}
		int[] checked = null;
		if (count == 0) {
			checked = null;
		}
		else {
			int index = 0;
			checked = new int[count];

			if (slot0Enabled) {
				checked[index++] = 0;
			}
			if (slot1Enabled) {
				checked[index++] = 1;
			}
			if (slot2Enabled) {
				checked[index++] = 2;
			}
			if (slot3Enabled) {
				checked[index++] = 3;
			}
			if (slot4Enabled) {
				checked[index++] = 4;
			}
			if (slot5Enabled) {
				checked[index++] = 5;
			}
			if (slot6Enabled) {
				checked[index++] = 6;
			}
		}
		return checked;
	}
}
