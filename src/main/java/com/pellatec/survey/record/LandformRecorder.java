/*
 * Collects landform points by averaging the current GNSS point over a set number of epochs, using
 * the landform store conditions. onStart reloads those conditions and calls collectPoint.
 * onConfirm opens the recording screen for the active work mode and sets START, after which each
 * onNewEpoch adds every point that passes checkQuality. When the count reaches the required total,
 * onUpdate averages once and posts code 2 or 3, and onFinish saves.
 */
package com.pellatec.survey.record;

import android.content.Context;
import android.content.Intent;

import com.pellatec.device.event.CoordEventPoster;
import com.pellatec.device.gnss.DeviceManager;
import com.pellatec.base.StringResources;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.ElectricConfig;
import com.pellatec.surpad.config.StoreConditionConfig;
import com.pellatec.survey.PointRecordMode;
import com.pellatec.survey.StoreRecordMode;
import com.pellatec.survey.WorkMode;
import com.pellatec.survey.WorkModeManager;
import com.pellatec.survey.electric.RecordPointDHActivity;
import com.pellatec.survey.electric.RecordPointSWActivity;
import com.pellatec.survey.electric.RecordPointTowerActivity;
import com.pellatec.survey.railway.RecordPointRailwayActivity;

public class LandformRecorder extends PointRecorder {

	public LandformRecorder(Context context) {
		this.context = context;
		// Settings are read again in onStart, so changes made after construction take effect at
		// the next start.
		settings = StoreConditionConfig.getInstance().getLandForm();
	}

	@Override
	public PointRecordMode getRecordMode() {
		return PointRecordMode.POINT_RECORD_MODE_LANDFORM;
	}

	@Override
	public void onStart() {
		settings = StoreConditionConfig.getInstance().getLandForm();
		collectPoint();
	}

	@Override
	public void onConfirm() {
		Intent intent = new Intent();
		// In electric survey mode, the screen is picked by survey type 0 or 1. Any other type
		// returns before an activity starts and before storeMode is set, so no collection begins.
		if ( WorkModeManager.getInstance().getWorkMode() == WorkMode.WORK_MODE_ELECTRIC_SURVEY ) {
			if(ElectricConfig.getInstance().getSurveyType() == 0) {
				intent.setClass(context, RecordPointDHActivity.class);
			} else if(ElectricConfig.getInstance().getSurveyType() == 1) {
				intent.setClass(context, RecordPointSWActivity.class);
			} else  {
				return ;
			}
        } else if ( (WorkModeManager.getInstance().getWorkMode() == WorkMode.WORK_MODE_ELECTRIC_TOWER)
                && (ElectricConfig.getInstance().isEnabled())) {
            // This screen is used only when the work mode is electric tower and the electric
            // config is enabled. A disabled tower mode fails the railway check as well and gets
            // the default screen.
            intent.setClass(context, RecordPointTowerActivity.class);
		} else if (WorkModeManager.getInstance().getWorkMode() == WorkMode.WORK_MODE_STAKEOUT_RAILWAY) {
            intent.setClass(context, RecordPointRailwayActivity.class);
        } else {
            intent.setClass(context, RecordPointActivity.class);
        }
		context.startActivity(intent);
		// START is set after the screen is opened, so the next onNewEpoch starts adding points.
		storeMode = StoreRecordMode.STORERECORD_MODE_CONTINUE_START;
		// With a repeat count of 1 the average is requested at once through
		// PointRecorder.getInstance(), rather than after onNewEpoch adds points.
		if (1 == settings.repeatCount) {
			PointRecorder.getInstance().onUpdate();
		}
	}

	@Override
	public void onFinish() {
		savePoints();
	}

	/**
	 * Has no pause state: collection stays in START until onUpdate sets NULL.
	 */
	@Override
	public void onPause(){

	}

	@Override
	public void clear(){
		storeMode = StoreRecordMode.STORERECORD_MODE_CONTINUE_START;
	}

	@Override
	public void onUpdate(){
		if(storeMode == StoreRecordMode.STORERECORD_MODE_NULL) {
			return;
		}
		storeMode = StoreRecordMode.STORERECORD_MODE_NULL;
		if (computeAverage()) {
			String msg = "<" + getPointCount() + "/" + getRequiredCount() + ">" + StringResources.getString(R.string.string_collected);
			CoordEventPoster.postPoint(2, msg, result);
		} else {
			String msg = StringResources.getString(R.string.dialog_message_collect_data_failed);
			CoordEventPoster.postPoint(3, msg, result);
		}
	}

	@Override
	public void onNewEpoch() {
		if (StoreRecordMode.STORERECORD_MODE_CONTINUE_START == storeMode ) {
			// Handles an epoch that arrives with the count already at the total and no result yet,
			// so averaging still happens.
			if ( (getPointCount()>=getRequiredCount()) &&( null == result )  ) {
				onUpdate();
			} else {
				SurveyPoint point = DeviceManager.getInstance().getCurrentPoint();
				String msg = checkQuality(point);
				if ( msg != null ) {
					String ret = "<" + getPointCount() + "/" + getRequiredCount() + ">" + msg;
					CoordEventPoster.postPoint(1, ret, point);
				} else {
					// Unlike the tilt and Laica recorders, any point passing checkQuality is added
					// regardless of pose.
					points.add(point);

					String ret = "<" + getPointCount() + "/" + getRequiredCount() + ">" + StringResources.getString(R.string.string_collecting);
					CoordEventPoster.postPoint(0, ret, point);
					//Collected enough point.
					if( getPointCount()>=getRequiredCount() ) {
						onUpdate();
					}
				}
			}
		}
	}

}
