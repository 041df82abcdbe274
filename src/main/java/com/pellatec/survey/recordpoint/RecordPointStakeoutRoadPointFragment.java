/*
 * Shows one recorded point from point stakeout: coordinates, precision, satellite count, collect
 * time, an optional tilt-correction panel and the baseline to the reference station. It also shows
 * a stakeout result recomputed through RoadStakeoutManager. Header text and a point set before
 * inflation are cached in label and recordPoint and replayed from onCreateView. The result fields
 * show the stake name, the distance, a cut-or-fill height labelled by its sign, the mileage and
 * the offset, each '?' when no result is available.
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
import com.pellatec.base.MileageType;
import com.pellatec.base.StringResources;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.device.command.ReceiverState;
import com.pellatec.device.config.WorkMode;
import com.pellatec.device.gnss.DeviceManager;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.parse.GnssRefStationData;
import com.pellatec.roadlib.tagStakeResult;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.activity_road.RoadStakeoutManager;
import com.pellatec.survey.record.SurveyCorrection;
import com.pellatec.survey.record.SurveyPoint;

import java.util.Locale;

public class RecordPointStakeoutRoadPointFragment extends RecordPointBase {
	/**
	 * Header text cached until the view exists and replayed by onCreateView.
	 */
	String label = "";
	/**
	 * Point cached until the view exists; afterwards it tracks the last non-null point shown.
	 */
	SurveyPoint recordPoint = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
			Bundle savedInstanceState) {

		// Assigned before the replays below, so that the setters write to the views instead of
		// caching again.
		rootView = inflater.inflate(R.layout.activity_recordpoint_stakeout_road_point, 
				container,
				false);

		this.setHeaderText(label);
		this.setRecordPoint(recordPoint);

		return rootView;
	}

	@Override
	public void setHeaderText(String text) {
		if (rootView == null)
		{
			label = text;
			return;
		}

		TextView textView = (TextView) rootView.findViewById(R.id.textView_recordpoint1);
		textView.setText(text);
	}

	@Override
	public void setRecordPoint(SurveyPoint record) {
		// Before inflation the argument is only stored, null included, so a null clears a point
		// cached earlier.
		if (rootView == null)
		{
			recordPoint = record;
			return;
		}

		// Once inflated, a null record leaves both the views and recordPoint unchanged.
		if (record == null)
			return;
		recordPoint = record;

		TextView textView;
		LinearLayout linearLayout;
		// For example, sequence 4 and point index 2 give "4/2", which is shown as "(4/2)" followed
		// by the point name.
		String pointNumber = record.getSequence() + "/" + record.getPointIndex();

		MileageType mileageType = SystemConfig.getInstance().getMileageType();

		/* 偏心测量增加三个参数显示 */
		SurveyCorrection correction = record.getCorrection();
		// The panel is shown only when a correction exists and is never hidden again here. The
		// distance is formatted without unit conversion; the three angles go through
		// AngleFormatter.
		if (correction != null) {
			//偏心参数
			linearLayout = (LinearLayout)rootView.findViewById(R.id.linearLayout_LaicaOffsetPoint);
			if (linearLayout != null)
				linearLayout.setVisibility(View.VISIBLE);
			//偏距
			textView = (TextView)rootView.findViewById(R.id.textView_OffsetDistance);
			textView.setText(String.format(Locale.CHINESE, "%.3f", correction.tiltDistance));
			//倾斜角
			textView = (TextView)rootView.findViewById(R.id.textView_InclinedAngle);
			textView.setText(AngleFormatter.format(correction.inclineAngle, 2,6));
			//偏航角
			textView = (TextView)rootView.findViewById(R.id.textView_YawdAngle);
			textView.setText(AngleFormatter.format(correction.yawAngle, 2,6));
			//方位角
			textView = (TextView)rootView.findViewById(R.id.textView_AzimuthAngle);
			textView.setText(AngleFormatter.format(correction.azimuthAngle, 2,6));
		}

		//点序号
		textView = (TextView) rootView.findViewById(R.id.textView_recordpoint2);
		textView.setText("(" + pointNumber + ")" + record.getPointName());

		//重新计算放样成果
		String name = "?",north = "?";
		// These placeholders remain when calculateStake returns null, and the cut/fill branch
		// below then treats '?' as non-negative.
		String offset = "?";
		String offsetName = "?";
		String mileage = "?";

		//东坐标
		textView = (TextView) rootView.findViewById(R.id.textView_recordpoint3);
		textView.setText(String.format(Locale.CHINESE, "%1$.5f", 
				GeoMath.convertUnit(record.getXyh().getDx())));

		//北坐标
		textView = (TextView) rootView.findViewById(R.id.textView_recordpoint4);
		textView.setText(String.format(Locale.CHINESE, "%1$.5f",
				GeoMath.convertUnit(record.getXyh().getDy())));

		//高程
		textView = (TextView) rootView.findViewById(R.id.textView_recordpoint5);
		textView.setText(String.format(Locale.CHINESE, "%1$.5f", 
				GeoMath.convertUnit(record.getXyh().getDh())));

        /* 计算放样成果 */
		RoadStakeoutManager manager = RoadStakeoutManager.getInstance2();
        // No current-road check is made here. The result depends only on the stored grid
        // coordinates and the manager's present state.
        tagStakeResult stakeoutResult = manager.calculateStake(record.getXyh().getDx(),
                record.getXyh().getDy(), record.getXyh().getDh());
        if (stakeoutResult != null)
        {
            // The stake name comes from the result itself, not from a current stake node.
            name = stakeoutResult.getName();
            north = String.format(Locale.CHINESE, "%.3f",
                    GeoMath.convertUnit(stakeoutResult.getDistance()));
            offset = String.format(Locale.CHINESE, "%.3f",
                    GeoMath.convertUnit(stakeoutResult.getDetalH()));
            mileage = mileageType.formatMileage(GeoMath.convertUnit(stakeoutResult.getMileage()));
            offsetName = String.format(Locale.CHINESE, "%.3f"
                    , GeoMath.convertUnit(stakeoutResult.getOffset()));
        }

		/* 设置控件的文字，注意若没有成果，是利用？填充 */
		textView = (TextView) rootView.findViewById(R.id.textView_recordpoint6);
		textView.setText(name);
		
		textView = (TextView) rootView.findViewById(R.id.textView_recordpoint7);
		textView.setText(north); // 点到线的距离
		
		// The label view with id textView8 is set in the same branch as the value, so that the
		// label and the unsigned number always agree.
		TextView textView7 = (TextView) rootView.findViewById(R.id.textView8);
		textView = (TextView) rootView.findViewById(R.id.textView_recordpoint8);
		// The sign is read from the formatted text. For example, -0.256 gives "-0.256", so the
		// label becomes string_display_bar_to_cut and the value "0.256". A value of 0.256 gives
		// string_display_bar_to_fill and "0.256", as does a result that rounds to "0.000".
		if(offset.contains("-")){
			String h = offset.replace("-", "");
			textView7.setText(StringResources.getString(R.string.string_display_bar_to_cut));
			textView.setText(h);
		}else{
			textView7.setText(StringResources.getString(R.string.string_display_bar_to_fill));
			textView.setText(offset); // 挖土或填充
		}
		
		textView = (TextView) rootView.findViewById(R.id.textView_recordpoint9);
		textView.setText(mileage); // 里程
		
		textView = (TextView) rootView.findViewById(R.id.textView_recordpoint10);
		textView.setText(offsetName); // 偏距
		
		//平面精度
		textView = (TextView) rootView.findViewById(R.id.textView_recordpoint11);
		// RMS values use the same unit conversion and five decimals as the grid coordinates.
		textView.setText(String.format(Locale.CHINESE, "%1$.5f", 
				GeoMath.convertUnit(record.getHRms())));

		//垂直精度
		textView = (TextView) rootView.findViewById(R.id.textView_recordpoint12);
		textView.setText(String.format(Locale.CHINESE, "%1$.5f",
				GeoMath.convertUnit(record.getVRms())));

		//卫星数
		textView = (TextView) rootView.findViewById(R.id.textView_recordpoint13);
		textView.setText(String.valueOf(record.getSatelliteCount()));

		//经度
		textView = (TextView) rootView.findViewById(R.id.textView_recordpoint14);
		textView.setText(AngleFormatter.format(record.getCorrectedBlh().getDLongitude(), 2, 6));

		//纬度
		textView = (TextView) rootView.findViewById(R.id.textView_recordpoint15);
		textView.setText(AngleFormatter.format(record.getCorrectedBlh().getDLatitude(), 2, 6));

		//高程
		textView = (TextView) rootView.findViewById(R.id.textView_recordpoint16);
        double convert = GeoMath.convertUnit(record.getCorrectedBlh().getDAltitude());
		textView.setText(String.format(Locale.CHINESE, "%1$.5f", convert));

		//采集时间
		textView = (TextView) rootView.findViewById(R.id.textView_recordpoint17);
		GnssDataTime gnssTime = record.getCollectTime();
		// Each part is zero-padded to two digits, so 7:03:09 shows as "07:03:09". The date below
		// reuses the same GnssDataTime.
		String strTime = String.format(
				Locale.CHINESE,
				"%02d:%02d:%02d",
				gnssTime.getHour(),
				gnssTime.getMinute(), 
				gnssTime.getSecond());
		textView.setText(strTime);

		//采集日期
		textView = (TextView) rootView.findViewById(R.id.textView_recordpoint18);
		strTime = String.format(
				Locale.CHINESE,
				"%d-%02d-%02d",
				gnssTime.getYear(),
				gnssTime.getMonth(),
				gnssTime.getDay());
		textView.setText(strTime);

		//基线向量
		textView = (TextView) rootView.findViewById(R.id.textView_recordpoint19);
		BLHCoord blh = record.getCorrectedBlh();
		GnssRefStationData refData = DeviceManager.getInstance().getRefStation();
		// The baseline is computed only for a known reference station while the receiver is set as
		// a rover. It is the distance from the corrected point position, shown with four decimals;
		// otherwise the value_none resource is shown.
		if (refData != null && ReceiverState.getInstance().settings.workMode == WorkMode.Rover) {
			double distance = GeoMath.calculateDistance(
					blh.getDLatitude(), blh.getDLongitude(), blh.getDAltitude(),
					refData.getLatitude(), refData.getLongitude(), refData.getAltitude()
			);
			textView.setText(String.format(Locale.CHINESE, "%1$.4f", GeoMath.convertUnit(distance)));
		} else
			textView.setText(R.string.value_none);
	}
}
