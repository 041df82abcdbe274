// Stand-in for the maker's native DXF library (com.map.dxflib): an open line (LINE, ARC, open polyline).
package com.map.dxflib;

import java.util.ArrayList;
import java.util.List;

public class CDxfLineData {
  final List<DxfNode> nodes = new ArrayList<>();

  public int GetSize() {
    return nodes.size();
  }

  public DxfNode GetPoint(int index) {
    return nodes.get(index);
  }
}
