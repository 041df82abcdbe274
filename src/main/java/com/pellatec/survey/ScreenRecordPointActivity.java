/*
 * Shows a point passed in through intent extras as a five-row title/value list, and lets the user
 * either save it or return it to the caller. populateList copies the extras into pointData while
 * building the rows, and both button actions later send pointData onward, so it must run before
 * any click. Height is read into pointData, yet both the list and the outgoing extras carry zero.
 */
package com.pellatec.survey;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import app.export.format.CoordinateLabel;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.project.data.ScreenPointSaveActivity;
import com.pellatec.surpad.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ScreenRecordPointActivity extends GeoBaseActivity implements
		View.OnClickListener {
	/**
	 * Filled once by populateList and read by openSavePage and returnPointResult.
	 */
	private CoordinateLabel pointData = new CoordinateLabel();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_screen_record);
		
		populateList();
	}
	
	private void populateList(){
		Button btnBack = (Button)findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		
		Button btnStakeout = (Button)findViewById(R.id.button_Stakeout);
		btnStakeout.setOnClickListener(this);
		
		Button btnSave = (Button)findViewById(R.id.button_save);
		btnSave.setOnClickListener(this);
		
		ListView listView = (ListView)findViewById(R.id.ListView_Message);
		// Each row is a map whose "Title" and "Content" keys match the from-array given to
		// SimpleAdapter below.
		final ArrayList<HashMap<String,String>> items = new ArrayList<HashMap<String,String>>();
		Intent intent = getIntent();
		
		HashMap<String,String> item = new HashMap<>();
		item.put("Title", getString(R.string.project_file_export_define_name));	
		pointData.text = intent.getStringExtra("mStrName");
		item.put("Content", pointData.text);
		items.add(item);
		
		item = new HashMap<>();
		item.put("Title", getString(R.string.project_file_export_define_north));
		// Absent numeric extras default to 0; absent name or code extras leave null content.
		pointData.position.setDx(intent.getDoubleExtra("mPointX", 0));
		item.put("Content", ""+GeoMath.round(pointData.position.getDx()));
		items.add(item);
		
		item = new HashMap<>();
		item.put("Title", getString(R.string.project_file_export_define_east));
		pointData.position.setDy(intent.getDoubleExtra("mPointY", 0));
		item.put("Content", ""+GeoMath.round(pointData.position.getDy()));
		items.add(item);
		
		item = new HashMap<>();
		item.put("Title", getString(R.string.project_file_export_define_height));
		pointData.position.setDh(intent.getDoubleExtra("mPointH", 0));
		// The height row shows "0.000" whatever mPointH held.
		item.put("Content", "0.000");
		items.add(item);
		
		item = new HashMap<>();
		item.put("Title", getString(R.string.project_file_export_define_code));
		pointData.remark = intent.getStringExtra("mStrCode");
		item.put("Content", pointData.remark);
		items.add(item);
		
		SimpleAdapter adapter = new SimpleAdapter(this, items, R.layout.datalink_state_item,
				new String[]{"Title","Content"}, new int[]{R.id.l_text,R.id.r_text});
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_back:
			finish();
			break;
		case R.id.button_save:
			openSavePage();
			break;
		case R.id.button_Stakeout:
			returnPointResult();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Hands the point, including its code, to the save screen with height fixed at 0, then
	 * finishes so this screen is not left underneath.
	 */
	private void openSavePage(){
		Intent intent = new Intent();
		intent.putExtra("point_name", pointData.text);
		intent.putExtra("point_N", pointData.position.getDx());
		intent.putExtra("point_E", pointData.position.getDy());
		intent.putExtra("point_Z", 0d);
		intent.putExtra("point_code", pointData.remark);
		intent.setClass(this, ScreenPointSaveActivity.class);
		startActivity(intent);
		finish();
	}
	
	private void returnPointResult(){
		Intent intent = new Intent();
		intent.putExtra("point_name", pointData.text);
		intent.putExtra("point_N", pointData.position.getDx());
		intent.putExtra("point_E", pointData.position.getDy());
		intent.putExtra("point_Z", 0d);
		// Result code 12 is what the caller checks; unlike the save path, no code extra is sent.
		setResult(12, intent);
		finish();
	}
}
