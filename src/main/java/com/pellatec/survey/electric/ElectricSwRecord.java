package com.pellatec.survey.electric;

/**
 * An electric line-survey point (Electric_Data_SW table). The activities fill the named fields;
 * fillColumns copies them into the table's column order: Name, Code, Mileage, Object,
 * Object_Note, Form, Note, GPS_ID, HostIMEI.
 */
public class ElectricSwRecord {
	public String name = "";
	public String codePrefix = "";
	public double mileage = 0.0;
	public String pointTypeName = "";
	public String sizeText = "";
	public String geology = "";
	public String remark = "";
	public String gpsId = "";
	public String deviceId = "";

	public String column1 = "";
	public String column2 = "";
	public double column3 = 0.0;
	public String column4 = "";
	public String column5 = "";
	public String column6 = "";
	public String column7 = "";
	public String column8 = "";
	public String column9 = "";

	public void fillColumns() {
		column1 = name;
		column2 = codePrefix;
		column3 = mileage;
		column4 = pointTypeName;
		column5 = sizeText;
		column6 = geology;
		column7 = remark;
		column8 = gpsId;
		column9 = deviceId;
	}
}
