package com.pellatec.device.config;

public class AppConfig {
	public WorkMode workMode;
	public RoverConfig roverConfig;
	public OutputConfig outputConfig;
	public BaseConfig baseConfig;
	public Settings settings;
	public DataConfig dataConfig;
	public PortDefaults portDefaults;
	public SatelliteConfig ntripConfig;
	public ReceiverConfig receiverConfig;
	
	/**
	 * Defaults to Rover mode, with every sub-config created.
	 */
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
	}
	
	/**
	 * Sub-configs are rebuilt through their copy constructors, so those constructors' sharing
	 * rules carry over, such as Settings sharing survey and link.
	 */
	public AppConfig(AppConfig another) {
		this.workMode = another.workMode;
		this.roverConfig = new RoverConfig(another.roverConfig);
		this.outputConfig = new OutputConfig(another.outputConfig);
		this.baseConfig = new BaseConfig(another.baseConfig);
		this.settings = new Settings(another.settings);
		this.dataConfig = new DataConfig();
		this.portDefaults = new PortDefaults(another.portDefaults);
		this.ntripConfig = new SatelliteConfig(another.ntripConfig);
        this.receiverConfig = new ReceiverConfig(another.receiverConfig);
	}
}
