/*
 * Edits the control-point SurveyParams from StoreConditionConfig.getControl. initViews sets that
 * object's solution status to ST_RTK_FIX, fills ten text fields from it, and shows the status in a
 * disabled spinner so the user cannot change it. Button1 fetches the params again, parses every
 * field back, fixes outputMode and stepLength, writes the result with setControl and closes.
 * button2 closes without saving.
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

public class SettingControlConfigActivity extends GeoBaseActivity  implements View.OnClickListener {
	/**
	 * Holds the status tracked from the spinner, copied into params on save; because the spinner
	 * is disabled, the user cannot move it from the value set in initViews.
	 */
	GnssSolutionStatus solutionStatus;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.configure_recordset_control_new);

		initViews();
	}

	private void initViews() {
		SurveyParams params = StoreConditionConfig.getInstance().getControl();
		// The status is set on the returned object before display, so the spinner opens at
		// position 3 and the saved status is ST_RTK_FIX whatever was stored before.
		params.solutionStatus = GnssSolutionStatus.ST_RTK_FIX;
		
		((EditText_new)findViewById(R.id.editText1)).setText(String.valueOf(GeoMath.toInt(params.hrmsLimit)));
		((EditText_new)findViewById(R.id.editText2)).setText(String.valueOf(GeoMath.toInt(params.vrmsLimit)));
		((EditText_new)findViewById(R.id.editText_PDOP)).setText(String.valueOf(params.pdopLimit));
		((EditText_new)findViewById(R.id.editText3)).setText(String.valueOf(params.delayLimit));
		((EditText_new)findViewById(R.id.editText4)).setText(String.valueOf(GeoMath.toInt(params.planeTolerance)));
		((EditText_new)findViewById(R.id.editText5)).setText(String.valueOf(GeoMath.toInt(params.heightTolerance)));
		((EditText_new)findViewById(R.id.editText6)).setText(String.valueOf(params.counts));
		((EditText_new)findViewById(R.id.editText7)).setText(String.valueOf(params.interval));
		((EditText_new)findViewById(R.id.editText8)).setText(String.valueOf(params.times));
		((EditText_new)findViewById(R.id.editText9)).setText(String.valueOf(params.maxSatellites));

		// The spinner still gets the full status list so it can show the forced value;
		// setEnabled(false) below keeps it read-only.
		Spinner spinner1 = (Spinner) findViewById(R.id.spinner_controlpoint1);
		String[] arr;
		arr = getResources().getStringArray(R.array.point_solution_state);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item,
        		arr) {
        };
        spinner1.setAdapter(adapter);
        spinner1.setEnabled(false);
        
        // Spinner order: GPS, DGPS, float RTK, fixed RTK
        solutionStatus = params.solutionStatus;
        switch(solutionStatus) {
        case ST_GPS_FIX:
        	spinner1.setSelection(0); break;
        case ST_DGPS_FIX:
        	spinner1.setSelection(1); break;
        case ST_RTK_FIX:
        	spinner1.setSelection(3); break;
        case ST_FRTK_FIX:
        	spinner1.setSelection(2); break;
		default:
			break;
        }
        
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Uses the same position mapping as the other point editors; with the spinner
				// disabled, the user cannot pick another position here.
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
        
        // Both buttons share the activity's onClick, which tells them apart by view id.
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
	}
	

	@Override
	public void onClick(View v) {
		if(R.id.button1 == v.getId()) {
			// The params are fetched again, and every field is parsed back before setControl
			// stores them.
			SurveyParams params = StoreConditionConfig.getInstance().getControl();
			params.solutionStatus = solutionStatus;
			
			EditText_new e1 = (EditText_new)findViewById(R.id.editText1);
			EditText_new e2 = (EditText_new)findViewById(R.id.editText2);
			EditText_new e3 = (EditText_new)findViewById(R.id.editText3);
			EditText_new e4 = (EditText_new)findViewById(R.id.editText4);
			EditText_new e5 = (EditText_new)findViewById(R.id.editText5);
			EditText_new e6 = (EditText_new)findViewById(R.id.editText6);
			EditText_new e7 = (EditText_new)findViewById(R.id.editText7);
			EditText_new e8 = (EditText_new)findViewById(R.id.editText8);
			EditText_new e9 = (EditText_new)findViewById(R.id.editText9);
			EditText_new e10 = (EditText_new)findViewById(R.id.editText_PDOP);

			// HRMS, VRMS, plane tolerance and height tolerance are displayed through
			// GeoMath.toInt. Whole-number text from these fields is what gets saved.
			params.hrmsLimit = GeoMath.parseDouble(e1.getText().toString());
			params.vrmsLimit = GeoMath.parseDouble(e2.getText().toString());
			// PDOP is parsed with GeoMath.parseFloat, matching how pdopLimit was shown with
			// String.valueOf.
			params.pdopLimit = GeoMath.parseFloat(e10.getText().toString());
			// delayLimit is a whole number, parsed with GeoMath.parseInt.
			params.delayLimit = GeoMath.parseInt(e3.getText().toString());
			params.planeTolerance = GeoMath.parseDouble(e4.getText().toString());
			params.heightTolerance = GeoMath.parseDouble(e5.getText().toString());
			// editText6 is parsed into both repeatCount and counts, so after a save the two
			// are always equal.
			params.repeatCount = GeoMath.parseInt(e6.getText().toString());
			// This mode always saves outputMode 0 and stepLength 1; they have no fields on this
			// screen.
			params.outputMode = 0;
			params.stepLength = 1;
			params.counts= GeoMath.parseInt(e6.getText().toString());
			// interval, times and maxSatellites come from editText7 to editText9 in that order,
			// mirroring the display order in initViews.
			params.interval = GeoMath.parseInt(e7.getText().toString());
			params.times = GeoMath.parseInt(e8.getText().toString());
			params.maxSatellites = GeoMath.parseInt(e9.getText().toString());
			
			StoreConditionConfig.getInstance().setControl(params);
			finish();
		}else if(R.id.button2 == v.getId()) {
			finish();
		}
	}
}
