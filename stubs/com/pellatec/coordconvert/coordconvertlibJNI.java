// Stands in for the maker's native coordinate library (coordconvertlib), which the SWIG wrappers of this
// package call through these static methods and which can't be had here. Plain Java: every native
// object is a Java record kept in a handle table (new_X registers, delete_X releases); field accessors
// read and write the records; a struct-typed field answers the handle of the nested record, a view
// that shares its storage. The computations are in ConverterState, CalcState, CoordSystemFile,
// Rtcm31State, TiltState and ItrfMath beside this file.
package com.pellatec.coordconvert;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import com.pellatec.coordconvert.CoordRecords.*;

public class coordconvertlibJNI {
  private static final Map<Long, Object> OBJECTS = new ConcurrentHashMap<>();
  private static final Map<Object, Long> HANDLES = Collections.synchronizedMap(new IdentityHashMap<Object, Long>());
  private static final AtomicLong NEXT = new AtomicLong(1);

  /** Registers a new object and answers its handle. */
  static long register(Object o) {
    // Handles here are counters starting at 1 rather than native addresses, as in the
    // SWIG-generated class, so no record ever gets handle 0 and 0 still works as the null pointer
    // that SWIG wrappers test for.
    long h = NEXT.getAndIncrement();
    OBJECTS.put(h, o);
    HANDLES.put(o, h);
    return h;
  }

  /** The handle of an object (a nested record gets one the first time it is asked for). */
  static long handleOf(Object o) {
    synchronized (HANDLES) {
      Long h = HANDLES.get(o);
      return h != null ? h : register(o);
    }
  }

  /**
   * Releases a handle. Handles of records nested in it stay valid: a view obtained from a struct
   * may outlive the struct's wrapper, which the finalizer can release as soon as it is unreachable.
   */
  static void release(long h) {
    // Native code frees a struct's member storage when the struct is deleted, so views taken from
    // it would dangle there, while this stub keeps them usable.
    Object o = OBJECTS.remove(h);
    if (o != null) {
      HANDLES.remove(o);
    }
  }

  /** The object behind a handle; a stale or foreign handle fails like a bad pointer would. */
  static <T> T objectOf(long h, Class<T> type) {
    Object o = OBJECTS.get(h);
    if (!type.isInstance(o)) {
      // A stale or foreign handle throws NullPointerException here, where native code would read
      // freed or unrelated memory with undefined behavior instead of failing predictably.
      throw new NullPointerException("invalid " + type.getSimpleName() + " handle " + h);
    }
    return type.cast(o);
  }

  /** Registers a copy of a record (for the Get methods, whose wrappers own what they get). */
  static long copyOf(Rec r) {
    return register(r.copy());
  }

  // ---- enum constants read while the enums load ----

  public static int FOURPARAMETER_MODE_ORIGIN_get() {
    return 0;
  }

  public static int COORDINATESYSTEM_CALCULATE_SEVENPARAMETER_MODE_BURSA_get() {
    return 0;
  }

  // ---- structs ----

  public static boolean BLHCoord_Decode(long p, BLHCoord self, String text) {
    return objectOf(p, BLHCoordRec.class).decode(text);
  }

  public static String BLHCoord_GetString(long p, BLHCoord self) {
    return objectOf(p, BLHCoordRec.class).encode();
  }

  public static void BLHCoord_Initialize(long p, BLHCoord self) {
    objectOf(p, BLHCoordRec.class).init();
  }

  public static double BLHCoord_dAltitude_get(long p, BLHCoord self) {
    return objectOf(p, BLHCoordRec.class).dAltitude;
  }

  public static void BLHCoord_dAltitude_set(long p, BLHCoord self, double value) {
    objectOf(p, BLHCoordRec.class).dAltitude = value;
  }

  public static double BLHCoord_dLatitude_get(long p, BLHCoord self) {
    return objectOf(p, BLHCoordRec.class).dLatitude;
  }

  public static void BLHCoord_dLatitude_set(long p, BLHCoord self, double value) {
    objectOf(p, BLHCoordRec.class).dLatitude = value;
  }

  public static double BLHCoord_dLongitude_get(long p, BLHCoord self) {
    return objectOf(p, BLHCoordRec.class).dLongitude;
  }

  public static void BLHCoord_dLongitude_set(long p, BLHCoord self, double value) {
    objectOf(p, BLHCoordRec.class).dLongitude = value;
  }

  public static long Calculate_SevenParameter_Objective_get(long p, Calculate_SevenParameter self) {
    return handleOf(objectOf(p, Calculate_SevenParameterRec.class).Objective);
  }

  public static void Calculate_SevenParameter_Objective_set(long p, Calculate_SevenParameter self, long v, XYZCoord value) {
    objectOf(p, Calculate_SevenParameterRec.class).Objective.copyFrom(objectOf(v, XYZCoordRec.class));
  }

  public static long Calculate_SevenParameter_Source_get(long p, Calculate_SevenParameter self) {
    return handleOf(objectOf(p, Calculate_SevenParameterRec.class).Source);
  }

  public static void Calculate_SevenParameter_Source_set(long p, Calculate_SevenParameter self, long v, XYZCoord value) {
    objectOf(p, Calculate_SevenParameterRec.class).Source.copyFrom(objectOf(v, XYZCoordRec.class));
  }

  public static boolean ControlCoordinateLibraryData_bUseHeight_get(long p, ControlCoordinateLibraryData self) {
    return objectOf(p, ControlCoordinateLibraryDataRec.class).bUseHeight;
  }

  public static void ControlCoordinateLibraryData_bUseHeight_set(long p, ControlCoordinateLibraryData self, boolean value) {
    objectOf(p, ControlCoordinateLibraryDataRec.class).bUseHeight = value;
  }

  public static boolean ControlCoordinateLibraryData_bUsePlane_get(long p, ControlCoordinateLibraryData self) {
    return objectOf(p, ControlCoordinateLibraryDataRec.class).bUsePlane;
  }

  public static void ControlCoordinateLibraryData_bUsePlane_set(long p, ControlCoordinateLibraryData self, boolean value) {
    objectOf(p, ControlCoordinateLibraryDataRec.class).bUsePlane = value;
  }

  public static double ControlCoordinateLibraryData_dHeightByFitting_get(long p, ControlCoordinateLibraryData self) {
    return objectOf(p, ControlCoordinateLibraryDataRec.class).dHeightByFitting;
  }

  public static void ControlCoordinateLibraryData_dHeightByFitting_set(long p, ControlCoordinateLibraryData self, double value) {
    objectOf(p, ControlCoordinateLibraryDataRec.class).dHeightByFitting = value;
  }

  public static double ControlCoordinateLibraryData_dKnownh_get(long p, ControlCoordinateLibraryData self) {
    return objectOf(p, ControlCoordinateLibraryDataRec.class).dKnownh;
  }

  public static void ControlCoordinateLibraryData_dKnownh_set(long p, ControlCoordinateLibraryData self, double value) {
    objectOf(p, ControlCoordinateLibraryDataRec.class).dKnownh = value;
  }

  public static double ControlCoordinateLibraryData_dKnownx_get(long p, ControlCoordinateLibraryData self) {
    return objectOf(p, ControlCoordinateLibraryDataRec.class).dKnownx;
  }

  public static void ControlCoordinateLibraryData_dKnownx_set(long p, ControlCoordinateLibraryData self, double value) {
    objectOf(p, ControlCoordinateLibraryDataRec.class).dKnownx = value;
  }

  public static double ControlCoordinateLibraryData_dKnowny_get(long p, ControlCoordinateLibraryData self) {
    return objectOf(p, ControlCoordinateLibraryDataRec.class).dKnowny;
  }

  public static void ControlCoordinateLibraryData_dKnowny_set(long p, ControlCoordinateLibraryData self, double value) {
    objectOf(p, ControlCoordinateLibraryDataRec.class).dKnowny = value;
  }

  public static double ControlCoordinateLibraryData_dResidualHeight_get(long p, ControlCoordinateLibraryData self) {
    return objectOf(p, ControlCoordinateLibraryDataRec.class).dResidualHeight;
  }

  public static void ControlCoordinateLibraryData_dResidualHeight_set(long p, ControlCoordinateLibraryData self, double value) {
    objectOf(p, ControlCoordinateLibraryDataRec.class).dResidualHeight = value;
  }

  public static double ControlCoordinateLibraryData_dResidualPlane_get(long p, ControlCoordinateLibraryData self) {
    return objectOf(p, ControlCoordinateLibraryDataRec.class).dResidualPlane;
  }

  public static void ControlCoordinateLibraryData_dResidualPlane_set(long p, ControlCoordinateLibraryData self, double value) {
    objectOf(p, ControlCoordinateLibraryDataRec.class).dResidualPlane = value;
  }

  public static double ControlCoordinateLibraryData_dSourceB_get(long p, ControlCoordinateLibraryData self) {
    return objectOf(p, ControlCoordinateLibraryDataRec.class).dSourceB;
  }

  public static void ControlCoordinateLibraryData_dSourceB_set(long p, ControlCoordinateLibraryData self, double value) {
    objectOf(p, ControlCoordinateLibraryDataRec.class).dSourceB = value;
  }

  public static double ControlCoordinateLibraryData_dSourceH_get(long p, ControlCoordinateLibraryData self) {
    return objectOf(p, ControlCoordinateLibraryDataRec.class).dSourceH;
  }

  public static void ControlCoordinateLibraryData_dSourceH_set(long p, ControlCoordinateLibraryData self, double value) {
    objectOf(p, ControlCoordinateLibraryDataRec.class).dSourceH = value;
  }

  public static double ControlCoordinateLibraryData_dSourceL_get(long p, ControlCoordinateLibraryData self) {
    return objectOf(p, ControlCoordinateLibraryDataRec.class).dSourceL;
  }

  public static void ControlCoordinateLibraryData_dSourceL_set(long p, ControlCoordinateLibraryData self, double value) {
    objectOf(p, ControlCoordinateLibraryDataRec.class).dSourceL = value;
  }

  public static String ControlCoordinateLibraryData_strKnownName_get(long p, ControlCoordinateLibraryData self) {
    return objectOf(p, ControlCoordinateLibraryDataRec.class).strKnownName;
  }

  public static void ControlCoordinateLibraryData_strKnownName_set(long p, ControlCoordinateLibraryData self, String value) {
    objectOf(p, ControlCoordinateLibraryDataRec.class).strKnownName = value;
  }

  public static String ControlCoordinateLibraryData_strSourceName_get(long p, ControlCoordinateLibraryData self) {
    return objectOf(p, ControlCoordinateLibraryDataRec.class).strSourceName;
  }

  public static void ControlCoordinateLibraryData_strSourceName_set(long p, ControlCoordinateLibraryData self, String value) {
    objectOf(p, ControlCoordinateLibraryDataRec.class).strSourceName = value;
  }

  public static double ConvertNihe_b_get(long p, ConvertNihe self) {
    return objectOf(p, ConvertNiheRec.class).b;
  }

  public static void ConvertNihe_b_set(long p, ConvertNihe self, double value) {
    objectOf(p, ConvertNiheRec.class).b = value;
  }

  public static double ConvertNihe_h0_get(long p, ConvertNihe self) {
    return objectOf(p, ConvertNiheRec.class).h0;
  }

  public static void ConvertNihe_h0_set(long p, ConvertNihe self, double value) {
    objectOf(p, ConvertNiheRec.class).h0 = value;
  }

  public static double ConvertNihe_h1_get(long p, ConvertNihe self) {
    return objectOf(p, ConvertNiheRec.class).h1;
  }

  public static void ConvertNihe_h1_set(long p, ConvertNihe self, double value) {
    objectOf(p, ConvertNiheRec.class).h1 = value;
  }

  public static double ConvertNihe_l_get(long p, ConvertNihe self) {
    return objectOf(p, ConvertNiheRec.class).l;
  }

  public static void ConvertNihe_l_set(long p, ConvertNihe self, double value) {
    objectOf(p, ConvertNiheRec.class).l = value;
  }

  public static double ConvertNihe_x_get(long p, ConvertNihe self) {
    return objectOf(p, ConvertNiheRec.class).x;
  }

  public static void ConvertNihe_x_set(long p, ConvertNihe self, double value) {
    objectOf(p, ConvertNiheRec.class).x = value;
  }

  public static double ConvertNihe_y_get(long p, ConvertNihe self) {
    return objectOf(p, ConvertNiheRec.class).y;
  }

  public static void ConvertNihe_y_set(long p, ConvertNihe self, double value) {
    objectOf(p, ConvertNiheRec.class).y = value;
  }

  public static double ConvertSeven_x1_get(long p, ConvertSeven self) {
    return objectOf(p, ConvertSevenRec.class).x1;
  }

  public static void ConvertSeven_x1_set(long p, ConvertSeven self, double value) {
    objectOf(p, ConvertSevenRec.class).x1 = value;
  }

  public static double ConvertSeven_x_get(long p, ConvertSeven self) {
    return objectOf(p, ConvertSevenRec.class).x;
  }

  public static void ConvertSeven_x_set(long p, ConvertSeven self, double value) {
    objectOf(p, ConvertSevenRec.class).x = value;
  }

  public static double ConvertSeven_y1_get(long p, ConvertSeven self) {
    return objectOf(p, ConvertSevenRec.class).y1;
  }

  public static void ConvertSeven_y1_set(long p, ConvertSeven self, double value) {
    objectOf(p, ConvertSevenRec.class).y1 = value;
  }

  public static double ConvertSeven_y_get(long p, ConvertSeven self) {
    return objectOf(p, ConvertSevenRec.class).y;
  }

  public static void ConvertSeven_y_set(long p, ConvertSeven self, double value) {
    objectOf(p, ConvertSevenRec.class).y = value;
  }

  public static double ConvertSeven_z1_get(long p, ConvertSeven self) {
    return objectOf(p, ConvertSevenRec.class).z1;
  }

  public static void ConvertSeven_z1_set(long p, ConvertSeven self, double value) {
    objectOf(p, ConvertSevenRec.class).z1 = value;
  }

  public static double ConvertSeven_z_get(long p, ConvertSeven self) {
    return objectOf(p, ConvertSevenRec.class).z;
  }

  public static void ConvertSeven_z_set(long p, ConvertSeven self, double value) {
    objectOf(p, ConvertSevenRec.class).z = value;
  }

  public static double CoordinateSystem_ConvertCalculateParameter_dLimitH_get(long p, CoordinateSystem_ConvertCalculateParameter self) {
    return objectOf(p, CoordinateSystem_ConvertCalculateParameterRec.class).dLimitH;
  }

  public static void CoordinateSystem_ConvertCalculateParameter_dLimitH_set(long p, CoordinateSystem_ConvertCalculateParameter self, double value) {
    objectOf(p, CoordinateSystem_ConvertCalculateParameterRec.class).dLimitH = value;
  }

  public static double CoordinateSystem_ConvertCalculateParameter_dLimitV_get(long p, CoordinateSystem_ConvertCalculateParameter self) {
    return objectOf(p, CoordinateSystem_ConvertCalculateParameterRec.class).dLimitV;
  }

  public static void CoordinateSystem_ConvertCalculateParameter_dLimitV_set(long p, CoordinateSystem_ConvertCalculateParameter self, double value) {
    objectOf(p, CoordinateSystem_ConvertCalculateParameterRec.class).dLimitV = value;
  }

  public static int CoordinateSystem_ConvertCalculateParameter_nConvertMode_get(long p, CoordinateSystem_ConvertCalculateParameter self) {
    return objectOf(p, CoordinateSystem_ConvertCalculateParameterRec.class).nConvertMode;
  }

  public static void CoordinateSystem_ConvertCalculateParameter_nConvertMode_set(long p, CoordinateSystem_ConvertCalculateParameter self, int value) {
    objectOf(p, CoordinateSystem_ConvertCalculateParameterRec.class).nConvertMode = value;
  }

  public static int CoordinateSystem_ConvertCalculateParameter_nHeightFittingMode_get(long p, CoordinateSystem_ConvertCalculateParameter self) {
    return objectOf(p, CoordinateSystem_ConvertCalculateParameterRec.class).nHeightFittingMode;
  }

  public static void CoordinateSystem_ConvertCalculateParameter_nHeightFittingMode_set(long p, CoordinateSystem_ConvertCalculateParameter self, int value) {
    objectOf(p, CoordinateSystem_ConvertCalculateParameterRec.class).nHeightFittingMode = value;
  }

  public static int CoordinateSystem_ConvertCalculateParameter_nMode_FourPar_get(long p, CoordinateSystem_ConvertCalculateParameter self) {
    return objectOf(p, CoordinateSystem_ConvertCalculateParameterRec.class).nMode_FourPar;
  }

