/*
 * Edits static-survey recording settings: point name, PDOP limit, elevation angle, recording
 * interval, and antenna height with its measuring method. It then hands the resulting GNSS
 * commands to the command-sending screen. onCreate takes the config from GpsConfigManager, sets
 * the Static work mode on it and fills the widgets from its roverConfig. Height and method edits
 * are written into setting.roverConfig.antenna as they happen, while the other fields are read
 * only when OK is pressed. readAndValidateInputs must pass before saveAndOpenCommandSend publishes
 * the config and closes the screen.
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

public class FoifStaticSetActivity extends GeoBaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener{
	
	AppConfig setting = null;
	/**
	 * Entries ending in s are periods in seconds and entries ending in HZ are rates;
	 * readAndValidateInputs turns both into intervalMs.
	 */
	private static String[] collectionIntervals = { "60s", "30s", "15s",
		"10s", "5s", "2s", "1HZ", "2HZ", "5HZ", "10HZ", "20HZ", "50HZ" };

	private Spinner methodSpinner;
	private EditText_new measuringHeightEdit;
	private Spinner intervalSpinner;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.south_static_set);
		
		initViews();
		initSpinners();
				

		setting = GpsConfigManager.getInstance().getGpsConfig();
		setting.workMode = WorkMode.Static;
		loadSettingsToView();		
	}

	private void initViews() {
        // OK按钮
        Button button = (Button) findViewById(R.id.button_OK);
        if (button != null) {
        	button.setOnClickListener(this);
        }
        
        // 取消按钮
        button = (Button) findViewById(R.id.button_Cannel);
        if (button != null) {
        	button.setOnClickListener(this);
        }
        
        measuringHeightEdit = (EditText_new) findViewById(R.id.editText_Measuringheight);
        
        // Each edit of the measured height goes straight into setting.roverConfig.antenna, so the
        // config changes before OK is pressed; the corrected height is shown with eleven decimals.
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
				setting.roverConfig.antenna.setHeight(value);
				// 传递给解析结果
				double height = GeoMath.toDisplayUnit(setting.roverConfig.antenna.currentHeight());
				setViewText(R.id.edittext7, String.format(Locale.CHINESE, "%.11f", height));
			}
		});
	}

	/**
	 * Only methodSpinner gets a listener; the interval choice is read only in
	 * readAndValidateInputs.
	 */
	private void initSpinners() {
			
        intervalSpinner = (Spinner) findViewById(R.id.spinner_Collection_interval);
        methodSpinner = (Spinner) findViewById(R.id.spinner_2);
        
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,
			android.R.layout.simple_spinner_dropdown_item, getResources()
					.getStringArray(R.array.meassure_method)) {
		};
		methodSpinner.setAdapter(adapter1);
		
		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,
		android.R.layout.simple_spinner_dropdown_item,
		collectionIntervals) {
		};
		intervalSpinner.setAdapter(adapter2);
		
	
		methodSpinner.setOnItemSelectedListener(this);
		
	}
	
	 /* PDOP限制 */
    private void showPodpLimitDialog()
    {
		// The dialog cannot be cancelled by back or an outside touch; its OK button only closes it
		// and leaves the user on this screen to correct the PDOP.
		new AlertDialog.Builder(this)
		.setCancelable(false)
		.setIcon(R.drawable.menu_icon_3_pressed)
		.setTitle(R.string.dialog_prompt)
		.setMessage(getString(R.string.prompt_podp_limit))
		.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}})
		.show();
    }
    
	/**
	 * Returns false only when PDOP is outside 0 to 99.9, and then before anything is written to
	 * setting; otherwise it stores the point name, PDOP, elevation angle and interval.
	 */
	private boolean readAndValidateInputs()
	{
		boolean allSuccess = true;

		//PDOP
		double podp = GeoMath.toDouble(getViewText(R.id.editText_PDOP));
		if (podp > 99.9 || podp < 0) {
			allSuccess = false;
			showPodpLimitDialog();
			return allSuccess;
		}
		setting.roverConfig.pointName = getViewText(R.id.editText_PointName);
		setting.roverConfig.pdopThreshold = podp;
		setting.roverConfig.elevationAngle = GeoMath.toInt(getViewText(R.id.editText_Static_Angle));
		
        // Example: 5HZ gives hz "5" and 1000 / 5 = 200 ms; 50HZ gives 20 ms by integer division.
        if (intervalSpinner.getSelectedItem().toString().toUpperCase().indexOf("HZ") != -1) {
            String hz = intervalSpinner.getSelectedItem().toString().substring(0, intervalSpinner.getSelectedItem().toString().toUpperCase().indexOf("HZ"));
            int value = GeoMath.toInt(hz);
            
            setting.roverConfig.intervalMs = 1000 / value;
        } else {
            // Example: 15s uppercases to 15S, the text before S is 15, and the interval becomes
            // 15000 ms.
            int sIndex = intervalSpinner.getSelectedItem().toString().toUpperCase().indexOf("S");
            String seconds = intervalSpinner.getSelectedItem().toString().substring(0, sIndex);
            int value = GeoMath.toInt(seconds);
            setting.roverConfig.intervalMs = value * 1000;
        }
		return allSuccess;
	}

	private void loadSettingsToView()
	{
		 //加载历史设置信息
        //点名
		setViewText(R.id.editText_PointName, setting.roverConfig.pointName);
        //podp
		setViewText(R.id.editText_PDOP, String.valueOf(setting.roverConfig.pdopThreshold));
        //卫星高度角
		setViewText(R.id.editText_Static_Angle, String.valueOf(setting.roverConfig.elevationAngle));
		
		String collectingInterval = null;
        // Reverse of the parsing in readAndValidateInputs: 200 ms gives 1000 / 200 = 5, so 5HZ;
        // 1000 ms gives 1HZ; 2000 ms gives 2s.
        if (setting.roverConfig.intervalMs <= 1000) {
            collectingInterval = String.valueOf(1000 / setting.roverConfig.intervalMs) + "HZ";
        } else {
            collectingInterval = String.valueOf(setting.roverConfig.intervalMs / 1000) + "s";
        }
		
		// If the computed label is not in collectionIntervals, e.g. 300 ms gives 3HZ, the spinner
		// falls back to position 0, which is 60s.
		int selectedPos = 0;
        for (int i = 0; i < collectionIntervals.length; i++) {
            if (collectionIntervals[i].equalsIgnoreCase(collectingInterval)) {
                selectedPos = i;
                break;
            }
        }
        intervalSpinner.setSelection(selectedPos);
        
        // The method spinner position is the antenna's selected index, the same mapping
        // onItemSelected writes back.
        methodSpinner.setSelection(setting.roverConfig.antenna.getSelectedIndex());
        
		// Setting this text fires the height TextWatcher, which parses it back into the antenna
		// height; the corrected height is then written again on the next lines.
		setViewText(R.id.editText_Measuringheight, String.valueOf(GeoMath.toDisplayUnit(setting.roverConfig.antenna.getHeight())));
		double heightCurValue = GeoMath.toDisplayUnit(setting.roverConfig.antenna.currentHeight());
		setViewText(R.id.edittext7, String.valueOf(String.format(Locale.CHINESE, "%.11f", heightCurValue)));		
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Only methodSpinner registers this listener, so position is the measuring-method index.
		setting.roverConfig.antenna.setSelectedIndex(position);
		
		// 传递给解析结果
		double height = GeoMath.toDisplayUnit(setting.roverConfig.antenna.currentHeight());
		setViewText(R.id.edittext7, String.format(Locale.CHINESE, "%.11f", height));
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_OK:
			// 存储并且设置发送输出
			if (readAndValidateInputs()) {
				saveAndOpenCommandSend();
			}		
			break;
		case R.id.button_Cannel:
			finish();
			break;
		default:
			break;
		}
	}
	
	private void saveAndOpenCommandSend()
	{
		// If buildGnssConfigCommands returns null, the previous CommandQueue content stays. The
		// config then goes to GpsConfigManager before reloadDefaultConfig, ReceiverState gets a
		// new AppConfig built from it, and CommandSendActivity replaces this screen.
		ArrayList<Command> queue = DeviceProtocol
				.getInstance()
				.buildGnssConfigCommands(	setting.roverConfig,
																						setting.ntripConfig);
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

}
