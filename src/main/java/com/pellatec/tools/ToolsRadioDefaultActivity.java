/*
 * Lets the user choose a radio channel preset, edit eight frequency fields and send them to the
 * device. Choosing a spinner entry calls onItemChosen, which writes that preset's eight
 * frequencies into the fields. OK runs applySettings, which builds a SurveyConfig from the fields,
 * asks DeviceProtocol for port commands, queues them and hands off to CommandSendActivity. The
 * spinner's label order and initially selected id depend on StringResources.appId.
 */
package com.pellatec.tools;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.base.StringResources;
import com.pellatec.base.widget.GeoDropDownSpinner;
import com.pellatec.device.activity.CommandSendActivity;
import com.pellatec.device.command.Command;
import com.pellatec.device.command.CommandQueue;
import com.pellatec.device.command.DeviceProtocol;
import com.pellatec.device.config.SurveyConfig;
import com.pellatec.surpad.R;

import java.util.ArrayList;

/**
 * 电台默认频段设置
 * 
 * @see 页面对应的XML为 tool_radio_default_settings.xml
 */
public class ToolsRadioDefaultActivity extends GeoBaseActivity
        implements
        View.OnClickListener,
        GeoDropDownSpinner.ItemSelectListener {

    /**
     * Set in initViews before any listener can run; applySettings reads its selected id.
     */
    private GeoDropDownSpinner rtkModeSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tool_radio_default_settings);

        initViews();
    }

    /**
     * 初始化界面控件
     */
    private void initViews() {

        Button btnOk = (Button) findViewById(R.id.btn_ok);
        if (btnOk != null) {
            btnOk.setOnClickListener(this);
        }

        Button btnBack = (Button) findViewById(R.id.btn_back);
        if (btnBack != null) {
            btnBack.setOnClickListener(this);
        }

        rtkModeSpinner = (GeoDropDownSpinner) findViewById(R.id.spinner_RTK_Mode);
        // The listener is registered before items are added and one is selected, so selection
        // changes from then on reach onItemChosen.
        rtkModeSpinner.setItemSelectListener(this);

        /**
         * 频段方案的排列顺序与默认选中项随应用而不同
         */
        switch (StringResources.appId) {
            // Each item pairs a label with a fixed id; the id, not the list position, picks the
            // preset in onItemChosen and the satellite count in applySettings, so reordering
            // labels per app keeps presets matched. UniStrong (id 1) is selected here.
            case APP_ID_ESURVEY:
            case APP_ID_ESURVEY_ZT: {
                rtkModeSpinner.addItem("UniStrong", 1);
                rtkModeSpinner.addItem("Stonex", 0);
                rtkModeSpinner.addItem("South", 2);
                rtkModeSpinner.addItem("Pentax", 3);
                rtkModeSpinner.selectById(1);
            }
            break;

            // Pentax (id 3) is listed first and selected.
            case APP_ID_PENTAX: {
                rtkModeSpinner.addItem("Pentax", 3);
                rtkModeSpinner.addItem("Stonex", 0);
                rtkModeSpinner.addItem("UniStrong", 1);
                rtkModeSpinner.addItem("South", 2);
                rtkModeSpinner.selectById(3);
            }
            break;

            // Any other app lists ids 0–3 in order with Stonex (id 0) selected.
            default: {
                rtkModeSpinner.addItem("Stonex", 0);
                rtkModeSpinner.addItem("UniStrong", 1);
                rtkModeSpinner.addItem("South", 2);
                rtkModeSpinner.addItem("Pentax", 3);
                rtkModeSpinner.selectById(0);
            }
            break;
        }
    }

    /**
     * 按钮的单击事件
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_ok:
                this.applySettings();
                break;
            case R.id.btn_back:
                this.finish();
                break;
        }
    }

    /**
     * 下发设置
     */
    private void applySettings() {

        SurveyConfig config = new SurveyConfig();

        // The count is 3 unless the selected id is 2 (South), in which case it is 4.
        int nSat = 3;
        if (rtkModeSpinner.getSelectedId() == 2) {
            nSat = 4;
        }

        config.satellites = nSat;

        // The fields are read as they stand, so hand edits made after choosing a preset are what
        // gets sent, in channel order 1–8.
        config.frequencies[0] = GeoMath.parseNumber(getEditTextValue(R.id.editText_Channel1));
        config.frequencies[1] = GeoMath.parseNumber(getEditTextValue(R.id.editText_Channel2));
        config.frequencies[2] = GeoMath.parseNumber(getEditTextValue(R.id.editText_Channel3));
        config.frequencies[3] = GeoMath.parseNumber(getEditTextValue(R.id.editText_Channel4));

        config.frequencies[4] = GeoMath.parseNumber(getEditTextValue(R.id.editText_Channel5));
        config.frequencies[5] = GeoMath.parseNumber(getEditTextValue(R.id.editText_Channel6));
        config.frequencies[6] = GeoMath.parseNumber(getEditTextValue(R.id.editText_Channel7));
        config.frequencies[7] = GeoMath.parseNumber(getEditTextValue(R.id.editText_Channel8));

        /** 载波频点设置 */
        ArrayList<Command> cache = DeviceProtocol.getInstance().buildPortCommands(config, true);
        // When buildPortCommands returns null nothing is queued and the screen stays open;
        // otherwise the commands replace the queue, CommandSendActivity is started to send them,
        // and this activity closes.
        if (cache != null) {
            CommandQueue.getInstance().setQueue(cache);
            Intent intent = new Intent();
            intent.setClass(ToolsRadioDefaultActivity.this, CommandSendActivity.class);
            startActivity(intent);
            this.finish();
        }
    }

    /**
     * Writes ch[0..7] to channel fields 1–8 by string concatenation, so values print in Double's
     * default form, e.g. 441.000 appears as 441.0.
     */
    private void fillChannels(Double[] ch) {

        setEditTextValue(R.id.editText_Channel1, "" + ch[0]);
        setEditTextValue(R.id.editText_Channel2, "" + ch[1]);
        setEditTextValue(R.id.editText_Channel3, "" + ch[2]);
        setEditTextValue(R.id.editText_Channel4, "" + ch[3]);

        setEditTextValue(R.id.editText_Channel5, "" + ch[4]);
        setEditTextValue(R.id.editText_Channel6, "" + ch[5]);
        setEditTextValue(R.id.editText_Channel7, "" + ch[6]);
        setEditTextValue(R.id.editText_Channel8, "" + ch[7]);
    }

    @Override
    public void onItemChosen(View v, String Text, int Value) {

        // The array starts as eight nulls; cases 0–3 fill all eight entries with the preset for
        // the ids assigned in initViews.
        Double[] ch = new Double[8];

        switch (Value) {
            case 0: {
                // Stonex preset (id 0).
                ch[0] = 438.125;
                ch[1] = 440.125;
                ch[2] = 441.125;
                ch[3] = 442.125;

                ch[4] = 443.125;
                ch[5] = 444.125;
                ch[6] = 446.125;
                ch[7] = 447.125;
            }
            break;

            case 1: {

                // UniStrong preset (id 1): whole-number steps of 1 from 441 to 448.
                ch[0] = 441.000;
                ch[1] = 442.000;
                ch[2] = 443.000;
                ch[3] = 444.000;

                ch[4] = 445.000;
                ch[5] = 446.000;
                ch[6] = 447.000;
                ch[7] = 448.000;

            }
            break;

            case 2: {
                // South preset (id 2): channels 5–8 sit 0.5 above channels 1–4.
                ch[0] = 463.125;
                ch[1] = 464.125;
                ch[2] = 465.125;
                ch[3] = 466.125;

                ch[4] = 463.625;
                ch[5] = 464.625;
                ch[6] = 465.625;
                ch[7] = 466.625;
            }
            break;

            case 3: {
                // Pentax preset (id 3): values are not ascending and are written to the fields in
                // exactly this order.
                ch[0] = 459.550;
                ch[1] = 457.175;
                ch[2] = 457.550;
                ch[3] = 457.500;

                ch[4] = 457.600;
                ch[5] = 454.025;
                ch[6] = 457.625;
                ch[7] = 454.075;
            }
            break;

            default:
                break;
        }

        fillChannels(ch);
    }
}
