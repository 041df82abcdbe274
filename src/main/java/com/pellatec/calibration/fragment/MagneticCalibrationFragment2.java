/*
 * Runs a two-sweep magnetometer calibration: a horizontal capture and a vertical capture are
 * combined into correction parameters that are sent to the device. The capture buttons set
 * currentMode, and updateData then feeds each sample that passes a tilt check into the matching
 * filter and graph until that filter reports enough records. Each finished sweep is thinned by
 * selectSamples and loaded into the shared CInclineMagneticAdjust, and the correct button is
 * enabled once both filters are complete. onCorrectClicked checks both filters and
 * validateSensorData checks each sweep's spread. After Adjust succeeds and the user confirms, the
 * parameters are queued as device commands and CommandSendActivity is opened.
 */
package com.pellatec.calibration.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pellatec.device.activity.CommandSendActivity;
import com.pellatec.device.command.Command;
import com.pellatec.device.command.CommandQueue;
import com.pellatec.device.command.DeviceProtocol;
import com.pellatec.device.gnss.DeviceManager;
import com.pellatec.device.gnss.InclineHelper;
import com.pellatec.parse.GnssPoseSensorData;
import com.pellatec.surpad.R;

import java.util.ArrayList;
import java.util.Locale;

import library.geoposition.CInclineFilterXY;
import library.geoposition.CInclineFilterXZ;
import library.geoposition.CInclineMagneticAdjust;
import library.geoposition.Incline_MagneticCorrectParameter;
import library.geoposition.Incline_MagneticTranslationParameter;
import library.geoposition.Incline_PoseSensorData;

public class MagneticCalibrationFragment2 extends CalibrationBaseFragment implements View.OnClickListener {

	/**
	 * xyGraphView receives the horizontal-sweep points and xzGraphView the vertical-sweep points.
	 * Each also shows its filter's computed centre as a single red point.
	 */
	public xyGraphCanvasView xyGraphView;
	public xzGraphCanvasView xzGraphView;
	private ProgressBar horizontalProgress;
	private ProgressBar verticalProgress;
	private TextView verticalStatusText;
	private TextView horizontalStatusText;
	private Button correctButton;
	private Button verticalButton;// 控制按钮
	private Button horizontalButton;// 控制按钮

	/**
	 * Raw samples from updateData go into these filters; GetRecordRate drives the progress bars
	 * and IsRecordOK marks a sweep as complete.
	 */
	private CInclineFilterXY horizontalFilter;
	private CInclineFilterXZ verticalFilter;
	/**
	 * Holds the thinned samples of both sweeps and computes the correction parameters. It is
	 * shared by the two process methods, validateSensorData and sendCalibrationCommand.
	 */
	private CInclineMagneticAdjust magneticAdjust;

