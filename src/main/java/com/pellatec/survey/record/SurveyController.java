package com.pellatec.survey.record;

/**
 * The recorder of the control-point screens under another name: the current PointRecorder.
 */
public final class SurveyController {
	private SurveyController() {
	}

	public static PointRecorder getInstance() {
		return PointRecorder.getCurrent();
	}
}
