/*
 * Wraps one native record of a use flag, four doubles dCx, dCy, dCa and dCk, and two more, dOrgx
 * and dOrgy. Every getter and setter forwards the stored address to one coordconvertlibJNI field
 * call, while Initialize, GetString and Decode act on the whole record in native code. The
 * no-argument constructor allocates and owns the record; delete, also run by finalize, frees it at
 * most once.
 */
package com.pellatec.coordconvert;

//四参数模型
public class CoordinateSystem_FourParameter {
	 private long swigCPtr;
	  protected boolean swigCMemOwn;
	  
	  /**
	   * Wraps an existing address; with cMemoryOwn false, delete zeroes the address but leaves the
	   * record.
	   */
	  protected CoordinateSystem_FourParameter(long cPtr, boolean cMemoryOwn) {
		    swigCMemOwn = cMemoryOwn;
		    swigCPtr = cPtr;
		  }
	  
	  protected static long getCPtr(CoordinateSystem_FourParameter obj) {
		    return (obj == null) ? 0 : obj.swigCPtr;
		  }
	  
	  protected void finalize() {
		    delete();
		  }
	  
	  
	  /**
	   * Ownership is cleared before the native free and the address after it, so a repeat call
	   * sees 0 and skips freeing.
	   */
	  public synchronized void delete() {
		    if (swigCPtr != 0) {
		      if (swigCMemOwn) {
		        swigCMemOwn = false;
		        coordconvertlibJNI.delete_CoordinateSystem_FourParameter(swigCPtr);
		      }
		      swigCPtr = 0;
		    }
		  }
	  
	  /**
	   * No validation happens here: each value goes straight to native memory.
	   */
	  public void setBUse(boolean value) {
		    coordconvertlibJNI.CoordinateSystem_FourParameter_bUse_set(swigCPtr, this, value);
		  }

	  public boolean getBUse() {
	    return coordconvertlibJNI.CoordinateSystem_FourParameter_bUse_get(swigCPtr, this);
	  }

	  public void setDCx(double value) {
	    coordconvertlibJNI.CoordinateSystem_FourParameter_dCx_set(swigCPtr, this, value);
	  }

	  public double getDCx() {
	    return coordconvertlibJNI.CoordinateSystem_FourParameter_dCx_get(swigCPtr, this);
	  }

	  public void setDCy(double value) {
	    coordconvertlibJNI.CoordinateSystem_FourParameter_dCy_set(swigCPtr, this, value);
	  }

	  public double getDCy() {
	    return coordconvertlibJNI.CoordinateSystem_FourParameter_dCy_get(swigCPtr, this);
	  }

	  public void setDCa(double value) {
	    coordconvertlibJNI.CoordinateSystem_FourParameter_dCa_set(swigCPtr, this, value);
	  }

	  public double getDCa() {
	    return coordconvertlibJNI.CoordinateSystem_FourParameter_dCa_get(swigCPtr, this);
	  }

	  public void setDCk(double value) {
	    coordconvertlibJNI.CoordinateSystem_FourParameter_dCk_set(swigCPtr, this, value);
	  }

	  public double getDCk() {
	    return coordconvertlibJNI.CoordinateSystem_FourParameter_dCk_get(swigCPtr, this);
	  }

	  public void setDOrgx(double value) {
	    coordconvertlibJNI.CoordinateSystem_FourParameter_dOrgx_set(swigCPtr, this, value);
	  }

	  public double getDOrgx() {
	    return coordconvertlibJNI.CoordinateSystem_FourParameter_dOrgx_get(swigCPtr, this);
	  }

	  public void setDOrgy(double value) {
	    coordconvertlibJNI.CoordinateSystem_FourParameter_dOrgy_set(swigCPtr, this, value);
	  }

	  public double getDOrgy() {
	    return coordconvertlibJNI.CoordinateSystem_FourParameter_dOrgy_get(swigCPtr, this);
	  }

	  public CoordinateSystem_FourParameter() {
		    this(coordconvertlibJNI.new_CoordinateSystem_FourParameter(), true);
		  }

	  /**
	   * Works on the whole native record in one call; the values it sets are decided natively.
	   */
	  public void Initialize() {
	    coordconvertlibJNI.CoordinateSystem_FourParameter_Initialize(swigCPtr, this);
	  }

	  public String GetString() {
	    return coordconvertlibJNI.CoordinateSystem_FourParameter_GetString(swigCPtr, this);
	  }

	  /**
	   * The success flag comes straight from native code; bufference is passed unchecked.
	   */
	  public boolean Decode(String bufference) {
	    return coordconvertlibJNI.CoordinateSystem_FourParameter_Decode(swigCPtr, this, bufference);
	  }


}
