/*
 * Abstract fragment API for showing a header and one SurveyPoint, with rootView kept for
 * subclasses to hold their inflated view.
 */
package com.pellatec.survey.recordpoint;

import android.support.v4.app.Fragment;
import android.view.View;

import com.pellatec.survey.record.SurveyPoint;

public abstract class RecordPointBase extends Fragment {
	protected View rootView = null;
	public abstract void setHeaderText(String header);

	public abstract void setRecordPoint(SurveyPoint pPoint);
}
