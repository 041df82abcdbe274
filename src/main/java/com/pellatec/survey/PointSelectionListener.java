package com.pellatec.survey;

import app.export.format.CoordinateLabel;

/**
 * Callback for a map tap: layer elements hit by it, or the tapped point picked as a screen point.
 */
public interface PointSelectionListener {
	public void onElementsHit();

	public void onPointSelected(CoordinateLabel point);
}
