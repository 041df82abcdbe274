/*
 * Keeps each road-library struct as a small Java value object in one static HashMap, keyed by a
 * long handle that the proxy classes hold in place of a native pointer. Handles count up from 1
 * and are never reused. A `new_*` call stores a fresh object and returns its handle, and
 * `delete_*` removes it from the map. The field getters and setters ignore their `self` argument
 * and go through `at`, which throws NullPointerException for a handle that is unknown or already
 * deleted. `copy` uses reflection to copy each declared field of the source object into the
 * target, so both handles must hold the same struct class. The constant getters each return 0.
 */
package com.pellatec.roadlib;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the JNI class of the maker's native road library (libroadLib), which can't be had.
 * Plain Java: every native struct is a small value object kept in a handle table, keyed by the
 * "pointer" the SWIG proxies hold; new_* adds one, delete_* removes it, the field accessors read and
 * write it. The enum-constant natives answer 0 so the enums number from 0. The road maths itself
 * sits in the CStake*Manage classes of this package.
 */
public class roadLibJNI {
  private static final Map<Long, Object> handles = new HashMap<Long, Object>();
  private static long nextHandle = 1;

  private static synchronized long put(Object o) {
    long p = nextHandle++;
    handles.put(p, o);
    return p;
  }

  @SuppressWarnings("unchecked")
  private static synchronized <T> T at(long p) {
    Object o = handles.get(p);
    if (o == null) {
      throw new NullPointerException("no road struct at handle " + p);
    }
    return (T) o;
  }

  private static synchronized void free(long p) {
    handles.remove(p);
  }

