/*
 * Builds road alignments from design elements or from intersection points, runs the design
 * calculation, and checks the resulting stake nodes against coordinates computed here with the
 * clothoid series and the circle. The constants N0 to LC describe one shared road: a start point,
 * a 100 m line, a 60 m spiral into R 300 and an 80 m arc. Elements, interval and make type must be
 * set, and DesignCalculate run, before nodes are read or StakeCalculate is called. Further tests
 * cover the refusal of overlapping tangents, vertical curve heights, broken chains, line stakeout
 * and nearest-point stakeout.
 */
package com.pellatec.roadlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The road library replacement, driven the way the app's managers (RoadDesignManager,
 * CurveDesigner, StakeLineFileManager, StakeoutManager2) call it. Expected coordinates are
 * computed here with the clothoid series and the circle, independently of the library.
 */
public class RoadLibTest {
  /**
   * Start north, start east, start azimuth in degrees and start mileage; with the lengths below,
   * the line ends at 1100, the spiral at 1160 and the arc at 1240.
   */
  static final double N0 = 3000, E0 = 5000, AZ0 = 30, M0 = 1000;
  static final double LINE = 100, LS = 60, R = 300, LC = 80;

  /**
   * Every element built here turns right; a radius of 0 stands for a straight end, so a spiral
   * with r0 = 0 and r1 = R runs from the tangent into the circle.
   */
  private static tagElementItem element(tagElementItem.eElementType type, double len, double r0, double r1) {
    tagElementItem it = new tagElementItem();
    it.setType(type);
    it.setLength(len);
    it.setStartRadius(r0);
    it.setEndRadius(r1);
    it.setDirectionR(true);
    return it;
  }

  /** Start point, line 100, clothoid 60 into R 300, arc 80, all turning right. */
  private static CStakeRoadManage elementRoad(double interval) {
    CStakeRoadManage road = new CStakeRoadManage();
    // Mileage 1000 is given to the start point, and every expected mileage below is measured from
    // it.
    road.SetStartMileage(M0);
    tagElementItem start = new tagElementItem();
    start.setType(tagElementItem.eElementType.ELEMENT_TYPE_POINT);
    start.setNorth(N0);
    start.setEast(E0);
    start.setAzimuth(AZ0);
    road.AddElementItem(start);
    road.AddElementItem(element(tagElementItem.eElementType.ELEMENT_TYPE_LINE, LINE, 0, 0));
    road.AddElementItem(element(tagElementItem.eElementType.ELEMENT_TYPE_EASE, LS, 0, R));
    road.AddElementItem(element(tagElementItem.eElementType.ELEMENT_TYPE_CIRCLE, LC, R, R));
    // The interval spaces the integral-mark nodes; elementDesignNodesMatchIndependentCoordinates
    // passes 20 and reads nodes at 1120, 1140 and so on.
    road.SetMileageInterval(interval);
    road.SetMakeType(eMakeType.MAKE_TYPE_INTEGRAL_MARK);
    return road;
  }

  /** Local (along, right) → N, E from a point and azimuth in degrees. */
  private static double[] local(double n, double e, double azDeg, double x, double y) {
    // Azimuth is clockwise from north, so the along axis maps to (cos, sin) and the right axis to
    // (-sin, cos); at azimuth 90, x = 10 moves east by 10.
    double a = Math.toRadians(azDeg);
    return new double[] {n + x * Math.cos(a) - y * Math.sin(a), e + x * Math.sin(a) + y * Math.cos(a)};
  }

