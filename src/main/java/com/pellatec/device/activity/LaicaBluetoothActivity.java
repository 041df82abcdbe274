/*
 * Finds, selects and connects a BLE sensor through the DeviceLink singleton. onCreate checks BLE
 * support, asks the system to enable Bluetooth when it is off, and preloads the device last saved
 * in GpsConfig as the selected entry. A legacy LE scan fills the device list, deduplicated by
 * address. Connect stops the scan, hands "name|address" to DeviceLink, saves the choice and
 * connects, or disconnects when already connected. SensorEvents report connection results, closes
 * and measured values, which drive toasts, the log list and updateConnectionUi.
 */
package com.pellatec.device.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.pellatec.base.GeoEventBaseActivity;
import com.pellatec.device.command.DeviceLink;
import com.pellatec.device.command.ListItem;
import com.pellatec.device.command.ListItemAdapter;
import com.pellatec.device.event.SensorEvents;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.GpsConfig;

import java.util.ArrayList;
import java.util.Locale;

// Device connection demo
public class LaicaBluetoothActivity extends GeoEventBaseActivity implements View.OnClickListener {

	/**
	 * Backs the device list; it is filled by the saved config entry and by scan results, and
	 * cleared by each new search.
	 */
	private ListItemAdapter deviceAdapter = null;
	private ArrayList<ListItem> devices = new ArrayList<ListItem>();
	private BluetoothAdapter.LeScanCallback scanCallback;
	private BluetoothManager bluetoothManager;
	private BluetoothAdapter bluetoothAdapter;
	private ArrayAdapter<String> logAdapter;
	/**
	 * Backs the I/O list; each SensorValueEvent appends one formatted line until Clear is pressed.
	 */
	private ArrayList<String> logLines = new ArrayList<>();
	
	ListView deviceListView = null;
	
