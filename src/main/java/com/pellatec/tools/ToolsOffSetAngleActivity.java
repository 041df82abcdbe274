/*
 * Computes where a third point lies relative to the line through two others, each point typed in,
 * taken from the connected receiver's current position, or picked from the point library. Each of
 * the three tabs has a library button and a GPS button; onClick passes the tab number 1–3 to
 * openPointLibrary or fillFromGps, and a library pick comes back through onActivityResult with
 * that number as its request code. calculate reads the north and east fields of all three tabs,
 * runs the GeoMath offset and angle routines on them, and shows five distances and the angle in a
 * dialog. The height fields are filled but calculate does not read them.
 */
package com.pellatec.tools;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.device.gnss.DeviceManager;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.surpad.R;

import java.util.Locale;

/**
 * 计算偏移角
 * @see 页面对应的XML为 activity_tool_offset_angle.xml
 */
public class ToolsOffSetAngleActivity extends GeoBaseActivity implements View.OnClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tool_offset_angle);

        // Must come after setContentView: initViews looks its views up in the inflated layout, and
        // before inflation every lookup would return null.
        this.initViews();
    }

    /**
     * Registers this activity as click listener for the six tab buttons and the calculate and exit
     * buttons; each lookup is null-checked, so a layout lacking one of them still opens.
     */
    private void  initViews()
    {

        ImageButton tab1ImgBtn = (ImageButton)findViewById(R.id.btn_tab1_from_lib);
        if(tab1ImgBtn!=null)
        {
            tab1ImgBtn.setOnClickListener(this);
        }

        ImageButton tab2ImgBtn = (ImageButton)findViewById(R.id.btn_tab2_from_lib);
        if(tab2ImgBtn!=null)
        {
            tab2ImgBtn.setOnClickListener(this);
        }

        ImageButton tab3ImgBtn = (ImageButton)findViewById(R.id.btn_tab3_from_lib);
        if(tab3ImgBtn!=null)
        {
            tab3ImgBtn.setOnClickListener(this);
        }

        ImageButton tab1ImgBtn1 = (ImageButton)findViewById(R.id.btn_tab1_from_gps);
        if(tab1ImgBtn1!=null)
        {
            tab1ImgBtn1.setOnClickListener(this);
        }

        ImageButton tab2ImgBtn2 = (ImageButton)findViewById(R.id.btn_tab2_from_gps);
        if(tab2ImgBtn2!=null)
        {
            tab2ImgBtn2.setOnClickListener(this);
        }

        ImageButton tab3ImgBtn2 = (ImageButton)findViewById(R.id.btn_tab3_from_gps);
        if(tab3ImgBtn2!=null) {
            tab3ImgBtn2.setOnClickListener(this);
        }


        Button calBtn = (Button)findViewById(R.id.button_jisuan);
        if(calBtn!=null)
        {
            calBtn.setOnClickListener(this);
        }

        Button exitBtn = (Button)findViewById(R.id.button_exit);
        if(exitBtn!=null)
        {
            exitBtn.setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View v) {

        // The number passed on is 1, 2 or 3 and selects which N/E/Z field set is written; for
        // library picks it is also the request code matched in onActivityResult.
        switch (v.getId()){
            case R.id.btn_tab1_from_lib:
                this.openPointLibrary(1);
                break;
            case R.id.btn_tab1_from_gps:
                this.fillFromGps(1);
                break;
            case R.id.btn_tab2_from_lib:
                this.openPointLibrary(2);
                break;
            case R.id.btn_tab2_from_gps:
                this.fillFromGps(2);
                break;
            case R.id.btn_tab3_from_lib:
                this.openPointLibrary(3);
                break;
            case R.id.btn_tab3_from_gps:
                this.fillFromGps(3);
                break;
            case R.id.button_jisuan:
                this.calculate();
                break;
            case R.id.button_exit:
                this.finish();
                break;
        }

    }

    /**
     * 填充gps坐标数据
     * @param[in] tab 第几页
     */
    private void  fillFromGps(int tab)
    {
        /// 设备是否连接
        if (DeviceManager.getInstance().isConnected()) {
            // Each coordinate is formatted to three decimals under the Chinese locale, which
            // writes a dot as decimal separator whatever the device locale is.
            String northString = String.format(Locale.CHINESE,"%.3f", GeoMath.toDisplayValue( DeviceManager.getInstance().getPosition().getDx()));
            String eastString = String.format(Locale.CHINESE,"%.3f", GeoMath.toDisplayValue( DeviceManager.getInstance().getPosition().getDy()));
            String zString = String.format(Locale.CHINESE,"%.3f", GeoMath.toDisplayValue( DeviceManager.getInstance().getPosition().getDh()));

            // A tab other than 1–3 formats the position but writes nothing.
            if(tab==1)
            {
                setEditTextValue(R.id.editText_N1,northString);
                setEditTextValue(R.id.editText_E1,eastString);
                setEditTextValue(R.id.editText_Z1,zString);
            }
            else if(tab==2)
            {
                setEditTextValue(R.id.editText_N2,northString);
                setEditTextValue(R.id.editText_E2,eastString);
                setEditTextValue(R.id.editText_Z2,zString);
            }
            else if(tab==3)
            {
                setEditTextValue(R.id.editText_N3,northString);
                setEditTextValue(R.id.editText_E3,eastString);
                setEditTextValue(R.id.editText_Z3,zString);
            }


        } else {
            // Without a connected receiver the fields are left as they were and only a toast is
            // shown.
            showToastWithGravity(R.string.toast_communication_not_connected_checked,17);
        }
    }

    /**
     * 计算过程
     */
    private void calculate() {

        // Only north and east are read; the Z fields take no part in the calculation.
        String startN=getEditTextValue(R.id.editText_N1); //得到EditText的内容
        String endN=getEditTextValue(R.id.editText_N2);
        String offsetN=getEditTextValue(R.id.editText_N3);
        String startE=getEditTextValue(R.id.editText_E1);
        String endE=getEditTextValue(R.id.editText_E2);
        String offsetE=getEditTextValue(R.id.editText_E3);


        /// 如果点参数都输入正确
        if( (!startN.isEmpty()) && (!startE.isEmpty())
                && (!endN.isEmpty()) && (!endE.isEmpty())
                && (!offsetN.isEmpty()) &&(!offsetE.isEmpty()) )
        {

            // Reached only when all six N/E fields are non-empty; the dialog is built and shown
            // fresh on each calculation.
            AlertDialog.Builder builder = new AlertDialog.Builder(ToolsOffSetAngleActivity.this);
            builder.setTitle(R.string.button_result);

            // One-element array used as an out parameter: calculateOffsetAngle writes its result
            // into angle[0], which keeps its initial 0 if nothing is written.
            double angle[]={0};

            // calculateOffset fills ret's start, end, vertical and offset distances from point a
            // (tab 1), point b (tab 2) and offset point m (tab 3); the angle comes from a second
            // call on the same parsed inputs.
            OffsetResult ret = new OffsetResult();
            GeoMath.calculateOffset(GeoMath.parseDouble(startN), GeoMath.parseDouble(startE), //点a
                    GeoMath.parseDouble(endN), GeoMath.parseDouble(endE),    //点b
                    GeoMath.parseDouble(offsetN), GeoMath.parseDouble(offsetE), //偏移点m
                    ret);

            GeoMath.calculateOffsetAngle(
                    GeoMath.parseDouble(startN), GeoMath.parseDouble(startE), //点a
                    GeoMath.parseDouble(endN), GeoMath.parseDouble(endE), //点b
                    GeoMath.parseDouble(offsetN), GeoMath.parseDouble(offsetE), //偏移点m
                    angle);

            // One value per line, lines joined by CRLF; the five distances go through
            // GeoMath.toDisplayValue before formatting, while angle[0] is printed as computed,
            // also with three decimals.
            builder.setMessage(getResources().getString(R.string.textview_start_distance)+
                                String.format(Locale.CHINESE,"%.3f",GeoMath.toDisplayValue(ret.startDistance))+"\r\n"+
                                getResources().getString(R.string.textview_end_distance)+
                                String.format(Locale.CHINESE,"%.3f", GeoMath.toDisplayValue(ret.endDistance))+"\r\n"+
                                getResources().getString(R.string.textview_start_vertical_distance)+
                                String.format(Locale.CHINESE,"%.3f", GeoMath.toDisplayValue(ret.startVerticalDistance))+"\r\n"+
                                getResources().getString(R.string.textview_end_vertical_distance)+
                                String.format(Locale.CHINESE,"%.3f", GeoMath.toDisplayValue(ret.endVerticalDistance))+"\r\n"+
                                getResources().getString(R.string.textview_offset_distance)+
                                String.format(Locale.CHINESE,"%.3f", GeoMath.toDisplayValue(ret.offsetDistance)) +"\r\n"+
                                getResources().getString(R.string.textview_offset_angle)+
                                String.format(Locale.CHINESE,"%.3f", angle[0])
                    );

            // OK only dismisses the dialog; no result is stored anywhere.
            builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();

                }

            });
            builder.create().show();

        } else {
            // Any one of the six N/E fields being empty lands here, and no calculation is run.
            showToast(R.string.toast_point_not_setting);
        }
    }

    /**
     * 打开点库
     *
     * @param[in] tab 第几页
     */
    private void openPointLibrary(int tab) {

        // PointLibraryFlag 1 is passed in a Bundle extra to PointLibraryActivity; the tab number
        // becomes the request code so the picked point returns to the same tab.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("PointLibraryFlag", 1);
        intent.putExtras(bundle);
        intent.setClass(ToolsOffSetAngleActivity.this, PointLibraryActivity.class);
        startActivityForResult(intent, tab);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only result code 10 with data is used; a cancelled pick or any other result leaves every
        // field untouched.
        if ((null == data) || (10 != resultCode)) {
            return; /// 仅接受选点时的返回
        }

        // A missing point_N, point_E or point_Z extra defaults to 0 before GeoMath.toDisplayValue
        // and formatting.
        String northString = String.format(Locale.CHINESE, "%.3f",  GeoMath.toDisplayValue(data.getDoubleExtra("point_N", 0)));
        String eastString = String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayValue(data.getDoubleExtra("point_E", 0)));
        String zString = String.format(Locale.CHINESE, "%.3f",  GeoMath.toDisplayValue(data.getDoubleExtra("point_Z", 0)));

        // Separate if tests rather than else-if; request codes are exclusive so at most one block
        // runs, and a code other than 1–3 writes nothing.
        if(requestCode==1) {
            setEditTextValue(R.id.editText_N1, northString);
            setEditTextValue(R.id.editText_E1, eastString);
            setEditTextValue(R.id.editText_Z1,zString);
        }
        if(requestCode==2)
        {
            setEditTextValue(R.id.editText_N2,northString);
            setEditTextValue(R.id.editText_E2,eastString);
            setEditTextValue(R.id.editText_Z2,zString);
        }
        if(requestCode==3)
        {
            setEditTextValue(R.id.editText_N3,northString);
            setEditTextValue(R.id.editText_E3,eastString);
            setEditTextValue(R.id.editText_Z3,zString);
        }

    }



}
