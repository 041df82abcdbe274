/*
 * Works out one road stakeout point, using the road held by RoadStakeoutManager. The input is
 * either a mileage with offset and deflection, or a north/east/elevation that is typed, picked
 * from the point library or recorded. A radio group swaps which input panel sits in the container,
 * and OK runs confirmStakeout. For a mileage that occurs twice on the road, confirmStakeout asks
 * front or back and waits for onSelected; it then shows a confirm dialog. Confirming returns
 * result code 12 with point_name and N/E/Z extras, and in mileage mode the point can first be
 * written to the survey database.
 */
package com.pellatec.survey.road;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.base.MileageType;
import com.pellatec.base.SingleChoiceDialogFragment;
import com.pellatec.base.StringResources;
import com.pellatec.base.custom.EditText_new;
import com.pellatec.device.gnss.DeviceManager;
import com.pellatec.project.CoordConverter;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.project.data.SurveyDatabase;
import com.pellatec.roadlib.eStakeErrorType;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.roadlib.tagStakeResult;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.activity_road.RoadDesignManager;
import com.pellatec.survey.activity_road.RoadStakeoutManager;
import com.pellatec.survey.record.LandformRecorder;
import com.pellatec.survey.record.PointInfo;
import com.pellatec.survey.record.PointRecorder;
import com.pellatec.survey.record.RecordPointActivity;

import java.util.ArrayList;
import java.util.Locale;

public class StakeoutRoadWayAddPegActivity extends GeoBaseActivity implements View.OnClickListener,SingleChoiceDialogFragment.SelectionListener{
	
	/**
	 * Set in onCreate from RoadStakeoutManager.getInstance2() and used for the mileage range; the
	 * calculation methods call getInstance2() directly.
	 */
	protected RoadDesignManager roadInfo = null;
	private LinearLayout lichengLayout;
	private LinearLayout coordLayout;
	private LayoutInflater inflater = null;
	private LinearLayout container = null;
	
	private EditText_new editPointName;
	private EditText_new editNorth;
	private EditText_new editEast;
	private EditText_new editElevation;
	
	private EditText editDeflection;
	/**
	 * Built by calculatePegFromMileage and then read by showConfirmDialog and savePegAndFinish, so
	 * it is always set before either of those runs.
	 */
	PointInfo peg = null;
	private double mileage;
	private double offset;
	
	//是否是回头里程
	private boolean isBackMileage = false;
	
	private RadioButton radioLicheng;
	private RadioButton radioCoord;
	
	 @Override
	protected void onCreate(Bundle savedInstanceState)
	  {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.stakeout_peg_setting);
	    setViewVisibility(R.id.LinearLayout_Add_To_Library,View.GONE);
	    roadInfo = RoadStakeoutManager.getInstance2();
	    
		// The range is converted with toDisplay and formatted by the configured mileage type only
		// for the prompt; confirmStakeout checks against the unconverted values.
		double startMileage = GeoMath.toDisplay(roadInfo.GetStartMileage());
		double endMileage = GeoMath.toDisplay(roadInfo.getEndMileage());
		
		final MileageType mType = SystemConfig.getInstance().getMileageType();
		setViewText(R.id.textView_LiChengfanwei,getString(R.string.prompt_now_stakeout_peg_range)+
						String.format(Locale.CHINESE,"(%s ~ %s);", 
								mType.formatMileage(startMileage),
								mType.formatMileage(endMileage)));
	    
	    inflater = LayoutInflater.from(this);
        
        // Both panels are inflated once and kept. The radio listener only swaps which one is
        // attached to the container, so values typed in one panel survive a switch.
        View lichengView = inflater.inflate(R.layout.stakeout_peg_set_licheng, null);
        lichengLayout = (LinearLayout)lichengView.findViewById(R.id.LichengToCoord);
        
        View coordView = inflater.inflate(R.layout.stakeout_peg_coord_set, null);
        coordLayout = (LinearLayout)coordView.findViewById(R.id.CoordToLicheng);
        
