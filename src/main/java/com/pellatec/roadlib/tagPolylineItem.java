/*
 * Gives Java access to one native polyline segment record: a name, two flags, a mileage, named
 * start and end points with north, east and height values, and an azimuth and length. Each getter
 * and setter passes the native address to roadLibJNI and reads or writes that field in native
 * memory, so the values always reflect the native record. The no-argument constructor allocates a
 * record that this proxy owns. The protected constructor wraps an existing address, which getCPtr
 * hands back to native calls. Call delete when finished; finalize only repeats it as a fallback.
 */
package com.pellatec.roadlib;

public class tagPolylineItem {
	/**
	 * Native address of the wrapped record; 0 means no record is attached, either because delete
	 * has run or because a null proxy was converted by getCPtr.
	 */
	private long swigCPtr;
	/**
	 * True only when this proxy must free the native record; a proxy built over memory owned
	 * elsewhere leaves it false, so delete just detaches.
	 */
	protected boolean swigCMemOwn;

	protected tagPolylineItem(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	protected static long getCPtr(tagPolylineItem obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	protected void finalize() {
		delete();
	}

	/**
	 * Synchronized so that an explicit delete racing with finalize frees the record at most once.
	 * The pointer is zeroed even when the record is not owned, so the proxy stops referring to it
	 * in every case.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				roadLibJNI.delete_tagPolylineItem(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	/**
	 * The proxy itself is passed with the address, which keeps it reachable during the native call
	 * so finalize cannot free the record in the middle of an access.
	 */
	public void setName(String value) {
		roadLibJNI.tagPolylineItem_name_set(swigCPtr, this, value);
	}

	public String getName() {
		return roadLibJNI.tagPolylineItem_name_get(swigCPtr, this);
	}

	/**
	 * Only stores the flag; nothing on the Java side ties it to the azimuth value set below.
	 */
	public void setInputAzimuth(boolean value) {
		roadLibJNI.tagPolylineItem_inputAzimuth_set(swigCPtr, this, value);
	}

	public boolean getInputAzimuth() {
		return roadLibJNI.tagPolylineItem_inputAzimuth_get(swigCPtr, this);
	}

	public void setStakeMark(boolean value) {
		roadLibJNI.tagPolylineItem_stakeMark_set(swigCPtr, this, value);
	}

	public boolean getStakeMark() {
		return roadLibJNI.tagPolylineItem_stakeMark_get(swigCPtr, this);
	}

	public void setMileage(double value) {
		roadLibJNI.tagPolylineItem_mileage_set(swigCPtr, this, value);
	}

	public double getMileage() {
		return roadLibJNI.tagPolylineItem_mileage_get(swigCPtr, this);
	}

	public void setStartName(String value) {
		roadLibJNI.tagPolylineItem_startName_set(swigCPtr, this, value);
	}

	public String getStartName() {
		return roadLibJNI.tagPolylineItem_startName_get(swigCPtr, this);
	}

	public void setStartNorth(double value) {
		roadLibJNI.tagPolylineItem_startNorth_set(swigCPtr, this, value);
	}

	public double getStartNorth() {
		return roadLibJNI.tagPolylineItem_startNorth_get(swigCPtr, this);
	}

	public void setStartEast(double value) {
		roadLibJNI.tagPolylineItem_startEast_set(swigCPtr, this, value);
	}

	public double getStartEast() {
		return roadLibJNI.tagPolylineItem_startEast_get(swigCPtr, this);
	}

	public void setStartHeight(double value) {
		roadLibJNI.tagPolylineItem_startHeight_set(swigCPtr, this, value);
	}

	public double getStartHeight() {
		return roadLibJNI.tagPolylineItem_startHeight_get(swigCPtr, this);
	}

	public void setEndName(String value) {
		roadLibJNI.tagPolylineItem_endName_set(swigCPtr, this, value);
	}

	public String getEndName() {
		return roadLibJNI.tagPolylineItem_endName_get(swigCPtr, this);
	}

	public void setEndNorth(double value) {
		roadLibJNI.tagPolylineItem_endNorth_set(swigCPtr, this, value);
	}

	public double getEndNorth() {
		return roadLibJNI.tagPolylineItem_endNorth_get(swigCPtr, this);
	}

	public void setEndEast(double value) {
		roadLibJNI.tagPolylineItem_endEast_set(swigCPtr, this, value);
	}

	public double getEndEast() {
		return roadLibJNI.tagPolylineItem_endEast_get(swigCPtr, this);
	}

	public void setEndHeight(double value) {
		roadLibJNI.tagPolylineItem_endHeight_set(swigCPtr, this, value);
	}

	public double getEndHeight() {
		return roadLibJNI.tagPolylineItem_endHeight_get(swigCPtr, this);
	}

	public void setAzimuth(double value) {
		roadLibJNI.tagPolylineItem_azimuth_set(swigCPtr, this, value);
	}

	public double getAzimuth() {
		return roadLibJNI.tagPolylineItem_azimuth_get(swigCPtr, this);
	}

	public void setLength(double value) {
		roadLibJNI.tagPolylineItem_length_set(swigCPtr, this, value);
	}

	public double getLength() {
		return roadLibJNI.tagPolylineItem_length_get(swigCPtr, this);
	}

	/**
	 * Allocates a fresh native record and marks it owned, so delete or finalize will release it.
	 */
	public tagPolylineItem() {
		this(roadLibJNI.new_tagPolylineItem(), true);
	}

}