  /** Independent centre line point at mileage m of the element road (clothoid series, circle). */
  private static double[] expected(double m) {
    // zh is the end of the line at mileage 1100, where the spiral starts on the unchanged start
    // azimuth.
    double[] zh = local(N0, E0, AZ0, LINE, 0);
    // A² = R·Ls = 300 × 60 = 18000, the clothoid parameter squared.
    double a2 = R * LS;
    // Clamped to LS, so for mileages past 1160 the series gives the spiral end point, which then
    // becomes the start of the arc.
    double l = Math.min(m - M0 - LINE, LS);
    if (m <= M0 + LINE) return local(N0, E0, AZ0, m - M0, 0);
    // At l = 60 the series gives x ≈ 60 - 0.06 = 59.94 and y ≈ 216000 / 108000 = 2.0, less tiny
    // higher terms.
    double x = l - Math.pow(l, 5) / (40 * a2 * a2) + Math.pow(l, 9) / (3456 * Math.pow(a2, 4));
    double y = Math.pow(l, 3) / (6 * a2) - Math.pow(l, 7) / (336 * Math.pow(a2, 3)) + Math.pow(l, 11) / (42240 * Math.pow(a2, 5));
    double[] p = local(zh[0], zh[1], AZ0, x, y);
    if (m <= M0 + LINE + LS) return p;
    // The spiral turns the tangent by Ls / (2R) = 0.1 rad, about 5.73°.
    double az = AZ0 + Math.toDegrees(LS / (2 * R));
    // The circle centre lies R to the right of the spiral end, perpendicular to its tangent.
    double[] c = local(p[0], p[1], az, 0, R);        // centre on the right
    double t = (m - M0 - LINE - LS) / R;
    // From the centre, the spiral end lies at azimuth az - 90°; a right turn sweeps that direction
    // clockwise by t = arc length / R.
    double back = Math.toRadians(az) - Math.PI / 2 + t; // centre → point
    return new double[] {c[0] + R * Math.cos(back), c[1] + R * Math.sin(back)};
  }

  /**
   * A linear scan that refills one node object through GetRoadNodeItem and returns it on a mileage
   * match within 1e-6, or null if no node has that mileage.
   */
  private static tagStakeNode nodeAt(CStakeRoadManage road, double mileage) {
    tagStakeNode nd = new tagStakeNode();
    for (int i = 0; i < road.GetRoadNodeCount(); i++) {
      road.GetRoadNodeItem(i, nd);
      if (Math.abs(nd.getMileage() - mileage) < 1e-6) return nd;
    }
    return null;
  }

  /**
   * Mileages 1000 to 1240 include the 20 m marks and the key points, each compared with expected()
   * to 0.1 mm.
   */
  @Test
  public void elementDesignNodesMatchIndependentCoordinates() {
    CStakeRoadManage road = elementRoad(20);
    assertEquals(eStakeErrorType.SUCCEED, road.DesignCalculate(eRoadDesignType.DESIGN_TYPE_ELEMENT));
    for (double m : new double[] {1000, 1040, 1100, 1120, 1140, 1160, 1180, 1200, 1220, 1240}) {
      tagStakeNode nd = nodeAt(road, m);
      assertNotNull("node at " + m, nd);
      double[] p = expected(m);
      assertEquals("N at " + m, p[0], nd.getNorth(), 1e-4);
      assertEquals("E at " + m, p[1], nd.getEast(), 1e-4);
    }
    // Names mark the key points: 1100 is line to spiral, 1160 is spiral to arc, 1200 is the arc
    // midpoint (1160 + 80 / 2) and 1240 is the road end.
    assertEquals("ZH", nodeAt(road, 1100).getName());
    assertEquals("HY", nodeAt(road, 1160).getName());
    assertEquals("QZ", nodeAt(road, 1200).getName());
    assertEquals("ZD", nodeAt(road, 1240).getName());
    // Element 3 is the arc, since index 0 is the start point; its end azimuth adds the spiral's
    // 0.1 rad and the arc's 80 / 300 rad to AZ0.
    assertEquals(AZ0 + Math.toDegrees(LS / (2 * R) + LC / R), road.getElementLastAzimuth(3), 1e-9);
  }

