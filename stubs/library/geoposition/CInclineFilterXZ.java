/*
 * Stands in for the receiver maker's tilt library (library.geoposition, native): tilt from the
 * accelerometer angles, heading from the tilt-compensated magnetometer with the calibration
 * parameters, and the offset of the pole tip. Plain Java, SWIG-style names as the callers use them.
 */
package library.geoposition;

/** Vertical calibration turn (receiver on its side): magnetometer A's x and z. */
public class CInclineFilterXZ extends CInclineFilter {
  double u(Incline_PoseSensorData d) { return d.getMag_x(); }

  double v(Incline_PoseSensorData d) { return d.getMag_z(); }

  double other(Incline_PoseSensorData d) { return d.getMag_y(); }

  void setCenter(Incline_MagneticCenterParameter c, double u, double v, double other) {
    c.setX(u);
    c.setY(other);
    c.setZ(v);
  }
}
