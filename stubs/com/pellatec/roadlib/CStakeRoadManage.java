package com.pellatec.roadlib;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * Stands in for the SWIG proxy CStakeRoadManage of the maker's native road library (not
 * available). Plain Java doing the road maths: horizontal alignment from elements (start point,
 * line, arc, clothoid) or from intersection points, stake nodes, point at a mileage, mileage and
 * offset of a point, broken chains, vertical curve and drawing helpers.
 * Units: metres, degrees; azimuth clockwise from north; N = x, E = y; offsets right-positive.
 * Angles of 0 passed to SetStakeMode/GetNodeformMileage mean "perpendicular" (as 90), since the
 * callers pass 0 where they mean the normal of the road.
 */
public class CStakeRoadManage {
  /** Mileage/offset value meaning "no result" (the callers test for >= 1e9). */
  static final double NO_RESULT = 1e10;

  /** One geometric piece of the centre line: curvature runs linearly from k0 to k1 (1/m, + = right). */
  static final class Seg {
    int type;          // tagElementItem.eElementType swig value
    double s0, len;    // continuous mileage at the start, length
    double n0, e0, a0; // start point and start azimuth (radians)
    double k0, k1;
    int element;       // index of the element it came from
    double step;       // sample step
    double[] sn, se;   // samples every step from the start (and the end)

    double azimuth(double l) {
      return a0 + k0 * l + (k1 - k0) * l * l / (2 * len);
    }

    double curvature(double l) {
      return k0 + (k1 - k0) * l / len;
    }

    /** N, E at local length l (0..len), integrating from the nearest sample below. */
    double[] point(double l) {
      if (l < 0) l = 0;
      if (l > len) l = len;
      int j = (int) Math.floor(l / step);
      if (j >= sn.length) j = sn.length - 1;
      double lj = j * step;
      if (lj > l) { j--; lj = j * step; }
      double[] d = integrate(lj, l);
      return new double[] {sn[j] + d[0], se[j] + d[1]};
    }

    /** Integral of (cos a, sin a) from la to lb by 5-point Gauss-Legendre (pieces are short). */
    double[] integrate(double la, double lb) {
      double h = (lb - la) / 2, m = (lb + la) / 2;
      double dn = 0, de = 0;
      for (int i = 0; i < 5; i++) {
        double a = azimuth(m + h * GX[i]);
        dn += GW[i] * Math.cos(a);
        de += GW[i] * Math.sin(a);
      }
      return new double[] {dn * h, de * h};
    }

    void sample() {
      double maxStep = 5.0;
      double kmax = Math.max(Math.abs(k0), Math.abs(k1));
      if (kmax > 0) maxStep = Math.min(maxStep, 0.05 / kmax);
      int n = Math.max(1, (int) Math.ceil(len / maxStep));
      step = len / n;
      sn = new double[n + 1];
      se = new double[n + 1];
      sn[0] = n0;
      se[0] = e0;
      for (int j = 1; j <= n; j++) {
        double[] d = integrate((j - 1) * step, j * step);
        sn[j] = sn[j - 1] + d[0];
        se[j] = se[j - 1] + d[1];
      }
    }
  }

  private static final double[] GX = {-0.9061798459386640, -0.5384693101056831, 0, 0.5384693101056831, 0.9061798459386640};
  private static final double[] GW = {0.2369268850561891, 0.4786286704993665, 0.5688888888888889, 0.4786286704993665, 0.2369268850561891};

  private final ArrayList<tagElementItem> elements = new ArrayList<tagElementItem>();
  private final ArrayList<tagIntersectItem> intersects = new ArrayList<tagIntersectItem>();
  private final ArrayList<tagVtcSectionItem> vtcSections = new ArrayList<tagVtcSectionItem>();
  private final ArrayList<tagBrokenChainItem> chains = new ArrayList<tagBrokenChainItem>();
  private final ArrayList<tagStakeNode> nodes = new ArrayList<tagStakeNode>();
  final ArrayList<Seg> segs = new ArrayList<Seg>();

  private double startMileage = 0;
  private eMakeType makeType = eMakeType.MAKE_TYPE_INTEGRAL_MARK;
  private double mileageInterval = -1;
  private double offset = 0;
  private boolean boundOn = false;
  private double boundMin = 0, boundMax = 0;
  private boolean useAfterMileage = false;

  private eRoadStakeMode stakeMode = eRoadStakeMode.ROAD_STAKE_TYPE_WAY;
  private double targetMileage = 0, targetAngle = 90, targetOffset = 0;

  public CStakeRoadManage() {
  }


  // ---- struct copies -------------------------------------------------------------------------

  static tagElementItem copyOf(tagElementItem x) {
    tagElementItem c = new tagElementItem();
    roadLibJNI.copy(tagElementItem.getCPtr(x), tagElementItem.getCPtr(c));
    return c;
  }

  static tagIntersectItem copyOf(tagIntersectItem x) {
    tagIntersectItem c = new tagIntersectItem();
    roadLibJNI.copy(tagIntersectItem.getCPtr(x), tagIntersectItem.getCPtr(c));
    return c;
  }

  static tagVtcSectionItem copyOf(tagVtcSectionItem x) {
    tagVtcSectionItem c = new tagVtcSectionItem();
    roadLibJNI.copy(tagVtcSectionItem.getCPtr(x), tagVtcSectionItem.getCPtr(c));
    return c;
  }

  static tagBrokenChainItem copyOf(tagBrokenChainItem x) {
    tagBrokenChainItem c = new tagBrokenChainItem();
    roadLibJNI.copy(tagBrokenChainItem.getCPtr(x), tagBrokenChainItem.getCPtr(c));
    return c;
  }

  static tagStakeNode copyOf(tagStakeNode x) {
    tagStakeNode c = new tagStakeNode();
    roadLibJNI.copy(tagStakeNode.getCPtr(x), tagStakeNode.getCPtr(c));
    return c;
  }

  static void copyInto(tagStakeNode from, tagStakeNode to) {
    roadLibJNI.copy(tagStakeNode.getCPtr(from), tagStakeNode.getCPtr(to));
  }

  private static <T> void insert(ArrayList<T> list, T item, int idx) {
    if (idx < 0 || idx >= list.size()) {
      list.add(item);
    } else {
      list.add(idx, item);
    }
  }

  // ---- file ----------------------------------------------------------------------------------

  public void ClearFile() {
    elements.clear();
    intersects.clear();
    vtcSections.clear();
    chains.clear();
    nodes.clear();
    segs.clear();
    startMileage = 0;
  }

