// Stands in for the maker's native coordinate library behind obmeto (reached from
// ZHD.Coordlib.grid.CoordTransforms): the 17 transforms in plain Java. Conventions as the callers
// fill the structs: angles in radians, 7-parameter scale K in ppm, 4-parameter scale K as a factor,
// plane x = north, y = east. Projections are handed on to proj4j.
package obmeto;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.ProjCoordinate;
import org.locationtech.proj4j.proj.Projection;

import obmeto.IEStruct.DoubleRef;
import obmeto.IEStruct.ZHDFourPar;
import obmeto.IEStruct.ZHDFreeFourPar;
import obmeto.IEStruct.ZHDFreeHFixPar;
import obmeto.IEStruct.ZHDHFixPar;
import obmeto.IEStruct.ZHDPT;
import obmeto.IEStruct.ZHDProjPars;
import obmeto.IEStruct.ZHDSevenPar;
import obmeto.IEStruct.ZHDTGOFourPar;
import obmeto.IEStruct.ZHDTGOHFixPar;

public final class ClibLibrary {
  private static final double DEG = 180.0 / Math.PI;
  private static final CRSFactory CRS_FACTORY = new CRSFactory();
  private static final Map<String, Projection> PROJECTIONS = new ConcurrentHashMap<>();

  private ClibLibrary() {
  }

  // ---- 7 parameters ----

  private static double[] bursa(ZHDSevenPar p, double x, double y, double z) {
    double m = 1 + p.K * 1e-6;
    return new double[] {p.DX + m * (x + p.WZ * y - p.WY * z), p.DY + m * (-p.WZ * x + y + p.WX * z),
        p.DZ + m * (p.WY * x - p.WX * y + z)};
  }

  /** Bursa-Wolf (small rotations): X' = T + (1 + K) R X. */
  public static void sevenParForward(ZHDSevenPar p, DoubleRef x, DoubleRef y, DoubleRef z) {
    double[] r = bursa(p, x.value, y.value, z.value);
    x.value = r[0];
    y.value = r[1];
    z.value = r[2];
  }

  /** The exact inverse of sevenParForward. */
  public static void sevenParInverse(ZHDSevenPar p, DoubleRef x, DoubleRef y, DoubleRef z) {
    double m = 1 + p.K * 1e-6;
    double[][] a = {{1, p.WZ, -p.WY}, {-p.WZ, 1, p.WX}, {p.WY, -p.WX, 1}};
    double[] b = {(x.value - p.DX) / m, (y.value - p.DY) / m, (z.value - p.DZ) / m};
    double[] r = solve(a, b);
    if (r != null) {
      x.value = r[0];
      y.value = r[1];
      z.value = r[2];
    }
  }

  /** The rigorous form: X' = T + (1 + K) R X with R = Rx(WX) Ry(WY) Rz(WZ) (no small-angle approximation). */
  public static void sevenParDirect(ZHDSevenPar p, DoubleRef x, DoubleRef y, DoubleRef z) {
    double ca = Math.cos(p.WX);
    double sa = Math.sin(p.WX);
    double cb = Math.cos(p.WY);
    double sb = Math.sin(p.WY);
    double cc = Math.cos(p.WZ);
    double sc = Math.sin(p.WZ);
    double[][] r = {{cb * cc, -cb * sc, sb}, {ca * sc + sa * sb * cc, ca * cc - sa * sb * sc, -sa * cb},
        {sa * sc - ca * sb * cc, ca * sb * sc + sa * cc, ca * cb}};
    double m = 1 + p.K * 1e-6;
    double[] v = {x.value, y.value, z.value};
    double[] o = new double[3];
    for (int i = 0; i < 3; i++) {
      o[i] = m * (r[i][0] * v[0] + r[i][1] * v[1] + r[i][2] * v[2]);
    }
    x.value = p.DX + o[0];
    y.value = p.DY + o[1];
    z.value = p.DZ + o[2];
  }

