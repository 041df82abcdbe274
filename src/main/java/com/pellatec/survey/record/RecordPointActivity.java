/*
 * Shows the point that the PointRecorder singleton is currently measuring, lets the user set its
 * name, code and antenna height, and then either returns the point to the caller or hands it to
 * PointRecorder.onFinish. onCreate reads the intent flags, fills the inputs, and builds a pager
 * with a single fragment chosen by the work mode. It then sets the header from the record mode.
 * Point and coordinate events arrive through the onEventMainThread methods and refresh the
 * fragment, currentPoint and controlPointOffset. The OK button and certain hardware keys call
 * savePoint, which fetches a label on a worker thread and posts message 1 or 2 to messageHandler.
 * The handler then shows the report dialog or calls finishWithResult.
 */
package com.pellatec.survey.record;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.pellatec.base.GeoBaseFragmentActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.base.MileageType;
import com.pellatec.base.widget.GeoDropDownSpinner;
import com.pellatec.base.widget.GeoEditDropdownSpinner;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.device.command.DeviceConnectManager;
import com.pellatec.device.config.HeightMeasure;
import com.pellatec.device.config.TiltMode;
import com.pellatec.device.event.CoordEvents;
import com.pellatec.device.gnss.DeviceManager;
import com.pellatec.project.CodeLibraryManager;
import com.pellatec.project.FileGroup;
import com.pellatec.roadlib.eRoadStakeMode;
import com.pellatec.roadlib.tagStakeResult;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.AntennaConfig;
import com.pellatec.surpad.config.StoreConditionConfig;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.PointRecordMode;
import com.pellatec.survey.StoreRecordMode;
import com.pellatec.survey.WorkModeManager;
import com.pellatec.survey.activity_road.RoadStakeoutManager;
import com.pellatec.survey.electric.ElectricLineStakeout;
import com.pellatec.survey.recordpoint.ElevationControlRecordFragment;
import com.pellatec.survey.recordpoint.RecordPagerAdapter;
import com.pellatec.survey.recordpoint.RecordPointBase;
import com.pellatec.survey.recordpoint.RecordPointFragment;
import com.pellatec.survey.recordpoint.RecordPointStakeoutRoadLineFragment;
import com.pellatec.survey.recordpoint.RecordPointStakeoutRoadPointFragment;
import com.pellatec.survey.recordpoint.RecordPointStakeoutRoadwayFragment;
import com.pellatec.survey.recordpoint.StakeoutLineRecordFragment;
import com.pellatec.survey.recordpoint.StakeoutPointRecordFragment;
import com.pellatec.survey.stakeout.ExistingLineStakeout;
import com.pellatec.survey.stakeout.StakeoutManager;

import java.util.ArrayList;
import java.util.Locale;

