/*
 * Draws a GNSS sky plot of three elevation rings and six azimuth lines around the view centre.
 * Each satellite gets an icon placed by its azimuth and elevation, with its PRN number written
 * over the icon, and a column of five constellation legend icons sits in the top-left corner.
 * onMeasure sets the centre, radius and ring spacing from the measured size, and setResource
 * stores the satellite list and requests a redraw. onDraw reads those fields on every frame. The
 * legend bitmaps and rectangles are built lazily in onDraw and cached until onMeasure sees the
 * radius change.
 */
package com.pellatec.device.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.pellatec.parse.GnssSateInfo;
import com.pellatec.parse.GnssSateStatus;
import com.pellatec.parse.VectorGnssSateInfo;
import com.pellatec.surpad.R;

/**
 * Silences the lint warning for allocations inside onDraw, which creates a scaled bitmap and a
 * Rect for each drawn satellite on every frame.
 */
@SuppressLint("DrawAllocation")
public class SateView extends View {
    /**
     * Icon for the satellite currently being drawn. onDraw picks it from the constellation type,
     * then replaces it with notLockIcon when the satellite's status is SATSTA_VISIBLE.
     */
    Bitmap currentIcon;
    Bitmap gpsIcon = null;
    Bitmap bdIcon = null;
    Bitmap glonassIcon = null;
    Bitmap galileoIcon = null;
    Bitmap sbasIcon = null;
    Bitmap notLockIcon = null;
    Paint outlinePaint = new Paint();
    Paint labelPaint = new Paint();
    Paint legendPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint prnPaint = new Paint();
    Paint satPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Stays null until setResource is called; while it is null onDraw draws only the grid, labels
     * and legend.
     */
    VectorGnssSateInfo sateInfo = null;
    Point center = new Point();
    /**
     * Distance between rings: a third of what is left of the radius after a 20 px margin for the
     * outer labels. The ring at radiusStep * 3 is where elevation 0 lands.
     */
    public int radiusStep;
    private int radius;
    /**
     * Temporary per-satellite bitmap, created and recycled within one pass of the loop.
     */
    private Bitmap scaledIcon = null;
    private Rect satRect;
    /**
     * Legend rectangles are built on first draw and reused; onMeasure nulls them when the radius
     * changes so the next draw rebuilds them at the new size.
     */
    private Rect gpsLegendRect;
    private Rect bdLegendRect;
    private Rect glnLegendRect;
    private Rect galLegendRect;
    private Rect sbasLegendRect;
    private Paint.FontMetricsInt fontMetrics;
    private int textBaseline;
    /**
     * Legend icons scaled to radius / 6, cached the same way as the legend rectangles.
     */
    private Bitmap gpsLegendIcon = null;
    private Bitmap glonassLegendIcon = null;
    private Bitmap sbasLegendIcon = null;
    private Bitmap bdLegendIcon = null;
    private Bitmap galileoLegendIcon = null;

    /**
     * Leaves every icon field null; only the attribute constructor decodes the bitmaps.
     */
    public SateView(Context context) {
        super(context);
    }

