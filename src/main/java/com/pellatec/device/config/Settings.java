/*
 * Holds the settings of one data link: link type, port, connection, survey (radio) settings and
 * external devices. radio and uhf are second names for survey, and network is a second name for
 * connection; both constructors set these at the end. The copy constructor rebuilds the nested
 * objects and maps linkType constant by constant.
 */
package com.pellatec.device.config;

public class Settings {
	/**
	 * These three are not separate settings: a write through radio or uhf changes survey, and a
	 * write through network changes connection.
	 */
	public SurveyConfig radio;
	public SurveyConfig uhf;
	public ConnectionConfig network;

	public boolean artkEnabled = false;
	public boolean lband = false;
	public boolean optionEnabled = false;
	public String remoteAddress = "";
	public boolean fixedLife = false;
	public External external = new External();
	public String blueAddress = "";
	public String blueToothPin = "";
	public ExtendSource extendSource = new ExtendSource();
	public Channel channel = new Channel();
	public boolean active = false;
	public ExternalPort externalPort = new ExternalPort();
	public SerialPort serialPort = new SerialPort();
	public ExternalRadio externalRadio = new ExternalRadio();

	public ExtendType linkType;
	public PortConfig port;
	public ConnectionConfig connection;
	public SurveyConfig survey;
	public LinkSettings link;
	public boolean autoStart;
	public boolean verbose;
	public String deviceName;
	public String serial;
	
	public Settings() {
		linkType = ExtendType.None;
		port = new PortConfig();
		connection = new ConnectionConfig();
		survey = new SurveyConfig();
		link = new LinkSettings();
		autoStart = false;
		verbose = false;
		deviceName = "";
		serial = "";
		// These are set last so they point at the objects just built.
		this.radio = this.survey;
		this.uhf = this.survey;
		this.network = this.connection;
	}
	
	public Settings(Settings another) {
		this.artkEnabled = another.artkEnabled;
		this.lband = another.lband;
		this.optionEnabled = another.optionEnabled;
		this.remoteAddress = another.remoteAddress;
		this.fixedLife = another.fixedLife;
		this.external = new External(another.external);
		this.blueAddress = another.blueAddress;
		this.blueToothPin = another.blueToothPin;
		this.extendSource = new ExtendSource(another.extendSource);
		this.channel = new Channel(another.channel);
		this.active = another.active;
		this.externalPort = new ExternalPort(another.externalPort);
		this.serialPort = new SerialPort(another.serialPort);
		this.externalRadio = new ExternalRadio(another.externalRadio);

		// Defaults are set first, so any linkType not matched below leaves None.
		this.linkType = ExtendType.None;
		// A fresh PortConfig; its baud field stays 0, since only baudRate and portIndex are copied
		// below.
		this.port = new PortConfig();
		// A null linkType in another makes this switch throw NullPointerException.
		switch (another.linkType) {
			case None:
				this.linkType = ExtendType.None;
				break;
			case Network:
				this.linkType = ExtendType.Network;
				break;
			case UHF:
				this.linkType = ExtendType.UHF;
				break;
			case ExtendSerialPort:
				this.linkType = ExtendType.ExtendSerialPort;
				break;
			case ExtendSource:
				this.linkType = ExtendType.ExtendSource;
				break;
			case DUAL:
				this.linkType = ExtendType.DUAL;
				break;
			case L_Band:
				this.linkType = ExtendType.L_Band;
				break;
			case LONGLINK:
				this.linkType = ExtendType.LONGLINK;
				break;
			default:
				break;
		}
				
		this.port.baudRate = another.port.baudRate;
		this.port.portIndex = another.port.portIndex;
		this.connection = new ConnectionConfig(another.connection);
		// link is shared with the source, while port, connection and survey get their own
		// copies.
		this.survey = new SurveyConfig(another.survey);
		this.link = another.link;
		this.autoStart = another.autoStart;
		this.verbose = another.verbose;
		this.deviceName = another.deviceName;
		this.serial = another.serial;
		// Re-pointing these at this copy's survey and connection keeps them from referring to
		// another's objects.
		this.radio = this.survey;
		this.uhf = this.survey;
		this.network = this.connection;
	}
}
