/*
 * Lets the user pick a device model and a connection mode, shows candidate devices for that mode,
 * and connects or disconnects through the DeviceConnectManager singleton, saving the choices in
 * GpsConfig. The chain is: the model spinner fills the mode radio group, the radio group sets the
 * connection type, and refreshConnectionUi swaps in the matching panel. Quick connect is driven by
 * Wi-Fi scans: NetworkConnectChangedReceiver filters scan results, then either connects at once or
 * joins a Wi-Fi network and waits for it to come up before the handler calls connect(). The
 * devices list, deviceAdapter and the searching, pendingSsid, wifiEnabling and connectingWifi
 * flags are shared by the click handlers, the broadcast receivers and the handler.
 */
package com.pellatec.device.activity;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pellatec.base.AppConfig;
import com.pellatec.base.AppId;
import com.pellatec.base.GeoEventBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.base.widget.GeoDropDownSpinner;
import com.pellatec.base.widget.GeoEditDropdownSpinner;
import com.pellatec.base.widget.GeoRadioGroup;
import com.pellatec.device.DeviceType;
import com.pellatec.device.command.ConnectionType;
import com.pellatec.device.command.DeviceConnectManager;
import com.pellatec.device.command.ListItem;
import com.pellatec.device.command.ListItemAdapter;
import com.pellatec.device.event.DeviceEvents;
import com.pellatec.device.result.StatusCodes;
import com.pellatec.software.register.RegisterManager;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.GpsConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The activity is its own listener for button clicks, list taps, model selection and mode changes,
 * so all four callbacks read and write the same fields below.
 */
