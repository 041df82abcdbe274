/*
 * Edits the radio data-link settings of the GPS config: channel and its frequency, protocol,
 * power, channel spacing and FEC. onCreate builds a SurveyConfig from dataLink.radio, setupViews
 * wires the buttons and spinners and fills the power list, and populateViews runs on each resume
 * to fill the channel, protocol, spacing and FEC spinners from that object. onItemSelected keeps
 * the frequency field in step with the chosen channel and shows the SATEL options only for the
 * SATEL protocol. Only OK runs saveSettings, which turns spinner positions and texts back into
 * setting values and stores the object in the GPS config. Cancel and Back leave the GPS config
 * untouched.
 */
package com.pellatec.device.rtk_setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.pellatec.base.AppConfig;
import com.pellatec.base.AppId;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.base.custom.EditText_new;
import com.pellatec.device.command.ReceiverState;
import com.pellatec.device.config.ReceiverModel;
import com.pellatec.device.config.Settings;
import com.pellatec.device.config.SurveyConfig;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.GpsConfigManager;
import com.pellatec.tools.ToolsRadioDefaultActivity;

public class RadioSetActivity extends GeoBaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private Spinner channelSpinner = null;
    private Spinner protocolSpinner = null;
    private Spinner powerSpinner = null;
    private Spinner spacingSpinner = null;
    private Spinner fecSpinner = null;
    /**
     * One holder reused in turn for the protocol, spacing and FEC adapters; only the spinner it
     * was last set on matters.
     */
    private ArrayAdapter<?> adapter = null;
    private EditText_new channelEdit = null;
    /**
     * Built from the GPS config's radio settings; all view code reads this object, and it is
     * written to and placed back in the GPS config only in saveSettings.
     */
    SurveyConfig settings = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.radio_set);
        settings = new SurveyConfig(GpsConfigManager.getInstance().getGpsConfig().dataLink.radio);

        setupViews();
        // A missing extra counts as false, so only callers that pass WorkModeBase=true see the
        // power, line and notice sections.
        if (getIntent().getBooleanExtra("WorkModeBase", false) == false) {
            setViewVisibility(R.id.LinearLayout_Power, View.GONE);
            setViewVisibility(R.id.LinearLayout_Line, View.GONE);
            setViewVisibility(R.id.LinearLayout_Notice, View.GONE);

            // saveSettings still calls setPower with this spinner's position, so the power stored
            // is whatever setupViews selected. If the stored power matched none of the values it
            // checks, the spinner stays on item 0 and saving writes Low or Hemisphere_100.
            powerSpinner.setEnabled(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the default-settings screen, and
        // rebuilds each adapter, which resets the spinners to the values held in settings.
        populateViews();
    }

    private void populateViews() {
        // FIOFPAD uses the 16-entry channel list; every other app uses the other channel array.
        ArrayAdapter<CharSequence> channelAdapter = ArrayAdapter.createFromResource(this, AppConfig.APP_ID == AppId.APP_ID_FIOFPAD ? R.array.radio_channel_16 : R.array.radio_channel,
                android.R.layout.simple_spinner_item);
        channelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        channelSpinner.setAdapter(channelAdapter);

        // Channel numbers start at 1, except on FIOFPAD where they start at 0
        int index = settings.channel - 1;

        if (AppConfig.APP_ID == AppId.APP_ID_FIOFPAD) {
            index = settings.channel;
        }
        // Out-of-range values fall back to the first channel. For example, channel 0 outside
        // FIOFPAD gives index -1, which becomes 0. The bound is the frequencies array, not the
        // size of the spinner list.
        if (index < 0 || index >= settings.frequencies.length) {
            index = 0;
        }
        channelSpinner.setSelection(index);
        // Shows the stored frequency of the chosen channel; onItemSelected also rewrites this
        // field whenever the channel selection event fires.
        channelEdit.setText(String.valueOf(settings.frequencies[index]));

        // The receiver supplied a '|'-separated list of protocol codes. Each code is turned into a
        // display name, and selected becomes the position of the code equal to settings.protocol.
        // For example, "0|3|21" with protocol 3 shows SATEL, TrimTalk 450S(T) and SATEL-8FSK and
        // selects position 1. If no code matches, position 0 is used.
        if (settings.hasProtocolList == true) {
            String[] bauds = settings.protocolList.split("\\|");
            String[] texts = new String[bauds.length];

            int i;
            int selected = 0;

            for (i = 0; i < bauds.length; i++) {
                int baud = GeoMath.parseInt(bauds[i]);
                // These names must match the strings in saveSettings exactly, apart from case,
                // because saving maps the chosen text, not its position, back to a code. An
                // unknown code shows an empty entry, and saving that entry stores code 3.
                switch (baud) {
                    case 0:
                        texts[i] = "SATEL";
                        break;
                    case 1:
                        texts[i] = "PCC-EOT(4FSK)";
                        break;
                    case 2:
                        texts[i] = "PCC-EOT";
                        break;
                    case 3:
                        texts[i] = "TrimTalk 450S(T)";
                        break;
                    case 4:
                        texts[i] = "South 9600";
                        break;
                    case 5:
                        texts[i] = "TrimTalk 450S(P)";
                        break;
                    case 6:
                        texts[i] = "HiTarget 9600";
                        break;
                    case 7:
                        texts[i] = "HiTarget 19200";
                        break;
                    case 8:
                        texts[i] = "TrimMask II";
                        break;
                    case 9:
                        texts[i] = "TrimMask III";
                        break;
                    case 10:
                        texts[i] = "SOUTH 19200";
                        break;
                    case 11:
                        texts[i] = "TrimTalk1";
                        break;
                    case 12:
                        texts[i] = "PC5";
                        break;
                    case 13:
                        texts[i] = "GEOTALK";
                        break;
                    case 14:
                        texts[i] = "GEOMARK";
                        break;
                    case 21:
                        texts[i] = "SATEL-8FSK";
                        break;
                    case 22:
                        texts[i] = "SATEL-16FSK";
                        break;
                    default:
                        texts[i] = "";
                }

                // If a code appears twice, the later position wins.
                if (baud == settings.protocol) {
                    selected = i;
                }
            }//for i
            adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, texts);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            protocolSpinner.setAdapter(adapter);
            protocolSpinner.setSelection(selected);
            protocolSpinner.setEnabled(true);
        } else {
            // With no receiver list, the radio model string picks a fixed resource array, tested
            // in this order and with the first match winning. Each switch maps a protocol code to
            // a spinner position. Saving maps the chosen item back by its text, so each array
            // entry needs a text that saveSettings recognises.
            if (ReceiverState.getInstance().deviceInfo.radio.model.contains("XDL")) {
                adapter = ArrayAdapter.createFromResource(this, R.array.XDL_protocal, android.R.layout.simple_spinner_item);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                protocolSpinner.setAdapter(adapter);
                // XDL: codes 0 to 4 map to the same positions, code 8 maps to position 5, and any
                // other code selects position 3.
                switch (settings.protocol) {
                    case 0:
                        protocolSpinner.setSelection(0);
                        break;
                    case 1:
                        protocolSpinner.setSelection(1);
                        break;
                    case 2:
                        protocolSpinner.setSelection(2);
                        break;
                    case 3:
                        protocolSpinner.setSelection(3);
                        break;
                    case 4:
                        protocolSpinner.setSelection(4);
                        break;
                    case 8:
                        protocolSpinner.setSelection(5);
                        break;
                    default:
                        protocolSpinner.setSelection(3);
                        break;
                }
                protocolSpinner.setEnabled(true);
            } else if (ReceiverState.getInstance().deviceInfo.radio.model.contains("SATEL")) {
                adapter = ArrayAdapter.createFromResource(this, R.array.SATEL_protocal, android.R.layout.simple_spinner_item);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                protocolSpinner.setAdapter(adapter);
                // SATEL models: codes 0 to 3 map to the same positions, and any other code selects
                // position 3.
                switch (settings.protocol) {
                    case 0:
                        protocolSpinner.setSelection(0);
                        break;
                    case 1:
                        protocolSpinner.setSelection(1);
                        break;
                    case 2:
                        protocolSpinner.setSelection(2);
                        break;
                    case 3:
                        protocolSpinner.setSelection(3);
                        break;
                    default:
                        protocolSpinner.setSelection(3);
                        break;
                }
                protocolSpinner.setEnabled(true);
            } else if (ReceiverState.getInstance().deviceInfo.radio.model.contains("U1002")) {
                adapter = ArrayAdapter.createFromResource(this, R.array.U1002_protocal, android.R.layout.simple_spinner_item);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                protocolSpinner.setAdapter(adapter);
                // U1002: code 6 maps to position 0 and code 7 to position 1; any other code falls
                // back to position 0.
                switch (settings.protocol) {
                    case 6:
                        protocolSpinner.setSelection(0);
                        break;
                    case 7:
                        protocolSpinner.setSelection(1);
                        break;
                    default:
                        protocolSpinner.setSelection(0);
                        break;
                }
                protocolSpinner.setEnabled(true);
            } else if (ReceiverState.getInstance().deviceInfo.radio.model.contains("DU1003D")) {
                adapter = ArrayAdapter.createFromResource(this, R.array.DU1003D_protocal, android.R.layout.simple_spinner_item);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                protocolSpinner.setAdapter(adapter);
                // DU1003D: code 3 maps to position 0 and code 4 to position 1; any other code
                // falls back to position 0.
                switch (settings.protocol) {
                    case 3:
                        protocolSpinner.setSelection(0);
                        break;
                    case 4:
                        protocolSpinner.setSelection(1);
                        break;
                    default:
                        protocolSpinner.setSelection(0);
                        break;
                }
                protocolSpinner.setEnabled(true);
            } else if (ReceiverState.getInstance().deviceInfo.radio.model.contains("DU1006D") || ReceiverState.getInstance().deviceInfo.radio.model.contains("DU5001D")) {
                adapter = ArrayAdapter.createFromResource(this, R.array.DU1006D_protocal, android.R.layout.simple_spinner_item);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                protocolSpinner.setAdapter(adapter);
                // Codes 2, 3, 4, 9 and 10 map to positions 0 to 4. There is no default branch, so
                // any other code leaves the spinner on the first item that setAdapter selected.
                switch (settings.protocol) {
                    case 2:
                        protocolSpinner.setSelection(0);
                        break;
                    case 3:
                        protocolSpinner.setSelection(1);
                        break;
                    case 4:
                        protocolSpinner.setSelection(2);
                        break;
                    case 9:
                        protocolSpinner.setSelection(3);
                        break;
                    case 10:
                        protocolSpinner.setSelection(4);
                        break;
                }
                protocolSpinner.setEnabled(true);
            } else if (ReceiverState.getInstance().deviceInfo.radio.model.contains("U101") || ReceiverState.getInstance().deviceInfo.radio.model.contains("U113")) {
                adapter = ArrayAdapter.createFromResource(this, R.array.U101_protocal, android.R.layout.simple_spinner_item);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                protocolSpinner.setAdapter(adapter);
                // Code 3 maps to position 0 and code 9 to position 1. Any other code keeps the
                // first item.
                switch (settings.protocol) {
                    case 3:
                        protocolSpinner.setSelection(0);
                        break;
                    case 9:
                        protocolSpinner.setSelection(1);
                        break;
                }
                protocolSpinner.setEnabled(true);
            } else {
                // For an unrecognised model the spinner is only disabled. If it then has no
                // selected item, saveSettings reads an empty text and stores code 3.
                protocolSpinner.setEnabled(false);
            }
        }
        // The spacing spinner is looked up here, not in setupViews. Its value is used by
        // saveSettings only when the SATEL protocol is chosen.
        String[] spacing = {"12.5", "25.0",};
        spacingSpinner = (Spinner) findViewById(R.id.spinner_spacing);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, spacing);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spacingSpinner.setAdapter(adapter);
        // Spacing 25.0 gives 25.0/12.5 = 2 > 1 and selects "25.0", spacing 12.5 gives exactly 1
        // and selects "12.5", and a value such as 20 gives 1.6 and also selects "25.0".
        spacingSpinner.setSelection(settings.spacing / 12.5 > 1 ? 1 : 0);


        // Like spacing, FEC is stored back only when the SATEL protocol is chosen.
        String[] fec = {"OFF", "ON",};
        fecSpinner = (Spinner) findViewById(R.id.spinner_fec);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, fec);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fecSpinner.setAdapter(adapter);
        fecSpinner.setSelection(settings.fec == false ? 0 : 1);

    }

    private void setupViews() {
        // HEMISPHERE and FIOFPAD builds hide the default and line buttons.
        if (AppConfig.APP_ID == AppId.APP_ID_HEMISPHERE || AppConfig.APP_ID == AppId.APP_ID_FIOFPAD) {
            setViewVisibility(R.id.button_Default, View.GONE);
            setViewVisibility(R.id.button_Line, View.GONE);
        }

        // Each button is null-checked, so a layout without one of them still works.
        Button btn = (Button) findViewById(R.id.button_OK);
        if (btn != null)
            btn.setOnClickListener(this);

        btn = (Button) findViewById(R.id.button_Default);
        if (btn != null)
            btn.setOnClickListener(this);

        btn = (Button) findViewById(R.id.button_Cannel);
        if (btn != null)
            btn.setOnClickListener(this);

        channelSpinner = (Spinner) findViewById(R.id.spinner1);
        channelSpinner.setOnItemSelectedListener(this);

        channelEdit = (EditText_new) findViewById(R.id.edittext_Channel);

        protocolSpinner = (Spinner) findViewById(R.id.spinner3);
        protocolSpinner.setOnItemSelectedListener(this);

        powerSpinner = (Spinner) findViewById(R.id.spinner_power);
        // This condition and the mapping of positions 0 to 3 onto Hemisphere_100, 200, 500 and
        // 1000 are repeated in setPower; both must change together or a saved power will not match
        // the list. Other builds get a two-item list: Low at position 0 and High at position 1.
        if (AppConfig.APP_ID == AppId.APP_ID_HEMISPHERE || ReceiverState.getInstance().isLocked()) {
            ArrayAdapter<CharSequence> powerAdapter = ArrayAdapter.createFromResource(this, R.array.radio_power_hemisphere, android.R.layout.simple_spinner_item);
            powerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            powerSpinner.setAdapter(powerAdapter);
            if (settings.power == ReceiverModel.Hemisphere_100) {
                powerSpinner.setSelection(0);
            } else if (settings.power == ReceiverModel.Hemisphere_200) {
                powerSpinner.setSelection(1);
            } else if (settings.power == ReceiverModel.Hemisphere_500) {
                powerSpinner.setSelection(2);
            } else if (settings.power == ReceiverModel.Hemisphere_1000) {
                powerSpinner.setSelection(3);
            }
        } else {
            ArrayAdapter<CharSequence> powerAdapter = ArrayAdapter.createFromResource(this, R.array.radio_power, android.R.layout.simple_spinner_item);
            powerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            powerSpinner.setAdapter(powerAdapter);
            if (settings.power == ReceiverModel.Low) {
                powerSpinner.setSelection(0);
            } else if (settings.power == ReceiverModel.High) {
                powerSpinner.setSelection(1);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // OK is the only action that writes anything back to the GPS config.
            case R.id.button_OK:
                saveSettings();
                finish();
                break;
            case R.id.button_Cannel:
                finish();
                break;
            case R.id.button_Default:

                // The default-settings screen opens on top of this one, and populateViews runs
                // again when it returns.
                startActivity(new Intent(this, ToolsRadioDefaultActivity.class));
                break;
            default:
                break;
        }//switch
    }

    /**
     * Maps a power spinner position to a power value using the same lists as setupViews. Position
     * 0 gives Low and position 1 gives High, or Hemisphere_100 and Hemisphere_200 on HEMISPHERE or
     * a locked receiver. Positions 2 and 3 only apply there. Any other position, including -1 for
     * no selection, leaves settings.power unchanged.
     */
    private void setPower(int index) {
        switch (index) {
            case 0:
                settings.power = ReceiverModel.Low;
                if (AppConfig.APP_ID == AppId.APP_ID_HEMISPHERE || ReceiverState.getInstance().isLocked()) {
                    settings.power = ReceiverModel.Hemisphere_100;
                }
                break;
            case 1:
                settings.power = ReceiverModel.High;
                if (AppConfig.APP_ID == AppId.APP_ID_HEMISPHERE || ReceiverState.getInstance().isLocked()) {
                    settings.power = ReceiverModel.Hemisphere_200;
                }
                break;
            case 2:
                if (AppConfig.APP_ID == AppId.APP_ID_HEMISPHERE || ReceiverState.getInstance().isLocked()) {
                    settings.power = ReceiverModel.Hemisphere_500;
                }
                break;
            case 3:
                if (AppConfig.APP_ID == AppId.APP_ID_HEMISPHERE || ReceiverState.getInstance().isLocked()) {
                    settings.power = ReceiverModel.Hemisphere_1000;
                }
            default:
                break;
        }//switch

    }

    /**
     * The spinners are read in the order power, protocol, then channel and frequency, after which
     * the alias fields are copied and the object is stored in the GPS config.
     */
    private void saveSettings() {
        int index = 0;
        setPower(powerSpinner.getSelectedItemPosition());

        String protocol = "";
        if (protocolSpinner.getSelectedItem() != null)
            protocol = protocolSpinner.getSelectedItem().toString();

        // This chain is the inverse of the name table in populateViews and matches names
        // case-insensitively. Only SATEL also stores FEC and spacing, as 12.5 × (position + 1):
        // position 0 gives 12.5 and position 1 gives 25.0.
        if (protocol.equalsIgnoreCase("SATEL")) {
            settings.protocol = 0;
            settings.fec = fecSpinner.getSelectedItemPosition() == 1;
            settings.spacing = 12.5 * (spacingSpinner.getSelectedItemPosition() + 1);
        } else if (protocol.equalsIgnoreCase("PCC-EOT(4FSK)")) {
            settings.protocol = 1;
        } else if (protocol.equalsIgnoreCase("PCC-EOT")) {
            settings.protocol = 2;
        } else if (protocol.equalsIgnoreCase("TrimTalk 450S(T)")) {
            settings.protocol = 3;
        } else if (protocol.equalsIgnoreCase("South 9600")) {
            settings.protocol = 4;
        } else if (protocol.equalsIgnoreCase("TrimTalk 450S(P)")) {
            settings.protocol = 5;
        } else if (protocol.equalsIgnoreCase("HiTarget 9600")) {
            settings.protocol = 6;
        } else if (protocol.equalsIgnoreCase("HiTarget 19200")) {
            settings.protocol = 7;
        } else if (protocol.equalsIgnoreCase("TrimMask II")) {
            settings.protocol = 8;
        } else if (protocol.equalsIgnoreCase("TrimMask III")) {
            settings.protocol = 9;
        } else if (protocol.equalsIgnoreCase("SOUTH 19200")) {
            settings.protocol = 10;
        } else if (protocol.equalsIgnoreCase("TrimTalk1")) {
            settings.protocol = 11;
        } else if (protocol.equalsIgnoreCase("PC5")) {
            settings.protocol = 12;
        } else if (protocol.equalsIgnoreCase("GEOTALK")) {
            settings.protocol = 13;
        } else if (protocol.equalsIgnoreCase("GEOMARK")) {
            settings.protocol = 14;
        } else if (protocol.equalsIgnoreCase("SATEL-8FSK")) {
            settings.protocol = 21;
        } else if (protocol.equalsIgnoreCase("SATEL-16FSK")) {
            settings.protocol = 22;
        } else {// default

            // An empty or unknown protocol text stores code 3.
            settings.protocol = 3;
        }

        index = channelSpinner.getSelectedItemPosition();

        // This reverses the offset used in populateViews. For example, position 4 stores channel 5
        // outside FIOFPAD and channel 4 on FIOFPAD.
        if (AppConfig.APP_ID == AppId.APP_ID_FIOFPAD) {
            settings.channel = index;
        } else {
            settings.channel = index + 1;
        }

        // For a channel within frequencies, the edit text is written to its frequency whether or
        // not it is editable. For a read-only channel it still holds the value set when the channel
        // was selected.
        if (index >= 0 && index < settings.frequencies.length) {
            settings.frequencies[index] = GeoMath.parseDouble(channelEdit.getText().toString());
        }
        // The command builders read the same settings under their other names.
        settings.sampleCount = settings.channel;
        // The alias values are copied after channel, spacing, protocol, power and FEC have been
        // set, so they match what was just saved.
        settings.maskAngle = settings.spacing;
        settings.satellites = settings.protocol;
        settings.quality = settings.power;
        settings.recording = settings.fec;

        // The only point where the edited settings are stored back into the GPS config, under
        // each name the radio settings have there.
        Settings dataLink = GpsConfigManager.getInstance().getGpsConfig().dataLink;
        // The chained assignment makes radio, survey and uhf all refer to this one settings
        // object.
        dataLink.radio = dataLink.survey = dataLink.uhf = settings;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The hand-editable channel is position 8 on FIOFPAD and position 7 elsewhere. Both are
        // channel number 8, because positions become channels 0-based on FIOFPAD and 1-based
        // otherwise. HEMISPHERE uses -1, which no position equals, so no channel can be edited
        // there.
        if (parent.getId() == R.id.spinner1) {
            // Only this channel's frequency may be edited by hand
            int channelNo = 8;

            if (AppConfig.APP_ID == AppId.APP_ID_HEMISPHERE) {
                channelNo = -1;
            } else if (AppConfig.APP_ID != AppId.APP_ID_FIOFPAD) {
                channelNo = 7;
            }

            if (position >= 0 && position < settings.frequencies.length) {
                channelEdit.setText(String.valueOf(settings.frequencies[position]));
                if (position == channelNo) {
                    channelEdit.setFocusableInTouchMode(true);
                    channelEdit.requestFocus();
                } else {
                    // setFocusable(false) also turns off focus in touch mode, so moving off the
                    // editable channel makes the field read-only again.
                    channelEdit.setFocusable(false);
                }


            }
        } else if (parent.getId() == R.id.spinner3) {
            // The SATEL options (spacing and FEC) are shown only while the SATEL protocol is
            // selected, which matches saveSettings storing them only for SATEL.
            setViewVisibility(R.id.layout_satel, ((String) parent.getSelectedItem()).equalsIgnoreCase("SATEL") ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
