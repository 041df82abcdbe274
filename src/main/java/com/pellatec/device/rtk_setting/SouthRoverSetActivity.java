/*
 * Sets the receiver up as a rover: data link type, output interval, antenna height with its
 * measure mode, and which of GPS, GLONASS, BeiDou, SBAS and Galileo are enabled. It edits the
 * AppConfig returned by GpsConfigManager and replaces its settings with a new Settings built from
 * ReceiverState. Link spinner positions 0 to 3 stand for Network, UHF, extend serial port and
 * extend source, and the Set button opens the sub-screen for the chosen link. OK saves the antenna
 * height to AntennaConfig and queues the config commands. It then stores the config in
 * GpsConfigManager and ReceiverState and opens CommandSendActivity.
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

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.NumberUtil;
import com.pellatec.base.custom.EditText_new;
import com.pellatec.device.activity.CommandSendActivity;
import com.pellatec.device.command.Command;
import com.pellatec.device.command.CommandQueue;
import com.pellatec.device.command.DeviceProtocol;
import com.pellatec.device.command.ReceiverState;
import com.pellatec.device.config.AppConfig;
import com.pellatec.device.config.ExtendType;
import com.pellatec.device.config.HeightMeasure;
import com.pellatec.device.config.Settings;
import com.pellatec.device.config.TiltMode;
import com.pellatec.device.config.WorkMode;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.AntennaConfig;
import com.pellatec.surpad.config.GpsConfigManager;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 移动站设置
 */