  /** Copies every field of the struct at handle from into the struct at handle to (same type). */
  static synchronized void copy(long from, long to) {
    Object src = at(from);
    Object dst = at(to);
    try {
      for (java.lang.reflect.Field f : src.getClass().getDeclaredFields()) {
        f.set(dst, f.get(src));
      }
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
  }

  public static final int DESIGN_TYPE_INTERSECT_get() { return 0; }
  public static final int ROAD_STAKE_TYPE_WAY_get() { return 0; }
  public static final int STAKE_DATA_TYPE_NULL_get() { return 0; }
  public static final int SUCCEED_get() { return 0; }
  public static final int VTC_SECTION_CALC_MODE_CIRCULAR_get() { return 0; }
  public static final int tagElementItem_ELEMENT_TYPE_NONE_get() { return 0; }
  public static final int tagStakeNode_NODE_TYPE_NONE_get() { return 0; }


  static final class S_tagBrokenChainItem {
    double beforMileage;
    double afterMileage;
  }

  public static final long new_tagBrokenChainItem() { return put(new S_tagBrokenChainItem()); }
  public static final void delete_tagBrokenChainItem(long p) { free(p); }
  public static final void tagBrokenChainItem_beforMileage_set(long p, tagBrokenChainItem self, double v) { roadLibJNI.<S_tagBrokenChainItem>at(p).beforMileage = v; }
  public static final double tagBrokenChainItem_beforMileage_get(long p, tagBrokenChainItem self) { return roadLibJNI.<S_tagBrokenChainItem>at(p).beforMileage; }
  public static final void tagBrokenChainItem_afterMileage_set(long p, tagBrokenChainItem self, double v) { roadLibJNI.<S_tagBrokenChainItem>at(p).afterMileage = v; }
  public static final double tagBrokenChainItem_afterMileage_get(long p, tagBrokenChainItem self) { return roadLibJNI.<S_tagBrokenChainItem>at(p).afterMileage; }

  static final class S_tagDatumPalne {
    double datumNorth;
    double datumEast;
    double datumHeight;
    double azimuth;
    double slope;
    double verticalSlope;
  }

  public static final long new_tagDatumPalne() { return put(new S_tagDatumPalne()); }
  public static final void delete_tagDatumPalne(long p) { free(p); }
  public static final void tagDatumPalne_datumNorth_set(long p, tagDatumPalne self, double v) { roadLibJNI.<S_tagDatumPalne>at(p).datumNorth = v; }
  public static final double tagDatumPalne_datumNorth_get(long p, tagDatumPalne self) { return roadLibJNI.<S_tagDatumPalne>at(p).datumNorth; }
  public static final void tagDatumPalne_datumEast_set(long p, tagDatumPalne self, double v) { roadLibJNI.<S_tagDatumPalne>at(p).datumEast = v; }
  public static final double tagDatumPalne_datumEast_get(long p, tagDatumPalne self) { return roadLibJNI.<S_tagDatumPalne>at(p).datumEast; }
  public static final void tagDatumPalne_datumHeight_set(long p, tagDatumPalne self, double v) { roadLibJNI.<S_tagDatumPalne>at(p).datumHeight = v; }
  public static final double tagDatumPalne_datumHeight_get(long p, tagDatumPalne self) { return roadLibJNI.<S_tagDatumPalne>at(p).datumHeight; }
  public static final void tagDatumPalne_azimuth_set(long p, tagDatumPalne self, double v) { roadLibJNI.<S_tagDatumPalne>at(p).azimuth = v; }
  public static final double tagDatumPalne_azimuth_get(long p, tagDatumPalne self) { return roadLibJNI.<S_tagDatumPalne>at(p).azimuth; }
  public static final void tagDatumPalne_slope_set(long p, tagDatumPalne self, double v) { roadLibJNI.<S_tagDatumPalne>at(p).slope = v; }
  public static final double tagDatumPalne_slope_get(long p, tagDatumPalne self) { return roadLibJNI.<S_tagDatumPalne>at(p).slope; }
  public static final void tagDatumPalne_verticalSlope_set(long p, tagDatumPalne self, double v) { roadLibJNI.<S_tagDatumPalne>at(p).verticalSlope = v; }
  public static final double tagDatumPalne_verticalSlope_get(long p, tagDatumPalne self) { return roadLibJNI.<S_tagDatumPalne>at(p).verticalSlope; }

  static final class S_tagElementItem {
    int type;
    boolean directionR;
    boolean afterMileage;
    boolean inputAzimuth;
    boolean error;
    double mileage;
    double north;
    double east;
    double azimuth;
    double startRadius;
    double endRadius;
    double length;
  }

  public static final long new_tagElementItem() { return put(new S_tagElementItem()); }
  public static final void delete_tagElementItem(long p) { free(p); }
  public static final void tagElementItem_type_set(long p, tagElementItem self, int v) { roadLibJNI.<S_tagElementItem>at(p).type = v; }
  public static final int tagElementItem_type_get(long p, tagElementItem self) { return roadLibJNI.<S_tagElementItem>at(p).type; }
  public static final void tagElementItem_directionR_set(long p, tagElementItem self, boolean v) { roadLibJNI.<S_tagElementItem>at(p).directionR = v; }
  public static final boolean tagElementItem_directionR_get(long p, tagElementItem self) { return roadLibJNI.<S_tagElementItem>at(p).directionR; }
  public static final void tagElementItem_afterMileage_set(long p, tagElementItem self, boolean v) { roadLibJNI.<S_tagElementItem>at(p).afterMileage = v; }
  public static final boolean tagElementItem_afterMileage_get(long p, tagElementItem self) { return roadLibJNI.<S_tagElementItem>at(p).afterMileage; }
  public static final void tagElementItem_inputAzimuth_set(long p, tagElementItem self, boolean v) { roadLibJNI.<S_tagElementItem>at(p).inputAzimuth = v; }
  public static final boolean tagElementItem_inputAzimuth_get(long p, tagElementItem self) { return roadLibJNI.<S_tagElementItem>at(p).inputAzimuth; }
  public static final void tagElementItem_error_set(long p, tagElementItem self, boolean v) { roadLibJNI.<S_tagElementItem>at(p).error = v; }
  public static final boolean tagElementItem_error_get(long p, tagElementItem self) { return roadLibJNI.<S_tagElementItem>at(p).error; }
  public static final void tagElementItem_mileage_set(long p, tagElementItem self, double v) { roadLibJNI.<S_tagElementItem>at(p).mileage = v; }
  public static final double tagElementItem_mileage_get(long p, tagElementItem self) { return roadLibJNI.<S_tagElementItem>at(p).mileage; }
  public static final void tagElementItem_north_set(long p, tagElementItem self, double v) { roadLibJNI.<S_tagElementItem>at(p).north = v; }
  public static final double tagElementItem_north_get(long p, tagElementItem self) { return roadLibJNI.<S_tagElementItem>at(p).north; }
  public static final void tagElementItem_east_set(long p, tagElementItem self, double v) { roadLibJNI.<S_tagElementItem>at(p).east = v; }
  public static final double tagElementItem_east_get(long p, tagElementItem self) { return roadLibJNI.<S_tagElementItem>at(p).east; }
  public static final void tagElementItem_azimuth_set(long p, tagElementItem self, double v) { roadLibJNI.<S_tagElementItem>at(p).azimuth = v; }
  public static final double tagElementItem_azimuth_get(long p, tagElementItem self) { return roadLibJNI.<S_tagElementItem>at(p).azimuth; }
  public static final void tagElementItem_startRadius_set(long p, tagElementItem self, double v) { roadLibJNI.<S_tagElementItem>at(p).startRadius = v; }
  public static final double tagElementItem_startRadius_get(long p, tagElementItem self) { return roadLibJNI.<S_tagElementItem>at(p).startRadius; }
  public static final void tagElementItem_endRadius_set(long p, tagElementItem self, double v) { roadLibJNI.<S_tagElementItem>at(p).endRadius = v; }
  public static final double tagElementItem_endRadius_get(long p, tagElementItem self) { return roadLibJNI.<S_tagElementItem>at(p).endRadius; }
  public static final void tagElementItem_length_set(long p, tagElementItem self, double v) { roadLibJNI.<S_tagElementItem>at(p).length = v; }
  public static final double tagElementItem_length_get(long p, tagElementItem self) { return roadLibJNI.<S_tagElementItem>at(p).length; }

  static final class S_tagIntersectItem {
    String name = "";
    boolean fullParam;
    boolean error;
    double mileage;
    double north;
    double east;
    double radius;
    double A1;
    double A2;
    double length;
    double radius2;
    double length2;
    double A3;
  }

  public static final long new_tagIntersectItem() { return put(new S_tagIntersectItem()); }
  public static final void delete_tagIntersectItem(long p) { free(p); }
  public static final void tagIntersectItem_name_set(long p, tagIntersectItem self, String v) { roadLibJNI.<S_tagIntersectItem>at(p).name = v; }
  public static final String tagIntersectItem_name_get(long p, tagIntersectItem self) { return roadLibJNI.<S_tagIntersectItem>at(p).name; }
  public static final void tagIntersectItem_fullParam_set(long p, tagIntersectItem self, boolean v) { roadLibJNI.<S_tagIntersectItem>at(p).fullParam = v; }
  public static final boolean tagIntersectItem_fullParam_get(long p, tagIntersectItem self) { return roadLibJNI.<S_tagIntersectItem>at(p).fullParam; }
  public static final void tagIntersectItem_error_set(long p, tagIntersectItem self, boolean v) { roadLibJNI.<S_tagIntersectItem>at(p).error = v; }
  public static final boolean tagIntersectItem_error_get(long p, tagIntersectItem self) { return roadLibJNI.<S_tagIntersectItem>at(p).error; }
  public static final void tagIntersectItem_mileage_set(long p, tagIntersectItem self, double v) { roadLibJNI.<S_tagIntersectItem>at(p).mileage = v; }
  public static final double tagIntersectItem_mileage_get(long p, tagIntersectItem self) { return roadLibJNI.<S_tagIntersectItem>at(p).mileage; }
  public static final void tagIntersectItem_north_set(long p, tagIntersectItem self, double v) { roadLibJNI.<S_tagIntersectItem>at(p).north = v; }
  public static final double tagIntersectItem_north_get(long p, tagIntersectItem self) { return roadLibJNI.<S_tagIntersectItem>at(p).north; }
  public static final void tagIntersectItem_east_set(long p, tagIntersectItem self, double v) { roadLibJNI.<S_tagIntersectItem>at(p).east = v; }
  public static final double tagIntersectItem_east_get(long p, tagIntersectItem self) { return roadLibJNI.<S_tagIntersectItem>at(p).east; }
  public static final void tagIntersectItem_radius_set(long p, tagIntersectItem self, double v) { roadLibJNI.<S_tagIntersectItem>at(p).radius = v; }
  public static final double tagIntersectItem_radius_get(long p, tagIntersectItem self) { return roadLibJNI.<S_tagIntersectItem>at(p).radius; }
  public static final void tagIntersectItem_A1_set(long p, tagIntersectItem self, double v) { roadLibJNI.<S_tagIntersectItem>at(p).A1 = v; }
  public static final double tagIntersectItem_A1_get(long p, tagIntersectItem self) { return roadLibJNI.<S_tagIntersectItem>at(p).A1; }
  public static final void tagIntersectItem_A2_set(long p, tagIntersectItem self, double v) { roadLibJNI.<S_tagIntersectItem>at(p).A2 = v; }
  public static final double tagIntersectItem_A2_get(long p, tagIntersectItem self) { return roadLibJNI.<S_tagIntersectItem>at(p).A2; }
  public static final void tagIntersectItem_length_set(long p, tagIntersectItem self, double v) { roadLibJNI.<S_tagIntersectItem>at(p).length = v; }
  public static final double tagIntersectItem_length_get(long p, tagIntersectItem self) { return roadLibJNI.<S_tagIntersectItem>at(p).length; }
  public static final void tagIntersectItem_radius2_set(long p, tagIntersectItem self, double v) { roadLibJNI.<S_tagIntersectItem>at(p).radius2 = v; }
  public static final double tagIntersectItem_radius2_get(long p, tagIntersectItem self) { return roadLibJNI.<S_tagIntersectItem>at(p).radius2; }
  public static final void tagIntersectItem_length2_set(long p, tagIntersectItem self, double v) { roadLibJNI.<S_tagIntersectItem>at(p).length2 = v; }
  public static final double tagIntersectItem_length2_get(long p, tagIntersectItem self) { return roadLibJNI.<S_tagIntersectItem>at(p).length2; }
  public static final void tagIntersectItem_A3_set(long p, tagIntersectItem self, double v) { roadLibJNI.<S_tagIntersectItem>at(p).A3 = v; }
  public static final double tagIntersectItem_A3_get(long p, tagIntersectItem self) { return roadLibJNI.<S_tagIntersectItem>at(p).A3; }

  static final class S_tagNodeNE {
    double north;
    double east;
  }

  public static final long new_tagNodeNE() { return put(new S_tagNodeNE()); }
  public static final void delete_tagNodeNE(long p) { free(p); }
  public static final void tagNodeNE_north_set(long p, tagNodeNE self, double v) { roadLibJNI.<S_tagNodeNE>at(p).north = v; }
  public static final double tagNodeNE_north_get(long p, tagNodeNE self) { return roadLibJNI.<S_tagNodeNE>at(p).north; }
  public static final void tagNodeNE_east_set(long p, tagNodeNE self, double v) { roadLibJNI.<S_tagNodeNE>at(p).east = v; }
  public static final double tagNodeNE_east_get(long p, tagNodeNE self) { return roadLibJNI.<S_tagNodeNE>at(p).east; }

  static final class S_tagNodeText {
    double north;
    double east;
    String name = "";
  }

  public static final long new_tagNodeText() { return put(new S_tagNodeText()); }
  public static final void delete_tagNodeText(long p) { free(p); }
  public static final void tagNodeText_north_set(long p, tagNodeText self, double v) { roadLibJNI.<S_tagNodeText>at(p).north = v; }
  public static final double tagNodeText_north_get(long p, tagNodeText self) { return roadLibJNI.<S_tagNodeText>at(p).north; }
  public static final void tagNodeText_east_set(long p, tagNodeText self, double v) { roadLibJNI.<S_tagNodeText>at(p).east = v; }
  public static final double tagNodeText_east_get(long p, tagNodeText self) { return roadLibJNI.<S_tagNodeText>at(p).east; }
  public static final void tagNodeText_name_set(long p, tagNodeText self, String v) { roadLibJNI.<S_tagNodeText>at(p).name = v; }
  public static final String tagNodeText_name_get(long p, tagNodeText self) { return roadLibJNI.<S_tagNodeText>at(p).name; }

  static final class S_tagPolylineItem {
    String name = "";
    boolean inputAzimuth;
    boolean stakeMark;
    double mileage;
    String startName = "";
    double startNorth;
    double startEast;
    double startHeight;
    String endName = "";
    double endNorth;
    double endEast;
    double endHeight;
    double azimuth;
    double length;
  }

  public static final long new_tagPolylineItem() { return put(new S_tagPolylineItem()); }
  public static final void delete_tagPolylineItem(long p) { free(p); }
  public static final void tagPolylineItem_name_set(long p, tagPolylineItem self, String v) { roadLibJNI.<S_tagPolylineItem>at(p).name = v; }
  public static final String tagPolylineItem_name_get(long p, tagPolylineItem self) { return roadLibJNI.<S_tagPolylineItem>at(p).name; }
  public static final void tagPolylineItem_inputAzimuth_set(long p, tagPolylineItem self, boolean v) { roadLibJNI.<S_tagPolylineItem>at(p).inputAzimuth = v; }
  public static final boolean tagPolylineItem_inputAzimuth_get(long p, tagPolylineItem self) { return roadLibJNI.<S_tagPolylineItem>at(p).inputAzimuth; }
  public static final void tagPolylineItem_stakeMark_set(long p, tagPolylineItem self, boolean v) { roadLibJNI.<S_tagPolylineItem>at(p).stakeMark = v; }
  public static final boolean tagPolylineItem_stakeMark_get(long p, tagPolylineItem self) { return roadLibJNI.<S_tagPolylineItem>at(p).stakeMark; }
  public static final void tagPolylineItem_mileage_set(long p, tagPolylineItem self, double v) { roadLibJNI.<S_tagPolylineItem>at(p).mileage = v; }
  public static final double tagPolylineItem_mileage_get(long p, tagPolylineItem self) { return roadLibJNI.<S_tagPolylineItem>at(p).mileage; }
  public static final void tagPolylineItem_startName_set(long p, tagPolylineItem self, String v) { roadLibJNI.<S_tagPolylineItem>at(p).startName = v; }
  public static final String tagPolylineItem_startName_get(long p, tagPolylineItem self) { return roadLibJNI.<S_tagPolylineItem>at(p).startName; }
  public static final void tagPolylineItem_startNorth_set(long p, tagPolylineItem self, double v) { roadLibJNI.<S_tagPolylineItem>at(p).startNorth = v; }
  public static final double tagPolylineItem_startNorth_get(long p, tagPolylineItem self) { return roadLibJNI.<S_tagPolylineItem>at(p).startNorth; }
  public static final void tagPolylineItem_startEast_set(long p, tagPolylineItem self, double v) { roadLibJNI.<S_tagPolylineItem>at(p).startEast = v; }
  public static final double tagPolylineItem_startEast_get(long p, tagPolylineItem self) { return roadLibJNI.<S_tagPolylineItem>at(p).startEast; }
  public static final void tagPolylineItem_startHeight_set(long p, tagPolylineItem self, double v) { roadLibJNI.<S_tagPolylineItem>at(p).startHeight = v; }
  public static final double tagPolylineItem_startHeight_get(long p, tagPolylineItem self) { return roadLibJNI.<S_tagPolylineItem>at(p).startHeight; }
  public static final void tagPolylineItem_endName_set(long p, tagPolylineItem self, String v) { roadLibJNI.<S_tagPolylineItem>at(p).endName = v; }
  public static final String tagPolylineItem_endName_get(long p, tagPolylineItem self) { return roadLibJNI.<S_tagPolylineItem>at(p).endName; }
  public static final void tagPolylineItem_endNorth_set(long p, tagPolylineItem self, double v) { roadLibJNI.<S_tagPolylineItem>at(p).endNorth = v; }
  public static final double tagPolylineItem_endNorth_get(long p, tagPolylineItem self) { return roadLibJNI.<S_tagPolylineItem>at(p).endNorth; }
  public static final void tagPolylineItem_endEast_set(long p, tagPolylineItem self, double v) { roadLibJNI.<S_tagPolylineItem>at(p).endEast = v; }
  public static final double tagPolylineItem_endEast_get(long p, tagPolylineItem self) { return roadLibJNI.<S_tagPolylineItem>at(p).endEast; }
  public static final void tagPolylineItem_endHeight_set(long p, tagPolylineItem self, double v) { roadLibJNI.<S_tagPolylineItem>at(p).endHeight = v; }
  public static final double tagPolylineItem_endHeight_get(long p, tagPolylineItem self) { return roadLibJNI.<S_tagPolylineItem>at(p).endHeight; }
  public static final void tagPolylineItem_azimuth_set(long p, tagPolylineItem self, double v) { roadLibJNI.<S_tagPolylineItem>at(p).azimuth = v; }
  public static final double tagPolylineItem_azimuth_get(long p, tagPolylineItem self) { return roadLibJNI.<S_tagPolylineItem>at(p).azimuth; }
  public static final void tagPolylineItem_length_set(long p, tagPolylineItem self, double v) { roadLibJNI.<S_tagPolylineItem>at(p).length = v; }
  public static final double tagPolylineItem_length_get(long p, tagPolylineItem self) { return roadLibJNI.<S_tagPolylineItem>at(p).length; }

  static final class S_tagRect {
    double dMinN;
    double dMaxN;
    double dMinE;
    double dMaxE;
  }

  public static final long new_tagRect() { return put(new S_tagRect()); }
  public static final void delete_tagRect(long p) { free(p); }
  public static final void tagRect_dMinN_set(long p, tagRect self, double v) { roadLibJNI.<S_tagRect>at(p).dMinN = v; }
  public static final double tagRect_dMinN_get(long p, tagRect self) { return roadLibJNI.<S_tagRect>at(p).dMinN; }
  public static final void tagRect_dMaxN_set(long p, tagRect self, double v) { roadLibJNI.<S_tagRect>at(p).dMaxN = v; }
  public static final double tagRect_dMaxN_get(long p, tagRect self) { return roadLibJNI.<S_tagRect>at(p).dMaxN; }
  public static final void tagRect_dMinE_set(long p, tagRect self, double v) { roadLibJNI.<S_tagRect>at(p).dMinE = v; }
  public static final double tagRect_dMinE_get(long p, tagRect self) { return roadLibJNI.<S_tagRect>at(p).dMinE; }
  public static final void tagRect_dMaxE_set(long p, tagRect self, double v) { roadLibJNI.<S_tagRect>at(p).dMaxE = v; }
  public static final double tagRect_dMaxE_get(long p, tagRect self) { return roadLibJNI.<S_tagRect>at(p).dMaxE; }

  static final class S_tagStakeNode {
    int index;
    int type;
    String name = "";
    String code = "";
    boolean stakeMark;
    boolean afterMileage;
    double mileage;
    double offset;
    double north;
    double east;
    double azimuth;
    double height;
  }

  public static final long new_tagStakeNode() { return put(new S_tagStakeNode()); }
  public static final void delete_tagStakeNode(long p) { free(p); }
  public static final void tagStakeNode_index_set(long p, tagStakeNode self, int v) { roadLibJNI.<S_tagStakeNode>at(p).index = v; }
  public static final int tagStakeNode_index_get(long p, tagStakeNode self) { return roadLibJNI.<S_tagStakeNode>at(p).index; }
  public static final void tagStakeNode_type_set(long p, tagStakeNode self, int v) { roadLibJNI.<S_tagStakeNode>at(p).type = v; }
  public static final int tagStakeNode_type_get(long p, tagStakeNode self) { return roadLibJNI.<S_tagStakeNode>at(p).type; }
  public static final void tagStakeNode_name_set(long p, tagStakeNode self, String v) { roadLibJNI.<S_tagStakeNode>at(p).name = v; }
  public static final String tagStakeNode_name_get(long p, tagStakeNode self) { return roadLibJNI.<S_tagStakeNode>at(p).name; }
  public static final void tagStakeNode_code_set(long p, tagStakeNode self, String v) { roadLibJNI.<S_tagStakeNode>at(p).code = v; }
  public static final String tagStakeNode_code_get(long p, tagStakeNode self) { return roadLibJNI.<S_tagStakeNode>at(p).code; }
  public static final void tagStakeNode_stakeMark_set(long p, tagStakeNode self, boolean v) { roadLibJNI.<S_tagStakeNode>at(p).stakeMark = v; }
  public static final boolean tagStakeNode_stakeMark_get(long p, tagStakeNode self) { return roadLibJNI.<S_tagStakeNode>at(p).stakeMark; }
  public static final void tagStakeNode_afterMileage_set(long p, tagStakeNode self, boolean v) { roadLibJNI.<S_tagStakeNode>at(p).afterMileage = v; }
  public static final boolean tagStakeNode_afterMileage_get(long p, tagStakeNode self) { return roadLibJNI.<S_tagStakeNode>at(p).afterMileage; }
  public static final void tagStakeNode_mileage_set(long p, tagStakeNode self, double v) { roadLibJNI.<S_tagStakeNode>at(p).mileage = v; }
  public static final double tagStakeNode_mileage_get(long p, tagStakeNode self) { return roadLibJNI.<S_tagStakeNode>at(p).mileage; }
  public static final void tagStakeNode_offset_set(long p, tagStakeNode self, double v) { roadLibJNI.<S_tagStakeNode>at(p).offset = v; }
  public static final double tagStakeNode_offset_get(long p, tagStakeNode self) { return roadLibJNI.<S_tagStakeNode>at(p).offset; }
  public static final void tagStakeNode_north_set(long p, tagStakeNode self, double v) { roadLibJNI.<S_tagStakeNode>at(p).north = v; }
  public static final double tagStakeNode_north_get(long p, tagStakeNode self) { return roadLibJNI.<S_tagStakeNode>at(p).north; }
  public static final void tagStakeNode_east_set(long p, tagStakeNode self, double v) { roadLibJNI.<S_tagStakeNode>at(p).east = v; }
  public static final double tagStakeNode_east_get(long p, tagStakeNode self) { return roadLibJNI.<S_tagStakeNode>at(p).east; }
  public static final void tagStakeNode_azimuth_set(long p, tagStakeNode self, double v) { roadLibJNI.<S_tagStakeNode>at(p).azimuth = v; }
  public static final double tagStakeNode_azimuth_get(long p, tagStakeNode self) { return roadLibJNI.<S_tagStakeNode>at(p).azimuth; }
  public static final void tagStakeNode_height_set(long p, tagStakeNode self, double v) { roadLibJNI.<S_tagStakeNode>at(p).height = v; }
  public static final double tagStakeNode_height_get(long p, tagStakeNode self) { return roadLibJNI.<S_tagStakeNode>at(p).height; }

  static final class S_tagStakeResult {
    String name = "";
    int targetIndex;
    double mileage;
    double offset;
    double vertical;
    double horizontal;
    double detalN;
    double detalE;
    double detalH;
    double distance;
    double azimuth;
    double stationMileage;
    double mileageDiff;
    double designHgt;
    double slopeDistance;
    double slopeBottom;
    double sectionLeft;
    double sectionRight;
    boolean afterMileage;
    double startDistance;
    double endDistance;
  }

  public static final long new_tagStakeResult() { return put(new S_tagStakeResult()); }
  public static final void delete_tagStakeResult(long p) { free(p); }
  public static final void tagStakeResult_name_set(long p, tagStakeResult self, String v) { roadLibJNI.<S_tagStakeResult>at(p).name = v; }
  public static final String tagStakeResult_name_get(long p, tagStakeResult self) { return roadLibJNI.<S_tagStakeResult>at(p).name; }
  public static final void tagStakeResult_targetIndex_set(long p, tagStakeResult self, int v) { roadLibJNI.<S_tagStakeResult>at(p).targetIndex = v; }
  public static final int tagStakeResult_targetIndex_get(long p, tagStakeResult self) { return roadLibJNI.<S_tagStakeResult>at(p).targetIndex; }
  public static final void tagStakeResult_mileage_set(long p, tagStakeResult self, double v) { roadLibJNI.<S_tagStakeResult>at(p).mileage = v; }
  public static final double tagStakeResult_mileage_get(long p, tagStakeResult self) { return roadLibJNI.<S_tagStakeResult>at(p).mileage; }
  public static final void tagStakeResult_offset_set(long p, tagStakeResult self, double v) { roadLibJNI.<S_tagStakeResult>at(p).offset = v; }
  public static final double tagStakeResult_offset_get(long p, tagStakeResult self) { return roadLibJNI.<S_tagStakeResult>at(p).offset; }
  public static final void tagStakeResult_vertical_set(long p, tagStakeResult self, double v) { roadLibJNI.<S_tagStakeResult>at(p).vertical = v; }
  public static final double tagStakeResult_vertical_get(long p, tagStakeResult self) { return roadLibJNI.<S_tagStakeResult>at(p).vertical; }
  public static final void tagStakeResult_horizontal_set(long p, tagStakeResult self, double v) { roadLibJNI.<S_tagStakeResult>at(p).horizontal = v; }
  public static final double tagStakeResult_horizontal_get(long p, tagStakeResult self) { return roadLibJNI.<S_tagStakeResult>at(p).horizontal; }
  public static final void tagStakeResult_detalN_set(long p, tagStakeResult self, double v) { roadLibJNI.<S_tagStakeResult>at(p).detalN = v; }
  public static final double tagStakeResult_detalN_get(long p, tagStakeResult self) { return roadLibJNI.<S_tagStakeResult>at(p).detalN; }
  public static final void tagStakeResult_detalE_set(long p, tagStakeResult self, double v) { roadLibJNI.<S_tagStakeResult>at(p).detalE = v; }
  public static final double tagStakeResult_detalE_get(long p, tagStakeResult self) { return roadLibJNI.<S_tagStakeResult>at(p).detalE; }
  public static final void tagStakeResult_detalH_set(long p, tagStakeResult self, double v) { roadLibJNI.<S_tagStakeResult>at(p).detalH = v; }
  public static final double tagStakeResult_detalH_get(long p, tagStakeResult self) { return roadLibJNI.<S_tagStakeResult>at(p).detalH; }
  public static final void tagStakeResult_distance_set(long p, tagStakeResult self, double v) { roadLibJNI.<S_tagStakeResult>at(p).distance = v; }
  public static final double tagStakeResult_distance_get(long p, tagStakeResult self) { return roadLibJNI.<S_tagStakeResult>at(p).distance; }
  public static final void tagStakeResult_azimuth_set(long p, tagStakeResult self, double v) { roadLibJNI.<S_tagStakeResult>at(p).azimuth = v; }
  public static final double tagStakeResult_azimuth_get(long p, tagStakeResult self) { return roadLibJNI.<S_tagStakeResult>at(p).azimuth; }
  public static final void tagStakeResult_stationMileage_set(long p, tagStakeResult self, double v) { roadLibJNI.<S_tagStakeResult>at(p).stationMileage = v; }
  public static final double tagStakeResult_stationMileage_get(long p, tagStakeResult self) { return roadLibJNI.<S_tagStakeResult>at(p).stationMileage; }
  public static final void tagStakeResult_mileageDiff_set(long p, tagStakeResult self, double v) { roadLibJNI.<S_tagStakeResult>at(p).mileageDiff = v; }
  public static final double tagStakeResult_mileageDiff_get(long p, tagStakeResult self) { return roadLibJNI.<S_tagStakeResult>at(p).mileageDiff; }
  public static final void tagStakeResult_designHgt_set(long p, tagStakeResult self, double v) { roadLibJNI.<S_tagStakeResult>at(p).designHgt = v; }
  public static final double tagStakeResult_designHgt_get(long p, tagStakeResult self) { return roadLibJNI.<S_tagStakeResult>at(p).designHgt; }
  public static final void tagStakeResult_slopeDistance_set(long p, tagStakeResult self, double v) { roadLibJNI.<S_tagStakeResult>at(p).slopeDistance = v; }
  public static final double tagStakeResult_slopeDistance_get(long p, tagStakeResult self) { return roadLibJNI.<S_tagStakeResult>at(p).slopeDistance; }
  public static final void tagStakeResult_slopeBottom_set(long p, tagStakeResult self, double v) { roadLibJNI.<S_tagStakeResult>at(p).slopeBottom = v; }
  public static final double tagStakeResult_slopeBottom_get(long p, tagStakeResult self) { return roadLibJNI.<S_tagStakeResult>at(p).slopeBottom; }
  public static final void tagStakeResult_sectionLeft_set(long p, tagStakeResult self, double v) { roadLibJNI.<S_tagStakeResult>at(p).sectionLeft = v; }
  public static final double tagStakeResult_sectionLeft_get(long p, tagStakeResult self) { return roadLibJNI.<S_tagStakeResult>at(p).sectionLeft; }
  public static final void tagStakeResult_sectionRight_set(long p, tagStakeResult self, double v) { roadLibJNI.<S_tagStakeResult>at(p).sectionRight = v; }
  public static final double tagStakeResult_sectionRight_get(long p, tagStakeResult self) { return roadLibJNI.<S_tagStakeResult>at(p).sectionRight; }
  public static final void tagStakeResult_afterMileage_set(long p, tagStakeResult self, boolean v) { roadLibJNI.<S_tagStakeResult>at(p).afterMileage = v; }
  public static final boolean tagStakeResult_afterMileage_get(long p, tagStakeResult self) { return roadLibJNI.<S_tagStakeResult>at(p).afterMileage; }
  public static final void tagStakeResult_startDistance_set(long p, tagStakeResult self, double v) { roadLibJNI.<S_tagStakeResult>at(p).startDistance = v; }
  public static final double tagStakeResult_startDistance_get(long p, tagStakeResult self) { return roadLibJNI.<S_tagStakeResult>at(p).startDistance; }
  public static final void tagStakeResult_endDistance_set(long p, tagStakeResult self, double v) { roadLibJNI.<S_tagStakeResult>at(p).endDistance = v; }
  public static final double tagStakeResult_endDistance_get(long p, tagStakeResult self) { return roadLibJNI.<S_tagStakeResult>at(p).endDistance; }

  static final class S_tagTriangleItem {
    double pt1North;
    double pt1East;
    double pt1Height;
    double pt2North;
    double pt2East;
    double pt2Height;
    double pt3North;
    double pt3East;
    double pt3Height;
  }

  public static final long new_tagTriangleItem() { return put(new S_tagTriangleItem()); }
  public static final void delete_tagTriangleItem(long p) { free(p); }
  public static final void tagTriangleItem_pt1North_set(long p, tagTriangleItem self, double v) { roadLibJNI.<S_tagTriangleItem>at(p).pt1North = v; }
  public static final double tagTriangleItem_pt1North_get(long p, tagTriangleItem self) { return roadLibJNI.<S_tagTriangleItem>at(p).pt1North; }
  public static final void tagTriangleItem_pt1East_set(long p, tagTriangleItem self, double v) { roadLibJNI.<S_tagTriangleItem>at(p).pt1East = v; }
  public static final double tagTriangleItem_pt1East_get(long p, tagTriangleItem self) { return roadLibJNI.<S_tagTriangleItem>at(p).pt1East; }
  public static final void tagTriangleItem_pt1Height_set(long p, tagTriangleItem self, double v) { roadLibJNI.<S_tagTriangleItem>at(p).pt1Height = v; }
  public static final double tagTriangleItem_pt1Height_get(long p, tagTriangleItem self) { return roadLibJNI.<S_tagTriangleItem>at(p).pt1Height; }
  public static final void tagTriangleItem_pt2North_set(long p, tagTriangleItem self, double v) { roadLibJNI.<S_tagTriangleItem>at(p).pt2North = v; }
  public static final double tagTriangleItem_pt2North_get(long p, tagTriangleItem self) { return roadLibJNI.<S_tagTriangleItem>at(p).pt2North; }
  public static final void tagTriangleItem_pt2East_set(long p, tagTriangleItem self, double v) { roadLibJNI.<S_tagTriangleItem>at(p).pt2East = v; }
  public static final double tagTriangleItem_pt2East_get(long p, tagTriangleItem self) { return roadLibJNI.<S_tagTriangleItem>at(p).pt2East; }
  public static final void tagTriangleItem_pt2Height_set(long p, tagTriangleItem self, double v) { roadLibJNI.<S_tagTriangleItem>at(p).pt2Height = v; }
  public static final double tagTriangleItem_pt2Height_get(long p, tagTriangleItem self) { return roadLibJNI.<S_tagTriangleItem>at(p).pt2Height; }
  public static final void tagTriangleItem_pt3North_set(long p, tagTriangleItem self, double v) { roadLibJNI.<S_tagTriangleItem>at(p).pt3North = v; }
  public static final double tagTriangleItem_pt3North_get(long p, tagTriangleItem self) { return roadLibJNI.<S_tagTriangleItem>at(p).pt3North; }
  public static final void tagTriangleItem_pt3East_set(long p, tagTriangleItem self, double v) { roadLibJNI.<S_tagTriangleItem>at(p).pt3East = v; }
  public static final double tagTriangleItem_pt3East_get(long p, tagTriangleItem self) { return roadLibJNI.<S_tagTriangleItem>at(p).pt3East; }
  public static final void tagTriangleItem_pt3Height_set(long p, tagTriangleItem self, double v) { roadLibJNI.<S_tagTriangleItem>at(p).pt3Height = v; }
  public static final double tagTriangleItem_pt3Height_get(long p, tagTriangleItem self) { return roadLibJNI.<S_tagTriangleItem>at(p).pt3Height; }

  static final class S_tagVtcSectionItem {
    int type;
    int mode;
    double startMileage;
    double startHeight;
    double endMileage;
    double endHeight;
    double north;
    double east;
    double mileage;
    double elevation;
    double slopeRatio1;
    double slopeRatio2;
    double radius;
    double inLength;
    double outLength;
    double TLength;
  }

  public static final long new_tagVtcSectionItem() { return put(new S_tagVtcSectionItem()); }
  public static final void delete_tagVtcSectionItem(long p) { free(p); }
  public static final void tagVtcSectionItem_type_set(long p, tagVtcSectionItem self, int v) { roadLibJNI.<S_tagVtcSectionItem>at(p).type = v; }
  public static final int tagVtcSectionItem_type_get(long p, tagVtcSectionItem self) { return roadLibJNI.<S_tagVtcSectionItem>at(p).type; }
  public static final void tagVtcSectionItem_mode_set(long p, tagVtcSectionItem self, int v) { roadLibJNI.<S_tagVtcSectionItem>at(p).mode = v; }
  public static final int tagVtcSectionItem_mode_get(long p, tagVtcSectionItem self) { return roadLibJNI.<S_tagVtcSectionItem>at(p).mode; }
  public static final void tagVtcSectionItem_startMileage_set(long p, tagVtcSectionItem self, double v) { roadLibJNI.<S_tagVtcSectionItem>at(p).startMileage = v; }
  public static final double tagVtcSectionItem_startMileage_get(long p, tagVtcSectionItem self) { return roadLibJNI.<S_tagVtcSectionItem>at(p).startMileage; }
  public static final void tagVtcSectionItem_startHeight_set(long p, tagVtcSectionItem self, double v) { roadLibJNI.<S_tagVtcSectionItem>at(p).startHeight = v; }
  public static final double tagVtcSectionItem_startHeight_get(long p, tagVtcSectionItem self) { return roadLibJNI.<S_tagVtcSectionItem>at(p).startHeight; }
  public static final void tagVtcSectionItem_endMileage_set(long p, tagVtcSectionItem self, double v) { roadLibJNI.<S_tagVtcSectionItem>at(p).endMileage = v; }
  public static final double tagVtcSectionItem_endMileage_get(long p, tagVtcSectionItem self) { return roadLibJNI.<S_tagVtcSectionItem>at(p).endMileage; }
  public static final void tagVtcSectionItem_endHeight_set(long p, tagVtcSectionItem self, double v) { roadLibJNI.<S_tagVtcSectionItem>at(p).endHeight = v; }
  public static final double tagVtcSectionItem_endHeight_get(long p, tagVtcSectionItem self) { return roadLibJNI.<S_tagVtcSectionItem>at(p).endHeight; }
  public static final void tagVtcSectionItem_north_set(long p, tagVtcSectionItem self, double v) { roadLibJNI.<S_tagVtcSectionItem>at(p).north = v; }
  public static final double tagVtcSectionItem_north_get(long p, tagVtcSectionItem self) { return roadLibJNI.<S_tagVtcSectionItem>at(p).north; }
  public static final void tagVtcSectionItem_east_set(long p, tagVtcSectionItem self, double v) { roadLibJNI.<S_tagVtcSectionItem>at(p).east = v; }
  public static final double tagVtcSectionItem_east_get(long p, tagVtcSectionItem self) { return roadLibJNI.<S_tagVtcSectionItem>at(p).east; }
  public static final void tagVtcSectionItem_mileage_set(long p, tagVtcSectionItem self, double v) { roadLibJNI.<S_tagVtcSectionItem>at(p).mileage = v; }
  public static final double tagVtcSectionItem_mileage_get(long p, tagVtcSectionItem self) { return roadLibJNI.<S_tagVtcSectionItem>at(p).mileage; }
  public static final void tagVtcSectionItem_elevation_set(long p, tagVtcSectionItem self, double v) { roadLibJNI.<S_tagVtcSectionItem>at(p).elevation = v; }
  public static final double tagVtcSectionItem_elevation_get(long p, tagVtcSectionItem self) { return roadLibJNI.<S_tagVtcSectionItem>at(p).elevation; }
  public static final void tagVtcSectionItem_slopeRatio1_set(long p, tagVtcSectionItem self, double v) { roadLibJNI.<S_tagVtcSectionItem>at(p).slopeRatio1 = v; }
  public static final double tagVtcSectionItem_slopeRatio1_get(long p, tagVtcSectionItem self) { return roadLibJNI.<S_tagVtcSectionItem>at(p).slopeRatio1; }
  public static final void tagVtcSectionItem_slopeRatio2_set(long p, tagVtcSectionItem self, double v) { roadLibJNI.<S_tagVtcSectionItem>at(p).slopeRatio2 = v; }
  public static final double tagVtcSectionItem_slopeRatio2_get(long p, tagVtcSectionItem self) { return roadLibJNI.<S_tagVtcSectionItem>at(p).slopeRatio2; }
  public static final void tagVtcSectionItem_radius_set(long p, tagVtcSectionItem self, double v) { roadLibJNI.<S_tagVtcSectionItem>at(p).radius = v; }
  public static final double tagVtcSectionItem_radius_get(long p, tagVtcSectionItem self) { return roadLibJNI.<S_tagVtcSectionItem>at(p).radius; }
  public static final void tagVtcSectionItem_inLength_set(long p, tagVtcSectionItem self, double v) { roadLibJNI.<S_tagVtcSectionItem>at(p).inLength = v; }
  public static final double tagVtcSectionItem_inLength_get(long p, tagVtcSectionItem self) { return roadLibJNI.<S_tagVtcSectionItem>at(p).inLength; }
  public static final void tagVtcSectionItem_outLength_set(long p, tagVtcSectionItem self, double v) { roadLibJNI.<S_tagVtcSectionItem>at(p).outLength = v; }
  public static final double tagVtcSectionItem_outLength_get(long p, tagVtcSectionItem self) { return roadLibJNI.<S_tagVtcSectionItem>at(p).outLength; }
  public static final void tagVtcSectionItem_TLength_set(long p, tagVtcSectionItem self, double v) { roadLibJNI.<S_tagVtcSectionItem>at(p).TLength = v; }
  public static final double tagVtcSectionItem_TLength_get(long p, tagVtcSectionItem self) { return roadLibJNI.<S_tagVtcSectionItem>at(p).TLength; }
}
