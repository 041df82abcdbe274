/*
 * Java handle to a native record that holds a name, a plane xyh coordinate and a BLH coordinate.
 * The public constructor allocates the record and owns it, delete frees it only if owned and then
 * zeroes the pointer, and finalize calls delete.
 */
package com.pellatec.coordconvert;

public class TiltPoint_Sensor {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  protected TiltPoint_Sensor(long cPtr, boolean cMemoryOwn)
  {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(TiltPoint_Sensor obj)
  {
    return obj == null ? 0L : obj.swigCPtr;
  }
  
  @Override
  protected void finalize()
  {
    delete();
  }
  
  public synchronized void delete()
  {
    if (swigCPtr != 0L)
    {
      if (swigCMemOwn)
      {
        swigCMemOwn = false;
        coordconvertlibJNI.delete_TiltPoint_Sensor(swigCPtr);
      }
      swigCPtr = 0L;
    }
  }
  
  public void setStrName(String value)
  {
    coordconvertlibJNI.TiltPoint_Sensor_strName_set(swigCPtr, this, value);
  }
  
  public String getStrName()
  {
    return coordconvertlibJNI.TiltPoint_Sensor_strName_get(swigCPtr, this);
  }
  
  public void setXyh(xyhCoord value)
  {
    // Passes the value's pointer (0 for null) together with the value itself, which keeps the Java
    // wrapper reachable for the duration of the native call.
    coordconvertlibJNI.TiltPoint_Sensor_xyh_set(swigCPtr, this, xyhCoord.getCPtr(value), value);
  }
  
  public xyhCoord getXyh()
  {
    long cPtr = coordconvertlibJNI.TiltPoint_Sensor_xyh_get(swigCPtr, this);
    // The result wraps the returned pointer with ownership off, so calling delete on it frees
    // nothing. A zero pointer yields null.
    return cPtr == 0L ? null : new xyhCoord(cPtr, false);
  }
  
  public void setBLH(BLHCoord value)
  {
    coordconvertlibJNI.TiltPoint_Sensor_BLH_set(swigCPtr, this, BLHCoord.getCPtr(value), value);
  }
  
  public BLHCoord getBLH()
  {
    long cPtr = coordconvertlibJNI.TiltPoint_Sensor_BLH_get(swigCPtr, this);
    // Same non-owning wrapping as getXyh, applied to the BLH field.
    return cPtr == 0L ? null : new BLHCoord(cPtr, false);
  }
  
  public TiltPoint_Sensor()
  {
    this(coordconvertlibJNI.new_TiltPoint_Sensor(), true);
  }
}
