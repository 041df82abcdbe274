/*
 * Wraps one native record of six doubles, x, y, z and x1, y1, z1, reached only through its
 * address. Each getter and setter calls the matching coordconvertlibJNI field function, so values
 * live in native memory, and a change is visible to anything else using the same address. The
 * no-argument constructor allocates and owns the record, and delete frees it once.
 */
package com.pellatec.coordconvert;

//转换7参数
public class ConvertSeven {
	 private long swigCPtr;
	  protected boolean swigCMemOwn;
	  
	  protected ConvertSeven(long cPtr, boolean cMemoryOwn) {
		    swigCMemOwn = cMemoryOwn;
		    swigCPtr = cPtr;
		  }
	  
	  /**
	   * Returns 0 for a null wrapper, otherwise the address; ownership stays with this wrapper.
	   */
	  protected static long getCPtr(ConvertSeven obj) {
		    return (obj == null) ? 0 : obj.swigCPtr;
		  }
	  
	  protected void finalize() {
		    delete();
		  }
	  
	  
	  /**
	   * If swigCMemOwn is false, the address is dropped but the native record is left in place.
	   */
	  public synchronized void delete() {
		    if (swigCPtr != 0) {
		      if (swigCMemOwn) {
		        swigCMemOwn = false;
		        coordconvertlibJNI.delete_ConvertSeven(swigCPtr);
		      }
		      swigCPtr = 0;
		    }
		  }
	  
	  public void setX(double value) {
		    coordconvertlibJNI.ConvertSeven_x_set(swigCPtr, this, value);
		  }

	  public double getX() {
	    return coordconvertlibJNI.ConvertSeven_x_get(swigCPtr, this);
	  }

	  public void setY(double value) {
	    coordconvertlibJNI.ConvertSeven_y_set(swigCPtr, this, value);
	  }

	  public double getY() {
	    return coordconvertlibJNI.ConvertSeven_y_get(swigCPtr, this);
	  }

	  public void setZ(double value) {
	    coordconvertlibJNI.ConvertSeven_z_set(swigCPtr, this, value);
	  }

	  public double getZ() {
	    return coordconvertlibJNI.ConvertSeven_z_get(swigCPtr, this);
	  }

	  public void setX1(double value) {
	    coordconvertlibJNI.ConvertSeven_x1_set(swigCPtr, this, value);
	  }

	  public double getX1() {
	    return coordconvertlibJNI.ConvertSeven_x1_get(swigCPtr, this);
	  }

	  public void setY1(double value) {
	    coordconvertlibJNI.ConvertSeven_y1_set(swigCPtr, this, value);
	  }

	  public double getY1() {
	    return coordconvertlibJNI.ConvertSeven_y1_get(swigCPtr, this);
	  }

	  public void setZ1(double value) {
	    coordconvertlibJNI.ConvertSeven_z1_set(swigCPtr, this, value);
	  }

	  public double getZ1() {
	    return coordconvertlibJNI.ConvertSeven_z1_get(swigCPtr, this);
	  }

	  public ConvertSeven() {
	    this(coordconvertlibJNI.new_ConvertSeven(), true);
	  }

}
