/*
 * Edits the continuous-recording SurveyParams returned by StoreConditionConfig.getContinuum.
 * onCreate fills five text fields and two spinners from the stored values, and the spinner
 * listeners keep the chosen solution status and record type in fields of the activity. Pressing
 * button1 fetches the params again, overwrites them with the field text and the two tracked
 * selections, passes them to setContinuum and closes. button2 closes without saving.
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

public class SettingContinumConfigActivity extends GeoBaseActivity implements View.OnClickListener  {
	
	/**
	 * Holds the record-type spinner position, which is stored unchanged as outputMode, so the
	 * point_record_type array order must match the outputMode values.
	 */
	int recordType;
	/**
	 * Holds the solution status chosen in the first spinner; it is written to params only when
	 * button1 is pressed.
	 */
	GnssSolutionStatus solutionStatus;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.configure_recordset_linepoint_new);
		
		// HRMS and VRMS limits are shown through GeoMath.toInt. Saving parses the field text, so the
		// stored value becomes whatever the field shows.
		SurveyParams params = StoreConditionConfig.getInstance().getContinuum();

		((EditText_new)findViewById(R.id.editText1)).setText(String.valueOf(GeoMath.toInt(params.hrmsLimit)));
		((EditText_new)findViewById(R.id.editText2)).setText(String.valueOf(GeoMath.toInt(params.vrmsLimit)));
		((EditText_new)findViewById(R.id.editText3)).setText(String.valueOf(params.delayLimit));
		((EditText_new)findViewById(R.id.editText4)).setText(String.valueOf(params.stepLength));
		((EditText_new)findViewById(R.id.editText_PDOP)).setText(String.valueOf(params.pdopLimit));

		Spinner spinner1 = (Spinner) findViewById(R.id.spinner_linepoint1);
		String[] arr;
		arr = getResources().getStringArray(R.array.point_solution_state);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item,
        		arr) {
        };
        spinner1.setAdapter(adapter);
        
        // Spinner order: GPS, DGPS, float RTK, fixed RTK
        solutionStatus = params.solutionStatus;
        // Maps the stored status to a spinner position. Any other status leaves the spinner at its
        // default position, while solutionStatus keeps the stored value.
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
				// Inverse of the mapping above: position 2 gives ST_FRTK_FIX and position 3 gives
				// ST_RTK_FIX. The two switches must be changed together, and an unknown position
				// leaves solutionStatus as it was.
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
        
        Spinner spinner2 = (Spinner) findViewById(R.id.spinner_linepoint2);
		arr = getResources().getStringArray(R.array.point_record_type);
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item,
        		arr) {
        };
        spinner2.setAdapter(adapter2);
        
        recordType = params.outputMode;
        // There is no translation table here: outputMode 1 selects the second entry of
        // point_record_type.
        spinner2.setSelection(recordType);
        
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				recordType = position;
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
			// The params are fetched again rather than reused from onCreate, then modified and
			// passed back through setContinuum.
			SurveyParams params = StoreConditionConfig.getInstance().getContinuum();
			params.solutionStatus = solutionStatus;
			
			EditText_new e1 = (EditText_new)findViewById(R.id.editText1);
			EditText_new e2 = (EditText_new)findViewById(R.id.editText2);
			EditText_new e3 = (EditText_new)findViewById(R.id.editText3);
			EditText_new e4 = (EditText_new)findViewById(R.id.editText4);
			EditText_new m_PDOP = (EditText_new)findViewById(R.id.editText_PDOP);

			params.hrmsLimit = GeoMath.parseDouble(e1.getText().toString());
			params.vrmsLimit = GeoMath.parseDouble(e2.getText().toString());
			// The field with id editText_PDOP holds pdopLimit, parsed as a float.
			params.pdopLimit = GeoMath.parseFloat(m_PDOP.getText().toString());
			params.delayLimit = GeoMath.parseInt(e3.getText().toString());
			// Continuous mode always saves a repeat count of 1; the layout has no field for it.
			params.repeatCount = 1;
			// stepLength was shown with String.valueOf, so a value such as 2.5 is read back
			// unchanged, unlike the HRMS and VRMS limits.
			params.stepLength = GeoMath.parseFloat(e4.getText().toString());
			params.outputMode = recordType;
			
			StoreConditionConfig.getInstance().setContinuum(params);
			finish();
		}else if(R.id.button2 == v.getId()) {
			finish();
		}
	}
}
