/*
 * Writes one trkseg element through a shared GpxWriter. The opening tag goes out in the
 * constructor. Each addPoint writes the previous point and keeps the newest in lastPoint, so that
 * point can still receive elements. close writes the pending point and then the closing tag.
 */
package app.export.format;

import java.io.IOException;

//  轨迹段
public class TrackSegment {
	GpxWriter writer;
	// 最后一个点
	TrackPoint lastPoint;
	// 缓存区数据
	String buffer;
	// 是否拥有扩展标记
	boolean hasExtensions;

	// 返回最后一个点
	public TrackPoint getLastPoint() {
		return this.lastPoint;
	}

	public TrackSegment(GpxWriter writer) throws IOException {
		this.writer = writer;
		this.lastPoint = null;
		this.buffer = "";
		this.hasExtensions = false;
		this.writer.write("<trkseg>\n");
	}

	public void close() throws IOException {
		if (this.hasExtensions) {
			this.buffer += "</extensions>";
			this.hasExtensions = false;
		}
		else if (this.lastPoint != null)
			this.writer.write(this.lastPoint.toXml());
		this.buffer += "</trkseg>\n";
		this.writer.write(this.buffer);
	}

	/**
	 * The first call writes nothing, because a point is written only once the next one arrives or
	 * close runs.
	 */
	public void addPoint(double latitude, double longitude) throws IOException {
		if (!this.hasExtensions) {
			if (this.lastPoint != null) {
				this.writer.write(this.lastPoint.toXml());
			}
			this.lastPoint = new TrackPoint(latitude, longitude);
		}
	}
}
