package com.pellatec.base;

import java.util.Locale;

/**
 * 角度（十进制度）与文字的互相转换。
 * 格式代号：0 = dd.mmssss，1 = dd:mm:ss.ssss，2 = dd°mm′ss.ssss″，3 = dd.dddddd，5 = 弧度。
 * 小数位数 decimals 指 dd.mmssss 形式小数点后的位数，度分秒形式的秒保留 decimals-4 位小数。
 */
public class AngleFormatter {

	public static final int MODE_DDMMSS = 0;
	public static final int MODE_COLON = 1;
	public static final int MODE_UNIT = 2;
	public static final int MODE_DEGREE = 3;
	public static final int MODE_RADIAN = 5;

	protected AngleFormatter() {
	}

	/**
	 * 把十进制度格式化为文字。
	 */
	public static String format(double degrees, int mode, int decimals) {
		if (Double.isNaN(degrees) || Double.isInfinite(degrees))
			return "";
		if (mode == MODE_DEGREE)
			return String.format(Locale.ENGLISH, "%." + Math.max(decimals, 0) + "f", degrees);
		if (mode == MODE_RADIAN)
			return String.format(Locale.ENGLISH, "%." + Math.max(decimals, 0) + "f", Math.toRadians(degrees));
		int secDigits = Math.max(decimals - 4, 0);
		double scale = Math.pow(10, secDigits);
		// 先把整个角度化成秒并按位数取整，进位自然传到分和度
		long units = Math.round(Math.abs(degrees) * 3600.0 * scale);
		long perMinute = Math.round(60 * scale);
		long perDegree = Math.round(3600 * scale);
		long deg = units / perDegree;
		long min = (units % perDegree) / perMinute;
		double sec = (units % perMinute) / scale;
		String sign = (degrees < 0 && units != 0) ? "-" : "";
		String secText = String.format(Locale.ENGLISH, "%0" + (secDigits == 0 ? 2 : secDigits + 3) + "." + secDigits + "f", sec);
		switch (mode) {
			case MODE_DDMMSS:
				return sign + deg + "." + String.format(Locale.ENGLISH, "%02d", min) + secText.replace(".", "");
			case MODE_COLON:
				return sign + deg + ":" + String.format(Locale.ENGLISH, "%02d", min) + ":" + secText;
			default:
				return sign + deg + "°" + String.format(Locale.ENGLISH, "%02d", min) + "′" + secText + "″";
		}
	}

	public static String formatAngle(double degrees, int mode, int decimals) {
		return format(degrees, mode, decimals);
	}

	/**
	 * 把文字解析为十进制度；无法解析时返回 0。
	 */
	public static double parse(String text, int mode) {
		double value = parseOrNaN(text, mode);
		return Double.isNaN(value) ? 0 : value;
	}

	public static double parse(CharSequence text, int mode) {
		return parse(text == null ? null : text.toString(), mode);
	}

	public static double parseAngle(String text, int mode) {
		return parse(text, mode);
	}

	public static double parseDegrees(String text, int mode) {
		return parse(text, mode);
	}

	public static double format(String text, int mode) {
		return parse(text, mode);
	}

	/**
	 * 把文字解析为十进制度；空白或格式错误时返回 NaN。
	 * 带度分秒符号（° ′ ″ ' " d m s）、冒号或空格分隔的文字按度、分、秒解析，与格式代号无关；
	 * 其余的纯数字按格式代号解释。
	 */
	public static double parseOrNaN(String text, int mode) {
		if (text == null)
			return Double.NaN;
		String s = text.trim();
		if (s.isEmpty())
			return Double.NaN;
		boolean negative = false;
		if (s.startsWith("-") || s.startsWith("+")) {
			negative = s.startsWith("-");
			s = s.substring(1).trim();
		}
		double value;
		if (s.matches(".*[°′″'\":dDmMsS\\s].*")) {
			String[] parts = s.split("[°′″'\":dDmMsS\\s]+");
			if (parts.length == 0 || parts.length > 3)
				return Double.NaN;
			double[] dms = new double[3];
			for (int i = 0; i < parts.length; i++) {
				if (!parts[i].matches("\\d+(\\.\\d*)?|\\.\\d+"))
					return Double.NaN;
				dms[i] = Double.parseDouble(parts[i]);
			}
			if (dms[1] >= 60 || dms[2] >= 60)
				return Double.NaN;
			value = dms[0] + dms[1] / 60.0 + dms[2] / 3600.0;
		} else {
			if (!s.matches("\\d+(\\.\\d*)?|\\.\\d+"))
				return Double.NaN;
			if (mode == MODE_DDMMSS) {
				int dot = s.indexOf('.');
				String degPart = dot < 0 ? s : s.substring(0, dot);
				String frac = dot < 0 ? "" : s.substring(dot + 1);
				while (frac.length() < 4)
					frac += "0";
				double deg = degPart.isEmpty() ? 0 : Double.parseDouble(degPart);
				double min = Double.parseDouble(frac.substring(0, 2));
				double sec = Double.parseDouble(frac.substring(2, 4) + "." + frac.substring(4) + "0");
				if (min >= 60 || sec >= 60)
					return Double.NaN;
				value = deg + min / 60.0 + sec / 3600.0;
			} else if (mode == MODE_RADIAN) {
				value = Math.toDegrees(Double.parseDouble(s));
			} else {
				value = Double.parseDouble(s);
			}
		}
		return negative ? -value : value;
	}
}