public class SouthRoverSetActivity extends GeoBaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	private Spinner dataLinkSpinner;
	private Spinner unitSpinner;
	private EditText_new antennaHeightEditText;
	private EditText_new heightRawEditText;

    AppConfig roverConfig = null;
	/**
	 * Holds the entered height and mode; currentHeight gives the value shown in the raw-height
	 * field.
	 */
	HeightMeasure antennaHeight = new HeightMeasure();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
		setContentView(R.layout.south_rover_set);
		initViews();
		// Adapters must be set before loadSettings, which calls setSelection on both spinners.
		initSpinnerAdapters();

        roverConfig = GpsConfigManager.getInstance().getGpsConfig();
        roverConfig.workMode = WorkMode.Rover;
        // Settings are rebuilt from the receiver's current state rather than from the stored
        // config.
        roverConfig.settings = new Settings(ReceiverState.getInstance().settings.settings);
		loadSettings();
	}
    
    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
        
        roverConfig = null;
    }
    
    private void initSpinnerAdapters()
    {
		// Positions in R.array.planets must match TiltMode values, since loadSettings selects by
		// getValue and onItemSelected converts back with fromValue.
		ArrayAdapter<CharSequence> commandAdapter = ArrayAdapter.createFromResource(this, R.array.planets,	android.R.layout.simple_spinner_item);	
		commandAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		unitSpinner.setAdapter(commandAdapter);

        ArrayAdapter<CharSequence> rtkAdapter = ArrayAdapter.createFromResource(this, R.array.data_link_south,
                android.R.layout.simple_spinner_item);
		rtkAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		dataLinkSpinner.setAdapter(rtkAdapter);
    }
	
	private void initViews() {
		// 确认按钮
		Button okButton = (Button) this.findViewById(R.id.button_OK);
		if (okButton != null) {
			okButton.setOnClickListener(this);
		}

		// 取消按钮
		Button cannelButton = (Button) this.findViewById(R.id.button_Cannel);
		if (cannelButton != null) {
			cannelButton.setOnClickListener(this);
		}
		// 设置按钮
		Button setButton = (Button) this.findViewById(R.id.btn_set);
		if (setButton != null) {
			setButton.setOnClickListener(this);
		}

		dataLinkSpinner = (Spinner) this.findViewById(R.id.spinner1);
		if (dataLinkSpinner != null) {
			dataLinkSpinner.setOnItemSelectedListener(this);
		}
		unitSpinner = (Spinner) this.findViewById(R.id.spinner_2);
		if (unitSpinner != null) {
			unitSpinner.setOnItemSelectedListener(this);
		}

		antennaHeightEditText = (EditText_new) findViewById(R.id.editText_Measuringheight);
		heightRawEditText = (EditText_new) findViewById(R.id.edittext7);
		antennaHeightEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit converts the entered display value to an internal height and stores
				// it. The height for the current mode is then converted back and shown in the raw
				// field.
				double measureValue = NumberUtil.fromDisplayValue(NumberUtil.parseDouble(antennaHeightEditText.getText().toString()));
                antennaHeight.setHeight(measureValue);
                measureValue = NumberUtil.toDisplayValue(antennaHeight.currentHeight());
                // Locale.CHINESE formats with a dot decimal separator and three decimals.
                heightRawEditText.setText(String.format(Locale.CHINESE, "%.3f", measureValue));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
	}
	
	private void loadSettings()
	{
		// Network, UHF, ExtendSerialPort and ExtendSource select positions 0 to 3; any other type
		// selects position 1, the UHF entry.
		if(roverConfig.settings.linkType == ExtendType.Network)
		{
			dataLinkSpinner.setSelection(0);
		}
		else if(roverConfig.settings.linkType == ExtendType.UHF)
		{
			dataLinkSpinner.setSelection(1);
		}
		else if(roverConfig.settings.linkType == ExtendType.ExtendSerialPort)
		{
			dataLinkSpinner.setSelection(2);
		}
		else if(roverConfig.settings.linkType == ExtendType.ExtendSource)
        {
            dataLinkSpinner.setSelection(3);
        }
		else
		{
			dataLinkSpinner.setSelection(1);
		}

		setText(R.id.edittext4, String.valueOf(roverConfig.outputConfig.interval));
		antennaHeight.setMode(AntennaConfig.getInstance().getMode());
		antennaHeight.setHeight(AntennaConfig.getInstance().getHeight());
		// Selecting the mode may later fire onItemSelected, which rewrites the raw height with
		// three decimals.
		this.unitSpinner.setSelection(antennaHeight.getMode().getValue());
		double localHeight = NumberUtil.toDisplayValue(antennaHeight.getHeight());
		this.antennaHeightEditText.setText(String.valueOf(localHeight));

        // The raw field shows the height for the current mode, which can differ from the entered
        // height.
        double rawValue = NumberUtil.toDisplayValue(antennaHeight.currentHeight());
		this.heightRawEditText.setText(String.valueOf(rawValue));

		setChecked(R.id.mTogBtn_Gps, roverConfig.ntripConfig.gps);
		setChecked(R.id.mTogBtn_Glnass, roverConfig.ntripConfig.glonass);
		setChecked(R.id.mTogBtn_BeiDou, roverConfig.ntripConfig.beidou);
		setChecked(R.id.mTogBtn_SBAS, roverConfig.ntripConfig.sbas);
		setChecked(R.id.mTogBtn_Galileo, roverConfig.ntripConfig.galileo);
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (parent.getId() == R.id.spinner1) {
			// The Set button is labelled with the chosen link's name from the same array as the
			// spinner.
			setText(R.id.btn_set, getResources().getStringArray(R.array.data_link_south)[position]);
			
			switch (position) {
			case 0:
			case 1:
			case 3:
				setEnabled(R.id.btn_set, true);
				break;
			case 2:
				// Position 2 has no sub-screen in openLinkSettings, so the Set button is disabled
				// for it.
				setEnabled(R.id.btn_set, false);
				break;
			}
		} else if (parent.getId() == R.id.spinner_2) {
			// The mode change recomputes the raw height from the height already entered.
			antennaHeight.setMode(TiltMode.fromValue(unitSpinner.getSelectedItemPosition()));
            double measureValue = NumberUtil.toDisplayValue(antennaHeight.currentHeight());
			heightRawEditText.setText(String.format(Locale.CHINESE, "%.3f", measureValue));
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_OK:// 确认按钮
			saveSettings();
            applyAndStart();
			break;
		case R.id.button_Cannel:// 取消按钮

			finish();
			break;
		case R.id.btn_set:// 设置按钮
			openLinkSettings();
			break;
		}
	}
	
	private void saveSettings()
	{
        roverConfig.workMode = WorkMode.Rover;
	    roverConfig.ntripConfig.gps = isSelected(R.id.mTogBtn_Gps);
	    roverConfig.ntripConfig.glonass = isSelected(R.id.mTogBtn_Glnass);
	    roverConfig.ntripConfig.beidou = isSelected(R.id.mTogBtn_BeiDou);
	    roverConfig.ntripConfig.sbas = isSelected(R.id.mTogBtn_SBAS);
	    roverConfig.ntripConfig.galileo = isSelected(R.id.mTogBtn_Galileo);
	    
		// The interval text is parsed with NumberUtil.parseInt and stored as the output interval.
		roverConfig.outputConfig.interval = NumberUtil.parseInt(this.getViewText(R.id.edittext4));
		AntennaConfig.getInstance().setMode(antennaHeight.getMode());
		AntennaConfig.getInstance().setHeight(antennaHeight.getHeight());
		// Antenna mode and height are saved at once, even before the config commands are sent.
		AntennaConfig.getInstance().save();

		// Inverse of the mapping in loadSettings; a position outside 0 to 3 leaves linkType
		// unchanged.
		if(dataLinkSpinner.getSelectedItemPosition() == 0)
		{
			roverConfig.settings.linkType = ExtendType.Network;
		}
		else if(dataLinkSpinner.getSelectedItemPosition() == 1)
		{
			roverConfig.settings.linkType = ExtendType.UHF;
		}
		else if(dataLinkSpinner.getSelectedItemPosition() == 2)
		{
			roverConfig.settings.linkType = ExtendType.ExtendSerialPort;
		}
		else if (dataLinkSpinner.getSelectedItemPosition() == 3)
		{
			roverConfig.settings.linkType = ExtendType.ExtendSource;
		}
	}

    private void applyAndStart()
    {
        // Builds the commands from the output, link and satellite settings; if the result is null
        // the queue is left as it was and sending still starts.
        ArrayList<Command> configCommands = DeviceProtocol.getInstance().buildNtripConfigCommands(roverConfig.outputConfig, roverConfig.settings, roverConfig.ntripConfig);
        if(configCommands != null)
        {
            CommandQueue.getInstance().setQueue(configCommands);
        }
        // The config is stored, the defaults reloaded, and ReceiverState given a new AppConfig
        // built from it, before CommandSendActivity opens.
        GpsConfigManager.getInstance().setGpsConfig(roverConfig);
        GpsConfigManager.getInstance().reloadDefaultConfig();
        ReceiverState.getInstance().settings = new AppConfig(roverConfig);

        Intent intent = new Intent();
        intent.setClass(this, CommandSendActivity.class);
        startActivity(intent);
        finish();
    }
	
	private void openLinkSettings()
	{
		Intent intent = null;
		// Positions 0, 1 and 3 open the network, radio and Bluetooth screens; position 2 leaves
		// intent null, so nothing starts.
		switch (dataLinkSpinner.getSelectedItemPosition())
		{
			case 0:
				intent = new Intent();
				intent.setClass(SouthRoverSetActivity.this, SouthNetworkSetActivity.class);
				break;
			case 1:
				intent = new Intent();
				intent.setClass(SouthRoverSetActivity.this, SouthRadioSetActivity.class);
				break;
			case 3:
				intent = new Intent();
				intent.setClass(SouthRoverSetActivity.this, DaraLink_BlueTooth_Activity.class);
				break;
		}
		if(intent != null)
		{
			startActivity(intent);
		}
	}
}
