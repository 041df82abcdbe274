/*
 * Shows and edits the app's system settings: stakeout sound, map use, the coordinate-parameter
 * option, solution type, length unit, time zone, mileage format, and a hardware key for each
 * point-collection action. onCreate fills the widgets from the SystemConfig singleton and from the
 * receiver state held by ReceiverState and DeviceConnectManager. The time-zone list is filled
 * later, on the first window focus change. A key is assigned in two steps: the list dialog
 * (showPointDialog then onItemChosen) either picks a fixed key or sets the field to a waiting code
 * of 0, and the next accepted key press in onKeyDown fills the first waiting field. saveSettings
 * writes everything back to SystemConfig, persists it, queues SET/GET commands for the connected
 * receiver, and closes the screen.
 */
package com.pellatec.setting;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.ListChoiceDialogFragment;
import com.pellatec.base.MileageType;
import com.pellatec.base.widget.GeoDropDownSpinner;
import com.pellatec.base.widget.GeoEditDropdownSpinner;
import com.pellatec.device.command.Command;
import com.pellatec.device.command.CommandQueue;
import com.pellatec.device.command.DeviceConnectManager;
import com.pellatec.device.command.ReceiverState;
import com.pellatec.device.config.LevelMode;
import com.pellatec.device.result.StatusCodes.ResultCode;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.SystemConfig;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Serves as the click listener for the buttons and key fields and as the choice listener for the
 * key dialog, so both kinds of result come back to this instance.
 */
public class SettingSystemConfigActivity extends GeoBaseActivity implements View.OnClickListener, ListChoiceDialogFragment.ChoiceListener {

    private ToggleButton toggleMain;
    private CheckBox checkBoxWifi;
    private CheckBox checkBoxTts;

    private RadioButton radioOption0;
    private RadioButton radioOption1;
    private RadioButton radioOption2;

    //GPS和RTK解法设置
    private GeoDropDownSpinner solutionTypeSpinner;

    private Spinner unitSpinner;

    /**
     * Stays null until loadZoneTime runs on the first focus change; saveSettings reads it, so that
     * callback must have run before saving.
     */
    private GeoEditDropdownSpinner zoneTimeSpinner = null;

    private boolean zoneTimeLoaded = false;
    /**
     * Offsets are held from +14 down to -12, and loadZoneTime adds them in reverse, so the
     * dropdown runs from -12 up to +14. Fractional offsets such as "+5.75" are plain strings, and
     * saveSettings stores whatever text the field holds after removing the "+".
     */
    private String[] timeZoneOffsets = {"+14", "+13", "+12.75", "+12", "+11", "+10.5", "+10", "+9.5", "+9", "+8.75", "+8.5", "+8",
            "+7", "+6.5", "+6", "+5.75", "+5.5", "+5", "+4.5", "+4", "+3.5", "+3", "+2", "+1", "0", "-1", "-2", "-2.5",
            "-3", "-4", "-4.5", "-5", "-6", "-7", "-8", "-9", "-9.5", "-10", "-11", "-12"};