  /**
   * Reads an intersection-point text file: one point a line, "name,north,east,radius,A1,A2,mileage"
   * (comma or blank separated; a leading non-numeric field is the name). Lines that don't hold
   * at least north and east are skipped. Runs the intersection design.
   */
  public boolean LoadRoadFile(String path) {
    ArrayList<tagIntersectItem> read = new ArrayList<tagIntersectItem>();
    try {
      BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
      try {
        String line;
        while ((line = r.readLine()) != null) {
          String[] f = line.trim().split("[,\\s]+");
          int i = 0;
          String name = "";
          if (f.length > 0 && !isNumber(f[0])) {
            name = f[0];
            i = 1;
          }
          double[] v = new double[6];
          int n = 0;
          for (; i < f.length && n < 6; i++) {
            if (!isNumber(f[i])) break;
            v[n++] = Double.parseDouble(f[i]);
          }
          if (n < 2) continue;
          tagIntersectItem item = new tagIntersectItem();
          item.setName(name.isEmpty() ? "JD" + read.size() : name);
          item.setNorth(v[0]);
          item.setEast(v[1]);
          item.setRadius(v[2]);
          item.setA1(v[3]);
          item.setA2(v[4]);
          item.setMileage(v[5]);
          read.add(item);
        }
      } finally {
        r.close();
      }
    } catch (IOException e) {
      return false;
    }
    if (read.size() < 2) return false;
    ClearFile();
    intersects.addAll(read);
    return DesignCalculate(eRoadDesignType.DESIGN_TYPE_INTERSECT) == eStakeErrorType.SUCCEED;
  }

  private static boolean isNumber(String s) {
    try {
      Double.parseDouble(s);
      return true;
    } catch (NumberFormatException e) {
      return false;
    }
  }

  // ---- elements ------------------------------------------------------------------------------

  public void AddElementItem(tagElementItem item) {
    elements.add(copyOf(item));
  }

  public void AddElementItem(tagElementItem item, int idx) {
    insert(elements, copyOf(item), idx);
  }

  public void SetElementItem(int idx, tagElementItem item) {
    if (idx >= 0 && idx < elements.size()) elements.set(idx, copyOf(item));
  }

  public boolean GetElementItem(int idx, tagElementItem out) {
    if (idx < 0 || idx >= elements.size() || out == null) return false;
    roadLibJNI.copy(tagElementItem.getCPtr(elements.get(idx)), tagElementItem.getCPtr(out));
    return true;
  }

  public int GetElementCount() {
    return elements.size();
  }

  public void DeleteElementItem(int idx) {
    if (idx >= 0 && idx < elements.size()) elements.remove(idx);
  }

  public void ElementClear() {
    elements.clear();
    segs.clear();
  }

  /** End tangent azimuth (degrees) of element idx, from the start azimuth and the turns before it. */
  public double getElementLastAzimuth(int idx) {
    if (elements.isEmpty()) return 0;
    double az = Math.toRadians(elements.get(0).getAzimuth());
    for (int i = 1; i <= idx && i < elements.size(); i++) {
      double[] k = curvatures(elements.get(i));
      az += (k[0] + k[1]) / 2 * elements.get(i).getLength();
    }
    return toDegrees360(az);
  }

  /** Start and end curvature of an element, signed (+ = turning right); radius <= 0 is infinite. */
  static double[] curvatures(tagElementItem e) {
    double s = e.getDirectionR() ? 1 : -1;
    switch (e.getType()) {
      case ELEMENT_TYPE_CIRCLE:
        double r = e.getStartRadius();
        return r > 0 ? new double[] {s / r, s / r} : new double[] {0, 0};
      case ELEMENT_TYPE_EASE:
        double r0 = e.getStartRadius(), r1 = e.getEndRadius();
        return new double[] {r0 > 0 ? s / r0 : 0, r1 > 0 ? s / r1 : 0};
      default:
        return new double[] {0, 0};
    }
  }

  // ---- intersections -------------------------------------------------------------------------

  public void AddIntersectItem(tagIntersectItem item) {
    intersects.add(copyOf(item));
  }

  public void AddIntersectItem(tagIntersectItem item, int idx) {
    insert(intersects, copyOf(item), idx);
  }

  public void SetIntersectItem(int idx, tagIntersectItem item) {
    if (idx >= 0 && idx < intersects.size()) intersects.set(idx, copyOf(item));
  }

  public boolean GetIntersectItem(int idx, tagIntersectItem out) {
    if (idx < 0 || idx >= intersects.size() || out == null) return false;
    roadLibJNI.copy(tagIntersectItem.getCPtr(intersects.get(idx)), tagIntersectItem.getCPtr(out));
    return true;
  }

  public int GetIntersectCount() {
    return intersects.size();
  }

  public void DeleteIntersectItem(int idx) {
    if (idx >= 0 && idx < intersects.size()) intersects.remove(idx);
  }

  public void IntersectClear() {
    intersects.clear();
  }

  // ---- vertical curve ------------------------------------------------------------------------

  public void AddVtcSectionItem(tagVtcSectionItem item) {
    vtcSections.add(copyOf(item));
    updateVtcSections();
  }

  public boolean GetVtcSectionItem(int idx, tagVtcSectionItem out) {
    if (idx < 0 || idx >= vtcSections.size() || out == null) return false;
    roadLibJNI.copy(tagVtcSectionItem.getCPtr(vtcSections.get(idx)), tagVtcSectionItem.getCPtr(out));
    return true;
  }

  public int GetVtcSectionCount() {
    return vtcSections.size();
  }

  public void VtcSectionClear() {
    vtcSections.clear();
  }

  /** Grades, tangent lengths and curve ends of every PVI from its neighbours. */
  private void updateVtcSections() {
    int n = vtcSections.size();
    for (int i = 0; i < n; i++) {
      tagVtcSectionItem it = vtcSections.get(i);
      double i1 = 0, i2 = 0;
      if (i > 0) i1 = grade(vtcSections.get(i - 1), it);
      if (i < n - 1) i2 = grade(it, vtcSections.get(i + 1));
      if (i == 0) i1 = i2;
      if (i == n - 1) i2 = i1;
      double t = (i > 0 && i < n - 1) ? it.getRadius() * Math.abs(i2 - i1) / 2 : 0;
      it.setSlopeRatio1(i1);
      it.setSlopeRatio2(i2);
      it.setTLength(t);
      it.setInLength(t);
      it.setOutLength(t);
      it.setStartMileage(it.getMileage() - t);
      it.setEndMileage(it.getMileage() + t);
      it.setStartHeight(it.getElevation() - i1 * t);
      it.setEndHeight(it.getElevation() + i2 * t);
      it.setType(i2 > i1 ? 1 : 0);
    }
  }

