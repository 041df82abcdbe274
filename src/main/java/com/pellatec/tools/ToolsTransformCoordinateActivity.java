/*
 * Converts one point between geodetic latitude/longitude/height and plane
 * northing/easting/elevation through the shared CoordConverter, and offers to save the result. A
 * radio group sets coordType (0 for geodetic to plane, 1 for plane to geodetic), relabels the
 * three input fields and clears them. The calculate button parses the inputs by coordType, runs
 * the conversion, keeps both input and output in the result fields and shows the output in a
 * dialog; confirming passes all six values, with coordType as PointType, to
 * ToolsTransformAddPoint. The point-library button starts PointLibraryActivity for a result and
 * fills the inputs from the returned extras.
 */
package com.pellatec.tools;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.project.CoordConverter;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.surpad.R;

import java.util.Locale;

/**
 * 【主控界面】坐标转换
 */
public class ToolsTransformCoordinateActivity extends GeoBaseActivity implements View.OnClickListener ,
																						RadioGroup.OnCheckedChangeListener
{
	/** 单选框:BLH转换xyh */
	private RadioButton radioBlh = null;
	
	/** 单选框:xyh转换BLH */
	private RadioButton radioXyh = null;
	
	/** 当前的坐标类型: 0 BLH转换xyh, 1 xyh转换BLH */
	private int coordType = 0;
	
	/** 纬度 */
	private double resultLatitude = 0.0;
	
	/** 经度 */
	private double resultLongitude = 0.0;
	
	/** 高度 */
	private double resultAltitude = 0.0;
	
	/** 北方向 */
	private double resultNorthing = 0.0;
	
	/** 东方向 */
	private double resultEasting = 0.0;
	
	/** 天高 */
	private double resultElevation = 0.0;
	
	/** 创建界面 */
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.tool_transformcoord);
		
		// 初始化界面
		initViews();
	}
	
	/**
	 * 初始化界面
	 */
	private void initViews()
	{
		// 计算按钮
		Button buttonJisuan = (Button) findViewById(R.id.button_jisuan);
		// Each listener is attached only if the view exists in the layout.
		if(buttonJisuan != null)
		    buttonJisuan.setOnClickListener(this);
		
		// 返回按钮
		ImageButton buttonReturn = (ImageButton) findViewById(R.id.ImageButton_back);
		if(buttonReturn != null)
		    buttonReturn.setOnClickListener(this);
		
		// 跳转打开点库界面
		ImageButton buttonShezhi = (ImageButton) findViewById(R.id.button_shezhi);
		if(buttonShezhi != null)
		    buttonShezhi.setOnClickListener(this);
		
		// 控件监听-BLH和xyh单选框
		RadioGroup groupSearchType = (RadioGroup) findViewById(R.id.radioGroup_tool_transform);
		if(groupSearchType != null)
		    groupSearchType.setOnCheckedChangeListener(this);
		
		// 选择按钮
		radioBlh = (RadioButton)findViewById(R.id.radio_BLHtoxyh);
		// These two are compared against checkedId in onCheckedChanged, so initViews must run
		// before any check change is handled.
		radioXyh = (RadioButton)findViewById(R.id.radioxyhtoBLH);
		
		// 设置纬经高和高斯投影坐标的文字
		setViewText(R.id.textView_B, getString(R.string.textview_latitude));
		// The initial labels match the default coordType of 0 (geodetic input).
		setViewText(R.id.textView_L,  getString(R.string.textview_longitude));
		setViewText(R.id.textView_H,  getString(R.string.textview_altitude));
	}
	
	/** 点击按钮事件
	 * @param v 按钮控件对象
	 * */
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.button_jisuan:// 计算按钮
				calculate();
				break;
			case R.id.ImageButton_back:// 返回按钮
				finish();
				break;
			case R.id.button_shezhi:// 打开点库
				openPointLibrary();
				break;
		}
	}
	
	/**
	 * 跳转点库界面
	 */
	private void openPointLibrary()
	{
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// Request code 1 is the one onActivityResult accepts, together with result code 10.
		bundle.putInt("PointLibraryFlag", 1);
		intent.putExtras(bundle);
		
		intent.setClass(this, PointLibraryActivity.class);// 跳转到指定界面
		startActivityForResult(intent, 1);
	}
	
	/**
	 * 计算转换坐标
	 **/
	private void calculate()
	{
		// 判断输入的参数是否为空
		if (!getViewText(R.id.editText_B).equals("") && !getViewText(R.id.editText_L).equals(""))
		{
			// 建立对话框
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			
			// 设置标题
			builder.setTitle(R.string.button_result);
			
			// 根据坐标系类型计算
			if (coordType == 0)
			{
				// 纬度
				double dLatitude =AngleFormatter.parseAngle(getViewText(R.id.editText_B), 0);
				// The parsed inputs are kept as result fields too, so the save step can pass the
				// original geodetic values alongside the converted ones. Only the B and L fields
				// are checked for emptiness; H is parsed as entered.
				resultLatitude = dLatitude;
				
				// 经度
				double dLongitude = AngleFormatter.parseAngle(getViewText(R.id.editText_L), 0);
				resultLongitude = dLongitude;
				
				// 高程
				double dAltitude = GeoMath.parseHeight(getViewText(R.id.editText_H));
				resultAltitude = dAltitude;
				
				// 坐标转换
				xyhCoord temp = CoordConverter.getInstance().blhToXyh(dLatitude, dLongitude, dAltitude);
				
				// 北方向
				resultNorthing =temp.getDx();
				
				// 东方向
				resultEasting = temp.getDy();
				
				// 天高
				resultElevation = temp.getDh();
				
				// The converted values are scaled with toDisplayUnit only for the message; the
				// result fields keep the converter's values.
				String strNorth = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(temp.getDx()));
				String strEast = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(temp.getDy()));
				String strElevation = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(temp.getDh()));
				
				
				// 设置显示结果
				StringBuilder result = new StringBuilder();
				// Each line is a label plus its value, joined with CRLF, and the last line asks
				// whether to save the point.
				result.append(getResources().getString(R.string.textview_northing) + strNorth + "\r\n");
				result.append(getResources().getString(R.string.textview_easting) + strEast + "\r\n");
				result.append(getResources().getString(R.string.textview_elevation) + strElevation + "\r\n");
				result.append(getResources().getString(R.string.Is_Save_Point_into_Library));
				
				builder.setMessage(result.toString());
			}
			else
			{
				// 北坐标
				resultNorthing = GeoMath.parseDistance(getViewText(R.id.editText_B));
				
				// 东坐标
				resultEasting = GeoMath.parseDistance(getViewText(R.id.editText_L));
				
				// 天高
				resultElevation = GeoMath.parseDistance(getViewText(R.id.editText_H));
				
				// 计算经纬高
				BLHCoord blh = CoordConverter.getInstance().xyhToBlh(resultNorthing, resultEasting, resultElevation);
				
				// 纬度
				resultLatitude = blh.getDLatitude();
				
				// 经度
				resultLongitude = blh.getDLongitude();
				
				// 高程
				resultAltitude = blh.getDAltitude();
				
				// Angles use the same formatting call as the inputs, so the shown result reads
				// like what the user would type.
				String strLatitude = AngleFormatter.formatAngle(blh.getDLatitude(), 0, 6);
				String strLongitude = AngleFormatter.formatAngle(blh.getDLongitude(), 0, 6);
				String strAltitude = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(blh.getDAltitude()));
				
				// 设置显示结果
				StringBuilder result = new StringBuilder();
				result.append(getResources().getString(R.string.textview_latitude) + strLatitude + "\r\n");
				result.append(getResources().getString(R.string.textview_longitude) + strLongitude + "\r\n");
				result.append(getResources().getString(R.string.textview_altitude) + strAltitude + "\r\n");
				result.append(getResources().getString(R.string.Is_Save_Point_into_Library));
				
				builder.setMessage(result.toString());
			}
			
			// 添加按钮
			builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener()
			{
				// The result fields are read when OK is tapped, so they hold the values of the
				// most recent calculation.
				public void onClick(DialogInterface dialog, int which)
				{
					// 将转换结果传给存点界面
					Intent intent = new Intent();
					  // PointType is coordType, which makes the save screen use the output as its
					  // source. Example: converting geodetic to plane gives coordType 0, so the
					  // save screen stores the computed northing, easting and elevation and
					  // re-derives B, L and H from them.
					  intent.putExtra("PointType", coordType);
					  // The point starts with an empty name and the code "Convert"; both can still
					  // be edited on the save screen.
					  intent.putExtra("point_name", "");
					  intent.putExtra("code", "Convert");
					  intent.putExtra("point_x", resultNorthing);
					  intent.putExtra("point_y", resultEasting);
					  intent.putExtra("point_z", resultElevation);
					  intent.putExtra("point_B", resultLatitude);
					  intent.putExtra("point_L", resultLongitude);
					  intent.putExtra("point_H", resultAltitude);	
					  intent.setClass(ToolsTransformCoordinateActivity.this, ToolsTransformAddPoint.class);
					  startActivity(intent);
					  dialog.dismiss();
				}
			});
			
			// Cancelling only closes the dialog; the inputs and result fields stay as they are.
			builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			});
			
			// 显示对话框
			builder.create().show();
		}
		else
		{
			// Shown when the B or L field is empty, in which case nothing is converted.
			showToast(R.string.toast_point_not_setting);
		}
	}
	
	/**
	 * 点库选点返回
	 */
	protected void onActivityResult(int id, int result, Intent value)
	{
		// 如果参数的存返回
		if (value != null && result == 10 && id == 1)
		{
			// Only result code 10 for request 1 with data is handled. The fields are filled in the
			// current mode's format, reading point_B/L/H for geodetic input and point_N/E/Z for
			// plane input.
			if (coordType == 0)
			{
				// 转换纬度
				setViewText(R.id.editText_B, AngleFormatter.formatAngle(value.getDoubleExtra("point_B", 0), 0, 6));
				
				// 转换经度
				setViewText(R.id.editText_L,AngleFormatter.formatAngle(value.getDoubleExtra("point_L", 0), 0, 6));
				
				// 转换高程
				setViewText(R.id.editText_H, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(value.getDoubleExtra("point_H", 0))));
			}
			else
			{
				// 转换北坐标
				setViewText(R.id.editText_B, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(value.getDoubleExtra("point_N", 0))));
				
				// 转换东坐标
				setViewText(R.id.editText_L, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(value.getDoubleExtra("point_E", 0))));
				
				// 转换天高
				setViewText(R.id.editText_H, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(value.getDoubleExtra("point_Z", 0))));
			}
		}
	}
	
	/**
	 * 切换转换方向
	 */
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		// Relies on radioBlh and radioXyh set in initViews; any other checkedId changes neither
		// the labels nor coordType.
		if (checkedId == radioBlh.getId())
		{
			// 设置纬经高和高斯投影坐标的文字
			setViewText(R.id.textView_B, getString(R.string.textview_latitude));
			setViewText(R.id.textView_L,  getString(R.string.textview_longitude));
			setViewText(R.id.textView_H,  getString(R.string.textview_altitude));
			// coordType decides how calculate parses the fields and which source the save screen
			// uses.
			coordType = 0;
		}
		else if (checkedId == radioXyh.getId())
		{
			// 设置纬经高和高斯投影坐标的文字
			setViewText(R.id.textView_B, getString(R.string.textview_northing));
			setViewText(R.id.textView_L,  getString(R.string.textview_easting));
			setViewText(R.id.textView_H,  getString(R.string.textview_elevation));
			coordType = 1;
		}
		
		// 设置控件
		if (!getViewText(R.id.editText_B).isEmpty()) setViewText(R.id.editText_B, "");
		if (!getViewText(R.id.editText_L).isEmpty()) setViewText(R.id.editText_L, "");
		if (!getViewText(R.id.editText_H).isEmpty()) setViewText(R.id.editText_H, "");
	}
	
}
