/*
 * Lets the user pick the transform mode, the seven-parameter, four-parameter and height-fitting
 * modes and two tolerance limits, all kept in the ConvertConfig singleton. loadSettings fills four
 * GeoDropDownSpinner widgets with their string items, selects the saved ids and fills the two
 * inputs from the stored limits. Choosing a transform mode runs modeChangeListener, which enables
 * or disables the three sub-mode spinners. btn_l copies every selection and both parsed limits
 * back into ConvertConfig, saves, shows a toast and finishes; btn_r finishes without writing.
 */
package com.pellatec.setting.correct;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.base.widget.GeoDropDownSpinner;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.ConvertConfig;

public class TransformParameterSettingActivity extends GeoBaseActivity
        implements View.OnClickListener {

    private EditText limitHInput;
    private EditText limitVInput;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        
        setContentView(R.layout.transform_setting_new);
        
        loadSettings();
    }

    protected void loadSettings() {
        ConvertConfig settings = ConvertConfig.getInstance();
        
        GeoDropDownSpinner spinner = (GeoDropDownSpinner)findViewById(R.id.geo_spinner_transform_type);
        spinner.addItem(getString(R.string.string_transform_mode_1));
        spinner.addItem(getString(R.string.string_transform_mode_2));
        spinner.addItem(getString(R.string.string_transform_mode_3));
        
        // The listener is attached before the saved mode is selected, so if selectById notifies
        // listeners the sub-mode spinners start in the state matching the saved mode.
        spinner.setItemListener(modeChangeListener);
        spinner.selectById(settings.getNConvertMode());
        
        spinner = (GeoDropDownSpinner)findViewById(R.id.geo_spinner_seven_mode);
        spinner.addItem(getString(R.string.spinner_item_7parameter_mode_bursa));
        spinner.addItem(getString(R.string.spinner_item_7parameter_mode_bursa_arithmetic));
        spinner.addItem(getString(R.string.spinner_item_7parameter_mode_helmert));
        spinner.selectById(settings.getNMode_SevenPar());
        
        spinner = (GeoDropDownSpinner)findViewById(R.id.geo_spinner_four_mode);
        spinner.addItem(getString(R.string.string_four_par_type_1));
        spinner.addItem(getString(R.string.string_four_par_type_2));
        spinner.selectById(settings.getNMode_FourPar());
        
        spinner = (GeoDropDownSpinner)findViewById(R.id.geo_spinner_height_fitting_type);
        spinner.addItem(getString(R.string.string_nihe_mode_1));
        spinner.addItem(getString(R.string.string_nihe_mode_2));
        spinner.addItem(getString(R.string.string_nihe_mode_3));
        spinner.addItem(getString(R.string.string_nihe_mode_4));
        spinner.addItem(getString(R.string.string_nihe_mode_5));
        spinner.selectById(settings.getNHeightFittingMode());
        
        this.limitHInput = (EditText) findViewById(R.id.et1);
        this.limitVInput = (EditText) findViewById(R.id.et2);
        
        Button btnLeft = (Button) findViewById(R.id.btn_l);
        btnLeft.setOnClickListener(this);
        Button btnRight = (Button) findViewById(R.id.btn_r);
        btnRight.setOnClickListener(this);

        // 设置容限值
        this.limitHInput.setText(GeoMath.toDisplayUnit(settings.getDLimitH()) + "");
        // The limits pass through toDisplayUnit and are joined with an empty string, so the fields
        // show the default number-to-text form rather than a fixed count of decimals.
        this.limitVInput.setText(GeoMath.toDisplayUnit(settings.getDLimitV()) + "");
    }

    /**
     * Built with the activity but looks the spinners up only when called, by which time the layout
     * is set. Mode 0 disables the seven-parameter spinner, mode 1 enables all three, and mode 2
     * disables the four-parameter and height-fitting spinners; any other id leaves their states
     * unchanged.
     */
    GeoDropDownSpinner.ItemSelectListener modeChangeListener = new GeoDropDownSpinner.ItemSelectListener() {
        @Override
        public void onItemChosen(View view, String itemText, int id) {
            GeoDropDownSpinner sevenMode, fourMode, heightMode;
            
            sevenMode = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_seven_mode);
            fourMode = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_four_mode);
            heightMode = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_height_fitting_type);
            
            switch (id) {
            case 0:
                sevenMode.setEnabled(false);
                fourMode.setEnabled(true);
                heightMode.setEnabled(true);
                break;
            case 1:
                sevenMode.setEnabled(true);
                fourMode.setEnabled(true);
                heightMode.setEnabled(true);
                break;
            case 2:
                sevenMode.setEnabled(true);
                fourMode.setEnabled(false);
                heightMode.setEnabled(false);
                break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (R.id.btn_l == v.getId()) {
            ConvertConfig settings = ConvertConfig.getInstance();
            // All four selections are written even when a spinner is disabled, so a disabled
            // sub-mode still keeps and saves its last selection.
            settings.setNConvertMode(((GeoDropDownSpinner) findViewById(R.id.geo_spinner_transform_type)).getSelectedId());
            settings.setNMode_SevenPar(((GeoDropDownSpinner) findViewById(R.id.geo_spinner_seven_mode)).getSelectedId());
            settings.setNMode_FourPar(((GeoDropDownSpinner) findViewById(R.id.geo_spinner_four_mode)).getSelectedId());
            settings.setNHeightFittingMode(((GeoDropDownSpinner) findViewById(R.id.geo_spinner_height_fitting_type)).getSelectedId());
            
            // Text is trimmed first so leading or trailing spaces typed in the field are not
            // handed to parseDisplayUnit.
            settings.setDLimitH(GeoMath.parseDisplayUnit(this.limitHInput.getText()
                            .toString().trim()));
            settings.setDLimitV(GeoMath.parseDisplayUnit(this.limitVInput.getText()
                            .toString().trim()));
            // save comes after all six setters, so what gets persisted is exactly what was just
            // read from the screen.
            settings.save();
            Toast.makeText(this, R.string.toast_saved, Toast.LENGTH_SHORT).show();
            finish();
        } else if (R.id.btn_r == v.getId()){
            finish();
        }
    }
}
