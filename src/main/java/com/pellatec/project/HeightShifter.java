/*
 * The inverse of HeightReducer: adds the undulation from the same grid to a height, so 100 with an
 * undulation of 40 gives 140. shift returns 0 on success and -1 if the grid fails to load.
 */
package com.pellatec.project;

//投影高程转换成椭球高程
class HeightShifter 
{
  public double getHeight() {
    return height;
  }

  private double height;
  

  public int shift(double easting, double northing, double height)
  {
    int result = -1;
    GeoidGrid geoidGrid = new GeoidGrid(easting, 
      northing, ProjectionConstants.egg97GridFile);
    
    int r = geoidGrid.loadGrid();
    if (r == 0)
    {
      double n = geoidGrid.getUndulation();
      result = 0;
      this.height = (height + n);
    }
    return result;
  }
}
