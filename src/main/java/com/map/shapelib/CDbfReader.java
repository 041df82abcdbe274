/*
 * Wraps a native table reader reached through JNI: the public constructor allocates a native
 * object that this wrapper owns, every other public method forwards the stored handle and this
 * wrapper to a matching native function, and delete or finalization frees it. Record and field
 * indexes go to the native side without any check here, and field names, string values and logical
 * values come back as raw byte arrays.
 */
package com.map.shapelib;

public class CDbfReader {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  protected CDbfReader(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  /**
   * Returns the raw handle, or 0 for a null wrapper, so the handle can be passed to native calls.
   */
  protected static long getCPtr(CDbfReader obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  /**
   * Frees native memory only when this wrapper owns it; ownership is cleared before the free and
   * the handle zeroed after, so a later call, such as finalize after an explicit delete, does
   * nothing.
   */
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        shapelibJNI.delete_CDbfReader(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public CDbfReader() {
    this(shapelibJNI.new_CDbfReader(), true);
  }
  
  public boolean OpenFile(String pFileName) {
    return shapelibJNI.CDbfReader_OpenFile(swigCPtr, this, pFileName);
  }
  
  public void Close() {
    shapelibJNI.CDbfReader_Close(swigCPtr, this);
  }
  
  public int GetFieldCount() {
    return shapelibJNI.CDbfReader_GetFieldCount(swigCPtr, this);
  }
  
  public int GetRecordCount() {
    return shapelibJNI.CDbfReader_GetRecordCount(swigCPtr, this);
  }
  
  public int GetFieldType(int nFieldIndex) {
    return shapelibJNI.CDbfReader_GetFieldType(swigCPtr, this, nFieldIndex);
  }
  
  public byte[] GetFieldName(int nFieldIndex) {
    return shapelibJNI.CDbfReader_GetFieldName(swigCPtr, this, nFieldIndex);
  }
  
  public int GetAttributeInteger(int nRecordIndex, int nFieldIndex) {
    return shapelibJNI.CDbfReader_GetAttributeInteger(swigCPtr, this, nRecordIndex, nFieldIndex);
  }
  
  public double GetAttributeDouble(int nRecordIndex, int nFieldIndex) {
    return shapelibJNI.CDbfReader_GetAttributeDouble(swigCPtr, this, nRecordIndex, nFieldIndex);
  }
  
  public byte[] GetAttributeString(int nRecordIndex, int nFieldIndex) {
    return shapelibJNI.CDbfReader_GetAttributeString(swigCPtr, this, nRecordIndex, nFieldIndex);
  }
  
  public byte[] GetAttributeLogical(int nRecordIndex, int nFieldIndex) {
    return shapelibJNI.CDbfReader_GetAttributeLogical(swigCPtr, this, nRecordIndex, nFieldIndex);
  }
}

/* 文件结束 CDbfReader.java */