  private static double grade(tagVtcSectionItem a, tagVtcSectionItem b) {
    double run = b.getMileage() - a.getMileage();
    return Math.abs(run) < 1e-9 ? 0 : (b.getElevation() - a.getElevation()) / run;
  }

  /**
   * Design height at a mileage: on the grade lines between the PVIs, inside a vertical curve the
   * grade height of the incoming line plus (sag) or minus (crest) x²/2R, or R − √(R² − x²) in
   * circular mode, with x from the curve start. Beyond the ends the end grades go on.
   */
  public double getVtcSectionDesignHeight(double mileage) {
    int n = vtcSections.size();
    if (n == 0) return 0;
    updateVtcSections();
    tagVtcSectionItem first = vtcSections.get(0);
    if (n == 1) return first.getElevation();
    int i = 0;
    while (i < n - 2 && mileage > vtcSections.get(i + 1).getMileage()) i++;
    tagVtcSectionItem a = vtcSections.get(i), b = vtcSections.get(i + 1);
    double h = a.getElevation() + grade(a, b) * (mileage - a.getMileage());
    for (int j = Math.max(1, i); j <= Math.min(n - 2, i + 1); j++) {
      tagVtcSectionItem p = vtcSections.get(j);
      double t = p.getTLength(), r = p.getRadius();
      if (t <= 0 || r <= 0 || mileage < p.getStartMileage() || mileage > p.getEndMileage()) continue;
      double x = mileage - p.getStartMileage();
      double hIn = p.getElevation() + p.getSlopeRatio1() * (mileage - p.getMileage());
      double y = p.getMode() == eVtcSectionCalcMode.VTC_SECTION_CALC_MODE_CIRCULAR && x < r
          ? r - Math.sqrt(r * r - x * x) : x * x / (2 * r);
      return hIn + (p.getSlopeRatio2() > p.getSlopeRatio1() ? y : -y);
    }
    return h;
  }

  // ---- broken chains -------------------------------------------------------------------------

  public void AddChainItem(tagBrokenChainItem item) {
    chains.add(copyOf(item));
    Collections.sort(chains, new Comparator<tagBrokenChainItem>() {
      public int compare(tagBrokenChainItem a, tagBrokenChainItem b) {
        return Double.compare(a.getBeforMileage(), b.getBeforMileage());
      }
    });
  }

  public int GetBrokenChainCount() {
    return chains.size();
  }

  public boolean GetBrokenChainItem(int idx, tagBrokenChainItem out) {
    if (idx < 0 || idx >= chains.size() || out == null) return false;
    roadLibJNI.copy(tagBrokenChainItem.getCPtr(chains.get(idx)), tagBrokenChainItem.getCPtr(out));
    return true;
  }

  public void BrokenChainClear() {
    chains.clear();
  }

  /** Continuous mileage at which chain i is passed (its before mileage less the earlier jumps). */
  private double chainAt(int i) {
    double jump = 0;
    for (int j = 0; j < i; j++) jump += chains.get(j).getAfterMileage() - chains.get(j).getBeforMileage();
    return chains.get(i).getBeforMileage() - jump;
  }

  private double jumpBefore(int i) {
    double jump = 0;
    for (int j = 0; j < i; j++) jump += chains.get(j).getAfterMileage() - chains.get(j).getBeforMileage();
    return jump;
  }

  /** Displayed mileage of a continuous one. */
  double toDisplayed(double s) {
    double d = s;
    for (int i = 0; i < chains.size(); i++) {
      if (s >= chainAt(i)) d = s + jumpBefore(i + 1);
    }
    return d;
  }

  /** True when the continuous mileage lies behind a long chain, where its displayed value repeats. */
  boolean isAfterSide(double s) {
    for (int i = 0; i < chains.size(); i++) {
      tagBrokenChainItem c = chains.get(i);
      if (c.getAfterMileage() < c.getBeforMileage() && s >= chainAt(i) && toDisplayed(s) < c.getBeforMileage()) {
        return true;
      }
    }
    return false;
  }

  /** Continuous mileages at which a displayed one is reached (one per chain piece that holds it). */
  private ArrayList<Double> toContinuous(double d) {
    ArrayList<Double> res = new ArrayList<Double>();
    int n = chains.size();
    for (int k = 0; k <= n; k++) {
      double lo = k == 0 ? -Double.MAX_VALUE : chainAt(k - 1);
      double hi = k == n ? Double.MAX_VALUE : chainAt(k);
      double s = d - jumpBefore(k);
      if (s >= lo - 1e-9 && s <= hi + 1e-9) res.add(s);
    }
    return res;
  }

  double resolve(double d, boolean after) {
    ArrayList<Double> c = toContinuous(d);
    if (c.isEmpty()) return Double.NaN;
    return after ? c.get(c.size() - 1) : c.get(0);
  }

  public boolean isDoubleMileage(double mileage) {
    ArrayList<Double> c = toContinuous(mileage);
    return c.size() > 1 && c.get(c.size() - 1) - c.get(0) > 1e-9;
  }

  public void setUseBrokenChainAfterMileage(boolean after) {
    useAfterMileage = after;
  }

  public boolean isUseBrokenChainAfterMileage() {
    return useAfterMileage;
  }

  /** Continuous mileage of a displayed mileage read on the after side of a chain. */
  public double getAfterMileage(double mileage) {
    return resolve(mileage, true);
  }

  // ---- node settings -------------------------------------------------------------------------

  public void SetStartMileage(double m) {
    startMileage = m;
  }

  public double GetStartMileage() {
    return startMileage;
  }

  public void SetMakeType(eMakeType t) {
    makeType = t;
  }

  public eMakeType GetMakeType() {
    return makeType;
  }

  public void SetMileageInterval(double interval) {
    mileageInterval = interval;
  }

  public void SetOffset(double off) {
    offset = off;
  }

  public double GetOffset() {
    return offset;
  }

  public void SetMileageBound(boolean on, double min, double max) {
    boundOn = on;
    boundMin = Math.min(min, max);
    boundMax = Math.max(min, max);
  }

  public boolean GetMileageBound(double[] min, double[] max) {
    if (min != null && min.length > 0) min[0] = boundMin;
    if (max != null && max.length > 0) max[0] = boundMax;
    return boundOn;
  }

  public int GetRoadNodeCount() {
    return nodes.size();
  }

  public boolean GetRoadNodeItem(int idx, tagStakeNode out) {
    if (idx < 0 || idx >= nodes.size() || out == null) return false;
    copyInto(nodes.get(idx), out);
    return true;
  }

