// Stands in for the computations of the maker's native coordinate library (coordconvertlib): ellipsoid
// geodetic <-> geocentric, the map projections (handed on to proj4j), the 7- and 4-parameter transforms,
// height fitting and vertical balancing, and a small dense least-squares solver.
// Units as the wrappers' callers use them: latitude/longitude/rotation angles in degrees, 7-parameter
// scale dK as a fraction (1e-6 = 1 ppm), 4-parameter scale dCk as a factor, plane x = north, y = east.
package com.pellatec.coordconvert;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.ProjCoordinate;
import org.locationtech.proj4j.proj.Projection;

import com.pellatec.coordconvert.CoordRecords.CoordinateSystem_EllipsoidParameterRec;
import com.pellatec.coordconvert.CoordRecords.CoordinateSystem_FourParameterRec;
import com.pellatec.coordconvert.CoordRecords.CoordinateSystem_HeightFittingParameterRec;
import com.pellatec.coordconvert.CoordRecords.CoordinateSystem_ProjectParameterRec;
import com.pellatec.coordconvert.CoordRecords.CoordinateSystem_SevenParameterRec;
import com.pellatec.coordconvert.CoordRecords.CoordinateSystem_VerticalBalancingParameterRec;

public final class CoordMath {
  static final double RHO = Math.PI / 180.0;

  private static final CRSFactory CRS_FACTORY = new CRSFactory();
  private static final Map<String, Projection> PROJECTIONS = new ConcurrentHashMap<>();

  private CoordMath() {
  }

  // ---- ellipsoid ----

  /** Geodetic (deg, deg, m) to geocentric X, Y, Z on the ellipsoid a, 1/f. */
  static double[] blhToXyz(double a, double rf, double b, double l, double h) {
    double f = rf == 0 ? 0 : 1.0 / rf;
    double e2 = f * (2 - f);
    double sb = Math.sin(b * RHO);
    double cb = Math.cos(b * RHO);
    double n = a / Math.sqrt(1 - e2 * sb * sb);
    return new double[] {(n + h) * cb * Math.cos(l * RHO), (n + h) * cb * Math.sin(l * RHO),
        (n * (1 - e2) + h) * sb};
  }

  /** Geocentric X, Y, Z to geodetic (deg, deg, m) on the ellipsoid a, 1/f (iterated to convergence). */
  static double[] xyzToBlh(double a, double rf, double x, double y, double z) {
    double f = rf == 0 ? 0 : 1.0 / rf;
    double e2 = f * (2 - f);
    double p = Math.hypot(x, y);
    double l = Math.atan2(y, x);
    double b = Math.atan2(z, p * (1 - e2));
    double h = 0;
    for (int i = 0; i < 20; i++) {
      double sb = Math.sin(b);
      double n = a / Math.sqrt(1 - e2 * sb * sb);
      h = Math.abs(Math.cos(b)) > 1e-12 ? p / Math.cos(b) - n : Math.abs(z) - n * (1 - e2);
      double nb = Math.atan2(z, p * (1 - e2 * n / (n + h)));
      if (Math.abs(nb - b) < 1e-14) {
        b = nb;
        break;
      }
      b = nb;
    }
    double sb = Math.sin(b);
    double n = a / Math.sqrt(1 - e2 * sb * sb);
    h = Math.abs(Math.cos(b)) > 1e-12 ? p / Math.cos(b) - n : Math.abs(z) - n * (1 - e2);
    return new double[] {b / RHO, l / RHO, h};
  }

  // ---- 7 parameters (Bursa-Wolf, or Molodensky-Badekas about X0/Y0/Z0 in mode 2) ----

  /** The small-angle rotation matrix of the Bursa model (rotations in radians). */
  static double[][] rotation(double rx, double ry, double rz) {
    return new double[][] {{1, rz, -ry}, {-rz, 1, rx}, {ry, -rx, 1}};
  }

  static boolean aboutCentre(CoordinateSystem_SevenParameterRec s) {
    return s.nMode == SevenParameterMode.COORDINATESYSTEM_CALCULATE_SEVENPARAMETER_MODE_HELMERT.swigValue();
  }

  static double[] sevenForward(CoordinateSystem_SevenParameterRec s, double[] p) {
    double[][] r = rotation(s.dRX * RHO, s.dRY * RHO, s.dRZ * RHO);
    double[] c = aboutCentre(s) ? new double[] {s.dX0, s.dY0, s.dZ0} : new double[3];
    double[] q = {p[0] - c[0], p[1] - c[1], p[2] - c[2]};
    double m = 1 + s.dK;
    double[] t = {s.ddX, s.ddY, s.ddZ};
    double[] out = new double[3];
    for (int i = 0; i < 3; i++) {
      out[i] = c[i] + t[i] + m * (r[i][0] * q[0] + r[i][1] * q[1] + r[i][2] * q[2]);
    }
    return out;
  }

