/*
 * Edits how a rover receiver reaches its correction source: caster type and server, mobile APN or
 * Wi-Fi link, retry policy and, while the receiver is started, a radio relay. onCreate builds a
 * working ConnectionConfig from the stored GPS settings and updateViews fills the screen from it.
 * Checking a type radio swaps a matching panel into corsLayout and rebinds the shared ipEdit,
 * portEdit, userEdit, passwordEdit and mountPointEdit fields. saveSettings reads those fields back
 * and stores the config, plus any radio settings, in the shared dataLink. Mount point and Wi-Fi
 * scan results come back as EventBus events handled on the main thread.
 */
package com.pellatec.device.rtk_setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.pellatec.base.AppId;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.base.StringResources;
import com.pellatec.base.custom.EditText_new;
import com.pellatec.base.widget.GeoDropDownSpinner;
import com.pellatec.base.widget.GeoEditDropdownSpinner;
import com.pellatec.device.DeviceType;
import com.pellatec.device.activity.CommandSendActivity;
import com.pellatec.device.command.Command;
import com.pellatec.device.command.CommandQueue;
import com.pellatec.device.command.DeviceConnectManager;
import com.pellatec.device.command.DeviceProtocol;
import com.pellatec.device.command.ReceiverState;
import com.pellatec.device.config.ConnectionConfig;
import com.pellatec.device.config.ExtendType;
import com.pellatec.device.config.NetworkConfig;
import com.pellatec.device.config.NetworkType;
import com.pellatec.device.config.ReceiverModel;
import com.pellatec.device.config.Settings;
import com.pellatec.device.config.SurveyConfig;
import com.pellatec.device.config.WorkMode;
import com.pellatec.device.event.DeviceEventPoster;
import com.pellatec.device.event.DeviceEvents;
import com.pellatec.device.net.CorsConnectMode;
import com.pellatec.device.net.CorsConnector;
import com.pellatec.device.net.SourceTable;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.DeviceTypeProvider;
import com.pellatec.surpad.config.GpsConfigManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the click listener, the checked-change listener for the relay and phone network toggles,
 * and the item listener for the server and operator drop-downs. It stays registered with EventBus
 * from onCreate to onDestroy, so its two onEventMainThread methods receive FlagEvent and
 * NamesEvent results.
 */
public class RoverNetworkSetActivity extends GeoBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, GeoDropDownSpinner.ItemSelectListener {

    /**
     * The auto-reconnect interval as text; saveSettings parses it with GeoMath.parseInt into
     * connectionConfig.retryInterval.
     */
    private EditText_new retryIntervalEdit;
    private EditText_new apnNameEdit;
    private EditText_new apnUserEdit;
    private EditText_new apnPasswordEdit;

    /**
     * These fields are rebound each time a type panel is inflated, so they point into whichever
     * panel corsLayout holds; before any type radio is checked they are null. The TCP panel binds
     * only ipEdit and portEdit, so userEdit, passwordEdit and mountPointEdit keep whatever an
     * earlier panel left in them.
     */
    private EditText ipEdit;
    private EditText portEdit;
    private EditText mountPointEdit;
    private EditText_new userEdit;
    private EditText_new passwordEdit;
    private RadioButton tcpRadio;
    private RadioButton ntripRadio;
    private RadioButton customRadio;
    private RadioButton zhdRadio;
    private RadioButton huaceRadio;
    /**
     * Holds the current type panel as its only child; each onXSelected method empties it before
     * adding the new panel.
     */
    private LinearLayout corsLayout = null;
    private ToggleButton autoToggle;
    private ToggleButton usePhoneNetworkToggle;
    private Spinner channelSpinner;
    private EditText_new channelEdit;
    private Spinner protocolSpinner;
    private Spinner powerSpinner;
    private Spinner spacingSpinner;
    private Spinner fecSpinner;
    /**
     * Reused for the spacing, FEC and protocol lists, so after setup it holds whichever adapter
     * was built last.
     */
    private ArrayAdapter<?> spinnerAdapter;
    private ToggleButton baseToggle;
    private Button getMountPointButton;
    /**
     * Mount point names taken from SourceTable in onCreate and refreshed after a successful
     * request; null or empty makes showMountPointDialog show a toast instead of a list.
     */
    private String[] mountPoints;
    /**
     * Read from the SettingDeviceM5 intent extra; when true the Ntrip type is forced, the three
     * type rows are hidden and the network mode chooser stays hidden.
     */
    boolean settingDeviceM5 = false;

    /**
     * Choose the link the receiver uses; saveSettings stores "WIFI" or "GPRS" in
     * connectionConfig.alias from these.
     */
    private RadioButton gprsRadio;
    private RadioButton wifiRadio;
    private GeoDropDownSpinner operatorSpinner;
    private GeoEditDropdownSpinner wifiSsidSpinner;
    private GeoDropDownSpinner nameSpinner;
    /**
     * Its item ids 0, 1 and 2 are the values kept in connectionConfig.sequence, so selectById and
     * getSelectedId need no conversion.
     */
    private GeoDropDownSpinner networkSystemSpinner;

    /**
     * The working network settings: built from the stored network section in onCreate, edited
     * through the screen, and stored back as dataLink.network and dataLink.connection by
     * saveSettings.
     */
    ConnectionConfig connectionConfig = null;
    /**
     * Radio relay settings, built in updateViews only while the receiver is started;
     * saveRadioSettings writes them back, and saveSettings calls it only in that same state, so it
     * is not reached while this is null.
     */
    SurveyConfig surveyConfig = null;
    /**
     * Progress dialog of a running Wi-Fi scan; the NamesEvent handler dismisses it and sets it
     * back to null.
     */
    private Dialog wifiDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts until onDestroy, so results posted while CommandSendActivity or a
        // manager screen is on top still reach this instance.
        EventBus.getDefault().register(this);
        setContentView(R.layout.rover_network_set);
        settingDeviceM5 = getIntent().getBooleanExtra("SettingDeviceM5", false);

        // bindViews must run before updateViews: updateViews checks the type and link radios, and
        // only the listeners installed here turn those checks into inflated panels and shown
        // sections.
        bindViews();
        this.connectionConfig = new ConnectionConfig(GpsConfigManager.getInstance().getGpsConfig().dataLink.network);
        // The type is forced before updateViews so that the Ntrip panel is the one inflated; with
        // the type rows hidden no other type can be picked.
        if (this.settingDeviceM5) {
            this.connectionConfig.type = NetworkType.Ntrip;
            setViewVisibility(R.id.LinearLayout1, View.GONE);
            setViewVisibility(R.id.LinearLayout2, View.GONE);
            setViewVisibility(R.id.LinearLayout3, View.GONE);
        }

        // For this app id the Custom type cannot be chosen, and the third type row is hidden as
        // well.
        if (StringResources.appId == AppId.APP_ID_HEMISPHERE) {
            setViewVisibility(R.id.radioButton_Custom, View.GONE);
            setViewVisibility(R.id.LinearLayout3, View.GONE);
        }

        // Loading the saved source table here lets the mount point picker offer a list before any
        // new request is made.
        SourceTable.getInstance().load();
        this.mountPoints = SourceTable.getInstance().getMountpoints();
        updateViews();

        // Auto GPRS setting
        if (ReceiverState.getInstance().settings.dataLink.network.auth.autoApnSupported) {
            // The auto APN row appears only when the receiver reports support; the toggle starts
            // from auth.saveAuth, saveSettings writes it back, and radioListener hides the manual
            // APN rows while it is on.
            setViewVisibility(R.id.linearLayout_Auto_APN, android.view.View.VISIBLE);
            setToggleChecked(R.id.mTogBtn_Auto_APN, this.connectionConfig.auth.saveAuth);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Removing the pending tick keeps the timeout runnable from firing, and from posting a
        // failure flag, after the screen is gone.
        this.handler.removeCallbacks(this.timeoutRunnable);
        super.onDestroy();
    }

