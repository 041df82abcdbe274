/*
 * Shows and edits the current project's details using the project creation layout. initViews fills
 * the coordinate system spinner, adding the network option only when cloud coordinates are
 * supported, and selects the stored type. It fills the fields from ProjectManager and makes the
 * version, creation time and info fields read-only. OK calls saveSettings, which writes the values
 * back, saves the project file, and then acts only if the coordinate system type has changed. A
 * network type opens the cloud screen, a local type opens the editor unless the parameters are
 * encrypted, and any other type clears the RTCM converter.
 */
package com.pellatec.project;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.base.StringResources;
import com.pellatec.base.widget.GeoDropDownSpinner;
import com.pellatec.setting.coordsystem.CloudCoordActivity;
import com.pellatec.setting.coordsystem.EditCoordinateSystemActivity;
import com.pellatec.surpad.R;

public class ProjectInfoActivity extends GeoBaseActivity implements
		View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_project);
		initViews();
	}

	private void initViews() {
		((TextView) findViewById(R.id.textview_title))
				.setText(getString(R.string.title_project_details));
		GeoDropDownSpinner spinner = (GeoDropDownSpinner) findViewById(R.id.spinner_CoordSystemType);
		spinner.addItem(getString(R.string.coordinate_sysytem_type_local),
				SystemType.SYSTEM_TYPE_LOCAL.getValue());
		spinner.addItem(getString(R.string.coordinate_sysytem_type_rtcm1021_1027),
				SystemType.SYSTEM_TYPE_RTCM.getValue());
		spinner.addItem(getString(R.string.coordinate_sysytem_type_rtcm4068),
				SystemType.SYSTEM_TYPE_RTCM_4068.getValue());
		
		if (StringResources.isCloudCoordSupported())
			spinner.addItem(getString(R.string.coordinate_sysytem_type_network),
					SystemType.SYSTEM_TYPE_NETWORD_ZHD.getValue());
		
		// The password row is shown only while RTCM 4068 is selected.
		spinner.setOnItemSelectListener(new GeoDropDownSpinner.ItemSelectListener() {

			@Override
			public void onItemChosen(View view, String text, int value) {
				if (value == SystemType.SYSTEM_TYPE_RTCM_4068.getValue()) {
					setViewVisibility(R.id.linearLayout_Password, View.VISIBLE);
				} else {
					setViewVisibility(R.id.linearLayout_Password, View.GONE);
				}
			}
		});
		spinner.selectById(ProjectManager.getInstance().getCoordSystemType()
				.getValue());
		// Sets the password row for the stored type as well, so it is correct before any user
		// selection.
		if (spinner.getSelectedId() == SystemType.SYSTEM_TYPE_RTCM_4068
				.getValue()) {
			setViewVisibility(R.id.linearLayout_Password, View.VISIBLE);
		}

		setViewText(R.id.editText_Password,
				ProjectManager.getInstance().getRtcmPassword());

		EditText editText1 = (EditText) findViewById(R.id.et1);
		EditText editText2 = (EditText) findViewById(R.id.et2);
		EditText editText3 = (EditText) findViewById(R.id.et3);
		EditText editText4 = (EditText) findViewById(R.id.et4);
		EditText editText5 = (EditText) findViewById(R.id.et5);
		EditText editText6 = (EditText) findViewById(R.id.et6);

		editText1.setText(ProjectManager.getInstance().getVersion());
		editText2.setText(ProjectManager.getInstance().getName2());
		editText3.setText(ProjectManager.getInstance().getOperator());
		editText4.setText(ProjectManager.getInstance().getInstrument());
		editText5.setText(ProjectManager.getInstance().getCreateDateTime());
		editText6.setText(GeoMath.getInfoString());

		// Only et2 to et4 are written back by saveSettings.
		editText1.setEnabled(false);
		editText5.setEnabled(false);
		editText6.setEnabled(false);

		Button btnOk = (Button) findViewById(R.id.btn_Ok);
		((Button) findViewById(R.id.btn_back)).setOnClickListener(this);
		btnOk.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		if (R.id.btn_back == v.getId()) {
			this.finish();
		} else if (R.id.btn_Ok == v.getId()) {
			saveSettings();
			this.finish();
		}
	}

	private void saveSettings() {
		// The old type is captured before it is overwritten, so a change can be detected after
		// saving.
		SystemType cur = ProjectManager.getInstance().getCoordSystemType();
		GeoDropDownSpinner spinner = (GeoDropDownSpinner) findViewById(R.id.spinner_CoordSystemType);
		ProjectManager.getInstance().setCoordSystemType(
				SystemType.fromValue(spinner.getSelectedId()));

		ProjectManager.getInstance().setName(getViewText(R.id.et2));
		ProjectManager.getInstance().setInstrument(getViewText(R.id.et3));
		ProjectManager.getInstance().setRemark(getViewText(R.id.et4));
		// The password is kept only for RTCM 4068; any other type stores an empty string in both
		// the project and the converter.
		String pwd = "";
		if (ProjectManager.getInstance().getCoordSystemType() == SystemType.SYSTEM_TYPE_RTCM_4068) {
			pwd = getViewText(R.id.editText_Password);
		}
		ProjectManager.getInstance().setRtcmPassword(pwd);
		CoordConverter.getInstance().getRtcmConverter().setPassword(pwd);
		// The project file is saved before any follow-up screen is opened.
		ProjectManager.getInstance().saveProjectFile();

		if (cur != ProjectManager.getInstance().getCoordSystemType()) {
			if (ProjectManager.getInstance().getCoordSystemType() == SystemType.SYSTEM_TYPE_NETWORD_ZHD) {
				Intent intent = new Intent();
				intent.setClass(StringResources.appContext,
						CloudCoordActivity.class);
				startActivity(intent);
			} else {
				// For a local system, the editor opens only when the parameters are not encrypted.
				// The remaining types, the RTCM ones, clear the converter instead.
				if (ProjectManager.getInstance().getCoordSystemType() == SystemType.SYSTEM_TYPE_LOCAL) {
					if (!ProjectManager.getInstance()
							.isCoordinateSystemParEncrypt()) {
						Intent intent = new Intent();
						intent.setClass(StringResources.appContext,
								EditCoordinateSystemActivity.class);
						startActivity(intent);
					}
				} else {
					CoordConverter.getInstance().getRtcmConverter().clear();
				}
			}
		}
	}
}