  /**
   * Least-squares Bursa-Wolf fit of n common points (Gauss-Newton about the centroid). With fewer
   * than three points only the translation is fitted (rotations and scale stay 0).
   */
  public static boolean calcSevenPar(int n, ZHDPT[] from, ZHDPT[] to, ZHDSevenPar out) {
    if (n < 1 || from == null || to == null || from.length < n || to.length < n) {
      return false;
    }
    double[] c = new double[3];
    double[] d = new double[3];
    for (int i = 0; i < n; i++) {
      c[0] += from[i].X / n;
      c[1] += from[i].Y / n;
      c[2] += from[i].Z / n;
      d[0] += to[i].X / n;
      d[1] += to[i].Y / n;
      d[2] += to[i].Z / n;
    }
    double[] u = new double[7]; // centroid translation, rx, ry, rz, k
    u[0] = d[0] - c[0];
    u[1] = d[1] - c[1];
    u[2] = d[2] - c[2];
    if (n >= 3) {
      for (int it = 0; it < 10; it++) {
        double[][] nn = new double[7][7];
        double[] w = new double[7];
        double m = 1 + u[6];
        for (int i = 0; i < n; i++) {
          double x = from[i].X - c[0];
          double y = from[i].Y - c[1];
          double z = from[i].Z - c[2];
          double[] rq = {x + u[5] * y - u[4] * z, -u[5] * x + y + u[3] * z, u[4] * x - u[3] * y + z};
          double[][] drot = {{0, z, -y}, {-z, 0, x}, {y, -x, 0}};
          double[] obs = {to[i].X - c[0], to[i].Y - c[1], to[i].Z - c[2]};
          for (int k = 0; k < 3; k++) {
            double[] row = new double[7];
            row[k] = 1;
            row[3] = m * drot[0][k];
            row[4] = m * drot[1][k];
            row[5] = m * drot[2][k];
            row[6] = rq[k];
            double l = obs[k] - (u[k] + m * rq[k]);
            for (int a = 0; a < 7; a++) {
              w[a] += row[a] * l;
              for (int b = 0; b < 7; b++) {
                nn[a][b] += row[a] * row[b];
              }
            }
          }
        }
        double[] step = solve(nn, w);
        if (step == null) {
          return false;
        }
        double size = 0;
        for (int k = 0; k < 7; k++) {
          u[k] += step[k];
          size += Math.abs(step[k]);
        }
        if (size < 1e-12) {
          break;
        }
      }
    }
    out.WX = u[3];
    out.WY = u[4];
    out.WZ = u[5];
    out.K = u[6] * 1e6;
    // X' = c + t + (1 + k) R (X - c), so T = c + t - (1 + k) R c
    double m = 1 + u[6];
    out.DX = u[0] + c[0] - m * (c[0] + u[5] * c[1] - u[4] * c[2]);
    out.DY = u[1] + c[1] - m * (-u[5] * c[0] + c[1] + u[3] * c[2]);
    out.DZ = u[2] + c[2] - m * (u[4] * c[0] - u[3] * c[1] + c[2]);
    return true;
  }

  // ---- 4 parameters ----

  private static void similarity(double dx, double dy, double t, double k, double x0, double y0, DoubleRef x,
      DoubleRef y, boolean inverse) {
    double s = k == 0 ? 1 : k;
    if (!inverse) {
      double u = x.value - x0;
      double v = y.value - y0;
      x.value = x0 + dx + s * (Math.cos(t) * u - Math.sin(t) * v);
      y.value = y0 + dy + s * (Math.sin(t) * u + Math.cos(t) * v);
    } else {
      double u = (x.value - x0 - dx) / s;
      double v = (y.value - y0 - dy) / s;
      x.value = x0 + Math.cos(t) * u + Math.sin(t) * v;
      y.value = y0 - Math.sin(t) * u + Math.cos(t) * v;
    }
  }

  /** x' = Dx + K (x cos T - y sin T), y' = Dy + K (x sin T + y cos T). */
  public static void fourParForward(ZHDFourPar p, DoubleRef x, DoubleRef y) {
    similarity(p.Dx, p.Dy, p.T, p.K, 0, 0, x, y, false);
  }

