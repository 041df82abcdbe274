/*
 * Projects latitude and longitude in degrees to grid easting and northing in three steps. A
 * stereographic forward projection uses the ellipsoid constants from ProjectionConstants. An
 * affine transform chosen by the choice code follows. Last, a shift is read from a grid file
 * picked by the same code. project returns 0 when the grid loads and -1 otherwise, and results are
 * read through the getters afterwards.
 */
package com.pellatec.project;

class GaussProjector
{
  private double easting;
  private double northing;
  
  public GaussProjector() { }
  
  public double getEasting() { return this.easting; }

  public double getNorthing() { return this.northing; }

  public int project(double latitude, double longitude, int choice)
  {
    int result = -1;
    int r = -1;
    
    String datumGridFileName = "";
    
    StereoForwardProjection stereoForwardProjection = 
      new StereoForwardProjection(ProjectionConstants.grsSemiMajorAxis, 
      ProjectionConstants.grsInverseFlattening);
    

    // Degrees are turned into radians here; for example, 45 becomes about 0.7854.
    stereoForwardProjection.forwardProject(3.141592653589793D * latitude / 180.0D, 
      3.141592653589793D * longitude / 180.0D);
    double nTemp = stereoForwardProjection.getNorthing();
    double eTemp = stereoForwardProjection.getEasting();
    
    // Codes 70 and 30 each pick their own translation, scale, rotation and grid file. For any
    // other code no transform runs, and easting and northing keep their earlier values, which are
    // 0 on a new instance.
    if (choice == 70)
    {
      AffineTransform affineTransform = 
        new AffineTransform(ProjectionConstants.translationX1, ProjectionConstants.translationY1, 
        ProjectionConstants.stereo70Scale1, ProjectionConstants.stereo70Rotation1);
      

      affineTransform.transform(eTemp, nTemp);
      this.easting = affineTransform.getResultX();
      this.northing = affineTransform.getResultY();
      
      datumGridFileName = ProjectionConstants.krasovskiGridFile;
    }

    if (choice == 30)
    {
      AffineTransform affineTransform = 
        new AffineTransform(ProjectionConstants.offsetX1, ProjectionConstants.offsetY1, 
        ProjectionConstants.stereo30Scale1, ProjectionConstants.stereo30Rotation1);
      

      affineTransform.transform(eTemp, nTemp);
      this.easting = affineTransform.getResultX();
      this.northing = affineTransform.getResultY();
      
      datumGridFileName = ProjectionConstants.stereo30GridFile;
    }
    
    DeflectionGrid deflectionGrid = new DeflectionGrid(this.easting, this.northing, 
      datumGridFileName);
    
    // If the grid does not load, the fields keep the affine result but -1 is returned.
    r = deflectionGrid.loadGrid();
    if (r == 0)
    {
      double e_D = deflectionGrid.getLatDeflection();
      double n_D = deflectionGrid.getLonDeflection();
      this.easting += e_D;
      this.northing += n_D;
      

      result = 0;
    }
    return result;
  }
}
