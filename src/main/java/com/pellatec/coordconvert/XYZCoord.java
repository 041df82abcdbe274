/*
 * Java handle to a native three-component coordinate. The four constructors map to separate native
 * constructors that take three, two, one or no values, and each allocates a record that this
 * wrapper owns. The fields are accessed through coordconvertlibJNI, and Initialize, GetString and
 * Decode forward to native routines on the same record. delete frees an owned record once and
 * zeroes the pointer, and finalize calls delete.
 */
package com.pellatec.coordconvert;

public class XYZCoord {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  protected XYZCoord(long cPtr, boolean cMemoryOwn)
  {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(XYZCoord obj)
  {
    // Converts null to pointer 0 so that callers can pass an absent coordinate to native code.
    return obj == null ? 0L : obj.swigCPtr;
  }
  
  @Override
  protected void finalize()
  {
    delete();
  }
  
  /**
   * Runs under this object's lock. The ownership flag drops before the native free, so a repeat
   * call from code or from finalize is a no-op.
   */
  public synchronized void delete()
  {
    if (swigCPtr != 0L)
    {
      if (swigCMemOwn)
      {
        swigCMemOwn = false;
        coordconvertlibJNI.delete_XYZCoord(swigCPtr);
      }
      swigCPtr = 0L;
    }
  }
  
  public void setDX(double value)
  {
    coordconvertlibJNI.XYZCoord_dX_set(swigCPtr, this, value);
  }
  
  public double getDX()
  {
    return coordconvertlibJNI.XYZCoord_dX_get(swigCPtr, this);
  }
  
  public void setDY(double value)
  {
    coordconvertlibJNI.XYZCoord_dY_set(swigCPtr, this, value);
  }
  
  public double getDY()
  {
    return coordconvertlibJNI.XYZCoord_dY_get(swigCPtr, this);
  }
  
  public void setDZ(double value)
  {
    coordconvertlibJNI.XYZCoord_dZ_set(swigCPtr, this, value);
  }
  
  public double getDZ()
  {
    return coordconvertlibJNI.XYZCoord_dZ_get(swigCPtr, this);
  }
  
  public XYZCoord(double dX, double dY, double dZ)
  {
    this(coordconvertlibJNI.new_XYZCoord__SWIG_0(dX, dY, dZ), true);
  }
  
  /**
   * Any components left out take whatever values the native constructor chooses.
   */
  public XYZCoord(double dX, double dY) {
    this(coordconvertlibJNI.new_XYZCoord__SWIG_1(dX, dY), true);
  }
  
  public XYZCoord(double dX) {
    this(coordconvertlibJNI.new_XYZCoord__SWIG_2(dX), true);
  }
  
  public XYZCoord() {
    this(coordconvertlibJNI.new_XYZCoord__SWIG_3(), true);
  }
  
  public void Initialize()
  {
    coordconvertlibJNI.XYZCoord_Initialize(swigCPtr, this);
  }
  
  public String GetString()
  {
    return coordconvertlibJNI.XYZCoord_GetString(swigCPtr, this);
  }
  
  /**
   * Hands str to the native record and returns its boolean result; no parsing is done on the Java
   * side.
   */
  public boolean Decode(String str)
  {
    return coordconvertlibJNI.XYZCoord_Decode(swigCPtr, this, str);
  }
}