  public static void fourParInverse(ZHDFourPar p, DoubleRef x, DoubleRef y) {
    similarity(p.Dx, p.Dy, p.T, p.K, 0, 0, x, y, true);
  }

  /** The same similarity, rotated and scaled about the origin X0/Y0. */
  public static void tgoFourParForward(ZHDTGOFourPar p, DoubleRef x, DoubleRef y) {
    similarity(p.DX, p.DY, p.T, p.K, p.X0, p.Y0, x, y, false);
  }

  public static void tgoFourParInverse(ZHDTGOFourPar p, DoubleRef x, DoubleRef y) {
    similarity(p.DX, p.DY, p.T, p.K, p.X0, p.Y0, x, y, true);
  }

  public static void freeFourParForward(ZHDFreeFourPar p, DoubleRef x, DoubleRef y) {
    similarity(p.DX, p.DY, p.T, p.K, p.X0, p.Y0, x, y, false);
  }

  public static void freeFourParInverse(ZHDFreeFourPar p, DoubleRef x, DoubleRef y) {
    similarity(p.DX, p.DY, p.T, p.K, p.X0, p.Y0, x, y, true);
  }

  // ---- height fixes: the correction at plane position (u, v) is added to k ----

  /** TGO inclined plane: H0 + Kb (u - N0) + Kl (v - E0). */
  public static void tgoHFix(ZHDTGOHFixPar p, double u, double v, DoubleRef k) {
    k.value += p.H0 + p.Kb * (u - p.N0) + p.Kl * (v - p.E0);
  }

  /** Free-survey plane: H0 + Kb (u - B0) + Kl (v - L0). */
  public static void freeHFix(ZHDFreeHFixPar p, double u, double v, DoubleRef k) {
    k.value += p.H0 + p.Kb * (u - p.B0) + p.Kl * (v - p.L0);
  }

  /** Quadratic surface A + B du + C dv + D du² + E dv² + F du dv about X0/Y0 (time: the caller's mode). */
  public static void hFix(int time, ZHDHFixPar p, double u, double v, DoubleRef k) {
    double du = u - p.X0;
    double dv = v - p.Y0;
    k.value += p.A + p.B * du + p.C * dv + p.D * du * du + p.E * dv * dv + p.F * du * dv;
  }

  // ---- polar points ----

  /** The point at distance r and azimuth alphar (radians) from x0/y0, height h1. */
  public static void pointForward(double r, double alphar, double h1, double x0, double y0, DoubleRef x, DoubleRef y,
      DoubleRef z) {
    x.value = x0 + r * Math.cos(alphar);
    y.value = y0 + r * Math.sin(alphar);
    z.value = h1;
  }

  /** The station from which x0/y0 lies at distance r and azimuth alphar. */
  public static void pointInverse(double r, double alphar, double h1, double x0, double y0, DoubleRef x, DoubleRef y,
      DoubleRef z) {
    x.value = x0 - r * Math.cos(alphar);
    y.value = y0 - r * Math.sin(alphar);
    z.value = h1;
  }

  // ---- projections ----

  /**
   * Geodetic (x = B, y = L in radians, z = h) to plane (x north, y east) or back (reverse), on the
   * ellipsoid armR (semi-major axis) and armA (1/f, or f when below 1). W picks the projection
   * (0-2 Gauss, 3 Mercator, 4 UTM, 5 TM south-oriented, 6/7 Lambert 1SP/2SP, 8 oblique stereographic,
   * 9/10 oblique Mercator, 11 double stereographic, 12 Cassini, 13 web Mercator); dialphi/dialda
   * shift latitude/longitude; south of the equator (north false) the false northing grows by
   * 10 000 000 m; bAdd puts the zone number Add in front of the easting. time is the caller's mode.
   */
  public static void projTransform(int time, double armR, double armA, ZHDProjPars p, double dialphi, double dialda,
      DoubleRef x, DoubleRef y, DoubleRef z, boolean north, boolean reverse) {
    transform(armR, armA, p, p.PH, dialphi, dialda, x, y, z, north, reverse);
  }

