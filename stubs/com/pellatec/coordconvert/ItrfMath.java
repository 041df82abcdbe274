// Stands in for the ITRF frame change of the maker's native coordinate library (CITRFCalculate and the
// ITRF step of the conversion chain): a 14-parameter Helmert transformation from ITRF2014 to an older
// frame at the observation epoch, then the station velocity carries the point to the wanted epoch.
package com.pellatec.coordconvert;

import java.util.Calendar;
import java.util.TimeZone;

import com.pellatec.coordconvert.CoordRecords.CoordinateSystem_ITRFParameterRec;
import com.pellatec.coordconvert.CoordRecords.ITRFCalInDataRec;
import com.pellatec.coordconvert.CoordRecords.ITRFCoordParaRec;

final class ItrfMath {
  private static final double MAS = Math.PI / 180.0 / 3600.0 / 1000.0;

  /**
   * Frame pairs by type: 0 = no frame change; 1..4 = ITRF2014 to ITRF2008, ITRF2005, ITRF2000, ITRF97.
   * Each row: Tx, Ty, Tz (mm), D (ppb), Rx, Ry, Rz (mas), then their yearly rates, reference epoch.
   */
  private static final double[][] FRAMES = {
      {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2010.0},
      {1.6, 1.9, 2.4, -0.02, 0, 0, 0, 0.0, 0.0, -0.1, 0.03, 0, 0, 0, 2010.0},
      {2.6, 1.0, -2.3, 0.92, 0, 0, 0, 0.3, 0.0, -0.1, 0.03, 0, 0, 0, 2010.0},
      {0.7, 1.2, -26.1, 2.12, 0, 0, 0, 0.1, 0.1, -1.9, 0.11, 0, 0, 0, 2010.0},
      {7.4, -0.5, -62.8, 3.80, 0, 0, 0.26, 0.1, -0.5, -3.3, 0.12, 0, 0, 0.02, 2010.0},
  };

  private ItrfMath() {
  }

  static double decimalYear(int year, int month, int day) {
    Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    c.clear();
    c.set(year, Math.max(0, month - 1), Math.max(1, day));
    int days = c.getActualMaximum(Calendar.DAY_OF_YEAR);
    return year + (c.get(Calendar.DAY_OF_YEAR) - 1 + 0.5) / days;
  }

  static double now() {
    Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    return decimalYear(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
  }

  private static double[] frame(int type) {
    return type >= 0 && type < FRAMES.length ? FRAMES[type] : FRAMES[0];
  }

  /** The Helmert transformation of the frame pair at epoch t, applied to p. */
  static double[] helmert(int type, double t, double[] p) {
    double[] f = frame(type);
    double dt = t - f[14];
    double tx = (f[0] + f[7] * dt) / 1000.0;
    double ty = (f[1] + f[8] * dt) / 1000.0;
    double tz = (f[2] + f[9] * dt) / 1000.0;
    double d = (f[3] + f[10] * dt) * 1e-9;
    double rx = (f[4] + f[11] * dt) * MAS;
    double ry = (f[5] + f[12] * dt) * MAS;
    double rz = (f[6] + f[13] * dt) * MAS;
    return new double[] {
        p[0] + tx + d * p[0] - rz * p[1] + ry * p[2],
        p[1] + ty + rz * p[0] + d * p[1] - rx * p[2],
        p[2] + tz - ry * p[0] + rx * p[1] + d * p[2]};
  }

  /** The frame's velocity contribution (rates of the Helmert parameters) at p, in m per year. */
  static double[] frameVelocity(int type, double[] p) {
    double[] f = frame(type);
    double d = f[10] * 1e-9;
    double rx = f[11] * MAS;
    double ry = f[12] * MAS;
    double rz = f[13] * MAS;
    return new double[] {
        f[7] / 1000.0 + d * p[0] - rz * p[1] + ry * p[2],
        f[8] / 1000.0 + rz * p[0] + d * p[1] - rx * p[2],
        f[9] / 1000.0 - ry * p[0] + rx * p[1] + d * p[2]};
  }

  /** Conversion step: the observed point (now) into the system's frame and epoch dSrcEph. */
  static double[] toSourceEpoch(CoordinateSystem_ITRFParameterRec itrf, double[] p) {
    if (!itrf.bUse) {
      return p;
    }
    double t = now();
    double[] q = helmert(itrf.nType, t, p);
    if (itrf.bInputVelocity && itrf.dSrcEph != 0) {
      double dt = itrf.dSrcEph - t;
      q[0] += itrf.dVelocityX * dt;
      q[1] += itrf.dVelocityY * dt;
      q[2] += itrf.dVelocityZ * dt;
    }
    return q;
  }

  static double[] fromSourceEpoch(CoordinateSystem_ITRFParameterRec itrf, double[] p) {
    if (!itrf.bUse) {
      return p;
    }
    double t = now();
    double[] q = p.clone();
    if (itrf.bInputVelocity && itrf.dSrcEph != 0) {
      double dt = itrf.dSrcEph - t;
      q[0] -= itrf.dVelocityX * dt;
      q[1] -= itrf.dVelocityY * dt;
      q[2] -= itrf.dVelocityZ * dt;
    }
    // The Helmert step is a near-identity: three fixed-point passes invert it to well below a millimetre.
    double[] r = q.clone();
    for (int i = 0; i < 3; i++) {
      double[] f = helmert(itrf.nType, t, r);
      for (int k = 0; k < 3; k++) {
        r[k] += q[k] - f[k];
      }
    }
    return r;
  }

  /** CITRFCalculate.CalITRFConvert: WGS84/ITRF2014 BLH observed on the given day, to the frame and epoch asked. */
  static ITRFCoordParaRec convert(ITRFCalInDataRec in) {
    double t = decimalYear(in.nYear, in.nMonth, in.nDay);
    double[] p = CoordMath.blhToXyz(6378137.0, 298.257222101, in.dB, in.dL, in.dH);
    double[] q = helmert(in.nITRFType, t, p);
    double[] v = frameVelocity(in.nITRFType, p);
    if (in.bInputVelocity) {
      v[0] += in.dXVelocity;
      v[1] += in.dYVelocity;
      v[2] += in.dZVelocity;
    }
    double dt = in.dConertEph == 0 ? 0 : in.dConertEph - t;
    ITRFCoordParaRec out = new ITRFCoordParaRec();
    out.X = q[0] + v[0] * dt;
    out.Y = q[1] + v[1] * dt;
    out.Z = q[2] + v[2] * dt;
    out.Vx = v[0];
    out.Vy = v[1];
    out.Vz = v[2];
    double[] blh = CoordMath.xyzToBlh(6378137.0, 298.257222101, out.X, out.Y, out.Z);
    out.B = blh[0];
    out.L = blh[1];
    out.H = blh[2];
    return out;
  }
}
