/*
 * Lets the user check a road design two ways: from a mileage and offset to a coordinate, or from a
 * coordinate back to mileage, offset and heights. Both ways use the shared RoadDesignManager. Its
 * offset is reset and its alignment recalculated before the screen shows the valid mileage range.
 * The radio group sets which of calculate's two branches runs. The coordinate fields can be filled
 * by hand, from the point library or from a GNSS measurement, and onActivityResult copies the
 * returned point into them.
 */
package com.pellatec.survey.activity_road;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioGroup;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.base.MileageType;
import com.pellatec.base.SingleChoiceDialogFragment;
import com.pellatec.base.StringResources;
import com.pellatec.device.gnss.DeviceManager;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.roadlib.eStakeErrorType;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.roadlib.tagStakeResult;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.record.LandformRecorder;
import com.pellatec.survey.record.PointRecorder;
import com.pellatec.survey.record.RecordPointActivity;

import java.util.ArrayList;
import java.util.Locale;

public class RoadCheckCalculateActivity extends GeoBaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener,
		SingleChoiceDialogFragment.SelectionListener {
	/**
	 * Codes for the two calculation modes. method starts in mileage mode to match layout_method_0,
	 * which initViews makes visible.
	 */
	private final int mileageMethod = 0;
	private final int coordMethod = 1;
	private int method = mileageMethod;

	private RoadDesignManager roadManager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calculate);
		roadManager = RoadDesignManager.getInstance();
		// Resets the offset and recalculates before initViews reads the start and end mileage, so
		// the prompt shows the range of the current design.
		roadManager.SetOffset(0);
		roadManager.recalculate();
		initViews();
	}

	@SuppressWarnings("deprecation")
	private void initViews() {
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_calculate).setOnClickListener(this);

		findViewById(R.id.btn_get_library).setOnClickListener(this);
		findViewById(R.id.btn_get_gps).setOnClickListener(this);
		RadioGroup rg = (RadioGroup) findViewById(R.id.radiogroup_method);
		rg.setOnCheckedChangeListener(this);
		// The range bounds are converted for display only, and the range check in calculate
		// compares against the manager's own values.
		double start = GeoMath.toDisplayValue(roadManager.GetStartMileage());
		double End = GeoMath.toDisplayValue(roadManager.getEndMileage());
		MileageType mType = SystemConfig.getInstance().getMileageType();
		setViewText(R.id.textView_MileagePrompt,
				getString(R.string.prompt_now_stakeout_peg_range)
						+ String.format(Locale.CHINESE, "(%s ~ %s);",mType.formatMileage(start),mType.formatMileage(End)));
		setViewText(R.id.edit_mileage, String.valueOf(GeoMath.toDisplayValue(start)));
		setViewText(R.id.edit_offset, String.valueOf(0));

		setViewVisibility(R.id.layout_method_0, View.VISIBLE);
		setViewVisibility(R.id.layout_method_1, View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both the point library and the GPS recorder are launched with request code 1, so either
		// one fills the coordinate fields when it returns result code 10. A missing extra becomes
		// 0.
		if (data != null) {
			if (resultCode == 10) {
				if (requestCode == 1) {
					double dX = data.getDoubleExtra("point_N", 0);
					double dY = data.getDoubleExtra("point_E", 0);
					double dZ = data.getDoubleExtra("point_Z", 0);

					String formatX = String.format(Locale.CHINESE, "%.3f",GeoMath.toDisplayValue(dX));
					String formatY = String.format(Locale.CHINESE, "%.3f",GeoMath.toDisplayValue(dY));
					String formatZ = String.format(Locale.CHINESE, "%.3f",GeoMath.toDisplayValue(dZ));

					setViewText(R.id.edit_north, formatX);
					setViewText(R.id.edit_east, formatY);
					setViewText(R.id.edit_height, formatZ);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_calculate:
			calculate();
			break;
		case R.id.btn_get_gps:
			// Measuring needs a connected receiver; otherwise only a toast is shown and nothing is
			// launched.
			if (!DeviceManager.getInstance().isConnected()) {
				showToast(R.string.toast_check_connection, Gravity.CENTER);
			} else {
				// Installs a fresh LandformRecorder as the global PointRecorder and empties it
				// before RecordPointActivity starts, so the point returned comes from this
				// measurement.
				PointRecorder.setInstance(new LandformRecorder(
						RoadCheckCalculateActivity.this));
				PointRecorder.getInstance().clear();
				Intent intent = new Intent();
				intent.putExtra("GetGpsPoint", true);
				intent.setClass(RoadCheckCalculateActivity.this,
						RecordPointActivity.class);
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.btn_get_library:
			Intent intentpoint = new Intent();
			Bundle mbundle = new Bundle();
			mbundle.putInt("PointLibraryFlag", 1);
			intentpoint.putExtras(mbundle);
			intentpoint.setClass(RoadCheckCalculateActivity.this,
					PointLibraryActivity.class);
			startActivityForResult(intentpoint, 1);
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radio_0:
			setViewVisibility(R.id.layout_method_0, View.VISIBLE);
			setViewVisibility(R.id.layout_method_1, View.GONE);
			method = mileageMethod;
			break;
		case R.id.radio_1:
			setViewVisibility(R.id.layout_method_0, View.GONE);
			setViewVisibility(R.id.layout_method_1, View.VISIBLE);
			method = coordMethod;
			break;
		}
	}

	private void calculate() {

		if (method == mileageMethod) {
			String strMileage = getViewText(R.id.edit_mileage);
			// The entered mileage must lie within the design's start and end with a 1e-6
			// tolerance. For example, with start 100, an entry of 99.9999995 differs by 5e-7 and
			// is accepted.
			double mileage = GeoMath.parseDouble(strMileage);
			if (roadManager.GetStartMileage() - mileage > 1.0e-6
					|| mileage - roadManager.getEndMileage() > 1.0e-6) {
				setViewText(R.id.textview_result, "");
				showToast(R.string.toast_not_within_range_please_try_again,
						Gravity.CENTER);
			} else {
				// A mileage on a broken chain exists twice; let the user pick the side
				if (roadManager.isDoubleMileage(mileage)) {
					ArrayList<String> mTitles = new ArrayList<String>();
					mTitles.add(getString(R.string.string_stake_mileage_front));
					mTitles.add(getString(R.string.string_stake_mileage_back));
					SingleChoiceDialogFragment dialogFragment = SingleChoiceDialogFragment
							.newInstance(
									StringResources
											.getString(R.string.title_stake_mileage_is_double),
									mTitles, 2);
					// The result is not shown here; onSelected sets the side and calls
					// showMileageResult once the user picks one.
					dialogFragment.setListener(this);
					dialogFragment.show(getFragmentManager(), "Dialog");
				} else {
					// The side flag lives on the shared manager, so it is cleared on each
					// single-valued mileage and a side picked earlier does not carry over.
					roadManager.setUseBrokenChainAfterMileage(false);
					showMileageResult();
				}
			}
		} else if (method == coordMethod) {
			String str_x = getViewText(R.id.edit_north);
			String str_y = getViewText(R.id.edit_east);
			String str_h = getViewText(R.id.edit_height);
			double x = GeoMath.parseDouble(str_x);
			double y = GeoMath.parseDouble(str_y);
			double h = GeoMath.parseDouble(str_h);

			tagStakeResult lResult = new tagStakeResult();
			// StakeCalculate fills lResult with the mileage, offset and side for the point. If it
			// fails, the old result text is cleared and no message is shown.
			if (eStakeErrorType.SUCCEED != roadManager.StakeCalculate(x, y, h,
					lResult)) {
				setViewText(R.id.textview_result, "");
			} else {
				String mileage = "";
				// The side is shown only for mileages that exist twice: getAfterMileage true gives
				// the back label, false the front one.
				if (roadManager.isDoubleMileage(lResult.getMileage())) {
					mileage = String
							.format("(%s)",
									lResult.getAfterMileage() ? getString(R.string.string_stake_mileage_back)
											: getString(R.string.string_stake_mileage_front));
				}
				String result = "";
				result += String.format(Locale.CHINESE, "%s:%s%.3f\r\n",
						getString(R.string.string_display_bar_road_mileage),
						mileage, lResult.getMileage());
				result += String.format(Locale.CHINESE, "%s:%.3f\r\n",
						getString(R.string.string_display_bar_road_offset),
						lResult.getOffset());

				double[] slopeDistance = new double[2];
				// computeSlopeHeight returns the design height at the point's mileage and offset,
				// and writes two slope distances into slopeDistance.
				double designHeight = roadManager.computeSlopeHeight(
						lResult.getMileage(), h, lResult.getOffset(),
						slopeDistance);

				result += String.format(Locale.CHINESE, "%s:%.3f\r\n",
						getString(R.string.string_display_bar_design_height),
						designHeight);

				result += String.format(
						Locale.CHINESE,
						"%s:%.3f\r\n",
						getString(R.string.string_display_bar_road_design_height),
						roadManager.getVtcSectionDesignHeight(lResult
								.getMileage()));

				// A positive difference means the measured height h lies below the design height.
				result += String.format(Locale.CHINESE, "%s:%.3f\r\n",
						getString(R.string.string_display_bar_height_diff),
						designHeight - h);

				// A width line is added only for a side that has cross sections.
				if (roadManager.getLeftSectionCount() > 0) {
					result += String.format(Locale.CHINESE, "%s(%s):%.3f\r\n",
							getString(R.string.title_road_cross_section_width),
							getString(R.string.title_road_cross_section_left),
							roadManager.getLeftTotalWidth(lResult.getMileage()));
				}
				if (roadManager.getRightSectionCount() > 0) {
					result += String.format(Locale.CHINESE, "%s(%s):%.3f\r\n",
							getString(R.string.title_road_cross_section_width),
							getString(R.string.title_road_cross_section_right),
							roadManager.getRightTotalWidth(lResult
									.getMileage()));
				}
				// The slope lines are added only when both distances are below 1e9. Their signs
				// pick the labels (negative gives in and top), and the absolute values are shown.
				if (slopeDistance[0] < 1.0e9 && slopeDistance[1] < 1.0e9) {
					result += String
							.format(Locale.CHINESE,
									"%s:(%s)%.3f\r\n",
									getString(R.string.string_display_bar_to_slope_distance),
									slopeDistance[0] < 0 ? getString(R.string.string_display_bar_slope_in)
											: getString(R.string.string_display_bar_slope_out),
									GeoMath.toDisplayValue(Math.abs(slopeDistance[0])));
					result += String
							.format(Locale.CHINESE,
									"%s:%.3f\r\n",
									slopeDistance[1] < 0 ? getString(R.string.string_display_bar_slope_top)
											: getString(R.string.string_display_bar_slope_bottom),
									GeoMath.toDisplayValue(Math.abs(slopeDistance[1])));
				}

				setViewText(R.id.textview_result, result);
			}
		}
	}

	private void showMileageResult() {
		// Reads mileage and offset again from the fields, which calculate has already
		// range-checked, and relies on the side flag set just before the call.
		double mileage = GeoMath.parseDouble(getViewText(R.id.edit_mileage));
		double offset = GeoMath.parseDouble(getViewText(R.id.edit_offset));

		tagStakeNode node = new tagStakeNode();
		roadManager.GetNodeformMileage(mileage, offset, 90, node);

		double[] slopeDistance = new double[2];

		// The node's height is replaced by the slope-adjusted design height at this offset. The
		// slope distances are computed but not shown in this mode.
		node.setHeight(roadManager.computeSlopeHeight(mileage, 0, offset,
				slopeDistance));

		// The computed point is also written into the coordinate fields, so switching to
		// coordinate mode starts from it.
		setViewText(R.id.edit_north,
				String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayValue(node.getNorth())));
		setViewText(R.id.edit_east,
				String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayValue(node.getEast())));
		setViewText(R.id.edit_height,
				String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayValue(node.getHeight())));

		String text = "";

		text += String.format(Locale.CHINESE, "%s:%.3f\r\n",
				getString(R.string.project_file_export_define_north),
				GeoMath.toDisplayValue(node.getNorth()));
		text += String.format(Locale.CHINESE, "%s:%.3f\r\n",
				getString(R.string.project_file_export_define_east),
				GeoMath.toDisplayValue(node.getEast()));
		text += String.format(Locale.CHINESE, "%s:%.3f\r\n",
				getString(R.string.string_display_bar_design_height),
				GeoMath.toDisplayValue(node.getHeight()));
		text += String.format(
				Locale.CHINESE,
				"%s:%.3f\r\n",
				getString(R.string.string_display_bar_road_design_height),
				GeoMath.toDisplayValue(roadManager.getVtcSectionDesignHeight(mileage)));

		if (roadManager.getLeftSectionCount() > 0) {
			text += String.format(Locale.CHINESE, "%s(%s):%.3f\r\n",
					getString(R.string.title_road_cross_section_width),
					getString(R.string.title_road_cross_section_left),
					roadManager.getLeftTotalWidth(mileage));
		}

		if (roadManager.getRightSectionCount() > 0) {
			text += String.format(Locale.CHINESE, "%s(%s):%.3f\r\n",
					getString(R.string.title_road_cross_section_width),
					getString(R.string.title_road_cross_section_right),
					roadManager.getRightTotalWidth(mileage));
		}

		setViewText(R.id.textview_result, text);
	}

	// Position 0 is the mileage before the broken chain, 1 the one after it
	@Override
	public void onSelected(int identifier, int position,
			ArrayList<String> selections) {
		// The dialog offers only two items; any other position leaves the flag and result
		// unchanged.
		switch (position) {
		case 0:
			roadManager.setUseBrokenChainAfterMileage(false);
			showMileageResult();
			break;
		case 1:
			roadManager.setUseBrokenChainAfterMileage(true);
			showMileageResult();
			break;
		}
	}
}
