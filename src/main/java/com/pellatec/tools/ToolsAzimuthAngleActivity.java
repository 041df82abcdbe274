/*
 * Computes the plane distance, azimuth, height difference, slope percentage and slope distance
 * from a start point to an end point, each given as north, east and height. The six input fields
 * can be typed in, filled from the point library, or filled from the connected receiver's current
 * position. onClick sends each button to calculateAzimuth, to openPointLibrary with request code 1
 * or 2, or to fillFromDevice with 3 or 4. Library picks come back through onActivityResult, which
 * uses the same request code to pick the start or end fields. The calculation reads only the field
 * text, so the result does not depend on how the fields were filled.
 */
package com.pellatec.tools;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.device.gnss.DeviceManager;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.surpad.R;

import java.util.Locale;

/**
 * 坐标反算类
 * */
public class ToolsAzimuthAngleActivity extends GeoBaseActivity implements View.OnClickListener
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.tool_fangweijiao_new);
		
		// Must run after setContentView, or findViewById cannot find the buttons in the inflated
		// layout.
		bindClickListeners();
	}

	//对控件进行初始化
	private void bindClickListeners() 
	{
		Button myButton = null;
		myButton = (Button)findViewById(R.id.button_jisuan);
		if(null != myButton)
		{
			myButton.setOnClickListener(this);
		}

		myButton = (Button)findViewById(R.id.button_exit);
		if(null != myButton)
		{
			myButton.setOnClickListener(this);
		}
		
		ImageButton ibtn = null;
		ibtn = (ImageButton)findViewById(R.id.btn_start_from_lib);	//起点 从点库读取
		ibtn.setOnClickListener(this);
		
		ibtn = (ImageButton)findViewById(R.id.btn_end_from_lib);	//终点 从点库读取
		ibtn.setOnClickListener(this);
		
		ibtn = (ImageButton)findViewById(R.id.btn_start_from_gps);	//起点 从设备读取
		ibtn.setOnClickListener(this);
		
		ibtn = (ImageButton)findViewById(R.id.btn_end_from_gps);	//终点 从设备读取
		ibtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) 
	{
		// The numbers passed on tie each button to a target: 1 and 2 become activity request codes
		// that onActivityResult matches again, while 3 and 4 choose the start or end fields in
		// fillFromDevice.
		switch(v.getId())
		{
		case R.id.button_jisuan: //计算
			calculateAzimuth();
			break;
			
		case R.id.btn_start_from_lib:	//起点，从点库读取
			openPointLibrary(1);
			break;
			
		case R.id.btn_end_from_lib:		//终点，从点库读取
			openPointLibrary(2);
			break;

		case R.id.btn_start_from_gps:	//起点，从设备读取
			fillFromDevice(3);
			break;
			
		case R.id.btn_end_from_gps:		//终点，从设备读取
			fillFromDevice(4);
			break;
			
		case R.id.button_exit:	//退出
			finish();
			break;
			
		default:
			break;
		}
	}
	
	
	/**
	 * 从设备中取值
	 * @param whichPoint 3 起点， 4 终点
	 */
	private void fillFromDevice(int whichPoint)
	{
		/*取值到输入框*/
		String n = "";
		String e = "";
		String h = "";
		
		
		// With no receiver connected, the fields are left unchanged and a centered toast is shown
		// instead.
		if (DeviceManager.getInstance().isConnected())
		{
			// Each component is rounded with GeoMath.round and written with three decimals;
			// getPosition is called again for each of the three values.
			n = String.format(Locale.CHINESE, "%.3f", GeoMath.round(DeviceManager.getInstance().getPosition().getDx()));
			e = String.format(Locale.CHINESE, "%.3f", GeoMath.round(DeviceManager.getInstance().getPosition().getDy()));
			h = String.format(Locale.CHINESE, "%.3f", GeoMath.round(DeviceManager.getInstance().getPosition().getDh()));
			
			// A value other than 3 or 4 writes nothing, even when a receiver is connected.
			if (whichPoint == 3)
			{
				setEditTextString(R.id.editText_N1, n);		//起点坐标
				setEditTextString(R.id.editText_E1, e);
				setEditTextString(R.id.editText_Z1, h);
			}
			else if (whichPoint == 4)
			{
				setEditTextString(R.id.editText_N2, n);		//终点坐标
				setEditTextString(R.id.editText_E2, e);
				setEditTextString(R.id.editText_Z2, h);
			}
		}
		else
		{
			showToastWithGravity(R.string.toast_communication_not_connected_checked, Gravity.CENTER);
		}
	}
	
	/**
	 * 打开点库获取点坐标
	 * @param requestCode 常量，1起点，2终点
	 */
	private void openPointLibrary(int requestCode)
	{
    	Intent intent = new Intent();
    	Bundle bundle = new Bundle();
    	bundle.putInt("PointLibraryFlag", 1);	//flag=1，打开点库后用来获取点位数据
    	intent.putExtras(bundle);
    	
    	intent.setClass(this, PointLibraryActivity.class);
    	// The request code comes back unchanged in onActivityResult, which is how the picked point
    	// reaches the right set of fields.
    	startActivityForResult(intent, requestCode);
	}

	//计算方位角，及对应的平距
	private void calculateAzimuth()
	{
		String sN1 = getEditTextString(R.id.editText_N1);
		String sE1 = getEditTextString(R.id.editText_E1);
		
		String sN2 = getEditTextString(R.id.editText_N2);
		String sE2 = getEditTextString(R.id.editText_E2);
		String sH2 = getEditTextString(R.id.editText_Z2);
		String sH1 = getEditTextString(R.id.editText_Z1);
		

		// If any one of the six fields is empty, no number is parsed and only a toast is shown.
		if(sN1.equals("") || sE1.equals("") || sN2.equals("") || sE2.equals("") || sH2.equals("") || sH1.equals(""))
		{
			showToast(R.string.toast_point_not_setting);
			return;
		}else
		{
			double N1,E1;
			double N2,E2;
			double h1,h2;
			double SD; 
			double HD = 0.0;
			double VD = 0.0;
			double h_d;		//高差
			double fwj;
			double slope_percent;	//坡度百分比
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    	builder.setTitle(R.string.button_result);
	    	
			N1 = GeoMath.parseDouble(sN1);
			E1 = GeoMath.parseDouble(sE1);
			
			N2 = GeoMath.parseDouble(sN2);
			E2 = GeoMath.parseDouble(sE2);
			
			h1 = GeoMath.parseDouble(sH1);
			h2 = GeoMath.parseDouble(sH2);
            
			// HD and VD first hold the north and east differences; HD is overwritten below with
			// the horizontal distance.
			HD = N2 - N1;	//X坐标差
			VD = E2 - E1;	//Y坐标差
			h_d = h2 - h1;	//Z坐标差
			
			// atan2(east, north) measures clockwise from north, giving -180..180 degrees; with
			// dN=-1 and dE=-1 it gives -135, which the next line turns into 225.
			fwj = Math.atan2(VD, HD) * 180 / Math.PI;
			if(fwj < 0) fwj += 360;	//负角转为0~360度
			
			h_d = h2 - h1;	//高差
			// With dN=3, dE=4 and h_d=12, HD is 5, SD is 13 and slope_percent is 240; if both
			// points share north and east, HD is 0 and the division yields Infinity or NaN.
			HD = Math.sqrt(HD * HD + VD * VD);		//平距
			SD = Math.sqrt(HD * HD + h_d * h_d);	//斜距
			slope_percent = h_d / HD * 100;
			
			/*多语言适配*/
			String strPlaneDeistance = getResources().getString(R.string.textview_plane_distance);	//平距
			String strAzimuth = getResources().getString(R.string.textview_azimuth);					//方位角
			String strHeightDifference = getResources().getString(R.string.textview_elevation_difference);	//高差
			String strSlopeDistance = getResources().getString(R.string.textview_slope_distance);			//斜距
			String strVector = getResources().getString(R.string.textview_vector);							//矢量
			
			// Five CRLF-separated lines, each a label followed by its value; AngleFormatter.format
			// is called with 2 and 4, and Locale.CHINESE keeps '.' as the decimal separator.
			String result = String.format(Locale.CHINESE, "%s%.3f\r\n%s%s\r\n%s%.3f\r\n%s%.2f\r\n%s%.3f\r\n", 
					strPlaneDeistance,
					GeoMath.round(HD),
					strAzimuth,
					AngleFormatter.format(fwj, 2, 4),
					strHeightDifference,
					GeoMath.round(h_d),
					strSlopeDistance,
					slope_percent,			//坡度
					strVector,
					GeoMath.round(SD));
			
			builder.setMessage(result);
			builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener()
			{	
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Only result code 10 with non-null data is used, so cancelling the library changes
		// nothing; a missing extra falls back to 0.0.
		if(null != data && resultCode == 10)
    	{
			Double dN = data.getDoubleExtra("point_N", 0.0);
			String n = String.format(Locale.CHINESE, "%.3f", GeoMath.round(dN));
			
			Double dE = data.getDoubleExtra("point_E", 0.0);
			String e = String.format(Locale.CHINESE, "%.3f", GeoMath.round(dE));

			Double dZ = data.getDoubleExtra("point_Z", 0.0);
			String h = String.format(Locale.CHINESE, "%.3f", GeoMath.round(dZ));
			
			
			// Request code 1 fills the start fields and 2 fills the end fields; any other code is
			// ignored.
			if (requestCode == 1)
			{
				setEditTextString(R.id.editText_N1, n);	//起点坐标
				setEditTextString(R.id.editText_E1, e);	//起点坐标
				setEditTextString(R.id.editText_Z1, h);
			}
			else if (requestCode == 2)
			{
				setEditTextString(R.id.editText_N2, n);	//终点坐标
				setEditTextString(R.id.editText_E2, e);	//终点坐标
				setEditTextString(R.id.editText_Z2, h);
			}
    	}
	}

}
