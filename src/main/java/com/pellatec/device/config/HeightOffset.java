/*
 * Computes an antenna height from a stored measured height and a method number 0 to 4. It reads
 * the coordinate info from ReceiverState's singleton on each call, and the getter and setter pairs
 * all lead to height, type or that computed height.
 */
package com.pellatec.device.config;

import com.pellatec.device.command.ReceiverState;

public class HeightOffset {
	private double height = 0;	
	private int type = 0;          // 计算方式 0-4
	
	public double getHeight() {
		return this.height;
	}
	public void setHeight(double value) {
		this.height = value;
	}
	
	public int getType() {
		return this.type;
	}
	public void setType(int value) {
		this.type = value;
	}
	
	// The callers' other names for the measured height, the measure method (0-4) and the
	// resulting antenna (phase centre) height.
	public double getMeasureHeight() {
		return getHeight();
	}

	public double getMeasuredHeight() {
		return getHeight();
	}

	public double getSlantHeight() {
		return getHeight();
	}

	public void setMeasureHeight(double value) {
		setHeight(value);
	}

	public int getMeasureMethod() {
		return getType();
	}

	public int getMeasureType() {
		return getType();
	}

	public int getMeasureMode() {
		return getType();
	}

	public void setMeasureMethod(int value) {
		setType(value);
	}

	public void setMeasureType(int value) {
		setType(value);
	}

	public double getAntennaHeight() {
		return currentHeight();
	}

	public double getPhaseHeight() {
		return currentHeight();
	}

	public double getValue() {
		return currentHeight();
	}

	public double currentHeight() {
	    return heightFor(ReceiverState.getInstance().satelliteInfo.coordinateInfo);
	}
	
	private double heightFor(CoordinateInfo newCoord) {
	    double rtnHeight = newCoord.height;
	    if (type == 0) {
	        // Method 0 returns the measured height itself; methods 1 to 4 add to newCoord.height.
	        rtnHeight = height;
	    } else if (type == 1) {
	        // Example: height 1.0 and latitude 0.6 give 1 - 0.36 = 0.64, so 0.8 is added; when the
	        // difference is at or below 0.000001, nothing is added.
	        if ((height * height - newCoord.latitude * newCoord.latitude) > 0.000001)
	            rtnHeight += Math.sqrt(height * height - newCoord.latitude * newCoord.latitude);
	    } else if (type == 2) {
	        rtnHeight += height;
	    } else if (type == 3) {
	        // Method 3 always adds longitude, and adds the root of height squared minus 0.0144
	        // only when that difference is above the threshold.
	        if (height * height - 0.0144 > 0.000001)
	            rtnHeight += Math.sqrt(height * height - 0.0144) + newCoord.longitude;
	        else
	            rtnHeight += newCoord.longitude;
	    } else if (type == 4 ) {
	        rtnHeight += height + newCoord.longitude;
	    } else {
	    	// Any number outside 0 to 4 gives 0.
	    	rtnHeight = 0;
	    }
	    return rtnHeight;
	}	
}
