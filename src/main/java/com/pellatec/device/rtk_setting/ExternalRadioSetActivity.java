/*
 * Shows and edits the output baud rate held in GpsConfigManager's dataLink.port, the same value
 * DualSetActivity edits. onCreate shows the stored rate, the picker fills the field from the
 * OutRadio_Baud labels, OK parses and stores the field text and closes, and Cancel closes without
 * storing.
 */
package com.pellatec.device.rtk_setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.GpsConfigManager;

public class ExternalRadioSetActivity extends GeoBaseActivity implements View.OnClickListener {

	private EditText baudEdit;
	/**
	 * Rate labels from OutRadio_Baud, loaded in initViews before any picker is shown.
	 */
	private String[] baudRates;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.output_radio_set);
		// baudEdit must be found here before the stored rate is written into it.
		initViews();
		
		int rate = GpsConfigManager.getInstance().getGpsConfig().dataLink.port.baudRate;
		baudEdit.setText(String.valueOf(rate));
	}
	
	private void initViews() {
		baudRates = getResources().getStringArray(R.array.OutRadio_Baud);
		
		Button btn_OK = (Button) this.findViewById(R.id.button_OK);
		if (btn_OK != null) {
			btn_OK.setOnClickListener(this);
		}
		
		Button btn_cancel = (Button) this.findViewById(R.id.button_Cannel);
		if (btn_cancel != null) {
			btn_cancel.setOnClickListener(this);
		}
		
		baudEdit= (EditText) this.findViewById(R.id.edittext);
		ImageView btn_select = (ImageView) this.findViewById(R.id.btn_select);
		if (btn_select != null) {
			btn_select.setOnClickListener(this);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_OK:
			saveBaudRate();
			break;
		case R.id.button_Cannel:
			finish();
			break;
		case R.id.btn_select:
			showBaudPicker();
			break;
		}
	}

	/**
	 * Opens with the first rate selected regardless of the field, fills the field with the chosen
	 * label, and sizes the dialog to the display width and 800 pixels tall.
	 */
	private void showBaudPicker() {
		AlertDialog dialog = new AlertDialog.Builder(this).setSingleChoiceItems(baudRates, 0,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						baudEdit.setText(baudRates[which]);
						dialog.dismiss();
					}
				}).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setGravity(Gravity.CENTER);
		Display display = this.getWindowManager().getDefaultDisplay();
		dialog.show();
		dialog.getWindow().setLayout(display.getWidth(), 800);
	}

	private void saveBaudRate() {
		// The field text is parsed with GeoMath.parseInt and written to the shared settings before
		// the screen closes.
		int rate = GeoMath.parseInt(baudEdit.getText().toString());
		GpsConfigManager.getInstance().getGpsConfig().dataLink.port.baudRate = rate;
		finish();
	}
}
