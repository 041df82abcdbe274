/*
 * Stands in for the receiver maker's tilt library (library.geoposition, native): tilt from the
 * accelerometer angles, heading from the tilt-compensated magnetometer with the calibration
 * parameters, and the offset of the pole tip. Plain Java, SWIG-style names as the callers use them.
 */
package library.geoposition;

/** Horizontal calibration turn: magnetometer A's x and y. */
public class CInclineFilterXY extends CInclineFilter {
  double u(Incline_PoseSensorData d) { return d.getMag_x(); }

  double v(Incline_PoseSensorData d) { return d.getMag_y(); }

  double other(Incline_PoseSensorData d) { return d.getMag_z(); }

  void setCenter(Incline_MagneticCenterParameter c, double u, double v, double other) {
    c.setX(u);
    c.setY(v);
    c.setZ(other);
  }
}
