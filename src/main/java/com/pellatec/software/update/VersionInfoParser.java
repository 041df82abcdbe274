/*
 * Reads an XML stream as UTF-8 and returns a map from each direct child element of the root to its
 * trimmed text.
 */
package com.pellatec.software.update;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.HashMap;

/**
 * 解析服务器上的 version.xml：根元素下每个子元素的标签名 → 文字
 * （version、versionName、auto、name、url）。
 */
public class VersionInfoParser {

	public HashMap<String, String> parse(InputStream is) throws Exception {
		HashMap<String, String> info = new HashMap<String, String>();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "UTF-8");
		int depth = 0;
		String tag = null;
		for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
			if (type == XmlPullParser.START_TAG) {
				depth++;
				// Only direct children of the root (depth 2) get a name. A deeper element clears
				// it, so that element's text is skipped, and a repeated tag overwrites the earlier
				// value.
				tag = depth == 2 ? parser.getName() : null;
			} else if (type == XmlPullParser.TEXT && tag != null) {
				info.put(tag, parser.getText().trim());
			} else if (type == XmlPullParser.END_TAG) {
				depth--;
				tag = null;
			}
		}
		return info;
	}
}
