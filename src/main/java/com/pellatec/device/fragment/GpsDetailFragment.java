/*
 * Shows a detailed list of the receiver's position, solution quality, satellite counts, times and
 * distance to the station. refresh pairs the R.array.GPS_detail titles with getDetailValues by
 * index, then may insert L-band rows and network RTK rows at fixed positions before it binds or
 * notifies the adapter. detailList is looked up in onActivityCreated after onCreateView has
 * inflated rootView, and only then does the first refresh run. Every value is read from the
 * DeviceManager, ReceiverState, GpsConfig and ProjectManager singletons each time refresh runs.
 */
package com.pellatec.device.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoMath;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.device.command.ReceiverState;
import com.pellatec.device.config.SolutionState;
import com.pellatec.device.config.WorkMode;
import com.pellatec.device.gnss.DeviceManager;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.parse.GnssRefStationData;
import com.pellatec.parse.GnssSateInfoList;
import com.pellatec.project.NetConvertManager;
import com.pellatec.project.ProjectManager;
import com.pellatec.project.SystemType;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.GpsConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

// GPS 详细信息
public class GpsDetailFragment extends BaseSateFragment {
    // 列表显示
    private ArrayList<Map<String, String>> dataList = null;
    /**
     * Loaded once from R.array.GPS_detail. Its length sets the number of base rows.
     */
    private String[] titles = null;
    /**
     * Bound to dataList on the first refresh and only notified afterwards, so dataList has to be
     * changed in place.
     */
    private SimpleAdapter adapter = null;

    /**
     * Looked up in onActivityCreated, because rootView exists only after onCreateView.
     */
    private ListView detailList;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 获取对象引用
        detailList = (ListView) rootView.findViewById(R.id.detail_list);

