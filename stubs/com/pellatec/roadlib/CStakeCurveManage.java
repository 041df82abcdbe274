package com.pellatec.roadlib;

import java.util.ArrayList;

/**
 * Stands in for the SWIG proxy CStakeCurveManage of the maker's native road library (not
 * available). Plain Java curve fitters: each builds the element list (start point, then
 * line/spiral/arc), sets the start mileage and runs the element design and node generation.
 * They return 0 on success, else the eStakeErrorType value. Degrees, metres, N = x.
 */
public class CStakeCurveManage extends CStakeRoadManage {

  public CStakeCurveManage() {
  }

  private int build(double n, double e, double azDeg, ArrayList<tagElementItem> pieces) {
    ElementClear();
    tagElementItem start = new tagElementItem();
    start.setType(tagElementItem.eElementType.ELEMENT_TYPE_POINT);
    start.setNorth(n);
    start.setEast(e);
    start.setAzimuth(toDegrees360(Math.toRadians(azDeg)));
    start.setMileage(GetStartMileage());
    AddElementItem(start);
    for (tagElementItem it : pieces) AddElementItem(it);
    return DesignCalculate(eRoadDesignType.DESIGN_TYPE_ELEMENT).swigValue();
  }

  private static tagElementItem arc(double r, double len, boolean right) {
    tagElementItem it = new tagElementItem();
    it.setType(tagElementItem.eElementType.ELEMENT_TYPE_CIRCLE);
    it.setStartRadius(r);
    it.setEndRadius(r);
    it.setLength(len);
    it.setDirectionR(right);
    return it;
  }

  /** A straight line from point 1 to point 2, starting at the current start mileage. */
  public int CalcLineBy2Points(double n1, double e1, double n2, double e2) {
    double len = Math.hypot(n2 - n1, e2 - e1);
    if (len < 1e-6) return eStakeErrorType.ERROR_TYPE_2PT_EQUAL.swigValue();
    tagElementItem line = new tagElementItem();
    line.setType(tagElementItem.eElementType.ELEMENT_TYPE_LINE);
    line.setLength(len);
    ArrayList<tagElementItem> p = new ArrayList<tagElementItem>();
    p.add(line);
    return build(n1, e1, Math.toDegrees(Math.atan2(e2 - e1, n2 - n1)), p);
  }

  /**
   * Circular arc at an intersection point (mode 0): incoming azimuth, deflection (degrees) to the
   * right or left, radius. The start mileage becomes the intersection mileage less the tangent.
   */
  public int CalcByIntersectPt(int mode, double jdN, double jdE, double jdMileage, double deflection,
                               double refAzimuth, double r, boolean right) {
    if (mode != 0) return eStakeErrorType.ERROR_TYPE_MODE_INVALID.swigValue();
    if (!(r > 0)) return eStakeErrorType.ERROR_TYPE_RADIUS_ZERO.swigValue();
    double a = Math.toRadians(Math.abs(deflection));
    if (!(a > 0) || a >= Math.PI) return eStakeErrorType.ERROR_TYPE_ANGLE_INVALID.swigValue();
    double t = r * Math.tan(a / 2);
    double az = Math.toRadians(refAzimuth);
    SetStartMileage(jdMileage - t);
    ArrayList<tagElementItem> p = new ArrayList<tagElementItem>();
    p.add(arc(r, r * a, right));
    return build(jdN - t * Math.cos(az), jdE - t * Math.sin(az), refAzimuth, p);
  }

  /**
   * Minor arc of radius r from point 1 to point 2 (type 3), turning right, or left when reverse
   * is set (the other centre).
   */
  public int CalcBy2Point(int type, double n1, double e1, double n2, double e2, double r, int unused, boolean reverse) {
    if (type != 3) return eStakeErrorType.ERROR_TYPE_MODE_INVALID.swigValue();
    double c = Math.hypot(n2 - n1, e2 - e1);
    if (c < 1e-6) return eStakeErrorType.ERROR_TYPE_2PT_EQUAL.swigValue();
    if (!(r > 0)) return eStakeErrorType.ERROR_TYPE_RADIUS_ZERO.swigValue();
    if (c > 2 * r + 1e-9) return eStakeErrorType.ERROR_TYPE_RADIUS_INVALID.swigValue();
    double theta = 2 * Math.asin(Math.min(1, c / (2 * r)));
    boolean right = !reverse;
    double chordAz = Math.atan2(e2 - e1, n2 - n1);
    double az = chordAz + (right ? -theta / 2 : theta / 2);
    ArrayList<tagElementItem> p = new ArrayList<tagElementItem>();
    p.add(arc(r, r * theta, right));
    return build(n1, e1, Math.toDegrees(az), p);
  }

