/*
 * Stands in for the receiver maker's tilt library (library.geoposition, native): tilt from the
 * accelerometer angles, heading from the tilt-compensated magnetometer with the calibration
 * parameters, and the offset of the pole tip. Plain Java, SWIG-style names as the callers use them.
 */
package library.geoposition;

/** Result of CInclinePosition.Position: pole tip offset (north x, east y, up h, metres) and headings. */
public class Incline_PosePosition {
  private double x, y, h, yaw, yaw_2, yaw_Y;

  public double getx() { return x; }
  public void setx(double v) { x = v; }
  public double gety() { return y; }
  public void sety(double v) { y = v; }
  public double geth() { return h; }
  public void seth(double v) { h = v; }
  public double getYaw() { return yaw; }
  public void setYaw(double v) { yaw = v; }
  public double getYaw_2() { return yaw_2; }
  public void setYaw_2(double v) { yaw_2 = v; }
  public double getYaw_Y() { return yaw_Y; }
  public void setYaw_Y(double v) { yaw_Y = v; }
}
