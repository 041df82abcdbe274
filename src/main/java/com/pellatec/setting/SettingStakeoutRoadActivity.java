/*
 * Edits road stakeout settings held in two places. StakeoutRoadConfig holds the mileage prompt
 * step and range and the info option; RoadStakeoutManager holds the mileage bound, assist line
 * offset and road thickness. onCreate fills the views from both, hiding the mileage-bound row
 * unless the stake mode is ROAD_STAKE_TYPE_WAY. Two image buttons open single-choice pickers that
 * write back into their fields, and the default button changes the views only. saveSettings()
 * checks two fields, writes every value to both holders, saves each and finishes.
 */
package com.pellatec.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.roadlib.eRoadStakeMode;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.StakeoutRoadConfig;
import com.pellatec.survey.SurveyInformationShowActivity;
import com.pellatec.survey.activity_road.RoadStakeoutManager;

import java.util.Locale;

public class SettingStakeoutRoadActivity extends GeoBaseActivity implements
        View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fangyang_road_set);

        // sizeArray is read only for the fallback mileage text below; rangeArray comes from the
        // same Setting_size resource and feeds the warning-range picker.
        sizeArray = getResources().getStringArray(R.array.Setting_size);
        mileageArray = getResources().getStringArray(R.array.Mileage_show);
        rangeArray = getResources().getStringArray(R.array.Setting_size);

        bindViews();

        double dWarningRange = GeoMath.format(StakeoutRoadConfig.getInstance()
                .getMileagePromptRange());
        edittextWarningRange.setText(String.valueOf(dWarningRange));

        // A step of zero or below shows the first Setting_size entry instead of a number.
        if (StakeoutRoadConfig.getInstance().getMileagePromptStep() <= 0) {
            edittextMileage.setText(sizeArray[0]);
        } else {
            String strStep = String.valueOf(GeoMath.format(StakeoutRoadConfig
                    .getInstance().getMileagePromptStep()));
            edittextMileage.setText(strStep);
        }

        // The one-element arrays act as out parameters: GetMileageBound fills the minimum and
        // maximum and returns whether the bound is in use, which sets the checkbox.
        double[] minMileage = new double[1];
        double[] maxMileage = new double[1];
        boolean UsedMileageBound = RoadStakeoutManager.getInstance2()
                .GetMileageBound(minMileage, maxMileage);

        double dMidMileage = GeoMath.format(minMileage[0]);
        edittextMileageMin.setText(String.valueOf(dMidMileage));
        dMidMileage = GeoMath.format(maxMileage[0]);
        edittextMileageMax.setText(String.valueOf(dMidMileage));

        setChecked(R.id.checkBox_UsedMileageBound, UsedMileageBound);
        eRoadStakeMode mode = RoadStakeoutManager.getInstance2().GetStakeMode();
        // The bound row is hidden for every other stake mode, yet saveSettings() still passes the
        // checkbox and min/max fields to SetMileageBound.
        if (mode != eRoadStakeMode.ROAD_STAKE_TYPE_WAY) {
            setVisibility(R.id.LinearLayout_MileageBound, View.GONE);
        } else {
            setVisibility(R.id.LinearLayout_MileageBound, View.VISIBLE);
        }

        // 显示辅助线
        double dAssistLine = GeoMath.format(RoadStakeoutManager.getInstance2()
                .getAssistLineOffset());
        // Locale.CHINESE keeps a dot as the decimal separator whatever the device locale, and %.2f
        // shows two decimals, so 0.5 displays as 0.50.
        setText(R.id.editText_AssistLine,
                String.format(Locale.CHINESE, "%.2f", dAssistLine));

        // 路面厚度
        double dRoadThickness = GeoMath.format(RoadStakeoutManager.getInstance2()
                .getRoadThicknessHeight());
        setText(R.id.editText_RoadThickness,
                String.format(Locale.CHINESE, "%.2f", dRoadThickness));
    }

    /**
     * Wires every click to onClick, assigns the EditText fields that onCreate uses next, and
     * builds the info spinner, whose position equals the stored info option.
     */
    private void bindViews() {
        ((Button) this.findViewById(R.id.button1)).setOnClickListener(this);

        ((Button) this.findViewById(R.id.button2)).setOnClickListener(this);

        ((Button) this.findViewById(R.id.btn_survey_information_show))
                .setOnClickListener(this);

        ((Button) this.findViewById(R.id.btn_Default_Settings))
                .setOnClickListener(this);

        edittextMileage = ((EditText) this
                .findViewById(R.id.edittext_show_Mileage));

        edittextWarningRange = ((EditText) this
                .findViewById(R.id.edittext_show_Warning_Range));
        edittextMileageMin = (EditText) findViewById(R.id.edittext_MileageMin);
        edittextMileageMax = (EditText) findViewById(R.id.edittext_MileageMax);

        ImageView show_mileage_btn = (ImageView) this
                .findViewById(R.id.btn_select_show_Mileage);
        show_mileage_btn.setOnClickListener(this);

        ImageView show_warning_range_btn = (ImageView) this
                .findViewById(R.id.btn_select_show_Warning_Range);
        show_warning_range_btn.setOnClickListener(this);

        Spinner show_message_spinner = (Spinner) this
                .findViewById(R.id.spinner_showmessage);

        ArrayAdapter<CharSequence> show_guiji_spinnerAdapter = ArrayAdapter
                .createFromResource(this, R.array.Setting_guiji,
                        android.R.layout.simple_spinner_item);
        show_guiji_spinnerAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        ArrayAdapter<CharSequence> show_message_spinnerAdapter = ArrayAdapter
                .createFromResource(this, R.array.Setting_show,
                        android.R.layout.simple_spinner_item);
        show_message_spinnerAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        show_message_spinner.setAdapter(show_message_spinnerAdapter);
        show_message_spinner.setSelection(StakeoutRoadConfig.getInstance()
                .getShowInfo());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.button1:
                saveSettings();
                break;

            case R.id.button2:
                finish();
                break;

            case R.id.btn_survey_information_show:
                Intent survey_information_show = new Intent(this,
                        SurveyInformationShowActivity.class);
                startActivity(survey_information_show);
                break;

            case R.id.btn_Default_Settings:
                setDefaultValues();
                break;

            case R.id.btn_select_show_Mileage:
                showMileagePicker();
                break;

            case R.id.btn_select_show_Warning_Range:
                showWarningRangePicker();
                break;
            default:
                break;
        }
    }

    /**
     * Screen-only reset: mileage step 50, warning range 5, assist line and thickness 0, bound
     * unchecked with min and max 0, info spinner position 1. Nothing reaches either holder until
     * saveSettings().
     */
    private void setDefaultValues() {
        setText(R.id.edittext_show_Mileage,
                "" + GeoMath.format(50.0));
        setText(R.id.edittext_show_Warning_Range,
                "" + GeoMath.format(5.0));
        setText(R.id.editText_AssistLine, ""
                + GeoMath.format(0.0));
        setText(R.id.editText_RoadThickness, ""
                + GeoMath.format(0.0));
        setChecked(R.id.checkBox_UsedMileageBound, false);
        setText(R.id.edittext_MileageMin, "0");
        setText(R.id.edittext_MileageMax, "0");

        Spinner spinner_message = (Spinner) findViewById(R.id.spinner_showmessage);
        spinner_message.setSelection(1);
    }

    /**
     * Preselects the first entry within 0.01 of the field value (5.004 matches an entry of 5), or
     * entry 0 when the loop finds no match. Choosing an entry replaces the field text.
     */
    private void showWarningRangePicker() {
        double warning_range = GeoMath.parse(edittextWarningRange.getText()
                .toString());
        int range_sel = 0;
        int i = 0;
        for (i = 0; i < rangeArray.length
                && !(Math.abs(GeoMath.parse(rangeArray[i]) - warning_range) < 0.01); i++)
            ;
        if (i != rangeArray.length)
            range_sel = i;

        AlertDialog dialog = (new AlertDialog.Builder(this))
                .setSingleChoiceItems(rangeArray, range_sel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                edittextWarningRange
                                        .setText(rangeArray[which]);
                                dialog.dismiss();
                            }
                        }).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.CENTER);
        Display d = getWindowManager().getDefaultDisplay();
        dialog.show();
        // Sized after show() to the display width and 800 pixels high.
        dialog.getWindow().setLayout(d.getWidth(), 800);
    }

    /**
     * Same search and dialog over mileageArray for the mileage step field.
     */
    private void showMileagePicker() {
        double mileage = GeoMath.parse(edittextMileage.getText().toString());
        int mileage_sel = 0;
        int i = 0;
        for (i = 0; i < mileageArray.length
                && !(Math.abs(GeoMath.parse(mileageArray[i]) - mileage) < 0.01); i++)
            ;
        if (i != mileageArray.length)
            mileage_sel = i;

        AlertDialog dialog = (new AlertDialog.Builder(this))
                .setSingleChoiceItems(mileageArray, mileage_sel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                edittextMileage.setText(mileageArray[which]);
                                dialog.dismiss();
                            }
                        }).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.CENTER);
        Display d = getWindowManager().getDefaultDisplay();
        dialog.show();
        dialog.getWindow().setLayout(d.getWidth(), 800);
    }

    /**
     * Only the mileage step and the warning range are checked for emptiness, in that order. The
     * bound, assist line and thickness fields are parsed without a check.
     */
    private void saveSettings() {
        String mileageRange = edittextMileage.getText().toString();
        if (mileageRange.isEmpty() || mileageRange.equalsIgnoreCase("")
                || mileageRange == null) {
            showToast(R.string.toast_input_mileage_prompt, Gravity.CENTER);
            return;
        }

        String warningRangeValue = edittextWarningRange.getText().toString();
        if (warningRangeValue.isEmpty()
                || warningRangeValue.equalsIgnoreCase("")
                || warningRangeValue == null) {
            showToast(R.string.toast_input_warning_prompt, Gravity.CENTER);
            return;
        }

        double dMileage = GeoMath.roundValue(GeoMath.parse(edittextMileage
                .getText().toString()));
        double dWarningRange = GeoMath.roundValue(GeoMath
                .parse(edittextWarningRange.getText().toString()));

        // The selected position is stored as the info option, the reverse of the setSelection call
        // in bindViews().
        Spinner show_info_spinner = (Spinner) findViewById(R.id.spinner_showmessage);
        StakeoutRoadConfig.getInstance().setShowInfo(
                show_info_spinner.getSelectedItemPosition());

        StakeoutRoadConfig.getInstance().setMileagePromptStep(dMileage);
        StakeoutRoadConfig.getInstance().setMileagePromptRange(dWarningRange);

        // The checkbox state and both bound values are passed in one call, each value parsed and
        // then rounded.
        RoadStakeoutManager.getInstance2().SetMileageBound(
                isChecked(R.id.checkBox_UsedMileageBound),
                GeoMath.roundValue(GeoMath.parse(edittextMileageMin.getText()
                        .toString())),
                GeoMath.roundValue(GeoMath.parse(edittextMileageMax.getText()
                        .toString())));

        // 设置辅助线
        double dAssistLine = GeoMath.roundValue(GeoMath.parse(getViewText(R.id.editText_AssistLine)));
        RoadStakeoutManager.getInstance2().setAssistLineOffset(dAssistLine);

        // 设置路面厚度
        double dRoadThickness = GeoMath.roundValue(GeoMath.parse(getViewText(R.id.editText_RoadThickness)));
        RoadStakeoutManager.getInstance2().setRoadThicknessHeight(dRoadThickness);

        // Both holders are saved: StakeoutRoadConfig for its three values, and RoadStakeoutManager
        // through saveConfig() for the values set on it above.
        StakeoutRoadConfig.getInstance().save();
        RoadStakeoutManager.getInstance2().saveConfig();

        finish();
    }

    /**
     * Assigned in onCreate; sizeArray and rangeArray share the Setting_size resource.
     */
    String[] sizeArray, mileageArray, rangeArray;
    private EditText edittextMileage;
    private EditText edittextWarningRange, edittextMileageMin, edittextMileageMax;
}
