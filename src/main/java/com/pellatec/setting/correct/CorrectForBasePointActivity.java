/*
 * Computes a base-station correction by comparing a known point's plane coordinates with the
 * reference station's geodetic position, both supplied or edited through this screen. onCreate
 * fills the known point from BaseChangeConfig and the station position from DeviceManager, less
 * the antenna height; the point library and the antenna dialog can then overwrite these fields.
 * Pressing OK reads all six fields back into correctionInfo and referenceInfo and computes a plane
 * offset in offsetResult. If the known point and station differ little in geodetic terms, the
 * offset is shown for confirmation. Otherwise the user may instead enable a whole-system
 * correction parameter through applyCorrectParameter.
 */
package com.pellatec.setting.correct;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.base.custom.EditText_new;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.CoordinateSystem_CorrectParameter;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.device.activity.GpsStateActivity;
import com.pellatec.device.config.HeightMeasure;
import com.pellatec.device.config.TiltMode;
import com.pellatec.device.gnss.DeviceManager;
import com.pellatec.parse.GnssRefStationData;
import com.pellatec.project.CoordConverter;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.setting.coordsystem.CorrectParameterActivity;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.AntennaConfig;
import com.pellatec.surpad.config.BaseChangeConfig;
import com.pellatec.surpad.config.CorrectionParameters;
import com.pellatec.surpad.config.GpsConfigManager;
import com.pellatec.survey.record.PointInfo;

import java.util.ArrayList;
import java.util.Locale;

public class CorrectForBasePointActivity extends GeoBaseActivity implements android.view.View.OnClickListener {

