/*
 * Computes a distance between a start point and an end point, each given as latitude, longitude
 * and height, and shows it in a result dialog. Each point's fields are filled either from the
 * point library (request codes 1 and 2, read back in onActivityResult) or from the connected
 * receiver's current position (fillCurrentGpsPoint with 3 or 4). calculateDistance parses the text
 * back to numbers, passes them to distance3D, and shows the result converted by toDisplayLength
 * with three decimals.
 */
package com.pellatec.tools;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.device.gnss.DeviceManager;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.surpad.R;

import java.util.Locale;

/**
 * 类功能描述：两点距离计算
 */

public class ToolsSpaceDistanceActivity extends GeoBaseActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tool_spacedistance);
		bindButtons();
	}

	private void bindButtons() {
		setClickListener(R.id.button_jisuan, this);
		setClickListener(R.id.button_exit, this);
		setClickListener(R.id.btn_start_from_lib, this);
		setClickListener(R.id.btn_end_from_lib, this);
		setClickListener(R.id.btn_start_from_gps, this);
		setClickListener(R.id.btn_end_from_gps, this);
	}

	@Override
	public void onClick(View v) {
		// The start buttons fill the N1, E1 and Z1 fields, and the end buttons fill N2, E2 and Z2.
		switch (v.getId()) {
		case R.id.btn_start_from_lib:
			openStartLibrary();
			break;
		case R.id.btn_end_from_lib:
			openEndLibrary();
			break;
		case R.id.btn_start_from_gps: {
			fillCurrentGpsPoint(3);
			break;
		}
		case R.id.btn_end_from_gps: {
			fillCurrentGpsPoint(4);
		}
			break;

		case R.id.button_jisuan:
			calculateDistance();
			break;
		case R.id.button_exit:
			finish();
			break;
		}
	}

	/**
	 * 
	 * @param buttonId
	 *            只能取3,4
	 */
	private void fillCurrentGpsPoint(int buttonId) {
		// Without a connection, a centred toast is shown and no field changes. The position is
		// read through getBlhCoord once for each value.
		if (DeviceManager.getInstance().isConnected()) {

			// Latitude and longitude use format 0 with six decimals, the form parseAngle reads
			// back in calculateDistance. Height gets three decimals in display units.
			String n = AngleFormatter.formatAngle(
					DeviceManager.getInstance().getBlhCoord().getDLatitude(), 0, 6);
			String e = AngleFormatter.formatAngle(
					DeviceManager.getInstance().getBlhCoord().getDLongitude(), 0, 6);
			String h = String.format(
					Locale.CHINESE, "%.3f",
					GeoMath.toDisplayLength(DeviceManager.getInstance().getBlhCoord()
							.getDAltitude()));

			// Any buttonId other than 3 or 4 formats the values but writes nothing.
			if (buttonId == 3) {
				setTextById(R.id.editText_N1, n);
				setTextById(R.id.editText_E1, e);
				setTextById(R.id.editText_Z1, h);
			} else if (buttonId == 4) {
				setTextById(R.id.editText_N2, n);
				setTextById(R.id.editText_E2, e);
				setTextById(R.id.editText_Z2, h);
			}
		} else {
			showToastWithGravity(R.string.toast_communication_not_connected_checked,
					Gravity.CENTER);
		}
	}

	private void openStartLibrary() {
		Intent intent = new Intent();
		// 利用Bundle传递数据
		Bundle bundle = new Bundle();
		// Both library openers send flag 1. Only the request code, 1 here and 2 in openEndLibrary,
		// tells onActivityResult which point to fill.
		bundle.putInt("PointLibraryFlag", 1);
		intent.putExtras(bundle);
		intent.setClass(this, PointLibraryActivity.class);

		startActivityForResult(intent, 1);// 启动等待一个返回的值
	}

	private void openEndLibrary() {

		Intent intent = new Intent();
		// 利用Bundle传递数据
		Bundle bundle = new Bundle();
		bundle.putInt("PointLibraryFlag", 1);
		intent.putExtras(bundle);
		intent.setClass(this, PointLibraryActivity.class);
		startActivityForResult(intent, 2);// 启动等待一个返回的值

	}

	private void calculateDistance() {

		String start_PointN = getTextById(R.id.editText_N1);
		String start_PointE = getTextById(R.id.editText_E1);
		String end_PointN = getTextById(R.id.editText_N2);
		String end_PointE = getTextById(R.id.editText_E2);
		// Only the N and E fields are checked here. An empty height field still goes to
		// fromDisplayLength.
		if (start_PointN.equals("") || start_PointE.equals("")
				|| end_PointN.equals("") || end_PointE.equals("")) {
			showToast(R.string.toast_point_not_setting);
			return;
		}

		// Only slots 0 to 2 of each six-element array are written or read.
		double[] start_PointCoodS = new double[6]; // 始点坐标
		double[] end_PointCoodS = new double[6]; // 终点坐标

		// The N and E texts are parsed back as angles in format 0. distance3D therefore
		// receives latitude, longitude and height for each point.
		start_PointCoodS[0] = AngleFormatter.parseAngle(
				getTextById(R.id.editText_N1), 0); // N
		start_PointCoodS[1] = AngleFormatter.parseAngle(
				getTextById(R.id.editText_E1), 0); // E
		start_PointCoodS[2] = GeoMath.fromDisplayLength(getTextById(R.id.editText_Z1)); // Z

		end_PointCoodS[0] = AngleFormatter.parseAngle(
				getTextById(R.id.editText_N2), 0);
		end_PointCoodS[1] = AngleFormatter.parseAngle(
				getTextById(R.id.editText_E2), 0);
		end_PointCoodS[2] = GeoMath.fromDisplayLength(getTextById(R.id.editText_Z2));

		// 进行计算
		double RDistance = 0.0;
		// The raw result of distance3D is converted by toDisplayLength once, just before display.
		RDistance = GeoMath.toDisplayLength(GeoMath.distance3D(start_PointCoodS[0],
				start_PointCoodS[1], start_PointCoodS[2], end_PointCoodS[0],
				end_PointCoodS[1], end_PointCoodS[2]));

		// 显示距离
		AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
		String et = getResources().getString(
				R.string.textview_vector);
		localBuilder.setTitle(R.string.button_result);
		// The message is the vector label followed by the distance with three decimals. For
		// example, 12.34567 shows as 12.346.
		localBuilder.setMessage(et
				+ String.format(Locale.CHINESE, "%.3f", RDistance) + "\r\n");
		localBuilder.setPositiveButton(R.string.button_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface,
							int which) {
						dialogInterface.dismiss();
					}

				});
		localBuilder.create().show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A missing intent or any result code other than 10 leaves all fields unchanged.
		if (data == null || resultCode != 10) {
			return;
		}

		double PointB = 0.0;
		double PointL = 0.0;
		double PointH = 0.0;

		// Request 1 fills the start fields and request 2 fills the end fields, both from point_B,
		// point_L and point_H.
		if (requestCode == 1) {// 如果A界面中启动B请求值是1那么这里就是1
			PointB = data.getDoubleExtra("point_B", 0.0); // 利用这个key值获得
			PointL = data.getDoubleExtra("point_L", 0.0); // 利用这个key值获得
			PointH = data.getDoubleExtra("point_H", 0.0); // 利用这个key值获得

			setTextById(R.id.editText_N1,
					AngleFormatter.formatAngle(PointB, 0, 6));
			setTextById(R.id.editText_E1,
					AngleFormatter.formatAngle(PointL, 0, 6));
			setTextById(R.id.editText_Z1,
					String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayLength(PointH)));
		}
		if (requestCode == 2) {// 如果A界面中启动B请求值是2那么这里就是2
			PointB = data.getDoubleExtra("point_B", 0.0); // 利用这个key值获得
			PointL = data.getDoubleExtra("point_L", 0.0); // 利用这个key值获得
			PointH = data.getDoubleExtra("point_H", 0.0); // 利用这个key值获得

			setTextById(R.id.editText_N2,
					AngleFormatter.formatAngle(PointB, 0, 6));
			setTextById(R.id.editText_E2,
					AngleFormatter.formatAngle(PointL, 0, 6));
			setTextById(R.id.editText_Z2,
					String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayLength(PointH)));

		}
	}

}
