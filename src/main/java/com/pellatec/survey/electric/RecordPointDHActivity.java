/*
 * Collects one electric-line survey point from a form and stores it through PointRecorder. The
 * user picks one of seven point types, and the type-specific values are read from spinners and
 * text fields. onCreate loads the tower codes, the saved type and the saved step from
 * ElectricConfig, then builds the spinners; the type spinner's listener calls
 * updateFieldVisibility, which shows the fields for that type. Types 5 and 6 take two and three
 * saves: typeIndex and pointIndex go back to ElectricConfig after each save, so the next opening
 * of this screen resumes at the next step with the type locked. The angle field can be filled from
 * CrossingAngleCalculationActivity through onActivityResult.
 */
package com.pellatec.survey.electric;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.pellatec.base.GeoMath;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.ElectricConfig;
import com.pellatec.survey.StoreRecordMode;
import com.pellatec.survey.record.PointRecorder;
import com.pellatec.survey.record.RecordPointActivity;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Form screen for one point of a power-line survey. It reuses the inherited recording screen with
 * its own layout, field groups and save logic.
 */
public class RecordPointDHActivity extends RecordPointActivity {

	/**
	 * Position in buildLineTypeList, from 0 to 6, and also the case number used by
	 * updateFieldVisibility, setGroupVisibility and save. It is restored from ElectricConfig and
	 * written back after each save.
	 */
	private int typeIndex = 0;
	/**
	 * Step within a multi-point sequence. It stays 0 for single-point types, runs 0 to 1 for type
	 * 5 and 0 to 2 for type 6, and goes back to 0 after the last step is saved.
	 */
	private int pointIndex = 0;

	/**
	 * Holds the three tower codes loaded from ElectricConfig. It supplies the default point name
	 * for the chosen type and computes the name for the next point after a save.
	 */
	private TowerCodeSet towerCodes = new TowerCodeSet();

	/**
	 * Set to true once a normal save starts, and not cleared in this class. A second OK tap before
	 * the activity closes therefore returns at once instead of storing a duplicate point.
	 */
	boolean saving = false;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // The inherited layoutId is set before super.onCreate runs, so any use of it during the
        // base setup sees this screen's layout.
        layoutId = R.layout.activity_recordpoint_electric_dh;
		super.onCreate(savedInstanceState);

		// 初始化
		initInputs();

