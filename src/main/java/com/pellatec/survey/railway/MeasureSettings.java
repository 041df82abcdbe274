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
	 * 天线高
	 */
	public double antennaHeight; 
	
	/**
	 * 俯仰
	 */
	public double pitch;
	
	/**
	 * 卫星截止角
	 */
	public double cutoffAngle;
	
	/**
	 * 工程、单位和坐标系统
	 */
	public String projectName;
	public String unitName;
	public String coordSystem;
	
	/**
	 * 公差 
	 */
	public double tolerance;
	
	/**
	 * 自动/手动记录碎部点
	 */
	public boolean autoRecord; 
	
	/**
	 * 增量
	 */
	public double offsetX;
	public double offsetY;
	
	/**
	 * 标签
	 */
	public CoordinateLabel northFilter;
	public CoordinateLabel eastFilter;
	public CoordinateLabel heightFilter;
	public CoordinateLabel azimuthFilter;
	public CoordinateLabel slopeFilter;
	public CoordinateLabel distanceFilter;

	/**
	 * 格网、注记、轨迹、图例
	 */
	public boolean showGrid;
	public boolean showLabels;
	public boolean showTrack;
	public boolean showLegend;
	
	/**
	 * 缩放
	 */
	public double scaleFactor;
	
	/**
	 * 颜色
	 */
	public int colorIndex; 

	/**
	 * 格网间距、线宽
	 */
	public double gridSpacing;
	public double lineWidth;
	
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
	 * Copies the screen's fields into the section fields: point 1 (eastFilter), point 2
	 * (heightFilter) when two points were picked (showLabels), the intersection (northFilter).
	 */
	public void fillSection() {
		point1.set(eastFilter);
		pt1GpsId = projectName;
		pt1Mileage = antennaHeight;
		if (showLabels) {
			point2.set(heightFilter);
			pt2GpsId = unitName;
			pt2Mileage = pitch;
		}
		midPoint.set(northFilter);
		jdToMileage = offsetX;
		roadAzimuth = scaleFactor;
		angle = lineWidth;
		useWidth = usedWidth;
		width = tolerance;
		mileage = offsetY;
	}
	
	/**
	 * Numbers start at 0, flags at false and strings empty. Each label gets its own
	 * CoordinateLabel, so no field is null after construction.
	 */
	public MeasureSettings() {
		mode = 0;
		antennaHeight = 0.000;
		pitch = 0.000;
		cutoffAngle = 0.000;
		projectName = "";
		unitName = "";
		coordSystem = "";
		tolerance = 0.000;
		autoRecord = false;
		
		offsetX = 0.000;	
		offsetY = 0.000;
		// Separate instances, so changing one label never changes another.
		northFilter = new CoordinateLabel();
		eastFilter = new CoordinateLabel();
		heightFilter = new CoordinateLabel();
		
		azimuthFilter = new CoordinateLabel();
		slopeFilter = new CoordinateLabel();
		distanceFilter = new CoordinateLabel();

		showGrid = false;
		showLabels = false;
		showTrack = false;
		showLegend = false;

		// Scale factor, grid spacing and line width stay 0 unless a caller sets them.
		scaleFactor = 0.000;
		colorIndex = 0;
		gridSpacing = 0.000;
		lineWidth = 0.000;
		exportFormat = "";
	}
	
	
}
