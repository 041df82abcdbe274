/*
 * Holds radio and survey settings: channel, power, protocol, a channel table and band limits, plus
 * sample count, satellite count, mask angle and a frequency list. The default constructor fills
 * frequencies from 410.05 to 417.05 in steps of 1.0. The copy constructor copies each field and
 * clones both arrays.
 */
package com.pellatec.device.config;

public class SurveyConfig {
	public String id = "";
	public int channel = 0;
	public ReceiverModel power = ReceiverModel.Low;
	public boolean hasProtocolList = false;
	public String protocolList = "";
	public int protocol = 0;
	public double spacing = 0;
	public boolean fec = false;
	public boolean fecEnabled = false;
	public String availableMode = "";
	public boolean availableModeSet = false;
	public int baud = 0;
	public int radioMode = 0;
	public String status = "";
	/**
	 * Sixteen entries, all 0 until set; the copy constructor keeps whatever length another's array
	 * has.
	 */
	public double[] channelTable = new double[16];
	public double channelSpacing = 0;
	public double freqUpper = 0;
	public double freqLower = 0;
	public int radioChannel = 0;
	public String vendor = "";
	public ReceiverModel model = ReceiverModel.Low;
	public int channelNumber = 0;
	public ReceiverModel powerMode = ReceiverModel.Low;

	public int sampleCount = 5;
	public String name ="";
	public int satellites = 9;
	public double maskAngle = 25;
	/**
	 * Eight entries; after the default constructor, index i holds 410.05 + i, so index 3 holds
	 * 413.05.
	 */
	public double[] frequencies = new double[8];
	public double lowBand = 0;
	public double highBand = 0;
	public String remark = "";
	public int index = 0;
	public String tag = "";
	public ReceiverModel quality = ReceiverModel.High;
	public boolean autoSave = false;
	public boolean recording = false;
	
	public SurveyConfig() {
		frequencies[0] = 410.05;
		frequencies[1] = 411.05;
		frequencies[2] = 412.05;
		frequencies[3] = 413.05;
		frequencies[4] = 414.05;
		frequencies[5] = 415.05;
		frequencies[6] = 416.05;
		frequencies[7] = 417.05;
	}
	
	public SurveyConfig(SurveyConfig another) {
		this.id = another.id;
		this.channel = another.channel;
		// Enum fields such as power are assigned directly, because the constants are shared.
		this.power = another.power;
		this.hasProtocolList = another.hasProtocolList;
		this.protocolList = another.protocolList;
		this.protocol = another.protocol;
		this.spacing = another.spacing;
		this.fec = another.fec;
		this.fecEnabled = another.fecEnabled;
		this.availableMode = another.availableMode;
		this.availableModeSet = another.availableModeSet;
		this.baud = another.baud;
		this.radioMode = another.radioMode;
		this.status = another.status;
		// clone gives the copy its own array of the same length, so later edits to either table do
		// not reach the other.
		this.channelTable = another.channelTable.clone();
		this.channelSpacing = another.channelSpacing;
		this.freqUpper = another.freqUpper;
		this.freqLower = another.freqLower;
		this.radioChannel = another.radioChannel;
		this.vendor = another.vendor;
		this.model = another.model;
		this.channelNumber = another.channelNumber;
		this.powerMode = another.powerMode;

		this.sampleCount = another.sampleCount;
		this.name = another.name;
		this.satellites = another.satellites;
		this.maskAngle = another.maskAngle;
		// The array is copied like channelTable, so changing an element of one object leaves the
		// other alone.
		this.frequencies = another.frequencies.clone();
		this.lowBand = another.lowBand;
		this.highBand = another.highBand;
		this.remark = another.remark;
		this.index = another.index;
		this.tag = another.tag;
		this.quality = another.quality;
		this.autoSave = another.autoSave;
		this.recording = another.recording;
	}

}
