/*
 * Draws a bar chart of each tracked satellite's signal strength on three frequency bands. Each
 * refresh rebuilds the label list and three entry lists from DeviceManager's satellite info,
 * adding one label and one entry per list for each satellite, then wraps them in three coloured
 * data sets and sets them on the chart. onCreateView resets chart to null, so the next refresh
 * finds the chart in the newly inflated rootView through initChart. When there is no satellite
 * info, the chart keeps whatever it drew last.
 */
package com.pellatec.device.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pellatec.device.gnss.DeviceManager;
import com.pellatec.parse.GnssSateInfo;
import com.pellatec.parse.GnssSateInfoList;
import com.pellatec.parse.VectorGnssSateInfo;
import com.pellatec.surpad.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.e.l;

import java.util.ArrayList;

/**
 * 卫星信号强度
 */
public class SatelliteBarChartFragment extends BaseSateFragment {
    protected Activity hostActivity;

    /**
     * Null until the first refresh after each inflation, which is when initChart looks it up.
     */
    private BarChart chart;
    /**
     * Kept at the same positions as the entry lists, so each label names the bars built with the
     * same loop index.
     */
    private ArrayList<String> labels;
    private ArrayList<com.github.mikephil.charting.a.c_2> l1Entries, l2Entries, l3Entries;

