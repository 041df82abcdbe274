/*
 * Holds process-wide static state: the application id with two mirror fields, several context
 * references, device and version strings, and feature switches. init sets all of it from the
 * launching Activity, and attach, called from a screen, fills context fields that are unset or
 * that belong to another application context. String lookup and file scanning read these fields,
 * so getString throws NullPointerException while context is unset. The remaining helpers parse
 * numbers leniently and derive feature switches from the default locale or from appId.
 */
package com.pellatec.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;

import java.util.Locale;

/**
 * 全局的应用状态：应用代号、上下文、字串资源与文件通知。
 * AppGlobals、AppConfig、AppSettings 与 AppEnvironment 是它的别名（空子类）。
 * 启动界面调用 {@link #init(Activity, AppId)} 设置这些字段。
 */
public class StringResources {

	/** 应用代号；SeparatorUtils（激活界面读它）与 APP_ID 与它始终相同，由 {@link #setAppId(AppId)} 一并设置。 */
	public static AppId appId = AppId.APP_ID_SURPAD;
	/**
	 * Copied from appId only once, at class load; afterwards the three fields stay equal only
	 * through setAppId, so assigning appId directly leaves these two behind.
	 */
	public static AppId SeparatorUtils = appId;
	public static AppId APP_ID = appId;

	/** 当前界面（启动界面），对话框与 startActivity 用它。 */
	public static Context appContext;
	/**
	 * Holds the launching Activity after init and the application context once attach sees a
	 * different application context, so readers must not assume which kind it is.
	 */
	public static Context context;
	public static Context applicationContext;
	public static Activity currentActivity;

	public static String deviceName = "";
	public static String versionSuffix = "";
	public static String softVersion = "";
	/** 测距仪菜单是否可用。 */
	public static boolean diastimeterEnabled = false;
	/** 系统类型开关（工具页的测量计算项）。 */
	public static boolean systemType = false;
	/** 是否有 NTRIP/CORS 会话正在进行。 */
	public static boolean casterActive = false;

	/**
	 * Protected so the alias subclasses can extend it; every member is static, so no instance is
	 * needed.
	 */
	protected StringResources() {
	}

	/**
	 * 设置应用代号及其所有别名。
	 */
	public static void setAppId(AppId id) {
		appId = id;
		SeparatorUtils = id;
		APP_ID = id;
	}