  public static void CoordinateSystem_ConvertCalculateParameter_nMode_FourPar_set(long p, CoordinateSystem_ConvertCalculateParameter self, int value) {
    objectOf(p, CoordinateSystem_ConvertCalculateParameterRec.class).nMode_FourPar = value;
  }

  public static int CoordinateSystem_ConvertCalculateParameter_nMode_SevenPar_get(long p, CoordinateSystem_ConvertCalculateParameter self) {
    return objectOf(p, CoordinateSystem_ConvertCalculateParameterRec.class).nMode_SevenPar;
  }

  public static void CoordinateSystem_ConvertCalculateParameter_nMode_SevenPar_set(long p, CoordinateSystem_ConvertCalculateParameter self, int value) {
    objectOf(p, CoordinateSystem_ConvertCalculateParameterRec.class).nMode_SevenPar = value;
  }

  public static boolean CoordinateSystem_CorrectParameter_Decode(long p, CoordinateSystem_CorrectParameter self, String text) {
    return objectOf(p, CoordinateSystem_CorrectParameterRec.class).decode(text);
  }

  public static String CoordinateSystem_CorrectParameter_GetString(long p, CoordinateSystem_CorrectParameter self) {
    return objectOf(p, CoordinateSystem_CorrectParameterRec.class).encode();
  }

  public static void CoordinateSystem_CorrectParameter_Initialize(long p, CoordinateSystem_CorrectParameter self) {
    objectOf(p, CoordinateSystem_CorrectParameterRec.class).init();
  }

  public static boolean CoordinateSystem_CorrectParameter_bUse_get(long p, CoordinateSystem_CorrectParameter self) {
    return objectOf(p, CoordinateSystem_CorrectParameterRec.class).bUse;
  }

  public static void CoordinateSystem_CorrectParameter_bUse_set(long p, CoordinateSystem_CorrectParameter self, boolean value) {
    objectOf(p, CoordinateSystem_CorrectParameterRec.class).bUse = value;
  }

  public static double CoordinateSystem_CorrectParameter_ddh_get(long p, CoordinateSystem_CorrectParameter self) {
    return objectOf(p, CoordinateSystem_CorrectParameterRec.class).ddh;
  }

  public static void CoordinateSystem_CorrectParameter_ddh_set(long p, CoordinateSystem_CorrectParameter self, double value) {
    objectOf(p, CoordinateSystem_CorrectParameterRec.class).ddh = value;
  }

  public static double CoordinateSystem_CorrectParameter_ddx_get(long p, CoordinateSystem_CorrectParameter self) {
    return objectOf(p, CoordinateSystem_CorrectParameterRec.class).ddx;
  }

  public static void CoordinateSystem_CorrectParameter_ddx_set(long p, CoordinateSystem_CorrectParameter self, double value) {
    objectOf(p, CoordinateSystem_CorrectParameterRec.class).ddx = value;
  }

  public static double CoordinateSystem_CorrectParameter_ddy_get(long p, CoordinateSystem_CorrectParameter self) {
    return objectOf(p, CoordinateSystem_CorrectParameterRec.class).ddy;
  }

  public static void CoordinateSystem_CorrectParameter_ddy_set(long p, CoordinateSystem_CorrectParameter self, double value) {
    objectOf(p, CoordinateSystem_CorrectParameterRec.class).ddy = value;
  }

  public static boolean CoordinateSystem_EllipsoidParameter_Decode(long p, CoordinateSystem_EllipsoidParameter self, String text) {
    return objectOf(p, CoordinateSystem_EllipsoidParameterRec.class).decode(text);
  }

  public static String CoordinateSystem_EllipsoidParameter_GetString(long p, CoordinateSystem_EllipsoidParameter self) {
    return objectOf(p, CoordinateSystem_EllipsoidParameterRec.class).encode();
  }

  public static void CoordinateSystem_EllipsoidParameter_Initialize(long p, CoordinateSystem_EllipsoidParameter self) {
    objectOf(p, CoordinateSystem_EllipsoidParameterRec.class).init();
  }

  public static double CoordinateSystem_EllipsoidParameter_da_get(long p, CoordinateSystem_EllipsoidParameter self) {
    return objectOf(p, CoordinateSystem_EllipsoidParameterRec.class).da;
  }

  public static void CoordinateSystem_EllipsoidParameter_da_set(long p, CoordinateSystem_EllipsoidParameter self, double value) {
    objectOf(p, CoordinateSystem_EllipsoidParameterRec.class).da = value;
  }

  public static double CoordinateSystem_EllipsoidParameter_df_get(long p, CoordinateSystem_EllipsoidParameter self) {
    return objectOf(p, CoordinateSystem_EllipsoidParameterRec.class).df;
  }

  public static void CoordinateSystem_EllipsoidParameter_df_set(long p, CoordinateSystem_EllipsoidParameter self, double value) {
    objectOf(p, CoordinateSystem_EllipsoidParameterRec.class).df = value;
  }

  public static String CoordinateSystem_EllipsoidParameter_strName_get(long p, CoordinateSystem_EllipsoidParameter self) {
    return objectOf(p, CoordinateSystem_EllipsoidParameterRec.class).strName;
  }

  public static void CoordinateSystem_EllipsoidParameter_strName_set(long p, CoordinateSystem_EllipsoidParameter self, String value) {
    objectOf(p, CoordinateSystem_EllipsoidParameterRec.class).strName = value;
  }

  public static double CoordinateSystem_FourParaPoint_x1_get(long p, CoordinateSystem_FourParaPoint self) {
    return objectOf(p, CoordinateSystem_FourParaPointRec.class).x1;
  }

  public static void CoordinateSystem_FourParaPoint_x1_set(long p, CoordinateSystem_FourParaPoint self, double value) {
    objectOf(p, CoordinateSystem_FourParaPointRec.class).x1 = value;
  }

  public static double CoordinateSystem_FourParaPoint_x_get(long p, CoordinateSystem_FourParaPoint self) {
    return objectOf(p, CoordinateSystem_FourParaPointRec.class).x;
  }

  public static void CoordinateSystem_FourParaPoint_x_set(long p, CoordinateSystem_FourParaPoint self, double value) {
    objectOf(p, CoordinateSystem_FourParaPointRec.class).x = value;
  }

  public static double CoordinateSystem_FourParaPoint_y1_get(long p, CoordinateSystem_FourParaPoint self) {
    return objectOf(p, CoordinateSystem_FourParaPointRec.class).y1;
  }

  public static void CoordinateSystem_FourParaPoint_y1_set(long p, CoordinateSystem_FourParaPoint self, double value) {
    objectOf(p, CoordinateSystem_FourParaPointRec.class).y1 = value;
  }

  public static double CoordinateSystem_FourParaPoint_y_get(long p, CoordinateSystem_FourParaPoint self) {
    return objectOf(p, CoordinateSystem_FourParaPointRec.class).y;
  }

  public static void CoordinateSystem_FourParaPoint_y_set(long p, CoordinateSystem_FourParaPoint self, double value) {
    objectOf(p, CoordinateSystem_FourParaPointRec.class).y = value;
  }

  public static boolean CoordinateSystem_FourParameter_Decode(long p, CoordinateSystem_FourParameter self, String text) {
    return objectOf(p, CoordinateSystem_FourParameterRec.class).decode(text);
  }

  public static String CoordinateSystem_FourParameter_GetString(long p, CoordinateSystem_FourParameter self) {
    return objectOf(p, CoordinateSystem_FourParameterRec.class).encode();
  }

  public static void CoordinateSystem_FourParameter_Initialize(long p, CoordinateSystem_FourParameter self) {
    objectOf(p, CoordinateSystem_FourParameterRec.class).init();
  }

  public static boolean CoordinateSystem_FourParameter_bUse_get(long p, CoordinateSystem_FourParameter self) {
    return objectOf(p, CoordinateSystem_FourParameterRec.class).bUse;
  }

  public static void CoordinateSystem_FourParameter_bUse_set(long p, CoordinateSystem_FourParameter self, boolean value) {
    objectOf(p, CoordinateSystem_FourParameterRec.class).bUse = value;
  }

  public static double CoordinateSystem_FourParameter_dCa_get(long p, CoordinateSystem_FourParameter self) {
    return objectOf(p, CoordinateSystem_FourParameterRec.class).dCa;
  }

  public static void CoordinateSystem_FourParameter_dCa_set(long p, CoordinateSystem_FourParameter self, double value) {
    objectOf(p, CoordinateSystem_FourParameterRec.class).dCa = value;
  }

  public static double CoordinateSystem_FourParameter_dCk_get(long p, CoordinateSystem_FourParameter self) {
    return objectOf(p, CoordinateSystem_FourParameterRec.class).dCk;
  }

  public static void CoordinateSystem_FourParameter_dCk_set(long p, CoordinateSystem_FourParameter self, double value) {
    objectOf(p, CoordinateSystem_FourParameterRec.class).dCk = value;
  }

  public static double CoordinateSystem_FourParameter_dCx_get(long p, CoordinateSystem_FourParameter self) {
    return objectOf(p, CoordinateSystem_FourParameterRec.class).dCx;
  }

  public static void CoordinateSystem_FourParameter_dCx_set(long p, CoordinateSystem_FourParameter self, double value) {
    objectOf(p, CoordinateSystem_FourParameterRec.class).dCx = value;
  }

  public static double CoordinateSystem_FourParameter_dCy_get(long p, CoordinateSystem_FourParameter self) {
    return objectOf(p, CoordinateSystem_FourParameterRec.class).dCy;
  }

  public static void CoordinateSystem_FourParameter_dCy_set(long p, CoordinateSystem_FourParameter self, double value) {
    objectOf(p, CoordinateSystem_FourParameterRec.class).dCy = value;
  }

  public static double CoordinateSystem_FourParameter_dOrgx_get(long p, CoordinateSystem_FourParameter self) {
    return objectOf(p, CoordinateSystem_FourParameterRec.class).dOrgx;
  }

  public static void CoordinateSystem_FourParameter_dOrgx_set(long p, CoordinateSystem_FourParameter self, double value) {
    objectOf(p, CoordinateSystem_FourParameterRec.class).dOrgx = value;
  }

  public static double CoordinateSystem_FourParameter_dOrgy_get(long p, CoordinateSystem_FourParameter self) {
    return objectOf(p, CoordinateSystem_FourParameterRec.class).dOrgy;
  }

  public static void CoordinateSystem_FourParameter_dOrgy_set(long p, CoordinateSystem_FourParameter self, double value) {
    objectOf(p, CoordinateSystem_FourParameterRec.class).dOrgy = value;
  }

  public static boolean CoordinateSystem_GeoidPar_Decode(long p, CoordinateSystem_GeoidPar self, String text) {
    return objectOf(p, CoordinateSystem_GeoidParRec.class).decode(text);
  }

  public static String CoordinateSystem_GeoidPar_GetString(long p, CoordinateSystem_GeoidPar self) {
    return objectOf(p, CoordinateSystem_GeoidParRec.class).encode();
  }

  public static void CoordinateSystem_GeoidPar_Initialize(long p, CoordinateSystem_GeoidPar self) {
    objectOf(p, CoordinateSystem_GeoidParRec.class).init();
  }

  public static boolean CoordinateSystem_GeoidPar_bUse_get(long p, CoordinateSystem_GeoidPar self) {
    return objectOf(p, CoordinateSystem_GeoidParRec.class).bUse;
  }

  public static void CoordinateSystem_GeoidPar_bUse_set(long p, CoordinateSystem_GeoidPar self, boolean value) {
    objectOf(p, CoordinateSystem_GeoidParRec.class).bUse = value;
  }

  public static double CoordinateSystem_GeoidPar_dHeightOffset_get(long p, CoordinateSystem_GeoidPar self) {
    return objectOf(p, CoordinateSystem_GeoidParRec.class).dHeightOffset;
  }

  public static void CoordinateSystem_GeoidPar_dHeightOffset_set(long p, CoordinateSystem_GeoidPar self, double value) {
    objectOf(p, CoordinateSystem_GeoidParRec.class).dHeightOffset = value;
  }

  public static double CoordinateSystem_GeoidPar_dLatitudeOffset_get(long p, CoordinateSystem_GeoidPar self) {
    return objectOf(p, CoordinateSystem_GeoidParRec.class).dLatitudeOffset;
  }

  public static void CoordinateSystem_GeoidPar_dLatitudeOffset_set(long p, CoordinateSystem_GeoidPar self, double value) {
    objectOf(p, CoordinateSystem_GeoidParRec.class).dLatitudeOffset = value;
  }

  public static double CoordinateSystem_GeoidPar_dLongitudeOffset_get(long p, CoordinateSystem_GeoidPar self) {
    return objectOf(p, CoordinateSystem_GeoidParRec.class).dLongitudeOffset;
  }

  public static void CoordinateSystem_GeoidPar_dLongitudeOffset_set(long p, CoordinateSystem_GeoidPar self, double value) {
    objectOf(p, CoordinateSystem_GeoidParRec.class).dLongitudeOffset = value;
  }

  public static int CoordinateSystem_GeoidPar_nGeoidMode_get(long p, CoordinateSystem_GeoidPar self) {
    return objectOf(p, CoordinateSystem_GeoidParRec.class).nGeoidMode;
  }

  public static void CoordinateSystem_GeoidPar_nGeoidMode_set(long p, CoordinateSystem_GeoidPar self, int value) {
    objectOf(p, CoordinateSystem_GeoidParRec.class).nGeoidMode = value;
  }

  public static String CoordinateSystem_GeoidPar_szGeoidFile_get(long p, CoordinateSystem_GeoidPar self) {
    return objectOf(p, CoordinateSystem_GeoidParRec.class).szGeoidFile;
  }

  public static void CoordinateSystem_GeoidPar_szGeoidFile_set(long p, CoordinateSystem_GeoidPar self, String value) {
    objectOf(p, CoordinateSystem_GeoidParRec.class).szGeoidFile = value;
  }

  public static boolean CoordinateSystem_HeightFittingParameter_Decode(long p, CoordinateSystem_HeightFittingParameter self, String text) {
    return objectOf(p, CoordinateSystem_HeightFittingParameterRec.class).decode(text);
  }

  public static String CoordinateSystem_HeightFittingParameter_GetString(long p, CoordinateSystem_HeightFittingParameter self) {
    return objectOf(p, CoordinateSystem_HeightFittingParameterRec.class).encode();
  }

  public static void CoordinateSystem_HeightFittingParameter_Initialize(long p, CoordinateSystem_HeightFittingParameter self) {
    objectOf(p, CoordinateSystem_HeightFittingParameterRec.class).init();
  }

  public static double CoordinateSystem_HeightFittingParameter_a0_get(long p, CoordinateSystem_HeightFittingParameter self) {
    return objectOf(p, CoordinateSystem_HeightFittingParameterRec.class).a0;
  }

  public static void CoordinateSystem_HeightFittingParameter_a0_set(long p, CoordinateSystem_HeightFittingParameter self, double value) {
    objectOf(p, CoordinateSystem_HeightFittingParameterRec.class).a0 = value;
  }

  public static double CoordinateSystem_HeightFittingParameter_a1_get(long p, CoordinateSystem_HeightFittingParameter self) {
    return objectOf(p, CoordinateSystem_HeightFittingParameterRec.class).a1;
  }

  public static void CoordinateSystem_HeightFittingParameter_a1_set(long p, CoordinateSystem_HeightFittingParameter self, double value) {
    objectOf(p, CoordinateSystem_HeightFittingParameterRec.class).a1 = value;
  }

  public static double CoordinateSystem_HeightFittingParameter_a2_get(long p, CoordinateSystem_HeightFittingParameter self) {
    return objectOf(p, CoordinateSystem_HeightFittingParameterRec.class).a2;
  }

  public static void CoordinateSystem_HeightFittingParameter_a2_set(long p, CoordinateSystem_HeightFittingParameter self, double value) {
    objectOf(p, CoordinateSystem_HeightFittingParameterRec.class).a2 = value;
  }

  public static double CoordinateSystem_HeightFittingParameter_a3_get(long p, CoordinateSystem_HeightFittingParameter self) {
    return objectOf(p, CoordinateSystem_HeightFittingParameterRec.class).a3;
  }

  public static void CoordinateSystem_HeightFittingParameter_a3_set(long p, CoordinateSystem_HeightFittingParameter self, double value) {
    objectOf(p, CoordinateSystem_HeightFittingParameterRec.class).a3 = value;
  }

  public static double CoordinateSystem_HeightFittingParameter_a4_get(long p, CoordinateSystem_HeightFittingParameter self) {
    return objectOf(p, CoordinateSystem_HeightFittingParameterRec.class).a4;
  }

