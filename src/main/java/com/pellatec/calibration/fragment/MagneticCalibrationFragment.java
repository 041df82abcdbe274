/*
 * A two-phase magnetic calibration screen for a tilted GNSS pole. In phase one, updateData fills
 * centerRecords with 10 near-vertical fixes. In phase two, it fills inclineRecords with 40 tilted
 * fixes, 10 in each of four azimuth sectors. A small state field (idle, center, incline) lets only
 * one phase record at a time and drives which buttons are enabled. Confirming the antenna dialog
 * runs calibrate. It compares sensor azimuths with azimuths taken from coordinates to derive bias
 * angles A and B, stores them in InclineManager and checks position residuals. It then shows a
 * result dialog whose OK sends the parameters to the device. Both record lists must be complete
 * before calibrate, and calibrate must succeed before sendParameters, because it reads biasA and
 * biasB.
 */
package com.pellatec.calibration.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoMath;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.device.activity.CommandSendActivity;
import com.pellatec.device.command.CommandQueue;
import com.pellatec.device.command.DeviceConnectManager;
import com.pellatec.device.command.DeviceProtocol;
import com.pellatec.device.config.TiltMode;
import com.pellatec.device.gnss.DeviceManager;
import com.pellatec.device.gnss.InclineHelper;
import com.pellatec.device.gnss.InclineManager;
import com.pellatec.device.result.StatusCodes;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.parse.GnssPoseSensorData;
import com.pellatec.parse.GnssSolutionStatus;
import com.pellatec.project.CoordConverter;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.AntennaConfig;
import com.pellatec.survey.record.SurveyPoint;

import java.util.ArrayList;
import java.util.Locale;

import library.geoposition.Incline_Coordinate_xyh;
import library.geoposition.Incline_MagneticCorrectParameter;
import library.geoposition.Incline_MagneticTranslationParameter;
import library.geoposition.Incline_PoseSensorData;

/**
 * Receives pose updates through updateData and user actions through onClick. All recording and
 * calibration state is kept in the fields below and shared between these entry points.
 */
public class MagneticCalibrationFragment extends CalibrationBaseFragment implements View.OnClickListener {
	private Button centerButton, inclineButton, antennaButton, declinationButton;
	private EditText offsetEdit;
	private EditText heightEdit;
	private Spinner antennaSpinner;
	private ImageView imageView;
	/**
	 * Target number of centering samples; updateData stops centering once centerRecords reaches
	 * it, and the progress text shows it as the denominator.
	 */
	private final int centerCount = 10;  //对中GPSData采样点的数目
	/**
	 * Filled by updateData only while in centerState; calibrate averages their BLH to get the
	 * pole's foot point.
	 */
	public ArrayList<SurveyPoint> centerRecords = new ArrayList<SurveyPoint>();
	/**
	 * Order matters: splitByDirection puts indices 0-9, 10-19, 20-29 and 30-39 into four sectors,
	 * matching the order in which updateData accepts them.
	 */
	public ArrayList<SurveyPoint> inclineRecords = new ArrayList<SurveyPoint>();
	private ProgressBar centerProgress, inclineProgress;
	private TextView inclineInfoText, centerInfoText;
	private TextView stateText, rmsText, prjText, tiltText, utcText;

	private View antennaView;
	/**
	 * The three state values only need to be distinct; state starts idle and is switched by
	 * toggleCenter, toggleIncline and updateData on completion.
	 */
	private int idleState = 10;
	private int centerState = 11;
	private int inclineState = 12;
	private int state = idleState;

