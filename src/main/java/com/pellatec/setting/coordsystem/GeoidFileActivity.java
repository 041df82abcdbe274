/*
 * Shows the geoid settings, lets the user pick a model file from the folder ProjectManager
 * reports, then stores an edited copy. onCreate takes the parameters from the RTCM converter when
 * the boolean extra "UseRtem1021_1027" is true, otherwise from CoordConverter. showParameters
 * lists the folder into the spinner and fills the fields. saveParameters refuses to switch the
 * geoid on without a file, builds a new parameter object holding the full path of the chosen file
 * and passes it back to the same source; the right button leaves without saving.
 */
package com.pellatec.setting.coordsystem;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.base.widget.GeoDropDownSpinner;
import com.pellatec.coordconvert.CRtcm31Convert;
import com.pellatec.coordconvert.CoordinateSystem_GeoidPar;
import com.pellatec.project.CoordConverter;
import com.pellatec.project.ProjectManager;
import com.pellatec.surpad.R;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

/**
 * Picks the geoid model file from the &lt;root&gt;/Geoid folder and edits its use flag and the
 * latitude, longitude and height offsets. With the "UseRtem1021_1027" extra it edits the RTCM
 * converter's geoid parameters.
 */
public class GeoidFileActivity extends GeoBaseActivity implements View.OnClickListener {

    private CoordinateSystem_GeoidPar geoidPar = null;
    private CRtcm31Convert convert = null;
    /**
     * The folder is read in showParameters, and saveParameters joins it with the picked name, so
     * it must be filled before saving.
     */
    private String geoidDir = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coor_sys_common_geoid);

        if (getIntent().getBooleanExtra("UseRtem1021_1027", false)) {
            setViewVisibility(R.id.linearLayout_UseInput, View.VISIBLE);
            ToggleButton toggle = (ToggleButton) findViewById(R.id.mTogUseInputBtn);
            toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    setInputsEnabled(isChecked);
                }
            });
            convert = CoordConverter.getInstance().getRtcmConverter();
            toggle.setChecked(convert.isUseInputGeoidPar());
            // Also called directly because setChecked fires the listener only on a change, and a
            // stored false leaves the toggle untouched.
            setInputsEnabled(convert.isUseInputGeoidPar());
            geoidPar = convert.getGeoidPar();
        } else {
            convert = null;
            geoidPar = CoordConverter.getInstance().getGeoidPar();
        }

        showParameters();
    }

    private void setInputsEnabled(boolean enabled) {
        setViewEnabled(R.id.mTogBtn, enabled);
        setViewEnabled(R.id.spinner_GeoidFile, enabled);
        setViewEnabled(R.id.et_Geoid_LatOffset, enabled);
        setViewEnabled(R.id.et_Geoid_LonOffset, enabled);
        setViewEnabled(R.id.et_Geoid_HeightOffset, enabled);
    }

    private void showParameters() {
        ((Button) findViewById(R.id.btn_l)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_r)).setOnClickListener(this);

        geoidDir = ProjectManager.getInstance().getGeoidDir();
        // File.list returns null when the path is not a readable directory; that case is treated
        // as an empty folder, which then shows the no-file hint.
        String[] files = new File(geoidDir).list();
        if (files == null) {
            files = new String[0];
        }
        // Sorted by name so the spinner order does not depend on the order the file system
        // returns; each item's value is its index in this sorted array.
        Arrays.sort(files);
        GeoDropDownSpinner spinner = (GeoDropDownSpinner) findViewById(R.id.spinner_GeoidFile);
        for (int i = 0; i < files.length; i++) {
            spinner.addItem(files[i], i);
        }
        // The stored value is a full path, so only its last part is matched, e.g. geoidDir +
        // "/a.bin" selects the item a.bin.
        spinner.selectByText(new File(geoidPar.getSzGeoidFile()).getName());
        setViewVisibility(R.id.textView_NoGeoidFile, files.length == 0 ? View.VISIBLE : View.GONE);

        setViewChecked(R.id.mTogBtn, geoidPar.getBUse());
        // The latitude and longitude offsets keep nine decimals, the height offset four.
        setViewText(R.id.et_Geoid_LatOffset, String.format(Locale.CHINESE, "%.9f", geoidPar.getDLatitudeOffset()));
        setViewText(R.id.et_Geoid_LonOffset, String.format(Locale.CHINESE, "%.9f", geoidPar.getDLongitudeOffset()));
        setViewText(R.id.et_Geoid_HeightOffset, String.format(Locale.CHINESE, "%.4f", GeoMath.toDisplay(geoidPar.getDHeightOffset())));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_l:
                saveParameters();
                break;
            case R.id.btn_r:
                finish();
                break;
        }
    }

    private void saveParameters() {
        String fileName = ((GeoDropDownSpinner) findViewById(R.id.spinner_GeoidFile)).getText();
        boolean use = isViewChecked(R.id.mTogBtn);
        // A geoid can only be switched on with a file picked.
        if (use && (fileName == null || fileName.isEmpty())) {
            showToast(R.string.toast_geoid_file_none);
            // Returning here keeps the screen open with the entered values, and nothing is stored.
            return;
        }

        CoordinateSystem_GeoidPar parameter = new CoordinateSystem_GeoidPar();
        parameter.setBUse(use);
        // The mode has no control on this screen, so it is carried over from the loaded
        // parameters.
        parameter.setNGeoidMode(geoidPar.getNGeoidMode());
        // An empty pick stores an empty path rather than geoidDir plus a slash; this passes only
        // when the geoid is off, because of the check above.
        parameter.setSzGeoidFile(fileName == null || fileName.isEmpty() ? "" : geoidDir + "/" + fileName);
        parameter.setDLatitudeOffset(GeoMath.parseDouble(getViewText(R.id.et_Geoid_LatOffset)));
        parameter.setDLongitudeOffset(GeoMath.parseDouble(getViewText(R.id.et_Geoid_LonOffset)));
        parameter.setDHeightOffset(GeoMath.parseCoordinate(getViewText(R.id.et_Geoid_HeightOffset)));

        if (convert == null) {
            CoordConverter.getInstance().setGeoidPar(parameter);
        } else {
            // The use-input toggle state goes with the set, and saveRtcmParams stores the
            // converter's parameters.
            convert.setGeoidPar(isViewChecked(R.id.mTogUseInputBtn), parameter);
            CoordConverter.getInstance().saveRtcmParams();
        }

        // Result code 10 tells the caller to redraw its icons.
        setResult(10, new Intent());
        finish();
    }
}
