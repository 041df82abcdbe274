/*
 * Mutable holder for one parsed epoch whose accessor pairs each read or write a single field with
 * no validation, conversion or unit handling. The parser stores values through the setters and a
 * listener reads them back through the getters. Numeric fields that are never set read as zero.
 * solutionType and datatime start as non-null defaults, so a fresh instance can be read safely.
 */
package com.pellatec.parse;

/**
 * One position epoch as parsed from GGA (position, quality, satellites, HDOP, age, base id), GSA
 * (PDOP/HDOP/VDOP), GST (RMS), VTG/RMC (speed, heading) and ZDA/RMC (date).
 * Angles in degrees, heights in metres, speed in m/s.
 */
public class GnssLocationData {
  private double latitude;
  private double longitude;
  private double altitude;
  private double undulation;
  /**
   * Starts at ST_INVALID_FIX so an epoch whose quality was never parsed reports no fix instead of
   * null.
   */
  private GnssSolutionStatus solutionType = GnssSolutionStatus.ST_INVALID_FIX;
  private int satellitesInUse;
  /**
   * The four RMS values are float while the DOPs are double, so storing a double RMS needs a
   * narrowing cast and keeps only float precision.
   */
  private float hrms;
  private float vrms;
  private float nrms;
  private float erms;
  private double pdop;
  private double hdop;
  private double vdop;
  private float ageOfDiff;
  private int baseId;
  private double speed;
  private double heading;
  /**
   * Created eagerly so getDatatime() on a new object returns a zeroed time rather than null.
   */
  private GnssDataTime datatime = new GnssDataTime();

  public GnssLocationData() {
  }

  public double getLatitude() { return latitude; }
  public void setLatitude(double value) { latitude = value; }
  public double getLongitude() { return longitude; }
  public void setLongitude(double value) { longitude = value; }
  public double getAltitude() { return altitude; }
  public void setAltitude(double value) { altitude = value; }
  public double getUndulation() { return undulation; }
  public void setUndulation(double value) { undulation = value; }
  public GnssSolutionStatus getSolutionType() { return solutionType; }
  public void setSolutionType(GnssSolutionStatus value) { solutionType = value; }
  public int getSatellitesInUse() { return satellitesInUse; }
  public void setSatellitesInUse(int value) { satellitesInUse = value; }
  public float getHrms() { return hrms; }
  public void setHrms(float value) { hrms = value; }
  public float getVrms() { return vrms; }
  public void setVrms(float value) { vrms = value; }
  public float getNrms() { return nrms; }
  public void setNrms(float value) { nrms = value; }
  public float getErms() { return erms; }
  public void setErms(float value) { erms = value; }
  public double getPdop() { return pdop; }
  public void setPdop(double value) { pdop = value; }
  public double getHdop() { return hdop; }
  public void setHdop(double value) { hdop = value; }
  public double getVdop() { return vdop; }
  public void setVdop(double value) { vdop = value; }
  public float getAgeOfDiff() { return ageOfDiff; }
  public void setAgeOfDiff(float value) { ageOfDiff = value; }
  public int getBaseId() { return baseId; }
  public void setBaseId(int value) { baseId = value; }
  public double getSpeed() { return speed; }
  public void setSpeed(double value) { speed = value; }
  public double getHeading() { return heading; }
  public void setHeading(double value) { heading = value; }
  /**
   * Returns the held object itself, so edits through it change this epoch's time. setDatatime
   * stores the given reference unchecked, null included.
   */
  public GnssDataTime getDatatime() { return datatime; }
  public void setDatatime(GnssDataTime value) { datatime = value; }
}
