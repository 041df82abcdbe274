/*
 * Stands in for the native parser library's JNI class (gnssparselibJNI). The structs the
 * library kept in native memory (GnssSateInfo, GnssSateInfoList, the vector of GnssSateInfo) are
 * plain Java objects here, reached through a handle table: a long handle maps to the object, as
 * the native pointer did. Handle 0 is the null pointer.
 */
package com.pellatec.parse;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class gnssparselibJNI {

  static final class SateInfo {
    int type, prn, status;
    float elevation, azimuth, snr1, snr2, snr3;

    void copyFrom(SateInfo o) {
      type = o.type; prn = o.prn; status = o.status;
      elevation = o.elevation; azimuth = o.azimuth; snr1 = o.snr1; snr2 = o.snr2; snr3 = o.snr3;
    }
  }

  static final class SateInfoList {
    int satInView, satInLock, gpsInLock, glonassInLock, bdInLock, sbasInLock, gaileoInLock;
    /** handle of the embedded vector, owned by this list */
    long vector;
  }

  static final class SateVector {
    /** handles of the records, owned by the vector */
    final ArrayList<Long> items = new ArrayList<>();
  }

  private static final ConcurrentHashMap<Long, Object> table = new ConcurrentHashMap<>();
  private static final AtomicLong nextHandle = new AtomicLong(1);

  private static long put(Object o) {
    long h = nextHandle.getAndIncrement();
    table.put(h, o);
    return h;
  }

  private static <T> T get(long h, Class<T> type) {
    Object o = table.get(h);
    if (o == null)
      throw new NullPointerException("invalid " + type.getSimpleName() + " handle " + h);
    return type.cast(o);
  }

  private static SateInfo sat(long h) { return get(h, SateInfo.class); }
  private static SateInfoList list(long h) { return get(h, SateInfoList.class); }
  private static SateVector vec(long h) { return get(h, SateVector.class); }

  // GnssSateInfo
  public static long new_GnssSateInfo() { return put(new SateInfo()); }
  public static void delete_GnssSateInfo(long p) { table.remove(p); }
  public static void GnssSateInfo_type_set(long p, GnssSateInfo self, int v) { sat(p).type = v; }
  public static int GnssSateInfo_type_get(long p, GnssSateInfo self) { return sat(p).type; }
  public static void GnssSateInfo_prn_set(long p, GnssSateInfo self, int v) { sat(p).prn = v; }
  public static int GnssSateInfo_prn_get(long p, GnssSateInfo self) { return sat(p).prn; }
  public static void GnssSateInfo_status_set(long p, GnssSateInfo self, int v) { sat(p).status = v; }
  public static int GnssSateInfo_status_get(long p, GnssSateInfo self) { return sat(p).status; }
  public static void GnssSateInfo_elevation_set(long p, GnssSateInfo self, float v) { sat(p).elevation = v; }
  public static float GnssSateInfo_elevation_get(long p, GnssSateInfo self) { return sat(p).elevation; }
  public static void GnssSateInfo_azimuth_set(long p, GnssSateInfo self, float v) { sat(p).azimuth = v; }
  public static float GnssSateInfo_azimuth_get(long p, GnssSateInfo self) { return sat(p).azimuth; }
  public static void GnssSateInfo_snr1_set(long p, GnssSateInfo self, float v) { sat(p).snr1 = v; }
  public static float GnssSateInfo_snr1_get(long p, GnssSateInfo self) { return sat(p).snr1; }
  public static void GnssSateInfo_snr2_set(long p, GnssSateInfo self, float v) { sat(p).snr2 = v; }
  public static float GnssSateInfo_snr2_get(long p, GnssSateInfo self) { return sat(p).snr2; }
  public static void GnssSateInfo_snr3_set(long p, GnssSateInfo self, float v) { sat(p).snr3 = v; }
  public static float GnssSateInfo_snr3_get(long p, GnssSateInfo self) { return sat(p).snr3; }

  // GnssSateInfoList
  public static long new_GnssSateInfoList() {
    SateInfoList l = new SateInfoList();
    l.vector = new_VectorGnssSateInfo();
    return put(l);
  }

  public static void delete_GnssSateInfoList(long p) {
    Object o = table.remove(p);
    if (o instanceof SateInfoList)
      delete_VectorGnssSateInfo(((SateInfoList) o).vector);
  }

  public static void GnssSateInfoList_satInView_set(long p, GnssSateInfoList self, int v) { list(p).satInView = v; }
  public static int GnssSateInfoList_satInView_get(long p, GnssSateInfoList self) { return list(p).satInView; }
  public static void GnssSateInfoList_satInLock_set(long p, GnssSateInfoList self, int v) { list(p).satInLock = v; }
  public static int GnssSateInfoList_satInLock_get(long p, GnssSateInfoList self) { return list(p).satInLock; }
  public static void GnssSateInfoList_gpsInLock_set(long p, GnssSateInfoList self, int v) { list(p).gpsInLock = v; }
  public static int GnssSateInfoList_gpsInLock_get(long p, GnssSateInfoList self) { return list(p).gpsInLock; }
  public static void GnssSateInfoList_glonassInLock_set(long p, GnssSateInfoList self, int v) { list(p).glonassInLock = v; }
  public static int GnssSateInfoList_glonassInLock_get(long p, GnssSateInfoList self) { return list(p).glonassInLock; }
  public static void GnssSateInfoList_bdInLock_set(long p, GnssSateInfoList self, int v) { list(p).bdInLock = v; }
  public static int GnssSateInfoList_bdInLock_get(long p, GnssSateInfoList self) { return list(p).bdInLock; }
  public static void GnssSateInfoList_sbasInLock_set(long p, GnssSateInfoList self, int v) { list(p).sbasInLock = v; }
  public static int GnssSateInfoList_sbasInLock_get(long p, GnssSateInfoList self) { return list(p).sbasInLock; }
  public static void GnssSateInfoList_gaileoInLock_set(long p, GnssSateInfoList self, int v) { list(p).gaileoInLock = v; }
  public static int GnssSateInfoList_gaileoInLock_get(long p, GnssSateInfoList self) { return list(p).gaileoInLock; }

  /** Struct assignment: the list's own vector becomes a copy of the given one. */
  public static void GnssSateInfoList_SateInfoList_set(long p, GnssSateInfoList self, long v, VectorGnssSateInfo value) {
    SateVector dst = vec(list(p).vector);
    VectorGnssSateInfo_clear(list(p).vector, null);
    if (v != 0) {
      for (long item : vec(v).items) {
        SateInfo copy = new SateInfo();
        copy.copyFrom(sat(item));
        dst.items.add(put(copy));
      }
    }
  }

  public static long GnssSateInfoList_SateInfoList_get(long p, GnssSateInfoList self) { return list(p).vector; }

  // std::vector<GnssSateInfo>
  public static long new_VectorGnssSateInfo() { return put(new SateVector()); }

  public static void delete_VectorGnssSateInfo(long p) {
    Object o = table.remove(p);
    if (o instanceof SateVector)
      for (long item : ((SateVector) o).items)
        table.remove(item);
  }

  public static long VectorGnssSateInfo_size(long p, VectorGnssSateInfo self) { return vec(p).items.size(); }

  public static void VectorGnssSateInfo_clear(long p, VectorGnssSateInfo self) {
    SateVector v = vec(p);
    for (long item : v.items)
      table.remove(item);
    v.items.clear();
  }

  public static void VectorGnssSateInfo_add(long p, VectorGnssSateInfo self, long x, GnssSateInfo value) {
    SateInfo copy = new SateInfo();
    copy.copyFrom(sat(x));
    vec(p).items.add(put(copy));
  }

  /**
   * The handle names the stored record itself, not a copy, and stays valid across later
   * VectorGnssSateInfo_add calls. A pointer to a std::vector element, which SWIG's vector get
   * returns, can be invalidated when push_back reallocates.
   */
  public static long VectorGnssSateInfo_get(long p, VectorGnssSateInfo self, int i) { return vec(p).items.get(i); }
}