		// Starts the collapse button in the expanded state, with tag 1 and the up arrow.
		// toggleItemVisibility reads that tag.
		initShowItemButton();
		// initSpinners reads typeIndex and pointIndex, so initInputs has to run first.
		initSpinners();
	}

	/**
	 * Copies the saved codes and step state out of ElectricConfig. This must happen before any
	 * spinner is built, because the spinner setup reads typeIndex and pointIndex.
	 */
	private void initInputs() {
		// firstCode maps to the tower number, thirdCode to the merge code and secondCode to the
		// second tower number. save writes them back with the same mapping, so both places must
		// change together.
		towerCodes.firstCode = ElectricConfig.getInstance().getTowerNumber();
		towerCodes.thirdCode = ElectricConfig.getInstance().getMergeCode();
		towerCodes.secondCode = ElectricConfig.getInstance().getSecondTowerNumber();
		typeIndex = ElectricConfig.getInstance().getTypeIndex();
		pointIndex = ElectricConfig.getInstance().getPointIndex();
		// When no sequence is in progress, the saved type is ignored and the screen opens on 辅助点
		// (index 2). Only a sequence still mid-way, with pointIndex 1 or 2, restores type 5 or 6.
		if (pointIndex == 0) {
			typeIndex = 2;
		}
	}

	private void initShowItemButton() {
		// Tag按钮
		Button button = (Button) findViewById(R.id.activity_record_point_dh_button_show_item_self);
		button.setOnClickListener(this);
		button.setTag(1);
		button.setBackground(getResources().getDrawable(R.drawable.ic_arrow_up_black_48x48));
	}

	/**
	 * Fills the five spinners from the build* lists, restores the type selection and locks the
	 * controls that a running sequence fixes. It also seeds the angle field with "90" and wires
	 * the calculator button.
	 */
	private void initSpinners() {
		
    	Spinner spinner = (Spinner) findViewById(R.id.spinner_Type);

        // 下拉菜单
        ArrayAdapter adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, buildLineTypeList());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        
        // Each type change records the new index and rebuilds the visible field set. That rebuild
        // also refreshes the suggested point name.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                typeIndex = position;
                updateFieldVisibility(typeIndex);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // 不执行任何操作
            }
        });

        // Restores the saved type. Once the spinner lays out, the selection is reported to the
        // listener above, so updateFieldVisibility runs for the restored type without a user
        // action.
        spinner.setSelection(typeIndex);
        // While a multi-point sequence is running, the type cannot change. Otherwise pointIndex
        // would carry over into a type that uses it differently.
        if(pointIndex > 0){
        	spinner.setEnabled(false);
        }
        
        Spinner spinner_Point_Code = (Spinner) findViewById(R.id.spinner_Point_Code);
        ArrayAdapter adapter_Point_Code = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, buildPointCodeList());
        adapter_Point_Code.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_Point_Code.setAdapter(adapter_Point_Code);
        
        Spinner spinner_Span = (Spinner) findViewById(R.id.spinner_Span);
        ArrayAdapter adapter_Span = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, buildVoltageList());
        adapter_Span.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_Span.setAdapter(adapter_Span);
        
        Spinner spinner_PoleType = (Spinner) findViewById(R.id.spinner_PoleType);
        ArrayAdapter adapter_PoleType = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, buildPoleTypeList());
        adapter_PoleType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_PoleType.setAdapter(adapter_PoleType);
        
        Spinner spinner_Gutter_Road = (Spinner) findViewById(R.id.spinner_Gutter_Road);
        ArrayAdapter adapter_Gutter_Road = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, buildGutterRoadList());
        adapter_Gutter_Road.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_Gutter_Road.setAdapter(adapter_Gutter_Road);
        
        // The third point of type 6 is locked to index 14 of buildGutterRoadList, which is
        // 房屋(201). save also stores that feature as a fixed value at this step.
        if(pointIndex == 2){//房屋2点之间，自动选择房屋
        	spinner_Gutter_Road.setSelection(14);
        	spinner_Gutter_Road.setEnabled(false);
        }

    	// Default angle. Types 3 and 4 save it as "90.000000" if the user leaves it unchanged.
    	setViewText(R.id.editText_Angle, "90");
        
        Button button = (Button)findViewById(R.id.button_CalcAngle);
        button.setOnClickListener(this);
	}
	
    /**
     * Shows exactly the field groups that the given type uses. It then resets the tip, the name
     * and the collapse button. For types 5 and 6, some groups appear only on the step that stores
     * the feature: pointIndex 1 for type 5 and pointIndex 2 for type 6.
     */
    private void updateFieldVisibility(int type) {
        switch (type) {
            // J and Z stakes need only the name and remark, so every optional group is hidden.
            case 0://J
            case 1://Z
                setViewVisibility(R.id.textView_Tip, View.GONE);
                setViewVisibility(R.id.linearLayout_Point_Code, View.GONE);
                setViewVisibility(R.id.linearLayout_Gutter_Road, View.GONE);
                setViewVisibility(R.id.segmentation_Point_Code, View.GONE);
                setViewVisibility(R.id.linearLayout_Span, View.GONE);
                setViewVisibility(R.id.segmentation_Span, View.GONE);
                setViewVisibility(R.id.linearLayout_PoleType_PoleHeight, View.GONE);
                setViewVisibility(R.id.linearLayout_PoleType, View.GONE);
                setViewVisibility(R.id.linearLayout_PoleHeight, View.GONE);
                setViewVisibility(R.id.segmentation_PoleType_PoleHeight, View.GONE);
                setViewVisibility(R.id.linearLayout_Angle_Width, View.GONE);
                setViewVisibility(R.id.segmentation_Angle_Width, View.GONE);
                break;
            case 2://辅助点
                setViewVisibility(R.id.textView_Tip, View.GONE);
                setViewVisibility(R.id.linearLayout_Point_Code, View.VISIBLE);
                setViewVisibility(R.id.linearLayout_Gutter_Road, View.GONE);
                setViewVisibility(R.id.segmentation_Point_Code, View.VISIBLE);
                setViewVisibility(R.id.linearLayout_Span, View.GONE);
                setViewVisibility(R.id.segmentation_Span, View.GONE);
                setViewVisibility(R.id.linearLayout_PoleType_PoleHeight, View.GONE);
                setViewVisibility(R.id.linearLayout_PoleType, View.GONE);
                setViewVisibility(R.id.linearLayout_PoleHeight, View.GONE);
                setViewVisibility(R.id.segmentation_PoleType_PoleHeight, View.GONE);
                setViewVisibility(R.id.linearLayout_Angle_Width, View.GONE);
                setViewVisibility(R.id.segmentation_Angle_Width, View.GONE);
                break;
            // Crossing point: shows span, pole type and height, and angle with the calculator
            // button. The width row stays hidden.
            case 3://1点测标注跨越物
                setViewVisibility(R.id.textView_Tip, View.GONE);
                setViewVisibility(R.id.linearLayout_Point_Code, View.GONE);
                setViewVisibility(R.id.linearLayout_Gutter_Road, View.GONE);
                setViewVisibility(R.id.segmentation_Point_Code, View.GONE);
                setViewVisibility(R.id.linearLayout_Span, View.VISIBLE);
                setViewVisibility(R.id.segmentation_Span, View.VISIBLE);
                setViewVisibility(R.id.linearLayout_PoleType_PoleHeight, View.VISIBLE);
                setViewVisibility(R.id.segmentation_PoleType_PoleHeight, View.VISIBLE);
                setViewVisibility(R.id.linearLayout_PoleType, View.VISIBLE);
                setViewVisibility(R.id.linearLayout_PoleHeight, View.VISIBLE);
                setViewVisibility(R.id.linearLayout_Angle_Width, View.VISIBLE);
                setViewVisibility(R.id.segmentation_Angle_Width, View.VISIBLE);
                setViewVisibility(R.id.linearLayout_Angle, View.VISIBLE);
                setViewText(R.id.textView_Angle, getString(R.string.textview_span_angle));
                setViewVisibility(R.id.button_CalcAngle, View.VISIBLE);
                setViewVisibility(R.id.linearLayout_Width, View.GONE);
                break;
            // One-point road or water feature: shows the road spinner, pole height, angle with
            // calculator, and width. The pole type row stays hidden.
            case 4:
                setViewVisibility(R.id.textView_Tip, View.GONE);
                setViewVisibility(R.id.linearLayout_Point_Code, View.GONE);
                setViewVisibility(R.id.linearLayout_Gutter_Road, View.VISIBLE);
                setViewVisibility(R.id.segmentation_Point_Code, View.VISIBLE);
                setViewVisibility(R.id.linearLayout_Span, View.GONE);
                setViewVisibility(R.id.segmentation_Span, View.GONE);
                setViewVisibility(R.id.linearLayout_PoleType_PoleHeight, View.VISIBLE);
                setViewVisibility(R.id.segmentation_PoleType_PoleHeight, View.VISIBLE);
                setViewVisibility(R.id.linearLayout_PoleType, View.GONE);
                setViewVisibility(R.id.linearLayout_PoleHeight, View.VISIBLE);
                setViewVisibility(R.id.linearLayout_Angle_Width, View.VISIBLE);
                setViewVisibility(R.id.segmentation_Angle_Width, View.VISIBLE);
                setViewVisibility(R.id.linearLayout_Angle, View.VISIBLE);
                setViewText(R.id.textView_Angle, getString(R.string.textview_span_angle));
                setViewVisibility(R.id.button_CalcAngle, View.VISIBLE);
                setViewVisibility(R.id.linearLayout_Width, View.VISIBLE);
                break;
            // Two-point feature: the tip shows the step number, and the angle row is relabelled
            // 房长. The road, height-pair and angle-pair groups appear only on the second point
            // (pointIndex 1). The pole height row and angle row are set visible on both steps,
            // inside containers that stay hidden on the first step.
            case 5:
                setViewVisibility(R.id.textView_Tip, View.VISIBLE);
                setViewVisibility(R.id.linearLayout_Point_Code, View.GONE);
                setViewVisibility(R.id.linearLayout_Gutter_Road, (pointIndex == 1) ? View.VISIBLE : View.GONE);
                setViewVisibility(R.id.segmentation_Point_Code, (pointIndex == 1) ? View.VISIBLE : View.GONE);
                setViewVisibility(R.id.linearLayout_Span, View.GONE);
                setViewVisibility(R.id.segmentation_Span, View.GONE);
                setViewVisibility(R.id.linearLayout_PoleType_PoleHeight, (pointIndex == 1) ? View.VISIBLE : View.GONE);
                setViewVisibility(R.id.segmentation_PoleType_PoleHeight, (pointIndex == 1) ? View.VISIBLE : View.GONE);
                setViewVisibility(R.id.linearLayout_PoleType, View.GONE);
                setViewVisibility(R.id.linearLayout_PoleHeight, View.VISIBLE);
                setViewVisibility(R.id.linearLayout_Angle_Width,  (pointIndex == 1) ? View.VISIBLE : View.GONE);
                setViewVisibility(R.id.segmentation_Angle_Width, (pointIndex == 1) ? View.VISIBLE : View.GONE);
                setViewVisibility(R.id.linearLayout_Angle, View.VISIBLE);
                setViewText(R.id.textView_Angle, "房长:");
                setViewVisibility(R.id.button_CalcAngle, View.GONE);
                setViewVisibility(R.id.linearLayout_Width, View.GONE);
                break;
            // Three-point house: the road spinner and height group appear only on the third point
            // (pointIndex 2). Case 6 sets none of the angle row, calculator button, width row or
            // angle label, so those keep the state left by the previous selection.
            case 6:
                setViewVisibility(R.id.textView_Tip, View.VISIBLE);
                setViewVisibility(R.id.linearLayout_Point_Code, View.GONE);
                setViewVisibility(R.id.linearLayout_Gutter_Road, (pointIndex == 2) ? View.VISIBLE : View.GONE);
                setViewVisibility(R.id.segmentation_Point_Code, (pointIndex == 2) ? View.VISIBLE : View.GONE);
                setViewVisibility(R.id.linearLayout_Span, View.GONE);
                setViewVisibility(R.id.segmentation_Span, View.GONE);
                setViewVisibility(R.id.linearLayout_PoleType_PoleHeight, (pointIndex == 2) ? View.VISIBLE : View.GONE);
                setViewVisibility(R.id.segmentation_PoleType_PoleHeight, (pointIndex == 2) ? View.VISIBLE : View.GONE);
                setViewVisibility(R.id.linearLayout_PoleType, View.GONE);
                setViewVisibility(R.id.linearLayout_PoleHeight, View.VISIBLE);
                setViewVisibility(R.id.linearLayout_Angle_Width, View.GONE);
                setViewVisibility(R.id.segmentation_Angle_Width, View.GONE);
                break;
        }

        // Shows the step as a 1-based count. For example, pointIndex 1 displays 第2个点.
        setViewText(R.id.textView_Tip, String.format("第%d个点", pointIndex + 1));
        // Suggests a name for the chosen type from towerCodes. Switching the type overwrites
        // whatever the user typed in the name field.
        setViewText(R.id.editText_name, towerCodes.getPointName(typeIndex));
        
		Button button = (Button) findViewById(R.id.activity_record_point_dh_button_show_item_self);
		// A type change always leaves the groups expanded. The button tag and arrow are reset here
		// so they match the groups just shown.
		button.setTag(1);
		setGroupVisibility(typeIndex, true);
		button.setBackground(getResources().getDrawable(R.drawable.ic_arrow_up_black_48x48));
    }
    
    /**
     * Shows or hides only the collapsible groups of the given type, for the toggle button. Types 0
     * and 1 have no such groups, so nothing changes for them. For types 5 and 6 the tip stays
     * visible, and the step-dependent groups stay hidden on the other steps even when expanding.
     */
    private void setGroupVisibility(int pointType, boolean visibile) {

    	// GONE for false and VISIBLE for true. It is applied to every view in the chosen case,
    	// except those tied to a step that is not current.
    	int visibility_value = View.GONE;
    	if(visibile){
    		visibility_value = View.VISIBLE;
    	}else{
    		visibility_value = View.GONE;
    	}
    	
        switch (pointType) {
            case 2:
                setViewVisibility(R.id.linearLayout_Point_Code, visibility_value);
                break;
            case 3:
                setViewVisibility(R.id.linearLayout_Span, visibility_value);
                setViewVisibility(R.id.segmentation_Span, visibility_value);
                setViewVisibility(R.id.linearLayout_PoleType_PoleHeight, visibility_value);
                setViewVisibility(R.id.segmentation_PoleType_PoleHeight, visibility_value);
                setViewVisibility(R.id.linearLayout_PoleType, visibility_value);
                setViewVisibility(R.id.linearLayout_PoleHeight, visibility_value);
                setViewVisibility(R.id.linearLayout_Angle_Width, visibility_value);
                setViewVisibility(R.id.segmentation_Angle_Width, visibility_value);
                setViewVisibility(R.id.linearLayout_Angle, visibility_value);
                setViewText(R.id.textView_Angle, getString(R.string.textview_span_angle));
                setViewVisibility(R.id.button_CalcAngle, visibility_value);
                break;
            case 4:
                setViewVisibility(R.id.linearLayout_Gutter_Road, visibility_value);
                setViewVisibility(R.id.segmentation_Point_Code, visibility_value);
                setViewVisibility(R.id.linearLayout_PoleType_PoleHeight, visibility_value);
                setViewVisibility(R.id.segmentation_PoleType_PoleHeight, visibility_value);
                setViewVisibility(R.id.linearLayout_PoleHeight, visibility_value);
                setViewVisibility(R.id.linearLayout_Angle_Width, visibility_value);
                setViewVisibility(R.id.segmentation_Angle_Width, visibility_value);
                setViewVisibility(R.id.linearLayout_Angle, visibility_value);
                setViewText(R.id.textView_Angle, getString(R.string.textview_span_angle));
                setViewVisibility(R.id.button_CalcAngle, visibility_value);
                setViewVisibility(R.id.linearLayout_Width, visibility_value);
                break;
            case 5:
                setViewVisibility(R.id.textView_Tip, View.VISIBLE);
                setViewVisibility(R.id.linearLayout_PoleHeight, visibility_value);
                setViewVisibility(R.id.linearLayout_Angle, visibility_value);
                setViewText(R.id.textView_Angle, "房长:");
                setViewVisibility(R.id.linearLayout_Gutter_Road, ((pointIndex == 1) ? visibility_value : View.GONE));
                setViewVisibility(R.id.segmentation_Point_Code, ((pointIndex == 1) ? visibility_value : View.GONE));
                setViewVisibility(R.id.linearLayout_PoleType_PoleHeight, ((pointIndex == 1) ? visibility_value : View.GONE));
                setViewVisibility(R.id.segmentation_PoleType_PoleHeight, ((pointIndex == 1) ? visibility_value : View.GONE));
                setViewVisibility(R.id.linearLayout_Angle_Width, ((pointIndex == 1) ? visibility_value : View.GONE));
                setViewVisibility(R.id.segmentation_Angle_Width, ((pointIndex == 1) ? visibility_value : View.GONE));
                break;
            case 6:
                setViewVisibility(R.id.textView_Tip, View.VISIBLE);
                setViewVisibility(R.id.linearLayout_PoleType_PoleHeight, ((pointIndex == 2) ? visibility_value : View.GONE));
                setViewVisibility(R.id.segmentation_PoleType_PoleHeight, ((pointIndex == 2) ? visibility_value : View.GONE));
                setViewVisibility(R.id.linearLayout_PoleHeight, visibility_value);
                setViewVisibility(R.id.linearLayout_Gutter_Road, ((pointIndex == 2) ? visibility_value : View.GONE));
                setViewVisibility(R.id.segmentation_Point_Code, ((pointIndex == 2) ? visibility_value : View.GONE));
                break;
        }
    }
    
    /**
     * Routes the collapse button, the angle calculator, cancel and OK. Cancel closes the screen
     * without storing anything.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_record_point_dh_button_show_item_self:
            	{
            		toggleItemVisibility();
            		break;
            	}
        	case R.id.button_CalcAngle:
        		{
        			openAngleCalculator();
        			break;
        		}
            case R.id.button_Cancel:
                finish();
                break;
            case R.id.button_OK:
            	{
                	//保存
                	save();
                	break;
            	}
            	default:
            		break;
        }
    }
	
    /**
     * Request code 1 is the one onActivityResult checks before using the returned angle.
     */
    private void openAngleCalculator() {
        Intent intent = new Intent();
        intent.setClass(this, CrossingAngleCalculationActivity.class);
        startActivityForResult(intent, 1);
    }
	
    /**
     * A result replaces the angle text only when the request code is 1 and the result code is 10.
     * A result with no Intent, or with other codes, leaves the field unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        if((null == data)){
        }else{
        	if(resultCode == 10 && requestCode == 1){
            	setViewText(R.id.editText_Angle, data.getStringExtra("mAngle"));
        	}
        }
    }
	
	//保存电力点
    private void save() {
        // In continuous-recording mode, OK only stops the continuous recording. Nothing is stored,
        // no state is saved and the screen stays open.
        if (StoreRecordMode.STORERECORD_MODE_CONTINUE_START == PointRecorder.getInstance().getStoreRecordMode()) {
        	PointRecorder.getInstance().stopContinueRecord();
            return;
        } else {
            if (saving) {
                return;
            }else{
            	//入口模式检测
                if (!PointRecorder.getInstance().canRecord()) {
                    finish();
                    return;
                }else{
                	//正常存储模式,设置保存状态为true
                	saving = true;
                	// Runs before the record is built, so the height handling happens first even
                	// though its outcome does not stop the save here.
                	validateAndSaveHeight();

                    ElectricPointRecord record = new ElectricPointRecord();
                    record.type = typeIndex;
                    record.name = getViewText(R.id.editText_name);
                    record.remark = getViewText(R.id.editText_Remark);
                    record.remark = asIs(record.remark);
                    // Taken before the switch changes pointIndex, so the record and
                    // computeNextName get the step of this point and not the next one.
                    record.pointIndex = pointIndex;

                    // Both multi-point types remember the names of their first two points in
                    // ElectricConfig. Step 0 clears the second name left by an earlier sequence,
                    // then stores the first name; step 1 stores the second name.
                    if (record.type == 5 || record.type == 6) {
                        if (pointIndex == 0) {
                        	ElectricConfig.getInstance().setSecondHousePointName("");
                        	ElectricConfig.getInstance().setFirstHousePointName(record.name);
                        } else if (pointIndex == 1) {
                        	ElectricConfig.getInstance().setSecondHousePointName(record.name);
                        }
                    }
                    
                    // Only the feature-storing step attaches the two remembered house points from
                    // ElectricConfig. That is the second save for type 5 and the third save for
                    // type 6.
                    if ((record.type == 5 && pointIndex == 1)
                            || (record.type == 6 && pointIndex == 2)) {
                        record.firstHousePoint = ElectricConfig.getInstance().getFirstHousePoint();
                        record.secondHousePoint = ElectricConfig.getInstance().getSecondHousePoint();
                    }

                    Spinner spinner_Point_Code = (Spinner) findViewById(R.id.spinner_Point_Code);
                    Spinner spinner_PoleType = (Spinner) findViewById(R.id.spinner_PoleType);
                    Spinner spinner_Span = (Spinner) findViewById(R.id.spinner_Span);
                    Spinner spinner_Gutter_Road = (Spinner) findViewById(R.id.spinner_Gutter_Road);

                    // 选择的类型，房屋的前几个点在下面会被记为辅助点
                    int recordType = record.type;
                    switch (recordType) {
                        case 2:
                            // Type 2 stores the selected label and the digits it contains. For
                            // example, 房角点(48) gives featureCode 48, and a dashed separator line
                            // gives 0.
                            record.featureName = spinner_Point_Code.getSelectedItem().toString();
                            record.featureCode = parseDigits(record.featureName);
                            record.featureName = asIs(record.featureName);
                            break;
                        case 3:
                            record.spanText = spinner_Span.getSelectedItem().toString();
                            // The voltage code is the number before "---". For example, 32---10kV
                            // gives spanCode 32, where parseDigits would have joined the digits
                            // into 3210.
                            record.spanCode = parseCodePrefix(record.spanText);
                            // Pole type labels are numbered in list order from 1 to 41, so
                            // position 2 (3--[IJJ]) gives poleType 3.
                            record.poleType = spinner_PoleType.getSelectedItemPosition() + 1;
                            record.spanPointCode = spinner_Point_Code.getSelectedItem().toString();
                            record.poleHeight = GeoMath.toDouble(getViewText(R.id.editText_PoleHeight));
                            // The angle text becomes a number with six decimals. For example, "90"
                            // is stored as "90.000000".
                            record.angle = String.format("%.6f", GeoMath.toDouble(getViewText(R.id.editText_Angle)));
                            break;
                        case 4:
                            record.poleHeight = GeoMath.toDouble(getViewText(R.id.editText_PoleHeight));
                            record.angle = String.format("%.6f", GeoMath.toDouble(getViewText(R.id.editText_Angle)));
                            record.width = getViewText(R.id.editText_Width);
                            record.featureName = spinner_Gutter_Road.getSelectedItem().toString();
                            record.featureCode = parseDigits(record.featureName);
                            record.featureName = asIs(record.featureName);
                            break;
                        case 5:
                            // The first point of a two-point feature is stored as an auxiliary
                            // point (type 2), and the step moves to 1. The second save stores the
                            // feature values and resets the step to 0.
                            if (pointIndex == 0) {
                                record.type = 2;
                                pointIndex ++;
                            } else {
                                pointIndex = 0;
                                record.poleHeight = GeoMath.toDouble(getViewText(R.id.editText_PoleHeight));
                                record.angle = String.format("%.3f", GeoMath.toDouble(getViewText(R.id.editText_Angle)));
                                record.featureName = spinner_Gutter_Road.getSelectedItem().toString();
                                record.featureCode = parseDigits(record.featureName);
                                record.featureName = asIs(record.featureName);
                            }
                            break;
                        case 6:
                        	
                            // Steps 0 and 1 of a house are stored as auxiliary points and advance
                            // the step. Step 2 stores the height and the fixed house feature, then
                            // resets the step. For example, three saves of type 6 store records of
                            // type 2, type 2 and type 6.
                            if (pointIndex < 2) {
                                record.type = 2;
                                pointIndex ++;
                            } else {
                                pointIndex = 0;
                                record.poleHeight = GeoMath.toDouble(getViewText(R.id.editText_PoleHeight));
                                //房屋
                        		String 房屋竖点 = "房屋(201)";
                                // The feature is fixed to 房屋(201) with code 201 rather than read
                                // from the road spinner, which initSpinners also locks to 房屋 at this
                                // step.
                                record.featureName = asIs(房屋竖点);
                                record.featureCode = 201;
                            }
                            break;
                    }

                    // The name, the remark and the full record are handed to PointRecorder before
                    // storePoint, which stores the point.
                    PointRecorder.getInstance().setPointName(record.name);
                    PointRecorder.getInstance().setRemark(record.remark);
                    PointRecorder.getInstance().setElectricRecord(record);
                    PointRecorder.getInstance().storePoint();

                    // Works out the following point name from the chosen type, the feature code
                    // and this point's step, and stores it in towerCodes, before the codes are
                    // written back below.
                    towerCodes.updatePointName(recordType, towerCodes.computeNextName(recordType, record.featureCode, record.pointIndex));
                    
                    ElectricConfig.getInstance().setTowerNumber(towerCodes.firstCode);
                    ElectricConfig.getInstance().setMergeCode(towerCodes.thirdCode);
                    ElectricConfig.getInstance().setSecondTowerNumber(towerCodes.secondCode);
                    // Saving recordType together with the new pointIndex is what lets the next
                    // opening resume the sequence. With pointIndex back at 0, initInputs switches
                    // to type 2 anyway.
                    ElectricConfig.getInstance().setTypeIndex(recordType);
                    ElectricConfig.getInstance().setPointIndex(pointIndex);
                    
                    // The config changes above are all written together, and only then does the
                    // screen close.
                    ElectricConfig.getInstance().save();
                    finish();
                }
            }
        }
    }
    
    /**
     * The tag holds 1 when the groups are expanded and 0 when they are collapsed. Each tap flips
     * the tag, the arrow and the groups of the current type together. Any other tag value leaves
     * everything as it is.
     */
    private void toggleItemVisibility(){
    	Button button = (Button) findViewById(R.id.activity_record_point_dh_button_show_item_self);
        
		if (button != null) {
			int tag = (Integer) button.getTag();
			if(tag == 1){
				//隐藏
				setGroupVisibility(typeIndex, false);
				button.setBackground(getResources().getDrawable(R.drawable.ic_arrow_down_black_48x48));
				button.setTag(0);
		    } else if (tag == 0) {
				//显示
				setGroupVisibility(typeIndex, true);
				button.setBackground(getResources().getDrawable(R.drawable.ic_arrow_up_black_48x48));
				button.setTag(1);
		    }
		}
    }
    
    // 原样返回输入的文本
    private String asIs(String text) {
    	 return text;
    }
	
	// 取出文本中的全部数字并转为整数，没有数字时为0
	private int parseDigits(String text) {
        // Removes every non-digit character, so digits from anywhere in the label are joined. For
        // example, 燃料库(煤气)(249) becomes 249. A label with no digits, such as the dashed separator,
        // gives 0.
        String result = text;
        Pattern p = Pattern.compile("[^0-9]");
        Matcher m = p.matcher(result);
        result = m.replaceAll("").trim();
        if (result.isEmpty() || result == "") {
            result = "0";
        }
        return Integer.parseInt(result);
    }
	
    /**
     * Parses the text before the first "---". Text without that separator is parsed whole, and an
     * empty prefix counts as 0.
     */
    private int parseCodePrefix(String text) {
        String[] temp = text.split("---");
        if (temp[0].isEmpty() || temp[0] == null) {
            temp[0] = "0";
        }
        return Integer.parseInt(temp[0]);
    }

    //生成测量类型
    private ArrayList<String> buildLineTypeList() {
        // The order must match the case numbers used across this class: J桩 is 0, 辅助点 is 2, 2点测路河塘房
        // is 5 and 3点测房 is 6.
        ArrayList<String> m_LineTypeList = new ArrayList<>();
        m_LineTypeList.add("J桩");
        m_LineTypeList.add("Z桩");
        m_LineTypeList.add("辅助点");
        m_LineTypeList.add("1点测标注跨越物");
        m_LineTypeList.add("1点测路河塘房");
        m_LineTypeList.add("2点测路河塘房");
        m_LineTypeList.add("3点测房");
        return m_LineTypeList;
    }

    //生成电压等级
    private ArrayList<String> buildVoltageList() {
        // Each entry starts with its code and "---", which parseCodePrefix reads. The codes are
        // not contiguous, for example 48 and 60 are absent, so the code cannot be derived from the
        // list position.
        ArrayList<String> m_VoltageList = new ArrayList<>();
        m_VoltageList.add("30---220V");
        m_VoltageList.add("31---380V");
        m_VoltageList.add("32---10kV");
        m_VoltageList.add("33---35kV");
        m_VoltageList.add("34---110kV");
        m_VoltageList.add("35---220kV");
        m_VoltageList.add("36---330kV");
        m_VoltageList.add("37---500kV");
        m_VoltageList.add("38---66kV");
        m_VoltageList.add("39---154kV");
        m_VoltageList.add("40---通信线");
        m_VoltageList.add("41---一级通信线");
        m_VoltageList.add("42---二级通信线");
        m_VoltageList.add("43---三级通信线");
        m_VoltageList.add("44---四级通信线");
        m_VoltageList.add("45---渡槽");
        m_VoltageList.add("46---索道");
        m_VoltageList.add("47---特殊管道");
        m_VoltageList.add("49---架空光缆");
        m_VoltageList.add("50---地下通讯电缆");
        m_VoltageList.add("51---地下电缆380V");
        m_VoltageList.add("52---地下电缆10kV");
        m_VoltageList.add("53---地下电缆35kV");
        m_VoltageList.add("54---地下电缆110kV");
        m_VoltageList.add("55---架空管道");
        m_VoltageList.add("56---架空管道：气管");
        m_VoltageList.add("57---架空管道：水管");
        m_VoltageList.add("58---架空管道：油管");
        m_VoltageList.add("59---架空管道：污管");
        m_VoltageList.add("61---地下管道");
        m_VoltageList.add("62---地下电缆");
        m_VoltageList.add("63---通航河流");
        m_VoltageList.add("64---不通航河流");
        m_VoltageList.add("65---地下油管");
        m_VoltageList.add("66---地下天然气管");
        m_VoltageList.add("67---地下光缆");
        m_VoltageList.add("68---地下水管");
        m_VoltageList.add("71---铁路");
        m_VoltageList.add("72---非标准铁路");
        m_VoltageList.add("81---I级公路");
        m_VoltageList.add("82---II级公路");
        m_VoltageList.add("83---III级公路");
        m_VoltageList.add("84---IV级公路");
        m_VoltageList.add("88---跨围墙");
        m_VoltageList.add("89---跨行树");
        return m_VoltageList;
    }
    
    //生成电杆类型
    private ArrayList<String> buildPoleTypeList() {
        // Each label's leading number equals its position plus one. save depends on this when it
        // stores the pole type from the selected position.
        ArrayList<String> m_PoleTypeList = new ArrayList<String>();
        m_PoleTypeList.add("1--[I]");
        m_PoleTypeList.add("2--[IJ]");
        m_PoleTypeList.add("3--[IJJ]");
        m_PoleTypeList.add("4--[LIJ]");
        m_PoleTypeList.add("5--[LIJJ]");
        m_PoleTypeList.add("6--[LLIJJ]");
        m_PoleTypeList.add("7--[T]");
        m_PoleTypeList.add("8--[T2]");
        m_PoleTypeList.add("9--[T3]");
        m_PoleTypeList.add("10--[T4]");
        m_PoleTypeList.add("11--[T6]");
        m_PoleTypeList.add("12--[T8]");
        m_PoleTypeList.add("13--[T111]");
        m_PoleTypeList.add("14--[T000]");
        m_PoleTypeList.add("15--[F]");
        m_PoleTypeList.add("16--[F22]");
        m_PoleTypeList.add("17--[F32]");
        m_PoleTypeList.add("18--[F42]");
        m_PoleTypeList.add("19--[F44]");
        m_PoleTypeList.add("20--[F84]");
        m_PoleTypeList.add("21--[F88]");
        m_PoleTypeList.add("22--[F1113]");
        m_PoleTypeList.add("23--[F1114]");
        m_PoleTypeList.add("24--[F0003]");
        m_PoleTypeList.add("25--[F0004]");
        m_PoleTypeList.add("26--[E]");
        m_PoleTypeList.add("27--[E442]");
        m_PoleTypeList.add("28--[E882]");
        m_PoleTypeList.add("29--[E888]");
        m_PoleTypeList.add("30--[Y]");
        m_PoleTypeList.add("31--[S]");
        m_PoleTypeList.add("32--[H]");
        m_PoleTypeList.add("33--[HH]");
        m_PoleTypeList.add("34--[ZL]");
        m_PoleTypeList.add("35--[B]");
        m_PoleTypeList.add("36--[SHL]");
        m_PoleTypeList.add("37--[YT4]");
        m_PoleTypeList.add("38--[YT2]");
        m_PoleTypeList.add("39--[SH]");
        m_PoleTypeList.add("40--[HL]");
        m_PoleTypeList.add("41--[MT]");
        return m_PoleTypeList;
    }

    //生成沟路类型
    private ArrayList<String> buildGutterRoadList() {
        // The number in brackets becomes the feature code. Index 14 has to stay 房屋(201) for the
        // preselection in initSpinners. Some codes repeat, such as 双线沟 and 双线河 both being 191, so the
        // code alone does not tell those entries apart.
        ArrayList<String> m_GutterRoadList = new ArrayList<String>();
        m_GutterRoadList.add("公路(184)");
        m_GutterRoadList.add("铁路(408)");
        m_GutterRoadList.add("乡道(186)");
        m_GutterRoadList.add("大坎路(183)");
        m_GutterRoadList.add("小坎路(185)");
        m_GutterRoadList.add("宁波路(710)");
        m_GutterRoadList.add("双线沟(191)");
        m_GutterRoadList.add("大坎沟(173)");
        m_GutterRoadList.add("小坎沟(175)");
        m_GutterRoadList.add("双线河(191)");
        m_GutterRoadList.add("小坎河(175)");
        m_GutterRoadList.add("单垄(906)");
        m_GutterRoadList.add("宽垄(905)");
        m_GutterRoadList.add("窄垄(904)");
        m_GutterRoadList.add("房屋(201)");
        m_GutterRoadList.add("棚房(203)");
        m_GutterRoadList.add("温室(211)");
        m_GutterRoadList.add("菜窖(212)");
        m_GutterRoadList.add("花房(213)");
        m_GutterRoadList.add("建筑中房屋(206)");
        m_GutterRoadList.add("散坟(317)");
        m_GutterRoadList.add("塘(1000)");
        m_GutterRoadList.add("右未加固坎(915)");
        m_GutterRoadList.add("右加固的坎(914)");
        m_GutterRoadList.add("左未加固坎(938)");
        m_GutterRoadList.add("左加固的坎(937)");
        m_GutterRoadList.add("单笔实线(0)");
        m_GutterRoadList.add("水下等高线(1)");
        m_GutterRoadList.add("虚线(2)");
        m_GutterRoadList.add("点画线(3)");
        m_GutterRoadList.add("水边线(7)");
        m_GutterRoadList.add("中心断面虚线(10)");
        m_GutterRoadList.add("中心断面粗线(11)");
        m_GutterRoadList.add("左边线专用细虚线(12)");
        m_GutterRoadList.add("右边线专用细点划线(13)");
        m_GutterRoadList.add("纵断面细实线(14)");
        m_GutterRoadList.add("细虚线(15)");
        m_GutterRoadList.add("细点划线(16)");
        m_GutterRoadList.add("风偏断面线(17)");
        m_GutterRoadList.add("竖直的虚线(18)");
        m_GutterRoadList.add("跨越窄道路在断面图上的虚线(19)");
        m_GutterRoadList.add("河水虚线(20)");
        m_GutterRoadList.add("断面围墙(21)");
        m_GutterRoadList.add("钻孔(22)");
        return m_GutterRoadList;
    }
    //生成地物编码
    private ArrayList<String> buildPointCodeList() {
    	
        // The number in brackets becomes the feature code through parseDigits. The dashed rows are
        // selectable and give code 0. Some names repeat with different codes, such as 中线桩 at 80
        // and 96 and 小面积树林 at 924 and 938, so a label is identified by its code, not its name.
        ArrayList<String> m_PointCodeList = new ArrayList<String>();
        m_PointCodeList.add("中心断面点(13)");
        m_PointCodeList.add("左边线点(21)");
        m_PointCodeList.add("右边线点(31)");
        m_PointCodeList.add("围墙顶点(40)");
        m_PointCodeList.add("跨越线顶点(41)");
        m_PointCodeList.add("边线杆顶(42)");
        m_PointCodeList.add("危险点(43)");
        m_PointCodeList.add("左风偏点(44)");
        m_PointCodeList.add("右风偏点(45)");
        m_PointCodeList.add("电线跨越边线顶点(46)");
        m_PointCodeList.add("电线跨越中心断面电杆顶点(47)");
        m_PointCodeList.add("房角点(48)");
        m_PointCodeList.add("补测的中心断面点(51)");
        m_PointCodeList.add("补测的左断面点(52)");
        m_PointCodeList.add("补测的右断面点(53)");
        m_PointCodeList.add("前视沟边点(60)");
        m_PointCodeList.add("后视山坡点(66)");
        m_PointCodeList.add("后视沟边点(70)");
        m_PointCodeList.add("前视山坡点(76)");
        m_PointCodeList.add("中线桩(80)");
        m_PointCodeList.add("点房顶点(89)");
        m_PointCodeList.add("独立点(93)");
        m_PointCodeList.add("辅助点(94)");
        m_PointCodeList.add("平面图辅助点(95)");
        m_PointCodeList.add("中线桩(96)");
        m_PointCodeList.add("P桩(97)");
        m_PointCodeList.add("塔位桩(98)");
        m_PointCodeList.add("------------------------");

        m_PointCodeList.add("饲养场(120)");
        m_PointCodeList.add("方形支柱(架)、墩(175)");
        m_PointCodeList.add("燃料库(煤气)(249)");
        m_PointCodeList.add("气象站(251)");
        m_PointCodeList.add("变电站(室)(254)");
        m_PointCodeList.add("亭子(307)");
        m_PointCodeList.add("岗亭、岗楼、岗墩(308)");
        m_PointCodeList.add("钟楼、城楼、鼓楼(309)");
        m_PointCodeList.add("旧碉堡(310)");
        m_PointCodeList.add("土地庙(312)");
        m_PointCodeList.add("教堂(313)");
        m_PointCodeList.add("散坟(317)");
        m_PointCodeList.add("塔形建筑物(319)");
        m_PointCodeList.add("水塔(320)");
        m_PointCodeList.add("水塔烟囱(321)");
        m_PointCodeList.add("雷达站(326)");
        m_PointCodeList.add("堆式窑、台式窑、屋式窑(328)");
        m_PointCodeList.add("粮仓(329)");
        m_PointCodeList.add("水磨房、水车(332)");
        m_PointCodeList.add("水泵站、抽水机站(333)");
        m_PointCodeList.add("------------------------");
        m_PointCodeList.add("半荒植物地(921)");
        m_PointCodeList.add("芦苇地(922)");
        m_PointCodeList.add("小面积树林(924)");
        m_PointCodeList.add("零星树木(925)");
        m_PointCodeList.add("散树(926)");
        m_PointCodeList.add("阔叶独立树(927)");
        m_PointCodeList.add("针叶独立树(928)");
        m_PointCodeList.add("果树独立树(929)");
        m_PointCodeList.add("幼林(931)");
        m_PointCodeList.add("疏林(932)");
        m_PointCodeList.add("大面积竹林(933)");
        m_PointCodeList.add("稀疏灌木林(935)");
        m_PointCodeList.add("大面积灌木丛(936)");
        m_PointCodeList.add("独立灌木丛(937)");
        m_PointCodeList.add("小面积树林(938)");
        m_PointCodeList.add("苗圃(941)");
        m_PointCodeList.add("草地(942)");
        m_PointCodeList.add("湿草地(943)");
        m_PointCodeList.add("植物稀少地(945)");
        m_PointCodeList.add("经济林(946)");
        m_PointCodeList.add("经济作物地(947)");
        m_PointCodeList.add("水生经济作物地(948)");
        m_PointCodeList.add("耕地、旱地(950)");
        m_PointCodeList.add("高树(981)");
        m_PointCodeList.add("矮树(982)");
        m_PointCodeList.add("荒草地(993)");
        m_PointCodeList.add("(耕地)菜地(994)");
        m_PointCodeList.add("(耕地)水稻田(995)");
        m_PointCodeList.add("半荒草地(996)");
        m_PointCodeList.add("高草地(997)");
        m_PointCodeList.add("花圃(998)");
        return m_PointCodeList;
    }
    
}