        editDeflection = (EditText)lichengLayout.findViewById(R.id.editText_PianJiao);
        // Prefilled so that a mileage entered without touching this field still gives
        // calculatePegFromMileage a deflection to parse.
        editDeflection.setText("90");
	    
	    ((Button) findViewById(R.id.button_Cannel)).setOnClickListener(this);
	    ((Button) findViewById(R.id.button_OK)).setOnClickListener(this);
	    
	    RadioGroup radioGroup = (RadioGroup)findViewById(R.id.radioGroup1);
	    radioGroup.setOnCheckedChangeListener(checkedListener);
	    
	     ((Button)coordLayout.findViewById(R.id.button1)).setOnClickListener(this);
	     ((Button)coordLayout.findViewById(R.id.button2)).setOnClickListener(this);
	     
	     editPointName = (EditText_new)coordLayout.findViewById(R.id.editText1);
	     editNorth = (EditText_new)coordLayout.findViewById(R.id.editText2);
	     editEast = (EditText_new)coordLayout.findViewById(R.id.editText3);
	     editElevation = (EditText_new)coordLayout.findViewById(R.id.editText4);
	     
		container=(LinearLayout) findViewById(R.id.Stakeout_Peg);
		radioLicheng = (RadioButton)findViewById(R.id.radio0);
		radioCoord = (RadioButton)findViewById(R.id.radio1);
		// Mileage mode is the starting mode, matching the panel added to the container below.
		radioLicheng.setChecked(true);
		
