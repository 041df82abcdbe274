// Stand-in for the maker's native DXF library (com.map.dxflib): one node of a DXF entity.
// dx is the north value (DXF group 20), dy the east value (group 10), as the map's Coord.x is north.
package com.map.dxflib;

public class DxfNode {
  private double dx;
  private double dy;

  public DxfNode(double dx, double dy) {
    this.dx = dx;
    this.dy = dy;
  }

  public double getDx() {
    return dx;
  }

  public double getDy() {
    return dy;
  }
}
