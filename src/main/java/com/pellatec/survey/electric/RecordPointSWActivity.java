/*
 * Records a surveyed point on an electric line route: the user picks one of 32 point types and a
 * soil type, and enters width, height and angle values whose input rows are shown or hidden by
 * type. On creation it stakes the last recorded point against the current electric line to get its
 * offset and mileage. On OK in continuous mode it only signals an update. Otherwise it packs the
 * name, type, size text, remark, soil and mileage into a PointRecord, hands it to the shared
 * PointRecorder, calls onFinish and closes. The type index drives three parallel choices: which
 * fields are visible, the size string format and the code prefix.
 */
package com.pellatec.survey.electric;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.pellatec.base.GeoMath;
import com.pellatec.roadlib.tagStakeResult;
import com.pellatec.surpad.R;
import com.pellatec.survey.StoreRecordMode;
import com.pellatec.survey.record.PointRecorder;
import com.pellatec.survey.record.RecordPointActivity;
import com.pellatec.survey.record.SurveyPoint;

import java.util.ArrayList;

public class RecordPointSWActivity extends RecordPointActivity {
	// x: offset from the line, y: mileage
	private double x = 0,y = 0;

	/**
	 * Position 6 in the buildPointTypeList list, "转角". Any default must stay within 0..31.
	 */
	private int pointTypeIndex = 6;

