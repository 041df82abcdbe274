// Stands in for the native parameter solver behind CCoordinateCalculate: from control-point pairs
// (measured WGS84 BLH + known local x/y/h) it solves the 7 parameters, the 4 parameters, height
// fitting or vertical balancing and the correction by least squares, and the residuals of each pair.
package com.pellatec.coordconvert;

import java.util.ArrayList;
import java.util.List;

import com.pellatec.coordconvert.CoordRecords.ControlCoordinateLibraryDataRec;
import com.pellatec.coordconvert.CoordRecords.CoordinateSystem_ConvertCalculateParameterRec;
import com.pellatec.coordconvert.CoordRecords.CoordinateSystem_ParameterRec;
import com.pellatec.coordconvert.CoordRecords.CoordinateSystem_SevenParameterRec;

class CalcState {
  final List<ControlCoordinateLibraryDataRec> pairs = new ArrayList<>();
  final CoordinateSystem_ParameterRec system = new CoordinateSystem_ParameterRec();
  final CoordinateSystem_ParameterRec result = new CoordinateSystem_ParameterRec();
  final CoordinateSystem_ConvertCalculateParameterRec settings = new CoordinateSystem_ConvertCalculateParameterRec();
  /** Height model: 0 weighted average, 1 plane, 2 surface, 3 by point count, 4 vertical balancing. */
  int heightMode = CoordinateSystem_NiHeType.NiHeType_Auto.swigValue();

  synchronized void setSystem(CoordinateSystem_ParameterRec p) {
    system.copyFrom(p);
    result.copyFrom(p);
  }

  synchronized void setSettings(CoordinateSystem_ConvertCalculateParameterRec s) {
    settings.copyFrom(s);
    heightMode = s.nHeightFittingMode;
  }

  private ConverterState converter(CoordinateSystem_ParameterRec p) {
    ConverterState c = new ConverterState();
    c.setSystem(p);
    return c;
  }

  private List<ControlCoordinateLibraryDataRec> used(boolean plane) {
    List<ControlCoordinateLibraryDataRec> list = new ArrayList<>();
    for (ControlCoordinateLibraryDataRec d : pairs) {
      if (plane ? d.bUsePlane : d.bUseHeight) {
        list.add(d);
      }
    }
    return list;
  }

  /** 7 parameters from at least 3 pairs: WGS84 XYZ against the known points' XYZ on the local ellipsoid. */
  synchronized boolean sevenParameters() {
    List<ControlCoordinateLibraryDataRec> list = used(true);
    if (list.size() < 3) {
      return false;
    }
    ConverterState c = converter(system);
    int n = list.size();
    double[][] from = new double[n][];
    double[][] to = new double[n][];
    for (int i = 0; i < n; i++) {
      ControlCoordinateLibraryDataRec d = list.get(i);
      from[i] = CoordMath.blhToXyz(c.source.da, c.source.df, d.dSourceB, d.dSourceL, d.dSourceH);
      double[] bl = c.unproject(d.dKnownx, d.dKnowny);
      to[i] = CoordMath.blhToXyz(c.destination.da, c.destination.df, bl[0], bl[1], d.dKnownh);
    }
    CoordinateSystem_SevenParameterRec s = solveSeven(from, to, settings.nMode_SevenPar);
    if (s == null) {
      return false;
    }
    result.copyFrom(system);
    result.SevenPar.copyFrom(s);
    return true;
  }

