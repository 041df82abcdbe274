/*
 * Edits the static-survey settings of the config returned by GpsConfigManager and sends them to
 * the receiver. onCreate wires the buttons and spinners, loads that config, sets its work mode to
 * Static and fills the views from it. The height field watcher and the measure-method spinner then
 * write into the config's offset and refresh the slant-height field. OK calls readInput, which
 * rejects a PDOP-field value outside 0 to 99.9 and otherwise writes every field into roverConfig
 * and ntripConfig. Only after that does openCommandSend queue the built commands, store the config
 * back, give ReceiverState a new AppConfig and open CommandSendActivity.
 */
package com.pellatec.device.rtk_setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.base.custom.EditText_new;
import com.pellatec.device.activity.CommandSendActivity;
import com.pellatec.device.command.Command;
import com.pellatec.device.command.CommandQueue;
import com.pellatec.device.command.DeviceProtocol;
import com.pellatec.device.command.ReceiverState;
import com.pellatec.device.config.AppConfig;
import com.pellatec.device.config.WorkMode;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.GpsConfigManager;

import java.util.ArrayList;
import java.util.Locale;

public class SouthStaticSetActivity extends GeoBaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private Spinner collectionIntervalSpinner;
    private Spinner measureMethodSpinner;
    private EditText_new measuringHeightEdit;

    /**
     * Serves both as the spinner items and as the lookup table in showConfig, so display order and
     * lookup order are the same array. An "s" entry is seconds per sample and a "HZ" entry is
     * samples per second; readInput and showConfig both parse these suffixes, so new labels must
     * keep that form.
     */
    private static String[] intervalLabels = {"60s", "30s", "15s", "10s", "5s", "2s", "1HZ", "2HZ", "5HZ", "10HZ", "20HZ", "50HZ"};

    /**
     * Stays null until onCreate loads it after the views are bound. The text watcher and the
     * spinner listener both dereference it, so no text change or selection may reach them before
     * the assignment.
     */
    AppConfig settings = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.south_static_set);

        bindButtons();
        initSpinners();

        // Loaded after the listeners are attached but before showConfig writes the height text, so
        // the watcher already has a config when that write fires it.
        settings = GpsConfigManager.getInstance().getGpsConfig();
        // The Static mode is set as soon as the screen opens, before the user confirms anything.
        settings.workMode = WorkMode.Static;
        showConfig();
    }

    private void bindButtons() {
        Button okBtn = (Button) findViewById(R.id.button_OK);
        if (okBtn != null) okBtn.setOnClickListener(this);
        Button cancelBtn = (Button) findViewById(R.id.button_Cannel);
        if (cancelBtn != null) cancelBtn.setOnClickListener(this);

        measuringHeightEdit = (EditText_new) findViewById(R.id.editText_Measuringheight);
        measuringHeightEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Reads the typed value, converts it with toMetric and stores it as the offset
                // height. The slant height is then read back from the offset and converted with
                // toDisplay, so the two fields stay in step on each keystroke.
                double measuringHeight = GeoMath.toMetric(GeoMath.parseDouble(measuringHeightEdit.getText().toString()));
                settings.roverConfig.offset.setHeight(measuringHeight);

                double slantHeight = GeoMath.toDisplay(settings.roverConfig.offset.getSlantHeight());
                setViewText(R.id.edittext7, String.format(Locale.CHINESE, "%.11f", slantHeight));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    private void initSpinners() {
        collectionIntervalSpinner = (Spinner) findViewById(R.id.spinner_Collection_interval);
        measureMethodSpinner = (Spinner) findViewById(R.id.spinner_2);

        // The spinner position is passed straight to setMeasureMethod in onItemSelected and read
        // back by getMeasureMethod in showConfig. The array order must therefore match the
        // measure-method numbering used by the offset.
        final String[] measure_methods = getResources().getStringArray(R.array.meassure_method);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, measure_methods) {
        };
        measureMethodSpinner.setAdapter(adapter);

        ArrayAdapter<String> intervalAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, intervalLabels) {
        };
        collectionIntervalSpinner.setAdapter(intervalAdapter);
        // Only the measure-method spinner has a listener. The interval spinner is read once, in
        // readInput, when OK is pressed.
        measureMethodSpinner.setOnItemSelectedListener(this);
    }

    private void showPodpLimitDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(SouthStaticSetActivity.this)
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
    }

    /**
     * Returns false and shows the limit dialog when the PDOP field is out of range, leaving
     * settings untouched. Otherwise it writes every field and returns true, so the caller can tell
     * whether anything was written.
     */
    private boolean readInput(){
        boolean bIsReadOK = false;
        double pdop = GeoMath.parseDouble(getViewText(R.id.editText_PDOP));
        // Bounds are inclusive: 0 and 99.9 pass, while 100 or -1 open the dialog.
        if (pdop > 99.9 || pdop < 0) {
            showPodpLimitDialog();
        } else {
            settings.roverConfig.receiverCode = getViewText(R.id.editText_PointName);
            // The PDOP field's value is stored in elevationMask, and editText_Static_Angle goes
            // into interval on the next line.
            settings.roverConfig.elevationMask = GeoMath.parseDouble(getViewText(R.id.editText_PDOP));
            settings.roverConfig.interval = GeoMath.parseInt(getViewText(R.id.editText_Static_Angle));

            // Interval label ("HZ" or seconds) to milliseconds
            if (collectionIntervalSpinner.getSelectedItem().toString().toUpperCase().indexOf("HZ") != -1) {
                int value = GeoMath.parseInt(
                        collectionIntervalSpinner.getSelectedItem().toString().substring(0, collectionIntervalSpinner.getSelectedItem().toString().toUpperCase().indexOf(
                                "HZ")));
                settings.roverConfig.dataTimeout = 1000 / value;
            } else {
                // The label is upper-cased before the search, so the lower-case "s" suffix is
                // found. For "60s" the offset is 2 and the prefix is "60".
                int offset = collectionIntervalSpinner.getSelectedItem().toString().toUpperCase().indexOf("S");
                int value = GeoMath.parseInt(collectionIntervalSpinner.getSelectedItem().toString().substring(0, offset));
                settings.roverConfig.dataTimeout = value * 1000;
            }

            settings.roverConfig.enabled = isChecked(R.id.StaticRecordAutoRec);

            settings.ntripConfig.gps = isChecked(R.id.mTogBtn_Gps);
            settings.ntripConfig.glonass = isChecked(R.id.mTogBtn_Glnass);
            settings.ntripConfig.beidou = isChecked(R.id.mTogBtn_BeiDou);

            settings.ntripConfig.sbas = isChecked(R.id.mTogBtn_SBAS);
            settings.ntripConfig.galileo = isChecked(R.id.mTogBtn_Galileo);

            bIsReadOK = true;
        }

        return bIsReadOK;
    }

    private void showConfig(){
        setViewText(R.id.editText_PointName, settings.roverConfig.receiverCode);
        setViewText(R.id.editText_PDOP, String.valueOf(settings.roverConfig.elevationMask));
        setViewText(R.id.editText_Static_Angle, String.valueOf(settings.roverConfig.interval));

        // Milliseconds back to an interval label
        String collectionInterval = "";
        // Reverses readInput: 200 ms gives 1000 / 200 = 5, so "5HZ", and 30000 ms gives "30s".
        // Exactly 1000 ms maps to "1HZ" because of the <= test.
        if (settings.roverConfig.dataTimeout <= 1000) {
            collectionInterval = String.valueOf(1000 / settings.roverConfig.dataTimeout) + "HZ";
        } else {
            collectionInterval = String.valueOf(settings.roverConfig.dataTimeout / 1000) + "s";
        }

        int pos;
        // A case-insensitive linear search. A value with no matching label, such as 3000 ms giving
        // "3s", leaves the spinner at its current position.
        for (pos = 0; pos < intervalLabels.length && !intervalLabels[pos].equalsIgnoreCase(collectionInterval); pos++) ;
        if (pos < intervalLabels.length) collectionIntervalSpinner.setSelection(pos);
        setChecked(R.id.StaticRecordAutoRec, settings.roverConfig.enabled);

        setChecked(R.id.mTogBtn_Gps, settings.ntripConfig.gps);
        setChecked(R.id.mTogBtn_Glnass, settings.ntripConfig.glonass);
        setChecked(R.id.mTogBtn_BeiDou, settings.ntripConfig.beidou);

        setChecked(R.id.mTogBtn_SBAS, settings.ntripConfig.sbas);
        setChecked(R.id.mTogBtn_Galileo, settings.ntripConfig.galileo);

        // The stored measure method is used directly as the spinner position.
        measureMethodSpinner.setSelection(settings.roverConfig.offset.getMeasureMethod());
        setViewText(R.id.editText_Measuringheight, String.valueOf(GeoMath.toDisplay(settings.roverConfig.offset.getHeight())));

        double slantHeight = GeoMath.toDisplay(settings.roverConfig.offset.getSlantHeight());
        setViewText(R.id.edittext7, String.valueOf(String.format(Locale.CHINESE, "%.11f", slantHeight)));
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // The position i becomes the offset's measure method, and the slant height is recomputed
        // from it. Android also calls this after the spinner is first laid out, so it runs with
        // the initial selection too.
        settings.roverConfig.offset.setMeasureMethod(i);

        double slantHeight = GeoMath.toDisplay(settings.roverConfig.offset.getSlantHeight());
        setViewText(R.id.edittext7, String.format(Locale.CHINESE, "%.11f", slantHeight));
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_Cannel:
                finish();
                break;
            case R.id.button_OK:
            {
                // openCommandSend runs only after readInput has validated and written the input,
                // so a rejected PDOP value sends nothing.
                if (readInput()) {
                    openCommandSend();
                }
                break;
            }
            default:
                break;
        }
    }

    private void openCommandSend() {
        // Commands are built from the just-updated rover and satellite settings. When the builder
        // returns null, the queue is left as it was, but the command screen is still opened.
        ArrayList<Command> commands = DeviceProtocol
                .getInstance().buildGnssConfigCommands(settings.roverConfig, settings.ntripConfig);
        if (commands != null) {
            CommandQueue.getInstance().setQueue(commands);
        }

        GpsConfigManager.getInstance().setGpsConfig(settings);
        // The config is stored first, and reloadDefaultConfig is called after it.
        GpsConfigManager.getInstance().reloadDefaultConfig();

        // ReceiverState receives its own AppConfig built from settings rather than the same
        // reference.
        ReceiverState.getInstance().settings = new AppConfig(settings);

        Intent intent = new Intent();
        intent.setClass(this, CommandSendActivity.class);
        startActivity(intent);

        // Finishing here means Back from the command screen does not return to this form.
        finish();
    }
}
