/*
 * Draws a top-down plot of the tracking points held by the PointRecorder singleton, together with
 * corner points that the owning activity adds. Each onDraw first gives the clip rectangle to the
 * MapProjector, then fitView centres and scales the projector over the points, and only then
 * drawPoints maps coordinates to pixels, so these steps must stay in this order. The corner list
 * is filled and cleared from outside, and the view does not repaint itself when that list changes.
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

import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.overlay.MapProjector;

import java.util.ArrayList;
import java.util.List;

public class DrawHouseCornerPointView extends View{

	/**
	 * Shared by fitView, which sets its centre and scale, and drawPoints, which converts
	 * coordinates with it.
	 */
	MapProjector projection = new MapProjector(); //地图投影
	List<xyhCoord> cornerPoints = new ArrayList<xyhCoord>();
	
	@Override
	public void onDraw(Canvas canvas) {
		
		// 修改绘图尺寸
		Rect rect = canvas.getClipBounds();
		// fitView reads these bounds back from the projector, so they must be set before it runs.
		projection.setViewBounds(rect);
		
		// 缩放绘图视图
		fitView();
		
		// 绘制跟踪点
		drawPoints(canvas);
	}
	
	public DrawHouseCornerPointView(Context context) {
		super(context);
	}
	
	public DrawHouseCornerPointView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void clearCornerPoints(){
		cornerPoints.clear();
	}
	
	public void addCornerPoint(xyhCoord coord){
		cornerPoints.add(coord);
	}
		
	// 自动缩放视图：地图视图显示所有的跟踪点和房角点
	private void fitView() {
		
		ArrayList<SurveyPoint> points = PointRecorder.getInstance().getPoints();
		
		// With no tracking points the scale falls back to 0.001 m per pixel and the centre is left
		// as it was, so corner points alone never refit the view.
		if (points.size() <= 0) {
			projection.setMetersPerPixel(0.001);
			return;
		}
		
		double xMax, xMin, yMax, yMin;
		// Sentinels of plus and minus one billion let the first point replace both extremes.
		xMax = yMax = -1000000000;
		xMin = yMin = 1000000000;
		
		// 根据跟踪点坐标，计算X/Y极值
		for (SurveyPoint p : points) {
			double x = p.getXyh().getDx();
			xMax = xMax < x ? x : xMax;
			xMin = xMin > x ? x : xMin;
			
			double y = p.getXyh().getDy();
			yMin = yMin > y ? y : yMin;
			yMax = yMax < y ? y : yMax;
		}
		
		for(xyhCoord c : cornerPoints){
			double x = c.getDx();
			xMax = xMax < x ? x : xMax;
			xMin = xMin > x ? x : xMin;
			
			double y = c.getDy();
			yMax = yMax < y ? y : yMax;
			yMin = yMin > y ? y : yMin;
		}

		// 设置地图的中心点
		xyhCoord center = new xyhCoord();
		double lon, lat;			
		lon = (xMax + xMin) / 2;
		lat = (yMin + yMax) / 2;
		center.setDx(lon);
		center.setDy(lat);
		projection.setCenter(center);
		// 设置地图的比例尺
		Rect rect = projection.getViewBounds();
		// The Y span is divided by half the width and the X span by half the height, so the points
		// fill at most half the view, and the larger ratio wins. For example, an X span of 20 m
		// and a Y span of 10 m on a 480 by 800 view give 10/240 ≈ 0.042 and 20/400 = 0.05, so the
		// scale is 0.05 m per pixel.
		double scaleY = (yMax - yMin) / (rect.width() * 0.5);
		double scaleX = (xMax - xMin) / (rect.height() * 0.5);
		double metersPerPixel = scaleX > scaleY ? scaleX : scaleY;
		// The floor keeps the scale positive when all points coincide and both spans are zero.
		metersPerPixel = metersPerPixel < 0.001 ? 0.001 : metersPerPixel;
		projection.setMetersPerPixel(metersPerPixel);
	}
	
	// 绘制坐标轴、跟踪点和房角点
	private void drawPoints(Canvas canvas) {
		
		canvas.drawColor(Color.BLACK);
		
		int left, bottom;
		int width10;
		int x, y;
		Point p1, p2;
		String s;
		
		Rect rect = canvas.getClipBounds();			
		// Stroke width, text size and marker size grow with the canvas width, at one unit per
		// 240th of it.
		float unit = (float) (canvas.getWidth() / 240.0);
		ArrayList<SurveyPoint> points = PointRecorder.getInstance().getPoints();
		
		Paint paint = new Paint();
		paint.setStrokeWidth(unit);
		paint.setAntiAlias(true);
		paint.setColor(Color.YELLOW);
		paint.setTextSize(8 * unit);
		
		// drawXY
		{
			left = rect.left;
			bottom = rect.bottom;
			// The axis glyph sits 10 px in from the bottom-left corner, with arms one fifth of the
			// width long and fixed 6 px arrowheads.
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
		{
			paint.setColor(Color.BLUE);
			paint.setStrokeWidth(unit);
			for (int i = 0; i < points.size(); i++) {
				SurveyPoint p = points.get(i);
				Point p0 = projection.toScreenPoint(p.getXyh().getDx(), p.getXyh().getDy());
				canvas.drawLine(p0.x - 2 * unit, p0.y, p0.x + 2 * unit, p0.y, paint);
				canvas.drawLine(p0.x, p0.y - 2 * unit, p0.x, p0.y + 2 * unit, paint);
			}
		}
		{
			paint.setColor(Color.RED);
			for (xyhCoord c : cornerPoints) {
				Point p0 = projection.toScreenPoint(c.getDx(), c.getDy());
				// A filled red disk with a black disk 2 px smaller drawn over it leaves a red
				// ring, and then a red cross marks the centre.
				canvas.drawCircle(p0.x, p0.y, 2 * unit, paint);
				paint.setColor(Color.BLACK);
				canvas.drawCircle(p0.x, p0.y, 2 * unit - 2,
						paint);
				paint.setColor(Color.RED);
				canvas.drawLine(p0.x - 2 * unit, p0.y, p0.x + 2 * unit, p0.y, paint);
				canvas.drawLine(p0.x, p0.y - 2 * unit, p0.x, p0.y + 2 * unit, paint);
			}
		}
	}

}