    /**
     * Fills every section from connectionConfig. Checking a type radio fires radioListener, which
     * inflates that type's panel and loads host, port and credentials into it, so this step is
     * what creates the panel fields. An unknown type falls back to Ntrip, the same fallback
     * saveSettings uses.
     */
    private void updateViews() {
        if (this.connectionConfig.type == NetworkType.PPP) {
            this.tcpRadio.setChecked(true);
        } else if (this.connectionConfig.type == NetworkType.Ntrip) {
            this.ntripRadio.setChecked(true);
        } else if (this.connectionConfig.type == NetworkType.Custom) {
            this.customRadio.setChecked(true);
        } else if (this.connectionConfig.type == NetworkType.ZHD) {
            this.zhdRadio.setChecked(true);
        } else if (this.connectionConfig.type == NetworkType.Huace) {
            this.huaceRadio.setChecked(true);
        }else {
            this.ntripRadio.setChecked(true);
        }

        //自动重连间隔
        this.autoToggle.setChecked(this.connectionConfig.autoConnect);
        // The interval is shown as its decimal text, e.g. a stored 10 becomes "10".
        this.retryIntervalEdit.setText(String.valueOf(this.connectionConfig.retryInterval));

        loadApnSettings();

        // The relay row and its radio spinners are set up only while the receiver is started;
        // otherwise the relay toggle is cleared and surveyConfig stays null.
        if (ReceiverState.getInstance().isStarted()) {
            setViewVisibility(R.id.Relay_Layout, android.view.View.VISIBLE);
            setToggleChecked(R.id.mTogBtn_Relay, this.connectionConfig.reconnect);
            surveyConfig = new SurveyConfig(GpsConfigManager.getInstance().getGpsConfig().dataLink.radio);
            // initChannelSpinners must come first: it looks up channelSpinner, channelEdit and
            // protocolSpinner, which initSpinners then fills and reads.
            initChannelSpinners();
            initSpinners();
        } else {
            setViewVisibility(R.id.Relay_Layout, View.GONE);
            setToggleChecked(R.id.mTogBtn_Relay, false);
        }

        // 2G remind
        setViewVisibility(R.id.layout_Used_2G, ReceiverState.getInstance().isPaused() ? android.view.View.VISIBLE : View.GONE);

        // network system
        networkSystemSpinner = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_network_system);
        // Cleared first so the list holds just these three entries, whose ids match the stored
        // sequence values: 0 Auto, 1 GSM, 2 CDMA1x.
        networkSystemSpinner.clear();
        networkSystemSpinner.addItem("Auto", 0);
        networkSystemSpinner.addItem("GSM", 1);
        networkSystemSpinner.addItem("CDMA1x", 2);
        networkSystemSpinner.selectById(this.connectionConfig.sequence);

        // Only an alias of exactly "WIFI" selects Wi-Fi; "GPRS" and any other text select GPRS.
        // The check fires radioListener, which shows the APN or Wi-Fi section to match.
        if (this.connectionConfig.alias.equals("WIFI")) {
            this.wifiRadio.setChecked(true);
        } else if (this.connectionConfig.alias.equals("GPRS")) {
            this.gprsRadio.setChecked(true);
        } else {
            this.gprsRadio.setChecked(true);
        }
        loadWifiSettings();

