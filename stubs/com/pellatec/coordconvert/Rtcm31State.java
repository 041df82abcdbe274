// Stands in for the native RTCM 3.1 transformation decoder behind CRtcm31Convert. It frames the RTCM 3
// stream (0xD3, 10-bit length, CRC-24Q), decodes the transformation messages 1021 (Helmert / abridged
// Molodensky), 1022 (Molodensky-Badekas), 1023/1024 (residual grids, applied as mean + bilinear
// residual), 1025 (projection), 1026 (LCC 2SP) and 1027 (oblique Mercator) into parameters, and
// converts with them (user-entered sets override the received ones). Message 4068 is a password-
// protected proprietary message: it is only noted, never decoded, and counts as a password error.
package com.pellatec.coordconvert;

import java.io.ByteArrayOutputStream;

import com.pellatec.coordconvert.CoordRecords.BLHCoordRec;
import com.pellatec.coordconvert.CoordRecords.CoordinateSystem_CorrectParameterRec;
import com.pellatec.coordconvert.CoordRecords.CoordinateSystem_EllipsoidParameterRec;
import com.pellatec.coordconvert.CoordRecords.CoordinateSystem_FourParameterRec;
import com.pellatec.coordconvert.CoordRecords.CoordinateSystem_GeoidParRec;
import com.pellatec.coordconvert.CoordRecords.CoordinateSystem_HeightFittingParameterRec;
import com.pellatec.coordconvert.CoordRecords.CoordinateSystem_ProjectParameterRec;
import com.pellatec.coordconvert.CoordRecords.CoordinateSystem_SevenParameterRec;
import com.pellatec.coordconvert.CoordRecords.CoordinateSystem_VerticalBalancingParameterRec;
import com.pellatec.coordconvert.CoordRecords.xyhCoordRec;

class Rtcm31State {
  private static final double ARCSEC = 1.0 / 3600.0;
  private static final double PROJ_ANGLE = 0.000000011;

  // received (decoded) sets
  final CoordinateSystem_EllipsoidParameterRec rxSource = new CoordinateSystem_EllipsoidParameterRec();
  final CoordinateSystem_EllipsoidParameterRec rxDestination = new CoordinateSystem_EllipsoidParameterRec();
  final CoordinateSystem_ProjectParameterRec rxProjection = new CoordinateSystem_ProjectParameterRec();
  final CoordinateSystem_SevenParameterRec rxSeven = new CoordinateSystem_SevenParameterRec();
  final CoordinateSystem_CorrectParameterRec rxCorrect = new CoordinateSystem_CorrectParameterRec();
  final CoordinateSystem_GeoidParRec rxGeoid = new CoordinateSystem_GeoidParRec();
  final double[] geographicResidual = new double[3 + 48];
  final double[] planeResidual = new double[3 + 48];
  final double[] geographicGrid = new double[4];
  final double[] planeGrid = new double[4];

  // user-entered sets and their switches
  final CoordinateSystem_EllipsoidParameterRec inDestination = new CoordinateSystem_EllipsoidParameterRec();
  final CoordinateSystem_ProjectParameterRec inProjection = new CoordinateSystem_ProjectParameterRec();
  final CoordinateSystem_SevenParameterRec inSeven = new CoordinateSystem_SevenParameterRec();
  final CoordinateSystem_FourParameterRec inFour = new CoordinateSystem_FourParameterRec();
  final CoordinateSystem_HeightFittingParameterRec inHeight = new CoordinateSystem_HeightFittingParameterRec();
  final CoordinateSystem_VerticalBalancingParameterRec inVertical = new CoordinateSystem_VerticalBalancingParameterRec();
  final CoordinateSystem_GeoidParRec inGeoid = new CoordinateSystem_GeoidParRec();
  final CoordinateSystem_CorrectParameterRec inCorrect = new CoordinateSystem_CorrectParameterRec();
  boolean useDestination;
  boolean useProjection;
  boolean useSeven;
  boolean useFour;
  boolean useHeight;
  boolean useVertical;
  boolean useGeoid;
  boolean useCorrect;

