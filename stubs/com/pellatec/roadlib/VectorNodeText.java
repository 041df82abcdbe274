package com.pellatec.roadlib;

import java.util.ArrayList;

/**
 * Stands in for the SWIG proxy of the native std::vector of tagNodeText (maker's road library):
 * a plain list of labelled points.
 */
public class VectorNodeText {
  private final ArrayList<tagNodeText> items = new ArrayList<tagNodeText>();

  public VectorNodeText() {
  }

  public long size() {
    return items.size();
  }

  public tagNodeText get(int i) {
    return items.get(i);
  }

  public void add(tagNodeText x) {
    items.add(x);
  }

  public void clear() {
    items.clear();
  }
}
