// Stand-in for the shapefile (.shp) reader the code imports under the obfuscated names org.c.a.a.a.a.a.*,
// which is not served anywhere: a small plain-Java reader of ESRI .shp files.
// a_2: one record; a() gives its shape type. Records of types the reader does not take apart are plain a_2.
package org.c.a.a.a.a.a.c;

public class a_2 {
  private final b type;

  public a_2(b type) {
    this.type = type;
  }

  public b a() {
    return type;
  }
}
