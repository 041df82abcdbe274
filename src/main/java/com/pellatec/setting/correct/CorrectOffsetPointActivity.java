/*
 * Tilt calibration. It compares a known point's coordinates with averaged RTK samples,
 * inclinometer readings and a distance reading to derive a tilt angle difference and a magnetic
 * north angle difference. After the user starts sampling, EmptyEvent handlers gather stationary
 * RTK-fixed samples into four parallel lists. After ten samples, the last five are averaged into
 * the display fields and a distance is requested. SensorValueEvent shows the distance and runs
 * calculateOffset once ten samples exist. calculateOffset reads every input back from the text
 * fields and fills offsetResult. The OK dialog stores that result in LaicaCorrectStore, and does
 * nothing while offsetResult is null.
 */
package com.pellatec.setting.correct;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoEventBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.base.StringResources;
import com.pellatec.base.custom.EditText_new;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.device.command.DeviceLink;
import com.pellatec.device.event.DeviceEvents;
import com.pellatec.device.event.SensorEvents;
import com.pellatec.device.gnss.DeviceManager;
import com.pellatec.device.gnss.InclineManager;
import com.pellatec.parse.GnssSolutionStatus;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.AntennaConfig;
import com.pellatec.surpad.config.CorrectParams;
import com.pellatec.surpad.config.LaicaCorrectStore;
import com.pellatec.survey.record.LandformRecorder;
import com.pellatec.survey.record.PointRecorder;
import com.pellatec.survey.record.RecordPointActivity;

import java.util.ArrayList;
import java.util.Locale;

// 倾斜校准：由已知点坐标与测距读数计算倾角差与磁北角差
public class CorrectOffsetPointActivity extends GeoEventBaseActivity implements View.OnClickListener {
	/**
	 * Known point coordinates, filled from a library pick or a recorded GNSS point.
	 */
	private EditText_new northEdit;
	private EditText_new eastEdit;
	private EditText_new heightEdit;
	
	/**
	 * Set by the get-distance button. It is cleared when incline data is missing, the inclinometer
	 * is inactive, or ten samples are reached.
	 */
	private boolean collecting = false;
	
	/**
	 * Null means no fresh result, and showResultDialog then does nothing.
	 */
	CorrectParams offsetResult = null;
	
	/**
	 * Parallel lists: the same index in all four holds one sample, so they are always cleared and
	 * filled together.
	 */
	ArrayList<Double> azimuthAngles = new ArrayList<Double>();
	ArrayList<Double> inclineAngles = new ArrayList<Double>();
	ArrayList<Double> yawAngles = new ArrayList<Double>();
	ArrayList<xyhCoord> coords = new ArrayList<xyhCoord>();
	
