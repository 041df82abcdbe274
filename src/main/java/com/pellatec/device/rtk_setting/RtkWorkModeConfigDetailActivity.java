/*
 * Builds a read-only, two-column list of the receiver's work-mode configuration, and either button
 * closes it. onCreate reads an optional "filepath" extra and wires the buttons. populateItems then
 * picks the source: a configuration loaded from that file through GpsConfigManager, or the live
 * ReceiverState settings together with the NtripConfig singleton. It calls the add…Items helpers
 * in a fixed order, and each one appends title/content rows through addItem into detailRows. Those
 * rows are then bound to the ListView with a SimpleAdapter, so the on-screen order is exactly the
 * order of the addItem calls.
 */
package com.pellatec.device.rtk_setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SimpleAdapter;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.device.command.ReceiverState;
import com.pellatec.device.config.AppConfig;
import com.pellatec.device.config.BaseConfig;
import com.pellatec.device.config.BaseMode;
import com.pellatec.device.config.CorrectionFormat;
import com.pellatec.device.config.ExtendType;
import com.pellatec.device.config.NetworkType;
import com.pellatec.device.config.OutputConfig;
import com.pellatec.device.config.ReceiverModel;
import com.pellatec.device.config.RoverConfig;
import com.pellatec.device.config.SatelliteConfig;
import com.pellatec.device.config.Settings;
import com.pellatec.device.config.WorkMode;
import com.pellatec.device.net.CorsConnectMode;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.GpsConfigManager;
import com.pellatec.surpad.config.NtripConfig;
import com.pellatec.surpad.config.SystemConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class RtkWorkModeConfigDetailActivity extends GeoBaseActivity implements View.OnClickListener{

    /**
     * Holds the path from the launching intent. It stays empty by default and becomes null when
     * the extra is absent, and populateItems treats null the same way as empty.
     */
    private String filePath = "";

    /**
     * Rows shown by the list, each a map with the keys "title" and "content" that the adapter
     * reads. Rows are only ever appended and never cleared here, so the list is meant to be built
     * once per onCreate.
     */
    private ArrayList<Map<String, String>> detailRows = new ArrayList<Map<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.workmode_set_detail);

        // The path must be read before populateItems runs, because that is where the configuration
        // source is chosen.
        filePath = getIntent().getStringExtra("filepath");
        bindButtons();
        populateItems();
    }

    private void populateItems() {
        AppConfig config;
        NtripConfig ntripconfig;
        // A non-empty path shows a saved configuration file; otherwise the screen shows the live
        // receiver state. Example: with no "filepath" extra, getStringExtra returns null and the
        // else branch is taken.
        if (filePath != null && !filePath.isEmpty()) {
            GpsConfigManager cm = new GpsConfigManager();
            cm.loadFromFile(filePath);
            config = cm.getGpsConfig();
            ntripconfig = cm.getNtripConfig();
        } else {
            ReceiverState state = ReceiverState.getInstance();
            config = state.settings;
            ntripconfig = NtripConfig.getInstance();
        }

        // Static mode lists recording options, and Base lists base-station options followed by
        // correction output options. Any other mode value is shown as rover, with correction
        // output options only.
        if (config.workMode == WorkMode.Static) {
            addItem(getString(R.string.title_rtk_work_mode), getString(R.string.string_work_mode_static));
            addRecordItems(config.roverConfig);//静态
        } else if (config.workMode == WorkMode.Base) {
            addItem(getString(R.string.title_rtk_work_mode), getString(R.string.string_work_mode_base));
            addBaseItems(config.baseConfig);//基准站
            addDiffItems(config.outputConfig);
        } else {
            addItem(getString(R.string.title_rtk_work_mode), getString(R.string.string_work_mode_rover));
            addDiffItems(config.outputConfig);//流动站
        }
        // The data-link and satellite sections follow for every mode. The NtripConfig chosen above
        // is passed on, so an external correction source is described from the same source as
        // everything else.
        addDataLinkItems(config.settings, ntripconfig);//数据链
        addSatelliteItems(config.ntripConfig);
        // These rows depend on the live ReceiverState login flag even when the configuration came
        // from a file. The second row also needs Rover mode, so the same file can produce
        // different row counts.
        if (ReceiverState.getInstance().isLogged()) {
            if (config.settings.autoStart) {
                addItem(getString(R.string.check_satellite_system_enable_Lband), getString(R.string.button_yes));
            } else {
                addItem(getString(R.string.check_satellite_system_enable_Lband), getString(R.string.button_no));
            }

            if (config.workMode == WorkMode.Rover) {
                if (config.settings.verbose) {
                    addItem(getString(R.string.string_prompt_start_artk), getString(R.string.button_yes));
                } else {
                    addItem(getString(R.string.string_prompt_start_artk), getString(R.string.button_no));
                }

            }
        }

        // The "title" and "content" keys must match the ones written by addItem. They map, in the
        // same order, to the two TextViews of each row layout.
        SimpleAdapter listItemAdapter = new SimpleAdapter(this,
                detailRows, R.layout.workmode_set_detail_twolist_include,
                new String[]{"title", "content"},
                new int[]{R.id.coor_parm_name, R.id.coor_parm_type});
        ((android.widget.ListView) findViewById(R.id.listView_GPS_config_detail)).setAdapter(listItemAdapter);
    }

    private void bindButtons() {
        Button btnOk = findViewById(R.id.button_ok);
        // Either button may be absent from the layout, so each listener is attached only when
        // findViewById finds the view.
        if (btnOk != null){
            btnOk.setOnClickListener(this);
        }
        Button btnExit = findViewById(R.id.button_exit);
        if (btnExit != null){
            btnExit.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // Both buttons simply close the screen; nothing here is edited or saved.
        finish();
    }

    /**
     * Appends one row. Null content is stored as-is, and duplicate titles are kept as separate
     * rows.
     */
    public void addItem(String key, String blueloth1) {
        Map<String, String> row = new HashMap<String, String>();
        row.put("title", key);
        row.put("content", blueloth1);

        detailRows.add(row);
    }

    public void addDataLinkItems(Settings settings, NtripConfig ntripConfig) {
        // Adds one section per link type, and a link type matched by no branch adds no rows at
        // all. The Network and DUAL branches read settings.connection, while ExtendSource reads
        // the separate NtripConfig argument instead.
        if (settings.linkType == ExtendType.None) {
            addItem(getString(R.string.titile_datalink), getString(R.string.value_none));
        } else if (settings.linkType == ExtendType.Network) {
            addItem(getString(R.string.titile_datalink), getString(R.string.string_network));
            // Each connection mode lists its own fields. A mode matched by no branch adds no mode
            // rows, but the GGA interval row below is still added.
            if (settings.connection.mode == NetworkType.GSM) {//GSM
                addItem(getString(R.string.string_connect_mode), "GSM");
                addItem(getString(R.string.string_gsm_base_number_show), settings.connection.gsm.number);
            } else if (settings.connection.mode == NetworkType.PPP) {//ppp
                addItem(getString(R.string.string_connect_mode), "PPP");
                addItem(getString(R.string.string_apn_name_show), settings.connection.apn.name);
                addItem(getString(R.string.String_apn_user_show), settings.connection.apn.user);
                // Passing Locale.CHINESE fixes the formatting locale instead of using the device
                // default. Example: host "h" and port 2101 give "h:2101".
                String host = String.format(Locale.CHINESE, "%s:%d", settings.connection.server.address.host, settings.connection.server.address.port);
                addItem(getString(R.string.string_ppp_address_show), host);
            } else if (settings.connection.mode == NetworkType.TCPServer) {//TCP
                addItem(getString(R.string.string_connect_mode), "TCP Server");
                addItem(getString(R.string.string_apn_name_show), settings.connection.apn.name);
                addItem(getString(R.string.String_apn_user_show), settings.connection.apn.user);
                // TCP Server shows only the port; no host row is added for it.
                String port = String.format(Locale.CHINESE, "%d", settings.connection.server.address.port);
                addItem(getString(R.string.textview_server_port), port);
            } else if (settings.connection.mode == NetworkType.Ntrip) {//CORS
                addItem(getString(R.string.string_connect_mode), "CORS");
                addItem(getString(R.string.string_apn_name_show), settings.connection.apn.name);
                addItem(getString(R.string.String_apn_user_show), settings.connection.apn.user);
                String host = String.format(Locale.CHINESE, "%s:%d", settings.connection.server.address.host, settings.connection.server.address.port);
                addItem(getString(R.string.string_cors_server_show), host);
                addItem(getString(R.string.string_cors_mountpoint_show), settings.connection.server.mountPoint);
                addItem(getString(R.string.string_cors_user_show), settings.connection.server.credentials.user);
            } else if (settings.connection.mode == NetworkType.Custom) {//Custom
                addItem(getString(R.string.string_connect_mode), "Custom");
                addItem(getString(R.string.string_apn_name_show), settings.connection.apn.name);
                addItem(getString(R.string.String_apn_user_show), settings.connection.apn.user);
                String host = String.format(Locale.CHINESE, "%s:%d", settings.connection.server.address.host, settings.connection.server.address.port);
                addItem(getString(R.string.string_custom_address_show), host);
                addItem(getString(R.string.string_custom_base_id_show), settings.connection.server.mountPoint);
                addItem(getString(R.string.string_custom_user_show), settings.connection.server.credentials.user);
            }

            String ggaInterval;
            // Zero means no GGA upload and shows the not-upload text. Any other value is shown in
            // seconds, so 5 becomes "5s".
            if (settings.connection.ggaInterval == 0) {
                ggaInterval = getString(R.string.string_not_upload);

            } else {
                ggaInterval = String.format(Locale.CHINESE, "%ds", settings.connection.ggaInterval);
            }
            addItem(getString(R.string.string_gga_up_interval_show), ggaInterval);
        } else if (settings.linkType == ExtendType.UHF) {
            addItem(getString(R.string.titile_datalink), "UHF");

            // The UHF id is shown under a fixed literal title rather than a string resource.
            addItem("UHF_ID", settings.survey.id);
            String channel = String.format(Locale.CHINESE, "%d", settings.survey.channel);
            addItem(getString(R.string.string_uhf_channel_number_show), channel);

            String powerMode = "";
            // Only ReceiverModel.High shows the high label; every other value shows low.
            if (settings.survey.power == ReceiverModel.High) {
                powerMode = getString(R.string.string_high);
            } else {
                powerMode = getString(R.string.string_low);
            }
            addItem(getString(R.string.string_power_mode), powerMode);
        } else if (settings.linkType == ExtendType.ExtendSerialPort) {//外置串口模块，与其他模块通过串口相连
            addItem(getString(R.string.titile_datalink), getString(R.string.string_extend_serialport));

            String baud = String.format(Locale.CHINESE, "%d", settings.port.baud);
            addItem(getString(R.string.string_extend_serialport_baud), baud);
        } else if (settings.linkType == ExtendType.ExtendSource) {//外置入差分源
            addItem(getString(R.string.titile_datalink), getString(R.string.title_bluetooth_datalink));
            // Only the TCP and NTRIP connect modes add a mode row. Any other mode skips that row,
            // yet the host and mount point rows below are still added.
            if (ntripConfig.getConnectMode() == CorsConnectMode.CORS_CONNECT_MODE_TCP) {
                addItem(getString(R.string.string_connect_mode), "TCP Client");
            } else if (ntripConfig.getConnectMode() == CorsConnectMode.CORS_CONNECT_MODE_NTRIP) {
                addItem(getString(R.string.string_connect_mode), "NTRIP");
            }

            String host = String.format(Locale.CHINESE, "%s:%d", ntripConfig.getIp(), ntripConfig.getPort());
            addItem(getString(R.string.string_cors_server_show), host);
            addItem(getString(R.string.string_cors_mountpoint_show), ntripConfig.getMountPoint());

            // User name and password rows are added for NTRIP only.
            if (ntripConfig.getConnectMode() == CorsConnectMode.CORS_CONNECT_MODE_NTRIP) {
                addItem(getString(R.string.string_cors_user_show), ntripConfig.getUserName());
                addItem(getString(R.string.string_cors_password_show), ntripConfig.getPassword());
            }

        } else if (settings.linkType == ExtendType.DUAL) {
            addItem(getString(R.string.titile_datalink), getString(R.string.string_dual));
            // These rows have empty content and act as section headers: this one for the network
            // part, and the one further down for the serial-port part of a dual link.
            addItem("Network", "");
            // Uses the same mode dispatch as the Network branch. Here, though, PPP, CORS and
            // Custom also list the APN password, and CORS and Custom use the NTRIP titles and add
            // the server password.
            if (settings.connection.mode == NetworkType.GSM) {// gsm
                addItem(getString(R.string.string_connect_mode), "GSM");
                addItem(getString(R.string.string_gsm_base_number_show), settings.connection.gsm.number);
            } else if (settings.connection.mode == NetworkType.PPP) {// ppp
                addItem(getString(R.string.string_connect_mode), "PPP");
                addItem(getString(R.string.string_apn_name_show), settings.connection.apn.name);
                addItem(getString(R.string.String_apn_user_show), settings.connection.apn.user);
                addItem(getString(R.string.string_apn_password_show), settings.connection.apn.password);
                String host = String.format(Locale.CHINESE, "%s:%d", settings.connection.server.address.host, settings.connection.server.address.port);
                addItem(getString(R.string.string_ppp_address_show), host);
            } else if (settings.connection.mode == NetworkType.TCPServer) {// tcp
                addItem(getString(R.string.string_connect_mode), "TCP Server");
                addItem(getString(R.string.string_apn_name_show), settings.connection.apn.name);
                addItem(getString(R.string.String_apn_user_show), settings.connection.apn.user);
                String port = String.format(Locale.CHINESE, "%d", settings.connection.server.address.port);
                addItem(getString(R.string.textview_server_port), port);
            } else if (settings.connection.mode == NetworkType.Ntrip) {// cors
                addItem(getString(R.string.string_connect_mode), "CORS");
                addItem(getString(R.string.string_apn_name_show), settings.connection.apn.name);
                addItem(getString(R.string.String_apn_user_show), settings.connection.apn.user);
                addItem(getString(R.string.string_apn_password_show), settings.connection.apn.password);
                String host = String.format(Locale.CHINESE, "%s:%d", settings.connection.server.address.host, settings.connection.server.address.port);
                addItem(getString(R.string.string_ntrip_address_show), host);
                addItem(getString(R.string.string_ntrip_mountpoint_show), settings.connection.server.mountPoint);
                addItem(getString(R.string.string_ntrip_user_show), settings.connection.server.credentials.user);
                addItem(getString(R.string.string_ntrip_password_show), settings.connection.server.credentials.password);
            } else if (settings.connection.mode == NetworkType.Custom) {// Custom
                addItem(getString(R.string.string_connect_mode), "Custom");
                addItem(getString(R.string.string_apn_name_show), settings.connection.apn.name);
                addItem(getString(R.string.String_apn_user_show), settings.connection.apn.user);
                addItem(getString(R.string.string_apn_password_show), settings.connection.apn.password);
                String host = String.format(Locale.CHINESE, "%s:%d", settings.connection.server.address.host, settings.connection.server.address.port);
                addItem(getString(R.string.string_ntrip_address_show), host);
                addItem(getString(R.string.string_ntrip_mountpoint_show), settings.connection.server.mountPoint);
                addItem(getString(R.string.string_ntrip_user_show), settings.connection.server.credentials.user);
                addItem(getString(R.string.string_ntrip_password_show), settings.connection.server.credentials.password);
            }

            String ggaInterval;
            if (settings.connection.ggaInterval == 0) {
                ggaInterval = getString(R.string.string_not_upload);

            } else {
                ggaInterval = String.format(Locale.CHINESE, "%ds", settings.connection.ggaInterval);
            }
            addItem(getString(R.string.string_gga_up_interval_show), ggaInterval);

            // Serial-port section header, followed by the baud rate printed as an integer.
            addItem(getString(R.string.string_extend_serialport), "");
            String baud = String.format(Locale.CHINESE, "%d", settings.port.baud);
            addItem(getString(R.string.string_extend_serialport_baud), baud);
        }
    }

    /**
     * Lists a static session's recording options from RoverConfig in this order: receiver code,
     * elevation mask to two decimals, interval, collection rate, auto-record, then antenna height.
     */
    public void addRecordItems(RoverConfig config) {
        addItem(getString(R.string.project_file_export_define_name), config.receiverCode);
        String pdop = String.format(Locale.CHINESE, "%.2f", config.elevationMask);
        addItem(getString(R.string.string_pdop_limit), pdop);

        String cutAngle = String.format(Locale.CHINESE, "%d", config.interval);
        addItem(getString(R.string.string_cut_angle), cutAngle);

        String collectionInterval;
        // dataTimeout is treated as milliseconds: above 1000 it is shown in whole seconds, from 50
        // to 1000 as a rate in Hz, and 0 as "NO". Examples: 5000 gives "5s", 1000 gives "1Hz", and
        // 300 gives "3Hz" after integer division. Values 1 to 49 and negatives fall through to the
        // interval text.
        if (config.dataTimeout > 1000) {
            collectionInterval = String.format(Locale.CHINESE, "%ds", config.dataTimeout / 1000);
        } else if (config.dataTimeout >= 50) {
            collectionInterval = String.format(Locale.CHINESE, "%dHz", 1000 / config.dataTimeout);
        } else if (config.dataTimeout == 0) {
            collectionInterval = "NO";
        } else {
            collectionInterval = cutAngle;
        }
        addItem(getString(R.string.string_collection_interval), collectionInterval);

        if (config.enabled) {
            addItem(getString(R.string.string_auto_record), getString(R.string.button_yes));
        } else {
            addItem(getString(R.string.string_auto_record), getString(R.string.button_no));
        }

        double antennaHeight;
        String length;
        if (SystemConfig.getInstance().getLengthUnit() == 0) {
            length = "m";
            antennaHeight = config.offset.getHeight();
            String antennaH = String.format(Locale.CHINESE, "%.2f", antennaHeight);
            length = antennaH + length;
        } else {
            length = "ft";
            antennaHeight = GeoMath.metersToFeet(config.offset.getHeight());
            String antennaH = String.format(Locale.CHINESE, "%.2f", antennaHeight);
            length = antennaH + length;
        }
        // The antenna height is always shown in meters.
        length = String.format(Locale.CHINESE, "%.2fm", config.offset.getHeight());

        addItem(getString(R.string.title_antenna_height), length);
    }

    /**
     * Lists base-station options. The fixed-position rows appear only when the start mode is not
     * Single.
     */
    public void addBaseItems(BaseConfig config) {
        if (config.mode == BaseMode.Single) {
            addItem(getString(R.string.title_base_start_mode), getString(R.string.string_single_auto_show));
        } else {
            addItem(getString(R.string.title_base_start_mode), getString(R.string.string_repeat_auto_show));
            // Latitude and longitude are both formatted by AngleFormatter with the arguments 0 and
            // 6.
            String txtLati = AngleFormatter.format(config.position.getDLatitude(), 0, 6);
            addItem(getString(R.string.string_base_b), txtLati);
            String txtLong = AngleFormatter.format(config.position.getDLongitude(), 0, 6);
            addItem(getString(R.string.string_base_l), txtLong);
            // The altitude goes through GeoMath.toDisplayUnit, and the suffix is chosen from the
            // same length-unit setting: 0 prints "m", any other value prints "ft".
            double currentUintvalue = GeoMath.toDisplayUnit(config.position.getDAltitude());
            String txtHigh = String.format(Locale.CHINESE, SystemConfig.getInstance().getLengthUnit() == 0 ? "%.2fm" : "%.2fft", currentUintvalue);
            addItem(getString(R.string.string_base_h), txtHigh);
        }
        addItem(getString(R.string.string_base_id_show), config.stationId);
        String pdop = String.format(Locale.CHINESE, "%.2f", config.antennaHeight);
        addItem(getString(R.string.string_pdop_limit), pdop);
        // azimuth is printed with %d and an "s" suffix, so it has to hold an integral value for
        // String.format to accept it.
        String delay = String.format(Locale.CHINESE, "%ds", config.azimuth);
        addItem(getString(R.string.string_base_delayed), delay);
        if (config.autoStart) {
            addItem(getString(R.string.string_auto_start), getString(R.string.button_yes));
        } else {
            addItem(getString(R.string.string_auto_start), getString(R.string.button_no));
        }

    }

    /**
     * Maps the correction format to its display label by identity comparison. A format matched by
     * no branch leaves the label empty, and the row is still added.
     */
    public void addDiffItems(OutputConfig config) {
        String diffMode = "";
        if (config.format == CorrectionFormat.RTCM3) {
            diffMode = "RTCM3";
        } else if (config.format == CorrectionFormat.CMR) {
            diffMode = "CMR";
        } else if (config.format == CorrectionFormat.RTCM_RTK) {
            diffMode = "RTCM(RTK)";
        } else if (config.format == CorrectionFormat.RTCM_RTD) {
            diffMode = "RTCM(RTD)";
        } else if (config.format == CorrectionFormat.RTCA) {
            diffMode = "RTCA";
        } else if (config.format == CorrectionFormat.NOVATELX) {
            diffMode = "NOVATELX";
        } else if (config.format == CorrectionFormat.RTCM32) {
            diffMode = "RTCM32";
        } else if (config.format == CorrectionFormat.SBAS) {
            diffMode = "SBAS";
        } else if (config.format == CorrectionFormat.NONE) {
            diffMode = "NONE";
        } else if (config.format == CorrectionFormat.ROX) {
            diffMode = "ROX";
        } else if (config.format == CorrectionFormat.CMRPlus) {
            diffMode = "CMR+";
        } else if (config.format == CorrectionFormat.sCMRx) {
            diffMode = "sCMRx";
        }
        addItem(getString(R.string.string_diff_type), diffMode);


        String cutAngle;
        cutAngle = String.format(Locale.CHINESE, "%d", config.interval);
        addItem(getString(R.string.string_cut_angle), cutAngle);

        if (config.enabled) {
            addItem(getString(R.string.check_record_original_data), getString(R.string.button_yes));
        } else {
            addItem(getString(R.string.check_record_original_data), getString(R.string.button_no));
        }
    }

    /**
     * GPS, GLONASS, BeiDou and SBAS rows are always added. The Galileo row is added only when the
     * live ReceiverState reports isConfigured(), even when the rest of the configuration came from
     * a file.
     */
    public void addSatelliteItems(SatelliteConfig config) {
        if (config.gps) {
            addItem(getString(R.string.check_satellite_system_enable_gps), getString(R.string.button_yes));
        } else {
            addItem(getString(R.string.check_satellite_system_enable_gps), getString(R.string.button_no));
        }

        if (config.glonass) {
            addItem(getString(R.string.check_satellite_system_enable_glonass), getString(R.string.button_yes));
        } else {
            addItem(getString(R.string.check_satellite_system_enable_glonass), getString(R.string.button_no));
        }

        if (config.beidou) {
            addItem(getString(R.string.check_satellite_system_enable_beidou), getString(R.string.button_yes));
        } else {
            addItem(getString(R.string.check_satellite_system_enable_beidou), getString(R.string.button_no));
        }

        if (config.sbas) {
            addItem(getString(R.string.check_satellite_system_enable_sbas), getString(R.string.button_yes));
        } else {
            addItem(getString(R.string.check_satellite_system_enable_sbas), getString(R.string.button_no));
        }

        if (ReceiverState.getInstance().isConfigured()) {
            if (config.galileo) {
                addItem(getString(R.string.check_satellite_system_enable_galileo), getString(R.string.button_yes));
            } else {
                addItem(getString(R.string.check_satellite_system_enable_galileo), getString(R.string.button_no));
            }
        }
    }
}
