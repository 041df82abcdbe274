/*
 * Loads a comma-separated table from a raw Android resource into an array of named minimum/maximum
 * ranges, copies it into a shared parameter set, and uses that set with the static project
 * settings to compute a three-component offset that is added to a point. All state is static and
 * shared by every caller. The static block initializes the converter once, when the class loads.
 * init sets two settings values and fills cache; applyOffset then reads both. CoordinateParser
 * splits each line, skips the header, picks the name column by locale, and reads columns 2 and 3
 * as minimum and maximum.
 */
package com.telrerio.client;

import ZHD.Coordlib.model.CoordConverter;
import ZHD.Coordlib.model.ParamSet;
import ZHD.Coordlib.model.ProjectSettings;
import ZHD.Coordlib.model.Range;

import android.content.Context;

import com.common.lib.model.ValueHolder;
import com.common.lib.io.FileLogger;
import com.common.lib.util.CommonUtils;
import com.telrerio.res.ResourceIds;
import com.belmetro.protocol.message.CoordPoint;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 
 * 与坐标系相关的工具类
 *
 */
public class CoordinateLoader {

	/**
	 * Parsed table; each readCoordFile call replaces it, and a null parse result becomes an empty
	 * array so length is always safe to read.
	 */
	private static Range[] locations = new Range[0];
	
	/**
	 * 坐标系参数配置
	 */
	public static ProjectSettings settings = new ProjectSettings();
	/**
	 * Parameter set passed to the converter; loadCoords fills its items from locations.
	 */
	private static ParamSet cache = new ParamSet();

	static {
		CoordConverter.initialize();
	}
	
	public static void init(Context context) {
		settings.setStateA(2);
		settings.setStateB(70);
		loadCoords(context);
	}

	/**
	 * 
	 * 读取坐标系参数表至内存
	 */
	public static void loadCoords(Context context) {
		readCoordFile(context);
		
		int len = locations.length;
		// Items are copied only when unset or when the new table is longer; a table of the same or
		// shorter length leaves the earlier items in place.
		if (cache.items == null || len > cache.items.length) {
			// 初始化ParamSet
			cache.items = Arrays.copyOf(locations, len);
		}
	}

	public static void readCoordFile(Context context) {
		InputStream fis = null;
		try {
			// If any step throws, the error is logged and the stream closed; a failure before
			// parse returns leaves locations at its previous value.
			fis = context.getResources().openRawResource(ResourceIds.LayoutIds.ellipse);
			if (fis != null) {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(fis));
				// Chinese locales take the name from column 0, all others from column 1.
				locations = CoordinateParser.parse(reader,
						isChineseLocale(context), ",");
				if (locations == null) {
					locations = new Range[0];
				}
				reader.close();
				fis.close();
			}
		} catch (Exception e) {
			FileLogger.logThrowable(e);
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e2) {
				}
			}
		}
	}
	
	/**
	 * 根据定位坐标计算偏差,并累加到目标坐标上
	 * @param position 定位坐标
	 * @param simulator 待修正的坐标,三个分量全为 0 时不处理
	 */
	public static void applyOffset(CoordPoint position, CoordPoint simulator) {
		if (simulator.x != 0d || simulator.y != 0d || simulator.z != 0d) {
			// The central meridian is position.y converted to degrees, floored to a whole degree
			// and converted back; e.g. y = 2.0 rad is 114.59°, floored to 114°, giving about
			// 1.9897 rad.
			settings.projectionParams.setCentralMeridian(Math.floor(position.y * 180d / Math.PI) / 180d * Math.PI);
			// Output holders that computeOffset fills with the three offset components.
			ValueHolder<Double> resultA = new ValueHolder<Double>(Double.valueOf(0));
			ValueHolder<Double> resultB = new ValueHolder<Double>(Double.valueOf(0));
			ValueHolder<Double> resultC = new ValueHolder<Double>(Double.valueOf(0));
			CoordConverter.computeOffset(settings, cache, position.x, position.y, position.z,
					resultA, resultB, resultC);
			// Offsets are added rather than assigned, so simulator keeps its own value plus the
			// correction.
			simulator.x += resultA.value;
			simulator.y += resultB.value;
			simulator.z += resultC.value;
		}
	}

	/**
	 * Whether the locale language is Chinese
	 */
	public static boolean isChineseLocale(Context context) {
		return context.getResources().getConfiguration().locale.getLanguage()
				.endsWith("zh");
	}

	public static final class CoordinateParser {

		/**
		 * Returns an empty array, never null, when reading or parsing throws; the first line is
		 * read and discarded as the header.
		 */
		public static Range[] parse(BufferedReader reader, boolean isChinese,
				String splitter) {
			String line;
			Range[] coordLocations = new Range[0];
			try {
				int itemIndex = 0;
				ArrayList<Range> locationConfigs = new ArrayList<Range>();
				// 跳过表头
				reader.readLine();
				while ((line = reader.readLine()) != null) {
					String[] info = new String[5];
					int len = line.length();
					// A field is stored only when a separator (the first char of splitter, CR or
					// LF) follows it, and scanning starts at index 1. E.g. "A,B,1.5,2.5," gives
					// {"A","B","1.5","2.5"}, while without the trailing comma "2.5" is not stored
					// and info[3] stays null.
					for (int i = 1, start = 0; i < len; i++) {

						if ((line.charAt(i) == splitter.charAt(0)
								|| line.charAt(i) == '\r' || line.charAt(i) == '\n')) {
							// At most five fields are kept per line; later separators are ignored.
							if (itemIndex >= info.length) {
								break;
							}
							info[itemIndex] = line.substring(start, i);
							start = i + 1;
							itemIndex++;
						}
					}
					// itemIndex lives outside the line loop, so it must be reset before the next
					// line.
					itemIndex = 0;
					Range coordLocation = new Range();
					// check the flag whether is Chinese
					if (isChinese) {
						coordLocation.setName(info[0].trim());
					} else {
						coordLocation.setName(info[1].trim());
					}
					coordLocation.setMinimum(CommonUtils
							.parseDouble(info[2]));
					coordLocation.setMaximum(CommonUtils
							.parseDouble(info[3]));
					locationConfigs.add(coordLocation);
				}

				// Each parsed range is copied into a fresh Range that carries only name, minimum
				// and maximum.
				coordLocations = new Range[locationConfigs.size()];

				for (int i = 0; i < coordLocations.length; i++) {
					coordLocations[i] = new Range();
					coordLocations[i].setName(locationConfigs.get(i)
							.getName());
					coordLocations[i].setMinimum(locationConfigs.get(i)
							.getMinimum());
					coordLocations[i].setMaximum(locationConfigs.get(i)
							.getMaximum());
				}
			} catch (Exception e) {
				FileLogger.logThrowable(e);
				coordLocations = new Range[0];
			}
			return coordLocations;
		}
	}
}
