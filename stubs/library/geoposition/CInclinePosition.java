/*
 * Stands in for the receiver maker's tilt library (library.geoposition, native): tilt from the
 * accelerometer angles, heading from the tilt-compensated magnetometer with the calibration
 * parameters, and the offset of the pole tip. Plain Java, SWIG-style names as the callers use them.
 */
package library.geoposition;

/**
 * Tilt calculator. Position() takes a sensor reading and the pole length (the antenna height, as
 * the survey point passes it) and gives the headings of both magnetometers and the offset from the
 * antenna to the pole tip: the tip lies opposite the direction the pole leans, so the offset is
 * -L·sin(tilt) along that azimuth, and L·(1 - cos(tilt)) upward (the height was reduced by the
 * full pole length).
 */
public class CInclinePosition {
  private Incline_MagneticCorrectParameter correctA = new Incline_MagneticCorrectParameter();
  private Incline_MagneticCorrectParameter correctB = new Incline_MagneticCorrectParameter();
  private Incline_MagneticTranslationParameter translation = new Incline_MagneticTranslationParameter();
  private double biasA = 0;
  private double biasB = 0;
  private double lastPitch = Double.NaN;
  private double lastRoll = Double.NaN;
  private boolean stationary = false;
  private boolean interference = false;

  public void SetMagneticCorrectPar_A(Incline_MagneticCorrectParameter p) { correctA = p; }
  public void SetMagneticCorrectPar_B(Incline_MagneticCorrectParameter p) { correctB = p; }
  public void SetMagneticTranslationPar(Incline_MagneticTranslationParameter p) { translation = p; }
  public void SetMagneticBiasAngle_A(double angle) { biasA = angle; }
  public void SetMagneticBiasAngle_B(double angle) { biasB = angle; }

