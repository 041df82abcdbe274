package com.pellatec.device.config;

public class SurveyConfig {
	public int sampleCount = 5;
	public String name ="";
	public int satellites = 9;
	public double maskAngle = 25;
	public double[] frequencies = new double[8];
	public double lowBand = 0;
	public double highBand = 0;
	public String remark = "";
	public int index = 0;
	public String tag = "";
	public ReceiverModel quality = ReceiverModel.High;
	public boolean autoSave = false;
	public boolean recording = false;
	
	/**
	 * Fills eight frequencies from 410.05 to 417.05 in steps of 1.0.
	 */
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
		this.sampleCount = another.sampleCount;
		this.name = another.name;
		this.satellites = another.satellites;
		this.maskAngle = another.maskAngle;
		// The array is shared, not copied, so changing an element through either object changes
		// both.
		this.frequencies = another.frequencies;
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
