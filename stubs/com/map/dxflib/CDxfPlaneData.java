// Stand-in for the maker's native DXF library (com.map.dxflib): a closed outline (closed polyline, SOLID,
// 3DFACE, HATCH); SOLID and HATCH are drawn filled.
package com.map.dxflib;

public class CDxfPlaneData extends CDxfLineData {
  final boolean fill;

  CDxfPlaneData(boolean fill) {
    this.fill = fill;
  }

  public boolean IsDrawFill() {
    return fill;
  }
}
