/*
 * Screen for choosing the receiver's Wi-Fi mode and, for client modes, the network to join.
 * onCreate takes the receiver's current Wi-Fi settings from ReceiverState. initViews then fills
 * the mode spinner from availableMode, preselects the stored mode, and fills the SSID choices and
 * the password field. The spinner listener rewrites the wifiMode field on each pick, and both
 * buttons read it. The scan button queues and starts a command group and shows a progress dialog,
 * which onEventMainThread closes when scanned names arrive. OK queues the group from
 * buildNtripRequest and opens CommandSendActivity.
 */
package com.pellatec.device.rtk_setting;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.pellatec.base.GeoEventBaseActivity;
import com.pellatec.base.widget.GeoDropDownSpinner;
import com.pellatec.base.widget.GeoEditDropdownSpinner;
import com.pellatec.device.activity.CommandSendActivity;
import com.pellatec.device.command.Command;
import com.pellatec.device.command.CommandQueue;
import com.pellatec.device.command.DeviceProtocol;
import com.pellatec.device.command.ReceiverState;
import com.pellatec.device.config.ConnectionWifi;
import com.pellatec.device.event.DeviceEvents;
import com.pellatec.surpad.R;

import java.util.ArrayList;

public class WiFiModeSettingActivity extends GeoEventBaseActivity implements View.OnClickListener {
    private GeoDropDownSpinner modeSpinner = null;
    private GeoEditDropdownSpinner ssidSpinner = null;
    private LinearLayout clientLayout = null;
    private ConnectionWifi wifiSettings = null;
    private Dialog scanDialog;
    /**
     * Mode string sent with OK: MASTER, CLIENT or CLIENTAP once the listener has set it, otherwise
     * the stored mode copied in initViews.
     */
    private String wifiMode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_mode_set);
        // All stored values read later (availableMode, list, ssid, pass, mode) come from this
        // snapshot of the receiver's current Wi-Fi state, as the reply parser writes it.
        wifiSettings = new ConnectionWifi(ReceiverState.getInstance().settings.link.network.wifi);
        initViews();
    }

    private void initViews() {
        clientLayout = (LinearLayout) findViewById(R.id.linearLayout_Client);
        modeSpinner = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_wifi_mode);

        // availableMode is a '|'-separated list. Only MASTER, CLIENT and CLIENTAP become items, and any
        // other entry is skipped. The ids 0, 1 and 2 given here must match the cases in the
        // listener below.
        String[] entries = wifiSettings.availableMode.split("\\|");
        // An empty availableMode splits to one empty entry, so the length check sends it to the
        // fallback of MASTER and CLIENT only. Example: MASTER|CLIENT|CLIENTAP gives ids 0, 1 and
        // 2, while a list with no recognized entry adds no item at all.
        if (entries != null && entries.length > 0 && wifiSettings.availableMode.length() > 0) {
            for (int i = 0; i < entries.length; i++) {
                if (entries[i].equals("MASTER")) {
                    modeSpinner.addItem(getString(R.string.spinner_item_wifi_master), 0);
                } else if (entries[i].equals("CLIENT")) {
                    modeSpinner.addItem(getString(R.string.spinner_item_wifi_client), 1);
                } else if (entries[i].equals("CLIENTAP")) {
                    modeSpinner.addItem(getString(R.string.spinner_item_wifi_master_client), 2);
                }
            }
        } else {
            modeSpinner.addItem(getString(R.string.spinner_item_wifi_master), 0);
            modeSpinner.addItem(getString(R.string.spinner_item_wifi_client), 1);
        }

        // Client modes (ids 1 and 2) show the layout with the network fields, and MASTER hides it.
        // An id outside 0 to 2 changes nothing.
        modeSpinner.setItemSelectListener(new GeoDropDownSpinner.ItemSelectListener() {
            @Override
            public void onItemChosen(View view, String value, int id) {
                switch (id) {
                    case 0:
                        wifiMode = "MASTER";
                        clientLayout.setVisibility(View.GONE);
                        break;
                    case 1:
                        wifiMode = "CLIENT";
                        clientLayout.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        wifiMode = "CLIENTAP";
                        clientLayout.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        wifiMode = wifiSettings.mode;
        // Any stored mode other than CLIENT or CLIENTAP, including an empty string, preselects id
        // 0.
        if (wifiMode.equals("CLIENT")) {
            modeSpinner.selectById(1);
        } else if (wifiMode.equals("CLIENTAP")) {
            modeSpinner.selectById(2);
        } else {
            modeSpinner.selectById(0);
        }
        ssidSpinner = (GeoEditDropdownSpinner) findViewById(R.id.geo_spinner_wifi_ssid);
        refreshSsidList();
        bindClick(R.id.button_Back, this);
        bindClick(R.id.button_OK, this);
        bindClick(R.id.button_getwifiList, this);
    }

    public void refreshSsidList() {
        ssidSpinner.clear();
        // Empty entries are skipped, so Home||Lab| yields the two items Home and Lab. The stored
        // SSID and password are filled in afterwards, whether or not the SSID is among the items.
        String[] entries = wifiSettings.list.split("\\|");
        if (entries != null) {
            String ssid = wifiSettings.ssid;
            for (int i = 0; i < entries.length; i++) {
                if (entries[i].length() > 0) {
                    ssidSpinner.addItem(entries[i]);
                }
            }

            ssidSpinner.setText(ssid);
            setTextById(R.id.editText_WIFI_Password, wifiSettings.pass);
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_Back:
                this.finish();
                break;
            case R.id.button_OK:
                submitWifiSettings();
                break;
            case R.id.button_getwifiList:
                scanWifi();
                break;
            default:
                break;
        }
    }

    private void scanWifi() {

        ArrayList<Command> group=null;

        // The scan uses the receiver's stored mode whenever it is non-null, and falls back to
        // wifiMode only when it is null. A mode picked in the spinner but not yet submitted does
        // not affect the scan.
        if (wifiSettings.mode!=null) {

            group = DeviceProtocol.getInstance().buildSetCommands(true,wifiSettings.mode);

        }else {

            group = DeviceProtocol.getInstance().buildSetCommands(true, wifiMode);
        }
        // With a null group nothing is queued and no dialog appears. Otherwise the queue is
        // started here, and the dialog ignores touches outside it; onEventMainThread dismisses it.
        if (group != null) {
            CommandQueue.getInstance().setQueue(group);
            CommandQueue.getInstance().startQueue();
            scanDialog=new Dialog(WiFiModeSettingActivity.this,R.style.new_circle_progress);
            scanDialog.setCanceledOnTouchOutside(false);
            scanDialog.setContentView(R.layout.loyout_wifiscearch);
            scanDialog.show();
        }
    }

    private void submitWifiSettings() {
        String ssid = ssidSpinner.getText();
        // Client modes need a non-empty SSID, so for CLIENT or CLIENTAP with an empty field the
        // button does nothing. MASTER passes whatever the field holds, even an empty value.
        if (wifiMode.equals("MASTER") || (ssid != null && ssid.length() > 0)) {
            ArrayList<Command> group = DeviceProtocol.getInstance().buildNtripRequest(true, ssid,
                    getTextById(R.id.editText_WIFI_Password), wifiMode);
            // The queue is only filled here, unlike scanWifi, which also starts it.
            // CommandSendActivity opens even when group is null, and finish removes this screen
            // from the back stack.
            if (group != null) {
                CommandQueue.getInstance().setQueue(group);
            }
            Intent intent = new Intent();
            intent.setClass(this, CommandSendActivity.class);
            startActivity(intent);
            finish();
        }
    }

    public void onEventMainThread(DeviceEvents.NamesEvent event) {
        // An event with null names leaves the list and the scan dialog as they are. Otherwise the
        // choices are replaced by the non-empty names. The dialog is then dismissed and the field
        // cleared, so a later event finds no dialog to close.
        if (event!=null && event.getNames()!=null) {
            ssidSpinner.clear();
            String ssid = wifiSettings.ssid;
            String[] entries = event.getNames();
            for (int i = 0; i < entries.length; i++) {
                if (entries[i].length() > 0) {
                    ssidSpinner.addItem(entries[i]);
                }
            }
            if (scanDialog!=null){
                scanDialog.dismiss();
            }
            scanDialog=null;
        }
    }

}
