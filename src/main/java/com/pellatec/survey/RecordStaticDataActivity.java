/*
 * Sets up and runs a timed static-data recording on a connected GNSS receiver. The screen's inputs
 * live in recordParams: onResume writes them into the fields, and validateInput copies accepted
 * field values back. startRecord then turns them into a queue of SET commands that ends in
 * start-record. The start button toggles recording, and setRecordingUi locks the inputs and runs a
 * one-second countdown that stops the receiver and closes the screen when the chosen duration runs
 * out. Device events refresh satellite counts, precision, coordinates, battery, link and
 * connection icons while the screen is shown.
 */
package com.pellatec.survey;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageButton;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoEventBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.base.custom.EditText_new;
import com.pellatec.base.widget.GeoDropDownSpinner;
import com.pellatec.device.activity.DeviceConnectActivity;
import com.pellatec.device.activity.GpsStateActivity;
import com.pellatec.device.command.Command;
import com.pellatec.device.command.CommandQueue;
import com.pellatec.device.command.DeviceConnectManager;
import com.pellatec.device.command.ReceiverState;
import com.pellatec.device.config.LevelMode;
import com.pellatec.device.config.RoverConfig;
import com.pellatec.device.config.WorkMode;
import com.pellatec.device.event.DeviceEvents;
import com.pellatec.device.gnss.DeviceManager;
import com.pellatec.device.result.StatusCodes;
import com.pellatec.device.rtk_setting.DataLink_Set_Activity;
import com.pellatec.device.rtk_setting.RoverSetActivity;
import com.pellatec.parse.GnssSateInfoList;
import com.pellatec.parse.GnssSolutionStatus;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.record.PointRecorder;
import com.pellatec.survey.record.QuickRecorder;

import java.util.ArrayList;
import java.util.Locale;

/**
 * <pre>
 * 记录静态数据页面
 * </pre>
 */
