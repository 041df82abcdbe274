/*
 * Collects three points on a circular arc plus the first-point mileage, runs them through
 * CurveDesigner and returns the inputs and computed mileage figures to the caller. onCreate fills
 * the form only in edit mode and then binds five buttons. onClick routes the three library buttons
 * to request codes 1, 2 and 3, and OK to saveCurve. onActivityResult maps each code back to the
 * North/East row of the same number, so row 2 supplies refPoint.
 */
package com.pellatec.survey.curve;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.surpad.R;

import java.util.Locale;

/**
 * Edits a circular curve through three points (subType 2): the start point, a second point held
 * in refPoint, and the end point. Only north and east are edited; all heights are fixed at 0.
 */
public class EditCurveItemCircleByPointActivity extends GeoBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_edit_curve_circle_point);

        Intent intent = this.getIntent();
        // A missing EditMode extra reads as false and leaves a blank form; missing coordinate
        // extras show as 0 after GeoMath.toDisplay.
        boolean bEditMode = intent.getBooleanExtra("EditMode", false);

        // 编辑，填充数据
        if (bEditMode) {
            setTextOf(R.id.editText_Name, intent.getStringExtra("CurveName"));

            setTextOf(R.id.editText_Mileage, GeoMath.format("%.10f", GeoMath.toDisplay(intent.getDoubleExtra("Mileage", 0))));

            setTextOf(R.id.editText_North1, GeoMath.format("%.10f", GeoMath.toDisplay(intent.getDoubleExtra("StartNorth", 0))));
            setTextOf(R.id.editText_East1, GeoMath.format("%.10f", GeoMath.toDisplay(intent.getDoubleExtra("StartEast", 0))));

            // The second point travels under the Ref keys because saveCurve stores it in refPoint.
            setTextOf(R.id.editText_North2, GeoMath.format("%.10f", GeoMath.toDisplay(intent.getDoubleExtra("RefNorth", 0))));
            setTextOf(R.id.editText_East2, GeoMath.format("%.10f", GeoMath.toDisplay(intent.getDoubleExtra("RefEast", 0))));

            setTextOf(R.id.editText_North3, GeoMath.format("%.10f", GeoMath.toDisplay(intent.getDoubleExtra("EndNorth", 0))));
            setTextOf(R.id.editText_East3, GeoMath.format("%.10f", GeoMath.toDisplay(intent.getDoubleExtra("EndEast", 0))));
        }

        ((ImageButton) findViewById(R.id.btn_start_from_lib)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.btn_second_from_lib)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.btn_end_from_lib)).setOnClickListener(this);
        ((Button) findViewById(R.id.button_Back)).setOnClickListener(this);
        ((Button) findViewById(R.id.button_OK)).setOnClickListener(this);
    }

    /**
     * Compares the id against each button in turn; an id matching none of the five does nothing.
     */
    @Override
    public void onClick(View view) {
        // Each library button uses its own request code, which names the row to fill: 1 for start,
        // 2 for the second point, 3 for end.
        if (R.id.btn_start_from_lib == view.getId()) {
            // 起点点库；
            Intent intentCoordLibrary = new Intent();
            intentCoordLibrary.putExtra("PointLibraryFlag", 1);
            intentCoordLibrary.setClass(EditCurveItemCircleByPointActivity.this, PointLibraryActivity.class);
            startActivityForResult(intentCoordLibrary, 1);// 启动点库，返回结果给界面
        } else {
            if (R.id.btn_second_from_lib == view.getId()) {
                // 第二点点库；
                Intent intentCoordLibrary = new Intent();
                intentCoordLibrary.putExtra("PointLibraryFlag", 1);
                intentCoordLibrary.setClass(EditCurveItemCircleByPointActivity.this, PointLibraryActivity.class);
                startActivityForResult(intentCoordLibrary, 2);// 启动点库，返回结果给界面
            } else {
                if (R.id.btn_end_from_lib == view.getId()) {
                    // 终点点库；
                    Intent intentCoordLibrary = new Intent();
                    intentCoordLibrary.putExtra("PointLibraryFlag", 1);
                    intentCoordLibrary.setClass(EditCurveItemCircleByPointActivity.this, PointLibraryActivity.class);
                    startActivityForResult(intentCoordLibrary, 3);// 启动点库，返回结果给界面
                } else {
                    if (R.id.button_Back == view.getId()) {
                        // 返回
                        finish();
                    } else {
                        if (R.id.button_OK == view.getId()) {
                            // 确定，根据3点生成圆曲线；
                            saveCurve();
                        }
                    }
                }
            }
        }
    }

    /**
     * Each call starts from a new CurveDesignParams, and radius is never assigned here, so it
     * keeps the constructor value.
     */
    private void saveCurve() {
        CurveDesignParams params = new CurveDesignParams();

        params.curveType = 2;// 按几何设置
        params.subType = 2;//according to three points on curve
        params.name = getTextOf(R.id.editText_Name);

        // An empty name shows a toast and returns before any number is parsed, leaving the form
        // open.
        if (params.name.isEmpty()) {
            showToast(R.string.toast_input_name);
        } else {
            params.mileage = GeoMath.parse(getTextOf(R.id.editText_Mileage));// 首点里程

            String strStartNorth = getTextOf(R.id.editText_North1);
            params.startPoint.position.setDx(GeoMath.parse(strStartNorth));

            String strStartEast = getTextOf(R.id.editText_East1);
            params.startPoint.position.setDy(GeoMath.parse(strStartEast));

            params.startPoint.position.setDh(0);// 默认为0

            String strSecondNorth = getTextOf(R.id.editText_North2);
            params.refPoint.position.setDx(GeoMath.parse(strSecondNorth));

            String strSecondEast = getTextOf(R.id.editText_East2);
            params.refPoint.position.setDy(GeoMath.parse(strSecondEast));

            params.refPoint.position.setDh(0);// 默认为0

            String strEndNorth = getTextOf(R.id.editText_North3);
            params.endPoint.position.setDx(GeoMath.parse(strEndNorth));

            String strEndEast = getTextOf(R.id.editText_East3);
            params.endPoint.position.setDy(GeoMath.parse(strEndEast));

            params.endPoint.position.setDh(0);// 默认为0

            CurveDesigner cd = new CurveDesigner();
            // On failure only a toast is shown; on success every extra below is read from params
            // after calculateCurve has run.
            if (!cd.calculateCurve(params)) {
                showToast(R.string.toast_curve_design_calculate_fail);
            } else {
                // 返回结果给调用方
                Intent intent = new Intent();// 创建Intent对象

                // The result carries EditMode true and the same keys onCreate reads, so passing it
                // back as the launch intent would refill every field.
                intent.putExtra("EditMode", true);// true-编辑
                intent.putExtra("CurveName", params.name);
                intent.putExtra("Mileage", params.mileage);// 里程
                intent.putExtra("StartNorth", params.startPoint.position.getDx());// 起点坐标
                intent.putExtra("StartEast", params.startPoint.position.getDy());
                intent.putExtra("RefNorth", params.refPoint.position.getDx());// 第二点坐标
                intent.putExtra("RefEast", params.refPoint.position.getDy());
                intent.putExtra("EndNorth", params.endPoint.position.getDx());// 终点坐标
                intent.putExtra("EndEast", params.endPoint.position.getDy());

                // onCreate never reads StartMileage or TotalLength; they come from params after
                // calculateCurve.
                intent.putExtra("StartMileage", params.startMileage);
                intent.putExtra("TotalLength", params.totalLength);

                this.setResult(10, intent);
                finish();
            }
        }
    }

    /**
     * Ignores null data and any result code other than 10. point_Z is never read, which matches
     * the zero heights saveCurve sets.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }

        if (resultCode == 10) {
            if (requestCode == 1) {
                double dx = data.getDoubleExtra("point_N", 0);
                // Three decimals under a fixed Chinese locale keep a dot as the separator, unlike
                // the ten decimals used when refilling in edit mode.
                setTextOf(R.id.editText_North1, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplay(dx)));

                double dy = data.getDoubleExtra("point_E", 0);
                setTextOf(R.id.editText_East1, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplay(dy)));
            } else {
                if (requestCode == 2) {
                    double dx = data.getDoubleExtra("point_N", 0);
                    setTextOf(R.id.editText_North2, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplay(dx)));

                    double dy = data.getDoubleExtra("point_E", 0);
                    setTextOf(R.id.editText_East2, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplay(dy)));
                } else {
                    if (requestCode == 3) {
                        double dx = data.getDoubleExtra("point_N", 0);
                        setTextOf(R.id.editText_North3, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplay(dx)));

                        double dy = data.getDoubleExtra("point_E", 0);
                        setTextOf(R.id.editText_East3, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplay(dy)));
                    }
                }
            }
        }
    }

}
