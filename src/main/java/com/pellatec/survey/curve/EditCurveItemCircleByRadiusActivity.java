/*
 * Collects a radius, the first-point mileage, a centre side and two end points with heights, runs
 * them through CurveDesigner and returns the inputs plus computed mileage figures. onCreate
 * refills the form only in edit mode and binds four buttons. onClick sends library taps to request
 * codes 1 and 2, and OK to saveCurve. onActivityResult writes code 1 into the start row and code 2
 * into the end row, including height from point_Z. The centre side travels as the CenterType extra
 * but is held in params.reverseDirection.
 */
package com.pellatec.survey.curve;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.surpad.R;

import java.util.Locale;

/**
 * Edits a circular curve from a start point, an end point and a radius (subType 1), with the
 * centre side chosen by radio. The result uses the same extra keys that edit mode reads, plus
 * StartMileage and TotalLength.
 */
public class EditCurveItemCircleByRadiusActivity extends GeoBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_edit_curve_circle_radius);

        Intent intent = this.getIntent();
        // A missing EditMode extra reads as false and leaves the form blank; missing numeric
        // extras show as 0.
        boolean bEditMode = intent.getBooleanExtra("EditMode", false);

        // 编辑，填充数据
        if (bEditMode) {
            setTextOf(R.id.editText_Name, intent.getStringExtra("CurveName"));

            // Values pass through GeoMath.toDisplay and ten-decimal formatting, and saveCurve
            // reverses this with GeoMath.parse.
            setTextOf(R.id.editText_Radius, GeoMath.format("%.10f", GeoMath.toDisplay(intent.getDoubleExtra("CurveRadius", 0))));
            setTextOf(R.id.editText_Mileage, GeoMath.format("%.10f", GeoMath.toDisplay(intent.getDoubleExtra("Mileage", 0))));

            // CenterType 0 checks left and 1 checks right. Any other value checks neither, and
            // saveCurve then keeps the reverseDirection from new CurveDesignParams().
            int nCenterType = intent.getIntExtra("CenterType", 0);
            if (nCenterType == 0) {
                ((RadioButton) findViewById(R.id.radio_Offset_Left)).setChecked(true);
            } else {
                if (nCenterType == 1) {
                    ((RadioButton) findViewById(R.id.radio_Offset_Right)).setChecked(true);
                }
            }

            setTextOf(R.id.editText_North1, GeoMath.format("%.10f", GeoMath.toDisplay(intent.getDoubleExtra("StartNorth", 0))));
            setTextOf(R.id.editText_East1, GeoMath.format("%.10f", GeoMath.toDisplay(intent.getDoubleExtra("StartEast", 0))));
            setTextOf(R.id.editText_Height1, GeoMath.format("%.10f", GeoMath.toDisplay(intent.getDoubleExtra("StartHeight", 0))));

            setTextOf(R.id.editText_North2, GeoMath.format("%.10f", GeoMath.toDisplay(intent.getDoubleExtra("EndNorth", 0))));
            setTextOf(R.id.editText_East2, GeoMath.format("%.10f", GeoMath.toDisplay(intent.getDoubleExtra("EndEast", 0))));
            setTextOf(R.id.editText_Height2, GeoMath.format("%.10f", GeoMath.toDisplay(intent.getDoubleExtra("EndHeight", 0))));
        }

        ((ImageButton) findViewById(R.id.btn_start_from_lib)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.btn_end_from_lib)).setOnClickListener(this);
        ((Button) findViewById(R.id.button_Back)).setOnClickListener(this);
        ((Button) findViewById(R.id.button_OK)).setOnClickListener(this);
    }

    /**
     * An id that matches none of the four buttons falls through every branch and does nothing.
     */
    @Override
    public void onClick(View view) {
        if (R.id.btn_start_from_lib == view.getId()) {
            // 起点点库；
            Intent intentCoordLibrary = new Intent();
            intentCoordLibrary.putExtra("PointLibraryFlag", 1);
            intentCoordLibrary.setClass(EditCurveItemCircleByRadiusActivity.this, PointLibraryActivity.class);
            // Request code 1 makes onActivityResult fill the start row (North1/East1/Height1).
            startActivityForResult(intentCoordLibrary, 1);// 启动点库，返回结果给界面
        } else {
            if (R.id.btn_end_from_lib == view.getId()) {
                // 终点点库
                Intent intentCoordLibrary = new Intent();
                intentCoordLibrary.putExtra("PointLibraryFlag", 1);
                intentCoordLibrary.setClass(EditCurveItemCircleByRadiusActivity.this, PointLibraryActivity.class);
                // Request code 2 makes onActivityResult fill the end row (North2/East2/Height2).
                startActivityForResult(intentCoordLibrary, 2);// 启动点库，返回结果给界面
            } else {
                if (R.id.button_Back == view.getId()) {
                    // 返回
                    finish();
                } else {
                    if (R.id.button_OK == view.getId()) {
                        // 确定，根据2点和半径生成圆曲线；
                        saveCurve();
                    }
                }
            }
        }
    }

    /**
     * A fresh CurveDesignParams is built on each call, so only the fields assigned below differ
     * from its defaults.
     */
    private void saveCurve() {
        CurveDesignParams params = new CurveDesignParams();

        params.curveType = 2;// 曲线方法：按几何设置
        params.subType = 1;// 参数设置：半径与两端点
        params.name = getTextOf(R.id.editText_Name);// 曲线名称

        // An empty name shows a toast and returns with the form still open, before any number is
        // parsed.
        if (params.name.isEmpty()) {
            showToast(R.string.toast_input_name);
        } else {
            params.radius = GeoMath.parse(getTextOf(R.id.editText_Radius));// 半径
            params.mileage = GeoMath.parse(getTextOf(R.id.editText_Mileage));// 首点里程

            // 圆心在起点的哪一侧
            if (((RadioButton) findViewById(R.id.radio_Offset_Right)).isChecked()) {
                // Right gives 1 and left gives 0, the same values onCreate turns back into radio
                // checks through CenterType.
                params.reverseDirection = 1;// 外侧
            } else {
                if (((RadioButton) findViewById(R.id.radio_Offset_Left)).isChecked()) {
                    params.reverseDirection = 0;// 内侧
                }
            }

            String strStartNorth = getTextOf(R.id.editText_North1);
            params.startPoint.position.setDx(GeoMath.parse(strStartNorth));

            String strStartEast = getTextOf(R.id.editText_East1);
            params.startPoint.position.setDy(GeoMath.parse(strStartEast));

            String strStartHeight = getTextOf(R.id.editText_Height1);
            params.startPoint.position.setDh(GeoMath.parse(strStartHeight));

            String strEndNorth = getTextOf(R.id.editText_North2);
            params.endPoint.position.setDx(GeoMath.parse(strEndNorth));

            String strEndEast = getTextOf(R.id.editText_East2);
            params.endPoint.position.setDy(GeoMath.parse(strEndEast));

            String strEndHeight = getTextOf(R.id.editText_Height2);
            params.endPoint.position.setDh(GeoMath.parse(strEndHeight));

            CurveDesigner cd = new CurveDesigner();
            // A failed calculation only shows a toast, and the entered values remain for
            // correction.
            if (!cd.calculateCurve(params)) {
                showToast(R.string.toast_curve_design_calculate_fail);
            } else {
                // 返回结果给调用方
                Intent intent = new Intent();// 创建Intent对象

                // EditMode true and the keys onCreate reads let this result refill the form if it
                // is passed back as a launch intent; CenterType carries reverseDirection.
                intent.putExtra("EditMode", true);
                intent.putExtra("CurveName", params.name);
                intent.putExtra("CurveRadius", params.radius);// 半径
                intent.putExtra("Mileage", params.mileage);// 里程
                intent.putExtra("CenterType", params.reverseDirection);// 圆心在起点的哪一侧
                intent.putExtra("StartNorth", params.startPoint.position.getDx());// 起点坐标
                intent.putExtra("StartEast", params.startPoint.position.getDy());
                intent.putExtra("StartHeight", params.startPoint.position.getDh());
                intent.putExtra("EndNorth", params.endPoint.position.getDx());// 终点坐标
                intent.putExtra("EndEast", params.endPoint.position.getDy());
                intent.putExtra("EndHeight", params.endPoint.position.getDh());

                intent.putExtra("StartMileage", params.startMileage);
                intent.putExtra("TotalLength", params.totalLength);

                // Result code 10 is also the only code onActivityResult accepts from the point
                // library.
                this.setResult(10, intent);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Null data, or a result code other than 10, leaves every field untouched.
        if (data == null) {
            return;
        }

        if (resultCode == 10) {
            if (requestCode == 1) {
                double dx = data.getDoubleExtra("point_N", 0);
                // A fixed Chinese locale and three decimals give a dot separator whatever the
                // device locale, unlike the ten decimals used in edit mode.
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

}
