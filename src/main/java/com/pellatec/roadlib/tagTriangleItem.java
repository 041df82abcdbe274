/*
 * Exposes a native triangle record holding three points, each with north, east and height values.
 * Each accessor forwards to roadLibJNI with the native address and the proxy, reading or writing
 * one coordinate in native memory. The record is freed by delete, or by finalize as a fallback,
 * only when this proxy owns it.
 */
package com.pellatec.roadlib;

public class tagTriangleItem {
	private long swigCPtr;
	protected boolean swigCMemOwn;

	/**
	 * Attaches to an existing native record; ownership decides whether delete frees it or just
	 * detaches.
	 */
	protected tagTriangleItem(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	protected static long getCPtr(tagTriangleItem obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	protected void finalize() {
		delete();
	}

	/**
	 * Ownership is cleared before the native free and the pointer is zeroed, so a second call is a
	 * no-op.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				roadLibJNI.delete_tagTriangleItem(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	/**
	 * Points are stored only as separate coordinates; no ordering, winding or non-degenerate shape
	 * is checked here.
	 */
	public void setPt1North(double value) {
		roadLibJNI.tagTriangleItem_pt1North_set(swigCPtr, this, value);
	}

	public double getPt1North() {
		return roadLibJNI.tagTriangleItem_pt1North_get(swigCPtr, this);
	}

	public void setPt1East(double value) {
		roadLibJNI.tagTriangleItem_pt1East_set(swigCPtr, this, value);
	}

	public double getPt1East() {
		return roadLibJNI.tagTriangleItem_pt1East_get(swigCPtr, this);
	}

	public void setPt1Height(double value) {
		roadLibJNI.tagTriangleItem_pt1Height_set(swigCPtr, this, value);
	}

	public double getPt1Height() {
		return roadLibJNI.tagTriangleItem_pt1Height_get(swigCPtr, this);
	}

	public void setPt2North(double value) {
		roadLibJNI.tagTriangleItem_pt2North_set(swigCPtr, this, value);
	}

	public double getPt2North() {
		return roadLibJNI.tagTriangleItem_pt2North_get(swigCPtr, this);
	}

	public void setPt2East(double value) {
		roadLibJNI.tagTriangleItem_pt2East_set(swigCPtr, this, value);
	}

	public double getPt2East() {
		return roadLibJNI.tagTriangleItem_pt2East_get(swigCPtr, this);
	}

	public void setPt2Height(double value) {
		roadLibJNI.tagTriangleItem_pt2Height_set(swigCPtr, this, value);
	}

	public double getPt2Height() {
		return roadLibJNI.tagTriangleItem_pt2Height_get(swigCPtr, this);
	}

	public void setPt3North(double value) {
		roadLibJNI.tagTriangleItem_pt3North_set(swigCPtr, this, value);
	}

	public double getPt3North() {
		return roadLibJNI.tagTriangleItem_pt3North_get(swigCPtr, this);
	}

	public void setPt3East(double value) {
		roadLibJNI.tagTriangleItem_pt3East_set(swigCPtr, this, value);
	}

	public double getPt3East() {
		return roadLibJNI.tagTriangleItem_pt3East_get(swigCPtr, this);
	}

	public void setPt3Height(double value) {
		roadLibJNI.tagTriangleItem_pt3Height_set(swigCPtr, this, value);
	}

	public double getPt3Height() {
		return roadLibJNI.tagTriangleItem_pt3Height_get(swigCPtr, this);
	}

	/**
	 * Allocates a fresh native triangle and marks this proxy as its owner.
	 */
	public tagTriangleItem() {
		this(roadLibJNI.new_tagTriangleItem(), true);
	}

}