  /**
   * Bursa-Wolf (mode 0, 1) or Molodensky-Badekas about the centroid (mode 2) by Gauss-Newton least
   * squares; the reduction to the centroid keeps the normal equations well conditioned.
   */
  static CoordinateSystem_SevenParameterRec solveSeven(double[][] from, double[][] to, int mode) {
    int n = from.length;
    if (n < 3) {
      return null;
    }
    double[] c = new double[3];
    for (double[] p : from) {
      for (int k = 0; k < 3; k++) {
        c[k] += p[k] / n;
      }
    }
    // unknowns: t' (translation of the centroid), rx, ry, rz (rad), k
    double[] u = new double[7];
    for (int it = 0; it < 10; it++) {
      double[][] r = CoordMath.rotation(u[3], u[4], u[5]);
      double m = 1 + u[6];
      double[][] a = new double[3 * n][];
      double[] l = new double[3 * n];
      for (int i = 0; i < n; i++) {
        double x = from[i][0] - c[0];
        double y = from[i][1] - c[1];
        double z = from[i][2] - c[2];
        double[] rq = {r[0][0] * x + r[0][1] * y + r[0][2] * z, r[1][0] * x + r[1][1] * y + r[1][2] * z,
            r[2][0] * x + r[2][1] * y + r[2][2] * z};
        // derivatives of R q by rx, ry, rz
        double[] drx = {0, z, -y};
        double[] dry = {-z, 0, x};
        double[] drz = {y, -x, 0};
        for (int k = 0; k < 3; k++) {
          double[] row = new double[7];
          row[k] = 1;
          row[3] = m * drx[k];
          row[4] = m * dry[k];
          row[5] = m * drz[k];
          row[6] = rq[k];
          a[3 * i + k] = row;
          l[3 * i + k] = to[i][k] - (u[k] + m * rq[k]);
        }
      }
      double[] d = CoordMath.leastSquares(a, l);
      if (d == null) {
        return null;
      }
      double size = 0;
      for (int k = 0; k < 7; k++) {
        u[k] += d[k];
        size += Math.abs(d[k]);
      }
      if (size < 1e-12) {
        break;
      }
    }
    CoordinateSystem_SevenParameterRec s = new CoordinateSystem_SevenParameterRec();
    s.bUse = true;
    s.nMode = mode;
    s.dRX = u[3] / CoordMath.RHO;
    s.dRY = u[4] / CoordMath.RHO;
    s.dRZ = u[5] / CoordMath.RHO;
    s.dK = u[6];
    if (mode == SevenParameterMode.COORDINATESYSTEM_CALCULATE_SEVENPARAMETER_MODE_HELMERT.swigValue()) {
      s.dX0 = c[0];
      s.dY0 = c[1];
      s.dZ0 = c[2];
      s.ddX = u[0];
      s.ddY = u[1];
      s.ddZ = u[2];
    } else {
      // t = t' - (1 + k) R c
      double[][] r = CoordMath.rotation(u[3], u[4], u[5]);
      double m = 1 + u[6];
      s.ddX = u[0] - m * (r[0][0] * c[0] + r[0][1] * c[1] + r[0][2] * c[2]);
      s.ddY = u[1] - m * (r[1][0] * c[0] + r[1][1] * c[1] + r[1][2] * c[2]);
      s.ddZ = u[2] - m * (r[2][0] * c[0] + r[2][1] * c[1] + r[2][2] * c[2]);
    }
    return s;
  }

  /** The pair's measured point carried to the plane (datum + projection), without plane steps. */
  private double[] projected(ConverterState c, ControlCoordinateLibraryDataRec d) {
    double[] blh = c.blhForward(d.dSourceB, d.dSourceL, d.dSourceH);
    double[] xy = c.project(blh[0], blh[1]);
    return new double[] {xy[0], xy[1], blh[2] - c.undulation(d.dSourceB, d.dSourceL)};
  }