	DeviceLink bleManager = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_laica_bluetooth_connect);

		// ---------------------------------------------------
		// BLE initialize
		if(!this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			Toast.makeText(this, "Error:ble not supported!", Toast.LENGTH_SHORT).show();
			finish();
		}

		// BLE adapter
		bluetoothManager = (BluetoothManager) this.getSystemService(Context.BLUETOOTH_SERVICE);
		bluetoothAdapter = bluetoothManager.getAdapter();;
		// A missing or disabled adapter triggers the system request to turn Bluetooth on, with
		// request code 1.
		if( bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, 1);
		}

		// ---------------------------------------------------
		// Views
		((Button)findViewById(R.id.button_exit)).setOnClickListener(this);
		((Button)findViewById(R.id.button_search)).setOnClickListener(this);
		((Button)findViewById(R.id.button_debug)).setOnClickListener(this);
		((Button)findViewById(R.id.button_Clear)).setOnClickListener(this);
		((Button)findViewById(R.id.button_connect)).setOnClickListener(this);

		// Device Lists
		setupDeviceList();

		// ---------------------------------------------------
		// Laica BLE connection manager
		initScanCallback();
		
		// bleManager is used by connect, the debug toggle and finish, so it must be assigned
		// before any of them can run.
		bleManager = DeviceLink.getInstance(this);
		
		String deviceName= GpsConfig.getInstance().getLaicaDeviceName();
		String deviceAddress= GpsConfig.getInstance().getLaicaDeviceAddress();
		// The saved device becomes entry 0 and is preselected, so Connect works without tapping
		// the list; an empty saved address skips this.
		if(!deviceAddress.isEmpty()){
			ListItem item=new ListItem();
			item.title=deviceName;
			item.subtitle=deviceAddress;
			devices.add(item);
			deviceAdapter.notifyDataSetChanged();
			deviceAdapter.setSelectedPosition(0);
		}
		
		// The buttons match any connection DeviceLink already holds when the screen opens.
		updateConnectionUi(bleManager.isConnected());
	}

	// device list and IO data list
	private void setupDeviceList() {
		
		ListView deviceListView = (ListView) findViewById(R.id.bluetooth_device_list);
		
		this.deviceAdapter = new ListItemAdapter(this, devices, R.layout.doublelistitem,
				new String[] { "Device Name", "Device Address" }, new int[] { R.id.l_text, R.id.r_text });
		
		deviceListView.setAdapter(deviceAdapter);
		
		deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id){
				// Only records the selection; connectSelectedDevice reads it when Connect is
				// pressed.
				deviceAdapter.setSelectedPosition(position);
			}
		});
		
		
		//IO data
		ListView listView = (ListView)findViewById(R.id.listView_data);
		logAdapter = new ArrayAdapter<String>(LaicaBluetoothActivity.this,
				android.R.layout.simple_list_item_1, logLines);
		listView.setAdapter(logAdapter);
	}

	// BLE callback
	private void initScanCallback() {
		scanCallback = new BluetoothAdapter.LeScanCallback() {
			@Override
			public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
				// The address is the identity: a known device only gets its name refreshed, and a
				// new one is appended. A null or empty name shows as "Unknow Device".
				boolean find = false;
				for (ListItem item : devices) {
					if (item.subtitle.equals(device.getAddress())) {
						item.title = device.getName();
						if (item.title == null || item.title.equals("")) {
							item.title = "Unknow Device";
						}
						find = true;
						break;
					}
				}
				// not exists, add
				if (!find) {
					ListItem listItem = new ListItem();
					listItem.title = device.getName();
					if (listItem.title == null || listItem.title.equals("")) {
						listItem.title = "Unknow Device";
					}
					listItem.subtitle = device.getAddress();
					devices.add(listItem);
					deviceAdapter.notifyDataSetChanged();
				}
			}
		};
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_Clear:
			//clear ListView
			logLines.clear();
			logAdapter.notifyDataSetChanged();
			break;
		case R.id.button_exit:
			finish();
			break;
		case R.id.button_search:
			// The list, including the preloaded saved device, is emptied before scanning so only
			// currently advertising devices appear.
			devices.clear();
			deviceAdapter.notifyDataSetChanged();
			if (bluetoothAdapter != null)
				bluetoothAdapter.startLeScan(scanCallback);
			break;
		case R.id.button_connect:
			if (bluetoothAdapter != null) {
				// Scanning stops before the connection attempt.
				bluetoothAdapter.stopLeScan(scanCallback);
			}
			this.connectSelectedDevice();
			break;
		case R.id.button_debug:
			if(bleManager.isTesting()) {
				bleManager.stopTest();
			} else {
				bleManager.startTest();
			}
			
			// The label is set from the state read after the toggle, so it reflects what
			// DeviceLink actually did.
			if(bleManager.isTesting()) {
				setViewText(R.id.button_debug, getString(R.string.button_stop));
			} else {
				setViewText(R.id.button_debug, getString(R.string.button_test));
			}
			
			break;
		default:
			break;
		}
	}
	@Override
	public void finish(){
		//stop test if runs
		if(bleManager != null && bleManager.isTesting()) {
			bleManager.stopTest();
		}
		//stop scan if runs
		if (bluetoothAdapter != null) {
			bluetoothAdapter.stopLeScan(scanCallback);
		}
		super.finish();
	}
	private void connectSelectedDevice() {
		// Disconnect, click connect button to disconnect device
		if (this.bleManager.isConnected()) {
			this.bleManager.disconnect();
			return;
		}

		int pos = deviceAdapter.getSelectedPosition();
		// Returns without connecting when the stored selection lies outside the current list, for
		// example after a search emptied it.
		if (pos < 0 || pos >= devices.size()) {
			return;
		}
		ListItem listItem = devices.get(pos);
		// needed，save device information in DeviceLink。[DeviceName | DeviceAddress]
		String str = String.format( Locale.CHINESE, "%s|%s", listItem.title, listItem.subtitle);
		this.bleManager.configure(str);
		
		//save config
		GpsConfig.getInstance().setLaicaDeviceName(listItem.title);
		GpsConfig.getInstance().setLaicaDeviceAddress(listItem.subtitle);
		// Saved so the next launch preloads this device as the selection.
		GpsConfig.getInstance().saveConfig();
		
		// Connect to bluetooth device
		this.bleManager.connect();
	}

	// 连接状态的反馈结果
	public void onEventMainThread(SensorEvents.SensorFlagEvent event) {
		if (event != null) {		
			if (event.getFlag()) {
				Toast.makeText(this, R.string.toast_connect_success, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, R.string.toast_connection_failed, Toast.LENGTH_SHORT).show();
			}
			// A true flag means connected: Search is disabled, Debug is enabled and the connect
			// button reads Disconnect.
			updateConnectionUi(event.getFlag());
		}
	}

	//关闭连接
	public void onEventMainThread(SensorEvents.SensorEmptyEvent event) {
		if (event != null) {
			Toast.makeText(this, R.string.toast_connect_close_succeed, Toast.LENGTH_SHORT).show();
			// A closed connection restores the disconnected button state.
			updateConnectionUi(false);
		}
	}

	// 返回从设备发送过来的数据
	public void onEventMainThread(SensorEvents.SensorValueEvent event) {
		if (event != null) {
			// show data
			String text=String.format("value = %.3f", event.getValue());
			logLines.add(text);
			
			logAdapter.notifyDataSetChanged();
		}
	}

	private void updateConnectionUi(boolean flag) {
		this.setViewEnabled(R.id.button_search, !flag);
		this.setViewEnabled(R.id.button_debug, flag);
		if (flag) {
			setViewText(R.id.button_connect, this.getString(R.string.button_disconnect));
		} else {
			this.setViewText(R.id.button_connect, this.getString(R.string.button_connect));
		}
	}

}
