/*
 * Edits the point-recording limits for one of two stored settings objects, picked by the
 * "RecordConfigFlag" intent extra. A value of 0 loads the tilt settings from StoreConditionConfig;
 * any other value, including -1 when the extra is missing, loads the topo (landform) settings.
 * setupViews copies that object into the fields and the solution-status spinner, the spinner
 * listener keeps the picked status in a field, and the sample count is filled on first window
 * focus. Confirm parses every field back into the same object and stores it with setTilt or
 * setLandForm; cancel only finishes.
 */
package com.pellatec.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.device.command.ReceiverState;
import com.pellatec.device.config.LevelMode;
import com.pellatec.parse.GnssSolutionStatus;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.StoreConditionConfig;
import com.pellatec.surpad.config.SurveyParams;

public class SettingLandFormConfigActivity extends GeoBaseActivity implements
		View.OnClickListener {
	/**
	 * Choices for the sample-count dialog; the picked string is written into the count field as
	 * text.
	 */
	private String[] sampleCountChoices = new String[] { "1", "2", "3", "4",
			"5", "6", "7", "8", "9", "10", "15", "20", "30", "50", "100", "200" };
	/**
	 * Stays false until the first focus change has filled the sample-count field, so the later
	 * focus changes do not refill it.
	 */
	private boolean initialized = false;
	SurveyParams pointSettings = null;
	/**
	 * Defaults to -1 when the extra is absent, and only 0 selects tilt mode.
	 */
	private int configFlag = -1;
	/**
	 * Read once in onCreate. It decides whether the tilt-mode spinner is shown in setupViews and
	 * whether it is read again on confirm.
	 */
	private boolean inclineMode;
	/**
	 * Holds the pending status chosen in the spinner; it reaches pointSettings only on confirm.
	 */
	GnssSolutionStatus solutionStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.configure_recordset_road_new);
		// The flag is read before setupViews because setupViews uses it to choose which settings
		// object to load.
		configFlag = getIntent().getIntExtra("RecordConfigFlag", -1);
		inclineMode = ReceiverState.getInstance().satelliteInfo.levelMode == LevelMode.Incline;
		setupViews();
	}

	private void setupViews() {
		((Button) findViewById(R.id.button1)).setOnClickListener(this);
		((Button) findViewById(R.id.button2)).setOnClickListener(this);
		final Spinner spinner = (Spinner) findViewById(R.id.spinner_roadpoint1);
		String[] s = getResources().getStringArray(R.array.point_solution_state);
		ArrayAdapter<String> solutionStatusAdapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_dropdown_item, s) {
		};
		spinner.setAdapter(solutionStatusAdapter);
		if (configFlag == 0) {
			setViewText(R.id.header_text_view, getString(R.string.title_tilt_point_settings));
			// Tilt mode forces RTK fixed and locks the spinner, so the switch below always selects
			// position 3 here.
			pointSettings = StoreConditionConfig.getInstance().getTilt();
			pointSettings.solutionStatus = GnssSolutionStatus.ST_RTK_FIX;
			spinner.setEnabled(false);
			setViewVisibility(R.id.layout_smooth_number, View.GONE);
			setViewVisibility(R.id.layout_tilt_mode, inclineMode ? View.VISIBLE : View.GONE);
			if (inclineMode) {
				final Spinner modeSpinner = (Spinner) findViewById(R.id.spinner_tilt_mode);
				String[] modes = new String[] { getString(R.string.string_two_tilt_intersection),
						getString(R.string.string_three_tilt_intersection) };
				ArrayAdapter<String> modeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, modes);
				modeSpinner.setAdapter(modeAdapter);
				// maxSatellites stores the tilt-mode index: any positive value selects the second
				// entry (three-tilt), and 0 or less selects the first.
				modeSpinner.setSelection(pointSettings.maxSatellites > 0 ? 1 : 0);
			}
		} else {
			setViewText(R.id.header_text_view, getString(R.string.title_topo_point_settings));
			pointSettings = StoreConditionConfig.getInstance().getLandForm();
			spinner.setEnabled(true);
			setViewVisibility(R.id.layout_tilt_mode, View.GONE);
		}
		setViewText(R.id.editText1, String.valueOf(GeoMath
				.formatValue(pointSettings.hrmsLimit)));
		setViewText(R.id.editText2, String
				.valueOf(GeoMath.formatValue(pointSettings.vrmsLimit)));
		setViewText(R.id.editText3, String.valueOf(pointSettings.delayLimit));
		setViewText(R.id.editText_PDOP, String
				.valueOf(pointSettings.pdopLimit));
		solutionStatus = pointSettings.solutionStatus;
		// Maps the status to a spinner position: GPS 0, DGPS 1, FRTK 2, RTK 3. RTK and FRTK are
		// out of enum order, and this must match the point_solution_state array.
		switch (solutionStatus) {
		case ST_GPS_FIX:
			spinner.setSelection(0);
			break;
		case ST_DGPS_FIX:
			spinner.setSelection(1);
			break;
		case ST_RTK_FIX:
			spinner.setSelection(3);
			break;
		case ST_FRTK_FIX:
			spinner.setSelection(2);
			break;
		}
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				// Inverse of the mapping above, from the spinner position back to the status; both
				// switches must be changed together.
				switch (arg2) {
				case 0:
					solutionStatus = GnssSolutionStatus.ST_GPS_FIX;
					break;
				case 1:
					solutionStatus = GnssSolutionStatus.ST_DGPS_FIX;
					break;
				case 2:
					solutionStatus = GnssSolutionStatus.ST_FRTK_FIX;
					break;
				case 3:
					solutionStatus = GnssSolutionStatus.ST_RTK_FIX;
					break;
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The body runs at most once because it sets initialized, so it acts as a one-time guard.
		while (!initialized) {
			setupSampleCount();
			initialized = true;
		}
	}

	private void setupSampleCount() {
		setViewText(R.id.edittext, String
				.valueOf(pointSettings.repeatCount));
		((ImageView) findViewById(R.id.btn_select))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						showSampleCountDialog();
					}
				});
	}

	private void showSampleCountDialog() {
		// The first choice ("1") is always pre-checked, whatever the field currently holds.
		AlertDialog dialog = new AlertDialog.Builder(this).setSingleChoiceItems(
				sampleCountChoices, 0, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						setViewText(R.id.edittext,
								sampleCountChoices[which]);
						dialog.dismiss();
					}
				}).create();
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		Display display = getWindowManager().getDefaultDisplay();
		int dialogWidth = display.getWidth();
		dialog.show();
		// Sized after show(): full display width and a fixed height of 800 pixels.
		dialog.getWindow().setLayout(dialogWidth, 800);
	}
	public void onClick(View v) {
		if (R.id.button1 == v.getId())// 确定
		{
			// All values are parsed from the fields even in tilt mode, where some are then
			// overridden below.
			pointSettings.hrmsLimit = GeoMath.parseValue(getViewText(R.id.editText1));
			pointSettings.vrmsLimit = GeoMath.parseValue(getViewText(R.id.editText2));
			pointSettings.pdopLimit = GeoMath.parseDouble(getViewText(R.id.editText_PDOP));
			pointSettings.delayLimit = GeoMath.parseInt(getViewText(R.id.editText3));
			pointSettings.solutionStatus = this.solutionStatus;
			final int editValue = GeoMath.parseInt(getViewText(R.id.edittext));
			pointSettings.repeatCount = editValue;
			// outputMode and stepLength are forced to 0 and 1 in both modes and are never shown for
			// editing.
			pointSettings.outputMode = 0;
			pointSettings.stepLength = 1;
			// In tilt mode the typed repeat count is replaced with 1. maxSatellites is set to 1
			// and then, in incline mode, to the spinner position (0 for two-tilt, 1 for
			// three-tilt). Outside incline mode it stays 1, so a later incline session opens on
			// three-tilt.
			if (configFlag == 0) {
				pointSettings.repeatCount = 1;
				pointSettings.maxSatellites = 1;
				if (inclineMode) {
					final Spinner modeSpinner = (Spinner) findViewById(R.id.spinner_tilt_mode);
					pointSettings.maxSatellites = modeSpinner.getSelectedItemPosition();
				}
				final StoreConditionConfig instance = StoreConditionConfig.getInstance();
				instance.setTilt(pointSettings);
			} else {
				final StoreConditionConfig instance = StoreConditionConfig.getInstance();
				instance.setLandForm(pointSettings);
			}
			this.finish();
		} else if (R.id.button2 == v.getId())// 取消
		{
			finish();
		}
	}
}
