/*
 * Shows a recorded survey point on a line stakeout page. The page holds the header, plane
 * coordinates, line name, mileage and offset, precision, satellite count, corrected geodetic
 * position, collection time and distance to the base station. Header text and point may be set
 * before the view exists; they are then kept in fields and applied when onCreateView inflates the
 * layout. The line values come from the result StakeoutManager currently holds, or from
 * ElectricLineStakeout when that is null, rather than being computed from the shown point.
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
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.device.command.ReceiverState;
import com.pellatec.device.config.WorkMode;
import com.pellatec.device.gnss.DeviceManager;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.parse.GnssRefStationData;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.electric.ElectricLineStakeout;
import com.pellatec.survey.record.SurveyCorrection;
import com.pellatec.survey.record.SurveyPoint;
import com.pellatec.survey.stakeout.StakeoutManager;

import java.util.Locale;

public class StakeoutLineRecordFragment extends RecordPointBase
{
	/**
	 * Header text waiting for onCreateView when set before inflation.
	 */
	String title = "";
	/**
	 * Point kept so onCreateView can replay it when it was set before the layout existed.
	 */
	SurveyPoint point = null;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Assigned before the setters run, so they write to widgets instead of storing the values
		// again.
		rootView =  inflater.inflate(R.layout.activity_recordpoint_stakeout_line, container, false);
		setHeaderText(title);
		setRecordPoint(point);

		return rootView;

	}

	@Override
	public void setHeaderText(String str)
	{
		if(rootView == null)
		{
			title = str;
		}
		else
		{
			TextView text = (TextView)rootView.findViewById(R.id.textView_recordpoint1);
			text.setText(str);
		}

	}

	

	@Override
	public void setRecordPoint(SurveyPoint point)
	{

		// Without a view the point is only stored; with a view, a null point leaves the current
		// display unchanged.
		if(rootView == null)
		{
			this.point = point;
		}
		else if( point != null)
		{
			this.point = point;
			// The mileage format comes from the system configuration and is read again each time a
			// point is shown.
			MileageType type = SystemConfig.getInstance().getMileageType();
			SurveyCorrection correction = point.getCorrection();
			// Tilt-correction values are filled only when the point has a correction; the
			// container is made visible only if the layout has it.
			if(correction != null)
			{
				LinearLayout linearLayout_LaicaOffsetPoint = (LinearLayout)rootView.findViewById(R.id.linearLayout_LaicaOffsetPoint);
				if(linearLayout_LaicaOffsetPoint != null)
				{
					linearLayout_LaicaOffsetPoint.setVisibility(LinearLayout.VISIBLE);
				}
				
				TextView textView_OffsetDistance = (TextView)rootView.findViewById(R.id.textView_OffsetDistance);
				textView_OffsetDistance.setText(String.format(Locale.CHINESE, "%.3f", correction.tiltDistance));

				//倾斜角
				TextView textView_InclinedAngle = (TextView)rootView.findViewById(R.id.textView_InclinedAngle);
				String InclinedAngle = AngleFormatter.format(correction.inclineAngle, 2, 6);
				textView_InclinedAngle.setText(InclinedAngle);

				//偏航角
				TextView textView_YawdAngle = (TextView)rootView.findViewById(R.id.textView_YawdAngle);
				String YawnAngle = AngleFormatter.format(correction.yawAngle, 2, 6);
				textView_YawdAngle.setText(YawnAngle);

				//方位角
				TextView textView_AzimuthAngle = (TextView)rootView.findViewById(R.id.textView_AzimuthAngle);
				String Azimuth = AngleFormatter.format(correction.azimuthAngle, 2,6);
				textView_AzimuthAngle.setText(Azimuth);
			}
			
			
			//点名
			TextView recordpoint2 = (TextView)rootView.findViewById(R.id.textView_recordpoint2);
			// Sequence and index go in brackets before the name, e.g. sequence 3, index 12 and
			// name P1 give "(3/12)P1".
			recordpoint2.setText("(" + point.getSequence() + "/" + point.getPointIndex() + ")" + point.getPointName());
			//东
			TextView recordpoint3 = (TextView)rootView.findViewById(R.id.textView_recordpoint3);
			recordpoint3.setText(String.format(Locale.CHINESE, "%1$.5f", GeoMath.toDisplayValue(point.getXyh().getDx())));
			//北
			TextView recordpoint4 = (TextView)rootView.findViewById(R.id.textView_recordpoint4);
			recordpoint4.setText(String.format(Locale.CHINESE, "%1$.5f", GeoMath.toDisplayValue(point.getXyh().getDy())));
			//高程
			TextView recordpoint5 = (TextView)rootView.findViewById(R.id.textView_recordpoint5);
			recordpoint5.setText(String.format(Locale.CHINESE, "%1$.5f", GeoMath.toDisplayValue(point.getXyh().getDh())));
			
			String lineName = "?";
			String piles = "?";
			String pianj = "?";
			// StakeoutManager takes priority over ElectricLineStakeout; if neither holds a result,
			// the name, mileage and offset all read "?".
			if(StakeoutManager.getInstance().getStakeResult() != null)
			{
				lineName = StakeoutManager.getInstance().getStakeResult().getName();
				// The mileage passes through GeoMath.toDisplayValue and is then formatted by the
				// configured MileageType.
				piles = type.formatMileage( GeoMath.toDisplayValue(StakeoutManager.getInstance().getStakeResult().getMileage()));
				// The offset is shown with three decimals and keeps its sign, since this page has
				// no cut or fill split.
				pianj = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayValue(StakeoutManager.getInstance().getStakeResult().getOffset()));
			}
			else if(ElectricLineStakeout.getInstance().getStakeResult() != null)
			{
				lineName = ElectricLineStakeout.getInstance().getStakeResult().getName();
				piles = type.formatMileage(GeoMath.toDisplayValue(ElectricLineStakeout.getInstance().getStakeResult().getMileage()));
				pianj = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayValue(ElectricLineStakeout.getInstance().getStakeResult().getOffset()));
			}
			//线路名称
			TextView recordpoint6 = (TextView)rootView.findViewById(R.id.textView_recordpoint6);
			recordpoint6.setText(lineName);

			
			
			//桩号
			TextView recordpoint7 = (TextView)rootView.findViewById(R.id.textView_recordpoint7);
			recordpoint7.setText(piles);
			
			//偏距
			TextView recordpoint8 = (TextView)rootView.findViewById(R.id.textView_recordpoint8);
			recordpoint8.setText(pianj);

		
			//平距误差
			TextView recordpoint9 = (TextView)rootView.findViewById(R.id.textView_recordpoint10);
			recordpoint9.setText(String.format(Locale.CHINESE, "%1$.5f", GeoMath.toDisplayValue(point.getHRms())));

			
			//垂距误差
			TextView recordpoint10 = (TextView)rootView.findViewById(R.id.textView_recordpoint11);
			recordpoint10.setText(String.format(Locale.CHINESE, "%1$.5f", GeoMath.toDisplayValue(point.getVRms())));
			
			//当前卫星数量
			
			TextView recordpoint11 = (TextView)rootView.findViewById(R.id.textView_recordpoint12);
			recordpoint11.setText(String.valueOf(point.getSatelliteCount()));

			//经度
			TextView recordpoint12 = (TextView)rootView.findViewById(R.id.textView_recordpoint13);
			String dLongitude = AngleFormatter.format(point.getCorrectedBlh().getDLongitude(),2,6);
			recordpoint12.setText(dLongitude);
			
			//纬度
			TextView recordpoint13 = (TextView)rootView.findViewById(R.id.textView_recordpoint14);
			String dLatitude = AngleFormatter.format(point.getCorrectedBlh().getDLatitude(),2,6);
			recordpoint13.setText(dLatitude);
			
			//大地高
			TextView recordpoint14 = (TextView)rootView.findViewById(R.id.textView_recordpoint15);
			double h_display = GeoMath.toDisplayValue(point.getCorrectedBlh().getDAltitude());
			recordpoint14.setText(String.format(Locale.CHINESE, "%1$.5f", h_display));

			//时间
			TextView recordpoint15 = (TextView)rootView.findViewById(R.id.textView_recordpoint16);
			GnssDataTime dataTime = point.getCollectTime();
			// Each field is zero-padded to two digits, so hour 9, minute 5, second 3 reads
			// 09:05:03.
			String string = String.format(Locale.CHINESE, "%02d:%02d:%02d", dataTime.getHour(), dataTime.getMinute(), dataTime.getSecond());
			recordpoint15.setText(string);

			//日期
			TextView recordpoint16 = (TextView)rootView.findViewById(R.id.textView_recordpoint17);
			string = String.format(Locale.CHINESE, "%d-%02d-%02d", dataTime.getYear(),dataTime.getMonth(),dataTime.getDay());
			recordpoint16.setText(string);
			
			//距基线
			TextView textView_recordpoint18 = (TextView)rootView.findViewById(R.id.textView_recordpoint18);
			BLHCoord solutionBLH = point.getCorrectedBlh();
			GnssRefStationData dataItem = DeviceManager.getInstance().getRefStationData();
			// The base distance is shown only when reference station data exists and the receiver
			// works as a rover; otherwise the value_none string is shown.
			if((dataItem != null) && (ReceiverState.getInstance().settings.workMode == WorkMode.Rover))
			{
				// Distance from the point's corrected position to the reference station's
				// position, shown with four decimals.
				double  baseDistance = GeoMath.toDisplayValue(GeoMath.distanceBetween(solutionBLH.getDLatitude(), solutionBLH.getDLongitude(), solutionBLH.getDAltitude(), dataItem.getLatitude(), dataItem.getLongitude(), dataItem.getAltitude()));
				string = String.format(Locale.CHINESE,"%1$.4f",baseDistance);
				textView_recordpoint18.setText(string);
			}
			else
			{
				textView_recordpoint18.setText(R.string.value_none);        			
			}	
		}
	}

}
