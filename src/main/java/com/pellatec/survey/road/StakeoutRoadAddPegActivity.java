/*
 * Previews the north and east coordinates of a road point given by mileage and offset, and either
 * adds that point as a stakeout target or, in check-result mode, only shows the coordinates. The
 * "CheckTheResult" extra chooses the controller: the RoadDesignManager singleton when checking,
 * RoadStakeoutManager.getInstance2() otherwise, and mileageWatcher recomputes the preview through
 * it on every edit. On OK outside check mode, confirmAdd checks the mileage against the stakeout
 * manager's range and asks front or back for a double mileage. addPegAndFinish then passes the
 * mileage, 90.0 and the offset to setStakeoutMode and closes.
 */
package com.pellatec.survey.road;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.base.SingleChoiceDialogFragment;
import com.pellatec.base.StringResources;
import com.pellatec.base.custom.EditText_new;
import com.pellatec.roadlib.eRoadStakeMode;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.surpad.R;
import com.pellatec.survey.activity_road.RoadDesignManager;
import com.pellatec.survey.activity_road.RoadStakeoutManager;

import java.util.ArrayList;
import java.util.Locale;

public class StakeoutRoadAddPegActivity extends GeoBaseActivity implements
		View.OnClickListener, SingleChoiceDialogFragment.SelectionListener {
	/**
	 * Typed as RoadDesignManager but holds either singleton; it is assigned in onCreate before any
	 * watcher is attached, so mileageWatcher never sees it null.
	 */
	RoadDesignManager roadController = null;
	boolean checkResultMode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.stakeout_roadpeg_setting);

		Intent intent = getIntent();
		checkResultMode = intent.getBooleanExtra("CheckTheResult", false);

		if (checkResultMode){
			setViewText(R.id.header_text_view, getString(R.string.title_road_check_the_result));
			roadController = RoadDesignManager.getInstance();
		}
		else{
			roadController = RoadStakeoutManager.getInstance2();
		}

		// The prompt shows display values of the chosen controller's start and end mileage.
		double min = GeoMath.toDisplay(roadController.GetStartMileage());
		double max = GeoMath.toDisplay(roadController.getEndMileage());
		
		TextView tv = (TextView) findViewById(R.id.textView_LiChengfanwei);
				
		String prompt = String.format(Locale.CHINESE, this.getResources()
				.getString(R.string.prompt_now_stakeout_peg_range), min, max);
		tv.setText(prompt);

		Button btnCannel = (Button) findViewById(R.id.button_Cannel);
		btnCannel.setOnClickListener(this);

		Button btnOK = (Button) findViewById(R.id.button_OK);
		btnOK.setOnClickListener(this);

		EditText_new edtMileage = (EditText_new) findViewById(R.id.editText_LiCheng);
		EditText_new edtXpd = (EditText_new) findViewById(R.id.editText_PianJu);

		// Both fields share one watcher, which rereads both on each change.
		edtMileage.addTextChangedListener(mileageWatcher);
		edtXpd.addTextChangedListener(mileageWatcher);
		
		if(!checkResultMode){
			RoadStakeoutManager rsManager = RoadStakeoutManager.getInstance2();
			// Transect stakeout disables the offset field.
			if (rsManager.GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_TRANSECT) {
				edtXpd.setEnabled(false);
			} else {
				edtXpd.setEnabled(true);
			}
	
			// Setting the text here fires mileageWatcher, so the preview fills as soon as the
			// screen opens; in check mode both fields start as the layout leaves them.
			edtMileage.setText("" + GeoMath.toDisplay(rsManager.getStakeoutMileage()));
			edtXpd.setText("");
		}
	}

	TextWatcher mileageWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable arg0) { }

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) { }

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			
			EditText edtM = (EditText) findViewById(R.id.editText_LiCheng);
			EditText edtX = (EditText) findViewById(R.id.editText_PianJu);

			double mile = GeoMath.parseDouble(edtM.getText().toString());
			double xpd = GeoMath.parseDouble(edtX.getText().toString());
			
			tagStakeNode node = new tagStakeNode();
			// A double mileage yields two points, computed with the last flag false and then true,
			// and shown as "front/back" pairs; if either lookup fails, both coordinate fields keep
			// their old text.
			if(roadController.isDoubleMileage(mile)){
				tagStakeNode nodeBack = new tagStakeNode();
				if (roadController.GetNodeformMileage(mile, xpd, 90.0, false, node) && 
						roadController.GetNodeformMileage(mile, xpd, 90.0, true, nodeBack)) {
					
					String northStr = String.format(Locale.CHINESE, "%.3f/%.3f",
							GeoMath.toDisplay(node.getNorth()),
							GeoMath.toDisplay(nodeBack.getNorth()));
					setViewText(R.id.editText_north, northStr);
					
					String eastStr = String.format(Locale.CHINESE, "%.3f/%.3f",
							GeoMath.toDisplay(node.getEast()),
							GeoMath.toDisplay(nodeBack.getEast()));
					setViewText(R.id.editText_east, eastStr);
				}
			}
			else if (roadController.GetNodeformMileage(mile, xpd, 90.0, node)) {
				
				String fs = String.format(Locale.CHINESE, "%.3f", 
						GeoMath.toDisplay(node.getNorth()));
				setViewText(R.id.editText_north, fs);
				fs = String.format(Locale.CHINESE, "%.3f", 
						GeoMath.toDisplay(node.getEast()));
				setViewText(R.id.editText_east, fs);
			}
			else{
				setViewText(R.id.editText_north, "");
				setViewText(R.id.editText_east, "");
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (R.id.button_OK == v.getId()) {
			// In check mode OK only closes; nothing is written to either manager.
			if (checkResultMode){
				finish();
			}
			else{
				confirmAdd();
			}
		} else if (R.id.button_Cannel == v.getId()) {
			finish();
		}
	}
	
	/**
	 * The range comes from the stakeout manager even though the preview may have used another
	 * controller; out-of-range input shows a toast and keeps the screen open.
	 */
	private void confirmAdd(){
		EditText edtMileage = (EditText) findViewById(R.id.editText_LiCheng);
		double mile = GeoMath.parseDouble(edtMileage.getText().toString());
		RoadStakeoutManager rsManager = RoadStakeoutManager.getInstance2();
		double min = rsManager.GetStartMileage();
		double max = rsManager.getEndMileage();
		if (mile - min < -1e-6 || mile - max > 1e-6) {
			showToast(R.string.toast_mileage_out_of_range, Gravity.CENTER);
			return;
		}
		// Check double
		if (RoadStakeoutManager.getInstance2().isDoubleMileage(mile)) {
			ArrayList<String> states = new ArrayList<String>();
			states.add(getString(R.string.string_stake_mileage_front));
			states.add(getString(R.string.string_stake_mileage_back));
			SingleChoiceDialogFragment d = SingleChoiceDialogFragment
					.newInstance(StringResources
							.getText(R.string.title_stake_mileage_is_double),
							states, 2);
			d.setListener(this);
			d.show(getFragmentManager(), "Dialog");
		} 
		else {
			// Clears the front/back flag so a back choice from an earlier double mileage does not
			// carry over.
			rsManager.setUseBrokenChainAfterMileage(false);
			addPegAndFinish();
		}
	}
	
	/**
	 * Re-reads both fields and repeats the range check, because onSelected also calls it; only
	 * transect and point modes are updated, and any other mode closes without a change.
	 */
	private void addPegAndFinish(){
		EditText edtMileage = (EditText) findViewById(R.id.editText_LiCheng);
		EditText edtOffset = (EditText) findViewById(R.id.editText_PianJu);
		
		double mileage = GeoMath.parseDouble(edtMileage.getText().toString());
		double offset = GeoMath.parseDouble(edtOffset.getText().toString());
		
		RoadStakeoutManager rsManager = RoadStakeoutManager.getInstance2();
		double min = rsManager.GetStartMileage();
		double max = rsManager.getEndMileage();
		if (mileage - min < -1e-6 || mileage - max > 1e-6) {
			showToast(R.string.toast_mileage_out_of_range, Gravity.CENTER);
		}
		else{
			switch(rsManager.GetStakeMode()) {
			case ROAD_STAKE_TYPE_TRANSECT:
			case ROAD_STAKE_TYPE_POINT:
				rsManager.setStakeoutMode(
						rsManager.GetStakeMode(), mileage, 90.0, offset);
				break;
			default:;
			}
			finish();
		}
	}

	@Override
	public void onSelected(int dialogId, int which, ArrayList<String> states) {
		// Item 0 (front) stores false and item 1 (back) stores true; any other index returns
		// without adding the peg, so the screen stays open.
		switch(which){
		case(0):{
			RoadStakeoutManager.getInstance2().setUseBrokenChainAfterMileage(false);
			break;
		}
		case(1):{
			RoadStakeoutManager.getInstance2().setUseBrokenChainAfterMileage(true);
			break;
		}
		default:{
			return;
		}
		}		
		addPegAndFinish();
	}
}
