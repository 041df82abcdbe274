package com.pellatec.roadlib;

import java.util.ArrayList;

/**
 * Stands in for the SWIG proxy CStakePointManage of the maker's native road library (not
 * available). Plain Java point stakeout: a node list, the nearest node, and the distance and
 * direction from a measured point to a node. Degrees, metres, N = x.
 */
public class CStakePointManage {
  private final ArrayList<tagStakeNode> nodes = new ArrayList<tagStakeNode>();

  public CStakePointManage() {
  }


  public void ClearFile() {
    nodes.clear();
  }

  public void AddStakeNodeItem(tagStakeNode node) {
    nodes.add(CStakeRoadManage.copyOf(node));
  }

  public void AddStakeNodeItem(tagStakeNode node, int idx) {
    if (idx < 0 || idx >= nodes.size()) nodes.add(CStakeRoadManage.copyOf(node));
    else nodes.add(idx, CStakeRoadManage.copyOf(node));
  }

  public int GetStakeNodeCount() {
    return nodes.size();
  }

  public boolean GetStakeNodeItem(int idx, tagStakeNode out) {
    if (idx < 0 || idx >= nodes.size() || out == null) return false;
    CStakeRoadManage.copyInto(nodes.get(idx), out);
    return true;
  }

  public void SetAlreadyStakeMask(int idx, boolean staked) {
    if (idx >= 0 && idx < nodes.size()) nodes.get(idx).setStakeMark(staked);
  }

  /** Index of the nearest node not staked yet (of all nodes when every one is staked), or -1. */
  public int GetLatestStakeNode(double n, double e) {
    int best = -1, bestMarked = -1;
    double d = Double.MAX_VALUE, dMarked = Double.MAX_VALUE;
    for (int i = 0; i < nodes.size(); i++) {
      tagStakeNode nd = nodes.get(i);
      double dist = Math.hypot(nd.getNorth() - n, nd.getEast() - e);
      if (nd.getStakeMark()) {
        if (dist < dMarked) { dMarked = dist; bestMarked = i; }
      } else if (dist < d) {
        d = dist;
        best = i;
      }
    }
    return best >= 0 ? best : bestMarked;
  }

  /** Distance, direction and height difference from (n, e, h) to node idx (node minus point). */
  public eStakeErrorType StakeCalculate(int idx, double n, double e, double h, tagStakeResult res) {
    if (idx < 0 || idx >= nodes.size()) return eStakeErrorType.ERROR_TYPE_OVERSTEP;
    tagStakeNode nd = nodes.get(idx);
    double dn = nd.getNorth() - n, de = nd.getEast() - e;
    res.setName(nd.getName());
    res.setTargetIndex(idx);
    res.setMileage(nd.getMileage());
    res.setStationMileage(nd.getMileage());
    res.setMileageDiff(0);
    res.setOffset(nd.getOffset());
    res.setDesignHgt(nd.getHeight());
    res.setDetalN(dn);
    res.setDetalE(de);
    res.setDetalH(nd.getHeight() - h);
    res.setDistance(Math.hypot(dn, de));
    double az = Math.toDegrees(Math.atan2(de, dn));
    res.setAzimuth(az < 0 ? az + 360 : az);
    res.setVertical(0);
    res.setHorizontal(0);
    res.setAfterMileage(nd.getAfterMileage());
    return eStakeErrorType.SUCCEED;
  }

  public boolean GetMapRange(double[] minN, double[] minE, double[] maxN, double[] maxE, boolean withNodes) {
    if (nodes.isEmpty()) return false;
    double[] b = {Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
    for (tagStakeNode nd : nodes) CStakeRoadManage.grow(b, nd.getNorth(), nd.getEast());
    minN[0] = b[0];
    minE[0] = b[1];
    maxN[0] = b[2];
    maxE[0] = b[3];
    return true;
  }
}
