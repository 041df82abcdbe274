/*
 * Keeps one shared SQLite survey database open and converts between its tables and the app's
 * point, GNSS, stake-out and several other record types. createDatabase or openDatabase must run
 * before anything else: both replace the single handle, and openDatabase also creates missing
 * tables, appends missing columns and stamps the software version. Point rows link through GPSID
 * to rows in GPSCoordinate, Stakeout, NetCoordinateConvert and LineAttribute, and the readers
 * follow that link to build display lists or fill records by column position. The text-built
 * inserts format numbers with Locale.CHINESE, escape text with escapeSqlText, create their table
 * on first use and return the executed SQL, or empty text on failure. Point rows are never removed
 * by this class, only marked with DeleteSign 1, which many readers filter on.
 */
package com.pellatec.project.data;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Build;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.AppGlobals;
import com.pellatec.base.UnitConverter;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.CoordinateSystem_CorrectParameter;
import com.pellatec.coordconvert.CoordinateSystem_EllipsoidParameter;
import com.pellatec.coordconvert.CoordinateSystem_FourParameter;
import com.pellatec.coordconvert.CoordinateSystem_GeoidPar;
import com.pellatec.coordconvert.CoordinateSystem_HeightFittingParameter;
import com.pellatec.coordconvert.CoordinateSystem_ITRFParameter;
import com.pellatec.coordconvert.CoordinateSystem_Parameter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectParameter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectType;
import com.pellatec.coordconvert.CoordinateSystem_SevenParameter;
import com.pellatec.coordconvert.CoordinateSystem_VerticalBalancingParameter;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.device.config.CoordinateInfo;
import com.pellatec.device.config.SolutionOptions;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.parse.GnssPoseSensorData;
import com.pellatec.parse.GnssRefStationData;
import com.pellatec.parse.GnssSolutionStatus;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.BaseChangeConfig;
import com.pellatec.surpad.config.CorrectionParameters;
import com.pellatec.survey.WorkMode;
import com.pellatec.survey.electric.ElectricPointRecord;
import com.pellatec.survey.electric.ElectricSwRecord;
import com.pellatec.survey.electric.TowerRecord;
import com.pellatec.survey.railway.MeasureBasePointData;
import com.pellatec.survey.railway.MeasureSettings;
import com.pellatec.survey.record.FilterFlags;
import com.pellatec.survey.record.LabelValue;
import com.pellatec.survey.record.PointInfo;
import com.pellatec.survey.record.RailwayElement;
import com.pellatec.survey.record.SurveyCorrection;
import com.pellatec.survey.record.SurveyRecord;
import com.pellatec.survey.stakeout.StakeoutRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 测绘作业数据库管理类
 * 负责测绘数据库的创建、打开、关闭以及各种数据操作
 */
public class SurveyDatabase {

    /**
     * Single shared instance handed out by getInstance, so the database handle, the remembered
     * antenna ID and the points list are common to every caller in the process.
     */
    private static SurveyDatabase instance = null;

    // 测绘点列表
    public ArrayList<PointInfo> points = new ArrayList<>();

    // 数据库句柄
    private SQLiteDatabase database = null;

    // 最后操作的天线ID
    private String lastAntennaId = "";

    /**
     * 获取单例实例
     * @return SurveyDatabase单例
     */
    public static SurveyDatabase getInstance() {
        // Built lazily on the first request; every later call returns the same object.
        if (instance == null) {
            instance = new SurveyDatabase();
        }
        return instance;
    }

    /**
     * 创建数据库
     * @param filePath 数据库文件路径
     * @return 成功返回true
     */
    @SuppressLint("WrongConstant")
    public boolean createDatabase(String filePath) {
        // Without an application context nothing can be created, so false comes back before any
        // existing handle is touched.
        if (AppGlobals.context == null) {
            return false;
        }

        // Any handle that is already open is closed first, so the field ends up referring only to
        // the file just created.
        closeDatabase();
        // MODE_PRIVATE plus CREATE_IF_NECESSARY opens the file, or creates it when absent; the
        // WrongConstant suppression on the method covers passing this summed flag value.
        database = AppGlobals.context.openOrCreateDatabase(filePath,
                Context.MODE_PRIVATE + SQLiteDatabase.CREATE_IF_NECESSARY,
                null);

        // 创建所有表
        createAntennaTable();
        // Each create helper runs only while the handle is open, so if the open failed these calls
        // do nothing. Unlike openDatabase, no column upgrade and no Version row is written here;
        // openDatabase does that when it reopens the file.
        createGpsBackupTable();
        createGpsCoordinateTable();
        createPointTable();
        createStakeoutTable();
        createVersionTable();

        // This notification runs before the open check below, so it receives the path whatever the
        // outcome of the open.
        AppGlobals.onDatabaseCreated(filePath);

        // The result reflects only whether the handle is open; an SQL error while creating a table
        // would already have surfaced as an exception from execSQL.
        return isDatabaseOpen();
    }

    /**
     * 打开数据库
     * @param filePath 数据库文件路径
     * @return 成功返回true
     */
    public boolean openDatabase(String filePath) {
        // A missing file is first built through createDatabase so the core tables exist; the
        // handle that call leaves open is closed and replaced just below.
        if (!new File(filePath).exists()) {
            createDatabase(filePath);
        }

        closeDatabase();
        // Reopens by path without the application context. If createDatabase returned early for
        // lack of a context, this call still creates the file, and upgradeSchema below then adds
        // every core table.
        database = SQLiteDatabase.openOrCreateDatabase(filePath, null);

        // A failed open returns false without touching the schema or the Version table.
        if (!isDatabaseOpen()) {
            return false;
        }

        // 检查并升级数据库结构
        upgradeSchema();

        return true;
    }

    /**
     * 升级数据库结构（添加新字段）
     */
    private void upgradeSchema() {
        // 确保所有表都存在
        if (!tableExists("Antenna")) {
            // Any of the six core tables missing from an older or partial file is created first,
            // because the column checks below select from Point, GPSCoordinate, GPSBackup,
            // Stakeout and Version and would throw on a missing table.
            createAntennaTable();
        }
        if (!tableExists("GPSBackup")) {
            createGpsBackupTable();
        }
        if (!tableExists("GPSCoordinate")) {
            createGpsCoordinateTable();
        }
        if (!tableExists("Point")) {
            createPointTable();
        }
        if (!tableExists("Stakeout")) {
            createStakeoutTable();
        }
        if (!tableExists("Version")) {
            createVersionTable();
        }

        // 添加新字段到Point表
        Cursor c = database.rawQuery("select * from Point;", null);
        // The result set's column count tells which columns the file already has. Columns were
        // appended in a fixed order, so a count below N means column N and every later one are
        // missing.
        int columnCount = c.getColumnCount();
        // Each Point threshold adds exactly one column, so comparing all of them against the
        // single count read above is enough. Example: a 16-column table skips EntityID,
        // NetConvertType and HostIMEI, then gains TotalxyhDis through EndTime and ends with 23
        // columns, the count insertPointRecord names.
        if (columnCount < 14) {
            database.execSQL("ALTER TABLE Point ADD EntityID INT64;");
        }
        // SQLite gives rows that already exist the column's default when a column with DEFAULT is
        // added, so old points read NetConvertType -1 and the distance columns below read 0.
        if (columnCount < 15) {
            database.execSQL("ALTER TABLE Point ADD COLUMN [NetConvertType] INT DEFAULT -1;");
        }
        if (columnCount < 16) {
            database.execSQL("ALTER TABLE Point ADD [HostIMEI] CHAR DEFAULT '';");
        }
        if (columnCount < 17) {
            database.execSQL("ALTER TABLE Point ADD [TotalxyhDis] DOUBLE DEFAULT 0;");
        }
        if (columnCount < 18) {
            database.execSQL("ALTER TABLE Point ADD [LastxyhDis] DOUBLE DEFAULT 0;");
        }
        if (columnCount < 19) {
            database.execSQL("ALTER TABLE Point ADD [TotalspaceDis] DOUBLE DEFAULT 0;");
        }
        if (columnCount < 20) {
            database.execSQL("ALTER TABLE Point ADD [LastspaceDis] DOUBLE DEFAULT 0;");
        }
        if (columnCount < 21) {
            // ElevMask, StartTime and EndTime are added without a default, so rows written before
            // the upgrade hold NULL in them.
            database.execSQL("ALTER TABLE Point ADD [ElevMask] INT;");
        }
        if (columnCount < 22) {
            database.execSQL("ALTER TABLE Point ADD [StartTime] CHAR;");
        }
        if (columnCount < 23) {
            database.execSQL("ALTER TABLE Point ADD [EndTime] CHAR;");
        }
        // The Point cursor is closed before the next table is queried.
        closeCursor(c);

        // 添加新字段到GPSCoordinate表
        c = database.rawQuery("select * from GPSCoordinate;", null);
        columnCount = c.getColumnCount();
        // GPSCoordinate grows in several multi-column steps, each gated on a fresh count. Example:
        // a 36-column table gains these 18 columns (54), then 3 base-change columns (57), then
        // HostIMEI (58), then NRMS and ERMS (60), the count insertGnssRecord writes.
        if (columnCount < 37) {
            database.execSQL("ALTER TABLE GPSCoordinate ADD [CompensationType] INT;");
            database.execSQL("ALTER TABLE GPSCoordinate ADD [Pitch] DOUBLE;");
            database.execSQL("ALTER TABLE GPSCoordinate ADD [Roll] DOUBLE;");
            database.execSQL("ALTER TABLE GPSCoordinate ADD [Rot] DOUBLE;");
            database.execSQL("ALTER TABLE GPSCoordinate ADD [GyroX] DOUBLE;");
            database.execSQL("ALTER TABLE GPSCoordinate ADD [GyroY] DOUBLE;");
            database.execSQL("ALTER TABLE GPSCoordinate ADD [GyroZ] DOUBLE;");
            database.execSQL("ALTER TABLE GPSCoordinate ADD [MagneticX] DOUBLE;");
            database.execSQL("ALTER TABLE GPSCoordinate ADD [MagneticY] DOUBLE;");
            database.execSQL("ALTER TABLE GPSCoordinate ADD [MagneticZ] DOUBLE;");
            database.execSQL("ALTER TABLE GPSCoordinate ADD [Magnetic2X] DOUBLE;");
            database.execSQL("ALTER TABLE GPSCoordinate ADD [Magnetic2Y] DOUBLE;");
            database.execSQL("ALTER TABLE GPSCoordinate ADD [Magnetic2Z] DOUBLE;");
            database.execSQL("ALTER TABLE GPSCoordinate ADD [Yaw] DOUBLE;");
            database.execSQL("ALTER TABLE GPSCoordinate ADD [Yaw2] DOUBLE;");
            database.execSQL("ALTER TABLE GPSCoordinate ADD [CorrectX] DOUBLE;");
            database.execSQL("ALTER TABLE GPSCoordinate ADD [CorrectY] DOUBLE;");
            database.execSQL("ALTER TABLE GPSCoordinate ADD [CorrectH] DOUBLE;");
        }
        closeCursor(c);

        // A fresh query is needed here: the count read before the block above does not include the
        // 18 columns it may just have added, and reusing it would add the same columns twice.
        c = database.rawQuery("select * from GPSCoordinate;", null);
        columnCount = c.getColumnCount();
        if (columnCount < 55) {
            database.execSQL("ALTER TABLE GPSCoordinate ADD [BaseChangeCorrect_CorrectX] DOUBLE DEFAULT 0;");
            database.execSQL("ALTER TABLE GPSCoordinate ADD [BaseChangeCorrect_CorrectY] DOUBLE DEFAULT 0;");
            database.execSQL("ALTER TABLE GPSCoordinate ADD [BaseChangeCorrect_CorrectH] DOUBLE DEFAULT 0;");
        }
        closeCursor(c);

        c = database.rawQuery("select * from GPSCoordinate;", null);
        columnCount = c.getColumnCount();
        if (columnCount < 58) {
            database.execSQL("ALTER TABLE GPSCoordinate ADD [HostIMEI] CHAR  DEFAULT '';");
        }
        closeCursor(c);

        c = database.rawQuery("select * from GPSCoordinate;", null);
        columnCount = c.getColumnCount();
        if (columnCount < 59) {
            database.execSQL("ALTER TABLE GPSCoordinate ADD [NRMS] DOUBLE DEFAULT 0;");
            database.execSQL("ALTER TABLE GPSCoordinate ADD [ERMS] DOUBLE DEFAULT 0;");
        }
        closeCursor(c);

        // 添加新字段到GPSBackup表
        c = database.rawQuery("select * from GPSBackup;", null);
        // GPSBackup goes through the same thresholds and columns as GPSCoordinate, because
        // insertGnssRecord writes the identical 60-column list into either table.
        columnCount = c.getColumnCount();
        if (columnCount < 37) {
            database.execSQL("ALTER TABLE GPSBackup ADD [CompensationType] INT;");
            database.execSQL("ALTER TABLE GPSBackup ADD [Pitch] DOUBLE;");
            database.execSQL("ALTER TABLE GPSBackup ADD [Roll] DOUBLE;");
            database.execSQL("ALTER TABLE GPSBackup ADD [Rot] DOUBLE;");
            database.execSQL("ALTER TABLE GPSBackup ADD [GyroX] DOUBLE;");
            database.execSQL("ALTER TABLE GPSBackup ADD [GyroY] DOUBLE;");
            database.execSQL("ALTER TABLE GPSBackup ADD [GyroZ] DOUBLE;");
            database.execSQL("ALTER TABLE GPSBackup ADD [MagneticX] DOUBLE;");
            database.execSQL("ALTER TABLE GPSBackup ADD [MagneticY] DOUBLE;");
            database.execSQL("ALTER TABLE GPSBackup ADD [MagneticZ] DOUBLE;");
            database.execSQL("ALTER TABLE GPSBackup ADD [Magnetic2X] DOUBLE;");
            database.execSQL("ALTER TABLE GPSBackup ADD [Magnetic2Y] DOUBLE;");
            database.execSQL("ALTER TABLE GPSBackup ADD [Magnetic2Z] DOUBLE;");
            database.execSQL("ALTER TABLE GPSBackup ADD [Yaw] DOUBLE;");
            database.execSQL("ALTER TABLE GPSBackup ADD [Yaw2] DOUBLE;");
            database.execSQL("ALTER TABLE GPSBackup ADD [CorrectX] DOUBLE;");
            database.execSQL("ALTER TABLE GPSBackup ADD [CorrectY] DOUBLE;");
            database.execSQL("ALTER TABLE GPSBackup ADD [CorrectH] DOUBLE;");
        }
        closeCursor(c);

        c = database.rawQuery("select * from GPSBackup;", null);
        columnCount = c.getColumnCount();
        if (columnCount < 55) {
            database.execSQL("ALTER TABLE GPSBackup ADD [BaseChangeCorrect_CorrectX] DOUBLE DEFAULT 0;");
            database.execSQL("ALTER TABLE GPSBackup ADD [BaseChangeCorrect_CorrectY] DOUBLE DEFAULT 0;");
            database.execSQL("ALTER TABLE GPSBackup ADD [BaseChangeCorrect_CorrectH] DOUBLE DEFAULT 0;");
        }
        closeCursor(c);

        c = database.rawQuery("select * from GPSBackup;", null);
        columnCount = c.getColumnCount();
        if (columnCount < 58) {
            database.execSQL("ALTER TABLE GPSBackup ADD [HostIMEI] CHAR DEFAULT '';");
        }
        closeCursor(c);

        c = database.rawQuery("select * from GPSBackup;", null);
        columnCount = c.getColumnCount();
        if (columnCount < 59) {
            database.execSQL("ALTER TABLE GPSBackup ADD [NRMS] DOUBLE DEFAULT 0;");
            database.execSQL("ALTER TABLE GPSBackup ADD [ERMS] DOUBLE DEFAULT 0;");
        }
        closeCursor(c);

        // 添加新字段到Stakeout表
        c = database.rawQuery("select * from Stakeout;", null);
        columnCount = c.getColumnCount();
        // Stakeout gains its last three columns in one step; a 16-column table ends with the 19
        // columns insertStakeout names.
        if (columnCount < 17) {
            database.execSQL("ALTER TABLE Stakeout ADD [Sub_HorizontalDis] DOUBLE DEFAULT 0;");
            database.execSQL("ALTER TABLE Stakeout ADD [SublineOffset] INT DEFAULT 0;");
            database.execSQL("ALTER TABLE Stakeout ADD [HostIMEI] CHAR DEFAULT '';");
        }
        closeCursor(c);

        // The Version row is stamped with the running software version on every open, after the
        // schema is current.
        updateVersionInfo();
    }

