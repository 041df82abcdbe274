/*
 * Edits the antenna tilt mode and measured height, and shows the resulting antenna height as the
 * user types. A HeightMeasure model is loaded from AntennaConfig. Typing a measured height or
 * choosing a type updates the model and rewrites the antenna-height field from currentHeight().
 * Only the OK button writes mode and height back to AntennaConfig and saves; both cancel buttons
 * just close and drop the model.
 */
package com.pellatec.survey.record;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.base.custom.EditText_new;
import com.pellatec.base.widget.GeoDropDownSpinner;
import com.pellatec.device.config.HeightMeasure;
import com.pellatec.device.config.TiltMode;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.AntennaConfig;

import java.util.ArrayList;
import java.util.Locale;

public class AntennaSettingActivity extends GeoBaseActivity implements View.OnClickListener, GeoDropDownSpinner.ItemSelectListener {
	private GeoDropDownSpinner antennaTypeSpinner;
	/**
	 * Mode values from antennaModel.loadTypes(), in the same order as the spinner items, so a
	 * spinner position maps straight to a mode value.
	 */
	private ArrayList<Integer> antennaTypeIds;	
	private EditText_new measuringHeightEdit;// 测量高度
	private EditText_new antennaHeightEdit;// 天线高度	
	/**
	 * Working copy of the settings; nothing reaches AntennaConfig until OK is pressed.
	 */
	HeightMeasure antennaModel = new HeightMeasure();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_antenna_setting);

		findViewById(R.id.activity_antenna_setting_button_cancel).setOnClickListener(this);
		findViewById(R.id.activity_antenna_setting_button_ok).setOnClickListener(this);
		findViewById(R.id.button_Cannel).setOnClickListener(this);
		loadSettings();
	}

	private void loadSettings() {	
		antennaModel.setMode(AntennaConfig.getInstance().getMode());
		antennaModel.setHeight(AntennaConfig.getInstance().getHeight());
	 
		measuringHeightEdit = (EditText_new) findViewById(R.id.editText_Measuringheight);
		antennaHeightEdit = (EditText_new) findViewById(R.id.edittext7);
		measuringHeightEdit.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {

				// Typed text is parsed and converted from the display unit to the stored unit
				// before it reaches the model. The antenna height read back from the model is
				// converted to the display unit again.
				double measuringHeight = GeoMath.fromDisplayUnit( GeoMath.parseDouble(measuringHeightEdit.getText().toString()));
				antennaModel.setHeight(measuringHeight);
				// 更新天线高	 
				double antennaHeight =  GeoMath.toDisplayUnit(antennaModel.currentHeight());
				antennaHeightEdit.setText(String.format(Locale.CHINESE, "%.3f", antennaHeight));
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			
		});
		 
		// 初始化测量高度,把编辑框变成模型高度
		double measuringHeight = GeoMath.toDisplayUnit(antennaModel.getHeight());
		// The watcher is already attached, so setting the text here also runs afterTextChanged
		// once and pushes this value into the model.
		measuringHeightEdit.setText(String.valueOf(measuringHeight)) ;
		
		// 初始化天线高度
		double antennaHeight =  GeoMath.toDisplayUnit(antennaModel.currentHeight());
		antennaHeightEdit.setText(String.valueOf(antennaHeight)) ;
		
		// 恢复天线类型
		antennaTypeSpinner = (GeoDropDownSpinner) findViewById(R.id.activity_antenna_setting_spinner_type);
		antennaTypeSpinner.setOnItemSelectListener(this);
		
		antennaTypeIds = antennaModel.loadTypes();
		// Item ids are the positions 0, 1, 2 and so on, so onItemChosen can index antennaTypeIds
		// with the position, and selectById can take the model's index.
		int index = 0;
		for (String type : antennaModel.getTypeNames()) {
			antennaTypeSpinner.addItem(type, index++);
		}
		
		// 选择天线类型
		int selectIndex = antennaModel.getSelectedIndex();
		antennaTypeSpinner.selectById(selectIndex);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_antenna_setting_button_cancel: // 取消			
			this.finish();
			break;
		case R.id.activity_antenna_setting_button_ok:// 确定
		    AntennaConfig.getInstance().setMode(antennaModel.getMode());
		    AntennaConfig.getInstance().setHeight(antennaModel.getHeight());
		    AntennaConfig.getInstance().save();
			this.finish();
			break;
		case R.id.button_Cannel:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemChosen(View v, String name, int position) {
		 
		// The position picks the integer mode from antennaTypeIds, which TiltMode.fromValue turns
		// into the model's mode. The antenna height is recomputed for that mode.
		int mode = antennaTypeIds.get(position);
        // 更新模型
        antennaModel.setMode(TiltMode.fromValue(mode));
        
        // 更新天线高  
        double antennaHeight = GeoMath.toDisplayUnit(antennaModel.currentHeight());
        antennaHeightEdit.setText(String.format(Locale.CHINESE,"%.3f", antennaHeight));
        
		
	}
}