  public static void CoordinateSystem_HeightFittingParameter_a4_set(long p, CoordinateSystem_HeightFittingParameter self, double value) {
    objectOf(p, CoordinateSystem_HeightFittingParameterRec.class).a4 = value;
  }

  public static double CoordinateSystem_HeightFittingParameter_a5_get(long p, CoordinateSystem_HeightFittingParameter self) {
    return objectOf(p, CoordinateSystem_HeightFittingParameterRec.class).a5;
  }

  public static void CoordinateSystem_HeightFittingParameter_a5_set(long p, CoordinateSystem_HeightFittingParameter self, double value) {
    objectOf(p, CoordinateSystem_HeightFittingParameterRec.class).a5 = value;
  }

  public static boolean CoordinateSystem_HeightFittingParameter_bUse_get(long p, CoordinateSystem_HeightFittingParameter self) {
    return objectOf(p, CoordinateSystem_HeightFittingParameterRec.class).bUse;
  }

  public static void CoordinateSystem_HeightFittingParameter_bUse_set(long p, CoordinateSystem_HeightFittingParameter self, boolean value) {
    objectOf(p, CoordinateSystem_HeightFittingParameterRec.class).bUse = value;
  }

  public static double CoordinateSystem_HeightFittingParameter_x0_get(long p, CoordinateSystem_HeightFittingParameter self) {
    return objectOf(p, CoordinateSystem_HeightFittingParameterRec.class).x0;
  }

  public static void CoordinateSystem_HeightFittingParameter_x0_set(long p, CoordinateSystem_HeightFittingParameter self, double value) {
    objectOf(p, CoordinateSystem_HeightFittingParameterRec.class).x0 = value;
  }

  public static double CoordinateSystem_HeightFittingParameter_y0_get(long p, CoordinateSystem_HeightFittingParameter self) {
    return objectOf(p, CoordinateSystem_HeightFittingParameterRec.class).y0;
  }

  public static void CoordinateSystem_HeightFittingParameter_y0_set(long p, CoordinateSystem_HeightFittingParameter self, double value) {
    objectOf(p, CoordinateSystem_HeightFittingParameterRec.class).y0 = value;
  }

  public static boolean CoordinateSystem_ITRFParameter_Decode(long p, CoordinateSystem_ITRFParameter self, String text) {
    return objectOf(p, CoordinateSystem_ITRFParameterRec.class).decode(text);
  }

  public static String CoordinateSystem_ITRFParameter_GetString(long p, CoordinateSystem_ITRFParameter self) {
    return objectOf(p, CoordinateSystem_ITRFParameterRec.class).encode();
  }

  public static void CoordinateSystem_ITRFParameter_Initialize(long p, CoordinateSystem_ITRFParameter self) {
    objectOf(p, CoordinateSystem_ITRFParameterRec.class).init();
  }

  public static boolean CoordinateSystem_ITRFParameter_bInputVelocity_get(long p, CoordinateSystem_ITRFParameter self) {
    return objectOf(p, CoordinateSystem_ITRFParameterRec.class).bInputVelocity;
  }

  public static void CoordinateSystem_ITRFParameter_bInputVelocity_set(long p, CoordinateSystem_ITRFParameter self, boolean value) {
    objectOf(p, CoordinateSystem_ITRFParameterRec.class).bInputVelocity = value;
  }

  public static boolean CoordinateSystem_ITRFParameter_bUse_get(long p, CoordinateSystem_ITRFParameter self) {
    return objectOf(p, CoordinateSystem_ITRFParameterRec.class).bUse;
  }

  public static void CoordinateSystem_ITRFParameter_bUse_set(long p, CoordinateSystem_ITRFParameter self, boolean value) {
    objectOf(p, CoordinateSystem_ITRFParameterRec.class).bUse = value;
  }

  public static double CoordinateSystem_ITRFParameter_dSrcEph_get(long p, CoordinateSystem_ITRFParameter self) {
    return objectOf(p, CoordinateSystem_ITRFParameterRec.class).dSrcEph;
  }

  public static void CoordinateSystem_ITRFParameter_dSrcEph_set(long p, CoordinateSystem_ITRFParameter self, double value) {
    objectOf(p, CoordinateSystem_ITRFParameterRec.class).dSrcEph = value;
  }

  public static double CoordinateSystem_ITRFParameter_dVelocityX_get(long p, CoordinateSystem_ITRFParameter self) {
    return objectOf(p, CoordinateSystem_ITRFParameterRec.class).dVelocityX;
  }

  public static void CoordinateSystem_ITRFParameter_dVelocityX_set(long p, CoordinateSystem_ITRFParameter self, double value) {
    objectOf(p, CoordinateSystem_ITRFParameterRec.class).dVelocityX = value;
  }

  public static double CoordinateSystem_ITRFParameter_dVelocityY_get(long p, CoordinateSystem_ITRFParameter self) {
    return objectOf(p, CoordinateSystem_ITRFParameterRec.class).dVelocityY;
  }

  public static void CoordinateSystem_ITRFParameter_dVelocityY_set(long p, CoordinateSystem_ITRFParameter self, double value) {
    objectOf(p, CoordinateSystem_ITRFParameterRec.class).dVelocityY = value;
  }

  public static double CoordinateSystem_ITRFParameter_dVelocityZ_get(long p, CoordinateSystem_ITRFParameter self) {
    return objectOf(p, CoordinateSystem_ITRFParameterRec.class).dVelocityZ;
  }

  public static void CoordinateSystem_ITRFParameter_dVelocityZ_set(long p, CoordinateSystem_ITRFParameter self, double value) {
    objectOf(p, CoordinateSystem_ITRFParameterRec.class).dVelocityZ = value;
  }

  public static int CoordinateSystem_ITRFParameter_nType_get(long p, CoordinateSystem_ITRFParameter self) {
    return objectOf(p, CoordinateSystem_ITRFParameterRec.class).nType;
  }

  public static void CoordinateSystem_ITRFParameter_nType_set(long p, CoordinateSystem_ITRFParameter self, int value) {
    objectOf(p, CoordinateSystem_ITRFParameterRec.class).nType = value;
  }

  public static long CoordinateSystem_Parameter_CorrectPar_get(long p, CoordinateSystem_Parameter self) {
    return handleOf(objectOf(p, CoordinateSystem_ParameterRec.class).CorrectPar);
  }

  public static void CoordinateSystem_Parameter_CorrectPar_set(long p, CoordinateSystem_Parameter self, long v, CoordinateSystem_CorrectParameter value) {
    objectOf(p, CoordinateSystem_ParameterRec.class).CorrectPar.copyFrom(objectOf(v, CoordinateSystem_CorrectParameterRec.class));
  }

  public static long CoordinateSystem_Parameter_EllipsoidPar_get(long p, CoordinateSystem_Parameter self) {
    return handleOf(objectOf(p, CoordinateSystem_ParameterRec.class).EllipsoidPar);
  }

  public static void CoordinateSystem_Parameter_EllipsoidPar_set(long p, CoordinateSystem_Parameter self, long v, CoordinateSystem_EllipsoidParameter value) {
    objectOf(p, CoordinateSystem_ParameterRec.class).EllipsoidPar.copyFrom(objectOf(v, CoordinateSystem_EllipsoidParameterRec.class));
  }

  public static long CoordinateSystem_Parameter_FourPar_get(long p, CoordinateSystem_Parameter self) {
    return handleOf(objectOf(p, CoordinateSystem_ParameterRec.class).FourPar);
  }

  public static void CoordinateSystem_Parameter_FourPar_set(long p, CoordinateSystem_Parameter self, long v, CoordinateSystem_FourParameter value) {
    objectOf(p, CoordinateSystem_ParameterRec.class).FourPar.copyFrom(objectOf(v, CoordinateSystem_FourParameterRec.class));
  }

  public static long CoordinateSystem_Parameter_GeoidPar_get(long p, CoordinateSystem_Parameter self) {
    return handleOf(objectOf(p, CoordinateSystem_ParameterRec.class).GeoidPar);
  }

  public static void CoordinateSystem_Parameter_GeoidPar_set(long p, CoordinateSystem_Parameter self, long v, CoordinateSystem_GeoidPar value) {
    objectOf(p, CoordinateSystem_ParameterRec.class).GeoidPar.copyFrom(objectOf(v, CoordinateSystem_GeoidParRec.class));
  }

  public static long CoordinateSystem_Parameter_HeightFittingPar_get(long p, CoordinateSystem_Parameter self) {
    return handleOf(objectOf(p, CoordinateSystem_ParameterRec.class).HeightFittingPar);
  }

  public static void CoordinateSystem_Parameter_HeightFittingPar_set(long p, CoordinateSystem_Parameter self, long v, CoordinateSystem_HeightFittingParameter value) {
    objectOf(p, CoordinateSystem_ParameterRec.class).HeightFittingPar.copyFrom(objectOf(v, CoordinateSystem_HeightFittingParameterRec.class));
  }

  public static long CoordinateSystem_Parameter_ITRFPar_get(long p, CoordinateSystem_Parameter self) {
    return handleOf(objectOf(p, CoordinateSystem_ParameterRec.class).ITRFPar);
  }

  public static void CoordinateSystem_Parameter_ITRFPar_set(long p, CoordinateSystem_Parameter self, long v, CoordinateSystem_ITRFParameter value) {
    objectOf(p, CoordinateSystem_ParameterRec.class).ITRFPar.copyFrom(objectOf(v, CoordinateSystem_ITRFParameterRec.class));
  }

  public static void CoordinateSystem_Parameter_Initialize(long p, CoordinateSystem_Parameter self) {
    objectOf(p, CoordinateSystem_ParameterRec.class).init();
  }

  public static long CoordinateSystem_Parameter_ProjectPar_get(long p, CoordinateSystem_Parameter self) {
    return handleOf(objectOf(p, CoordinateSystem_ParameterRec.class).ProjectPar);
  }

  public static void CoordinateSystem_Parameter_ProjectPar_set(long p, CoordinateSystem_Parameter self, long v, CoordinateSystem_ProjectParameter value) {
    objectOf(p, CoordinateSystem_ParameterRec.class).ProjectPar.copyFrom(objectOf(v, CoordinateSystem_ProjectParameterRec.class));
  }

  public static long CoordinateSystem_Parameter_SevenPar_get(long p, CoordinateSystem_Parameter self) {
    return handleOf(objectOf(p, CoordinateSystem_ParameterRec.class).SevenPar);
  }

  public static void CoordinateSystem_Parameter_SevenPar_set(long p, CoordinateSystem_Parameter self, long v, CoordinateSystem_SevenParameter value) {
    objectOf(p, CoordinateSystem_ParameterRec.class).SevenPar.copyFrom(objectOf(v, CoordinateSystem_SevenParameterRec.class));
  }

  public static long CoordinateSystem_Parameter_VerPar_get(long p, CoordinateSystem_Parameter self) {
    return handleOf(objectOf(p, CoordinateSystem_ParameterRec.class).VerPar);
  }

  public static void CoordinateSystem_Parameter_VerPar_set(long p, CoordinateSystem_Parameter self, long v, CoordinateSystem_VerticalBalancingParameter value) {
    objectOf(p, CoordinateSystem_ParameterRec.class).VerPar.copyFrom(objectOf(v, CoordinateSystem_VerticalBalancingParameterRec.class));
  }

  public static String CoordinateSystem_Parameter_strName_get(long p, CoordinateSystem_Parameter self) {
    return objectOf(p, CoordinateSystem_ParameterRec.class).strName;
  }

  public static void CoordinateSystem_Parameter_strName_set(long p, CoordinateSystem_Parameter self, String value) {
    objectOf(p, CoordinateSystem_ParameterRec.class).strName = value;
  }

  public static boolean CoordinateSystem_ProjectParameter_Decode(long p, CoordinateSystem_ProjectParameter self, String text) {
    return objectOf(p, CoordinateSystem_ProjectParameterRec.class).decode(text);
  }

  public static String CoordinateSystem_ProjectParameter_GetString(long p, CoordinateSystem_ProjectParameter self) {
    return objectOf(p, CoordinateSystem_ProjectParameterRec.class).encode();
  }

  public static void CoordinateSystem_ProjectParameter_Initialize(long p, CoordinateSystem_ProjectParameter self) {
    objectOf(p, CoordinateSystem_ProjectParameterRec.class).init();
  }

  public static boolean CoordinateSystem_ProjectParameter_bSouth_get(long p, CoordinateSystem_ProjectParameter self) {
    return objectOf(p, CoordinateSystem_ProjectParameterRec.class).bSouth;
  }

  public static void CoordinateSystem_ProjectParameter_bSouth_set(long p, CoordinateSystem_ProjectParameter self, boolean value) {
    objectOf(p, CoordinateSystem_ProjectParameterRec.class).bSouth = value;
  }

  public static double CoordinateSystem_ProjectParameter_dAzimuth_get(long p, CoordinateSystem_ProjectParameter self) {
    return objectOf(p, CoordinateSystem_ProjectParameterRec.class).dAzimuth;
  }

  public static void CoordinateSystem_ProjectParameter_dAzimuth_set(long p, CoordinateSystem_ProjectParameter self, double value) {
    objectOf(p, CoordinateSystem_ProjectParameterRec.class).dAzimuth = value;
  }

  public static double CoordinateSystem_ProjectParameter_dCentralMeridian_get(long p, CoordinateSystem_ProjectParameter self) {
    return objectOf(p, CoordinateSystem_ProjectParameterRec.class).dCentralMeridian;
  }

  public static void CoordinateSystem_ProjectParameter_dCentralMeridian_set(long p, CoordinateSystem_ProjectParameter self, double value) {
    objectOf(p, CoordinateSystem_ProjectParameterRec.class).dCentralMeridian = value;
  }

  public static double CoordinateSystem_ProjectParameter_dGridAngle_get(long p, CoordinateSystem_ProjectParameter self) {
    return objectOf(p, CoordinateSystem_ProjectParameterRec.class).dGridAngle;
  }

  public static void CoordinateSystem_ProjectParameter_dGridAngle_set(long p, CoordinateSystem_ProjectParameter self, double value) {
    objectOf(p, CoordinateSystem_ProjectParameterRec.class).dGridAngle = value;
  }

  public static double CoordinateSystem_ProjectParameter_dParallel1_get(long p, CoordinateSystem_ProjectParameter self) {
    return objectOf(p, CoordinateSystem_ProjectParameterRec.class).dParallel1;
  }

  public static void CoordinateSystem_ProjectParameter_dParallel1_set(long p, CoordinateSystem_ProjectParameter self, double value) {
    objectOf(p, CoordinateSystem_ProjectParameterRec.class).dParallel1 = value;
  }

  public static double CoordinateSystem_ProjectParameter_dParallel2_get(long p, CoordinateSystem_ProjectParameter self) {
    return objectOf(p, CoordinateSystem_ProjectParameterRec.class).dParallel2;
  }

  public static void CoordinateSystem_ProjectParameter_dParallel2_set(long p, CoordinateSystem_ProjectParameter self, double value) {
    objectOf(p, CoordinateSystem_ProjectParameterRec.class).dParallel2 = value;
  }

  public static double CoordinateSystem_ProjectParameter_dProjectionHeight_get(long p, CoordinateSystem_ProjectParameter self) {
    return objectOf(p, CoordinateSystem_ProjectParameterRec.class).dProjectionHeight;
  }

  public static void CoordinateSystem_ProjectParameter_dProjectionHeight_set(long p, CoordinateSystem_ProjectParameter self, double value) {
    objectOf(p, CoordinateSystem_ProjectParameterRec.class).dProjectionHeight = value;
  }

  public static double CoordinateSystem_ProjectParameter_dReferenceLatitude_get(long p, CoordinateSystem_ProjectParameter self) {
    return objectOf(p, CoordinateSystem_ProjectParameterRec.class).dReferenceLatitude;
  }

  public static void CoordinateSystem_ProjectParameter_dReferenceLatitude_set(long p, CoordinateSystem_ProjectParameter self, double value) {
    objectOf(p, CoordinateSystem_ProjectParameterRec.class).dReferenceLatitude = value;
  }

  public static double CoordinateSystem_ProjectParameter_dTK_get(long p, CoordinateSystem_ProjectParameter self) {
    return objectOf(p, CoordinateSystem_ProjectParameterRec.class).dTK;
  }

  public static void CoordinateSystem_ProjectParameter_dTK_set(long p, CoordinateSystem_ProjectParameter self, double value) {
    objectOf(p, CoordinateSystem_ProjectParameterRec.class).dTK = value;
  }

  public static double CoordinateSystem_ProjectParameter_dTx_get(long p, CoordinateSystem_ProjectParameter self) {
    return objectOf(p, CoordinateSystem_ProjectParameterRec.class).dTx;
  }

