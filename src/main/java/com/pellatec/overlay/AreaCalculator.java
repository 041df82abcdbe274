package com.pellatec.overlay;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.pellatec.coordconvert.xyhCoord;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Area and perimeter of a polygon. The shared instance measures on the map: after start(), each
 * tap adds a vertex and drawArea shows the polygon with its area and perimeter. Tools make their
 * own instance and add plane vertices.
 */
public class AreaCalculator {
	private static AreaCalculator instance = null;

	private final ArrayList<double[]> vertices = new ArrayList<double[]>();
	private boolean measuring = false;

	public static synchronized AreaCalculator getInstance() {
		if (instance == null) {
			instance = new AreaCalculator();
		}
		return instance;
	}

	public void start() {
		measuring = true;
	}

	public boolean isMeasuring() {
		return measuring;
	}

	/** ends the measurement and forgets the vertices */
	public void clear() {
		measuring = false;
		vertices.clear();
	}

	public void addVertex(xyhCoord coord) {
		vertices.add(new double[] {coord.getDx(), coord.getDy()});
	}

	/** adds the map point under a tap while measuring */
	public void addPoint(float x, float y) {
		if (!measuring) {
			return;
		}
		double[] north = new double[1];
		double[] east = new double[1];
		MapProjector.getInstance().screenToMap(x, y, north, east);
		vertices.add(new double[] {north[0], east[0]});
	}

	public int getVertexCount() {
		return vertices.size();
	}

	/** area of the closed polygon (shoelace formula), square metres */
	public double getArea() {
		if (vertices.size() < 3) {
			return 0.0;
		}
		double sum = 0.0;
		for (int i = 0; i < vertices.size(); i++) {
			double[] a = vertices.get(i);
			double[] b = vertices.get((i + 1) % vertices.size());
			sum += a[0] * b[1] - b[0] * a[1];
		}
		return Math.abs(sum) / 2.0;
	}

	/** length of the outline, closed once there are three vertices, metres */
	public double getPerimeter() {
		double length = 0.0;
		for (int i = 1; i < vertices.size(); i++) {
			length += distance(vertices.get(i - 1), vertices.get(i));
		}
		if (vertices.size() >= 3) {
			length += distance(vertices.get(vertices.size() - 1), vertices.get(0));
		}
		return length;
	}

	private static double distance(double[] a, double[] b) {
		return Math.hypot(a[0] - b[0], a[1] - b[1]);
	}

	public void drawArea(Canvas canvas) {
		if (!measuring || vertices.isEmpty()) {
			return;
		}
		MapProjector projector = MapProjector.getInstance();
		Path path = new Path();
		float[] first = null;
		for (double[] v : vertices) {
			float[] x = new float[1];
			float[] y = new float[1];
			projector.toScreen(v[0], v[1], x, y);
			if (first == null) {
				first = new float[] {x[0], y[0]};
				path.moveTo(x[0], y[0]);
			} else {
				path.lineTo(x[0], y[0]);
			}
			canvas.drawCircle(x[0], y[0], 4, pointPaint());
		}
		if (vertices.size() >= 3) {
			path.close();
			Paint fill = new Paint();
			fill.setAntiAlias(true);
			fill.setStyle(Paint.Style.FILL);
			fill.setColor(0x400000FF);
			canvas.drawPath(path, fill);
		}
		Paint line = new Paint();
		line.setAntiAlias(true);
		line.setStyle(Paint.Style.STROKE);
		line.setStrokeWidth(2);
		line.setColor(Color.BLUE);
		canvas.drawPath(path, line);

		Paint text = new Paint();
		text.setAntiAlias(true);
		text.setColor(Color.BLUE);
		text.setTextSize(24);
		canvas.drawText(String.format(Locale.CHINESE, "S=%.3f m2  L=%.3f m", getArea(), getPerimeter()),
				first[0], first[1] - 10, text);
	}

	private static Paint pointPaint() {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.RED);
		return paint;
	}
}
