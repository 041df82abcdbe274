/*
 * Wraps one native parameter record with four int modes (nConvertMode, nHeightFittingMode,
 * nMode_SevenPar, nMode_FourPar) and two double limits (dLimitH, dLimitV). Each getter and setter
 * forwards the stored address to one coordconvertlibJNI call, so values are read and written in
 * native memory; after delete, the address passed is 0. The no-argument constructor allocates and
 * owns the record, and delete and finalize free it at most once.
 */
package com.pellatec.coordconvert;

//坐标转换计算参数
public class CoordinateSystem_ConvertCalculateParameter {
	 private long swigCPtr;
	  protected boolean swigCMemOwn;
	  
	  /**
	   * Wraps an address made elsewhere; with cMemoryOwn false, delete only zeroes the address.
	   */
	  protected CoordinateSystem_ConvertCalculateParameter(long cPtr, boolean cMemoryOwn) {
		    swigCMemOwn = cMemoryOwn;
		    swigCPtr = cPtr;
		  }
	  
	  protected static long getCPtr(CoordinateSystem_ConvertCalculateParameter obj) {
		    return (obj == null) ? 0 : obj.swigCPtr;
		  }
	  
	  /**
	   * Delegates to delete, whose zero-address check makes this harmless after an explicit
	   * delete.
	   */
	  protected void finalize() {
		    delete();
		  }
	  
	  
	  /**
	   * Ownership is cleared before the native free, so even if that call throws, a later delete
	   * skips the free and just zeroes the address.
	   */
	  public synchronized void delete() {
		    if (swigCPtr != 0) {
		      if (swigCMemOwn) {
		        swigCMemOwn = false;
		        coordconvertlibJNI.delete_CoordinateSystem_ConvertCalculateParameter(swigCPtr);
		      }
		      swigCPtr = 0;
		    }
		  }
	  
	  /**
	   * The int modes are passed through unchecked; no range is enforced on the Java side.
	   */
	  public void setNConvertMode(int value) {
		    coordconvertlibJNI.CoordinateSystem_ConvertCalculateParameter_nConvertMode_set(swigCPtr, this, value);
		  }

	  public int getNConvertMode() {
	    return coordconvertlibJNI.CoordinateSystem_ConvertCalculateParameter_nConvertMode_get(swigCPtr, this);
	  }

	  public void setNHeightFittingMode(int value) {
	    coordconvertlibJNI.CoordinateSystem_ConvertCalculateParameter_nHeightFittingMode_set(swigCPtr, this, value);
	  }

	  public int getNHeightFittingMode() {
	    return coordconvertlibJNI.CoordinateSystem_ConvertCalculateParameter_nHeightFittingMode_get(swigCPtr, this);
	  }

	  public void setNMode_SevenPar(int value) {
	    coordconvertlibJNI.CoordinateSystem_ConvertCalculateParameter_nMode_SevenPar_set(swigCPtr, this, value);
	  }

	  public int getNMode_SevenPar() {
	    return coordconvertlibJNI.CoordinateSystem_ConvertCalculateParameter_nMode_SevenPar_get(swigCPtr, this);
	  }

	  public void setDLimitH(double value) {
	    coordconvertlibJNI.CoordinateSystem_ConvertCalculateParameter_dLimitH_set(swigCPtr, this, value);
	  }

	  public double getDLimitH() {
	    return coordconvertlibJNI.CoordinateSystem_ConvertCalculateParameter_dLimitH_get(swigCPtr, this);
	  }

	  public void setDLimitV(double value) {
	    coordconvertlibJNI.CoordinateSystem_ConvertCalculateParameter_dLimitV_set(swigCPtr, this, value);
	  }

	  public double getDLimitV() {
	    return coordconvertlibJNI.CoordinateSystem_ConvertCalculateParameter_dLimitV_get(swigCPtr, this);
	  }

	  public void setNMode_FourPar(int value) {
	    coordconvertlibJNI.CoordinateSystem_ConvertCalculateParameter_nMode_FourPar_set(swigCPtr, this, value);
	  }

	  public int getNMode_FourPar() {
	    return coordconvertlibJNI.CoordinateSystem_ConvertCalculateParameter_nMode_FourPar_get(swigCPtr, this);
	  }

	  public CoordinateSystem_ConvertCalculateParameter() {
	    this(coordconvertlibJNI.new_CoordinateSystem_ConvertCalculateParameter(), true);
	  }


}
