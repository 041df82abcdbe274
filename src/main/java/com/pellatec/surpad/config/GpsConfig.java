/*
 * Keeps the shared device connection settings: device type, connection type, Bluetooth name and
 * address, Wi-Fi name, a second device's name and address, and a serial port name and baud rate.
 * They are stored in configure_GPS.cfg under ProjectManager's config root. loadConfig overwrites
 * only the fields whose tags it finds and does no reset first, so absent tags keep their current
 * values; saveConfig rewrites the whole file. Setters change only memory, so a change reaches the
 * file only through saveConfig.
 */
package com.pellatec.surpad.config;

import android.util.Xml;

import com.pellatec.base.GeoMath;
import com.pellatec.base.StringResources;
import com.pellatec.device.DeviceType;
import com.pellatec.device.command.ConnectionType;
import com.pellatec.project.ProjectManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class GpsConfig {

	public static GpsConfig getInstance(){
		if(instance==null)
			instance=new GpsConfig();
		return instance;
	}
	
	/**
	 * getDeviceType and getDeviceConfig are further names for getRtkType; all three return the
	 * same field.
	 */
	public DeviceType getDeviceType() {
		return getRtkType();
	}

	public DeviceType getDeviceConfig() {
		return getRtkType();
	}

	public DeviceType getRtkType() {
		return rtkType;
	}


	public void setRtkType(DeviceType rtkType) {
		this.rtkType = rtkType;
	}


	public ConnectionType getGpsType() {
		return gpsType;
	}


	public void setGpsType(ConnectionType gpsType) {
		this.gpsType = gpsType;
	}



	public String getBluetoothName() {
		return bluetoothName;
	}


	public void setBluetoothName(String bluetoothName) {
		this.bluetoothName = bluetoothName;
	}

	public void setComName(String comName) {
		this.comName = comName;
	}
	
	public void setComBaud(int comBaud) {
		this.comBaud = comBaud;
	}
	
	public String getComName() {
		return comName;
	}
	
	public int getComBaud() {
		return comBaud;
	}
	
	public String getBluetoothAddress() {
		return bluetoothAddress;
	}
	
	public void setBluetoothAddress(String bluetoothAddress) {
		this.bluetoothAddress = bluetoothAddress;
	}
	
	public String getWifiName() {
		return wifiName;
	}
	
	public void setWifiName(String wifiName) {
		this.wifiName = wifiName;
	}
	
	public String getLaicaDeviceName() {
		return laicaDeviceName;
	}
	
	public void setLaicaDeviceName(String laicaDeviceName) {
		this.laicaDeviceName = laicaDeviceName;
	}
	
	public String getLaicaDeviceAddress() {
		return laicaDeviceAddress;
	}
	
	public void setLaicaDeviceAddress(String laicaDeviceAddress) {
		this.laicaDeviceAddress = laicaDeviceAddress;
	}
	
	public void loadConfig() {
		XmlPullParser parser = Xml.newPullParser();
		// Built from getConfigRoot, unlike ConvertConfig and ElectricConfig, which use
		// getConfigDir.
		String path = ProjectManager.getInstance().getConfigRoot()
				+ "/configure_GPS.cfg";
		int eventType;
		String tagName = "", value = "";
		FileInputStream fis = null;
		File tmpFile = new File(path);

		// 确定文件是否存在
		if (!tmpFile.exists())
			return;
		// Reached only for an existing file; a missing one returns with every field unchanged.
		try {

			fis = new FileInputStream(tmpFile);
			parser.setInput(fis, "UTF-8");
			eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					tagName = parser.getName();
					// Cleared at each start tag so an empty element gives an empty string; text
					// that is exactly one newline leaves it unchanged.
					value = "";
					break;
				case XmlPullParser.END_TAG:
					break;
				case XmlPullParser.TEXT:
					if (!parser.getText().equals("\n")) {
						value = parser.getText();
					}
					// Tags are matched by name alone, so the GPSParameter and Diastimeter grouping
					// that saveConfig writes plays no part in reading.
					if (tagName.equals("flag"))
						gpsType = ConnectionType.fromCode(GeoMath.toInt(value));
					else if (tagName.equals("RTKflag"))
						rtkType =  DeviceType.fromValue(GeoMath.toInt(value));
					else if (tagName.equals("Bluetooth_name"))
						bluetoothName = value;
					else if (tagName.equals("Bluetooth_address"))
						bluetoothAddress = value;
					else if (tagName.equals("Wifi_name"))
						wifiName = value;
					else if (tagName.equals("LaicaDeviceName"))
						laicaDeviceName = value;
					else if (tagName.equals("LaicaDeviceAddress"))
						laicaDeviceAddress = value;
					else if (tagName.equals("ComName"))
						comName = value;
					else if (tagName.equals("ComBaud"))
						comBaud = GeoMath.toInt(value);
					break;
				}
				eventType = parser.next();
			}
			fis.close();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void saveConfig() {
		XmlSerializer serializer;
		XmlWriter xmlWriter;
		FileWriter fw = null;
		File file = new File(
				ProjectManager.getInstance().getConfigRoot()
						+ "/configure_GPS.cfg");

		try {
			// The old file is deleted and an empty one created, after mkdirs makes any missing
			// folders of the config root.
			if (file.exists()) {
				file.delete();
			}
			File tmpPath = file.getParentFile();
			tmpPath.mkdirs();
			file.createNewFile();
			serializer = Xml.newSerializer();
			xmlWriter = new XmlWriter(serializer);
			fw = new FileWriter(file);
			serializer.setOutput(fw);
			String version = "1.0.1.1";
			xmlWriter.writeStartDocument("UTF-8");
			xmlWriter.startTag("HEAD");
			{
				xmlWriter.startTag("View_Config");
				{
					xmlWriter.writeTextTag("Ver", version);
					xmlWriter.startTag("GPSParameter");
					{
						// Enums are stored as numbers from getValue and getCode, which loadConfig
						// passes back to DeviceType.fromValue and ConnectionType.fromCode.
						xmlWriter.writeTextTag("RTKflag", ""
								+ rtkType.getValue());
						xmlWriter.writeTextTag("flag",
								"" + gpsType.getCode());
						xmlWriter.writeTextTag("Bluetooth_name", bluetoothName);
						xmlWriter.writeTextTag("Bluetooth_address",
								bluetoothAddress);
						xmlWriter.writeTextTag("Wifi_name", wifiName);
					}
					xmlWriter.endTag("GPSParameter");
					
					xmlWriter.startTag("Diastimeter");
					{					
						xmlWriter.writeTextTag(
								"LaicaDeviceName", laicaDeviceName);
						xmlWriter.writeTextTag(
								"LaicaDeviceAddress", laicaDeviceAddress);
						xmlWriter.writeTextTag(
								"ComName", comName);
						xmlWriter.writeTextTag(
								"ComBaud", "" + comBaud);
					}
					xmlWriter.endTag("Diastimeter");
				}
				xmlWriter.endTag("View_Config");
			}
			xmlWriter.endTag("HEAD");
			serializer.endDocument();
			serializer.flush();
			fw.close();
			StringResources.refreshFile(file.getPath());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on both paths; on success fw is already closed, and closing it again has no
			// effect.
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Defaults kept until loadConfig finds their tags: Bluetooth connection, TYPE_RTK_GEO device
	 * and 115200 baud.
	 */
	private ConnectionType gpsType=ConnectionType.BLUETOOTH;
	private DeviceType rtkType =DeviceType.TYPE_RTK_GEO;

	private String bluetoothName = "";
	private String bluetoothAddress="";

	private String wifiName="";
	
	private String laicaDeviceName="";
	private String laicaDeviceAddress="";
	
	private String comName="";
	private int comBaud=115200;
	
	private static GpsConfig instance=null;
}
