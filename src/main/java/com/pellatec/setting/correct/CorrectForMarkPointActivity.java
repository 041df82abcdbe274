/*
 * Lets the user pair a known plane point (N, E, H) with a current geodetic point (B, L, H), derive
 * the plane offset between them and store it as a correction in BaseChangeConfig. Both points
 * start from BaseChangeConfig and can be replaced from the point library or a GNSS recording
 * through onActivityResult. computeCorrection parses the six fields and projects both points with
 * the current longitude as central meridian. It then subtracts the two projections and opens one
 * of two dialogs. The success dialog stores the offset. The failure dialog, chosen when the points
 * lie too far apart, can instead rewrite the coordinate system's correction parameters.
 */
package com.pellatec.setting.correct;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.base.custom.EditText_new;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.CoordinateSystem_CorrectParameter;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.device.gnss.DeviceManager;
import com.pellatec.project.CoordConverter;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.setting.coordsystem.CorrectParameterActivity;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.BaseChangeConfig;
import com.pellatec.surpad.config.CorrectionParameters;
import com.pellatec.survey.record.LandformRecorder;
import com.pellatec.survey.record.PointInfo;
import com.pellatec.survey.record.PointRecorder;
import com.pellatec.survey.record.RecordPointActivity;

import java.util.Locale;

/**
 * 求定位差相关数据
 */
public class CorrectForMarkPointActivity extends GeoBaseActivity implements View.OnClickListener {
	/**
	 * Replaced in onCreate by BaseChangeConfig's original point, so this initial object is only a
	 * placeholder; its xyh is overwritten from the fields in computeCorrection.
	 */
	private PointInfo knownData = new PointInfo(); // 已知点数据
	private PointInfo currentData = new PointInfo(); // 当前点数据
	private EditText_new dxEdit;
	private EditText_new dyEdit;
	private EditText_new dhEdit;
	private EditText_new latEdit;
	private EditText_new lonEdit;
	private EditText_new altEdit;

	private String pointName;
	
