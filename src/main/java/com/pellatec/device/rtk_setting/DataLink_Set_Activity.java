/*
 * Lets the user choose the receiver's data link type from a spinner, open the detail screen for
 * that type, and then send the matching device commands. onCreate builds linkSettings from the
 * receiver's current link settings and puts that object into the GPS config, so the detail screens
 * edit the same object. initViews picks the spinner's item list from the work mode and login
 * state. updateSpinnerSelection turns the stored link type into a spinner position, and
 * onItemSelected turns positions back into link types. OK builds and queues commands, reloads the
 * config and hands off to CommandSendActivity.
 */
package com.pellatec.device.rtk_setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.pellatec.base.AppId;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.StringResources;
import com.pellatec.device.activity.CommandSendActivity;
import com.pellatec.device.command.Command;
import com.pellatec.device.command.CommandQueue;
import com.pellatec.device.command.DeviceProtocol;
import com.pellatec.device.command.ReceiverState;
import com.pellatec.device.config.ExtendType;
import com.pellatec.device.config.Settings;
import com.pellatec.device.config.WorkMode;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.GpsConfigManager;

import java.util.ArrayList;

public class DataLink_Set_Activity extends GeoBaseActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {

	/**
	 * Rover is only a placeholder; onCreate replaces it with the receiver's work mode before any
	 * view is built.
	 */
	WorkMode workMode = WorkMode.Rover;

	private Spinner linkSpinner;
	/**
	 * Holds the item list chosen in initViews; onItemSelected reads captions from it by position,
	 * so its order must match the position switches there.
	 */
	private ArrayAdapter<?> linkAdapter;

