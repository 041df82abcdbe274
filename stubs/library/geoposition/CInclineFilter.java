/*
 * Stands in for the receiver maker's tilt library (library.geoposition, native): tilt from the
 * accelerometer angles, heading from the tilt-compensated magnetometer with the calibration
 * parameters, and the offset of the pole tip. Plain Java, SWIG-style names as the callers use them.
 */
package library.geoposition;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the magnetometer samples of one calibration turn in a plane (CInclineFilterXY: the
 * receiver level, turned about its vertical; CInclineFilterXZ: on its side). The ring centre is
 * fitted as samples come in; the record is complete when every 20° sector around the centre holds
 * a sample. Filter() drops samples that lie off the fitted ring.
 */
public abstract class CInclineFilter {
  static final int SECTORS = 18;
  static final int MIN_SAMPLES = 36;
  /** Largest relative deviation from the median radius a sample may have after Filter(). */
  static final double MAX_DEVIATION = 0.15;

  private final List<Incline_PoseSensorData> records = new ArrayList<Incline_PoseSensorData>();
  private final List<Incline_PoseSensorData> filtered = new ArrayList<Incline_PoseSensorData>();
  private final Incline_MagneticCenterParameter center = new Incline_MagneticCenterParameter();
  private int rate = 0;
  private double centerU, centerV;

  /** The in-plane coordinates of a sample. */
  abstract double u(Incline_PoseSensorData d);

  abstract double v(Incline_PoseSensorData d);

  /** Puts a plane centre (u, v) and the mean of the third axis into the centre parameter. */
  abstract void setCenter(Incline_MagneticCenterParameter c, double u, double v, double other);

  abstract double other(Incline_PoseSensorData d);

  public void Add(Incline_PoseSensorData data) {
    records.add(data);
    filtered.add(data);
    update();
  }

  public void Clear() {
    records.clear();
    filtered.clear();
    center.setIsCalculate(false);
    rate = 0;
  }

  public Incline_MagneticCenterParameter GetCenterPar() {
    return center;
  }

  /** Share of the sectors around the centre holding a sample, 0-100. */
  public int GetRecordRate() {
    return rate;
  }

  public boolean IsRecordOK() {
    return rate >= 100 && records.size() >= MIN_SAMPLES;
  }

  /**
   * Keeps the samples whose distance from the ring strays by at most MAX_DEVIATION: measured on the
   * fitted ellipse (1 on the ring), or against the median radius when no ellipse fits; false when
   * no centre is known or too few samples are left.
   */
  public boolean Filter() {
    filtered.clear();
    if (!center.getIsCalculate()) {
      filtered.addAll(records);
      return false;
    }
    int n = records.size();
    double[] us = new double[n], vs = new double[n], r = new double[n];
    for (int i = 0; i < n; i++) {
      us[i] = u(records.get(i));
      vs[i] = v(records.get(i));
    }
    double[] e = InclineFit.ellipse(us, vs, n);
    for (int i = 0; i < n; i++) {
      double du = us[i] - (e != null ? e[5] : centerU), dv = vs[i] - (e != null ? e[6] : centerV);
      r[i] = e != null ? Math.sqrt(Math.max(0, e[0] * du * du + e[1] * du * dv + e[2] * dv * dv)) : Math.sqrt(du * du + dv * dv);
    }
    double[] sorted = r.clone();
    java.util.Arrays.sort(sorted);
    double median = e != null ? 1.0 : sorted[n / 2];
    for (int i = 0; i < n; i++)
      if (Math.abs(r[i] - median) <= MAX_DEVIATION * median) filtered.add(records.get(i));
    return filtered.size() >= MIN_SAMPLES;
  }

  public int Filter_GetNumber() {
    return filtered.size();
  }

  public Incline_PoseSensorData Filter_GetData(int index) {
    return filtered.get(index);
  }

  private void update() {
    int n = records.size();
    double[] us = new double[n], vs = new double[n];
    double otherSum = 0;
    for (int i = 0; i < n; i++) {
      us[i] = u(records.get(i));
      vs[i] = v(records.get(i));
      otherSum += other(records.get(i));
    }
    double[] c = InclineFit.circle(us, vs, n);
    if (c == null) return;
    centerU = c[0];
    centerV = c[1];
    setCenter(center, c[0], c[1], otherSum / n);
    center.setIsCalculate(true);
    boolean[] seen = new boolean[SECTORS];
    int count = 0;
    for (int i = 0; i < n; i++) {
      double a = Math.atan2(vs[i] - c[1], us[i] - c[0]) + Math.PI;
      int s = Math.min(SECTORS - 1, (int) (a / (2 * Math.PI) * SECTORS));
      if (!seen[s]) {
        seen[s] = true;
        count++;
      }
    }
    rate = count * 100 / SECTORS;
  }
}
