/*
 * Draws a marker at each x,y pair in pt using one of five styles picked by style. Any other style
 * value draws nothing, and the method returns true in every case. The marker radius or width is
 * size times widthScale, and the paint color is set to color first.
 */
package com.pellatec.dxf;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

public class PointRenderer extends Symbol {
	public int style     = 0;
	public int color     = Color.RED;
	public int size      = 5;
	public float[] points = {};
	public void setColor(int color) {
		this.color = color;
	}
	@Override
	public boolean draw(Canvas canvas, float[] pt) {
		paint.setColor(color);
		switch(style) {
		case 0:	
			// Plain points.
			paint.setStrokeWidth(size * widthScale);
			canvas.drawPoints(pt, paint);
			break;
		case 1:
			// circle: Circular point.
			paint.setStyle(Paint.Style.FILL);
			paint.setAntiAlias(true);
			for (int i = 0; i < pt.length; i += 2) {
				// Each pair in pt gets a filled circle of radius size*widthScale.
				canvas.drawCircle(pt[i], pt[i+1], size * widthScale, paint);
			}
			paint.setAntiAlias(false);
			break;
		case 2:
			// Polygon shape given by offsets around each point
			if (points.length < 4) {
				break;
			}
			paint.setStyle(Paint.Style.FILL);
			for (int i = 0; i < pt.length; i += 2) {
				Path path = new Path();
				path.moveTo(pt[i] + points[0] * widthScale, 
					pt[i+1] + points[1] * widthScale);
				// The bound length-1 ignores a trailing unpaired value.
				for (int n = 2; n < points.length - 1; n += 2) {
					path.lineTo(pt[i] + points[n] * widthScale, 
						pt[i+1] + points[n+1] * widthScale);
				}
				canvas.drawPath(path, paint);
			}
			break;
		case 3:
			// White filled circle with a colored ring
			paint.setColor(Color.WHITE);
			// The white fill ignores the stroke width; the radius uses the scaled size.
			paint.setStrokeWidth(size);
			paint.setStyle(Paint.Style.FILL);
			for (int i = 0; i < pt.length; i += 2) {
				canvas.drawCircle(pt[i], pt[i+1], size * widthScale, paint);
			}
			paint.setColor(color);
			paint.setStyle(Paint.Style.STROKE);
			// The ring width is size+2 and is not scaled, while its radius is.
			paint.setStrokeWidth(size + 2);
			paint.setAntiAlias(true);
			for (int i = 0; i < pt.length; i += 2) {
				canvas.drawCircle(pt[i], pt[i+1], size * widthScale, paint);
			}
			paint.setAntiAlias(false);
			break;
		case 4:
			// White filled circle with a thin colored ring
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(size);
			paint.setStyle(Paint.Style.FILL);
			for (int i = 0; i < pt.length; i += 2) {
				canvas.drawCircle(pt[i], pt[i+1], size * widthScale, paint);
			}
			paint.setColor(color);
			paint.setStyle(Paint.Style.STROKE);
			// Same as style 3, except that the ring is a fixed 2 wide.
			paint.setStrokeWidth(2);
			paint.setAntiAlias(true);
			for (int i = 0; i < pt.length; i += 2) {
				canvas.drawCircle(pt[i], pt[i+1], size * widthScale, paint);
			}
			paint.setAntiAlias(false);
			break;
		}
		return true;
	}
}