  /** Angle (degrees) between the pole and the horizontal plane: 90 when upright. */
  public double GetAngleofPoletoHorizontal(double pitch, double roll) {
    double c = Math.cos(Math.toRadians(pitch)) * Math.cos(Math.toRadians(roll));
    return 90.0 - Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, c))));
  }

  /** Azimuth (degrees, 0-360) the pole leans toward, for the sensor heading yaw. */
  public double GetAngleofPoleProject(double pitch, double roll, double yaw) {
    double forward = Math.sin(Math.toRadians(pitch));
    double right = Math.sin(Math.toRadians(roll)) * Math.cos(Math.toRadians(pitch));
    double dir = Math.toDegrees(Math.atan2(right, forward));
    return normalize(yaw + dir);
  }

  public boolean IsStationary() { return stationary; }

  public boolean IsMagneticInterference() { return interference; }

  public Incline_PosePosition Position(Incline_PoseSensorData s, double poleLength) {
    double pitch = s.getPitch(), roll = s.getRoll();
    stationary = !Double.isNaN(lastPitch) && Math.abs(pitch - lastPitch) < 0.1 && Math.abs(roll - lastRoll) < 0.1;
    lastPitch = pitch;
    lastRoll = roll;

    double yawA = heading(s.getMag_x(), s.getMag_y(), s.getMag_z(), correctA, pitch, roll) + biasA;
    double[] mB = {s.getMag_x_2() - translation.getX(), s.getMag_y_2() - translation.getY(), s.getMag_z_2() - translation.getZ()};
    boolean hasB = s.getMag_x_2() != 0 || s.getMag_y_2() != 0 || s.getMag_z_2() != 0;
    double yawB = hasB ? heading(mB[0], mB[1], mB[2], correctB, pitch, roll) + biasB : yawA;
    double fA = Math.sqrt(sq(s.getMag_x() - correctA.getx0()) + sq(s.getMag_y() - correctA.gety0()) + sq(s.getMag_z() - correctA.getz0()));
    double fB = Math.sqrt(sq(mB[0] - correctB.getx0()) + sq(mB[1] - correctB.gety0()) + sq(mB[2] - correctB.getz0()));
    interference = hasB && Math.abs(fA - fB) > 0.2 * Math.max(fA, fB);

    Incline_PosePosition p = new Incline_PosePosition();
    p.setYaw(normalize(yawA));
    p.setYaw_2(normalize(yawB));
    double d = Math.toRadians(yawB - yawA);
    p.setYaw_Y(normalize(yawA + Math.toDegrees(Math.atan2(Math.sin(d), 1 + Math.cos(d)))));
    double tilt = Math.toRadians(90.0 - GetAngleofPoletoHorizontal(pitch, roll));
    double az = Math.toRadians(GetAngleofPoleProject(pitch, roll, p.getYaw()));
    p.setx(-poleLength * Math.sin(tilt) * Math.cos(az));
    p.sety(-poleLength * Math.sin(tilt) * Math.sin(az));
    p.seth(poleLength * (1 - Math.cos(tilt)));
    return p;
  }

  /**
   * Pole tip from the point measured with the pole taken as upright (coord) and a sensor reading
   * whose Yaw is magnetometer A's heading: coord plus the tip offset Position() gives.
   */
  public Incline_Coordinate_xyh Position_Geometry_A(Incline_Coordinate_xyh coord, Incline_PoseSensorData s, double poleLength) {
    return tip(coord, s.getPitch(), s.getRoll(), s.getYaw(), poleLength);
  }

  /** As Position_Geometry_A with magnetometer B's heading (Yaw_2). */
  public Incline_Coordinate_xyh Position_Geometry_B(Incline_Coordinate_xyh coord, Incline_PoseSensorData s, double poleLength) {
    return tip(coord, s.getPitch(), s.getRoll(), s.getYaw_2(), poleLength);
  }

  private Incline_Coordinate_xyh tip(Incline_Coordinate_xyh coord, double pitch, double roll, double yaw, double poleLength) {
    Incline_Coordinate_xyh r = new Incline_Coordinate_xyh();
    double tilt = Math.toRadians(90.0 - GetAngleofPoletoHorizontal(pitch, roll));
    double az = Math.toRadians(GetAngleofPoleProject(pitch, roll, yaw));
    r.setx(coord.getx() - poleLength * Math.sin(tilt) * Math.cos(az));
    r.sety(coord.gety() - poleLength * Math.sin(tilt) * Math.sin(az));
    r.seth(coord.geth() + poleLength * (1 - Math.cos(tilt)));
    r.setIsCalculateSuccess(!Double.isNaN(r.getx() + r.gety() + r.geth()) && tilt < Math.PI / 2);
    return r;
  }

  /** Tilt-compensated magnetic heading (degrees) after hard- and soft-iron correction. */
  private static double heading(double mx, double my, double mz, Incline_MagneticCorrectParameter c, double pitchDeg, double rollDeg) {
    double x = mx - c.getx0(), y = my - c.gety0(), z = mz - c.getz0();
    double a = c.geta(), b = c.getb() / 2, cc = c.getc();
    if (a > 0 && cc > 0 && a * cc - b * b > 0) {
      // whiten with the square root of [[a, b], [b, c]] so the calibration ellipse becomes a circle
      double t = a + cc, s = Math.sqrt(a * cc - b * b), r = Math.sqrt(t + 2 * s);
      double m00 = (a + s) / r, m01 = b / r, m11 = (cc + s) / r;
      double nx = m00 * x + m01 * y, ny = m01 * x + m11 * y;
      double scale = Math.sqrt((x * x + y * y) / Math.max(1e-12, nx * nx + ny * ny));
      x = nx * scale;
      y = ny * scale;
    }
    double p = Math.toRadians(pitchDeg), r = Math.toRadians(rollDeg);
    double xh = x * Math.cos(p) + y * Math.sin(r) * Math.sin(p) + z * Math.cos(r) * Math.sin(p);
    double yh = y * Math.cos(r) - z * Math.sin(r);
    return Math.toDegrees(Math.atan2(-yh, xh));
  }

  private static double sq(double v) { return v * v; }

  private static double normalize(double deg) {
    double v = deg % 360.0;
    return v < 0 ? v + 360.0 : v;
  }
}