	/**
	 * Working copy edited by the antenna dialog; it is copied to the AntennaConfig singleton only
	 * when the dialog is confirmed.
	 */
	private AntennaConfig antennaModel = new AntennaConfig();
	private double antennaValue = 0;  // 天线值
	/**
	 * Written by a successful calibrate and later read by sendParameters, so the device command
	 * carries the last computed pair.
	 */
	private double biasA;
	private double biasB;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view lookups in initViews need rootView to be set first.
		rootView = inflater.inflate(R.layout.cbjz_cpjjz, container, false);
		initViews();
		return rootView;
	}

	/**
	 * Finds the widgets and wires the four buttons to onClick. The antenna button starts disabled
	 * because calibration needs both sample sets, which enable it when they complete.
	 */
	private void initViews() {
		centerButton = (Button) rootView.findViewById(R.id.btn_tl);
		if (centerButton != null) {
			centerButton.setOnClickListener(this);
		}

		inclineButton = (Button) rootView.findViewById(R.id.btn_tr);
		if (inclineButton != null) {
			inclineButton.setOnClickListener(this);
		}

		antennaButton = (Button) rootView.findViewById(R.id.btn_l);
		if (antennaButton != null) {
			antennaButton.setOnClickListener(this);
		}

		declinationButton = (Button) rootView.findViewById(R.id.btn_c);
		if (declinationButton != null) {
			declinationButton.setOnClickListener(this);
		}

		antennaButton.setEnabled(false);

		centerProgress = (ProgressBar) rootView.findViewById(R.id.progressbar_c);
		inclineProgress = (ProgressBar) rootView.findViewById(R.id.progressbar_i);
		// The maxima of 10 and 40 match centerCount and the 40 incline samples, so progress can be
		// set straight from list sizes.
		centerProgress.setMax(10);
		inclineProgress.setMax(40);

		imageView = (ImageView) rootView.findViewById(R.id.iv);

		imageView.setImageResource(R.drawable.bmp_s321_vertical);

		centerInfoText = (TextView) rootView.findViewById(R.id.tv_c);
		inclineInfoText = (TextView) rootView.findViewById(R.id.tv_i);

		stateText = (TextView) rootView.findViewById(R.id.tv_state);
		rmsText = (TextView) rootView.findViewById(R.id.tv_rms);
		tiltText = (TextView) rootView.findViewById(R.id.tv_tilt);
		prjText = (TextView) rootView.findViewById(R.id.tv_prj1);
		utcText = (TextView) rootView.findViewById(R.id.tv_utc);
	}

	/**
	 * Resets both info texts to black first, since updateData turns the active one blue while
	 * recording. It then dispatches on the clicked view's id.
	 */
	@Override
	public void onClick(View v) {
		inclineInfoText.setTextColor(Color.BLACK);
		centerInfoText.setTextColor(Color.BLACK);

		if (v.getId() == R.id.btn_tl) {
			toggleCenter();
		} else if (v.getId() == R.id.btn_tr) {
			toggleIncline();
		} else if (v.getId() == R.id.btn_l) {
			showAntennaDialog();
		} else if (v.getId() == R.id.btn_c) {
			showDeclinationDialog();
		} else if (v.getId() == R.id.btn_r) {
			// Discards both sample sets; with both lists now empty the size check below leaves the
			// antenna button disabled until new samples are recorded.
			centerRecords.clear();
			inclineRecords.clear();
			inclineInfoText.setText("");
			centerInfoText.setText("");

			if (centerRecords.size() >= 10 && inclineRecords.size() >= 40) {
				antennaButton.setEnabled(true);
			} else {
				antennaButton.setEnabled(false);
			}
		}
	}

	/**
	 * Pre-fills the input with the current bias angle A from InclineManager. On confirm, the
	 * trimmed text goes to applyDeclination.
	 */
	private void showDeclinationDialog() {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View view = inflater.inflate(R.layout.declination_sensor_set, null);
		final EditText input = (EditText) view.findViewById(R.id.et_4);

		double degree = InclineManager.getInstance().getBiasAngleA();
		input.setText(degree + "");

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(view)
				.setIcon(R.drawable.menu_icon_3_pressed)
				.setTitle(R.string.dialog_title_magnetic_declination_settings)
				.setNegativeButton(getString(R.string.button_no), null)
				.setPositiveButton(getString(R.string.button_yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						String degrees = input.getText().toString().trim();
						applyDeclination(degrees);
					}
				})
				.show();
	}

	/**
	 * Accepts either one value or two comma-separated values. Traces: "1.5" gives 1.5 for both;
	 * "1,2" gives 1 and 2; ",2" gives 2 for both; "1.5," splits to one element (Java drops
	 * trailing empties), giving 1.5 for both; "," alone splits to an empty array, so both stay 0.
	 * A NumberFormatException from parsing aborts with a toast before anything is sent.
	 */
	private void applyDeclination(String degrees) {
		double angle1 = 0;
		double angle2 = 0;

		try {
			if (degrees.contains(",")) {
				String[] values = degrees.split(",");
				if (values.length == 1) {
					angle1 = angle2 = GeoMath.parseDouble(values[0].trim());
				} else if (values.length >= 2) {
					if (!values[0].equals("")) {
						angle1 = GeoMath.parseDouble(values[0].trim());
					}

					if (!values[1].equals("")) {
						angle2 = GeoMath.parseDouble(values[1].trim());
					}

					if (values[0].equals("")) {
						angle1 = angle2;
					} else if (values[1].equals("")) {
						angle2 = angle1;
					}
				}
			} else {
				angle1 = angle2 = Double.valueOf(degrees);
			}
		} catch (NumberFormatException e) {
			Toast.makeText(getActivity(), "Exception: Invalide input", Toast.LENGTH_SHORT).show();
			return;
		}

		// The command screen is opened only when InclineManager accepts the new angles.
		if (!InclineManager.getInstance().updateBiasAngles(angle1, angle2)) {
			Toast.makeText(getActivity(), R.string.toast_failed_magnetic_declination, Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent();
			intent.setClass(getActivity(), CommandSendActivity.class);
			getActivity().startActivity(intent);
		}
	}

	/**
	 * Builds a fresh dialog view on each call, so the spinner and edit fields are rebound every
	 * time. initHeightEdits must run before setSelection and setText below, because the spinner
	 * listener and the height watcher both write into offsetEdit.
	 */
	private void showAntennaDialog() {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		antennaView = inflater.inflate(R.layout.antennal_sensor, null);

		initAntennaSpinner();
		initHeightEdits();

		// Seeds the working model from the persisted config, so cancelling the dialog leaves
		// AntennaConfig untouched.
		antennaModel.setMode(AntennaConfig.getInstance().getMode());
		antennaModel.setHeight(AntennaConfig.getInstance().getHeight());

		antennaValue = GeoMath.toDisplayUnit(antennaModel.getOffset());
		antennaSpinner.setSelection(antennaModel.getMode().getValue());

		double height = antennaModel.getHeight();
		height = GeoMath.toDisplayUnit(height);

		offsetEdit.setText(String.valueOf(antennaValue));
		// Setting the height text fires the watcher from initHeightEdits, which stores the height
		// back into antennaModel and rewrites offsetEdit.
		heightEdit.setText(String.valueOf(height));

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setIcon(R.drawable.menu_icon_3_pressed)
				.setTitle(R.string.dialog_title_setting_antenna)
				.setView(antennaView)
				.setNegativeButton(getString(R.string.button_no), null)
				.setPositiveButton(getString(R.string.button_yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Commits the edited mode and height, then uses the config's resulting
						// offset as the antenna radius for calibrate. A negative offset is
						// rejected with a toast. Calibration runs while holding
						// DeviceManager.lock.
						AntennaConfig.getInstance().setHeight(antennaModel.getHeight());
						AntennaConfig.getInstance().setMode(antennaModel.getMode());
						antennaModel.save();

						if (AntennaConfig.getInstance().getOffset() >= 0) {
							synchronized (DeviceManager.lock) {
								calibrate(AntennaConfig.getInstance().getOffset());
							}
						} else {
							Toast.makeText(getActivity(), R.string.toast_antenna_value_error, Toast.LENGTH_SHORT).show();
						}
					}
				})
				.show();
	}

	/**
	 * From idle, starts incline recording from an empty list and locks out the centre button.
	 * While centering, it only shows a toast. While already inclining, it stops recording but
	 * keeps the partial records, which the next start clears.
	 */
	private void toggleIncline() {
		if (state == idleState) {
			state = inclineState;
			imageView.setImageResource(R.drawable.bmp_s321_incline);
			inclineButton.setText(getString(R.string.button_stop));
			centerButton.setEnabled(false);
			inclineRecords.clear();
			inclineProgress.setProgress(0);
		} else if (state == centerState) {
			Toast.makeText(getActivity(), getString(R.string.textview_current_record_mode) + getString(R.string.button_center), Toast.LENGTH_SHORT).show();
		} else if (state == inclineState) {
			state = idleState;
			inclineButton.setText(getString(R.string.button_incline));
			centerButton.setEnabled(true);
			antennaButton.setEnabled(false);
			inclineInfoText.setText("");
			inclineProgress.setProgress(0);
		}
	}

	/**
	 * Mirror of toggleIncline for the centering phase; stopping keeps the partial centerRecords
	 * until the next start clears them.
	 */
	private void toggleCenter() {
		if (state == idleState) {
			state = centerState;
			imageView.setImageResource(R.drawable.bmp_s321_vertical);
			centerButton.setText(getString(R.string.button_stop));
			inclineButton.setEnabled(false);
			centerRecords.clear();
			centerProgress.setProgress(0);
		} else if (state == centerState) {
			state = idleState;
			centerButton.setText(getString(R.string.button_center));
			inclineButton.setEnabled(true);
			antennaButton.setEnabled(false);
			centerProgress.setProgress(0);
			centerInfoText.setText("");
		} else if (state == inclineState) {
			Toast.makeText(getActivity(), getString(R.string.textview_current_record_mode) + getString(R.string.button_incline), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns true only when the direction split, the bias consistency check and the residual
	 * check all pass. Every failure path shows a toast and returns false. Needs non-empty
	 * centerRecords and inclineRecords.
	 */
	public boolean calibrate(double antennaRadius) {
		if (centerRecords.size() == 0 || inclineRecords.size() == 0) {
			Toast.makeText(getActivity(), "GPSData数组为空~", Toast.LENGTH_SHORT).show();
			return false;
		}

		BLHCoord averageBLH;
		// Plain arithmetic means of the centering fixes. Example: altitudes 10.0 and 10.2 with
		// antennaRadius 0.1 give 10.1 - 0.1 = 10.0 for the foot point.
		double averageB = 0, averageL = 0, averageH = 0;

		//取平均值
		for (SurveyPoint point : centerRecords) {
			BLHCoord blh = point.getBlh();
			averageB += blh.getDLatitude();
			averageL += blh.getDLongitude();
			averageH += blh.getDAltitude();
		}

		averageBLH = new BLHCoord();
		averageBLH.setDLatitude(averageB / centerRecords.size());
		averageBLH.setDLongitude(averageL / centerRecords.size());
		averageBLH.setDAltitude(averageH / centerRecords.size() - antennaRadius);

		// The same longitude is passed as the second argument here and to every toXyh call in
		// splitByDirection, so the centre and all incline points are converted alike.
		averageL = averageBLH.getDLongitude();

		//转换成xyh坐标系
		xyhCoord averageCoord = CoordConverter.getInstance().toXyh(averageBLH, averageL);

		ArrayList<SurveyPoint> directionGPSDatas0 = new ArrayList<>();
		ArrayList<SurveyPoint> directionGPSDatas1 = new ArrayList<>();
		ArrayList<SurveyPoint> directionGPSDatas2 = new ArrayList<>();
		ArrayList<SurveyPoint> directionGPSDatas3 = new ArrayList<>();

		//将倾斜GPSDatas分为四个方向的点，存放在四个数组中
		if (!splitByDirection(directionGPSDatas0, directionGPSDatas1, directionGPSDatas2, directionGPSDatas3, averageCoord, averageL)) {
			Toast.makeText(getActivity(), "分割成东南西北四个方向上的坐标数据错误~", Toast.LENGTH_SHORT).show();
			return false;
		}

		//求各个方向磁偏角
		double tempSumZero_A = 0;
		double tempSumZero_B = 0;


		// For each sample, two sensor azimuths are built. A uses pitch, roll and yaw; B uses
		// negated pitch and roll with yaw_2. Each is compared with the azimuth of the sample's
		// offset from the centre. The signed differences are summed per sensor. The same
		// computation repeats for the other three sectors.
		for (int i = directionGPSDatas0.size() - 1; i >= 0; i--) {
			SurveyPoint point = directionGPSDatas0.get(i);
			xyhCoord targetCoord = point.getXyh();   //目标点的平面直角坐标系xyh

			double pitch = point.getPoseData().getDPitch();
			double roll = point.getPoseData().getDRoll();
			double calibratedYaw = point.getPoseData().getDYaw();
			double rawYaw = point.getPoseData().getDYaw_2();

			double calibratedAzimuth = InclineHelper.computeAzimuth(pitch, roll, calibratedYaw);
			double rawAzimuth = InclineHelper.computeAzimuth(-pitch, -roll, rawYaw);
			double azimuthByCoord = azimuthOf(targetCoord.getDx() - averageCoord.getDx(), targetCoord.getDy() - averageCoord.getDy());

			tempSumZero_A += angleDifference(calibratedAzimuth, azimuthByCoord);
			tempSumZero_B += angleDifference(rawAzimuth, azimuthByCoord);
		}

		// splitByDirection rejects any empty sector, so these divisions never divide by zero.
		double averageZero_A = tempSumZero_A / directionGPSDatas0.size();
		double averageZero_B = tempSumZero_B / directionGPSDatas0.size();

		double tempSumOne_A = 0;
		double tempSumOne_B = 0;

		for (int i = directionGPSDatas1.size() - 1; i >= 0; i--) {
			SurveyPoint point = directionGPSDatas1.get(i);
			xyhCoord targetCoord = point.getXyh();   //目标点的平面直角坐标系xyh

			double pitch = point.getPoseData().getDPitch();
			double roll = point.getPoseData().getDRoll();
			double calibratedYaw = point.getPoseData().getDYaw();
			double rawYaw = point.getPoseData().getDYaw_2();

			double calibratedAzimuth = InclineHelper.computeAzimuth(pitch, roll, calibratedYaw);
			double rawAzimuth = InclineHelper.computeAzimuth(-pitch, -roll, rawYaw);

			double dx = targetCoord.getDx() - averageCoord.getDx();
			double dy = targetCoord.getDy() - averageCoord.getDy();
			double azimuthByCoord = azimuthOf(dx, dy);

			tempSumOne_A += angleDifference(calibratedAzimuth, azimuthByCoord);
			tempSumOne_B += angleDifference(rawAzimuth, azimuthByCoord);
		}

		double averageOne_A = tempSumOne_A / directionGPSDatas1.size();
		double averageOne_B = tempSumOne_B / directionGPSDatas1.size();

		double tempSumTwo_A = 0;
		double tempSumTwo_B = 0;

		for (int i = directionGPSDatas2.size() - 1; i >= 0; i--) {
			SurveyPoint point = directionGPSDatas2.get(i);
			xyhCoord targetCoord = point.getXyh();   //目标点的平面直角坐标系xyh

			double pitch = point.getPoseData().getDPitch();
			double roll = point.getPoseData().getDRoll();
			double calibratedYaw = point.getPoseData().getDYaw();
			double rawYaw = point.getPoseData().getDYaw_2();

			double calibratedAzimuth = InclineHelper.computeAzimuth(pitch, roll, calibratedYaw);
			double rawAzimuth = InclineHelper.computeAzimuth(-pitch, -roll, rawYaw);

			double dx = targetCoord.getDx() - averageCoord.getDx();
			double dy = targetCoord.getDy() - averageCoord.getDy();
			double azimuthByCoord = azimuthOf(dx, dy);

			tempSumTwo_A += angleDifference(calibratedAzimuth, azimuthByCoord);
			tempSumTwo_B += angleDifference(rawAzimuth, azimuthByCoord);
		}

		double averageTwo_A = tempSumTwo_A / directionGPSDatas2.size();
		double averageTwo_B = tempSumTwo_B / directionGPSDatas2.size();

		double tempSumThree_A = 0;
		double tempSumThree_B = 0;

		for (int i = directionGPSDatas3.size() - 1; i >= 0; i--) {
			SurveyPoint point = directionGPSDatas3.get(i);
			xyhCoord targetCoord = point.getXyh();   //目标点的平面直角坐标系xyh

			double pitch = point.getPoseData().getDPitch();
			double roll = point.getPoseData().getDRoll();
			double calibratedYaw = point.getPoseData().getDYaw();
			double rawYaw = point.getPoseData().getDYaw_2();

			double calibratedAzimuth = InclineHelper.computeAzimuth(pitch, roll, calibratedYaw);
			double rawAzimuth = InclineHelper.computeAzimuth(-pitch, -roll, rawYaw);

			double dx = targetCoord.getDx() - averageCoord.getDx();
			double dy = targetCoord.getDy() - averageCoord.getDy();
			double azimuthByCoord = azimuthOf(dx, dy);

			tempSumThree_A += angleDifference(calibratedAzimuth, azimuthByCoord);
			tempSumThree_B += angleDifference(rawAzimuth, azimuthByCoord);
		}

		double averageThree_A = tempSumThree_A / directionGPSDatas3.size();
		double averageThree_B = tempSumThree_B / directionGPSDatas3.size();

		//判断磁偏角的可靠性
		ArrayList<Double> difference = new ArrayList<>();
		// All six pairwise gaps between the four sector means of A. Example: means 2.0, 3.0, 1.5
		// and 8.0 give a largest gap of 6.5, which exceeds 5 and rejects the calibration. The B
		// means are not checked.
		difference.add(Math.abs(averageOne_A - averageZero_A));
		difference.add(Math.abs(averageTwo_A - averageZero_A));
		difference.add(Math.abs(averageThree_A - averageZero_A));
		difference.add(Math.abs(averageTwo_A - averageOne_A));
		difference.add(Math.abs(averageThree_A - averageOne_A));
		difference.add(Math.abs(averageThree_A - averageTwo_A));
		double max = 0;

		//获取最大差值判断是否可信
		for (int i = 0; i < difference.size(); i++) {
			if (i == 0) {
				max = difference.get(i);
			} else {
				max = Math.max(max, difference.get(i));
			}
		}

		if (max > 5) {
			String diff = String.format(Locale.CHINESE, getString(R.string.string_magnetic_declination) +
					"(%1$.3f, %2$.3f, %3$.3f, %4$.3f)" + getString(R.string.string_difference_value_error),
					averageZero_A, averageOne_A, averageTwo_A, averageThree_A);
			Toast.makeText(getActivity(), diff, Toast.LENGTH_SHORT).show();
			return false;
		}

		//计算平均磁偏角A
		biasA = trimmedAverage(averageZero_A, averageOne_A, averageTwo_A, averageThree_A);

		//计算平均磁偏角B
		biasB = trimmedAverage(averageZero_B, averageOne_B, averageTwo_B, averageThree_B);

		// Stores both biases in InclineManager before the residual loop, so Position_Geometry_A
		// and _B below use the new values.
		InclineManager.getInstance().SetMagneticBiasAngle_A(biasA);
		InclineManager.getInstance().SetMagneticBiasAngle_B(biasB);

		// averPoseCoord is reused for every sample and overwritten field by field. averResultA and
		// averResultB accumulate absolute offsets from the centre.
		Incline_Coordinate_xyh averPoseCoord = new Incline_Coordinate_xyh();
		Incline_Coordinate_xyh averResultA = new Incline_Coordinate_xyh();
		Incline_Coordinate_xyh averResultB = new Incline_Coordinate_xyh();

		int countA = 0;
		int countB = 0;

		for (int i = 0; i < inclineRecords.size(); i++) {
			SurveyPoint point = inclineRecords.get(i);
			// Recomputes the pose with the antenna radius. Only samples whose pose computation
			// succeeds contribute to either residual.
			GnssPoseSensorData poseData = InclineManager.getInstance().computePose(point.getPoseData(), antennaRadius);

			Incline_PoseSensorData poseSensorData = InclineHelper.toPoseSensorData(poseData);
			// Copies the three yaw values from the computed pose onto the library pose object
			// explicitly, after the helper conversion.
			poseSensorData.setYaw(poseData.getDYaw());
			poseSensorData.setYaw_2(poseData.getDYaw_2());
			poseSensorData.setYaw_Y(poseData.getDYaw_Y());

			if (poseData.getBIsCalculateOK()) {
				averPoseCoord.setx(point.getXyh().getDx());
				averPoseCoord.sety(point.getXyh().getDy());
				averPoseCoord.seth(point.getXyh().getDh());

				// Each successful result adds |result - centre| per axis. countA and countB count
				// successes separately, so the two averages can use different sample counts.
				Incline_Coordinate_xyh resultA = InclineManager.getInstance().Position_Geometry_A(averPoseCoord, poseSensorData, antennaRadius);
				if (resultA.getIsCalculateSuccess()) {
					countA++;

					averResultA.setx(averResultA.getx() + Math.abs(resultA.getx() - averageCoord.getDx()));
					averResultA.sety(averResultA.gety() + Math.abs(resultA.gety() - averageCoord.getDy()));
					averResultA.seth(averResultA.geth() + Math.abs(resultA.geth() - averageCoord.getDh()));
				}

				Incline_Coordinate_xyh resultB = InclineManager.getInstance().Position_Geometry_B(averPoseCoord, poseSensorData, antennaRadius);
				if (resultB.getIsCalculateSuccess()) {
					averResultB.setx(averResultB.getx() + Math.abs(resultB.getx() - averageCoord.getDx()));
					averResultB.sety(averResultB.gety() + Math.abs(resultB.gety() - averageCoord.getDy()));
					averResultB.seth(averResultB.geth() + Math.abs(resultB.geth() - averageCoord.getDh()));
					countB++;
				}
			}
		}

		//计算结果A的x、y、h差值的平均值
		averResultA.setx(averResultA.getx() / countA);
		averResultA.sety(averResultA.gety() / countA);
		averResultA.seth(averResultA.geth() / countA);

		// The x, y and h divisions by countA above are double arithmetic, so a zero count yields
		// NaN rather than an exception. This branch rejects that case before the values are used.
		if (countA != 0 && countB != 0) {
			String info = "";

			if (countA > 0) {
				info = String.format(Locale.CHINESE, "%.3f, %.3f, %.3f",
						averResultA.getx(), averResultA.gety(), averResultA.geth());
			}

			// Any axis of A's mean absolute residual above 0.1 rejects the calibration. Example:
			// residuals 0.02, 0.15 and 0.03 fail on y.
			boolean isRMSInvalid = Math.abs(averResultA.getx()) > 0.1 ||
					Math.abs(averResultA.gety()) > 0.1 || Math.abs(averResultA.geth()) > 0.1;

			if (isRMSInvalid) {
				String rmsInfo = String.format(Locale.CHINESE, getString(R.string.string_residual) +
						"(%1$s)" + getString(R.string.string_residual_info), info);
				Toast.makeText(getActivity(), rmsInfo, Toast.LENGTH_SHORT).show();
				return false;
			} else {
				// B's residual is appended in parentheses for display only; it never decides
				// success.
				if (countB > 0) {
					info += String.format(Locale.CHINESE, "(%.3f, %.3f, %.3f)",
							averResultB.getx() / countB, averResultB.gety() / countB, averResultB.geth() / countB);
				}

				showResultDialog(String.format(Locale.CHINESE, getString(R.string.The_correct_angle_and_Average_Error_is), biasA, biasB, info));
				return true;
			}
		} else {
			Toast.makeText(getActivity(), R.string.toast_data_error, Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	/**
	 * Shows the bias angles and residuals. Parameters are sent to the device only if the
	 * connection reports SUCCESS when OK is pressed.
	 */
	private void showResultDialog(String result) {
		new AlertDialog.Builder(getActivity()).setIcon(R.drawable.menu_icon_3_pressed)
				.setTitle(R.string.dialog_prompt)
				.setMessage("   " + result)
				.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogPlus, int idx) {
						if (DeviceConnectManager.getInstance().getConnectState() == StatusCodes.ResultCode.SUCCESS) {
							sendParameters();
						}
					}
				})
				.show();
	}

	private void sendParameters() {
		// The two correction parameter sets and the translation come from InclineManager's state.
		// If any is null, nothing is sent.
		Incline_MagneticCorrectParameter A = InclineManager.getInstance().getCorrectA();
		Incline_MagneticCorrectParameter B = InclineManager.getInstance().getCorrectB();
		Incline_MagneticTranslationParameter C = InclineManager.getInstance().getTranslation();

		if (A == null || B == null || C == null) {
			Toast.makeText(getActivity(), getString(R.string.Please_calibrate_magneticstep_first), Toast.LENGTH_SHORT).show();
			return;
		}

		// Each correction set becomes eight '@'-terminated fields: five at 12 decimals, then three
		// at 6. With the translation's three fields and the two biases, the command has 21 fields.
		// Locale.CHINESE fixes '.' as the decimal separator regardless of device locale.
		String aString = String.format(Locale.CHINESE, "%.12f@%.12f@%.12f@%.12f@%.12f@%.6f@%.6f@%.6f@",
				A.geta(), A.getb(), A.getc(), A.getd(), A.gete(), A.getx0(), A.gety0(), A.getz0());

		String bString = String.format(Locale.CHINESE, "%.12f@%.12f@%.12f@%.12f@%.12f@%.6f@%.6f@%.6f@",
				B.geta(), B.getb(), B.getc(), B.getd(), B.gete(), B.getx0(), B.gety0(), B.getz0());

		String cString = String.format(Locale.CHINESE, "%.6f@%.6f@%.6f@", C.getX(), C.getY(), C.getZ());

		String dString = String.format(Locale.CHINESE, "%.6f@%.6f@", biasA, biasB);

		String command = String.format(Locale.CHINESE, "%s%s%s%s", aString, bString, cString, dString);
		// The command is queued and the command screen is opened to send it.
		CommandQueue.getInstance().setQueue(DeviceProtocol.getInstance().buildQueryCommands(command, true));

		Intent intent = new Intent();
		intent.setClass(getActivity(), CommandSendActivity.class);
		startActivity(intent);
	}

	//按采集顺序将倾斜数据分为四个方向，剔除离平均点超过10的点
	private boolean splitByDirection(ArrayList<SurveyPoint> directionGPSData0, ArrayList<SurveyPoint> directionGPSData1,
										   ArrayList<SurveyPoint> directionGPSData2, ArrayList<SurveyPoint> directionGPSData3,
										   xyhCoord averageCoord, double averageL) {
		// Converts every incline record to xyh and writes it back on the record, even when the
		// point is later skipped. Buckets are chosen by collection index, not by measured azimuth.
		// Records from index 40 on are ignored, and the method returns false if any bucket ends up
		// empty.
		int count = inclineRecords.size();

		for (int i = 0; i < count; i++) {
			SurveyPoint point = inclineRecords.get(i);
			xyhCoord xyhCoord = CoordConverter.getInstance().toXyh(point.getBlh(), averageL);
			point.setXyh(xyhCoord);
			inclineRecords.set(i, point);

			// A point farther than 10 from the averaged centre is left out of its bucket but keeps
			// its new xyh.
			double distance = GeoMath.distance(averageCoord, xyhCoord);
			if (distance > 10) {
				continue;
			}

			if (i < 10) {
				directionGPSData0.add(point);
			} else if (i >= 10 && i < 20) {
				directionGPSData1.add(point);
			} else if (i >= 20 && i < 30) {
				directionGPSData2.add(point);
			} else if (i >= 30 && i < 40) {
				directionGPSData3.add(point);
			}
		}

		if (directionGPSData0.size() == 0 || directionGPSData1.size() == 0 ||
				directionGPSData2.size() == 0 || directionGPSData3.size() == 0) {
			Toast.makeText(getActivity(), R.string.toast_data_error, Toast.LENGTH_SHORT).show();
			return false;
		} else {
			return true;
		}
	}

	private boolean initAntennaSpinner() {
		// The spinner position is used directly as the TiltMode value, so the order of the array
		// resource must match TiltMode's values.
		antennaSpinner = (Spinner) antennaView.findViewById(R.id.spinner1);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				getActivity(),
				R.array.planets,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		antennaSpinner.setAdapter(adapter);

		antennaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> spinner, View parent, int position, long id) {
				antennaModel.setMode(TiltMode.fromValue(position));
				double offset = antennaModel.getOffset();
				offset = GeoMath.toDisplayUnit(offset);
				// A mode change alters the model's offset, so the displayed offset is recomputed
				// in display units with 3 decimals.
				offsetEdit.setText(String.format(Locale.CHINESE, "%.3f", offset));
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		return true;
	}

	private boolean initHeightEdits() {
		// Only heightEdit has a watcher, so rewriting offsetEdit below does not re-enter it.
		heightEdit = (EditText) antennaView.findViewById(R.id.edittext1);
		offsetEdit = (EditText) antennaView.findViewById(R.id.edittext2);
		heightEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String strHeight = heightEdit.getText().toString();

				// Each keystroke parses the height, converts it from display units into the
				// model's unit and stores it. The derived offset is then shown with 11 decimals.
				double value = GeoMath.parseDouble(strHeight);
				value = GeoMath.fromDisplayUnit(value);
				antennaModel.setHeight(value);

				double offset = antennaModel.getOffset();
				offset = GeoMath.toDisplayUnit(offset);
				offsetEdit.setText(String.format(Locale.CHINESE, "%.11f", offset));
			}
		});

		return true;
	}

	//四个磁偏角相差小于3时取平均值，否则剔除最小值或最大值后取其余三个的平均值
	private double trimmedAverage(double averageZero, double averageOne, double averageTwo, double averageThree) {
		// Sorts a copy ascending with pairwise swaps so angles[0] is the minimum and angles[3] the
		// maximum. The unsorted arguments are still used for the plain mean.
		double[] angles = new double[]{averageZero, averageOne, averageTwo, averageThree};

		//升序排序
		for (int i = 0; i < 4; i++) {
			for (int j = i + 1; j < 4; j++) {
				if (angles[j] < angles[i]) {
					double temp = angles[i];
					angles[i] = angles[j];
					angles[j] = temp;
				}
			}
		}

		// When the spread is 3 or more, one extreme is replaced with 0 and the sum is divided by
		// 3. Example: 1, 2, 3, 6 are all positive, so 1 is dropped, giving (2+3+6)/3 = 3.667.
		if ((angles[3] - angles[0]) < 3) {
			return (averageZero + averageOne + averageTwo + averageThree) / 4;
		} else {
			// Values within 0.000001 of zero count as neither sign.
			double positiveSum = 0;
			int positiveCount = 0;
			double negativeSum = 0;
			int negativeCount = 0;

			for (int i = 0; i < 4; i++) {
				if (angles[i] > 0.000001) {
					positiveCount++;
					positiveSum += angles[i];
				} else if (angles[i] < -0.000001) {
					negativeCount++;
					negativeSum += angles[i];
				}
			}

			// More positives drop the minimum and more negatives drop the maximum. On a tie, the
			// sign with the larger summed magnitude decides. Example: -4, -1, 1, 2 has |-5| > |3|,
			// so the else branch zeroes -4, giving (-1+1+2)/3 = 0.667.
			if (positiveCount > negativeCount) {
				angles[0] = 0;
			} else if (positiveCount < negativeCount) {
				angles[3] = 0;
			} else {
				if (Math.abs(positiveSum) > Math.abs(negativeSum)) {
					angles[3] = 0;
				} else {
					angles[0] = 0;
				}
			}

			double sum = angles[0] + angles[1] + angles[2] + angles[3];
			return sum / 3;
		}
	}

	/**
	 * Returns a - b in degrees, corrected when the two angles straddle north. Example: a=5 and
	 * b=355 give 360+5-355 = 10. a=355 and b=5 give 355-5-360 = -10. All other pairs return the
	 * plain difference, so sector means stay near zero instead of jumping by 360.
	 */
	private double angleDifference(double a, double b) {
		if (((a > 0.000001 && a < 90) || Math.abs(a) < 0.000001)     // a在第一作象限
				&& ((b > 270 && b < 360) || Math.abs(b - 360) < 0.000001))     // b在第四作象限
		{
			return 360 + a - b;
		}

		if ((b > 0.000001 && b < 90 || Math.abs(b) < 0.000001)     // b在第一作象限
				&& ((a > 270 && a < 360) || Math.abs(a - 360) < 0.000001))     // a在第四作象限
		{
			return a - b - 360;
		}

		return a - b;
	}

	// 向量(dx, dy)相对x轴的方位角，单位为度
	private double azimuthOf(double dx, double dy) {
		// Uses atan with quadrant offsets, giving results from 0 up to 360 counterclockwise from
		// +x. Examples: (1,1) gives 45; (-1,1) gives 180-45 = 135; (-1,-1) gives 180+45 = 225;
		// (1,-1) gives 360-45 = 315. A zero vector returns 0.
		double angle = 0;

		if (Math.abs(dx) < 0.000001) {
			if (Math.abs(dy) < 0.000001) {

			} else if (dy > 0.000001) {
				angle = 90.0;
			} else if (dy < 0.000001) {
				angle = 270.0;
			}
		} else if (dx > 0.000001) {
			// With dx positive and dy exactly 0, the second branch returns 360, not 0;
			// angleDifference treats values within 0.000001 of 360 as north-adjacent.
			if (dy > 0.000001) {
				angle = Math.atan(dy / dx) * 180 / Math.PI;
			} else if (dy < 0.000001) {
				angle = 360 + Math.atan(dy / dx) * 180 / Math.PI;
			}
		} else if (dx < 0.000001) {
			if (dy > 0.000001) {
				angle = 180 + Math.atan(dy / dx) * 180 / Math.PI;
			} else if (dy < 0.000001) {
				angle = 180 + Math.atan(dy / dx) * 180 / Math.PI;
			} else if (Math.abs(dy) < 0.000001) {
				angle = 180;
			}
		}

		return angle;
	}

	/**
	 * Plays the default notification sound when a sampling step completes. If no ringtone is
	 * available, it does nothing.
	 */
	public void playAlertTone() {
		Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		Ringtone ringtone = RingtoneManager.getRingtone(getActivity().getApplicationContext(), alert);

		if (ringtone != null) {
			ringtone.play();
		}
	}

	/**
	 * Called with each pose update. It refreshes the status texts, then either explains why the
	 * current fix is refused or records it into the active phase. A fix is recorded only when it
	 * is RTK fixed, stationary and free of magnetic interference, checked in that order.
	 */
	@Override
	public void updateData(GnssPoseSensorData data) {
		// Nothing is shown or recorded until DeviceManager has a current point.
		SurveyPoint point = DeviceManager.getInstance().currentPoint();
		if (point == null) {
			return;
		}

		String text = String.format(Locale.CHINESE, "(%d)%s", point.getStateCode(), point.getStateText());
		stateText.setText(text);

		text = String.format(Locale.CHINESE, "H:%.3f ,V:%.3f ,D:%s", point.getHrms(), point.getVrms(), "" + point.getDop());
		rmsText.setText(text);

		// Azimuth and incline angles are formatted with AngleFormatter, which takes the extra
		// arguments 0 and 6.
		text = AngleFormatter.format(data.getDAzimuthAngle(), 0, 6);
		prjText.setText(text);

		text = AngleFormatter.format(data.getDInclineAngle(), 0, 6);
		tiltText.setText(text);

		GnssDataTime utc = point.getUtcTime();
		text = String.format(Locale.CHINESE, "%02d:%02d:%02d", utc.getHour(), utc.getMinute(), utc.getSecond());
		utcText.setText(text);

		inclineInfoText.setTextColor(Color.BLACK);
		centerInfoText.setTextColor(Color.BLACK);

		String testContent = "";

		// Only the first failing condition is reported, and only in the info text of the phase
		// being recorded.
		if (point.getSolutionStatus() != GnssSolutionStatus.ST_RTK_FIX) {
			testContent += getString(R.string.Not_Fixed);
			if (state == centerState) {
				centerInfoText.setText(testContent);
			} else if (state == inclineState) {
				inclineInfoText.setText(testContent);
			}
		} else if (!data.getBIsStationary()) {
			if (!testContent.equals("") || !testContent.isEmpty()) {
				testContent += ",";
			}
			testContent += getString(R.string.Non_stationary);
			if (state == centerState) {
				centerInfoText.setText(testContent);
			} else if (state == inclineState) {
				inclineInfoText.setText(testContent);
			}
		} else if (data.getBIsMagneticInterference()) {
			if (!testContent.equals("") || !testContent.isEmpty()) {
				testContent += ",";
			}
			testContent += getString(R.string.Magnetic_interference);
			if (state == centerState) {
				centerInfoText.setText(testContent);
			} else if (state == inclineState) {
				inclineInfoText.setText(testContent);
			}
		} else if (state == centerState && centerRecords.size() < centerCount) {
			//对中时只显示记录进度即可
			centerInfoText.setTextColor(Color.BLUE);
			// Centering accepts a fix only if the absolute incline angle is below 0.5. Otherwise
			// the current angle is shown and the sample is not counted.
			double eulerDegZ = data.getDInclineAngle();
			if (Math.abs(eulerDegZ) < 0.5) {
				centerRecords.add(point);
				centerProgress.setProgress(centerRecords.size());
				String progressText = String.format(Locale.CHINESE, "%d / %d", centerRecords.size(), centerCount);
				centerInfoText.setText(progressText);
				// On the 10th sample, recording stops, both buttons are re-enabled, and the
				// antenna step is unlocked if at least 10 incline samples already exist.
				if (centerRecords.size() >= centerCount) {
					playAlertTone();
					state = idleState;
					centerInfoText.setText(getString(R.string.Center_point_is_completed));
					centerButton.setText(getString(R.string.button_center));
					centerButton.setEnabled(true);
					inclineButton.setEnabled(true);
					if (inclineRecords.size() >= 10) {
						antennaButton.setEnabled(true);
					}
				}
			} else {
				String angle = AngleFormatter.format(eulerDegZ, 0, 6);
				String info = getString(R.string.textview_incline_angle) + "(" + angle + ")" + getString(R.string.Tilt_angle_must_be_less_than_0_3000);
				centerInfoText.setText(info);
			}
		} else if (state == inclineState && inclineRecords.size() < 40) {
			// The current count picks the required sector, so sample i always lands where
			// splitByDirection expects index i. Example: with 23 samples, the next fix must have
			// an azimuth between 215 and 235 exclusive.
			inclineInfoText.setTextColor(Color.BLUE);
			if (inclineRecords.size() < 40) {
				if (inclineRecords.size() < 10) {
					if (data.getDAzimuthAngle() > 35 && data.getDAzimuthAngle() < 55) {
						// Every sector also needs an absolute incline between 25 and 35 exclusive.
						// A refused fix shows the reason and adds nothing.
						if (Math.abs(data.getDInclineAngle()) > 25 && Math.abs(data.getDInclineAngle()) < 35) {
							inclineRecords.add(point);
							String progressText = String.format(Locale.CHINESE, "%d / %d", inclineRecords.size(), 40);
							inclineInfoText.setText(progressText);
						} else {
							String info = getString(R.string.Tilt_angle_must_be_greater_than_25_and_less_than_35);
							inclineInfoText.setText(info);
						}
					} else {
						String info = getString(R.string.Plese_keep_tilt_to_east_direction);
						inclineInfoText.setText(info);
					}
					// The tone marks the end of each block of 10, prompting the user to turn the
					// pole to the next sector.
					if (inclineRecords.size() == 10) {
						playAlertTone();
					}
				} else if (inclineRecords.size() >= 10 && inclineRecords.size() < 20) {
					if (data.getDAzimuthAngle() > 125 && data.getDAzimuthAngle() < 145) {
						if (Math.abs(data.getDInclineAngle()) > 25 && Math.abs(data.getDInclineAngle()) < 35) {
							inclineRecords.add(point);
							String progressText = String.format(Locale.CHINESE, "%d / %d", inclineRecords.size(), 40);
							inclineInfoText.setText(progressText);
						} else {
							String info = getString(R.string.Tilt_angle_must_be_greater_than_25_and_less_than_35);
							inclineInfoText.setText(info);
						}
					} else {
						String info = getString(R.string.Plese_keep_tilt_to_south_direction);
						inclineInfoText.setText(info);
					}
					if (inclineRecords.size() == 20) {
						playAlertTone();
					}
				} else if (inclineRecords.size() >= 20 && inclineRecords.size() < 30) {
					if (data.getDAzimuthAngle() > 215 && data.getDAzimuthAngle() < 235) {
						if (Math.abs(data.getDInclineAngle()) > 25 && Math.abs(data.getDInclineAngle()) < 35) {
							inclineRecords.add(point);
							String progressText = String.format(Locale.CHINESE, "%d / %d", inclineRecords.size(), 40);
							inclineInfoText.setText(progressText);
						} else {
							String info = getString(R.string.Tilt_angle_must_be_greater_than_25_and_less_than_35);
							inclineInfoText.setText(info);
						}
					} else {
						String info = getString(R.string.Plese_keep_tilt_to_west_direction);
						inclineInfoText.setText(info);
					}
					if (inclineRecords.size() == 30) {
						playAlertTone();
					}
				} else if (inclineRecords.size() >= 30 && inclineRecords.size() < 40) {
					if (data.getDAzimuthAngle() > 305 && data.getDAzimuthAngle() < 325) {
						if (Math.abs(data.getDInclineAngle()) > 25 && Math.abs(data.getDInclineAngle()) < 35) {
							inclineRecords.add(point);
							String progressText = String.format(Locale.CHINESE, "%d / %d", inclineRecords.size(), 40);
							inclineInfoText.setText(progressText);
						} else {
							String info = getString(R.string.Tilt_angle_must_be_greater_than_25_and_less_than_35);
							inclineInfoText.setText(info);
						}
					} else {
						String info = getString(R.string.Plese_keep_tilt_to_north_direction);
						inclineInfoText.setText(info);
					}
					if (inclineRecords.size() == 40) {
						playAlertTone();
					}
				}
			}
			// After 40 samples, recording returns to idle, both phase buttons are re-enabled and
			// the antenna step is unlocked.
			if (inclineRecords.size() >= 40) {
				state = idleState;
				inclineInfoText.setText(getString(R.string.Incline_point_is_completed));
				inclineButton.setText(getString(R.string.button_incline));
				inclineButton.setEnabled(true);
				centerButton.setEnabled(true);
				if (inclineRecords.size() >= 40) {
					antennaButton.setEnabled(true);
				}
			}
			// Runs after every accepted or refused fix in the incline phase, so the bar always
			// matches the list size out of 40.
			inclineProgress.setProgress(inclineRecords.size());
		}
	}
}
