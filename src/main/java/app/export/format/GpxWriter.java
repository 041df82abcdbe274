/*
 * Writes a GPX 1.1 document to a file. The constructor opens the file and writes the XML
 * declaration, the gpx root and optional metadata. Text goes out through write as UTF-8 bytes.
 * startTrack hands the output to a Track that shares this writer, and close finishes the open
 * track before ending the root element.
 */
package app.export.format;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class GpxWriter extends EmptyMarker {
	private Waypoint waypoint = null;
	private Track track = null;
	public boolean waypointOnly;
	public FileOutputStream output;

	//开始新轨迹
	public void startTrack() throws IOException {
		// Closing the earlier track first writes its closing tags, so tracks never nest.
		if (this.track != null)
			this.track.close();
		this.track = new Track(this);
	}

	//获取当前轨迹
	Track getTrack() {
		return this.track;
	}

	public GpxWriter(String file, String creator, boolean waypointOnly,
					 double minLat, double minLon, double maxLat, double maxLon)
			throws IOException {
		this.waypointOnly = waypointOnly;
		this.output = new FileOutputStream(file);
		if (this.output == null)
			throw new IOException("Error while opening file");

		write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n");
		write("<gpx xmlns=\"http://www.topografix.com/GPX/1/1\" version=\"1.1\" creator=\""
				+ creator
				+ "\">\n");

		// Bounds are written only when both ranges have width. For example, minLat = maxLat = 30
		// skips the bounds element entirely.
		if ((minLat != maxLat) && (minLon != maxLon)) {
			// Locale.US keeps '.' as the decimal separator, and eleven decimals keep full
			// coordinate precision.
			String bounds = String.format(Locale.US,
					"<bounds minlat=\"%.11f\" minlon=\"%.11f\" maxlat=\"%.11f\" maxlon=\"%.11f\"/>\n",
					minLat, minLon, maxLat, maxLon);
			if (waypointOnly) {
				bounds = "<metadata>\n" + bounds + "<desc>" + "gpsVP file only for waypoints" + "</desc>\n" + "</metadata>\n";
			}else{
				bounds = "<metadata>\n" + bounds + "</metadata>\n";
			}
			write(bounds);
		}else if (waypointOnly){
			String bounds ="<metadata>\n<desc>gpsVP file only for waypoints</desc>\n</metadata>\n";
			write(bounds);
		}

	}

	public void write(String points) throws IOException {
		try {
			output.write(points.getBytes("UTF-8"));
		} catch (IOException localIOException) {
			throw new IOException("An error hanppened while writting data");
		}
	}

	//销毁
	@Override
	public void finalize() {
	}

	/**
	 * Pending track content is written before the closing root tag, and only when the output was
	 * opened.
	 */
	public void close() throws IOException {
		if (this.output != null) {
			if (this.waypoint != null)
				write(this.waypoint.toXml());
			else if (this.track != null)
				this.track.close();

			write("</gpx>\n");
			this.output.close();
		}
	}
}