  public static void CoordinateSystem_ProjectParameter_dTx_set(long p, CoordinateSystem_ProjectParameter self, double value) {
    objectOf(p, CoordinateSystem_ProjectParameterRec.class).dTx = value;
  }

  public static double CoordinateSystem_ProjectParameter_dTy_get(long p, CoordinateSystem_ProjectParameter self) {
    return objectOf(p, CoordinateSystem_ProjectParameterRec.class).dTy;
  }

  public static void CoordinateSystem_ProjectParameter_dTy_set(long p, CoordinateSystem_ProjectParameter self, double value) {
    objectOf(p, CoordinateSystem_ProjectParameterRec.class).dTy = value;
  }

  public static int CoordinateSystem_ProjectParameter_nType_get(long p, CoordinateSystem_ProjectParameter self) {
    return objectOf(p, CoordinateSystem_ProjectParameterRec.class).nType;
  }

  public static void CoordinateSystem_ProjectParameter_nType_set(long p, CoordinateSystem_ProjectParameter self, int value) {
    objectOf(p, CoordinateSystem_ProjectParameterRec.class).nType = value;
  }

  public static double CoordinateSystem_SevenParaPoint_x1_get(long p, CoordinateSystem_SevenParaPoint self) {
    return objectOf(p, CoordinateSystem_SevenParaPointRec.class).x1;
  }

  public static void CoordinateSystem_SevenParaPoint_x1_set(long p, CoordinateSystem_SevenParaPoint self, double value) {
    objectOf(p, CoordinateSystem_SevenParaPointRec.class).x1 = value;
  }

  public static double CoordinateSystem_SevenParaPoint_x_get(long p, CoordinateSystem_SevenParaPoint self) {
    return objectOf(p, CoordinateSystem_SevenParaPointRec.class).x;
  }

  public static void CoordinateSystem_SevenParaPoint_x_set(long p, CoordinateSystem_SevenParaPoint self, double value) {
    objectOf(p, CoordinateSystem_SevenParaPointRec.class).x = value;
  }

  public static double CoordinateSystem_SevenParaPoint_y1_get(long p, CoordinateSystem_SevenParaPoint self) {
    return objectOf(p, CoordinateSystem_SevenParaPointRec.class).y1;
  }

  public static void CoordinateSystem_SevenParaPoint_y1_set(long p, CoordinateSystem_SevenParaPoint self, double value) {
    objectOf(p, CoordinateSystem_SevenParaPointRec.class).y1 = value;
  }

  public static double CoordinateSystem_SevenParaPoint_y_get(long p, CoordinateSystem_SevenParaPoint self) {
    return objectOf(p, CoordinateSystem_SevenParaPointRec.class).y;
  }

  public static void CoordinateSystem_SevenParaPoint_y_set(long p, CoordinateSystem_SevenParaPoint self, double value) {
    objectOf(p, CoordinateSystem_SevenParaPointRec.class).y = value;
  }

  public static double CoordinateSystem_SevenParaPoint_z1_get(long p, CoordinateSystem_SevenParaPoint self) {
    return objectOf(p, CoordinateSystem_SevenParaPointRec.class).z1;
  }

  public static void CoordinateSystem_SevenParaPoint_z1_set(long p, CoordinateSystem_SevenParaPoint self, double value) {
    objectOf(p, CoordinateSystem_SevenParaPointRec.class).z1 = value;
  }

  public static double CoordinateSystem_SevenParaPoint_z_get(long p, CoordinateSystem_SevenParaPoint self) {
    return objectOf(p, CoordinateSystem_SevenParaPointRec.class).z;
  }

  public static void CoordinateSystem_SevenParaPoint_z_set(long p, CoordinateSystem_SevenParaPoint self, double value) {
    objectOf(p, CoordinateSystem_SevenParaPointRec.class).z = value;
  }

  public static boolean CoordinateSystem_SevenParameter_Decode(long p, CoordinateSystem_SevenParameter self, String text) {
    return objectOf(p, CoordinateSystem_SevenParameterRec.class).decode(text);
  }

  public static String CoordinateSystem_SevenParameter_GetString(long p, CoordinateSystem_SevenParameter self) {
    return objectOf(p, CoordinateSystem_SevenParameterRec.class).encode();
  }

  public static void CoordinateSystem_SevenParameter_Initialize(long p, CoordinateSystem_SevenParameter self) {
    objectOf(p, CoordinateSystem_SevenParameterRec.class).init();
  }

  public static boolean CoordinateSystem_SevenParameter_bUse_get(long p, CoordinateSystem_SevenParameter self) {
    return objectOf(p, CoordinateSystem_SevenParameterRec.class).bUse;
  }

  public static void CoordinateSystem_SevenParameter_bUse_set(long p, CoordinateSystem_SevenParameter self, boolean value) {
    objectOf(p, CoordinateSystem_SevenParameterRec.class).bUse = value;
  }

  public static double CoordinateSystem_SevenParameter_dK_get(long p, CoordinateSystem_SevenParameter self) {
    return objectOf(p, CoordinateSystem_SevenParameterRec.class).dK;
  }

  public static void CoordinateSystem_SevenParameter_dK_set(long p, CoordinateSystem_SevenParameter self, double value) {
    objectOf(p, CoordinateSystem_SevenParameterRec.class).dK = value;
  }

  public static double CoordinateSystem_SevenParameter_dRX_get(long p, CoordinateSystem_SevenParameter self) {
    return objectOf(p, CoordinateSystem_SevenParameterRec.class).dRX;
  }

  public static void CoordinateSystem_SevenParameter_dRX_set(long p, CoordinateSystem_SevenParameter self, double value) {
    objectOf(p, CoordinateSystem_SevenParameterRec.class).dRX = value;
  }

  public static double CoordinateSystem_SevenParameter_dRY_get(long p, CoordinateSystem_SevenParameter self) {
    return objectOf(p, CoordinateSystem_SevenParameterRec.class).dRY;
  }

  public static void CoordinateSystem_SevenParameter_dRY_set(long p, CoordinateSystem_SevenParameter self, double value) {
    objectOf(p, CoordinateSystem_SevenParameterRec.class).dRY = value;
  }

  public static double CoordinateSystem_SevenParameter_dRZ_get(long p, CoordinateSystem_SevenParameter self) {
    return objectOf(p, CoordinateSystem_SevenParameterRec.class).dRZ;
  }

  public static void CoordinateSystem_SevenParameter_dRZ_set(long p, CoordinateSystem_SevenParameter self, double value) {
    objectOf(p, CoordinateSystem_SevenParameterRec.class).dRZ = value;
  }

  public static double CoordinateSystem_SevenParameter_dX0_get(long p, CoordinateSystem_SevenParameter self) {
    return objectOf(p, CoordinateSystem_SevenParameterRec.class).dX0;
  }

  public static void CoordinateSystem_SevenParameter_dX0_set(long p, CoordinateSystem_SevenParameter self, double value) {
    objectOf(p, CoordinateSystem_SevenParameterRec.class).dX0 = value;
  }

  public static double CoordinateSystem_SevenParameter_dY0_get(long p, CoordinateSystem_SevenParameter self) {
    return objectOf(p, CoordinateSystem_SevenParameterRec.class).dY0;
  }

  public static void CoordinateSystem_SevenParameter_dY0_set(long p, CoordinateSystem_SevenParameter self, double value) {
    objectOf(p, CoordinateSystem_SevenParameterRec.class).dY0 = value;
  }

  public static double CoordinateSystem_SevenParameter_dZ0_get(long p, CoordinateSystem_SevenParameter self) {
    return objectOf(p, CoordinateSystem_SevenParameterRec.class).dZ0;
  }

  public static void CoordinateSystem_SevenParameter_dZ0_set(long p, CoordinateSystem_SevenParameter self, double value) {
    objectOf(p, CoordinateSystem_SevenParameterRec.class).dZ0 = value;
  }

  public static double CoordinateSystem_SevenParameter_ddX_get(long p, CoordinateSystem_SevenParameter self) {
    return objectOf(p, CoordinateSystem_SevenParameterRec.class).ddX;
  }

  public static void CoordinateSystem_SevenParameter_ddX_set(long p, CoordinateSystem_SevenParameter self, double value) {
    objectOf(p, CoordinateSystem_SevenParameterRec.class).ddX = value;
  }

  public static double CoordinateSystem_SevenParameter_ddY_get(long p, CoordinateSystem_SevenParameter self) {
    return objectOf(p, CoordinateSystem_SevenParameterRec.class).ddY;
  }

  public static void CoordinateSystem_SevenParameter_ddY_set(long p, CoordinateSystem_SevenParameter self, double value) {
    objectOf(p, CoordinateSystem_SevenParameterRec.class).ddY = value;
  }

  public static double CoordinateSystem_SevenParameter_ddZ_get(long p, CoordinateSystem_SevenParameter self) {
    return objectOf(p, CoordinateSystem_SevenParameterRec.class).ddZ;
  }

  public static void CoordinateSystem_SevenParameter_ddZ_set(long p, CoordinateSystem_SevenParameter self, double value) {
    objectOf(p, CoordinateSystem_SevenParameterRec.class).ddZ = value;
  }

  public static int CoordinateSystem_SevenParameter_nMode_get(long p, CoordinateSystem_SevenParameter self) {
    return objectOf(p, CoordinateSystem_SevenParameterRec.class).nMode;
  }

  public static void CoordinateSystem_SevenParameter_nMode_set(long p, CoordinateSystem_SevenParameter self, int value) {
    objectOf(p, CoordinateSystem_SevenParameterRec.class).nMode = value;
  }

  public static boolean CoordinateSystem_VerticalBalancingParameter_Decode(long p, CoordinateSystem_VerticalBalancingParameter self, String text) {
    return objectOf(p, CoordinateSystem_VerticalBalancingParameterRec.class).decode(text);
  }

  public static String CoordinateSystem_VerticalBalancingParameter_GetString(long p, CoordinateSystem_VerticalBalancingParameter self) {
    return objectOf(p, CoordinateSystem_VerticalBalancingParameterRec.class).encode();
  }

  public static void CoordinateSystem_VerticalBalancingParameter_Initialize(long p, CoordinateSystem_VerticalBalancingParameter self) {
    objectOf(p, CoordinateSystem_VerticalBalancingParameterRec.class).init();
  }

  public static boolean CoordinateSystem_VerticalBalancingParameter_bUse_get(long p, CoordinateSystem_VerticalBalancingParameter self) {
    return objectOf(p, CoordinateSystem_VerticalBalancingParameterRec.class).bUse;
  }

  public static void CoordinateSystem_VerticalBalancingParameter_bUse_set(long p, CoordinateSystem_VerticalBalancingParameter self, boolean value) {
    objectOf(p, CoordinateSystem_VerticalBalancingParameterRec.class).bUse = value;
  }

  public static double CoordinateSystem_VerticalBalancingParameter_dEastSlope_get(long p, CoordinateSystem_VerticalBalancingParameter self) {
    return objectOf(p, CoordinateSystem_VerticalBalancingParameterRec.class).dEastSlope;
  }

  public static void CoordinateSystem_VerticalBalancingParameter_dEastSlope_set(long p, CoordinateSystem_VerticalBalancingParameter self, double value) {
    objectOf(p, CoordinateSystem_VerticalBalancingParameterRec.class).dEastSlope = value;
  }

  public static double CoordinateSystem_VerticalBalancingParameter_dNorthSlope_get(long p, CoordinateSystem_VerticalBalancingParameter self) {
    return objectOf(p, CoordinateSystem_VerticalBalancingParameterRec.class).dNorthSlope;
  }

  public static void CoordinateSystem_VerticalBalancingParameter_dNorthSlope_set(long p, CoordinateSystem_VerticalBalancingParameter self, double value) {
    objectOf(p, CoordinateSystem_VerticalBalancingParameterRec.class).dNorthSlope = value;
  }

  public static double CoordinateSystem_VerticalBalancingParameter_dOrgx_get(long p, CoordinateSystem_VerticalBalancingParameter self) {
    return objectOf(p, CoordinateSystem_VerticalBalancingParameterRec.class).dOrgx;
  }

  public static void CoordinateSystem_VerticalBalancingParameter_dOrgx_set(long p, CoordinateSystem_VerticalBalancingParameter self, double value) {
    objectOf(p, CoordinateSystem_VerticalBalancingParameterRec.class).dOrgx = value;
  }

  public static double CoordinateSystem_VerticalBalancingParameter_dOrgy_get(long p, CoordinateSystem_VerticalBalancingParameter self) {
    return objectOf(p, CoordinateSystem_VerticalBalancingParameterRec.class).dOrgy;
  }

  public static void CoordinateSystem_VerticalBalancingParameter_dOrgy_set(long p, CoordinateSystem_VerticalBalancingParameter self, double value) {
    objectOf(p, CoordinateSystem_VerticalBalancingParameterRec.class).dOrgy = value;
  }

  public static double CoordinateSystem_VerticalBalancingParameter_ddH_get(long p, CoordinateSystem_VerticalBalancingParameter self) {
    return objectOf(p, CoordinateSystem_VerticalBalancingParameterRec.class).ddH;
  }

  public static void CoordinateSystem_VerticalBalancingParameter_ddH_set(long p, CoordinateSystem_VerticalBalancingParameter self, double value) {
    objectOf(p, CoordinateSystem_VerticalBalancingParameterRec.class).ddH = value;
  }

  public static int CoordinateSystem_VerticalBalancingParameter_nMode_get(long p, CoordinateSystem_VerticalBalancingParameter self) {
    return objectOf(p, CoordinateSystem_VerticalBalancingParameterRec.class).nMode;
  }

  public static void CoordinateSystem_VerticalBalancingParameter_nMode_set(long p, CoordinateSystem_VerticalBalancingParameter self, int value) {
    objectOf(p, CoordinateSystem_VerticalBalancingParameterRec.class).nMode = value;
  }

  public static double FOURPARA_Ro_get(long p, FOURPARA self) {
    return objectOf(p, FOURPARARec.class).Ro;
  }

  public static void FOURPARA_Ro_set(long p, FOURPARA self, double value) {
    objectOf(p, FOURPARARec.class).Ro = value;
  }

  public static double FOURPARA_Scale_get(long p, FOURPARA self) {
    return objectOf(p, FOURPARARec.class).Scale;
  }

  public static void FOURPARA_Scale_set(long p, FOURPARA self, double value) {
    objectOf(p, FOURPARARec.class).Scale = value;
  }

  public static double FOURPARA_X0_get(long p, FOURPARA self) {
    return objectOf(p, FOURPARARec.class).X0;
  }

  public static void FOURPARA_X0_set(long p, FOURPARA self, double value) {
    objectOf(p, FOURPARARec.class).X0 = value;
  }

  public static double FOURPARA_XN_get(long p, FOURPARA self) {
    return objectOf(p, FOURPARARec.class).XN;
  }

  public static void FOURPARA_XN_set(long p, FOURPARA self, double value) {
    objectOf(p, FOURPARARec.class).XN = value;
  }

  public static double FOURPARA_Y0_get(long p, FOURPARA self) {
    return objectOf(p, FOURPARARec.class).Y0;
  }

  public static void FOURPARA_Y0_set(long p, FOURPARA self, double value) {
    objectOf(p, FOURPARARec.class).Y0 = value;
  }

  public static double FOURPARA_YE_get(long p, FOURPARA self) {
    return objectOf(p, FOURPARARec.class).YE;
  }

  public static void FOURPARA_YE_set(long p, FOURPARA self, double value) {
    objectOf(p, FOURPARARec.class).YE = value;
  }

  public static boolean FOURPARA_bUseFour_get(long p, FOURPARA self) {
    return objectOf(p, FOURPARARec.class).bUseFour;
  }

  public static void FOURPARA_bUseFour_set(long p, FOURPARA self, boolean value) {
    objectOf(p, FOURPARARec.class).bUseFour = value;
  }

  public static long FourParCalData_DesCor_P_get(long p, FourParCalData self) {
    return handleOf(objectOf(p, FourParCalDataRec.class).DesCor_P);
  }

  public static void FourParCalData_DesCor_P_set(long p, FourParCalData self, long v, xyhCoord value) {
    objectOf(p, FourParCalDataRec.class).DesCor_P.copyFrom(objectOf(v, xyhCoordRec.class));
  }

  public static long FourParCalData_DesCor_get(long p, FourParCalData self) {
    return handleOf(objectOf(p, FourParCalDataRec.class).DesCor);
  }

  public static void FourParCalData_DesCor_set(long p, FourParCalData self, long v, xyhCoord value) {
    objectOf(p, FourParCalDataRec.class).DesCor.copyFrom(objectOf(v, xyhCoordRec.class));
  }

