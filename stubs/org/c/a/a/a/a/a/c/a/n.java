// Stand-in for the shapefile (.shp) reader the code imports under the obfuscated names org.c.a.a.a.a.a.*,
// which is not served anywhere: a small plain-Java reader of ESRI .shp files.
// n: a POINT_Z record.
package org.c.a.a.a.a.a.c.a;

import org.c.a.a.a.a.a.c.b;

public class n extends m {
  public n(double x, double y) {
    super(b.POINT_Z, x, y);
  }
}
