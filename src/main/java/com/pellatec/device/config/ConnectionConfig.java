/*
 * Describes one data connection: network mode, mobile-network and Wi-Fi details, server, account,
 * status text and retry behaviour, each defaulting to empty, zero, false or NTRIP. The copy
 * constructor gives the copy its own nested objects in two ways. The first group goes through each
 * nested type's copy constructor. For auth, network and nameHolder, selected fields are written
 * into the objects this instance already created.
 */
package com.pellatec.device.config;

public class ConnectionConfig {
	public ConnectionWifi wifi = new ConnectionWifi();
	public NetworkType mode = NetworkType.Ntrip;
	public ConnectionGsm gsm = new ConnectionGsm();
	public ConnectionApn apn = new ConnectionApn();
	public ConnectionServer server = new ConnectionServer();
	public int ggaInterval = 0;
	public String linkMode = "";
	public String supportedLinkModes = "";
	public NetworkType networkType = NetworkType.Ntrip;
	public int reconnectInterval = 0;
	public String statusMessage = "";
	public String rawStatus = "";
	public ConnectionGprs gprs = new ConnectionGprs();
	public ConnectionAccount account = new ConnectionAccount();
	public String errorCode = "";
	public String gprsNetType = "";
	public String localSp = "";
	public int gsmBand = 0;
	public String localIp = "";
	public String status = "";
	public int baud = 0;
	public String signalLevel = "";
	public ConnectionMountPoint mountPoint = new ConnectionMountPoint();
	public ConnectionBaseId baseId = new ConnectionBaseId();
	public int uploadGga = 0;
	public String curNetwork = "";
	public String availableNetMode = "";
	public boolean relay = false;
	public ConnectionDevice device = new ConnectionDevice();
	public String operator = "";
	public NetworkType connectionMode = NetworkType.Ntrip;
	public int uploadGgaInterval = 0;
	public boolean networkRelay = false;

	public NetworkType type = NetworkType.Ntrip;
	public String alias = "";
	public String path = "";
	public AuthConfig auth = new AuthConfig();
	public WifiSettings ntrip = new WifiSettings();
	public NetworkConfig network = new NetworkConfig();
	public NameHolder nameHolder = new NameHolder();
	public String host = "";
	public String address = "";	
	public int timeout = 0;
	public String mountpoint = "";
	/**
	 * retryInterval is the only numeric field here with a non-zero default (15).
	 */
	public int retryInterval = 15;
	public boolean autoConnect = false;
	public String profile = "";
	public String remark = "";
	public String extraInfo = "";
	public boolean reconnect = false;
	public int sequence = 0;
	
	/**
	 * Relies entirely on the field initializers above.
	 */
	public ConnectionConfig() {}
	
	
	public ConnectionConfig(ConnectionConfig another) {
		// The nested objects from wifi through device are rebuilt through their own copy
		// constructors, so the copy shares none of them with another.
		this.wifi = new ConnectionWifi(another.wifi);
		this.mode = another.mode;
		this.gsm = new ConnectionGsm(another.gsm);
		this.apn = new ConnectionApn(another.apn);
		this.server = new ConnectionServer(another.server);
		this.ggaInterval = another.ggaInterval;
		this.linkMode = another.linkMode;
		this.supportedLinkModes = another.supportedLinkModes;
		this.networkType = another.networkType;
		this.reconnectInterval = another.reconnectInterval;
		this.statusMessage = another.statusMessage;
		this.rawStatus = another.rawStatus;
		this.gprs = new ConnectionGprs(another.gprs);
		this.account = new ConnectionAccount(another.account);
		this.errorCode = another.errorCode;
		this.gprsNetType = another.gprsNetType;
		this.localSp = another.localSp;
		this.gsmBand = another.gsmBand;
		this.localIp = another.localIp;
		this.status = another.status;
		this.baud = another.baud;
		this.signalLevel = another.signalLevel;
		this.mountPoint = new ConnectionMountPoint(another.mountPoint);
		this.baseId = new ConnectionBaseId(another.baseId);
		this.uploadGga = another.uploadGga;
		this.curNetwork = another.curNetwork;
		this.availableNetMode = another.availableNetMode;
		this.relay = another.relay;
		this.device = new ConnectionDevice(another.device);
		this.operator = another.operator;
		this.connectionMode = another.connectionMode;
		this.uploadGgaInterval = another.uploadGgaInterval;
		this.networkRelay = another.networkRelay;

		// Strings and enums from here on are assigned directly; both are immutable, so sharing
		// them cannot let one object change the other.
		this.type = another.type;
		this.alias = another.alias;
		this.path = another.path;
		// auth is not replaced. Only user, password, mountpoint, saveAuth and useAuth are copied
		// into the AuthConfig made by the initializer, so its APN fields keep their empty
		// defaults.
		this.auth.user = another.auth.user;
		this.auth.password = another.auth.password;
		this.auth.mountpoint = another.auth.mountpoint;
		this.auth.saveAuth = another.auth.saveAuth;
		this.auth.useAuth = another.auth.useAuth;
		this.ntrip = new WifiSettings(another.ntrip);
		// network is filled field by field in the same way. Only apnName, the protocol user and
		// password, and the server host and port are carried over; its other members keep their
		// starting values.
		this.network.apnName = another.network.apnName;
		this.network.protocol.user = another.network.protocol.user;
		this.network.protocol.password = another.network.protocol.password;
		this.network.server.host = another.network.server.host;
		this.network.server.port = another.network.server.port;
		// Only the name is copied, into this instance's own NameHolder.
		this.nameHolder.name = another.nameHolder.name;
		this.host = another.host;
		this.address = another.address;
		this.timeout = another.timeout;
		this.mountpoint = another.mountpoint;
		this.retryInterval = another.retryInterval;
		this.autoConnect = another.autoConnect;
		this.profile = another.profile;
		this.remark = another.remark;
		this.extraInfo = another.extraInfo;
		this.reconnect = another.reconnect;
		this.sequence = another.sequence;		
	}
}