public class RecordStaticDataActivity extends GeoEventBaseActivity implements View.OnClickListener,
		GeoDropDownSpinner.ItemSelectListener {
	/**
	 * Working settings for this screen, built from the receiver's shared rover config; the measure
	 * height watcher, onItemChosen and validateInput write into it, and startRecord reads it to
	 * build the commands.
	 */
	RoverConfig recordParams = null;
	/**
	 * True between a successful start and a stop; onClick flips it after calling setRecordingUi,
	 * and confirmExit uses it to decide whether to ask before leaving.
	 */
	private boolean recording = false;
	/**
	 * Countdown value in seconds, loaded from the duration spinner when recording starts; it drops
	 * below zero one tick after 0 is shown, which ends the recording.
	 */
	private int remainingSeconds = 0;
	/**
	 * Non-null only while a countdown runs; setting it to null also keeps the task from re-posting
	 * itself.
	 */
	private Handler countdownHandler = null;
	MyProgressBar progressBar;
	/**
	 * Ticks once a second. With 900 (15min), the first tick comes one second after start and shows
	 * "15min" (minutes use integer division, so 119 shows "1min"); values under 60 show as
	 * seconds. The tick that shows "0s" leaves -1, and the next one stops the receiver and calls
	 * finish, about 902 seconds after start.
	 */
	Runnable countdownTask = new Runnable() {
		@Override
		public void run() {
			if (remainingSeconds < 0) {
				recording = false;
				stopRecord();
				finish();
			} else {
				progressBar.setSuperProgress(remainingSeconds);
				if (remainingSeconds<60) {
					progressBar.setText(remainingSeconds +"s");
				} else {
					progressBar.setText((remainingSeconds/60)+"min");
				}
				// The value is decremented after it is drawn, and the task re-posts only while the
				// handler is set, so clearing countdownHandler after removeCallbacks stops the
				// chain.
				remainingSeconds--;
				if (countdownHandler != null) {
					countdownHandler.postDelayed(this, 1000L);
				}
			}
		}
	};

	/**
	 * All setup happens in initViews; the field values are filled later by onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_static_data);
		initViews();
	}

	/**
	 * Wires the buttons to onClick, takes the working config and fills the three spinners;
	 * recordParams must exist before the watcher and spinners read it.
	 */
	private void initViews() {
		setClickListener(R.id.imageButton_DataLink, this);
		setClickListener(R.id.imageButton_Connected, this);
		setClickListener(R.id.imageButton_WorkMode, this);
		setClickListener(R.id.imageButton_Sat, this);
		setClickListener(R.id.btn_start, this);
		setClickListener(R.id.btn_back, this);
		setClickListener(R.id.btn_record,this);
		recordParams = new RoverConfig(ReceiverState.getInstance().settings.roverConfig);
		((EditText_new) findViewById(R.id.editText_MeasureHeight)).addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// On every edit the measure height is parsed, converted from display units and
				// stored; the derived antenna height is then read back and shown with three
				// decimals. The antenna height field is only ever written, never parsed.
				double measureHeight = GeoMath.parseDouble(getViewText(R.id.editText_MeasureHeight));
				recordParams.offset.setMeasureHeight(GeoMath.fromDisplayUnit(measureHeight));
				double anetennaHeight = GeoMath.toDisplayUnit(recordParams.offset.getAntennaHeight());
				setViewText(R.id.editText_AntennaHeight, String.format(Locale.CHINESE, "%.3f", anetennaHeight));
			}
		});

		// Item ids are the record interval in milliseconds; startRecord turns the selected id into
		// the receiver's interval text, e.g. 5000 into "5S" and 200 into "5Hz".
		GeoDropDownSpinner spinner = (GeoDropDownSpinner) findViewById(R.id.spinner_Collection_interval);
		spinner.clear();
		spinner.addItem("60s", 60000);
		spinner.addItem("30s", 30000);
		spinner.addItem("15s", 15000);
		spinner.addItem("10s", 10000);
		spinner.addItem("5s", 5000);
		spinner.addItem("2s", 2000);
		spinner.addItem("1HZ", 1000);
		spinner.addItem("2HZ", 500);
		spinner.addItem("5HZ", 200);
		spinner.addItem("10HZ", 100);
		spinner.addItem("20HZ", 50);
		spinner.addItem("50HZ", 20);
		// Preselects the stored interval; validateInput reads the selection back into dataTimeout.
		spinner.selectById(recordParams.dataTimeout);

		GeoDropDownSpinner spinnerMeasureType = (GeoDropDownSpinner) findViewById(R.id.spinner_measure_type);
		spinnerMeasureType.clear();
		// Choosing an entry calls onItemChosen, which stores its id as the measure type and
		// refreshes the antenna height.
		spinnerMeasureType.setItemSelectListener(this);
		spinnerMeasureType.addItem(getString(R.string.static_measure_height_from_phase_center));
		spinnerMeasureType.addItem(getString(R.string.static_measure_slant_from_measure_line));
		spinnerMeasureType.addItem(getString(R.string.static_measure_upright_from_measure_line));
		spinnerMeasureType.addItem(getString(R.string.static_measure_slant_from_altimetry_piece));
		spinnerMeasureType.addItem(getString(R.string.static_measure_upright_from_device_bottom));
		spinnerMeasureType.selectById(recordParams.offset.getMeasureType());


		// Item ids are the recording duration in seconds, loaded into remainingSeconds when
		// recording starts; 900 (15min) is preselected each time the screen is created, not taken
		// from recordParams.
		GeoDropDownSpinner spinnerTime = (GeoDropDownSpinner) findViewById(R.id.spinner_time);
		spinnerTime.clear();
		spinnerTime.addItem("5min", 300);
		spinnerTime.addItem("10min", 600);
		spinnerTime.addItem("15min",900);
		spinnerTime.addItem("20min",1200);
		spinnerTime.addItem("30min",1800);
		spinnerTime.addItem("45min",2700);
		spinnerTime.addItem("60min",3600);
		spinnerTime.addItem("90min",5400);
		spinnerTime.addItem("120min",7200);
		spinnerTime.selectById(900);
	}
	/**
	 * Runs on first show and on return from the screens opened by the icon buttons, so icons and
	 * fields reflect changes made there.
	 */
	@Override
	public void onResume() {
		super.onResume();
		updateDataLinkButton();
		updateConnectionState();
		refreshFields();
	}

	/**
	 * Writes recordParams into the fields. Name, PDOP and angle only reach recordParams in
	 * validateInput, so unsaved edits in those fields are replaced whenever the screen resumes.
	 */
	private void refreshFields() {
		setViewText(R.id.editText_name, recordParams.receiverCode);
		setViewText(R.id.editText_PDOP, String.valueOf(recordParams.elevationMask));
		setViewText(R.id.editText_Static_Angle, String.valueOf(recordParams.interval));
		setViewText(R.id.editText_MeasureHeight, String.valueOf(GeoMath.toDisplayUnit(recordParams.offset.getMeasureHeight())));
		double antennaHeight = GeoMath.toDisplayUnit(recordParams.offset.getAntennaHeight());
		setViewText(R.id.editText_AntennaHeight, String.valueOf(String.format(Locale.CHINESE, "%.3f", antennaHeight)));
	}

	/**
	 * Routes taps on the buttons registered in initViews.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imageButton_DataLink:
				openDataLinkSettings();
				break;
			// setRecordingUi receives the state before the toggle: starting passes false, which
			// locks the inputs and starts the countdown; stopping passes true, which unlocks them
			// and cancels it. A failed validation returns before either step, so recording stays
			// false.
			case R.id.btn_start:
				if (!recording) {
					if (!validateInput()) return;
					startRecord();
				} else {
					stopRecord();
				}
				setRecordingUi(recording);
				recording = !recording;
				break;
			case R.id.imageButton_Connected:
				openConnectedSettings();
				break;
			case R.id.imageButton_WorkMode:
				openWorkModeSettings();
				break;
			case R.id.imageButton_Sat:
				openSatSettings();
				break;
			case R.id.btn_back:
				confirmExit();
				break;
			// Creates a quick recorder named after the stored point name only when none is
			// current, then starts it; setRecordingUi clears the current recorder on every start
			// and stop.
			case R.id.btn_record:
				if (PointRecorder.getCurrent()==null){
					PointRecorder.setCurrent(new QuickRecorder(this));
					PointRecorder.getCurrent().setName(recordParams.receiverCode);
				}
				PointRecorder.getCurrent().onStart();
			default:
				break;
		}
	}

	/**
	 * 开始记录
	 */
	private void startRecord() {
		// Each command expects its own text echoed back as "@GNSS,<text>,OK" and gets 3 retries
		// with a timeout of 9. The order is: raw recording off, long file names, point name, cut
		// angle, PDOP threshold, then antenna values, all before STARTRECORD.
		ArrayList<Command> commands = new ArrayList<Command>();
		Command command = new Command();
		command.text = "SET,DEVICE.RTK.RECORD_RAW,NO";
		command.reply = String.format(Locale.CHINESE, "@GNSS,%s,OK", command.text);
		command.retries = 3;
		command.timeout = 9;
		commands.add(command);

		command = new Command();
		command.text = "SET,DEVICE.RECORD.LONG_FILENAME,YES";
		command.reply = String.format(Locale.CHINESE, "@GNSS,%s,OK", command.text);
		command.retries = 3;
		command.timeout = 9;
		commands.add(command);

		command = new Command();
		command.text = String.format(Locale.CHINESE, "SET,DEVICE.RECORD.POINTNAME,%s", recordParams.receiverCode);
		command.reply = String.format(Locale.CHINESE, "@GNSS,%s,OK", command.text);
		command.retries = 3;
		command.timeout = 9;
		commands.add(command);

		command = new Command();
		// The cut angle is sent from recordParams.interval, the value shown in the static angle
		// field; the PDOP threshold below comes from elevationMask with two decimals.
		command.text = String.format(Locale.CHINESE, "SET,DEVICE.RECORD.CUTANGLE,%d", recordParams.interval);
		command.reply = String.format(Locale.CHINESE, "@GNSS,%s,OK", command.text);
		command.retries = 3;
		command.timeout = 9;
		commands.add(command);

		command = new Command();
		command.text = String.format(Locale.CHINESE, "SET,DEVICE.RECORD.PDOP_THRESHOLD,%.2f", recordParams.elevationMask);
		command.reply = String.format(Locale.CHINESE, "@GNSS,%s,OK", command.text);
		command.retries = 3;
		command.timeout = 9;
		commands.add(command);

		command = new Command();
		// Antenna height is multiplied by 1000 and rounded to an integer, e.g. 1.8345 gives 1835.
		command.text = String
				.format(Locale.CHINESE, "SET,DEVICE.ANT_HEIGHT,%d", (int) Math.round(recordParams.offset.getAntennaHeight() * 1000));
		command.reply = String.format(Locale.CHINESE, "@GNSS,%s,OK", command.text);
		command.retries = 3;
		command.timeout = 9;
		commands.add(command);

		command = new Command();
		// Sent as "<measureType>|<height×1000>", e.g. type 2 with 1.5 gives "2|1500".
		command.text = String
				.format(Locale.CHINESE, "SET,DEVICE.ANT_MEASURE,%d|%d", recordParams.offset.getMeasureType(), (int) Math.round(recordParams.offset.getMeasureHeight() * 1000));
		command.reply = String.format(Locale.CHINESE, "@GNSS,%s,OK", command.text);
		command.retries = 3;
		command.timeout = 9;
		commands.add(command);

		// dataTimeout is in milliseconds. Values 11 to 999 become a rate of 1000 divided by the
		// value, truncated (200 gives "5Hz", 50 gives "20Hz", 20 gives "50Hz"). Values above 1000
		// become whole seconds (5000 gives "5S"). Exactly 1000, or 10 and below, stay at "1Hz".
		String interval = "1Hz";
		if (recordParams.dataTimeout < 1000 && recordParams.dataTimeout > 10) {
			interval = String.format(Locale.CHINESE, "%dHz", 1000 / recordParams.dataTimeout);
		} else if (recordParams.dataTimeout > 1000) {
			interval = String.format(Locale.CHINESE, "%dS", recordParams.dataTimeout / 1000);
		}

		command = new Command();
		command.text = String.format(Locale.CHINESE, "SET,DEVICE.RECORD.INTERVAL,%s", interval);
		command.reply = String.format(Locale.CHINESE, "@GNSS,%s,OK", command.text);
		command.retries = 3;
		command.timeout = 9;
		commands.add(command);

		command = new Command();
		command.text = String.format(Locale.CHINESE, "SET,DEVICE.RECORD.STARTRECORD");
		command.reply = String.format(Locale.CHINESE, "@GNSS,%s,OK", command.text);
		command.retries = 3;
		command.timeout = 9;
		commands.add(command);
		
		command = new Command();
		// GETALL is matched on the link-query reply instead of an OK echo, and is queued after
		// recording has started.
		command.text = String.format(Locale.CHINESE, "GETALL");
		command.reply = "@GNSS,GET,DEVICE.CUR_DATALINK";
		command.retries = 3;
		command.timeout = 9;
		commands.add(command);
		

		// The full list is handed to the shared queue and then started, so the commands run in the
		// order they were added.
		CommandQueue.getInstance().setQueue(commands);
		CommandQueue.getInstance().startQueue();

	}

	/**
	 * Checks that PDOP is between 0 and 99.9 and that the name is not empty, showing a toast and
	 * returning false on the first failure; recordParams changes only after both checks pass.
	 */
	private boolean validateInput() {
		boolean isCorrect = false;

		double dilutionOfPrecision = GeoMath.parseDouble(getViewText(R.id.editText_PDOP));
		if (dilutionOfPrecision > 99.9 || dilutionOfPrecision < 0) {
			showToast(R.string.prompt_podp_limit);
			return isCorrect;
		}

		String name = getViewText(R.id.editText_name);
		if (name.isEmpty()){
			showToast(R.string.toast_point_name_null);
			return isCorrect;
		}

		// Copies the accepted fields into recordParams. The measure height and type are already
		// there from the watcher and spinner listener, and the auto-record checkbox goes to
		// enabled.
		recordParams.receiverCode = name;
		recordParams.elevationMask = dilutionOfPrecision;
		recordParams.interval = GeoMath.parseInt(getViewText(R.id.editText_Static_Angle));
		GeoDropDownSpinner spinner = (GeoDropDownSpinner) findViewById(R.id.spinner_Collection_interval);
		recordParams.dataTimeout = spinner.getSelectedId();
		recordParams.enabled = isChecked(R.id.StaticRecordAutoRec);
		isCorrect = true;

		return isCorrect;
	}

	/**
	 * Queues a single STOPRECORD command with the same reply, retry and timeout rules as
	 * startRecord; the stop button, the countdown end and the exit dialog all use it.
	 */
	private void stopRecord() {
		ArrayList<Command> commands = new ArrayList<Command>();
		Command command = new Command();
		command.text = String.format(Locale.CHINESE, "SET,DEVICE.RECORD.STOPRECORD");
		command.reply = String.format(Locale.CHINESE, "@GNSS,%s,OK", command.text);
		command.retries = 3;
		command.timeout = 9;
		commands.add(command);
		CommandQueue.getInstance().setQueue(commands);
		CommandQueue.getInstance().startQueue();
	}

	/**
	 * Each of the four open methods starts one settings or status screen; onResume refreshes the
	 * icons when the user returns.
	 */
	private void openDataLinkSettings() {
		Intent intent = new Intent();
		intent.setClass(RecordStaticDataActivity.this, DataLink_Set_Activity.class);
		this.startActivity(intent);
	}

	private void openConnectedSettings() {
		Intent intent = new Intent();
		intent.setClass(RecordStaticDataActivity.this, DeviceConnectActivity.class);
		this.startActivity(intent);
	}

	private void openWorkModeSettings() {
		Intent intent = new Intent();
		intent.setClass(RecordStaticDataActivity.this, RoverSetActivity.class);
		this.startActivity(intent);
	}

	private void openSatSettings() {
		Intent intent = new Intent();
		intent.setClass(RecordStaticDataActivity.this, GpsStateActivity.class);
		this.startActivity(intent);
	}
	
	/**
	 * True unlocks the inputs, shows layout_time, hides the progress bar, btn_line and btn_record,
	 * cancels the countdown and labels the button start. False does the reverse and starts a fresh
	 * countdown from the duration spinner. Both paths clear the current point recorder.
	 */
	private void setRecordingUi(boolean isRecording) {
		setViewEnabled(R.id.imageButton_DataLink, isRecording);
		setViewEnabled(R.id.imageButton_Connected, isRecording);
		setViewEnabled(R.id.imageButton_WorkMode, isRecording);
		setViewEnabled(R.id.imageButton_Sat, isRecording);
		setViewEnabled(R.id.editText_name, isRecording);
		setViewEnabled(R.id.editText_PDOP, isRecording);
		setViewEnabled(R.id.editText_Static_Angle, isRecording);
		setViewEnabled(R.id.editText_MeasureHeight, isRecording);

		setViewEnabled(R.id.spinner_Collection_interval, isRecording);
		setViewEnabled(R.id.spinner_measure_type, isRecording);
		setViewEnabled(R.id.spinner_time, isRecording);

		setViewVisibility(R.id.layout_time, isRecording?View.VISIBLE:View.GONE);
		setViewVisibility(R.id.layout_ProgressBar_time, isRecording?View.GONE:View.VISIBLE);
		setViewVisibility(R.id.btn_line, isRecording?View.GONE:View.VISIBLE);
		setViewVisibility(R.id.btn_record,isRecording?View.GONE:View.VISIBLE);
		// The handler is created fresh on each start and dropped on stop, so removeCallbacks
		// always targets the handler that posted the task.
		if (isRecording) {
			if (countdownHandler != null) {
				countdownHandler.removeCallbacks(countdownTask);
				countdownHandler = null;
			}
			remainingSeconds = 0;
		} else {
			countdownHandler = new Handler();
			GeoDropDownSpinner spinnerTime = (GeoDropDownSpinner) findViewById(R.id.spinner_time);
			// The default 15min gives 900, which is also the progress bar's maximum, so the bar
			// counts down from full.
			remainingSeconds = spinnerTime.getSelectedId();
			progressBar = (MyProgressBar)findViewById(R.id.progressBar_time);
			progressBar.setMax(remainingSeconds);
			countdownHandler.postDelayed(countdownTask, 1000L);
		}
		setViewText(R.id.btn_start, isRecording ? getString(R.string.button_start) : getString(R.string.button_stop));
		PointRecorder.setCurrent((PointRecorder) null);
	}

	/**
	 * Refreshes the solution display only while DeviceManager reports a solution, so the last
	 * values stay on screen when the solution is lost.
	 */
	public void onEventMainThread(DeviceEvents.EmptyEvent evt) {
		if (evt != null) {
			if (DeviceManager.getInstance().hasSolution()) {
				updateSolutionInfo();
			}
		}
	}

	/**
	 * Acts only when getCoordinateSystemParEncrypt() is non-zero. It shows still or moving with
	 * the incline angle truncated to an int, and shares textView_Diff_Age with updateSolutionInfo.
	 */
	public void onEventMainThread(DeviceEvents.PoseEvent evt) {
		if (evt != null) {
			if (SystemConfig.getInstance().getCoordinateSystemParEncrypt() == 0) return;
			if (evt.getPose().getBIsStationary()) {
				setViewText(R.id.textView_Diff_Age, "(" + getString(R.string.string_still) + "," + (String.valueOf((int) evt.getPose().getDInclineAngle())) + ")");
			} else {
				setViewText(R.id.textView_Diff_Age, "(" + getString(R.string.string_sports) + "," + (String.valueOf((int) evt.getPose().getDInclineAngle())) + ")");
			}
		}
	}

	/**
	 * The locked count adds GLONASS and BeiDou to GPS only when they are positive, e.g. 8, 5 and 0
	 * give 13; the tracked count is satellites in view. Both stay 0 without satellite info.
	 */
	private void updateSolutionInfo() {
		DeviceManager deviceState = DeviceManager.getInstance();
		GnssSateInfoList gnssSateInfoList = deviceState.getSatelliteInfo();
		int satellites = 0;
		int trackSatellites = 0;
		if (gnssSateInfoList != null) {
			satellites = gnssSateInfoList.getGpsInLock();
			if (gnssSateInfoList.getGlonassInLock() > 0) satellites += gnssSateInfoList.getGlonassInLock();
			if (gnssSateInfoList.getBdInLock() > 0) satellites += gnssSateInfoList.getBdInLock();
			trackSatellites = gnssSateInfoList.getSatInView();
		}

		setViewText(R.id.textView_LockNum, "" + satellites);
		setViewText(R.id.textView_TrackNum, "" + trackSatellites);
		String horizontal_str = "";
		// RMS values below 0.0001 are shown as NA instead of a near-zero figure.
		if (deviceState.getHrms() < 0.0001) {
			horizontal_str = "H: NA";
		} else {
			horizontal_str = String.format(Locale.CHINESE, "H:%1$.3f", GeoMath.toDisplayUnit(deviceState.getHrms()));
		}
		String vertical_Str = "";
		if (deviceState.getVrms() < 0.0001) {
			vertical_Str = "V: NA";
		} else {
			vertical_Str = String.format(Locale.CHINESE, "V:%1$.3f", GeoMath.toDisplayUnit(deviceState.getVrms()));
		}

		setViewText(R.id.textView_H, horizontal_str);
		setViewText(R.id.textView_V, vertical_Str);

		// When encrypt is 0 or levelMode is None, the age of differential goes to its own field;
		// otherwise it is appended in brackets to the state text, and the field is left to the
		// pose event.
		if (SystemConfig.getInstance().getCoordinateSystemParEncrypt() == 0) {
			setViewText(R.id.textView_Diff_Age, getString(R.string.main_survey_title_age) + String.valueOf(deviceState.getAgeOfDiff()));
			setViewText(R.id.textView_State, deviceState.getStateText());
		} else if (ReceiverState.getInstance().satelliteInfo.levelMode != LevelMode.None) {
			setViewText(R.id.textView_State, deviceState.getStateText() + "[" + String.valueOf(deviceState.getAgeOfDiff()) + "]");
		} else {
			setViewText(R.id.textView_Diff_Age, getString(R.string.main_survey_title_age) + String.valueOf(deviceState.getAgeOfDiff()));
			setViewText(R.id.textView_State, deviceState.getStateText());
		}
		// The status icons are also refreshed here, so they update only as often as events arrive
		// with a solution.
		updateBatteryBar();
		updateConnectionState();
		updateDataLinkIcon();
		updateDiffSignal(deviceState.getAgeOfDiff(), deviceState.getSolutionType());

		// Latitude and longitude go through AngleFormatter; height and X/Y/Z are converted to
		// display units and shown with three decimals.
		setViewText(R.id.tv_latitude, "B : " + AngleFormatter.format(deviceState.getBlhCoord().getDLatitude(), 2, 6));
		setViewText(R.id.tv_longitude, "L : " + AngleFormatter.format(deviceState.getBlhCoord().getDLongitude(), 2, 6));
		setViewText(R.id.tv_altitude, "H: " + String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(deviceState.getBlhCoord().getDAltitude())));

		setViewText(R.id.tv_north, "X : " + String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(deviceState.getXyz().getDx())));
		setViewText(R.id.tv_east, "Y : " + String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(deviceState.getXyz().getDy())));
		setViewText(R.id.tv_height, "Z : " + String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(deviceState.getXyz().getDh())));
	}

	/**
	 * Only fixed solutions change the icon; otherwise it keeps its last look. The bar count is (10
	 * - age)/2 plus 0.5, cast to int: age 0 or 1 gives 5, 3 gives 4, 9 gives 1, and 10 or more
	 * gives 0, which hides the icon.
	 */
	private void updateDiffSignal(int ageOfDiff, GnssSolutionStatus solutionType) {
		if (solutionType == GnssSolutionStatus.ST_FIXEDPOS_FIX || solutionType == GnssSolutionStatus.ST_RTK_FIX || solutionType == GnssSolutionStatus.ST_FRTK_FIX) {
			ImageButton imagebtn = (ImageButton) findViewById(R.id.image_age_of_diff);
			int signal = (int) (((10 - ageOfDiff) / 2.0) + 0.5);
			if (signal <= 0) {
				imagebtn.setVisibility(View.INVISIBLE);
			} else {
				imagebtn.setVisibility(View.VISIBLE);
			}
			if (signal == 1) {
				imagebtn.setBackgroundResource(R.drawable.diff_singal_1);
			} else if (signal == 2) {
				imagebtn.setBackgroundResource(R.drawable.diff_singal_2);
			} else if (signal == 3) {
				imagebtn.setBackgroundResource(R.drawable.diff_singal_3);
			} else if (signal == 4) {
				imagebtn.setBackgroundResource(R.drawable.diff_singal_4);
			} else if (signal >= 5) {
				imagebtn.setBackgroundResource(R.drawable.diff_singal_5);
			}
		}
	}

	/**
	 * Changes the link icon only when every condition holds: rover mode, base id 4715, data rate
	 * 3000, an active link and an age of 30 or more. Nothing here sets it back;
	 * updateDataLinkButton does that on resume.
	 */
	private void updateDataLinkIcon() {
		if (ReceiverState.getInstance().settings.workMode == WorkMode.Rover) {
			if (DeviceManager.getInstance().getNBaseId() == 4715 && ReceiverState.getInstance().satelliteInfo.dataRate == 3000 && ReceiverState.getInstance().settings.dataLink.active) {
				if (DeviceManager.getInstance().getAgeOfDiff() >= 30) {
					ImageButton imgDataLink = (ImageButton) findViewById(R.id.imageButton_DataLink);
					imgDataLink.setBackgroundResource(R.drawable.image_btn_fixedlife_press);
				}

			}
		}
	}

	/**
	 * Anything but SUCCESS shows the not-connected icon and disables the link, work mode and
	 * satellite buttons; the connect button's enabled state is not changed here.
	 */
	private void updateConnectionState() {
		ImageButton imgConnected = (ImageButton) findViewById(R.id.imageButton_Connected);
		StatusCodes.ResultCode connectState = DeviceConnectManager.getInstance().getConnectState();
		if (StatusCodes.ResultCode.SUCCESS != connectState) {

			imgConnected.setBackgroundResource(R.drawable.image_btn_not_connected_press);

			setViewEnabled(R.id.imageButton_DataLink, false);
			setViewEnabled(R.id.imageButton_WorkMode, false);
			setViewEnabled(R.id.imageButton_Sat, false);
		} else {

			imgConnected.setBackgroundResource(R.drawable.image_btn_connected_press);

			setViewEnabled(R.id.imageButton_DataLink, true);
			setViewEnabled(R.id.imageButton_WorkMode, true);
			setViewEnabled(R.id.imageButton_Sat, true);
		}
	}

	/**
	 * The work mode icon is always the rover one. The channel text is cleared first and filled
	 * only for UHF, so it never shows a stale channel.
	 */
	private void updateDataLinkButton() {

		ImageButton imgWorkMode = (ImageButton) findViewById(R.id.imageButton_WorkMode);
		imgWorkMode.setBackgroundResource(R.drawable.image_btn_workmode_rover_press);

		ImageButton imgDataLink = (ImageButton) findViewById(R.id.imageButton_DataLink);
		setViewText(R.id.textView_Channel, "");
		switch (ReceiverState.getInstance().settings.dataLink.linkType) {
			case None:
				imgDataLink.setBackgroundResource(R.drawable.image_btn_datalink_none_press);
				break;
			case L_Band:
				imgDataLink.setBackgroundResource(R.drawable.image_btn_datalink_artk_press);
				break;
			case Network:
				imgDataLink.setBackgroundResource(R.drawable.image_btn_datalink_network_press);
				break;
			case UHF:
				setViewText(R.id.textView_Channel, String.valueOf(ReceiverState.getInstance().settings.dataLink.channel.number));
				imgDataLink.setBackgroundResource(R.drawable.image_btn_datalink_uhf_press);
				break;
			case ExtendSerialPort:
				imgDataLink.setBackgroundResource(R.drawable.image_btn_datalink_serialport_press);
				break;
			case DUAL:
				imgDataLink.setBackgroundResource(R.drawable.image_btn_datalink_dual_press);
				break;
			case ExtendSource:
				imgDataLink.setBackgroundResource(R.drawable.image_btn_datalink_bluetooth_press);
			default:
				break;
		}
	}

	/**
	 * Null or empty text leaves the bar unchanged. Text containing "|" is split: one part is shown
	 * as is ("80|" gives ["80"]); two parts are averaged, with a zero side replaced by the other,
	 * so "0|60" shows 60 and "40|60" shows 50; more parts change nothing. Text without "|" has "%"
	 * removed, so "75%" shows 75.
	 */
	private void updateBatteryBar() {

		MyProgressBar barBattery = (MyProgressBar) findViewById(R.id.progressBar_dianliang);
		barBattery.setMax(100);

		if (ReceiverState.getInstance().satelliteInfo.battery != null && !ReceiverState.getInstance().satelliteInfo.battery.isEmpty()) {
			if (ReceiverState.getInstance().satelliteInfo.battery.contains("|")) {  //两块电池
				String[] data = ReceiverState.getInstance().satelliteInfo.battery.split("\\|");
				if (data != null && data.length == 1) {
					barBattery.setProgress(GeoMath.parseInt(data[0]));
				} else if (data != null && data.length == 2) {
					int f_battery = GeoMath.parseInt(data[0]);
					int s_battery = GeoMath.parseInt(data[1]);
					if (f_battery == 0 && s_battery != 0) {
						f_battery = s_battery;
					} else if (s_battery == 0 && f_battery != 0) {
						s_battery = f_battery;
					}

					barBattery.setProgress((f_battery + s_battery) / 2);
				}
			} else {  //一块电池
				barBattery.setProgress(GeoMath.parseInt(ReceiverState.getInstance().satelliteInfo.battery.replace("%", "")));
			}
		}
	}

	/**
	 * Stores the chosen item's id as the measure type and refreshes the derived antenna height,
	 * the same way the measure height watcher does.
	 */
	@Override
	public void onItemChosen(View view,String itemText,int itemId) {
		recordParams.offset.setMeasureType(itemId);
		double anetennaHeight = GeoMath.toDisplayUnit(recordParams.offset.getAntennaHeight());
		setViewText(R.id.editText_AntennaHeight, String.format(Locale.CHINESE, "%.3f", anetennaHeight));
	}

	/**
	 * The system back key goes through the same confirmation as the on-screen back button.
	 */
	@Override
	public void onBackPressed() {
		confirmExit();
	}

	/**
	 * countdownTask also calls finish, so clearing the handler here ends the tick chain on every
	 * exit path, including the countdown's own end.
	 */
	@Override
	public void finish() {
		// Make sure the countdown timer is stopped
		if (countdownHandler != null) {
			countdownHandler.removeCallbacks(countdownTask);
			countdownHandler = null;
		}
		super.finish();
	}

	/**
	 * While recording, the user is asked first: "Yes", set as the negative button, stops the
	 * receiver and closes the screen, while "No" only dismisses the dialog. When not recording,
	 * the screen closes at once without sending any command.
	 */
	private void confirmExit() {
		if (recording) {
			new AlertDialog.Builder(this)
					.setIcon(R.drawable.menu_icon_3_pressed)
					.setTitle(getString(R.string.dialog_prompt))
					.setMessage(getString(R.string.static_stop_record_data))
					.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							stopRecord();
							finish();
						}
					}).setPositiveButton("No", null).show();
		} else {
			finish();
		}
	}
}
