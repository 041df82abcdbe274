/*
 * Wraps a native seven-parameter record that lives behind a JNI handle. Each getter and setter
 * reads or writes one field of that record through coordconvertlibJNI, passing the raw pointer
 * together with this object. The public constructor allocates a new native record and owns it,
 * while the protected constructor adopts an existing pointer with the ownership flag it is given.
 * delete frees the record only when it is owned and then clears the pointer, and finalize calls
 * delete so that an unreleased record is freed when the object is collected.
 */
package com.pellatec.coordconvert;

public class SEVENPARA {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  protected SEVENPARA(long cPtr, boolean cMemoryOwn)
  {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  /**
   * A null wrapper maps to pointer 0, so native calls that take a SEVENPARA can receive null
   * without a NullPointerException in Java.
   */
  protected static long getCPtr(SEVENPARA obj)
  {
    return obj == null ? 0L : obj.swigCPtr;
  }
  
  @Override
  protected void finalize()
  {
    delete();
  }
  
  /**
   * Synchronized so that an explicit call and the finalizer cannot both free the same pointer.
   */
  public synchronized void delete()
  {
    if (swigCPtr != 0L)
    {
      if (swigCMemOwn)
      {
        // The flag is cleared before the native free and the pointer is zeroed afterwards, so any
        // second call does nothing.
        swigCMemOwn = false;
        coordconvertlibJNI.delete_SEVENPARA(swigCPtr);
      }
      swigCPtr = 0L;
    }
  }
  
  public void setBUseSeven(boolean value)
  {
    coordconvertlibJNI.SEVENPARA_bUseSeven_set(swigCPtr, this, value);
  }
  
  public boolean getBUseSeven()
  {
    return coordconvertlibJNI.SEVENPARA_bUseSeven_get(swigCPtr, this);
  }
  
  public void setX0(double value)
  {
    coordconvertlibJNI.SEVENPARA_X0_set(swigCPtr, this, value);
  }
  
  public double getX0()
  {
    return coordconvertlibJNI.SEVENPARA_X0_get(swigCPtr, this);
  }
  
  public void setY0(double value)
  {
    coordconvertlibJNI.SEVENPARA_Y0_set(swigCPtr, this, value);
  }
  
  public double getY0()
  {
    return coordconvertlibJNI.SEVENPARA_Y0_get(swigCPtr, this);
  }
  
  public void setZ0(double value)
  {
    coordconvertlibJNI.SEVENPARA_Z0_set(swigCPtr, this, value);
  }
  
  public double getZ0()
  {
    return coordconvertlibJNI.SEVENPARA_Z0_get(swigCPtr, this);
  }
  
  public void setRX(double value)
  {
    coordconvertlibJNI.SEVENPARA_RX_set(swigCPtr, this, value);
  }
  
  public double getRX()
  {
    return coordconvertlibJNI.SEVENPARA_RX_get(swigCPtr, this);
  }
  
  public void setRY(double value)
  {
    coordconvertlibJNI.SEVENPARA_RY_set(swigCPtr, this, value);
  }
  
  public double getRY()
  {
    return coordconvertlibJNI.SEVENPARA_RY_get(swigCPtr, this);
  }
  
  public void setRZ(double value)
  {
    coordconvertlibJNI.SEVENPARA_RZ_set(swigCPtr, this, value);
  }
  
  public double getRZ()
  {
    return coordconvertlibJNI.SEVENPARA_RZ_get(swigCPtr, this);
  }
  
  public void setScale(double value)
  {
    coordconvertlibJNI.SEVENPARA_Scale_set(swigCPtr, this, value);
  }
  
  public double getScale()
  {
    return coordconvertlibJNI.SEVENPARA_Scale_get(swigCPtr, this);
  }
  
  /**
   * Allocates a fresh native record and takes ownership, so delete or finalize will free it.
   */
  public SEVENPARA()
  {
    this(coordconvertlibJNI.new_SEVENPARA(), true);
  }
}