  public static long FourParCalData_OrgCor_P_get(long p, FourParCalData self) {
    return handleOf(objectOf(p, FourParCalDataRec.class).OrgCor_P);
  }

  public static void FourParCalData_OrgCor_P_set(long p, FourParCalData self, long v, xyhCoord value) {
    objectOf(p, FourParCalDataRec.class).OrgCor_P.copyFrom(objectOf(v, xyhCoordRec.class));
  }

  public static long FourParCalData_OrgCor_get(long p, FourParCalData self) {
    return handleOf(objectOf(p, FourParCalDataRec.class).OrgCor);
  }

  public static void FourParCalData_OrgCor_set(long p, FourParCalData self, long v, xyhCoord value) {
    objectOf(p, FourParCalDataRec.class).OrgCor.copyFrom(objectOf(v, xyhCoordRec.class));
  }

  public static boolean ITRFCalInData_bInputVelocity_get(long p, ITRFCalInData self) {
    return objectOf(p, ITRFCalInDataRec.class).bInputVelocity;
  }

  public static void ITRFCalInData_bInputVelocity_set(long p, ITRFCalInData self, boolean value) {
    objectOf(p, ITRFCalInDataRec.class).bInputVelocity = value;
  }

  public static double ITRFCalInData_dB_get(long p, ITRFCalInData self) {
    return objectOf(p, ITRFCalInDataRec.class).dB;
  }

  public static void ITRFCalInData_dB_set(long p, ITRFCalInData self, double value) {
    objectOf(p, ITRFCalInDataRec.class).dB = value;
  }

  public static double ITRFCalInData_dConertEph_get(long p, ITRFCalInData self) {
    return objectOf(p, ITRFCalInDataRec.class).dConertEph;
  }

  public static void ITRFCalInData_dConertEph_set(long p, ITRFCalInData self, double value) {
    objectOf(p, ITRFCalInDataRec.class).dConertEph = value;
  }

  public static double ITRFCalInData_dH_get(long p, ITRFCalInData self) {
    return objectOf(p, ITRFCalInDataRec.class).dH;
  }

  public static void ITRFCalInData_dH_set(long p, ITRFCalInData self, double value) {
    objectOf(p, ITRFCalInDataRec.class).dH = value;
  }

  public static double ITRFCalInData_dL_get(long p, ITRFCalInData self) {
    return objectOf(p, ITRFCalInDataRec.class).dL;
  }

  public static void ITRFCalInData_dL_set(long p, ITRFCalInData self, double value) {
    objectOf(p, ITRFCalInDataRec.class).dL = value;
  }

  public static double ITRFCalInData_dXVelocity_get(long p, ITRFCalInData self) {
    return objectOf(p, ITRFCalInDataRec.class).dXVelocity;
  }

  public static void ITRFCalInData_dXVelocity_set(long p, ITRFCalInData self, double value) {
    objectOf(p, ITRFCalInDataRec.class).dXVelocity = value;
  }

  public static double ITRFCalInData_dYVelocity_get(long p, ITRFCalInData self) {
    return objectOf(p, ITRFCalInDataRec.class).dYVelocity;
  }

  public static void ITRFCalInData_dYVelocity_set(long p, ITRFCalInData self, double value) {
    objectOf(p, ITRFCalInDataRec.class).dYVelocity = value;
  }

  public static double ITRFCalInData_dZVelocity_get(long p, ITRFCalInData self) {
    return objectOf(p, ITRFCalInDataRec.class).dZVelocity;
  }

  public static void ITRFCalInData_dZVelocity_set(long p, ITRFCalInData self, double value) {
    objectOf(p, ITRFCalInDataRec.class).dZVelocity = value;
  }

  public static int ITRFCalInData_nDay_get(long p, ITRFCalInData self) {
    return objectOf(p, ITRFCalInDataRec.class).nDay;
  }

  public static void ITRFCalInData_nDay_set(long p, ITRFCalInData self, int value) {
    objectOf(p, ITRFCalInDataRec.class).nDay = value;
  }

  public static int ITRFCalInData_nITRFType_get(long p, ITRFCalInData self) {
    return objectOf(p, ITRFCalInDataRec.class).nITRFType;
  }

  public static void ITRFCalInData_nITRFType_set(long p, ITRFCalInData self, int value) {
    objectOf(p, ITRFCalInDataRec.class).nITRFType = value;
  }

  public static int ITRFCalInData_nMonth_get(long p, ITRFCalInData self) {
    return objectOf(p, ITRFCalInDataRec.class).nMonth;
  }

  public static void ITRFCalInData_nMonth_set(long p, ITRFCalInData self, int value) {
    objectOf(p, ITRFCalInDataRec.class).nMonth = value;
  }

  public static int ITRFCalInData_nYear_get(long p, ITRFCalInData self) {
    return objectOf(p, ITRFCalInDataRec.class).nYear;
  }

  public static void ITRFCalInData_nYear_set(long p, ITRFCalInData self, int value) {
    objectOf(p, ITRFCalInDataRec.class).nYear = value;
  }

  public static double ITRFCoordPara_B_get(long p, ITRFCoordPara self) {
    return objectOf(p, ITRFCoordParaRec.class).B;
  }

  public static void ITRFCoordPara_B_set(long p, ITRFCoordPara self, double value) {
    objectOf(p, ITRFCoordParaRec.class).B = value;
  }

  public static double ITRFCoordPara_H_get(long p, ITRFCoordPara self) {
    return objectOf(p, ITRFCoordParaRec.class).H;
  }

  public static void ITRFCoordPara_H_set(long p, ITRFCoordPara self, double value) {
    objectOf(p, ITRFCoordParaRec.class).H = value;
  }

  public static double ITRFCoordPara_L_get(long p, ITRFCoordPara self) {
    return objectOf(p, ITRFCoordParaRec.class).L;
  }

  public static void ITRFCoordPara_L_set(long p, ITRFCoordPara self, double value) {
    objectOf(p, ITRFCoordParaRec.class).L = value;
  }

  public static double ITRFCoordPara_Vx_get(long p, ITRFCoordPara self) {
    return objectOf(p, ITRFCoordParaRec.class).Vx;
  }

  public static void ITRFCoordPara_Vx_set(long p, ITRFCoordPara self, double value) {
    objectOf(p, ITRFCoordParaRec.class).Vx = value;
  }

  public static double ITRFCoordPara_Vy_get(long p, ITRFCoordPara self) {
    return objectOf(p, ITRFCoordParaRec.class).Vy;
  }

  public static void ITRFCoordPara_Vy_set(long p, ITRFCoordPara self, double value) {
    objectOf(p, ITRFCoordParaRec.class).Vy = value;
  }

  public static double ITRFCoordPara_Vz_get(long p, ITRFCoordPara self) {
    return objectOf(p, ITRFCoordParaRec.class).Vz;
  }

  public static void ITRFCoordPara_Vz_set(long p, ITRFCoordPara self, double value) {
    objectOf(p, ITRFCoordParaRec.class).Vz = value;
  }

  public static double ITRFCoordPara_X_get(long p, ITRFCoordPara self) {
    return objectOf(p, ITRFCoordParaRec.class).X;
  }

  public static void ITRFCoordPara_X_set(long p, ITRFCoordPara self, double value) {
    objectOf(p, ITRFCoordParaRec.class).X = value;
  }

  public static double ITRFCoordPara_Y_get(long p, ITRFCoordPara self) {
    return objectOf(p, ITRFCoordParaRec.class).Y;
  }

  public static void ITRFCoordPara_Y_set(long p, ITRFCoordPara self, double value) {
    objectOf(p, ITRFCoordParaRec.class).Y = value;
  }

  public static double ITRFCoordPara_Z_get(long p, ITRFCoordPara self) {
    return objectOf(p, ITRFCoordParaRec.class).Z;
  }

  public static void ITRFCoordPara_Z_set(long p, ITRFCoordPara self, double value) {
    objectOf(p, ITRFCoordParaRec.class).Z = value;
  }

  public static double ITRFPara_D_get(long p, ITRFPara self) {
    return objectOf(p, ITRFParaRec.class).D;
  }

  public static void ITRFPara_D_set(long p, ITRFPara self, double value) {
    objectOf(p, ITRFParaRec.class).D = value;
  }

  public static double ITRFPara_Eph_get(long p, ITRFPara self) {
    return objectOf(p, ITRFParaRec.class).Eph;
  }

  public static void ITRFPara_Eph_set(long p, ITRFPara self, double value) {
    objectOf(p, ITRFParaRec.class).Eph = value;
  }

  public static double ITRFPara_Rx_get(long p, ITRFPara self) {
    return objectOf(p, ITRFParaRec.class).Rx;
  }

  public static void ITRFPara_Rx_set(long p, ITRFPara self, double value) {
    objectOf(p, ITRFParaRec.class).Rx = value;
  }

  public static double ITRFPara_Ry_get(long p, ITRFPara self) {
    return objectOf(p, ITRFParaRec.class).Ry;
  }

  public static void ITRFPara_Ry_set(long p, ITRFPara self, double value) {
    objectOf(p, ITRFParaRec.class).Ry = value;
  }

  public static double ITRFPara_Rz_get(long p, ITRFPara self) {
    return objectOf(p, ITRFParaRec.class).Rz;
  }

  public static void ITRFPara_Rz_set(long p, ITRFPara self, double value) {
    objectOf(p, ITRFParaRec.class).Rz = value;
  }

  public static double ITRFPara_Tx_get(long p, ITRFPara self) {
    return objectOf(p, ITRFParaRec.class).Tx;
  }

  public static void ITRFPara_Tx_set(long p, ITRFPara self, double value) {
    objectOf(p, ITRFParaRec.class).Tx = value;
  }

  public static double ITRFPara_Ty_get(long p, ITRFPara self) {
    return objectOf(p, ITRFParaRec.class).Ty;
  }

  public static void ITRFPara_Ty_set(long p, ITRFPara self, double value) {
    objectOf(p, ITRFParaRec.class).Ty = value;
  }

  public static double ITRFPara_Tz_get(long p, ITRFPara self) {
    return objectOf(p, ITRFParaRec.class).Tz;
  }

  public static void ITRFPara_Tz_set(long p, ITRFPara self, double value) {
    objectOf(p, ITRFParaRec.class).Tz = value;
  }

  public static double NIHE_a0_get(long p, NIHE self) {
    return objectOf(p, NIHERec.class).a0;
  }

  public static void NIHE_a0_set(long p, NIHE self, double value) {
    objectOf(p, NIHERec.class).a0 = value;
  }

  public static double NIHE_a1_get(long p, NIHE self) {
    return objectOf(p, NIHERec.class).a1;
  }

  public static void NIHE_a1_set(long p, NIHE self, double value) {
    objectOf(p, NIHERec.class).a1 = value;
  }

  public static double NIHE_a2_get(long p, NIHE self) {
    return objectOf(p, NIHERec.class).a2;
  }

  public static void NIHE_a2_set(long p, NIHE self, double value) {
    objectOf(p, NIHERec.class).a2 = value;
  }

  public static double NIHE_a3_get(long p, NIHE self) {
    return objectOf(p, NIHERec.class).a3;
  }

  public static void NIHE_a3_set(long p, NIHE self, double value) {
    objectOf(p, NIHERec.class).a3 = value;
  }

  public static double NIHE_a4_get(long p, NIHE self) {
    return objectOf(p, NIHERec.class).a4;
  }

  public static void NIHE_a4_set(long p, NIHE self, double value) {
    objectOf(p, NIHERec.class).a4 = value;
  }

  public static double NIHE_a5_get(long p, NIHE self) {
    return objectOf(p, NIHERec.class).a5;
  }

  public static void NIHE_a5_set(long p, NIHE self, double value) {
    objectOf(p, NIHERec.class).a5 = value;
  }

  public static double NIHE_b0_get(long p, NIHE self) {
    return objectOf(p, NIHERec.class).b0;
  }

  public static void NIHE_b0_set(long p, NIHE self, double value) {
    objectOf(p, NIHERec.class).b0 = value;
  }

  public static boolean NIHE_bUseNihe_get(long p, NIHE self) {
    return objectOf(p, NIHERec.class).bUseNihe;
  }

  public static void NIHE_bUseNihe_set(long p, NIHE self, boolean value) {
    objectOf(p, NIHERec.class).bUseNihe = value;
  }

  public static double NIHE_l0_get(long p, NIHE self) {
    return objectOf(p, NIHERec.class).l0;
  }

  public static void NIHE_l0_set(long p, NIHE self, double value) {
    objectOf(p, NIHERec.class).l0 = value;
  }

  public static double NIHE_x0_get(long p, NIHE self) {
    return objectOf(p, NIHERec.class).x0;
  }

  public static void NIHE_x0_set(long p, NIHE self, double value) {
    objectOf(p, NIHERec.class).x0 = value;
  }

  public static double NIHE_y0_get(long p, NIHE self) {
    return objectOf(p, NIHERec.class).y0;
  }

  public static void NIHE_y0_set(long p, NIHE self, double value) {
    objectOf(p, NIHERec.class).y0 = value;
  }

  public static double SEVENPARA_RX_get(long p, SEVENPARA self) {
    return objectOf(p, SEVENPARARec.class).RX;
  }

  public static void SEVENPARA_RX_set(long p, SEVENPARA self, double value) {
    objectOf(p, SEVENPARARec.class).RX = value;
  }

  public static double SEVENPARA_RY_get(long p, SEVENPARA self) {
    return objectOf(p, SEVENPARARec.class).RY;
  }

  public static void SEVENPARA_RY_set(long p, SEVENPARA self, double value) {
    objectOf(p, SEVENPARARec.class).RY = value;
  }

  public static double SEVENPARA_RZ_get(long p, SEVENPARA self) {
    return objectOf(p, SEVENPARARec.class).RZ;
  }

  public static void SEVENPARA_RZ_set(long p, SEVENPARA self, double value) {
    objectOf(p, SEVENPARARec.class).RZ = value;
  }

  public static double SEVENPARA_Scale_get(long p, SEVENPARA self) {
    return objectOf(p, SEVENPARARec.class).Scale;
  }

  public static void SEVENPARA_Scale_set(long p, SEVENPARA self, double value) {
    objectOf(p, SEVENPARARec.class).Scale = value;
  }

  public static double SEVENPARA_X0_get(long p, SEVENPARA self) {
    return objectOf(p, SEVENPARARec.class).X0;
  }

  public static void SEVENPARA_X0_set(long p, SEVENPARA self, double value) {
    objectOf(p, SEVENPARARec.class).X0 = value;
  }

  public static double SEVENPARA_Y0_get(long p, SEVENPARA self) {
    return objectOf(p, SEVENPARARec.class).Y0;
  }

  public static void SEVENPARA_Y0_set(long p, SEVENPARA self, double value) {
    objectOf(p, SEVENPARARec.class).Y0 = value;
  }

  public static double SEVENPARA_Z0_get(long p, SEVENPARA self) {
    return objectOf(p, SEVENPARARec.class).Z0;
  }

  public static void SEVENPARA_Z0_set(long p, SEVENPARA self, double value) {
    objectOf(p, SEVENPARARec.class).Z0 = value;
  }

  public static boolean SEVENPARA_bUseSeven_get(long p, SEVENPARA self) {
    return objectOf(p, SEVENPARARec.class).bUseSeven;
  }

  public static void SEVENPARA_bUseSeven_set(long p, SEVENPARA self, boolean value) {
    objectOf(p, SEVENPARARec.class).bUseSeven = value;
  }

  public static long TiltPoint_Sensor_BLH_get(long p, TiltPoint_Sensor self) {
    return handleOf(objectOf(p, TiltPoint_SensorRec.class).BLH);
  }

  public static void TiltPoint_Sensor_BLH_set(long p, TiltPoint_Sensor self, long v, BLHCoord value) {
    objectOf(p, TiltPoint_SensorRec.class).BLH.copyFrom(objectOf(v, BLHCoordRec.class));
  }

  public static String TiltPoint_Sensor_strName_get(long p, TiltPoint_Sensor self) {
    return objectOf(p, TiltPoint_SensorRec.class).strName;
  }

  public static void TiltPoint_Sensor_strName_set(long p, TiltPoint_Sensor self, String value) {
    objectOf(p, TiltPoint_SensorRec.class).strName = value;
  }

  public static long TiltPoint_Sensor_xyh_get(long p, TiltPoint_Sensor self) {
    return handleOf(objectOf(p, TiltPoint_SensorRec.class).xyh);
  }

  public static void TiltPoint_Sensor_xyh_set(long p, TiltPoint_Sensor self, long v, xyhCoord value) {
    objectOf(p, TiltPoint_SensorRec.class).xyh.copyFrom(objectOf(v, xyhCoordRec.class));
  }

