/*
 * Wraps a native tilt-measurement geometry held through a JNI pointer. TiltPoint_Sensor points are
 * added with AddPoint and read back by index with GetPoint, and getSize gives their count.
 * IsConform tests a point against a distance tolerance. HouseCornerCalculate passes a BLHCoord and
 * a TiltPoint_State to the native corner calculation. Antenna height is stored on the same native
 * object, and Clear drops the data.
 */
package com.pellatec.coordconvert;

/**
 * 倾斜测量当前位置几何信息
 * 
 */
public class CTiltPosition_Geometry {
	private long swigCPtr;
	protected boolean swigCMemOwn;

	protected CTiltPosition_Geometry(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	protected static long getCPtr(CTiltPosition_Geometry obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	@Override
	protected void finalize() {
		delete();
	}

	public synchronized void delete() {
		// The method is synchronized and the ownership flag is cleared first, so the native
		// geometry is freed at most once, whichever of delete and finalize runs.
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				coordconvertlibJNI.delete_CTiltPosition_Geometry(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	/**
	 * 构建
	 */
	public CTiltPosition_Geometry() {
		this(coordconvertlibJNI.new_CTiltPosition_Geometry(), true);
	}

	/**
	 * 判定是否吻合
	 * 
	 * @param tiltPoint
	 *            进入的角点信号
	 * @param dMinDis
	 *            容差值
	 * @return 该角点是否吻合
	 */
	public boolean IsConform(TiltPoint_Sensor tiltPoint, double dMinDis) {
		// Both the point's pointer and the point itself are passed, so the point stays reachable
		// while native code compares it.
		return coordconvertlibJNI
				.CTiltPosition_Geometry_IsConform(swigCPtr, this,
						TiltPoint_Sensor.getCPtr(tiltPoint), tiltPoint,
						dMinDis);
	}

	/**
	 * 设置天线高
	 * 
	 * @param fHeight
	 *            天线高
	 */
	public void SetAntennaHeight(double fHeight) {
		coordconvertlibJNI.CTiltPosition_Geometry_SetAntennaHeight(swigCPtr,
				this, fHeight);
	}

	/**
	 * 获取天线高
	 * 
	 * @return 天线高
	 */
	public double GetAntennaHeight() {
		return coordconvertlibJNI
				.CTiltPosition_Geometry_GetAntennaHeight(swigCPtr, this);
	}

	/**
	 * 清除所有数据
	 */
	public void Clear() {
		coordconvertlibJNI.CTiltPosition_Geometry_Clear(swigCPtr, this);
	}

	/**
	 * 获取点个数
	 * 
	 * @return 点个数
	 */
	public int getSize() {
		return coordconvertlibJNI.CTiltPosition_Geometry_getSize(swigCPtr, this);
	}

	/**
	 * 获取倾斜测量点信息
	 * 
	 * @param nIndex
	 *            位置索引
	 * @return 倾斜测量点信息
	 */
	public TiltPoint_Sensor GetPoint(int nIndex) {
		// nIndex is forwarded without a range check here; the result wrapper owns its native point
		// and frees it on its own delete.
		return new TiltPoint_Sensor(
				coordconvertlibJNI.CTiltPosition_Geometry_GetPoint(swigCPtr,
						this, nIndex), true);
	}

	/**
	 * 添加点
	 * 
	 * @param tp
	 *            点信息
	 * @return 是否添加成功
	 */
	public boolean AddPoint(TiltPoint_Sensor tp) {
		// Passes tp as a pointer, which is 0 if tp is null, together with the object itself.
		return coordconvertlibJNI.CTiltPosition_Geometry_AddPoint(swigCPtr,
				this, TiltPoint_Sensor.getCPtr(tp), tp);
	}

	/**
	 * 计算当前的房角位置
	 * 
	 * @param pNav
	 *            导航星站
	 * @param pPos
	 *            当前的当前点位置信息
	 * @return 计算是否成功
	 */
	public boolean HouseCornerCalculate(BLHCoord pNav, TiltPoint_State pPos) {
		// pPos is an output argument reached through its pointer; the boolean result says whether
		// the calculation succeeded.
		return coordconvertlibJNI.CTiltPosition_Geometry_HouseCornerCalculate(
				swigCPtr, this, BLHCoord.getCPtr(pNav), pNav,
				TiltPoint_State.getCPtr(pPos), pPos);
	}

}
