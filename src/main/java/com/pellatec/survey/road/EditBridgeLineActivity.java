/*
 * Edits one skew-bridge line record in StakeoutPegLibrary, either a new one or the one at the
 * Position passed by the library screen. Mileage and angle are either typed in, or computed from a
 * start and an end point picked through EditLinePointActivity. updateDisplay recomputes and locks
 * the mileage and angle fields whenever both points are set, and calcState records whether that
 * computation succeeded. saveBridgeLine locates the mileage on the road through
 * RoadStakeoutManager, stores the record and returns result 20 so the list screen refreshes.
 */
package com.pellatec.survey.road;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.roadlib.tagStakeResult;
import com.pellatec.surpad.R;
import com.pellatec.survey.activity_road.RoadStakeoutManager;
import com.pellatec.survey.stakeout.EditLinePointActivity;

import java.util.Locale;

public class EditBridgeLineActivity extends GeoBaseActivity implements View.OnClickListener {
	/**
	 * Set from the intent extras in onCreate; position stays -1 when adding.
	 */
	private boolean editMode = false;
	private int position = -1;
	/**
	 * hasStart and hasEnd tell whether each point has been set; only when both are true are
	 * mileage and angle derived from the points.
	 */
	private boolean hasStart = false;
	private boolean hasEnd = false;
	private String startLineName = "";
	private String endLineName = "";
	private xyhCoord startPoint = new xyhCoord();
	private xyhCoord endPoint = new xyhCoord();
	/**
	 * 1 after CalculateMileageAndAngle succeeded for the current points, otherwise 0; it is saved
	 * as the record's kind.
	 */
	private int calcState = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_bridge_line);
		Intent intent = this.getIntent();
		editMode = intent.getBooleanExtra("EditMode", false);
		position = intent.getIntExtra("Position", -1);
		if (editMode) {
			setText(R.id.header_title, getString(R.string.title_edit_bridge_line));
			StakeoutPegRecord record = StakeoutPegLibrary.getInstance().get(position);
			// Kind 1 marks a record built from two points: the start name and point live in
			// pointName and pegCoord, the end name and point in remark and startCoord, matching
			// what saveBridgeLine writes.
			if (record.kind == 1) {
				startLineName = record.pointName;
				startPoint.setDx(record.pegCoord.getDx());
				startPoint.setDy(record.pegCoord.getDy());
				startPoint.setDh(record.pegCoord.getDh());
				endLineName = record.remark;
				endPoint.setDx(record.startCoord.getDx());
				endPoint.setDy(record.startCoord.getDy());
				endPoint.setDh(record.startCoord.getDh());
				hasStart = true;
				hasEnd = true;
				updateDisplay();
			}
			// These stored values are written after updateDisplay, so for a kind 1 record they
			// replace the freshly computed mileage and angle text.
			setText(R.id.editText_Mieagle, String.format(Locale.CHINESE, "%.3f", record.mileage));
			setText(R.id.editText_Angle, AngleFormatter.format(record.azimuth, 0, 4));
			setText(R.id.editText_Describe, record.tag);
			setText(R.id.editText_Length, String.format(Locale.CHINESE, "%.3f", record.scale));
		} else {
			// New records start at mileage 0, angle 90 and length 1000.
			setText(R.id.editText_Mieagle, "0");
			setText(R.id.editText_Angle, "90");
			setText(R.id.editText_Length, "1000");
		}
		setOnClick(R.id.button_getMileage, this);
		setOnClick(R.id.button_SettingA, this);
		setOnClick(R.id.button_SettingB, this);
		setOnClick(R.id.button_OK, this);
		setOnClick(R.id.button_Cancel, this);
		setOnClick(R.id.btn_back, this);
	}
	
	private void updateDisplay() {
		if (hasStart && hasEnd) {
			// One-element arrays act as out parameters that CalculateMileageAndAngle fills when it
			// returns true.
			double[] mileage = new double[1];
			double[] angle = new double[1];
			if (RoadStakeoutManager.getInstance2().CalculateMileageAndAngle(startPoint.getDx(), startPoint.getDy(), endPoint.getDx(), endPoint.getDy(), mileage, angle)) {
				calcState = 1;
				setText(R.id.editText_Mieagle, String.format(Locale.CHINESE, "%.3f", mileage[0]));
				setText(R.id.editText_Angle, AngleFormatter.format(angle[0], 0, 4));
			} else {
				calcState = 0;
				showToast(R.string.toast_bridge_line_calculate_failed);
			}
			// With both points set the fields are locked even when the calculation failed, and
			// saveBridgeLine then refuses to save until a point changes.
			setViewEnabled(R.id.editText_Mieagle, false);
			setViewEnabled(R.id.editText_Angle, false);
			setViewEnabled(R.id.button_getMileage, false);
		} else {
			// Without both points the fields stay editable and calcState is reset, so a save uses
			// the typed mileage and angle.
			setViewEnabled(R.id.editText_Mieagle, true);
			setViewEnabled(R.id.editText_Angle, true);
			setViewEnabled(R.id.button_getMileage, true);
			calcState = 0;
		}
		if (hasStart) {
			// The caption gets the point's N and E appended with three decimals, e.g. "
			// (100.000,200.000)".
			setText(R.id.button_SettingA, String.format(Locale.CHINESE, getString(R.string.string_edit_bridge_line_setting_a) + " (%.3f,%.3f)",
					startPoint.getDx(), startPoint.getDy()));
		} else {
			setText(R.id.button_SettingA, getString(R.string.string_edit_bridge_line_setting_a));
		}
		if (hasEnd) {
			setText(R.id.button_SettingB, String.format(Locale.CHINESE, getString(R.string.string_edit_bridge_line_setting_b) + " (%.3f,%.3f)",
					endPoint.getDx(), endPoint.getDy()));
		} else {
			setText(R.id.button_SettingB, getString(R.string.string_edit_bridge_line_setting_b));
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			// Result 10 with request 1 sets the start point and request 2 the end point; a
			// coordinate missing from the intent becomes 0.0. Each branch calls updateDisplay so
			// the derived mileage and angle follow the new point.
			if (resultCode == 10) {
				if (requestCode == 1) {
					startLineName = data.getStringExtra("linename");
					startPoint.setDx(data.getDoubleExtra("point_N", 0.0));
					startPoint.setDy(data.getDoubleExtra("point_E", 0.0));
					startPoint.setDh(data.getDoubleExtra("point_Z", 0.0));
					hasStart = true;
					updateDisplay();
				} else if (requestCode == 2) {
					endLineName = data.getStringExtra("linename");
					endPoint.setDx(data.getDoubleExtra("point_N", 0.0));
					endPoint.setDy(data.getDoubleExtra("point_E", 0.0));
					endPoint.setDh(data.getDoubleExtra("point_Z", 0.0));
					hasEnd = true;
					updateDisplay();
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		if (R.id.button_OK == v.getId()) {
			saveBridgeLine();
		} else if (R.id.button_getMileage == v.getId()) {
			// Copies the mileage of the manager's current stake result when there is one; this
			// button is disabled while both points are set.
			tagStakeResult stake = RoadStakeoutManager.getInstance2().getStakeResult();
			if (stake != null) {
				setText(R.id.editText_Mieagle, String.format(Locale.CHINESE, "%.3f", stake.getMileage()));
			}
		} else if (R.id.button_SettingA == v.getId()) {
			Intent intent = new Intent();
			intent.setClass(this, EditLinePointActivity.class);
			intent.putExtra("HeadTitle", getString(R.string.title_set_start_point));
			// ExistFlag tells the point editor whether a point exists; the name and coordinates
			// are sent only in that case.
			intent.putExtra("ExistFlag", hasStart);
			if (hasStart) {
				intent.putExtra("LineName", startLineName);
				intent.putExtra("point_N", startPoint.getDx());
				intent.putExtra("point_E", startPoint.getDy());
				intent.putExtra("point_Z", startPoint.getDh());
			}
			startActivityForResult(intent, 1);
		} else if (R.id.button_SettingB == v.getId()) {
			Intent intent = new Intent();
			intent.setClass(this, EditLinePointActivity.class);
			intent.putExtra("HeadTitle", getString(R.string.title_set_ending_point));
			intent.putExtra("ExistFlag", hasEnd);
			if (hasEnd) {
				intent.putExtra("LineName", endLineName);
				intent.putExtra("point_N", endPoint.getDx());
				intent.putExtra("point_E", endPoint.getDy());
				intent.putExtra("point_Z", endPoint.getDh());
			}
			startActivityForResult(intent, 2);
		} else if (R.id.button_Cancel == v.getId()) {
			finish();
		} else if (R.id.btn_back == v.getId()) {
			finish();
		}
	}
	
	private void saveBridgeLine() {
		// Saving is refused only when both points are set but the calculation failed; with one or
		// no point the typed values are used and kind is 0.
		if ((!hasStart) || (!hasEnd) || (calcState == 1)) {
			StakeoutPegRecord record = new StakeoutPegRecord();
			record.kind = calcState;
			record.mileage = GeoMath.parseNumber(getFieldText(R.id.editText_Mieagle));
			record.azimuth = AngleFormatter.parse(getFieldText(R.id.editText_Angle), 0);
			if (calcState == 1) {
				record.pointName = startLineName;
				record.remark = endLineName;
				record.pegCoord = startPoint;
				record.startCoord = endPoint;
			}
			tagStakeNode node = new tagStakeNode();
			// GetNodeformMileage fills node for the given mileage; the node's azimuth goes into
			// offset and its north, east and height into endCoord. A false return shows the
			// mileage-out-of-range message and nothing is stored.
			if (RoadStakeoutManager.getInstance2().GetNodeformMileage(record.mileage, 0.0, 90.0, node)) {
				record.offset = node.getAzimuth();
				record.endCoord.setDx(node.getNorth());
				record.endCoord.setDy(node.getEast());
				record.endCoord.setDh(node.getHeight());
				record.tag = getFieldText(R.id.editText_Describe);
				record.scale = GeoMath.parseNumber(getFieldText(R.id.editText_Length));
				// Edit mode replaces the record at position, otherwise it is appended; result 20
				// makes the library screen refresh.
				if (editMode) {
					StakeoutPegLibrary.getInstance().set(position, record);
				} else {
					StakeoutPegLibrary.getInstance().add(record);
				}
				setResult(20, new Intent());
				finish();
			} else {
				showToast(R.string.toast_mileage_out_of_range);
			}
		} else {
			showToast(R.string.toast_bridge_line_calculate_failed);
		}
	}
}
