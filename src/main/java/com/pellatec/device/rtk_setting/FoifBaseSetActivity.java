/*
 * Sets the receiver up as a base station from a form: onCreate takes the config from
 * GpsConfigManager, forces base work mode, rebuilds its settings from the receiver state and fills
 * the controls, and listeners on the link spinner and mode radio group keep it in step. OK runs
 * validateAndSave, which checks antenna height and station ID against the chosen correction
 * format, writes the form back and fills in the base position; saveAndLaunch then queues receiver
 * commands, stores the config and opens the command screen. The base altitude shown here excludes
 * antenna height: it is subtracted on load and added back on save.
 */
package com.pellatec.device.rtk_setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.base.StringResources;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.device.activity.CommandSendActivity;
import com.pellatec.device.command.Command;
import com.pellatec.device.command.CommandQueue;
import com.pellatec.device.command.DeviceProtocol;
import com.pellatec.device.command.ReceiverState;
import com.pellatec.device.config.AppConfig;
import com.pellatec.device.config.BaseMode;
import com.pellatec.device.config.CorrectionFormat;
import com.pellatec.device.config.ExtendType;
import com.pellatec.device.config.Settings;
import com.pellatec.device.config.WorkMode;
import com.pellatec.device.gnss.DeviceManager;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.GpsConfigManager;

import java.util.ArrayList;

/**
 * Base station setup page.
 *
 * In "repeat" base station mode, the base coordinates can be set in the next
 * page; in "single" mode they are taken from the receiver at OK.
 *
 * If the base ID is out of range for the selected format, a dialog shows the
 * valid ranges.
 */
