package com.pellatec.survey.record;

/**
 * Line attributes of a railway point (LineAttribute table): place, description, explanation,
 * material and note of the element, the linked GPS id, the bridge code, the bridge point type
 * (the record mode, e.g. 84 to 86, which is also the stake code of a tape-measured point) and the
 * GPS id of the bridge point it links to.
 */
public class RailwayElement {
	public String place = "";
	public String describe = "";
	public String explain = "";
	public String material = "";
	public String note = "";
	public String fyGpsId = "";
	public String bridgeCode = "";
	public String bridgePtType = "";
	public String bridgeLjdGpsId = "";
}
