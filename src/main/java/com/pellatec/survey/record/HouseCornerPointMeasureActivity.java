/*
 * Runs the corner-point measuring screen: it shows receiver state and the latest tracking point,
 * and a DrawHouseCornerPointView plot follows the points the PointRecorder singleton gathers.
 * onCreate wires the buttons to onClick and clears the recorder. onResume and each point event
 * refresh the status buttons from the ReceiverState and DeviceConnectManager singletons. Point
 * events arriving through onEventMainThread drive the flow: they update the text fields, redraw
 * the plot, clear or add corner points, or move on to RecordPointActivity. Both the finish
 * override and the stop button call the recorder's onUpdate before closing.
 */
package com.pellatec.survey.record;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.pellatec.base.GeoBaseFragmentActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.base.StringResources;
import com.pellatec.device.DeviceType;
import com.pellatec.device.activity.DeviceConnectActivity;
import com.pellatec.device.activity.GpsStateActivity;
import com.pellatec.device.command.ConnectionType;
import com.pellatec.device.command.DeviceConnectManager;
import com.pellatec.device.command.ReceiverState;
import com.pellatec.device.config.LevelMode;
import com.pellatec.device.config.WorkMode;
import com.pellatec.device.event.CoordEvents;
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

public class HouseCornerPointMeasureActivity extends GeoBaseFragmentActivity
		implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_house_corner_point_measure);

		// 按钮--点击事件绑定
		findViewById(R.id.imageButton_DataLink).setOnClickListener(this);
		findViewById(R.id.imageButton_Connected).setOnClickListener(this);
		findViewById(R.id.imageButton_WorkMode).setOnClickListener(this);
		findViewById(R.id.imageButton_Sat).setOnClickListener(this);
		findViewById(R.id.btn_stop).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_help).setOnClickListener(this);
		findViewById(R.id.btn_setting).setOnClickListener(this);

		// 按配置隐藏设置按钮
		if (!StringResources.isToolSettingEnabled()) {
			setViewVisibility(R.id.btn_setting, View.GONE);
		}
		// Clearing here means the plot and its counts start empty each time the screen opens.
		PointRecorder.getInstance().clear();
	};

	@Override
	public void onResume() {
		super.onResume();
		// This refresh runs on every resume, since the settings screens opened from here can
		// change the mode, the link and the connection.
		refreshModeAndLinkButtons();
		updateConnectionButtons();
	}

	// ============================================================

	// 状态刷新

	// ============================================================

	private void refreshModeAndLinkButtons() {

		ImageButton btn_mode = (ImageButton) findViewById(R.id.imageButton_WorkMode);
		if (ReceiverState.getInstance().settings.workMode == WorkMode.Static) {
			btn_mode.setBackgroundResource(R.drawable.image_btn_workmode_static_press);
		} else if (ReceiverState.getInstance().settings.workMode == WorkMode.Base) {
			btn_mode.setBackgroundResource(R.drawable.image_btn_workmode_base_press);
		} else if (ReceiverState.getInstance().settings.workMode == WorkMode.Rover) {
			btn_mode.setBackgroundResource(R.drawable.image_btn_workmode_rover_press);
		}

		ImageButton imageButton_datalink = (ImageButton) findViewById(R.id.imageButton_DataLink);

		// The channel text is blanked first and is filled in again only for a UHF link.
		setViewText(R.id.textView_Channel, "");

		switch (ReceiverState.getInstance().settings.dataLink.linkType) {
		case ExtendSerialPort:
			imageButton_datalink
					.setBackgroundResource(R.drawable.image_btn_datalink_serialport_press);
			break;
		case ExtendSource:
			imageButton_datalink
					.setBackgroundResource(R.drawable.image_btn_datalink_bluetooth_press);
			break;
		case Network:
			imageButton_datalink
					.setBackgroundResource(R.drawable.image_btn_datalink_network_press);
			break;
		case None:
			imageButton_datalink
					.setBackgroundResource(R.drawable.image_btn_datalink_none_press);
			break;
		case UHF:
			setViewText(R.id.textView_Channel, String
					.valueOf(ReceiverState.getInstance().settings.dataLink.radio.channel));
			imageButton_datalink
					.setBackgroundResource(R.drawable.image_btn_datalink_uhf_press);

			break;
		case L_Band:
			imageButton_datalink
					.setBackgroundResource(R.drawable.image_btn_datalink_artk_press);
			break;

		case DUAL:
			imageButton_datalink
					.setBackgroundResource(R.drawable.image_btn_datalink_dual_press);
			break;

		default:
			break;
		}

	}

	private void showPointInfo(SurveyPoint p) {

		int sequence = p.getSequence();

		setViewText(R.id.textView_LockNum, "" + p.getPointIndex());

		setViewText(R.id.textView_TrackNum, "" + sequence);

		String H;
		String V;
		// A local connection shows NA. Otherwise the RMS values are converted by
		// GeoMath.convertDistance and printed with four decimals.
		if (DeviceConnectManager.getInstance().getConnectionType() == ConnectionType.LOCAL) {
			H = "H: NA";
			V = "V: NA";
		} else {
			H = String.format(Locale.CHINESE, "H:%1$.4f", GeoMath.convertDistance(p.getHRms()));
			V = String.format(Locale.CHINESE, "V:%1$.4f", GeoMath.convertDistance(p.getVRms()));
		}
		setViewText(R.id.textView_H, H);
		setViewText(R.id.textView_V, V);
		// In incline mode the satellite count is appended in brackets to the point name. Otherwise
		// the count goes after the age label and the name stands alone.
		if (SystemConfig.getInstance().getInclineMode() != 0
				&& ReceiverState.getInstance().satelliteInfo.levelMode == LevelMode.Incline) {
			setViewText(R.id.textView_State,
					p.getPointName() + "["
							+ String.valueOf(p.getSatelliteCount()) + "]");

		} else {
			setViewText(R.id.textView_Diff_Age,
					getString(R.string.main_survey_title_age)
							+ String.valueOf(p.getSatelliteCount()));

			setViewText(R.id.textView_State, p.getPointName());
		}

		// ==============================
		ArrayList<PointRecord> pcs = PointDataManager.getInstance()
				.getCachedPoints();

		// This is the name of the most recently cached point record, or empty when the cache is
		// empty.
		String barName = "";

		if (pcs.size() > 0) {
			barName = pcs.get(pcs.size() - 1).getName();
		}

		setViewText(R.id.activity_control_point_text_info_1,
				String.format(Locale.CHINESE, "%s:%s",
						getString(R.string.string_display_bar_name), barName));

		setViewText(R.id.activity_control_point_text_info_2,
				String.format(Locale.CHINESE, "%s:%.3f",
						getString(R.string.project_file_export_define_north),
						p.getXyh().getDx()));

		setViewText(R.id.activity_control_point_text_info_3,
				String.format(Locale.CHINESE, "%s:%.3f",
						getString(R.string.project_file_export_define_east),
						p.getXyh().getDy()));

		setViewText(R.id.activity_control_point_text_info_4,
				String.format(Locale.CHINESE, "%s:%.3f",
						getString(R.string.string_display_bar_height),
						p.getXyh().getDh()));

		// Each point event therefore also refreshes the battery, connection and fixed-life status.
		updateBatteryBar();
		updateConnectionButtons();
		updateFixedLifeIndicator();

	}

	/**
	 * 刷新电池电量
	 **/
	private void updateBatteryBar() {

		ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar_dianliang);

		// 电池电量
		if (ReceiverState.getInstance().satelliteInfo.battery == null
				|| ReceiverState.getInstance().satelliteInfo.battery.isEmpty()) {
			// A null or empty reading leaves the bar at its previous value.
			return;
		}

		if (ReceiverState.getInstance().satelliteInfo.battery.contains("|")) {
			String[] els = ReceiverState.getInstance().satelliteInfo.battery
					.split("\\|");
			// A reading such as "75|" splits to one element, because split drops trailing empty
			// strings.
			if (els != null && els.length == 1) {
				int v = GeoMath.parseInt(els[0]);
				progressBar.setProgress(v);
			} else if (els != null && els.length == 2) {
				int el1 = GeoMath.parseInt(els[0]);
				int el2 = GeoMath.parseInt(els[1]);
				// A zero half is replaced by the other half, so one unreported side does not halve
				// the level. For example, "80|0" gives 80, while "60|81" gives 141/2 = 70 with
				// integer division.
				el1 = (el1 == 0 && el2 != 0) ? el2 : el1;
				el2 = (el2 == 0 && el1 != 0) ? el1 : el2;
				double value = (double) ((el1 + el2) / 2);
				progressBar.setProgress((int) value);
			}

		} else {
			String str = ReceiverState.getInstance().satelliteInfo.battery;
			// A plain reading such as "85%" has its percent sign removed before parsing.
			str = str.replace("%", "");
			int v = GeoMath.parseInt(str);
			progressBar.setProgress(v);
		}
	}

	/**
	 * 连接状态更新
	 **/
	private void updateConnectionButtons() {

		ImageButton btn_state = (ImageButton) findViewById(R.id.imageButton_Connected);

		if (StatusCodes.ResultCode.SUCCESS != DeviceConnectManager.getInstance()
				.getConnectState()) {

			// While disconnected, the device-dependent buttons are disabled and the connection
			// button shows the not-connected image.
			setViewVisibility(R.id.imageButton_Connected, View.VISIBLE);

			btn_state
					.setBackgroundResource(R.drawable.image_btn_not_connected_press);
			setViewEnabled(R.id.imageButton_DataLink, false);
			setViewEnabled(R.id.imageButton_WorkMode, false);
			setViewEnabled(R.id.imageButton_Sat, false);
		} else {
			setViewVisibility(R.id.imageButton_Connected, View.VISIBLE);

			btn_state.setBackgroundResource(R.drawable.image_btn_connected_press);
			setViewEnabled(R.id.imageButton_DataLink, true);
			setViewEnabled(R.id.imageButton_WorkMode, true);
			setViewEnabled(R.id.imageButton_Sat, true);
		}

	}

	private void updateFixedLifeIndicator() {

		// The fixed-life icon replaces the link icon only when all of these hold: rover mode, base
		// ID 4715, RTCM label "3000", fixed life enabled and a differential age of at least 30.
		// Nothing here puts the regular icon back; refreshModeAndLinkButtons does that on resume.
		ImageButton btn_datalink = (ImageButton) findViewById(R.id.imageButton_DataLink);

		// 流动站模式时
		if (ReceiverState.getInstance().settings.workMode == WorkMode.Rover) {
			// 基准ID等于4715, 且标识为3000
			if (DeviceManager.getInstance().getNBaseId() == 4715
					&& "3000".equals(ReceiverState.getInstance().satelliteInfo.rtcmLabel)) {
				if (ReceiverState.getInstance().settings.dataLink.fixedLife) {
					if (DeviceManager.getInstance().getAgeOfDiff() >= 30) {
						btn_datalink
								.setBackgroundResource(R.drawable.image_btn_fixedlife_press);
					}
				}
			}
		}
	}

	// ============================================================

	// 状态刷新 END

	// ============================================================

	// ============================================================

	// 通信总线：事件触发、事件处理

	// ============================================================

	public void onEventMainThread(CoordEvents.PointEvent event) {
		if (event == null) {
			return;
		} else if (event.getIndex() == 3) {
			Toast.makeText(HouseCornerPointMeasureActivity.this,
					event.getName(), Toast.LENGTH_SHORT).show();
			return ;
		}

		// 实时绘图
		DrawHouseCornerPointView v3d = (DrawHouseCornerPointView) findViewById(R.id.view3d);
		// The plot reads the recorder's points itself, so a redraw is enough to show new tracking
		// points.
		v3d.invalidate();
		
		double initPoint = PointRecorder.getInstance().getPointCount();
		double totalPoint = PointRecorder.getInstance().getRequiredCount();
		
		setViewText(R.id.text_state,event.getName());

		// 跟踪点信息
		showPointInfo(event.getRecord());
		
		// Events with an empty name still refresh the display but take no corner-point action.
		if (event.getName().equals("")) {
			return;
		}	
		
		// Index 0 clears the plotted corners, index 1 adds the record's coordinate as a corner,
		// and index 2 opens RecordPointActivity and closes this screen.
		if (event.getIndex() == 0) {	
			v3d.clearCornerPoints();
			return ;
		} else if (event.getIndex() == 1){
			v3d.addCornerPoint(event.getRecord().getXyh());
		} else if (event.getIndex() == 2) {
			Intent i = new Intent();
			i.setClass(HouseCornerPointMeasureActivity.this, RecordPointActivity.class);		
			startActivity(i);	
			// This goes through the finish override, so the recorder's onUpdate runs before the
			// screen closes.
			finish();
			return ;			
		} else if ( event.getIndex() == 3){
			finish();
			return ;
		}
	}

	// ============================================================

	// 通信总线：事件触发 END

	// ============================================================

	@Override
	public void onClick(View src) {

		switch (src.getId()) {
		case R.id.imageButton_DataLink:

			openDataLinkSettings();

			break;
		case R.id.imageButton_Connected:
			Intent intent = new Intent();
			intent.setClass(HouseCornerPointMeasureActivity.this, DeviceConnectActivity.class);
			startActivity(intent);
			break;
		case R.id.imageButton_WorkMode:

			openWorkModeSettings();

			break;
		case R.id.imageButton_Sat:
			
			Intent gpsStateIntent = new Intent();
			gpsStateIntent.setClass(HouseCornerPointMeasureActivity.this, GpsStateActivity.class);
			startActivity(gpsStateIntent);
			
			break;
		case R.id.btn_stop: 
			PointRecorder.getInstance().onUpdate();
			if (!PointRecorder.getInstance().hasResult()) {
				// super.finish skips the override because onUpdate has just run; while the
				// recorder holds a result, the screen stays open.
				super.finish();
			}
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_help:
			showHelpDialog();
			break;
		case R.id.btn_setting:
			//工具点设置.
			Intent intent3 = new Intent();
			intent3.setClass(HouseCornerPointMeasureActivity.this, AntennaSettingActivity.class);
			startActivity(intent3);
			break;
		default:
			break;
		}

	}

	@Override
	public void finish() {
		// The back button, index-2 events and any other finish call all notify the recorder before
		// closing.
		PointRecorder.getInstance().onUpdate();
		super.finish();
	}

	// ============================================================

	// 设置接口

	// ============================================================

	private void openDataLinkSettings() {

		Intent intent = new Intent();

		// On devices that support a data link, static mode blocks link settings. A device without
		// that support gets a toast, unless it is TYPE_M5_GEO, which gets no response.
		if (GpsConfig.getInstance().getRtkType().supportsDataLink()) {

			if (ReceiverState.getInstance().settings.workMode == WorkMode.Static) {
				showToast(R.string.toast_static_not_allowed_to_set_datalink);
			} else {
				intent.setClass(HouseCornerPointMeasureActivity.this,
						DataLink_Set_Activity.class);

				startActivity(intent);
			}
		} else if (GpsConfig.getInstance().getRtkType() != DeviceType.TYPE_M5_GEO) {
			showToast(R.string.toast_device_not_support);
		}

	}

	private void openWorkModeSettings() {

		if (GpsConfig.getInstance().getRtkType().supportsRtkWorkMode()
				|| GpsConfig.getInstance().getRtkType().supportsStaticWorkMode()) {

			Intent intent = new Intent();

			// The settings screen that opens matches the current work mode.
			if (ReceiverState.getInstance().settings.workMode == WorkMode.Static) {
				intent = new Intent(HouseCornerPointMeasureActivity.this,
						StaticSetActivity.class);
			} else if (ReceiverState.getInstance().settings.workMode == WorkMode.Base) {

				intent = new Intent(HouseCornerPointMeasureActivity.this,
						BaseSetActivity.class);

			} else if (ReceiverState.getInstance().settings.workMode == WorkMode.Rover) {
				intent = new Intent(HouseCornerPointMeasureActivity.this,
						RoverSetActivity.class);

			}
			startActivity(intent);

		} else {

			showToastAtGravity(R.string.toast_device_not_support, Gravity.CENTER);

		}
	}

	// ============================================================

	// 设置接口 END

	// ============================================================

	// ============================================================

	// 帮助菜单

	// ============================================================

	private void showHelpDialog() {
		new AlertDialog.Builder(this)

				.setTitle(R.string.head_title_help)

				.setIcon(R.drawable.menu_icon_3_pressed)

				.setMessage(
						getString(R.string.activity_house_corner_point_measure_help))

				.setPositiveButton(getString(R.string.button_ok),
						new DialogInterface.OnClickListener() {
							// The OK button only closes the dialog.
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						}).show();
	}

	// ============================================================

	// 帮助菜单 END

	// ============================================================

}
