// Stand-in for the shapefile (.shp) reader the code imports under the obfuscated names org.c.a.a.a.a.a.*,
// which is not served anywhere: a small plain-Java reader of ESRI .shp files.
// a_2: the 100-byte file header. Its bounds follow the map's axes (x = north = the file's Y, y = east =
// the file's X) as ShapeLayer pairs them, (c, b) the low corner and (e, d) the high one: b() min east,
// c() min north, d() max east, e() max north; a() is the shape type code.
package org.c.a.a.a.a.a.b;

public class a_2 {
  private final int shapeType;
  private final double minX, minY, maxX, maxY;

  public a_2(int shapeType, double minX, double minY, double maxX, double maxY) {
    this.shapeType = shapeType;
    this.minX = minX;
    this.minY = minY;
    this.maxX = maxX;
    this.maxY = maxY;
  }

  public int a() {
    return shapeType;
  }

  public double b() {
    return minX;
  }

  public double c() {
    return minY;
  }

  public double d() {
    return maxX;
  }

  public double e() {
    return maxY;
  }
}
