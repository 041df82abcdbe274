/*
 * Drives a Bluetooth Low Energy link to one device chosen by MAC address and turns the device's
 * notifications into byte callbacks on the listeners held by Transport. configure must run first
 * to set the address. connect then opens a GATT connection whose callback, built once in the
 * constructor, starts service discovery when the link comes up. The callback then looks up the
 * fixed service, characteristic and descriptor, and enables indications on a worker thread before
 * reporting success. isConnected becomes true only once discovery has stored the service, and
 * write sends through a different characteristic of that service.
 */
package com.pellatec.device.result;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import com.pellatec.device.command.ConnectionType;

import java.util.UUID;

@SuppressWarnings({"MissingPermission"})
public class BaseDevice extends Transport {
    // Descriptor looked up on the fixed characteristic; if it is absent, onServicesDiscovered
    // treats the device as unusable, disconnects and reports false.
    private static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final UUID SERVICE_UUID = UUID.fromString("3ab10100-f831-4395-b29d-570977d5bf94");
    private static final UUID CHARACTERISTIC_UUID = UUID.fromString("3ab10101-f831-4395-b29d-570977d5bf94");
    // Characteristic used by write; indications are enabled on CHARACTERISTIC_UUID instead, so
    // incoming and outgoing bytes travel on different characteristics of the same service.
    private static final UUID NOTIFY_UUID = UUID.fromString("3ab10109-f831-4395-b29d-570977d5bf94");

    private Context context = null;
    // Taken once when the object is built; connect uses it to turn the configured MAC address into
    // a device.
    private BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    // service and gatt together make up isConnected; service is set only in onServicesDiscovered,
    // so a gatt that is still discovering does not count as connected.
    private BluetoothGattService service = null;
    private BluetoothGatt gatt = null;
    // Built in the constructor and passed to every connectGatt call, so all connections share one
    // callback object.
    private BluetoothGattCallback gattCallback = null;
    private BluetoothGattCharacteristic characteristic = null;

    String deviceName = "";
    String macAddress = "";
    public BaseDevice(Context context) {
        this.context = context;
        createCallback();
    }

    @Override
    public ConnectionType getType() {
        return ConnectionType.LAICA;
    }

    @Override
    public boolean write(int len, byte[] buffer) {
        // Returns false when not connected, when the service lacks the write characteristic, or
        // when writeCharacteristic does not start the write; true means only that the write was
        // started.
        boolean ret = false;
        if (isConnected()){
            BluetoothGattCharacteristic chara = service.getCharacteristic(NOTIFY_UUID);
            if (chara != null) {
                // Copies exactly len bytes so the characteristic value is not padded with the rest
                // of the buffer, e.g. len 3 with a 20-byte buffer sends 3 bytes; len above
                // buffer.length throws from arraycopy.
                byte[] data = new byte[len];
                System.arraycopy(buffer, 0, data, 0, len);
                chara.setValue(data);
                ret = gatt.writeCharacteristic(chara);
            }
        }

        return ret;
    }

    @Override
    public boolean configure(String strConfig) {
        boolean ret = true;
        // Expects "name|mac" split on a literal pipe; "name" alone or "a|b|c" returns false and
        // leaves the previous name and address in place.
        String[] ss = strConfig.split("\\|");
        if (ss.length == 2){
            deviceName = ss[0];
            macAddress = ss[1];
        }
        else {
            ret = false;
        }
        return ret;
    }

    public boolean isConnected(){
        return service != null && gatt != null;
    }

    /**
     * 连接蓝牙
     */
    @Override
    public void connect() {
        // Called while connected, connect tears the link down and reports false instead of
        // reconnecting, so the listener hears onDisconnected and then onConnectionChanged(false).
        if (isConnected()){
            disconnect();
            if (stateListener != null) {
                stateListener.onConnectionChanged(false);
            }
        }
        else {
            try {
                // getRemoteDevice throws on a malformed address; the catch turns any such
                // exception into a null gatt so the failure is reported below instead of
                // propagating.
                BluetoothDevice bluetoothDevice = adapter.getRemoteDevice(macAddress);
                gatt = bluetoothDevice.connectGatt(context, false, gattCallback);
            }catch (Exception e){
                gatt = null;
            }

            // A non-null gatt only means the attempt started; success is reported later from the
            // callback, once indications are being enabled.
            if(gatt == null){
                if (stateListener != null) {
                    stateListener.onConnectionChanged(false);
                }
            }
        }
    }

