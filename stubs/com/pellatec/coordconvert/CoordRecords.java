// Stands in for the native structs of the maker's coordinate library (the C structs behind the SWIG
// wrappers of this package). Each record holds the fields the wrappers read and write; coordconvertlibJNI
// keeps them in its handle table.
package com.pellatec.coordconvert;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

final class CoordRecords {
  private CoordRecords() {
  }

  /**
   * A struct: copied by value, reset by init(); the coordinate-system parameters also go to text
   * by encode() and back by decode().
   */
  abstract static class Rec {
    abstract Rec copy();
    abstract void init();
    String encode() {
      return "";
    }
    boolean decode(String text) {
      return false;
    }
  }

  static String enc(String s) {
    try {
      return URLEncoder.encode(s == null ? "" : s, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }

  static String dec(String s) {
    try {
      return URLDecoder.decode(s, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Splits encode() text into exactly n fields, or null when the count differs. */
  static String[] fields(String text, int n) {
    if (text == null) {
      return null;
    }
    String[] f = text.trim().split(",", -1);
    return f.length == n ? f : null;
  }

  static final class BLHCoordRec extends Rec {
    double dLatitude;
    double dLongitude;
    double dAltitude;

    BLHCoordRec() {
      init();
    }

    @Override
    void init() {
      dLatitude = 0.0;
      dLongitude = 0.0;
      dAltitude = 0.0;
    }

    void copyFrom(BLHCoordRec o) {
      dLatitude = o.dLatitude;
      dLongitude = o.dLongitude;
      dAltitude = o.dAltitude;
    }

    @Override
    BLHCoordRec copy() {
      BLHCoordRec r = new BLHCoordRec();
      r.copyFrom(this);
      return r;
    }
  }

  static final class Calculate_SevenParameterRec extends Rec {
    final XYZCoordRec Source = new XYZCoordRec();
    final XYZCoordRec Objective = new XYZCoordRec();

    Calculate_SevenParameterRec() {
      init();
    }

    @Override
    void init() {
      Source.init();
      Objective.init();
    }

    void copyFrom(Calculate_SevenParameterRec o) {
      Source.copyFrom(o.Source);
      Objective.copyFrom(o.Objective);
    }

    @Override
    Calculate_SevenParameterRec copy() {
      Calculate_SevenParameterRec r = new Calculate_SevenParameterRec();
      r.copyFrom(this);
      return r;
    }
  }

  static final class ControlCoordinateLibraryDataRec extends Rec {
    String strKnownName;
    double dKnownx;
    double dKnowny;
    double dKnownh;
    String strSourceName;
    double dSourceB;
    double dSourceL;
    double dSourceH;
    double dResidualPlane;
    double dResidualHeight;
    boolean bUsePlane;
    boolean bUseHeight;
    double dHeightByFitting;

    ControlCoordinateLibraryDataRec() {
      init();
    }

    @Override
    void init() {
      strKnownName = "";
      dKnownx = 0.0;
      dKnowny = 0.0;
      dKnownh = 0.0;
      strSourceName = "";
      dSourceB = 0.0;
      dSourceL = 0.0;
      dSourceH = 0.0;
      dResidualPlane = 0.0;
      dResidualHeight = 0.0;
      bUsePlane = false;
      bUseHeight = false;
      dHeightByFitting = 0.0;
    }

    void copyFrom(ControlCoordinateLibraryDataRec o) {
      strKnownName = o.strKnownName;
      dKnownx = o.dKnownx;
      dKnowny = o.dKnowny;
      dKnownh = o.dKnownh;
      strSourceName = o.strSourceName;
      dSourceB = o.dSourceB;
      dSourceL = o.dSourceL;
      dSourceH = o.dSourceH;
      dResidualPlane = o.dResidualPlane;
      dResidualHeight = o.dResidualHeight;
      bUsePlane = o.bUsePlane;
      bUseHeight = o.bUseHeight;
      dHeightByFitting = o.dHeightByFitting;
    }

    @Override
    ControlCoordinateLibraryDataRec copy() {
      ControlCoordinateLibraryDataRec r = new ControlCoordinateLibraryDataRec();
      r.copyFrom(this);
      return r;
    }
  }

  static final class ConvertNiheRec extends Rec {
    double b;
    double l;
    double h0;
    double h1;
    double x;
    double y;

    ConvertNiheRec() {
      init();
    }

    @Override
    void init() {
      b = 0.0;
      l = 0.0;
      h0 = 0.0;
      h1 = 0.0;
      x = 0.0;
      y = 0.0;
    }

    void copyFrom(ConvertNiheRec o) {
      b = o.b;
      l = o.l;
      h0 = o.h0;
      h1 = o.h1;
      x = o.x;
      y = o.y;
    }

    @Override
    ConvertNiheRec copy() {
      ConvertNiheRec r = new ConvertNiheRec();
      r.copyFrom(this);
      return r;
    }
  }

  static final class ConvertSevenRec extends Rec {
    double x;
    double y;
    double z;
    double x1;
    double y1;
    double z1;

    ConvertSevenRec() {
      init();
    }

    @Override
    void init() {
      x = 0.0;
      y = 0.0;
      z = 0.0;
      x1 = 0.0;
      y1 = 0.0;
      z1 = 0.0;
    }

    void copyFrom(ConvertSevenRec o) {
      x = o.x;
      y = o.y;
      z = o.z;
      x1 = o.x1;
      y1 = o.y1;
      z1 = o.z1;
    }

    @Override
    ConvertSevenRec copy() {
      ConvertSevenRec r = new ConvertSevenRec();
      r.copyFrom(this);
      return r;
    }
  }

  static final class CoordinateSystem_ConvertCalculateParameterRec extends Rec {
    int nConvertMode;
    int nHeightFittingMode;
    int nMode_SevenPar;
    double dLimitH;
    double dLimitV;
    int nMode_FourPar;

    CoordinateSystem_ConvertCalculateParameterRec() {
      init();
    }

    @Override
    void init() {
      nConvertMode = 0;
      nHeightFittingMode = 0;
      nMode_SevenPar = 0;
      dLimitH = 0.0;
      dLimitV = 0.0;
      nMode_FourPar = 0;
    }

    void copyFrom(CoordinateSystem_ConvertCalculateParameterRec o) {
      nConvertMode = o.nConvertMode;
      nHeightFittingMode = o.nHeightFittingMode;
      nMode_SevenPar = o.nMode_SevenPar;
      dLimitH = o.dLimitH;
      dLimitV = o.dLimitV;
      nMode_FourPar = o.nMode_FourPar;
    }

    @Override
    CoordinateSystem_ConvertCalculateParameterRec copy() {
      CoordinateSystem_ConvertCalculateParameterRec r = new CoordinateSystem_ConvertCalculateParameterRec();
      r.copyFrom(this);
      return r;
    }
  }

  static final class CoordinateSystem_CorrectParameterRec extends Rec {
    boolean bUse;
    double ddx;
    double ddy;
    double ddh;

    CoordinateSystem_CorrectParameterRec() {
      init();
    }

    @Override
    void init() {
      bUse = false;
      ddx = 0.0;
      ddy = 0.0;
      ddh = 0.0;
    }

    void copyFrom(CoordinateSystem_CorrectParameterRec o) {
      bUse = o.bUse;
      ddx = o.ddx;
      ddy = o.ddy;
      ddh = o.ddh;
    }

    @Override
    CoordinateSystem_CorrectParameterRec copy() {
      CoordinateSystem_CorrectParameterRec r = new CoordinateSystem_CorrectParameterRec();
      r.copyFrom(this);
      return r;
    }

    @Override
    String encode() {
      return (bUse ? 1 : 0) + "," + ddx + "," + ddy + "," + ddh;
    }

    @Override
    boolean decode(String text) {
      String[] f = fields(text, 4);
      if (f == null) {
        return false;
      }
      try {
        boolean v0 = Integer.parseInt(f[0].trim()) != 0;
        double v1 = Double.parseDouble(f[1]);
        double v2 = Double.parseDouble(f[2]);
        double v3 = Double.parseDouble(f[3]);
        bUse = v0;
        ddx = v1;
        ddy = v2;
        ddh = v3;
        return true;
      } catch (IllegalArgumentException e) {
        return false;
      }
    }
  }

  static final class CoordinateSystem_EllipsoidParameterRec extends Rec {
    String strName;
    double da;
    double df;

    CoordinateSystem_EllipsoidParameterRec() {
      init();
    }

    @Override
    void init() {
      strName = "WGS84";
      da = 6378137.0;
      df = 298.257223563;
    }

    void copyFrom(CoordinateSystem_EllipsoidParameterRec o) {
      strName = o.strName;
      da = o.da;
      df = o.df;
    }

    @Override
    CoordinateSystem_EllipsoidParameterRec copy() {
      CoordinateSystem_EllipsoidParameterRec r = new CoordinateSystem_EllipsoidParameterRec();
      r.copyFrom(this);
      return r;
    }

    @Override
    String encode() {
      return enc(strName) + "," + da + "," + df;
    }

    @Override
    boolean decode(String text) {
      String[] f = fields(text, 3);
      if (f == null) {
        return false;
      }
      try {
        String v0 = dec(f[0]);
        double v1 = Double.parseDouble(f[1]);
        double v2 = Double.parseDouble(f[2]);
        strName = v0;
        da = v1;
        df = v2;
        return true;
      } catch (IllegalArgumentException e) {
        return false;
      }
    }
  }

  static final class CoordinateSystem_FourParaPointRec extends Rec {
    double x;
    double y;
    double x1;
    double y1;

    CoordinateSystem_FourParaPointRec() {
      init();
    }

    @Override
    void init() {
      x = 0.0;
      y = 0.0;
      x1 = 0.0;
      y1 = 0.0;
    }

    void copyFrom(CoordinateSystem_FourParaPointRec o) {
      x = o.x;
      y = o.y;
      x1 = o.x1;
      y1 = o.y1;
    }

    @Override
    CoordinateSystem_FourParaPointRec copy() {
      CoordinateSystem_FourParaPointRec r = new CoordinateSystem_FourParaPointRec();
      r.copyFrom(this);
      return r;
    }
  }

  static final class CoordinateSystem_FourParameterRec extends Rec {
    boolean bUse;
    double dCx;
    double dCy;
    double dCa;
    double dCk;
    double dOrgx;
    double dOrgy;

    CoordinateSystem_FourParameterRec() {
      init();
    }

    @Override
    void init() {
      bUse = false;
      dCx = 0.0;
      dCy = 0.0;
      dCa = 0.0;
      dCk = 1.0;
      dOrgx = 0.0;
      dOrgy = 0.0;
    }

    void copyFrom(CoordinateSystem_FourParameterRec o) {
      bUse = o.bUse;
      dCx = o.dCx;
      dCy = o.dCy;
      dCa = o.dCa;
      dCk = o.dCk;
      dOrgx = o.dOrgx;
      dOrgy = o.dOrgy;
    }

    @Override
    CoordinateSystem_FourParameterRec copy() {
      CoordinateSystem_FourParameterRec r = new CoordinateSystem_FourParameterRec();
      r.copyFrom(this);
      return r;
    }

    @Override
    String encode() {
      return (bUse ? 1 : 0) + "," + dCx + "," + dCy + "," + dCa + "," + dCk + "," + dOrgx + "," + dOrgy;
    }

    @Override
    boolean decode(String text) {
      String[] f = fields(text, 7);
      if (f == null) {
        return false;
      }
      try {
        boolean v0 = Integer.parseInt(f[0].trim()) != 0;
        double v1 = Double.parseDouble(f[1]);
        double v2 = Double.parseDouble(f[2]);
        double v3 = Double.parseDouble(f[3]);
        double v4 = Double.parseDouble(f[4]);
        double v5 = Double.parseDouble(f[5]);
        double v6 = Double.parseDouble(f[6]);
        bUse = v0;
        dCx = v1;
        dCy = v2;
        dCa = v3;
        dCk = v4;
        dOrgx = v5;
        dOrgy = v6;
        return true;
      } catch (IllegalArgumentException e) {
        return false;
      }
    }
  }

  static final class CoordinateSystem_GeoidParRec extends Rec {
    boolean bUse;
    int nGeoidMode;
    String szGeoidFile;
    double dLatitudeOffset;
    double dLongitudeOffset;
    double dHeightOffset;

    CoordinateSystem_GeoidParRec() {
      init();
    }

    @Override
    void init() {
      bUse = false;
      nGeoidMode = 0;
      szGeoidFile = "";
      dLatitudeOffset = 0.0;
      dLongitudeOffset = 0.0;
      dHeightOffset = 0.0;
    }

    void copyFrom(CoordinateSystem_GeoidParRec o) {
      bUse = o.bUse;
      nGeoidMode = o.nGeoidMode;
      szGeoidFile = o.szGeoidFile;
      dLatitudeOffset = o.dLatitudeOffset;
      dLongitudeOffset = o.dLongitudeOffset;
      dHeightOffset = o.dHeightOffset;
    }

    @Override
    CoordinateSystem_GeoidParRec copy() {
      CoordinateSystem_GeoidParRec r = new CoordinateSystem_GeoidParRec();
      r.copyFrom(this);
      return r;
    }

    @Override
    String encode() {
      return (bUse ? 1 : 0) + "," + nGeoidMode + "," + enc(szGeoidFile) + "," + dLatitudeOffset + "," + dLongitudeOffset + "," + dHeightOffset;
    }

    @Override
    boolean decode(String text) {
      String[] f = fields(text, 6);
      if (f == null) {
        return false;
      }
      try {
        boolean v0 = Integer.parseInt(f[0].trim()) != 0;
        int v1 = Integer.parseInt(f[1].trim());
        String v2 = dec(f[2]);
        double v3 = Double.parseDouble(f[3]);
        double v4 = Double.parseDouble(f[4]);
        double v5 = Double.parseDouble(f[5]);
        bUse = v0;
        nGeoidMode = v1;
        szGeoidFile = v2;
        dLatitudeOffset = v3;
        dLongitudeOffset = v4;
        dHeightOffset = v5;
        return true;
      } catch (IllegalArgumentException e) {
        return false;
      }
    }
  }

  static final class CoordinateSystem_HeightFittingParameterRec extends Rec {
    boolean bUse;
    double a0;
    double a1;
    double a2;
    double a3;
    double a4;
    double a5;
    double x0;
    double y0;

    CoordinateSystem_HeightFittingParameterRec() {
      init();
    }

    @Override
    void init() {
      bUse = false;
      a0 = 0.0;
      a1 = 0.0;
      a2 = 0.0;
      a3 = 0.0;
      a4 = 0.0;
      a5 = 0.0;
      x0 = 0.0;
      y0 = 0.0;
    }

    void copyFrom(CoordinateSystem_HeightFittingParameterRec o) {
      bUse = o.bUse;
      a0 = o.a0;
      a1 = o.a1;
      a2 = o.a2;
      a3 = o.a3;
      a4 = o.a4;
      a5 = o.a5;
      x0 = o.x0;
      y0 = o.y0;
    }

    @Override
    CoordinateSystem_HeightFittingParameterRec copy() {
      CoordinateSystem_HeightFittingParameterRec r = new CoordinateSystem_HeightFittingParameterRec();
      r.copyFrom(this);
      return r;
    }

    @Override
    String encode() {
      return (bUse ? 1 : 0) + "," + a0 + "," + a1 + "," + a2 + "," + a3 + "," + a4 + "," + a5 + "," + x0 + "," + y0;
    }

    @Override
    boolean decode(String text) {
      String[] f = fields(text, 9);
      if (f == null) {
        return false;
      }
      try {
        boolean v0 = Integer.parseInt(f[0].trim()) != 0;
        double v1 = Double.parseDouble(f[1]);
        double v2 = Double.parseDouble(f[2]);
        double v3 = Double.parseDouble(f[3]);
        double v4 = Double.parseDouble(f[4]);
        double v5 = Double.parseDouble(f[5]);
        double v6 = Double.parseDouble(f[6]);
        double v7 = Double.parseDouble(f[7]);
        double v8 = Double.parseDouble(f[8]);
        bUse = v0;
        a0 = v1;
        a1 = v2;
        a2 = v3;
        a3 = v4;
        a4 = v5;
        a5 = v6;
        x0 = v7;
        y0 = v8;
        return true;
      } catch (IllegalArgumentException e) {
        return false;
      }
    }
  }

  static final class CoordinateSystem_ITRFParameterRec extends Rec {
    boolean bUse;
    int nType;
    double dSrcEph;
    boolean bInputVelocity;
    double dVelocityX;
    double dVelocityY;
    double dVelocityZ;

    CoordinateSystem_ITRFParameterRec() {
      init();
    }

    @Override
    void init() {
      bUse = false;
      nType = 0;
      dSrcEph = 0.0;
      bInputVelocity = false;
      dVelocityX = 0.0;
      dVelocityY = 0.0;
      dVelocityZ = 0.0;
    }

    void copyFrom(CoordinateSystem_ITRFParameterRec o) {
      bUse = o.bUse;
      nType = o.nType;
      dSrcEph = o.dSrcEph;
      bInputVelocity = o.bInputVelocity;
      dVelocityX = o.dVelocityX;
      dVelocityY = o.dVelocityY;
      dVelocityZ = o.dVelocityZ;
    }

    @Override
    CoordinateSystem_ITRFParameterRec copy() {
      CoordinateSystem_ITRFParameterRec r = new CoordinateSystem_ITRFParameterRec();
      r.copyFrom(this);
      return r;
    }

    @Override
    String encode() {
      return (bUse ? 1 : 0) + "," + nType + "," + dSrcEph + "," + (bInputVelocity ? 1 : 0) + "," + dVelocityX + "," + dVelocityY + "," + dVelocityZ;
    }

    @Override
    boolean decode(String text) {
      String[] f = fields(text, 7);
      if (f == null) {
        return false;
      }
      try {
        boolean v0 = Integer.parseInt(f[0].trim()) != 0;
        int v1 = Integer.parseInt(f[1].trim());
        double v2 = Double.parseDouble(f[2]);
        boolean v3 = Integer.parseInt(f[3].trim()) != 0;
        double v4 = Double.parseDouble(f[4]);
        double v5 = Double.parseDouble(f[5]);
        double v6 = Double.parseDouble(f[6]);
        bUse = v0;
        nType = v1;
        dSrcEph = v2;
        bInputVelocity = v3;
        dVelocityX = v4;
        dVelocityY = v5;
        dVelocityZ = v6;
        return true;
      } catch (IllegalArgumentException e) {
        return false;
      }
    }
  }

  static final class CoordinateSystem_ParameterRec extends Rec {
    String strName;
    final CoordinateSystem_ITRFParameterRec ITRFPar = new CoordinateSystem_ITRFParameterRec();
    final CoordinateSystem_EllipsoidParameterRec EllipsoidPar = new CoordinateSystem_EllipsoidParameterRec();
    final CoordinateSystem_ProjectParameterRec ProjectPar = new CoordinateSystem_ProjectParameterRec();
    final CoordinateSystem_SevenParameterRec SevenPar = new CoordinateSystem_SevenParameterRec();
    final CoordinateSystem_FourParameterRec FourPar = new CoordinateSystem_FourParameterRec();
    final CoordinateSystem_VerticalBalancingParameterRec VerPar = new CoordinateSystem_VerticalBalancingParameterRec();
    final CoordinateSystem_HeightFittingParameterRec HeightFittingPar = new CoordinateSystem_HeightFittingParameterRec();
    final CoordinateSystem_CorrectParameterRec CorrectPar = new CoordinateSystem_CorrectParameterRec();
    final CoordinateSystem_GeoidParRec GeoidPar = new CoordinateSystem_GeoidParRec();

    CoordinateSystem_ParameterRec() {
      init();
    }

    @Override
    void init() {
      strName = "";
      ITRFPar.init();
      EllipsoidPar.init();
      ProjectPar.init();
      SevenPar.init();
      FourPar.init();
      VerPar.init();
      HeightFittingPar.init();
      CorrectPar.init();
      GeoidPar.init();
    }

    void copyFrom(CoordinateSystem_ParameterRec o) {
      strName = o.strName;
      ITRFPar.copyFrom(o.ITRFPar);
      EllipsoidPar.copyFrom(o.EllipsoidPar);
      ProjectPar.copyFrom(o.ProjectPar);
      SevenPar.copyFrom(o.SevenPar);
      FourPar.copyFrom(o.FourPar);
      VerPar.copyFrom(o.VerPar);
      HeightFittingPar.copyFrom(o.HeightFittingPar);
      CorrectPar.copyFrom(o.CorrectPar);
      GeoidPar.copyFrom(o.GeoidPar);
    }

    @Override
    CoordinateSystem_ParameterRec copy() {
      CoordinateSystem_ParameterRec r = new CoordinateSystem_ParameterRec();
      r.copyFrom(this);
      return r;
    }
  }

  static final class CoordinateSystem_ProjectParameterRec extends Rec {
    int nType;
    boolean bSouth;
    double dCentralMeridian;
    double dTx;
    double dTy;
    double dTK;
    double dProjectionHeight;
    double dReferenceLatitude;
    double dParallel1;
    double dParallel2;
    double dAzimuth;
    double dGridAngle;

    CoordinateSystem_ProjectParameterRec() {
      init();
    }

    @Override
    void init() {
      nType = 0;
      bSouth = false;
      dCentralMeridian = 0.0;
      dTx = 0.0;
      dTy = 500000.0;
      dTK = 1.0;
      dProjectionHeight = 0.0;
      dReferenceLatitude = 0.0;
      dParallel1 = 0.0;
      dParallel2 = 0.0;
      dAzimuth = 0.0;
      dGridAngle = 0.0;
    }

    void copyFrom(CoordinateSystem_ProjectParameterRec o) {
      nType = o.nType;
      bSouth = o.bSouth;
      dCentralMeridian = o.dCentralMeridian;
      dTx = o.dTx;
      dTy = o.dTy;
      dTK = o.dTK;
      dProjectionHeight = o.dProjectionHeight;
      dReferenceLatitude = o.dReferenceLatitude;
      dParallel1 = o.dParallel1;
      dParallel2 = o.dParallel2;
      dAzimuth = o.dAzimuth;
      dGridAngle = o.dGridAngle;
    }

    @Override
    CoordinateSystem_ProjectParameterRec copy() {
      CoordinateSystem_ProjectParameterRec r = new CoordinateSystem_ProjectParameterRec();
      r.copyFrom(this);
      return r;
    }

    @Override
    String encode() {
      return nType + "," + (bSouth ? 1 : 0) + "," + dCentralMeridian + "," + dTx + "," + dTy + "," + dTK + "," + dProjectionHeight + "," + dReferenceLatitude + "," + dParallel1 + "," + dParallel2 + "," + dAzimuth + "," + dGridAngle;
    }

    @Override
    boolean decode(String text) {
      String[] f = fields(text, 12);
      if (f == null) {
        return false;
      }
      try {
        int v0 = Integer.parseInt(f[0].trim());
        boolean v1 = Integer.parseInt(f[1].trim()) != 0;
        double v2 = Double.parseDouble(f[2]);
        double v3 = Double.parseDouble(f[3]);
        double v4 = Double.parseDouble(f[4]);
        double v5 = Double.parseDouble(f[5]);
        double v6 = Double.parseDouble(f[6]);
        double v7 = Double.parseDouble(f[7]);
        double v8 = Double.parseDouble(f[8]);
        double v9 = Double.parseDouble(f[9]);
        double v10 = Double.parseDouble(f[10]);
        double v11 = Double.parseDouble(f[11]);
        nType = v0;
        bSouth = v1;
        dCentralMeridian = v2;
        dTx = v3;
        dTy = v4;
        dTK = v5;
        dProjectionHeight = v6;
        dReferenceLatitude = v7;
        dParallel1 = v8;
        dParallel2 = v9;
        dAzimuth = v10;
        dGridAngle = v11;
        return true;
      } catch (IllegalArgumentException e) {
        return false;
      }
    }
  }

  static final class CoordinateSystem_SevenParaPointRec extends Rec {
    double x;
    double y;
    double z;
    double x1;
    double y1;
    double z1;

    CoordinateSystem_SevenParaPointRec() {
      init();
    }

    @Override
    void init() {
      x = 0.0;
      y = 0.0;
      z = 0.0;
      x1 = 0.0;
      y1 = 0.0;
      z1 = 0.0;
    }

    void copyFrom(CoordinateSystem_SevenParaPointRec o) {
      x = o.x;
      y = o.y;
      z = o.z;
      x1 = o.x1;
      y1 = o.y1;
      z1 = o.z1;
    }

    @Override
    CoordinateSystem_SevenParaPointRec copy() {
      CoordinateSystem_SevenParaPointRec r = new CoordinateSystem_SevenParaPointRec();
      r.copyFrom(this);
      return r;
    }
  }

  static final class CoordinateSystem_SevenParameterRec extends Rec {
    boolean bUse;
    int nMode;
    double ddX;
    double ddY;
    double ddZ;
    double dRX;
    double dRY;
    double dRZ;
    double dK;
    double dX0;
    double dY0;
    double dZ0;

    CoordinateSystem_SevenParameterRec() {
      init();
    }

    @Override
    void init() {
      bUse = false;
      nMode = 0;
      ddX = 0.0;
      ddY = 0.0;
      ddZ = 0.0;
      dRX = 0.0;
      dRY = 0.0;
      dRZ = 0.0;
      dK = 0.0;
      dX0 = 0.0;
      dY0 = 0.0;
      dZ0 = 0.0;
    }

    void copyFrom(CoordinateSystem_SevenParameterRec o) {
      bUse = o.bUse;
      nMode = o.nMode;
      ddX = o.ddX;
      ddY = o.ddY;
      ddZ = o.ddZ;
      dRX = o.dRX;
      dRY = o.dRY;
      dRZ = o.dRZ;
      dK = o.dK;
      dX0 = o.dX0;
      dY0 = o.dY0;
      dZ0 = o.dZ0;
    }

    @Override
    CoordinateSystem_SevenParameterRec copy() {
      CoordinateSystem_SevenParameterRec r = new CoordinateSystem_SevenParameterRec();
      r.copyFrom(this);
      return r;
    }

    @Override
    String encode() {
      return (bUse ? 1 : 0) + "," + nMode + "," + ddX + "," + ddY + "," + ddZ + "," + dRX + "," + dRY + "," + dRZ + "," + dK + "," + dX0 + "," + dY0 + "," + dZ0;
    }

    @Override
    boolean decode(String text) {
      String[] f = fields(text, 12);
      if (f == null) {
        return false;
      }
      try {
        boolean v0 = Integer.parseInt(f[0].trim()) != 0;
        int v1 = Integer.parseInt(f[1].trim());
        double v2 = Double.parseDouble(f[2]);
        double v3 = Double.parseDouble(f[3]);
        double v4 = Double.parseDouble(f[4]);
        double v5 = Double.parseDouble(f[5]);
        double v6 = Double.parseDouble(f[6]);
        double v7 = Double.parseDouble(f[7]);
        double v8 = Double.parseDouble(f[8]);
        double v9 = Double.parseDouble(f[9]);
        double v10 = Double.parseDouble(f[10]);
        double v11 = Double.parseDouble(f[11]);
        bUse = v0;
        nMode = v1;
        ddX = v2;
        ddY = v3;
        ddZ = v4;
        dRX = v5;
        dRY = v6;
        dRZ = v7;
        dK = v8;
        dX0 = v9;
        dY0 = v10;
        dZ0 = v11;
        return true;
      } catch (IllegalArgumentException e) {
        return false;
      }
    }
  }

  static final class CoordinateSystem_VerticalBalancingParameterRec extends Rec {
    boolean bUse;
    int nMode;
    double dOrgx;
    double dOrgy;
    double ddH;
    double dNorthSlope;
    double dEastSlope;

    CoordinateSystem_VerticalBalancingParameterRec() {
      init();
    }

    @Override
    void init() {
      bUse = false;
      nMode = 0;
      dOrgx = 0.0;
      dOrgy = 0.0;
      ddH = 0.0;
      dNorthSlope = 0.0;
      dEastSlope = 0.0;
    }

    void copyFrom(CoordinateSystem_VerticalBalancingParameterRec o) {
      bUse = o.bUse;
      nMode = o.nMode;
      dOrgx = o.dOrgx;
      dOrgy = o.dOrgy;
      ddH = o.ddH;
      dNorthSlope = o.dNorthSlope;
      dEastSlope = o.dEastSlope;
    }

    @Override
    CoordinateSystem_VerticalBalancingParameterRec copy() {
      CoordinateSystem_VerticalBalancingParameterRec r = new CoordinateSystem_VerticalBalancingParameterRec();
      r.copyFrom(this);
      return r;
    }

    @Override
    String encode() {
      return (bUse ? 1 : 0) + "," + nMode + "," + dOrgx + "," + dOrgy + "," + ddH + "," + dNorthSlope + "," + dEastSlope;
    }

    @Override
    boolean decode(String text) {
      String[] f = fields(text, 7);
      if (f == null) {
        return false;
      }
      try {
        boolean v0 = Integer.parseInt(f[0].trim()) != 0;
        int v1 = Integer.parseInt(f[1].trim());
        double v2 = Double.parseDouble(f[2]);
        double v3 = Double.parseDouble(f[3]);
        double v4 = Double.parseDouble(f[4]);
        double v5 = Double.parseDouble(f[5]);
        double v6 = Double.parseDouble(f[6]);
        bUse = v0;
        nMode = v1;
        dOrgx = v2;
        dOrgy = v3;
        ddH = v4;
        dNorthSlope = v5;
        dEastSlope = v6;
        return true;
      } catch (IllegalArgumentException e) {
        return false;
      }
    }
  }

  static final class FOURPARARec extends Rec {
    boolean bUseFour;
    double Scale;
    double Ro;
    double X0;
    double Y0;
    double XN;
    double YE;

    FOURPARARec() {
      init();
    }

    @Override
    void init() {
      bUseFour = false;
      Scale = 1.0;
      Ro = 0.0;
      X0 = 0.0;
      Y0 = 0.0;
      XN = 0.0;
      YE = 0.0;
    }

    void copyFrom(FOURPARARec o) {
      bUseFour = o.bUseFour;
      Scale = o.Scale;
      Ro = o.Ro;
      X0 = o.X0;
      Y0 = o.Y0;
      XN = o.XN;
      YE = o.YE;
    }

    @Override
    FOURPARARec copy() {
      FOURPARARec r = new FOURPARARec();
      r.copyFrom(this);
      return r;
    }
  }

  static final class FourParCalDataRec extends Rec {
    final xyhCoordRec OrgCor = new xyhCoordRec();
    final xyhCoordRec DesCor = new xyhCoordRec();
    final xyhCoordRec OrgCor_P = new xyhCoordRec();
    final xyhCoordRec DesCor_P = new xyhCoordRec();

    FourParCalDataRec() {
      init();
    }

    @Override
    void init() {
      OrgCor.init();
      DesCor.init();
      OrgCor_P.init();
      DesCor_P.init();
    }

    void copyFrom(FourParCalDataRec o) {
      OrgCor.copyFrom(o.OrgCor);
      DesCor.copyFrom(o.DesCor);
      OrgCor_P.copyFrom(o.OrgCor_P);
      DesCor_P.copyFrom(o.DesCor_P);
    }

    @Override
    FourParCalDataRec copy() {
      FourParCalDataRec r = new FourParCalDataRec();
      r.copyFrom(this);
      return r;
    }
  }

  static final class ITRFCalInDataRec extends Rec {
    int nITRFType;
    int nYear;
    int nMonth;
    int nDay;
    double dConertEph;
    double dB;
    double dL;
    double dH;
    boolean bInputVelocity;
    double dXVelocity;
    double dYVelocity;
    double dZVelocity;

    ITRFCalInDataRec() {
      init();
    }

    @Override
    void init() {
      nITRFType = 0;
      nYear = 0;
      nMonth = 0;
      nDay = 0;
      dConertEph = 0.0;
      dB = 0.0;
      dL = 0.0;
      dH = 0.0;
      bInputVelocity = false;
      dXVelocity = 0.0;
      dYVelocity = 0.0;
      dZVelocity = 0.0;
    }

    void copyFrom(ITRFCalInDataRec o) {
      nITRFType = o.nITRFType;
      nYear = o.nYear;
      nMonth = o.nMonth;
      nDay = o.nDay;
      dConertEph = o.dConertEph;
      dB = o.dB;
      dL = o.dL;
      dH = o.dH;
      bInputVelocity = o.bInputVelocity;
      dXVelocity = o.dXVelocity;
      dYVelocity = o.dYVelocity;
      dZVelocity = o.dZVelocity;
    }

    @Override
    ITRFCalInDataRec copy() {
      ITRFCalInDataRec r = new ITRFCalInDataRec();
      r.copyFrom(this);
      return r;
    }
  }

  static final class ITRFCoordParaRec extends Rec {
    double X;
    double Y;
    double Z;
    double Vx;
    double Vy;
    double Vz;
    double B;
    double L;
    double H;

    ITRFCoordParaRec() {
      init();
    }

    @Override
    void init() {
      X = 0.0;
      Y = 0.0;
      Z = 0.0;
      Vx = 0.0;
      Vy = 0.0;
      Vz = 0.0;
      B = 0.0;
      L = 0.0;
      H = 0.0;
    }

    void copyFrom(ITRFCoordParaRec o) {
      X = o.X;
      Y = o.Y;
      Z = o.Z;
      Vx = o.Vx;
      Vy = o.Vy;
      Vz = o.Vz;
      B = o.B;
      L = o.L;
      H = o.H;
    }

    @Override
    ITRFCoordParaRec copy() {
      ITRFCoordParaRec r = new ITRFCoordParaRec();
      r.copyFrom(this);
      return r;
    }
  }

  static final class ITRFParaRec extends Rec {
    double Tx;
    double Ty;
    double Tz;
    double Rx;
    double Ry;
    double Rz;
    double Eph;
    double D;

    ITRFParaRec() {
      init();
    }

    @Override
    void init() {
      Tx = 0.0;
      Ty = 0.0;
      Tz = 0.0;
      Rx = 0.0;
      Ry = 0.0;
      Rz = 0.0;
      Eph = 0.0;
      D = 0.0;
    }

    void copyFrom(ITRFParaRec o) {
      Tx = o.Tx;
      Ty = o.Ty;
      Tz = o.Tz;
      Rx = o.Rx;
      Ry = o.Ry;
      Rz = o.Rz;
      Eph = o.Eph;
      D = o.D;
    }

    @Override
    ITRFParaRec copy() {
      ITRFParaRec r = new ITRFParaRec();
      r.copyFrom(this);
      return r;
    }
  }

  static final class NIHERec extends Rec {
    boolean bUseNihe;
    double a0;
    double a1;
    double a2;
    double a3;
    double a4;
    double a5;
    double b0;
    double l0;
    double x0;
    double y0;

    NIHERec() {
      init();
    }

    @Override
    void init() {
      bUseNihe = false;
      a0 = 0.0;
      a1 = 0.0;
      a2 = 0.0;
      a3 = 0.0;
      a4 = 0.0;
      a5 = 0.0;
      b0 = 0.0;
      l0 = 0.0;
      x0 = 0.0;
      y0 = 0.0;
    }

    void copyFrom(NIHERec o) {
      bUseNihe = o.bUseNihe;
      a0 = o.a0;
      a1 = o.a1;
      a2 = o.a2;
      a3 = o.a3;
      a4 = o.a4;
      a5 = o.a5;
      b0 = o.b0;
      l0 = o.l0;
      x0 = o.x0;
      y0 = o.y0;
    }

    @Override
    NIHERec copy() {
      NIHERec r = new NIHERec();
      r.copyFrom(this);
      return r;
    }
  }

  static final class SEVENPARARec extends Rec {
    boolean bUseSeven;
    double X0;
    double Y0;
    double Z0;
    double RX;
    double RY;
    double RZ;
    double Scale;

    SEVENPARARec() {
      init();
    }

    @Override
    void init() {
      bUseSeven = false;
      X0 = 0.0;
      Y0 = 0.0;
      Z0 = 0.0;
      RX = 0.0;
      RY = 0.0;
      RZ = 0.0;
      Scale = 0.0;
    }

    void copyFrom(SEVENPARARec o) {
      bUseSeven = o.bUseSeven;
      X0 = o.X0;
      Y0 = o.Y0;
      Z0 = o.Z0;
      RX = o.RX;
      RY = o.RY;
      RZ = o.RZ;
      Scale = o.Scale;
    }

    @Override
    SEVENPARARec copy() {
      SEVENPARARec r = new SEVENPARARec();
      r.copyFrom(this);
      return r;
    }
  }

  static final class TiltPoint_SensorRec extends Rec {
    String strName;
    final xyhCoordRec xyh = new xyhCoordRec();
    final BLHCoordRec BLH = new BLHCoordRec();

    TiltPoint_SensorRec() {
      init();
    }

    @Override
    void init() {
      strName = "";
      xyh.init();
      BLH.init();
    }

    void copyFrom(TiltPoint_SensorRec o) {
      strName = o.strName;
      xyh.copyFrom(o.xyh);
      BLH.copyFrom(o.BLH);
    }

    @Override
    TiltPoint_SensorRec copy() {
      TiltPoint_SensorRec r = new TiltPoint_SensorRec();
      r.copyFrom(this);
      return r;
    }
  }

  static final class TiltPoint_StateRec extends Rec {
    double dRMS;
    double dHDOP;
    double dVDOP;

    TiltPoint_StateRec() {
      init();
    }

    @Override
    void init() {
      dRMS = 0.0;
      dHDOP = 0.0;
      dVDOP = 0.0;
    }

    void copyFrom(TiltPoint_StateRec o) {
      dRMS = o.dRMS;
      dHDOP = o.dHDOP;
      dVDOP = o.dVDOP;
    }

    @Override
    TiltPoint_StateRec copy() {
      TiltPoint_StateRec r = new TiltPoint_StateRec();
      r.copyFrom(this);
      return r;
    }
  }

  static final class XYZCoordRec extends Rec {
    double dX;
    double dY;
    double dZ;

    XYZCoordRec() {
      init();
    }

    @Override
    void init() {
      dX = 0.0;
      dY = 0.0;
      dZ = 0.0;
    }

    void copyFrom(XYZCoordRec o) {
      dX = o.dX;
      dY = o.dY;
      dZ = o.dZ;
    }

    @Override
    XYZCoordRec copy() {
      XYZCoordRec r = new XYZCoordRec();
      r.copyFrom(this);
      return r;
    }
  }

  static final class xyhCoordRec extends Rec {
    double dx;
    double dy;
    double dh;

    xyhCoordRec() {
      init();
    }

    @Override
    void init() {
      dx = 0.0;
      dy = 0.0;
      dh = 0.0;
    }

    void copyFrom(xyhCoordRec o) {
      dx = o.dx;
      dy = o.dy;
      dh = o.dh;
    }

    @Override
    xyhCoordRec copy() {
      xyhCoordRec r = new xyhCoordRec();
      r.copyFrom(this);
      return r;
    }
  }
}
