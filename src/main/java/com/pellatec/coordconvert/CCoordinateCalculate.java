/*
 * Drives a native calculator that derives transformation parameters from control points: the
 * caller sets the coordinate system and options, fills the control point library by index or by
 * appending, then runs a Calculate_ or FourParameter_ method, each reporting success as a boolean.
 * The control points, options and computed system all live in the single native object behind
 * swigCPtr, so every call on one instance works on that shared state. The computed parameters come
 * back through GetCalculateCoordinateSystem as a new Java wrapper.
 */
package com.pellatec.coordconvert;

/**
 *  坐标转换计算类
 * 
 *  主要功能为根据控制点数据计算四参数、转换模型参数
 * 
 */
public class CCoordinateCalculate {
  /**
   * Native address of the calculator; 0 after delete, and getCPtr returns 0 for a null wrapper.
   */
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected CCoordinateCalculate(long cPtr, boolean cMemoryOwn)
  {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CCoordinateCalculate obj)
  {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Drops ownership before the native free and zeroes the address afterwards, so repeated calls
   * from code and finalize free the native object only once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        coordconvertlibJNI.delete_CCoordinateCalculate(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public CCoordinateCalculate() {
    this(coordconvertlibJNI.new_CCoordinateCalculate(), true);
  }

  public void SetCoordinateSystem(CoordinateSystem_Parameter Parameter) {
    // Sends both the handle and the Java object; a null Parameter is sent as handle 0.
    coordconvertlibJNI.CCoordinateCalculate_SetCoordinateSystem(swigCPtr, this, CoordinateSystem_Parameter.getCPtr(Parameter), Parameter);
  }

/**
 *  非线性拟合参数计算 模式设置
 *  
 */
  public void HeightFittingParameter_SetMode(int iMode) {
    coordconvertlibJNI.CCoordinateCalculate_HeightFittingParameter_SetMode(swigCPtr, this, iMode);
  }

  public CoordinateSystem_Parameter GetCalculateCoordinateSystem() {
    // Wraps the returned native pointer as owned, so each call yields a separate Java object that
    // must be deleted, or left to finalize, to free its native object.
    return new CoordinateSystem_Parameter(coordconvertlibJNI.CCoordinateCalculate_GetCalculateCoordinateSystem(swigCPtr, this), true);
  }

/**
 *  根据控制点库计算七参数
 * 
 *  @return ：返回是否计算成功
 */
  public boolean Calculate_SevernPar() {
    return coordconvertlibJNI.CCoordinateCalculate_Calculate_SevernPar(swigCPtr, this);
  }

/**
 *  根据控制点库计算高程和椭球大地高转换参数
 * 
 */
  public boolean Calculate_HAndVPar(boolean bFlag) {
    // The boolean flag goes straight to the native routine; the no-argument overload below calls a
    // separate native entry point rather than passing a Java default.
    return coordconvertlibJNI.CCoordinateCalculate_Calculate_HAndVPar__SWIG_0(swigCPtr, this, bFlag);
  }

  public boolean Calculate_HAndVPar() {
    return coordconvertlibJNI.CCoordinateCalculate_Calculate_HAndVPar__SWIG_1(swigCPtr, this);
  }

/**
 *  根据控制点库计算改化参数
 * 
 */
  public boolean Calculate_CorrectPar() {
    return coordconvertlibJNI.CCoordinateCalculate_Calculate_CorrectPar(swigCPtr, this);
  }

/**
 *  根据控制点库和输入的控制点数据计算另一种改化参数
 * 
 */
  public boolean Calculate_AnotherCorrectPar(ControlCoordinateLibraryData Data) {
    return coordconvertlibJNI.CCoordinateCalculate_Calculate_AnotherCorrectPar(swigCPtr, this, ControlCoordinateLibraryData.getCPtr(Data), Data);
  }

/**
 *  计算转换的精度，返回是否计算成功
 * 
 */
  public boolean Calculate_Precision() {
    return coordconvertlibJNI.CCoordinateCalculate_Calculate_Precision(swigCPtr, this);
  }

/**
 * 	计算四参数，返回成功与否，若true则可以通过 GetCalculateCoordinateSystem()获取四参数的值
 * 
 */
  public boolean FourParameter_Calculate_OriginMode() {
    return coordconvertlibJNI.CCoordinateCalculate_FourParameter_Calculate_OriginMode(swigCPtr, this);
  }

/**
 *   计算四参数（默认模式），返回成功与否，若true则可以通过 GetCalculateCoordinateSystem()获取四参数的值
 * 
 */
  public boolean FourParameter_Calculate_DefaultMode() {
    return coordconvertlibJNI.CCoordinateCalculate_FourParameter_Calculate_DefaultMode(swigCPtr, this);
  }

/**
 * 
 * 	ControlCoordinateLibrary_X： 控制点库函数，功能：该组函数用于对控制点库的数据进行操作
 * 
 */
  public void ControlCoordinateLibrary_RemoveAll() {
    // Empties the native control point library; GetSize reports 0 afterwards only if the native
    // side keeps count that way, so callers should re-check it.
    coordconvertlibJNI.CCoordinateCalculate_ControlCoordinateLibrary_RemoveAll(swigCPtr, this);
  }

  public int ControlCoordinateLibrary_GetSize() {
    return coordconvertlibJNI.CCoordinateCalculate_ControlCoordinateLibrary_GetSize(swigCPtr, this);
  }

  public boolean ControlCoordinateLibrary_GetAt(int nIndex, ControlCoordinateLibraryData Data) {
    // Data is passed by handle, not returned, and the boolean is the only status for the lookup at
    // nIndex.
    return coordconvertlibJNI.CCoordinateCalculate_ControlCoordinateLibrary_GetAt(swigCPtr, this, nIndex, ControlCoordinateLibraryData.getCPtr(Data), Data);
  }

  public boolean ControlCoordinateLibrary_SetAt(int nIndex, ControlCoordinateLibraryData Data) {
    return coordconvertlibJNI.CCoordinateCalculate_ControlCoordinateLibrary_SetAt(swigCPtr, this, nIndex, ControlCoordinateLibraryData.getCPtr(Data), Data);
  }

  /**
   * Appends through Data's handle; a null Data is sent as handle 0, and the boolean result is the
   * only sign of whether it was stored.
   */
  public boolean ControlCoordinateLibrary_Add(ControlCoordinateLibraryData Data) {
    return coordconvertlibJNI.CCoordinateCalculate_ControlCoordinateLibrary_Add(swigCPtr, this, ControlCoordinateLibraryData.getCPtr(Data), Data);
  }

  public boolean ControlCoordinateLibrary_RemoveAt(int nIndex) {
    return coordconvertlibJNI.CCoordinateCalculate_ControlCoordinateLibrary_RemoveAt(swigCPtr, this, nIndex);
  }

  public void SetConvertCalculatePar(CoordinateSystem_ConvertCalculateParameter CalculatePar) {
    // Installs calculation options on the same native object that the Calculate_ methods then run
    // on.
    coordconvertlibJNI.CCoordinateCalculate_SetConvertCalculatePar(swigCPtr, this, CoordinateSystem_ConvertCalculateParameter.getCPtr(CalculatePar), CalculatePar);
  }

}
