package com.pellatec.survey.record;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;

/**
 * Plain point record with public fields. The constructor repeats the defaults of state, tag and
 * note, and scaleFactor starts at zero.
 */
public class PointInfo {
	public int index;
	public int state = 0;
	public String tag = "";
	public String note = "";
	public BLHCoord blh = new BLHCoord();
	public xyhCoord xyh = new xyhCoord();
	public String code = "";
	public String label = "";
	public String description = "";
	public String uid = "";
	public double offsetEast = 0.0;
	public double offsetNorth = 0.0;
	public double offsetHeight = 0.0;
	public double scaleFactor = 0.0;
	public boolean selected;
	public int groupId;
	public int type;
	public long timestamp;
	public int count;

	// the Point table's names: row id, name, GPS id, point type, delete sign, coordinate and
	// conversion types, entity, receiver, distances, elevation mask, start and end time
	public int id;
	public String name = "";
	public String gpsId = "";
	public int pointType;
	public boolean deleted;
	public int coordinateType;
	public long entityId;
	public int netConvertType;
	public String hostImei = "";
	public double totalXyhDis;
	public double lastXyhDis;
	public double totalSpaceDis;
	public double lastSpaceDis;
	public int elevMask;
	public String startTime = "";
	public String endTime = "";

	public PointInfo() {
		state = 0;
		tag = "";
		note = "";
	}

	/**
	 * Copies the recorder's fields into the Point table's: label is the name, description the
	 * code, uid the receiver, type the point type, count the coordinate system type, note and tag
	 * the start and end time, offsetNorth/offsetEast the plane distance to the last point and its
	 * sum, scaleFactor/offsetHeight the space distance and its sum.
	 */
	public void fillRecordFields() {
		name = label;
		code = description;
		hostImei = uid;
		pointType = type;
		coordinateType = count;
		startTime = note;
		endTime = tag;
		lastXyhDis = offsetNorth;
		totalXyhDis = offsetEast;
		lastSpaceDis = scaleFactor;
		totalSpaceDis = offsetHeight;
	}
}
