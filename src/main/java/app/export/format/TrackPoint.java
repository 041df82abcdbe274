/*
 * Builds one trkpt element as a string. The constructor puts latitude and longitude into
 * attributes with eight decimals, the add methods append child elements, and toXml closes the
 * element and returns it.
 */
package app.export.format;

import java.util.Locale;

// 轨迹点
public class TrackPoint {
	protected String buffer = "<trkpt lat=\"";
	protected boolean hasExtensions = false;

	public TrackPoint(double lat, double lng) {
		String latitude = String.format(Locale.CHINESE, "%.8f", lat);
		this.buffer += latitude;
		this.buffer += "\" lon=\"";
		String longitude = String.format(Locale.CHINESE, "%.8f", lng);
		this.buffer += longitude;
		this.buffer += "\">";
	}

	public void addElement(String attribute, String value) {
		this.buffer += ("<" + attribute + ">" + value + "</" + attribute + ">");
	}

	public void addElevation(double elev) {
		// Only an exact value of -777.0 is skipped. Any other value becomes an ele element with
		// seven decimals.
		if (-777.0D != elev) {
			addElement("ele",String.format(Locale.CHINESE, "%.7f", elev));
		}
	}

	public void addTime(String time) {
		// An empty string adds no time element.
		if (!"".equals(time)) {
			addElement("time", time);
		}
	}

	/**
	 * Each call appends closing tags again, so it should run once per point.
	 */
	public String toXml() {
		if (this.hasExtensions) {
			this.buffer += "</extensions>";
		}
		this.buffer += "</trkpt>\n";
		return this.buffer;
	}
}
