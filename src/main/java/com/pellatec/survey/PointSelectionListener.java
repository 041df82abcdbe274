package com.pellatec.survey;

import app.export.format.CoordinateLabel;

/**
 * Callback for a point being picked on, or cleared from, a selection.
 */
public interface PointSelectionListener {
	public void onSelectionCleared();

	public void onPointSelected(CoordinateLabel point);
}
