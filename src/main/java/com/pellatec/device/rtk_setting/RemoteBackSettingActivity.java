/*
 * Shows and sends the receiver's remote-back settings. loadSettings fills the toggle and five text
 * fields from ReceiverState's settings.remoteBack. OK builds a new ReceiverConfig from those
 * views, has DeviceProtocol build commands from it, queues them, then opens CommandSendActivity
 * and closes this screen. Back closes it without building or sending anything.
 */
package com.pellatec.device.rtk_setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.device.activity.CommandSendActivity;
import com.pellatec.device.command.Command;
import com.pellatec.device.command.CommandQueue;
import com.pellatec.device.command.DeviceProtocol;
import com.pellatec.device.command.ReceiverState;
import com.pellatec.device.config.ReceiverConfig;
import com.pellatec.surpad.R;

import java.util.ArrayList;

public class RemoteBackSettingActivity extends GeoBaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_upload_setting);
        loadSettings();
    }

    private void loadSettings() {
        ((ImageButton) findViewById(R.id.ImageButton_back)).setOnClickListener(this);
        ((Button) findViewById(R.id.button_OK)).setOnClickListener(this);

        // The views map to the config as follows: toggle to enabled, IP to model, Port to rate,
        // User to serialNumber, Password to firmware, and Upload to elevationMask. saveAndSend
        // reads them back with the same mapping.
        setViewChecked(R.id.mTogBtn, Boolean.valueOf(ReceiverState.getInstance().settings.remoteBack.enabled));
        setViewText(R.id.edittext_IP, ReceiverState.getInstance().settings.remoteBack.model);

        setViewText(R.id.edittext_Port, String.valueOf(ReceiverState.getInstance().settings.remoteBack.rate));
        setViewText(R.id.edittext_User, ReceiverState.getInstance().settings.remoteBack.serialNumber);
        setViewText(R.id.edittext_Password, ReceiverState.getInstance().settings.remoteBack.firmware);
        setViewText(R.id.edittext_Upload, String.valueOf(ReceiverState.getInstance().settings.remoteBack.elevationMask));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ImageButton_back:
                finish();
                break;
            case R.id.button_OK:
                saveAndSend();
                break;
            default:
                break;
        }
    }

    private void saveAndSend() {
        // A new config is built rather than editing ReceiverState's copy, so nothing on this
        // screen changes settings.remoteBack itself.
        ReceiverConfig config = new ReceiverConfig();

        config.enabled = isViewChecked(R.id.mTogBtn);
        config.model = getViewText(R.id.edittext_IP);
        // Port and Upload are parsed as integers by GeoMath.parseInt; the other fields go through
        // as text.
        config.rate = GeoMath.parseInt(getViewText(R.id.edittext_Port));
        config.serialNumber = getViewText(R.id.edittext_User);
        config.firmware = getViewText(R.id.edittext_Password);
        config.elevationMask = GeoMath.parseInt(getViewText(R.id.edittext_Upload));

        ArrayList<Command> commands = DeviceProtocol.getInstance().buildWifiCommands(true, config);
        // A null result leaves the queue unchanged, but CommandSendActivity is still started.
        if (commands != null)
            CommandQueue.getInstance().setQueue(commands);

        Intent intent = new Intent();
        intent.setClass(this, CommandSendActivity.class);
        startActivity(intent);
        finish();
    }
}