    /**
     * Decodes each constellation icon and the not-locked icon once, so onDraw only has to scale
     * them.
     */
    public SateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gpsIcon = BitmapFactory.decodeResource(getResources(), R.drawable.gsv_gp);
        sbasIcon = BitmapFactory.decodeResource(getResources(), R.drawable.gsv_sbas);
        bdIcon = BitmapFactory.decodeResource(getResources(), R.drawable.gsv_bd);
        glonassIcon = BitmapFactory.decodeResource(getResources(), R.drawable.gsv_gl);
        galileoIcon = BitmapFactory.decodeResource(getResources(), R.drawable.gsv_gn);
        notLockIcon = BitmapFactory.decodeResource(getResources(), R.drawable.gsv_not_lock);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Uses the sizes from the measure specs directly. For example, with w 600 and h 800 the
        // centre becomes (300, 400) and the radius becomes 300.
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);

        //设置中心点与半径
        center.set(w / 2, h / 2);
        int newRadius = Math.min(w / 2, h / 2);
        // The centre is always updated, but the cached legend is dropped only when the radius
        // differs, because legend sizes depend on the radius alone.
        if(newRadius != radius){
            gpsLegendIcon = glonassLegendIcon = sbasLegendIcon = bdLegendIcon = galileoLegendIcon = null;
            gpsLegendRect = bdLegendRect = glnLegendRect = galLegendRect = sbasLegendRect = null;
        }
        radius = newRadius;
        // Integer division. For example, radius 300 gives (300 - 20) / 3 = 93, so the rings sit at
        // 93, 186 and 279 px.
        radiusStep = (radius - 20) / 3;
    }

    public void setResource(VectorGnssSateInfo sateInfo) {
        this.sateInfo = sateInfo;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The label and outline paints are set up again on every frame before anything is drawn.
        labelPaint.setColor(Color.BLUE);
        labelPaint.setTypeface(Typeface.DEFAULT_BOLD);
        labelPaint.setTextSize(22);

        outlinePaint.setColor(Color.BLACK);
        outlinePaint.setStyle(Style.STROKE);

        //先画圈圈
        drawRing(canvas, center, radiusStep);
        drawRing(canvas, center, radiusStep * 2);
        drawRing(canvas, center, radiusStep * 3);
        
        //现在我们开始画线
        //“0°直线”
        canvas.drawLine(center.x, center.y - radiusStep * 3, center.x, center.y + radiusStep * 3, outlinePaint);
        // The small pixel offsets move each label just past the end of the line so the text does
        // not sit on it.
        canvas.drawText("0°", center.x - 5, center.y - radiusStep * 3 - 5, labelPaint);
        canvas.drawText("180°", center.x - 18, center.y + radiusStep * 3 + 20, labelPaint);
        //“90°直线”
        canvas.drawLine(center.x - radiusStep * 3, center.y, center.x + radiusStep * 3, center.y, outlinePaint);
        canvas.drawText("90°", center.x + radiusStep * 3 - 15, center.y + 5, labelPaint);
        canvas.drawText("270°", center.x - radiusStep * 3 - 18, center.y + 5, labelPaint);
        //30°/210°、60°/240°、150°/330°、120°/300°直线
        canvas.drawLine(center.x + (int)(radiusStep * 3 * Math.sin(0.5235987755982988)), center.y - (int)(radiusStep * 3 * Math.cos(0.5235987755982988)),  
        		center.x - (int)(radiusStep * 3 * Math.sin(0.5235987755982988)), center.y + (int)(radiusStep * 3 * Math.cos(0.5235987755982988)), outlinePaint);
        // The 30° label sits at the upper-right end of the line just drawn. 0.5235987755982988 and
        // 1.0471975511965976 are 30° and 60° in radians, matching the labels. sin gives the
        // rightward offset and cos the upward one, and the upward offset is subtracted from y
        // because screen y grows downward. For example, radiusStep 93 gives offsets (139, 241).
        canvas.drawText("30°", center.x + (int)(radiusStep * 3 * Math.sin(0.5235987755982988)), center.y - (int)(radiusStep * 3 * Math.cos(0.5235987755982988)), labelPaint);
        canvas.drawText("210°", center.x - (int)(radiusStep * 3 * Math.sin(0.5235987755982988)) - 42, 
        		center.y + (int)(radiusStep * 3 * Math.cos(0.5235987755982988)) + 20, labelPaint);
        canvas.drawLine(center.x + (int)(radiusStep * 3 * Math.sin(1.0471975511965976)), center.y - (int)(radiusStep * 3 * Math.cos(1.0471975511965976)),
        		center.x - (int)(radiusStep * 3 * Math.sin(1.0471975511965976)), center.y + (int)(radiusStep * 3 * Math.cos(1.0471975511965976)), outlinePaint);
        canvas.drawText("60°", center.x + (int)(radiusStep * 3 * Math.sin(1.0471975511965976)), center.y - (int)(radiusStep * 3 * Math.cos(1.0471975511965976)), labelPaint);
        canvas.drawText("240°", center.x - (int)(radiusStep * 3 * Math.sin(1.0471975511965976)) - 45, 
        		center.y + (int)(radiusStep * 3 * Math.cos(1.0471975511965976)) + 20, labelPaint);
        // Mirrors x compared with the 30° line, so this line runs from upper left (330°) to lower
        // right (150°).
        canvas.drawLine(center.x - (int)(radiusStep * 3 * Math.sin(0.5235987755982988)), center.y - (int)(radiusStep * 3 * Math.cos(0.5235987755982988)),
        		center.x + (int)(radiusStep * 3 * Math.sin(0.5235987755982988)), center.y + (int)(radiusStep * 3 * Math.cos(0.5235987755982988)), outlinePaint);
        canvas.drawText("150°", center.x + (int)(radiusStep * 3 * Math.sin(0.5235987755982988)), center.y + 
        		(int)(radiusStep * 3 * Math.cos(0.5235987755982988)) + 15, labelPaint);
        canvas.drawText("330°", center.x - (int)(radiusStep * 3 * Math.sin(0.5235987755982988)) - 40, 
        		center.y - (int)(radiusStep * 3 * Math.cos(0.5235987755982988)), labelPaint);
        canvas.drawLine(center.x - (int)(radiusStep * 3 * Math.sin(1.0471975511965976)), center.y - (int)(radiusStep * 3 * Math.cos(1.0471975511965976)),
        		center.x + (int)(radiusStep * 3 * Math.sin(1.0471975511965976)), center.y + (int)(radiusStep * 3 * Math.cos(1.0471975511965976)), outlinePaint);
        canvas.drawText("120°", center.x + (int)(radiusStep * 3 * Math.sin(1.0471975511965976)), center.y + 
        		(int)(radiusStep * 3 * Math.cos(1.0471975511965976)) + 15, labelPaint);
        canvas.drawText("300°", center.x - (int)(radiusStep * 3 * Math.sin(1.0471975511965976)) - 40, 
        		center.y - (int)(radiusStep * 3 * Math.cos(1.0471975511965976)), labelPaint);
        //加注网格内的文本
        canvas.drawText("60°", center.x - 10, center.y - radiusStep - 5, labelPaint);
        canvas.drawText("30°", center.x - 10, center.y - radiusStep * 2 - 5, labelPaint);

        // Any exception is printed and ends the rest of this frame's satellite and legend drawing;
        // the grid drawn above stays.
        try{
    	    // Text scales with the view. For example, radius 300 gives 20 px text.
    	    legendPaint.setTextSize(radius / 15);
    	    legendPaint.setTextAlign(Align.LEFT);
    	    legendPaint.setTypeface(Typeface.DEFAULT_BOLD);
    	    
    	    satPaint.setTextSize(radius / 15);
    	    satPaint.setTextAlign(Align.LEFT);
    	    satPaint.setTypeface(Typeface.DEFAULT_BOLD);
            // The null check covers only the satellite loop, so the legend below is still drawn
            // when there is no data.
            if(sateInfo != null)
            for(int i = 1; i <= sateInfo.size(); i++){
            	//依次选择图标
            	switch (sateInfo.get(i - 1).getType()){
                    case SATSYS_GPS: 
                	    currentIcon = gpsIcon;
                        break;
                    case SATSYS_GLONASS: 
                	    currentIcon = glonassIcon;
                        break;
                    case SATSYS_BD: 
                	    currentIcon = bdIcon;
                        break;
                    case SATSYS_SBAS: 
                	    currentIcon = sbasIcon;
                        break;
                    case SATSYS_GALILEO: 
                	    currentIcon = galileoIcon;
                        break;
                    // Constellation types not listed above are drawn with the SBAS icon.
                    default: 
                	    currentIcon = sbasIcon;
                        break;
                }
            	 
            // Entries with a PRN of 0 or below are skipped entirely.
            if(sateInfo.get(i - 1).getPrn() > 0){
                //////////////////////////////////////////////////////////////////////////
                //卫星的范围是方位角0~360，仰角0~90，0~90为从中心向四周扩散          //
                //现在是二维画图，屏幕左上角为原点，向下的y为正，向右的x为正，顺时针为正角度//
                //////////////////////////////////////////////////////////////////////////
                if(!(sateInfo.get(i - 1).getAzimuth() <= 0 && 
                		sateInfo.get(i - 1).getElevation() <= 0)){ //方位角和仰角都小等于零的时候算没有
                	
                	//卫星未锁定的时候也要画，改用未锁定图标
                    if(sateInfo.get(i - 1).getStatus() == GnssSateStatus.SATSTA_VISIBLE) 
                	    currentIcon = notLockIcon;
                	
                    // Polar-to-screen projection: azimuth sets the direction and (1 - elevation /
                    // 90) sets the distance from the centre. For example, radiusStep 93 with
                    // azimuth 90 and elevation 45 gives dx = 279 * 1 * 0.5 = 139 and dy = 0, so
                    // the satellite sits halfway out on the right.
                    int dx = (int)(radiusStep * 3 * Math.sin(sateInfo.get(i - 1).getAzimuth() * Math.PI / 180) * (1 - sateInfo.get(i - 1).getElevation() / 90.0));
                    int dy = (int)(radiusStep * 3 * Math.cos(sateInfo.get(i - 1).getAzimuth() * Math.PI / 180) * (1 - sateInfo.get(i - 1).getElevation() / 90.0));
                	
                	// Skips points more than 3 px beyond the outer ring. A negative elevation
                	// makes the factor above exceed 1. For example, elevation -10 gives 279 *
                	// 1.111 = 310, which is more than 282, so the satellite is not drawn.
                	if(Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2)) > radiusStep * 3 + 3){
                		continue;
                	}
                	
                	// y subtracts dy so that azimuth 0 points up the screen and azimuth grows
                	// clockwise.
                	float x = center.x + dx;
                	float y = center.y - dy;
                	
                	//图标太大，先缩放一下
                	if(currentIcon != null){
                        // Each icon is scaled to radius / 7 square and centred on (x, y); the
                        // bitmap is recycled right after drawing.
                        scaledIcon = Bitmap.createScaledBitmap(currentIcon, radius / 7, radius / 7, false);
                	    canvas.drawBitmap(scaledIcon, x - scaledIcon.getWidth() / 2, y - scaledIcon.getHeight() / 2, legendPaint);
                	    scaledIcon.recycle();//手动回收
                	}
                	
                	// A square matching the drawn icon, used only to centre the PRN text on it.
                	satRect = new Rect((int)(x - scaledIcon.getWidth() / 2), 
                			(int)(y - scaledIcon.getHeight() / 2), (int)(x  - scaledIcon.getWidth() / 2) + radius / 7,
                			(int)(y - scaledIcon.getHeight() / 2) + radius / 7);
                    //透明矩形，只用于定位PRN文字
                    satPaint.setColor(Color.CYAN);
                    // setAlpha must come after setColor, because setColor replaces the alpha with
                    // the colour's own alpha.
                    satPaint.setAlpha(0);
                    canvas.drawRect(satRect, satPaint);
                	// Metrics come from legendPaint, which has the same radius / 15 size and bold
                	// typeface as prnPaint, so the baseline fits the PRN text.
                	fontMetrics = legendPaint.getFontMetricsInt();  
                    // Vertically centres the text. FontMetricsInt top is negative and bottom is
                    // positive, so (bottom - top) is the text height. For example, a rect top of
                    // 100 with height 42, metrics top -21 and bottom 5 gives a gap of (42 - 26) /
                    // 2 = 8 and a baseline of 100 + 8 + 21 = 129.
                    textBaseline = satRect.top + (satRect.bottom - satRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
                    prnPaint.setTextSize(radius / 15);
                    prnPaint.setTypeface(Typeface.DEFAULT_BOLD);
                    prnPaint.setTextAlign(Align.CENTER);
                    prnPaint.setColor(Color.BLACK);
                    // Align.CENTER together with centerX puts the PRN number in the middle of the
                    // icon horizontally.
                    canvas.drawText(sateInfo.get(i - 1).getPrn() + "", satRect.centerX(), textBaseline, prnPaint);
                }
            }	
            }

            //绘制图例
            if(gpsLegendIcon == null) gpsLegendIcon = Bitmap.createScaledBitmap(gpsIcon, radius / 6, radius / 6, false);
            // Each legend icon is scaled once to radius / 6 and reused until onMeasure clears it.
            if(glonassLegendIcon == null) glonassLegendIcon = Bitmap.createScaledBitmap(glonassIcon, radius / 6, radius / 6, false);
            if(sbasLegendIcon == null) sbasLegendIcon = Bitmap.createScaledBitmap(sbasIcon, radius / 6, radius / 6, false);
            if(bdLegendIcon == null) bdLegendIcon = Bitmap.createScaledBitmap(bdIcon, radius / 6, radius / 6, false);
            if(galileoLegendIcon == null) galileoLegendIcon = Bitmap.createScaledBitmap(galileoIcon, radius / 6, radius / 6, false);
            
            // The legend is a column starting at (10, 15), one row per constellation, each radius
            // / 6 tall. For example, radius 300 gives 50 px rows at y = 15, 65, 115, 165 and 215.
            canvas.drawBitmap(gpsLegendIcon, 10, 15, legendPaint);
            if(gpsLegendRect == null) gpsLegendRect = new Rect(10, 15, radius / 6 + 10, radius / 6 + 15);
            
            //透明矩形，只用于定位图例文字
            legendPaint.setColor(Color.CYAN);
            legendPaint.setAlpha(0);
            canvas.drawRect(gpsLegendRect, legendPaint);
            // setColor(BLACK) also restores full alpha after the transparent rectangle, so the
            // label is visible.
            legendPaint.setColor(Color.BLACK);
            fontMetrics = legendPaint.getFontMetricsInt();
            textBaseline = gpsLegendRect.top + (gpsLegendRect.bottom - gpsLegendRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
            legendPaint.setTextAlign(Align.CENTER);
            canvas.drawText("GPS", gpsLegendRect.centerX(), textBaseline, legendPaint);
            // The paint is opaque black again at this point, and drawBitmap applies the paint's
            // alpha, so the icon draws fully opaque.
            canvas.drawBitmap(bdLegendIcon, 10, radius / 6 + 15, legendPaint);
            // radius / 6 * 2 divides first. For example, radius 305 gives 50 * 2 = 100, which
            // keeps the rows exactly the icon height apart.
            if(bdLegendRect == null) bdLegendRect = new Rect(10, radius / 6 + 15, radius / 6 + 10, radius / 6 * 2 + 15);
            legendPaint.setColor(Color.CYAN);
            legendPaint.setAlpha(0);
            canvas.drawRect(bdLegendRect, legendPaint);
            legendPaint.setColor(Color.BLACK);
            fontMetrics = legendPaint.getFontMetricsInt();
            textBaseline = bdLegendRect.top + (bdLegendRect.bottom - bdLegendRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
            legendPaint.setTextAlign(Align.CENTER);
            canvas.drawText("BD", bdLegendRect.centerX(), textBaseline, legendPaint);
            canvas.drawBitmap(glonassLegendIcon, 10, radius / 6 * 2 + 15, legendPaint);
            if(glnLegendRect == null) glnLegendRect = new Rect(10, radius / 6 * 2 + 15, radius / 6 + 10, radius / 6 * 3 + 15);
            legendPaint.setColor(Color.CYAN);
            legendPaint.setAlpha(0);
            canvas.drawRect(glnLegendRect, legendPaint);
            legendPaint.setColor(Color.BLACK);
            fontMetrics = legendPaint.getFontMetricsInt();
            textBaseline = glnLegendRect.top + (glnLegendRect.bottom - glnLegendRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
            legendPaint.setTextAlign(Align.CENTER);
            canvas.drawText("GLN", glnLegendRect.centerX(), textBaseline, legendPaint);
            canvas.drawBitmap(galileoLegendIcon, 10, radius / 6 * 3 + 15, legendPaint);
            if(galLegendRect == null) galLegendRect = new Rect(10, radius / 6 * 3 + 15, radius / 6 + 10, radius / 6 * 4 + 15);
            legendPaint.setColor(Color.CYAN);
            legendPaint.setAlpha(0);
            canvas.drawRect(galLegendRect, legendPaint);
            legendPaint.setColor(Color.BLACK);
            fontMetrics = legendPaint.getFontMetricsInt();
            textBaseline = galLegendRect.top + (galLegendRect.bottom - galLegendRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
            legendPaint.setTextAlign(Align.CENTER);
            canvas.drawText("GAL", galLegendRect.centerX(), textBaseline, legendPaint);
            canvas.drawBitmap(sbasLegendIcon, 10, radius / 6 * 4 + 15, legendPaint);
            if(sbasLegendRect == null) sbasLegendRect = new Rect(10, radius / 6 * 4 + 15, radius / 6 + 10, radius / 6 * 5 + 15);
            legendPaint.setColor(Color.CYAN);
            legendPaint.setAlpha(0);
            canvas.drawRect(sbasLegendRect, legendPaint);
            legendPaint.setColor(Color.BLACK);
            fontMetrics = legendPaint.getFontMetricsInt();
            textBaseline = sbasLegendRect.top + (sbasLegendRect.bottom - sbasLegendRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
            legendPaint.setTextAlign(Align.CENTER);
            // SBAS is the fifth and last row, ending at 5 * (radius / 6) + 15.
            canvas.drawText("SBAS", sbasLegendRect.centerX(), textBaseline, legendPaint);
        }catch (Exception e){
      	    e.printStackTrace();
      	}
    }
    
    public void drawRing(Canvas canvas, Point point, int R){
        // R is 0 when radius is between 20 and 22, because radiusStep then truncates to 0; such a
        // ring is not drawn.
        if(R == 0 || canvas == null){
        	return;
        }
		
		// No transform is applied between save and restore, so the canvas state is unchanged after
		// each ring.
		canvas.save();
		
		// Anti-aliasing is set on the shared outlinePaint, so the grid lines that onDraw draws
		// after the rings are anti-aliased as well.
		outlinePaint.setAntiAlias(true);
		outlinePaint.setStyle(Paint.Style.STROKE);//空心
		canvas.drawCircle(point.x, point.y, R, outlinePaint);
		
		canvas.restore();
	}
}
