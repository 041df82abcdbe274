/*
 * Keeps the open survey project, reached through getInstance: the project folder under a project
 * root, the work-file header fields inherited from WorkFile, the project database and the
 * per-project module settings. The first getInstance call builds the fixed folder tree under
 * external storage. createProject and openProject both close the current project and then set the
 * version, which is the folder name and must come first because every project path is derived from
 * it. They then prepare the database and coordinate parameters, reload the module stores and
 * finally write a small index file that openLastProject reads back. The data-file methods work
 * only while a project is open.
 */
package com.pellatec.project;

import android.media.MediaScannerConnection;
import android.os.Environment;

import com.pellatec.base.AppId;
import com.pellatec.base.FileUtil;
import com.pellatec.base.StringResources;
import com.pellatec.project.data.PointDataManager;
import com.pellatec.project.data.SurveyDatabase;
import com.pellatec.setting.correct.ConvertPointManager;
import com.pellatec.surpad.config.AntennaConfig;
import com.pellatec.surpad.config.BaseChangeConfig;
import com.pellatec.surpad.config.ConvertConfig;
import com.pellatec.surpad.config.DisplayConfig;
import com.pellatec.surpad.config.ElectricConfig;
import com.pellatec.surpad.config.GpsConfigManager;
import com.pellatec.surpad.config.LaicaCorrectStore;
import com.pellatec.surpad.config.MapConvertStore;
import com.pellatec.surpad.config.NtripConfig;
import com.pellatec.surpad.config.StakeoutLineConfig;
import com.pellatec.surpad.config.StakeoutPointConfig;
import com.pellatec.surpad.config.StakeoutRoadConfig;
import com.pellatec.surpad.config.StatusBarConfig;
import com.pellatec.surpad.config.StoreConditionConfig;
import com.pellatec.surpad.config.SurveyRange;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.activity_road.RoadLibraryList;
import com.pellatec.survey.activity_road.RoadStakeoutManager;
import com.pellatec.survey.curve.CurveLibrary;
import com.pellatec.survey.curve.StakeOutManager;
import com.pellatec.survey.electric.ElectricLineLibrary;
import com.pellatec.survey.electric.ElectricLineStakeout;
import com.pellatec.survey.road.StakeoutPegLibrary;
import com.pellatec.survey.stakeout.ExistingLineStakeout;
import com.pellatec.survey.stakeout.GeologyLineStakeout;
import com.pellatec.survey.stakeout.StakeoutManager;
import com.pellatec.survey.triangle.TriangleManager;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Locale;

public class ProjectManager extends WorkFile {
	
	//私有成员变量
	private static ProjectManager instance = null;
	//私有成员变量
	private boolean projectOpened = false;
	//私有成员变量
	private String projectPath = "";
	//私有成员变量
	private String baseDir = "";
	
	//公开方法
	public static ProjectManager getInstance() {
		// Created lazily on the first call, which also creates the fixed directory tree under the
		// storage root.
		if (instance == null) {
			instance = new ProjectManager();
			instance.initDirectories();
		}
		return instance;
	}

	//私有方法
	private void initDirectories() {
		this.baseDir = getStorageRoot();
		FileUtil.createDirectory(baseDir);
		
		// On the first call projectPath still has its empty initial value, so it becomes
		// baseDir/Project here; readProjectIndex may change it later.
		this.projectPath = getCurrentPath();
		if(this.projectPath.equals(""))this.projectPath = this.baseDir+"/Project";
		FileUtil.createDirectory(this.projectPath);

		
		FileUtil.createDirectory(this.getConfigRoot());
		FileUtil.createDirectory(this.getDebugDir());
		FileUtil.createDirectory(this.getInputDir());
		FileUtil.createDirectory(this.getExportDir());
		FileUtil.createDirectory(this.getMapDir());
		FileUtil.createDirectory(this.getCoordinateDir());
		FileUtil.createDirectory(this.getGeoidDir());
	}
	
	
	//公开方法
	public boolean openLastProject() {
		// readProjectIndex also sets projectPath from the index file, so openProject resolves the
		// name under that stored folder.
		String name = readProjectIndex();
		if (name.length() <= 0) {return false;} else {return openProject(name);}
	}
	
