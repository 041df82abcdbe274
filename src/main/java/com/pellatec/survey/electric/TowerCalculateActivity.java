/*
 * Computes and saves the marker points around an electric tower. The tower's name, code,
 * coordinates, length, width, angle and four- or eight-point mode arrive as intent extras and fill
 * the form. Calculate builds an ElectricLine from the tower, the edited height, length and width,
 * and the angle from the intent; on success the list shows the line's points. OK then stores the
 * length, width and computed line in the shared ElectricLineLibrary, saves it and closes with
 * result code 1; without a successful calculation OK does nothing.
 */
package com.pellatec.survey.electric;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.export.format.CoordinateLabel;

import com.pellatec.base.GeoMath;
import com.pellatec.base.custom.CommonListActivity;
import com.pellatec.base.widget.GeoDropDownSpinner;
import com.pellatec.surpad.R;

import java.util.ArrayList;
import java.util.Locale;

public class TowerCalculateActivity extends CommonListActivity implements View.OnClickListener {
	/**
	 * Null until a calculation succeeds; the list's row count and saveResult both depend on it.
	 */
	private ElectricLine calculator = null;
	private CoordinateLabel tower = new CoordinateLabel();
	/**
	 * Set only from the intent; no field on this screen changes it.
	 */
	private double towerAngle = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		itemLayoutId = R.layout.tower_list_head;
		layoutId = R.layout.activity_tower_calculate;
		super.onCreate(savedInstanceState);
		initViews();
	}

	private void initViews() {
		Button btn = (Button) findViewById(R.id.button_back);
		if (btn != null) {
			btn.setOnClickListener(this);
		}
		btn = (Button) findViewById(R.id.btn_Calculate);
		if (btn != null) {
			btn.setOnClickListener(this);
		}
		btn = (Button) findViewById(R.id.button_OK);
		if (btn != null) {
			btn.setOnClickListener(this);
		}
		findViewById(R.id.button_help).setOnClickListener(this);
		// Missing extras default to 0.0 for coordinates and sizes, and to 0 (four-point mode) for
		// the mode.
		tower.text = this.getIntent().getStringExtra("PointName");
		tower.remark = this.getIntent().getStringExtra("PointCode");
		tower.position.setDx(this.getIntent().getDoubleExtra("PointCoordN", 0.0));
		tower.position.setDy(this.getIntent().getDoubleExtra("PointCoordE", 0.0));
		tower.position.setDh(this.getIntent().getDoubleExtra("PointCoordH", 0.0));
		double length = this.getIntent().getDoubleExtra("TowerLength", 0.0);
		double width = this.getIntent().getDoubleExtra("TowerWidth", 0.0);
		towerAngle = this.getIntent().getDoubleExtra("TowerAngle", 0.0);
		int eightmode = this.getIntent().getIntExtra("EightMode", 0);

		setupModeSpinner(eightmode);
		setViewText(R.id.editText_name, tower.text);
		setViewText(R.id.editText_Code, tower.remark);
		// Values are shown in display units with three decimals, formatted with a fixed locale
		// rather than the device's.
		setViewText(R.id.editText_North, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(tower.position.getDx())));
		setViewText(R.id.editText_East, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(tower.position.getDy())));
		setViewText(R.id.editText_Height, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(tower.position.getDh())));

		setViewText(R.id.editText_Lenght, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(length)));
		setViewText(R.id.editText_Width, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(width)));
	}

	/**
	 * Item ids 0 and 1 stand for four- and eight-point mode; the id from the intent picks the
	 * starting item.
	 */
	private void setupModeSpinner(int mode) {
		GeoDropDownSpinner spinnerMode = (GeoDropDownSpinner) findViewById(R.id.Spinner_EightMode);
		spinnerMode.addItem(this.getString(R.string.activity_tower_caculate_mode_four), 0);
		spinnerMode.addItem(this.getString(R.string.activity_tower_caculate_mode_eight), 1);
		spinnerMode.selectById(mode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_Calculate:
			calculate();
			break;
		case R.id.button_OK:
			saveResult();
			break;
		case R.id.button_back:
			finish();
			break;
		case R.id.button_help: {
			Intent intent = new Intent(TowerCalculateActivity.this, TowerCalculateHelpActivity.class);
			startActivity(intent);
		}
			break;
		default:
			break;
		}
	}

	private void saveResult() {
		if (calculator != null) {
			// Length and width are read from the fields at save time and converted from display
			// units.
			ElectricLineLibrary.getInstance().setTowerLength(GeoMath.fromDisplayUnit(getViewText(R.id.editText_Lenght)));
			ElectricLineLibrary.getInstance().setTowerWidth(GeoMath.fromDisplayUnit(getViewText(R.id.editText_Width)));

			ElectricLineLibrary.getInstance().putLine(calculator);
			ElectricLineLibrary.getInstance().save();
			this.setResult(1);
			finish();
		}
	}

	/**
	 * Builds a fresh ElectricLine on each tap. North and east come from the intent values held in
	 * tower, while height, length and width are read from the fields. A non-zero return from build
	 * clears calculator, so OK is ignored until a later calculation succeeds.
	 */
	private void calculate() {
		GeoDropDownSpinner modeSpinnner = (GeoDropDownSpinner) findViewById(R.id.Spinner_EightMode);
		int mode = modeSpinnner.getSelectedId();
		calculator = new ElectricLine();
		// mode 1 selects the eight-point layout; 0 means success
		if (0 == calculator.build(tower, GeoMath.fromDisplayUnit(getViewText(R.id.editText_Height)), GeoMath.fromDisplayUnit(getViewText(R.id.editText_Lenght)),
				GeoMath.fromDisplayUnit(getViewText(R.id.editText_Width)), towerAngle, (mode == 1), false)) {
			this.refresh();
		} else
			calculator = null;
	}

	@Override
	protected ArrayList<TextView> getColumnViews(View header) {

		ArrayList<TextView> views = new ArrayList<>();
		views.add((TextView) header.findViewById(R.id.textView_Name));
		views.add((TextView) header.findViewById(R.id.textView_North));
		views.add((TextView) header.findViewById(R.id.textView_East));
		views.add((TextView) header.findViewById(R.id.textView_Height));
		views.add((TextView) header.findViewById(R.id.textView_Mileage));
		return views;
	}

	@Override
	protected void deleteAll() {
	}

	@Override
	protected void deleteRow(int i) {
	}

	@Override
	protected int getRowCount() {
		// There are no rows until a calculation succeeds.
		return calculator == null ? 0 : calculator.getPointCount();
	}

	@Override
	protected ArrayList<String> getRowData(int i) {
		// Columns follow getColumnViews: name, north, east and height, then the point's remark
		// under the mileage heading. An out-of-range index returns an empty list.
		ArrayList<String> rowData = new ArrayList<>();
		if (calculator != null)
			if (i >= 0 && i < calculator.getPointCount()) {
				CoordinateLabel coord = calculator.getPoint(i);
				rowData.add(coord.text);
				rowData.add(String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(coord.position.getDx())));
				rowData.add(String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(coord.position.getDy())));
				rowData.add(String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(coord.position.getDh())));

				rowData.add(coord.remark);
			}
		return rowData;
	}

}
