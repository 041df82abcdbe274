/*
 * Closes a buffered wpt element, adding the extensions end tag when needed, and returns it.
 */
package app.export.format;

//航点
public class Waypoint {
	protected String buffer;
	protected boolean hasExtensions;

	public String toXml() {
		if (this.hasExtensions) {
			this.buffer += "</extensions>";
		}
		this.buffer += "</wpt>\n";
		return this.buffer;
	}
}
