/*
 * Shows one recorded point from roadway stakeout. It lists coordinates, precision, satellite
 * count, collect time, an optional tilt-correction panel, the baseline to the reference station,
 * and a stake name, mileage, offset and cut-or-fill height recomputed through RoadStakeoutManager.
 * Header text and a point passed before inflation are cached in label and recordPoint and replayed
 * by onCreateView. Mileage and offset sit right after the stake name in this layout. The
 * precision, position, time and baseline fields therefore use ids one lower than in the line and
 * point fragments.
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
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.roadlib.tagStakeResult;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.activity_road.RoadStakeoutManager;
import com.pellatec.survey.record.SurveyCorrection;
import com.pellatec.survey.record.SurveyPoint;

import java.util.Locale;

public class RecordPointStakeoutRoadwayFragment extends RecordPointBase {
    /**
     * Header text cached while rootView is null and written out once onCreateView has inflated the
     * layout.
     */
    String label = "";
    /**
     * Point cached while rootView is null; replaced by each later non-null point.
     */
    SurveyPoint recordPoint = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // rootView has to be set before the replays below; otherwise both setters would just store
        // their arguments again.
        rootView = inflater.inflate(R.layout.activity_recordpoint_stakeout_roadway, container,
                false);

        this.setHeaderText(label);
        this.setRecordPoint(recordPoint);

        return rootView;
    }

    @Override
    public void setHeaderText(String text) {
        // Before inflation the text is only kept for the replay in onCreateView.
        if (rootView == null) {
            label = text;
            return;
        }

        TextView txt = (TextView) rootView.findViewById(R.id.textView_recordpoint1);
        txt.setText(text);
    }

    @Override
    public void setRecordPoint(SurveyPoint record) {
        // Before inflation the argument is stored even when null. After inflation a null record is
        // ignored, and the previous point stays on screen.
        if (rootView == null) {
            recordPoint = record;
        } else if (record != null) {
            recordPoint = record;
            TextView txt;
            LinearLayout linearLayout;

            // For example, sequence 8 and point index 1 give "8/1", which is displayed as "(8/1)"
            // followed by the point name.
            String number = record.getSequence() + "/" + record.getPointIndex();
            MileageType mileageType = SystemConfig.getInstance().getMileageType();

            /* 偏心测量增加三个参数显示 */
            SurveyCorrection correction = record.getCorrection();

            // The panel becomes visible only when a correction exists and is not hidden again by a
            // later point without one. Only the layout lookup is null-checked.
            if (correction != null) {
                //偏心参数
                linearLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout_LaicaOffsetPoint);
                if (linearLayout != null)
                    linearLayout.setVisibility(View.VISIBLE);

                //偏距
                txt = (TextView) rootView.findViewById(R.id.textView_OffsetDistance);
                // The offset distance is printed to three decimals as stored, without
                // GeoMath.convertUnit, unlike the coordinate fields.
                txt.setText(String.format(Locale.CHINESE, "%.3f", correction.tiltDistance));
                //倾斜角
                txt = (TextView) rootView.findViewById(R.id.textView_InclinedAngle);
                txt.setText(AngleFormatter.format(correction.inclineAngle, 2, 6));
                //偏航角
                txt = (TextView) rootView.findViewById(R.id.textView_YawdAngle);
                txt.setText(AngleFormatter.format(correction.yawAngle, 2, 6));
                //方位角
                txt = (TextView) rootView.findViewById(R.id.textView_AzimuthAngle);
                txt.setText(AngleFormatter.format(correction.azimuthAngle, 2, 6));
            }

            //点序号
            txt = (TextView) rootView.findViewById(R.id.textView_recordpoint2);
            txt.setText("(" + number + ")" + record.getPointName());


            //东坐标
            txt = (TextView) rootView.findViewById(R.id.textView_recordpoint3);
            // Grid coordinates go through GeoMath.convertUnit and are shown with five decimals;
            // Locale.CHINESE keeps '.' as the decimal point.
            txt.setText(String.format(Locale.CHINESE, "%1$.5f",
                    GeoMath.convertUnit(record.getXyh().getDx())));

            //北坐标
            txt = (TextView) rootView.findViewById(R.id.textView_recordpoint4);
            txt.setText(String.format(Locale.CHINESE, "%1$.5f",
                    GeoMath.convertUnit(record.getXyh().getDy())));

            //高程
            txt = (TextView) rootView.findViewById(R.id.textView_recordpoint5);
            txt.setText(String.format(Locale.CHINESE, "%1$.5f",
                    GeoMath.convertUnit(record.getXyh().getDh())));

            // mileageName is always overwritten below, either by the current stake node's name or
            // by the manager's stake name when there is no node. The other three values stay '?'
            // unless calculateStake returns a result.
            String mileageName = "?";
            String vertical = "?";
            String mileage = "?";
            String offsetName = "?";

            /* 计算道路放样，将成果显示出来 */
            RoadStakeoutManager manager = RoadStakeoutManager.getInstance2();

            //获取当前桩节点
            tagStakeNode scatternode = manager.getCurrentStakeNode();
            //桩名
            mileageName = scatternode != null ? scatternode.getName() : manager.getStakeName();
            //calculate mileage
            tagStakeResult stakeoutResult = manager.calculateStake(record.getXyh().getDx(),
                    record.getXyh().getDy(), record.getXyh().getDh());
            // No current-road check is made here, so the name is set even when the computation
            // yields nothing. Vertical holds the height difference from getDetalH, not a vertical
            // offset.
            if (stakeoutResult != null) {
                mileage = mileageType.formatMileage(GeoMath.convertUnit(stakeoutResult.getMileage()));
                offsetName = String.format(Locale.CHINESE, "%.3f"
                        , GeoMath.convertUnit(stakeoutResult.getOffset()));
                vertical = String.format(Locale.CHINESE, "%.3f",
                        GeoMath.convertUnit(stakeoutResult.getDetalH()));
            }

            /* 设置控件的文字，注意若没有成果，是利用？填充 */
            txt = (TextView) rootView.findViewById(R.id.textView_recordpoint6);
            txt.setText(mileageName);

            txt = (TextView) rootView.findViewById(R.id.textView_recordpoint7);
            txt.setText(mileage);

            //偏距
            TextView txtFill = (TextView) rootView.findViewById(R.id.textView9);
            txt = (TextView) rootView.findViewById(R.id.textView_recordpoint8);
            txt.setText(offsetName);

            //填挖高差
            txt = (TextView) rootView.findViewById(R.id.textView_recordpoint9);
            // The sign is taken from the formatted text. For example, -1.2004 gives "-1.200", so
            // the label becomes string_display_bar_to_cut and the value "1.200". A positive value,
            // or the '?' placeholder, gets string_display_bar_to_fill with the text unchanged.
            if (vertical.contains("-")) {
                vertical = vertical.replace("-", "");
                txtFill.setText(StringResources.getString(R.string.string_display_bar_to_cut));
                txt.setText(vertical);
            } else {
                txtFill.setText(StringResources.getString(R.string.string_display_bar_to_fill));
                txt.setText(vertical);
            }

            //平面精度
            txt = (TextView) rootView.findViewById(R.id.textView_recordpoint10);
            // Horizontal and vertical RMS use the same conversion and five decimals as the
            // coordinates.
            txt.setText(String.format(Locale.CHINESE, "%1$.5f",
                    GeoMath.convertUnit(record.getHRms())));

            //垂直精度
            txt = (TextView) rootView.findViewById(R.id.textView_recordpoint11);
            txt.setText(String.format(Locale.CHINESE, "%1$.5f",
                    GeoMath.convertUnit(record.getVRms())));

            //卫星数
            txt = (TextView) rootView.findViewById(R.id.textView_recordpoint12);
            txt.setText(String.valueOf(record.getSatelliteCount()));

            //经度
            txt = (TextView) rootView.findViewById(R.id.textView_recordpoint13);
            // Longitude, latitude and the height below all come from the corrected BLH, not from
            // the grid coordinates.
            txt.setText(AngleFormatter.format(record.getCorrectedBlh().getDLongitude(), 2, 6));

            //纬度
            txt = (TextView) rootView.findViewById(R.id.textView_recordpoint14);
            txt.setText(AngleFormatter.format(record.getCorrectedBlh().getDLatitude(), 2, 6));

            //高程
            txt = (TextView) rootView.findViewById(R.id.textView_recordpoint15);
            double convert = GeoMath.convertUnit(record.getCorrectedBlh().getDAltitude());
            txt.setText(String.format(Locale.CHINESE, "%1$.5f", convert));

            //采集时间
            txt = (TextView) rootView.findViewById(R.id.textView_recordpoint16);
            GnssDataTime gnssTime = record.getCollectTime();
            // Zero-padded to two digits, so hour 14, minute 2 and second 0 give "14:02:00".
            String strTime = String.format(
                    Locale.CHINESE, "%02d:%02d:%02d",
                    gnssTime.getHour(),
                    gnssTime.getMinute(),
                    gnssTime.getSecond());
            txt.setText(strTime);

            //采集日期
            txt = (TextView) rootView.findViewById(R.id.textView_recordpoint17);
            // The year is unpadded, while month and day are padded to two digits, from the same
            // GnssDataTime as the time above.
            strTime = String.format(
                    Locale.CHINESE, "%d-%02d-%02d",
                    gnssTime.getYear(),
                    gnssTime.getMonth(),
                    gnssTime.getDay());
            txt.setText(strTime);

            //基线向量
            txt = (TextView) rootView.findViewById(R.id.textView_recordpoint18);
            BLHCoord blh = record.getCorrectedBlh();
            GnssRefStationData refData = DeviceManager.getInstance().getRefStation();
            // A baseline needs both a known reference station and a receiver set as a rover;
            // otherwise the value_none resource is shown.
            if (refData != null && ReceiverState.getInstance().settings.workMode == WorkMode.Rover) {
                // Distance from the corrected point position to the reference station position,
                // shown after unit conversion with four decimals.
                double distance = GeoMath.calculateDistance(
                        blh.getDLatitude(), blh.getDLongitude(), blh.getDAltitude(),
                        refData.getLatitude(), refData.getLongitude(), refData.getAltitude()
                );
                txt.setText(String.format(Locale.CHINESE, "%1$.4f", GeoMath.convertUnit(distance)));
            } else
                txt.setText(R.string.value_none);
        }
    }
}
