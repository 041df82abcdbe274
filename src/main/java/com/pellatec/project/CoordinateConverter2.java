/*
 * Converts a geographic position and height into projected easting and northing plus a
 * geoid-reduced height by running HeightReducer and then GaussProjector, copying their results
 * into its fields. convert returns 0 only when both steps succeed, otherwise -1. Height is updated
 * as soon as the reduction succeeds, even if the projection then fails.
 */
package com.pellatec.project;

class CoordinateConverter2
{
  private double easting;
  private double northing;
  private double height;
  
  public CoordinateConverter2() { }
  
  public double getEasting() { return this.easting; }

  public double getNorthing() { return this.northing; }
  
  public double getHeight() {
	return height;
}

public int convert(double lat, double lon, double h, int projNum)
  {
    int result = -1;
    int r = -1;
    HeightReducer heightReducer = new HeightReducer();
    r = heightReducer.reduce(lat, lon, h);
    if (r == 0)
    {
      this.height = heightReducer.getHeight();
      GaussProjector gaussProjector = new GaussProjector();
      r = gaussProjector.project(lat, lon, projNum);
      if (r == 0)
      {
        result = 0;
        this.easting = gaussProjector.getEasting();
        this.northing = gaussProjector.getNorthing();
      }
    }
    return result;
  }
}
