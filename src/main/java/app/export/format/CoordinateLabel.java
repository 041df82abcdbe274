package app.export.format;

import com.pellatec.coordconvert.xyhCoord;

/**
 * All fields are non-null after construction: empty name and code and a fresh coordinate.
 */
public class CoordinateLabel {
    public String name;
    public xyhCoord coord;
    public String code;

    public CoordinateLabel() {
        this.name = "";
        this.coord = new xyhCoord();
        this.code = "";
    }
}
