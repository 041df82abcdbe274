/*
 * Derives a new point from a start point, a horizontal distance, an azimuth in degrees and a
 * height offset. On confirm it passes the new point to the point recorder when that recorder is in
 * landform recording mode. The start point's name and coordinates arrive as intent extras. The
 * azimuth can be typed, or taken as the bearing from the start point to the current GNSS position.
 * The screen closes after confirm whether or not the point was recorded.
 */
package com.pellatec.survey.electric;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import app.export.format.CoordinateLabel;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.device.gnss.DeviceManager;
import com.pellatec.surpad.R;
import com.pellatec.survey.PointRecordMode;
import com.pellatec.survey.record.PointRecorder;

/**
 * 偏移点
 */

public class ElectricOffsetPointActivity extends GeoBaseActivity implements View.OnClickListener {
    /**
     * Start point for the offset. It is filled from the intent only when a "name" extra is
     * present; otherwise it keeps the values of a newly created CoordinateLabel.
     */
    CoordinateLabel startPoint = new CoordinateLabel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electric_offset_point);

        loadIntentData();
    }

    private void loadIntentData() {
        Intent intent = getIntent();
        String startPointName = intent.getStringExtra("name");

        if (null != startPointName) {
            setInputText(R.id.activity_electric_offset_point_edit_start, startPointName);
            this.startPoint.text = startPointName;
            // Coordx, Coordy and Coordh go to north (Dx), east (Dy) and height (Dh), and each
            // defaults to 0 when absent.
            this.startPoint.position.setDx( intent.getDoubleExtra("Coordx", 0) );
            this.startPoint.position.setDy( intent.getDoubleExtra("Coordy", 0) );
            this.startPoint.position.setDh( intent.getDoubleExtra("Coordh", 0) );

        }
        findViewById(R.id.activity_electric_offset_point_button_position_same).setOnClickListener(this);
        findViewById(R.id.activity_electric_offset_point_button_confirm).setOnClickListener(this);
        findViewById(R.id.activity_electric_offset_point_button_cancel).setOnClickListener(this);
        findViewById(R.id.activity_electric_offset_point_button_back).setOnClickListener(this);
    }


    public void calculateOffsetPoint() {
        String sDistance = getInputText(R.id.activity_electric_offset_point_edit_distance);
        String sOffsetHeight = getInputText(R.id.activity_electric_offset_point_edit_offset_height);
        String sAzimuth = getInputText(R.id.activity_electric_offset_point_edit_azimuth);

        xyhCoord endCoord = new xyhCoord();
        // Only azimuth and distance are checked for text. The height offset text is parsed without
        // a check.
        if ((sAzimuth.length() <= 0) || (sDistance.length() <= 0)) {
            showToast(R.string.activity_electric_offset_point_calculate_fail);
            return;
        }
        double distance = GeoMath.parseDistance(sDistance);
        double ofsetHeight = GeoMath.parseDistance(sOffsetHeight);
        double azimuth = AngleFormatter.parse(sAzimuth, 0);

		// 计算目标点的坐标
        endCoord.setDx( this.startPoint.position.getDx() + distance *  Math.cos( Math.PI * azimuth / 180) );
        endCoord.setDy( this.startPoint.position.getDy() + distance *  Math.sin( Math.PI * azimuth / 180) );
        endCoord.setDh( this.startPoint.position.getDh() + ofsetHeight );

        // 写入数据。
        if( PointRecorder.getInstance().getRecordMode() == PointRecordMode.POINT_RECORD_MODE_LANDFORM)
        {
            PointRecorder.getInstance().setCoordinate(endCoord);
            PointRecorder.getInstance().onStart();
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch( v.getId() )
        {
            case R.id.activity_electric_offset_point_button_back:
                finish();
                break;
            case R.id.activity_electric_offset_point_button_cancel:
                finish();
                break;
            case R.id.activity_electric_offset_point_button_confirm:
                calculateOffsetPoint();
                break;
            case R.id.activity_electric_offset_point_button_position_same: {
                if( !DeviceManager.getInstance().isConnected() )
                {
                    showToastWithGravity( R.string.toast_check_connection,Gravity.CENTER );
                    return;
                }

                xyhCoord coord = DeviceManager.getInstance().getPosition();
                double azimuth = GeoMath.azimuth(this.startPoint.position.getDx(), this.startPoint.position.getDy(), coord.getDx(), coord.getDy() );

                // Adds 360 to a negative bearing so the field shows a value from 0 upward; for
                // example, -30 becomes 330.
                if(azimuth < 0) azimuth+=360;

                String text = AngleFormatter.format(azimuth, 0, 4);

                setInputText(R.id.activity_electric_offset_point_edit_azimuth, text);
                break;
            }
            default:
                break;
        }
    }
}
