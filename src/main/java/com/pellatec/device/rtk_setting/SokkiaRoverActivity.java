/*
 * Configures a receiver as an RTK rover by showing the output interval, antenna height and type,
 * data link choice and constellation toggles. On OK it writes them into the shared GPS config and
 * AntennaConfig and queues the NTRIP config commands. The link spinner writes the link type
 * straight into roverConfig, and openLinkSetup reads that type to choose the Bluetooth or
 * long-link setup screen. When CommandSendActivity returns, an ExtendSource link also starts a
 * CORS connection from NtripConfig, and the screen then closes. onCreate loads NtripConfig and
 * roverConfig after initViews and before loadSettings, which fills the views.
 */
package com.pellatec.device.rtk_setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.base.custom.EditText_new;
import com.pellatec.device.DeviceType;
import com.pellatec.device.activity.CommandSendActivity;
import com.pellatec.device.command.Command;
import com.pellatec.device.command.CommandQueue;
import com.pellatec.device.command.DeviceConnectManager;
import com.pellatec.device.command.DeviceProtocol;
import com.pellatec.device.command.ReceiverState;
import com.pellatec.device.config.AppConfig;
import com.pellatec.device.config.ExtendType;
import com.pellatec.device.config.HeightMeasure;
import com.pellatec.device.config.TiltMode;
import com.pellatec.device.config.WorkMode;
import com.pellatec.device.net.CorsConnector;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.AntennaConfig;
import com.pellatec.surpad.config.GpsConfig;
import com.pellatec.surpad.config.GpsConfigManager;
import com.pellatec.surpad.config.NtripConfig;

import java.util.ArrayList;
import java.util.Locale;

