/*
 * Bundles a data-link kind, starting at None, with network, modem and device settings that the
 * constructor creates fresh.
 */
package com.pellatec.device.config;

public class LinkSettings {
	public DataLink linkType;
	public NetworkConfig network;
	public ModemConfig modem;
	public DeviceConfig device;
	
	public LinkSettings() {
		linkType = DataLink.None;
		network = new NetworkConfig();
		modem = new ModemConfig();
		device = new DeviceConfig();
	}
}
