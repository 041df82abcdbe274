/*
 * Shows a live electronic bubble from pose events and lets the user send a level-calibration
 * command. initViews asks the device for GEPOSE output at 5Hz, and onDestroy sets it back to 1Hz.
 * Each pose event moves the bubble view and refreshes both angle labels. The btn_cancel button is
 * relabeled as a confirm button: it sends the level calibrate command, plays the notification
 * sound and closes. button_Cannel just closes.
 */
package com.pellatec.calibration.fragment;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoBaseFragmentActivity;
import com.pellatec.device.command.DeviceConnectManager;
import com.pellatec.device.event.DeviceEvents;
import com.pellatec.surpad.R;

public class EBubbleCalibrationActivity extends GeoBaseFragmentActivity implements View.OnClickListener
{
	private TextView tvVertical;
	private TextView tvHorizontal;
	private ElectronBubbleView bubbleView;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.electronic_bubble);
		initViews();
	}
	
	private void initViews()
	{
		DeviceConnectManager.getInstance().sendCommand("LOG,GEPOSE,ONTIME,5Hz\r\n");
		tvHorizontal = (TextView) this.findViewById(R.id.tv_h);
		tvVertical =  (TextView) this.findViewById(R.id.tv_v);
		bubbleView = (ElectronBubbleView)this.findViewById(R.id.iv_target);
		Button btn = (Button)this.findViewById(R.id.btn_cancel);
		// The button with id btn_cancel gets a confirm label, and onClick treats it as the confirm
		// action.
		btn.setText(R.string.activity_server_ip_manage_dialog_add_confirm);
		btn.setOnClickListener(this);
		((Button)this.findViewById(R.id.button_Cannel)).setOnClickListener(this);
	}
	
	public void onEventMainThread(DeviceEvents.PoseEvent e) 
	{
		if(e != null)
		{
			bubbleView.setAngles(e.getPose().getDInclineAngle(), e.getPose().getDAzimuthAngle());
			// The vertical label shows the azimuth and the horizontal label the incline, both
			// through AngleFormatter.format with arguments 0 and 6.
			tvVertical.setText(AngleFormatter.format(e.getPose().getDAzimuthAngle(), 0, 6));
			tvHorizontal.setText(AngleFormatter.format(e.getPose().getDInclineAngle(), 0, 6));
		}
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId()){
		case R.id.btn_cancel:
			// The calibrate command is queued before the sound and finish, so it is sent even
			// though the activity closes right away.
			DeviceConnectManager.getInstance().sendCommand("SET,SENSOR.CALIBRATE.LEVEL\r\n");
			playAlarm();
			finish();
			break;
		case R.id.button_Cannel:
			finish();
			break;
		}
	}
	
	/**
	 * Plays the default notification sound; getRingtone can return null, and then nothing plays.
	 */
	private void playAlarm() {
		Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
		if(r != null){
			r.play();
		}
	}
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// Drops the pose output back to 1Hz once this screen is gone.
		DeviceConnectManager.getInstance().sendCommand("LOG,GEPOSE,ONTIME,1Hz\r\n");
	}
}
