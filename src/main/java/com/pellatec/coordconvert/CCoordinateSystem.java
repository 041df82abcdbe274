/*
 * Wraps a native coordinate-system object reached through a JNI pointer, and forwards each call to
 * coordconvertlibJNI along with that pointer and the wrapper itself. The object's lifetime starts
 * in a constructor that allocates the native object. It ends in delete, called explicitly or by
 * the finalizer, which frees the object once if this wrapper owns it and then zeroes the pointer.
 * Parameters are loaded by Initialize or the Read methods, read or replaced through
 * GetCoordinateSystemPar and SetCoordinateSystemPar, and written back with the Save methods. The
 * password, encryption and limit-date accessors read and set further values on the same native
 * object.
 */
package com.pellatec.coordconvert;

/**
 * 坐标系统类，用于记录一个坐标系统参数
 */
public class CCoordinateSystem {
	/**
	 * Address of the native object; it is 0 once delete has run, or when the wrapper was built
	 * from a 0 pointer.
	 */
	private long swigCPtr;
	/**
	 * True when this wrapper must free the native object; delete frees it only in that case, and a
	 * non-owning wrapper just drops its pointer.
	 */
	protected boolean swigCMemOwn;

	protected CCoordinateSystem(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	protected static long getCPtr(CCoordinateSystem obj) {
		// A null wrapper maps to 0, so native code receives a null pointer instead of this method
		// throwing a NullPointerException.
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	/**
	 * Lets garbage collection free the native object when delete was never called; after an
	 * explicit delete the pointer is already 0, so this does nothing.
	 */
	@Override
	protected void finalize() {
		delete();
	}

	public synchronized void delete() {
		// The method is synchronized so that a concurrent delete and finalize cannot both pass
		// these checks and free the same native object twice.
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				// The ownership flag is cleared before the native free, so a later call can never
				// release the object again.
				swigCMemOwn = false;
				coordconvertlibJNI.delete_CCoordinateSystem(swigCPtr);
			}
			// The pointer is zeroed for owning and non-owning wrappers alike, which makes any
			// repeated delete a no-op.
			swigCPtr = 0;
		}
	}

	/**
	 * 构建
	 */
	public CCoordinateSystem() {
		// The newly allocated native object is marked as owned, so this wrapper is the one that
		// frees it.
		this(coordconvertlibJNI.new_CCoordinateSystem(), true);
	}

	/**
	 * 初始化
	 */
	public void Initialize() {
		// The wrapper is passed alongside the raw pointer so it stays reachable for the whole
		// native call; this keeps the finalizer from freeing the object mid-call, and every method
		// here does the same.
		coordconvertlibJNI.CCoordinateSystem_Initialize__SWIG_0(swigCPtr,
				this);
	}

	/**
	 * 使用坐标系统参数，初始化
	 * 
	 * @param cs
	 *            要初始化的坐标系统参数
	 */
	public void Initialize(CoordinateSystem_Parameter cs) {
		// cs goes to native code both as its pointer, which is 0 for null, and as the Java object,
		// so it also stays alive during the call.
		coordconvertlibJNI.CCoordinateSystem_Initialize__SWIG_1(swigCPtr, this,
				CoordinateSystem_Parameter.getCPtr(cs), cs);
	}

	/**
	 * 设置文件名
	 * 
	 * @param strFileName
	 *            要设置的文件名
	 */
	public void SetFileName(String strFileName) {
		coordconvertlibJNI.CCoordinateSystem_SetFileName(swigCPtr, this,
				strFileName);
	}

	/**
	 * 获取文件名
	 * 
	 * @return 文件名
	 */
	public String GetFileName() {
		return coordconvertlibJNI.CCoordinateSystem_GetFileName(swigCPtr, this);
	}

	/**
	 * 读取文件
	 * 
	 * @return 是否读取成功
	 */
	public boolean Read() {
		return coordconvertlibJNI.CCoordinateSystem_Read(swigCPtr, this);
	}

	/**
	 * 从指定文件中读取数据(此读取方式不修改默认文件名)
	 * 
	 * @param strFileName
	 *            文件名
	 * @return 是否读取成功
	 */
	public boolean Read_SP(String strFileName) {
		return coordconvertlibJNI.CCoordinateSystem_Read_SP(swigCPtr, this,
				strFileName);
	}

	/**
	 * 从指定项目中读取数据(此读取方式不修改默认项目)
	 * 
	 * @param strProject
	 *            项目名
	 * @return 是否读取成功
	 */
	public boolean Read_EP(String strProject) {
		return coordconvertlibJNI.CCoordinateSystem_Read_EP(swigCPtr, this,
				strProject);
	}

