/*
 * Lets the user pick a Bluetooth device and saves its address with a fixed PIN through
 * GpsConfigManager. The list starts with the previously saved device followed by the bonded
 * devices. A search replaces it with devices found by discovery, collected by a BroadcastReceiver
 * that is registered when discovery starts and unregistered when it stops. While discovery runs,
 * OK is disabled, a progress dialog shows, list taps are ignored and finish stops the search
 * instead of closing.
 */
package com.pellatec.device.rtk_setting;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.device.command.ListItem;
import com.pellatec.device.command.ListItemAdapter;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.GpsConfigManager;

import java.util.ArrayList;
import java.util.Set;

public class DaraLink_LongLink_Activity extends GeoBaseActivity implements
        View.OnClickListener,
        android.widget.AdapterView.OnItemClickListener {

    /**
     * Backing list shared with the adapter; it is changed in place, and the adapter is told with
     * notifyDataSetChanged.
     */
    private ArrayList<ListItem> devices = new ArrayList<ListItem>();
    private ListItemAdapter adapter = null;
    /**
     * Non-null only between startDiscovery and stopDiscovery, which nulls it so onDestroy does not
     * unregister it twice.
     */
    private BroadcastReceiver discoveryReceiver = null;
    /**
     * Holds the dialog most recently created by showProgress, which is the only one a later
     * dismiss can reach.
     */
    private Dialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sokkia_longlink_settings);

        initComponents();
    }

    private void initComponents() {
        Button button_search = (Button) findViewById(R.id.button_search);
        if (button_search != null) {
            button_search.setOnClickListener(this);
        }

        Button button_OK = (Button) findViewById(R.id.button_OK);
        if (button_OK != null) {
            button_OK.setOnClickListener(this);
        }

        Button button_Cannel = (Button) findViewById(R.id.button_Cannel);
        if (button_Cannel != null) {
            button_Cannel.setOnClickListener(this);
        }

        // 显示已绑定的蓝牙设备
        setupDeviceList();

        //PIN码默认0000且不可编辑
        setViewText(R.id.editText_pin, "0000");
        // The PIN stays 0000 and cannot be edited; connectSelected also falls back to 0000 if the
        // text is empty.
        setViewEnabled(R.id.editText_pin, false);
    }

    private void setupDeviceList() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            String address = GpsConfigManager.getInstance().getBlueAddress();

            devices.clear();
            int activeIndex = -1;

            // 如果上次有连接过设备，就选中它
            if (!address.isEmpty() && address.contains(":")) {
                ListItem item = new ListItem();
                item.title = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address).getName();
                if (item.title == null || item.title.isEmpty()) {
                    item.title = "Unknow Device";
                }

                item.subtitle = address;
                activeIndex = 0;
                devices.add(item);
            }

            // 找到设备
            Set<BluetoothDevice> devs = mBluetoothAdapter.getBondedDevices();
            for (BluetoothDevice btDevice : devs) {
                // 接着取得蓝牙名与地址
                ListItem item = new ListItem();
                item.title = btDevice.getName();
                if (item.title == null || item.title.isEmpty()) {
                    item.title = "Unknow Device";
                }

                item.subtitle = btDevice.getAddress();

                //跳过上次连接过的设备，它已在列表首位
                if (address.compareTo(item.subtitle) != 0) {
                    devices.add(item);
                }
            }

            adapter = new ListItemAdapter(this, devices, R.layout.doublelistitem,
                    new String[]{"Device Name", "Device Address"}, new int[]{R.id.l_text,
                    R.id.r_text});

            ListView list = (ListView) findViewById(R.id.btdevicelist);
            list.setAdapter(adapter);
            list.setOnItemClickListener(this);
            // -1 leaves nothing selected when there is no saved address.
            adapter.setSelectedPosition(activeIndex);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_search:
                toggleDiscovery();
                break;

            case R.id.button_OK:
                connectSelected();
                break;

            case R.id.button_Cannel:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * OK needs a selection inside the list's bounds; otherwise a toast is shown and the screen
     * stays open.
     */
    private void connectSelected() {
        int position = adapter.getSelectedPosition();
        if (position < 0 || position >= devices.size()) {
            showToast(R.string.toast_no_data_select);
        } else {
            // 取得选择的蓝牙设备
            ListItem item = devices.get(position);

            String address = item.subtitle;

            String pin = getViewText(R.id.editText_pin);

            if (pin.isEmpty()) {
                pin = "0000";
            }
            GpsConfigManager.getInstance().setBlueToothCredentials(address, pin);

            finish();
        }
    }

    //切换蓝牙搜索
    private void toggleDiscovery() {
        if (BluetoothAdapter.getDefaultAdapter() != null) {
            if (BluetoothAdapter.getDefaultAdapter().isDiscovering()) {
                stopDiscovery();
            } else {
                startDiscovery();
            }
        }
    }

    //　如果搜索过程中 就停止搜索。
    @Override
    public void finish() {
        // While discovery runs, the first finish only stops the search; the screen closes on the
        // next call.
        if (BluetoothAdapter.getDefaultAdapter() != null && BluetoothAdapter.getDefaultAdapter().isDiscovering()) {
            stopDiscovery();
        } else {
            super.finish();
        }
    }

    //蓝牙设备选中事件
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Taps are ignored during discovery; tapping the selected row again clears the selection.
        if (!BluetoothAdapter.getDefaultAdapter().isDiscovering()) {

            if (adapter.getSelectedPosition() == i) {
                adapter.setSelectedPosition(-1);
            } else {
                adapter.setSelectedPosition(i);
            }
        }
    }

    //开始蓝牙搜索
    private void startDiscovery() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (mBluetoothAdapter != null) {
            //如果蓝牙没开启就开启蓝牙
            if (!mBluetoothAdapter.isEnabled()) {
                // Bluetooth is switched on and given one second before discovery is attempted.
                mBluetoothAdapter.enable();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // If the adapter is still off after the wait, no search starts and the button
                // label is unchanged.
                if (!mBluetoothAdapter.isEnabled()) {
                    return;
                }
            }

            //如果搜索功能没有开启，才进行搜索操作
            if (!mBluetoothAdapter.isDiscovering()) {
                //清空列表并取消选中
                devices.clear();
                adapter.setSelectedPosition(-1);

                //设置广播接收器
                discoveryReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {

                        String action = intent.getAction();
                        //发现一个设备
                        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                            //从intent取得BluetoothDevice
                            BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                            // 接着取得蓝牙名与地址
                            ListItem item = new ListItem();
                            item.title = btDevice.getName();

                            // Devices without a name are not added to the list.
                            if (item.title == null || item.title.equals("")) {
                                item.title = "Unknow Device";
                                return;
                            }

                            item.subtitle = btDevice.getAddress(); //获得蓝牙地址

                            //　如果地址相同，则会进行覆盖
                            boolean found = false;
                            // A device already listed under the same address is replaced in place,
                            // so repeated reports do not add duplicates.
                            for (int i = devices.size() - 1; i >= 0; i--) {
                                if (item.subtitle.compareTo(devices.get(i).subtitle) == 0) {
                                    devices.set(i, item);
                                    found = true;
                                    break;
                                }
                            }

                            if (!found) {
                                devices.add(item);
                            }

                            adapter.notifyDataSetChanged();

                        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                            stopDiscovery();
                        }
                    }
                };

                //过滤发现、搜索结束等广播
                IntentFilter filter = new IntentFilter();
                filter.addAction(BluetoothDevice.ACTION_FOUND);
                filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);

                // These extra actions are registered, but onReceive acts only on ACTION_FOUND and
                // ACTION_DISCOVERY_FINISHED.
                filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
                //广播扫描属性改变
                filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
                //广播状态改变
                filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

                registerReceiver(discoveryReceiver, filter);

                //开始搜索
                mBluetoothAdapter.startDiscovery();
                setViewText(R.id.button_search,getString(R.string.button_stop));

                showProgress(true);

                // OK stays disabled until stopDiscovery, so no selection is saved mid-scan.
                setViewEnabled(R.id.button_OK,false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Only a receiver still registered is unregistered here, together with cancelling the
        // search and closing the progress dialog.
        if (discoveryReceiver != null) {
            unregisterReceiver(discoveryReceiver);
            BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
            showProgress(false);
        }

        super.onDestroy();
    }

    //停止搜索蓝牙设备
    private void stopDiscovery() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            //如果正在搜索，就取消搜索
            if (mBluetoothAdapter.isDiscovering()) {
                mBluetoothAdapter.cancelDiscovery();
            }

            showProgress(false);
            setViewText(R.id.button_search,getString(R.string.button_search));
            setViewEnabled(R.id.button_search,true);
            setViewEnabled(R.id.button_OK,true);

            // Nulling after unregistering keeps a later stop or onDestroy from unregistering it
            // again.
            if (discoveryReceiver != null) {
                unregisterReceiver(discoveryReceiver);
                discoveryReceiver = null;
            }

        }
    }

    /**
     * Each true call creates a new dialog; false dismisses only the most recent one.
     */
    private void showProgress(boolean enable) {
        if (enable) {
            progressDialog = new Dialog(this,R.style.new_circle_progress);
            progressDialog.setCanceledOnTouchOutside(true);

            progressDialog.setContentView(R.layout.layout_progresspar);
            progressDialog.show();

        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

}
