/*
 * Keeps an in-memory list of PointRecord entries alongside the survey database. It forwards
 * queries to SurveyDatabase and keeps the list in step when points are added, updated or deleted.
 * The instance is shared through getInstance. reloadCache fills the list, and computeBounds,
 * drawPoints, findPointNear and getLastPoint read only the cached list, so they see nothing until
 * it has been loaded. drawPoints and findPointNear apply the same DisplayConfig filters: type 1
 * keeps points whose code contains the configured code, and type 2 keeps only the last
 * getLastPtCount entries.
 */
package com.pellatec.project.data;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;

import app.export.format.CoordinateLabel;

import com.pellatec.base.GeoMath;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.overlay.MapProjector;
import com.pellatec.surpad.config.DisplayConfig;

import java.util.ArrayList;
import java.util.Locale;

public class PointDataManager {
	/**
	 * getInstance creates this lazily on first use, without any locking.
	 */
	private static PointDataManager instance = null;
	
	/**
	 * List order matters: getLastPoint, computeBounds, drawPoints and findPointNear all treat the
	 * tail of this list as the newest points.
	 */
	private ArrayList<PointRecord> points = new ArrayList<PointRecord>();
	
	public static PointDataManager getInstance() {
		if (instance == null) {
			instance = new PointDataManager();
		}
		
		return instance;
	}
	
	/**
	 * Returns the database result directly; the cached list is left untouched. The same holds for
	 * findByName and searchPoints.
	 */
	public ArrayList<PointRecord> loadAll() {
		return SurveyDatabase.getInstance().getPointsByTypeSettings();
	}
	
	public ArrayList<PointRecord> findByName(String name) {
		return SurveyDatabase.getInstance().searchPoints(name);
	}
	
	public ArrayList<PointRecord> searchPoints(String keywords) {
		return SurveyDatabase.getInstance().searchControlPoints(keywords);
	}
	
	/**
	 * Reloads the entire dataset from the database, storing the set in
	 * memory. Previous data will be lost.
	 * Returns the new set of points in the database.
	 * 载入数据库所有数据
	 */
	public ArrayList<PointRecord> reloadCache() {
		// The field is reassigned rather than refilled in place, and the new list is both cached
		// and returned.
		this.points = SurveyDatabase.getInstance().getAllPoints();
		
		return this.points;
	}
	public ArrayList<PointRecord> getPointList() {
		// Returns the live cached list, not a copy, so changes a caller makes show up in every
		// later read.
		return getCachedPoints();
	}

	public ArrayList<PointRecord> getCachedPoints() {
		return this.points;
	}
	
	/**
	 * Returns the newest point in list order whose point type is 1 (a recorded point), or null when
	 * there is none.
	 */
	public PointRecord getLastPoint() {
		// Scans from the end so that the newest matching entry is returned first.
		for (int i = points.size() - 1; i >= 0; i--) {
			if (points.get(i).getPointType() == 1) {
				return points.get(i);
			}
		}
		return null;
	}
	
	/**
	 * The database delete uses both id and name, but the cache removal matches on id alone and
	 * stops at the first hit.
	 */
	public void deleteById(int id, String name) {
		//按ID和点名删除
		SurveyDatabase.getInstance().deletePoint(id, name);
		
		for (int i = 0; i < points.size(); i++) {
			if (points.get(i).getId() == id) {
				this.points.remove(i);
				break;
			}
		}
	}
	
	public void clearAll() {
		SurveyDatabase.getInstance().deleteAllPoints();
		// Clears the existing list object in place, so references handed out earlier see it empty.
		this.points.clear();
	}
	
	/**
	 * Changes only the cached object; nothing is written to the database here. If the id is not
	 * cached, nothing happens.
	 */
	public void updateNames(int id, String name, String code) {
		for (int i = 0; i < this.points.size(); i++) {
			PointRecord point = this.points.get(i);
			
			if (point.getId() == id) {
				point.setName(name);
				point.setCode(code);
				break;
			}
		}
	}
	
	/**
	 * Converts stored altitude and height out of display units, subtracts the offset, then
	 * converts back. For example, with a conversion factor of 1, altitude 105.2 and offset 0.2
	 * give 105.0. Only the cache is changed.
	 */
	public void updateCoordinates(int id, double elevationAverager) {
		for (int i = 0; i < this.points.size(); i++) {
			PointRecord point = this.points.get(i);
			
			if (point.getId() == id) {
				double raw_altitude = GeoMath.fromDisplayUnit(point.getAltitude());
				double raw_height = GeoMath.fromDisplayUnit(point.getHeight());
				
				double new_altitude = raw_altitude - elevationAverager;
				double new_height = raw_height - elevationAverager;
				
				point.setAltitude(GeoMath.toDisplayUnit(new_altitude));
				point.setHeight(GeoMath.toDisplayUnit(new_height));
				break;
			}
		}
	}
	
