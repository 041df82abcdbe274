/*
 * Applies geodetic conversions through a native converter: the caller first loads ellipsoids,
 * projection, four- and seven-parameter sets, height fitting, vertical balancing, correction and
 * geoid data through the Set methods, then calls a conversion. Conversions pass Source and
 * Destination by handle and return nothing, so the result is read from Destination and no status
 * is reported. Each Get method wraps a native result as a new owned object, so repeated calls
 * create separate wrappers to release. All settings live in the one native object behind swigCPtr
 * and are shared by every conversion on that instance.
 */
package com.pellatec.coordconvert;

/**
 *  坐标转换类, 该类负责具体的各种转换
 */
public class CCoordinateConvert {
  /**
   * Native converter address; 0 after delete, and getCPtr gives 0 for a null wrapper.
   */
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected CCoordinateConvert(long cPtr, boolean cMemoryOwn)
  {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CCoordinateConvert obj)
  {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Clears ownership before freeing and zeroes the address after, so explicit delete followed by
   * finalize frees the native converter only once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        coordconvertlibJNI.delete_CCoordinateConvert(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public CCoordinateConvert() {
    this(coordconvertlibJNI.new_CCoordinateConvert(), true);
  }

  /**
   * Hands reset of the converter's parameters to the native side; it takes and returns nothing.
   */
  public void InitializeParameter() {
    coordconvertlibJNI.CCoordinateConvert_InitializeParameter(swigCPtr, this);
  }

/**
 *  设置坐标系完整定义
 * 
 */
  public void SetCoordinateSystem(CoordinateSystem_Parameter Parameter) {
    // Sets the whole coordinate system definition in one call, as opposed to the piecewise setters
    // that follow.
    coordconvertlibJNI.CCoordinateConvert_SetCoordinateSystem(swigCPtr, this, CoordinateSystem_Parameter.getCPtr(Parameter), Parameter);
  }

/**
 *  设置源椭球
 * 
 */
  public void SetSouceEllipsoid(CoordinateSystem_EllipsoidParameter Ellipsoid) {
    coordconvertlibJNI.CCoordinateConvert_SetSouceEllipsoid(swigCPtr, this, CoordinateSystem_EllipsoidParameter.getCPtr(Ellipsoid), Ellipsoid);
  }

/**
 *  得到源椭球
 * 
 */
  public CoordinateSystem_EllipsoidParameter GetSouceEllipsoid() {
    // Each call returns a new owned wrapper around the native result, so its delete or finalize
    // frees that object independently of the converter.
    return new CoordinateSystem_EllipsoidParameter(coordconvertlibJNI.CCoordinateConvert_GetSouceEllipsoid(swigCPtr, this), true);
  }

/**
 *  设置目标椭球
 * 
 */
  public void SetDestinationEllipsoid(CoordinateSystem_EllipsoidParameter Ellipsoid) {
    coordconvertlibJNI.CCoordinateConvert_SetDestinationEllipsoid(swigCPtr, this, CoordinateSystem_EllipsoidParameter.getCPtr(Ellipsoid), Ellipsoid);
  }

/**
 *  得到目标椭球
 * 
 */
  public CoordinateSystem_EllipsoidParameter GetDestinationEllipsoid() {
    return new CoordinateSystem_EllipsoidParameter(coordconvertlibJNI.CCoordinateConvert_GetDestinationEllipsoid(swigCPtr, this), true);
  }

/**
 *  设置 投影
 * 
 */
  public void SetProjection(CoordinateSystem_ProjectParameter Projection) {
    coordconvertlibJNI.CCoordinateConvert_SetProjection(swigCPtr, this, CoordinateSystem_ProjectParameter.getCPtr(Projection), Projection);
  }

/**
 *  得到 投影
 * 
 */
  public CoordinateSystem_ProjectParameter GetProjection() {
    return new CoordinateSystem_ProjectParameter(coordconvertlibJNI.CCoordinateConvert_GetProjection(swigCPtr, this), true);
  }

/**
 *  设置四参数
 * 
 */
  public void SetFourParameter(CoordinateSystem_FourParameter FourParameter) {
    // Stores the four-parameter set in the native converter; xyh2xyh_ByFourPar and its Back
    // variant are the conversions documented as four-parameter ones.
    coordconvertlibJNI.CCoordinateConvert_SetFourParameter(swigCPtr, this, CoordinateSystem_FourParameter.getCPtr(FourParameter), FourParameter);
  }

/**
 *  返回四参数
 * 
 */
  public CoordinateSystem_FourParameter GetFourParameter() {
    return new CoordinateSystem_FourParameter(coordconvertlibJNI.CCoordinateConvert_GetFourParameter(swigCPtr, this), true);
  }

/**
 *  设置七参数
 * 
 */
  public void SetSevenParameter(CoordinateSystem_SevenParameter SevenParameter) {
    coordconvertlibJNI.CCoordinateConvert_SetSevenParameter(swigCPtr, this, CoordinateSystem_SevenParameter.getCPtr(SevenParameter), SevenParameter);
  }

/**
 *  返回七参数
 * 
 */
  public CoordinateSystem_SevenParameter GetSevenParameter() {
    return new CoordinateSystem_SevenParameter(coordconvertlibJNI.CCoordinateConvert_GetSevenParameter(swigCPtr, this), true);
  }

/**
 *  设置垂直平差参数
 * 
 */
  public void SetVerticalBalancingPar(CoordinateSystem_VerticalBalancingParameter VerticalPar) {
    coordconvertlibJNI.CCoordinateConvert_SetVerticalBalancingPar(swigCPtr, this, CoordinateSystem_VerticalBalancingParameter.getCPtr(VerticalPar), VerticalPar);
  }

/**
 *  返回垂直平差参数
 * 
 */
  public CoordinateSystem_VerticalBalancingParameter GetVerticalBalancingPar() {
    return new CoordinateSystem_VerticalBalancingParameter(coordconvertlibJNI.CCoordinateConvert_GetVerticalBalancingPar(swigCPtr, this), true);
  }

/**
 *  设置非线性拟合参数
 * 
 */
  public void SetHeightFittingPar(CoordinateSystem_HeightFittingParameter HeightFittingPar) {
    coordconvertlibJNI.CCoordinateConvert_SetHeightFittingPar(swigCPtr, this, CoordinateSystem_HeightFittingParameter.getCPtr(HeightFittingPar), HeightFittingPar);
  }

/**
 *  返回非线性拟合参数
 * 
 */
  public CoordinateSystem_HeightFittingParameter GetHeightFittingPar() {
    return new CoordinateSystem_HeightFittingParameter(coordconvertlibJNI.CCoordinateConvert_GetHeightFittingPar(swigCPtr, this), true);
  }

/**
 *  设置改正参数
 * 
 */
  public void SetCorrectPar(CoordinateSystem_CorrectParameter CorrectPar) {
    coordconvertlibJNI.CCoordinateConvert_SetCorrectPar(swigCPtr, this, CoordinateSystem_CorrectParameter.getCPtr(CorrectPar), CorrectPar);
  }

/**
 *  返回改正参数
 * 
 */
  public CoordinateSystem_CorrectParameter GetCorrectPar() {
    return new CoordinateSystem_CorrectParameter(coordconvertlibJNI.CCoordinateConvert_GetCorrectPar(swigCPtr, this), true);
  }

/**
 *  设置大地水准面模型
 * 
 */
  public void SetGeoidPar(CoordinateSystem_GeoidPar GeoidPar) {
    coordconvertlibJNI.CCoordinateConvert_SetGeoidPar(swigCPtr, this, CoordinateSystem_GeoidPar.getCPtr(GeoidPar), GeoidPar);
  }

/**
 *  返回大地水准面模型
 * 
 */
  public CoordinateSystem_GeoidPar GetGeoidPar() {
    return new CoordinateSystem_GeoidPar(coordconvertlibJNI.CCoordinateConvert_GetGeoidPar(swigCPtr, this), true);
  }

/**
 *  设置大地水准面模型文件
 * 
 *  @param ：GeoidFileName为文件名字符串
 * 
 */
  public boolean SetGeoidFile(String GeoidFileName) {
    // The only setter with a result: the boolean reports whether the native side accepted the file
    // named by GeoidFileName.
    return coordconvertlibJNI.CCoordinateConvert_SetGeoidFile(swigCPtr, this, GeoidFileName);
  }

/**
 *  大地坐标转换到经过改正的平面坐标
 * 
 */
  public void BLHToxyh(BLHCoord Source, xyhCoord Destination) {
    // Output goes into Destination, which must already exist as a wrapper; a null Source or
    // Destination is sent as handle 0.
    coordconvertlibJNI.CCoordinateConvert_BLHToxyh(swigCPtr, this, BLHCoord.getCPtr(Source), Source, xyhCoord.getCPtr(Destination), Destination);
  }

/**
 *  经过改正的平面坐标到大地坐标的转换
 * 
 */
  public void xyhToBLH(xyhCoord Source, BLHCoord Destination) {
    // Reverse of BLHToxyh, again writing into Destination with no status returned.
    coordconvertlibJNI.CCoordinateConvert_xyhToBLH(swigCPtr, this, xyhCoord.getCPtr(Source), Source, BLHCoord.getCPtr(Destination), Destination);
  }

/**
 *  大地坐标转换
 * 
 */
  public void BLHToBLH(BLHCoord Source, BLHCoord Destination) {
    // BLHToBLH and BLHToBLH_2 call different native entries; the existing docs tie the _2 form to
    // the second set of coordinate systems.
    coordconvertlibJNI.CCoordinateConvert_BLHToBLH(swigCPtr, this, BLHCoord.getCPtr(Source), Source, BLHCoord.getCPtr(Destination), Destination);
  }

/**
 *  大地坐标转换（第二组坐标系）
 * 
 */
  public void BLHToBLH_2(BLHCoord Source, BLHCoord Destination) {
    coordconvertlibJNI.CCoordinateConvert_BLHToBLH_2(swigCPtr, this, BLHCoord.getCPtr(Source), Source, BLHCoord.getCPtr(Destination), Destination);
  }

/**
 *  空间直角坐标转换
 * 
 */
  public void XYZToXYZ(XYZCoord Source, XYZCoord Destination) {
    // Cartesian counterpart of BLHToBLH; XYZToXYZ_2 likewise uses the second set.
    coordconvertlibJNI.CCoordinateConvert_XYZToXYZ(swigCPtr, this, XYZCoord.getCPtr(Source), Source, XYZCoord.getCPtr(Destination), Destination);
  }

/**
 *  空间直角坐标转换（第二组坐标系）
 * 
 */
  public void XYZToXYZ_2(XYZCoord Source, XYZCoord Destination) {
    coordconvertlibJNI.CCoordinateConvert_XYZToXYZ_2(swigCPtr, this, XYZCoord.getCPtr(Source), Source, XYZCoord.getCPtr(Destination), Destination);
  }

/**
 *  大地坐标转换 到 投影坐标
 * 
 */
  public void BLH2xyh(BLHCoord Source, xyhCoord Destination) {
    // Documented as the plain projection step, whereas BLHToxyh is documented as producing
    // corrected plane coordinates.
    coordconvertlibJNI.CCoordinateConvert_BLH2xyh(swigCPtr, this, BLHCoord.getCPtr(Source), Source, xyhCoord.getCPtr(Destination), Destination);
  }

/**
 *  投影坐标 到 大地坐标转换
 * 
 */
  public void xyh2BLH(xyhCoord Source, BLHCoord Destination) {
    coordconvertlibJNI.CCoordinateConvert_xyh2BLH(swigCPtr, this, xyhCoord.getCPtr(Source), Source, BLHCoord.getCPtr(Destination), Destination);
  }

/**
 *  大地坐标转换 到 空间直角坐标
 * 
 */
  public void BLH2XYZ(BLHCoord Source, XYZCoord Destination) {
    // Writes the Cartesian result into Destination; XYZ2BLH below is the matching reverse call.
    coordconvertlibJNI.CCoordinateConvert_BLH2XYZ(swigCPtr, this, BLHCoord.getCPtr(Source), Source, XYZCoord.getCPtr(Destination), Destination);
  }

/**
 *  空间直角坐标转换 到 大地坐标
 * 
 */
  public void XYZ2BLH(XYZCoord Source, BLHCoord Destination) {
    coordconvertlibJNI.CCoordinateConvert_XYZ2BLH(swigCPtr, this, XYZCoord.getCPtr(Source), Source, BLHCoord.getCPtr(Destination), Destination);
  }

/**
 * 	平面坐标转换
 * 
 */
  public void xyh2xyh(xyhCoord Source, xyhCoord Destination) {
    // Plane-to-plane conversion; each forward xyh2xyh method has a Back variant that calls a
    // separate native reverse routine.
    coordconvertlibJNI.CCoordinateConvert_xyh2xyh(swigCPtr, this, xyhCoord.getCPtr(Source), Source, xyhCoord.getCPtr(Destination), Destination);
  }

/**
 *  平面坐标反向转换
 * 
 */
  public void xyh2xyhBack(xyhCoord Source, xyhCoord Destination) {
    coordconvertlibJNI.CCoordinateConvert_xyh2xyhBack(swigCPtr, this, xyhCoord.getCPtr(Source), Source, xyhCoord.getCPtr(Destination), Destination);
  }

/**
 * 	四参数计算坐标变换
 * 
 */
  public void xyh2xyh_ByFourPar(xyhCoord Source, xyhCoord Destination) {
    // Uses the four-parameter set held by this converter; ByFourParBack is its reverse.
    coordconvertlibJNI.CCoordinateConvert_xyh2xyh_ByFourPar(swigCPtr, this, xyhCoord.getCPtr(Source), Source, xyhCoord.getCPtr(Destination), Destination);
  }

/**
 *  四参数计算坐标反向变换
 * 
 */
  public void xyh2xyh_ByFourParBack(xyhCoord Source, xyhCoord Destination) {
    coordconvertlibJNI.CCoordinateConvert_xyh2xyh_ByFourParBack(swigCPtr, this, xyhCoord.getCPtr(Source), Source, xyhCoord.getCPtr(Destination), Destination);
  }

/**
 *  改正参数计算坐标变换
 * 
 */
  public void xyh2xyh_ByCorrectPar(xyhCoord Source, xyhCoord Destination) {
    // Correction-parameter conversion, paired with ByCorrectParBack for the reverse.
    coordconvertlibJNI.CCoordinateConvert_xyh2xyh_ByCorrectPar(swigCPtr, this, xyhCoord.getCPtr(Source), Source, xyhCoord.getCPtr(Destination), Destination);
  }

/**
 * 	改正参数计算坐标反向变换
 * 
 */
  public void xyh2xyh_ByCorrectParBack(xyhCoord Source, xyhCoord Destination) {
    coordconvertlibJNI.CCoordinateConvert_xyh2xyh_ByCorrectParBack(swigCPtr, this, xyhCoord.getCPtr(Source), Source, xyhCoord.getCPtr(Destination), Destination);
  }

/**
 * 	非线性拟合参数计算坐标变换
 * 
 */
  public void xyh2xyh_ByHeightFittingPar(xyhCoord Source, xyhCoord Destination) {
    // Height-fitting conversion; the parameters come from SetHeightFittingPar on this instance.
    coordconvertlibJNI.CCoordinateConvert_xyh2xyh_ByHeightFittingPar(swigCPtr, this, xyhCoord.getCPtr(Source), Source, xyhCoord.getCPtr(Destination), Destination);
  }

/**
 *  非线性拟合参数计算坐标反向变换
 * 
 */
  public void xyh2xyh_ByHeightFittingParBack(xyhCoord Source, xyhCoord Destination) {
    coordconvertlibJNI.CCoordinateConvert_xyh2xyh_ByHeightFittingParBack(swigCPtr, this, xyhCoord.getCPtr(Source), Source, xyhCoord.getCPtr(Destination), Destination);
  }

/**
 * 	垂直平差参数计算坐标变换
 * 
 */
  public void xyh2xyh_ByVerticalBalancingPar(xyhCoord Source, xyhCoord Destination) {
    // Vertical-balancing conversion using the parameters from SetVerticalBalancingPar; the Back
    // form below reverses it.
    coordconvertlibJNI.CCoordinateConvert_xyh2xyh_ByVerticalBalancingPar(swigCPtr, this, xyhCoord.getCPtr(Source), Source, xyhCoord.getCPtr(Destination), Destination);
  }

/**
 *  垂直平差参数计算坐标反向变换
 * 
 */
  public void xyh2xyh_ByVerticalBalancingParBack(xyhCoord Source, xyhCoord Destination) {
    coordconvertlibJNI.CCoordinateConvert_xyh2xyh_ByVerticalBalancingParBack(swigCPtr, this, xyhCoord.getCPtr(Source), Source, xyhCoord.getCPtr(Destination), Destination);
  }

}
