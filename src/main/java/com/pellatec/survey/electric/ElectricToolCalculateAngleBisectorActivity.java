/*
 * Lists the interior vertices of the current electric line, meaning every point except the first
 * and last. For the selected vertex it reports the deflection angle, the inner and outer angles
 * and their halves. Confirming the dialog builds a 100-unit line through the vertex along the
 * bisector of the turn. It then switches the work mode to electric line stakeout, adds that line
 * to ElectricLineStakeout and closes. The point list is read from the ElectricLineStakeout
 * singleton both when the screen opens and when Calculate runs, so row indices assume the list has
 * not changed in between.
 */
package com.pellatec.survey.electric;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.export.format.CoordinateLabel;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoMath;
import com.pellatec.base.custom.CommonListActivity;
import com.pellatec.roadlib.tagPolylineItem;
import com.pellatec.surpad.R;
import com.pellatec.survey.WorkMode;
import com.pellatec.survey.WorkModeManager;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 拐点处放样
 */

public class ElectricToolCalculateAngleBisectorActivity extends CommonListActivity implements View.OnClickListener {
    /**
     * Rows shown in the list are a copy of the line's points without its two end points, so row r
     * holds line point r+1.
     */
    private ArrayList<CoordinateLabel> points = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both layouts are assigned before super.onCreate so that they are in place when the base
        // class's onCreate runs.
        itemLayoutId = R.layout.layout_electric_tools_inflexion;
        layoutId = R.layout.activity_electric_tools_inflexion;
        super.onCreate(savedInstanceState);

