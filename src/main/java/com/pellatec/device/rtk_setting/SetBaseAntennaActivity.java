/*
 * Lets the user edit the antenna's measured height and measurement type, shows the derived
 * vertical height as either one changes, and stores the result in GpsConfigManager on confirm. A
 * local HeightMeasure is filled from the stored antenna before the views are built, so the type
 * spinner can preselect the current mode. After that, the text watcher and the spinner listener
 * both update that object and recompute the vertical height. Nothing is stored until button4 is
 * pressed, and button3 closes without saving.
 */
package com.pellatec.device.rtk_setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.device.config.HeightMeasure;
import com.pellatec.device.config.TiltMode;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.GpsConfigManager;

import java.util.ArrayList;
import java.util.Locale;

public class SetBaseAntennaActivity extends GeoBaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    HeightMeasure antennaSetting = new HeightMeasure();
    /**
     * Mode codes in the same order as the spinner's type names, so a spinner position indexes
     * straight into this list.
     */
    protected ArrayList<Integer> heightTypeCodes;
    private EditText measuredHeightEdit;

    private EditText verticalHeightEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.antennalheightset);
        // Mode and height must be copied in before initViews, because initViews asks
        // antennaSetting for the selected index to preselect the spinner.
        antennaSetting.setMode(GpsConfigManager.getInstance().getAntenna().getMode());
        antennaSetting.setHeight(GpsConfigManager.getInstance().getAntenna().getHeight());
        initViews();
        double height = GeoMath.toDisplayUnit(antennaSetting.getHeight());
        // This setText fires the watcher added in initViews, which re-stores the height from this
        // text and fills the vertical field with three decimals; the next setText then overwrites
        // that field with the unformatted value.
        measuredHeightEdit.setText(String.valueOf(height));
        double currentHeight = GeoMath.toDisplayUnit(antennaSetting.currentHeight());
        verticalHeightEdit.setText(String.valueOf(currentHeight));
    }

    private void initViews() {
        Button btn = (Button) findViewById(R.id.button4);
        if (btn != null) {
            btn.setOnClickListener(this);
        }
        btn = (Button) findViewById(R.id.button3);
        if (btn != null) {
            btn.setOnClickListener(this);
        }
        measuredHeightEdit = findViewById(R.id.edittext1);
        verticalHeightEdit = findViewById(R.id.edittext2);
        heightTypeCodes = antennaSetting.loadTypes();
        String[] types = antennaSetting.getTypeNames();
        int selectedIndex = antennaSetting.getSelectedIndex();

        Spinner spinner = findViewById(R.id.spinner1);
        spinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, types) {
        });
        spinner.setOnItemSelectedListener(this);
        spinner.setSelection(selectedIndex);
        measuredHeightEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Input is in the display unit and is converted back before storing; the vertical
                // height is then recomputed and shown with three decimals, e.g. 1.23456 becomes
                // "1.235".
                double height = GeoMath.fromDisplayUnit(GeoMath.parseDouble(measuredHeightEdit.getText().toString()));
                antennaSetting.setHeight(height);
                double currentHeight = GeoMath.toDisplayUnit(antennaSetting.currentHeight());
                verticalHeightEdit.setText(String.format(Locale.CHINESE, "%.3f", currentHeight));
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position maps through heightTypeCodes to a mode code for TiltMode.fromValue; the
        // measured height is unchanged and only the derived vertical height is refreshed.
        int modelCode = heightTypeCodes.get(position);
        antennaSetting.setMode(TiltMode.fromValue(modelCode));
        double currentHeight = GeoMath.toDisplayUnit(antennaSetting.currentHeight());
        verticalHeightEdit.setText(String.format(Locale.CHINESE, "%.3f", currentHeight));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button4) {
            // Only this button stores antennaSetting; leaving any other way drops the edits.
            GpsConfigManager.getInstance().setAntenna(this.antennaSetting);
            finish();
        } else if (view.getId() == R.id.button3) {
            finish();
        }
    }
}
