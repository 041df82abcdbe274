/*
 * Collects a GNSS control point by storing RTK-fixed epochs over several rounds, averaging them,
 * and writing an HTML report of the run. Each new epoch enters through onNewEpoch. It is stored
 * only in CONTINUE_START mode, after a run of fixed epochs, a quality check and a spacing
 * interval, and storing it adds it to points, pointNames and the running coordSum. When
 * settings.times rounds of settings.counts epochs have been stored, onUpdate switches back to NULL
 * mode, calls computeAverage and posts the result; clear, called from onConfirm, must set
 * CONTINUE_START again before another run can store anything. getLabel and loadPoints both end in
 * exportReport: the first for a live run, the second after rebuilding the epochs from the Point,
 * GPSCoordinate and GPSBackup tables.
 */
package com.pellatec.survey.record;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoMath;
import com.pellatec.base.StringResources;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.CoordinateSystem_CorrectParameter;
import com.pellatec.coordconvert.CoordinateSystem_EllipsoidParameter;
import com.pellatec.coordconvert.CoordinateSystem_FourParameter;
import com.pellatec.coordconvert.CoordinateSystem_GeoidPar;
import com.pellatec.coordconvert.CoordinateSystem_HeightFittingParameter;
import com.pellatec.coordconvert.CoordinateSystem_ITRFParameter;
import com.pellatec.coordconvert.CoordinateSystem_Parameter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectParameter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectType;
import com.pellatec.coordconvert.CoordinateSystem_SevenParameter;
import com.pellatec.coordconvert.CoordinateSystem_VerticalBalancingParameter;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.device.command.DeviceConnectManager;
import com.pellatec.device.command.ReceiverState;
import com.pellatec.device.config.CoordinateInfo;
import com.pellatec.device.config.HeightMeasure;
import com.pellatec.device.config.TiltMode;
import com.pellatec.device.event.CoordEventPoster;
import com.pellatec.device.gnss.DeviceManager;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.parse.GnssRefStationData;
import com.pellatec.parse.GnssSolutionStatus;
import com.pellatec.project.CoordConverter;
import com.pellatec.project.ProjectManager;
import com.pellatec.project.SystemType;
import com.pellatec.project.data.SurveyDatabase;
import com.pellatec.surpad.config.AntennaConfig;
import com.pellatec.surpad.config.BaseChangeConfig;
import com.pellatec.surpad.config.CorrectionParameters;
import com.pellatec.surpad.config.StoreConditionConfig;
import com.pellatec.surpad.R;
import com.pellatec.survey.PointRecordMode;
import com.pellatec.survey.StoreRecordMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Uses the inherited storeMode, points, settings, result, context, name and code. settings comes
 * from the control-point store conditions, so its times, counts, interval, maxSatellites,
 * planeTolerance and heightTolerance drive the gating, naming, filtering and report checks below.
 */
public class ControlPointRecorder extends PointRecorder {
	/**
	 * Number of rounds already completed. It picks the letter of each stored epoch's name, and the
	 * run ends when it reaches settings.times.
	 */
	int roundCount;
	/**
	 * Epochs stored so far in the current round. It rolls over to 0 when it reaches
	 * settings.counts, and pointIndex + 1 is the number part of the next name.
	 */
	int pointIndex;
	/**
	 * Consecutive RTK-fixed epochs seen. Any non-fixed or null epoch sets it back to 0, as does
	 * the start of each new round, and no epoch is quality-checked or stored until it reaches
	 * settings.maxSatellites.
	 */
	int fixedEpochCount;
	/**
	 * Fixed epochs since the last stored one, counting warm-up and rejected epochs too; a lost fix
	 * does not reset it. With maxSatellites 3 and interval 5, fixed epochs 1 to 4 wait, epoch 5 is
	 * stored, epochs 6 to 9 wait and epoch 10 is stored.
	 */
	int delayCount;
	/**
	 * Sum of the xyh of every stored epoch. checkStakeoutLimit and getPoints divide it by
	 * points.size() to get the mean, so it is correct only while it covers exactly the epochs held
	 * in points.
	 */
	xyhCoord coordSum;

	/**
	 * Names for the stored epochs, kept at the same index as their point. exportReport pairs
	 * pointNames.get(i) with points.get(i), so each epoch added to points needs its name added at
	 * the same position.
	 */
	ArrayList<String> pointNames;

	public ControlPointRecorder(Context context) {
		super();

		roundCount = 0;
		pointIndex = 0;
		fixedEpochCount = 0;
		delayCount = 0;
		this.coordSum = new xyhCoord();
		this.pointNames = new ArrayList<String>();

		this.context = context;
		// settings is read again in onStart, so changes to the control store conditions made
		// between runs take effect at the next start.
		settings = StoreConditionConfig.getInstance().getControl();
	}

	@Override
	public PointRecordMode getRecordMode() {
		return PointRecordMode.POINT_RECORD_MODE_CONTROL;
	}