    /**
     * 更新版本信息
     */
    public void updateVersionInfo() {
        // Works on whatever rows Version holds; the table must exist, which upgradeSchema ensures
        // before calling this.
        Cursor cursor = this.database.rawQuery("select * from  Version", null);
        int count = cursor.getCount();
        // An empty table gets one row with ID 0 in which only Soft_Ver carries a value and every
        // other version field is empty text.
        if (count <= 0) {
            ContentValues values = new ContentValues();
            values.put("ID", "0");
            values.put("Database_Ver", "");
            values.put("Database_Date", "");
            values.put("Soft_Ver", AppGlobals.softVersion);
            values.put("Soft_Date", "");
            values.put("Sqlite_Ver", "");
            values.put("GPSLib_Ver", "");
            values.put("RoadLib_Ver", "");
            values.put("MapLib_Ver", "");
            values.put("ConvertLib_Ver", "");
            this.database.insert("Version", null, values);
        } else {
            // The update has no WHERE clause, so every existing row's Soft_Ver is overwritten with
            // the current version.
            this.database.execSQL("Update Version set Soft_Ver = ?", new Object[]{AppGlobals.softVersion});
        }

    }

    /**
     * 检查表是否存在
     * @param tableName 表名
     * @return 存在返回true
     */
    public boolean tableExists(String tableName) {
        boolean exists = false;
        // A null name gives false without running a query.
        if (tableName != null) {
            Cursor cursor = null;
            try {
                // sqlite_master lists the schema objects; the trimmed name is bound as a
                // parameter, and the count is positive only when an object of type table has
                // exactly that name, so an index or view with the name does not count.
                cursor = this.database.rawQuery(
                        "select count(*) as c from sqlite_master where type ='table' and name = ? ",
                        new String[]{tableName.trim()});
                if (cursor != null && cursor.moveToNext() && cursor.getInt(0) > 0) {
                    exists = true;
                }
            } catch (Exception e) {
                // Any query failure, including a null or closed handle, reports the table as
                // absent; the finally block still closes the cursor.
                return false;
            } finally {
                this.closeCursor(cursor);
            }
        }

        return exists;
    }

    /**
     * Null-safe and idempotent, so a method may close a cursor early and again in its finally
     * block without error.
     */
    public void closeCursor(Cursor c) {
        if (c != null && !c.isClosed()) {
            c.close();
        }
    }

    /**
     * True only when a handle exists and SQLite still reports it open; many public methods check
     * this before touching the database.
     */
    public boolean isDatabaseOpen() {
        return this.database != null && this.database.isOpen();
    }

    /**
     * Closes the handle if open and always clears the field, so afterwards isDatabaseOpen is
     * false; methods that use the handle without checking it must not be called until the next
     * create or open.
     */
    public void closeDatabase() {
        if (this.isDatabaseOpen()) {
            this.database.close();
        }

        this.database = null;
    }

    /**
     * Returns a CoordinateInfo with its initial values when no Antenna row has this ID; otherwise
     * copies the type and four numbers by position.
     */
    public CoordinateInfo getAntenna(String antennaId) {
        CoordinateInfo antennaInfo = new CoordinateInfo();
        Cursor cursor = this.database.query("Antenna", null, "ID=?", new String[]{antennaId}, null, null, null);
        // Positions 1 to 5 follow the column order saveAntenna writes, ID, Type, H, R, HL1, HL2,
        // so position 3 is the radius and 4 and 5 are the two extra heights.
        cursor.moveToFirst();
        if (cursor.getCount() != 0) {
            antennaInfo.type = cursor.getString(1);
            antennaInfo.height = cursor.getDouble(2);
            antennaInfo.heightL1 = cursor.getDouble(4);
            antennaInfo.heightL2 = cursor.getDouble(5);
            antennaInfo.radius = cursor.getDouble(3);
        }

        return antennaInfo;
    }

    /**
     * Shifts a point's stored heights by the offset and then records the antenna setup on its
     * linked GPS row; measureMode, measureHeight and antennaHeight are written as given, without a
     * check against the offset.
     */
    public void applyAntennaOffset(int measureMode, double measureHeight, double antennaHeight, double heightOffset, int pointId) {
        // A positive offset is subtracted from both Altitude and Height; zero or a negative offset
        // adds its magnitude. Example: offset 0.25 turns Altitude 100.00 into 99.75, and offset
        // -0.25 turns it into 100.25.
        if (heightOffset > 0.0D) {
            this.database.execSQL("Update Point set Altitude=Altitude -" + heightOffset + ",Height= Height -"
                    + heightOffset + " where  ID=" + pointId);
        } else {
            this.database.execSQL("Update Point set Altitude=Altitude + " + Math.abs(heightOffset) + ",Height = Height +"
                    + Math.abs(heightOffset) + " where  ID=" + pointId);
        }

        // The point is read back to get position 12, GPSID, which the update above does not
        // return; pointId must name an existing row because the cursor is read without a count
        // check.
        Cursor cursor = this.database.query("Point", null, "ID =?", new String[]{String.valueOf(pointId)}, null, null, null);
        cursor.moveToFirst();
        String gpsId = cursor.getString(12);
        if (Build.VERSION.SDK_INT < 14) {
            cursor.close();
        }

        // Both null and the text "null" mean no GPS row; the text form is what insertPointRecord
        // stores for a null GPS ID, since escapeSqlText turns null into "null".
        if (gpsId != null && !gpsId.equals("null")) {
            this.database.execSQL("Update GPSCoordinate set Antenna_MeasureMode=" + measureMode + ",Antenna_MeasureHeight='"
                    + measureHeight + "',Antenna_AntennaHeight='" + antennaHeight + "' where ID=?", new Object[]{gpsId});
        }
    }

    /**
     * 根据点ID和名称获取点信息
     * @param pointId 点ID
     * @param pointName 点名称
     * @return 点信息列表，没找到返回null
     */
    public List<String> getPointInfo(int pointId, String pointName) {
        List<String> result = null;
        List<String> info = new ArrayList<String>();
        Cursor cursor = null;
        // With a null name only the ID is matched; otherwise ID and NAME must both match. Deleted
        // rows are not filtered out here.
        if (pointName == null) {
            cursor = database.query("Point", null, "ID = ?", new String[]{"" + pointId}, null, null, null);
        } else {
            cursor = database.query("Point", null, "ID = ? and NAME = ?", new String[]{"" + pointId, pointName}, null, null, null);
        }
        cursor.moveToFirst();
        // No matching row gives null, whereas getPointSummary gives an empty list in the same
        // case.
        if (cursor.getCount() <= 0) {
            return result;
        }
        // The 23 entries follow the Point column order 0 to 22: raw text for IDs, names, types,
        // GPS link and times, AngleFormatter output for the two angles and three-decimal display
        // lengths for the four coordinates and four distances.
        info.add(cursor.getString(0));
        info.add(cursor.getString(1));
        info.add(cursor.getString(2));
        // Angles use AngleFormatter with 0 and 6 here, while getPointDetails and getPointSummary
        // pass 2 and 6.
        info.add(AngleFormatter.format(cursor.getDouble(3), 0, 6));
        info.add(AngleFormatter.format(cursor.getDouble(4), 0, 6));
        // Locale.CHINESE keeps a period as the decimal separator; the stored value passes through
        // UnitConverter.toDisplayLength before being printed with three decimals.
        info.add(String.format(Locale.CHINESE,
                "%.3f", UnitConverter.toDisplayLength(cursor.getDouble(5))));
        info.add(String.format(Locale.CHINESE,
                "%.3f", UnitConverter.toDisplayLength(cursor.getDouble(6))));
        info.add(String.format(Locale.CHINESE,
                "%.3f", UnitConverter.toDisplayLength(cursor.getDouble(7))));
        info.add(String.format(Locale.CHINESE,
                "%.3f", UnitConverter.toDisplayLength(cursor.getDouble(8))));
        info.add(cursor.getString(9));
        info.add(cursor.getString(10));
        info.add(cursor.getString(11));
        info.add(cursor.getString(12));
        info.add(cursor.getString(13));
        info.add(cursor.getString(14));
        info.add(cursor.getString(15));
        info.add(String.format(Locale.CHINESE,
                "%.3f", UnitConverter.toDisplayLength(cursor.getDouble(16))));
        info.add(String.format(Locale.CHINESE,
                "%.3f", UnitConverter.toDisplayLength(cursor.getDouble(17))));
        info.add(String.format(Locale.CHINESE,
                "%.3f", UnitConverter.toDisplayLength(cursor.getDouble(18))));
        info.add(String.format(Locale.CHINESE,
                "%.3f", UnitConverter.toDisplayLength(cursor.getDouble(19))));
        info.add(cursor.getString(20));
        info.add(cursor.getString(21));
        info.add(cursor.getString(22));
        cursor.close();
        result = info;
        return result;
    }

    /**
     * Renames a point and replaces its CODE with newDescription, rewriting every other column with
     * the value just read so the rest of the row is kept as it was.
     */
    public int updatePointByIdAndName(int pointId, String pointName, String newName, String newDescription) {
        int result = -1;
        Cursor cursor = null;
        ContentValues values = new ContentValues();
        if (pointName == null) {
            cursor = database.query("Point", null, "ID = ?", new String[]{"" + pointId}, null, null, null);
        } else {
            cursor = database.query("Point", null, "ID = ? and NAME = ?", new String[]{"" + pointId, pointName}, null, null, null);
        }
        cursor.moveToFirst();
        // -1 signals that no row matched; otherwise the result is the number of rows update
        // changed.
        if (cursor.getCount() <= 0) {
            return result;
        }
        values.put("ID", cursor.getString(0));
        values.put("NAME", newName);
        values.put("CODE", newDescription);
        values.put("Latitude", cursor.getDouble(3));
        values.put("Longitude", cursor.getDouble(4));
        values.put("Altitude", cursor.getDouble(5));
        values.put("North", cursor.getDouble(6));
        values.put("East", cursor.getDouble(7));
        values.put("Height", cursor.getDouble(8));
        values.put("CoordinateType", cursor.getString(9));
        values.put("PointType", cursor.getString(10));
        values.put("DeleteSign", cursor.getString(11));
        values.put("GPSID", cursor.getString(12));
        values.put("EntityID", cursor.getString(13));
        values.put("NetConvertType", cursor.getString(14));
        values.put("HostIMEI", cursor.getString(15));
        values.put("TotalxyhDis", cursor.getString(16));
        values.put("LastxyhDis", cursor.getString(17));
        values.put("TotalspaceDis", cursor.getString(18));
        values.put("LastspaceDis", cursor.getString(19));
        values.put("ElevMask", cursor.getInt(20));
        values.put("StartTime", cursor.getString(21));
        values.put("EndTime", cursor.getString(22));
        cursor.close();
        // The update matches on ID alone, so a row found by ID and old name is then updated by its
        // ID.
        result = this.database.update("Point", values, "ID = ?", new String[]{"" + pointId});
        return result;
    }

    /**
     * Inserts through ContentValues and stores the new row ID in the record's fix-status field,
     * which updatePoint later reads back as the ID to update.
     */
    public void insertPoint(PointRecord pointRecord) {
        ContentValues values = new ContentValues();
        if (pointRecord.getName() == null) {
            // A nameless point is named pt followed by the current count of Point rows with a
            // nonzero ID, deleted ones included. Example: with 5 such rows the new point is named
            // pt5.
            pointRecord.setName("pt" + this.getPointCount());
        }

        values.put("NAME", pointRecord.getName());
        // A null code becomes empty text, and the record itself is updated too, so the caller sees
        // the same value that was stored.
        if (pointRecord.getCode() == null) {
            pointRecord.setCode("");
        }

        values.put("CODE", pointRecord.getCode());
        values.put("Latitude", pointRecord.getLatitude());
        values.put("Longitude", pointRecord.getLongitude());
        values.put("Altitude", pointRecord.getAltitude());
        values.put("North", pointRecord.getNorthing());
        values.put("East", pointRecord.getEasting());
        values.put("Height", pointRecord.getHeight());
        values.put("CoordinateType", pointRecord.getCoordinateType());
        values.put("PointType", pointRecord.getPointType());
        values.put("DeleteSign", pointRecord.getDeleteSign());
        values.put("GPSID", pointRecord.getGpsId());
        values.put("EntityID", pointRecord.getEntityId());
        values.put("NetConvertType", pointRecord.getNetConvertType());
        // The record's remark value fills the HostIMEI column; updatePoint, getPoint and the list
        // readers use the same remark-to-HostIMEI mapping.
        values.put("HostIMEI", pointRecord.getRemark());
        values.put("TotalxyhDis", pointRecord.getTotalXyhDis());
        values.put("LastxyhDis", pointRecord.getLastXyhDis());
        values.put("TotalspaceDis", pointRecord.getTotalSpaceDis());
        values.put("LastspaceDis", pointRecord.getLastSpaceDis());
        values.put("ElevMask", pointRecord.getElevMask());
        values.put("StartTime", pointRecord.getStartTime());
        values.put("EndTime", pointRecord.getEndTime());
        // insert returns the new row ID, or -1 on failure, and that value goes into the fix-status
        // field unchanged, so a failed insert leaves -1 there.
        long rowId = this.database.insert("Point", null, values);
        pointRecord.setFixStatus((int) rowId);
    }

    /**
     * The selection is just ID, so SQLite keeps rows whose ID is truthy, that is nonzero and not
     * NULL; DeleteSign is not filtered, so soft-deleted rows are counted.
     */
    public int getPointCount() {
        Cursor c = this.database.query(true, "Point", null,
                "ID", null, null, null, null, null);
        int count = c.getCount();
        c.close();
        return count;
    }

    /**
     * The record's fix-status value is used as the row ID, so it must have come from insertPoint,
     * getPoint or a list reader. PointType and the four distance columns are not written, so they
     * keep their stored values.
     */
    public void updatePoint(PointRecord pointRecord) {
        ContentValues values = new ContentValues();
        String pointId = "" + pointRecord.getFixStatus();
        values.put("NAME", pointRecord.getName());
        values.put("CODE", pointRecord.getCode());
        values.put("Latitude", pointRecord.getLatitude());
        values.put("Longitude", pointRecord.getLongitude());
        values.put("Altitude", pointRecord.getAltitude());
        values.put("North", pointRecord.getNorthing());
        values.put("East", pointRecord.getEasting());
        values.put("Height", pointRecord.getHeight());
        values.put("CoordinateType", pointRecord.getCoordinateType());
        values.put("DeleteSign", pointRecord.getDeleteSign());
        values.put("GPSID", pointRecord.getGpsId());
        values.put("EntityID", pointRecord.getEntityId());
        values.put("NetConvertType", pointRecord.getNetConvertType());
        values.put("HostIMEI", pointRecord.getRemark());
        values.put("ElevMask", pointRecord.getElevMask());
        values.put("StartTime", pointRecord.getStartTime());
        values.put("EndTime", pointRecord.getEndTime());
        this.database.update("Point", values, "ID = ?", new String[]{pointId});
    }

    /**
     * 获取点关联的GPS定位ID
     * @param pointId 点ID
     * @return GPS定位ID，没找到返回空字符串
     */
    public String getPointGpsId(int pointId) {
        // Empty text is the single not-found result: closed database, failed query, no live row
        // with DeleteSign 0, or a GPSID that is null or the text "null".
        String gpsId = "";
        if (!isDatabaseOpen()) {
            return gpsId;
        }
        Cursor cursor = null;
        try {
            cursor = this.database.query("Point", null, "ID = ? and DeleteSign = ? ", new String[]{"" + pointId, "0"},
                    null, null, null);
        } catch (Exception e) {
            return gpsId;
        }
        if (cursor == null) {
            return gpsId;
        }
        if (cursor.getCount() <= 0) {
            return gpsId;
        }
        cursor.moveToFirst();
        gpsId = cursor.getString(12);
        cursor.close();
        if (gpsId == null || gpsId.equals("null")) {
            return "";
        }
        return gpsId;
    }

