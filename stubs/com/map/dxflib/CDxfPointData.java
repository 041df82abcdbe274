// Stand-in for the maker's native DXF library (com.map.dxflib): a POINT entity.
package com.map.dxflib;

public class CDxfPointData {
  private final DxfNode point;

  CDxfPointData(DxfNode point) {
    this.point = point;
  }

  public DxfNode GetPoint() {
    return point;
  }
}