  public void AddRoadNodeItem(tagStakeNode node, int idx) {
    insert(nodes, copyOf(node), idx);
  }

  public void DeleteRoadNodeItem(int idx) {
    if (idx >= 0 && idx < nodes.size()) nodes.remove(idx);
  }

  // ---- design --------------------------------------------------------------------------------

  public eStakeErrorType DesignCalculate(eRoadDesignType type) {
    if (type == eRoadDesignType.DESIGN_TYPE_INTERSECT) {
      eStakeErrorType e = designIntersect();
      if (e != eStakeErrorType.SUCCEED) return e;
    }
    eStakeErrorType e = designElements();
    if (e != eStakeErrorType.SUCCEED) return e;
    makeNodes();
    return eStakeErrorType.SUCCEED;
  }

  /** Builds the geometry from the element list; writes each element's start back into it. */
  eStakeErrorType designElements() {
    segs.clear();
    if (elements.size() < 2) return eStakeErrorType.ERROR_TYPE_LACK_ELEMENT;
    tagElementItem first = elements.get(0);
    if (first.getType() != tagElementItem.eElementType.ELEMENT_TYPE_POINT) {
      first.setError(true);
      return eStakeErrorType.ERROR_TYPE_FIRST_LACK_POINT;
    }
    first.setError(false);
    first.setMileage(startMileage);
    double n = first.getNorth(), e = first.getEast(), a = Math.toRadians(first.getAzimuth());
    double s = startMileage;
    ArrayList<Seg> built = new ArrayList<Seg>();
    for (int i = 1; i < elements.size(); i++) {
      tagElementItem it = elements.get(i);
      eStakeErrorType err = check(it);
      it.setError(err != eStakeErrorType.SUCCEED);
      if (err != eStakeErrorType.SUCCEED) return err;
      it.setNorth(n);
      it.setEast(e);
      it.setAzimuth(toDegrees360(a));
      it.setMileage(toDisplayed(s));
      it.setAfterMileage(isAfterSide(s));
      Seg g = new Seg();
      g.type = it.getType().swigValue();
      g.s0 = s;
      g.len = it.getLength();
      g.n0 = n;
      g.e0 = e;
      g.a0 = a;
      double[] k = curvatures(it);
      g.k0 = k[0];
      g.k1 = k[1];
      g.element = i;
      g.sample();
      built.add(g);
      n = g.sn[g.sn.length - 1];
      e = g.se[g.se.length - 1];
      a = g.azimuth(g.len);
      s += g.len;
    }
    segs.addAll(built);
    return eStakeErrorType.SUCCEED;
  }

  private static eStakeErrorType check(tagElementItem it) {
    if (!(it.getLength() > 0)) return eStakeErrorType.ERROR_TYPE_LENGTH_INVALID;
    switch (it.getType()) {
      case ELEMENT_TYPE_LINE:
        return eStakeErrorType.SUCCEED;
      case ELEMENT_TYPE_CIRCLE:
        return it.getStartRadius() > 0 ? eStakeErrorType.SUCCEED : eStakeErrorType.ERROR_TYPE_RADIUS_INVALID;
      case ELEMENT_TYPE_EASE:
        // a radius of 0 or less (the edit screen saves -1) is infinite
        double r0 = Math.max(it.getStartRadius(), 0), r1 = Math.max(it.getEndRadius(), 0);
        if (Math.abs(r0 - r1) < 1e-9) return eStakeErrorType.ERROR_TYPE_RADIUS_INVALID;
        return eStakeErrorType.SUCCEED;
      default:
        return eStakeErrorType.ERROR_TYPE_INVALID_TYPE;
    }
  }

  /** A curve piece in a local frame: type, length, start and end curvature (unsigned). */
  static final class Piece {
    final tagElementItem.eElementType type;
    final double len, k0, k1;

    Piece(tagElementItem.eElementType type, double len, double k0, double k1) {
      this.type = type;
      this.len = len;
      this.k0 = k0;
      this.k1 = k1;
    }
  }

  /**
   * Tangent lengths T1 (start to JD) and T2 (JD to end) of a chain of pieces turning one way by
   * the total deflection: the pieces are laid out from the origin along x, then the end tangent
   * is met with the x axis.
   */
  static double[] tangentLengths(ArrayList<Piece> pieces) {
    Seg g = new Seg();
    double x = 0, y = 0, a = 0;
    for (Piece p : pieces) {
      g.a0 = a;
      g.len = p.len;
      g.k0 = p.k0;
      g.k1 = p.k1;
      g.n0 = x;
      g.e0 = y;
      g.sample();
      x = g.sn[g.sn.length - 1];
      y = g.se[g.se.length - 1];
      a = g.azimuth(g.len);
    }
    double t2 = y / Math.sin(a);
    double t1 = x - t2 * Math.cos(a);
    return new double[] {t1, t2};
  }

  /** Adds the elements of a chain of pieces turning to one side. */
  static void addPieces(ArrayList<tagElementItem> out, ArrayList<Piece> pieces, boolean right) {
    for (Piece p : pieces) {
      tagElementItem it = new tagElementItem();
      it.setType(p.type);
      it.setDirectionR(right);
      it.setLength(p.len);
      it.setStartRadius(p.k0 > 0 ? 1 / p.k0 : 0);
      it.setEndRadius(p.k1 > 0 ? 1 / p.k1 : 0);
      out.add(it);
    }
  }