	/**
	 * 保存文件
	 * 
	 * @return 是否保存成功
	 */
	public boolean Save() {
		return coordconvertlibJNI.CCoordinateSystem_Save(swigCPtr, this);
	}

	/**
	 * 将参数保存到指定文件中(此保存方式不修改默认文件名)
	 * 
	 * @param strFileName
	 *            文件名
	 * @return 是否保存成功
	 */
	public boolean Save_SP(String strFileName) {
		return coordconvertlibJNI.CCoordinateSystem_Save_SP(swigCPtr, this,
				strFileName);
	}

	/**
	 * 将参数保存到指定项目中(此保存方式不修改默认项目)
	 * 
	 * @param strProject
	 *            项目名
	 * @return 是否保存成功
	 */
	public boolean Save_EP(String strProject) {
		return coordconvertlibJNI.CCoordinateSystem_Save_EP(swigCPtr, this,
				strProject);
	}

	/**
	 * 获取坐标系统参数
	 * 
	 * @return 坐标系统参数
	 */
	public CoordinateSystem_Parameter GetCoordinateSystemPar() {
		// The returned wrapper is created as owner, so its own delete or finalizer frees the
		// native object it points to, independently of this object.
		return new CoordinateSystem_Parameter(
				coordconvertlibJNI.CCoordinateSystem_GetCoordinateSystemPar(
						swigCPtr, this), true);
	}

	/**
	 * 更新坐标系统参数
	 * 
	 * @param cs
	 *            坐标系统
	 */
	public void SetCoordinateSystemPar(CoordinateSystem_Parameter cs) {
		coordconvertlibJNI.CCoordinateSystem_SetCoordinateSystemPar(swigCPtr,
				this, CoordinateSystem_Parameter.getCPtr(cs), cs);
	}

	/**
	 * 更新密码
	 * 
	 * @param strPassword
	 *            密码
	 */
	public void SetPassword(String strPassword) {
		coordconvertlibJNI.CCoordinateSystem_SetPassword(swigCPtr, this,
				strPassword);
	}

	/**
	 * 获取密码
	 * 
	 * @return 密码
	 */
	public String GetPassword() {
		return coordconvertlibJNI.CCoordinateSystem_GetPassword(swigCPtr, this);
	}

	/**
	 * 更新解密密码
	 * 
	 * @param strPassword
	 *            解密密码
	 */
	public void SetPassword_Advance(String strPassword) {
		coordconvertlibJNI.CCoordinateSystem_SetPassword_Advance(swigCPtr,
				this, strPassword);
	}

	/**
	 * 获取解密密码
	 * 
	 * @return 解密密码
	 */
	public String GetPassword_Advance() {
		return coordconvertlibJNI.CCoordinateSystem_GetPassword_Advance(
				swigCPtr, this);
	}

	/**
	 * 设置密码加密方式(加密数据)
	 * 
	 * @param bEncrypt
	 *            是否加密
	 */
	public void SetEncrypt(boolean bEncrypt) {
		coordconvertlibJNI.CCoordinateSystem_SetEncrypt(swigCPtr, this,
				bEncrypt);
	}

	/**
	 * 是否加密
	 * 
	 * @return 是否加密
	 */
	public boolean IsEncrypt() {
		return coordconvertlibJNI.CCoordinateSystem_IsEncrypt(swigCPtr, this);
	}

	/**
	 * 设置限制日期(加密数据)
	 * 
	 * @param nYear
	 *            设置限制年份
	 * @param nMon
	 *            设置限制月份
	 * @param nDay
	 *            设置限制日期
	 */
	public void SetLimitDate(int nYear, int nMon, int nDay) {
		// Year, month and day are forwarded as given; nothing on the Java side checks their
		// ranges.
		coordconvertlibJNI.CCoordinateSystem_SetLimitDate(swigCPtr, this,
				nYear, nMon, nDay);
	}

	/**
	 * 获取限制时间年份(加密数据)
	 * 
	 * @return 限制时间年份
	 */
	public int GetLimitYear() {
		return coordconvertlibJNI.CCoordinateSystem_GetLimitYear(swigCPtr, this);
	}

	/**
	 * 获取限制时间月份(加密数据)
	 * 
	 * @return 限制时间月份
	 */
	public int GetLimitMonth() {
		return coordconvertlibJNI.CCoordinateSystem_GetLimitMonth(swigCPtr,
				this);
	}

	/**
	 * 获取限制时间日期(加密数据)
	 * 
	 * @return 限制时间日期
	 */
	public int GetLimitDay() {
		return coordconvertlibJNI.CCoordinateSystem_GetLimitDay(swigCPtr, this);
	}

}
