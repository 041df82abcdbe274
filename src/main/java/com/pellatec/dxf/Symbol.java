/*
 * Base for map symbols: each instance owns a Paint, width scale and anti-alias flag, which
 * subclasses apply in draw.
 */
package com.pellatec.dxf;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class Symbol {
	public int widthScale = 2; // 直径或者厚度加粗多少倍
	public boolean antiAlias = false;// 抗锯齿
	
	protected Paint paint = new Paint();

	public Symbol() {
	}

	public abstract boolean draw(Canvas gc, float[] points);
}
