/*
 * Turns a projected easting and northing into latitude and longitude in degrees for project type
 * 70 or 30. It loads a correction grid at the point, subtracts the grid's deflections, applies
 * that type's second affine parameter set and runs the stereographic inverse on the GRS80
 * ellipsoid. It returns 0 on success and -1 when the grid fails to load.
 */
package com.pellatec.project;

class Stereo70Converter {
	private double latitude;
	private double longitude;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public int convert(double easting, double northing, int projectType) {
		String gridFileName = "";
		// The type code picks the grid file; any code other than 70 or 30 leaves the name empty.
		if (projectType == 70) gridFileName = ProjectionConstants.krasovskiGridFile;
		if (projectType == 30) gridFileName = ProjectionConstants.stereo30GridFile;
		
		DeflectionGrid deflectionGrid = new DeflectionGrid(easting, northing, gridFileName);
		int result = deflectionGrid.loadGrid();

		if (result == 0) {
			double latDeflection = deflectionGrid.getLatDeflection();
			double lonDeflection = deflectionGrid.getLonDeflection();
			// The deflections read from the grid at the input point are removed before the affine
			// step.
			double x = easting - latDeflection;
			double y = northing - lonDeflection;
			double resultX;
			double resultY;
			
			if (projectType == 70) {
				// For type 70 the second set is the first set with every sign flipped, as listed
				// in ProjectionConstants.
				AffineTransform affineTransform = new AffineTransform(
					ProjectionConstants.translationX2,
					ProjectionConstants.translationY2,
					ProjectionConstants.stereo70Scale2,
					ProjectionConstants.stereo70Rotation2
				);
				
				affineTransform.transform(x, y);
				resultX = affineTransform.getResultX();
				resultY = affineTransform.getResultY();
			} else {
				// Any other type leaves the affine result at zero.
				resultY = 0.0;
				resultX = 0.0;
			}
			
			if (projectType == 30) {
				AffineTransform affineTransform = new AffineTransform(
					ProjectionConstants.offsetX2,
					ProjectionConstants.offsetY2,
					ProjectionConstants.stereo30Scale2,
					ProjectionConstants.stereo30Rotation2
				);
				
				affineTransform.transform(x, y);
				resultX = affineTransform.getResultX();
				resultY = affineTransform.getResultY();
			}
			
			StereoInverseProjection projection = new StereoInverseProjection(
				ProjectionConstants.grsSemiMajorAxis,
				ProjectionConstants.grsInverseFlattening
			);
			
			// The affine Y result is passed as the easting argument and X as the northing
			// argument.
			projection.inverseProject(resultY, resultX);
			latitude = projection.getLatitude();
			longitude = projection.getLongitude();
			
			// The projection returns radians, and these lines convert them to degrees for the
			// getters.
			latitude = latitude * 180.0 / Math.PI;
			longitude = longitude * 180.0 / Math.PI;
			result = 0;
		} else {
			result = -1;
		}
		
		return result;
	}
}
