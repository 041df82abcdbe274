/*
 * Draws road design data on a pannable canvas in one of three modes: a plan map of the alignment
 * with named nodes, a vertical profile of design heights, or a stakeout cross-section built from a
 * chosen design mileage. Touches pass through TouchGestureHandler to touchCallback, which pans or
 * flings the MapProjector. The projector then calls back through redrawListener to invalidate the
 * view. All world-to-screen mapping goes through the projector, whose range updateRange resets
 * when the mode changes and again on the first draw, once view bounds exist. Drawing sizes are
 * scaled from a 240-pixel-wide reference canvas.
 */
package com.pellatec.survey;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.pellatec.base.UnitConverter;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.overlay.MapProjector;
import com.pellatec.overlay.Refreshable;
import com.pellatec.overlay.TouchGestureHandler;
import com.pellatec.overlay.TouchListener;
import com.pellatec.roadlib.VectorNodeNE;
import com.pellatec.roadlib.VectorNodeText;
import com.pellatec.roadlib.tagNodeNE;
import com.pellatec.roadlib.tagNodeText;
import com.pellatec.roadlib.tagRect;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.activity_road.RoadDesignData;
import com.pellatec.survey.stakeout.NorthEastPair;

import java.util.ArrayList;
import java.util.Locale;

public class DrawRoadDesignView extends View {
	private TouchGestureHandler touchHandler = new TouchGestureHandler();
	MapProjector projector = new MapProjector();
	/**
	 * Selects both the range source in updateRange and what onDraw paints; while it is -1 only the
	 * north arrow is drawn and no range is set.
	 */
	private int mode = -1; // -1: undefined, 0: map, 1: vertical profile, 2: stakeout

	// 临时变量
	ArrayList<NorthEastPair> stakeoutPoints = new ArrayList<NorthEastPair>();
	/**
	 * Filled together with stakeoutPoints and offsetPoints by buildProfilePoints in setMode;
	 * alignPoints alone decides the stakeout range and whether stakeout mode draws anything.
	 */
	ArrayList<NorthEastPair> alignPoints = new ArrayList<NorthEastPair>();
	ArrayList<NorthEastPair> offsetPoints = new ArrayList<NorthEastPair>();

	// 触屏回调
	Refreshable redrawListener = new Refreshable() {
		public void refresh() {
			invalidate();
		}
	};
	TouchListener touchCallback = new TouchListener() {
		public void onPress(float x, float y) {
		}

		// In profile mode only horizontal panning is passed on, so the height axis stays where
		// updateRange placed it; returning true marks the drag as handled.
		public boolean onDrag(float dx, float dy, float speed) {
			if (mode == 1)
				projector.dragHorizontal(dx, (double) speed);
			else
				projector.drag(dx, dy, speed);
			return true;
		}

		public void onMove(float x, float y) {
			invalidate();
		}

		public void onRelease(float dx, float dy) {
			// Vertical fling speed is dropped in profile mode for the same reason as in onDrag.
			if (mode == 1)
				dy = 0F;
			projector.fling(dx, dy);
		}

		public void onReset() {
		}

	};

	// 设置mode
	public void setMode(int m, double designMileage) {
		// Stakeout mode always rebuilds its three point lists, even when already active, because
		// the design mileage may differ. Other modes return early when unchanged, leaving the
		// current view untouched. Otherwise the range is recomputed for the new mode.
		if (m == 2) {
			RoadDesignData.getInstance().buildProfilePoints(designMileage, stakeoutPoints, alignPoints, offsetPoints);
		} else
			if (mode == m)
				return;
		mode = m;
		updateRange();
	}