	/**
	 * A start while a run is under way is ignored, because only NULL mode passes. The settings are
	 * refreshed before collectPoint begins the next run.
	 */
	@Override
	public void onStart() {
		if (StoreRecordMode.STORERECORD_MODE_NULL == this.storeMode) {
			settings = StoreConditionConfig.getInstance().getControl();
			this.collectPoint();
		}
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onConfirm() {
		// The stored epochs and the running sum are cleared before the next measurement screen
		// opens. clear() then resets the counters and sets CONTINUE_START, which makes onNewEpoch
		// take epochs again.
		this.points.clear();
		this.pointNames.clear();
		this.coordSum.setDx(0);
		this.coordSum.setDy(0);
		this.coordSum.setDh(0);

		// The measurement screen is started with the context given to the constructor, so that
		// context must be able to start an activity.
		Intent intent = new Intent();
		intent.setClass(context, ControlPointMeasureActivity.class);
		context.startActivity(intent);

		this.clear();
	}

	@Override
	public void onFinish() {
		this.savePoints();
	}

	@Override
	public void clear() {
		// points and coordSum are left alone here. Callers that need them emptied do it
		// themselves, as onConfirm and loadPoints do.
		roundCount = 0;
		pointIndex = 0;
		fixedEpochCount = 0;
		delayCount = 0;

		// CONTINUE_START is the only state in which onNewEpoch stores epochs.
		this.storeMode = StoreRecordMode.STORERECORD_MODE_CONTINUE_START;
	}

	/**
	 * Ends a run. It is reached from onNewEpoch after the last round, or can be called directly.
	 * On the event channel that onNewEpoch uses with codes 0 and 1, it posts code 2 with result
	 * when computeAverage succeeds and code 3 when it fails.
	 */
	@Override
	public void onUpdate() {
		if (storeMode != StoreRecordMode.STORERECORD_MODE_NULL) {
			// The mode returns to NULL before averaging. A second call then does nothing, onNewEpoch
			// stops storing epochs, and onStart may begin a new run.
			storeMode = StoreRecordMode.STORERECORD_MODE_NULL;

			boolean success = this.computeAverage();

			if (success) {
				CoordEventPoster.postPoint(
						2,
						StringResources.getString(R.string.string_collected),
						result);
			} else {
				CoordEventPoster
						.postPoint(
								3,
								StringResources
										.getString(R.string.toast_control_point_collect_failed),
								result);
			}
		}
	}

	/**
	 * Total number of epochs one run stores. With times 3 and counts 5 that is 15, the point at
	 * which onNewEpoch calls onUpdate.
	 */
	@Override
	public int getRequiredCount() {
		return this.settings.times * this.settings.counts;
	}

	@Override
	public void onNewEpoch() {

		// Epochs arriving in any other mode, including NULL after a run has ended, are dropped
		// with no message and no counter change.
		if (StoreRecordMode.STORERECORD_MODE_CONTINUE_START == storeMode) {
			SurveyPoint point = DeviceManager.getInstance().getCurrentPoint();

			// Only ST_RTK_FIX epochs advance the counters. A null point or any other solution
			// status falls to the else branch at the end.
			if ((point != null)
					&& (point.getSolutionStatus() == GnssSolutionStatus.ST_RTK_FIX))
			{
				fixedEpochCount++;
				delayCount++;

				// Warm-up: with maxSatellites 3, the first two fixed epochs post a remaining count
				// of 2 and then 1, and the third goes on to the quality check.
				if (fixedEpochCount < settings.maxSatellites) {
					CoordEventPoster
							.postPoint(
									1,
									String.format(
											Locale.CHINESE,
											context.getString(R.string.string_fixed_delay_wait)
													+ "%d",
											this.settings.maxSatellites - fixedEpochCount),
									point);
				} else {
					// A non-null return from checkQuality is a warning text. The epoch is shown
					// with that text but not stored, and delayCount, already raised above, keeps
					// its value.
					String warning = this.checkQuality(point);

					if (null != warning) {
						CoordEventPoster.postPoint(
								1, warning, point);
					} else {
						// The message shows how many more fixed epochs are needed. With interval 5
						// and delayCount 3 it posts 2.
						if (delayCount < settings.interval) {
							CoordEventPoster
									.postPoint(
											1,
											String.format(
													Locale.CHINESE,
													StringResources
															.getString(R.string.string_interval_wait)
															+ "%d",
													this.settings.interval
															- delayCount),
											point);
						} else {
							// An epoch reaches this point only after passing every gate above.
							// points, pointNames and coordSum are all updated here, in that order.
							points.add(point);

							// The name is a round letter plus a 1-based epoch number. roundCount 0
							// gives 'a' (character code 97), so the second epoch of the second
							// round is "b2". After 26 rounds the letter runs past 'z'.
							String name = String.format(Locale.CHINESE, "%c%d",
									(char) (roundCount + 97), pointIndex + 1);
							pointNames.add(name);

							pointIndex++;

							// checkStakeoutLimit runs after points.add, so points.size() already
							// counts this epoch when it divides the new sum.
							this.checkStakeoutLimit(point.getXyh());

							// The progress text uses a 1-based round number and the
							// already-incremented pointIndex. With times 2 and counts 5, the third
							// epoch of the first round shows 1/2 and 3/5.
							CoordEventPoster
									.postPoint(
											0,
											String.format(
													Locale.CHINESE,
													"<"
															+ StringResources
																	.getString(R.string.string_times)
															+ "%d/%d,"
															+ StringResources
																	.getString(R.string.string_counts)
															+ "%d/%d>",
													this.roundCount + 1,
													this.settings.times,
													this.pointIndex,
													this.settings.counts), point);

							// A full round resets pointIndex to 0 before roundCount is compared.
							// So when onUpdate runs, roundCount equals settings.times and
							// pointIndex is 0.
							if (pointIndex >= settings.counts) {
								pointIndex = 0;
								roundCount++;

								if (roundCount >= settings.times) {
									this.onUpdate();
								} else {
									// Between rounds the RTK solution is reset and fixedEpochCount
									// is cleared. The next round must wait settings.maxSatellites
									// fixed epochs again, so each round rests on a new fix.
									DeviceConnectManager.getInstance()
											.sendCommand(
													"SET,GPS.RTKRESET\r\n");
									fixedEpochCount = 0;
								}
							}

							// delayCount restarts after every stored epoch, including the last of
							// a round, so the first epoch of the next round also waits
							// settings.interval fixed epochs counted from here.
							delayCount = 0;
						}
					}
				}
			} else {
				// Losing the fix restarts the warm-up by zeroing fixedEpochCount, while delayCount
				// keeps its value. The wait message is posted even when point is null.
				CoordEventPoster.postPoint(1,
						StringResources.getString(R.string.string_fixed_wait),
						point);

				fixedEpochCount = 0;
			}
		}

	}

	/**
	 * Returns the stored epochs that lie within tolerance of their mean, which is coordSum divided
	 * by points.size(). Each axis is tested on its own: with planeTolerance 0.02 and a mean north
	 * of 1000.000, a point at north 1000.030 is left out even if its east and height match. With
	 * no stored epochs the loop does not run and the list comes back empty. points itself is not
	 * changed.
	 */
	@Override
	public ArrayList<SurveyPoint> getPoints() {
		ArrayList<SurveyPoint> list = new ArrayList<SurveyPoint>();

		xyhCoord avg = new xyhCoord();

		avg.setDx(coordSum.getDx() / this.points.size());
		avg.setDy(coordSum.getDy() / this.points.size());
		avg.setDh(coordSum.getDh() / this.points.size());

		for (int i = 0; i < this.points.size(); i++) {
			SurveyPoint point = this.points.get(i);

			double dx = Math.abs(avg.getDx() - point.getXyh().getDx());
			double dy = Math.abs(avg.getDy() - point.getXyh().getDy());
			double dh = Math.abs(avg.getDh() - point.getXyh().getDh());

			if ((dx > this.settings.planeTolerance) || (dy > this.settings.planeTolerance)
					|| (dh > this.settings.heightTolerance)) {
				continue;
			}

			list.add(point);
		}

		return list;
	}

	/**
	 * Adds one stored epoch to coordSum and posts the new running mean. The caller must add the
	 * epoch to points first, because the sum is divided by points.size(). Two epochs with north
	 * 10.0 and 12.0 post a mean north of 11.0.
	 */
	public void checkStakeoutLimit(xyhCoord value) {
		coordSum.setDx(coordSum.getDx() + value.getDx());
		coordSum.setDy(coordSum.getDy() + value.getDy());
		coordSum.setDh(coordSum.getDh() + value.getDh());

		double dx = coordSum.getDx() / this.points.size();
		double dy = coordSum.getDy() / this.points.size();
		double dh = coordSum.getDh() / this.points.size();

		xyhCoord xyh = new xyhCoord();
		xyh.setDx(dx);
		xyh.setDy(dy);
		xyh.setDh(dh);

		CoordEventPoster.postCoord(xyh);
	}

	/**
	 * Turns a projection type code into its localized display name for the report. Types with no
	 * case here give an empty string, so their cell is blank.
	 */
	private String getProjectTypeName(int nType) {
		String szProjType = "";

		switch (CoordinateSystem_ProjectType.swigToEnum(nType)) {
		case ProjectType_GAUSS: {
			szProjType = StringResources
					.getString(R.string.spinner_item_projection_type_gaussian);

			break;
		}

		case PRJ_UTM: {
			szProjType = StringResources
					.getString(R.string.spinner_item_projection_type_utm);

			break;
		}

		case PRJ_UTM_SOUTH: {
			szProjType = StringResources
					.getString(R.string.spinner_item_projection_type_utm_south);

			break;
		}

		case PRJ_TRANSVERSE_MERCATOR: {
			szProjType = StringResources
					.getString(R.string.spinner_item_projection_type_tm);

			break;
		}

		case PRJ_TRANSVERSE_MERCATOR_SOUTH: {
			szProjType = StringResources
					.getString(R.string.spinner_item_projection_type_tm_south);

			break;
		}

		case PRJ_LAMBERT_CONFORMAL_CONIC_1SP: {
			szProjType = StringResources
					.getString(R.string.spinner_item_projection_type_Lambert_1);

			break;
		}

		case PRJ_LAMBERT_CONFORMAL_CONIC_2SP: {
			szProjType = StringResources
					.getString(R.string.spinner_item_projection_type_Lambert_2);

			break;
		}

		case PRJ_STERE: {
			szProjType = StringResources
					.getString(R.string.spinner_item_projection_type_stereo);

			break;
		}

		case PRJ_STEREA: {
			szProjType = StringResources
					.getString(R.string.spinner_item_projection_type_stereoa);

			break;
		}

		case PRJ_CASSINI: {
			szProjType = StringResources
					.getString(R.string.spinner_item_projection_type_cassini_soldner);

			break;
		}

		case PRJ_SOMERC: {
			szProjType = StringResources
					.getString(R.string.spinner_item_projection_type_oblique_mercator);

			break;
		}

		case PRJ_OMERC: {
			szProjType = StringResources
					.getString(R.string.spinner_item_projection_type_hotine_oblique_mercator);

			break;
		}

		case PRJ_KROVAK: {
			szProjType = StringResources
					.getString(R.string.spinner_item_projection_type_krovak_oblique_conic_conformal);

			break;
		}

		default: {
			break;
		}
		}

		return szProjType;
	}

	/**
	 * Maps ITRF conversion type codes 0 to 12 to a fixed source-to-target label. Any other code
	 * gives an empty string, which leaves the report cell blank.
	 */
	private String getItrfTypeName(int nType) {
		String szITRFName = "";

		switch (nType) {
		case 0: {
			szITRFName = "ITRF2014->ITRF2008";

			break;
		}

		case 1: {
			szITRFName = "ITRF2014->ITRF2005";

			break;
		}

		case 2: {
			szITRFName = "ITRF2014->ITRF2000";

			break;
		}

		case 3: {
			szITRFName = "ITRF2014->ITRF1997";

			break;
		}

		case 4: {
			szITRFName = "ITRF2008->ITRF2005";

			break;
		}

		case 5: {
			szITRFName = "ITRF2008->ITRF2000";

			break;
		}

		case 6: {
			szITRFName = "ITRF2008->ITRF1997";

			break;
		}

		case 7: {
			szITRFName = "ITRF2008->ITRF1989";

			break;
		}

		case 8: {
			szITRFName = "ITRF2005->ITRF2000";

			break;
		}

		case 9: {
			szITRFName = "ITRF2000->ITRF1997";

			break;
		}

		case 10: {
			szITRFName = "ITRF2014->ETRF2000";

			break;
		}

		case 11: {
			szITRFName = "ITRF2008->ETRF2000";

			break;
		}

		case 12: {
			szITRFName = "ITRF2008->ETRF1989";

			break;
		}

		default: {
			break;
		}
		}

		return szITRFName;
	}

    /**
     * Writes the report for a finished run into the project data directory and returns its path.
     * It returns an empty string when there is no result or the export fails. The file is named
     * from getName() and the result's receive time, so a point named CP1 received at 09:05:07
     * gives CP1_090507.html. The current receiver state supplies the system argument,
     * AntennaConfig the height measure and the satellite coordinate info the antenna.
     */
    @Override
    public String getLabel()
    {
        String label = "";

        if ((null != this.result)) {
            GnssDataTime dateTime = this.result.getReceiveTime();
            String html = String
                    .format(Locale.CHINESE, "%s_%02d%02d%02d.html",
                            this.getName(), dateTime.getHour(),
                            dateTime.getMinute(), dateTime.getSecond());

            String filename = ProjectManager.getInstance().getDataDir() + "/"
                    + html;

            label = this.exportReport(filename,
                    ReceiverState.getInstance().settings.systemType.checkedIcon,
                    AntennaConfig.getInstance(),
                    ReceiverState.getInstance().satelliteInfo.coordinateInfo);
        }

        return label;
    }

	/**
	 * Writes a full HTML control-point report to filename and returns filename. It returns an
	 * empty string when points is empty, result is null or an IOException occurs. It also changes
	 * state: every stored point gets the height and antenna applied and its name set from
	 * pointNames, and result's plane, raw and corrected coordinates are replaced by the mean of
	 * the epochs nearest the earlier result. The sections are written in this order: header,
	 * project info, coordinate system, plane and WGS84 tables, error analysis, statistics, base
	 * station, and the per-epoch record.
	 */
	public String exportReport(String filename, int system, final HeightMeasure height, final CoordinateInfo ant) {
		// html first holds the file name, then serves as the write buffer. It is set back to the
		// file name only after a full write, and that is what the method returns.
		String html = filename;
		if ((this.points.size() == 0) || (null == this.result)) {
			return "";
		} else {
			// The horizontal centre used to rank epochs is the result computed before this call,
			// not a fresh average.
			double avgN = this.result.getXyh().getDx();
			double avgE = this.result.getXyh().getDy();

			int beginTime = 0;
			int endTime = 0;
			ArrayList<SurveyPoint> list = new ArrayList<SurveyPoint>();

			// Extreme starting values, so the first point always replaces them. The final values
			// fill the max and min rows of the statistics table.
			double maxN = -10000000000.0f;
			double maxE = -10000000000.0f;
			double maxH = -10000000000.0f;

			double minN = 10000000000.0f;
			double minE = 10000000000.0f;
			double minH = 10000000000.0f;

			for (int i = 0; i < this.points.size(); i++) {
				SurveyPoint point = this.points.get(i);

				// list holds the same SurveyPoint objects as points. The height applied here and
				// the names set below are therefore also seen wherever points is read later.
				point.applyMeasuredHeight(height, ant);

				xyhCoord xyhCoord = point.getXyh();

				maxN = Math.max(maxN, xyhCoord.getDx());
				maxE = Math.max(maxE, xyhCoord.getDy());
				maxH = Math.max(maxH, xyhCoord.getDh());

				minN = Math.min(minN, xyhCoord.getDx());
				minE = Math.min(minE, xyhCoord.getDy());
				minH = Math.min(minH, xyhCoord.getDh());

				GnssDataTime dateTime = point.getCollectTime();

				// beginTime is one second before the first epoch, so the duration includes that
				// epoch: a first epoch at 10:00:00 and a last at 10:00:09 give 35999 and 36009, a
				// 10-second observation.
				if (0 == i) {
					beginTime = dateTime.getHour() * 60 * 60
							+ dateTime.getMinute() * 60
							+ dateTime.getSecond() - 1;
				}

				// endTime is overwritten on every pass, so it ends as the last epoch's time. A run
				// from 23:59:55 to 00:00:04 gives beginTime 86394 and endTime 4 + 86400, again 10
				// seconds.
				endTime = dateTime.getHour() * 60 * 60
						+ dateTime.getMinute() * 60
						+ dateTime.getSecond();

				// observation crossed midnight: add one day in seconds
				if (beginTime > endTime) {
					endTime += 86400;
				}

				// pointNames must have at least as many entries as points, since each point takes
				// the name at its own index.
				point.setPointName(this.pointNames.get(i));
				list.add(point);
			}

			// This reorders list in place so it runs from the nearest to the farthest horizontal
			// distance from avgN/avgE. Each outer pass leaves the nearest remaining point at index
			// i. nearest is updated after a swap so later comparisons use the point now held at i.
			// Only this order, and only its first four entries, feed the averaged coordinate and
			// the coordinate tables.
			for (int i = 0; i < list.size(); i++) {
				SurveyPoint nearest = list.get(i);

				for (int j = i + 1; j < list.size(); j++) {
					SurveyPoint candidate = list.get(j);

					double n = nearest.getXyh().getDx() - avgN;
					double e = nearest.getXyh().getDy() - avgE;

					double d1 = Math.sqrt(Math.pow(n, 2) + Math.pow(e, 2));

					n = candidate.getXyh().getDx() - avgN;
					e = candidate.getXyh().getDy() - avgE;

					double d2 = Math.sqrt(Math.pow(n, 2) + Math.pow(e, 2));

					// The strict comparison leaves points at equal distances in their current
					// order.
					if (d1 > d2) {
						list.set(i, candidate);
						list.set(j, nearest);

						nearest = candidate;
					}
				}
			}

			// Three sums are kept, for projected coordinates, corrected BLH and raw BLH, and each
			// is averaged over the same n epochs.
			double avgNorth = 0;
			double avgEast = 0;
			double avgHeight = 0;

			double avgNorth2 = 0;
			double avgEast2 = 0;
			double avgHeight2 = 0;

			double avgLatitude = 0;
			double avgLongitude = 0;
			double avgAltitude = 0;

			// n ends between 1 and 4. points is known to be non-empty here, so the divisions below
			// never divide by zero.
			int n = 0;

			try {
				// average the (at most) four points closest to the current result
				for (int i = 0; i < list.size(); i++) {
					++n;

					SurveyPoint point = list.get(i);

					avgNorth += point.getXyh().getDx();
					avgEast += point.getXyh().getDy();
					avgHeight += point.getXyh().getDh();

					avgNorth2 += point.getCorrectedBlh().getDLatitude();
					avgEast2 += point.getCorrectedBlh().getDLongitude();
					avgHeight2 += point.getCorrectedBlh().getDAltitude();

					avgLatitude += point.getBlh().getDLatitude();
					avgLongitude += point.getBlh().getDLongitude();
					avgAltitude += point.getBlh().getDAltitude();

					if (n >= 4) {
						break;
					}
				}

				// The mean of the nearest epochs replaces result's plane coordinates. The local
				// xyhCoord keeps these averaged values, and both the coordinate table and every
				// delta in the error analysis use it.
				xyhCoord xyhCoord = this.result.getXyh();
				xyhCoord.setDx(avgNorth / n);
				xyhCoord.setDy(avgEast / n);
				xyhCoord.setDh(avgHeight / n);
				this.result.setXyh(xyhCoord);

				BLHCoord blhCoord = this.result.getBlh();
				blhCoord.setDLatitude(avgLatitude / n);
				blhCoord.setDLongitude(avgLongitude / n);
				blhCoord.setDAltitude(avgAltitude / n);
				this.result.setBlh(blhCoord);

				// blhCoord is reassigned to the corrected BLH, and this is what the WGS84 table
				// later shows in its averaged columns. The raw BLH average is written to result
				// but not shown there.
				blhCoord = this.result.getCorrectedBlh();
				blhCoord.setDLatitude(avgNorth2 / n);
				blhCoord.setDLongitude(avgEast2 / n);
				blhCoord.setDAltitude(avgHeight2 / n);
				this.result.setCorrectedBlh(blhCoord);

				// result's reference value becomes the height that the measurement gives for this
				// antenna, the same value printed as antenna height.
				this.result.setRefValue(height.heightFor(ant));

				File file = new File(filename);

				if (!file.exists()) {
					file.createNewFile();
				}

				// Opening a FileOutputStream on this path starts the file empty, so an earlier
				// report with the same name is replaced.
				FileOutputStream outputStream = new FileOutputStream(filename);

				html = "<head>\r\n";
				html += "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />\r\n";
				html += "<title>" + StringResources.getString(R.string.string_gps_report) + "</title>\r\n";
				html += "<style type=\"text/css\">\r\n";
				html += "<!--\r\n";
				html += ".STYLE4 {color: #FF0000}\r\n";
				html += ".STYLE5 {color: #225AD9}\r\n";
				html += ".STYLE_CAPTION {font-size:18;color:#225AD9;}\r\n";
				html += "-->\r\n";
				html += "</style>\r\n";
				html += "</head>\r\n\r\n";
				// Each section is written as soon as it is built rather than being gathered into
				// one string.
				outputStream.write(html.getBytes());

				html = "<body>\r\n";
				html += "<h3 align=\"center\" class=\"STYLE5\">"
						+ StringResources
								.getString(R.string.string_gps_control_point_report)
						+ "</h3>\r\n";
				html += "<table border=\"1\" bgcolor=\"#c9daf8\" cellspacing=\"0\" cellpadding=\"4\">\r\n";
				html += "<caption class=\"STYLE_CAPTION\">"
						+ StringResources.getString(R.string.label_info)
						+ "</caption>\r\n";
				html += "<tr>\r\n";
				html += "<th >"
						+ StringResources
								.getString(R.string.textvew_project_name)
						+ "</th>\r\n";
				// The project cell shows the project name and the coordinate system name in the
				// form (project - system).
				html += "<td>"
						+ String.format(
								Locale.CHINESE,
								"(%s - %s)",
								ProjectManager.getInstance().getProjectName(),
								ProjectManager.getInstance().getCoordSystemName())
						+ "</td>\r\n";

				html += "</tr>\r\n";
				html += "<tr>\r\n";
				html += "<th >"
						+ StringResources
								.getString(R.string.textvew_operate_person)
						+ "</th>\r\n";
				html += "<td>"
						+ ProjectManager.getInstance().getOperator()
						+ "</td>\r\n";

				html += "</tr>\r\n";
				html += "<tr>\r\n";
				html += "<th >"
						+ StringResources
								.getString(R.string.label_report_time) + "</th>\r\n";
				// The report time is the device clock when the report is written, not the
				// observation time.
				html += "<td>"
						+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
								.format(Calendar.getInstance().getTime())
						+ "</td>\r\n";

				html += "</tr>\r\n";
				html += "<tr>\r\n";
				html += "<th >"
						+ StringResources
								.getString(R.string.title_antenna_height)
						+ "</th>\r\n";
				html += "<td>" + height.heightFor(ant) + "</td>\r\n";
				html += "</tr>\r\n";

				html += "<tr>\r\n";
				html += "<th >"
						+ StringResources
								.getString(R.string.label_observation_time)
						+ "</th>\r\n";
				// The observation time is the whole-second span between beginTime and endTime
				// computed above.
				html += "<td>" + (endTime - beginTime) + "</td>\r\n";
				html += "</tr>\r\n";

				html += "</table>\r\n";

				// The coordinate-system table appears only when the converter has a parameter set.
				// Its ellipsoid and projection rows are always present, and each later block is
				// added only when its use flag is on. Every block's first header has a rowspan
				// equal to the number of rows the block adds, so adding or removing a row means
				// changing that rowspan too.
				CoordinateSystem_Parameter par = CoordConverter.getInstance()
						.getParameter();

				if (null != par) {
					html += "</br>\r\n</br>\r\n";
					html += "<table border=\"1\" bgcolor=\"#c9daf8\" cellspacing=\"0\" cellpadding=\"4\">\r\n";
					html += "<caption class=\"STYLE_CAPTION\">"
							+ StringResources
									.getString(R.string.main_menu_setting_coord_system)
							+ "</caption>\r\n";
					html += "<tr>\r\n";
					html += "<th>"
							+ StringResources
									.getString(R.string.textview_coordinate_system_name)
							+ "</th>\r\n";
					html += "<td colspan=\"2\">" + par.getStrName() + "</td>";
					html += "</tr>\r\n";

					CoordinateSystem_EllipsoidParameter ellipsoidPar = par
							.getEllipsoidPar();

					html += "<tr>\r\n";
					html += "<th rowspan=\"3\">"
							+ StringResources
									.getString(R.string.title_ellipsoid_param)
							+ "</th>\r\n";
					html += "<th>"
							+ StringResources
									.getString(R.string.EllipsoidParameter_CE_Name)
							+ "</th>\r\n";
					html += "<td>" + ellipsoidPar.getStrName() + "</td>";
					html += "</tr>\r\n";
					html += "<tr>\r\n";
					html += "<th>"
							+ StringResources
									.getString(R.string.EllipsoidParameter_Axis)
							+ "</th>\r\n";
					html += "<td>" + ellipsoidPar.getDa() + "</td>\r\n";
					html += "</tr>\r\n";
					html += "<tr>\r\n";
					html += "<th>"
							+ StringResources
									.getString(R.string.EllipsoidParameter_ReciprocalofFlatRate)
							+ "</th>\r\n";
					html += "<td>" + ellipsoidPar.getDf() + "</td>\r\n";
					html += "</tr>\r\n";

					CoordinateSystem_ProjectParameter projectPar = par
							.getProjectPar();

					html += "<tr>\r\n";
					html += "<th rowspan=\"7\">"
							+ StringResources
									.getString(R.string.title_project_param)
							+ "</th>\r\n";
					html += "<th>"
							+ StringResources
									.getString(R.string.ProjectParameter_Type)
							+ "</th>\r\n";
					// The projection type is shown by name through getProjectTypeName; the central
					// meridian and reference latitude go through AngleFormatter.
					html += "<td>" + this.getProjectTypeName(projectPar
							.getNType()) + "</td>";
					html += "</tr>\r\n";
					html += "<tr>\r\n";
					html += "<th>"
							+ StringResources
									.getString(R.string.ProjectParameter_CentralMeridian)
							+ "</th>\r\n";
					html += "<td>"
							+ AngleFormatter.format(
									projectPar.getDCentralMeridian(), 0, 6)
							+ "</td>\r\n";
					html += "</tr>\r\n";
					html += "<tr>\r\n";
					html += "<th>"
							+ StringResources
									.getString(R.string.ProjectParameter_Tx)
							+ "</th>\r\n";
					html += "<td>" + projectPar.getDTx() + "</td>\r\n";
					html += "</tr>\r\n";
					html += "<tr>\r\n";
					html += "<th>"
							+ StringResources
									.getString(R.string.ProjectParameter_Ty)
							+ "</th>\r\n";
					html += "<td>" + projectPar.getDTy() + "</td>\r\n";
					html += "</tr>\r\n";
					html += "<tr>\r\n";
					html += "<th>"
							+ StringResources
									.getString(R.string.ProjectParameter_TK)
							+ "</th>\r\n";
					html += "<td>" + projectPar.getDTK() + "</td>\r\n";
					html += "</tr>\r\n";
					html += "<tr>\r\n";
					html += "<th>"
							+ StringResources
									.getString(R.string.ProjectParameter_ProjectionHeight)
							+ "</th>\r\n";
					html += "<td>" + projectPar.getDProjectionHeight()
							+ "</td>\r\n";
					html += "</tr>\r\n";
					html += "<tr>\r\n";
					html += "<th>"
							+ StringResources
									.getString(R.string.ProjectParameter_ReferenceLatitude)
							+ "</th>\r\n";
					html += "<td>"
							+ AngleFormatter.format(
									projectPar.getDReferenceLatitude(), 0, 6)
							+ "</td>\r\n";
					html += "</tr>\r\n";

					// The correction rows come from BaseChangeConfig, not from par. They are shown
					// only when a component exceeds 1e-10 for dx or dy, or 0.0001 for dh.
					CorrectionParameters correct = BaseChangeConfig
							.getInstance().getCorrection();

					if ((Math.abs(correct.dx) > 1e-10)
							|| (Math.abs(correct.dy) > 1e-10)
							|| (Math.abs(correct.dh) > 0.0001)) {
						html += "<tr>\r\n";
						html += "<th rowspan=\"3\">"
								+ StringResources
										.getString(R.string.correct_test_station_correct)
								+ "</th>\r\n";
						html += "<th>"
								+ StringResources
										.getString(R.string.correct_transform_correct_x)
								+ "</th>\r\n";
						html += "<td>" + correct.dx + "</td>";
						html += "</tr>\r\n";
						html += "<tr>\r\n";
						html += "<th>"
								+ StringResources
										.getString(R.string.correct_transform_correct_y)
								+ "</th>\r\n";
						html += "<td>" + correct.dy + "</td>\r\n";
						html += "</tr>\r\n";
						html += "<tr>\r\n";
						html += "<th>"
								+ StringResources
										.getString(R.string.correct_transform_correct_h)
								+ "</th>\r\n";
						html += "<td>" + correct.dh + "</td>\r\n";
						html += "</tr>\r\n";
					}

					// The ITRF header spans 5 rows when velocities were entered and 2 otherwise,
					// matching the three velocity rows added only in that case.
					CoordinateSystem_ITRFParameter itrfPar = par.getITRFPar();

					if (itrfPar.getBUse()) {
						boolean isSet = itrfPar.getBInputVelocity();

						html += "<tr>\r\n";

						if (isSet) {
							html += "<th rowspan=\"5\">"
									+ StringResources
											.getString(R.string.title_itrf_param)
									+ "</th>\r\n";
						} else {
							html += "<th rowspan=\"2\">"
									+ StringResources
											.getString(R.string.title_itrf_param)
									+ "</th>\r\n";
						}

						html += "<th>"
								+ StringResources
										.getString(R.string.label_itrf_type)
								+ "</th>\r\n";
						html += "<td>"
								+ this.getItrfTypeName(itrfPar.getNType())
								+ "</td>";
						html += "</tr>\r\n";
						html += "<tr>\r\n";
						html += "<th>"
								+ StringResources
										.getString(R.string.label_src_ellipsoid_itrf_eph)
								+ "</th>\r\n";
						html += "<td>" + itrfPar.getDSrcEph() + "</td>\r\n";
						html += "</tr>\r\n";

						if (isSet) {
							html += "<tr>\r\n";
							html += "<th>Vx(mm)</th>\r\n";
							html += "<td>" + itrfPar.getDVelocityX() + "</td>\r\n";
							html += "</tr>\r\n";
							html += "<tr>\r\n";
							html += "<th>Vy(mm)</th>\r\n";
							html += "<td>" + itrfPar.getDVelocityY() + "</td>\r\n";
							html += "</tr>\r\n";
							html += "<tr>\r\n";
							html += "<th>Vz(mm)</th>\r\n";
							html += "<td>" + itrfPar.getDVelocityZ() + "</td>\r\n";
							html += "</tr>\r\n";
						}
					}

					CoordinateSystem_SevenParameter spari = par.getSevenPar();

					if (spari.getBUse()) {
						String szMode = "";

						html += "<tr>\r\n";
						html += "<th rowspan=\"8\">"
								+ StringResources
										.getString(R.string.string_transform_mode_3)
								+ "</th>\r\n";
						html += "<th>"
								+ StringResources
										.getString(R.string.SevenParameter_mode)
								+ "</th>\r\n";

						// Mode codes 0 to 2 have names; any other code leaves the mode cell empty.
						switch (spari.getNMode()) {
						case 0: {
							szMode = StringResources
									.getString(R.string.spinner_item_7parameter_mode_bursa);

							break;
						}

						case 1: {
							szMode = StringResources
									.getString(R.string.spinner_item_7parameter_mode_bursa_arithmetic);

							break;
						}

						case 2: {
							szMode = StringResources
									.getString(R.string.spinner_item_7parameter_mode_helmert);

							break;
						}

						default: {
							break;
						}
						}

						html += "<td>" + szMode + "</td>";
						html += "</tr>\r\n";
						html += "<tr>\r\n";
						html += "<th>"
								+ StringResources
										.getString(R.string.SevenParameter_DX)
								+ "</th>\r\n";
						html += "<td>" + spari.getDdX() + "</td>\r\n";
						html += "</tr>\r\n";
						html += "<tr>\r\n";
						html += "<th>"
								+ StringResources
										.getString(R.string.SevenParameter_DY)
								+ "</th>\r\n";
						html += "<td>" + spari.getDdY() + "</td>\r\n";
						html += "</tr>\r\n";
						html += "<tr>\r\n";
						html += "<th>"
								+ StringResources
										.getString(R.string.SevenParameter_DZ)
								+ "</th>\r\n";
						html += "<td>" + spari.getDdZ() + "</td>\r\n";
						html += "</tr>\r\n";
						html += "<tr>\r\n";
						html += "<th>"
								+ StringResources
										.getString(R.string.SevenParameter_RX)
								+ "</th>\r\n";
						// Rotations are printed at 3600 times their stored values and the scale K
						// at one million times its stored value. par itself is not changed.
						html += "<td>" + spari.getDRX() * 3600 + "</td>\r\n";
						html += "</tr>\r\n";
						html += "<tr>\r\n";
						html += "<th>"
								+ StringResources
										.getString(R.string.SevenParameter_RY)
								+ "</th>\r\n";
						html += "<td>" + spari.getDRY() * 3600 + "</td>\r\n";
						html += "</tr>\r\n";
						html += "<tr>\r\n";
						html += "<th>"
								+ StringResources
										.getString(R.string.SevenParameter_RZ)
								+ "</th>\r\n";
						html += "<td>" + spari.getDRZ() * 3600 + "</td>\r\n";
						html += "</tr>\r\n";
						html += "<tr>\r\n";
						html += "<th>"
								+ StringResources
										.getString(R.string.SevenParameter_K)
								+ "</th>\r\n";
						html += "<td>" + spari.getDK() * 1000000 + "</td>\r\n";
						html += "</tr>\r\n";
					}

					CoordinateSystem_FourParameter fpari = par.getFourPar();

					if (fpari.getBUse()) {
						html += "<tr>\r\n";
						html += "<th rowspan=\"6\">"
								+ StringResources
										.getString(R.string.title_four_param)
								+ "</th>\r\n";
						html += "<th>"
								+ StringResources
										.getString(R.string.FourParameter_Cx)
								+ "</th>\r\n";
						html += "<td>" + fpari.getDCx() + "</td>";
						html += "</tr>\r\n";
						html += "<tr>\r\n";
						html += "<th>"
								+ StringResources
										.getString(R.string.FourParameter_Cy)
								+ "</th>\r\n";
						html += "<td>" + fpari.getDCy() + "</td>\r\n";
						html += "</tr>\r\n";
						html += "<tr>\r\n";
						html += "<th>"
								+ StringResources
										.getString(R.string.FourParameter_Ca)
								+ "</th>\r\n";
						html += "<td>" + AngleFormatter.format(fpari.getDCa(), 0, 6)
								+ "</td>\r\n";
						html += "</tr>\r\n";
						html += "<tr>\r\n";
						html += "<th>"
								+ StringResources
										.getString(R.string.FourParameter_K)
								+ "</th>\r\n";
						html += "<td>" + fpari.getDCk() + "</td>\r\n";
						html += "</tr>\r\n";
						html += "<tr>\r\n";
						html += "<th>"
								+ StringResources
										.getString(R.string.FourParameter_CF_Orgx)
								+ "</th>\r\n";
						html += "<td>" + fpari.getDOrgx() + "</td>\r\n";
						html += "</tr>\r\n";
						html += "<tr>\r\n";
						html += "<th>"
								+ StringResources
										.getString(R.string.FourParameter_CF_Orgy)
								+ "</th>\r\n";
						html += "<td>" + fpari.getDOrgy() + "</td>\r\n";
						html += "</tr>\r\n";
					}

					CoordinateSystem_HeightFittingParameter hfPar = par
							.getHeightFittingPar();

					if (hfPar.getBUse()) {
						html += "<tr>\r\n";
						html += "<th rowspan=\"8\">"
								+ StringResources
										.getString(R.string.title_height_fitting_param)
								+ "</th>\r\n";
						html += "<th>"
								+ StringResources
										.getString(R.string.HeightFittingParameter_A0)
								+ "</th>\r\n";
						html += "<td>" + hfPar.getA0() + "</td>";
						html += "</tr>\r\n";
						html += "<tr>\r\n";
						html += "<th>"
								+ StringResources
										.getString(R.string.HeightFittingParameter_A1)
								+ "</th>\r\n";
						html += "<td>" + hfPar.getA1() + "</td>\r\n";
						html += "</tr>\r\n";
						html += "<tr>\r\n";
						html += "<th>"
								+ StringResources
										.getString(R.string.HeightFittingParameter_A2)
								+ "</th>\r\n";
						html += "<td>" + hfPar.getA2() + "</td>\r\n";
						html += "</tr>\r\n";
						html += "<tr>\r\n";
						html += "<th>"
								+ StringResources
										.getString(R.string.HeightFittingParameter_A3)
								+ "</th>\r\n";
						html += "<td>" + hfPar.getA3() + "</td>\r\n";
						html += "</tr>\r\n";
						html += "<tr>\r\n";
						html += "<th>"
								+ StringResources
										.getString(R.string.HeightFittingParameter_A4)
								+ "</th>\r\n";
						html += "<td>" + hfPar.getA4() + "</td>\r\n";
						html += "</tr>\r\n";
						html += "<tr>\r\n";
						html += "<th>"
								+ StringResources
										.getString(R.string.HeightFittingParameter_A5)
								+ "</th>\r\n";
						html += "<td>" + hfPar.getA5() + "</td>\r\n";
						html += "</tr>\r\n";
						html += "<tr>\r\n";
						html += "<th>"
								+ StringResources
										.getString(R.string.HeightFittingParameter_X0)
								+ "</th>\r\n";
						html += "<td>" + hfPar.getX0() + "</td>\r\n";
						html += "</tr>\r\n";
						html += "<tr>\r\n";
						html += "<th>"
								+ StringResources
										.getString(R.string.HeightFittingParameter_Y0)
								+ "</th>\r\n";
						html += "<td>" + hfPar.getY0() + "</td>\r\n";
						html += "</tr>\r\n";
					}

					CoordinateSystem_VerticalBalancingParameter verPar = par
							.getVerPar();

					// The vertical balancing block reuses the four-parameter Orgx and Orgy labels
					// for its origin rows.
					if (verPar.getBUse()) {
						html += "<tr>\r\n";
						html += "<th rowspan=\"5\">"
								+ StringResources
										.getString(R.string.title_vertical_param)
								+ "</th>\r\n";
						html += "<th>"
								+ StringResources
										.getString(R.string.VerticalParameter_DH)
								+ "</th>\r\n";
						html += "<td>" + verPar.getDdH() + "</td>";
						html += "</tr>\r\n";
						html += "<tr>\r\n";
						html += "<th>"
								+ StringResources
										.getString(R.string.VerticalParameter_NorthSlope)
								+ "</th>\r\n";
						html += "<td>" + verPar.getDNorthSlope() + "</td>\r\n";
						html += "</tr>\r\n";
						html += "<tr>\r\n";
						html += "<th>"
								+ StringResources
										.getString(R.string.VerticalParameter_EastSlope)
								+ "</th>\r\n";
						html += "<td>" + verPar.getDEastSlope() + "</td>\r\n";
						html += "</tr>\r\n";
						html += "<tr>\r\n";
						html += "<th>"
								+ StringResources
										.getString(R.string.FourParameter_CF_Orgx)
								+ "</th>\r\n";
						html += "<td>" + verPar.getDOrgx() + "</td>\r\n";
						html += "</tr>\r\n";
						html += "<tr>\r\n";
						html += "<th>"
								+ StringResources
										.getString(R.string.FourParameter_CF_Orgy)
								+ "</th>\r\n";
						html += "<td>" + verPar.getDOrgy() + "</td>\r\n";
						html += "</tr>\r\n";
					}

					CoordinateSystem_GeoidPar geoidPar = par.getGeoidPar();

					if (geoidPar.getBUse()) {
						// A local system whose RTCM converter is not using the input geoid
						// parameters shows the three geoid offsets. Every other case shows the
						// interpolation mode and the geoid file name instead, with a rowspan of 3
						// or 2 to match.
						if ((ProjectManager.getInstance().getSystemType() == SystemType.SYSTEM_TYPE_LOCAL)
								&& !CoordConverter.getInstance().getRtcmConverter()
										.isUseInputGeoidPar()) {
							html += "<tr>\r\n";
							html += "<th rowspan=\"3\">"
									+ StringResources
											.getString(R.string.title_geoid_file)
									+ "</th>\r\n";
							html += "<th>"
									+ StringResources
											.getString(R.string.textview_latitude_offset)
									+ "</th>\r\n";
							html += "<td>"
									+ AngleFormatter.format(
											geoidPar.getDLatitudeOffset(), 2, 4)
									+ "</td>\r\n";
							html += "</tr>\r\n";
							html += "<tr>\r\n";
							html += "<th>"
									+ StringResources
											.getString(R.string.textview_longitude_offset)
									+ "</th>\r\n";
							html += "<td>"
									+ AngleFormatter
											.format(geoidPar
													.getDLongitudeOffset(), 2, 4)
									+ "</td>\r\n";
							html += "</tr>\r\n";
							html += "<tr>\r\n";
							html += "<th>"
									+ StringResources
											.getString(R.string.textview_height_offset)
									+ "</th>\r\n";
							html += "<td>" + geoidPar.getDHeightOffset()
									+ "</td>\r\n";
							html += "</tr>\r\n";
						} else {
							html += "<tr>\r\n";
							html += "<th rowspan=\"2\">"
									+ StringResources
											.getString(R.string.title_geoid_file)
									+ "</th>\r\n";
							html += "<th>"
									+ StringResources
											.getString(R.string.label_geoid_mode)
									+ "</th>\r\n";

							String szMode = "";

							switch (geoidPar.getNGeoidMode()) {
							case 0: {
								szMode = StringResources
										.getString(R.string.spinner_item_geoid_mode_bilinear);

								break;
							}

							case 1: {
								szMode = StringResources
										.getString(R.string.spinner_item_geoid_mode_biquadratic);

								break;
							}

							case 2: {
								szMode = StringResources
										.getString(R.string.spinner_item_geoid_mode_double_spline);

								break;
							}

							default: {
								break;
							}
							}

							html += "<td>" + szMode + "</td>";
							html += "</tr>\r\n";
							html += "<tr>\r\n";
							html += "<th>"
									+ StringResources
											.getString(R.string.label_file)
									+ "</th>\r\n";
							html += "<td>" + geoidPar.getSzGeoidFile()
									+ "</td>\r\n";
							html += "</tr>\r\n";
						}
					}

					CoordinateSystem_CorrectParameter crPar = par
							.getCorrectPar();

					if (crPar.getBUse()) {
						html += "<tr>\r\n";
						html += "<th rowspan=\"3\">"
								+ StringResources
										.getString(R.string.title_correct_param)
								+ "</th>\r\n";
						html += "<th>"
								+ StringResources
										.getString(R.string.CorrectParameter_dx)
								+ "</th>\r\n";
						html += "<td>" + crPar.getDdx() + "</td>";
						html += "</tr>\r\n";
						html += "<tr>\r\n";
						html += "<th>"
								+ StringResources
										.getString(R.string.CorrectParameter_dy)
								+ "</th>\r\n";
						html += "<td>" + crPar.getDdy() + "</td>\r\n";
						html += "</tr>\r\n";
						html += "<tr>\r\n";
						html += "<th>"
								+ StringResources
										.getString(R.string.CorrectParameter_dh)
								+ "</th>\r\n";
						html += "<td>" + crPar.getDdh() + "</td>\r\n";
						html += "</tr>\r\n";
					}

					html += "</table>";
				}

				// The plane table lists up to four epochs from list in nearest-first order. The
				// point name header and the averaged north, east and height cells in the first row
				// each span four rows.
				html += "</br>\r\n</br>\r\n";
				html += "<table width=\"934\" border=\"1\" bgcolor=\"#c9daf8\" cellspacing=\"0\" cellpadding=\"4\">\r\n";
				html += "<caption class=\"STYLE_CAPTION\">"
						+ StringResources
								.getString(R.string.string_gps_control_point_coordinate)
						+ "</caption>\r\n";
				html += "<tr>\r\n";
				html += "<th width=\"91\" rowspan=\"2\" scope=\"col\">"
						+ StringResources
								.getString(R.string.project_file_export_define_name)
						+ "</th>\r\n";
				html += "<th width=\"58\" rowspan=\"2\" align=\"center\" valign=\"middle\" nowrap scope=\"col\">"
						+ StringResources.getString(R.string.title_number)
						+ "</th>\r\n";
				html += "<th colspan=\"3\" scope=\"col\">"
						+ StringResources
								.getString(R.string.string_gps_control_point_field_measured_data)
						+ "</th>\r\n";
				html += "<th colspan=\"3\" scope=\"col\">"
						+ StringResources
								.getString(R.string.string_gps_control_point_coordinate_average)
						+ "</th>\r\n";
				html += "</tr>\r\n";
				outputStream.write(html.getBytes());

				html = "<tr>\r\n";
				html += "<td height=\"19\">"
						+ StringResources
								.getString(R.string.project_file_export_define_north)
						+ "</td>\r\n";
				html += "<td>"
						+ StringResources
								.getString(R.string.project_file_export_define_east)
						+ "</td>\r\n";
				html += "<td>"
						+ StringResources
								.getString(R.string.project_file_export_define_height)
						+ "</td>\r\n";

				html += "<td height=\"19\">"
						+ StringResources
								.getString(R.string.project_file_export_define_north)
						+ "</td>\r\n";
				html += "<td>"
						+ StringResources
								.getString(R.string.project_file_export_define_east)
						+ "</td>\r\n";
				html += "<td>"
						+ StringResources
								.getString(R.string.project_file_export_define_height)
						+ "</td>\r\n";
				html += "</tr>\r\n";
				outputStream.write(html.getBytes());

				// This row is opened here and closed by the first pass of the loop below; later
				// passes open and close their own rows.
				html = "<tr>\r\n";
				outputStream.write(html.getBytes());

				html = String
						.format(Locale.CHINESE,
								"<th rowspan=\"4\" scope=\"row\">%s</th>\r\n",
								this.getName());
				outputStream.write(html.getBytes());

				for (int i = 0; i < list.size(); i++) {
					if (i >= 4) {
						break;
					}

					SurveyPoint point = list.get(i);

					if (0 == i) {
						html = String.format(Locale.CHINESE,
								"<td height=\"19\" width=\"58\">%s</td>\r\n",
								point.getPointName());
						html += String.format(
								Locale.CHINESE,
								"<td width=\"106\">%.3f </td>\r\n",
								point.getXyh().getDx());
						html += String.format(
								Locale.CHINESE,
								"<td width=\"106\">%.3f </td>\r\n",
								point.getXyh().getDy());
						html += String.format(
								Locale.CHINESE,
								"<td width=\"106\">%.3f </td>\r\n",
								point.getXyh().getDh());

						// The averaged columns use xyhCoord, the nearest-four mean set above, not
						// the result value from before the export.
						html += String.format(Locale.CHINESE,
								"<td width=\"106\" rowspan=\"4\">%.3f</td>\r\n",
								xyhCoord.getDx());
						html += String.format(Locale.CHINESE,
								"<td width=\"106\" rowspan=\"4\">%.3f</td>\r\n",
								xyhCoord.getDy());
						html += String.format(Locale.CHINESE,
								"<td width=\"106\" rowspan=\"4\">%.3f</td>\r\n",
								xyhCoord.getDh());

						html += "</tr>\r\n";
						outputStream.write(html.getBytes());
					} else {
						html = "<tr>\r\n"
								+ String.format(Locale.CHINESE,
										"<td height=\"19\">%s</td>\r\n",
										point.getPointName());
						html += String.format(
								Locale.CHINESE,
								"<td>%.3f </td>\r\n",
								point.getXyh().getDx());
						html += String.format(
								Locale.CHINESE,
								"<td>%.3f </td>\r\n",
								point.getXyh().getDy());
						html += String.format(
								Locale.CHINESE,
								"<td>%.3f </td>\r\n",
								point.getXyh().getDh());

						html += "</tr>\r\n";
						outputStream.write(html.getBytes());
					}
				}

				html = "</table>\r\n";
				outputStream.write(html.getBytes());

				html = "</table>\r\n";
				html += "</br>\r\n</br>\r\n";
				html += "<table width=\"934\" border=\"1\" bgcolor=\"#c9daf8\" cellspacing=\"0\" cellpadding=\"4\">\r\n";
				html += "<caption class=\"STYLE_CAPTION\">"
						+ StringResources
								.getString(R.string.string_gps_control_point_wgs84_coordinate)
						+ "</caption>\r\n";
				html += "<tr>\r\n";
				html += "<th width=\"91\" rowspan=\"2\" scope=\"col\">"
						+ StringResources
								.getString(R.string.project_file_export_define_name)
						+ "</th>\r\n";
				html += "<th width=\"58\" rowspan=\"2\" align=\"center\" valign=\"middle\" nowrap scope=\"col\">"
						+ StringResources.getString(R.string.title_number)
						+ "</th>\r\n";
				html += "<th colspan=\"6\" scope=\"col\">"
						+ StringResources
								.getString(R.string.string_gps_control_point_field_measured_data)
						+ "</th>\r\n";
				html += "<th colspan=\"6\" scope=\"col\">"
						+ StringResources
								.getString(R.string.string_gps_control_point_coordinate_average)
						+ "</th>\r\n";
				html += "</tr>\r\n";
				html += "<tr>\r\n";
				html += "<td height=\"19\">"
						+ StringResources
								.getString(R.string.project_file_export_define_latitude)
						+ "</td>\r\n";
				html += "<td>"
						+ StringResources
								.getString(R.string.project_file_export_define_longitude)
						+ "</td>\r\n";
				html += "<td>"
						+ StringResources
								.getString(R.string.project_file_export_define_altitude)
						+ "</td>\r\n";
				html += "<td>WGS84 X</td>\r\n";
				html += "<td>WGS84 Y</td>\r\n";
				html += "<td>WGS84 Z</td>\r\n";

				html += "<td height=\"19\">"
						+ StringResources
								.getString(R.string.project_file_export_define_latitude)
						+ "</td>\r\n";
				html += "<td>"
						+ StringResources
								.getString(R.string.project_file_export_define_longitude)
						+ "</td>\r\n";
				html += "<td>"
						+ StringResources
								.getString(R.string.project_file_export_define_altitude)
						+ "</td>\r\n";
				html += "<td>WGS84 X</td>\r\n";
				html += "<td>WGS84 Y</td>\r\n";
				html += "<td>WGS84 Z</td>\r\n";
				html += "</tr>\r\n";
				outputStream.write(html.getBytes());

				html = "<tr>\r\n";
				outputStream.write(html.getBytes());

				html = String
						.format(Locale.CHINESE,
								"<th rowspan=\"4\" scope=\"row\">%s</th>\r\n",
								this.getName());
				outputStream.write(html.getBytes());

				// Each epoch's corrected BLH is converted to X, Y and Z for the WGS84 columns
				// through GeoMath.blhToXyz, which fills the one-element arrays passed to it.
				for (int i = 0; i < list.size(); i++) {
					if (i >= 4) {
						break;
					}

					SurveyPoint point = list.get(i);

					double latitude = point.getCorrectedBlh().getDLatitude();
					double longitude = point.getCorrectedBlh().getDLongitude();
					double altitude = point.getCorrectedBlh().getDAltitude();
					double[] x = new double[1];
					double[] y = new double[1];
					double[] z = new double[1];

					GeoMath.blhToXyz(latitude, longitude, altitude, x, y, z);

					if (0 == i) {
						html = String.format(Locale.CHINESE,
								"<td height=\"19\" width=\"58\">%s</td>\r\n",
								point.getPointName());
						html += String.format(
								Locale.CHINESE,
								"<td width=\"106\">%s</td>\r\n",
								AngleFormatter.format(latitude, 0, 6));
						html += String.format(
								Locale.CHINESE,
								"<td width=\"106\">%s</td>\r\n",
								AngleFormatter.format(longitude, 0, 6));
						html += String
								.format(Locale.CHINESE,
										"<td width=\"106\">%.3f </td>\r\n",
										altitude);
						html += String.format(
								Locale.CHINESE,
								"<td width=\"106\">%.3f </td>\r\n", x[0]);
						html += String.format(
								Locale.CHINESE,
								"<td width=\"106\">%.3f </td>\r\n", y[0]);
						html += String.format(
								Locale.CHINESE,
								"<td width=\"106\">%.3f </td>\r\n", z[0]);

						// The averaged columns read blhCoord, which at this point holds result's
						// corrected BLH, already set to the nearest-four mean.
						html += String
								.format(Locale.CHINESE,
										"<td width=\"106\" rowspan=\"4\">%s</td>\r\n",
										AngleFormatter.format(
												blhCoord.getDLatitude(), 0, 6));
						html += String
								.format(Locale.CHINESE,
										"<td width=\"106\" rowspan=\"4\">%s</td>\r\n",
										AngleFormatter.format(
												blhCoord.getDLongitude(), 0, 6));
						html += String
								.format(Locale.CHINESE,
										"<td width=\"106\" rowspan=\"4\">%.3f</td>\r\n",
										blhCoord.getDAltitude());

						// x, y and z can be reused for the average because the epoch's own values
						// have already been formatted into html.
						GeoMath.blhToXyz(blhCoord.getDLatitude(),
								blhCoord.getDLongitude(), blhCoord.getDAltitude(), x, y, z);

						html += String
								.format(Locale.CHINESE,
										"<td width=\"106\" rowspan=\"4\">%.3f</td>\r\n",
										x[0]);
						html += String
								.format(Locale.CHINESE,
										"<td width=\"106\" rowspan=\"4\">%.3f</td>\r\n",
										y[0]);
						html += String
								.format(Locale.CHINESE,
										"<td width=\"106\" rowspan=\"4\">%.3f</td>\r\n",
										z[0]);

						html += "</tr>\r\n";
						outputStream.write(html.getBytes());
					} else {
						html = String.format(Locale.CHINESE,
								"<td height=\"19\">%s</td>\r\n",
								point.getPointName());
						html = "<tr>\r\n" + html;

						html += String.format(
								Locale.CHINESE,
								"<td>%s </td>\r\n",
								AngleFormatter.format(latitude, 0, 6));
						html += String.format(
								Locale.CHINESE,
								"<td>%s </td>\r\n",
								AngleFormatter.format(longitude, 0, 6));
						html += String
								.format(Locale.CHINESE, "<td>%.3f </td>\r\n",
										altitude);
						html += String.format(
								Locale.CHINESE,
								"<td width=\"106\">%.3f </td>\r\n", x[0]);
						html += String.format(
								Locale.CHINESE,
								"<td width=\"106\">%.3f </td>\r\n", y[0]);
						html += String.format(
								Locale.CHINESE,
								"<td width=\"106\">%.3f </td>\r\n", z[0]);

						html += "</tr>\r\n";
						outputStream.write(html.getBytes());
					}
				}

				html = "</table>\r\n";
				outputStream.write(html.getBytes());

				html = "</br>\r\n</br>\r\n";
				html += "<table width=\"200\" border=\"1\" bgcolor=\"#c9daf8\" cellspacing=\"0\" cellpadding=\"4\">\r\n";
				html += "<caption class=\"STYLE_CAPTION\">"
						+ StringResources
								.getString(R.string.label_error_analysis)
						+ "</caption>\r\n";
				outputStream.write(html.getBytes());

				// The error analysis covers every stored epoch, not only the four shown in the
				// tables, and measures each against the nearest-four mean in xyhCoord. Four row
				// strings grow side by side: html for names, html2 for north deltas, html3 for
				// east deltas and html4 for height deltas. They are written in that order once the
				// loop ends.
				double meanSquareError = 0.0f;

				html = "<tr>\r\n";
				html += "<th>" + StringResources.getString(R.string.title_number)
						+ "</th>\r\n";

				double allowDiffDH = 0.0f;

				String html2 = "<tr>\r\n";
				html2 += "<th>\u0394x</th>\r\n";

				String html3 = "<tr>\r\n";
				html3 += "<th>\u0394y</th>\r\n";

				double allowDiff2 = 0.0f;
				int qualifiedNum = 0;
				String html4 = "<tr>\r\n";
				html4 += "<th>\u0394h</th>\r\n";

				for (int i = 0; i < this.points.size(); i++) {
					SurveyPoint point = this.points.get(i);

					double dx = point.getXyh().getDx() - xyhCoord.getDx();
					double dy = point.getXyh().getDy() - xyhCoord.getDy();
					double dh = point.getXyh().getDh() - xyhCoord.getDh();

					// diff is the horizontal distance from the mean. Its squares add up in
					// meanSquareError, and its largest value becomes allowDiff2.
					double diff = Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));

					meanSquareError += Math.pow(diff, 2);
					allowDiff2 = Math.max(allowDiff2, diff);
					// allowDiffDH keeps the signed height delta with the largest size, so deltas
					// of 0.01 and then -0.03 leave -0.03.
					allowDiffDH = (Math.abs(allowDiffDH) < Math.abs(dh)) ? dh
							: allowDiffDH;

					html += String.format(Locale.CHINESE, "<td>%s</td>\r\n",
							point.getPointName());

					// a point is qualified only when all three deltas are within tolerance
					boolean qualified;

					// A value outside tolerance is wrapped in STYLE4, the red style, and the point
					// no longer counts as qualified.
					if (Math.abs(dx) <= this.settings.planeTolerance) {
						html2 += String.format(Locale.CHINESE,
								"<td width=\"80\">%.3f</td>\r\n", dx);
						qualified = true;
					} else {
						qualified = false;
						html2 += String
								.format(Locale.CHINESE,
										"<td width=\"80\"><span class=\"STYLE4\">%.3f</span></td>\r\n",
										dx);
					}

					if (Math.abs(dy) <= this.settings.planeTolerance) {
						html3 += String.format(Locale.CHINESE,
								"<td width=\"80\">%.3f</td>\r\n", dy);
					} else {
						qualified = false;
						html3 += String
								.format(Locale.CHINESE,
										"<td width=\"80\"><span class=\"STYLE4\">%.3f</span></td>\r\n",
										dy);
					}

					if (Math.abs(dh) <= this.settings.heightTolerance) {
						html4 += String.format(Locale.CHINESE,
								"<td width=\"80\">%.3f</td>\r\n", dh);
					} else {
						qualified = false;
						html4 += String
								.format(Locale.CHINESE,
										"<td width=\"80\"><span class=\"STYLE4\">%.3f</span></td>\r\n",
										dh);
					}

					if (qualified) {
						qualifiedNum++;
					}
				}

				html += "</tr>\r\n";
				html2 += "</tr>\r\n";
				html3 += "</tr>\r\n";
				html4 += "</tr>\r\n";

				outputStream.write(html.getBytes());
				outputStream.write(html2.getBytes());
				outputStream.write(html3.getBytes());
				outputStream.write(html4.getBytes());

				html = "</table>";
				outputStream.write(html.getBytes());

				html = "</table>\r\n";
				html += "</br>\r\n</br>\r\n";

				html += "<table width=\"200\" border=\"1\" bgcolor=\"#c9daf8\" cellspacing=\"0\" cellpadding=\"4\">\r\n";
				html += "<caption class=\"STYLE_CAPTION\">"
						+ StringResources
								.getString(R.string.string_gps_control_point_statistics)
						+ "</caption>";
				html += "<tr>\r\n";
				html += "<th scope=\"row\">"
						+ StringResources
								.getString(R.string.string_gps_control_point_mean_square_error)
						+ " (mm)</th>\r\n";
				// Root mean square horizontal error in millimetres. Adding 0.9 before truncating
				// means an error of 5.2 mm prints 6 and an error of 5.05 mm prints 5.
				html += String.format(
						Locale.CHINESE,
						"<td>%d</td>\r\n",
						(int) (Math.sqrt(meanSquareError / this.points.size()) * 1000.0 + 0.9));

				html += "<tr>\r\n";
				html += "<th scope=\"row\">"
						+ StringResources
								.getString(R.string.string_gps_control_point_plane_max)
						+ "</th>\r\n";
				html += String.format(Locale.CHINESE, "<td>%d</td>\r\n",
						(int) (allowDiff2 * 1000.0 + 0.9));

				html += "<tr>\r\n";
				html += "<th scope=\"row\">"
						+ StringResources
								.getString(R.string.string_gps_control_point_height_max)
						+ "</th>\r\n";
				html += String.format(Locale.CHINESE, "<td>%d</td>\r\n",
						(int) (allowDiffDH * 1000.0 + 0.9));

				html += "<tr>\r\n";
				html += "<th scope=\"row\">"
						+ StringResources
								.getString(R.string.string_gps_control_point_record_number)
						+ "</th>\r\n";
				html += String.format(Locale.CHINESE, "<td>%d</td>\r\n",
						this.points.size());
				html += "</tr>\r\n";

				html += "<tr>\r\n";
				html += "<th scope=\"row\">"
						+ StringResources
								.getString(R.string.string_gps_control_point_qualified_point)
						+ "</th>\r\n";
				html += String.format(Locale.CHINESE, "<td>%d</td>\r\n", qualifiedNum);
				html += "</tr>\r\n";

				html += "<tr>\r\n";
				html += "<th scope=\"row\">"
						+ StringResources
								.getString(R.string.string_gps_control_point_limit_point)
						+ "</th>\r\n";
				html += String.format(Locale.CHINESE, "<td>%d</td>\r\n",
						this.points.size() - qualifiedNum);
				html += "</tr>\r\n";

				html += "<tr>\r\n";
				html += "<th scope=\"row\">"
						+ StringResources
								.getString(R.string.string_gps_control_point_max_north)
						+ "</th>\r\n";
				html += String.format(Locale.CHINESE, "<td>%.4f</td>\r\n", maxN);
				html += "</tr>\r\n";

				html += "<tr>\r\n";
				html += "<th scope=\"row\">"
						+ StringResources
								.getString(R.string.string_gps_control_point_min_north)
						+ "</th>\r\n";
				html += String.format(Locale.CHINESE, "<td>%.4f</td>\r\n", minN);
				html += "</tr>\r\n";

				html += "<tr>\r\n";
				html += "<th scope=\"row\">"
						+ StringResources
								.getString(R.string.string_gps_control_point_max_east)
						+ "</th>\r\n";
				html += String.format(Locale.CHINESE, "<td>%.4f</td>\r\n", maxE);
				html += "</tr>\r\n";

				html += "<tr>\r\n";
				html += "<th scope=\"row\">"
						+ StringResources
								.getString(R.string.string_gps_control_point_min_east)
						+ "</th>\r\n";
				html += String.format(Locale.CHINESE, "<td>%.4f</td>\r\n", minE);
				html += "</tr>\r\n";

				html += "<tr>\r\n";
				html += "<th scope=\"row\">"
						+ StringResources
								.getString(R.string.string_gps_control_point_max_height)
						+ "</th>\r\n";
				html += String.format(Locale.CHINESE, "<td>%.4f</td>\r\n", maxH);
				html += "</tr>\r\n";

				html += "<tr>\r\n";
				html += "<th scope=\"row\">"
						+ StringResources
								.getString(R.string.string_gps_control_point_min_height)
						+ "</th>\r\n";
				html += String.format(Locale.CHINESE, "<td>%.4f</td>\r\n", minH);
				html += "</tr>\r\n";

				html += "<tr>\r\n";
				html += "<th scope=\"row\">"
						+ StringResources
								.getString(R.string.string_gps_control_point_qualification_rate)
						+ "</th>\r\n";

				// Qualified epochs as an integer percentage: 7 of 10 gives 70, and 2 of 3 gives 66
				// because the division truncates.
				int qualificationRate = qualifiedNum * 100 / this.points.size();
				html += String.format(Locale.CHINESE, "<td>%d</td>\r\n",
						qualificationRate);
				html += "</tr>\r\n";
				html += "</table>\r\n";

				outputStream.write(html.getBytes());

				// At 60 percent or more, the conclusion says the point can be used. Below that,
				// the negative conclusion is shown in the red style.
				if (qualificationRate >= 60) {
					html = "<p>"
							+ StringResources
									.getString(R.string.string_gps_control_point_conclusion)
							+ StringResources
									.getString(R.string.string_gps_control_point_conclusion_point_can_used)
							+ "</p>\r\n";
				} else {
					html = "<p>"
							+ StringResources
									.getString(R.string.string_gps_control_point_conclusion)
							+ "<span class=\"STYLE4\">"
							+ StringResources
									.getString(R.string.string_gps_control_point_conclusion_point_can_not_used)
							+ "</span></p>\r\n";
				}

				outputStream.write(html.getBytes());

				html = "</br>\r\n</br>\r\n";
				html += "<table border=\"1\" bgcolor=\"#c9daf8\" cellspacing=\"0\" cellpadding=\"4\">\r\n";
				html += "<caption class=\"STYLE_CAPTION\">"
						+ StringResources
								.getString(R.string.get_currect_base)
						+ "</caption>\r\n";

				// The base station data come from result's reference station. Its latitude,
				// longitude and altitude are also converted to project coordinates, and all values
				// pass through GeoMath.normalize before being shown with four decimals.
				GnssRefStationData refData = this.result.getRefStation();

				String baseAltitude = String
						.format(Locale.CHINESE, "%1$.4f", GeoMath
								.normalize(refData.getAltitude()));
				xyhCoord xyh = CoordConverter.getInstance().blhToXyh(
						refData.getLatitude(), refData.getLongitude(),
						refData.getAltitude());

				String north = String.format(Locale.CHINESE, "%1$.4f",
						GeoMath.normalize(xyh.getDx()));
				String east = String.format(Locale.CHINESE, "%1$.4f",
						GeoMath.normalize(xyh.getDy()));
				String elev = String.format(Locale.CHINESE, "%1$.4f",
						GeoMath.normalize(xyh.getDh()));
				String distance = String.format(Locale.CHINESE, "%1$.4f",
						GeoMath.normalize(this.result.getDistance()));

				html += "<tr>\r\n";
				html += "<th>"
						+ StringResources.getString(R.string.label_point_detail_base_id)
						+ "</th>\r\n";
				html += "<td>" + refData.getId() + "</td>\r\n";
				html += "</tr>\r\n";
				html += "<tr>\r\n";
				html += "<th>"
						+ StringResources
								.getString(R.string.label_point_detail_latitude)
						+ "</th>\r\n";
				html += "<td>"
						+ AngleFormatter.format(refData.getLatitude(), 0, 6)
						+ "</td>\r\n";
				html += "</tr>\r\n";
				html += "<tr>\r\n";
				html += "<th>"
						+ StringResources
								.getString(R.string.label_point_detail_longitude)
						+ "</th>\r\n";
				html += "<td>"
						+ AngleFormatter.format(refData.getLongitude(), 0, 6)
						+ "</td>\r\n";
				html += "</tr>\r\n";
				html += "<tr>\r\n";
				html += "<th>"
						+ StringResources
								.getString(R.string.label_point_detail_altitude)
						+ "</th>\r\n";
				html += "<td>" + baseAltitude + "</td>\r\n";
				html += "</tr>\r\n";
				html += "<tr>\r\n";
				html += "<th>"
						+ StringResources
								.getString(R.string.project_file_export_define_north)
						+ "</th>\r\n";
				html += "<td>" + north + "</td>\r\n";
				html += "</tr>\r\n";
				html += "<tr>\r\n";
				html += "<th>"
						+ StringResources
								.getString(R.string.project_file_export_define_east)
						+ "</th>\r\n";
				html += "<td>" + east + "</td>\r\n";
				html += "</tr>\r\n";
				html += "<tr>\r\n";
				html += "<th>"
						+ StringResources
								.getString(R.string.label_point_detail_elevation)
						+ "</th>\r\n";
				html += "<td>" + elev + "</td>\r\n";
				html += "</tr>\r\n";
				html += "<tr>\r\n";
				html += "<th>"
						+ StringResources
								.getString(R.string.label_point_detail_ref_distance)
						+ "</th>\r\n";
				html += "<td>" + distance + "</td>\r\n";
				html += "</tr>\r\n";
				html += "</table>\r\n";
				outputStream.write(html.getBytes());

				// The record table has one row per stored epoch in collection order, because the
				// nearest-first sort reordered only list. The number column is 0-based. The
				// antenna, height and system cells come from the method's arguments, so they are
				// the same on every row.
				html = "</br>\r\n</br>\r\n";
				html += "<table border=\"1\" bgcolor=\"#c9daf8\" cellspacing=\"0\" cellpadding=\"4\">\r\n";
				html += "<caption class=\"STYLE_CAPTION\">"
						+ StringResources
								.getString(R.string.label_control_point_record)
						+ "</caption>\r\n";
				html += "<tr>\r\n";
				html += "<th>"
						+ StringResources.getString(R.string.title_number)
						+ "</th>\r\n";
				html += "<th>"
						+ StringResources
								.getString(R.string.project_file_export_define_name)
						+ "</th>\r\n";
				html += "<th>"
						+ StringResources
								.getString(R.string.project_file_export_define_code)
						+ "</th>\r\n";
				html += "<th>"
						+ StringResources
								.getString(R.string.project_file_export_define_north)
						+ "</th>\r\n";
				html += "<th>"
						+ StringResources
								.getString(R.string.project_file_export_define_east)
						+ "</th>\r\n";
				html += "<th>"
						+ StringResources
								.getString(R.string.project_file_export_define_height)
						+ "</th>\r\n";
				html += "<th>"
						+ StringResources
								.getString(R.string.project_file_export_define_latitude)
						+ "</th>\r\n";
				html += "<th>"
						+ StringResources
								.getString(R.string.project_file_export_define_longitude)
						+ "</th>\r\n";
				html += "<th>"
						+ StringResources
								.getString(R.string.project_file_export_define_altitude)
						+ "</th>\r\n";
				html += "<th>WGS84 X</th>\r\n";
				html += "<th>WGS84 Y</th>\r\n";
				html += "<th>WGS84 Z</th>\r\n";
				html += "<th>"
						+ StringResources.getString(R.string.gps_state_base)
						+ "</th>\r\n";
				html += "<th>"
						+ StringResources
								.getString(R.string.label_antenna_type)
						+ "</th>\r\n";
				html += "<th>"
						+ StringResources
								.getString(R.string.label_antenna_measure_height)
						+ "</th>\r\n";
				html += "<th>"
						+ StringResources
								.getString(R.string.title_antenna_height)
						+ "</th>\r\n";
				html += "<th>"
						+ StringResources
								.getString(R.string.label_antenna_measure_type)
						+ "</th>\r\n";
				html += "<th>"
						+ StringResources
								.getString(R.string.label_observation_time)
						+ "</th>\r\n";
				html += "<th>PDOP</th>\r\n";
				html += "<th>HDOP</th>\r\n";
				html += "<th>VDOP</th>\r\n";
				html += "<th>"
						+ StringResources
								.getString(R.string.project_file_export_define_track_sat)
						+ "</th>\r\n";
				html += "<th>"
						+ StringResources
								.getString(R.string.project_file_export_define_solution_sat)
						+ "</th>\r\n";
				html += "<th>"
						+ StringResources
								.getString(R.string.label_point_detail_solution_state)
						+ "</th>\r\n";
				html += "<th>HRMS</th>\r\n";
				html += "<th>VRMS</th>\r\n";
				html += "<th>"
						+ StringResources.getString(R.string.string_cut_angle)
						+ "</th>\r\n";
				html += "<th>"
						+ StringResources
								.getString(R.string.label_point_detail_diff_delay)
						+ "</th>\r\n";
				html += "</tr>\r\n";

				for (int i = 0; i < this.points.size(); i++) {
					SurveyPoint point = this.points.get(i);
					html += "<tr>\r\n";
					html += "<td>" + i + "</td>\r\n";
					html += "<td>" + point.getPointName() + "</td>\r\n";
					html += "<td>" + this.code + "</td>\r\n";

					double latitude = point.getCorrectedBlh().getDLatitude();
					double longitude = point.getCorrectedBlh().getDLongitude();
					double altitude = point.getCorrectedBlh().getDAltitude();
					double[] x = new double[1];
					double[] y = new double[1];
					double[] z = new double[1];
					GeoMath.blhToXyz(latitude, longitude, altitude, x, y, z);

					html += "<td>"
							+ String.format(Locale.CHINESE, "%.3f", point
									.getXyh().getDx()) + "</td>\r\n";
					html += "<td>"
							+ String.format(Locale.CHINESE, "%.3f", point
									.getXyh().getDy()) + "</td>\r\n";
					html += "<td>"
							+ String.format(Locale.CHINESE, "%.3f", point
									.getXyh().getDh()) + "</td>\r\n";
					html += "<td>" + AngleFormatter.format(latitude, 0, 6)
							+ "</td>\r\n";
					html += "<td>" + AngleFormatter.format(longitude, 0, 6)
							+ "</td>\r\n";
					html += "<td>"
							+ String.format(Locale.CHINESE, "%.3f", altitude)
							+ "</td>\r\n";
					html += "<td>"
							+ String.format(Locale.CHINESE, "%.3f", x[0])
							+ "</td>\r\n";
					html += "<td>"
							+ String.format(Locale.CHINESE, "%.3f", y[0])
							+ "</td>\r\n";
					html += "<td>"
							+ String.format(Locale.CHINESE, "%.3f", z[0])
							+ "</td>\r\n";
					html += "<td>" + point.getRefStation().getId() + "</td>\r\n";
					html += "<td>" + ant.name + "</td>\r\n";
					html += "<td>" + height.getHeight() + "</td>\r\n";
					html += "<td>" + height.heightFor(ant) + "</td>\r\n";
					html += "<td>" + height.getMode().toString() + "</td>\r\n";
					html += "<td>"
							+ String.format(Locale.CHINESE,
									"%d-%02d-%02d %02d:%02d:%02d",
									point.getCollectTime().getYear(),
									point.getCollectTime().getMonth(),
									point.getCollectTime().getDay(),
									point.getCollectTime().getHour(),
									point.getCollectTime().getMinute(),
									point.getCollectTime().getSecond())
							+ "</td>\r\n";
					html += "<td>"
							+ String.format(Locale.CHINESE, "%.3f",
									point.getTiltOffset()) + "</td>\r\n";
					html += "<td>"
							+ String.format(Locale.CHINESE, "%.3f",
									point.getPdop()) + "</td>\r\n";
					html += "<td>"
							+ String.format(Locale.CHINESE, "%.3f",
									point.getTiltAngle()) + "</td>\r\n";
					html += "<td>" + point.getSequence() + "</td>\r\n";
					html += "<td>" + point.getPointIndex() + "</td>\r\n";
					// The solution state is written as FIXED on every row rather than read from
					// the point; a live run stores only ST_RTK_FIX epochs.
					html += "<td>FIXED</td>\r\n";
					html += "<td>"
							+ String.format(Locale.CHINESE, "%.3f",
									point.getHRms()) + "</td>\r\n";
					html += "<td>"
							+ String.format(Locale.CHINESE, "%.3f",
									point.getVDop()) + "</td>\r\n";
					html += "<td>" + system + "</td>\r\n";
					html += "<td>" + point.getSatelliteCount() + "</td>\r\n";

					html += "</tr>\r\n";
				}

				html += "</table>";
				outputStream.write(html.getBytes());

				html = "<p>&nbsp; </p>\r\n";
				html += "</body>\r\n";
				html += "</html>\r\n";
				outputStream.write(html.getBytes());

				// The file is closed before refreshMedia is given its path, and html is set back
				// to the path as the return value.
				outputStream.close();

				StringResources.refreshMedia(filename);

				html = filename;
			} catch (IOException e) {
				e.printStackTrace();

				html = "";
			}

			return html;
		}
	}

	/**
	 * Rebuilds a finished control-point run from the database and writes its report to filename.
	 * The Point row with this ID and DeleteSign 0 gives the GPSCoordinate ID (column 12) and the
	 * system (column 20). That GPSCoordinate row must have type 1 in column 3 and supplies the
	 * height mode, height and antenna. Each GPSBackup row with the same ID becomes one epoch.
	 * Returns computeAverage's result, or false when a row is missing or the type is not 1.
	 */
	public boolean loadPoints(int projectID, String code, String filename) {
		boolean success = false;

		SQLiteDatabase db = SurveyDatabase.getInstance().getDatabase();
		Cursor cursor = null;

		// A failing query is swallowed and leaves cursor null, which the check below treats the
		// same as no matching row.
		try {
			cursor = db.query("Point", null,
					"ID = ? and DeleteSign = ? ", new String[] {
							projectID + "", "0" }, null, null, null);
		} catch (Exception e) {

		}

		if ((null != cursor) && (cursor.getCount() > 0)) {
			cursor.moveToFirst();

			// Columns are read by fixed position, so reordering the Point table's columns changes
			// what is read here.
			String gpsCoordinateID = cursor.getString(12);
			int system = cursor.getInt(20);

			cursor.close();

			if ((null != gpsCoordinateID) && !gpsCoordinateID.isEmpty()) {
				try {
					cursor = db.query("GPSCoordinate", null,
							"ID = ?", new String[] { gpsCoordinateID }, null,
							null, null);
				} catch (Exception e) {

				}

				if ((null != cursor) && (cursor.getCount() > 0)) {
					cursor.moveToFirst();

					int type = cursor.getInt(3);

					if (1 != type) {
						cursor.close();
						return false;
					}

					this.name = code;

					// The height mode (column 29), height (column 30) and antenna key (column 28)
					// from the GPSCoordinate row are used for every epoch and for the report.
					HeightMeasure height = new HeightMeasure();
					height.setMode(TiltMode.fromValue(cursor.getInt(29)));
					height.setHeight(cursor.getDouble(30));

					//search for antenna
					CoordinateInfo ant = SurveyDatabase.getInstance().getAntenna(cursor.getString(28));

					cursor.close();
					// cursor is set to null before the next query, so that a failing query leaves
					// it null rather than pointing at this closed cursor.
					cursor = null;

					try {
						cursor = db.query("GPSBackup", null,
								"ID = ?", new String[] { gpsCoordinateID }, null,
								null, null);
					} catch (Exception ex) {

					}

					if ((null != cursor) && (cursor.getCount() > 0)) {
						// The counters, sum and points restart, so the loaded epochs alone make up
						// the run.
						this.roundCount = 0;
						this.pointIndex = 0;
						this.coordSum = new xyhCoord();

						this.points.clear();

						// Calling moveToNext from the initial position also reads the first row,
						// so every GPSBackup row with this ID becomes an epoch.
						while (cursor.moveToNext()) {
							SurveyPoint point = new SurveyPoint();

							BLHCoord blh = new BLHCoord();
							blh.setDLatitude(cursor.getDouble(4));
							blh.setDLongitude(cursor.getDouble(5));
							blh.setDAltitude(cursor.getDouble(6));

							point.setBlh(blh);
							point.setRefValue(height.heightFor(ant));

							double dx = cursor.getDouble(54);
							double dy = cursor.getDouble(55);
							double dh = cursor.getDouble(56);

							// blh2 starts as the raw position with its altitude lowered by the
							// point's antenna height, which is read after the first setRefValue
							// call.
							BLHCoord blh2 = new BLHCoord();
							blh2.setDLatitude(blh.getDLatitude());
							blh2.setDLongitude(blh.getDLongitude());
							blh2.setDAltitude(blh.getDAltitude() - point.getAntennaHeight());

							// A correction shift is applied only when some component exceeds
							// 0.0001. The position is projected with the point's own longitude as
							// the second argument, shifted by dx, dy and dh in the plane, and
							// converted back. Otherwise latitude and longitude stay raw, and only
							// the lowered altitude differs.
							if ((Math.abs(dx) > 0.0001)
									|| (Math.abs(dy) > 0.0001)
									|| (Math.abs(dh) > 0.0001)) {
								double longitude = blh.getDLongitude();

								xyhCoord shifted = CoordConverter.getInstance()
										.blhToXyh(blh2, longitude);

								shifted.setDx(shifted.getDx() + dx);
								shifted.setDy(shifted.getDy() + dy);
								shifted.setDh(shifted.getDh() + dh);

								blh2 = CoordConverter.getInstance().xyhToBlh(shifted,
										longitude);
							} else {
								blh2.setDLatitude(blh.getDLatitude());
								blh2.setDLongitude(blh.getDLongitude());
							}

							point.setCorrectedBlh(blh2);

							// The plane coordinates come from the corrected position, so coordSum
							// and the report use corrected values.
							xyhCoord xyh = CoordConverter.getInstance().blhToXyh(
									blh2.getDLatitude(),
									blh2.getDLongitude(),
									blh2.getDAltitude());

							point.setXyh(xyh);

							point.setHRms(cursor.getDouble(13));
							point.setVDop(cursor.getDouble(14));
							point.setTiltOffset(cursor.getDouble(15));
							point.setPdop(cursor.getDouble(16));
							point.setTiltAngle(cursor.getDouble(17));
							point.setSequence(cursor.getInt(11));
							point.setPointIndex(cursor.getInt(12));
							point.setSolutionStatus(GnssSolutionStatus
									.swigToEnum(cursor.getInt(19)));
							point.setSatelliteCount(cursor.getInt(20));

							// Dates must be year-month-day strings and times hour:minute:second
							// strings. A null string, or one with fewer parts, throws and ends the
							// load.
							String collectTimeDate = cursor.getString(21);
							String collectTimeTime = cursor.getString(22);
							String receiveTimeDate = cursor.getString(23);
							String receiveTimeTime = cursor.getString(24);

							GnssDataTime collectTime = new GnssDataTime();
							String[] splits = collectTimeDate.split("-");
							collectTime.setYear(GeoMath.parseInt(splits[0]));
							collectTime.setMonth(GeoMath.parseInt(splits[1]));
							collectTime.setDay(GeoMath.parseInt(splits[2]));

							splits = collectTimeTime.split(":");
							collectTime.setHour(GeoMath.parseInt(splits[0]));
							collectTime.setMinute(GeoMath.parseInt(splits[1]));
							collectTime.setSecond(GeoMath.parseInt(splits[2]));

							point.setCollectTime(collectTime);

							GnssDataTime receiveTime = new GnssDataTime();
							splits = receiveTimeDate.split("-");
							receiveTime.setYear(GeoMath.parseInt(splits[0]));
							receiveTime.setMonth(GeoMath.parseInt(splits[1]));
							receiveTime.setDay(GeoMath.parseInt(splits[2]));

							splits = receiveTimeTime.split(":");
							receiveTime.setHour(GeoMath.parseInt(splits[0]));
							receiveTime.setMinute(GeoMath.parseInt(splits[1]));
							receiveTime.setSecond(GeoMath.parseInt(splits[2]));

							point.setReceiveTime(receiveTime);

							GnssRefStationData refStation = new GnssRefStationData();
							refStation.setId(GeoMath.parseInt(cursor
									.getString(32)));
							refStation.setLatitude(cursor.getDouble(33));
							refStation.setLongitude(cursor.getDouble(34));
							refStation.setAltitude(cursor.getDouble(35));

							point.setRefStation(refStation);

							// This replaces the refValue set from heightFor earlier in the loop,
							// so each loaded epoch keeps the value from column 31.
							double refDistance = cursor.getDouble(31);

							point.setRefValue(refDistance);

							// coordSum grows the same way it does through checkStakeoutLimit in a
							// live run, but no running mean is posted.
							this.coordSum.setDx(this.coordSum.getDx()
									+ xyh.getDx());
							this.coordSum.setDy(this.coordSum.getDy()
									+ xyh.getDy());
							this.coordSum.setDh(this.coordSum.getDh()
									+ xyh.getDh());

							// This replays the live naming. Here the rollover check comes before
							// the increment, while onNewEpoch increments first and rolls over after
							// storing, and both give the same names. With counts 3 the rows are
							// named a1, a2, a3, b1, b2, and so on.
							if (pointIndex >= this.settings.counts) {
								this.pointIndex = 0;
								this.roundCount++;
							}

							this.pointIndex++;
							this.points.add(point);

							String name = String.format(Locale.CHINESE, "%c%d",
									(char) (roundCount + 97), pointIndex);
							pointNames.add(name);
						}

						// computeAverage decides success, and the report is written only when it
						// succeeds. The path exportReport returns is not used.
						success = this.computeAverage();

						if (success) {
							this.exportReport(filename, system, height, ant);
						}
					}

					if (null != cursor) {
						cursor.close();
					}
				}
			}
		}

		return success;
	}

}
