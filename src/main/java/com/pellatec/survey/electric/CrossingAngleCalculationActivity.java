/*
 * Computes the angle at which a line from the current electric line's start point to a
 * user-entered point A crosses that line, folded into 0 to 180 degrees. Point A's north and east
 * are typed, picked from the point library (opened for a result and read back in onActivityResult)
 * or taken from the connected GNSS receiver. Calculate writes the angle into the editText_L1
 * field. OK returns that field's text to the caller as "mAngle" with result code 10 and closes.
 * The current line is read from the ElectricLineStakeout singleton only when Calculate runs, so it
 * must be set by then.
 */
package com.pellatec.survey.electric;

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
import com.pellatec.roadlib.tagPolylineItem;
import com.pellatec.surpad.R;

import java.util.Locale;

/**
 * 跨越角度计算
 */

public class CrossingAngleCalculationActivity extends GeoBaseActivity implements  View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tower_point_angle_calculation);
        initViews();
    }

    private void initViews()
    {
        Button btnBack = findViewById( R.id.btn_back );
        if(btnBack!=null)btnBack.setOnClickListener(this);

        Button btnOK = findViewById( R.id.btn_OK );
        if(btnOK!=null)btnOK.setOnClickListener(this);

        Button btnCalculate = findViewById( R.id.btn_Calculate );
        if(btnCalculate!=null)btnCalculate.setOnClickListener(this);


        ImageButton btnLib = findViewById(R.id.btn_from_lib1);
        btnLib.setOnClickListener( this );

        ImageButton btnGPS = findViewById(R.id.button_getGPS);
        btnGPS.setOnClickListener( this );

    }
    @Override
    public void onClick(View v)
    {
        switch( v.getId() )
        {
            case R.id.btn_OK:
            {
                returnResult();
                break;
            }
            case R.id.btn_Calculate:
            {
                calculateAngle();
                break;
            }
            case R.id.btn_back:
            {
                finish();
                break;
            }
            case R.id.btn_from_lib1:
            {
                openPointLibrary();
                break;
            }
            case R.id.button_getGPS:
            {
                fillFromGps();
                break;
            }
        }
    }

    /**
     * Returns whatever text the angle field holds, even if Calculate was never run or the user
     * edited the value afterwards.
     */
    private void returnResult()
    {
        Intent intent = new Intent();
        intent.putExtra("mAngle", getInputText(R.id.editText_L1) );

        setResult( 10,intent );
        finish();
    }

    private void calculateAngle()
    {
        String sN1 = getInputText(R.id.editText_North1);
        String sE1 = getInputText(R.id.editText_East1);

        if( ( sN1.isEmpty() )|| ( sE1.isEmpty() ) )
        {
            showToast(R.string.toast_not_set_the_coordinate_points_a);
        }
        else
        {
            ElectricLineStakeout ele = ElectricLineStakeout.getInstance();
            tagPolylineItem currentItem = ele.getCurrentItem();
            if(currentItem==null)
            {
                // 无电力线信息
                showToast(R.string.ellectric_line_is_null);
                return;
            }

            double N1 = GeoMath.parseCoordinate( sN1 );
            double E1 = GeoMath.parseCoordinate( sE1 );

            // atan2 of the east difference over the north difference gives the bearing from the
            // line's start to point A, measured clockwise from north, in radians from -π to π.
            double A1 = Math.atan2(E1 - currentItem.getStartEast(), N1 - currentItem.getStartNorth());

            // 弧度变为角度
            double num = A1 * 180;
            double fValue = num / Math.PI;
            // Worked example: start at (0,0) and A at N=10, E=10 gives 45°. With a line azimuth of
            // 90° this becomes -45°, which is raised to 315° and then reduced by 180 to 135°.
            fValue = fValue - currentItem.getAzimuth();
            // 统一在0~360度
            while(fValue<0) fValue += 360;
            while(fValue>=360)fValue-=360;
            // Folding by 180 treats a direction and its reverse as the same crossing, so the shown
            // angle always lies in [0,180).
            if( fValue >= 180 )fValue-=180;
            setInputText(R.id.editText_L1, String.format(Locale.CHINESE, "%.6f", fValue));
        }
    }

    private void openPointLibrary()
    {
        Intent intent = new Intent();
        intent.putExtra("PointLibraryFlag", 1);
        intent.setClass(this, PointLibraryActivity.class);

        // onActivityResult accepts only an answer with result code 10, and reads point_N, point_E
        // and point_Z from it.
        startActivityForResult(intent, 1);
    }
    private void fillFromGps()
    {
        // Without a connected receiver nothing is filled and a centred toast is shown. Height is
        // filled as well, but calculateAngle reads only north and east.
        if( DeviceManager.getInstance().isConnected() )
        {
            String sN = String.format( Locale.ENGLISH, "%.3f", DeviceManager.getInstance().getPosition().getDx());
            String sE = String.format(Locale.ENGLISH, "%.3f", DeviceManager.getInstance().getPosition().getDy());
            String sH = String.format(Locale.ENGLISH, "%.3f", DeviceManager.getInstance().getPosition().getDh());

            setInputText(R.id.editText_North1, sN);
            setInputText(R.id.editText_East1, sE);
            setInputText(R.id.editText_Height1, sH);
        }
        else
        {
            showToastWithGravity(R.string.toast_communication_not_connected_checked,Gravity.CENTER);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so any returned intent with result code 10 fills point
        // A. Missing extras default to 0.
        if( (data!=null) && (resultCode==10) )
        {
            double dN = data.getDoubleExtra("point_N", 0);
            double dE = data.getDoubleExtra("point_E", 0);
            double dZ = data.getDoubleExtra("point_Z", 0);
            String sN = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplay(dN));
            String sE = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplay(dE));
            String sH = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplay(dZ));

            setInputText(R.id.editText_North1, sN);
            setInputText(R.id.editText_East1, sE);
            setInputText(R.id.editText_Height1, sH);
        }
    }
}
