// Stand-in for the shapefile (.shp) reader the code imports under the obfuscated names org.c.a.a.a.a.a.*,
// which is not served anywhere: a small plain-Java reader of ESRI .shp files.
// b: the shape types of the records.
package org.c.a.a.a.a.a.c;

public enum b {
  NULL(0), POINT(1), POLYLINE(3), POLYGON(5), MULTIPOINT(8), POINT_Z(11), POLYLINE_Z(13), POLYGON_Z(15),
  MULTIPOINT_Z(18), POINT_M(21), POLYLINE_M(23), POLYGON_M(25), MULTIPOINT_M(28), MULTIPATCH(31);

  public final int code;

  b(int code) {
    this.code = code;
  }

  public static b of(int code) {
    for (b t : values()) {
      if (t.code == code) {
        return t;
      }
    }
    return null;
  }
}