  @Test
  public void intersectionDesignGivesTheSameNodes() {
    // A 40° deflection with equal 60 m spirals and a 50 m tangent after the curve.
    double alpha = 40, ls2 = 60, tail = 50;
    CStakeRoadManage el = elementRoad(20);
    // Both spirals together turn LS / R = 0.2 rad, so the arc takes the rest: (0.6981 - 0.2) × 300
    // ≈ 149.4 m.
    double lc = R * (Math.toRadians(alpha) - LS / R);
    // Removes the 80 m arc at index 3, then appends the shorter arc, the exit spiral and the tail
    // line.
    el.DeleteElementItem(3);
    el.AddElementItem(element(tagElementItem.eElementType.ELEMENT_TYPE_CIRCLE, lc, R, R));
    el.AddElementItem(element(tagElementItem.eElementType.ELEMENT_TYPE_EASE, ls2, R, 0));
    el.AddElementItem(element(tagElementItem.eElementType.ELEMENT_TYPE_LINE, tail, 0, 0));
    assertEquals(eStakeErrorType.SUCCEED, el.DesignCalculate(eRoadDesignType.DESIGN_TYPE_ELEMENT));

    // JD from the textbook tangent length T = (R + p) tan(α/2) + q
    double p = LS * LS / (24 * R) - Math.pow(LS, 4) / (2688 * R * R * R);
    double q = LS / 2 - Math.pow(LS, 3) / (240 * R * R);
    double t = (R + p) * Math.tan(Math.toRadians(alpha / 2)) + q;
    // JD lies T past the line end on the start azimuth; the end point lies T + tail past JD on the
    // exit azimuth AZ0 + 40°.
    double[] jd = local(N0, E0, AZ0, LINE + t, 0);
    double[] end = local(jd[0], jd[1], AZ0 + alpha, t + tail, 0);
    CStakeRoadManage ip = new CStakeRoadManage();
    double[][] pts = {{N0, E0}, jd, end};
    for (int i = 0; i < 3; i++) {
      tagIntersectItem it = new tagIntersectItem();
      it.setNorth(pts[i][0]);
      it.setEast(pts[i][1]);
      // Only the first point carries a mileage; the design is expected to fill the rest.
      it.setMileage(i == 0 ? M0 : 0);
      if (i == 1) {
        it.setRadius(R);
        // A = √(R·L) gives the same spirals as the element road, so the two designs must agree
        // node for node.
        it.setA1(Math.sqrt(R * LS));
        it.setA2(Math.sqrt(R * ls2));
      }
      ip.AddIntersectItem(it);
    }
    ip.SetMileageInterval(20);
    assertEquals(eStakeErrorType.SUCCEED, ip.DesignCalculate(eRoadDesignType.DESIGN_TYPE_INTERSECT));
    assertEquals(el.GetRoadNodeCount(), ip.GetRoadNodeCount());
    tagStakeNode a = new tagStakeNode(), b = new tagStakeNode();
    for (int i = 0; i < el.GetRoadNodeCount(); i++) {
      el.GetRoadNodeItem(i, a);
      ip.GetRoadNodeItem(i, b);
      assertEquals(a.getName(), b.getName());
      assertEquals(a.getMileage(), b.getMileage(), 1e-4);
      assertEquals(a.getNorth(), b.getNorth(), 1e-4);
      assertEquals(a.getEast(), b.getEast(), 1e-4);
    }
    tagIntersectItem back = new tagIntersectItem();
    ip.GetIntersectItem(1, back);
    // After the design, the stored mileage of intersection 1 is 1000 + 100 + 139.36 ≈ 1239.36.
    assertEquals(M0 + LINE + t, back.getMileage(), 1e-4);
  }

  @Test
  public void overlappingTangentsAreRefused() {
    // A 90° turn between two 50 m legs, with radius 500 set on every point.
    CStakeRoadManage ip = new CStakeRoadManage();
    double[][] pts = {{0, 0}, {0, 50}, {50, 50}};
    for (double[] pt : pts) {
      tagIntersectItem it = new tagIntersectItem();
      it.setNorth(pt[0]);
      it.setEast(pt[1]);
      it.setRadius(500);     // T = 500 m, far longer than the 50 m legs
      ip.AddIntersectItem(it);
    }
    // For 90°, tan 45° = 1, so T = R = 500 m on each leg, which far exceeds 50 m and must give the
    // length error.
    assertEquals(eStakeErrorType.ERROR_TYPE_LENGTH_INVALID, ip.DesignCalculate(eRoadDesignType.DESIGN_TYPE_INTERSECT));
  }

