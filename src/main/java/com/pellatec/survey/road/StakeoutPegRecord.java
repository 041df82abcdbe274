package com.pellatec.survey.road;

import com.pellatec.coordconvert.xyhCoord;

/**
 * One peg entry. Its fields map, in this order, to the 17 comma-separated fields of a library file
 * line.
 */
public class StakeoutPegRecord {
	public double mileage = 0.0; // 哪个里程
	public double azimuth = 0.0; // 里程方位角
	public String pointName = ""; // 点名
	public xyhCoord pegCoord = new xyhCoord(); // 逐桩坐标
	public String remark = ""; // 说明字段
	public xyhCoord startCoord = new xyhCoord(); // 起点坐标
	public xyhCoord endCoord = new xyhCoord(); // 终点坐标
	
	public double offset = 0.0;		//偏距
	public String tag = "";
	public double scale = 0.0;		//比例
	public int kind = 0;			//类型
}
