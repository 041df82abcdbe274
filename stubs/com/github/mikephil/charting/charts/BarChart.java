/*
 * Stands in for the chart library (MPAndroidChart 1.x, in the obfuscated form the code imports;
 * not served by Maven Central): a plain bar chart with only the members the code calls.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.a.a_2;
import com.github.mikephil.charting.a.b_2;
import com.github.mikephil.charting.a.c_2;
import com.github.mikephil.charting.e.d;
import com.github.mikephil.charting.e.l;

/** Draws the data sets as grouped vertical bars over the x labels, on a 0-based y axis. */
public class BarChart extends View {
    private a_2 data;
    private final l xLabels = new l();
    private d formatter = new d();
    private String description = "";
    private boolean drawYValues = true;
    private boolean drawXLabels = true;
    private boolean drawGridBackground = true;
    private boolean drawHorizontalGrid = true;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(a_2 data) { this.data = data; }
    /** Data changed: recompute and redraw. */
    public void h() { invalidate(); }
    public void setDescription(String text) { description = text; }
    /**
     * Ignored in this stub; in the chart library the unit is drawn next to each value, but here
     * values are shown without it.
     */
    public void setUnit(String unit) { }
    /** The y axis always starts at zero here. */
    public void setStartAtZero(boolean value) { }
    public void setDrawYValues(boolean value) { drawYValues = value; }
    public void setDrawXLabels(boolean value) { drawXLabels = value; }
    public l getXLabels() { return xLabels; }
    /**
     * Ignored in this stub, which handles no touch at all; in the library this turns on pinch
     * zooming.
     */
    public void setPinchZoom(boolean value) { }
    public void setValueFormatter(d value) { formatter = value; }
    /**
     * Ignored in this stub; the library draws a shadow behind each bar when this is true.
     */
    public void setDrawBarShadow(boolean value) { }
    public void setDrawGridBackground(boolean value) { drawGridBackground = value; }
    public void setDrawHorizontalGrid(boolean value) { drawHorizontalGrid = value; }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight();
        float labelHeight = drawXLabels ? xLabels.textSize * getResources().getDisplayMetrics().density * 1.5f : 0;
        float top = 0, bottom = h - labelHeight;
        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(0, top, w, bottom, paint);
        }
        if (data == null || data.e() == 0)
            return;
        float max = 1;
        for (b_2 set : data.sets)
            for (c_2 e : set.entries)
                max = Math.max(max, e.value);
        if (drawHorizontalGrid) {
            paint.setColor(Color.LTGRAY);
            for (int i = 1; i <= 4; i++) {
                float y = bottom - (bottom - top) * i / 4f;
                canvas.drawLine(0, y, w, y, paint);
            }
        }
        int groups = data.e(), bars = Math.max(1, data.sets.size());
        float groupWidth = (float) w / groups;
        float barWidth = groupWidth / (bars + data.groupSpace / 100f);
        paint.setTextSize(xLabels.textSize * getResources().getDisplayMetrics().density * 0.8f);
        for (int s = 0; s < data.sets.size(); s++) {
            b_2 set = data.sets.get(s);
            for (c_2 e : set.entries) {
                float left = e.xIndex * groupWidth + (groupWidth - bars * barWidth) / 2 + s * barWidth;
                float barTop = bottom - (bottom - top) * e.value / max;
                paint.setColor(set.color);
                canvas.drawRect(left, barTop, left + barWidth, bottom, paint);
                if (drawYValues && e.value > 0) {
                    paint.setColor(Color.DKGRAY);
                    canvas.drawText(formatter.format(e.value), left, barTop - 2, paint);
                }
            }
        }
        if (drawXLabels) {
            paint.setColor(xLabels.textColor);
            paint.setTextSize(xLabels.textSize * getResources().getDisplayMetrics().density);
            for (int i = 0; i < groups; i++)
                canvas.drawText(data.labels.get(i), i * groupWidth + 2, h - 4, paint);
        }
        if (description != null && !description.isEmpty()) {
            paint.setColor(Color.BLACK);
            canvas.drawText(description, 4, top + paint.getTextSize(), paint);
        }
    }
}
