/*
 * Pairs label text and a remark with an xyhCoord position, and none of them is null after
 * construction.
 */
package app.export.format;

import com.pellatec.coordconvert.xyhCoord;

public class CoordinateLabel {
    public String text;
    public xyhCoord position;
    public String remark;

    public CoordinateLabel() {
        this.text = "";
        this.position = new xyhCoord();
        this.remark = "";
    }
}
