/*
 * Asks for the stake interval and method (integral mileage marks or equal spacing), then returns
 * them to the caller with result code 30 as the extras MakeType and StakeInterval, which
 * CurveLibraryActivity reads when it starts a stakeout.
 */
package com.pellatec.survey.curve;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.base.custom.EditText_new;
import com.pellatec.roadlib.eMakeType;
import com.pellatec.surpad.R;

//曲线放样设置界面
public class CurveStakeoutSettingActivity extends GeoBaseActivity implements View.OnClickListener
{
	protected EditText editInterval;
	protected RadioButton radioIntegralMark;
	protected RadioButton radioIntegralSpace;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_curve_stakeout_setting);

		Button button = (Button)findViewById(R.id.btn_ok);
		button.setOnClickListener(this);

		button = (Button)findViewById(R.id.btn_cancel);
		button.setOnClickListener(this);

		editInterval = (EditText_new)findViewById(R.id.editText_JianGe);
		radioIntegralMark = (RadioButton)findViewById(R.id.radio0);
		radioIntegralSpace = (RadioButton)findViewById(R.id.radio1);

		// Integral-mark is the starting choice, so the first radio button is checked and the
		// interval starts at 20.
		eMakeType type = eMakeType.MAKE_TYPE_INTEGRAL_MARK;

		//设置默认里程间隔值
		editInterval.setText(String.valueOf(20));
		
		//整里程
		if (type == eMakeType.MAKE_TYPE_INTEGRAL_MARK)
		{
			radioIntegralMark.setChecked(true);
			radioIntegralSpace.setChecked(false);
		}
		//间距桩
		else if (type == eMakeType.MAKE_TYPE_INTEGRAL_SPACE)
		{
			radioIntegralMark.setChecked(false);
			radioIntegralSpace.setChecked(true);
		}
	}

	@Override
	public void onClick(View v) 
	{
		//确认
		if (R.id.btn_ok == v.getId())
		{
			confirmSettings();
		}
		//取消
		else if (R.id.btn_cancel == v.getId())
		{
			finish();
		}
	}

	//确定设置
	private void confirmSettings() 
	{
		// An empty interval is refused with a toast, and the screen stays open.
		if (editInterval.getText().toString() == null 
				|| editInterval.getText().toString().isEmpty())
		{
			showToast(R.string.toast_input_can_not_none);

			return;
		}

		// The text is converted with GeoMath.parseDouble.
		double interval = GeoMath.parseDouble(editInterval.getText().toString());
		// Integral-mark is used when neither radio button is checked.
		eMakeType type = eMakeType.MAKE_TYPE_INTEGRAL_MARK;

		if (radioIntegralMark.isChecked())
		{
			type = eMakeType.MAKE_TYPE_INTEGRAL_MARK;
		}
		else if (radioIntegralSpace.isChecked())
		{
			type = eMakeType.MAKE_TYPE_INTEGRAL_SPACE;
		}

		Intent intent = new Intent();
		// The enum is sent as its swig int value; the receiver rebuilds it with
		// eMakeType.swigToEnum.
		intent.putExtra("MakeType", type.swigValue());
		intent.putExtra("StakeInterval", interval);
		// Result code 30 is what CurveLibraryActivity checks to start the stakeout under request
		// code 0.
		setResult(30, intent);
				
		finish();
	}
}