  static double[] sevenInverse(CoordinateSystem_SevenParameterRec s, double[] p) {
    double[][] r = rotation(s.dRX * RHO, s.dRY * RHO, s.dRZ * RHO);
    double[] c = aboutCentre(s) ? new double[] {s.dX0, s.dY0, s.dZ0} : new double[3];
    double m = 1 + s.dK;
    double[] rhs = new double[3];
    rhs[0] = (p[0] - c[0] - s.ddX) / m;
    rhs[1] = (p[1] - c[1] - s.ddY) / m;
    rhs[2] = (p[2] - c[2] - s.ddZ) / m;
    double[] q = solve(r, rhs);
    return new double[] {q[0] + c[0], q[1] + c[1], q[2] + c[2]};
  }

  // ---- projections ----

  /** The proj4j parameter string of a projection on ellipsoid e, enlarged by the projection height. */
  static String projString(CoordinateSystem_EllipsoidParameterRec e, CoordinateSystem_ProjectParameterRec p) {
    double a = e.da;
    double b = e.df == 0 ? a : a * (1 - 1.0 / e.df);
    a += p.dProjectionHeight;
    b += p.dProjectionHeight;
    double k = p.dTK == 0 ? 1.0 : p.dTK;
    String name;
    StringBuilder extra = new StringBuilder();
    double fe = p.dTy;
    double fn = p.dTx;
    switch (p.nType) {
      case -1:
      case 0: // GAUSS
      case 2: // TM
        name = "etmerc";
        extra.append(" +lat_0=").append(p.dReferenceLatitude);
        break;
      case 1: // UTM: fixed scale and false easting, false northing in the south
        name = "etmerc";
        k = 0.9996;
        fe = 500000.0;
        fn = p.bSouth ? 10000000.0 : 0.0;
        extra.append(" +lat_0=0");
        break;
      case 3:
        name = "stere";
        extra.append(" +lat_0=").append(p.dReferenceLatitude);
        break;
      case 4:
      case 8: // Romania_30 / Romania_70 (the project's own Java handles them; this is the base projection)
      case 9:
        name = "sterea";
        extra.append(" +lat_0=").append(p.dReferenceLatitude);
        break;
      case 5:
        name = "merc";
        break;
      case 6:
        name = "lcc";
        extra.append(" +lat_0=").append(p.dReferenceLatitude).append(" +lat_1=").append(p.dReferenceLatitude);
        break;
      case 7:
        name = "lcc";
        extra.append(" +lat_0=").append(p.dReferenceLatitude).append(" +lat_1=").append(p.dParallel1)
            .append(" +lat_2=").append(p.dParallel2);
        break;
      default:
        name = prjName(p.nType);
        extra.append(" +lat_0=").append(p.dReferenceLatitude).append(" +lat_1=").append(p.dParallel1)
            .append(" +lat_2=").append(p.dParallel2).append(" +alpha=").append(p.dAzimuth);
        if (p.nType == CoordinateSystem_ProjectType.PRJ_UTM_SOUTH.swigValue()
            || p.nType == CoordinateSystem_ProjectType.PRJ_TRANSVERSE_MERCATOR_SOUTH.swigValue()) {
          extra.append(" +south");
        }
        break;
    }
    return String.format(Locale.ROOT, "+proj=%s +lon_0=%s +k=%s +x_0=%s +y_0=%s +a=%s +b=%s%s +units=m +no_defs",
        name, Double.toString(p.dCentralMeridian), Double.toString(k), Double.toString(fe),
        Double.toString(fn), Double.toString(a), Double.toString(b), extra);
  }

