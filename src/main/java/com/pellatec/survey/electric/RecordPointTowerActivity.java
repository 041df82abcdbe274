/*
 * Records an electric tower point. On OK in continuous mode it only signals an update; otherwise
 * it stores the entered name and remark in a TowerRecord on the shared PointRecorder, calls
 * onFinish and closes.
 */
package com.pellatec.survey.electric;

import android.os.Bundle;
import android.view.View;

import com.pellatec.surpad.R;
import com.pellatec.survey.StoreRecordMode;
import com.pellatec.survey.record.PointRecorder;
import com.pellatec.survey.record.RecordPointActivity;

public class RecordPointTowerActivity extends RecordPointActivity {

	/**
	 * Set once the record is handed over, so a second OK tap cannot store it twice.
	 */
	boolean finished = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		layoutId = R.layout.activity_recordpoint_electric_tower;
		super.onCreate(savedInstanceState);
		setViewText(R.id.header_text_view, getString(R.string.string_tower_point));
		initInputs();
	}

	private void initInputs() {

	}

	@Override
	public void onClick(View v) {
		if (R.id.button_OK == v.getId()) {
			save();
		} else if (R.id.button_Cancel == v.getId()) {
			finish();
		}
	}

	private void save() {
		if (StoreRecordMode.STORERECORD_MODE_CONTINUE_START == PointRecorder.getInstance().getStoreMode()) {
			PointRecorder.getInstance().onUpdate();
		} else {
			if (finished)
				return;

			// With no measured result nothing is stored and the screen just closes.
			if (!PointRecorder.getInstance().hasResult()) {
				finish();
			} else {
				finished = true;
				validateAndSaveHeight();

				TowerRecord record = new TowerRecord();
				record.name = getInputText(R.id.editText_name);
				record.remark = getInputText(R.id.editText_Remark);

				// The remark is passed as the point code; every value is set before onFinish.
				PointRecorder.getInstance().setName(getInputText(R.id.editText_name));
				PointRecorder.getInstance().setCode(getInputText(R.id.editText_Remark));
				PointRecorder.getInstance().setElectricTowerRecord(record);

				PointRecorder.getInstance().onFinish();
				finish();
			}
		}
	}
}
