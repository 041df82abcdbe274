/*
 * Lets the user configure the receiver as an RTK base station. On creation it builds an AppConfig
 * from the receiver's current settings, forces work mode Base, hands it to GpsConfigManager and
 * reads the active config back into `settings`, which every later step edits. The widgets are
 * filled from `settings`, and user edits are written back into it by validateAndSave. OK then
 * turns it into a full command list, queues it and opens the command-sending screen; while the
 * base is already transmitting, OK instead queues reset commands. Save validates the same way and
 * writes the config to a named .set file in the project folder.
 */
package com.pellatec.device.rtk_setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.pellatec.base.AppId;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.base.StringResources;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.device.activity.CommandSendActivity;
import com.pellatec.device.command.Command;
import com.pellatec.device.command.CommandQueue;
import com.pellatec.device.command.DeviceProtocol;
import com.pellatec.device.command.ReceiverState;
import com.pellatec.device.config.AppConfig;
import com.pellatec.device.config.BaseMode;
import com.pellatec.device.config.CorrectionFormat;
import com.pellatec.device.config.ExtendType;
import com.pellatec.device.config.SurveyState;
import com.pellatec.device.config.WorkMode;
import com.pellatec.device.gnss.DeviceManager;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.project.ProjectManager;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.GpsConfigManager;

import java.util.ArrayList;
import java.util.Locale;

/**
 * BaseSetActivity <br/>
 * Function: 基站设置. <br/>
 */
