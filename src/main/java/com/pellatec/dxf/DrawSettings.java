package com.pellatec.dxf;

import android.graphics.Color;

public class DrawSettings{
	public int layerType;
	public String filePath;
	public String layerName;
	public int entityType;
	public boolean showPlanes;
	public boolean showLabel;
	public int labelIndex;
	public int labelColor;
	public int outlineColor;
	public int symbolColor;
	public boolean selectable;
	
	/**
	 * By default a layer is shown, labelled and selectable. All colors are opaque
	 * ARGB values.
	 */
	public DrawSettings(){
		layerType = 0xFFFFFFFF;
		filePath = "";
		layerName = "";
		entityType = 0xFFFFFFFF;
		showPlanes = true;
		showLabel = true;
		labelIndex = 0;
		labelColor = Color.rgb(255, 102, 51);
		outlineColor = Color.rgb(102, 255, 102);
		symbolColor = Color.rgb(102, 204, 255);
		selectable = true;
	}
};
