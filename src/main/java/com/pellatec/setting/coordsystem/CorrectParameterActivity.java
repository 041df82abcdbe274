/*
 * Edits the three correction values dx, dy and dh and their on/off switch. The Intent flag
 * "UseRtem1021_1027" chooses the source: the RTCM converter's correction, which has an extra
 * toggle for using the entered values, or the correction held by the shared CoordConverter.
 * onCreate picks the source and fills the fields. The left button saves a freshly built parameter
 * object back to the same source and closes with result code 10, and the right button closes
 * without saving.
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
import com.pellatec.coordconvert.CoordinateSystem_CorrectParameter;
import com.pellatec.project.CoordConverter;
import com.pellatec.surpad.R;

import java.util.Locale;

/**
 * 摘要：   差分改正数
 **/
public class CorrectParameterActivity extends GeoBaseActivity implements
        View.OnClickListener {
    /**
     * The parameter whose values are shown; it is set in onCreate before showCorrectParameter
     * reads it.
     */
    CoordinateSystem_CorrectParameter correctPar = null;
    /**
     * Non-null only in RTCM mode; saveParameter uses it to choose where the new parameter is
     * written.
     */
    CRtcm31Convert convert = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coor_sys_common_correct);

        boolean useRtem =
                getIntent().getBooleanExtra("UseRtem1021_1027", false);
        if (useRtem) {
            setViewVisibility(R.id.linearLayout_UseInput, View.VISIBLE);
            ToggleButton mTogUseInputBtn =
                    (ToggleButton) findViewById(R.id.mTogUseInputBtn);
            mTogUseInputBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    setEditEnabled(isChecked);
                }
            });
            convert = CoordConverter.getInstance().getRtcmConverter();
            // setChecked fires the listener only when the state changes, so the explicit call
            // below also applies the enabled state when the toggle already matches.
            mTogUseInputBtn.setChecked(convert.isUseInputCorrectPar());
            setEditEnabled(convert.isUseInputCorrectPar());
            correctPar = convert.getCorrectPar();
        } else {
            convert = null;
            correctPar = CoordConverter.getInstance().getCorrectPar();
        }
        showCorrectParameter();
    }

    /**
     * Locks or unlocks the on/off switch and all three value fields together, following the
     * use-input toggle.
     */
    private void setEditEnabled(boolean isEnabled) {
        setViewEnabled(R.id.mTogBtn, isEnabled);
        setViewEnabled(R.id.et_CorrectParameter_dx, isEnabled);
        setViewEnabled(R.id.et_CorrectParameter_dy, isEnabled);
        setViewEnabled(R.id.et_CorrectParameter_dh, isEnabled);
    }

    private void showCorrectParameter() {
        ((Button) findViewById(R.id.btn_l)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_r)).setOnClickListener(this);
        setViewValue(R.id.mTogBtn, Boolean.valueOf(correctPar.getBUse()));
        // Each value passes through GeoMath.toDisplayValue and is shown with six decimals.
        // Locale.CHINESE keeps '.' as the decimal separator, so parseValue reads back the same
        // text on save.
        setViewText(R.id.et_CorrectParameter_dx,
                String.format(Locale.CHINESE, "%.6f", GeoMath.toDisplayValue(correctPar.getDdx())));
        setViewText(R.id.et_CorrectParameter_dy,
                String.format(Locale.CHINESE, "%.6f", GeoMath.toDisplayValue(correctPar.getDdy())));
        setViewText(R.id.et_CorrectParameter_dh,
                String.format(Locale.CHINESE, "%.6f", GeoMath.toDisplayValue(correctPar.getDdh())));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_l:
                saveParameter();
                break;
            case R.id.btn_r:
                this.finish();
                break;
        }
    }

    private void saveParameter() {
        // A new object is built from the fields rather than changing correctPar, so nothing
        // reaches the source until it is handed over below.
        CoordinateSystem_CorrectParameter parameter = new CoordinateSystem_CorrectParameter();
        parameter.setBUse(isViewChecked(R.id.mTogBtn));
        parameter.setDdx(GeoMath.parseValue(getViewText(R.id.et_CorrectParameter_dx)));
        parameter.setDdy(GeoMath.parseValue(getViewText(R.id.et_CorrectParameter_dy)));
        parameter.setDdh(GeoMath.parseValue(getViewText(R.id.et_CorrectParameter_dh)));
        // This reads the RTCM-only toggle in both modes, but the value is used only when convert
        // is set.
        boolean useInput = isViewChecked(R.id.mTogUseInputBtn);
        if (convert == null) {
            CoordConverter.getInstance().setCorrectPar(parameter);
        } else {
            // In RTCM mode the entered-values flag is stored with the parameter, and
            // saveRtcmParams then stores the RTCM settings.
            convert.setCorrectPar(useInput, parameter);
            CoordConverter.getInstance().saveRtcmParams();
        }
        // Result code 10 with an empty Intent lets the caller tell a save apart from leaving
        // through the right button.
        setResult(10, new Intent());
        finish();
    }
}
