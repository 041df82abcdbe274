/*
 * Wraps a native file of entity box records through JNI: the public constructor allocates and owns
 * a native object, and delete or finalization frees it. A file is created or opened by name, and
 * records move through an EntityBoxInfo buffer that is written out or filled by the next-record
 * call, whose boolean result is returned as is.
 */
package com.map.shapelib;

public class CEntityBoxInfoFile {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  protected CEntityBoxInfoFile(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(CEntityBoxInfoFile obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  /**
   * Frees the native object at most once, and only when this wrapper owns it.
   */
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        shapelibJNI.delete_CEntityBoxInfoFile(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public CEntityBoxInfoFile() {
    this(shapelibJNI.new_CEntityBoxInfoFile(), true);
  }
  
  public boolean createFile(String pFileName) {
    return shapelibJNI.CEntityBoxInfoFile_createFile(swigCPtr, this, pFileName);
  }
  
  public boolean openFile(String pFileName) {
    return shapelibJNI.CEntityBoxInfoFile_openFile(swigCPtr, this, pFileName);
  }
  
  public void close() {
   shapelibJNI.CEntityBoxInfoFile_close(swigCPtr, this);
  }
  
  /**
   * Passes the buffer both as its native handle and as the Java object; getCPtr turns a null
   * buffer into a 0 handle instead of throwing here.
   */
  public void writeEntityInfo(EntityBoxInfo infoBuffer) {
   shapelibJNI.CEntityBoxInfoFile_writeEntityInfo(swigCPtr, this, EntityBoxInfo.getCPtr(infoBuffer), infoBuffer);
  }
  
  /**
   * Hands the same buffer to the native side; the boolean result is returned as is, so callers can
   * loop on it.
   */
  public boolean nextEntityInfo(EntityBoxInfo infoBuffer) {
   return shapelibJNI.CEntityBoxInfoFile_nextEntityInfo(swigCPtr, this, EntityBoxInfo.getCPtr(infoBuffer), infoBuffer);
  }
  
}

/* 文件结束 CEntityBoxInfoFile.java */
