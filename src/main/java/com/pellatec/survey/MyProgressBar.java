/*
 * Draws a ProgressBar with a text overlay centred on it. setProgress turns the value into an
 * integer percentage of getMax before passing it on. setText replaces the overlay text outright,
 * and setSuperProgress moves the bar without touching the text.
 */
package com.pellatec.survey;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 实时刷新进度百分比
 */
public class MyProgressBar extends ProgressBar {

	private Paint textPaint;
	private String text;
	Rect textBounds = new Rect();

	public MyProgressBar(Context context) {
		super(context);
		initPaint();
	}

	public MyProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	@Override
	public synchronized void setProgress(int progress) {
		setText(progress);
		super.setProgress(progress);
	}

	@Override
	synchronized protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Reads text, which only setProgress or one of the setText methods assigns.
		textPaint.getTextBounds(text, 0, text.length(),
				textBounds);
		Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
		// The baseline centres the font's top-to-bottom box vertically, e.g. height 40, top -21,
		// bottom 6 gives 13/2 + 21 = 27; the text is then shifted left by half its width from the
		// centre.
		int baseline = (getMeasuredHeight() - fm.bottom + fm.top) / 2 - fm.top;
		canvas.drawText(text, getMeasuredWidth() / 2 - textBounds.width() / 2, baseline, textPaint);
	}

	private void initPaint() {
		textPaint = new Paint();
		textPaint.setTextSize(22);
		textPaint.setStrokeWidth(2);
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Style.FILL);
		textPaint.setTextAlign(Align.LEFT);
		textPaint.setColor(Color.BLACK);
	}

	private void setText(int progress) {
		// Integer division truncates, so 37 of 200 gives 18; a max of 0 throws
		// ArithmeticException.
		text = String.valueOf(progress * 100 / getMax());
	}

	synchronized public void setSuperProgress(int progress) {
		// Fills the bar to the remaining amount, e.g. 30 of 100 shows 70. It calls ProgressBar's
		// setProgress directly, bypassing the override, so the overlay keeps its last text.
		MyProgressBar.super.setProgress(getMax() - progress);
	}

	synchronized public void setText(String text) {
		this.text = text;
	}

}
