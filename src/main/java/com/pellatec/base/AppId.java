/*
 * Enumerates the app variants and maps each one to the values that differ between them: a project
 * directory suffix, an import/export path suffix, an OS name string, a type code that also serves
 * as the licensing product code, and whether the variant is enabled or needs activation. Most
 * mappings are switch statements over this, so a new constant gets each switch's default (empty
 * suffix, type code 0, "Android_unknown") until it is added to them. getKey and getRootDirName are
 * derived from getOsName, and getProductCode from getTypeCode, so editing those two switches
 * changes all of them.
 */
package com.pellatec.base;

public enum AppId {
	/**
	 * Codes follow declaration order: GEO(0) resets the counter, so SURPAD gets 1, ESURVEY 2 and
	 * so on up to Topcon_Sokkia 11; inserting or reordering constants renumbers every later one.
	 */
	APP_ID_UNKNOWN(-1),
	APP_ID_GEO(0),             // android_surpad_Geo
	APP_ID_SURPAD,             // android_surpad
	APP_ID_ESURVEY,            // android_eSurvey
	APP_ID_STONEX,            // android_Stonex
	APP_ID_HEMISPHERE,        // android_Hemisphere
	APP_ID_Sokkia,            // android_Sokkia
	APP_ID_FIOFPAD,           // android_FiofPad
	APP_ID_PENTAX,            // android_Pentax
	APP_ID_ESURVEY_ZT,        //android_eSurvey_ZT
	APP_ID_SURPAD_SOUTH,    // Android_Surpad_SOUTH
	APP_ID_SURPAD_Kolida,    // Android_Surpad_Kolida
	APP_ID_Topcon_Sokkia,     // android_Sokkia
	;

	/**
	 * 此成员的代号。
	 */
	private final int code;

	/**
	 * The counter lives outside the enum because an enum constructor may not read the enum's own
	 * non-constant static fields; this nested class's static field is initialized on first use,
	 * before the first constructor reads it.
	 */
	private static class IdCounter {
		private static int nextCode = 0;
	}

	/**
	 * 获取此成员的“项目目录结构”
	 *
	 * @return 目录
	 */
	public String getDirSuffix() {
		String dirSuffix = "";
		switch (this) {
			case APP_ID_ESURVEY:
			case APP_ID_ESURVEY_ZT:
				dirSuffix = "eSurvey";
				break;

			case APP_ID_FIOFPAD:
				break;

			case APP_ID_GEO:
			case APP_ID_SURPAD:
				break;
		}
		return dirSuffix;
	}

	/**
	 * 是否可用。
	 *
	 * @return <code>true</code>是；否则，<code>false</code>。
	 */
	public boolean isEnabled() {
		switch (this) {
			case APP_ID_Sokkia:
			case APP_ID_Topcon_Sokkia:
				return true;
			default:
				break;
		}
		// Every variant other than the two Sokkia ones is enabled only while
		// AppEnvironment.isCasterActive() returns false.
		return !AppEnvironment.isCasterActive();
	}

	/**
	 * 获取APP类型代号。
	 */
	public int getTypeCode() {
		int typeCode = 0;
		switch (this) {
			case APP_ID_SURPAD:
				typeCode = 1;
				break;
			case APP_ID_ESURVEY:
			case APP_ID_ESURVEY_ZT:
				typeCode = 2;
				break;
			case APP_ID_STONEX:
				typeCode = 3;
				break;
			case APP_ID_HEMISPHERE:
				typeCode = 4;
				break;
			case APP_ID_Sokkia:
			case APP_ID_Topcon_Sokkia:
				typeCode = 5;
				break;
			case APP_ID_SURPAD_SOUTH:
			case APP_ID_SURPAD_Kolida:
				typeCode = 6;
				break;
			case APP_ID_FIOFPAD:
				typeCode = 7;
				break;
			case APP_ID_PENTAX:
				typeCode = 8;
				break;
			// APP_ID_GEO and APP_ID_UNKNOWN land here and get 0.
			default:
				typeCode = 0;
				break;
		}
		return typeCode;
	}

	/**
	 * 判断是否为SurPad家族成员。
	 */
	public boolean isSurpadFamily() {
		switch (this) {
			case APP_ID_SURPAD:
			case APP_ID_ESURVEY:
			case APP_ID_GEO:
			case APP_ID_SURPAD_SOUTH:
			case APP_ID_SURPAD_Kolida:
				return true;
		}
		return false;
	}

	/**
	 * 获取操作系统字串。请手工维护这个字典。
	 *
	 * @return 一个字串，如Android_eSurvey
	 */
	public String getOsName() {
		String osName = "Android_unknown";
		switch (this) {
			case APP_ID_ESURVEY:
				osName = "Android_eSurvey";
				break;
			case APP_ID_SURPAD:
				osName = "Android_Surpad";
				break;
			case APP_ID_GEO:
				osName = "Android_Surpad_Geo";
				break;
			case APP_ID_STONEX:
				osName = "Android_Stonex";
				break;
			case APP_ID_HEMISPHERE:
				osName = "Android_Hemisphere";
				break;
			case APP_ID_Sokkia:
			case APP_ID_Topcon_Sokkia:
				osName = "Android_Sokkia";
				break;
			case APP_ID_FIOFPAD:
				osName = "Android_FiofPad";
				break;
			case APP_ID_PENTAX:
				osName = "Android_Pentax";
				break;
			case APP_ID_ESURVEY_ZT:
				osName = "Android_eSurvey_ZT";
				break;
			case APP_ID_SURPAD_SOUTH:
				osName = "Android_Surpad_SOUTH";
				break;
			case APP_ID_SURPAD_Kolida:
				osName = "Android_Surpad_Kolida";
				break;
		}
		return osName;
	}

	/**
	 * 获取此成员的“出/入库Path”所需的末级目录。
	 *
	 * @return 目录
	 */
	public String getPathSuffix() {
		String pathSuffix = "";
		switch (this) {
			case APP_ID_ESURVEY:
			case APP_ID_ESURVEY_ZT:
				pathSuffix = "/eSurvey";
				break;

			case APP_ID_FIOFPAD:
				break;
		}
		return pathSuffix;
	}

	/**
	 * 获取授权服务器用的产品代号（与APP类型代号相同）。
	 */
	public int getProductCode() {
		return getTypeCode();
	}

	/**
	 * 获取授权服务器用的产品标识（操作系统字串）。
	 */
	public String getKey() {
		return getOsName();
	}

	/**
	 * 是否需要激活。与 isEnabled 一致，Sokkia 版本不需要激活。
	 */
	public boolean needsActivation() {
		switch (this) {
			case APP_ID_Sokkia:
			case APP_ID_Topcon_Sokkia:
				return false;
			default:
				return true;
		}
	}

	/**
	 * 获取外部存储下的根目录名（以“/”开头），如 /Surpad、/eSurvey。
	 */
	public String getRootDirName() {
		// Strips the "Android_" prefix from the OS name, so APP_ID_GEO gives "/Surpad_Geo" and
		// APP_ID_UNKNOWN gives "/unknown".
		return "/" + getOsName().substring("Android_".length());
	}

	/**
	 * 构造AppId
	 */
	AppId() {
		code = IdCounter.nextCode++;
	}

	/**
	 * 构造AppId
	 *
	 * @param nextcode 此成员的代号
	 */
	AppId(int nextcode) {
		code = nextcode;
		IdCounter.nextCode = nextcode + 1;
	}
}
