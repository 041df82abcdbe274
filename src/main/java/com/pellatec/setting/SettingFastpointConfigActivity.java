/*
 * Edits the quick-point SurveyParams from StoreConditionConfig.getQuick. onCreate fills the four
 * limit fields and the solution-status spinner from the stored params, and the spinner listener
 * keeps the choice in solutionStatus. Button1 reloads the params, overwrites the limits and
 * status, stores them with setQuick and closes. button2 only closes.
 */
package com.pellatec.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.base.custom.EditText_new;
import com.pellatec.parse.GnssSolutionStatus;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.StoreConditionConfig;
import com.pellatec.surpad.config.SurveyParams;

/**
 * Editor for the quick-point SurveyParams. The layout offers only the HRMS, VRMS, PDOP and
 * delay limits and the solution status.
 */
public class SettingFastpointConfigActivity extends GeoBaseActivity  implements android.view.View.OnClickListener {
	
	/**
	 * Holds the last status picked in the spinner. Unlike the control and house-point editors,
	 * this spinner stays enabled, so the user's choice is what gets saved.
	 */
	GnssSolutionStatus solutionStatus;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.configure_recordset_fastpoint_new);
		
		// HRMS and VRMS are shown through GeoMath.toInt, while PDOP and delay are shown as stored,
		// so saving writes back whatever the fields then hold.
		SurveyParams params = StoreConditionConfig.getInstance().getQuick();
		
		((EditText_new)findViewById(R.id.editText1)).setText(String.valueOf(GeoMath.toInt(params.hrmsLimit)));
		((EditText_new)findViewById(R.id.editText2)).setText(String.valueOf(GeoMath.toInt(params.vrmsLimit)));
		((EditText_new)findViewById(R.id.editText3)).setText(String.valueOf(params.delayLimit));
		((EditText_new)findViewById(R.id.editText_PDOP)).setText(String.valueOf(params.pdopLimit));

		Spinner spinner = (Spinner) findViewById(R.id.spinner_fastpoint);
		String[] arr;
		arr = getResources().getStringArray(R.array.point_solution_state);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item,
        		arr) {
        };
        spinner.setAdapter(adapter);
        
        // Spinner order: GPS, DGPS, float RTK, fixed RTK
        solutionStatus = params.solutionStatus;
        // Maps the stored status to a spinner position: GPS 0, DGPS 1, ST_FRTK_FIX 2, ST_RTK_FIX
        // 3. Other statuses leave the default selection.
        switch(solutionStatus) {
        case ST_GPS_FIX:
        	spinner.setSelection(0); break;
        case ST_DGPS_FIX:
        	spinner.setSelection(1); break;
        case ST_RTK_FIX:
        	spinner.setSelection(3); break;
        case ST_FRTK_FIX:
        	spinner.setSelection(2); break;
		default:
			break;
        }
        
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Inverse of the mapping above; positions outside 0 to 3 leave solutionStatus
				// unchanged.
				switch(position) {
				case 0: solutionStatus = GnssSolutionStatus.ST_GPS_FIX; break;
				case 1: solutionStatus = GnssSolutionStatus.ST_DGPS_FIX; break;
				case 3: solutionStatus = GnssSolutionStatus.ST_RTK_FIX; break;
				case 2: solutionStatus = GnssSolutionStatus.ST_FRTK_FIX; break;
				}
			}
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
        
        Button btn1 = (Button)findViewById(R.id.button1);
        Button btn2 = (Button)findViewById(R.id.button2);
        
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if(R.id.button1 == v.getId()) {
			// The params are re-read here, so only the fields set below change and the rest keep
			// what getQuick returned.
			SurveyParams params = StoreConditionConfig.getInstance().getQuick();
			params.solutionStatus = solutionStatus;
			
			EditText_new e1 = (EditText_new)findViewById(R.id.editText1);
			EditText_new e2 = (EditText_new)findViewById(R.id.editText2);
			EditText_new e3 = (EditText_new)findViewById(R.id.editText3);
			EditText_new e4 = (EditText_new)findViewById(R.id.editText_PDOP);
			
			// Fields are read by id, so editText_PDOP feeds pdopLimit and editText3 feeds
			// delayLimit, whatever their order on screen.
			params.hrmsLimit = GeoMath.parseDouble(e1.getText().toString());
			params.vrmsLimit = GeoMath.parseDouble(e2.getText().toString());
			params.pdopLimit = GeoMath.parseFloat(e4.getText().toString());
			params.delayLimit = GeoMath.parseInt(e3.getText().toString());
			// Repeat count and stepLength are always saved as 1. outputMode is not touched here and
			// keeps its stored value.
			params.repeatCount = 1;
			params.stepLength = 1;
			
			StoreConditionConfig.getInstance().setQuick(params);
			finish();
		}else if(R.id.button2 == v.getId()) {
			// Cancel: nothing is written back.
			finish();
		}
	}
}
