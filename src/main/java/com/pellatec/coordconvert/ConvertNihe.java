/*
 * Wraps one native ConvertNihe record holding six doubles: b, l, h0, h1, x and y. Each getter and
 * setter forwards the stored address to one coordconvertlibJNI field call. The no-argument
 * constructor allocates and owns the record; delete frees it at most once, and finalize calls
 * delete.
 */
package com.pellatec.coordconvert;

public class ConvertNihe {
	 private long swigCPtr;
	  protected boolean swigCMemOwn;
	  
	  /**
	   * Wraps an existing address; delete frees it only when cMemoryOwn is true.
	   */
	  protected ConvertNihe(long cPtr, boolean cMemoryOwn) {
		    swigCMemOwn = cMemoryOwn;
		    swigCPtr = cPtr;
		  }
	  
	  protected static long getCPtr(ConvertNihe obj) {
		    return (obj == null) ? 0 : obj.swigCPtr;
		  }
	  
	  protected void finalize() {
		    delete();
		  }
	  
	  
	  /**
	   * Clears ownership before the native free and zeroes the address after it. A repeat call,
	   * including the one from finalize, therefore finds 0 and skips the free.
	   */
	  public synchronized void delete() {
		    if (swigCPtr != 0) {
		      if (swigCMemOwn) {
		        swigCMemOwn = false;
		        coordconvertlibJNI.delete_ConvertNihe(swigCPtr);
		      }
		      swigCPtr = 0;
		    }
		  }
	  
	  public void setB(double value) {
		    coordconvertlibJNI.ConvertNihe_b_set(swigCPtr, this, value);
		  }

	  public double getB() {
	    return coordconvertlibJNI.ConvertNihe_b_get(swigCPtr, this);
	  }

	  public void setL(double value) {
	    coordconvertlibJNI.ConvertNihe_l_set(swigCPtr, this, value);
	  }

	  public double getL() {
	    return coordconvertlibJNI.ConvertNihe_l_get(swigCPtr, this);
	  }

	  public void setH0(double value) {
	    coordconvertlibJNI.ConvertNihe_h0_set(swigCPtr, this, value);
	  }

	  public double getH0() {
	    return coordconvertlibJNI.ConvertNihe_h0_get(swigCPtr, this);
	  }

	  public void setH1(double value) {
	    coordconvertlibJNI.ConvertNihe_h1_set(swigCPtr, this, value);
	  }

	  public double getH1() {
	    return coordconvertlibJNI.ConvertNihe_h1_get(swigCPtr, this);
	  }

	  public void setX(double value) {
	    coordconvertlibJNI.ConvertNihe_x_set(swigCPtr, this, value);
	  }

	  public double getX() {
	    return coordconvertlibJNI.ConvertNihe_x_get(swigCPtr, this);
	  }

	  public void setY(double value) {
	    coordconvertlibJNI.ConvertNihe_y_set(swigCPtr, this, value);
	  }

	  public double getY() {
	    return coordconvertlibJNI.ConvertNihe_y_get(swigCPtr, this);
	  }

	  /**
	   * Owns the newly allocated record.
	   */
	  public ConvertNihe() {
	    this(coordconvertlibJNI.new_ConvertNihe(), true);
	  }

}
