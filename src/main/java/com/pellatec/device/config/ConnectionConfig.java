package com.pellatec.device.config;

public class ConnectionConfig {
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
	public int retryInterval = 15;
	public boolean autoConnect = false;
	public String profile = "";
	public String remark = "";
	public String extraInfo = "";
	public boolean reconnect = false;
	public int sequence = 0;
	
	public ConnectionConfig() {}
	
	
	/**
	 * This builds a separate copy. The auth, network, protocol pair and server values are copied
	 * into this object's own instances, so later edits do not reach the source. Any new field must
	 * also be copied here, or the copy keeps its default.
	 */
	public ConnectionConfig(ConnectionConfig another) {
		this.type = another.type;
		this.alias = another.alias;
		this.path = another.path;
		this.auth.user = another.auth.user;
		this.auth.password = another.auth.password;
		this.auth.mountpoint = another.auth.mountpoint;
		this.auth.saveAuth = another.auth.saveAuth;
		this.auth.useAuth = another.auth.useAuth;
		// WifiSettings is copied through its own copy constructor, not assigned by reference.
		this.ntrip = new WifiSettings(another.ntrip);
		this.network.apnName = another.network.apnName;
		this.network.protocol.first = another.network.protocol.first;
		this.network.protocol.second = another.network.protocol.second;
		this.network.server.host = another.network.server.host;
		this.network.server.port = another.network.server.port;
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
