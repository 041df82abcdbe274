/*
 * Stands in for the receiver maker's tilt library (library.geoposition, native): tilt from the
 * accelerometer angles, heading from the tilt-compensated magnetometer with the calibration
 * parameters, and the offset of the pole tip. Plain Java, SWIG-style names as the callers use them.
 */
package library.geoposition;

/** A local coordinate (north x, east y, height h, metres) and whether it could be computed. */
public class Incline_Coordinate_xyh {
  private double x, y, h;
  private boolean isCalculateSuccess;

  public double getx() { return x; }
  public void setx(double v) { x = v; }
  public double gety() { return y; }
  public void sety(double v) { y = v; }
  public double geth() { return h; }
  public void seth(double v) { h = v; }
  public boolean getIsCalculateSuccess() { return isCalculateSuccess; }
  public void setIsCalculateSuccess(boolean v) { isCalculateSuccess = v; }
}
