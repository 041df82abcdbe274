/*
 * Edits the display settings held by the DisplayConfig singleton. onCreate loads the code text,
 * the last-point count and two integer modes into the edit fields and two radio groups. One
 * checked-change listener serves both groups and updates the matching mode field. Confirm writes
 * all four values and calls save; cancel finishes without writing.
 */
package com.pellatec.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.base.custom.EditText_new;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.DisplayConfig;

public class SettingShowConfigActivity extends GeoBaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	/**
	 * 0, 1 and 2 correspond to radio0, radio1 and radio6.
	 */
	private int displayMode = 0;
	/**
	 * 0, 1 and 2 correspond to radio2, radio3 and radio4.
	 */
	private int pointLabelMode = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.configure_showset);
		DisplayConfig cfg = DisplayConfig.getInstance();
		((EditText_new) findViewById(R.id.editText_showset1)).setText(cfg.getCode());
		((EditText_new) findViewById(R.id.editText_showset2)).setText(String.valueOf(cfg.getLastPtCount()));
		RadioGroup radioGroup1 = (RadioGroup) this
				.findViewById(R.id.radioGroup1);
		RadioGroup radioGroup2 = (RadioGroup) this
				.findViewById(R.id.radioGroup2);
		RadioButton radio0 = (RadioButton) this.findViewById(R.id.radio0);
		RadioButton radio1 = (RadioButton) this.findViewById(R.id.radio1);
		RadioButton radio2 = (RadioButton) this.findViewById(R.id.radio2);
		RadioButton radio3 = (RadioButton) this.findViewById(R.id.radio3);
		RadioButton radio4 = (RadioButton) this.findViewById(R.id.radio4);
		RadioButton radio6 = (RadioButton) this.findViewById(R.id.radio6);
		displayMode = cfg.getContent();
		// A stored value outside 0 to 2 checks no content radio, and displayMode keeps that value,
		// so it is saved back unchanged unless the user picks one.
		if (displayMode == 0) {
			radio0.setChecked(true);
		} else if (displayMode == 1) {
			radio1.setChecked(true);
		} else if (displayMode == 2) {
			radio6.setChecked(true);
		}
		pointLabelMode = cfg.getType();
		// Any value other than 0 or 1 checks radio4, but pointLabelMode keeps the stored value. A
		// stored 5 shows radio4 yet saves 5 unless a radio is changed.
		if (pointLabelMode == 0) {
			radio2.setChecked(true);
		} else if (pointLabelMode == 1) {
			radio3.setChecked(true);
		} else {
			radio4.setChecked(true);
		}
		// Listeners are attached after the initial setChecked calls, so loading does not go
		// through onCheckedChanged.
		radioGroup1.setOnCheckedChangeListener(this);
		radioGroup2.setOnCheckedChangeListener(this);

		Button btn = (Button) this.findViewById(R.id.button1);
		btn.setOnClickListener(this);

		btn = (Button) this.findViewById(R.id.button2);
		btn.setOnClickListener(this);
	}

	/**
	 * Each radio id is distinct, so checkedId alone decides which of the two fields changes.
	 */
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (R.id.radio0 == checkedId) {// 显示方式
			displayMode = 0;
		} else if (R.id.radio1 == checkedId) {
			displayMode = 1;
		} else if (R.id.radio6 == checkedId) {
			displayMode = 2;
		} else if (R.id.radio2 == checkedId) {// 显示点号
			pointLabelMode = 0;
		} else if (R.id.radio3 == checkedId) {
			pointLabelMode = 1;
		} else if (R.id.radio4 == checkedId) {
			pointLabelMode = 2;
		}
	}

	public void onClick(View v) {
		if (R.id.button1 == v.getId())// 确定
		{
			EditText editText1 = (EditText_new) this
					.findViewById(R.id.editText_showset1);
			EditText editText2 = (EditText_new) this
					.findViewById(R.id.editText_showset2);
			DisplayConfig cfg = DisplayConfig.getInstance();
			cfg.setContent(displayMode);
			cfg.setType(pointLabelMode);
			cfg.setCode(editText1.getText().toString());
			cfg.setLastPtCount(GeoMath.parseInt(editText2.getText().toString()));
			// The values are stored only when save is called after all four setters.
			cfg.save();
			this.finish();
		} else if (R.id.button2 == v.getId())// 取消
		{
			finish();
		}
	}
}
