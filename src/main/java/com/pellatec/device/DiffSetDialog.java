/*
 * Shows a dialog where the user picks one of three ways for the receiver to get differential
 * corrections: SBAS, network or Bluetooth. Each way has a radio button and a clickable title row.
 * The constructor only inflates and installs the layout. The owner must call bindCheckListeners,
 * bindTitleClickListeners and bindButtonListeners to wire the views, and updateSelection to
 * preselect the option that matches the ExtendType stored in ReceiverState. On confirm, the
 * checked radio decides the next step: SBAS queues commands from DeviceProtocol and opens
 * CommandSendActivity, while network and Bluetooth open their own setting activities.
 */
package com.pellatec.device;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.pellatec.device.activity.CommandSendActivity;
import com.pellatec.device.command.Command;
import com.pellatec.device.command.CommandQueue;
import com.pellatec.device.command.DeviceProtocol;
import com.pellatec.device.command.ReceiverState;
import com.pellatec.device.config.ExtendType;
import com.pellatec.device.rtk_setting.DaraLink_BlueTooth_Activity;
import com.pellatec.device.rtk_setting.RoverNetworkSetActivity;
import com.pellatec.surpad.R;

import java.util.ArrayList;

public class DiffSetDialog extends Dialog {
    /**
     * Root of the inflated diff_set layout; every view field is looked up inside it.
     */
    View layoutView;

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Both buttons and all three title rows share this one listener, so the view id picks
            // the action.
            switch (v.getId()) {
                case R.id.button4:
                    // The null checks cover radios not found in the layout; if no radio is
                    // checked, the dialog stays open and nothing starts.
                    if (sbasRadio != null && sbasRadio.isChecked()) {
                        dismiss();

                        // A null command list leaves the queue as it was, but CommandSendActivity
                        // is still opened and sends whatever the queue holds.
                        ArrayList<Command> commands = DeviceProtocol.getInstance().buildNetworkCommands(true);
                        if (commands != null) CommandQueue.getInstance().setQueue(commands);
                        Intent intent = new Intent();
                        intent.setClass(context, CommandSendActivity.class);
                        context.startActivity(intent);
                    } else if (networkRadio != null && networkRadio.isChecked()) {
                        dismiss();
                        Intent intent = new Intent();
                        intent.setClass(context, RoverNetworkSetActivity.class);
                        intent.putExtra("SettingDeviceM5", true);
                        context.startActivity(intent);
                    } else if (bluetoothRadio != null && bluetoothRadio.isChecked()) {
                        dismiss();

                        Intent intent = new Intent();
                        intent.setClass(context, DaraLink_BlueTooth_Activity.class);
                        context.startActivity(intent);
                    }
                    break;

                case R.id.btn_discovery:
                    // The discovery button only closes the dialog and starts nothing.
                    dismiss();

                    break;
                case R.id.title_Bluetooth:
                    // Clicking a title row checks its radio; the other two are cleared only once
                    // checkListener is attached through bindCheckListeners.
                    bluetoothRadio.setChecked(true);

                    break;
                case R.id.title_Network:
                    networkRadio.setChecked(true);
                    break;
                case R.id.title_SBAS:
                    sbasRadio.setChecked(true);
                    break;
            }

        }
    };

    // keeps the three radio buttons mutually exclusive
    CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Clearing the other two radios fires this listener again for each of them, but those
            // calls land in the else branch. setChecked with an unchanged state raises no further
            // callback, so the recursion stops after one level.
            if (buttonView.getId() == R.id.radioButton_SBAS) {
                if (sbasRadio.isChecked()) {
                    sbasRadio.setChecked(true);
                    networkRadio.setChecked(false);
                    bluetoothRadio.setChecked(false);
                } else {
                    sbasRadio.setChecked(false);
                }
            } else if (buttonView.getId() == R.id.radioButton_Network) {
                if (networkRadio.isChecked()) {
                    sbasRadio.setChecked(false);
                    networkRadio.setChecked(true);
                    bluetoothRadio.setChecked(false);
                } else {
                    networkRadio.setChecked(false);
                }

            } else if (buttonView.getId() == R.id.radioButton_Bluetooth) {
                if (bluetoothRadio.isChecked()) {
                    sbasRadio.setChecked(false);
                    networkRadio.setChecked(false);
                    bluetoothRadio.setChecked(true);
                } else {
                    bluetoothRadio.setChecked(false);
                }

            }

        }
    };

    private LinearLayout sbasTitle;
    private LinearLayout networkTitle;
    private LinearLayout bluetoothTitle;
    private RadioButton sbasRadio;
    private RadioButton networkRadio;
    private RadioButton bluetoothRadio;

    private Button confirmButton;
    private Button discoveryButton;

    /**
     * Kept so the follow-up activities can still be started from it after the dialog is dismissed.
     */
    private Context context;

    public DiffSetDialog(Context context) {

        super(context);
        this.context = context;
        // Android requires window features to be requested before any content is installed, so
        // this must come before initViews.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initViews();
    }

    /**
     * Both setContentView overloads are empty, so outside callers cannot replace the layout;
     * initViews installs the real one through super.
     */
    @Override
    public void setContentView(View view) {
    }

    @Override
    public void setContentView(int layoutResID) {
    }

    private void initViews() {
        // init the dialog view
        layoutView = LayoutInflater.from(getContext()).inflate(R.layout.diff_set, null);

        sbasTitle = (LinearLayout) layoutView.findViewById(R.id.title_SBAS);
        networkTitle = (LinearLayout) layoutView.findViewById(R.id.title_Network);
        bluetoothTitle = (LinearLayout) layoutView.findViewById(R.id.title_Bluetooth);

        sbasRadio = (RadioButton) layoutView.findViewById(R.id.radioButton_SBAS);
        networkRadio = (RadioButton) layoutView.findViewById(R.id.radioButton_Network);
        bluetoothRadio = (RadioButton) layoutView.findViewById(R.id.radioButton_Bluetooth);

        confirmButton = (Button) layoutView.findViewById(R.id.button4);
        discoveryButton = (Button) layoutView.findViewById(R.id.btn_discovery);

        // Calling this.setContentView here would hit the empty override and leave the dialog
        // blank.
        super.setContentView(layoutView);
    }

    /**
     * Until this runs, checking one radio does not clear the others.
     */
    public void bindCheckListeners() {
        bluetoothRadio.setOnCheckedChangeListener(checkListener);
        networkRadio.setOnCheckedChangeListener(checkListener);
        sbasRadio.setOnCheckedChangeListener(checkListener);
    }

    public void bindTitleClickListeners() {
        bluetoothTitle.setOnClickListener(clickListener);
        networkTitle.setOnClickListener(clickListener);
        sbasTitle.setOnClickListener(clickListener);
    }

    /**
     * Maps the stored ExtendType to a radio: Network selects network, ExtendSerialPort and
     * ExtendSource select Bluetooth, and None or any other value selects SBAS. For example,
     * ExtendSource leaves only bluetoothRadio checked. Each branch sets all three radios
     * explicitly, so the result is the same whether or not checkListener is bound.
     */
    public void updateSelection() {
        if (ReceiverState.getInstance().settings.diffConfig.extendType == ExtendType.Network) {
            //通过网络
            sbasRadio.setChecked(false);
            networkRadio.setChecked(true);
            bluetoothRadio.setChecked(false);
        } else if (ReceiverState.getInstance().settings.diffConfig.extendType == ExtendType.ExtendSerialPort ||
                ReceiverState.getInstance().settings.diffConfig.extendType == ExtendType.ExtendSource) {
            //通过蓝牙
            sbasRadio.setChecked(false);
            networkRadio.setChecked(false);
            bluetoothRadio.setChecked(true);
        } else if (ReceiverState.getInstance().settings.diffConfig.extendType == ExtendType.None) {
            //sbas
            sbasRadio.setChecked(true);
            networkRadio.setChecked(false);
            bluetoothRadio.setChecked(false);
        } else {
            sbasRadio.setChecked(true);
            networkRadio.setChecked(false);
            bluetoothRadio.setChecked(false);
        }
    }

    /**
     * Both buttons go to clickListener; without this call, confirm and discovery do nothing.
     */
    public void bindButtonListeners() {
        discoveryButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
    }
}
