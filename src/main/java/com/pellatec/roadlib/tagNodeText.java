/*
 * Wraps one native node-text record holding a north and east coordinate pair and a name. Every
 * accessor reads or writes the native field directly through roadLibJNI, so nothing is cached on
 * the Java side. The native memory is released by delete, or by finalize as a fallback, and only
 * when this proxy owns it.
 */
package com.pellatec.roadlib;

public class tagNodeText {
	private long swigCPtr;
	protected boolean swigCMemOwn;

	protected tagNodeText(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	protected static long getCPtr(tagNodeText obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	protected void finalize() {
		delete();
	}

	/**
	 * The ownership flag is cleared before the native free, so a second delete or a later finalize
	 * cannot free the same record twice.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				roadLibJNI.delete_tagNodeText(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public void setNorth(double value) {
		roadLibJNI.tagNodeText_north_set(swigCPtr, this, value);
	}

	public double getNorth() {
		return roadLibJNI.tagNodeText_north_get(swigCPtr, this);
	}

	public void setEast(double value) {
		roadLibJNI.tagNodeText_east_set(swigCPtr, this, value);
	}

	public double getEast() {
		return roadLibJNI.tagNodeText_east_get(swigCPtr, this);
	}

	public void setName(String value) {
		roadLibJNI.tagNodeText_name_set(swigCPtr, this, value);
	}

	public String getName() {
		return roadLibJNI.tagNodeText_name_get(swigCPtr, this);
	}

	public tagNodeText() {
		this(roadLibJNI.new_tagNodeText(), true);
	}

}
