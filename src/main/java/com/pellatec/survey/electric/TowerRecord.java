package com.pellatec.survey.electric;

/**
 * A tower point of the line-hanging stakeout (Electric_Data_TG table). The recorder fills the
 * named fields; fillColumns copies them into the table's column order: Name, x, y, h, Code,
 * PegDis, HDiff, PegName, SubIndex, GPS_ID, Midx, Midy, Midh (the line's end point), Pegx, Pegy,
 * Pegh (the stake point), HostIMEI.
 */
public class TowerRecord {
	public String name = "";
	public String remark = "";
	public double north = 0.0;
	public double east = 0.0;
	public double height = 0.0;
	public double distance = 0.0;
	public double heightDiff = 0.0;
	public String stakeName = "";
	public int index = 0;
	public String gpsId = "";
	public double endNorth = 0.0;
	public double endEast = 0.0;
	public double endHeight = 0.0;
	public double stakeNorth = 0.0;
	public double stakeEast = 0.0;
	public double stakeHeight = 0.0;
	public String deviceId = "";

	public String column1 = "";
	public double column2, column3, column4;
	public String column5 = "";
	public double column6, column7;
	public String column8 = "";
	public int column9;
	public String column10 = "";
	public double column11, column12, column13, column14, column15, column16;
	public String column17 = "";

	public void fillColumns() {
		column1 = name;
		column2 = north;
		column3 = east;
		column4 = height;
		column5 = remark;
		column6 = distance;
		column7 = heightDiff;
		column8 = stakeName;
		column9 = index;
		column10 = gpsId;
		column11 = endNorth;
		column12 = endEast;
		column13 = endHeight;
		column14 = stakeNorth;
		column15 = stakeEast;
		column16 = stakeHeight;
		column17 = deviceId;
	}
}
