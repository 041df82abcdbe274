/*
 * Shows the road construction parameters from RoadStakeoutManager in editable fields and, on OK,
 * writes the edited values back and saves the manager's configuration.
 */
package com.pellatec.survey.road;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.surpad.R;
import com.pellatec.survey.SurveyInformationShowActivity;
import com.pellatec.survey.activity_road.RoadStakeoutManager;

public class ConstructStakeoutSettingActivity extends GeoBaseActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_construct_stakeout_setting);
		RoadConstructParams roadParams = RoadStakeoutManager.getInstance2().getRoadParams();
		// Widths go through GeoMath.toDisplay, while slopes are stored as fractions but shown as
		// percentages: a stored 0.02 appears as "2.0".
		setText(R.id.editText_RoadWidth, String.valueOf(GeoMath.toDisplay(roadParams.roadWidth)));
		setText(R.id.editText_LeftSlope, String.valueOf(roadParams.leftSlope * 100));
		setText(R.id.editText_RightSlope, String.valueOf(roadParams.rightSlope * 100));
		setText(R.id.editText_LeftShoulderWidth, String.valueOf(GeoMath.toDisplay(roadParams.leftShoulderWidth)));
		setText(R.id.editText_RightShoulderWidth, String.valueOf(GeoMath.toDisplay(roadParams.rightShoulderWidth)));
		setOnClick(R.id.button_OK, this);
		setOnClick(R.id.btn_survey_information_show, this);
		setOnClick(R.id.btn_back, this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
	
	@Override
	public void onClick(View v) {
		if (R.id.button_OK == v.getId()) {
			// The manager's params object is changed field by field, then passed back through
			// setRoadParams ahead of saveConfig, so the save runs on the updated parameters.
			RoadConstructParams roadParams = RoadStakeoutManager.getInstance2().getRoadParams();
			// Widths are parsed and converted with toStorage, reversing the toDisplay used in
			// onCreate.
			roadParams.roadWidth = GeoMath.toStorage(GeoMath.parseNumber(getFieldText(R.id.editText_RoadWidth)));
			// Percent input is divided by 100: entering 2 stores 0.02, the inverse of the display
			// in onCreate.
			roadParams.leftSlope = GeoMath.parseNumber(getFieldText(R.id.editText_LeftSlope)) / 100;
			roadParams.rightSlope = GeoMath.parseNumber(getFieldText(R.id.editText_RightSlope)) / 100;
			roadParams.leftShoulderWidth = GeoMath.toStorage(GeoMath.parseNumber(getFieldText(R.id.editText_LeftShoulderWidth)));
			roadParams.rightShoulderWidth = GeoMath.toStorage(GeoMath.parseNumber(getFieldText(R.id.editText_RightShoulderWidth)));
			RoadStakeoutManager.getInstance2().setRoadParams(roadParams);
			RoadStakeoutManager.getInstance2().saveConfig();
			finish();
		} else if(R.id.btn_survey_information_show==v.getId()){
			// Opens the survey information screen without closing this one; nothing is saved.
			startActivity(new Intent(this, SurveyInformationShowActivity.class));
		} else if (R.id.btn_back == v.getId()) {
			finish();
		}
	}
}