        initViews();
    }

    private void initViews()
    {
        Button btnBack = findViewById(R.id.btn_back);
        if(btnBack!=null)btnBack.setOnClickListener( this );

        Button btnCalculate = findViewById(R.id.btn_Calculate);
        if(btnCalculate!=null)btnCalculate.setOnClickListener( this );

        Button btnClose = findViewById(R.id.btn_Close);
        if(btnClose!=null)btnClose.setOnClickListener( this );

        // 读取点列表。
        ArrayList<CoordinateLabel> points = ElectricLineStakeout.getInstance().getPointList();
        if(points != null) {
            this.points.clear();
            // 去掉第一个点和最后一个点
            for (int i = 1; i < points.size() - 1; i++) {
                this.points.add(points.get(i));
            }
        }
    }
    @Override
    protected ArrayList<TextView> getColumnViews( View view )
    {
        ArrayList<TextView> columns = new ArrayList<>();
        columns.add((TextView)view.findViewById(R.id.textView_Name));
        columns.add((TextView)view.findViewById(R.id.textView_North));
        columns.add((TextView)view.findViewById(R.id.textView_East));
        columns.add((TextView)view.findViewById(R.id.textView_Height));
        return columns;
    }

    @Override
    protected int getRowCount()
    {
        return points.size();
    }

    @Override
    protected ArrayList<String> getRowData(int row) {
        // Each row holds name, north, east and height (each formatted to three decimals), followed
        // by the remark.
        ArrayList<String> cellStrings = new ArrayList<>();

        CoordinateLabel item = points.get(row);
        cellStrings.add(item.text);
        cellStrings.add(String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplay(item.position.getDx())));
        cellStrings.add(String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplay(item.position.getDy())));
        cellStrings.add(String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplay(item.position.getDh())));
        cellStrings.add(item.remark);
        return cellStrings;
    }

    @Override
    public void onClick(View view) {
        switch( view.getId() )
        {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_Close:
                finish();
                break;
            case R.id.btn_Calculate:
                calculateBisector();
                break;
        }
    }

    private void calculateBisector()
    {
        int pos = getSelectedPosition();
        if(pos<0)
        {
            // 要先选择一个点。
            showToast(R.string.toast_select_a_point);
        }
        else
        {
            ArrayList<CoordinateLabel> allPoints = ElectricLineStakeout.getInstance().getPointList();

            // Because the list skips the first point, row pos maps to line point pos+1, which is
            // the vertex. Its previous and next points are at pos and pos+2.
            CoordinateLabel point1 = allPoints.get(pos);
            CoordinateLabel point2 = allPoints.get(pos+1);
            CoordinateLabel point3 = allPoints.get(pos+2);

            double A1 = GeoMath.azimuth(point1.position.getDx(),point1.position.getDy(),point2.position.getDx(),point2.position.getDy());
            double A2 = GeoMath.azimuth(point2.position.getDx(),point2.position.getDy(),point3.position.getDx(),point3.position.getDy());

            // Deflection is the change of bearing at the vertex, wrapped into (-180,180], and a
            // positive value means the line turns right. Example: A1=350 and A2=10 give -340,
            // which wraps to 20, a right turn.
            double offset = A2 - A1;

            while(offset<=-180)offset+=360;
            while(offset>180)offset-=360;

            // 左偏
            // 右偏
            String leftOrRight = offset>0?getString(R.string.string_right_deviation):getString(R.string.string_left_deviation);

            String message = String.format("%s(%s):%s\r\n", getString(R.string.ellectric_tool_offset_angle), leftOrRight, AngleFormatter.format(Math.abs(offset), 2, 4));

            // Example: a 90° deflection gives an inner angle of 90 and an outer angle of 270, with
            // halves of 45 and 135.
            double withinAngle = 180.0 - Math.abs(offset);
            double outsideAngle = 360.0 - withinAngle;

            message += String.format("%s:%s\r\n", getString(R.string.ellectric_tool_within_angle), AngleFormatter.format(withinAngle, 2, 4));
            message += String.format("%s:%s\r\n", getString(R.string.ellectric_tool_without_angle), AngleFormatter.format(outsideAngle, 2, 4));
            message += String.format("%s:%s\r\n", getString(R.string.ellectric_tool_semi_within_angle), AngleFormatter.format(withinAngle / 2.0, 2, 4));
            message += String.format("%s:%s\r\n", getString(R.string.ellectric_tool_semi_without_angle), AngleFormatter.format(outsideAngle / 2.0, 2, 4));

            final  CoordinateLabel stakeoutPoint = point2;

            // Bisects the inner angle between the back bearing A1+180 and the outgoing bearing A2;
            // for A1=0 and A2=90 it gives 135. When the sum passes 360 the result can point the
            // opposite way (A1=350, A2=10 gives 270 rather than 90). This does not matter, because
            // the line is drawn to both sides of the vertex.
            final double bisectorAngle = (180.0 + A2 + A1)/2.0;

            new AlertDialog.Builder(this)
                    .setIcon(R.drawable.menu_icon_3_pressed)
                    .setTitle(R.string.dialog_prompt)
                    .setMessage(message)
                    .setPositiveButton(R.string.button_stakeout, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            drawBisectorLine( stakeoutPoint, bisectorAngle );
                        }
                    })
                    .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    })
                    .show();
        }
    }

    /**
     * Both delete hooks are empty, so no row can be removed from this list through them.
     */
    @Override
    protected void deleteRow( int row ) {  }

    @Override
    protected void deleteAll() { }

    /*
        画一条平分线。
     */
    private void drawBisectorLine( CoordinateLabel stakeoutPoint, double bisectorAngle ) {
        final double LINE_LENGTH = 50;
        double angle = bisectorAngle* Math.PI /180.0;

        tagPolylineItem newLine = new tagPolylineItem();

        newLine.setName( getString(R.string.ellectric_tool_inflexion) );

        newLine.setStartName(getString(R.string.ellectric_tool_inflexion) + "-50");
        // The start lies 50 units behind the vertex along the bisector and the end lies 50 units
        // ahead, both at the vertex height. This gives a 100-unit line centred on the vertex.
        newLine.setStartNorth(stakeoutPoint.position.getDx() - Math.cos(angle)* LINE_LENGTH);
        newLine.setStartEast(stakeoutPoint.position.getDy() - Math.sin(angle)* LINE_LENGTH);
        newLine.setStartHeight(stakeoutPoint.position.getDh());

        newLine.setEndName(getString(R.string.ellectric_tool_inflexion) + "--50");
        newLine.setEndNorth(stakeoutPoint.position.getDx() + Math.cos(angle)* LINE_LENGTH);
        newLine.setEndEast(stakeoutPoint.position.getDy() + Math.sin(angle)* LINE_LENGTH);
        newLine.setEndHeight(stakeoutPoint.position.getDh());

        WorkModeManager.getInstance().setWorkMode( WorkMode.WORK_MODE_ELECTRIC_SURVEY_STAKEOUT_LINE);

        ElectricLineStakeout.getInstance().addPolyline( newLine );

        finish();
    }
}
