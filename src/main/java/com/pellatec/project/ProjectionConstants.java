package com.pellatec.project;

/**
 * 投影计算相关常量定义类
 * 包含网格文件名、GRS80椭球参数和Stereo70/Stereo30转换参数
 */
class ProjectionConstants {
	/** EGG97网格文件名 */
	static String egg97GridFile = "EGG97_QGRJ.GRD";
	
	/** 克拉索夫斯基椭球网格文件名 */
	static String krasovskiGridFile = "ETRS89_KRASOVSCHI42_2DJ.GRD";
	
	/** Stereo30坐标系网格文件名 */
	static String stereo30GridFile = "ETRS89_Stereo30_2DJ.GRD";
	
	/** GRS80椭球长半轴（单位：米） */
	static double grsSemiMajorAxis = 6378137.0;
	
	/** GRS80椭球扁率分母 */
	static double grsInverseFlattening = 298.257222101;
	
	/** Stereo70转换：第一组参数 - X */
	static double translationX1 = 119.7358;
	
	/** Stereo70转换：第一组参数 - Y */
	static double translationY1 = 31.8051;
	
	/** Stereo70转换：第一组参数 - 比例（ppm） */
	static double stereo70Scale1 = 0.11559991;
	
	/** Stereo70转换：第一组参数 - 旋转角（角秒） */
	static double stereo70Rotation1 = -0.22739706;
	
	/** Stereo70转换：第二组参数 - X（第一组取反） */
	static double translationX2 = -119.7358;
	
	/** Stereo70转换：第二组参数 - Y（第一组取反） */
	static double translationY2 = -31.8051;
	
	/** Stereo70转换：第二组参数 - 比例（ppm）（第一组取反） */
	static double stereo70Scale2 = -0.11559991;
	
	/** Stereo70转换：第二组参数 - 旋转角（角秒）（第一组取反） */
	static double stereo70Rotation2 = 0.22739706;
	
	/** Stereo30转换：第一组参数 - X */
	static double offsetX1 = -32701.361;
	
	/** Stereo30转换：第一组参数 - Y */
	static double offsetY1 = 13962.1632;
	
	/** Stereo30转换：第一组参数 - 比例（ppm） */
	static double stereo30Scale1 = 13.97707176;
	
	/** Stereo30转换：第一组参数 - 旋转角（角秒） */
	static double stereo30Rotation1 = -1006.26886396;
	
	/** Stereo30转换：第二组参数 - X */
	static double offsetX2 = 32768.6284;
	
	/** Stereo30转换：第二组参数 - Y */
	static double offsetY2 = -13802.2702;
	
	/** Stereo30转换：第二组参数 - 比例（ppm） */
	static double stereo30Scale2 = -13.97689927;
	
	/** Stereo30转换：第二组参数 - 旋转角（角秒） */
	static double stereo30Rotation2 = 1006.26886393;

}
