/*
 * Turns a typed mileage into a peg on a straight line. onCreate takes the line from one of two
 * singletons and shows its mileage range, and the OK button runs addPeg, which checks the mileage
 * and walks along the line's azimuth from its start point. addPeg reads the line that onCreate
 * stored.
 */
package com.pellatec.survey.stakeout;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.base.MileageType;
import com.pellatec.roadlib.tagPolylineItem;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.SystemConfig;

import java.util.Locale;

/**
 * Adds a peg by mileage on the current stakeout line, or on the current geology line when the
 * intent carries "GeologyLineStake". The peg lies on the segment at that mileage, its height
 * between the two end heights. It is returned with result code 11 as point_name, point_mileage,
 * point_N, point_E and point_Z.
 */
public class StakeoutLineAddPegActivity extends GeoBaseActivity implements View.OnClickListener {

	private tagPolylineItem line;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.curve_add_peg_setting);
		if (getIntent().getBooleanExtra("GeologyLineStake", false)) {
			line = GeologyLineStakeout.getInstance().getCurrentItem();
		} else {
			line = StakeoutManager.getInstance().getCurrentLine();
		}
		// Without a current line the screen closes at once; the return keeps the code below from
		// using null.
		if (line == null) {
			finish();
			return;
		}
		MileageType type = SystemConfig.getInstance().getMileageType();
		TextView textMileage = (TextView) findViewById(R.id.textView_MileageRange);
		textMileage.setText(getString(R.string.prompt_now_stakeout_peg_range) + String.format(Locale.CHINESE, "(%s ~ %s);",
				type.formatMileage(GeoMath.toDisplayUnit(line.getMileage())),
				type.formatMileage(GeoMath.toDisplayUnit(line.getMileage() + line.getLength()))));
		bindClickListener(R.id.button_OK, this);
		bindClickListener(R.id.button_Cannel, this);
	}

	@Override
	public void onClick(View v) {
		if (R.id.button_OK == v.getId()) {
			addPeg();
		} else if (R.id.button_Cannel == v.getId()) {
			finish();
		}
	}

	private void addPeg() {
		double mileage = GeoMath.restoreLength(GeoMath.parseDouble(getViewText(R.id.editText_Mileage)));
		double along = mileage - line.getMileage();
		// The 1e-6 margin admits both ends despite rounding. For start 1200 and length 350,
		// 1550.0000004 passes, while 1550.01 gets a toast and the screen stays open.
		if (along < -1e-6 || along - line.getLength() > 1e-6) {
			showToast(R.string.toast_not_within_range_please_try_again, Gravity.CENTER);
			return;
		}
		// Azimuth is in degrees from north, since north takes cos and east takes sin: azimuth 90
		// with along 20 puts the peg 20 east of the start, at the same north.
		double angle = Math.PI * line.getAzimuth() / 180;
		double height = line.getStartHeight();
		// A zero-length line would divide by zero, so it keeps the start height. Otherwise,
		// heights 10 and 14 over length 350 give 12 at along 175.
		if (line.getLength() > 1e-9) {
			height += along * (line.getEndHeight() - line.getStartHeight()) / line.getLength();
		}
		Intent data = new Intent();
		data.putExtra("point_name", SystemConfig.getInstance().getMileageType().formatMileage(GeoMath.toDisplayUnit(mileage)));
		data.putExtra("point_mileage", mileage);
		data.putExtra("point_N", line.getStartNorth() + along * Math.cos(angle));
		data.putExtra("point_E", line.getStartEast() + along * Math.sin(angle));
		data.putExtra("point_Z", height);
		setResult(11, data);
		finish();
	}
}
