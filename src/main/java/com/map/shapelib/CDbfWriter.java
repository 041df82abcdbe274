/*
 * Wraps a native table writer reached through JNI, built the same way as the reader: the public
 * constructor allocates and owns a native object, each method forwards the stored handle and this
 * wrapper, and delete or finalization frees it. Callers create a file, define fields by name,
 * type, width and precision, and then write values addressed by record and field index; each
 * native result is returned as a boolean.
 */
package com.map.shapelib;

public class CDbfWriter {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  protected CDbfWriter(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(CDbfWriter obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  /**
   * Releases the native object when the wrapper is garbage collected, in case delete was never
   * called.
   */
  protected void finalize() {
    delete();
  }
  
  /**
   * Same single-release rule as the reader: ownership is cleared before the native free, so the
   * object is freed at most once.
   */
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        shapelibJNI.delete_CDbfWriter(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public CDbfWriter() {
    this(shapelibJNI.new_CDbfWriter(), true);
  }
  
  public boolean CreateFile(String pFileName) {
    return shapelibJNI.CDbfWriter_CreateFile(swigCPtr, this, pFileName);
  }
  
  public void Close() {
    shapelibJNI.CDbfWriter_Close(swigCPtr, this);
  }
 
  /**
   * The field name arrives as raw bytes, and the code page number is passed to the native side
   * unchanged together with it.
   */
  public boolean AddField(byte[] pFieldName, int nFieldType, int nWidth, int nPrecision, int nWrittenCodePage) {
    return shapelibJNI.CDbfWriter_AddField(swigCPtr, this, pFieldName, nFieldType, nWidth, nPrecision, nWrittenCodePage);
  }
  
  public boolean DeleteField(int nFieldIndex) {
    return shapelibJNI.CDbfWriter_DeleteField(swigCPtr, this, nFieldIndex);
  }
  
  public boolean WriteIntegerAttribute(int nRecordIndex, int nFieldIndex, int nFieldValue) {
    return shapelibJNI.CDbfWriter_WriteIntegerAttribute(swigCPtr, this, nRecordIndex, nFieldIndex, nFieldValue);
  }

  public boolean WriteDoubleAttribute(int nRecordIndex, int nFieldIndex, double dValue) {
    return shapelibJNI.CDbfWriter_WriteDoubleAttribute(swigCPtr, this, nRecordIndex, nFieldIndex, dValue);
  }
  
  /**
   * The value is raw bytes paired with a code page number, both forwarded unchanged.
   */
  public boolean WriteStringAttribute(int nRecordIndex, int nFieldIndex, byte[] pFieldValue, int nReadCodePage) {
    return shapelibJNI.CDbfWriter_WriteStringAttribute(swigCPtr, this, nRecordIndex, nFieldIndex, pFieldValue, nReadCodePage);
  }

public boolean WriteNULLAttribute(int nRecordIndex, int nFieldIndex) {
    return shapelibJNI.CDbfWriter_WriteNULLAttribute(swigCPtr, this, nRecordIndex, nFieldIndex);
}

  /**
   * A logical value is sent as a single Java char rather than as bytes.
   */
  public boolean WriteLogicalAttribute(int nRecordIndex, int nFieldIndex, char cFieldValue) {
    return shapelibJNI.CDbfWriter_WriteLogicalAttribute(swigCPtr, this, nRecordIndex, nFieldIndex, cFieldValue);
  }
}

/* 文件结束 CDbfWriter.java */
