// Stand-in for the shapefile (.shp) reader the code imports under the obfuscated names org.c.a.a.a.a.a.*,
// which is not served anywhere: a small plain-Java reader of ESRI .shp files.
// m: a point record (POINT, POINT_M); b() is X (east), c() is Y (north).
package org.c.a.a.a.a.a.c.a;

import org.c.a.a.a.a.a.c.a_2;
import org.c.a.a.a.a.a.c.b;

public class m extends a_2 {
  private final double x;
  private final double y;

  public m(b type, double x, double y) {
    super(type);
    this.x = x;
    this.y = y;
  }

  public double b() {
    return x;
  }

  public double c() {
    return y;
  }
}
