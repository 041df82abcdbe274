/*
 * A screen for viewing and editing the vertical balancing parameters: height shift, north and east
 * slopes, and an origin. It follows the same flow as the seven-parameter screen. The
 * "UseRtem1021_1027" extra chooses between the converter from getRtcmConverter, which adds a
 * use-input toggle, and the parameters held by CoordConverter. Saving writes the fields into the
 * loaded object and passes it back to that same source.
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
import com.pellatec.coordconvert.CRtcm31Convert;
import com.pellatec.coordconvert.CoordinateSystem_VerticalBalancingParameter;
import com.pellatec.project.CoordConverter;
import com.pellatec.surpad.R;

import java.util.Locale;

public class VerticalParameterActivity extends GeoBaseActivity implements View.OnClickListener {

    /**
     * Loaded in onCreate. saveParameters edits this same object.
     */
    CoordinateSystem_VerticalBalancingParameter verPar = null;
    /**
     * Non-null only in converter mode, which saveParameters uses to choose where to pass the
     * object.
     */
    CRtcm31Convert convert = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coor_sys_common_vertical);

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
            toggle.setChecked(convert.isUseInputVerticalBalancingPar());
            // Called directly because setChecked notifies the listener only when the state
            // changes.
            setInputsEnabled(convert.isUseInputVerticalBalancingPar());
            verPar = convert.getVerticalBalancingPar();
        } else {
            // In this mode the use-input row and the field enabling are left as the layout defines
            // them.
            convert = null;
            verPar = CoordConverter.getInstance().getVerPar();
        }

        showParameters();
    }

    private void setInputsEnabled(boolean enabled) {
        setViewEnabled(R.id.mTogBtn, enabled);
        setViewEnabled(R.id.et_VerticalParameter_DH, enabled);
        setViewEnabled(R.id.et_VerticalParameter_NorthSlope, enabled);
        setViewEnabled(R.id.et_VerticalParameter_EastSlope, enabled);
        setViewEnabled(R.id.et_CF_Orgx, enabled);
        setViewEnabled(R.id.et_CF_Orgy, enabled);
    }

    private void showParameters() {
        Button btn_l = (Button) findViewById(R.id.btn_l);
        btn_l.setOnClickListener(this);
        Button btn_r = (Button) findViewById(R.id.btn_r);
        btn_r.setOnClickListener(this);

        setViewChecked(R.id.mTogBtn, Boolean.valueOf(verPar.getBUse()));
        // The height shift and origin go through toDisplay and are read back with parseCoordinate.
        // The slopes are shown and parsed raw. All values use six decimals.
        setViewText(R.id.et_VerticalParameter_DH, String.format(Locale.CHINESE, "%.6f", GeoMath.toDisplay(verPar.getDdH())));
        setViewText(R.id.et_VerticalParameter_NorthSlope, String.format(Locale.CHINESE, "%.6f", verPar.getDNorthSlope()));
        setViewText(R.id.et_VerticalParameter_EastSlope, String.format(Locale.CHINESE, "%.6f", verPar.getDEastSlope()));
        setViewText(R.id.et_CF_Orgx, String.format(Locale.CHINESE, "%.6f", GeoMath.toDisplay(verPar.getDOrgx())));
        setViewText(R.id.et_CF_Orgy, String.format(Locale.CHINESE, "%.6f", GeoMath.toDisplay(verPar.getDOrgy())));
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
        // Edits land in the vertical object loaded for the current mode, which is then passed on
        // according to the mode.
        CoordinateSystem_VerticalBalancingParameter verPar = this.verPar;
        verPar.setBUse(isViewChecked(R.id.mTogBtn));
        // Each value is parsed the same way it was shown, so the displayed unit round-trips.
        verPar.setDdH(GeoMath.parseCoordinate(getViewText(R.id.et_VerticalParameter_DH)));
        verPar.setDNorthSlope(GeoMath.parseDouble(getViewText(R.id.et_VerticalParameter_NorthSlope)));
        verPar.setDEastSlope(GeoMath.parseDouble(getViewText(R.id.et_VerticalParameter_EastSlope)));
        verPar.setDOrgx(GeoMath.parseCoordinate(getViewText(R.id.et_CF_Orgx)));
        verPar.setDOrgy(GeoMath.parseCoordinate(getViewText(R.id.et_CF_Orgy)));

        // The toggle state matters only in the converter branch below.
        boolean useInput = isViewChecked(R.id.mTogUseInputBtn);

        if (convert == null) {
            CoordConverter.getInstance().setVerPar(verPar);
        } else {
            // The converter path passes the use-input flag along with the object, then asks
            // CoordConverter to reload.
            convert.setVerticalBalancingPar(useInput, verPar);
            CoordConverter.getInstance().reloadFile();
        }

        // Result code 10 marks a save. Cancelling through btn_r finishes with no result set.
        setResult(10, new Intent());
        finish();
    }
}
