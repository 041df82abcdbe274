/*
 * Plots tilt points as circles whose radius is each point's tilt error at map scale, drawn over a
 * fixed X/Y axis glyph. The owner supplies the list through setResource, and this must happen
 * before the first draw because onDraw and clearTiltPoints use the list directly. onDraw sets the
 * projector bounds and draws the axes, then fitView sizes the projector around every circle before
 * each point is projected and handed to drawTiltMarker.
 */
package com.pellatec.survey.record;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.pellatec.overlay.MapProjector;

import java.util.ArrayList;

public class DrawTiltPointView extends View {

	ArrayList<TiltPoint> tiltPoints = null; 					//倾斜点列表
	
	public DrawTiltPointView(Context context) {
		super(context);
	}
	
	public DrawTiltPointView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	MapProjector projection = new MapProjector(); 	//地图投影
	
	/**
	 * 设置绘图区域参数
	 * @param points
	 */
	public void setResource(ArrayList<TiltPoint> points){
		// The caller's own list is kept rather than a copy, so clearTiltPoints also empties the
		// caller's list, and later changes to that list appear on the next redraw.
		this.tiltPoints = points;
		invalidate();
	}
	
	/**
	 * 清除点列表
	 */
	public void clearTiltPoints(){
		this.tiltPoints.clear();
		invalidate();		
	}
	
	
	@Override
	public void onDraw(Canvas canvas) {		
		
		Rect rect = canvas.getClipBounds();
		canvas.drawColor(Color.BLACK);
		
		// 调整绘图设备比例
		projection.setViewBounds(rect);
		
		// 绘制投影工作的XY轴
		drawAxes(canvas);
		
		// The axes are drawn before this check, so an empty list still shows the axes on black.
		if (this.tiltPoints.size() <=0) {
			return;
		}
		
		// 绘图
		fitView();
		
		for (int j = 0; j<tiltPoints.size(); j++)
		{
			
			TiltPoint tp =  tiltPoints.get(j);
			
			//如果此倾斜点的倾斜误差为空，就不绘制该点
			if (tp.tiltError < 0.0001)
				continue;
			
			// 地图投影			
			Point p = projection.toScreenPoint(tp.x, tp.y);
			
			// The radius in pixels is the error divided by the metres per pixel, truncated to an
			// int. For example, 0.02 m at 0.001 m per pixel gives 20 px, while anything under one
			// pixel becomes 0 and drawTiltMarker then draws nothing.
			int radius = (int)(tp.tiltError / projection.getMetersPerPixel());
			drawTiltMarker(canvas, p,radius,tp.colorType);
		}
		
		
	}

	
	// 自动缩放视图：地图视图显示所有的倾斜点
	private void fitView() {
		
		double xMax, yMax, xMin, yMin;
		xMin = yMin = 1000000000;
		yMax = xMax = -1000000000;
		
		// 根据倾斜点，计算X/Y最大/小值
		for (TiltPoint tp : this.tiltPoints) {
			
			// Each point is widened by its tilt error on every side, so the whole circle falls
			// inside the fitted box and not just its centre.
			double max = tp.x+tp.tiltError;
			xMax = xMax < max ? max : xMax;
			
			double min = tp.x-tp.tiltError;
			xMin = xMin > min ? min : xMin;
			
			max = tp.y+tp.tiltError;
			yMax = yMax < max ? max : yMax;
			
			min = tp.y-tp.tiltError;
			yMin = yMin > min ? min : yMin;			
		}
		
		// 设置地图的中心点及比例尺
		projection.fitBounds(xMin, xMax, yMin, yMax, false);
	}
	

	// 绘制X/Y投影坐标轴
	private void drawAxes(Canvas canvas) {
		
		int left, bottom;
		int width10;
		int x, y;
		Point p1, p2;
		String s;
		
		Rect rect = canvas.getClipBounds();		
		float unit = (float) (canvas.getWidth() / 240.0);
		
		Paint paint = new Paint();
		paint.setStrokeWidth(unit);
		paint.setAntiAlias(true);
		paint.setColor(Color.YELLOW);
		paint.setTextSize(unit * 8);
		
		// drawXY
		{
			left = rect.left;
			bottom = rect.bottom;
			width10 = rect.width()/5;
			
			x = left + 10;
			y = bottom - 10;
			
			Point origin = new Point(x, y);
			Point xEnd = new Point(x + width10, y);
			Point yEnd = new Point(x, y - width10);
			// X
			canvas.drawLine(origin.x, origin.y, xEnd.x, xEnd.y, paint);
			// Y
			canvas.drawLine(origin.x, origin.y, yEnd.x, yEnd.y, paint);
			// X箭头
			p1 = new Point(xEnd.x - 6, xEnd.y - 6);
			p2 = new Point(xEnd.x - 6, xEnd.y + 6);
			canvas.drawLine(xEnd.x, xEnd.y, p1.x, p1.y, paint);
			canvas.drawLine(xEnd.x, xEnd.y, p2.x, p2.y, paint);
			// Y箭头
			p1 = new Point(yEnd.x - 6, yEnd.y + 6);
			p2 = new Point(yEnd.x + 6, yEnd.y + 6);
			canvas.drawLine(yEnd.x, yEnd.y, p1.x, p1.y, paint);
			canvas.drawLine(yEnd.x, yEnd.y, p2.x, p2.y, paint);
			s = "X";
			canvas.drawText(s, x + width10 + 6, y, paint);
			s = "Y";
			canvas.drawText(s, x, y - width10 - 6, paint);
		}
	}
	
	/**
	 * 绘制倾斜误差标志点
	 * 
	 * @param canvas
	 * @param p
	 * @param radius
	 * @param type
	 */
	public void drawTiltMarker(Canvas canvas, Point p, int radius, int type) {
		if (radius == 0 || canvas == null) {
			return;
		}

		// Codes 0, 1 and 2 select red, green and blue; any other value is used directly as the
		// colour int.
		switch (type) {
		case 0:
			type = Color.RED;
			break;
		case 1:
			type = Color.GREEN;
			break;
		case 2:
			type = Color.BLUE;
			break;
		default:
			break;
		}
		canvas.save();
		float unit = (float) (canvas.getWidth() / 240.0);
		Paint mPaint = new Paint();
		mPaint.setStrokeWidth(unit);
		mPaint.setColor(type);
		mPaint.setAntiAlias(true);	
		// 设置无填充
		mPaint.setStyle(Paint.Style.STROKE);		
		canvas.drawCircle(p.x, p.y, radius, mPaint);
		canvas.restore();
	}
	
}
