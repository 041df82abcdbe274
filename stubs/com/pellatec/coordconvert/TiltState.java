// Stands in for the native tilt geometry behind CTiltPosition_Geometry: antenna positions taken while
// the pole tip stays on one point lie on a sphere of radius = antenna height around that tip; the tip
// is fitted by least squares (the lower of the two solutions). A fit that does not settle, or whose
// residuals exceed MAX_RMS, is refused: the positions do not lie on one sphere, so the tip moved.
package com.pellatec.coordconvert;

import java.util.ArrayList;
import java.util.List;

import com.pellatec.coordconvert.CoordRecords.BLHCoordRec;
import com.pellatec.coordconvert.CoordRecords.TiltPoint_SensorRec;
import com.pellatec.coordconvert.CoordRecords.TiltPoint_StateRec;

class TiltState {
  private static final double A = 6378137.0;
  private static final double RF = 298.257223563;
  /** Largest RMS (m) of the distances' residuals: RTK noise and a slightly bent pole stay below it. */
  private static final double MAX_RMS = 0.05;
  final List<TiltPoint_SensorRec> points = new ArrayList<>();
  double antennaHeight;

  private static double[] xyz(TiltPoint_SensorRec p) {
    return CoordMath.blhToXyz(A, RF, p.BLH.dLatitude, p.BLH.dLongitude, p.BLH.dAltitude);
  }

  synchronized boolean isConform(TiltPoint_SensorRec p, double minDis) {
    double[] a = xyz(p);
    for (TiltPoint_SensorRec q : points) {
      double[] b = xyz(q);
      if (Math.sqrt(sq(a[0] - b[0]) + sq(a[1] - b[1]) + sq(a[2] - b[2])) < minDis) {
        return false;
      }
    }
    return true;
  }

  private static double sq(double v) {
    return v * v;
  }

  /** Fits the pole tip; needs 9 epochs and a positive antenna height. */
  synchronized boolean calculate(BLHCoordRec tip, TiltPoint_StateRec state) {
    int n = points.size();
    if (n < 9 || antennaHeight <= 0) {
      return false;
    }
    // Local east/north/up frame at the mean position.
    double[][] p = new double[n][];
    double[] m = new double[3];
    for (int i = 0; i < n; i++) {
      p[i] = xyz(points.get(i));
      for (int k = 0; k < 3; k++) {
        m[k] += p[i][k] / n;
      }
    }
    double[] blh0 = CoordMath.xyzToBlh(A, RF, m[0], m[1], m[2]);
    double b = blh0[0] * CoordMath.RHO;
    double l = blh0[1] * CoordMath.RHO;
    double[][] enu = {
        {-Math.sin(l), Math.cos(l), 0},
        {-Math.sin(b) * Math.cos(l), -Math.sin(b) * Math.sin(l), Math.cos(b)},
        {Math.cos(b) * Math.cos(l), Math.cos(b) * Math.sin(l), Math.sin(b)}};
    double[][] loc = new double[n][3];
    for (int i = 0; i < n; i++) {
      for (int r = 0; r < 3; r++) {
        loc[i][r] = enu[r][0] * (p[i][0] - m[0]) + enu[r][1] * (p[i][1] - m[1]) + enu[r][2] * (p[i][2] - m[2]);
      }
    }
    // Gauss-Newton on |p - c| = r from below the mean.
    double[] c = {0, 0, -antennaHeight};
    double[][] nn = null;
    double rms = 0;
    boolean settled = false;
    for (int it = 0; it < 30; it++) {
      double[][] a = new double[n][];
      double[] v = new double[n];
      for (int i = 0; i < n; i++) {
        double dx = loc[i][0] - c[0];
        double dy = loc[i][1] - c[1];
        double dz = loc[i][2] - c[2];
        double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
        a[i] = new double[] {-dx / d, -dy / d, -dz / d};
        v[i] = antennaHeight - d;
      }
      double[] step = CoordMath.leastSquares(a, v);
      if (step == null) {
        return false;
      }
      for (int k = 0; k < 3; k++) {
        c[k] += step[k];
      }
      nn = new double[3][3];
      double ss = 0;
      for (int i = 0; i < n; i++) {
        for (int r = 0; r < 3; r++) {
          for (int s = 0; s < 3; s++) {
            nn[r][s] += a[i][r] * a[i][s];
          }
        }
        ss += v[i] * v[i];
      }
      rms = Math.sqrt(ss / n);
      if (Math.abs(step[0]) + Math.abs(step[1]) + Math.abs(step[2]) < 1e-9) {
        settled = true;
        break;
      }
    }
    // The lower solution: the tip lies below the antenna positions.
    if (!settled || !(c[2] < 0) || rms > MAX_RMS) {
      return false;
    }
    double[] q = new double[3];
    for (int k = 0; k < 3; k++) {
      q[k] = m[k] + enu[0][k] * c[0] + enu[1][k] * c[1] + enu[2][k] * c[2];
    }
    double[] r = CoordMath.xyzToBlh(A, RF, q[0], q[1], q[2]);
    tip.dLatitude = r[0];
    tip.dLongitude = r[1];
    tip.dAltitude = r[2];
    double[] qe = CoordMath.solve(nn, new double[] {1, 0, 0});
    double[] qn = CoordMath.solve(nn, new double[] {0, 1, 0});
    double[] qu = CoordMath.solve(nn, new double[] {0, 0, 1});
    state.dRMS = rms;
    state.dHDOP = qe == null || qn == null ? 0 : Math.sqrt(Math.abs(qe[0]) + Math.abs(qn[1]));
    state.dVDOP = qu == null ? 0 : Math.sqrt(Math.abs(qu[2]));
    return true;
  }
}
