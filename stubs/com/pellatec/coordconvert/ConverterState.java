// Stands in for the native converter object behind CCoordinateConvert (and the converting part of
// CRtcm31Convert): it holds one set of parameters and runs the chain
// BLH (source ellipsoid) -> [ITRF epoch] -> XYZ -> 7 parameters -> BLH (destination ellipsoid)
// -> projection -> 4 parameters -> geoid / height fitting / vertical balancing -> correction, and back.
package com.pellatec.coordconvert;

import com.pellatec.coordconvert.CoordRecords.BLHCoordRec;
import com.pellatec.coordconvert.CoordRecords.CoordinateSystem_CorrectParameterRec;
import com.pellatec.coordconvert.CoordRecords.CoordinateSystem_EllipsoidParameterRec;
import com.pellatec.coordconvert.CoordRecords.CoordinateSystem_FourParameterRec;
import com.pellatec.coordconvert.CoordRecords.CoordinateSystem_GeoidParRec;
import com.pellatec.coordconvert.CoordRecords.CoordinateSystem_HeightFittingParameterRec;
import com.pellatec.coordconvert.CoordRecords.CoordinateSystem_ITRFParameterRec;
import com.pellatec.coordconvert.CoordRecords.CoordinateSystem_ParameterRec;
import com.pellatec.coordconvert.CoordRecords.CoordinateSystem_ProjectParameterRec;
import com.pellatec.coordconvert.CoordRecords.CoordinateSystem_SevenParameterRec;
import com.pellatec.coordconvert.CoordRecords.CoordinateSystem_VerticalBalancingParameterRec;
import com.pellatec.coordconvert.CoordRecords.XYZCoordRec;
import com.pellatec.coordconvert.CoordRecords.xyhCoordRec;

class ConverterState {
  final CoordinateSystem_EllipsoidParameterRec source = new CoordinateSystem_EllipsoidParameterRec();
  final CoordinateSystem_EllipsoidParameterRec destination = new CoordinateSystem_EllipsoidParameterRec();
  final CoordinateSystem_ProjectParameterRec projection = new CoordinateSystem_ProjectParameterRec();
  final CoordinateSystem_SevenParameterRec seven = new CoordinateSystem_SevenParameterRec();
  final CoordinateSystem_FourParameterRec four = new CoordinateSystem_FourParameterRec();
  final CoordinateSystem_HeightFittingParameterRec heightFitting = new CoordinateSystem_HeightFittingParameterRec();
  final CoordinateSystem_VerticalBalancingParameterRec vertical = new CoordinateSystem_VerticalBalancingParameterRec();
  final CoordinateSystem_CorrectParameterRec correct = new CoordinateSystem_CorrectParameterRec();
  final CoordinateSystem_GeoidParRec geoid = new CoordinateSystem_GeoidParRec();
  final CoordinateSystem_ITRFParameterRec itrf = new CoordinateSystem_ITRFParameterRec();
  private GeoidModel geoidModel;

  synchronized void initialize() {
    source.init();
    destination.init();
    projection.init();
    seven.init();
    four.init();
    heightFitting.init();
    vertical.init();
    correct.init();
    geoid.init();
    itrf.init();
    geoidModel = null;
  }

  synchronized void setSystem(CoordinateSystem_ParameterRec p) {
    destination.copyFrom(p.EllipsoidPar);
    projection.copyFrom(p.ProjectPar);
    seven.copyFrom(p.SevenPar);
    four.copyFrom(p.FourPar);
    heightFitting.copyFrom(p.HeightFittingPar);
    vertical.copyFrom(p.VerPar);
    correct.copyFrom(p.CorrectPar);
    itrf.copyFrom(p.ITRFPar);
    setGeoid(p.GeoidPar);
  }

  synchronized void setGeoid(CoordinateSystem_GeoidParRec g) {
    geoid.copyFrom(g);
    if (geoidModel == null || !geoidModel.path.equals(g.szGeoidFile)) {
      geoidModel = GeoidModel.load(g.szGeoidFile);
    }
  }

  synchronized boolean setGeoidFile(String file) {
    geoidModel = GeoidModel.load(file);
    if (geoidModel == null) {
      return false;
    }
    geoid.szGeoidFile = file;
    return true;
  }

  // ---- datum ----

  synchronized void blhToXyz(BLHCoordRec in, XYZCoordRec out) {
    double[] p = CoordMath.blhToXyz(destination.da, destination.df, in.dLatitude, in.dLongitude, in.dAltitude);
    out.dX = p[0];
    out.dY = p[1];
    out.dZ = p[2];
  }

  synchronized void xyzToBlh(XYZCoordRec in, BLHCoordRec out) {
    double[] p = CoordMath.xyzToBlh(destination.da, destination.df, in.dX, in.dY, in.dZ);
    out.dLatitude = p[0];
    out.dLongitude = p[1];
    out.dAltitude = p[2];
  }

  /** Geocentric source to destination (7 parameters when used). */
  synchronized double[] xyzForward(double[] p) {
    return seven.bUse ? CoordMath.sevenForward(seven, p) : p.clone();
  }

  synchronized double[] xyzBack(double[] p) {
    return seven.bUse ? CoordMath.sevenInverse(seven, p) : p.clone();
  }

