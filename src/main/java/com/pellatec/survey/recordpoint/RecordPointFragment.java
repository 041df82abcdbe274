/*
 * Displays one recorded SurveyPoint in a fragment: name, plane coordinates, precision, satellite
 * count, geodetic position, collection time, and distances to the last cached point and to the
 * base station. Callers may call setHeaderText and setRecordPoint before the view exists; the
 * values are then kept in fields, and onCreateView replays them once rootView is inflated. After
 * that, each setRecordPoint call with a non-null point rewrites the views directly. The
 * network-conversion rows are shown only when the project coordinate system is
 * SYSTEM_TYPE_NETWORD_ZHD.
 */
package com.pellatec.survey.recordpoint;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoMath;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.device.command.ReceiverState;
import com.pellatec.device.config.WorkMode;
import com.pellatec.device.gnss.DeviceManager;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.parse.GnssRefStationData;
import com.pellatec.project.ProjectManager;
import com.pellatec.project.SystemType;
import com.pellatec.project.data.PointDataManager;
import com.pellatec.project.data.PointRecord;
import com.pellatec.survey.record.SurveyCorrection;
import com.pellatec.survey.record.SurveyPoint;
import com.pellatec.surpad.R;

import java.util.Locale;

public class RecordPointFragment extends RecordPointBase {
	/**
	 * Pending header and point, held while rootView is null so onCreateView can apply them.
	 */
	String headerText = "";
	SurveyPoint recordPoint = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_recordpoint_survry, container, false);
		// Hides the network-conversion block for other coordinate systems; its fields are filled
		// at the end of setRecordPoint under the same test.
		if (ProjectManager.getInstance().getCoordSystemType() != SystemType.SYSTEM_TYPE_NETWORD_ZHD) {
			rootView.findViewById(R.id.linearLayout_NetConvert).setVisibility(View.GONE);
		}
		// rootView is already set here, so both calls write to the views instead of caching again.
		setHeaderText(headerText);
		setRecordPoint(recordPoint);
		return rootView;
	};

	@Override
	public void setHeaderText(String header) {
		if (rootView == null)
			headerText = header;
		else
			((TextView) rootView.findViewById(R.id.textView_recordpoint1)).setText(header);
	}

	@Override
	public void setRecordPoint(SurveyPoint pPoint) {
		// Before the view exists the point is only cached, even if null; afterwards a null point
		// is ignored and the views keep the values last shown.
		if (rootView == null)
			recordPoint = pPoint;
		else if (pPoint != null) {
			recordPoint = pPoint;
			SurveyCorrection correction = pPoint.getCorrection();
			// Views for the tilt correction are filled only when the point carries one.
			if (correction != null) {
				LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.linearLayout_LaicaOffsetPoint);
				if (layout != null) {
					layout.setVisibility(View.VISIBLE);
				}
				((TextView) rootView.findViewById(R.id.textView_OffsetDistance)).setText(String.format(Locale.CHINESE, "%.3f", correction.tiltDistance));
				((TextView) rootView.findViewById(R.id.textView_InclinedAngle)).setText(AngleFormatter.format(correction.inclineAngle, 2, 6));
				((TextView) rootView.findViewById(R.id.textView_YawdAngle)).setText(AngleFormatter.format(correction.yawAngle, 2, 6));
				((TextView) rootView.findViewById(R.id.textView_AzimuthAngle)).setText(AngleFormatter.format(correction.azimuthAngle, 2, 6));
			}
			((TextView) rootView.findViewById(R.id.textView_recordpoint2)).setText("(" + pPoint.getSequence() + "/" + pPoint.getPointIndex() + ")" + pPoint.getPointName());
			((TextView) rootView.findViewById(R.id.textView_recordpoint3)).setText(String.format(Locale.CHINESE, "%1$.5f", GeoMath.convertLength(pPoint.getXyh().getDx())));
			((TextView) rootView.findViewById(R.id.textView_recordpoint4)).setText(String.format(Locale.CHINESE, "%1$.5f", GeoMath.convertLength(pPoint.getXyh().getDy())));
			((TextView) rootView.findViewById(R.id.textView_recordpoint5)).setText(String.format(Locale.CHINESE, "%1$.5f", GeoMath.convertLength(pPoint.getXyh().getDh())));
			((TextView) rootView.findViewById(R.id.textView_recordpoint6)).setText(String.format(Locale.CHINESE, "%1$.5f", GeoMath.convertLength(pPoint.getHRms())));
			((TextView) rootView.findViewById(R.id.textView_recordpoint7)).setText(String.format(Locale.CHINESE, "%1$.5f", GeoMath.convertLength(pPoint.getVRms())));
			((TextView) rootView.findViewById(R.id.textView_recordpoint8)).setText(String.valueOf(pPoint.getSatelliteCount()));

			// 与上一个已记录点的平面距离
			TextView textDistance = (TextView) rootView.findViewById(R.id.textView_recordpoint9);
			// The "?" stays when there is no cached point or the last one is null.
			String sDistance = "?";
			if (PointDataManager.getInstance().getCachedPoints().size() > 0) {
				PointRecord lastPoint = PointDataManager.getInstance().getCachedPoints()
						.get(PointDataManager.getInstance().getCachedPoints().size() - 1);
				if (lastPoint != null) {
					// Plane distance from this point's dx and dy to the newest cached point's
					// northing and easting, shown to four decimals after conversion.
					double distance = GeoMath.distance2D(pPoint.getXyh().getDx(), pPoint.getXyh().getDy(), lastPoint.getNorthing(), lastPoint.getEasting());
					sDistance = String.format(Locale.CHINESE, "%1$.4f", GeoMath.convertLength(distance));
				}
			}
			textDistance.setText(sDistance);
			((TextView) rootView.findViewById(R.id.textView_recordpoint10)).setText(AngleFormatter.format(pPoint.getCorrectedBlh().getDLongitude(), 2, 6));
			((TextView) rootView.findViewById(R.id.textView_recordpoint11)).setText(AngleFormatter.format(pPoint.getCorrectedBlh().getDLatitude(), 2, 6));
			TextView text = (TextView) rootView.findViewById(R.id.textView_recordpoint12);
			// Altitude is shown to five decimals, so 12.3456789 becomes 12.34568.
			double alt = GeoMath.convertLength(pPoint.getCorrectedBlh().getDAltitude());
			text.setText(String.format(Locale.CHINESE, "%1$.5f", alt));
			// Time fields are zero-padded, so hour 9, minute 5, second 3 show as 09:05:03, and the
			// date shows as year-month-day with month and day padded to two digits.
			GnssDataTime cTime = pPoint.getCollectTime();
			((TextView) rootView.findViewById(R.id.textView_recordpoint13)).setText(String.format(Locale.CHINESE, "%02d:%02d:%02d", cTime.getHour(), cTime.getMinute(),
					cTime.getSecond()));
			((TextView) rootView.findViewById(R.id.textView_recordpoint14)).setText(String.format(Locale.CHINESE, "%d-%02d-%02d", cTime.getYear(), cTime.getMonth(),
					cTime.getDay()));

			// 移动站模式下与基准站的空间距离
			TextView textBaseDistance = (TextView) rootView.findViewById(R.id.textView_recordpoint15);
			BLHCoord correctedBlh = pPoint.getCorrectedBlh();
			GnssRefStationData refData = DeviceManager.getInstance().getRefStationData();
			// The base distance needs both a reference-station record and Rover work mode;
			// otherwise value_none is shown.
			if (refData != null && ReceiverState.getInstance().settings.workMode == WorkMode.Rover) {
				// distance3D gets latitude, longitude and altitude of both points, and the result
				// goes through convertLength like the other lengths.
				double baseDistance = GeoMath.distance3D(correctedBlh.getDLatitude(), correctedBlh.getDLongitude(), correctedBlh.getDAltitude(), refData.getLatitude(), refData.getLongitude(), refData.getAltitude());
				baseDistance = GeoMath.convertLength(baseDistance);
				textBaseDistance.setText(String.format(Locale.CHINESE, "%1$.4f", baseDistance));
			} else {
				textBaseDistance.setText(R.string.value_none);
			}
			// Slope distance is shown to one decimal with a cm suffix and slope angle to two
			// decimals with an s suffix, only for SYSTEM_TYPE_NETWORD_ZHD.
			if (ProjectManager.getInstance().getCoordSystemType() == SystemType.SYSTEM_TYPE_NETWORD_ZHD) {
				((TextView) rootView.findViewById(R.id.textView_recordpoint_transformation))
						.setText(String.format(Locale.CHINESE, "%.1fcm", pPoint.getSlopeDistance()));
				((TextView) rootView.findViewById(R.id.textView_recordpoint_delayed))
						.setText(String.format(Locale.CHINESE, "%.2fs", pPoint.getSlopeAngle()));
			}
		}
	}
}
