package com.pellatec.roadlib;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Stands in for the SWIG proxy CStakeSlopeManage of the maker's native road library (not
 * available). Plain Java surface stakeout: the design height at a point from a triangle mesh
 * (the triangle that holds it) or from a datum plane, and the height difference to it.
 */
public class CStakeSlopeManage {
  private final ArrayList<tagTriangleItem> triangles = new ArrayList<tagTriangleItem>();
  private tagDatumPalne datum = null;

  public CStakeSlopeManage() {
  }


  /**
   * Reads a triangle file: one triangle a line, the last nine numbers of the line being
   * N, E, H of its three corners (comma or blank separated). Other lines are skipped.
   */
  public boolean loadTriangleFile(String path) {
    clearTriangle();
    try {
      BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
      try {
        String line;
        while ((line = r.readLine()) != null) {
          ArrayList<Double> v = new ArrayList<Double>();
          for (String f : line.trim().split("[,\\s]+")) {
            try {
              v.add(Double.parseDouble(f));
            } catch (NumberFormatException e) {
              // a name or label
            }
          }
          if (v.size() < 9) continue;
          int o = v.size() - 9;
          tagTriangleItem t = new tagTriangleItem();
          t.setPt1North(v.get(o));
          t.setPt1East(v.get(o + 1));
          t.setPt1Height(v.get(o + 2));
          t.setPt2North(v.get(o + 3));
          t.setPt2East(v.get(o + 4));
          t.setPt2Height(v.get(o + 5));
          t.setPt3North(v.get(o + 6));
          t.setPt3East(v.get(o + 7));
          t.setPt3Height(v.get(o + 8));
          triangles.add(t);
        }
      } finally {
        r.close();
      }
    } catch (IOException e) {
      return false;
    }
    return !triangles.isEmpty();
  }

  public void clearTriangle() {
    triangles.clear();
    datum = null;
  }

  public void addTriangleItem(tagTriangleItem item) {
    tagTriangleItem c = new tagTriangleItem();
    roadLibJNI.copy(tagTriangleItem.getCPtr(item), tagTriangleItem.getCPtr(c));
    triangles.add(c);
  }

  public void setDatumPalne(tagDatumPalne plane) {
    tagDatumPalne c = new tagDatumPalne();
    roadLibJNI.copy(tagDatumPalne.getCPtr(plane), tagDatumPalne.getCPtr(c));
    datum = c;
  }

  public int getTriangleCount() {
    return triangles.size();
  }

  public boolean getTriangleItem(int idx, tagTriangleItem out) {
    if (idx < 0 || idx >= triangles.size() || out == null) return false;
    roadLibJNI.copy(tagTriangleItem.getCPtr(triangles.get(idx)), tagTriangleItem.getCPtr(out));
    return true;
  }

  /**
   * Design height at (n, e): the plane through the triangle holding the point, else the datum
   * plane (height + slope along its azimuth + vertical slope across, to the right). detalH is the
   * design height less h. False when no surface holds the point.
   */
  public boolean StakeCalculate(double n, double e, double h, tagStakeResult res) {
    double design = Double.NaN;
    int index = -1;
    for (int i = 0; i < triangles.size() && index < 0; i++) {
      tagTriangleItem t = triangles.get(i);
      double x1 = t.getPt1North(), y1 = t.getPt1East(), x2 = t.getPt2North(), y2 = t.getPt2East();
      double x3 = t.getPt3North(), y3 = t.getPt3East();
      double det = (y2 - y3) * (x1 - x3) + (x3 - x2) * (y1 - y3);
      if (Math.abs(det) < 1e-12) continue;
      double l1 = ((y2 - y3) * (n - x3) + (x3 - x2) * (e - y3)) / det;
      double l2 = ((y3 - y1) * (n - x3) + (x1 - x3) * (e - y3)) / det;
      double l3 = 1 - l1 - l2;
      double eps = -1e-9;
      if (l1 >= eps && l2 >= eps && l3 >= eps) {
        design = l1 * t.getPt1Height() + l2 * t.getPt2Height() + l3 * t.getPt3Height();
        index = i;
      }
    }
    if (index < 0 && triangles.isEmpty() && datum != null) {
      double a = Math.toRadians(datum.getAzimuth());
      double dn = n - datum.getDatumNorth(), de = e - datum.getDatumEast();
      double along = dn * Math.cos(a) + de * Math.sin(a);
      double across = -dn * Math.sin(a) + de * Math.cos(a);
      design = datum.getDatumHeight() + datum.getSlope() * along + datum.getVerticalSlope() * across;
      index = 0;
    }
    if (Double.isNaN(design)) return false;
    res.setTargetIndex(index);
    res.setDesignHgt(design);
    res.setDetalH(design - h);
    res.setDetalN(0);
    res.setDetalE(0);
    res.setDistance(0);
    return true;
  }
}