	public void setProjectPath(String projectPath) {
		this.projectPath = projectPath;
	}
	
	public String getProjectPath() {
		return projectPath;
	}
	
	//公开方法
	public boolean createProject(String projectName, int coordType, String projectDesc, String instrument, String person, String createTime) {
		// Example: with projectPath /storage/X/Project and the name Job1, the project folder is
		// /storage/X/Project/Job1, and an existing folder of that name makes creation fail.
		File file = new File(projectPath + "/" + projectName);

		if (file.exists()) return false;

		FileUtil.createDirectory(projectPath + "/" + projectName);
		// Closing first shuts the previous database and clears the header fields, so the values
		// set next start from empty.
		closeProject();

		// The version field holds the project folder name, and getProjectDir and every path below
		// depend on it, so it must be set before them.
		setVersion(projectName);
		setName(projectDesc);
		setInstrument(instrument);
		setRemark(person);
		setCreateDateTime(createTime);
		setDataFileName(projectName + ".PD");
		// This overridden setter also saves the .GSW file and passes the type to CoordConverter.
		setCoordSystemType(SystemType.fromValue(coordType));
		setCoordinateSystemParEncrypt(false);

		String gswPath = getProjectDir() + "/" + projectName + ".GSW";
		if (!saveWorkFile(gswPath)) return false;

		FileUtil.createDirectory(getDataDir());
		SurveyDatabase.getInstance().createDatabase(getDataDir() + "/" + getDataFileName());

		String spPath = getProjectDir() + "/" + projectName + ".SP";
		// Coordinate parameters come from projectName.SP in the project folder, after which the
		// converters are rebuilt.
		CoordConverter.getInstance().loadFile(spPath);
		CoordConverter.getInstance().updateConverters();
		
		// Shared settings are reset to defaults here, before resetModules reloads the module
		// stores for the new project.
		GpsConfigManager.getInstance().reset();
		ConvertConfig.getInstance().resetDefaults();
		AntennaConfig.getInstance().reset();
		DisplayConfig.getInstance().reset();
		StoreConditionConfig.getInstance().resetDefaults();
		SystemConfig.getInstance().resetDefaults();
		
		ConvertPointManager.getInstance().clear();
		StakeoutPointConfig.getInstance().reset();
		StakeoutLineConfig.getInstance().reset();
		StakeoutRoadConfig.getInstance().reset();
		
		this.resetModules();
		FileUtil.createDirectory(this.getDataDir());
		FileUtil.createDirectory(this.getConfigDir());
		FileUtil.createDirectory(this.getLogDir());

		// Records this project as the last opened one, for openLastProject.
		this.writeProjectIndex();
		projectOpened = true;

		return true;
	}

	//公开方法
	public boolean openProject(String projectName) {
		String path = this.getProjectPath() + "/" + projectName;
		
		// A project counts as existing only if its folder holds a .GSW file named after the
		// folder, for example Job1/Job1.GSW.
		String filePath = path + "/" + projectName + ".GSW";
		File file = new File(filePath);
		if (!file.exists()) return false;

		closeProject();

		// If the work file fails to load, the previous project is already closed and projectOpened
		// stays false.
		if (!loadWorkFile(filePath)) return false;

		// Set after loading, so getProjectDir resolves to the folder that was actually opened.
		setVersion(projectName);

		// A work file without a data file name falls back to projectName.PD.
		if (getDataFileName().isEmpty()) {
			setDataFileName(projectName + ".PD");
		}

		FileUtil.createDirectory(getDataDir());

		String dbPath = getDataDir() + "/" + getDataFileName();

		SurveyDatabase.getInstance().openDatabase(dbPath);
		// Loads the .EP or the .SP parameter file, depending on the flag read from the work file,
		// and saves the work file back.
		loadProjectFile(isCoordinateSystemParEncrypt());
		this.resetModules();
		BaseChangeConfig.getInstance().load();
		CoordConverter.getInstance().setSystemType(getCoordSystemType());
		CoordConverter.getInstance().updateConverters();

		FileUtil.createDirectory(getConfigDir());
		FileUtil.createDirectory(getLogDir());

		writeProjectIndex();
		projectOpened = true;

		return true;
	}
	
