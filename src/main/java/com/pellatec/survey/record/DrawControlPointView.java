/*
 * Plots SurveyController's measured points as crosses inside a range circle and rescales on every
 * draw. onDraw hands the MapProjector the clip rectangle. fitToPoints centres the projector on the
 * points' bounding box and picks a scale. drawScene paints the circle, its radius in world units
 * and one cross per point.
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
import java.util.Locale;

/**
 * description: 显示控制点
 * 
 * 
 */
public class DrawControlPointView extends View {
	MapProjector transform = new MapProjector();

	public DrawControlPointView(Context context) {
		super(context);
	}

	public DrawControlPointView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDraw(Canvas canvas) {
		Rect rect = canvas.getClipBounds();		
		transform.setViewRect(rect);
		
		// 计算窗口
		fitToPoints();

		// draw background, range circle and points
		drawScene(canvas);
	}

	/**
	 * With no points the scale is a fixed 0.0001 and the centre stays where it was.
	 */
	private void fitToPoints() {
		ArrayList<SurveyPoint> pointsList = SurveyController.getInstance().getPoints();
		if (pointsList.size() <= 0) {			
			transform.setScale(0.0001);
			return;
		}
	
		// These start values lie far outside any coordinate, so the first point sets both bounds.
		double x1 = 1E9, x2 = -1E9, y1 = 1E9, y2 = -1E9;
		
		for(SurveyPoint pt : pointsList) {
			double x = pt.getXyh().getDx();
			x2 = (x2 >= x ? x2 : x);
			x1 = (x1 <= x ? x1 : x);
			
			double y = pt.getXyh().getDy();
			y1 = (y1 <= y ? y1 : y);
			y2 = (y2 >= y ? y2 : y);
		}
		
		xyhCoord center = new xyhCoord();
		center.setDx( (x2+x1)/2.0 );
		center.setDy( (y2+y1)/2.0 );		
		transform.setCenter(center);
		
		// World units per pixel that make each spread fill half the view: the y spread against the
		// width and the x spread against the height. The larger value wins so both fit, e.g. 0.04
		// spread over an 800 px width gives 0.0001. The floor keeps a single point from giving
		// scale 0.
		double s1 = (y2 - y1) / (transform.getViewRect().width() * 0.5);		
		double s2 = (x2 - x1) / (transform.getViewRect().height() * 0.5);
		double scale = (s2 > s1 ? s2 : s1);
		scale = (scale < 0.00001 ? 0.00001 : scale);		
		transform.setScale(scale);
	}

	private void drawScene(Canvas canvas) {
		canvas.drawColor(Color.BLACK);

		Rect rect = canvas.getClipBounds();

		float lineWidth = (float) (canvas.getWidth() / 240.0);

		ArrayList<SurveyPoint> pointsList = SurveyController.getInstance().getPoints();

		Paint userPaint = new Paint();
		userPaint.setStrokeWidth(lineWidth);
		userPaint.setAntiAlias(true);
		userPaint.setColor(Color.RED);

		Point userCenter = new Point((rect.left + rect.right) / 2, (rect.top + rect.bottom) / 2);
		// The radius is 45% of the shorter side, computed in integers, e.g. 360 for an 800 by 1000
		// view.
		float userCircleRadius = Math.min(rect.width(), rect.height()) * 9 / 20;

		canvas.drawCircle(userCenter.x, userCenter.y, userCircleRadius, userPaint);
		userPaint.setColor(Color.BLACK);
		// A black disc that is lineWidth smaller, drawn over the red one, leaves a red ring.
		canvas.drawCircle(userCenter.x, userCenter.y, userCircleRadius - lineWidth, userPaint);
		// Radius
		userPaint.setColor(Color.YELLOW);
		userPaint.setTextSize(8.0f * lineWidth);
		canvas.drawLine(userCenter.x, userCenter.y, userCenter.x - userCircleRadius, userCenter.y, userPaint);
		// The pixel radius is converted to a world length and multiplied by 100 for the cm label.
		String sRadius = String.format(Locale.CHINESE, "R=%.1f cm", transform.toWorldLength(userCircleRadius) * 100.0);

		float sWidth = userPaint.measureText(sRadius);
		canvas.drawText(sRadius,
			userCenter.x - userCircleRadius / 2.0f - sWidth / 2.0f,
			userCenter.y - 2.0f * lineWidth,
			userPaint);

		// draw points
		userPaint.setColor(Color.BLUE);
		userPaint.setStrokeWidth(lineWidth);

		for (int i = 0; i < pointsList.size(); i++) {
			SurveyPoint position = pointsList.get(i);
			// Each point is drawn as a plus sign 4·lineWidth wide, centred on its projected screen
			// position.
			Point p = transform.toScreenPoint(position.getXyh().getDx(), position.getXyh().getDy());

			canvas.drawLine(p.x - 2.0f * lineWidth,
							p.y,
							p.x + 2.0f * lineWidth,
							p.y,
							userPaint);
			canvas.drawLine(p.x,
							p.y - 2.0f * lineWidth,
							p.x,
							p.y + 2.0f * lineWidth,
							userPaint);
		}
	}

}
