/*
 * Splits one delimited line into a list of fields and reads them back by index; the getters return
 * 0, "" or false instead of throwing for a bad index or unparsable text.
 */
package com.pellatec.base;

import java.util.ArrayList;

/**
 * 把一个有分隔符号的字符串的内容拆分成多个字段，有索引地管理它们。
 */
public class SplitFields {
	private ArrayList<String> fields = new ArrayList<>();

	/**
	 * 按分隔符拆分字符串。
	 *
	 * @param separator 字段分隔符；是Java正则表达式
	 * @return 字段的个数
	 */
	public int splitInto(String content, String separator) {
		// Clearing first means each call replaces the previous fields.
		fields.clear();
		// String.split drops trailing empty fields: "a,,b," with "," yields three fields, "a", ""
		// and "b".
		String[] ss = content.split(separator);
		if (ss != null) {
			for (int i = 0; i < ss.length; i++) {
				fields.add(ss[i]);
			}
		}
		return fields.size();
	}

	/**
	 * 获取指定序号的整数字段
	 *
	 * @param idx 序号，从0开始
	 */
	public int getInt(int idx) {
		if (idx >= 0 && idx < fields.size()) {
			int result = 0;

			try {
				result = Integer.parseInt(fields.get(idx));
			} catch (Exception e) {

			}

			return result;
		} else {
			return 0;
		}
	}

	/**
	 * 获取指定序号的Double字段
	 *
	 * @param idx
	 */
	public double getDouble(int idx) {
		if (idx >= 0 && idx < fields.size()) {
			double result = 0;

			try {
				result = Double.parseDouble(fields.get(idx));
			} catch (Exception e) {

			}

			return result;
		} else {
			return 0;
		}
	}

	/**
	 * 获取指定序号的字符串字段
	 *
	 * @param idx
	 */
	public String getString(int idx) {
		if (idx >= 0 && idx < fields.size()) {
			return fields.get(idx);
		} else {
			return "";
		}
	}

	/**
	 * 获取指定序号的布尔类型字段。
	 *
	 * @param idx
	 * @return 当值为“1”，结果返回true，其它情况返回false。
	 */
	public boolean getBool(int idx) {
		if (idx >= 0 && idx < fields.size()) {
			// Only the text "1" is true; "true" or "01" give false.
			return fields.get(idx).equalsIgnoreCase("1");
		} else {
			return false;
		}
	}

	public int size() {
		return fields.size();
	}
}
