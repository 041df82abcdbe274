package com.pellatec.project;

/**
 * These class defines affine transformation.
 */
class AffineTransform
{
  /**
   * Constructs an affine transformation.
   * 
   * @param xTrans
   *            x transvection value
   * @param yTrans
   *            y transvection value
   * @param sc
   *            scale value in ppm
   * @param deg
   *            rotation angle in arc-seconds
   */
  AffineTransform(double xTrans, double yTrans, double sc, double deg)
  {
    transX = xTrans;
    transY = yTrans;
    scale = sc;
    theta = deg;
  }

  /**
   * Returns the x final value of the new coordinates.
   * 
   * @return the x final value of the new coordinates.
   */
  public double getResultX()
  {
    return resultX;
  }

  /**
   * Returns the y final value of the new coordinates.
   * 
   * @return the y final value of the new coordinates.
   */
  public double getResultY()
  {
    return resultY;
  }

  /**
   * Performs affine transformation with the specified source.
   * 
   * @param x source of x data
   * @param y source of y data
   */
  public void transform(double x, double y)
  {
    double k = 1.0D + scale * 1.0E-006D;
    double rad = theta * 3.141592653589793D / 648000.0D;
    resultX = k * x * Math.cos(rad) - k * y * Math.sin(rad) + transX;
    resultY = k * y * Math.cos(rad) + k * x * Math.sin(rad) + transY;
  }

  private double transX;
  private double transY;
  private double scale;
  private double theta;
  private double resultX;
  private double resultY;
};
