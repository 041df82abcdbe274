package com.pellatec.survey.railway;

import app.export.format.CoordinateLabel;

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
