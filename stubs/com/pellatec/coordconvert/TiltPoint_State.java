// Stands in for the SWIG wrapper of the native TiltPoint_State struct of the maker's coordinate library
// (the quality of a tilt fit: RMS, HDOP, VDOP), written like the wrappers beside it.
package com.pellatec.coordconvert;

public class TiltPoint_State {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected TiltPoint_State(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(TiltPoint_State obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        coordconvertlibJNI.delete_TiltPoint_State(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setDRMS(double value) {
    coordconvertlibJNI.TiltPoint_State_dRMS_set(swigCPtr, this, value);
  }

  public double getDRMS() {
    return coordconvertlibJNI.TiltPoint_State_dRMS_get(swigCPtr, this);
  }

  public void setDHDOP(double value) {
    coordconvertlibJNI.TiltPoint_State_dHDOP_set(swigCPtr, this, value);
  }

  public double getDHDOP() {
    return coordconvertlibJNI.TiltPoint_State_dHDOP_get(swigCPtr, this);
  }

  public void setDVDOP(double value) {
    coordconvertlibJNI.TiltPoint_State_dVDOP_set(swigCPtr, this, value);
  }

  public double getDVDOP() {
    return coordconvertlibJNI.TiltPoint_State_dVDOP_get(swigCPtr, this);
  }

  public TiltPoint_State() {
    this(coordconvertlibJNI.new_TiltPoint_State(), true);
  }
}