	/**
	 * Each output is a one-element array used as an out parameter; X is northing and Y is easting.
	 * Returns false and leaves the arrays unset when there are no points in range.
	 */
	public boolean computeBounds(double[] pXMin, double[] pYMin, double[] pXMax, double[] pYMax) {
		boolean initialized = false;
		int start = 0;
		
		// type 2: only the most recent points are shown
		if (DisplayConfig.getInstance().getType() == 2) {
			// Example: 50 points with a count of 20 gives start 30; 10 points gives -10, which is
			// clamped to 0.
			start = this.points.size() - DisplayConfig.getInstance().getLastPtCount();
			
			if (start < 0) {
				start = 0;
			}
		}
		
		for (int i = start; i < this.points.size(); i++) {
			PointRecord point = this.points.get(i);
			// The first point in range seeds both the minimum and the maximum.
			if (initialized == false) {
				pXMax[0] = pXMin[0] = point.getNorthing();
				pYMax[0] = pYMin[0] = point.getEasting();
				initialized = true;
			} else {
				pXMin[0] = Math.min(pXMin[0], point.getNorthing());
				pXMax[0] = Math.max(pXMax[0], point.getNorthing());
				pYMin[0] = Math.min(pYMin[0], point.getEasting());
				pYMax[0] = Math.max(pYMax[0], point.getEasting());
			}
		}
		return initialized;
	}
	
	public void drawPoints(Canvas canvas, xyhCoord origin, double elevation) {
		MapProjector projector = MapProjector.getInstance();
		// Scales drawing to a 240-pixel reference width. A 480-pixel canvas gives k = 2, so text
		// size is 20 and the dot radius is 2.
		float k = (float)(canvas.getWidth() / 240.0);
		Paint paint = new Paint();
		paint.setColor(Color.rgb(0, 0, 255));
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(10 * k);
		
		// Points outside the visible clip area are skipped before they are projected.
		double[] bounds = MapProjector.getInstance().toBounds(canvas.getClipBounds());
		
		for (int i = 0; i < this.points.size(); i++) {
			PointRecord point = this.points.get(i);
			
			if(!point.isWithinBounds(bounds[0], bounds[2], bounds[1], bounds[3])) continue;
			
			//draw point
			Point sp = projector.project(this.points.get(i).getNorthing(), this.points.get(i).getEasting());
			
			// The type 1 code filter matches the point code, as findPointNear does.
			String text = "";
			
			// content 0: name, 1: code, 2: height
			if (DisplayConfig.getInstance().getContent() == 0) {
				// Any content setting other than 0, 1 or 2 leaves the label empty.
				text = point.getName();
			}else if(DisplayConfig.getInstance().getContent() == 1){
				text = point.getCode();
			}else if(DisplayConfig.getInstance().getContent() == 2){
				text = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(point.getHeight()));
			}
			
			// type 1: filter by code, type 2: only the most recent points
			if (DisplayConfig.getInstance().getType() == 1 && point.getCode().indexOf(DisplayConfig.getInstance().getCode()) == -1) {
				continue;
			} else if (DisplayConfig.getInstance().getType() == 2 && i < this.points.size() - DisplayConfig.getInstance().getLastPtCount()) {
				continue;
			} else {				
				canvas.drawCircle(sp.x, sp.y, 1 * k, paint);
				// The label offset of 2 pixels is not scaled by k.
				canvas.drawText(text, sp.x + 2 , sp.y, paint);
			}
		}
	}
	
	public CoordinateLabel findPointNear(PointF sp) {
		// Uses a default hit radius of 25 screen pixels.
		return findPointNear(sp, 25);
	}
	
	public CoordinateLabel findPointNear(PointF sp, int r) {
		double[] pDx = new double[1];
		double[] pDx2 = new double[1];
		double[] pDy = new double[1];
		double[] pDy2 = new double[1];
		//把点击的点位屏幕坐标转换成大地坐标
		MapProjector.getInstance().screenToGeoBounds(sp.x - r, sp.y - r, pDx2, pDy);
		// The corner at sp-r fills pDx2 and pDy, and the corner at sp+r fills pDx and pDy2. The
		// test below needs pDx to pDx2 and pDy to pDy2 to be ascending ranges.
		MapProjector.getInstance().screenToGeoBounds(sp.x + r, sp.y + r, pDx, pDy2);
		int start = 0;
		
		if (DisplayConfig.getInstance().getType() == 2) {
			start = this.points.size() - DisplayConfig.getInstance().getLastPtCount();
			
			if (start < 0) {
				start = 0;
			}
		}
		
		// Searching backwards means the newest point inside the square wins. It is the first hit
		// found, not necessarily the nearest point.
		for (int i = this.points.size() - 1; i >= start; i--) {
			// Search from the last point backwards.
			PointRecord point = this.points.get(i);
			
			if (DisplayConfig.getInstance().getType() == 1 && point.getCode().indexOf(
					DisplayConfig.getInstance().getCode()) == -1) {
				continue;
			}
			
			if(point.getNorthing() >= pDx[0] && point.getNorthing() <= pDx2[0]
					&& point.getEasting() >= pDy[0] && point.getEasting() <= pDy2[0]){
				// The label carries the point name and its grid coordinates, with the grid height
				// as dh.
				CoordinateLabel pc = new CoordinateLabel();
				pc.text = point.getName();
				pc.position.setDx(point.getNorthing());
				pc.position.setDy(point.getEasting());
				pc.position.setDh(point.getHeight());
				
				return pc;
			}
		}
		return null;
	}
	
	public void updatePoint(PointRecord point) {
		// Writes to the database first, then swaps the passed object into the cache by id. If the
		// id is not cached, only the database changes.
		SurveyDatabase.getInstance().updatePoint(point);
		
		for (int i = 0; i < this.points.size(); i++) {
			if (this.points.get(i).getId() == point.getId()) {
				this.points.set(i, point);
				break;
			}
		}
	}
	
	public void addPoint(PointRecord point) {
		// Inserts into the database, then appends to the cache so the new point becomes the newest
		// entry.
		SurveyDatabase.getInstance().insertPoint(point);
		this.points.add(point);
	}
}
