/*
 * Builds a GPX trk element. The opening tag and child elements such as name are buffered until the
 * first segment starts. newSegment then writes that buffer and opens a TrackSegment on the shared
 * GpxWriter. Later newSegment calls close the previous segment first. close ends the current
 * segment, or writes the header alone, then writes </trk>.
 */
package app.export.format;

import java.io.IOException;

//轨迹
public class Track {
	protected GpxWriter writer;
	protected TrackSegment segment;
	protected String buffer;
	protected boolean hasExtensions;

	public Track(GpxWriter writer) {
		this.writer = writer;
		this.segment = null;
		this.buffer = "<trk>\n";
		this.hasExtensions = false;
	}

	public void addElement(String attribute, String value) {
		// The value is escaped but the tag name is not. A null value is written as the text null.
		this.buffer += ("<" + attribute + ">" + escapeXml(value) + "</" + attribute + ">");
	}

	private static String escapeXml(String text) {
		if (text == null) {
			return null;
		}
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public void setName(String name) {
		addElement("name", name);
	}

	public void close() throws IOException {
		// When a segment exists, newSegment already wrote the buffered header.
		if (this.segment != null) {
			this.segment.close();
		}
		else if (!this.buffer.equals("")) {
			if (this.hasExtensions) {
				this.buffer += "</extensions>";
				this.hasExtensions = false;
			}
			if (this.segment == null) {
				this.writer.write(this.buffer);
			}
		}
		this.writer.write("</trk>\n");
	}

	public void newSegment() throws IOException {
		if (this.hasExtensions) {
			this.buffer += "</extensions>";
			this.hasExtensions = false;
		}
		// Only the first call flushes and empties the header buffer. Later calls instead close the
		// previous segment.
		if (this.segment == null) {
			this.buffer += "\n";
			this.writer.write(this.buffer);
			this.buffer = "";
		} else if (this.segment != null) {
			this.segment.close();
		}
		// The TrackSegment constructor writes <trkseg> immediately.
		this.segment = new TrackSegment(this.writer);
	}
	
	//获取当前轨迹段
	public TrackSegment getSegment() {
		return this.segment;
	}
}
