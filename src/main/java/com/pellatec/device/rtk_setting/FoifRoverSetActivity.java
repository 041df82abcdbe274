/*
 * Edits receiver settings for rover mode: the data link, an output value and the antenna height.
 * It then hands the resulting commands to the command-sending screen. onCreate builds a new
 * AppConfig from the receiver's current settings, forces the Rover work mode, registers it with
 * GpsConfigManager and reads the working config back into setting. loadSettingsToView then fills
 * the widgets. Antenna height and tilt mode are edited in a separate HeightMeasure that only
 * reaches AntennaConfig when OK is pressed. On OK, saveSettingsFromView writes the widgets back,
 * and applyAndOpenCommandSend queues the commands, publishes the config and closes the screen.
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
import com.pellatec.base.GeoMath;
import com.pellatec.base.custom.EditText_new;
import com.pellatec.device.activity.CommandSendActivity;
import com.pellatec.device.command.Command;
import com.pellatec.device.command.CommandQueue;
import com.pellatec.device.command.DeviceProtocol;
import com.pellatec.device.command.ReceiverState;
import com.pellatec.device.config.AppConfig;
import com.pellatec.device.config.ExtendType;
import com.pellatec.device.config.HeightMeasure;
import com.pellatec.device.config.TiltMode;
import com.pellatec.device.config.WorkMode;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.AntennaConfig;
import com.pellatec.surpad.config.GpsConfigManager;

import java.util.ArrayList;
import java.util.Locale;

public class FoifRoverSetActivity extends GeoBaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

	private Spinner planetSpinner, dataLinkSpinner;
    /**
     * Working config for this screen, read from GpsConfigManager in onCreate; pressing OK stores
     * it back there and gives ReceiverState a new AppConfig built from it.
     */
    AppConfig setting = null;
	/**
	 * Holds the raw antenna height and tilt mode while editing; currentHeight() gives the
	 * corrected height shown in heightResultEdit.
	 */
	HeightMeasure heightParams = new HeightMeasure();
	private EditText_new measuringHeightEdit;
	private EditText_new heightResultEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.south_rover_set);
		
		initViews();
		initSpinners();
		
		// The Rover mode is set on a new AppConfig built from the receiver's settings, so
		// ReceiverState.settings itself is not assigned here.
		AppConfig copy = new AppConfig(ReceiverState.getInstance().settings);
		copy.workMode = WorkMode.Rover;
		GpsConfigManager.getInstance().setGpsConfig(copy);
		
		setting = GpsConfigManager.getInstance().getGpsConfig();    	    	    	
    	
    	// 禁用卫星系统设置
    	setViewVisibility(R.id.layout_satellite_system, View.GONE);

		loadSettingsToView();
	}

	/**
	 * Spinner positions carry meaning: planets positions go to TiltMode.fromValue, and
	 * data_link_south positions 0 to 3 are mapped to link types in loadSettingsToView,
	 * saveSettingsFromView and openModeSettingsActivity, so the array order must match.
	 */
	private void initSpinners() {
		ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(this, 
                R.array.planets, android.R.layout.simple_spinner_item);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);        
		planetSpinner.setAdapter(adapter1);
        
        	ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this, 
                R.array.data_link_south, android.R.layout.simple_spinner_item);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);        
		dataLinkSpinner.setAdapter(adapter2);
	}

	/**
	 * Must run before initSpinners, which sets adapters on the spinners looked up here.
	 */
	private void initViews() {	
        // 按钮确定
        Button button = (Button) findViewById(R.id.button_OK);
        if (button != null) {
        	button.setOnClickListener(this);
        }
        
        // 按钮取消
        button = (Button) findViewById(R.id.button_Cannel);
        if (button != null) {
        	button.setOnClickListener(this);
        }
        
        button = (Button) findViewById(R.id.btn_set);
        if (button != null) {
        	button.setOnClickListener(this);
        }
        
        dataLinkSpinner = (Spinner) findViewById(R.id.spinner1);
        if (dataLinkSpinner != null) {
        	dataLinkSpinner.setOnItemSelectedListener(this);
        }
        
        // 模式
        planetSpinner = (Spinner) findViewById(R.id.spinner_2);
        if (planetSpinner != null) {
        	planetSpinner.setOnItemSelectedListener(this);
        }
        
        // 天线高
        measuringHeightEdit = (EditText_new) findViewById(R.id.editText_Measuringheight);
        // 改正后的高
        heightResultEdit = (EditText_new) findViewById(R.id.edittext7);
        
        // Each edit of the measured height is converted from display units into heightParams, and
        // the corrected height for the current tilt mode is shown at once.
        measuringHeightEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// 改变天线高
				double value = GeoMath.fromDisplayUnit(GeoMath.toDouble(measuringHeightEdit.getText().toString()));
				heightParams.setHeight(value);
				// 传递给解析结果
				double height = GeoMath.toDisplayUnit(heightParams.currentHeight());
				// Locale.CHINESE fixes the format to three decimals with a dot, whatever the
				// device locale is.
				heightResultEdit.setText(String.format(Locale.CHINESE, "%.3f", height));
			}
		});
	}
	
	/**
	 * Link types map to spinner positions Network 0, UHF 1, ExtendSerialPort 2 and ExtendSource 3;
	 * any other type falls back to position 1, UHF.
	 */
	private void loadSettingsToView()
	{
		
		if (this.setting.settings.linkType == ExtendType.Network) {
			dataLinkSpinner.setSelection(0);
		} else if (this.setting.settings.linkType == ExtendType.UHF) {
			dataLinkSpinner.setSelection(1);
		} else if (this.setting.settings.linkType == ExtendType.ExtendSerialPort) {
			dataLinkSpinner.setSelection(2);
		} else if (this.setting.settings.linkType == ExtendType.ExtendSource) {
			dataLinkSpinner.setSelection(3);
		} else {
			dataLinkSpinner.setSelection(1);
		}
		
		setViewText(R.id.edittext4, String.valueOf(setting.outputConfig.value));
		
		// Mode and height come from the stored AntennaConfig, not from setting.
		heightParams.setHeight(AntennaConfig.getInstance().getHeight());
		heightParams.setMode(AntennaConfig.getInstance().getMode());
		// The spinner position equals the TiltMode value, the reverse of TiltMode.fromValue in
		// onItemSelected.
		planetSpinner.setSelection(heightParams.getMode().getValue());
		double inputValue = GeoMath.toDisplayUnit(heightParams.getHeight());
		// This setText fires the TextWatcher, which parses the text back into heightParams and
		// writes a three-decimal result; the lines below then overwrite that result with an
		// unrounded String.valueOf.
		measuringHeightEdit.setText(String.valueOf(inputValue));
		double outputValue = GeoMath.toDisplayUnit(heightParams.currentHeight());
		heightResultEdit.setText(String.valueOf(outputValue));
	}
	

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Both spinners share this listener, so the source is told apart by view id.
		if(parent.getId() == R.id.spinner1)
		{			
			String[] formats = getResources().getStringArray(R.array.data_link_south);
			String style = formats[position];
			// The settings button is labelled with the chosen link name, e.g. position 1 shows the
			// second entry of data_link_south, and it opens the matching screen through
			// openModeSettingsActivity.
			setViewText(R.id.btn_set, style);
			
			setViewEnabled(R.id.btn_set, true);
		}
		else if (parent.getId() == R.id.spinner_2) 
		{
			// The tilt mode changes the corrected height but not the measured height, so only the
			// result field is refreshed.
			heightParams.setMode(TiltMode.fromValue(planetSpinner.getSelectedItemPosition()));

			// 传递给解析结果
			double height = GeoMath.toDisplayUnit(heightParams.currentHeight());
			heightResultEdit.setText(String.format(Locale.CHINESE, "%.3f", height));
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Order matters: the widgets are written into setting before the commands are built from
		// it.
		case R.id.button_OK:
			// 存储
			saveSettingsFromView();
			
			//发送命令行
			applyAndOpenCommandSend();
			break;

		case R.id.button_Cannel:
			this.finish();
			break;

		case R.id.btn_set: //点击按钮进入数据链设置
			openModeSettingsActivity();
			break;
		default:
			break;
		}
	}
	
	/**
	 * A data-link position above 3 leaves linkType unchanged. The antenna settings are persisted
	 * right away through AntennaConfig.save(), separately from the GpsConfigManager update in
	 * applyAndOpenCommandSend.
	 */
	private void saveSettingsFromView()
	{
		// 设置模式
		setting.workMode = WorkMode.Rover;
		
		// The output value is the integer parsed by GeoMath.toInt from edittext4.
		setting.outputConfig.value = GeoMath.toInt(getViewText(R.id.edittext4));
		
		// 天线高
		AntennaConfig.getInstance().setMode(heightParams.getMode());
		AntennaConfig.getInstance().setHeight(heightParams.getHeight());
		AntennaConfig.getInstance().save();
		
		// 数据链
		if (dataLinkSpinner.getSelectedItemPosition() == 0) {
			setting.settings.linkType = ExtendType.Network;
		} else if (dataLinkSpinner.getSelectedItemPosition() == 1) {
			setting.settings.linkType = ExtendType.UHF;
		} else if (dataLinkSpinner.getSelectedItemPosition() == 2) {
			setting.settings.linkType = ExtendType.ExtendSerialPort;
		} else if (dataLinkSpinner.getSelectedItemPosition() == 3) {
			setting.settings.linkType = ExtendType.ExtendSource;
		}
	}
	
	/**
	 * If buildNtripConfigCommands returns null, the previous CommandQueue content is left in
	 * place. The config is stored in GpsConfigManager before reloadDefaultConfig, ReceiverState
	 * gets a new AppConfig built from setting, and then CommandSendActivity starts and this screen
	 * finishes.
	 */
	private void applyAndOpenCommandSend() {
		ArrayList<Command> queue = DeviceProtocol.getInstance().buildNtripConfigCommands(setting.outputConfig, setting.settings, setting.ntripConfig);
		if (queue != null) {
			CommandQueue.getInstance().setQueue(queue);
		}
				
		GpsConfigManager.getInstance().setGpsConfig(setting);
		GpsConfigManager.getInstance().reloadDefaultConfig();
		
		ReceiverState.getInstance().settings = new AppConfig(setting);
		
		Intent intent = new Intent();
		intent.setClass(this, CommandSendActivity.class);
		startActivity(intent);
		this.finish();
	}
		
	/**
	 * Opens the settings screen for the selected link: 0 network, 1 radio, 2 external radio, 3
	 * DaraLink_BlueTooth_Activity; other positions open nothing. This screen stays open beneath
	 * it.
	 */
	private void openModeSettingsActivity() {
		Intent intent = null;
		switch (dataLinkSpinner.getSelectedItemPosition()) 
		{
		case 0:
			intent = new Intent();
			intent.setClass(this, SouthNetworkSetActivity.class);
			break;
		case 1:
			intent = new Intent();
			intent.setClass(this, FoifRadioSetActivity.class);
			break;
		case 2:
			intent = new Intent();
			intent.setClass(this, ExternalRadioSetActivity.class);
			break;
		case 3:
			intent =  new Intent();
			intent.setClass(this, DaraLink_BlueTooth_Activity.class);
			break;
		default:
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}
}
