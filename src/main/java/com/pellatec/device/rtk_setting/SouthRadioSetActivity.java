/*
 * Edits radio link settings on a SurveyConfig built from the stored survey settings. The screen
 * offers a channel list from R.array.radio_channel, an editable frequency for the chosen channel
 * and a radio type list with two fixed labels. The channel is stored in sampleCount as position
 * plus one, per-channel frequencies in frequencies, and the radio type in satellites as 3 or 4.
 * Views are filled on every onResume, and OK writes the config back to GpsConfigManager.
 */
package com.pellatec.device.rtk_setting;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.NumberUtil;
import com.pellatec.base.custom.EditText_new;
import com.pellatec.device.config.SurveyConfig;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.GpsConfigManager;

/**
 * 电台设置
 */
public class SouthRadioSetActivity extends GeoBaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	private Spinner typeSpinner;
	private Spinner channelSpinner;
	private EditText_new channelEditText;
	/**
	 * Working copy; the stored survey settings are replaced with it only in saveRadioConfig.
	 */
	SurveyConfig radioConfig = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);

        setContentView(R.layout.south_radio_set);
        radioConfig = new SurveyConfig(GpsConfigManager.getInstance().getGpsConfig().settings.survey);
		
		initViews();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs on each resume, so both adapters and selections are rebuilt from radioConfig each
		// time, not only in onCreate.
		populateViews();
	}

	/**
	 * 初始化化视图组件
	 */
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

		channelSpinner = (Spinner) this.findViewById(R.id.spinner1);
		channelSpinner.setOnItemSelectedListener(this);
		channelEditText = (EditText_new) this.findViewById(R.id.edittext_Channel);

		typeSpinner = (Spinner) this.findViewById(R.id.spinner3);
	}

	/**
	 * 装载并初始化配置
	 */
	private void populateViews() {		
        // Radio Channel ID:
        ArrayAdapter<CharSequence> commandAdapter = ArrayAdapter.createFromResource(this, R.array.radio_channel,	android.R.layout.simple_spinner_item);		
        commandAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        channelSpinner.setAdapter(commandAdapter);
        
        // Example: sampleCount 3 selects position 2; a sampleCount of 0 gives -1, and a value past
        // the frequency array's end is also out of range, so both fall back to position 0.
        int selectedIndex = radioConfig.sampleCount - 1;
        if (selectedIndex < 0 || selectedIndex >= radioConfig.frequencies.length)
        {
        	selectedIndex = 0;
        }
        channelSpinner.setSelection(selectedIndex);        
        // Shows the frequency stored for the selected channel; choosing another channel replaces
        // it in onItemSelected.
        channelEditText.setText("" + radioConfig.frequencies[selectedIndex]);

        // Channel Type
		String[] radioType = { "TrimTalk 450S(T)", "SOUTH" };
		ArrayAdapter<String> radioTypeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, radioType);
		typeSpinner.setAdapter(radioTypeAdapter);

		// satellites 3 shows the first type, while 4 or any other value shows the second.
		switch (radioConfig.satellites)
		{
		case 3:
			typeSpinner.setSelection(0);
			break;
		case 4:
			typeSpinner.setSelection(1);
			break;
		default:
			typeSpinner.setSelection(1);
			break;
		}
		
		typeSpinner.setEnabled(true);
	}

	/**
	 * 处理onItemSelected事件
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Positions with no stored frequency leave the text as it is.
		if(position >= 0 && position < radioConfig.frequencies.length) {
			String channel = String.valueOf(radioConfig.frequencies[position]);
			channelEditText.setText(channel);
		}
	}

	/**
	 * 处理onNothingSelected事件
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * 处理点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_OK:
			// 设置
			saveRadioConfig();
			finish();
			break;
		case R.id.button_Cannel:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 保存
	 */
	private void saveRadioConfig()
	{
		String type = "";
		if (typeSpinner.getSelectedItem() != null)
		{
			type = typeSpinner.getSelectedItem().toString();
		}

		// Maps the label back to the stored code; an unknown label or no selection is saved as 4,
		// like the second type.
		if (type.equalsIgnoreCase("TrimTalk 450S(T)"))
		{
			radioConfig.satellites = 3;
		}
		else if (type.equalsIgnoreCase("SOUTH"))
		{
			radioConfig.satellites = 4;
		}
		else
		{
			radioConfig.satellites = 4;
		}

		int index = channelSpinner.getSelectedItemPosition();
		// Saves the channel as position plus one, the inverse of populateViews. Only the frequency
		// for this channel is overwritten from the text field.
		radioConfig.sampleCount = index + 1;
		if (index >= 0 && index < radioConfig.frequencies.length) {
			radioConfig.frequencies[index] = NumberUtil.parseDouble(this.channelEditText.getText().toString());
		}
		// Stores this screen's SurveyConfig as the current survey settings.
		GpsConfigManager.getInstance().getGpsConfig().settings.survey = radioConfig;
	}
}
