/*
 * Uses the same storage scheme as the APN store, for servers given by name, host and port. One
 * shared instance holds an in-memory list, persisted as name,host,port lines ending in \r\n in
 * CorsConfigArray.dat, or in CorsConfigArray_zh.dat for a Chinese locale. In a Chinese locale,
 * loadConfigs falls back to populateDefaults when that file is absent. getAllConfigs and
 * indexOfConfig both reload first, so each of those calls replaces in-memory edits unless
 * resetConfigFile has saved them. populateDefaults picks its presets by StringResources.appId and
 * then applies presetHost.
 */
package com.pellatec.device.rtk_setting;

import com.pellatec.base.GeoMath;
import com.pellatec.base.StringResources;
import com.pellatec.project.ProjectManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CorsConfigStore {

	/**
	 * Replaced on each load. getAllConfigs and indexOfConfig read it only after reloading.
	 */
	private List<CorsConfig> configs = new ArrayList<CorsConfig>();

	/** Host that replaces the preset servers' addresses when set (a try or test points it at 127.0.0.1). */
	public static String presetHost = System.getProperty("surpad.cors.host");

	public static class CorsConfig {
		String name = "";
		String host = "0.0.0.0";
		int port = 0;
	}

	private static CorsConfigStore instance = null;

	/**
	 * Creates the instance on the first call; every caller then shares the same list.
	 */
	public static CorsConfigStore getInstance() {
		if (instance == null) {
			instance = new CorsConfigStore();
		}
		return instance;
	}

	public void addConfig(CorsConfig config) {
		configs.add(config);
	}

	public void setConfig(int index, CorsConfig config) {
		configs.set(index, config);
	}

	public int getCount() {
		return configs.size();
	}

	/**
	 * Returns null only for an index at or past the end.
	 */
	public CorsConfig getConfig(int index) {
		if (index < configs.size()) {
			return configs.get(index);
		}
		return null;
	}

	public boolean removeConfig(int index) {
		configs.remove(index);
		return true;
	}

	public void clearConfigs() {
		configs.clear();
	}

	public ArrayList<CorsConfig> getAllConfigs() {
		loadConfigs();

		ArrayList<CorsConfig> allConfigs = new ArrayList<CorsConfig>();
		for (CorsConfig config : configs) {
			allConfigs.add(config);
		}
		return allConfigs;
	}

	/**
	 * Reloads first, so the index refers to the list as stored on disk (or the defaults), not to
	 * unsaved additions. Matches host and port exactly, ignoring name, so one host on ports 6060
	 * and 2012 counts as two separate entries.
	 */
	public int indexOfConfig(String host, int port) {
		loadConfigs();

		int count = getCount();
		for (int i = 0; i < count; i++) {
			CorsConfig config = getConfig(i);
			if (config.host.equals(host) && config.port == port) {
				return i;
			}
		}
		return -1;
	}

	public void loadConfigs() {
		String fileName = ProjectManager.getInstance().getConfigRoot() + "/CorsConfigArray.dat";

		// Only a Chinese locale falls back to presets. Elsewhere a missing CorsConfigArray.dat
		// leaves the list empty.
		if (StringResources.isChineseLocale()) {
			fileName = ProjectManager.getInstance().getConfigRoot() + "/CorsConfigArray_zh.dat";
			// no saved Chinese config yet: fall back to the built-in defaults
			if (!new File(fileName).exists()) {
				populateDefaults();
				return;
			}
		}
		loadFromFile(fileName);
	}

	public void resetConfigFile() {
		String fileName = ProjectManager.getInstance().getConfigRoot() + "/CorsConfigArray.dat";
		if (StringResources.isChineseLocale()) {
			fileName = ProjectManager.getInstance().getConfigRoot() + "/CorsConfigArray_zh.dat";
		}
		File file = new File(fileName);
		// Deletion must come first because saveToFile returns false without writing over an
		// existing file. The current in-memory list is what gets written.
		if (file.exists()) {
			file.delete();
		}
		saveToFile(fileName);
	}

	public boolean saveToFile(String filename) {
		File file = new File(filename);
		if (file.exists()) {
			return false;
		}

		try (FileOutputStream fos = new FileOutputStream(filename)) {
			for (int i = 0; i < getCount(); i++) {
				CorsConfig config = configs.get(i);
				// The fixed locale keeps the device's default locale from changing how %d writes
				// the port. Example: name S, host h, port 2101 gives S,h,2101\r\n.
				String rec = String.format(Locale.CHINESE, "%s,%s,%d\r\n",
						config.name, config.host, config.port);
				fos.write(rec.getBytes());
			}

			fos.close();
			StringResources.scanFile(file.getPath());
		} catch (IOException e) {
			e.printStackTrace();
		}

		return true;
	}

	public boolean loadFromFile(String filename) {
		boolean result = false;
		configs.clear();

		// make sure parameters are valid
		filename.trim();
		if (filename.isEmpty()) {
			return false;
		}

		// make sure the file exists
		File file = new File(filename);
		if (!file.exists()) {
			return false;
		}

		try (FileInputStream fis = new FileInputStream(filename)) {

			byte[] buffer = new byte[1024];
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			while (true) {
				int len = fis.read(buffer);
				if (len == -1) {
					break;
				}
				bos.write(buffer, 0, len);
			}

			fis.close();
			bos.close();

			String content = new String(bos.toByteArray());
			String[] lines = content.split("\r\n");
			for (int i = 0; i < lines.length; i++) {
				// The limit of 3 leaves any comma after the second one inside the port text, which
				// goes to GeoMath.parseInt as is. Lines with fewer than three fields are skipped.
				// Example: S,h,2101 gives name S, host h, port 2101.
				String[] fields = lines[i].split(",", 3);
				if (fields == null || fields.length < 3) {
					continue;
				}

				CorsConfig config = new CorsConfig();
				config.name = fields[0];
				config.host = fields[1];
				config.port = GeoMath.parseInt(fields[2]);
				configs.add(config);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		result = true;

		return result;
	}

	public void populateDefaults() {
		configs.clear();
		if (StringResources.isChineseLocale()) {
			// Chinese-locale presets depend on the app id. APP_ID_SURPAD gets six entries (three
			// hosts, each on ports 6060 and 2012), APP_ID_ESURVEY gets three, APP_ID_FIOFPAD gets
			// two, and any other id gets none.
			switch (StringResources.appId) {
				case APP_ID_SURPAD: {
					CorsConfig config = new CorsConfig();
					config.name = "北京服务器(6060)";
					config.host = "203.0.113.10";
					config.port = 6060;
					configs.add(config);

					config = new CorsConfig();
					config.name = "北京服务器(2012)";
					config.host = "203.0.113.10";
					config.port = 2012;
					configs.add(config);

					config = new CorsConfig();
					config.name = "广州电信服务器(6060)";
					config.host = "203.0.113.11";
					config.port = 6060;
					configs.add(config);

					config = new CorsConfig();
					config.name = "广州电信服务器(2012)";
					config.host = "203.0.113.11";
					config.port = 2012;
					configs.add(config);

					config = new CorsConfig();
					config.name = "广州联通服务器(6060)";
					config.host = "203.0.113.12";
					config.port = 6060;
					configs.add(config);

					config = new CorsConfig();
					config.name = "广州联通服务器(2012)";
					config.host = "203.0.113.12";
					config.port = 2012;
					configs.add(config);
					break;
				}
				case APP_ID_ESURVEY:
					CorsConfig config = new CorsConfig();
					config.name = "北京服务器(2101)";
					config.host = "203.0.113.13";
					config.port = 2101;
					configs.add(config);

					config = new CorsConfig();
					config.name = "广东服务器(6060)";
					config.host = "203.0.113.14";
					config.port = 6060;
					configs.add(config);

					config = new CorsConfig();
					config.name = "广东服务器(2012)";
					config.host = "203.0.113.14";
					config.port = 2012;
					configs.add(config);


					break;
				case APP_ID_FIOFPAD:

					// config here is the variable declared under the previous case label. It is in
					// scope because all case labels share the switch block, and it is assigned a
					// new object before use, so nothing carries over.
					config = new CorsConfig();
					config.name = "阿里服务器(基站登录密码:your_password)";
					config.host = "203.0.113.15";
					config.port = 6020;
					configs.add(config);

					config = new CorsConfig();
					config.name = "北京服务器(基站登录密码:your_password)";
					config.host = "203.0.113.16";
					config.port = 6020;
					configs.add(config);

					break;
				default:
					break;
			}
		}
		// Runs after the switch, so the override touches only the presets just built, not entries
		// later loaded from a file. With no presets (a non-Chinese locale or another app id) it
		// has nothing to change. presetHost is initialized from the system property when the class
		// loads.
		if (presetHost != null) {
			for (CorsConfig preset : configs) {
				preset.host = presetHost;
			}
		}
	}
}
