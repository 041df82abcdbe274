/*
 * Hub screen for the recording settings. Six rows open the per-mode settings screens. btn_1 and
 * btn_6 both open the landform screen, but btn_6 passes RecordConfigFlag 0, which switches it to
 * tilt mode. The screen itself edits the point-name increment step and the code value type. Both
 * are read from StoreConditionConfig at start and written together only by save. Restore-defaults
 * resets the stored values at once and reloads both controls.
 */
package com.pellatec.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.StoreConditionConfig;

import java.util.ArrayList;

public class SettingRecordConfigActivity extends GeoBaseActivity implements View.OnClickListener {

	/**
	 * Kept as a field because save and restore-defaults read or set it after setup.
	 */
	private Spinner codeSpinner;
	/**
	 * Pick list for the step field, shown by showCountDialog.
	 */
	private String[] countOptions = new String[] { "1", "2", "3", "4", "5", "6",
			"7", "8", "9", "10", "15", "20", "30", "50", "100", "200" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.configure_recordset_new);
		setupViews();
	}
	
	private void setupViews() {
		((LinearLayout) findViewById(R.id.btn_1)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.btn_2)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.btn_3)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.btn_4)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.btn_5)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.btn_6)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_save)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_back)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_7)).setOnClickListener(this);
		((ImageView) findViewById(R.id.btn_select)).setOnClickListener(this);
		setViewText(R.id.editText,
				String.valueOf(StoreConditionConfig.getInstance().getPointNameAddStep()));
		ArrayList<String> codeTypes = new ArrayList<String>();
		codeTypes.add(getString(R.string.string_code_value_type_1));
		codeTypes.add(getString(R.string.string_code_value_type_2));
		codeTypes.add(getString(R.string.string_code_value_type_3));
		codeSpinner = (Spinner) findViewById(R.id.spinner_Code);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, codeTypes) {
		};
		codeSpinner.setAdapter(adapter);
		// The stored code type is used directly as the spinner position, so the three entries must
		// stay in stored order 0, 1, 2.
		codeSpinner.setSelection(StoreConditionConfig.getInstance()
				.getCodeValueType());
	}
	
	private void showCountDialog() {
		// The first option is always pre-checked; picking one writes its text into the step field
		// and closes the dialog.
		AlertDialog dialog = new AlertDialog.Builder(this).setSingleChoiceItems(
				countOptions, 0, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						setViewText(R.id.editText,
								countOptions[which]);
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

	@Override
	public void onClick(View v) {
		if (R.id.btn_1 == v.getId()) {
			Intent intent = new Intent();
			// No flag is passed, so the landform screen reads -1 and edits the topo settings.
			intent.setClass(this, SettingLandFormConfigActivity.class);
			this.startActivity(intent);
		} else if (R.id.btn_2 == v.getId()) {
			Intent intent = new Intent();
			intent.setClass(this, SettingControlConfigActivity.class);
			this.startActivity(intent);
		} else if (R.id.btn_3 == v.getId()) {
			Intent intent = new Intent();
			intent.setClass(this, SettingFastpointConfigActivity.class);
			this.startActivity(intent);
		} else if (R.id.btn_4 == v.getId()) {
			Intent intent = new Intent();
			intent.setClass(this, SettingContinumConfigActivity.class);
			this.startActivity(intent);
		} else if (R.id.btn_5 == v.getId()) {
			Intent intent = new Intent();
			intent.setClass(this, SettingHousePointConfigActivity.class);
			this.startActivity(intent);
		} else if (R.id.btn_6 == v.getId()) {
			Intent intent = new Intent();
			// Flag 0 makes the same screen edit the tilt settings instead.
			intent.putExtra("RecordConfigFlag", 0);
			intent.setClass(this, SettingLandFormConfigActivity.class);
			this.startActivity(intent);
		} else if (R.id.btn_save == v.getId()) {
			// Step and code type are stored in one call. The code type is the spinner position,
			// e.g. the third entry saves 2.
			StoreConditionConfig.getInstance().setPointAndCodeType(
					GeoMath.parseInt(getViewText(R.id.editText)),
					codeSpinner.getSelectedItemPosition());
			finish();
		} else if (R.id.btn_back == v.getId()) {
			finish();
		} else if (R.id.btn_7 == v.getId()) {
			confirmRestoreDefaults();
		} else if (R.id.btn_select == v.getId()) {
			showCountDialog();
		}
	}
	
	private void confirmRestoreDefaults() {
		android.app.AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// OK resets and reloads the stored values, and cancel does nothing.
		builder.setIcon(R.drawable.menu_icon_3_pressed)
				.setTitle(R.string.dialog_prompt)
				.setMessage(R.string.dialog_message_used_default_setting)
				.setPositiveButton(R.string.button_ok,
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Defaults apply on OK without the save button. The step field
								// and the code type spinner are reloaded from the stored values.
								StoreConditionConfig.getInstance().resetDefaults();
								setViewText(R.id.editText,
										String.valueOf(StoreConditionConfig.getInstance().getPointNameAddStep()));
								codeSpinner.setSelection(StoreConditionConfig.getInstance()
										.getCodeValueType());
							}
						})
				.setNegativeButton(R.string.button_cancel,
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();

	}

}
