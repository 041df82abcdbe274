/*
 * Edits ITRF frame conversion settings: a use flag, a transformation type from a fixed list, a
 * source epoch, and optional velocities X/Y/Z. populateViews reads the current set from the
 * CoordConverter singleton and fills the controls. The use toggle enables or disables the type,
 * epoch and velocity toggle, and the velocity toggle shows or hides the three velocity rows. The
 * left button builds a new parameter object from the controls, passes it to
 * CoordConverter.setITRFPar and returns result code 10. The right button closes without saving.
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
import com.pellatec.base.widget.GeoDropDownSpinner;
import com.pellatec.coordconvert.CoordinateSystem_ITRFParameter;
import com.pellatec.project.CoordConverter;
import com.pellatec.surpad.R;

public class ITRFParameterActivity extends GeoBaseActivity
		implements
			View.OnClickListener {
	/**
	 * Kept as a field because onClick reads its selection when saving.
	 */
	private GeoDropDownSpinner spinner = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coor_sys_common_itrf);

		populateViews();
	}

	private void populateViews() {
		((Button) findViewById(R.id.btn_l)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_r)).setOnClickListener(this);

		CoordinateSystem_ITRFParameter itrfPar = CoordConverter.getInstance().getITRFPar();
		
		ToggleButton mTog_UseITRF = (ToggleButton) findViewById(R.id.mTogBtn_UseITRF);
		mTog_UseITRF.setChecked(itrfPar.getBUse());
		mTog_UseITRF.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setInputsEnabled(isChecked);
			}
		});
		mTog_UseITRF.setChecked(itrfPar.getBUse());
		// Neither setChecked call fires the listener for the initial state, since the first runs
		// before it is attached and the second sets the same value. The enabled state is therefore
		// applied directly here.
		this.setInputsEnabled(itrfPar.getBUse());

		ToggleButton mTog_InputVelocity = (ToggleButton)findViewById(R.id.mTogBtn_InputVelocity);
		mTog_InputVelocity.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// GONE rather than INVISIBLE, so hidden rows take no space.
				setViewVisibility(R.id.linearLayout_VelocityX, isChecked ? View.VISIBLE : View.GONE);
				setViewVisibility(R.id.linearLayout_VelocityY, isChecked ? View.VISIBLE : View.GONE);
				setViewVisibility(R.id.linearLayout_VelocityZ, isChecked ? View.VISIBLE : View.GONE);
			}
		});
		boolean inputVelocity = itrfPar.getBInputVelocity();
		mTog_InputVelocity.setChecked(inputVelocity);
		// Initial visibility is set directly, because setChecked fires the listener only on a
		// change.
		setViewVisibility(R.id.linearLayout_VelocityX, inputVelocity ? View.VISIBLE : View.GONE);
		setViewVisibility(R.id.linearLayout_VelocityY, inputVelocity ? View.VISIBLE : View.GONE);
		setViewVisibility(R.id.linearLayout_VelocityZ, inputVelocity ? View.VISIBLE : View.GONE);
		
		spinner = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_irtf_type);
		// Cleared first so the list holds exactly these 13 entries.
		spinner.clear();
		spinner.addItem("ITRF2014->ITRF2008");
		spinner.addItem("ITRF2014->ITRF2005");
		spinner.addItem("ITRF2014->ITRF2000");
		spinner.addItem("ITRF2014->ITRF1997");
		spinner.addItem("ITRF2008->ITRF2005");
		spinner.addItem("ITRF2008->ITRF2000");
		spinner.addItem("ITRF2008->ITRF1997");
		spinner.addItem("ITRF2008->ITRF1989");
		spinner.addItem("ITRF2005->ITRF2000");
		spinner.addItem("ITRF2000->ITRF1997");
		spinner.addItem("ITRF2014->ETRF2000");
		spinner.addItem("ITRF2008->ETRF2000");
		spinner.addItem("ITRF2008->ETRF1989");
		// The stored type is restored with selectById, and onClick saves getSelectedId, so the
		// value round-trips through the spinner's ids.
		spinner.selectById(itrfPar.getNType());

		// String.valueOf uses Java's default double form, not a fixed number of decimals.
		setViewText(R.id.editText_ItrfEph, String.valueOf(itrfPar.getDSrcEph()));
		setViewText(R.id.editText_VelocityX, String.valueOf(itrfPar.getDVelocityX()));
		setViewText(R.id.editText_VelocityY, String.valueOf(itrfPar.getDVelocityY()));
		setViewText(R.id.editText_VelocityZ, String.valueOf(itrfPar.getDVelocityZ()));
	}

	/**
	 * The use toggle itself stays enabled. The velocity fields are not disabled here, only the
	 * toggle that shows them.
	 */
	private void setInputsEnabled(boolean enabled) {
		this.setViewEnabled(R.id.geo_spinner_irtf_type, enabled);
		this.setViewEnabled(R.id.editText_ItrfEph, enabled);
		this.setViewEnabled(R.id.mTogBtn_InputVelocity, enabled);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_r) {
			finish();
		} else if (v.getId() == R.id.btn_l) {
			// A fresh object with every field taken from the controls; velocities are saved even
			// when their rows are hidden.
			CoordinateSystem_ITRFParameter itrfPar = new CoordinateSystem_ITRFParameter();
			itrfPar.setBUse(this.isViewChecked(R.id.mTogBtn_UseITRF));
			itrfPar.setNType(spinner.getSelectedId());
			itrfPar.setDSrcEph(GeoMath.parseDouble(getViewText(R.id.editText_ItrfEph)));
			itrfPar.setBInputVelocity(isViewChecked(R.id.mTogBtn_InputVelocity));
			itrfPar.setDVelocityX(GeoMath.parseDouble(getViewText(R.id.editText_VelocityX)));
			itrfPar.setDVelocityY(GeoMath.parseDouble(getViewText(R.id.editText_VelocityY)));
			itrfPar.setDVelocityZ(GeoMath.parseDouble(getViewText(R.id.editText_VelocityZ)));
			CoordConverter.getInstance().setITRFPar(itrfPar);
			
			// Only this save path sets result code 10.
			setResult(10, new Intent());
			finish();
		}
	}
}
