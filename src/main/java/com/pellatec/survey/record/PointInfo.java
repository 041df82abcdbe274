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

	public PointInfo() {
		state = 0;
		tag = "";
		note = "";
	}
}