  final boolean[] valid = new boolean[8]; // 1021 .. 1027, 4068
  String password = "";
  boolean received4068;

  private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

  synchronized void clear() {
    rxSource.init();
    rxDestination.init();
    rxProjection.init();
    rxSeven.init();
    rxCorrect.init();
    rxGeoid.init();
    java.util.Arrays.fill(geographicResidual, 0);
    java.util.Arrays.fill(planeResidual, 0);
    java.util.Arrays.fill(valid, false);
    received4068 = false;
    pending.reset();
  }

  // ---- framing ----

  static int crc24q(byte[] b, int off, int len) {
    int crc = 0;
    for (int i = off; i < off + len; i++) {
      crc ^= (b[i] & 0xFF) << 16;
      for (int k = 0; k < 8; k++) {
        crc <<= 1;
        if ((crc & 0x1000000) != 0) {
          crc ^= 0x1864CFB;
        }
      }
    }
    return crc & 0xFFFFFF;
  }

  /** Feeds stream bytes; true when at least one transformation message was decoded. */
  synchronized boolean process(byte[] data, int length) {
    if (data == null || length <= 0) {
      return false;
    }
    pending.write(data, 0, Math.min(length, data.length));
    byte[] b = pending.toByteArray();
    int i = 0;
    boolean any = false;
    while (i < b.length) {
      if ((b[i] & 0xFF) != 0xD3) {
        i++;
        continue;
      }
      if (i + 3 > b.length) {
        break;
      }
      int len = ((b[i + 1] & 0x03) << 8) | (b[i + 2] & 0xFF);
      if (i + 3 + len + 3 > b.length) {
        break;
      }
      int crc = ((b[i + 3 + len] & 0xFF) << 16) | ((b[i + 4 + len] & 0xFF) << 8) | (b[i + 5 + len] & 0xFF);
      if (crc24q(b, i, 3 + len) != crc) {
        i++;
        continue;
      }
      byte[] payload = java.util.Arrays.copyOfRange(b, i + 3, i + 3 + len);
      any |= decode(payload);
      i += 6 + len;
    }
    pending.reset();
    if (i < b.length) {
      // keep at most one maximal frame of an unfinished message
      int from = Math.max(i, b.length - 1029);
      pending.write(b, from, b.length - from);
    }
    return any;
  }

  // ---- messages ----

  private static final class Bits {
    final byte[] b;
    int pos;

    Bits(byte[] b) {
      this.b = b;
    }

    long u(int n) {
      long v = 0;
      for (int k = 0; k < n; k++, pos++) {
        int bit = pos / 8 < b.length ? (b[pos / 8] >> (7 - pos % 8)) & 1 : 0;
        v = (v << 1) | bit;
      }
      return v;
    }

    long s(int n) {
      long v = u(n);
      return (v & (1L << (n - 1))) != 0 ? v - (1L << n) : v;
    }

    String text(int chars) {
      StringBuilder sb = new StringBuilder();
      for (int k = 0; k < chars; k++) {
        sb.append((char) u(8));
      }
      return sb.toString().trim();
    }
  }

  boolean decode(byte[] payload) {
    Bits r = new Bits(payload);
    int type = (int) r.u(12);
    switch (type) {
      case 1021:
      case 1022:
        return helmert(r, type);
      case 1023:
        return residuals(r, geographicGrid, geographicResidual, true, 0);
      case 1024:
        return residuals(r, planeGrid, planeResidual, false, 1);
      case 1025:
        return projection(r);
      case 1026:
        return lcc2sp(r);
      case 1027:
        return obliqueMercator(r);
      case 4068:
        received4068 = true;
        return false;
      default:
        return false;
    }
  }

