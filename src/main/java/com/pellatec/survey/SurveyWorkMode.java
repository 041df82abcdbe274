package com.pellatec.survey;

/**
 * The survey work modes under the name the menu uses beside the receiver's WorkMode: the same
 * constants as {@link WorkMode}.
 */
public final class SurveyWorkMode {
	public static final WorkMode WORK_MODE_SURVEY = WorkMode.WORK_MODE_SURVEY;
	public static final WorkMode WORK_MODE_STAKEOUT_EXISTINGLINE = WorkMode.WORK_MODE_STAKEOUT_EXISTINGLINE;
	public static final WorkMode WORK_MODE_ELECTRIC_SURVEY = WorkMode.WORK_MODE_ELECTRIC_SURVEY;

	private SurveyWorkMode() {
	}
}
