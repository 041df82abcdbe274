/*
 * Edits the point stakeout settings in StakeoutPointConfig: prompt range, record range, whether
 * the track is shown, an info option and a name toggle. onCreate loads each value into its view,
 * and the size image button opens a picker over R.array.Setting_size. The default button resets
 * some views on screen only. saveSettings() requires both range fields to be non-empty, then
 * writes all five values, calls save() and finishes.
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
import android.widget.ImageView;
import android.widget.Spinner;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.StakeoutPointConfig;
import com.pellatec.survey.SurveyInformationShowActivity;

public class SettingStakeoutPointActivity extends GeoBaseActivity implements
        View.OnClickListener {

    /**
     * Loaded in onCreate, before any click can reach showSizePicker(), which indexes it.
     */
    private String[] sizeArray = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fangyang_point_set);

        ((Button) this.findViewById(R.id.button1)).setOnClickListener(this);

        ((Button) this.findViewById(R.id.button2)).setOnClickListener(this);

        ((Button) this.findViewById(R.id.btn_survey_information_show))
                .setOnClickListener(this);

        ((Button) this.findViewById(R.id.btn_Default_Settings))
                .setOnClickListener(this);

        ImageView show_size_btn = (ImageView) this
                .findViewById(R.id.btn_select_show_size);
        show_size_btn.setOnClickListener(this);

        sizeArray = getResources().getStringArray(R.array.Setting_size);

        Spinner show_guiji_spinner = (Spinner) this
                .findViewById(R.id.spinner_showguiji);
        Spinner show_message_spinner = (Spinner) this
                .findViewById(R.id.spinner_showmessage);

        // The stored info option is used directly as a position in Setting_show. The track flag
        // maps to position 1 for true and 0 for false in Setting_guiji.
        ArrayAdapter<CharSequence> show_guiji_spinnerAdapter = ArrayAdapter
                .createFromResource(this, R.array.Setting_guiji,
                        android.R.layout.simple_spinner_item);
        show_guiji_spinnerAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        show_guiji_spinner.setAdapter(show_guiji_spinnerAdapter);

        ArrayAdapter<CharSequence> show_message_spinnerAdapter = ArrayAdapter
                .createFromResource(this, R.array.Setting_show,
                        android.R.layout.simple_spinner_item);
        show_message_spinnerAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        show_message_spinner.setAdapter(show_message_spinnerAdapter);

        // Values are displayed through GeoMath.format; the record range has no picker and is typed
        // in directly.
        setText(R.id.edittext_show_size, ""
                + GeoMath.format(StakeoutPointConfig.getInstance()
                .getPromptRange()));
        setText(R.id.EditText_Record_Range, ""
                + GeoMath.format(StakeoutPointConfig.getInstance()
                .getStakeoutRecordRange()));

        show_guiji_spinner
                .setSelection(StakeoutPointConfig.getInstance().isShowTrack() ? 1
                        : 0);
        show_message_spinner.setSelection(StakeoutPointConfig.getInstance()
                .getShowInfo());
        setToggleState(R.id.mTogBtn_Name, StakeoutPointConfig.getInstance()
                .isSettingName());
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

            case R.id.btn_select_show_size:
                showSizePicker();
                break;
            default:
                break;
        }
    }

    /**
     * Resets only the prompt size to 1 and both spinners to position 1, which saveSettings() reads
     * as show track and info option 1. The record range and the name toggle keep their current
     * values, and nothing is stored until a save.
     */
    private void setDefaultValues() {
        Spinner spinner_guiji = (Spinner) findViewById(R.id.spinner_showguiji);
        Spinner spinner_message = (Spinner) findViewById(R.id.spinner_showmessage);

        setText(R.id.edittext_show_size,
                "" + GeoMath.format(1.0));

        spinner_guiji.setSelection(1);
        spinner_message.setSelection(1);
    }

    /**
     * Highlights the first entry whose value lies within 0.01 of the field, or entry 0 when none
     * does. The chosen string is written back into the field, and once shown the dialog fills the
     * display width at 800 pixels high.
     */
    private void showSizePicker() {
        double size = GeoMath.parse(this
                .getViewText(R.id.edittext_show_size));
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
                                setText(R.id.edittext_show_size,
                                        sizeArray[which]);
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
     * Both range fields use the same toast message; a failed check returns before the config is
     * touched.
     */
    private void saveSettings() {
        String warningRange = getViewText(R.id.edittext_show_size);
        if (warningRange == null || warningRange.isEmpty()) {
            showToast(R.string.toast_input_range_prompt, Gravity.CENTER);
            return;
        }

        String recordRange = getViewText(R.id.EditText_Record_Range);
        if (recordRange == null || recordRange.isEmpty()) {
            showToast(R.string.toast_input_range_prompt, Gravity.CENTER);
            return;
        }

        // Both range checks have passed by this point; the toggle state is set now but persisted
        // only by save() below.
        StakeoutPointConfig.getInstance().setSettingName(
                getToggleState(R.id.mTogBtn_Name));

        // Each range is parsed from the text already read for the empty checks, then rounded with
        // GeoMath.roundValue.
        double dWarningRange = GeoMath.roundValue(GeoMath
                .parse(warningRange));
        StakeoutPointConfig.getInstance().setPromptRange(dWarningRange);
        Spinner show_track = (Spinner) findViewById(R.id.spinner_showguiji);
        StakeoutPointConfig.getInstance().setShowTrack(
                show_track.getSelectedItemPosition() == 1);

        Spinner show_info = (Spinner) findViewById(R.id.spinner_showmessage);
        StakeoutPointConfig.getInstance().setShowInfo(
                show_info.getSelectedItemPosition());

        double stakeoutRecordRange = GeoMath.roundValue(GeoMath
                .parse(recordRange));
        StakeoutPointConfig.getInstance().setStakeoutRecordRange(
                stakeoutRecordRange);

        // save() persists all five values together, and finish() runs only after this complete
        // save.
        StakeoutPointConfig.getInstance().save();
        finish();
    }

}