  public static double TiltPoint_State_dHDOP_get(long p, TiltPoint_State self) {
    return objectOf(p, TiltPoint_StateRec.class).dHDOP;
  }

  public static void TiltPoint_State_dHDOP_set(long p, TiltPoint_State self, double value) {
    objectOf(p, TiltPoint_StateRec.class).dHDOP = value;
  }

  public static double TiltPoint_State_dRMS_get(long p, TiltPoint_State self) {
    return objectOf(p, TiltPoint_StateRec.class).dRMS;
  }

  public static void TiltPoint_State_dRMS_set(long p, TiltPoint_State self, double value) {
    objectOf(p, TiltPoint_StateRec.class).dRMS = value;
  }

  public static double TiltPoint_State_dVDOP_get(long p, TiltPoint_State self) {
    return objectOf(p, TiltPoint_StateRec.class).dVDOP;
  }

  public static void TiltPoint_State_dVDOP_set(long p, TiltPoint_State self, double value) {
    objectOf(p, TiltPoint_StateRec.class).dVDOP = value;
  }

  public static boolean XYZCoord_Decode(long p, XYZCoord self, String text) {
    return objectOf(p, XYZCoordRec.class).decode(text);
  }

  public static String XYZCoord_GetString(long p, XYZCoord self) {
    return objectOf(p, XYZCoordRec.class).encode();
  }

  public static void XYZCoord_Initialize(long p, XYZCoord self) {
    objectOf(p, XYZCoordRec.class).init();
  }

  public static double XYZCoord_dX_get(long p, XYZCoord self) {
    return objectOf(p, XYZCoordRec.class).dX;
  }

  public static void XYZCoord_dX_set(long p, XYZCoord self, double value) {
    objectOf(p, XYZCoordRec.class).dX = value;
  }

  public static double XYZCoord_dY_get(long p, XYZCoord self) {
    return objectOf(p, XYZCoordRec.class).dY;
  }

  public static void XYZCoord_dY_set(long p, XYZCoord self, double value) {
    objectOf(p, XYZCoordRec.class).dY = value;
  }

  public static double XYZCoord_dZ_get(long p, XYZCoord self) {
    return objectOf(p, XYZCoordRec.class).dZ;
  }

  public static void XYZCoord_dZ_set(long p, XYZCoord self, double value) {
    objectOf(p, XYZCoordRec.class).dZ = value;
  }

  public static void delete_BLHCoord(long p) {
    release(p);
  }

  public static void delete_Calculate_SevenParameter(long p) {
    release(p);
  }

  public static void delete_ControlCoordinateLibraryData(long p) {
    release(p);
  }

  public static void delete_ConvertNihe(long p) {
    release(p);
  }

  public static void delete_ConvertSeven(long p) {
    release(p);
  }

  public static void delete_CoordinateSystem_ConvertCalculateParameter(long p) {
    release(p);
  }

  public static void delete_CoordinateSystem_CorrectParameter(long p) {
    release(p);
  }

  public static void delete_CoordinateSystem_EllipsoidParameter(long p) {
    release(p);
  }

  public static void delete_CoordinateSystem_FourParaPoint(long p) {
    release(p);
  }

  public static void delete_CoordinateSystem_FourParameter(long p) {
    release(p);
  }

  public static void delete_CoordinateSystem_GeoidPar(long p) {
    release(p);
  }

  public static void delete_CoordinateSystem_HeightFittingParameter(long p) {
    release(p);
  }

  public static void delete_CoordinateSystem_ITRFParameter(long p) {
    release(p);
  }

  public static void delete_CoordinateSystem_Parameter(long p) {
    release(p);
  }

  public static void delete_CoordinateSystem_ProjectParameter(long p) {
    release(p);
  }

  public static void delete_CoordinateSystem_SevenParaPoint(long p) {
    release(p);
  }

  public static void delete_CoordinateSystem_SevenParameter(long p) {
    release(p);
  }

  public static void delete_CoordinateSystem_VerticalBalancingParameter(long p) {
    release(p);
  }

  public static void delete_FOURPARA(long p) {
    release(p);
  }

  public static void delete_FourParCalData(long p) {
    release(p);
  }

  public static void delete_ITRFCalInData(long p) {
    release(p);
  }

  public static void delete_ITRFCoordPara(long p) {
    release(p);
  }

  public static void delete_ITRFPara(long p) {
    release(p);
  }

  public static void delete_NIHE(long p) {
    release(p);
  }

  public static void delete_SEVENPARA(long p) {
    release(p);
  }

  public static void delete_TiltPoint_Sensor(long p) {
    release(p);
  }

  public static void delete_TiltPoint_State(long p) {
    release(p);
  }

  public static void delete_XYZCoord(long p) {
    release(p);
  }

  public static void delete_xyhCoord(long p) {
    release(p);
  }

  public static long new_BLHCoord__SWIG_0(double dLatitude, double dLongitude, double dAltitude) {
    BLHCoordRec r = new BLHCoordRec();
    r.dLatitude = dLatitude;
    r.dLongitude = dLongitude;
    r.dAltitude = dAltitude;
    return register(r);
  }

  public static long new_BLHCoord__SWIG_1(double dLatitude, double dLongitude) {
    BLHCoordRec r = new BLHCoordRec();
    r.dLatitude = dLatitude;
    r.dLongitude = dLongitude;
    return register(r);
  }

  public static long new_BLHCoord__SWIG_2(double dLatitude) {
    BLHCoordRec r = new BLHCoordRec();
    r.dLatitude = dLatitude;
    return register(r);
  }

  public static long new_BLHCoord__SWIG_3() {
    return register(new BLHCoordRec());
  }

  public static long new_Calculate_SevenParameter() {
    return register(new Calculate_SevenParameterRec());
  }

  public static long new_ControlCoordinateLibraryData() {
    return register(new ControlCoordinateLibraryDataRec());
  }

  public static long new_ConvertNihe() {
    return register(new ConvertNiheRec());
  }

  public static long new_ConvertSeven() {
    return register(new ConvertSevenRec());
  }

  public static long new_CoordinateSystem_ConvertCalculateParameter() {
    return register(new CoordinateSystem_ConvertCalculateParameterRec());
  }

  public static long new_CoordinateSystem_CorrectParameter() {
    return register(new CoordinateSystem_CorrectParameterRec());
  }

  public static long new_CoordinateSystem_EllipsoidParameter() {
    return register(new CoordinateSystem_EllipsoidParameterRec());
  }

  public static long new_CoordinateSystem_FourParaPoint() {
    return register(new CoordinateSystem_FourParaPointRec());
  }

  public static long new_CoordinateSystem_FourParameter() {
    return register(new CoordinateSystem_FourParameterRec());
  }

  public static long new_CoordinateSystem_GeoidPar() {
    return register(new CoordinateSystem_GeoidParRec());
  }

  public static long new_CoordinateSystem_HeightFittingParameter() {
    return register(new CoordinateSystem_HeightFittingParameterRec());
  }

  public static long new_CoordinateSystem_ITRFParameter() {
    return register(new CoordinateSystem_ITRFParameterRec());
  }

  public static long new_CoordinateSystem_Parameter() {
    return register(new CoordinateSystem_ParameterRec());
  }

  public static long new_CoordinateSystem_ProjectParameter() {
    return register(new CoordinateSystem_ProjectParameterRec());
  }

  public static long new_CoordinateSystem_SevenParaPoint() {
    return register(new CoordinateSystem_SevenParaPointRec());
  }

  public static long new_CoordinateSystem_SevenParameter() {
    return register(new CoordinateSystem_SevenParameterRec());
  }

  public static long new_CoordinateSystem_VerticalBalancingParameter() {
    return register(new CoordinateSystem_VerticalBalancingParameterRec());
  }

  public static long new_FOURPARA() {
    return register(new FOURPARARec());
  }

  public static long new_FourParCalData() {
    return register(new FourParCalDataRec());
  }

  public static long new_ITRFCalInData() {
    return register(new ITRFCalInDataRec());
  }

  public static long new_ITRFCoordPara() {
    return register(new ITRFCoordParaRec());
  }

  public static long new_ITRFPara() {
    return register(new ITRFParaRec());
  }

  public static long new_NIHE() {
    return register(new NIHERec());
  }

  public static long new_SEVENPARA() {
    return register(new SEVENPARARec());
  }

  public static long new_TiltPoint_Sensor() {
    return register(new TiltPoint_SensorRec());
  }

  public static long new_TiltPoint_State() {
    return register(new TiltPoint_StateRec());
  }

  public static long new_XYZCoord__SWIG_0(double dX, double dY, double dZ) {
    XYZCoordRec r = new XYZCoordRec();
    r.dX = dX;
    r.dY = dY;
    r.dZ = dZ;
    return register(r);
  }

  public static long new_XYZCoord__SWIG_1(double dX, double dY) {
    XYZCoordRec r = new XYZCoordRec();
    r.dX = dX;
    r.dY = dY;
    return register(r);
  }

  public static long new_XYZCoord__SWIG_2(double dX) {
    XYZCoordRec r = new XYZCoordRec();
    r.dX = dX;
    return register(r);
  }

  public static long new_XYZCoord__SWIG_3() {
    return register(new XYZCoordRec());
  }

  public static long new_xyhCoord__SWIG_0(double dx, double dy, double dh) {
    xyhCoordRec r = new xyhCoordRec();
    r.dx = dx;
    r.dy = dy;
    r.dh = dh;
    return register(r);
  }

  public static long new_xyhCoord__SWIG_1(double dx, double dy) {
    xyhCoordRec r = new xyhCoordRec();
    r.dx = dx;
    r.dy = dy;
    return register(r);
  }

  public static long new_xyhCoord__SWIG_2(double dx) {
    xyhCoordRec r = new xyhCoordRec();
    r.dx = dx;
    return register(r);
  }

  public static long new_xyhCoord__SWIG_3() {
    return register(new xyhCoordRec());
  }

  public static boolean xyhCoord_Decode(long p, xyhCoord self, String text) {
    return objectOf(p, xyhCoordRec.class).decode(text);
  }

  public static String xyhCoord_GetString(long p, xyhCoord self) {
    return objectOf(p, xyhCoordRec.class).encode();
  }

  public static void xyhCoord_Initialize(long p, xyhCoord self) {
    objectOf(p, xyhCoordRec.class).init();
  }

  public static double xyhCoord_dh_get(long p, xyhCoord self) {
    return objectOf(p, xyhCoordRec.class).dh;
  }

  public static void xyhCoord_dh_set(long p, xyhCoord self, double value) {
    objectOf(p, xyhCoordRec.class).dh = value;
  }

  public static double xyhCoord_dx_get(long p, xyhCoord self) {
    return objectOf(p, xyhCoordRec.class).dx;
  }

  public static void xyhCoord_dx_set(long p, xyhCoord self, double value) {
    objectOf(p, xyhCoordRec.class).dx = value;
  }

  public static double xyhCoord_dy_get(long p, xyhCoord self) {
    return objectOf(p, xyhCoordRec.class).dy;
  }

  public static void xyhCoord_dy_set(long p, xyhCoord self, double value) {
    objectOf(p, xyhCoordRec.class).dy = value;
  }

  // ---- CCoordinateConvert ----

  public static long new_CCoordinateConvert() {
    return register(new ConverterState());
  }

  public static void delete_CCoordinateConvert(long p) {
    release(p);
  }

  private static ConverterState conv(long p) {
    return objectOf(p, ConverterState.class);
  }

  public static void CCoordinateConvert_InitializeParameter(long p, CCoordinateConvert self) {
    conv(p).initialize();
  }

  public static void CCoordinateConvert_SetCoordinateSystem(long p, CCoordinateConvert self, long v, CoordinateSystem_Parameter value) {
    conv(p).setSystem(objectOf(v, CoordinateSystem_ParameterRec.class));
  }

  public static void CCoordinateConvert_SetSouceEllipsoid(long p, CCoordinateConvert self, long v, CoordinateSystem_EllipsoidParameter value) {
    ConverterState c = conv(p);
    synchronized (c) {
      c.source.copyFrom(objectOf(v, CoordinateSystem_EllipsoidParameterRec.class));
    }
  }

  public static long CCoordinateConvert_GetSouceEllipsoid(long p, CCoordinateConvert self) {
    ConverterState c = conv(p);
    synchronized (c) {
      return copyOf(c.source);
    }
  }

  public static void CCoordinateConvert_SetDestinationEllipsoid(long p, CCoordinateConvert self, long v, CoordinateSystem_EllipsoidParameter value) {
    ConverterState c = conv(p);
    synchronized (c) {
      c.destination.copyFrom(objectOf(v, CoordinateSystem_EllipsoidParameterRec.class));
    }
  }

  public static long CCoordinateConvert_GetDestinationEllipsoid(long p, CCoordinateConvert self) {
    ConverterState c = conv(p);
    synchronized (c) {
      return copyOf(c.destination);
    }
  }

  public static void CCoordinateConvert_SetProjection(long p, CCoordinateConvert self, long v, CoordinateSystem_ProjectParameter value) {
    ConverterState c = conv(p);
    synchronized (c) {
      c.projection.copyFrom(objectOf(v, CoordinateSystem_ProjectParameterRec.class));
    }
  }

  public static long CCoordinateConvert_GetProjection(long p, CCoordinateConvert self) {
    ConverterState c = conv(p);
    synchronized (c) {
      return copyOf(c.projection);
    }
  }

  public static void CCoordinateConvert_SetFourParameter(long p, CCoordinateConvert self, long v, CoordinateSystem_FourParameter value) {
    ConverterState c = conv(p);
    synchronized (c) {
      c.four.copyFrom(objectOf(v, CoordinateSystem_FourParameterRec.class));
    }
  }

  public static long CCoordinateConvert_GetFourParameter(long p, CCoordinateConvert self) {
    ConverterState c = conv(p);
    synchronized (c) {
      return copyOf(c.four);
    }
  }

  public static void CCoordinateConvert_SetSevenParameter(long p, CCoordinateConvert self, long v, CoordinateSystem_SevenParameter value) {
    ConverterState c = conv(p);
    synchronized (c) {
      c.seven.copyFrom(objectOf(v, CoordinateSystem_SevenParameterRec.class));
    }
  }

  public static long CCoordinateConvert_GetSevenParameter(long p, CCoordinateConvert self) {
    ConverterState c = conv(p);
    synchronized (c) {
      return copyOf(c.seven);
    }
  }

  public static void CCoordinateConvert_SetVerticalBalancingPar(long p, CCoordinateConvert self, long v, CoordinateSystem_VerticalBalancingParameter value) {
    ConverterState c = conv(p);
    synchronized (c) {
      c.vertical.copyFrom(objectOf(v, CoordinateSystem_VerticalBalancingParameterRec.class));
    }
  }

  public static long CCoordinateConvert_GetVerticalBalancingPar(long p, CCoordinateConvert self) {
    ConverterState c = conv(p);
    synchronized (c) {
      return copyOf(c.vertical);
    }
  }

  public static void CCoordinateConvert_SetHeightFittingPar(long p, CCoordinateConvert self, long v, CoordinateSystem_HeightFittingParameter value) {
    ConverterState c = conv(p);
    synchronized (c) {
      c.heightFitting.copyFrom(objectOf(v, CoordinateSystem_HeightFittingParameterRec.class));
    }
  }

  public static long CCoordinateConvert_GetHeightFittingPar(long p, CCoordinateConvert self) {
    ConverterState c = conv(p);
    synchronized (c) {
      return copyOf(c.heightFitting);
    }
  }

  public static void CCoordinateConvert_SetCorrectPar(long p, CCoordinateConvert self, long v, CoordinateSystem_CorrectParameter value) {
    ConverterState c = conv(p);
    synchronized (c) {
      c.correct.copyFrom(objectOf(v, CoordinateSystem_CorrectParameterRec.class));
    }
  }

  public static long CCoordinateConvert_GetCorrectPar(long p, CCoordinateConvert self) {
    ConverterState c = conv(p);
    synchronized (c) {
      return copyOf(c.correct);
    }
  }

  public static void CCoordinateConvert_SetGeoidPar(long p, CCoordinateConvert self, long v, CoordinateSystem_GeoidPar value) {
    conv(p).setGeoid(objectOf(v, CoordinateSystem_GeoidParRec.class));
  }

  public static long CCoordinateConvert_GetGeoidPar(long p, CCoordinateConvert self) {
    ConverterState c = conv(p);
    synchronized (c) {
      return copyOf(c.geoid);
    }
  }

  public static boolean CCoordinateConvert_SetGeoidFile(long p, CCoordinateConvert self, String file) {
    return conv(p).setGeoidFile(file);
  }

