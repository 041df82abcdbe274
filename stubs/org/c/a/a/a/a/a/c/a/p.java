// Stand-in for the shapefile (.shp) reader the code imports under the obfuscated names org.c.a.a.a.a.a.*,
// which is not served anywhere: a small plain-Java reader of ESRI .shp files.
// p: a POLYGON record; part 0 is the outer ring.
package org.c.a.a.a.a.a.c.a;

import org.c.a.a.a.a.a.c.b;
import org.c.a.a.a.a.a.c.d;

public class p extends s {
  public p(int[] parts, d[] points) {
    super(b.POLYGON, parts, points);
  }
}
