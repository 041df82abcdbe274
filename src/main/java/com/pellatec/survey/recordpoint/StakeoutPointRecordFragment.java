/*
 * Shows a recorded survey point on a point stakeout page. The page holds the header, plane
 * coordinates, a stake result with distance, north and east differences and cut or fill,
 * precision, satellite count, corrected geodetic position, collection time and distance to the
 * base station. Header text and point may be set before the view exists; they are then kept in
 * fields and applied when onCreateView inflates the layout. The stake result is computed from the
 * point's coordinates by the stakeout manager that matches the current WorkModeManager mode, so
 * the same point can show different values under different modes.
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
import com.pellatec.survey.WorkModeManager;
import com.pellatec.survey.curve.StakeOutManager;
import com.pellatec.survey.electric.ElectricStakeout;
import com.pellatec.survey.record.SurveyCorrection;
import com.pellatec.survey.record.SurveyPoint;
import com.pellatec.survey.stakeout.StakeNodeMaker;
import com.pellatec.survey.stakeout.StakeoutManager2;

import java.util.Locale;

public class StakeoutPointRecordFragment extends RecordPointBase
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
		// rootView must be assigned before the setters run, because they only write to widgets
		// when it is non-null.
		rootView =  inflater.inflate(R.layout.activity_recordpoint_stakeout_point, container, false);
		setHeaderText(title);
		setRecordPoint(point);

		return rootView;

	}

	@Override
	public void setHeaderText(String str)
	{
		// Before inflation the text is only stored; afterwards it is written to the header view
		// and the field is left unchanged.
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
		// With no view the point, even null, is only stored; with a view, a null point leaves the
		// previous values on screen.
		if(rootView == null)
		{
			this.point = point;
		}
		else if (point != null)
		{
			this.point = point;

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

			// It stays null in any mode the switch does not handle, which leaves every stake field
			// showing "?".
			tagStakeResult stakeResult = null;
			
			String lineName = "?";
			String piles = "?";
			String deltaH = "?";
			String deltaE = "?";
			String deltaN = "?";
			// Each handled mode asks its own manager to compute the stake from this point's plane
			// coordinates and height.
			switch (WorkModeManager.getInstance().getWorkMode())
			{
			case WORK_MODE_STAKEOUT_POINT:
				// In point and curve modes the label is the current node's name, which is set even
				// when the calculation returns null.
				if(StakeoutManager2.getInstance().getCurrentNode()!=null)
				{
					lineName = StakeoutManager2.getInstance().getCurrentNode().getName();
				}
				stakeResult = StakeoutManager2.getInstance().calculate(point.getXyh().getDx(),point.getXyh().getDy(),point.getXyh().getDh());
				break;
			case WORK_MODE_STAKEOUT_CURVE:
				if(StakeOutManager.getInstance().getCurrentNode()!=null)
				{
					lineName = StakeOutManager.getInstance().getCurrentNode().getName();
				}
				stakeResult = StakeOutManager.getInstance().calculateStake(point.getXyh().getDx(), point.getXyh().getDy(), point.getXyh().getDh());
				break;
			case WORK_MODE_STAKEOUT_GEOLOGYLINE:
				// In geology-line and electric-tower modes the label comes from the result itself,
				// so a null result also leaves the label as "?".
				stakeResult = StakeNodeMaker.getInstance().calculate(point.getXyh().getDx(), point.getXyh().getDy(), point.getXyh().getDh());
				if(stakeResult!=null)
				{
					lineName = stakeResult.getName();
				}
				break;
			case WORK_MODE_ELECTRIC_TOWER:
				stakeResult = ElectricStakeout.getInstance().calculateStake(point.getXyh().getDx(), point.getXyh().getDy(), point.getXyh().getDh());
				if(stakeResult!=null)
				{
					lineName = stakeResult.getName();
				}
				break;
			default:
				break;
			
			}

			// All four values share the three-decimal format after GeoMath.toDisplayValue; the
			// distance goes to the field the variable piles feeds.
			if(stakeResult != null)
			{
				piles = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayValue(stakeResult.getDistance()));
				deltaN = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayValue(stakeResult.getDetalN()));
				deltaE = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayValue(stakeResult.getDetalE()));
				deltaH = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayValue(stakeResult.getDetalH()));
			}
			
			//标识
			TextView recordpoint6 = (TextView)rootView.findViewById(R.id.textView_recordpoint6);
			recordpoint6.setText(lineName);


			//距离
			TextView recordpoint7 = (TextView)rootView.findViewById(R.id.textView_recordpoint7);
			recordpoint7.setText(piles);

			//挖填量
			TextView recordpoint8_1 = (TextView)rootView.findViewById(R.id.textView8);
			TextView recordpoint8_2 = (TextView)rootView.findViewById(R.id.textView_recordpoint8);
			// A minus in the formatted height difference selects the cut label and is stripped, so
			// "-0.250" shows as cut 0.250, while "0.250" or "?" shows under the fill label.
			if(deltaH.contains("-"))
			{
				String cut = deltaH.replace("-", "");
				recordpoint8_1.setText(StringResources.getString(R.string.string_display_bar_to_cut));
				recordpoint8_2.setText(cut);
			}
			else
			{
				recordpoint8_1.setText( StringResources.getString(R.string.string_display_bar_to_fill));
				recordpoint8_2.setText(deltaH);
			}

			//北偏差
			TextView recordpoint9 = (TextView)rootView.findViewById(R.id.textView_recordpoint9);
			// North and east differences keep their sign; only the height difference gets the cut
			// or fill split.
			recordpoint9.setText(deltaN);

			//东偏差
			TextView recordpoint10 = (TextView)rootView.findViewById(R.id.textView_recordpoint10);
			recordpoint10.setText(deltaE);
			
			
			//平距误差
			TextView recordpoint11 = (TextView)rootView.findViewById(R.id.textView_recordpoint11);
			recordpoint11.setText(String.format(Locale.CHINESE, "%1$.5f", GeoMath.toDisplayValue(point.getHRms())));

			//垂距误差
			TextView recordpoint12 = (TextView)rootView.findViewById(R.id.textView_recordpoint12);
			recordpoint12.setText(String.format(Locale.CHINESE, "%1$.5f", GeoMath.toDisplayValue(point.getVRms())));
			//当前卫星数量
			TextView recordpoint13 = (TextView)rootView.findViewById(R.id.textView_recordpoint13);
			recordpoint13.setText(String.valueOf(point.getSatelliteCount()));
			//经度
			TextView recordpoint14 = (TextView)rootView.findViewById(R.id.textView_recordpoint14);
			String dLongitude = AngleFormatter.format(point.getCorrectedBlh().getDLongitude(),2,6);
			recordpoint14.setText(dLongitude);
			//纬度
			TextView recordpoint15 = (TextView)rootView.findViewById(R.id.textView_recordpoint15);
			String dLatitude = AngleFormatter.format(point.getCorrectedBlh().getDLatitude(),2,6);
			recordpoint15.setText(dLatitude);
			//大地高
			TextView recordpoint16 = (TextView)rootView.findViewById(R.id.textView_recordpoint16);
			double h_display = GeoMath.toDisplayValue(point.getCorrectedBlh().getDAltitude());
			recordpoint16.setText(String.format(Locale.CHINESE, "%1$.5f", h_display));

			//时间
			TextView recordpoint17 = (TextView)rootView.findViewById(R.id.textView_recordpoint17);
			GnssDataTime dataTime = point.getCollectTime();
			// Each field is zero-padded to two digits, so hour 9, minute 5, second 3 reads
			// 09:05:03; the date pads month and day but not the year.
			String string = String.format(Locale.CHINESE, "%02d:%02d:%02d", dataTime.getHour(), dataTime.getMinute(), dataTime.getSecond());
			recordpoint17.setText(string);
			//日期
			TextView recordpoint18 = (TextView)rootView.findViewById(R.id.textView_recordpoint18);

			string = String.format(Locale.CHINESE, "%d-%02d-%02d", dataTime.getYear(),dataTime.getMonth(),dataTime.getDay());
			recordpoint18.setText(string);
			//距基线
			TextView recordpoint19 = (TextView)rootView.findViewById(R.id.textView_recordpoint19);
			BLHCoord solutionBLH = point.getCorrectedBlh();
			GnssRefStationData dataItem = DeviceManager.getInstance().getRefStationData();
			// The base distance is shown only when reference station data exists and the receiver
			// works as a rover; otherwise the value_none string is shown.
			if((dataItem != null) && (ReceiverState.getInstance().settings.workMode == WorkMode.Rover))
			{
				// Distance from the point's corrected position to the reference station's
				// position, passed through toDisplayValue and shown with four decimals.
				double  baseDistance = GeoMath.toDisplayValue(GeoMath.distanceBetween(solutionBLH.getDLatitude(), solutionBLH.getDLongitude(), solutionBLH.getDAltitude(), dataItem.getLatitude(), dataItem.getLongitude(), dataItem.getAltitude()));

				recordpoint19.setText(String.format(Locale.CHINESE, "%1$.4f", baseDistance));
			}
			else
			{
				recordpoint19.setText(R.string.value_none);      			
			}
		}
	}
}
