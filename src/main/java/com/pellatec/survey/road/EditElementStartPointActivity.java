/*
 * Edits the road's start point, kept as a point-type element at index 0 of the shared
 * RoadDesignManager together with the road's start mileage. onCreate fills the north, east,
 * mileage and azimuth fields from that element when one exists. button1 opens the point library,
 * whose picked coordinates come back through onActivityResult. button2 parses the fields, stores
 * the mileage on the manager, replaces or appends the element and closes with result code 12.
 */
package com.pellatec.survey.road;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.base.custom.EditText_new;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.roadlib.tagElementItem;
import com.pellatec.roadlib.tagElementItem.eElementType;
import com.pellatec.survey.activity_road.RoadDesignManager;
import com.pellatec.surpad.R;

import java.util.Locale;

public class EditElementStartPointActivity extends GeoBaseActivity implements View.OnClickListener {
	protected EditText northEdit = null;
	protected EditText eastEdit = null;
	protected EditText mileageEdit = null;
	protected EditText azimuthEdit = null;

	/**
	 * Set once in onCreate; decides between replacing index 0 and adding on save.
	 */
	private boolean hasElement = false;

	tagElementItem elementItem = new tagElementItem();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.road_element_start_point_activity);

		this.initViews();
		
		if (RoadDesignManager.getInstance().GetElementCount() > 0) {
			this.hasElement = true;
		}

		if (this.hasElement) {
			// Element 0 is taken as the start point; mileage comes from the manager rather than
			// the element, and azimuth shows six decimal places.
			RoadDesignManager.getInstance().GetElementItem(0, elementItem);
			
			// 南北坐标
			this.northEdit.setText(String.format(Locale.CHINESE, "%.3f", GeoMath
					.toDisplayValue(this.elementItem.getNorth())));
			
			// 东西坐标
			this.eastEdit.setText(String.format(Locale.CHINESE, "%" +
					".3f", GeoMath
					.toDisplayValue(this.elementItem.getEast())));
			
			// 起点里程
			this.mileageEdit.setText(String.format(Locale.CHINESE, "%.3f", GeoMath
					.toDisplayValue(RoadDesignManager.getInstance()
							.GetStartMileage())));
			
			// 方位角
			this.azimuthEdit.setText(AngleFormatter.format(this.elementItem.getAzimuth(), 0, 6));
		}
	}

	private void initViews() {
		Button btn = (Button) findViewById(R.id.button1);
		btn.setOnClickListener(this);
		btn = (Button) findViewById(R.id.button2);
		btn.setOnClickListener(this);

		btn = (Button) findViewById(R.id.button3);
		btn.setOnClickListener(this);

		// 南北坐标
		this.northEdit = (EditText_new) findViewById(R.id.editText2);
		// 东西坐标
		this.eastEdit = (EditText_new) findViewById(R.id.editText3);
		// 起点里程
		this.mileageEdit = (EditText_new) findViewById(R.id.editText4);
		// 方位角
		this.azimuthEdit = (EditText_new) findViewById(R.id.editText5);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only a reply to request 1 with result code 10 is used; it overwrites north and east,
		// reading a missing extra as 0, and leaves mileage and azimuth untouched.
		if (intent != null && resultCode == 10 && requestCode == 1) {
			// 南北坐标
			this.northEdit.setText(String.format(Locale.CHINESE, "%.3f", GeoMath
					.toDisplayValue(intent.getDoubleExtra("point_N", 0))));
			// 东西坐标
			this.eastEdit.setText(String.format(Locale.CHINESE, "%.3f", GeoMath
					.toDisplayValue(intent.getDoubleExtra("point_E", 0))));
		}
	}

	@Override
	public void onClick(View v) {
		if (R.id.button1 == v.getId()) {
			// 从点库中导入
			Intent intent = new Intent();
			Bundle extras = new Bundle();
			extras.putInt("PointLibraryFlag", 1);
			intent.putExtras(extras);
			intent.setClass(this, PointLibraryActivity.class);
			// Request code 1 is what onActivityResult matches the library's reply against.
			startActivityForResult(intent, 1);
		} else if (R.id.button2 == v.getId()) {
			// The start point is stored as a point-type element whatever type element 0 had
			// before.
			this.elementItem.setType(eElementType.ELEMENT_TYPE_POINT);

			// 1.南北坐标
			String sNorth = this.northEdit.getText().toString();
			double north = GeoMath.parseDouble(sNorth);
			this.elementItem.setNorth(north);

			// 2.东西坐标
			String sEast = this.eastEdit.getText().toString();
			double east = GeoMath.parseDouble(sEast);
			this.elementItem.setEast(east);

			// 3.起点里程
			String sMileage = this.mileageEdit.getText().toString();
			double mileage = GeoMath.parseDouble(sMileage);
			this.elementItem.setMileage(mileage);
			// Start mileage lives on the manager itself, which is where onCreate reads it back
			// from.
			RoadDesignManager.getInstance().SetStartMileage(
					this.elementItem.getMileage());

			// 方位角
			String sAzimuth = this.azimuthEdit.getText().toString();
			double azimuth = AngleFormatter.format(sAzimuth, 0);
			this.elementItem.setAzimuth(azimuth);

			// With elements present the first is overwritten, so whatever was at index 0 becomes
			// the start point; otherwise the list is empty and this becomes its first element.
			if (this.hasElement) {
				RoadDesignManager.getInstance().SetElementItem(0,
						this.elementItem);
			} else {
				RoadDesignManager.getInstance().AddElementItem(this.elementItem);
			}

			Intent retIntent = new Intent();
			setResult(12, retIntent);
			finish();
		} else if (R.id.button3 == v.getId()) {
			finish();
		}
	}
}
