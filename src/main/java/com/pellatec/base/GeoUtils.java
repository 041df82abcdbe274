/*
 * Decodes bitmaps by resource id through StringResources.loadBitmap, and exposes one shared
 * PathHelper that returns the platform's file separator.
 */
package com.pellatec.base;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

/**
 * 界面用的小工具：读取图标、文件路径分隔符。
 */
public class GeoUtils {

	/**
	 * 路径的写法。
	 */
	public static class PathHelper {
		public String getSeparator() {
			return File.separator;
		}
	}

	public static final PathHelper pathHelper = new PathHelper();

	public static Bitmap loadBitmap(Context context, int resId) {
		return StringResources.loadBitmap(context, resId);
	}
}
