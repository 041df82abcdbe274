/*
 * Chooses the data link type for the receiver and opens the matching detail screen. onCreate first
 * queues power commands and starts CommandSendActivity for result with request code 1. It then
 * builds a Settings object from ReceiverState, assigns it and the work mode to the
 * GpsConfigManager config, builds the views and selects the spinner row. onActivityResult repeats
 * that loading when the command screen returns. Spinner positions 0 to 3 map to Network, UHF,
 * ExtendSerialPort and ExtendSource. "Set" opens a type-specific screen, and OK queues register
 * commands, writes the link type back to ReceiverState, opens the command screen and finishes.
 */
package com.pellatec.device.rtk_setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.device.activity.CommandSendActivity;
import com.pellatec.device.command.Command;
import com.pellatec.device.command.CommandQueue;
import com.pellatec.device.command.DeviceProtocol;
import com.pellatec.device.command.ReceiverState;
import com.pellatec.device.config.ExtendType;
import com.pellatec.device.config.Settings;
import com.pellatec.device.config.WorkMode;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.GpsConfig;
import com.pellatec.surpad.config.GpsConfigManager;

import java.util.ArrayList;

public class South_DataLink_Set_Activity extends GeoBaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private ArrayAdapter<?> linkAdapter;
    private Spinner linkSpinner;

    /**
     * Decides both the spinner's label array, which differs for Base, and whether openLinkSettings
     * opens anything at all.
     */
    WorkMode workMode = WorkMode.Rover;

    /**
     * The same object is assigned to the GpsConfigManager config, so linkType changes made in
     * onItemSelected are made on that object too.
     */
    Settings linkConfig = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.datalink_set);

        // Runs before the settings are read. ReceiverState is read again in onActivityResult once
        // the command screen returns.
        requestCommandSend();

        linkConfig = new Settings(ReceiverState.getInstance().settings.settings);
        workMode = ReceiverState.getInstance().settings.workMode;

        GpsConfigManager.getInstance().getGpsConfig().settings = linkConfig;
        GpsConfigManager.getInstance().getGpsConfig().workMode = workMode;

        initViews();
        updateSpinnerSelection();
    }

    private void updateSpinnerSelection() {
        // Maps the stored link type to the positions used in onItemSelected. Any other type falls
        // back to position 1, the UHF row.
        if (linkConfig.linkType == ExtendType.Network) {
            linkSpinner.setSelection(0);
        } else if (linkConfig.linkType == ExtendType.UHF) {
            linkSpinner.setSelection(1);
        } else if (linkConfig.linkType == ExtendType.ExtendSerialPort) {
            linkSpinner.setSelection(2);
        } else if (linkConfig.linkType == ExtendType.ExtendSource) {
            linkSpinner.setSelection(3);
        } else {
            linkSpinner.setSelection(1);
        }
    }

    private void initViews() {
        Button setBtn = (Button) findViewById(R.id.btn_set);
        if (setBtn != null) setBtn.setOnClickListener(this);
        Button cancelBtn = (Button) findViewById(R.id.button_Cannel);
        if (cancelBtn != null) cancelBtn.setOnClickListener(this);
        Button okBtn = (Button) findViewById(R.id.button_OK);
        if (okBtn != null) okBtn.setOnClickListener(this);

        linkSpinner = (Spinner) findViewById(R.id.spinner1);
        // Base mode uses data_link_south_base and every other mode uses data_link_south. workMode
        // must therefore be set before this runs, as onCreate does.
        linkAdapter = ArrayAdapter.createFromResource(this, workMode == WorkMode.Base ?
                R.array.data_link_south_base : R.array.data_link_south, android.R.layout.simple_spinner_item);
        linkAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        linkSpinner.setAdapter(linkAdapter);
        linkSpinner.setOnItemSelectedListener(this);

        updateWorkModeText();
    }

    private void updateWorkModeText() {
        switch (workMode) {
            case Static:
                setViewText(R.id.edittext_WorkMode, getString(R.string.string_work_mode_static));
                break;
            case Base:
                setViewText(R.id.edittext_WorkMode, getString(R.string.string_work_mode_base));
                break;
            case Rover:
                setViewText(R.id.edittext_WorkMode, getString(R.string.string_work_mode_rover));
                break;
            default:
                setViewText(R.id.edittext_WorkMode, "");
        }

        // Layout_FixedLife is hidden whichever mode is shown.
        setViewVisibility(R.id.Layout_FixedLife, View.GONE);
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
        if (workMode != WorkMode.Base) {
            // The button label is taken from the same array the adapter was built from, chosen by
            // the same Base test.
            setViewText(R.id.btn_set, this.getResources().getStringArray(R.array.data_link_south)[position]);
        } else {
            setViewText(R.id.btn_set, this.getResources().getStringArray(R.array.data_link_south_base)[position]);
        }

        // Positions above 3 leave linkType unchanged. The serial-port row enables "Set" only when
        // the RTK type reports external serial port support, and every other row enables it.
        switch (position) {
            case 0:
                linkConfig.linkType = ExtendType.Network;
                setViewEnabled(R.id.btn_set, true);
                break;
            case 1:
                linkConfig.linkType = ExtendType.UHF;
                setViewEnabled(R.id.btn_set, true);
                break;
            case 2:
                linkConfig.linkType = ExtendType.ExtendSerialPort;
                setViewEnabled(R.id.btn_set, GpsConfig.getInstance().getRtkType().supportsExternalSerialPort());
                break;
            case 3:
                linkConfig.linkType = ExtendType.ExtendSource;
                setViewEnabled(R.id.btn_set, true);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_set:
                openLinkSettings();
                break;
            case R.id.button_Cannel:
                finish();
                break;
            case R.id.button_OK:
                saveLinkConfig();
                break;
            default:
                break;
        }
    }

    private void saveLinkConfig() {
        // Only the connection, a true flag and the Base test go into the register commands. A null
        // result leaves the queue as it was.
        ArrayList<Command> commands = DeviceProtocol
                .getInstance().buildRegisterCommands(linkConfig.connection, true, workMode == WorkMode.Base);
        if (commands != null) {
            CommandQueue.getInstance().setQueue(commands);
        }

        // Only linkType is written back into ReceiverState; other fields of linkConfig stay local.
        ReceiverState.getInstance().settings.settings.linkType =
                linkConfig.linkType;

        Intent intent = new Intent();
        intent.setClass(this, CommandSendActivity.class);
        startActivity(intent);
        finish();
    }

    private void openLinkSettings() {
        // In Static mode no detail screen opens. A link type without a case leaves intent null,
        // and nothing is started.
        if (workMode != WorkMode.Static) {
            Intent intent = null;
            switch (linkConfig.linkType) {
                case Network:
                    intent = new Intent();
                    intent.setClass(this, SouthNetworkSetActivity.class);
                    break;
                case UHF:
                    intent = new Intent();
                    // UHF splits on the RTK type: South radios get SouthRadioSetActivity and
                    // others get FoifRadioSetActivity.
                    if (GpsConfig.getInstance().getRtkType().isSouthRadio()) {
                        intent.setClass(this, SouthRadioSetActivity.class);
                    } else {
                        intent.setClass(this, FoifRadioSetActivity.class);
                    }
                    break;
                case ExtendSource:
                    intent = new Intent();
                    intent.setClass(this, DaraLink_BlueTooth_Activity.class);
                    break;
                case ExtendSerialPort:
                    intent = new Intent();
                    intent.setClass(this, ExternalRadioSetActivity.class);
                    break;
                default:
                    break;
            }
            if (intent != null) {
                startActivity(intent);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    public void requestCommandSend() {
        ArrayList<Command> commands = DeviceProtocol
                .getInstance().buildPowerCommands(true);
        if (commands != null) {
            CommandQueue.getInstance().setQueue(commands);
        }

        Intent intent = new Intent();
        intent.setClass(this, CommandSendActivity.class);
        // Request code 0x1 is the value onActivityResult checks.
        startActivityForResult(intent, 0x1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads for request 0x1 whatever the resultCode, reassigning linkConfig and workMode and
        // reselecting the spinner row. The adapter built in initViews is kept.
        if (requestCode == 0x1) {
            linkConfig = new Settings(ReceiverState.getInstance().settings.settings);
            workMode = ReceiverState.getInstance().settings.workMode;

            GpsConfigManager.getInstance().getGpsConfig().settings = linkConfig;
            GpsConfigManager.getInstance().getGpsConfig().workMode = workMode;

            updateSpinnerSelection();
        }
    }
}
