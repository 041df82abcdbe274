/*
 * Draws a flat array of screen x,y values as a polyline, once per stroke layer, with each layer's
 * own colour, width and dash flag. With fewer than two points it draws a dot instead. Styles are
 * set on the Paint inherited from Symbol, so they carry over between calls.
 */
package com.pellatec.dxf;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;

public class LineSymbol extends Symbol {
	public int lineCount = 1; // 线条数量
	public int[] colors = { 0xFF000000 };// 每条线的颜色 (ARGB)
	public int[] widths = { 2 };
	public int[] dashed = { 0 }; // 虚线
	public LineSymbol() {
	}

	public void setColor(int color) {
		// Only colors[0] changes. Values of 0x900000 and up get full alpha added, so 0xFF0000
		// becomes 0xFFFF0000. Smaller values, including negative ARGB values, are stored
		// unchanged.
		if (color >= 0x900000) {
			colors[0] = 0xFF000000 + color;
		} else {
			colors[0] = color;
		}
	}

	@Override
	public boolean draw(Canvas gc, float[] points) {
		// 少于2个点时不绘制线, 只有1个点时绘制点
		boolean success = false;
		// Fewer than four floats means fewer than two points, and the method returns false even
		// when it drew a dot.
		if (points.length < 4) {
			if (points.length >= 2) {
				// 绘制点， 而不是线
				paint.setStrokeWidth(6);
				paint.setColor(colors[0]);
				gc.drawPoints(points, paint);
			}
			return success;
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(antiAlias);
		// lineCount must not exceed the length of colors, widths or dashed.
		for (int i = 0; i < lineCount; i++) {
			paint.setStrokeWidth(widths[i] * widthScale);
			paint.setColor(colors[i]);
			if (dashed[i] == 1) {
				Path path = new Path();
				path.moveTo(points[0], points[1]);
				for (int j = 2; j < points.length - 1; j++, j++) {
					path.lineTo(points[j], points[j + 1]);
				}
				DashPathEffect effect = new DashPathEffect(new float[] { 5, 6 },
						1);
				// The shared paint's previous effect is restored after drawing, so later solid
				// layers are not dashed.
				PathEffect effects = paint.getPathEffect();
				paint.setPathEffect(effect);

				gc.drawPath(path, paint);
				paint.setPathEffect(effects);
			} else {
				// drawLines reads every four floats as a separate segment, so inner vertices are
				// doubled: p0,p1,p2 becomes p0,p1,p1,p2, and n points need 4n-4 floats.
				float[] newPt = new float[points.length * 2 - 4];
				for (int j = 0; j < 4; j++) {
					newPt[j] = points[j];
				}
				for (int j = 2; j < points.length - 3; j += 2) {
					newPt[j * 2 + 0] = points[j];
					newPt[j * 2 + 1] = points[j + 1];
					newPt[j * 2 + 2] = points[j + 2];
					newPt[j * 2 + 3] = points[j + 3];
				}
				gc.drawLines(newPt, paint);
			}
		}
		success = true;
		return success;
	}
}
