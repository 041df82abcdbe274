/*
 * Wraps one native record holding an integer id, a float bounding box given by its min and max x
 * and y, and an integer color. The values live in native memory, so every getter and setter calls
 * through JNI on the stored handle and no Java-side copy exists. The public constructor allocates
 * and owns the record; the protected one can wrap memory owned elsewhere, and then delete only
 * drops the handle.
 */
package com.map.shapelib;

public class EntityBoxInfo {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  protected EntityBoxInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  /**
   * Used by CEntityBoxInfoFile to pass this record's handle to native calls; null yields 0.
   */
  protected static long getCPtr(EntityBoxInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  /**
   * With ownership the native record is freed once; without it the handle is only zeroed, leaving
   * the memory to its owner.
   */
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        shapelibJNI.delete_EntityBoxInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public void setNFID(int value) {
    shapelibJNI.EntityBoxInfo_nFID_set(swigCPtr, this, value);
  }
  
  public int getNFID() {
    return shapelibJNI.EntityBoxInfo_nFID_get(swigCPtr, this);
  }
  
  public void setFxMin(float value) {
    shapelibJNI.EntityBoxInfo_fxMin_set(swigCPtr, this, value);
  }
  
  public float getFxMin() {
    return shapelibJNI.EntityBoxInfo_fxMin_get(swigCPtr, this);
  }
  
  public void setFyMin(float value) {
    shapelibJNI.EntityBoxInfo_fyMin_set(swigCPtr, this, value);
  }
  
  public float getFyMin() {
    return shapelibJNI.EntityBoxInfo_fyMin_get(swigCPtr, this);
  }
  
  public void setFxMax(float value) {
    shapelibJNI.EntityBoxInfo_fxMax_set(swigCPtr, this, value);
  }
  
  public float getFxMax() {
    return shapelibJNI.EntityBoxInfo_fxMax_get(swigCPtr, this);
  }
  
  public void setFyMax(float value) {
    shapelibJNI.EntityBoxInfo_fyMax_set(swigCPtr, this, value);
  }
  
  public float getFyMax() {
    return shapelibJNI.EntityBoxInfo_fyMax_get(swigCPtr, this);
  }
  
  public void setColor(int nColorValue) {
    shapelibJNI.EntityBoxInfo_color_set(swigCPtr, this, nColorValue);
  }
  
  public int getColor() {
    return shapelibJNI.EntityBoxInfo_color_get(swigCPtr, this);
  }
  
  /**
   * Allocates a fresh native record and marks it owned, so delete or finalization will free it.
   */
  public EntityBoxInfo() {
    this(shapelibJNI.new_EntityBoxInfo(), true);
  }
  
}

/* 文件结束 EntityBoxInfo.java */
