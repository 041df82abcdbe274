/*
 * Measures a house corner by collecting many RTK-fixed epochs into a tilt geometry and solving
 * them together. onStart, when idle and GPS data exists, loads project info, and onConfirm resets
 * tiltGeometry and points and opens HouseCornerPointMeasureActivity. clear then sets the antenna
 * height, switches GGA output to 5 Hz and starts collection. onNewEpoch adds each fixed,
 * quality-passing, conforming epoch to both tiltGeometry and points until the required count is
 * met. onUpdate then returns GGA to 1 Hz, stops collection and posts the solved corner or a
 * failure.
 */
package com.pellatec.survey.record;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.pellatec.base.GeoMath;
import com.pellatec.base.StringResources;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.CTiltPosition_Geometry;
import com.pellatec.coordconvert.TiltPoint_Sensor;
import com.pellatec.coordconvert.TiltPoint_State;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.device.command.DeviceConnectManager;
import com.pellatec.device.event.CoordEventPoster;
import com.pellatec.device.gnss.DeviceManager;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.parse.GnssSolutionStatus;
import com.pellatec.project.CoordConverter;
import com.pellatec.surpad.R;
import com.pellatec.survey.PointRecordMode;
import com.pellatec.survey.StoreRecordMode;
import com.pellatec.surpad.config.AntennaConfig;
import com.pellatec.surpad.config.StoreConditionConfig;

import java.util.Locale;

public class HouseCornerRecordMode extends PointRecorder {

	/**
	 * Accumulates the accepted epochs. It is cleared in onConfirm and solved by
	 * HouseCornerCalculate in computeAverage.
	 */
	CTiltPosition_Geometry tiltGeometry = new CTiltPosition_Geometry();

	public HouseCornerRecordMode(Context context) {
		this.context = context;
		settings = StoreConditionConfig.getInstance().getCorner();
	}

	@Override
	public PointRecordMode getRecordMode() {
		return PointRecordMode.POINT_RECORD_MODE_HOUSE_CORNER;
	}

	@Override
	public int getRequiredCount() {
		// Counts below 15 are raised to 20 and written back into the shared settings: 10 becomes
		// 20, while 15 stays 15.
		if (settings.repeatCount < 15) {
			settings.repeatCount = 20;
		}
		return settings.repeatCount;
	}

	@Override
	public void onStart() {
		if (StoreRecordMode.STORERECORD_MODE_NULL == storeMode) {
			// Without GPS data the mode stays idle and only a toast is shown.
			if(!DeviceManager.getInstance().hasGpsData()) {
				String msg = StringResources.getString(R.string.toast_no_gps_data);
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				return;
			}

			settings = StoreConditionConfig.getInstance().getCorner();
			loadProjectInfo();
			onConfirm();
		}
	}