	/**
	 * 启动时设置全局状态。
	 */
	public static void init(Activity activity, AppId id) {
		setAppId(id);
		appContext = activity;
		context = activity;
		currentActivity = activity;
		// Only applicationContext gets the application-wide context here; the other three point at
		// the launching Activity.
		applicationContext = activity.getApplicationContext();
		deviceName = android.os.Build.MODEL;
		try {
			// A failing package lookup and a null versionName both leave softVersion as "", so
			// readers never see null.
			softVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (Exception e) {
			softVersion = "";
		}
		if (softVersion == null)
			softVersion = "";
	}

	/**
	 * 界面创建时调用：尚未设置（启动界面之外直接打开的界面）的上下文字段由它补上。
	 */
	public static void attach(Activity activity) {
		Context app = activity.getApplicationContext();
		// A reference comparison: a match means the fields were already filled for this
		// application context, so only currentActivity changes. With nothing set, null != app, so
		// context becomes the application context and appContext becomes this activity.
		if (applicationContext != app) {
			// 没有初始化，或者字段属于另一个（已结束的）应用实例
			applicationContext = app;
			context = app;
			appContext = activity;
		}
		// Each field is checked on its own, because a match above does not prove that context or
		// appContext is non-null.
		if (context == null)
			context = app;
		if (appContext == null)
			appContext = activity;
		currentActivity = activity;
	}

	// ---------------------------------------------------------------- 字串

	public static String getString(int resId) {
		// Uses whatever context currently holds, Activity or application; a null context throws
		// NullPointerException.
		return context.getString(resId);
	}

	public static String resolveString(int resId) {
		return getString(resId);
	}

	public static String getText(int resId) {
		return getString(resId);
	}

	// ---------------------------------------------------------------- 文件通知（让 MTP 看见新文件）

	public static void scanFile(String path) {
		// Prefers context and falls back to appContext; with neither set, or a null path, nothing
		// is scanned and no error is reported. The two null arguments mean no MIME types and no
		// completion callback.
		Context ctx = context != null ? context : appContext;
		if (ctx == null || path == null)
			return;
		MediaScannerConnection.scanFile(ctx, new String[]{path}, null, null);
	}

	public static void notifyFileChanged(String path) {
		scanFile(path);
	}

	public static void notifyFileSaved(String path) {
		scanFile(path);
	}

	public static void notifyFileCreated(String path) {
		scanFile(path);
	}

	public static void refreshFile(String path) {
		scanFile(path);
	}

	public static void refreshMedia(String path) {
		scanFile(path);
	}

	public static void registerFile(String path) {
		scanFile(path);
	}

	public static void onDatabaseCreated(String path) {
		scanFile(path);
	}

	// ---------------------------------------------------------------- 图片

	public static Bitmap loadBitmap(Context ctx, int resId) {
		return BitmapFactory.decodeResource(ctx.getResources(), resId);
	}

	public static Bitmap decodeBitmap(Context ctx, int resId) {
		return loadBitmap(ctx, resId);
	}

	// ---------------------------------------------------------------- 数字

	/** 解析数字，出错时返回 NaN。 */
	static double parseOrNaN(String text) {
		if (text == null)
			return Double.NaN;
		try {
			// Trims first, so " 2.5 " parses as 2.5; the text "NaN" also parses, to NaN, which
			// callers cannot tell apart from a parse error.
			return Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	/** 解析数字，出错时返回 0。 */
	public static double parseDouble(String text) {
		double value = parseOrNaN(text);
		// Failures fold into 0, so parseDouble("abc") and parseDouble("0") both return 0.
		return Double.isNaN(value) ? 0 : value;
	}

	/** 解析整数，出错时返回 0。 */
	public static int parseInt(String text) {
		if (text == null)
			return 0;
		try {
			// Only whole numbers in int range pass; "1.5" and "3000000000" both return 0.
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// ---------------------------------------------------------------- 语言与功能开关

	public static boolean isChineseLocale() {
		// Compares the language only, so zh_CN and zh_TW both count; every locale switch below
		// reads the default locale at call time, not at startup.
		return Locale.getDefault().getLanguage().equals("zh");
	}

	public static boolean isChinese() {
		return isChineseLocale();
	}

	public static boolean isChinaLocale() {
		return isChineseLocale();
	}

	/** 完整功能集（道路放样、在线地图、断面导出等菜单项）。 */
	public static boolean isFeatureEnabled() {
		return true;
	}

	/** 百度地图只在中文环境下使用，否则用谷歌地图。 */
	public static boolean isBaiduMapSupported() {
		return isChineseLocale();
	}

	/** CASS 编码库只用于中文环境。 */
	public static boolean isCassMode() {
		return isChineseLocale();
	}

	/** 部分投影只在非受限地区提供。 */
	public static boolean isRestrictedRegion() {
		return isChineseLocale();
	}

	/** 云端坐标系（网络坐标）只提供给 SurPad 家族。 */
	public static boolean isCloudEnabled() {
		// Follows whatever setAppId last stored, or APP_ID_SURPAD before any call.
		return appId.isSurpadFamily();
	}

	public static boolean isCloudCoordSupported() {
		return isCloudEnabled();
	}

	public static boolean isNetworkCoordSupported() {
		return isCloudEnabled();
	}

	public static boolean supportsNetworkSystem() {
		return isCloudEnabled();
	}

	public static boolean isIntersectEnabled() {
		return true;
	}

	public static boolean isToolSettingEnabled() {
		return true;
	}

	public static boolean isCasterActive() {
		// A plain static field with no synchronisation; it returns the last value any caller
		// wrote.
		return casterActive;
	}
}
