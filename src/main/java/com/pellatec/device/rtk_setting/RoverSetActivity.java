/*
 * Edits the receiver's rover-mode settings on one screen and turns them into queued device
 * commands. onCreate copies the receiver's current settings into an AppConfig forced to Rover,
 * installs it in GpsConfigManager and reads it back into `settings`; populateViews then pushes
 * that config into the widgets. While the user edits, the link-mode spinner writes
 * `settings.settings.linkType` at once, and the height spinner and measured-height field drive
 * `heightModel`. collectSettings reads the remaining widgets back into `settings`. OK then queues
 * Ntrip config commands and opens CommandSendActivity, while Save writes the config to a named
 * .set file under the project config root.
 */
package com.pellatec.device.rtk_setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.base.custom.EditText_new;
import com.pellatec.base.widget.GeoDropDownSpinner;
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
import com.pellatec.device.gnss.DeviceManager;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.project.ProjectManager;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.AntennaConfig;
import com.pellatec.surpad.config.GpsConfigManager;
import com.pellatec.surpad.config.NtripConfig;

import java.util.ArrayList;
import java.util.Locale;

// Configure rover parameters such as point name, RTK data link, Ntrip, differential data, height and rover config
public class RoverSetActivity extends GeoBaseActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener {

    /**
     * Measured antenna height as typed, in display units; each edit converts it to the internal
     * unit, stores it in heightModel and rewrites calculatedHeightEdit.
     */
    private EditText_new measuringHeightEdit;
    /**
     * Shows heightModel.currentHeight() in display units, rewritten with three decimals after a
     * height edit or a change of height mode.
     */
    private EditText_new calculatedHeightEdit;

    /**
     * Positions 0 to 5 stand for None, Network, UHF, ExtendSerialPort, ExtendSource and L_Band;
     * populateViews, collectSettings and onItemSelected each hard-code this mapping, so all three
     * must change together with the array resources.
     */
    private Spinner linkModeSpinner;

    /**
     * Raw-recording flag as loaded; onClick compares it with the newly collected value, so the
     * confirmation prompt appears only when raw recording was on at load and is still on.
     */
    private boolean recordRaw = false;

    /**
     * Config fetched from GpsConfigManager in onCreate and null before that; onItemSelected writes
     * linkType into it as soon as the spinner moves, before OK is pressed.
     */
    AppConfig settings = null;

    /**
     * Antenna height model; setupButtons seeds its mode and measured height from AntennaConfig,
     * and currentHeight() gives the height for the current mode.
     */
    HeightMeasure heightModel = new HeightMeasure();