  /** 4 parameters and the height model; use7 keeps the 7 parameters of the system in the chain. */
  synchronized boolean planeAndHeight(boolean use7) {
    CoordinateSystem_ParameterRec base = new CoordinateSystem_ParameterRec();
    base.copyFrom(result);
    base.SevenPar.bUse = use7 && result.SevenPar.bUse;
    base.FourPar.bUse = false;
    base.HeightFittingPar.bUse = false;
    base.VerPar.bUse = false;
    base.CorrectPar.bUse = false;
    ConverterState c = converter(base);
    List<ControlCoordinateLibraryDataRec> plane = used(true);
    if (plane.isEmpty()) {
      return false;
    }
    // 4 parameters: x' = Ox + dx + a u - b v, y' = Oy + dy + b u + a v with u, v about the origin.
    int n = plane.size();
    double[][] src = new double[n][];
    double ox = 0;
    double oy = 0;
    for (int i = 0; i < n; i++) {
      src[i] = projected(c, plane.get(i));
      ox += src[i][0] / n;
      oy += src[i][1] / n;
    }
    boolean originMode = settings.nMode_FourPar == FourParameterMode.FOURPARAMETER_MODE_ORIGIN.swigValue();
    if (!originMode) {
      ox = 0;
      oy = 0;
    }
    base.FourPar.init();
    base.FourPar.dOrgx = ox;
    base.FourPar.dOrgy = oy;
    if (n == 1) {
      base.FourPar.dCx = plane.get(0).dKnownx - src[0][0];
      base.FourPar.dCy = plane.get(0).dKnowny - src[0][1];
    } else {
      double[][] a = new double[2 * n][];
      double[] l = new double[2 * n];
      for (int i = 0; i < n; i++) {
        double u = src[i][0] - ox;
        double v = src[i][1] - oy;
        a[2 * i] = new double[] {1, 0, u, -v};
        a[2 * i + 1] = new double[] {0, 1, v, u};
        l[2 * i] = plane.get(i).dKnownx - ox;
        l[2 * i + 1] = plane.get(i).dKnowny - oy;
      }
      double[] p = CoordMath.leastSquares(a, l);
      if (p == null) {
        return false;
      }
      base.FourPar.dCx = p[0];
      base.FourPar.dCy = p[1];
      base.FourPar.dCa = Math.atan2(p[3], p[2]) / CoordMath.RHO;
      base.FourPar.dCk = Math.hypot(p[2], p[3]);
    }
    base.FourPar.bUse = true;
    // height: known h against the chain's height at the 4-parameter plane position
    List<ControlCoordinateLibraryDataRec> hs = used(false);
    ConverterState c4 = converter(base);
    int m = hs.size();
    double[][] pos = new double[m][];
    double[] dh = new double[m];
    double x0 = 0;
    double y0 = 0;
    for (int i = 0; i < m; i++) {
      double[] q = c4.fourForward(projected(c, hs.get(i)));
      pos[i] = q;
      dh[i] = hs.get(i).dKnownh - q[2];
      x0 += q[0] / m;
      y0 += q[1] / m;
    }
    if (m > 0) {
      if (heightMode == 4) {
        base.VerPar.init();
        base.VerPar.bUse = true;
        base.VerPar.dOrgx = x0;
        base.VerPar.dOrgy = y0;
        double[] p = fitHeight(pos, dh, x0, y0, m >= 3 ? 3 : 1);
        if (p == null) {
          return false;
        }
        base.VerPar.ddH = p[0];
        base.VerPar.dNorthSlope = p.length > 1 ? p[1] : 0;
        base.VerPar.dEastSlope = p.length > 2 ? p[2] : 0;
      } else {
        int terms;
        if (heightMode == CoordinateSystem_NiHeType.NiHeType_WeightedAverage.swigValue()) {
          terms = 1;
        } else if (heightMode == CoordinateSystem_NiHeType.NiHeType_PlaneFit.swigValue()) {
          terms = 3;
        } else if (heightMode == CoordinateSystem_NiHeType.NiHeType_SurfaceFit.swigValue()) {
          terms = 6;
        } else {
          terms = m >= 6 ? 6 : m >= 3 ? 3 : 1;
        }
        if (m < terms) {
          return false;
        }
        double[] p = fitHeight(pos, dh, x0, y0, terms);
        if (p == null) {
          return false;
        }
        base.HeightFittingPar.init();
        base.HeightFittingPar.bUse = true;
        base.HeightFittingPar.x0 = x0;
        base.HeightFittingPar.y0 = y0;
        base.HeightFittingPar.a0 = p[0];
        base.HeightFittingPar.a1 = terms > 1 ? p[1] : 0;
        base.HeightFittingPar.a2 = terms > 1 ? p[2] : 0;
        base.HeightFittingPar.a3 = terms > 3 ? p[3] : 0;
        base.HeightFittingPar.a4 = terms > 3 ? p[4] : 0;
        base.HeightFittingPar.a5 = terms > 3 ? p[5] : 0;
      }
    }
    base.CorrectPar.copyFrom(result.CorrectPar);
    base.SevenPar.copyFrom(result.SevenPar);
    base.SevenPar.bUse = use7 && result.SevenPar.bUse;
    result.copyFrom(base);
    return true;
  }

