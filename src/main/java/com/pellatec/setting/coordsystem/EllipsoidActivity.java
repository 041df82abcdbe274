/*
 * Edits one of two ellipsoids, chosen once in onCreate. With the "UseRtem1021_1027" extra, convert
 * is set and the RTCM converter's destination ellipsoid is shown. Otherwise convert stays null and
 * the project ellipsoid is used. showParameters fills the spinner and text fields, and picking an
 * entry only rewrites the fields. Nothing is stored until the left button calls saveParameters,
 * and the right button closes without saving.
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
import com.pellatec.coordconvert.CoordinateSystem_EllipsoidParameter;
import com.pellatec.project.CoordConverter;
import com.pellatec.surpad.R;

import java.util.Locale;

/**
 * Edits the destination ellipsoid (name, semi-major axis, inverse flattening). A known ellipsoid can
 * be picked from the ellipsoid.csv asset through EllipsoidLoader. With the "UseRtem1021_1027"
 * extra it edits the RTCM converter's ellipsoid.
 */
public class EllipsoidActivity extends GeoBaseActivity implements View.OnClickListener {

    /**
     * Read only for the initial display. Saving builds a new parameter from the text fields and
     * leaves this object untouched.
     */
    private CoordinateSystem_EllipsoidParameter ellipsoidPar = null;
    /**
     * Null means project mode, and saveParameters branches on exactly this.
     */
    private CRtcm31Convert convert = null;
    private EllipsoidLoader loader = new EllipsoidLoader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coor_sys_common_ellipsoid);

        // The listener is attached before setChecked, so restoring the stored state also updates
        // the inputs. The explicit setInputsEnabled call covers an unchanged state, because a
        // CompoundButton fires its listener only on a change.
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
            toggle.setChecked(convert.isUseInputDestEllipsoid());
            setInputsEnabled(convert.isUseInputDestEllipsoid());
            ellipsoidPar = convert.getDestinationEllipsoid();
        } else {
            convert = null;
            ellipsoidPar = CoordConverter.getInstance().getEllipsoidPar();
        }

        showParameters();
    }

    private void setInputsEnabled(boolean enabled) {
        setViewEnabled(R.id.spinner_Ellipsoid, enabled);
        setViewEnabled(R.id.et_Ellipsoid_Name, enabled);
        setViewEnabled(R.id.et_Ellipsoid_A, enabled);
        setViewEnabled(R.id.et_Ellipsoid_F, enabled);
    }

    private void showParameters() {
        ((Button) findViewById(R.id.btn_l)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_r)).setOnClickListener(this);

        GeoDropDownSpinner spinner = (GeoDropDownSpinner) findViewById(R.id.spinner_Ellipsoid);
        // Each spinner item's id is its loader index, and onItemChosen uses that id to fetch the
        // same entry back.
        loader.loadEllipsoids();
        for (int i = 0; i < loader.getCount(); i++) {
            spinner.addItem(loader.getEllipsoid(i).name, i);
        }
        // Preselects the list entry whose name equals the stored ellipsoid's name.
        spinner.selectByText(ellipsoidPar.getStrName());
        spinner.setItemListener(new GeoDropDownSpinner.ItemSelectListener() {
            @Override
            public void onItemChosen(View view, String text, int id) {
                EllipsoidLoader.EllipsoidEntry entry = loader.getEllipsoid(id);
                // A null entry is ignored, so the fields keep their current values.
                if (entry != null) {
                    showEllipsoid(entry.name, entry.semiMajorAxis, entry.inverseFlattening);
                }
            }
        });

        // Shows the stored values rather than the selected list entry's, so a customised ellipsoid
        // with a known name still displays its own axis and flattening.
        showEllipsoid(ellipsoidPar.getStrName(), ellipsoidPar.getDa(), ellipsoidPar.getDf());
    }

    private void showEllipsoid(String name, double a, double inverseFlattening) {
        setViewText(R.id.et_Ellipsoid_Name, name);
        // Locale.CHINESE writes '.' as the decimal separator, so the text reads back through
        // parseDouble. Example: a = 6378137 shows as "6378137.0000" and 298.257223563 shows with
        // nine decimals.
        setViewText(R.id.et_Ellipsoid_A, String.format(Locale.CHINESE, "%.4f", a));
        setViewText(R.id.et_Ellipsoid_F, String.format(Locale.CHINESE, "%.9f", inverseFlattening));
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
        CoordinateSystem_EllipsoidParameter parameter = new CoordinateSystem_EllipsoidParameter();
        parameter.setStrName(getViewText(R.id.et_Ellipsoid_Name));
        parameter.setDa(GeoMath.parseDouble(getViewText(R.id.et_Ellipsoid_A)));
        parameter.setDf(GeoMath.parseDouble(getViewText(R.id.et_Ellipsoid_F)));

        // In project mode, setEllipsoidPar takes the new parameter directly. In RTCM mode, the
        // converter also gets the toggle state, and its settings are then written through
        // saveRtcmParams.
        if (convert == null) {
            CoordConverter.getInstance().setEllipsoidPar(parameter);
        } else {
            convert.setDestEllipsoid(isViewChecked(R.id.mTogUseInputBtn), parameter);
            CoordConverter.getInstance().saveRtcmParams();
        }

        // Result code 10 tells the caller to redraw its icons.
        setResult(10, new Intent());
        finish();
    }
}
