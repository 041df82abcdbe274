/*
 * Edits a height fitting parameter set: six coefficients A0–A5, an origin X0/Y0 and an on/off
 * flag. onCreate picks the source from the "UseRtem1021_1027" intent extra: in RTCM mode it is the
 * RTCM converter's own set, with an extra toggle for whether the input values apply; otherwise it
 * is the CoordConverter singleton's set. populateViews then fills the fields from that set. The
 * left button runs saveParameters, which writes the fields back into that same object and hands it
 * to the source chosen at start. The right button closes without saving.
 */
package com.pellatec.setting.coordsystem;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.coordconvert.CRtcm31Convert;
import com.pellatec.coordconvert.CoordinateSystem_HeightFittingParameter;
import com.pellatec.project.CoordConverter;
import com.pellatec.surpad.R;

import java.util.Locale;

public class HeightFittingParameterActivity extends GeoBaseActivity
		implements
			View.OnClickListener {
	/**
	 * Edited in place; onCreate assigns it in both branches, before anything reads it.
	 */
	CoordinateSystem_HeightFittingParameter heightFittingPar = null;
	/**
	 * Non-null only in RTCM mode; saveParameters relies on this null check to choose where the
	 * values go.
	 */
	CRtcm31Convert rtcm31Convert = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coor_sys_common_hightfit);

		boolean UseRtem1021_1027 = this.getIntent().getBooleanExtra(
				"UseRtem1021_1027", false);
		if (UseRtem1021_1027) {
			this.setViewVisibility(R.id.linearLayout_UseInput, View.VISIBLE);

			ToggleButton mTog = (ToggleButton) findViewById(R.id.mTogUseInputBtn);
			// The listener is attached before setChecked, so restoring the stored state can drive
			// setInputsEnabled.
			mTog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0,
						boolean isChecked) {
					setInputsEnabled(isChecked);
				}
			});
			rtcm31Convert = CoordConverter.getInstance().getRtcmConverter();
			mTog.setChecked(rtcm31Convert.isUseInputHeightFittingPar());
			// setChecked fires the listener only when the state changes, so an unchanged toggle
			// would leave the inputs unset without this direct call.
			setInputsEnabled(rtcm31Convert.isUseInputHeightFittingPar());

			heightFittingPar = rtcm31Convert.getHeightFittingPar();
		} else {
			rtcm31Convert = null;
			heightFittingPar = CoordConverter.getInstance().getHeightFittingPar();
		}

		// Must follow the mode branch, since it dereferences heightFittingPar.
		populateViews();
	}

	/**
	 * Switches the apply toggle and all eight parameter fields together; mTogUseInputBtn itself is
	 * not touched, so it can always turn input back on.
	 */
	private void setInputsEnabled(boolean enabled) {
		this.setViewEnabled(R.id.mTogBtn, enabled);
		this.setViewEnabled(R.id.et_HeightFittingParameter_A0, enabled);
		this.setViewEnabled(R.id.et_HeightFittingParameter_A1, enabled);
		this.setViewEnabled(R.id.et_HeightFittingParameter_A2, enabled);
		this.setViewEnabled(R.id.et_HeightFittingParameter_A3, enabled);
		this.setViewEnabled(R.id.et_HeightFittingParameter_A4, enabled);
		this.setViewEnabled(R.id.et_HeightFittingParameter_A5, enabled);
		this.setViewEnabled(R.id.et_HeightFittingParameter_X0, enabled);
		this.setViewEnabled(R.id.et_HeightFittingParameter_Y0, enabled);
	}

	private void populateViews() {
		((Button) findViewById(R.id.btn_l)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_r)).setOnClickListener(this);

		setViewChecked(R.id.mTogBtn, Boolean.valueOf(heightFittingPar.getBUse()));
		// Decimal places grow with coefficient order: 6 for A0, 10 for A1–A2, 14 for A3–A5. A
		// fixed locale keeps the decimal separator from following the device locale.
		setViewText(R.id.et_HeightFittingParameter_A0, String.format(Locale.CHINESE,
				"%.6f", heightFittingPar.getA0()));
		setViewText(R.id.et_HeightFittingParameter_A1, String.format(Locale.CHINESE,
				"%.10f", heightFittingPar.getA1()));
		setViewText(R.id.et_HeightFittingParameter_A2, String.format(Locale.CHINESE,
				"%.10f", heightFittingPar.getA2()));
		setViewText(R.id.et_HeightFittingParameter_A3, String.format(Locale.CHINESE,
				"%.14f", heightFittingPar.getA3()));
		setViewText(R.id.et_HeightFittingParameter_A4, String.format(Locale.CHINESE,
				"%.14f", heightFittingPar.getA4()));
		setViewText(R.id.et_HeightFittingParameter_A5, String.format(Locale.CHINESE,
				"%.14f", heightFittingPar.getA5()));
		// X0 and Y0 are stored in the internal unit and shown in the display unit; saveParameters
		// reverses this with parseDisplayDistance.
		setViewText(R.id.et_HeightFittingParameter_X0, String.format(Locale.CHINESE,
				"%.6f", GeoMath.toDisplayDistance(heightFittingPar.getX0())));
		setViewText(R.id.et_HeightFittingParameter_Y0, String.format(Locale.CHINESE,
				"%.6f", GeoMath.toDisplayDistance(heightFittingPar.getY0())));
	}

	@Override
	public void onClick(View v) {
		// Ids other than the two buttons are ignored.
		switch (v.getId()) {
			case R.id.btn_l :
				saveParameters();
				break;
			case R.id.btn_r :
				finish();
				break;
		}
	}

	private void saveParameters() {
		// In both modes the values are written into the object loaded for the current mode; in
		// RTCM mode that object is then passed to the converter.
		CoordinateSystem_HeightFittingParameter heightFittingPar = this.heightFittingPar;

		heightFittingPar.setBUse(this.isViewChecked(R.id.mTogBtn));
		heightFittingPar.setA0(GeoMath.parseDouble(this
				.getViewText(R.id.et_HeightFittingParameter_A0)));
		heightFittingPar.setA1(GeoMath.parseDouble(this
				.getViewText(R.id.et_HeightFittingParameter_A1)));
		heightFittingPar.setA2(GeoMath.parseDouble(this
				.getViewText(R.id.et_HeightFittingParameter_A2)));
		heightFittingPar.setA3(GeoMath.parseDouble(this
				.getViewText(R.id.et_HeightFittingParameter_A3)));
		heightFittingPar.setA4(GeoMath.parseDouble(this
				.getViewText(R.id.et_HeightFittingParameter_A4)));
		heightFittingPar.setA5(GeoMath.parseDouble(this
				.getViewText(R.id.et_HeightFittingParameter_A5)));
		heightFittingPar.setX0(GeoMath.parseDisplayDistance(this
				.getViewText(R.id.et_HeightFittingParameter_X0)));
		heightFittingPar.setY0(GeoMath.parseDisplayDistance(this
				.getViewText(R.id.et_HeightFittingParameter_Y0)));
		// Read in both modes but used only in the RTCM branch below.
		final boolean useInput = this.isViewChecked(R.id.mTogUseInputBtn);

		// Only the RTCM path also persists the parameters, through saveRtcmParams.
		if (rtcm31Convert == null)
			CoordConverter.getInstance().setHeightFittingPar(heightFittingPar);
		else {
			rtcm31Convert.setHeightFittingPar(useInput, heightFittingPar);
			CoordConverter.getInstance().saveRtcmParams();
		}

		// Only a save sets result code 10; the right button finishes with no result set.
		setResult(10, new Intent());
		finish();
	}
}
