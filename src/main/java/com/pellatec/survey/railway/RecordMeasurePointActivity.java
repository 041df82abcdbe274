/*
 * Records measured points relative to the point chosen from the cached point list, using its
 * stored stakeout and line-attribute data. On creation, the point is picked and both records are
 * loaded from the database. A stake code is then fixed, and it sets which survey type and
 * direction entries the lists offer. Each save reads the typed values and, for the two section
 * types, adds them to running totals. It builds a point named from mileage, offset and height,
 * stores it with an attribute record keyed by a time-stamped remark, and sends both stored
 * commands to the connected device. Attributes come from RailwayElementActivity through
 * openElementEditor and onActivityResult. They apply to the next save only.
 */
package com.pellatec.survey.railway;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.base.widget.GeoDropDownSpinner;
import com.pellatec.device.command.DeviceConnectManager;
import com.pellatec.device.command.ReceiverState;
import com.pellatec.project.ProjectManager;
import com.pellatec.project.data.PointDataManager;
import com.pellatec.project.data.PointRecord;
import com.pellatec.project.data.SurveyDatabase;
import com.pellatec.survey.StakeoutController;
import com.pellatec.survey.activity_road.RoadStakeoutManager;
import com.pellatec.survey.record.RailwayElement;
import com.pellatec.survey.stakeout.StakeoutRecord;
import com.pellatec.surpad.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * The type list uses ids 0 (longitudinal section), 1 (cross-section) and 2 (direct point); the
 * direction list uses +1 and -1 as multipliers for entered horizontal distances.
 */
public class RecordMeasurePointActivity extends GeoBaseActivity implements View.OnClickListener, GeoDropDownSpinner.ItemSelectListener
{
	private GeoDropDownSpinner typeSpinner;
	private GeoDropDownSpinner directionSpinner;
	
	/**
	 * Loaded once in onCreate and read-only afterwards; its start mileage and offsets are the
	 * reference for every saved point.
	 */
	private StakeoutRecord stakeout;
	private PointRecord currentPoint;
	
	/**
	 * Counts only saves where both database inserts returned a non-empty command.
	 */
	private int pointCount = 0;
	
	/**
	 * The four totals accumulate over successive section saves and are reset to zero when the
	 * point info loads and on every direction change.
	 */
	private double sumHeightDiff = 0.0; //累计高差
	private double sumHorizontalDistance = 0.0; //累计平距
	private double sumMileage = 0.0; //累计里程
	private double sumMileageHeightDiff = 0.0; //累计里程高差
	
	/**
	 * Holds the attributes for the next save only; saveMeasurePoint nulls it afterwards.
	 */
	private RailwayElement elementRecord;
	