public class SokkiaRoverActivity extends GeoBaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private ArrayList<Integer> modelCodeList;
    private Spinner linkSpinner;
    protected AppConfig roverConfig = null;
    /**
     * Filled from AntennaConfig in initViews; readSettings copies its mode and height back to
     * AntennaConfig and saves them.
     */
    HeightMeasure antennaSetting = new HeightMeasure();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rover_settings_sokkia);
        initViews();
        // The NTRIP host, port, credentials, mount point and protocol loaded here are read again
        // in onActivityResult to set up the CORS connection.
        NtripConfig.getInstance().load();

        // roverConfig must be assigned before any link-spinner callback runs, since onItemSelected
        // writes its linkType.
        roverConfig = GpsConfigManager.getInstance().getGpsConfig();
        roverConfig.workMode = WorkMode.Rover;
        loadSettings();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate on every resume, so it overrides the visibility loadSettings chose.
        // The row stays hidden for ExtendSource or while no Bluetooth address or PIN is stored.
        if (roverConfig.settings.linkType == ExtendType.ExtendSource ||
                GpsConfigManager.getInstance().getBlueAddress().isEmpty() ||
                GpsConfigManager.getInstance().getBlueToothPin().isEmpty()) {
            setViewVisibility(R.id.Layout_Connect_Last, View.GONE);
        } else {
            setViewVisibility(R.id.Layout_Connect_Last, View.VISIBLE);
        }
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
        bt = (Button) findViewById(R.id.btn_set);
        if (bt != null) {
            bt.setOnClickListener(this);
        }
        // Mode and height are copied in before loadTypes and getSelectedIndex below, so the type
        // spinner preselects the saved mode.
        antennaSetting.setMode(AntennaConfig.getInstance().getMode());
        antennaSetting.setHeight(AntennaConfig.getInstance().getHeight());
        linkSpinner = findViewById(R.id.spinner1);
        if (linkSpinner != null) {
            linkSpinner.setOnItemSelectedListener(this);
        }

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
                // Height is typed in the display unit and converted back before storing; edittext7
                // then shows the derived height with three decimals.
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
        spinner.setSelection(selectedIndex);
        // set the Spinner for link
        ArrayAdapter<CharSequence> adapterForLink = ArrayAdapter.createFromResource(this, R.array.data_link_rover_sokkia,
                android.R.layout.simple_spinner_item);
        adapterForLink.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        linkSpinner.setAdapter(adapterForLink);
    }

    /**
     * Loads the current settings into the views.
     */
    private void loadSettings() {
        // The interval is shown as its plain number; readSettings parses it back with
        // GeoMath.parseInt.
        setViewText(R.id.edittext4, String.valueOf(roverConfig.outputConfig.interval));

        setViewText(R.id.editText_Measuringheight, String.valueOf(GeoMath.toDisplayUnit(antennaSetting.getHeight())));
        setViewText(R.id.edittext7, String.valueOf(GeoMath.toDisplayUnit(antennaSetting.currentHeight())));

        // ExtendSource selects link entry 1 and hides the last-connection row; LONGLINK and any
        // other type select entry 0 and show it. onResume then decides the row's visibility again.
        if (roverConfig.settings.linkType == ExtendType.ExtendSource) {
            setViewVisibility(R.id.Layout_Connect_Last, View.GONE);
            linkSpinner.setSelection(1);
        } else if (roverConfig.settings.linkType == ExtendType.LONGLINK) {// 远程蓝牙
            setViewVisibility(R.id.Layout_Connect_Last, View.VISIBLE);
            linkSpinner.setSelection(0);
        } else {
            setViewVisibility(R.id.Layout_Connect_Last, View.VISIBLE);
            linkSpinner.setSelection(0);
        }

        setChecked(R.id.mTogBtn_Gps, roverConfig.ntripConfig.gps);
        setChecked(R.id.mTogBtn_Glnass, roverConfig.ntripConfig.glonass);
        setChecked(R.id.mTogBtn_SBAS, roverConfig.ntripConfig.sbas);
        // BeiDou and Galileo show stored values only on the GCX3 model; elsewhere they start off
        // and are saved off unless switched on.
        if (DeviceType.TYPE_RTK_SOKKIA_GCX3 == GpsConfig.getInstance().getRtkType()) {
            setChecked(R.id.mTogBtn_BeiDou, roverConfig.ntripConfig.beidou);
            setChecked(R.id.mTogBtn_Galileo, roverConfig.ntripConfig.galileo);
        } else {
            setChecked(R.id.mTogBtn_BeiDou, false);
            setChecked(R.id.mTogBtn_Galileo, false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_set:
                openLinkSetup();
                break;
            case R.id.button_Cannel:
                this.finish();
                break;
            case R.id.button_OK:
                if (readSettings()) {
                    connectAndStart();
                }
                break;
        }
    }

    private void openLinkSetup() {
        Intent intent = null;
        // ExtendSource opens the Bluetooth data-link screen; LONGLINK opens the long-link screen
        // only while mTogBtn_Connect_Last is unchecked; any other link type opens nothing.
        switch (roverConfig.settings.linkType) {
            case ExtendSource:
                // 蓝牙连接
                setViewEnabled(R.id.btn_set, true);
                intent = new Intent();
                intent.setClass(this, DaraLink_BlueTooth_Activity.class);
                break;
            case LONGLINK:
                // 长连接
                if (!isChecked(R.id.mTogBtn_Connect_Last)) {
                    setViewEnabled(R.id.btn_set, true);
                    intent = new Intent();
                    intent.setClass(this, DaraLink_LongLink_Activity.class);
                }
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /***
     * 读取控件设置并在内存更新配置
     */
    private boolean readSettings() {
        ReceiverState.getInstance().settings.workMode = WorkMode.Rover;
        roverConfig.workMode = WorkMode.Rover;
        int interval = GeoMath.parseInt(getViewText(R.id.edittext4));
        roverConfig.outputConfig.interval = interval;

        // Antenna mode and height are written to AntennaConfig and saved as soon as OK is pressed.
        AntennaConfig.getInstance().setMode(antennaSetting.getMode());
        AntennaConfig.getInstance().setHeight(antennaSetting.getHeight());
        AntennaConfig.getInstance().save();

        roverConfig.ntripConfig.gps = isChecked(R.id.mTogBtn_Gps);
        roverConfig.ntripConfig.glonass = isChecked(R.id.mTogBtn_Glnass);
        roverConfig.ntripConfig.beidou = isChecked(R.id.mTogBtn_BeiDou);
        roverConfig.ntripConfig.sbas = isChecked(R.id.mTogBtn_SBAS);
        roverConfig.ntripConfig.galileo = isChecked(R.id.mTogBtn_Galileo);

        // Position 0 maps to LONGLINK, 1 to ExtendSource and anything else to LONGLINK, matching
        // what onItemSelected already wrote for positions 0 and 1.
        if (linkSpinner.getSelectedItemPosition() == 0) {
            roverConfig.settings.linkType = ExtendType.LONGLINK;
        } else if (linkSpinner.getSelectedItemPosition() == 1) {
            roverConfig.settings.linkType = ExtendType.ExtendSource;
        } else {
            roverConfig.settings.linkType = ExtendType.LONGLINK;
        }
        return true;
    }

    private void connectAndStart() {
        // Builds only the NTRIP-related commands from the output, settings and NTRIP config;
        // sendBytePattern is called first when a CORS connection is up, then the list replaces the
        // command queue.
        ArrayList<Command> cmds = DeviceProtocol.getInstance().buildNtripConfigCommands(
                this.roverConfig.outputConfig, this.roverConfig.settings, this.roverConfig.ntripConfig);
        if (cmds != null) {
            if (CorsConnector.getInstance().isConnected()) {
                DeviceConnectManager.getInstance().sendBytePattern();
            }
            CommandQueue.getInstance().setQueue(cmds);
        }
        // A LONGLINK rover with an empty remote address stops here with a toast, so the config is
        // not saved and the screen stays open.
        if (this.roverConfig.settings.linkType == ExtendType.LONGLINK
                && this.roverConfig.settings.remoteAddress.isEmpty()) {
            Toast.makeText(this, "远程蓝牙不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        GpsConfigManager.getInstance().setGpsConfig(this.roverConfig);
        GpsConfigManager.getInstance().reloadDefaultConfig();
        Intent intent = new Intent();
        intent.setClass(this, CommandSendActivity.class);
        // Request code 1 lets onActivityResult start the CORS connection, when needed, once the
        // command screen returns.
        this.startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the return from CommandSendActivity with an ExtendSource link connects
        // CorsConnector, using the stored NTRIP host, port, user, password, mount point and
        // protocol. The screen finishes after any result.
        if (requestCode == 1) {
            if (this.roverConfig.settings.linkType == ExtendType.ExtendSource) {
                NtripConfig ntripConfig = NtripConfig.getInstance();
                CorsConnector.getInstance().setParams(
                        ntripConfig.getHost(), ntripConfig.getPort(), ntripConfig.getUserName(),
                        ntripConfig.getPassword(), ntripConfig.getMountPoint(), ntripConfig.getProtocol());
                CorsConnector.getInstance().connect();
            }
        }
        finish();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.spinner1) {
            // The chosen link name from the same resource array becomes the btn_set label;
            // positions 0 and 1 set LONGLINK and ExtendSource, and other positions leave linkType
            // unchanged.
            String[] links = getResources().getStringArray(R.array.data_link_rover_sokkia);
            setViewText(R.id.btn_set, links[position]);
            switch (position) {
                case 0:
                    this.roverConfig.settings.linkType = ExtendType.LONGLINK;
                    break;
                case 1:
                    this.roverConfig.settings.linkType = ExtendType.ExtendSource;
                    break;
            }
        } else if (parent.getId() == R.id.spinner_2) {
            // The position maps through modelCodeList to a mode code; only the derived vertical
            // height in edittext7 is refreshed, with three decimals.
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
