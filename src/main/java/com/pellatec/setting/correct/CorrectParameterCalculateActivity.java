/*
 * Menu for positioning correction. It opens the base-station correction, the mark-point correction
 * or the parameter display screen, and closes on the last button.
 */
package com.pellatec.setting.correct;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.device.gnss.DeviceManager;
import com.pellatec.surpad.R;

/**
 * 求定位差主界面
 */
public class CorrectParameterCalculateActivity extends GeoBaseActivity implements View.OnClickListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jiaozun_cezhan);

		((Button) findViewById(R.id.button_jiaozun_jizhan)).setOnClickListener(this);
		((Button) findViewById(R.id.button_jiaozhun_markpoint)).setOnClickListener(this);
		((Button) findViewById(R.id.button_show_parm)).setOnClickListener(this);
		((Button) findViewById(R.id.button_jiaozhun_close1)).setOnClickListener(this);
		
		// Base-station correction is disabled when DeviceManager reports no base station.
		if (DeviceManager.getInstance().getBaseStation() == null) {
			setViewEnabled(R.id.button_jiaozun_jizhan, false);
		}
	}

	@Override
	public void onClick(View v) {
		if (R.id.button_jiaozun_jizhan == v.getId()) {
			// 基于基站
			Intent intent = new Intent();
			// The bundles are empty, so each target screen starts without extras.
			Bundle bundle = new Bundle();
			intent.putExtras(bundle);
			intent.setClass(CorrectParameterCalculateActivity.this, CorrectForBasePointActivity.class);
			startActivity(intent);
		} else if (R.id.button_jiaozhun_markpoint == v.getId()) {
			// 基于标志点
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			intent.putExtras(bundle);
			intent.setClass(CorrectParameterCalculateActivity.this, CorrectForMarkPointActivity.class);
			startActivity(intent);
		} else if (R.id.button_show_parm == v.getId()) {
			// 显示设置值
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			intent.putExtras(bundle);
			intent.setClass(CorrectParameterCalculateActivity.this, CorrectParmeterShowActivity.class);
			startActivity(intent);
		} else if (R.id.button_jiaozhun_close1 == v.getId()) {
			// Closes the menu only; the correction screens it opened handle their own results.
			finish();
			// 返回
		}
	}
}
