/*
 * Lets the user enter or edit a two-point area record of type 2: a datum point, a second point
 * kept in offsetData, and a grade entered in percent. The record is a TriangleDefinition held in
 * the shared TriangleManager list. onCreate reads EditMode and Position and prefills the fields
 * when editing. Each of the two rows can be filled from the GNSS device, or from
 * PointLibraryActivity via request codes 1 and 2. savePoint writes the fields back and appends new
 * records.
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

public class ElevationControlTwoPointAreaActivity extends GeoBaseActivity implements View.OnClickListener {

	/**
	 * True when the EditMode extra asks to change the entry at position in place rather than
	 * create one.
	 */
	private boolean editMode = false;
	private int position = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.elevation_control_twopoint_area_create);
		
		Intent intent = getIntent();
		editMode = intent.getBooleanExtra("EditMode", false);
		position = intent.getIntExtra("Position", -1);
		
		bindButtons();
		
		if (editMode) {
			TriangleDefinition tri = TriangleManager.getInstance().get(position);
			setEditText(R.id.editText_PointName, tri.name);
			setEditText(R.id.editText_x, String.valueOf(GeoMath.toDisplayUnit(tri.datumData.getDatumNorth())));
			setEditText(R.id.editText_y, String.valueOf(GeoMath.toDisplayUnit(tri.datumData.getDatumEast())));
			setEditText(R.id.editText_h, String.valueOf(GeoMath.toDisplayUnit(tri.datumData.getDatumHeight())));
			// Row two holds the second point itself, as a full coordinate, as the device and
			// library fills write it; the stakeout takes its difference from the datum.
			setEditText(R.id.editText_x2, String.valueOf(GeoMath.toDisplayUnit(tri.offsetData.getDx())));
			setEditText(R.id.editText_y2, String.valueOf(GeoMath.toDisplayUnit(tri.offsetData.getDy())));
			setEditText(R.id.editText_h2, String.valueOf(GeoMath.toDisplayUnit(tri.offsetData.getDh())));
			// The vertical slope is stored as a fraction and shown as a percent, so 0.5 appears as
			// 50.0.
			setEditText(R.id.editText_grade, String.valueOf(tri.datumData.getVerticalSlope() * 100));
		}
	}

	/**
	 * There are only two rows, so only the _one and _two library and GNSS buttons are wired.
	 */
	private void bindButtons() {
		((Button)findViewById(R.id.button_Cannel)).setOnClickListener(this);
		((Button)findViewById(R.id.button_OK)).setOnClickListener(this);
		
		((ImageButton)findViewById(R.id.button_to_PointLibrary_one)).setOnClickListener(this);
		((ImageButton)findViewById(R.id.button_to_PointLibrary_two)).setOnClickListener(this);
		
		((ImageButton)findViewById(R.id.Record_Now_GPS_one)).setOnClickListener(this);
		((ImageButton)findViewById(R.id.Record_Now_GPS_two)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Row numbers 1 and 2 select the datum and second-point fields in fillFromDevice, and
		// serve as request codes in openPointLibrary.
		switch(v.getId())	{
		case R.id.Record_Now_GPS_one:
			fillFromDevice(1);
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
		case R.id.button_to_PointLibrary_two:
			openPointLibrary(2);
			break;
		}
	}

	/**
	 * Row 1 fills the datum fields and row 2 the second-point fields, each from the device's
	 * current getDx, getDy and getDh, converted and rounded to three decimals. With no device
	 * connected, only a centred toast appears.
	 */
	private void fillFromDevice(int pointNum) {
		if( DeviceManager.getInstance().isConnected() ) {
			
			switch(pointNum) {
			case 1:
				setEditText(R.id.editText_x, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(DeviceManager.getInstance().getCurrentCoordinate().getDx())));
				setEditText(R.id.editText_y, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(DeviceManager.getInstance().getCurrentCoordinate().getDy())));
				setEditText(R.id.editText_h, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(DeviceManager.getInstance().getCurrentCoordinate().getDh())));
				break;
			case 2:
				setEditText(R.id.editText_x2, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(DeviceManager.getInstance().getCurrentCoordinate().getDx())));
				setEditText(R.id.editText_y2, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(DeviceManager.getInstance().getCurrentCoordinate().getDy())));
				setEditText(R.id.editText_h2, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(DeviceManager.getInstance().getCurrentCoordinate().getDh())));
				break;
			}
			
		} else {
			showToastAtGravity(R.string.toast_communication_not_connected_checked, Gravity.CENTER);
		}
	}
	
	/**
	 * A null or empty name returns with a toast. Otherwise the record is filled and the activity
	 * finishes, appending the record only when not in edit mode.
	 */
	private void savePoint(){
		String name = getEditText(R.id.editText_PointName);
		if(name==null||name.isEmpty()){
			showToast(R.string.name_null_info_Please_try_again);
			return;
		}
		
		TriangleDefinition item;
		if (editMode) {
			// In edit mode this is the list's own object, so the setters below update the stored
			// entry directly.
			item = TriangleManager.getInstance().get(position);
		} else {
			item = new TriangleDefinition();
		}
		
		// Type 2 makes TriangleManager write datum, offset and vertical slope; slope is not
		// written for this type, and loadFromFile sets it to 0.
		item.type = 2;
		item.name = name;
		
		item.datumData.setDatumNorth( GeoMath.parseDisplayValue(getEditText(R.id.editText_x)));
		item.datumData.setDatumEast( GeoMath.parseDisplayValue(getEditText(R.id.editText_y)));
		item.datumData.setDatumHeight( GeoMath.parseDisplayValue(getEditText(R.id.editText_h)));
		item.offsetData.setDx( GeoMath.parseDisplayValue(getEditText(R.id.editText_x2)));
		item.offsetData.setDy( GeoMath.parseDisplayValue(getEditText(R.id.editText_y2)));
		item.offsetData.setDh( GeoMath.parseDisplayValue(getEditText(R.id.editText_h2)));
		// The grade is a percent parsed with GeoMath.parseDouble, not as a display-unit value,
		// then divided by 100, so an entry of 2 is stored as 0.02.
		item.datumData.setVerticalSlope( GeoMath.parseDouble(getEditText(R.id.editText_grade)) / 100);
		
		if(!editMode)
			TriangleManager.getInstance().add(item);
		
		finish();
	}
	
	/**
	 * Starts the point picker with the row number as request code for onActivityResult.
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
		// Code 1 fills the datum row and code 2 the second-point row from the point_N, point_E and
		// point_Z extras (0 when absent); a null result leaves the fields unchanged.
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
		}
	}
}