	/**
	 * Records the encryption flag in the work file first, then loads <version>.EP when the flag is
	 * set and <version>.SP otherwise.
	 */
	public void loadProjectFile(boolean isEncrypted) {
		setCoordinateSystemParEncrypt(isEncrypted);
		this.saveProjectFile();

		if (isEncrypted) {
			String epPath = getProjectDir() + "/" + getVersion() + ".EP";
			CoordConverter.getInstance().loadFile(epPath);
		} else {
			String spPath = getProjectDir() + "/" + getVersion() + ".SP";
			CoordConverter.getInstance().loadFile(spPath);
		}
	}
	
	@Override
	public void setCoordSystemType(SystemType value) {
		super.setCoordSystemType(value);
		this.saveProjectFile();
		CoordConverter.getInstance().setSystemType(value);
	}

	/**
	 * Only delegates to CoordConverter.loadWithPassword and returns its result.
	 */
	public boolean containsFile(String fileName) {
		return CoordConverter.getInstance().loadWithPassword(fileName);
	}
	
	//公开方法
	public boolean addDataFile(String fileName) {
		if (!isProjectOpen()) return false;

		// The suffix is appended here, so callers pass a bare name. For example, Survey becomes
		// Survey.PD, and an existing survey.pd rejects it because the comparison ignores case.
		fileName += ".PD";

		String[] existingFiles = getInstance().listDataFiles();
		int fileCount = existingFiles.length;

		for (int i = 0; i < fileCount; i++) {
			if (existingFiles[i].equalsIgnoreCase(fileName)) return false;
		}

		// Closes the current database and asks the Android media scanner to index its file before
		// switching to the new one.
		SurveyDatabase.getInstance().closeDatabase();

		String dataDir = this.getDataDir();
		String oldDbPath = dataDir + "/" + this.getDataFileName();
		MediaScannerConnection.scanFile(StringResources.appContext, new String[]{oldDbPath}, null, null);

		this.setDataFileName(fileName);

		String newDbPath = dataDir + "/" + this.getDataFileName();
		SurveyDatabase.getInstance().createDatabase(newDbPath);
		PointDataManager.getInstance().reloadCache();

		// Saving the work file records the new file as the project's current data file.
		this.saveProjectFile();
		return true;
	}
	
	//公开方法
	public boolean registerDataFile(String fileName) {
		if (!isProjectOpen()) return false;
		
		SurveyDatabase.getInstance().closeDatabase();

		String dataDir = this.getDataDir();
		String oldDbPath = dataDir + "/" + this.getDataFileName();
		MediaScannerConnection.scanFile(StringResources.appContext, new String[]{oldDbPath}, null, null);

		this.setDataFileName(fileName);

		String newDbPath = dataDir + "/" + this.getDataFileName();
		SurveyDatabase.getInstance().openDatabase(newDbPath);
		PointDataManager.getInstance().reloadCache();

		this.saveProjectFile();
		
		return true;
	}
	
	//公开方法
	public boolean deleteDataFile(String fileName) {
		if (!isProjectOpen()) return false;
		
		// fileName must include its suffix; the result is true when the file existed before the
		// delete call.
		String sqlitePath = this.getDataDir() + "/" + fileName;
		File file = new File(sqlitePath);
		if (file.exists()) {
			file.delete();
			return true;
		}
		return false;
	}
	
	/**
	 * Returns null, not an empty array, when no project is open; otherwise it returns the names in
	 * the data folder that carry the suffix PD.
	 */
	public String[] listDataFiles() {
		if (!isProjectOpen()) {
			return null;
		} else {
			return FileUtil.listFilesWithSuffix(this.getDataDir(), "PD");
		}
	}
	
	/**
	 * Same as listDataFiles, but leaves out the current data file.
	 */
	public String[] listDataFilesByName() {
		if (!isProjectOpen()) {
			return null;
		} else {
			return FileUtil.listFilesWithSuffixExcept(this.getDataDir(), "PD", this.getDataFileName());
		}
	}
	
	//公开方法
	public void saveProjectFile() {
		// The work file sits at <project dir>/<version>.GSW; other methods call this after
		// changing header fields so that the file on disk follows them.
		String gswPath = this.getProjectDir() + "/" + this.getVersion() + ".GSW";
		
		// 保存失败时再尝试一次
		boolean result = saveWorkFile(gswPath);		
		if(result==false){
			saveWorkFile(gswPath);
		}
		
	}
	
