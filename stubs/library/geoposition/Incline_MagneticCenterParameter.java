/*
 * Stands in for the receiver maker's tilt library (library.geoposition, native): tilt from the
 * accelerometer angles, heading from the tilt-compensated magnetometer with the calibration
 * parameters, and the offset of the pole tip. Plain Java, SWIG-style names as the callers use them.
 */
package library.geoposition;

/** Centre of the magnetometer ring a filter has recorded so far, once it could be fitted. */
public class Incline_MagneticCenterParameter {
  private double x, y, z;
  private boolean isCalculate;

  public double getX() { return x; }
  public void setX(double v) { x = v; }
  public double getY() { return y; }
  public void setY(double v) { y = v; }
  public double getZ() { return z; }
  public void setZ(double v) { z = v; }
  public boolean getIsCalculate() { return isCalculate; }
  public void setIsCalculate(boolean v) { isCalculate = v; }
}
