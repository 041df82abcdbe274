/*
 * Form for entering a straight road line by its two end points and a mileage that belongs to
 * either end. In edit mode onCreate fills the fields from intent extras. The point-library buttons
 * open PointLibraryActivity, and onActivityResult copies the chosen point into the start or end
 * fields by request code. OK runs saveCurve, which calculates the line with CurveDesigner. Only on
 * success does it return the inputs and results with result code 10, under the same extra keys
 * onCreate reads, so the returned intent can reopen this form in edit mode.
 */
package com.pellatec.survey.curve;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.surpad.R;

import java.util.Locale;

public class EditCurveItemLineActivity extends GeoBaseActivity implements View.OnClickListener
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_curve_line);

        Intent intent = getIntent();
        if ( intent.getBooleanExtra("EditMode", false ) )
        {
        	setText(R.id.editText_Name, intent.getStringExtra("CurveName") );
        	// Values pass through GeoMath.convert before being formatted to ten decimals, as every
        	// coordinate shown here does.
        	setText(R.id.editText_Mileage, GeoMath.format("%.10f", GeoMath.convert( intent.getDoubleExtra("Mileage", 0 ) ) ) );
        	if (intent.getIntExtra("MileageType", 0 ) == 0 )
        	{
	        	// The two mileage radio buttons are checked and unchecked explicitly as a pair,
	        	// here and in onClick, so exactly one stays selected.
	        	RadioButton rb1 = (RadioButton)findViewById(R.id.radio_Startpoint);
	        	rb1.setChecked(true);
	        	rb1 = (RadioButton)findViewById(R.id.radio_Endpoint);
	        	rb1.setChecked(false);
        	}
        	else
        	{
	        	RadioButton rb1 = (RadioButton)findViewById(R.id.radio_Startpoint);
	        	rb1.setChecked(false);
	        	rb1 = (RadioButton)findViewById(R.id.radio_Endpoint);
	        	rb1.setChecked(true);
        	}
        	setText(R.id.editText_North1, GeoMath.format("%.10f",GeoMath.convert( intent.getDoubleExtra( "StartNorth", 0 ) ) ) );
        	setText(R.id.editText_East1, GeoMath.format("%.10f",GeoMath.convert( intent.getDoubleExtra( "StartEast", 0 ) ) ) );
        	setText(R.id.editText_Height1, GeoMath.format("%.10f",GeoMath.convert( intent.getDoubleExtra( "StartHeight", 0 ) ) ) );
        	setText(R.id.editText_North2, GeoMath.format("%.10f",GeoMath.convert( intent.getDoubleExtra("EndNorth", 0 ) ) ) );
        	setText(R.id.editText_East2, GeoMath.format("%.10f",GeoMath.convert( intent.getDoubleExtra( "EndEast", 0 ) ) ) );
        	setText(R.id.editText_Height2, GeoMath.format("%.10f",GeoMath.convert( intent.getDoubleExtra( "EndHeight", 0 ) ) ) );
        }

    	RadioButton rb = (RadioButton)findViewById(R.id.radio_Startpoint);
    	rb.setOnClickListener(this);
    	rb = (RadioButton)findViewById(R.id.radio_Endpoint);
    	rb.setOnClickListener(this);
    	ImageButton ib = (ImageButton)findViewById(R.id.btn_start_from_lib);
		ib.setOnClickListener(this);
    	ib = (ImageButton)findViewById(R.id.btn_end_from_lib);
		ib.setOnClickListener(this);
    	Button bt = (Button)findViewById(R.id.button_Back);
    	bt.setOnClickListener(this);
    	bt = (Button)findViewById(R.id.button_OK);
    	bt.setOnClickListener(this);	
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only replies with code 10 and data are used: request 1 fills the start point and request
		// 2 the end point, at three decimals, with any missing extra read as 0.
		if ( null != data && resultCode == 10 )
		{
			if ( 1 == requestCode )
			{
				setText(R.id.editText_North1, String.format(Locale.CHINESE, "%.3f", GeoMath.convert(data.getDoubleExtra("point_N", 0))));
				setText(R.id.editText_East1, String.format(Locale.CHINESE, "%.3f", GeoMath.convert(data.getDoubleExtra("point_E", 0))));
	    		setText(R.id.editText_Height1, String.format(Locale.CHINESE, "%.3f", GeoMath.convert(data.getDoubleExtra("point_Z", 0))));	    	
			}
			else if ( 2 == requestCode )
			{
				setText(R.id.editText_North2, String.format(Locale.CHINESE, "%.3f", GeoMath.convert(data.getDoubleExtra("point_N", 0))));
				setText(R.id.editText_East2, String.format(Locale.CHINESE, "%.3f", GeoMath.convert(data.getDoubleExtra("point_E", 0))));
	    		setText(R.id.editText_Height2, String.format(Locale.CHINESE, "%.3f", GeoMath.convert(data.getDoubleExtra("point_Z", 0))));	    	
			}
		}
	}
		
	@Override
	public void onClick(View v)
	{
		if ( R.id.btn_start_from_lib==v.getId() )
		{
			Intent intent = new Intent();
			// Flag 1 is passed to the point library; request code 1 routes its reply to the start
			// fields.
			intent.putExtra("PointLibraryFlag", 1);
			intent.setClass(this, PointLibraryActivity.class);
			startActivityForResult(intent, 1);
		}
		else if( R.id.btn_end_from_lib == v.getId() )
		{
			Intent intent = new Intent();
			intent.putExtra("PointLibraryFlag", 1);
			intent.setClass(this, PointLibraryActivity.class);
			// Request code 2 routes the picked point to the end fields.
			startActivityForResult(intent, 2);
		}
		else if (R.id.radio_Startpoint == v.getId())
		{
        	RadioButton rb = (RadioButton)findViewById(R.id.radio_Startpoint);
        	rb.setChecked(true);
        	rb = (RadioButton)findViewById(R.id.radio_Endpoint);
        	rb.setChecked(false);
		}
		else if (R.id.radio_Endpoint == v.getId())
		{
        	RadioButton rb = (RadioButton)findViewById(R.id.radio_Startpoint);
        	rb.setChecked(false);
        	rb = (RadioButton)findViewById(R.id.radio_Endpoint);
        	rb.setChecked(true);
		}
		else if (R.id.button_Back == v.getId())
		{
        	finish();
		}
		else if (R.id.button_OK == v.getId())
		{
        	saveCurve();
		}		
	}
	
	private void saveCurve()
	{
		CurveDesignParams params = new CurveDesignParams();
		// 1.道路名称	
		params.curveType = 1;
		params.name = getViewText(R.id.editText_Name);
		// An empty name stops the save with a toast before anything is calculated.
		if (params.name.isEmpty())
		{
			showToast(R.string.toast_input_name);
			return;
		}

		// 起始里程
		params.mileage = GeoMath.parseDouble(getViewText(R.id.editText_Mileage));
		// If neither button is checked, mileageType keeps its default 0, meaning the mileage
		// belongs to the start point.
		if( ((RadioButton)findViewById(R.id.radio_Endpoint)).isChecked() )
			params.mileageType = 1;
    	else if( ((RadioButton)findViewById(R.id.radio_Startpoint)).isChecked() )
    		params.mileageType = 0;
		// Each field is parsed with GeoMath.parseDouble; the first group goes to startPoint and
		// the second to endPoint, the two points the line calculation uses.
		String text1 = getViewText(R.id.editText_North1);
		params.startPoint.position.setDx(GeoMath.parseDouble(text1));
		text1 = getViewText(R.id.editText_East1);
		params.startPoint.position.setDy(GeoMath.parseDouble(text1));
		text1 = getViewText(R.id.editText_Height1);
		params.startPoint.position.setDh(GeoMath.parseDouble(text1));
		text1 = getViewText(R.id.editText_North2);
		params.endPoint.position.setDx(GeoMath.parseDouble(text1));
		text1 = getViewText(R.id.editText_East2);
		params.endPoint.position.setDy(GeoMath.parseDouble(text1));
		text1 = getViewText(R.id.editText_Height2);
		params.endPoint.position.setDh(GeoMath.parseDouble(text1));
		
		// 计算生成
		CurveDesigner designer = new CurveDesigner();
		// On failure a toast is shown and the form stays open with the entered values.
		if ( !designer.calculateCurve(params) )
		{
			showToast(R.string.toast_curve_design_calculate_fail);
			return;
		}
		
		Intent intent = new Intent();
		intent.putExtra("EditMode", true);
		intent.putExtra("CurveName", params.name);
		// Mileage is the entered value; StartMileage and TotalLength are the results
		// calculateCurve wrote back, and they differ from it when the mileage was given for the
		// end point.
		intent.putExtra("Mileage", params.mileage);
		intent.putExtra("MileageType", params.mileageType);
		intent.putExtra("StartNorth", params.startPoint.position.getDx() );
		intent.putExtra("StartEast", params.startPoint.position.getDy());
		intent.putExtra("StartHeight", params.startPoint.position.getDh());
		intent.putExtra("EndNorth", params.endPoint.position.getDx() );
		intent.putExtra("EndEast", params.endPoint.position.getDy());
		intent.putExtra("EndHeight", params.endPoint.position.getDh());
		intent.putExtra("StartMileage", params.startMileage);
		intent.putExtra("TotalLength", params.totalLength);
		
		//设置返回的参数
		this.setResult(10, intent);
		finish();
	}
	
}