  /** Pieces of the curve at an inner intersection point, or an error. */
  static eStakeErrorType curvePieces(tagIntersectItem jd, double deflection, ArrayList<Piece> out) {
    double r = jd.getRadius();
    if (!(r > 0)) return eStakeErrorType.ERROR_TYPE_RADIUS_ZERO;
    double k = 1 / r;
    double turn = Math.abs(deflection);
    if (jd.getFullParam()) {
      double r2 = jd.getRadius2();
      if (!(r2 > 0)) return eStakeErrorType.ERROR_TYPE_RADIUS_ZERO;
      double k2 = 1 / r2;
      double l1 = jd.getA1() * jd.getA1() * k;
      double l3 = jd.getA2() * jd.getA2() * Math.abs(k2 - k);
      double l5 = jd.getA3() * jd.getA3() * k2;
      double c1 = jd.getLength();
      double used = l1 * k / 2 + c1 * k + l3 * (k + k2) / 2 + l5 * k2 / 2;
      double c2 = (turn - used) * r2;
      if (c2 < -1e-9 || c1 < 0) return eStakeErrorType.ERROR_TYPE_LENGTH_INVALID;
      jd.setLength2(Math.max(c2, 0));
      if (l1 > 0) out.add(new Piece(tagElementItem.eElementType.ELEMENT_TYPE_EASE, l1, 0, k));
      if (c1 > 0) out.add(new Piece(tagElementItem.eElementType.ELEMENT_TYPE_CIRCLE, c1, k, k));
      if (l3 > 0) out.add(new Piece(tagElementItem.eElementType.ELEMENT_TYPE_EASE, l3, k, k2));
      if (c2 > 1e-9) out.add(new Piece(tagElementItem.eElementType.ELEMENT_TYPE_CIRCLE, c2, k2, k2));
      if (l5 > 0) out.add(new Piece(tagElementItem.eElementType.ELEMENT_TYPE_EASE, l5, k2, 0));
    } else {
      double ls1 = jd.getA1() * jd.getA1() * k;
      double ls2 = jd.getA2() * jd.getA2() * k;
      double lc = r * (turn - ls1 * k / 2 - ls2 * k / 2);
      if (lc < -1e-9) return eStakeErrorType.ERROR_TYPE_LENGTH_INVALID;
      if (ls1 > 0) out.add(new Piece(tagElementItem.eElementType.ELEMENT_TYPE_EASE, ls1, 0, k));
      if (lc > 1e-9) out.add(new Piece(tagElementItem.eElementType.ELEMENT_TYPE_CIRCLE, lc, k, k));
      if (ls2 > 0) out.add(new Piece(tagElementItem.eElementType.ELEMENT_TYPE_EASE, ls2, k, 0));
    }
    return out.isEmpty() ? eStakeErrorType.ERROR_TYPE_LENGTH_INVALID : eStakeErrorType.SUCCEED;
  }

  /**
   * Intersection design: first and last points are the start and end, each inner point gets its
   * spiral-arc-spiral (spiral lengths A²/R). Fails with LENGTH_INVALID when the tangents of two
   * neighbouring curves overlap. Fills the element list and the intersection mileages.
   */
  eStakeErrorType designIntersect() {
    int n = intersects.size();
    if (n < 2) return eStakeErrorType.ERROR_TYPE_LACK_ELEMENT;
    double[] t1 = new double[n], t2 = new double[n], az = new double[n], dist = new double[n];
    ArrayList<ArrayList<Piece>> curves = new ArrayList<ArrayList<Piece>>();
    boolean[] right = new boolean[n];
    for (int i = 0; i < n - 1; i++) {
      tagIntersectItem a = intersects.get(i), b = intersects.get(i + 1);
      double dn = b.getNorth() - a.getNorth(), de = b.getEast() - a.getEast();
      dist[i] = Math.hypot(dn, de);
      if (dist[i] < 1e-9) {
        b.setError(true);
        return eStakeErrorType.ERROR_TYPE_2PT_EQUAL;
      }
      az[i] = Math.atan2(de, dn);
    }
    for (int i = 0; i < n; i++) {
      ArrayList<Piece> pieces = new ArrayList<Piece>();
      curves.add(pieces);
      tagIntersectItem jd = intersects.get(i);
      jd.setError(false);
      if (i == 0 || i == n - 1) continue;
      double defl = normalizePi(az[i] - az[i - 1]);
      if (Math.abs(defl) < 1e-12) continue;
      right[i] = defl > 0;
      eStakeErrorType e = curvePieces(jd, defl, pieces);
      if (e != eStakeErrorType.SUCCEED) {
        jd.setError(true);
        return e;
      }
      double[] t = tangentLengths(pieces);
      t1[i] = t[0];
      t2[i] = t[1];
    }
    for (int i = 1; i < n; i++) {
      if (t2[i - 1] + t1[i] > dist[i - 1] + 1e-6) {
        intersects.get(i).setError(true);
        return eStakeErrorType.ERROR_TYPE_LENGTH_INVALID;
      }
    }
    tagIntersectItem jd0 = intersects.get(0);
    startMileage = jd0.getMileage();
    ArrayList<tagElementItem> list = new ArrayList<tagElementItem>();
    tagElementItem start = new tagElementItem();
    start.setType(tagElementItem.eElementType.ELEMENT_TYPE_POINT);
    start.setNorth(jd0.getNorth());
    start.setEast(jd0.getEast());
    start.setAzimuth(toDegrees360(az[0]));
    start.setMileage(startMileage);
    list.add(start);
    double s = startMileage;
    for (int i = 1; i < n; i++) {
      double line = dist[i - 1] - t2[i - 1] - t1[i];
      if (line > 1e-6) {
        tagElementItem it = new tagElementItem();
        it.setType(tagElementItem.eElementType.ELEMENT_TYPE_LINE);
        it.setLength(line);
        list.add(it);
        s += line;
      }
      intersects.get(i).setMileage(toDisplayed(s + t1[i]));
      addPieces(list, curves.get(i), right[i]);
      for (Piece p : curves.get(i)) s += p.len;
    }
    elements.clear();
    elements.addAll(list);
    return eStakeErrorType.SUCCEED;
  }

  // ---- nodes ---------------------------------------------------------------------------------

  double endContinuous() {
    if (segs.isEmpty()) return startMileage;
    Seg g = segs.get(segs.size() - 1);
    return g.s0 + g.len;
  }

  /** Segment holding continuous mileage s (the later one at a joint), or null outside the road. */
  Seg segAt(double s) {
    if (segs.isEmpty()) return null;
    if (s < segs.get(0).s0 - 1e-6 || s > endContinuous() + 1e-6) return null;
    for (int i = segs.size() - 1; i >= 0; i--) {
      if (s >= segs.get(i).s0 - 1e-9) return segs.get(i);
    }
    return segs.get(0);
  }

  /** N, E, azimuth (radians) on the centre line at continuous mileage s, or null. */
  double[] centre(double s) {
    Seg g = segAt(s);
    if (g == null) return null;
    double l = Math.max(0, Math.min(g.len, s - g.s0));
    double[] p = g.point(l);
    return new double[] {p[0], p[1], g.azimuth(l)};
  }

  private static final String[][] JOINT = {
      // from \ to:  LINE, CIRCLE, EASE
      {"ZZ", "ZY", "ZH"},
      {"YZ", "YY", "YH"},
      {"HZ", "HY", "HH"}};

  private static int kind(int type) {
    if (type == tagElementItem.eElementType.ELEMENT_TYPE_CIRCLE.swigValue()) return 1;
    if (type == tagElementItem.eElementType.ELEMENT_TYPE_EASE.swigValue()) return 2;
    return 0;
  }

  private static tagStakeNode.eStakeNodeType featureType(String name) {
    return tagStakeNode.eStakeNodeType.valueOf("NODE_TYPE_" + name);
  }

