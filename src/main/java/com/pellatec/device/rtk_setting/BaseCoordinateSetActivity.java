/*
 * Lets the user set a base coordinate (name, latitude, longitude and height) and return it to the
 * caller. Start values come from the intent's point_B, point_L and point_H extras. Angles are
 * shown with AngleFormatter and height with GeoMath's conversion. Fields can be filled from the
 * point library, from a GPS point recorded while a device is connected, or one angle at a time
 * from InputCoordinateActivity; each result arrives in onActivityResult, keyed by request code.
 * The confirm button parses the fields back and returns them with result code 10 under the same
 * three extras.
 */
package com.pellatec.device.rtk_setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.base.AngleFormatter;
import com.pellatec.base.InputCoordinateActivity;
import com.pellatec.base.custom.EditText_new;
import com.pellatec.device.gnss.DeviceManager;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.surpad.R;
import com.pellatec.survey.record.LandformRecorder;
import com.pellatec.survey.record.PointRecorder;
import com.pellatec.survey.record.RecordPointActivity;

import java.util.Locale;

public class BaseCoordinateSetActivity extends GeoBaseActivity implements
		View.OnClickListener {

	private EditText_new nameEdit;
	private EditText_new latitudeEdit;
	private EditText_new longitudeEdit;
	private EditText_new heightEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_coordinate_set);
		initViews();

		// Missing extras default to 0, so a caller that passes nothing sees zero angles and a
		// converted zero height.
		double m_Latitude = getIntent().getDoubleExtra("point_B", 0);
		double m_Longitude = getIntent().getDoubleExtra("point_L", 0);
		double m_Height = getIntent().getDoubleExtra("point_H", 0);

		// Uses the same format arguments as onActivityResult; on confirm, parse(text, 0) reads
		// these fields back.
		this.latitudeEdit.setText(AngleFormatter.format(m_Latitude, 0,
				6));
		this.longitudeEdit.setText(AngleFormatter.format(m_Longitude, 0,
				6));
		// Height is converted for display, then shown with three decimals; confirm reverses this
		// with restoreHeight and then parseHeight.
		m_Height = GeoMath.convertHeight(m_Height);
		this.heightEdit.setText(String.format(Locale.CHINESE, "%.3f", m_Height));

		// The name is filled only by a point-library or recorded-point result.
		this.nameEdit.setText("");
	}

	private void initViews() {
		Button btn = (Button) findViewById(R.id.button1);
		// Each control is wired only if the layout contains it, so a layout lacking one of these
		// IDs still opens.
		if (btn != null) {
			btn.setOnClickListener(this);
		}
		btn = (Button) findViewById(R.id.button2);
		if (btn != null) {
			btn.setOnClickListener(this);
		}
		btn = (Button) findViewById(R.id.button3);
		if (btn != null) {
			btn.setOnClickListener(this);
		}
		btn = (Button) findViewById(R.id.button4);
		if (btn != null) {
			btn.setOnClickListener(this);
		}

		ImageButton inputBtn = (ImageButton) findViewById(R.id.ImageView_longitude);
		if (inputBtn != null) {
			inputBtn.setOnClickListener(this);
		}
		inputBtn = (ImageButton) findViewById(R.id.ImageView_latitude);
		if (inputBtn != null) {
			inputBtn.setOnClickListener(this);
		}

		this.nameEdit = (EditText_new) findViewById(R.id.editText1);
		this.latitudeEdit = (EditText_new) findViewById(R.id.editText2);
		this.longitudeEdit = (EditText_new) findViewById(R.id.editText3);
		this.heightEdit = (EditText_new) findViewById(R.id.editText4);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		// Fields change only for results that carry data and result code 10. Request 2 fills all
		// four fields. Requests 3 and 4 fill latitude or longitude from AngleValue.
		if (data != null) {
			if (resultCode == 10) {
				if (requestCode == 2) {
					this.nameEdit.setText(data.getStringExtra("point_name"));
					double m_Longitude = data
							.getDoubleExtra("point_L", 0);
					double m_Latitude = data.getDoubleExtra("point_B",
							0);
					double m_Height = data.getDoubleExtra("point_H", 0);
					this.longitudeEdit
							.setText(AngleFormatter.format(m_Longitude, 0,
									6));
					this.latitudeEdit
							.setText(AngleFormatter.format(m_Latitude, 0,
									6));
					m_Height = GeoMath.convertHeight(m_Height);
					this.heightEdit.setText(String.format(Locale.CHINESE,
							"%.3f", m_Height));
				} else if (requestCode == 3) {
					double value = data.getDoubleExtra("AngleValue", 0);
					this.latitudeEdit.setText(AngleFormatter.format(value, 0,
							6));
				} else if (requestCode == 4) {
					double value = data.getDoubleExtra("AngleValue", 0);
					this.longitudeEdit.setText(AngleFormatter.format(value, 0,
							6));
				}
			}
			// super is called only when data is non-null.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1: {
			Intent intent = new Intent(BaseCoordinateSetActivity.this,
					PointLibraryActivity.class);
			intent.putExtra("PointLibraryFlag", 1);
			// Request 2 is shared with the GPS record button, so both kinds of result land in the
			// same branch.
			startActivityForResult(intent, 2);
			break;
		}
		case R.id.button2:
			if (DeviceManager.getInstance().isConnected()) {
				// A fresh landform recorder is installed and cleared before recording starts.
				PointRecorder.setInstance(new LandformRecorder(this));
				PointRecorder.getInstance().clear();
				Intent intent1 = new Intent();
				intent1.putExtra("GetGpsPoint", true);
				intent1.putExtra("WGS84Coord", true);
				intent1.setClass(BaseCoordinateSetActivity.this,
						RecordPointActivity.class);
				startActivityForResult(intent1, 2);
			} else {
				showToast(R.string.toast_communication_not_connected_checked,
						17);
			}
			break;
		case R.id.button3:
			finish();
			break;
		case R.id.button4: {
			// Each field is parsed back with the inverse of its display format.
			double longitude = AngleFormatter.parse(this.longitudeEdit.getText()
					.toString(), 0);
			double latitude = AngleFormatter.parse(this.latitudeEdit.getText()
					.toString(), 0);
			double height = GeoMath.parseHeight(GeoMath
					.restoreHeight(this.heightEdit.getText().toString()));
			Intent intent = new Intent();
			intent.putExtra("point_B", latitude);
			intent.putExtra("point_L", longitude);
			intent.putExtra("point_H", height);
			// Result code 10 is also the code this activity accepts from the screens it opens.
			setResult(10, intent);
			finish();

			break;
		}
		case R.id.ImageView_latitude:
			// An empty field blocks opening the angle editor. Otherwise the current text is parsed
			// and sent as AngleValue, so the editor starts from that value.
			if (this.latitudeEdit.getText().toString() == null
					|| this.latitudeEdit.getText().toString().isEmpty()) {
				showToast(R.string.toast_point_latitude_null, 17);
				return;
			}
			Intent intent = new Intent(BaseCoordinateSetActivity.this,
					InputCoordinateActivity.class);
			double val = AngleFormatter.parse(this.latitudeEdit.getText()
					.toString(), 0);

			intent.putExtra("AngleValue", val);
			// Request 3 routes the editor's answer back to latitude; the longitude case below uses
			// request 4.
			startActivityForResult(intent, 3);
			break;
		case R.id.ImageView_longitude:
			if (this.longitudeEdit.getText().toString() == null
					|| this.longitudeEdit.getText().toString().isEmpty()) {
				showToast(R.string.toast_point_longitude_null, 17);
				return;
			}
			intent = new Intent(BaseCoordinateSetActivity.this,
					InputCoordinateActivity.class);
			val = AngleFormatter.parse(this.longitudeEdit.getText()
					.toString(), 0);

			intent.putExtra("AngleValue", val);
			startActivityForResult(intent, 4);
			break;
		default:
			break;
		}
	}
}