	/**
	 * Set once a record has been handed over, so a repeated OK tap while the screen is closing
	 * cannot record the point twice.
	 */
	boolean finished = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		layoutId = R.layout.activity_recordpoint_electric_sw;  
		super.onCreate(savedInstanceState);   
		// initInputs runs after super.onCreate because it looks up views by id with findViewById.
		initInputs();
	}

	private void initInputs() {
		

		// The listener keeps pointTypeIndex in step with the spinner and re-applies field
		// visibility on each change; setSelection below starts on the default type, index 6.
		Spinner spinPointType = (Spinner) findViewById(R.id.spinner_PointType);
		ArrayAdapter<String> adapterPointType = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, buildPointTypeList());
		adapterPointType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinPointType.setAdapter(adapterPointType);
		spinPointType.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				pointTypeIndex = position;
				updateFieldVisibility(pointTypeIndex);
			}

		});
		spinPointType.setSelection(pointTypeIndex);

		Spinner spinGeology = (Spinner) findViewById(R.id.spinner_Geology);
		ArrayAdapter<String> adapterGeology = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, buildGeologyList());
		adapterGeology.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinGeology.setAdapter(adapterGeology);

		setViewText(R.id.editText_Angle, "90");

		// If a point has already been measured, its N, E and H are staked against the electric
		// line to give an offset (x) and a mileage (y). A null result or an offset of 1e8 or more
		// in magnitude leaves both at 0; an offset of -3.2 with a mileage of 1250.4 is kept.
		SurveyPoint point = PointRecorder.getInstance().getLastPoint();
		if(null != point){
			tagStakeResult result = ElectricLineStakeout.getInstance().calculateStake(
					point.getXyh().getDx(),
					point.getXyh().getDy(),
					point.getXyh().getDh()
					);
			if(null != result){
				if(Math.abs(result.getOffset()) < 100000000){
					x = result.getOffset();
					y = result.getMileage();
				}
			}
		}
	}	

	/**
	 * The label reads depth for types 19-21 and 26-28 (water and ditch types) and height
	 * otherwise. The code row is hidden for every type. Each of the remaining groups here matches
	 * a branch in buildSizeText.
	 */
	private void updateFieldVisibility(int index) {
		if (index == 19 || index == 20 || index == 21 || index == 26 || index == 27 || index == 28) {
			setViewText(R.id.textView_Height, "深度:");
		} else
			setViewText(R.id.textView_Height, "高 度:");

		setViewVisibility(R.id.linearLayout_Point_Code, View.GONE);
		setViewVisibility(R.id.segmentation_Point_Code, View.GONE);

		// Plain point types (0-6) and the two grave types (23, 29) take no dimensions, so every
		// dimension row is hidden.
		if (index < 7 || index == 23 || index == 29) { //点
			setViewVisibility(R.id.linearLayout_Width_Height, View.GONE);
			setViewVisibility(R.id.segmentation_Width_Height, View.GONE);
			setViewVisibility(R.id.linearLayout_Width, View.GONE);
			setViewVisibility(R.id.linearLayout_Height, View.GONE);
			setViewVisibility(R.id.linearLayout_Angle, View.GONE);
		} else {

			if ((index >= 7 && index <= 14) || index == 32 || index == 33) {
				// 电力线 通讯线 光缆 低压线
				setViewVisibility(R.id.linearLayout_Width_Height, View.VISIBLE);
				setViewVisibility(R.id.segmentation_Width_Height, View.VISIBLE);
				setViewVisibility(R.id.linearLayout_Width, View.GONE);
				setViewVisibility(R.id.linearLayout_Height, View.VISIBLE);
				setViewVisibility(R.id.linearLayout_Angle, View.VISIBLE);
			} else if (index == 15 || index == 19 || index == 20 
					|| index == 21 || index == 25 || index == 26
					|| index == 27 || index == 28||index==30) {
				// 树林 小河 渠 干沟 经济林 池塘 河流 大河 房屋
				setViewVisibility(R.id.linearLayout_Width_Height, View.VISIBLE);
				setViewVisibility(R.id.segmentation_Width_Height, View.VISIBLE);
				setViewVisibility(R.id.linearLayout_Width, View.VISIBLE);
				setViewVisibility(R.id.linearLayout_Height, View.VISIBLE);
				setViewVisibility(R.id.linearLayout_Angle, View.VISIBLE);
			} else if (index == 16 || index == 17 || index == 24||index==31) {
				// 公路 大车路 铁路 高速公路
				setViewVisibility(R.id.linearLayout_Width_Height, View.VISIBLE);
				setViewVisibility(R.id.segmentation_Width_Height, View.VISIBLE);
				setViewVisibility(R.id.linearLayout_Width, View.VISIBLE);
				setViewVisibility(R.id.linearLayout_Height, View.GONE);
				setViewVisibility(R.id.linearLayout_Angle, View.VISIBLE);
			} else if (index == 18 || index == 22) {
				// 小路 田埂
				setViewVisibility(R.id.linearLayout_Width_Height, View.GONE);
				setViewVisibility(R.id.segmentation_Width_Height, View.GONE);
				setViewVisibility(R.id.linearLayout_Width, View.GONE);
				setViewVisibility(R.id.linearLayout_Height, View.GONE);
				setViewVisibility(R.id.linearLayout_Angle, View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (R.id.button_OK == v.getId()) {
			save();
		} else if (R.id.button_Cancel == v.getId()) {
			finish();
		}
	}

	private void save() {
		// In continuous recording mode OK only asks the recorder to update and leaves the screen
		// open; the finished guard does not apply there.
		if (StoreRecordMode.STORERECORD_MODE_CONTINUE_START == PointRecorder.getInstance().getStoreMode()) {
			PointRecorder.getInstance().onUpdate();
		} else {
			if(finished)
				return;

			// Without a measured result there is nothing to store, so the screen just closes.
			if (!PointRecorder.getInstance().hasResult()) {
				finish();
			} else {
				finished = true;
				validateAndSaveHeight();

				Spinner spinPointType = (Spinner) findViewById(R.id.spinner_PointType);
				
				// The type is read again from the spinner at save time rather than taken from the
				// listener's last value.
				pointTypeIndex = spinPointType.getSelectedItemPosition();
				Spinner spinGeology = (Spinner) findViewById(R.id.spinner_Geology);

				
				PointRecord record = new PointRecord();
				record.name = getInputText(R.id.editText_name);
				record.sizeText = buildSizeText(pointTypeIndex);
				record.codePrefix = getCodePrefix(pointTypeIndex);
				// Type and soil are stored as their displayed names, and the mileage comes from
				// the staking in initInputs.
				record.pointTypeName = asIs(spinPointType.getSelectedItem().toString());
				record.remark = asIs(getInputText(R.id.editText_Remark));
				record.geology = asIs(spinGeology.getSelectedItem().toString());
				record.mileage = y;

				// The remark is also passed as the point code; name, code and record are all set
				// before onFinish is called.
				PointRecorder.getInstance().setName(record.name);
				PointRecorder.getInstance().setCode(record.remark);
				PointRecorder.getInstance().setElectricLine(record);
				PointRecorder.getInstance().onFinish();
				finish();
			}
		}
	}

	// returns the text unchanged
	private String asIs(String str) {
		
		
		return str;
	}
	/**
	 * Builds the code prefix followed by the entered values as two-decimal numbers joined with
	 * "-". Types 0-6 return an empty string with no prefix. For example, type 16 with width 7.5
	 * and angle 90 gives "GL-7.50-90.00", and type 9 with height 12 and angle 90 gives
	 * "110KV-12.00-90.00".
	 */
	private String buildSizeText(int type) {
		String result = "";
		String size = "";
		if (type < 7) // 点
			return result;

		String prefix = getCodePrefix(type);
		// The grave types 23 and 29 show no inputs and use the staked offset x instead; x = -3.456
		// on type 23 gives "DLF--3.46".
		if ((type >= 7 && type <= 14) || type == 32 || type == 33) {
			// 电力线 通讯线 光缆 低压线
			size = String.format("%.2f-%.2f", getInputDouble(R.id.editText_Height), 
					getInputDouble(R.id.editText_Angle)
					);
		} else if (type == 15 || type == 19 || type == 20 || type == 21 || type == 25 || type == 26 || type == 27 || type == 28 || type == 30) {
			// 树林 小河 渠 干沟 经济林 池塘 河流 大河 房屋
			size = String.format("%.2f-%.2f-%.2f", getInputDouble(R.id.editText_Width), getInputDouble(R.id.editText_Height), 
					getInputDouble(R.id.editText_Angle)
					);
		} else if (type == 16 || type == 17 || type == 24 || type == 31) {
			// 公路 大车路 铁路 高速公路
			size = String.format("%.2f-%.2f", getInputDouble(R.id.editText_Width), 
					getInputDouble(R.id.editText_Angle)
					);
		} else if (type == 18 || type == 22) {
			// 小路 田埂
			size = String.format("%.2f", getInputDouble(R.id.editText_Angle)
					);
		} else if (type == 23 || type == 29) {
			// 独立坟 群坟
			size = String.format("%.2f", x
					);
		}
		result = prefix + size;
		return result;
	}
	/**
	 * The list order defines the type indices used throughout this class. Inserting or reordering
	 * entries shifts the meaning of every index in updateFieldVisibility, buildSizeText and
	 * getCodePrefix.
	 */
	private ArrayList<String> buildPointTypeList() {
		ArrayList<String> pointTypeList = new ArrayList<String>();
		pointTypeList.add("龙门架"); // 0
		pointTypeList.add("直线桩"); // 1
		pointTypeList.add("加桩"); // 2
		pointTypeList.add("方向桩"); // 3
		pointTypeList.add("风偏点"); // 4
		pointTypeList.add("地形点"); // 5
		pointTypeList.add("转角"); // 6

		pointTypeList.add("10KV"); // 7
		pointTypeList.add("35KV"); // 8
		pointTypeList.add("110KV"); // 9
		pointTypeList.add("220KV"); // 10
		pointTypeList.add("500KV"); // 11

		pointTypeList.add("通讯线"); // 12
		pointTypeList.add("光缆"); // 13
		pointTypeList.add("低压线"); // 14
		
		pointTypeList.add("树林"); // 15

		pointTypeList.add("公路"); // 16
		pointTypeList.add("大车路"); // 17
		pointTypeList.add("小路"); // 18
		pointTypeList.add("小河"); // 19
		pointTypeList.add("渠"); // 20
		pointTypeList.add("干沟"); // 21
		pointTypeList.add("田埂"); // 22
		pointTypeList.add("独立坟"); // 23
		pointTypeList.add("铁路"); // 24
		pointTypeList.add("经济林"); // 25
		pointTypeList.add("池塘"); // 26
		pointTypeList.add("河流"); // 27
		pointTypeList.add("大河"); // 28
		pointTypeList.add("群坟"); // 29
		pointTypeList.add("房屋"); // 30
		pointTypeList.add("高速公路"); // 31
		return pointTypeList;
	}
	/**
	 * The table is rebuilt on each call and has one prefix per entry in buildPointTypeList, in the
	 * same order. Indices outside 0..31 get an empty prefix.
	 */
	private String getCodePrefix(int type) {
		ArrayList<String> codeList = new ArrayList<String>();

		codeList.add("JGJ"); // 0
		codeList.add("Z"); // 1
		codeList.add("Z"); // 2
		codeList.add("F"); // 3
		codeList.add("FP"); // 4
		codeList.add("D"); // 5
		codeList.add("J"); // 6

		codeList.add("10KV-"); // 7
		codeList.add("35KV-"); // 8
		codeList.add("110KV-"); // 9
		codeList.add("220KV-"); // 10
		codeList.add("500KV-"); // 11
		
		codeList.add("TXX-"); // 12
		codeList.add("GLX-"); // 13
		codeList.add("220V-"); // 14
		codeList.add("SL-"); // 15
		
		codeList.add("GL-"); // 16
		codeList.add("DCL-"); // 17
		codeList.add("XL-"); // 18
		codeList.add("XH-"); // 19
		codeList.add("Q-"); // 20
		codeList.add("GG-"); // 21

		codeList.add("TG-"); // 22
		codeList.add("DLF-"); // 23
		codeList.add("TL-"); // 24
		codeList.add("JJL-"); // 25
		codeList.add("CT-"); // 26
		codeList.add("HL-"); // 27

		codeList.add("DH-"); // 28
		codeList.add("QF-"); // 29
		codeList.add("FW-"); // 30
		codeList.add("GSL-"); // 31

		if (0 <= type && type < codeList.size())
			return codeList.get(type);


		return "";
	}

	/**
	 * Soil types for the geology spinner; the chosen name is stored unchanged in the record.
	 */
	private ArrayList<String> buildGeologyList() {
		ArrayList<String> geologyList = new ArrayList<String>();
		geologyList.add("粉土");
		geologyList.add("粘土");
		geologyList.add("沙土");
		geologyList.add("松土");
		geologyList.add("岩石");
		geologyList.add("土加石");
		return geologyList;
	}

	private double getInputDouble(int id) {
		return GeoMath.toDouble(getInputText(id));
	}
}
