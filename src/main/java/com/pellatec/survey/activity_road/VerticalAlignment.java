/*
 * Describes a road's vertical profile as two station-ordered point lists, one for elevations and
 * one for slopes, and interpolates either one at a given mileage. Both methods walk the list from
 * the start, clamp to the first or last point outside its range, and fall back to the default
 * value only when the list is empty.
 */
package com.pellatec.survey.activity_road;

import java.util.ArrayList;

public class VerticalAlignment {
	public String name = "";
	public double defaultElevation = 0.0;
	public double defaultSlope = 0.0;
	public double totalLength = 0;
	public boolean closed = false;
	public ArrayList<ProfilePoint> slopePoints = null;
	public ArrayList<ProfilePoint> elevationPoints = null;
	
	public VerticalAlignment()
	{
		slopePoints = new ArrayList<ProfilePoint>();
		elevationPoints = new ArrayList<ProfilePoint>();
	}
	
	public double interpolateElevation( double mileage )
	{
		if( elevationPoints.size() < 0 )
		{
			// elevation not set
			return defaultElevation;
		}
		
		// previous point
		ProfilePoint first = null;
		
		// Points must be in ascending station order; since the previous point already failed
		// mileage <= station, the span dis below is always positive.
		for( int i=0; i< elevationPoints.size(); i++)
		{
			ProfilePoint pt = elevationPoints.get(i);
			if( mileage <= pt.station )
			{
				// interpolate between first and pt
				if( i==0)
				{
					// at or before the first point
					return pt.elevation;
				}
				
				double offset = mileage - first.station;
				double dis = pt.station - first.station;
				// x is the fraction of the way from first to pt; curve type 1 eases it as 3x^2 -
				// 2x^3 and type 2 as 4x^3 - 3x^4. Example: stations 100 and 200, elevations 10 and
				// 20, type 1, mileage 125: x = 0.25 eases to 0.15625, giving 11.5625.
				double x= offset / dis;

				// curve type
				switch( pt.curveType )
				{
				case 1:
				{
					// 3rd order
					x = 3*Math.pow(x, 2) - 2 * Math.pow(x, 3);
					return first.elevation + (pt.elevation - first.elevation) * x;
				}
				case 2:
				{
					// 4th order
					x = 4*Math.pow(x, 3) - 3 * Math.pow(x, 4);
					return first.elevation + (pt.elevation - first.elevation) * x;
				}	
				}
				
				// straight line
				return first.elevation + (pt.elevation - first.elevation) * x;
			}
			
			// last point
			if( i == elevationPoints.size()-1 && mileage >= pt.station )
			{
				return pt.elevation;
			}
			
			first = pt;
		}
		
		return defaultElevation;
	}
	
	public double interpolateSlope( double mileage )
	{
		if( slopePoints.size() < 0 )
		{
			// slope not set
			return defaultSlope;
		}
		
		// previous point
		ProfilePoint first = null;
		
		// Same walk as interpolateElevation, reading each slope point's elevation field as the
		// slope; only curve type 1 is eased here, so type 2 slope points interpolate linearly.
		for( int i=0; i< slopePoints.size(); i++)
		{
			ProfilePoint pt = slopePoints.get(i);
			if( mileage <= pt.station )
			{
				// interpolate between first and pt
				if( i==0)
				{
					// at or before the first point
					return pt.elevation;
				}
				
				double offset = mileage - first.station;
				double dis = pt.station - first.station;
				double x= offset / dis;

				// curve type
				switch( pt.curveType )
				{
				case 1:
				{
					// 3rd order
					x = 3*Math.pow(x, 2) - 2 * Math.pow(x, 3);
					return first.elevation + (pt.elevation - first.elevation) * x;
				}
				}
				
				// straight line
				return first.elevation + (pt.elevation - first.elevation) * x;
			}
			
			// last point
			if( i == slopePoints.size()-1 && mileage >= pt.station )
			{
				return pt.elevation;
			}
			
			first = pt;
		}
		
		return defaultSlope;
	}
	
}
