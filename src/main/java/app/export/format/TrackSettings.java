/*
 * Holds an enabled flag, latitude and longitude bounds, and a CoordinateLabel. The bounds default
 * to 0.0 until set, and the CoordinateLabel is created with the settings object.
 */
package app.export.format;

/**
 * 轨迹配置类
 */
public class TrackSettings {
	/**
	 * 轨迹使能
	 */
	private boolean enabled;
	/**
	 * 纬度边界最小
	 */
	private double minLat;
	/**
	 * 纬度边界最大
	 */
	private double maxLat;
	/**
	 * 经度边界最小
	 */
	private double minLong;
	/**
	 * 经度边界最大
	 */
	private double maxLon;


	public boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setMinLat(double minLat) {this.minLat = minLat; }

	public double getMinLat() {
		return minLat;
	}

	public double getMaxLon() {
		return maxLon;
	}

	public void setMaxLon(double maxLon) {
		this.maxLon = maxLon;
	}

	// 获取纬度最大
	public double getMaxLat() {
		return maxLat;
	}

	public void setMaxLat(double maxLat) {
		this.maxLat = maxLat;
	}

	/**
	 * There is no setter, so callers change the extras through the reference that getExtras
	 * returns.
	 */
	private CoordinateLabel extras = new CoordinateLabel();

	public CoordinateLabel getExtras() {
		return extras;
	}

	public double getMinLong() {
		return minLong;
	}

	public void setMinLong(double minLong) {
		this.minLong = minLong;
	}

}
