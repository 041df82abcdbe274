/*
 * Edits the corner SurveyParams from StoreConditionConfig.getCorner. initViews forces the status
 * to ST_RTK_FIX and shows it in a disabled spinner, fills the four limit fields, and picks the
 * heights entry that matches the stored repeatCount. Button1 reloads the params, writes the
 * limits, the status and the selected heights entry as repeatCount, fixes outputMode and
 * stepLength, stores them with setCorner and closes. button2 closes without saving.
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

public class SettingHousePointConfigActivity extends GeoBaseActivity  implements View.OnClickListener {
    /**
     * These are the choices for repeatCount. The selected string is parsed to an int on save, so
     * entries must stay numeric and in the order used by the switch in initViews.
     */
    String[] heights = new String[] { "15", "20","25", "30",  };
    /**
     * Kept as a field because onClick reads its selected position.
     */
    protected Spinner heightSpinner;
    protected GnssSolutionStatus solutionStatus;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.configure_recordset_house_point);

		initViews();
	}

	private void initViews() {
		SurveyParams params = StoreConditionConfig.getInstance().getCorner();

		// Set on the returned object before display, so the spinner opens at position 3 and the
		// status saved by onClick is ST_RTK_FIX.
		params.solutionStatus = GnssSolutionStatus.ST_RTK_FIX;
		((EditText_new)findViewById(R.id.editText1)).setText(String.valueOf(GeoMath.toInt(params.hrmsLimit)));
		((EditText_new)findViewById(R.id.editText2)).setText(String.valueOf(GeoMath.toInt(params.vrmsLimit)));
		((EditText_new)findViewById(R.id.editText3)).setText(String.valueOf(params.delayLimit));
		((EditText_new)findViewById(R.id.editText_PDOP)).setText(String.valueOf(params.pdopLimit));

		Spinner spinner1 = (Spinner) findViewById(R.id.spinner_roadpoint1);
		String[] arr;
		arr = getResources().getStringArray(R.array.point_solution_state);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, arr) {
        };
        spinner1.setAdapter(adapter);
        // Disabled, so the user cannot change the forced status.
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
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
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

        heightSpinner = (Spinner) findViewById(R.id.Spinner_edittext);
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item,
                heights) {
            };
            heightSpinner.setAdapter(adapter1);
            // Maps the stored repeatCount to a position; for example, 25 selects index 2.
            switch (params.repeatCount) {
            case 15:
                heightSpinner.setSelection(0);
                break;
            case 20:
                heightSpinner.setSelection(1);
                break;
            case 25:
                heightSpinner.setSelection(2);
                break;
            case 30:
                heightSpinner.setSelection(3);
                break;
            // Any other stored value, such as 18, selects "20", so saving without touching this
            // spinner then stores 20.
            default:
                heightSpinner.setSelection(1);
            }

        Button btn1 = (Button)findViewById(R.id.button1);
        Button btn2 = (Button)findViewById(R.id.button2);

        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
    }

	@Override
	public void onClick(View v) {
		// Only button1 saves; button2 closes, and any other id is ignored.
		if(R.id.button1 == v.getId()) {
			SurveyParams params = StoreConditionConfig.getInstance().getCorner();

			// Limits are read with getViewText instead of casting the views, using the same ids as
			// initViews.
			params.hrmsLimit = GeoMath.parseDouble(getViewText(R.id.editText1));
			params.vrmsLimit = GeoMath.parseDouble(getViewText(R.id.editText2));
			params.pdopLimit = GeoMath.parseFloat(getViewText(R.id.editText_PDOP));
			params.delayLimit = GeoMath.parseInt(getViewText(R.id.editText3));
			params.solutionStatus = solutionStatus;
			// Position 3 gives heights[3] = "30", which is parsed to 30.
			params.repeatCount = GeoMath.parseInt(heights[heightSpinner.getSelectedItemPosition()]);
			// outputMode 0 and stepLength 1 are fixed for this mode; the layout has no fields for
			// them.
			params.outputMode = 0;
			params.stepLength = 1;

			StoreConditionConfig.getInstance().setCorner(params);
			finish();
		}else if(R.id.button2 == v.getId()) {
			finish();
		}
	}
}
