package com.pellatec.survey.railway;

import app.export.format.CoordinateLabel;
import com.pellatec.coordconvert.xyhCoord;

/**
 * 
 *  碎部测量设置
 */
public class MeasureSettings {
	
	/**
	 * 测量模式
	 */
	public int mode;
	
	/**
	 * 第一点里程
	 */
	public double firstMileage; 
	
	/**
	 * 第二点里程
	 */
	public double secondMileage;
	
	/**
	 * 卫星截止角
	 */
	public double cutoffAngle;
	
	/**
	 * 第一点、第二点的GPS ID和坐标系统
	 */
	public String firstGpsId;
	public String secondGpsId;
	public String coordSystem;
	
	/**
	 * 偏距宽度
	 */
	public double offsetWidth;
	
	/**
	 * 自动/手动记录碎部点
	 */
	public boolean autoRecord; 
	
	/**
	 * 交点里程、偏距里程
	 */
	public double intersectMileage;
	public double offsetMileage;
	
	/**
	 * 标签
	 */
	public CoordinateLabel intersectPoint;
	public CoordinateLabel firstPoint;
	public CoordinateLabel secondPoint;
	public CoordinateLabel azimuthFilter;
	public CoordinateLabel slopeFilter;
	public CoordinateLabel distanceFilter;

	/**
	 * 有无第一点、第二点，轨迹、图例
	 */
	public boolean hasFirstPoint;
	public boolean hasSecondPoint;
	public boolean showTrack;
	public boolean showLegend;
	
	/**
	 * 交点处线路方位角
	 */
	public double lineAzimuth;
	
	/**
	 * 颜色
	 */
	public int colorIndex; 

	/**
	 * 格网间距、交叉角
	 */
	public double gridSpacing;
	public double crossAngle;
	
	/**
	 * 导出格式
	 */
	public String exportFormat;

	/**
	 * 是否使用宽度
	 */
	public boolean usedWidth;

	/**
	 * The section as the BiasSection table stores it: the picked points 1 and 2 (3 is the point
	 * just measured), their GPS ids and mileages, the intersection (mid) point and its mileage,
	 * the road azimuth there, the crossing angle, width and mileage. fillSection takes them from
	 * the fields above; the recorder sets point 2 or 3 from the measured point.
	 */
	public String note = "";
	public SectionPoint midPoint = new SectionPoint();
	public double jdToMileage;
	public boolean useWidth;
	public double width;
	public SectionPoint point1 = new SectionPoint();
	public String pt1GpsId = "";
	public double pt1Mileage;
	public SectionPoint point2 = new SectionPoint();
	public String pt2GpsId = "";
	public double pt2Mileage;
	public SectionPoint point3 = new SectionPoint();
	public String pt3GpsId = "";
	public double pt3Mileage;
	public double roadAzimuth;
	public double angle;
	public double mileage;

	public static class SectionPoint {
		public String name = "";
		public xyhCoord xyh = new xyhCoord(0, 0, 0);

		void set(CoordinateLabel label) {
			name = label.text;
			xyh = new xyhCoord(label.position.getDx(), label.position.getDy(), label.position.getDh());
		}
	}

	/**
	 * Copies the screen's fields into the section fields: point 1 (firstPoint), point 2
	 * (secondPoint) when two points were picked (hasSecondPoint), the intersection (intersectPoint).
	 */
	public void fillSection() {
		point1.set(firstPoint);
		pt1GpsId = firstGpsId;
		pt1Mileage = firstMileage;
		if (hasSecondPoint) {
			point2.set(secondPoint);
			pt2GpsId = secondGpsId;
			pt2Mileage = secondMileage;
		}
		midPoint.set(intersectPoint);
		jdToMileage = intersectMileage;
		roadAzimuth = lineAzimuth;
		angle = crossAngle;
		useWidth = usedWidth;
		width = offsetWidth;
		mileage = offsetMileage;
	}
	
	/**
	 * Numbers start at 0, flags at false and strings empty. Each label gets its own
	 * CoordinateLabel, so no field is null after construction.
	 */
	public MeasureSettings() {
		mode = 0;
		firstMileage = 0.000;
		secondMileage = 0.000;
		cutoffAngle = 0.000;
		firstGpsId = "";
		secondGpsId = "";
		coordSystem = "";
		offsetWidth = 0.000;
		autoRecord = false;
		
		intersectMileage = 0.000;	
		offsetMileage = 0.000;
		// Separate instances, so changing one label never changes another.
		intersectPoint = new CoordinateLabel();
		firstPoint = new CoordinateLabel();
		secondPoint = new CoordinateLabel();
		
		azimuthFilter = new CoordinateLabel();
		slopeFilter = new CoordinateLabel();
		distanceFilter = new CoordinateLabel();

		hasFirstPoint = false;
		hasSecondPoint = false;
		showTrack = false;
		showLegend = false;

		// Line azimuth, grid spacing and crossing angle stay 0 unless a caller sets them.
		lineAzimuth = 0.000;
		colorIndex = 0;
		gridSpacing = 0.000;
		crossAngle = 0.000;
		exportFormat = "";
	}
	
	
}
