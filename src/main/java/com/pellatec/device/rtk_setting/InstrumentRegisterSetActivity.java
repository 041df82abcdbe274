/*
 * Lets the user type a receiver registration code on an on-screen hex keypad and sends it to the
 * receiver. Register turns the code into a command list from DeviceProtocol, CommandQueue runs it,
 * and a progress dialog stays up until a DeviceEvents.LevelDetailEvent arrives on the main thread.
 * When AppSettings.appId is APP_ID_HEMISPHERE the labels, shown values and command builder differ
 * and no dash formatting is applied. In other builds the code is split with dashes while typing,
 * and those dashes are removed before sending.
 */
package com.pellatec.device.rtk_setting;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pellatec.base.AppId;
import com.pellatec.base.AppSettings;
import com.pellatec.base.GeoEventBaseActivity;
import com.pellatec.base.custom.EditText_new;
import com.pellatec.device.command.Command;
import com.pellatec.device.command.CommandQueue;
import com.pellatec.device.command.DeviceProtocol;
import com.pellatec.device.command.ReceiverState;
import com.pellatec.device.event.DeviceEvents;
import com.pellatec.surpad.R;

import java.util.ArrayList;

public class InstrumentRegisterSetActivity extends GeoEventBaseActivity implements View.OnClickListener {
	private EditText_new resultEdit;
	private Dialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.instrument_register);

		initViews();

		resultEdit = (EditText_new) findViewById(R.id.edittext_register_Result);
		// 注册码每输入5个字符自动插入“-”分隔
		if (AppSettings.appId != AppId.APP_ID_HEMISPHERE) {
			resultEdit.addTextChangedListener(new TextWatcher() {

				@Override
				public void afterTextChanged(Editable s) {

					// Only growth is formatted. When the new length is 5, 10, 15 and so on, a dash
					// goes in front of the last character: typing ABCDE gives ABCD-E, and length
					// 10 gives ABCD-EFGH-I, so groups hold four characters. The setText below
					// fires the watcher again, but the length is then 6 or 11, which fails the
					// modulo test and stops the loop.
					if (lastLength < resultEdit.getText().toString().length()) {
						String str = resultEdit.getText().toString();
						if (str.length() >= 5 && (str.length() - 5) % 5 == 0) {
							String temp = str.substring(str.length() - 1);
							String edittext = str.substring(0, str.length() - 1);

							resultEdit.setText(edittext + "-" + temp);
							// Puts the cursor at the end of the rebuilt text, just after the moved
							// character.
							resultEdit.setSelection(edittext.length() + 2);
						}
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					// Captures the text before each change so the other two callbacks can compare
					// against it.
					previousText = resultEdit.getText().toString();
					lastLength = previousText.length();
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Deletion case: when the text before the edit ended with a space, the field
					// is reset to that earlier text minus its last two characters.
					if (s.length() < lastLength) {

						if (previousText.endsWith(" ")) {
							previousText = previousText.substring(0, lastLength - 2);
							resultEdit.setText(previousText);
							resultEdit.setSelection(previousText.length() - 1);
						}
					}
				}

			});
		}
	}

	/**
	 * Shared only by the watcher callbacks, and refreshed in beforeTextChanged for every edit.
	 */
	private String previousText = "";
	int lastLength = 0;

	private void initViews() {
		Button button = (Button) findViewById(R.id.btn_Register);
		if (button != null) {
			button.setOnClickListener(this);
		}

		button = (Button) findViewById(R.id.btn_back);
		if (button != null) {
			button.setOnClickListener(this);
		}

		// Each hex key inserts its view tag at the cursor in onClick; btn_hex_f1 is handled there
		// as a backspace.
		findViewById(R.id.btn_hex_0).setOnClickListener(this);
		findViewById(R.id.btn_hex_1).setOnClickListener(this);
		findViewById(R.id.btn_hex_2).setOnClickListener(this);
		findViewById(R.id.btn_hex_3).setOnClickListener(this);
		findViewById(R.id.btn_hex_4).setOnClickListener(this);
		findViewById(R.id.btn_hex_5).setOnClickListener(this);
		findViewById(R.id.btn_hex_6).setOnClickListener(this);
		findViewById(R.id.btn_hex_7).setOnClickListener(this);
		findViewById(R.id.btn_hex_8).setOnClickListener(this);
		findViewById(R.id.btn_hex_9).setOnClickListener(this);
		findViewById(R.id.btn_hex_a).setOnClickListener(this);
		findViewById(R.id.btn_hex_b).setOnClickListener(this);
		findViewById(R.id.btn_hex_c).setOnClickListener(this);
		findViewById(R.id.btn_hex_d).setOnClickListener(this);
		findViewById(R.id.btn_hex_e).setOnClickListener(this);
		findViewById(R.id.btn_hex_f).setOnClickListener(this);
		findViewById(R.id.btn_hex_f1).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);

		// The APP_ID_HEMISPHERE build shows the OEM serial number and functionality with fixed
		// English labels. Other builds show the receiver serial number and registration time.
		if (AppSettings.appId == AppId.APP_ID_HEMISPHERE)
		{
			setViewText(R.id.header_text_view, "GNSS Registration");
			setViewText(R.id.textView3, "GNSS serial number:");
			setViewText(R.id.textView4, "GNSS Functionality:");
			setViewText(R.id.edittext_instrument_port, ReceiverState.getInstance().satelliteInfo.oemInfo.serialNumber);
			setViewText(R.id.edittext_register_time, ReceiverState.getInstance().satelliteInfo.oemInfo.functionality);
			setViewText(R.id.btn_Register, "Activate");
		}
		else
		{
			setViewText(R.id.header_text_view, getString(R.string.title_instrument_register));
			setViewText(R.id.edittext_instrument_port, ReceiverState.getInstance().satelliteInfo.serialNumber);
			setViewText(R.id.textView4, getString(R.string.textview_register_time));
			setViewText(R.id.edittext_register_time, ReceiverState.getInstance().satelliteInfo.registerTime.toString());
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_Register) {
			submitRegistration();
		} else if (v.getId() == R.id.btn_back) {
			finish();
		} else if (v.getId() == R.id.btn_hex_f1) {
			// Backspace removes the character before the cursor; at position 0 nothing happens.
			int index = resultEdit.getSelectionStart();
			if (index > 0) {
				resultEdit.getText().delete(index - 1, index);
				resultEdit.setSelection(index - 1);
			}
		} else {
			int index = resultEdit.getSelectionStart();
			// Keypad tags must be CharSequence. Inserting through the Editable also fires the dash
			// watcher.
			resultEdit.getText().insert(index, (CharSequence) v.getTag());
		}
	}

	private void submitRegistration() {
		// An empty code only shows a toast; nothing is sent and no progress dialog opens.
		if (resultEdit.getText().toString().isEmpty()) {
			Toast.makeText(getApplicationContext(), R.string.toast_registration_code_null, Toast.LENGTH_SHORT).show();
		} else {
			ArrayList<Command> queue = null;
			if (AppSettings.appId == AppId.APP_ID_HEMISPHERE)
			{
				String result = resultEdit.getText().toString();
				queue = DeviceProtocol.getInstance().buildSetNameCommands(result);
			}
			else
			{
				// Dashes added by the watcher are stripped before the commands are built.
				String result = resultEdit.getText().toString().replace("-", "");
				queue = DeviceProtocol.getInstance().buildCommandsFor(result);
			}

			// If the builder returns null no commands run, yet the progress dialog still opens and
			// waits for a level event.
			if (queue != null) {
				CommandQueue.getInstance().setQueue(queue);
				CommandQueue.getInstance().startQueue();
			}

			showProgress(true);
		}
	}

	/**
	 * Level 3 is handled as success: it closes the dialog, queues DeviceProtocol's info query
	 * commands and finishes. Level 4 only reports failure and leaves the screen open for another
	 * try. Other levels are ignored.
	 */
	public void onEventMainThread(DeviceEvents.LevelDetailEvent event) {
		if (event != null) {
			switch (event.getLevel()) {
			case 3:
				showToast(R.string.toast_device_register_success, Gravity.CENTER);
				showProgress(false);

				ArrayList<Command> queue = DeviceProtocol.getInstance().buildInfoQueries();
				if (queue != null) {
					CommandQueue.getInstance().setQueue(queue);
					CommandQueue.getInstance().startQueue();
				}

				finish();
				break;

			case 4:
				showToast(R.string.toast_device_register_failed, Gravity.CENTER);
				showProgress(false);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Each show creates a new Dialog and keeps only the latest one in progressDialog, so hiding
	 * dismisses just that one.
	 */
	private void showProgress(boolean show) {
		if (show) {
			progressDialog = new Dialog(this, R.style.new_circle_progress);
			View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_progresspar_bluetooth_connect, null);
			TextView emptyView = (TextView) view.findViewById(R.id.emptyView);
			emptyView.setText(R.string.string_instrument_registering);
			progressDialog.setContentView(view);
			progressDialog.show();
		} else {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}
}