  /** Feature nodes at the element joints and arc middles, interval nodes, offset, heights. */
  void makeNodes() {
    nodes.clear();
    if (segs.isEmpty()) return;
    final ArrayList<double[]> at = new ArrayList<double[]>();     // continuous mileage, feature?
    ArrayList<tagStakeNode.eStakeNodeType> types = new ArrayList<tagStakeNode.eStakeNodeType>();
    ArrayList<String> names = new ArrayList<String>();
    double s0 = segs.get(0).s0, s1 = endContinuous();
    at.add(new double[] {s0, 1});
    types.add(tagStakeNode.eStakeNodeType.NODE_TYPE_QD);
    names.add("QD");
    for (int i = 0; i < segs.size(); i++) {
      Seg g = segs.get(i);
      if (i > 0) {
        String nm = JOINT[kind(segs.get(i - 1).type)][kind(g.type)];
        at.add(new double[] {g.s0, 1});
        types.add(featureType(nm));
        names.add(nm);
      }
      if (kind(g.type) == 1) {
        at.add(new double[] {g.s0 + g.len / 2, 1});
        types.add(tagStakeNode.eStakeNodeType.NODE_TYPE_QZ);
        names.add("QZ");
      }
    }
    at.add(new double[] {s1, 1});
    types.add(tagStakeNode.eStakeNodeType.NODE_TYPE_ZD);
    names.add("ZD");
    double iv = mileageInterval;
    if (iv > 1e-6 && iv < 1e9) {
      if (makeType == eMakeType.MAKE_TYPE_INTEGRAL_SPACE) {
        for (double s = s0 + iv; s < s1 - 1e-6; s += iv) {
          addInterval(at, types, names, s);
        }
      } else {
        // whole multiples of the interval in displayed mileage, piece by piece between chains
        int n = chains.size();
        for (int k = 0; k <= n; k++) {
          double lo = Math.max(s0, k == 0 ? s0 : chainAt(k - 1));
          double hi = Math.min(s1, k == n ? s1 : chainAt(k));
          if (hi <= lo) continue;
          double jump = jumpBefore(k);
          double d = Math.ceil((lo + jump) / iv - 1e-9) * iv;
          for (; d - jump < hi - 1e-6; d += iv) {
            if (d - jump > lo + 1e-6) addInterval(at, types, names, d - jump);
          }
        }
      }
    }
    Integer[] order = new Integer[at.size()];
    for (int i = 0; i < order.length; i++) order[i] = i;
    java.util.Arrays.sort(order, new Comparator<Integer>() {
      public int compare(Integer a, Integer b) {
        int c = Double.compare(at.get(a)[0], at.get(b)[0]);
        return c != 0 ? c : Double.compare(at.get(b)[1], at.get(a)[1]);
      }
    });
    // one node a place (within 1 mm); a feature node wins over an interval node
    ArrayList<Integer> kept = new ArrayList<Integer>();
    for (int oi : order) {
      int k = kept.size() - 1;
      if (k >= 0 && Math.abs(at.get(oi)[0] - at.get(kept.get(k))[0]) < 1e-3) {
        if (at.get(oi)[1] > at.get(kept.get(k))[1]) kept.set(k, oi);
        continue;
      }
      kept.add(oi);
    }
    for (int oi : kept) {
      double s = at.get(oi)[0];
      tagStakeNode node = nodeAt(s, offset, Math.PI / 2);
      if (node == null) continue;
      if (boundOn && (node.getMileage() < boundMin - 1e-6 || node.getMileage() > boundMax + 1e-6)) continue;
      node.setType(types.get(oi));
      node.setName(names.get(oi) != null ? names.get(oi) : mileageName(node.getMileage()));
      node.setIndex(nodes.size());
      nodes.add(node);
    }
  }

  private void addInterval(ArrayList<double[]> at, ArrayList<tagStakeNode.eStakeNodeType> types,
                           ArrayList<String> names, double s) {
    Seg g = segAt(s);
    if (g == null) return;
    int kd = kind(g.type);
    at.add(new double[] {s, 0});
    types.add(kd == 1 ? tagStakeNode.eStakeNodeType.NODE_TYPE_Y
        : kd == 2 ? tagStakeNode.eStakeNodeType.NODE_TYPE_H : tagStakeNode.eStakeNodeType.NODE_TYPE_Z);
    names.add(null);
  }

  static String mileageName(double m) {
    return String.format(Locale.ENGLISH, "%.3f", m);
  }

  /** Node at continuous mileage s, offset off along the direction tangent + angle (radians). */
  tagStakeNode nodeAt(double s, double off, double angle) {
    double[] c = centre(s);
    if (c == null) return null;
    tagStakeNode node = new tagStakeNode();
    double dir = c[2] + angle;
    node.setNorth(c[0] + off * Math.cos(dir));
    node.setEast(c[1] + off * Math.sin(dir));
    node.setMileage(toDisplayed(s));
    node.setAfterMileage(isAfterSide(s));
    node.setOffset(off);
    node.setAzimuth(toDegrees360(c[2]));
    node.setHeight(vtcSections.isEmpty() ? 0 : getVtcSectionDesignHeight(toDisplayed(s)));
    node.setName(mileageName(toDisplayed(s)));
    node.setCode("");
    Seg g = segAt(s);
    int kd = kind(g.type);
    node.setType(kd == 1 ? tagStakeNode.eStakeNodeType.NODE_TYPE_Y
        : kd == 2 ? tagStakeNode.eStakeNodeType.NODE_TYPE_H : tagStakeNode.eStakeNodeType.NODE_TYPE_Z);
    return node;
  }

  static double angleRad(double deg) {
    return Math.abs(deg) < 1e-12 ? Math.PI / 2 : Math.toRadians(deg);
  }

  public boolean GetNodeformMileage(double mileage, double off, double angle, tagStakeNode out) {
    return GetNodeformMileage(mileage, off, angle, useAfterMileage, out);
  }

  /** Point at a displayed mileage and offset (angle from the tangent, 90 = right normal). */
  public boolean GetNodeformMileage(double mileage, double off, double angle, boolean after, tagStakeNode out) {
    double s = resolve(mileage, after);
    if (Double.isNaN(s)) return false;
    tagStakeNode node = nodeAt(s, off, angleRad(angle));
    if (node == null) return false;
    node.setMileage(mileage);
    copyInto(node, out);
    return true;
  }

  // ---- stakeout ------------------------------------------------------------------------------

  public void SetStakeMode(eRoadStakeMode mode, double mileage, double angle, double off) {
    stakeMode = mode;
    targetMileage = mileage;
    targetAngle = angle;
    targetOffset = off;
  }

