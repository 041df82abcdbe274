/*
 * Wraps one native record of a use flag and three doubles, ddx, ddy and ddh, through its stored
 * address. Besides the per-field getters and setters, Initialize, GetString and Decode call native
 * routines on the whole record. GetString returns a String built natively, and Decode takes a
 * String and returns a boolean from native code. The no-argument constructor allocates and owns
 * the record, and delete frees it once.
 */
package com.pellatec.coordconvert;

//校正参数
public class CoordinateSystem_CorrectParameter {
	 private long swigCPtr;
	  protected boolean swigCMemOwn;
	  
	  protected CoordinateSystem_CorrectParameter(long cPtr, boolean cMemoryOwn) {
		    swigCMemOwn = cMemoryOwn;
		    swigCPtr = cPtr;
		  }
	  
	  protected static long getCPtr(CoordinateSystem_CorrectParameter obj) {
		    return (obj == null) ? 0 : obj.swigCPtr;
		  }
	  
	  protected void finalize() {
		    delete();
		  }
	  
	  
	  /**
	   * Zeroes the address even for a non-owning wrapper, so later accessors pass 0.
	   */
	  public synchronized void delete() {
		    if (swigCPtr != 0) {
		      if (swigCMemOwn) {
		        swigCMemOwn = false;
		        coordconvertlibJNI.delete_CoordinateSystem_CorrectParameter(swigCPtr);
		      }
		      swigCPtr = 0;
		    }
		  }
	  
	  public void setBUse(boolean value) {
		    coordconvertlibJNI.CoordinateSystem_CorrectParameter_bUse_set(swigCPtr, this, value);
		  }

	  public boolean getBUse() {
	    return coordconvertlibJNI.CoordinateSystem_CorrectParameter_bUse_get(swigCPtr, this);
	  }

	  public void setDdx(double value) {
	    coordconvertlibJNI.CoordinateSystem_CorrectParameter_ddx_set(swigCPtr, this, value);
	  }

	  public double getDdx() {
	    return coordconvertlibJNI.CoordinateSystem_CorrectParameter_ddx_get(swigCPtr, this);
	  }

	  public void setDdy(double value) {
	    coordconvertlibJNI.CoordinateSystem_CorrectParameter_ddy_set(swigCPtr, this, value);
	  }

	  public double getDdy() {
	    return coordconvertlibJNI.CoordinateSystem_CorrectParameter_ddy_get(swigCPtr, this);
	  }

	  public void setDdh(double value) {
	    coordconvertlibJNI.CoordinateSystem_CorrectParameter_ddh_set(swigCPtr, this, value);
	  }

	  public double getDdh() {
	    return coordconvertlibJNI.CoordinateSystem_CorrectParameter_ddh_get(swigCPtr, this);
	  }

	  public CoordinateSystem_CorrectParameter() {
		    this(coordconvertlibJNI.new_CoordinateSystem_CorrectParameter(), true);
		  }
	  
	  /**
	   * Acts on the whole native record in one call, unlike the field setters.
	   */
	  public void Initialize() {
	    coordconvertlibJNI.CoordinateSystem_CorrectParameter_Initialize(swigCPtr, this);
	  }

	  public String GetString() {
	    return coordconvertlibJNI.CoordinateSystem_CorrectParameter_GetString(swigCPtr, this);
	  }

	  /**
	   * The boolean result comes straight from native code; this method adds no check of its own,
	   * so callers must test it.
	   */
	  public boolean Decode(String bufference) {
	    return coordconvertlibJNI.CoordinateSystem_CorrectParameter_Decode(swigCPtr, this, bufference);
	  }


}
