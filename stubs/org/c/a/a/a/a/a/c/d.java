// Stand-in for the shapefile (.shp) reader the code imports under the obfuscated names org.c.a.a.a.a.a.*,
// which is not served anywhere: a small plain-Java reader of ESRI .shp files.
// d: one point of a shape; a() is the file's X (east), b() its Y (north).
package org.c.a.a.a.a.a.c;

public class d {
  private final double x;
  private final double y;

  public d(double x, double y) {
    this.x = x;
    this.y = y;
  }

  public double a() {
    return x;
  }

  public double b() {
    return y;
  }
}
