/*
 * Edits the line stakeout settings held in StakeoutLineConfig: a prompt range, a mileage prompt
 * step and range, and whether the track is shown. In electric survey work mode it also edits a
 * survey type held in ElectricConfig. onCreate fills the fields and spinners from these config
 * singletons. The image buttons open single-choice pickers that write the chosen string back into
 * their EditText, and the default button resets fields on screen only. Nothing reaches the configs
 * until saveSettings() passes its empty-field checks; it then writes every value, calls
 * StakeoutLineConfig.save() and closes the activity.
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
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.ElectricConfig;
import com.pellatec.surpad.config.StakeoutLineConfig;
import com.pellatec.survey.SurveyInformationShowActivity;
import com.pellatec.survey.WorkMode;
import com.pellatec.survey.WorkModeManager;

import java.util.ArrayList;

/**
 * All of the screen's buttons and image buttons report to the single onClick switch, so a new
 * clickable view needs both setOnClickListener(this) and a matching case there.
 */
public class SettingStakeoutLineActivity extends GeoBaseActivity implements
        View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fangyang_line_set);

        // The survey-type row is made visible and given an adapter only in electric survey mode;
        // in other modes the spinner has no adapter and saveSettings() skips ElectricConfig.
        if (WorkMode.WORK_MODE_ELECTRIC_SURVEY == WorkModeManager.getInstance()
                .getWorkMode()) {
            // 标题修改
            setText(
                    R.id.TextView_Title,
                    getString(R.string.string_electric_survey_setting));

            // 显示放样方式项（电子全站仪用）
            setVisibility(R.id.linearLayout_SurveyType, View.VISIBLE);
            Spinner spinnerSurveyType = (Spinner) this
                    .findViewById(R.id.spinner_SurveyType);
            // The list order fixes the stored value: ElectricConfig's survey type is used directly
            // as the spinner position (0 for the dh string, 1 for the sw string), and
            // saveSettings() writes the selected position back.
            ArrayList<String> lst = new ArrayList<String>();
            lst.add(this.getString(R.string.string_electric_survey_type_dh));
            lst.add(this.getString(R.string.string_electric_survey_type_sw));
            ArrayAdapter<String> adapterSurveyType = new ArrayAdapter<String>(
                    this, android.R.layout.simple_spinner_item, lst);
            adapterSurveyType
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerSurveyType.setAdapter(adapterSurveyType);
            spinnerSurveyType.setSelection(ElectricConfig.getInstance().getSurveyType());
        }

        // sizeArray and rangeArray are both loaded from R.array.Setting_size, so the size picker
        // and the warning-range picker offer the same list.
        sizeArray = getResources().getStringArray(R.array.Setting_size);
        mileageArray = getResources().getStringArray(R.array.Mileage_show);
        rangeArray = getResources().getStringArray(R.array.Setting_size);

        // The track flag maps to spinner position 1 for true and 0 for false; saveSettings()
        // reverses this by testing for position 1.
        int show_guiji = StakeoutLineConfig.getInstance().isShowTrack() ? 1 : 0;

        ((Button) this.findViewById(R.id.button1)).setOnClickListener(this);

        ((Button) this.findViewById(R.id.button2)).setOnClickListener(this);

        ((Button) this.findViewById(R.id.btn_survey_information_show))
                .setOnClickListener(this);

        ((Button) this.findViewById(R.id.btn_Default_Settings))
                .setOnClickListener(this);

        edittextSize = ((EditText) this.findViewById(R.id.edittext_show_size));

        edittextMileage = ((EditText) this
                .findViewById(R.id.edittext_show_Mileage));

        edittextWarningRange = ((EditText) this
                .findViewById(R.id.edittext_show_Warning_Range));

        Spinner show_guiji_spinner = (Spinner) this
                .findViewById(R.id.spinner_Show_GuiJi);

        ImageView show_size_btn = (ImageView) this
                .findViewById(R.id.btn_select_show_size);
        show_size_btn.setOnClickListener(this);

        ImageView show_mileage_btn = (ImageView) this
                .findViewById(R.id.btn_select_show_Mileage);
        show_mileage_btn.setOnClickListener(this);

        ImageView show_warning_range_btn = (ImageView) this
                .findViewById(R.id.btn_select_show_Warning_Range);
        show_warning_range_btn.setOnClickListener(this);

        ArrayAdapter<CharSequence> show_guiji_spinnerAdapter = ArrayAdapter
                .createFromResource(this, R.array.Setting_guiji,
                        android.R.layout.simple_spinner_item);
        show_guiji_spinnerAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        show_guiji_spinner.setAdapter(show_guiji_spinnerAdapter);
        show_guiji_spinner.setSelection(show_guiji);

        double dWarningRange = GeoMath.format(StakeoutLineConfig.getInstance()
                .getMileagePromptRange());
        edittextWarningRange.setText(String.valueOf(dWarningRange));

        // A step of zero or below shows the first entry of the Setting_size array rather than an
        // entry of Mileage_show.
        if (StakeoutLineConfig.getInstance().getMileagePromptStep() <= 0) {
            edittextMileage.setText(sizeArray[0]);
        } else {
            String strStep = String.valueOf(GeoMath.format(StakeoutLineConfig
                    .getInstance().getMileagePromptStep()));
            edittextMileage.setText(strStep);
        }

        double dPromptRange = GeoMath.format(StakeoutLineConfig.getInstance()
                .getPromptRange());
        edittextSize.setText(String.valueOf(dPromptRange));
    }

    @Override
    public void onClick(View v) {
        // button1 saves and button2 leaves without saving; the image buttons only change field
        // text, which is stored only when button1's save succeeds.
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

            case R.id.btn_select_show_size:
                showSizePicker();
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
     * Resets the screen only, to prompt size 1, mileage step 50, warning range 5 and track spinner
     * position 1 (show track). StakeoutLineConfig is unchanged until saveSettings() runs, and the
     * survey-type spinner keeps its selection.
     */
    private void setDefaultValues() {
        setText(R.id.edittext_show_size,
                "" + GeoMath.format(1.0));
        setText(R.id.edittext_show_Mileage,
                "" + GeoMath.format(50.0));
        setText(R.id.edittext_show_Warning_Range,
                "" + GeoMath.format(5.0));

        Spinner spinner_guiji = (Spinner) findViewById(R.id.spinner_Show_GuiJi);
        spinner_guiji.setSelection(1);
    }

    /**
     * Preselects the first list entry whose parsed value lies within 0.01 of the field's value.
     * For example, a field holding 5.004 matches an entry parsing to 5, because 0.004 < 0.01. When
     * nothing matches, range_sel stays 0 and the first entry is highlighted.
     */
    private void showWarningRangePicker() {
        double warning_range = GeoMath.parse(edittextWarningRange.getText()
                .toString());
        int range_sel = 0;
        int i = 0;
        // The loop has an empty body; it only advances i to the first match, leaving i equal to
        // rangeArray.length when there is none.
        for (i = 0; i < rangeArray.length
                && !(Math.abs(GeoMath.parse(rangeArray[i]) - warning_range) < 0.01); i++)
            ;
        if (i != rangeArray.length)
            range_sel = i;

        AlertDialog dialog = (new AlertDialog.Builder(this))
                .setSingleChoiceItems(rangeArray, range_sel,
                        new DialogInterface.OnClickListener() {
                            // Picking an entry copies its string into the field and closes the
                            // dialog; touching outside cancels and leaves the field unchanged.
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
        // The window is sized after show() to the full display width and a fixed height of 800
        // pixels.
        dialog.getWindow().setLayout(d.getWidth(), 800);
    }

    /**
     * Same matching and dialog as showWarningRangePicker(), over mileageArray and the mileage step
     * field.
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
     * Same pattern again for the prompt-size field over sizeArray.
     */
    private void showSizePicker() {
        double size = GeoMath.parse(edittextSize.getText().toString());
        int size_sel = 0;
        int i = 0;
        for (i = 0; i < sizeArray.length
                && !(Math.abs(GeoMath.parse(sizeArray[i]) - size) < 0.01); i++)
            ;
        if (i != sizeArray.length)
            size_sel = i;

        AlertDialog dialog = (new AlertDialog.Builder(this))
                .setSingleChoiceItems(sizeArray, size_sel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                edittextSize.setText(sizeArray[which]);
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
     * Checks three fields in the order size, mileage step, warning range. The first empty one
     * shows its own toast and returns before any config value is set, so a failed save writes
     * nothing.
     */
    private void saveSettings() {
        String warningRange = edittextSize.getText().toString();
        if (warningRange.isEmpty() || warningRange.equalsIgnoreCase("")
                || warningRange == null) {
            showToast(R.string.toast_input_range_prompt, Gravity.CENTER);
            return;
        }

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

        // dWarningRange is read from the size field and becomes the prompt range, while
        // dWarningRange2 comes from the warning-range field and becomes the mileage prompt range.
        // Each value is parsed, then rounded with GeoMath.roundValue.
        double dWarningRange = GeoMath.roundValue(GeoMath.parse(edittextSize
                .getText().toString()));
        double dMileage = GeoMath.roundValue(GeoMath.parse(edittextMileage
                .getText().toString()));
        double dWarningRange2 = GeoMath.roundValue(GeoMath
                .parse(edittextWarningRange.getText().toString()));
        Spinner show_guiji = (Spinner) findViewById(R.id.spinner_Show_GuiJi);

        StakeoutLineConfig.getInstance().setPromptRange(dWarningRange);
        StakeoutLineConfig.getInstance().setMileagePromptStep(dMileage);
        StakeoutLineConfig.getInstance().setMileagePromptRange(dWarningRange2);
        StakeoutLineConfig.getInstance().setShowTrack(
                show_guiji.getSelectedItemPosition() == 1);

        // The four line values are persisted only here; the survey type below is written to
        // ElectricConfig after this save.
        StakeoutLineConfig.getInstance().save();

        // 测量方式设置（电子全站仪用）
        Spinner spinnerSurveyType = (Spinner) this
                .findViewById(R.id.spinner_SurveyType);
        // The null check only tests whether the layout has this spinner; the work mode is not
        // checked here, but the spinner only has an adapter in electric survey mode.
        if ( null != spinnerSurveyType && null != spinnerSurveyType.getAdapter() ) {
            ElectricConfig.getInstance().setSurveyType( spinnerSurveyType.getSelectedItemPosition() );
        }

        // The activity closes only after every check has passed; a failed check keeps it open with
        // the entered text.
        finish();
    }

    /**
     * Filled once in onCreate; the pickers and saveSettings() use these references instead of
     * looking the views up again.
     */
    private String[] sizeArray, mileageArray, rangeArray;
    private EditText edittextSize, edittextMileage, edittextWarningRange;
}
