/*
 * Draws a line or polygon from a flat x,y coordinate array. With fewer than three points it draws
 * one segment for two points, a thick dot for one point, or nothing, and returns false in each of
 * these cases. With three or more points it may fill the shape first, then strokes it repeat
 * times, each pass using its own width, color and dash flag, and returns true.
 */
package com.pellatec.dxf;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;

public class LineRenderer extends Symbol {
	public int   repeat      = 1;
	public int[] dashed      = {0};
	public int[] colors      = {Color.GREEN};
	public int[] widths      = {1};

	public int fillMode      = 1;
	public int[] dashedFlags = {0};
	public int[] fillColors  = {Color.GREEN};
	public int[] fillWidths  = {1};

	public int fillColor     = Color.BLUE;
	public int strokeColor   = Color.WHITE;
	public int fillAlpha     = 150;
	public boolean closed    = true;

	@Override
	public boolean draw(Canvas canvas, float[] pt) {
		if (pt.length < 6) {
			if (pt.length >= 4) {
				paint.setColor(colors [0]);
				paint.setStrokeWidth(widths[0] * widthScale);
				// With 4 or 5 values, drawLines uses the first four as one segment.
				canvas.drawLines(pt, paint);
				return false;
			} else if (pt.length >= 2) {
				paint.setColor(colors [0]);
				// A single point is drawn four times wider than a line so that it is visible.
				paint.setStrokeWidth(4 * widths[0] * widthScale);
				canvas.drawPoints(pt, paint);
				return false;
			} else {
				return false;
			}
		}

		// filled polygon when no outline passes are set
		if (repeat <= 0) {
			Path path = new Path();
			path.moveTo(pt[0], pt[1]);
			for (int n = 2; n < pt.length; n += 2) {
				path.lineTo(pt[n], pt[n+1]);
			}
			paint.setColor(fillColor);
			paint.setAlpha(200);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawPath(path,paint);
			paint.setAlpha(255);
		}
			
		// colors, widths and dashed must each hold at least repeat entries; the defaults hold one.
		for (int i = 0; i < repeat; i++) {
			Path path = new Path();
			path.moveTo(pt[0], pt[1]);
			for (int n = 2; n < pt.length; n += 2) {
				path.lineTo(pt[n], pt[n+1]);
			}
			
			// The first pass fills the shape at fillAlpha unless fillColor is white. The fill runs
			// before the closing lineTo, because a fill closes the shape anyway.
			if (i == 0 && Color.WHITE != fillColor) {
				paint.setColor(fillColor);
				paint.setAlpha(fillAlpha);
				paint.setStyle(Paint.Style.FILL);
				canvas.drawPath(path, paint);
				paint.setAlpha(255);
			}
			
			if (closed) {
				// The closing edge is added only for the outline strokes.
				path.lineTo(pt[0], pt[1]);
			}
			
			paint.setStrokeWidth(widths[i] * widthScale);
			paint.setColor(colors [i]);
			paint.setStyle(Paint.Style.STROKE);
			if (1 == dashed[i]) {
		        // Dashes are 4 on and 5 off with phase 1; the earlier path effect is put back
		        // afterwards so later draws with this paint are not dashed.
		        DashPathEffect effect = new DashPathEffect(new float[] {4, 5}, 1);
		        PathEffect pe = paint.getPathEffect();
		        paint.setPathEffect(effect);
		        canvas.drawPath(path, paint);
		        paint.setPathEffect(pe);
			} else {
				canvas.drawPath(path, paint);
			}
		}
		return true;
	}
}
