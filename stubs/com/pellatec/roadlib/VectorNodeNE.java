package com.pellatec.roadlib;

import java.util.ArrayList;

/**
 * Stands in for the SWIG proxy of the native std::vector of tagNodeNE (maker's road library):
 * a plain list of north/east points.
 */
public class VectorNodeNE {
  private final ArrayList<tagNodeNE> items = new ArrayList<tagNodeNE>();

  public VectorNodeNE() {
  }

  public long size() {
    return items.size();
  }

  public tagNodeNE get(int i) {
    return items.get(i);
  }

  public void add(tagNodeNE x) {
    items.add(x);
  }

  public void clear() {
    items.clear();
  }

  void add(double north, double east) {
    tagNodeNE n = new tagNodeNE();
    n.setNorth(north);
    n.setEast(east);
    items.add(n);
  }
}