  public static void CCoordinateConvert_BLHToxyh(long p, CCoordinateConvert self, long a, BLHCoord in, long b, xyhCoord out) {
    conv(p).blhToXyh(objectOf(a, BLHCoordRec.class), objectOf(b, xyhCoordRec.class));
  }

  public static void CCoordinateConvert_xyhToBLH(long p, CCoordinateConvert self, long a, xyhCoord in, long b, BLHCoord out) {
    conv(p).xyhToBlh(objectOf(a, xyhCoordRec.class), objectOf(b, BLHCoordRec.class));
  }

  public static void CCoordinateConvert_BLHToBLH(long p, CCoordinateConvert self, long a, BLHCoord in, long b, BLHCoord out) {
    BLHCoordRec s = objectOf(a, BLHCoordRec.class);
    double[] d = conv(p).blhForward(s.dLatitude, s.dLongitude, s.dAltitude);
    BLHCoordRec t = objectOf(b, BLHCoordRec.class);
    t.dLatitude = d[0];
    t.dLongitude = d[1];
    t.dAltitude = d[2];
  }

  public static void CCoordinateConvert_BLHToBLH_2(long p, CCoordinateConvert self, long a, BLHCoord in, long b, BLHCoord out) {
    BLHCoordRec s = objectOf(a, BLHCoordRec.class);
    double[] d = conv(p).blhBack(s.dLatitude, s.dLongitude, s.dAltitude);
    BLHCoordRec t = objectOf(b, BLHCoordRec.class);
    t.dLatitude = d[0];
    t.dLongitude = d[1];
    t.dAltitude = d[2];
  }

  public static void CCoordinateConvert_XYZToXYZ(long p, CCoordinateConvert self, long a, XYZCoord in, long b, XYZCoord out) {
    XYZCoordRec s = objectOf(a, XYZCoordRec.class);
    double[] d = conv(p).xyzForward(new double[] {s.dX, s.dY, s.dZ});
    XYZCoordRec t = objectOf(b, XYZCoordRec.class);
    t.dX = d[0];
    t.dY = d[1];
    t.dZ = d[2];
  }

  public static void CCoordinateConvert_XYZToXYZ_2(long p, CCoordinateConvert self, long a, XYZCoord in, long b, XYZCoord out) {
    XYZCoordRec s = objectOf(a, XYZCoordRec.class);
    double[] d = conv(p).xyzBack(new double[] {s.dX, s.dY, s.dZ});
    XYZCoordRec t = objectOf(b, XYZCoordRec.class);
    t.dX = d[0];
    t.dY = d[1];
    t.dZ = d[2];
  }

  public static void CCoordinateConvert_BLH2xyh(long p, CCoordinateConvert self, long a, BLHCoord in, long b, xyhCoord out) {
    conv(p).blh2xyh(objectOf(a, BLHCoordRec.class), objectOf(b, xyhCoordRec.class));
  }

  public static void CCoordinateConvert_xyh2BLH(long p, CCoordinateConvert self, long a, xyhCoord in, long b, BLHCoord out) {
    conv(p).xyh2blh(objectOf(a, xyhCoordRec.class), objectOf(b, BLHCoordRec.class));
  }

  public static void CCoordinateConvert_BLH2XYZ(long p, CCoordinateConvert self, long a, BLHCoord in, long b, XYZCoord out) {
    conv(p).blhToXyz(objectOf(a, BLHCoordRec.class), objectOf(b, XYZCoordRec.class));
  }

  public static void CCoordinateConvert_XYZ2BLH(long p, CCoordinateConvert self, long a, XYZCoord in, long b, BLHCoord out) {
    conv(p).xyzToBlh(objectOf(a, XYZCoordRec.class), objectOf(b, BLHCoordRec.class));
  }

  private static double[] xyh(long h) {
    return ConverterState.of(objectOf(h, xyhCoordRec.class));
  }

  private static void xyh(long h, double[] v) {
    ConverterState.put(objectOf(h, xyhCoordRec.class), v);
  }

  public static void CCoordinateConvert_xyh2xyh(long p, CCoordinateConvert self, long a, xyhCoord in, long b, xyhCoord out) {
    xyh(b, conv(p).planeForward(xyh(a)));
  }

  public static void CCoordinateConvert_xyh2xyhBack(long p, CCoordinateConvert self, long a, xyhCoord in, long b, xyhCoord out) {
    xyh(b, conv(p).planeBack(xyh(a)));
  }

  public static void CCoordinateConvert_xyh2xyh_ByFourPar(long p, CCoordinateConvert self, long a, xyhCoord in, long b, xyhCoord out) {
    xyh(b, conv(p).fourForward(xyh(a)));
  }

  public static void CCoordinateConvert_xyh2xyh_ByFourParBack(long p, CCoordinateConvert self, long a, xyhCoord in, long b, xyhCoord out) {
    xyh(b, conv(p).fourBack(xyh(a)));
  }

  public static void CCoordinateConvert_xyh2xyh_ByCorrectPar(long p, CCoordinateConvert self, long a, xyhCoord in, long b, xyhCoord out) {
    xyh(b, conv(p).correctForward(xyh(a), 1));
  }

  public static void CCoordinateConvert_xyh2xyh_ByCorrectParBack(long p, CCoordinateConvert self, long a, xyhCoord in, long b, xyhCoord out) {
    xyh(b, conv(p).correctForward(xyh(a), -1));
  }

  public static void CCoordinateConvert_xyh2xyh_ByHeightFittingPar(long p, CCoordinateConvert self, long a, xyhCoord in, long b, xyhCoord out) {
    xyh(b, conv(p).heightFittingForward(xyh(a), 1));
  }

  public static void CCoordinateConvert_xyh2xyh_ByHeightFittingParBack(long p, CCoordinateConvert self, long a, xyhCoord in, long b, xyhCoord out) {
    xyh(b, conv(p).heightFittingForward(xyh(a), -1));
  }

  public static void CCoordinateConvert_xyh2xyh_ByVerticalBalancingPar(long p, CCoordinateConvert self, long a, xyhCoord in, long b, xyhCoord out) {
    xyh(b, conv(p).verticalForward(xyh(a), 1));
  }

  public static void CCoordinateConvert_xyh2xyh_ByVerticalBalancingParBack(long p, CCoordinateConvert self, long a, xyhCoord in, long b, xyhCoord out) {
    xyh(b, conv(p).verticalForward(xyh(a), -1));
  }

  // ---- CCoordinateSystem ----

  public static long new_CCoordinateSystem() {
    return register(new CoordSystemFile());
  }

  public static void delete_CCoordinateSystem(long p) {
    release(p);
  }

  private static CoordSystemFile sys(long p) {
    return objectOf(p, CoordSystemFile.class);
  }

  public static void CCoordinateSystem_Initialize__SWIG_0(long p, CCoordinateSystem self) {
    sys(p).initialize();
  }

  public static void CCoordinateSystem_Initialize__SWIG_1(long p, CCoordinateSystem self, long v, CoordinateSystem_Parameter cs) {
    CoordSystemFile f = sys(p);
    synchronized (f) {
      f.initialize();
      objectOf(v, CoordinateSystem_ParameterRec.class).copyFrom(f.parameter);
    }
  }

  public static void CCoordinateSystem_SetFileName(long p, CCoordinateSystem self, String name) {
    sys(p).fileName = name == null ? "" : name;
  }

  public static String CCoordinateSystem_GetFileName(long p, CCoordinateSystem self) {
    return sys(p).fileName;
  }

  public static boolean CCoordinateSystem_Read(long p, CCoordinateSystem self) {
    return sys(p).read();
  }

  public static boolean CCoordinateSystem_Read_SP(long p, CCoordinateSystem self, String name) {
    return sys(p).readSp(name);
  }

  public static boolean CCoordinateSystem_Read_EP(long p, CCoordinateSystem self, String name) {
    return sys(p).readEp(name);
  }

  public static boolean CCoordinateSystem_Save(long p, CCoordinateSystem self) {
    return sys(p).save();
  }

  public static boolean CCoordinateSystem_Save_SP(long p, CCoordinateSystem self, String name) {
    return sys(p).saveSp(name);
  }

  public static boolean CCoordinateSystem_Save_EP(long p, CCoordinateSystem self, String name) {
    return sys(p).saveEp(name);
  }

  public static long CCoordinateSystem_GetCoordinateSystemPar(long p, CCoordinateSystem self) {
    CoordSystemFile f = sys(p);
    synchronized (f) {
      return copyOf(f.parameter);
    }
  }

  public static void CCoordinateSystem_SetCoordinateSystemPar(long p, CCoordinateSystem self, long v, CoordinateSystem_Parameter cs) {
    CoordSystemFile f = sys(p);
    synchronized (f) {
      f.parameter.copyFrom(objectOf(v, CoordinateSystem_ParameterRec.class));
    }
  }

  public static void CCoordinateSystem_SetPassword(long p, CCoordinateSystem self, String password) {
    sys(p).password = password == null ? "" : password;
  }

  public static String CCoordinateSystem_GetPassword(long p, CCoordinateSystem self) {
    return sys(p).password;
  }

  public static void CCoordinateSystem_SetPassword_Advance(long p, CCoordinateSystem self, String password) {
    sys(p).passwordAdvance = password == null ? "" : password;
  }

  public static String CCoordinateSystem_GetPassword_Advance(long p, CCoordinateSystem self) {
    return sys(p).passwordAdvance;
  }

  public static void CCoordinateSystem_SetEncrypt(long p, CCoordinateSystem self, boolean encrypt) {
    sys(p).encrypt = encrypt;
  }

  public static boolean CCoordinateSystem_IsEncrypt(long p, CCoordinateSystem self) {
    return sys(p).encrypt;
  }

  public static void CCoordinateSystem_SetLimitDate(long p, CCoordinateSystem self, int year, int month, int day) {
    CoordSystemFile f = sys(p);
    synchronized (f) {
      f.limitYear = year;
      f.limitMonth = month;
      f.limitDay = day;
    }
  }

  public static int CCoordinateSystem_GetLimitYear(long p, CCoordinateSystem self) {
    return sys(p).limitYear;
  }

  public static int CCoordinateSystem_GetLimitMonth(long p, CCoordinateSystem self) {
    return sys(p).limitMonth;
  }

  public static int CCoordinateSystem_GetLimitDay(long p, CCoordinateSystem self) {
    return sys(p).limitDay;
  }

  // ---- CCoordinateCalculate ----

  public static long new_CCoordinateCalculate() {
    return register(new CalcState());
  }

  public static void delete_CCoordinateCalculate(long p) {
    release(p);
  }

  private static CalcState calc(long p) {
    return objectOf(p, CalcState.class);
  }

  public static void CCoordinateCalculate_SetCoordinateSystem(long p, CCoordinateCalculate self, long v, CoordinateSystem_Parameter par) {
    calc(p).setSystem(objectOf(v, CoordinateSystem_ParameterRec.class));
  }

  public static void CCoordinateCalculate_HeightFittingParameter_SetMode(long p, CCoordinateCalculate self, int mode) {
    CalcState c = calc(p);
    synchronized (c) {
      c.heightMode = mode;
    }
  }

  public static long CCoordinateCalculate_GetCalculateCoordinateSystem(long p, CCoordinateCalculate self) {
    CalcState c = calc(p);
    synchronized (c) {
      return copyOf(c.result);
    }
  }

  public static boolean CCoordinateCalculate_Calculate_SevernPar(long p, CCoordinateCalculate self) {
    return calc(p).sevenParameters();
  }

  public static boolean CCoordinateCalculate_Calculate_HAndVPar__SWIG_0(long p, CCoordinateCalculate self, boolean use7) {
    return calc(p).planeAndHeight(use7);
  }

  public static boolean CCoordinateCalculate_Calculate_HAndVPar__SWIG_1(long p, CCoordinateCalculate self) {
    return calc(p).planeAndHeight(false);
  }

  public static boolean CCoordinateCalculate_Calculate_CorrectPar(long p, CCoordinateCalculate self) {
    return calc(p).correction();
  }

  public static boolean CCoordinateCalculate_Calculate_AnotherCorrectPar(long p, CCoordinateCalculate self, long v, ControlCoordinateLibraryData data) {
    return calc(p).anotherCorrection(objectOf(v, ControlCoordinateLibraryDataRec.class));
  }

  public static boolean CCoordinateCalculate_Calculate_Precision(long p, CCoordinateCalculate self) {
    return calc(p).precision();
  }

  public static boolean CCoordinateCalculate_FourParameter_Calculate_OriginMode(long p, CCoordinateCalculate self) {
    return calc(p).fourOnly(true);
  }

  public static boolean CCoordinateCalculate_FourParameter_Calculate_DefaultMode(long p, CCoordinateCalculate self) {
    return calc(p).fourOnly(false);
  }

  public static void CCoordinateCalculate_ControlCoordinateLibrary_RemoveAll(long p, CCoordinateCalculate self) {
    CalcState c = calc(p);
    synchronized (c) {
      c.pairs.clear();
    }
  }

  public static int CCoordinateCalculate_ControlCoordinateLibrary_GetSize(long p, CCoordinateCalculate self) {
    CalcState c = calc(p);
    synchronized (c) {
      return c.pairs.size();
    }
  }

  public static boolean CCoordinateCalculate_ControlCoordinateLibrary_GetAt(long p, CCoordinateCalculate self, int index, long v, ControlCoordinateLibraryData data) {
    CalcState c = calc(p);
    synchronized (c) {
      if (index < 0 || index >= c.pairs.size()) {
        return false;
      }
      objectOf(v, ControlCoordinateLibraryDataRec.class).copyFrom(c.pairs.get(index));
      return true;
    }
  }

  public static boolean CCoordinateCalculate_ControlCoordinateLibrary_SetAt(long p, CCoordinateCalculate self, int index, long v, ControlCoordinateLibraryData data) {
    CalcState c = calc(p);
    synchronized (c) {
      if (index < 0 || index >= c.pairs.size()) {
        return false;
      }
      c.pairs.get(index).copyFrom(objectOf(v, ControlCoordinateLibraryDataRec.class));
      return true;
    }
  }

  public static boolean CCoordinateCalculate_ControlCoordinateLibrary_Add(long p, CCoordinateCalculate self, long v, ControlCoordinateLibraryData data) {
    CalcState c = calc(p);
    synchronized (c) {
      return c.pairs.add(objectOf(v, ControlCoordinateLibraryDataRec.class).copy());
    }
  }

  public static boolean CCoordinateCalculate_ControlCoordinateLibrary_RemoveAt(long p, CCoordinateCalculate self, int index) {
    CalcState c = calc(p);
    synchronized (c) {
      if (index < 0 || index >= c.pairs.size()) {
        return false;
      }
      c.pairs.remove(index);
      return true;
    }
  }

  public static void CCoordinateCalculate_SetConvertCalculatePar(long p, CCoordinateCalculate self, long v, CoordinateSystem_ConvertCalculateParameter par) {
    calc(p).setSettings(objectOf(v, CoordinateSystem_ConvertCalculateParameterRec.class));
  }

  // ---- CCoordinateCalculate_SevenParameter ----

  /** The native 7-parameter solver: XYZ pairs and the parameters. */
  static final class SevenSolver {
    final List<Calculate_SevenParameterRec> pairs = new ArrayList<>();
    final CoordinateSystem_SevenParameterRec parameter = new CoordinateSystem_SevenParameterRec();
  }

  public static long new_CCoordinateCalculate_SevenParameter() {
    return register(new SevenSolver());
  }

  public static void delete_CCoordinateCalculate_SevenParameter(long p) {
    release(p);
  }

  private static SevenSolver seven(long p) {
    return objectOf(p, SevenSolver.class);
  }

  public static void CCoordinateCalculate_SevenParameter_Clear(long p, CCoordinateCalculate_SevenParameter self) {
    SevenSolver s = seven(p);
    synchronized (s) {
      s.pairs.clear();
    }
  }

  public static void CCoordinateCalculate_SevenParameter_Add(long p, CCoordinateCalculate_SevenParameter self, long v, Calculate_SevenParameter data) {
    SevenSolver s = seven(p);
    synchronized (s) {
      s.pairs.add(objectOf(v, Calculate_SevenParameterRec.class).copy());
    }
  }

  public static int CCoordinateCalculate_SevenParameter_GetSize(long p, CCoordinateCalculate_SevenParameter self) {
    SevenSolver s = seven(p);
    synchronized (s) {
      return s.pairs.size();
    }
  }

  public static long CCoordinateCalculate_SevenParameter_GetAt(long p, CCoordinateCalculate_SevenParameter self, int index) {
    SevenSolver s = seven(p);
    synchronized (s) {
      return copyOf(index >= 0 && index < s.pairs.size() ? s.pairs.get(index) : new Calculate_SevenParameterRec());
    }
  }

