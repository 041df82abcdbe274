/*
 * Runs the control-point measurement screen: receiver status buttons, a live plot, progress and
 * coordinates as measured epochs arrive, and the hand-off to the record screen when measurement
 * ends. Point events reach onEventMainThread. Each one redraws DrawControlPointView, which reads
 * the same SurveyController points, sets progress to point count over required count, and
 * refreshes the text fields from the event's record. Event index 2 opens RecordPointActivity and
 * closes this screen, while index 3 only shows a toast. Each way of closing calls
 * SurveyController.onUpdate() once before the activity ends.
 */
package com.pellatec.survey.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.pellatec.base.GeoBaseFragmentActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.device.DeviceType;
import com.pellatec.device.activity.DeviceConnectActivity;
import com.pellatec.device.activity.GpsStateActivity;
import com.pellatec.device.command.ConnectionType;
import com.pellatec.device.command.DeviceConnectManager;
import com.pellatec.device.command.ReceiverState;
import com.pellatec.device.config.LevelMode;
import com.pellatec.device.config.WorkMode;
import com.pellatec.device.event.CoordEvents.PointEvent;
import com.pellatec.device.gnss.DeviceManager;
import com.pellatec.device.result.StatusCodes;
import com.pellatec.device.rtk_setting.BaseSetActivity;
import com.pellatec.device.rtk_setting.DataLink_Set_Activity;
import com.pellatec.device.rtk_setting.RoverSetActivity;
import com.pellatec.device.rtk_setting.StaticSetActivity;
import com.pellatec.project.data.PointDataManager;
import com.pellatec.project.data.PointRecord;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.GpsConfig;
import com.pellatec.surpad.config.SystemConfig;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 
 * description: 测量控制点
 * 
 * 
 */