	/**
	 * Reloads the module stores listed below; createProject and openProject call it after the
	 * version and data file are set and the database is ready.
	 */
	private void resetModules() {
		//激光数据内容更新
		LaicaCorrectStore.getInstance().load();
		//选择卫星
		GpsConfigManager.getInstance().reloadDefaultConfig();
		//转换
		ConvertConfig.getInstance().load();
		//显示
		DisplayConfig.getInstance().load();
		//存储参数
		StoreConditionConfig.getInstance().loadFromFile();
		//天线
		AntennaConfig.getInstance().load();
		//系统参数
		SystemConfig.getInstance().loadConfig();
		//加载地图转换配置
		MapConvertStore.getInstance().load();
		//加载放样点
		StakeoutPointConfig.getInstance().load();
		//加载放样线
		StakeoutLineConfig.getInstance().load();
		//加载放样面
		StakeoutRoadConfig.getInstance().load();
		//参数设置-编码库
		CodeLibraryManager.getInstance().load();
		//Ntrip配置
		NtripConfig.getInstance().load();
		StatusBarConfig.getInstance().loadStatusBar();

		//线路放样
		SurveyRange.getInstance().load();
		ConvertPointManager.getInstance().loadDefault();
		GeologyLineStakeout.getInstance().loadLibrary();
		StakeoutManager.getInstance().loadLineLibrary();
		ExistingLineStakeout.getInstance().loadLibrary();
		ElectricLineStakeout.getInstance().loadDefaultFile();
		RoadLibraryList.getInstance().loadDefault();
		RoadStakeoutManager.getInstance2().loadConfig();
		TriangleManager.getInstance().loadDefault();
		CurveLibrary.getInstance().loadDefault();

		StakeOutManager.getInstance().reset();
		StakeoutPegLibrary.getInstance().reloadFromDisk();
		
		//电力施工
		ElectricConfig.getInstance().load();
		ElectricLineLibrary.getInstance().load();
		
		//网络转换
		NetConvertManager.getInstance().loadConfig();
	}
	
	
	//公开方法
	public void closeProject() {
		// Closes the database, scans its file, then clears the open flag and the header fields;
		// afterwards getProjectDir resolves to projectPath followed by a slash and an empty
		// version.
		SurveyDatabase.getInstance().closeDatabase();

		String dataDir = getDataDir();
		String dbPath = dataDir + "/" + getDataFileName();
		MediaScannerConnection.scanFile(StringResources.appContext, new String[]{dbPath}, null, null);

		projectOpened = false;

		setVersion("");
		setName("");
		setInstrument("");
		setRemark("");
		setCreateDateTime("");
		setDataFileName("");
	}
	
	//公开方法
	public boolean isProjectOpen() {
		return projectOpened;
	}
	
	//公开方法
	public ArrayList<String> listProjects(String rootPath) {
		ArrayList<String> result = new ArrayList<String>();

		File root = new File(rootPath);
		// A missing path or a plain file yields an empty list.
		if (!root.exists() || root.isFile()) return result;

		File[] dirs = root.listFiles();
		int count = dirs.length;

		for (int i = 0; i < count; i++) {
			// Only writable directories are considered, and the directory name is added for each
			// child whose name contains .GSW.
			if (!dirs[i].canWrite()) continue;
			if (!dirs[i].isDirectory()) continue;

			String[] children = dirs[i].list();
			int childCount = children.length;

			for (int j = 0; j < childCount; j++) {
				if (children[j].contains(".GSW")) {
					result.add(dirs[i].getName());
				}
			}
		}

		return result;
	}
	
	/**
	 * Example: projectPath /storage/X/Project and version Job1 give /storage/X/Project/Job1, with
	 * the Data, Config and Log folders beneath it.
	 */
	public String getProjectDir() {
		return projectPath + "/" + getVersion();
	}
	
	public String getDataDir() {
		return getProjectDir() + "/Data";
	}
	
	public String getConfigDir() {
		return getProjectDir() + "/Config";
	}
	
	public String getLogDir() {
		return getProjectDir() + "/Log";
	}
	
