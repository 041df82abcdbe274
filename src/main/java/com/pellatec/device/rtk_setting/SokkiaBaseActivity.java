/*
 * Configures a receiver as an RTK base station by loading the shared GPS config into form fields:
 * radio frequency, correction format, base position, antenna height and type, and constellation
 * toggles. The base position can be typed, taken from a live GPS fix, picked from the point
 * library or edited in an angle-input screen, with each result returned through onActivityResult.
 * onCreate must run initViews before loadSettings, because loadSettings writes into the spinners
 * and edit texts that initViews looks up and wires. On OK, readSettings copies every field into
 * baseConfig and the stored antenna. applyAndStart then builds the full command list, hands it to
 * CommandQueue, saves the config and moves on to CommandSendActivity.
 */
package com.pellatec.device.rtk_setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.base.InputCoordinateActivity;
import com.pellatec.base.custom.EditText_new;
import com.pellatec.device.DeviceType;
import com.pellatec.device.activity.CommandSendActivity;
import com.pellatec.device.command.Command;
import com.pellatec.device.command.CommandQueue;
import com.pellatec.device.command.DeviceConnectManager;
import com.pellatec.device.command.DeviceProtocol;
import com.pellatec.device.command.ReceiverState;
import com.pellatec.device.config.AppConfig;
import com.pellatec.device.config.CorrectionFormat;
import com.pellatec.device.config.ExtendType;
import com.pellatec.device.config.HeightMeasure;
import com.pellatec.device.config.TiltMode;
import com.pellatec.device.config.WorkMode;
import com.pellatec.device.gnss.DeviceManager;
import com.pellatec.device.net.CorsConnector;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.GpsConfig;
import com.pellatec.surpad.config.GpsConfigManager;
import com.pellatec.survey.record.LandformRecorder;
import com.pellatec.survey.record.PointRecorder;
import com.pellatec.survey.record.RecordPointActivity;

import java.util.ArrayList;
import java.util.Locale;