  private boolean helmert(Bits r, int type) {
    String sourceName = r.text((int) r.u(5));
    String targetName = r.text((int) r.u(5));
    r.u(8); // system identification
    r.u(10); // utilized transformation messages
    r.u(5); // plate number
    int computation = (int) r.u(4);
    r.u(2); // height indicator
    r.s(19);
    r.s(20);
    r.u(14);
    r.u(14); // area of validity
    rxSeven.init();
    rxSeven.bUse = true;
    rxSeven.ddX = r.s(23) * 0.001;
    rxSeven.ddY = r.s(23) * 0.001;
    rxSeven.ddZ = r.s(23) * 0.001;
    rxSeven.dRX = r.s(32) * 0.00002 * ARCSEC;
    rxSeven.dRY = r.s(32) * 0.00002 * ARCSEC;
    rxSeven.dRZ = r.s(32) * 0.00002 * ARCSEC;
    rxSeven.dK = r.s(25) * 0.00001 * 1e-6;
    if (type == 1022) {
      rxSeven.nMode = SevenParameterMode.COORDINATESYSTEM_CALCULATE_SEVENPARAMETER_MODE_HELMERT.swigValue();
      rxSeven.dX0 = r.s(35) * 0.001;
      rxSeven.dY0 = r.s(35) * 0.001;
      rxSeven.dZ0 = r.s(35) * 0.001;
    } else {
      rxSeven.nMode = computation == 1 ? SevenParameterMode.COORDINATESYSTEM_CALCULATE_SEVENPARAMETER_MODE_BURSARIGOR.swigValue()
          : SevenParameterMode.COORDINATESYSTEM_CALCULATE_SEVENPARAMETER_MODE_BURSA.swigValue();
    }
    double as = 6370000.0 + r.u(24) * 0.001;
    double bs = 6350000.0 + r.u(25) * 0.001;
    double at = 6370000.0 + r.u(24) * 0.001;
    double bt = 6350000.0 + r.u(25) * 0.001;
    rxSource.strName = sourceName;
    rxSource.da = as;
    rxSource.df = as / (as - bs);
    rxDestination.strName = targetName;
    rxDestination.da = at;
    rxDestination.df = at / (at - bt);
    valid[type - 1021] = true;
    return true;
  }

  /** 1023 (geographic: mean dlat/dlon/dh) and 1024 (plane: mean dN/dE/dh), each with a 4x4 residual grid. */
  private boolean residuals(Bits r, double[] grid, double[] res, boolean geographic, int kind) {
    r.u(8); // system identification
    r.u(1);
    r.u(1); // shift indicators
    if (geographic) {
      grid[0] = r.s(21) * 0.5 * ARCSEC;
      grid[1] = r.s(22) * 0.5 * ARCSEC;
      grid[2] = r.u(12) * 0.5 * ARCSEC;
      grid[3] = r.u(12) * 0.5 * ARCSEC;
      res[0] = r.s(8) * 0.001 * ARCSEC;
      res[1] = r.s(8) * 0.001 * ARCSEC;
      res[2] = r.s(15) * 0.01;
      for (int i = 0; i < 16; i++) {
        res[3 + 3 * i] = r.s(9) * 0.00003 * ARCSEC;
        res[4 + 3 * i] = r.s(9) * 0.00003 * ARCSEC;
        res[5 + 3 * i] = r.s(9) * 0.001;
      }
    } else {
      grid[0] = r.s(25);
      grid[1] = r.s(26);
      grid[2] = r.u(12);
      grid[3] = r.u(12);
      res[0] = r.s(10) * 0.01;
      res[1] = r.s(10) * 0.01;
      res[2] = r.s(15) * 0.01;
      for (int i = 0; i < 16; i++) {
        res[3 + 3 * i] = r.s(9) * 0.001;
        res[4 + 3 * i] = r.s(9) * 0.001;
        res[5 + 3 * i] = r.s(9) * 0.001;
      }
    }
    valid[geographic ? 2 : 3] = true;
    if (kind == 1) {
      rxCorrect.bUse = true;
      rxCorrect.ddx = res[0];
      rxCorrect.ddy = res[1];
      rxCorrect.ddh = res[2];
    } else {
      rxGeoid.bUse = true;
      rxGeoid.dLatitudeOffset = res[0];
      rxGeoid.dLongitudeOffset = res[1];
      rxGeoid.dHeightOffset = res[2];
    }
    return true;
  }

