/*
 * Asks for a start mileage, an interval and a mark type for generating stake nodes, within a
 * mileage range given by the caller. The range and a suggested start come in as MinMilage,
 * MaxMilage and StakeMilage, while the current interval and make type are read from
 * StakeNodeMaker. Confirming checks the start against the range and returns StakeMileage, MakeType
 * and StakeInterval with result code 30. Nothing is written back to StakeNodeMaker here.
 */
package com.pellatec.survey.stakeout;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.base.MileageType;
import com.pellatec.base.custom.EditText_new;
import com.pellatec.roadlib.eMakeType;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.SystemConfig;

import java.util.Locale;

public class GeologyStakeoutSettingActivity extends GeoBaseActivity implements View.OnClickListener {

	protected RadioButton markRadio;
    protected RadioButton spaceRadio;
	protected EditText mileageEdit;
	protected EditText intervalEdit;

	/**
	 * Range bounds kept for the check in saveSettings. Both stay 0 when the caller omits them,
	 * which then admits only a start of about 0.
	 */
	double minMileage = 0f;
	double maxMileage = 0f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stakeout_road_setting_point);
		
	    Intent iData = getIntent();
	    minMileage = iData.getDoubleExtra("MinMilage", 0);
	    maxMileage = iData.getDoubleExtra("MaxMilage", 0);

	    double startStake = iData.getDoubleExtra("StakeMilage", 0);
	    // A suggested start outside the range is replaced by the minimum: with range 100 to 500,
	    // passing 600 shows 100.000.
	    if(startStake<minMileage || startStake>maxMileage) {
	    	startStake = minMileage;
	    }
	    
        Button btnOK = (Button) findViewById(R.id.btn_ok);        
        btnOK.setOnClickListener(this);
        Button btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);
        
		mileageEdit = (EditText_new) findViewById(R.id.editText1);
		intervalEdit = (EditText_new) findViewById(R.id.editText_JianGe);
		final EditText fangwei = (EditText) findViewById(R.id.editText_fanwei);
	    markRadio = (RadioButton) findViewById(R.id.radio0);
	    spaceRadio = (RadioButton) findViewById(R.id.radio1);
	    final LinearLayout faXianLayout = (LinearLayout) findViewById(R.id.LinearLayout_FaXian);
	    final LinearLayout LasttApset = (LinearLayout) findViewById(R.id.LinearLayout_Last);
	    // These two rows are hidden with INVISIBLE, so they still take up their space in the
	    // layout.
	    faXianLayout.setVisibility(View.INVISIBLE);
	    LasttApset.setVisibility(View.INVISIBLE);
	    
	    eMakeType makeType = StakeNodeMaker.getInstance().getMakeType();
	    MileageType defType = SystemConfig.getInstance().getMileageType();//取得里程显示格式
	    // The range text applies the configured mileage format to the display-converted bounds.
	    String frange = String.format(Locale.CHINESE, " %s～%s", defType.formatMileage(GeoMath.toDisplayValue(minMileage)), defType.formatMileage(GeoMath.toDisplayValue(maxMileage)));
	    
	    mileageEdit.setText(String.format(Locale.CHINESE, "%.3f", startStake));
		intervalEdit.setText(String.valueOf(StakeNodeMaker.getInstance().getInterval()));
		fangwei.setText(frange);
		// If the stored make type is neither of these two, the radio buttons keep their layout
		// state.
		if(makeType == eMakeType.MAKE_TYPE_INTEGRAL_MARK){
	    	markRadio.setChecked(true);
	    	spaceRadio.setChecked(false);
	    }
	    else if(makeType == eMakeType.MAKE_TYPE_INTEGRAL_SPACE){
	    	markRadio.setChecked(false);
		    spaceRadio.setChecked(true);
	    }
	}

	@Override
	public void onClick(View v) {
		if(R.id.btn_ok == v.getId()) {
			saveSettings();
        } else if (R.id.btn_cancel == v.getId()) {
            finish();
        }
	}
	
	private void saveSettings() {
		// Any empty field stops the save with the same toast.
		if(mileageEdit.getText().toString()!=null&&intervalEdit.getText().toString()!=null){
			if(!mileageEdit.getText().toString().isEmpty() && !intervalEdit.getText().toString().isEmpty()){
				if((!mileageEdit.getText().toString().equalsIgnoreCase("") && !intervalEdit.getText().toString().equalsIgnoreCase(""))){}
				else
				{
					showToast(R.string.toast_input_can_not_none);
					return;
				}
			}else{
				showToast(R.string.toast_input_can_not_none);
				return;
			}
		}else{
			showToast(R.string.toast_input_can_not_none);
			return;
		}
		
		double startStake = GeoMath.parseDouble(mileageEdit.getText().toString());
        double interval = GeoMath.parseDouble(intervalEdit.getText().toString());
        // MARK is the default when neither radio button is checked.
        eMakeType type = eMakeType.MAKE_TYPE_INTEGRAL_MARK;        
        if (markRadio.isChecked()) {
        	type = eMakeType.MAKE_TYPE_INTEGRAL_MARK;
		} else if (spaceRadio.isChecked()) {
			type = eMakeType.MAKE_TYPE_INTEGRAL_SPACE;
		}
        
	    // The start may overshoot either bound by up to 0.001: with range 100 to 500, 99.9995
	    // passes and 99.998 is rejected.
	    if(startStake - minMileage < -0.001d || startStake - maxMileage > 0.001d) {
			showToastAt(R.string.toast_mileage_out_of_range, Gravity.CENTER);
	    	return;
	    }
        
	    Intent iData = new Intent();
	    iData.putExtra("StakeMileage", startStake);
	    // The make type is sent as its integer swigValue rather than as the enum.
	    iData.putExtra("MakeType", type.swigValue());
	    iData.putExtra("StakeInterval", interval);
	    setResult(30, iData);
	    finish();
	}
}
