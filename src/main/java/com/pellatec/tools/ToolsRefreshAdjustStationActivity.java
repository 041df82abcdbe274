/*
 * Lets the user pair a known grid point (north, east, elevation) with a marked geodetic point
 * (latitude, longitude, height), derive a grid offset between them, and then apply that offset to
 * stored base-station points or clear it from them. Point-library picks come back through
 * onActivityResult, which fills the fields and, for the marked point, sets refStation.
 * computeAdjustment projects both points with a shared central meridian, stores their difference
 * in adjustValues, checks it and opens a confirmation dialog. Confirming calls
 * refreshStationCoords, which rewrites each matching base-station record. clearInputs zeroes the
 * offset and restores those records from their stored geodetic values.
 */
package com.pellatec.tools;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.parse.GnssRefStationData;
import com.pellatec.project.CoordConverter;
import com.pellatec.project.data.PointDataManager;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.project.data.PointRecord;
import com.pellatec.project.data.SurveyDatabase;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.CorrectionParameters;
import com.pellatec.survey.record.PointInfo;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 类功能描述：刷新基准站校正
 */

public class ToolsRefreshAdjustStationActivity extends GeoBaseActivity implements View.OnClickListener {

	/**
	 * Shared offset: computeAdjustment writes it, and refreshStationCoords and clearInputs read it
	 * and pass it to updateBaseChangeCorrect. Its latitude, longitude and altitude parts are set
	 * to 0.0 before every use in this class, so only dx, dy and dh move coordinates.
	 */
	private CorrectionParameters adjustValues = new CorrectionParameters();
	private PointInfo knownPoint = new PointInfo(); // 已知点坐标
	private PointInfo markPoint = new PointInfo(); // 标记点坐标
	/**
	 * Base station whose records get updated. It stays null until a marked point is picked from
	 * the library, and both refreshStationCoords and clearInputs stop with a toast while it is
	 * null.
	 */
	private GnssRefStationData refStation; // 基准站坐标
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tools_refresh_adjust_station);

		setClickListener(R.id.btn_ok, this);
		setClickListener(R.id.btn_back, this);
		setClickListener(R.id.btn_known_library, this);
		setClickListener(R.id.btn_mark_library, this);
		setClickListener(R.id.btn_clear, this);

	}

	@Override
	public void onClick(View v) {
		// The two library buttons pass request codes 1 and 2, which onActivityResult uses to
		// decide which group of fields to fill.
		switch (v.getId()) {
		case R.id.btn_ok: {
			computeAdjustment();
		}
			break;
		case R.id.btn_known_library: {
			openPointLibrary(1);
		}
			break;
		case R.id.btn_mark_library: {
			openPointLibrary(2);
		}
			break;
		case R.id.btn_clear: {
			clearInputs();
		}
			break;
		case R.id.btn_back:
			finish();
			break;
		}

	}

	private void computeAdjustment() {
		String strNorth = getTextById(R.id.editText_North);
		String strEast = getTextById(R.id.editText_East);
		String strElevation = getTextById(R.id.editText_Elevation);

		String strLatitude = getTextById(R.id.editText_Latitude);
		String strLongitude = getTextById(R.id.editText_Longitude);
		String strAltitude = getTextById(R.id.editText_Altitude);

		// All six fields must be non-empty. A blank field shows a toast and leaves adjustValues
		// untouched.
		if (strNorth.isEmpty() || strEast.isEmpty()
				|| strElevation.isEmpty() || strLatitude.isEmpty()
				|| strLongitude.isEmpty() || strAltitude.isEmpty()) {
			Toast.makeText(getApplicationContext(),
					R.string.toast_point_set_error, Toast.LENGTH_SHORT).show();
			return;
		}

		this.knownPoint.xyh.setDx(GeoMath.fromDisplayLength(strNorth));
		this.knownPoint.xyh.setDy(GeoMath.fromDisplayLength(strEast));
		this.knownPoint.xyh.setDh(GeoMath.fromDisplayLength(strElevation));
		this.markPoint.blh.setDLatitude(AngleFormatter.parseAngle(strLatitude, 0));
		this.markPoint.blh.setDLongitude(AngleFormatter.parseAngle(strLongitude, 0));
		this.markPoint.blh.setDAltitude(GeoMath.fromDisplayLength(strAltitude));

		// 由已知点计算的经纬度
		BLHCoord knownPointLatiLogi = CoordConverter.getInstance().xyhToBlh(knownPoint.xyh.getDx(),
				knownPoint.xyh.getDy(), knownPoint.xyh.getDh());

		// 由当前的经度分别计算该经度对应的xyh。
		double tempCentralMeridian = markPoint.blh.getDLongitude();

		// Both points are projected with the same central meridian, the marked point's longitude,
		// so their x, y and h can be subtracted directly.
		xyhCoord tempxyh = CoordConverter.getInstance().blhToXyhAtMeridian(knownPointLatiLogi,
				tempCentralMeridian);
		xyhCoord tempxyh2 = CoordConverter.getInstance().blhToXyhAtMeridian(markPoint.blh,
				tempCentralMeridian);
		// The geodetic parts are zeroed, so later steps apply only the grid offset.
		this.adjustValues.dLatitude = 0.0;
		this.adjustValues.dLongitude = 0.0;
		this.adjustValues.dAltitude = 0.0;

		// The offset is known minus marked. For example, a known x of 3000100.000 and a marked
		// projection of 3000099.250 give dx = 0.750.
		this.adjustValues.dx = tempxyh.getDx() - tempxyh2.getDx();
		this.adjustValues.dy = tempxyh.getDy() - tempxyh2.getDy();
		this.adjustValues.dh = tempxyh.getDh() - tempxyh2.getDh();

		// All three parts below 1E-6 means the two points coincide and there is nothing to apply.
		// For example, dx = dy = dh = 0.0000004 is rejected.
		if ((Math.abs(this.adjustValues.dx) < 1E-6)
				&& (Math.abs(this.adjustValues.dy) < 1E-6)
				&& (Math.abs(this.adjustValues.dh) < 1E-6)) {
			showToast(R.string.toast_knownpoint_setting_error);
			return;
		}

		// 判断两点经纬度，如果相差超过1度，或者大地高之间相差超过1000米
		if ((Math.abs(knownPointLatiLogi.getDLatitude()
				- markPoint.blh.getDLatitude()) > 1)
				|| (Math.abs(knownPointLatiLogi.getDLongitude()
						- markPoint.blh.getDLongitude()) > 1)
				|| (Math.abs(knownPointLatiLogi.getDAltitude()
						- markPoint.blh.getDAltitude()) > 1000)) {
			// For example, latitudes of 30.2 and 31.5 differ by 1.3 and stop here. adjustValues
			// still holds the new dx, dy and dh after either early return, but nothing applies
			// them without the dialog.
			showToast(R.string.toast_refresh_correct_result_error);
			return;
		}

		// The dialog is the only path to refreshStationCoords, so records change only after both
		// checks pass and the user confirms.
		showAdjustmentResult();
	}

	/**
	 * 打开点库列表
	 * 
	 * @param index 请求码，1为已知点，2为标记点
	 */
	private void openPointLibrary(int index) {

		Intent intent = new Intent();

		// The request code is also sent as the extra, so onActivityResult and the library screen
		// both see 1 for the known point and 2 for the marked point.
		intent.putExtra("PointLibraryFlag", index);

		intent.setClass(this, PointLibraryActivity.class);

		startActivityForResult(intent, index);
	}

	/**
	 * 显示校正值计算结果，确认是否刷新
	 */
	private void showAdjustmentResult() {

		// 显示dx dy dz
		AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
		localBuilder.setTitle(R.string.button_result);
		// Values are converted with toDisplayLength and shown with three decimals. The third line
		// uses the dz label but shows dh.
		localBuilder.setMessage(this
				.getString(R.string.dialog_message_adjustment_value_dx)
				+ String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayLength(adjustValues.dx))
				+ "\r\n"
				+ this.getString(R.string.dialog_message_adjustment_value_dy)
				+ String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayLength(adjustValues.dy))
				+ "\r\n"
				+ this.getString(R.string.dialog_message_adjustment_value_dz)
				+ String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayLength(adjustValues.dh))
				+ "\r\n");
		localBuilder.setPositiveButton(R.string.button_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int which) {

						// The refresh runs inside the click handler before the dialog is
						// dismissed.
						refreshStationCoords();
						dialogInterface.dismiss();
					}
				});

		localBuilder.setNegativeButton(R.string.button_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int which) {
						dialogInterface.dismiss();
					}
				});

		localBuilder.create().show();
	}

	/**
	 * 刷新基准站校核值
	 */
	private void refreshStationCoords() {
		// Only records of type 1 whose station matches refStation are changed. For each one, the
		// stored geodetic position is projected on its own longitude as meridian, shifted by dx,
		// dy and dh, and converted back. The record then gets that position plus grid coordinates
		// from the default projection.
		if (refStation == null) {
			showToast(R.string.toast_not_have_base_info);
			return;
		}

		PointDataManager pointDataManager = PointDataManager.getInstance();

		// A null cache means no point data is loaded. Otherwise reloadCache supplies the list that
		// is walked.
		if (pointDataManager.getCachedPoints() == null) {
			showToast(R.string.toast_no_gps_data);
			return;
		}

		ArrayList<PointRecord> pointRecords = pointDataManager.reloadCache();
		SurveyDatabase db = SurveyDatabase.getInstance();

		BLHCoord tempBLH = null;
		int updateCount = 0;
		for (int index = pointRecords.size() - 1; index >= 0; index--) {
			PointRecord record = pointRecords.get(index);
			if (record.getPointType() == 1) {
				// 更新基站点
				tempBLH = new BLHCoord();

				// A fresh BLHCoord is handed to getRefStationData for each record and then read as
				// that record's geodetic position, so no values carry over from the previous
				// record.
				GnssRefStationData station = db.getRefStationData(record.getGpsId(), tempBLH);
				if (station != null && tempBLH != null) {
					// A match needs all three coordinates within 1E-8 and equal ids. A station at
					// the same spot with another id is left alone.
					if (Math.abs(refStation.getLatitude()
							- station.getLatitude()) < 1E-8
							&& Math.abs(refStation.getLongitude()
									- station.getLongitude()) < 1E-8
							&& Math.abs(refStation.getAltitude()
									- station.getAltitude()) < 1E-8
							&& refStation.getId() == station.getId()) {
						// The offset is stored under the record's GPS id before its coordinates
						// are rewritten.
						db.updateBaseChangeCorrect(record.getGpsId(), adjustValues);

						// Subtracting the zeroed geodetic parts leaves tempBLH's values unchanged.
						double dLatitude = tempBLH.getDLatitude()
								- adjustValues.dLatitude;
						double dLongitude = tempBLH.getDLongitude()
								- adjustValues.dLongitude;
						double dAltitude = tempBLH.getDAltitude()
								- adjustValues.dAltitude;

						// 计算坐标
						BLHCoord blh = new BLHCoord();
						blh.setDLatitude(dLatitude);
						blh.setDLongitude(dLongitude);
						blh.setDAltitude(dAltitude);
						// Projecting on the point's own longitude, adding dx, dy and dh, then
						// inverting on the same meridian moves the point by the grid offset. For
						// example, dx = 0.75 shifts it 0.75 along x in that local projection.
						xyhCoord xyh = CoordConverter.getInstance().blhToXyhAtMeridian(blh,
								blh.getDLongitude());
						xyh.setDx(xyh.getDx() + adjustValues.dx);
						xyh.setDy(xyh.getDy() + adjustValues.dy);
						xyh.setDh(xyh.getDh() + adjustValues.dh);

						blh = CoordConverter.getInstance().xyhToBlhAtMeridian(xyh, blh.getDLongitude());

						record.setLatitude(blh.getDLatitude());
						record.setLongitude(blh.getDLongitude());
						record.setAltitude(blh.getDAltitude());
						// The grid values kept in the record come from blhToXyh without an
						// explicit meridian, unlike the local projection above.
						xyh = CoordConverter.getInstance().blhToXyh(blh.getDLatitude(),
								blh.getDLongitude(), blh.getDAltitude());
						record.setX(xyh.getDx());
						record.setY(xyh.getDy());
						record.setHeight(xyh.getDh());

						db.updatePoint(record);

						updateCount++;
					}
				}
			}
		}

		// Nothing is shown when no record matched, so a silent return means no record was updated.
		if (updateCount > 0) {
			showToast(R.string.toast_adjust_station_refresh_success);
		}

	}

	// 清除输入，并清除更新记录里的校正参数
	private void clearInputs() {
		setTextById(R.id.editText_North, "");
		setTextById(R.id.editText_East, "");
		setTextById(R.id.editText_Elevation, "");
		setTextById(R.id.editText_Latitude, "");
		setTextById(R.id.editText_Longitude, "");
		setTextById(R.id.editText_Altitude, "");
		// The offset is zeroed before the refStation check, so it resets even when the method
		// stops early. The zeroed offset is what updateBaseChangeCorrect stores below.
		adjustValues.dLatitude = 0.0;
		adjustValues.dLongitude = 0.0;
		adjustValues.dAltitude = 0.0;
		adjustValues.dx = 0.0;
		adjustValues.dy = 0.0;
		adjustValues.dh = 0.0;

		if (refStation == null) {
			showToast(R.string.toast_not_have_base_info);
			return;
		}

		PointDataManager pointDataManager = PointDataManager.getInstance();

		if (pointDataManager.getCachedPoints() == null) {
			showToast(R.string.toast_no_gps_data);
			return;
		}

		ArrayList<PointRecord> pointRecords = pointDataManager.reloadCache();
		SurveyDatabase db = SurveyDatabase.getInstance();

		BLHCoord tempBLH = null;

		for (int index = pointRecords.size() - 1; index >= 0; index--) {
			PointRecord record = pointRecords.get(index);
			if (record.getPointType() == 1) {
				// 更新基站点
				tempBLH = new BLHCoord();

				GnssRefStationData station = db.getRefStationData(record.getGpsId(), tempBLH);
				if (station != null && tempBLH != null) {
					if (Math.abs(refStation.getLatitude()
							- station.getLatitude()) < 1E-8
							&& Math.abs(refStation.getLongitude()
									- station.getLongitude()) < 1E-8
							&& Math.abs(refStation.getAltitude()
									- station.getAltitude()) < 1E-8
							&& refStation.getId() == station.getId()) {

						db.updateBaseChangeCorrect(record.getGpsId(), adjustValues);

						// Each matched record is set back to tempBLH exactly, with no grid shift,
						// and its grid values are recomputed from that position.
						double dLatitude = tempBLH.getDLatitude();
						double dLongitude = tempBLH.getDLongitude();
						double dAltitude = tempBLH.getDAltitude();
						record.setLatitude(dLatitude);
						record.setLongitude(dLongitude);
						record.setAltitude(dAltitude);

						xyhCoord xyh = CoordConverter.getInstance().blhToXyh(dLatitude,
								dLongitude, dAltitude);

						record.setX(xyh.getDx());
						record.setY(xyh.getDy());
						record.setHeight(xyh.getDh());
						db.updatePoint(record);
					}
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only result code 10 with data is accepted. Any other result leaves the fields and
		// refStation unchanged.
		if (data == null || resultCode != 10) {
			return;
		}
		double PointN = 0.0;
		double PointE = 0.0;
		double PointB = 0.0;
		double PointL = 0.0;
		double PointH = 0.0;

		switch (requestCode) {
		case 1:
			// For the known point, north, east and elevation are read (the elevation under
			// point_Z) and shown with three decimals in display units.
			PointN = data.getDoubleExtra("point_N", 0.0); // 利用这个key值获得
			PointE = data.getDoubleExtra("point_E", 0.0); // 利用这个key值获得
			PointH = data.getDoubleExtra("point_Z", 0.0); // 利用这个key值获得

			setTextById(R.id.editText_North,
					String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayLength(PointN)));
			setTextById(R.id.editText_East,
					String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayLength(PointE)));

			setTextById(R.id.editText_Elevation,
					String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayLength(PointH)));

			break;
		case 2:
			PointB = data.getDoubleExtra("point_B", 0.0);
			PointL = data.getDoubleExtra("point_L", 0.0);
			PointH = data.getDoubleExtra("point_H", 0.0);

			setTextById(R.id.editText_Latitude,
					AngleFormatter.formatAngle(PointB, 0, 6));
			setTextById(R.id.editText_Longitude,
					AngleFormatter.formatAngle(PointL, 0, 6));
			setTextById(R.id.editText_Altitude,
					String.format(Locale.CHINESE, "%.3f", GeoMath.toDisplayLength(PointH)));

			String pointId = data.getStringExtra("GPSID");
			// An id containing Base builds refStation from the picked coordinates, with its id
			// parsed from the text after the first five characters. Any other id is looked up in
			// the database.
			if (pointId.contains("Base")) {
				this.refStation = new GnssRefStationData();
				this.refStation.setId(GeoMath.stringToInt(pointId.substring(5)));
				this.refStation.setLatitude(PointB);
				this.refStation.setLongitude(PointL);
				this.refStation.setAltitude(PointH);
			} else {
				this.refStation = SurveyDatabase.getInstance().getRefStationData(pointId, null);
			}
			break;
		}
	}
}
