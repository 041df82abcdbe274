package com.pellatec.survey;

/**
 * 点存储模式 STORERECORD_MODE_
 */
public enum StoreRecordMode {
	/**
	 * These constants have no explicit codes; only declaration order sets their ordinals.
	 */
	STORERECORD_MODE_NULL, // 无效点模式
	STORERECORD_MODE_CONTINUE_START, // 连续测量点开始
	STORERECORD_MODE_CONTINUE_PAUSE, // 连续测量点停顿
	STORERECORD_MODE_CONTINUE_STOP, // 连续测量点结束
}
