/*
 * Edits the settings for line stakeout. These cover whether stakes are made by point (mileage and
 * interval) or by cross section (a slope), plus the start mileage, interval and mark type. Initial
 * values come from StakeoutManager and from the MinMilage, MaxMilage and StakeMilage extras, and
 * the toggle switches which parameter row is visible. On confirm, the slope ratio is written
 * straight into StakeoutManager, while the other values are returned with result code 30 as
 * StakePoint, StakeMileage, MakeType and StakeInterval.
 */
package com.pellatec.survey.stakeout;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.ToggleButton;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.base.MileageType;
import com.pellatec.roadlib.eMakeType;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.SystemConfig;

import java.util.Locale;

public class LineStakeoutSettingActivity extends GeoBaseActivity implements View.OnClickListener {

	protected RadioButton markRadio;
    protected RadioButton spaceRadio;

	double minMileage = 0f;
	double maxMileage = 0f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stakeout_line_setting_point);
		
	    Intent iData = getIntent();
	    minMileage = iData.getDoubleExtra("MinMilage", 0);
	    maxMileage = iData.getDoubleExtra("MaxMilage", 0);

	    double startStake = iData.getDoubleExtra("StakeMilage", 0);
	    // A suggested start outside the range falls back to the minimum.
	    if(startStake<minMileage || startStake>maxMileage) {
	    	startStake = minMileage;
	    }
	    
	    // The toggle's initial state mirrors StakeoutManager's node setting.
	    boolean bReverseVisibility = StakeoutManager.getInstance().isUseNodes();
	    
	    setViewChecked(R.id.mTogBtnStakePoint, Boolean.valueOf(bReverseVisibility));
	    
	    ToggleButton togglePointOrCross = (ToggleButton) findViewById(R.id.mTogBtnStakePoint);
	    
	    // 点放样时隐藏横断面坡度，显示里程参数
	    togglePointOrCross.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
	    	@Override
	    	public void onCheckedChanged(CompoundButton arg0, boolean bChanged) {
	    		// The visibility values are the Android constants 8 (GONE) and 0 (VISIBLE).
	    		// Checked shows the mileage rows and removes the slope row; unchecked does the
	    		// reverse.
	    		setViewVisibility(R.id.linearLayout_CrossSectionSlope, bChanged?8:0);
	    		setViewVisibility(R.id.linearLayout_Param, bChanged?0:8);			
			}
	    });
	    
	    // The listener fires only on later changes, so the rows are set here once for the initial
	    // state.
	    setViewVisibility(R.id.linearLayout_CrossSectionSlope, bReverseVisibility ? 8 : 0);
	    setViewVisibility(R.id.linearLayout_Param, bReverseVisibility ? 0 : 8);
	    
        Button btnOK = (Button) findViewById(R.id.btn_ok);        
        btnOK.setOnClickListener(this);
        Button btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);
        
	    markRadio = (RadioButton) findViewById(R.id.radio0);
	    spaceRadio = (RadioButton) findViewById(R.id.radio1);
	    MileageType defType = SystemConfig.getInstance().getMileageType();//取得里程显示格式
	    String frange = String.format(Locale.CHINESE, " %s～%s", defType.formatMileage(GeoMath.toDisplayValue(minMileage)), defType.formatMileage(GeoMath.toDisplayValue(maxMileage)));

	    // The slope is held as a ratio and shown as a percentage, so 0.02 appears as 2.0.
	    setViewText(R.id.editText_CrossSectionSlope, String.valueOf(StakeoutManager.getInstance().getSlopeRatio() * 100.0d));
	    setViewText(R.id.editText_Mileage, String.valueOf(GeoMath.toDisplayValue(startStake)));
	    setViewText(R.id.editText_Mileage, String.valueOf(GeoMath.toDisplayValue(startStake)));
	    setViewText(R.id.editText_Interval, String.valueOf(GeoMath.toDisplayValue(StakeoutManager.getInstance().getInterval())));
	    setViewText(R.id.editText_Range, frange);

	    eMakeType makeType = StakeoutManager.getInstance().getMakeType();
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
		String mileage = getViewText(R.id.editText_Mileage);
		String interval = getViewText(R.id.editText_Interval);

		// Mileage and interval must be non-empty even in cross-section mode, where their row is
		// hidden.
		if(mileage == null || mileage.isEmpty() || interval == null || interval.isEmpty()) {		
			showToast(R.string.toast_input_can_not_none);
			return;
		}
		
		// The percentage is converted back to a ratio (3 becomes 0.03) and stored at once. This
		// happens before any check below can return early, so the slope is kept even when the rest
		// is rejected.
		StakeoutManager.getInstance().setSlopeRatio(GeoMath.parseDouble(getViewText(R.id.editText_CrossSectionSlope)) * 0.01);
        
        boolean bPointStake = isViewChecked(R.id.mTogBtnStakePoint);
        
        double startStake = GeoMath.parseInputValue(mileage);
        double intervalValue = GeoMath.parseInputValue(interval);
        
        eMakeType type = eMakeType.MAKE_TYPE_INTEGRAL_MARK;        
        
        if (markRadio.isChecked()) {
        	type = eMakeType.MAKE_TYPE_INTEGRAL_MARK;
		} else if (spaceRadio.isChecked()) {
			type = eMakeType.MAKE_TYPE_INTEGRAL_SPACE;
		}
        
        // Range and interval checks apply only in point mode; in cross-section mode the parsed
        // values are returned as they are.
        if(bPointStake) {        	
		    // Here the start may lie at most 1.0e-6 outside the range: with range 100 to 500,
		    // 99.9999 is rejected.
		    if(startStake - minMileage < -1.0e-6 || startStake - maxMileage > 1.0e-6) {
				showToastAt(R.string.toast_mileage_out_of_range, Gravity.CENTER);
		    	return;
		    }
            
            // Intervals below 0.1, including zero and negative values, are refused.
            if(intervalValue < 0.1) {
                showToastAt(R.string.toast_stake_peg_Interval_more_than_0, Gravity.CENTER);
                return;
            }
        }

	    Intent iData = new Intent();
	    iData.putExtra("StakePoint", bPointStake);
	    iData.putExtra("StakeMileage", startStake);
	    // The make type goes out as its swigValue integer.
	    iData.putExtra("MakeType", type.swigValue());
	    iData.putExtra("StakeInterval", intervalValue);
	    setResult(30, iData);
	    finish();
	}
}