public class SokkiaBaseActivity extends GeoBaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Mode codes in the same order as the antenna-type spinner entries; a spinner position indexes
     * this list.
     */
    private ArrayList<Integer> modelCodeList;
    private Spinner linkSpinner;
    private Spinner diffSpinner;
    /**
     * Holds the config returned by GpsConfigManager; readSettings writes into it and applyAndStart
     * passes it back to setGpsConfig.
     */
    protected AppConfig baseConfig = null;
    /**
     * Replaced in initViews by the antenna from GpsConfigManager, so the instance created here is
     * not the one the form edits.
     */
    HeightMeasure antennaSetting = new HeightMeasure();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_settings_sokkia);
        initViews();
        // workMode is set to Base here as well as in readSettings, so the config carries Base from
        // the moment the screen opens.
        baseConfig = GpsConfigManager.getInstance().getGpsConfig();
        baseConfig.workMode = WorkMode.Base;
        loadSettings();

    }

    /**
     * initialize controls variable;
     */
    private void initViews() {
        Button bt = findViewById(R.id.button_OK);
        if (bt != null) {
            bt.setOnClickListener(this);
        }
        bt = findViewById(R.id.button_Cannel);
        if (bt != null) {
            bt.setOnClickListener(this);
        }
        ImageButton btn = (ImageButton) findViewById(R.id.btn_tab1_from_gps);
        if (btn != null) {
            btn.setOnClickListener(this);
        }
        btn = (ImageButton) findViewById(R.id.btn_tab1_from_lib);
        if (btn != null) {
            btn.setOnClickListener(this);
        }
        btn = findViewById(R.id.ImageView_latitude);
        if (btn != null) {
            btn.setOnClickListener(this);
        }
        btn = findViewById(R.id.ImageView_longitude);
        if (btn != null) {
            btn.setOnClickListener(this);
        }

        // Must be assigned before loadTypes and getSelectedIndex below, so the type spinner
        // reflects the stored antenna's mode.
        antennaSetting = GpsConfigManager.getInstance().getAntenna();
        linkSpinner = findViewById(R.id.spinner1);

        // 天线高测量界面
        EditText_new heightEdit = findViewById(R.id.editText_Measuringheight);
        heightEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Height is typed in the display unit and converted back before storing; the
                // derived height goes to edittext7 with three decimals, e.g. 2.0004 becomes
                // "2.000".
                double height = GeoMath.fromDisplayUnit(GeoMath.parseDouble(getViewText(R.id.editText_Measuringheight)));
                antennaSetting.setHeight(height);
                double currentHeight = GeoMath.toDisplayUnit(antennaSetting.currentHeight());
                setViewText(R.id.edittext7, String.format(Locale.CHINESE, "%.3f", currentHeight));
            }
        });
        modelCodeList = antennaSetting.loadTypes();
        String[] types = antennaSetting.getTypeNames();
        int selectedIndex = antennaSetting.getSelectedIndex();

        Spinner spinner = findViewById(R.id.spinner_2);
        spinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, types) {
        });
        spinner.setOnItemSelectedListener(this);
        // Preselects the stored mode; the selection callback then refreshes edittext7 through
        // onItemSelected.
        spinner.setSelection(selectedIndex);
        // set the Spinner for link
        ArrayAdapter<CharSequence> adapterForLink = ArrayAdapter.createFromResource(this, R.array.data_link_base_sokkia,
                android.R.layout.simple_spinner_item);
        adapterForLink.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        linkSpinner.setAdapter(adapterForLink);

        // set the spinner for diff patter
        diffSpinner = findViewById(R.id.spinner2);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.diff_pattern_sokkia, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        diffSpinner.setAdapter(adapter);
    }

    /**
     * Loads the current settings into the views.
     */
    private void loadSettings() {
        // radioFrequency is kept as a string and shown as-is; readSettings writes the text back
        // unchanged.
        setViewText(R.id.edittext1, baseConfig.baseConfig.radioFrequency);

        // Maps the stored format to a spinner position: RTCM3 to 0, RTCM32 to 1, and any other
        // format also to 0, which toRtcmVersion reads back as RTCM3.
        switch (baseConfig.outputConfig.format) {
            case RTCM3:
                diffSpinner.setSelection(0);
                break;
            case RTCM32:
                diffSpinner.setSelection(1);
                break;
            default:
                diffSpinner.setSelection(0);
                break;
        }
        // The link spinner always starts at its first entry; readSettings does not read it and
        // stores LONGLINK regardless.
        linkSpinner.setSelection(0);

        // Setting this text fires the height watcher from initViews, which re-stores the height
        // and writes edittext7 with three decimals; the following call then rewrites edittext7
        // unformatted.
        setViewText(R.id.editText_Measuringheight, String.valueOf(GeoMath.toDisplayUnit(antennaSetting.getHeight())));
        setViewText(R.id.edittext7, String.valueOf(GeoMath.toDisplayUnit(antennaSetting.currentHeight())));
        // 纬度
        setViewText(R.id.editText2, AngleFormatter.format(baseConfig.baseConfig.position.getDLatitude(), 0, 6));
        // 经度
        setViewText(R.id.editText3, AngleFormatter.format(baseConfig.baseConfig.position.getDLongitude(), 0, 6));
        // 大地高
        double height = baseConfig.baseConfig.position.getDAltitude();//高程
        // Altitude is held in the base unit and shown in the display unit with three decimals.
        setViewText(R.id.editText4, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(height)));

        setChecked(R.id.mTogBtn_Gps, baseConfig.ntripConfig.gps);
        setChecked(R.id.mTogBtn_Glnass, baseConfig.ntripConfig.glonass);
        setChecked(R.id.mTogBtn_SBAS, baseConfig.ntripConfig.sbas);
        // BeiDou and Galileo toggles show their stored values only on the GCX3 model; on any other
        // model they start off, so readSettings saves them as off unless the user switches them
        // on.
        if (DeviceType.TYPE_RTK_SOKKIA_GCX3 == GpsConfig.getInstance().getRtkType()) {
            setChecked(R.id.mTogBtn_BeiDou, baseConfig.ntripConfig.beidou);
            setChecked(R.id.mTogBtn_Galileo, baseConfig.ntripConfig.galileo);
        } else {
            setChecked(R.id.mTogBtn_BeiDou, false);
            setChecked(R.id.mTogBtn_Galileo, false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ImageView_latitude:// //纬度输入
                // The angle-input screen opens only when the latitude field is not empty; the
                // parsed value is sent as AngleValue and comes back under the same key with
                // request code 3.
                if (getViewText(R.id.editText2).isEmpty()) {
                    /** 纬度为空提示 . */
                    showToast(R.string.toast_point_latitude_null, Gravity.CENTER);
                    return;
                }
                Intent intent = new Intent(this, InputCoordinateActivity.class);
                intent.putExtra("AngleValue", AngleFormatter.parse(getViewText(R.id.editText2), 0));
                // 纬度
                startActivityForResult(intent, 3);
                break;
            case R.id.ImageView_longitude:// //经度输入
                if (getViewText(R.id.editText3).isEmpty()) {
                    /** 经度为空提示 . */
                    showToast(R.string.toast_point_longitude_null, Gravity.CENTER);
                    return;
                }
                Intent intent1 = new Intent(this, InputCoordinateActivity.class);
                intent1.putExtra("AngleValue", AngleFormatter.parse(getViewText(R.id.editText3), 0));
                // 经度
                startActivityForResult(intent1, 4);
                break;
            case R.id.btn_tab1_from_gps:// GPS位置
                // A GPS fix is requested only while the receiver is connected; a LandformRecorder
                // is made active and started before RecordPointActivity opens, with extras asking
                // for a WGS84 point.
                if (DeviceManager.getInstance().isConnected()) {
                    PointRecorder.setActive(new LandformRecorder(this));
                    PointRecorder.getActive().start();
                    Intent intentGps = new Intent();
                    intentGps.putExtra("GetGpsPoint", true);
                    intentGps.putExtra("WGS84Coord", true);
                    intentGps.setClass(this, RecordPointActivity.class);
                    startActivityForResult(intentGps, 2);
                } else {
                    showToast(R.string.toast_communication_not_connected_checked, Gravity.CENTER);
                }
                break;
            case R.id.btn_tab1_from_lib:// 点库
                // 进入点库界面查找
                Intent intent_lib = new Intent(this, PointLibraryActivity.class);
                intent_lib.putExtra("PointLibraryFlag", 1);
                // Shares request code 2 with the GPS path, so onActivityResult fills the position
                // fields from point_B, point_L and point_H for both.
                startActivityForResult(intent_lib, 2);
                break;
            case R.id.button_Cannel:
                this.finish();
                break;
            case R.id.button_OK:
                // readSettings returns true in every path, so OK always goes on to applyAndStart.
                if (readSettings()) {
                    applyAndStart();
                }
                break;
        }
    }

    /**
     * Builds the full base command list from the four config parts; when a CORS connection is up,
     * sendBytePattern is called before the list replaces the command queue. The config is saved
     * and reloaded even when no commands are built, then CommandSendActivity opens and this screen
     * closes.
     */
    private void applyAndStart() {
        ArrayList<Command> cmds = DeviceProtocol.getInstance().buildFullConfigCommands(
                this.baseConfig.baseConfig,
                this.baseConfig.outputConfig,
                this.baseConfig.settings,
                this.baseConfig.ntripConfig);
        if (cmds != null) {
            if (CorsConnector.getInstance().isConnected()) {
                DeviceConnectManager.getInstance().sendBytePattern();
            }
            CommandQueue.getInstance().setQueue(cmds);
        }
        GpsConfigManager.getInstance().setGpsConfig(this.baseConfig);
        GpsConfigManager.getInstance().reloadDefaultConfig();
        Intent intent = new Intent();
        intent.setClass(this, CommandSendActivity.class);
        this.startActivity(intent);
        this.finish();
    }

    /***
     * 读取控件设置并在内存更新配置
     */
    private boolean readSettings() {
        // Work mode goes to both the shared ReceiverState and baseConfig, so both say Base before
        // commands are built.
        ReceiverState.getInstance().settings.workMode = WorkMode.Base;
        this.baseConfig.workMode = WorkMode.Base;
        // 电台频率
        String radioFrenStr = getViewText(R.id.edittext1);
        this.baseConfig.baseConfig.radioFrequency = radioFrenStr;
        // Spinner position 0 gives RTCM3 and 1 gives RTCM32; toRtcmVersion returns NONE for any
        // other position.
        CorrectionFormat format = toRtcmVersion(diffSpinner.getSelectedItemPosition());
        // 差分格式
        this.baseConfig.outputConfig.format = format;
        // The base always stores LONGLINK as its link type, whatever the link spinner shows.
        this.baseConfig.settings.linkType = ExtendType.LONGLINK;

        // 经度
        double longh = AngleFormatter.parse(getViewText(R.id.editText3), 0);
        // 纬度
        double lat = AngleFormatter.parse(getViewText(R.id.editText2), 0);
        // 高程
        double height = GeoMath.parseDouble(getViewText(R.id.editText4));
        this.baseConfig.baseConfig.position.setDLongitude(longh);
        this.baseConfig.baseConfig.position.setDLatitude(lat);
        // The height field is in the display unit and is converted back before storing; latitude
        // and longitude are parsed by AngleFormatter with the same second argument 0 used when
        // opening the angle screen.
        this.baseConfig.baseConfig.position.setDAltitude(GeoMath.fromDisplayUnit(height));

        // The antenna, already changed live by the height watcher and type spinner, is stored
        // here, before the command screen opens.
        GpsConfigManager.getInstance().setAntenna(this.antennaSetting);

        // 选择星
        this.baseConfig.ntripConfig.gps = isChecked(R.id.mTogBtn_Gps);
        this.baseConfig.ntripConfig.glonass = isChecked(R.id.mTogBtn_Glnass);
        this.baseConfig.ntripConfig.beidou = isChecked(R.id.mTogBtn_BeiDou);
        this.baseConfig.ntripConfig.sbas = isChecked(R.id.mTogBtn_SBAS);
        this.baseConfig.ntripConfig.galileo = isChecked(R.id.mTogBtn_Galileo);
        return true;
    }

    private CorrectionFormat toRtcmVersion(int item) {
        CorrectionFormat format = CorrectionFormat.NONE;
        if (item == 0) {
            format = CorrectionFormat.RTCM3;
        } else if (item == 1) {
            format = CorrectionFormat.RTCM32;
        }
        return format;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            // Only results with code 10 and non-null data change fields: request 2 fills all three
            // position fields, 3 only latitude and 4 only longitude. Any missing extra falls back
            // to 0.
            if (resultCode == 10) {
                if (requestCode == 2) {
                    // 从点库获取的数据
                    setViewText(R.id.editText3, AngleFormatter.format(data.getDoubleExtra("point_L", 0), 0, 6));
                    setViewText(R.id.editText2, AngleFormatter.format(data.getDoubleExtra("point_B", 0), 0, 6));
                    // point_H arrives in the base unit and is shown in the display unit with three
                    // decimals.
                    double heightVal = GeoMath.toDisplayUnit(data.getDoubleExtra("point_H", 0));
                    setViewText(R.id.editText4, String.format(Locale.CHINESE, "%.3f", heightVal));
                } else if (requestCode == 3) {
                    setViewText(R.id.editText2, AngleFormatter.format(data.getDoubleExtra("AngleValue", 0), 0, 6));
                } else if (requestCode == 4) {
                    setViewText(R.id.editText3, AngleFormatter.format(data.getDoubleExtra("AngleValue", 0), 0, 6));
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only the antenna-type spinner is handled; the link and correction-format spinners get no
        // listener in initViews.
        if (parent.getId() == R.id.spinner_2) {
            int modelCode = modelCodeList.get(position);
            antennaSetting.setMode(TiltMode.fromValue(modelCode));
            double currentHeight = GeoMath.toDisplayUnit(antennaSetting.currentHeight());
            setViewText(R.id.edittext7, String.format(Locale.CHINESE, "%.3f", currentHeight));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