	@Override
	public void onConfirm() {
		tiltGeometry.Clear();
		points.clear();

		Intent intent = new Intent();
		intent.setClass(context, HouseCornerPointMeasureActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onFinish() {
		savePoints();

	}

	@Override
	public void onPause() {
		storeMode = StoreRecordMode.STORERECORD_MODE_CONTINUE_PAUSE;
	}

	@Override
	public void clear() {
		tiltGeometry.SetAntennaHeight(AntennaConfig.getInstance()
				.getAntennaHeight());
		// Epochs are requested at 5 Hz while collecting; onUpdate sends the 1 Hz command to
		// restore the rate.
		DeviceConnectManager.getInstance().sendCommand("log,gga,ontime,5hz\r\n");
		storeMode = StoreRecordMode.STORERECORD_MODE_CONTINUE_START;
	}

	@Override
	public void onUpdate() {
		// Acts once per collection: storeMode is set to NULL before averaging, so a second call
		// does nothing.
		if (storeMode != StoreRecordMode.STORERECORD_MODE_NULL) {
			DeviceConnectManager.getInstance().sendCommand("log,gga,ontime,1hz\r\n");
			storeMode = StoreRecordMode.STORERECORD_MODE_NULL;
			if (computeAverage()) {
				CoordEventPoster.postPoint(2,
						StringResources.getString(R.string.string_collected), result);
			} else {
				CoordEventPoster.postPoint(3,
						StringResources.getString(R.string.toast_house_corner_point_collect_failed), result);
			}
		}
	}

	@Override
	protected boolean computeAverage() {
		result = null;

		// At least 9 points are needed. With fewer, or when HouseCornerCalculate fails, result
		// stays null and false is returned.
		if (points.size() > 8) {
			tiltGeometry.SetAntennaHeight(AntennaConfig.getInstance()
					.getAntennaHeight());

			BLHCoord blh = new BLHCoord();
			TiltPoint_State state = new TiltPoint_State();
			if (!tiltGeometry.HouseCornerCalculate(blh, state)) {
				return false;
			}

			// Name, sequence, index, reference station, times, record index, distance, solution
			// status and the up and north offsets come from the last accepted epoch. Only
			// position, RMS and DOP-derived values come from the solve.
			SurveyPoint last = points.get(points.size() - 1);
			result = new SurveyPoint();
			result.setValid(true);
			result.setBlh(blh);
			BLHCoord correctedBlh = result.computeCorrectedBlh();
			result.setCorrectedBlh(correctedBlh);

			xyhCoord xyh = CoordConverter.getInstance().toXyh(
					correctedBlh.getDLatitude(), correctedBlh.getDLongitude(),
					correctedBlh.getDAltitude());

			result.setXyh(xyh);
			result.setPointName(last.getPointName());
			result.setHRms(state.getDRMS());
			result.setSequence(last.getSequence());

			result.setPointIndex(last.getPointIndex());

			result.setVDop(state.getDVDOP());
			result.setPdop(state.getDHDOP());
			result.setTiltAngle(state.getDVDOP());

			result.setRefStation(last.getRefStation());

			result.setCollectTime(last.getCollectTime());
			result.setReceiveTime(last.getReceiveTime());

			result.setRecordIndex(last.getRecordIndex());

			// The east offset holds the 3D distance from the corrected corner position to the last
			// epoch's reference station.
			result.getOffset().east = (float) GeoMath.distance3D(
					correctedBlh.getDLatitude(),
					correctedBlh.getDLongitude(), correctedBlh.getDAltitude(),
					last.getRefStation().getLatitude(),
					last.getRefStation().getLongitude(),
					last.getRefStation().getAltitude());

			result.getOffset().up = last.getOffset().up;
			result.getOffset().north = last.getOffset().north;

			result.setDistance(last.getDistance());

			result.setSolutionStatus(last.getSolutionStatus());

			return true;
		}
		return false;
	}

	@Override
	public void onNewEpoch() {
		SurveyPoint point = DeviceManager.getInstance().getCurrentPoint();
		// Outside collection, a live epoch is only posted as code 1 for display, and only while no
		// result exists and the count is still short.
		if (StoreRecordMode.STORERECORD_MODE_CONTINUE_START != storeMode) {
			if (!hasResult() && point != null
					&& getPointCount() < getRequiredCount()) {
				CoordEventPoster.postPoint(1, "", point);
			}
		} else {
			// STORERECORD_MODE_CONTINUE_START ---> collection
			if (point == null || point.getSolutionStatus() != GnssSolutionStatus.ST_RTK_FIX) {
				// Only RTK fixed epochs count. A null point or any other status posts the progress
				// text with a wait message and is skipped.
				CoordEventPoster.postPoint(1,
						"<" + getPointCount()
								+ "/" + getRequiredCount()
								+ ">"
								+ StringResources.getString(R.string.string_fixed_wait),
						point);
				return;
			}
			String strChkQuality = checkQuality(point);
			if (strChkQuality != null) {
				CoordEventPoster.postPoint(1,
						"<" + getPointCount() + "/" + getRequiredCount() + ">"
								+ strChkQuality, point);
				return;
			}

			TiltPoint_Sensor tiltSensor = new TiltPoint_Sensor();

			final GnssDataTime collectTime = point.getCollectTime();
			// The epoch is named by its collect time as hhmmss; for example, 09:05:07 becomes
			// 090507.
			tiltSensor.setStrName(String.format(Locale.CHINESE,
					"%02d%02d%02d", collectTime.getHour(),
					collectTime.getMinute(), collectTime.getSecond()));
			tiltSensor.setBLH(point.getBlh());
			tiltSensor.setXyh(point.getXyh());

			// The tolerance for IsConform scales with the antenna height: a 2.0 m height gives
			// 0.24.
			double deviation = AntennaConfig.getInstance()
					.getAntennaHeight() * 0.12;
			if (!tiltGeometry.IsConform(tiltSensor, deviation)) {
				CoordEventPoster.postPoint(1,
						"<" + getPointCount() + "/" + getRequiredCount() + ">"
								+ StringResources.getString(R.string.string_collecting), point);
				return;
			}

			// The epoch goes into both tiltGeometry and points so that the solve and the count
			// stay in step.
			tiltGeometry.AddPoint(tiltSensor);
			points.add(point);
			CoordEventPoster.postPoint(0,
					"<" + getPointCount()
							+ "/" + getRequiredCount()
							+ ">"
							+ StringResources.getString(R.string.string_collecting),
					point);

			// Reaching the required count ends collection through onUpdate.
			if (getPointCount() >= getRequiredCount()) {
				onUpdate();
			}
		}
	}

}
