/*
 * Describes one stake whose type picks the formulas: type 0 takes the distance with the slope's
 * sign as offset and |slope x distance| as span, type 1 takes height x slope as offset and height
 * as span, and other types give zero.
 */
package com.pellatec.survey.activity_road;

public class StakeItem {
	public int id = -1;
	public int type = 0;
	public double distance = 0.0;
	public double slope = 0.0;
	public double height = 0.0;
	
	public double computeSignedOffset()
	{
		double distDiff = 0;
		if( this.type == 0 )
		{
			distDiff = this.distance;
			// Example: distance 2 and slope -0.5 give offset -2 and span 1.
			if( this.slope < 0 )
			{
				distDiff *= -1;
			}
		}
		else if( this.type == 1 )
		{
			distDiff = this.height * this.slope;
		}
		return distDiff;
	}
	
	public double computeSpan()
	{
		double span = 0.0;
		if( this.type == 0 )
		{
			span = Math.abs(this.slope * this.distance);
		}
		else if( this.type == 1 )
		{
			span = this.height;
		}
		return span;
	}
}
