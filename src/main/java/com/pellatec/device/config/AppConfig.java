/*
 * Holds the whole device configuration as public fields, with a default constructor and a copying
 * constructor. Several fields are second names for one object: dataLink and link point at
 * settings, base at baseConfig, rtk at outputConfig, satellites at ntripConfig and logList at
 * dataConfig, and both remote and remoteBack point at receiverConfig. A write through either name
 * is seen through the other. Both constructors build the main objects first and then point the
 * second names at them. Replacing a main field later does not move its second names.
 */
package com.pellatec.device.config;

public class AppConfig {
	public Settings dataLink;
	public Settings link;
	public BaseConfig base;
	public OutputConfig rtk;
	public SatelliteConfig satellites;
	public DataConfig logList;
	public ReceiverConfig remote;
	public ReceiverConfig remoteBack;

	/**
	 * Each field from record through settingLinkM5 gets its own object from its initializer and is
	 * not a second name for any other field.
	 */
	public AppRecord record = new AppRecord();
	public AppRtkConfig rtkConfig = new AppRtkConfig();
	public WorkMode mode = WorkMode.Rover;
	public AppSystemType systemType = new AppSystemType();
	public AppDeviceInfo deviceInfo = new AppDeviceInfo();
	public AppDiffConfig diffConfig = new AppDiffConfig();
	public AppChannelInfo channelInfo = new AppChannelInfo();
	public AppPowerInfo powerInfo = new AppPowerInfo();
	public AppLinkSettings linkSettings = new AppLinkSettings();
	public AppExtendSettings extendSettings = new AppExtendSettings();
	public AppReceiverInfo receiverInfo = new AppReceiverInfo();
	public WorkMode linkType = WorkMode.Rover;
	public AppLinks links = new AppLinks();
	public AppCapability capability = new AppCapability();
	public Settings settingLinkM5 = new Settings();

	/**
	 * These are the main sub-configs: the constructors fill them in and then point the second
	 * names above at them.
	 */
	public WorkMode workMode;
	public RoverConfig roverConfig;
	public OutputConfig outputConfig;
	public BaseConfig baseConfig;
	public Settings settings;
	public DataConfig dataConfig;
	public PortDefaults portDefaults;
	public SatelliteConfig ntripConfig;
	public ReceiverConfig receiverConfig;
	
	public AppConfig() {
		workMode = WorkMode.Rover;
		roverConfig = new RoverConfig();
		outputConfig = new OutputConfig();
		baseConfig = new BaseConfig();
		settings = new Settings();
		dataConfig = new DataConfig();
		portDefaults = new PortDefaults();
		ntripConfig = new SatelliteConfig();
        receiverConfig = new ReceiverConfig();
		// The second names must be assigned after the objects above exist, because assigning them
		// earlier would copy null into each one.
		this.dataLink = this.settings;
		this.link = this.settings;
		this.base = this.baseConfig;
		this.rtk = this.outputConfig;
		this.satellites = this.ntripConfig;
		this.logList = this.dataConfig;
		this.remote = this.receiverConfig;
		this.remoteBack = this.receiverConfig;
	}
	
	/**
	 * Sub-configs are rebuilt through their copy constructors, so those constructors' sharing
	 * rules carry over, such as Settings sharing link.
	 */
	public AppConfig(AppConfig another) {
		this.record = new AppRecord(another.record);
		this.rtkConfig = new AppRtkConfig(another.rtkConfig);
		// Enum values are assigned directly, because enum constants are shared single instances.
		this.mode = another.mode;
		this.systemType = new AppSystemType(another.systemType);
		this.deviceInfo = new AppDeviceInfo(another.deviceInfo);
		this.diffConfig = new AppDiffConfig(another.diffConfig);
		this.channelInfo = new AppChannelInfo(another.channelInfo);
		this.powerInfo = new AppPowerInfo(another.powerInfo);
		this.linkSettings = new AppLinkSettings(another.linkSettings);
		this.extendSettings = new AppExtendSettings(another.extendSettings);
		this.receiverInfo = new AppReceiverInfo(another.receiverInfo);
		this.linkType = another.linkType;
		this.links = new AppLinks(another.links);
		this.capability = new AppCapability(another.capability);
		this.settingLinkM5 = new Settings(another.settingLinkM5);

		this.workMode = another.workMode;
		this.roverConfig = new RoverConfig(another.roverConfig);
		this.outputConfig = new OutputConfig(another.outputConfig);
		this.baseConfig = new BaseConfig(another.baseConfig);
		this.settings = new Settings(another.settings);
		this.dataConfig = new DataConfig(another.dataConfig);
		this.portDefaults = new PortDefaults(another.portDefaults);
		this.ntripConfig = new SatelliteConfig(another.ntripConfig);
        this.receiverConfig = new ReceiverConfig(another.receiverConfig);
		// The second names are pointed at this instance's new copies, not copied from another. If
		// one of another's second names was reassigned to a different object, that object is not
		// carried over, and remote and remoteBack are again one object.
		this.dataLink = this.settings;
		this.link = this.settings;
		this.base = this.baseConfig;
		this.rtk = this.outputConfig;
		this.satellites = this.ntripConfig;
		this.logList = this.dataConfig;
		this.remote = this.receiverConfig;
		this.remoteBack = this.receiverConfig;
	}
}