    private ToggleButton toggleBaiduMap;
    /**
     * Labels from R.array.keyset. Entries 0, 1 and 2 stand for codes -1, 24 and 25 in both
     * pointLabel and onItemChosen, and any later entry means "wait for a key press".
     */
    private String[] keySet;
    /**
     * Each of the eleven key fields holds one of three things: -1 (the keySet[0] choice), an
     * Android key code, or 0 while the field waits for a press in onKeyDown. A 0 is never saved.
     * The initial -1 is always overwritten in onCreate.
     */
    private int landformPoint = -1;
    private int controlPoint = -1;
    private int quickPoint = -1;
    private int continuumPoint = -1;
    private int houseCornerPoint = -1;
    private int tiltPoint = -1;
    private int farthestPoint = -1;
    private int latestPoint = -1;
    private int surveyPoint = -1;
    private int lastPoint = -1;
    private int nextPoint = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.configure_systemset_new);

        SystemConfig systemConfig = SystemConfig.getInstance();

        Button confirm = (Button) findViewById(R.id.button_OK);
        Button newConfirm = (Button) findViewById(R.id.button_Back);

        confirm.setOnClickListener(this);
        newConfirm.setOnClickListener(this);

        toggleMain = (ToggleButton) findViewById(R.id.mTogBtn);
        toggleBaiduMap = (ToggleButton) findViewById(R.id.mTogBtn_BaiduMap);

        // Any nonzero stored value turns the sound toggle on, while saveSettings writes back only
        // 0 or 1.
        if (systemConfig.getStakeoutPlaySound() == 0) {
            toggleMain.setChecked(false);
        } else {
            toggleMain.setChecked(true);
        }

        // Only a stored value of exactly 1 shows the map toggle as on; every other value shows it
        // off.
        if (systemConfig.getUseBaiduMap() == 1) {
            toggleBaiduMap.setChecked(true);
        } else {
            toggleBaiduMap.setChecked(false);
        }

        radioOption0 = (RadioButton) findViewById(R.id.radio0);
        radioOption1 = (RadioButton) findViewById(R.id.radio1);
        radioOption2 = (RadioButton) findViewById(R.id.radio2);

        // The radio buttons are enabled by receiver level mode: Incline enables all three,
        // E_Bubble enables 0 and 1, Incline_South enables 0 and 2, and None enables none. Without
        // a successful connection, none are enabled. A level mode outside these four leaves the
        // layout's enabled state unchanged.
        if (ResultCode.SUCCESS == DeviceConnectManager.getInstance().getConnectState()) {
            if (ReceiverState.getInstance().satelliteInfo.levelMode == LevelMode.Incline) {
                radioOption0.setEnabled(true);
                radioOption1.setEnabled(true);
                radioOption2.setEnabled(true);
            } else if (ReceiverState.getInstance().satelliteInfo.levelMode == LevelMode.E_Bubble) {
                radioOption0.setEnabled(true);
                radioOption1.setEnabled(true);
                radioOption2.setEnabled(false);
            } else if (ReceiverState.getInstance().satelliteInfo.levelMode == LevelMode.Incline_South) {
                radioOption0.setEnabled(true);
                radioOption1.setEnabled(false);
                radioOption2.setEnabled(true);
            } else if (ReceiverState.getInstance().satelliteInfo.levelMode == LevelMode.None) {
                radioOption0.setEnabled(false);
                radioOption1.setEnabled(false);
                radioOption2.setEnabled(false);
            }
        } else {
            radioOption0.setEnabled(false);
            radioOption1.setEnabled(false);
            radioOption2.setEnabled(false);
        }

        checkBoxWifi = (CheckBox)findViewById(R.id.checkBox_wifi);
        checkBoxTts =(CheckBox)findViewById(R.id.checkBox_tts);

        // Both boxes are unchecked first, so a disconnected receiver shows them off; only a
        // connected receiver's reported flags can check them.
        checkBoxWifi.setChecked(false);
        checkBoxTts.setChecked(false);

        if(ResultCode.SUCCESS == DeviceConnectManager.getInstance().getConnectState() && ReceiverState.getInstance().isConnected()){
            checkBoxWifi.setEnabled(true);
            checkBoxTts.setEnabled(true);

            checkBoxWifi.setChecked(ReceiverState.getInstance().satelliteInfo.wifiEnabled);
            checkBoxTts.setChecked(ReceiverState.getInstance().satelliteInfo.ttsEnabled);

        }
        else{
            checkBoxWifi.setEnabled(false);
            checkBoxTts.setEnabled(false);
        }

        // The network section is shown only under this condition, and saveSettings tests the same
        // condition before sending network commands. Hidden boxes are therefore never sent.
        if(ResultCode.SUCCESS == DeviceConnectManager.getInstance().getConnectState() && ReceiverState.getInstance().isDirty()) {
            setViewVisibility(R.id.title_Network, View.VISIBLE);
            setViewVisibility(R.id.Layout_Network, View.VISIBLE);
            setViewChecked(R.id.checkBox_Network, ReceiverState.getInstance().satelliteInfo.networkEnabled);
            setViewChecked(R.id.checkBox_ShareNet,ReceiverState.getInstance().satelliteInfo.shareNetEnabled);
        }
        else{
            setViewVisibility(R.id.title_Network, View.GONE);
            setViewVisibility(R.id.Layout_Network, View.GONE);

        }



        // If the stored value is outside 0..2, no radio is checked here, and saveSettings will
        // then store 2 unless the user picks one.
        if(SystemConfig.getInstance().getCoordinateSystemParEncrypt() == 0)
            radioOption0.setChecked(true);
        else if(SystemConfig.getInstance().getCoordinateSystemParEncrypt() == 1)
            radioOption1.setChecked(true);
        else if(SystemConfig.getInstance().getCoordinateSystemParEncrypt() == 2)
            radioOption2.setChecked(true);


        //GPS/RTK解法类型
        solutionTypeSpinner = (GeoDropDownSpinner) findViewById(R.id.spinner_SoluType);
        // Ids 0 and 1 are always present, and saveSettings reads the selection back by id, not by
        // position.
        solutionTypeSpinner.addItem(getString(R.string.string_solu_type_normal), 0);
        solutionTypeSpinner.addItem(getString(R.string.string_solu_type_strict), 1);

        int solutionType = systemConfig.getArithmeticType();
        String rtkQualityLevel = ReceiverState.getInstance().settings.rtkConfig.qualityLevel;
        // The third item is added only when the receiver reported a non-empty quality level, and
        // saveSettings relies on the item count of 3 to send the quality command. A reported
        // "EXTRA_SAFE" overrides the stored arithmetic type, so the spinner shows what the
        // receiver uses.
        if (rtkQualityLevel.length() > 0) {
            solutionTypeSpinner.addItem(getString(R.string.string_solu_type_extra_safe), 2);
            if (rtkQualityLevel.equals("EXTRA_SAFE")) {
                solutionType = 2;
            }
        }
        solutionTypeSpinner.selectById(solutionType);

        String[] type = null;

        type = getResources().getStringArray(R.array.UnitType);

        unitSpinner = (Spinner) findViewById(R.id.spinner_Unit);

        ArrayAdapter<String> coordinateSystem = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, type) {

        };

        unitSpinner.setAdapter(coordinateSystem);
        // The spinner position is used directly as the stored length unit, so the order of
        // R.array.UnitType must match the stored unit values.
        unitSpinner.setSelection(systemConfig.getLengthUnit());


        // keySet must be loaded before the first pointLabel call, because pointLabel indexes it.
        keySet = getResources().getStringArray(R.array.keyset);
        // Each key field follows the same pattern: load the stored code, show its label, and on
        // click open the choice dialog with the tag that onClick assigns to that field.
        landformPoint = SystemConfig.getInstance().getKeyCodeLandformPoint();
        setPointText(R.id.edittext_LandformPoint, pointLabel(landformPoint));
        findViewById(R.id.edittext_LandformPoint).setOnClickListener(this);

        controlPoint = SystemConfig.getInstance().getKeyCodeControlPoint();
        setPointText(R.id.edittext_ControlPoint, pointLabel(controlPoint));
        findViewById(R.id.edittext_ControlPoint).setOnClickListener(this);

        quickPoint = SystemConfig.getInstance().getKeyCodeQuickPoint();
        setPointText(R.id.edittext_QuickPoint, pointLabel(quickPoint));
        findViewById(R.id.edittext_QuickPoint).setOnClickListener(this);

        continuumPoint = SystemConfig.getInstance().getKeyCodeContinuumPoint();
        setPointText(R.id.edittext_ContinuumPoint, pointLabel(continuumPoint));
        findViewById(R.id.edittext_ContinuumPoint).setOnClickListener(this);

        houseCornerPoint = SystemConfig.getInstance().getKeyCodeHouseCornerPoint();
        setPointText(R.id.edittext_HouseCornerPoint, pointLabel(houseCornerPoint));
        findViewById(R.id.edittext_HouseCornerPoint).setOnClickListener(this);

        tiltPoint = SystemConfig.getInstance().getKeyCodeTiltPoint();
        setPointText(R.id.edittext_TiltPoint, pointLabel(tiltPoint));
        findViewById(R.id.edittext_TiltPoint).setOnClickListener(this);

        farthestPoint = SystemConfig.getInstance().getKeyCodeFarthestPoint();
        setPointText(R.id.edittext_farthest_point, pointLabel(farthestPoint));
        findViewById(R.id.edittext_farthest_point).setOnClickListener(this);

        latestPoint = SystemConfig.getInstance().getKeyCodeLatestPoint();
        setPointText(R.id.edittext_latest_point, pointLabel(latestPoint));
        findViewById(R.id.edittext_latest_point).setOnClickListener(this);

        lastPoint = SystemConfig.getInstance().getKeyCodeLastPoint();
        setPointText(R.id.edittext_last_point, pointLabel(lastPoint));
        findViewById(R.id.edittext_last_point).setOnClickListener(this);

        nextPoint = SystemConfig.getInstance().getKeyCodeNextPoint();
        setPointText(R.id.edittext_next_point, pointLabel(nextPoint));
        findViewById(R.id.edittext_next_point).setOnClickListener(this);

        surveyPoint = SystemConfig.getInstance().getKeyCodeSurveyLibrary();
        setPointText(R.id.edittext_survey_point, pointLabel(surveyPoint));
        findViewById(R.id.edittext_survey_point).setOnClickListener(this);

        // The tilt row is hidden when the level mode is None, but tiltPoint is still loaded and
        // saveSettings still writes it back when it is nonzero.
        if (ReceiverState.getInstance().satelliteInfo.levelMode == LevelMode.None) {
            setViewVisibility(R.id.TextView_TiltPoint, View.GONE);
            setViewVisibility(R.id.LinearLayout_TiltPoint, View.GONE);
        } else {
            setViewVisibility(R.id.TextView_TiltPoint, View.VISIBLE);
            setViewVisibility(R.id.LinearLayout_TiltPoint, View.VISIBLE);
        }

        GeoDropDownSpinner mileageFormatSpinner = (GeoDropDownSpinner) findViewById(R.id.spinner_mileage_format);
        // Items are keyed by MileageType code, so both selection and saving go through getCode and
        // fromCode rather than spinner positions.
        mileageFormatSpinner.addItem("K0+000.000", MileageType.Mileage_TYPE_K.getCode());
        mileageFormatSpinner.addItem("DK0+000.000", MileageType.Mileage_TYPE_KD.getCode());
        mileageFormatSpinner.addItem("0.000", MileageType.Mileage_TYPE_0.getCode());
        mileageFormatSpinner.addItem("0+00.000", MileageType.Mileage_TYPE_00.getCode());
        mileageFormatSpinner.addItem("0+000.000", MileageType.Mileage_TYPE_000.getCode());
        mileageFormatSpinner.selectById(systemConfig.getMileageType().getCode());

    }

    /**
     * Turns a key code into the text shown in a field. The ranges follow Android KeyEvent codes:
     * 7-16 are digits, 29-54 are letters A-Z, and 131-136 are F1-F6. For example, 8 gives "1", 30
     * gives character 65+1 = "B", and 133 gives "F3". Any other code, including 0 and 141, is
     * shown in parentheses, such as "(141)". onKeyDown compares these labels against field text to
     * find duplicates, so changing the format affects that check.
     */
    private String pointLabel(int keyCode) {
        if (keyCode == -1) {
            return keySet[0];
        } else if (keyCode == 24) {
            return keySet[1];
        } else if (keyCode == 25) {
            return keySet[2];
        } else if (keyCode >= 7 && keyCode <= 16) {
            return String.valueOf(keyCode - 7);
        } else if (keyCode >= 29 && keyCode <= 54) {
            return String.format(Locale.CHINESE, "%c", keyCode + 65 - 29);
        } else if (keyCode >= 131 && keyCode <= 136) {
            return String.format(Locale.CHINESE, "F%d", keyCode - 131 + 1);
        } else {
            return String.format(Locale.CHINESE, "(%d)", keyCode);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The flag makes the body run at most once per activity instance, so later focus changes
        // do not add the offsets a second time.
        while (zoneTimeLoaded == false) {
            loadZoneTime();

            zoneTimeLoaded = true;
        }
    }

    private void loadZoneTime() {
        String zone;
        zoneTimeSpinner = (GeoEditDropdownSpinner) findViewById(R.id.spinner_ZoneTime);

        for (int i = timeZoneOffsets.length - 1; i >= 0; --i) {
            zoneTimeSpinner.addItem(timeZoneOffsets[i]);
        }

        // The stored zone has no "+" because saveSettings strips it, so the sign is restored for
        // display. For example, "8" becomes "+8", while "-5" stays as it is. A null or empty zone
        // shows "0".
        zone = SystemConfig.getInstance().getZone();
        if (zone == null || zone.isEmpty()) {
            zone = "0";
        } else {
            if (zone.indexOf("-") == -1) {
                zone = "+" + zone;
            }
        }

        zoneTimeSpinner.setText(zone);
    }

    @Override
    public void onItemChosen(int tag, int which, ArrayList<String> items) {
        // Dialog indexes 0, 1 and 2 map to -1, 24 and 25. Any other index leaves 0, which marks
        // the field as waiting for onKeyDown and makes it show the input prompt instead of a
        // label.
        int keyCode = 0;
        if (which == 0) {
            keyCode = -1;
        } else if (which == 1) {
            keyCode = 24;
        } else if (which == 2) {
            keyCode = 25;
        }

        // The tags match those set in onClick, from 1 for landform to 11 for tilt. The order in
        // which onKeyDown fills waiting fields is a separate, fixed order.
        if (tag == 1) {
            if (keyCode == 0) {
                setPointText(R.id.edittext_LandformPoint, getString(R.string.string_input_keycode));
            } else {
                // items is the list built in showPointDialog, so items.get(which) equals
                // keySet[which], the same text pointLabel gives for -1, 24 and 25.
                setPointText(R.id.edittext_LandformPoint, items.get(which));
            }
            landformPoint = keyCode;
        } else if (tag == 2) { // (controlPoint)
            if (keyCode == 0) {
                setPointText(R.id.edittext_ControlPoint, getString(R.string.string_input_keycode));
            } else {
                setPointText(R.id.edittext_ControlPoint, items.get(which));
            }
            controlPoint = keyCode;
        } else if (tag == 3) { // (quickPoint)
            if (keyCode == 0) {
                setPointText(R.id.edittext_QuickPoint, getString(R.string.string_input_keycode));
            } else {
                setPointText(R.id.edittext_QuickPoint, items.get(which));
            }
            quickPoint = keyCode;
        } else if (tag == 4) { // (continuumPoint)
            if (keyCode == 0) {
                setPointText(R.id.edittext_ContinuumPoint, getString(R.string.string_input_keycode));
            } else {
                setPointText(R.id.edittext_ContinuumPoint, items.get(which));
            }
            continuumPoint = keyCode;
        } else if (tag == 5) { // (houseCornerPoint)
            if (keyCode == 0) {
                setPointText(R.id.edittext_HouseCornerPoint, getString(R.string.string_input_keycode));
            } else {
                setPointText(R.id.edittext_HouseCornerPoint, items.get(which));
            }
            houseCornerPoint = keyCode;
        } else if (tag == 6) {
            if (keyCode == 0) {
                setPointText(R.id.edittext_farthest_point, getString(R.string.string_input_keycode));
            } else {
                setPointText(R.id.edittext_farthest_point, items.get(which));
            }
            farthestPoint = keyCode;
        } else if (tag == 7) {
            if (keyCode == 0) {
                setPointText(R.id.edittext_latest_point, getString(R.string.string_input_keycode));
            } else {
                setPointText(R.id.edittext_latest_point, items.get(which));
            }
            latestPoint = keyCode;
        } else if (tag == 8) {
            if (keyCode == 0) {
                setPointText(R.id.edittext_survey_point, getString(R.string.string_input_keycode));
            } else {
                setPointText(R.id.edittext_survey_point, items.get(which));
            }
            surveyPoint = keyCode;
        } else if (tag == 9) {
            if (keyCode == 0) {
                setPointText(R.id.edittext_last_point, getString(R.string.string_input_keycode));
            } else {
                setPointText(R.id.edittext_last_point, items.get(which));
            }
            lastPoint = keyCode;
        } else if (tag == 10) {
            if (keyCode == 0) {
                setPointText(R.id.edittext_next_point, getString(R.string.string_input_keycode));
            } else {
                setPointText(R.id.edittext_next_point, items.get(which));
            }
            nextPoint = keyCode;
        } else if (tag == 11) { // (tilt point)
            if (keyCode == 0) {
                setPointText(R.id.edittext_TiltPoint, getString(R.string.string_input_keycode));
            } else {
                setPointText(R.id.edittext_TiltPoint, items.get(which));
            }
            tiltPoint = keyCode;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int code = keyCode;
        // Only codes 24, 25 and 141, the digit and letter ranges, and F1-F6 are accepted; any
        // other key becomes 0 and cannot be assigned.
        if (keyCode != 24 && keyCode != 25 && keyCode != 141 && (keyCode < 7 || keyCode > 16) && (keyCode < 29 || keyCode > 54) && (keyCode < 131 || keyCode > 136)) {
            code = 0;
        }

        // The label is compared, ignoring case, with the text of all eleven fields. If any field
        // already shows it, code becomes 0, so one key is never bound to two actions. For example,
        // pressing B (30) while QuickPoint shows "B" yields 0.
        String label = pointLabel(code);
        if (getViewText(R.id.edittext_LandformPoint).equalsIgnoreCase(label)
                || getViewText(R.id.edittext_ControlPoint).equalsIgnoreCase(label)
                || getViewText(R.id.edittext_QuickPoint).equalsIgnoreCase(label)
                || getViewText(R.id.edittext_ContinuumPoint).equalsIgnoreCase(label)
                || getViewText(R.id.edittext_HouseCornerPoint).equalsIgnoreCase(label)
                || getViewText(R.id.edittext_farthest_point).equalsIgnoreCase(label)
                || getViewText(R.id.edittext_latest_point).equalsIgnoreCase(label)
                || getViewText(R.id.edittext_survey_point).equalsIgnoreCase(label)
                || getViewText(R.id.edittext_last_point).equalsIgnoreCase(label)
                || getViewText(R.id.edittext_next_point).equalsIgnoreCase(label)
                || getViewText(R.id.edittext_TiltPoint).equalsIgnoreCase(label)) {
            code = 0;
        }

        // Only the first waiting field (value 0), in this fixed order, receives the key, so one
        // press fills at most one field. If no field is waiting, or code is 0, every branch fails
        // and the press goes to the default handling, so keys such as Back keep working.
        if (landformPoint == 0 && code != 0) {
            landformPoint = code;
            setPointText(R.id.edittext_LandformPoint, pointLabel(code));
        } else if (controlPoint == 0 && code != 0) {
            controlPoint = code;
            setPointText(R.id.edittext_ControlPoint, pointLabel(code));
        } else if (quickPoint == 0 && code != 0) {
            quickPoint = code;
            setPointText(R.id.edittext_QuickPoint, pointLabel(code));
        } else if (continuumPoint == 0 && code != 0) {
            continuumPoint = code;
            setPointText(R.id.edittext_ContinuumPoint, pointLabel(code));
        } else if (houseCornerPoint == 0 && code != 0) {
            houseCornerPoint = code;
            setPointText(R.id.edittext_HouseCornerPoint, pointLabel(code));
        } else if (farthestPoint == 0 && code != 0) {
            farthestPoint = code;
            setPointText(R.id.edittext_farthest_point, pointLabel(code));
        } else if (latestPoint == 0 && code != 0) {
            latestPoint = code;
            setPointText(R.id.edittext_latest_point, pointLabel(code));
        } else if (surveyPoint == 0 && code != 0) {
            surveyPoint = code;
            setPointText(R.id.edittext_survey_point, pointLabel(code));
        } else if (lastPoint == 0 && code != 0) {
            lastPoint = code;
            setPointText(R.id.edittext_last_point, pointLabel(code));
        } else if (nextPoint == 0 && code != 0) {
            nextPoint = code;
            setPointText(R.id.edittext_next_point, pointLabel(code));
        } else if (tiltPoint == 0 && code != 0) {
            // Digit keys 1 to 3 (codes 8 to 10) are swallowed here, but tiltPoint stays 0, so the
            // field keeps waiting for another key.
            if (code == 8 || code == 9 || code == 10) {
                // digit keys 1 to 3 are consumed but not assigned to the tilt point
            } else {
                tiltPoint = code;
                setPointText(R.id.edittext_TiltPoint, pointLabel(code));
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        // Returning true marks the press as handled, so the default action of that key does not
        // also run.
        return true;
    }


    @Override
    public void onClick(View v) {
        // The tags passed to showPointDialog here must match the branches in onItemChosen.
        switch (v.getId()) {
            case R.id.button_OK:
                saveSettings();
                break;
            case R.id.button_Back:
                finish();
                break;
            case R.id.edittext_LandformPoint:
                showPointDialog(1);
                break;
            case R.id.edittext_ControlPoint:
                showPointDialog(2);
                break;
            case R.id.edittext_QuickPoint:
                showPointDialog(3);
                break;
            case R.id.edittext_ContinuumPoint:
                showPointDialog(4);
                break;
            case R.id.edittext_HouseCornerPoint:
                showPointDialog(5);
                break;
            case R.id.edittext_farthest_point:
                showPointDialog(6);
                break;
            case R.id.edittext_latest_point:
                showPointDialog(7);
                break;
            case R.id.edittext_survey_point:
                showPointDialog(8);
                break;
            case R.id.edittext_last_point:
                showPointDialog(9);
                break;
            case R.id.edittext_next_point:
                showPointDialog(10);
                break;
            case R.id.edittext_TiltPoint:
                showPointDialog(11);
                break;
        }
    }

    /**
     * Offers every keySet label. The tag is passed to the dialog so that onItemChosen can tell
     * which field the choice belongs to.
     */
    private void showPointDialog(int tag) {
        ArrayList<String> source = new ArrayList<String>();
        for (int i = 0; i < keySet.length; ++i) {
            source.add(keySet[i]);
        }

        ListChoiceDialogFragment.newInstance(source, tag).show(getFragmentManager(), "Dialog");
    }

    private void saveSettings() {
        //获取当前的系统设置
        SystemConfig systemConfig = SystemConfig.getInstance();

        int isStakeoutPlaySound = 0;
        if (toggleMain.isChecked()) {
            isStakeoutPlaySound = 1;
        } else {
            isStakeoutPlaySound = 0;
        }

        int baiduMapUse = 0;
        if (toggleBaiduMap.isChecked()) {
            baiduMapUse = 1;
        } else {
            baiduMapUse = 0;
        }

        // An empty zone aborts the whole save with a centred toast: nothing is written, no command
        // is queued, and the screen stays open.
        String zone = zoneTimeSpinner.getText();
        if (zone == null || zone.isEmpty()) {
            Toast toast = Toast.makeText(getApplicationContext(), R.string.toast_timezone_error, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        } else {
            // The "+" is removed before storing, so "+5.5" is stored as "5.5"; loadZoneTime adds
            // it back for display.
            if (zone.indexOf("+") != -1) {
                zone = zone.replace("+", "");
            }
            systemConfig.setZone(zone);
        }

        systemConfig.setArithmeticType(solutionTypeSpinner.getSelectedId());
        // The chosen solution type goes both to the stored config and to DeviceConnectManager. Id
        // 2 can only be selected when the third item was added in onCreate.
        DeviceConnectManager.getInstance().setArithmeticType(solutionTypeSpinner.getSelectedId());

        systemConfig.setStakeoutPlaySound(isStakeoutPlaySound);
        systemConfig.setLengthUnit(unitSpinner.getSelectedItemPosition());

        // A field still at 0 (waiting, never given a key) is skipped and keeps its previously
        // stored code, while -1 is saved like any other code.
        if (landformPoint != 0) {
            SystemConfig.getInstance().setKeyCodeLandformPoint(landformPoint);
        }
        if (controlPoint != 0) {
            SystemConfig.getInstance().setKeyCodeControlPoint(controlPoint);
        }
        if (quickPoint != 0) {
            SystemConfig.getInstance().setKeyCodeQuickPoint(quickPoint);
        }
        if (continuumPoint != 0) {
            SystemConfig.getInstance().setKeyCodeContinuumPoint(continuumPoint);
        }
        if (houseCornerPoint != 0) {
            SystemConfig.getInstance().setKeyCodeHouseCornerPoint(houseCornerPoint);
        }
        if (farthestPoint != 0) {
            SystemConfig.getInstance().setKeyCodeFarthestPoint(farthestPoint);
        }
        if (latestPoint != 0) {
            SystemConfig.getInstance().setKeyCodeLatestPoint(latestPoint);
        }
        if (surveyPoint != 0) {
            SystemConfig.getInstance().setKeyCodeSurveyLibrary(surveyPoint);
        }
        if (lastPoint != 0) {
            SystemConfig.getInstance().setKeyCodeLastPoint(lastPoint);
        }
        if (nextPoint != 0) {
            SystemConfig.getInstance().setKeyCodeNextPoint(nextPoint);
        }
        if (tiltPoint != 0) {
            SystemConfig.getInstance().setKeyCodeTiltPoint(tiltPoint);
        }

        // When no radio is checked, the else branch stores 2.
        if (radioOption0.isChecked()) {
            SystemConfig.getInstance().setCoordinateSystemParEncrypt(0);
        } else if (radioOption1.isChecked()) {
            SystemConfig.getInstance().setCoordinateSystemParEncrypt(1);
        } else {
            SystemConfig.getInstance().setCoordinateSystemParEncrypt(2);
        }

        // 保存里程数显示设置
        GeoDropDownSpinner mileageFormatSpinner = (GeoDropDownSpinner) findViewById(R.id.spinner_mileage_format);
        SystemConfig.getInstance().setMileageType(MileageType.fromCode(mileageFormatSpinner.getSelectedId()));

        // 保存 使用百度地图 设置
        SystemConfig.getInstance().setUseBaiduMap(baiduMapUse);

        // The settings are persisted before any receiver command is built or queued.
        SystemConfig.getInstance().saveConfig();


        //添加命令设置
        ArrayList<Command> queue = new ArrayList<>();

        // The sensor command is sent only when the receiver has a level mode. Radio 0 sends
        // frequency 0, and radio 1 or radio 2 sends 1.
        if (ReceiverState.getInstance().satelliteInfo.levelMode != LevelMode.None) {
            Command newCmd = new Command();
            if (radioOption0.isChecked()) {
                newCmd.text = "SET,SENSOR.FREQUENCY," + "0";
            } else {
                newCmd.text = "SET,SENSOR.FREQUENCY," + "1";
            }
            // Each command expects a reply of its own text wrapped as "@GNSS,<text>,OK". For
            // example, "SET,SENSOR.FREQUENCY,0" expects "@GNSS,SET,SENSOR.FREQUENCY,0,OK".
            newCmd.reply = String.format(Locale.CHINESE, "@GNSS,%s,OK", newCmd.text);
            queue.add(newCmd);
        }

        // Three items means the receiver reported a quality level. Ids 0 and 1 both send NORMAL,
        // and the GET after the SET reads the value back from the receiver.
        if (solutionTypeSpinner.getItemCount() == 3) {
            Command newCmd = new Command();
            if (solutionTypeSpinner.getSelectedId() == 2) {
                newCmd.text = "SET,GPS.RTKQUALITYLEVEL,EXTRA_SAFE";
            } else {
                newCmd.text = "SET,GPS.RTKQUALITYLEVEL,NORMAL";
            }
            newCmd.reply = String.format(Locale.CHINESE, "@GNSS,%s,OK", newCmd.text);
            queue.add(newCmd);

            newCmd = new Command();
            newCmd.text = "GET,GPS.RTKQUALITYLEVEL";
            newCmd.reply = String.format(Locale.CHINESE, "@GNSS,%s,OK", newCmd.text);
            queue.add(newCmd);
        }

        // This is the same condition under which onCreate enabled the checkboxes. WiFi and TTS
        // each get a SET followed by a GET that reads the value back.
        if(ResultCode.SUCCESS == DeviceConnectManager.getInstance().getConnectState() && ReceiverState.getInstance().isConnected()){
            Command newCmd = new Command();
            if (checkBoxWifi.isChecked() == true) {
                newCmd.text = "SET,DEVICE.ENABLE_WIFI,YES";
            } else {
                newCmd.text = "SET,DEVICE.ENABLE_WIFI,NO";
            }
            newCmd.reply = String.format(Locale.CHINESE, "@GNSS,%s,OK", newCmd.text);
            queue.add(newCmd);

            newCmd = new Command();
            newCmd.text = "GET,DEVICE.ENABLE_WIFI";
            newCmd.reply = String.format(Locale.CHINESE, "@GNSS,%s,OK", newCmd.text);
            queue.add(newCmd);


            newCmd = new Command();
            if (checkBoxTts.isChecked() == true) {
                newCmd.text = "SET,DEVICE.ENABLE_TTS,YES";
            } else {
                newCmd.text = "SET,DEVICE.ENABLE_TTS,NO";
            }
            newCmd.reply = String.format(Locale.CHINESE, "@GNSS,%s,OK", newCmd.text);
            queue.add(newCmd);

            newCmd = new Command();
            newCmd.text = "GET,DEVICE.ENABLE_TTS";
            newCmd.reply = String.format(Locale.CHINESE, "@GNSS,%s,OK", newCmd.text);
            queue.add(newCmd);



        }

        // This matches the condition that made the network section visible, so these boxes hold
        // values the user could see. Each setting again gets a SET followed by a GET.
        if(ResultCode.SUCCESS == DeviceConnectManager.getInstance().getConnectState() && ReceiverState.getInstance().isDirty()){
            Command newCmd = new Command();
            if (isViewChecked(R.id.checkBox_Network)) {
                newCmd.text = "SET,DEVICE.NETWORK,ON";
            } else {
                newCmd.text = "SET,DEVICE.NETWORK,OFF";
            }
            newCmd.reply = String.format(Locale.CHINESE, "@GNSS,%s,OK", newCmd.text);
            queue.add(newCmd);

            newCmd = new Command();
            newCmd.text = "GET,DEVICE.NETWORK";
            newCmd.reply = String.format(Locale.CHINESE, "@GNSS,%s,OK", newCmd.text);
            queue.add(newCmd);

            newCmd = new Command();
            if (isViewChecked(R.id.checkBox_ShareNet)) {
                newCmd.text = "SET,NETWORK.SHARE_NET,YES";
            } else {
                newCmd.text = "SET,NETWORK.SHARE_NET,NO";
            }
            newCmd.reply = String.format(Locale.CHINESE, "@GNSS,%s,OK", newCmd.text);
            queue.add(newCmd);

            newCmd = new Command();
            newCmd.text = "GET,NETWORK.SHARE_NET";
            newCmd.reply = String.format(Locale.CHINESE, "@GNSS,%s,OK", newCmd.text);
            queue.add(newCmd);
        }


        // The shared queue is replaced and started only when at least one command was added;
        // setQueue must come before startQueue.
        if (queue.size() > 0) {
            CommandQueue.getInstance().setQueue(queue);
            CommandQueue.getInstance().startQueue();
        }

        // The screen closes right after the queue is started, without waiting for any reply.
        finish();
    }
}
