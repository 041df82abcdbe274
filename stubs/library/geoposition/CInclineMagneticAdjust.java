/*
 * Stands in for the receiver maker's tilt library (library.geoposition, native): tilt from the
 * accelerometer angles, heading from the tilt-compensated magnetometer with the calibration
 * parameters, and the offset of the pole tip. Plain Java, SWIG-style names as the callers use them.
 */
package library.geoposition;

import java.util.ArrayList;
import java.util.List;

/**
 * Computes the magnetometer calibration from a horizontal turn (x, y ring) and a vertical turn
 * (x, z ring) of both magnetometers: an ellipse fit of each horizontal ring gives the soft-iron
 * shape (a, b, c), its linear terms (d, e) and the centre x0, y0; a fit of each vertical ring gives
 * z0. Magnetometer B's data are first moved by the translation from B's centre to A's, so that
 * both parameter sets share A's centre, as CInclinePosition applies them.
 */
public class CInclineMagneticAdjust {
  private final List<Incline_PoseSensorData> horizontal = new ArrayList<Incline_PoseSensorData>();
  private final List<Incline_PoseSensorData> vertical = new ArrayList<Incline_PoseSensorData>();
  private Incline_MagneticCorrectParameter correctA = new Incline_MagneticCorrectParameter();
  private Incline_MagneticCorrectParameter correctB = new Incline_MagneticCorrectParameter();
  private Incline_MagneticTranslationParameter translation = new Incline_MagneticTranslationParameter();

  public void Horizontal_Add(Incline_PoseSensorData d) { horizontal.add(d); }
  public void Horizontal_Clear() { horizontal.clear(); }
  public int Horizontal_GetNumber() { return horizontal.size(); }
  public Incline_PoseSensorData Horizontal_GetData(int i) { return horizontal.get(i); }
  public void Vertical_Add(Incline_PoseSensorData d) { vertical.add(d); }
  public void Vertical_Clear() { vertical.clear(); }
  public int Vertical_GetNumber() { return vertical.size(); }
  public Incline_PoseSensorData Vertical_GetData(int i) { return vertical.get(i); }

  public Incline_MagneticCorrectParameter GetCorrectPar_A() { return correctA; }
  public Incline_MagneticCorrectParameter GetCorrectPar_B() { return correctB; }
  public Incline_MagneticTranslationParameter GetCoorTrans() { return translation; }

  /** False (parameters unchanged) when a ring has too few samples or is not an ellipse. */
  public boolean Adjust() {
    int nh = horizontal.size(), nv = vertical.size();
    double[][] h = new double[6][nh], v = new double[6][nv];
    for (int i = 0; i < nh; i++) read(horizontal.get(i), h, i);
    for (int i = 0; i < nv; i++) read(vertical.get(i), v, i);

    double[] ha = InclineFit.ellipse(h[0], h[1], nh);
    double[] va = InclineFit.circle(v[0], v[2], nv);
    double[] hb = InclineFit.ellipse(h[3], h[4], nh);
    double[] vb = InclineFit.circle(v[3], v[5], nv);
    if (ha == null || va == null || hb == null || vb == null) return false;

    Incline_MagneticTranslationParameter t = new Incline_MagneticTranslationParameter();
    t.setX(hb[5] - ha[5]);
    t.setY(hb[6] - ha[6]);
    t.setZ(vb[1] - va[1]);
    for (int i = 0; i < nh; i++) {
      h[3][i] -= t.getX();
      h[4][i] -= t.getY();
    }
    hb = InclineFit.ellipse(h[3], h[4], nh);
    if (hb == null) return false;

    correctA = parameter(ha, va[1]);
    correctB = parameter(hb, vb[1] - t.getZ());
    translation = t;
    return true;
  }

  private static void read(Incline_PoseSensorData d, double[][] a, int i) {
    a[0][i] = d.getMag_x();
    a[1][i] = d.getMag_y();
    a[2][i] = d.getMag_z();
    a[3][i] = d.getMag_x_2();
    a[4][i] = d.getMag_y_2();
    a[5][i] = d.getMag_z_2();
  }

  private static Incline_MagneticCorrectParameter parameter(double[] e, double z0) {
    Incline_MagneticCorrectParameter p = new Incline_MagneticCorrectParameter();
    p.seta(e[0]);
    p.setb(e[1]);
    p.setc(e[2]);
    p.setd(e[3]);
    p.sete(e[4]);
    p.setx0(e[5]);
    p.sety0(e[6]);
    p.setz0(z0);
    return p;
  }
}