    /**
     * Builds a display list in stages: nine entries from the Point row, then, when the point links
     * to a GPSCoordinate row, its measurement details, then, for network-converted points, the
     * datum entries. Callers read entries by position, and the length depends on which stages ran.
     */
    public List<String> getPointDetails(int pointId, String name) {
        String location = "";
        List<String> details = new ArrayList<>();
        Cursor cursor = null;
        Cursor gpsCursor = null;
        // With no name only live rows match; with a name, deleted rows match too. The row must
        // exist, because the cursor is read without a count check.
        if (name == null) {
            cursor = this.database.query(
                    "Point", null, "ID = ? and DeleteSign = ? ",
                    new String[]{"" + pointId, "0"}, null, null, null);
        } else {
            cursor = this.database.query(
                    "Point", null, "ID = ? and NAME = ?",
                    new String[]{"" + pointId, name}, null, null, null);
        }
        cursor.moveToFirst();
        details.add(cursor.getString(1));
        details.add(cursor.getString(2));
        // Angles use AngleFormatter with 2 and 6; the four coordinates become three-decimal
        // display lengths; entry 9 is the PointType number as text.
        details.add(AngleFormatter.format(cursor.getDouble(3), 2, 6));
        details.add(AngleFormatter.format(cursor.getDouble(4), 2, 6));
        details.add(String.format(Locale.CHINESE,
                "%.3f", UnitConverter.toDisplayLength(cursor.getDouble(5))));
        details.add(String.format(Locale.CHINESE,
                "%.3f", UnitConverter.toDisplayLength(cursor.getDouble(6))));
        details.add(String.format(Locale.CHINESE,
                "%.3f", UnitConverter.toDisplayLength(cursor.getDouble(7))));
        details.add(String.format(Locale.CHINESE,
                "%.3f", UnitConverter.toDisplayLength(cursor.getDouble(8))));
        details.add(cursor.getInt(10) + "");
        String gpsId = cursor.getString(12);
        if (Build.VERSION.SDK_INT < 14) {
            cursor.close();
        }
        // Without a GPS link the nine Point entries are all that is returned.
        if (gpsId == null || gpsId.equals("null") || gpsId.equals("")) {
            return details;
        }
        // NetConvertType is read now because the cursor variable is reused for the
        // NetCoordinateConvert query further down.
        int netConvertType = cursor.getInt(14);
        gpsCursor = this.database.query("GPSCoordinate", null, "ID = ?", new String[]{gpsId}, null, null, null);
        gpsCursor.moveToFirst();
        if (gpsCursor.getCount() <= 0) {
            return details;
        }
        // By the column list insertGnssRecord writes, position 3 is RecordMode, 11 and 12 the
        // locked and tracked satellite counts, 13 to 17 HRMS through VDOP, 18 Pos_State, 20
        // Pos_Delay and 21 to 24 the local and UTC dates and times.
        switch (gpsCursor.getInt(3)) {
            // Record modes 0 to 4 map to the topo, control, quick, auto and house-corner labels;
            // any other value leaves location empty, but it is still added.
            case 0:
                location = AppGlobals.getString(R.string.string_topo_point);
                break;
            case 1:
                location = AppGlobals.getString(R.string.string_control_point);
                break;
            case 2:
                location = AppGlobals.getString(R.string.string_quick_point);
                break;
            case 3:
                location = AppGlobals.getString(R.string.string_auto_point);
                break;
            case 4:
                location = AppGlobals.getString(R.string.string_house_corner_point);
                break;
        }
        details.add(location);
        details.add(gpsCursor.getInt(11) + "");
        details.add(gpsCursor.getInt(12) + "");
        // HRMS and VRMS go through toDisplayLength, while the DOP values at 15 to 17 are added as
        // raw numbers.
        details.add(UnitConverter.toDisplayLength(gpsCursor.getDouble(13)) + "");
        details.add(UnitConverter.toDisplayLength(gpsCursor.getDouble(14)) + "");
        details.add(gpsCursor.getDouble(15) + "");
        details.add(gpsCursor.getDouble(16) + "");
        details.add(gpsCursor.getDouble(17) + "");
        details.add(gpsCursor.getString(18) + "");
        details.add(gpsCursor.getInt(20) + "");
        details.add(gpsCursor.getString(21) + "");
        details.add(gpsCursor.getString(22) + "");
        details.add(gpsCursor.getString(23) + "");
        details.add(gpsCursor.getString(24) + "");
        // Position 27 is DistancetoBase, shown as a three-decimal display length.
        details.add(String.format(Locale.CHINESE,
                "%.3f", UnitConverter.toDisplayLength(gpsCursor.getDouble(27))));
        // Position 29 is Antenna_MeasureMode, the value applyAntennaOffset writes. Modes 0 to 3
        // add a label; any other value adds nothing, so every later entry moves up one place.
        switch (gpsCursor.getInt(29)) {
            case 0:
                details.add(AppGlobals.getString(R.string.spinner_item_measure_type_pole));
                break;
            case 1:
                details.add(AppGlobals.getString(R.string.spinner_item_measure_type_upright));
                break;
            case 2:
                details.add(AppGlobals.getString(R.string.spinner_item_measure_type_slanting));
                break;
            case 3:
                details.add(AppGlobals.getString(R.string.spinner_item_measure_type_altimetrytablet));
                break;
        }
        // Positions 30 and 31 are the measured and antenna heights; 32 to 35 follow as base
        // station ID, latitude, longitude and altitude.
        details.add(String.format(Locale.CHINESE,
                "%.3f", UnitConverter.toDisplayLength(gpsCursor.getDouble(30))));
        details.add(String.format(Locale.CHINESE,
                "%.3f", UnitConverter.toDisplayLength(gpsCursor.getDouble(31))));
        details.add(gpsCursor.getInt(32) + "");
        details.add(AngleFormatter.format(gpsCursor.getDouble(33), 2, 6));
        details.add(AngleFormatter.format(gpsCursor.getDouble(34), 2, 6));
        details.add(String.format(Locale.CHINESE,
                "%.3f", UnitConverter.toDisplayLength(gpsCursor.getDouble(35))));
        // Position 36 is CompensationType; 0, 1 and 2 add the no, e-bubble and yes labels, and
        // other values add no entry.
        switch (gpsCursor.getInt(36)) {
            case 0:
                details.add(AppGlobals.getString(R.string.button_no));
                break;
            case 1:
                details.add(AppGlobals.getString(R.string.radiobutton_e_bubble));
                break;
            case 2:
                details.add(AppGlobals.getString(R.string.button_yes));
                break;
        }
        gpsCursor.close();
        // Only NetConvertType 1 adds the network conversion entries; any other value ends the list
        // here.
        if (netConvertType != 1) {
            return details;
        }
        // The table is created here when absent, so the lookup below works on a file that never
        // stored a conversion; a new table simply yields no row.
        if (!tableExists("NetCoordinateConvert")) {
            createNetCoordinateConvertTable();
        }
        cursor = this.database.query("NetCoordinateConvert", null, "ID = ?", new String[]{gpsId}, null, null, null);
        cursor.moveToFirst();
        if (cursor.getCount() <= 0) {
            cursor.close();
            return details;
        }
        // DatumName, then DeviationValue with one decimal and a cm suffix, then ArgValue with two
        // decimals and an s suffix, in the column order insertNetCoordinateConvert writes.
        details.add(cursor.getString(1));
        details.add(String.format(Locale.CHINESE,
                "%.1fcm", cursor.getFloat(2)));
        details.add(String.format(Locale.CHINESE,
                "%.2fs", cursor.getFloat(3)));
        cursor.close();
        return details;
    }

    /**
     * Fills coord from the GPSCoordinate row: WGS84 latitude and longitude, and WGS84 altitude
     * minus position 31, the antenna height. Example: altitude 52.300 with antenna height 1.800
     * gives 50.500. Returns false, leaving coord untouched, for a null, empty, "null" or unmatched
     * ID.
     */
    public boolean loadBlhCoord(String gpsId, BLHCoord coord) {
        if (gpsId == null || gpsId.equals("null") || gpsId.equals("")) {
            return false;
        }
        Cursor cursor = this.database.query("GPSCoordinate", null,
                "ID = ?", new String[]{gpsId}, null, null, null);
        cursor.moveToFirst();
        if (cursor.getCount() <= 0) {
            return false;
        }
        coord.setDLatitude(cursor.getDouble(4));
        coord.setDLongitude(cursor.getDouble(5));
        coord.setDAltitude(cursor.getDouble(6) - cursor.getDouble(31));
        cursor.close();
        return true;
    }

    /**
     * Returns four strings: instrument ID, antenna measure mode, measured height and antenna
     * height, from positions 28 to 31 of the linked GPS row.
     */
    public List<String> getPointPositionInfo(int pointId, String name) {
        String gpsId = "";
        List<String> details = new ArrayList<>();
        Cursor cursor = null;
        Cursor gpsCursor = null;
        if (name == null) {
            cursor = this.database.query(
                    "Point", null, "ID = ? and DeleteSign = ? ",
                    new String[]{"" + pointId, "0"}, null, null, null);
        } else {
            cursor = this.database.query(
                    "Point", null, "ID = ? and NAME = ?",
                    new String[]{"" + pointId, name}, null, null, null);
        }
        cursor.moveToFirst();
        gpsId = cursor.getString(12);
        if (Build.VERSION.SDK_INT < 14) {
            cursor.close();
        }
        // Without a GPS link the fallback is the GPS ID itself, mode 1 and two zero heights; the
        // same fallback is used when the GPS row is missing.
        if (gpsId == null || gpsId.equals("null") || gpsId.isEmpty() || gpsId
                .equalsIgnoreCase("")) {
            details.add(gpsId);
            details.add("1");
            details.add("0.0");
            details.add("0.0");
            return details;
        }
        gpsCursor = this.database.query("GPSCoordinate", null, "ID = ?",
                new String[]{gpsId}, null, null, null);
        gpsCursor.moveToFirst();
        if (gpsCursor.getCount() <= 0) {
            details.add(gpsId);
            details.add("1");
            details.add("0.0");
            details.add("0.0");
            return details;
        }
        details.add(gpsCursor.getString(28));
        details.add(gpsCursor.getString(29));
        details.add(gpsCursor.getString(30));
        details.add(gpsCursor.getString(31));
        gpsCursor.close();
        return details;
    }

    /**
     * Gives the same nine entries as the first stage of getPointDetails.
     */
    public List<String> getPointSummary(int pointId, String name) {
        List<String> summary = new ArrayList<>();
        Cursor cursor = null;
        if (name == null) {
            cursor = this.database.query(
                    "Point", null, "ID = ? and DeleteSign = ?",
                    new String[]{"" + pointId, "0"}, null, null, null);
        } else {
            cursor = this.database.query(
                    "Point", null, "ID = ? and NAME = ?",
                    new String[]{"" + pointId, name}, null, null, null);
        }
        cursor.moveToFirst();
        // An unmatched ID or name returns the empty list instead of reading an empty cursor.
        if (cursor.getCount() <= 0) {
            return summary;
        }
        summary.add(cursor.getString(1));
        summary.add(cursor.getString(2));
        summary.add(AngleFormatter.format(cursor.getDouble(3), 2, 6));
        summary.add(AngleFormatter.format(cursor.getDouble(4), 2, 6));
        summary.add(String.format(Locale.CHINESE,
                "%.3f", UnitConverter.toDisplayLength(cursor.getDouble(5))));
        summary.add(String.format(Locale.CHINESE,
                "%.3f", UnitConverter.toDisplayLength(cursor.getDouble(6))));
        summary.add(String.format(Locale.CHINESE,
                "%.3f", UnitConverter.toDisplayLength(cursor.getDouble(7))));
        summary.add(String.format(Locale.CHINESE,
                "%.3f", UnitConverter.toDisplayLength(cursor.getDouble(8))));
        summary.add(cursor.getInt(10) + "");
        if (Build.VERSION.SDK_INT < 14) {
            cursor.close();
        }
        return summary;
    }

    /**
     * Loads every Point column into a PointRecord, the ID going into the fix-status field, then
     * takes tilt angle and slope distance from the linked Stakeout row's mileage and distance. An
     * unmatched ID yields a new, empty PointRecord; deleted rows are returned too.
     */
    public PointRecord getPoint(int pointId) {
        // The ID is an int, so the formatted SQL can only contain digits and a sign; SQLite treats
        // == as =.
        String sql = String.format(Locale.CHINESE, "select * from Point where ID=='%s';",
                String.valueOf(pointId));
        Cursor cursor = this.database.rawQuery(sql, null);
        cursor.moveToFirst();
        PointRecord pointRecord = new PointRecord();
        if (cursor.getCount() > 0) {
            pointRecord.setFixStatus(cursor.getInt(0));
            pointRecord.setName(cursor.getString(1));
            pointRecord.setCode(cursor.getString(2));
            pointRecord.setLatitude(cursor.getDouble(3));
            pointRecord.setLongitude(cursor.getDouble(4));
            pointRecord.setAltitude(cursor.getDouble(5));
            pointRecord.setNorthing(cursor.getDouble(6));
            pointRecord.setEasting(cursor.getDouble(7));
            pointRecord.setHeight(cursor.getDouble(8));
            pointRecord.setCoordinateType(cursor.getInt(9));
            pointRecord.setPointType(cursor.getInt(10));
            pointRecord.setDeleteSign(cursor.getInt(11));
            pointRecord.setGpsId(cursor.getString(12));
            pointRecord.setEntityId(cursor.getLong(13));
            pointRecord.setNetConvertType(cursor.getInt(14));
            pointRecord.setRemark(cursor.getString(15));
            pointRecord.setTotalXyhDis(cursor.getDouble(16));
            pointRecord.setLastXyhDis(cursor.getDouble(17));
            pointRecord.setTotalSpaceDis(cursor.getDouble(18));
            pointRecord.setLastSpaceDis(cursor.getDouble(19));
            pointRecord.setElevMask(cursor.getInt(20));
            pointRecord.setStartTime(cursor.getString(21));
            pointRecord.setEndTime(cursor.getString(22));
            StakeoutRecord stakeoutRecord = new StakeoutRecord();
            // loadStakeout also returns true when the query succeeds without a row, so a point
            // with a GPS ID but no stake-out row gets the new StakeoutRecord's initial mileage and
            // distance; the 0.0 branch covers a null or empty GPS ID and query errors.
            if (this.loadStakeout(pointRecord.getGpsId(), stakeoutRecord)) {
                pointRecord.setTiltAngle(stakeoutRecord.main.mileage);
                pointRecord.setSlopeDistance(stakeoutRecord.main.distance);
            } else {
                pointRecord.setTiltAngle(0.0);
                pointRecord.setSlopeDistance(0.0);
            }

            if (Build.VERSION.SDK_INT < 14) {
                cursor.close();
            }
        }

        return pointRecord;
    }

    /**
     * Finds live points whose name or code contains the keyword, using LIKE with % on both sides;
     * SQLite's LIKE ignores case for ASCII letters, and % or _ in the keyword act as wildcards.
     * Example: keyword A1 matches names A12 and ba1.
     */
    public ArrayList<PointRecord> searchPoints(String keyword) {
        Cursor cursor = null;
        ArrayList<PointRecord> pointList = new ArrayList<PointRecord>();
        try {
            // The read runs inside a transaction that is marked successful only after every row
            // was copied; endTransaction in finally always runs, so a failure only rolls back a
            // read.
            this.database.beginTransaction();
            String pattern = "%" + keyword + "%";
            cursor = this.database.rawQuery(
                    "Select * From Point where DeleteSign = 0 and (NAME like ? or CODE like ?);",
                    new String[]{pattern, pattern});
            int count = cursor.getCount();
            cursor.moveToFirst();
            for (int i = 0; i < count; ++i) {
                PointRecord record = new PointRecord();
                record.setFixStatus(cursor.getInt(0));
                record.setName(cursor.getString(1));
                record.setCode(cursor.getString(2));
                record.setLatitude(cursor.getDouble(3));
                record.setLongitude(cursor.getDouble(4));
                record.setAltitude(cursor.getDouble(5));
                record.setNorthing(cursor.getDouble(6));
                record.setEasting(cursor.getDouble(7));
                record.setHeight(cursor.getDouble(8));
                record.setCoordinateType(cursor.getInt(9));
                record.setPointType(cursor.getInt(10));
                record.setDeleteSign(cursor.getInt(11));
                record.setGpsId(cursor.getString(12));
                record.setEntityId(cursor.getLong(13));
                record.setNetConvertType(cursor.getInt(14));
                record.setRemark(cursor.getString(15));
                record.setTotalXyhDis(cursor.getDouble(16));
                record.setLastXyhDis(cursor.getDouble(17));
                record.setTotalSpaceDis(cursor.getDouble(18));
                record.setLastSpaceDis(cursor.getDouble(19));
                record.setElevMask(cursor.getInt(20));
                record.setStartTime(cursor.getString(21));
                record.setEndTime(cursor.getString(22));
                // Stake-out values are not looked up here; tilt angle and slope distance are zero
                // for every row, unlike getPoint.
                record.setTiltAngle(0.0);
                record.setSlopeDistance(0.0);
                pointList.add(record);
                cursor.moveToNext();
            }
            this.database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the rows copied so far are returned, after finally has closed the cursor
            // and ended the transaction.
            return pointList;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            this.database.endTransaction();
        }
        return pointList;
    }

