/*
 * Shows and edits one set of map projection parameters, taken either from the coordinate converter
 * itself or from the RTCM converter it holds. onCreate picks the source from intent extras and
 * stores the parameter object and converter in fields. initParameterViews fills the type spinner
 * and text fields from that object. onItemChosen shows or hides input rows for the chosen type.
 * The save button parses every field back into the same object, hands it to the matching
 * converter, returns result code 10 and finishes. In edit mode a skip-project-check flag on
 * DeviceConnectManager is raised in onCreate and lowered in onDestroy, so the two calls must stay
 * paired.
 */
package com.pellatec.setting.coordsystem;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.base.StringResources;
import com.pellatec.base.widget.GeoDropDownSpinner;
import com.pellatec.coordconvert.CRtcm31Convert;
import com.pellatec.coordconvert.CoordinateSystem_ProjectParameter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectType;
import com.pellatec.device.command.DeviceConnectManager;
import com.pellatec.device.gnss.DeviceManager;
import com.pellatec.project.CoordConverter;
import com.pellatec.surpad.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ProjectParameterActivity extends GeoBaseActivity implements View.OnClickListener, GeoDropDownSpinner.ItemSelectListener {
	/**
	 * Read from the "EditProjectParameter" extra. When true, the skip-project-check flag is held
	 * for the activity's lifetime and saving also persists the whole coordinate system.
	 */
	boolean editMode = false;
	/**
	 * The object whose values fill the fields in initParameterViews. saveProjectParameter writes
	 * the edited values back into this same instance before passing it to a converter, so it must
	 * be set before initParameterViews runs.
	 */
	private CoordinateSystem_ProjectParameter projectParameter = null;
	/**
	 * Non-null only when the RTCM extra is set. saveProjectParameter uses null to mean the
	 * parameters belong to CoordConverter itself.
	 */
	private CRtcm31Convert rtcmConvert = null;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coor_sys_common_project);

		Intent intent = getIntent();
		editMode = intent.getBooleanExtra("EditProjectParameter", false);
		// Must be undone in onDestroy, which checks the same editMode value.
		if (editMode)
			DeviceConnectManager.getInstance().setSkipProjectCheck(true);

		boolean useRtcm1021_1027 = intent.getBooleanExtra("UseRtem1021_1027", false);
		// RTCM mode shows the toggle row, and the parameter fields are editable only while the
		// toggle is checked.
		if (useRtcm1021_1027) {
			setVisibility(R.id.linearLayout_UseInput, View.VISIBLE);
			final ToggleButton useInputProjectPar = (ToggleButton) findViewById(R.id.mTogUseInputBtn);
			// The listener is attached before setChecked so a state change also updates the
			// fields. setChecked does not fire the listener when the state is unchanged, so the
			// explicit call below sets the initial enabled state in every case.
			useInputProjectPar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					setParameterFieldsEnabled(isChecked);
				}
			});

			rtcmConvert = CoordConverter.getInstance().getRtcmConverter();
			useInputProjectPar.setChecked(rtcmConvert.isUseInputProjectPar());
			setParameterFieldsEnabled(rtcmConvert.isUseInputProjectPar());
			projectParameter = rtcmConvert.getProjectionPar();
		}
		else {
			// Null marks the plain mode that saveProjectParameter checks.
			rtcmConvert = null;
			projectParameter = CoordConverter.getInstance().getProjectPar();
		}

		// Runs last because it reads projectParameter, which both branches above must have
		// assigned.
		initParameterViews();
	}

	/**
	 * Turns on or off the type spinner and all eleven parameter inputs together. When disabled,
	 * the GPS central meridian button is also removed from layout (GONE), so no value can be
	 * filled in while editing is locked.
	 */
	private void setParameterFieldsEnabled(boolean enabled) {
		setFieldEnabled(R.id.geo_spinner_project_type, enabled);
		setFieldEnabled(R.id.et_ProjectParameter_CentralMeridian, enabled);
		setFieldEnabled(R.id.et_ProjectParameter_Tx, enabled);
		setFieldEnabled(R.id.et_ProjectParameter_Ty, enabled);
		setFieldEnabled(R.id.et_ProjectParameter_TK, enabled);
		setFieldEnabled(R.id.et_ProjectParameter_ProjectionHeight, enabled);
		setFieldEnabled(R.id.et_ProjectParameter_ReferenceLongitude, enabled);
		setFieldEnabled(R.id.et_ProjectParameter_ReferenceLatitude, enabled);
		setFieldEnabled(R.id.et_ProjectParameter_Parallel1, enabled);
		setFieldEnabled(R.id.et_ProjectParameter_Parallel2, enabled);
		setFieldEnabled(R.id.et_ProjectParameter_Azimuth, enabled);
		setFieldEnabled(R.id.et_ProjectParameter_GridAngle, enabled);

		setVisibility(R.id.CentralMeridian, enabled ? View.VISIBLE : View.GONE);
	}

	private void initParameterViews() {
		// 加载Button的click事件
		ImageView myImageView = (ImageView) findViewById(R.id.CentralMeridian);
		myImageView.setOnClickListener(this);
		Button btn;
		btn = (Button) findViewById(R.id.btn_l);
		btn.setOnClickListener(this);
		btn = (Button) findViewById(R.id.btn_r);
		btn.setOnClickListener(this);

		// 加载投影类型列表
		GeoDropDownSpinner spinner = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_project_type);
		spinner.setItemSelectListener(this);

		// The swig integer values collected here set the spinner order. Seven types are always
		// offered, and seven more are added only outside a restricted region.
		List<Integer> types = new ArrayList<Integer>();
		types.add(CoordinateSystem_ProjectType.ProjectType_GAUSS.swigValue());
		types.add(CoordinateSystem_ProjectType.PRJ_UTM.swigValue());
		types.add(CoordinateSystem_ProjectType.PRJ_UTM_SOUTH.swigValue());
		types.add(CoordinateSystem_ProjectType.PRJ_TRANSVERSE_MERCATOR.swigValue());
		types.add(CoordinateSystem_ProjectType.PRJ_TRANSVERSE_MERCATOR_SOUTH.swigValue());
		types.add(CoordinateSystem_ProjectType.PRJ_LAMBERT_CONFORMAL_CONIC_1SP.swigValue());
		types.add(CoordinateSystem_ProjectType.PRJ_LAMBERT_CONFORMAL_CONIC_2SP.swigValue());

		if (!StringResources.isRestrictedRegion()) {
			types.add(CoordinateSystem_ProjectType.PRJ_STEREA.swigValue());
			types.add(CoordinateSystem_ProjectType.ProjectType_Romania_70.swigValue());
			types.add(CoordinateSystem_ProjectType.ProjectType_Romania_30.swigValue());
			types.add(CoordinateSystem_ProjectType.PRJ_CASSINI.swigValue());
			types.add(CoordinateSystem_ProjectType.PRJ_SOMERC.swigValue());
			types.add(CoordinateSystem_ProjectType.PRJ_OMERC.swigValue());
			types.add(CoordinateSystem_ProjectType.PRJ_KROVAK.swigValue());
		}

		// Maps each value to a localized label. A type with no label case reaches default and is
		// skipped by continue, so it never appears in the spinner.
		for (int i=0; i<types.size(); ++i) {
			CoordinateSystem_ProjectType projectType = CoordinateSystem_ProjectType.swigToEnum(types.get(i));
			String projectTypeName;
			switch (projectType) {
				case ProjectType_GAUSS:
					projectTypeName = getString(R.string.spinner_item_projection_type_gaussian); break;
				case ProjectType_Romania_70:
					projectTypeName = getString(R.string.spinner_item_projection_type_romania_70); break;
				case ProjectType_Romania_30:
					projectTypeName = getString(R.string.spinner_item_projection_type_romania_30); break;
				case PRJ_UTM:
					projectTypeName = getString(R.string.spinner_item_projection_type_utm); break;
				case PRJ_UTM_SOUTH:
					projectTypeName = getString(R.string.spinner_item_projection_type_utm_south); break;
				case PRJ_TRANSVERSE_MERCATOR:
					projectTypeName = getString(R.string.spinner_item_projection_type_tm); break;
				case PRJ_TRANSVERSE_MERCATOR_SOUTH:
					projectTypeName = getString(R.string.spinner_item_projection_type_tm_south); break;
				case PRJ_LAMBERT_CONFORMAL_CONIC_1SP:
					projectTypeName = getString(R.string.spinner_item_projection_type_Lambert_1); break;
				case PRJ_LAMBERT_CONFORMAL_CONIC_2SP:
					projectTypeName = getString(R.string.spinner_item_projection_type_Lambert_2); break;
				case PRJ_STERE:
					projectTypeName = getString(R.string.spinner_item_projection_type_stereo); break;
				case PRJ_STEREA:
					projectTypeName = getString(R.string.spinner_item_projection_type_stereoa); break;
				case PRJ_CASSINI:
					projectTypeName = getString(R.string.spinner_item_projection_type_cassini_soldner); break;
				case PRJ_SOMERC:
					projectTypeName = getString(R.string.spinner_item_projection_type_oblique_mercator); break;
				case PRJ_OMERC:
					projectTypeName = getString(R.string.spinner_item_projection_type_hotine_oblique_mercator); break;
				case PRJ_KROVAK:
					projectTypeName = getString(R.string.spinner_item_projection_type_krovak_oblique_conic_conformal); break;
				default:
					continue;
			}
			spinner.addItem(projectTypeName, projectType.swigValue());
		}
		// Selects the stored type by its swig value, which is the same id given to addItem above.
		spinner.selectById(projectParameter.getNType());

		// The same formatted text goes into both the central meridian and the reference longitude
		// fields, because saveProjectParameter reads one or the other depending on the projection
		// type.
		String dCentralMeridian = AngleFormatter.format(projectParameter.getDCentralMeridian(), 0, 6);
		setFieldText(R.id.et_ProjectParameter_CentralMeridian, dCentralMeridian);
		setFieldText(R.id.et_ProjectParameter_ReferenceLongitude, dCentralMeridian);

		// Locale.CHINESE gives a '.' decimal separator. Offsets and height are rounded with
		// roundDistance and shown with 4 decimals. The scale factor below is shown unrounded with
		// 8 decimals.
		setFieldText(R.id.et_ProjectParameter_Tx,
				String.format(Locale.CHINESE, "%.4f", GeoMath.roundDistance(projectParameter.getDTx())));
		setFieldText(R.id.et_ProjectParameter_Ty,
				String.format(Locale.CHINESE, "%.4f", GeoMath.roundDistance(projectParameter.getDTy())));
		setFieldText(R.id.et_ProjectParameter_TK,
				String.format(Locale.CHINESE, "%.8f", projectParameter.getDTK()));
		setFieldText(R.id.et_ProjectParameter_ProjectionHeight,
				String.format(Locale.CHINESE, "%.4f", GeoMath.roundDistance(projectParameter.getDProjectionHeight())));

		setFieldText(R.id.et_ProjectParameter_ReferenceLatitude,
				AngleFormatter.format(projectParameter.getDReferenceLatitude(), 0, 6));

		setFieldText(R.id.et_ProjectParameter_Parallel1,
				AngleFormatter.format(projectParameter.getDParallel1(), 0, 6));
		setFieldText(R.id.et_ProjectParameter_Parallel2,
				AngleFormatter.format(projectParameter.getDParallel2(), 0, 6));

		setFieldText(R.id.et_ProjectParameter_Azimuth,
				AngleFormatter.format(projectParameter.getDAzimuth(), 0, 6));
		setFieldText(R.id.et_ProjectParameter_GridAngle,
				AngleFormatter.format(projectParameter.getDGridAngle(), 0, 6));
	}

	@Override
	public void onClick(View view) {
		// The save button is btn_l and the cancel button is btn_r. Cancel finishes without
		// setResult, so the caller gets no result code 10 and nothing is written back.
		switch (view.getId()) {
			case R.id.CentralMeridian:
				// 中央子午线
				fillCentralMeridianFromGps();
				break;

			case R.id.btn_l:
				// 返回时保存
				saveProjectParameter();
				break;

			case R.id.btn_r:
				// 取消时关闭
				finish();
				break;

		}

	}

	@Override
	public void onDestroy() {
		if (editMode)
			DeviceConnectManager.getInstance().setSkipProjectCheck(false);
		super.onDestroy();
	}

	/**
	 * Fills only the central meridian field with a zone centre worked out from the current GPS
	 * longitude. It refuses, with a toast, when the fix is invalid or the longitude is within 1e-8
	 * of zero.
	 */
	private void fillCentralMeridianFromGps() {
		// 获取位置信息
		DeviceManager deviceManager = DeviceManager.getInstance();
		if (!deviceManager.isLocationValid() || !(Math.abs(deviceManager.getLongitude()) > 1e-8)) {
			Toast.makeText(getApplicationContext(), R.string.toast_data_error, Toast.LENGTH_SHORT).show();
			return;
		}

		double dCentralMeridian = 0;
		GeoDropDownSpinner spinner = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_project_type);
		// UTM types use 6-degree zones. The cast truncates toward zero, so the ±0.5 offset lands
		// on the zone centre on both sides. For example, 116.4/6 = 19.4 truncates to 19, and (19 +
		// 0.5) × 6 = 117. For −77, −77/6 ≈ −12.83 truncates to −12, and (−12 − 0.5) × 6 = −75.
		if (spinner.getSelectedId() == CoordinateSystem_ProjectType.PRJ_UTM.swigValue() ||
			spinner.getSelectedId() == CoordinateSystem_ProjectType.PRJ_UTM_SOUTH.swigValue()) {
			if (deviceManager.getLongitude() < 0) {
				dCentralMeridian = (((int)(deviceManager.getLongitude()/6) - 0.5) * 6);
			}
			else {
				dCentralMeridian = (((int)(deviceManager.getLongitude()/6) + 0.5) * 6);
			}
		}
		else {
			// Other types use 3-degree zones. Adding or subtracting 1.5 before truncation rounds
			// to the nearest multiple of 3. For example, (116.4 + 1.5)/3 = 39.3 gives 39 × 3 =
			// 117, and (−77 − 1.5)/3 ≈ −26.17 gives −26 × 3 = −78.
			if (deviceManager.getLongitude() < 0) {
				dCentralMeridian = (int)((deviceManager.getLongitude() - 1.5) / 3) * 3;
			}
			else {
				dCentralMeridian = (int)((deviceManager.getLongitude() + 1.5) / 3) * 3;
			}
		}

		// Only the central meridian field is updated, not the reference longitude field. For the
		// three types that save from reference longitude, a GPS fill therefore does not change the
		// stored meridian.
		setFieldText(R.id.et_ProjectParameter_CentralMeridian,
				AngleFormatter.format(dCentralMeridian, 0, 6));
	}

	private void saveProjectParameter() {
		CoordinateSystem_ProjectParameter projectParameter = this.projectParameter;
		// The type is written first because the meridian source and the south flag below both
		// depend on getNType.
		projectParameter.setNType(((GeoDropDownSpinner) findViewById(R.id.geo_spinner_project_type)).getSelectedId());

		String centralMeridianValue = getFieldText(R.id.et_ProjectParameter_CentralMeridian);
		// These are exactly the three types for which onItemChosen hides linearLayout_Value1. For
		// them the meridian is read from the reference longitude field instead.
		boolean isDifferentUi = (CoordinateSystem_ProjectType.PRJ_LAMBERT_CONFORMAL_CONIC_2SP.swigValue() ==
				projectParameter.getNType() ||
				CoordinateSystem_ProjectType.PRJ_OMERC.swigValue() == projectParameter.getNType() ||
				CoordinateSystem_ProjectType.PRJ_SOMERC.swigValue() == projectParameter.getNType());
		if (isDifferentUi)
			centralMeridianValue = getFieldText(R.id.et_ProjectParameter_ReferenceLongitude);
		projectParameter.setDCentralMeridian(AngleFormatter.parse(centralMeridianValue, 0));


		// Distances go through GeoMath.parseDistance, the scale through parseScale, and angles
		// through AngleFormatter.parse. Each field is the inverse of the formatting done in
		// initParameterViews.
		projectParameter.setDTx(GeoMath.parseDistance(getFieldText(R.id.et_ProjectParameter_Tx)));
		projectParameter.setDTy(GeoMath.parseDistance(getFieldText(R.id.et_ProjectParameter_Ty)));
		projectParameter.setDTK(GeoMath.parseScale(getFieldText(R.id.et_ProjectParameter_TK)));

		projectParameter.setDProjectionHeight(GeoMath.parseDistance(getFieldText(R.id.et_ProjectParameter_ProjectionHeight)));

		projectParameter.setDReferenceLatitude(AngleFormatter.parse(getFieldText(R.id.et_ProjectParameter_ReferenceLatitude), 0));

		projectParameter.setDParallel1(AngleFormatter.parse(getFieldText(R.id.et_ProjectParameter_Parallel1), 0));
		projectParameter.setDParallel2(AngleFormatter.parse(getFieldText(R.id.et_ProjectParameter_Parallel2), 0));

		projectParameter.setDAzimuth(AngleFormatter.parse(getFieldText(R.id.et_ProjectParameter_Azimuth), 0));
		projectParameter.setDGridAngle(AngleFormatter.parse(getFieldText(R.id.et_ProjectParameter_GridAngle), 0));

		// Only the southern transverse Mercator and Krovak types set the south flag. Every other
		// type, including PRJ_UTM_SOUTH, clears it.
		if (CoordinateSystem_ProjectType.PRJ_TRANSVERSE_MERCATOR_SOUTH.swigValue() ==
				projectParameter.getNType() || CoordinateSystem_ProjectType.PRJ_KROVAK.swigValue() ==
				projectParameter.getNType())
			projectParameter.setBSouth(true);
		else
			projectParameter.setBSouth(false);

		// The toggle is read in both modes, but its value is used only in the RTCM branch.
		boolean useInputProjectPar = isToggleChecked(R.id.mTogUseInputBtn);

		// In plain mode the object goes straight to CoordConverter. In RTCM mode it goes to the
		// RTCM converter together with the toggle state, and then the RTCM parameters are saved
		// through CoordConverter.
		if (rtcmConvert == null) {
			CoordConverter.getInstance().setProjectPar(projectParameter);
		}
		else {
			rtcmConvert.setProjectPar(useInputProjectPar, projectParameter);
			CoordConverter.getInstance().saveRtcmParams();
		}

		// Saving the full coordinate system happens only in edit mode, after the converter holds
		// the new values.
		if (editMode)
			CoordConverter.getInstance().saveCoordSystem();

		Intent intent = new Intent();
		// Result code 10 with an empty intent tells the caller the parameters were saved. The
		// cancel path never sets it.
		setResult(10, intent);
		finish();
	}

	/**
	 * Sets the visibility of all eleven row containers (Value1 to Value10 and Value1_2) in every
	 * case, so rows from an earlier selection never stay shown. For example, UTM shows only
	 * Value1, while two-parallel Lambert hides Value1 and shows Value1_2 and Value7 to Value8. Any
	 * type without its own case, including ProjectType_GAUSS, takes the default layout of Value1
	 * to Value6.
	 */
	@Override public void onItemChosen(View view, String caption, int itemId) {
		switch (CoordinateSystem_ProjectType.swigToEnum(itemId)) {
			case ProjectType_Romania_70: case ProjectType_Romania_30:
			case PRJ_TRANSVERSE_MERCATOR: case PRJ_TRANSVERSE_MERCATOR_SOUTH:
			case PRJ_LAMBERT_CONFORMAL_CONIC_1SP:
			case PRJ_STERE: case PRJ_STEREA:
				setVisibility(R.id.linearLayout_Value1, View.VISIBLE);
				setVisibility(R.id.linearLayout_Value2, View.VISIBLE);
				setVisibility(R.id.linearLayout_Value3, View.VISIBLE);
				setVisibility(R.id.linearLayout_Value4, View.VISIBLE);
				setVisibility(R.id.linearLayout_Value5, View.GONE);
				setVisibility(R.id.linearLayout_Value1_2, View.GONE);
				setVisibility(R.id.linearLayout_Value6, View.VISIBLE);
				setVisibility(R.id.linearLayout_Value7, View.GONE);
				setVisibility(R.id.linearLayout_Value8, View.GONE);
				setVisibility(R.id.linearLayout_Value9, View.GONE);
				setVisibility(R.id.linearLayout_Value10, View.GONE);
				break;

			case PRJ_UTM: case PRJ_UTM_SOUTH:
				setVisibility(R.id.linearLayout_Value1, View.VISIBLE);
				setVisibility(R.id.linearLayout_Value2, View.GONE);
				setVisibility(R.id.linearLayout_Value3, View.GONE);
				setVisibility(R.id.linearLayout_Value4, View.GONE);
				setVisibility(R.id.linearLayout_Value5, View.GONE);
				setVisibility(R.id.linearLayout_Value1_2, View.GONE);
				setVisibility(R.id.linearLayout_Value6, View.GONE);
				setVisibility(R.id.linearLayout_Value7, View.GONE);
				setVisibility(R.id.linearLayout_Value8, View.GONE);
				setVisibility(R.id.linearLayout_Value9, View.GONE);
				setVisibility(R.id.linearLayout_Value10, View.GONE);
				break;

			case PRJ_LAMBERT_CONFORMAL_CONIC_2SP:
				setVisibility(R.id.linearLayout_Value1, View.GONE);
				setVisibility(R.id.linearLayout_Value2, View.VISIBLE);
				setVisibility(R.id.linearLayout_Value3, View.VISIBLE);
				setVisibility(R.id.linearLayout_Value4, View.GONE);
				setVisibility(R.id.linearLayout_Value5, View.GONE);
				setVisibility(R.id.linearLayout_Value1_2, View.VISIBLE);
				setVisibility(R.id.linearLayout_Value6, View.VISIBLE);
				setVisibility(R.id.linearLayout_Value7, View.VISIBLE);
				setVisibility(R.id.linearLayout_Value8, View.VISIBLE);
				setVisibility(R.id.linearLayout_Value9, View.GONE);
				setVisibility(R.id.linearLayout_Value10, View.GONE);
				break;

			case PRJ_CASSINI:
				setVisibility(R.id.linearLayout_Value1, View.VISIBLE);
				setVisibility(R.id.linearLayout_Value2, View.VISIBLE);
				setVisibility(R.id.linearLayout_Value3, View.VISIBLE);
				setVisibility(R.id.linearLayout_Value4, View.GONE);
				setVisibility(R.id.linearLayout_Value5, View.GONE);
				setVisibility(R.id.linearLayout_Value1_2, View.GONE);
				setVisibility(R.id.linearLayout_Value6, View.VISIBLE);
				setVisibility(R.id.linearLayout_Value7, View.GONE);
				setVisibility(R.id.linearLayout_Value8, View.GONE);
				setVisibility(R.id.linearLayout_Value9, View.GONE);
				setVisibility(R.id.linearLayout_Value10, View.GONE);
				break;

			case PRJ_SOMERC: // 斜轴墨卡托
				setVisibility(R.id.linearLayout_Value1, View.GONE);
				setVisibility(R.id.linearLayout_Value2, View.VISIBLE);
				setVisibility(R.id.linearLayout_Value3, View.VISIBLE);
				setVisibility(R.id.linearLayout_Value4, View.VISIBLE);
				setVisibility(R.id.linearLayout_Value5, View.GONE);
				setVisibility(R.id.linearLayout_Value1_2, View.VISIBLE);
				setVisibility(R.id.linearLayout_Value6, View.VISIBLE);
				setVisibility(R.id.linearLayout_Value7, View.GONE);
				setVisibility(R.id.linearLayout_Value8, View.GONE);
				setVisibility(R.id.linearLayout_Value9, View.GONE);
				setVisibility(R.id.linearLayout_Value10, View.GONE);
				break;

			case PRJ_OMERC: // 霍特林斜轴墨卡托
				setVisibility(R.id.linearLayout_Value1, View.GONE);
				setVisibility(R.id.linearLayout_Value2, View.VISIBLE);
				setVisibility(R.id.linearLayout_Value3, View.VISIBLE);
				setVisibility(R.id.linearLayout_Value4, View.VISIBLE);
				setVisibility(R.id.linearLayout_Value5, View.GONE);
				setVisibility(R.id.linearLayout_Value1_2, View.VISIBLE);
				setVisibility(R.id.linearLayout_Value6, View.VISIBLE);
				setVisibility(R.id.linearLayout_Value7, View.GONE);
				setVisibility(R.id.linearLayout_Value8, View.GONE);
				setVisibility(R.id.linearLayout_Value9, View.VISIBLE);
				setVisibility(R.id.linearLayout_Value10, View.VISIBLE);
				break;

			case PRJ_KROVAK:
				setVisibility(R.id.linearLayout_Value1, View.VISIBLE);
				setVisibility(R.id.linearLayout_Value2, View.VISIBLE);
				setVisibility(R.id.linearLayout_Value3, View.VISIBLE);
				setVisibility(R.id.linearLayout_Value4, View.GONE);
				setVisibility(R.id.linearLayout_Value5, View.GONE);
				setVisibility(R.id.linearLayout_Value1_2, View.GONE);
				setVisibility(R.id.linearLayout_Value6, View.VISIBLE);
				setVisibility(R.id.linearLayout_Value7, View.GONE);
				setVisibility(R.id.linearLayout_Value8, View.GONE);
				setVisibility(R.id.linearLayout_Value9, View.VISIBLE);
				setVisibility(R.id.linearLayout_Value10, View.GONE);
				break;

			default:
				setVisibility(R.id.linearLayout_Value1, View.VISIBLE);
				setVisibility(R.id.linearLayout_Value2, View.VISIBLE);
				setVisibility(R.id.linearLayout_Value3, View.VISIBLE);
				setVisibility(R.id.linearLayout_Value4, View.VISIBLE);
				setVisibility(R.id.linearLayout_Value5, View.VISIBLE);
				setVisibility(R.id.linearLayout_Value1_2, View.GONE);
				setVisibility(R.id.linearLayout_Value6, View.VISIBLE);
				setVisibility(R.id.linearLayout_Value7, View.GONE);
				setVisibility(R.id.linearLayout_Value8, View.GONE);
				setVisibility(R.id.linearLayout_Value9, View.GONE);
				setVisibility(R.id.linearLayout_Value10, View.GONE);
				break;
		}
	}
}