    /**
     * Maps each height-type spinner position to a TiltMode value, in the same order as the names
     * from getTypeNames; onItemSelected looks it up by position.
     */
    private ArrayList<Integer> lbandIndexes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rover_set);
        // setupButtons must run first: it assigns linkModeSpinner and the height fields and seeds
        // heightModel, which setupSpinners and the selection listener dereference.
        setupButtons();
        setupSpinners();

        // The Galileo rows are made visible only when the receiver reports itself configured;
        // otherwise they keep the layout's own visibility.
        if (ReceiverState.getInstance().isConfigured()) {
            setViewVisibility(R.id.Layout_Galileo, View.VISIBLE);
            setViewVisibility(R.id.Layout_Galileo_Line, View.VISIBLE);
        }

        // The receiver's settings are copied, switched to Rover and installed as the shared
        // config, so this screen edits rover settings whatever mode the receiver is in.
        AppConfig tAppconfig = new AppConfig(ReceiverState.getInstance().settings);
        tAppconfig.workMode = WorkMode.Rover;
        GpsConfigManager.getInstance().setGpsConfig(tAppconfig);

        settings = GpsConfigManager.getInstance().getGpsConfig();
        NtripConfig.getInstance().load();

        // Must follow the assignment of `settings`, because every branch of populateViews reads
        // it.
        populateViews();
    }

    private void populateViews()
    {
        // Maps the stored link type to a spinner position; any type not listed falls through to
        // position 2, so it shows as UHF and is saved as UHF on OK.
        if (this.settings.settings.linkType == ExtendType.None)
        {
            linkModeSpinner.setSelection(0);
        } else if (this.settings.settings.linkType == ExtendType.Network) {
            linkModeSpinner.setSelection(1);
        } else if (this.settings.settings.linkType == ExtendType.UHF) {
            linkModeSpinner.setSelection(2);
        } else if (this.settings.settings.linkType == ExtendType.ExtendSerialPort) {
            linkModeSpinner.setSelection(3);
        } else if (this.settings.settings.linkType == ExtendType.ExtendSource) {
            linkModeSpinner.setSelection(4);
        } else if (this.settings.settings.linkType == ExtendType.L_Band) {
            linkModeSpinner.setSelection(5);
        } else {
            linkModeSpinner.setSelection(2);
        }

        recordRaw = this.settings.outputConfig.recordRaw;

        ToggleButton recordbtn = (ToggleButton) findViewById(R.id.CheckBox_RoverRecordRaw);
        // The listener is set before setChecked so a change in the initial state also toggles the
        // point-name row; the explicit call below covers the case where setChecked leaves the
        // state unchanged and so fires no callback.
        recordbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setViewVisibility(R.id.linearLayout_PointName,
                        isChecked ? View.VISIBLE : View.GONE);
            }
        });
        recordbtn.setChecked(recordRaw);
        setViewVisibility(R.id.linearLayout_PointName, recordRaw ? View.VISIBLE : View.GONE);
        setViewText(R.id.editText_PointName, this.settings.roverConfig.pointName);

        setViewChecked(R.id.mTogBtn_Gps, settings.ntripConfig.gps);
        setViewChecked(R.id.mTogBtn_Glnass, settings.ntripConfig.glonass);
        setViewChecked(R.id.mTogBtn_BeiDou, settings.ntripConfig.beidou);
        setViewChecked(R.id.mTogBtn_SBAS, settings.ntripConfig.sbas);
        setViewChecked(R.id.mTogBtn_Galileo, settings.ntripConfig.galileo);

        // The fixed-life row is shown first, then hidden and unchecked when the receiver is not
        // ready or the link is None or L_Band, the same links for which collectSettings forces
        // fixedLife to false.
        setViewVisibility(R.id.Layout_FixedLife, View.VISIBLE);
        setViewChecked(R.id.CheckBox_Fixed_Life, this.settings.settings.fixedLife);
        if (!ReceiverState.getInstance().isReady()) {
            setViewVisibility(R.id.Layout_FixedLife, View.GONE);
            setViewChecked(R.id.CheckBox_Fixed_Life, false);
        }
        if (this.settings.settings.linkType == ExtendType.None
                || this.settings.settings.linkType == ExtendType.L_Band) {
            setViewVisibility(R.id.Layout_FixedLife, View.GONE);
            setViewChecked(R.id.CheckBox_Fixed_Life, false);
        }

        setViewText(R.id.edittext4, String.valueOf(this.settings.outputConfig.recordInterval));

        // Both heights are kept in the internal unit and converted only for display: the first is
        // the raw measured height, the second the height computed for the current mode.
        double h = GeoMath.toDisplayUnit(heightModel.getHeight());
        measuringHeightEdit.setText(String.valueOf(h));

        h = GeoMath.toDisplayUnit(heightModel.currentHeight());
        calculatedHeightEdit.setText(String.valueOf(h));


    }

    private void setupSpinners()
    {
        // loadTypes supplies the position-to-mode list that onItemSelected uses; the names and
        // selected index below come from the same model, so they line up with it.
        lbandIndexes = heightModel.loadTypes();

        String[] items = heightModel.getTypeNames();
        int selected = heightModel.getSelectedIndex();

        Spinner spinner = (Spinner) findViewById(R.id.spinner_2);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, items) {
        };
        spinner.setAdapter(adapter);

        // The listener is attached before setSelection, so a resulting callback can already use
        // lbandIndexes and calculatedHeightEdit.
        spinner.setOnItemSelectedListener(this);

        spinner.setSelection(selected);

        ArrayAdapter<CharSequence> spadapter;

        // A logged-in receiver gets the link list that includes an L-Band entry; onItemSelected
        // tests the same isLogged condition to pick the label array, so both must agree.
        if (ReceiverState.getInstance().isLogged()) {
            spadapter = ArrayAdapter.createFromResource(this, R.array.data_link_rover_have_lband,
                    android.R.layout.simple_spinner_item);
        } else {
            spadapter = ArrayAdapter
                    .createFromResource(this, R.array.data_link_rover_not_have_lband,
                            android.R.layout.simple_spinner_item);
        }
        spadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        linkModeSpinner.setAdapter(spadapter);

        // Base Antenna types
        GeoDropDownSpinner baseAntennaSpinner = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_base_antenna);

        // The base antenna list is filled and its saved selection restored, but the row is hidden
        // right after, so the user never sees it on this screen.
        baseAntennaSpinner.addItem("NONE");
        baseAntennaSpinner.addItem("LEIAR10");
        baseAntennaSpinner.addItem("HXCCA7607A");
        baseAntennaSpinner.addItem("HXCCG7601A");
        baseAntennaSpinner.addItem("HXCCG7602A");
        baseAntennaSpinner.addItem("HXCCGX601A");
        baseAntennaSpinner.addItem("HXCCSX601A");

        baseAntennaSpinner.setSelectedItem(NtripConfig.getInstance().getBaseAntenna());
        setViewVisibility(R.id.linearLayout_BaseAntenna, View.GONE);

    }

    /**
     * setup the buttons
     */
    private void setupButtons() {
        // Each button is optional in the layout and gets this activity as its click listener only
        // if it is found.
        Button ok = (Button) findViewById(R.id.button_OK);
        if (ok != null) {
            ok.setOnClickListener(this);
        }

        Button exit = (Button) findViewById(R.id.button_Cannel);
        if (exit != null) {
            exit.setOnClickListener(this);
        }

        Button saveConfig = (Button) findViewById(R.id.btn_Save_GPS_config);
        if (saveConfig != null) {
            saveConfig.setOnClickListener(this);
        }

        Button more = (Button) findViewById(R.id.btn_set);
        if (more != null) {
            more.setOnClickListener(this);
        }

        // Seeds the height model from the stored antenna config before setupSpinners reads its
        // selected index.
        heightModel.setMode(AntennaConfig.getInstance().getMode());
        heightModel.setHeight(AntennaConfig.getInstance().getHeight());

        linkModeSpinner = (Spinner) findViewById(R.id.spinner1);
        if (linkModeSpinner != null) {
            linkModeSpinner.setOnItemSelectedListener(this);
        }

        measuringHeightEdit = (EditText_new) findViewById(R.id.editText_Measuringheight);
        calculatedHeightEdit = (EditText_new) findViewById(R.id.edittext7);
        
        // Each edit parses the display-unit text, converts it to the internal unit, stores it as
        // the measured height and rewrites the computed height.
        measuringHeightEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
                double h = GeoMath.parseDouble(measuringHeightEdit.getText().toString());
                h = GeoMath.fromDisplayUnit(h);
                heightModel.setHeight(h);
                h = GeoMath.toDisplayUnit(heightModel.currentHeight());
                // Locale.CHINESE formats with a '.' decimal separator, so the text does not depend
                // on the device locale.
                calculatedHeightEdit.setText(String.format(Locale.CHINESE, "%.3f", h));

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_OK:
                // collectSettings returns true on every path, so OK always continues to the prompt
                // or the send step.
                if (collectSettings()) {
                    // Cancelling this prompt leaves the screen open, but collectSettings has
                    // already updated `settings` and saved AntennaConfig.
                    if (ReceiverState.getInstance().settings.workMode == WorkMode.Rover
                            && recordRaw
                            && settings.outputConfig.recordRaw) {
                        String msg = getString(R.string.setting_raver_record_raw_prompt);
                        new AlertDialog.Builder(RoverSetActivity.this)
                                .setIcon(R.drawable.menu_icon_3_pressed)
                                .setTitle(R.string.dialog_prompt).setMessage(msg)
                                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        applyAndSend();
                                    }
                                }).setNegativeButton(R.string.button_cancel, null).show();
                    } else {
                        applyAndSend();
                    }
                }
                break;
            case R.id.button_Cannel:
                finish();
                break;
            case R.id.btn_Save_GPS_config:
                if (collectSettings()) {
                    showSaveNameDialog();
                }
                break;
            // Opens the sub-screen for the link type last written by the spinner listener.
            case R.id.btn_set: {
               openLinkSettings();
            }
            break;
            default:
                break;
        }
    }

    private void openLinkSettings()
    {
        // Picks the detail screen for the current link type; L_Band only disables the button, and
        // None or any other type opens nothing.
        Intent intentRadio = null;
        switch (settings.settings.linkType) {
            case Network: {
                intentRadio = new Intent();
                intentRadio.setClass(RoverSetActivity.this,
                        RoverNetworkSetActivity.class);
            }
            break;
            case UHF: {
                setViewEnabled(R.id.btn_set, true);

                intentRadio = new Intent();
                // Passes WorkModeBase=false to RadioSetActivity.
                intentRadio.putExtra("WorkModeBase", false);
                intentRadio.setClass(RoverSetActivity.this,
                        RadioSetActivity.class);
            }
            break;
            case ExtendSerialPort: {
                setViewEnabled(R.id.btn_set, true);

                intentRadio = new Intent();
                intentRadio.setClass(RoverSetActivity.this,
                        ExternalRadioSetActivity.class);
            }
            break;
            case ExtendSource: {
                setViewEnabled(R.id.btn_set, true);

                intentRadio = new Intent();
                intentRadio.setClass(RoverSetActivity.this,
                        DaraLink_BlueTooth_Activity.class);
            }
            break;
            case L_Band:
                setViewEnabled(R.id.btn_set, false);
                break;
            default:
                break;
        }

        if (intentRadio != null) {
            startActivity(intentRadio);
        }
    }

    /**
     * sync data from gui to config model
     *
     * @return true for success, false for failure
     */
    private boolean collectSettings() {
        // Copies the widget state into `settings` and saves the antenna config; nothing is
        // validated.
        settings.workMode = WorkMode.Rover;

        settings.ntripConfig.gps = isViewChecked(R.id.mTogBtn_Gps);
        settings.ntripConfig.glonass = isViewChecked(R.id.mTogBtn_Glnass);
        settings.ntripConfig.beidou = isViewChecked(R.id.mTogBtn_BeiDou);
        settings.ntripConfig.sbas = isViewChecked(R.id.mTogBtn_SBAS);
        settings.ntripConfig.galileo = isViewChecked(R.id.mTogBtn_Galileo);

        // This test reads linkType before it is re-read from the spinner below, so it relies on
        // onItemSelected having already stored the current link type; fixedLife and verbose always
        // get the same value.
        if (settings.settings.linkType != ExtendType.None
                && settings.settings.linkType != ExtendType.L_Band) {
            settings.settings.fixedLife = settings.settings.verbose = isViewChecked(R.id.CheckBox_Fixed_Life);
        } else {
            settings.settings.fixedLife = settings.settings.verbose = false;
        }

        settings.outputConfig.recordRaw = isViewChecked(R.id.CheckBox_RoverRecordRaw);
        // The one point-name field sets three fields at once: the record point name, the Ntrip
        // user and the rover point name.
        settings.outputConfig.recordPointName = settings.outputConfig.ntripUser = settings.roverConfig.pointName = getViewText(R.id.editText_PointName);

        settings.outputConfig.recordInterval = GeoMath.parseNumber(getViewText(R.id.edittext4));

        // Antenna mode and height are saved right away, even if the user later cancels the raw
        // prompt or the save dialog.
        AntennaConfig.getInstance().setMode(
                heightModel.getMode());
        AntennaConfig.getInstance().setHeight(
                heightModel.getHeight());
        AntennaConfig.getInstance().save();

        // Positions outside 0 to 5 leave linkType unchanged.
        if (linkModeSpinner.getSelectedItemPosition() == 0) {
            settings.settings.linkType = ExtendType.None;
        } else if (linkModeSpinner.getSelectedItemPosition() == 1) {
            settings.settings.linkType = ExtendType.Network;
        } else if (linkModeSpinner.getSelectedItemPosition() == 2) {
            settings.settings.linkType = ExtendType.UHF;
        } else if (linkModeSpinner.getSelectedItemPosition() == 3) {
            settings.settings.linkType = ExtendType.ExtendSerialPort;
        } else if (linkModeSpinner.getSelectedItemPosition() == 4) {
            settings.settings.linkType = ExtendType.ExtendSource;
        } else if (linkModeSpinner.getSelectedItemPosition() == 5) {
            settings.settings.linkType = ExtendType.L_Band;
        }

        // Every link except ExtendSource and Network enables the rover on the connect manager;
        // those two leave the flag as it was.
        if (settings.settings.linkType != ExtendType.ExtendSource
                && settings.settings.linkType != ExtendType.Network) {
            DeviceConnectManager.getInstance().setRoverEnabled(true);
        }
        return true;
    }

    private void showSaveNameDialog() {
        AlertDialog.Builder tDialog = new AlertDialog.Builder(this);
        LayoutInflater tInflater = LayoutInflater.from(this);
        View tView = tInflater.inflate(R.layout.workmode_set_name, null);

        GnssDataTime dt = DeviceManager.getInstance().getDatatime();
        // Default name built from the receiver's GNSS time, zero-padded, so month 3 and minute 7
        // appear as "03" and "07".
        String configName = String.format(Locale.CHINESE, "Rover_%d-%02d-%02d_%02d_%02d",
                dt.getYear(),
                dt.getMonth(),
                dt.getDay(),
                dt.getHour(),
                dt.getMinute());


        final EditText nameInput = (EditText) tView.findViewById(R.id.editText1);
        nameInput.setText(configName);
        // 在AlertDialog.Builder显示的dialog中加载一个xml布局
        tDialog.setIcon(R.drawable.menu_icon_3_pressed);
        tDialog.setTitle(R.string.dialog_title_input_setting_name);
        tDialog.setView(tView);
        tDialog.setPositiveButton(R.string.button_ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String name = nameInput.getText().toString();
                        // The typed name is used as entered; saveConfigFile adds the config root
                        // and the ".set" extension.
                        saveConfigFile(name);
                    }
                });
        tDialog.setNegativeButton(R.string.button_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dlg = tDialog.create();
        dlg.show();

    }

    private void saveConfigFile(String tname) {
        // save the NtripConfig
        GpsConfigManager.getInstance().setNtripConfig(NtripConfig.getInstance().copy());
        GpsConfigManager.getInstance().saveToFile(
                ProjectManager.getInstance().getConfigRoot()
                        + "/" + tname + ".set");

        Toast.makeText(getApplicationContext(),
                R.string.toast_save_config_success, Toast.LENGTH_SHORT).show();
    }

    private void applyAndSend() {
        // A null command list leaves the queue as it was; otherwise the queue is filled before
        // CommandSendActivity starts.
        ArrayList<Command> commandList = DeviceProtocol.getInstance()
                .buildNtripConfigCommands(settings.outputConfig, settings.settings, settings.ntripConfig);
        if (commandList != null) {
            CommandQueue.getInstance().setQueue(commandList);
        }

        // The edited config becomes the manager's config before the send screen opens; finish then
        // closes this screen.
        GpsConfigManager.getInstance().setGpsConfig(settings);

        GpsConfigManager.getInstance().reloadDefaultConfig();

        Intent intent = new Intent();
        intent.setClass(RoverSetActivity.this, CommandSendActivity.class);
        startActivity(intent);

        finish();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Both spinners share this listener and are told apart by view id.
        if (parent.getId() == R.id.spinner1) {
            // The "more" button takes the label of the selected link, picked from the same array
            // that setupSpinners chose by the same isLogged test.
            if (ReceiverState.getInstance().isLogged()) {
                setViewText(R.id.btn_set, getResources().getStringArray(
                        R.array.data_link_rover_have_lband)[position]);

            } else {
                setViewText(R.id.btn_set, getResources().getStringArray(
                        R.array.data_link_rover_not_have_lband)[position]);

            }



            // Each position sets linkType at once, enables the "more" button except for None and
            // L_Band, and shows the fixed-life row only when the receiver is ready.
            switch (position) {
                case 0: {
                    settings.settings.linkType = ExtendType.None;
                    setViewEnabled(R.id.btn_set, false);
                    if (ReceiverState.getInstance().isReady()) {
                        setViewVisibility(R.id.Layout_FixedLife,
                                View.GONE);
                    }
                    // For None the fixed-life row is hidden whether or not the receiver is ready.
                    setViewVisibility(R.id.Layout_FixedLife, View.GONE);
                }
                break;
                case 1: {
                    settings.settings.linkType = ExtendType.Network;
                    setViewEnabled(R.id.btn_set, true);
                    if (ReceiverState
                            .getInstance().isReady()) {
                        setViewVisibility(R.id.Layout_FixedLife,
                                View.VISIBLE);
                    }
                }
                break;
                case 2: {
                    settings.settings.linkType = ExtendType.UHF;
                    setViewEnabled(R.id.btn_set, true);

                    if (ReceiverState
                            .getInstance().isReady()) {
                        setViewVisibility(R.id.Layout_FixedLife,
                                View.VISIBLE);
                    }
                }
                break;
                case 3: {
                    settings.settings.linkType = ExtendType.ExtendSerialPort;
                    setViewEnabled(R.id.btn_set, true);
                    if (ReceiverState
                            .getInstance().isReady()) {
                        setViewVisibility(R.id.Layout_FixedLife,
                                View.VISIBLE);
                    }
                }
                break;
                case 4: {
                    settings.settings.linkType = ExtendType.ExtendSource;
                    setViewEnabled(R.id.btn_set, true);
                    if (ReceiverState
                            .getInstance().isReady()) {
                        setViewVisibility(R.id.Layout_FixedLife,
                                View.VISIBLE);
                    }
                } break;
                case 5: {
                    settings.settings.linkType = ExtendType.L_Band;
                    setViewEnabled(R.id.btn_set, false);
                    if (ReceiverState
                            .getInstance().isReady()) {
                        setViewVisibility(R.id.Layout_FixedLife,
                                View.GONE);
                    }
                } break;
                default:
                    break;
            }
        } else if (parent.getId() == R.id.spinner_2) {

            // The position is mapped through lbandIndexes to a TiltMode value, then the computed
            // height is redrawn for that mode.
            int mode = lbandIndexes.get(position);
            heightModel.setMode(TiltMode.fromValue(mode));

            double h = GeoMath.toDisplayUnit(heightModel.currentHeight());
            calculatedHeightEdit.setText(String.format(Locale.CHINESE, "%.3f", h));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
