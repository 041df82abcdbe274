/*
 * Records a single point without averaging. onStart reloads the quick store conditions and calls
 * collectPoint, and onConfirm takes the one collected point as the result and saves it.
 */
package com.pellatec.survey.record;

import android.content.Context;

import com.pellatec.surpad.config.StoreConditionConfig;
import com.pellatec.survey.PointRecordMode;

public class QuickRecorder extends PointRecorder {

	public QuickRecorder(Context context) {
		this.context = context;
		settings = StoreConditionConfig.getInstance().getQuick();
	}

	@Override
	public PointRecordMode getRecordMode() {
		return PointRecordMode.POINT_RECORD_MODE_QUICK;
	}

	@Override
	public void onStart() {
		settings = StoreConditionConfig.getInstance().getQuick();
		collectPoint();
	}

	@Override
	public void onConfirm() {
		// Any count other than exactly one leaves result untouched and saves nothing.
		if(points.size()==1) {
			result = points.get(0);
			onFinish();
		}
	}

	@Override
	public void onFinish() {
		savePoints();
	}

	@Override
	public void onPause(){

	}

	@Override
	public void clear(){

	}

	@Override
	public void onUpdate() {
	}

	@Override
	public void onNewEpoch() {

	}

}