	/**
	 * Pending correction shared between computeCorrection and the dialog listeners, which read it
	 * after the method has returned.
	 */
	CorrectionParameters offsetResult = new CorrectionParameters();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jiaozhun_jisuan);

		bindViews();

		// 获取坐标转换配置中原始坐标数据信息
		knownData = BaseChangeConfig.getInstance().getOriginalPoint();
		// 获取坐标转换配置中当前坐标数据信息
		currentData = BaseChangeConfig.getInstance().getCurrentPoint();

		// A stored value of exactly zero is treated as unset and leaves the field blank, so a real
		// coordinate of 0 is also not shown.
		if (knownData.xyh.getDx() != 0)
			dxEdit.setText(String.valueOf(GeoMath.toDisplayUnit(knownData.xyh.getDx())));
		if (knownData.xyh.getDy() != 0)
			dyEdit.setText(String.valueOf(GeoMath.toDisplayUnit(knownData.xyh.getDy())));
		if (knownData.xyh.getDh() != 0)
			dhEdit.setText(String.valueOf(GeoMath.toDisplayUnit(knownData.xyh.getDh())));

		// Angles are shown through AngleFormatter with the same arguments (0, 6) that the other
		// angle fields use; the altitude is shown with three decimals in display units.
		if (currentData.blh.getDLatitude() != 0)
			latEdit.setText(AngleFormatter.format(currentData.blh.getDLatitude(), 0, 6));
		if (currentData.blh.getDLongitude() != 0)
			lonEdit.setText(AngleFormatter.format(currentData.blh.getDLongitude(), 0, 6));
		if (currentData.blh.getDAltitude() != 0)
			altEdit.setText(String.format(Locale.CHINESE, "%.3f", GeoMath
					.toDisplayUnit(currentData.blh.getDAltitude())));
	}

	private void bindViews() {
		dxEdit = (EditText_new) findViewById(R.id.editText_correct_x);
		dyEdit = (EditText_new) findViewById(R.id.editText_correct_y);
		dhEdit = (EditText_new) findViewById(R.id.editText_correct_z);
		latEdit = (EditText_new) findViewById(R.id.editText_correct_B);
		lonEdit = (EditText_new) findViewById(R.id.editText_correct_L);
		altEdit = (EditText_new) findViewById(R.id.editText_correct_H);

		((Button) findViewById(R.id.button_jiaozhun_OK)).setOnClickListener(this);
		((Button) findViewById(R.id.button_jiaozhun_close)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.button_knownPoint)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.button_currentPoint)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.button_getGPS)).setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results with resultCode 10 and non-null data are taken. Request 1 fills the known
		// plane fields from point_N/E/Z, and request 2 fills the current geodetic fields from
		// point_B/L/H. Missing extras default to 0.
		if (data != null && resultCode == 10) {
			if (requestCode == 1) {
				pointName = data.getStringExtra("point_name");
				dxEdit.setText(String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(data.getDoubleExtra("point_N", 0))));
				dyEdit.setText(String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(data.getDoubleExtra("point_E", 0))));
				dhEdit.setText(String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(data.getDoubleExtra("point_Z", 0))));
				// Only the label is copied into the point here; the coordinates reach knownData
				// and currentData when computeCorrection parses the fields.
				knownData.label = pointName;
			} else if (requestCode == 2) {
				pointName = data.getStringExtra("point_name");
				latEdit.setText(AngleFormatter.format(data.getDoubleExtra("point_B", 0), 0, 6));
				lonEdit.setText(AngleFormatter.format(data.getDoubleExtra("point_L", 0), 0, 6));
				altEdit.setText(String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(data.getDoubleExtra("point_H", 0))));
				currentData.label = pointName;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The PointLibraryFlag value matches the request code, so the library result is routed
		// back to the matching set of fields.
		if (R.id.button_knownPoint == v.getId()) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("PointLibraryFlag", 1);
			intent.putExtras(bundle);
			intent.setClass(CorrectForMarkPointActivity.this, PointLibraryActivity.class);
			startActivityForResult(intent, 1);
		} else if (R.id.button_currentPoint == v.getId()) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("PointLibraryFlag", 2);
			intent.putExtras(bundle);
			intent.setClass(CorrectForMarkPointActivity.this, PointLibraryActivity.class);
			startActivityForResult(intent, 2);
		} else if (R.id.button_jiaozhun_OK == v.getId()) {
			computeCorrection();
		} else if (R.id.button_jiaozhun_close == v.getId()) {
			finish();
		} else if (R.id.button_getGPS == v.getId()) {
			// 数据采集需设备连接均已连接
			if (DeviceManager.getInstance().isConnected()) {
				// A fresh LandformRecorder becomes the global PointRecorder and is reset before
				// RecordPointActivity opens. The GNSS point uses request 2, so it lands in the
				// current-point fields just like a library pick.
				PointRecorder.setInstance(new LandformRecorder(this));
				PointRecorder.getInstance().reset();
				Intent intent = new Intent();
				intent.putExtra("GetGpsPoint", true);
				intent.putExtra("WGS84Coord", true);
				intent.setClass(CorrectForMarkPointActivity.this, RecordPointActivity.class);
				startActivityForResult(intent, 2);
			} else
				showToastAt(R.string.toast_communication_not_connected_checked, Gravity.CENTER);
		}
	}

	private void computeCorrection() {
		// Any empty field stops the computation with a toast; non-empty text goes straight to the
		// parse routines.
		if (dxEdit.getText().toString().equals("") || dyEdit.getText().toString().equals("")
				|| dhEdit.getText().toString().equals("") || latEdit.getText().toString().equals("")
				|| lonEdit.getText().toString().equals("") || altEdit.getText().toString().equals("")) {
			Toast.makeText(getApplicationContext(), R.string.toast_point_set_error, Toast.LENGTH_SHORT).show();
			return;
		}
		// Parsed values overwrite both points before any conversion, because the conversions below
		// and setPoints read from knownData and currentData.
		knownData.xyh.setDx(GeoMath.parseDistance(dxEdit.getText().toString()));
		knownData.xyh.setDy(GeoMath.parseDistance(dyEdit.getText().toString()));
		knownData.xyh.setDh(GeoMath.parseDistance(dhEdit.getText().toString()));
		currentData.blh.setDLatitude(AngleFormatter.parse(latEdit.getText().toString(), 0));
		currentData.blh.setDLongitude(AngleFormatter.parse(lonEdit.getText().toString(), 0));
		currentData.blh.setDAltitude(GeoMath.parseDistance(altEdit.getText().toString()));

		// 以当前点经度为中央子午线，将两点转换到同一平面坐标系
		BLHCoord base_BL = CoordConverter.getInstance().toBlh(knownData.xyh.getDx(), knownData.xyh.getDy(), knownData.xyh.getDh());
		double dCentralMeridian = currentData.blh.getDLongitude();
		// base_BL is the known plane point turned back into geodetic form by the active converter.
		// Reprojecting it at the same meridian as the current point makes base_xyh and rove_xyh
		// directly comparable.
		xyhCoord base_xyh = CoordConverter.getInstance().blhToXyhAt(base_BL, dCentralMeridian);
		xyhCoord rove_xyh = CoordConverter.getInstance().blhToXyhAt(currentData.blh, dCentralMeridian);

		// When setPoints returns false, no offset is computed and only a failure toast is shown.
		if (BaseChangeConfig.getInstance().setPoints(knownData, currentData) == true) {
			offsetResult.dLatitude = 0;
			offsetResult.dLongitude = 0;
			offsetResult.dAltitude = 0;
			// The offset is known minus current in the shared projection; e.g. base dx 1000.500
			// and rove dx 1000.200 give dx 0.300.
			offsetResult.dx = base_xyh.getDx() - rove_xyh.getDx();
			offsetResult.dy = base_xyh.getDy() - rove_xyh.getDy();
			offsetResult.dh = base_xyh.getDh() - rove_xyh.getDh();

			// An offset under 1e-6 on all three axes only raises a warning toast; the flow still
			// continues to a result dialog.
			if (Math.abs(offsetResult.dx) < 0.000001 && Math.abs(offsetResult.dy) < 0.000001
					&& Math.abs(offsetResult.dh) < 0.000001)
				showToast(R.string.toast_knownpoint_setting_error);

			// Plausibility check in geodetic terms: a gap above 1 in latitude or longitude, or
			// above 1000 in altitude, picks the failure dialog. For example, altitudes 50 and 1200
			// differ by 1150 and fail.
			if (Math.abs(base_BL.getDLatitude() - currentData.blh.getDLatitude()) > 1
					|| Math.abs(base_BL.getDLongitude() - currentData.blh.getDLongitude()) > 1
					|| Math.abs(base_BL.getDAltitude() - currentData.blh.getDAltitude()) > 1000)
				showFailureDialog();
			else
				showSuccessDialog();
		} else {
			showToast(R.string.toast_calculation_local_offset_failed);
		}
	}

	/**
	 * Shows the three offsets in display units. OK stores the offset in BaseChangeConfig and
	 * closes the screen. Cancel only dismisses, leaving the points already handed over by
	 * setPoints in place.
	 */
	private void showSuccessDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(CorrectForMarkPointActivity.this);
		builder.setTitle(R.string.button_result);
		builder.setMessage(getString(R.string.dialog_message_adjustment_value_dx)
				+ String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(offsetResult.dx)) + "\r\n"
				+ getString(R.string.dialog_message_adjustment_value_dy)
				+ String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(offsetResult.dy)) + "\r\n"
				+ getString(R.string.dialog_message_adjustment_value_dz)
				+ String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(offsetResult.dh)) + "\r\n");
		builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				BaseChangeConfig.getInstance().setCorrection(offsetResult);
				dialog.dismiss();
				finish();
				return;
			}
		});
		builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Both buttons close the screen. OK rewrites the coordinate system correction and then stores
	 * a zero offset, while Cancel stores the computed offset unchanged.
	 */
	private void showFailureDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(CorrectForMarkPointActivity.this);
		builder.setTitle(R.string.button_result);
		builder.setMessage(R.string.dialog_message_base_correct_result_error);
		builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// This runs before the offset is zeroed. It also starts CorrectParameterActivity
				// before this activity finishes.
				saveCorrectParameter();
				offsetResult.dLatitude = 0;
				offsetResult.dLongitude = 0;
				offsetResult.dAltitude = 0;
				offsetResult.dx = 0;
				offsetResult.dy = 0;
				offsetResult.dh = 0;
				BaseChangeConfig.getInstance().setCorrection(offsetResult);
				finish();
				return;
			}
		});
		builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				BaseChangeConfig.getInstance().setCorrection(offsetResult);
				dialog.dismiss();
				finish();
			}
		});
		builder.create().show();
	}

	/**
	 * The correction is switched off and the converters are rebuilt, so toXyh yields the current
	 * point without any correction. The known minus uncorrected difference then becomes the new
	 * ddx/ddy/ddh, which are enabled, applied and saved. For example, known N 5000.000 and
	 * uncorrected N 4999.250 give ddx 0.750.
	 */
	private void saveCorrectParameter() {
		CoordinateSystem_CorrectParameter CorrectPar = CoordConverter.getInstance().getCorrectPar();
		CorrectPar.setBUse(false);
		CoordConverter.getInstance().setCorrectPar(CorrectPar);
		// The rebuild is needed so that toXyh computes with the correction switched off rather
		// than with the previous parameters.
		CoordConverter.getInstance().updateConverters();
		xyhCoord RovexyhCoord = CoordConverter.getInstance().toXyh(currentData.blh.getDLatitude(),
				currentData.blh.getDLongitude(), currentData.blh.getDAltitude());

		// The same parameter object is reused, so the other settings read by getCorrectPar are
		// kept and only the use flag and the three deltas change.
		CorrectPar.setBUse(true);
		CorrectPar.setDdx(knownData.xyh.getDx() - RovexyhCoord.getDx());
		CorrectPar.setDdy(knownData.xyh.getDy() - RovexyhCoord.getDy());
		CorrectPar.setDdh(knownData.xyh.getDh() - RovexyhCoord.getDh());
		CoordConverter.getInstance().setCorrectPar(CorrectPar);
		CoordConverter.getInstance().updateConverters();
		CoordConverter.getInstance().saveCoordSystem();

		// 显示设置值
		Intent intent = new Intent();
		// Opens the parameter screen so the values just saved can be seen.
		intent.setClass(CorrectForMarkPointActivity.this, CorrectParameterActivity.class);
		startActivity(intent);
	}
}
