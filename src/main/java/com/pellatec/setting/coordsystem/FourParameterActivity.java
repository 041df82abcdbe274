/*
 * Shows the four-parameter plane transform in a form and writes an edited copy back when the left
 * button is pressed. onCreate first chooses the source: the RTCM converter held by CoordConverter
 * when the boolean extra "UseRtem1021_1027" is true, otherwise CoordConverter's own parameters.
 * showParameters then fills the fields from that source. saveParameters reads every field into a
 * new parameter object and hands it to the same source it came from, while the right button closes
 * without saving.
 */
package com.pellatec.setting.coordsystem;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.coordconvert.CRtcm31Convert;
import com.pellatec.coordconvert.CoordinateSystem_FourParameter;
import com.pellatec.project.CoordConverter;
import com.pellatec.surpad.R;

import java.util.Locale;

/**
 * Edits the four-parameter plane transform: shifts dCx/dCy, rotation dCa, scale dCk and the
 * origin dOrgx/dOrgy. With the "UseRtem1021_1027" extra it edits the RTCM converter's set.
 */
public class FourParameterActivity extends GeoBaseActivity implements View.OnClickListener {

    /**
     * The parameter set being shown. It comes from the converter or from CoordConverter in
     * onCreate and is only read afterwards, since saving builds a new object.
     */
    private CoordinateSystem_FourParameter fourPar = null;
    /**
     * Non-null only in RTCM mode; saveParameters tests it for null to decide where the edited set
     * goes.
     */
    private CRtcm31Convert convert = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coor_sys_common_four);

        if (getIntent().getBooleanExtra("UseRtem1021_1027", false)) {
            setViewVisibility(R.id.linearLayout_UseInput, View.VISIBLE);
            ToggleButton toggle = (ToggleButton) findViewById(R.id.mTogUseInputBtn);
            toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Turning the use-input toggle off disables the use switch and all six fields,
                    // so the values can't be edited.
                    setInputsEnabled(isChecked);
                }
            });
            convert = CoordConverter.getInstance().getRtcmConverter();
            toggle.setChecked(convert.isUseInputFourPar());
            // Called as well as setChecked because setChecked only fires the listener when the
            // state changes; with a stored false the toggle stays unchecked and the fields would
            // keep their default enabled state.
            setInputsEnabled(convert.isUseInputFourPar());
            fourPar = convert.getFourPar();
        } else {
            convert = null;
            fourPar = CoordConverter.getInstance().getFourPar();
        }

        // Needs fourPar, which either branch above sets.
        showParameters();
    }

    private void setInputsEnabled(boolean enabled) {
        setViewEnabled(R.id.mTogBtn, enabled);
        setViewEnabled(R.id.et_FourParameter_DX, enabled);
        setViewEnabled(R.id.et_FourParameter_DY, enabled);
        setViewEnabled(R.id.et_FourParameter_Rotate, enabled);
        setViewEnabled(R.id.et_FourParameter_Scale, enabled);
        setViewEnabled(R.id.et_FourParameter_OrgX, enabled);
        setViewEnabled(R.id.et_FourParameter_OrgY, enabled);
    }

    private void showParameters() {
        ((Button) findViewById(R.id.btn_l)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_r)).setOnClickListener(this);

        setViewChecked(R.id.mTogBtn, fourPar.getBUse());
        // Locale.CHINESE keeps a dot as the decimal separator whatever the device language is;
        // "%.6f" turns 12.5 into 12.500000.
        setViewText(R.id.et_FourParameter_DX, String.format(Locale.CHINESE, "%.6f", GeoMath.toDisplay(fourPar.getDCx())));
        setViewText(R.id.et_FourParameter_DY, String.format(Locale.CHINESE, "%.6f", GeoMath.toDisplay(fourPar.getDCy())));
        setViewText(R.id.et_FourParameter_Rotate, AngleFormatter.format(fourPar.getDCa(), 0, 6));
        // Scale keeps 14 decimals against 6 for the lengths, e.g. 1.0000025 shows as
        // 1.00000250000000.
        setViewText(R.id.et_FourParameter_Scale, String.format(Locale.CHINESE, "%.14f", fourPar.getDCk()));
        setViewText(R.id.et_FourParameter_OrgX, String.format(Locale.CHINESE, "%.6f", GeoMath.toDisplay(fourPar.getDOrgx())));
        setViewText(R.id.et_FourParameter_OrgY, String.format(Locale.CHINESE, "%.6f", GeoMath.toDisplay(fourPar.getDOrgy())));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_l:
                saveParameters();
                break;
            case R.id.btn_r:
                // Closes without setResult, so the caller gets the default cancelled result and
                // nothing is stored.
                finish();
                break;
        }
    }

    private void saveParameters() {
        // A fresh object is filled rather than changing fourPar, so nothing is altered until the
        // target's setter receives it.
        CoordinateSystem_FourParameter parameter = new CoordinateSystem_FourParameter();
        parameter.setBUse(isViewChecked(R.id.mTogBtn));
        parameter.setDCx(GeoMath.parseCoordinate(getViewText(R.id.et_FourParameter_DX)));
        parameter.setDCy(GeoMath.parseCoordinate(getViewText(R.id.et_FourParameter_DY)));
        parameter.setDCa(AngleFormatter.parse(getViewText(R.id.et_FourParameter_Rotate), 0));
        parameter.setDCk(GeoMath.parseDouble(getViewText(R.id.et_FourParameter_Scale)));
        parameter.setDOrgx(GeoMath.parseCoordinate(getViewText(R.id.et_FourParameter_OrgX)));
        parameter.setDOrgy(GeoMath.parseCoordinate(getViewText(R.id.et_FourParameter_OrgY)));

        if (convert == null) {
            CoordConverter.getInstance().setFourPar(parameter);
        } else {
            // In RTCM mode the use-input toggle state is passed along with the set, and
            // saveRtcmParams then stores the converter's parameters; the other branch only calls
            // setFourPar.
            convert.setFourPar(isViewChecked(R.id.mTogUseInputBtn), parameter);
            CoordConverter.getInstance().saveRtcmParams();
        }

        // Result code 10 tells the caller to redraw its icons.
        setResult(10, new Intent());
        finish();
    }
}
