/*
 * Checks that a laser distance frame becomes a point at that distance from the receiver's
 * position. The DEMO receiver is connected first and must report sensor pose. Robolectric's
 * Bluetooth shadows then provide a GATT service, which DeviceLink connects to. The offset-point
 * tools screen is driven by its buttons, and each one-byte command it writes is checked. A 12.5 m
 * frame is pushed as an indication, and the North, East and Height the screen shows are compared
 * with the position and pose read under DeviceManager.lock; the end disconnects both the link and
 * the receiver.
 */
package com.pellatec.survey.record;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.widget.TextView;

import com.pellatec.base.GeoMath;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.device.command.DemoReceiver;
import com.pellatec.device.command.DeviceConnectManager;
import com.pellatec.device.command.DeviceLink;
import com.pellatec.device.gnss.DeviceManager;
import com.pellatec.surpad.R;
import com.pellatec.tools.ToolsLaicaOffsetPointActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;

/**
 * The rangefinder offset point: a distance frame from the laser rangefinder (Robolectric's Bluetooth LE shadows play
 * the rangefinder's GATT service) becomes a point at that distance from the antenna, along the sensor's incline and
 * heading.
 */
@RunWith(RobolectricTestRunner.class)
public class RangefinderOffsetPointTest {

  /**
   * One address serves both the link's configuration and the shadow lookup, so both reach the same
   * simulated device.
   */
  private static final String MAC = "00:11:22:33:44:55";

  @Test
  public void aDistanceFrameGivesThePointAtThatDistance() throws Exception {
    Activity start = DemoReceiver.connect();
    // Later lines read incline and yaw from the sensor data, so the test waits until the receiver
    // has reported it.
    DemoReceiver.waitFor(() -> DeviceManager.getInstance().getSensorData() != null);

    // the rangefinder: indications on ...0101, one-byte commands written to ...0109
    BluetoothGattService service = new BluetoothGattService(UUID.fromString("3ab10100-f831-4395-b29d-570977d5bf94"), 0);
    BluetoothGattCharacteristic data = new BluetoothGattCharacteristic(UUID.fromString("3ab10101-f831-4395-b29d-570977d5bf94"),
        BluetoothGattCharacteristic.PROPERTY_INDICATE, BluetoothGattCharacteristic.PERMISSION_READ);
    // The descriptor lets the client turn on indications for the data characteristic.
    data.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
        BluetoothGattDescriptor.PERMISSION_WRITE));
    service.addCharacteristic(data);
    service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("3ab10109-f831-4395-b29d-570977d5bf94"),
        BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));

    DeviceLink link = DeviceLink.getInstance(start);
    link.configure("DISTO|" + MAC); // as the Device page's rangefinder list saves it
    link.connect();
    BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
    // The link's connect opened a GATT client on this device; the first one is used to add the
    // service and to drive callbacks.
    BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
    shadowOf(gatt).addDiscoverableService(service);
    // Status 0 with STATE_CONNECTED reports a successful connection through the link's GATT
    // callback.
    shadowOf(device).simulateGattConnectionChange(0, BluetoothProfile.STATE_CONNECTED);
    // Polls for up to about one second (100 × 10 ms).
    for (int i = 0; i < 100 && !link.isConnected(); i++) Thread.sleep(10);
    assertTrue(link.isConnected());

    ToolsLaicaOffsetPointActivity page = Robolectric.buildActivity(ToolsLaicaOffsetPointActivity.class).setup().get();
    page.findViewById(R.id.button_Start).performClick(); // opens the meter
    assertArrayEquals(new byte[] {'o'}, shadowOf(gatt).getLatestWrittenBytes());
    page.findViewById(R.id.button_Start).performClick(); // starts measuring
    assertArrayEquals(new byte[] {'t'}, shadowOf(gatt).getLatestWrittenBytes());

    // The frame holds the distance as a 4-byte little-endian float.
    data.setValue(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putFloat(12.5f).array());
    xyhCoord antenna;
    double incline, heading;
    synchronized (DeviceManager.lock) { // the receiver's next epoch and pose wait
      shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, data);
      antenna = DeviceManager.getInstance().getCoordAtHeight(0.0);
      incline = DeviceManager.getInstance().getSensorData().getDInclineAngle();
      heading = DeviceManager.getInstance().getSensorData().getDYaw();
    }
    assertEquals("12.5000", text(page, R.id.editText_Dist));
    double dN = GeoMath.parseDouble(text(page, R.id.editText_N)) - antenna.getDx();
    double dE = GeoMath.parseDouble(text(page, R.id.editText_E)) - antenna.getDy();
    double dH = GeoMath.parseDouble(text(page, R.id.editText_H)) - antenna.getDh();
    assertEquals(12.5, Math.sqrt(dN * dN + dE * dE + dH * dH), 1e-3);
    // A positive incline puts the point below the reference position: at 10° the drop is 12.5 ×
    // sin 10° ≈ 2.171 m.
    assertEquals(-12.5 * Math.sin(Math.toRadians(incline)), dH, 1e-3);
    // The heading is measured from north: the north share of the horizontal offset is the
    // heading's cosine.
    assertEquals(Math.cos(Math.toRadians(heading)), dN / Math.hypot(dN, dE), 1e-3);

    page.findViewById(R.id.button_Cancel).performClick(); // stops measuring
    assertArrayEquals(new byte[] {'s'}, shadowOf(gatt).getLatestWrittenBytes());
    link.disconnect();
    DeviceConnectManager.getInstance().disconnect();
  }

  private static String text(Activity page, int id) {
    return ((TextView) page.findViewById(id)).getText().toString();
  }
}
