/*
 * Lazily created singleton that adds a work mode and an active flag on top of StakeoutManager2's
 * node handling. addStakeNode calls reset, adds one node built from the given coordinates and
 * selects index 0. resetWorkMode returns the mode to WORK_MODE_NULL, clears the active flag and
 * calls reset. getInstance is not synchronized, and the public constructor allows other instances
 * besides the shared one.
 */
package com.pellatec.survey.stakeout;

import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.survey.WorkMode;

public class StakeTaskManager extends StakeoutManager2 {
	private static StakeTaskManager instance = null;
	
	public static StakeTaskManager getInstance()
	{
		if (instance == null) {
			instance = new StakeTaskManager();
		}
		
		return instance;
	}
	
	public StakeTaskManager()
	{
		this.workMode = WorkMode.WORK_MODE_NULL;
		this.active = false;
	}
	
	private WorkMode workMode;
	private boolean active;
	
	public void setWorkMode(WorkMode mode)
	{
		this.workMode = mode;
	}
	
	public WorkMode getWorkMode()
	{
		return this.workMode;
	}
	
	/**
	 * 添加待测点
	 */
	public void addStakeNode(String name, double north, double east, double height)
	{
		reset();
		
		tagStakeNode node = new tagStakeNode();
		node.setName(name);
		node.setNorth(north);
		node.setEast(east);
		node.setHeight(height);
		
		AddStakeNodeItem(node);
		
		setCurrentIndex(0);
	}
	
	public void resetWorkMode()
	{
		this.workMode = WorkMode.WORK_MODE_NULL;
		this.active = false;
		reset();
	}
	
	public void setActive(boolean active)
	{
		this.active = active;
	}
	
	public boolean isActive()
	{
		return this.active;
	}
}