	/**
	 * The settings edited on this screen: onItemSelected writes linkType, and saveSettings writes
	 * verbose before building commands.
	 */
	Settings linkSettings = null;

	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.datalink_set);

		// This Settings object is also stored into the GPS config below, under both names the
		// detail screens and this one use, so edits made on either show up in it.
		linkSettings = new Settings(ReceiverState.getInstance().settings.link);
		workMode = ReceiverState.getInstance().settings.workMode;

		GpsConfigManager.getInstance().getGpsConfig().link = GpsConfigManager.getInstance().getGpsConfig().dataLink = linkSettings;
		// The config's linkType field receives the work mode, not an ExtendType.
		GpsConfigManager.getInstance().getGpsConfig().linkType = workMode;

		// initViews must run first because it assigns linkSpinner; the selection then fires
		// onItemSelected, which sets the button caption and enabled state.
		initViews();
		updateSpinnerSelection();
	}

	/**
	 * Maps the stored type to a position: None 0, Network 1, UHF 2, ExtendSerialPort 3, DUAL or
	 * ExtendSource 4, L_Band 5, and any other type 2. Position 4 means DUAL in Base mode but
	 * ExtendSource in the rover lists, so the listener rewrites linkType to match the current
	 * mode.
	 */
	private void updateSpinnerSelection() {

		if (linkSettings.linkType == ExtendType.None) {
			linkSpinner.setSelection(0);

		} else if (linkSettings.linkType == ExtendType.Network) {
			linkSpinner.setSelection(1);

		} else if (linkSettings.linkType == ExtendType.UHF) {
			linkSpinner.setSelection(2);
			
		} else if (linkSettings.linkType == ExtendType.ExtendSerialPort) {
			linkSpinner.setSelection(3);

			
		} else if (linkSettings.linkType == ExtendType.DUAL) {
			linkSpinner.setSelection(4);
		} else if (linkSettings.linkType == ExtendType.ExtendSource) {
			linkSpinner.setSelection(4);

		
		}  else if (linkSettings.linkType == ExtendType.L_Band) {
			linkSpinner.setSelection(5);
		} else {
			linkSpinner.setSelection(2);
		}

	}

	private void initViews() {

		Button btn = (Button) findViewById(R.id.btn_set);
		if (btn != null)
			btn.setOnClickListener(this);

		btn = (Button) findViewById(R.id.button_Cannel);
		if (btn != null)
			btn.setOnClickListener(this);

		btn = (Button) findViewById(R.id.button_OK);
		if (btn != null)
			btn.setOnClickListener(this);

		linkSpinner = (Spinner) findViewById(R.id.spinner1);
		// Runs before the adapter is set; it reads only workMode and linkSettings.
		updateWorkModeViews();

		// Base mode uses the data_link list, or its variant when the app id is the Hemisphere one.
		// Other modes choose between two rover lists depending on whether the receiver is logged
		// in.
		if (workMode == WorkMode.Base) {

			if (StringResources.appId == AppId.APP_ID_HEMISPHERE) {
				linkAdapter = ArrayAdapter.createFromResource(this,
						R.array.data_link_hemisphere,
						android.R.layout.simple_spinner_item);
			}else 
				linkAdapter = ArrayAdapter.createFromResource(this,
						R.array.data_link, android.R.layout.simple_spinner_item);
		
		} else {

			if (ReceiverState.getInstance().isLogged()) {

				linkAdapter = ArrayAdapter.createFromResource(this,
						R.array.data_link_rover_have_lband,
						android.R.layout.simple_spinner_item);
			} else {
				linkAdapter = ArrayAdapter.createFromResource(this,
						R.array.data_link_rover_not_have_lband,
						android.R.layout.simple_spinner_item);
			}
		}

		linkAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		linkSpinner.setAdapter(linkAdapter);
		linkSpinner.setOnItemSelectedListener(this);
	}

	/**
	 * Shows the work mode name. Only Rover shows the fixed-life checkbox row, loaded from
	 * linkSettings.verbose. The row is hidden and unchecked when the receiver is not ready or the
	 * link is None or L_Band.
	 */
	private void updateWorkModeViews() {

		switch (workMode) {
		
		case Static:

			setViewText(R.id.edittext_WorkMode,getString(R.string.string_work_mode_static));
			setViewVisibility(R.id.Layout_FixedLife, View.GONE);
			break;

		case Base:

			setViewText(R.id.edittext_WorkMode,getString(R.string.string_work_mode_base));
			setViewVisibility(R.id.Layout_FixedLife, View.GONE);

			break;

		case Rover:
			setViewText(R.id.edittext_WorkMode,getString(R.string.string_work_mode_rover));
			setViewVisibility(R.id.Layout_FixedLife, View.VISIBLE);
			setViewChecked(R.id.CheckBox_Fixed_Life,linkSettings.verbose);
			
			if (!ReceiverState.getInstance().isReady()) {
				setViewVisibility(R.id.Layout_FixedLife, View.GONE);
				setViewChecked(R.id.CheckBox_Fixed_Life,false);
			}

			if (linkSettings.linkType == ExtendType.None
					|| linkSettings.linkType == ExtendType.L_Band) {

				setViewVisibility(R.id.Layout_FixedLife, View.GONE);
				setViewChecked(R.id.CheckBox_Fixed_Life,false);
			}
			break;

		default:
			setViewText(R.id.edittext_WorkMode,"");
			break;
		}

	}

	/**
	 * Base positions 0 to 4 map to None, Network, UHF, ExtendSerialPort and DUAL. Rover positions
	 * 0 to 5 map to None, Network, UHF, ExtendSerialPort, ExtendSource and L_Band. btn_set is
	 * disabled for None and L_Band because openLinkSettingsScreen has no screen for them.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		if (workMode == WorkMode.Base) {

			// The button caption shows the text of the chosen entry.
			setViewText(R.id.btn_set,linkAdapter.getItem(position).toString());
			

			switch (position) {
			case 0:
				linkSettings.linkType = ExtendType.None;
				setViewEnabled(R.id.btn_set,false);
				break;

			case 1:
				linkSettings.linkType = ExtendType.Network;
				setViewEnabled(R.id.btn_set,true);
				break;

			case 2:

				linkSettings.linkType = ExtendType.UHF;
				setViewEnabled(R.id.btn_set,true);
				break;

			case 3:
				linkSettings.linkType = ExtendType.ExtendSerialPort;
				setViewEnabled(R.id.btn_set,true);

				break;

			case 4:
				linkSettings.linkType = ExtendType.DUAL;

				setViewEnabled(R.id.btn_set,true);

				break;

			default:

				break;
			}
		} else {
			// Reads the caption from the same array initViews chose with the same isLogged test,
			// so position indexes the list shown.
			if (ReceiverState.getInstance().isLogged()) {

				setViewText(R.id.btn_set,getResources().getStringArray(R.array.data_link_rover_have_lband)[position]);
			} else
				setViewText(R.id.btn_set,getResources().getStringArray(R.array.data_link_rover_not_have_lband)[position]);

			switch (position) {
			case 0:
				linkSettings.linkType = ExtendType.None;
				setViewEnabled(R.id.btn_set,false);
				// The fixed-life row is toggled only when the receiver is ready; otherwise it
				// stays hidden as updateWorkModeViews left it.
				if (ReceiverState.getInstance().isReady())
					setViewVisibility(R.id.Layout_FixedLife, View.GONE);
				break;

			case 1:
				linkSettings.linkType = ExtendType.Network;
				setViewEnabled(R.id.btn_set,true);
				if (ReceiverState.getInstance().isReady())
					setViewVisibility(R.id.Layout_FixedLife,
							View.VISIBLE);
				break;

			case 2:
				linkSettings.linkType = ExtendType.UHF;
				setViewEnabled(R.id.btn_set,true);
				if (ReceiverState.getInstance().isReady())

					setViewVisibility(R.id.Layout_FixedLife,
							View.VISIBLE);

				break;

			case 3:
				linkSettings.linkType = ExtendType.ExtendSerialPort;
				setViewEnabled(R.id.btn_set,true);
				if (ReceiverState.getInstance().isReady())
					setViewVisibility(R.id.Layout_FixedLife,
							View.VISIBLE);

				break;

			case 4:
				linkSettings.linkType = ExtendType.ExtendSource;
				setViewEnabled(R.id.btn_set,true);

				if (ReceiverState.getInstance().isReady())
					setViewVisibility(R.id.Layout_FixedLife,
							View.VISIBLE);
				break;

			
			case 5:
				linkSettings.linkType = ExtendType.L_Band;
				setViewEnabled(R.id.btn_set,false);
				if (ReceiverState.getInstance().isReady())
					setViewVisibility(R.id.Layout_FixedLife, View.GONE);
				break;

			default:

				break;
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btn_set:
			openLinkSettingsScreen();
			break;

		case R.id.button_OK:

			saveSettings();
			break;

		case R.id.button_Cannel:

			finish();
			break;
		}
	}

	/**
	 * Static mode opens nothing. For the other modes the link type picks the detail screen, and
	 * None, L_Band and any unmatched type leave intent null, so no screen starts.
	 */
	private void openLinkSettingsScreen() {

		if (workMode == WorkMode.Static)
			return;

		Intent intent;

		intent = null;

		switch (linkSettings.linkType) {

		case None:
			intent = null;
			break;

		case Network:
			intent = new Intent();
			if (workMode == WorkMode.Base) {
				intent.setClass(this, BaseNetworkSetActivity.class);
				if (StringResources.appId == AppId.APP_ID_HEMISPHERE)
					intent.setClass(this, HemisphereBaseNetworkSetActivity.class);

			} else
				intent.setClass(this, RoverNetworkSetActivity.class);

			break;

		case UHF:

			intent = new Intent();
			// Tells the radio screen whether it is configuring a base or a rover.
			intent.putExtra("WorkModeBase", (workMode == WorkMode.Base));
			intent.setClass(this, RadioSetActivity.class);

			break;

		case ExtendSerialPort:
			intent = new Intent();

			intent.setClass(this, ExternalRadioSetActivity.class);

			break;

		case DUAL:
			
		
			intent = new Intent();

			intent.putExtra("WorkModeBase", (workMode == WorkMode.Base));
			
			// A device model string containing "S6" or "G99" selects the G99 dual screen; any
			// other model gets the standard one.
			if((ReceiverState.getInstance().satelliteInfo.deviceModel.contains("S6"))||
			(ReceiverState.getInstance().satelliteInfo.deviceModel.contains("G99"))){
			intent.setClass(this, DualSetActivity_G99.class);
			}else{
				intent.setClass(this, DualSetActivity.class);
			}
			break;

		case ExtendSource:

			intent = new Intent();
			intent.setClass(this, DaraLink_BlueTooth_Activity.class);

			break;

		
		default:
			intent = null;
			break;
		}

		if (intent != null)
			startActivity(intent);
	}

	/**
	 * Base builds commands with the flags true, true, and Rover with true, false. In Static mode
	 * list stays null, so the command queue is left unchanged, but the config is still reloaded
	 * and the send screen still opens.
	 */
	private void saveSettings() {

		ArrayList<Command> list = null;

		if (workMode == WorkMode.Base) {
			list = DeviceProtocol.getInstance().buildSensorCommands(
					linkSettings, true, true);

		} else if (workMode == WorkMode.Rover) {

			linkSettings.verbose = isViewChecked(R.id.CheckBox_Fixed_Life);

			// Forces verbose off for the two link types where the checkbox row is hidden, even if
			// it was left checked.
			if (linkSettings.linkType == ExtendType.None
					|| linkSettings.linkType == ExtendType.L_Band)
				linkSettings.verbose = false;

			list = DeviceProtocol.getInstance().buildSensorCommands(
					linkSettings, true, false);
		}

		if (list != null) {

			CommandQueue.getInstance().setQueue(list);
		}

		GpsConfigManager.getInstance().loadConfig();

		Intent intent = new Intent();
		intent.setClass(this, CommandSendActivity.class);
		startActivity(intent);

		// Closing this screen means going back from the send screen skips it.
		finish();

	}
}
