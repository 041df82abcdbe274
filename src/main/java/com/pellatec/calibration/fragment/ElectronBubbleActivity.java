/*
 * Shows the same bubble display as a level check during point recording. Each pose event updates
 * the bubble and labels, and once the incline is at most 0.3 it asks PointRecorder to record. If
 * that succeeds it confirms and closes. Both buttons call onUpdate on the recorder and close
 * without recording.
 */
package com.pellatec.calibration.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoBaseFragmentActivity;
import com.pellatec.device.event.DeviceEvents;
import com.pellatec.surpad.R;
import com.pellatec.survey.record.PointRecorder;

public class ElectronBubbleActivity extends GeoBaseFragmentActivity implements View.OnClickListener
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
		tvHorizontal = (TextView) this.findViewById(R.id.tv_h);
		tvVertical =  (TextView) this.findViewById(R.id.tv_v);
		bubbleView = (ElectronBubbleView)this.findViewById(R.id.iv_target);
		((Button)this.findViewById(R.id.btn_cancel)).setOnClickListener(this);
		((Button)this.findViewById(R.id.button_Cannel)).setOnClickListener(this);
	}
	
	public void onEventMainThread(DeviceEvents.PoseEvent e) 
	{
		if(e != null)
		{
			bubbleView.setAngles(e.getPose().getDInclineAngle(), e.getPose().getDAzimuthAngle());
			tvVertical.setText(AngleFormatter.format(e.getPose().getDAzimuthAngle(), 0, 6));
			tvHorizontal.setText(AngleFormatter.format(e.getPose().getDInclineAngle(), 0, 6));
			
			// Every qualifying event tries again, so recording is retried on each pose update
			// until recordPoint returns true.
			if (e.getPose().getDInclineAngle() <= 0.3) {
				if (PointRecorder.getInstance().recordPoint(this)) {
					PointRecorder.getInstance().onConfirm();
					finish();
				}
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId()){
		// Both ids fall through to the same path, so the two buttons behave identically.
		case R.id.btn_cancel:
		case R.id.button_Cannel:
			PointRecorder.getInstance().onUpdate();
			finish();
			break;
		}
	}
}
