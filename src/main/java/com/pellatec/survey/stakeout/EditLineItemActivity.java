/*
 * Edits one polyline item for stakeout: a name, a start mileage, a start point, and either an end
 * point or an azimuth and length. Start and end points are picked in EditLinePointActivity, opened
 * with request code 1 for the start and 2 for the end, which answers with result code 10 and the
 * extras linename, point_N, point_E and point_Z. The shared polyline object and the startSet and
 * endSet flags carry state between those round trips, and refreshViews redraws from them after
 * each one. Saving derives the end point from azimuth and length when none was picked, then
 * returns every field with result code 10.
 */
package com.pellatec.survey.stakeout;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.roadlib.tagPolylineItem;
import com.pellatec.surpad.R;

import java.util.Locale;

public class EditLineItemActivity extends GeoBaseActivity implements View.OnClickListener {
	/**
	 * Working copy, filled from the launching intent and from picked points; saveLine sends all of
	 * it back.
	 */
	tagPolylineItem polyline = new tagPolylineItem();
	/**
	 * Set once a start point is known; saving is refused while it is false.
	 */
	boolean startSet = false;
	/**
	 * True only when an end point is known; while it is false, saveLine computes the end from
	 * azimuth and length.
	 */
	boolean endSet = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.point_line_add);
		
		loadFromIntent();
		refreshViews();
	}
	
	private void loadFromIntent() {
		Intent iData = getIntent();
		
		// Edit mode reads every field under the same Polyline keys that saveLine writes, so a
		// returned result can be passed back in. Otherwise the StartPoint flag preloads only the
		// start.
		boolean bEditModel = iData.getBooleanExtra("EditMode", false);
		boolean startPoint = iData.getBooleanExtra("StartPoint", false);
		
		if(bEditModel) {
			polyline.setName(iData.getStringExtra("PolylineName"));
			polyline.setAzimuth(iData.getDoubleExtra("PolylineAzimuth", 0f));
			polyline.setLength(iData.getDoubleExtra("PolylineLength", 0f));
			polyline.setMileage(iData.getDoubleExtra("PolylineMileage", 0f));
			polyline.setStartName(iData.getStringExtra("PolylineStartName"));
			polyline.setStartNorth(iData.getDoubleExtra("PolylineStartNorth", 0f));
			polyline.setStartEast(iData.getDoubleExtra("PolylineStartEast", 0f));
			polyline.setStartHeight(iData.getDoubleExtra("PolylineStartHeight", 0f));
			polyline.setEndName(iData.getStringExtra("PolylineEndName"));
			polyline.setEndNorth(iData.getDoubleExtra("PolylineEndNorth", 0f));
			polyline.setEndEast(iData.getDoubleExtra("PolylineEndEast", 0f));
			polyline.setEndHeight(iData.getDoubleExtra("PolylineEndHeight", 0f));
		}
		else if(startPoint) {
			polyline.setStartName(iData.getStringExtra("PolylineStartName"));
			polyline.setStartNorth(iData.getDoubleExtra("PolylineStartNorth", 0f));
			polyline.setStartEast(iData.getDoubleExtra("PolylineStartEast", 0f));
			polyline.setStartHeight(iData.getDoubleExtra("PolylineStartHeight", 0f));
			startSet = true;
		}
		
		Button btn1 = (Button) findViewById(R.id.button1);
		btn1.setOnClickListener(this);
		Button btn2 = (Button) findViewById(R.id.button2);
		btn2.setOnClickListener(this);
		Button btn3 = (Button) findViewById(R.id.button3);
		btn3.setOnClickListener(this);
		Button btn4 = (Button) findViewById(R.id.button4);
		btn4.setOnClickListener(this);
		
		// 编辑模式下显示已有的线数据
		if(bEditModel) {
			setViewText(R.id.editText1, polyline.getName());
			setViewText(R.id.editText2, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayValue(polyline.getMileage())));

			startSet = true;
			endSet = true;
			
			// An empty end name marks a line kept as azimuth and length. Those values are shown
			// for editing, endSet is cleared and the end-point button is disabled.
			if(polyline.getEndName().isEmpty()) {
				setViewText(R.id.editText3, AngleFormatter.formatAngle(polyline.getAzimuth(),0,6));
				setViewText(R.id.editText4, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayValue(polyline.getLength())));
				endSet = false;
				setViewEnabled(R.id.button2, false);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent iData) {
		// Results without data or with a code other than 10 are ignored, so cancelling the point
		// screen keeps the previous point.
		if(iData != null && resultCode==10){
			if(requestCode == 1) {
				String linename = iData.getStringExtra("linename");
				if(linename==null || linename.isEmpty()) {
					// A blank name falls back to a fixed default for the start point, and likewise
					// for the end point below.
					linename = "QD";
				}
				polyline.setStartName(linename);
				polyline.setStartNorth(iData.getDoubleExtra("point_N", 0f));
				polyline.setStartEast(iData.getDoubleExtra("point_E", 0f));
				polyline.setStartHeight(iData.getDoubleExtra("point_Z", 0f));
				startSet = true;
				refreshViews();
			}
			else if(requestCode == 2) {
				String linename = iData.getStringExtra("linename");
				if(linename==null || linename.isEmpty()) {
					linename = "ZD";
				}
				polyline.setEndName(linename);
				polyline.setEndNorth(iData.getDoubleExtra("point_N", 0f));
				polyline.setEndEast(iData.getDoubleExtra("point_E", 0f));
				polyline.setEndHeight(iData.getDoubleExtra("point_Z", 0f));	
				endSet = true;
				refreshViews();
			}
        }
	}

	@Override
	public void onClick(View v) {
		Intent iData;
        if(R.id.button1 == v.getId()) {
        	iData = new Intent();
        	iData.setClass(this, EditLinePointActivity.class);
        	iData.putExtra("HeadTitle", getString(R.string.title_set_start_point));
        	// ExistFlag tells the point screen whether to prefill the current start values.
        	iData.putExtra("ExistFlag", startSet);
        	if(startSet) {
        		iData.putExtra("LineName", polyline.getStartName());
	        	iData.putExtra("point_N", polyline.getStartNorth());
	        	iData.putExtra("point_E", polyline.getStartEast());
	        	iData.putExtra("point_Z", polyline.getStartHeight());
        	}
            startActivityForResult(iData, 1); 
        } else if (R.id.button2 == v.getId()) {
        	iData = new Intent();
        	iData.setClass(this, EditLinePointActivity.class);
        	iData.putExtra("HeadTitle", getString(R.string.title_set_ending_point));
        	iData.putExtra("ExistFlag", endSet);
        	if(endSet) {
        		iData.putExtra("LineName", polyline.getEndName());
	        	iData.putExtra("point_N", polyline.getEndNorth());
	        	iData.putExtra("point_E", polyline.getEndEast());
	        	iData.putExtra("point_Z", polyline.getEndHeight());
        	}
            startActivityForResult(iData, 2);            
        } else if(R.id.button3 == v.getId()) {
        	finish();
        } else if(R.id.button4 == v.getId()) {
        	saveLine();
        }
	}
	
	private void saveLine() {
		String lineName = getViewText(R.id.editText1);
        // The name is checked before the start point, so an unnamed line reports the missing name
        // first.
        if(lineName.isEmpty()?true:false){
    		showToast(R.string.toast_input_name);
    		return;
    	}
        
        // 是否设置起始点
        if(!startSet) {
        	showToast(R.string.toast_set_start_coordinate);
        	return;
        }
        
        // Mileage, azimuth and length are always re-read from the text boxes. When an end point is
        // set, these boxes hold the values refreshViews filled in and are disabled.
        polyline.setMileage(GeoMath.parseInputValue(getViewText(R.id.editText2)));
        polyline.setAzimuth(AngleFormatter.parseAngle(getViewText(R.id.editText3), 0));		       
        polyline.setLength(GeoMath.parseInputValue(getViewText(R.id.editText4)));
        
        // 判断长度是否为0
        if(polyline.getLength()<=0.0001) {
        	// Reached when the typed length, or the shown length of a line between two picked
        	// points, is at or below 0.0001.
        	showToast(R.string.toast_line_length_cannot_zero);
        	return;
        }
        
        // 根据起始点和长度方位角计算终点坐标
        if(!endSet) {
        	// The azimuth is treated as degrees from north towards east: north grows with the
        	// cosine and east with the sine. For start N 100, E 200, azimuth 90 and length 10, the
        	// end is about N 100, E 210, at the start height.
        	double angle = polyline.getAzimuth() * Math.PI / 180.0;
        	polyline.setEndNorth(polyline.getStartNorth()+polyline.getLength()*Math.cos(angle));
        	polyline.setEndEast(polyline.getStartEast()+polyline.getLength()*Math.sin(angle));
        	polyline.setEndHeight(polyline.getStartHeight());
        }

        polyline.setName(lineName);
        
        // 关闭界面并返回线数据
        Intent iData = new Intent();
        iData.putExtra("PolylineName", polyline.getName());
        iData.putExtra("PolylineAzimuth", polyline.getAzimuth());
        iData.putExtra("PolylineLength", polyline.getLength());
        iData.putExtra("PolylineMileage", polyline.getMileage());
        iData.putExtra("PolylineStartName", polyline.getStartName());
        iData.putExtra("PolylineStartNorth", polyline.getStartNorth());
        iData.putExtra("PolylineStartEast", polyline.getStartEast());
        iData.putExtra("PolylineStartHeight", polyline.getStartHeight());
        iData.putExtra("PolylineEndName", polyline.getEndName());
        iData.putExtra("PolylineEndNorth", polyline.getEndNorth());
        iData.putExtra("PolylineEndEast", polyline.getEndEast());
        iData.putExtra("PolylineEndHeight", polyline.getEndHeight());
        // Result code 10 and these keys are what the caller reads back.
        setResult(10, iData);
        finish();
	}
	
	private void refreshViews() {
        // 两点设置完成后，计算其余数据
        if(startSet && endSet) {
        	// StakeoutManager.CalculatePolylineItem updates the item, and the item's azimuth and
        	// length then overwrite the two text boxes.
        	StakeoutManager.getInstance().CalculatePolylineItem(polyline);
        		
        	setViewText(R.id.editText3, AngleFormatter.formatAngle(polyline.getAzimuth(),0,6));
        	setViewText(R.id.editText4, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayValue(polyline.getLength())));
            
            // 如果名称为空，则自动设置名称
            if(getViewText(R.id.editText1).isEmpty()) {
            	// Only an empty name is filled in: the start and end names are joined by an
            	// underscore, so points A and B give A_B. A typed name is kept.
            	setViewText(R.id.editText1, String.format(Locale.CHINESE, "%s_%s", polyline.getStartName(), polyline.getEndName()));
            }
        }
        
        // 起点坐标已设置则显示在按钮上
       	if(startSet) {
       		setViewText(R.id.button1, String.format(Locale.CHINESE, getString(R.string.radiobutton_start_point)+"(%s,%.3f,%.3f)", polyline.getStartName(), GeoMath.toDisplayValue(polyline.getStartNorth()), GeoMath.toDisplayValue(polyline.getStartEast())));
       	}
       	
        // 终点坐标已设置则显示在按钮上，并且不可编辑长度和方位角
        if(endSet) {
	    	setViewText(R.id.button2, String.format(Locale.CHINESE, getString(R.string.radiobutton_end_point)+"(%s,%.3f,%.3f)", polyline.getEndName(), GeoMath.toDisplayValue(polyline.getEndNorth()), GeoMath.toDisplayValue(polyline.getEndEast())));
	        // A picked end point fixes direction and length, so these boxes are locked once endSet
	        // is true; nothing on this screen re-enables them.
	        setViewEnabled(R.id.editText3, false);
	        setViewEnabled(R.id.editText4, false);
        }
	}
}
