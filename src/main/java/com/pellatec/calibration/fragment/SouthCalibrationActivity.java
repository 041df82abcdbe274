/*
 * Runs one of two sensor calibrations, bubble or magnetic, chosen by radio buttons. It queues a
 * single device command in CommandQueue and tracks the progress that arrives as IntEvent values.
 * Starting hides the start button, shows cancel and disables both choice rows. Cancel first asks
 * for confirmation, then queues an exit command and resets both bars and labels. Progress events
 * feed the bar of whichever radio is checked when they arrive. A value of 100 re-enables the
 * controls, and once both bars reach 100 the activity plays a notification and closes.
 */
package com.pellatec.calibration.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;

import com.pellatec.base.GeoEventBaseActivity;
import com.pellatec.device.command.Command;
import com.pellatec.device.command.CommandQueue;
import com.pellatec.device.event.DeviceEvents;
import com.pellatec.surpad.R;

import java.util.ArrayList;

public class SouthCalibrationActivity extends GeoEventBaseActivity implements View.OnClickListener,RadioButton.OnCheckedChangeListener{
	
	private ProgressBar bubbleProgress;
	private ProgressBar magneticProgress;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_south_calibration);
		
		setClickListener(R.id.btn_back,this);
		setClickListener(R.id.btn_cancel,this);
		setClickListener(R.id.btn_start,this);
		setClickListener(R.id.layout_bubble,this);
		setClickListener(R.id.layout_magnetic,this);
		
		((RadioButton)findViewById(R.id.Radio_bubble)).setOnCheckedChangeListener(this);
		((RadioButton)findViewById(R.id.Radio_magnetic)).setOnCheckedChangeListener(this);
		
		bubbleProgress = (ProgressBar)findViewById(R.id.progressbar_bubble);
		// A max of 100 lets the event values be used directly as percentages.
		bubbleProgress.setMax(100);
		magneticProgress =  (ProgressBar)findViewById(R.id.progressbar_magnetic);
		magneticProgress.setMax(100);
	}	

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_cancel:
			// Only the yes button cancels; the no button has no listener and just dismisses the
			// dialog.
			new AlertDialog.Builder(this)
			.setIcon(R.drawable.menu_icon_3_pressed)
			.setTitle(R.string.dialog_prompt)
			.setMessage(R.string.dialog_message_cancel_calibrate)
			.setPositiveButton(R.string.button_yes,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							cancelCalibration();
						}
					})
			.setNegativeButton(R.string.button_no, null)
			.show();
			break;
		case R.id.btn_start:
			startCalibration();
			break;
		// Tapping a row checks its radio and explicitly unchecks the other one.
		case R.id.layout_bubble:
			setChecked(R.id.Radio_bubble, true);
			setChecked(R.id.Radio_magnetic, false);
			break;
		case R.id.layout_magnetic:
			setChecked(R.id.Radio_magnetic, true);
			setChecked(R.id.Radio_bubble, false);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Resets both bars to 0, which lets later progress events update either bar again, and
	 * replaces any queued command with the exit command. It also restores the start-state buttons
	 * and labels.
	 */
	private void cancelCalibration() {
		ArrayList<Command> commands = new ArrayList<Command>();
		bubbleProgress.setProgress(0);
		magneticProgress.setProgress(0);
		Command cmd = new Command();
		cmd.text = "#sic,,set,sensor.exitcal";
		cmd.reply = "SIC,,SET,SENSOR.EXITCAL,OK";
		cmd.retries = 3;
		// The command is retried 3 times and uses a timeout of 9; setQueue must come before
		// startQueue so the queue runs this list.
		cmd.timeout = 9;
		cmd.description = "";
		commands.add(cmd);
		CommandQueue.getInstance().setQueue(commands);
		CommandQueue.getInstance().startQueue();
		setViewVisibility(R.id.btn_start, View.VISIBLE);
		setViewVisibility(R.id.btn_cancel, View.GONE);
		setViewEnabled(R.id.layout_bubble, true);
		setViewEnabled(R.id.layout_magnetic, true);
		setViewText(R.id.text_bubble, "Not calibration!");
		setViewText(R.id.text_magnetic, "Not calibration!");
	}

	/**
	 * If the bubble radio is not checked, the magnetic branch runs, even when neither radio is
	 * checked. Only the chosen bar is reset.
	 */
	private void startCalibration() {
		ArrayList<Command> commands = new ArrayList<Command>();
		if(isChecked(R.id.Radio_bubble)){
			bubbleProgress.setProgress(0);
			Command cmd = new Command();
			cmd.text = "#sic,,set,sensor.acc";
			cmd.reply = "SIC,,SET,SENSOR.ACC,OK";
			cmd.retries = 3;
			cmd.timeout = 9;
			cmd.description = "";
			commands.add(cmd);
		}else{
			magneticProgress.setProgress(0);
			Command cmd = new Command();
			cmd.text = "#sic,,set,sensor.mag";
			cmd.reply = "SIC,,SET,SENSOR.MAG,OK";
			cmd.retries = 3;
			cmd.timeout = 9;
			cmd.description = "";
			commands.add(cmd);
		}
		setViewVisibility(R.id.btn_start, View.GONE);
		setViewVisibility(R.id.btn_cancel, View.VISIBLE);
		setViewEnabled(R.id.layout_bubble, false);
		setViewEnabled(R.id.layout_magnetic, false);
		
		CommandQueue.getInstance().setQueue(commands);
		CommandQueue.getInstance().startQueue();
	}
	
	/**
	 * Values of 0 or below are ignored. For example, with the bubble radio checked, 40 sets the
	 * text to 40% and the bar to 40. A value of 100 shows the finished text, and the activity
	 * closes only if the magnetic bar is already at 100.
	 */
	public void onEventMainThread(DeviceEvents.IntEvent e) {
		if(e != null){
			int progress = e.getValue();
			if(progress > 0){
				if(progress == 100){
					// Controls come back at 100 whichever bar the value belongs to.
					setViewVisibility(R.id.btn_start, View.VISIBLE);
					setViewVisibility(R.id.btn_cancel, View.GONE);
					setViewEnabled(R.id.layout_bubble, true);
					setViewEnabled(R.id.layout_magnetic, true);
				}
				if(isChecked(R.id.Radio_bubble)){
					// Once a bar holds 100, further events for that radio leave it unchanged until
					// cancel or start resets it.
					if(bubbleProgress.getProgress() != 100){
						if(progress == 100){
							setViewText(R.id.text_bubble, getString(R.string.prompt_finished));
						}else{
							setViewText(R.id.text_bubble, progress+"%");
						}
						bubbleProgress.setProgress(progress);
						if(bubbleProgress.getProgress() == 100 && magneticProgress.getProgress() == 100 )
						{
							playAlarm();
							finish();
						}
					}
				}else{
					if(magneticProgress.getProgress() != 100){
						if(progress == 100){
							setViewText(R.id.text_magnetic, getString(R.string.prompt_finished));
						}else{
							setViewText(R.id.text_magnetic, progress+"%");
						}
						magneticProgress.setProgress(progress);
						if(bubbleProgress.getProgress() == 100 && magneticProgress.getProgress() == 100 )
						{
							playAlarm();
							finish();
						}
					}
				}
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
		if(checked){
			switch(buttonView.getId()){
			case R.id.Radio_bubble:
				setViewVisibility(R.id.text_prompt_bubble, View.VISIBLE);
				setViewVisibility(R.id.text_prompt_magnetic, View.GONE);
				break;
			case R.id.Radio_magnetic:
				setViewVisibility(R.id.text_prompt_bubble, View.GONE);
				setViewVisibility(R.id.text_prompt_magnetic, View.VISIBLE);
				break;
			}
		}
	}
	
	/**
	 * Plays the default notification sound when one is available; a null ringtone is skipped.
	 */
	public void playAlarm() {
		Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		Ringtone r = RingtoneManager.getRingtone(getApplicationContext(),notification);
		if(r != null){
			r.play();
		}
	}
}
