/*
 * Collects four points, each typed in, taken from the current GNSS coordinate or picked from the
 * point library, and computes where the lines they define cross. calculateIntersection checks the
 * fields, gets the crossing point into resultNorth and resultEast and the mean height into
 * averageHeight, and then shows a dialog. Only that dialog's OK runs saveResultPoint, which reads
 * the same fields, so a calculation must succeed before anything can be saved. Slot numbers 1 to 4
 * serve both as the GPS button index and as the point-library request code, so onActivityResult
 * knows which row to fill.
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

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.device.manager.GnssDeviceManager;
import com.pellatec.project.CoordConverter;
import com.pellatec.project.data.PointDataManager;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.project.data.PointRecord;
import com.pellatec.surpad.R;

import java.util.Locale;

/**
 * 测绘四已知点相交的计算界面
 *
 */

public class ToolsFourKnownPointCalculateActivity extends GeoBaseActivity implements View.OnClickListener {

    /**
     * One-element arrays act as output parameters for GeoMath.intersectLines: element 0 holds the
     * crossing north (and resultEast the east) after a successful call, and saveResultPoint reuses
     * them later.
     */
    double[] resultNorth = new double[1];
    double[] resultEast = new double[1];
    /**
     * Mean of the four height fields, set by calculateIntersection and saved by saveResultPoint;
     * it keeps its previous value until a new calculation passes the intersection check.
     */
    private double averageHeight;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindClickListeners, because findViewById can only find
        // views that have been inflated.
        setContentView(R.layout.tool_fourknownpoint_calculate);

