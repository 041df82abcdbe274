package com.pellatec.survey.record;

import com.pellatec.device.config.HeightMeasure;
import com.pellatec.device.config.TiltMode;
import com.pellatec.surpad.config.CorrectionParameters;

/**
 * One stored GNSS epoch of a point (GPSCoordinate / GPSBackup tables): its id (the point's GPS
 * id), place in the series, record mode, the epoch itself, the antenna, the receiver and the base
 * change correction in force. The epoch is one SurveyPoint reached as gnssData, gnss and point.
 */
public class SurveyRecord {
	public String id = "";
	public int subIndex = 0;
	public int subTotal = 0;
	public int recordMode = 0;
	public SurveyPoint gnssData = new SurveyPoint();
	public SurveyPoint gnss = gnssData;
	public SurveyPoint point = gnssData;
	public LocalPosition localPos = new LocalPosition();
	public Geoid geoid = new Geoid();
	public Antenna antenna = new Antenna();
	public String instrumentId = "";
	public String hostImei = "";
	public String recordInfo = "";
	public CorrectionParameters baseChangeCorrection = new CorrectionParameters();

	/** makes p the epoch under all three names and takes its plane position and geoid height */
	public void setPoint(SurveyPoint p) {
		gnssData = p;
		gnss = p;
		point = p;
		localPos.dx = p.getXyh().getDx();
		localPos.dy = p.getXyh().getDy();
		localPos.dh = p.getXyh().getDh();
		geoid.geoidHeight = p.getUndulation();
	}

	/** plane position of the epoch */
	public static class LocalPosition {
		public double dx = 0.0;
		public double dy = 0.0;
		public double dh = 0.0;
	}

	public static class Geoid {
		public double geoidHeight = 0.0;

		public double getGeoidHeight() {
			return geoidHeight;
		}
	}

	/**
	 * The antenna of the epoch: the measured height and how it was measured (HeightMeasure), and
	 * the antenna height it gives.
	 */
	public static class Antenna extends HeightMeasure {
		private double antennaHeight = Double.NaN;

		public TiltMode getMeasureMode() {
			return getMode();
		}

		public void setMeasureMode(TiltMode value) {
			setMode(value);
		}

		public double getMeasureHeight() {
			return getHeight();
		}

		public void setMeasureHeight(double value) {
			setHeight(value);
		}

		/** the antenna height set, else the measured height */
		public double getAntennaHeight() {
			return Double.isNaN(antennaHeight) ? getHeight() : antennaHeight;
		}

		public void setAntennaHeight(double value) {
			antennaHeight = value;
		}
	}
}
