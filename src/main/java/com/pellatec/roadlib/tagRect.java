/*
 * Exposes a native rectangle given by minimum and maximum north and east bounds. Each accessor
 * reads or writes one bound in native memory through roadLibJNI. The native record is freed on
 * delete only when this proxy allocated or owns it.
 */
package com.pellatec.roadlib;

public class tagRect {
	private long swigCPtr;
	protected boolean swigCMemOwn;

	protected tagRect(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	protected static long getCPtr(tagRect obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	protected void finalize() {
		delete();
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				roadLibJNI.delete_tagRect(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	/**
	 * Each bound is set on its own, and nothing here keeps the minimum at or below the maximum.
	 * Callers that need a valid box must set all four bounds consistently.
	 */
	public void setDMinN(double value) {
		roadLibJNI.tagRect_dMinN_set(swigCPtr, this, value);
	}

	public double getDMinN() {
		return roadLibJNI.tagRect_dMinN_get(swigCPtr, this);
	}

	public void setDMaxN(double value) {
		roadLibJNI.tagRect_dMaxN_set(swigCPtr, this, value);
	}

	public double getDMaxN() {
		return roadLibJNI.tagRect_dMaxN_get(swigCPtr, this);
	}

	public void setDMinE(double value) {
		roadLibJNI.tagRect_dMinE_set(swigCPtr, this, value);
	}

	public double getDMinE() {
		return roadLibJNI.tagRect_dMinE_get(swigCPtr, this);
	}

	public void setDMaxE(double value) {
		roadLibJNI.tagRect_dMaxE_set(swigCPtr, this, value);
	}

	public double getDMaxE() {
		return roadLibJNI.tagRect_dMaxE_get(swigCPtr, this);
	}

	public tagRect() {
		this(roadLibJNI.new_tagRect(), true);
	}

}
