/*
 * Shows the level-calibration page. Each pose sample moves the bubble view and prints two
 * formatted angles, and a button asks the device to calibrate its level sensor. updateData does
 * nothing until onCreateView has inflated the layout and looked up the views.
 */
package com.pellatec.calibration.fragment;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pellatec.base.AngleFormatter;
import com.pellatec.device.command.DeviceConnectManager;
import com.pellatec.parse.GnssPoseSensorData;
import com.pellatec.surpad.R;

public class HorizonCalibrationFragment extends CalibrationBaseFragment {

	private TextView verticalText, horizontalText;
	private ElectronBubbleView bubbleView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.cbjz_horizon_coorect, container, false);
		initViews();
		return rootView;
	}

	public void initViews() {
		horizontalText = (TextView) rootView.findViewById(R.id.tv_h);
		verticalText = (TextView) rootView.findViewById(R.id.tv_v);
		bubbleView = (ElectronBubbleView) rootView.findViewById(R.id.iv_target);
		Button btnClear = (Button) rootView.findViewById(R.id.btn_l);
		btnClear.setOnClickListener(new View.OnClickListener() {
			@Override		
			public void onClick(View v) {
				// The command ends in CR LF and goes through the shared connection manager. The
				// sound plays straight after sending and does not wait for any reply from the
				// device.
				DeviceConnectManager.getInstance().sendCommand("SET,SENSOR.CALIBRATE.LEVEL\r\n");
				playNotificationSound();
			}
		});
	}

	@Override
	public void updateData(GnssPoseSensorData gnssPoseSensorData) {
		// rootView stays null until onCreateView runs, so samples that arrive before the page is
		// built are dropped.
		if (rootView != null){
			bubbleView.setAngles(gnssPoseSensorData.getDInclineAngle(),gnssPoseSensorData.getDAzimuthAngle());
			// verticalText receives the azimuth value and horizontalText the incline value, the
			// same pair that is passed to the bubble view.
			verticalText.setText(AngleFormatter.format(gnssPoseSensorData.getDAzimuthAngle(), 0, 6));
			horizontalText.setText(AngleFormatter.format(gnssPoseSensorData.getDInclineAngle(), 0, 6));
		}
	}

	private void playNotificationSound() {
		Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		// getRingtone can return null when no default notification sound is available; in that
		// case nothing plays.
		Ringtone ringtone = RingtoneManager.getRingtone(getActivity().getApplicationContext(), notification);
		if (ringtone != null) {
			ringtone.play();
		}
	}

}
