// Stand-in for the maker's native DXF library (com.map.dxflib): the entities of one DXF layer.
package com.map.dxflib;

import java.util.ArrayList;
import java.util.List;

public class CDxfLayer {
  final String name;
  int color = 0xFFFFFF;
  final List<CDxfPointData> points = new ArrayList<>();
  final List<CDxfLineData> lines = new ArrayList<>();
  final List<CDxfPlaneData> planes = new ArrayList<>();
  final List<CDxfEllipseData> ellipses = new ArrayList<>();
  final List<CDxfTextData> texts = new ArrayList<>();

  CDxfLayer(String name) {
    this.name = name;
  }

  public String GetLayerName() {
    return name;
  }

  public int GetPointCount() {
    return points.size();
  }

  public CDxfPointData GetPointData(int index) {
    return points.get(index);
  }

  public int GetLineCount() {
    return lines.size();
  }

  public CDxfLineData GetLineData(int index) {
    return lines.get(index);
  }

  public int GetPlaneCount() {
    return planes.size();
  }

  public CDxfPlaneData GetPlaneData(int index) {
    return planes.get(index);
  }

  public int GetEllipseCount() {
    return ellipses.size();
  }

  public CDxfEllipseData GetEllipseData(int index) {
    return ellipses.get(index);
  }

  public int GetTextCount() {
    return texts.size();
  }

  public CDxfTextData GetTextData(int index) {
    return texts.get(index);
  }
}
