/*
 * A screen for viewing and editing the seven-parameter datum transformation. The boolean intent
 * extra "UseRtem1021_1027" picks the source. When it is true, the parameters come from the
 * converter returned by getRtcmConverter, and an extra toggle both enables the fields and is
 * passed on when saving. Otherwise the parameters held directly by CoordConverter are used.
 * onCreate loads the object and showParameters fills the views. The left button writes the fields
 * back and hands the object on; the right button closes without saving.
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
import com.pellatec.coordconvert.CoordinateSystem_SevenParameter;
import com.pellatec.project.CoordConverter;
import com.pellatec.surpad.R;

import java.util.Locale;

public class SevenParameterActivity extends GeoBaseActivity implements View.OnClickListener {

    /**
     * Loaded in onCreate. saveParameters writes the edited values into this same object.
     */
    private CoordinateSystem_SevenParameter sevenPar = null;
    /**
     * Non-null only when the intent asked for converter mode; saveParameters branches on it.
     */
    private CRtcm31Convert convert = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coor_sys_common_seven);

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
            toggle.setChecked(convert.isUseInputSevenPar());
            // The explicit call is needed because the change listener fires only when setChecked
            // actually changes the state. Without it, the fields could stay out of step with the
            // toggle.
            setInputsEnabled(convert.isUseInputSevenPar());
            sevenPar = convert.getSevenPar();
        } else {
            // In this mode the use-input row and the field enabling are left as the layout defines
            // them.
            convert = null;
            sevenPar = CoordConverter.getInstance().getSevenPar();
        }

        showParameters();
    }

    private void setInputsEnabled(boolean enabled) {
        setViewEnabled(R.id.mTogBtn, enabled);
        setViewEnabled(R.id.geo_spinner_mode, enabled);

        setViewEnabled(R.id.et_SevenParameter_DX, enabled);
        setViewEnabled(R.id.et_SevenParameter_DY, enabled);
        setViewEnabled(R.id.et_SevenParameter_DZ, enabled);

        setViewEnabled(R.id.et_SevenParameter_RX, enabled);
        setViewEnabled(R.id.et_SevenParameter_RY, enabled);
        setViewEnabled(R.id.et_SevenParameter_RZ, enabled);

        setViewEnabled(R.id.et_SevenParameter_K, enabled);

        setViewEnabled(R.id.et_SevenParameter_X0, enabled);
        setViewEnabled(R.id.et_SevenParameter_Y0, enabled);
        setViewEnabled(R.id.et_SevenParameter_Z0, enabled);
    }

    private void showParameters() {
        Button btn_l = (Button) findViewById(R.id.btn_l);
        btn_l.setOnClickListener(this);
        Button btn_r = (Button) findViewById(R.id.btn_r);
        btn_r.setOnClickListener(this);

        GeoDropDownSpinner s = (GeoDropDownSpinner)findViewById(R.id.geo_spinner_mode);
        // The item ids are the mode numbers stored with setNMode, and they are listed in the order
        // 0, 3, 1, 2. selectById and getSelectedId work on those ids, not on positions.
        s.addItem(getString(R.string.spinner_item_7parameter_mode_bursa), 0);
        s.addItem(getString(R.string.spinner_item_7parameter_mode_bursa_org), 3);
        s.addItem(getString(R.string.spinner_item_7parameter_mode_bursa_arithmetic), 1);
        s.addItem(getString(R.string.spinner_item_7parameter_mode_helmert), 2);
        s.setItemSelectListener(new GeoDropDownSpinner.ItemSelectListener() {
            @Override
            public void onItemChosen(View view, String text, int id) {
                // The origin rows only apply to mode 3
                setViewVisibility(R.id.linearLayout_X0, id == 3 ? View.VISIBLE : View.GONE);
                setViewVisibility(R.id.linearLayout_Y0, id == 3 ? View.VISIBLE : View.GONE);
                setViewVisibility(R.id.linearLayout_Z0, id == 3 ? View.VISIBLE : View.GONE);
            }
        });

        // The spinner is filled before the stored mode is selected, so selectById can find the
        // item.
        setViewChecked(R.id.mTogBtn, Boolean.valueOf(sevenPar.getBUse()));
        s.selectById(sevenPar.getNMode());

        // Shifts and origins are shown through GeoMath.toDisplay and read back with
        // parseCoordinate, so these two calls have to stay paired.
        setViewText(R.id.et_SevenParameter_DX, String.format(Locale.CHINESE, "%.10f", GeoMath.toDisplay(sevenPar.getDdX())));
        setViewText(R.id.et_SevenParameter_DY, String.format(Locale.CHINESE, "%.10f", GeoMath.toDisplay(sevenPar.getDdY())));
        setViewText(R.id.et_SevenParameter_DZ, String.format(Locale.CHINESE, "%.10f", GeoMath.toDisplay(sevenPar.getDdZ())));

        // Rotations are stored divided by 3600 and shown multiplied by 3600. A stored 0.0005 shows
        // as 1.8000000000, and saveParameters divides it again.
        setViewText(R.id.et_SevenParameter_RX, String.format(Locale.CHINESE, "%.10f", sevenPar.getDRX()*3600));
        setViewText(R.id.et_SevenParameter_RY, String.format(Locale.CHINESE, "%.10f", sevenPar.getDRY()*3600));
        setViewText(R.id.et_SevenParameter_RZ, String.format(Locale.CHINESE, "%.10f", sevenPar.getDRZ()*3600));

        // The scale is shown in ppm with 13 decimals. A stored 0.0000025 shows as 2.5000000000000,
        // and saveParameters divides it by 1e6.
        setViewText(R.id.et_SevenParameter_K, String.format(Locale.CHINESE, "%.13f", sevenPar.getDK()*1e6));

        setViewText(R.id.et_SevenParameter_X0, String.format(Locale.CHINESE, "%.10f", GeoMath.toDisplay(sevenPar.getDX0())));
        setViewText(R.id.et_SevenParameter_Y0, String.format(Locale.CHINESE, "%.10f", GeoMath.toDisplay(sevenPar.getDY0())));
        setViewText(R.id.et_SevenParameter_Z0, String.format(Locale.CHINESE, "%.10f", GeoMath.toDisplay(sevenPar.getDZ0())));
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

    /**
     * Values go into the seven-parameter object loaded for the current mode, which is then handed on
     * below in either mode.
     */
    private void saveParameters() {
        CoordinateSystem_SevenParameter sevenPar = this.sevenPar;
        // Each field is parsed with the same unit conversion as its display in showParameters, so
        // opening and saving without edits keeps the values within the shown precision.
        sevenPar.setBUse(isViewChecked(R.id.mTogBtn));
        sevenPar.setNMode(((GeoDropDownSpinner)findViewById(R.id.geo_spinner_mode)).getSelectedId());
        sevenPar.setDdX(GeoMath.parseCoordinate(getViewText(R.id.et_SevenParameter_DX)));
        sevenPar.setDdY(GeoMath.parseCoordinate(getViewText(R.id.et_SevenParameter_DY)));
        sevenPar.setDdZ(GeoMath.parseCoordinate(getViewText(R.id.et_SevenParameter_DZ)));
        sevenPar.setDRX(GeoMath.parseDouble(getViewText(R.id.et_SevenParameter_RX))/3600);
        sevenPar.setDRY(GeoMath.parseDouble(getViewText(R.id.et_SevenParameter_RY))/3600);
        sevenPar.setDRZ(GeoMath.parseDouble(getViewText(R.id.et_SevenParameter_RZ))/3600);
        sevenPar.setDK(GeoMath.parseDouble(getViewText(R.id.et_SevenParameter_K))/1e6);
        sevenPar.setDX0(GeoMath.parseCoordinate(getViewText(R.id.et_SevenParameter_X0)));
        sevenPar.setDY0(GeoMath.parseCoordinate(getViewText(R.id.et_SevenParameter_Y0)));
        sevenPar.setDZ0(GeoMath.parseCoordinate(getViewText(R.id.et_SevenParameter_Z0)));

        // Read in both modes, but only passed on in converter mode.
        boolean useInput = isViewChecked(R.id.mTogUseInputBtn);

        // The default path only hands the object to CoordConverter. The converter path also passes
        // the use-input flag and then calls reloadFile on CoordConverter.
        if (convert == null) {
            CoordConverter.getInstance().setSevenPar(sevenPar);
        } else {
            convert.setSevenPar(useInput, sevenPar);
            CoordConverter.getInstance().reloadFile();
        }

        // Result code 10 is set only on save. The right button finishes without a result, so the
        // caller can tell the two apart.
        setResult(10, new Intent());
        finish();
    }
}
