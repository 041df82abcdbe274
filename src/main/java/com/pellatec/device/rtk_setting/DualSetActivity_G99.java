/*
 * Shows and edits the receiver's base network link and rover radio link settings on one screen,
 * and writes them back to the global GPS configuration. onCreate binds the views, builds
 * baseConfig and roverConfig from the current link settings, then fills the rover radio views and
 * the base network views from them. Two drop-downs list stored server and operator entries, plus a
 * trailing custom entry with key -2. Picking a stored entry fills its fields and locks them;
 * picking the custom entry unlocks them. onRestart rebuilds both lists after the manage screens
 * return. saveSettings copies the edits into the two configs and assigns them to the global
 * settings before closing.
 */
package com.pellatec.device.rtk_setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.pellatec.base.AppId;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.base.StringResources;
import com.pellatec.base.custom.EditText_new;
import com.pellatec.base.widget.GeoDropDownSpinner;
import com.pellatec.device.command.ReceiverState;
import com.pellatec.device.config.ConnectionConfig;
import com.pellatec.device.config.NetworkType;
import com.pellatec.device.config.ReceiverModel;
import com.pellatec.device.config.SurveyConfig;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.GpsConfigManager;

import java.util.List;

public class DualSetActivity_G99 extends GeoBaseActivity implements View.OnClickListener,
        GeoDropDownSpinner.ItemSelectListener {

    /**
     * Working base link settings built from the global connectionConfig in onCreate; the views and
     * saveSettings edit this object, and it becomes global only when saveSettings succeeds.
     */
    ConnectionConfig baseConfig = null;
    /**
     * Working rover settings built from the global surveyConfig; its sampleCount, frequencies,
     * satellites, quality, maskAngle and fecEnabled drive the radio views.
     */
    SurveyConfig roverConfig = null;

    private RadioButton ntripRadio;
    private RadioButton customRadio;
    private RadioButton zhdRadio;
    private RadioButton huaceRadio;

    /**
     * Reassigned by each loadNetworkNameSpinner call, so it may be null if the layout has no such
     * view; populateNetworkFields checks for that.
     */
    private GeoDropDownSpinner networkNameSpinner;
    /**
     * Reassigned by each loadOperatorSpinner call, which populateOperatorFields makes before it
     * selects an entry.
     */
    private GeoDropDownSpinner operatorSpinner;

    private EditText_new mountPointEdit;
    private EditText_new basePasswordEdit;
    private EditText_new apnNameEdit;
    private EditText_new apnUserEdit;
    private EditText_new apnPasswordEdit;
    private EditText_new rateEdit;

    private TextView mountPointLabel;
    private TextView passwordLabel;

    private ToggleButton autoToggle;

    private EditText ipEdit;
    private EditText portEdit;

    private Spinner passSpinner;
    private EditText_new channelEdit;

    private Spinner typeSpinner;
    /**
     * Shared by the type, spacing and FEC spinners in turn; after populateRoverViews it holds the
     * FEC spinner's adapter.
     */
    private ArrayAdapter<?> adapter;
    private RadioGroup powerGroup;
    private RadioButton lowPowerRadio;
    private RadioButton highPowerRadio;
    private Spinner spacingSpinner;
    private Spinner fecSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daul_set_g99);
        bindViews();
        baseConfig = new ConnectionConfig(GpsConfigManager.getInstance().getGpsConfig().linkSettings.connectionConfig);
        roverConfig = new SurveyConfig(GpsConfigManager.getInstance().getGpsConfig().linkSettings.surveyConfig);

        populateRoverViews();
        populateBaseFields();

        Intent intent = getIntent();
        if (intent.getBooleanExtra("WorkModeBase", false)) {
            powerGroup.setEnabled(true);
            lowPowerRadio.setEnabled(true);
            highPowerRadio.setEnabled(true);
        } else {
            powerGroup.setEnabled(false);
            lowPowerRadio.setEnabled(false);
            highPowerRadio.setEnabled(false);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        loadNetworkNameSpinner();
        // Passes the current host and port text back in, so the server drop-down selects the
        // stored entry that still matches it, or the custom entry if none does.
        populateNetworkFields(ipEdit.getText().toString(), GeoMath.parseInt(portEdit.getText().toString()));

        populateOperatorFields();
    }

    /**
     * Sets the connection-type radio and the two field labels from baseConfig.type; any type not
     * handled here shows as the NTRIP option. It then fills the auto-connect toggle, retry
     * interval, operator fields and server fields. For the ZHD type, the second field shows
     * login.user as plain visible text. For every other type, the first field shows the receiver's
     * serial number from ReceiverState rather than the stored mount point, and the second field
     * shows the stored password as masked text.
     */
    private void populateBaseFields() {
        if (baseConfig.type == NetworkType.Ntrip) {
            ntripRadio.setChecked(true);
            mountPointLabel.setText(R.string.textview_base_mountpoint);
            passwordLabel.setText(R.string.textview_password);
        } else if (baseConfig.type == NetworkType.Custom) {
            customRadio.setChecked(true);
            mountPointLabel.setText(R.string.textview_base_mountpoint);
            passwordLabel.setText(R.string.textview_password);
        } else if (baseConfig.type == NetworkType.ZHD) {
            zhdRadio.setChecked(true);
            mountPointLabel.setText(R.string.textview_group_number);
            passwordLabel.setText(R.string.textview_sub_group_number);
        } else if (baseConfig.type == NetworkType.Huace) {
            huaceRadio.setChecked(true);
            mountPointLabel.setText(R.string.textview_base_mountpoint);
            passwordLabel.setText(R.string.textview_password);
        } else {
            ntripRadio.setChecked(true);
            mountPointLabel.setText(R.string.textview_base_mountpoint);
            passwordLabel.setText(R.string.textview_password);
        }

        // Mirrors the flag directly: true checks the toggle, false clears it.
        if (baseConfig.autoConnect) {
            autoToggle.setChecked(true);
        } else {
            autoToggle.setChecked(false);
        }

        String str = String.valueOf(baseConfig.retryInterval);
        rateEdit.setText(str);

        populateOperatorFields();
        populateNetworkFields(baseConfig.network.server.host, baseConfig.network.server.port);

        if (baseConfig.type == NetworkType.ZHD) {
            mountPointEdit.setText(baseConfig.network.mountPoint);
            basePasswordEdit.setText(baseConfig.network.login.user);
            basePasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            String text = ReceiverState.getInstance().satelliteInfo.serialNumber;
            mountPointEdit.setText(text);
            basePasswordEdit.setText(baseConfig.network.login.password);
            basePasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    /**
     * Rebuilds the operator list, then copies the three APN values from baseConfig.auth into the
     * fields. If ApnConfigStore finds an entry with the same name, user and password, that entry
     * is selected and the fields are locked. Otherwise the custom entry is selected and the fields
     * stay editable. For example, values matching stored entry 2 give selectById(2) and locked
     * fields.
     */
    private void populateOperatorFields() {
        loadOperatorSpinner();

        String apnName = baseConfig.auth.apnName;
        String apnUser = baseConfig.auth.apnUser;
        String apnPasswd = baseConfig.auth.apnPassword;

        apnNameEdit.setText(apnName);
        apnUserEdit.setText(apnUser);
        apnPasswordEdit.setText(apnPasswd);

        // -1 means no stored operator entry matches all three values.
        int configIndex = ApnConfigStore.getInstance().indexOfConfig(apnName, apnUser, apnPasswd);
        if (configIndex != -1) {
            operatorSpinner.selectById(configIndex);
            setOperatorFieldsEditable(false);
        } else {
            operatorSpinner.selectById(-2);
            setOperatorFieldsEditable(true);
        }
    }

    /**
     * Only changes whether the three APN fields can take focus, so the user cannot type into them;
     * the code can still set their text, as onItemChosen does.
     */
    private void setOperatorFieldsEditable(boolean b) {
        apnUserEdit.setFocusable(b);
        apnUserEdit.setFocusableInTouchMode(b);

        apnNameEdit.setFocusable(b);
        apnNameEdit.setFocusableInTouchMode(b);

        apnPasswordEdit.setFocusable(b);
        apnPasswordEdit.setFocusableInTouchMode(b);
    }

    /**
     * Clears the list and adds one item per stored APN entry, keyed by its list index, then the
     * custom item with key -2. With three stored entries the keys are 0, 1, 2 and -2. onItemChosen
     * turns these keys back into store lookups.
     */
    private void loadOperatorSpinner() {
        operatorSpinner = (GeoDropDownSpinner) findViewById(R.id.activity_dual_set_g99_geo_spinner_operator);
        if (operatorSpinner != null) {
            operatorSpinner.clear();

            List<ApnConfigStore.ApnConfig> configs = ApnConfigStore.getInstance().getAllConfigs();
            for (int i = 0; i < configs.size(); ++i) {
                operatorSpinner.addItem(configs.get(i).name, i);
            }
            operatorSpinner.addItem(getString(R.string.activity_rover_network_set_cors_custom), -2);
            operatorSpinner.setItemSelectListener(this);
        }
    }

    /**
     * Builds the server list the same way as the operator list: index keys for stored CORS
     * entries, then the custom item with key -2. This activity receives the selection callback.
     */
    private void loadNetworkNameSpinner() {
        networkNameSpinner = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_name);
        if (networkNameSpinner != null) {
            networkNameSpinner.clear();

            List<CorsConfigStore.CorsConfig> configs = CorsConfigStore.getInstance().getAllConfigs();
            for (int i = 0; i < configs.size(); ++i) {
                networkNameSpinner.addItem(configs.get(i).name, i);
            }
            networkNameSpinner.addItem(getString(R.string.activity_rover_network_set_cors_custom), -2);
            networkNameSpinner.setItemSelectListener(this);
        }
    }

    /**
     * Writes host and port into the fields, then looks for a stored CORS entry with the same host
     * and port. A match selects it and locks the fields; no match selects the custom entry and
     * unlocks them. A port of 0 is shown as the text 0.
     */
    private void populateNetworkFields(String host, int port) {
        ipEdit.setText(host);
        portEdit.setText("" + port);

        int configIndex = CorsConfigStore.getInstance().indexOfConfig(host, port);
        if (configIndex != -1) {
            if (networkNameSpinner != null) {
                networkNameSpinner.selectById(configIndex);
            }
            setNetworkFieldsEditable(false);
        } else {
            if (networkNameSpinner != null) {
                networkNameSpinner.selectById(-2);
            }
            setNetworkFieldsEditable(true);
        }
    }

    /**
     * Toggles focusability of the host and port fields only; their text is left unchanged.
     */
    private void setNetworkFieldsEditable(boolean b) {
        ipEdit.setFocusable(b);
        ipEdit.setFocusableInTouchMode(b);

        portEdit.setFocusable(b);
        portEdit.setFocusableInTouchMode(b);
    }

    /**
     * Finds and stores the views and attaches the click and selection listeners. It builds the
     * server list here; the operator list is built later by populateOperatorFields. The radio
     * listener must be attached before populateBaseFields checks a radio, so that the initial
     * check also sets the labels and input type through it.
     */
    private void bindViews() {
        Button buttonOK = (Button) findViewById(R.id.button_OK);
        if (buttonOK != null) {
            buttonOK.setOnClickListener(this);
        }

        Button buttonCannel = (Button) findViewById(R.id.button_Cannel);
        if (buttonCannel != null) {
            buttonCannel.setOnClickListener(this);
        }

        // These lookups have no null check, so the layout must contain both management buttons.
        findViewById(R.id.image_button_operator_manage).setOnClickListener(this);
        findViewById(R.id.image_button_ip_manage).setOnClickListener(this);

        loadNetworkNameSpinner();

        ntripRadio = (RadioButton) findViewById(R.id.radioButton_Ntrip);
        customRadio = (RadioButton) findViewById(R.id.radioButton_Custom);
        zhdRadio = (RadioButton) findViewById(R.id.radioButton_ZHD);
        huaceRadio = (RadioButton) findViewById(R.id.radioButton_HuaCe);

        mountPointLabel = (TextView) findViewById(R.id.Base_Mountpoint);
        passwordLabel = (TextView) findViewById(R.id.Base_Password);

        autoToggle = (ToggleButton) findViewById(R.id.mTogBtn_Aoto);

        rateEdit = (EditText_new) findViewById(R.id.edittext3);

        apnNameEdit = (EditText_new) findViewById(R.id.edittext_APN_Name);
        apnUserEdit = (EditText_new) findViewById(R.id.edittext_APN_User);
        apnPasswordEdit = (EditText_new) findViewById(R.id.edittext_APN_Password);

        mountPointEdit = (EditText_new) findViewById(R.id.edittext_BaseMountPoint);
        basePasswordEdit = (EditText_new) findViewById(R.id.edittext_BasePassword);

        ipEdit = (EditText) findViewById(R.id.edittext_IP);
        portEdit = (EditText) findViewById(R.id.edittext_Port);

        // One listener serves all four connection radios and tells them apart by their shown text,
        // compared ignoring case, so the button texts must equal the literals below. When a radio
        // becomes checked, the other three are cleared by hand. Each clearing can re-enter this
        // listener for that button and set its labels. Because the labels and input type are set
        // only after the clearing, the newly checked button's labels are the ones left in place.
        checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean arg1) {
                checkedRadio = (RadioButton) DualSetActivity_G99.this.findViewById(buttonView.getId());
                String text = (String) checkedRadio.getText();

                // For example, checking the ZHD radio while NTRIP is checked clears NTRIP, which
                // runs the NTRIP branch and sets the password labels. The ZHD branch then resumes
                // and overwrites them with the group-number labels and plain text input.
                if (text.equalsIgnoreCase("NTRIP")) {
                    if (ntripRadio.isChecked()) {
                        ntripRadio.setChecked(true);
                        customRadio.setChecked(false);
                        zhdRadio.setChecked(false);
                        huaceRadio.setChecked(false);
                    } else {
                        ntripRadio.setChecked(false);
                    }
                    mountPointLabel.setText(R.string.textview_base_mountpoint);
                    passwordLabel.setText(R.string.textview_password);
                    basePasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else if (text.equalsIgnoreCase("Custom")) {
                    if (customRadio.isChecked()) {
                        ntripRadio.setChecked(false);
                        customRadio.setChecked(true);
                        zhdRadio.setChecked(false);
                        huaceRadio.setChecked(false);
                    } else {
                        customRadio.setChecked(false);
                    }
                    mountPointLabel.setText(R.string.textview_base_mountpoint);
                    passwordLabel.setText(R.string.textview_password);
                    basePasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else if (text.equalsIgnoreCase("ZHD")) {
                    if (zhdRadio.isChecked()) {
                        ntripRadio.setChecked(false);
                        customRadio.setChecked(false);
                        zhdRadio.setChecked(true);
                        huaceRadio.setChecked(false);
                    } else {
                        zhdRadio.setChecked(false);
                    }
                    // This type relabels the two fields as group and sub-group numbers. Its second
                    // value is shown unmasked, matching populateBaseFields.
                    mountPointLabel.setText(R.string.textview_group_number);
                    passwordLabel.setText(R.string.textview_sub_group_number);
                    basePasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                } else if (text.equalsIgnoreCase("HUACE")) {
                    if (huaceRadio.isChecked()) {
                        ntripRadio.setChecked(false);
                        customRadio.setChecked(false);
                        zhdRadio.setChecked(false);
                        huaceRadio.setChecked(true);
                    } else {
                        huaceRadio.setChecked(false);
                    }
                    mountPointLabel.setText(R.string.textview_base_mountpoint);
                    passwordLabel.setText(R.string.textview_password);
                    basePasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        };

        ntripRadio.setOnCheckedChangeListener(checkedChangeListener);
        customRadio.setOnCheckedChangeListener(checkedChangeListener);
        zhdRadio.setOnCheckedChangeListener(checkedChangeListener);
        huaceRadio.setOnCheckedChangeListener(checkedChangeListener);
    }

    /**
     * Shared by all four connection radios and set once in bindViews.
     */
    CompoundButton.OnCheckedChangeListener checkedChangeListener;
    /**
     * Last radio reported by the shared listener; only that listener reads and writes it.
     */
    private RadioButton checkedRadio;

    /**
     * Binds the rover radio views and fills them from roverConfig: channel and frequency, protocol
     * type list and selection, power level, spacing and FEC. It always returns true.
     */
    private boolean populateRoverViews() {
        passSpinner = (Spinner) findViewById(R.id.spinner_pass);
        channelEdit = (EditText_new) findViewById(R.id.edittext_Channel);

        typeSpinner = (Spinner) findViewById(R.id.spinner_type);;
        // Shows the layout_satel block only while the selected type text equals the literal
        // checked below, ignoring case; any other type hides it with GONE, so it takes no space.
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View view, int position, long id) {
                Spinner typeSpinner = (Spinner) arg0;
                String name = (String) typeSpinner.getSelectedItem();

                if (name.equalsIgnoreCase("SATEL")) {
                    setViewVisibility(R.id.layout_satel, View.VISIBLE);
                } else {
                    setViewVisibility(R.id.layout_satel, View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        ArrayAdapter<CharSequence> channelAdapter = ArrayAdapter.createFromResource(this, R.array.radio_channel,
                android.R.layout.simple_spinner_item);
        channelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        passSpinner.setAdapter(channelAdapter);

        // sampleCount is stored 1-based except for the FIOFPAD app id, where it is used as is. For
        // example, sampleCount 3 gives position 2, or position 3 under FIOFPAD. A result outside
        // the frequencies array, such as -1 from a sampleCount of 0, falls back to position 0.
        int channelIndex = roverConfig.sampleCount - 1;
        if (StringResources.appId == AppId.APP_ID_FIOFPAD) {
            channelIndex = roverConfig.sampleCount ;
        }

        if (channelIndex >= roverConfig.frequencies.length || channelIndex < 0) {
            channelIndex = 0;
        }

        passSpinner.setSelection(channelIndex);
        // The frequency field shows the stored frequency of the selected channel.
        channelEdit.setText(String.valueOf(roverConfig.frequencies[channelIndex]));

        // Each channel change shows that channel's stored frequency. Only the channel at t_index
        // gets touch focus for typing; other channels make the field unfocusable. With t_index set
        // to -1 no channel matches, so the field is never opened for typing. Positions outside the
        // frequencies array leave the field as it is.
        passSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View view, final int position, long id) {
                // index of the channel whose frequency may be typed in by hand
                int t_index = 7;
                if (StringResources.appId == AppId.APP_ID_HEMISPHERE) {
                    t_index = -1;
                } else if (StringResources.appId == AppId.APP_ID_FIOFPAD) {
                    t_index = 8;
                }

                if (position >= 0 && position < roverConfig.frequencies.length) {
                    channelEdit.setText(String.valueOf(roverConfig.frequencies[position]));

                    if (position == t_index) {
                        channelEdit.setFocusableInTouchMode(true);
                        channelEdit.requestFocus();
                    } else {
                        channelEdit.setFocusable(false);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // When recording is set, the type list comes from remark, not from a resource. remark
        // holds integer type codes separated by '|', and each code is shown by its name; codes not
        // listed share the name of code 3. The selection is the last position whose code equals
        // roverConfig.satellites, or 0 if none does. For example, remark "0|3|21" with satellites
        // 21 gives three items and selects position 2.
        if (roverConfig.recording) {
            String allNames = roverConfig.remark;
            // The bar is escaped because split takes a regular expression, where a bare '|' would
            // split between every character.
            String[] strings = allNames.split("\\|");

            int count = strings.length;
            String[] items = new String[count];

            int checked = 0;
            for (int i = 0; i < count; ++i) {
                int type = GeoMath.parseInt(strings[i]);
                switch (type) {
                    case 0:
                        items[i] = "SATEL";
                        break;
                    case 1:
                        items[i] = "PCC-4FSK";
                        break;
                    case 2:
                        items[i] = "PCC-EOT";
                        break;
                    case 3:
                        items[i] = "TrimTalk 450S(T)";
                        break;
                    case 4:
                        items[i] = "South 9600";
                        break;
                    case 5:
                        items[i] = "TrimTalk 450S(P)";
                        break;
                    case 6:
                        items[i] = "HiTarget 9600";
                        break;
                    case 7:
                        items[i] = "HiTarget 19200";
                        break;
                    case 8:
                        items[i] = "TrimMask II";
                        break;
                    case 9:
                        items[i] = "TrimMask III";
                        break;
                    case 10:
                        items[i] = "SOUTH 19200";
                        break;
                    case 13:
                        items[i] = "GEOTALK";
                        break;
                    case 14:
                        items[i] = "GEOMARK";
                        break;
                    case 21:
                        items[i] = "SATEL-8FSK";
                        break;
                    case 22:
                        items[i] = "SATEL-16FSK";
                        break;
                    default:
                        items[i] = "TrimTalk 450S(T)";
                        break;
                }

                if (type == roverConfig.satellites) {
                    checked = i;
                }
            }

            adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            typeSpinner.setAdapter(adapter);
            typeSpinner.setSelection(checked);
            typeSpinner.setEnabled(true);
        } else {
            // Without recording, the list comes from a resource array picked by the first match of
            // a substring in the radio module model string, tested in this order. Each switch maps
            // the stored type code to a position in that array; for example, code 8 with the first
            // module family selects position 5. Some defaults pick a fallback position, while
            // others leave the spinner at its first item. saveSettings reads the chosen item back
            // by its text, so these array texts must match the names tested there.
            if (ReceiverState.getInstance().satelliteInfo.radioModule.model.contains("XDL")) {
                adapter = ArrayAdapter.createFromResource(this, R.array.XDL_protocal,
                        android.R.layout.simple_spinner_item);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                typeSpinner.setAdapter(adapter);

                switch (roverConfig.satellites) {
                    case 0: {
                        typeSpinner.setSelection(0);
                    }
                    break;
                    case 1: {
                        typeSpinner.setSelection(1);
                    }
                    break;
                    case 2: {
                        typeSpinner.setSelection(2);
                    }
                    break;
                    case 3: {
                        typeSpinner.setSelection(3);
                    }
                    break;
                    case 4: {
                        typeSpinner.setSelection(4);
                    }
                    break;
                    case 8: {
                        typeSpinner.setSelection(5);
                    }
                    break;
                    default:
                        typeSpinner.setSelection(3);
                        break;
                }
                typeSpinner.setEnabled(true);
            } else if (ReceiverState.getInstance().satelliteInfo.radioModule.model.contains("SATEL")) {
                adapter = ArrayAdapter.createFromResource(this, R.array.SATEL_protocal,
                        android.R.layout.simple_spinner_item);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                typeSpinner.setAdapter(adapter);

                switch (roverConfig.satellites) {
                    case 0: {
                        typeSpinner.setSelection(0);
                    }
                    break;
                    case 1: {
                        typeSpinner.setSelection(1);
                    }
                    break;
                    case 2: {
                        typeSpinner.setSelection(2);
                    }
                    break;
                    case 3: {
                        typeSpinner.setSelection(3);
                    }
                    break;
                    default:
                        typeSpinner.setSelection(3);
                        break;
                }
                typeSpinner.setEnabled(true);
            } else if (ReceiverState.getInstance().satelliteInfo.radioModule.model.contains("U1002")) {
                adapter = ArrayAdapter.createFromResource(this, R.array.U1002_protocal,
                        android.R.layout.simple_spinner_item);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                typeSpinner.setAdapter(adapter);

                switch (roverConfig.satellites) {
                    case 6: {
                        typeSpinner.setSelection(0);
                    }
                    break;
                    case 7: {
                        typeSpinner.setSelection(1);
                    }
                    break;
                    default:
                        typeSpinner.setSelection(0);
                        break;
                }
                typeSpinner.setEnabled(true);
            } else if (ReceiverState.getInstance().satelliteInfo.radioModule.model.contains("DU1003D")) {
                adapter = ArrayAdapter.createFromResource(this, R.array.DU1003D_protocal,
                        android.R.layout.simple_spinner_item);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                typeSpinner.setAdapter(adapter);

                switch (roverConfig.satellites) {
                    case 3: {
                        typeSpinner.setSelection(0);
                    }
                    break;
                    case 4: {
                        typeSpinner.setSelection(1);
                    }
                    break;
                    default:
                        typeSpinner.setSelection(0);
                        break;
                }
                typeSpinner.setEnabled(true);
            } else if (ReceiverState.getInstance().satelliteInfo.radioModule.model.contains("DU1006D")
                    || ReceiverState.getInstance().satelliteInfo.radioModule.model.contains("DU5001D")) {
                adapter = ArrayAdapter.createFromResource(this, R.array.DU1006D_protocal,
                        android.R.layout.simple_spinner_item);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                typeSpinner.setAdapter(adapter);

                switch (roverConfig.satellites) {
                    case 2: {
                        typeSpinner.setSelection(0);
                    }
                    break;
                    case 3: {
                        typeSpinner.setSelection(1);
                    }
                    break;
                    case 4: {
                        typeSpinner.setSelection(2);
                    }
                    break;
                    case 9: {
                        typeSpinner.setSelection(3);
                    }
                    break;
                    case 10: {
                        typeSpinner.setSelection(4);
                    }
                    break;
                    default:
                        break;
                }
                typeSpinner.setEnabled(true);
            } else if (ReceiverState.getInstance().satelliteInfo.radioModule.model.contains("U101")
                    || ReceiverState.getInstance().satelliteInfo.radioModule.model.contains("U113")) {

                adapter = ArrayAdapter.createFromResource(this,
                        R.array.U101_protocal, android.R.layout.simple_spinner_item);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                typeSpinner.setAdapter(adapter);

                switch (roverConfig.satellites) {
                    case 3: {
                        typeSpinner.setSelection(0);
                    }
                    break;
                    case 9: {
                        typeSpinner.setSelection(1);
                    }
                    break;
                    default:
                        break;
                }
                typeSpinner.setEnabled(true);
            } else {
                // No module family matched, so the type spinner is disabled and receives no
                // adapter.
                typeSpinner.setEnabled(false);
            }
        }

        powerGroup = (RadioGroup) findViewById(R.id.radiogroup);
        lowPowerRadio = (RadioButton) findViewById(R.id.low);
        highPowerRadio = (RadioButton) findViewById(R.id.high);
        // Any quality other than ReceiverModel.High shows as the low power option.
        if (roverConfig.quality == ReceiverModel.High) {
            powerGroup.check(highPowerRadio.getId());
        } else {
            powerGroup.check(lowPowerRadio.getId());
        }

        String[] items = new String[]{
                "12.5", "25.0"
        };
        spacingSpinner = (Spinner) findViewById(R.id.spinner_spacing);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spacingSpinner.setAdapter(adapter);
        // Chooses the spacing item from maskAngle: 25.0 / 12.5 = 2, which is above 1, so position
        // 1 is selected. 12.5 / 12.5 = 1, which is not above 1, so position 0 is selected. Any
        // value up to 12.5 also maps to position 0. saveSettings uses the inverse formula.
        spacingSpinner.setSelection(roverConfig.maskAngle / 12.5 > 1 ? 1 : 0);


        items = new String[]{
                "OFF", "ON"
        };
        fecSpinner = (Spinner) findViewById(R.id.spinner_fec);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fecSpinner.setAdapter(adapter);
        // Position 1 is the on item, so the boolean maps straight to 0 or 1.
        fecSpinner.setSelection(roverConfig.fecEnabled ? 1 : 0);
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_OK:
                saveSettings();
                break;

            case R.id.button_Cannel:
                finish();
                break;

            case R.id.image_button_operator_manage:
                startActivity(new Intent(this, OperatorManageActivity.class));
                break;

            case R.id.image_button_ip_manage:
                startActivity(new Intent(this, ServerIPManageActivity.class));
                break;

            default:
                break;
        }
    }

    /**
     * Copies the edits into baseConfig and roverConfig and then replaces the global link settings.
     * An empty or non-numeric retry interval is reported to the user, and in that case nothing
     * is published.
     */
    private void saveSettings() {
        // The APN values and auto-connect flag are written to baseConfig before the retry check.
        // If that check fails, they stay only in the working copy and are not published.
        baseConfig.auth.apnName = apnNameEdit.getText().toString();
        baseConfig.auth.apnUser = apnUserEdit.getText().toString();
        baseConfig.auth.apnPassword = apnPasswordEdit.getText().toString();

        if (autoToggle.isChecked()) {
            baseConfig.autoConnect = true;
        } else {
            baseConfig.autoConnect = false;
        }

        int retryInterval;
        try {
            // Integer.parseInt, unlike GeoMath.parseInt used elsewhere, throws on empty or
            // non-numeric text, which stops the save and returns focus to the field. A value
            // outside the int range also throws here.
            retryInterval = Integer.parseInt(rateEdit.getText().toString());
        } catch (NumberFormatException e) {
            Toast.makeText(this, "Invalid retry interval", Toast.LENGTH_SHORT).show();
            rateEdit.requestFocus();
            return;
        }
        baseConfig.retryInterval = retryInterval;

        // All four types take host, port and mount point from the same fields; they differ in how
        // the second field is stored. NTRIP, Custom and the fallback also copy the mount point
        // text into login.user. ZHD stores the second field as login.user, matching how
        // populateBaseFields shows it. Huace stores only the password and keeps the existing
        // login.user.
        if (ntripRadio.isChecked()) {
            baseConfig.type = NetworkType.Ntrip;
            baseConfig.network.server.host = ipEdit.getText().toString();
            baseConfig.network.server.port = GeoMath.parseInt(portEdit.getText().toString());
            baseConfig.network.mountPoint = mountPointEdit.getText().toString();
            baseConfig.network.login.user = mountPointEdit.getText().toString();
            baseConfig.network.login.password = basePasswordEdit.getText().toString();
        } else if (customRadio.isChecked()) {
            baseConfig.type = NetworkType.Custom;
            baseConfig.network.server.host = ipEdit.getText().toString();
            baseConfig.network.server.port = GeoMath.parseInt(portEdit.getText().toString());
            baseConfig.network.mountPoint = mountPointEdit.getText().toString();
            baseConfig.network.login.user = mountPointEdit.getText().toString();
            baseConfig.network.login.password = basePasswordEdit.getText().toString();
        } else if (zhdRadio.isChecked()) {
            baseConfig.type = NetworkType.ZHD;
            baseConfig.network.server.host = ipEdit.getText().toString();
            baseConfig.network.server.port = GeoMath.parseInt(portEdit.getText().toString());
            baseConfig.network.mountPoint = mountPointEdit.getText().toString();
            baseConfig.network.login.user = basePasswordEdit.getText().toString();
        } else if (huaceRadio.isChecked()) {
            baseConfig.type = NetworkType.Huace;
            baseConfig.network.server.host = ipEdit.getText().toString();
            baseConfig.network.server.port = GeoMath.parseInt(portEdit.getText().toString());
            baseConfig.network.mountPoint = mountPointEdit.getText().toString();
            baseConfig.network.login.password = basePasswordEdit.getText().toString();
        } else {
            baseConfig.type = NetworkType.Ntrip;
            baseConfig.type = NetworkType.Ntrip;
            baseConfig.network.server.host = ipEdit.getText().toString();
            baseConfig.network.server.port = GeoMath.parseInt(portEdit.getText().toString());
            baseConfig.network.mountPoint = mountPointEdit.getText().toString();
            baseConfig.network.login.user = mountPointEdit.getText().toString();
            baseConfig.network.login.password = basePasswordEdit.getText().toString();
        }

        // Any state other than the high radio checked, including neither radio checked, saves
        // ReceiverModel.Low.
        if (highPowerRadio.isChecked()) {
            roverConfig.quality = ReceiverModel.High;
        } else {
            roverConfig.quality = ReceiverModel.Low;
        }

        // Turns the chosen type's text back into its numeric code, ignoring case; text that
        // matches none of the names is stored as code 3. Only the type matched first here also
        // saves FEC and spacing from their spinners. For example, spacing position 1 gives 12.5 *
        // 2 = 25.0, and position 0 gives 12.5. For all other types those two fields keep their old
        // values.
        String typeName = typeSpinner.getSelectedItem().toString();
        if (typeName.equalsIgnoreCase("SATEL")) {
            roverConfig.satellites = 0;
            roverConfig.fecEnabled = fecSpinner.getSelectedItemPosition() == 1;
            roverConfig.maskAngle = 12.5 * (spacingSpinner.getSelectedItemPosition() + 1);
        } else if (typeName.equalsIgnoreCase("PCC-4FSK")) {
            roverConfig.satellites = 1;
        } else if (typeName.equalsIgnoreCase("PCC-GMSK") || typeName.equalsIgnoreCase("PCC-EOT")) {
            roverConfig.satellites = 2;
        } else if (typeName.equalsIgnoreCase("TrimTalk 450S(T)")) {
            roverConfig.satellites = 3;
        } else if (typeName.equalsIgnoreCase("SOUTH")) {
            roverConfig.satellites = 4;
        } else if (typeName.equalsIgnoreCase("TrimTalk 450S(P)")) {
            roverConfig.satellites = 5;
        } else if (typeName.equalsIgnoreCase("HiTarget 9600")) {
            roverConfig.satellites = 6;
        } else if (typeName.equalsIgnoreCase("HiTarget 19200")) {
            roverConfig.satellites = 7;
        } else if (typeName.equalsIgnoreCase("TrimMask II")) {
            roverConfig.satellites = 8;
        } else if (typeName.equalsIgnoreCase("TrimMask III")) {
            roverConfig.satellites = 9;
        } else if (typeName.equalsIgnoreCase("SOUTH 19200")) {
            roverConfig.satellites = 10;
        } else if (typeName.equalsIgnoreCase("GEOTALK")) {
            roverConfig.satellites = 13;
        } else if (typeName.equalsIgnoreCase("GEOMARK")) {
            roverConfig.satellites = 14;
        } else if (typeName.equalsIgnoreCase("SATEL-8FSK")) {
            roverConfig.satellites = 21;
        } else if (typeName.equalsIgnoreCase("SATEL-16FSK")) {
            roverConfig.satellites = 22;
        } else {
            roverConfig.satellites = 3;
        }

        // Inverse of the load in populateRoverViews: position 2 saves sampleCount 3, or 2 under
        // the FIOFPAD app id. If nothing is selected, getSelectedItemPosition returns -1, which
        // saves 0 and skips the frequency update below.
        int channelIndex = passSpinner.getSelectedItemPosition();
        if (StringResources.appId == AppId.APP_ID_FIOFPAD) {
            roverConfig.sampleCount = (channelIndex);
        } else {
            roverConfig.sampleCount = (channelIndex + 1);
        }

        // The selected channel's frequency is replaced with the shown text, even when that
        // channel was not editable.
        if (channelIndex >= 0 && channelIndex < roverConfig.frequencies.length) {
            roverConfig.frequencies[channelIndex] = GeoMath.parseDecimal(channelEdit.getText().toString());
        }

        // The two working objects themselves replace the global link settings; this is the only
        // point where the screen's edits become visible outside it.
        GpsConfigManager.getInstance().getGpsConfig().linkSettings.connectionConfig = baseConfig;
        GpsConfigManager.getInstance().getGpsConfig().linkSettings.surveyConfig = roverConfig;

        finish();
    }

    @Override
    public void onItemChosen(View view, String text, int key) {
        if (view.getId() == R.id.activity_dual_set_g99_geo_spinner_operator) {
            if (key != -2) {
                ApnConfigStore.ApnConfig config = ApnConfigStore.getInstance().getConfig(key);
                if (config.name.equals(text)) {
                    apnNameEdit.setText(config.apn);
                    apnUserEdit.setText(config.username);
                    apnPasswordEdit.setText(config.password);
                }
                setOperatorFieldsEditable(false);
            } else {
                setOperatorFieldsEditable(true);
            }
        }

        if (view.getId() == R.id.geo_spinner_name) {
            if (key == -2) {
                setNetworkFieldsEditable(true);
            } else {
                CorsConfigStore.CorsConfig config = CorsConfigStore.getInstance().getConfig(key);
                if (config.name.equals(text)) {
                    ipEdit.setText(config.host);
                    // The stored int port is turned into text by string concatenation; the text is
                    // parsed back on save.
                    portEdit.setText("" + config.port);
                }
                setNetworkFieldsEditable(false);
            }
        }
    }
}