  /** Arc from point 1 through point 2 to point 3 (their circumcircle). */
  public int CalcBy3Point(double n1, double e1, double n2, double e2, double n3, double e3) {
    if (Math.hypot(n2 - n1, e2 - e1) < 1e-6 || Math.hypot(n3 - n2, e3 - e2) < 1e-6
        || Math.hypot(n3 - n1, e3 - e1) < 1e-6) {
      return eStakeErrorType.ERROR_TYPE_2PT_EQUAL.swigValue();
    }
    double bn = n2 - n1, be = e2 - e1, cn = n3 - n1, ce = e3 - e1;
    double d = 2 * (bn * ce - be * cn);
    if (Math.abs(d) < 1e-9 * (bn * bn + be * be + cn * cn + ce * ce)) {
      return eStakeErrorType.ERROR_TYPE_3PT_ONLINE.swigValue();
    }
    double b2 = bn * bn + be * be, c2 = cn * cn + ce * ce;
    double on = (ce * b2 - be * c2) / d, oe = (bn * c2 - cn * b2) / d;
    double r = Math.hypot(on, oe);
    double cross = (n2 - n1) * (e3 - e2) - (e2 - e1) * (n3 - n2);
    boolean right = cross > 0;
    double a1 = Math.atan2(-oe, -on);                 // centre to point 1
    double a3 = Math.atan2(e3 - e1 - oe, n3 - n1 - on); // centre to point 3
    double theta = right ? a3 - a1 : a1 - a3;
    while (theta <= 0) theta += 2 * Math.PI;
    double az = a1 + (right ? Math.PI / 2 : -Math.PI / 2);
    ArrayList<tagElementItem> p = new ArrayList<tagElementItem>();
    p.add(arc(r, r * theta, right));
    return build(n1, e1, Math.toDegrees(az), p);
  }

  /** Symmetric spiral-arc-spiral at an intersection point (spiral length ls, A² = R·ls). */
  public int CalcTransitionCurve(double jdN, double jdE, double jdMileage, double refAzimuth, double r,
                                 double deflection, double ls, boolean right) {
    if (!(r > 0)) return eStakeErrorType.ERROR_TYPE_RADIUS_ZERO.swigValue();
    if (!(ls > 0)) return eStakeErrorType.ERROR_TYPE_LENGTH_INVALID.swigValue();
    double a = Math.toRadians(Math.abs(deflection));
    if (!(a > 0) || a >= Math.PI) return eStakeErrorType.ERROR_TYPE_ANGLE_INVALID.swigValue();
    double lc = r * (a - ls / r);
    if (lc < -1e-9) return eStakeErrorType.ERROR_TYPE_ANGLE_INVALID.swigValue();
    double k = 1 / r;
    ArrayList<Piece> pieces = new ArrayList<Piece>();
    pieces.add(new Piece(tagElementItem.eElementType.ELEMENT_TYPE_EASE, ls, 0, k));
    if (lc > 1e-9) pieces.add(new Piece(tagElementItem.eElementType.ELEMENT_TYPE_CIRCLE, lc, k, k));
    pieces.add(new Piece(tagElementItem.eElementType.ELEMENT_TYPE_EASE, ls, k, 0));
    double t = tangentLengths(pieces)[0];
    double az = Math.toRadians(refAzimuth);
    SetStartMileage(jdMileage - t);
    ArrayList<tagElementItem> p = new ArrayList<tagElementItem>();
    addPieces(p, pieces, right);
    return build(jdN - t * Math.cos(az), jdE - t * Math.sin(az), refAzimuth, p);
  }
}
