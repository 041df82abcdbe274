/*
 * Records points continuously from live epochs. onStart, when idle, refreshes the continuum
 * settings from StoreConditionConfig and calls collectPoint. Each onNewEpoch in the CONTINUE_START
 * state checks the current point's quality and, once a previous result exists, its time or
 * distance from that result. A passing epoch pauses collection and becomes the sole point of a
 * fresh average in onConfirm. onFinish then saves it, and clear sets storeMode back to
 * CONTINUE_START so the next epoch is examined. storeMode, result, points and settings are state
 * shared with PointRecorder.
 */
package com.pellatec.survey.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pellatec.base.GeoMath;
import com.pellatec.base.StringResources;
import com.pellatec.calibration.fragment.ElectronBubbleActivity;
import com.pellatec.device.command.ReceiverState;
import com.pellatec.device.config.LevelMode;
import com.pellatec.device.event.CoordEventPoster;
import com.pellatec.device.gnss.DeviceManager;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.surpad.R;
import com.pellatec.survey.PointRecordMode;
import com.pellatec.survey.StoreRecordMode;
import com.pellatec.surpad.config.StoreConditionConfig;
import com.pellatec.surpad.config.SystemConfig;

/**
 * Continuous recording. Each epoch reaching onNewEpoch during collection is checked for quality and
 * interval, and a passing epoch is recorded as a new point.
 */
public class ContinuumRecordMode extends PointRecorder {

	/**
	 * Handler made with the no-argument constructor, so it runs on the Looper of the thread that
	 * creates the recorder. Message 0 shows the Bundle's Toast_Data string as a short toast; any
	 * other code is ignored.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String strData = msg.getData().getString("Toast_Data");
				Toast.makeText(context, strData, Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}

		}
	};

	public ContinuumRecordMode(Context context) {
		this.context = context;
		settings = StoreConditionConfig.getInstance().getContinuum();
	}

	@Override
	public PointRecordMode getRecordMode() {
		return PointRecordMode.POINT_RECORD_MODE_CONTINUUM;
	}

	@Override
	public void onStart() {
		if (StoreRecordMode.STORERECORD_MODE_NULL == storeMode) {
			settings = StoreConditionConfig.getInstance().getContinuum();
			collectPoint();
		}
	}

	/**
	 * When computeAverage succeeds the result is posted with code 2. With storeMode NULL,
	 * RecordPointActivity is opened; otherwise the point is saved through onFinish. A failed
	 * average only returns storeMode to CONTINUE_START, dropping the epoch.
	 */
	@Override
	public void onConfirm() {
		if (computeAverage()) {
			CoordEventPoster.postPoint(2,
					StringResources.getString(R.string.string_collected), result);
			if (StoreRecordMode.STORERECORD_MODE_NULL == storeMode) {
				Intent intent = new Intent();
				intent.setClass(context, RecordPointActivity.class);
				context.startActivity(intent);
			} else {
				onFinish();
			}
		} else {
			clear();
		}
	}

	@Override
	public void onFinish() {
		savePoints();
		clear();
	}

	@Override
	public void onPause() {
		storeMode = StoreRecordMode.STORERECORD_MODE_CONTINUE_PAUSE;
	}

	@Override
	public void clear() {
		storeMode = StoreRecordMode.STORERECORD_MODE_CONTINUE_START;

	}

	@Override
	public void onUpdate() {
		storeMode = StoreRecordMode.STORERECORD_MODE_NULL;
	}

	/**
	 * Posts the text to messageHandler so the toast is shown on the handler's thread rather than
	 * the caller's.
	 */
	private void showToast(String strData) {
		Message msg = new Message();
		msg.what = 0;
		Bundle data = new Bundle();
		data.putString("Toast_Data", strData);
		msg.setData(data);
		if (messageHandler != null) {
			messageHandler.sendMessage(msg);
		}
	}

	@Override
	public void onNewEpoch() {
		if (StoreRecordMode.STORERECORD_MODE_CONTINUE_START == storeMode) {
			// STORERECORD_MODE_CONTINUE_START ---> collection

			SurveyPoint point = DeviceManager.getInstance().getCurrentPoint();

			String strChkQuality = checkQuality(point);
			if (strChkQuality != null) {
				errorCount++;
				// Toasts only at errorCount 3, 8, 13 and so on, so a long run of bad epochs does
				// not flood the screen. errorCount drops back to 0 on the first passing epoch.
				if (errorCount % 5 == 3) {
					showToast(strChkQuality);
				}
				return;
			}
			errorCount = 0;

			// With no previous result, the first passing epoch is recorded without any interval
			// check.
			if (result != null) {
				if (0 == settings.outputMode) { // time lapsed
					// 当前时间-采样点的时间>点时间间隔，则取当前采样点
					GnssDataTime ct = result.getCollectTime();
					GnssDataTime pt = point.getCollectTime();// 采样点的时间

					int pctime = pt.getHour() * 3600 + pt.getMinute() * 60
							+ pt.getSecond();
					int actime = ct.getHour() * 3600 + ct.getMinute() * 60
							+ ct.getSecond();
					// Compares seconds of the day and ignores the date. Example: last result at
					// 23:59:50 (86390 s) and epoch at 00:00:05 (5 s) give -86385, which the next
					// step corrects to 15.
					int timespan = pctime - actime; // 相差的时间
					if (timespan < 0) { // 跨天
						timespan += 24 * 3600;
					}
					// stepLength is seconds here and a distance in mode 1. Any other
					// outputMode never records once a result exists.
					if (timespan < settings.stepLength) { // 时间间隔
						return;
					}

				} else if (1 == settings.outputMode) { // distance

					// 当前点与上个点的距离小于设置的间隔距离，非存值状态
					double dis = GeoMath
							.distance(result.getXyh(), point.getXyh());

					// In distance mode, GeoMath.distance between the plane coordinates of the last
					// result and this epoch must reach stepLength.
					if (dis < settings.stepLength) {
						return;
					}
				} else {
					return;
				}
			}

			// Pausing first keeps later epochs out of this block while the point is averaged;
			// clear, reached through onFinish or a failed onConfirm, sets CONTINUE_START again.
			onPause();
			loadProjectInfo();

			// Each recorded point is averaged from this one epoch alone, so the previous result
			// and points are discarded first.
			result = null;
			points.clear();
			//点重测，不进入电子气泡
			if (!((ReceiverState.getInstance().satelliteInfo.levelMode == LevelMode.E_Bubble)
					|| (ReceiverState.getInstance().satelliteInfo.levelMode == LevelMode.Incline))
					|| SystemConfig.getInstance().getCoordinateSystemParEncrypt() != 1) {
				// Reached when the level mode is neither E_Bubble nor Incline, or when the
				// encryption setting is not 1. The epoch becomes the only point and onConfirm
				// averages it. Otherwise ElectronBubbleActivity is opened and the epoch is not
				// added here.
				points.add(point);
				onConfirm(); // mode ---> complete
			} else {
				Intent intent = new Intent();
				intent.setClass(context, ElectronBubbleActivity.class);
				context.startActivity(intent);
			}
		} 
	}
}
