/*
 * Draws a string at a point in textColor at one of several fixed sizes, optionally centered on the
 * x position. An empty string draws nothing and returns false.
 */
package com.pellatec.dxf;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class TextRenderer {
	protected Paint paint = new Paint();
	public String text = "";
	public int textColor = Color.BLACK;
	public int textSize = 1;

	// Draw a text string
	public boolean drawText(Canvas canvas,String str,float px,float py, boolean center) {
		if (str.length() <= 0) {
			return false;
		}
	
		paint.setColor(textColor);
		
		float yoff = py;
		// The baseline moves down by a third of the text size so that py lies near the middle of
		// the text. Style 0 keeps the paint's current size, 2 uses 36 with an offset of 12, 3 uses
		// 48 with an offset of 16, and any other value uses 24 with an offset of 8.
		switch (textSize) {
		case 0:	
			yoff = py + paint.getTextSize() / 3;
			break;
		case 2:
			paint.setTextSize(24 * 1.5F);
			yoff = py + 8 * 1.5F;
			break;
		case 3:
			paint.setTextSize(24 * 2);
			yoff = py + 8 * 2;
			break;
		default:
			paint.setTextSize(24);
			yoff = py + 8;
			break;
		}
		
		float xx = px;
		if (center) {
			// Centering shifts left by half the measured width, so px becomes the middle of the
			// text.
			xx -= paint.measureText(str) / 2;
		}
		canvas.drawText(str, xx, yoff, paint);
		
		return true;
	}
}
