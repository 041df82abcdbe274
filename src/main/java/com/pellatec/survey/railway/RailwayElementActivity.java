/*
 * Collects descriptive attributes for one surveyed element on a form of drop-down lists and a
 * free-text field, then hands them back to the activity that launched it. On creation every list
 * is filled. The "ok" extra from the launching intent decides whether five of the fields are
 * restored from extras or reset to their first entry. Choosing a major class rebuilds the
 * sub-class list with numeric ids. On confirm, those ids are turned into a compact code string by
 * buildBridgeCode. The values go back through setResult, and a first-entry selection is sent as an
 * empty string.
 */
package com.pellatec.survey.railway;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.widget.GeoDropDownSpinner;
import com.pellatec.surpad.R;

/**
 * Acts as the click listener for the two buttons and as the selection listener for the major-class
 * list only.
 */
public class RailwayElementActivity extends GeoBaseActivity implements View.OnClickListener, GeoDropDownSpinner.ItemSelectListener
{
	/**
	 * The first four lists and the description text map one-to-one to the result extras WZ, CL,
	 * SM, FZ and MS.
	 */
	private GeoDropDownSpinner spinnerPosition;
	private GeoDropDownSpinner spinnerMaterials;
	private GeoDropDownSpinner spinnerExplain;
	private GeoDropDownSpinner spinnerAccessory;
	/**
	 * The last three lists feed only buildBridgeCode; the sub-class list's contents depend on the
	 * major-class selection.
	 */
	private GeoDropDownSpinner spinnerBigClass;
	private GeoDropDownSpinner spinnerSubClass;
	private GeoDropDownSpinner spinnerBridgeMaterials;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_railway_element);
		
		initSpinners();
	}
	
	//初始化下拉框
	private void initSpinners()
	{
		bindClickListener(R.id.btn_ok, this);
		bindClickListener(R.id.btn_back, this);
		
		// Every list starts with the same "none" entry at index 0, which confirmAndReturn treats
		// as "no value".
		spinnerPosition = (GeoDropDownSpinner)findViewById(R.id.spinner_position);
		spinnerPosition.clear();
		spinnerPosition.addItem("无");
		spinnerPosition.addItem("田边");
		spinnerPosition.addItem("田中");
		spinnerPosition.addItem("田埂");
		spinnerPosition.addItem("公路边");
		spinnerPosition.addItem("小路边");
		spinnerPosition.addItem("路中");
		spinnerPosition.addItem("花坛中");
		spinnerPosition.addItem("房前");
		spinnerPosition.addItem("房后");
		spinnerPosition.addItem("房边");
		spinnerPosition.addItem("房顶");
		spinnerPosition.addItem("围墙边");
		spinnerPosition.addItem("沟边");
		spinnerPosition.addItem("塘埂");
		spinnerPosition.addItem("塘边");
		spinnerPosition.addItem("水面");
		spinnerPosition.addItem("水渠边");
		spinnerPosition.addItem("河滩");
		spinnerPosition.addItem("果园");
		spinnerPosition.addItem("茶园");
		spinnerPosition.addItem("桔圆");
		spinnerPosition.addItem("林中");
		spinnerPosition.addItem("林边");
		spinnerPosition.addItem("草丛");
		spinnerPosition.addItem("山顶");
		spinnerPosition.addItem("半坡");
		spinnerPosition.addItem("坡脚");
		spinnerPosition.addItem("山谷");
		spinnerPosition.addItem("凹地");
		spinnerPosition.addItem("菜地");
		spinnerPosition.addItem("油菜地");
		spinnerPosition.addItem("荒地");
		spinnerPosition.addItem("荒坡");
		spinnerPosition.addItem("谷场");
		spinnerPosition.addItem("坟边");
		spinnerPosition.addItem("护坡");
		spinnerPosition.addItem("护栏");
		spinnerPosition.addItem("电杆边");
		spinnerPosition.addItem("草堆边");
		spinnerPosition.addItem("土堆边");
		spinnerPosition.addItem("开挖地");
		spinnerPosition.addItem("沼泽地");
		spinnerPosition.addItem("水库堤上");
		spinnerPosition.addItem("沟底");
		spinnerPosition.addItem("坎边");
		spinnerPosition.addItem("水泥路边");
		spinnerPosition.addItem("河堤");
		spinnerPosition.addItem("湖边");
		spinnerPosition.addItem("空地");
		spinnerPosition.addItem("坡角");
		spinnerPosition.addItem("山坡");
		spinnerPosition.addItem("山坡树林");
		spinnerPosition.addItem("水泥地");
		spinnerPosition.addItem("干塘");
		spinnerPosition.addItem("麦地");
		spinnerPosition.addItem("坟地");
		
		spinnerMaterials = (GeoDropDownSpinner)findViewById(R.id.spinner_materials);
		spinnerMaterials.clear();
		spinnerMaterials.addItem("无");
		spinnerMaterials.addItem("方桩");
		spinnerMaterials.addItem("固桩");
		spinnerMaterials.addItem("刻点");
		
		spinnerExplain = (GeoDropDownSpinner)findViewById(R.id.spinner_explain);
		spinnerExplain.clear();
		spinnerExplain.addItem("无");
		spinnerExplain.addItem("复测GPS桩");
		spinnerExplain.addItem("复测导线桩");
		spinnerExplain.addItem("复测方桩");
		
		spinnerAccessory = (GeoDropDownSpinner)findViewById(R.id.spinner_accessory);
		spinnerAccessory.clear();
		spinnerAccessory.addItem("无");
		spinnerAccessory.addItem("方桩");
		spinnerAccessory.addItem("检查点");
		
		spinnerBigClass = (GeoDropDownSpinner)findViewById(R.id.spinner_big_class);
		// The listener is set before the entries are added so that onItemChosen can rebuild the
		// sub-class list whenever the major class changes.
		spinnerBigClass.setItemSelectListener(this);
		spinnerBigClass.clear();
		spinnerBigClass.addItem("无");
		spinnerBigClass.addItem("道路");
		spinnerBigClass.addItem("铁路");
		spinnerBigClass.addItem("河沟塘");
		spinnerBigClass.addItem("水工");
		spinnerBigClass.addItem("管线");
		spinnerBigClass.addItem("既有线");
		spinnerBigClass.addItem("建筑物");
		
		spinnerSubClass = (GeoDropDownSpinner)findViewById(R.id.spinner_sub_class);
		// Starts with only the "none" entry; onItemChosen clears and refills it with ids 11 and
		// up.
		spinnerSubClass.addItem("无");
		
		spinnerBridgeMaterials = (GeoDropDownSpinner)findViewById(R.id.spinner_bridge_materials);
		spinnerBridgeMaterials.clear();
		spinnerBridgeMaterials.addItem("无");
		spinnerBridgeMaterials.addItem("水泥");
		spinnerBridgeMaterials.addItem("沥青");
		spinnerBridgeMaterials.addItem("碎石");
		spinnerBridgeMaterials.addItem("浆砌片石");
		spinnerBridgeMaterials.addItem("土质");
		
		// The launching intent must carry an "ok" extra; "1" means edit an existing record,
		// anything else means a new one.
		if(getIntent().getStringExtra("ok").equals("1")) //更新
		{
			// Restoring goes by display text, so a value that matches no entry depends on how
			// selectByText handles a miss; the BridgeCode extra is not read back.
			spinnerPosition.selectByText(getIntent().getStringExtra("WZ"));
			spinnerMaterials.selectByText(getIntent().getStringExtra("CL"));
			spinnerExplain.selectByText(getIntent().getStringExtra("SM"));
			setViewText(R.id.editText_describe, getIntent().getStringExtra("MS"));
			spinnerAccessory.selectByText(getIntent().getStringExtra("FZ"));
		}
		else //新建
		{
			spinnerPosition.selectById(0);
			spinnerMaterials.selectById(0);
			spinnerExplain.selectById(0);
			setViewText(R.id.editText_describe, "");
			spinnerAccessory.selectById(0);
		}
		// The bridge-code lists always start at "none", even when editing, so confirming without
		// touching them yields an empty BridgeCode.
		spinnerBigClass.selectById(0);
		spinnerSubClass.selectById(0);
		spinnerBridgeMaterials.selectById(0);
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		// Finishing without setResult gives the caller a null result intent, which its
		// onActivityResult skips.
		case R.id.btn_back: //返回
			finish();
			break;
		case R.id.btn_ok: //确定
			confirmAndReturn();
			break;
		}
	}
	
	//确定
	private void confirmAndReturn()
	{
		// Selection 0 is the "none" entry, so it becomes "" rather than its display text.
		String wz = (spinnerPosition.getSelectedId() == 0) ? "" : spinnerPosition.getText();
		String cl = (spinnerMaterials.getSelectedId() == 0) ? "" : spinnerMaterials.getText();
		String sm = (spinnerExplain.getSelectedId() == 0) ? "" : spinnerExplain.getText();
		String ms = getViewText(R.id.editText_describe);
		String fz = (spinnerAccessory.getSelectedId() == 0) ? "" : spinnerAccessory.getText();
		String bridgeCode = buildBridgeCode();
		
		Intent intent = new Intent();
		intent.putExtra("WZ", wz);
		intent.putExtra("CL", cl);
		intent.putExtra("SM", sm);
		intent.putExtra("MS", ms);
		intent.putExtra("FZ", fz);
		intent.putExtra("BridgeCode", bridgeCode);
		// Result code 10 is fixed; the caller reads only the extras and never checks this code.
		setResult(10, intent);
		finish();
	}
	
	@Override
	public void onItemChosen(View v, String itemName, int itemId)
	{
		if(v.getId() == R.id.spinner_big_class)
		{
			// Both dependent lists are usable only when a real major class (id above 0) is chosen.
			spinnerSubClass.setEnabled(itemId != 0);
			spinnerBridgeMaterials.setEnabled(itemId != 0);
			
			// The list is rebuilt from scratch on every change, so sub-class ids from an earlier
			// major class cannot survive.
			spinnerSubClass.clear();
			spinnerSubClass.addItem("无", 0);
			// Sub-class ids are the major-class id times ten plus the entry's position, e.g.
			// railway (2) gives 21 to 24; buildBridgeCode depends on exactly these ids.
			switch(itemId)
			{
			case 0: //无
				// Only the "none" case forces both dependent lists back to their first entry.
				spinnerSubClass.selectById(0);
				spinnerBridgeMaterials.selectById(0);
				break;
			case 1: //道路
				spinnerSubClass.addItem("人行道边", 11);
				spinnerSubClass.addItem("非机动车道边", 12);
				spinnerSubClass.addItem("机动车道边", 13);
				spinnerSubClass.addItem("路中", 14);
				spinnerSubClass.addItem("路边", 15);
				spinnerSubClass.addItem("桥边", 16);
				spinnerSubClass.addItem("中央隔离带边", 17);
				spinnerSubClass.addItem("花坛边", 18);
				break;
			case 2: //铁路
				spinnerSubClass.addItem("轨中", 21);
				spinnerSubClass.addItem("轨顶", 22);
				spinnerSubClass.addItem("碴肩", 23);
				spinnerSubClass.addItem("碴脚", 24);
				break;
			case 3: //河沟塘
				spinnerSubClass.addItem("水面", 31);
				spinnerSubClass.addItem("河底", 32);
				spinnerSubClass.addItem("沟底", 33);
				spinnerSubClass.addItem("塘底", 34);
				spinnerSubClass.addItem("河边", 35);
				spinnerSubClass.addItem("沟边", 36);
				spinnerSubClass.addItem("塘边", 37);
				break;
			case 4: //水工
				spinnerSubClass.addItem("坝顶", 41);
				spinnerSubClass.addItem("堤顶", 42);
				spinnerSubClass.addItem("堤脚", 43);
				spinnerSubClass.addItem("渠顶", 44);
				spinnerSubClass.addItem("渠底", 45);
				break;
			case 5: //管线
				spinnerSubClass.addItem("光缆", 51);
				spinnerSubClass.addItem("油、气管道", 52);
				break;
			case 6: //既有线
				spinnerSubClass.addItem("帽石顶", 61);
				spinnerSubClass.addItem("涵顶", 62);
				spinnerSubClass.addItem("流水面", 63);
				spinnerSubClass.addItem("梁底", 64);
				spinnerSubClass.addItem("梁顶", 65);
				spinnerSubClass.addItem("台胸墙前", 66);
				spinnerSubClass.addItem("墩中", 67);
				break;
			case 7: //建筑物
				spinnerSubClass.addItem("房边", 71);
				spinnerSubClass.addItem("墓冢", 72);
				spinnerSubClass.addItem("围墙边", 73);
				break;
			}
		}
	}
	
	//编码转换
	private String buildBridgeCode()
	{
		// Produces an item code optionally followed by a material suffix, e.g. sub-class 21 and
		// material 1 give "GZ+MSN".
		String strCode = "";
		
		//Item
		switch(spinnerSubClass.getSelectedId())
		{
		case 11: strCode = "LR"; break;
		case 12: strCode = "LF"; break;
		case 13: strCode = "LJ"; break;
		case 14: strCode = "LZ"; break;
		case 15: strCode = "LB"; break;
		case 16: strCode = "QB"; break;
		case 17: strCode = "LG"; break;
		case 18: strCode = "LH"; break;
		case 21: strCode = "GZ"; break;
		case 22: strCode = "G"; break;
		case 23: strCode = "Z1"; break;
		case 24: strCode = "Z2"; break;
		case 31: strCode = "SM"; break;
		case 32: strCode = "HDI"; break;
		case 33: strCode = "GDI"; break;
		case 34: strCode = "TDI"; break;
		case 35: strCode = "HB"; break;
		case 36: strCode = "GB"; break;
		case 37: strCode = "TB"; break;
		case 41: strCode = "BD"; break;
		case 42: strCode = "TD"; break;
		case 43: strCode = "TJ"; break;
		case 44: strCode = "QD"; break;
		case 45: strCode = "QJ"; break;
		case 51: strCode = "GL"; break;
		case 52: strCode = "GD"; break;
		case 61: strCode = "MS"; break;
		case 62: strCode = "HD"; break;
		case 63: strCode = "LM"; break;
		case 64: strCode = "LS"; break;
		case 65: strCode = "LD"; break;
		case 66: strCode = "XQ"; break;
		case 67: strCode = "DZ"; break;
		case 71: strCode = "F"; break;
		case 72: strCode = "MZ"; break;
		case 73: strCode = "WQ"; break;
		}
		
		//Material
		switch(spinnerBridgeMaterials.getSelectedId())
		{
		case 1: strCode += "+MSN"; break;
		case 2: strCode += "+MLQ"; break;
		case 3: strCode += "+MSS"; break;
		case 4: strCode += "+MPS"; break;
		case 5: strCode += "+MTU"; break;
		}
		
		// Returns "" when both selections are "none".
		return strCode;
	}
}
