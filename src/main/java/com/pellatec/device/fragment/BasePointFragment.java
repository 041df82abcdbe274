/*
 * Shows the receiver's reference (base) station as a two-column list and lets the user confirm the
 * antenna height before opening the screen that saves the station. onActivityCreated loads the
 * saved antenna setting into antennaConfig and then calls refresh, which pairs the strings from
 * getBaseValues with the base_info titles by index and hands them to the list adapter. The save
 * button opens the dialog from createAntennaDialog, whose spinner and height field write straight
 * into antennaConfig. OK saves antennaConfig and starts SaveBasePointActivity with the adjusted
 * height, and Cancel puts back the mode and height captured when the dialog opened. Because
 * antennaConfig is shared, the heights in the list always use its current mode and height.
 */
package com.pellatec.device.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoMath;
import com.pellatec.base.custom.EditText_new;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.device.config.HeightMeasure;
import com.pellatec.device.config.StatusData;
import com.pellatec.device.config.TiltMode;
import com.pellatec.device.gnss.DeviceManager;
import com.pellatec.parse.GnssRefStationData;
import com.pellatec.project.CoordConverter;
import com.pellatec.project.data.SaveBasePointActivity;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.AntennaConfig;
import com.pellatec.surpad.config.GpsConfigManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BasePointFragment extends BaseSateFragment
        implements View.OnClickListener {
    // 基准站列表显示
    private ArrayList<Map<String, String>> dataList = null;
    /**
     * Loaded once from R.array.base_info. Its length sets the number of rows, so values past the
     * last title are dropped.
     */
    private String[] titles = null;
    /**
     * Created on the first refresh and bound to dataList. Later refreshes change that same list in
     * place and notify the adapter, so dataList must never be replaced with a new object.
     */
    private SimpleAdapter adapter = null;

    // 天线高设置对话框及相关控件
    AntennaConfig antennaConfig = new AntennaConfig();
    /**
     * Mode codes in the same order as the spinner items, so a spinner position picks the TiltMode
     * code at that index.
     */
    protected ArrayList<Integer> typeCodes = new ArrayList<>();
    /**
     * Replaced each time the dialog is built. The listeners read these fields, so they always act
     * on the dialog that is open now.
     */
    private EditText_new antennaHeightEdit;
    private Spinner typeSpinner;
    private EditText_new heightResultEdit;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 读取已保存的天线高设置
        HeightMeasure measure = GpsConfigManager.getInstance().getAntenna();
        // When nothing has been saved, antennaConfig keeps its default mode and height.
        if (measure != null) {
            antennaConfig.setMode(measure.getMode());
            antennaConfig.setHeight(measure.getHeight());
        }

        // 刷新状态数据显示
        refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.gps_state_base, container, false);

        // 设置控件的事件监听
        Button btn = (Button) rootView.findViewById(R.id.btn_Save_Base);
        btn.setOnClickListener(this);

        return rootView;
    }

    /**
     * 刷新当前显示
     */
    @Override
    public void refresh() {
        // rootView is set in onCreateView, so refresh must not run before the view has been
        // inflated.
        ListView list = (ListView) rootView.findViewById(R.id.base_point_list);

        // 判断是否设有基准站
        GnssRefStationData base = DeviceManager.getInstance().getRefStation();
        Button btn = (Button) rootView.findViewById(R.id.btn_Save_Base);
        // The button is disabled while no reference station is known, because without one the
        // dialog's OK would only save the antenna setting.
        btn.setEnabled(base != null);

        // 构造并更新基准站信息列表
        if (dataList == null) {
            dataList = new ArrayList<>();
        } else {
            // Cleared in place rather than replaced, because the adapter built below holds a
            // reference to this same list.
            dataList.clear();
        }
        if (titles == null) {
            titles = getResources().getStringArray(R.array.base_info);
        }
        // The array always has nine entries, matched to titles by position; for example, row 4
        // shows the plane X coordinate.
        String[] values = getBaseValues();
        for (int i = 0; i < titles.length; i++) {
            HashMap<String, String> map = new HashMap<>();
            map.put("Title", titles[i]);
            String value = "";
            // If the title array is longer than the values array, the extra rows show an empty
            // value.
            if (i < values.length) {
                value = values[i];
            }
            map.put("Content", value);
            dataList.add(map);
        }

        // 创建并设置列表的适配器
        if (adapter == null) {
            // The "Title" and "Content" keys fill the left and right text views of each row.
            adapter = new SimpleAdapter(rootView.getContext(),
                    dataList, R.layout.doublelistitem,
                    new String[]{"Title", "Content"},
                    new int[]{R.id.l_text, R.id.r_text});
            list.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取基准站信息
     *
     * @return 数组依次为：站号、纬度、经度、扣除天线高后的高程、X坐标、Y坐标、
     * 扣除天线高后的平面高程、求定方式、与基准站的距离
     */
    public String[] getBaseValues() {
        // Every field starts empty, so with no station and no ready status the method returns nine
        // empty strings.
        String id = "";
        String dlat = "";
        String lat = "";
        String dlon = "";
        String lon = "";
        String dh = "";
        String h = "";
        String pos_type = "";
        String dev = "";

        // 获取基准站信息
        DeviceManager manager = DeviceManager.getInstance();
        GnssRefStationData base = manager.getRefStation();
        if (base != null) {
            id = base.getId() + "";
            // dlat and dlon hold the geodetic angles, while lat and lon are reused below for the
            // plane X and Y values.
            dlat = AngleFormatter.format(base.getLatitude(), 2, 6);
            dlon = AngleFormatter.format(base.getLongitude(), 2, 6);

            // 考虑天线高的基准站高程
            double bh = base.getAltitude() - antennaConfig.getCurrentHeight();
            dh = String.format(Locale.CHINESE, "%1$.4f", GeoMath.normalize(bh));

            // 转换为平面坐标输出
            xyhCoord coord = CoordConverter.getInstance().toXyh(
                    base.getLatitude(), base.getLongitude(), base.getAltitude());
            // The plane conversion gets the unadjusted altitude. The antenna height is taken off
            // only the resulting plane height, on the next statement.
            lat = String.format(Locale.CHINESE, "%1$.4f", GeoMath.normalize(coord.getDx()));
            lon = String.format(Locale.CHINESE, "%1$.4f", GeoMath.normalize(coord.getDy()));
            h = String.format(Locale.CHINESE, "%1$.4f",
                    GeoMath.normalize(coord.getDh() - antennaConfig.getCurrentHeight()));

            // 计算流动站与基准站的距离
            double distance =
                    GeoMath.distance3d(manager.getLatitude(), manager.getLongitude(), manager.getAltitude(),
                            base.getLatitude(), base.getLongitude(), base.getAltitude());
            // 3D distance from the rover's current position in DeviceManager to the station, shown
            // with four decimals.
            dev = String.format(Locale.CHINESE, "%1$.4f", GeoMath.normalize(distance));
        }
        // Read whether or not a station exists, so the solution type can show even when the
        // station rows are empty.
        StatusData status = manager.getStatusData();
        if (status != null && status.ready) {
            // 求定方式
            pos_type = status.message;
            // A message such as "Fixed|Float" becomes "A:Fixed|B:Float". Only the first two parts
            // are kept, and a message without a bar is shown unchanged.
            if (pos_type.contains("|")) {
                String[] types = pos_type.split("\\|");
                if (types != null && types.length > 1) {
                    pos_type = "A:" + types[0] + "|B:" + types[1];
                }
            }
        }

        // This order must match R.array.base_info, because refresh pairs values and titles by
        // index.
        return new String[]{id, dlat, dlon, dh, lat, lon, h, pos_type, dev};
    }

    /**
     * 按钮事件处理
     */
    @Override
    public void onClick(View view) {
        // 显示天线高设置对话框
        AlertDialog.Builder builder = createAntennaDialog();
        // The only view that registers this listener is the save button, so every click here opens
        // the antenna dialog.
        builder.create().show();
    }

    /**
     * 创建天线高设置对话框
     */
    public AlertDialog.Builder createAntennaDialog() {
        // 设置天线高设置对话框自定义显示
        View antennaPage = LayoutInflater.from(getActivity()).inflate(R.layout.antennaheight, null);
        // The dialog views are inflated fresh on every call, so the fields above always point at
        // the latest dialog.
        antennaHeightEdit = (EditText_new) antennaPage.findViewById(R.id.edittext1);
        typeSpinner = (Spinner) antennaPage.findViewById(R.id.spinner1);
        heightResultEdit = (EditText_new) antennaPage.findViewById(R.id.edittext2);

        // 设置天线高设置列表
        typeCodes = antennaConfig.getTypes();
        String[] items = antennaConfig.getTypeNames();
        // The index must fall within items, which the spinner gets at the next steps.
        int position = antennaConfig.getSelectedIndex();
        // 记录打开对话框时的设置，取消时恢复
        final double savedHeight = antennaConfig.getHeight();
        final TiltMode savedMode = antennaConfig.getMode();
        ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_dropdown_item, items) {
        };
        typeSpinner.setAdapter(typeAdapter);
        // Selecting the saved mode keeps the spinner in step with antennaConfig when the dialog
        // opens.
        typeSpinner.setSelection(position);

        //设置天线高高度数值
        antennaHeightEdit.setText(String.format(Locale.CHINESE, "%.3f",
                GeoMath.normalize(antennaConfig.getHeight())));
        // The lower field shows the height derived from the mode and the entered height, and the
        // listeners below keep it current.
        heightResultEdit.setText(String.format(Locale.CHINESE, "%.3f",
                GeoMath.normalize(antennaConfig.getCurrentHeight())));

        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // pos indexes typeCodes, which must stay parallel to the names from getTypeNames.
                int mode = typeCodes.get(pos);
                antennaConfig.setMode(TiltMode.fromValue(mode));

                // The derived height is worked out again for the new mode and shown with three
                // decimals.
                double current = GeoMath.normalize(antennaConfig.getCurrentHeight());
                heightResultEdit.setText(String.format(Locale.CHINESE, "%.3f", current));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        antennaHeightEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit is written into antennaConfig at once, so the list and the result
                // field use it before OK is pressed. Cancel undoes the change. Setting
                // heightResultEdit does not loop back, because this watcher is only on
                // antennaHeightEdit.
                double h = GeoMath.parseDouble(antennaHeightEdit.getText().toString());
                antennaConfig.setHeight(h);
                double current = GeoMath.normalize(antennaConfig.getCurrentHeight());
                heightResultEdit.setText(String.format(Locale.CHINESE, "%.3f", current));
            }
        });

        // 设置天线高设置对话框的标题、视图、按钮等
        AlertDialog.Builder lsnAntennaDialog =
                new AlertDialog.Builder(getActivity());
        // With setCancelable(false) the Back key cannot dismiss the dialog, so it closes only
        // through OK or Cancel, and Cancel always restores the old values.
        lsnAntennaDialog.setTitle(R.string.title_antenna_param)
                .setView(antennaPage)
                .setCancelable(false)
                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The setting is saved before the save screen opens, whether or not a
                        // station exists.
                        GpsConfigManager.getInstance().setAntenna(antennaConfig);

                        //跳转到保存基准站界面
                        GnssRefStationData base = DeviceManager.getInstance().getRefStation();
                        // The station is read again here. If it is gone, only the antenna setting
                        // is saved and no screen opens.
                        if (base != null) {
                            Intent newIntent = new Intent();
                            newIntent.putExtra("Base_B", base.getLatitude());
                            newIntent.putExtra("Base_L", base.getLongitude());
                            // Base_H uses the same antenna adjustment as the height row, while
                            // latitude and longitude are passed unchanged.
                            double bh = base.getAltitude() - antennaConfig.getCurrentHeight();
                            newIntent.putExtra("Base_H", bh);
                            newIntent.putExtra("Base_ID", base.getId() + "");
                            newIntent.setClass(getActivity(), SaveBasePointActivity.class);
                            startActivity(newIntent);
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Restores the values captured when the dialog was built, undoing any live
                        // edits from the listeners.
                        antennaConfig.setMode(savedMode);
                        antennaConfig.setHeight(savedHeight);
                        dialog.dismiss();
                    }
                });

        // The caller must create and show the dialog, as onClick does.
        return lsnAntennaDialog;
    }
}