  public eRoadStakeMode GetStakeMode() {
    return stakeMode;
  }

  public double GetTargetMileage() {
    return targetMileage;
  }

  public double GetOffsetAngle() {
    return targetAngle;
  }

  /**
   * Foot of (n, e) on the centre line: {continuous mileage, offset (right +)}, the nearest of the
   * feet inside the road, or null when there is none.
   */
  double[] foot(double n, double e) {
    double bestS = Double.NaN, bestD = Double.MAX_VALUE, bestOff = 0;
    for (Seg g : segs) {
      int m = g.sn.length - 1;
      double fPrev = 0;
      for (int j = 0; j <= m; j++) {
        double l = Math.min(g.len, j * g.step);
        double f = along(g, l, g.sn[j], g.se[j], n, e);
        if (j > 0 && fPrev >= 0 && f <= 0) {
          double l0 = (j - 1) * g.step, l1 = l, f0 = fPrev, f1 = f;
          for (int it = 0; it < 60 && l1 - l0 > 1e-10; it++) {
            double lm = f0 - f1 != 0 ? l0 + (l1 - l0) * f0 / (f0 - f1) : (l0 + l1) / 2;
            if (lm <= l0 || lm >= l1) lm = (l0 + l1) / 2;
            double[] p = g.point(lm);
            double fm = along(g, lm, p[0], p[1], n, e);
            if (Math.abs(fm) < 1e-12) { l0 = l1 = lm; break; }
            if (fm > 0) { l0 = lm; f0 = fm; } else { l1 = lm; f1 = fm; }
          }
          double lf = (l0 + l1) / 2;
          double[] p = g.point(lf);
          double a = g.azimuth(lf);
          double dn = n - p[0], de = e - p[1];
          double off = -Math.sin(a) * dn + Math.cos(a) * de;
          if (Math.abs(off) < bestD) {
            bestD = Math.abs(off);
            bestS = g.s0 + lf;
            bestOff = off;
          }
        }
        fPrev = f;
      }
    }
    return Double.isNaN(bestS) ? null : new double[] {bestS, bestOff};
  }

  private static double along(Seg g, double l, double pn, double pe, double n, double e) {
    double a = g.azimuth(l);
    return (n - pn) * Math.cos(a) + (e - pe) * Math.sin(a);
  }

  public eStakeErrorType StakeCalculate(double n, double e, double h, tagStakeResult res) {
    if (segs.isEmpty()) return eStakeErrorType.ERROR_TYPE_LACK_ELEMENT;
    double[] f = foot(n, e);
    double mileage = NO_RESULT, off = NO_RESULT;
    double[] c = null;
    if (f != null) {
      mileage = toDisplayed(f[0]);
      off = f[1];
      c = centre(f[0]);
      res.setAfterMileage(isAfterSide(f[0]));
      res.setDesignHgt(getVtcSectionDesignHeight(mileage));
    } else {
      res.setAfterMileage(false);
      res.setDesignHgt(0);
    }
    res.setMileage(mileage);
    res.setOffset(off);
    res.setTargetIndex(-1);
    res.setSlopeDistance(0);
    res.setSlopeBottom(0);
    res.setSectionLeft(0);
    res.setSectionRight(0);
    res.setVertical(0);
    res.setHorizontal(0);
    res.setStationMileage(mileage);
    res.setMileageDiff(0);
    double[] p0 = centre(segs.get(0).s0), p1 = centre(endContinuous());
    res.setStartDistance(Math.hypot(n - p0[0], e - p0[1]));
    res.setEndDistance(Math.hypot(n - p1[0], e - p1[1]));
    double tn, te;
    switch (stakeMode) {
      case ROAD_STAKE_TYPE_POINT: {
        tagStakeNode t = new tagStakeNode();
        if (!GetNodeformMileage(targetMileage, targetOffset, targetAngle, t)) {
          return eStakeErrorType.ERROR_TYPE_OVERSTEP;
        }
        tn = t.getNorth();
        te = t.getEast();
        res.setName(t.getName());
        res.setStationMileage(targetMileage);
        res.setMileageDiff(mileage >= 1e9 ? 0 : mileage - targetMileage);
        if (!vtcSections.isEmpty()) res.setDesignHgt(t.getHeight());
        break;
      }
      case ROAD_STAKE_TYPE_TRANSECT:
      case ROAD_STAKE_TYPE_SKEW_BRIDGE: {
        double st = resolve(targetMileage, useAfterMileage);
        double[] ct = Double.isNaN(st) ? null : centre(st);
        if (ct == null) return eStakeErrorType.ERROR_TYPE_OVERSTEP;
        double b = ct[2] + angleRad(targetAngle);
        double un = Math.cos(b), ue = Math.sin(b);
        double wn = n - ct[0], we = e - ct[1];
        double hor = wn * un + we * ue;
        // normal of the target line pointing to larger mileages
        double tn0 = Math.cos(ct[2]), te0 = Math.sin(ct[2]);
        double dot = tn0 * un + te0 * ue;
        double nn = tn0 - dot * un, ne = te0 - dot * ue, len = Math.hypot(nn, ne);
        double ver = len < 1e-12 ? 0 : -(wn * nn + we * ne) / len;
        res.setHorizontal(hor);
        res.setVertical(ver);
        tn = ct[0] + hor * un;
        te = ct[1] + hor * ue;
        res.setName(mileageName(targetMileage));
        res.setStationMileage(targetMileage);
        res.setMileageDiff(mileage >= 1e9 ? 0 : mileage - targetMileage);
        break;
      }
      default:
        if (c == null) {
          res.setName("");
          res.setDetalN(0);
          res.setDetalE(0);
          res.setDetalH(0);
          res.setDistance(NO_RESULT);
          res.setAzimuth(0);
          return eStakeErrorType.SUCCEED;
        }
        tn = c[0];
        te = c[1];
        res.setName(mileageName(mileage));
        break;
    }
    res.setDetalN(tn - n);
    res.setDetalE(te - e);
    res.setDetalH(res.getDesignHgt() - h);
    res.setDistance(Math.hypot(tn - n, te - e));
    res.setAzimuth(toDegrees360(Math.atan2(te - e, tn - n)));
    return eStakeErrorType.SUCCEED;
  }