  /** projTransform with the projection surface at the given height. */
  public static void projTransformHeight(int time, double armR, double armA, ZHDProjPars p, double dialphi,
      double dialda, double height, DoubleRef x, DoubleRef y, DoubleRef z, boolean north, boolean reverse) {
    transform(armR, armA, p, height, dialphi, dialda, x, y, z, north, reverse);
  }

  private static void transform(double armR, double armA, ZHDProjPars p, double height, double dialphi,
      double dialda, DoubleRef x, DoubleRef y, DoubleRef z, boolean north, boolean reverse) {
    double a = armR > 0 ? armR : 6378137.0;
    double f = armA > 1 ? 1 / armA : armA > 0 ? armA : 1 / 298.257223563;
    Projection proj = projection(p, a, f, height, north);
    double prefix = p.bAdd != 0 ? p.Add * 1000000.0 : 0;
    boolean southOriented = p.W == 5;
    if (!reverse) {
      ProjCoordinate out = new ProjCoordinate();
      proj.project(new ProjCoordinate((y.value + dialda) * DEG, (x.value + dialphi) * DEG), out);
      x.value = southOriented ? -out.y : out.y;
      y.value = (southOriented ? -out.x : out.x) + prefix;
    } else {
      double n = southOriented ? -x.value : x.value;
      double e = southOriented ? -(y.value - prefix) : y.value - prefix;
      ProjCoordinate out = new ProjCoordinate();
      proj.inverseProject(new ProjCoordinate(e, n), out);
      x.value = out.y / DEG - dialphi;
      y.value = out.x / DEG - dialda;
    }
  }

  private static Projection projection(ZHDProjPars p, double a, double f, double height, boolean north) {
    double b = a * (1 - f) + height;
    a += height;
    double k = p.Ko == 0 ? 1 : p.Ko;
    double fe = p.EF;
    double fn = p.NF + (north ? 0 : 10000000.0);
    String name;
    String extra = String.format(Locale.ROOT, " +lat_0=%s", Double.toString(p.Bo * DEG));
    switch (p.W) {
      case 3:
        name = "merc";
        extra = String.format(Locale.ROOT, " +lat_ts=%s", Double.toString(p.B1 * DEG));
        break;
      case 4:
        name = "etmerc";
        k = 0.9996;
        fe = 500000.0;
        extra = " +lat_0=0";
        break;
      case 6:
        name = "lcc";
        extra += String.format(Locale.ROOT, " +lat_1=%s", Double.toString(p.Bo * DEG));
        break;
      case 7:
        name = "lcc";
        extra += String.format(Locale.ROOT, " +lat_1=%s +lat_2=%s", Double.toString(p.B1 * DEG),
            Double.toString(p.B2 * DEG));
        break;
      case 8:
        name = "stere";
        break;
      case 9:
      case 10:
        name = "omerc";
        extra += String.format(Locale.ROOT, " +lonc=%s +alpha=%s", Double.toString(p.Lo * DEG),
            Double.toString(p.Bp * DEG));
        break;
      case 11:
        name = "sterea";
        break;
      case 12:
        name = "cass";
        break;
      case 13:
        name = "merc";
        b = a;
        extra = "";
        break;
      default:
        name = "etmerc";
        break;
    }
    String def = String.format(Locale.ROOT, "+proj=%s +lon_0=%s +k=%s +x_0=%s +y_0=%s +a=%s +b=%s%s +units=m +no_defs",
        name, Double.toString(p.Lo * DEG), Double.toString(k), Double.toString(fe), Double.toString(fn),
        Double.toString(a), Double.toString(b), extra);
    return PROJECTIONS.computeIfAbsent(def, d -> CRS_FACTORY.createFromParameters(null, d).getProjection());
  }

  // ---- linear algebra ----

  private static double[] solve(double[][] a, double[] b) {
    return com.pellatec.coordconvert.CoordMath.solve(a, b);
  }
}