public class FoifBaseSetActivity extends GeoBaseActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener,
		RadioGroup.OnCheckedChangeListener {
	/**
	 * Config being edited; fetched in onCreate, changed by the listeners and validateAndSave, and
	 * only stored in saveAndLaunch.
	 */
	AppConfig baseSetting = null;
	private RadioGroup radioGroup;
	private Spinner linkSpinner;
	private Spinner protocolSpinner;
	private RadioButton singleRadio;
	private RadioButton repeatRadio;
	/**
	 * Base position with antenna height removed from the altitude; sent to and returned from
	 * BaseCoordinateSetActivity, and used on save only in repeat mode.
	 */
	BLHCoord baseCoordinate = new BLHCoord();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.south_base_set);
		baseSetting = GpsConfigManager.getInstance().getGpsConfig();
		// Forcing Base here means whatever is saved later is always a base-mode config.
		baseSetting.workMode = WorkMode.Base;
		// The settings come from the receiver state rather than the stored config, so the link
		// type shown reflects the receiver's current settings.
		baseSetting.settings = new Settings(ReceiverState.getInstance().settings.settings);
		// bindViews must run first: initSpinners and loadCurrentSettings use the spinner and radio
		// fields it assigns.
		bindViews(); // bind controls
		initSpinners(); // init spinners.
		setViewVisibility(R.id.layout_satellite_system, View.GONE);
		baseCoordinate.setDLatitude(baseSetting.baseConfig.position.getDLatitude());
		baseCoordinate.setDLongitude(baseSetting.baseConfig.position.getDLongitude());
		// Example: stored altitude 105.0 with antenna height 1.8 gives 103.2 here; validateAndSave
		// adds the 1.8 back in repeat mode.
		baseCoordinate.setDAltitude(baseSetting.baseConfig.position.getDAltitude()
				- GpsConfigManager.getInstance().getAntenna().getHeight());
		// Needs the adapters from initSpinners, since it selects spinner positions.
		loadCurrentSettings(); // read settings and show them on controls.


	}

	/**
	 * Initialize the Spinners.
	 */
	private void initSpinners() {
		ArrayAdapter aspnPort = null;
		// With receiver-reported station names, those strings are the protocol items and are
		// mapped through parseProtocolName; otherwise the fixed resource list is used, whose
		// positions selectProtocol hard-codes.
		if (ReceiverState.getInstance().settings.baseConfig.stationNames == null) {
			aspnPort = ArrayAdapter.createFromResource(this,
					R.array.diff_pattern_foif, android.R.layout.simple_spinner_item);
		} else {
			aspnPort = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item,
					ReceiverState.getInstance().settings.baseConfig.stationNames);
		}

		ArrayAdapter<CharSequence> aspnLink = ArrayAdapter.createFromResource(
				this, R.array.data_link_south_base,
				android.R.layout.simple_spinner_item);
		aspnPort.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		protocolSpinner.setAdapter(aspnPort);
		aspnLink.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		linkSpinner.setAdapter(aspnLink);
	}

	/**
	 * Bind controls.
	 */
	private void bindViews() {
		Button button = (Button) findViewById(R.id.button_OK);
		if (button != null)
			button.setOnClickListener(this);
		button = (Button) findViewById(R.id.button_Cannel);
		if (button != null)
			button.setOnClickListener(this);
		button = (Button) findViewById(R.id.button1);
		if (button != null)
			button.setOnClickListener(this);
		button = (Button) findViewById(R.id.button2);
		if (button != null)
			button.setOnClickListener(this);
		button = (Button) findViewById(R.id.btn_set);
		if (button != null)
			button.setOnClickListener(this);
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup1);
		if (radioGroup != null)
			radioGroup.setOnCheckedChangeListener(this);
		singleRadio = (RadioButton) findViewById(R.id.radioButton1);
		repeatRadio = (RadioButton) findViewById(R.id.radioButton2);
		protocolSpinner = (Spinner) findViewById(R.id.spinner2);
		linkSpinner = (Spinner) findViewById(R.id.spinner1);
		if (linkSpinner != null)
			linkSpinner.setOnItemSelectedListener(this);
	}

	/**
	 * Load settings and show them on controls.
	 */
	private void loadCurrentSettings() {
		// Positions 0, 1, 2 follow the data_link_south_base order also used by onItemSelected; an
		// unknown link type falls back to position 1 (UHF).
		if (baseSetting.settings.linkType == ExtendType.Network) {
			linkSpinner.setSelection(0);
		} else if (baseSetting.settings.linkType == ExtendType.UHF) {
			linkSpinner.setSelection(1);
		} else if (baseSetting.settings.linkType == ExtendType.ExtendSerialPort) {
			linkSpinner.setSelection(2);
		} else {
			linkSpinner.setSelection(1);
		}
		// edittext4 shows outputConfig.baseId, while edittext1 shows stationId, the value
		// range-checked in validateAndSave.
		setViewText(R.id.edittext4, String.valueOf(baseSetting.outputConfig.baseId));
		selectProtocol();
		setViewText(R.id.edittext1, baseSetting.baseConfig.stationId);
		setViewText(R.id.edittext2,
				String.valueOf(baseSetting.baseConfig.baseHeight)); // 基站天线高

		// base mode
		if (baseSetting.baseConfig.mode == BaseMode.Single) {
			// Single mode disables the coordinate button and the antenna button, since the
			// position is taken from the receiver at OK.
			radioGroup.check(singleRadio.getId()); // 选中单点基站模式
			singleRadio.setChecked(true);
			setViewEnabled(R.id.button1, false);
			setViewEnabled(R.id.button2, false);
		} else {
			radioGroup.check(repeatRadio.getId());
			repeatRadio.setChecked(true);
			setViewEnabled(R.id.button1, true);
			setViewEnabled(R.id.button2, true);
		}
	}

	/**
	 * Select the protocol in protocol select combo box.
	 */
	private void selectProtocol() {
		if (ReceiverState.getInstance().settings.baseConfig.stationNames != null) {
			int index = findProtocolIndex();
			protocolSpinner.setSelection(index);
		} else {
			// Fixed-list positions: RTCM_RTK and RTCM_RTD map to 0, RTCM3 and RTCM32 to 1, CMR to
			// 2, sCMRx to 3; other formats leave the spinner where it is.
			switch (baseSetting.outputConfig.format) {
			case RTCM3:
				protocolSpinner.setSelection(1);
				break;
			case CMR:
				protocolSpinner.setSelection(2);
				break;
			case RTCM_RTK:
				protocolSpinner.setSelection(0);
				break;
			case RTCM_RTD:
				protocolSpinner.setSelection(0);
				break;
			case RTCM32:
				protocolSpinner.setSelection(1);
				break;
			case sCMRx:
				protocolSpinner.setSelection(3);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Linear scan for the first station name whose parsed format equals the stored format, falling
	 * back to 0; e.g. names {"CMR", "RTCM3.x"} with format RTCM3 give 1. Called only when
	 * stationNames is not null.
	 */
	private int findProtocolIndex() {
		int i = 0;
		for (i = 0; i < ReceiverState.getInstance().settings.baseConfig.stationNames.length; ++i) {
			if (parseProtocolName(ReceiverState.getInstance().settings.baseConfig.stationNames[i]) == baseSetting.outputConfig.format)
				break;
		}
		if (i < ReceiverState.getInstance().settings.baseConfig.stationNames.length)
			return i;
		return 0;
	}

	/**
	 * Radio group check changed event handler.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Branches on the tag of the checked button, so the layout's radio buttons must carry
		// "tag1" and "tag2".
		String str = (String) ((RadioButton) findViewById(group
				.getCheckedRadioButtonId())).getTag();
		if (str.equals("tag1")) {			
			// The mode goes into the receiver-state settings here; baseSetting's own mode is set
			// in validateAndSave from whichever radio is checked.
			ReceiverState.getInstance().settings.baseConfig.mode = BaseMode.Single;
			setViewEnabled(R.id.button1, false);
			setViewEnabled(R.id.button2, false);	
			setViewTextColor(R.id.button1, Color.GRAY);
			setViewTextColor(R.id.button2, Color.GRAY);
		} else if (str.equals("tag2")) {
			ReceiverState.getInstance().settings.baseConfig.mode = BaseMode.Repeat;			
			setViewEnabled(R.id.button1, true);
			setViewEnabled(R.id.button2, true);	
			setViewTextColor(R.id.button1, Color.BLACK);
			setViewTextColor(R.id.button2, Color.BLACK);
		}

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The label is taken from the same array the link adapter was built from, so the position
		// indexes it directly.
		setViewText(R.id.btn_set, getResources().getStringArray(
				R.array.data_link_south_base)[position]);
		// Position to link type, same mapping as loadCurrentSettings; a position above 2 leaves
		// linkType unchanged.
		switch (position) {
		case 0:
			//net
			baseSetting.settings.linkType = ExtendType.Network;
			setViewEnabled(R.id.btn_set, true);
			break;
		case 1:
			//Uhf			
			baseSetting.settings.linkType = ExtendType.UHF;			
			setViewEnabled(R.id.btn_set, true);
			break;
		case 2:
			//external radio		
			baseSetting.settings.linkType = ExtendType.ExtendSerialPort;
			setViewEnabled(R.id.btn_set, true);
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.button_Cannel:
			finish();
			break;
		case R.id.button1:
			intent = new Intent();
			intent.setClass(this, BaseCoordinateSetActivity.class);
			intent.putExtra("point_B", baseCoordinate.getDLatitude());
			intent.putExtra("point_L", baseCoordinate.getDLongitude());
			intent.putExtra("point_H", baseCoordinate.getDAltitude());
			// Request code 2 is the one onActivityResult accepts; the current coordinate goes out
			// under the same point_B/L/H keys read back there.
			startActivityForResult(intent, 2);
			break;
		case R.id.button2:
			intent = new Intent();
			intent.setClass(this, SetBaseAntennaActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_set: // data link setting
			openLinkSettings();
			break;
		case R.id.button_OK:
			// On failure validateAndSave has already shown a dialog or toast, so nothing more is
			// done.
			if (validateAndSave())
				saveAndLaunch();
			break;
		}

	}

	/**
	 * Open the Link setting activity.
	 */
	private void openLinkSettings() {
		Intent intent = null;
		// Chooses the settings screen from the current link type; any other type leaves intent
		// null and nothing opens.
		switch (baseSetting.settings.linkType) {
		case Network:
			intent = new Intent();
			intent.setClass(this, SouthBaseNetworkSetActivity.class);
			break;
		case UHF:
			intent = new Intent();
			intent.setClass(this, FoifRadioSetActivity.class);
			break;
		case ExtendSerialPort:
			intent = new Intent();
			intent.setClass(this, ExternalRadioSetActivity.class);
			break;
		}
		if (intent != null)
			startActivity(intent);
	}

	/**
	 * Modal dialog that cannot be cancelled by back or outside touch; only its OK button closes
	 * it.
	 */
	private void showErrorDialog(String info) {
		AlertDialog ad = new AlertDialog.Builder(this)
				.setCancelable(false)
				.setIcon(R.drawable.menu_icon_3_pressed)
				.setTitle(R.string.dialog_prompt)
				.setMessage(info)
				.setPositiveButton(R.string.button_ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create();
		ad.show();
	}

	/**
	 * Validate the data, if valid, store it in the settings.
	 * 
	 * @return valid.
	 */
	private boolean validateAndSave() {
		boolean valid = true;
		// Allowed range is 0 to 99.9 inclusive; e.g. 100 is rejected with a dialog.
		double baseHeight = GeoMath.toDouble(getViewText(R.id.edittext2));
		if (baseHeight > 99.9 || baseHeight < 0) {
			showErrorDialog(getString(R.string.prompt_podp_limit));
			return false;
		}
		final String idStr = getViewText(R.id.edittext1);
		int id = GeoMath.toInt(idStr);
		Object selectedPattern = protocolSpinner.getSelectedItem();
		// Format comes from the selected protocol text, or the stored format when nothing is
		// selected.
		CorrectionFormat format = (selectedPattern != null) ? parseProtocolName(selectedPattern.toString()) : baseSetting.outputConfig.format;
		// Example: CMR with station ID 40 is outside 0-31 and fails; formats not listed here, such
		// as sCMRx, get no range check.
		if ((format == CorrectionFormat.CMR && (id < 0 || id > 31))
				|| (format == CorrectionFormat.RTCM_RTK && (id < 0 || id > 1023))
				|| (format == CorrectionFormat.RTCM_RTD && (id < 0 || id > 1023))
				|| (format == CorrectionFormat.RTCM3 && (id < 0 || id > 4095))
				|| (format == CorrectionFormat.RTCM32 && (id < 0 || id > 4095))) {
			showErrorDialog(StringResources.getString(R.string.string_base_id_over_limit)
					+ "\r\n\r\n"
					+ StringResources.getString(R.string.string_base_id_range)
					+ "\r\n    RTCM23: 0-1023\r\n    RTCM3: 0-4095\r\n    RTCM3.2: 0-4095\r\n    CMR:0-31\r\n");
			return false;
		}
		// The height and ID checks return before anything is written, but the connection check
		// below fails after these fields are already set.
		baseSetting.outputConfig.format = format;
		baseSetting.outputConfig.baseId = GeoMath.toInt(getViewText(R.id.edittext4));
		baseSetting.baseConfig.stationId = String.valueOf(idStr);
		baseSetting.baseConfig.baseHeight = baseHeight;
		// Single mode reads the live position from DeviceManager, so a connected device is
		// required.
		if (singleRadio.isChecked()) {
			baseSetting.baseConfig.mode = BaseMode.Single;
			if (!DeviceManager.getInstance().isConnected()) {
				showToast(R.string.toast_check_connection, Gravity.CENTER);
				return false;
			}
			baseSetting.baseConfig.position.setDLongitude(DeviceManager
					.getInstance().getLongitude());
			baseSetting.baseConfig.position.setDLatitude(DeviceManager
					.getInstance().getLatitude());
			baseSetting.baseConfig.position.setDAltitude(DeviceManager
					.getInstance().getAltitude());
		} else if (repeatRadio.isChecked()) {
			baseSetting.baseConfig.mode = BaseMode.Repeat;
			baseSetting.baseConfig.position.setDLongitude(baseCoordinate
					.getDLongitude());
			baseSetting.baseConfig.position.setDLatitude(baseCoordinate
					.getDLatitude());
			// Adds the antenna height back, undoing the subtraction made in onCreate.
			baseSetting.baseConfig.position.setDAltitude(baseCoordinate.getDAltitude()
					+ GpsConfigManager.getInstance().getAntenna().getHeight());
		}
		// 对写入数据链进行同步
		if (linkSpinner.getSelectedItemPosition() == 0) {
			baseSetting.settings.linkType = ExtendType.Network;
		} else if (linkSpinner.getSelectedItemPosition() == 1) {
			baseSetting.settings.linkType = ExtendType.UHF;
		} else if (linkSpinner.getSelectedItemPosition() == 2) {
			baseSetting.settings.linkType = ExtendType.ExtendSerialPort;
		}
		else baseSetting.settings.linkType = ExtendType.UHF;

		return valid;
	}

	/**
	 * Case-insensitive match over several aliases per format, e.g. "rtcm3.x" gives RTCM3 and
	 * "CMRPLUS" gives CMRPlus; unknown names give NONE.
	 */
	private CorrectionFormat parseProtocolName(String protocol) {
		CorrectionFormat format = CorrectionFormat.NONE;
		if (protocol.equalsIgnoreCase("RTCM30")
				|| protocol.equalsIgnoreCase("RTCM3")
				|| protocol.equalsIgnoreCase("RTCM3.x")) {
			format = CorrectionFormat.RTCM3;
		} else if (protocol.equalsIgnoreCase("CMR")) {
			format = CorrectionFormat.CMR;
		} else if (protocol.equalsIgnoreCase("RTCA")) {
			format = CorrectionFormat.RTCA;
		} else if (protocol.equalsIgnoreCase("RTCM(RTK)")
				|| protocol.equalsIgnoreCase("RTCM2")
				|| protocol.equalsIgnoreCase("RTCM2.x")) {
			format = CorrectionFormat.RTCM_RTK;
		} else if (protocol.equalsIgnoreCase("RTCM(RTD)")
				|| protocol.equalsIgnoreCase("DGPS")) {
			format = CorrectionFormat.RTCM_RTD;
		} else if (protocol.equalsIgnoreCase("NOVATELX")) {
			format = CorrectionFormat.NOVATELX;
		} else if (protocol.equalsIgnoreCase("RTCM32")) {
			format = CorrectionFormat.RTCM32;
		} else if (protocol.equalsIgnoreCase("sCMRx")) {
			format = CorrectionFormat.sCMRx;
		} else if (protocol.equalsIgnoreCase("ROX")) {
			format = CorrectionFormat.ROX;
		} else if (protocol.equalsIgnoreCase("CMR+")
				|| protocol.equalsIgnoreCase("CMRPLUS")) {
			format = CorrectionFormat.CMRPlus;
		}
		return format;
	}

	/**
	 * Save settings and configure receiver now.
	 */
	private void saveAndLaunch() {
		// Builds commands from the base, output, settings and NTRIP parts; a null list leaves the
		// command queue as it was.
		ArrayList<Command> cmdList = DeviceProtocol.getInstance()
				.buildFullConfigCommands(baseSetting.baseConfig, baseSetting.outputConfig,
						baseSetting.settings, baseSetting.ntripConfig);
		if (cmdList != null)
			CommandQueue.getInstance().setQueue(cmdList);
		GpsConfigManager.getInstance().setGpsConfig(baseSetting);
		GpsConfigManager.getInstance().reloadDefaultConfig();
		// The receiver state gets a new AppConfig built from the saved one, after the stored
		// config is set and reloaded.
		ReceiverState.getInstance().settings = new AppConfig(baseSetting);
		Intent intent = new Intent();
		intent.setClass(this, CommandSendActivity.class);
		startActivity(intent);
		// The queue is filled before the command screen starts, and finishing removes this page
		// from the back stack.
		finish();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 10 for request 2 updates the coordinate; missing extras read as 0.
		if (data == null) {
			return;
		}
		if (resultCode == 10 && requestCode == 2) {
			baseCoordinate.setDLatitude(data.getDoubleExtra("point_B", 0));
			baseCoordinate.setDLongitude(data.getDoubleExtra("point_L", 0));
			baseCoordinate.setDAltitude(data.getDoubleExtra("point_H", 0));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