public class BaseSetActivity extends GeoBaseActivity
        implements View.OnClickListener, AdapterView.OnItemSelectedListener, RadioGroup.OnCheckedChangeListener
{
    /** 新设置 */
    AppConfig settings = null;

    /** 新坐标 */
    BLHCoord baseCoord = new BLHCoord();

    /**
     * Radio group choosing between Single and Repeat base mode. Its checked button decides the
     * mode that validateAndSave writes into `settings`.
     */
    private RadioGroup radioGroup;
    private RadioButton singleRadio;
    private RadioButton repeatRadio;
    /**
     * Both spinners are assigned in bindViews. Data-link positions 0 to 4 stand for None, Network,
     * UHF, ExtendSerialPort and DUAL, and refreshViews, onItemSelected and validateAndSave all use
     * that same mapping.
     */
    private Spinner diffSpinner;
    private Spinner dataLinkSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_set);

        // bindViews must run first, because initSpinners and refreshViews use the spinner and
        // radio fields it assigns.
        bindViews();
        initSpinners();

        // Starts from the receiver's current settings and forces work mode Base before registering
        // the config with GpsConfigManager.
        AppConfig tmpGpsConfig = new AppConfig(ReceiverState.getInstance().settings);
        tmpGpsConfig.workMode = WorkMode.Base;

        // The Galileo rows are made visible only when the receiver reports it is configured;
        // otherwise they stay as the layout defines them.
        if (ReceiverState.getInstance().isConfigured()) {
            setViewVisibility(R.id.Layout_Galileo, View.VISIBLE);
            setViewVisibility(R.id.Layout_Galileo_Line, View.VISIBLE);
        }
        GpsConfigManager.getInstance().setGpsConfig(tmpGpsConfig);

        // From here on, all reads and edits go through the config returned by GpsConfigManager,
        // not through tmpGpsConfig.
        settings = GpsConfigManager.getInstance().getGpsConfig();

        // 初始化新的坐标
        baseCoord.setDLatitude(settings.baseConfig.position.getDLatitude());
        baseCoord.setDLongitude(settings.baseConfig.position.getDLongitude());
        // The stored base altitude includes the antenna height, so it is removed here to get the
        // ground mark, and validateAndSave adds it back. For example, a stored altitude of 105.2
        // with an antenna height of 1.8 gives 103.4 in baseCoord.
        double antennaHeight = GpsConfigManager.getInstance().getAntenna().getHeight();
        baseCoord.setDAltitude(settings.baseConfig.position.getDAltitude() - antennaHeight);

        // Runs after the coordinate setup because in Single mode it resets baseCoord to zero, so
        // the values just loaded only survive in Repeat mode.
        refreshViews();

        setViewChecked(R.id.mTogBtn_Lband, settings.settings.lband);
        // The L-band row is hidden unless the receiver reports it is logged in.
        if (!ReceiverState.getInstance().isLogged())
        {
            setViewVisibility(R.id.Layout_Lband, View.GONE);
        }
        // Sets the OK label to Stop or Start to match the current survey state.
        updateOkButtonText();
    }

    /** 初始化下拉式组件 */
    private void initSpinners()
    {
        ArrayAdapter<CharSequence> diffPatternAdapter;
        ArrayAdapter<CharSequence> dataLinkAdapter;
        // Hemisphere builds get their own data-link and correction-format arrays. If the receiver
        // supplied its own diffPatterns list, that list is shown instead of the resource array,
        // and selectDiffPattern relies on the same choice so that positions line up.
        if (StringResources.appId == AppId.APP_ID_HEMISPHERE)
        {
            dataLinkAdapter = ArrayAdapter.createFromResource(this, R.array.data_link_hemisphere,
                    android.R.layout.simple_spinner_item);
            if (ReceiverState.getInstance().settings.baseConfig.diffPatterns == null)
            {
                diffPatternAdapter = ArrayAdapter.createFromResource(this, R.array.diff_pattern_hemisphere,
                        android.R.layout.simple_spinner_item);
            }
            else
            {
                diffPatternAdapter = new ArrayAdapter<CharSequence>(this,
                        android.R.layout.simple_spinner_item,
                        ReceiverState.getInstance().settings.baseConfig.diffPatterns);
            }
        }
        else
        {
            dataLinkAdapter = ArrayAdapter.createFromResource(this, R.array.data_link,
                    android.R.layout.simple_spinner_item);
            if (ReceiverState.getInstance().settings.baseConfig.diffPatterns == null)
            {
                diffPatternAdapter = ArrayAdapter.createFromResource(this, R.array.diff_pattern,
                        android.R.layout.simple_spinner_item);
            }
            else
            {
                diffPatternAdapter = new ArrayAdapter<CharSequence>(this,
                        android.R.layout.simple_spinner_item,
                        ReceiverState.getInstance().settings.baseConfig.diffPatterns);
            }

        }

        // The dropdown layout has to be set on each adapter before the adapter is attached to its
        // spinner.
        diffPatternAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        diffSpinner.setAdapter(diffPatternAdapter);
        dataLinkAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dataLinkSpinner.setAdapter(dataLinkAdapter);
    }

    // ================================================================
    // 初始化界面组件
    // ================================================================

    private void bindViews()
    {
        // Six buttons are routed to onClick in this activity, which tells them apart by view id.
        setViewClickListener(R.id.button_OK, this);
        setViewClickListener(R.id.button_Cannel, this);
        setViewClickListener(R.id.btn_Save_GPS_config, this);
        setViewClickListener(R.id.button1, this);
        setViewClickListener(R.id.button2, this);
        setViewClickListener(R.id.btn_set, this);

        // 初始化单选框
        radioGroup = (RadioGroup) findViewById(R.id.radiogroup1);
        // Listeners are attached only if the view exists in the inflated layout.
        if (radioGroup != null)
        {
            radioGroup.setOnCheckedChangeListener(this);
        }

        singleRadio = (RadioButton) findViewById(R.id.radioButton1);
        repeatRadio = (RadioButton) findViewById(R.id.radioButton2);

        // 初始化下拉组件
        diffSpinner = (Spinner) findViewById(R.id.spinner2);
        dataLinkSpinner = (Spinner) findViewById(R.id.spinner1);
        if (dataLinkSpinner != null)
        {
            dataLinkSpinner.setOnItemSelectedListener(this);
        }
    }

    private void refreshViews()
    {
        // Maps the stored link type to a spinner position. DUAL gets position 4 only outside
        // Hemisphere builds; on Hemisphere builds, and for any type not listed, position 2 (UHF)
        // is selected.
        if (settings.settings.linkType == ExtendType.None)
        {
            dataLinkSpinner.setSelection(0);
        }
        else if (settings.settings.linkType == ExtendType.Network)
        {
            dataLinkSpinner.setSelection(1);
        }
        else if (settings.settings.linkType == ExtendType.UHF)
        {
            dataLinkSpinner.setSelection(2);
        }
        else if (settings.settings.linkType == ExtendType.ExtendSerialPort)
        {
            dataLinkSpinner.setSelection(3);
        }
        else if (settings.settings.linkType == ExtendType.DUAL
                && (StringResources.appId != AppId.APP_ID_HEMISPHERE))
        {
            dataLinkSpinner.setSelection(4);
        }
        else
        {
            dataLinkSpinner.setSelection(2);
        }

        // Constellation toggles and the output parameter come straight from the config, and the
        // correction format is matched separately in selectDiffPattern.
        setViewChecked(R.id.mTogBtn_Gps, settings.ntripConfig.gps);
        setViewChecked(R.id.mTogBtn_Glnass, settings.ntripConfig.glonass);
        setViewChecked(R.id.mTogBtn_BeiDou, settings.ntripConfig.beidou);
        setViewChecked(R.id.mTogBtn_SBAS, settings.ntripConfig.sbas);
        setViewChecked(R.id.mTogBtn_Galileo, settings.ntripConfig.galileo);
        setViewText(R.id.edittext4, String.valueOf(settings.outputConfig.outputParam));
        selectDiffPattern();

        setViewChecked(R.id.CheckBox_BaseRecordRaw, settings.outputConfig.recordRaw);

        setViewText(R.id.edittext1, settings.baseConfig.baseId);
        setViewText(R.id.edittext2, String.valueOf(settings.baseConfig.pdopThreshold));
        setViewText(R.id.edittext_GGA, String.valueOf(settings.baseConfig.gga));
        setViewChecked(R.id.boot, settings.baseConfig.bootStart);

        // In Single mode the coordinate and antenna buttons are disabled and baseCoord is zeroed.
        // If the user later switches to Repeat without picking coordinates, validateAndSave stores
        // latitude 0, longitude 0 and the antenna height as altitude, for example 0 + 1.8 = 1.8.
        if (settings.baseConfig.mode == BaseMode.Single)
        {
            radioGroup.check(singleRadio.getId());
            singleRadio.setChecked(true);

            setViewEnabled(R.id.button1, false);
            setViewEnabled(R.id.button2, false);

            baseCoord.setDLatitude(0);
            baseCoord.setDLongitude(0);
            baseCoord.setDAltitude(0);
        }
        else
        {
            radioGroup.check(repeatRadio.getId());
            repeatRadio.setChecked(true);

            setViewEnabled(R.id.button1, true);
            setViewEnabled(R.id.button2, true);
        }
    }

    /** 设置差分格式 */
    private void selectDiffPattern()
    {
        // When the receiver supplied its own pattern list, the position is found by matching
        // names. Otherwise fixed positions in the app's resource array are used.
        if (ReceiverState.getInstance().settings.baseConfig.diffPatterns != null)
        {
            int selectedIndex = findDiffPatternIndex();
            diffSpinner.setSelection(selectedIndex);
        }
        else
        {
            // Each format maps to a fixed index per build. For example, RTCM32 is index 6 outside
            // Hemisphere builds and index 3 on Hemisphere builds. A format with no index for the
            // current build leaves the spinner's current selection unchanged.
            switch (settings.outputConfig.format)
            {
            case RTCM3:
                diffSpinner.setSelection(0);
                break;
            case CMR:
                diffSpinner.setSelection(1);
                break;
            case RTCA:
                if (StringResources.appId != AppId.APP_ID_HEMISPHERE)
                {
                    diffSpinner.setSelection(4);
                }
                break;
            case RTCM_RTK:
                if (StringResources.appId != AppId.APP_ID_HEMISPHERE)
                {
                    diffSpinner.setSelection(2);
                }
                break;
            case RTCM_RTD:
                if (StringResources.appId != AppId.APP_ID_HEMISPHERE)
                {
                    diffSpinner.setSelection(3);
                }
                else
                {
                    diffSpinner.setSelection(5);
                }
                break;
            case NOVATELX:
                if (StringResources.appId != AppId.APP_ID_HEMISPHERE)
                {
                    diffSpinner.setSelection(5);
                }
                break;
            case RTCM32:
                if (StringResources.appId != AppId.APP_ID_HEMISPHERE)
                {
                    diffSpinner.setSelection(6);
                }
                else
                {
                    diffSpinner.setSelection(3);
                }
                break;
            case sCMRx:
                if (StringResources.appId != AppId.APP_ID_HEMISPHERE)
                {
                    diffSpinner.setSelection(7);
                }
                break;
            case ROX:
                if (StringResources.appId == AppId.APP_ID_HEMISPHERE)
                {
                    diffSpinner.setSelection(4);
                }
                break;
            case CMRPlus:
                if (StringResources.appId == AppId.APP_ID_HEMISPHERE)
                {
                    diffSpinner.setSelection(2);
                }
                break;
            default:
                break;
            }
        }
    }

    private int findDiffPatternIndex()
    {
        // Linear scan for the first receiver-reported name that parseDiffType maps to the current
        // format. For example, with patterns {"CMR","RTCM3.2"} and format RTCM32, the scan stops
        // at index 1. If nothing matches, including when the array is empty, index 0 is returned.
        int con = 0;
        while (con < ReceiverState.getInstance().settings.baseConfig.diffPatterns.length
                && parseDiffType(ReceiverState.getInstance().settings.baseConfig.diffPatterns[con]) != settings.outputConfig.format)
        {
            con++;
        }
        if (con < ReceiverState.getInstance().settings.baseConfig.diffPatterns.length)
        {
            return con;
        }
        else
        {
            return 0;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // The label is the entry the spinner shows at that position.
        setViewText(R.id.btn_set, parent.getItemAtPosition(position).toString());
        // The link type is updated as soon as the selection changes, so btn_set opens the screen
        // for the newly chosen link even before OK is pressed. The button label starts as the
        // spinner entry text; position 4 replaces it, and position 0 disables the button because
        // there is nothing to configure.
        switch (position)
        {
        case 0:
            setViewEnabled(R.id.btn_set, false);
            settings.settings.linkType = ExtendType.None;
            break;
        case 1:
            setViewEnabled(R.id.btn_set, true);
            settings.settings.linkType = ExtendType.Network;
            break;
        case 2:

            settings.settings.linkType = ExtendType.UHF;
            setViewEnabled(R.id.btn_set, true);
            break;
        case 3:
            settings.settings.linkType = ExtendType.ExtendSerialPort;
            setViewEnabled(R.id.btn_set, true);
            break;
        case 4:
            settings.settings.linkType = ExtendType.DUAL;
            setViewEnabled(R.id.btn_set, true);
            // The model string decides the DUAL label. A model containing S6 or G99 is described
            // as network plus radio, any other model as network plus external, matching the
            // activity chosen in openWorkModeActivity.
            if (ReceiverState.getInstance().satelliteInfo.model.contains("S6")
                    || ReceiverState.getInstance().satelliteInfo.model.contains("G99"))
            {
                setViewText(R.id.btn_set, getString(R.string.button_datalink_network_and_radio));
            }
            else
            {
                setViewText(R.id.btn_set, getString(R.string.button_datalink_network_and_external));
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
    }

    // ================================================================
    // 处理事件
    // ================================================================

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.btn_Save_GPS_config:
            // The config is only offered for saving after validation passes and the widget values
            // have been copied into `settings`.
            if (validateAndSave())
            {
                showSaveNameDialog();
            }
            break;

        case R.id.button_OK:
            // While the base is transmitting, OK acts as Stop and queues reset commands without
            // validating the form. Otherwise the form is validated, then saved and sent.
            if (ReceiverState.getInstance().satelliteInfo.surveyState == SurveyState.BaseTransmit)
            {
                transmitAndOpenCommands();
            }
            else if (validateAndSave())
            {
                saveAndSendCommands();
            }
            break;

        case R.id.btn_set:
            // 根据数据链信息跳转到相应的界面
            openWorkModeActivity();
            break;

        case R.id.button_Cannel:
            finish();
            break;

        case R.id.button1:
            // Passes the current ground coordinate to the coordinate screen under request code 2.
            // onActivityResult reads the edited values back when the result code is 10.
            Intent baseSetIntent = new Intent();
            baseSetIntent.setClass(this, BaseCoordinateSetActivity.class);
            baseSetIntent.putExtra("point_B", baseCoord.getDLatitude());
            baseSetIntent.putExtra("point_L", baseCoord.getDLongitude());
            baseSetIntent.putExtra("point_H", baseCoord.getDAltitude());
            startActivityForResult(baseSetIntent, 2);
            break;

        case R.id.button2:
            // Started without a result. The antenna height it edits is read again from
            // GpsConfigManager inside validateAndSave.
            Intent antennaSetIntent = new Intent();
            antennaSetIntent.setClass(this, SetBaseAntennaActivity.class);
            startActivity(antennaSetIntent);
            break;

        default:
            break;
        }
    }
    
    private void openWorkModeActivity()
    {
        Intent intent = null;
        // Picks the settings screen for the current link type. None, and any type not listed,
        // opens nothing.
        switch (settings.settings.linkType)
        {
        case Network:
            intent = new Intent();
            if (StringResources.appId == AppId.APP_ID_HEMISPHERE)
            {
                intent.setClass(this, HemisphereBaseNetworkSetActivity.class);
            }
            else
            {
                intent.setClass(this, BaseNetworkSetActivity.class);
            }
            break;

        case UHF:
            intent = new Intent();
            intent.putExtra("WorkModeBase", true);
            intent.setClass(this, RadioSetActivity.class);
            break;

        case ExtendSerialPort:
            intent = new Intent();
            setViewEnabled(R.id.btn_set, true);
            intent.setClass(this, ExternalRadioSetActivity.class);
            break;

        case DUAL:
            intent = new Intent();
            // S6 and G99 models get their own dual-link screen, which also receives the
            // WorkModeBase flag.
            if (ReceiverState.getInstance().satelliteInfo.model.contains("S6")
                    || ReceiverState.getInstance().satelliteInfo.model.contains("G99"))
            {
                intent.putExtra("WorkModeBase", true);
                intent.setClass(this, DualSetActivity_G99.class);
            }
            else
            {
                intent.setClass(this, DualSetActivity.class);
            }
            break;

        default:
            break;
        }
        if (intent != null)
        {
            startActivity(intent);
        }
    }

    /** 弹出提示对话框 */
    private void showPromptDialog(String msg)
    {
        // The dialog cannot be cancelled, so only its OK button closes it.
        new AlertDialog.Builder(this).setCancelable(false)
                .setIcon(R.drawable.menu_icon_3_pressed)
                .setTitle(R.string.dialog_prompt).setMessage(msg)
                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                }).show();
    }

    private boolean validateAndSave()
    {
        // Every rejection returns false before any config field is written, so invalid input
        // leaves `settings` unchanged.
        boolean ret = true;

        // ----------------------------------------------------------------------
        // Validate PDOP
        // ----------------------------------------------------------------------
        double pdop = GeoMath.toDouble(getViewText(R.id.edittext2));
        // PDOP is accepted from 0 to 99.9 inclusive.
        if (pdop > 99.9 || pdop < 0)
        {
            showPromptDialog(getString(R.string.prompt_podp_limit));
            return false;

        }
        // ----------------------------------------------------------------------
        // Validate BaseId
        // ----------------------------------------------------------------------
        String strBaseId = getViewText(R.id.edittext1);
        int baseId = GeoMath.toInt(strBaseId);
        // 效验ID号的范围
        Object selectedPattern = diffSpinner.getSelectedItem();
        // The correction format comes from the selected spinner text through parseDiffType. The
        // stored format is used only when nothing is selected.
        CorrectionFormat dataPattern = (selectedPattern != null) ? parseDiffType(selectedPattern.toString()) : settings.outputConfig.format;
        // The base ID range depends on the format. For example, CMR with ID 40 is rejected, while
        // RTCM3 with ID 40 is accepted. Formats not listed here (RTCA, NOVATELX, sCMRx, ROX,
        // CMRPlus, NONE) get no range check.
        if ((dataPattern == CorrectionFormat.CMR && (baseId < 0 || baseId > 31))
                || (dataPattern == CorrectionFormat.RTCM_RTK && (baseId < 0 || baseId > 1023))
                || (dataPattern == CorrectionFormat.RTCM_RTD && (baseId < 0 || baseId > 1023))
                || (dataPattern == CorrectionFormat.RTCM3 && (baseId < 0 || baseId > 4095))
                || (dataPattern == CorrectionFormat.RTCM32 && (baseId < 0 || baseId > 4095)))
        {
            showPromptDialog(StringResources.getString(R.string.string_base_id_over_limit)
                    + "\r\n\r\n" + StringResources.getString(R.string.string_base_id_range)
                    + "\r\n    RTCM23: 0-1023\r\n    RTCM3: 0-4095\r\n    RTCM3.2: 0-4095\r\n    CMR:0-31\r\n");
            return false;
        }
        // ----------------------------------------------------------------------
        // Fill config
        // ----------------------------------------------------------------------
        settings.ntripConfig.gps = isViewChecked(R.id.mTogBtn_Gps);
        settings.ntripConfig.glonass = isViewChecked(R.id.mTogBtn_Glnass);
        settings.ntripConfig.beidou = isViewChecked(R.id.mTogBtn_BeiDou);
        settings.ntripConfig.sbas = isViewChecked(R.id.mTogBtn_SBAS);
        settings.ntripConfig.galileo = isViewChecked(R.id.mTogBtn_Galileo);
        // One toggle drives both the L-band flag and autoStart in the general settings.
        settings.settings.lband = settings.settings.autoStart = isViewChecked(R.id.mTogBtn_Lband);
        settings.settings.optionEnabled = false;
        settings.outputConfig.format = dataPattern;
        settings.outputConfig.outputParam = GeoMath.toInt(getViewText(R.id.edittext4));
        settings.outputConfig.recordRaw = isViewChecked(R.id.CheckBox_BaseRecordRaw);

        // The base ID text goes into three ID fields, and the PDOP value is also written to
        // antennaHeight, exactly as chained here.
        settings.baseConfig.baseId = settings.baseConfig.siteId = settings.baseConfig.stationId = strBaseId;
        settings.baseConfig.pdopThreshold = settings.baseConfig.antennaHeight = pdop;
        settings.baseConfig.gga = GeoMath.toInt(getViewText(R.id.edittext_GGA));
        // The boot checkbox sets three start flags at once.
        settings.baseConfig.bootStart = settings.baseConfig.autoStart = settings.baseConfig.autoBase = isViewChecked(R.id.boot);
        // If neither radio button is checked, the mode already in the config is kept.
        if (singleRadio.isChecked())
        {
            settings.baseConfig.mode = BaseMode.Single;
        }
        else if (repeatRadio.isChecked())
        {
            settings.baseConfig.mode = BaseMode.Repeat;
            settings.baseConfig.position.setDLongitude(baseCoord.getDLongitude());
            settings.baseConfig.position.setDLatitude(baseCoord.getDLatitude());
            // The antenna height is added back to the ground mark. For example, 103.4 + 1.8 gives
            // a stored altitude of 105.2, which reverses the subtraction done in onCreate.
            settings.baseConfig.position.setDAltitude(baseCoord.getDAltitude() + GpsConfigManager.getInstance().getAntenna().getHeight());
        }

        // The link type is read again from the spinner position using the same mapping as
        // onItemSelected. A position above 4 leaves the link type as it was.
        if (dataLinkSpinner.getSelectedItemPosition() == 0)
        {
            settings.settings.linkType = ExtendType.None;
        }
        else if (dataLinkSpinner.getSelectedItemPosition() == 1)
        {
            settings.settings.linkType = ExtendType.Network;
        }
        else if (dataLinkSpinner.getSelectedItemPosition() == 2)
        {
            settings.settings.linkType = ExtendType.UHF;
        }
        else if (dataLinkSpinner.getSelectedItemPosition() == 3)
        {
            settings.settings.linkType = ExtendType.ExtendSerialPort;
        }
        else if (dataLinkSpinner.getSelectedItemPosition() == 4)
        {
            settings.settings.linkType = ExtendType.DUAL;
        }

        return ret;
    }

    private CorrectionFormat parseDiffType(String value)
    {
        // Matching ignores case. Any unrecognised name, including one the receiver reports,
        // becomes NONE. "sCMR" and "CMRx" map to RTCM32, while only the exact "sCMRx" maps to
        // sCMRx.
        CorrectionFormat type = CorrectionFormat.NONE;
        if (value.equalsIgnoreCase("RTCM30")
                || value.equalsIgnoreCase("RTCM3")
                || value.equalsIgnoreCase("RTCM3.0"))
        {
            type = CorrectionFormat.RTCM3;
        }
        else if (value.equalsIgnoreCase("CMR"))
        {
            type = CorrectionFormat.CMR;
        }
        else if (value.equalsIgnoreCase("RTCA"))
        {
            type = CorrectionFormat.RTCA;
        }
        else if (value.equalsIgnoreCase("RTCM(RTK)")
                || value.equalsIgnoreCase("RTCM2")
                || value.equalsIgnoreCase("RTCM2.1")
                || value.equalsIgnoreCase("RTCM2.3"))
        {
            type = CorrectionFormat.RTCM_RTK;
        }
        else if (value.equalsIgnoreCase("RTCM(RTD)")
                || value.equalsIgnoreCase("DGPS"))
        {
            type = CorrectionFormat.RTCM_RTD;
        }
        else if (value.equalsIgnoreCase("NOVATELX"))
        {
            type = CorrectionFormat.NOVATELX;
        }
        else if (value.equalsIgnoreCase("RTCM32")
                || value.equalsIgnoreCase("RTCM3.2")
                || value.equalsIgnoreCase("sCMR")
                || value.equalsIgnoreCase("CMRx"))
        {
            type = CorrectionFormat.RTCM32;
        }
        else if (value.equalsIgnoreCase("sCMRx"))
        {
            type = CorrectionFormat.sCMRx;
        }
        else if (value.equalsIgnoreCase("ROX"))
        {
            type = CorrectionFormat.ROX;
        }
        else if (value.equalsIgnoreCase("CMR+")
                || value.equalsIgnoreCase("CMRPLUS"))
        {
            type = CorrectionFormat.CMRPlus;
        }
        return type;
    }

    private void showSaveNameDialog()
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater factory = LayoutInflater.from(this);
        final View v = factory.inflate(R.layout.workmode_set_name, null);

        // The suggested name uses the receiver's clock: "Base_" followed by
        // year-month-day_hour_minute, with month, day, hour and minute zero-padded to two digits.
        GnssDataTime time = DeviceManager.getInstance().getDatatime();
        String setName = String.format(Locale.CHINESE, "Base_%d-%02d-%02d_%02d_%02d",
                time.getYear(), time.getMonth(), time.getDay(),
                time.getHour(), time.getMinute());

        final EditText editText = (EditText) v.findViewById(R.id.editText1);
        editText.setText(setName);

        builder.setIcon(R.drawable.menu_icon_3_pressed);
        builder.setTitle(R.string.dialog_title_input_setting_name);
        builder.setView(v);
        builder.setPositiveButton(R.string.button_ok,
                new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The typed name is used exactly as entered, with no check here.
                        String strFileName = editText.getText().toString();
                        saveConfigFile(strFileName);
                    }
                });
        builder.setNegativeButton(R.string.button_cancel,
                new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /** 保存配置 */
    private void saveConfigFile(String fileName)
    {
        // Writes whatever GpsConfigManager currently holds to the project path plus "/" plus the
        // name plus ".set". The toast is shown once the call returns.
        GpsConfigManager.getInstance().saveToFile(ProjectManager.getInstance().getProjectPath() + "/" + fileName + ".set");
        Toast.makeText(getApplicationContext(), R.string.toast_save_config_success,
                Toast.LENGTH_SHORT).show();
    }

    /** 保存并发送参数 */
    private void saveAndSendCommands()
    {
        // Builds the full command set from the base, output, general and NTRIP sections. If the
        // build returns null the queue is not replaced, but the command screen still opens.
        ArrayList<Command> cmds = DeviceProtocol.getInstance()
                .buildFullConfigCommands(
                        settings.baseConfig,
                        settings.outputConfig,
                        settings.settings,
                        settings.ntripConfig);
        if (cmds != null)
        {
            CommandQueue.getInstance().setQueue(cmds);
        }
        // The edited config is registered with GpsConfigManager before its default config is
        // reloaded.
        GpsConfigManager.getInstance().setGpsConfig(settings);
        GpsConfigManager.getInstance().reloadDefaultConfig();

        // ----------------------------------------------------------------------
        // Open commands activity
        // ----------------------------------------------------------------------
        Intent intent = new Intent();
        intent.setClass(this, CommandSendActivity.class);
        startActivity(intent);
        // This screen is finished, so going back from the command screen does not return here.
        finish();
    }

    private void transmitAndOpenCommands()
    {
        // Only reset commands are queued here, and no form values are used.
        ArrayList<Command> cmds = DeviceProtocol.getInstance().buildResetCommands();
        if (cmds != null)
        {
            CommandQueue.getInstance().setQueue(cmds);
        }

        // ----------------------------------------------------------------------
        // Open commands activity
        // ----------------------------------------------------------------------
        Intent intent = new Intent();
        intent.setClass(this, CommandSendActivity.class);
        // Started for result with request code 5, and this screen stays open, so onActivityResult
        // can refresh the OK label once the command screen returns.
        startActivityForResult(intent, 5);
    }

    // ================================================================
    // 单选事件
    // ================================================================

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        // The checked button is identified by its view tag: "tag1" means Single and "tag2" means
        // Repeat.
        int radioButtonId = group.getCheckedRadioButtonId();
        RadioButton rb = (RadioButton) findViewById(radioButtonId);
        String selectedItem = (String) rb.getTag();
        if (selectedItem.equals("tag1"))
        {
            // This writes the mode into ReceiverState's settings, not into `settings`. `settings`
            // only gets the mode from the radio state in validateAndSave.
            ReceiverState.getInstance().settings.baseConfig.mode = BaseMode.Single;

            setViewEnabled(R.id.button1, false);
            setViewEnabled(R.id.button2, false);
            // Besides being disabled, the coordinate and antenna buttons are greyed out in Single
            // mode and set back to black in Repeat mode.
            setViewTextColor(R.id.button1, Color.GRAY);
            setViewTextColor(R.id.button2, Color.GRAY);

        }
        else if (selectedItem.equals("tag2"))
        {
            ReceiverState.getInstance().settings.baseConfig.mode = BaseMode.Repeat;
            setViewEnabled(R.id.button1, true);
            setViewEnabled(R.id.button2, true);
            setViewTextColor(R.id.button1, Color.BLACK);
            setViewTextColor(R.id.button2, Color.BLACK);
        }
    }

    // ================================================================
    // onActivityResult
    // ================================================================
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Result code 10 marks an accepted result from a child screen. For request 2, it replaces
        // baseCoord with the returned B, L and H, each defaulting to 0 if the extra is missing.
        if (resultCode == 10)
        {
            if (data == null)
            {
                return;
            }
            switch (requestCode)
            {
            case 2:
                baseCoord.setDLatitude(data.getDoubleExtra("point_B", 0));
                baseCoord.setDLongitude(data.getDoubleExtra("point_L", 0));
                baseCoord.setDAltitude(data.getDoubleExtra("point_H", 0));
                break;
            }
        }
        else if (requestCode == 5)
        {
            updateOkButtonText();
        }

        // The superclass still receives every result, including those handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateOkButtonText()
    {
        // The label follows the receiver's survey state: Stop while transmitting as a base, Start
        // otherwise.
        if (ReceiverState.getInstance().satelliteInfo.surveyState == SurveyState.BaseTransmit)
        {
            setViewText(R.id.button_OK, getString(R.string.button_stop));
        }
        else
        {
            setViewText(R.id.button_OK, getString(R.string.button_start));
        }
    }
}
