/*
 * Edits the receiver data link's network connection and output baud rate, reading from and writing
 * back to the shared settings in GpsConfigManager. onCreate finds the widgets, wraps the stored
 * network settings in a ConnectionConfig and fills the caster type, server address, APN, reconnect
 * and Wi-Fi fields from it. Two preset dropdowns, one for CORS servers and one for APN operators,
 * mirror CorsConfigStore and ApnConfigStore. When the typed values match a stored entry, that
 * entry is selected and its fields are locked; tag -2 marks the editable custom entry. The Wi-Fi
 * scan starts a device command queue and waits for a NamesEvent to refill the SSID list, and OK
 * copies every widget back into config before storing it.
 */
package com.pellatec.device.rtk_setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pellatec.base.GeoEventBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.base.custom.EditText_new;
import com.pellatec.base.widget.GeoDropDownSpinner;
import com.pellatec.base.widget.GeoEditDropdownSpinner;
import com.pellatec.device.command.Command;
import com.pellatec.device.command.CommandQueue;
import com.pellatec.device.command.DeviceProtocol;
import com.pellatec.device.command.ReceiverState;
import com.pellatec.device.config.ConnectionConfig;
import com.pellatec.device.config.NetworkType;
import com.pellatec.device.config.Settings;
import com.pellatec.device.event.DeviceEvents;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.GpsConfigManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 连接器网络设置
 */
public class DualSetActivity extends GeoEventBaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		GeoDropDownSpinner.ItemSelectListener {

	/**
	 * Baud rate labels from the OutRadio_Baud array; loaded in initViews and offered by the picker
	 * set up in setupBaudPicker.
	 */
	private String[] rates = null;
	private EditText mOutPutPort;
	private GeoDropDownSpinner mSpinnerServerIp;
	private GeoDropDownSpinner mSpinnerOperator;
	private EditText_new et_APN_Name
			, et_APN_User, et_APN_PassWord, et_edittext3, et_BaseMountPoint,
			et_BasePassword;
	private EditText et_IP, et_Port;
	private TextView tv_BaseMountPoint, tv_BasePassword;
	private ToggleButton mTogBtn_Aoto;
	private RadioButton rb_Ntrip, rb_Custom, rb_ZHD, rb_HuaCe, mTemp,
			rb_GPRS, rb_WIFI;
	/**
	 * Settings being edited; created in onCreate before any refresh method reads it, and assigned
	 * to dataLink.network and dataLink.connection only by saveSettings.
	 */
	ConnectionConfig config = null;

	/**
	 * Editable SSID dropdown, filled from config.wifi.ssidList and later replaced by scan results.
	 */
	private GeoEditDropdownSpinner geo_spinner_wifi = null;

