/*
 * Holds the raw resource ID that CoordinateLoader opens to read its coordinate parameter table.
 */
package com.telrerio.res;

public final class ResourceIds {
	public static final class LayoutIds {

		/**
		 * 坐标系参数表的原始资源 ID
		 */
		public static final int ellipse = 2131492864;
	}
}
