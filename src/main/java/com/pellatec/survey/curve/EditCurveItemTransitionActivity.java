/*
 * Form for entering a transition curve by its tangent intersection point, radius, transition
 * length, deflection angle and side, and a mileage. Depending on the radio choice, that mileage
 * either becomes the start or is taken as the intersection's mileage. onCreate attaches the
 * listeners first and then fills the fields in edit mode. The reference-mode choice made while
 * loading therefore reaches onCheckedChanged, which shows either the azimuth row or the
 * known-point row. Point-library request 1 fills the intersection fields and request 2 the
 * known-point fields. OK runs saveCurve, which calculates with CurveDesigner and, only on success,
 * returns inputs and results with result code 10.
 */
package com.pellatec.survey.curve;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.surpad.R;

import java.util.Locale;

public class EditCurveItemTransitionActivity extends GeoBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_curve_transition);

		// Must run before loadEditData so that checking a reference-mode button there reaches
		// onCheckedChanged and the matching input row is shown.
		initListeners();
		loadEditData();
	}

	private void initListeners()
	{
		findViewById(R.id.radio_Startpoint).setOnClickListener(this);
		findViewById(R.id.radio_Endpoint).setOnClickListener(this);
		findViewById(R.id.radio_Offset_Left).setOnClickListener(this);
		findViewById(R.id.radio_Offset_Right).setOnClickListener(this);
    	
		findViewById(R.id.btn_start_from_lib).setOnClickListener(this);
    	findViewById(R.id.btn_end_from_lib).setOnClickListener(this);
    	
    	findViewById(R.id.button_Back).setOnClickListener(this);
    	findViewById(R.id.button_OK).setOnClickListener(this);
    	
    	// 角度或坐标
    	RadioGroup group = (RadioGroup)findViewById(R.id.radiogroup);
    	// The null check keeps the form usable if the layout has no such group.
    	if (group != null)
    	{
    		group.setOnCheckedChangeListener( this );
    	}
	}

	private void loadEditData() 
	{
		Intent intent = getIntent();
		// Outside edit mode the layout's own defaults stay in place.
		if (!intent.getBooleanExtra("EditMode", false))
			return;

		setText(R.id.editText_Name, intent.getStringExtra("CurveName"));
		setText(R.id.editText_Radius, GeoMath.format("%.10f", GeoMath.convert(intent.getDoubleExtra("CurveRadius", 0))));
		setText(R.id.editText_HuanHeQuXian, GeoMath.format("%.10f", GeoMath.convert(intent.getDoubleExtra("CurveLength", 0))));
    	setText(R.id.editText_Mileage, GeoMath.format("%.10f", GeoMath.convert( intent.getDoubleExtra("Mileage", 0 ) ) ) );
    	
    	// 起点或终点
    	if (intent.getIntExtra("MileageType", 0 ) == 0 )
    	{
    		setStartpointSelected(true);
    	}
    	else
    	{
    		setStartpointSelected(false);
    	}
    	
		// Angles are shown through AngleFormatter.format with arguments 0 and 6; saveCurve reads
		// them back with AngleFormatter.parse(text, 0).
		setText(R.id.editText_Corner, AngleFormatter.format(intent.getDoubleExtra("OffsetAngle", 0), 0, 6));
    	
		// 左偏或右偏
    	if (intent.getIntExtra("OffsetAngleType", 0 ) == 0 )
    	{
    		setOffsetLeftSelected(true);
    	}
    	else
    	{
    		setOffsetLeftSelected(false);
    	}

    	// The first coordinate group holds the intersection point, which travels as the End extras
    	// and maps to params.endPoint.
    	setText(R.id.editText_North1, GeoMath.format("%.10f",GeoMath.convert( intent.getDoubleExtra( "EndNorth", 0 ) ) ) );
    	setText(R.id.editText_East1, GeoMath.format("%.10f",GeoMath.convert( intent.getDoubleExtra( "EndEast", 0 ) ) ) );
    	setText(R.id.editText_Height1, GeoMath.format("%.10f",GeoMath.convert( intent.getDoubleExtra( "EndHeight", 0 ) ) ) );
    
    	// 参考方位角或已知点
    	if (intent.getIntExtra("RefMode", 0 ) == 0)
    	{
    		((RadioButton) findViewById(R.id.RadioButton_ReferenceAngle)).setChecked( true );
    	}
    	else
    	{
    		((RadioButton) findViewById(R.id.RadioButton_StartPoint)).setChecked( true );
    	}
    	
    	setText(R.id.editText_ReferenceAngle, AngleFormatter.format(intent.getDoubleExtra("RefAzimuth", 0), 0, 6));
    	
    	// The second group holds the known reference point and is filled in edit mode whichever
    	// reference mode is selected.
    	setText(R.id.editText_North2, GeoMath.format("%.10f",GeoMath.convert( intent.getDoubleExtra("RefNorth", 0 ) ) ) );
    	setText(R.id.editText_East2, GeoMath.format("%.10f",GeoMath.convert( intent.getDoubleExtra( "RefEast", 0 ) ) ) );
    	setText(R.id.editText_Height2, GeoMath.format("%.10f",GeoMath.convert( intent.getDoubleExtra( "RefHeight", 0 ) ) ) );
	}

	@Override
	public void onClick(View v)
	{
        switch (v.getId())
        {
		case R.id.radio_Startpoint:
			setStartpointSelected( true );
			break;
		case R.id.radio_Endpoint:
			setStartpointSelected( false );
			break;
    	case R.id.radio_Offset_Left:
			setOffsetLeftSelected( true );
    		break;
    	case R.id.radio_Offset_Right:
			setOffsetLeftSelected( false );
    		break;
    	case R.id.btn_start_from_lib:
    		openPointLibrary(1);
    		break;
        case R.id.btn_end_from_lib:
        	openPointLibrary(2);
        	break;
        case R.id.button_Back:
        	finish();
        	break;
        case R.id.button_OK:
        	saveCurve();
        	break;
		default:
		}
	}
	
	// 生成缓和曲线
	private void saveCurve()
	{
		CurveDesignParams params = new CurveDesignParams();
		// 1.道路名称	
		params.curveType = 3;
		params.name = getViewText(R.id.editText_Name);
		if (params.name.isEmpty())
		{
			showToast(R.string.toast_input_name);
			return;
		}

		// 半径
		String strText = getViewText(R.id.editText_Radius);
		params.radius = GeoMath.parseDouble(strText);
		
		// 缓和曲线
		strText = getViewText(R.id.editText_HuanHeQuXian);
		params.curveLength = GeoMath.parseDouble(strText);

		// 起始里程
		strText = getViewText(R.id.editText_Mileage);
		params.mileage = GeoMath.parseDouble(strText);
		// With neither button checked, mileageType stays 0, and a successful calculation then
		// moves the start mileage to the entered value.
		if( ((RadioButton)findViewById(R.id.radio_Endpoint)).isChecked() )
			params.mileageType = 1;
    	else if( ((RadioButton)findViewById(R.id.radio_Startpoint)).isChecked() )
    		params.mileageType = 0;
		
		// 转角
		strText = getViewText(R.id.editText_Corner);
		params.offsetAngle = AngleFormatter.parse(strText, 0);
		// offsetAngleType 1 (right) is passed to the calculation as true; with neither button
		// checked it stays 0.
		if (((RadioButton)findViewById(R.id.radio_Offset_Right)).isChecked())
		{
			params.offsetAngleType = 1;
		}
		else if (((RadioButton)findViewById(R.id.radio_Offset_Left)).isChecked())
		{
			params.offsetAngleType = 0;
		}
		
		// 交点坐标
		strText = getViewText(R.id.editText_North1);
		params.endPoint.position.setDx(GeoMath.parseDouble(strText));
		strText = getViewText(R.id.editText_East1);
		params.endPoint.position.setDy(GeoMath.parseDouble(strText));
		strText = getViewText(R.id.editText_Height1);
		params.endPoint.position.setDh(GeoMath.parseDouble(strText));
		
		// 已知点或参考方位角
		strText = getViewText(R.id.editText_North2);
		if (((RadioButton) findViewById(R.id.RadioButton_StartPoint)).isChecked())
		{
			params.refMode = 1;
		}
		else if (((RadioButton) findViewById(R.id.RadioButton_ReferenceAngle)).isChecked())
		{
			params.refMode = 0;
		}
		// The typed azimuth and the known point are both stored whatever the mode. With refMode 1,
		// calculateCurve replaces refAzimuth with the azimuth from the known point to the
		// intersection, and that computed value is what gets returned below.
		params.refAzimuth = AngleFormatter.parse(getViewText(R.id.editText_ReferenceAngle), 0);
		params.refPoint.position.setDx(GeoMath.parseDouble(strText));
		strText = getViewText(R.id.editText_East2);
		params.refPoint.position.setDy(GeoMath.parseDouble(strText));
		strText = getViewText(R.id.editText_Height2);
		params.refPoint.position.setDh(GeoMath.parseDouble(strText));
		
		// 计算生成
		CurveDesigner designer = new CurveDesigner();
		// On failure a toast is shown and the form stays open.
		if ( !designer.calculateCurve(params) )
		{
			showToast(R.string.toast_curve_design_calculate_fail);
			return;
		}
		Intent intent = new Intent();
		// No EditMode extra is put here. The other keys match those loadEditData reads, plus the
		// computed StartMileage and TotalLength.
		intent.putExtra("CurveName", params.name);
		intent.putExtra("CurveRadius", params.radius);
		intent.putExtra("CurveLength", params.curveLength);
		intent.putExtra("Mileage", params.mileage);
		intent.putExtra("MileageType", params.mileageType);
		intent.putExtra("OffsetAngle", params.offsetAngle);
		intent.putExtra("OffsetAngleType", params.offsetAngleType);
		intent.putExtra("EndNorth", params.endPoint.position.getDx());
		intent.putExtra("EndEast", params.endPoint.position.getDy());
		intent.putExtra("EndHeight", params.endPoint.position.getDh());
		intent.putExtra("RefMode", params.refMode);
		intent.putExtra("RefAzimuth", params.refAzimuth);
		intent.putExtra("RefNorth", params.refPoint.position.getDx());
		intent.putExtra("RefEast", params.refPoint.position.getDy());
		intent.putExtra("RefHeight", params.refPoint.position.getDh());
		intent.putExtra("StartMileage", params.startMileage);
		intent.putExtra("TotalLength", params.totalLength);

		//设置返回的参数
		setResult(10, intent);
		finish();
	}


	/**
	 * Sets the pair explicitly so exactly one of start and end stays checked.
	 */
	private void setStartpointSelected( boolean selected )
	{
    	((RadioButton)findViewById(R.id.radio_Startpoint)).setChecked(selected);
    	((RadioButton)findViewById(R.id.radio_Endpoint)).setChecked( !selected );
	}

	/**
	 * Same pairing for the left and right deflection buttons.
	 */
	private void setOffsetLeftSelected( boolean selected )
	{
		((RadioButton)findViewById(R.id.radio_Offset_Left)).setChecked(selected);
        ((RadioButton)findViewById(R.id.radio_Offset_Right)).setChecked(!selected);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request 1 fills the intersection fields and request 2 the known-point fields, at three
		// decimals; replies with another code or no data are ignored.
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

	private void openPointLibrary(int requestCode)
	{
		Intent intent = new Intent();
		// Flag 1 is passed to PointLibraryActivity, and the request code decides which coordinate
		// group the reply fills.
		intent.putExtra("PointLibraryFlag", 1);
		intent.setClass(this, PointLibraryActivity.class);
		startActivityForResult(intent, requestCode);
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		// Reads the group's current selection rather than checkedId. Known-point mode also makes
		// the second library button visible, since that button picks the reference point.
		if (R.id.RadioButton_ReferenceAngle == group.getCheckedRadioButtonId() )
		{
			setViewVisible(R.id.LinearLayout_Ref_Angle, View.VISIBLE);
			setViewVisible(R.id.LinearLayout_Ref_Coord, View.GONE);
		}
		else if (R.id.RadioButton_StartPoint == group.getCheckedRadioButtonId())
		{
			setViewVisible(R.id.LinearLayout_Ref_Angle, View.GONE);
			setViewVisible(R.id.btn_end_from_lib, View.VISIBLE);
			setViewVisible(R.id.LinearLayout_Ref_Coord, View.VISIBLE);
		}
	}


}