    private com.github.mikephil.charting.a.b_2 l1Set, l2Set, l3Set;
    private ArrayList<com.github.mikephil.charting.a.b_2> dataSets;
    private com.github.mikephil.charting.a.a_2 barData;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 刷新状态数据显示
        refresh();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.hostActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.gps_state_sate_barchart, container, false);
        // Reset because rootView has just been replaced, and the old chart view belongs to the
        // discarded layout.
        chart = null;
        return rootView;
    }

    /**
     * 刷新当前显示
     */
    @Override
    public void refresh() {
        // The chart is looked up on the first refresh after each onCreateView inflates rootView.
        if (chart == null) {
            // Must run before the data is set, because the code below calls methods on chart.
            initChart();
        }

        // 将状态改变后的卫星信号更新到图表
        if (labels == null) {
            labels = new ArrayList<>();
        }
        labels.clear();
        if (l1Entries == null) {
            l1Entries = new ArrayList<>();
        }
        l1Entries.clear();
        if (l2Entries == null) {
            l2Entries = new ArrayList<>();
        }
        l2Entries.clear();
        if (l3Entries == null) {
            l3Entries = new ArrayList<>();
        }
        l1Entries.clear();
        l2Entries.clear();
        l3Entries.clear();

        // 获取卫星信息，如果有数据则刷新
        GnssSateInfoList si = DeviceManager.getInstance().getSatelliteInfo();
        // Without satellite info, the chart is not updated at all and keeps its previous bars.
        if (si != null) {
            // 获取卫星信息列表
            VectorGnssSateInfo svs = si.getSateInfoList();
            // The loop index i goes with each satellite's entries, and every branch adds exactly
            // one label, so labels and entries stay matched by position.
            for (int i = 0; i < svs.size(); i++) {
                GnssSateInfo sv = svs.get(i);
                switch (sv.getType()) {
                    case SATSYS_GPS:  // GPS卫星
                        // PRNs below 10 get a leading zero: GPS PRN 7 becomes "G07" and PRN 12
                        // becomes "G12". BeiDou uses "C" and GLONASS uses "R" in the same way.
                        if (sv.getPrn() < 10) {
                            labels.add("G0" + sv.getPrn());
                        } else {
                            labels.add("G" + sv.getPrn());
                        }
                        l1Entries.add(new com.github.mikephil.charting.a.c_2(sv.getSnr1(), i));
                        l2Entries.add(new com.github.mikephil.charting.a.c_2(sv.getSnr2(), i));
                        l3Entries.add(new com.github.mikephil.charting.a.c_2(sv.getSnr3(), i));
                        break;
                    case SATSYS_BD:  // 北斗卫星
                        if (sv.getPrn() < 10) {
                            labels.add("C0" + sv.getPrn());
                        } else {
                            labels.add("C" + sv.getPrn());
                        }
                        l1Entries.add(new com.github.mikephil.charting.a.c_2(sv.getSnr1(), i));
                        l2Entries.add(new com.github.mikephil.charting.a.c_2(sv.getSnr2(), i));
                        l3Entries.add(new com.github.mikephil.charting.a.c_2(sv.getSnr3(), i));
                        break;
                    case SATSYS_GLONASS:  // GLONASS卫星
                        if (sv.getPrn() < 10) {
                            labels.add("R0" + sv.getPrn());
                        } else {
                            labels.add("R" + sv.getPrn());
                        }
                        l1Entries.add(new com.github.mikephil.charting.a.c_2(sv.getSnr1(), i));
                        l2Entries.add(new com.github.mikephil.charting.a.c_2(sv.getSnr2(), i));
                        l3Entries.add(new com.github.mikephil.charting.a.c_2(sv.getSnr3(), i));
                        break;
                    // Satellites of any other system are labelled with the bare PRN, without a
                    // prefix or padding.
                    default:
                        labels.add("" + sv.getPrn());
                        l1Entries.add(new com.github.mikephil.charting.a.c_2(sv.getSnr1(), i));
                        l2Entries.add(new com.github.mikephil.charting.a.c_2(sv.getSnr2(), i));
                        l3Entries.add(new com.github.mikephil.charting.a.c_2(sv.getSnr3(), i));
                        break;
                }
            }

            // New set objects are made on each refresh, while the entry lists they wrap are the
            // reused, freshly filled lists.
            l1Set = new com.github.mikephil.charting.a.b_2(l1Entries, "L1/B1");
            l1Set.c(Color.rgb(104, 241, 175));   // 0x68F1AF

            l2Set = new com.github.mikephil.charting.a.b_2(l2Entries, "L2/B2");
            l2Set.c(Color.rgb(164, 228, 251));   // 0xA4E4FB

            l3Set = new com.github.mikephil.charting.a.b_2(l3Entries, "L5/B3");
            l3Set.c(Color.rgb(242, 247, 158));   // 0xF2F79E

            dataSets = new ArrayList<>();
            dataSets.add(l1Set);
            dataSets.add(l2Set);
            dataSets.add(l3Set);

            // 准备绘制图表中的条形图
            barData = new com.github.mikephil.charting.a.a_2(labels, dataSets);
            String s = barData.e() + "，" + barData.d();
            barData.a(100f);
            // 设置图表的数据源
            chart.setData(barData);

            // 刷新图表数据显示
            chart.h();
            // Forces a redraw with the new data.
            chart.invalidate();
        }
    }

    // 图表初始化
    private void initChart() {
        // Looks up the chart in the current rootView, so this needs onCreateView to have run.
        chart = (BarChart) rootView.findViewById(R.id.chart1);

        // 无面板描述信息
        chart.setDescription("");
        // Empty description and unit, so no extra text is drawn on the chart.
        chart.setUnit("");

        chart.setStartAtZero(true);//从零开始在XY轴

        // 显示Y轴数值和X轴标签
        chart.setDrawYValues(true);
        // Both the bar values and the satellite labels along the X axis are shown.
        chart.setDrawXLabels(true);

        // 设置X轴的描述信息
        l xLabels = chart.getXLabels();
        xLabels.b(Color.BLACK);   //设置X轴的字体颜色
        xLabels.a(l.a_2.BOTTOM);     //设置x轴数据在底部
        xLabels.a(10f);       //设置x轴字体大小
        xLabels.a(true);
        xLabels.a(1);

        // 禁止对图表进行双手缩放
        chart.setPinchZoom(false);

        chart.setValueFormatter(new com.github.mikephil.charting.e.d());   //设置数据值的格式

        chart.setDrawBarShadow(false);//是否在条形后显示阴影区域
        chart.setDrawGridBackground(true);  //显示网格区域背景
        chart.setDrawHorizontalGrid(true);
    }
}
