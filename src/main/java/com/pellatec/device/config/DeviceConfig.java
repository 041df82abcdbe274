/*
 * Groups the connection type, which defaults to Bluetooth, with a port and a modem address.
 */
package com.pellatec.device.config;

public class DeviceConfig {
	public ConnectionType connectionType = ConnectionType.Bluetooth;
	public PortConfig port = new PortConfig();
	public ModemInfo modem = new ModemInfo();
	
}
