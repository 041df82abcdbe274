/*
 * Runs the coordinate library end to end: projection there and back, solving seven parameters, and
 * solving four parameters with height fitting from control pairs. It also saves and reads
 * coordinate system files with and without a password, and looks up a position off a grid. Control
 * pairs come from pushing WGS84 points through the formulas below with chosen parameters, so each
 * solve must give back those chosen numbers. system builds the base parameter set the tests start
 * from.
 */
package com.pellatec.coordconvert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import ZHD.Coordlib.grid.GridFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The coordinate engine through its wrappers. Expected values come from textbook formulas written
 * here (Krüger's series for transverse Mercator, the closed ellipsoid formulas, the Bursa model),
 * not from the code under test.
 */
public class CoordinateEngineTest {
  /**
   * Semi-major axis and inverse flattening of WGS84 and of the Krassovsky ellipsoid; rf goes to
   * setDf as the inverse flattening.
   */
  private static final double WGS_A = 6378137.0;
  private static final double WGS_RF = 298.257223563;
  private static final double KRA_A = 6378245.0;
  private static final double KRA_RF = 298.3;
  /**
   * RHO turns degrees into radians and SEC turns arc seconds into radians.
   */
  private static final double RHO = Math.PI / 180;
  private static final double SEC = RHO / 3600;

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  // ---- textbook formulas ----

  /** Transverse Mercator by Krüger's series (4th order in n): {northing, easting}. */
  private static double[] krueger(double a, double rf, double lat, double lon, double cm, double k0, double fe, double fn) {
    // n is the third flattening and e the first eccentricity derived from it. bigA is the
    // rectifying radius and al holds the series coefficients α1 to α4.
    double f = 1 / rf;
    double n = f / (2 - f);
    double e = 2 * Math.sqrt(n) / (1 + n);
    double bigA = a / (1 + n) * (1 + n * n / 4 + n * n * n * n / 64);
    double[] al = {n / 2 - 2 * n * n / 3 + 5 * n * n * n / 16 + 41 * Math.pow(n, 4) / 180,
        13 * n * n / 48 - 3 * n * n * n / 5 + 557 * Math.pow(n, 4) / 1440,
        61 * n * n * n / 240 - 103 * Math.pow(n, 4) / 140, 49561 * Math.pow(n, 4) / 161280};
    double phi = lat * RHO;
    double lam = (lon - cm) * RHO;
    // t is the tangent of the conformal latitude. xi0 and eta0 are the spherical transverse
    // Mercator coordinates, which the loop corrects with the series.
    double t = Math.sinh(atanh(Math.sin(phi)) - e * atanh(e * Math.sin(phi)));
    double xi0 = Math.atan2(t, Math.cos(lam));
    double eta0 = atanh(Math.sin(lam) / Math.sqrt(1 + t * t));
    double xi = xi0;
    double eta = eta0;
    for (int j = 1; j <= 4; j++) {
      xi += al[j - 1] * Math.sin(2 * j * xi0) * Math.cosh(2 * j * eta0);
      eta += al[j - 1] * Math.cos(2 * j * xi0) * Math.sinh(2 * j * eta0);
    }
    // The result is scaled by k0 and shifted by the false northing and easting.
    return new double[] {fn + k0 * bigA * xi, fe + k0 * bigA * eta};
  }

  private static double atanh(double x) {
    // Java's Math has no atanh, so it is written from logs; it needs |x| < 1, which holds for
    // sines away from the poles.
    return 0.5 * Math.log((1 + x) / (1 - x));
  }

  private static double[] toXyz(double a, double rf, double lat, double lon, double h) {
    // e2 = f(2 − f) written with rf; nn is the prime vertical radius of curvature.
    double e2 = (2 - 1 / rf) / rf;
    double s = Math.sin(lat * RHO);
    double nn = a / Math.sqrt(1 - e2 * s * s);
    return new double[] {(nn + h) * Math.cos(lat * RHO) * Math.cos(lon * RHO),
        (nn + h) * Math.cos(lat * RHO) * Math.sin(lon * RHO), (nn * (1 - e2) + h) * s};
  }

  private static double[] toBlh(double a, double rf, double[] p) {
    double e2 = (2 - 1 / rf) / rf;
    double r = Math.hypot(p[0], p[1]);
    // Starts from the height-zero latitude and refines latitude and height ten times. Longitude
    // comes straight from atan2.
    double lat = Math.atan2(p[2], r * (1 - e2));
    double h = 0;
    for (int i = 0; i < 10; i++) {
      double nn = a / Math.sqrt(1 - e2 * Math.sin(lat) * Math.sin(lat));
      h = r / Math.cos(lat) - nn;
      lat = Math.atan2(p[2], r * (1 - e2 * nn / (nn + h)));
    }
    return new double[] {lat / RHO, Math.atan2(p[1], p[0]) / RHO, h};
  }

  /** Bursa-Wolf with the small-angle rotation matrix [1 rz -ry; -rz 1 rx; ry -rx 1]. */
  private static double[] bursa(double[] p, double dx, double dy, double dz, double rx, double ry, double rz, double k) {
    // k is the scale change as a fraction, so 4.5e-6 is 4.5 ppm; rotations are small angles in
    // radians.
    double m = 1 + k;
    return new double[] {dx + m * (p[0] + rz * p[1] - ry * p[2]), dy + m * (-rz * p[0] + p[1] + rx * p[2]),
        dz + m * (ry * p[0] - rx * p[1] + p[2])};
  }

  // ---- helpers over the wrappers ----

  private static CoordinateSystem_Parameter system(double a, double rf, double cm) {
    // Builds a Gauss projection on the given ellipsoid and central meridian with scale 1, an
    // offset of 500 000 on y and none on x. This matches krueger called with k0 1, fe 500000 and
    // fn 0.
    CoordinateSystem_Parameter cs = new CoordinateSystem_Parameter();
    cs.Initialize();
    CoordinateSystem_EllipsoidParameter ell = cs.getEllipsoidPar();
    ell.setDa(a);
    ell.setDf(rf);
    CoordinateSystem_ProjectParameter proj = cs.getProjectPar();
    proj.setNType(CoordinateSystem_ProjectType.ProjectType_GAUSS.swigValue());
    proj.setDCentralMeridian(cm);
    proj.setDTy(500000);
    proj.setDTx(0);
    proj.setDTK(1);
    return cs;
  }

  /**
   * One control pair holds a geodetic source position and a known plane position and height, both
   * flagged for use in the plane and height solves.
   */
  private static ControlCoordinateLibraryData pair(double lat, double lon, double h, double x, double y, double kh) {
    ControlCoordinateLibraryData d = new ControlCoordinateLibraryData();
    d.setDSourceB(lat);
    d.setDSourceL(lon);
    d.setDSourceH(h);
    d.setDKnownx(x);
    d.setDKnowny(y);
    d.setDKnownh(kh);
    d.setBUsePlane(true);
    d.setBUseHeight(true);
    return d;
  }

  /**
   * Four points spread over about 0.17° of latitude by 0.21° of longitude, with heights from 22 to
   * 91 m.
   */
  private static final double[][] POINTS = {{31.52, 117.31, 40.0}, {31.58, 117.44, 65.0}, {31.41, 117.52, 22.0},
      {31.47, 117.38, 91.0}};

  // ---- tests ----

  @Test
  public void transverseMercatorMatchesKruegerInBothHemispheresAndComesBack() {
    // north: Gauss-Krüger, CM 117E; south: UTM zone 23S (CM 45W, k 0.9996, FN 10 000 000)
    double[][] cases = {{31.5, 118.2, 117, 0}, {-23.5, -46.1, -45, 1}};
    // Columns are latitude, longitude, central meridian and 1 for UTM.
    for (double[] c : cases) {
      CoordinateSystem_Parameter cs = system(WGS_A, WGS_RF, c[2]);
      boolean utm = c[3] == 1;
      if (utm) {
        cs.getProjectPar().setNType(CoordinateSystem_ProjectType.ProjectType_UTM.swigValue());
        cs.getProjectPar().setBSouth(true);
      }
      CCoordinateConvert conv = new CCoordinateConvert();
      conv.SetCoordinateSystem(cs);
      xyhCoord xyh = new xyhCoord();
      conv.BLHToxyh(new BLHCoord(c[0], c[1], 12.5), xyh);
      double[] expect = utm ? krueger(WGS_A, WGS_RF, c[0], c[1], c[2], 0.9996, 500000, 10000000)
          : krueger(WGS_A, WGS_RF, c[0], c[1], c[2], 1, 500000, 0);
      // Plane coordinates must agree with the series within 1 mm, and the height passes through
      // unchanged.
      assertEquals(expect[0], xyh.getDx(), 0.001);
      assertEquals(expect[1], xyh.getDy(), 0.001);
      assertEquals(12.5, xyh.getDh(), 1e-9);

      BLHCoord back = new BLHCoord();
      conv.xyhToBLH(xyh, back);
      // The inverse must return the input within 1e-9 degrees, about 0.1 mm on the ground.
      assertEquals(c[0], back.getDLatitude(), 1e-9);
      assertEquals(c[1], back.getDLongitude(), 1e-9);
      assertEquals(12.5, back.getDAltitude(), 1e-6);
    }
  }

  @Test
  public void sevenParametersAreRecoveredFromFourPairs() {
    double dx = -102.5;
    double dy = 48.25;
    double dz = 81.75;
    double rx = 2.1 * SEC;
    double ry = -1.4 * SEC;
    double rz = 3.3 * SEC;
    double k = 4.5e-6;
    CCoordinateCalculate calc = new CCoordinateCalculate();
    calc.SetCoordinateSystem(system(KRA_A, KRA_RF, 117));
    CoordinateSystem_ConvertCalculateParameter settings = new CoordinateSystem_ConvertCalculateParameter();
    settings.setNMode_SevenPar(0);
    calc.SetConvertCalculatePar(settings);
    for (double[] p : POINTS) {
      // Each pair is built forward: WGS84 geodetic to XYZ, the seven-parameter change, back to
      // geodetic on Krassovsky, then projected. The WGS84 position is the source side, and the
      // projected one with its height is the known side.
      double[] local = toBlh(KRA_A, KRA_RF, bursa(toXyz(WGS_A, WGS_RF, p[0], p[1], p[2]), dx, dy, dz, rx, ry, rz, k));
      double[] xy = krueger(KRA_A, KRA_RF, local[0], local[1], 117, 1, 500000, 0);
      calc.ControlCoordinateLibrary_Add(pair(p[0], p[1], p[2], xy[0], xy[1], local[2]));
    }
    // Four pairs give twelve equations for the seven unknowns, and exact pairs must reproduce the
    // chosen values.
    assertTrue(calc.Calculate_SevernPar());
    CoordinateSystem_SevenParameter s = calc.GetCalculateCoordinateSystem().getSevenPar();
    assertTrue(s.getBUse());
    assertEquals(dx, s.getDdX(), 0.01);
    assertEquals(dy, s.getDdY(), 0.01);
    assertEquals(dz, s.getDdZ(), 0.01);
    // Solved rotations are compared as the value times 3600 against the seconds chosen above, and
    // scale as times 1e6 against ppm.
    assertEquals(2.1, s.getDRX() * 3600, 0.001);
    assertEquals(-1.4, s.getDRY() * 3600, 0.001);
    assertEquals(3.3, s.getDRZ() * 3600, 0.001);
    assertEquals(4.5, s.getDK() * 1e6, 0.001);
  }

  @Test
  public void fourParametersAndHeightFittingAreRecovered() {
    double cx = 125.5;
    double cy = -310.25;
    double ca = 0.0125; // degrees
    double ck = 1.0000123;
    double a0 = -3.25;
    double a1 = 2.0e-5;
    double a2 = -1.5e-5;
    CCoordinateCalculate calc = new CCoordinateCalculate();
    calc.SetCoordinateSystem(system(WGS_A, WGS_RF, 117));
    CoordinateSystem_ConvertCalculateParameter settings = new CoordinateSystem_ConvertCalculateParameter();
    settings.setNMode_FourPar(FourParameterMode.FOURPARAMETER_MODE_DEFAULT.swigValue());
    settings.setNHeightFittingMode(CoordinateSystem_NiHeType.NiHeType_PlaneFit.swigValue());
    calc.SetConvertCalculatePar(settings);
    for (double[] p : POINTS) {
      double[] xy = krueger(WGS_A, WGS_RF, p[0], p[1], 117, 1, 500000, 0);
      // Known plane coordinates are the projected ones rotated by ca degrees, scaled by ck and
      // shifted by cx and cy. With ck 1.0000123 the scale change is 12.3 ppm.
      double x = cx + ck * (Math.cos(ca * RHO) * xy[0] - Math.sin(ca * RHO) * xy[1]);
      double y = cy + ck * (Math.sin(ca * RHO) * xy[0] + Math.cos(ca * RHO) * xy[1]);
      // Known height is the source height plus a0 plus a tilted plane in x and y about 3 480 000,
      // 530 000. Only the slopes a1 and a2 are checked against the solve.
      double h = p[2] + a0 + a1 * (x - 3480000) + a2 * (y - 530000);
      calc.ControlCoordinateLibrary_Add(pair(p[0], p[1], p[2], x, y, h));
    }
    // One call fills both the four parameters and the height fit, as the checks below read both
    // from its result.
    assertTrue(calc.Calculate_HAndVPar(false));
    CoordinateSystem_Parameter result = calc.GetCalculateCoordinateSystem();
    CoordinateSystem_FourParameter four = result.getFourPar();
    assertTrue(four.getBUse());
    assertEquals(cx, four.getDCx(), 0.01);
    assertEquals(cy, four.getDCy(), 0.01);
    assertEquals(ca, four.getDCa(), 1e-8);
    assertEquals(ck, four.getDCk(), 1e-9);
    CoordinateSystem_HeightFittingParameter hf = result.getHeightFittingPar();
    assertTrue(hf.getBUse());
    assertEquals(a1, hf.getA1(), 1e-9);
    assertEquals(a2, hf.getA2(), 1e-9);

    // the solved system reproduces every pair
    calc.SetCoordinateSystem(result);
    // Residuals are computed against the solved system just set, and every pair must fit within 1
    // mm in plane and height.
    calc.Calculate_Precision();
    ControlCoordinateLibraryData d = new ControlCoordinateLibraryData();
    for (int i = 0; i < POINTS.length; i++) {
      assertTrue(calc.ControlCoordinateLibrary_GetAt(i, d));
      assertEquals(0, d.getDResidualPlane(), 0.001);
      assertEquals(0, d.getDResidualHeight(), 0.001);
    }
  }

  @Test
  public void spFileGivesBackEveryField() throws Exception {
    CoordinateSystem_Parameter cs = system(KRA_A, KRA_RF, 114);
    cs.setStrName("Site, north");
    cs.getEllipsoidPar().setStrName("Krassovsky 1940");
    CoordinateSystem_ProjectParameter pp = cs.getProjectPar();
    pp.setDProjectionHeight(55.5);
    pp.setDParallel1(25.1);
    pp.setBSouth(true);
    CoordinateSystem_SevenParameter sp = cs.getSevenPar();
    sp.setBUse(true);
    sp.setNMode(2);
    sp.setDdX(1.5);
    sp.setDRZ(0.001);
    sp.setDK(2e-6);
    sp.setDZ0(3.25);
    cs.getFourPar().setDCa(0.75);
    cs.getHeightFittingPar().setA5(1e-9);
    cs.getVerPar().setDEastSlope(2e-6);
    cs.getCorrectPar().setDdh(-0.125);
    cs.getGeoidPar().setSzGeoidFile("/data/Geoid/egm, 2008.ggf");
    cs.getITRFPar().setDVelocityZ(0.0123);
    // The file is written without a password and read into a fresh object, so the values can only
    // come from the file.
    String file = new File(folder.getRoot(), "Site.SP").getPath();
    CCoordinateSystem out = new CCoordinateSystem();
    out.SetCoordinateSystemPar(cs);
    out.SetFileName(file);
    assertTrue(out.Save());

    CCoordinateSystem in = new CCoordinateSystem();
    in.SetFileName(file);
    assertTrue(in.Read());
    CoordinateSystem_Parameter got = in.GetCoordinateSystemPar();
    // Each parameter block is compared through its GetString text. The name, the geoid path and RZ
    // are also checked directly, the last one exactly.
    assertEquals("Site, north", got.getStrName());
    assertEquals(cs.getEllipsoidPar().GetString(), got.getEllipsoidPar().GetString());
    assertEquals(cs.getProjectPar().GetString(), got.getProjectPar().GetString());
    assertEquals(cs.getSevenPar().GetString(), got.getSevenPar().GetString());
    assertEquals(cs.getFourPar().GetString(), got.getFourPar().GetString());
    assertEquals(cs.getHeightFittingPar().GetString(), got.getHeightFittingPar().GetString());
    assertEquals(cs.getVerPar().GetString(), got.getVerPar().GetString());
    assertEquals(cs.getCorrectPar().GetString(), got.getCorrectPar().GetString());
    assertEquals(cs.getGeoidPar().GetString(), got.getGeoidPar().GetString());
    assertEquals(cs.getITRFPar().GetString(), got.getITRFPar().GetString());
    assertEquals("/data/Geoid/egm, 2008.ggf", got.getGeoidPar().getSzGeoidFile());
    assertEquals(0.001, got.getSevenPar().getDRZ(), 0);
  }

  @Test
  public void epFileRefusesAWrongPassword() {
    // A password and a limit are saved with the file. Reading needs the same password, and a good
    // read gives back the limit and the system.
    String file = new File(folder.getRoot(), "Site.EP").getPath();
    CCoordinateSystem out = new CCoordinateSystem();
    out.SetCoordinateSystemPar(system(WGS_A, WGS_RF, 120));
    out.SetPassword("right");
    out.SetLimitDate(2027, 3, 31);
    out.SetFileName(file);
    assertTrue(out.Save());

    CCoordinateSystem wrong = new CCoordinateSystem();
    wrong.SetFileName(file);
    wrong.SetPassword("wrong");
    assertFalse(wrong.Read());

    CCoordinateSystem right = new CCoordinateSystem();
    right.SetFileName(file);
    right.SetPassword("right");
    assertTrue(right.Read());
    // IsEncrypt reports that the file read had been saved with a password.
    assertTrue(right.IsEncrypt());
    assertEquals(2027, right.GetLimitYear());
    assertEquals(31, right.GetLimitDay());
    assertEquals(120, right.GetCoordinateSystemPar().getProjectPar().getDCentralMeridian(), 0);
  }

  /** a binary grid of 4 x 4 nodes, E 100-103, N 20-23, no offsets: a position off it has no correction */
  @Test
  public void aPositionOffABinaryGridGetsNoCorrection() throws Exception {
    // The header is six little-endian doubles, the grid bounds then two 1s. Sixteen 8-byte nodes
    // follow, left at zero, plus 16 trailing bytes.
    ByteBuffer grid = ByteBuffer.allocate(48 + 16 * 8 + 16).order(ByteOrder.LITTLE_ENDIAN);
    for (double v : new double[] {100, 103, 20, 23, 1, 1}) {
      grid.putDouble(v);
    }
    File file = folder.newFile("geoid.grd");
    Files.write(file.toPath(), grid.array());
    // GridFile gets 30 then 110, both outside the grid's 20–23 and 100–103 ranges, so
    // computeCorrection returns -1.
    assertEquals(-1, new GridFile(30, 110, file.getPath()).computeCorrection());
  }
}