  /** The residual at (a, b) from the mean and the 4x4 grid (bilinear inside, the mean outside). */
  static double[] residualAt(double[] grid, double[] res, double a, double b) {
    double[] out = {res[0], res[1], res[2]};
    if (grid[2] <= 0 || grid[3] <= 0) {
      return out;
    }
    double u = (a - grid[0]) / grid[2];
    double v = (b - grid[1]) / grid[3];
    int i = (int) Math.floor(u);
    int j = (int) Math.floor(v);
    if (i < 0 || j < 0 || i > 2 || j > 2) {
      return out;
    }
    double fu = u - i;
    double fv = v - j;
    for (int k = 0; k < 3; k++) {
      double n00 = res[3 + 3 * (i * 4 + j) + k];
      double n10 = res[3 + 3 * ((i + 1) * 4 + j) + k];
      double n01 = res[3 + 3 * (i * 4 + j + 1) + k];
      double n11 = res[3 + 3 * ((i + 1) * 4 + j + 1) + k];
      out[k] += n00 * (1 - fu) * (1 - fv) + n10 * fu * (1 - fv) + n01 * (1 - fu) * fv + n11 * fu * fv;
    }
    return out;
  }

  private boolean projection(Bits r) {
    r.u(8);
    int type = (int) r.u(6);
    rxProjection.init();
    rxProjection.dReferenceLatitude = r.s(34) * PROJ_ANGLE;
    rxProjection.dCentralMeridian = r.s(35) * PROJ_ANGLE;
    rxProjection.dTK = (993000.0 + r.u(30) * 0.00001) * 1e-6;
    rxProjection.dTy = r.u(36) * 0.001;
    rxProjection.dTx = r.s(35) * 0.001;
    switch (type) {
      case 2:
        rxProjection.nType = CoordinateSystem_ProjectType.PRJ_TRANSVERSE_MERCATOR_SOUTH.swigValue();
        break;
      case 3:
        rxProjection.nType = CoordinateSystem_ProjectType.ProjectType_Lambert_1.swigValue();
        break;
      case 6:
        rxProjection.nType = CoordinateSystem_ProjectType.PRJ_CASSINI.swigValue();
        break;
      case 8:
      case 11:
        rxProjection.nType = CoordinateSystem_ProjectType.ProjectType_STEREA.swigValue();
        break;
      case 9:
        rxProjection.nType = CoordinateSystem_ProjectType.ProjectType_Mercator.swigValue();
        break;
      case 10:
        rxProjection.nType = CoordinateSystem_ProjectType.ProjectType_STERE.swigValue();
        break;
      default:
        rxProjection.nType = CoordinateSystem_ProjectType.ProjectType_TM.swigValue();
        break;
    }
    valid[4] = true;
    return true;
  }

  private boolean lcc2sp(Bits r) {
    r.u(8);
    r.u(6);
    rxProjection.init();
    rxProjection.nType = CoordinateSystem_ProjectType.ProjectType_Lambert_2.swigValue();
    rxProjection.dReferenceLatitude = r.s(34) * PROJ_ANGLE;
    rxProjection.dCentralMeridian = r.s(35) * PROJ_ANGLE;
    rxProjection.dParallel1 = r.s(34) * PROJ_ANGLE;
    rxProjection.dParallel2 = r.s(34) * PROJ_ANGLE;
    rxProjection.dTy = r.u(36) * 0.001;
    rxProjection.dTx = r.s(35) * 0.001;
    valid[5] = true;
    return true;
  }

