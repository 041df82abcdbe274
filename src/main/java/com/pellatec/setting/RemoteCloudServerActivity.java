/*
 * Edits the cloud-upload settings held by the DeviceCloudClient singleton. initViews copies the
 * stored flags, server address, port, track interval, work group and password into the views, and
 * builds a connection label from the login and authorization flags. The left button runs
 * saveSettings, which writes every view back through the setters, persists them with saveConfig
 * and closes. The right button closes without writing anything. While the screen is open,
 * onEventMainThread rewrites the same connection label whenever a DeviceEvents.IndexEvent arrives.
 */
package com.pellatec.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.pellatec.base.GeoEventBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.device.DeviceCloudClient;
import com.pellatec.device.event.DeviceEvents;
import com.pellatec.surpad.R;

public class RemoteCloudServerActivity extends GeoEventBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_settings_activity);
        initViews();

    }

    /**
     * Only the two buttons are null-checked; every other view lookup assumes the layout provides
     * it.
     */
    private void initViews() {
        Button btnR = (Button) findViewById(R.id.btn_r);
        if (null != btnR) {
            btnR.setOnClickListener(this);
        }
        
        Button btnL = (Button) findViewById(R.id.btn_l);
        if (null != btnL) {
            btnL.setOnClickListener(this);
        }

        // The stored enabled flag is read once and drives both the toggle state and the starting
        // visibility of the parameter panel.
        boolean enabled = DeviceCloudClient.getInstance().getCloudEnabled();

        setViewChecked(R.id.mTogBtn, enabled);

        // The parameter panel is only shown while the cloud service is switched on
        ((ToggleButton) findViewById(R.id.mTogBtn)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                RemoteCloudServerActivity.this.setViewVisibility(R.id.linearLayout_Param, isChecked?View.VISIBLE:View.GONE);
            }
        });
        // The toggle is checked before its listener is attached, so the listener never sees that
        // first state; this call applies it to the panel instead.
        setViewVisibility(R.id.linearLayout_Param, enabled?View.VISIBLE:View.GONE);
        
        setViewChecked(R.id.mTogBtn_surveypiont, DeviceCloudClient.getInstance().getUploadSurveyPoint());
        setViewText(R.id.edittext_IP, DeviceCloudClient.getInstance().getCloudServerIp());
        // Port and track interval are numbers shown as text; saveSettings turns them back into
        // ints with GeoMath.parseInt.
        setViewText(R.id.edittext_Port, String.valueOf(DeviceCloudClient.getInstance().getCloudServerPort()));
        setViewText(R.id.edittext_TrackInterval,String.valueOf(DeviceCloudClient.getInstance().getUploadTrackInterval()));
        setViewText(R.id.edittext_User, DeviceCloudClient.getInstance().getWorkGroup());
        setViewText(R.id.edittext_Password, DeviceCloudClient.getInstance().getPassword());

        // There are three states. Logged in and authorized shows the login text, logged in but not
        // authorized shows the connected text, and not logged in shows the not-connected text,
        // matching event indexes 2, 1 and any other in onEventMainThread.
        if (DeviceCloudClient.getInstance().getLoggedIn()) {
            if(DeviceCloudClient.getInstance().getAuthorized()) {
                setViewText(R.id.textView_ConnectState, getString(R.string.string_login_succeed));
            }else{
                setViewText(R.id.textView_ConnectState, getString(R.string.toast_connect_success));
            }
        }else{
            setViewText(R.id.textView_ConnectState, getString(R.string.toast_communication_not_connect));
        }

    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.btn_l:
            {
                saveSettings();
            }
            break;

            // Closes without calling any setter, so edits made in the fields are dropped.
            case R.id.btn_r:
            {
                finish();
            }
        }
    }

    /**
     * All setters run before saveConfig, so the persisted config includes every value on this
     * screen, the cloud toggle among them.
     */
    private void saveSettings() {
        DeviceCloudClient.getInstance().setCloudServerIp(getViewText(R.id.edittext_IP));
        DeviceCloudClient.getInstance().setCloudServerPort(GeoMath.parseInt(getViewText(R.id.edittext_Port)));
        DeviceCloudClient.getInstance().setUploadTrackInterval(GeoMath.parseInt(getViewText(R.id.edittext_TrackInterval)));
        DeviceCloudClient.getInstance().setWorkGroup(getViewText(R.id.edittext_User));
        DeviceCloudClient.getInstance().setPassword(getViewText(R.id.edittext_Password));
        DeviceCloudClient.getInstance().setUploadSurveyPoint(isViewChecked(R.id.mTogBtn_surveypiont));
        DeviceCloudClient.getInstance().setCloudEnabled(isViewChecked(R.id.mTogBtn));
        DeviceCloudClient.getInstance().saveConfig();
        finish();
    }

    /**
     * Index 1 shows the connected text, 2 shows the login text, and any other index shows the
     * not-connected text.
     */
    public void onEventMainThread(DeviceEvents.IndexEvent event) {
        if (1 == event.getIndex()) {
            setViewText(R.id.textView_ConnectState, getString(R.string.toast_connect_success));
        } else if (2 == event.getIndex()) {
            setViewText(R.id.textView_ConnectState, getString(R.string.string_login_succeed));
        } else {
            setViewText(R.id.textView_ConnectState, getString(R.string.toast_communication_not_connect));
        }
    }

}