    @Override
    public void disconnect() {
        // With no gatt held nothing happens and no callback fires, so a second call after a
        // teardown reports nothing more.
        if (gatt != null) {
            try {
                gatt.discoverServices();
                gatt.close();
                gatt.disconnect();
            } catch (Exception ignored) {
            }
            // The fields are cleared even if the calls above threw, so isConnected is false from
            // here on.
            gatt = null;
            service = null;
            characteristic = null;

            if (stateListener != null) {
                stateListener.onDisconnected();
            }
        }
    }

    // The callback methods reach the connection through the outer gatt field rather than their
    // gatt parameter, so they act on whatever connection this object currently holds.
    private void createCallback() {
        gattCallback = new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                // 2 is the connected state; any other new state, including a drop of the link,
                // goes through disconnect.
                if (newState == 2) {
                    boolean discoverServices = BaseDevice.this.gatt.discoverServices();
                    log("启动服务发现:" + discoverServices);
                } else {
                    disconnect();
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                // 0 is the success status; service, characteristic and descriptor are looked up in
                // that order, and a null at any step leads to the descriptor == null branch.
                if (status == 0) {
                    log("成功发现服务, status=" + status);
                    service = BaseDevice.this.gatt.getService(SERVICE_UUID);
                    characteristic = service == null ? null : service.getCharacteristic(CHARACTERISTIC_UUID);
                    final BluetoothGattDescriptor descriptor = characteristic == null ? null : characteristic.getDescriptor(CLIENT_CONFIG_UUID);
                    if (descriptor == null) {
                        disconnect();
                        if (stateListener != null) {
                            stateListener.onConnectionChanged(false);
                        }
                        return;
                    }

                    // The gatt field is checked again inside the thread because disconnect may
                    // clear it before the thread runs.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Sets the indication flag on the descriptor, enables local delivery
                            // for its characteristic, then writes the descriptor to the device;
                            // onConnectionChanged(true) follows as soon as the write is issued,
                            // before onDescriptorWrite reports its status.
                            descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                            if (BaseDevice.this.gatt != null) {
                                BaseDevice.this.gatt.setCharacteristicNotification(descriptor.getCharacteristic(), true);
                                BaseDevice.this.gatt.writeDescriptor(descriptor);
                                log("writeDescriptor....");

                                //通知连接成功
                                if (stateListener != null) {
                                    stateListener.onConnectionChanged(true);
                                }
                            }
                        }
                    }).start();
                } else {
                    log("服务发现失败，错误码为:" + status);
                    disconnect();
                    if (stateListener != null) {
                        stateListener.onConnectionChanged(false);
                    }
                }
            }

            /**
             * 写响应
             */
            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                if (status == 0) {
                    log("写入成功" + new String(characteristic.getValue()));
                }
            }

            /**
             * 读响应
             */
            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                if (status == 0) {
                    // Read results reach the data listener the same way notifications do, with the
                    // full length of the characteristic value.
                    byte[] receivedata = characteristic.getValue();
                    if (dataListener != null){
                        dataListener.onData(receivedata.length, receivedata);
                    }
                }
            }

            /**
             * 变化响应
             */
            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                log("有数据返回！");
                byte[] receiveData = characteristic.getValue();
                if (dataListener != null){
                    dataListener.onData(receiveData.length, receiveData);
                }
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                log("描述符----写-----state=" + (status == 0) + "   value=" + new String(descriptor.getValue()));
                // Reads the descriptor back after every write, whatever the write status, so
                // onDescriptorRead can log the stored value.
                BaseDevice.this.gatt.readDescriptor(descriptor);
            }

            @Override
            public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                log("描述符-----读----status=" + status);
                byte[] value = descriptor.getValue();

                // Formats the value as two lowercase hex digits per byte, e.g. {0x02, 0x00}
                // becomes "0200"; only the log uses it.
                StringBuilder stringBuilder = new StringBuilder(value.length);
                for (byte byteChar : value) {
                    stringBuilder.append(String.format("%02x", byteChar));
                }

                log("descriptor.value=" + stringBuilder.toString());
            }

            @Override
            public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
                log("onReliableWriteCompleted");
            }

            @Override
            public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
                log("onReadRemoteRssi");
            }
        };
    }

    // Empty, so every log call in this class has no effect.
    private void log(String txt) {
    }
}
