/*
 * Builds the short text items shown in a display bar, each picked by an integer code. getLabel
 * turns a code into a localized caption. getDisplayText joins that caption with a value, or for
 * signed codes replaces the caption with a direction word. Codes 0 to 18 read the live receiver
 * state, the antenna setting or the stored points. Every other code goes to one private helper
 * chosen by WorkModeManager's current work mode, and each helper reads the latest stake result
 * from that mode's manager singleton. Lengths pass through GeoMath.toDisplayUnit and are printed
 * with three decimals; "?" marks a value that cannot be computed.
 */
package com.pellatec.survey.display;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoMath;
import com.pellatec.base.MileageType;
import com.pellatec.base.StringResources;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.device.command.ReceiverState;
import com.pellatec.device.config.WorkMode;
import com.pellatec.device.gnss.DeviceManager;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.parse.GnssRefStationData;
import com.pellatec.project.data.PointDataManager;
import com.pellatec.project.data.PointRecord;
import com.pellatec.roadlib.tagPolylineItem;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.roadlib.tagStakeResult;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.AntennaConfig;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.WorkModeManager;
import com.pellatec.survey.activity_road.RoadStakeoutManager;
import com.pellatec.survey.curve.StakeOutManager;
import com.pellatec.survey.electric.ElectricLineStakeout;
import com.pellatec.survey.electric.ElectricStakeout;
import com.pellatec.survey.stakeout.ExistingLineStakeout;
import com.pellatec.survey.stakeout.StakeNodeMaker;
import com.pellatec.survey.stakeout.StakeTaskManager;
import com.pellatec.survey.stakeout.StakeoutManager;
import com.pellatec.survey.stakeout.StakeoutManager2;
import com.pellatec.survey.triangle.TriangleDefinition;
import com.pellatec.survey.triangle.TriangleStakeManager;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Stateless apart from its shared instance: every value is read fresh from other singletons on
 * each call, so repeated calls track the live position without any refresh step here.
 */
public class DisplayBarFormatter {
    /**
     * Created on the first getInstance call and then reused; it carries no fields of its own, so
     * all callers share the same behaviour.
     */
    private static DisplayBarFormatter instance = null;

    public static DisplayBarFormatter getInstance() {
        if (instance == null) {
            instance = new DisplayBarFormatter();
        }
        return instance;
    }

    /**
     * Maps a display code to its caption. Codes with no case, such as 19, 25, 44 to 54 or anything
     * above 56, return the empty string, so getDisplayText then shows ":" followed by the value.
     * Codes 24 and 35 share one caption, and 55 and 56 share one resource but differ by a "%"
     * suffix.
     */
    public String getLabel(int type) {
        String text = "";
        switch (type) {
            case 0:  //点名
                text = StringResources.getString(R.string.string_display_bar_name);
                break;
            case 1:   //北坐标
                text = StringResources.getString(R.string.string_display_bar_north);
                break;
            case 2:    //东坐标
                text = StringResources.getString(R.string.string_display_bar_east);
                break;
            case 3:  //高程
                text = StringResources.getString(R.string.string_display_bar_height);
                break;
            case 4:  //经度
                text = StringResources.getString(R.string.string_display_bar_longitude);
                break;
            case 5:   //纬度
                text = StringResources.getString(R.string.string_display_bar_latitude);
                break;
            case 6:  //高度
                text = StringResources.getString(R.string.string_display_bar_altitude);
                break;
            case 7:  //杆高
                text = StringResources.getString(R.string.string_display_bar_antenna_height);
                break;
            case 8:   //速度
                text = StringResources.getString(R.string.string_display_bar_velocity);
                break;
            case 9:   //时间
                text = StringResources.getString(R.string.string_display_bar_time);
                break;
            case 10:   //到基准站距离
                text = StringResources.getString(R.string.string_display_bar_distance_to_base);
                break;
            case 11:   // 距上一个点(3D)
                text = StringResources.getString(R.string.string_display_bar_point_distance);
                break;
            case 12:     //距上一个点(平面)
                text = StringResources.getString(R.string.string_display_bar_point_distance_h);
                break;
            case 13:    //距上一个点(高程)
                text = StringResources.getString(R.string.string_display_bar_point_distance_v);
                break;
            case 14:    //网络化流动站
                text = StringResources.getString(R.string.string_display_bar_network_transformation);
                break;
            case 15:    //网络化延迟
                text = StringResources.getString(R.string.string_display_bar_network_delayed);
                break;
            case 16:    //上一个点编码
                text = StringResources.getString(R.string.project_file_export_define_code);
                break;
            case 17:   //北坐标标准差
                // σN and σE are literal text rather than resources, so these two captions stay the
                // same in every language.
                text = "σN";
                break;
            case 18:    //东坐标标准差
                text = "σE";
                break;
            case 20:   //目标点
                text = StringResources.getString(R.string.string_display_bar_target);
                break;
            case 21:    //距目标点距离
                text = StringResources.getString(R.string.string_display_bar_distance);
                break;
            case 22:    //距南北向距离
                text = StringResources.getString(R.string.string_display_bar_to_north_south);
                break;
            case 23:    //距东西向距离
                text = StringResources.getString(R.string.string_display_bar_to_east_west);
                break;
            case 24:        //距顶面
                text = StringResources.getString(R.string.string_display_bar_to_up);
                break;
            case 26:   //线的里程
                text = StringResources.getString(R.string.string_display_bar_line_mileage);
                break;
            case 27:   //线的偏距
                text = StringResources.getString(R.string.string_display_bar_line_offset);
                break;
            case 28:    //距起点里程
                text = StringResources.getString(R.string.string_display_bar_start_mileage_diff);
                break;
            case 29:     //距终点里程
                text = StringResources.getString(R.string.string_display_bar_end_mileage_diff);
                break;
            case 30:    //目标点设计高程
                text = StringResources.getString(R.string.string_display_bar_design_height);
                break;
            case 31:   //路线里程
                text = StringResources.getString(R.string.string_display_bar_road_mileage);
                break;
            case 32:   //路线偏距
                text = StringResources.getString(R.string.string_display_bar_road_offset);
                break;
            case 33:   //水平距离
                text = StringResources.getString(R.string.string_display_bar_level_distance);
                break;
            case 34:    //垂直距离
                text = StringResources.getString(R.string.string_display_bar_vertical_distance);
                break;
            // Uses the same resource as code 24; getDisplayText and the helpers also treat 24 and
            // 35 the same way.
            case 35:        //距顶面
                text = StringResources.getString(R.string.string_display_bar_to_up);
                break;
            case 36:   //斜距
                text = StringResources.getString(R.string.string_display_bar_to_slope_distance);
                break;
            case 37:   //距坡顶/坡底面
                text = StringResources.getString(R.string.string_display_bar_to_slope_top_bottom);
                break;
            case 38:   //目标点节点
                text = StringResources.getString(R.string.string_display_bar_target_node);
                break;

            case 39: //距大小里程
                text = StringResources.getString(R.string.string_display_bar_target_to_big_small);
                break;

            case 40: //距左右里程
                text = StringResources.getString(R.string.string_display_bar_target_to_left_left);
                break;

            case 41: //斜线距离
                text = StringResources.getString(R.string.string_display_bar_slope_distance);
                break;
            case 42: //距离开始点距离
                text = StringResources.getString(R.string.string_display_bar_start_distance);
                break;
            case 43:   //距离结束点距离
                text = StringResources.getString(R.string.string_display_bar_end_distance);
                break;
            case 55:   //坡度（百分比）
                // The "%" suffix separates the percentage slope (55) from the ratio slope (56),
                // which would otherwise have the same caption.
                text = StringResources.getString(R.string.Elevation_control_Slope) + "%";
                break;
            case 56:           //坡度
                text = StringResources.getString(R.string.Elevation_control_Slope);
                break;
        }
        return text;
    }

