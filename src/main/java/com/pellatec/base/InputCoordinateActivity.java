/*
 * Converts one angle between a degrees-minutes-seconds field and a decimal-degree field, and can
 * return that angle to the calling screen. onCreate fills both fields from the AngleValue extra,
 * hides OK in AngleTransformMode, and routes four buttons to onClick. Each convert button parses
 * its own field through readAngle and, on success, rewrites both fields through showAngle, so
 * afterwards both fields come from the same double.
 */
package com.pellatec.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.pellatec.surpad.R;

/**
 * 角度输入与转换：一个角度可以写成度分秒（d°m′s″、d:m:s 或 dd.mmss），也可以写成十进制度，
 * 按钮把一种写法换成另一种。
 * <p>
 * 传入：AngleValue（十进制度，基准站坐标界面编辑经纬度时）或 AngleTransformMode（工具页的角度转换，
 * 没有结果要返回）。确定时返回结果码 10，附带 AngleValue（十进制度）。空白或写错的角度不被接受，并提示。
 */
public class InputCoordinateActivity extends GeoBaseActivity implements View.OnClickListener {

	/** 返回给调用界面的结果码。 */
	public static final int RESULT_ANGLE = 10;

	/** 度分秒显示到秒的 5 位小数。 */
	private static final int DMS_DECIMALS = 9;
	/** 十进制度显示 9 位小数。 */
	private static final int DEGREE_DECIMALS = 9;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_coordinate);

		Intent intent = getIntent();
		// hasExtra is checked first because getDoubleExtra returns 0 for a missing key, which
		// would fill both fields with a zero angle.
		if (intent.hasExtra("AngleValue")) {
			showAngle(intent.getDoubleExtra("AngleValue", 0));
		}
		// 工具页的角度转换没有调用者等待结果，只留转换按钮
		if (intent.getBooleanExtra("AngleTransformMode", false)) {
			setViewVisibility(R.id.button_ok, View.GONE);
		}

		setViewClickListener(R.id.button_to_degree, this);
		setViewClickListener(R.id.button_to_dms, this);
		setViewClickListener(R.id.button_ok, this);
		setViewClickListener(R.id.btn_back, this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.button_to_degree) {
			double value = readAngle(R.id.editText_angle_dms, AngleFormatter.MODE_DDMMSS);
			if (!Double.isNaN(value))
				showAngle(value);
		} else if (id == R.id.button_to_dms) {
			double value = readAngle(R.id.editText_angle_degree, AngleFormatter.MODE_DEGREE);
			if (!Double.isNaN(value))
				showAngle(value);
		} else if (id == R.id.button_ok) {
			// OK reads only the DMS field, so a value typed into the decimal field reaches the
			// result only after button_to_dms has copied it across.
			double value = readAngle(R.id.editText_angle_dms, AngleFormatter.MODE_DDMMSS);
			if (Double.isNaN(value))
				return;
			Intent data = new Intent();
			data.putExtra("AngleValue", value);
			// The extra holds decimal degrees, the same unit the caller passes in.
			setResult(RESULT_ANGLE, data);
			finish();
		} else if (id == R.id.btn_back) {
			finish();
		}
	}

	/**
	 * 读一个角度输入框；空白或写错时提示并返回 NaN。
	 */
	private double readAngle(int fieldId, int mode) {
		// An empty field and an unparsable one get different centred toasts; either way onClick
		// receives NaN and leaves both fields unchanged.
		String text = getViewText(fieldId).trim();
		if (text.isEmpty()) {
			showToast(R.string.toast_angle_empty, Gravity.CENTER);
			return Double.NaN;
		}
		double value = AngleFormatter.parseOrNaN(text, mode);
		if (Double.isNaN(value)) {
			showToast(R.string.toast_angle_invalid, Gravity.CENTER);
		}
		return value;
	}

	/**
	 * 同一角度的两种写法分别填入两个输入框。
	 */
	private void showAngle(double degrees) {
		setViewText(R.id.editText_angle_dms, AngleFormatter.format(degrees, AngleFormatter.MODE_UNIT, DMS_DECIMALS));
		setViewText(R.id.editText_angle_degree, AngleFormatter.format(degrees, AngleFormatter.MODE_DEGREE, DEGREE_DECIMALS));
	}
}
