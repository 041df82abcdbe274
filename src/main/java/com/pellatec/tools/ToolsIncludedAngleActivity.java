/*
 * Lets the user fill four points from the current GNSS coordinate or from the point library, and
 * shows the included angle that GeoMath.includedAngle computes from their north and east values.
 * onClick routes each button by slot number 1 to 4. fillFromGps uses that number as the row index,
 * and openPointLibrary passes it as the request code so onActivityResult can fill the same row
 * when the library answers. Heights are filled alongside the other values but play no part in the
 * angle. The result appears in a dialog that only dismisses, and nothing is stored.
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
import com.pellatec.device.manager.GnssDeviceManager;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.surpad.R;

import java.util.Locale;

/**
 * 测绘两线之间角度计算界面
 *
 */

public class ToolsIncludedAngleActivity extends GeoBaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first so that bindClickListeners can find the buttons.
        setContentView(R.layout.activity_tools_included_angle);

        //绑定控件
        bindClickListeners();
    }

    /**
     *  绑定监听事件
     */
    private void bindClickListeners(){
        //点库
        ImageButton lib1 = (ImageButton)findViewById(R.id.btn_from_lib1);
        // Each button is null-checked, so a layout without one of them still starts, and that
        // button simply does nothing.
        if(lib1 != null){
            lib1.setOnClickListener(this);
        }
        ImageButton lib2 = (ImageButton)findViewById(R.id.btn_from_lib2);
        if(lib2 != null){
            lib2.setOnClickListener(this);
        }

        ImageButton lib3 = (ImageButton)findViewById(R.id.btn_from_lib3);
        if(lib3 != null){
            lib3.setOnClickListener(this);
        }
        ImageButton lib4 = (ImageButton)findViewById(R.id.btn_from_lib4);
        if(lib4 != null){
            lib4.setOnClickListener(this);
        }
        //来自GPS
        ImageButton gps1 = (ImageButton)findViewById(R.id.btn_from_gps1);
        if(gps1 != null){
            gps1.setOnClickListener(this);
        }
        ImageButton gps2 = (ImageButton)findViewById(R.id.btn_from_gps2);
        if(gps2 != null){
            gps2.setOnClickListener(this);
        }
        ImageButton gps3 = (ImageButton)findViewById(R.id.btn_from_gps3);
        if(gps3 != null){
            gps3.setOnClickListener(this);
        }
        ImageButton gps4 = (ImageButton)findViewById(R.id.btn_from_gps4);
        if(gps4 != null){
            gps4.setOnClickListener(this);
        }


        //计算
        Button calculate = (Button)findViewById(R.id.btn_OK);
        if(calculate != null){
            calculate.setOnClickListener(this);
        }

        //退出
        Button exit = (Button)findViewById(R.id.button_exit);
        if(exit!=null){
            exit.setOnClickListener(this);
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // 计算
            case R.id.btn_OK:
                showIncludedAngle();
                break;
            //获取GPS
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
            //跳转到点库界面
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
            // Exit is the only button here that closes the screen; there is no save path, so
            // nothing computed on this screen is kept.
            case R.id.button_exit:
                finish();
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
            // Each component of the current coordinate goes through toDisplayDistance and is
            // formatted to three decimals; Locale.CHINESE uses '.' as the decimal mark.
            String dx = String.format(Locale.CHINESE,"%.3f",GeoMath.toDisplayDistance(GnssDeviceManager.getInstance().getCurrentCoord().getDx()));
            String dy = String.format(Locale.CHINESE,"%.3f",GeoMath.toDisplayDistance(GnssDeviceManager.getInstance().getCurrentCoord().getDy()));
            String dh= String.format(Locale.CHINESE,"%.3f",GeoMath.toDisplayDistance(GnssDeviceManager.getInstance().getCurrentCoord().getDh()));
            // These are separate ifs rather than else-if, but only the block matching index
            // writes, and values outside 1 to 4 write nothing.
            if(index==1){
                setTextValue(R.id.editText_North1,dx);
                setTextValue(R.id.editText_East1,dy);
                setTextValue(R.id.editText_Height1,dh);
            }
            if(index==2){
                setTextValue(R.id.editText_North2,dx);
                setTextValue(R.id.editText_East2,dy);
                setTextValue(R.id.editText_Height2,dh);
            }
            if(index==3){
                setTextValue(R.id.editText_North3,dx);
                setTextValue(R.id.editText_East3,dy);
                setTextValue(R.id.editText_Height3,dh);
            }
            if(index==4){
                setTextValue(R.id.editText_North4,dx);
                setTextValue(R.id.editText_East4,dy);
                setTextValue(R.id.editText_Height4,dh);
            }
        }
    }




    /**
     * 跳转到点库界面
     */
    private void openPointLibrary(int requestCode){
        Intent intent = new Intent();
        // Putting the flag in a Bundle and adding it with putExtras gives the Intent the same
        // "PointLibraryFlag" extra that putExtra would.
        Bundle bundle=new Bundle();

        // 设置参数，告诉跳转到的界面，这是从点库界面调取点使用的
        bundle.putInt("PointLibraryFlag", 1);
        intent.putExtras(bundle);
        intent.setClass(ToolsIncludedAngleActivity.this,PointLibraryActivity.class);

        // The request code equals the slot number and is mapped back to a row in onActivityResult.
        startActivityForResult(intent,requestCode);
    }

    /**
     * 显示角度
     */

    private void showIncludedAngle() {
        // The North field text goes into includedAngle's e slots and the East field text into its
        // n slots, point 1 through point 4.
        String north1 = getTextValue(R.id.editText_North1);
        String north2 = getTextValue(R.id.editText_North2);
        String north3= getTextValue(R.id.editText_North3);
        String north4 = getTextValue(R.id.editText_North4);
        String east1 = getTextValue(R.id.editText_East1);
        String east2 = getTextValue(R.id.editText_East2);
        String east3 = getTextValue(R.id.editText_East3);
        String east4 = getTextValue(R.id.editText_East4);

        // All eight north and east fields must be non-empty, while heights are not needed; a
        // single toast covers whichever point is missing.
        if(north1.isEmpty()||east1.isEmpty()||north2.isEmpty()||east2.isEmpty()||north3.isEmpty()||east3.isEmpty()||north4.isEmpty()||east4.isEmpty()){
            showToast(R.string.toast_point_not_setting);
            return;
        }


        // 显示角度
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.button_result);
        // A single-element array serves as the output parameter; includedAngle writes the angle
        // into element 0.
        double[] angle = new double[1];
        // Points are passed in slot order 1 to 4, each as its parsed north text followed by its
        // parsed east text.
        GeoMath.includedAngle(GeoMath.parseDistance(north1),GeoMath.parseDistance(east1), GeoMath.parseDistance(north2),GeoMath.parseDistance(east2), GeoMath.parseDistance(north3),GeoMath.parseDistance(east3), GeoMath.parseDistance(north4),GeoMath.parseDistance(east4),angle);
        StringBuffer gridBuffer = new StringBuffer();
        // AngleFormatter.format turns angle[0] into display text using the arguments 2 and 6 as
        // given; the label comes from resources, and the line ends with CRLF.
        gridBuffer.append( getResources().getString(R.string.textview_transection_angle)+ AngleFormatter.format(angle[0],2,6)+"\r\n");
        builder.setMessage(gridBuffer.toString());

        // OK only dismisses the dialog, so the fields stay filled for another calculation.
        builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                dialogInterface.dismiss();
            }
        });

        builder.create().show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 从点库界面返回的点，填充到对应的输入框
        if (data == null) {
            // Without an Intent there is no point to copy, so the fields keep their text.
            return;
        }
        // Only result code 10 is treated as a selected point; a missing point_N, point_E or
        // point_Z extra reads as 0.
        if (resultCode == 10) {

            double Dx = data.getDoubleExtra("point_N", 0);
            double Dy = data.getDoubleExtra("point_E", 0);
            double Dh = data.getDoubleExtra("point_Z", 0);

            // Same three-decimal formatting as fillFromGps, so either source leaves the same text
            // in the fields.
            String dx = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayDistance(Dx));
            String dy = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayDistance(Dy));
            String dh = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayDistance(Dh));

            // Request codes outside 1 to 4 fill nothing.
            if(requestCode==1){
                setTextValue(R.id.editText_North1,dx);
                setTextValue(R.id.editText_East1,dy);
                setTextValue(R.id.editText_Height1,dh);
            }
            if(requestCode==2){
                setTextValue(R.id.editText_North2,dx);
                setTextValue(R.id.editText_East2,dy);
                setTextValue(R.id.editText_Height2,dh);
            }
            if(requestCode==3){
                setTextValue(R.id.editText_North3,dx);
                setTextValue(R.id.editText_East3,dy);
                setTextValue(R.id.editText_Height3,dh);
            }
            if(requestCode==4){
                setTextValue(R.id.editText_North4,dx);
                setTextValue(R.id.editText_East4,dy);
                setTextValue(R.id.editText_Height4,dh);
            }
        }
    }
}
