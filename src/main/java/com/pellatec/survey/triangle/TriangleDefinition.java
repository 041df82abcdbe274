package com.pellatec.survey.triangle;

import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.roadlib.tagDatumPalne;
import com.pellatec.roadlib.tagTriangleItem;

/**
 * One surface of the elevation-control library. type 0: a triangle-net file (text holds its
 * name); 1: one triangle (pointsData); 2: a plane through a datum point and a second point
 * (datumData, offsetData holds the second point); 3: a plane from one datum point with slopes
 * (datumData).
 */
public class TriangleDefinition {
	public int type = 0;
	public String name = "";
	public String text = "";
	public tagTriangleItem pointsData = new tagTriangleItem();
	public tagDatumPalne datumData = new tagDatumPalne();
	public xyhCoord offsetData = new xyhCoord(0, 0, 0);
}