        // 刷新状态数据显示
        refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_data_list, container, false);

        return rootView;
    }

    /**
     * 刷新当前显示
     */
    @Override
    public void refresh() {
        // 构造并更新状态信息列表
        if (dataList == null) {
            dataList = new ArrayList<>();
        } else {
            // Cleared in place, because the adapter keeps a reference to this list.
            dataList.clear();
        }
        if (titles == null) {
            titles = getResources().getStringArray(R.array.GPS_detail);
        }
        // Twenty values, matched to titles by position, which makes the insert positions below
        // depend on this order.
        String[] values = getDetailValues();
        for (int i = 0; i < titles.length; i++) {
            HashMap<String, String> map = new HashMap<>();
            map.put("Title", titles[i]);
            String value = "";
            // Titles without a matching value get an empty row.
            if (i < values.length) {
                value = values[i];
            }
            map.put("Content", value);
            dataList.add(map);
        }

        // 在原一般GPS信号信息后，插入LBand卫星相关的信息
        SolutionState lbandSignal = DeviceManager.getInstance().getSolutionState();
        // The three L-band rows are inserted at positions 9 to 11 and push later rows down. This
        // needs at least nine rows already, or add throws IndexOutOfBoundsException. The frequency
        // row shows the latitude field with "MHZ" added, and the signal row shows the satellites
        // field.
        if (lbandSignal != null && lbandSignal.enabled) {
            HashMap<String, String> map = new HashMap<>();
            map.put("Title", getString(R.string.string_lband_frequency));   // 频率
            map.put("Content", lbandSignal.latitude + "MHZ");
            dataList.add(9, map);

            map = new HashMap<>();
            map.put("Title", getString(R.string.string_lband_error_rate));  // 误码率
            map.put("Content", lbandSignal.label);
            dataList.add(10, map);

            map = new HashMap<>();
            map.put("Title", getString(R.string.string_lband_signal));  // 信号强度
            map.put("Content", lbandSignal.satellites + "");
            dataList.add(11, map);
        }

        // 网络RTK相关信息
        if (ProjectManager.getInstance().getSystemType() == SystemType.SYSTEM_TYPE_NETWORD_ZHD) {
            // Inserted after the L-band rows, so when both apply the three network rows take
            // positions 6 to 8 and the L-band rows move to positions 12 to 14.
            HashMap<String, String> map_A = new HashMap<>();
            map_A.put("Title", getString(R.string.correct_transform_param));
            map_A.put("Content", NetConvertManager.getInstance().getLoginMessage());
            dataList.add(6, map_A);

            HashMap<String, String> map_B = new HashMap<>();
            map_B.put("Title", getString(R.string.string_display_bar_network_transformation));   // 转换值
            // Uses the default locale with one decimal; for example, 2.46 becomes "2.5cm".
            map_B.put("Content", String.format("%.1fcm", DeviceManager.getInstance().getTransformValue()));
            dataList.add(7, map_B);

            HashMap<String, String> map_C = new HashMap<>();
            map_C.put("Title", getString(R.string.string_display_bar_network_delayed));   // 延时信息
            // Two decimals; for example, 1.234 becomes "1.23s".
            map_C.put("Content", String.format("%.2fs", DeviceManager.getInstance().getDelayedSeconds()));
            dataList.add(8, map_C);
        }

        // 创建并设置列表的适配器
        if (adapter == null) {
            // "Title" and "Content" fill the left and right text views.
            adapter = new SimpleAdapter(rootView.getContext(),
                    dataList, R.layout.doublelistitem,
                    new String[]{"Title", "Content"},
                    new int[]{R.id.l_text, R.id.r_text});
            detailList.setAdapter(adapter);
        } else {
            // Same list object, so notifying the adapter is enough to redraw the rows.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取GPS详细数据
     */
    private String[] getDetailValues() {
        // When the device has no data, none of the block below runs and every value stays empty.
        String B = "";// 纬度
        String L = "";// 经度
        String H = "";// 高程
        String X = "";// X坐标
        String Y = "";// Y坐标
        String h = "";// 平面高程
        String vel = ""; // 速度
        String ang = ""; // 方位角
        String sate = "";;  // 卫星
        String base_station = "";//基站信息
        String pos_type = "";// 求定方式
        String age = ""; // 差分延时
        String pdop = "";//位置精度因子
        String hdop = "";//水平精度因子
        String vdop = "";//垂直精度因子
        String dtm = ""; //GPS时间
        String dtmc = ""; //接收机时间
        String dist = "";//与基站的距离
        String hrms = "";
        String vrms = "";

        DeviceManager gps = DeviceManager.getInstance();
        // Everything is computed only when the device reports data, so the getters below are not
        // reached before the first fix.
        if (gps.hasData()) {
            // 纬度，格式转换为度、分、秒形式
            B = AngleFormatter.format(gps.getBlhCoord().getDLatitude(), 2, 6);
            // 经度，格式转换为度、分、秒形式
            L = AngleFormatter.format(gps.getBlhCoord().getDLongitude(), 2, 6);
            // 求定海拔高度
            H = String.format(Locale.CHINESE, "%1$.4f",
                    GeoMath.normalize(gps.getBlhCoord().getDAltitude()));

            // 转换为平面坐标
            xyhCoord coord = gps.getCoord();
            // Plane coordinates come ready-made from getCoord, with four decimals, and no antenna
            // height is taken off.
            X = String.format(Locale.CHINESE, "%1$.4f", GeoMath.normalize(coord.getDx()));
            Y = String.format(Locale.CHINESE, "%1$.4f", GeoMath.normalize(coord.getDy()));
            h = String.format(Locale.CHINESE, "%1$.4f", GeoMath.normalize(coord.getDh()));

            // 求定状态
            pos_type = gps.getStateText();

            // 基站信息：根据当前工作模式显示
            if (ReceiverState.getInstance().settings.baseConfig != null
                    && ReceiverState.getInstance().settings.workMode == WorkMode.Base) {
                // 主机有设置基站，且当前工作模式为基站工作模式
                base_station = ReceiverState.getInstance().settings.baseConfig.baseStation.toString();
            } else if (ReceiverState.getInstance().settings.workMode == WorkMode.Rover) {
                // 当前工作模式为流动站工作模式
                base_station = "AUTO";
            }

            //差分延时
            age = gps.getAgeOfDiff() + "";
            // 卫星数目信息：锁定卫星数目/当前可视卫星数目
            // GPS\GLONASS\BD数目
            GnssSateInfoList si_list = gps.getSatelliteInfo();
            // 卫星数目信息
            if (si_list != null) {
                // 锁定的卫星信息
                // GPS
                sate = String.format(Locale.CHINESE, "G%d",
                        si_list.getGpsInLock());
                // GLONASS
                if (si_list.getGlonassInLock() > 0) {
                    // The GLONASS, BeiDou and Galileo parts are added only for a positive locked
                    // count, and the in-view count is added last. For example, 8 GPS, 0 GLONASS,
                    // 10 BeiDou and 26 in view give "G8+C10/26". If there is no satellite list,
                    // the value stays empty.
                    sate += String.format(Locale.CHINESE, "+R%d",
                            si_list.getGlonassInLock());
                }

                // 北斗
                if (si_list.getBdInLock() > 0) {
                    sate += String.format(Locale.CHINESE, "+C%d",
                            si_list.getBdInLock());
                }

                //Galileo
                if (si_list.getGaileoInLock() > 0) {
                    sate += String.format(Locale.CHINESE, "+E%d",
                            si_list.getGaileoInLock());
                }

                // 当前可视卫星数目
                sate = String.format(Locale.CHINESE, "%s/%d",
                        sate, si_list.getSatInView());
            }

            //精度因子
            pdop = gps.getPdop() + "";//位置精度因子
            // The DOP values are joined as raw doubles, without rounding.
            hdop = gps.getHdop() + "";//水平精度因子
            vdop = gps.getVdop() + "";//垂直精度因子

            //HRMS精度
            if (gps.getHrms() < 1E-4) {
                // Values under 1E-4 count as not available; for example, 0.00005 gives "NA" and
                // 0.0123 gives "0.0123".
                hrms = "NA";
            } else {
                hrms = "" + String.format(Locale.CHINESE, "%1$.4f", GeoMath.normalize(gps.getHrms()));
            }

            //VRMS精度
            if (gps.getVrms() < 1E-4) {
                // Same threshold and format as HRMS.
                vrms = "NA";
            } else {
                vrms = "" + String.format(Locale.CHINESE, "%1$.4f", GeoMath.normalize(gps.getVrms()));
            }

            // GPS时间
            GnssDataTime gtime = gps.getDatatime();
            // The month, day and time parts are zero-padded to two digits, so month 3 and minute 5
            // print as "03" and "05".
            dtm = String.format(Locale.CHINESE, "%d-%02d-%02d %02d:%02d:%02d",
                    gtime.getYear(), gtime.getMonth(), gtime.getDay(),
                    gtime.getHour(), gtime.getMinute(), gtime.getSecond());

            // 接收机时间
            GnssDataTime gtimec = gps.getReceiverTime();
            // Same format as the GPS time, but read from the receiver clock.
            dtmc = String.format(Locale.CHINESE, "%d-%02d-%02d %02d:%02d:%02d",
                    gtimec.getYear(), gtimec.getMonth(), gtimec.getDay(),
                    gtimec.getHour(), gtimec.getMinute(), gtimec.getSecond());

            // 流动站模式下计算与基站的距离
            GnssRefStationData gnssRefStationData = gps.getRefStation();

            // The distance appears only when a station is known, the configured RTK type is not
            // enabled and the work mode is Rover. In every other case the row shows the value_none
            // string.
            if (gnssRefStationData != null && !GpsConfig.getInstance().getRtkType().isRtkEnabled()
                    && ReceiverState.getInstance().settings.workMode == WorkMode.Rover) {
                double distance = GeoMath.normalize(GeoMath.distance3d(gps.getLatitude(), gps.getLongitude(),
                        gps.getAltitude(), gnssRefStationData.getLatitude(), gnssRefStationData.getLongitude(),
                        gnssRefStationData.getAltitude()));
                dist = String.format(Locale.CHINESE, "%1$.4f", distance);
            } else {
                dist = getString(R.string.value_none);
            }

            // 速度（Km/H）
            vel = String.format(Locale.CHINESE, "%1$.4f", gps.getVelocity() * 3.6);

            // 方位角
            ang = String.format(Locale.CHINESE, "%1$.2f", gps.getAzimuth());
        }

        // This order must match R.array.GPS_detail. The velocity entry is the device value times
        // 3.6, so 2.5 becomes "9.0000".
        return new String[]{B, L, H, X, Y, h, vel, ang, pos_type,
                hrms, vrms, sate, base_station, age, pdop, hdop, vdop, dtm, dtmc, dist};
    }
}
