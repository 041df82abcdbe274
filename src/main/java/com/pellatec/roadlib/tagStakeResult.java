/*
 * Holds one native stake result record: a name, a target index, mileage and offset,
 * north/east/height deltas, distance and azimuth, station mileage and mileage difference, design
 * height, slope and section values, a flag, and start and end distances. Each getter and setter
 * forwards to roadLibJNI with the native address, so values are read and written in native memory
 * on every call. The no-argument constructor allocates a record this proxy owns. The protected
 * constructor lets other wrappers attach to an existing record with or without ownership, and
 * getCPtr returns 0 for null.
 */
package com.pellatec.roadlib;

public class tagStakeResult {
	/**
	 * Native address; it becomes 0 after delete, and later accessor calls then pass 0 to
	 * roadLibJNI.
	 */
	private long swigCPtr;
	protected boolean swigCMemOwn;

	/**
	 * When cMemoryOwn is false, the record belongs to something else and this proxy never frees
	 * it.
	 */
	protected tagStakeResult(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	protected static long getCPtr(tagStakeResult obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	/**
	 * Runs only when the garbage collector reclaims the proxy, so timely release needs an explicit
	 * delete.
	 */
	protected void finalize() {
		delete();
	}

	/**
	 * Synchronized, clears ownership before freeing and zeroes the pointer, so calling delete and
	 * then letting finalize run frees the record once.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				roadLibJNI.delete_tagStakeResult(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	/**
	 * Passing the proxy along with the address keeps it reachable for the whole native call, so
	 * finalize cannot free the record during the access.
	 */
	public void setName(String value) {
		roadLibJNI.tagStakeResult_name_set(swigCPtr, this, value);
	}

	public String getName() {
		return roadLibJNI.tagStakeResult_name_get(swigCPtr, this);
	}

	public void setTargetIndex(int value) {
		roadLibJNI.tagStakeResult_targetIndex_set(swigCPtr, this, value);
	}

	public int getTargetIndex() {
		return roadLibJNI.tagStakeResult_targetIndex_get(swigCPtr, this);
	}

	public void setMileage(double value) {
		roadLibJNI.tagStakeResult_mileage_set(swigCPtr, this, value);
	}

	public double getMileage() {
		return roadLibJNI.tagStakeResult_mileage_get(swigCPtr, this);
	}

	public void setOffset(double value) {
		roadLibJNI.tagStakeResult_offset_set(swigCPtr, this, value);
	}

	public double getOffset() {
		return roadLibJNI.tagStakeResult_offset_get(swigCPtr, this);
	}

	public void setVertical(double value) {
		roadLibJNI.tagStakeResult_vertical_set(swigCPtr, this, value);
	}

	public double getVertical() {
		return roadLibJNI.tagStakeResult_vertical_get(swigCPtr, this);
	}

	public void setHorizontal(double value) {
		roadLibJNI.tagStakeResult_horizontal_set(swigCPtr, this, value);
	}

	public double getHorizontal() {
		return roadLibJNI.tagStakeResult_horizontal_get(swigCPtr, this);
	}

	/**
	 * The three delta fields are stored independently; this class derives none of them from the
	 * others or from distance.
	 */
	public void setDetalN(double value) {
		roadLibJNI.tagStakeResult_detalN_set(swigCPtr, this, value);
	}

	public double getDetalN() {
		return roadLibJNI.tagStakeResult_detalN_get(swigCPtr, this);
	}

	public void setDetalE(double value) {
		roadLibJNI.tagStakeResult_detalE_set(swigCPtr, this, value);
	}

	public double getDetalE() {
		return roadLibJNI.tagStakeResult_detalE_get(swigCPtr, this);
	}

	public void setDetalH(double value) {
		roadLibJNI.tagStakeResult_detalH_set(swigCPtr, this, value);
	}

	public double getDetalH() {
		return roadLibJNI.tagStakeResult_detalH_get(swigCPtr, this);
	}

	public void setDistance(double value) {
		roadLibJNI.tagStakeResult_distance_set(swigCPtr, this, value);
	}

	public double getDistance() {
		return roadLibJNI.tagStakeResult_distance_get(swigCPtr, this);
	}

	public void setAzimuth(double value) {
		roadLibJNI.tagStakeResult_azimuth_set(swigCPtr, this, value);
	}

	public double getAzimuth() {
		return roadLibJNI.tagStakeResult_azimuth_get(swigCPtr, this);
	}

	/**
	 * Station mileage and mileage difference are separate native fields; nothing here keeps one
	 * consistent with the other or with mileage.
	 */
	public void setStationMileage(double value) {
		roadLibJNI.tagStakeResult_stationMileage_set(swigCPtr, this, value);
	}

	public double getStationMileage() {
		return roadLibJNI.tagStakeResult_stationMileage_get(swigCPtr, this);
	}

	public void setMileageDiff(double value) {
		roadLibJNI.tagStakeResult_mileageDiff_set(swigCPtr, this, value);
	}

	public double getMileageDiff() {
		return roadLibJNI.tagStakeResult_mileageDiff_get(swigCPtr, this);
	}

	public void setDesignHgt(double value) {
		roadLibJNI.tagStakeResult_designHgt_set(swigCPtr, this, value);
	}

	public double getDesignHgt() {
		return roadLibJNI.tagStakeResult_designHgt_get(swigCPtr, this);
	}

	public void setSlopeDistance(double value) {
		roadLibJNI.tagStakeResult_slopeDistance_set(swigCPtr, this, value);
	}

	public double getSlopeDistance() {
		return roadLibJNI.tagStakeResult_slopeDistance_get(swigCPtr, this);
	}

	public void setSlopeBottom(double value) {
		roadLibJNI.tagStakeResult_slopeBottom_set(swigCPtr, this, value);
	}

	public double getSlopeBottom() {
		return roadLibJNI.tagStakeResult_slopeBottom_get(swigCPtr, this);
	}

	public void setSectionLeft(double value) {
		roadLibJNI.tagStakeResult_sectionLeft_set(swigCPtr, this, value);
	}

	public double getSectionLeft() {
		return roadLibJNI.tagStakeResult_sectionLeft_get(swigCPtr, this);
	}

	public void setSectionRight(double value) {
		roadLibJNI.tagStakeResult_sectionRight_set(swigCPtr, this, value);
	}

	public double getSectionRight() {
		return roadLibJNI.tagStakeResult_sectionRight_get(swigCPtr, this);
	}

	/**
	 * Plain boolean field; nothing on the Java side relates it to the mileage values.
	 */
	public void setAfterMileage(boolean value) {
		roadLibJNI.tagStakeResult_afterMileage_set(swigCPtr, this, value);
	}

	public boolean getAfterMileage() {
		return roadLibJNI.tagStakeResult_afterMileage_get(swigCPtr, this);
	}

	public void setStartDistance(double value) {
		roadLibJNI.tagStakeResult_startDistance_set(swigCPtr, this, value);
	}

	public double getStartDistance() {
		return roadLibJNI.tagStakeResult_startDistance_get(swigCPtr, this);
	}

	public void setEndDistance(double value) {
		roadLibJNI.tagStakeResult_endDistance_set(swigCPtr, this, value);
	}

	public double getEndDistance() {
		return roadLibJNI.tagStakeResult_endDistance_get(swigCPtr, this);
	}

	/**
	 * Allocates a new native record and takes ownership of it.
	 */
	public tagStakeResult() {
		this(roadLibJNI.new_tagStakeResult(), true);
	}

}