  /**
   * proj4j's name for a PRJ_* type; transverse Mercator is etmerc (exact far from the meridian),
   * which also stands where proj4j has no such projection.
   */
  private static String prjName(int type) {
    CoordinateSystem_ProjectType t;
    try {
      t = CoordinateSystem_ProjectType.swigToEnum(type);
    } catch (IllegalArgumentException e) {
      return "etmerc";
    }
    switch (t) {
      case PRJ_ALBERS: return "aea";
      case PRJ_AZIMUTHAL: return "aeqd";
      case PRJ_AIRY: return "airy";
      case PRJ_AITOFF: return "aitoff";
      case PRJ_ALSK: return "alsk";
      case PRJ_APIAN: return "apian";
      case PRJ_AUGUST: return "august";
      case PRJ_BACON: return "bacon";
      case PRJ_BIPC: return "bipc";
      case PRJ_BOGGS: return "boggs";
      case PRJ_BONNE: return "bonne";
      case PRJ_CASSINI: return "cass";
      case PRJ_CENTRAL_CYLINDRICAL: return "cc";
      case PRJ_CYLINDRICAL_EQUAL_AREA: return "cea";
      case PRJ_COLLIGNON: return "collg";
      case PRJ_CRASTER_PARABOLIC: return "crast";
      case PRJ_DENOYER: return "denoy";
      case PRJ_ECKERT_I: return "eck1";
      case PRJ_ECKERT_II: return "eck2";
      case PRJ_ECKERT_IV: return "eck4";
      case PRJ_ECKERT_V: return "eck5";
      case PRJ_ECKERT_VI: return "eck6";
      case PRJ_EQUIDISTANT_CYLINDRICAL: return "eqc";
      case PRJ_EQUIDISTANT_CONIC: return "eqdc";
      case PRJ_EULER: return "euler";
      case PRJ_ETMERC: return "etmerc";
      case PRJ_FAHEY: return "fahey";
      case PRJ_FOUCAUT: return "fouc";
      case PRJ_FOUCAUT_SINUSOIDAL: return "fouc_s";
      case PRJ_GALL_STEREOGRAPHIC: return "gall";
      case PRJ_GEOS: return "geos";
      case PRJ_GNOMONIC: return "gnom";
      case PRJ_GOODE_HOMOLOSINE: return "goode";
      case PRJ_HAMMER: return "hammer";
      case PRJ_HATANO: return "hatano";
      case PRJ_KAVRAISKY_V: return "kav5";
      case PRJ_KROVAK: return "krovak";
      case PRJ_LAMBERT_AZIMUTHAL_EQUAL_AREA: return "laea";
      case PRJ_LAGRANGE: return "lagrng";
      case PRJ_LARRIVEE: return "larr";
      case PRJ_LASKOWSKI: return "lask";
      case PRJ_LAMBERT_CONFORMAL_CONIC_1SP:
      case PRJ_LAMBERT_CONFORMAL_CONIC_2SP:
      case PRJ_LAMBERT_CONFORMAL_CONIC_ALTERNATIVE: return "lcc";
      case PRJ_LAMBERT_EQUAL_AREA_CONIC: return "leac";
      case PRJ_LOXIMUTHAL: return "loxim";
      case PRJ_LSAT: return "lsat";
      case PRJ_MBT_FPS: return "mbt_fps";
      case PRJ_MBTFPP: return "mbtfpp";
      case PRJ_MBTFPQ: return "mbtfpq";
      case PRJ_MERCATOR: return "merc";
      case PRJ_MILLER_CYLINDRICAL: return "mill";
      case PRJ_MOLLWEIDE: return "moll";
      case PRJ_MURDOCH_I: return "murd1";
      case PRJ_MURDOCH_II: return "murd2";
      case PRJ_MURDOCH_III: return "murd3";
      case PRJ_NELL: return "nell";
      case PRJ_NICOL: return "nicol";
      case PRJ_NSPER: return "nsper";
      case PRJ_NZMG: return "nzmg";
      case PRJ_OMERC: return "omerc";
      case PRJ_ORTHO: return "ortho";
      case PRJ_PCONIC: return "pconic";
      case PRJ_POLY: return "poly";
      case PRJ_PUTNINS_P2: return "putp2";
      case PRJ_PUTNINS_P4P: return "putp4p";
      case PRJ_PUTNINS_P5: return "putp5";
      case PRJ_PUTNINS_P5P: return "putp5p";
      case PRJ_QUA_AUT: return "qua_aut";
      case PRJ_ROBINSON: return "robin";
      case PRJ_RPOLY: return "rpoly";
      case PRJ_SINU: return "sinu";
      case PRJ_SOMERC: return "somerc";
      case PRJ_STERE: return "stere";
      case PRJ_STEREA: return "sterea";
      case PRJ_TCC: return "tcc";
      case PRJ_TCEA: return "tcea";
      case PRJ_TRANSVERSE_MERCATOR:
      case PRJ_TRANSVERSE_MERCATOR_SOUTH:
      case PRJ_GSTMERC: return "etmerc";
      case PRJ_URMFPS: return "urmfps";
      case PRJ_UTM:
      case PRJ_UTM_SOUTH: return "etmerc";
      case PRJ_VANDG: return "vandg";
      case PRJ_VITK_I: return "vitk1";
      case PRJ_WAGNER_I: return "wag1";
      case PRJ_WAGNER_II: return "wag2";
      case PRJ_WAGNER_III: return "wag3";
      case PRJ_WAGNER_IV: return "wag4";
      case PRJ_WAGNER_V: return "wag5";
      case PRJ_WAGNER_VII: return "wag7";
      case PRJ_WEREN: return "weren";
      case PRJ_WINKEL_TRIPEL: return "wintri";
      default: return "etmerc";
    }
  }