public class RecordPointActivity extends GeoBaseFragmentActivity implements
		View.OnClickListener {
	/**
	 * Holds the fragment list built in initViewPager, which adds at most one fragment, so the
	 * loops over getFragmentCount touch zero or one page.
	 */
	private RecordPagerAdapter pagerAdapter = null;
	private ViewPager pager = null;
	private int initialPage = 0;
	/**
	 * Set from the "GetGpsPoint" extra. When true, finishWithResult returns the point as intent
	 * extras instead of calling onFinish, and savePoint accepts an empty name.
	 */
	private boolean gpsPointMode = false;
	/**
	 * Set from the "WGS84Coord" extra. It decides whether point_B/L/H come from the WGS84 or the
	 * local BLH of the point.
	 */
	private boolean wgs84Coord = false;

	private FileGroup codeLibrary;
	private GeoEditDropdownSpinner codeSpinner;

	/**
	 * While false, the OK button acts as "Start": it validates the height and clears the recorder
	 * instead of saving. onCreate sets it false for offset mode, and for house-corner or tilt mode
	 * when there is no result yet.
	 */
	private boolean collecting = true;

	protected int layoutId = R.layout.activity_recordpoint;

	HeightMeasure pointSettings = new HeightMeasure();
	private GeoDropDownSpinner heightSpinner;
	/**
	 * Maps each height-type spinner id to a TiltMode value; validateAndSaveHeight reads it with
	 * the spinner's selected id as the index.
	 */
	protected ArrayList<Integer> heightOptionIds;
	MileageType mileageFormatter = SystemConfig.getInstance().getMileageType();

	/**
	 * Written by the worker thread in savePoint before it posts its message, and read by the
	 * handler only for message 1.
	 */
	String reportFilePath = "";

	/**
	 * Non-null from the moment a save starts until the handler hides it. savePoint returns at once
	 * while it is set, so repeated clicks or key presses do not start a second worker thread.
	 */
	Dialog progressDialog = null;
	/**
	 * Created as a field while the activity is built, so its messages run on the main thread.
	 * Message 1 (label found) shows the report dialog, and message 2 (empty label) finishes at
	 * once; both first remove the progress dialog.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showProgress(false);
				showControlReportDialog(reportFilePath);
				break;
			case 2:
				showProgress(false);
				finishWithResult();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutId);
		gpsPointMode = getIntent().getBooleanExtra("GetGpsPoint", false);
		wgs84Coord = getIntent().getBooleanExtra("WGS84Coord", false);
		codeLibrary = CodeLibraryManager.getInstance().getCurrentLibrary();
		initInputs();
		initViewPager();
		// Header text follows the record mode. The house-corner/tilt branch without a result and
		// the offset branch return early, which skips filling the fragment and updateOkButton, so
		// the button keeps the "Start" text.
		switch (PointRecorder.getInstance().getRecordMode()) {
		case POINT_RECORD_MODE_CONTINUUM:
			setViewText(R.id.header_text_view, getString(R.string.string_auto_point));
			break;
		case POINT_RECORD_MODE_LANDFORM:
			setViewText(R.id.header_text_view, getString(R.string.string_topo_point));
			break;
		case POINT_RECORD_MODE_QUICK:
			setViewText(R.id.header_text_view, getString(R.string.string_quick_point));
			break;
		case POINT_RECORD_MODE_STOP_AND_GO:
			setViewText(R.id.header_text_view, getString(R.string.string_stop_and_go_point));
			break;
		case POINT_RECORD_MODE_CONTROL:
			setViewText(R.id.header_text_view, getString(R.string.string_control_point));
            break;
		case POINT_RECORD_MODE_HOUSE_CORNER:
		case POINT_RECORD_MODE_TILT:
			if (PointRecorder.getInstance().getRecordMode() == PointRecordMode.POINT_RECORD_MODE_HOUSE_CORNER) {
				setViewText(R.id.header_text_view, getString(R.string.string_house_corner_point));
			} else {
				setViewText(R.id.header_text_view, getString(R.string.string_tilt_point));
			}
			// With no result yet, the user must press Start first, and that path rejects antenna
			// heights below 0.1.
			if (!PointRecorder.getInstance().hasResult()) {
				Button buttonStop = (Button) findViewById(R.id.button_OK);
				buttonStop.setText(R.string.button_start);
				collecting = false;
				return;
			} 
			// Once a result exists, the height field and the height-type spinner are locked so the
			// recorded height cannot change during the measurement.
			setViewEnabled(R.id.editText_height, false);
			if (heightSpinner != null) {
				heightSpinner.setEnabled(false);
			}
			break;
		case POINT_RECORD_MODE_LAICA_OFFSET:
			setViewText(R.id.header_text_view,
					getString(R.string.string_diastimeter_collect_point));
			Button buttonStop = (Button) findViewById(R.id.button_OK);
			buttonStop.setText(R.string.button_start);
			setViewEnabled(R.id.editText_height, false);
			if (heightSpinner != null) {
				heightSpinner.setEnabled(false);
			}
			collecting = false;
			return;
		}

		// With store mode NULL the header shows progress such as "<3/5>" followed by the collected
		// text, built from getPointCount and getRequiredCount; other store modes show the
		// collecting text.
		String pointState = getString(R.string.string_collecting);
		if (StoreRecordMode.STORERECORD_MODE_NULL == PointRecorder
				.getInstance().getStoreMode()) {
			pointState = "<"
					+ PointRecorder.getInstance().getPointCount()
					+ "/"
					+ PointRecorder.getInstance().getRequiredCount()
					+ ">"
					+ getString(R.string.string_collected);
			if (PointRecorder.getInstance().getRecordMode() == PointRecordMode.POINT_RECORD_MODE_TILT) {
				// 倾斜模式下只允许记录一个点
				pointState = "<1/1>" + getString(R.string.string_collected);
			}
		}
		// Fragments get a point and header only if the recorder already holds a last point;
		// otherwise they keep their defaults.
		for (int i = 0; i < pagerAdapter.getFragmentCount(); i++) {
			RecordPointBase currentFragment = pagerAdapter.getFragment(i);
			SurveyPoint pt = PointRecorder.getInstance().getLastPoint();
			if (null != pt) {
				currentFragment.setRecordPoint(pt);
				currentFragment.setHeaderText(pointState);
			}
		}
		// When the code value type is 1, the code field is overwritten with the mileage worked out
		// from the last point, replacing the code restored in initInputs.
		if (1 == StoreConditionConfig.getInstance().getCodeValueType()
				&& null != PointRecorder.getInstance().getLastPoint()) {
			updateStakeMileage(PointRecorder.getInstance().getLastPoint());
		}
		updateOkButton();
	}

	private void initInputs() {
		initCodeSpinner();

		setViewText(R.id.editText_name, PointRecorder.getInstance().getName());
		if (null != codeSpinner)
			codeSpinner.setText(PointRecorder.getInstance().getCode());

		// The sequence is the value stored by onDestroy: 1 puts focus on the code field, and any
		// other value focuses the name field.
		switch (PointRecorder.getInstance().getSequence()) {
		default:
			// 默认点名
			focusEditText(R.id.editText_name);
			break;
		case 1:
			// 默认编码
			GeoEditDropdownSpinner edit = (GeoEditDropdownSpinner) findViewById(R.id.spinner_select_code);
			if (edit != null)
				edit.requestEditFocus();
			break;
		}

		pointSettings.setMode(AntennaConfig.getInstance().getMode());
		// The height comes from AntennaConfig and is shown rounded through GeoMath.roundValue.
		pointSettings.setHeight(AntennaConfig.getInstance().getHeight());
		EditText editText = (EditText) findViewById(R.id.editText_height);
		editText.setText(String.valueOf(GeoMath.roundValue(pointSettings
				.getHeight())));

		Button btnOK = (Button) findViewById(R.id.button_OK);
		btnOK.setOnClickListener(this);
		// Starts as "Stop"; updateOkButton later switches it to OK when the store mode is NULL.
		btnOK.setText(R.string.button_stop);
		Button btnCancel = (Button) findViewById(R.id.button_Cancel);
		btnCancel.setOnClickListener(this);

		// validateAndSaveHeight later uses the spinner's selected id as an index into this list.
		heightOptionIds = pointSettings.loadTypes();
		String[] items = pointSettings.getTypeNames();
		int id = pointSettings.getSelectedIndex();
		heightSpinner = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_point_height);
		if (heightSpinner != null) {
			for (int i = 0; i < items.length; i++) {
				heightSpinner.addItem(items[i]);
			}
			heightSpinner.selectById(id);
		}
	}

	/**
	 * The spinner lists library item names, but choosing one writes that item's value into the
	 * text; labels is indexed by the same position. If there is no library or it is empty, a toast
	 * is shown and the spinner gets no items or listener.
	 */
	private void initCodeSpinner() {

		codeSpinner = (GeoEditDropdownSpinner) findViewById(R.id.spinner_select_code);

		if (null != codeSpinner) {
			if (codeLibrary == null || codeLibrary.items.size() == 0) {
				// 1.未使用编码库 2.使用编码库但没有配置编码
				showToastWithGravity(R.string.toast_not_used_code_library, Gravity.CENTER);
				return;
			}

			int size = codeLibrary.items.size();
			final String[] labels = new String[size];
			for (int i = 0; i < size; i++) {
				codeSpinner.addItem(codeLibrary.items.get(i).name);
				labels[i] = codeLibrary.items.get(i).value;
			}
			codeSpinner
					.setItemSelectListener(new GeoEditDropdownSpinner.ItemSelectListener() {
						@Override
						public void onItemChosen(View v, String itemText,
								int position) {
							codeSpinner.setText(labels[position]);
						}
					});
			codeSpinner.setColorEnable(true);
		}
	}

	/**
	 * Store mode NULL means the point is done being measured, so the button reads OK; any other
	 * store mode reads Stop.
	 */
	public void updateOkButton() {
		Button btnOK = (Button) findViewById(R.id.button_OK);
		if (StoreRecordMode.STORERECORD_MODE_NULL == PointRecorder
				.getInstance().getStoreMode())
			btnOK.setText(R.string.button_ok);
		else
			btnOK.setText(R.string.button_stop);
	}

	/**
	 * Picks the fragment by work mode. In road and railway modes, a stake mode other than
	 * transect, skew bridge, way, construction or point adds no fragment, and the pager is left
	 * empty.
	 */
	public void initViewPager() {
		pager = (ViewPager) findViewById(R.id.myViewPager1);// 查找
		ArrayList<RecordPointBase> fragmentsList = new ArrayList<RecordPointBase>();

		switch (WorkModeManager.getInstance().getWorkMode()) {
		case WORK_MODE_STAKEOUT_LINE:
			fragmentsList.add(new StakeoutLineRecordFragment());
			break;
		case WORK_MODE_STAKEOUT_POINT:
			fragmentsList.add(new StakeoutPointRecordFragment());
			break;
		case WORK_MODE_ELECTRIC_TOWER:
			fragmentsList.add(new StakeoutPointRecordFragment());
			break;
		case WORK_MODE_ELECTRIC_SURVEY:
		case WORK_MODE_ELECTRIC_SURVEY_STAKEOUT_LINE:
			fragmentsList.add(new StakeoutLineRecordFragment());
			break;
		case WORK_MODE_STAKEOUT_ROAD:
		case WORK_MODE_STAKEOUT_RAILWAY:        
		{
			if (eRoadStakeMode.ROAD_STAKE_TYPE_TRANSECT == RoadStakeoutManager.getInstance2()
					.GetStakeMode() || eRoadStakeMode.ROAD_STAKE_TYPE_SKEW_BRIDGE == RoadStakeoutManager
					.getInstance2().GetStakeMode()) {
				fragmentsList.add(new RecordPointStakeoutRoadLineFragment());
			} else if (eRoadStakeMode.ROAD_STAKE_TYPE_WAY == RoadStakeoutManager
					.getInstance2().GetStakeMode()
					|| eRoadStakeMode.ROAD_STAKE_TYPE_CONSTRUCTION == RoadStakeoutManager
							.getInstance2().GetStakeMode()) {
				fragmentsList.add(new RecordPointStakeoutRoadwayFragment());
			} else if (eRoadStakeMode.ROAD_STAKE_TYPE_POINT == RoadStakeoutManager
					.getInstance2().GetStakeMode()) { // 点
				fragmentsList.add(new RecordPointStakeoutRoadPointFragment());
			}
		}
			break;
		case WORK_MODE_STAKEOUT_EXISTINGLINE:
		{
			fragmentsList.add(new RecordPointStakeoutRoadLineFragment());
		}
		break;
		case WORK_MODE_TRIANGLE: // 三角高程
			fragmentsList.add(new ElevationControlRecordFragment());
			break;
		case WORK_MODE_STAKEOUT_CURVE:
		case WORK_MODE_STAKEOUT_GEOLOGYLINE:
			fragmentsList.add(new StakeoutPointRecordFragment());
			break;
		default:
			fragmentsList.add(new RecordPointFragment());
		}
		pagerAdapter = new RecordPagerAdapter(getPagerFragmentManager(), fragmentsList);

		// Existing child views are cleared before the new adapter is attached, then the pager
		// moves to initialPage.
		pager.removeAllViews();// 删除所有fragment
		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(initialPage);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (SystemConfig.getInstance().getKeyCodeLandformPoint() == keyCode) {
			if (PointRecorder.getInstance().getRecordMode() == PointRecordMode.POINT_RECORD_MODE_LANDFORM) {
				savePoint();
				return result;
			}
		} else if (SystemConfig.getInstance().getKeyCodeContinuumPoint() == keyCode) {
			if (PointRecorder.getInstance().getRecordMode() == PointRecordMode.POINT_RECORD_MODE_CONTINUUM) {
				savePoint();
				return result;
			}
		} else if (SystemConfig.getInstance().getKeyCodeControlPoint() == keyCode) {
			if (PointRecorder.getInstance().getRecordMode() == PointRecordMode.POINT_RECORD_MODE_CONTROL) {
				savePoint();
				return result;
			}
		} else if (220 == keyCode || 142 == keyCode) {
			savePoint();
			return result;
		}
		result = super.onKeyDown(keyCode, event);
		return result;
	}

	@Override
	public void onClick(View v) {
		if (R.id.button_OK == v.getId()) {
			if (!collecting) {
				if (validateAndSaveHeight()) {
					PointRecorder.getInstance().clear();
					updateOkButton();
					collecting = true;
				}
			} else {
				savePoint();
			}
		} else if (R.id.button_Cancel == v.getId()) {
			finish();

		}
	}

	@Override
	public void finish() {
		if (PointRecordMode.POINT_RECORD_MODE_CONTINUUM != PointRecorder
				.getInstance().getRecordMode()) {
			PointRecorder.getInstance().onUpdate();
		}

		// Only for stop-and-go with a result is the marker-cancel command sent to the device
		// before closing.
		if (PointRecordMode.POINT_RECORD_MODE_STOP_AND_GO == PointRecorder
				.getInstance().getRecordMode()
				&& PointRecorder.getInstance().hasResult()) {
			DeviceConnectManager.getInstance().sendCommand(
					"SET,DEVICE.RECORD.MARKER_CANCEL\r\n");
		}

		super.finish();
	}

	/**
	 * The do/while(false) lets break skip result = true. The height is saved to AntennaConfig
	 * before the check, so a rejected value is still stored. Example: in tilt mode, "0.05" is
	 * saved, a toast is shown and false is returned.
	 */
	protected boolean validateAndSaveHeight() {
		boolean result = false;
		do{
			EditText editText = (EditText) findViewById(R.id.editText_height);
			double height = GeoMath.parseValue(editText.getText().toString());
			// With no spinner, index 0 of heightOptionIds is used.
			int selection = heightSpinner == null ? 0 : heightSpinner
					.getSelectedId();
			TiltMode hmtype = TiltMode.fromValue(heightOptionIds.get(selection));

			AntennaConfig.getInstance().setMode(hmtype);
			AntennaConfig.getInstance().setHeight(height);
			AntennaConfig.getInstance().save();

			if (PointRecorder.getInstance().getRecordMode() == PointRecordMode.POINT_RECORD_MODE_HOUSE_CORNER
					|| PointRecorder.getInstance().getRecordMode() == PointRecordMode.POINT_RECORD_MODE_TILT) {
				if (height < 0.1) {
					showToast(R.string.toast_antenna_value_error);
					break;
				}
				editText.setEnabled(false);
				if (heightSpinner != null) {
					heightSpinner.setEnabled(false);
				}
			}
			result = true;
		}
		while(false);
		
		return result;
	}

	/**
	 * Has three paths: continue-start store mode only calls onUpdate and stays open; with a result
	 * or in GPS mode the point is named, coded and saved; otherwise the activity closes.
	 */
	private void savePoint() {
		if (progressDialog != null)
			return;
		if (StoreRecordMode.STORERECORD_MODE_CONTINUE_START == PointRecorder
				.getInstance().getStoreMode()) {
			PointRecorder.getInstance().onUpdate();
		} else if (PointRecorder.getInstance().hasResult() || gpsPointMode) {
			PointRecorder.getInstance().setName(getViewText(R.id.editText_name));
			PointRecorder.getInstance().setCode(
					codeSpinner == null ? "" : codeSpinner.getText());
			// A point name is required except in GPS mode.
			if (!gpsPointMode && PointRecorder.getInstance().getName().isEmpty()) {
				showToast(R.string.toast_point_name_null);
			} else {
				// The return value is ignored here, so an out-of-range height does not block the
				// save.
				validateAndSaveHeight();
				// getLabel runs off the main thread. The worker stores its result in
				// reportFilePath, then posts 2 when it is empty or 1 when it is not.
				new Thread(new Runnable() {
					@Override
					public void run() {
						reportFilePath = PointRecorder.getInstance().getLabel();
						if (reportFilePath.isEmpty()) {
							messageHandler.sendEmptyMessage(2);
						} else {
							messageHandler.sendEmptyMessage(1);
						}
					}
				}).start();
				// The posted message cannot run until this main-thread call returns, so the
				// progress dialog always exists before the handler hides it.
				showProgress(true);
			}

		} else {
			super.finish();
		}
	}

	private void showProgress(boolean isVisible) {
		if (isVisible) {
			progressDialog = new Dialog(this, R.style.new_circle_progress);
			// Touching outside hides the dialog, but progressDialog stays non-null until the
			// handler runs, so savePoint stays blocked until then.
			progressDialog.setCanceledOnTouchOutside(true);
			progressDialog.setContentView(R.layout.layout_progress);
			progressDialog.show();
		} else {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	}

	/**
	 * Stops a second run of finishWithResult, which can be reached from the handler and from both
	 * report dialog buttons.
	 */
	boolean finishHandled = false;

	private void finishWithResult() {
		if (finishHandled)
			return;
		finishHandled = true;
		if (gpsPointMode) {
			// The point used is the last event record if there is one, then the recorder's last
			// point, then the device's latest point.
			if (currentPoint == null) {
				currentPoint = PointRecorder.getInstance().getLastPoint();
			}
			if (currentPoint == null)
				currentPoint = DeviceManager.getInstance().getLatestPoint();

			// offset is the reference height minus the point's antenna height. For example,
			// reference 2.0 and antenna 1.8 give 0.2, so an xyh height of 100.0 becomes point_Z
			// 99.8. The WGS84 altitude has the reference height taken off instead.
			double offset = AntennaConfig.getInstance().getReferenceHeight()
					- currentPoint.getAntennaHeight();
			String name = PointRecorder.getInstance().getName();
			if (name.isEmpty()) {// 采集GPS点时，没有输入点名，则默认点名GPS_YYYYMMDD_HHMMSS
				name = String.format(
						Locale.CHINESE,
						"GPS_%d%02d%02d_%02d%02d%02d",
						currentPoint.getTime().getYear(),
						currentPoint.getTime().getMonth(),
						currentPoint.getTime().getDay(),
						currentPoint.getTime().getHour(),
						currentPoint.getTime().getMinute(),
						currentPoint.getTime().getSecond());
			}
			Intent data = new Intent();
			data.putExtra("point_name", name);
			data.putExtra("point_N", currentPoint.getXyh()
					.getDx());
			data.putExtra("point_E", currentPoint.getXyh()
					.getDy());
			data.putExtra("point_Z", currentPoint.getXyh()
					.getDh() - offset);
			if (wgs84Coord) {
				data.putExtra("point_B", currentPoint.getWgs84Blh()
						.getDLatitude());
				data.putExtra("point_L", currentPoint.getWgs84Blh()
						.getDLongitude());
				data.putExtra("point_H", currentPoint.getWgs84Blh()
						.getDAltitude()
						- AntennaConfig.getInstance().getReferenceHeight());
			} else {
				data.putExtra("point_B", currentPoint.getLocalBlh()
						.getDLatitude());
				data.putExtra("point_L", currentPoint.getLocalBlh()
						.getDLongitude());
				data.putExtra("point_H", currentPoint.getLocalBlh()
						.getDAltitude() - offset);
			}
			// Result code 10 carries the point extras back to the caller.
			setResult(10,  data);
		} else {
			// Outside GPS mode the recorder stores the point itself and nothing is returned to the
			// caller.
			PointRecorder.getInstance().onFinish();
		}
		super.finish();
	}

	/**
	 * Replaced on every point event other than index 3; in GPS mode an index-3 event sets it to
	 * the device's latest point.
	 */
	SurveyPoint currentPoint = null;
	/**
	 * Replaced by each CoordEvent and shown in place of the point coordinates in control mode.
	 */
	xyhCoord controlPointOffset = new xyhCoord();

	/**
	 * Point events are ignored in tilt mode. Index 3 updates the button and, in GPS mode, takes
	 * the device's latest point, or else toasts the event name. Other indices push the record to
	 * the fragment; index 2 also refreshes the button and, in house-corner mode, shows accuracy
	 * figures.
	 */
	public void onEventMainThread(CoordEvents.PointEvent event) {
		if (event == null)
			return;
		if (PointRecorder.getInstance().getRecordMode() == PointRecordMode.POINT_RECORD_MODE_TILT)
			return;

		if (event.getIndex() == 3) {
			if (gpsPointMode) {
				currentPoint = DeviceManager.getInstance().getLatestPoint();
			} else {
				Toast.makeText(this, event.getName(), Toast.LENGTH_SHORT)
						.show();
			}
			updateOkButton();
		} else {
			for (int i = 0; i < pagerAdapter.getFragmentCount(); i++) {
				RecordPointBase currentFragment = pagerAdapter.getFragment(i);

				// The same record is assigned on each loop pass, so currentPoint ends up as the
				// event record.
				currentPoint = event.getRecord();
				if (event.getIndex() != 2
						&& PointRecorder.getInstance().getRecordMode() == PointRecordMode.POINT_RECORD_MODE_CONTROL) {
					// 控制点显示时临时换成偏移坐标
					xyhCoord originCood = currentPoint.getXyh();
					// Restoring the original xyh afterwards keeps the record's own coordinates for
					// finishWithResult and the mileage update.
					currentPoint.setXyh(controlPointOffset);
					currentFragment.setRecordPoint(currentPoint);
					currentPoint.setXyh(originCood);
				} else {
					currentFragment.setRecordPoint(currentPoint);
				}
				currentFragment.setHeaderText(event.getName());
			}
			if (event.getIndex() == 2) {
				updateOkButton();
				if (PointRecorder.getInstance().getRecordMode() == PointRecordMode.POINT_RECORD_MODE_HOUSE_CORNER) { // 房角点
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(R.string.dialog_prompt);
					// The dialog lists mean square error, HDOP and VDOP, each to three decimals.
					String message = String
							.format(Locale.CHINESE,
									getString(R.string.string_gps_control_point_mean_square_error)
											+ ":%.3f\r\nHDOP:%.3f\r\nVDOP:%.3f",
									currentPoint.getMeanSquareError(), currentPoint.getHdop(),
									currentPoint.getVdop());
					builder.setMessage(message);
					builder.setPositiveButton(R.string.button_ok, null);
					builder.create().show();
				}
			}
			if (1 == StoreConditionConfig.getInstance().getCodeValueType()) {
				updateStakeMileage(currentPoint);
			}
		}
	}

	/**
	 * Projects the point's x, y and h onto the stakeout object of the current work mode, then
	 * rounds and formats the mileage. Point stakeout writes "0", while other modes and null
	 * results write an empty string, clearing the code field.
	 */
	public void updateStakeMileage(SurveyPoint point) {
		String codeValue = "";
		switch (WorkModeManager.getInstance().getWorkMode()) {
		case WORK_MODE_STAKEOUT_LINE: {
			tagStakeResult result = StakeoutManager.getInstance()
					.computeStake(point.getXyh().getDx(), point.getXyh().getDy(),
							point.getXyh().getDh());
			if (result != null) {
				double mileage = result.getMileage();
				codeValue = mileageFormatter.formatMileage(GeoMath
						.roundValue(mileage));
			}
		}
			break;
		case WORK_MODE_ELECTRIC_TOWER:
		case WORK_MODE_ELECTRIC_SURVEY:
		case WORK_MODE_ELECTRIC_SURVEY_STAKEOUT_LINE: {
			tagStakeResult result = ElectricLineStakeout.getInstance()
					.calculateStake(point.getXyh().getDx(), point.getXyh().getDy(),
							point.getXyh().getDh());
			if (result != null) {
				double mileage = result.getMileage();
				codeValue = mileageFormatter.formatMileage(GeoMath
						.roundValue(mileage));
			}
		}
			break;
		case WORK_MODE_STAKEOUT_POINT: {
			codeValue = "0";
		}
			break;
		case WORK_MODE_STAKEOUT_ROAD:
		case WORK_MODE_STAKEOUT_RAILWAY: {
			tagStakeResult result1 = RoadStakeoutManager.getInstance2()
					.calculateStake(point.getXyh().getDx(), point.getXyh().getDy(),
							point.getXyh().getDh());
			if (result1 != null) {
				double mileage = result1.getMileage();
				codeValue = mileageFormatter.formatMileage(GeoMath
						.roundValue(mileage));
			}
		}
			break;
		case WORK_MODE_STAKEOUT_EXISTINGLINE: {
			tagStakeResult result2 = ExistingLineStakeout.getInstance()
					.calculateStake(point.getXyh().getDx(), point.getXyh().getDy(),
							point.getXyh().getDh()); // 已有道路
			if (result2 != null) {
				double mileage = result2.getMileage();
				codeValue = mileageFormatter.formatMileage(GeoMath
						.roundValue(mileage));
			}
		}
			break;
		default:
			break;
		}
		if (codeSpinner != null)
			codeSpinner.setText(codeValue);

	}

	/**
	 * Only stores the coordinate; the PointEvent handler uses it the next time a control-mode
	 * point is shown.
	 */
	public void onEventMainThread(CoordEvents.CoordEvent coordEvent) {
		if (coordEvent == null)
			return;
		controlPointOffset = coordEvent.getCoord();
	}

	/**
	 * OK opens ControlPointReportActivity with the report path before finishing; Cancel only
	 * finishes. Both go through finishWithResult, which runs once.
	 */
	private void showControlReportDialog(final String reportFilePath) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.dialog_prompt);
		builder.setMessage(getString(R.string.dialog_message_control_point_report_left) + reportFilePath + "," + 
						 getString(R.string.dialog_message_control_point_report_right));
		builder.setPositiveButton(R.string.button_ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent i = new Intent();
						i.putExtra("filepath", reportFilePath);
						i.setClass(RecordPointActivity.this,
								ControlPointReportActivity.class);
						startActivity(i);
						dialog.dismiss();
						finishWithResult();
					}
				});
		builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
		    @Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finishWithResult();
			}
        });
		builder.create().show();
	}

	@Override
	protected void onDestroy() {
		GeoEditDropdownSpinner codeSpinner = (GeoEditDropdownSpinner) findViewById(R.id.spinner_select_code);
		if (null != codeSpinner && codeSpinner.hasEditFocus()) {
			PointRecorder.getInstance().setSequence(1); // 默认光标定位在编码输入区
		} else {
			PointRecorder.getInstance().setSequence(0); // 默认光标定位在点名输入区
		}
		super.onDestroy();
	}

}
