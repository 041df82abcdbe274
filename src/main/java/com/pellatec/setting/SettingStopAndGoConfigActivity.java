/*
 * Lets the user pick a stop-and-go repeat count from a fixed list and switch receiver recording on
 * or off. initViews loads the stored SurveyParams into the shared settings field and sets the
 * toggle from the receiver's record status; onClick reads that field back. On confirm, the count
 * is saved, and a two-command queue (start or stop recording, then query record status) is sent
 * only when the toggle disagrees with the receiver's current status. Both buttons close the
 * screen.
 */
package com.pellatec.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ToggleButton;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.base.widget.GeoEditDropdownSpinner;
import com.pellatec.device.command.CommandQueue;
import com.pellatec.device.command.ReceiverState;
import com.pellatec.device.command.Command;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.StoreConditionConfig;
import com.pellatec.surpad.config.SurveyParams;

import java.util.ArrayList;
import java.util.Locale;

public class SettingStopAndGoConfigActivity extends GeoBaseActivity implements
        View.OnClickListener {
    private ToggleButton startRecordToggle;
    /**
     * Choices offered in the spinner; the stored count is shown with setText, so it need not be
     * one of these.
     */
    private String[] smoothNumbers = {
            "1",
            "5",
            "10",
            "20",
            "30",
            "60",
            "120",
            "180",
            "240",
            "300"
    };

    /**
     * Holds the stored stop-and-go parameters from initViews until onClick saves them; null before
     * onCreate runs.
     */
    SurveyParams settings = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.configure_recordset_stop_and_go);

        initViews();
    }

    private void initViews() {

        settings = StoreConditionConfig.getInstance().getStopAndGo();

        GeoEditDropdownSpinner spinner = (GeoEditDropdownSpinner) findViewById(R.id.geo_spinner_SmoothNumber);
        for (int i = 0; i < smoothNumbers.length; i++) {
            spinner.addItem(String.valueOf(smoothNumbers[i]));
        }
        spinner.setText(String.valueOf(settings.repeatCount));

        setViewClickListener(R.id.button1, this);
        setViewClickListener(R.id.button2, this);

        // Status 502 or 505 means the receiver is currently recording
        int record = ReceiverState.getInstance().settings.record.statusCode;
        startRecordToggle = (ToggleButton) findViewById(R.id.CheckBox_StartRecord);
        // Reflects the receiver state only at the moment the screen opens; nothing shown here
        // updates it afterwards.
        startRecordToggle.setChecked((record == 502 || record == 505) ? true : false);
    }

    @Override
    public void onClick(View v) {
        if (R.id.button1 == v.getId()) {
            GeoEditDropdownSpinner spiner = (GeoEditDropdownSpinner) findViewById(R.id.geo_spinner_SmoothNumber);
            int count = GeoMath.stringToInt(spiner
                    .getText());
            settings.repeatCount = count;
            // The repeat count is saved before any recording decision, so it is stored whatever
            // the toggle says.
            StoreConditionConfig.getInstance().setStopAndGo(settings);
            // Status is read again at click time, so a change since the screen opened is
            // respected; e.g. toggle checked and status already 502 sends nothing.
            int recordStatus = ReceiverState.getInstance().settings.record.statusCode;
            if (startRecordToggle.isChecked() == true && recordStatus != 502 && recordStatus != 505){
                ArrayList<Command> commandQueue = new ArrayList<Command>();
                Command recordCommand = new Command();
                // The format string has no placeholders, so this yields the literal command text.
                recordCommand.text = String.format(Locale.CHINESE, "SET,DEVICE.RECORD.STARTRECORD");
                // The expected reply wraps the command text, e.g.
                // "@GNSS,SET,DEVICE.RECORD.STARTRECORD,OK".
                recordCommand.reply = String.format(Locale.CHINESE, "@GNSS,%s,OK", recordCommand.text);
                recordCommand.retries = 3;
                recordCommand.timeout = 9;
                commandQueue.add(recordCommand);

                // Queued after the start request so the record status is queried once recording
                // has been asked to start.
                Command command = new Command();
                command.text = String.format(Locale.CHINESE, "GET,DEVICE.RECORD.STATUS");
                command.reply = String.format(Locale.CHINESE, "@GNSS,%s,OK", command.text);
                command.retries = 3;
                command.timeout = 9;
                commandQueue.add(command);

                // The queue must be set before startQueue is called, since startQueue runs
                // whatever queue is currently set.
                CommandQueue.getInstance().setQueue(commandQueue);
                CommandQueue.getInstance().startQueue();
            }else if ((startRecordToggle.isChecked() == false) && (recordStatus == 502|| recordStatus == 505)) {
                ArrayList<Command> commandQueue = new ArrayList<>();
                Command recordCommand = new Command();
                recordCommand.text = String.format(Locale.CHINESE, "SET,DEVICE.RECORD.STOPRECORD");
                recordCommand.reply = String.format(Locale.CHINESE, "@GNSS,%s,OK", recordCommand.text);
                recordCommand.retries = 3;
                recordCommand.timeout = 9;
                commandQueue.add(recordCommand);

                Command command = new Command();
                command.text = String.format(Locale.CHINESE, "GET,DEVICE.RECORD.STATUS");
                command.reply = String.format(Locale.CHINESE, "@GNSS,%s,OK", command.text);
                command.retries = 3;
                command.timeout = 9;
                commandQueue.add(command);

                CommandQueue.getInstance().setQueue(commandQueue);
                CommandQueue.getInstance().startQueue();
            }
            // Closes the screen whether or not any command was queued.
            finish();
        } else if (R.id.button2 == v.getId()) {
            finish();
        }
    }
}
