package com.pellatec.roadlib;

import java.util.ArrayList;

/**
 * Stands in for the SWIG proxy CStakeLineManage of the maker's native road library (not
 * available). Plain Java line (segment) stakeout: azimuth and length of a segment, foot point,
 * mileage, offset (right +) and design height of a measured point. Degrees, metres, N = x.
 */
public class CStakeLineManage {
  private final ArrayList<tagPolylineItem> items = new ArrayList<tagPolylineItem>();

  public CStakeLineManage() {
  }


  private static tagPolylineItem copyOf(tagPolylineItem x) {
    tagPolylineItem c = new tagPolylineItem();
    roadLibJNI.copy(tagPolylineItem.getCPtr(x), tagPolylineItem.getCPtr(c));
    return c;
  }

  public void ClearFile() {
    items.clear();
  }

  /** Keeps a copy; its azimuth and length follow from its two end points. */
  public void AddPolylineItem(tagPolylineItem item) {
    tagPolylineItem c = copyOf(item);
    CalculatePolylineItem(c);
    items.add(c);
  }

  public void SetPolylineItem(int idx, tagPolylineItem item) {
    if (idx >= 0 && idx < items.size()) items.set(idx, copyOf(item));
  }

  public boolean GetPolylineItem(int idx, tagPolylineItem out) {
    if (idx < 0 || idx >= items.size() || out == null) return false;
    roadLibJNI.copy(tagPolylineItem.getCPtr(items.get(idx)), tagPolylineItem.getCPtr(out));
    return true;
  }

  public int GetPolylineCount() {
    return items.size();
  }

  public void DeletePolylineItem(int idx) {
    if (idx >= 0 && idx < items.size()) items.remove(idx);
  }

  /** Sets azimuth (degrees) and length of the segment from its two end points. */
  public void CalculatePolylineItem(tagPolylineItem item) {
    double dn = item.getEndNorth() - item.getStartNorth(), de = item.getEndEast() - item.getStartEast();
    double az = Math.toDegrees(Math.atan2(de, dn));
    item.setAzimuth(az < 0 ? az + 360 : az);
    item.setLength(Math.hypot(dn, de));
  }

  /** Mileage, offset, foot point and design height of (n, e, h) against segment idx. */
  public eStakeErrorType StakeCalculate(int idx, double n, double e, double h, tagStakeResult res) {
    return StakeCalculate(idx, n, e, h, res, false);
  }

  /**
   * As above; with onSegment the target is the nearest point of the segment itself (the foot
   * clamped between its two ends) instead of the foot on the endless line.
   */
  public eStakeErrorType StakeCalculate(int idx, double n, double e, double h, tagStakeResult res, boolean onSegment) {
    if (idx < 0 || idx >= items.size()) return eStakeErrorType.ERROR_TYPE_OVERSTEP;
    tagPolylineItem it = items.get(idx);
    double dn = it.getEndNorth() - it.getStartNorth(), de = it.getEndEast() - it.getStartEast();
    double len = Math.hypot(dn, de);
    if (len < 1e-9) return eStakeErrorType.ERROR_TYPE_2PT_EQUAL;
    double un = dn / len, ue = de / len;
    double wn = n - it.getStartNorth(), we = e - it.getStartEast();
    double along = wn * un + we * ue;
    double off = -wn * ue + we * un;
    double at = onSegment ? Math.max(0, Math.min(len, along)) : along;
    double fn = it.getStartNorth() + at * un, fe = it.getStartEast() + at * ue;
    double design = it.getStartHeight() + at / len * (it.getEndHeight() - it.getStartHeight());
    res.setName(it.getName());
    res.setTargetIndex(idx);
    res.setMileage(it.getMileage() + along);
    res.setStationMileage(it.getMileage() + along);
    res.setMileageDiff(0);
    res.setOffset(off);
    res.setVertical(0);
    res.setHorizontal(along);
    res.setDesignHgt(design);
    res.setDetalN(fn - n);
    res.setDetalE(fe - e);
    res.setDetalH(design - h);
    res.setDistance(Math.hypot(fn - n, fe - e));
    double az = Math.toDegrees(Math.atan2(fe - e, fn - n));
    res.setAzimuth(az < 0 ? az + 360 : az);
    res.setStartDistance(Math.hypot(n - it.getStartNorth(), e - it.getStartEast()));
    res.setEndDistance(Math.hypot(n - it.getEndNorth(), e - it.getEndEast()));
    res.setAfterMileage(false);
    return eStakeErrorType.SUCCEED;
  }

  public boolean GetMapRange(double[] minN, double[] minE, double[] maxN, double[] maxE, boolean withNodes) {
    if (items.isEmpty()) return false;
    double[] b = {Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
    for (tagPolylineItem it : items) {
      CStakeRoadManage.grow(b, it.getStartNorth(), it.getStartEast());
      CStakeRoadManage.grow(b, it.getEndNorth(), it.getEndEast());
    }
    minN[0] = b[0];
    minE[0] = b[1];
    maxN[0] = b[2];
    maxE[0] = b[3];
    return true;
  }
}
