/*
 * Draws a bubble icon whose offset from the view center shows incline size and azimuth direction.
 * onMeasure caches the center, a radius and a ring step. setAngles stores new angles and calls
 * invalidate. onDraw then maps incline 0 to 30 linearly onto 0 to 3 ring steps along the azimuth
 * direction and picks a green, purple or red icon by incline size.
 */
package com.pellatec.calibration.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.pellatec.surpad.R;

public class ElectronBubbleView extends ImageView
{
	Point center = new Point();
	private Bitmap greenIcon = null;
	private Bitmap redIcon = null;
	private Bitmap purpleIcon = null;
	private Bitmap currentBitmap;
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int radius;
	private int radiusStep;
	private double incline;
	private double azimuth;
	public ElectronBubbleView(Context context)
	{
		super(context);
		// All three icons are decoded once here and rescaled on every draw.
		greenIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_blister_green);
		redIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_blister_red);
		purpleIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_blister_purple);
	}

	public ElectronBubbleView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		greenIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_blister_green);
		redIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_blister_red);
		purpleIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_blister_purple);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int w = View.MeasureSpec.getSize(widthMeasureSpec);
		int h = View.MeasureSpec.getSize(heightMeasureSpec);
		center.set(w/2, h/2);
		radius = Math.min(w/2, h/2);
		// Three ring steps span the outer ring inside a 20 pixel margin; for example, a 480 by 400
		// view gives center (240,200), radius 200 and a step of 60.
		radiusStep = ((radius - 20) / 3);
	}
	
	public void setAngles(double incline, double azimuth)
	{
		this.incline = incline;
		this.azimuth = azimuth;
		invalidate();
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
		int curRingWidth = radiusStep;
		double angle = azimuth;
		double height = incline;
		// 30 degrees of incline maps to the outer ring
		int x = (int) (curRingWidth * 3 * (height / 30)
				* Math.sin(angle * Math.PI / 180));
		// Azimuth 0 points up because py subtracts y; with step 60, incline 15 and azimuth 90, x =
		// 180*0.5*1 = 90 and y is about 0, so the icon sits 90 pixels right of center.
		int y = (int) (height / 30 * (curRingWidth * 3)
				* Math.cos(angle * Math.PI / 180));
		float px = center.x + x;
		float py = center.y - y;
		// Only incline above 30 is pinned to the outer ring at three steps; the direction still
		// follows the azimuth.
		if(height > 30){
			x = (int) (curRingWidth * 3 * Math.sin(angle * Math.PI / 180));
			y = (int) (curRingWidth * 3 * Math.cos(angle * Math.PI / 180));
			px = center.x + x;
			py = center.y - y;
		}
		
		// The icon size scales with canvas width against 240 pixels; at width 480 the scale is 2,
		// the icon is 36 pixels and it is shifted by 18 so that its middle lands on (px, py).
		float mScaeY = (float)(canvas.getWidth() / 240.0) ;
		// Incline below 1 in absolute value draws green, below 15 purple, and anything else red.
		if (Math.abs(height) < 1) {
			currentBitmap = Bitmap.createScaledBitmap(greenIcon, (int) (18 * mScaeY), (int) (18 * mScaeY), false);
			canvas.drawBitmap(currentBitmap, px - (int) (9 * mScaeY), py - (int) (9 * mScaeY),paint);
		} else if (Math.abs(height) < 15) {
			currentBitmap = Bitmap.createScaledBitmap(purpleIcon, (int) (18 * mScaeY), (int) (18 * mScaeY), false);
			canvas.drawBitmap(currentBitmap, px - (int) (9 * mScaeY), py - (int) (9 * mScaeY),paint);
		} else {
			currentBitmap = Bitmap.createScaledBitmap(redIcon, (int) (18 * mScaeY), (int) (18 * mScaeY),false);
			canvas.drawBitmap(currentBitmap, px - (int) (9 * mScaeY), py - (int) (9 * mScaeY),paint);
		}
	}
	
}
