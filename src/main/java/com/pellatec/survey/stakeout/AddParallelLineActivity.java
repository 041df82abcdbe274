/*
 * Collects the spacing and the number of parallel lines to the right and left of a line. It
 * returns them to the caller with result code 20, under LineInterval (a double) and LineRightNum
 * and LineLeftNum (integers). Back and cancel close the screen without a result.
 */
package com.pellatec.survey.stakeout;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.surpad.R;

public class AddParallelLineActivity	extends GeoBaseActivity
										implements View.OnClickListener {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.activity_add_parallel_line);
		
        // Start values: spacing 10, five lines on each side.
        setViewText(R.id.editText_Interval, "10");
        setViewText(R.id.editText_Right, "5");
        setViewText(R.id.editText_Left, "5");
		
		this.setViewClickListener(R.id.button_OK,this);
		this.setViewClickListener(R.id.button_Cancel,this);
		this.setViewClickListener(R.id.btn_back, this);
	}
	
	@Override
	public void onClick(View v) {
		if(R.id.btn_back==v.getId()){
			finish();
        }else if(R.id.button_Cancel==v.getId()){
        	finish();
        }else if(R.id.button_OK==v.getId()) {
        	
        	double interval = GeoMath.parseDouble(getViewText(R.id.editText_Interval));
        	// A spacing below 0.0001, including zero or a negative value, leaves the screen open
        	// and returns nothing.
        	if(interval<1.0e-4) return;
        	
        	Intent iData = new Intent();
        	iData.putExtra("LineInterval", interval);
        	iData.putExtra("LineRightNum",  GeoMath.parseInt(getViewText(R.id.editText_Right)));
        	iData.putExtra("LineLeftNum",  GeoMath.parseInt(getViewText(R.id.editText_Left)));
            setResult(20, iData);
            finish();
        }
	}
}
