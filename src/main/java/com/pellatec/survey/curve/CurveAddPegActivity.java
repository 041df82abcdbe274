/*
 * Shows the stake-out mileage range taken from StakeOutManager, lets the user type one mileage,
 * and returns it to the calling activity after a range check and a confirm dialog. onCreate stores
 * both range ends through GeoMath.convertLength, so the typed value is compared in that same form.
 * Only the accepted value is passed back through GeoMath.restoreLength.
 */
package com.pellatec.survey.curve;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.base.MileageType;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.SystemConfig;

import java.util.Locale;

public class CurveAddPegActivity extends GeoBaseActivity implements View.OnClickListener {

	/**
	 * Range ends in converted form, set once in onCreate and read by confirmMileage.
	 */
	protected double startMileage;
	protected double endMileage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.curve_add_peg_setting);
		TextView textMileage=(TextView) findViewById(R.id.textView_MileageRange);
		this.startMileage=GeoMath.convertLength(StakeOutManager.getInstance().GetStartMileage());
		// The end is start plus total length, added before the conversion.
		this.endMileage=GeoMath.convertLength(StakeOutManager.getInstance().GetStartMileage()+StakeOutManager.getInstance().getTotalLength());
		MileageType type=SystemConfig.getInstance().getMileageType();
		textMileage.setText(getString(R.string.prompt_now_stakeout_peg_range)+String.format(Locale.CHINESE, "(%s ~ %s);", type.formatMileage(this.startMileage),type.formatMileage(endMileage)));
		bindClickListener(R.id.button_OK, this);
		bindClickListener(R.id.button_Cannel, this);
	}

	@Override
	public void onClick(View v) {
		if (R.id.button_OK==v.getId()) {
			confirmMileage();
		}else if (R.id.button_Cannel==v.getId()) {
			finish();
		}
	}
	
	/**
	 * 校验输入里程是否在范围内，确认后返回该里程
	 */
	private void confirmMileage() {
		final double mileage=GeoMath.parseDouble(getEditTextValue(R.id.editText_Mileage));
		// A tolerance of 1e-6 lets values at the ends pass despite rounding: with a range of 100
		// to 350, 100.0000005 is accepted and 350.01 is rejected.
		if(this.startMileage-mileage>1e-6||mileage-endMileage>1e-6){
			showToast(R.string.toast_not_within_range_please_try_again, Gravity.CENTER);
			return;
		}
		new android.app.AlertDialog.Builder(CurveAddPegActivity.this).setIcon(R.drawable.menu_icon_3_pressed).setTitle(R.string.dialog_prompt).setMessage(R.string.dialog_message_stakeout_this_point)
		.setPositiveButton(R.string.button_ok, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(android.content.DialogInterface dialog, int which) {
				Intent returnData = new Intent();
				// Only this path sets a result; both cancel paths finish without one, so the
				// caller then gets no PointMileage extra.
				returnData.putExtra("PointMileage", GeoMath.restoreLength(mileage));
				setResult(12, returnData);
				finish();
			}
		}).setNegativeButton(R.string.button_cancel, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(android.content.DialogInterface dialog, int which) {
				finish();
			}
		}).show();
	}
}
