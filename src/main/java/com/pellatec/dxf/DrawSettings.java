package com.pellatec.dxf;

import android.graphics.Color;

public class DrawSettings{
	public int layerColor;
	public String fontName;
	public String fontPath;
	public int lineType;
	public boolean showPlanes;
	public boolean fillPlanes;
	public int lineWidth;
	public int pointColor;
	public int textColor;
	public int lineColor;
	public boolean visible;
	
	/**
	 * By default a layer is visible and its planes are shown and filled. All colors are opaque
	 * ARGB values.
	 */
	public DrawSettings(){
		layerColor = 0xFFFFFFFF;
		fontName = "";
		fontPath = "";
		lineType = 0xFFFFFFFF;
		showPlanes = true;
		fillPlanes = true;
		lineWidth = 0;
		pointColor = Color.rgb(255, 102, 51);
		textColor = Color.rgb(102, 255, 102);
		lineColor = Color.rgb(102, 204, 255);
		visible = true;
	}
};