  /** Mileage and crossing angle (line azimuth − tangent azimuth) of the line P1P2 with the road. */
  public boolean CalculateMileageAndAngle(double n1, double e1, double n2, double e2, double[] mileage, double[] angle) {
    double dn = n2 - n1, de = e2 - e1, len = Math.hypot(dn, de);
    if (segs.isEmpty() || len < 1e-9) return false;
    double un = dn / len, ue = de / len;
    double bestS = Double.NaN, bestD = Double.MAX_VALUE;
    for (Seg g : segs) {
      double fPrev = 0;
      for (int j = 0; j < g.sn.length; j++) {
        double f = (g.sn[j] - n1) * ue - (g.se[j] - e1) * un;
        if (j > 0 && (fPrev <= 0) != (f <= 0)) {
          double l0 = (j - 1) * g.step, l1 = Math.min(g.len, j * g.step), f0 = fPrev;
          for (int it = 0; it < 60; it++) {
            double lm = (l0 + l1) / 2;
            double[] p = g.point(lm);
            double fm = (p[0] - n1) * ue - (p[1] - e1) * un;
            if ((fm <= 0) == (f0 <= 0)) { l0 = lm; f0 = fm; } else { l1 = lm; }
          }
          double lf = (l0 + l1) / 2;
          double[] p = g.point(lf);
          double d = Math.hypot(p[0] - (n1 + n2) / 2, p[1] - (e1 + e2) / 2);
          if (d < bestD) {
            bestD = d;
            bestS = g.s0 + lf;
          }
        }
        fPrev = f;
      }
    }
    if (Double.isNaN(bestS)) return false;
    double[] c = centre(bestS);
    double ang = Math.toDegrees(Math.atan2(de, dn) - c[2]);
    ang = ((ang % 180) + 180) % 180;
    mileage[0] = toDisplayed(bestS);
    angle[0] = ang;
    return true;
  }

  // ---- drawing -------------------------------------------------------------------------------

  public boolean GetMapRange(double[] minN, double[] minE, double[] maxN, double[] maxE, boolean withNodes) {
    double[] b = {Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
    for (Seg g : segs) {
      for (int j = 0; j < g.sn.length; j++) grow(b, g.sn[j], g.se[j]);
    }
    for (tagStakeNode nd : nodes) grow(b, nd.getNorth(), nd.getEast());
    if (b[0] > b[2]) {
      for (tagIntersectItem it : intersects) grow(b, it.getNorth(), it.getEast());
      if (!elements.isEmpty()) grow(b, elements.get(0).getNorth(), elements.get(0).getEast());
    }
    if (b[0] > b[2]) return false;
    minN[0] = b[0];
    minE[0] = b[1];
    maxN[0] = b[2];
    maxE[0] = b[3];
    return true;
  }

  static void grow(double[] b, double n, double e) {
    b[0] = Math.min(b[0], n);
    b[1] = Math.min(b[1], e);
    b[2] = Math.max(b[2], n);
    b[3] = Math.max(b[3], e);
  }

  public void GetNodeList(tagRect view, double tol, VectorNodeNE out) {
    polyline(view, 0, tol, out);
  }

  public void GetAssistRoadNodeList(tagRect view, double off, double tol, VectorNodeNE out) {
    polyline(view, off, tol, out);
  }

  /** Centre line (or a parallel at off) with chord error <= tol, the part that meets the view. */
  private void polyline(tagRect view, double off, double tol, VectorNodeNE out) {
    out.clear();
    if (segs.isEmpty()) return;
    if (!(tol > 0)) tol = 0.01;
    ArrayList<double[]> pts = new ArrayList<double[]>();
    for (Seg g : segs) {
      double kmax = Math.max(Math.abs(g.k0), Math.abs(g.k1));
      double r = kmax > 0 ? 1 / kmax - Math.signum(g.k0 + g.k1) * off : 0;
      double h = kmax > 0 ? Math.sqrt(8 * tol * Math.max(Math.abs(r), tol)) : g.len;
      int n = Math.max(1, Math.min(100000, (int) Math.ceil(g.len / h)));
      for (int j = pts.isEmpty() ? 0 : 1; j <= n; j++) {
        double l = g.len * j / n;
        double[] p = g.point(l);
        double a = g.azimuth(l);
        pts.add(new double[] {p[0] - off * Math.sin(a), p[1] + off * Math.cos(a)});
      }
    }
    int first = -1, last = -1;
    for (int i = 0; i < pts.size(); i++) {
      double[] p = pts.get(i);
      if (view == null || (p[0] >= view.getDMinN() && p[0] <= view.getDMaxN()
          && p[1] >= view.getDMinE() && p[1] <= view.getDMaxE())) {
        if (first < 0) first = i;
        last = i;
      }
    }
    if (first < 0) return;
    first = Math.max(0, first - 1);
    last = Math.min(pts.size() - 1, last + 1);
    for (int i = first; i <= last; i++) out.add(pts.get(i)[0], pts.get(i)[1]);
  }

  /** Labelled nodes: feature points, interval points and added points (type NONE) as asked. */
  public void GetNodeTextList(VectorNodeText out, boolean feature, boolean interval, boolean added) {
    out.clear();
    for (tagStakeNode nd : nodes) {
      tagStakeNode.eStakeNodeType t = nd.getType();
      boolean isInterval = t == tagStakeNode.eStakeNodeType.NODE_TYPE_Z
          || t == tagStakeNode.eStakeNodeType.NODE_TYPE_H || t == tagStakeNode.eStakeNodeType.NODE_TYPE_Y;
      boolean isAdded = t == tagStakeNode.eStakeNodeType.NODE_TYPE_NONE;
      if (isInterval ? interval : isAdded ? added : feature) {
        tagNodeText tx = new tagNodeText();
        tx.setNorth(nd.getNorth());
        tx.setEast(nd.getEast());
        tx.setName(nd.getName());
        out.add(tx);
      }
    }
  }

  /** The two ends of the line through the centre point at a mileage, at angle to the tangent. */
  public boolean GetSkewBridgeNodeList(double mileage, double halfLen, double angle, VectorNodeNE out) {
    out.clear();
    double s = resolve(mileage, useAfterMileage);
    double[] c = Double.isNaN(s) ? null : centre(s);
    if (c == null) return false;
    double b = c[2] + angleRad(angle);
    out.add(c[0] - halfLen * Math.cos(b), c[1] - halfLen * Math.sin(b));
    out.add(c[0] + halfLen * Math.cos(b), c[1] + halfLen * Math.sin(b));
    return true;
  }

  // ---- angles --------------------------------------------------------------------------------

  static double toDegrees360(double rad) {
    double d = Math.toDegrees(rad) % 360;
    return d < 0 ? d + 360 : d;
  }

  static double normalizePi(double a) {
    while (a > Math.PI) a -= 2 * Math.PI;
    while (a <= -Math.PI) a += 2 * Math.PI;
    return a;
  }
}
