/*
 * Exposes one native record to Java. The object keeps only the record's address, and every getter
 * and setter forwards that address to a matching coordconvertlibJNI call that reads or writes a
 * single field, so nothing is cached here. The public constructor allocates and owns the record.
 * delete frees an owned record at most once, and finalize calls delete when the object is
 * collected.
 */
package com.pellatec.coordconvert;

//控制点数据结构

public class ControlCoordinateLibraryData {
	 private long swigCPtr;
	  /**
	   * Whether this wrapper must free the record. delete clears it before freeing, so the record
	   * is released only once.
	   */
	  protected boolean swigCMemOwn;
	  
	  /**
	   * Adopts an existing native address without allocating. Pass cMemoryOwn false when another
	   * object will free the record.
	   */
	  protected ControlCoordinateLibraryData(long cPtr, boolean cMemoryOwn) {
		    swigCMemOwn = cMemoryOwn;
		    swigCPtr = cPtr;
		  }
	  
	  /**
	   * Lets package code hand the address to native calls; a null wrapper maps to 0.
	   */
	  protected static long getCPtr(ControlCoordinateLibraryData obj) {
		    return (obj == null) ? 0 : obj.swigCPtr;
		  }
	  
	  /**
	   * Frees an owned record when the collector reclaims this object. After an explicit delete,
	   * the zero address makes this call do nothing.
	   */
	  protected void finalize() {
		    delete();
		  }
	  
	  
	  /**
	   * Synchronized so two threads cannot free the record twice. Trace: when owned with a nonzero
	   * address, the first call clears ownership, frees, then zeroes the address; a second call
	   * sees 0 and returns. A non-owning wrapper only zeroes its address and leaves the record
	   * alone.
	   */
	  public synchronized void delete() {
		    if (swigCPtr != 0) {
		      if (swigCMemOwn) {
		        swigCMemOwn = false;
		        coordconvertlibJNI.delete_ControlCoordinateLibraryData(swigCPtr);
		      }
		      swigCPtr = 0;
		    }
		  }
	  
	  /**
	   * Each accessor passes this beside the address, which keeps the wrapper reachable until the
	   * native call returns, so finalize cannot free the record mid-call. After delete, the
	   * address passed is 0.
	   */
	  public void setStrKnownName(String value) {
		    coordconvertlibJNI.ControlCoordinateLibraryData_strKnownName_set(swigCPtr, this, value);
		  }

	  public String getStrKnownName() {
	    return coordconvertlibJNI.ControlCoordinateLibraryData_strKnownName_get(swigCPtr, this);
	  }

	  public void setDKnownx(double value) {
	    coordconvertlibJNI.ControlCoordinateLibraryData_dKnownx_set(swigCPtr, this, value);
	  }

	  public double getDKnownx() {
	    return coordconvertlibJNI.ControlCoordinateLibraryData_dKnownx_get(swigCPtr, this);
	  }

	  public void setDKnowny(double value) {
	    coordconvertlibJNI.ControlCoordinateLibraryData_dKnowny_set(swigCPtr, this, value);
	  }

	  public double getDKnowny() {
	    return coordconvertlibJNI.ControlCoordinateLibraryData_dKnowny_get(swigCPtr, this);
	  }

	  public void setDKnownh(double value) {
	    coordconvertlibJNI.ControlCoordinateLibraryData_dKnownh_set(swigCPtr, this, value);
	  }

	  public double getDKnownh() {
	    return coordconvertlibJNI.ControlCoordinateLibraryData_dKnownh_get(swigCPtr, this);
	  }

	  public void setStrSourceName(String value) {
	    coordconvertlibJNI.ControlCoordinateLibraryData_strSourceName_set(swigCPtr, this, value);
	  }

	  public String getStrSourceName() {
	    return coordconvertlibJNI.ControlCoordinateLibraryData_strSourceName_get(swigCPtr, this);
	  }

	  public void setDSourceB(double value) {
	    coordconvertlibJNI.ControlCoordinateLibraryData_dSourceB_set(swigCPtr, this, value);
	  }

	  public double getDSourceB() {
	    return coordconvertlibJNI.ControlCoordinateLibraryData_dSourceB_get(swigCPtr, this);
	  }

	  public void setDSourceL(double value) {
	    coordconvertlibJNI.ControlCoordinateLibraryData_dSourceL_set(swigCPtr, this, value);
	  }

	  public double getDSourceL() {
	    return coordconvertlibJNI.ControlCoordinateLibraryData_dSourceL_get(swigCPtr, this);
	  }

	  public void setDSourceH(double value) {
	    coordconvertlibJNI.ControlCoordinateLibraryData_dSourceH_set(swigCPtr, this, value);
	  }

	  public double getDSourceH() {
	    return coordconvertlibJNI.ControlCoordinateLibraryData_dSourceH_get(swigCPtr, this);
	  }

	  public void setDResidualPlane(double value) {
	    coordconvertlibJNI.ControlCoordinateLibraryData_dResidualPlane_set(swigCPtr, this, value);
	  }

	  public double getDResidualPlane() {
	    return coordconvertlibJNI.ControlCoordinateLibraryData_dResidualPlane_get(swigCPtr, this);
	  }

	  public void setDResidualHeight(double value) {
	    coordconvertlibJNI.ControlCoordinateLibraryData_dResidualHeight_set(swigCPtr, this, value);
	  }

	  public double getDResidualHeight() {
	    return coordconvertlibJNI.ControlCoordinateLibraryData_dResidualHeight_get(swigCPtr, this);
	  }

	  public void setBUsePlane(boolean value) {
	    coordconvertlibJNI.ControlCoordinateLibraryData_bUsePlane_set(swigCPtr, this, value);
	  }

	  public boolean getBUsePlane() {
	    return coordconvertlibJNI.ControlCoordinateLibraryData_bUsePlane_get(swigCPtr, this);
	  }

	  public void setBUseHeight(boolean value) {
	    coordconvertlibJNI.ControlCoordinateLibraryData_bUseHeight_set(swigCPtr, this, value);
	  }

	  public boolean getBUseHeight() {
	    return coordconvertlibJNI.ControlCoordinateLibraryData_bUseHeight_get(swigCPtr, this);
	  }

	  public void setDHeightByFitting(double value) {
	    coordconvertlibJNI.ControlCoordinateLibraryData_dHeightByFitting_set(swigCPtr, this, value);
	  }

	  public double getDHeightByFitting() {
	    return coordconvertlibJNI.ControlCoordinateLibraryData_dHeightByFitting_get(swigCPtr, this);
	  }

	  /**
	   * Allocates a new native record and owns it, so delete or finalize will free it.
	   */
	  public ControlCoordinateLibraryData() {
	    this(coordconvertlibJNI.new_ControlCoordinateLibraryData(), true);
	  }

}
