/*
 * Stands in for the receiver maker's tilt library (library.geoposition, native): tilt from the
 * accelerometer angles, heading from the tilt-compensated magnetometer with the calibration
 * parameters, and the offset of the pole tip. Plain Java, SWIG-style names as the callers use them.
 */
package library.geoposition;

/** Raw tilt sensor reading: accelerometer, gyro, two magnetometers, attitude angles (degrees). */
public class Incline_PoseSensorData {
  private double acc_x, acc_y, acc_z, gyro_x, gyro_y, gyro_z, mag_x, mag_y, mag_z, mag_x_2, mag_y_2, mag_z_2;
  private double pitch, roll, yaw, yaw_2, yaw_Y, rot;

  public double getAcc_x() { return acc_x; }
  public void setAcc_x(double v) { acc_x = v; }
  public double getAcc_y() { return acc_y; }
  public void setAcc_y(double v) { acc_y = v; }
  public double getAcc_z() { return acc_z; }
  public void setAcc_z(double v) { acc_z = v; }
  public double getGyro_x() { return gyro_x; }
  public void setGyro_x(double v) { gyro_x = v; }
  public double getGyro_y() { return gyro_y; }
  public void setGyro_y(double v) { gyro_y = v; }
  public double getGyro_z() { return gyro_z; }
  public void setGyro_z(double v) { gyro_z = v; }
  public double getMag_x() { return mag_x; }
  public void setMag_x(double v) { mag_x = v; }
  public double getMag_y() { return mag_y; }
  public void setMag_y(double v) { mag_y = v; }
  public double getMag_z() { return mag_z; }
  public void setMag_z(double v) { mag_z = v; }
  public double getMag_x_2() { return mag_x_2; }
  public void setMag_x_2(double v) { mag_x_2 = v; }
  public double getMag_y_2() { return mag_y_2; }
  public void setMag_y_2(double v) { mag_y_2 = v; }
  public double getMag_z_2() { return mag_z_2; }
  public void setMag_z_2(double v) { mag_z_2 = v; }
  public double getPitch() { return pitch; }
  public void setPitch(double v) { pitch = v; }
  public double getRoll() { return roll; }
  public void setRoll(double v) { roll = v; }
  public double getYaw() { return yaw; }
  public void setYaw(double v) { yaw = v; }
  public double getYaw_2() { return yaw_2; }
  public void setYaw_2(double v) { yaw_2 = v; }
  public double getYaw_Y() { return yaw_Y; }
  public void setYaw_Y(double v) { yaw_Y = v; }
  public double getRot() { return rot; }
  public void setRot(double v) { rot = v; }
}