	public String getStorageRoot() {
		// Both branches append the app's root folder name; the only difference with the mount
		// state is getPath versus getAbsolutePath.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().getPath() + StringResources.appId.getRootDirName();
		} else {return Environment.getExternalStorageDirectory().getAbsolutePath() + StringResources.appId.getRootDirName();}
	}
	
	public String getCurrentPath() {
		return this.projectPath;
	}
	
	public String getConfigRoot() {
		return this.baseDir + "/Config";
	}
	
	public String getDebugDir() {
		return this.baseDir + "/Debug";
	}
	
	public String getInputDir() {
		return this.baseDir + "/Input";
	}
	
	public String getExportDir() {
		return this.baseDir + "/Export";
	}

	public String getMapDir() {
		return this.baseDir + "/Map";
	}
	
	public String getGeoidDir() {
		return this.baseDir + "/Geoid";
	}
	
	public String getCoordinateDir() {
		return this.baseDir + "/Coordinate";
	}

	/**
	 * Creates the folder on every call, so callers can write into it at once.
	 */
	public String getTempFolder() {
		String dir = this.baseDir + "/Temp";
		FileUtil.createDirectory(dir);
		return dir;
	}

	public String getCoordSystemName() {
		return CoordConverter.getInstance().getStrName();
	}

	// An encrypted (.EP) coordinate system carries a limit date.
	public boolean isDateLimited() {
		return isCoordinateSystemParEncrypt();
	}

	// Other names the callers use for the members above.
	public String getConfigDirectory() { return getConfigDir(); }

	public String getDataFolder() { return getDataDir(); }
	
	private String readProjectIndex() {
		String name = "";
		// The index is looked for first in the config root; if it is absent it is moved there from
		// baseDir, and an existing empty index is deleted.
		String indexPath = this.getConfigRoot() + "/forProject.dat";

		File indexFile = new File(indexPath);
		if (!indexFile.exists()) {
			String oldPath = this.baseDir + "/forProject.dat";
			FileUtil.moveFile(oldPath, indexPath);
		}
		else if (indexFile.exists() && indexFile.length() == 0){indexFile.delete();}
		
		// If it is still missing, it is moved from the storage root, as eforProject.dat for the
		// ESURVEY app id and as forProject.dat otherwise.
		if (!new File(indexPath).exists()) {
			String rootPath = Environment.getExternalStorageDirectory().getPath() + "/";
			if(StringResources.appId == AppId.APP_ID_ESURVEY){
				FileUtil.moveFile(rootPath + "/eforProject.dat", indexPath);
			}else{
				FileUtil.moveFile(rootPath + "/forProject.dat", indexPath);
			}
		}

		String projectPath = "";
		File file = new File(indexPath);

		if (!file.exists()) return "";

		String content = "";

		try {
			FileInputStream inFile = new FileInputStream(file);
			byte[] buffer = new byte[1024];
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			int count;
			try {
				while ((count = inFile.read(buffer)) != -1) outStream.write(buffer, 0, count);
			} finally {
				inFile.close();
			}
			outStream.close();
			content = new String(outStream.toByteArray());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return "";
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}

		// 第一行为项目名，第二行为项目目录
		String[] lines = content.split("\r\n");
		// With fewer than two lines both values stay empty, so setProjectPath below clears
		// projectPath and openLastProject gets an empty name.
		if (lines != null && lines.length >= 2) {
			projectPath = lines[1];
			name = lines[0];
		}
		
		this.setProjectPath(projectPath);

		return name;
	}
	
	private void writeProjectIndex() {
		String path = this.getConfigRoot() + "/forProject.dat";
		File file = new File(path);

		// Writes the same two CRLF-terminated lines that readProjectIndex splits: the version
		// first and the project path second.
		String buff = String.format(Locale.CHINESE, "%s\r\n%s\r\n", getVersion(), getProjectPath());

		// The old file is deleted and recreated rather than overwritten, and IO errors are not
		// reported.
		if (file.exists()) file.delete();

		try {
			file.createNewFile();
			BufferedWriter bufWrite = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)));
			try {
				bufWrite.write(buff);
				bufWrite.flush();
			} finally {
				bufWrite.close();
			}
			StringResources.notifyFileChanged(file.getPath());
		} catch (IOException e) {}
	}

}
