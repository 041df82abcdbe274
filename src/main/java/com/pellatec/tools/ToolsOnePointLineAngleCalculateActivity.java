/*
 * Derives a new point from a known point, a distance and a bearing: north gains length·cos(angle),
 * east gains length·sin(angle), and height is copied unchanged. The known point comes from typed
 * fields, the receiver's current position, or a point-library pick returned to onActivityResult.
 * calculate keeps the result in three fields and shows it; confirming the dialog runs
 * saveResultPoint, which adds latitude, longitude and altitude, stores the point and closes the
 * activity.
 */
package com.pellatec.tools;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.device.gnss.DeviceManager;
import com.pellatec.project.CoordConverter;
import com.pellatec.project.data.PointDataManager;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.project.data.PointRecord;
import com.pellatec.surpad.R;

import java.util.Locale;

/**
 * 1点 线 角 计算
 */
public class ToolsOnePointLineAngleCalculateActivity extends GeoBaseActivity
    implements View.OnClickListener {

    /**
     * Result of the last successful calculate; saveResultPoint reads them when OK is pressed, so
     * they are set before the dialog is shown.
     */
    private double resultNorth;
    private double resultEast;
    private double resultHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tool_onepoint_angle_line_calculate);

        initViews();
    }

    /** 初始化界面控件 */
    private void initViews() {
        Button btnBack = (Button) findViewById(R.id.btn_back);
        if (btnBack != null) {
            btnBack.setOnClickListener(this);
        }

        Button btnOk = (Button) findViewById(R.id.btn_OK);
        if (btnOk != null) {
            btnOk.setOnClickListener(this);
        }

        ((ImageButton) findViewById(R.id.btn_from_lib1)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.btn_from_gps)).setOnClickListener(this);
    }

    /** 按钮事件监听 */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            finish();
            break;
        case R.id.btn_OK:
            calculate();
            break;
        case R.id.btn_from_gps:
            fillFromGps();
            break;
        case R.id.btn_from_lib1:
            openPointLibrary();
            break;

        default:
            break;
        }
    }

    private void fillFromGps() {
        // 设备是否连接
        if (DeviceManager.getInstance().isConnected()) {
            // Fills only point 1's fields, each to three decimals under the Chinese locale, which
            // writes a dot decimal separator.
            String N = String.format(Locale.CHINESE, "%.3f",
                GeoMath.toDisplayValue(DeviceManager.getInstance().getPosition().getDx()));
            String E = String.format(Locale.CHINESE, "%.3f",
                GeoMath.toDisplayValue(DeviceManager.getInstance().getPosition().getDy()));
            String H = String.format(Locale.CHINESE, "%.3f",
                GeoMath.toDisplayValue(DeviceManager.getInstance().getPosition().getDh()));

            setEditTextValue(R.id.editText_North1, N);
            setEditTextValue(R.id.editText_East1, E);
            setEditTextValue(R.id.editText_Height1, H);
        } else {
            showToastWithGravity(R.string.toast_communication_not_connected_checked, 17);
        }
    }

    /**
     * 计算过程
     */
    private void calculate() {

        // 获取EditText内容
        String strPointN = getEditTextValue(R.id.editText_North1);
        String strPointE = getEditTextValue(R.id.editText_East1);
        String strPointH = getEditTextValue(R.id.editText_Height1);
        String strLongtitude = getEditTextValue(R.id.editText_L1);
        String strIncludedAngle = getEditTextValue(R.id.editText_L2);

        // Checks run in order and stop at the first missing value: point north/east, then length,
        // then angle; the height field is not checked.
        if (strPointN.isEmpty() || strPointE.isEmpty()) {
            showToast(R.string.toast_not_set_the_coordinate_points_a);
        } else if (strLongtitude.isEmpty()) {
            showToast(R.string.toast_input_length);
        } else if (strIncludedAngle.isEmpty()) {
            showToast(R.string.toast_input_offset_angle);
        } else {
            // The parsed angle is multiplied by π/180, so it is taken as degrees and the variable
            // holds radians. The angle runs from north toward east: point (100, 200), length 10,
            // angle 90 give cos≈0 and sin=1, so the result is about (100, 210).
            double cosAngle = AngleFormatter.parseAngle(strIncludedAngle, 0) * Math.PI / 180.0;
            double radio = GeoMath.parseDouble(strLongtitude);
            resultNorth = GeoMath.parseDouble(strPointN) + (radio * Math.cos(cosAngle));
            resultEast = GeoMath.parseDouble(strPointE) + (radio * Math.sin(cosAngle));
            // Height comes straight from the known point; the distance does not change it.
            resultHeight = GeoMath.parseDouble(strPointH);

            // The resource format string receives north, east and height, each passed through
            // GeoMath.toDisplayValue.
            String message = String.format(Locale.CHINESE,
                    getString(R.string.dialog_message_prompt_cal4pt), GeoMath.toDisplayValue(resultNorth),
                    GeoMath.toDisplayValue(resultEast), GeoMath.toDisplayValue(resultHeight));
            showResultDialog(message);
        }
    }

    /** 计算结果显示与保存点 */
    private void showResultDialog(String message) {
        // Cancel closes the dialog without saving; the result fields keep their values until the
        // next calculate overwrites them.
        new AlertDialog.Builder(this).setIcon(R.drawable.menu_icon_3_pressed)
            .setTitle(R.string.dialog_prompt).setMessage(message)
            .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    saveResultPoint();
                }
            }).setNegativeButton(R.string.button_cancel, null).show();
    }

    /** 保存结果点 */
    private void saveResultPoint() {
        PointRecord point = new PointRecord();
        point.setNorthing(resultNorth);
        point.setEasting(resultEast);
        point.setHeight(resultHeight);

        // Grid coordinates are stored as computed, and the geographic ones are derived from them
        // through CoordConverter.getInstance().toBLH.
        BLHCoord blhcoord = CoordConverter.getInstance().toBLH(resultNorth, resultEast,
            resultHeight); /// 坐标换算
        point.setLatitude(blhcoord.getDLatitude());
        point.setLongitude(blhcoord.getDLongitude());
        point.setAltitude(blhcoord.getDAltitude());

        // Type, coordinate type, delete sign, code and name are fixed, so every save from this
        // screen uses the same name and code.
        point.setPointType(4);
        point.setCoordinateType(0);
        point.setDeleteSign(0);
        point.setCode("1PtDirectionDistance");
        point.setName("Cal_1PtDirectionDistance");

        PointDataManager.getInstance().addPoint(point);

        // The activity closes as soon as the point is added, so a point can be saved only once per
        // visit.
        finish();
    }

    /** 点库 */
    private void openPointLibrary() {

        Intent intent = new Intent();
        // Here the flag is a plain intent extra; request code 1 is the only one checked on return.
        intent.putExtra("PointLibraryFlag", 1);
        intent.setClass(ToolsOnePointLineAngleCalculateActivity.this,
            PointLibraryActivity.class);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only result code 10 with data fills point 1's fields; missing coordinate extras default
        // to 0 before display conversion.
        if ((null != data) && (10 == resultCode)) {
            String strX = String.format(Locale.CHINESE, "%.3f",
                GeoMath.toDisplayValue(data.getDoubleExtra("point_N", 0)));
            String strY = String.format(Locale.CHINESE, "%.3f",
                GeoMath.toDisplayValue(data.getDoubleExtra("point_E", 0)));
            String strH = String.format(Locale.CHINESE, "%.3f",
                GeoMath.toDisplayValue(data.getDoubleExtra("point_Z", 0)));

            if (requestCode == 1) {
                setEditTextValue(R.id.editText_North1, strX);
                setEditTextValue(R.id.editText_East1, strY);
                setEditTextValue(R.id.editText_Height1, strH);
            }
        }
    }
}