  private boolean obliqueMercator(Bits r) {
    r.u(8);
    r.u(6);
    r.u(1); // rectification flag
    rxProjection.init();
    rxProjection.nType = CoordinateSystem_ProjectType.PRJ_OMERC.swigValue();
    rxProjection.dReferenceLatitude = r.s(34) * PROJ_ANGLE;
    rxProjection.dCentralMeridian = r.s(35) * PROJ_ANGLE;
    rxProjection.dAzimuth = r.u(35) * PROJ_ANGLE;
    rxProjection.dGridAngle = rxProjection.dAzimuth + r.s(26) * PROJ_ANGLE;
    rxProjection.dTK = (993000.0 + r.u(30) * 0.00001) * 1e-6;
    rxProjection.dTy = r.u(36) * 0.001;
    rxProjection.dTx = r.s(35) * 0.001;
    valid[6] = true;
    return true;
  }

  // ---- the active set ----

  boolean hasDatum() {
    return valid[0] || valid[1];
  }

  boolean hasProjection() {
    return valid[4] || valid[5] || valid[6];
  }

  /** A converter loaded with the active set: user-entered parts win over received ones. */
  synchronized ConverterState active() {
    ConverterState c = new ConverterState();
    c.source.copyFrom(hasDatum() ? rxSource : c.source);
    c.destination.copyFrom(useDestination ? inDestination : hasDatum() ? rxDestination : c.destination);
    c.projection.copyFrom(useProjection ? inProjection : rxProjection);
    c.seven.copyFrom(useSeven ? inSeven : rxSeven);
    if (useFour) {
      c.four.copyFrom(inFour);
    }
    if (useHeight) {
      c.heightFitting.copyFrom(inHeight);
    }
    if (useVertical) {
      c.vertical.copyFrom(inVertical);
    }
    if (useGeoid) {
      c.setGeoid(inGeoid);
    }
    if (useCorrect) {
      c.correct.copyFrom(inCorrect);
    }
    return c;
  }

  boolean usable() {
    return (hasProjection() || useProjection) && (hasDatum() || useSeven || useDestination);
  }

  synchronized boolean blhToXyh(BLHCoordRec in, xyhCoordRec out) {
    if (!usable()) {
      return false;
    }
    ConverterState c = active();
    double[] d = c.blhForward(in.dLatitude, in.dLongitude, in.dAltitude);
    if (valid[2] && !useGeoid) {
      double[] g = residualAt(geographicGrid, geographicResidual, d[0], d[1]);
      d[0] += g[0];
      d[1] += g[1];
      d[2] += g[2];
    }
    double[] xy = c.project(d[0], d[1]);
    double[] p = {xy[0], xy[1], d[2] - c.undulation(in.dLatitude, in.dLongitude)};
    if (valid[3] && !useCorrect) {
      double[] q = residualAt(planeGrid, planeResidual, p[0], p[1]);
      p[0] += q[0];
      p[1] += q[1];
      p[2] += q[2];
    }
    ConverterState.put(out, c.planeForward(p));
    return true;
  }

  synchronized boolean xyhToBlh(xyhCoordRec in, BLHCoordRec out) {
    if (!usable()) {
      return false;
    }
    ConverterState c = active();
    double[] p = c.planeBack(ConverterState.of(in));
    if (valid[3] && !useCorrect) {
      double[] q = residualAt(planeGrid, planeResidual, p[0], p[1]);
      p[0] -= q[0];
      p[1] -= q[1];
      p[2] -= q[2];
    }
    double[] d = c.unproject(p[0], p[1]);
    double h = p[2];
    if (valid[2] && !useGeoid) {
      double[] g = residualAt(geographicGrid, geographicResidual, d[0], d[1]);
      d[0] -= g[0];
      d[1] -= g[1];
      h -= g[2];
    }
    double[] s = c.blhBack(d[0], d[1], h);
    out.dLatitude = s[0];
    out.dLongitude = s[1];
    out.dAltitude = s[2];
    return true;
  }
}