    private EditText_new correctXEdit;
    private EditText_new correctYEdit;
    private EditText_new correctZEdit;
    private EditText_new correctLatitudeEdit;
    private EditText_new correctLongitudeEdit;
    private EditText_new correctHeightEdit;
    private String knownPointName;
    /**
     * Replaced in onCreate by the point returned from BaseChangeConfig; its label and xyh are then
     * written here by the known-point picker and by calculateCorrection.
     */
    private PointInfo correctionInfo = new PointInfo();
    /**
     * Holds the station position: latitude, longitude and the altitude less the antenna height.
     * calculateCorrection overwrites it from the edit fields.
     */
    private PointInfo referenceInfo = new PointInfo();
    /**
     * Written only by calculateCorrection and showCalculationError, then handed to
     * BaseChangeConfig.setCorrection when a dialog is confirmed.
     */
    CorrectionParameters offsetResult = new CorrectionParameters(); // 局部偏差值
    EditText_new antennaHeightEdit;
    EditText_new antennaPhaseHeightEdit;
    Spinner heightTypeSpinner;
    /**
     * Working copy of the antenna settings edited by the dialog. It is only written to
     * GpsConfigManager when that dialog's OK is pressed.
     */
    AntennaConfig antennaParam = new AntennaConfig();
    /**
     * Maps a spinner position to a tilt mode value. It is filled by antennaParam.loadTypes, so its
     * order must match getTypeNames.
     */
    protected ArrayList<Integer> heightTypeCodes = new ArrayList<Integer>();
    private AlertDialog antennaDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jiaozhun_base);

        bindViews();
        correctionInfo = BaseChangeConfig.getInstance().getOriginalPoint();
        // 获取基站位置
        GnssRefStationData reference = DeviceManager.getInstance().getRefStationData();
        if (reference != null) {
            referenceInfo.label = "" + reference.getId();
            referenceInfo.blh.setDLatitude(reference.getLatitude());
            referenceInfo.blh.setDLongitude(reference.getLongitude());
            // Subtracts the antenna's current height from the station altitude, e.g. 105.500 -
            // 1.800 gives 103.700.
            double height = reference.getAltitude() - GpsConfigManager.getInstance().getAntenna().currentHeight();
            referenceInfo.blh.setDAltitude(height);
        }
        // A value of exactly zero counts as unset and leaves the field empty. calculateCorrection
        // then refuses to run until the user types something, even if 0 is a genuine coordinate.
        if (correctionInfo.xyh.getDx() != 0) {
            correctXEdit.setText(String.valueOf(GeoMath.toDisplayLength(correctionInfo.xyh.getDx())));
        }
        if (correctionInfo.xyh.getDy() != 0) {
            correctYEdit.setText(String.valueOf(GeoMath.toDisplayLength(correctionInfo.xyh.getDy())));
        }
        if (correctionInfo.xyh.getDh() != 0) {
            correctZEdit.setText(String.valueOf(GeoMath.toDisplayLength(correctionInfo.xyh.getDh())));
        }

        // Angles are written with AngleFormatter using the same arguments as its parse call in
        // calculateCorrection expects to read back.
        if (referenceInfo.blh.getDLatitude() != 0) {
            correctLatitudeEdit.setText(AngleFormatter.format(referenceInfo.blh.getDLatitude(), 0, 6));
        }
        if (referenceInfo.blh.getDLongitude() != 0) {
            correctLongitudeEdit.setText(AngleFormatter.format(referenceInfo.blh.getDLongitude(), 0, 6));
        }

        if (referenceInfo.blh.getDAltitude() != 0) {
            // A fixed locale keeps the "%.3f" text independent of the device locale, so
            // GeoMath.parseLength can read it back.
            correctHeightEdit.setText(String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayLength(referenceInfo.blh.getDAltitude())));
        }
    }

    private void bindViews() {
        correctXEdit = (EditText_new) findViewById(R.id.editText_correct_x);
        correctYEdit = (EditText_new) findViewById(R.id.editText_correct_y);
        correctZEdit = (EditText_new) findViewById(R.id.editText_correct_z);
        correctLatitudeEdit = (EditText_new) findViewById(R.id.editText_correct_B);
        correctLongitudeEdit = (EditText_new) findViewById(R.id.editText_correct_L);
        correctHeightEdit = (EditText_new) findViewById(R.id.editText_correct_H);
        ImageButton imageButton = (ImageButton) this.findViewById(R.id.button_knownPoint);
        imageButton.setOnClickListener(this);
        Button baseAntenna = (Button) this.findViewById(R.id.button_baseAntenna);
        baseAntenna.setOnClickListener(this);
        Button buttonOK = (Button) this.findViewById(R.id.button_jiaozhun_OK);
        buttonOK.setOnClickListener(this);
        Button cancelButton = (Button) this.findViewById(R.id.button_jiaozhun_close);
        cancelButton.setOnClickListener(this);
        Button btn_getGPS = (Button) findViewById(R.id.button_getGPS);
        btn_getGPS.setOnClickListener(this);
    }

    /**
     * Copies the global antenna configuration into antennaParam and binds the height field and
     * type spinner to it. The phase-height field is recomputed on every change. Cancel leaves
     * GpsConfigManager untouched, but antennaParam keeps the edits until the next rebuild recopies
     * mode and height, and only when a configuration exists.
     */
    private AlertDialog.Builder buildAntennaDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View linearLayout = inflater.inflate(R.layout.antennaheight, null);
        antennaHeightEdit = (EditText_new) linearLayout.findViewById(R.id.edittext1);
        heightTypeSpinner = (Spinner) linearLayout.findViewById(R.id.spinner1);
        antennaPhaseHeightEdit = (EditText_new) linearLayout.findViewById(R.id.edittext2);
        // 基准站高度
        HeightMeasure antennaConfig = GpsConfigManager.getInstance().getAntenna();
        if (antennaConfig != null) {
            antennaParam.setMode(antennaConfig.getMode());
            antennaParam.setHeight(antennaConfig.getHeight());
        }
        heightTypeCodes = antennaParam.loadTypes();
        String[] typeNames = antennaParam.getTypeNames();
        int currentIndex = antennaParam.getSelectedIndex();

        heightTypeSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, typeNames) {
        });

        heightTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position indexes the code list loaded above; a mismatch in length between the
                // names and codes would throw here.
                int heightType = heightTypeCodes.get(position);
                antennaParam.setMode(TiltMode.fromValue(heightType));
                // The phase height depends on both mode and entered height, so changing the type
                // alone updates the read-only field.
                double height = GeoMath.toDisplayLength(antennaParam.currentHeight());
                antennaPhaseHeightEdit.setText(String.format(Locale.CHINESE, "%.3f", height));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Selecting the current index can fire onItemSelected, which recomputes the phase height.
        // The next lines also set both fields directly so they are filled even before that
        // callback runs.
        heightTypeSpinner.setSelection(currentIndex);
        antennaHeightEdit.setText(String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayLength(antennaParam.getHeight())));
        antennaPhaseHeightEdit.setText(String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayLength(antennaParam.currentHeight())));
        antennaHeightEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit re-parses the whole text and pushes it into antennaParam. Typing into
                // the phase field does not flow back, because only this field has a watcher.
                String str = antennaHeightEdit.getText().toString();
                double height = GeoMath.parseLength(str);
                antennaParam.setHeight(height);
                height = GeoMath.toDisplayLength(antennaParam.currentHeight());
                antennaPhaseHeightEdit.setText(String.format(Locale.CHINESE, "%.3f", height));
            }
        });

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setTitle(R.string.title_antenna_param).setView(linearLayout).setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Saves the edited antenna first, then repeats the onCreate height subtraction
                // with the new antenna height. The station height field then matches the new
                // configuration; it is left unchanged when no reference data is available.
                GpsConfigManager.getInstance().setAntenna(antennaParam);
                GnssRefStationData reference = DeviceManager.getInstance().getRefStationData();
                if (reference != null) {
                    double height = reference.getAltitude() - antennaParam.currentHeight();
                    referenceInfo.blh.setDAltitude(height);
                    correctHeightEdit.setText(String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayLength(referenceInfo.blh.getDAltitude())));// 基准站高度
                }
                dialog.dismiss();
            }
        }).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return alertBuilder;
    }


    // 获得选择的已知点信息
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null intent, as from a picker closed without a choice, leaves every field as it was.
        if (data == null) {
            return;
        }
        // Request code 1 is the one used by the known-point button in onClick; results are only
        // taken when the picker returns code 10.
        if ((resultCode == 10) && (requestCode == 1)) {
            knownPointName = data.getStringExtra("point_name");
            // Missing extras default to 0 and show as "0.000", not empty, so the empty-field check
            // in calculateCorrection will not catch them.
            correctXEdit.setText(String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayLength(data.getDoubleExtra("point_N", 0))));// X坐标
            correctYEdit.setText(String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayLength(data.getDoubleExtra("point_E", 0))));// Y坐标
            correctZEdit.setText(String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayLength(data.getDoubleExtra("point_Z", 0))));// H坐标
            // Only the label is stored now; the coordinates reach correctionInfo when
            // calculateCorrection reads the edit fields.
            correctionInfo.label = knownPointName;

        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id of the five buttons registered in bindViews; any other id does
        // nothing.
        if (R.id.button_knownPoint == v.getId()) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("PointLibraryFlag", 1);
            intent.putExtras(bundle);
            intent.setClass(this, PointLibraryActivity.class);
            startActivityForResult(intent, 1);
        } else if (R.id.button_baseAntenna == v.getId()) {
            // A new builder is made on every press, so the dialog always starts from the current
            // global antenna settings.
            antennaDialog = buildAntennaDialog().create();
            antennaDialog.show();
        } else if (R.id.button_jiaozhun_OK == v.getId()) {
            calculateCorrection();
        }

        // 关闭局部校正
        else if (R.id.button_jiaozhun_close == v.getId()) {
            this.finish();

        }
        // 获取GPS信息
        else if (R.id.button_getGPS == v.getId()) {

            Intent intent = new Intent();
            intent.putExtra("SelectPage", 2);
            intent.setClass(this, GpsStateActivity.class);
            startActivity(intent);
        }

    }

    /**
     * Any empty field aborts with a toast before any parsing. Otherwise the fields are parsed back
     * into the shared points, so manual edits override loaded values. Both points are then
     * projected at the station's longitude to get the offset, followed by a plausibility check on
     * the geodetic difference.
     */
    private void calculateCorrection() {
        // 计算前判断输入项是否有为空
        if (correctXEdit.getText().toString().equals("")
                || correctYEdit.getText().toString().equals("")
                || correctZEdit.getText().toString().equals("")
                || correctLatitudeEdit.getText().toString().equals("")
                || correctLongitudeEdit.getText().toString().equals("")
                || correctHeightEdit.getText().toString().equals("")) {
            showToast(R.string.toast_point_set_error);

        } else {
            // Fields are parsed even if unchanged, which rounds loaded values to the three
            // decimals shown in the text.
            correctionInfo.xyh.setDx(GeoMath.parseLength(correctXEdit.getText().toString()));
            correctionInfo.xyh.setDy(GeoMath.parseLength(correctYEdit.getText().toString()));
            correctionInfo.xyh.setDh(GeoMath.parseLength(correctZEdit.getText().toString()));
            referenceInfo.blh.setDLatitude(AngleFormatter.parse(correctLatitudeEdit.getText().toString(), 0));
            referenceInfo.blh.setDLongitude(AngleFormatter.parse(correctLongitudeEdit.getText().toString(), 0));
            referenceInfo.blh.setDAltitude(GeoMath.parseLength(correctHeightEdit.getText().toString()));
            // 已知点xyh转换为BLH
            BLHCoord blh = CoordConverter.getInstance().toBlh(correctionInfo.xyh.getDx(), correctionInfo.xyh.getDy(), correctionInfo.xyh.getDh());
            double longitude = referenceInfo.blh.getDLongitude();
            // Both points are projected with the station longitude passed in, so their plane
            // coordinates share one frame and can be subtracted directly.
            xyhCoord xyh1 = CoordConverter.getInstance().blhToXyhAt(blh, longitude);// 已知点先转换为BLH在转换为站心
            xyhCoord xyh2 = CoordConverter.getInstance().blhToXyhAt(referenceInfo.blh, longitude);// 测点
            // setPoints is called before the offset is derived; when it returns false, nothing is
            // computed and offsetResult keeps its previous values.
            if (BaseChangeConfig.getInstance().setPoints(correctionInfo, referenceInfo)) {
                offsetResult.dLatitude = 0;
                offsetResult.dLongitude = 0;
                offsetResult.dAltitude = 0;
                // Offset is known point minus station, e.g. known x 1000.000 and station x 999.250
                // give dx 0.750. The geodetic deltas are cleared so only the plane offset is
                // carried.
                offsetResult.dx = xyh1.getDx() - xyh2.getDx();
                offsetResult.dy = xyh1.getDy() - xyh2.getDy();
                offsetResult.dh = xyh1.getDh() - xyh2.getDh();

                // A near-zero offset in all three axes only warns; the flow still continues to the
                // check and a dialog below.
                if (Math.abs(offsetResult.dx) < 1E-6 && Math.abs(offsetResult.dy) < 1E-6 && Math.abs(offsetResult.dh) < 1E-6) {
                    showToast(R.string.toast_knownpoint_setting_error);
                }

                // 判断计算的结果是否正确
                double b = Math.abs(blh.getDLatitude() - referenceInfo.blh.getDLatitude());
                double l = Math.abs(blh.getDLongitude() - referenceInfo.blh.getDLongitude());
                double h = Math.abs(blh.getDAltitude() - referenceInfo.blh.getDAltitude());

                // Gaps above 1 in latitude or longitude, or above 1000 in height, between the
                // converted known point and the station are treated as a failed match. In that
                // case the error dialog offers a system correction instead.
                if (b > 1 || l > 1 || h > 1e3) {
                    showCalculationError();
                } else {
                    showAdjustmentResult();
                }
            } else {
                showToast(R.string.toast_calculation_local_offset_failed);
            }
        }
    }

    /**
     * 显示校正结果
     */
    private void showAdjustmentResult() {
        // OK stores the offset in BaseChangeConfig and closes the screen. Cancel keeps the screen
        // open and zeroes dx, dy and dh on the object returned by getCorrection, without calling
        // setCorrection.
        AlertDialog.Builder dialog = new AlertDialog.Builder(CorrectForBasePointActivity.this);
        dialog.setTitle(R.string.button_result);
        dialog.setMessage(getString(R.string.dialog_message_adjustment_value_dx) + String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayLength(offsetResult.dx)) + "\r\n" + getString(R.string.dialog_message_adjustment_value_dy)
                + String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayLength(offsetResult.dy)) + "\r\n" + getString(R.string.dialog_message_adjustment_value_dz)
                + String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayLength(offsetResult.dh)) + "\r\n");
        dialog.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BaseChangeConfig.getInstance().setCorrection(offsetResult);
                dialog.dismiss();
                finish();
            }
        });
        dialog.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The latitude, longitude and altitude deltas on that object are left as they are;
                // only the plane components are cleared.
                CorrectionParameters localOffsetPara = BaseChangeConfig.getInstance().getCorrection();
                localOffsetPara.dx = 0;
                localOffsetPara.dy = 0;
                localOffsetPara.dh = 0;
                dialog.dismiss();
            }
        });
        dialog.create().show();
    }

    /**
     * 显示错误的计算结果
     */
    private void showCalculationError() {
        // Both buttons store a correction and close the screen. OK first applies the whole-system
        // parameter and stores an all-zero offset, while Cancel stores the offset just computed
        // despite the failed check.
        AlertDialog.Builder dialog = new AlertDialog.Builder(CorrectForBasePointActivity.this);
        dialog.setTitle(R.string.button_result);
        dialog.setMessage(R.string.dialog_message_base_correct_result_error);
        dialog.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 启用校正参数，清零局部偏差值
                applyCorrectParameter();
                offsetResult.dLatitude = 0;
                offsetResult.dLongitude = 0;
                offsetResult.dAltitude = 0;
                offsetResult.dx = 0;
                offsetResult.dy = 0;
                offsetResult.dh = 0;
                BaseChangeConfig.getInstance().setCorrection(offsetResult);
                // finish runs after applyCorrectParameter has started CorrectParameterActivity, so
                // that screen stays open when this one closes.
                finish();
            }
        });
        dialog.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BaseChangeConfig.getInstance().setCorrection(offsetResult);
                dialog.dismiss();
                finish();
            }
        });

        dialog.create().show();
    }


    /**
     * 由已知点与基站坐标计算校正参数并启用
     */
    private void applyCorrectParameter() {
        // 关闭校正参数
        CoordinateSystem_CorrectParameter corrPar = CoordConverter.getInstance().getCorrectPar();
        // Turning the parameter off and rebuilding the converters makes toXyh return uncorrected
        // plane coordinates. Otherwise the new shift would be measured from an already shifted
        // position and would add to the old one.
        corrPar.setBUse(false);
        CoordConverter.getInstance().setCorrectPar(corrPar);
        CoordConverter.getInstance().updateConverters();
        // 基站坐标转为平面坐标
        xyhCoord xyhTemp = CoordConverter.getInstance().toXyh(referenceInfo.blh.getDLatitude(), referenceInfo.blh.getDLongitude(), referenceInfo.blh.getDAltitude());

        // 设置参数可用
        corrPar.setBUse(true);
        // Shift is known point minus projected station, e.g. known y 5000.000 and station y
        // 4998.600 give 1.400. Once enabled, converters apply this shift.
        corrPar.setDdx(correctionInfo.xyh.getDx() - xyhTemp.getDx());
        corrPar.setDdy(correctionInfo.xyh.getDy() - xyhTemp.getDy());
        corrPar.setDdh(correctionInfo.xyh.getDh() - xyhTemp.getDh());
        CoordConverter.getInstance().setCorrectPar(corrPar);
        CoordConverter.getInstance().updateConverters();

        // The coordinate system is saved only after converters are rebuilt with the new values, so
        // the stored parameters match the active ones.
        CoordConverter.getInstance().saveCoordSystem();
        // 跳转到参数界面
        Intent intent = new Intent();
        intent.setClass(CorrectForBasePointActivity.this, CorrectParameterActivity.class);
        startActivity(intent);
    }

}
