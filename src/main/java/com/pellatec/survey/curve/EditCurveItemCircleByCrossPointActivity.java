/*
 * Collects the inputs for a circular curve fixed by its tangent intersection, runs them through
 * CurveDesigner and hands the outcome back to the launching screen. onCreate wires every listener
 * before restoring any edit data. onClick routes radio taps to paired-check helpers, library
 * buttons to openPointLibrary and OK to saveCurve. Each point-library request code comes back
 * through onActivityResult to fill one coordinate row: code 1 fills the North1/East1/Height1 row
 * that saveCurve reads as the end point, and code 2 fills the North2/East2/Height2 row that it
 * reads as the reference point. The reference-mode radio group switches which of the angle or
 * coordinate blocks is visible.
 */
package com.pellatec.survey.curve;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.surpad.R;

import java.util.Locale;

/**
 * Edits a circular curve set from the tangent intersection point (curveType 2, subType 0). In
 * edit mode it refills the form from the launching intent. On OK it returns result code 10 with
 * the same extra keys it reads, plus the values left in params after calculateCurve.
 */
public class EditCurveItemCircleByCrossPointActivity extends GeoBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindClickListeners and loadEditData, because both look up
        // views in it with findViewById.
        this.setContentView(R.layout.activity_edit_curve_circle_crosspoint);

        // Listeners go on before edit data is restored, so when loadEditData checks a
        // reference-mode button, the group listener is already attached and can update which block
        // is visible.
        bindClickListeners();
        loadEditData();
    }

    /**
     * Every view here except the RadioGroup is cast and used without a null check, so each of
     * these ids must exist in the layout or onCreate throws.
     */
    private void bindClickListeners() {
        ((RadioButton) findViewById(R.id.radio_Startpoint)).setOnClickListener(this);
        ((RadioButton) findViewById(R.id.radio_Endpoint)).setOnClickListener(this);

        ((RadioButton) findViewById(R.id.radio_Offset_Left)).setOnClickListener(this);
        ((RadioButton) findViewById(R.id.radio_Offset_Right)).setOnClickListener(this);

        ((ImageButton) findViewById(R.id.btn_start_from_lib)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.btn_end_from_lib)).setOnClickListener(this);
        ((Button) findViewById(R.id.button_Back)).setOnClickListener(this);
        ((Button) findViewById(R.id.button_OK)).setOnClickListener(this);

        RadioGroup radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
        // The group listener is attached only when the layout contains R.id.radiogroup; without
        // it, the visibility of the reference blocks no longer follows the radio selection.
        if (radiogroup != null) {
            radiogroup.setOnCheckedChangeListener(this);
        }
    }

    /**
     * Does nothing unless EditMode is true, and a missing extra reads as false, so a fresh form
     * stays blank. Each missing numeric extra falls back to 0.
     */
    private void loadEditData() {
        Intent intent = getIntent();

        // 编辑，填充数据
        if (intent.getBooleanExtra("EditMode", false)) {
            setTextOf(R.id.editText_Name, intent.getStringExtra("CurveName"));

            // Stored values pass through GeoMath.toDisplay and ten-decimal formatting, and
            // saveCurve reverses this with GeoMath.parse.
            setTextOf(R.id.editText_Radius, GeoMath.format("%.10f", GeoMath.toDisplay(intent.getDoubleExtra("CurveRadius", 0))));
            setTextOf(R.id.editText_Mileage, GeoMath.format("%.10f", GeoMath.toDisplay(intent.getDoubleExtra("Mileage", 0))));

            // MileageType 0 selects the start-point radio and any other value, not only 1, selects
            // the end point; for example 2 shows as end point, and saveCurve then stores 1.
            int nMileageType = intent.getIntExtra("MileageType", 0);
            if (nMileageType == 0) {
                selectMileageType(true); // 起点
            } else {
                selectMileageType(false); // 终点
            }

            setTextOf(R.id.editText_Corner, AngleFormatter.format(intent.getDoubleExtra("OffsetAngle", 0), 0, 6));
            // OffsetAngleType 0 checks the left radio and any other value checks the right one,
            // which saveCurve maps back to 1.
            int nCenterType = intent.getIntExtra("OffsetAngleType", 0);
            if (nCenterType == 0) {
                selectOffsetSide(true);
            } else {
                selectOffsetSide(false);
            }
            setTextOf(R.id.editText_North1, GeoMath.format("%.10f", GeoMath.toDisplay(intent.getDoubleExtra("EndNorth", 0))));
            setTextOf(R.id.editText_East1, GeoMath.format("%.10f", GeoMath.toDisplay(intent.getDoubleExtra("EndEast", 0))));
            setTextOf(R.id.editText_Height1, GeoMath.format("%.10f", GeoMath.toDisplay(intent.getDoubleExtra("EndHeight", 0))));

            // RefMode 0 checks the reference-angle radio and any other value checks the
            // reference-point radio, mirroring how saveCurve sets refMode.
            int nRefMode = intent.getIntExtra("RefMode", 0);
            if (nRefMode == 0) {
                ((RadioButton) findViewById(R.id.RadioButton_ReferenceAngle)).setChecked(true);
            } else {
                ((RadioButton) findViewById(R.id.RadioButton_StartPoint)).setChecked(true);
            }

            setTextOf(R.id.editText_ReferenceAngle, AngleFormatter.format(intent.getDoubleExtra("RefAzimuth", 0), 0, 6));
            setTextOf(R.id.editText_North2, GeoMath.format("%.10f", GeoMath.toDisplay(intent.getDoubleExtra("RefNorth", 0))));
            setTextOf(R.id.editText_East2, GeoMath.format("%.10f", GeoMath.toDisplay(intent.getDoubleExtra("RefEast", 0))));
            setTextOf(R.id.editText_Height2, GeoMath.format("%.10f", GeoMath.toDisplay(intent.getDoubleExtra("RefHeight", 0))));
        }
    }

    /**
     * Reads the group's current checked id rather than the checkedId argument. When neither
     * reference radio is checked, no branch runs and the visibility stays as it was.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (R.id.RadioButton_ReferenceAngle == group.getCheckedRadioButtonId()) {
            setViewVisibility(R.id.LinearLayout_Ref_Angle, View.VISIBLE);
            setViewVisibility(R.id.LinearLayout_Ref_Coord, View.GONE);
        } else {
            if (R.id.RadioButton_StartPoint == group.getCheckedRadioButtonId()) {
                setViewVisibility(R.id.LinearLayout_Ref_Angle, View.GONE);
                setViewVisibility(R.id.btn_end_from_lib, View.VISIBLE);
                setViewVisibility(R.id.LinearLayout_Ref_Coord, View.VISIBLE);
            }
        }
    }

    /**
     * Dispatches on view id, and ids with no case are ignored. Mileage and offset radio taps go
     * through the select helpers, which set both buttons of a pair.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.radio_Startpoint: // 起点
                selectMileageType(true);
                break;
            case R.id.radio_Endpoint: // 终点
            {
                selectMileageType(false);
            }
            break;
            case R.id.radio_Offset_Left: // 内侧
            {
                selectOffsetSide(true);
            }
            break;
            case R.id.radio_Offset_Right: // 外侧
            {
                selectOffsetSide(false);
            }
            break;
            // Request code 1 makes onActivityResult write the picked point into the
            // North1/East1/Height1 row.
            case R.id.btn_start_from_lib: { // 点库
                openPointLibrary(1);
            }
            break;
            // Request code 2 makes onActivityResult write the picked point into the
            // North2/East2/Height2 row.
            case R.id.btn_end_from_lib: { // 点库
                openPointLibrary(2);
            }
            break;
            case R.id.button_Back:
                finish();
                break;
            case R.id.button_OK: {
                saveCurve();
            }
            break;
        }
    }

    /**
     * Builds a fresh CurveDesignParams on each call, so fields not assigned here keep whatever its
     * constructor gives them.
     */
    private void saveCurve() {
        CurveDesignParams params = new CurveDesignParams();

        params.curveType = 2;// 按几何设置
        params.subType = 0;// 按交点设置
        params.name = getTextOf(R.id.editText_Name);

        // An empty name stops here with a toast and leaves the activity open; a name of only
        // spaces passes this check.
        if (params.name.isEmpty()) {
            showToast(R.string.toast_input_name);
        } else {
            params.radius = GeoMath.parse(getTextOf(R.id.editText_Radius));// 半径
            params.mileage = GeoMath.parse(getTextOf(R.id.editText_Mileage));// 首点里程

            // 首点的里程类型
            if (((RadioButton) findViewById(R.id.radio_Endpoint)).isChecked()) {
                params.mileageType = 1;// 终点
            } else {
                // With neither radio checked, mileageType keeps its constructor value;
                // offsetAngleType and refMode below follow the same pattern.
                if (((RadioButton) findViewById(R.id.radio_Startpoint)).isChecked()) {
                    params.mileageType = 0;// 起点
                }
            }

            // 切线交点的转角
            params.offsetAngle = AngleFormatter.parse(getTextOf(R.id.editText_Corner), 0);// 切线交点的转角

            // 切线交点在参考点的哪一侧
            if (((RadioButton) findViewById(R.id.radio_Offset_Right)).isChecked()) {
                params.offsetAngleType = 1;// 外侧
            } else {
                if (((RadioButton) findViewById(R.id.radio_Offset_Left)).isChecked()) {
                    params.offsetAngleType = 0;// 内侧
                }
            }

            // 终点坐标
            String strEndNorth = getTextOf(R.id.editText_North1);
            // The end-point row and the reference-point row are both parsed whatever refMode is,
            // so text in a hidden block is still passed to calculateCurve.
            params.endPoint.position.setDx(GeoMath.parse(strEndNorth));

            String strEndEast = getTextOf(R.id.editText_East1);
            params.endPoint.position.setDy(GeoMath.parse(strEndEast));

            String strEndHeight = getTextOf(R.id.editText_Height1);
            params.endPoint.position.setDh(GeoMath.parse(strEndHeight));

            // 用哪种方式设置参考点
            if (((RadioButton) findViewById(R.id.RadioButton_StartPoint)).isChecked()) {
                params.refMode = 1;// 参考点坐标
            } else {
                if (((RadioButton) findViewById(R.id.RadioButton_ReferenceAngle)).isChecked()) {
                    params.refMode = 0;// 参考角度
                }
            }

            // 参考角度
            params.refAzimuth = AngleFormatter.parse(getTextOf(R.id.editText_ReferenceAngle), 1);

            // 参考点坐标
            String strRefNorth = getTextOf(R.id.editText_North2);
            params.refPoint.position.setDx(GeoMath.parse(strRefNorth));

            String strRefEast = getTextOf(R.id.editText_East2);
            params.refPoint.position.setDy(GeoMath.parse(strRefEast));

            String strRefHeight = getTextOf(R.id.editText_Height2);
            params.refPoint.position.setDh(GeoMath.parse(strRefHeight));

            CurveDesigner cd = new CurveDesigner();
            // On failure only a toast shows, and the form stays open with its input intact; the
            // extras below are read from params only after this returns true.
            if (!cd.calculateCurve(params)) {
                showToast(R.string.toast_curve_design_calculate_fail);
            } else {
                // 返回结果给调用方
                Intent intent = new Intent();
                // Most keys match those loadEditData reads, while CurveLength, StartMileage and
                // TotalLength are written here but never read back by this form.
                intent.putExtra("CurveName", params.name);
                intent.putExtra("CurveRadius", params.radius);// 半径
                intent.putExtra("CurveLength", params.curveLength);// 长度
                intent.putExtra("Mileage", params.mileage);// 里程
                intent.putExtra("MileageType", params.mileageType);// 里程类型，0 = 起点， 1 = 终点

                intent.putExtra("OffsetAngle", params.offsetAngle);// 偏角
                intent.putExtra("OffsetAngleType", params.offsetAngleType);// 偏角类型：0，内侧；1，外侧

                intent.putExtra("EndNorth", params.endPoint.position.getDx());
                intent.putExtra("EndEast", params.endPoint.position.getDy());
                intent.putExtra("EndHeight", params.endPoint.position.getDh());

                intent.putExtra("RefMode", params.refMode);
                intent.putExtra("RefAzimuth", params.refAzimuth);
                intent.putExtra("RefNorth", params.refPoint.position.getDx());
                intent.putExtra("RefEast", params.refPoint.position.getDy());
                intent.putExtra("RefHeight", params.refPoint.position.getDh());

                intent.putExtra("StartMileage", params.startMileage);
                intent.putExtra("TotalLength", params.totalLength);

                // Result code 10 is also the only code onActivityResult accepts back from the
                // point library.
                this.setResult(10, intent);
                finish();
            }
        }
    }

    private void selectMileageType(boolean isStartPoint) {
        ((RadioButton) findViewById(R.id.radio_Startpoint)).setChecked(isStartPoint);
        ((RadioButton) findViewById(R.id.radio_Endpoint)).setChecked(!isStartPoint);
    }

    private void selectOffsetSide(boolean isLeftSide) {
        ((RadioButton) findViewById(R.id.radio_Offset_Left)).setChecked(isLeftSide);
        ((RadioButton) findViewById(R.id.radio_Offset_Right)).setChecked(!isLeftSide);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null data intent, as when the library closes without setting a result, returns before
        // any field is touched.
        if (data == null) {
            return;
        }

        // Any result code other than 10 is ignored, as is any request code other than 1 or 2.
        if (resultCode == 10) {
            if (requestCode == 1) {
                double dx = data.getDoubleExtra("point_N", 0);
                // Library points are shown with three decimals under a fixed Chinese locale, whose
                // decimal separator is a dot whatever the device locale; edit mode instead shows
                // ten decimals.
                setTextOf(R.id.editText_North1, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplay(dx)));

                double dy = data.getDoubleExtra("point_E", 0);
                setTextOf(R.id.editText_East1, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplay(dy)));

                double dh = data.getDoubleExtra("point_Z", 0);
                setTextOf(R.id.editText_Height1, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplay(dh)));
            } else {
                if (requestCode == 2) {
                    double dx = data.getDoubleExtra("point_N", 0);
                    setTextOf(R.id.editText_North2, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplay(dx)));

                    double dy = data.getDoubleExtra("point_E", 0);
                    setTextOf(R.id.editText_East2, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplay(dy)));

                    double dh = data.getDoubleExtra("point_Z", 0);
                    setTextOf(R.id.editText_Height2, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplay(dh)));
                }
            }
        }
    }

    /**
     * The request code comes back unchanged to onActivityResult, where it picks the row to fill;
     * PointLibraryFlag is passed as the fixed value 1.
     */
    private void openPointLibrary(int requestCode) {
        Intent intentCoordLibrary = new Intent();
        intentCoordLibrary.putExtra("PointLibraryFlag", 1);
        intentCoordLibrary.setClass(this, PointLibraryActivity.class);
        startActivityForResult(intentCoordLibrary, requestCode);
    }
}
