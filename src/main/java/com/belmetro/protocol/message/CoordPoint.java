package com.belmetro.protocol.message;

/**
 * 坐标点记录 (Record), one entry of a {@link RecordBatch}.
 * <br>- type 0: x, y, z are latitude and longitude in radians and height; type 1: x, y, h on the grid
 * <br>- the server's answer carries the converted values, with the point scale factor in scale
 */
public class CoordPoint {
    public int id;
    public int type;
    /** The datum id for a request. */
    public int time;
    public double x;
    public double y;
    public double z;
    public double scale;
    /** Sent as the record's flag byte in the extended format. */
    public boolean syncRequest = true;

    public CoordPoint() {
    }

    public CoordPoint(int id, int type, int time, double x, double y, double z) {
        this.id = id;
        this.type = type;
        this.time = time;
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