	/**
	 * Yaw of the first sample, used as the reference for rejecting later samples.
	 */
	double baseYaw = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_laica_correct);
		bindViews();
		
		// The Height field shows the current antenna height minus the stored antennaHeight, and
		// sampling and calculateOffset reverse it. For example, current 1.800 and stored 1.650
		// show 0.150, and 1.800 − 0.150 gives back 1.650.
		setViewText(R.id.editText_AntennaHeight, String.format(Locale.CHINESE, "%1$.3f", AntennaConfig.getInstance().currentHeight()));
		
		offsetResult = LaicaCorrectStore.getInstance().getParams();
		setViewText(R.id.editText_Height, String.format(Locale.CHINESE, "%1$.3f", AntennaConfig.getInstance().currentHeight() - offsetResult.antennaHeight));
		setViewText(R.id.editText_DiffDist, String.format(Locale.CHINESE, "%1$.3f", offsetResult.horizontalDiff));
		setViewText(R.id.editText_DiffAngle, AngleFormatter.format(offsetResult.tiltAngleDiff, 0, 6));
		setViewText(R.id.editText_RawDiffAngle, AngleFormatter.format(offsetResult.northAngleDiff, 0, 6));
		
		// The stored params serve only to fill the display; clearing the field keeps OK inert
		// until a new calculation.
		offsetResult = null;
	}
	
	private void bindViews() {
		northEdit = (EditText_new) findViewById(R.id.editText_correct_x);
		eastEdit = (EditText_new) findViewById(R.id.editText_correct_y);
		heightEdit = (EditText_new) findViewById(R.id.editText_correct_z);
		
		((Button) findViewById(R.id.button_knownPoint)).setOnClickListener(this);
		((Button) findViewById(R.id.button_currentPoint)).setOnClickListener(this);
		((Button) findViewById(R.id.button_jiaozhun_OK)).setOnClickListener(this);
		((Button) findViewById(R.id.button_close)).setOnClickListener(this);
		((Button) findViewById(R.id.button_openDist)).setOnClickListener(this);
		((Button) findViewById(R.id.button_getDist)).setOnClickListener(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both the library pick and the GNSS recording use request 1. Either one fills the known
		// fields and recalculates at once from the values currently displayed.
		if ((data != null) && (resultCode == 10)) {
			if (requestCode == 1) {
				northEdit.setText(String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(data.getDoubleExtra("point_N", 0))));
				eastEdit.setText(String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(data.getDoubleExtra("point_E", 0))));
				heightEdit.setText(String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayUnit(data.getDoubleExtra("point_Z", 0))));
				
				calculateOffset();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		if (R.id.button_knownPoint == v.getId()) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("PointLibraryFlag", 1);
			intent.putExtras(bundle);
			intent.setClass(CorrectOffsetPointActivity.this, PointLibraryActivity.class);
			startActivityForResult(intent, 1);
		} else if (R.id.button_currentPoint == v.getId()) {
			// Without a connected device the button does nothing.
			if (DeviceManager.getInstance().isConnected()) {
				PointRecorder.setInstance(new LandformRecorder(this));
				PointRecorder.getInstance().reset();
				
				Intent intent = new Intent();
				intent.putExtra("GetGpsPoint", true);
				intent.setClass(CorrectOffsetPointActivity.this, RecordPointActivity.class);
				startActivityForResult(intent, 1);
			}
		} else if (R.id.button_jiaozhun_OK == v.getId()) {
			showResultDialog();
		} else if (R.id.button_close == v.getId()) {
			// The device test is stopped before leaving the screen.
			DeviceLink.getInstance(this).stopTest();
			finish();
		} else if (R.id.button_openDist == v.getId()) {
			// Clears the old results and offsetResult before telling the device link to open.
			setViewText(R.id.editText_DiffAngle, "");
			setViewText(R.id.editText_RawDiffAngle, "");
			setViewText(R.id.editText_Precision, "");
			
			offsetResult = null;
			
			DeviceLink.getInstance(this).sendOpen();
		} else if (R.id.button_getDist == v.getId()) {
			// Starts a fresh run of samples; the old ones are dropped so indices stay aligned.
			coords.clear();
			azimuthAngles.clear();
			inclineAngles.clear();
			yawAngles.clear();
			
			collecting = true;
		}
	}
	
	private void showResultDialog() {
		if(offsetResult == null) {
			return;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(CorrectOffsetPointActivity.this);
		builder.setTitle(R.string.button_result);
		builder.setMessage(StringResources.getString(R.string.title_magnetic_north_angle_diff) + String.format(Locale.CHINESE, AngleFormatter.format(offsetResult.northAngleDiff, 2, 2)) + "\r\n"
				+ StringResources.getString(R.string.title_tilt_angle_calibration) + String.format(Locale.CHINESE, AngleFormatter.format(offsetResult.tiltAngleDiff, 2, 2)) + "\r\n");
		
		builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The result is stored only here. Cancel keeps the screen open and leaves the
				// store unchanged.
				LaicaCorrectStore.getInstance().setParams(offsetResult);
				
				dialog.dismiss();
				finish();
				return;
			}
		});
		builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	/**
	 * Called for each EmptyEvent on the main thread, adding at most one sample per call.
	 */
	public void onEventMainThread(DeviceEvents.EmptyEvent e) {
		if (e == null) {
			return;
		}
		
		final DeviceManager deviceManager = DeviceManager.getInstance();
		
		// Missing incline data stops any collection in progress.
		if (deviceManager.getInclineData() == null) {
			collecting = false;
			
			return;
		}
		
		if(collecting == false) {
			return;
		}
		
		// While the device is moving, only the status line is updated. The displayed count is the
		// number of the sample being collected, hence size + 1.
		if(deviceManager.getInclineData().getBIsStationary() == false) {
			setViewText(R.id.editText_State, String.format("%s(%s)--%d", deviceManager.getSolutionText(), getString(R.string.string_sports), coords.size()+1));
		} else {
			setViewText(R.id.editText_State, String.format("%s(%s)--%d", deviceManager.getSolutionText(), getString(R.string.string_still), coords.size()+1));
			
			// With the inclinometer inactive the user is told to adjust magnetic north and
			// sampling stops.
			if(InclineManager.getInstance().isActive() == false) {
				showMessage(getString(R.string.toast_adjust_magnetic_north));
				collecting = false;
			} else {
				GnssSolutionStatus solutionStatus = deviceManager.getSolutionType();
				// Epochs that are not RTK fixed are skipped silently while collection continues.
				if(solutionStatus == GnssSolutionStatus.ST_RTK_FIX) {
					if(coords.size() == 0) {
						baseYaw = deviceManager.getInclineData().getDYaw();
					} else {
						// For example, baseYaw 10.0 and yaw 10.7 differ by 0.7, so this epoch is
						// skipped.
						if(Math.abs(baseYaw - deviceManager.getInclineData().getDYaw()) > 0.5) {
							return;
						}
					}
					
					double aveAntHeight;
					
					AntennaConfig antCfg = AntennaConfig.getInstance();
					// Antenna height comes from the Height field, as in calculateOffset, so
					// samples and calculation use the same height.
					double ah = GeoMath.parseDouble(getViewText(R.id.editText_Height));
					aveAntHeight = antCfg.currentHeight() - ah;
					
					xyhCoord rtkCoord = deviceManager.getCurrentCoord(aveAntHeight);
					
					coords.add(rtkCoord);
					azimuthAngles.add(deviceManager.getInclineData().getDAzimuthAngle());
					inclineAngles.add(deviceManager.getInclineData().getDInclineAngle());
					yawAngles.add(deviceManager.getInclineData().getDYaw());
					
					// Collection stops at the tenth sample, so the lists hold exactly ten entries
					// here.
					if(coords.size() >= 10) {
						collecting = false;
						
						//去除前5个作平均
						double aveN = 0.0;
						double aveE = 0.0;
						double aveH = 0.0;
						double aveAzi = 0.0;
						double aveInc = 0.0;
						double aveYaw = 0.0;
						
						// With ten samples, indices 5 to 9 are used and aveCount ends at 5; angles
						// are averaged as plain numbers.
						int aveSkip = 5;
						int aveCount = 0;
						
						for(int i = aveSkip; i < coords.size(); i++)
						{
							aveN += coords.get(i).getDx();
							aveE += coords.get(i).getDy();
							aveH += coords.get(i).getDh();
							aveAzi += azimuthAngles.get(i);
							aveInc += inclineAngles.get(i);
							aveYaw += yawAngles.get(i);
							aveCount++;
						}
						
						aveN /= aveCount;
						aveE /= aveCount;
						aveH /= aveCount;
						aveAzi /= aveCount;
						aveInc /= aveCount;
						aveYaw /= aveCount;
						
						setViewText(R.id.editText_correct_N, String.format(Locale.CHINESE, "%.3f", aveN));
						setViewText(R.id.editText_correct_E, String.format(Locale.CHINESE, "%.3f", aveE));
						setViewText(R.id.editText_correct_H, String.format(Locale.CHINESE, "%.3f", aveH));
						setViewText(R.id.editText_AzimuthAngle, AngleFormatter.format(aveAzi, 0, 6));
						setViewText(R.id.editText_InclineAngle, AngleFormatter.format(aveInc, 0, 6));
						setViewText(R.id.editText_Azimuth, AngleFormatter.format(aveYaw, 0, 6));
						
						// SensorValueEvent runs calculateOffset only while coords holds ten
						// samples, so a reading after this point completes the calculation.
						DeviceLink.getInstance(this).sendGet();
					}
				}
			}
		}
	}
	
	/**
	 * Shows the distance reading and recalculates once a full set of samples exists.
	 */
	public void onEventMainThread(SensorEvents.SensorValueEvent e) {
		if (e == null) {
			return;
		}
		
		double distValue = e.getValue();

		setViewText(R.id.editText_Dist, String.format("%.3f", distValue));
		
		if(coords.size() >= 10) {
			calculateOffset();
		}
	}

	/**
	 * All inputs are read back from text fields, so the result reflects what is displayed,
	 * including manual edits.
	 */
	public void calculateOffset() {
		//水平差
		double horDiff = GeoMath.parseDouble(getViewText(R.id.editText_DiffDist));
		
		//校准值
		double ah = GeoMath.parseDouble(getViewText(R.id.editText_Height));
		
		AntennaConfig antCfg = AntennaConfig.getInstance();
		double aveAntHeight = antCfg.currentHeight() - ah;
		
		//当前距离读数
		double distValue = GeoMath.parseDouble(getViewText(R.id.editText_Dist));
		
		//当前坐标
		xyhCoord curPos = new xyhCoord();
		curPos.setDx(GeoMath.parseDistance(getViewText(R.id.editText_correct_N)));
		curPos.setDy(GeoMath.parseDistance(getViewText(R.id.editText_correct_E)));
		curPos.setDh(GeoMath.parseDistance(getViewText(R.id.editText_correct_H)));
		
		//仪器读数
		double incAngle = AngleFormatter.parse(getViewText(R.id.editText_InclineAngle), 0);
		double yawAngle = AngleFormatter.parse(getViewText(R.id.editText_Azimuth), 0);
		
		//已知坐标
		xyhCoord knownPos = new xyhCoord();
		knownPos.setDx(GeoMath.parseDistance(northEdit.getText().toString()));
		knownPos.setDy(GeoMath.parseDistance(eastEdit.getText().toString()));
		knownPos.setDh(GeoMath.parseDistance(heightEdit.getText().toString()));
		
		//控制点要求大于100
		if(knownPos.getDx() < 100 || curPos.getDx() < 100) {
			// Returns without changing offsetResult or the displayed results.
			return;
		}
		
		//计算垂直角
		double verAngle = Math.atan2(curPos.getDh() - knownPos.getDh(), GeoMath.horizontalDistance(curPos.getDx(),curPos.getDy(), knownPos.getDx(), knownPos.getDy()));
		// atan2 gives radians; e.g. a rise of 1 over a horizontal 1 gives 0.785 rad, which becomes
		// 45°.
		verAngle = verAngle * 180 / Math.PI;
		
		//计算偏航角
		double yaw = GeoMath.azimuth(curPos.getDx(),curPos.getDy(), knownPos.getDx(), knownPos.getDy());
		while(yaw < 0) {
			yaw += 360;
		}
		// After both loops yaw lies in [-360, 0); e.g. 30 first stays 30, then becomes -330.
		while(yaw >= 0) {
			yaw -= 360;
		}
		
		//计算斜距
		double inclineDist = GeoMath.spatialDistance(curPos, knownPos);
		
		//校准值
		offsetResult = new CorrectParams();
		offsetResult.antennaHeight = aveAntHeight;
		offsetResult.horizontalDiff = horDiff;
		// Tilt difference is the geometric vertical angle minus the averaged incline reading.
		offsetResult.tiltAngleDiff = verAngle - incAngle;
		offsetResult.northAngleDiff = yaw - yawAngle;
		
		// Normalises the north difference to [-180, 180); e.g. yaw -330 minus reading 20 gives
		// -350, which becomes 10.
		while(offsetResult.northAngleDiff < -180) {
			offsetResult.northAngleDiff += 360;
		}
		while(offsetResult.northAngleDiff >= 180) {
			offsetResult.northAngleDiff -= 360;
		}
		
		setViewText(R.id.editText_DiffAngle, AngleFormatter.format(offsetResult.tiltAngleDiff, 0, 6));
		setViewText(R.id.editText_RawDiffAngle, AngleFormatter.format(offsetResult.northAngleDiff, 0, 6));
		
		// Residual check: slope distance minus the measured distance minus the horizontal
		// difference; e.g. 25.400 − 25.100 − 0.250 gives 0.050.
		double diffPos = inclineDist - distValue - horDiff;
		setViewText(R.id.editText_Precision, String.format(Locale.CHINESE, "%.3f", diffPos));
	}
}
