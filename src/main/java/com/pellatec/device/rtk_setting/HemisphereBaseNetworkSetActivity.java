/*
 * Edits the base receiver's network connection. It builds a ConnectionConfig from the base
 * connection held by GpsConfigManager and shows it in the form. On OK it writes the form back into
 * that object, stores it as the base connection and closes. Three radio buttons pick the
 * connection type (Ntrip, PPP or TCPServer) and show or hide the server, mountpoint and password
 * rows. Two drop-down spinners list saved server entries from CorsConfigStore and saved APN
 * entries from ApnConfigStore; picking one fills and locks the matching fields, while the extra
 * custom item (id -2) unlocks them.
 */
package com.pellatec.device.rtk_setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.base.custom.EditText_new;
import com.pellatec.base.widget.GeoDropDownSpinner;
import com.pellatec.device.command.ReceiverState;
import com.pellatec.device.config.ConnectionConfig;
import com.pellatec.device.config.NetworkType;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.GpsConfigManager;

import java.util.List;

public class HemisphereBaseNetworkSetActivity extends GeoBaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, GeoDropDownSpinner.ItemSelectListener {
	private EditText ipEdit;
	private EditText portEdit;
	private EditText_new apnNameEdit;
	private EditText_new apnUserEdit;
	private EditText_new apnPasswordEdit;
	private RadioButton ntripRadio;
	private RadioButton tcpRadio;
	private RadioButton customRadio;
	private ToggleButton autoToggle;
	private GeoDropDownSpinner networkSpinner;
	/**
	 * Built in onCreate from the stored base connection; it is written to, and assigned back to
	 * the GPS config, only in saveSettings, so Cancel leaves the stored connection unchanged.
	 */
	private ConnectionConfig networkConfig = null;
	/**
	 * Looked up again by initOperatorSpinner on every loadApnFields call, so it stays null until
	 * loadSettings has run.
	 */
	private GeoDropDownSpinner operatorSpinner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hemisphere_base_network_set);

		initViews();

		// Must come after initViews and before loadSettings, which reads this object into the
		// views.
		networkConfig = new ConnectionConfig(GpsConfigManager.getInstance().getGpsConfig().baseConfig.connection);

		loadSettings();
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// Rebuilding clears the spinner selection, so the current host and port are matched again
		// below to reselect a saved entry or the custom item.
		initNetworkSpinner();

		//如果APN列表或者Server列表在另一个界面修改了（增加，删除），必须要重新初始化Spinner
		setServerFields(ipEdit.getText().toString(), GeoMath.toInt(portEdit.getText().toString()));
		// Custom hides the host rows, so the port must stay editable whatever the spinner locked.
		if (customRadio != null && customRadio.isChecked()) {
			portEdit.setFocusable(true);
			portEdit.setFocusableInTouchMode(true);
		}
		// Reloads the APN fields from networkConfig, so APN text typed but not saved before
		// leaving for another screen is replaced.
		loadApnFields();
	}

	/**
	 * Registers this activity as the click, check and spinner listener; all callbacks are routed
	 * by view id in onClick, onCheckedChanged and onItemChosen.
	 */
	private void initViews() {
		Button button = (Button) findViewById(R.id.button_OK);
		if (button != null) {
			button.setOnClickListener(this);
		}

		button = (Button) findViewById(R.id.button_Cannel);
		if (button != null) {
			button.setOnClickListener(this);
		}

		tcpRadio = (RadioButton) findViewById(R.id.radioButton_Tcp);
		if (tcpRadio != null) {
			tcpRadio.setOnCheckedChangeListener(this);
		}
		ntripRadio = (RadioButton) findViewById(R.id.radioButton_Ntrip);
		if (ntripRadio != null) {
			ntripRadio.setOnCheckedChangeListener(this);
		}
		customRadio = (RadioButton) findViewById(R.id.radioButton_Custom);
		if (customRadio != null) {
			customRadio.setOnCheckedChangeListener(this);
		}

		findViewById(R.id.image_button_operator_manage).setOnClickListener(this);
		findViewById(R.id.image_button_ip_manage).setOnClickListener(this);

		initNetworkSpinner();

		ipEdit = (EditText) findViewById(R.id.edittext_IP);
		portEdit = (EditText) findViewById(R.id.edittext_Port);
		apnNameEdit = (EditText_new) findViewById(R.id.edittext_APN_Name);
		apnUserEdit = (EditText_new) findViewById(R.id.edittext_APN_User);
		apnPasswordEdit = (EditText_new) findViewById(R.id.edittext_APN_Password);
		autoToggle = (ToggleButton) findViewById(R.id.mTogBtn_Aoto);
	}

	/**
	 * Each stored CORS entry gets its list index as item id, so selectById and onItemChosen can
	 * pass the id straight to CorsConfigStore. For example, two stored entries give ids 0 and 1,
	 * and the trailing custom item gets -2.
	 */
	private void initNetworkSpinner() {
		networkSpinner = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_name);
		if (networkSpinner != null) {
			// Clearing first keeps repeated calls from onRestart from duplicating items.
			networkSpinner.clear();
			List<CorsConfigStore.CorsConfig> list = CorsConfigStore.getInstance().getAllConfigs();
			for (int position = 0; position < list.size(); position++) {
				networkSpinner.addItem(list.get(position).name, position);
			}
			networkSpinner.addItem(getString(R.string.activity_rover_network_set_cors_custom), -2);

			networkSpinner.setItemSelectListener(this);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the newly checked button is handled; the matching unchecked event is ignored.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.radioButton_Ntrip:
				setViewVisibility(R.id.linearlayout_server_name, View.VISIBLE);
				setViewVisibility(R.id.linearlayout_server_name_divider, View.VISIBLE);
				setViewVisibility(R.id.linearlayout_server_ip, View.VISIBLE);
				setViewVisibility(R.id.linearlayout_server_ip_divider, View.VISIBLE);

				setViewVisibility(R.id.LinearLayout_Port_Line, View.VISIBLE);
				setViewVisibility(R.id.LinearLayout_Mountpoint, View.VISIBLE);
				setViewVisibility(R.id.LinearLayout_Mountpoint_Line, View.VISIBLE);
				setViewVisibility(R.id.LinearLayout_Password, View.VISIBLE);
				setViewVisibility(R.id.LinearLayout_Password_Line, View.VISIBLE);

				// The server rows have just become visible, so the on-screen host and port are
				// matched again to pick the spinner item and lock or unlock the fields.
				refreshServerFields();

				break;
			case R.id.radioButton_Tcp:
				setViewVisibility(R.id.linearlayout_server_name, View.VISIBLE);
				setViewVisibility(R.id.linearlayout_server_name_divider, View.VISIBLE);
				setViewVisibility(R.id.linearlayout_server_ip, View.VISIBLE);
				setViewVisibility(R.id.linearlayout_server_ip_divider, View.VISIBLE);

				setViewVisibility(R.id.LinearLayout_Port_Line, View.VISIBLE);
				setViewVisibility(R.id.LinearLayout_Mountpoint, View.GONE);
				setViewVisibility(R.id.LinearLayout_Mountpoint_Line, View.GONE);
				setViewVisibility(R.id.LinearLayout_Password, View.GONE);
				setViewVisibility(R.id.LinearLayout_Password_Line, View.GONE);

				refreshServerFields();

				break;
			case R.id.radioButton_Custom:
				setViewVisibility(R.id.linearlayout_server_name, View.GONE);
				setViewVisibility(R.id.linearlayout_server_name_divider, View.GONE);
				setViewVisibility(R.id.linearlayout_server_ip, View.GONE);
				setViewVisibility(R.id.linearlayout_server_ip_divider, View.GONE);

				// Custom does not call refreshServerFields, so a port lock set by a matched
				// spinner entry is lifted here directly.
				portEdit.setFocusable(true);
				portEdit.setFocusableInTouchMode(true);

				setViewVisibility(R.id.LinearLayout_Port_Line, View.VISIBLE);

				setViewVisibility(R.id.LinearLayout_Mountpoint, View.GONE);
				setViewVisibility(R.id.LinearLayout_Mountpoint_Line, View.GONE);
				setViewVisibility(R.id.LinearLayout_Password, View.GONE);
				setViewVisibility(R.id.LinearLayout_Password_Line, View.GONE);
				break;
			default:
				break;
			}
		}
	}

	// 需要重新初始化Server参数
	private void refreshServerFields() {
		// Reads what is on screen rather than networkConfig, so host and port typed but not yet
		// saved are kept when switching type.
		String host = ipEdit.getText().toString();
		int port = GeoMath.toInt(portEdit.getText().toString());

		setServerFields(host, port);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// OK saves and closes; Cancel closes without writing networkConfig back.
		case R.id.button_OK:
			saveSettings();
			break;
		case R.id.button_Cannel:
			finish();
			break;
		// The management screens edit the stored lists; on return, onRestart rebuilds both
		// spinners.
		case R.id.image_button_ip_manage:
			startActivity(new Intent(this, ServerIPManageActivity.class));
			break;

		case R.id.image_button_operator_manage:
			startActivity(new Intent(this, OperatorManageActivity.class));
			break;
		default:
			break;
		}
	}

	private void loadSettings() {
		// Server fields are filled first because checking the Ntrip or TCP radio below calls
		// refreshServerFields, which reads them back from the edit texts.
		setServerFields(networkConfig.network.server.host, networkConfig.network.server.port);

		// setChecked fires onCheckedChanged only when the state changes, so each branch also sets
		// the row visibility itself for a radio that was already checked.
		if (networkConfig.type == NetworkType.Ntrip) {
			ntripRadio.setChecked(true);
			setViewVisibility(R.id.linearlayout_server_name, View.VISIBLE);
			setViewVisibility(R.id.linearlayout_server_name_divider, View.VISIBLE);
			setViewVisibility(R.id.linearlayout_server_ip, View.VISIBLE);
			setViewVisibility(R.id.linearlayout_server_ip_divider, View.VISIBLE);

			setViewVisibility(R.id.LinearLayout_Port_Line, View.VISIBLE);
			setViewVisibility(R.id.LinearLayout_Mountpoint, View.VISIBLE);
			setViewVisibility(R.id.LinearLayout_Mountpoint_Line, View.VISIBLE);
			setViewVisibility(R.id.LinearLayout_Password, View.VISIBLE);
			setViewVisibility(R.id.LinearLayout_Password_Line, View.VISIBLE);

			setViewText(R.id.Base_Mountpoint, getString(R.string.textview_base_mountpoint));
			setViewText(R.id.Base_Password, getString(R.string.textview_password));
		} else if (networkConfig.type == NetworkType.PPP) {
			// PPP is shown through the TCP radio; saveSettings maps it back the same way.
			tcpRadio.setChecked(true);
			setViewVisibility(R.id.linearlayout_server_name, View.VISIBLE);
			setViewVisibility(R.id.linearlayout_server_name_divider, View.VISIBLE);
			setViewVisibility(R.id.linearlayout_server_ip, View.VISIBLE);
			setViewVisibility(R.id.linearlayout_server_ip_divider, View.VISIBLE);

			setViewVisibility(R.id.LinearLayout_Port_Line, View.VISIBLE);
			setViewVisibility(R.id.LinearLayout_Mountpoint, View.GONE);
			setViewVisibility(R.id.LinearLayout_Mountpoint_Line, View.GONE);
			setViewVisibility(R.id.LinearLayout_Password, View.GONE);
			setViewVisibility(R.id.LinearLayout_Password_Line, View.GONE);
		} else if (networkConfig.type == NetworkType.TCPServer) {
			// TCPServer is shown through the Custom radio.
			customRadio.setChecked(true);
			setViewVisibility(R.id.linearlayout_server_name, View.GONE);
			setViewVisibility(R.id.linearlayout_server_name_divider, View.GONE);
			setViewVisibility(R.id.linearlayout_server_ip, View.GONE);
			setViewVisibility(R.id.linearlayout_server_ip_divider, View.GONE);

			portEdit.setFocusable(true);
			portEdit.setFocusableInTouchMode(true);

			setViewVisibility(R.id.LinearLayout_Port_Line, View.VISIBLE);

			setViewVisibility(R.id.LinearLayout_Mountpoint, View.GONE);
			setViewVisibility(R.id.LinearLayout_Mountpoint_Line, View.GONE);
			setViewVisibility(R.id.LinearLayout_Password, View.GONE);
			setViewVisibility(R.id.LinearLayout_Password_Line, View.GONE);
		} else {
			// Any other type is shown as Ntrip and is saved as Ntrip on OK.
			ntripRadio.setChecked(true);
			setViewVisibility(R.id.linearlayout_server_name, View.VISIBLE);
			setViewVisibility(R.id.linearlayout_server_name_divider, View.VISIBLE);
			setViewVisibility(R.id.linearlayout_server_ip, View.VISIBLE);
			setViewVisibility(R.id.linearlayout_server_ip_divider, View.VISIBLE);

			setViewVisibility(R.id.LinearLayout_Port_Line, View.VISIBLE);
			setViewVisibility(R.id.LinearLayout_Mountpoint, View.VISIBLE);
			setViewVisibility(R.id.LinearLayout_Mountpoint_Line, View.VISIBLE);
			setViewVisibility(R.id.LinearLayout_Password, View.VISIBLE);
			setViewVisibility(R.id.LinearLayout_Password_Line, View.VISIBLE);

			setViewText(R.id.Base_Mountpoint, getString(R.string.textview_base_mountpoint));
			setViewText(R.id.Base_Password, getString(R.string.textview_password));
		}

		autoToggle.setChecked(networkConfig.autoConnect);
		setViewText(R.id.edittext3, String.valueOf(networkConfig.retryInterval));

		loadApnFields();

		// The mountpoint field shows the receiver serial number from ReceiverState, not the stored
		// mountPoint, and saveSettings stores that text as the mountPoint.
		setViewText(R.id.edittext_BaseMountPoint, ReceiverState.getInstance().satelliteInfo.serialNumber);

		TextView editText = (TextView) findViewById(R.id.edittext_BasePassword);
		editText.setText(networkConfig.network.credentials.password);
		// A password input type masks the stored password on screen.
		editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}

	/**
	 * Fills host and port, then syncs the spinner. If CorsConfigStore finds an entry with that
	 * host and port, its index becomes the selected id and both fields are locked. Otherwise (-1)
	 * the custom item -2 is selected and the fields are unlocked. For example, a host and port
	 * matching the entry at index 1 select item 1 and lock editing.
	 */
	private void setServerFields(String networkHost, int networkPort) {
		ipEdit.setText(networkHost);
		portEdit.setText(networkPort + "");

		//设置CORS列表
		int cidx = CorsConfigStore.getInstance().indexOfConfig(networkHost, networkPort);
		if (cidx != -1) {
			if (networkSpinner != null) {
				networkSpinner.selectById(cidx);
			}
			setServerFieldsEnabled(false);
		} else {
			if (networkSpinner != null) {
				networkSpinner.selectById(-2);
			}
			setServerFieldsEnabled(true);
		}
	}

	//APN信息都从Setting提取
	private void loadApnFields() {
		//初始化列表
		initOperatorSpinner();

		// Values come from networkConfig.auth, not from the edit texts.
		String apnName = networkConfig.auth.apn;
		String apnUser = networkConfig.auth.username;
		String apnPassword = networkConfig.auth.password;

		apnNameEdit.setText(apnName);
		apnUserEdit.setText(apnUser);
		apnPasswordEdit.setText(apnPassword);
		//根据当前的APN设置选择要显示在GeoDropDownSpinner中的关联项
		int oidx = ApnConfigStore.getInstance().indexOfConfig(apnName, apnUser, apnPassword);
		if (oidx != -1) {
			operatorSpinner.selectById(oidx);
			// A matched operator locks the APN fields so they keep the stored entry's values; the
			// custom item (-2) unlocks them.
			setApnFieldsEnabled(false);
		} else {
			operatorSpinner.selectById(-2);
			setApnFieldsEnabled(true);
		}
	}

	/**
	 * 初始化运营商列表
	 */
	private void initOperatorSpinner() {
		operatorSpinner = (GeoDropDownSpinner) findViewById(R.id.activity_hemisphere_base_network_set_geo_spinner_operator);
		if (operatorSpinner != null) {
			// Cleared first because loadApnFields calls this on every onRestart.
			operatorSpinner.clear();
			List<ApnConfigStore.ApnConfig> list = ApnConfigStore.getInstance().getAllConfigs();
			for (int position = 0; position < list.size(); position++) {
				//value start from 0
				operatorSpinner.addItem(list.get(position).name, position);
			}
			//value -2 means custom input
			operatorSpinner.addItem(getString(R.string.activity_rover_network_set_cors_custom), -2);

			// Both spinners share this activity as their listener; onItemChosen tells them apart
			// by view id.
			operatorSpinner.setItemSelectListener(this);
		}
	}

	/**
	 * Copies every form field into networkConfig and maps the checked radio to a type: Ntrip to
	 * Ntrip, TCP to PPP, Custom to TCPServer, and none to Ntrip. It then stores the object as the
	 * base connection and closes.
	 */
	private void saveSettings() {
		networkConfig.auth.apn = getViewText(R.id.edittext_APN_Name);
		networkConfig.auth.username = getViewText(R.id.edittext_APN_User);
		networkConfig.auth.password = getViewText(R.id.edittext_APN_Password);

		networkConfig.autoConnect = autoToggle.isChecked();
		networkConfig.retryInterval = GeoMath.toInt(getViewText(R.id.edittext3));

		if (ntripRadio.isChecked()) {
			networkConfig.type = NetworkType.Ntrip;
		} else if (tcpRadio.isChecked()) {
			networkConfig.type = NetworkType.PPP;
		} else if (customRadio.isChecked()) {
			networkConfig.type = NetworkType.TCPServer;
		} else {
			networkConfig.type = NetworkType.Ntrip;
		}

		networkConfig.network.server.host = getViewText(R.id.edittext_IP);
		networkConfig.network.server.port = GeoMath.toInt(getViewText(R.id.edittext_Port));
		networkConfig.network.mountPoint = getViewText(R.id.edittext_BaseMountPoint);
		networkConfig.network.credentials.password = getViewText(R.id.edittext_BasePassword);

		// Replaces the stored base connection with the edited object.
		GpsConfigManager.getInstance().getGpsConfig().baseConfig.connection = networkConfig;
		
		finish();
	}

	// 响应GeoDropDownSpinner选择运营商和服务器IP的事件
	@Override
	public void onItemChosen(View v, String text, int value) {
		// A non-custom value is the store index assigned in the init methods. The fields are
		// filled only when that entry's name equals the chosen text, so an index whose entry no
		// longer has that name leaves them unchanged. A saved pick locks the fields either way,
		// and custom (-2) unlocks them for typing.
		switch (v.getId()) {
		case R.id.activity_hemisphere_base_network_set_geo_spinner_operator:
			if (value != -2) {
				ApnConfigStore.ApnConfig config = ApnConfigStore.getInstance().getConfig(value);
				if (config.name.equals(text)) {
					apnNameEdit.setText(config.apn);
					apnUserEdit.setText(config.username);
					apnPasswordEdit.setText(config.password);
				}

				setApnFieldsEnabled(false);
			} else {
				setApnFieldsEnabled(true);
			}
			break;
		case R.id.geo_spinner_name:
			if (value == -2) {
				setServerFieldsEnabled(true);
			} else {
				CorsConfigStore.CorsConfig config = CorsConfigStore.getInstance().getConfig(value);
				if (config.name.equals(text)) {
					ipEdit.setText(config.host);
					portEdit.setText("" + config.port);
				}

				setServerFieldsEnabled(false);
			}
			break;
		}
	}

	/**
	 * Locking removes focusability instead of disabling the views: the text stays visible but
	 * cannot take focus for typing.
	 */
	private void setApnFieldsEnabled(boolean enabled) {
		apnUserEdit.setFocusable(enabled);
		apnUserEdit.setFocusableInTouchMode(enabled);

		apnNameEdit.setFocusable(enabled);
		apnNameEdit.setFocusableInTouchMode(enabled);

		apnPasswordEdit.setFocusable(enabled);
		apnPasswordEdit.setFocusableInTouchMode(enabled);
	}

	/**
	 * Uses the same focus-based lock for host and port; Custom mode and onRestart unlock the port
	 * alone after this.
	 */
	private void setServerFieldsEnabled(boolean enabled) {
		ipEdit.setFocusable(enabled);
		ipEdit.setFocusableInTouchMode(enabled);
		portEdit.setFocusable(enabled);
		portEdit.setFocusableInTouchMode(enabled);
	}
}
