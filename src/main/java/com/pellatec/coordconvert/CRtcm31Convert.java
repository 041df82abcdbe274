/*
 * Wraps a native RTCM31 converter held through a JNI pointer. Raw bytes enter through ProcessRTK
 * or Process; afterwards the isValidRtcm queries report whether each numbered message is held, and
 * isPasswordError reports the outcome of the password given to setPassword. Each parameter group
 * (projection, seven, four, vertical balancing, height fitting, correction and geoid) follows one
 * pattern: a setter whose flag picks the supplied value or a backup default, an isUseInput query
 * for that flag, an isValid query, and a getter returning a new owned wrapper. The ellipsoid
 * follows the same pattern for its destination and adds a source getter. BLHToxyh and xyhToBLH
 * convert coordinates in both directions, and clear drops the stored parameters.
 */
package com.pellatec.coordconvert;

/**
 * RTCM31协议转换类
 * 
 */
public class CRtcm31Convert {
	/**
	 * Address of the native converter; it is 0 after delete.
	 */
	private long swigCPtr;
	/**
	 * Decides whether delete frees the native converter or only forgets the pointer to it.
	 */
	protected boolean swigCMemOwn;

	protected CRtcm31Convert(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	protected static long getCPtr(CRtcm31Convert obj) {
		// Maps null to 0 so native code sees a null pointer.
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	/**
	 * Frees the native converter at collection time if delete was never called; after a delete
	 * this does nothing because the pointer is already 0.
	 */
	@Override
	protected void finalize() {
		delete();
	}

	public synchronized void delete() {
		// The method is synchronized so that delete and finalize racing on separate threads cannot
		// both free the converter.
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				// The flag is cleared before freeing so that no later call frees the converter
				// again.
				swigCMemOwn = false;
				coordconvertlibJNI.delete_CRtcm31Convert(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	/**
	 * 构建RTCM31转换类
	 */
	public CRtcm31Convert() {
		// The converter allocated here is owned by this wrapper.
		this(coordconvertlibJNI.new_CRtcm31Convert(), true);
	}

	/**
	 * RTK处理
	 * 
	 * @param lpData
	 *            字节缓冲区
	 * @param nLen
	 *            缓冲区长度
	 * @return 操作是否成功
	 */
	public boolean ProcessRTK(byte[] lpData, int nLen) {
		// The array and nLen reach native code as separate arguments; nLen is forwarded as given,
		// with no check here against lpData.length, so the caller must keep it within the array.
		return coordconvertlibJNI.CRtcm31Convert_ProcessRTK(swigCPtr, this,
				lpData, nLen);
	}

	/**
	 * RTCM31转换处理
	 * 
	 * @param lpData
	 *            输入数据
	 * @param nLen
	 *            数据的长度
	 * @return 是否转换成功
	 */
	public boolean Process(byte[] lpData, int nLen) {
		// Takes the same buffer-and-length arguments as ProcessRTK; the boolean result is the
		// conversion outcome.
		return coordconvertlibJNI.CRtcm31Convert_Process(swigCPtr, this, lpData,
				nLen);
	}

	/**
	 * 设置密码
	 * 
	 * @param strPassword
	 *            设置的密码
	 */
	public void setPassword(String strPassword) {
		// The password is stored in the native converter; isPasswordError later reports whether it
		// was rejected.
		coordconvertlibJNI.CRtcm31Convert_setPassword(swigCPtr, this,
				strPassword);
	}

	/**
	 * 根据转换参数，大地坐标转换为平面坐标
	 * 
	 * @param blhCoord
	 *            将要转换的大地坐标
	 * @param xyh
	 *            转换后的平面坐标
	 * @return 是否转换成功
	 */
	public boolean BLHToxyh(BLHCoord blhCoord, xyhCoord xyh) {
		// xyh is an output argument that native code fills through its pointer. Both wrappers are
		// passed as objects too, so they stay reachable during the call, and a null argument
		// arrives as pointer 0.
		return coordconvertlibJNI.CRtcm31Convert_BLHToxyh(swigCPtr, this,
				BLHCoord.getCPtr(blhCoord), blhCoord, xyhCoord.getCPtr(xyh),
				xyh);
	}

	/**
	 * 根据转换参数，平面坐标转换为大地坐标
	 * 
	 * @param xyh
	 *            将要转化的平面坐标
	 * @param blh
	 *            转换后的大地坐标
	 * @return 是否转换成功
	 */
	public boolean xyhToBLH(xyhCoord xyh, BLHCoord blh) {
		// This is the reverse of BLHToxyh: xyh is the input, and blh is the output filled through
		// its pointer.
		return coordconvertlibJNI.CRtcm31Convert_xyhToBLH(swigCPtr, this,
				xyhCoord.getCPtr(xyh), xyh, BLHCoord.getCPtr(blh), blh);
	}

	/**
	 * 获得源椭球
	 * 
	 * @return inputCS部分的椭球参数
	 */
	public CoordinateSystem_EllipsoidParameter getSouceEllipsoid() {
		// The returned ellipsoid wrapper owns its native object, so deleting it never affects this
		// converter.
		return new CoordinateSystem_EllipsoidParameter(
				coordconvertlibJNI.CRtcm31Convert_getSouceEllipsoid(swigCPtr,
						this), true);
	}

	/**
	 * 获得目标椭球
	 * 
	 * @return 目标椭球
	 */
	public CoordinateSystem_EllipsoidParameter getDestinationEllipsoid() {
		// Like the source getter, this returns a wrapper that owns its native object.
		return new CoordinateSystem_EllipsoidParameter(
				coordconvertlibJNI.CRtcm31Convert_getDestinationEllipsoid(
						swigCPtr, this), true);
	}

	/**
	 * 设置目的椭球
	 * 
	 * @param bUseInputDestPara
	 *            如果为B_TRUE，使用外部参数，并设置，否则使用默认的备份参数进行设置
	 * @param destPar
	 *            如果bUseInputDestPara为B_TRUE，使用此参数进行设置，如果bUseInputDestPara为B_FALSE,此参数将被忽略
	 */
	public void setDestEllipsoid(boolean bUseInputDestPara,
			CoordinateSystem_EllipsoidParameter destPar) {
		// destPar is still turned into a pointer even when the flag says it will be ignored, so
		// null is accepted here as pointer 0.
		coordconvertlibJNI.CRtcm31Convert_setDestEllipsoid(swigCPtr, this,
				bUseInputDestPara, CoordinateSystem_EllipsoidParameter.getCPtr(destPar),
				destPar);
	}

	/**
	 * 是否使用外部填入目标椭球
	 * 
	 * @return 是否使用外部填入目标椭球
	 */
	public boolean isUseInputDestEllipsoid() {
		// Reports which source the last setDestEllipsoid flag selected, the caller's ellipsoid or
		// the backup default.
		return coordconvertlibJNI.CRtcm31Convert_isUseInputDestEllipsoid(
				swigCPtr, this);
	}

	/**
	 * 是否有效的椭球，如果设置后用设置的，否则用默认的椭球
	 * 
	 * @return 是否有效的椭球
	 */
	public boolean isValidEllipsoid() {
		return coordconvertlibJNI.CRtcm31Convert_isValidEllipsoid(swigCPtr, this);
	}

	/**
	 * 获得投影参数
	 * 
	 * @return 投影参数
	 */
	public CoordinateSystem_ProjectParameter getProjectionPar() {
		// Every getter in this class builds an owning wrapper in the same way; the caller should
		// delete it or leave it to the finalizer.
		return new CoordinateSystem_ProjectParameter(
				coordconvertlibJNI.CRtcm31Convert_getProjectionPar(swigCPtr,
						this), true);
	}

	/**
	 * 设置投影参数
	 * 
	 * @param bUseInputPara
	 *            如果为B_TRUE，使用外部参数，并设置，否则使用默认的备份参数进行设置
	 * @param pPar
	 *            投影参数
	 */
	public void setProjectPar(boolean bUseInputPara,
			CoordinateSystem_ProjectParameter pPar) {
		// When bUseInputPara is true, pPar supplies the projection; otherwise the native backup is
		// used.
		coordconvertlibJNI.CRtcm31Convert_setProjectPar(swigCPtr, this,
				bUseInputPara, CoordinateSystem_ProjectParameter.getCPtr(pPar),
				pPar);
	}

	/**
	 * 是否使用外部填入投影参数
	 * 
	 * @return 是否使用外部填入投影参数
	 */
	public boolean isUseInputProjectPar() {
		return coordconvertlibJNI.CRtcm31Convert_isUseInputProjectPar(swigCPtr,
				this);
	}

	/**
	 * 是否有效的投影参数，如果设置后，使用设置的，否则使用默认的。
	 * 
	 * @return 是否有效的投影参数
	 */
	public boolean isValidProjectPar() {
		return coordconvertlibJNI
				.CRtcm31Convert_isValidProjectPar(swigCPtr, this);
	}

	/**
	 * 获得七参数
	 * 
	 * @return 七参数
	 */
	public CoordinateSystem_SevenParameter getSevenPar() {
		// Returns an owning wrapper around the native seven-parameter set.
		return new CoordinateSystem_SevenParameter(
				coordconvertlibJNI.CRtcm31Convert_getSevenPar(swigCPtr, this),
				true);
	}

	/**
	 * 设置七参数
	 * 
	 * @param bUseInputPara
	 *            如果为B_TRUE，使用外部参数，并设置，否则使用默认的备份参数进行设置
	 * @param svnPar
	 *            七参数
	 */
	public void setSevenPar(boolean bUseInputPara,
			CoordinateSystem_SevenParameter svnPar) {
		// svnPar is passed as both a pointer and an object, so it stays alive during the call.
		coordconvertlibJNI.CRtcm31Convert_setSevenPar(swigCPtr, this,
				bUseInputPara, CoordinateSystem_SevenParameter.getCPtr(svnPar),
				svnPar);
	}

	/**
	 * 是否使用外部填入七参数
	 * 
	 * @return 是否使用外部填入七参数
	 */
	public boolean isUseInputSevenPar() {
		return coordconvertlibJNI.CRtcm31Convert_isUseInputSevenPar(swigCPtr,
				this);
	}

	/**
	 * 是否有效的七参数，如果设置后，使用设置的，否则使用默认的。
	 * 
	 * @return 是否有效的七参数
	 */
	public boolean isValidSevenPar() {
		return coordconvertlibJNI.CRtcm31Convert_isValidSevenPar(swigCPtr, this);
	}

	/**
	 * 获得四参数
	 * 
	 * @return 四参数
	 */
	public CoordinateSystem_FourParameter getFourPar() {
		// Returns an owning wrapper around the native four-parameter set.
		return new CoordinateSystem_FourParameter(
				coordconvertlibJNI.CRtcm31Convert_getFourPar(swigCPtr, this),
				true);
	}

	/**
	 * 设置四参数
	 * 
	 * @param bUseInputPara
	 *            如果为B_TRUE，使用外部参数，并设置，否则使用默认的备份参数进行设置。
	 * @param fourPar
	 *            四参数
	 */
	public void setFourPar(boolean bUseInputPara,
			CoordinateSystem_FourParameter fourPar) {
		// This setter follows the same flag rule as the other setters: true uses fourPar, false
		// uses the backup.
		coordconvertlibJNI.CRtcm31Convert_setFourPar(swigCPtr, this,
				bUseInputPara, CoordinateSystem_FourParameter.getCPtr(fourPar),
				fourPar);
	}

	/**
	 * 是否使用外部填入四参数
	 * 
	 * @return 是否使用外部填入四参数
	 */
	public boolean isUseInputFourPar() {
		return coordconvertlibJNI.CRtcm31Convert_isUseInputFourPar(swigCPtr,
				this);
	}

	/**
	 * 是否有效的四参数，如果设置后，使用设置的，否则使用默认的。
	 * 
	 * @return 是否有效的四参数
	 */
	public boolean isValidFourPar() {
		return coordconvertlibJNI.CRtcm31Convert_isValidFourPar(swigCPtr, this);
	}

	/**
	 * 获得整体参数
	 * 
	 * @return 整体参数
	 */
	public CoordinateSystem_VerticalBalancingParameter getVerticalBalancingPar() {
		return new CoordinateSystem_VerticalBalancingParameter(
				coordconvertlibJNI.CRtcm31Convert_getVerticalBalancingPar(
						swigCPtr, this), true);
	}

	/**
	 * 设置整体参数
	 * 
	 * @param bUseInputPara
	 *            如果为B_TRUE，使用外部参数，并设置，否则使用默认的备份参数进行设置。
	 * @param vbPar
	 *            整体参数
	 */
	public void setVerticalBalancingPar(boolean bUseInputPara,
			CoordinateSystem_VerticalBalancingParameter vbPar) {
		// vbPar is converted by getCPtr, so null reaches native code as 0.
		coordconvertlibJNI
				.CRtcm31Convert_setVerticalBalancingPar(swigCPtr, this,
						bUseInputPara,
						CoordinateSystem_VerticalBalancingParameter
								.getCPtr(vbPar), vbPar);
	}

	/**
	 * 是否使用外部填入整体参数
	 * 
	 * @return 是否使用外部填入整体参数
	 */
	public boolean isUseInputVerticalBalancingPar() {
		return coordconvertlibJNI
				.CRtcm31Convert_isUseInputVerticalBalancingPar(swigCPtr, this);
	}

	/**
	 * 是否有效的整体参数，如果设置后，使用设置的，否则使用默认的。
	 * 
	 * @return 是否有效的整体参数
	 */
	public boolean isValidVerticalBalancingPar() {
		return coordconvertlibJNI
				.CRtcm31Convert_isValidVerticalBalancingPar(swigCPtr, this);
	}

	/**
	 * 获得拟合参数
	 * 
	 * @return 拟合参数
	 */
	public CoordinateSystem_HeightFittingParameter getHeightFittingPar() {
		return new CoordinateSystem_HeightFittingParameter(
				coordconvertlibJNI.CRtcm31Convert_getHeightFittingPar(swigCPtr,
						this), true);
	}

	/**
	 * 设置拟合参数
	 * 
	 * @param bUseInputPara
	 *            如果为B_TRUE，使用外部参数，并设置，否则使用默认的备份参数进行设置。
	 * @param hfPar
	 *            拟合参数
	 */
	public void setHeightFittingPar(boolean bUseInputPara,
			CoordinateSystem_HeightFittingParameter hfPar) {
		// When bUseInputPara is true, hfPar is used; otherwise the backup is used.
		coordconvertlibJNI.CRtcm31Convert_setHeightFittingPar(swigCPtr, this,
				bUseInputPara,
				CoordinateSystem_HeightFittingParameter.getCPtr(hfPar), hfPar);
	}

	/**
	 * 是否使用外部填入拟合参数
	 * 
	 * @return 是否使用外部填入拟合参数
	 */
	public boolean isUseInputHeightFittingPar() {
		return coordconvertlibJNI
				.CRtcm31Convert_isUseInputHeightFittingPar(swigCPtr, this);
	}

	/**
	 * 是否有效的拟合参数，如果设置后，使用设置的，否则使用默认的。
	 * 
	 * @return 是否有效的拟合参数
	 */
	public boolean isValidHeightFittingPar() {
		return coordconvertlibJNI
				.CRtcm31Convert_isValidHeightFittingPar(swigCPtr, this);
	}

	/**
	 * 获取改正参数
	 * 
	 * @return 改正参数
	 */
	public CoordinateSystem_CorrectParameter getCorrectPar() {
		return new CoordinateSystem_CorrectParameter(
				coordconvertlibJNI.CRtcm31Convert_getCorrectPar(swigCPtr, this),
				true);
	}

	/**
	 * 设置改正参数
	 * 
	 * @param bUseInputPara
	 *            如果为B_TRUE，使用外部参数，并设置，否则使用默认的备份参数进行设置。
	 * @param correctPar
	 *            改正参数
	 */
	public void setCorrectPar(boolean bUseInputPara,
			CoordinateSystem_CorrectParameter correctPar) {
		// When bUseInputPara is true, correctPar is used; otherwise the backup is used.
		coordconvertlibJNI.CRtcm31Convert_setCorrectPar(swigCPtr, this,
				bUseInputPara,
				CoordinateSystem_CorrectParameter.getCPtr(correctPar),
				correctPar);
	}

	/**
	 * 是否使用外部填入改正参数
	 * 
	 * @return 是否使用外部填入改正参数
	 */
	public boolean isUseInputCorrectPar() {
		return coordconvertlibJNI
				.CRtcm31Convert_isUseInputCorrectPar(swigCPtr, this);
	}

	/**
	 * 是否有效的改正参数，如果设置后，使用设置的，否则使用默认的。
	 * 
	 * @return 是否有效的改正参数
	 */
	public boolean isValidCorrectPar() {
		return coordconvertlibJNI.CRtcm31Convert_isValidCorrectPar(swigCPtr,
				this);
	}

	/**
	 * 获得大地水准面模型
	 * 
	 * @return 大地水准面模型
	 */
	public CoordinateSystem_GeoidPar getGeoidPar() {
		return new CoordinateSystem_GeoidPar(
				coordconvertlibJNI.CRtcm31Convert_getGeoidPar(swigCPtr, this),
				true);
	}

	/**
	 * 设置大地水准面模型
	 * 
	 * @param bUseInputPara
	 *            如果为B_TRUE，使用外部参数，并设置，否则使用默认的备份参数进行设置。
	 * @param gpar
	 *            大地水准面模型
	 */
	public void setGeoidPar(boolean bUseInputPara,
			CoordinateSystem_GeoidPar gpar) {
		// When bUseInputPara is true, gpar is used; otherwise the backup is used.
		coordconvertlibJNI.CRtcm31Convert_setGeoidPar(swigCPtr, this,
				bUseInputPara, CoordinateSystem_GeoidPar.getCPtr(gpar), gpar);
	}

	/**
	 * 是否使用外部填入大地水准面模型
	 * 
	 * @return 是否使用外部填入大地水准面模型
	 */
	public boolean isUseInputGeoidPar() {
		return coordconvertlibJNI.CRtcm31Convert_isUseInputGeoidPar(swigCPtr,
				this);
	}

	/**
	 * 是否有效的大地水准面模型，如果设置后，使用设置的，否则使用默认的。
	 * 
	 * @return 是否有效的大地水准面模型
	 */
	public boolean isValidGeoidPar() {
		return coordconvertlibJNI.CRtcm31Convert_isValidGeoidPar(swigCPtr, this);
	}

	/**
	 * 是否存在有效的1021信息，@ref ProcessRTK存在返回
	 * 
	 * @return 是否存在有效的1021信息
	 */
	public boolean isValidRtcm1021() {
		// The isValidRtcm queries that follow are meaningful only after ProcessRTK has been fed
		// data.
		return coordconvertlibJNI.CRtcm31Convert_isValidRtcm1021(swigCPtr, this);
	}

	/**
	 * 是否存在有效的1022信息，@ref ProcessRTK存在返回
	 * 
	 * @return 是否存在有效的1022信息
	 */
	public boolean isValidRtcm1022() {
		return coordconvertlibJNI.CRtcm31Convert_isValidRtcm1022(swigCPtr, this);
	}

	/**
	 * 是否存在有效的1023信息，@ref ProcessRTK存在返回
	 * 
	 * @return 是否存在有效的1023信息
	 */
	public boolean isValidRtcm1023() {
		return coordconvertlibJNI.CRtcm31Convert_isValidRtcm1023(swigCPtr, this);
	}

	/**
	 * 是否存在有效的1024信息，@ref ProcessRTK存在返回
	 * 
	 * @return 是否存在有效的1024信息
	 */
	public boolean isValidRtcm1024() {
		return coordconvertlibJNI.CRtcm31Convert_isValidRtcm1024(swigCPtr, this);
	}

	/**
	 * 是否存在有效的1025信息，@ref ProcessRTK存在返回
	 * 
	 * @return 是否存在有效的1025信息
	 */
	public boolean isValidRtcm1025() {
		return coordconvertlibJNI.CRtcm31Convert_isValidRtcm1025(swigCPtr, this);
	}

	/**
	 * 是否存在有效的1026信息，@ref ProcessRTK存在返回
	 * 
	 * @return 是否存在有效的1026信息
	 */
	public boolean isValidRtcm1026() {
		return coordconvertlibJNI.CRtcm31Convert_isValidRtcm1026(swigCPtr, this);
	}

	/**
	 * 是否存在有效的1027信息，@ref ProcessRTK存在返回
	 * 
	 * @return 是否存在有效的1027信息
	 */
	public boolean isValidRtcm1027() {
		return coordconvertlibJNI.CRtcm31Convert_isValidRtcm1027(swigCPtr, this);
	}

	/**
	 * 是否存在有效的4068信息，@ref ProcessRTK存在返回
	 * 
	 * @return 是否存在有效的4068信息
	 */
	public boolean isValidRtcm4068() {
		return coordconvertlibJNI.CRtcm31Convert_isValidRtcm4068(swigCPtr, this);
	}

	/**
	 * 密码是否错误
	 * 
	 * @return 密码是否错误
	 */
	public boolean isPasswordError() {
		// Reflects the password stored by setPassword, as checked during processing.
		return coordconvertlibJNI.CRtcm31Convert_isPasswordError(swigCPtr, this);
	}

	/**
	 * 清空所有参数，包括Ellipsoid、ProjectPar、SevenPar、
	 * VerticalBalancingPar、HeightFittingPar等参数并释放所对应的内存
	 * 
	 * 用户在每次参数失效时，需要释放时，可以调用此函数。
	 */
	public void clear() {
		// clear leaves the native converter itself allocated; only delete releases it.
		coordconvertlibJNI.CRtcm31Convert_clear(swigCPtr, this);
	}

}