    /**
     * Same as searchPoints but limited to PointType 1; a closed database gives an empty list.
     */
    public ArrayList<PointRecord> searchControlPoints(String keyword) {
        Cursor cursor = null;
        ArrayList<PointRecord> pointList = new ArrayList<PointRecord>();
        if (!isDatabaseOpen()) {
            return pointList;
        }
        try {
            this.database.beginTransaction();
            // A null or empty keyword skips the LIKE filter and lists every live control point.
            if (keyword != null && !keyword.isEmpty()) {
                String pattern = "%" + keyword + "%";
                cursor = this.database.rawQuery(
                        "Select * From Point where PointType = 1 and DeleteSign = 0 and (NAME like ? or CODE like ?);",
                        new String[]{pattern, pattern});
            } else {
                cursor = this.database.rawQuery("Select * From Point where PointType = 1 and DeleteSign = 0;", null);
            }
            int count = cursor.getCount();
            cursor.moveToFirst();
            for (int i = 0; i < count; ++i) {
                PointRecord detail = new PointRecord();
                detail.setFixStatus(cursor.getInt(0));
                detail.setName(cursor.getString(1));
                detail.setCode(cursor.getString(2));
                detail.setLatitude(cursor.getDouble(3));
                detail.setLongitude(cursor.getDouble(4));
                detail.setAltitude(cursor.getDouble(5));
                detail.setNorthing(cursor.getDouble(6));
                detail.setEasting(cursor.getDouble(7));
                detail.setHeight(cursor.getDouble(8));
                detail.setCoordinateType(cursor.getInt(9));
                detail.setPointType(cursor.getInt(10));
                detail.setDeleteSign(cursor.getInt(11));
                detail.setGpsId(cursor.getString(12));
                detail.setEntityId(cursor.getLong(13));
                detail.setNetConvertType(cursor.getInt(14));
                detail.setRemark(cursor.getString(15));
                detail.setTotalXyhDis(cursor.getDouble(16));
                detail.setLastXyhDis(cursor.getDouble(17));
                detail.setTotalSpaceDis(cursor.getDouble(18));
                detail.setLastSpaceDis(cursor.getDouble(19));
                detail.setElevMask(cursor.getInt(20));
                detail.setStartTime(cursor.getString(21));
                detail.setEndTime(cursor.getString(22));
                detail.setTiltAngle(0.0);
                detail.setSlopeDistance(0.0);
                pointList.add(detail);
                cursor.moveToNext();
            }
            this.database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            this.database.endTransaction();
        }
        return pointList;
    }


    /**
     * 根据GPS定位ID加载线路属性
     * @param gpsId GPS定位ID
     * @param element 线路属性对象
     * @return 找到记录返回true
     */
    public boolean loadLineAttribute(String gpsId, RailwayElement element) {
        // Copies the LineAttribute row for this GPS ID into element by position: 2 to 10 are Place
        // through Bridge_LJD_GPSID in the order insertLineAttribute writes. True only when a row
        // was found; an empty ID, a missing table or any SQLite error gives false.
        boolean loadSuccess = false;
        if (gpsId != null) {
            gpsId.trim();
            if (!gpsId.isEmpty() && this.database.isOpen()) {
                Cursor cursor = null;
                try {
                    cursor = this.database.rawQuery("select * from LineAttribute where GPSID==?;",
                            new String[]{gpsId});
                    if (cursor.moveToNext()) {
                        element.place = cursor.getString(2);
                        element.describe = cursor.getString(3);
                        element.explain = cursor.getString(4);
                        element.material = cursor.getString(5);
                        element.note = cursor.getString(6);
                        element.fyGpsId = cursor.getString(7);
                        element.bridgeCode = cursor.getString(8);
                        element.bridgePtType = cursor.getString(9);
                        element.bridgeLjdGpsId = cursor.getString(10);
                        // Closing here is harmless, because closeCursor in finally skips an
                        // already closed cursor.
                        this.closeCursor(cursor);
                        loadSuccess = true;
                    }
                } catch (SQLiteException e) {
                    loadSuccess = false;
                } finally {
                    this.closeCursor(cursor);
                }
            }
        }

        return loadSuccess;
    }

    /**
     * 根据GPS定位ID加载放样记录
     * @param gpsId GPS定位ID
     * @param record 放样记录对象
     * @return 查询未出错返回true（没有记录时也返回true）
     */
    public boolean loadStakeout(String gpsId, StakeoutRecord record) {
        // Fills record from the Stakeout row: position 1 is the GPS ID, 2 to 8 the main work mode,
        // target, three offsets, mileage and distance, and 9 to 16 the same for the sub mode plus
        // its horizontal distance. SublineOffset and HostIMEI at 17 and 18 are not read.
        boolean loadSuccess = false;
        if (gpsId != null) {
            gpsId.trim();
            if (!gpsId.isEmpty() && this.database.isOpen()) {
                Cursor cursor = null;
                try {
                    cursor = this.database.rawQuery("select * from Stakeout where GPSID==?;",
                            new String[]{gpsId});
                    if (cursor.moveToNext()) {
                        // WorkMode
                        record.gpsId = cursor.getString(1);
                        record.main.workMode = cursor.getInt(2);
                        record.main.target = cursor.getString(3);
                        record.main.dx = cursor.getDouble(4);
                        record.main.dy = cursor.getDouble(5);
                        record.main.dh = cursor.getDouble(6);
                        record.main.mileage = cursor.getDouble(7);
                        record.main.distance = cursor.getDouble(8);
                        // SubWorkMode
                        record.sub.workMode = cursor.getInt(9);
                        record.sub.target = cursor.getString(10);
                        record.sub.dx = cursor.getDouble(11);
                        record.sub.dy = cursor.getDouble(12);
                        record.sub.dh = cursor.getDouble(13);
                        record.sub.mileage = cursor.getDouble(14);
                        record.sub.distance = cursor.getDouble(15);
                        record.sub.horizontalDistance = cursor.getDouble(16);
                        this.closeCursor(cursor);
                    }
                    loadSuccess = true;
                } catch (SQLiteException e) {
                    loadSuccess = false;
                } finally {
                    this.closeCursor(cursor);
                }
            }
        }

        return loadSuccess;
    }

    /**
     * Reads every live point into PointRecords with all 23 columns mapped; a database error is
     * printed and yields the rows read up to that point.
     */
    public ArrayList<PointRecord> getAllPoints() {
        ArrayList<PointRecord> pointList = new ArrayList<>();
        Cursor cursor = null;
        try {
            database.beginTransaction();
            cursor = this.database.rawQuery("Select * From Point where DeleteSign = 0;", null);
            int count = cursor.getCount();
            cursor.moveToFirst();

            for (int i = 0; i < count; ++i) {
                PointRecord record = new PointRecord();
                record.setFixStatus(cursor.getInt(0));
                record.setName(cursor.getString(1));
                record.setCode(cursor.getString(2));
                record.setLatitude(cursor.getDouble(3));
                record.setLongitude(cursor.getDouble(4));
                record.setAltitude(cursor.getDouble(5));
                record.setNorthing(cursor.getDouble(6));
                record.setEasting(cursor.getDouble(7));
                record.setHeight(cursor.getDouble(8));
                record.setCoordinateType(cursor.getInt(9));
                record.setPointType(cursor.getInt(10));
                record.setDeleteSign(cursor.getInt(11));
                record.setGpsId(cursor.getString(12));
                record.setEntityId(cursor.getLong(13));
                record.setNetConvertType(cursor.getInt(14));
                record.setRemark(cursor.getString(15));
                record.setTotalXyhDis(cursor.getDouble(16));
                record.setLastXyhDis(cursor.getDouble(17));
                record.setTotalSpaceDis(cursor.getDouble(18));
                record.setLastSpaceDis(cursor.getDouble(19));
                record.setElevMask(cursor.getInt(20));
                record.setStartTime(cursor.getString(21));
                record.setEndTime(cursor.getString(22));
                record.setTiltAngle(0.0);
                record.setSlopeDistance(0.0);
                pointList.add(record);
                cursor.moveToNext();
            }
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.endTransaction();
        }
        return pointList;
    }

    /**
     * FilterFlags slots 0 to 6 switch point types 0 to 6 on or off in that order;
     * queryPointsByTypes adds type 7 itself.
     */
    public ArrayList<PointRecord> getPointsByTypeSettings() {
        FilterFlags filterSettings = FilterFlags.getInstance();
        return queryPointsByTypes(filterSettings.slot0Enabled, filterSettings.slot1Enabled, filterSettings.slot2Enabled,
                filterSettings.slot3Enabled, filterSettings.slot4Enabled, filterSettings.slot5Enabled, filterSettings.slot6Enabled);
    }

    /**
     * 根据点类型筛选查询点数据
     * @param type0 是否包含类型0点
     * @param type1 是否包含类型1点
     * @param type2 是否包含类型2点
     * @param type3 是否包含类型3点
     * @param type4 是否包含类型4点
     * @param type5 是否包含类型5点
     * @param type6 是否包含类型6点
     * @return 符合条件的点列表
     */
    public ArrayList<PointRecord> queryPointsByTypes(boolean type0, boolean type1, boolean type2,
            boolean type3, boolean type4, boolean type5, boolean type6) {
        Cursor cursor = null;
        ArrayList<PointRecord> pointList = new ArrayList<PointRecord>();

        // Starting from the always-false 1 = 0 lets each enabled type append an or clause without
        // special handling for the first; with no type enabled only type 7 remains. Example: type0
        // and type3 give ( 1 = 0 or PointType = 0 or PointType = 3 or PointType = 7 ) and
        // DeleteSign = 0.
        String query = "Select * From Point where ( 1 = 0 ";

        if (type0) {
            query = query + "or PointType = " + 0 + " ";
        }
        if (type1) {
            query = query + "or PointType = " + 1 + " ";
        }
        if (type2) {
            query = query + "or PointType = " + 2 + " ";
        }
        if (type3) {
            query = query + "or PointType = " + 3 + " ";
        }
        if (type4) {
            query = query + "or PointType = " + 4 + " ";
        }
        if (type5) {
            query = query + "or PointType = " + 5 + " ";
        }
        if (type6) {
            query = query + "or PointType = " + 6 + " ";
        }
        // 始终包含类型7点
        query = query + "or PointType = " + 7 + " ) and  DeleteSign = 0";

        try {
            database.beginTransaction();
            cursor = this.database.rawQuery(query, null);
            int count = cursor.getCount();
            cursor.moveToFirst();
            for (int i = 0; i < count; ++i) {
                PointRecord record = new PointRecord();
                record.setFixStatus(cursor.getInt(0));
                record.setName(cursor.getString(1));
                record.setCode(cursor.getString(2));
                record.setLatitude(cursor.getDouble(3));
                record.setLongitude(cursor.getDouble(4));
                record.setAltitude(cursor.getDouble(5));
                record.setNorthing(cursor.getDouble(6));
                record.setEasting(cursor.getDouble(7));
                record.setHeight(cursor.getDouble(8));
                // CoordinateType, DeleteSign, EntityID and NetConvertType are not copied here, so
                // those record fields keep PointRecord's initial values.
                record.setPointType(cursor.getInt(10));
                record.setGpsId(cursor.getString(12));
                record.setRemark(cursor.getString(15));
                record.setTotalXyhDis(cursor.getDouble(16));
                record.setLastXyhDis(cursor.getDouble(17));
                record.setTotalSpaceDis(cursor.getDouble(18));
                record.setLastSpaceDis(cursor.getDouble(19));
                record.setElevMask(cursor.getInt(20));
                record.setStartTime(cursor.getString(21));
                record.setEndTime(cursor.getString(22));
                record.setTiltAngle(0.0);
                record.setSlopeDistance(0.0);
                pointList.add(record);
                cursor.moveToNext();
            }
            this.database.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (this.database != null) {
                this.database.endTransaction();
            }
        }
        return pointList;
    }

    /**
     * Soft delete: the row stays with DeleteSign 1, so the live-only readers stop returning it
     * while getPoint, getPointInfo, getPointCount and reloadPoints still see it. Returns true
     * whatever the number of rows matched.
     */
    public boolean deletePoint(int pointId, String name) {
        if (name == null) {
            this.database.execSQL("Update Point set DeleteSign = 1 Where ID = " + pointId);
        } else {
            // With a name, ID and NAME must both match; the name is bound as a parameter and the
            // integer ID is written into the SQL text.
            this.database.execSQL("Update Point set DeleteSign = 1 Where ID = " + pointId + " and NAME = ?",
                    new Object[]{name});
        }

        return true;
    }

    /**
     * Marks every row as deleted, those already deleted included; nothing is physically removed,
     * so getPointCount is unchanged.
     */
    public boolean deleteAllPoints() {
        this.database.execSQL("Update Point set DeleteSign = 1");
        return true;
    }

    /**
     * Exposes the shared handle; it is null before any open and after closeDatabase, and it is
     * replaced by every create or open.
     */
    public SQLiteDatabase getDatabase() {
        return this.database;
    }

    /**
     * 从Stakeout表加载放样值到PointRecord
     * @param gpsId GPS定位ID
     * @param pointRecord 点记录对象
     * @return 查询未出错返回true（没有记录时也返回true）
     */
    public boolean loadStakeoutValues(String gpsId, PointRecord pointRecord) {
        // Copies Mileage and Distance, positions 7 and 8 of the Stakeout row, into the record's
        // tilt angle and slope distance, the same mapping getPoint applies through loadStakeout.
        boolean loadSuccess = false;
        if (gpsId != null) {
            gpsId.trim();
            if (!gpsId.isEmpty() && this.database.isOpen()) {
                Cursor cursor = null;
                try {
                    cursor = this.database.rawQuery("select * from Stakeout where GPSID==?;",
                            new String[]{gpsId});
                    if (cursor.moveToFirst()) {
                        pointRecord.setTiltAngle(cursor.getDouble(7));
                        pointRecord.setSlopeDistance(cursor.getDouble(8));

                        this.closeCursor(cursor);
                    }
                    loadSuccess = true;
                } catch (SQLiteException e) {
                    loadSuccess = false;
                } finally {
                    this.closeCursor(cursor);
                }
            }
        }

        return loadSuccess;
    }

    /**
     * 保存天线高到Antenna表
     * @param antennaInfo 天线信息
     * @param antennaId 天线ID
     * @param antennaType 天线类型
     * @return 成功返回true
     */
    public boolean saveAntenna(CoordinateInfo antennaInfo, String antennaId, String antennaType) {
        // Nothing is written when the ID equals, ignoring case, the last one saved by this
        // instance; since lastAntennaId starts empty, the first non-empty ID is always written. A
        // changed height for the same ID is therefore written only after a different ID has been
        // saved in between.
        boolean saved = false;
        if (this.database.isOpen() && !this.lastAntennaId.equalsIgnoreCase(antennaId)) {
            try {
                Cursor cursor = this.database.rawQuery("select * from Antenna where ID==?;",
                        new String[]{String.valueOf(antennaId)});
                // An ID with no row is inserted; otherwise its type and four values are updated.
                // Every value is bound as text produced by String.valueOf.
                if (cursor.getCount() == 0) {
                    this.database.execSQL("insert into Antenna(ID,Type,H,R,HL1,HL2) values(?,?,?,?,?,?);",
                            new Object[]{String.valueOf(antennaId), String.valueOf(antennaType),
                                    String.valueOf(antennaInfo.height), String.valueOf(antennaInfo.radius),
                                    String.valueOf(antennaInfo.heightL1), String.valueOf(antennaInfo.heightL2)});
                } else {
                    this.database.execSQL("update Antenna set Type=?,H=?,R=?,HL1=?,HL2=? where ID=?;",
                            new Object[]{String.valueOf(antennaType), String.valueOf(antennaInfo.height),
                                    String.valueOf(antennaInfo.radius), String.valueOf(antennaInfo.heightL1),
                                    String.valueOf(antennaInfo.heightL2), String.valueOf(antennaId)});
                }

                // The ID is remembered only after a successful write, so a failed attempt is tried
                // again on the next call; exceptions are discarded and give false.
                this.lastAntennaId = antennaId;
                saved = true;
            } catch (Exception e) {
            }
        }
        return saved;
    }