public class DeviceConnectActivity extends GeoEventBaseActivity
    implements View.OnClickListener, AdapterView.OnItemClickListener,
               GeoDropDownSpinner.ItemSelectListener, GeoRadioGroup.CheckedChangeListener {

	// Members
	private LinearLayout modeLayout = null;         // 连接模式对应的布局
	private ListView deviceListView = null;         // 当前连接的设备信息布局
	private ListItemAdapter deviceAdapter = null;       // Adapter for the device list
	private BroadcastReceiver networkReceiver = null;   // Listens for Wi-Fi network changes
	private BroadcastReceiver bluetoothReceiver = null; // 蓝牙搜索相关的广播监听器
    /**
     * Backs both the Bluetooth and the Wi-Fi lists; each ListItem keeps a name in title and a
     * hardware address in subtitle, and the address is the key used to replace duplicate rows.
     */
    private ArrayList<ListItem> devices = new ArrayList<ListItem>();  // Saves the device list
	private TextView titleView = null;              // Title text view
	/**
	 * Flipped by the quick-connect button; while true, the scan-results branch of the network
	 * receiver tries to pick a device and connect; connect() and toggleBluetoothSearch clear it.
	 */
	private boolean searching = false;              // Quick connect in progress
	/**
	 * SSID that quick connect asked the system to join; once a CONNECTED broadcast reports an SSID
	 * containing it, the handler is asked to call connect(). Empty means no join is pending.
	 */
	private String pendingSsid = "";                // Wifi 连接之前SSID
	/**
	 * Set when quick connect had to switch Wi-Fi on itself, so the WIFI_STATE_ENABLED broadcast
	 * schedules the delayed scan instead of toggleQuickConnect scanning at once.
	 */
	private boolean wifiEnabling = false;           // Wifi 正在打开
	/**
	 * Built with the no-argument constructor, so it uses the looper of the thread creating the
	 * activity (the main thread) and its messages may touch views and call connect().
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 887: Wi-Fi connected, establish the device connection
			if (msg.what == 887) {
				connect();
			}
			// 8898: delayed Wi-Fi scan
			if(msg.what == 8898)
			{
	        	// startScan leads to a SCAN_RESULTS_AVAILABLE_ACTION broadcast, which
	        	// networkReceiver handles once registered.
	        	WifiManager wifiManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	        	wifiManager.startScan();
	        	wifiManager.getScanResults();
			}
		}
	};
	/**
	 * Set on a CONNECTING broadcast and cleared on CONNECTED or DISCONNECTED; a pending SSID only
	 * posts connect() if CONNECTING was seen first.
	 */
	private boolean connectingWifi = false;         // Wifi 正在连接

	/**
	 * Created by showConnectingDialog(true) when a Bluetooth connection starts and dismissed when
	 * the connection result event arrives.
	 */
	private Dialog progressDialog;
	// Life Cycle
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.communication_set);
		initViews();

		// The auto-reconnect flag stands for "connected" here, so reopening the screen while a
		// device is in use shows Disconnect and locks the model and mode controls.
		updateConnectionState(DeviceConnectManager.getInstance().isAutoReconnect());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilt on every resume so the panel matches the current connection type, also after
		// coming back from the Wi-Fi or location settings screens.
		refreshConnectionUi();
	}

	/**
	 * Initialize view controls 初始化视图控件
	 */
	private void initViews() {
		// Settings button 设置按钮
		Button setButton = (Button) findViewById(R.id.button_set);
		if (setButton != null) setButton.setOnClickListener(this);

		// Connect button 连接或者断开按钮
		Button connButton = (Button) findViewById(R.id.button_connect);
		if (connButton != null) connButton.setOnClickListener(this);

		// Debug button 当gps连接成功后，显示连接成功后的调试按钮
		Button debugButton = (Button) findViewById(R.id.btn_debug);
		if (debugButton != null) debugButton.setOnClickListener(this);

		//Exit button 退出按钮
		Button button = (Button) findViewById(R.id.button_exit);
		if (button != null) button.setOnClickListener(this);

		//Quick Connect button 快速连接按钮
		findViewById(R.id.button_connect_q).setOnClickListener(this);

		// Type drop combobox
		GeoDropDownSpinner spinner = (GeoDropDownSpinner) findViewById(R.id.activity_device_connect_spinner_type);
		spinner.setItemSelectListener(this);

		// The model list is rebuilt per app id: each case adds its own models, Surpad-family apps
		// then add two more, and the internal GPS entry is always added last.
		spinner.clear();
		switch (AppConfig.appId) {
			case APP_ID_Sokkia:
			case APP_ID_Topcon_Sokkia:
				spinner.addItem(getString(R.string.device_connect_type_sokkia_gcx3), DeviceType.TYPE_RTK_SOKKIA_GCX3.getValue());
				spinner.addItem(getString(R.string.device_connect_type_sokkia_gcx2), DeviceType.TYPE_RTK_SOKKIA_GCX2.getValue());
				break;
			case APP_ID_HEMISPHERE:
				spinner.addItem(getString(R.string.device_connect_type_s321), DeviceType.TYPE_RTK_S321.getValue());                //设备型号 S321
				spinner.addItem(getString(R.string.device_connect_type_m5_hemisphere), DeviceType.TYPE_M5_GEO.getValue());
				break;
			case APP_ID_ESURVEY:
			case APP_ID_ESURVEY_ZT:
				spinner.addItem(getString(R.string.device_connect_type_rtk), DeviceType.TYPE_RTK_GEO.getValue());                 //设备机型 RTK
				spinner.addItem((getString(R.string.device_connect_type_mg20)), DeviceType.TYPE_M5_GEO.getValue());               //设备机型 mg20
				break;
			case APP_ID_FIOFPAD:
				spinner.addItem("A90/F90/A30Pro", DeviceType.TYPE_RTK_GEO.getValue());                 //设备机型 A90/F90/A30pro
				spinner.addItem("A30", DeviceType.TYPE_RTK_FOIF_A30.getValue());                       //设备机型 A30
				break;
			case APP_ID_PENTAX:
				spinner.addItem("G6", DeviceType.TYPE_RTK_GEO.getValue());                       //设备机型 G6 pentax
				break;
			default:
				spinner.addItem(getString(R.string.device_connect_type_rtk), DeviceType.TYPE_RTK_GEO.getValue());                 //设备机型 RTK
				spinner.addItem((getString(R.string.device_connect_type_m5)), DeviceType.TYPE_M5_GEO.getValue());                 //设备机型 M5
				break;
		}
		// 表示设备型号 为surpad的相关机型列表
		if(AppConfig.appId.isSurpadFamily()) {
			if(AppId.APP_ID_SURPAD_Kolida == AppConfig.appId) {
				spinner.addItem("Kolida", DeviceType.TYPE_RTK_SOUTH.getValue());              //设备型号 Kolida
				spinner.addItem("Kolida(K96T)", DeviceType.TYPE_RTK_SOUTH_HEX.getValue());    //设备型号-Kolida（K96T）
			} else {
				spinner.addItem(getString(R.string.device_connect_type_south), DeviceType.TYPE_RTK_SOUTH.getValue());             //设备型号-South
				spinner.addItem(getString(R.string.device_connect_type_south_Hex), DeviceType.TYPE_RTK_SOUTH_HEX.getValue());     //设备型号-South Hex
			}
		}
		spinner.addItem(getString(R.string.device_connect_type_internal_gps), DeviceType.TYPE_GPS.getValue());                //设备型号-内部GPS
		// Restores the model saved in GpsConfig; item ids are DeviceType values, so the saved
		// type's value is the id to select.
		spinner.selectById(GpsConfig.getInstance().getRtkType().getValue());                                                     // 选中保存的设备型号

		// Mode Group
		((GeoRadioGroup) findViewById(R.id.activity_device_connect_geo_radiogroup_mode))
			.setOnCheckedChangeListener(this);
	}
    /**
     * Serial-port modes are offered only when this is true: the software is registered, or the
     * upper-cased device model contains one of the two model tags.
     */
    private boolean isSpecialModel(){
    	return RegisterManager.getInstance().isRegistered() || (Build.MODEL != null &&
    			(Build.MODEL.toUpperCase().contains("P9A") || Build.MODEL.toUpperCase().contains("F58G")));
    }

	/**
	 * The receiver is registered at most once, because networkReceiver is never cleared before
	 * onDestroy; later calls build the filter but skip registration.
	 */
	private void registerNetworkReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
    	intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		if(null == networkReceiver)
		{
			networkReceiver = new NetworkConnectChangedReceiver();
			this.registerReceiver(networkReceiver, intentFilter); // 注册广播接收器
		}
	}


	/**
	 * Called when a device type is selected; configures the connection mode options.
	 * 根据选中的设备类型配置相关的连接模式
	 */
    @Override
    public void onItemChosen(View view, String text, int id) {
		// Rebuilds the mode buttons from nothing for the chosen model, e.g. TYPE_RTK_GEO gets
		// Bluetooth, Wi-Fi, serial (only if isSpecialModel) and Demo, while South and Sokkia
		// models get Bluetooth only.
		GeoRadioGroup radioGroup = (GeoRadioGroup) findViewById(R.id.activity_device_connect_geo_radiogroup_mode);

		radioGroup.setColumnCount(2);
		radioGroup.clearButtons();

		setViewVisibility(R.id.Communication_mode_layout, View.VISIBLE);
		// id is the DeviceType value stored with the spinner item in initViews.
		DeviceType type = DeviceType.fromValue(id);

		switch (type) {
			case TYPE_RTK_GEO:
			case TYPE_RTK_S321:
				//default 如果是RTK接入，开始连接模式按钮如下
				radioGroup.addButton(
						getString(R.string.device_connect_type_bluetooth),
						ConnectionType.BLUETOOTH.getCode());         //连接方式 BLUETOOTH

				radioGroup.addButton(
						getString(R.string.radiogroup_connect_type_wifi),
						ConnectionType.WIFI.getCode());              //连接方式 WIFI
				//特殊机型或已注册时才支持串口
				if(isSpecialModel())
					radioGroup.addButton(
							getString(R.string.device_connect_type_serial_port),
							ConnectionType.COM.getCode());           //连接方式 serial com

				radioGroup.addButton(
						getString(R.string.radiobutton_device_connect_type_demo),
						ConnectionType.DEMO.getCode());              //连接方式 模拟
				break;

			case TYPE_RTK_SOUTH:
			case TYPE_RTK_SOUTH_HEX:
				radioGroup.addButton(
						getString(R.string.device_connect_type_bluetooth),
						ConnectionType.BLUETOOTH.getCode());         //gps连接方式，通过蓝牙
				break;


			case TYPE_RTK_SOKKIA_GCX3:
			case TYPE_RTK_SOKKIA_GCX2:
				radioGroup.addButton(
						getString(R.string.device_connect_type_bluetooth),
						ConnectionType.BLUETOOTH.getCode());
				break;

			case TYPE_M5_GEO:
				radioGroup.addButton(
						getString(R.string.device_connect_type_bluetooth),
						ConnectionType.BLUETOOTH.getCode());       //连接方式 BLUETOOTH

				radioGroup.addButton(
						getString(R.string.radiogroup_connect_type_wifi),
						ConnectionType.WIFI.getCode());            //连接方式 WIFI

				radioGroup.addButton(
						getString(R.string.radiobutton_device_connect_type_demo),
						ConnectionType.DEMO.getCode());            //连接方式 模拟

				break;
			case TYPE_GPS:
				setViewVisibility(R.id.Communication_mode_layout, View.VISIBLE);
				radioGroup.addButton(
						getString(R.string.device_connect_type_internal_gps),
						ConnectionType.LOCAL.getCode());
				break;
			case TYPE_RTK_FOIF_A30:
				radioGroup.addButton(
						getString(R.string.device_connect_type_bluetooth),
						ConnectionType.BLUETOOTH.getCode());         //连接方式 BLUETOOTH
				if(isSpecialModel())
					radioGroup.addButton(
							getString(R.string.device_connect_type_serial_port),
							ConnectionType.COM.getCode());
				break;
			default:
				break;
		}

		radioGroup.requestLayout();

		// Update the Global Parameters 更新全局变量
		GpsConfig.getInstance().setRtkType(type);
		DeviceConnectManager.getInstance().setDeviceType(type);

		// Restores the saved connection mode by its code among the buttons just added.
		radioGroup.selectById(GpsConfig.getInstance().getGpsType().getCode());
	}

	/**
	 * Update visibility of the mode display layout according to the connection state
	 * 根据连接状态更新模式显示布局的可见性
	 */
	private void refreshConnectionUi() {
		// 当前连接的方式
		setViewVisibility(R.id.LinearLayout_search, View.GONE);
		// Search panel and quick-connect button start hidden; only the Bluetooth and Wi-Fi
		// branches can show quick connect again.
		setViewVisibility(R.id.button_connect_q, View.GONE);

		// Cors_Layout1 holds the mode panel; every branch empties it first, so only one panel is
		// shown at a time.
		final LinearLayout layout = (LinearLayout) findViewById(R.id.Cors_Layout1);
		switch (DeviceConnectManager.getInstance().getConnectionType()) {
			case BLUETOOTH:
				// 连接蓝牙方式 通过search完成
				LayoutInflater inflater = LayoutInflater.from(this);
				modeLayout = (LinearLayout)inflater.inflate(R.layout.bluetooth_layout, null);
				// The inflated root is dropped and the inner layout becomes modeLayout, which
				// connect() and updateConnectionState search for the serial spinners.
				modeLayout = modeLayout.findViewById(R.id.Rover_HuaCe_Cors);

				// Any running discovery is stopped before the list is rebuilt from the saved and
				// bonded devices.
				stopBluetoothDiscovery();
				setupBluetoothList(modeLayout);

				// Quick connect is offered only while not connected and only for models
				// canQuickConnect allows.
				if(!DeviceConnectManager.getInstance().isAutoReconnect())
				{
					if(canQuickConnect()) // South 没有屏蔽快速连接
					{
						setViewVisibility(R.id.button_connect_q, View.VISIBLE);
					}
					else
					{
						setViewVisibility(R.id.button_connect_q, View.GONE);
					}
				}
				else
				{
					setViewVisibility(R.id.button_connect_q, View.GONE);
				}
				// Bluetooth mode also needs the network receiver because quick connect is driven
				// by Wi-Fi scan results in every mode.
				registerNetworkReceiver();  // 注册网络监听器
				layout.removeAllViews();
				layout.addView(modeLayout);
				setViewVisibility(R.id.button_set, View.VISIBLE);
				break;

			case WIFI:  // 以wifi通讯方式连接gps
				setViewText(R.id.button_set, getString(R.string.button_setting));
				LayoutInflater inflater2 = LayoutInflater.from(this);
				modeLayout = (LinearLayout)inflater2.inflate(R.layout.wifi_connect, null);
				modeLayout = modeLayout.findViewById(R.id.Rover_HuaCe_Cors);
				// deviceListView is assigned only here, so refreshWifiDeviceList relies on the
				// Wi-Fi panel having been built first.
				deviceListView = (ListView) modeLayout.findViewById(R.id.mdevicelist);
				if(!DeviceConnectManager.getInstance().isAutoReconnect())
				{
					setViewVisibility(R.id.button_connect_q, View.VISIBLE);

				}
				else
				{
					setViewVisibility(R.id.button_connect_q, View.GONE);
				}
				registerNetworkReceiver();  // 注册网络监听器
				refreshWifiDeviceList();
				layout.removeAllViews();
				layout.addView(modeLayout);
				setViewVisibility(R.id.button_set, View.VISIBLE);
				break;

			case NETWORK:
				setViewText(R.id.button_set, getString(R.string.button_setting));
				layout.removeAllViews();
				setViewVisibility(R.id.button_set, View.VISIBLE);
				break;

			case LOCAL: //安卓接入方式连接，安卓自带的gps设备
				setViewText(R.id.button_set, getString(R.string.button_setting));
				layout.removeAllViews();
				setViewVisibility(R.id.button_set, View.VISIBLE);
				break;

			case COM: //串口
				LayoutInflater inflater3 = LayoutInflater.from(this);
				modeLayout = (LinearLayout)inflater3.inflate(R.layout.layout_com_info, null);
				modeLayout = modeLayout.findViewById(R.id.layout_com_info_layout);

				// Port names and baud rates are fixed choices; the previous values come from
				// GpsConfig, e.g. a saved baud of 38400 selects the third baud entry.
				GeoDropDownSpinner spinner = modeLayout.findViewById(R.id.layout_com_info_spinner_name);
				spinner.addItem("ttyHSL0", 0);
				spinner.addItem("ttyHSL1", 1);
				spinner.addItem("ttyHSL2", 2);
				spinner.addItem("ttyHSL3", 3);
				spinner.selectByText(GpsConfig.getInstance().getComName());
				GeoEditDropdownSpinner spinnerBaud = modeLayout.findViewById(R.id.layout_com_info_spinner_baud);
				spinnerBaud.addItem("9600", 9600);
				spinnerBaud.addItem("19200", 19200);
				spinnerBaud.addItem("38400", 38400);
				spinnerBaud.addItem("57600", 57600);
				spinnerBaud.addItem("115200", 115200);
				spinnerBaud.selectById(GpsConfig.getInstance().getComBaud());
				// While auto reconnect is on, the port and baud cannot be changed.
				spinner.setEnabled(!DeviceConnectManager.getInstance().isAutoReconnect());
				spinnerBaud.setEnabled(!DeviceConnectManager.getInstance().isAutoReconnect());//自动连接的时候不可操作
				layout.removeAllViews();
				layout.addView(modeLayout);
				setViewVisibility(R.id.button_set,View.GONE);
				break;

			// Demo and any other type show no panel and no settings button.
			default:    // DEMO 演示模式
				layout.removeAllViews();
				setViewVisibility(R.id.button_set, View.GONE);
				break;
		}
	}

	/**
	 * Reads the model from the spinner rather than from GpsConfig; the listed models return false,
	 * so for example TYPE_RTK_GEO and TYPE_M5_GEO return true.
	 */
	private boolean canQuickConnect() {
		// Get the device type currently selected
		int selectedId = ((GeoDropDownSpinner) findViewById(
				R.id.activity_device_connect_spinner_type)).getSelectedId();
		DeviceType selType = DeviceType.fromValue(selectedId);
		// Judging the current device type connection mode enable
		switch(selType) {
			case TYPE_RTK_SOUTH:
			case TYPE_RTK_SOUTH_HEX:
			case TYPE_RTK_SOKKIA_GCX3:
			case TYPE_RTK_SOKKIA_GCX2:
			case TYPE_GPS:
			case TYPE_RTK_FOIF_A30:
				return false;
		}
		return true;
	}

	/**
	 * When Wi-Fi is connected the list holds exactly one row, the current SSID and MAC, and a new
	 * adapter is built; otherwise devices is emptied and whatever adapter deviceAdapter already
	 * holds is set on the list.
	 */
	private void refreshWifiDeviceList() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		devices.clear();
		if (networkInfo.isConnected()) {
			WifiManager wifiManager=(WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			// The SSID is saved to the config in the form the system reports it.
			GpsConfig.getInstance().setWifiName(wifiInfo.getSSID());
			ListItem item = new ListItem();
			item.title = wifiInfo.getSSID();
			item.subtitle = wifiInfo.getMacAddress();
			devices.add(item);

			// Refresh the list of detected devices 更新检测到的设备列表
			deviceAdapter = new ListItemAdapter(this, devices,
					R.layout.doublelistitem,
					new String[] {"Device Name", "Device Address"},
					new int[] { R.id.l_text, R.id.r_text });
		}

		deviceListView.setAdapter(deviceAdapter);
	}

	/**
	 * Called when the connection mode changes 当连接模式更改时调用
	 */
	@Override
	public void onItemChecked(View view, String text, int id) {
		// id is the ConnectionType code given to the button in onItemChosen; manager and config
		// both take the new mode before the panel is rebuilt.
		DeviceConnectManager.getInstance().setConnectionType(ConnectionType.fromCode(id));
		GpsConfig.getInstance().setGpsType(ConnectionType.fromCode(id));
		refreshConnectionUi();
	}

	/**
	 * The specified button click event listener 指定的按钮单击事件侦听器
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The settings button does different things per mode: search or stop for Bluetooth and
		// Demo, system Wi-Fi settings, or location settings; NETWORK and COM do nothing.
		case R.id.button_set: switch (DeviceConnectManager.getInstance().getConnectionType()) {
				case BLUETOOTH:
				case DEMO:
					toggleBluetoothSearch();
					break;
				case WIFI: openWifiSettings(); break;
				case LOCAL: openLocationSettings(); break;
			}
			break;
			case R.id.button_connect:
				connect();
				break;  // Establish connection 建立连接
			case R.id.button_connect_q:
				// The flag is flipped first because toggleQuickConnect reads it to choose between
				// starting and stopping; any earlier pending SSID is dropped either way.
				searching = !searching;
				pendingSsid = "";   //重置之前连接的wifi 设备

				toggleQuickConnect();
				break; // Quick connect
			case R.id.button_exit: finish(); break; // Return to the main menu
			case R.id.btn_debug:
				// The debug screen opens only when the manager reports SUCCESS for the connection.
				if (DeviceConnectManager.getInstance().getConnectState() == StatusCodes.ResultCode.SUCCESS)
				{
					Intent intent = new Intent();
					intent.setClass(this, DebugIoDataActivity.class);
					startActivity(intent);
				}
				else
					showGravityToast(R.string.toast_not_allowed_debug, Gravity.CENTER);
				break; // Debugging  调试
		}
	}

	@Override
	public void finish() {
		// While Bluetooth discovery runs, Back or Exit only stops discovery and keeps the screen
		// open; the next press closes it.
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if(bluetoothAdapter != null && bluetoothAdapter.isDiscovering())
		{
			stopBluetoothDiscovery();
		}
		else
		{
			super.finish();
		}
	}

	/**
	 * Establish a connection 建立连接
	 */
	private void connect() {
		// Judging iF has devices chosen to connect 判断是否已选择连接的设备
		searching = false;  // Stop quick connect
		// Works as a toggle on the auto-reconnect flag: when off, it reads the target for the
		// current mode, saves the config, reconnects and turns auto reconnect on; when on, it
		// disconnects and turns it off.
		wifiEnabling = false;
		if(!DeviceConnectManager.getInstance().isAutoReconnect()) {
			// If connected to the bluetooth gps device, the bluetooth address of the selected device is obtained
			if (GpsConfig.getInstance().getGpsType() == ConnectionType.BLUETOOTH) {
				int pos = deviceAdapter.getSelectedPosition();
				// If the location permission is not obtained, the location permission is requested
				if (!this.checkFineLocationPermission()) {
					showToast(getString(R.string.toast_gps_permission_check));
					return;
				}
				// Returns without connecting when no row is selected, which is the -1 state set by
				// setSelectedPosition.
				if (pos < 0 || pos >= devices.size()) return;

				if (!BluetoothAdapter.getDefaultAdapter().isEnabled())  // 不可用  则打开
				{
					BluetoothAdapter.getDefaultAdapter().enable();   // 打开蓝牙设备
				}

				showConnectingDialog(true);
				ListItem listItem = devices.get(pos);
				// Bluetooth targets are passed as name, a bar, then address; for example a row
				// titled R1 gives R1 followed by a bar and that row's address.
				String strAddress = listItem.title + "|" + listItem.subtitle;
				DeviceConnectManager.getInstance().connectTo(strAddress);
				GpsConfig.getInstance().setBluetoothName(listItem.title);
				GpsConfig.getInstance().setBluetoothAddress(listItem.subtitle);
			} else if (GpsConfig.getInstance().getGpsType() == ConnectionType.WIFI) {
				DeviceConnectManager.getInstance().connectTo("");
			} else if (GpsConfig.getInstance().getGpsType() == ConnectionType.COM && modeLayout != null) {
				GeoDropDownSpinner spinner = modeLayout.findViewById(R.id.layout_com_info_spinner_name);
				GeoEditDropdownSpinner spinnerBaud = modeLayout.findViewById(R.id.layout_com_info_spinner_baud);
				if (spinner != null && spinnerBaud != null) {
					String strName = spinner.getText();
					int nBaud = GeoMath.parseInt(spinnerBaud.getText());
					// Serial targets are name|baud, e.g. ttyHSL1 at 115200 gives ttyHSL1|115200;
					// the baud text, which may have been typed, is parsed by GeoMath.parseInt.
					String strCom = String.format(Locale.CHINESE, "%s|%s", strName, nBaud);
					DeviceConnectManager.getInstance().connectTo(strCom);
					GpsConfig.getInstance().setComName(strName);
					GpsConfig.getInstance().setComBaud(nBaud);
				}
			}
			// Checked again for the other modes, mainly LOCAL, which need fine location before the
			// config is saved and reconnect runs.
			if (!this.checkFineLocationPermission()) {
				showToast(getString(R.string.toast_gps_permission_check));
				return;
			}
			GpsConfig.getInstance().saveConfig(); // Save configuration
			DeviceConnectManager.getInstance().reconnect();
			DeviceConnectManager.getInstance().setAutoReconnect(true);
		}
		else
		{
			// Disconnecting clears auto reconnect so the state update below unlocks the controls.
			DeviceConnectManager.getInstance().disconnect();
			DeviceConnectManager.getInstance().setAutoReconnect(false);
		}

		// Update your connection status
		updateConnectionState(DeviceConnectManager.getInstance().isAutoReconnect());
	}

	/**
	 * Quick connect button single-click event 快速连接按钮单击事件
	 */
	private void toggleQuickConnect() {
		// Both starting and stopping clear the list and selection, so a stopped quick connect
		// leaves no old scan rows behind.
		devices.clear();
		if(deviceAdapter != null) deviceAdapter.setSelectedPosition(-1); // Don't select any 不要选择任何内容
		if(titleView != null) titleView.setText(R.string.textview_bluetooth_device_list_search); // Search for connected devices 搜索连接的设备

		wifiEnabling = false;

    	WifiManager wifiManager=(WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// searching false means stop: labels and controls return to their idle state.
		if (!searching) {
			setViewText(R.id.button_connect_q, getString(R.string.label_quick_connect));
			setSpinnerEnabled(true);
			setRadioGroupEnabled(true);
			setViewEnabled(R.id.button_connect, true);
			setViewEnabled(R.id.button_set, true);
		} else {
			// 如果位置服务不可用，则不执行搜索
			setViewText(R.id.button_connect_q, getString(R.string.button_stop));
			boolean isExcute = false;
			// If Wi-Fi was off it is switched on and the scan waits for the WIFI_STATE_ENABLED
			// broadcast, which posts the delayed scan; otherwise the scan starts at once below.
			if(!wifiManager.isWifiEnabled())
			{
				wifiManager.setWifiEnabled(true);
				wifiEnabling = true;
			}

			// If the location permission is not obtained, the location permission is requested
			if(checkCoarseLocationPermission()) {
				if(isLocationEnabled(this)) {
					if(!wifiEnabling) {
						wifiManager.startScan();
					}
					isExcute = true;
				} else {
					showToast(getString(R.string.toast_enable_location)); // 请打开位置权限后使用
					// Without location services the user is sent to the location settings screen
					// and the search does not start.
					this.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)); // 跳转到位置设置界面
				}
			}

			// isExcute is true only when the coarse permission is held and location is on; then
			// the controls stay locked until the search ends.
			setSpinnerEnabled(!isExcute);
			setRadioGroupEnabled(!isExcute);
			setViewEnabled(R.id.button_connect, !isExcute);
			setViewEnabled(R.id.button_set, !isExcute);

			// When the search could not start, searching is flipped back, so the button reads
			// Quick Connect again and the next press starts over.
			if (!isExcute) {
				setViewText(R.id.button_connect_q, getString(R.string.label_quick_connect));
				this.searching = !this.searching;
				pendingSsid = "";
			}
		}
	}

	/**
	 * Determines if connecting internal GPS mode verifies that the location permission is fetched
	 * 判断连接内部GPS模式验证是否已经获取了位置权限
	 */
	private boolean checkFineLocationPermission() {
        // Only LOCAL mode, or Bluetooth on API 23 and above, needs fine location; other modes
        // return true unchecked. A missing permission triggers a request and returns false, so
        // callers stop and the user must try again after granting it.
        ConnectionType mode = GpsConfig.getInstance().getGpsType();
		if ((mode == ConnectionType.LOCAL || // 如果是local 类型gps
				(mode == ConnectionType.BLUETOOTH && Build.VERSION.SDK_INT >= 23))) {
			if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
				// 没有的话就申请权限
				// 申请位置信息权限
				// this参数为当前的上下文
				// permissions 为需要申请的权限String数组
				// requestCode 为requestPermissions执行完后的回调
				ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},101);
				return false;
			}
		}
		return true;
	}

	/**
	 * 判断模式为wifi模式需要获取粗略信息
	 */
	private boolean checkCoarseLocationPermission() {
		// Needed for every quick-connect scan; when missing, the permission is requested and false
		// is returned.
		boolean ret = false;
		if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
			// 没有的话就申请权限
			// 申请位置信息权限
			// this参数为当前的上下文
			// permissions 为需要申请的权限String数组
			// requestCode 为requestPermissions执行完后的回调
			ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION},101);
		} else {
			ret = true;
		}

		return ret;
	}

	/**
	 * 判断位置服务是否可用
	 * @return true 表示开启
	 */
	private boolean isLocationEnabled(Context context) {
		// Below Android M the location switch is not checked; from M on only the network provider
		// decides, so location with just the GPS provider on counts as off.
		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// The network location provider must be enabled
		return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * Open wifi settings page 打开wifi设置页面
	 */
	private void openWifiSettings() {
		startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
	}

	/**
	 * Open the location setting page, indicating that the location permission needs to be allowed
	 * 打开位置设置页，表示需要允许 位置权限
	 */
	private void openLocationSettings() {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		startActivityForResult(intent,  0);
	}

	/**
	 * Start Bluetooth scanning 开始蓝牙扫描
	 */
	private void startBluetoothDiscovery() {
		// If the adapter is off it is enabled, the thread sleeps one second, and discovery is
		// skipped silently if the adapter is still not on.
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if(bluetoothAdapter != null)
		{
			if(!bluetoothAdapter.isEnabled())  // 不可用的话 则打开
			{
				bluetoothAdapter.enable();  // 打开
				try {
				    Thread.sleep(1000);
				} catch(InterruptedException e) { e.printStackTrace(); };
				if(!bluetoothAdapter.isEnabled()) return;
			}
			// A new receiver is built and registered only when no discovery is running.
			if(!bluetoothAdapter.isDiscovering())
			{
				devices.clear();
				// deviceAdapter and titleView are set by setupBluetoothList, so the Bluetooth
				// panel must have been built by refreshConnectionUi first.
				deviceAdapter.setSelectedPosition(-1); // Don't select any 不要选择任何
				titleView.setText(R.string.textview_bluetooth_device_list_search);

				//注册广播接收器，监听蓝牙状态发生改变，通过this来接收BroadcastReceiver显示的消息
				bluetoothReceiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						String action = intent.getAction();
						// 发现设备
						if (BluetoothDevice.ACTION_FOUND.equals(action)) {
							//获取蓝牙设备，返回一个BluetoothDevice对象
							BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

							ListItem item = new ListItem();
							item.title = device.getName();
							// Devices without a name are not listed
                            if(item.title == null || item.title.equals("")) { item.title = "Unknow Device"; return; }
							item.subtitle = device.getAddress();
							boolean isHave = false;
							// Rows are keyed by address: a later broadcast for a known address
							// replaces that row, so a device reported twice keeps one row with its
							// latest name.
							for(int i= devices.size() - 1; i >= 0; i--)
							{
								if(item.subtitle.compareTo(devices.get(i).subtitle) == 0)
								{
									isHave = true;
									devices.set(i, item);
									break;
								}
							}
							// The same device address cannot exist twice
                            if(!isHave) devices.add(item);
							deviceAdapter.notifyDataSetChanged();
						}
						// Search is complete
						else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
							// Discovery finishing restores the Search label and controls the same
							// way a manual stop does.
							stopBluetoothDiscovery();
						}
					}
				};
				IntentFilter filter = new IntentFilter();
				filter.addAction(BluetoothDevice.ACTION_FOUND);  // 注册发现的设备广播
				filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);  // 注册搜索完成广播
				// These extra actions are delivered to the receiver, but only ACTION_FOUND and
				// ACTION_DISCOVERY_FINISHED change anything.
				filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
				filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
				filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
				registerReceiver(bluetoothReceiver, filter); // 注册广播接收器
				bluetoothAdapter.startDiscovery(); // 开始搜索
				// The settings button now reads Stop, and the mode, model and connect controls
				// stay locked until discovery stops.
				setViewText(R.id.button_set, getString(R.string.button_stop)); // 将search按钮更名为Stop
				setViewVisibility(R.id.LinearLayout_search, View.VISIBLE); // 显示Search控件
				setViewVisibility(R.id.button_connect_q, View.GONE); // 隐藏快速连接按钮
				setSpinnerEnabled(false); // 将mode下拉框以及radiogroup下拉框至于不可点击属性
				setRadioGroupEnabled(false);
				setViewEnabled(R.id.button_connect, false);
			}
		}
	}

	/**
	 * Gets a handle to the Drop Down Gps device mode options, and enables the disabled properties
	 * 获取 Gps设备模式下拉选项的句柄，以及启用禁用属性
	 */
	private void setSpinnerEnabled(boolean enable) {
		GeoDropDownSpinner spinner =
				(GeoDropDownSpinner) this.findViewById(R.id.activity_device_connect_spinner_type);
		spinner.setEnabled(enable);
	}

	/**
	 * 获取连接模式选项组的句柄，以及启用禁用属性
	 */
	private void setRadioGroupEnabled(boolean enable){
		GeoRadioGroup radioGroup =
				(GeoRadioGroup) this.findViewById(R.id.activity_device_connect_geo_radiogroup_mode);
		radioGroup.setEnabled(enable);
	}

	/**
	 * Stop Bluetooth scanning 停止蓝牙扫描
	 */
	private void stopBluetoothDiscovery() {
		// Restores the Search label and, outside auto reconnect, re-enables the controls and
		// unregisters the discovery receiver; while auto reconnect is on the receiver stays
		// registered until onDestroy.
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if(bluetoothAdapter != null)
		{
			if(bluetoothAdapter.isDiscovering())
			{
				bluetoothAdapter.cancelDiscovery();
			}
			setViewText(R.id.button_set, getString(R.string.button_search)); // search
			if(canQuickConnect()) // South 没有屏蔽快速连接
			{
				setViewVisibility(R.id.button_connect_q, View.VISIBLE); // 快速连接按钮
			}
			setViewVisibility(R.id.LinearLayout_search, View.GONE); // 隐藏Search控件
			if(!DeviceConnectManager.getInstance().isAutoReconnect())
			{
				setRadioGroupEnabled(true);
				setSpinnerEnabled(true);
				setViewEnabled(R.id.button_connect, true);
				if(bluetoothReceiver != null) {
					unregisterReceiver(bluetoothReceiver);
					bluetoothReceiver = null;
				}
			}
		}
	}

	/**
	 * Is called before the activity is destroyed
	 * 在销毁活动之前调用
	 */
	@Override
	protected void onDestroy() {
		//反注册广播接收器
		if(networkReceiver != null) unregisterReceiver(networkReceiver);
		// Either receiver may still be registered here, so both are released before the activity
		// goes away.
		if(bluetoothReceiver != null) unregisterReceiver(bluetoothReceiver);
		super.onDestroy();
	}

	/**
	 * Configure the list of existing Bluetooth devices 配置现有蓝牙设备列表
	 */
	public boolean setupBluetoothList(LinearLayout layout) {
		// The previously used device, if any, comes first and is preselected; bonded devices
		// follow, skipping the saved address, e.g. saved X plus bonded X and Y gives rows X (saved
		// entry) and Y with row 0 selected.
		titleView = (TextView)layout.findViewById(R.id.text_title);
		titleView.setText(R.string.textview_bluetooth_device_list_search); //蓝牙已连接设备列表
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// On a device without Bluetooth this returns before the list and adapter are rebuilt.
		if(bluetoothAdapter == null) return false; // The device does not support Bluetooth
		int selectedIndex = -1;
		String bluetoothName = GpsConfig.getInstance().getBluetoothName();
		String bluetoothAddress = GpsConfig.getInstance().getBluetoothAddress();
		devices.clear();
        // 如果之前有连接成功的蓝牙地址，则优先展示之前的数据
		if(!bluetoothAddress.isEmpty())
		{
			ListItem bondItem = new ListItem();
			bondItem.title = bluetoothName;
			bondItem.subtitle = bluetoothAddress;
			devices.add(bondItem);  // 增加完说明已经连接成功 开始选中该选项
            selectedIndex = 0; // 选中
		}

		// Get a collection of bonded devices 获取绑定设备的集合
		Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
		for(BluetoothDevice device : pairedDevices) // 遍历该集合
		{
			ListItem item = new ListItem();
			item.title = device.getName();
            if(item.title == null || item.title.isEmpty()) { item.title = "Unknow Device"; }
			item.subtitle = device.getAddress(); // Device MAC address
            // compareTo equal to 0 means the same address text, so the saved device is not listed
            // twice.
            if(bluetoothAddress.compareTo(item.subtitle) != 0) devices.add(item);
		}

		// Update the detected devices list, setting up the listview adapter 更新检测到的设备列表，设置listview适配器
		deviceAdapter = new ListItemAdapter(this, devices, R.layout.doublelistitem,
				new String[] {"Device Name", "Device Address"}, new int[] { R.id.l_text, R.id.r_text });
		deviceAdapter.setSelectedPosition(selectedIndex);
		ListView deviceList = (ListView) layout.findViewById(R.id.btdevicelist);
		deviceList.setAdapter(deviceAdapter);
		deviceList.setOnItemClickListener(this);
		return true;
	}

	/**
	 * Called when you click on an item in the list 当您单击列表中的某个项时调用
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long extra) {
		// Taps are ignored during discovery; tapping the selected row again clears the selection
		// to -1.
		if(!BluetoothAdapter.getDefaultAdapter().isDiscovering()) {
			// If you click on the selected option again, cancel the selection 如果再次单击所选选项，请取消选择
            if(deviceAdapter.getSelectedPosition() == index) index = -1;
            deviceAdapter.setSelectedPosition(index);
		}
	}

	// Determine whether the device name is valid 判断设备名称是否有效
    private boolean isValidDeviceName(String devName) {
	    // Names of 12 or more characters pass when they start with S, G, D, A, F, R or M and hold
	    // at least 8 digits, e.g. S1234567890X passes with 10 digits; 8-character names pass when
	    // they start with P, have a digit at index 3 and a letter A to L at index 7; all other
	    // lengths, including empty, fail.
	    if(devName.length() >= 12) {
            if(      devName.indexOf('S') != 0 && devName.indexOf('G') != 0 && devName.indexOf('D') != 0
                    && devName.indexOf('A') != 0 && devName.indexOf('F') != 0 && devName.indexOf('R') != 0
                    && devName.indexOf('M') != 0) return false;

            int nCount = 0;
            for(int i = 0; i < devName.length(); i++) if(devName.charAt(i)>='0' && devName.charAt(i)<='9') nCount++;
            if(nCount >= 8) return true;
        } else if(devName.length() == 8) {
            if(      devName.indexOf('P') != 0 || devName.charAt(3)<'0' || devName.charAt(3)>'9'
                    || devName.charAt(7)<'A' || devName.charAt(7)>'L') return false;
	        return true;
        }
        return false;
    }

	/**
	 * Saved configurations store the SSID inside double quotes, so the plain name is quoted before
	 * comparing, e.g. MyNet matches "MyNet".
	 */
	private WifiConfiguration findConfiguredWifi(String ssid) {
		WifiManager wifiManager=(WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
		for(WifiConfiguration config : configs) {
			if(config.SSID.equals("\"" + ssid + "\"")) return config;
		}
		return null;
	}

	/**
	 * Displays the connection dialog box 显示连接对话框
	 */
	private void showConnectingDialog(boolean ret) {
		// true creates and shows a new dialog each time; false dismisses only the last one
		// created.
		if(ret) {
			progressDialog = new Dialog(this, R.style.new_circle_progress);    // 创建dialog
			progressDialog.setCanceledOnTouchOutside(true);
			progressDialog.setContentView(R.layout.layout_progresspar_bluetooth_connect);
			progressDialog.show();
		} else if(progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * EventBus event is received, which is called when the connection is complete
	 * 收到EventBus事件，连接完成后回调
	 */
    public void onEventMainThread(DeviceEvents.NamedFlagEvent event) {
		// Called by the event bus on the main thread after a connection attempt; success closes
		// the screen, and failure shows a toast chosen by whether internal GPS was in use.
		showConnectingDialog(false);
    	if(event.getFlag()) {
    		finish();
    	} else {
    		if(DeviceConnectManager.getInstance().getConnectionType() == ConnectionType.LOCAL) {
    			showGravityToast(R.string.toast_internal_gps_not_enabled, Gravity.CENTER);
    		} else {
    			showGravityToast(R.string.toast_connection_failed, Gravity.CENTER);
    		}
    	}
    }

	/**
	 * Call after turning on/off Bluetooth scanning 打开/关闭蓝牙扫描后调用
	 */
	private void toggleBluetoothSearch() {
        // Clears any quick-connect state, then starts or stops discovery depending on whether the
        // adapter is discovering; without fine location it only shows a toast.
        searching = false;
		if(BluetoothAdapter.getDefaultAdapter() != null) {
			if (!this.checkFineLocationPermission()) {
				showToast(getString(R.string.toast_gps_permission_check));
			} else {
				if(BluetoothAdapter.getDefaultAdapter().isDiscovering()) {
					stopBluetoothDiscovery();
				} else {
					startBluetoothDiscovery();
				}
			}
		}
	}

	/**
	 * Update connection status 更新连接状态
	 */
	private void updateConnectionState(boolean isConnected) {
		// isConnected is the auto-reconnect flag; true locks the model, mode, settings button and
		// device list, enables debug and labels the button Disconnect.
		setViewEnabled(R.id.button_set, !isConnected);
		setViewEnabled(R.id.btn_debug, isConnected);
		setRadioGroupEnabled(!isConnected);
		if(isConnected) {
			setViewText(R.id.button_connect, getString(R.string.button_disconnect));
		} else {
			setViewText(R.id.button_connect, getString(R.string.button_connect));
		}
		// && binds tighter than ||, so the model check applies only to Bluetooth; Wi-Fi mode
		// always offers quick connect while disconnected.
		if(GpsConfig.getInstance().getGpsType() == ConnectionType.BLUETOOTH && canQuickConnect()
				|| GpsConfig.getInstance().getGpsType() == ConnectionType.WIFI) {
			if(isConnected) {
				setViewVisibility(R.id.button_connect_q, View.GONE);
			} else {
				setViewVisibility(R.id.button_connect_q, View.VISIBLE);
			}
		} else {
			setViewVisibility(R.id.button_connect_q, View.GONE);
		}
		setSpinnerEnabled(!isConnected);
		setViewEnabled(R.id.btdevicelist, !isConnected);
		if(titleView != null) {
			if(isConnected) {
				titleView.setText(R.string.textview_connect_device_current_bluetooth); //当前连接的设备
			} else {
				titleView.setText(R.string.textview_bluetooth_device_list_search); //蓝牙已连接设备列表
			}
		}
		// modeLayout may be a Bluetooth or Wi-Fi panel, where both lookups return null, so only
		// the serial panel's spinners are toggled.
		if(modeLayout != null) {
			GeoDropDownSpinner spinner = modeLayout.findViewById(R.id.layout_com_info_spinner_name);
			GeoEditDropdownSpinner spinnerBaud = modeLayout.findViewById(R.id.layout_com_info_spinner_baud);
			if(spinner != null) spinner.setEnabled(!isConnected);
			if(spinnerBaud != null) spinnerBaud.setEnabled(!isConnected);
		}
	}

    /**
     * The broadcast class that listens for the Wi-Fi state
     */
	public class NetworkConnectChangedReceiver extends BroadcastReceiver {
    	/**
    	 * Three independent ifs handle Wi-Fi on/off, network connection state and scan results,
    	 * each keyed by the intent action.
    	 */
    	@Override
    	public void onReceive(Context context, Intent intent) {
    		if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())){
    			int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
    			switch (wifiState) {
	    		case WifiManager.WIFI_STATE_DISABLED:
	    			wifiEnabling = false;
	    			break;
	    		case WifiManager.WIFI_STATE_DISABLING:
	    			wifiEnabling = false;
	    			break;
    			case WifiManager.WIFI_STATE_ENABLED:
    				// Only schedules a scan when quick connect itself turned Wi-Fi on; after 2000
    				// ms the handler's delayed-scan message calls startScan.
    				if(wifiEnabling){
    			    	WifiManager wifiManager=(WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    			    	//延迟2s 再执行搜索动作
    			    	handler.sendEmptyMessageDelayed(8898, 2000);
    			    	wifiEnabling = false;
    				}
    				break;
    			case WifiManager.WIFI_STATE_ENABLING:
    				break;
    			case WifiManager.WIFI_STATE_UNKNOWN:
    				break;
    			default:
    				break;
    			}
    		}
    		if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction()))
    		{
    			Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
    			if (null != parcelableExtra) {
    				NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
    				// Only Wi-Fi mode reacts to connection changes; each change refreshes the
    				// single-row Wi-Fi list.
    				if(ConnectionType.WIFI == DeviceConnectManager.getInstance().getConnectionType()) {
	    				if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {   // 网络可用？
	    					refreshWifiDeviceList();

	    			    	WifiManager wifiManager=(WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	    			    	WifiInfo wifiInfo = wifiManager.getConnectionInfo();
	    			    	String SSID = wifiInfo.getSSID();
	    			    	// connect() is posted only for the join quick connect asked for:
	    			    	// CONNECTING was seen, pendingSsid is set, and the reported SSID
	    			    	// contains it, since the system may report it wrapped in quotes.
	    			    	if(connectingWifi && !pendingSsid.isEmpty() && SSID.contains(pendingSsid)) {
		    					connectingWifi = false;
		    					pendingSsid = "";
	    						handler.sendEmptyMessageDelayed(887, 100);
	    					}
	    				} else if (networkInfo.getState() == NetworkInfo.State.DISCONNECTED) {	// 网络不可用？
	    					refreshWifiDeviceList();
	    					connectingWifi = false;
	    				} else if (networkInfo.getState() == NetworkInfo.State.CONNECTING) {
	    					connectingWifi = true;
	    				}
    				}
    			}
    		}
    		if(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())){
					// Scan results are used only when not connected, the quick-connect button is
					// visible and searching is true.
					if(!DeviceConnectManager.getInstance().isAutoReconnect()) // 当前连接以外情况，才启用快速连接
					{
						View btnConnectQ = findViewById(R.id.button_connect_q);
						if(btnConnectQ.getVisibility() == View.VISIBLE) // 可见，才开始执行搜索
						{
							if(searching) // 判断是否处于预连接状态
							{
								   WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
								   List<ScanResult> list = wifiManager.getScanResults();
								   // After sorting with WifiLevelComparator, the loop looks at no
								   // more than the first 19 entries and skips any whose level is
								   // below -50.
								   Collections.sort(list, new WifiLevelComparator());
								   ListItem item;
								   for (int i = 0; i < list.size(); i++) {
								   	if(i >= 19) break;
								   	ScanResult scanResult = list.get(i);
								   	if(scanResult.level < -50) continue;  // 只处理信号强度在 -50db以上的数据
								   	item = new ListItem();
								   	item.title = scanResult.SSID;
								   	// Networks without a name are skipped
								   	if(item.title == null || item.title.equals("")) { item.title = "Unknow Device"; continue; }
								   	item.subtitle = scanResult.BSSID.toUpperCase();
								   	// 等于 0表示还是之前的
								   	boolean isHave = false;
								   	for(int j = devices.size() - 1; j >= 0; j--) {
								   		if(item.subtitle.compareTo(devices.get(j).subtitle) == 0) {
								   			isHave = true;
								   			// A new address is added only if its name passes
								   			// isValidDeviceName, while an address already listed
								   			// is replaced even when the new name fails.
								   			devices.set(j, item);
								   			break;
								   		}
								   	}

									   // The same device address cannot exist twice
									   if(!isHave && isValidDeviceName(item.title)) devices.add(item);
								   }
								   // With at least one candidate the first row is the target; with
								   // none, searching stays true and toggleQuickConnect below
								   // starts another scan.
								   if(devices.size() > 0) {
                                       if(DeviceConnectManager.getInstance().getConnectionType() == ConnectionType.WIFI) {
                                           // Connect wifi to get the first wifi name and connect
                                           WifiConfiguration config = new WifiConfiguration();
                                           String ssid = devices.get(0).title;
                                           config.SSID = "\"" + ssid + "\"";
                                           config.hiddenSSID = true;
                                           config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                                           WifiConfiguration targetConfig = findConfiguredWifi(ssid);
                                           // If that network is saved and is already the current
                                           // one, the device connects at once; connect() has
                                           // cleared searching, so toggleQuickConnect stops the
                                           // search.
                                           if(targetConfig != null && wifiManager.getConnectionInfo().getSSID().equals(targetConfig.SSID)) {
                                               connect();
                                               toggleQuickConnect();
                                               return;
                                           }

                                           // Otherwise an open network entry is added and enabled;
                                           // pendingSsid then waits for the CONNECTED broadcast to
                                           // post connect().
                                           int netId = wifiManager.addNetwork(config);
                                           // 是否可以连接此网络
                                           if(wifiManager.enableNetwork(netId, true)) {
                                               pendingSsid = ssid;
                                           } else {
                                               pendingSsid = "";
                                           }
                                       } else {
									   	// Other modes select the first row and call connect(),
									   	// which in Bluetooth mode passes that row's title and
									   	// subtitle, here the SSID and BSSID, as the target.
									   	deviceAdapter.setSelectedPosition(0);
									   	connect(); // To establish a connection 建立连接
                                       }
                                       searching = false; // Turn off quick connection events 关闭快速连接事件
								   } else {
								   	searching = true; // Keep quick connect running 继续快速连接
								   }
								   // With searching false this runs the stop branch, clearing the
								   // rows and unlocking controls; with searching true it starts
								   // the next scan.
								   toggleQuickConnect();
									 if(deviceAdapter != null) deviceAdapter.notifyDataSetChanged(); // 更新数据源
							}
						}
					}
		    }
    	}
    }
}
