/*
 * Lets the user enter or edit a three-point triangle record: a name plus north, east and height
 * for each of three points. The record is a TriangleDefinition of type 1, held in the shared
 * TriangleManager list. onCreate reads the EditMode and Position extras and, when editing, copies
 * the stored record into the fields. Each point row can be filled from the connected GNSS device,
 * or from a point picked in PointLibraryActivity, which returns through onActivityResult keyed by
 * the row number used as request code. OK runs savePoint, which parses all nine fields back into
 * the record and appends a new record before closing.
 */
package com.pellatec.survey.triangle;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.device.gnss.DeviceManager;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.surpad.R;

import java.util.Locale;

public class ElevationControlTriangleActivity extends GeoBaseActivity implements View.OnClickListener {

	/**
	 * Set from the EditMode extra; when true, position indexes an existing TriangleManager entry
	 * that is edited in place instead of a new one being appended.
	 */
	private boolean editMode = false;
	private int position = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.elevation_control_triangle_create);
		
		Intent intent = getIntent();
		editMode = intent.getBooleanExtra("EditMode", false);
		position = intent.getIntExtra("Position", -1);
		
		bindButtons();
		
		// Edit mode prefills with String.valueOf, so a field shows the whole converted double
		// (1234.56789 stays 1234.56789), while the device and library fills round to three
		// decimals.
		if (editMode) {
			TriangleDefinition tri = TriangleManager.getInstance().get(position);
			setEditText(R.id.editText_PointName, tri.name);
			setEditText(R.id.editText_x, String.valueOf(GeoMath.toDisplayUnit(tri.pointsData.getPt1North())));
			setEditText(R.id.editText_y, String.valueOf(GeoMath.toDisplayUnit(tri.pointsData.getPt1East())));
			setEditText(R.id.editText_h, String.valueOf(GeoMath.toDisplayUnit(tri.pointsData.getPt1Height())));
			setEditText(R.id.editText_x2, String.valueOf(GeoMath.toDisplayUnit(tri.pointsData.getPt2North())));
			setEditText(R.id.editText_y2, String.valueOf(GeoMath.toDisplayUnit(tri.pointsData.getPt2East())));
			setEditText(R.id.editText_h2, String.valueOf(GeoMath.toDisplayUnit(tri.pointsData.getPt2Height())));
			setEditText(R.id.editText_x3, String.valueOf(GeoMath.toDisplayUnit(tri.pointsData.getPt3North())));
			setEditText(R.id.editText_y3, String.valueOf(GeoMath.toDisplayUnit(tri.pointsData.getPt3East())));
			setEditText(R.id.editText_h3, String.valueOf(GeoMath.toDisplayUnit(tri.pointsData.getPt3Height())));
		}
	}

	private void bindButtons() {
		((Button)findViewById(R.id.button_Cannel)).setOnClickListener(this);
		((Button)findViewById(R.id.button_OK)).setOnClickListener(this);
		
		((ImageButton)findViewById(R.id.button_to_PointLibrary_one)).setOnClickListener(this);
		((ImageButton)findViewById(R.id.button_to_PointLibrary_two)).setOnClickListener(this);
		((ImageButton)findViewById(R.id.button_to_PointLibrary_three)).setOnClickListener(this);
		
		((ImageButton)findViewById(R.id.Record_Now_GPS_one)).setOnClickListener(this);
		((ImageButton)findViewById(R.id.Record_Now_GPS_two)).setOnClickListener(this);
		((ImageButton)findViewById(R.id.Record_Now_GPS_three)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Rows are told apart only by view id; the row number passed on (1, 2 or 3) picks the
		// field group in fillFromDevice and doubles as the request code in openPointLibrary.
		switch(v.getId())	{
		case R.id.Record_Now_GPS_one:
			fillFromDevice(1);
			break;
		case R.id.Record_Now_GPS_three:
			fillFromDevice(3);
			break;
		case R.id.Record_Now_GPS_two:
			fillFromDevice(2);
			break;
			
		case R.id.button_Cannel:
			finish();
			break;
		case R.id.button_OK:
			savePoint();
			break;
		case R.id.button_to_PointLibrary_one:
			openPointLibrary(1);
			break;
		case R.id.button_to_PointLibrary_three:
			openPointLibrary(3);
			break;
		case R.id.button_to_PointLibrary_two:
			openPointLibrary(2);
			break;
		}
	}

	/**
	 * The device's current coordinate goes into one row: getDx, getDy and getDh fill that row's x,
	 * y and h fields after GeoMath.toDisplayUnit. With no device connected the fields stay
	 * untouched and a centred toast appears; a pointNum outside 1 to 3 changes nothing.
	 */
	private void fillFromDevice(int pointNum) {
		if( DeviceManager.getInstance().isConnected() ) {
			
			switch(pointNum) {
			case 1:
				// %.3f rounds to three places, so 5.43219 becomes 5.432; the fixed locale keeps
				// the text from following the device's default locale.
				setEditText(R.id.editText_x, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(DeviceManager.getInstance().getCurrentCoordinate().getDx())));
				setEditText(R.id.editText_y, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(DeviceManager.getInstance().getCurrentCoordinate().getDy())));
				setEditText(R.id.editText_h, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(DeviceManager.getInstance().getCurrentCoordinate().getDh())));
				break;
			case 2:
				setEditText(R.id.editText_x2, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(DeviceManager.getInstance().getCurrentCoordinate().getDx())));
				setEditText(R.id.editText_y2, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(DeviceManager.getInstance().getCurrentCoordinate().getDy())));
				setEditText(R.id.editText_h2, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(DeviceManager.getInstance().getCurrentCoordinate().getDh())));
				break;
			case 3:
				setEditText(R.id.editText_x3, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(DeviceManager.getInstance().getCurrentCoordinate().getDx())));
				setEditText(R.id.editText_y3, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(DeviceManager.getInstance().getCurrentCoordinate().getDy())));
				setEditText(R.id.editText_h3, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(DeviceManager.getInstance().getCurrentCoordinate().getDh())));
				break;
			}
		} else {
			showToastAtGravity(R.string.toast_communication_not_connected_checked, Gravity.CENTER);
		}
	}
	
	/**
	 * A null or empty name shows a toast and keeps the screen open; otherwise every field is
	 * written into the record and the activity finishes.
	 */
	private void savePoint(){
		String name = getEditText(R.id.editText_PointName);
		if(name==null||name.isEmpty()){
			showToast(R.string.name_null_info_Please_try_again);
			return;
		}
		
		TriangleDefinition item;
		if (editMode) {
			// In edit mode this is the object held in the manager's list, so the setters below
			// change the stored entry directly and no add is needed.
			item = TriangleManager.getInstance().get(position);
		} else {
			item = new TriangleDefinition();
		}
		
		// Type 1 makes TriangleManager.saveToFile and loadFromFile write and read the nine
		// pointsData values for this record.
		item.type = 1;
		item.name = name;
		
		// Fields are read back through GeoMath.parseDisplayValue, paired with the toDisplayUnit
		// used when they were filled.
		item.pointsData.setPt1North( GeoMath.parseDisplayValue(getEditText(R.id.editText_x)) );
		item.pointsData.setPt1East( GeoMath.parseDisplayValue(getEditText(R.id.editText_y)) );
		item.pointsData.setPt1Height( GeoMath.parseDisplayValue(getEditText(R.id.editText_h)) );
		item.pointsData.setPt2North( GeoMath.parseDisplayValue(getEditText(R.id.editText_x2)) );
		item.pointsData.setPt2East( GeoMath.parseDisplayValue(getEditText(R.id.editText_y2)) );
		item.pointsData.setPt2Height( GeoMath.parseDisplayValue(getEditText(R.id.editText_h2)) );
		item.pointsData.setPt3North( GeoMath.parseDisplayValue(getEditText(R.id.editText_x3)) );
		item.pointsData.setPt3East( GeoMath.parseDisplayValue(getEditText(R.id.editText_y3)) );
		item.pointsData.setPt3Height( GeoMath.parseDisplayValue(getEditText(R.id.editText_h3)) );
		
		// Only new records are appended; the list changes in memory only, and nothing here writes
		// it to disk.
		if(!editMode)
			TriangleManager.getInstance().add(item);
		
		finish();
	}
	
	/**
	 * The row number is the request code, so onActivityResult knows which row the picked point
	 * belongs to.
	 */
	private void openPointLibrary(int requestCode){
		Intent intent = new Intent();
		intent.putExtra("PointLibraryFlag", 1);
		intent.setClass(this, PointLibraryActivity.class);
		startActivityForResult(intent, requestCode); 
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code picks the row, and a null data intent leaves the fields as they were.
		// point_N, point_E and point_Z (0 when absent) go to that row's x, y and h fields.
		if(requestCode==1){
			if (data == null)
				return;
			setEditText(R.id.editText_x, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(data.getDoubleExtra("point_N", 0))));
			setEditText(R.id.editText_y, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(data.getDoubleExtra("point_E", 0))));
			setEditText(R.id.editText_h, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(data.getDoubleExtra("point_Z", 0))));
			return;
		}else if(requestCode==2){
			if (data == null)
				return;
			setEditText(R.id.editText_x2, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(data.getDoubleExtra("point_N", 0))));
			setEditText(R.id.editText_y2, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(data.getDoubleExtra("point_E", 0))));
			setEditText(R.id.editText_h2, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(data.getDoubleExtra("point_Z", 0))));
			return;
		}else if(requestCode==3){
			if (data == null)
				return;
			setEditText(R.id.editText_x3, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(data.getDoubleExtra("point_N", 0))));
			setEditText(R.id.editText_y3, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(data.getDoubleExtra("point_E", 0))));
			setEditText(R.id.editText_h3, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(data.getDoubleExtra("point_Z", 0))));
			return;
		}
		
	}
}