        //绑定控件
        bindClickListeners();
    }

    /**
     *  绑定监听事件
     */
    private void bindClickListeners(){

        // 返回按钮
        Button back  = (Button)findViewById(R.id.btn_back);
        // Back and OK are null-checked, but the eight point buttons below are dereferenced
        // directly, so the layout must contain all of them or onCreate throws.
        if(back != null){
            back.setOnClickListener(this);
        }

        // 计算
        Button calculate = (Button)findViewById(R.id.btn_OK);
        if(calculate != null){
            calculate.setOnClickListener(this);
        }

        // 点库
        ((ImageButton)findViewById(R.id.btn_from_lib1)).setOnClickListener(this);
        ((ImageButton)findViewById(R.id.btn_from_lib2)).setOnClickListener(this);
        ((ImageButton)findViewById(R.id.btn_from_lib3)).setOnClickListener(this);
        ((ImageButton)findViewById(R.id.btn_from_lib4)).setOnClickListener(this);
        // 来自GPS
        ((ImageButton)findViewById(R.id.btn_from_gps1)).setOnClickListener(this);
        ((ImageButton)findViewById(R.id.btn_from_gps2)).setOnClickListener(this);
        ((ImageButton)findViewById(R.id.btn_from_gps3)).setOnClickListener(this);
        ((ImageButton)findViewById(R.id.btn_from_gps4)).setOnClickListener(this);


    }


    @Override
    public void onClick(View v) {
        // Each point button passes its slot number 1 to 4; the library buttons use it as the
        // request code, which onActivityResult maps back to the same row.
        switch (v.getId()){
            // 返回
            case R.id.btn_back:
                finish();
                break;

            // 计算
            case R.id.btn_OK:
                calculateIntersection();
                break;

            case R.id.btn_from_gps1:
                fillFromGps(1);
                break;
            case R.id.btn_from_gps2:
                fillFromGps(2);
                break;
            case R.id.btn_from_gps3:
                fillFromGps(3);
                break;
            case R.id.btn_from_gps4:
                fillFromGps(4);
                break;
            // 跳转到点库界面
            case R.id.btn_from_lib1:
                openPointLibrary(1);
                break;

            case R.id.btn_from_lib2:
                openPointLibrary(2);
                break;

            case R.id.btn_from_lib3:
                openPointLibrary(3);
                break;

            case R.id.btn_from_lib4:
                openPointLibrary(4);
                break;

            default:
                break;


        }
    }

    /**
     * 从GPS获取点
     * @param index 点的序号，从1开始
     */
    private void fillFromGps(int index){
        // 检查连接状态，如果未连接，给出提示
        if(!GnssDeviceManager.getInstance().isConnected()){
            showToastAtGravity(R.string.toast_communication_not_connected_checked,Gravity.CENTER);

        }else{
            // Each component of the receiver's current coordinate goes through toDisplayDistance
            // and is formatted to three decimals; Locale.CHINESE uses '.' as the decimal mark.
            String dx = String.format(Locale.CHINESE,"%.3f",GeoMath.toDisplayDistance(GnssDeviceManager.getInstance().getCurrentCoord().getDx()));
            String dy = String.format(Locale.CHINESE,"%.3f",GeoMath.toDisplayDistance(GnssDeviceManager.getInstance().getCurrentCoord().getDy()));
            String dh= String.format(Locale.CHINESE,"%.3f",GeoMath.toDisplayDistance(GnssDeviceManager.getInstance().getCurrentCoord().getDh()));
            // An index outside 1 to 4 leaves every field unchanged.
            if(index == 1){
                setTextValue(R.id.editText_North1,dx);
                setTextValue(R.id.editText_East1,dy);
                setTextValue(R.id.editText_Height1,dh);
            }else if(index == 2){
                setTextValue(R.id.editText_North2,dx);
                setTextValue(R.id.editText_East2,dy);
                setTextValue(R.id.editText_Height2,dh);
            }else if(index == 3){
                setTextValue(R.id.editText_North3,dx);
                setTextValue(R.id.editText_East3,dy);
                setTextValue(R.id.editText_Height3,dh);
            }else if(index == 4){
                setTextValue(R.id.editText_North4,dx);
                setTextValue(R.id.editText_East4,dy);
                setTextValue(R.id.editText_Height4,dh);
            }
        }
    }

    /**
     * 计算交点
     */
    private void calculateIntersection() {

        // 判断点是否设置完整，需要四个点完整，两条线相交才可以
        if(getTextValue(R.id.editText_North1).isEmpty() || getTextValue(R.id.editText_East1).isEmpty()){
            // Only north and east are required for each point, and points are checked in order, so
            // a missing point A is reported before B; height fields are not checked and are only
            // parsed for the average.
            showToast(R.string.toast_not_set_the_coordinate_points_a);
            return;
        }
        if(getTextValue(R.id.editText_North2).isEmpty() || getTextValue(R.id.editText_East2).isEmpty()){
            showToast(R.string.toast_not_set_the_coordinate_points_b);
            return;
        }
        if(getTextValue(R.id.editText_North3).isEmpty() || getTextValue(R.id.editText_East3).isEmpty()){
            showToast(R.string.toast_not_set_the_coordinate_points_c);
            return;
        }
        if(getTextValue(R.id.editText_North4).isEmpty() || getTextValue(R.id.editText_East4).isEmpty()){
            showToast(R.string.toast_not_set_the_coordinate_points_d);
            return;
        }
        //判断两条线是否能相交
        if(!GeoMath.intersectLines(GeoMath.parseDistance(getTextValue(R.id.editText_North1)),GeoMath.parseDistance(getTextValue(R.id.editText_East1)),
                GeoMath.parseDistance(getTextValue(R.id.editText_North2)),GeoMath.parseDistance(getTextValue(R.id.editText_East2)),
                GeoMath.parseDistance(getTextValue(R.id.editText_North3)),GeoMath.parseDistance(getTextValue(R.id.editText_East3)),
                GeoMath.parseDistance(getTextValue(R.id.editText_North4)),GeoMath.parseDistance(getTextValue(R.id.editText_East4)),
                resultNorth, resultEast ))
        {
            // The four north/east pairs are passed in slot order 1 to 4, and the boolean result
            // says whether the lines cross; on false the method stops before computing the height
            // or opening the dialog.
            showToast(R.string.toast_these_two_lines_do_not_intersect);
            return;
        }
        // 高程计算
        averageHeight= (GeoMath.parseDistance(getTextValue(R.id.editText_Height1))+GeoMath.parseDistance(getTextValue(R.id.editText_Height2))
                +GeoMath.parseDistance(getTextValue(R.id.editText_Height3))+GeoMath.parseDistance(getTextValue(R.id.editText_Height4)))*0.25;

        // averageHeight is the plain mean: heights 10, 12, 14 and 16 sum to 52, and 52 × 0.25 =
        // 13. The format string is then filled with north, east and that height, each passed
        // through toDisplayDistance.
        showResultDialog(String.format(Locale.CHINESE,getString(R.string.dialog_message_prompt_cal4pt),GeoMath.toDisplayDistance(resultNorth[0]),GeoMath.toDisplayDistance(resultEast[0]),GeoMath.toDisplayDistance(averageHeight)));

    }

    /**
     * 显示计算结果，提示是否保存
     */
    private void showResultDialog(String message){
        // Only the positive button saves; Cancel just closes the dialog and leaves the fields as
        // they are, so the user can edit them and calculate again.
        new AlertDialog.Builder(this).setIcon(R.drawable.menu_icon_3_pressed).setTitle(R.string.dialog_prompt)
                .setMessage(message).setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // 点击确定按钮事件
                saveResultPoint();
            }
        }).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // 点击取消按钮事件
            }
        }).show();
    }

    /**
     * 保存结果，并返回上一页面
     */
    private void saveResultPoint(){
        // 生成点记录
        PointRecord resultPoint = new PointRecord();
        // Code and name are constants, so every point saved from this screen gets the code "4Pt"
        // and the name "Cal_4Pt".
        resultPoint.setCode("4Pt");
        resultPoint.setName("Cal_4Pt");
        //根据北东高计算经纬高。
        BLHCoord blhCoord = CoordConverter.getInstance().xyhToBlh(resultNorth[0],resultEast[0],averageHeight);
        // Latitude, longitude and altitude come from the converter, while north, east and height
        // are stored exactly as computed, so the record holds both forms of the same point.
        resultPoint.setLatitude(blhCoord.getDLatitude());
        resultPoint.setLongitude(blhCoord.getDLongitude());
        resultPoint.setAltitude(blhCoord.getDAltitude());
        resultPoint.setNorth(resultNorth[0]);
        resultPoint.setEast(resultEast[0]);
        resultPoint.setHeight(averageHeight);
        // Fix status 4 and point type 0 are the same on every point saved here; after addPoint the
        // screen closes.
        resultPoint.setFixStatus(4);
        resultPoint.setPointType(0);


        // 保存到点库
        PointDataManager.getInstance().addPoint(resultPoint);

        // 返回上一页面
        finish();

    }

    /**
     * 跳转到点库界面
     */
    private void openPointLibrary(int requestCode){
        Intent intent = new Intent();

        // 设置参数，告诉跳转到的界面，这是从点库界面调取点使用的
        intent.putExtra("PointLibraryFlag", 1);

        intent.setClass(ToolsFourKnownPointCalculateActivity.this,PointLibraryActivity.class);

        // The request code is the slot number 1 to 4, which onActivityResult uses to pick the row
        // to fill.
        startActivityForResult(intent,requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 从点库界面返回的点，填充到对应的输入框
        if (data == null) {
            // Without an Intent there are no coordinates to read, so no field is touched.
            return;
        }
        // Only result code 10 is treated as a chosen point; a missing point_N, point_E or point_Z
        // extra reads as 0.
        if (resultCode == 10) {

            double Dx = data.getDoubleExtra("point_N", 0);
            double Dy = data.getDoubleExtra("point_E", 0);
            double Dh = data.getDoubleExtra("point_Z", 0);



            // Formatted the same way as fillFromGps, so both sources leave the same three-decimal
            // text; a request code outside 1 to 4 fills nothing.
            String dx = String.format(Locale.CHINESE,"%.3f",GeoMath.toDisplayDistance(Dx));
            String dy = String.format(Locale.CHINESE,"%.3f",GeoMath.toDisplayDistance(Dy));
            String dh= String.format(Locale.CHINESE,"%.3f",GeoMath.toDisplayDistance(Dh));
            if(requestCode == 1){
                setTextValue(R.id.editText_North1,dx);
                setTextValue(R.id.editText_East1,dy);
                setTextValue(R.id.editText_Height1,dh);
            }else if(requestCode == 2){
                setTextValue(R.id.editText_North2,dx);
                setTextValue(R.id.editText_East2,dy);
                setTextValue(R.id.editText_Height2,dh);
            }else if(requestCode == 3){
                setTextValue(R.id.editText_North3,dx);
                setTextValue(R.id.editText_East3,dy);
                setTextValue(R.id.editText_Height3,dh);
            }else if(requestCode == 4){
                setTextValue(R.id.editText_North4,dx);
                setTextValue(R.id.editText_East4,dy);
                setTextValue(R.id.editText_Height4,dh);
            }
        }
    }
}
