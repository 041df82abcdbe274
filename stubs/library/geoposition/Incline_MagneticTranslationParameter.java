/*
 * Stands in for the receiver maker's tilt library (library.geoposition, native): tilt from the
 * accelerometer angles, heading from the tilt-compensated magnetometer with the calibration
 * parameters, and the offset of the pole tip. Plain Java, SWIG-style names as the callers use them.
 */
package library.geoposition;

/** A three-component vector (magnetometer translation, or a plotted calibration point). */
public class Incline_MagneticTranslationParameter {
  private double x, y, z;

  public double getX() { return x; }
  public void setX(double v) { x = v; }
  public double getY() { return y; }
  public void setY(double v) { y = v; }
  public double getZ() { return z; }
  public void setZ(double v) { z = v; }
}
