/*
 * Edits the stakeout parameters held by the RoadStakeoutManager singleton for transect or point
 * stakeout, chosen by the "RoadStakeoutMode" int extra; any other mode closes the screen at once.
 * onCreate copies the manager's mileage range, current stakeout mileage, mark type, transect
 * normal length, peg offset and peg interval into the form, showing only the rows that apply to
 * the mode. On OK, saveSettings validates the fields and writes them back to the manager. If the
 * manager reports the mileage as a double mileage, a front/back dialog follows and onSelected
 * passes the answer to setUseBrokenChainAfterMileage. Both paths return result code 30 carrying
 * the mode's swig value.
 */
package com.pellatec.survey.road;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ToggleButton;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.base.MileageType;
import com.pellatec.base.SingleChoiceDialogFragment;
import com.pellatec.base.StringResources;
import com.pellatec.base.custom.EditText_new;
import com.pellatec.roadlib.eMakeType;
import com.pellatec.roadlib.eRoadStakeMode;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.activity_road.RoadStakeoutManager;

import java.util.ArrayList;
import java.util.Locale;

public class RoadStakeoutSettingActivity extends GeoBaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		SingleChoiceDialogFragment.SelectionListener {

	protected EditText mileageEdit, intervalEdit, spacingEdit;
	protected RadioButton markRadio, spaceRadio;
	/**
	 * Decoded once in onCreate; saveSettings uses it to pick which checks and writes apply, and
	 * both exit paths send it back in the result.
	 */
	public eRoadStakeMode stakeMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stakeout_road_setting_point);

		Intent intent = getIntent();
		// A missing extra reads as 0 and goes through swigToEnum like any other value.
		stakeMode = eRoadStakeMode.swigToEnum(intent.getIntExtra(
				"RoadStakeoutMode", 0));

		Button btnSave = (Button) findViewById(R.id.btn_ok);
		btnSave.setOnClickListener(this);

		Button btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(this);

		mileageEdit = (EditText_new) findViewById(R.id.editText1);
		intervalEdit = (EditText_new) findViewById(R.id.editText_JianGe);
		// Display-only; it is filled with the formatted start-to-end range and is never read back.
		EditText mileageRangeEdit = (EditText) findViewById(R.id.editText_fanwei);
		spacingEdit = (EditText_new) findViewById(R.id.editText_FaXian);
		markRadio = (RadioButton) findViewById(R.id.radio0);
		spaceRadio = (RadioButton) findViewById(R.id.radio1);
	
		LinearLayout lineAtuo = (LinearLayout) findViewById(R.id.LinearLayout_FaXian);
		LinearLayout Land = (LinearLayout) findViewById(R.id.LinearLayout_Last);
		
		MileageType mileageType = SystemConfig.getInstance().getMileageType();
		RoadStakeoutManager rsManager = RoadStakeoutManager.getInstance2();
		double min = rsManager.GetStartMileage();
		double max = rsManager.getEndMileage();
		double mileage = rsManager.getStakeoutMileage();
		eMakeType mkType = rsManager.GetMakeType();
		double stakeSpacing = rsManager.getTransectNormalLength();
		double offset = rsManager.getPegOffset();

		String mileageRange = String.format(Locale.CHINESE, " %s ~ %s", mileageType.formatMileage(GeoMath.toDisplay(min)), 
				mileageType.formatMileage(GeoMath.toDisplay(max)));

		// A stored mileage below the start, or within 1e-6 above it, is shown as the start: with
		// min 100, a stored 99.5 gives 99.5 - 100 = -0.5 < 1e-6, so 100 is shown, while a stored
		// 150 is shown unchanged.
		double currentStackMile = mileage;
		if (currentStackMile - min < 1e-6){
			currentStackMile = min;
		}

		// Transect mode shows the normal-length and auto-select rows and hides the offset rows.
		if (stakeMode == eRoadStakeMode.ROAD_STAKE_TYPE_TRANSECT) {

			lineAtuo.setVisibility(View.VISIBLE);
			Land.setVisibility(View.VISIBLE);

			spacingEdit.setText(String.valueOf(GeoMath.toDisplay(stakeSpacing)));
			
			setViewVisibility(R.id.linearLayout_AutoSelected, View.VISIBLE);
			setViewVisibility(R.id.linearLayout_Offset, View.GONE);
			setViewVisibility(R.id.linearLayout_OffsetLine, View.GONE);

			ToggleButton mTogBtn = (ToggleButton) findViewById(R.id.mTogBtn_AutoSelected);
			// The listener is attached before setChecked, so a stored true hides the mileage row
			// through onCheckedChanged; setChecked calls the listener only when the state actually
			// changes.
			mTogBtn.setOnCheckedChangeListener(this);
			mTogBtn.setChecked(rsManager.isAutoSelectStakeNode());
		} else if (stakeMode == eRoadStakeMode.ROAD_STAKE_TYPE_POINT) {

			setViewVisibility(R.id.linearLayout_Offset, View.VISIBLE);
			setViewVisibility(R.id.linearLayout_OffsetLine, View.VISIBLE);

			lineAtuo.setVisibility(View.INVISIBLE);
			Land.setVisibility(View.INVISIBLE);

			spacingEdit.setText(String.valueOf(GeoMath.toDisplay(stakeSpacing)));

			setViewText(R.id.editTextOffset,String.valueOf(GeoMath.toDisplay(offset)));
			
		} else {

			// Return so the form below is not filled for an unsupported mode.
			finish();
			return;
		}

		mileageEdit.setText(String.valueOf(GeoMath.toDisplay(currentStackMile)));
		intervalEdit.setText(String.valueOf(GeoMath.toDisplay(rsManager.getPegCalInterval())));
		mileageRangeEdit.setText(mileageRange);

		// For any other mark type both radios keep their layout defaults.
		if (mkType == eMakeType.MAKE_TYPE_INTEGRAL_MARK) {
			markRadio.setChecked(true);
			spaceRadio.setChecked(false);
		} else if (mkType == eMakeType.MAKE_TYPE_INTEGRAL_SPACE) {
			markRadio.setChecked(false);
			spaceRadio.setChecked(true);
		}
	}

	@Override
	public void onClick(View v) {
		if (R.id.btn_ok == v.getId()) {
			saveSettings();
		} else if (R.id.btn_cancel == v.getId()) {
			finish();
		}
	}

	/**
	 * Rejects the save if any of the mileage, interval or spacing fields is empty, before parsing
	 * anything.
	 */
	private void saveSettings() {
		if (mileageEdit.getText().toString() == null
				|| intervalEdit.getText().toString() == null
				|| spacingEdit.getText().toString() == null
				|| mileageEdit.getText().toString().isEmpty()
				|| intervalEdit.getText().toString().isEmpty()
				|| spacingEdit.getText().toString().isEmpty()
				|| mileageEdit.getText().toString().equalsIgnoreCase("")
				|| intervalEdit.getText().toString().equalsIgnoreCase("")
				|| spacingEdit.getText().toString().equalsIgnoreCase("")) {
			showToast(R.string.toast_input_can_not_none);
			return;
		}
		
		double mileage = GeoMath.parseDouble(mileageEdit.getText().toString());
		double interval = GeoMath.parseDouble(intervalEdit.getText().toString());
		double spacing = GeoMath.parseDouble(spacingEdit.getText().toString());
		boolean autoSelectStakeNode = false;

		// Integral mark is the fallback when neither radio is checked.
		eMakeType mkType = eMakeType.MAKE_TYPE_INTEGRAL_MARK;
		if (markRadio.isChecked()) {
			mkType = eMakeType.MAKE_TYPE_INTEGRAL_MARK;
		} else if (spaceRadio.isChecked()) {
			mkType = eMakeType.MAKE_TYPE_INTEGRAL_SPACE;
		}
		RoadStakeoutManager rsManager = RoadStakeoutManager.getInstance2();

		// The normal length must be at least 0.1; the auto-select choice is stored right away, so
		// it stays saved even if a later check rejects the save.
		if (stakeMode == eRoadStakeMode.ROAD_STAKE_TYPE_TRANSECT) {
			if (spacing < 0.1) {
				showToast(R.string.toast_normal_length_more_than_0, Gravity.CENTER);
				return;
			} else {
				ToggleButton mTogBtn = (ToggleButton) findViewById(R.id.mTogBtn_AutoSelected);
				autoSelectStakeNode = mTogBtn.isChecked();
				rsManager.setAutoSelectStakeNode(autoSelectStakeNode);
			}
		}
		// The range check is skipped only when transect auto-select is on; in point mode the flag
		// stays false, so the check always runs: with a range of 0 to 500, 500.0000005 passes and
		// 500.01 is rejected.
		if (!autoSelectStakeNode) {
			double min = rsManager.GetStartMileage();
			double max = rsManager.getEndMileage();
			if (mileage - min < -1e-6 || mileage - max > 1e-6) {
				showToast(R.string.toast_mileage_out_of_range, Gravity.CENTER);
				return;
			}
		}

		if (interval < 0.1) {
			showToast(R.string.toast_stake_peg_Interval_more_than_0, Gravity.CENTER);
			return;
		}
		
		if(stakeMode == eRoadStakeMode.ROAD_STAKE_TYPE_POINT)
		{
			// The offset is read from its field only in point mode; in transect mode the manager
			// keeps its previous offset.
			rsManager.setPegOffset(GeoMath.parseDouble(getViewText(R.id.editTextOffset)));
		}

		// All values are stored before the double-mileage check, so the dialog path only has to
		// record the front/back choice.
		rsManager.setStakeoutMileage(mileage);
		rsManager.SetMakeType(mkType);
		rsManager.setPegCalInterval(interval);
		rsManager.setTransectNormalLength(spacing);

		// Check double
		if (RoadStakeoutManager.getInstance2().isDoubleMileage(mileage)) {
			ArrayList<String> states = new ArrayList<String>();
			states.add(getString(R.string.string_stake_mileage_front));
			states.add(getString(R.string.string_stake_mileage_back));
			SingleChoiceDialogFragment d = SingleChoiceDialogFragment
					.newInstance(StringResources
							.getText(R.string.title_stake_mileage_is_double),
							states, 2);
			d.setListener(this);
			d.show(getFragmentManager(), "Dialog");
		} else {
			// A mileage that is not double clears the front/back flag so an earlier back choice
			// does not carry over.
			rsManager.setUseBrokenChainAfterMileage(false);

			// output result
			Intent data = new Intent();
			data.putExtra("RoadStakeoutMode", stakeMode.swigValue());
			setResult(30, data);
			finish();
		}
	}

	@Override
	public void onSelected(int dialogId, int which, ArrayList<String> states) {

		// Item 0 (front) stores false and item 1 (back) stores true; any other index returns
		// without a result, so the screen stays open.
		switch (which) {

		case (0): {
			RoadStakeoutManager.getInstance2().setUseBrokenChainAfterMileage(
					false);
			break;
		}
		case (1): {
			RoadStakeoutManager.getInstance2().setUseBrokenChainAfterMileage(
					true);
			break;
		}
		default: {
			return;
		}
		}

		// output result
		Intent data = new Intent();
		data.putExtra("RoadStakeoutMode", stakeMode.swigValue());
		setResult(30, data);
		finish();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Auto-select on hides the mileage row, matching saveSettings skipping the mileage range
		// check in that case.
		if (isChecked) {
			setViewVisibility(R.id.linearLayout_Mieagle, View.GONE);
		} else {
			setViewVisibility(R.id.linearLayout_Mieagle, View.VISIBLE);
		}
	}
}
