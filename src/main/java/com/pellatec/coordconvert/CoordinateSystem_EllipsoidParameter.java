/*
 * Wraps one native record of a name string and two doubles, da and df, via its stored address. It
 * offers per-field accessors plus whole-record Initialize, GetString and Decode calls. The
 * no-argument constructor allocates and owns the record, and delete, also run from finalize, frees
 * it at most once.
 */
package com.pellatec.coordconvert;

//椭球参数
public class CoordinateSystem_EllipsoidParameter {
	 private long swigCPtr;
	  protected boolean swigCMemOwn;
	  
	  protected CoordinateSystem_EllipsoidParameter(long cPtr, boolean cMemoryOwn) {
		    swigCMemOwn = cMemoryOwn;
		    swigCPtr = cPtr;
		  }
	  
	  protected static long getCPtr(CoordinateSystem_EllipsoidParameter obj) {
		    return (obj == null) ? 0 : obj.swigCPtr;
		  }
	  
	  protected void finalize() {
		    delete();
		  }
	  
	  
	  /**
	   * Trace: an owned wrapper with a nonzero address clears ownership, frees, then zeroes; a
	   * second call finds 0 and returns.
	   */
	  public synchronized void delete() {
		    if (swigCPtr != 0) {
		      if (swigCMemOwn) {
		        swigCMemOwn = false;
		        coordconvertlibJNI.delete_CoordinateSystem_EllipsoidParameter(swigCPtr);
		      }
		      swigCPtr = 0;
		    }
		  }
	  
	  /**
	   * The string goes straight to the native setter with no check here.
	   */
	  public void setStrName(String value) {
		    coordconvertlibJNI.CoordinateSystem_EllipsoidParameter_strName_set(swigCPtr, this, value);
		  }

	  public String getStrName() {
	    return coordconvertlibJNI.CoordinateSystem_EllipsoidParameter_strName_get(swigCPtr, this);
	  }

	  public void setDa(double value) {
	    coordconvertlibJNI.CoordinateSystem_EllipsoidParameter_da_set(swigCPtr, this, value);
	  }

	  public double getDa() {
	    return coordconvertlibJNI.CoordinateSystem_EllipsoidParameter_da_get(swigCPtr, this);
	  }

	  public void setDf(double value) {
	    coordconvertlibJNI.CoordinateSystem_EllipsoidParameter_df_set(swigCPtr, this, value);
	  }

	  public double getDf() {
	    return coordconvertlibJNI.CoordinateSystem_EllipsoidParameter_df_get(swigCPtr, this);
	  }

	  public CoordinateSystem_EllipsoidParameter() {
		    this(coordconvertlibJNI.new_CoordinateSystem_EllipsoidParameter(), true);
		  }
	  
	  public void Initialize() {
		    coordconvertlibJNI.CoordinateSystem_EllipsoidParameter_Initialize(swigCPtr, this);
		  }

		  public String GetString() {
		    return coordconvertlibJNI.CoordinateSystem_EllipsoidParameter_GetString(swigCPtr, this);
		  }

		  /**
		   * Returns the native success flag unchanged; bufference is passed without checks.
		   */
		  public boolean Decode(String bufference) {
		    return coordconvertlibJNI.CoordinateSystem_EllipsoidParameter_Decode(swigCPtr, this, bufference);
		  }
}
