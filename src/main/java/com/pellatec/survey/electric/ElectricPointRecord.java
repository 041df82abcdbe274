package com.pellatec.survey.electric;

/**
 * An electric survey (landform) point (Electric_Data_DH table). The screen fills the named
 * fields; fillColumns copies them into the table's column order: Name, Type, Type_Note (the
 * remark), Index, LinkCode, LinkCode_Note, PoleType, PoleType_Note, AddHeight, GLAngleOrLength,
 * GLWidth, GouType, GouType_Note, StartJ, EndJ, PtAfterSel, PtBeforSel, GPS_ID, HostIMEI. StartJ
 * and EndJ have no field on the screen and stay empty.
 */
public class ElectricPointRecord {
	public String name = "";
	public int type = 0;
	public String remark = "";
	public int pointIndex = 0;
	public int featureCode = 0;
	public String featureName = "";
	public int poleType = 0;
	public String spanPointCode = "";
	public double poleHeight = 0.0;
	public String angle = "";
	public String width = "";
	public int spanCode = 0;
	public String spanText = "";
	public String secondHousePoint = "";
	public String firstHousePoint = "";
	public String gpsId = "";
	public String deviceId = "";

	public String column1 = "";
	public int column2;
	public String column3 = "";
	public int column4, column5;
	public String column6 = "";
	public int column7;
	public String column8 = "";
	public double column9;
	public String column10 = "", column11 = "";
	public int column12;
	public String column13 = "", column14 = "", column15 = "", column16 = "", column17 = "", column18 = "", column19 = "";

	public void fillColumns() {
		column1 = name;
		column2 = type;
		column3 = remark;
		column4 = pointIndex;
		column5 = featureCode;
		column6 = featureName;
		column7 = poleType;
		column8 = spanPointCode;
		column9 = poleHeight;
		column10 = angle;
		column11 = width;
		column12 = spanCode;
		column13 = spanText;
		column16 = secondHousePoint;
		column17 = firstHousePoint;
		column18 = gpsId;
		column19 = deviceId;
	}
}