  /** dh = a0 + a1 dx + a2 dy + a3 dx^2 + a4 dy^2 + a5 dx dy, the first `terms` of them. */
  static double[] fitHeight(double[][] pos, double[] dh, double x0, double y0, int terms) {
    int m = dh.length;
    double[][] a = new double[m][];
    for (int i = 0; i < m; i++) {
      double dx = pos[i][0] - x0;
      double dy = pos[i][1] - y0;
      double[] row = {1, dx, dy, dx * dx, dy * dy, dx * dy};
      a[i] = java.util.Arrays.copyOf(row, terms);
    }
    return CoordMath.leastSquares(a, dh);
  }

  /** Correction from the first plane pair: known minus converted. */
  synchronized boolean correction() {
    List<ControlCoordinateLibraryDataRec> list = used(true);
    return !list.isEmpty() && anotherCorrection(list.get(0));
  }

  synchronized boolean anotherCorrection(ControlCoordinateLibraryDataRec d) {
    CoordinateSystem_ParameterRec base = new CoordinateSystem_ParameterRec();
    base.copyFrom(result);
    base.CorrectPar.bUse = false;
    ConverterState c = converter(base);
    CoordRecords.BLHCoordRec in = new CoordRecords.BLHCoordRec();
    in.dLatitude = d.dSourceB;
    in.dLongitude = d.dSourceL;
    in.dAltitude = d.dSourceH;
    CoordRecords.xyhCoordRec out = new CoordRecords.xyhCoordRec();
    c.blhToXyh(in, out);
    result.CorrectPar.bUse = true;
    result.CorrectPar.ddx = d.dKnownx - out.dx;
    result.CorrectPar.ddy = d.dKnowny - out.dy;
    result.CorrectPar.ddh = d.dKnownh - out.dh;
    return true;
  }

  /** Residuals of every pair under the result system; true when all are within the limits. */
  synchronized boolean precision() {
    ConverterState c = converter(result);
    boolean ok = true;
    for (ControlCoordinateLibraryDataRec d : pairs) {
      CoordRecords.BLHCoordRec in = new CoordRecords.BLHCoordRec();
      in.dLatitude = d.dSourceB;
      in.dLongitude = d.dSourceL;
      in.dAltitude = d.dSourceH;
      CoordRecords.xyhCoordRec out = new CoordRecords.xyhCoordRec();
      c.blhToXyh(in, out);
      d.dResidualPlane = Math.hypot(d.dKnownx - out.dx, d.dKnowny - out.dy);
      d.dResidualHeight = d.dKnownh - out.dh;
      d.dHeightByFitting = out.dh;
      if (d.bUsePlane && settings.dLimitH > 0 && d.dResidualPlane > settings.dLimitH) {
        ok = false;
      }
      if (d.bUseHeight && settings.dLimitV > 0 && Math.abs(d.dResidualHeight) > settings.dLimitV) {
        ok = false;
      }
    }
    return ok;
  }

  synchronized boolean fourOnly(boolean originMode) {
    int keep = settings.nMode_FourPar;
    settings.nMode_FourPar = originMode ? FourParameterMode.FOURPARAMETER_MODE_ORIGIN.swigValue()
        : FourParameterMode.FOURPARAMETER_MODE_DEFAULT.swigValue();
    try {
      return planeAndHeight(result.SevenPar.bUse);
    } finally {
      settings.nMode_FourPar = keep;
    }
  }
}