  @Test
  public void measuredPointMileageAndOffsetLeftAndRight() {
    // An interval of 1e10 spaces the integral marks far beyond the road's 240 m length.
    CStakeRoadManage road = elementRoad(1e10);
    road.DesignCalculate(eRoadDesignType.DESIGN_TYPE_ELEMENT);
    double[] c = expected(1220);
    // Tangent azimuth 60 m into the arc: the spiral's 0.1 rad plus 60 / 300 rad.
    double az = AZ0 + Math.toDegrees(LS / (2 * R) + 60.0 / R);
    tagStakeResult res = new tagStakeResult();
    for (double off : new double[] {5, -5}) {
      // Points 5 m right and 5 m left across the tangent at 1220; the offset keeps the sign,
      // positive to the right.
      double[] pt = local(c[0], c[1], az, 0, off);
      assertEquals(eStakeErrorType.SUCCEED, road.StakeCalculate(pt[0], pt[1], 0, res));
      assertEquals(1220, res.getMileage(), 1e-6);
      assertEquals(off, res.getOffset(), 1e-6);
    }
    // before the start: no foot point, the "over range" sentinel
    double[] before = local(N0, E0, AZ0, -10, 3);
    road.StakeCalculate(before[0], before[1], 0, res);
    assertTrue(res.getMileage() >= 1e9);

    // point mode: distance and direction to the peg at 1220, 5 m right
    road.SetStakeMode(eRoadStakeMode.ROAD_STAKE_TYPE_POINT, 1220, 90, 5);
    road.StakeCalculate(c[0], c[1], 0, res);
    assertEquals(5, res.getDistance(), 1e-6);
    assertEquals((az + 90) % 360, res.getAzimuth(), 1e-6);
  }

  @Test
  public void verticalCurveDesignHeight() {
    CStakeRoadManage road = new CStakeRoadManage();
    // Each row is mileage, elevation and vertical radius; grades are 4/200 = +2 % and -2 %, and a
    // radius of 0 at the ends means no curve there.
    double[][] pvi = {{0, 100, 0}, {200, 104, 5000}, {400, 100, 0}};
    for (double[] v : pvi) {
      tagVtcSectionItem it = new tagVtcSectionItem();
      it.setMileage(v[0]);
      it.setElevation(v[1]);
      it.setRadius(v[2]);
      it.setMode(eVtcSectionCalcMode.VTC_SECTION_CALC_MODE_PARABOLA);
      road.AddVtcSectionItem(it);
    }
    // grades +2 % and -2 %, T = 5000 * 0.04 / 2 = 100: a crest from 100 to 300
    assertEquals(101, road.getVtcSectionDesignHeight(50), 1e-9);
    assertEquals(103 - 50.0 * 50 / (2 * 5000), road.getVtcSectionDesignHeight(150), 1e-9);
    // At the PVI, 104 less 100² / 10000 = 1, so 103; at 350, past the curve: 104 - 0.02 × 150 =
    // 101.
    assertEquals(104 - 100.0 * 100 / (2 * 5000), road.getVtcSectionDesignHeight(200), 1e-9);
    assertEquals(101, road.getVtcSectionDesignHeight(350), 1e-9);
  }

