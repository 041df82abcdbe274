/*
 * Holds a native pair of XYZ points, the point before and the point after a seven-parameter
 * transform. The pair is exposed as two fields through set and get methods that go straight to
 * coordconvertlibJNI.
 */
package com.pellatec.coordconvert;

/**
 * 坐标转换七参数计算
 * 
 */
public class Calculate_SevenParameter {
	private long swigCPtr;
	protected boolean swigCMemOwn;

	protected Calculate_SevenParameter(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	protected static long getCPtr(Calculate_SevenParameter obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	@Override
	protected void finalize() {
		delete();
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				coordconvertlibJNI.delete_Calculate_SevenParameter(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	/**
	 * 七参数转换前点坐标
	 *
	 * @param value
	 *            七参数转换前点坐标
	 */
	public void setSource(XYZCoord value) {
		// Sets the native Source field from value's pointer; a null value is passed as 0.
		coordconvertlibJNI.Calculate_SevenParameter_Source_set(swigCPtr, this,
				XYZCoord.getCPtr(value), value);
	}

	public XYZCoord getSource() {
		long cPtr = coordconvertlibJNI.Calculate_SevenParameter_Source_get(
				swigCPtr, this);
		// A 0 address yields null; otherwise the XYZCoord is created without ownership, so its
		// delete never frees the memory it points to.
		return (cPtr == 0) ? null : new XYZCoord(cPtr, false);
	}

	/**
	 * 七参数转换后点坐标
	 *
	 * @param value
	 *            七参数转换后点坐标
	 */
	public void setObjective(XYZCoord value) {
		coordconvertlibJNI.Calculate_SevenParameter_Objective_set(swigCPtr,
				this, XYZCoord.getCPtr(value), value);
	}

	public XYZCoord getObjective() {
		long cPtr = coordconvertlibJNI.Calculate_SevenParameter_Objective_get(
				swigCPtr, this);
		// Behaves like getSource: null for a 0 address, otherwise a non-owning wrapper.
		return (cPtr == 0) ? null : new XYZCoord(cPtr, false);
	}

	/**
	 * 构建
	 */
	public Calculate_SevenParameter() {
		// This wrapper owns the native object it allocates.
		this(coordconvertlibJNI.new_Calculate_SevenParameter(), true);
	}

}
