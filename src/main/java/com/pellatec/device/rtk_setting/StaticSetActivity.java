/*
 * Edits static-survey settings held in RoverConfig and SatelliteConfig objects built from
 * ReceiverState's settings, then either sends them or saves them to a named file. onCreate
 * attaches the listeners, builds those objects, shows the Galileo rows when ReceiverState reports
 * it is configured, and fills the views. Both OK and Save first run readInput, which rejects a
 * PDOP-field value outside 0 to 99.9 before writing anything. OK then queues GNSS config commands
 * and opens CommandSendActivity. Save asks for a name and stores new objects from the form into
 * the GpsConfigManager config with Static mode before writing it under the project's config root.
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
import android.widget.Spinner;
import android.widget.Toast;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.base.custom.EditText_new;
import com.pellatec.device.activity.CommandSendActivity;
import com.pellatec.device.command.Command;
import com.pellatec.device.command.CommandQueue;
import com.pellatec.device.command.DeviceProtocol;
import com.pellatec.device.command.ReceiverState;
import com.pellatec.device.config.RoverConfig;
import com.pellatec.device.config.SatelliteConfig;
import com.pellatec.device.config.WorkMode;
import com.pellatec.device.gnss.DeviceManager;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.project.ProjectManager;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.GpsConfigManager;

import java.util.ArrayList;
import java.util.Locale;

public class StaticSetActivity extends GeoBaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private Spinner collectionIntervalSpinner;
    private Spinner measureMethodSpinner;
    private EditText_new measuringHeightEdit;
    private EditText_new pointNameEdit;
    /**
     * These labels are also the lookup table in showConfig. An "s" suffix is seconds per sample
     * and "HZ" is samples per second.
     */
    private static String[] intervalLabels = {"60s", "30s", "15s", "10s", "5s", "2s", "1HZ", "2HZ",
            "5HZ", "10HZ", "20HZ", "50HZ"};
    /**
     * Null until onCreate builds it. The height watcher and the spinner listener use it, so it
     * must exist before showConfig writes the height text.
     */
    RoverConfig staticConfig = null;
    SatelliteConfig satelliteConfig = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.staticset);
        initButtons();
        initSpinners();

        // New objects are built from ReceiverState's settings, so edits on this screen go to these
        // objects.
        staticConfig = new RoverConfig(ReceiverState.getInstance().settings.roverConfig);
        satelliteConfig = new SatelliteConfig(ReceiverState.getInstance().settings.ntripConfig);

        // The Galileo rows are made visible only when ReceiverState reports it is configured; the
        // layout decides the default.
        if (ReceiverState.getInstance().isConfigured()) {
            setViewVisibility(R.id.Layout_Galileo, View.VISIBLE);
            setViewVisibility(R.id.Layout_Galileo_Line, View.VISIBLE);
        }

        showConfig();
    }

    private void initSpinners() {
        collectionIntervalSpinner = (Spinner) findViewById(R.id.spinner_Collection_interval);
        measureMethodSpinner = (Spinner) findViewById(R.id.spinner_2);

        final String[] measure_methods = getResources().getStringArray(R.array.meassure_method);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, measure_methods) {
        };
        measureMethodSpinner.setAdapter(adapter);

        ArrayAdapter<String> intervalAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, intervalLabels) {
        };
        collectionIntervalSpinner.setAdapter(intervalAdapter);
        measureMethodSpinner.setOnItemSelectedListener(this);
    }

    private void initButtons() {
        Button okBtn = (Button) findViewById(R.id.button_OK);
        if (okBtn != null) okBtn.setOnClickListener(this);
        Button cancelBtn = (Button) findViewById(R.id.button_Cannel);
        if (cancelBtn != null) cancelBtn.setOnClickListener(this);
        Button saveBtn = (Button) findViewById(R.id.btn_Save_GPS_config);
        if (saveBtn != null) saveBtn.setOnClickListener(this);

        measuringHeightEdit = (EditText_new) findViewById(R.id.editText_Measuringheight);
        measuringHeightEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Stores the typed height through toMetric and shows the slant height through
                // toDisplay. This watcher writes three decimals, while showConfig and
                // onItemSelected write eleven.
                double measuringHeight = GeoMath.toMetric(GeoMath.parseDouble(measuringHeightEdit.getText().toString()));
                staticConfig.offset.setHeight(measuringHeight);

                double slantHeight = GeoMath.toDisplay(staticConfig.offset.getSlantHeight());
                setViewText(R.id.edittext7, String.format(Locale.CHINESE, "%.3f", slantHeight));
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
    public void onClick(View view) {
        switch (view.getId()) {
            // Save and OK both validate first, and each continues only when readInput returns
            // true.
            case R.id.btn_Save_GPS_config: {
                if (readInput()) {
                    showSaveNameDialog();
                }
                break;
            }
            case R.id.button_Cannel:
                finish();
                break;
            case R.id.button_OK:
                if (readInput()) {
                    sendConfig();
                }
                break;
            default:
                break;
        }
    }

    private boolean readInput(){
        // Starts true and turns false only on an out-of-range PDOP value. On that path no field is
        // written, so the objects keep their earlier values.
        boolean bIsReadOK = true ;
        double pdop = GeoMath.parseDouble(getViewText(R.id.editText_PDOP));
        // Bounds are inclusive: 0 and 99.9 are accepted.
        if (pdop > 99.9 || pdop < 0) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(StaticSetActivity.this)
                    .setCancelable(false)
                    .setIcon(R.drawable.menu_icon_3_pressed)
                    .setTitle(R.string.dialog_prompt)
                    .setMessage(getString(R.string.prompt_podp_limit))
                    .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            dialog.show();
            bIsReadOK = false;
        } else {
            staticConfig.receiverCode = getViewText(R.id.editText_PointName);
            // The PDOP field's value goes into elevationMask, and editText_Static_Angle goes into
            // interval.
            staticConfig.elevationMask = GeoMath.parseDouble(getViewText(R.id.editText_PDOP));
            staticConfig.interval = GeoMath.parseInt(getViewText(R.id.editText_Static_Angle));

            // Interval label ("HZ" or seconds) to milliseconds
            if (collectionIntervalSpinner.getSelectedItem().toString().toUpperCase().indexOf("HZ") != -1) {
                int value = GeoMath.parseInt(collectionIntervalSpinner.getSelectedItem().toString().substring(
                        0, collectionIntervalSpinner.getSelectedItem().toString()
                                .toUpperCase().indexOf("HZ")));
                staticConfig.dataTimeout = 1000 / value;
            } else {
                int offset = collectionIntervalSpinner.getSelectedItem().toString().toUpperCase().indexOf("S");
                int value = GeoMath.parseInt(collectionIntervalSpinner.getSelectedItem().toString().substring(0, offset));
                staticConfig.dataTimeout = value * 1000;
            }

            staticConfig.enabled = isChecked(R.id.StaticRecordAutoRec);

            satelliteConfig.gps = isChecked(R.id.mTogBtn_Gps);
            satelliteConfig.glonass = isChecked(R.id.mTogBtn_Glnass);
            satelliteConfig.beidou = isChecked(R.id.mTogBtn_BeiDou);

            satelliteConfig.sbas = isChecked(R.id.mTogBtn_SBAS);
            satelliteConfig.galileo = isChecked(R.id.mTogBtn_Galileo);
        }

        return bIsReadOK;
    }

    private void showSaveNameDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View nameInputView = LayoutInflater.from(this).inflate(R.layout.workmode_set_name, null);

        // The default name is built from the date and time reported by DeviceManager, not from the
        // tablet clock.
        GnssDataTime localDataTime = DeviceManager.getInstance().getDatatime();

        // The default name is "Static_" followed by the year, then month, day, hour and minute as
        // two digits, joined with dashes and underscores.
        String configFileName = String.format(Locale.CHINESE, "Static_%d-%02d-%02d_%02d_%02d",
                localDataTime.getYear(), localDataTime.getMonth(), localDataTime.getDay(),
                localDataTime.getHour(), localDataTime.getMinute());

        // Kept in a field so the positive-button callback can read the name the user finally
        // typed.
        pointNameEdit = (EditText_new) nameInputView.findViewById(R.id.editText1);
        pointNameEdit.setText(configFileName);
        builder.setIcon(R.drawable.menu_icon_3_pressed);
        builder.setTitle(R.string.dialog_title_input_setting_name);
        builder.setView(nameInputView);
        builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String name = pointNameEdit.getText().toString();
                // The name is passed through as typed; saveConfigFile appends ".set" and puts it
                // under the config root.
                saveConfigFile(name);
            }
        });

        builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void saveConfigFile(String fileName) {
        GpsConfigManager.getInstance().getGpsConfig().workMode = WorkMode.Static;
        // The manager's config receives new objects built from the local ones, with Static mode
        // set, and then it is written to the file.
        GpsConfigManager.getInstance().getGpsConfig().roverConfig = new RoverConfig(staticConfig);
        GpsConfigManager.getInstance().getGpsConfig().ntripConfig = new SatelliteConfig(satelliteConfig);
        GpsConfigManager.getInstance().saveToFile(ProjectManager.getInstance().getConfigRoot() + "/" + fileName + ".set");
        Toast.makeText(getApplicationContext(), R.string.toast_save_config_success,
                Toast.LENGTH_SHORT).show();
    }

    private void sendConfig() {
        // Commands come from the local objects only. Nothing here writes them back to
        // ReceiverState or GpsConfigManager, and a null result leaves the queue as it was.
        ArrayList<Command> commands = DeviceProtocol
                .getInstance().buildGnssConfigCommands(staticConfig, satelliteConfig);
        if (commands != null) {
            CommandQueue.getInstance().setQueue(commands);
        }
        Intent intent = new Intent();
        intent.setClass(this, CommandSendActivity.class);
        startActivity(intent);

        finish();
    }

    private void showConfig(){
        setViewText(R.id.editText_PointName, staticConfig.receiverCode);
        setViewText(R.id.editText_PDOP, String.valueOf(staticConfig.elevationMask));
        setViewText(R.id.editText_Static_Angle, String.valueOf(staticConfig.interval));

        // Milliseconds back to an interval label
        String intervalText = "";
        // Reverses readInput: 100 ms gives "10HZ", 1000 ms gives "1HZ", and 15000 ms gives "15s".
        if (staticConfig.dataTimeout <= 1000) {
            intervalText = String.valueOf(1000 / staticConfig.dataTimeout) + "HZ";
        } else {
            intervalText = String.valueOf(staticConfig.dataTimeout / 1000) + "s";
        }

        int pos;
        // A case-insensitive linear search over the labels. No match leaves the spinner where it
        // was.
        for (pos = 0; pos < intervalLabels.length && !intervalLabels[pos].equalsIgnoreCase(intervalText); pos++) ;
        if (pos < intervalLabels.length) collectionIntervalSpinner.setSelection(pos);

        setChecked(R.id.StaticRecordAutoRec, staticConfig.enabled);

        setChecked(R.id.mTogBtn_Gps, satelliteConfig.gps);
        setChecked(R.id.mTogBtn_Glnass, satelliteConfig.glonass);
        setChecked(R.id.mTogBtn_BeiDou, satelliteConfig.beidou);

        setChecked(R.id.mTogBtn_SBAS, satelliteConfig.sbas);
        setChecked(R.id.mTogBtn_Galileo, satelliteConfig.galileo);

        // The stored measure method is used directly as the spinner position, so the
        // measure_method array order must match it.
        measureMethodSpinner.setSelection(staticConfig.offset.getMeasureMethod());
        setViewText(R.id.editText_Measuringheight, String.valueOf(GeoMath.toDisplay(staticConfig.offset.getHeight())));

        double slantHeight = GeoMath.toDisplay(staticConfig.offset.getSlantHeight());
        setViewText(R.id.edittext7, String.valueOf(String.format(Locale.CHINESE, "%.11f", slantHeight)));
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // The spinner position becomes the measure method, and the slant height is refreshed.
        // Android also fires this once the spinner is first laid out.
        staticConfig.offset.setMeasureMethod(i);

        double slantHeight = GeoMath.toDisplay(staticConfig.offset.getSlantHeight());
        setViewText(R.id.edittext7, String.format(Locale.CHINESE, "%.11f", slantHeight));
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) { }

}
