/*
 * Converts between geodetic (latitude, longitude, altitude) and projected (x, y, h) coordinates
 * for the two Romanian project types, passing 70 or 30 as the type code to CoordinateConverter2
 * one way and GeodeticConverter the other. Both converter instances are kept and reused, so each
 * call reads its results from their fields right after convert. setProjectType must be called
 * before either conversion.
 */
package com.pellatec.project;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.CoordinateSystem_ProjectType;
import com.pellatec.coordconvert.xyhCoord;

public class ProjectCoordConverter {
	private CoordinateConverter2 blhToXyhConverter = new CoordinateConverter2();
	private GeodeticConverter xyhToBlhConverter = new GeodeticConverter();
	/**
	 * Starts as ProjectType_NULL, for which both conversions return false and leave the output
	 * object untouched.
	 */
	private CoordinateSystem_ProjectType projectType = CoordinateSystem_ProjectType.ProjectType_NULL;

	public void setProjectType(CoordinateSystem_ProjectType type) {
		projectType = type;
	}

	public boolean blhToXyh(BLHCoord blhCoord, xyhCoord xyhCoord) {
		if (CoordinateSystem_ProjectType.ProjectType_Romania_70 == projectType) {
			blhToXyhConverter.convert(blhCoord.getDLatitude(), blhCoord.getDLongitude(), blhCoord.getDAltitude(), 70);
			// x is filled from northing and y from easting, so the output uses a north-first axis
			// order.
			xyhCoord.setDx(blhToXyhConverter.getNorthing());
			xyhCoord.setDy(blhToXyhConverter.getEasting());
			xyhCoord.setDh(blhToXyhConverter.getHeight());
		} else if (CoordinateSystem_ProjectType.ProjectType_Romania_30 == projectType) {
			blhToXyhConverter.convert(blhCoord.getDLatitude(), blhCoord.getDLongitude(), blhCoord.getDAltitude(), 30);
			xyhCoord.setDx(blhToXyhConverter.getNorthing());
			xyhCoord.setDy(blhToXyhConverter.getEasting());
			xyhCoord.setDh(blhToXyhConverter.getHeight());
		} else {
			return false;
		}

		return true;
	}

	public boolean xyhToBlh(xyhCoord xyh, BLHCoord blh) {
		if (CoordinateSystem_ProjectType.ProjectType_Romania_70 == projectType) {
			// The reverse direction feeds Dy in as easting and Dx as northing, mirroring the
			// assignments in blhToXyh.
			xyhToBlhConverter.convert(xyh.getDy(), xyh.getDx(), xyh.getDh(), 70);
			blh.setDLatitude(xyhToBlhConverter.getLatitude());
			blh.setDLongitude(xyhToBlhConverter.getLongitude());
			blh.setDAltitude(xyhToBlhConverter.getAltitude());
		} else if (CoordinateSystem_ProjectType.ProjectType_Romania_30 == projectType) {
			xyhToBlhConverter.convert(xyh.getDy(), xyh.getDx(), xyh.getDh(), 30);
			blh.setDLatitude(xyhToBlhConverter.getLatitude());
			blh.setDLongitude(xyhToBlhConverter.getLongitude());
			blh.setDAltitude(xyhToBlhConverter.getAltitude());
		} else {
			return false;
		}

		return true;
	}
}