  static Projection projection(CoordinateSystem_EllipsoidParameterRec e, CoordinateSystem_ProjectParameterRec p) {
    String def = projString(e, p);
    if (PROJECTIONS.size() > 256) {
      PROJECTIONS.clear();
    }
    return PROJECTIONS.computeIfAbsent(def, d -> CRS_FACTORY.createFromParameters(null, d).getProjection());
  }

  /** Geodetic (deg) to plane {x north, y east}. */
  static double[] project(CoordinateSystem_EllipsoidParameterRec e, CoordinateSystem_ProjectParameterRec p,
      double b, double l) {
    ProjCoordinate out = new ProjCoordinate();
    projection(e, p).project(new ProjCoordinate(l, b), out);
    return new double[] {out.y, out.x};
  }

  /** Plane {x north, y east} to geodetic {B, L} in degrees. */
  static double[] unproject(CoordinateSystem_EllipsoidParameterRec e, CoordinateSystem_ProjectParameterRec p,
      double x, double y) {
    ProjCoordinate out = new ProjCoordinate();
    projection(e, p).inverseProject(new ProjCoordinate(y, x), out);
    return new double[] {out.y, out.x};
  }

  // ---- plane and height steps ----

  /** 4 parameters: translate, rotate dCa (deg) and scale dCk about the origin dOrgx/dOrgy. */
  static double[] fourForward(CoordinateSystem_FourParameterRec f, double x, double y) {
    double k = f.dCk == 0 ? 1.0 : f.dCk;
    double c = k * Math.cos(f.dCa * RHO);
    double s = k * Math.sin(f.dCa * RHO);
    double u = x - f.dOrgx;
    double v = y - f.dOrgy;
    return new double[] {f.dOrgx + f.dCx + c * u - s * v, f.dOrgy + f.dCy + s * u + c * v};
  }

  static double[] fourInverse(CoordinateSystem_FourParameterRec f, double x, double y) {
    double k = f.dCk == 0 ? 1.0 : f.dCk;
    double c = Math.cos(f.dCa * RHO) / k;
    double s = Math.sin(f.dCa * RHO) / k;
    double u = x - f.dOrgx - f.dCx;
    double v = y - f.dOrgy - f.dCy;
    return new double[] {f.dOrgx + c * u + s * v, f.dOrgy - s * u + c * v};
  }

  /** Height-fitting surface a0 + a1 dx + a2 dy + a3 dx^2 + a4 dy^2 + a5 dx dy (added to the height). */
  static double heightFitting(CoordinateSystem_HeightFittingParameterRec h, double x, double y) {
    double dx = x - h.x0;
    double dy = y - h.y0;
    return h.a0 + h.a1 * dx + h.a2 * dy + h.a3 * dx * dx + h.a4 * dy * dy + h.a5 * dx * dy;
  }

  /** Vertical balancing: constant shift plus north and east slopes about the origin (added to the height). */
  static double verticalBalancing(CoordinateSystem_VerticalBalancingParameterRec v, double x, double y) {
    return v.ddH + v.dNorthSlope * (x - v.dOrgx) + v.dEastSlope * (y - v.dOrgy);
  }

  // ---- linear algebra ----

  /** Solves the square system a x = b by Gaussian elimination with partial pivoting; null when singular. */
  public static double[] solve(double[][] a, double[] b) {
    int n = b.length;
    double[][] m = new double[n][n + 1];
    for (int i = 0; i < n; i++) {
      System.arraycopy(a[i], 0, m[i], 0, n);
      m[i][n] = b[i];
    }
    for (int c = 0; c < n; c++) {
      int piv = c;
      for (int r = c + 1; r < n; r++) {
        if (Math.abs(m[r][c]) > Math.abs(m[piv][c])) {
          piv = r;
        }
      }
      if (Math.abs(m[piv][c]) < 1e-300) {
        return null;
      }
      double[] t = m[c];
      m[c] = m[piv];
      m[piv] = t;
      for (int r = c + 1; r < n; r++) {
        double f = m[r][c] / m[c][c];
        for (int k = c; k <= n; k++) {
          m[r][k] -= f * m[c][k];
        }
      }
    }
    double[] x = new double[n];
    for (int r = n - 1; r >= 0; r--) {
      double s = m[r][n];
      for (int k = r + 1; k < n; k++) {
        s -= m[r][k] * x[k];
      }
      x[r] = s / m[r][r];
    }
    return x;
  }

  /** Least squares: the rows of a (design) against l (observations), solved by the normal equations. */
  static double[] leastSquares(double[][] a, double[] l) {
    int n = a[0].length;
    double[][] nn = new double[n][n];
    double[] u = new double[n];
    for (int r = 0; r < a.length; r++) {
      for (int i = 0; i < n; i++) {
        u[i] += a[r][i] * l[r];
        for (int j = 0; j < n; j++) {
          nn[i][j] += a[r][i] * a[r][j];
        }
      }
    }
    return solve(nn, u);
  }
}
