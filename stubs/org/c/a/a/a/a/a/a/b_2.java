// Stand-in for the shapefile (.shp) reader the code imports under the obfuscated names org.c.a.a.a.a.a.*,
// which is not served anywhere: a small plain-Java reader of ESRI .shp files.
// b_2: the file is not a valid shapefile.
package org.c.a.a.a.a.a.a;

public class b_2 extends Exception {
  public b_2(String message) {
    super(message);
  }
}
