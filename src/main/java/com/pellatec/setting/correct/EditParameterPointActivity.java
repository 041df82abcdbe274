/*
 * Creates or edits one control point pair in the ConvertPointManager library. A pair is a known
 * plane coordinate (X, Y, Z) matched with a source geodetic position (B, L, H), plus flags for
 * whether the point takes part in plane and height fitting. The caller's extras EditMode and
 * Position decide whether onCreate prefills the form from library entry Position, and whether
 * saving replaces that entry or appends a new one. The buttons open a point library or a GPS
 * recording screen; their results come back through onActivityResult into either the known or the
 * source fields. Saving returns result code 10, which the calling list uses to refresh.
 */
package com.pellatec.setting.correct;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.base.custom.EditText_new;
import com.pellatec.coordconvert.ControlCoordinateLibraryData;
import com.pellatec.device.gnss.DeviceManager;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.surpad.R;
import com.pellatec.survey.record.LandformRecorder;
import com.pellatec.survey.record.PointRecorder;
import com.pellatec.survey.record.RecordPointActivity;

import java.util.Locale;

/**
 * 
 * 编辑参数点
 * 
 */
public class EditParameterPointActivity extends GeoBaseActivity implements
		View.OnClickListener {
	private EditText editTextX;
	private EditText editTextY;
	private EditText editTextZ;
	private EditText editTextB;
	private EditText editTextL;
	private EditText editTextH;
	private EditText editPointName;
	private ToggleButton planeToggle;
	private ToggleButton heightToggle;
	
	/**
	 * true:编辑控制点, false:新增控制点
	 */
	private boolean editMode = false;
	/**
	 * Library index of the point being edited. It is -1 when the extra is missing and is read only
	 * in edit mode.
	 */
	private int position = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.coor_sys_point_new);
		
		Intent intent = getIntent();
		editMode = intent.getBooleanExtra("EditMode", false);
		position = intent.getIntExtra("Position", -1);

		// Views must be bound before the edit-mode prefill below, which writes into them.
		initViews();

		if (editMode) { 
			// 编辑模式
			ControlCoordinateLibraryData controlCorData_temp = new ControlCoordinateLibraryData();
			// The manager fills the object passed in rather than returning one, so a fresh
			// instance is created for the entry at position.
			ConvertPointManager.getInstance().ControlCoordinateLibrary_GetAt(
					position, controlCorData_temp);
			
			editPointName.setText(controlCorData_temp.getStrKnownName() );
			editTextX.setText(String.format(Locale.CHINESE,"%.3f",GeoMath.convertLength(controlCorData_temp.getDKnownx() ) ));
			editTextY.setText(String.format(Locale.CHINESE,"%.3f",GeoMath.convertLength(controlCorData_temp.getDKnowny() ) ));
			editTextZ.setText(String.format(Locale.CHINESE,"%.3f",GeoMath.convertLength(controlCorData_temp.getDKnownh() ) ));
			// Latitude and longitude are formatted with AngleFormatter arguments 0 and 6, the same
			// call the list screen uses. Saving reads them back with
			// AngleFormatter.parseAngle(text, 0).
			editTextB.setText( AngleFormatter.formatAngle( controlCorData_temp.getDSourceB(),0,6) );			
			editTextL.setText( AngleFormatter.formatAngle( controlCorData_temp.getDSourceL(),0,6) );
			editTextH.setText(String.format(Locale.CHINESE,"%.3f",GeoMath.convertLength(controlCorData_temp.getDSourceH() ) ));
			planeToggle.setChecked(controlCorData_temp.getBUsePlane());
			heightToggle.setChecked(controlCorData_temp.getBUseHeight());
		}
	}
	

	private void initViews() {
		editTextX = (EditText_new) findViewById(R.id.editText_x);
		editTextY = (EditText_new) findViewById(R.id.editText_y);
		editTextZ = (EditText_new) findViewById(R.id.editText_z);
		editTextB = (EditText_new) findViewById(R.id.editText_B);
		editTextL = (EditText_new) findViewById(R.id.editText_L);
		editTextH = (EditText_new) findViewById(R.id.editText_H);
		editPointName = (EditText_new) findViewById(R.id.editText_pointname);
		planeToggle = (ToggleButton) findViewById(R.id.mTogBtn1);
		heightToggle = (ToggleButton) findViewById(R.id.mTogBtn2);

		((Button) findViewById(R.id.btn_l)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_r)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.button_knownPoint))
				.setOnClickListener(this);
		((ImageButton) findViewById(R.id.button_currentPoint))
				.setOnClickListener(this);
		((ImageButton) findViewById(R.id.button_currentGPS))
				.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only result code 10 with data is handled. Request 1 (known-point library) fills known X,
		// Y, Z and the name. Request 2 (point library or GPS recording) fills source B, L, H.
		// Missing extras default to 0.
		if (data != null && resultCode == 10) {
			if (requestCode == 1) {
				String point_name = data.getStringExtra("point_name");
				editTextX.setText(String.format(Locale.CHINESE,
						"%.3f",
						GeoMath.convertLength(data.getDoubleExtra("point_N", 0))));
				editTextY.setText(String.format(Locale.CHINESE,
						"%.3f",
						GeoMath.convertLength(data.getDoubleExtra("point_E", 0))));
				editTextZ.setText(String.format(Locale.CHINESE,
						"%.3f",
						GeoMath.convertLength(data.getDoubleExtra("point_Z", 0))));
				// Picking a known point also overwrites the name, and saving uses that name for
				// both known and source.
				editPointName.setText(point_name);

			} else if (requestCode == 2) {

				editTextB.setText( 
						AngleFormatter.formatAngle(data.getDoubleExtra("point_B", 0) ,0,6) );
				editTextL.setText(
						AngleFormatter.formatAngle(data.getDoubleExtra("point_L", 0) ,0,6) );
				editTextH.setText(String.format(Locale.CHINESE,
						"%.3f",
						GeoMath.convertLength(data.getDoubleExtra("point_H", 0))));

			}
		}
	}

	@Override
	public void onClick(View v) {
		if (R.id.button_knownPoint == v.getId())
		{
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("PointLibraryFlag", 1);
			intent.putExtras(bundle);
			intent.setClass(this, PointLibraryActivity.class);
			// Both library buttons open the same screen with PointLibraryFlag 1. Only the request
			// code differs, and it alone routes the picked point into the known fields (1) or the
			// source fields (2).
			startActivityForResult(intent, 1);

		} else if (R.id.button_currentPoint == v.getId())
		{
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("PointLibraryFlag", 1);
			intent.putExtras(bundle);
			intent.setClass(this, PointLibraryActivity.class);
			startActivityForResult(intent, 2);

		} else if (R.id.btn_l == v.getId())
		{
			saveParameterPoint();
		} else if (R.id.btn_r == v.getId())
		{
			finish();
		} else if (R.id.button_currentGPS == v.getId())// 当前GPS位置
		{
			
			// GPS capture needs a connected device; otherwise a toast is shown and nothing opens.
			if(DeviceManager.getInstance().isConnected())

			{
				// A fresh LandformRecorder is installed as the global recorder and reset before
				// RecordPointActivity starts. Its result comes back as request 2 and fills B, L,
				// H.
				PointRecorder.setInstance(new LandformRecorder(this));
				PointRecorder.getInstance().reset();
	
				Intent intent = new Intent();
				intent.putExtra("GetGpsPoint", true);// 取GPS定位点位置信息
				intent.setClass(this, RecordPointActivity.class);
				startActivityForResult(intent, 2);
			}
			else
			{
				showToast(R.string.toast_communication_not_connected_checked, Gravity.CENTER);
			}
			
		}
	}

	/**
	 * 保存控制点位数据并返回
	 */
	void saveParameterPoint() {
		// All seven text fields must be non-empty. A single blank field shows a toast and returns
		// without saving or closing.
		if (editTextL.getText().toString().equals("")
				|| editTextB.getText().toString().equals("")
				|| editTextH.getText().toString().equals("")
				|| editTextX.getText().toString().equals("")
				|| editTextY.getText().toString().equals("")
				|| editTextZ.getText().toString().equals("")
				|| editPointName.getText().toString().equals("")) {
			// 内容不能为空
			Toast.makeText(this, R.string.toast_set_coordinate_point,
					Toast.LENGTH_SHORT).show();
			return;
		}
		ControlCoordinateLibraryData controldata = new ControlCoordinateLibraryData();
		
		String pointName = editPointName.getText().toString();
		
		controldata.setStrKnownName( pointName);
		// The source name is set to the same text as the known name, so each point stored from
		// here has a single name.
		controldata.setStrSourceName(pointName);
		controldata.setDSourceB( AngleFormatter.parseAngle(editTextB.getText().toString(), 0)   ); 	
		controldata.setDSourceL( AngleFormatter.parseAngle(editTextL.getText().toString(), 0) );
		controldata.setDSourceH( GeoMath.parseLength(editTextH.getText().toString()) );
		controldata.setDKnownx( GeoMath.parseLength(editTextX.getText().toString()) );
		controldata.setDKnowny( GeoMath.parseLength(editTextY.getText().toString()) );
		controldata.setDKnownh( GeoMath.parseLength(editTextZ.getText().toString()) );
		
		controldata.setBUsePlane( planeToggle.isChecked() );
		controldata.setBUseHeight( heightToggle.isChecked() );

		// Edit mode overwrites the entry at position; add mode appends to the library.
		if (editMode) {
			ConvertPointManager.getInstance().ControlCoordinateLibrary_SetAt(
					position, controldata);
		} else {
			ConvertPointManager.getInstance().ControlCoordinateLibrary_Add(
					controldata);
		}

		// Result code 10 is what the calling list checks before refreshing.
		setResult(10, new Intent());
		finish();
	}
}
