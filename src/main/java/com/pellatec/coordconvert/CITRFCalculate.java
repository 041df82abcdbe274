/*
 * Wraps a native ITRF conversion calculator held through a JNI pointer. The constructor allocates
 * the calculator and owns it. CalITRFConvert hands an ITRFCalInData to native code and receives a
 * new owned ITRFCoordPara. delete, or the finalizer, frees the native calculator once and then
 * zeroes the pointer.
 */
package com.pellatec.coordconvert;

/**
 * ITRF-97与CGCS-2000之间的转换计算<br>
 * ITRF转换：<br>
 * 一、与CGCS-2000坐标系之间的转换<br/>
 * 1、已知输入转换后ITRF时间坐标，转换前后七参数，需要计算转换时间坐标;<br/>
 * 二、与ITRF97坐标系之间的转换<br/>
 * 1、已知输入转换后CGCS2000坐标，转换前后七参数，需要计算转换时间坐标;<br/>
 * 2、已知输入转换之前ITRF坐标，转换前后七参数，与转换前时间坐标，需要计算转换后坐标;<br/>
 * <br/>
 * ITRF转换步骤 ：<br/>
 * 1、计算转换时参考点坐标<br/>
 * 2、由参考点坐标用站点速度模型计算出转换前后两点坐标<br/>
 * 3、根据两点坐标，四个时间点，两组转换参数，用公式计算，可以求出转换后参考点坐标<br/>
 * 4、由参考点坐标用站点速度模型计算CGCS-2000坐标系下输出坐标（或根据以上步骤2、3由CGCS-2000坐标系坐标反求ITRF坐标系）
 * 
 */
public class CITRFCalculate {
	private long swigCPtr;
	protected boolean swigCMemOwn;

	protected CITRFCalculate(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	protected static long getCPtr(CITRFCalculate obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	@Override
	protected void finalize() {
		delete();
	}

	public synchronized void delete() {
		// The method is synchronized and the ownership flag is cleared first, so the native
		// calculator is released at most once.
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				coordconvertlibJNI.delete_CITRFCalculate(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	/**
	 * 构建ITRF转换计算类
	 */
	public CITRFCalculate() {
		this(coordconvertlibJNI.new_CITRFCalculate(), true);
	}

	/**
	 * ITRF转换
	 * 
	 * @param itrfIn
	 *            ITRF转换数据
	 * @return ITRF转换结果
	 */
	public ITRFCoordPara CalITRFConvert(ITRFCalInData itrfIn) {
		// The result wrapper is created as owner, so deleting or collecting it frees its native
		// object separately from this calculator; a null itrfIn reaches native code as pointer 0.
		return new ITRFCoordPara(coordconvertlibJNI.CITRFCalculate_CalITRFConvert(
				swigCPtr, this, ITRFCalInData.getCPtr(itrfIn), itrfIn), true);
	}

	/**
	 * 调试计算(当ITRF计算出现问题时，可以调用此接口调试，确定问题)
	 */
	public void TestCal() {
		coordconvertlibJNI.CITRFCalculate_TestCal(swigCPtr, this);
	}

}