	// 当前状态
	public int currentMode = 103;
	// 校正
	private int horizontalMode = 101;
	/**
	 * Mode codes compared by value against currentMode: 101 is horizontal capture, 102 is vertical
	 * capture and 103 is idle. currentMode starts idle, so updateData records nothing until a
	 * capture button is pressed.
	 */
	private int verticalMode = 102;
	public int idleMode = 103;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initViews must run after inflation because it looks up every view inside rootView.
		rootView = inflater.inflate(R.layout.cbjz_cbjjz, container, false);
		initViews();
		return rootView;
	}

	private void initViews() {
		xyGraphView = (xyGraphCanvasView) rootView.findViewById(R.id.iv_1);
		xzGraphView = (xzGraphCanvasView) rootView.findViewById(R.id.iv_2);
		horizontalProgress = (ProgressBar) rootView.findViewById(R.id.progressbar_h);
		verticalProgress = (ProgressBar) rootView.findViewById(R.id.progressbar_v);
		verticalStatusText = (TextView) rootView.findViewById(R.id.tv1);
		horizontalStatusText = (TextView) rootView.findViewById(R.id.tv2);
		correctButton = (Button) rootView.findViewById(R.id.btn_correct);
		correctButton.setOnClickListener(this);
		verticalButton = (Button) rootView.findViewById(R.id.btn_vertical);
		verticalButton.setOnClickListener(this);
		horizontalButton = (Button) rootView.findViewById(R.id.btn_horizontal);
		horizontalButton.setOnClickListener(this);
		// 默认为水平和直线调试二者至少有一个未进行,按钮不可用
		correctButton.setEnabled(false);

		xyGraphView.setImageRes(getResources().getDrawable(R.drawable.bmp_s321_v));
		xzGraphView.setImageRes(getResources().getDrawable(R.drawable.bmp_s321_h));

		// New filter and adjust objects are created each time the view is built, so re-creating
		// the view discards any samples already captured.
		horizontalFilter = new CInclineFilterXY();
		verticalFilter = new CInclineFilterXZ();
		magneticAdjust = new CInclineMagneticAdjust();
	}

	/**
	 * This fragment is the click listener for the buttons wired up in initViews, and it dispatches
	 * on the view id.
	 */
	@Override
	public void onClick(View v) {
		// 每个按钮的点击事件
		if (v.getId() == R.id.btn_vertical) {
			// 垂直调试
			toggleVerticalCapture();
		} else if (v.getId() == R.id.btn_horizontal) {
			// 水平调试
			toggleHorizontalCapture();
		} else if (v.getId() == R.id.btn_correct) {
			// 校正
			onCorrectClicked();

		} else if (v.getId() == R.id.btn_clear) {
			// 清除所有数据
			resetAll();
		}
	}

	/**
	 * A press while vertical capture is running stops it without processing the samples. A first
	 * press clears the vertical filter, the adjust's vertical set and the XZ points, shows only
	 * the XZ graph, and locks the horizontal button until capture ends.
	 */
	private void toggleVerticalCapture() {
		if (this.currentMode == this.verticalMode) {
			this.currentMode = this.idleMode;
			this.verticalButton.setText(getString(R.string.button_vertical));
			this.horizontalButton.setEnabled(true);
			// A manual stop always disables correct, even if the other sweep is finished. Only a
			// sweep completing in updateData enables it again.
			this.correctButton.setEnabled(false);

		} else {
			this.currentMode = this.verticalMode;
			this.verticalFilter.Clear();
			this.magneticAdjust.Vertical_Clear();
			this.xzGraphView.clearPoints();
			this.xyGraphView.setShow(false);
			this.xzGraphView.setShow(true);
			this.xyGraphView.invalidate();
			this.xzGraphView.invalidate();
			this.verticalButton.setText(getString(R.string.button_stop));
			this.horizontalButton.setEnabled(false);

		}
	}

	/**
	 * Mirror of toggleVerticalCapture for the horizontal sweep. Stopping returns to idle and
	 * disables correct. Starting clears the horizontal filter, the adjust's horizontal set and the
	 * XY points, shows only the XY graph, and locks the vertical button.
	 */
	private void toggleHorizontalCapture() {
		if (this.currentMode == this.horizontalMode) {
			this.currentMode = this.idleMode;
			this.horizontalButton.setText(getString(R.string.button_horizontal));
			this.verticalButton.setEnabled(true);
			this.correctButton.setEnabled(false);
		} else {
			this.currentMode = this.horizontalMode;
			this.horizontalFilter.Clear();
			this.magneticAdjust.Horizontal_Clear();
			this.xyGraphView.clearPoints();
			this.xyGraphView.setShow(true);
			this.xzGraphView.setShow(false);
			this.xyGraphView.invalidate();
			this.xzGraphView.invalidate();
			this.horizontalButton.setText(getString(R.string.button_stop));
			this.verticalButton.setEnabled(false);
		}
	}

	/**
	 * The checks run in order and stop at the first failure: horizontal filter complete, vertical
	 * filter complete, the spread check, then Adjust(). If Adjust returns false, nothing is shown.
	 */
	private void onCorrectClicked() {
		if (!this.horizontalFilter.IsRecordOK()) {
			// 水平数据没准备好
			Toast toast = Toast.makeText(getActivity(), getString(R.string.prompt_horizontal_data_is_not_prepare), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();

		} else if (!this.verticalFilter.IsRecordOK()) {
			// 垂直数据没准备好
			Toast toast = Toast.makeText(getActivity(), getString(R.string.prompt_vertical_data_is_not_prepare), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();

		} else if (validateSensorData() && this.magneticAdjust.Adjust()) {
			showSuccessDialog();
		}
	}

	/**
	 * Only the positive button goes on to sendCalibrationCommand; cancel just closes the dialog,
	 * and pressing correct again reruns Adjust.
	 */
	private void showSuccessDialog() {
		new AlertDialog.Builder(getActivity())
				.setIcon(R.drawable.menu_icon_3_pressed)
				.setTitle(R.string.dialog_prompt)
				.setMessage(getString(R.string.prompt_calibrate_calculate_successfully))
				.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						sendCalibrationCommand();
					}
				}).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}

	/**
	 * Builds one string of 21 fields, each followed by '@': eight values for parameter set A (a to
	 * e with 12 decimals; x0, y0 and z0 with 6), the same eight for set B, the three translation
	 * components, then two fixed zeros.
	 */
	private void sendCalibrationCommand() {
		Incline_MagneticCorrectParameter correctPar_A = this.magneticAdjust.GetCorrectPar_A();
		Incline_MagneticCorrectParameter correctPar_B = this.magneticAdjust.GetCorrectPar_B();
		Incline_MagneticTranslationParameter tmpCorr_B = new Incline_MagneticTranslationParameter();

		// Locale.CHINESE pins the decimal separator to a dot whatever the device locale is. For
		// example, a = 1.5 is written as 1.500000000000@.
		String cmd_A = String.format(Locale.CHINESE, "%.12f@%.12f@%.12f@%.12f@%.12f@%.6f@%.6f@%.6f@", correctPar_A.geta(), correctPar_A.getb(), correctPar_A.getc(),
				correctPar_A.getd(), correctPar_A.gete(), correctPar_A.getx0(), correctPar_A.gety0(), correctPar_A.getz0());

		String cmd_B = String.format(Locale.CHINESE, "%.12f@%.12f@%.12f@%.12f@%.12f@%.6f@%.6f@%.6f@", correctPar_B.geta(), correctPar_B.getb(), correctPar_B.getc(),
				correctPar_B.getd(), correctPar_B.gete(), correctPar_B.getx0(), correctPar_B.gety0(), correctPar_B.getz0());

		tmpCorr_B = this.magneticAdjust.GetCoorTrans();
		String cmd_C = String.format(Locale.CHINESE, "%.6f@%.6f@%.6f@", tmpCorr_B.getX(), tmpCorr_B.getY(), tmpCorr_B.getZ());

		String cmd_D = String.format(Locale.CHINESE, "%.6f@%.6f@", 0.0, 0.0);

		String command = String.format(Locale.CHINESE, "%s%s%s%s", cmd_A, cmd_B, cmd_C, cmd_D);

		// Correct is disabled before the commands are queued, so it stays off until another sweep
		// completes in updateData.
		if (this.correctButton.isEnabled()) {
			this.correctButton.setEnabled(false);

		}

		// DeviceProtocol wraps the whole string into a command list, which replaces the shared
		// CommandQueue's contents before CommandSendActivity is started.
		ArrayList<Command> commands = DeviceProtocol.getInstance().buildQueryCommands(command, true);
		CommandQueue.getInstance().setQueue(commands);
		// 切换到命令发送的Activity
		Intent intent = new Intent();
		intent.setClass(getActivity(), CommandSendActivity.class);
		startActivity(intent);
	}

	/**
	 * Clears both filters, both adjust sets, the graph points and the status texts, and disables
	 * correct. currentMode, the button labels and the progress bars are left unchanged.
	 */
	private void resetAll() {
		this.horizontalFilter.Clear();
		this.verticalFilter.Clear();
		this.magneticAdjust.Horizontal_Clear();
		this.magneticAdjust.Vertical_Clear();
		this.xyGraphView.clearPoints();
		this.xzGraphView.clearPoints();
		this.horizontalStatusText.setText("");
		this.verticalStatusText.setText("");
		this.correctButton.setEnabled(false);
	}

	/**
	 * Rejects a sweep whose magnetic readings barely vary. It takes the min and max of each axis
	 * over the samples stored in magneticAdjust, for both readings (getMag_* and getMag_*_2). It
	 * shows a toast and returns false if any checked span is under 100: X and Y for the horizontal
	 * set, X and Z for the vertical set.
	 */
	private boolean validateSensorData() {
		int number = 0;
		Incline_PoseSensorData item = new Incline_PoseSensorData();

		// If the horizontal set is empty, every extreme stays 0, every span is 0, and the first
		// check fails.
		double mX_min1 = 0, mX_max1 = 0;
		double mY_min1 = 0, mY_max1 = 0;
		double mZ_min1 = 0, mZ_max1 = 0;
		double mX_min2 = 0, mX_max2 = 0;
		double mY_min2 = 0, mY_max2 = 0;
		double mZ_min2 = 0, mZ_max2 = 0;

		number = this.magneticAdjust.Horizontal_GetNumber();
		for (int i = 0; i < number; i++) {
			item = this.magneticAdjust.Horizontal_GetData(i);
			if (i == 0) {
				mX_min1 = item.getMag_x();
				mX_max1 = item.getMag_x();
				mY_min1 = item.getMag_y();
				mY_max1 = item.getMag_y();
				mZ_min1 = item.getMag_z();
				mZ_max1 = item.getMag_z();

				mX_min2 = item.getMag_x_2();
				mX_max2 = item.getMag_x_2();
				mY_min2 = item.getMag_y_2();
				mY_max2 = item.getMag_y_2();
				mZ_min2 = item.getMag_z_2();
				mZ_max2 = item.getMag_z_2();

			} else {
				if (item.getMag_x() < mX_min1) {
					mX_min1 = item.getMag_x();
				}
				if (item.getMag_x() > mX_max1) {
					mX_max1 = item.getMag_x();
				}
				if (item.getMag_y() < mY_min1) {
					mY_min1 = item.getMag_y();
				}
				if (item.getMag_y() > mY_max1) {
					mY_max1 = item.getMag_y();
				}
				if (item.getMag_z() < mZ_min1) {
					mZ_min1 = item.getMag_z();
				}
				if (item.getMag_z() > mZ_max1) {
					mZ_max1 = item.getMag_z();
				}
				if (item.getMag_x_2() < mX_min2) {
					mX_min2 = item.getMag_x_2();
				}
				if (item.getMag_x_2() > mX_max2) {
					mX_max2 = item.getMag_x_2();
				}
				if (item.getMag_y_2() < mY_min2) {
					mY_min2 = item.getMag_y_2();
				}
				if (item.getMag_y_2() > mY_max2) {
					mY_max2 = item.getMag_y_2();
				}
				if (item.getMag_z_2() < mZ_min2) {
					mZ_min2 = item.getMag_z_2();
				}
				if (item.getMag_z_2() > mZ_max2) {
					mZ_max2 = item.getMag_z_2();
				}

			}
		}

		// 判定条件编号 磁图一/磁图二 XY/XZ 轴
		// H_A_X_0 H_A_Y_0 V_A_X_0 V_A_Z_0 H_B_X_0 H_B_Y_0 V_B_X_0 V_B_Z_0

		if ((Math.abs(mX_max1 - mX_min1) < 100) || (Math.abs(mY_max1 - mY_min1) < 100)) {
			Toast toast = Toast.makeText(getActivity(), getString(R.string.Sensor_H_A_is_error), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();

			return false;
		}

		if ((Math.abs(mX_max2 - mX_min2) < 100) || (Math.abs(mY_max2 - mY_min2) < 100)) {
			Toast toast = Toast.makeText(getActivity(), getString(R.string.Sensor_H_B_is_error), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();

			return false;
		}

		// The same variables are reused; the first vertical sample re-seeds them, so horizontal
		// extremes carry over only if the vertical set is empty.
		number = this.magneticAdjust.Vertical_GetNumber();
		for (int i = 0; i < number; i++) {
			item = this.magneticAdjust.Vertical_GetData(i);
			if (i == 0) {
				mX_min1 = item.getMag_x();
				mX_max1 = item.getMag_x();
				mY_min1 = item.getMag_x();
				mY_max1 = item.getMag_x();
				mZ_min1 = item.getMag_z();
				mZ_max1 = item.getMag_z();

				mX_min2 = item.getMag_x_2();
				mX_max2 = item.getMag_x_2();
				mY_min2 = item.getMag_y_2();
				mY_max2 = item.getMag_y_2();
				mZ_min2 = item.getMag_z_2();
				mZ_max2 = item.getMag_z_2();

			} else {
				if (item.getMag_x() < mX_min1) {
					mX_min1 = item.getMag_x();
				}
				if (item.getMag_x() > mX_max1) {
					mX_max1 = item.getMag_x();
				}
				if (item.getMag_y() < mY_min1) {
					mY_min1 = item.getMag_y();
				}
				if (item.getMag_y() > mY_max1) {
					mY_max1 = item.getMag_y();
				}
				if (item.getMag_z() < mZ_min1) {
					mZ_min1 = item.getMag_z();
				}
				if (item.getMag_z() > mZ_max1) {
					mZ_max1 = item.getMag_z();
				}
				if (item.getMag_x_2() < mX_min2) {
					mX_min2 = item.getMag_x_2();
				}
				if (item.getMag_x_2() > mX_max2) {
					mX_max2 = item.getMag_x_2();
				}
				if (item.getMag_y_2() < mY_min2) {
					mY_min2 = item.getMag_y_2();
				}
				if (item.getMag_y_2() > mY_max2) {
					mY_max2 = item.getMag_y_2();
				}
				if (item.getMag_z_2() < mZ_min2) {
					mZ_min2 = item.getMag_z_2();
				}
				if (item.getMag_z_2() > mZ_max2) {
					mZ_max2 = item.getMag_z_2();
				}
			}
		}

		// Only X and Z are tested for the vertical sweep, just as Z is not tested for the
		// horizontal one.
		if ((Math.abs(mX_max1 - mX_min1) < 100) || (Math.abs(mZ_max1 - mZ_min1) < 100)) {
			Toast toast = Toast.makeText(getActivity(), getString(R.string.Sensor_V_A_is_error), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();

			return false;
		}

		if ((Math.abs(mX_max2 - mX_min2) < 100) || (Math.abs(mZ_max2 - mZ_min2) < 100)) {
			Toast toast = Toast.makeText(getActivity(), getString(R.string.Sensor_V_B_is_error), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();

			return false;
		}

		return true;
	}

	/**
	 * Runs the horizontal filter, copies its filtered samples and thins them to roughly 60 with
	 * selectSamples. The result replaces the adjust's horizontal set and redraws the XY graph. It
	 * returns false and shows a failure status when nothing was selected.
	 */
	public boolean processHorizontalRecords() {
		ArrayList<Incline_PoseSensorData> tiltPoseSensorAry = new ArrayList<Incline_PoseSensorData>();
		ArrayList<Incline_PoseSensorData> selectedTiltPoseSensorAry = new ArrayList<Incline_PoseSensorData>();
		Incline_PoseSensorData item;

		if (this.horizontalFilter != null) {

			if (this.horizontalFilter.Filter()) {

				int filterNumber = this.horizontalFilter.Filter_GetNumber();
			}
		}

		// The filtered count is read whether or not Filter() returned true.
		int number = this.horizontalFilter.Filter_GetNumber();

		for (int i = 0; i < number; i++) {
			item = this.horizontalFilter.Filter_GetData(i);
			tiltPoseSensorAry.add(item);
		}

		// The status text reads completed, then select completed if there was data; a successful
		// caller sets it to completed again.
		this.horizontalStatusText.setText(getString(R.string.prompt_horizontal_completed));
		if (tiltPoseSensorAry.size() != 0) {
			selectedTiltPoseSensorAry = this.selectSamples(tiltPoseSensorAry, 60);
			this.horizontalStatusText.setText(getString(R.string.prompt_horizontal_select_completed));
			tiltPoseSensorAry.clear();
		}

		if (selectedTiltPoseSensorAry.size() != 0) {
			if (this.magneticAdjust == null) {
				this.magneticAdjust = new CInclineMagneticAdjust();
			}

			// Clearing first makes this a replacement of the horizontal set rather than an append;
			// null entries are skipped.
			this.magneticAdjust.Horizontal_Clear();
			for (Incline_PoseSensorData poseSensor : selectedTiltPoseSensorAry) {
				if (poseSensor != null) {
					this.magneticAdjust.Horizontal_Add(poseSensor);
				}
			}

			this.xyGraphView.clearPoints();
			this.xyGraphView.invalidate();

			for (Incline_PoseSensorData poseSensor : selectedTiltPoseSensorAry) {
				if (poseSensor != null) {
					// Adding 0.5 before the int cast rounds non-negative values (12.6 becomes 13)
					// but not negative ones (-12.6 + 0.5 = -12.1, which truncates to -12).
					this.xyGraphView.addWhitePoint((int) (poseSensor.getMag_x() + 0.5), (int) (poseSensor.getMag_y() + 0.5), (int) (poseSensor.getMag_z() + 0.5));
				}
			}
			this.xyGraphView.autoScale();
			selectedTiltPoseSensorAry.clear();

			return true;
		} else {
			this.horizontalStatusText.setText(getString(R.string.prompt_horizontal_failed));

			return false;
		}
	}

	/**
	 * Same steps as processHorizontalRecords, applied to the vertical filter, the adjust's
	 * vertical set and the XZ graph.
	 */
	public boolean processVerticalRecords() {
		ArrayList<Incline_PoseSensorData> tiltPoseSensorAry = new ArrayList<Incline_PoseSensorData>();
		ArrayList<Incline_PoseSensorData> selectedTiltPoseSensorAry = new ArrayList<Incline_PoseSensorData>();
		Incline_PoseSensorData item;

		if (this.verticalFilter != null) {
			if (this.verticalFilter.Filter()) {
				int filterNumber = this.verticalFilter.Filter_GetNumber();

			}
		}

		int number = this.verticalFilter.Filter_GetNumber();
		for (int i = 0; i < number; i++) {
			item = this.verticalFilter.Filter_GetData(i);
			tiltPoseSensorAry.add(item);
		}

		this.verticalStatusText.setText(getString(R.string.prompt_vertical_completed));
		if (tiltPoseSensorAry.size() != 0) {
			selectedTiltPoseSensorAry = this.selectSamples(tiltPoseSensorAry, 60);
			this.verticalStatusText.setText(getString(R.string.prompt_vertical_select_completed));
			tiltPoseSensorAry.clear();
		}

		if (selectedTiltPoseSensorAry.size() != 0) {
			if (this.magneticAdjust == null) {
				this.magneticAdjust = new CInclineMagneticAdjust();
			}

			this.magneticAdjust.Vertical_Clear();
			for (Incline_PoseSensorData poseSensor : selectedTiltPoseSensorAry) {
				if (poseSensor != null) {
					this.magneticAdjust.Vertical_Add(poseSensor);
				}
			}

			this.xzGraphView.clearPoints();
			this.xzGraphView.invalidate();

			for (Incline_PoseSensorData poseSensor : selectedTiltPoseSensorAry) {
				if (poseSensor != null) {
					this.xzGraphView.addWhitePoint((int) (poseSensor.getMag_x() + 0.5), (int) (poseSensor.getMag_y() + 0.5), (int) (poseSensor.getMag_z() + 0.5));
				}
			}
			this.xzGraphView.autoScale();
			selectedTiltPoseSensorAry.clear();

			return true;
		} else {
			this.verticalStatusText.setText(getString(R.string.prompt_vertical_failed));

			return false;
		}
	}

	/**
	 * Thins a sample list to about maxNumber entries while always keeping the items with the
	 * smallest and largest X, the smallest Y, and the largest Y (held in previousItem). It returns
	 * null for a null list or for maxNumber <= 0. If the list is shorter than maxNumber, it
	 * returns a copy with nulls removed.
	 */
	public ArrayList<Incline_PoseSensorData> selectSamples(ArrayList<Incline_PoseSensorData> srcPoseSensorAry, int maxNumber) {
		if (srcPoseSensorAry == null) {
			return null;
		}

		if (maxNumber <= 0) {
			return null;
		}

		ArrayList<Incline_PoseSensorData> selectedPoseSensorAry = new ArrayList<Incline_PoseSensorData>();
		if (maxNumber > srcPoseSensorAry.size()) {
			for (Incline_PoseSensorData item : srcPoseSensorAry) {
				if (item != null) {
					selectedPoseSensorAry.add(item);
				}
			}

			return selectedPoseSensorAry;
		}

		int segment = 0;
		Incline_PoseSensorData previousItem = null;
		Incline_PoseSensorData minItem_Y = null, maxItem_Y = null;
		Incline_PoseSensorData minItem_X = null, maxItem_X = null;
		boolean firstTime = true;

		// 找出X、Y方向的极值样本，这些样本必须保留
		for (Incline_PoseSensorData item : srcPoseSensorAry) {
			if (item != null) {
				if (firstTime) {
					previousItem = item;
					minItem_X = item;
					maxItem_X = item;
					minItem_Y = item;

					firstTime = false;
				} else {
					if (item.getMag_x() > maxItem_X.getMag_x()) {
						maxItem_X = item;
					}

					if (item.getMag_x() < minItem_X.getMag_x()) {
						minItem_X = item;
					}

					if (item.getMag_y() < minItem_Y.getMag_y()) {
						minItem_Y = item;
					}

					if (item.getMag_y() > previousItem.getMag_y()) {
						previousItem = item;
					}

				}
			}
		}
		// size / maxNumber is integer division before the 0.5 is added, so the cast just keeps the
		// quotient. For example, 250 and 60 give 4, then 4.5, then 4. When the size equals
		// maxNumber the stride is 1.
		segment = (int) (srcPoseSensorAry.size() / maxNumber + 0.5);

		int currentNumber = 0;

		// A regular item is kept once more than segment items have passed since the last kept one,
		// and keeping any item restarts the count. With segment 4, the 5th, 10th, 15th and later
		// items are kept, so 250 samples give about 50 plus the extremes. With segment 1, every
		// second item is kept, so the result can hold fewer than maxNumber.
		for (Incline_PoseSensorData item : srcPoseSensorAry) {
			if (item != null) {
				++currentNumber;
				// Extremes are matched by reference, so another object with the same values counts
				// as a regular item.
				if ((item == minItem_Y) || (item == maxItem_X) || (item == previousItem) || (item == minItem_X)) {
					selectedPoseSensorAry.add(item);
					currentNumber = 0;
				} else {
					if (currentNumber > segment) {
						selectedPoseSensorAry.add(item);
						currentNumber = 0;
					}
				}
			}
		}
		return selectedPoseSensorAry;
	}

	public void playNotificationSound() {
		Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		Ringtone r = RingtoneManager.getRingtone(getActivity().getApplicationContext(), notification);
		if (r != null) {
			r.play();
		}
	}

	/**
	 * Runs under DeviceManager.lock. In idle mode it only redraws the graphs. In a capture mode, a
	 * sample is recorded only when the attitude check passes. When the filter reports complete,
	 * the mode goes back to idle, the sweep is processed, and correct is enabled if the other
	 * sweep is also complete.
	 */
	@Override
	public void updateData(GnssPoseSensorData gnssPoseSensorData) {
		synchronized (DeviceManager.lock) {
			if (gnssPoseSensorData == null) {
				return;
			}
			if (this.currentMode == this.horizontalMode) {
				double horizontalAngel = 0.0;
				// The tilt is asin(sqrt(sin²pitch + sin²roll)) in degrees. For example, pitch 1°
				// and roll 1° give about 0.0247, and asin of that is about 1.41°, which is under
				// the 3° limit. If the sum under the root exceeds 1, asin yields NaN, which fails
				// the < 3 test.
				horizontalAngel = Math.asin(Math.sqrt(Math.pow(Math.sin(Math.PI * gnssPoseSensorData.getDPitch() / 180.0), 2) + Math.pow(Math.sin(Math.PI * gnssPoseSensorData.getDRoll() / 180.0), 2))) * 180 / Math.PI;
				//如果大于80度，使用roll代替
				if (Math.abs(gnssPoseSensorData.getDRoll()) > 80) {
					horizontalAngel = Math.abs(gnssPoseSensorData.getDRoll());
				}
				String horizontalangle, tiltangle;
				horizontalangle = String.format(Locale.CHINESE, getString(R.string.prompt_incline_angle) + " %.3f", horizontalAngel);
				// A sample tilted 3° or more is shown together with the limit and then dropped:
				// the filter, progress bar and graphs are left untouched.
				if (Math.abs(horizontalAngel) < 3.0) {
					// 倾斜角
					this.horizontalStatusText.setText(horizontalangle);
				} else {
					tiltangle = String.format(Locale.CHINESE, getString(R.string.prompt_must_less_than) + " %.0f", 3.0);
					this.horizontalStatusText.setText(horizontalangle + tiltangle);
					return;
				}

				if (this.horizontalFilter == null) {
					this.horizontalFilter = new CInclineFilterXY();

				}

				// The filter gets the sample converted by InclineHelper, while the graph gets the
				// raw magnetic components truncated toward zero by the int cast.
				this.horizontalFilter.Add(InclineHelper.toPoseSensorData(gnssPoseSensorData));
				this.xyGraphView.addWhitePoint((int) gnssPoseSensorData.getDMag_x(), (int) gnssPoseSensorData.getDMag_y(), (int) gnssPoseSensorData.getDMag_z());

				// Once a centre has been computed, the red point is cleared and re-added on every
				// sample, so at most one red point is shown.
				if (this.horizontalFilter.GetCenterPar().getIsCalculate()) {
					{
						this.xyGraphView.redPoints.clear();
						this.xyGraphView.addRedPoint((int) this.horizontalFilter.GetCenterPar().getX(), (int) this.horizontalFilter.GetCenterPar().getY(), (int) this.horizontalFilter
								.GetCenterPar().getZ());
					}
				}

				this.horizontalProgress.setProgress(this.horizontalFilter.GetRecordRate());
				// The mode switches to idle first, so later samples are ignored even if processing
				// fails. The buttons are re-enabled and relabelled only when processing succeeds.
				if (this.horizontalFilter.IsRecordOK()) {
					this.xyGraphView.autoScale();
					this.currentMode = this.idleMode;//其实采集完即认为水平检测完成

					if (this.processHorizontalRecords()) {
						this.horizontalStatusText.setText(getString(R.string.prompt_horizontal_completed));
						this.verticalButton.setEnabled(true);
						this.horizontalButton.setEnabled(true);
						this.horizontalButton.setText(getString(R.string.button_horizontal));
						playNotificationSound();// 提示音
					}

					if (this.verticalFilter == null) {
						return;
					}

					// Correct is enabled only when this sweep has finished and the other filter
					// also reports complete, so either sweep may be done first.
					if (this.verticalFilter.IsRecordOK()) {
						this.correctButton.setEnabled(true);
					}

					this.xyGraphView.setShow(true);
				}
			} else if (this.currentMode == this.verticalMode) {
				double straightAngel = 0.0;
				straightAngel = Math.asin(Math.sqrt(Math.pow(Math.sin(Math.PI * gnssPoseSensorData.getDPitch() / 180.0), 2) + Math.pow(Math.sin(Math.PI * gnssPoseSensorData.getDRoll() / 180.0), 2))) * 180 / Math.PI;
				// For |roll| under 80 the angle is replaced by 90 - |roll|. For example, roll 70°
				// gives 20, which exceeds the 5° limit checked below, so the sample is dropped.
				if (Math.abs(gnssPoseSensorData.getDRoll()) < 80) { //小于80度则角度为90-|roll|
					straightAngel = 90 - Math.abs(gnssPoseSensorData.getDRoll());
				}
				String vertiacalangle, straightangle;
				vertiacalangle = String.format(Locale.CHINESE, getString(R.string.prompt_horizontal_angle) + " %.3f", straightAngel);
				if (Math.abs(straightAngel) < 5) {
					this.verticalStatusText.setText(vertiacalangle);
				} else {
					straightangle = String.format(Locale.CHINESE, getString(R.string.prompt_must_less_than) + " %.0f", 5.0);
					this.verticalStatusText.setText(vertiacalangle + " " + straightangle);
					return;
				}

				if (this.verticalFilter == null) {
					this.verticalFilter = new CInclineFilterXZ();
				}

				this.verticalFilter.Add(InclineHelper.toPoseSensorData(gnssPoseSensorData));

				this.xzGraphView.addWhitePoint((int) gnssPoseSensorData.getDMag_x(), (int) gnssPoseSensorData.getDMag_y(), (int) gnssPoseSensorData.getDMag_z());

				if (this.verticalFilter.GetCenterPar().getIsCalculate()) {
					{
						this.xzGraphView.redPoints.clear();
						this.xzGraphView.addRedPoint((int) this.verticalFilter.GetCenterPar().getX(), (int) this.verticalFilter.GetCenterPar().getY(), (int) this.verticalFilter.GetCenterPar()
								.getZ());
					}
				}

				this.verticalProgress.setProgress(this.verticalFilter.GetRecordRate());
				// Completion is handled as in the horizontal branch, except that the XZ graph is
				// not set visible again here.
				if (this.verticalFilter.IsRecordOK()) {
					this.xzGraphView.autoScale();
					this.currentMode = this.idleMode;

					if (this.processVerticalRecords()) {
						this.verticalStatusText.setText(getString(R.string.prompt_vertical_completed));
						this.verticalButton.setEnabled(true);
						this.horizontalButton.setEnabled(true);
						this.verticalButton.setText(getString(R.string.button_vertical));
						playNotificationSound();
					}

					if (this.horizontalFilter == null) {
						return;
					}

					if (this.horizontalFilter.IsRecordOK()) {
						this.correctButton.setEnabled(true);
					}
				}
			}
			// Both graphs are redrawn after each recorded sample and in idle mode; a dropped
			// sample returns before reaching this point.
			this.xyGraphView.invalidate();
			this.xzGraphView.invalidate();
		}
	}
}
