// Stand-in for the maker's native DXF library (com.map.dxflib): a CIRCLE or ELLIPSE, as centre and the
// half axes along east (H) and north (V).
package com.map.dxflib;

public class CDxfEllipseData {
  private final DxfNode center;
  private final double hRadius;
  private final double vRadius;

  CDxfEllipseData(DxfNode center, double hRadius, double vRadius) {
    this.center = center;
    this.hRadius = hRadius;
    this.vRadius = vRadius;
  }

  public DxfNode GetCenter() {
    return center;
  }

  public double GetHRadius() {
    return hRadius;
  }

  public double GetVRadius() {
    return vRadius;
  }
}