	/**
	 * Kept apart from the activity's own onCheckedChanged, which reads a button's text as a caster
	 * name, so the link-mode radios and the auto APN toggle never reach that logic.
	 */
	CompoundButton.OnCheckedChangeListener networkCheckListener = new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
			if (arg0.getId() == R.id.radioButton_GPRS) {
				onGprsSelected();
			} else if (arg0.getId() == R.id.radioButton_WIFI) {
				onWifiSelected();
			} else if (arg0.getId() == R.id.mTogBtn_Auto_APN) {
				// Auto APN on hides the manual APN name, user and password block; off shows it.
				setVisibilityById(R.id.linearLayout_Manual_APN, arg1 ? View.GONE : View.VISIBLE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews and setupBaudPicker look up their views.
		setContentView(R.layout.daul_set);
		// 初始化
		initViews();
		setupBaudPicker();

		// config has to exist before updateCasterType and refreshNetworkChoice, since both read
		// it.
		config = new ConnectionConfig(
				GpsConfigManager.getInstance().getGpsConfig().dataLink.network);
		int outputRate = GpsConfigManager.getInstance().getGpsConfig().dataLink.port.baudRate;
		mOutPutPort.setText(String.valueOf(outputRate));

		// Besides the caster radios, this also fills the APN fields and the server IP and port.
		updateCasterType();
		refreshNetworkChoice();
	}

	@Override
	protected void onRestart() {
		// Runs on return from the server or operator management screens, so the presets are
		// rebuilt and the currently typed IP and port are matched again, letting the lock state
		// reflect any edits made there.
		super.onRestart();
		initNameSpinner();
		setIpAndPort(et_IP.getText().toString(),
				GeoMath.parseInt(et_Port.getText().toString()));
		// APN fields are reloaded from config here, not from what is typed on screen.
		refreshApnSettings();

	}

	/**
	 * Checks the WIFI radio only when linkMode is "WIFI"; any other value checks GPRS, and the
	 * check fires networkCheckListener, which shows the matching layout.
	 */
	private void refreshNetworkChoice() {
		if (config.linkMode.equals("WIFI")) {
			rb_WIFI.setChecked(true);
		} else if (config.linkMode.equals("WIFI")) {
			rb_GPRS.setChecked(true);
		} else {
			rb_GPRS.setChecked(true);
		}

		// The SSID list is filled regardless of which link is chosen.
		fillWifiSsidList();

		// supportedLinkModes is matched by substring: an empty string disables only Wi-Fi,
		// otherwise each mode whose name is absent is disabled, e.g. "GPRS" leaves GPRS usable and
		// disables Wi-Fi.
		if (config.supportedLinkModes.equals("")) {
			this.rb_WIFI.setEnabled(false);
		} else {
			if (config.supportedLinkModes.indexOf("GPRS") < 0) {
				rb_GPRS.setEnabled(false);
			}
			if (config.supportedLinkModes.indexOf("WIFI") < 0) {
				rb_WIFI.setEnabled(false);
			}
		}
	}

	private void fillWifiSsidList() {
		geo_spinner_wifi.clear();
		// ssidList holds names separated by '|'; "A||B|" splits to "A", "", "B" and the empty
		// piece is skipped, giving two items.
		String[] array = config.wifi.ssidList.split("\\|");
		if (array == null) {
			return;
		}
		String indexWifiSsid = config.wifi.ssid;
		for (int i = 0; i < array.length; ++i) {
			if (array[i].length() > 0)
				geo_spinner_wifi.addItem(array[i]);
		}

		// The saved SSID is shown as text even when it is not among the listed names.
		geo_spinner_wifi.setText(indexWifiSsid);

		this.setTextById(R.id.editText_WIFI_Password, config.wifi.password);
	}

	/**
	 * Checks the radio for config.networkType, falling back to Ntrip for any other value, and sets
	 * the field labels; ZHD relabels the two fields as group number and sub-group number.
	 */
	private void updateCasterType() {
		if (config.networkType == NetworkType.Ntrip) {
			rb_Ntrip.setChecked(true);
			tv_BaseMountPoint.setText(R.string.textview_base_mountpoint);
			tv_BasePassword.setText(R.string.textview_password);
		} else if (config.networkType == NetworkType.Custom) {
			rb_Custom.setChecked(true);
			tv_BaseMountPoint.setText(R.string.textview_base_mountpoint);
			tv_BasePassword.setText(R.string.textview_password);
		} else if (config.networkType == NetworkType.ZHD) {
			rb_ZHD.setChecked(true);
			tv_BaseMountPoint.setText(R.string.textview_group_number);
			tv_BasePassword.setText(R.string.textview_sub_group_number);
		} else if (config.networkType == NetworkType.Huace) {
			rb_HuaCe.setChecked(true);
			tv_BaseMountPoint.setText(R.string.textview_base_mountpoint);
			tv_BasePassword.setText(R.string.textview_password);
		} else {
			rb_Ntrip.setChecked(true);
			tv_BaseMountPoint.setText(R.string.textview_base_mountpoint);
			tv_BasePassword.setText(R.string.textview_password);
		}

		// The auto APN row is only made visible when the receiver state reports support; otherwise
		// it keeps its layout visibility.
		if (ReceiverState.getInstance().settings.dataLink.network.apn.autoApnSupported) {
			setVisibilityById(R.id.Line_Auto_APN, View.VISIBLE);
			setVisibilityById(R.id.linearLayout_Auto_APN, View.VISIBLE);
			this.setViewValue(R.id.mTogBtn_Auto_APN,
					Boolean.valueOf(config.apn.autoApn));
		}
		mTogBtn_Aoto.setChecked(config.autoConnect);
		// The reconnect interval is shown as its decimal text, e.g. 10 becomes "10".
		String reconnectInterval = String.valueOf(config.reconnectInterval);
		et_edittext3.setText(reconnectInterval);

		refreshApnSettings();
		setIpAndPort(config.server.address.ip, config.server.address.port);

		// For ZHD the second field holds the sub-group in plain text. Other types mask the
		// password.
		if (config.networkType == NetworkType.ZHD) {
			// The ZHD second field is read from network.protocol.user, the same field saveSettings
			// writes for ZHD.
			et_BaseMountPoint.setText(config.server.mountPoint);
			et_BasePassword.setText(config.network.protocol.user);
			et_BasePassword.setInputType(InputType.TYPE_CLASS_TEXT);
		} else {
			String baseMountPoint = config.server.mountPoint;
			et_BaseMountPoint.setText(baseMountPoint);
			et_BasePassword.setText(config.server.credentials.password);
			et_BasePassword.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}

	}

	/**
	 * Shows ip and port, then looks for a stored CORS entry with both values. On a match the
	 * dropdown item whose tag equals that index is selected (initNameSpinner tags items with their
	 * list position, so index 2 picks the third entry) and the fields are locked. Index -1 selects
	 * the custom item tagged -2 and unlocks them.
	 */
	private void setIpAndPort(String ip, int port) {
		et_IP.setText(ip);
		et_Port.setText("" + port);
		int index = CorsConfigStore.getInstance().indexOfConfig(ip, port);
		if (index != -1) {
			if (mSpinnerServerIp != null) {
				this.mSpinnerServerIp.selectById(index);
			}
			setIpFieldsEnabled(false);
		} else {
			if (mSpinnerServerIp != null) {
				this.mSpinnerServerIp.selectById(-2);
			}
			setIpFieldsEnabled(true);
		}
	}

	/**
	 * Locks or unlocks the IP and port boxes through focusability, so their text stays visible
	 * while typing into them is blocked.
	 */
	private void setIpFieldsEnabled(boolean enable) {
		et_IP.setFocusable(enable);
		et_IP.setFocusableInTouchMode(enable);
		et_Port.setFocusable(enable);
		et_Port.setFocusableInTouchMode(enable);
	}

	/**
	 * Same match-and-lock pattern as setIpAndPort, keyed on APN name, user and password against
	 * ApnConfigStore. The operator dropdown is rebuilt first so selectById works on current items.
	 */
	private void refreshApnSettings() {
		initOperatorSpinner();

		String apn = config.apn.name;
		String user = config.apn.user;
		String pwd = config.apn.password;

		et_APN_Name.setText(apn);
		et_APN_User.setText(user);
		et_APN_PassWord.setText(pwd);

		int index = ApnConfigStore.getInstance()
				.indexOfConfig(apn, user, pwd);
		if (index != -1) {
			mSpinnerOperator.selectById(index);
			setApnFieldsEnabled(false);
		} else {
			mSpinnerOperator.selectById(-2);
			setApnFieldsEnabled(true);

		}

	}

	private void setApnFieldsEnabled(boolean enable) {
		et_APN_User.setFocusable(enable);
		et_APN_User.setFocusableInTouchMode(enable);
		et_APN_Name.setFocusable(enable);
		et_APN_Name.setFocusableInTouchMode(enable);
		et_APN_PassWord.setFocusable(enable);
		et_APN_PassWord.setFocusableInTouchMode(enable);
	}

	/**
	 * The view is looked up again on every call, and the whole step is skipped if the layout lacks
	 * it.
	 */
	private void initOperatorSpinner() {
		mSpinnerOperator = (GeoDropDownSpinner) this
				.findViewById(R.id.activity_dual_set_geo_spinner_operator);
		if (mSpinnerOperator != null) {
			mSpinnerOperator.clear();
			List<ApnConfigStore.ApnConfig> list = ApnConfigStore.getInstance().getAllConfigs();
			// Each item's tag is its list position, so onItemChosen can pass the tag straight to
			// getConfig.
			for (int i = 0; i < list.size(); ++i) {
				mSpinnerOperator.addItem(list.get(i).name, i);
			}
			// The custom entry is always added last, with tag -2, which the store lookups never
			// return.
			mSpinnerOperator.addItem(
					getString(R.string.activity_rover_network_set_cors_custom),
					-2);

			mSpinnerOperator.setItemSelectListener(this);
		}
	}

	private void initViews() {
		rates = getResources().getStringArray(R.array.OutRadio_Baud);

		Button btn_OK = (Button) findViewById(R.id.button_OK);
		if (btn_OK != null) {
			btn_OK.setOnClickListener(this);
		}

		Button btn_cancel = (Button) findViewById(R.id.button_Cannel);
		if (btn_cancel != null) {
			btn_cancel.setOnClickListener(this);
		}

		Button btn_getList = (Button) findViewById(R.id.button_getwifiList);
		if (btn_getList != null) {
			btn_getList.setOnClickListener(this);
		}

		// No null check: the layout must contain both manage buttons or this throws.
		this.findViewById(R.id.image_button_operator_manage)
				.setOnClickListener(this);
		this.findViewById(R.id.image_button_ip_manage)
				.setOnClickListener(this);

		// Builds the server preset dropdown; setIpAndPort later selects from it.
		initNameSpinner();

		RadioButton ntripRadio = (RadioButton) findViewById(R.id.radioButton_Ntrip);
		RadioButton customRadio = (RadioButton) findViewById(R.id.radioButton_Custom);
		RadioButton zhdRadio = (RadioButton) findViewById(R.id.radioButton_ZHD);
		RadioButton huaceRadio = (RadioButton) findViewById(R.id.radioButton_HuaCe);

		this.rb_Ntrip = ntripRadio;
		this.rb_Custom = customRadio;
		this.rb_ZHD = zhdRadio;
		this.rb_HuaCe = huaceRadio;

		tv_BaseMountPoint = (TextView) findViewById(R.id.Base_Mountpoint);
		tv_BasePassword = (TextView) findViewById(R.id.Base_Password);
		mTogBtn_Aoto = (ToggleButton) findViewById(R.id.mTogBtn_Aoto);

		et_edittext3 = (EditText_new) findViewById(R.id.edittext3);
		et_APN_Name = (EditText_new) findViewById(R.id.edittext_APN_Name);
		et_APN_User = (EditText_new) findViewById(R.id.edittext_APN_User);
		et_APN_PassWord = (EditText_new) findViewById(R.id.edittext_APN_Password);

		et_BaseMountPoint = (EditText_new) findViewById(R.id.edittext_BaseMountPoint);
		et_BasePassword = (EditText_new) findViewById(R.id.edittext_BasePassword);

		et_IP = (EditText) findViewById(R.id.edittext_IP);
		et_Port = (EditText) findViewById(R.id.edittext_Port);

		// The four caster radios share the activity's onCheckedChanged, which keeps only one of
		// them checked.
		ntripRadio.setOnCheckedChangeListener(this);
		customRadio.setOnCheckedChangeListener(this);
		zhdRadio.setOnCheckedChangeListener(this);
		huaceRadio.setOnCheckedChangeListener(this);

		mOutPutPort = (EditText) findViewById(R.id.edittext_OutPutPort);

		rb_GPRS = (RadioButton) findViewById(R.id.radioButton_GPRS);
		rb_WIFI = (RadioButton) findViewById(R.id.radioButton_WIFI);

		// Link-mode radios use networkCheckListener instead of the activity listener.
		rb_GPRS.setOnCheckedChangeListener(this.networkCheckListener);
		rb_WIFI.setOnCheckedChangeListener(this.networkCheckListener);

		this.geo_spinner_wifi = (GeoEditDropdownSpinner) findViewById(R.id.geo_spinner_wifi_ssid);

		((ToggleButton) findViewById(R.id.mTogBtn_Auto_APN))
				.setOnCheckedChangeListener(this.networkCheckListener);

	}

	private void initNameSpinner() {
		mSpinnerServerIp = (GeoDropDownSpinner) this
				.findViewById(R.id.geo_spinner_name);
		if (mSpinnerServerIp != null) {
			mSpinnerServerIp.clear();
			List<CorsConfigStore.CorsConfig> list = CorsConfigStore.getInstance()
					.getAllConfigs();
			for (int i = 0; i < list.size(); ++i) {
				mSpinnerServerIp.addItem(list.get(i).name, i);
			}
			mSpinnerServerIp
					.addItem(
							getString(R.string.activity_rover_network_set_cors_custom),
							-2);

			mSpinnerServerIp.setItemSelectListener(this);
		}
	}

	/**
	 * Identifies the caster by the radio's displayed text, compared ignoring case with "NTRIP",
	 * "Custom", "ZHD" and "HUACE"; any other text does nothing. A checked radio unchecks the other
	 * three. Each of those unchecks re-enters this method and sets that radio's labels, so the
	 * labels set after the unchecks are the ones that remain.
	 */
	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		mTemp = (RadioButton) findViewById(arg0.getId());
		String caster = (String) mTemp.getText();
		if (caster.equalsIgnoreCase("NTRIP")) {
			if (rb_Ntrip.isChecked()) {
				rb_Ntrip.setChecked(true);
				rb_Custom.setChecked(false);
				rb_ZHD.setChecked(false);
				rb_HuaCe.setChecked(false);
			} else {
				rb_Ntrip.setChecked(false);
			}
			tv_BaseMountPoint.setText(R.string.textview_base_mountpoint);
			tv_BasePassword.setText(R.string.textview_password);
			et_BasePassword.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else if (caster.equalsIgnoreCase("Custom")) {
			if (rb_Custom.isChecked()) {
				rb_Ntrip.setChecked(false);
				rb_Custom.setChecked(true);
				rb_ZHD.setChecked(false);
				rb_HuaCe.setChecked(false);
			} else {
				rb_Custom.setChecked(false);
			}
			tv_BaseMountPoint.setText(R.string.textview_base_mountpoint);
			tv_BasePassword.setText(R.string.textview_password);
			et_BasePassword.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else if (caster.equalsIgnoreCase("ZHD")) {
			if (rb_ZHD.isChecked()) {
				rb_Ntrip.setChecked(false);
				rb_Custom.setChecked(false);
				rb_ZHD.setChecked(true);
				rb_HuaCe.setChecked(false);
			} else {
				rb_ZHD.setChecked(false);
			}
			tv_BaseMountPoint.setText(R.string.textview_group_number);
			tv_BasePassword.setText(R.string.textview_sub_group_number);
			// ZHD's second field is a plain-text sub-group number; the other types mask it as a
			// password.
			et_BasePassword.setInputType(InputType.TYPE_CLASS_TEXT);
		} else if (caster.equalsIgnoreCase("HUACE")) {
			if (rb_HuaCe.isChecked()) {
				rb_Ntrip.setChecked(false);
				rb_Custom.setChecked(false);
				rb_ZHD.setChecked(false);
				rb_HuaCe.setChecked(true);
			} else {
				rb_HuaCe.setChecked(false);
			}
			tv_BaseMountPoint.setText(R.string.textview_base_mountpoint);
			tv_BasePassword.setText(R.string.textview_password);
			et_BasePassword.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}

	/**
	 * Checking GPRS unchecks Wi-Fi and swaps the APN block in for the Wi-Fi block; an uncheck only
	 * clears the radio itself.
	 */
	private void onGprsSelected() {
		if (rb_GPRS.isChecked()) {
			rb_WIFI.setChecked(false);
			setVisibilityById(R.id.linearLayout_Network_APN, View.VISIBLE);
			setVisibilityById(R.id.linearLayout_Network_WIFI, View.GONE);
		} else {
			rb_GPRS.setChecked(false);
		}
	}

	/**
	 * Mirror of onGprsSelected: shows the Wi-Fi block, hides the APN block and unchecks GPRS.
	 */
	private void onWifiSelected() {
		if (rb_WIFI.isChecked()) {
			setVisibilityById(R.id.linearLayout_Network_APN, View.GONE);
			setVisibilityById(R.id.linearLayout_Network_WIFI, View.VISIBLE);

			rb_GPRS.setChecked(false);
		} else {
			rb_WIFI.setChecked(false);
		}
	}

	@Override
	public void onClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.button_OK:
			saveSettings();
			break;
		case R.id.button_Cannel:
			finish();
			break;
		case R.id.button_getwifiList:
			scanWifi();
			break;
		case R.id.image_button_ip_manage:
			// Returning from either management screen triggers onRestart, which rebuilds the
			// preset dropdowns.
			this.startActivity(new Intent(DualSetActivity.this, ServerIPManageActivity.class));
			break;
		case R.id.image_button_operator_manage:
			this.startActivity(new Intent(DualSetActivity.this, OperatorManageActivity.class));
			break;
		}
	}

	/**
	 * Copies every widget into config, stores it with the baud rate in the shared data link
	 * settings and closes the screen. Only the chosen link's fields are written, so the unchosen
	 * link's values in config stay as they were.
	 */
	private void saveSettings() {

		if (rb_WIFI.isChecked()) {
			config.linkMode = config.alias = "WIFI";
			// Any Wi-Fi mode other than "CLIENT" or "CLIENTAP" is replaced with "CLIENT".
			if (!config.wifi.mode.equals("CLIENT")
					&& !config.wifi.mode.equals("CLIENTAP")) {
				config.wifi.mode = "CLIENT";
			}

			config.wifi.ssid = geo_spinner_wifi.getText();
			if (config.wifi.ssid == null) {
				config.wifi.ssid = "";
			}
			config.wifi.password = this.getTextById(R.id.editText_WIFI_Password);
		} else {
			config.linkMode = config.alias = "GPRS";
			// Each chained assignment stores the same field text in both the apn field and an auth
			// field.
			config.apn.name = config.auth.user = et_APN_Name.getText().toString();
			config.apn.user = config.auth.password = et_APN_User.getText().toString();
			config.apn.password = config.auth.mountpoint = et_APN_PassWord.getText().toString();
			config.apn.autoApn = config.auth.saveAuth = this
					.isToggleChecked(R.id.mTogBtn_Auto_APN);
		}
		config.autoConnect = mTogBtn_Aoto.isChecked();
		// Interval text is parsed with GeoMath.parseInt and kept in both reconnectInterval and
		// retryInterval.
		config.reconnectInterval = config.retryInterval = GeoMath.parseInt(et_edittext3
				.getText().toString());

		// Each caster branch sets both networkType and type and copies IP, port and mount point.
		// ZHD stores its second field in network.protocol.user, and the other branches store it as
		// the password.
		if (rb_Ntrip.isChecked()) {
			config.networkType = config.type = NetworkType.Ntrip;
			config.server.address.ip = config.network.server.host = et_IP.getText()
					.toString();
			config.server.address.port = config.network.server.port = GeoMath.parseInt(et_Port
					.getText().toString());
			config.server.mountPoint = config.network.apnName = et_BaseMountPoint
					.getText().toString();
			config.server.credentials.password = config.network.protocol.password = et_BasePassword
					.getText().toString();
		} else if (rb_Custom.isChecked()) {
			config.networkType = config.type = NetworkType.Custom;
			config.server.address.ip = config.network.server.host = et_IP.getText()
					.toString();
			config.server.address.port = config.network.server.port = GeoMath.parseInt(et_Port
					.getText().toString());
			config.server.mountPoint = config.network.apnName = et_BaseMountPoint
					.getText().toString();
			config.server.credentials.password = config.network.protocol.password = et_BasePassword
					.getText().toString();
		} else if (rb_ZHD.isChecked()) {
			config.networkType = config.type = NetworkType.ZHD;
			config.server.address.ip = config.network.server.host = et_IP.getText()
					.toString();
			config.server.address.port = config.network.server.port = GeoMath.parseInt(et_Port
					.getText().toString());
			config.server.mountPoint = config.network.apnName = et_BaseMountPoint
					.getText().toString();
			config.network.protocol.user = et_BasePassword
					.getText().toString();

		} else if (rb_HuaCe.isChecked()) {
			config.networkType = config.type = NetworkType.Huace;
			config.server.address.ip = config.network.server.host = et_IP.getText()
					.toString();
			config.server.address.port = config.network.server.port = GeoMath.parseInt(et_Port
					.getText().toString());
			config.server.mountPoint = config.network.apnName = et_BaseMountPoint
					.getText().toString();
			config.server.credentials.password = config.network.protocol.password = et_BasePassword
					.getText().toString();
		} else {
			config.networkType = NetworkType.Ntrip;
			config.networkType = config.type = NetworkType.Ntrip;
			config.server.address.ip = config.network.server.host = et_IP.getText()
					.toString();
			config.server.address.port = config.network.server.port = GeoMath.parseInt(et_Port
					.getText().toString());
			config.server.mountPoint = config.network.apnName = et_BaseMountPoint
					.getText().toString();
			config.server.credentials.password = config.network.protocol.password = et_BasePassword
					.getText().toString();
		}

		Settings dataLink = GpsConfigManager.getInstance().getGpsConfig().dataLink;
		// The same config object goes into both network and connection.
		dataLink.network = dataLink.connection = config;
		int rate = GeoMath.parseInt(mOutPutPort.getText().toString());
		dataLink.port.baudRate = rate;
		finish();

	}

	/**
	 * tag is either a store index or -2 for the custom entry. For a stored entry the fields are
	 * filled only when that index still holds an entry with the chosen name, and they are locked
	 * either way. Choosing custom only unlocks them and keeps the current text.
	 */
	@Override
	public void onItemChosen(View anchor, String value, int tag) {
		if (anchor.getId() == R.id.activity_dual_set_geo_spinner_operator) {
			// using apn config store
			if (tag != -2) {
				ApnConfigStore.ApnConfig apn = ApnConfigStore.getInstance().getConfig(tag);
				if (apn.name.equals(value)) {
					et_APN_Name.setText(apn.apn);
					et_APN_User.setText(apn.username);
					et_APN_PassWord.setText(apn.password);
				}
				setApnFieldsEnabled(false);
			} else {
				setApnFieldsEnabled(true);
			}
		}
		if (anchor.getId() == R.id.geo_spinner_name) {
			// using cors config store
			if (tag == -2) {
				setIpFieldsEnabled(true);
			} else {
				CorsConfigStore.CorsConfig corsServer = CorsConfigStore.getInstance().getConfig(
						(tag));
				if (corsServer.name.equals(value)) {
					et_IP.setText(corsServer.host);
					et_Port.setText("" + (corsServer.port));
				}
				setIpFieldsEnabled(false);
			}
		}
	}

	/**
	 * Progress dialog for a running Wi-Fi scan; onEventMainThread dismisses it and clears it to
	 * null.
	 */
	private Dialog wifiSearchDialog = null;

	/**
	 * Builds set commands for the configured Wi-Fi mode, or "CLIENT" when the mode is null,
	 * replaces the shared command queue with them and starts it. If no commands come back, nothing
	 * is sent and no dialog appears.
	 */
	private void scanWifi() {
		ArrayList<Command> queue = null;

		if (this.config.wifi.mode != null) {
			queue = DeviceProtocol.getInstance().buildSetCommands(true,
					this.config.wifi.mode);
		} else {
			queue = DeviceProtocol.getInstance().buildSetCommands(true,
					"CLIENT");
		}

		if (queue != null) {
			CommandQueue.getInstance().setQueue(queue);
			CommandQueue.getInstance().startQueue();
			wifiSearchDialog = new Dialog(DualSetActivity.this,
					R.style.new_circle_progress);
			// Touching outside the dialog does not close it, so it stays until scan names arrive.
			wifiSearchDialog.setCanceledOnTouchOutside(false);
			wifiSearchDialog.setContentView(R.layout.loyout_wifiscearch);
			wifiSearchDialog.show();

		}
	}
	
	/**
	 * Replaces the SSID items with the scanned names, skipping empty ones, and closes the scan
	 * dialog. A null event or null name array leaves both the list and the dialog as they are.
	 */
	public void onEventMainThread(DeviceEvents.NamesEvent event) {
		if (event != null && event.getNames() != null) {
			geo_spinner_wifi.clear();
			
			String indexWifiSsid = config.wifi.ssid;
			
			String[] array = event.getNames();
			for (int i = 0; i < array.length; ++i) {
				if (array[i].length() > 0)
					geo_spinner_wifi.addItem(array[i]);
			}
			
			if (wifiSearchDialog != null) {
				wifiSearchDialog.dismiss();
			}
			wifiSearchDialog = null;
		}
	}

	/**
	 * 选择波特率
	 */
	private void setupBaudPicker() {
		// No null check: the layout must contain btn_select3.
		ImageView btn_select3 = (ImageView) findViewById(R.id.btn_select3);
		btn_select3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list opens with the first rate selected whatever the field currently holds;
				// picking one writes its text into the output port field and closes the list.
				AlertDialog dialog = new AlertDialog.Builder(DualSetActivity.this).setSingleChoiceItems(rates, 0,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							mOutPutPort.setText(rates[which]);
							dialog.dismiss();
						}
					}).create();
				dialog.setCanceledOnTouchOutside(true);
				dialog.getWindow().setGravity(Gravity.CENTER);
				Display display = DualSetActivity.this.getWindowManager().getDefaultDisplay();
				dialog.show();
				// The dialog spans the display width and is 800 pixels tall.
				dialog.getWindow().setLayout(display.getWidth(), 800);
			}
		});
	}
}
