/*
 * Edits one intersection point of the road design held by RoadDesignManager: name, N and E
 * coordinates, radius, mileage and the A1 and A2 values, plus length, second radius, second length
 * and A3 when the full-parameter toggle is on. In edit mode the item at Position is loaded into
 * the fields, and the name, N and E can also be filled from the point library. Saving builds a
 * fresh tagIntersectItem from the fields, then replaces, appends or inserts it and returns result
 * 11.
 */
package com.pellatec.survey.road;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ToggleButton;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.roadlib.tagIntersectItem;
import com.pellatec.surpad.R;
import com.pellatec.survey.activity_road.RoadDesignManager;

import java.util.Locale;

public class EditCrossPointActivity extends GeoBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private boolean editMode = false;
	private int position = -1;
	
	/**
	 * Holds the item loaded in edit mode; saving builds a new item instead of changing this one.
	 */
	tagIntersectItem intersectItem = new tagIntersectItem();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.point_road_jiaodian);
		// initViews runs before the stored item is shown, so the toggle's listener is attached and
		// the toggle unchecked before the saved FullParam flag is applied to it.
		initViews();
		Intent intent = this.getIntent();
		editMode = intent.getBooleanExtra("EditMode", false);
		position = intent.getIntExtra("Position", -1);
		if (editMode) {
			RoadDesignManager.getInstance().GetIntersectItem(position, intersectItem);
			setText(R.id.editText1, intersectItem.getName());	//点名
			// Every number is shown through GeoMath.toDisplay with three decimals.
			setText(R.id.editText2, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplay(intersectItem.getNorth())));
			setText(R.id.editText3, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplay(intersectItem.getEast())));
			setViewChecked(R.id.mTogBtn_FullParam, intersectItem.getFullParam());
			setText(R.id.editText4, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplay(intersectItem.getA1())));
			setText(R.id.editText5, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplay(intersectItem.getRadius())));	//圆曲线半径
			setText(R.id.editText7, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplay(intersectItem.getA2())));
			setText(R.id.editText11, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplay(intersectItem.getMileage())));	//交点处里程
			// The four extra fields are filled only for full-parameter items; otherwise they keep
			// their layout contents.
			if (intersectItem.getFullParam()) {
				setText(R.id.editText6, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplay(intersectItem.getLength())));
				setText(R.id.editText8, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplay(intersectItem.getRadius2())));
				setText(R.id.editText9, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplay(intersectItem.getLength2())));
				setText(R.id.editText10, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplay(intersectItem.getA3())));
			}
		}
	}
	
	private void initViews() {
		ImageButton button1 = (ImageButton)findViewById(R.id.button1);
		button1.setOnClickListener(this);
		Button button2 = (Button)findViewById(R.id.button2);
		button2.setOnClickListener(this);
		Button button3 = (Button)findViewById(R.id.button3);
		button3.setOnClickListener(this);
		// The toggle is set unchecked only after its listener is attached.
		ToggleButton Tb = (ToggleButton) findViewById(R.id.mTogBtn_FullParam);
		Tb.setOnCheckedChangeListener(this);
		Tb.setChecked(false);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			// Request 1 is the point library opened by button1, accepted only with result 10; only
			// the name, N and E are taken, and no height is read.
			if (resultCode == 10) {		//从点库选择一个点
				if (requestCode == 1) {
					String pointName = data.getStringExtra("point_name");
					setText(R.id.editText1, pointName);	//点名
					setText(R.id.editText2, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplay(data.getDoubleExtra("point_N", 0.0))));
					setText(R.id.editText3, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplay(data.getDoubleExtra("point_E", 0.0))));
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		if (R.id.button1 == v.getId()) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// PointLibraryFlag 1 is passed to the point library in a Bundle of extras.
			bundle.putInt("PointLibraryFlag", 1);
			intent.putExtras(bundle);
			intent.setClass(this, PointLibraryActivity.class);
			startActivityForResult(intent, 1);
		} else if (R.id.button2 == v.getId()) {
			tagIntersectItem item = new tagIntersectItem();
			item.setName(getFieldText(R.id.editText1));	//点名
			item.setNorth(GeoMath.parseValue(getFieldText(R.id.editText2)));		//N
			item.setEast(GeoMath.parseValue(getFieldText(R.id.editText3)));			//E
			item.setA1(GeoMath.parseValue(getFieldText(R.id.editText4)));
			item.setRadius(GeoMath.parseValue(getFieldText(R.id.editText5)));		//圆曲线半径
			item.setA2(GeoMath.parseValue(getFieldText(R.id.editText7)));
			item.setMileage(GeoMath.parseValue(getFieldText(R.id.editText11)));     //交点里程
			// The four extra values are read only while the toggle is on; otherwise FullParam is
			// false and the hidden fields are ignored even if they hold numbers.
			if (isChecked(R.id.mTogBtn_FullParam)) {
				item.setFullParam(true);
				item.setLength(GeoMath.parseValue(getFieldText(R.id.editText6)));
				item.setRadius2(GeoMath.parseValue(getFieldText(R.id.editText8)));
				item.setLength2(GeoMath.parseValue(getFieldText(R.id.editText9)));
				item.setA3(GeoMath.parseValue(getFieldText(R.id.editText10)));
			} else {
				item.setFullParam(false);
			}
			// Edit mode replaces the item at position. When adding, a negative position appends,
			// and a position of 0 or more goes to the two-argument AddIntersectItem, e.g. Position
			// 2 passes index 2.
			if (editMode) {
				RoadDesignManager.getInstance().SetIntersectItem(position, item);
			} else if (position < 0) {
				RoadDesignManager.getInstance().AddIntersectItem(item);
			} else {
				RoadDesignManager.getInstance().AddIntersectItem(item, position);
			}
			// Result 11 is returned only after a save; button3 closes without setting a result.
			setResult(11, new Intent());
			finish();
		} else if (R.id.button3 == v.getId()) {
			finish();
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean bChecked) {
		// The same visibility goes to all eight rows: VISIBLE when checked, GONE when not, so
		// hidden rows take no space.
		int iVisibility = bChecked ? View.VISIBLE : View.GONE;
		setViewVisibility(R.id.Layout_visibility1, iVisibility);
		setViewVisibility(R.id.Layout_visibility2, iVisibility);
		setViewVisibility(R.id.Layout_visibility3, iVisibility);
		setViewVisibility(R.id.Layout_visibility4, iVisibility);
		setViewVisibility(R.id.Layout_visibility5, iVisibility);
		setViewVisibility(R.id.Layout_visibility6, iVisibility);
		setViewVisibility(R.id.Layout_visibility7, iVisibility);
		setViewVisibility(R.id.Layout_visibility8, iVisibility);
	}
}
