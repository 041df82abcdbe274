/*
 * Java handle to a native plane coordinate with components dx, dy and dh. The overloaded
 * constructors call distinct native constructors for three, two, one or zero arguments and own
 * what they allocate. Accessors and the Initialize, GetString and Decode methods all forward to
 * coordconvertlibJNI with the stored pointer. delete frees an owned record once and then zeroes
 * the pointer, and the finalizer calls delete.
 */
package com.pellatec.coordconvert;

public class xyhCoord {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  /**
   * Used when adopting a pointer made elsewhere, for example by the getXyh method of
   * TiltPoint_Sensor with cMemoryOwn false.
   */
  protected xyhCoord(long cPtr, boolean cMemoryOwn)
  {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(xyhCoord obj)
  {
    return obj == null ? 0L : obj.swigCPtr;
  }
  
  @Override
  protected void finalize()
  {
    delete();
  }
  
  /**
   * Synchronized release. An unowned pointer is only cleared and never freed, and after the first
   * call the pointer is zero, so later calls skip everything.
   */
  public synchronized void delete()
  {
    if (swigCPtr != 0L)
    {
      if (swigCMemOwn)
      {
        swigCMemOwn = false;
        coordconvertlibJNI.delete_xyhCoord(swigCPtr);
      }
      swigCPtr = 0L;
    }
  }
  
  public void setDx(double value)
  {
    coordconvertlibJNI.xyhCoord_dx_set(swigCPtr, this, value);
  }
  
  public double getDx()
  {
    return coordconvertlibJNI.xyhCoord_dx_get(swigCPtr, this);
  }
  
  public void setDy(double value)
  {
    coordconvertlibJNI.xyhCoord_dy_set(swigCPtr, this, value);
  }
  
  public double getDy()
  {
    return coordconvertlibJNI.xyhCoord_dy_get(swigCPtr, this);
  }
  
  public void setDh(double value)
  {
    coordconvertlibJNI.xyhCoord_dh_set(swigCPtr, this, value);
  }
  
  public double getDh()
  {
    return coordconvertlibJNI.xyhCoord_dh_get(swigCPtr, this);
  }
  
  public xyhCoord(double dx, double dy, double dh) {
    this(coordconvertlibJNI.new_xyhCoord__SWIG_0(dx, dy, dh), true);
  }
  
  /**
   * Leaves dh to the native constructor's choice.
   */
  public xyhCoord(double dx, double dy) {
    this(coordconvertlibJNI.new_xyhCoord__SWIG_1(dx, dy), true);
  }
  
  public xyhCoord(double dx) {
    this(coordconvertlibJNI.new_xyhCoord__SWIG_2(dx), true);
  }
  
  public xyhCoord() {
    this(coordconvertlibJNI.new_xyhCoord__SWIG_3(), true);
  }
  
  public void Initialize()
  {
    coordconvertlibJNI.xyhCoord_Initialize(swigCPtr, this);
  }
  
  public String GetString()
  {
    return coordconvertlibJNI.xyhCoord_GetString(swigCPtr, this);
  }
  
  public boolean Decode(String str)
  {
    // Returns whatever the native decoder reports; the Java wrapper adds no validation.
    return coordconvertlibJNI.xyhCoord_Decode(swigCPtr, this, str);
  }
}
