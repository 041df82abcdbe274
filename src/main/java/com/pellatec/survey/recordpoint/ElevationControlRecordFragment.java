/*
 * Shows a recorded survey point on an elevation-control stakeout page. The page holds the header,
 * plane coordinates, a triangle stake result with design height and cut or fill, precision,
 * satellite count, corrected geodetic position, collection time and distance to the base station.
 * Header text and point may be set before the view exists; they are then kept in fields and
 * applied when onCreateView inflates the layout. Once the view exists, each setter writes straight
 * into its widgets, so a later point replaces the shown values.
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
import com.pellatec.base.StringResources;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.device.command.ReceiverState;
import com.pellatec.device.config.WorkMode;
import com.pellatec.device.gnss.DeviceManager;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.parse.GnssRefStationData;
import com.pellatec.roadlib.tagStakeResult;
import com.pellatec.surpad.R;
import com.pellatec.survey.record.SurveyCorrection;
import com.pellatec.survey.record.SurveyPoint;
import com.pellatec.survey.triangle.TriangleStakeManager;

import java.util.Locale;

public class ElevationControlRecordFragment extends RecordPointBase
{
	/**
	 * Header text waiting for onCreateView when setHeaderText is called before inflation.
	 */
	String title = "";
	/**
	 * Point kept so onCreateView can replay it when setRecordPoint was called before the layout
	 * existed.
	 */
	SurveyPoint point = null;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// rootView must be assigned before the two setters run, because each one only writes to
		// widgets when rootView is non-null.
		rootView =  inflater.inflate(R.layout.activity_recordpoint_stakeout_elevation_control, container, false);
		setHeaderText(title);
		setRecordPoint(point);

		return rootView;

	}

	@Override
	public void setHeaderText(String str)
	{
		// Before inflation there are no widgets, so the text is only stored; after inflation it
		// goes straight to the view and the field is left unchanged.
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

		// With no view yet the point, even null, is stored for onCreateView; with a view, a null
		// point changes nothing and the previous values stay on screen.
		if(rootView == null)
		{
			this.point = point;
		}
		else if( point != null)
		{
			this.point = point;
			SurveyCorrection correction = point.getCorrection();
			// Tilt-correction fields are filled only for points carrying a SurveyCorrection; the
			// container is made visible only if the layout has it.
			if(correction != null)
			{
				LinearLayout linearLayout_LaicaOffsetPoint = (LinearLayout)rootView.findViewById(R.id.linearLayout_LaicaOffsetPoint);
				if(linearLayout_LaicaOffsetPoint != null)
				{
					linearLayout_LaicaOffsetPoint.setVisibility(LinearLayout.VISIBLE);
				}
				TextView textView_OffsetDistance = (TextView)rootView.findViewById(R.id.textView_OffsetDistance);
				textView_OffsetDistance.setText(String.format(Locale.CHINESE,"%.3f", correction.tiltDistance));

				//倾斜角
				TextView textView_InclinedAngle = (TextView)rootView.findViewById(R.id.textView_InclinedAngle);
				String InclinedAngle = AngleFormatter.format(correction.inclineAngle,2,6);
				textView_InclinedAngle.setText(InclinedAngle);

				//偏航角
				TextView textView_YawdAngle = (TextView)rootView.findViewById(R.id.textView_YawdAngle);
				String YawnAngle = AngleFormatter.format(correction.yawAngle,2,6);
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
			// Plane coordinates pass through GeoMath.toDisplayValue and are shown with five
			// decimals.
			recordpoint3.setText(String.format(Locale.CHINESE, "%1$.5f", GeoMath.toDisplayValue(point.getXyh().getDx())));
			//北
			TextView recordpoint4 = (TextView)rootView.findViewById(R.id.textView_recordpoint4);
			recordpoint4.setText(String.format(Locale.CHINESE, "%1$.5f", GeoMath.toDisplayValue(point.getXyh().getDy())));
			//高程
			TextView recordpoint5 = (TextView)rootView.findViewById(R.id.textView_recordpoint5);
			recordpoint5.setText(String.format(Locale.CHINESE, "%1$.5f", GeoMath.toDisplayValue(point.getXyh().getDh())));
			
			// The triangle stake is computed from this point's plane coordinates and height; a
			// null result leaves the name, design height and difference showing "?".
			tagStakeResult stakeResult = TriangleStakeManager.getInstance().stakeOut(point.getXyh().getDx(), point.getXyh().getDy(), point.getXyh().getDh());
			String designH = "?";
			String pianj = "?";
			String lineName = "?";
			if(stakeResult != null)
			{
			     lineName = stakeResult.getName();
				 designH = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayValue(stakeResult.getDesignHgt()));
				 pianj = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayValue(stakeResult.getDetalH()));
			}
			
			
			//标识
			TextView recordpoint6 = (TextView)rootView.findViewById(R.id.textView_recordpoint6);
			recordpoint6.setText(lineName);
			
			//设计高程
			TextView recordpoint7 = (TextView)rootView.findViewById(R.id.textView_recordpoint7);
			recordpoint7.setText(designH);
			
			//挖填量
			TextView recordpoint8_1  = (TextView)rootView.findViewById(R.id.textView8);
			TextView recordpoint8_2 = (TextView)rootView.findViewById(R.id.textView_recordpoint8);
			// The sign of the formatted height difference picks the label: a minus selects the cut
			// label and is stripped from the value, so "-0.125" shows as cut 0.125, while "0.125"
			// or "?" shows under the fill label.
			if(pianj.contains("-"))
			{
				String cut = pianj.replace("-", "");
				recordpoint8_1.setText(StringResources.getString(R.string.string_display_bar_to_cut));
				recordpoint8_2.setText(cut);
			}
			else
			{
				recordpoint8_1.setText( StringResources.getString(R.string.string_display_bar_to_fill));
				recordpoint8_2.setText(pianj);
			}
			
			//平距误差
			TextView recordpoint9 = (TextView)rootView.findViewById(R.id.textView_recordpoint9);
			recordpoint9.setText(String.format(Locale.CHINESE, "%1$.5f", GeoMath.toDisplayValue(point.getHRms())));

			
			//垂距误差
			TextView recordpoint10 = (TextView)rootView.findViewById(R.id.textView_recordpoint10);
			recordpoint10.setText(String.format(Locale.CHINESE, "%1$.5f", GeoMath.toDisplayValue(point.getVRms())));
			
			//当前卫星数量
			
			TextView recordpoint11 = (TextView)rootView.findViewById(R.id.textView_recordpoint11);
			recordpoint11.setText(String.valueOf(point.getSatelliteCount()));

			//经度
			TextView recordpoint12 = (TextView)rootView.findViewById(R.id.textView_recordpoint12);
			String dLongitude = AngleFormatter.format(point.getCorrectedBlh().getDLongitude(),2,6);
			recordpoint12.setText(dLongitude);
			
			//纬度
			TextView recordpoint13 = (TextView)rootView.findViewById(R.id.textView_recordpoint13);
			String dLatitude = AngleFormatter.format(point.getCorrectedBlh().getDLatitude(),2,6);
			recordpoint13.setText(dLatitude);
			
			//大地高
			TextView recordpoint14 = (TextView)rootView.findViewById(R.id.textView_recordpoint14);
			double h_display = GeoMath.toDisplayValue(point.getCorrectedBlh().getDAltitude());
			recordpoint14.setText(String.format(Locale.CHINESE, "%1$.5f", h_display));

			//时间
			TextView recordpoint15 = (TextView)rootView.findViewById(R.id.textView_recordpoint15);
			GnssDataTime dataTime = point.getCollectTime();
			// Each field is zero-padded to two digits, so hour 9, minute 5, second 3 reads
			// 09:05:03; the date below pads month and day but not the year.
			String string = String.format(Locale.CHINESE, "%02d:%02d:%02d", dataTime.getHour(), dataTime.getMinute(), dataTime.getSecond());
			recordpoint15.setText(string);

			//日期
			TextView recordpoint16 = (TextView)rootView.findViewById(R.id.textView_recordpoint16);
			string = String.format(Locale.CHINESE, "%d-%02d-%02d", dataTime.getYear(),dataTime.getMonth(),dataTime.getDay());
			recordpoint16.setText(string);
			
			//距基线
			TextView textView_recordpoint17 = (TextView)rootView.findViewById(R.id.textView_recordpoint17);
			BLHCoord solutionBLH = point.getCorrectedBlh();
			GnssRefStationData dataItem = DeviceManager.getInstance().getRefStationData();
			// The base distance is shown only when reference station data exists and the receiver
			// works as a rover; otherwise the value_none string is shown.
			if((dataItem != null) && (ReceiverState.getInstance().settings.workMode == WorkMode.Rover))
			{
				// Distance from the point's corrected position to the reference station's
				// position, passed through toDisplayValue and shown with four decimals.
				double  baseDistance = GeoMath.toDisplayValue(GeoMath.distanceBetween(solutionBLH.getDLatitude(), solutionBLH.getDLongitude(), solutionBLH.getDAltitude(), dataItem.getLatitude(), dataItem.getLongitude(), dataItem.getAltitude()));
				string = String.format(Locale.CHINESE,"%1$.4f",baseDistance);
				textView_recordpoint17.setText(string);
			}
			else
			{
				textView_recordpoint17.setText(R.string.value_none);        			
			}	
			
		}
	}
}