  public static boolean CCoordinateCalculate_SevenParameter_Calculate(long p, CCoordinateCalculate_SevenParameter self) {
    SevenSolver s = seven(p);
    synchronized (s) {
      int n = s.pairs.size();
      double[][] from = new double[n][];
      double[][] to = new double[n][];
      for (int i = 0; i < n; i++) {
        Calculate_SevenParameterRec d = s.pairs.get(i);
        from[i] = new double[] {d.Source.dX, d.Source.dY, d.Source.dZ};
        to[i] = new double[] {d.Objective.dX, d.Objective.dY, d.Objective.dZ};
      }
      CoordinateSystem_SevenParameterRec r = CalcState.solveSeven(from, to, s.parameter.nMode);
      if (r == null) {
        return false;
      }
      s.parameter.copyFrom(r);
      return true;
    }
  }

  public static void CCoordinateCalculate_SevenParameter_SetParameter(long p, CCoordinateCalculate_SevenParameter self, long v, CoordinateSystem_SevenParameter par) {
    SevenSolver s = seven(p);
    synchronized (s) {
      s.parameter.copyFrom(objectOf(v, CoordinateSystem_SevenParameterRec.class));
    }
  }

  public static long CCoordinateCalculate_SevenParameter_GetParameter(long p, CCoordinateCalculate_SevenParameter self) {
    SevenSolver s = seven(p);
    synchronized (s) {
      return copyOf(s.parameter);
    }
  }

  public static long CCoordinateCalculate_SevenParameter_CalculateCoordinate(long p, CCoordinateCalculate_SevenParameter self, long v, XYZCoord source) {
    SevenSolver s = seven(p);
    XYZCoordRec in = objectOf(v, XYZCoordRec.class);
    double[] r;
    synchronized (s) {
      r = CoordMath.sevenForward(s.parameter, new double[] {in.dX, in.dY, in.dZ});
    }
    XYZCoordRec out = new XYZCoordRec();
    out.dX = r[0];
    out.dY = r[1];
    out.dZ = r[2];
    return register(out);
  }

  public static long CCoordinateCalculate_SevenParameter_CalculateCoordinate_Back(long p, CCoordinateCalculate_SevenParameter self, long v, XYZCoord source) {
    SevenSolver s = seven(p);
    XYZCoordRec in = objectOf(v, XYZCoordRec.class);
    double[] r;
    synchronized (s) {
      r = CoordMath.sevenInverse(s.parameter, new double[] {in.dX, in.dY, in.dZ});
    }
    XYZCoordRec out = new XYZCoordRec();
    out.dX = r[0];
    out.dY = r[1];
    out.dZ = r[2];
    return register(out);
  }

  // ---- CITRFCalculate ----

  /** The native ITRF calculator keeps no state of its own. */
  static final class ItrfCalculator {
  }

  public static long new_CITRFCalculate() {
    return register(new ItrfCalculator());
  }

  public static void delete_CITRFCalculate(long p) {
    release(p);
  }

  public static long CITRFCalculate_CalITRFConvert(long p, CITRFCalculate self, long v, ITRFCalInData in) {
    objectOf(p, ItrfCalculator.class);
    return register(ItrfMath.convert(objectOf(v, ITRFCalInDataRec.class)));
  }

  /** Self-test: a point carried to another epoch with its own velocity and back must come home. */
  public static void CITRFCalculate_TestCal(long p, CITRFCalculate self) {
    objectOf(p, ItrfCalculator.class);
    ITRFCalInDataRec in = new ITRFCalInDataRec();
    in.dB = 30;
    in.dL = 114;
    in.dH = 50;
    in.nYear = 2020;
    in.nMonth = 1;
    in.nDay = 1;
    in.dConertEph = 2020.0;
    ITRFCoordParaRec r = ItrfMath.convert(in);
    System.out.println("ITRF test: B=" + r.B + " L=" + r.L + " H=" + r.H);
  }

  // ---- CTiltPosition_Geometry ----

  public static long new_CTiltPosition_Geometry() {
    return register(new TiltState());
  }

  public static void delete_CTiltPosition_Geometry(long p) {
    release(p);
  }

  private static TiltState tilt(long p) {
    return objectOf(p, TiltState.class);
  }

  public static boolean CTiltPosition_Geometry_IsConform(long p, CTiltPosition_Geometry self, long v, TiltPoint_Sensor point, double minDis) {
    return tilt(p).isConform(objectOf(v, TiltPoint_SensorRec.class), minDis);
  }

  public static void CTiltPosition_Geometry_SetAntennaHeight(long p, CTiltPosition_Geometry self, double height) {
    TiltState t = tilt(p);
    synchronized (t) {
      t.antennaHeight = height;
    }
  }

  public static double CTiltPosition_Geometry_GetAntennaHeight(long p, CTiltPosition_Geometry self) {
    TiltState t = tilt(p);
    synchronized (t) {
      return t.antennaHeight;
    }
  }

  public static void CTiltPosition_Geometry_Clear(long p, CTiltPosition_Geometry self) {
    TiltState t = tilt(p);
    synchronized (t) {
      t.points.clear();
    }
  }

  public static int CTiltPosition_Geometry_getSize(long p, CTiltPosition_Geometry self) {
    TiltState t = tilt(p);
    synchronized (t) {
      return t.points.size();
    }
  }

  public static long CTiltPosition_Geometry_GetPoint(long p, CTiltPosition_Geometry self, int index) {
    TiltState t = tilt(p);
    synchronized (t) {
      return index >= 0 && index < t.points.size() ? handleOf(t.points.get(index)) : 0;
    }
  }

  public static boolean CTiltPosition_Geometry_AddPoint(long p, CTiltPosition_Geometry self, long v, TiltPoint_Sensor point) {
    TiltState t = tilt(p);
    synchronized (t) {
      return t.points.add(objectOf(v, TiltPoint_SensorRec.class).copy());
    }
  }

  public static boolean CTiltPosition_Geometry_HouseCornerCalculate(long p, CTiltPosition_Geometry self, long a, BLHCoord tip, long b, TiltPoint_State state) {
    return tilt(p).calculate(objectOf(a, BLHCoordRec.class), objectOf(b, TiltPoint_StateRec.class));
  }

  // ---- CRtcm31Convert ----

  public static long new_CRtcm31Convert() {
    return register(new Rtcm31State());
  }

  public static void delete_CRtcm31Convert(long p) {
    release(p);
  }

  private static Rtcm31State rtcm(long p) {
    return objectOf(p, Rtcm31State.class);
  }

  public static boolean CRtcm31Convert_Process(long p, CRtcm31Convert self, byte[] data, int length) {
    return rtcm(p).process(data, length);
  }

  public static boolean CRtcm31Convert_ProcessRTK(long p, CRtcm31Convert self, byte[] data, int length) {
    return rtcm(p).process(data, length);
  }

  public static void CRtcm31Convert_clear(long p, CRtcm31Convert self) {
    rtcm(p).clear();
  }

  public static boolean CRtcm31Convert_BLHToxyh(long p, CRtcm31Convert self, long a, BLHCoord in, long b, xyhCoord out) {
    return rtcm(p).blhToXyh(objectOf(a, BLHCoordRec.class), objectOf(b, xyhCoordRec.class));
  }

  public static boolean CRtcm31Convert_xyhToBLH(long p, CRtcm31Convert self, long a, xyhCoord in, long b, BLHCoord out) {
    return rtcm(p).xyhToBlh(objectOf(a, xyhCoordRec.class), objectOf(b, BLHCoordRec.class));
  }

  public static void CRtcm31Convert_setPassword(long p, CRtcm31Convert self, String password) {
    rtcm(p).password = password == null ? "" : password;
  }

  public static boolean CRtcm31Convert_isPasswordError(long p, CRtcm31Convert self) {
    return rtcm(p).received4068;
  }

  public static boolean CRtcm31Convert_isValidRtcm1021(long p, CRtcm31Convert self) {
    return rtcm(p).valid[0];
  }

  public static boolean CRtcm31Convert_isValidRtcm1022(long p, CRtcm31Convert self) {
    return rtcm(p).valid[1];
  }

  public static boolean CRtcm31Convert_isValidRtcm1023(long p, CRtcm31Convert self) {
    return rtcm(p).valid[2];
  }

  public static boolean CRtcm31Convert_isValidRtcm1024(long p, CRtcm31Convert self) {
    return rtcm(p).valid[3];
  }

  public static boolean CRtcm31Convert_isValidRtcm1025(long p, CRtcm31Convert self) {
    return rtcm(p).valid[4];
  }

  public static boolean CRtcm31Convert_isValidRtcm1026(long p, CRtcm31Convert self) {
    return rtcm(p).valid[5];
  }

  public static boolean CRtcm31Convert_isValidRtcm1027(long p, CRtcm31Convert self) {
    return rtcm(p).valid[6];
  }

  public static boolean CRtcm31Convert_isValidRtcm4068(long p, CRtcm31Convert self) {
    return rtcm(p).valid[7];
  }

  public static boolean CRtcm31Convert_isValidEllipsoid(long p, CRtcm31Convert self) {
    Rtcm31State r = rtcm(p);
    return r.useDestination || r.hasDatum();
  }

  public static boolean CRtcm31Convert_isValidProjectPar(long p, CRtcm31Convert self) {
    Rtcm31State r = rtcm(p);
    return r.useProjection || r.hasProjection();
  }

  public static boolean CRtcm31Convert_isValidSevenPar(long p, CRtcm31Convert self) {
    Rtcm31State r = rtcm(p);
    return r.useSeven || r.hasDatum();
  }

  public static boolean CRtcm31Convert_isValidFourPar(long p, CRtcm31Convert self) {
    return rtcm(p).useFour;
  }

  public static boolean CRtcm31Convert_isValidHeightFittingPar(long p, CRtcm31Convert self) {
    return rtcm(p).useHeight;
  }

  public static boolean CRtcm31Convert_isValidVerticalBalancingPar(long p, CRtcm31Convert self) {
    return rtcm(p).useVertical;
  }

  public static boolean CRtcm31Convert_isValidGeoidPar(long p, CRtcm31Convert self) {
    Rtcm31State r = rtcm(p);
    return r.useGeoid || r.valid[2];
  }

  public static boolean CRtcm31Convert_isValidCorrectPar(long p, CRtcm31Convert self) {
    Rtcm31State r = rtcm(p);
    return r.useCorrect || r.valid[3];
  }

  public static boolean CRtcm31Convert_isUseInputDestEllipsoid(long p, CRtcm31Convert self) {
    return rtcm(p).useDestination;
  }

  public static boolean CRtcm31Convert_isUseInputProjectPar(long p, CRtcm31Convert self) {
    return rtcm(p).useProjection;
  }

  public static boolean CRtcm31Convert_isUseInputSevenPar(long p, CRtcm31Convert self) {
    return rtcm(p).useSeven;
  }

  public static boolean CRtcm31Convert_isUseInputFourPar(long p, CRtcm31Convert self) {
    return rtcm(p).useFour;
  }

  public static boolean CRtcm31Convert_isUseInputHeightFittingPar(long p, CRtcm31Convert self) {
    return rtcm(p).useHeight;
  }

  public static boolean CRtcm31Convert_isUseInputVerticalBalancingPar(long p, CRtcm31Convert self) {
    return rtcm(p).useVertical;
  }

  public static boolean CRtcm31Convert_isUseInputGeoidPar(long p, CRtcm31Convert self) {
    return rtcm(p).useGeoid;
  }

  public static boolean CRtcm31Convert_isUseInputCorrectPar(long p, CRtcm31Convert self) {
    return rtcm(p).useCorrect;
  }

  public static long CRtcm31Convert_getSouceEllipsoid(long p, CRtcm31Convert self) {
    Rtcm31State r = rtcm(p);
    synchronized (r) {
      return copyOf(r.rxSource);
    }
  }

  public static long CRtcm31Convert_getDestinationEllipsoid(long p, CRtcm31Convert self) {
    Rtcm31State r = rtcm(p);
    synchronized (r) {
      return copyOf(r.useDestination ? r.inDestination : r.rxDestination);
    }
  }

  public static long CRtcm31Convert_getProjectionPar(long p, CRtcm31Convert self) {
    Rtcm31State r = rtcm(p);
    synchronized (r) {
      return copyOf(r.useProjection ? r.inProjection : r.rxProjection);
    }
  }

  public static long CRtcm31Convert_getSevenPar(long p, CRtcm31Convert self) {
    Rtcm31State r = rtcm(p);
    synchronized (r) {
      return copyOf(r.useSeven ? r.inSeven : r.rxSeven);
    }
  }

  public static long CRtcm31Convert_getFourPar(long p, CRtcm31Convert self) {
    Rtcm31State r = rtcm(p);
    synchronized (r) {
      return copyOf(r.inFour);
    }
  }

  public static long CRtcm31Convert_getHeightFittingPar(long p, CRtcm31Convert self) {
    Rtcm31State r = rtcm(p);
    synchronized (r) {
      return copyOf(r.inHeight);
    }
  }

  public static long CRtcm31Convert_getVerticalBalancingPar(long p, CRtcm31Convert self) {
    Rtcm31State r = rtcm(p);
    synchronized (r) {
      return copyOf(r.inVertical);
    }
  }

  public static long CRtcm31Convert_getGeoidPar(long p, CRtcm31Convert self) {
    Rtcm31State r = rtcm(p);
    synchronized (r) {
      return copyOf(r.useGeoid ? r.inGeoid : r.rxGeoid);
    }
  }

  public static long CRtcm31Convert_getCorrectPar(long p, CRtcm31Convert self) {
    Rtcm31State r = rtcm(p);
    synchronized (r) {
      return copyOf(r.useCorrect ? r.inCorrect : r.rxCorrect);
    }
  }

  public static void CRtcm31Convert_setDestEllipsoid(long p, CRtcm31Convert self, boolean use, long v, CoordinateSystem_EllipsoidParameter par) {
    Rtcm31State r = rtcm(p);
    synchronized (r) {
      r.useDestination = use;
      r.inDestination.copyFrom(objectOf(v, CoordinateSystem_EllipsoidParameterRec.class));
    }
  }

  public static void CRtcm31Convert_setProjectPar(long p, CRtcm31Convert self, boolean use, long v, CoordinateSystem_ProjectParameter par) {
    Rtcm31State r = rtcm(p);
    synchronized (r) {
      r.useProjection = use;
      r.inProjection.copyFrom(objectOf(v, CoordinateSystem_ProjectParameterRec.class));
    }
  }

  public static void CRtcm31Convert_setSevenPar(long p, CRtcm31Convert self, boolean use, long v, CoordinateSystem_SevenParameter par) {
    Rtcm31State r = rtcm(p);
    synchronized (r) {
      r.useSeven = use;
      r.inSeven.copyFrom(objectOf(v, CoordinateSystem_SevenParameterRec.class));
    }
  }

  public static void CRtcm31Convert_setFourPar(long p, CRtcm31Convert self, boolean use, long v, CoordinateSystem_FourParameter par) {
    Rtcm31State r = rtcm(p);
    synchronized (r) {
      r.useFour = use;
      r.inFour.copyFrom(objectOf(v, CoordinateSystem_FourParameterRec.class));
    }
  }

  public static void CRtcm31Convert_setHeightFittingPar(long p, CRtcm31Convert self, boolean use, long v, CoordinateSystem_HeightFittingParameter par) {
    Rtcm31State r = rtcm(p);
    synchronized (r) {
      r.useHeight = use;
      r.inHeight.copyFrom(objectOf(v, CoordinateSystem_HeightFittingParameterRec.class));
    }
  }

  public static void CRtcm31Convert_setVerticalBalancingPar(long p, CRtcm31Convert self, boolean use, long v, CoordinateSystem_VerticalBalancingParameter par) {
    Rtcm31State r = rtcm(p);
    synchronized (r) {
      r.useVertical = use;
      r.inVertical.copyFrom(objectOf(v, CoordinateSystem_VerticalBalancingParameterRec.class));
    }
  }

  public static void CRtcm31Convert_setGeoidPar(long p, CRtcm31Convert self, boolean use, long v, CoordinateSystem_GeoidPar par) {
    Rtcm31State r = rtcm(p);
    synchronized (r) {
      r.useGeoid = use;
      r.inGeoid.copyFrom(objectOf(v, CoordinateSystem_GeoidParRec.class));
    }
  }

  public static void CRtcm31Convert_setCorrectPar(long p, CRtcm31Convert self, boolean use, long v, CoordinateSystem_CorrectParameter par) {
    Rtcm31State r = rtcm(p);
    synchronized (r) {
      r.useCorrect = use;
      r.inCorrect.copyFrom(objectOf(v, CoordinateSystem_CorrectParameterRec.class));
    }
  }
}
