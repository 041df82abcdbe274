// Stand-in for the shapefile (.shp) reader the code imports under the obfuscated names org.c.a.a.a.a.a.*,
// which is not served anywhere: a small plain-Java reader of ESRI .shp files.
// s: a record made of parts (POLYLINE and, as the base of t, p and q, the others); c() is the number of
// parts, a(i) the points of part i.
package org.c.a.a.a.a.a.c.a;

import org.c.a.a.a.a.a.c.a_2;
import org.c.a.a.a.a.a.c.b;
import org.c.a.a.a.a.a.c.d;

import java.util.Arrays;

public class s extends a_2 {
  private final int[] parts;
  private final d[] points;

  public s(b type, int[] parts, d[] points) {
    super(type);
    this.parts = parts;
    this.points = points;
  }

  public int c() {
    return parts.length;
  }

  public d[] a(int part) {
    int end = part + 1 < parts.length ? parts[part + 1] : points.length;
    return Arrays.copyOfRange(points, parts[part], end);
  }
}
