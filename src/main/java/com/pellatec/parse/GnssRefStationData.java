package com.pellatec.parse;

/**
 * Reference (base) station of the differential corrections: id, position in degrees and metres,
 * and the correction type. Filled from "@GEREF,lat,lon,h,id".
 */
public class GnssRefStationData {
  private int id;
  private double latitude;
  private double longitude;
  private double altitude;
  private int diffType;

  public GnssRefStationData() {
  }

  public int getId() { return id; }
  public void setId(int value) { id = value; }
  public double getLatitude() { return latitude; }
  public void setLatitude(double value) { latitude = value; }
  public double getLongitude() { return longitude; }
  public void setLongitude(double value) { longitude = value; }
  public double getAltitude() { return altitude; }
  public void setAltitude(double value) { altitude = value; }
  public int getDiffType() { return diffType; }
  public void setDiffType(int value) { diffType = value; }
}
