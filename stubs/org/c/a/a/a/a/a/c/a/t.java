// Stand-in for the shapefile (.shp) reader the code imports under the obfuscated names org.c.a.a.a.a.a.*,
// which is not served anywhere: a small plain-Java reader of ESRI .shp files.
// t: a POLYLINE_Z record.
package org.c.a.a.a.a.a.c.a;

import org.c.a.a.a.a.a.c.b;
import org.c.a.a.a.a.a.c.d;

public class t extends s {
  public t(int[] parts, d[] points) {
    super(b.POLYLINE_Z, parts, points);
  }
}
