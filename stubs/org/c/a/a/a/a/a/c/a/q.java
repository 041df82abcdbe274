// Stand-in for the shapefile (.shp) reader the code imports under the obfuscated names org.c.a.a.a.a.a.*,
// which is not served anywhere: a small plain-Java reader of ESRI .shp files.
// q: a POLYGON_Z record.
package org.c.a.a.a.a.a.c.a;

import org.c.a.a.a.a.a.c.b;
import org.c.a.a.a.a.a.c.d;

public class q extends s {
  public q(int[] parts, d[] points) {
    super(b.POLYGON_Z, parts, points);
  }
}