    /**
     * 重新加载所有测绘点到内存
     * @param unused 未使用的参数
     * @return 数据库未打开返回false，否则返回true
     */
    public boolean reloadPoints(int unused) {
        // Rebuilds the shared points list from every Point row, deleted rows included with their
        // deleted flag set; the argument is not read.
        boolean loaded = true;
        if (this.database != null && this.database.isOpen()) {
            this.points.clear();
            this.database.beginTransaction();
            try {
                Cursor cursor = this.database.rawQuery(String.format(Locale.CHINESE, "select * from Point;"), null);

                while (cursor.moveToNext()) {
                    PointInfo point = new PointInfo();
                    point.id = cursor.getInt(0);
                    point.name = cursor.getString(1);
                    point.code = cursor.getString(2);
                    point.blh.setDLatitude(cursor.getDouble(3));
                    point.blh.setDLongitude(cursor.getDouble(4));
                    point.blh.setDAltitude(cursor.getDouble(5));
                    point.xyh.setDx(cursor.getDouble(6));
                    point.xyh.setDy(cursor.getDouble(7));
                    point.xyh.setDh(cursor.getDouble(8));
                    point.coordinateType = cursor.getInt(9);
                    point.pointType = cursor.getInt(10);
                    // DeleteSign is compared as text: "0" means live, and any other value, such as
                    // "1", marks the point deleted.
                    if (cursor.getString(11).equals("0")) {
                        point.deleted = false;
                    } else {
                        point.deleted = true;
                    }

                    point.gpsId = cursor.getString(12);
                    point.entityId = cursor.getInt(13);
                    point.netConvertType = cursor.getInt(14);
                    point.hostImei = cursor.getString(15);
                    point.totalXyhDis = cursor.getDouble(16);
                    point.lastXyhDis = cursor.getDouble(17);
                    point.totalSpaceDis = cursor.getDouble(18);
                    point.lastSpaceDis = cursor.getDouble(19);
                    point.elevMask = cursor.getInt(20);
                    point.startTime = cursor.getString(21);
                    point.endTime = cursor.getString(22);
                    this.points.add(point);
                }

                this.database.setTransactionSuccessful();
            } catch (Exception e) {
                // A read error stops the loop but still reports true; points then holds only the
                // rows read before the error.
                return loaded;
            } finally {
                this.database.endTransaction();
            }
        } else {
            // false is returned only when there is no open handle, and in that case the points
            // list is left as it was.
            loaded = false;
        }

        return loaded;
    }

    /**
     * Writes dx to North, dy to East and dh to Height with six decimals and leaves the geodetic
     * columns unchanged. Example: dx 3456789.1234567 is stored as 3456789.123457.
     */
    public boolean updatePointCoordinates(int pointID, xyhCoord coord) {
        boolean updated = false;
        if (this.database.isOpen()) {
            try {
                String sql = String.format(Locale.CHINESE,
                        "update Point set North=%.6f,East=%.6f,Height=%.6f where ID==%d;",
                        Double.valueOf(coord.getDx()), Double.valueOf(coord.getDy()), Double.valueOf(coord.getDh()),
                        Integer.valueOf(pointID));
                this.database.execSQL(sql);
                updated = true;
            } catch (Exception e) {
            }
        }
        return updated;
    }

    /**
     * 插入点记录到Point表
     * @param input 点信息对象
     * @return 成功返回SQL语句，失败返回空字符串
     */
    public String insertPointRecord(PointInfo input) {
        // fillRecordFields runs first, and the height check below rewrites input.xyh in place, so
        // the caller's object is changed even when the database is closed or the insert fails.
        String result = "";
        input.fillRecordFields();
        if (!this.database.isOpen()) {
            return result;
        } else {
            // 高程超出±10000时按0保存
            if (input.xyh.getDh() > 10000.0D || input.xyh.getDh() < -10000.0D) {
                input.xyh.setDh(0.0D);
            }

            try {
                String values;
                // The two branches differ only in the DeleteSign literal: 1 for a deleted point, 0
                // otherwise.
                if (input.deleted) {
                    // Geodetic values keep 16 decimals, grid values 6 and the distances 10; every
                    // text value passes through escapeSqlText, so a null text field is stored as
                    // the text "null".
                    values = String.format(Locale.CHINESE, "'%s','%s',%.16f,%.16f,%.16f,%.6f,%.6f,%.6f,%d,%d,1,'%s',%d,%d,'%s',%.10f,%.10f,%.10f,%.10f,%d,'%s','%s'",
                            escapeSqlText(input.name), escapeSqlText(input.code), input.blh.getDLatitude(), input.blh.getDLongitude(), input.blh.getDAltitude(),
                            input.xyh.getDx(), input.xyh.getDy(), input.xyh.getDh(), input.coordinateType, input.pointType,
                            escapeSqlText(input.gpsId), input.entityId, input.netConvertType, escapeSqlText(input.hostImei), input.totalXyhDis,
                            input.lastXyhDis, input.totalSpaceDis, input.lastSpaceDis, input.elevMask, escapeSqlText(input.startTime),
                            escapeSqlText(input.endTime));
                } else {
                    values = String.format(Locale.CHINESE, "'%s','%s',%.16f,%.16f,%.16f,%.6f,%.6f,%.6f,%d,%d,0,'%s',%d,%d,'%s',%.10f,%.10f,%.10f,%.10f,%d,'%s','%s'",
                            escapeSqlText(input.name), escapeSqlText(input.code), input.blh.getDLatitude(), input.blh.getDLongitude(), input.blh.getDAltitude(),
                            input.xyh.getDx(), input.xyh.getDy(), input.xyh.getDh(), input.coordinateType, input.pointType,
                            escapeSqlText(input.gpsId), input.entityId, input.netConvertType, escapeSqlText(input.hostImei), input.totalXyhDis,
                            input.lastXyhDis, input.totalSpaceDis, input.lastSpaceDis, input.elevMask, escapeSqlText(input.startTime),
                            escapeSqlText(input.endTime));
                }

                // ID is given as null, leaving its value to the database, and the other 22 values
                // follow the column list order, 23 columns in all.
                String sql = String.format(Locale.CHINESE, "insert into Point(%s) values(null,%s);", "[ID],[NAME],[CODE],[Latitude],[Longitude],[Altitude],[North],[East],[Height],[CoordinateType],[PointType],[DeleteSign],[GPSID],[EntityID],[NetConvertType],[HostIMEI],[TotalxyhDis],[LastxyhDis],[TotalspaceDis],[LastspaceDis],[ElevMask],[StartTime],[EndTime]", values);
                this.database.execSQL(sql);
                // The executed SQL is the success value; any exception gives empty text.
                result = sql;
            } catch (Exception e) {
                result = "";
            }

            return result;
        }
    }


    /**
     * 保存GNSS测绘记录到指定表
     * @param surveyRecord 测绘记录对象
     * @param tableName 目标表名
     * @return 成功返回SQL语句，失败返回空字符串
     */
    public String insertGnssRecord(SurveyRecord surveyRecord, String tableName) {
        // Nothing is written for a closed database, an empty table name or GNSS data that reports
        // itself invalid; each case returns empty text.
        if (!this.isDatabaseOpen()) {
            return "";
        } else if (tableName.isEmpty()) {
            return "";
        } else if (!surveyRecord.gnssData.isValid()) {
            return "";
        } else {
            try {
                // The ID is escaped so a quote inside it cannot end the SQL literal early.
                String idValue = "'" + escapeSqlText(surveyRecord.id) + "'";
                // Seven values: WGS84 latitude, longitude and altitude, undulation, then the
                // base-change latitude, longitude and altitude corrections; the angular values
                // keep 16 decimals and the heights 6.
                String positionValues = String.format(Locale.CHINESE,
                        "%.16f,%.16f,%.6f,%.6f,%.16f,%.16f,%.6f",
                        Double.valueOf(surveyRecord.gnssData.getPosition().getDLatitude()),
                        Double.valueOf(surveyRecord.gnssData.getPosition().getDLongitude()),
                        Double.valueOf(surveyRecord.gnssData.getPosition().getDAltitude()),
                        Double.valueOf(surveyRecord.gnssData.getUndulation()),
                        Double.valueOf(surveyRecord.baseChangeCorrection.dLatitude),
                        Double.valueOf(surveyRecord.baseChangeCorrection.dLongitude),
                        Double.valueOf(surveyRecord.baseChangeCorrection.dAltitude));
                // Each of the five known solution states has a text name; any other state leaves
                // Pos_State empty, while Pos_Type below always gets the numeric code from
                // swigValue.
                String posState = "";
                if (surveyRecord.gnssData.getSolutionStatus() == GnssSolutionStatus.ST_INVALID_FIX) {
                    posState = "NONE";
                } else if (surveyRecord.gnssData.getSolutionStatus() == GnssSolutionStatus.ST_GPS_FIX) {
                    posState = "SINGLE";
                } else if (surveyRecord.gnssData.getSolutionStatus() == GnssSolutionStatus.ST_DGPS_FIX) {
                    posState = "DIF3D";
                } else if (surveyRecord.gnssData.getSolutionStatus() == GnssSolutionStatus.ST_FRTK_FIX) {
                    posState = "FLOAT";
                } else if (surveyRecord.gnssData.getSolutionStatus() == GnssSolutionStatus.ST_RTK_FIX) {
                    posState = "FIXED";
                }
                GnssDataTime localTime = surveyRecord.gnssData.getLocalTime();
                GnssDataTime utcTime = surveyRecord.gnssData.getUtcTime();
                // Fourteen values: two satellite counts, HRMS, VRMS and three DOPs to four
                // decimals, Pos_State, Pos_Type, Pos_Delay, then the local and UTC date and time
                // strings. %02d pads to two digits but never cuts, so a four-digit year prints in
                // full in both date forms.
                String qualityValues = String.format(Locale.CHINESE,
                        "%d,%d,%.4f,%.4f,%.4f,%.4f,%.4f,'%s',%d,%d,'%02d-%02d-%02d','%02d:%02d:%02d','%d-%02d-%02d','%02d:%02d:%02d'",
                        Integer.valueOf(surveyRecord.gnssData.getSatellitesLocked()),
                        Integer.valueOf(surveyRecord.gnssData.getSatellitesTracked()),
                        Double.valueOf(surveyRecord.gnssData.getHrms()),
                        Double.valueOf(surveyRecord.gnssData.getVrms()),
                        Double.valueOf(surveyRecord.gnssData.getPdop()),
                        Double.valueOf(surveyRecord.gnssData.getHdop()),
                        Double.valueOf(surveyRecord.gnssData.getVdop()), posState,
                        Integer.valueOf(surveyRecord.gnssData.getSolutionStatus().swigValue()),
                        Integer.valueOf(surveyRecord.gnssData.getPosDelay()),
                        Integer.valueOf(localTime.getYear()), Integer.valueOf(localTime.getMonth()),
                        Integer.valueOf(localTime.getDay()), Integer.valueOf(localTime.getHour()),
                        Integer.valueOf(localTime.getMinute()), Integer.valueOf(localTime.getSecond()),
                        Integer.valueOf(utcTime.getYear()), Integer.valueOf(utcTime.getMonth()),
                        Integer.valueOf(utcTime.getDay()), Integer.valueOf(utcTime.getHour()),
                        Integer.valueOf(utcTime.getMinute()), Integer.valueOf(utcTime.getSecond()));
                // Velocity, direction and distance to base are float values printed to four
                // decimals.
                String movementValues = String.format(Locale.CHINESE, "%.4f, %.4f, %.4f",
                        Float.valueOf(surveyRecord.gnssData.getMovement().velocity),
                        Float.valueOf(surveyRecord.gnssData.getMovement().direction),
                        Float.valueOf(surveyRecord.gnssData.getMovement().distanceToBase));
                // Instrument ID, antenna measure-mode code, measured height and antenna height, in
                // the order of the matching columns.
                String antennaValues = String.format(Locale.CHINESE, "'%s',%d, %.4f, %.4f", escapeSqlText(surveyRecord.instrumentId),
                        Integer.valueOf(surveyRecord.antenna.getMeasureMode().getValue()),
                        Double.valueOf(surveyRecord.antenna.getMeasureHeight()),
                        Double.valueOf(surveyRecord.antenna.getAntennaHeight()));
                // Base station ID followed by its latitude, longitude and altitude.
                String baseValues = String.format(Locale.CHINESE, "%d, %.16f, %.16f, %.6f",
                        Integer.valueOf(surveyRecord.gnssData.getRefStation().getId()),
                        Double.valueOf(surveyRecord.gnssData.getRefStation().getLatitude()),
                        Double.valueOf(surveyRecord.gnssData.getRefStation().getLongitude()),
                        Double.valueOf(surveyRecord.gnssData.getRefStation().getAltitude()));
                GnssPoseSensorData poseData = surveyRecord.gnssData.getPoseSensorData();
                // Compensation type plus 17 pose sensor values: pitch, roll, rot, three gyro axes,
                // two sets of three magnetic axes, yaw, second yaw and three correction terms.
                String poseValues = String.format(Locale.CHINESE, "%d,%.16f,%.16f,%.16f,%.16f,%.16f,%.16f,%.16f,%.16f,%.16f,%.16f,%.16f,%.16f,%.16f,%.16f,%.16f,%.16f,%.16f",
                        Integer.valueOf(surveyRecord.gnssData.getCompensationType()),
                        poseData.getDPitch(), poseData.getDRoll(), poseData.getDRot(), poseData.getDGyro_x(),
                        poseData.getDGyro_y(), poseData.getDGyro_z(), poseData.getDMag_x(),
                        poseData.getDMag_y(), poseData.getDMag_z(), poseData.getDMag_x_2(),
                        poseData.getDMag_y_2(), poseData.getDMag_z_2(),
                        poseData.getDYaw(), poseData.getDYaw_2(), poseData.getDCorrect_x(),
                        poseData.getDCorrect_y(), poseData.getDCorrect_h());
                String correctValues = String.format(Locale.CHINESE, "%.4f,%.4f,%.4f",
                        Double.valueOf(surveyRecord.baseChangeCorrection.dx),
                        Double.valueOf(surveyRecord.baseChangeCorrection.dy),
                        Double.valueOf(surveyRecord.baseChangeCorrection.dh));
                // Groups are joined in column list order: 4 + 7 + 14 + 3 + 4 + 4 + 18 + 3 + 1 + 2
                // = 60 values for the 60 named columns, ending with host IMEI, NRMS and ERMS.
                String allValues = String.format(Locale.CHINESE,
                        "%s,%d,%d,%d,%s,%s,%s,%s,%s,%s,%s,'%s',%.4f,%.4f",
                        idValue, Integer.valueOf(surveyRecord.subIndex), Integer.valueOf(surveyRecord.subTotal),
                        Integer.valueOf(surveyRecord.recordMode), positionValues, qualityValues, movementValues,
                        antennaValues, baseValues, poseValues, correctValues, escapeSqlText(surveyRecord.hostImei),
                        Double.valueOf(surveyRecord.gnssData.getNrms()), Double.valueOf(surveyRecord.gnssData.getErms()));
                // The table name is placed in the SQL unquoted, so callers pass one of the two
                // fixed names, as saveGpsCoordinate and saveGpsBackup do.
                String sql = String.format(Locale.CHINESE,
                        "insert into %s (%s) values(%s);",
                        tableName,
                        "[ID],[Sub_Index],[Sub_Total],[RecordMode],[WGS84Latitude],[WGS84Longitude],[WGS84Altitude],[Undulation],[BaseChangeCorrect_Latitude],[BaseChangeCorrect_Longitude],[BaseChangeCorrect_Altitude],[Satellite_Locked],[Satellite_Tracked],[HRMS],[VRMS],[PDOP],[HDOP],[VDOP],[Pos_State],[Pos_Type],[Pos_Delay],[LocalDate],[LocalTime],[UTCDate],[UTCTime],[Velocity],[Direction],[DistancetoBase],[InstrumentID],[Antenna_MeasureMode],[Antenna_MeasureHeight],[Antenna_AntennaHeight],[Base_ID],[Base_Latitude],[Base_Longitude],[Base_Altitude],[CompensationType],[Pitch],[Roll],[Rot],[GyroX],[GyroY],[GyroZ],[MagneticX],[MagneticY],[MagneticZ],[Magnetic2X],[Magnetic2Y],[Magnetic2Z],[Yaw],[Yaw2],[CorrectX],[CorrectY],[CorrectH],[BaseChangeCorrect_CorrectX],[BaseChangeCorrect_CorrectY],[BaseChangeCorrect_CorrectH],[HostIMEI],[NRMS],[ERMS]",
                        allValues);
                this.database.execSQL(sql);
                sql = sql + "/r/n";
                return sql;
            } catch (Exception e) {
                // Any exception while formatting or executing gives empty text and nothing is
                // written.
                return "";
            }
        }
    }

