/*
 * Mutable record of the receiver's tilt sensor output, with one unchecked getter/setter pair per
 * field. All doubles start at 0 and all flags at false until the parser sets them. The fields fall
 * into attitude and angle values, pole tip corrections, two magnetometer triples, gyro,
 * accelerometer and state flags. Accessor names keep the field prefixes, as in getDRoll or
 * getBIsStationary, so the boolean getters are named get rather than is.
 */
package com.pellatec.parse;

/**
 * Tilt sensor data of the receiver: attitude angles in degrees, pole tip corrections, raw
 * magnetometer (two sets), gyro and accelerometer readings and three state flags. Filled from "@GEPOSE",
 * "$SENSOR" and "$PSIC,AAT".
 */
public class GnssPoseSensorData {
  /**
   * Eight angle values share one declaration. dYaw, dYaw_2 and dYaw_Y are stored separately, and
   * nothing here derives one from another.
   */
  private double dRoll, dPitch, dYaw, dYaw_2, dYaw_Y, dRot, dInclineAngle, dAzimuthAngle;
  /**
   * Pole tip corrections are held as given, and no method here applies them to a position.
   */
  private double dCorrect_x, dCorrect_y, dCorrect_h;
  /**
   * The unsuffixed triple and the _2 triple are independent fields, so setting one set leaves the
   * other at its previous value.
   */
  private double dMag_x, dMag_y, dMag_z, dMag_x_2, dMag_y_2, dMag_z_2;
  private double dGyro_x, dGyro_y, dGyro_z;
  private double dAcc_x, dAcc_y, dAcc_z;
  /**
   * Each flag defaults to false, so a record whose flags were never parsed reads as not
   * stationary, not calculated and free of magnetic interference.
   */
  private boolean bIsStationary, bIsCalculateOK, bIsMagneticInterference;

  public GnssPoseSensorData() {
  }

  public double getDRoll() { return dRoll; }
  public void setDRoll(double value) { dRoll = value; }
  public double getDPitch() { return dPitch; }
  public void setDPitch(double value) { dPitch = value; }
  public double getDYaw() { return dYaw; }
  public void setDYaw(double value) { dYaw = value; }
  public double getDYaw_2() { return dYaw_2; }
  public void setDYaw_2(double value) { dYaw_2 = value; }
  public double getDYaw_Y() { return dYaw_Y; }
  public void setDYaw_Y(double value) { dYaw_Y = value; }
  public double getDRot() { return dRot; }
  public void setDRot(double value) { dRot = value; }
  public double getDInclineAngle() { return dInclineAngle; }
  public void setDInclineAngle(double value) { dInclineAngle = value; }
  public double getDAzimuthAngle() { return dAzimuthAngle; }
  public void setDAzimuthAngle(double value) { dAzimuthAngle = value; }
  public double getDCorrect_x() { return dCorrect_x; }
  public void setDCorrect_x(double value) { dCorrect_x = value; }
  public double getDCorrect_y() { return dCorrect_y; }
  public void setDCorrect_y(double value) { dCorrect_y = value; }
  public double getDCorrect_h() { return dCorrect_h; }
  public void setDCorrect_h(double value) { dCorrect_h = value; }
  public double getDMag_x() { return dMag_x; }
  public void setDMag_x(double value) { dMag_x = value; }
  public double getDMag_y() { return dMag_y; }
  public void setDMag_y(double value) { dMag_y = value; }
  public double getDMag_z() { return dMag_z; }
  public void setDMag_z(double value) { dMag_z = value; }
  public double getDMag_x_2() { return dMag_x_2; }
  public void setDMag_x_2(double value) { dMag_x_2 = value; }
  public double getDMag_y_2() { return dMag_y_2; }
  public void setDMag_y_2(double value) { dMag_y_2 = value; }
  public double getDMag_z_2() { return dMag_z_2; }
  public void setDMag_z_2(double value) { dMag_z_2 = value; }
  public double getDGyro_x() { return dGyro_x; }
  public void setDGyro_x(double value) { dGyro_x = value; }
  public double getDGyro_y() { return dGyro_y; }
  public void setDGyro_y(double value) { dGyro_y = value; }
  public double getDGyro_z() { return dGyro_z; }
  public void setDGyro_z(double value) { dGyro_z = value; }
  public double getDAcc_x() { return dAcc_x; }
  public void setDAcc_x(double value) { dAcc_x = value; }
  public double getDAcc_y() { return dAcc_y; }
  public void setDAcc_y(double value) { dAcc_y = value; }
  public double getDAcc_z() { return dAcc_z; }
  public void setDAcc_z(double value) { dAcc_z = value; }
  public boolean getBIsStationary() { return bIsStationary; }
  public void setBIsStationary(boolean value) { bIsStationary = value; }
  public boolean getBIsCalculateOK() { return bIsCalculateOK; }
  public void setBIsCalculateOK(boolean value) { bIsCalculateOK = value; }
  public boolean getBIsMagneticInterference() { return bIsMagneticInterference; }
  public void setBIsMagneticInterference(boolean value) { bIsMagneticInterference = value; }
}