        // path names the links the receiver offers. Upper-casing with an English locale makes the
        // match case-insensitive, e.g. "gprs|wifi" becomes "GPRS|WIFI" and, holding both names,
        // shows the mode chooser; a path naming only one link hides it. An empty path or an M5
        // setup hides it too.
        String path = this.connectionConfig.path;
        path = path.toUpperCase(Locale.ENGLISH);
        if (settingDeviceM5 == false && !path.equals("")) {
            if (path.contains("GPRS") && path.contains("WIFI")) {
                setViewVisibility(R.id.linearLayout_Network_Mode, android.view.View.VISIBLE);
            } else {
                setViewVisibility(R.id.linearLayout_Network_Mode, android.view.View.GONE);
            }
            // Only radios whose link is named in path are enabled here; a radio not named keeps
            // the enabled state the layout gives it.
            if (path.contains("GPRS")) {
                this.gprsRadio.setEnabled(true);
            }
            if (path.contains("WIFI")) {
                this.wifiRadio.setEnabled(true);
            }
        } else {
            setViewVisibility(R.id.linearLayout_Network_Mode, android.view.View.GONE);
        }
    }

    // Bind all views

    private void bindViews() {
        final Button confirmButton = (Button) findViewById(R.id.button_OK);
        if (confirmButton != null) {
            confirmButton.setOnClickListener(this);
        }

        final Button cancelButton = (Button) findViewById(R.id.button_Cannel);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(this);
        }

        final Button wifiListButton = (Button) findViewById(R.id.button_getwifiList);
        if (wifiListButton != null) {
            wifiListButton.setOnClickListener(this);
        }

        findViewById(R.id.image_button_operator_manage).setOnClickListener(this);

        this.corsLayout = (LinearLayout) this.findViewById(R.id.Cors_Layout1);
        this.tcpRadio = (RadioButton) findViewById(R.id.radioButton_Tcp);
        this.ntripRadio = (RadioButton) findViewById(R.id.radioButton_Ntrip);
        this.customRadio = (RadioButton) findViewById(R.id.radioButton_Custom);
        this.zhdRadio = (RadioButton) findViewById(R.id.radioButton_ZHD);
        this.huaceRadio = (RadioButton) findViewById(R.id.radioButton_HuaCe);

        this.autoToggle = (ToggleButton) findViewById(R.id.mTogBtn_Aoto);
        // The relay toggle reports to the activity's onCheckedChanged, while the type and link
        // radios below report to radioListener.
        ToggleButton relayToggle = (ToggleButton) findViewById(R.id.mTogBtn_Relay);
        relayToggle.setOnCheckedChangeListener(this);
        this.retryIntervalEdit = (EditText_new) findViewById(R.id.edittext3);
        this.apnNameEdit = (EditText_new) findViewById(R.id.edittext_APN_Name);
        this.apnUserEdit = (EditText_new) findViewById(R.id.edittext_APN_User);
        this.apnPasswordEdit = (EditText_new) findViewById(R.id.edittext_APN_Password);

        // All type and link radios share radioListener, which tells them apart by view id.
        this.tcpRadio.setOnCheckedChangeListener(radioListener);
        this.ntripRadio.setOnCheckedChangeListener(radioListener);
        this.customRadio.setOnCheckedChangeListener(radioListener);
        this.zhdRadio.setOnCheckedChangeListener(radioListener);
        this.huaceRadio.setOnCheckedChangeListener(radioListener);
        this.gprsRadio = (RadioButton) findViewById(R.id.radioButton_GPRS);
        this.wifiRadio = (RadioButton) findViewById(R.id.radioButton_WIFI);
        this.gprsRadio.setOnCheckedChangeListener(radioListener);
        this.wifiRadio.setOnCheckedChangeListener(radioListener);
        this.wifiSsidSpinner = (GeoEditDropdownSpinner) findViewById(R.id.geo_spinner_wifi_ssid);

        // This local is the auto APN toggle, not the field of the same name, which is the
        // auto-reconnect toggle.
        final ToggleButton autoToggle = (ToggleButton) findViewById(R.id.mTogBtn_Auto_APN);
        autoToggle.setOnCheckedChangeListener(radioListener);
    }

    /**
     * Refills the operator list, shows the stored APN values and selects the matching operator.
     * The APN name is stored in auth.user, the APN user in auth.password and the APN password in
     * auth.mountpoint; saveSettings writes them back with the same mapping, so both places must
     * change together.
     */
    private void loadApnSettings() {
        loadOperators();

        final String apn = this.connectionConfig.auth.user;
        final String user = this.connectionConfig.auth.password;
        final String passwd = this.connectionConfig.auth.mountpoint;
        this.apnNameEdit.setText(apn);
        this.apnUserEdit.setText(user);
        this.apnPasswordEdit.setText(passwd);

        // indexOfConfig returns -1 when no stored operator has all three values; the -2 custom
        // entry is then selected and the fields unlocked. A match's index is also its spinner id,
        // because loadOperators uses each list position as the id.
        int index = ApnConfigStore.getInstance().indexOfConfig(apn, user, passwd);
        if (index != -1) {
            this.operatorSpinner.selectById(index);
            setApnFieldsEditable(false);
        } else {
            this.operatorSpinner.selectById(-2);
            setApnFieldsEditable(true);
        }
    }

    /**
     * ssidList is a "|"-separated list. For example "Office||Lab" splits into "Office", "" and
     * "Lab", and the empty piece is skipped, so two entries are added. The saved ssid is then
     * shown as text even when it is not among them.
     */
    private void loadWifiSettings() {
        this.wifiSsidSpinner.clear();
        //load wifiSSID
        String[] ss = this.connectionConfig.ntrip.ssidList.split("\\|");
        if (ss != null) {
            String ssid = this.connectionConfig.ntrip.ssid;
            for (int i = 0; i < ss.length; i++) {
                if (ss[i].length() > 0) {
                    this.wifiSsidSpinner.addItem(ss[i]);                }
            }
            this.wifiSsidSpinner.setText(ssid);
            //load WifiPwd
            setEditText(R.id.editText_WIFI_Password, this.connectionConfig.ntrip.password);
        }
    }

    /**
     * Rebuilds the operator list: each stored APN config gets its list position as id, and a
     * custom entry with id -2 goes last. The activity is the item listener, so picks arrive in
     * onItemChosen, where those ids index ApnConfigStore again.
     */
    private void loadOperators() {
        this.operatorSpinner = (GeoDropDownSpinner) findViewById(R.id.activity_rover_network_set_geo_spinner_operator);
        if (this.operatorSpinner != null) {
            this.operatorSpinner.clear();

            List configs = ApnConfigStore.getInstance().getAllConfigs();
            for (int i = 0; i < configs.size(); ++i) {
                this.operatorSpinner.addItem(((ApnConfigStore.ApnConfig) configs.get(i)).name, i);
            }

            // -2 marks the user-defined entry
            this.operatorSpinner.addItem(getString(R.string.activity_rover_network_set_cors_custom), -2);
            this.operatorSpinner.setItemSelectListener(this);
        }
    }

    /**
     * Locks or unlocks the three APN fields through focusability only; locked fields still show
     * their text but cannot take focus for typing.
     */
    private void setApnFieldsEditable(boolean editable) {
        this.apnUserEdit.setFocusable(editable);
        this.apnUserEdit.setFocusableInTouchMode(editable);

        this.apnNameEdit.setFocusable(editable);
        this.apnNameEdit.setFocusableInTouchMode(editable);

        this.apnPasswordEdit.setFocusable(editable);
        this.apnPasswordEdit.setFocusableInTouchMode(editable);
    }

    @Override
    public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
        // Handles the phone network toggle and the relay toggle; type and link radios go through
        // radioListener instead.
        switch (arg0.getId()) {
        case R.id.CheckBox_RoverUsePhoneNetwork:
            setMountPointButtonText(arg1);
            break;
        case R.id.mTogBtn_Relay:
            // Turning the relay on shows the radio settings and a hint toast; turning it off hides
            // them, though saveSettings still decides from the toggle itself.
            setViewVisibility(R.id.Radio_Layout, (arg1) ? android.view.View.VISIBLE : View.GONE);
            if (arg1) {
                showToast(R.string.string_network_relay_toast, Gravity.CENTER);
            }
            break;
        default:
            break;
        }
    }

    /**
     * The get-mount-points button has two labels depending on whether the request goes out over
     * the phone's own network. getMountPointButton is null until an Ntrip or Custom panel is
     * inflated, hence the check.
     */
    private void setMountPointButtonText(boolean useMobileNetwork) {
        String getMountTxt;
        if (useMobileNetwork) {
            getMountTxt = getString(R.string.string_get_mountpoint);
        } else {
            getMountTxt = getString(R.string.button_get_mount_point);
        }

        if (this.getMountPointButton != null && getMountTxt != null) {
            this.getMountPointButton.setText(getMountTxt);
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatch for buttons both in the main layout and in the inflated panels. OK saves and
        // finishes; Cancel finishes without calling saveSettings.
        switch (view.getId()) {
        case R.id.button_OK:
            saveSettings();
            break;
        case R.id.button_Cannel:
            finish();
            break;
        case R.id.btn_GetMountPoint:
            requestMountPoints();
            break;
        case R.id.btn_select_MountPoint:
            showMountPointDialog();
            break;
        case R.id.button_getwifiList:
            startWifiScan();
            break;
        // Both manager screens return through onRestart, which reloads the server and operator
        // lists from their stores.
        case R.id.image_button_ip_manage:
            startActivity(new Intent(this, ServerIPManageActivity.class));
            break;
        case R.id.image_button_operator_manage:
            startActivity(new Intent(this, OperatorManageActivity.class));
            break;
        default:
            break;
        }
    }

    // wifi 扫描键
    private void startWifiScan() {
        ArrayList<Command> commands;
        if (connectionConfig.ntrip.mode != null) {
            commands = DeviceProtocol.getInstance().buildSetCommands(true, connectionConfig.ntrip.mode);
        } else {
            commands = DeviceProtocol.getInstance().buildSetCommands(true, "CLIENT");
        }

        if (commands != null) {
            CommandQueue.getInstance().setQueue(commands);
            CommandQueue.getInstance().startQueue();

            //ProgressDialog显示
            wifiDialog = new Dialog(this, R.style.new_circle_progress);
            wifiDialog.setCanceledOnTouchOutside(false);
            wifiDialog.setContentView(R.layout.loyout_wifiscearch);
            wifiDialog.show();
        }
    }

    /**
     * Same focus-only locking as setApnFieldsEditable, for the server host and port of the current
     * panel.
     */
    private void setIpPortEditable(boolean editable) {
        this.ipEdit.setFocusable(editable);
        this.ipEdit.setFocusableInTouchMode(editable);

        this.portEdit.setFocusable(editable);
        this.portEdit.setFocusableInTouchMode(editable);
    }

    /**
     * Gathers the panel's server, port, user, password and mount point into a fresh NetworkConfig;
     * the mount point goes into apnName, the field saveSettings also uses for it. The outcome
     * always reaches the FlagEvent handler, either from a reply or from the 60-second timeout.
     */
    private void requestMountPoints() {
        final NetworkConfig config = new NetworkConfig();
        config.server.host = this.ipEdit.getText().toString();
        config.server.port = GeoMath.parseInt(this.portEdit.getText().toString());
        config.protocol.user = this.userEdit.getText().toString();
        config.protocol.password = this.passwordEdit.getText().toString();
        config.apnName = this.mountPointEdit.getText().toString();

        // Resetting the count and removing any pending tick before posting means a repeated press
        // restarts the 60-second watch instead of running two chains of ticks.
        this.timeoutCounter = 0;
        this.handler.removeCallbacks(this.timeoutRunnable);
        this.handler.postDelayed(this.timeoutRunnable, 1000);

        // With the phone network toggle on, the phone connects to the caster itself and asks for
        // the source table. Otherwise the receiver makes the request, which needs rover mode, so a
        // receiver in another mode asks the user first.
        if (this.usePhoneNetworkToggle.isChecked()) {
            CorsConnector.getInstance().connect(CorsConnectMode.CORS_CONNECT_MODE_NTRIP, config.server.host, config.server.port);
            CorsConnector.getInstance().requestSourceTable();
        } else if (ReceiverState.getInstance().settings.workMode != WorkMode.Rover) {
            new android.app.AlertDialog.Builder(this).setIcon(R.drawable.menu_icon_3_pressed).setTitle(R.string.dialog_prompt).setMessage(R.string.dialog_switch_to_rover)
                    .setPositiveButton(R.string.button_ok, new android.content.DialogInterface.OnClickListener() {
                        public void onClick(android.content.DialogInterface dialog, int whichButton) {
                            applyNetworkConfig(config);
                        }
                    })
                    .setNegativeButton(R.string.button_cancel, new android.content.DialogInterface.OnClickListener() {
                        // Cancelling sends nothing; the already started timeout keeps ticking.
                        public void onClick(android.content.DialogInterface dialog, int whichButton) {

                        }
                    }).show();
        } else {
            applyNetworkConfig(config);
        }
    }

    /**
     * Queues the receiver login commands for the given config and opens CommandSendActivity. For a
     * receiver not in rover mode, a mode switch goes first and a mode read goes last, each with a
     * timeout of 5 and 9 retries. CommandSendActivity opens even when no commands were built;
     * setQueue is then not called.
     */
    private void applyNetworkConfig(NetworkConfig config) {
        ArrayList<Command> commands = DeviceProtocol.getInstance().buildLoginCommands(config);
        if (commands != null) {
            if (ReceiverState.getInstance().settings.workMode != WorkMode.Rover) {
                Command command = new Command();
                command.text = "SET,DEVICE.SYS_MODE,ROVER";
                // The expected reply frames the command text, e.g. "SET,DEVICE.SYS_MODE,ROVER"
                // expects "@GNSS,SET,DEVICE.SYS_MODE,ROVER,OK". The locale has no effect on a
                // plain %s.
                command.reply = String.format(Locale.CHINESE, "@GNSS,%s,OK", command.text);
                command.timeout = 5;
                command.retries = 9;
                command.description = StringResources.getString(R.string.command_function_set_rover_mode);
                // Index 0 puts the mode switch ahead of every login command, so the receiver is in
                // rover mode before logging in.
                commands.add(0, command);

                command = new Command();
                command.text = "GET,DEVICE.SYS_MODE";
                command.reply = String.format(Locale.CHINESE, "@GNSS,%s,OK", command.text);
                command.timeout = 5;
                command.retries = 9;
                command.description = StringResources.getString(R.string.command_function_get_work_mode);
                commands.add(command);
            }
            CommandQueue.getInstance().setQueue(commands);
        }

        Intent intent = new Intent();
        intent.setClass(RoverNetworkSetActivity.this, CommandSendActivity.class);
        RoverNetworkSetActivity.this.startActivity(intent);
    }

    /**
     * Reads every section back into connectionConfig, stores it in the shared dataLink, sends it
     * to the receiver on an M5 device, and finishes. ipEdit, portEdit and baseToggle must already
     * be bound, which happens when updateViews checks a type radio.
     */
    private void saveSettings() {
        if (this.wifiRadio.isChecked()) {
            this.connectionConfig.alias = "WIFI";
            // A stored mode of CLIENT or CLIENTAP is kept; any other value, null included, becomes
            // CLIENT. The literal is on the left of equals, so a null mode is safe here.
            if ("CLIENT".equals(this.connectionConfig.ntrip.mode) || "CLIENTAP".equals(this.connectionConfig.ntrip.mode)) {
            } else {
                this.connectionConfig.ntrip.mode = "CLIENT";
            }
            // The SSID and password are written to both the ntrip and the wifi sections, which
            // keep equal values; a null spinner text is stored as an empty string.
            this.connectionConfig.ntrip.ssid = this.connectionConfig.wifi.ssid = this.wifiSsidSpinner.getText();
            if (this.connectionConfig.ntrip.ssid == null) {
                this.connectionConfig.ntrip.ssid = this.connectionConfig.wifi.ssid = "";
            }
            this.connectionConfig.ntrip.password = this.connectionConfig.wifi.password = getEditText(R.id.editText_WIFI_Password);
        } else {
            this.connectionConfig.alias = "GPRS";
            this.connectionConfig.auth.user = this.apnNameEdit.getText().toString();
            this.connectionConfig.auth.password = this.apnUserEdit.getText().toString();
            this.connectionConfig.auth.mountpoint = this.apnPasswordEdit.getText().toString();

            // auth.saveAuth records the auto APN toggle whether or not its row is visible.
            this.connectionConfig.auth.saveAuth = isToggleChecked(R.id.mTogBtn_Auto_APN);
        }

        // 自动重连间隔
        if (this.autoToggle.isChecked()) {
            this.connectionConfig.autoConnect = true;
        } else {
            this.connectionConfig.autoConnect = false;
        }
        this.connectionConfig.retryInterval = GeoMath.parseInt(this.retryIntervalEdit.getText().toString());

        // 跟随差分
        if (this.ntripRadio.isChecked()) {
            this.connectionConfig.type = NetworkType.Ntrip;
            this.connectionConfig.network.server.host = this.ipEdit.getText().toString();
            this.connectionConfig.network.server.port = GeoMath.parseInt(this.portEdit.getText().toString());
            this.connectionConfig.network.apnName = this.mountPointEdit.getText().toString();
            this.connectionConfig.network.protocol.user = this.userEdit.getText().toString();
            this.connectionConfig.network.protocol.password = this.passwordEdit.getText().toString();
        } else if (this.customRadio.isChecked()) {
            this.connectionConfig.type = NetworkType.Custom;
            this.connectionConfig.network.server.host = this.ipEdit.getText().toString();
            this.connectionConfig.network.server.port = GeoMath.parseInt(this.portEdit.getText().toString());
            this.connectionConfig.network.apnName = this.mountPointEdit.getText().toString();
            this.connectionConfig.network.protocol.user = this.userEdit.getText().toString();
            this.connectionConfig.network.protocol.password = this.passwordEdit.getText().toString();
        } else if (this.zhdRadio.isChecked()) {
            this.connectionConfig.type = NetworkType.ZHD;
            this.connectionConfig.network.server.host = this.ipEdit.getText().toString();
            this.connectionConfig.network.server.port = GeoMath.parseInt(this.portEdit.getText().toString());
            // In this branch the panel's mount point field is bound to userEdit and holds apnName,
            // and its password field holds protocol.user, exactly as the panel was filled when the
            // type was checked.
            this.connectionConfig.network.apnName = this.userEdit.getText().toString();
            this.connectionConfig.network.protocol.user = this.passwordEdit.getText().toString();
        } else if (this.huaceRadio.isChecked()) {
            this.connectionConfig.type = NetworkType.Huace;
            this.connectionConfig.network.server.host = this.ipEdit.getText().toString();
            this.connectionConfig.network.server.port = GeoMath.parseInt(this.portEdit.getText().toString());
            this.connectionConfig.network.apnName = this.mountPointEdit.getText().toString();
        } else if (this.tcpRadio.isChecked()) {
            // PPP stores only host and port; apnName and credentials keep earlier values.
            this.connectionConfig.type = NetworkType.PPP;
            this.connectionConfig.network.server.host = this.ipEdit.getText().toString();
            this.connectionConfig.network.server.port = GeoMath.parseInt(this.portEdit.getText().toString());
        } else {
            this.connectionConfig.type = NetworkType.Ntrip;
            this.connectionConfig.network.server.host = this.ipEdit.getText().toString();
            this.connectionConfig.network.server.port = GeoMath.parseInt(this.portEdit.getText().toString());
            this.connectionConfig.network.apnName = this.mountPointEdit.getText().toString();
            this.connectionConfig.network.protocol.user = this.userEdit.getText().toString();
            this.connectionConfig.network.protocol.password = this.passwordEdit.getText().toString();
        }

        // 电台中继
        if (ReceiverState.getInstance().isStarted()) {
            // Radio settings are saved only when the receiver is started and the relay toggle is
            // on; a stopped receiver always saves reconnect as false.
            this.connectionConfig.reconnect = isToggleChecked(R.id.mTogBtn_Relay);
            if (this.connectionConfig.reconnect) {
                saveRadioSettings();
            }
        } else {
            this.connectionConfig.reconnect = false;
        }

        // network system
        this.connectionConfig.sequence = networkSystemSpinner.getSelectedId();

        // base + rover mode
        DeviceConnectManager.getInstance().setRoverEnabled(baseToggle.isChecked());

        Settings dataLink = GpsConfigManager.getInstance().getGpsConfig().dataLink;
        // Both names refer to connectionConfig afterwards, so an edit through either is seen by
        // both.
        dataLink.network = dataLink.connection = this.connectionConfig;

        // Only an M5 device receives the settings right away; other devices only have them stored.
        if (DeviceTypeProvider.getInstance().getDeviceType() == DeviceType.TYPE_M5_GEO) {
            saveAndSendM5Config();
        }
        // Finishing right after the send screen starts means the back stack returns past this
        // screen.
        finish();
    }

    /**
     * Marks the receiver's link type as network, queues the register commands for the saved config
     * and opens CommandSendActivity. setQueue is skipped when no commands are built, but the send
     * screen still opens.
     */
    private void saveAndSendM5Config() {
        ReceiverState.getInstance().settings.dataLink.linkType = ExtendType.Network;
        ArrayList<Command> commands = DeviceProtocol.getInstance().buildRegisterCommands(this.connectionConfig, true, false);
        if (commands != null) {
            CommandQueue.getInstance().setQueue(commands);
        }
        Intent intent = new Intent();
        intent.setClass(RoverNetworkSetActivity.this, CommandSendActivity.class);
        RoverNetworkSetActivity.this.startActivity(intent);
    }

    /**
     * Fires for both checking and unchecking, and dispatches by view id to the type, link and auto
     * APN handlers. The auto APN toggle hides the manual APN rows while on and shows them while
     * off.
     */
    CompoundButton.OnCheckedChangeListener radioListener = new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.getId() == R.id.radioButton_Tcp) {
                onTcpSelected();
            } else if (buttonView.getId() == R.id.radioButton_Ntrip) {
                onNtripSelected();
            } else if (buttonView.getId() == R.id.radioButton_Custom) {
                onCustomSelected();
            } else if (buttonView.getId() == R.id.radioButton_ZHD) {
                onZhdSelected();
            } else if (buttonView.getId() == R.id.radioButton_HuaCe) {
                onHuaceSelected();
            } else if (buttonView.getId() == R.id.radioButton_GPRS) {
                onGprsSelected();
            } else if (buttonView.getId() == R.id.radioButton_WIFI) {
                onWifiSelected();
            } else if (buttonView.getId() == R.id.mTogBtn_Auto_APN) {
                setViewVisibility(R.id.linearLayout_Manual_APN, (isChecked)? View.GONE : View.VISIBLE);
            }
        }

    };

    /**
     * On check, unchecks the other four type radios so one type stays selected, then inflates the
     * TCP panel and puts it in corsLayout. Each unchecked radio re-enters radioListener with
     * isChecked false and only repeats setChecked(false); an unchanged state fires no listener,
     * which ends the chain.
     */
    private void onTcpSelected() {
        if (this.tcpRadio.isChecked()) {
            this.tcpRadio.setChecked(true);
            this.ntripRadio.setChecked(false);
            this.customRadio.setChecked(false);
            this.zhdRadio.setChecked(false);
            this.huaceRadio.setChecked(false);

            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.rover_tcp_cors, null);
            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.Rover_TCP_Cors);

            this.ipEdit = (EditText) linearLayout.findViewById(R.id.edittext_IP);
            this.portEdit = (EditText) linearLayout.findViewById(R.id.edittext_Port);
            this.nameSpinner = (GeoDropDownSpinner) linearLayout.findViewById(R.id.geo_spinner_name);
            // loadCorsNames runs before setIpPortAndSelect so the stored server can be found and
            // selected in the freshly filled list.
            loadCorsNames();
            bindIpManageButton(linearLayout);
            setIpPortAndSelect(this.connectionConfig.network.server.host, this.connectionConfig.network.server.port);

            this.baseToggle = (ToggleButton) linearLayout.findViewById(R.id.mTogBtn_base);
            this.baseToggle.setChecked(DeviceConnectManager.getInstance().isRoverEnabled());

            // Replacing the child drops the previous panel together with the views the shared
            // fields pointed at before this method rebound them.
            this.corsLayout.removeAllViews();
            this.corsLayout.addView(linearLayout);
        } else {
            this.tcpRadio.setChecked(false);
        }
    }

    /**
     * Same switching as the TCP handler, with a panel that adds user, password and mount point
     * fields, a mount point picker and a get-mount-points button.
     */
    private void onNtripSelected() {
        if (this.ntripRadio.isChecked()) {
            this.tcpRadio.setChecked(false);
            this.ntripRadio.setChecked(true);
            this.customRadio.setChecked(false);
            this.zhdRadio.setChecked(false);
            this.huaceRadio.setChecked(false);

            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.rover_ntrip_cors, null);
            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.Rover_Ntrip_Cors);

            // The panel is attached before the activity-wide lookup of the phone network toggle,
            // so that lookup also searches the new panel.
            this.corsLayout.removeAllViews();
            this.corsLayout.addView(linearLayout);

            this.ipEdit = (EditText) linearLayout.findViewById(R.id.edittext_IP);
            this.portEdit = (EditText) linearLayout.findViewById(R.id.edittext_Port);
            this.nameSpinner = (GeoDropDownSpinner) linearLayout.findViewById(R.id.geo_spinner_name);
            loadCorsNames();
            bindIpManageButton(linearLayout);
            this.userEdit = (EditText_new) linearLayout.findViewById(R.id.edittext_User);
            this.passwordEdit = (EditText_new) linearLayout.findViewById(R.id.edittext_Password);
            this.mountPointEdit = (EditText) linearLayout.findViewById(R.id.edittext_MountPoint);

            //挂载点选择
            ImageView mountPointSelectButton = (ImageView) linearLayout.findViewById(R.id.btn_select_MountPoint);
            if (mountPointSelectButton != null) {
                mountPointSelectButton.setOnClickListener(this);
            }

            // Looked up through the activity rather than the panel; the activity is then both its
            // checked-change listener and the source of the button label.
            this.usePhoneNetworkToggle = (ToggleButton) findViewById(R.id.CheckBox_RoverUsePhoneNetwork);
            // 获取挂载点按钮
            this.getMountPointButton = (Button) linearLayout.findViewById(R.id.btn_GetMountPoint);
            this.getMountPointButton.setOnClickListener(this);
            // The label is set from the toggle's current state before the listener is attached, so
            // it matches from the start.
            setMountPointButtonText(this.usePhoneNetworkToggle.isChecked());
            this.usePhoneNetworkToggle.setOnCheckedChangeListener(this);
            setIpPortAndSelect(this.connectionConfig.network.server.host, this.connectionConfig.network.server.port);

            this.baseToggle = (ToggleButton) linearLayout.findViewById(R.id.mTogBtn_base);
            this.baseToggle.setChecked(DeviceConnectManager.getInstance().isRoverEnabled());

            // Credentials and mount point are loaded after setIpPortAndSelect, so locking the
            // server fields does not touch them.
            this.userEdit.setText(this.connectionConfig.network.protocol.user);
            this.passwordEdit.setText(this.connectionConfig.network.protocol.password);
            this.mountPointEdit.setText(this.connectionConfig.network.apnName);
        } else {
            this.ntripRadio.setChecked(false);
        }
    }

    /**
     * Builds the same panel layout and bindings as the Ntrip handler; only the type that
     * saveSettings records differs.
     */
    private void onCustomSelected() {
        if (this.customRadio.isChecked()) {
            this.tcpRadio.setChecked(false);
            this.ntripRadio.setChecked(false);
            this.customRadio.setChecked(true);
            this.zhdRadio.setChecked(false);
            this.huaceRadio.setChecked(false);

            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.rover_ntrip_cors, null);
            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.Rover_Ntrip_Cors);

            this.corsLayout.removeAllViews();
            this.corsLayout.addView(linearLayout);

            this.ipEdit = (EditText) linearLayout.findViewById(R.id.edittext_IP);
            this.portEdit = (EditText) linearLayout.findViewById(R.id.edittext_Port);
            this.nameSpinner = (GeoDropDownSpinner) linearLayout.findViewById(R.id.geo_spinner_name);
            loadCorsNames();
            bindIpManageButton(linearLayout);
            this.userEdit = (EditText_new) linearLayout.findViewById(R.id.edittext_User);
            this.passwordEdit = (EditText_new) linearLayout.findViewById(R.id.edittext_Password);
            this.mountPointEdit = (EditText) linearLayout.findViewById(R.id.edittext_MountPoint);

            //挂载点选择
            ImageView mountPointSelectButton = (ImageView) linearLayout.findViewById(R.id.btn_select_MountPoint);
            if (mountPointSelectButton != null) {
                mountPointSelectButton.setOnClickListener(this);
            }

            this.usePhoneNetworkToggle = (ToggleButton) findViewById(R.id.CheckBox_RoverUsePhoneNetwork);
            setMountPointButtonText(this.usePhoneNetworkToggle.isChecked());
            this.usePhoneNetworkToggle.setOnCheckedChangeListener(this);

            this.getMountPointButton = (Button) linearLayout.findViewById(R.id.btn_GetMountPoint);
            this.getMountPointButton.setOnClickListener(this);
            setIpPortAndSelect(this.connectionConfig.network.server.host, this.connectionConfig.network.server.port);

            this.baseToggle = (ToggleButton) linearLayout.findViewById(R.id.mTogBtn_base);
            this.baseToggle.setChecked(DeviceConnectManager.getInstance().isRoverEnabled());

            this.userEdit.setText(this.connectionConfig.network.protocol.user);
            this.passwordEdit.setText(this.connectionConfig.network.protocol.password);
            this.mountPointEdit.setText(this.connectionConfig.network.apnName);
        } else {
            this.customRadio.setChecked(false);
        }
    }

    /**
     * This panel has no user field: the view with id edittext_MountPoint is bound to userEdit and
     * shows apnName, and the password field shows protocol.user. saveSettings reads them back the
     * same way. Here the panel is attached last, after its fields are filled.
     */
    private void onZhdSelected() {
        if (this.zhdRadio.isChecked()) {
            this.tcpRadio.setChecked(false);
            this.ntripRadio.setChecked(false);
            this.customRadio.setChecked(false);
            this.zhdRadio.setChecked(true);
            this.huaceRadio.setChecked(false);

            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.rover_zhd_cors, null);
            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.Rover_ZHD_Cors);
            this.ipEdit = (EditText) linearLayout.findViewById(R.id.edittext_IP);
            this.portEdit = (EditText) linearLayout.findViewById(R.id.edittext_Port);
            this.nameSpinner = (GeoDropDownSpinner) linearLayout.findViewById(R.id.geo_spinner_name);
            loadCorsNames();
            bindIpManageButton(linearLayout);
            this.userEdit = (EditText_new) linearLayout.findViewById(R.id.edittext_MountPoint);
            this.passwordEdit = (EditText_new) linearLayout.findViewById(R.id.edittext_Password);
            setIpPortAndSelect(this.connectionConfig.network.server.host, this.connectionConfig.network.server.port);

            this.baseToggle = (ToggleButton) linearLayout.findViewById(R.id.mTogBtn_base);
            this.baseToggle.setChecked(DeviceConnectManager.getInstance().isRoverEnabled());

            this.userEdit.setText(this.connectionConfig.network.apnName);
            this.passwordEdit.setText(this.connectionConfig.network.protocol.user);
            this.corsLayout.removeAllViews();
            this.corsLayout.addView(linearLayout);
        } else {
            this.zhdRadio.setChecked(false);
        }
    }

    /**
     * A panel with server, port and mount point only; the mount point shows network.apnName and
     * the credential fields are not rebound.
     */
    private void onHuaceSelected() {
        if (this.huaceRadio.isChecked()) {
            this.tcpRadio.setChecked(false);
            this.ntripRadio.setChecked(false);
            this.customRadio.setChecked(false);
            this.zhdRadio.setChecked(false);
            this.huaceRadio.setChecked(true);

            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.rover_huace_cors, null);
            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.Rover_HuaCe_Cors);

            this.ipEdit = (EditText) linearLayout.findViewById(R.id.edittext_IP);
            this.portEdit = (EditText) linearLayout.findViewById(R.id.edittext_Port);
            this.nameSpinner = (GeoDropDownSpinner) linearLayout.findViewById(R.id.geo_spinner_name);
            loadCorsNames();
            this.mountPointEdit = (EditText) linearLayout.findViewById(R.id.edittext_MountPoint);

            bindIpManageButton(linearLayout);
            setIpPortAndSelect(this.connectionConfig.network.server.host, this.connectionConfig.network.server.port);

            this.baseToggle = (ToggleButton) linearLayout.findViewById(R.id.mTogBtn_base);
            this.baseToggle.setChecked(DeviceConnectManager.getInstance().isRoverEnabled());

            this.mountPointEdit.setText(this.connectionConfig.network.apnName);
            this.corsLayout.removeAllViews();
            this.corsLayout.addView(linearLayout);
        } else {
            this.huaceRadio.setChecked(false);
        }
    }

    /**
     * Shows the APN rows, hides the Wi-Fi rows and unchecks Wi-Fi; that uncheck re-enters
     * radioListener and only takes onWifiSelected's else branch.
     */
    private void onGprsSelected() {
        if (this.gprsRadio.isChecked()) {
            this.wifiRadio.setChecked(false);
            setViewVisibility(R.id.linearLayout_Network_APN, android.view.View.VISIBLE);
            setViewVisibility(R.id.linearLayout_Network_WIFI, View.GONE);
        } else {
            this.gprsRadio.setChecked(false);
        }
    }

    /**
     * Mirror of onGprsSelected: Wi-Fi rows shown, APN rows hidden, GPRS unchecked.
     */
    private void onWifiSelected() {
        if (this.wifiRadio.isChecked()) {
            setViewVisibility(R.id.linearLayout_Network_APN, View.GONE);
            setViewVisibility(R.id.linearLayout_Network_WIFI, android.view.View.VISIBLE);
            this.gprsRadio.setChecked(false);
        } else {
            this.wifiRadio.setChecked(false);
        }
    }

    /**
     * Runs when returning from the server or operator managers, or from the send screen. The lists
     * are reloaded because their entries may have changed. The server fields keep what is on
     * screen and are matched again against the new list, while the APN fields are refilled from
     * connectionConfig.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        loadCorsNames();
        setIpPortAndSelect(this.ipEdit.getText().toString(), GeoMath.parseInt(this.portEdit.getText().toString()));

        loadApnSettings();
    }

    /**
     * Parallel to loadOperators for CORS servers: list position as id, -2 for the custom entry. It
     * does nothing until a type panel has bound nameSpinner.
     */
    private void loadCorsNames() {
        if (this.nameSpinner != null) {
            this.nameSpinner.clear();

            List configs = CorsConfigStore.getInstance().getAllConfigs();
            for (int i = 0; i < configs.size(); ++i) {
                this.nameSpinner.addItem(((CorsConfigStore.CorsConfig) configs.get(i)).name, i);
            }

            // -2 marks the user-defined entry
            this.nameSpinner.addItem(getString(R.string.activity_rover_network_set_cors_custom), -2);
            this.nameSpinner.setItemSelectListener(this);
        }
    }

    /**
     * Serves both the server and the operator drop-downs, told apart by view id. Picking a stored
     * entry copies its values and locks the fields; -2 unlocks them and leaves the current text
     * for the user.
     */
    @Override
    public void onItemChosen(View view, String name, int id) {
        if (view.getId() == R.id.geo_spinner_name) {
            if (id == -2) {
                setIpPortEditable(true);
            } else {
                CorsConfigStore.CorsConfig config = CorsConfigStore.getInstance().getConfig(id);

                // Values are copied only when the entry at that index still carries the chosen
                // name, so a list that changed since the spinner was filled copies nothing.
                if (config.name.equals(name)) {
                    this.ipEdit.setText(config.host);
                    // The port is shown as plain decimal text, e.g. 8000 becomes "8000".
                    this.portEdit.setText("" + config.port);
                }

                setIpPortEditable(false);
            }
        }

        if (view.getId() == R.id.activity_rover_network_set_geo_spinner_operator) {
            if (id != -2) {
                ApnConfigStore.ApnConfig config = ApnConfigStore.getInstance().getConfig(id);

                if (config.name.equals(name)) {
                    this.apnNameEdit.setText(config.apn);
                    this.apnUserEdit.setText(config.username);
                    this.apnPasswordEdit.setText(config.password);
                }

                setApnFieldsEditable(false);
            } else {
                setApnFieldsEditable(true);
            }
        }
    }

    /**
     * Shows the host and port, then selects the stored server with exactly this pair and locks the
     * fields, or selects the custom entry and unlocks them. A port of 0, e.g. from unparsable
     * text, shows as "0".
     */
    private void setIpPortAndSelect(String ip, int port) {
        this.ipEdit.setText(ip);
        this.portEdit.setText("" + port);

        int id = CorsConfigStore.getInstance().indexOfConfig(ip, port);
        if (id != -1) {
            if (this.nameSpinner != null) {
                this.nameSpinner.selectById(id);
            }
            setIpPortEditable(false);
        } else {
            if (this.nameSpinner != null) {
                this.nameSpinner.selectById(-2);
            }
            setIpPortEditable(true);
        }
    }

    /**
     * Not every panel need contain the manage button, hence the null check before wiring it to
     * onClick.
     */
    private void bindIpManageButton(LinearLayout linearLayout) {
        final ImageButton button = (ImageButton) linearLayout.findViewById(R.id.image_button_ip_manage);
        if (button != null) {
            button.setOnClickListener(this);
        }
    }

    /**
     * Offers the cached mount point names as a single-choice list; picking one copies it into
     * mountPointEdit and closes the dialog. With no names it shows a toast and returns.
     */
    private void showMountPointDialog() {
        if (this.mountPoints == null || this.mountPoints.length == 0) {
            showToast(R.string.toast_not_mount_point, Gravity.CENTER);
            return;
        }

        // create the list chooser dialog.
        android.content.DialogInterface.OnClickListener dialogClick = new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                mountPointEdit.setText(mountPoints[which]);
                dialog.dismiss();
            }
        };

        // A checked item of -1 means no entry starts selected.
        AlertDialog alertDialog = new android.app.AlertDialog.Builder(this).setSingleChoiceItems(this.mountPoints, -1, dialogClick).create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.getWindow().setGravity(Gravity.CENTER);

        // The dialog is sized to the full display width and height, in pixels, and the size is
        // applied after show.
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        int width = defaultDisplay.getWidth();
        int height = defaultDisplay.getHeight();

        alertDialog.show();
        alertDialog.getWindow().setLayout(width, height);
    }

    /**
     * The result of a mount point request, posted either from the source table reply or by the
     * timeout runnable's failure flag.
     */
    public void onEventMainThread(final DeviceEvents.FlagEvent event) {
        if (event == null) {
            return;
        }

        if (event.getEnabled()) {
            // Saving the table lets the next onCreate load this list without a new request.
            SourceTable.getInstance().save();
            showToast(R.string.toast_get_mount_point_list_succeeded, Gravity.CENTER);
            this.mountPoints = SourceTable.getInstance().getMountpoints();
            // The picker in the current panel is wired again so it offers the new list.
            ImageView mountPointSelectButton = (ImageView) this.corsLayout.findViewById(R.id.btn_select_MountPoint);
            if (mountPointSelectButton != null) {
                mountPointSelectButton.setOnClickListener(this);
            }
        } else {
            showToast(R.string.toast_mountpoint_get_failed, Gravity.CENTER);
        }

        // stops the timeout countdown
        this.timeoutCounter = 61;
    }

    /**
     * Builds the channel, protocol, power, spacing and FEC controls from surveyConfig. The channel
     * listener shows the selected channel's frequency and lets only one channel, chosen per app
     * id, be edited by hand; with -1 no channel is editable.
     */
    private void initChannelSpinners() {
        this.channelSpinner = (Spinner) findViewById(R.id.spinner_Channel);
        this.channelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // index of the channel whose frequency can be edited by hand
                int editableIndex = 7;
                if (StringResources.appId == AppId.APP_ID_HEMISPHERE) {
                    editableIndex = -1;
                } else if (StringResources.appId == AppId.APP_ID_FIOFPAD) {
                    editableIndex = 8;
                }

                // Positions outside the frequency array are ignored, so a channel list longer than
                // frequencies shows nothing for its extra entries.
                if (pos < 0 || pos >= surveyConfig.frequencies.length) {
                    return;
                }

                // The field shows the stored frequency for that channel; only the editable channel
                // becomes focusable in touch mode and takes focus, so the others cannot be typed
                // over.
                channelEdit.setText(String.valueOf(surveyConfig.frequencies[pos]));
                if (pos == editableIndex) {
                    channelEdit.setFocusableInTouchMode(true);
                    channelEdit.requestFocus();
                } else {
                    channelEdit.setFocusable(false);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        channelEdit = (EditText_new) findViewById(R.id.edittext_Channel);
        this.protocolSpinner = (Spinner) findViewById(R.id.spinner3);
        this.protocolSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The extra rows for spacing and FEC appear only for the exact name "SATEL", case
                // ignored, which is also the only protocol name for which saveRadioSettings saves
                // them.
                String protocal = (String) parent.getSelectedItem();
                setViewVisibility(R.id.layout_satel, (protocal.equalsIgnoreCase("SATEL")) ? android.view.View.VISIBLE : View.GONE);
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        this.powerSpinner = (Spinner) findViewById(R.id.spinner_power);
        // One app id or a locked receiver gets the four-level power list; everything else gets two
        // levels. applyPowerLevel tests the same condition, so positions map back to the same
        // qualities. A quality not matched below leaves the spinner at its default position.
        if (StringResources.appId == AppId.APP_ID_HEMISPHERE || ReceiverState.getInstance().isLocked()) {
            final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                                                                                R.array.radio_power_hemisphere,
                                                                                android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            this.powerSpinner.setAdapter(adapter);
            if (this.surveyConfig.quality == ReceiverModel.Hemisphere_100) {
                this.powerSpinner.setSelection(0);
            } else if (this.surveyConfig.quality == ReceiverModel.Hemisphere_200) {
                this.powerSpinner.setSelection(1);
            } else if (this.surveyConfig.quality == ReceiverModel.Hemisphere_500) {
                this.powerSpinner.setSelection(2);
            } else if (this.surveyConfig.quality == ReceiverModel.Hemisphere_1000) {
                this.powerSpinner.setSelection(3);
            }
        } else {
            final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                                                                    R.array.radio_power,
                                                                    android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            this.powerSpinner.setAdapter(adapter);
            if (this.surveyConfig.quality == ReceiverModel.Low) {
                this.powerSpinner.setSelection(0);
            } else if (this.surveyConfig.quality == ReceiverModel.High) {
                this.powerSpinner.setSelection(1);
            }
        }

        final String[] spacing = new String[]{"12.5", "25.0"};
        this.spacingSpinner = (Spinner) findViewById(R.id.spinner_spacing);
        this.spinnerAdapter = new ArrayAdapter<Object>(this, android.R.layout.simple_list_item_1, spacing);
        this.spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.spacingSpinner.setAdapter(this.spinnerAdapter);
        // 12.5 and 25.0 are the two choices: a stored 25.0 gives 25.0 / 12.5 = 2.0 > 1.0 and
        // selects position 1, while 12.5 gives exactly 1.0 and selects position 0.
        this.spacingSpinner.setSelection((this.surveyConfig.maskAngle / 12.5 > 1.0) ? 1 : 0);

        final String[] fec = new String[]{"OFF", "ON"};
        this.fecSpinner = (Spinner) findViewById(R.id.spinner_fec);
        this.spinnerAdapter = new ArrayAdapter<Object>(this, android.R.layout.simple_list_item_1, fec);
        this.spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.fecSpinner.setAdapter(this.spinnerAdapter);
        // FEC is held in surveyConfig.recording: true selects "ON", false "OFF".
        this.fecSpinner.setSelection(this.surveyConfig.recording ? 1 : 0);
    }

    /**
     * Fills the channel list and selects the stored channel, then builds the protocol list: from
     * the receiver's own list in surveyConfig.remark when autoSave is set, otherwise from a fixed
     * list chosen by the radio model name.
     */
    private void initSpinners() {
        int index;
        if (StringResources.appId == AppId.APP_ID_FIOFPAD) {
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.radio_channel_16, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            channelSpinner.setAdapter(adapter);
            // For this app id the stored channel is already the list position; for all others it
            // counts from 1, so a stored 3 selects position 2. saveRadioSettings applies the
            // reverse offsets.
            index = this.surveyConfig.sampleCount;
        } else {
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.radio_channel, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            channelSpinner.setAdapter(adapter);
            index = surveyConfig.sampleCount - 1;
        }

        // A channel outside the frequency array falls back to position 0, which also keeps the
        // frequencies lookup below in range.
        if (index < 0 || index >= this.surveyConfig.frequencies.length) {
            index = 0;
        }
        channelSpinner.setSelection(index);
        channelEdit.setText(String.valueOf(this.surveyConfig.frequencies[index]));

        // remark is a "|"-separated list of protocol codes. For example "0|3|4" gives three
        // entries, and a stored satellites value of 3 selects position 1; when no code matches,
        // position 0 is selected. saveRadioSettings turns the chosen name back into its code.
        if (surveyConfig.autoSave) {
            String[] remarks = this.surveyConfig.remark.split("\\|");
            String[] protocols = new String[remarks.length];
            index = 0;
            int i = 0;
            while (i < remarks.length) {
                int protocol = GeoMath.parseInt(remarks[i]);
                if (protocol == 0) {
                    protocols[i] = "SATEL";
                } else if (protocol == 1) {
                    protocols[i] = "PCC-EOT(4FSK)";
                } else if (protocol == 2) {
                    protocols[i] = "PCC-EOT";
                } else if (protocol == 3) {
                    protocols[i] = "TrimTalk 450S(T)";
                } else if (protocol == 4) {
                    protocols[i] = "South 9600";
                } else if (protocol == 5) {
                    protocols[i] = "TrimTalk 450S(P)";
                } else if (protocol == 6) {
                    protocols[i] = "HiTarget 9600";
                } else if (protocol == 7) {
                    protocols[i] = "HiTarget 19200";
                } else if (protocol == 8) {
                    protocols[i] = "TrimMask II";
                } else if (protocol == 9) {
                    protocols[i] = "TrimMask III";
                } else if (protocol == 10) {
                    protocols[i] = "SOUTH 19200";
                } else if (protocol == 11) {
                    protocols[i] = "TrimTalk1";
                } else if (protocol == 12) {
                    protocols[i] = "PC5";
                } else if (protocol == 13) {
                    protocols[i] = "GEOTALK";
                } else if (protocol == 14) {
                    protocols[i] = "GEOMARK";
                } else if (protocol == 21) {
                    protocols[i] = "SATEL-8FSK";
                } else if (protocol == 22) {
                    protocols[i] = "SATEL-16FSK";
                }

                // When a code appears more than once, the last matching position wins.
                if (protocol == this.surveyConfig.satellites) {
                    index = i;
                }
                ++i;
            }
            this.spinnerAdapter = new ArrayAdapter<Object>(this, android.R.layout.simple_list_item_1, protocols);
            this.spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            this.protocolSpinner.setAdapter(this.spinnerAdapter);
            this.protocolSpinner.setSelection(index);
            this.protocolSpinner.setEnabled(true);
        } else {
            // The model name is tested against the substrings in this order, and the first match
            // picks the protocol list. Each list has its own code-to-position mapping; in this
            // first one code 8 maps to position 5 and unknown codes to position 3.
            if (ReceiverState.getInstance().satelliteInfo.radio.model.contains("XDL")) {
                this.spinnerAdapter = ArrayAdapter.createFromResource(this, R.array.XDL_protocal, android.R.layout.simple_spinner_item);
                this.spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                this.protocolSpinner.setAdapter(this.spinnerAdapter);
                switch (this.surveyConfig.satellites) {
                case 0:
                    this.protocolSpinner.setSelection(0);
                    break;
                case 1:
                    this.protocolSpinner.setSelection(1);
                    break;
                case 2:
                    this.protocolSpinner.setSelection(2);
                    break;
                case 3:
                    this.protocolSpinner.setSelection(3);
                    break;
                case 4:
                    this.protocolSpinner.setSelection(4);
                    break;
                case 8:
                    this.protocolSpinner.setSelection(5);
                    break;
                default:
                    this.protocolSpinner.setSelection(3);
                    break;
                }
                this.protocolSpinner.setEnabled(true);
            } else if (ReceiverState.getInstance().satelliteInfo.radio.model.contains("SATEL")) {
                this.spinnerAdapter = ArrayAdapter.createFromResource(this, R.array.SATEL_protocal, android.R.layout.simple_spinner_item);
                this.spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                this.protocolSpinner.setAdapter(this.spinnerAdapter);
                switch (this.surveyConfig.satellites) {
                case 0:
                    this.protocolSpinner.setSelection(0);
                    break;
                case 1:
                    this.protocolSpinner.setSelection(1);
                    break;
                case 2:
                    this.protocolSpinner.setSelection(2);
                    break;
                case 3:
                    this.protocolSpinner.setSelection(3);
                    break;
                default:
                    this.protocolSpinner.setSelection(3);
                    break;
                }
                this.protocolSpinner.setEnabled(true);
            } else if (ReceiverState.getInstance().satelliteInfo.radio.model.contains("U1002")) {
                this.spinnerAdapter = ArrayAdapter.createFromResource(this, R.array.U1002_protocal, android.R.layout.simple_spinner_item);
                this.spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                this.protocolSpinner.setAdapter(this.spinnerAdapter);
                switch (this.surveyConfig.satellites) {
                case 6:
                    this.protocolSpinner.setSelection(0);
                    break;
                case 7:
                    this.protocolSpinner.setSelection(1);
                    break;
                default:
                    this.protocolSpinner.setSelection(0);
                    break;
                }
                this.protocolSpinner.setEnabled(true);
            } else if (ReceiverState.getInstance().satelliteInfo.radio.model.contains("DU1003D")) {
                this.spinnerAdapter = ArrayAdapter.createFromResource(this, R.array.DU1003D_protocal, android.R.layout.simple_spinner_item);
                this.spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                this.protocolSpinner.setAdapter(this.spinnerAdapter);
                switch (this.surveyConfig.satellites) {
                case 3:
                    this.protocolSpinner.setSelection(0);
                    break;
                case 4:
                    this.protocolSpinner.setSelection(1);
                    break;
                default:
                    this.protocolSpinner.setSelection(0);
                    break;
                }
                this.protocolSpinner.setEnabled(true);
            } else if (ReceiverState.getInstance().satelliteInfo.radio.model.contains("DU1006D")
                    || ReceiverState.getInstance().satelliteInfo.radio.model.contains("DU5001D")) {
                this.spinnerAdapter = ArrayAdapter.createFromResource(this, R.array.DU1006D_protocal, android.R.layout.simple_spinner_item);
                this.spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                this.protocolSpinner.setAdapter(this.spinnerAdapter);
                // This switch and the next have no default, so other codes make no setSelection
                // call here.
                switch (this.surveyConfig.satellites) {
                case 2:
                    this.protocolSpinner.setSelection(0);
                    break;
                case 3:
                    this.protocolSpinner.setSelection(1);
                    break;
                case 4:
                    this.protocolSpinner.setSelection(2);
                    break;
                case 9:
                    this.protocolSpinner.setSelection(3);
                    break;
                case 10:
                    this.protocolSpinner.setSelection(4);
                    break;
                }
                this.protocolSpinner.setEnabled(true);
            } else if (ReceiverState.getInstance().satelliteInfo.radio.model.contains("U101") ||
                    ReceiverState.getInstance().satelliteInfo.radio.model.contains("U113")) {
                this.spinnerAdapter = ArrayAdapter.createFromResource(this, R.array.U101_protocal, android.R.layout.simple_spinner_item);
                this.spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                this.protocolSpinner.setAdapter(this.spinnerAdapter);
                switch (this.surveyConfig.satellites) {
                case 3:
                    this.protocolSpinner.setSelection(0);
                    break;
                case 9:
                    this.protocolSpinner.setSelection(1);
                    break;
                }
                this.protocolSpinner.setEnabled(true);
            } else {
                // No adapter is set for an unknown model, so getSelectedItem returns null and
                // saveRadioSettings keeps the stored protocol code.
                this.protocolSpinner.setEnabled(false);
            }
        }
    }

    /**
     * Maps a power position back to a quality. With the four-level list, positions 0 to 3 give
     * Hemisphere_100, _200, _500 and _1000; otherwise 0 gives Low and 1 gives High, and positions
     * 2 and 3 leave quality unchanged.
     */
    private void applyPowerLevel(int index) {
        switch (index) {
        case 0:
            this.surveyConfig.quality = ReceiverModel.Low;

            if (StringResources.appId == AppId.APP_ID_HEMISPHERE || ReceiverState.getInstance().isLocked()) {
                this.surveyConfig.quality = ReceiverModel.Hemisphere_100;
            }
            break;
        case 1:
            this.surveyConfig.quality = ReceiverModel.High;

            if (StringResources.appId == AppId.APP_ID_HEMISPHERE || ReceiverState.getInstance().isLocked()) {
                this.surveyConfig.quality = ReceiverModel.Hemisphere_200;
            }
            break;
        case 2:
            if (StringResources.appId == AppId.APP_ID_HEMISPHERE || ReceiverState.getInstance().isLocked()) {
                this.surveyConfig.quality = ReceiverModel.Hemisphere_500;
            }
            break;
        case 3:
            if (StringResources.appId == AppId.APP_ID_HEMISPHERE || ReceiverState.getInstance().isLocked()) {
                this.surveyConfig.quality = ReceiverModel.Hemisphere_1000;
            }
            break;
        }
    }

    /**
     * Reads the relay controls back into surveyConfig, copies each value into its second name and
     * stores the object in the shared dataLink.
     */
    private void saveRadioSettings() {
        applyPowerLevel(this.powerSpinner.getSelectedItemPosition());

        Object selectedProtocol = this.protocolSpinner.getSelectedItem();
        String protocol = (selectedProtocol != null) ? selectedProtocol.toString() : null;
        if (protocol == null) {
            // No protocol list for this radio model; the stored code is kept.
        } else if (protocol.equalsIgnoreCase("SATEL")) {
            this.surveyConfig.satellites = 0;

            this.surveyConfig.recording = (this.fecSpinner.getSelectedItemPosition() == 1);

            // Position 0 gives 12.5 * 1 = 12.5 and position 1 gives 12.5 * 2 = 25.0, the inverse
            // of the selection in initChannelSpinners.
            this.surveyConfig.maskAngle = 12.5 * (this.spacingSpinner.getSelectedItemPosition() + 1);
        } else if (protocol.equalsIgnoreCase("PCC-EOT(4FSK)")) {
            this.surveyConfig.satellites = 1;
        } else if (protocol.equalsIgnoreCase("PCC-EOT")) {
            this.surveyConfig.satellites = 2;
        } else if (protocol.equalsIgnoreCase("TrimTalk 450S(T)")) {
            this.surveyConfig.satellites = 3;
        } else if (protocol.equalsIgnoreCase("South 9600")) {
            this.surveyConfig.satellites = 4;
        } else if (protocol.equalsIgnoreCase("TrimTalk 450S(P)")) {
            this.surveyConfig.satellites = 5;
        } else if (protocol.equalsIgnoreCase("HiTarget 9600")) {
            this.surveyConfig.satellites = 6;
        } else if (protocol.equalsIgnoreCase("HiTarget 19200")) {
            this.surveyConfig.satellites = 7;
        } else if (protocol.equalsIgnoreCase("TrimMask II")) {
            this.surveyConfig.satellites = 8;
        } else if (protocol.equalsIgnoreCase("TrimMask III")) {
            this.surveyConfig.satellites = 9;
        } else if (protocol.equalsIgnoreCase("SOUTH 19200")) {
            this.surveyConfig.satellites = 10;
        } else if (protocol.equalsIgnoreCase("TrimTalk1")) {
            this.surveyConfig.satellites = 11;
        } else if (protocol.equalsIgnoreCase("PC5")) {
            this.surveyConfig.satellites = 12;
        } else if (protocol.equalsIgnoreCase("GEOTALK")) {
            this.surveyConfig.satellites = 13;
        } else if (protocol.equalsIgnoreCase("GEOMARK")) {
            this.surveyConfig.satellites = 14;
        } else if (protocol.equalsIgnoreCase("SATEL-8FSK")) {
            this.surveyConfig.satellites = 21;
        } else if (protocol.equalsIgnoreCase("SATEL-16FSK")) {
            this.surveyConfig.satellites = 22;
        } else {
            // Any protocol name not listed above is saved as code 3.
            this.surveyConfig.satellites = 3;
        }

        // With no selection the position is -1, which stores channel -1 or 0 and skips the
        // frequency write below.
        int index = this.channelSpinner.getSelectedItemPosition();
        if (StringResources.appId == AppId.APP_ID_FIOFPAD) {
            this.surveyConfig.sampleCount = index;
        } else {
            this.surveyConfig.sampleCount = index + 1;
        }
        // Only the selected channel's frequency is taken from the edit field; the other channels
        // keep their stored values.
        if (index >= 0 && index < this.surveyConfig.frequencies.length) {
            this.surveyConfig.frequencies[index] = GeoMath.parseDouble(this.channelEdit.getText().toString());
        }
        // The radio screen reads the same settings under its own names.
        this.surveyConfig.channel = this.surveyConfig.sampleCount;
        this.surveyConfig.spacing = this.surveyConfig.maskAngle;
        this.surveyConfig.protocol = this.surveyConfig.satellites;
        this.surveyConfig.fec = this.surveyConfig.recording;

        Settings dataLink = GpsConfigManager.getInstance().getGpsConfig().dataLink;
        // All three names refer to the same surveyConfig afterwards.
        dataLink.radio = dataLink.survey = dataLink.uhf = this.surveyConfig;
    }

    /**
     * Created with the activity on the main thread, so the timeout ticks run there, alongside the
     * event handlers that read the same counter.
     */
    public Handler handler = new Handler();
    /**
     * Seconds counted since the last mount point request; values above 60 stop the timeout ticks.
     */
    int timeoutCounter = 0;

    // Reports a failed mount point request after 60 seconds without an answer
    Runnable timeoutRunnable = new Runnable() {
        public void run() {
            ++timeoutCounter;
            // One tick per second, so the failure flag is posted on the 60th tick. A count already
            // past 60, such as the 61 set by the FlagEvent handler, stops the ticks.
            if (timeoutCounter == 60) {
                DeviceEventPoster.postFlag(false);
            } else if (timeoutCounter < 60) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Delivers a Wi-Fi scan result: the SSID list is rebuilt from the names, skipping empty ones,
     * and the scan dialog is closed. Events with no names are ignored and leave the dialog open.
     */
    public void onEventMainThread(final DeviceEvents.NamesEvent namesEvent) {
        if (namesEvent == null
                || namesEvent.getNames() == null) {
            return;
        }

        //刷新Spinner
        wifiSsidSpinner.clear();
        String ssid = connectionConfig.ntrip.ssid;
        String[] ss = namesEvent.getNames();
        for (int i = 0; i < ss.length; i++) {
            if (ss[i].length() > 0) {
                wifiSsidSpinner.addItem(ss[i]);
            }
        }

        if (wifiDialog != null) {
            wifiDialog.dismiss();
        }
        wifiDialog = null;
    }
}
