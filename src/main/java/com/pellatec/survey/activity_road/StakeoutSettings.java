/*
 * Holds stake-out settings and a list of stake items; countMainStakes counts the items of type 0,
 * which StakeItem treats as distance-and-slope stakes.
 */
package com.pellatec.survey.activity_road;

import java.util.ArrayList;

public class StakeoutSettings {
	public int selectedIndex = -1;
	public double interval = 0.0;
	public boolean enabled = false;
	public int mode = 0;
	public ArrayList<StakeItem> stakeItems = null;
	
	public StakeoutSettings()
	{
		stakeItems = new ArrayList<StakeItem>();
	}
	
	public int countMainStakes()
	{
		int count = 0;
		for( int i=0; i<stakeItems.size(); i++)
		{
			if( stakeItems.get(i).type == 0 )
			{
				count++;
			}
		}
		return count;
	}
}
