/*
 * Edits radio link settings: onCreate builds a SurveyConfig from the stored config's survey
 * section and hides rows by radio model name and work mode, onResume fills channel, frequency,
 * protocol and power controls from it, and OK maps spinner positions back and puts it into the
 * stored config. PDL radios hide the frequency, protocol and power rows; other models hide the
 * channel row, and HX or rover mode also hide power. Cancel returns without touching the stored
 * config.
 */
package com.pellatec.device.rtk_setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.base.custom.EditText_new;
import com.pellatec.device.command.ReceiverState;
import com.pellatec.device.command.ReceiverType;
import com.pellatec.device.config.ReceiverModel;
import com.pellatec.device.config.SurveyConfig;
import com.pellatec.device.config.WorkMode;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.GpsConfigManager;

public class FoifRadioSetActivity extends GeoBaseActivity implements View.OnClickListener {
	private Spinner modeSpinner;
	private Spinner channelSpinner;
	private Spinner powerSpinner;
	private EditText_new channelEdit;
	private ArrayAdapter<?> modeAdapter;
	/**
	 * Edited in place and assigned into the stored config only by saveSettings.
	 */
	SurveyConfig radioSetting = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.foif_radio_set);
		radioSetting = new SurveyConfig(GpsConfigManager.getInstance()
				.getGpsConfig().settings.survey);
		bindViews(); // bind controls.
        if(ReceiverState.getInstance().satelliteInfo.radio.modelName.equalsIgnoreCase("PDL"))
        {
        	setViewVisibility(R.id.LinearLayout_Frequency, View.GONE);
        	setViewVisibility(R.id.division_line1, View.GONE);
        	setViewVisibility(R.id.LinearLayout_Protocol, View.GONE);		
    		setViewVisibility(R.id.division_line2, View.GONE);
    		setViewVisibility(R.id.LinearLayout_Power, View.GONE);			
    		setViewVisibility(R.id.division_line3, View.GONE);
        }
		else{		
			setViewVisibility(R.id.LinearLayout_Channel, View.GONE);
	        setViewVisibility(R.id.division_line0, View.GONE);
			if(ReceiverState.getInstance().satelliteInfo.radio.modelName.equalsIgnoreCase("HX")){
				setViewVisibility(R.id.LinearLayout_Power, View.GONE);			
				setViewVisibility(R.id.division_line3, View.GONE);
			}
		}
        // Checked after the model rules, so in rover mode power is hidden for every model.
        if (ReceiverState.getInstance().settings.workMode == WorkMode.Rover) {
			// 只有流动站的时候才需要把功率值去掉
			setViewVisibility(R.id.LinearLayout_Power, View.GONE);
			setViewVisibility(R.id.division_line3, View.GONE);
        }
			
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each resume, rebuilding the channel adapter and reselecting values from
		// radioSetting.
		populateChannels(); // select channels.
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
		channelSpinner = (Spinner) findViewById(R.id.spinner1);//信道spinner控件
		channelEdit = (EditText_new) findViewById(R.id.edittext_Channel);//频率edittext控件
		modeSpinner = (Spinner) findViewById(R.id.spinner3);//传输协议spinner控件
		powerSpinner = (Spinner) findViewById(R.id.spinner_power);
		// Power positions 0 and 1 correspond to FOIF_1250 and FOIF_2500 in applyPowerIndex.
		ArrayAdapter<CharSequence> aspnTime = ArrayAdapter.createFromResource(this,R.array.radio_power_foif_satel,android.R.layout.simple_spinner_item);
		aspnTime.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		powerSpinner.setAdapter(aspnTime);
	}

	/**
	 * Populate the channels.
	 * For SATEL or HX radios, also show the protocol and (except HX) the power.
	 */
	private void populateChannels() {
		ArrayAdapter<CharSequence> aspnSampleCount = ArrayAdapter
				.createFromResource(this, R.array.radio_channel,
						android.R.layout.simple_spinner_item);
		aspnSampleCount.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		channelSpinner.setAdapter(aspnSampleCount);

		// select the channels.
		int index = radioSetting.sampleCount-1;
		// sampleCount is a 1-based channel number: 3 selects position 2, while 0 or a value past
		// the frequencies length selects position 0.
		if (index < 0 || index >= radioSetting.frequencies.length)
			index = 0;
		channelSpinner.setSelection(index);
		// Only the first frequency is shown, and saveSettings writes back only that one.
		channelEdit.setText(String.valueOf(radioSetting.frequencies[0]));
		if( ReceiverState.getInstance().satelliteInfo.radio.modelName.equalsIgnoreCase("SATEL") ||
				ReceiverState.getInstance().satelliteInfo.radio.modelName.equalsIgnoreCase("HX")) 
		{
			// Position 3 is the default when the stored value matches none of the four types.
			int protocol_index = 3;
			String[] items_satel = {
					"3AS",
					"4FSK",
					"GMSK",
					"TrimTalk450sP"
			};
			if (radioSetting.satellites == ReceiverType.SATEL.getValue())
				protocol_index = 0;
			else if (radioSetting.satellites == ReceiverType.PCC_4FSK.getValue())
				protocol_index = 1;
			else if (radioSetting.satellites == ReceiverType.PCC_GMSK.getValue())
				protocol_index = 2;
			else if (radioSetting.satellites == ReceiverType.TRIMTALK_450SP.getValue())
				protocol_index = 3;

			// Item order matches the positions applyModeIndex maps back to receiver types.
			modeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,items_satel);
			modeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			modeSpinner.setAdapter(modeAdapter);
			modeSpinner.setSelection(protocol_index);
			modeSpinner.setEnabled(true);
			// For non-HX models, a quality other than the two known values leaves the power
			// spinner at its current position.
			if (!ReceiverState.getInstance().satelliteInfo.radio.modelName.equalsIgnoreCase("HX")) {
				if (radioSetting.quality == ReceiverModel.FOIF_1250) {
					powerSpinner.setSelection(0);
				} else if (radioSetting.quality == ReceiverModel.FOIF_2500) {
					powerSpinner.setSelection(1);
				}
			}
			
		}
		
	}

	/**
	 * Button click event handler.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_Cannel:
			finish(); // just exit.
			break;
		case R.id.button_OK:
			// save.
			saveSettings();
			finish();
			break;
		}

	}

	/**
	 * Save the settings.
	 */
	private void saveSettings() {		
		// Power is applied only when its row is shown. The spinner then holds its first entry
		// unless populateChannels selected another. The protocol spinner has no adapter unless the
		// model is SATEL or HX, and a position outside 0 to 3 leaves the protocol unchanged.
		int id = powerSpinner.getSelectedItemPosition();
		if (findViewById(R.id.LinearLayout_Power).getVisibility() == View.VISIBLE)
			applyPowerIndex(id);	
		id = modeSpinner.getSelectedItemPosition();
		applyModeIndex(id);
		// Stores the spinner position back as a 1-based channel number.
		radioSetting.sampleCount = channelSpinner.getSelectedItemPosition() + 1;
		radioSetting.frequencies[0] = GeoMath.toDouble(channelEdit.getText().toString());
		
		// Replaces the survey section of the stored config with the edited object.
		GpsConfigManager.getInstance().getGpsConfig().settings.survey = radioSetting;
	}

	/**
	 * Positions other than 0 and 1 leave quality unchanged.
	 */
	private void applyPowerIndex(int id) {
		
		switch (id) {
		case 0:
			radioSetting.quality = ReceiverModel.FOIF_1250;
			break;
		case 1:
			radioSetting.quality = ReceiverModel.FOIF_2500;
			break;
		}		
	}

	private void applyModeIndex(int id){
		switch (id) {
		case 0:
			radioSetting.satellites = ReceiverType.SATEL.getValue();
			break;
		case 1:
			radioSetting.satellites = ReceiverType.PCC_4FSK.getValue();
			break;
		case 2:
			radioSetting.satellites = ReceiverType.PCC_GMSK.getValue();
			break;
		case 3:
			radioSetting.satellites = ReceiverType.TRIMTALK_450SP.getValue();
			break;
		}
	}

}
