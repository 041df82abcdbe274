/*
 * Shows a read-only preview of a calculated point passed in through Intent extras and, when
 * confirmed, stores it as a new point record. loadIntent copies the extras into fields, fills two
 * disabled spinners (one fixed attribute entry, and the coordinate type selected by PointType) and
 * shows either latitude/longitude/altitude when PointType is 1 or northing/easting/elevation
 * otherwise. savePoint builds a PointRecord from the same fields, uses CoordConverter to derive
 * the other coordinate set so both are stored, stamps the time, hands it to PointDataManager and
 * closes. Only the name and code are read back from the screen.
 */
package com.pellatec.tools;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.project.CoordConverter;
import com.pellatec.project.data.PointDataManager;
import com.pellatec.project.data.PointRecord;
import com.pellatec.surpad.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 功能：计算后，存点
 *
 */
public class ToolsTransformAddPoint extends GeoBaseActivity implements View.OnClickListener 
{
	// 保存类型
	int pointType;
	
	/**
	 * Stays null when the caller passes no point_name extra.
	 */
	private String pointName;	
	private String pointCode;
	
	// 经纬度
	private double pointB;
	private double pointL;
	private double pointH;
	// 坐标
	private double pointX;
	private double pointY;
	private double pointZ;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.add_point);
		
		// loadIntent also looks up and fills views, so it has to run after setContentView or
		// findViewById would find nothing.
		loadIntent();
	}
	
	// 装载intent传递过来的参数
	private void loadIntent()
	{
		Intent in = getIntent();
		
		// A PointType of 1 means the geodetic values are the source; any other value, including
		// the default 0, means the plane values are.
		pointType = in.getIntExtra("PointType", 0); 
		pointName = in.getStringExtra("point_name");
		// Missing numeric extras default to 0.
		pointX = in.getDoubleExtra("point_x", 0);
		pointY = in.getDoubleExtra("point_y", 0);
		pointZ = in.getDoubleExtra("point_z", 0);
		pointB = in.getDoubleExtra("point_B", 0);
		pointL = in.getDoubleExtra("point_L", 0);
		pointH = in.getDoubleExtra("point_H", 0);
		pointCode = in.getStringExtra("code");
		
		// The null checks let the screen open even if a button is absent from the layout.
		Button buttonLeft = (Button) findViewById(R.id.btn_l);
		if (buttonLeft != null)
			buttonLeft.setOnClickListener(this);
		Button buttonRight = (Button) findViewById(R.id.btn_r);
		if (buttonRight != null)
			buttonRight.setOnClickListener(this);

		// The attribute spinner gets a single entry and is disabled below, so the point is always
		// shown as a calculated point.
		String[] arrAttr = { getResources().getString(R.string.string_calculate_point)};
		
		ArrayAdapter<String> attrArray = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, arrAttr);
		
		// 设置列表
		String[] coorArray = getResources().getStringArray(R.array.coor_type);
		ArrayAdapter<String> coorTypeArray = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, coorArray);
		
		// 属性类型
		Spinner appSpinner = (Spinner) findViewById(R.id.sp_attr);
		appSpinner.setAdapter(attrArray);
	
		// 坐标类型对象
	      Spinner coorSpinner = (Spinner) findViewById(R.id.sp_coor);
	      coorSpinner.setAdapter(coorTypeArray);
	      
	      appSpinner.setSelection(0);
	      appSpinner.setEnabled(false);
	      // PointType doubles as the index into the coor_type array, so the disabled spinner shows
	      // the source type.
	      coorSpinner.setSelection(pointType);
	      coorSpinner.setEnabled(false);
	      
	      // 设置界面内容
	      setViewText(R.id.et_name, pointName);
	      setViewText(R.id.et_code, pointCode);
	      setViewEnabled(R.id.et_x, false);
	      setViewEnabled(R.id.et_y, false);
	      setViewEnabled(R.id.et_h, false);
	      
	      // Only the source coordinate set is shown; the other set is computed only when saving.
	      if (pointType == 1)
	      {
	      	// 设置控件的内容
	      	setViewText(R.id.et_x, AngleFormatter.formatAngle(pointB, 0, 6));
	      	setViewText(R.id.et_y, AngleFormatter.formatAngle(pointL, 0, 6));
	      	// Heights are scaled with toDisplayUnit for display only; the fields keep the values
	      	// as received.
	      	setViewText(R.id.et_h, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(pointH)));
	      	
	      	setViewText(R.id.tv_x,getString(R.string.textview_latitude));
	      	setViewText(R.id.tv_y,getString(R.string.textview_longitude));
	      	setViewText(R.id.tv_h,getString(R.string.textview_altitude));
	      }
	      else
	      {
	      	// 设置控件的内容
	      	setViewText(R.id.et_x, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(pointX)));
	      	setViewText(R.id.et_y, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(pointY)));
	      	setViewText(R.id.et_h, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(pointZ)));
	      	
	      	setViewText(R.id.tv_x,getString(R.string.textview_northing));
	      	setViewText(R.id.tv_y,getString(R.string.textview_easting));
	      	setViewText(R.id.tv_h,getString(R.string.textview_elevation));
	      }	
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View v)
	{
		// Left button saves and closes, right button closes without saving.
		switch (v.getId()) {
		case R.id.btn_l:
			savePoint();
			break;
		case R.id.btn_r:// 返回放弃
			finish();
			break;
		}
	}
	
	/**
	 * 保存点去点库。
	 */
	private void savePoint()
	{
		// 新建点对象
		PointRecord record = new PointRecord();
		
		// 设置坐标类型
		record.setCoordinateType(pointType);
		
		// 设置点类型
		record.setPointType(4);
		
		// 设置点名和编码
		record.setName(getViewText(R.id.et_name));
		// Name and code come from the edit fields, so changes the user typed override the passed
		// extras.
		record.setCode(getViewText(R.id.et_code));

		// 设置经纬度和高程
		if (pointType == 1)
		{
			// The geodetic branch keeps the passed B, L and H and recomputes northing, easting and
			// height from them, ignoring point_x, point_y and point_z.
			record.setLatitude(pointB);
			record.setLongitude(pointL);
			record.setAltitude(pointH);
			
			// 转换坐标
			xyhCoord xyh = CoordConverter.getInstance().blhToXyh(record.getLatitude(), record.getLongitude(), record.getAltitude());
			
			// 设置坐标和高程
			record.setNorthing(xyh.getDx());
			record.setEasting(xyh.getDy());
			record.setHeight(xyh.getDh());
		}
		else
		{
			// 设置坐标和高程
			record.setNorthing(pointX);
			// The plane branch keeps the passed x, y and z and back-converts latitude, longitude
			// and altitude, ignoring point_B, point_L and point_H.
			record.setEasting(pointY);
			record.setHeight(pointZ);
			
			// 反算经纬度
			BLHCoord blh = CoordConverter.getInstance().xyhToBlh(record.getNorthing(), record.getEasting(), record.getHeight());
			
			record.setLatitude(blh.getDLatitude());
			record.setLongitude(blh.getDLongitude());
			record.setAltitude(blh.getDAltitude());
		}
		
		// 设置截至高度角
		record.setElevMask(0);
		
		// 采集时间
		SimpleDateFormat sdTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Start and end times come from two separate clock reads formatted as yyyy-MM-dd HH:mm:ss,
		// so they can differ by a second if a boundary falls between them.
		record.setEndTime(sdTime.format(Calendar.getInstance().getTime()));
		record.setStartTime(sdTime.format(Calendar.getInstance().getTime()));
		// 保存到点库中
		PointDataManager.getInstance().addPoint(record);
		
		// 关闭界面
		finish();
	}
	
}
