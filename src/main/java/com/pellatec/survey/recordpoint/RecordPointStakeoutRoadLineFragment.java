/*
 * Shows one recorded point from line stakeout as read-only text: its grid and geodetic
 * coordinates, precision, satellite count and collect time. It also shows an optional
 * tilt-correction panel, the baseline length to the reference station, and a stakeout result
 * recomputed from the point's grid coordinates. Header text and a point given before the view
 * exists are kept in label and recordPoint, and onCreateView replays them once the layout is
 * inflated, so callers may set them at any time. The current work mode picks whether
 * ExistingLineStakeout or RoadStakeoutManager computes the result. Any figure that cannot be
 * computed stays '?'.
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
import com.pellatec.survey.WorkModeManager;
import com.pellatec.survey.activity_road.RoadStakeoutManager;
import com.pellatec.survey.record.SurveyCorrection;
import com.pellatec.survey.record.SurveyPoint;
import com.pellatec.survey.stakeout.ExistingLineStakeout;

import java.util.Locale;

public class RecordPointStakeoutRoadLineFragment extends RecordPointBase {
    /**
     * Header text cached while rootView is null and written by onCreateView once the layout
     * exists.
     */
    String label = "";
    /**
     * Point cached while rootView is null, then replaced by each later non-null point.
     */
    SurveyPoint recordPoint = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // rootView must be assigned before the two replays below, because both setters only cache
        // their argument while rootView is null.
        rootView = inflater.inflate(R.layout.activity_recordpoint_stakeout_road_line, container,
                false);

        this.setHeaderText(label);
        this.setRecordPoint(recordPoint);

        return rootView;
    }

    @Override
    public void setHeaderText(String text) {
        // Before inflation there is no TextView to write, so the text is only stored for the
        // replay.
        if (rootView == null) {
            label = text;
            return;
        }

        TextView txt = (TextView) rootView.findViewById(R.id.textView_recordpoint1);
        txt.setText(text);
    }

    @Override
    public void setRecordPoint(SurveyPoint record) {
        // Before inflation the argument is stored even when null, which clears a point cached
        // earlier. After inflation a null record does nothing: the fields keep showing the
        // previous point.
        if (rootView == null) {
            recordPoint = record;
        } else if (record != null) {
            recordPoint = record;
            TextView txt;
            LinearLayout linearLayout;
            // For example, sequence 12 and point index 3 give "12/3", which is shown below as
            // "(12/3)" followed by the point name.
            String number = record.getSequence() + "/" + record.getPointIndex();

            MileageType mileageType = SystemConfig.getInstance().getMileageType();

            /* 偏心测量增加三个参数显示 */
            SurveyCorrection correction = record.getCorrection();
            // The panel is made visible only when a correction exists, and a later point without
            // one does not hide it again. The layout lookup is null-checked, but its four text
            // fields are used directly.
            if (correction != null) {
                //偏心参数
                linearLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout_LaicaOffsetPoint);
                if (linearLayout != null)
                    linearLayout.setVisibility(View.VISIBLE);
                //偏距
                txt = (TextView) rootView.findViewById(R.id.textView_OffsetDistance);
                // tiltDistance is formatted to three decimals as stored, without passing through
                // GeoMath.convertUnit.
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
            // Grid values go through GeoMath.convertUnit and are shown with five decimals.
            // Locale.CHINESE keeps '.' as the decimal separator.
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

            // Each result field starts as '?' and is replaced only when a stakeout result is
            // computed. Work modes not handled by the switch keep all five at '?'.
            String mileageName = "?";
            String horizontal = "?";
            String vertical = "?";
            String mileage = "?";
            String offsetName = "?";
            switch (WorkModeManager.getInstance().getWorkMode()) {
                case WORK_MODE_STAKEOUT_EXISTINGLINE:
                    //计算原有曲线确定的中桩
                    tagStakeResult stakeResult;
                    // The stake is recomputed from the stored grid coordinates against whatever
                    // ExistingLineStakeout currently holds. A null result leaves all five fields
                    // at '?', the name included.
                    stakeResult = ExistingLineStakeout.getInstance()
                            .calculateStake(record.getXyh().getDx(), record.getXyh().getDy(), record.getXyh().getDh());
                    if (stakeResult != null) {
                        mileageName = stakeResult.getName();
                        horizontal = String.format(
                                Locale.CHINESE ,"%.3f", GeoMath.convertUnit(stakeResult.getHorizontal()));
                        vertical = String.format(Locale.CHINESE,"%.3f",
                                GeoMath.convertUnit(stakeResult.getVertical()));
                        mileage = mileageType.formatMileage(GeoMath.convertUnit(stakeResult.getMileage()));
                        offsetName = String.format(Locale.CHINESE, "%.3f"
                                , GeoMath.convertUnit(stakeResult.getOffset()));
                    }
                    break;
                case WORK_MODE_STAKEOUT_ROAD:
                case WORK_MODE_STAKEOUT_RAILWAY:
                    /* 计算道路放样，将成果显示出来 */
                    RoadStakeoutManager manager = RoadStakeoutManager.getInstance2();
                    // With no current road nothing is computed, and even the stake name stays '?'.
                    // Otherwise the name comes from the current stake node, or from
                    // manager.getStakeName() when getCurrentStakeNode returns null.
                    if (manager.getCurrentRoad() != null) {
                        //获取当前桩节点
                        tagStakeNode scatternode = manager.getCurrentStakeNode();
                        //桩名
                        mileageName = scatternode != null ? scatternode.getName() : manager.getStakeName();
                        //calculate mileage
                        tagStakeResult stakeoutResult = manager.calculateStake(record.getXyh().getDx(),
                                record.getXyh().getDy(), record.getXyh().getDh());
                        // Here a null result still leaves the stake name set, while the four
                        // numeric fields stay '?'.
                        if (stakeoutResult != null) {
                            horizontal = String.format(Locale.CHINESE,"%.3f",
                                    GeoMath.convertUnit(stakeoutResult.getHorizontal()));
                            vertical = String.format(Locale.CHINESE,"%.3f",
                                    GeoMath.convertUnit(stakeoutResult.getVertical()));
                            mileage = mileageType.formatMileage(GeoMath.convertUnit(stakeoutResult.getMileage()));
                            offsetName = String.format(Locale.CHINESE, "%.3f"
                                    , GeoMath.convertUnit(stakeoutResult.getOffset()));
                        }
                    }
                    break;
            }
            /* 设置控件的文字，注意若没有成果，是利用？填充 */
            txt = (TextView) rootView.findViewById(R.id.textView_recordpoint6);
            txt.setText(mileageName);

            txt = (TextView) rootView.findViewById(R.id.textView_recordpoint7);
            txt.setText(horizontal);

            txt = (TextView) rootView.findViewById(R.id.textView_recordpoint8);
            //增加前缀判断
            if (vertical.contains("-")) {
                vertical = vertical.replace("-", "");
                vertical = StringResources.getString(R.string.string_display_bar_to_big) + vertical;
            } else {
                // Non-negative values get the string_display_bar_to_less prefix, and so does the
                // '?' placeholder, since it holds no minus.
                vertical = StringResources.getString(R.string.string_display_bar_to_less) + vertical;
            }
            txt.setText(vertical);

            txt = (TextView) rootView.findViewById(R.id.textView_recordpoint9);
            txt.setText(mileage);

            txt = (TextView) rootView.findViewById(R.id.textView_recordpoint10);
            txt.setText(offsetName);

            //平面精度
            txt = (TextView) rootView.findViewById(R.id.textView_recordpoint11);
            // Horizontal and vertical RMS use the same unit conversion and five decimals as the
            // coordinates.
            txt.setText(String.format(Locale.CHINESE, "%1$.5f",
                    GeoMath.convertUnit(record.getHRms())));

            //垂直精度
            txt = (TextView) rootView.findViewById(R.id.textView_recordpoint12);
            txt.setText(String.format(Locale.CHINESE, "%1$.5f",
                    GeoMath.convertUnit(record.getVRms())));

            //卫星数
            txt = (TextView) rootView.findViewById(R.id.textView_recordpoint13);
            txt.setText(String.valueOf(record.getSatelliteCount()));

            //经度
            txt = (TextView) rootView.findViewById(R.id.textView_recordpoint14);
            txt.setText(AngleFormatter.format(record.getCorrectedBlh().getDLongitude(), 2, 6));

            //纬度
            txt = (TextView) rootView.findViewById(R.id.textView_recordpoint15);
            txt.setText(AngleFormatter.format(record.getCorrectedBlh().getDLatitude(), 2, 6));

            //高程
            txt = (TextView) rootView.findViewById(R.id.textView_recordpoint16);
            // The geodetic height comes from the corrected BLH, like longitude and latitude above,
            // and not from the grid height.
            double convert = GeoMath.convertUnit(record.getCorrectedBlh().getDAltitude());
            txt.setText(String.format(Locale.CHINESE, "%1$.5f", convert));

            //采集时间
            txt = (TextView) rootView.findViewById(R.id.textView_recordpoint17);
            GnssDataTime gnssTime = record.getCollectTime();
            // Each part is zero-padded to two digits, so hour 9, minute 5 and second 7 give
            // "09:05:07".
            String strTime = String.format(
                    Locale.CHINESE, "%02d:%02d:%02d",
                    gnssTime.getHour(),
                    gnssTime.getMinute(),
                    gnssTime.getSecond());
            txt.setText(strTime);

            //采集日期
            txt = (TextView) rootView.findViewById(R.id.textView_recordpoint18);
            // The year is printed unpadded, while month and day are padded to two digits. The same
            // GnssDataTime supplies both the time and the date string.
            strTime = String.format(
                    Locale.CHINESE, "%d-%02d-%02d",
                    gnssTime.getYear(),
                    gnssTime.getMonth(),
                    gnssTime.getDay());
            txt.setText(strTime);

            //基线向量
            txt = (TextView) rootView.findViewById(R.id.textView_recordpoint19);
            BLHCoord blh = record.getCorrectedBlh();
            GnssRefStationData refData = DeviceManager.getInstance().getRefStation();
            // A baseline is shown only when a reference station is known and the receiver is set
            // as a rover. Otherwise the field shows the value_none resource.
            if (refData != null && ReceiverState.getInstance().settings.workMode == WorkMode.Rover) {
                // Distance from the corrected point position to the reference station, shown after
                // unit conversion with four decimals.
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
