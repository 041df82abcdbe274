/*
 * Sorts Wi-Fi scan results by descending signal level: level -40 sorts before -70, and equal
 * levels compare as 0.
 */
package com.pellatec.device.activity;

import android.net.wifi.ScanResult;

import java.util.Comparator;

/**
 * WIFI 信号强度比较器
 * 
 *
 */
public class WifiLevelComparator implements Comparator {
	@Override
	public int compare(Object object1, Object object2) {
		int level1 = ((ScanResult) object1).level;
		int level2 = ((ScanResult) object2).level;
		
		return level1 < level2 ? 1 : level1 > level2 ? -1 : 0;
	} 
}
