/*
 * Reduces a height by the geoid undulation interpolated at the given position from the grid named
 * by egg97GridFile. reduce returns 0 and sets height on success, and -1 otherwise.
 */
package com.pellatec.project;

//投影高程
class HeightReducer {

	private double height;
	  
	  public double getHeight() {
		return height;
	}

	public int reduce(double easting, double northing, double height)
	  {
	    int result = -1;
	    GeoidGrid geoidgrid = new GeoidGrid(easting, northing,
                        ProjectionConstants.egg97GridFile);
	    int r = geoidgrid.loadGrid();
	    if (r == 0)
	    {
	      result = 0;
	      this.height = (height - geoidgrid.getUndulation());
	    }
	    return result;
	  }
}