	/**
	 * Attribute point type: 83 selects the cross-section layout, any other value is forced to 80
	 * in loadPointInfo.
	 */
	private int stakeCode = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_railway_measure_point);
		
        //当前显示点
        ArrayList<PointRecord> pointList = PointDataManager.getInstance().getCachedPoints();
        // Without an "index" extra the last cached point is used; an out-of-range index throws
        // from ArrayList.get.
        currentPoint = pointList.get(getIntent().getIntExtra("index", pointList.size() - 1));
        
        //计算要素信息
        stakeout = new StakeoutRecord();
		// Both loads are keyed by the point's GPS id and fill the passed objects in place.
		SurveyDatabase.getInstance().loadStakeout(currentPoint.getGpsId(), stakeout);
		
		RailwayElement element = new RailwayElement();
		SurveyDatabase.getInstance().loadLineAttribute(currentPoint.getGpsId(), element);
		// A stored type of 0 is later replaced by the default for the current stake mode.
		stakeCode = GeoMath.toInt(element.bridgePtType);
        
		initSpinners(); //初始化下拉框
		loadPointInfo();
	}
	
	//初始化下拉框
	private void initSpinners()
	{
		bindClickListener(R.id.btn_back, this);
		bindClickListener(R.id.btn_measure, this);
		bindClickListener(R.id.btn_element, this);
		
		typeSpinner = (GeoDropDownSpinner)findViewById(R.id.spinner_type);
		typeSpinner.setItemSelectListener(this);
		typeSpinner.clear();
		
		directionSpinner = (GeoDropDownSpinner)findViewById(R.id.spinner_direction);
		directionSpinner.setItemSelectListener(this);
		directionSpinner.clear();
		
	}

	//加载点信息
	private void loadPointInfo()
	{
		setViewText(R.id.editText_name, currentPoint.getName()); //点名
		setViewText(R.id.textview_height, formatDistance(currentPoint.getHeight())); //高程
		
		// Only skew-bridge stake mode defaults to cross-section (83); every other mode defaults to
		// 80.
		switch(RoadStakeoutManager.getInstance2().GetStakeMode())
		{
		case ROAD_STAKE_TYPE_SKEW_BRIDGE:
			if(stakeCode == 0) stakeCode = 83;
			break;
		
		default:
			if(stakeCode == 0)	stakeCode = 80;
			break;
		}
		
		setViewText(R.id.editText_show_mileage, formatDistance(stakeout.start.mileage)); //放样里程
		// Only 83 yields the cross-section lists; a stored code such as 81 falls to the else
		// branch and is overwritten with 80.
		if(stakeCode == 83) //量横断面
		{
			setViewText(R.id.textview_show_distance, "平距:");
			// A start offset below 0.0001 (zero or negative) shows the end offset as negative,
			// otherwise as positive; e.g. start -1.2 and end 3.5 shows -3.5000.
			if(stakeout.start.distance < 0.0001)
			{
				setViewText(R.id.editText_show_distance, formatDistance(-Math.abs(stakeout.end.distance))); //放样平距
			}
			else
			{
				setViewText(R.id.editText_show_distance, formatDistance(Math.abs(stakeout.end.distance))); //放样平距
			}
			
			typeSpinner.addItem("量横断面", 1);
			typeSpinner.addItem("直接加点", 2);
			typeSpinner.selectById(1);
			
			directionSpinner.addItem("量左边", -1);
			directionSpinner.addItem("量右边", 1);
		}
		else //量纵断面
		{
			stakeCode = 80;
			
			setViewText(R.id.textview_show_distance, "偏距:");
			setViewText(R.id.editText_show_distance, formatDistance(stakeout.start.distance)); //放样偏距
			
			typeSpinner.addItem("量纵断面", 0);
			typeSpinner.addItem("直接加点", 2);
			typeSpinner.selectById(0);
		
			directionSpinner.addItem("量前面", 1);
			directionSpinner.addItem("量后面", -1);
		}
		// Presets direction from the start offset's sign: 0 or more selects +1 (right or forward),
		// negative selects -1.
		directionSpinner.selectById(stakeout.start.distance >= 0.0 ? 1 : -1);
		
		sumHeightDiff = 0.0;
		sumHorizontalDistance = 0.0;
		sumMileage = 0.0;
		sumMileageHeightDiff = 0.0;
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.btn_back: //返回
			finish();
			break;
		case R.id.btn_element: //编辑
			openElementEditor();
			break;
		case R.id.btn_measure: //保存
			saveMeasurePoint();
			break;
		}
	}

	//保存采集点和要素信息
	private void saveMeasurePoint()
	{
		MeasureBasePointData point = new MeasureBasePointData();
		
		// The type id picks which input fields are read and whether they are summed or used as
		// they stand.
		point.type = typeSpinner.getSelectedId();
		
		// Saving without opening the editor still stores an attribute record, holding only the
		// point type.
		if(elementRecord == null)
		{
			elementRecord = new RailwayElement();
		}
		
		switch(point.type)
		{
		case 0: //量纵断面
			sumHeightDiff += GeoMath.toDouble(getViewText(R.id.editText_height_diff));
			// The direction multiplier signs each increment, e.g. right 2.5 then right 1.0 gives
			// east 3.5, and a later left 0.5 gives 3.0.
			sumHorizontalDistance += GeoMath.toDouble(getViewText(R.id.editText_horizontal_distance)) * directionSpinner.getSelectedId();
			sumMileageHeightDiff += GeoMath.toDouble(getViewText(R.id.editText_mileage_height_diff));
			// Mileage increments add to the stakeout start mileage only when the name is built,
			// not in the stored scale.
			sumMileage += GeoMath.toDouble(getViewText(R.id.editText_mileage));
			
			point.code = currentPoint.getGpsId();
			point.north = 0.0;
			point.east = sumHorizontalDistance;
			point.height = sumHeightDiff;
			point.scale = sumMileage;
			point.elevation = sumMileageHeightDiff;
			// The remark, GPS id plus HHMMSS, is the key that links the point with its attribute
			// record in insertLineAttribute.
			point.remark = String.format("%s_%02d%02d%02d", currentPoint.getGpsId(),
					Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
					Calendar.getInstance().get(Calendar.MINUTE),
					Calendar.getInstance().get(Calendar.SECOND));
			
			// Name is absolute mileage / absolute height, e.g. start 100.000, summed mileage 2.5,
			// summed height difference 0.3 and base height 50.000 give "102.500/50.300".
			point.name = String.format("%.3f/%.3f", stakeout.start.mileage + sumMileage, sumMileageHeightDiff + currentPoint.getHeight());
			setViewText(R.id.editText_name, point.name);
			point.source = ReceiverState.getInstance().satelliteInfo.name;
			
			elementRecord.bridgePtType = "" + stakeCode;
			break;
		case 1: //量横断面
			sumHeightDiff += GeoMath.toDouble(getViewText(R.id.editText_height_diff));
			sumHorizontalDistance += GeoMath.toDouble(getViewText(R.id.editText_horizontal_distance)) * directionSpinner.getSelectedId();
			
			point.code = currentPoint.getGpsId();
			point.north = 0.0;
			point.east = sumHorizontalDistance;
			point.height = sumHeightDiff;
			// Cross-section points all keep the stakeout mileage and base height; only east and
			// height accumulate.
			point.scale = stakeout.start.mileage;
			point.elevation = currentPoint.getHeight();
			point.remark = String.format("%s_%02d%02d%02d", currentPoint.getGpsId(),
					Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
					Calendar.getInstance().get(Calendar.MINUTE),
					Calendar.getInstance().get(Calendar.SECOND));
			
			// The offset in the name adds the displayed stakeout distance, parsed back from its
			// four-decimal text, to the summed horizontal distance.
			point.name = String.format("%.3f/%.3f/%.3f", point.scale, sumHorizontalDistance + GeoMath.toDouble(getViewText(R.id.editText_show_distance)), sumHeightDiff + currentPoint.getHeight());
			setViewText(R.id.editText_name, point.name);
			point.source = ReceiverState.getInstance().satelliteInfo.name;
			
			elementRecord.bridgePtType = "" + stakeCode;
			break;
		case 2: //直接加点
			// After the first direct save the type list is locked, so the rest of the session
			// stays in direct mode.
			typeSpinner.setEnabled(false);
			
			point.code = currentPoint.getGpsId();
			point.north = 0.0;
			// Direct points take the typed values as absolute, with no accumulation and no
			// direction sign.
			point.east = GeoMath.toDouble(getViewText(R.id.editText_horizontal_distance));
			point.height = 0.0;
			point.scale = GeoMath.toDouble(getViewText(R.id.editText_mileage));
			point.elevation = GeoMath.toDouble(getViewText(R.id.editText_height));
			point.remark = String.format("%s_%02d%02d%02d", currentPoint.getGpsId(),
					Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
					Calendar.getInstance().get(Calendar.MINUTE),
					Calendar.getInstance().get(Calendar.SECOND));
			
			String strName;
			// An offset within 0.0001 of zero is dropped from the name, giving mileage/height
			// only.
			if(Math.abs(point.east) > 0.0001)
			{
				strName = String.format("%.3f/%.3f/%.3f", point.scale, point.east, point.elevation);
			}
			else
			{
				strName = String.format("%.3f/%.3f", point.scale, point.elevation);
			}
			
			elementRecord.bridgePtType = "" + stakeCode;
			setViewText(R.id.editText_name, strName);
			point.name = strName;
			point.source = ReceiverState.getInstance().satelliteInfo.name;
			break;
		}
		
		// Inserted before the point, and both inserts return a command string, where an empty
		// string is treated as failure below.
		String strElementCommand = SurveyDatabase.getInstance().insertLineAttribute(elementRecord, point.remark, ReceiverState.getInstance().satelliteInfo.name);
		point.fillRecordFields();
		String strPointCommand = SurveyDatabase.getInstance().insertMeasurePoint(point);
		
		// The sound, the device writes and the counter only happen when both inserts produced
		// commands.
		if(!strPointCommand.isEmpty() && !strElementCommand.isEmpty())
		{
			StakeoutController.getInstance().playSound(1);
			
			String rtkName = ProjectManager.getInstance().getProjectPath();
			// Each command is wrapped in a write-text request for a file named after the project
			// path with an .RTK suffix, ended with CRLF.
			String strPointCmd = String.format(Locale.CHINESE, "SET,DEVICE.WRITETXT,%s.RTK|\"%s\"\r\n", rtkName, strPointCommand);
			DeviceConnectManager.getInstance().sendCommand(strPointCmd);
			
			String strElementCmd = String.format(Locale.CHINESE, "SET,DEVICE.WRITETXT,%s.RTK|\"%s\"\r\n", rtkName, strElementCommand);
			DeviceConnectManager.getInstance().sendCommand(strElementCmd);
			
			setViewText(R.id.editText_point_count, "" + (++pointCount)); //采集点数
		}
		
		// The attributes are cleared whether or not the save succeeded, so the next point starts
		// without them.
		setViewText(R.id.editText_element, "");
		elementRecord = null;
	}
	
	private void openElementEditor()
	{
		Intent intent = new Intent(RecordMeasurePointActivity.this, RailwayElementActivity.class);
		
		if(elementRecord != null)
		{
			// "ok"="1" makes the editor preselect entries from these stored texts.
			intent.putExtra("ok", "1");
			intent.putExtra("WZ", elementRecord.place);
			intent.putExtra("CL", elementRecord.material);
			intent.putExtra("SM", elementRecord.explain);
			intent.putExtra("MS", elementRecord.describe);
			intent.putExtra("FZ", elementRecord.note);
			intent.putExtra("BridgeCode", elementRecord.bridgeCode);
		}
		
		// The editor dereferences "ok", so it is always set, to "0" when there is nothing to
		// restore.
		if(elementRecord == null) intent.putExtra("ok", "0");
		startActivityForResult(intent, 0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		
		switch(requestCode)
		{
		case 0:
			// A null intent means the editor was left with its back button, which keeps any
			// earlier attributes.
			if(intent != null)
			{
				elementRecord = new RailwayElement();
				elementRecord.place = intent.getStringExtra("WZ");
				elementRecord.material = intent.getStringExtra("CL");
				elementRecord.explain = intent.getStringExtra("SM");
				elementRecord.describe = intent.getStringExtra("MS");
				elementRecord.note = intent.getStringExtra("FZ");
				elementRecord.bridgeCode = intent.getStringExtra("BridgeCode");
				
				// Summary shown to the user, the six values joined with "/", with empty fields
				// leaving adjacent slashes.
				String apcsElement = String.format("%s/%s/%s/%s/%s/%s",
						elementRecord.place, elementRecord.material, elementRecord.explain,
						elementRecord.describe, elementRecord.note, elementRecord.bridgeCode);
				setViewText(R.id.editText_element, apcsElement);
			}
			break;
		}
	}

	//选择变化
	@Override
	public void onItemChosen(View v, String itemName, int itemId)
	{
		if(v.getId() == R.id.spinner_type) //选择类型
		{
			switch(itemId)
			{
			case 0: //量纵断面
				// Longitudinal mode shows the mileage and mileage-height-difference inputs;
				// cross-section shows horizontal distance and height difference; direct shows
				// horizontal distance, mileage and absolute height.
				setViewVisibility(R.id.layout_horizontal_distance, View.GONE);
				setViewVisibility(R.id.layout_mileage, View.VISIBLE);
				setViewVisibility(R.id.layout_height_diff, View.GONE);
				setViewVisibility(R.id.layout_mileage_height_diff, View.VISIBLE);
				setViewVisibility(R.id.layout_height, View.GONE);
				break;
			case 1: //量横断面
				setViewVisibility(R.id.layout_horizontal_distance, View.VISIBLE);
				setViewVisibility(R.id.layout_mileage, View.GONE);
				setViewVisibility(R.id.layout_height_diff, View.VISIBLE);
				setViewVisibility(R.id.layout_mileage_height_diff, View.GONE);
				setViewVisibility(R.id.layout_height, View.GONE);
				break;
			case 2: //直接加点
				setViewVisibility(R.id.layout_horizontal_distance, View.VISIBLE);
				setViewVisibility(R.id.layout_mileage, View.VISIBLE);
				setViewVisibility(R.id.layout_height_diff, View.GONE);
				setViewVisibility(R.id.layout_mileage_height_diff, View.GONE);
				setViewVisibility(R.id.layout_height, View.VISIBLE);
				// Entering direct mode clears all inputs so stale section increments are not read
				// as absolute values; the running totals are left unchanged.
				setViewText(R.id.editText_horizontal_distance, "");
				setViewText(R.id.editText_mileage, "");
				setViewText(R.id.editText_height_diff, "");
				setViewText(R.id.editText_mileage_height_diff, "");
				setViewText(R.id.editText_height, "");
				break;
			}
		}
		else if(v.getId() == R.id.spinner_direction) //选择方向
		{
			// A direction change starts a new run: inputs and all four totals go back to zero so
			// earlier increments are not mixed with the opposite sign.
			setViewText(R.id.editText_horizontal_distance, "");
			setViewText(R.id.editText_mileage, "");
			setViewText(R.id.editText_height_diff, "");
			setViewText(R.id.editText_mileage_height_diff, "");
			setViewText(R.id.editText_height, "");
			
			sumHeightDiff = 0.0;
			sumHorizontalDistance = 0.0;
			sumMileage = 0.0;
			sumMileageHeightDiff = 0.0;
		}
	}
	
	private String formatDistance(double dValue)
	{
		// Four decimals for display; the same text is parsed again in cross-section saves.
		return String.format("%.4f", dValue);
	}
}
