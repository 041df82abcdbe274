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
	
}
