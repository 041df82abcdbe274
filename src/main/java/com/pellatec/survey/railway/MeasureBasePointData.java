package com.pellatec.survey.railway;

/**
 * description:基点测量
 * 
 *
 */
public class MeasureBasePointData {
	
	//名称
	public String name = "";
	/**
	 * 编码
	 */
	public String code = "";
	
	public int type = 0;
	
	/**
	 * All fields start at zero or an empty string, so no field is null on a new instance.
	 */
	public double north = 0;
	public double east = 0;
	public double height = 0;
	
	public double scale = 0;
	public double elevation = 0;
	
	public String remark = "";
	
	/**
	 * 来源
	 */
	public String source = "";
	

	// the Measure table's names, filled by fillRecordFields
	public String gpsId = "";
	public int mode = 0;
	public double lineAngle = 0;
	public double horizontalDistance = 0;
	public double horizontalHeightDiff = 0;
	public double mileage = 0;
	public double mileageHeightDiff = 0;
	public String lineAttributeId = "";
	public String ptName = "";
	public String hostImei = "";

	/**
	 * Copies the screen's fields into the Measure table's: the remark is the record's GPS id, the
	 * type its mode, north the line angle, east and height the horizontal distance and its height
	 * difference, scale and elevation the mileage and its height difference, the code the base
	 * point's GPS id, the name the point name and the source the receiver.
	 */
	public void fillRecordFields() {
		gpsId = remark;
		mode = type;
		lineAngle = north;
		horizontalDistance = east;
		horizontalHeightDiff = height;
		mileage = scale;
		mileageHeightDiff = elevation;
		lineAttributeId = code;
		ptName = name;
		hostImei = source;
	}
}