    /**
     * Returns "caption:value" for most codes, for example getLabel(1) + ":" + "1234.568". Codes
     * 22, 23, 24, 35, 37, 39 and 40 become "direction word:magnitude". Apart from code 0, every
     * code needs DeviceManager to report a valid position; without one the result is "caption:?".
     */
    public String getDisplayText(int type) {
        // "?" stays as the value whenever no branch sets it: an empty point list, a missing last
        // point, an unknown code or a work mode the inner switch does not list.
        String message = "?";

        // Code 0 skips the position test because it reads only the stored points, which exist
        // without a live fix.
        if (0 == type || DeviceManager.getInstance().hasValidPosition()) {
            switch (type) {
                case 0:  //上一个点的点名
                {
                    // The last element of the cached list is the newest point. An empty list
                    // leaves "?".
                    ArrayList<PointRecord> points = PointDataManager.getInstance().getCachedPoints();
                    if (points.size() > 0)
                        message = points.get(points.size() - 1).getName();
                }
                break;
                case 1:   //北坐标
                    // Locale.CHINESE fixes the number format, so the text is the same whatever the
                    // device language. The later sign tests look for '-' in this text. Example:
                    // 1234.56789 in display units prints as "1234.568".
                    message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(DeviceManager.getInstance().getXyhCoord().getDx()));
                    break;
                case 2:    //东坐标
                    message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(DeviceManager.getInstance().getXyhCoord().getDy()));
                    break;
                case 3:  //高程
                    message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(DeviceManager.getInstance().getXyhCoord().getDh()));
                    break;
                case 4:   //经度
                    // Longitude comes from the geodetic fix, not the grid coordinate used for
                    // codes 1 to 3, and AngleFormatter does all of the formatting.
                    message = AngleFormatter.formatAngle(DeviceManager.getInstance().getBlhCoord().getDLongitude(), 2, 6);
                    break;
                case 5:    //纬度
                    message = AngleFormatter.formatAngle(DeviceManager.getInstance().getBlhCoord().getDLatitude(), 2, 6);
                    break;
                case 6:  //高度
                    // This is the geodetic altitude from the BLH fix, as distinct from the grid
                    // elevation shown for code 3.
                    message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(DeviceManager.getInstance().getBlhCoord().getDAltitude()));
                    break;
                case 7:  //杆高
                    // Pole height comes from the antenna configuration, not from the receiver, but
                    // it still needs a valid position to be shown.
                    message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(AntennaConfig.getInstance().getAntennaHeight()));
                    break;
                case 8:   //速度
                    // 3.6 is the factor from metres per second to kilometres per hour; for
                    // example, 2.5 prints as "9.000". Unlike the lengths, speed does not pass
                    // through toDisplayUnit.
                    message = String.format(Locale.CHINESE, "%.3f", DeviceManager.getInstance().getVelocity() * 3.6);
                    break;
                case 9:   //时间
                {
                    GnssDataTime time = DeviceManager.getInstance().getGnssTime();
                    // %02d pads each part to two digits; for example, hour 9, minute 5 and second
                    // 3 print as "09:05:03".
                    message = String.format(Locale.CHINESE, "%02d:%02d:%02d", time.getHour(), time.getMinute(), time.getSecond());
                }
                break;
                case 10:   //到基准站距离
                {
                    DeviceManager device = DeviceManager.getInstance();
                    GnssRefStationData refStation = device.getRefStationData();
                    // The distance is shown only while the receiver works as a rover and reference
                    // station data exist. Otherwise the "none" resource is shown, not "?".
                    if (refStation != null && WorkMode.Rover == ReceiverState.getInstance().settings.workMode) {
                        // A 3D distance between the receiver's latitude, longitude and altitude
                        // and those of the reference station, converted to display units.
                        double distance = GeoMath.toDisplayUnit(GeoMath.spatialDistance(
                                device.getLatitude(), device.getLongitude(), device.getAltitude(),
                                refStation.getLatitude(), refStation.getLongitude(), refStation.getAltitude()));
                        // "%1$.3f" names argument 1 explicitly, so the output is the same as
                        // "%.3f".
                        message = String.format(Locale.CHINESE, "%1$.3f", distance);
                    } else {
                        message = StringResources.getString(R.string.value_none);
                    }
                }
                break;
                case 11:   // 距上一个点(3D)
                {
                    // When no point has been stored yet, lastPoint is null and the value stays
                    // "?"; codes 12, 13 and 16 follow the same rule.
                    PointRecord lastPoint = PointDataManager.getInstance().getLastPoint();
                    if (lastPoint != null) {
                        // Copies the stored point's geodetic values into a BLHCoord, so the live
                        // BLH fix and the point can go through the same blhDistance call.
                        BLHCoord lastBlh = new BLHCoord();
                        lastBlh.setDLatitude(lastPoint.getLatitude());
                        lastBlh.setDLongitude(lastPoint.getLongitude());
                        lastBlh.setDAltitude(lastPoint.getAltitude());
                        message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(GeoMath.blhDistance(DeviceManager.getInstance().getBlhCoord(), lastBlh, false)));
                    }
                }
                break;
                case 12:     //距上一个点(平面)
                {
                    PointRecord lastPoint = PointDataManager.getInstance().getLastPoint();
                    if (lastPoint != null) {
                        xyhCoord xyh = DeviceManager.getInstance().getXyhCoord();
                        // A plane distance between the stored point's northing and easting and the
                        // current grid x and y, so height differences do not count, unlike code
                        // 11.
                        double distance = GeoMath.toDisplayUnit(GeoMath.planeDistance(lastPoint.getNorthing(), lastPoint.getEasting(),
                                xyh.getDx(), xyh.getDy()));
                        message = String.format(Locale.CHINESE, "%.3f", distance);
                    }
                }
                break;
                case 13:    //距上一个点(高程)
                {
                    PointRecord lastPoint = PointDataManager.getInstance().getLastPoint();
                    if (lastPoint != null) {
                        // Signed: current elevation minus the stored point's height. For example,
                        // 105.2 against 100.0 gives "5.200", and a lower position gives a negative
                        // value.
                        double height = GeoMath.toDisplayUnit(DeviceManager.getInstance().getXyhCoord().getDh() - lastPoint.getHeight());
                        message = String.format(Locale.CHINESE, "%.3f", height);
                    }
                }
                break;
                case 14:    //网络化流动站
                {
                    double diff = DeviceManager.getInstance().getCoordDiff();
                    // Printed with one decimal and a fixed "cm" suffix, with no display-unit
                    // conversion; for example, 1.26 prints as "1.3cm".
                    message = String.format(Locale.CHINESE, "%.1fcm", diff);
                }
                break;
                case 15:    //网络化延迟
                {
                    double time = DeviceManager.getInstance().getNetworkDelay();
                    // The delay gets two decimals and an "s" suffix; for example, 0.5 prints as
                    // "0.50s".
                    message = String.format(Locale.CHINESE, "%.2fs", time);
                }
                break;
                case 16:    //上一个点编码
                {
                    PointRecord lastPoint = PointDataManager.getInstance().getLastPoint();
                    if (lastPoint != null)
                        message = lastPoint.getCode();
                }
                break;
                case 17:   //北坐标标准差
                    // Codes 17 and 18 show the north and east RMS values under the σN and σE
                    // captions, in display units.
                    message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(DeviceManager.getInstance().getNrms()));
                    break;
                case 18:    //东坐标标准差
                    message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(DeviceManager.getInstance().getErms()));
                    break;
                // Every code from 19 upward lands here, so what it shows depends on the active
                // work mode. A mode not listed below keeps "?".
                default:
                    switch (WorkModeManager.getInstance().getWorkMode()) {
                        case WORK_MODE_STAKEOUT_POINT:
                            message = getStakeoutPointValue(type);
                            break;
                        case WORK_MODE_STAKEOUT_PEG_POINT:
                            message = getStakeoutPegValue(type);
                            break;
                        case WORK_MODE_STAKEOUT_LINE:
                            message = getStakeoutLineValue(type);
                            break;
                        case WORK_MODE_STAKEOUT_ROAD:
                        // Road and railway stakeout share one helper and so show the same fields.
                        case WORK_MODE_STAKEOUT_RAILWAY:
                            message = getRoadValue(type);
                            break;
                        case WORK_MODE_STAKEOUT_GEOLOGYLINE:
                            message = getGeologyLineValue(type);
                            break;
                        case WORK_MODE_STAKEOUT_EXISTINGLINE:
                            message = getExistingLineValue(type);
                            break;
                        case WORK_MODE_STAKEOUT_CURVE:
                            message = getCurveValue(type);
                            break;
                        case WORK_MODE_TRIANGLE:
                            message = getTriangleValue(type);
                            break;
                        case WORK_MODE_ELECTRIC_SURVEY:
                        // Both electric survey modes read the same line stakeout result.
                        case WORK_MODE_ELECTRIC_SURVEY_STAKEOUT_LINE:
                            message = getElectricSurveyValue(type);
                            break;
                        case WORK_MODE_ELECTRIC_TOWER:
                            message = getElectricTowerValue(type);
                            break;
                    }
                    break;
            }

            //按数值正负把方向显示为文字，数值去掉负号
            if (type == 22) {
                // The sign is found by searching the formatted text, so a small negative number
                // such as -0.0004, printed as "-0.000", still counts as negative. A helper result
                // of "?" has no '-' and ends up as, for example, "north word:?".
                if (message.contains("-")) {
                    // Removing the '-' leaves only the magnitude, because the direction word now
                    // carries the sign. The caption from getLabel is not used for these codes.
                    String value = message.replace("-", "");
                    message = StringResources.getString(R.string.string_display_bar_to_south) + ":" + value;
                } else {
                    message = StringResources.getString(R.string.dispaly_bar_to_north) + ":" + message;
                }
            } else if (type == 23) {
                if (message.contains("-")) {
                    String value = message.replace("-", "");
                    message = StringResources.getString(R.string.string_display_bar_to_west) + ":" + value;
                } else {
                    message = StringResources.getString(R.string.string_display_bar_to_east) + ":" + message;
                }
            } else if (type == 24 || type == 35) {
                // For height difference codes 24 and 35, a negative value gets the cut word and
                // zero or a positive value gets the fill word. For example, "-0.120" becomes "cut
                // word:0.120".
                if (message.contains("-")) {
                    String value = message.replace("-", "");
                    message = StringResources.getString(R.string.string_display_bar_to_cut) + ":" + value;
                } else {
                    message = StringResources.getString(R.string.string_display_bar_to_fill) + ":" + message;
                }
            } else if (type == 37) {
                // For code 37, a negative value is shown with the slope top word and any other
                // value with the slope bottom word.
                if (message.contains("-")) {
                    String value = message.replace("-", "");
                    message = StringResources.getString(R.string.string_display_bar_slope_top) + ":" + value;
                } else {
                    message = StringResources.getString(R.string.string_display_bar_slope_bottom) + ":" + message;
                }
            } else if (type == 39) {
                // For code 39, a negative mileage difference gets the "big" word and any other
                // value gets the "less" word. For example, 1248 minus a node at 1250 gives "big
                // word:2.000".
                if (message.contains("-")) {
                    String value = message.replace("-", "");
                    message = StringResources.getString(R.string.string_display_bar_to_big) + ":" + value;
                } else {
                    message = StringResources.getString(R.string.string_display_bar_to_less) + ":" + message;
                }
            } else if (type == 40) {
                // For code 40, a negative offset gets the right word and zero or a positive offset
                // gets the left word. For example, "-1.250" becomes "right word:1.250".
                if (message.contains("-")) {
                    String value = message.replace("-", "");
                    message = StringResources.getString(R.string.string_display_bar_right) + ":" + value;
                } else {
                    message = StringResources.getString(R.string.string_display_bar_left) + ":" + message;
                }
            } else {
                // Unsigned codes keep their caption from getLabel, joined to the value by a colon.
                message = getLabel(type) + ":" + message;
            }
        } else {
            // Without a valid position, every code except 0 shows "caption:?". Signed codes also
            // keep their plain caption here, because the direction words are applied only inside
            // the branch above.
            message = getLabel(type) + ":" + message;
        }

        return message;
    }

    /**
     * Point stakeout values come from StakeoutManager2's latest result. Code 20 skips the null
     * check because it reads the current node instead. A code this method does not handle returns
     * the empty string, so the bar shows the caption followed by nothing, not "?".
     */
    private String getStakeoutPointValue(int type) {
        String message = "";

        tagStakeResult result = StakeoutManager2.getInstance().getResult();
        // With a null result, only code 20 reaches the switch. Each other case reads the result,
        // so the null check must stay in front of them.
        if (result == null && type != 20) {
            message = "?";
        } else {
            switch (type) {
                case 21://距目标点距离
                    message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(result.getDistance()));
                    break;
                case 20:   //目标点
                    // Reset to "?" so that a missing node shows "?" rather than the empty starting
                    // value.
                    message = "?";
                    tagStakeNode point = StakeoutManager2.getInstance().getCurrentNode();
                    if (point != null) {
                        message = point.getName();
                    }
                    break;
                case 22:    //距南北向距离
                    message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(result.getDetalN()));
                    break;
                case 23:    //距东西向距离
                    message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(result.getDetalE()));
                    break;
                case 24:        //距顶面
                case 35:
                    message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(result.getDetalH()));
                    break;

                case 55:    //坡度（百分比）
                {
                    //坡度 = |高差 / 距离|
                    double slop = Math.abs(result.getDetalH() / result.getDistance());
                    //坡度的百分数
                    slop = slop * 100;
                    // The percentage slope is |height difference / distance| × 100; for example,
                    // -0.5 over 10 gives "5.000". A zero distance divides by zero in double
                    // arithmetic, and the text becomes "Infinity" or "NaN" instead of throwing.
                    message = String.format(Locale.CHINESE, "%.3f", slop);
                }
                break;

                case 56:           //坡度   1:0.001
                {
                    // The ratio form is distance / |height difference| after "1:"; for example, 10
                    // and -0.5 give "1:20.000". A zero height difference with a positive distance
                    // gives "1:Infinity".
                    message = String.format(Locale.CHINESE, "1:%.3f", result.getDistance() / Math.abs(result.getDetalH()));
                }
                break;
            }
        }

        return message;
    }

    /**
     * Peg point stakeout works like point stakeout but reads StakeTaskManager and has no slope
     * codes. As there, code 20 skips the null check, and a code it does not handle returns the
     * empty string.
     */
    private String getStakeoutPegValue(int type) {
        String message = "";

        tagStakeResult result = StakeTaskManager.getInstance().getResult();
        if (result == null && type != 20) {
            message = "?";
        } else {
            switch (type) {
                case 21://距目标点距离
                    message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(result.getDistance()));
                    break;
                case 20:   //目标点
                    message = "?";
                    tagStakeNode point = StakeTaskManager.getInstance().getCurrentNode();
                    if (point != null) {
                        message = point.getName();
                    }
                    break;
                case 22:    //距南北向距离
                    message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(result.getDetalN()));
                    break;
                case 23:    //距东西向距离
                    message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(result.getDetalE()));
                    break;
                case 24:        //距顶面
                case 35:
                    message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(result.getDetalH()));
                    break;
            }
        }

        return message;
    }

    /**
     * Line stakeout reads StakeoutManager's result and returns "?" for every code, code 20
     * included, when there is no result or the code has no case. Mileage codes use the configured
     * MileageType, and difference codes use plain three-decimal numbers.
     */
    private String getStakeoutLineValue(int type) {
        String message = "?";

        tagStakeResult result = StakeoutManager.getInstance().getStakeResult();
        if (result == null) {
            message = "?";
        } else {
            // The mileage format is read once per call and used only by code 26.
            MileageType mileageType = SystemConfig.getInstance().getMileageType();
            switch (type) {
                case 21:    //距目标点距离
                    message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(result.getDistance()));
                    break;
                case 20:   //目标线
                    tagPolylineItem line = StakeoutManager.getInstance().getCurrentLine();
                    if (line != null) {
                        message = line.getName();
                    }
                    break;
                case 22:    //距南北向距离
                    message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(result.getDetalN()));
                    break;
                case 23:    //距东西向距离
                    message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(result.getDetalE()));
                    break;
                case 24:        //距顶面
                case 35:
                    message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(result.getDetalH()));
                    break;
                case 26:   //线的里程
                    // An offset of 1E09 or more leaves "?" instead of a mileage. Codes 27, 40 and
                    // 39 use the same threshold.
                    if (result.getOffset() < 1E09) {
                        // The mileage is converted to display units first, and formatMileage then
                        // lays it out as text.
                        message = mileageType.formatMileage(GeoMath.toDisplayUnit(result.getMileage()));
                    }
                    break;
                case 27:   //线的偏距
                // Code 40 shows the same offset as 27, but getDisplayText then turns its sign into
                // the left or right word.
                case 40:   //距左右里程
                    if (result.getOffset() < 1E09) {
                        message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(result.getOffset()));
                    }
                    break;
                case 38:   //目标节点
                    tagStakeNode point = StakeoutManager.getInstance().getCurrentNode();
                    if (point != null) {
                        message = point.getName();
                    }
                    break;
                case 28:    // 距起点里程
                    // This reuses the local declared under case 20: all cases of a switch share
                    // one scope, so it is assigned here before use and does not keep a value from
                    // another case.
                    line = StakeoutManager.getInstance().getCurrentLine();
                    if (line != null) {
                        // The distance along the current line from its start is the result mileage
                        // minus the line's start mileage; for example, 1250 against 1000 gives
                        // "250.000".
                        message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(result.getMileage() - line.getMileage()));
                    }
                    break;
                case 29:     // 距终点里程
                    line = StakeoutManager.getInstance().getCurrentLine();
                    if (line != null) {
                        // The remaining distance is line start plus line length minus the result
                        // mileage; for example, 1000 + 500 - 1250 gives "250.000".
                        message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(line.getMileage() + line.getLength() - result.getMileage()));
                    }
                    break;
                case 39: //距大小里程
                    // This reuses the node local declared under case 38, in the same switch scope.
                    point = StakeoutManager.getInstance().getCurrentNode();
                    if (point != null && result.getOffset() < 1E09) {
                        // The result mileage minus the target node's mileage, left signed so that
                        // getDisplayText can choose the "big" or "less" word.
                        message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(result.getMileage() - point.getMileage()));
                    }
                    break;
                case 30:    //目标点设计高程
                    // The design height is taken from the result as is, with no check on the
                    // offset.
                    message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(result.getDesignHgt()));
                    break;
                case 42:     //距离开始点
                    // The start and end distances come straight from the result, with no offset
                    // threshold.
                    message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(result.getStartDistance()));
                    break;
                case 43:      //距离结束点
                    message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(result.getEndDistance()));
                    break;
            }
        }
        return message;
    }

    /**
     * Geology line stakeout follows the line stakeout pattern but reads StakeNodeMaker. It also
     * answers the road codes 31 and 32 with the same mileage and offset as 26 and 27, and the same
     * 1E09 threshold gives "?".
     */
    private String getGeologyLineValue(int type) {
        String message = "?";

        tagStakeResult result = StakeNodeMaker.getInstance().getResult();
        if (result == null) {
            message = "?";
        } else {
            MileageType mileageType = SystemConfig.getInstance().getMileageType();
            switch (type) {
                case 21:    //距目标点距离
                    message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(result.getDistance()));
                    break;
                case 20:   //目标线
                    tagPolylineItem stakeoutLine = StakeNodeMaker.getInstance().getCurrentLine();
                    if (stakeoutLine != null) {
                        message = stakeoutLine.getName();
                    }
                    break;
                case 22:    //距南北向距离
                    message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(result.getDetalN()));
                    break;
                case 23:    //距东西向距离
                    message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(result.getDetalE()));
                    break;
                case 24:        //距顶面
                case 35:
                    message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(result.getDetalH()));
                    break;
                case 26:   //线的里程
                    if (result.getOffset() < 1E09) {
                        message = mileageType.formatMileage(GeoMath.toDisplayUnit(result.getMileage()));
                    }
                    break;
                // Code 31 gives the same text as 26, so either caption shows the line mileage in
                // this mode.
                case 31:   //路线里程
                    if (result.getOffset() < 1E09) {
                        message = mileageType.formatMileage(GeoMath.toDisplayUnit(result.getMileage()));
                    }
                    break;
                case 27:   //线的偏距
                case 32:   //路线偏距
                case 40:   //距左右里程
                    if (result.getOffset() < 1E09) {
                        message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(result.getOffset()));
                    }
                    break;
                case 38:   //目标节点
                    tagStakeNode point = StakeNodeMaker.getInstance().getCurrentNode();
                    if (point != null) {
                        message = point.getName();
                    }
                    break;
                case 28:    // 距起点里程
                    // This reuses the stakeoutLine local from case 20, which has to be assigned
                    // again here.
                    stakeoutLine = StakeNodeMaker.getInstance().getCurrentLine();
                    if (stakeoutLine != null) {
                        message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(result.getMileage() - stakeoutLine.getMileage()));
                    }
                    break;
                case 29:     // 距终点里程
                    stakeoutLine = StakeNodeMaker.getInstance().getCurrentLine();
                    if (stakeoutLine != null) {
                        message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(stakeoutLine.getMileage() + stakeoutLine.getLength() - result.getMileage()));
                    }
                    break;
                case 39: //距大小里程
                    point = StakeNodeMaker.getInstance().getCurrentNode();
                    if (point != null && result.getOffset() < 1E09) {
                        // A signed difference from the target node, shown only when a node exists
                        // and the offset is below the threshold.
                        message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(result.getMileage() - point.getMileage()));
                    }
                    break;
                case 42:     //距离开始点
                    message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(result.getStartDistance()));
                    break;
                case 43:      //距离结束点
                    message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(result.getEndDistance()));
                    break;
            }
        }
        return message;
    }

    /**
     * Existing line stakeout reads ExistingLineStakeout's result. Its target name comes from the
     * result itself. Besides the common codes it answers only road mileage and offset (31, 32) and
     * horizontal and vertical distance (33, 34).
     */
    private String getExistingLineValue(int type) {
        String message = "?";

        tagStakeResult result = ExistingLineStakeout.getInstance().getStakeResult();
        if (result == null) {
            message = "?";
        } else {
            MileageType mileageType = SystemConfig.getInstance().getMileageType();
            switch (type) {
                case 21:    //距目标点距离
                    message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(result.getDistance()));
                    break;
                case 20:   //目标点
                    // The name comes from the result, not from a separate current node, so no
                    // extra null check is made here.
                    message = result.getName();
                    break;
                case 22:    //距南北向距离
                    message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(result.getDetalN()));
                    break;
                case 23:    //距东西向距离
                    message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(result.getDetalE()));
                    break;
                case 24:        //距顶面
                case 35:
                    message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(result.getDetalH()));
                    break;

                case 31:   //路线里程
                    if (result.getOffset() < 1E09) {
                        // The mileage is shown only while the offset stays below 1E09; otherwise
                        // the starting "?" remains.
                        message = mileageType.formatMileage(GeoMath.toDisplayUnit(result.getMileage()));
                    }
                    break;
                case 32:   //路线偏距
                    if (result.getOffset() < 1E09) {
                        message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(result.getOffset()));
                    }
                    break;
                case 33:    //水平距离
                    // The horizontal distance is shown with no threshold check.
                    message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(result.getHorizontal()));
                    break;
                case 34://垂直距离
                    // A negative vertical distance gets the "big" word and any other value the
                    // "less" word. The number keeps its sign, so -0.25 prints as "(big
                    // word)-0.250", whereas getRoadValue prints the absolute value.
                    String label = (result.getVertical() < 0) ? StringResources.getString(R.string.string_display_bar_to_big)
                            : StringResources.getString(R.string.string_display_bar_to_less);
                    message = String.format(Locale.CHINESE, "(%s)%.3f", label, GeoMath.toDisplayUnit(result.getVertical()));
                    break;
            }
        }

        return message;
    }

    /**
     * Electric line survey reads ElectricLineStakeout's result. Unlike the line modes, the start
     * and end differences (28, 29) are laid out by MileageType.formatMileage rather than printed
     * as plain numbers.
     */
    private String getElectricSurveyValue(int type) {
        String message = "?";

        tagStakeResult result = ElectricLineStakeout.getInstance().getStakeResult();
        if (result == null) {
            message = "?";
        } else {
            MileageType mileageType = SystemConfig.getInstance().getMileageType();
            switch (type) {
                case 21:    //距目标点距离
                    message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(result.getDistance()));
                    break;
                case 20:   //目标点
                    message = result.getName();
                    break;
                case 22:    //距南北向距离
                    message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(result.getDetalN()));
                    break;
                case 23:    //距东西向距离
                    message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(result.getDetalE()));
                    break;
                case 24:        //距顶面
                case 35:
                    message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(result.getDetalH()));
                    break;

                case 26:   //线的里程
                    // An offset of 1E09 or more leaves "?" for both the mileage and the offset.
                    if (result.getOffset() < 1E09) {
                        message = mileageType.formatMileage(GeoMath.toDisplayUnit(result.getMileage()));
                    }
                    break;
                case 27:   //线的偏距
                    if (result.getOffset() < 1E09) {
                        message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(result.getOffset()));
                    }
                    break;
                case 28:
                {
                    tagPolylineItem stakeoutLine = ElectricLineStakeout.getInstance().getCurrentItem();
                    if (stakeoutLine != null) {
                        // The result mileage minus the current item's start mileage, laid out as a
                        // mileage. A missing item leaves "?".
                        message = mileageType.formatMileage(GeoMath.toDisplayUnit(result.getMileage() - stakeoutLine.getMileage()));
                    }
                }
                break;
                case 29:
                {
                    tagPolylineItem stakeoutLine = ElectricLineStakeout.getInstance().getCurrentItem();
                    if (stakeoutLine != null) {
                        // The current item's start plus its length, minus the result mileage: the
                        // mileage still left to the item's end.
                        message = mileageType.formatMileage(GeoMath.toDisplayUnit(stakeoutLine.getMileage() + stakeoutLine.getLength() - result.getMileage()));
                    }
                }
                break;
                case 42:     //距离开始点
                    message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(result.getStartDistance()));
                    break;
                case 43:      //距离结束点
                    message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(result.getEndDistance()));
                    break;
            }
        }

        return message;
    }

    /**
     * Electric tower stakeout reads ElectricStakeout's result and uses its current polyline for
     * codes 28 and 29. In every other respect it has the same code set as the electric survey
     * helper.
     */
    private String getElectricTowerValue(int type) {
        String message = "?";

        tagStakeResult result = ElectricStakeout.getInstance().getStakeResult();
        if (result == null) {
            message = "?";
        } else {
            MileageType mileageType = SystemConfig.getInstance().getMileageType();
            switch (type) {
                case 21:    //距目标点距离
                    message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(result.getDistance()));
                    break;
                case 20:   //目标点
                    message = result.getName();
                    break;
                case 22:    //距南北向距离
                    message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(result.getDetalN()));
                    break;
                case 23:    //距东西向距离
                    message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(result.getDetalE()));
                    break;
                case 24:        //距顶面
                case 35:
                    message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(result.getDetalH()));
                    break;

                case 26:   //线的里程
                    // This threshold is 1E10 rather than 1E09, so an offset between 1E09 and 1E10
                    // is still shown here, where the other helpers would show "?".
                    if (result.getOffset() < 1E10) {
                        message = mileageType.formatMileage(GeoMath.toDisplayUnit(result.getMileage()));
                    }
                    break;
                case 27:   //线的偏距
                    if (result.getOffset() < 1E10) {
                        message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(result.getOffset()));
                    }
                    break;
                case 28:
                {
                    tagPolylineItem stakeoutLine = ElectricStakeout.getInstance().getCurrentPolyline();
                    if (stakeoutLine != null) {
                        // Mileage from the polyline start, laid out by the configured MileageType.
                        message = mileageType.formatMileage(GeoMath.toDisplayUnit(result.getMileage() - stakeoutLine.getMileage()));
                    }
                }
                break;
                case 29:
                {
                    tagPolylineItem stakeoutLine = ElectricStakeout.getInstance().getCurrentPolyline();
                    if (stakeoutLine != null) {
                        // Mileage still left to the polyline end: start plus length minus the
                        // current mileage.
                        message = mileageType.formatMileage(GeoMath.toDisplayUnit(stakeoutLine.getMileage() + stakeoutLine.getLength() - result.getMileage()));
                    }
                }
                break;
                case 42:     //距离开始点
                    message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(result.getStartDistance()));
                    break;
                case 43:      //距离结束点
                    message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(result.getEndDistance()));
                    break;
            }
        }

        return message;
    }

    /**
     * Road and railway stakeout read the result from RoadStakeoutManager.getInstance2(). Code 20
     * skips the null check. When the offset reaches 1E09, the offset and mileage codes show the
     * "mileage over" text in angle brackets, not "?". Codes 31 and 20 can add a front or back tag
     * for double mileage.
     */
    private String getRoadValue(int type) {
        String message = "?";

        tagStakeResult result = RoadStakeoutManager.getInstance2().getStakeResult();
        if (result == null && type != 20) {
            message = "?";
        } else {
            MileageType mileageType = SystemConfig.getInstance().getMileageType();
            switch (type) {
                case 21:    //距目标点距离
                    message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(result.getDistance()));
                    break;
                case 20:   //目标点
                    tagStakeNode roadPt = RoadStakeoutManager.getInstance2().getStakeNode();
                    if (roadPt != null) {
                        message = roadPt.getName();

                        // 双里程标示
                        if (!message.isEmpty() && message.charAt(0) >= '0' && message.charAt(0) <= '9' && RoadStakeoutManager.getInstance2().isDoubleMileage(roadPt.getMileage())) {
                            // The tag is added only when the node name starts with a digit and the
                            // node's mileage lies on a double mileage section. The result is
                            // "(back or front word)name", chosen by getAfterMileage.
                            String afterMileage = roadPt.getAfterMileage() ? StringResources.getString(R.string.string_stake_mileage_back) : StringResources.getString(R.string.string_stake_mileage_front);
                            message = String.format(Locale.CHINESE, "(%s)%s", afterMileage, roadPt.getName());
                        }
                    } else {
                        // With no stake node, the manager's target name is shown instead, so code
                        // 20 does not show "?" unless that name is "?".
                        message = RoadStakeoutManager.getInstance2().getTargetName();
                    }
                    break;
                case 22:    //距南北向距离
                    message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(result.getDetalN()));
                    break;
                case 23:    //距东西向距离
                    message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(result.getDetalE()));
                    break;
                case 24:        //距顶面
                case 35:
                    message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(result.getDetalH()));
                    break;
                case 40: //距左右里程
                case 32:   //路线偏距
                    if (result.getOffset() < 1E09) {
                        message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(result.getOffset()));
                    } else //偏距太大
                    {
                        // An offset of 1E09 or more shows the "mileage over" text in angle
                        // brackets; code 31 uses the same text.
                        message = String.format(Locale.CHINESE, "<%s>", StringResources.getString(R.string.string_stakeout_mileage_over));
                    }
                    break;
                case 31:   //路线里程
                    if (result.getOffset() < 1E09) {
                        MileageType mt = mileageType;
                        // The double mileage check uses the result mileage, so the tag follows the
                        // current position rather than the target node.
                        if (RoadStakeoutManager.getInstance2().isDoubleMileage(result.getMileage())) {
                            String afterMileage = result.getAfterMileage() ? StringResources.getString(R.string.string_stake_mileage_back) : StringResources.getString(R.string.string_stake_mileage_front);
                            message = String.format(Locale.CHINESE, "(%s)%s", afterMileage, mt.formatMileage(GeoMath.toDisplayUnit(result.getMileage())));
                        } else {
                            message = mt.formatMileage(GeoMath.toDisplayUnit(result.getMileage()));
                        }
                    } else //偏距太大
                    {
                        message = String.format(Locale.CHINESE, "<%s>", StringResources.getString(R.string.string_stakeout_mileage_over));
                    }
                    break;
                case 39: //距大小里程
                    roadPt = RoadStakeoutManager.getInstance2().getStakeNode();
                    if (roadPt != null && result.getOffset() < 1E09) {
                        message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(result.getMileage() - roadPt.getMileage()));
                    }
                    break;
                case 30:    //目标点设计高程
                    message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(result.getDesignHgt()));
                    break;
                case 41: //斜线距离：水平距离平方和垂直距离平方相加，再开平方
                {
                    // The slope distance is the square root of horizontal² + vertical²; for
                    // example, 3 and 4 give "5.000".
                    double hSq = result.getHorizontal() * result.getHorizontal();
                    double vSq = result.getVertical() * result.getVertical();
                    double slopeDistance = Math.sqrt(hSq + vSq);
                    message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(slopeDistance));
                }
                break;
                case 33:    //水平距离
                    message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(result.getHorizontal()));
                    break;
                case 34://垂直距离
                    // The sign picks the "big" or "less" word and only the magnitude is printed;
                    // for example, -0.25 prints as "(big word)0.250".
                    String label = (result.getVertical() < 0) ? StringResources.getString(R.string.string_display_bar_to_big) : StringResources.getString(R.string.string_display_bar_to_less);
                    message = String.format(Locale.CHINESE, "(%s)%.3f", label, GeoMath.toDisplayUnit(Math.abs(result.getVertical())));
                    break;
                case 36:   //斜距
                    // This local is in the switch scope and does not clash with the slopeDistance
                    // in case 41, which is confined to that case's braces.
                    double slopeDistance = result.getSlopeDistance();
                    // A value of 1E09 or more leaves "?". A negative value gets the "slope in"
                    // word and any other value the "slope out" word, each followed by the
                    // magnitude.
                    if (slopeDistance < 1E09) {
                        if (slopeDistance < 0) {
                            message = String.format(Locale.CHINESE, "(%s)%.3f", StringResources.getString(R.string.string_display_bar_slope_in), GeoMath.toDisplayUnit(Math.abs(slopeDistance)));
                        } else {
                            message = String.format(Locale.CHINESE, "(%s)%.3f", StringResources.getString(R.string.string_display_bar_slope_out), GeoMath.toDisplayUnit(Math.abs(slopeDistance)));
                        }
                    }
                    break;
                case 37:   //距坡顶/坡底面
                    // Shown only below 1E09. The value stays signed so that getDisplayText can
                    // pick the slope top or slope bottom word for code 37.
                    double slopeBottomHeight = result.getSlopeBottom();
                    if (slopeBottomHeight < 1E09) {
                        message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(slopeBottomHeight));
                    }
                    break;
            }
        }
        return message;
    }

    /**
     * Triangle stakeout reads TriangleStakeManager and answers only the target name, the height
     * difference (24 and 35) and the design height. A null result gives "?" even for code 20,
     * unlike the point helpers.
     */
    private String getTriangleValue(int type) {
        String message = "?";

        tagStakeResult result = TriangleStakeManager.getInstance().getResult();
        if (result == null) {
            message = "?";
        } else {
            switch (type) {
                case 20:   //目标点
                    TriangleDefinition item = TriangleStakeManager.getInstance().getSelectedItem();
                    if (item != null) {
                        // The target name is read from the selected definition's name field; with
                        // no selection the value stays "?".
                        message = item.name;
                    }
                    break;
                case 24:        //距顶面
                case 35:
                    message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(result.getDetalH()));
                    break;
                case 30:    //目标点设计高程
                    message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(result.getDesignHgt()));
                    break;
            }
        }

        return message;
    }

    /**
     * Curve stakeout reads StakeOutManager from the curve package, a different class from the line
     * stakeout StakeoutManager. Code 20 skips the null check, and offsets of 1E09 or more show the
     * "mileage over" text for codes 31, 32 and 40.
     */
    private String getCurveValue(int type) {
        String message = "?";

        tagStakeResult result = StakeOutManager.getInstance().getResult();
        if (result == null && type != 20) {
            message = "?";
        } else {
            MileageType mileageType = SystemConfig.getInstance().getMileageType();

            switch (type) {
                case 21: //距目标点距离
                    message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(result.getDistance()));
                    break;
                case 20:   //目标点
                    // Reset to "?" so that a missing current node leaves "?".
                    message = "?";
                    tagStakeNode point = StakeOutManager.getInstance().getCurrentNode();
                    if (point != null) {
                        message = point.getName();
                    }
                    break;
                case 22:    //距南北向距离
                    message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(result.getDetalN()));
                    break;
                case 23:    //距东西向距离
                    message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(result.getDetalE()));
                    break;
                case 24:        //距顶面
                case 35:
                    message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(result.getDetalH()));
                    break;
                case 39: //距大小里程
                    point = StakeOutManager.getInstance().getCurrentNode();
                    // Needs both a current node and an offset below the threshold; otherwise the
                    // value stays "?".
                    if (point != null && result.getOffset() < 1E09) {
                        message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(result.getMileage() - point.getMileage()));
                    }
                    break;
                case 31:   //路线里程
                    // The test is the reverse of the other helpers: 1E09 or more selects the
                    // "mileage over" text, and anything below gives the formatted mileage.
                    if (result.getOffset() >= 1E09) {
                        message = String.format(Locale.CHINESE, "<%s>", StringResources.getString(R.string.string_stakeout_mileage_over));
                    } else {
                        message = mileageType.formatMileage(GeoMath.toDisplayUnit(result.getMileage()));
                    }
                    break;
                case 32://路线偏距
                case 40://距左右里程
                    // Codes 32 and 40 share the offset and the same "mileage over" text; for code
                    // 40, getDisplayText later adds the left or right word.
                    if (result.getOffset() >= 1E09) {
                        message = String.format(Locale.CHINESE, "<%s>", StringResources.getString(R.string.string_stakeout_mileage_over));
                    } else {
                        message = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(result.getOffset()));
                    }
                    break;
            }
        }
        return message;
    }
}