public class ControlPointMeasureActivity extends GeoBaseFragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_control_point_measure);

		findViewById(R.id.imageButton_DataLink).setOnClickListener(this);
		findViewById(R.id.imageButton_Connected).setOnClickListener(this);
		findViewById(R.id.imageButton_WorkMode).setOnClickListener(this);
		findViewById(R.id.imageButton_Sat).setOnClickListener(this);

		findViewById(R.id.activity_control_point_button_stop).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Refreshed on each resume because the settings screens opened from these buttons can
		// change the work mode, the data link or the connection.
		updateWorkModeButton();
		updateConnectionButtons();
	}

	/**
	 * Fills the status and coordinate fields from one measured epoch; a null record leaves the
	 * screen unchanged.
	 */
	private void updateInfo(SurveyPoint point) {
		if (point != null) {
			int sequence = point.getSequence();
			int index = point.getPointIndex();

			setViewText(R.id.textView_LockNum, "" + sequence);
			setViewText(R.id.textView_TrackNum, "" + index);

			String valueHV, valueHDOP;
			// A LOCAL connection shows NA for both accuracies instead of RMS values.
			if (DeviceConnectManager.getInstance().getConnectionType() == ConnectionType.LOCAL) {
				valueHV = "H: " + "NA";
				valueHDOP = "V: " + "NA";
			} else {
				// RMS values are converted to the display unit and shown with four decimals, e.g.
				// H:0.0123.
				valueHV = String.format(Locale.CHINESE, "H:%1$.4f", GeoMath.toDisplayUnit(point.getHRms()));
				valueHDOP = String.format(Locale.CHINESE, "V:%1$.4f", GeoMath.toDisplayUnit(point.getVRms()));
			}

			setViewText(R.id.textView_H, valueHV);
			setViewText(R.id.textView_V, valueHDOP);

			// When getCoordinateSystemParEncrypt() is non-zero and the level mode is Incline, the
			// satellite count is appended to the state text, e.g. "name[12]", and the age field is
			// not touched. Otherwise the count goes to the age field.
			if (SystemConfig.getInstance().getCoordinateSystemParEncrypt() != 0
				&& ReceiverState.getInstance().satelliteInfo.levelMode == LevelMode.Incline) {
				setViewText(R.id.textView_State, point.getPointName() + "[" +
					String.valueOf(point.getSatelliteCount()) + "]");
			} else {
				setViewText(R.id.textView_Diff_Age, getString(R.string.main_survey_title_age) +
					String.valueOf(point.getSatelliteCount()));
				setViewText(R.id.textView_State, point.getPointName());
			}

			// the last recorded point and coordinates
			ArrayList<PointRecord> tmp = PointDataManager.getInstance().getCachedPoints();
			// The name shown is that of the last cached stored point, and it stays empty when
			// nothing is stored. The coordinates below come from the current epoch.
			String pname = "";
			if (tmp.size() > 0) {
				pname = tmp.get(tmp.size() - 1).getName();
			}

			setViewText(R.id.activity_control_point_text_info_1,
				String.format(Locale.CHINESE, "%s:%s", getString(R.string.string_display_bar_name), pname));
			setViewText(R.id.activity_control_point_text_info_2,
				String.format(Locale.CHINESE, "%s:%.3f", getString(R.string.project_file_export_define_north), point.getXyh().getDx()));
			setViewText(R.id.activity_control_point_text_info_3,
				String.format(Locale.CHINESE, "%s:%.3f", getString(R.string.project_file_export_define_east), point.getXyh().getDy()));
			setViewText(R.id.activity_control_point_text_info_4,
				String.format(Locale.CHINESE, "%s:%.3f", getString(R.string.string_display_bar_height), point.getXyh().getDh()));

			updateBattery();
			updateConnectionButtons();
			updateFixedLifeIcon();
		}
	}

	private void updateBattery() {
		ProgressBar progress = (ProgressBar) findViewById(R.id.progressBar_dianliang);
		// Battery text may hold one or two values separated by "|", or a single value that may
		// carry a "%" sign. Empty or null text leaves the bar as it was.
		if (ReceiverState.getInstance().satelliteInfo.batteryLevel != null &&
			!(ReceiverState.getInstance().satelliteInfo.batteryLevel).isEmpty()) {
			if ((ReceiverState.getInstance().satelliteInfo.batteryLevel).contains("|")) {
				String[] dianLiang = ReceiverState.getInstance().satelliteInfo.batteryLevel.split("\\|");
				// A value with a trailing separator such as "80|" splits into one element and
				// shows 80. Three or more parts change nothing.
				if (dianLiang != null && dianLiang.length == 1) {
					int n = GeoMath.parseInt(dianLiang[0]);
					progress.setProgress(n);
				} else if (dianLiang != null && dianLiang.length == 2) {
					int n1 = GeoMath.parseInt(dianLiang[0]);
					int n2 = GeoMath.parseInt(dianLiang[1]);
					// If one of two readings is 0, the other value is used for both, so "0|60"
					// shows 60 rather than 30. Two zeros show 0.
					if (n1 == 0 && n2 != 0) {
						n1 = n2;
					} else if (n2 == 0 && n1 != 0) {
						n2 = n1;
					}
					progress.setProgress((n1 + n2) / 2);
				}
			} else {
				// Without "|", e.g. "75%", the percent sign is stripped and 75 is shown.
				int n1 = GeoMath.parseInt(ReceiverState.getInstance().satelliteInfo.batteryLevel.replace("%", ""));
				progress.setProgress(n1);
			}
		}
	}

	private void updateWorkModeButton() {
		ImageButton btnWorkMode = (ImageButton) findViewById(R.id.imageButton_WorkMode);
		if (ReceiverState.getInstance().settings.workMode == WorkMode.Static) {
			btnWorkMode.setBackgroundResource(R.drawable.image_btn_workmode_static_press);
		} else if (ReceiverState.getInstance().settings.workMode == WorkMode.Base) {
			btnWorkMode.setBackgroundResource(R.drawable.image_btn_workmode_base_press);
		} else if (ReceiverState.getInstance().settings.workMode == WorkMode.Rover) {
			btnWorkMode.setBackgroundResource(R.drawable.image_btn_workmode_rover_press);
		}

		ImageButton btnDataLink = (ImageButton) findViewById(R.id.imageButton_DataLink);
		// The channel label is cleared first and filled only for UHF, so switching away from UHF
		// removes the old channel number.
		setViewText(R.id.textView_Channel, "");
		switch (ReceiverState.getInstance().settings.dataLink.linkType) {
		case None:// none
			btnDataLink.setBackgroundResource(R.drawable.image_btn_datalink_none_press);
			break;
		case L_Band:// L-Band
			btnDataLink.setBackgroundResource(R.drawable.image_btn_datalink_artk_press);
			break;
		case Network:// Network
			btnDataLink.setBackgroundResource(R.drawable.image_btn_datalink_network_press);
			break;
		case UHF:// InternalRadio
			setViewText(R.id.textView_Channel, String.valueOf(ReceiverState.getInstance().settings.dataLink.channel.number));
			btnDataLink.setBackgroundResource(R.drawable.image_btn_datalink_uhf_press);
			break;
		case ExtendSerialPort:// Extend Serial port		
			btnDataLink.setBackgroundResource(R.drawable.image_btn_datalink_serialport_press);
			break;
		case DUAL:// dual		
			btnDataLink.setBackgroundResource(R.drawable.image_btn_datalink_dual_press);
			break;
		case ExtendSource:
			btnDataLink.setBackgroundResource(R.drawable.image_btn_datalink_bluetooth_press);
			break;
		}
	}

	private void updateConnectionButtons() {
		ImageButton btnConnected = (ImageButton) findViewById(R.id.imageButton_Connected);
		// Any state other than SUCCESS counts as disconnected. The icon shows the not-connected
		// image, and the settings buttons are disabled.
		if (StatusCodes.ResultCode.SUCCESS != DeviceConnectManager.getInstance().getConnectState()) {
			setViewVisibility(R.id.imageButton_Connected, View.VISIBLE);
			btnConnected.setBackgroundResource(R.drawable.image_btn_not_connected_press);

			setViewEnabled(R.id.imageButton_DataLink, false);
			setViewEnabled(R.id.imageButton_WorkMode, false);
			setViewEnabled(R.id.imageButton_Sat, false);
		} else {
			// Both branches keep the icon visible; only its image and the enabled state of the
			// three settings buttons differ.
			setViewVisibility(R.id.imageButton_Connected, View.VISIBLE);
			btnConnected.setBackgroundResource(R.drawable.image_btn_connected_press);

			setViewEnabled(R.id.imageButton_DataLink, true);
			setViewEnabled(R.id.imageButton_WorkMode, true);
			setViewEnabled(R.id.imageButton_Sat, true);
		}
	}

	/**
	 * In Rover mode with an active data link, base id 4715 and diff type "3000", a differential
	 * age of 30 or more replaces the data-link icon. The icon that updateWorkModeButton sets comes
	 * back only on the next onResume.
	 */
	private void updateFixedLifeIcon() {// 更新寿命图标显示
		if (ReceiverState.getInstance().settings.workMode == WorkMode.Rover) {
			if ((4715 == DeviceManager.getInstance().getNBaseId()) &&
				("3000".equals(ReceiverState.getInstance().satelliteInfo.diffType)) &&
				ReceiverState.getInstance().settings.dataLink.active) {
				if (DeviceManager.getInstance().getAgeOfDiff() >= 30) {
					ImageButton btnDataLink = (ImageButton) findViewById(R.id.imageButton_DataLink);
					btnDataLink.setBackgroundResource(R.drawable.image_btn_fixedlife_press);
				}
			}
		}
	}

	public void onEventMainThread(PointEvent event) {
		if (event == null) {
			return;
		}

		// Index 3 events carry only a message. It is shown as a toast and nothing else changes.
		if (event.getIndex() == 3) {
			Toast.makeText(this, event.getName(), Toast.LENGTH_SHORT).show();
			return;
		}

		DrawControlPointView view3d = (DrawControlPointView) findViewById(R.id.view3d);
		view3d.invalidate();
		// The cast to double avoids integer division, e.g. 3 of 10 points gives 0.3, which
		// updateProgress shows as 30.
		double progress =
			(double)SurveyController.getInstance().getPointCount() /
				SurveyController.getInstance().getRequiredCount();
		updateProgress(progress);

		setViewText(R.id.activity_control_point_text_state, event.getName());
		updateInfo(event.getRecord());

		// Index 2 ends the measurement: the record screen opens, and finish() notifies
		// SurveyController before closing.
		if (event.getIndex() == 2) {
			Intent intent = new Intent();
			intent.setClass(this, RecordPointActivity.class);
			this.startActivity(intent);
			finish();
		} else if (event.getIndex() == 3) {
			finish();
		}
	}

	private void updateProgress(double progress) {
		ProgressBar p = (ProgressBar) findViewById(R.id.activity_control_point_measure_progress);
		// The fraction is scaled by 100 and truncated, e.g. 0.349 gives 34.
		p.setProgress((int) (100 * progress));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_control_point_button_stop:
			// 停止测量
			SurveyController.getInstance().onUpdate();

			// onUpdate has already run, so the screen closes through super.finish() and skips the
			// overridden finish(), which would call it again. When a result exists, the screen
			// stays open.
			if (!SurveyController.getInstance().hasResult()) {
				super.finish();
			}
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.imageButton_Connected:
			Intent intent1 = new Intent();
			intent1.setClass(this, DeviceConnectActivity.class);
			startActivity(intent1);
			break;
		case R.id.imageButton_DataLink:
			openDataLinkSettings();
			break;
		case R.id.imageButton_Sat:
			Intent intent3 = new Intent();
			intent3.setClass(this, GpsStateActivity.class);
			startActivity(intent3);
			break;
		case R.id.imageButton_WorkMode:
			openWorkModeSettings();
			break;
		default:
			break;	
		}
	}

	@Override
	public void finish() {
		// Back, the index 2 event and any other path through this method notify SurveyController
		// before the activity ends.
		SurveyController.getInstance().onUpdate();
		super.finish();
	}

	/**
	 * @brief 打开数传等设置界面
	 */
	private void openDataLinkSettings() {
		Intent intent = new Intent();

		// Data-link settings open only for receivers that support a data link and are not in
		// Static mode. A TYPE_M5_GEO receiver without that support returns with no message, and
		// other unsupported types get a toast.
		if (GpsConfig.getInstance().getRtkType().supportsDataLink()) {
			if (ReceiverState.getInstance().settings.workMode == WorkMode.Static) {
				showToast(R.string.toast_static_not_allowed_to_set_datalink);
			} else {
				intent.setClass(this, DataLink_Set_Activity.class);
				startActivity(intent);
			}
		} else {
			if (GpsConfig.getInstance().getRtkType() == DeviceType.TYPE_M5_GEO) {
				return;
			}
			showToast(R.string.toast_device_not_support);
		}
	}

	/**
	 * @brief 打开工作模式的设置界面
	 */
	private void openWorkModeSettings() {
		// Opens the settings screen that matches the current work mode: Static, Base or Rover.
		if (GpsConfig.getInstance().getRtkType().supportsRtk() || GpsConfig.getInstance().getRtkType().supportsStatic()) {
			Intent intent = new Intent();
			if (ReceiverState.getInstance().settings.workMode == WorkMode.Static) {
				intent = new Intent(this, StaticSetActivity.class);
			} else if (ReceiverState.getInstance().settings.workMode == WorkMode.Base) {
				intent = new Intent(this, BaseSetActivity.class);
			} else if (ReceiverState.getInstance().settings.workMode == WorkMode.Rover) {
				intent = new Intent(this, RoverSetActivity.class);
			}
			startActivity(intent);
		} else {
			showToastAtGravity(R.string.toast_device_not_support, Gravity.CENTER);
		}
	}
}