		container.removeAllViews();
		container.addView(lichengLayout);
	  }
	 
	 @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
			if(data != null){
				// Request code 1 is used by both the point-library button and the record-point
				// button. Only result code 10 fills the fields; any other result leaves them
				// unchanged. Values are shown with three decimals after toDisplay.
				if(resultCode == 10 && requestCode == 1){
						editPointName.setText(data.getStringExtra("point_name"));
						editNorth.setText(String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplay(data.getDoubleExtra("point_N", 0.0))));	
						editEast.setText(String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplay(data.getDoubleExtra("point_E", 0.0))));
						editElevation.setText(String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplay(data.getDoubleExtra("point_Z", 0.0))));
				}
			}
		    
    }
	
	@Override
	public void onClick(View v) {
		if(R.id.button_OK==v.getId()){
			confirmStakeout();
		}
		else if(R.id.button_Cannel==v.getId()){
			finish();
		}
		//点库选点
		else if(R.id.button1==v.getId()){
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("PointLibraryFlag", 1);
			intent.putExtras(bundle);
			intent.setClass(StakeoutRoadWayAddPegActivity.this, PointLibraryActivity.class);
			startActivityForResult(intent, 1);
		}
		// 采点
		else if(R.id.button2==v.getId()){
			// Recording a point needs a connected device; otherwise only a toast is shown and no
			// screen starts.
			if(DeviceManager.getInstance().isConnected())
			{
		    	// A fresh LandformRecorder is installed and cleared before the recording screen
		    	// starts, so it begins with no points.
		    	PointRecorder.setInstance(new LandformRecorder(StakeoutRoadWayAddPegActivity.this));
				PointRecorder.getInstance().clear();
	        	Intent intent = new Intent();
	        	intent.putExtra("GetGpsPoint", true);
		    	intent.setClass(StakeoutRoadWayAddPegActivity.this,RecordPointActivity.class);
		    	startActivityForResult(intent,1);
			}
			else
			{
			    showToast(R.string.toast_check_connection, Gravity.CENTER);
			}
		}
		
	 }
	 
	private void confirmStakeout()
	{
		if (radioLicheng.isChecked())
		{
			mileage = GeoMath
					.parseNumber(((EditText) lichengLayout.findViewById(R.id.editText_LiCheng))
							.getText().toString());
			// Compares against the raw range with a 1e-6 tolerance. For example, with a start of
			// 1000, an input of 999.9999995 differs by 5e-7 and is accepted, while 999.99 is
			// rejected.
			if (roadInfo.GetStartMileage() - mileage > 0.000001
					|| mileage - roadInfo.getEndMileage() > 0.000001) {
				showToast(R.string.toast_not_within_range_please_try_again, Gravity.CENTER);
			} else {
				// A mileage that appears twice on the road needs a side chosen, so the calculation
				// is deferred to onSelected instead of running here.
				if(RoadStakeoutManager.getInstance2().isDoubleMileage(mileage)){
					ArrayList<String> selections = new ArrayList<String>();
					selections.add(getString(R.string.string_stake_mileage_front));
					selections.add(getString(R.string.string_stake_mileage_back));
					
					SingleChoiceDialogFragment fragment = 
							SingleChoiceDialogFragment.newInstance( 
								StringResources.getString(R.string.title_stake_mileage_is_double), selections,2);			
					fragment.setListener(this);				
				    fragment.show(getFragmentManager(),"Dialog");
				}else{
					// A mileage that occurs once is always treated as the front one.
					isBackMileage = false;
					calculatePegFromMileage();
				}
			}
		} else if (radioCoord.isChecked()) {
			
			String northStr = editNorth.getText().toString();
			String eastStr = editEast.getText().toString();
			String hightStr = editElevation.getText().toString();
			
			final double north = GeoMath.parseNumber(northStr);
			final double east = GeoMath.parseNumber(eastStr);
			final double high = GeoMath.parseNumber(hightStr);
			final tagStakeResult result = new tagStakeResult();
			// The reverse calculation fills result with the mileage and offset of the typed point;
			// any other return value shows the calculation error instead.
			if(eStakeErrorType.SUCCEED == RoadStakeoutManager.getInstance2().StakeCalculate(north, east, high, result)){
				String isBackStr ="";
				// The front or back label is added only when the computed mileage occurs twice,
				// and the result's after-mileage flag picks which label.
				if(RoadStakeoutManager.getInstance2().isDoubleMileage(result.getMileage())){
					isBackStr = String.format("(%s)", 
							result.getAfterMileage()? 
									StringResources.getString(R.string.string_stake_mileage_back):
									StringResources.getString(R.string.string_stake_mileage_front));
				}
				
				String message = getString(R.string.string_prompt_peg_mileage)+ isBackStr +
						String.format(Locale.CHINESE, "%.3f",GeoMath.toDisplay(result.getMileage()))
						+ "," +getString(R.string.string_prompt_peg_offset) + 
						String.format(Locale.CHINESE, "%.3f",GeoMath.toDisplay(result.getOffset()))
						+ ".";
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setIcon(R.drawable.menu_icon_3_pressed)
						.setTitle(R.string.dialog_prompt)
						.setMessage(message)
						.setPositiveButton(R.string.button_stakeout, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										Intent intent = new Intent();
										// The point name is the mileage with two decimals in
										// English locale. N/E/Z are the values parsed from the
										// fields, not the rounded ones shown in the message.
										intent.putExtra("point_name", 
												String.format(Locale.ENGLISH, "%.2f",result.getMileage()));
										intent.putExtra("point_N", north);
										intent.putExtra("point_E", east);
										intent.putExtra("point_Z", high);
										// Uses result code 12 and the same extras keys as
										// savePegAndFinish, so the caller reads both modes the
										// same way.
										StakeoutRoadWayAddPegActivity.this.setResult(12, intent);
										finish();
									}
								})
						.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).show();
			}else {
				showMessage(R.string.string_calculation_error);
			}
			
		}

	}
	
	
	private void calculatePegFromMileage() {
		EditText editPianJuEdit = (EditText) lichengLayout
				.findViewById(R.id.editText_PianJu);
		// Offset goes through parseNumber like the mileage, while deflection uses parseDouble.
		offset = GeoMath.parseNumber(editPianJuEdit.getText()
				.toString());
		
		double deflection = GeoMath.parseDouble(editDeflection.getText().toString());
	
		tagStakeNode node = new tagStakeNode();
		// Fills node with the north, east, mileage and azimuth for the side chosen by
		// isBackMileage.
		RoadStakeoutManager.getInstance2().GetNodeformMileage(mileage, offset, deflection,isBackMileage, node);
		
		double hc[] = new double[2];
		hc[0] = 0.0;
		hc[1] = 0.0;
		// zArray is the same array as hc. computeSlopeHeight receives it, and its return value
		// then overwrites element 0, which becomes the node height.
		double zArray[] = hc;
		
		zArray[0] = RoadStakeoutManager.getInstance2().computeSlopeHeight(mileage, 0.0, offset, zArray);
		
		node.setHeight(zArray[0]);
		
		boolean selected=false;
		// The point is stored with type 4, group 0 and selected false, exactly as set here.
		int kind=4;	
		peg=new PointInfo();
		peg.groupId = 0;
		peg.type = kind;
		peg.selected=selected;
		peg.label = String.format(Locale.CHINESE, "%.3f",node.getMileage());
		// Joins offset and azimuth; for example, offset 2.5 and azimuth 45.24 give "2.500_45.2".
		peg.description = String.format(Locale.CHINESE, "%.3f_%.1f", offset,node.getAzimuth());
		peg.xyh.setDx(node.getNorth());
		peg.xyh.setDy(node.getEast());
		peg.xyh.setDh(node.getHeight());
		showConfirmDialog();
	}
	private void showConfirmDialog(){
		// The message template receives north and east after toDisplay; the height is not shown.
		String messasge = String.format(Locale.CHINESE,getString(R.string.dialog_message_prompt_peg), 
				GeoMath.toDisplay(peg.xyh.getDx()),
				GeoMath.toDisplay(peg.xyh.getDy()));
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setIcon(R.drawable.menu_icon_3_pressed)
				.setTitle(R.string.dialog_prompt)
				.setMessage(messasge);
		
		builder.setPositiveButton(R.string.button_stakeout, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 这里获取前面复选框是否打勾
						boolean addToLibrary = StakeoutRoadWayAddPegActivity.this
								.isViewChecked(R.id.mTogBtn);
						
						// 保存坐标点至数据库
						savePegAndFinish(addToLibrary);
					}
				}).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}
	
	private void savePegAndFinish(boolean saveToDB)
	{
		boolean saved = true;
		if (saveToDB) {
			// BLH is filled only when saving to the database. If the insert returns "", the
			// screen stays open with a toast and no result is set.
			peg.blh = CoordConverter.getInstance().toBlh(
					peg.xyh.getDx(), peg.xyh.getDy(), peg.xyh.getDh());
			if (SurveyDatabase.getInstance().insertPointRecord(peg).isEmpty()) {
				saved = false;
			}
		}
		if (saved) {

			Intent intent = new Intent();
			intent.putExtra("point_name", peg.label);
			intent.putExtra("point_N", peg.xyh.getDx());
			intent.putExtra("point_E", peg.xyh.getDy());
			intent.putExtra("point_Z", peg.xyh.getDh());
			setResult(12, intent);
			finish();
		} else {
			showToast(R.string.toast_failed_save_to_library,
					Gravity.CENTER);
		}
	}


	     RadioGroup.OnCheckedChangeListener checkedListener
	     =new RadioGroup.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged (RadioGroup group, int checkedId){
				// The range text is visible only in mileage mode, since it describes what the
				// mileage field accepts.
				if(checkedId==R.id.radio0)
				{
					container.removeAllViews();
					container.addView(lichengLayout);
					setViewVisibility(R.id.textView_LiChengfanwei,View.VISIBLE);
				}
				else if(checkedId==R.id.radio1)
				{
					container.removeAllViews();
					container.addView(coordLayout);
					setViewVisibility(R.id.textView_LiChengfanwei,View.GONE);
				}
			}
				
		};

	// 选择的里程类型：0--前向里程  1--后退里程
	@Override
	public void onSelected(int dialogId, int index,
			ArrayList<String> selectedItems) {
		// Index -1, or any other value, leaves isBackMileage as it was and computes nothing, so
		// dismissing the choice stays on the screen.
		switch(index){
		case 0:
			isBackMileage = false;
			calculatePegFromMileage();
			break;
		case 1:
			isBackMileage = true;
			calculatePegFromMileage();
			break;
		case -1:
		default:
			break;
		}
		
	}
	
}