	public DrawRoadDesignView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupListeners();
	}

	public DrawRoadDesignView(Context context) {
		super(context);
		setupListeners();
	}

	/**
	 * The projector's refresh invalidates this view, and touches reach touchCallback through
	 * touchHandler, which is installed as this view's touch listener.
	 */
	private void setupListeners() {
		// 地图类对象
		projector.setRefreshable(redrawListener);

		// 触屏手势类对象
		touchHandler.setTouchListener(touchCallback);

		this.setOnTouchListener(touchHandler);
	}

	public void onDraw(Canvas canvas) {
		// The projector has no screen bounds until the first draw, so the clip bounds are handed
		// over here and the range is fitted again against them.
		if (projector.getViewBounds() == null) {
			projector.setViewBounds(canvas.getClipBounds());
			updateRange();
		}

		// The north arrow appears in every mode; the scale bar appears only in map and stakeout
		// modes.
		drawNorthArrow(canvas);
		if (mode == 0) { // 地图
			drawScaleBar(canvas);
			drawMapGrid(canvas);
		} else if (mode == 1) {
			drawProfileGrid(canvas);
		} else if (mode == 2) {
			drawScaleBar(canvas);

			drawStakeoutLines(canvas);
		}
	}

	private void drawMapGrid(Canvas canvas) {
		// Scale factor relative to a 240-pixel-wide layout, e.g. a 720-pixel canvas gives 3, so
		// the 10 and 15 pixel insets become 30 and 45.
		float tmpScaleFactor = (float) (canvas.getWidth() / 240.0);
		Paint paint = new Paint();
		paint.setColor(0xFF000000);
		paint.setAntiAlias(true);
		paint.setStyle(Style.STROKE);
		paint.setTextSize(8 * tmpScaleFactor);
		Rect rect = canvas.getClipBounds();
		// Shrink the clip rectangle to leave margins for the axis letters and the origin label.
		rect.left += 10 * tmpScaleFactor;
		rect.top += 15 * tmpScaleFactor;
		rect.bottom -= 10 * tmpScaleFactor;
		rect.right -= 15 * tmpScaleFactor;
		canvas.drawLine(rect.left, rect.bottom, rect.left, rect.top, paint);
		canvas.drawLine(rect.left + 2 * tmpScaleFactor, rect.top + 2 * tmpScaleFactor, rect.left, rect.top, paint);
		canvas.drawLine(rect.left - 2 * tmpScaleFactor, rect.top + 2 * tmpScaleFactor, rect.left, rect.top, paint);
		canvas.drawLine(rect.left, rect.bottom, rect.right, rect.bottom, paint);
		canvas.drawLine(rect.right - 2 * tmpScaleFactor, rect.bottom + 2 * tmpScaleFactor, rect.right, rect.bottom,
				paint);
		canvas.drawLine(rect.right - 2 * tmpScaleFactor, rect.bottom - 2 * tmpScaleFactor, rect.right, rect.bottom,
				paint);
		canvas.drawText("E", rect.right + 2 * tmpScaleFactor, rect.bottom + 2 * tmpScaleFactor, paint);
		canvas.drawText("N", rect.left - 2 * tmpScaleFactor, rect.top - 2 * tmpScaleFactor, paint);
		paint.setColor(0xFFFF0000);
		// The world coordinate under the axis origin, the bottom-left corner, is printed in red
		// just below it.
		xyhCoord ptc = projector.screenToCoord(rect.left, rect.bottom);
		// A fixed locale keeps number formatting independent of the device's locale settings.
		canvas.drawText(String.format(Locale.CHINESE, "(%.3f,%.3f)", ptc.getDx(), ptc.getDy()), rect.left, rect.bottom
				+ 8 * tmpScaleFactor, paint);

		// 当前画面范围
		double[] scrNE = projector.screenRectToWorld(canvas.getClipBounds());
		// The visible world rectangle comes back as min north, min east, max north, max east and
		// serves as the query window, so only nodes inside it are fetched.
		tagRect curLod08 = new tagRect();
		curLod08.setDMinN(scrNE[0]);
		curLod08.setDMinE(scrNE[1]);
		curLod08.setDMaxN(scrNE[2]);
		curLod08.setDMaxE(scrNE[3]);
		VectorNodeNE nodeList = new VectorNodeNE();
		// The tolerance passed in is five screen pixels converted to world distance at the current
		// zoom.
		RoadDesignData.getInstance().GetNodeList(curLod08, projector.pixelsToDistance(5), nodeList);
		if (nodeList.size() > 0) {
			paint.setColor(0xFF000000);
			// Nodes are flattened into north,east pairs for one worldToScreen call, which returns
			// x,y pairs in the same order.
			double[] tmpNE = new double[(int) (nodeList.size() * 2)];
			int idx = 0;
			for (int i = 0; i < nodeList.size(); i++) {
				tagNodeNE node = nodeList.get(i);
				tmpNE[idx++] = node.getNorth();
				tmpNE[idx++] = node.getEast();
			}
			float[] pixeles = projector.worldToScreen(tmpNE);
			// Each step joins pair (i-2, i-1) to pair (i, i+1), forming a polyline; a single node
			// yields no segment.
			for (int i = 2; i < pixeles.length; i += 2) {
				canvas.drawLine(pixeles[i - 2], pixeles[i - 1], pixeles[i + 0], pixeles[i + 1], paint);
			}
		}
		paint.setColor(0xFFFF0000);
		double[] fen = new double[2];
		VectorNodeText textList = new VectorNodeText();
		// Each named node gets a red dot and its name; the first one also gets the formatted start
		// mileage appended.
		RoadDesignData.getInstance().GetNodeTextList(textList, true, false, false);
		for (int i = 0; i < textList.size(); i++) {
			tagNodeText pts = textList.get(i);
			fen[0] = pts.getNorth();
			fen[1] = pts.getEast();
			float[] pixels = projector.worldToScreen(fen);
			canvas.drawCircle(pixels[0], pixels[1], 2F, paint);
			if (i == 0) { // 起点，+桩号
				String txt_name = String.format(Locale.CHINESE, "%s", pts.getName());
				txt_name += SystemConfig.getInstance().getMileageType()
						.formatMileage(RoadDesignData.getInstance().GetStartMileage());
				canvas.drawText(txt_name, pixels[0] + 2 * tmpScaleFactor, pixels[1] + 2 * tmpScaleFactor, paint);
			} else
				canvas.drawText(String.format(Locale.CHINESE, "%s", pts.getName()), pixels[0] + 2 * tmpScaleFactor,
						pixels[1] + 2 * tmpScaleFactor, paint);
		}
	}

	private void drawProfileGrid(Canvas canvas) {
		// Profile axes use the same insets and arrowheads as the map, but the horizontal axis is
		// labelled L and the vertical one H.
		float tmpScaleFactor = (float) (canvas.getWidth() / 240.0);
		Paint paint = new Paint();
		paint.setColor(0xFF000000);
		paint.setAntiAlias(true);
		paint.setStyle(Style.STROKE);
		paint.setTextSize(8 * tmpScaleFactor);
		Rect rect = canvas.getClipBounds();
		rect.left += 10 * tmpScaleFactor;
		rect.top += 15 * tmpScaleFactor;
		rect.bottom -= 10 * tmpScaleFactor;
		rect.right -= 15 * tmpScaleFactor;
		canvas.drawLine(rect.left, rect.bottom, rect.left, rect.top, paint);
		canvas.drawLine(rect.left + 2 * tmpScaleFactor, rect.top + 2 * tmpScaleFactor, rect.left, rect.top, paint);
		canvas.drawLine(rect.left - 2 * tmpScaleFactor, rect.top + 2 * tmpScaleFactor, rect.left, rect.top, paint);
		canvas.drawLine(rect.left, rect.bottom, rect.right, rect.bottom, paint);
		canvas.drawLine(rect.right - 2 * tmpScaleFactor, rect.bottom + 2 * tmpScaleFactor, rect.right, rect.bottom,
				paint);
		canvas.drawLine(rect.right - 2 * tmpScaleFactor, rect.bottom - 2 * tmpScaleFactor, rect.right, rect.bottom,
				paint);
		canvas.drawText("L", rect.right + 2 * tmpScaleFactor, rect.bottom + 2 * tmpScaleFactor, paint);
		canvas.drawText("H", rect.left - 2 * tmpScaleFactor, rect.top - 2 * tmpScaleFactor, paint);

		paint.setColor(0xFFFF0000);
		// Values are sampled 20 raw, unscaled pixels inside each axis end; getDx labels the
		// vertical axis and getDy the horizontal one.
		xyhCoord ptc = projector.screenToCoord(rect.left, rect.bottom - 20);
		canvas.drawText(String.format(Locale.CHINESE, "%.2f", ptc.getDx()), rect.left, rect.bottom - 20, paint);

		ptc = projector.screenToCoord(rect.left, rect.top + 20);
		canvas.drawText(String.format(Locale.CHINESE, "%.2f", ptc.getDx()), rect.left, rect.top + 20, paint);

		ptc = projector.screenToCoord(rect.left, rect.bottom);
		canvas.drawText(String.format(Locale.CHINESE, "%.2f", ptc.getDy()),  rect.left, rect.bottom
				+ 8 * tmpScaleFactor, paint);

		ptc = projector.screenToCoord(rect.right - 20, rect.bottom);
		canvas.drawText(String.format(Locale.CHINESE, "%.2f", ptc.getDy()), rect.right - 20, rect.bottom
				+ 8 * tmpScaleFactor, paint);

		double[] scrNE = projector.screenRectToWorld(canvas.getClipBounds());

		VectorNodeNE nodeList = new VectorNodeNE();
		// Only the second and fourth entries of the visible rectangle, the east bounds as
		// drawMapGrid reads them, limit the heights collected, with the same five-pixel tolerance.
		RoadDesignData.getInstance().collectDesignHeights(projector.pixelsToDistance(5), nodeList, scrNE[1], scrNE[3]);
		if (nodeList.size() > 0) {
			paint.setColor(0xFF000000);
			double[] tmpNE = new double[(int) (nodeList.size() * 2)];
			int idx = 0;
			for (int i = 0; i < nodeList.size(); i++) {
				tagNodeNE node = nodeList.get(i);
				tmpNE[idx++] = node.getNorth();
				tmpNE[idx++] = node.getEast();
			}
			float[] pixeles = projector.worldToScreen(tmpNE);
			for (int i = 2; i < pixeles.length; i += 2) {
				canvas.drawLine(pixeles[i - 2], pixeles[i - 1], pixeles[i + 0], pixeles[i + 1], paint);
			}
		}
	}

	/**
	 * 绘制放样点/直线及设计直线 ，注意：它的north 作为x, east作为y
	 */
	private void drawStakeoutLines(Canvas canvas) {
		// An empty alignPoints list skips all three sets. A single alignment point still lets
		// stakeout and offset lines draw, but computeStakeoutBounds then sets no range.
		if (alignPoints == null || alignPoints.size() <= 0)
			return;
		float tmpScaleFactor = (float) (canvas.getWidth() / 240.0);
		Paint paint = new Paint();
		paint.setColor(0xFFFF0000);
		paint.setAntiAlias(true);
		paint.setStyle(Style.STROKE);
		paint.setTextSize(8 * tmpScaleFactor);
		// 视为line
		if (alignPoints.size() >= 2) {
			double[] tmpNE = new double[alignPoints.size() * 2];
			int idx = 0;
			for (int i = 0; i < alignPoints.size(); i++) {
				NorthEastPair pair = alignPoints.get(i);
				// East goes into the north slot and north into the east slot, matching
				// computeStakeoutBounds; changing one needs the other changed too. Labels still
				// print the pair as north, east.
				tmpNE[idx++] = pair.east;
				tmpNE[idx++] = pair.north;
			} // 画线段
			float[] pixeles = projector.worldToScreen(tmpNE);
			for (int i = 2; i < pixeles.length; i += 2) {
				canvas.drawLine(pixeles[i - 2], pixeles[i - 1], pixeles[i + 0], pixeles[i + 1], paint);
			} // 画点
			// After the red polyline, each point gets a blue dot with its coordinates printed one
			// scale unit to its right.
			paint.setColor(0xFF0000FF); // 蓝色设计点
			for (int i = 0; i < alignPoints.size(); i++) {
				canvas.drawCircle(pixeles[i * 2 + 0], pixeles[i * 2 + 1], 2F, paint);
				String text = String.format(Locale.CHINESE, "(%.2f,%.2f)", alignPoints.get(i).north,
						alignPoints.get(i).east);
				canvas.drawText(text, pixeles[i * 2 + 0] + tmpScaleFactor, pixeles[i * 2 + 1], paint);
			}
		}
		// 画放样直线
		if (stakeoutPoints.size() >= 2) {
			double[] tmpNE = new double[stakeoutPoints.size() * 2];
			int idx = 0;
			for (int i = 0; i < stakeoutPoints.size(); i++) {
				NorthEastPair pair = stakeoutPoints.get(i);
				tmpNE[idx++] = pair.east;
				tmpNE[idx++] = pair.north;
			} // 画线段
			float[] pixeles = projector.worldToScreen(tmpNE);
			// The colour is reset to red because the previous block left the paint blue.
			paint.setColor(0xFFFF0000);
			for (int i = 2; i < pixeles.length; i += 2) {
				canvas.drawLine(pixeles[i - 2], pixeles[i - 1], pixeles[i + 0], pixeles[i + 1], paint);
			} // 画点
			paint.setColor(0xFF0000FF); // 蓝色设计点
			for (int i = 0; i < stakeoutPoints.size(); i++) {
				canvas.drawCircle(pixeles[i * 2 + 0], pixeles[i * 2 + 1], 2F, paint);
				String text = String.format(Locale.CHINESE, "(%.2f,%.2f)", stakeoutPoints.get(i).north,
						stakeoutPoints.get(i).east);
				canvas.drawText(text, pixeles[i * 2 + 0] + tmpScaleFactor, pixeles[i * 2 + 1], paint);
			}
		}
		// 画设计直线
		if (offsetPoints.size() >= 2) {
			double[] tmpNE = new double[offsetPoints.size() * 2];
			int idx = 0;
			for (int i = 0; i < offsetPoints.size(); i++) {
				NorthEastPair pair = offsetPoints.get(i);
				tmpNE[idx++] = pair.east;
				tmpNE[idx++] = pair.north;
			} // 画线段
			float[] pixeles = projector.worldToScreen(tmpNE);
			paint.setColor(0xFFFF0000);
			for (int i = 2; i < pixeles.length; i += 2) {
				canvas.drawLine(pixeles[i - 2], pixeles[i - 1], pixeles[i + 0], pixeles[i + 1], paint);
			} // 画点
			paint.setColor(0xFF0000FF); // 蓝色设计点
			for (int i = 0; i < offsetPoints.size(); i++) {
				canvas.drawCircle(pixeles[i * 2 + 0], pixeles[i * 2 + 1], 2F, paint);
				String text = String.format(Locale.CHINESE, "(%.2f,%.2f)", offsetPoints.get(i).north,
						offsetPoints.get(i).east);
				canvas.drawText(text, pixeles[i * 2 + 0] + tmpScaleFactor, pixeles[i * 2 + 1], paint);
			}
		}
	}

	// 根据当前模式计算范围并设置到地图
	public void updateRange() {
		// Single-element arrays act as out-parameters filled by the range providers, and profile
		// mode asks the projector for a reversed axis. If the provider reports failure, or mode is
		// -1, the projector keeps its previous range.
		double[] minN = new double[1];
		double[] minE = new double[1];
		double[] maxN = new double[1];
		double[] maxE = new double[1];
		boolean ok = false;
		boolean reverse = false;
		switch (mode) {
		case 0:
			ok = RoadDesignData.getInstance().GetMapRange(minN, minE, maxN, maxE, false);
			break;
		case 1:
			ok = RoadDesignData.getInstance().getVtcElevationRange(minN, minE, maxN, maxE);
			reverse = true;
			break;
		case 2:
			ok = computeStakeoutBounds(minN, minE, maxN, maxE);
			break;
		}
		if (ok) {
			projector.setRange(minN[0], maxN[0], minE[0], maxE[0], reverse);
		}
	}

	private boolean computeStakeoutBounds(double[] minN, double[] minE, double[] maxN, double[] maxE) {
		boolean ok = false;
		if (alignPoints == null || alignPoints.size() < 2)
			return false;
		ok = true;
		// Bounds follow the same east-for-north swap as drawStakeoutLines. For example, points
		// (north 10, east 2) and (north 14, east 5) give minN 2, maxN 5, minE 10 and maxE 14.
		for (int i = 0; i < alignPoints.size(); i++) {
			NorthEastPair pair = alignPoints.get(i);
			if (i == 0) {
				minN[0] = maxN[0] = pair.east;
				minE[0] = maxE[0] = pair.north;
			} else {
				minN[0] = Math.min(minN[0], pair.east);
				maxN[0] = Math.max(maxN[0], pair.east);
				minE[0] = Math.min(minE[0], pair.north);
				maxE[0] = Math.max(maxE[0], pair.north);
			}
		}

		return ok;
	}

	// 绘制北向箭头
	public void drawNorthArrow(Canvas c) {
		// The arrow is two triangles sharing a vertical edge that runs 17.5 units down from the
		// apex; the right half is filled and the left half only outlined. With a factor of 1, the
		// apex sits 22 pixels left of the right edge and 5 pixels from the top.
		float tmpScaleFactor = (float) (c.getWidth() / 240.0);
		Paint linePaint = new Paint();
		Paint fillPaint = new Paint();
		Point ptArrow = new Point();
		Point ptLeft = new Point();
		Point ptRight = new Point();
		linePaint.setColor(0xFF0000FF);
		fillPaint.setColor(0xFF0000FF);
		linePaint.setAntiAlias(true);
		fillPaint.setStyle(Style.FILL);

		linePaint.setStyle(Style.STROKE);
		// 确定箭头顶点的位置
		ptArrow.x = c.getClipBounds().right - (int) (22.5 * tmpScaleFactor);
		ptArrow.y = (int) (5 * tmpScaleFactor);
		// 计算几何点
		ptLeft.x = ptArrow.x;
		ptLeft.y = ptArrow.y + (int) (17.5 * tmpScaleFactor);
		ptRight.x = ptArrow.x + (int) (6.25 * tmpScaleFactor);
		ptRight.y = ptArrow.y + (int) (22.5 * tmpScaleFactor);
		// 绘制
		Path tmpPath = new Path();
		tmpPath.moveTo(ptArrow.x, ptArrow.y);
		tmpPath.lineTo(ptLeft.x, ptLeft.y);
		tmpPath.lineTo(ptRight.x, ptRight.y);
		tmpPath.lineTo(ptArrow.x, ptArrow.y);
		tmpPath.close();
		c.drawPath(tmpPath, fillPaint);

		ptRight.x = ptArrow.x - (int) (6.25 * tmpScaleFactor);
		ptRight.y = ptArrow.y + (int) (22.5 * tmpScaleFactor);
		tmpPath = new Path();
		tmpPath.moveTo(ptArrow.x, ptArrow.y);
		tmpPath.lineTo(ptLeft.x, ptLeft.y);
		tmpPath.lineTo(ptRight.x, ptRight.y);
		tmpPath.lineTo(ptArrow.x, ptArrow.y);
		tmpPath.close();
		c.drawPath(tmpPath, linePaint);
	}

	// 绘制比例尺
	public void drawScaleBar(Canvas c) {
		float tmpScaleFactor = (float) (c.getWidth() / 240.0);
		Paint linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setColor(0xFFFF0000);
		linePaint.setStrokeWidth(tmpScaleFactor);
		linePaint.setStyle(Style.STROKE);
		// 确定比例尺的位置
		Point ptLeftBottom = new Point();
		Point ptLeftTop = new Point();
		Point ptLeftHalf = new Point();
		Point ptRightBottom = new Point();
		Point ptRightTop = new Point();
		Point ptRightHalf = new Point();
		// 将比例尺左下点ptLeftBottom置于屏幕右上角
		ptLeftBottom.y = c.getClipBounds().top + (int) (18.5 * tmpScaleFactor) * 2;
		ptLeftBottom.x = c.getClipBounds().right - (int) (20 * tmpScaleFactor) * 2;
		ptLeftTop.x = ptLeftBottom.x;
		ptLeftTop.y = ptLeftBottom.y + (int) (1.5 * tmpScaleFactor) * 2;
		c.drawLine(ptLeftBottom.x, ptLeftBottom.y, ptLeftTop.x, ptLeftTop.y, linePaint);

		ptRightBottom.x = ptLeftBottom.x + (int) (17.5 * tmpScaleFactor) * 2;
		ptRightBottom.y = ptLeftBottom.y;
		ptRightTop.x = ptRightBottom.x;
		ptRightTop.y = ptLeftBottom.y + (int) (1.5 * tmpScaleFactor) * 2;
		c.drawLine(ptRightBottom.x, ptRightBottom.y, ptRightTop.x, ptRightTop.y, linePaint);

		// 中间短轴
		int nYCenter = (int) (((double) (ptLeftBottom.y) + (double) (ptLeftTop.y)) / 2 + 0.5);
		ptLeftHalf.x = ptLeftBottom.x;
		ptLeftHalf.y = nYCenter;
		ptRightHalf.x = ptRightBottom.x;
		ptRightHalf.y = nYCenter;
		c.drawLine(ptLeftHalf.x, ptLeftHalf.y, ptRightHalf.x, ptRightHalf.y, linePaint);
		// 标注
		double realDistance = projector.pixelsToDistance(ptRightBottom.x - ptLeftBottom.x);
		String strDis = null;
		// Unit 0 prints metres with precision stepped by size: 0.5 gives 0.50m, 3.2 gives 3.2m,
		// 250.7 is truncated to 250m and 1500 gives 1.50km. Any other unit prints feet with two
		// decimals.
		if (SystemConfig.getInstance().getLengthUnit() == 0) {
			if (realDistance < 1)
				strDis = String.format(Locale.CHINESE, "%.2fm", realDistance);
			else if (realDistance < 5)
				strDis = String.format(Locale.CHINESE, "%.1fm", realDistance);
			else if (realDistance < 1000)
				strDis = String.valueOf((int) realDistance) + "m";
			else
				strDis = String.format(Locale.CHINESE, "%.2fkm", realDistance / 1000);
		} else
			strDis = String.format(Locale.CHINESE, "%.2f", UnitConverter.toFeet(realDistance)) + "ft";
		Paint textPaint = new Paint();
		textPaint.setTextSize((int) (6 * tmpScaleFactor));
		textPaint.setColor(0xFFFF0000);
		textPaint.setTextAlign(Align.CENTER);
		if (strDis != null) {
			// The label is centred over the bar, two scaled units above the centre line.
			c.drawText(strDis, (ptRightBottom.x + ptLeftBottom.x) / 2, ptLeftHalf.y - (int) (2 * tmpScaleFactor),
					textPaint);
		}
	}
}
