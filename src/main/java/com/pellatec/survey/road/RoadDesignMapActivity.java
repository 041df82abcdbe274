/*
 * Shows a preview drawing of the current road design as a flat-curve, vertical-curve or
 * cross-section view. onCreate closes at once if the manager has no design type; otherwise it sets
 * the offset to 0 and recalculates before building the views. The spinner offers the vertical and
 * cross-section views only when the manager holds that data. The mileage box is shown only for the
 * cross-section view, and its parsed value goes to the preview on every edit and every view
 * change.
 */
package com.pellatec.survey.road;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.base.widget.GeoDropDownSpinner;
import com.pellatec.surpad.R;
import com.pellatec.survey.DrawRoadDesignView;
import com.pellatec.survey.activity_road.RoadDesignManager;

import java.util.Locale;

public class RoadDesignMapActivity extends GeoBaseActivity implements View.OnClickListener, GeoDropDownSpinner.ItemSelectListener{
	private GeoDropDownSpinner mapTypeSpinner = null; 
	private DrawRoadDesignView previewView = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_road_design_mapview);
		

		if(RoadDesignManager.getInstance().getDesignType() == null){
			finish();			
		}else{

			RoadDesignManager.getInstance().SetOffset(0);
			RoadDesignManager.getInstance().recalculate();
			setupViews();
		}
	}
	
	private void setupViews(){
		previewView = (DrawRoadDesignView)findViewById(R.id.preview);
		mapTypeSpinner = (GeoDropDownSpinner)findViewById(
				R.id.geo_spinner_map_type);
		setEditText(R.id.editText_Mieagle, String.format(Locale.CHINESE, "%.2f",RoadDesignManager.getInstance().GetStartMileage()));

		// Item ids 0, 1 and 2 are the mode values passed to previewView.setMode; the view-type row
		// is made visible only when a second choice is added.
		mapTypeSpinner.addItem(getString(R.string.title_road_flat_curve), 0);
		if(RoadDesignManager.getInstance().GetVtcSectionCount() > 0){
			setViewVisibility(R.id.linearLayout_MapViewType, View.VISIBLE);
			mapTypeSpinner.addItem(getString(R.string.title_road_vertical_curve), 1);
		}
		if(RoadDesignManager.getInstance().getRightSectionCount() > 0 ||
				RoadDesignManager.getInstance().getLeftSectionCount() > 0 ||
				RoadDesignManager.getInstance().getSlopeCount() > 0){
			setViewVisibility(R.id.linearLayout_MapViewType, View.VISIBLE);
			mapTypeSpinner.addItem(getString(R.string.title_road_cross_section_change), 2);
		}
		// The preview starts in mode 0 at mileage 0 before the spinner listener is attached.
		previewView.setMode(0, 0);	
		mapTypeSpinner.setOnItemSelectListener(this);
		mapTypeSpinner.selectById(0);//默认选中
		
		
		EditText editTextMileage = (EditText)findViewById(R.id.editText_Mieagle);
		editTextMileage.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (previewView == null || mapTypeSpinner == null) {
					return;
				}
				
				previewView.setMode(mapTypeSpinner.getSelectedId(),GeoMath.parseDouble(getEditTextString(R.id.editText_Mieagle)));
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		findViewById(R.id.btn_back).setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_back://返回
			finish();
			break;
		}				
	}

	@Override
	public void onItemChosen(View v, String item, int id) {
		previewView.setMode(id,  GeoMath.parseDouble(getEditTextString(R.id.editText_Mieagle)));
		setMileageVisibility(id);
	}

	/**
	 * Only mode 2, the cross-section view, uses a mileage, so the mileage row is hidden for the
	 * other two.
	 */
	private void setMileageVisibility(int id) {
		setViewVisibility(R.id.linearLayout_Mieagle, id == 2 ? View.VISIBLE : View.GONE);
	}
}
