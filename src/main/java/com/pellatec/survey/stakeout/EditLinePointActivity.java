/*
 * Lets the user enter or fetch one point (name, north, east, height) and returns it with result
 * code 10 under linename, point_N, point_E and point_Z. Values are prefilled from the launching
 * intent when ExistFlag is set. They can also be picked from the point library or measured with
 * the connected GNSS device. Both fetch routes use request code 1 and fill the same text boxes
 * through onActivityResult, so the user can still edit them before confirming.
 */
package com.pellatec.survey.stakeout;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.device.gnss.DeviceManager;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.surpad.R;
import com.pellatec.survey.record.LandformRecorder;
import com.pellatec.survey.record.PointRecorder;
import com.pellatec.survey.record.RecordPointActivity;

import java.util.Locale;

public class EditLinePointActivity extends GeoBaseActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.point_line_element);
		
		Intent iData = getIntent();
		boolean bExist = iData.getBooleanExtra("ExistFlag", false);
		// Without ExistFlag the text boxes are left as the layout provides them.
		if(bExist) {
			setViewText(R.id.editText1, iData.getStringExtra("LineName"));
			setViewText(R.id.editText2, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayValue(iData.getDoubleExtra("point_N", 0))));
			setViewText(R.id.editText3, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayValue(iData.getDoubleExtra("point_E", 0))));
			setViewText(R.id.editText4, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayValue(iData.getDoubleExtra("point_Z", 0))));
		}
		
		ImageButton btn1 = (ImageButton) findViewById(R.id.button1);
		btn1.setOnClickListener(this);
		ImageButton btn2 = (ImageButton) findViewById(R.id.button2);
		btn2.setOnClickListener(this);
		Button btn3 = (Button) findViewById(R.id.button3);
		btn3.setOnClickListener(this);
		Button btn4 = (Button) findViewById(R.id.button4);
		btn4.setOnClickListener(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent iData) {
		// Both the point library and the recording screen answer here, with code 10 and a
		// point_name extra; any other result leaves the boxes unchanged.
		if(iData != null && resultCode==10){
			if(requestCode == 1) {
				setViewText(R.id.editText1, iData.getStringExtra("point_name"));
                setViewText(R.id.editText2, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayValue(iData.getDoubleExtra("point_N", 0))));
                setViewText(R.id.editText3, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayValue(iData.getDoubleExtra("point_E", 0))));
                setViewText(R.id.editText4, String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayValue(iData.getDoubleExtra("point_Z", 0))));
			}
        }
	}

	@Override
	public void onClick(View v) {
		Intent iData;
        if(R.id.button1 == v.getId()) {
        	Bundle bundleParam = new Bundle();
        	// PointLibraryFlag 1 is passed to the library screen as a Bundle extra.
        	bundleParam.putInt("PointLibraryFlag", 1);
        	iData = new Intent();
        	iData.putExtras(bundleParam);
        	iData.setClass(this, PointLibraryActivity.class);
            startActivityForResult(iData, 1); 
        } else if (R.id.button2 == v.getId()) {
        	// A GNSS measurement starts only with a connected device; otherwise a centred toast is
        	// shown and nothing opens.
        	if (!DeviceManager.getInstance().isConnected()) {
				showToastAt(R.string.toast_communication_not_connected_checked,Gravity.CENTER);
			} else {
                // A new LandformRecorder is installed as the shared PointRecorder and cleared
                // before RecordPointActivity opens. It replaces whatever recorder was set before.
                PointRecorder.setInstance(new LandformRecorder(this));
                PointRecorder.getInstance().clear();
                
                iData = new Intent();
                iData.putExtra("GetGpsPoint", true);
                iData.setClass(this, RecordPointActivity.class);
                startActivityForResult(iData, 1);
			}
        } else if(R.id.button3 == v.getId()) {
        	finish();
        } else if(R.id.button4 == v.getId()){
            String pointName = getViewText(R.id.editText1);
            // Only the name is required; the coordinate boxes are parsed as they stand.
            if(pointName.isEmpty()?true:false) {
                showToast(R.string.toast_point_name_null);
                return;
            }
            else {
            	Intent intent = new Intent();
            	// The name goes out under linename, the key EditLineItemActivity reads.
            	intent.putExtra("linename", pointName);
            	intent.putExtra("point_N", GeoMath.parseInputValue(getViewText(R.id.editText2)));
            	intent.putExtra("point_E", GeoMath.parseInputValue(getViewText(R.id.editText3)));
            	intent.putExtra("point_Z", GeoMath.parseInputValue(getViewText(R.id.editText4)));
                setResult(10, intent);
                finish();
            }
        }
	}
}
