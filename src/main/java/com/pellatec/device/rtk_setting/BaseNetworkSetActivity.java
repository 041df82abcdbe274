/*
 * Lets the user edit the base receiver's data link. That covers the correction-service type
 * (NTRIP, Custom, ZHD or Huace) with its server address, mount point and password, whether the
 * link runs over GPRS with an APN or over Wi-Fi, and the auto-connect, retry interval and
 * network-system options. onCreate builds the views, wraps the current GPS config's
 * dataLink.connection in a ConnectionConfig and fills every widget from it. The widget listeners
 * change only the screen; baseConfig is written from the widgets solely in saveSettings, when OK
 * is pressed. The server and APN spinners list CorsConfigStore and ApnConfigStore entries, where
 * id -2 is the custom entry that unlocks manual typing, and a Wi-Fi search sends receiver commands
 * and waits for a NamesEvent carrying SSIDs.
 */
package com.pellatec.device.rtk_setting;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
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
 * Handles its own buttons, the four type radios and both store-backed spinners; the GPRS/Wi-Fi
 * radios and the auto-APN toggle go through radioListener instead, so they never reach the
 * type-radio handler.
 */
public class BaseNetworkSetActivity extends GeoEventBaseActivity implements
		OnClickListener, OnCheckedChangeListener, GeoDropDownSpinner.ItemSelectListener {

	private GeoDropDownSpinner nameSpinner;
	private GeoDropDownSpinner operatorSpinner;
	private GeoDropDownSpinner networkSystemSpinner;
	private EditText_new apnName;
	private EditText_new apnUser;

	private EditText_new apnPassword;
	private EditText_new intervalInput;
	private EditText_new mountPointInput;
	private EditText_new passwordInput;

	private EditText ipInput;
	private EditText portInput;

	private TextView mountPointLabel;
	private TextView passwordLabel;

	private ToggleButton autoToggle;
	private RadioButton ntripRadio, customRadio, zhdRadio, huaceRadio,
			currentRadio;

	private RadioButton gprsRadio;
	private RadioButton wifiRadio;

	/**
	 * Working connection settings for this screen; widget edits reach it only in saveSettings,
	 * which also installs it into the current config's dataLink.
	 */
	ConnectionConfig baseConfig = null;
	private GeoEditDropdownSpinner wifiSsidSpinner = null;


	/**
	 * 0 and 8 are View.VISIBLE and View.GONE, so turning the auto-APN toggle on hides the manual
	 * APN fields and turning it off shows them.
	 */
	CompoundButton.OnCheckedChangeListener radioListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (buttonView.getId() == R.id.radioButton_GPRS) {
				onGprsChecked();
			} else if (buttonView.getId() == R.id.radioButton_WIFI) {
				onWifiChecked();
			} else if (buttonView.getId() == R.id.mTogBtn_Auto_APN) {
				setViewVisibility(R.id.linearLayout_Manual_APN, (isChecked ? 8 : 0));
			}
		}

	};

	/**
	 * Progress dialog for a Wi-Fi search; set in startWifiSearch and dismissed and cleared by the
	 * NamesEvent handler.
	 */
	private Dialog wifiSearchDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_network_set);

		// Must run first: every later step reads the view fields it assigns, and setServerAddress
		// needs nameSpinner built by initServerSpinner.
		initViews();

		// baseConfig has to exist before the two fill-in calls below, which read it.
		baseConfig = new ConnectionConfig(GpsConfigManager.getInstance().getCurrentConfig().dataLink.connection);

		initBaseSettings();
		initNetworkMode();
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// Rebuilds the server list when the screen comes back, then re-selects it from whatever IP
		// and port are currently typed, so a manual address is kept.
		initServerSpinner();

		setServerAddress(ipInput.getText().toString(), GeoMath.toInt(portInput
				.getText().toString()));

		// Unlike the server address, the APN fields are refilled from baseConfig, so unsaved APN
		// typing is replaced here.
		loadApnSettings();

	}

	/**
	 * Chooses the GPRS or Wi-Fi radio from baseConfig.alias, with GPRS as the fallback for any
	 * other value, then uses baseConfig.path to decide whether the user may switch. For example, a
	 * path of "gprs|wifi" uppercases to contain both names and shows the mode row, while "GPRS"
	 * alone hides it. The radios are only enabled here, never disabled.
	 */
	private void initNetworkMode() {
		// 数据网络
		if (baseConfig.alias.equals("WIFI"))// wifi gprs
			wifiRadio.setChecked(true);
		else if (baseConfig.alias.equals("GPRS"))
			gprsRadio.setChecked(true);
		else// 未设置
			gprsRadio.setChecked(true);

		// 具体配置 GPRS，WIFI
		loadWifiSettings();
		
		//是否可以选择模式
		String path=baseConfig.path.toUpperCase();
		// An empty path hides the mode row and leaves both radios' enabled state as the layout set
		// it.
		if(path.equals("")){
			setViewVisibility(R.id.linearLayout_Network_Mode, 8);
		}else{
			if (path.contains("GPRS")&&path.contains("WIFI")) {
				setViewVisibility(R.id.linearLayout_Network_Mode, 0);
			} else {
				setViewVisibility(R.id.linearLayout_Network_Mode, 8);
			}
			if(path.contains("GPRS")){
				gprsRadio.setEnabled(true);
			}
			if(path.contains("WIFI")){
				wifiRadio.setEnabled(true);
			}
		}
	}

	/**
	 * Sets the type radio and the two field labels from baseConfig.type; any type other than the
	 * four listed falls back to NTRIP. ZHD relabels the fields as group and sub-group numbers.
	 */
	private void initBaseSettings() {
		if (baseConfig.type == NetworkType.Ntrip) {
			ntripRadio.setChecked(true);
			mountPointLabel.setText(R.string.textview_base_mountpoint);
			passwordLabel.setText(R.string.textview_password);
		} else if (baseConfig.type == NetworkType.Custom) {
			customRadio.setChecked(true);
			mountPointLabel.setText(R.string.textview_base_mountpoint);
			passwordLabel.setText(R.string.textview_password);
		} else if (baseConfig.type == NetworkType.ZHD) {
			zhdRadio.setChecked(true);
			mountPointLabel.setText(R.string.textview_group_number);
			passwordLabel.setText(R.string.textview_sub_group_number);
		} else if (baseConfig.type == NetworkType.Huace) {
			huaceRadio.setChecked(true);
			mountPointLabel.setText(R.string.textview_base_mountpoint);
			passwordLabel.setText(R.string.textview_password);
		} else {
			ntripRadio.setChecked(true);
			mountPointLabel.setText(R.string.textview_base_mountpoint);
			passwordLabel.setText(R.string.textview_password);
		}

		// 使用网络基站类型
		setViewVisibility(R.id.layout_Used_2G,
				ReceiverState.getInstance().isPaused() ? 0 : 8);
		// Item ids 0, 1 and 2 are the values kept in baseConfig.sequence; saveSettings stores the
		// selected id back there.
		networkSystemSpinner = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_network_system);
		networkSystemSpinner.clear();
		networkSystemSpinner.addItem("Auto", 0);
		networkSystemSpinner.addItem("GSM", 1);
		networkSystemSpinner.addItem("CDMA1x", 2);
		networkSystemSpinner.selectById(baseConfig.sequence);

		// 自动检测APN
		if (ReceiverState.getInstance().settings.capability.network.apn.autoSupported) {
			// Setting the toggle fires radioListener, so a saved true value also hides the manual
			// APN fields.
			setViewVisibility(R.id.linearLayout_Auto_APN, 0);
			setViewChecked(R.id.mTogBtn_Auto_APN,
					Boolean.valueOf(baseConfig.auth.saveAuth));

		}
		// 连接配置
		autoToggle.setChecked(baseConfig.autoConnect);
		// Shown as plain digits; saveSettings parses it back with GeoMath.toInt.
		String interval = String.valueOf(baseConfig.retryInterval);
		intervalInput.setText(interval);

		loadApnSettings();

		// 接收机
		setServerAddress(baseConfig.network.server.host, baseConfig.network.server.port);
		
		// For ZHD the second field shows the sub-group number from protocol.user as plain text;
		// other types show protocol.password with password masking.
		if (baseConfig.type == NetworkType.ZHD) {
			mountPointInput.setText(baseConfig.network.apnName);
			passwordInput.setText(baseConfig.network.protocol.user);

			passwordInput.setInputType(InputType.TYPE_CLASS_TEXT);
		} else {
			String mountPoint = baseConfig.network.apnName;
			mountPointInput.setText(mountPoint);
			passwordInput.setText(baseConfig.network.protocol.password);
			passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}

	}

	/**
	 * The store fields are used as they stand: the APN name comes from auth.user, the APN user
	 * from auth.password and the APN password from auth.mountpoint. saveSettings writes them back
	 * in the same positions.
	 */
	private void loadApnSettings() {
		initOperatorSpinner();

		String apn = baseConfig.auth.user;
		String user = baseConfig.auth.password;
		String password = baseConfig.auth.mountpoint;

		apnName.setText(apn);
		apnUser.setText(user);
		apnPassword.setText(password);

		// 查找与当前APN一致的运营商
		int id = ApnConfigStore.getInstance().indexOfConfig(apn, user,
				password);
		// A stored operator with the same three values is selected and its fields are locked;
		// otherwise the custom entry (-2) is selected and the fields stay editable.
		if (id != -1) {
			operatorSpinner.selectById(id);// 选中之
			setApnEditable(false);
		} else {
			operatorSpinner.selectById(-2);// 自定义
			setApnEditable(true);
		}
	}

	/**
	 * Fills the address fields, then looks the pair up in CorsConfigStore; a match selects that
	 * entry and locks the fields, while -1 selects the custom entry and unlocks them.
	 */
	private void setServerAddress(String ip, int port) {
		ipInput.setText(ip);
		portInput.setText("" + port);

		int id = CorsConfigStore.getInstance().indexOfConfig(
				ip, port);
		if (id != -1) {
			if (nameSpinner != null)
				nameSpinner.selectById(id);
			setServerEditable(false);
		} else {
			if (nameSpinner != null)
				nameSpinner.selectById(-2);
			setServerEditable(true);
		}
	}

	/**
	 * Rebuilds the SSID dropdown from the saved list, puts the saved SSID in its text field and
	 * fills the saved Wi-Fi password.
	 */
	private void loadWifiSettings() {
		// wifi ssid
		wifiSsidSpinner.clear();
		// The pipe is escaped because split takes a regex; "A||B" yields A, an empty string and B,
		// and the empty entry is skipped below.
		String[] baseWifilist = baseConfig.ntrip.ssidList
				.split("\\|");
		String baseWifi = "";
		if (baseWifilist != null) {
			baseWifi = baseConfig.ntrip.ssid;

			for (int i = 0; i < baseWifilist.length; i++) {
				if (baseWifilist[i].length() > 0)
					wifiSsidSpinner.addItem(baseWifilist[i]);
			}

			// 显示自己连接的账号
			wifiSsidSpinner.setText(baseWifi);

			// 密码
			setViewText(R.id.editText_WIFI_Password,
					baseConfig.ntrip.password);
		}
	}

	/**
	 * The operator list is rebuilt from scratch each call, so repeated calls from onRestart do not
	 * duplicate items.
	 */
	private void initOperatorSpinner() {
		// 读取APN以及数据
		operatorSpinner = (GeoDropDownSpinner) findViewById(R.id.activity_base_network_set_geo_spinner_operator);
		if (operatorSpinner != null) {
			operatorSpinner.clear();
			List<ApnConfigStore.ApnConfig> lists = ApnConfigStore.getInstance().getAllConfigs();
			// Each item id is its index in getAllConfigs(), which onItemSelected passes back to getConfig(id);
			// the list must not change order between building and selection.
			for (int i = 0; i < lists.size(); i++) {
				operatorSpinner.addItem(
						lists.get(i).name, i);
			}
			// The custom entry comes last with id -2, an id no list index can take;
			// loadApnSettings and onItemChosen both test for it.
			operatorSpinner
					.addItem(
							getString(R.string.activity_rover_network_set_cors_custom),
							-2);

			operatorSpinner.setOnItemSelectListener(this);
		}
	}

	/**
	 * Locking works through focus only: an unfocusable field cannot be typed into but still shows
	 * its text and is still read by saveSettings.
	 */
	private void setApnEditable(boolean enable) {
		apnUser.setFocusable(enable);
		apnUser.setFocusableInTouchMode(enable);

		apnName.setFocusable(enable);
		apnName.setFocusableInTouchMode(enable);

		apnPassword.setFocusable(enable);
		apnPassword.setFocusableInTouchMode(enable);
	}

	private void initViews() {
		// These three buttons are null-checked, but the two manage image buttons below and the
		// views after them are used without a check, so the layout must contain them.
		Button button = (Button) findViewById(R.id.button_OK);
		if (button != null)
			button.setOnClickListener(this);

		button = (Button) findViewById(R.id.button_Cannel);
		if (button != null)
			button.setOnClickListener(this);

		button = (Button) findViewById(R.id.button_getwifiList);
		if (button != null)
			button.setOnClickListener(this);

		findViewById(R.id.image_button_operator_manage).setOnClickListener(this);
		findViewById(R.id.image_button_ip_manage).setOnClickListener(this);

		initServerSpinner();

		// 基站配置
		ntripRadio = (RadioButton) findViewById(R.id.radioButton_Ntrip);
		customRadio = (RadioButton) findViewById(R.id.radioButton_Custom);
		zhdRadio = (RadioButton) findViewById(R.id.radioButton_ZHD);
		huaceRadio = (RadioButton) findViewById(R.id.radioButton_HuaCe);

		mountPointLabel = (TextView) findViewById(R.id.Base_Mountpoint);// "基站标识";
		passwordLabel = (TextView) findViewById(R.id.Base_Password);// "基站密码";

		autoToggle = (ToggleButton) findViewById(R.id.mTogBtn_Aoto);

		intervalInput = (EditText_new) findViewById(R.id.edittext3);// 超时处理
		mountPointInput = (EditText_new) findViewById(R.id.edittext_BaseMountPoint);
		passwordInput = (EditText_new) findViewById(R.id.edittext_BasePassword);

		ipInput = (EditText) findViewById(R.id.edittext_IP);
		portInput = (EditText) findViewById(R.id.edittext_Port);

		ntripRadio.setOnCheckedChangeListener(this);
		customRadio.setOnCheckedChangeListener(this);
		zhdRadio.setOnCheckedChangeListener(this);
		huaceRadio.setOnCheckedChangeListener(this);
		// APN账号配置
		apnName = (EditText_new) findViewById(R.id.edittext_APN_Name);
		apnUser = (EditText_new) findViewById(R.id.edittext_APN_User);
		apnPassword = (EditText_new) findViewById(R.id.edittext_APN_Password);

		// 数据网络配置
		gprsRadio = (RadioButton) findViewById(R.id.radioButton_GPRS);
		wifiRadio = (RadioButton) findViewById(R.id.radioButton_WIFI);
		gprsRadio.setOnCheckedChangeListener(radioListener);
		wifiRadio.setOnCheckedChangeListener(radioListener);

		// GEO_WIFI
		wifiSsidSpinner = (GeoEditDropdownSpinner) findViewById(R.id.geo_spinner_wifi_ssid);
		
		ToggleButton apn_Auto = (ToggleButton) findViewById(R.id.mTogBtn_Auto_APN);
		apn_Auto.setOnCheckedChangeListener(radioListener);
	}

	/**
	 * Same scheme as the operator spinner: item ids are indexes into
	 * CorsConfigStore.getAllConfigs(), and the last item, with id -2, stands for a manually typed
	 * server.
	 */
	private void initServerSpinner() {
		nameSpinner = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_name);
		if (nameSpinner != null) {
			nameSpinner.clear();
			List<CorsConfigStore.CorsConfig> lists = CorsConfigStore.getInstance().getAllConfigs();
			for (int i = 0; i < lists.size(); i++) {
				nameSpinner.addItem(
						lists.get(i).name, i);
			}
			nameSpinner.addItem(
					getString(R.string.activity_rover_network_set_cors_custom),
					-2);

			nameSpinner.setOnItemSelectListener(this);
		}
	}

	/*
	 * 具体类型配置: NTRIP, CUSTOM, ZHD, HUACE
	 * radioButton_Ntrip,radioButton_Custom,radioButton_ZHD,radioButton_HuaCe
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean arg1) {
		// The radios are kept mutually exclusive by hand, and the branch is chosen by the button's
		// displayed text, so the text must read NTRIP, Custom, ZHD or HuaCe in any case.
		currentRadio = (RadioButton) findViewById(buttonView.getId());
		String name = (String) currentRadio.getText();
		if (name.equalsIgnoreCase("NTRIP")) {
			// Unchecking the previously checked radio re-enters this method for that button before
			// the label lines below run, so the labels end up matching the newly checked type.
			if (ntripRadio.isChecked()) {
				ntripRadio.setChecked(true);
				customRadio.setChecked(false);
				zhdRadio.setChecked(false);
				huaceRadio.setChecked(false);

			} else {
				ntripRadio.setChecked(false);
			}

			// 修改基站参数标识
			mountPointLabel.setText(R.string.textview_base_mountpoint);
			passwordLabel.setText(R.string.textview_password);

			passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);

		} else if (name.equalsIgnoreCase("Custom")) {
			if (customRadio.isChecked()) {
				ntripRadio.setChecked(false);
				customRadio.setChecked(true);
				zhdRadio.setChecked(false);
				huaceRadio.setChecked(false);
			} else {
				customRadio.setChecked(false);
			}

			// 修改基站参数标识
			mountPointLabel.setText(R.string.textview_base_mountpoint);
			passwordLabel.setText(R.string.textview_password);
			passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else if (name.equalsIgnoreCase("ZHD")) {
			if (zhdRadio.isChecked()) {
				ntripRadio.setChecked(false);
				customRadio.setChecked(false);
				zhdRadio.setChecked(true);
				huaceRadio.setChecked(false);
			} else {
				zhdRadio.setChecked(false);
			}

			// 修改基站参数标识
			mountPointLabel.setText(R.string.textview_group_number);
			passwordLabel.setText(R.string.textview_sub_group_number);
			// ZHD sub-group numbers are shown unmasked; the other three types mask the field as a
			// password.
			passwordInput.setInputType(InputType.TYPE_CLASS_TEXT);

		} else if (name.equalsIgnoreCase("HUACE")) {
			if (huaceRadio.isChecked()) {
				ntripRadio.setChecked(false);
				customRadio.setChecked(false);
				zhdRadio.setChecked(false);
				huaceRadio.setChecked(true);
			} else {
				huaceRadio.setChecked(false);
			}

			// 修改基站参数标识
			mountPointLabel.setText(R.string.textview_base_mountpoint);
			passwordLabel.setText(R.string.textview_password);
			passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}

	/**
	 * Keeps GPRS and Wi-Fi exclusive: checking GPRS unchecks Wi-Fi, which re-enters through
	 * radioListener, then shows the APN block and hides the Wi-Fi block.
	 */
	private void onGprsChecked() {
		if (gprsRadio.isChecked()) {
			wifiRadio.setChecked(false);
			setViewVisibility(R.id.linearLayout_Network_APN, 0);
			setViewVisibility(R.id.linearLayout_Network_WIFI, 8);
		} else {
			gprsRadio.setChecked(false);
		}
	}

	/**
	 * Mirror of onGprsChecked: shows the Wi-Fi block, hides the APN block and unchecks GPRS.
	 */
	private void onWifiChecked() {
		if (wifiRadio.isChecked()) {
			setViewVisibility(R.id.linearLayout_Network_APN, 8);
			setViewVisibility(R.id.linearLayout_Network_WIFI, 0);
			gprsRadio.setChecked(false);
		} else {
			wifiRadio.setChecked(false);
		}

	}

	/**
	 * Cancel closes without writing anything back; the two manage screens return through
	 * onRestart, which refreshes the lists.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_Cannel:
			finish(); 
			break;
		case R.id.button_OK:
			saveSettings();
			break;
		case R.id.button_getwifiList:		
			startWifiSearch();
			break;
		case R.id.image_button_ip_manage:
			startActivity(new Intent(this, ServerIPManageActivity.class));
			break;
		case R.id.image_button_operator_manage:
			startActivity(new Intent(this, OperatorManageActivity.class));
			break;
		}
	}

	/*
	 * 递交
	 */
	private void saveSettings() {
		// Only the settings for the selected link are written: Wi-Fi leaves the stored APN values
		// unchanged, and GPRS leaves the stored Wi-Fi values unchanged.
		if (wifiRadio.isChecked()) {
			baseConfig.alias = "WIFI";
			// Any mode other than CLIENT or CLIENTAP is replaced with CLIENT when Wi-Fi is saved.
			if (!baseConfig.ntrip.mode.equals("CLIENT")
					&& !baseConfig.ntrip.mode
							.equals("CLIENTAP"))
				baseConfig.ntrip.mode = "CLIENT";

			// The same SSID goes into both ntrip.ssid and wifi.ssid, with null replaced by an
			// empty string so later string use does not fail.
			baseConfig.ntrip.ssid = baseConfig.wifi.ssid = wifiSsidSpinner
					.getText();
			if (baseConfig.ntrip.ssid == null)
				baseConfig.ntrip.ssid = baseConfig.wifi.ssid = "";

			baseConfig.ntrip.password = baseConfig.wifi.password = getViewText(R.id.editText_WIFI_Password);

		} else {
			baseConfig.alias = "GPRS";
			// Same field positions that loadApnSettings reads: APN name into auth.user, APN user
			// into auth.password and APN password into auth.mountpoint.
			baseConfig.auth.user = apnName.getText()
					.toString();
			baseConfig.auth.password = apnUser.getText()
					.toString();
			baseConfig.auth.mountpoint = apnPassword
					.getText().toString();
			// The auto-APN toggle state is stored in saveAuth, which initBaseSettings reads back
			// into the toggle.
			baseConfig.auth.saveAuth = isViewChecked(R.id.mTogBtn_Auto_APN);
		}

		baseConfig.autoConnect = autoToggle.isChecked();
		baseConfig.retryInterval = GeoMath.toInt(intervalInput
				.getText().toString());

		// 类型下的4类别具体参数
		if (ntripRadio.isChecked()) {
			// NTRIP, Custom and Huace store the same fields; the mount point is kept in
			// network.apnName.
			baseConfig.type = NetworkType.Ntrip;

			baseConfig.network.server.host = ipInput.getText().toString();
			baseConfig.network.server.port = GeoMath.toInt(portInput.getText()
					.toString());
			baseConfig.network.apnName = mountPointInput.getText().toString();
			baseConfig.network.protocol.password = passwordInput.getText().toString();

		} else if (customRadio.isChecked()) {
			baseConfig.type = NetworkType.Custom;

			baseConfig.network.server.host = ipInput.getText().toString();
			baseConfig.network.server.port = GeoMath.toInt(portInput.getText()
					.toString());
			baseConfig.network.apnName = mountPointInput.getText().toString();
			baseConfig.network.protocol.password = passwordInput.getText().toString();

		} else if (zhdRadio.isChecked()) {
			baseConfig.type = NetworkType.ZHD;

			baseConfig.network.server.host = ipInput.getText().toString();
			baseConfig.network.server.port = GeoMath.toInt(portInput.getText()
					.toString());

			baseConfig.network.apnName = mountPointInput.getText().toString();
			// For ZHD the second field is the sub-group number and goes into protocol.user,
			// leaving protocol.password as it was.
			baseConfig.network.protocol.user = passwordInput.getText().toString();
		} else if (huaceRadio.isChecked()) {
			baseConfig.type = NetworkType.Huace;

			baseConfig.network.server.host = ipInput.getText().toString();
			baseConfig.network.server.port = GeoMath.toInt(portInput.getText()
					.toString());
			baseConfig.network.apnName = mountPointInput.getText().toString();
			baseConfig.network.protocol.password = passwordInput.getText().toString();

		} else {// 默认使用NTRIP
			baseConfig.type = NetworkType.Ntrip;

			baseConfig.type = NetworkType.Ntrip;

			baseConfig.network.server.host = ipInput.getText().toString();
			baseConfig.network.server.port = GeoMath.toInt(portInput.getText()
					.toString());
			baseConfig.network.apnName = mountPointInput.getText().toString();
			baseConfig.network.protocol.password = passwordInput.getText().toString();
		}

		// One of 0, 1 or 2, matching the Auto, GSM and CDMA1x items.
		baseConfig.sequence = networkSystemSpinner.getSelectedId();

		// baseConfig replaces the receiver's network setting, under each of its names, only here,
		// then the screen closes.
		Settings dataLink = GpsConfigManager.getInstance().getCurrentConfig().dataLink;
		dataLink.network = dataLink.connection = baseConfig;
		finish();
	}


	/**
	 * The operator and server spinners share this callback and are told apart by view id. A real
	 * entry copies its stored values into the fields and locks them, while the custom entry (-2)
	 * only unlocks the fields.
	 */
	@Override
	public void onItemChosen(View view, String text, int id) {
		if (view.getId() == R.id.activity_base_network_set_geo_spinner_operator) {
			if (id != -2) {
				ApnConfigStore.ApnConfig apnConfig = ApnConfigStore.getInstance().getConfig(id);

				// Values are copied only when the store entry at that index still carries the
				// shown name; the fields are locked either way.
				if (apnConfig.name.equals(text)) {
					apnName.setText(apnConfig.apn);
					apnUser.setText(apnConfig.username);
					apnPassword.setText(apnConfig.password);
				}
				setApnEditable(false);
			} else {
				setApnEditable(true);
			}
		}
		
		if (view.getId() == R.id.geo_spinner_name) {
			if (id == -2) {
				setServerEditable(true);
			} else {
				CorsConfigStore.CorsConfig corsConfig = CorsConfigStore
						.getInstance().getConfig(id);

				// As with operators, a name mismatch leaves the typed IP and port untouched.
				if (corsConfig.name.equals(text)) {
					ipInput.setText(corsConfig.host);
					portInput.setText("" + corsConfig.port);
				}
				setServerEditable(false);
			}
		}

	}

	/**
	 * Focus-only lock, the same as setApnEditable; the fields are still read on save.
	 */
	private void setServerEditable(boolean enable) {
		ipInput.setFocusable(enable);
		ipInput.setFocusableInTouchMode(enable);

		portInput.setFocusable(enable);
		portInput.setFocusableInTouchMode(enable);
	}

	/**
	 * Asks DeviceProtocol for set commands in the saved Wi-Fi mode, or CLIENT when none is set,
	 * and queues and starts them. The progress dialog stays up until a NamesEvent arrives.
	 */
	private void startWifiSearch() {
		// 发送查询命令帮助界面选择
		ArrayList<Command> commands = null;
		if (baseConfig.ntrip.mode != null) {
			commands = DeviceProtocol.getInstance()
					.buildSetCommands(true,
							baseConfig.ntrip.mode);
		} else {
			commands = DeviceProtocol.getInstance()
					.buildSetCommands(true, "CLIENT");
		}

		// A null command list means nothing is sent and no dialog is shown.
		if (commands != null) {
			CommandQueue.getInstance().setQueue(commands);
			CommandQueue.getInstance().startQueue();
			
			wifiSearchDialog = new Dialog(BaseNetworkSetActivity.this, R.style.new_circle_progress);
			wifiSearchDialog.setCanceledOnTouchOutside(false); // 设置点击 屏幕其他地方Dialog是否消失。
			wifiSearchDialog.setContentView(R.layout.loyout_wifiscearch);
			wifiSearchDialog.show();
		}
	}

	/**
	 * Receives scanned SSIDs and replaces the dropdown items with them, skipping empty names. An
	 * event with no names returns early, leaving both the list and the progress dialog as they
	 * were.
	 */
	public void onEventMainThread(DeviceEvents.NamesEvent event) {
		final DeviceEvents.NamesEvent e = event;
		if (e == null || e.getNames() == null)
			return;

		wifiSsidSpinner.clear();
		String wifi = "";
		wifi = baseConfig.ntrip.ssid;
		String[] baseWifiList = e.getNames();

		for (int i = 0; i < baseWifiList.length; i++) {
			if (baseWifiList[i].length() > 0)
				wifiSsidSpinner.addItem(baseWifiList[i]);
		}
		
		// The null check covers names arriving when no search dialog is showing.
		if(wifiSearchDialog != null) {
			wifiSearchDialog.dismiss();
		}
		wifiSearchDialog = null;
	}

}