    /**
     * 保存记录到Electric_Data_DH表
     * @param record 记录对象
     * @return 成功返回SQL语句，失败返回空字符串
     */
    public String insertElectricDh(ElectricPointRecord record) {
        // No column list is given, so the 20 values, NULL first, must match the table's column
        // count and order from its creation SQL.
        if (!this.database.isOpen()) {
            return "";
        } else {
            // The table is created on first use, because files that never stored this record type
            // do not have it.
            if (!this.tableExists("Electric_Data_DH")) {
                this.createElectricDhTable();
            }

            try {
                String values = String.format(Locale.CHINESE, "NULL,'%s',%d,'%s',%d,%d,'%s',%d,'%s',%.6f,'%s','%s',%d,'%s','%s','%s','%s','%s','%s','%s'",
                        escapeSqlText(record.column1), Integer.valueOf(record.column2), escapeSqlText(record.column3), Integer.valueOf(record.column4),
                        Integer.valueOf(record.column5), escapeSqlText(record.column6), Integer.valueOf(record.column7), escapeSqlText(record.column8),
                        Double.valueOf(record.column9), escapeSqlText(record.column10), escapeSqlText(record.column11), Integer.valueOf(record.column12),
                        escapeSqlText(record.column13), escapeSqlText(record.column14), escapeSqlText(record.column15), escapeSqlText(record.column16), escapeSqlText(record.column17),
                        escapeSqlText(record.column18), escapeSqlText(record.column19));
                String sql = String.format(Locale.CHINESE, "insert into Electric_Data_DH values(%s);", values);
                this.database.execSQL(sql);
                sql += "/r/n";
                return sql;
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * 保存记录到Electric_Data_SW表
     * @param record 记录对象
     * @return 成功返回SQL语句，失败返回空字符串
     */
    public String insertElectricSw(ElectricSwRecord record) {
        if (!this.database.isOpen()) {
            return "";
        } else {
            if (!this.tableExists("Electric_Data_SW")) {
                this.createElectricSwTable();
            }

            try {
                // Ten values, NULL first, in table order; only record column 3 is numeric, with
                // six decimals.
                String values = String.format(Locale.CHINESE, "NULL,'%s','%s',%.6f,'%s','%s','%s','%s','%s','%s'",
                        escapeSqlText(record.column1), escapeSqlText(record.column2), Double.valueOf(record.column3), escapeSqlText(record.column4), escapeSqlText(record.column5),
                        escapeSqlText(record.column6), escapeSqlText(record.column7), escapeSqlText(record.column8), escapeSqlText(record.column9));
                String sql = String.format(Locale.CHINESE, "insert into Electric_Data_SW values(%s);", values);
                this.database.execSQL(sql);
                sql += "/r/n";
                return sql;
            } catch (Exception e) {
                return "";
            }
        }
    }


    /**
     * 保存记录到Electric_Data_TG表
     * @param record 记录对象
     * @return 成功返回SQL语句，失败返回空字符串
     */
    public String insertElectricTg(TowerRecord record) {
        if (!this.database.isOpen()) {
            return "";
        } else {
            if (!this.tableExists("Electric_Data_TG")) {
                this.createElectricTgTable();
            }

            try {
                // Eighteen values, NULL first: record columns 2 to 4, 6, 7 and 11 to 16 as
                // six-decimal numbers, column 9 as an integer and the rest as escaped text.
                String values = String.format(Locale.CHINESE, "NULL,'%s',%.6f,%.6f,%.6f,'%s',%.6f,%.6f,'%s',%d,'%s',%.6f,%.6f,%.6f,%.6f,%.6f,%.6f,'%s'",
                        escapeSqlText(record.column1), Double.valueOf(record.column2), Double.valueOf(record.column3),
                        Double.valueOf(record.column4), escapeSqlText(record.column5), Double.valueOf(record.column6),
                        Double.valueOf(record.column7), escapeSqlText(record.column8), Integer.valueOf(record.column9), escapeSqlText(record.column10),
                        Double.valueOf(record.column11), Double.valueOf(record.column12), Double.valueOf(record.column13),
                        Double.valueOf(record.column14), Double.valueOf(record.column15), Double.valueOf(record.column16),
                        escapeSqlText(record.column17));
                String sql = String.format(Locale.CHINESE, "insert into Electric_Data_TG values(%s);", values);
                this.database.execSQL(sql);
                sql += "/r/n";
                return sql;
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * 保存GPS坐标到GPSCoordinate表
     * @param surveyRecord 测绘记录对象
     * @return 成功返回SQL语句，失败返回空字符串
     */
    public String saveGpsCoordinate(SurveyRecord surveyRecord) {
        // Writes the 60-column row into GPSCoordinate, the table the point readers follow GPSID
        // into.
        return this.insertGnssRecord(surveyRecord, "GPSCoordinate");
    }

    /**
     * 保存GPS备份到GPSBackup表
     * @param surveyRecord 测绘记录对象
     * @return 成功返回SQL语句，失败返回空字符串
     */
    public String saveGpsBackup(SurveyRecord surveyRecord) {
        // Writes the identical row into GPSBackup; none of the reading methods here query
        // GPSBackup.
        return this.insertGnssRecord(surveyRecord, "GPSBackup");
    }

    /**
     * 保存放样记录到Stakeout表
     * @param record 放样记录对象
     * @return 成功返回SQL语句，失败返回空字符串
     */
    public String insertStakeout(StakeoutRecord record) {
        String result = "";
        if (!this.database.isOpen()) {
            return result;
        } else if (record.main.workMode == WorkMode.WORK_MODE_SURVEY.getCode()) {
            return result;
        } else {
            try {
                // Eighteen values after the null ID: GPS ID, seven main-mode fields, nine sub-mode
                // fields including horizontal distance and line offset, then host IMEI.
                String values = String.format(Locale.CHINESE,
                        "'%s',%d,'%s',%.4f,%.4f,%.4f,%.4f,%.4f,%d,'%s',%.4f,%.4f,%.4f,%.4f,%.4f,%.4f,%d,'%s'",
                        escapeSqlText(record.gpsId), Integer.valueOf(record.main.workMode), escapeSqlText(record.main.target),
                        Double.valueOf(record.main.dx), Double.valueOf(record.main.dy),
                        Double.valueOf(record.main.dh), Double.valueOf(record.main.mileage),
                        Double.valueOf(record.main.distance), Integer.valueOf(record.sub.workMode),
                        escapeSqlText(record.sub.target), Double.valueOf(record.sub.dx), Double.valueOf(record.sub.dy),
                        Double.valueOf(record.sub.dh), Double.valueOf(record.sub.mileage),
                        Double.valueOf(record.sub.distance), Double.valueOf(record.sub.horizontalDistance),
                        Integer.valueOf(record.sub.lineOffset), escapeSqlText(record.hostImei));
                String sql = String.format(Locale.CHINESE,
                        "insert into Stakeout(%s) values(null,%s);",
                        "[ID],[GPSID],[WorkMode],[Target],[Dx],[Dy],[Dh],[Mileage],[Distance],[Sub_WorkMode],[Sub_Target],[Sub_Dx],[Sub_Dy],[Sub_Dh],[Sub_Mileage],[Sub_Distance],[Sub_HorizontalDis],[SublineOffset],[HostIMEI]",
                        values);
                this.database.execSQL(sql);
                result = sql;
            } catch (Exception ex) {
                result = "";
            }
            return result;
        }
    }

    /**
     * 保存记录到NetCoordinateConvert表
     * @param labelValue 转换记录对象
     * @return 成功返回SQL语句，失败返回空字符串
     */
    public String insertNetworkValue(LabelValue labelValue) {
        // Forwards unchanged to insertNetCoordinateConvert.
        return insertNetCoordinateConvert(labelValue);
    }

    public String insertNetCoordinateConvert(LabelValue labelValue) {
        String result = "";
        if (!this.database.isOpen()) {
            return result;
        } else if (labelValue == null) {
            // A null labelValue returns empty text before the table is created.
            return result;
        } else {
            if (!this.tableExists("NetCoordinateConvert")) {
                this.createNetCoordinateConvertTable();
            }

            try {
                // ID, datum name, DeviationValue to two decimals and ArgValue to three;
                // getPointDetails later shows them with one and two decimals.
                String paramStr = String.format(Locale.CHINESE,
                        "'%s','%s',%.2f,%.3f", escapeSqlText(labelValue.id),
                        escapeSqlText(labelValue.datumName), Double.valueOf(labelValue.deviationValue),
                        Double.valueOf(labelValue.argValue));
                // The returned SQL is built before execution and replaced by empty text if execSQL
                // throws.
                result = String.format(Locale.CHINESE,
                        "insert into NetCoordinateConvert(%s) values(%s);",
                        "[ID],[DatumName],[DeviationValue],[ArgValue]", paramStr);
                this.database.execSQL(result);
            } catch (Exception ex) {
                result = "";
            }
            return result;
        }
    }


    /**
     * 保存协方差矩阵到Covariance表
     * @param gpsId GPS定位ID
     * @param solutionOptions 协方差数据
     * @return 成功返回SQL语句，失败返回空字符串
     */
    public String insertCovariance(String gpsId, SolutionOptions solutionOptions) {
        String result = "";
        if (!this.database.isOpen()) {
            return result;
        } else {
            if (!this.tableExists("Covariance")) {
                this.createCovarianceTable();
            }

            try {
                // The nine covariance entries are written row by row, XX through ZZ, with ten
                // decimals each, keyed by the GPS ID.
                String paramStr = String.format(Locale.CHINESE,
                        "'%s',%.10f,%.10f,%.10f,%.10f,%.10f,%.10f,%.10f,%.10f,%.10f",
                        escapeSqlText(gpsId), Double.valueOf(solutionOptions.covXX),
                        Double.valueOf(solutionOptions.covXY),
                        Double.valueOf(solutionOptions.covXZ),
                        Double.valueOf(solutionOptions.covYX),
                        Double.valueOf(solutionOptions.covYY),
                        Double.valueOf(solutionOptions.covYZ),
                        Double.valueOf(solutionOptions.covZX),
                        Double.valueOf(solutionOptions.covZY),
                        Double.valueOf(solutionOptions.covZZ));
                result = String.format(Locale.CHINESE,
                        "insert into Covariance(%s) values(%s);",
                        "[ID],[Covxx],[Covxy],[Covxz],[Covyx],[Covyy],[Covyz],[Covzx],[Covzy],[Covzz]",
                        paramStr);
                this.database.execSQL(result);
            } catch (Exception ex) {
                result = "";
            }
            return result;
        }
    }

    /**
     * 保存偏移数据到LaicaOffsetData表
     * @param gpsId GPS定位ID
     * @param surveyCorrection 偏移数据对象
     * @return 成功返回SQL语句，失败返回空字符串
     */
    public String insertDeviation(String gpsId, SurveyCorrection surveyCorrection) {
        // Forwards unchanged to insertLaicaOffset.
        return insertLaicaOffset(gpsId, surveyCorrection);
    }

    public String insertLaicaOffset(String gpsId, SurveyCorrection surveyCorrection) {
        String result = "";
        if (!this.database.isOpen()) {
            return result;
        } else {
            // This create helper discards SQL errors, so a failed create shows up only as an empty
            // result from the insert below.
            if (!this.tableExists("LaicaOffsetData")) {
                this.createLaicaOffsetTable();
            }

            try {
                // Tilt distance, antenna height, horizontal difference and the three grid values
                // get four decimals; the two angle differences and the last three angles get ten.
                String paramStr = String.format(Locale.CHINESE,
                        "'%s',%.4f,%.4f,%.10f,%.10f,%.4f,%.4f,%.4f,%.4f,%.10f,%.10f,%.10f",
                        escapeSqlText(gpsId), Double.valueOf(surveyCorrection.tiltDistance),
                        Double.valueOf(surveyCorrection.sensorInfo.antennaHeight),
                        Double.valueOf(surveyCorrection.sensorInfo.tiltAngleDiff),
                        Double.valueOf(surveyCorrection.sensorInfo.northAngleDiff),
                        Double.valueOf(surveyCorrection.sensorInfo.horizontalDiff),
                        Double.valueOf(surveyCorrection.xyh.getDx()),
                        Double.valueOf(surveyCorrection.xyh.getDy()),
                        Double.valueOf(surveyCorrection.xyh.getDh()),
                        Double.valueOf(surveyCorrection.inclineAngle),
                        Double.valueOf(surveyCorrection.yawAngle),
                        Double.valueOf(surveyCorrection.azimuthAngle));
                // There is no column list, so the 12 values, starting with the GPS ID, must match
                // the table's column count and order: offset distance, the four calibration
                // values, the original N/E/h, then incline, yaw and azimuth as
                // LaicaOffsetRecorder fills them.
                result = String.format(Locale.CHINESE,
                        "insert into LaicaOffsetData values(%s);",
                        paramStr);
                this.database.execSQL(result);
            } catch (Exception ex) {
                result = "";
            }
            return result;
        }
    }

    /**
     * 保存坐标系参数到CoordinateSystemDetail表
     * @param parameter 坐标系参数对象
     */
    public void saveCoordinateSystem(CoordinateSystem_Parameter parameter) {
        // Rewrites CoordinateSystemDetail as a two-column list of labels and values describing the
        // parameter set; the table is dropped and recreated first, so it only ever holds the rows
        // of the latest call.
        if (this.database.isOpen()) {
            if (this.tableExists("CoordinateSystemDetail")) {
                this.database.execSQL("drop table CoordinateSystemDetail;");
            }

            // DatabaseSchema supplies the creation SQL, so recreating the table also replaces any
            // older layout.
            this.database.execSQL(DatabaseSchema.COORDINATE_SYSTEM_DETAIL_TABLE_SQL);

            // All sub-parameter objects are fetched up front; each optional section below is
            // written only when its use flag is set.
            CoordinateSystem_EllipsoidParameter ellipsoidPar = parameter.getEllipsoidPar();
            CoordinateSystem_ProjectParameter projectPar = parameter.getProjectPar();
            CoordinateSystem_SevenParameter sevenPar = parameter.getSevenPar();
            CoordinateSystem_FourParameter fourPar = parameter.getFourPar();
            CoordinateSystem_HeightFittingParameter heightFittingPar = parameter.getHeightFittingPar();
            CoordinateSystem_VerticalBalancingParameter verPar = parameter.getVerPar();
            CoordinateSystem_GeoidPar geoidPar = parameter.getGeoidPar();
            CoordinateSystem_CorrectParameter correctPar = parameter.getCorrectPar();
            CoordinateSystem_ITRFParameter itrfPar = parameter.getITRFPar();

            // Every row is a separate execSQL with no transaction; an exception stops the listing
            // silently and leaves the rows already written in place.
            try {
                // Labels are string resources looked up at save time; the name rows are escaped,
                // while several later labels are inserted as they are.
                String label = AppGlobals.getString(R.string.textview_coordinate_system_name);
                String sql = String.format(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%s');",
                        escapeSqlText(label), escapeSqlText(parameter.getStrName()));
                this.database.execSQL(sql);
                label = AppGlobals.getString(R.string.EllipsoidParameter_CE_Name);
                sql = String.format(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%s');",
                        escapeSqlText(label), escapeSqlText(ellipsoidPar.getStrName()));
                this.database.execSQL(sql);
                label = AppGlobals.getString(R.string.EllipsoidParameter_Axis);
                // Semi-major axis with four decimals, then the inverse flattening with ten.
                sql = String.format(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.4f');",
                        label, Double.valueOf(ellipsoidPar.getDa()));
                this.database.execSQL(sql);
                label = AppGlobals.getString(R.string.EllipsoidParameter_ReciprocalofFlatRate);
                sql = String.format(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.10f');",
                        label, Double.valueOf(ellipsoidPar.getDf()));
                this.database.execSQL(sql);
                // getProjectTypeName turns the type number into a resource name; a type without a
                // case is written as empty text.
                label = AppGlobals.getString(R.string.ProjectParameter_Type);
                sql = String.format(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%s');",
                        label, this.getProjectTypeName(projectPar.getNType()));
                this.database.execSQL(sql);
                label = AppGlobals.getString(R.string.ProjectParameter_CentralMeridian);
                // Projection angles use AngleFormatter with 2 and 4, fewer places than the 2 and 6
                // used for point coordinates.
                sql = String.format(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%s');",
                        label, AngleFormatter.format(projectPar.getDCentralMeridian(), 2, 4));
                this.database.execSQL(sql);
                label = AppGlobals.getString(R.string.ProjectParameter_Tx);
                sql = String.format(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.4f');",
                        label, Double.valueOf(projectPar.getDTx()));
                this.database.execSQL(sql);
                label = AppGlobals.getString(R.string.ProjectParameter_Ty);
                sql = String.format(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.4f');",
                        label, Double.valueOf(projectPar.getDTy()));
                this.database.execSQL(sql);
                label = AppGlobals.getString(R.string.ProjectParameter_TK);
                sql = String.format(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.6f');",
                        label, Double.valueOf(projectPar.getDTK()));
                this.database.execSQL(sql);
                label = AppGlobals.getString(R.string.ProjectParameter_ProjectionHeight);
                sql = String.format(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.6f');",
                        label, Double.valueOf(projectPar.getDProjectionHeight()));
                this.database.execSQL(sql);
                label = AppGlobals.getString(R.string.title_project_parameter_referenceLatitude);
                sql = String.format(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%s');",
                        label, AngleFormatter.format(projectPar.getDReferenceLatitude(), 2, 4));
                this.database.execSQL(sql);
                label = AppGlobals.getString(R.string.title_project_parameter_parallel1);
                sql = String.format(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%s');",
                        label, AngleFormatter.format(projectPar.getDParallel1(), 2, 4));
                this.database.execSQL(sql);
                label = AppGlobals.getString(R.string.title_project_parameter_parallel2);
                sql = String.format(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%s');",
                        label, AngleFormatter.format(projectPar.getDParallel2(), 2, 4));
                this.database.execSQL(sql);
                label = AppGlobals.getString(R.string.ProjectParameter_Azimuth);
                sql = String.format(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%s');",
                        label, AngleFormatter.format(projectPar.getDAzimuth(), 2, 4));
                this.database.execSQL(sql);
                label = AppGlobals.getString(R.string.ProjectParameter_GridAngle);
                sql = String.format(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%s');",
                        label, AngleFormatter.format(projectPar.getDGridAngle(), 2, 4));
                this.database.execSQL(sql);
                // Base-change rows come from BaseChangeConfig, not from the parameter argument,
                // and are written when dx or dy exceeds 1e-10 in size or dh exceeds 1e-4. Example:
                // dx 0, dy 0, dh 0.00005 writes nothing; dh 0.0002 writes the use row and all
                // three values.
                CorrectionParameters correction = BaseChangeConfig.getInstance().getCorrection();
                if (Math.abs(correction.dx) > 1.0E-10D || Math.abs(correction.dy) > 1.0E-10D
                        || Math.abs(correction.dh) > 1.0E-4D) {
                    label = AppGlobals.getString(R.string.correct_test_station_correct);
                    sql = String.format(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%s');",
                            label, AppGlobals.getString(R.string.string_use));
                    this.database.execSQL(sql);
                    label = AppGlobals.getString(R.string.correct_transform_correct_x);
                    sql = String.format(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.4f');",
                            label, Double.valueOf(correction.dx));
                    this.database.execSQL(sql);
                    label = AppGlobals.getString(R.string.correct_transform_correct_y);
                    sql = String.format(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.4f');",
                            label, Double.valueOf(correction.dy));
                    this.database.execSQL(sql);
                    label = AppGlobals.getString(R.string.correct_transform_correct_h);
                    sql = String.format(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.4f');",
                            label, Double.valueOf(correction.dh));
                    this.database.execSQL(sql);
                }

                // ITRF rows: the use marker, the transform name from getItrfTypeName and the
                // source epoch, plus the three velocity rows only when velocity input is enabled.
                if (itrfPar.getBUse()) {
                    label = AppGlobals.getString(R.string.title_itrf_param);
                    sql = String.format(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%s');",
                            label, AppGlobals.getString(R.string.string_use));
                    this.database.execSQL(sql);
                    label = AppGlobals.getString(R.string.label_itrf_type);
                    String itrfType = this.getItrfTypeName(itrfPar.getNType());
                    sql = String.format(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%s');",
                            label, itrfType);
                    this.database.execSQL(sql);
                    label = AppGlobals.getString(R.string.label_src_ellipsoid_itrf_eph);
                    sql = String.format(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.3f');",
                            label, Double.valueOf(itrfPar.getDSrcEph()));
                    this.database.execSQL(sql);
                    if (itrfPar.getBInputVelocity()) {
                        // The three velocity labels are fixed text rather than resources.
                        sql = String.format(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.3f');",
                                "Vx(mm)", Double.valueOf(itrfPar.getDVelocityX()));
                        this.database.execSQL(sql);
                        sql = String.format(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.3f');",
                                "Vy(mm)", Double.valueOf(itrfPar.getDVelocityY()));
                        this.database.execSQL(sql);
                        sql = String.format(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.3f');",
                                "Vz(mm)", Double.valueOf(itrfPar.getDVelocityZ()));
                        this.database.execSQL(sql);
                    }
                }

                if (sevenPar.getBUse()) {
                    label = AppGlobals.getString(R.string.title_seven_param);
                    sql = String.format(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%s');",
                            label, AppGlobals.getString(R.string.string_use));
                    this.database.execSQL(sql);
                    label = AppGlobals.getString(R.string.SevenParameter_mode);
                    String modeName = "";
                    // Modes 0 to 2 get a name; any other mode writes an empty value but the row is
                    // still added.
                    switch (sevenPar.getNMode()) {
                        case 0:
                            modeName = AppGlobals.getString(R.string.spinner_item_7parameter_mode_bursa);
                            break;
                        case 1:
                            modeName = AppGlobals.getString(R.string.spinner_item_7parameter_mode_bursa_arithmetic);
                            break;
                        case 2:
                            modeName = AppGlobals.getString(R.string.spinner_item_7parameter_mode_helmert);
                            break;
                        default:
                            break;
                    }

                    sql = String.format(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%s');",
                            label, modeName);
                    this.database.execSQL(sql);
                    label = AppGlobals.getString(R.string.SevenParameter_DX);
                    sql = String.format(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.6f');",
                            label, Double.valueOf(sevenPar.getDdX()));
                    this.database.execSQL(sql);
                    label = AppGlobals.getString(R.string.SevenParameter_DY);
                    sql = String.format(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.6f');",
                            label, Double.valueOf(sevenPar.getDdY()));
                    this.database.execSQL(sql);
                    label = AppGlobals.getString(R.string.SevenParameter_DZ);
                    sql = String.format(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.6f');",
                            label, Double.valueOf(sevenPar.getDdZ()));
                    this.database.execSQL(sql);
                    label = AppGlobals.getString(R.string.SevenParameter_RY);
                    // The rotation values are multiplied by 3600 before writing. Example: 0.001 is
                    // stored as 3.6000000000.
                    sql = String.format(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.10f');",
                            label, Double.valueOf(sevenPar.getDRX() * 3600.0D));
                    this.database.execSQL(sql);
                    label = AppGlobals.getString(R.string.SevenParameter_RX);
                    sql = String.format(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.10f');",
                            label, Double.valueOf(sevenPar.getDRY() * 3600.0D));
                    this.database.execSQL(sql);
                    label = AppGlobals.getString(R.string.SevenParameter_RZ);
                    sql = String.format(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.10f');",
                            label, Double.valueOf(sevenPar.getDRZ() * 3600.0D));
                    this.database.execSQL(sql);
                    label = AppGlobals.getString(R.string.SevenParameter_K);
                    // The scale value is multiplied by one million. Example: 0.0000025 is stored
                    // as 2.5 with 14 decimals.
                    sql = String.format(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.14f');",
                            label, Double.valueOf(sevenPar.getDK() * 1000000.0D));
                    this.database.execSQL(sql);
                }

                if (fourPar.getBUse()) {
                    label = AppGlobals.getString(R.string.title_four_param);
                    sql = String.format(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%s');",
                            label, AppGlobals.getString(R.string.string_use));
                    this.database.execSQL(sql);
                    label = AppGlobals.getString(R.string.FourParameter_Cx);
                    sql = String.format(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.6f');",
                            label, Double.valueOf(fourPar.getDCx()));
                    this.database.execSQL(sql);
                    label = AppGlobals.getString(R.string.FourParameter_Cy);
                    sql = String.format(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.6f');",
                            label, Double.valueOf(fourPar.getDCy()));
                    this.database.execSQL(sql);
                    label = AppGlobals.getString(R.string.FourParameter_Ca);
                    // Ca goes through AngleFormatter like the projection angles, while the scale K
                    // keeps 14 decimals.
                    sql = String.format(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%s');",
                            label, AngleFormatter.format(fourPar.getDCa(), 2, 4));
                    this.database.execSQL(sql);
                    label = AppGlobals.getString(R.string.FourParameter_K);
                    sql = String.format(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.14f');",
                            label, Double.valueOf(fourPar.getDCk()));
                    this.database.execSQL(sql);
                    label = AppGlobals.getString(R.string.FourParameter_CF_Orgx);
                    sql = String.format(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.4f');",
                            label, Double.valueOf(fourPar.getDOrgx()));
                    this.database.execSQL(sql);
                    label = AppGlobals.getString(R.string.FourParameter_CF_Orgy);
                    sql = String.format(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.4f');",
                            label, Double.valueOf(fourPar.getDOrgy()));
                    this.database.execSQL(sql);
                }

                if (heightFittingPar.getBUse()) {
                    label = AppGlobals.getString(R.string.title_height_fitting_param);
                    sql = String.format(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%s');",
                            label, AppGlobals.getString(R.string.string_use));
                    this.database.execSQL(sql);
                    label = AppGlobals.getString(R.string.HeightFittingParameter_A0);
                    sql = String.format(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.6f');",
                            label, Double.valueOf(heightFittingPar.getA0()));
                    this.database.execSQL(sql);
                    label = AppGlobals.getString(R.string.HeightFittingParameter_A1);
                    sql = String.format(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.10f');",
                            label, Double.valueOf(heightFittingPar.getA1()));
                    this.database.execSQL(sql);
                    label = AppGlobals.getString(R.string.HeightFittingParameter_A2);
                    sql = String.format(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.10f');",
                            label, Double.valueOf(heightFittingPar.getA2()));
                    this.database.execSQL(sql);
                    label = AppGlobals.getString(R.string.HeightFittingParameter_A3);
                    sql = String.format(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.14f');",
                            label, Double.valueOf(heightFittingPar.getA3()));
                    this.database.execSQL(sql);
                    label = AppGlobals.getString(R.string.HeightFittingParameter_A4);
                    sql = String.format(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.14f');",
                            label, Double.valueOf(heightFittingPar.getA4()));
                    this.database.execSQL(sql);
                    label = AppGlobals.getString(R.string.HeightFittingParameter_A5);
                    sql = String.format(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.14f');",
                            label, Double.valueOf(heightFittingPar.getA5()));
                    this.database.execSQL(sql);
                    label = AppGlobals.getString(R.string.HeightFittingParameter_X0);
                    sql = String.format(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.4f');",
                            label, Double.valueOf(heightFittingPar.getX0()));
                    this.database.execSQL(sql);
                    label = AppGlobals.getString(R.string.HeightFittingParameter_Y0);
                    sql = String.format(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.4f');",
                            label, Double.valueOf(heightFittingPar.getY0()));
                    this.database.execSQL(sql);
                }

                if (verPar.getBUse()) {
                    label = AppGlobals.getString(R.string.title_vertical_param);
                    sql = String.format(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%s');",
                            label, AppGlobals.getString(R.string.string_use));
                    this.database.execSQL(sql);
                    label = AppGlobals.getString(R.string.VerticalParameter_DH);
                    sql = String.format(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.4f');",
                            label, Double.valueOf(verPar.getDdH()));
                    this.database.execSQL(sql);
                    label = AppGlobals.getString(R.string.VerticalParameter_NorthSlope);
                    sql = String.format(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.4f');",
                            label, Double.valueOf(verPar.getDNorthSlope()));
                    this.database.execSQL(sql);
                    label = AppGlobals.getString(R.string.VerticalParameter_EastSlope);
                    sql = String.format(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.4f');",
                            label, Double.valueOf(verPar.getDEastSlope()));
                    this.database.execSQL(sql);
                    // The vertical section reuses the four-parameter origin labels for its own
                    // origin values.
                    label = AppGlobals.getString(R.string.FourParameter_CF_Orgx);
                    sql = String.format(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.4f');",
                            label, Double.valueOf(verPar.getDOrgx()));
                    this.database.execSQL(sql);
                    label = AppGlobals.getString(R.string.FourParameter_CF_Orgy);
                    sql = String.format(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.4f');",
                            label, Double.valueOf(verPar.getDOrgy()));
                    this.database.execSQL(sql);
                }

                if (correctPar.getBUse()) {
                    label = AppGlobals.getString(R.string.title_correct_param);
                    sql = String.format(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%s');",
                            label, AppGlobals.getString(R.string.string_use));
                    this.database.execSQL(sql);
                    label = AppGlobals.getString(R.string.CorrectParameter_dx);
                    sql = String.format(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.4f');",
                            label, Double.valueOf(correctPar.getDdx()));
                    this.database.execSQL(sql);
                    label = AppGlobals.getString(R.string.CorrectParameter_dy);
                    sql = String.format(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.4f');",
                            label, Double.valueOf(correctPar.getDdy()));
                    this.database.execSQL(sql);
                    label = AppGlobals.getString(R.string.CorrectParameter_dh);
                    sql = String.format(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%.4f');",
                            label, Double.valueOf(correctPar.getDdh()));
                    this.database.execSQL(sql);
                }

                if (geoidPar.getBUse()) {
                    label = AppGlobals.getString(R.string.title_geoid_file);
                    sql = String.format(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%s');",
                            label, AppGlobals.getString(R.string.string_use));
                    this.database.execSQL(sql);
                    label = AppGlobals.getString(R.string.textview_geoid_mode);
                    String modeName = "";
                    // Geoid modes 0 to 2 get a name; any other mode writes an empty value.
                    switch (geoidPar.getNGeoidMode()) {
                        case 0:
                            modeName = AppGlobals.getString(R.string.spinner_item_geoid_mode_bilinear);
                            break;
                        case 1:
                            modeName = AppGlobals.getString(R.string.spinner_item_geoid_mode_biquadratic);
                            break;
                        case 2:
                            modeName = AppGlobals.getString(R.string.spinner_item_geoid_mode_double_spline);
                            break;
                        default:
                            break;
                    }

                    sql = String.format(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%s');",
                            label, modeName);
                    this.database.execSQL(sql);
                    label = AppGlobals.getString(R.string.label_file);
                    // The geoid file path is escaped like the other free text, so a quote in a
                    // path does not break the statement.
                    sql = String.format(Locale.CHINESE, "insert into CoordinateSystemDetail values('%s','%s');",
                            escapeSqlText(label), escapeSqlText(geoidPar.getSzGeoidFile()));
                    this.database.execSQL(sql);
                }
            } catch (Exception e) {
            }

        }
    }

    /**
     * 将文本转为SQL字符串字面量内容（单引号加倍）
     * @param value 文本值
     * @return 转换后的文本
     */
    private static String escapeSqlText(Object value) {
        // String.valueOf turns null into the text "null" and numbers into their decimal form;
        // every single quote is then doubled. Example: it's becomes it''s, which SQLite reads back
        // as it's inside a quoted literal.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * 获取ITRF变换类型名称
     * @param nType 变换类型索引
     * @return 变换类型名称
     */
    private String getItrfTypeName(int nType) {
        // Indices 0 to 12 map to fixed transform names; any other index returns empty text.
        String typeName = "";
        switch (nType) {
            case 0:
                typeName = "ITRF2014->ITRF2008";
                break;
            case 1:
                typeName = "ITRF2014->ITRF2005";
                break;
            case 2:
                typeName = "ITRF2014->ITRF2000";
                break;
            case 3:
                typeName = "ITRF2014->ITRF1997";
                break;
            case 4:
                typeName = "ITRF2008->ITRF2005";
                break;
            case 5:
                typeName = "ITRF2008->ITRF2000";
                break;
            case 6:
                typeName = "ITRF2008->ITRF1997";
                break;
            case 7:
                typeName = "ITRF2008->ITRF1989";
                break;
            case 8:
                typeName = "ITRF2005->ITRF2000";
                break;
            case 9:
                typeName = "ITRF2000->ITRF1997";
                break;
            case 10:
                typeName = "ITRF2014->ETRF2000";
                break;
            case 11:
                typeName = "ITRF2008->ETRF2000";
                break;
            case 12:
                typeName = "ITRF2008->ETRF1989";
        }

        return typeName;
    }

    /**
     * 创建协方差表
     */
    private void createCovarianceTable() {
        // Like the other create helpers, it does nothing when no database is open.
        if (this.isDatabaseOpen()) {
            this.database.execSQL(DatabaseSchema.COVARIANCE_TABLE_SQL);
        }

    }

    /**
     * 获取投影类型名称
     * @param nType 投影类型索引
     * @return 投影类型名称
     */
    private String getProjectTypeName(int nType) {
        String typeName = "";
        // The number is first converted to the SWIG enum; projection types without a case leave
        // the name empty.
        switch (CoordinateSystem_ProjectType.swigToEnum(nType)) {
            case ProjectType_GAUSS:
                typeName = AppGlobals.getString(R.string.spinner_item_projection_type_gaussian);
                break;
            case PRJ_UTM:
                typeName = AppGlobals.getString(R.string.spinner_item_projection_type_utm);
                break;
            case PRJ_UTM_SOUTH:
                typeName = AppGlobals.getString(R.string.spinner_item_projection_type_utm_south);
                break;
            case PRJ_TRANSVERSE_MERCATOR:
                typeName = AppGlobals.getString(R.string.spinner_item_projection_type_tm);
                break;
            case PRJ_TRANSVERSE_MERCATOR_SOUTH:
                typeName = AppGlobals.getString(R.string.spinner_item_projection_type_tm_south);
                break;
            case PRJ_LAMBERT_CONFORMAL_CONIC_1SP:
                typeName = AppGlobals.getString(R.string.spinner_item_projection_type_Lambert_1);
                break;
            case PRJ_LAMBERT_CONFORMAL_CONIC_2SP:
                typeName = AppGlobals.getString(R.string.spinner_item_projection_type_Lambert_2);
                break;
            case PRJ_STERE:
                typeName = AppGlobals.getString(R.string.spinner_item_projection_type_stereo);
                break;
            case PRJ_STEREA:
                typeName = AppGlobals.getString(R.string.spinner_item_projection_type_stereoa);
                break;
            case PRJ_CASSINI:
                typeName = AppGlobals.getString(R.string.spinner_item_projection_type_cassini_soldner);
                break;
            case PRJ_SOMERC:
                typeName = AppGlobals.getString(R.string.spinner_item_projection_type_oblique_mercator);
                break;
            case PRJ_OMERC:
                typeName = AppGlobals.getString(R.string.spinner_item_projection_type_hotine_oblique_mercator);
                break;
            case PRJ_KROVAK:
                typeName = AppGlobals.getString(R.string.spinner_item_projection_type_krovak_oblique_conic_conformal);
                break;
            default:
                break;
        }

        return typeName;
    }

    /**
     * 创建LaicaOffsetData表
     */
    private void createLaicaOffsetTable() {
        // Unlike the other create helpers, this runs without an open check and discards SQL
        // errors.
        try {
            this.database.execSQL(DatabaseSchema.LAICA_OFFSET_DATA_TABLE_SQL);
        } catch (SQLException e) {
        }

    }

    /**
     * 创建Electric_Data_DH表
     */
    private void createElectricDhTable() {
        if (this.isDatabaseOpen()) {
            // Called only from insertElectricDh when the table is absent; does nothing without an
            // open database.
            this.database.execSQL(DatabaseSchema.ELECTRIC_DATA_DH_TABLE_SQL);
        }
    }

    /**
     * 创建Electric_Data_SW表
     */
    private void createElectricSwTable() {
        if (this.isDatabaseOpen()) {
            this.database.execSQL(DatabaseSchema.ELECTRIC_DATA_SW_TABLE_SQL);
        }
    }

    /**
     * 创建Electric_Data_TG表
     */
    private void createElectricTgTable() {
        if (this.isDatabaseOpen()) {
            this.database.execSQL(DatabaseSchema.ELECTRIC_DATA_TG_TABLE_SQL);
        }
    }

    /**
     * 创建天线信息表
     */
    private void createAntennaTable() {
        if (this.isDatabaseOpen()) {
            // Used by createDatabase and, when the table is absent, by upgradeSchema; the same
            // holds for the other five core-table helpers below.
            this.database.execSQL(DatabaseSchema.ANTENNA_TABLE_SQL);
        }
    }

    /**
     * 创建GPS备份表
     */
    private void createGpsBackupTable() {
        if (this.isDatabaseOpen()) {
            // GPSBackup must exist before upgradeSchema counts its columns, which is why it is
            // part of the core set.
            this.database.execSQL(DatabaseSchema.GPS_BACKUP_TABLE_SQL);
        }
    }

    /**
     * 创建GPS坐标表
     */
    private void createGpsCoordinateTable() {
        if (this.isDatabaseOpen()) {
            this.database.execSQL(DatabaseSchema.GPS_COORDINATE_TABLE_SQL);
        }
    }

    /**
     * 创建点信息表
     */
    private void createPointTable() {
        if (this.isDatabaseOpen()) {
            // The Point layout created here is the base that upgradeSchema extends column by
            // column.
            this.database.execSQL(DatabaseSchema.POINT_TABLE_SQL);
        }
    }

    /**
     * 创建放样记录表
     */
    private void createStakeoutTable() {
        if (this.isDatabaseOpen()) {
            this.database.execSQL(DatabaseSchema.STAKEOUT_TABLE_SQL);
        }
    }

    /**
     * 创建版本信息表
     */
    private void createVersionTable() {
        if (this.isDatabaseOpen()) {
            this.database.execSQL(DatabaseSchema.VERSION_TABLE_SQL);
        }
    }

    /**
     * 创建NetCoordinateConvert表
     */
    private void createNetCoordinateConvertTable() {
        if (this.isDatabaseOpen()) {
            // Called from getPointDetails and insertNetCoordinateConvert when the table is absent.
            this.database.execSQL(DatabaseSchema.NET_COORDINATE_CONVERT_TABLE_SQL);
        }
    }

    public String insertMeasurePoint(MeasureBasePointData record) {
        // Forwards unchanged to insertMeasure.
        return insertMeasure(record);
    }

    public String insertMeasure(MeasureBasePointData record) {
        String result = "";
        if (!this.isDatabaseOpen()) {
            return result;
        } else {
            if (!this.tableExists("Measure")) {
                this.createMeasureTable();
            }

            try {
                // Eleven values, NULL ID first: GPS ID, mode, line angle to eight decimals, four
                // distances and height differences to three, then line attribute ID, point name
                // and host IMEI, in column list order.
                String values = String.format(Locale.CHINESE, "NULL,'%s',%d,%.8f,%.3f,%.3f,%.3f,%.3f,'%s','%s','%s'",
                        escapeSqlText(record.gpsId), Integer.valueOf(record.mode), Double.valueOf(record.lineAngle),
                        Double.valueOf(record.horizontalDistance), Double.valueOf(record.horizontalHeightDiff),
                        Double.valueOf(record.mileage), Double.valueOf(record.mileageHeightDiff),
                        escapeSqlText(record.lineAttributeId), escapeSqlText(record.ptName), escapeSqlText(record.hostImei));
                String sql = String.format(Locale.CHINESE, "insert into Measure (%s) values(%s);", "[ID],[GPSID],[nMode],[Line_Jiajiao],[PingJu],[PJ_HightDiff],[LiCheng],[LiCheng_HightDiff],[LineAttributeID],[PtName],[HostIMEI]", values);
                this.database.execSQL(sql);
                result = sql + "/r/n";
                return result;
            } catch (Exception e) {
                return "";
            }
        }
    }

    public String insertBiasSection(MeasureSettings section) {
        String result = "";
        if (!this.isDatabaseOpen()) {
            return result;
        } else {
            if (!this.tableExists("BiasSection")) {
                this.createBiasSectionTable();
            }

            try {
                // The boolean becomes 1 or 0 for the bUseWidth column.
                int useWidth = section.useWidth ? 1 : 0;
                // Thirty values, NULL first, in column list order; each point's coordinates go in
                // h, y, x order, and the three section points follow the middle point in the order
                // 3, 2, 1.
                String values = String.format(Locale.CHINESE, "NULL,'%s',%.3f,%.3f,%.3f,%d,%.3f,%d,%.3f,%.3f,%.3f,%.3f,%.3f,'%s','%s',%.3f,%.3f,%.3f,%.3f,'%s','%s',%.3f,%.3f,%.3f,%.3f,'%s','%s',%.8f,%.8f,%.3f",
                        escapeSqlText(section.note), Double.valueOf(section.midPoint.xyh.getDh()), Double.valueOf(section.midPoint.xyh.getDy()),
                        Double.valueOf(section.midPoint.xyh.getDx()), Integer.valueOf(section.mode), Double.valueOf(section.jdToMileage),
                        Integer.valueOf(useWidth), Double.valueOf(section.width), Double.valueOf(section.pt3Mileage),
                        Double.valueOf(section.point3.xyh.getDh()), Double.valueOf(section.point3.xyh.getDy()),
                        Double.valueOf(section.point3.xyh.getDx()), escapeSqlText(section.pt3GpsId), escapeSqlText(section.point3.name),
                        Double.valueOf(section.pt2Mileage), Double.valueOf(section.point2.xyh.getDh()),
                        Double.valueOf(section.point2.xyh.getDy()), Double.valueOf(section.point2.xyh.getDx()),
                        escapeSqlText(section.pt2GpsId), escapeSqlText(section.point2.name), Double.valueOf(section.pt1Mileage),
                        Double.valueOf(section.point1.xyh.getDh()), Double.valueOf(section.point1.xyh.getDy()),
                        Double.valueOf(section.point1.xyh.getDx()), escapeSqlText(section.pt1GpsId), escapeSqlText(section.point1.name),
                        Double.valueOf(section.roadAzimuth), Double.valueOf(section.angle), Double.valueOf(section.mileage));
                String sql = String.format(Locale.CHINESE, "insert into BiasSection (%s) values(%s);", "[Data_ID],[szNote],[dMidDh],[dMidDy],[dMidDx],[nMode],[dJD2Lichang],[bUseWidth],[dWidth],[dPt3LiChang],[dDh3],[dDy3],[dDx3],[Pt3GPSID],[Pt3Name],[dPt2LiChang],[dDh2],[dDy2],[dDx2],[Pt2GPSID],[Pt2Name],[dPt1LiChang],[dDh1],[dDy1],[dDx1],[Pt1GPSID],[Pt1Name],[dRoadAzimuth],[dAngle],[dMileage]", values);
                this.database.execSQL(sql);
                result = sql + "/r/n";
                return result;
            } catch (Exception e) {
                return "";
            }
        }
    }

    public String insertLineAttribute(RailwayElement element, String gpsId, String hostImei) {
        String result = "";
        if (!this.isDatabaseOpen()) {
            return result;
        } else {
            if (!this.tableExists("LineAttribute")) {
                this.createLineAttributeTable();
            }

            try {
                // Twelve values: NULL ID, the GPS ID, nine element fields and the host IMEI;
                // loadLineAttribute reads the element fields back from positions 2 to 10.
                String values = String.format(Locale.CHINESE, "NULL,'%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s'",
                        escapeSqlText(gpsId), escapeSqlText(element.place), escapeSqlText(element.describe), escapeSqlText(element.explain),
                        escapeSqlText(element.material), escapeSqlText(element.note), escapeSqlText(element.fyGpsId),
                        escapeSqlText(element.bridgeCode), escapeSqlText(element.bridgePtType), escapeSqlText(element.bridgeLjdGpsId),
                        escapeSqlText(hostImei));
                String sql = String.format(Locale.CHINESE, "insert into LineAttribute (%s) values(%s);", "[ID],[GPSID],[Place],[Describe],[Explain],[Material],[Note],[FY_GPSID],[BridgeCode],[BridgePtType],[Bridge_LJD_GPSID],[HostIMEI]", values);
                this.database.execSQL(sql);
                result = sql + "/r/n";
                return result;
            } catch (Exception e) {
                return "";
            }
        }
    }

    private void createLineAttributeTable() {
        // Called when LineAttribute is absent, from insertLineAttribute and updateBridgePtType.
        if (this.isDatabaseOpen()) {
            this.database.execSQL(DatabaseSchema.LINE_ATTRIBUTE_TABLE_SQL);
        }
    }

    private void createMeasureTable() {
        if (this.isDatabaseOpen()) {
            this.database.execSQL(DatabaseSchema.MEASURE_TABLE_SQL);
        }
    }

    private void createBiasSectionTable() {
        if (this.isDatabaseOpen()) {
            this.database.execSQL(DatabaseSchema.BIAS_SECTION_TABLE_SQL);
        }
    }

    public boolean updateBridgePtType(String gpsId, int bridgePtType) {
        boolean updated = false;
        // Needs an open database and a non-empty GPS ID; the table is created if absent, so the
        // update then matches no rows instead of failing. True means the statement ran, not that a
        // row changed.
        if (this.isDatabaseOpen() && gpsId != null && !gpsId.isEmpty()) {
            if (!this.tableExists("LineAttribute")) {
                this.createLineAttributeTable();
            }

            try {
                this.database.execSQL("Update LineAttribute set BridgePtType = " + bridgePtType + " Where GPSID = ?;",
                        new Object[]{gpsId});
                updated = true;
            } catch (Exception e) {
            }
        }

        return updated;
    }

    public GnssRefStationData getRefStationData(String gpsId, BLHCoord coord) {
        GnssRefStationData stationData = null;
        // Returns null for a null, empty, "null" or unmatched ID; otherwise base station ID,
        // latitude, longitude and altitude from positions 32 to 35 and, when coord is given, the
        // same antenna-reduced position loadBlhCoord computes.
        if (gpsId != null && !gpsId.equals("null") && !gpsId.equals("")) {
            Cursor cursor = this.database.query("GPSCoordinate", null, "ID = ?", new String[]{gpsId}, null, null, null);
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                stationData = new GnssRefStationData();
                stationData.setId(cursor.getInt(32));
                stationData.setLatitude(cursor.getDouble(33));
                stationData.setLongitude(cursor.getDouble(34));
                stationData.setAltitude(cursor.getDouble(35));
                if (coord != null) {
                    coord.setDLatitude(cursor.getDouble(4));
                    coord.setDLongitude(cursor.getDouble(5));
                    coord.setDAltitude(cursor.getDouble(6) - cursor.getDouble(31));
                }

                cursor.close();
            }
        }

        return stationData;
    }

    public boolean updateBaseChangeCorrect(String gpsId, CorrectionParameters correction) {
        boolean updated = false;
        // Rewrites the six base-change columns of one GPSCoordinate row, latitude, longitude and
        // altitude with 16 decimals and X, Y, H with four, leaving GPSBackup unchanged; true means
        // the statement ran without error.
        if (this.isDatabaseOpen() && gpsId != null && !gpsId.isEmpty()) {
            try {
                String sql = String.format(Locale.CHINESE, "update GPSCoordinate set BaseChangeCorrect_Latitude=%.16f,BaseChangeCorrect_Longitude=%.16f,BaseChangeCorrect_Altitude=%.16f,BaseChangeCorrect_CorrectX=%.4f, BaseChangeCorrect_CorrectY=%.4f,BaseChangeCorrect_CorrectH=%.4f where ID==?;",
                        Double.valueOf(correction.dLatitude), Double.valueOf(correction.dLongitude),
                        Double.valueOf(correction.dAltitude), Double.valueOf(correction.dx),
                        Double.valueOf(correction.dy), Double.valueOf(correction.dh));
                this.database.execSQL(sql, new Object[]{gpsId});
                updated = true;
            } catch (Exception e) {
            }
        }

        return updated;
    }

}
