/*
 * Turns a stored measured height and tilt mode into an antenna height. It reads the CoordinateInfo
 * that ReceiverState's singleton holds at call time, or one passed in. It also feeds a mode
 * picker: loadTypes chooses the allowed mode numbers from the device config. getTypeNames must
 * come after loadTypes, since it turns those numbers into labels and moves selectedIndex to the
 * current mode.
 */
package com.pellatec.device.config;

import com.pellatec.base.StringResources;
import com.pellatec.device.command.ReceiverState;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.GpsConfig;

import java.util.ArrayList;

public class HeightMeasure {
	protected TiltMode mode;
	protected double height;
	protected double offset;
	protected int selectedIndex;
	/**
	 * The allowed TiltMode values in display order; the list is empty until loadTypes runs, so
	 * getTypeNames returns an empty array before that.
	 */
	protected ArrayList<Integer> types;
	
	public HeightMeasure() {
		selectedIndex = 0;
		types = new ArrayList<Integer>();	
		mode = TiltMode.Upright;
		height = 0;
		offset = 0;
	}
	
	public TiltMode getMode() {
		return this.mode;
	}
	
	public void setMode(TiltMode value) {
		this.mode = value;
	}
	
	public double getHeight() {
		return this.height;
	}
	
	public void setHeight(double value) {
		this.height = value;
	}
	
	// The callers' other names: measured height, tilt (measure) mode, and the antenna height
	// that results from them.
	public double getMeasureHeight() {
		return getHeight();
	}

	public void setMeasureHeight(double value) {
		setHeight(value);
	}

	public TiltMode getMeasureMode() {
		return getMode();
	}

	public void setMeasureMode(TiltMode value) {
		setMode(value);
	}

	/** The mode by its stored number (TiltMode value). */
	public void setMeasureMode(int value) {
		// fromValue throws IllegalArgumentException for any number outside 0 to 3.
		setMode(TiltMode.fromValue(value));
	}

	public TiltMode getTiltMode() {
		return getMode();
	}

	public void setTiltMode(TiltMode value) {
		setMode(value);
	}

	public double getAntennaHeight() {
		return currentHeight();
	}

	public void setAntennaHeight(double value) {
		// Stores the raw measured height. getAntennaHeight then returns the computed height, which
		// is the same value in Upright mode.
		setHeight(value);
	}

	public double getReferenceHeight() {
		return currentHeight();
	}

	public double getOffset() {
		return this.offset;
	}
	
	public void setOffset(double value) {
		this.offset = value;
	}
	
	public double currentHeight() {
		return heightFor(ReceiverState.getInstance().satelliteInfo.coordinateInfo, getMode(), getHeight());
	}

	public double heightFor(CoordinateInfo newCoord)
	{
		return heightFor(newCoord, getMode(), getHeight());
	}
	
	/**
	 * Upright returns measuredHeight unchanged, and an unknown or null mode gives 0. Slanting
	 * example: measuredHeight 2.0 and latitude 1.2 give 4 - 1.44 = 2.56, whose root is 1.6, so the
	 * result is height + 1.6.
	 */
	public double heightFor(CoordinateInfo newCoord, TiltMode modeType, double measuredHeight) {
		double rtnHeight = newCoord.height;
		if (modeType == TiltMode.Pole) {
			// Example: longitude 0.1, measured 1.8 and height 0.05 give 1.95.
			rtnHeight = newCoord.longitude + measuredHeight + newCoord.height;
		} else if (modeType == TiltMode.Upright) {
			rtnHeight = measuredHeight;
		} else if (modeType == TiltMode.Slanting) {
			double value = (measuredHeight * measuredHeight - newCoord.latitude * newCoord.latitude);
			if (value > 0.000001) {
				rtnHeight = newCoord.height + Math.sqrt(value);
			} else {
				rtnHeight = newCoord.height;
			}
		} else if (modeType == TiltMode.AltimetryTablet) {
							
			// Example: measuredHeight 0.5 gives 0.25 - 0.0144 = 0.2356, whose root is about 0.4854.
			double value = (measuredHeight * measuredHeight - 0.0144);
			// The difference passes the threshold only when the measured height's size exceeds
			// about 0.12; otherwise the root term is dropped.
			if (value > 0.000001) {
				rtnHeight = Math.sqrt(value) + newCoord.longitude + newCoord.height;
			} else {
				rtnHeight = newCoord.height + newCoord.longitude;
			}
		} else {
			rtnHeight = 0;
		}
	
		return rtnHeight;
	}

	public void setSelectedIndex(int value) {
		selectedIndex = value;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public String[] getTypeNames() {
		String[] allTypeNames = {
			StringResources.getString(R.string.spinner_item_measure_type_pole),
			StringResources.getString(R.string.spinner_item_measure_type_upright),
			StringResources.getString(R.string.spinner_item_measure_type_slanting),
			StringResources.getString(R.string.spinner_item_measure_type_altimetrytablet),
		};
		
		// Each allowed number is matched against the current mode, and selectedIndex is set to the
		// matching position; if the mode is not in the list, selectedIndex keeps its last value.
		int modeValue = mode.getValue();
		
		String[] typeNames = new String[types.size()];
		for(int i = 0; i < types.size(); i++) {
			// Each stored number indexes allTypeNames, so it must lie in 0 to 3. Example: list {0,
			// 2} with mode Slanting gives the pole and slanting labels and selectedIndex 1.
			typeNames[i] = allTypeNames[types.get(i)];
			if(modeValue == types.get(i)) {
				selectedIndex = i;
			}
		}
		
		return typeNames;
	}
	
	public ArrayList<Integer> loadTypes()
	{
		// RTK devices get only two modes; the chosen list is also kept in types for getTypeNames.
		if(GpsConfig.getInstance().getDeviceConfig().isRtk())
		{
			types = limitedTypes();
		}
		else
		{
			types = allTypes();
		}
		return types;
	}
	
	protected ArrayList<Integer> limitedTypes()
	{
		ArrayList<Integer> newTypes = new ArrayList<Integer>();
		newTypes.add(0);
		newTypes.add(2);
		return newTypes;
	}
	
	protected ArrayList<Integer> allTypes()
	{
		ArrayList<Integer> newTypes = new ArrayList<Integer>();
		newTypes.add(0);
		newTypes.add(1);
		newTypes.add(2);
		newTypes.add(3);
		return newTypes;
	}
}
