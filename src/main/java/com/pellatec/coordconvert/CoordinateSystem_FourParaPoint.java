/*
 * Wraps one native point record of four doubles, x, y, x1 and y1, keeping only its address. Each
 * getter and setter calls the matching coordconvertlibJNI field function. The no-argument
 * constructor allocates and owns the record, and delete, called explicitly or via finalize, frees
 * it at most once.
 */
package com.pellatec.coordconvert;

//四参数点
public class CoordinateSystem_FourParaPoint {
	 private long swigCPtr;
	  protected boolean swigCMemOwn;
	  
	  protected CoordinateSystem_FourParaPoint(long cPtr, boolean cMemoryOwn) {
		    swigCMemOwn = cMemoryOwn;
		    swigCPtr = cPtr;
		  }
	  
	  /**
	   * A null wrapper maps to 0, the same value delete leaves behind.
	   */
	  protected static long getCPtr(CoordinateSystem_FourParaPoint obj) {
		    return (obj == null) ? 0 : obj.swigCPtr;
		  }
	  
	  protected void finalize() {
		    delete();
		  }
	  
	  
	  /**
	   * Synchronized so concurrent calls cannot both reach the native free.
	   */
	  public synchronized void delete() {
		    if (swigCPtr != 0) {
		      if (swigCMemOwn) {
		        swigCMemOwn = false;
		        coordconvertlibJNI.delete_CoordinateSystem_FourParaPoint(swigCPtr);
		      }
		      swigCPtr = 0;
		    }
		  }
	  
	  public void setX(double value) {
		    coordconvertlibJNI.CoordinateSystem_FourParaPoint_x_set(swigCPtr, this, value);
		  }

	  public double getX() {
	    return coordconvertlibJNI.CoordinateSystem_FourParaPoint_x_get(swigCPtr, this);
	  }

	  public void setY(double value) {
	    coordconvertlibJNI.CoordinateSystem_FourParaPoint_y_set(swigCPtr, this, value);
	  }

	  public double getY() {
	    return coordconvertlibJNI.CoordinateSystem_FourParaPoint_y_get(swigCPtr, this);
	  }

	  public void setX1(double value) {
	    coordconvertlibJNI.CoordinateSystem_FourParaPoint_x1_set(swigCPtr, this, value);
	  }

	  public double getX1() {
	    return coordconvertlibJNI.CoordinateSystem_FourParaPoint_x1_get(swigCPtr, this);
	  }

	  public void setY1(double value) {
	    coordconvertlibJNI.CoordinateSystem_FourParaPoint_y1_set(swigCPtr, this, value);
	  }

	  public double getY1() {
	    return coordconvertlibJNI.CoordinateSystem_FourParaPoint_y1_get(swigCPtr, this);
	  }

	  /**
	   * Allocates a record and owns it.
	   */
	  public CoordinateSystem_FourParaPoint() {
		    this(coordconvertlibJNI.new_CoordinateSystem_FourParaPoint(), true);
		  }

}