  @Test
  public void brokenChainMileages() {
    CStakeRoadManage road = new CStakeRoadManage();
    // Start mileage 100 on a 100 m line heading north from 0, 0, so without the chain north n has
    // mileage 100 + n.
    road.SetStartMileage(100);
    tagElementItem start = new tagElementItem();
    start.setType(tagElementItem.eElementType.ELEMENT_TYPE_POINT);
    road.AddElementItem(start);                 // at 0,0 heading north
    road.AddElementItem(element(tagElementItem.eElementType.ELEMENT_TYPE_LINE, 100, 0, 0));
    tagBrokenChainItem chain = new tagBrokenChainItem();
    // Mileage 150 falls at north 50; after the chain, counting restarts at 140 from there.
    chain.setBeforMileage(150);
    chain.setAfterMileage(140);                  // a long chain: 140..150 exists twice
    road.AddChainItem(chain);
    road.SetMileageInterval(20);
    road.DesignCalculate(eRoadDesignType.DESIGN_TYPE_ELEMENT);

    assertTrue(road.isDoubleMileage(145));
    assertFalse(road.isDoubleMileage(130));
    tagStakeNode nd = new tagStakeNode();
    // The flag picks the occurrence: false gives 145 before the chain (north 45), true gives the
    // one after it (north 55).
    assertTrue(road.GetNodeformMileage(145, 0, 90, false, nd));
    assertEquals(45, nd.getNorth(), 1e-9);
    assertTrue(road.GetNodeformMileage(145, 0, 90, true, nd));
    assertEquals(55, nd.getNorth(), 1e-9);
    assertTrue(nd.getAfterMileage());

    // The chain takes 10 off the end: mileage 200 - 10 = 190 at north 100.
    road.GetRoadNodeItem(road.GetRoadNodeCount() - 1, nd);
    assertEquals(190, nd.getMileage(), 1e-9);
    tagStakeResult res = new tagStakeResult();
    // North 70 lies past the chain, so its mileage is 140 + (70 - 50) = 160.
    road.StakeCalculate(70, 1, 0, res);
    assertEquals(160, res.getMileage(), 1e-9);
  }

  @Test
  public void lineStakeoutOffset() {
    // An eastward segment from 1000, 1000 to 1000, 1100 at mileage 500, rising from 10 to 20.
    CStakeLineManage lines = new CStakeLineManage();
    tagPolylineItem it = new tagPolylineItem();
    it.setStartNorth(1000);
    it.setStartEast(1000);
    it.setStartHeight(10);
    it.setEndNorth(1000);
    it.setEndEast(1100);
    it.setEndHeight(20);
    it.setMileage(500);
    // The azimuth and length are derived from the end points: due east gives 90 and 100.
    lines.CalculatePolylineItem(it);
    assertEquals(90, it.getAzimuth(), 1e-9);
    assertEquals(100, it.getLength(), 1e-9);
    lines.AddPolylineItem(it);
    tagStakeResult res = new tagStakeResult();
    // Point 1002, 1050 at height 14: the foot point lies 50 m along (mileage 550), the point lies
    // 2 m north, and the design height interpolates to 10 + 0.5 × 10 = 15.
    assertEquals(eStakeErrorType.SUCCEED, lines.StakeCalculate(0, 1002, 1050, 14, res));
    assertEquals(-2, res.getOffset(), 1e-9);          // north of an eastward line is left
    assertEquals(550, res.getMileage(), 1e-9);
    assertEquals(15, res.getDesignHgt(), 1e-9);
    // The north value equals the foot point's 1000 less the measured 1002.
    assertEquals(-2, res.getDetalN(), 1e-9);
  }

  @Test
  public void pointStakeoutNearestNode() {
    // Three nodes at north 0, 10 and 20 on east 0.
    CStakePointManage points = new CStakePointManage();
    double[][] xy = {{0, 0}, {10, 0}, {20, 0}};
    for (double[] p : xy) {
      tagStakeNode nd = new tagStakeNode();
      nd.setNorth(p[0]);
      nd.setEast(p[1]);
      points.AddStakeNodeItem(nd);
    }
    // From 11, 3 the distances are about 11.4, 3.2 and 9.5, so index 1 is nearest.
    assertEquals(1, points.GetLatestStakeNode(11, 3));
    points.SetAlreadyStakeMask(1, true);
    // From 16, 3 node 1 is √45 ≈ 6.7 away and node 2 is 5 away, so index 2 is expected.
    assertEquals(2, points.GetLatestStakeNode(16, 3));
    tagStakeResult res = new tagStakeResult();
    points.StakeCalculate(2, 16, 3, 0, res);
    assertEquals(5, res.getDistance(), 1e-9);
    // From 16, 3 to 20, 0 the move is dN = 4, dE = -3, so atan2(-3, 4) ≈ -36.87° is brought into
    // 0..360 as 323.13°.
    assertEquals(Math.toDegrees(Math.atan2(-3, 4)) + 360, res.getAzimuth(), 1e-9);
  }
}
