/*
 * Keeps a named list of profile points sorted by ascending station: each point goes in front of
 * the first one with a larger station, and setPoint replaces a point by removing it and
 * re-inserting the new one in sorted place.
 */
package com.pellatec.survey.activity_road;

import java.util.ArrayList;

public class ProfileLine {
	public String name = "";
	public int startIndex = 0;
	public int endIndex = 0;
	
	public ArrayList<ProfilePoint> points = null;
	
	public ProfileLine()
	{
		points = new ArrayList<ProfilePoint>();
	}
	
	public void addPoint( ProfilePoint point )
	{
		// insert into sorted place
		int insert = 0;
		for( int i=0; i<points.size(); i++)
		{
			// Strict > puts a new point after any with an equal station, so ties keep their
			// arrival order.
			if( points.get(i).station > point.station )
			{
				break;
			}
			insert++;
		}
		points.add(insert, point);
	}
	
	public void setPoint(int index, ProfilePoint point)
	{
		// remove
		if( index >= 0 && index < points.size())
		{
			// An out-of-range index removes nothing, so the call just adds the point.
			points.remove(index);
		}
		
		// then add into sorted place
		
		this.addPoint(point);
	}
}