  /** Source BLH to destination BLH. Without 7 parameters the latitude and longitude carry over as they are. */
  synchronized double[] blhForward(double b, double l, double h) {
    if (!seven.bUse && !itrf.bUse) {
      return new double[] {b, l, h};
    }
    double[] p = CoordMath.blhToXyz(source.da, source.df, b, l, h);
    p = ItrfMath.toSourceEpoch(itrf, p);
    p = xyzForward(p);
    return seven.bUse ? CoordMath.xyzToBlh(destination.da, destination.df, p[0], p[1], p[2])
        : CoordMath.xyzToBlh(source.da, source.df, p[0], p[1], p[2]);
  }

  synchronized double[] blhBack(double b, double l, double h) {
    if (!seven.bUse && !itrf.bUse) {
      return new double[] {b, l, h};
    }
    double[] p = seven.bUse ? CoordMath.blhToXyz(destination.da, destination.df, b, l, h)
        : CoordMath.blhToXyz(source.da, source.df, b, l, h);
    p = xyzBack(p);
    p = ItrfMath.fromSourceEpoch(itrf, p);
    return CoordMath.xyzToBlh(source.da, source.df, p[0], p[1], p[2]);
  }

  // ---- projection ----

  synchronized double[] project(double b, double l) {
    return CoordMath.project(destination, projection, b, l);
  }

  synchronized double[] unproject(double x, double y) {
    return CoordMath.unproject(destination, projection, x, y);
  }

  // ---- plane and height steps ----

  synchronized double[] fourForward(double[] p) {
    if (!four.bUse) {
      return p.clone();
    }
    double[] q = CoordMath.fourForward(four, p[0], p[1]);
    return new double[] {q[0], q[1], p[2]};
  }

  synchronized double[] fourBack(double[] p) {
    if (!four.bUse) {
      return p.clone();
    }
    double[] q = CoordMath.fourInverse(four, p[0], p[1]);
    return new double[] {q[0], q[1], p[2]};
  }

  synchronized double[] heightFittingForward(double[] p, int sign) {
    if (!heightFitting.bUse) {
      return p.clone();
    }
    return new double[] {p[0], p[1], p[2] + sign * CoordMath.heightFitting(heightFitting, p[0], p[1])};
  }

  synchronized double[] verticalForward(double[] p, int sign) {
    if (!vertical.bUse) {
      return p.clone();
    }
    return new double[] {p[0], p[1], p[2] + sign * CoordMath.verticalBalancing(vertical, p[0], p[1])};
  }

  synchronized double[] correctForward(double[] p, int sign) {
    if (!correct.bUse) {
      return p.clone();
    }
    return new double[] {p[0] + sign * correct.ddx, p[1] + sign * correct.ddy, p[2] + sign * correct.ddh};
  }

  /** The plane steps after the projection: 4 parameters, height fitting, vertical balancing, correction. */
  synchronized double[] planeForward(double[] p) {
    p = fourForward(p);
    p = heightFittingForward(p, 1);
    p = verticalForward(p, 1);
    return correctForward(p, 1);
  }

  synchronized double[] planeBack(double[] p) {
    p = correctForward(p, -1);
    p = verticalForward(p, -1);
    p = heightFittingForward(p, -1);
    return fourBack(p);
  }

  /** Geoid undulation at a WGS84 position, 0 when no model is in use or the point is outside it. */
  synchronized double undulation(double b, double l) {
    if (!geoid.bUse || geoidModel == null) {
      return 0;
    }
    double n = geoidModel.undulation(b + geoid.dLatitudeOffset, l + geoid.dLongitudeOffset);
    return Double.isNaN(n) ? 0 : n + geoid.dHeightOffset;
  }

  // ---- whole chain ----

  /** Projection only (destination ellipsoid). */
  synchronized void blh2xyh(BLHCoordRec in, xyhCoordRec out) {
    double[] xy = project(in.dLatitude, in.dLongitude);
    out.dx = xy[0];
    out.dy = xy[1];
    out.dh = in.dAltitude;
  }

  synchronized void xyh2blh(xyhCoordRec in, BLHCoordRec out) {
    double[] bl = unproject(in.dx, in.dy);
    out.dLatitude = bl[0];
    out.dLongitude = bl[1];
    out.dAltitude = in.dh;
  }

  synchronized void blhToXyh(BLHCoordRec in, xyhCoordRec out) {
    double[] d = blhForward(in.dLatitude, in.dLongitude, in.dAltitude);
    double[] xy = project(d[0], d[1]);
    double h = d[2] - undulation(in.dLatitude, in.dLongitude);
    double[] p = planeForward(new double[] {xy[0], xy[1], h});
    out.dx = p[0];
    out.dy = p[1];
    out.dh = p[2];
  }

  synchronized void xyhToBlh(xyhCoordRec in, BLHCoordRec out) {
    double[] p = planeBack(new double[] {in.dx, in.dy, in.dh});
    double[] bl = unproject(p[0], p[1]);
    double h = p[2];
    // The undulation is looked up at the WGS84 position: two passes settle it.
    double[] s = blhBack(bl[0], bl[1], h);
    for (int i = 0; i < 2; i++) {
      s = blhBack(bl[0], bl[1], h + undulation(s[0], s[1]));
    }
    out.dLatitude = s[0];
    out.dLongitude = s[1];
    out.dAltitude = s[2];
  }

  static void put(xyhCoordRec out, double[] p) {
    out.dx = p[0];
    out.dy = p[1];
    out.dh = p[2];
  }

  static double[] of(xyhCoordRec in) {
    return new double[] {in.dx, in.dy, in.dh};
  }
}
