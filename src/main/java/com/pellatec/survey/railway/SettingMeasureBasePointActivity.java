/*
 * Lets the user choose a base point for railway point measurement and passes its index on to the
 * record screen. On creation the fields show the last cached point, and selectedIndex points at
 * it. Picking from the point library through onActivityResult overwrites both the fields and the
 * index. Confirming starts RecordMeasurePointActivity with the index in the "index" extra and
 * closes this screen.
 */
package com.pellatec.survey.railway;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.project.data.PointDataManager;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.project.data.PointRecord;
import com.pellatec.surpad.R;

import java.util.ArrayList;
import java.util.Locale;

public class SettingMeasureBasePointActivity extends GeoBaseActivity implements View.OnClickListener  {
	/**
	 * Index into PointDataManager's cached point list of the point on screen. It starts at the
	 * last entry and is replaced by the library's returned index, which is -1 when the result
	 * carries none.
	 */
	private int selectedIndex;  // 选择的项
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 
		setContentView(R.layout.setting_railway_measure_base_point);

		setClickListener(R.id.btn_back, this);
		setClickListener(R.id.btn_ok, this);
		setClickListener(R.id.btn_from_lib, this);
		
		ArrayList<PointRecord> allPoints = PointDataManager.getInstance().getCachedPoints();
		// Defaults to the most recently stored point, e.g. with 5 cached points the index is 4.
		selectedIndex = allPoints.size()-1;
		PointRecord point = allPoints.get(selectedIndex);
		setViewText(R.id.et_name, point.getName());
		setViewText(R.id.editText_north, ""	+ point.getNorthing());
		setViewText(R.id.editText_east, "" + point.getEasting());
		setViewText(R.id.editText_height, "" + point.getHeight());
	} 
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_ok:
			confirmSelection();
			break;
		case R.id.btn_from_lib:
			{
			Intent intentget = new Intent();
			Bundle b=new Bundle();
			b.putInt("PointLibraryFlag", 1);
			intentget.putExtras(b);
			intentget.setClass(SettingMeasureBasePointActivity.this,PointLibraryActivity.class);
			// Request code 0. The reply arrives in onActivityResult, which acts only on result
			// code 10 with non-null data.
			startActivityForResult(intentget,0);
			}
			break;
		default:
			break;
		}	
	}
	private void confirmSelection() {
		ArrayList<PointRecord> allPoints = PointDataManager.getInstance().getCachedPoints();
		// A negative index, such as the -1 the library result falls back to, starts nothing and
		// leaves this screen open.
		if(selectedIndex >= 0 && selectedIndex <= allPoints.size()){
			// 传递选择的序号
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			
			bundle.putInt("index", selectedIndex);
			intent.putExtras(bundle);
			intent.setClass(this, RecordMeasurePointActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(data != null) {
			if(resultCode == 10){
    		    String mName;
    		    String mNSting,mLSting,mHSting;
    			Intent intent = data;
    			
    			mName=intent.getStringExtra("point_name");
    			
    			double mN = intent.getDoubleExtra("point_N",0);
    			double mL = intent.getDoubleExtra("point_E",0);
    			double mH = intent.getDoubleExtra("point_Z",0);
    			
    			// Library values are converted to the display unit and then formatted with three
    			// decimals before they fill the fields.
    			mN= GeoMath.toDisplayUnit(mN);
    			mL= GeoMath.toDisplayUnit(mL);
    			mH= GeoMath.toDisplayUnit(mH);
    			
    			mNSting=String.format(Locale.CHINESE,"%.3f",mN);
    			mLSting=String.format(Locale.CHINESE,"%.3f", mL);
    			mHSting=String.format(Locale.CHINESE,"%.3f", mH);
    						
    			setViewText(R.id.et_name, mName);
    			setViewText(R.id.editText_north, mNSting);
    			setViewText(R.id.editText_east, mLSting);
    			setViewText(R.id.editText_height, mHSting);
                selectedIndex = intent.getIntExtra("index", -1);
            	
			}
		}
	}
}
