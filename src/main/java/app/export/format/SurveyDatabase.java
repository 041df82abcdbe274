/*
 * Reads a survey data file kept in SQLite and writes its points out in many formats: CSV and HTML
 * reports, configurable point tables, KML, DXF, GPX, plain text and road transect files. open must
 * run first: it opens the file under the project data folder, adds any table columns the file
 * lacks, and loads entity attribute defaults. Every export returns false while database is null or
 * closed. Most exports walk the Point table by column position, filter rows through
 * isPointExportable or a point-type test, and join GNSS details by GPSID through loadGnssRecord.
 * They write each row in the requested charset, then call StringResources.refreshFile on the
 * finished path.
 */
package app.export.format;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoMath;
import com.pellatec.base.StringResources;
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
import com.pellatec.device.config.SolutionOptions;
import com.pellatec.device.config.TiltMode;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.parse.GnssPoseSensorData;
import com.pellatec.parse.GnssRefStationData;
import com.pellatec.parse.GnssSolutionStatus;
import com.pellatec.project.CoordConverter;
import com.pellatec.project.ProjectManager;
import com.pellatec.project.data.DatabaseSchema;
import com.pellatec.project.export.ExportFormatManager;
import com.pellatec.project.export.FormatField;
import com.pellatec.project.export.FormatType;
import com.pellatec.roadlib.eRoadStakeMode;
import com.pellatec.survey.WorkMode;
import com.pellatec.survey.record.FilterFlags;
import com.pellatec.survey.record.PointInfo;
import com.pellatec.survey.record.SurveyRecord;
import com.pellatec.survey.stakeout.StakeoutRecord;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.BaseChangeConfig;
import com.pellatec.surpad.config.CorrectionParameters;
import com.pellatec.surpad.config.GpsConfigManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * 保存采集数据的数据库类，实现了数据库的导出数据函数
 */
public class SurveyDatabase { // 数据导出类
    /**
     * Folder that holds Export.cfg. saveExportConfig builds its path by plain string
     * concatenation, so if setProjectFolder has not been called the path becomes "null/Export.cfg"
     * and the save fails.
     */
    private String projectFolder; // 项目文件夹.
    /**
     * Refilled by loadPointRecords with every Point row, deleted rows included. exportStakeoutFile
     * walks this list to find transect points. The list is public, so callers see whatever the
     * last load left in it, including a partial list after a failed read.
     */
    public ArrayList<PointInfo> pointRecords = new ArrayList<PointInfo>(); // 导出的点缓存.
    /**
     * open first stores the full path built from the data folder here. After a successful open it
     * overwrites the field with the bare file name that was passed in.
     */
    protected String dbFilePath; // 数据库本身
    /**
     * Null until open assigns it and set back to null by close. Every export and loader checks
     * that it is non-null and open before running a query.
     */
    private SQLiteDatabase database; // 数据库.
    protected ArrayList<TrackSettings> transectPoints = new ArrayList<TrackSettings>(); // 断面信息
    /**
     * The Dimensions fields act as transect export settings. Width picks the writer in
     * exportStakeoutFile (0 to 3). Height 0 turns on distance sorting in writeTransectHdmDmx.
     * Depth picks height differences against the previous point (0) or against the centre point
     * (1). Scale is only saved, as MaxMidOff. saveExportConfig writes the four as FileType,
     * SortMode, DHMode and MaxMidOff.
     */
    protected Dimensions exportOptions = new Dimensions(); // 导出参数
    /**
     * Saved to Export.cfg by saveExportConfig. isPointExportable does not read this object; it
     * checks the FilterFlags singleton instead.
     */
    private PointTypeFilter pointTypeFilter = new PointTypeFilter(); // 点类型过滤器
    /**
     * Set by open through loadDataDictionary. It stays null when the data file has no
     * DataDictionary table or the dictionary text fails to load. Its entities receive default
     * attribute values from the last row of each entity table.
     */
    private XmlProjectReader dataDictionary;// 实体数据字典

    public PointTypeFilter getPointTypeFilter() {
        return pointTypeFilter;
    }

    public Dimensions getExportOptions() {
        return exportOptions;
    }

    public void setProjectFolder(String strFolder) {
        projectFolder = strFolder;
    }

    /**
     * Replaces the whole options object. The new values reach Export.cfg only on the next
     * saveExportConfig call.
     */
    public void setExportOptions(Dimensions dimensions) {
        exportOptions = dimensions;
    }

    /**
     * 构造函数
     */
    public SurveyDatabase() {
        // Only the survey flag starts at 1, so a fresh instance saves a filter in which survey
        // points alone are switched on.
        pointTypeFilter.assistant = 0; // 辅测点
        pointTypeFilter.calculate = 0; // 计算点
        pointTypeFilter.control = 0; // 控制点
        pointTypeFilter.input = 0; // 输入点
        pointTypeFilter.stakeout = 0; // 放样点
        pointTypeFilter.survey = 1; // 测量点

        // Width 0 makes exportStakeoutFile use writeTransectHdmDmx. Height 0 sorts each side of a
        // transect by distance. Depth 0 writes every point relative to the point before it.
        exportOptions.setWidth(0);
        exportOptions.setHeight(0);
        exportOptions.setDepth(0);
        // saveExportConfig writes this value as "0.500" under MaxMidOff; no export in this class
        // reads scale.
        exportOptions.setScale(0.5);
    }

    /**
     * 判断一个表是否存在于数据库.
     *
     * @param tableName 表的名字.
     * @return 如果存在, 返回真; 否则返回假.
     */
    public boolean tableExists(final String tableName) {
        // A closed or never-opened database reports every table as absent, without running a
        // query.
        if (database == null || !database.isOpen()) {
            return false;
        }

        // A null name answers false; other names are trimmed and passed as a bound parameter, so
        // quotes in the name cannot break the SQL.
        if (tableName == null) {
            return false;
        }
        try {
            // sqlite_master lists every schema object, and the type filter keeps an index or view
            // with the same name from counting as a table.
            String sql = "select count(*) as c from sqlite_master where type ='table' and name =? ";
            Cursor cursor = database.rawQuery(sql, new String[]{tableName.trim()});
            // count(*) always yields exactly one row, so moveToNext succeeds and count decides: 0
            // means absent, 1 means present. The cursor may be closed before the early return and
            // again after; closeCursor tolerates the second call.
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                closeCursor(cursor);
                if (count > 0) {
                    return true;
                }
            }
            closeCursor(cursor);
        } catch (Exception e) {
            // Any exception while querying is reported as the table being absent rather than
            // passed to the caller.
            return false;
        }

        return false;
    }

    /**
     * Null-tolerant and idempotent. It skips null and already closed cursors, so error paths can
     * call it on a cursor that was never assigned or was closed earlier.
     */
    public void closeCursor(Cursor cursor) {
        if (cursor == null) {
            return;
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * 根据点类型过滤设置判断点是否可导出
     */
    public boolean isPointExportable(PointInfo pointInfo) {
        // Deleted points are never exportable. Point types 0 to 6 each pass only when their own
        // slot flag in the FilterFlags singleton is set, and any other type never passes. For
        // example, type 3 with slot3Enabled false gives false, and type 9 gives false whatever the
        // flags say.
        boolean bExportable = false;
        if (!pointInfo.deleted) {
            FilterFlags flags = FilterFlags.getInstance();
            // && binds tighter than ||, so each "type == n && slotN" pair is one test and the
            // condition is true when any pair holds.
            if (pointInfo.pointType == 1 && flags.slot1Enabled || pointInfo.pointType == 2 && flags.slot2Enabled
                    || pointInfo.pointType == 0 && flags.slot0Enabled || pointInfo.pointType == 3 && flags.slot3Enabled
                    || pointInfo.pointType == 4 && flags.slot4Enabled || pointInfo.pointType == 5 && flags.slot5Enabled
                    || pointInfo.pointType == 6 && flags.slot6Enabled) {
                bExportable = true;
            }
        }
        return bExportable;
    }

    /**
     * 导出为报告文件
     *
     * @param filePath 目标文件路径
     * @param charSet  编码格式，GBK,UTF-8
     * @return 是否导出成功
     */
    public boolean exportPointDetailReport(final String filePath,
                                           final String charSet) {
        filePath.trim();
        // An empty path returns false before any file is created or opened.
        if (filePath.isEmpty()) {
            return false;
        }

        // With no open database nothing is written, and no file is left behind.
        if (database == null || !database.isOpen()) {
            return false;
        }

        Cursor cursor = null; //游标数据
        FileOutputStream streamFile = null;
        try {
            // The stream creates or truncates the target file. It is opened before the query, so
            // the header line is written even when no point qualifies.
            streamFile = new FileOutputStream(filePath);
            // The header has 36 columns. The row pieces built below must add up to the same count
            // in the same order: 10 point values, 7 Cartesian and base values, 4 antenna values, 8
            // survey values and 7 solution values.
            String strBuffer = "PointID,Name,Code,Role,x,y,h,B,L,H,WGS84 X,WGS84 Y,WGS84 Z,BaseStation,BaseLatitude,";
            strBuffer += "BaseLongitude,BaseAltitude,Antenna Type,Antenna Height,Corrected Antenna Height,";
            strBuffer += "Survey Method,Epoch,StartTime,EndTime,PDOP,HDOP,VDOP,Observed Satellite Num,";
            strBuffer += "Used Satellite Num,Solve Status,RMS,HRMS,VRMS,Elevmask,Worst Diff Age,Best Diff Age";
            strBuffer += "\r\n";

            // The header is encoded with the caller's charset, as every row is, so the whole file
            // shares one encoding. An unknown charset name throws here and is handled by the outer
            // catch, which removes the file.
            streamFile.write(strBuffer.getBytes(charSet));

            try {
                // select * is read by column position. The indices below follow the Point layout
                // after open has added its columns: 13 is EntityID, 20 ElevMask, 21 StartTime and
                // 22 EndTime.
                cursor = database.rawQuery("select * from Point;", null);
                while (cursor.moveToNext()) {
                    PointInfo pointInfo = new PointInfo(); // 点信息
                    pointInfo.id = cursor.getInt(0);
                    pointInfo.name = cursor.getString(1);
                    pointInfo.code = cursor.getString(2);
                    pointInfo.blh.setDLatitude(cursor.getDouble(3));
                    pointInfo.blh.setDLongitude(cursor.getDouble(4));
                    pointInfo.blh.setDAltitude(cursor.getDouble(5));
                    pointInfo.xyh.setDx(cursor.getDouble(6));
                    pointInfo.xyh.setDy(cursor.getDouble(7));
                    pointInfo.xyh.setDh(cursor.getDouble(8));
                    pointInfo.coordinateType = cursor.getInt(9);
                    pointInfo.pointType = cursor.getInt(10);
                    // DeleteSign is compared as text. Only "0" means not deleted; any other stored
                    // value, such as "1" or "2", marks the point as deleted.
                    if (cursor.getString(11).equals("0")) {
                        pointInfo.deleted = false;
                    } else {
                        pointInfo.deleted = true;
                    }
                    pointInfo.gpsId = cursor.getString(12);
                    pointInfo.entityId = cursor.getInt(13);
                    pointInfo.elevMask = cursor.getInt(20);
                    pointInfo.startTime = cursor.getString(21);
                    pointInfo.endTime = cursor.getString(22);

                    // 只导出未删除的GNSS测量点
                    if (pointInfo.deleted || pointInfo.pointType != 1 || pointInfo.gpsId.isEmpty()) {
                        continue;
                    }

                    // loadGnssRecord returns null when no GPSCoordinate row has this ID or the
                    // read fails. Such points are skipped and produce no line in the report.
                    SurveyRecord record = loadGnssRecord(pointInfo.gpsId);
                    if (record != null) {
                        String strType;
                        // recordMode picks a localized label from string resources. Mode 0 and any
                        // value not listed, such as 5, fall through to the topo point label.
                        switch (record.recordMode) {
                            case 2:
                                strType = StringResources
                                        .getString(R.string.string_quick_point);
                                break;
                            case 7:
                                strType = StringResources
                                        .getString(R.string.string_tilt_point);
                                break;
                            case 3:
                                strType = StringResources
                                        .getString(R.string.string_auto_point);
                                break;
                            case 1:
                                strType = StringResources
                                        .getString(R.string.string_control_point);
                                break;
                            case 6:
                                strType = StringResources
                                        .getString(R.string.string_stop_and_go_point);
                                break;
                            case 4:
                                strType = StringResources
                                        .getString(R.string.string_house_corner_point);
                                break;
                            case 0:
                            default:
                                strType = StringResources
                                        .getString(R.string.string_topo_point);
                                break;
                        }

                        // Locale.CHINESE fixes the formatting locale, so decimal output does not
                        // follow the device language. Planar values get 4 decimals, latitude and
                        // longitude come from AngleFormatter mode 2 with 10 places, and the
                        // altitude gets 3 decimals.
                        String strPoint = String.format(Locale.CHINESE, "%d,%s,%s,%s,%.4f,%.4f,%.4f,%s,%s,%.3f", pointInfo.id, pointInfo.name, pointInfo.code, // 点编号、名称、编码
                                strType, // 测量点类型
                                GeoMath.toUnit(pointInfo.xyh.getDx()), // 平面位置
                                GeoMath.toUnit(pointInfo.xyh.getDy()),
                                GeoMath.toUnit(pointInfo.xyh.getDh()),
                                AngleFormatter.format(
                                        pointInfo.blh.getDLatitude(), 2, 10), // 经纬度
                                AngleFormatter.format(
                                        pointInfo.blh.getDLongitude(), 2, 10),
                                GeoMath.toUnit(pointInfo.blh.getDAltitude()));

                        // Single-element arrays serve as out-parameters: blhToXyz fills element 0
                        // of each with the X, Y and Z values that the next format prints.
                        double[] buffer1 = new double[1], buffer2 = new double[1], buffer3 = new double[1];
                        GeoMath.blhToXyz(pointInfo.blh.getDLatitude(),
                                pointInfo.blh.getDLongitude(),
                                pointInfo.blh.getDAltitude(), buffer1, buffer2,
                                buffer3);

                        // The base station's latitude and longitude are printed as plain decimals
                        // with 10 places, unlike the point's own angles, which go through
                        // AngleFormatter.
                        String strXyz = String.format(Locale.CHINESE, "%.4f,%.4f,%.4f,%s,%.10f,%.10f,%.4f",// 空间直角坐标和基站
                                buffer1[0], // X
                                buffer2[0], // Y
                                buffer3[0], // Z
                                record.gnssData.getRefStation().getId(), // 基站
                                record.gnssData.getRefStation().getLatitude(),
                                record.gnssData.getRefStation().getLongitude(),
                                record.gnssData.getRefStation().getAltitude());

                        // 天线名称和天线高
                        String strAntennaName = getAntennaName(record.instrumentId);
                        // instrumentId, read from GPSCoordinate column 28, is the key into the
                        // Antenna table. getAntennaName gives "" when the table or row is missing,
                        // which leaves the first field empty. The measured height, the antenna
                        // height and the mode text follow.
                        String strAntenna = String.format(Locale.CHINESE, "%s,%.4f,%.4f,%s",
                                strAntennaName, record.antenna.getMeasureHeight(), record.antenna.getAntennaHeight(),
                                record.antenna.getMode().toString());

                        // buffer4 starts at 60 and can only go down through Math.min; buffer5
                        // starts at 0 and can only go up through Math.max. Ages 3, 7 and 5 give 3
                        // and 7. If every age is above 60, 60 is still reported; with no backup
                        // rows the result is 60 and 0.
                        int[] buffer4 = new int[1], buffer5 = new int[1];
                        buffer4[0] = 60;
                        buffer5[0] = 0;
                        // The epoch count is the number of GPSBackup rows sharing this GPSID, or
                        // -1 when the count could not be made.
                        int iEpoch = countSatelliteRecords(pointInfo.gpsId,
                                buffer4, buffer5);

                        // Locked satellites fill the "Observed Satellite Num" column and tracked
                        // satellites fill "Used Satellite Num", matching the header order above.
                        String strSurvey = String.format(Locale.CHINESE, "%d,%s,%s,%.3f,%.3f,%.3f,%d,%d", iEpoch, // epoch
                                pointInfo.startTime,
                                pointInfo.endTime,// 开始和结束时间
                                record.gnssData.getPdop(),
                                record.gnssData.getHdop(),
                                record.gnssData.getVdop(), record.gnssData.getSatellitesLocked(),
                                record.gnssData.getSatellitesTracked());

                        // RMS combines the horizontal and vertical values as sqrt(HRMS² + VRMS²):
                        // 0.03 and 0.04 give 0.0500. The maximum age goes under Worst Diff Age and
                        // the minimum under Best Diff Age.
                        String strSolution = String.format(Locale.CHINESE, "%s,%.4f,%.4f,%.4f,%d,%d,%d", record.gnssData.getStatusText(), // 求解状态
                                Math.sqrt(Math.pow(
                                        record.gnssData.getHrms(), 2.0)
                                        + Math.pow(
                                        record.gnssData.getVrms(), 2.0)), // RMS
                                record.gnssData.getHrms(), // HRMS
                                record.gnssData.getVrms(), // VRMS
                                pointInfo.elevMask, // elevMask
                                buffer5[0], // WorstDiffAge
                                buffer4[0] // BestDiffAge
                        );

                        // The five pieces are joined with commas and each line ends with CRLF,
                        // giving 36 fields to match the header.
                        strBuffer = String.format(Locale.CHINESE, "%s,%s,%s,%s,%s\r\n", strPoint, strXyz,
                                strAntenna, strSurvey, strSolution);

                        // Only when the UI language is not Chinese and the charset is GB18030 are
                        // the degree, minute and second marks swapped for d, m and s, so an angle
                        // such as 30°15′20″ becomes 30d15m20s.
                        if (!StringResources.isChineseLocale() && charSet.equals("GB18030")) {
                            strBuffer = strBuffer.replace("°", "d")
                                    .replace("′", "m").replace("″", "s");
                        }

                        streamFile.write(strBuffer.getBytes(charSet));
                    }
                }
            } catch (SQLiteException e) {
                // A database error while reading rows closes the stream and deletes the partial
                // file, so no half-written report remains, then returns false.
                streamFile.close();
                deleteFile(filePath);
                closeCursor(cursor);
                return false;
            }

            // The stream is closed before refreshFile is called, so the refresh sees the complete
            // file.
            streamFile.close();
            StringResources.refreshFile(filePath);
        } catch (Exception e) {
            // Any other failure, such as an unsupported charset or a write error, closes the
            // stream if it was opened, deletes the file and returns false.
            if (streamFile != null) {
                try {
                    streamFile.close();
                } catch (IOException ignored) {
                }
            }
            deleteFile(filePath);
            closeCursor(cursor);
            return false;
        }

        // The cursor is closed here only on the success path; every failure path closes it before
        // returning.
        closeCursor(cursor);
        return true;
    }

    /**
     * 统计点的历元数，同时求出最小和最大差分龄期
     */
    private int countSatelliteRecords(String gpsId, int[] minDiffAge, int[] maxDiffAge) {
        // -1 means the count was not made: the ID was empty, the database was closed or the query
        // failed. 0 means the query ran and found no rows. Rows are tallied in iRows and copied
        // into iCount only after the loop, so a failure part way through still returns -1.
        int iCount = -1;
        int iRows = 0;
        gpsId.trim();
        if (!gpsId.isEmpty() && database != null && database.isOpen()) {
            Cursor cursor = null;
            try {
                // The ID is bound as a parameter. Column 20 of each matching GPSBackup row is
                // compared against both bounds.
                cursor = database.rawQuery("select * from GPSBackup where ID==?;",
                        new String[]{gpsId});
                while (cursor.moveToNext()) {
                    // The caller's arrays are updated in place. Their starting values act as the
                    // initial bounds, so the caller must seed them before the call.
                    minDiffAge[0] = Math.min(minDiffAge[0], cursor.getInt(20));
                    maxDiffAge[0] = Math.max(maxDiffAge[0], cursor.getInt(20));
                    iRows++;
                }
                iCount = iRows;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The finally block closes the cursor on both the normal and the exception path.
                closeCursor(cursor);
            }
        }
        return iCount;
    }

    /**
     * 导出HTML格式的报告文件
     *
     * @param filePath 目标文件路径
     * @param charSet  编码格式，GBK,UTF-8
     * @return 是否导出成功
     */
    public boolean exportHtmlReport(String filePath, String charSet) {
        filePath.trim();
        // An empty path returns false before any file is touched.
        if (filePath.isEmpty()) {
            return false;
        }

        if (database == null || !database.isOpen()) {
            return false;
        }
        Cursor cursor = null; // 游标数据
        try {
            // createNewFile makes the file when it is missing; the FileOutputStream below
            // truncates it in either case.
            File file = new File(filePath);
            if (!file.exists()) {
                file.createNewFile();
            }
            // Counts only the rows actually written. It starts at 0 and is post-incremented, so
            // the first point row shows 0.
            int iNumber = 0;
            // Every write in this method uses getBytes() with no charset argument, so the text is
            // encoded in the platform default charset. The meta tag below declares utf-8.
            FileOutputStream fileOutputStream = new FileOutputStream(filePath);

            // 写入头部信息
            String strBuffer = "<head>\r\n";

            strBuffer += "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />\r\n";
            strBuffer += "<title>"
                    + StringResources.getString(R.string.string_gps_report)
                    + "</title>\r\n";
            strBuffer += "<style type=\"text/css\">\r\n";
            strBuffer += "<!--\r\n";
            strBuffer += ".STYLE4 {color: #FF0000}\r\n";
            strBuffer += ".STYLE5 {color: #225AD9}\r\n";
            strBuffer += ".STYLE_CAPTION {font-size:18;color:#225AD9;}\r\n";
            strBuffer += "-->\r\n";
            strBuffer += "</style>\r\n";
            strBuffer += "</head>\r\n\r\n";

            // 写入 体
            strBuffer += "<body>\r\n";
            // The first table lists project facts as header and value pairs, one row each.
            strBuffer += "<h3 align=\"center\" class=\"STYLE5\">"
                    + StringResources
                    .getString(R.string.label_format_export_name_control_html)
                    + "</h3>\r\n";
            strBuffer += "<table border=\"1\" bgcolor=\"#c9daf8\" cellspacing=\"0\" cellpadding=\"4\">\r\n";
            strBuffer += "<caption class=\"STYLE_CAPTION\">"
                    + StringResources.getString(R.string.label_info) + "</caption>\r\n";
            strBuffer += "<tr>\r\n";
            strBuffer += "<th >"
                    + StringResources.getString(R.string.textvew_project_name)
                    + "</th>\r\n";
            // This cell shows the value of ProjectManager.getVersion(), placed under the project
            // name label.
            strBuffer += "<td>"
                    + ProjectManager.getInstance().getVersion()
                    + "</td>\r\n";
            strBuffer += "</tr>\r\n";
            strBuffer += "<tr>\r\n";
            strBuffer += "<th >"
                    + StringResources
                    .getString(R.string.textview_current_datafile)
                    + "</th>\r\n";
            strBuffer += "<td>"
                    + ProjectManager.getInstance().getDataFileName()
                    + "</td>\r\n";
            strBuffer += "</tr>\r\n";
            strBuffer += "<tr>\r\n";
            strBuffer += "<th >"
                    + StringResources
                    .getString(R.string.textvew_operate_person)
                    + "</th>\r\n";
            strBuffer += "<td>"
                    + ProjectManager.getInstance().getOperator() + "</td>\r\n";
            strBuffer += "</tr>\r\n";
            strBuffer += "<tr>\r\n";
            strBuffer += "<th >"
                    + StringResources.getString(R.string.label_report_time)
                    + "</th>\r\n";

            // The report time is the device clock at export time, formatted with the default time
            // zone as yyyy-MM-dd HH:mm:ss.
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            String strDate = simpleDateFormat.format(calendar.getTime());

            strBuffer += "<td>" + strDate + "</td>\r\n";
            strBuffer += "</tr>\r\n";
            strBuffer += "</table>\r\n";

            // Each table is written as soon as it is built, and strBuffer is then reassigned for
            // the next table.
            fileOutputStream.write(strBuffer.getBytes());

            // 写入坐标转换系统部分
            strBuffer = "</br>\r\n";
            strBuffer += "</br>\r\n";
            strBuffer += "<table border=\"1\" bgcolor=\"#c9daf8\" cellspacing=\"0\" cellpadding=\"4\">\r\n";
            strBuffer += "<caption class=\"STYLE_CAPTION\">"
                    + StringResources
                    .getString(R.string.main_menu_setting_coord_system)
                    + "</caption>\r\n";

            // 坐标转换系统名称
            CoordinateSystem_Parameter coordPar = CoordConverter.getInstance().getParameter();
            strBuffer += "<tr>\r\n";
            strBuffer += "<th>"
                    + StringResources
                    .getString(R.string.textview_coordinate_system_name)
                    + "</th>\r\n";
            strBuffer += "<td colspan=\"2\">" + coordPar.getStrName()
                    + "</td>";
            strBuffer += "</tr>\r\n";

            // 参考椭球参数
            CoordinateSystem_EllipsoidParameter ellipPar = coordPar
                    .getEllipsoidPar();
            strBuffer += "<tr>\r\n";
            // Each group header spans as many rows as the group has; the three ellipsoid rows
            // (name, axis, reciprocal of flattening) need rowspan 3.
            strBuffer += "<th rowspan=\"3\">"
                    + StringResources.getString(R.string.title_ellipsoid_param)
                    + "</th>\r\n";
            strBuffer += "<th>"
                    + StringResources
                    .getString(R.string.EllipsoidParameter_CE_Name)
                    + "</th>\r\n";
            strBuffer += "<td>" + ellipPar.getStrName() + "</td>";
            strBuffer += "</tr>\r\n";

            strBuffer += "<tr>\r\n";
            strBuffer += "<th>"
                    + StringResources
                    .getString(R.string.EllipsoidParameter_Axis) + "</th>\r\n";
            strBuffer += "<td>" + ellipPar.getDa() + "</td>\r\n";
            strBuffer += "</tr>\r\n";

            strBuffer += "<tr>\r\n";
            strBuffer += "<th>"
                    + StringResources
                    .getString(R.string.EllipsoidParameter_ReciprocalofFlatRate)
                    + "</th>\r\n";
            strBuffer += "<td>" + ellipPar.getDf() + "</td>\r\n";
            strBuffer += "</tr>\r\n";

            // 投影参数
            CoordinateSystem_ProjectParameter projectPar = coordPar
                    .getProjectPar();
            strBuffer += "<tr>\r\n";
            // Rowspan 7 covers the type, central meridian, Tx, Ty, TK, projection height and
            // reference latitude rows. Adding or removing a row here needs this number changed to
            // keep the table aligned.
            strBuffer += "<th rowspan=\"7\">"
                    + StringResources.getString(R.string.title_project_param)
                    + "</th>\r\n";
            strBuffer += "<th>"
                    + StringResources.getString(R.string.ProjectParameter_Type)
                    + "</th>\r\n";
            // getProjectionTypeName returns "" for an unmapped type, which leaves the cell empty.
            strBuffer += "<td>"
                    + getProjectionTypeName(projectPar.getNType())
                    + "</td>";
            strBuffer += "</tr>\r\n";

            strBuffer += "<tr>\r\n";
            strBuffer += "<th>"
                    + StringResources
                    .getString(R.string.ProjectParameter_CentralMeridian) + "</th>\r\n";
            // Angles go through AngleFormatter mode 0 with 6 places. Plain numbers elsewhere are
            // concatenated through Double.toString, so a false easting shows as 500000.0.
            strBuffer += "<td>"
                    + AngleFormatter.format(
                    projectPar.getDCentralMeridian(), 0, 6) + "</td>\r\n";
            strBuffer += "</tr>\r\n";

            strBuffer += "<tr>\r\n";
            strBuffer += "<th>"
                    + StringResources.getString(R.string.ProjectParameter_Tx)
                    + "</th>\r\n";
            strBuffer += "<td>" + projectPar.getDTx() + "</td>\r\n";
            strBuffer += "</tr>\r\n";

            strBuffer += "<tr>\r\n";
            strBuffer += "<th>"
                    + StringResources.getString(R.string.ProjectParameter_Ty)
                    + "</th>\r\n";
            strBuffer += "<td>" + projectPar.getDTy() + "</td>\r\n";
            strBuffer += "</tr>\r\n";

            strBuffer += "<tr>\r\n";
            strBuffer += "<th>"
                    + StringResources.getString(R.string.ProjectParameter_TK)
                    + "</th>\r\n";
            strBuffer += "<td>" + projectPar.getDTK() + "</td>\r\n";
            strBuffer += "</tr>\r\n";

            strBuffer += "<tr>\r\n";
            strBuffer += "<th>"
                    + StringResources
                    .getString(R.string.ProjectParameter_ProjectionHeight)
                    + "</th>\r\n";
            strBuffer += "<td>" + projectPar.getDProjectionHeight()
                    + "</td>\r\n";
            strBuffer += "</tr>\r\n";

            strBuffer += "<tr>\r\n";
            strBuffer += "<th>"
                    + StringResources
                    .getString(R.string.ProjectParameter_ReferenceLatitude)
                    + "</th>\r\n";
            strBuffer += "<td>"
                    + AngleFormatter.format(
                    projectPar.getDReferenceLatitude(), 0, 6)
                    + "</td>\r\n";
            strBuffer += "</tr>\r\n";

            // 首级坐标偏差
            CorrectionParameters correctionParameters = BaseChangeConfig
                    .getInstance().getCorrection();
            // The base change correction block is shown only when some part is non-negligible: dx
            // or dy beyond 1e-10, or dh beyond 1e-4. With dx = dy = 0, dh = 0.00005 hides the
            // block and dh = 0.0002 shows it.
            if ((Math.abs(correctionParameters.dx) > 1e-10)
                    || (Math.abs(correctionParameters.dy) > 1e-10)
                    || (Math.abs(correctionParameters.dh) > 1e-4)) {
                strBuffer += "<tr>\r\n";
                strBuffer += "<th rowspan=\"3\">"
                        + StringResources
                        .getString(R.string.correct_test_station_correct)
                        + "</th>\r\n";
                strBuffer += "<th>"
                        + StringResources
                        .getString(R.string.correct_transform_correct_x)
                        + "</th>\r\n";
                strBuffer += "<td>" + correctionParameters.dx
                        + "</td>";
                strBuffer += "</tr>\r\n";

                strBuffer += "<tr>\r\n";
                strBuffer += "<th>"
                        + StringResources
                        .getString(R.string.correct_transform_correct_y)
                        + "</th>\r\n";
                strBuffer += "<td>" + correctionParameters.dy
                        + "</td>\r\n";
                strBuffer += "</tr>\r\n";

                strBuffer += "<tr>\r\n";
                strBuffer += "<th>"
                        + StringResources
                        .getString(R.string.correct_transform_correct_h)
                        + "</th>\r\n";
                strBuffer += "<td>" + correctionParameters.dh
                        + "</td>\r\n";
                strBuffer += "</tr>\r\n";
            }

            // ITRF参数
            CoordinateSystem_ITRFParameter itrfPar = coordPar
                    .getITRFPar();
            // The ITRF block appears only when it is in use. Its rowspan is 5 with the three
            // velocity rows and 2 without them.
            if (itrfPar.getBUse()) {
                boolean bUseVelocity = itrfPar.getBInputVelocity();
                strBuffer += "<tr>\r\n";
                if (bUseVelocity) {
                    strBuffer += "<th rowspan=\"5\">"
                            + StringResources.getString(R.string.title_itrf_param)
                            + "</th>\r\n";
                } else {
                    strBuffer += "<th rowspan=\"2\">"
                            + StringResources.getString(R.string.title_itrf_param)
                            + "</th>\r\n";
                }
                strBuffer += "<th>"
                        + StringResources.getString(R.string.label_itrf_type)
                        + "</th>\r\n";
                // getItrfConversionName returns "" for any code outside 0 to 12.
                strBuffer += "<td>"
                        + getItrfConversionName(itrfPar.getNType())
                        + "</td>";
                strBuffer += "</tr>\r\n";

                strBuffer += "<tr>\r\n";
                strBuffer += "<th>"
                        + StringResources
                        .getString(R.string.label_src_ellipsoid_itrf_eph)
                        + "</th>\r\n";
                strBuffer += "<td>" + itrfPar.getDSrcEph() + "</td>\r\n";
                strBuffer += "</tr>\r\n";

                if (bUseVelocity) {
                    strBuffer += "<tr>\r\n";
                    strBuffer += "<th>Vx(mm)</th>\r\n";
                    strBuffer += "<td>" + itrfPar.getDVelocityX()
                            + "</td>\r\n";
                    strBuffer += "</tr>\r\n";

                    strBuffer += "<tr>\r\n";
                    strBuffer += "<th>Vy(mm)</th>\r\n";
                    strBuffer += "<td>" + itrfPar.getDVelocityY()
                            + "</td>\r\n";
                    strBuffer += "</tr>\r\n";

                    strBuffer += "<tr>\r\n";
                    strBuffer += "<th>Vz(mm)</th>\r\n";
                    strBuffer += "<td>" + itrfPar.getDVelocityZ()
                            + "</td>\r\n";
                    strBuffer += "</tr>\r\n";
                }
            }

            // 七参数
            CoordinateSystem_SevenParameter sevenPar = coordPar
                    .getSevenPar();
            // Rowspan 8 covers the mode row plus three translations, three rotations and the
            // scale.
            if (sevenPar.getBUse()) {
                strBuffer += "<tr>\r\n";
                strBuffer += "<th rowspan=\"8\">"
                        + StringResources
                        .getString(R.string.string_transform_mode_3)
                        + "</th>\r\n";
                strBuffer += "<th>"
                        + StringResources.getString(R.string.SevenParameter_mode)
                        + "</th>\r\n";

                String strBuf = "";
                // A mode other than 0, 1 or 2 leaves strBuf empty, so the cell is blank.
                switch (sevenPar.getNMode()) {
                    case 0:
                        strBuf = StringResources
                                .getString(R.string.spinner_item_7parameter_mode_bursa);
                        break;
                    case 1:
                        strBuf = StringResources
                                .getString(R.string.spinner_item_7parameter_mode_bursa_arithmetic);
                        break;
                    case 2:
                        strBuf = StringResources
                                .getString(R.string.spinner_item_7parameter_mode_helmert);
                        break;
                }
                strBuffer += "<td>" + strBuf + "</td>";
                strBuffer += "</tr>\r\n";

                strBuffer += "<tr>\r\n";
                strBuffer += "<th>"
                        + StringResources.getString(R.string.SevenParameter_DX)
                        + "</th>\r\n";
                strBuffer += "<td>" + sevenPar.getDdX() + "</td>\r\n";
                strBuffer += "</tr>\r\n";

                strBuffer += "<tr>\r\n";
                strBuffer += "<th>"
                        + StringResources.getString(R.string.SevenParameter_DY)
                        + "</th>\r\n";
                strBuffer += "<td>" + sevenPar.getDdY() + "</td>\r\n";
                strBuffer += "</tr>\r\n";

                strBuffer += "<tr>\r\n";
                strBuffer += "<th>"
                        + StringResources.getString(R.string.SevenParameter_DZ)
                        + "</th>\r\n";
                strBuffer += "<td>" + sevenPar.getDdZ() + "</td>\r\n";
                strBuffer += "</tr>\r\n";

                strBuffer += "<tr>\r\n";
                strBuffer += "<th>"
                        + StringResources.getString(R.string.SevenParameter_RX)
                        + "</th>\r\n";
                // Rotations are multiplied by 3600 before display; a stored 0.0001 shows as about
                // 0.36. The same scaling is applied to RY and RZ.
                strBuffer += "<td>"
                        + (sevenPar.getDRX() * 3600.0)
                        + "</td>\r\n";
                strBuffer += "</tr>\r\n";

                strBuffer += "<tr>\r\n";
                strBuffer += "<th>"
                        + StringResources.getString(R.string.SevenParameter_RY)
                        + "</th>\r\n";
                strBuffer += "<td>"
                        + (sevenPar.getDRY() * 3600.0)
                        + "</td>\r\n";
                strBuffer += "</tr>\r\n";

                strBuffer += "<tr>\r\n";
                strBuffer += "<th>"
                        + StringResources.getString(R.string.SevenParameter_RZ)
                        + "</th>\r\n";
                strBuffer += "<td>"
                        + (sevenPar.getDRZ() * 3600.0)
                        + "</td>\r\n";
                strBuffer += "</tr>\r\n";

                strBuffer += "<tr>\r\n";
                strBuffer += "<th>"
                        + StringResources.getString(R.string.SevenParameter_K)
                        + "</th>\r\n";
                // The scale value is multiplied by 1E06 before display; a stored 2.5E-6 shows as
                // about 2.5.
                strBuffer += "<td>" + (sevenPar.getDK() * 1E06)
                        + "</td>\r\n";
                strBuffer += "</tr>\r\n";
            }

            // 四参数
            CoordinateSystem_FourParameter fourPar = coordPar.getFourPar();
            // Rowspan 6 covers Cx, Cy, the rotation angle, the scale and the two origin rows.
            if (fourPar.getBUse()) {
                strBuffer += "<tr>\r\n";
                strBuffer += "<th rowspan=\"6\">"
                        + StringResources.getString(R.string.title_four_param)
                        + "</th>\r\n";
                strBuffer += "<th>"
                        + StringResources.getString(R.string.FourParameter_Cx)
                        + "</th>\r\n";
                strBuffer += "<td>" + fourPar.getDCx() + "</td>";
                strBuffer += "</tr>\r\n";

                strBuffer += "<tr>\r\n";
                strBuffer += "<th>"
                        + StringResources.getString(R.string.FourParameter_Cy)
                        + "</th>\r\n";
                strBuffer += "<td>" + fourPar.getDCy() + "</td>\r\n";
                strBuffer += "</tr>\r\n";

                strBuffer += "<tr>\r\n";
                strBuffer += "<th>"
                        + StringResources.getString(R.string.FourParameter_Ca)
                        + "</th>\r\n";
                // Only the rotation angle goes through AngleFormatter; the other four-parameter
                // values are printed raw.
                strBuffer += "<td>"
                        + AngleFormatter.format(fourPar.getDCa(), 0, 6)
                        + "</td>\r\n";
                strBuffer += "</tr>\r\n";

                strBuffer += "<tr>\r\n";
                strBuffer += "<th>"
                        + StringResources.getString(R.string.FourParameter_K)
                        + "</th>\r\n";
                strBuffer += "<td>" + fourPar.getDCk() + "</td>\r\n";
                strBuffer += "</tr>\r\n";

                strBuffer += "<tr>\r\n";
                strBuffer += "<th>"
                        + StringResources
                        .getString(R.string.FourParameter_CF_Orgx) + "</th>\r\n";
                strBuffer += "<td>" + fourPar.getDOrgx() + "</td>\r\n";
                strBuffer += "</tr>\r\n";

                strBuffer += "<tr>\r\n";
                strBuffer += "<th>"
                        + StringResources
                        .getString(R.string.FourParameter_CF_Orgy) + "</th>\r\n";
                strBuffer += "<td>" + fourPar.getDOrgy() + "</td>\r\n";
                strBuffer += "</tr>\r\n";
            }

            // 高程拟合参数
            CoordinateSystem_HeightFittingParameter heightFittingPar = coordPar
                    .getHeightFittingPar();
            // Rowspan 8 covers the six coefficients A0 to A5 plus the X0 and Y0 origin.
            if (heightFittingPar.getBUse()) {
                strBuffer += "<tr>\r\n";
                strBuffer += "<th rowspan=\"8\">"
                        + StringResources
                        .getString(R.string.title_height_fitting_param)
                        + "</th>\r\n";
                strBuffer += "<th>"
                        + StringResources
                        .getString(R.string.HeightFittingParameter_A0)
                        + "</th>\r\n";
                strBuffer += "<td>" + heightFittingPar.getA0()
                        + "</td>";
                strBuffer += "</tr>\r\n";

                strBuffer += "<tr>\r\n";
                strBuffer += "<th>"
                        + StringResources
                        .getString(R.string.HeightFittingParameter_A1)
                        + "</th>\r\n";
                strBuffer += "<td>" + heightFittingPar.getA1()
                        + "</td>\r\n";
                strBuffer += "</tr>\r\n";

                strBuffer += "<tr>\r\n";
                strBuffer += "<th>"
                        + StringResources
                        .getString(R.string.HeightFittingParameter_A2)
                        + "</th>\r\n";
                strBuffer += "<td>" + heightFittingPar.getA2()
                        + "</td>\r\n";
                strBuffer += "</tr>\r\n";

                strBuffer += "<tr>\r\n";
                strBuffer += "<th>"
                        + StringResources
                        .getString(R.string.HeightFittingParameter_A3)
                        + "</th>\r\n";
                strBuffer += "<td>" + heightFittingPar.getA3()
                        + "</td>\r\n";
                strBuffer += "</tr>\r\n";

                strBuffer += "<tr>\r\n";
                strBuffer += "<th>"
                        + StringResources
                        .getString(R.string.HeightFittingParameter_A4)
                        + "</th>\r\n";
                strBuffer += "<td>" + heightFittingPar.getA4()
                        + "</td>\r\n";
                strBuffer += "</tr>\r\n";

                strBuffer += "<tr>\r\n";
                strBuffer += "<th>"
                        + StringResources
                        .getString(R.string.HeightFittingParameter_A5)
                        + "</th>\r\n";
                strBuffer += "<td>" + heightFittingPar.getA5()
                        + "</td>\r\n";
                strBuffer += "</tr>\r\n";

                strBuffer += "<tr>\r\n";
                strBuffer += "<th>"
                        + StringResources
                        .getString(R.string.HeightFittingParameter_X0) + "</th>\r\n";
                strBuffer += "<td>" + heightFittingPar.getX0()
                        + "</td>\r\n";
                strBuffer += "</tr>\r\n";

                strBuffer += "<tr>\r\n";
                strBuffer += "<th>"
                        + StringResources
                        .getString(R.string.HeightFittingParameter_Y0) + "</th>\r\n";
                strBuffer += "<td>" + heightFittingPar.getY0()
                        + "</td>\r\n";
                strBuffer += "</tr>\r\n";
            }

            // 垂直平差参数
            CoordinateSystem_VerticalBalancingParameter verPar = coordPar
                    .getVerPar();
            // Rowspan 5 covers the height shift, the two slopes and the two origin rows. The
            // origin rows reuse the four-parameter origin labels.
            if (verPar.getBUse()) {
                strBuffer += "<tr>\r\n";
                strBuffer += "<th rowspan=\"5\">"
                        + StringResources.getString(R.string.title_vertical_param)
                        + "</th>\r\n";
                strBuffer += "<th>"
                        + StringResources.getString(R.string.VerticalParameter_DH)
                        + "</th>\r\n";
                strBuffer += "<td>" + verPar.getDdH() + "</td>";
                strBuffer += "</tr>\r\n";

                strBuffer += "<tr>\r\n";
                strBuffer += "<th>"
                        + StringResources
                        .getString(R.string.VerticalParameter_NorthSlope)
                        + "</th>\r\n";
                strBuffer += "<td>" + verPar.getDNorthSlope()
                        + "</td>\r\n";
                strBuffer += "</tr>\r\n";

                strBuffer += "<tr>\r\n";
                strBuffer += "<th>"
                        + StringResources
                        .getString(R.string.VerticalParameter_EastSlope)
                        + "</th>\r\n";
                strBuffer += "<td>" + verPar.getDEastSlope()
                        + "</td>\r\n";
                strBuffer += "</tr>\r\n";

                strBuffer += "<tr>\r\n";
                strBuffer += "<th>"
                        + StringResources
                        .getString(R.string.FourParameter_CF_Orgx) + "</th>\r\n";
                strBuffer += "<td>" + verPar.getDOrgx() + "</td>\r\n";
                strBuffer += "</tr>\r\n";

                strBuffer += "<tr>\r\n";
                strBuffer += "<th>"
                        + StringResources
                        .getString(R.string.FourParameter_CF_Orgy) + "</th>\r\n";
                strBuffer += "<td>" + verPar.getDOrgy() + "</td>\r\n";
                strBuffer += "</tr>\r\n";
            }

            // 高程异常文件
            CoordinateSystem_GeoidPar geoidPar = coordPar.getGeoidPar();
            // Rowspan 2 covers the interpolation mode and the file name. A mode other than 0 to 2
            // leaves the mode cell empty.
            if (geoidPar.getBUse()) {
                strBuffer += "<tr>\r\n";
                strBuffer += "<th rowspan=\"2\">"
                        + StringResources.getString(R.string.title_geoid_file)
                        + "</th>\r\n";
                strBuffer += "<th>"
                        + StringResources.getString(R.string.label_geoid_mode)
                        + "</th>\r\n";

                String strBuf = "";
                switch (geoidPar.getNGeoidMode()) {
                    case 0:
                        strBuf = StringResources
                                .getString(R.string.spinner_item_geoid_mode_bilinear);
                        break;
                    case 1:
                        strBuf = StringResources
                                .getString(R.string.spinner_item_geoid_mode_biquadratic);
                        break;
                    case 2:
                        strBuf = StringResources
                                .getString(R.string.spinner_item_geoid_mode_double_spline);
                        break;
                }
                strBuffer += "<td>" + strBuf + "</td>";
                strBuffer += "</tr>\r\n";

                strBuffer += "<tr>\r\n";
                strBuffer += "<th>"
                        + StringResources.getString(R.string.label_file) + "</th>\r\n";
                strBuffer += "<td>" + geoidPar.getSzGeoidFile()
                        + "</td>\r\n";
                strBuffer += "</tr>\r\n";
            }

            // 局部修正参数
            CoordinateSystem_CorrectParameter correctPar = coordPar
                    .getCorrectPar();
            // Rowspan 3 covers the dx, dy and dh local correction rows.
            if (correctPar.getBUse()) {
                strBuffer += "<tr>\r\n";
                strBuffer += "<th rowspan=\"3\">"
                        + StringResources.getString(R.string.title_correct_param)
                        + "</th>\r\n";
                strBuffer += "<th>"
                        + StringResources.getString(R.string.CorrectParameter_dx)
                        + "</th>\r\n";
                strBuffer += "<td>" + correctPar.getDdx() + "</td>";
                strBuffer += "</tr>\r\n";

                strBuffer += "<tr>\r\n";
                strBuffer += "<th>"
                        + StringResources.getString(R.string.CorrectParameter_dy)
                        + "</th>\r\n";
                strBuffer += "<td>" + correctPar.getDdy() + "</td>\r\n";
                strBuffer += "</tr>\r\n";

                strBuffer += "<tr>\r\n";
                strBuffer += "<th>"
                        + StringResources.getString(R.string.CorrectParameter_dh)
                        + "</th>\r\n";
                strBuffer += "<td>" + correctPar.getDdh() + "</td>\r\n";
                strBuffer += "</tr>\r\n";
            }

            // The closing tag is appended so the whole coordinate system table is written in one
            // piece.
            strBuffer += "</table>";

            fileOutputStream.write(strBuffer.getBytes());

            // 测量点信息
            strBuffer = "</br>\r\n";
            strBuffer += "</br>\r\n";
            strBuffer += "<table border=\"1\" bgcolor=\"#c9daf8\" cellspacing=\"0\" cellpadding=\"4\">\r\n";
            strBuffer += "<caption class=\"STYLE_CAPTION\">"
                    + StringResources
                    .getString(R.string.string_measurement_point) + "</caption>\r\n";
            strBuffer += "<tr>\r\n";
            strBuffer += "<th>"
                    + StringResources.getString(R.string.title_number)
                    + "</th>\r\n";
            strBuffer += "<th>"
                    + StringResources
                    .getString(R.string.project_file_export_define_name)
                    + "</th>\r\n";
            strBuffer += "<th>"
                    + StringResources
                    .getString(R.string.project_file_export_define_code)
                    + "</th>\r\n";
            strBuffer += "<th>"
                    + StringResources.getString(R.string.string_data_type)
                    + "</th>\r\n";
            strBuffer += "<th>"
                    + StringResources
                    .getString(R.string.project_file_export_define_north)
                    + "</th>\r\n";
            strBuffer += "<th>"
                    + StringResources
                    .getString(R.string.project_file_export_define_east)
                    + "</th>\r\n";
            strBuffer += "<th>"
                    + StringResources
                    .getString(R.string.project_file_export_define_height)
                    + "</th>\r\n";
            strBuffer += "<th>"
                    + StringResources
                    .getString(R.string.project_file_export_define_latitude)
                    + "</th>\r\n";
            strBuffer += "<th>"
                    + StringResources
                    .getString(R.string.project_file_export_define_longitude)
                    + "</th>\r\n";
            strBuffer += "<th>"
                    + StringResources
                    .getString(R.string.project_file_export_define_altitude)
                    + "</th>\r\n";
            strBuffer += "<th>"
                    + StringResources
                    .getString(R.string.label_point_detail_base_id)
                    + "</th>\r\n";
            strBuffer += "<th>"
                    + StringResources
                    .getString(R.string.label_point_detail_base_latitude)
                    + "</th>\r\n";
            strBuffer += "<th>"
                    + StringResources
                    .getString(R.string.label_point_detail_base_longitude)
                    + "</th>\r\n";
            strBuffer += "<th>"
                    + StringResources
                    .getString(R.string.label_point_detail_base_altitude)
                    + "</th>\r\n";
            strBuffer += "<th>"
                    + StringResources
                    .getString(R.string.title_base_northing)
                    + "</th>\r\n";
            strBuffer += "<th>"
                    + StringResources.getString(R.string.title_base_easting)
                    + "</th>\r\n";
            strBuffer += "<th>"
                    + StringResources.getString(R.string.title_base_height)
                    + "</th>\r\n";
            strBuffer += "<th>"
                    + StringResources
                    .getString(R.string.project_file_export_define_distance_to_base)
                    + "</th>\r\n";
            strBuffer += "<th>"
                    + StringResources
                    .getString(R.string.title_receiver_serial_number)
                    + "</th>\r\n";
            strBuffer += "<th>"
                    + StringResources
                    .getString(R.string.label_antenna_measure_height)
                    + "</th>\r\n";
            strBuffer += "<th>"
                    + StringResources
                    .getString(R.string.label_antenna_measure_type)
                    + "</th>\r\n";
            strBuffer += "<th>"
                    + StringResources.getString(R.string.title_antenna_height)
                    + "</th>\r\n";
            strBuffer += "<th>"
                    + StringResources.getString(R.string.title_epoch)
                    + "</th>\r\n";
            strBuffer += "<th>"
                    + StringResources.getString(R.string.string_start_time)
                    + "</th>\r\n";
            strBuffer += "<th>"
                    + StringResources.getString(R.string.string_end_time)
                    + "</th>\r\n";
            strBuffer += "<th>"
                    + StringResources
                    .getString(R.string.label_point_detail_solution_state)
                    + "</th>\r\n";
            // The DOP and RMS headers are fixed text and are not localized.
            strBuffer += "<th>PDOP</th>\r\n";
            strBuffer += "<th>HDOP</th>\r\n";
            strBuffer += "<th>VDOP</th>\r\n";
            strBuffer += "<th>"
                    + StringResources
                    .getString(R.string.project_file_export_define_track_sat)
                    + "</th>\r\n";
            strBuffer += "<th>"
                    + StringResources
                    .getString(R.string.project_file_export_define_solution_sat)
                    + "</th>\r\n";
            strBuffer += "<th>HRMS</th>\r\n";
            strBuffer += "<th>VRMS</th>\r\n";
            strBuffer += "<th>"
                    + StringResources.getString(R.string.string_cut_angle)
                    + "</th>\r\n";
            // The same delay label is used twice. Best is filled from the minimum and Worst from
            // the maximum, in the order of the last two cells of each row.
            strBuffer += "<th>"
                    + StringResources
                    .getString(R.string.label_point_detail_diff_delay)
                    + "(Best)</th>\r\n";
            strBuffer += "<th>"
                    + StringResources
                    .getString(R.string.label_point_detail_diff_delay)
                    + "(Worst)</th>\r\n";
            strBuffer += "</tr>\r\n";

            fileOutputStream.write(strBuffer.getBytes());

            try {
                // Rows are read by position as in the CSV report, with one extra field: column 15,
                // HostIMEI, which fills the receiver serial column.
                cursor = database.rawQuery("select * from Point;", null);
                while (cursor.moveToNext()) {
                    PointInfo pointInfo = new PointInfo(); // 点信息
                    pointInfo.id = cursor.getInt(0);
                    pointInfo.name = cursor.getString(1);
                    pointInfo.code = cursor.getString(2);
                    pointInfo.blh.setDLatitude(cursor.getDouble(3));
                    pointInfo.blh.setDLongitude(cursor.getDouble(4));
                    pointInfo.blh.setDAltitude(cursor.getDouble(5));
                    pointInfo.xyh.setDx(cursor.getDouble(6));
                    pointInfo.xyh.setDy(cursor.getDouble(7));
                    pointInfo.xyh.setDh(cursor.getDouble(8));
                    pointInfo.coordinateType = cursor.getInt(9);
                    pointInfo.pointType = cursor.getInt(10);
                    if (cursor.getString(11).equals("0")) {
                        pointInfo.deleted = false;
                    } else {
                        pointInfo.deleted = true;
                    }
                    pointInfo.gpsId = cursor.getString(12);
                    pointInfo.entityId = cursor.getInt(13);
                    pointInfo.hostImei = cursor.getString(15);
                    pointInfo.elevMask = cursor.getInt(20);
                    pointInfo.startTime = cursor.getString(21);
                    pointInfo.endTime = cursor.getString(22);

                    // 只导出未删除的GNSS测量点
                    if (pointInfo.deleted || pointInfo.pointType != 1 || pointInfo.gpsId.isEmpty()) {
                        continue;
                    }

                    // Points without a GPSCoordinate row produce no table row and do not advance
                    // the row counter.
                    SurveyRecord record = loadGnssRecord(pointInfo.gpsId);
                    if (record != null) {
                        String strType;
                        switch (record.recordMode) {
                            case 2:
                                strType = StringResources
                                        .getString(R.string.string_quick_point);
                                break;
                            case 7:
                                strType = StringResources
                                        .getString(R.string.string_tilt_point);
                                break;
                            case 3:
                                strType = StringResources
                                        .getString(R.string.string_auto_point);
                                break;
                            case 1:
                                strType = StringResources
                                        .getString(R.string.string_control_point);
                                break;
                            case 6:
                                strType = StringResources
                                        .getString(R.string.string_stop_and_go_point);
                                break;
                            case 4:
                                strType = StringResources
                                        .getString(R.string.string_house_corner_point);
                                break;
                            case 0:
                            default:
                                strType = StringResources
                                        .getString(R.string.string_topo_point);
                                break;
                        }

                        // Each point's row is built and written on its own, so the buffer never
                        // holds more than one row. The first cell is the row counter,
                        // post-incremented.
                        strBuffer = "<tr>\r\n";

                        // 条目
                        strBuffer += "<td>" + (iNumber++) + "</td>\r\n";
                        // 点名
                        strBuffer += "<td>" + pointInfo.name + "</td>\r\n";
                        // 编码
                        strBuffer += "<td>" + pointInfo.code + "</td>\r\n";
                        // 点类型
                        strBuffer += "<td>" + strType + "</td>\r\n";
                        // 平面坐标
                        String strTemp = String.format(Locale.CHINESE, "%.3f", // x
                                pointInfo.xyh.getDx());
                        // Values here are the stored numbers with 3 decimals. The GeoMath.toUnit
                        // step used by the CSV exports is not applied in this report.
                        strBuffer += "<td>" + strTemp + "</td>\r\n";
                        strTemp = String.format(Locale.CHINESE, "%.3f", // y
                                pointInfo.xyh.getDy());
                        strBuffer += "<td>" + strTemp + "</td>\r\n";
                        strTemp = String.format(Locale.CHINESE, "%.3f", // h
                                pointInfo.xyh.getDh());
                        strBuffer += "<td>" + strTemp + "</td>\r\n";
                        // 经纬度
                        strTemp = AngleFormatter.format( // B
                                pointInfo.blh.getDLatitude(), 0, 6);
                        strBuffer += "<td>" + strTemp + "</td>\r\n";
                        strTemp = AngleFormatter.format( // L
                                pointInfo.blh.getDLongitude(), 0, 6);
                        strBuffer += "<td>" + strTemp + "</td>\r\n";
                        strTemp = String.format(Locale.CHINESE, "%.3f", // H
                                pointInfo.blh.getDAltitude());
                        strBuffer += "<td>" + strTemp + "</td>\r\n";
                        // GNSS基站信息
                        GnssRefStationData stationData = record.gnssData
                                .getRefStation();
                        // The base station ID is printed through String.valueOf; its latitude and
                        // longitude follow through AngleFormatter mode 0.
                        strTemp = String.valueOf(stationData.getId()); // ID
                        strBuffer += "<td>" + strTemp + "</td>\r\n";
                        strTemp = AngleFormatter
                                .format( // B
                                        stationData.getLatitude(), 0, 6);
                        strBuffer += "<td>" + strTemp + "</td>\r\n";
                        strTemp = AngleFormatter.format( // L
                                stationData.getLongitude(), 0, 6);
                        strBuffer += "<td>" + strTemp + "</td>\r\n";
                        strTemp = String.format(Locale.CHINESE, "%.3f", // H
                                stationData.getAltitude());
                        strBuffer += "<td>" + strTemp + "</td>\r\n";
                        // GNSS基站平面坐标
                        xyhCoord coord = CoordConverter.getInstance().blhToXyh(stationData.getLatitude(), stationData.getLongitude(), stationData.getAltitude());
                        // The base station's plane coordinates are computed now, through the
                        // current CoordConverter, from the station latitude, longitude and
                        // altitude stored with the record.
                        strTemp = String.format(Locale.CHINESE, "%.3f", // x
                                coord.getDx());
                        strBuffer += "<td>" + strTemp + "</td>\r\n";
                        strTemp = String.format(Locale.CHINESE, "%.3f", // y
                                coord.getDy());
                        strBuffer += "<td>" + strTemp + "</td>\r\n";
                        strTemp = String.format(Locale.CHINESE, "%.3f", // h
                                coord.getDh());
                        strBuffer += "<td>" + strTemp + "</td>\r\n";
                        // 基站距离
                        strTemp = String.format(Locale.CHINESE, "%.3f",
                                record.gnssData.getMovement().distanceToBase);
                        strBuffer += "<td>" + strTemp + "</td>\r\n";

                        // 接收机序列号
                        strBuffer += "<td>" + pointInfo.hostImei + "</td>\r\n";
                        // 天线量高
                        strTemp = String.format(Locale.CHINESE, "%.3f", record.antenna.getMeasureHeight());
                        strBuffer += "<td>" + strTemp + "</td>\r\n";
                        // 量高方式
                        strBuffer += "<td>" + (record.antenna.getMode().toString())
                                + "</td>\r\n";
                        // 天线高
                        strTemp = String.format(Locale.CHINESE, "%.3f", record.antenna.getAntennaHeight());
                        strBuffer += "<td>" + strTemp + "</td>\r\n";

                        // The same min/max seeding as in the CSV report: the best age starts at 60
                        // and can only drop, the worst starts at 0 and can only rise.
                        int[] buffer4 = new int[1], buffer5 = new int[1];
                        buffer4[0] = 60;
                        buffer5[0] = 0;
                        // The epoch count is printed as it comes back, so a failed count appears
                        // as -1.
                        int iEpcho = countSatelliteRecords(pointInfo.gpsId,
                                buffer4, buffer5);
                        strTemp = String.valueOf(iEpcho);
                        strBuffer += "<td>" + strTemp + "</td>\r\n";
                        strTemp = pointInfo.startTime; // 开始时间
                        strBuffer += "<td>" + strTemp + "</td>\r\n";
                        strTemp = pointInfo.endTime; // 结束时间
                        strBuffer += "<td>" + strTemp + "</td>\r\n";
                        strTemp = record.gnssData.getStatusText(); // 解的状态
                        strBuffer += "<td>" + strTemp + "</td>\r\n";
                        strTemp = String.format(Locale.CHINESE, "%.3f", // PDOP
                                record.gnssData.getPdop());
                        strBuffer += "<td>" + strTemp + "</td>\r\n";
                        strTemp = String.format(Locale.CHINESE, "%.3f", // HDOP
                                record.gnssData.getHdop());
                        strBuffer += "<td>" + strTemp + "</td>\r\n";
                        strTemp = String.format(Locale.CHINESE, "%.3f", // VDOP
                                record.gnssData.getVdop());
                        strBuffer += "<td>" + strTemp + "</td>\r\n";
                        strTemp = String.valueOf(record.gnssData.getSatellitesLocked());
                        strBuffer += "<td>" + strTemp + "</td>\r\n";
                        strTemp = String.valueOf(record.gnssData.getSatellitesTracked());
                        strBuffer += "<td>" + strTemp + "</td>\r\n";
                        strTemp = String.format(Locale.CHINESE, "%.3f", // HRMS
                                record.gnssData.getHrms());
                        strBuffer += "<td>" + strTemp + "</td>\r\n";
                        strTemp = String.format(Locale.CHINESE, "%.3f", // VRMS
                                record.gnssData.getVrms());
                        strBuffer += "<td>" + strTemp + "</td>\r\n";
                        strBuffer += "<td>" + pointInfo.elevMask + "</td>\r\n";
                        strBuffer += "<td>" + buffer4[0] + "</td>\r\n";
                        strBuffer += "<td>" + buffer5[0] + "</td>\r\n";

                        strBuffer += "</tr>\r\n";

                        // Each row is written as soon as it is complete.
                        fileOutputStream.write(strBuffer.getBytes());
                    }
                }
            } catch (SQLiteException e) {
                // A database error while reading closes the stream, deletes the partial file and
                // returns false.
                fileOutputStream.close();
                deleteFile(filePath);
                closeCursor(cursor);
                return false;
            }

            // The point table is closed before the page footer is written.
            strBuffer = "</table>";
            fileOutputStream.write(strBuffer.getBytes());

            // 写入尾部信息
            strBuffer = "<p> &nbsp; </p>\r\n";
            strBuffer += "</body>\r\n";
            strBuffer += "</html>\r\n";
            fileOutputStream.write(strBuffer.getBytes());
            // The stream is closed before refreshFile, so the refreshed file is complete.
            fileOutputStream.close();
            StringResources.refreshFile(filePath);
        } catch (IOException e) {
            // A write failure deletes the file and returns false.
            deleteFile(filePath);
            closeCursor(cursor);
            e.printStackTrace();
            return false;
        }
        closeCursor(cursor);
        return true;
    }

    /**
     * 获得投影名称
     */
    private String getProjectionTypeName(int type) {
        // swigToEnum turns the stored integer into a projection enum, and each supported
        // projection maps to its localized spinner label. Enum values not listed give "".
        String strBuffer = "";
        switch (CoordinateSystem_ProjectType
                .swigToEnum(type)) {
            case ProjectType_GAUSS:
                strBuffer = StringResources
                        .getString(R.string.spinner_item_projection_type_gaussian);
                break;
            case PRJ_UTM:
                strBuffer = StringResources
                        .getString(R.string.spinner_item_projection_type_utm);
                break;
            case PRJ_UTM_SOUTH:
                strBuffer = StringResources
                        .getString(R.string.spinner_item_projection_type_utm_south);
                break;
            case PRJ_TRANSVERSE_MERCATOR:
                strBuffer = StringResources
                        .getString(R.string.spinner_item_projection_type_tm);
                break;
            case PRJ_TRANSVERSE_MERCATOR_SOUTH:
                strBuffer = StringResources
                        .getString(R.string.spinner_item_projection_type_tm_south);
                break;
            case PRJ_LAMBERT_CONFORMAL_CONIC_1SP:
                strBuffer = StringResources
                        .getString(R.string.spinner_item_projection_type_Lambert_1);
                break;
            case PRJ_LAMBERT_CONFORMAL_CONIC_2SP:
                strBuffer = StringResources
                        .getString(R.string.spinner_item_projection_type_Lambert_2);
                break;
            case PRJ_STERE:
                strBuffer = StringResources
                        .getString(R.string.spinner_item_projection_type_stereo);
                break;
            case PRJ_STEREA:
                strBuffer = StringResources
                        .getString(R.string.spinner_item_projection_type_stereoa);
                break;
            case PRJ_CASSINI:
                strBuffer = StringResources
                        .getString(R.string.spinner_item_projection_type_cassini_soldner);
                break;
            case PRJ_SOMERC:
                strBuffer = StringResources
                        .getString(R.string.spinner_item_projection_type_oblique_mercator);
                break;
            case PRJ_OMERC:
                strBuffer = StringResources
                        .getString(R.string.spinner_item_projection_type_hotine_oblique_mercator);
                break;
            case PRJ_KROVAK:
                strBuffer = StringResources
                        .getString(R.string.spinner_item_projection_type_krovak_oblique_conic_conformal);
                break;
            default:
                break;
        }

        return strBuffer;
    }

    /**
     * 获得框架变换名称
     */
    private String getItrfConversionName(int type) {
        // Codes 0 to 12 map to fixed frame-conversion labels written as source->target, which are
        // not localized. For example, 4 gives "ITRF2008->ITRF2005". Any other code gives "".
        String strBuffer = "";
        switch (type) {
            case 0:
                strBuffer = "ITRF2014->ITRF2008";
                break;
            case 1:
                strBuffer = "ITRF2014->ITRF2005";
                break;
            case 2:
                strBuffer = "ITRF2014->ITRF2000";
                break;
            case 3:
                strBuffer = "ITRF2014->ITRF1997";
                break;
            case 4:
                strBuffer = "ITRF2008->ITRF2005";
                break;
            case 5:
                strBuffer = "ITRF2008->ITRF2000";
                break;
            case 6:
                strBuffer = "ITRF2008->ITRF1997";
                break;
            case 7:
                strBuffer = "ITRF2008->ITRF1989";
                break;
            case 8:
                strBuffer = "ITRF2005->ITRF2000";
                break;
            case 9:
                strBuffer = "ITRF2000->ITRF1997";
                break;
            case 10:
                strBuffer = "ITRF2014->ETRF2000";
                break;
            case 11:
                strBuffer = "ITRF2008->ETRF2000";
                break;
            case 12:
                strBuffer = "ITRF2008->ETRF1989";
                break;
            default:
                break;
        }

        return strBuffer;
    }

    /**
     * 得到天线名称
     */
    public String getAntennaName(String antennaID) {
        // Returns "" when the database is closed, when there is no Antenna table, or when no row
        // has this ID. Otherwise it returns column 1 of the first matching row.
        if (database == null || !database.isOpen()) {
            return "";
        }

        // The table check comes first because querying a missing table would throw instead of
        // returning an empty cursor.
        if (!tableExists("Antenna")) {
            return "";
        }

        Cursor cursor = database.rawQuery(
                "select * from Antenna where ID==?;", new String[]{antennaID});
        // The result of moveToFirst is not used; getCount decides. When there is a row, the cursor
        // is left on it for getString.
        cursor.moveToFirst();
        if (cursor.getCount() <= 0) {
            closeCursor(cursor);
            return "";
        }

        String p = cursor.getString(1);
        closeCursor(cursor);
        return p;
    }

    /**
     * 按所选字段导出点表
     */
    public boolean exportPointTable(final String path,
                                    final ExportConfig config, final String szCode) {
        // This export trims the path into a new variable and uses it everywhere, so surrounding
        // spaces are removed from the file name.
        String szFilePath = path.trim();
        if (szFilePath.isEmpty()) {
            return false;
        }

        if (database == null || !database.isOpen()) {
            return false;
        }

        Cursor cursor = null; // 游标数据
        try {
            // indexList maps each selected field to its position in getTrackFields(). That
            // position is later used as an index into saBuffer, so the order in which values are
            // added to saBuffer below must match getTrackFields() exactly: 0 name, 1 code, 2
            // latitude, 3 longitude, 4 geodetic height, 5 to 7 x, y, h, then the GNSS values from
            // 8.
            ArrayList<Integer> indexList = new ArrayList<Integer>();
            /** 获取所有可用字段的集合 */
            ArrayList<FormatField> fields = ExportFormatManager
                    .getInstance().getTrackFields();
            /** 获取选中的字段集合 */
            ArrayList<FormatField> selectedFields = config
                    .parseItems();

            // Fields are matched by identity (==), so a selected field counts only when it is the
            // same instance that getTrackFields returns. A selection with no match adds no index,
            // and a duplicate adds the same index twice. For example, selecting name and HRMS
            // gives [0, 10] when HRMS sits at position 10.
            for (int i = 0; i < selectedFields.size(); i++) {
                for (int j = 0; j < fields.size(); j++) {
                    if (selectedFields.get(i) == fields.get(j)) {
                        indexList.add(j);
                        break;
                    }
                }
            }

            // One list is reused for every row and cleared before each point's values are added.
            ArrayList<String> saBuffer = new ArrayList<String>();
            // The stream is opened before the inner try, so a failure to open it goes to the outer
            // IOException handler, which deletes the path.
            FileOutputStream streamFile = new FileOutputStream(szFilePath);
            // The header is written just before the first exported row rather than up front. When
            // no point qualifies, the file stays empty even if includeHeader is set.
            boolean bFirstline = config.includeHeader; // 是否写入表头

            try {
                // The SQL drops rows whose DeleteSign is 1. Rows with any other non-zero value
                // still reach the Java filter, which marks them deleted.
                cursor = database.rawQuery("select * from Point where DeleteSign!=1;",
                        null); // 游标取数据库的Point表

                String strTemp = "";
                while (cursor.moveToNext()) { // 读取点信息
                    PointInfo pointInfo = new PointInfo(); // 点信息
                    pointInfo.id = cursor.getInt(0);
                    pointInfo.name = cursor.getString(1);
                    pointInfo.code = cursor.getString(2);
                    pointInfo.blh.setDLatitude(cursor.getDouble(3));
                    pointInfo.blh.setDLongitude(cursor.getDouble(4));
                    pointInfo.blh.setDAltitude(cursor.getDouble(5));
                    pointInfo.xyh.setDx(cursor.getDouble(6));
                    pointInfo.xyh.setDy(cursor.getDouble(7));
                    pointInfo.xyh.setDh(cursor.getDouble(8));
                    pointInfo.coordinateType = cursor.getInt(9);
                    pointInfo.pointType = cursor.getInt(10);
                    if (cursor.getString(11).equals("0")) {
                        pointInfo.deleted = false;
                    } else {
                        pointInfo.deleted = true;
                    }
                    pointInfo.gpsId = cursor.getString(12);
                    // EntityID is read as a long here; the other exports read it with getInt.
                    pointInfo.entityId = cursor.getLong(13);

                    // The survey point CSV format keeps only point type 1 and ignores the
                    // FilterFlags slots. Every other format filters through isPointExportable,
                    // which also drops deleted points.
                    if (config.formatIndex == FormatType.FormatType_SURVEY_POINT_CSV
                            .getCode()) {
                        if (pointInfo.pointType != 1) {
                            continue;
                        }
                    } else {
                        if (!isPointExportable(pointInfo)) { // 按点类型过滤
                            continue;
                        }
                    }

                    SurveyRecord record = null;
                    // Without a GPSID the record stays null, and only the eight point values,
                    // positions 0 to 7, are available for this row.
                    if (pointInfo.gpsId != null && !pointInfo.gpsId.isEmpty()) {
                        record = loadGnssRecord(pointInfo.gpsId);
                    }

                    saBuffer.clear();

                    saBuffer.add(pointInfo.name);    // 点名
                    saBuffer.add(pointInfo.code);    // 点编码
                    // 纬度
                    strTemp = AngleFormatter.format(pointInfo.blh.getDLatitude(),
                            config.mode, 5);
                    // Latitude and longitude are formatted with the angle mode taken from the
                    // config and 5 places, so the angle style follows the export setting.
                    saBuffer.add(strTemp);
                    // 经度
                    strTemp = AngleFormatter.format(pointInfo.blh.getDLongitude(),
                            config.mode, 5);
                    saBuffer.add(strTemp);
                    // 大地高
                    strTemp = String.format(Locale.CHINESE, "%.3f",
                            GeoMath.toUnit(pointInfo.blh.getDAltitude()));
                    saBuffer.add(strTemp);
                    // 平面坐标
                    strTemp = String.format(Locale.CHINESE, "%.3f",
                            GeoMath.toUnit(pointInfo.xyh.getDx()));
                    saBuffer.add(strTemp);
                    strTemp = String.format(Locale.CHINESE, "%.3f",
                            GeoMath.toUnit(pointInfo.xyh.getDy()));
                    saBuffer.add(strTemp);
                    strTemp = String.format(Locale.CHINESE, "%.3f",
                            GeoMath.toUnit(pointInfo.xyh.getDh()));
                    saBuffer.add(strTemp);

                    // With a record, values are appended at positions 8 to 43, giving 44 in all.
                    // Without one, only positions 0 to 7 exist, and any selected GNSS field
                    // becomes an empty column.
                    if (record != null) {
                        // 卫星使用个数
                        strTemp = String.format(Locale.CHINESE, "%d",
                                record.gnssData.getSatellitesTracked());
                        // Position 8 takes getSatellitesTracked and position 9 takes
                        // getSatellitesLocked; getTrackFields must list its fields in that order.
                        saBuffer.add(strTemp);
                        // 卫星跟踪个数
                        strTemp = String.format(Locale.CHINESE, "%d",
                                record.gnssData.getSatellitesLocked());
                        saBuffer.add(strTemp);
                        // HRMS
                        strTemp = String.format(Locale.CHINESE, "%.3f",
                                GeoMath.toUnit(record.gnssData.getHrms()));
                        saBuffer.add(strTemp);
                        // VRMS
                        strTemp = String.format(Locale.CHINESE, "%.3f",
                                GeoMath.toUnit(record.gnssData.getVrms()));
                        saBuffer.add(strTemp);
                        // PDOP
                        strTemp = String.format(Locale.CHINESE, "%.3f",
                                record.gnssData.getPdop());
                        saBuffer.add(strTemp);
                        // HDOP
                        strTemp = String.format(Locale.CHINESE, "%.3f",
                                record.gnssData.getHdop());
                        saBuffer.add(strTemp);
                        // VDOP
                        strTemp = String.format(Locale.CHINESE, "%.3f",
                                record.gnssData.getVdop());
                        saBuffer.add(strTemp);
                        // 解状态
                        saBuffer.add(record.gnssData.getStatusText());
                        // 差分龄期
                        strTemp = String.format(Locale.CHINESE, "%d",
                                record.gnssData.getPosDelay());
                        // The differential age is written as an integer with %d.
                        saBuffer.add(strTemp);
                        // 测量日期
                        GnssDataTime recordTime = record.gnssData.getLocalTime();
                        // The date and time come from getLocalTime. Month, day, hour, minute and
                        // second are zero-padded, so 9 h 5 min 7 s becomes "09:05:07".
                        strTemp = String.format(Locale.CHINESE, "%d-%02d-%02d",
                                recordTime.getYear(), recordTime.getMonth(),
                                recordTime.getDay());
                        saBuffer.add(strTemp);
                        // 测量时间
                        strTemp = String.format(Locale.CHINESE, "%02d:%02d:%02d",
                                recordTime.getHour(), recordTime.getMinute(),
                                recordTime.getSecond());
                        saBuffer.add(strTemp);
                        // 天线高
                        strTemp = String.format(Locale.CHINESE, "%.3f",
                                GeoMath.toUnit(record.antenna.getAntennaHeight()));
                        saBuffer.add(strTemp);
                        // 基站ID
                        GnssRefStationData stationData = record.gnssData.getRefStation();
                        strTemp = String.valueOf(stationData.getId());
                        saBuffer.add(strTemp);
                        // 基站纬度
                        strTemp = AngleFormatter.format(stationData.getLatitude(),
                                config.mode, 5);
                        saBuffer.add(strTemp);
                        // 基站经度
                        strTemp = AngleFormatter.format(stationData.getLongitude(),
                                config.mode, 5);
                        saBuffer.add(strTemp);
                        // 基站高度
                        strTemp = String.format(Locale.CHINESE, "%.3f",
                                stationData.getAltitude());
                        saBuffer.add(strTemp);
                        // 基站距离
                        strTemp = String.format(Locale.CHINESE, "%.3f",
                                GeoMath.toUnit(record.gnssData.getMovement().distanceToBase));
                        // Distance to base, velocity and direction occupy positions 24 to 26, each
                        // passed through GeoMath.toUnit with 3 decimals.
                        saBuffer.add(strTemp);
                        strTemp = String.format(Locale.CHINESE, "%.3f",
                                GeoMath.toUnit(record.gnssData.getMovement().velocity));
                        saBuffer.add(strTemp);
                        strTemp = String.format(Locale.CHINESE, "%.3f",
                                GeoMath.toUnit(record.gnssData.getMovement().direction));
                        saBuffer.add(strTemp);
                        // 补偿类型
                        strTemp = record.gnssData.getCompensationType() + "";
                        // The compensation type is written as its integer text.
                        saBuffer.add(strTemp);

                        // The combined tilt is asin(sqrt(sin²(pitch) + sin²(roll))) in degrees.
                        // Pitch 3° and roll 4° give sqrt(0.00274 + 0.00487) = 0.0872, so asin
                        // gives about 5.00°. When the sum of squares exceeds 1, for example with
                        // pitch and roll both 60° (0.75 + 0.75), Math.asin returns NaN.
                        GnssPoseSensorData poseSensorData = record.gnssData
                                .getPoseData();
                        // 倾斜角度
                        double dRoll = Math.asin(Math.sqrt(Math.pow(
                                Math.sin(poseSensorData.getDPitch() * Math.PI
                                        / 180), 2)
                                + Math.pow(Math.sin(poseSensorData.getDRoll()
                                        * Math.PI / 180), 2)))
                                * 180 / Math.PI;
                        // When the absolute roll is above 80, this column takes the absolute roll
                        // instead of the combined tilt; roll 85 gives 85.
                        if (Math.abs(poseSensorData.getDRoll()) > 80)
                            dRoll = Math.abs(poseSensorData.getDRoll());
                        strTemp = AngleFormatter.format(dRoll, config.mode, 6);
                        saBuffer.add(strTemp);
                        // Computed with the same combined formula; only the override below
                        // differs.
                        double dPitch = Math.asin(Math.sqrt(Math.pow(
                                Math.sin(poseSensorData.getDPitch() * Math.PI
                                        / 180), 2)
                                + Math.pow(Math.sin(poseSensorData.getDRoll()
                                        * Math.PI / 180), 2)))
                                * 180 / Math.PI;
                        // When the absolute roll is below 80, this column becomes 90 minus the
                        // absolute roll: roll 4 gives 86. At exactly 80 neither override applies,
                        // and both columns keep the combined tilt.
                        if (Math.abs(poseSensorData.getDRoll()) < 80)
                            dPitch = 90 - Math.abs(poseSensorData.getDRoll());
                        strTemp = AngleFormatter.format(dPitch, config.mode, 6);
                        saBuffer.add(strTemp);
                        // 补偿x
                        strTemp = String.format(Locale.CHINESE, "%.3f",
                                GeoMath.toUnit(poseSensorData.getDCorrect_x()));
                        saBuffer.add(strTemp);
                        // 补偿y
                        strTemp = String.format(Locale.CHINESE, "%.3f",
                                GeoMath.toUnit(poseSensorData.getDCorrect_y()));
                        saBuffer.add(strTemp);
                        // 补偿h
                        strTemp = String.format(Locale.CHINESE, "%.3f",
                                GeoMath.toUnit(poseSensorData.getDCorrect_h()));
                        saBuffer.add(strTemp);

                        // A fresh SolutionOptions is created for each point, so covariance values
                        // never carry over from the point before.
                        SolutionOptions solutionOptions = new SolutionOptions();
                        // loadCovariance returns true whenever the Covariance table exists, even
                        // when no row matches; in that case the fresh object's own values are
                        // written. It returns false when the ID is empty, the database is closed,
                        // the table is missing or the read fails, and then nine "0.0" entries keep
                        // the positions aligned.
                        if (loadCovariance(pointInfo.gpsId, solutionOptions)) {
                            // 协方差
                            strTemp = String.format(Locale.CHINESE, "%.3f",
                                    GeoMath.toUnit(solutionOptions.sigmaX));
                            saBuffer.add(strTemp);
                            strTemp = String.format(Locale.CHINESE, "%.3f",
                                    GeoMath.toUnit(solutionOptions.sigmaY));
                            saBuffer.add(strTemp);
                            strTemp = String.format(Locale.CHINESE, "%.3f",
                                    GeoMath.toUnit(solutionOptions.sigmaZ));
                            saBuffer.add(strTemp);
                            strTemp = String.format(Locale.CHINESE, "%.3f",
                                    GeoMath.toUnit(solutionOptions.covXY));
                            saBuffer.add(strTemp);
                            strTemp = String.format(Locale.CHINESE, "%.3f",
                                    GeoMath.toUnit(solutionOptions.covXZ));
                            saBuffer.add(strTemp);
                            strTemp = String.format(Locale.CHINESE, "%.3f",
                                    GeoMath.toUnit(solutionOptions.covYZ));
                            saBuffer.add(strTemp);
                            strTemp = String.format(Locale.CHINESE, "%.3f",
                                    GeoMath.toUnit(solutionOptions.sigmaE));
                            saBuffer.add(strTemp);
                            strTemp = String.format(Locale.CHINESE, "%.3f",
                                    GeoMath.toUnit(solutionOptions.sigmaN));
                            saBuffer.add(strTemp);
                            strTemp = String.format(Locale.CHINESE, "%.3f",
                                    GeoMath.toUnit(solutionOptions.sigmaU));
                            saBuffer.add(strTemp);
                        } else {
                            saBuffer.add("0.0");
                            saBuffer.add("0.0");
                            saBuffer.add("0.0");
                            saBuffer.add("0.0");
                            saBuffer.add("0.0");
                            saBuffer.add("0.0");
                            saBuffer.add("0.0");
                            saBuffer.add("0.0");
                            saBuffer.add("0.0");
                        }

                        // NRMS
                        strTemp = String.format(Locale.CHINESE, "%.3f",
                                GeoMath.toUnit(record.gnssData.getNrms()));
                        // NRMS and ERMS close the list at positions 42 and 43.
                        saBuffer.add(strTemp);
                        // ERMS
                        strTemp = String.format(Locale.CHINESE, "%.3f",
                                GeoMath.toUnit(record.gnssData.getErms()));
                        saBuffer.add(strTemp);

                    } // if(record != null)结束

                    // The header lists every selected field's toString, joined by the configured
                    // separator and encoded with the same charset as the rows.
                    if (bFirstline) { // 写入表头
                        bFirstline = false;

                        String strHeader = "";
                        for (int index2 = 0; index2 < selectedFields.size(); index2++) {
                            if (index2 != 0) {
                                strHeader += config.separator;
                            }
                            strHeader += selectedFields.get(index2)
                                    .toString();
                        }
                        strHeader += "\r\n";

                        streamFile.write(strHeader.getBytes(szCode));
                    }

                    String strBuffer = "";
                    // The separator is added before the bounds check, so an index past the values
                    // of this row leaves an empty column rather than shifting later columns. With
                    // no GNSS record, indexList [0, 10] and separator "," give "P1,".
                    for (int index2 = 0; index2 < indexList.size(); index2++) {
                        int valueIndex = indexList.get(index2);
                        if (index2 != 0) {
                            strBuffer += config.separator;
                        }

                        if (valueIndex < 0 || valueIndex >= saBuffer.size()) {// 索引越界
                            continue;
                        }

                        strBuffer += saBuffer.get(valueIndex);// 字段对应的值
                    }
                    strBuffer += "\r\n";

                    // The degree, minute and second marks become d, m and s only when the UI is
                    // not Chinese and the charset is GB18030.
                    if (!StringResources.isChineseLocale() && szCode.equals("GB18030")) {
                        strBuffer = strBuffer.replace("°", "d")
                                .replace("′", "m").replace("″", "s");
                    }
                    // 写入文件
                    streamFile.write(strBuffer.getBytes(szCode));
                }
            } catch (SQLiteException e) {
                // A database error while reading closes the stream, deletes the partial file and
                // returns false.
                streamFile.close();
                deleteFile(szFilePath);
                closeCursor(cursor);
                return false;
            }

            // On success the stream and cursor are closed before the refresh and the true result.
            streamFile.close();
            closeCursor(cursor);
            StringResources.refreshFile(szFilePath);
            return true;
        } catch (IOException e) {
            // Any write or charset failure deletes the file and returns false.
            deleteFile(szFilePath);
            closeCursor(cursor); // 关闭cursor数据
            return false;
        }
    }

    /**
     * 删除文件
     *
     * @param strFilePath 文件路径
     */
    public void deleteFile(String strFilePath) {
        // Does nothing when the file does not exist. The result of delete is not checked.
        File file = new File(strFilePath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 导出GNSS测量点详细信息
     *
     * @param strFilePath  导出路径
     * @param strCharacter 编码规则
     * @return 是否导出成功
     */
    public boolean exportGnssDetailCsv(String strFilePath, String strCharacter) {
        strFilePath.trim();
        // An empty path returns false before a file is created.
        if (strFilePath.isEmpty()) {
            return false;
        }

        if (database == null || !database.isOpen()) {
            return false;
        }

        Cursor cursor = null; // 游标数据
        try {
            // Opening the stream truncates any existing file before the header is built.
            FileOutputStream streamFile = new FileOutputStream(strFilePath);
            // Each row has 37 values: name, code, 13 position values, 9 solution values, 5 base
            // values, 6 pose values and NRMS, ERMS. The order of getSurveyFields() must match this
            // layout, because the header is built from it.
            ArrayList<FormatField> fields = ExportFormatManager.getInstance().getSurveyFields();
            // The header joins the toString of every survey field with plain commas. It does not
            // use a configurable separator.
            String strHeader = "";
            for (int i = 0; i < fields.size(); i++) {
                if (i != 0) {
                    strHeader += ",";
                }
                strHeader += fields.get(i).toString();
            }
            streamFile.write((strHeader + "\r\n").getBytes(strCharacter));

            try {
                // Every Point row is read, and filtering happens in Java: a row is kept only when
                // it is not deleted, is point type 1 and has a GPSID.
                cursor = database.rawQuery("select * from Point;", null);
                while (cursor.moveToNext()) {
                    PointInfo pointInfo = new PointInfo(); // 点信息
                    pointInfo.id = cursor.getInt(0);
                    pointInfo.name = cursor.getString(1);
                    pointInfo.code = cursor.getString(2);
                    pointInfo.blh.setDLatitude(cursor.getDouble(3));
                    pointInfo.blh.setDLongitude(cursor.getDouble(4));
                    pointInfo.blh.setDAltitude(cursor.getDouble(5));
                    pointInfo.xyh.setDx(cursor.getDouble(6));
                    pointInfo.xyh.setDy(cursor.getDouble(7));
                    pointInfo.xyh.setDh(cursor.getDouble(8));
                    pointInfo.coordinateType = cursor.getInt(9);
                    pointInfo.pointType = cursor.getInt(10);
                    if (cursor.getString(11).equals("0")) {
                        pointInfo.deleted = false;
                    } else {
                        pointInfo.deleted = true;
                    }
                    pointInfo.gpsId = cursor.getString(12);
                    pointInfo.entityId = cursor.getInt(13);

                    if (!pointInfo.deleted && pointInfo.pointType == 1 && !pointInfo.gpsId.isEmpty()) {
                        SurveyRecord record = loadGnssRecord(pointInfo.gpsId);
                        if (record != null) {
                            // These 13 values are the raw GNSS latitude, longitude and altitude
                            // from the record; the base change correction dx, dy and dh with 16,
                            // 16 and 6 decimals; the point's stored latitude, longitude and
                            // altitude; the antenna height; and the point's x, y and h.
                            String strPosition = String.format(Locale.CHINESE,
                                    "%s,%s,%.3f,%.16f,%.16f,%.6f,%s,%s,%.3f,%.3f,%.3f,%.3f,%.3f",
                                    AngleFormatter.format(record.gnssData.getPosition().getDLatitude(), 2, 10),
                                    AngleFormatter.format(record.gnssData.getPosition().getDLongitude(), 2, 10),
                                    GeoMath.toUnit(record.gnssData.getPosition().getDAltitude()),
                                    GeoMath.toUnit(record.baseChangeCorrection.dx),
                                    GeoMath.toUnit(record.baseChangeCorrection.dy),
                                    GeoMath.toUnit(record.baseChangeCorrection.dh),
                                    AngleFormatter.format(pointInfo.blh.getDLatitude(), 2, 10),
                                    AngleFormatter.format(pointInfo.blh.getDLongitude(), 2, 10),
                                    GeoMath.toUnit(pointInfo.blh.getDAltitude()),
                                    GeoMath.toUnit(record.antenna.getAntennaHeight()),
                                    GeoMath.toUnit(pointInfo.xyh.getDx()),
                                    GeoMath.toUnit(pointInfo.xyh.getDy()),
                                    GeoMath.toUnit(pointInfo.xyh.getDh()));
                            // The solution piece has 9 values. Its time uses %d for the hour and
                            // minute, so 9 h 5 min 7 s prints as "9:5:07"; only the seconds are
                            // padded.
                            GnssDataTime recordTime = record.gnssData.getLocalTime();
                            String strSolution = String.format(Locale.CHINESE,
                                    "%s,%d,%d,%.3f,%.3f,%.3f,%d,%d-%02d-%02d,%d:%d:%02d",
                                    record.gnssData.getStatusText(),
                                    record.gnssData.getSatellitesTracked(), record.gnssData.getSatellitesLocked(),
                                    record.gnssData.getPdop(), record.gnssData.getHrms(),
                                    record.gnssData.getVrms(), record.gnssData.getPosDelay(),
                                    recordTime.getYear(), recordTime.getMonth(),
                                    recordTime.getDay(), recordTime.getHour(),
                                    recordTime.getMinute(), recordTime.getSecond());
                            // The base altitude has the antenna height of the base station now
                            // configured in GpsConfigManager subtracted, not a height stored with
                            // the record. For example, 45.800 minus 1.800 gives 44.000.
                            String strStation = String.format(Locale.CHINESE, "%d,%s,%s,%.3f,%.3f",
                                    record.gnssData.getRefStation().getId(),
                                    AngleFormatter.format(record.gnssData.getRefStation().getLatitude(), 2, 10),
                                    AngleFormatter.format(record.gnssData.getRefStation().getLongitude(), 2, 10),
                                    GeoMath.toUnit(record.gnssData.getRefStation().getAltitude()
                                            - GpsConfigManager.getInstance().getBaseStation().getAntennaHeight()),
                                    GeoMath.toUnit(record.gnssData.getMovement().distanceToBase));
                            // The pose values come from getPoseSensorData, which loadGnssRecord
                            // fills from GPSCoordinate columns 37 to 53.
                            GnssPoseSensorData poseSensorData = record.gnssData.getPoseSensorData();
                            double dAngle = Math.asin(Math.sqrt(Math.pow(
                                    Math.sin(poseSensorData.getDPitch() * Math.PI / 180), 2)
                                    + Math.pow(Math.sin(poseSensorData.getDRoll() * Math.PI / 180), 2)))
                                    * 180 / Math.PI;
                            // The roll column takes the absolute roll when it is above 80, and the
                            // combined tilt otherwise.
                            double dRoll = Math.abs(poseSensorData.getDRoll()) > 80
                                    ? Math.abs(poseSensorData.getDRoll()) : dAngle;
                            double dPitch = Math.asin(Math.sqrt(Math.pow(
                                    Math.sin(poseSensorData.getDPitch() * Math.PI / 180), 2)
                                    + Math.pow(Math.sin(poseSensorData.getDRoll() * Math.PI / 180), 2)))
                                    * 180 / Math.PI;
                            // Below 80 the pitch column becomes 90 minus the absolute roll, as in
                            // the point table export: roll 4 gives 86.
                            if (Math.abs(poseSensorData.getDRoll()) < 80) {
                                dPitch = 90 - Math.abs(poseSensorData.getDRoll());
                            }
                            // The last 8 values are the compensation type, the two angles with 8
                            // decimals, the three corrections, then NRMS and ERMS.
                            String strPose = String.format(Locale.CHINESE, "%d,%.8f,%.8f,%.3f,%.3f,%.3f,%.3f,%.3f",
                                    record.gnssData.getCompensationType(), dRoll, dPitch,
                                    GeoMath.toUnit(poseSensorData.getDCorrect_x()),
                                    GeoMath.toUnit(poseSensorData.getDCorrect_y()),
                                    GeoMath.toUnit(poseSensorData.getDCorrect_h()),
                                    GeoMath.toUnit(record.gnssData.getNrms()), GeoMath.toUnit(record.gnssData.getErms()));
                            String strBuffer = String.format(Locale.CHINESE, "%s,%s,%s,%s,%s,%s\r\n",
                                    pointInfo.name, pointInfo.code, strPosition, strSolution, strStation, strPose);
                            // Here the d, m and s replacement applies whenever the UI is not
                            // Chinese, whatever charset is used. The other exports also require
                            // GB18030.
                            if (!StringResources.isChineseLocale()) {
                                strBuffer = strBuffer.replace("°", "d").replace("′", "m").replace("″", "s");
                            }
                            streamFile.write(strBuffer.getBytes(strCharacter));
                        }
                    }
                }
            } catch (SQLiteException e) {
                // A database error while reading closes the stream, deletes the partial file and
                // returns false.
                streamFile.close();
                deleteFile(strFilePath);
                closeCursor(cursor);
                return false;
            }
            // On success the stream is closed before the refresh.
            streamFile.close();
            StringResources.refreshFile(strFilePath);
        } catch (Exception e) {
            // Any other exception deletes the file and returns false.
            deleteFile(strFilePath);
            closeCursor(cursor);
            return false;
        }

        closeCursor(cursor);
        return true;
    }

    /**
     * 导出Kml矢量文件
     *
     * @param strFilePath 导出路径
     * @return 是否导出成功
     */
    public boolean exportPointsToVector(String strFilePath) {
        strFilePath.trim();
        // An empty path returns false before the writer opens anything.
        if (strFilePath.isEmpty()) {
            return false;
        }

        if (database == null || !database.isOpen()) {
            return false;
        }

        Cursor cursor = null; // 游标数据

        // The writer is created before the try block; openFile below decides whether any file is
        // made.
        KmlWriter writer = new KmlWriter();
        try {
            // When openFile fails, the method returns false at once; there is no cursor to close
            // yet.
            if (!writer.openFile(strFilePath, true)) { // 打开文件
                return false;
            }
            cursor = database.rawQuery("select * from Point;", null);
            while (cursor.moveToNext()) { // 读取点信息
                PointInfo pointInfo = new PointInfo(); // 点信息
                // A new Feature is built for each row through the inner-class syntax, so each
                // feature is tied to this writer.
                KmlWriter.Feature feature = writer.new Feature();

                pointInfo.id = cursor.getInt(0);
                pointInfo.name = cursor.getString(1);
                pointInfo.code = cursor.getString(2);
                pointInfo.blh.setDLatitude(cursor.getDouble(3));
                pointInfo.blh.setDLongitude(cursor.getDouble(4));
                pointInfo.blh.setDAltitude(cursor.getDouble(5));
                pointInfo.xyh.setDx(cursor.getDouble(6));
                pointInfo.xyh.setDy(cursor.getDouble(7));
                pointInfo.xyh.setDh(cursor.getDouble(8));
                pointInfo.coordinateType = cursor.getInt(9);
                pointInfo.pointType = cursor.getInt(10);
                if (cursor.getString(11).equals("0")) {
                    pointInfo.deleted = false;
                } else {
                    pointInfo.deleted = true;
                }
                pointInfo.gpsId = cursor.getString(12);
                pointInfo.entityId = cursor.getInt(13);
                // Points pass through the same FilterFlags test as the text exports, so deleted
                // points never reach the file.
                if (!isPointExportable(pointInfo)) {
                    continue;
                }

                // Each feature carries the point name and a single coordinate, the point's
                // latitude, longitude and altitude. The coordinate list is cleared first, so it
                // holds exactly that one entry.
                feature.setName(pointInfo.name);
                feature.getCoords().clear();
                feature.getCoords().add(pointInfo.blh);
                // Features are written one at a time as rows are read, not collected first.
                writer.writeFeature(feature);
            }
            // The writer is closed before refreshFile, so the refresh sees the complete file.
            writer.close();
            StringResources.refreshFile(strFilePath);
        } catch (IOException e) {
            // A write failure deletes the file and returns false.
            deleteFile(strFilePath);
            closeCursor(cursor); // 关闭cursor数据
            return false;
        }

        closeCursor(cursor); // 关闭cursor数据
        return true;
    }

    /**
     * 输出Dxf文件
     *
     * @param strFilePath  导出路径
     * @param nForMatType  文字标注方式
     * @param strCharacter 编码规则UTF-8,GB2312等
     * @return 是否导出成功
     */
    public boolean exportDxf(String strFilePath, FormatType nForMatType,
                             String strCharacter) {
        strFilePath.trim();
        if (strFilePath.isEmpty()) {
            return false;
        }

        if (database == null || !database.isOpen()) {
            return false;
        }

        // A failed createNewFile is only printed; the FileOutputStream below then tries to create
        // the file itself.
        File file = new File(strFilePath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        Cursor cursor = null; // 游标数据
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(
                    strFilePath);
            // 写入文件头
            String str = "0\r\n";
            // DXF text alternates a group code line and a value line. Code 0 starts a SECTION and
            // code 2 names it. This writes an empty HEADER section, then opens the ENTITIES
            // section that the points fill.
            str += "SECTION\r\n";
            str += "2\r\n";
            str += "HEADER\r\n";
            str += "0\r\n";
            str += "ENDSEC\r\n";
            str += "0\r\n";
            str += "SECTION\r\n";
            str += "2\r\n";
            str += "ENTITIES\r\n";
            fileOutputStream.write(str.getBytes(strCharacter));

            // Rows are read by position and filtered through isPointExportable before anything is
            // written.
            cursor = database.rawQuery("select * from Point;", null); // 游标取数据库的Point表
            while (cursor.moveToNext()) { // 读取点信息
                PointInfo pointInfo = new PointInfo(); // 点信息
                pointInfo.id = cursor.getInt(0);
                pointInfo.name = cursor.getString(1);
                pointInfo.code = cursor.getString(2);
                pointInfo.blh.setDLatitude(cursor.getDouble(3));
                pointInfo.blh.setDLongitude(cursor.getDouble(4));
                pointInfo.blh.setDAltitude(cursor.getDouble(5));
                pointInfo.xyh.setDx(cursor.getDouble(6));
                pointInfo.xyh.setDy(cursor.getDouble(7));
                pointInfo.xyh.setDh(cursor.getDouble(8));
                pointInfo.coordinateType = cursor.getInt(9);
                pointInfo.pointType = cursor.getInt(10);
                if (cursor.getString(11).equals("0")) { // 是否删除
                    pointInfo.deleted = false;
                } else {
                    pointInfo.deleted = true;
                }
                pointInfo.gpsId = cursor.getString(12);
                pointInfo.entityId = cursor.getInt(13);

                if (!isPointExportable(pointInfo)) {
                    continue;
                }

                // 点坐标(DXF中x为东坐标,y为北坐标)
                String strTemp = String.format(Locale.CHINESE,
                        "10\r\n%.3f\r\n20\r\n%.3f\r\n30\r\n%.3f\r\n",
                        GeoMath.toUnit(pointInfo.xyh.getDy()),
                        GeoMath.toUnit(pointInfo.xyh.getDx()),
                        GeoMath.toUnit(pointInfo.xyh.getDh()));
                // Each POINT entity sits on layer "0" (code 8) with linetype CONTINUOUS (code 6).
                // The stored Dx = 3000 and Dy = 500 give code 10 = 500.000 and code 20 = 3000.000.
                String strBuffer = String
                        .format(Locale.CHINESE,
                                "0\r\nPOINT\r\n  8\r\n0\r\n  6\r\nCONTINUOUS\r\n%s",
                                strTemp);
                // The point entity is written before the optional text label.
                fileOutputStream.write(strBuffer.getBytes(strCharacter));
                // 文字标注
                if (FormatType.FormatType_CAD == nForMatType) { // 输出点名
                    // A TEXT entity at the point's coordinates, with text height 0.1 (code 40),
                    // rotation 0 (code 50) and the point name as content (code 1).
                    strBuffer = String
                            .format("0\r\n"
                                            + "TEXT\r\n"
                                            + "8\r\n"
                                            + "0\r\n" // 图层
                                            + "6\r\n"
                                            + "CONTINUOUS\r\n" // 线型
                                            + "%s" // x,y,h
                                            + "40\r\n"
                                            + "0.100000\r\n" // 字高
                                            + "50\r\n" // 旋转角度
                                            + "0.000000\r\n" + "1\r\n" // 文字内容
                                            + "%s\r\n",
                                    strTemp, pointInfo.name);
                } else if (FormatType.FormatType_CAD_HIGHT == nForMatType) { // 输出高程
                    // The label is height(code): a height of 12.3456 with code TREE gives
                    // "12.346(TREE)".
                    strBuffer = String
                            .format("0\r\n"
                                            + "TEXT\r\n"
                                            + "8\r\n"
                                            + "0\r\n" // 图层
                                            + "6\r\n"
                                            + "CONTINUOUS\r\n" // 线型
                                            + "%s" // x,y,h
                                            + "40\r\n"
                                            + "0.100000\r\n" // 字高
                                            + "50\r\n" // 旋转角度
                                            + "0.000000\r\n" + "1\r\n" // 文字内容
                                            + "%.3f(%s)\r\n",
                                    strTemp,
                                    GeoMath.toUnit(pointInfo.xyh.getDh()),
                                    pointInfo.code);

                } else if (FormatType.FormatType_CAD_NAME_CODE == nForMatType) { // 输出点名+高程+编码
                    // The label is name(height,code): "P1(12.346,TREE)".
                    strBuffer = String
                            .format("0\r\n"
                                            + "TEXT\r\n"
                                            + "8\r\n"
                                            + "0\r\n" // 图层
                                            + "6\r\n"
                                            + "CONTINUOUS\r\n" // 线型
                                            + "%s" // x,y,h
                                            + "40\r\n"
                                            + "0.100000\r\n" // 字高
                                            + "50\r\n" // 旋转角度
                                            + "0.000000\r\n" + "1\r\n" // 文字内容
                                            + "%s(%.3f,%s)\r\n",
                                    strTemp,
                                    pointInfo.name,
                                    GeoMath.toUnit(pointInfo.xyh.getDh()),
                                    pointInfo.code);
                }

                // 写入文件
                fileOutputStream.write(strBuffer.getBytes(strCharacter));
            }

            // 写入尾部信息
            String strBuffer = "  0\r\nENDSEC\r\n0\r\nEOF\r\n";

            // The ENDSEC line closes the ENTITIES section, and EOF ends the file.
            fileOutputStream.write(strBuffer.getBytes(strCharacter));
            fileOutputStream.close();
            // The stream is closed before refreshFile.
            StringResources.refreshFile(file.getPath());
        } catch (SQLException e) {
            // On a database error the cursor is closed and the file is left in place.
            closeCursor(cursor); // 关闭cursor数据
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            // On a write failure the cursor is closed and the file is left in place.
            closeCursor(cursor); // 关闭cursor数据
            return false;
        }

        closeCursor(cursor); // 关闭cursor数据
        return true;
    }

    /**
     * 导出到TXT格式文件(点名,x,y,h,编码)
     *
     * @param strFilePath  导出路径
     * @param strCharacter 编码规则
     * @return 是否导出成功
     */
    public boolean exportPointsText(String strFilePath, String strCharacter) {
        // The result stays false unless the loop finishes and the stream is closed.
        boolean bResult = false;
        strFilePath.trim();
        if (strFilePath.isEmpty()) {
            return false;
        }

        if (database == null || !database.isOpen()) {
            return false;
        }

        // A failed createNewFile is only printed; the FileOutputStream below creates the file
        // anyway.
        File file = new File(strFilePath); // 路径
        if (!file.exists()) { // 文件不存在的话
            try {
                file.createNewFile(); // 创建文件备用
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Cursor cursor = null;
        try {
            FileOutputStream out = new FileOutputStream(strFilePath);

            // 读取点信息
            cursor = database.rawQuery("select * from Point;", null); // 游标取数据库的Point表
            while (cursor.moveToNext()) { // 读取点信息
                PointInfo pointInfo = new PointInfo(); // 点信息
                pointInfo.id = cursor.getInt(0);
                pointInfo.name = cursor.getString(1);
                pointInfo.code = cursor.getString(2);
                pointInfo.blh.setDLatitude(cursor.getDouble(3));
                pointInfo.blh.setDLongitude(cursor.getDouble(4));
                pointInfo.blh.setDAltitude(cursor.getDouble(5));
                pointInfo.xyh.setDx(cursor.getDouble(6));
                pointInfo.xyh.setDy(cursor.getDouble(7));
                pointInfo.xyh.setDh(cursor.getDouble(8));
                pointInfo.coordinateType = cursor.getInt(9);
                pointInfo.pointType = cursor.getInt(10);
                if (cursor.getString(11).equals("0")) { // 是否删除
                    pointInfo.deleted = false;
                } else {
                    pointInfo.deleted = true;
                }
                pointInfo.gpsId = cursor.getString(12);
                pointInfo.entityId = cursor.getInt(13);

                // Points that fail the FilterFlags test are skipped.
                if (!isPointExportable(pointInfo)) {
                    continue;
                }

                // 写入点信息
                String strBuffer = String
                        .format(Locale.CHINESE,
                                "%s,%.3f,%.3f,%.3f,%s\r\n",
                                pointInfo.name,
                                GeoMath.toUnit(pointInfo.xyh.getDx()),
                                GeoMath.toUnit(pointInfo.xyh.getDy()),
                                GeoMath.toUnit(pointInfo.xyh.getDh()),
                                pointInfo.code);
                // 写入文件
                try {
                    // Each line is name,x,y,h,code with 3 decimals. A write failure closes the
                    // stream and rethrows, so the outer IOException handler prints it and the
                    // method returns false. The partial file is not deleted.
                    out.write(strBuffer.getBytes(strCharacter));
                } catch (IOException e) {
                    e.printStackTrace();
                    out.close();
                    throw e;
                }
            }

            // The result is set to true only after closing and refreshing.
            out.close();
            StringResources.refreshFile(file.getPath());
            bResult = true;
        } catch (SQLException e) {
        } catch (IOException e1) {
            // A write failure is printed, and bResult stays false.
            e1.printStackTrace();
        }

        // The cursor is closed on every path before the result is returned.
        closeCursor(cursor);
        return bResult;
    }

    /**
     * 导出放样成果(点名,x,y,h及放样偏差)
     *
     * @param strFilePath  导出路径
     * @param strCharacter 编码规则
     */
    public boolean exportStakeoutResults(String strFilePath, String strCharacter) {
        // The result stays false unless every line is written and the stream is closed.
        boolean bResult = false;
        strFilePath.trim();
        if (strFilePath.isEmpty()) {
            return false;
        }

        if (database == null || !database.isOpen()) {
            return false;
        }

        // A failed createNewFile is only printed; the FileOutputStream below creates the file
        // anyway.
        File file = new File(strFilePath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Cursor cursor = null;
        try {
            FileOutputStream out = new FileOutputStream(strFilePath);
            // 读取点信息
            cursor = database.rawQuery("select * from Point;", null); // 游标取数据库的Point表
            while (cursor.moveToNext()) { // 读取点信息
                PointInfo pointInfo = new PointInfo(); // 点信息
                pointInfo.id = cursor.getInt(0);
                pointInfo.name = cursor.getString(1);
                pointInfo.code = cursor.getString(2);
                pointInfo.blh.setDLatitude(cursor.getDouble(3));
                pointInfo.blh.setDLongitude(cursor.getDouble(4));
                pointInfo.blh.setDAltitude(cursor.getDouble(5));
                pointInfo.xyh.setDx(cursor.getDouble(6));
                pointInfo.xyh.setDy(cursor.getDouble(7));
                pointInfo.xyh.setDh(cursor.getDouble(8));
                pointInfo.coordinateType = cursor.getInt(9);
                pointInfo.pointType = cursor.getInt(10);
                if (cursor.getString(11).equals("0")) { // 是否删除
                    pointInfo.deleted = false;
                } else {
                    pointInfo.deleted = true;
                }
                pointInfo.gpsId = cursor.getString(12);
                pointInfo.entityId = cursor.getInt(13);

                // Points failing the FilterFlags test are skipped before their stakeout row is
                // looked up.
                if (!isPointExportable(pointInfo)) {
                    continue;
                }

                // 读取放样数据
                StakeoutRecord stakeoutRecord = new StakeoutRecord();
                // loadStakeoutInfo returns false only for a null or empty GPSID, a closed database
                // or a query error. When no Stakeout row matches, it still returns true, so the
                // line carries the new StakeoutRecord's initial mileage and distance.
                if (!loadStakeoutInfo(pointInfo.gpsId,
                        stakeoutRecord)) {
                    continue;
                }

                // 写入点信息
                String strBuffer = String
                        .format(Locale.CHINESE,
                                "%s,%.3f,%.3f,%.3f,%.3f,%.3f\r\n",
                                pointInfo.name,
                                GeoMath.toUnit(pointInfo.xyh.getDx()),
                                GeoMath.toUnit(pointInfo.xyh.getDy()),
                                GeoMath.toUnit(pointInfo.xyh.getDh()),
                                GeoMath.toUnit(stakeoutRecord.main.mileage),
                                GeoMath.toUnit(stakeoutRecord.main.distance));
                // 写入文件
                try {
                    // Each line is name, x, y, h, then the main mileage and main distance, all
                    // with 3 decimals. A write failure closes the stream and rethrows to the outer
                    // handler.
                    out.write(strBuffer.getBytes(strCharacter));
                } catch (IOException e) {
                    e.printStackTrace();
                    out.close();
                    throw e;
                }
            }
            // On success the stream is closed, the file refreshed and the result set to true.
            out.close();
            StringResources.refreshFile(strFilePath);
            bResult = true;
        } catch (SQLException e1) {
        } catch (IOException e1) {
            // A write failure is printed, and the result stays false.
            e1.printStackTrace();
        }

        closeCursor(cursor);
        return bResult;
    }

    /**
     * 导出到TXT格式文件(点名,编码,y,x,h)
     */
    public boolean exportPointNameXyz(String strFilePath, String strCharacter) {
        boolean bResult = false;
        strFilePath.trim();
        // Path, database and open state are checked in one test; any failure returns false.
        if (strFilePath.isEmpty() || database == null || !database.isOpen()) {
            return bResult;
        }

        // A failed createNewFile is only printed; the stream below creates the file anyway.
        File file = new File(strFilePath);
        Cursor cursor = null;
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            FileOutputStream out = new FileOutputStream(strFilePath);
            cursor = database.rawQuery("select * from Point;", null);
            while (cursor.moveToNext()) {
                PointInfo pointInfo = new PointInfo(); // 点信息
                pointInfo.id = cursor.getInt(0);
                pointInfo.name = cursor.getString(1);
                pointInfo.code = cursor.getString(2);
                pointInfo.blh.setDLatitude(cursor.getDouble(3));
                pointInfo.blh.setDLongitude(cursor.getDouble(4));
                pointInfo.blh.setDAltitude(cursor.getDouble(5));
                pointInfo.xyh.setDx(cursor.getDouble(6));
                pointInfo.xyh.setDy(cursor.getDouble(7));
                pointInfo.xyh.setDh(cursor.getDouble(8));
                pointInfo.coordinateType = cursor.getInt(9);
                pointInfo.pointType = cursor.getInt(10);
                if (cursor.getString(11).equals("0")) {
                    pointInfo.deleted = false;
                } else {
                    pointInfo.deleted = true;
                }
                pointInfo.gpsId = cursor.getString(12);
                pointInfo.entityId = cursor.getInt(13);
                if (isPointExportable(pointInfo)) {
                    // Easting (Dy) comes before northing (Dx), and the code is the second field:
                    // "P1,TREE,500.000,3000.000,12.346".
                    out.write(String.format(Locale.CHINESE, "%s,%s,%.3f,%.3f,%.3f\r\n",
                            pointInfo.name, pointInfo.code,
                            GeoMath.toUnit(pointInfo.xyh.getDy()),
                            GeoMath.toUnit(pointInfo.xyh.getDx()),
                            GeoMath.toUnit(pointInfo.xyh.getDh())).getBytes(strCharacter));
                }
            }
            out.close();
            StringResources.refreshFile(strFilePath);
        } catch (SQLException e) {
            // A database error returns false with the file left in place.
            closeCursor(cursor);
            return bResult;
        } catch (IOException e) {
            // A write failure returns false with the file left in place.
            closeCursor(cursor);
            e.printStackTrace();
            return bResult;
        }
        closeCursor(cursor);
        // True is returned only after the stream is closed and the cursor released.
        bResult = true;
        return bResult;
    }

    /**
     * 导出到TXT格式文件(点名,纬度,经度,大地高,编码)
     */
    public boolean exportPointsGeographic(String strFilePath, String strCharacter) {
        strFilePath.trim();
        // An empty path returns false before a file is created.
        if (strFilePath.isEmpty()) {
            return false;
        }

        if (database == null || !database.isOpen()) {
            return false;
        }

        // A failed createNewFile is only printed; the stream below creates the file anyway.
        File file = new File(strFilePath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Cursor cursor = null;
        try {
            FileOutputStream out = new FileOutputStream(strFilePath);
            cursor = database.rawQuery("select * from Point;", null);
            while (cursor.moveToNext()) {
                PointInfo pointInfo = new PointInfo(); // 点信息
                pointInfo.id = cursor.getInt(0);
                pointInfo.name = cursor.getString(1);
                pointInfo.code = cursor.getString(2);
                pointInfo.blh.setDLatitude(cursor.getDouble(3));
                pointInfo.blh.setDLongitude(cursor.getDouble(4));
                pointInfo.blh.setDAltitude(cursor.getDouble(5));
                pointInfo.xyh.setDx(cursor.getDouble(6));
                pointInfo.xyh.setDy(cursor.getDouble(7));
                pointInfo.xyh.setDh(cursor.getDouble(8));
                pointInfo.coordinateType = cursor.getInt(9);
                pointInfo.pointType = cursor.getInt(10);
                if (cursor.getString(11).equals("0")) {
                    pointInfo.deleted = false;
                } else {
                    pointInfo.deleted = true;
                }
                pointInfo.gpsId = cursor.getString(12);
                pointInfo.entityId = cursor.getInt(13);
                if (isPointExportable(pointInfo)) {
                    // Each line is name, latitude, longitude, altitude, code. The angles come from
                    // AngleFormatter mode 0 with 10 places, and the altitude goes through toUnit
                    // with 3 decimals.
                    out.write(String.format(Locale.CHINESE, "%s,%s,%s,%.3f,%s\r\n", pointInfo.name,
                            AngleFormatter.format(pointInfo.blh.getDLatitude(), 0, 10),
                            AngleFormatter.format(pointInfo.blh.getDLongitude(), 0, 10),
                            GeoMath.toUnit(pointInfo.blh.getDAltitude()), pointInfo.code).getBytes(strCharacter));
                }
            }
            out.close();
            StringResources.refreshFile(file.getPath());
        } catch (SQLException e) {
            // A database error returns false with the file left in place.
            closeCursor(cursor);
            return false;
        } catch (IOException e) {
            // A write failure returns false with the file left in place.
            closeCursor(cursor);
            e.printStackTrace();
            return false;
        }
        closeCursor(cursor);
        return true;
    }

    /**
     * 导出为GPX轨迹文件
     *
     * @param strFilePath 导出路径
     * @return 是否导出成功
     */
    public boolean exportTrackFile(String strFilePath) {
        strFilePath.trim();
        // An empty path returns false before any query.
        if (strFilePath.isEmpty()) {
            return false;
        }

        if (database == null || !database.isOpen()) {
            return false;
        }

        Cursor cursor = null; // 游标数据
        Cursor cursorCount = null; // 游标数据
        Cursor cursor2 = null; // 游标数据

        try {
            cursorCount = database.rawQuery("select count(*) from Point;", null);
            cursorCount.moveToFirst();
            cursorCount.getInt(0);
            cursorCount.close();

            // 得到边界信息
            cursor = database
                    .rawQuery(
                            "select MIN(Latitude), MAX(Latitude), MIN(Longitude), MAX(Longitude) from Point;",
                            null);
            // The bounds come from MIN and MAX over every Point row, deleted rows included, and
            // are read as float.
            cursor.moveToFirst();

            // The bounds are passed as minimum latitude, minimum longitude, maximum latitude,
            // maximum longitude, taken from query columns 0, 2, 1 and 3.
            GpxWriter writer = new GpxWriter(strFilePath, "gnss", false,
                    cursor.getFloat(0), cursor.getFloat(2),
                    cursor.getFloat(1), cursor.getFloat(3));
            cursor.close();
            // The track must be started before getTrack returns the track that segments are added
            // to.
            writer.startTrack();

            Track track = writer.getTrack();
            // 轨迹名称取文件名
            String strTrackName = strFilePath.substring(0,
                    strFilePath.lastIndexOf('.'));
            // The track is named after the file without its extension: "/out/walk.gpx" gives
            // "walk". A path with no '.' makes lastIndexOf return -1, the substring call throws,
            // and the generic catch returns false.
            strTrackName = strTrackName.substring(strTrackName.lastIndexOf('/') + 1);
            if (!strTrackName.isEmpty()) {
                track.setName(strTrackName);
            }
            // A single segment receives every exported point, in Point table order.
            track.newSegment();
            TrackSegment segment = track.getSegment();
            String strBuffer = String.format(Locale.CHINESE,
                    "select * from Point;");
            cursor2 = database.rawQuery(strBuffer, null);
            int index = 0;
            while (cursor2.moveToNext()) {
                PointInfo pointInfo = new PointInfo(); // 点信息
                pointInfo.id = cursor2.getInt(0);
                pointInfo.name = cursor2.getString(1);
                pointInfo.code = cursor2.getString(2);
                pointInfo.blh.setDLatitude(cursor2.getDouble(3));
                pointInfo.blh.setDLongitude(cursor2.getDouble(4));
                pointInfo.blh.setDAltitude(cursor2.getDouble(5));
                pointInfo.coordinateType = cursor2.getInt(9);
                pointInfo.pointType = cursor2.getInt(10);
                if (cursor2.getString(11).equals("0")) { // 是否删除
                    pointInfo.deleted = false;
                } else {
                    pointInfo.deleted = true;
                }
                pointInfo.gpsId = cursor2.getString(12);
                // A point is added only when it is type 1, has a GPSID and has a GPSCoordinate
                // record. The deleted flag plays no part in this test.
                if (pointInfo.pointType == 1 && !pointInfo.gpsId.isEmpty()) {
                    SurveyRecord record = loadGnssRecord(pointInfo.gpsId);
                    if (record != null) {
                        index++;
                        // addPoint and then getLastPoint let the elevation and time be attached to
                        // the point just added.
                        segment.addPoint(pointInfo.blh.getDLatitude(),
                                pointInfo.blh.getDLongitude());
                        TrackPoint trackPoint = segment.getLastPoint();
                        // 高度
                        trackPoint.addElevation(GeoMath.toUnit(pointInfo.blh
                                .getDAltitude()));

                        // The UTC time is formatted as YYYY-MM-DDThh:mm:ssZ, the ISO 8601 form
                        // used in GPX time elements.
                        GnssDataTime sysTime = record.gnssData.getUtcTime();
                        // 系统时间
                        String strDate = String.format(
                                Locale.CHINESE,
                                "%04d-%02d-%02d", sysTime.getYear(),
                                sysTime.getMonth(), sysTime.getDay());
                        String strTime = String.format(Locale.CHINESE, "%02d:%02d:%02d",
                                sysTime.getHour(), sysTime.getMinute(),
                                sysTime.getSecond());
                        trackPoint.addTime(String.format(Locale.CHINESE, "%sT%sZ",
                                strDate, strTime));
                    }
                }
            }
            // The row cursor is closed before the writer.
            cursor2.close();
            writer.close();
        } catch (SQLiteException e) {
            // On a database error, each cursor is closed if it is still open, and false is
            // returned. The output file is not deleted.
            if (cursorCount != null && !cursorCount.isClosed()) {
                cursorCount.close();
            }

            if (cursor2 != null && !cursor2.isClosed()) {
                cursor2.close();
            }
            closeCursor(cursor); // 关闭cursor数据

            return false;
        } catch (Exception e) {
            if (cursorCount != null && !cursorCount.isClosed()) {
                cursorCount.close();
            }

            if (cursor2 != null && !cursor2.isClosed()) {
                cursor2.close();
            }
            closeCursor(cursor); // 关闭cursor数据
            return false;
        }
        // refreshFile runs only after the writer closed without an exception.
        StringResources.refreshFile(strFilePath);
        return true;
    }

    /**
     * 导出为HDM格式/Hdm,dmx断面文件
     *
     * @param strFilePath 导出路径
     * @return 是否导出成功
     */
    public boolean exportStakeoutFile(String strFilePath) {
        boolean bResult = false;
        strFilePath.trim();
        // A null or empty path returns false before any points are loaded.
        if (strFilePath == null || strFilePath.isEmpty()) {
            return false;
        }

        if (database == null || !database.isOpen()) {
            return false;
        }

        // loadPointRecords refills pointRecords with every Point row, deleted ones included. It
        // returns false when the rows cannot be read.
        if (!loadPointRecords(1)) {
            return false;
        }

        // Cleared first so that repeated exports do not add the same points twice.
        transectPoints.clear();
        for (int i = 0; i < pointRecords.size(); i++) {
            PointInfo pointInfo = pointRecords.get(i);
            StakeoutRecord stakeoutRecord = new StakeoutRecord();
            TrackSettings segment = new TrackSettings();
            if (loadStakeoutInfo(pointInfo.gpsId,
                    stakeoutRecord)) {
                // A point is kept when its main work mode is existing-line stakeout, or road
                // stakeout whose sub mode is transect. Every other stakeout row is ignored.
                if ((stakeoutRecord.main.workMode == WorkMode.WORK_MODE_STAKEOUT_EXISTINGLINE
                        .getCode())
                        || ((stakeoutRecord.main.workMode == WorkMode.WORK_MODE_STAKEOUT_ROAD
                        .getCode()) && (stakeoutRecord.sub.workMode == eRoadStakeMode.ROAD_STAKE_TYPE_TRANSECT
                        .swigValue()))) {
                    // The design point's name, code and planar coordinate go into the extras. The
                    // coordinate is the point's own xyh object, not a copy.
                    segment.getExtras().text = pointInfo.name;
                    segment.getExtras().position = pointInfo.xyh; // 导入设计点的坐标.
                    segment.getExtras().remark = pointInfo.code;
                    // The station comes from the sub mileage, the signed offset from the main
                    // distance, and the main mileage is kept in MinLat.
                    segment.setMaxLon(stakeoutRecord.sub.mileage);
                    segment.setMaxLat(stakeoutRecord.main.distance);
                    segment.setMinLat(stakeoutRecord.main.mileage);
                    // The side is decided by the offset: 0.000001 or more means right (enabled),
                    // anything smaller means left. Offset -2.5 is left, 0 is left, 0.0000005 is
                    // left and 1.2 is right.
                    if (segment.getMaxLat() < 0.000001) // 偏距大于零视为右侧点
                        segment.setEnabled(false);
                    else
                        segment.setEnabled(true);
                    transectPoints.add(segment);
                }
            }
        }

        // With no transect points no file is written and false is returned.
        if (transectPoints.size() == 0) {
            return false;
        }

        try {
            // Width 0 writes HDM and DMX, 1 the grouped CSV-style HDM and DMX, 2 the BEGIN blocks,
            // and 3 HDM alone. Any other width returns false without writing.
            bResult = ((getExportOptions().getWidth() == 0) ? (writeTransectHdmDmx(strFilePath))
                    : ((getExportOptions().getWidth() == 1) ? (writeTransectGroupedCsv(strFilePath))
                    : ((getExportOptions().getWidth() == 2) ? (writeTransectBlocks(strFilePath))
                    : ((getExportOptions().getWidth() == 3) ? (writeTransectHdm(strFilePath))
                    : (false)))));
        } catch (IOException e) {
            // An I/O failure deletes the path that was passed in, though the writers write to
            // names derived from it.
            e.printStackTrace();
            deleteFile(strFilePath);
        }

        return bResult;
    }

    /**
     * 读取点对应的放样信息
     */
    private boolean loadStakeoutInfo(String gpsId, StakeoutRecord stakeoutRecord) {
        // A null ID returns false before trim is called on it.
        if (gpsId == null) {
            return false;
        }
        gpsId.trim();
        // An empty ID or a closed database returns false without a query.
        if (gpsId.isEmpty() || database == null || !database.isOpen()) {
            return false;
        }

        Cursor cursor = null;
        try {
            // Only the first matching row is read. Columns 2 to 8 fill the main part (mode,
            // target, dx, dy, dh, mileage, distance), and columns 9 to 15 fill the sub part in the
            // same order.
            cursor = database.rawQuery("select * from Stakeout where GPSID==?;",
                    new String[]{gpsId});
            if (cursor.moveToNext()) {
                stakeoutRecord.gpsId = cursor.getString(1);
                stakeoutRecord.main.workMode = cursor.getInt(2);
                stakeoutRecord.main.target = cursor.getString(3);
                stakeoutRecord.main.dx = cursor.getDouble(4);
                stakeoutRecord.main.dy = cursor.getDouble(5);
                stakeoutRecord.main.dh = cursor.getDouble(6);
                stakeoutRecord.main.mileage = cursor.getDouble(7);
                stakeoutRecord.main.distance = cursor.getDouble(8);
                stakeoutRecord.sub.workMode = cursor.getInt(9);
                stakeoutRecord.sub.target = cursor.getString(10);
                stakeoutRecord.sub.dx = cursor.getDouble(11);
                stakeoutRecord.sub.dy = cursor.getDouble(12);
                stakeoutRecord.sub.dh = cursor.getDouble(13);
                stakeoutRecord.sub.mileage = cursor.getDouble(14);
                stakeoutRecord.sub.distance = cursor.getDouble(15);
            }
        } catch (SQLiteException e) {
            // A database error returns false; the finally block still closes the cursor.
            return false;
        } finally {
            closeCursor(cursor);
        }
        // True also when no row matched, in which case the record keeps the values it was given.
        return true;
    }

    // <param name="name">目标文件路径</param>
    // <returns>是否写入成功</returns>
    protected boolean writeTransectHdm(String name) throws IOException {
        // 创建路径
        String strHdmFile = name.substring(0, name.length() - 3);
        // The last three characters of the name are replaced with "hdm": "road.csv" becomes
        // "road.hdm". A name shorter than three characters throws.
        strHdmFile += "hdm";
        // Writes the .hdm file only: for each station, one station line, one left line and one
        // right line.
        FileOutputStream file = new FileOutputStream(strHdmFile);

        // 当前断面所有点数组
        ArrayList<TrackSettings> transectCurrent = new ArrayList<TrackSettings>();
        transectCurrent.clear();
        TrackSettings target = new TrackSettings();
        TrackSettings tempTarget = new TrackSettings();
        ArrayList<Double> stations = new ArrayList<Double>(); // 里程
        // 对各断面进行分组
        for (int i = 0; i < transectPoints.size(); i++) {
            // Distinct stations are gathered in first-seen order, treating values within 0.0001 as
            // equal. Stations 100.0, 120.0 and 100.00005 give [100.0, 120.0]; the list is not
            // sorted.
            TrackSettings element = transectPoints.get(i);
            boolean bFinded = false;
            for (int j = 0; j < stations.size(); j++) {
                if (Math.abs(stations.get(j) - element.getMaxLon()) < 0.0001) {
                    bFinded = true;
                    break;
                }
            }
            if (!bFinded) {
                stations.add(element.getMaxLon());
            }
        }

        // Reached only when transectPoints is empty; the stream is closed and false returned.
        if (stations.size() == 0) {
            file.close();
            return false;
        }

        // 对每个里程找出离中心线最近的点
        for (int i = 0; i < stations.size(); i++) {
            // For each station, the point with the smallest absolute offset becomes the centre. A
            // candidate replaces the current one only when it is nearer by more than 0.0001, so
            // near-ties keep the earlier point. Offsets -3.0, 0.5 and 2.0 give the 0.5 point.
            double station = stations.get(i);
            boolean bFirst = false;
            for (int j = 0; j < transectPoints.size(); j++) {
                TrackSettings element = transectPoints.get(j);
                if (Math.abs(element.getMaxLon() - station) > 0.0001) {
                    continue;
                }

                if (!bFirst) {
                    bFirst = true;
                    target = element;
                } else {
                    if (Math.abs(target.getMaxLat())
                            - Math.abs(element.getMaxLat()) > 0.0001) {
                        target = element;
                    }
                }
            }

            // Always set, since every station came from a point with that station value.
            if (bFirst) {
                transectCurrent.add(target);
            }
        }

        // 对当前断面内各个点进行分组
        ArrayList<TrackSettings> transectLeft = new ArrayList<TrackSettings>(); // 里程左侧
        ArrayList<TrackSettings> transectRight = new ArrayList<TrackSettings>(); // 里程右侧
        TrackSettings temp = new TrackSettings();
        for (int i = 0; i < transectCurrent.size(); i++) {
            // All points at the centre's station, the centre itself included, are split by side
            // using getEnabled.
            target = transectCurrent.get(i);

            transectLeft.clear();
            transectRight.clear();
            for (int j = 0; j < transectPoints.size(); j++) {
                temp = transectPoints.get(j);
                // 判断是否为当前断面内的坐标
                if (!(Math.abs(temp.getMaxLon() - target.getMaxLon()) < 0.0001)) {
                    continue;
                }

                if (temp.getEnabled()) {
                    transectRight.add(temp); // 右侧
                } else {
                    transectLeft.add(temp); // 左侧
                }
            }

            String strBuffer = "";
            // The station line has 3 decimals: 120.5 becomes "120.500".
            strBuffer += String.format(Locale.CHINESE, "%.3f\r\n",
                    target.getMaxLon());
            file.write(strBuffer.getBytes());

            // 写入左侧点信息:按照与中心线的距离远近进行排序
            double delta = 0.0, offset = 0.0;
            if (transectLeft.size() > 0) {
                // The left points are ordered nearest first by a pairwise swap sort on absolute
                // offset. An empty left side writes a blank line instead.
                for (int m = 0; m < transectLeft.size() - 1; m++) {
                    for (int n = m + 1; n < transectLeft.size(); n++) {
                        if (Math.abs(transectLeft.get(n).getMaxLat()) < Math
                                .abs(transectLeft.get(m).getMaxLat())) {
                            // 对换位置
                            TrackSettings t1 = transectLeft.get(m);
                            transectLeft.set(m, transectLeft.get(n));
                            transectLeft.set(n, t1);
                        }
                    }
                }
            } else {

                file.write("\r\n".getBytes());
            }

            if (transectLeft.size() > 0) {
                strBuffer = "";
                // The first pair is the nearest left point's absolute offset and its height minus
                // the centre height.
                strBuffer += String.format(Locale.CHINESE, "%.3f %.3f ",
                        Math.abs(transectLeft.get(0).getMaxLat()), transectLeft
                                .get(0).getExtras().position.getDh()
                                - target.getExtras().position.getDh());
                delta = 0.0;
                offset = 0.0;
                for (int m = 1; m < transectLeft.size(); m++) {
                    // With depth 1, each later pair is the point's absolute offset and its height
                    // minus the centre height. With depth 0, each later pair is the offset gap and
                    // the height change from the previous point. Left offsets -2 and -5 with
                    // heights 10.2 and 9.8 and centre height 10.5 give "2.000 -0.300", then "3.000
                    // -0.400" for depth 0 or "5.000 -0.700" for depth 1.
                    if (getExportOptions().getDepth() == 1) {
                        delta = transectLeft.get(m).getExtras().position.getDh()
                                - target.getExtras().position.getDh();
                        offset = Math.abs(transectLeft.get(m).getMaxLat());
                    } else if (getExportOptions().getDepth() == 0) {
                        delta = transectLeft.get(m).getExtras().position.getDh()
                                - transectLeft.get(m - 1).getExtras().position.getDh();
                        offset = Math.abs(transectLeft.get(m).getMaxLat()
                                - transectLeft.get(m - 1).getMaxLat());
                    }
                    strBuffer += String.format(Locale.CHINESE, "%.3f %.3f ",
                            Math.abs(offset), delta);
                }

                // Each side's line ends with a trailing space before CRLF.
                file.write((strBuffer + "\r\n").getBytes());
            }

            // 写入右侧点信息:按照与中心线的距离远近进行排序
            if (transectRight.size() > 0) {
                // The right points are sorted nearest first in the same way. Their offsets are at
                // least 0.000001, so they are written without taking the absolute value.
                for (int m = 0; m < transectRight.size() - 1; m++) {
                    for (int n = m + 1; n < transectRight.size(); n++) {
                        if (Math.abs(transectRight.get(n).getMaxLat()) < Math
                                .abs(transectRight.get(m).getMaxLat())) {
                            // 对换位置
                            TrackSettings t1 = transectRight.get(m);
                            transectRight.set(m, transectRight.get(n));
                            transectRight.set(n, t1);
                        }
                    }
                }

                strBuffer = "";
                strBuffer += String.format(Locale.CHINESE, "%.3f %.3f ",
                        transectRight.get(0).getMaxLat(), transectRight.get(0)
                                .getExtras().position.getDh()
                                - target.getExtras().position.getDh());
                for (int m = 1; m < transectRight.size(); m++) {
                    // The same depth rule as for the left side, using the positive right offsets
                    // directly.
                    if (getExportOptions().getDepth() == 1) {
                        delta = transectRight.get(m).getExtras().position.getDh()
                                - target.getExtras().position.getDh();
                        offset = transectRight.get(m).getMaxLat();
                    } else if (getExportOptions().getDepth() == 0) {
                        delta = transectRight.get(m).getExtras().position.getDh()
                                - transectRight.get(m - 1).getExtras().position.getDh();
                        offset = transectRight.get(m).getMaxLat()
                                - transectRight.get(m - 1).getMaxLat();
                    }
                    strBuffer += String.format(Locale.CHINESE, "%.3f %.3f ",
                            offset, delta);
                }

                file.write((strBuffer + "\r\n").getBytes());
            } else {

                // An empty right side writes a blank line, so every station takes exactly three
                // lines.
                file.write("\r\n".getBytes());
            }
        }

        // The stream is closed before refreshFile.
        file.close();

        StringResources.refreshFile(strHdmFile);
        return true;
    }

    // <param name="name">目标文件的路径</param>
    // <returns>是否写入成功</returns>
    protected boolean writeTransectHdmDmx(String name) throws IOException {
        // Open the file.
        String strHdmFile = name.substring(0, name.length() - 3);
        // Both output names are the input name with its last three characters replaced, by "hdm"
        // and by "dmx".
        strHdmFile += "hdm";
        FileOutputStream fs_hdm = new FileOutputStream(strHdmFile);

        // Open the file.
        String strDmxFile = name.substring(0, name.length() - 3);
        strDmxFile += "dmx";
        // Both files are opened, and so truncated, before any grouping is done.
        FileOutputStream fs_dmx = new FileOutputStream(strDmxFile);

        // refreshFile is called here, before anything has been written to either file.
        StringResources.refreshFile(strHdmFile);
        StringResources.refreshFile(strDmxFile);

        // 当前断面所有点数组
        ArrayList<TrackSettings> transectCurrent = new ArrayList<TrackSettings>();
        transectCurrent.clear();
        TrackSettings target = new TrackSettings();
        TrackSettings temp = new TrackSettings();
        ArrayList<Double> stations = new ArrayList<Double>(); // 里程
        // 对各断面进行分组
        for (int i = 0; i < transectPoints.size(); i++) {
            // Distinct stations are gathered the same way as in writeTransectHdm, within 0.0001
            // and in first-seen order.
            TrackSettings element = transectPoints.get(i);

            boolean bFinded = false;
            for (int j = 0; j < stations.size(); j++) {
                if (Math.abs(stations.get(j) - element.getMaxLon()) < 0.0001) {
                    bFinded = true;
                    break;
                }
            }
            if (!bFinded) {
                stations.add(element.getMaxLon());
            }
        }

        // Both streams are closed before returning false.
        if (stations.size() == 0) {
            fs_dmx.close();
            fs_hdm.close();
            return false;
        }

        // 对每个里程找出离中心线最近的点
        for (int i = 0; i < stations.size(); i++) {
            double station = stations.get(i);
            boolean bFirst = false;
            for (int j = 0; j < transectPoints.size(); j++) {
                TrackSettings element = transectPoints.get(j);
                if (Math.abs(element.getMaxLon() - station) > 0.0001) {
                    continue;
                }

                if (!bFirst) {
                    bFirst = true;
                    target = element;
                } else {
                    if (Math.abs(target.getMaxLat())
                            - Math.abs(element.getMaxLat()) > 0.0001) {
                        target = element;
                    }
                }
            }

            // Besides picking the centre, one DMX line is written per station with the station and
            // the centre height: "120.500 10.500".
            if (bFirst) {
                transectCurrent.add(target);

                String strBuffer = String.format(Locale.CHINESE,
                        "%.3f %.3f\r\n", target.getMaxLon(), target.getExtras().position.getDh());
                fs_dmx.write(strBuffer.getBytes());
            }
        }

        // The DMX file is complete once every station has a centre, so it is closed before the HDM
        // body is written.
        fs_dmx.close();

        // 对当前断面内各个点进行分组
        ArrayList<TrackSettings> transectLeft = new ArrayList<TrackSettings>(); // 里程左侧
        ArrayList<TrackSettings> transectRight = new ArrayList<TrackSettings>(); // 里程右侧
        ArrayList<TrackSettings> transectAll = new ArrayList<TrackSettings>();
        for (int i = 0; i < transectCurrent.size(); i++) {
            // The points at this station, centre included, are split by side; transectAll also
            // collects them all.
            target = transectCurrent.get(i);

            transectLeft.clear();
            transectRight.clear();
            transectAll.clear();
            for (int j = 0; j < transectPoints.size(); j++) {
                temp = transectPoints.get(j);
                // 判断是否为当前断面内的坐标
                if (!(Math.abs(temp.getMaxLon() - target.getMaxLon()) < 0.0001)) {
                    continue;
                }

                if (temp.getEnabled()) {
                    transectRight.add(temp); // 右侧
                } else {
                    transectLeft.add(temp); // 左侧
                }

                // 把同一断面的所有点加入
                transectAll.add(temp);
            }

            String strBuffer = "";
            strBuffer += String.format(Locale.CHINESE, "%.3f\r\n",
                    target.getMaxLon());
            // The station line, with 3 decimals.
            fs_hdm.write(strBuffer.getBytes());

            // 写入左侧点信息
            double delta, offset;
            if (transectLeft.size() > 0) {
                // Sorting happens only when height (SortMode) is 0. Otherwise the left points keep
                // transectPoints order, which follows the Point table order.
                if (getExportOptions().getHeight() == 0) { // 按与中心线的距离由近到远排序
                    for (int m = 0; m < transectLeft.size() - 1; m++) {
                        for (int n = m + 1; n < transectLeft.size(); n++) {
                            if (Math.abs(transectLeft.get(n).getMaxLat()) < Math
                                    .abs(transectLeft.get(m).getMaxLat())) {
                                // Switch the points.
                                TrackSettings t1 = transectLeft.get(m);
                                transectLeft.set(m, transectLeft.get(n));
                                transectLeft.set(n, t1);
                            }
                        }
                    }
                }

                // The left line starts with the point count. Its first offset keeps its sign,
                // unlike writeTransectHdm: for depth 0, offsets -2 and -5 give "2 -2.000 -0.300
                // -3.000 -0.400 ".
                int iCount = transectLeft.size();
                strBuffer = "";
                strBuffer += String.format(Locale.CHINESE, "%d ", iCount);
                strBuffer += String.format(Locale.CHINESE, "%.3f %.3f ",
                        transectLeft.get(0).getMaxLat(), transectLeft.get(0)
                                .getExtras().position.getDh()
                                - target.getExtras().position.getDh());
                delta = 0.0;
                offset = 0.0;
                for (int m = 1; m < transectLeft.size(); m++) {
                    // Depth 1 writes each later point against the centre, and depth 0 against the
                    // previous point, with signed offsets.
                    if (getExportOptions().getDepth() == 1) {
                        delta = transectLeft.get(m).getExtras().position.getDh()
                                - target.getExtras().position.getDh();
                        offset = transectLeft.get(m).getMaxLat();
                    } else if (getExportOptions().getDepth() == 0) {
                        delta = transectLeft.get(m).getExtras().position.getDh()
                                - transectLeft.get(m - 1).getExtras().position.getDh();
                        offset = transectLeft.get(m).getMaxLat()
                                - transectLeft.get(m - 1).getMaxLat();
                    }
                    strBuffer += String.format(Locale.CHINESE, "%.3f %.3f ",
                            offset, delta);
                }

                fs_hdm.write((strBuffer + "\r\n").getBytes());
            } else {

                // An empty left side writes a blank line, and the deltas are reset.
                fs_hdm.write("\r\n".getBytes());
                delta = 0.0;
                offset = 0.0;
            }

            // 写入右侧点信息
            if (transectRight.size() > 0) {
                // The right points are sorted only when SortMode is 0, as on the left.
                if (getExportOptions().getHeight() == 0) { // 按与中心线的距离由近到远排序
                    for (int m = 0; m < transectRight.size() - 1; m++) {
                        for (int n = m + 1; n < transectRight.size(); n++) {
                            if (Math.abs(transectRight.get(n).getMaxLat()) < Math
                                    .abs(transectRight.get(m).getMaxLat())) {
                                // Switch the points.
                                TrackSettings t1 = transectRight.get(m);
                                transectRight.set(m, transectRight.get(n));
                                transectRight.set(n, t1);
                            }
                        }
                    }
                }

                // The right line also starts with the count, followed by offset and
                // height-difference pairs.
                int iCount = transectRight.size();
                String strBuffer2 = "";
                strBuffer2 += String.format(Locale.CHINESE, "%d ", iCount);
                strBuffer2 += String.format(Locale.CHINESE, "%.3f %.3f ",
                        transectRight.get(0).getMaxLat(), transectRight.get(0)
                                .getExtras().position.getDh()
                                - target.getExtras().position.getDh());
                for (int m = 1; m < transectRight.size(); m++) {
                    if (getExportOptions().getDepth() == 1) {
                        delta = transectRight.get(m).getExtras().position.getDh()
                                - target.getExtras().position.getDh();
                        offset = transectRight.get(m).getMaxLat();
                    } else if (getExportOptions().getDepth() == 0) {
                        delta = transectRight.get(m).getExtras().position.getDh()
                                - transectRight.get(m - 1).getExtras().position.getDh();
                        offset = transectRight.get(m).getMaxLat()
                                - transectRight.get(m - 1).getMaxLat();
                    }

                    strBuffer2 += String.format(Locale.CHINESE, "%.3f %.3f ",
                            offset, delta);
                }

                fs_hdm.write((strBuffer2 + "\r\n").getBytes());
            } else {

                // An empty right side writes a blank line, so each station is three lines.
                fs_hdm.write("\r\n".getBytes());
            }
        }

        // Only the HDM stream is still open here; the DMX file was closed earlier.
        fs_hdm.close();
        return true;
    }

    // <param name="name">目标文件的路径</param>
    // <returns>是否写入成功</returns>
    protected boolean writeTransectGroupedCsv(String name) throws IOException {
        // Open the file.
        String strHdmFile = name.substring(0, name.length() - 3);
        // The HDM and DMX names are built by replacing the last three characters of the input
        // name.
        strHdmFile += "hdm";
        FileOutputStream fs_hdm = new FileOutputStream(strHdmFile);

        // Open the file.
        String strDmxFile = name.substring(0, name.length() - 3);
        strDmxFile += "dmx";
        FileOutputStream fs_dmx = new FileOutputStream(strDmxFile);

        // Both files are refreshed right after opening, before they hold any data.
        StringResources.refreshFile(strHdmFile);
        StringResources.refreshFile(strDmxFile);

        // 当前断面所有点数组
        ArrayList<TrackSettings> transectCurrent = new ArrayList<TrackSettings>();
        transectCurrent.clear();
        TrackSettings target = new TrackSettings();
        TrackSettings temp;
        ArrayList<Double> stations = new ArrayList<Double>(); // 里程
        // 对各断面进行分组
        for (int i = 0; i < transectPoints.size(); i++) {
            // Distinct stations are gathered within 0.0001, in first-seen order.
            TrackSettings element = transectPoints.get(i);
            boolean bFinded = false;
            for (int j = 0; j < stations.size(); j++) {
                if (Math.abs(stations.get(j) - element.getMaxLon()) < 0.0001) {
                    bFinded = true;
                    break;
                }
            }
            if (!bFinded) {
                stations.add(element.getMaxLon());
            }
        }

        // Reached only when transectPoints is empty; a close failure is printed, and false is
        // returned either way.
        if (stations.size() == 0) {
            try {
                fs_dmx.close();
                fs_hdm.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }

        // 对每个里程找出离中心线最近的点
        for (int i = 0; i < stations.size(); i++) {
            // The centre is the point with the smallest absolute offset at this station, with
            // near-ties keeping the earlier point.
            double station = stations.get(i);
            boolean bFirst = false;
            for (int j = 0; j < transectPoints.size(); j++) {
                TrackSettings element = transectPoints.get(j);
                if (Math.abs(element.getMaxLon() - station) > 0.0001) {
                    continue;
                }

                if (!bFirst) {
                    bFirst = true;
                    target = element;
                } else {
                    if (Math.abs(target.getMaxLat())
                            - Math.abs(element.getMaxLat()) > 0.0001) {
                        target = element;
                    }
                }
            }

            if (bFirst) {
                transectCurrent.add(target);

                // Each station adds a DMX line with the station and the centre height.
                String strBuffer = String.format(Locale.CHINESE, "%.3f %.3f\r\n",
                        target.getMaxLon(), target.getExtras().position.getDh());
                fs_dmx.write(strBuffer.getBytes());
            }
        }

        // The DMX file is closed once all centres are written.
        fs_dmx.close();

        // 对当前断面内各个点进行分组
        ArrayList<TrackSettings> transectLeft = new ArrayList<TrackSettings>(); // 里程左侧
        ArrayList<TrackSettings> transectRight = new ArrayList<TrackSettings>(); // 里程右侧
        ArrayList<TrackSettings> transectAll = new ArrayList<TrackSettings>();
        for (int i = 0; i < transectCurrent.size(); i++) {
            // The points at this station, centre included, are split by side.
            target = transectCurrent.get(i);

            transectLeft.clear();
            transectRight.clear();
            transectAll.clear();
            for (int j = 0; j < transectPoints.size(); j++) {
                temp = transectPoints.get(j);
                // 判断是否为当前断面内的坐标
                if (!(Math.abs(temp.getMaxLon() - target.getMaxLon()) < 0.0001)) {
                    continue;
                }

                if (temp.getEnabled()) {
                    transectRight.add(temp); // 右侧
                } else {
                    transectLeft.add(temp); // 左侧
                }

                // 把同一断面的所有点加入
                transectAll.add(temp);
            }

            // Never true in practice, since the centre always matches its own station.
            if (transectAll.size() < 1) {
                continue;
            }

            // The first line is the station followed by an absolute offset and absolute height for
            // each left point, in list order and unsorted: "120.500,2.000,10.200,".
            String strBuffer = String.format(Locale.CHINESE, "%.3f,", target.getMaxLon());
            // 写入左侧点信息
            if (transectLeft.size() > 0) {
                for (int m = 0; m < transectLeft.size(); m++) {
                    strBuffer += String.format(Locale.CHINESE, "%.3f,%.3f,", Math
                            .abs(transectLeft.get(m).getMaxLat()), transectLeft
                            .get(m).getExtras().position.getDh());
                }

                fs_hdm.write((strBuffer + "\r\n").getBytes());
            } else fs_hdm.write((strBuffer + "\r\n").getBytes());


            // 写入右侧点信息
            if (transectRight.size() > 0) {
                // The second line starts with a comma, then offset and height pairs for the right
                // points. An empty right side writes just ",", so each station is two lines.
                String strBuffer2 = ",";
                for (int m = 0; m < transectRight.size(); m++) {
                    strBuffer2 += String.format(Locale.CHINESE, "%.3f,%.3f,", Math
                                    .abs(transectRight.get(m).getMaxLat()),
                            transectRight.get(m).getExtras().position.getDh());
                }

                fs_hdm.write((strBuffer2 + "\r\n").getBytes());
            } else

                fs_hdm.write((",\r\n").getBytes());
        }

        // Only the HDM stream is still open here.
        fs_hdm.close();
        return true;
    }

    /**
     * 写入断面分块
     */
    protected boolean writeTransectBlocks(String name) throws IOException {
        // The output is the input name with its last three characters replaced by "hdm".
        String strHdmFile = name.substring(0, name.length() - 3);
        strHdmFile = strHdmFile + "hdm";
        FileOutputStream fs;
        try {
            // If the file cannot be opened, the error is printed and false returned instead of
            // thrown.
            fs = new FileOutputStream(strHdmFile);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            return false;
        }

        // 当前断面所有点数组
        ArrayList<TrackSettings> transectCurrent = new ArrayList<TrackSettings>();
        transectCurrent.clear();
        TrackSettings target = new TrackSettings();
        TrackSettings temp;
        ArrayList<Double> stations = new ArrayList<Double>(); // 里程
        // 对各断面进行分组
        for (int i = 0; i < transectPoints.size(); i++) {
            // Distinct stations are gathered within 0.0001, in first-seen order.
            TrackSettings element = transectPoints.get(i);
            boolean bFinded = false;
            for (int j = 0; j < stations.size(); j++) {
                if (Math.abs(stations.get(j) - element.getMaxLon()) < 0.0001) {
                    bFinded = true;
                    break;
                }
            }
            if (!bFinded) {
                stations.add(element.getMaxLon());
            }
        }

        // Reached only when transectPoints is empty.
        if (stations.size() == 0) {
            fs.close();
            return false;
        }

        // 对每个里程找出离中心线最近的点
        for (int i = 0; i < stations.size(); i++) {
            // The centre for each station is its point with the smallest absolute offset.
            double station = stations.get(i);
            boolean bFirst = false;
            for (int j = 0; j < transectPoints.size(); j++) {
                TrackSettings element = transectPoints.get(j);
                if (Math.abs(element.getMaxLon() - station) > 0.0001) {
                    continue;
                }

                if (!bFirst) {
                    bFirst = true;
                    target = element;
                } else {
                    if (Math.abs(target.getMaxLat())
                            - Math.abs(element.getMaxLat()) > 0.0001) {
                        target = element;
                    }
                }
            }

            if (bFirst) {
                transectCurrent.add(target);
            }
        }

        // 对当前断面内各个点进行分组
        ArrayList<TrackSettings> transectLeft = new ArrayList<TrackSettings>(); // 里程左侧
        ArrayList<TrackSettings> transectRight = new ArrayList<TrackSettings>(); // 里程右侧
        ArrayList<TrackSettings> transectAll = new ArrayList<TrackSettings>();
        // Block numbers start at 1 and increase only for stations that are written.
        int count = 1;
        for (int i = 0; i < transectCurrent.size(); i++) {
            // The points at this station are split by side; the centre also lands in one of the
            // two lists.
            target = transectCurrent.get(i);

            transectLeft.clear();
            transectRight.clear();
            transectAll.clear();
            for (int j = 0; j < transectPoints.size(); j++) {
                temp = transectPoints.get(j);
                // 判断是否为当前断面内的坐标
                if (!(Math.abs(temp.getMaxLon() - target.getMaxLon()) < 0.0001)) {
                    continue;
                }

                if (temp.getEnabled()) {
                    transectRight.add(temp); // 右侧
                } else {
                    transectLeft.add(temp); // 左侧
                }

                // 把同一断面的所有点加入
                transectAll.add(temp);
            }

            if (transectAll.size() < 1)
                continue;

            String strBuffer = "";
            // Each block opens with "BEGIN,station:number", such as "BEGIN,120.500:1".
            strBuffer += String.format(Locale.CHINESE, "BEGIN,%.3f:%d\r\n",
                    target.getMaxLon(), count);
            count++;

            // 写入左侧点信息(由远到近)
            if (transectLeft.size() > 0) {
                // The left points are ordered farthest first, the reverse of the other writers.
                for (int m = 0; m < transectLeft.size() - 1; m++) {
                    for (int n = m + 1; n < transectLeft.size(); n++) {
                        if (Math.abs(transectLeft.get(n).getMaxLat()) > Math
                                .abs(transectLeft.get(m).getMaxLat())) {
                            // Switch the points.
                            TrackSettings t = transectLeft.get(m);
                            transectLeft.set(m, transectLeft.get(n));
                            transectLeft.set(n, t);
                        }
                    }
                }
                for (int m = 0; m < transectLeft.size(); m++) {
                    // Each left point is written as its signed offset and absolute height:
                    // "-5.000,9.800".
                    strBuffer += String.format(Locale.CHINESE, "%.3f,%.3f\r\n",
                            transectLeft.get(m).getMaxLat(), transectLeft
                                    .get(m).getExtras().position.getDh());
                }

                fs.write(strBuffer.getBytes());
            } else
                fs.write(strBuffer.getBytes());

            // The centre is written again with a zero offset, "0.000,10.500", between the left and
            // right points.
            strBuffer = String.format(Locale.CHINESE, "0.000,%.3f\r\n",
                    target.getExtras().position.getDh());
            fs.write(strBuffer.getBytes());

            // 写入右侧点信息(由近到远)
            if (transectRight.size() > 0) {
                // The right points are ordered nearest first.
                for (int m = 0; m < transectRight.size() - 1; m++) {
                    for (int n = m + 1; n < transectRight.size(); n++) {
                        // 对换位置
                        if (Math.abs(transectRight.get(n).getMaxLat()) < Math
                                .abs(transectRight.get(m).getMaxLat())) {
                            TrackSettings t = transectRight.get(m);
                            transectRight.set(m, transectRight.get(n));
                            transectRight.set(n, t);
                        }
                    }
                }
                strBuffer = "";
                for (int m = 0; m < transectRight.size(); m++) {
                    // Each right point is written as its absolute offset and absolute height.
                    strBuffer += String
                            .format(Locale.CHINESE, "%.3f,%.3f\r\n",
                                    Math.abs(transectRight.get(m).getMaxLat()),
                                    transectRight.get(m).getExtras().position.getDh());
                }

                fs.write(strBuffer.getBytes());
            } else

                fs.write(("\r\n").getBytes());
        }

        // The stream is closed before refreshFile.
        fs.close();
        StringResources.refreshFile(strHdmFile);
        return true;
    }

    /**
     * 将数据库中的实体数据字典写入临时文件并加载
     */
    XmlProjectReader loadDataDictionary() throws IOException {
        // Stays null unless the table exists, every row is written and the reader loads the file.
        XmlProjectReader result = null;
        XmlProjectReader reader = new XmlProjectReader();
        if (database != null && database.isOpen()) {
            // The temp file in the project temp folder is rewritten on each call because it is
            // opened without append.
            String strTempFile = ProjectManager.getInstance().getTempFolder() + "/TempDataDictionary.tmp";
            File file = new File(strTempFile);
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream stream = new FileOutputStream(file, false);
            try {
                // The table name is checked through sqlite_master first, because selecting from a
                // missing table would throw.
                Cursor cursor = database.rawQuery("select count(*) from sqlite_master where type='table' and name='DataDictionary';",
                        null);
                cursor.moveToFirst();
                // Without the table, the empty temp file is closed and null returned.
                if (cursor.getInt(0) <= 0) {
                    closeCursor(cursor);
                    stream.close();
                    return result;
                }
                closeCursor(cursor);
                String sql = String.format(Locale.CHINESE, "select * from DataDictionary;");
                Cursor cursor1 = database.rawQuery(sql, null);
                while (cursor1.moveToNext()) {
                    // Column 1 of each row becomes one CRLF-terminated line, in query order,
                    // encoded with the platform default charset.
                    String strLine = cursor1.getString(1);
                    stream.write(String.format(Locale.CHINESE, "%s\r\n", strLine).getBytes());
                }
                closeCursor(cursor1);
            } catch (SQLiteException e) {
                // A database error closes the stream and returns null.
                stream.close();
                return result;
            }
            stream.close();
            // The reader parses the temp file; a failed load gives null rather than a half-filled
            // reader.
            result = !reader.load(strTempFile) ? null : reader;
        }
        return result;
    }

    public boolean setPointTypeFilter(PointTypeFilter filter) {
        // The field is replaced before the save, so it keeps the new filter even when the save
        // fails. The return value is the save result.
        this.pointTypeFilter = filter;
        return saveExportConfig();
    }

    /**
     * 保存导出配置到Export.cfg
     */
    public boolean saveExportConfig() {
        boolean bResult = true;
        // The config file must already exist in the project folder, since it is read and changed
        // rather than created.
        String strFile = projectFolder + "/Export.cfg";
        try {
            // A missing or unreadable file throws, which makes the method return false without
            // writing anything.
            org.dom4j.Document document = new org.dom4j.io.SAXReader().read(new File(strFile));
            // childElement finds or adds each element, so repeated saves update the same nodes
            // instead of adding duplicates.
            org.dom4j.Element formatElement = childElement(document.getRootElement(), "DefineFileFormat");
            formatElement.addAttribute("Ver", "1.0.1.1");
            org.dom4j.Element filterElement = childElement(formatElement, "PointTypeFilterPar");
            // Each flag is written as its integer text, such as "0" or "1".
            childElement(filterElement, "Assistant").setText("" + pointTypeFilter.assistant);
            childElement(filterElement, "Calculate").setText("" + pointTypeFilter.calculate);
            childElement(filterElement, "Control").setText("" + pointTypeFilter.control);
            childElement(filterElement, "Input").setText("" + pointTypeFilter.input);
            childElement(filterElement, "Stakeout").setText("" + pointTypeFilter.stakeout);
            childElement(filterElement, "Survey").setText("" + pointTypeFilter.survey);
            org.dom4j.Element transectElement = childElement(formatElement, "Point_Export_TransectPar");
            // Width, height and depth are saved as FileType, SortMode and DHMode.
            childElement(transectElement, "FileType").setText("" + exportOptions.getWidth());
            childElement(transectElement, "SortMode").setText("" + exportOptions.getHeight());
            childElement(transectElement, "DHMode").setText("" + exportOptions.getDepth());
            // Scale is written with 3 decimals: 0.5 becomes "0.500".
            String strMaxMidOff = String.format(Locale.CHINESE, "%.3f", exportOptions.getScale());
            childElement(transectElement, "MaxMidOff").setText(strMaxMidOff);
            // The file is truncated only at this point, after the document has been read and
            // changed without error.
            FileWriter writer = new FileWriter(strFile);
            org.dom4j.io.OutputFormat format = org.dom4j.io.OutputFormat.createPrettyPrint();
            // The XMLWriter is built on System.out, and setWriter then sends its output to the
            // file writer instead.
            org.dom4j.io.XMLWriter xmlWriter = new org.dom4j.io.XMLWriter(System.out, format);
            xmlWriter.setWriter(writer);
            xmlWriter.write(document);
            // The XML writer is closed before the file writer.
            xmlWriter.close();
            writer.close();
        } catch (Exception e) {
            // Any failure in reading, changing or writing returns false.
            bResult = false;
        }
        return bResult;
    }

    /** The first child element of that name, added when there is none. */
    private static org.dom4j.Element childElement(org.dom4j.Element parent, String name) {
        org.dom4j.Element child = parent.element(name);
        return child != null ? child : parent.addElement(name);
    }

    public void close() {
        // Runs only when a database is open. Close errors are ignored, and database is set to
        // null, so later exports return false.
        if (database != null && database.isOpen()) {
            try {
                database.close();
            } catch (Exception e) {
            }
            database = null;
        }
    }

    /**
     * 打开数据文件，升级表结构并加载实体数据字典
     */
    public boolean open(String strFileName) {
        strFileName.trim();
        // An empty name returns false before any path is built.
        if (strFileName.isEmpty()) {
            return false;
        }

        // The database file is looked up in the project data folder.
        this.dbFilePath = ProjectManager.getInstance().getDataFolder() + "/" + strFileName;
        try {
            // CREATE_IF_NECESSARY makes an empty file when none exists. The select on Point below
            // then throws, and open returns false.
            database = SQLiteDatabase.openDatabase(this.dbFilePath, null, SQLiteDatabase.CREATE_IF_NECESSARY);
            if (!database.isOpen()) {
                return false;
            }
            // select * reports the table's column count even when it has no rows.
            Cursor cursor = database.rawQuery("select * from Point;", null);
            int columnCount = cursor.getColumnCount();
            // All three checks compare against the count taken before any column is added. A
            // 13-column table gets all three and grows to 16.
            if (columnCount < 14) {
                database.execSQL("ALTER TABLE Point ADD EntityID INT64;");
            }
            if (columnCount < 15) {
                database.execSQL("ALTER TABLE Point ADD COLUMN [NetConvertType] INT DEFAULT -1;");
            }
            if (columnCount < 16) {
                database.execSQL("ALTER TABLE Point ADD [HostIMEI] CHAR;");
            }
            closeCursor(cursor);
            // The table is queried again because the first cursor still reports the old count. At
            // 16 columns, the seven remaining columns are added, reaching 23.
            Cursor cursor1 = database.rawQuery("select * from Point;", null);
            int columnCount1 = cursor1.getColumnCount();
            if (columnCount1 < 17) {
                database.execSQL("ALTER TABLE Point ADD [TotalxyhDis] DOUBLE DEFAULT 0;");
            }
            if (columnCount1 < 18) {
                database.execSQL("ALTER TABLE Point ADD [LastxyhDis] DOUBLE DEFAULT 0;");
            }
            if (columnCount1 < 19) {
                database.execSQL("ALTER TABLE Point ADD [TotalspaceDis] DOUBLE DEFAULT 0;");
            }
            if (columnCount1 < 20) {
                database.execSQL("ALTER TABLE Point ADD [LastspaceDis] DOUBLE DEFAULT 0;");
            }
            if (columnCount1 < 21) {
                database.execSQL("ALTER TABLE Point ADD [ElevMask] INT;");
            }
            if (columnCount1 < 22) {
                database.execSQL("ALTER TABLE Point ADD [StartTime] CHAR;");
            }
            if (columnCount1 < 23) {
                database.execSQL("ALTER TABLE Point ADD [EndTime] CHAR;");
            }
            closeCursor(cursor1);
            // GPSCoordinate grows in all-or-nothing batches: below 37 it gains 18 columns, below
            // 55 three more, below 58 one, below 59 two. A 36-column table ends at 60 columns,
            // covering indices 0 to 59 read by loadGnssRecord.
            Cursor cursor2 = database.rawQuery("select * from GPSCoordinate;", null);
            if (cursor2.getColumnCount() < 37) {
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
            closeCursor(cursor2);
            // Each batch check uses a fresh cursor so that it sees the columns added by the batch
            // before.
            Cursor cursor3 = database.rawQuery("select * from GPSCoordinate;", null);
            if (cursor3.getColumnCount() < 55) {
                database.execSQL("ALTER TABLE GPSCoordinate ADD [BaseChangeCorrect_CorrectX] DOUBLE DEFAULT 0;");
                database.execSQL("ALTER TABLE GPSCoordinate ADD [BaseChangeCorrect_CorrectY] DOUBLE DEFAULT 0;");
                database.execSQL("ALTER TABLE GPSCoordinate ADD [BaseChangeCorrect_CorrectH] DOUBLE DEFAULT 0;");
            }
            closeCursor(cursor3);
            Cursor cursor4 = database.rawQuery("select * from GPSCoordinate;", null);
            if (cursor4.getColumnCount() < 58) {
                database.execSQL("ALTER TABLE GPSCoordinate ADD [HostIMEI] CHAR;");
            }
            closeCursor(cursor4);
            Cursor cursor5 = database.rawQuery("select * from GPSCoordinate;", null);
            if (cursor5.getColumnCount() < 59) {
                database.execSQL("ALTER TABLE GPSCoordinate ADD [NRMS] DOUBLE DEFAULT 0;");
                database.execSQL("ALTER TABLE GPSCoordinate ADD [ERMS] DOUBLE DEFAULT 0;");
            }
            closeCursor(cursor5);
            // GPSBackup is upgraded with the same batches and thresholds as GPSCoordinate.
            Cursor cursor6 = database.rawQuery("select * from GPSBackup;", null);
            if (cursor6.getColumnCount() < 37) {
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
            closeCursor(cursor6);
            Cursor cursor7 = database.rawQuery("select * from GPSBackup;", null);
            if (cursor7.getColumnCount() < 55) {
                database.execSQL("ALTER TABLE GPSBackup ADD [BaseChangeCorrect_CorrectX] DOUBLE DEFAULT 0;");
                database.execSQL("ALTER TABLE GPSBackup ADD [BaseChangeCorrect_CorrectY] DOUBLE DEFAULT 0;");
                database.execSQL("ALTER TABLE GPSBackup ADD [BaseChangeCorrect_CorrectH] DOUBLE DEFAULT 0;");
            }
            closeCursor(cursor7);
            Cursor cursor8 = database.rawQuery("select * from GPSBackup;", null);
            if (cursor8.getColumnCount() < 58) {
                database.execSQL("ALTER TABLE GPSBackup ADD [HostIMEI] CHAR;");
            }
            closeCursor(cursor8);
            Cursor cursor9 = database.rawQuery("select * from GPSBackup;", null);
            if (cursor9.getColumnCount() < 59) {
                database.execSQL("ALTER TABLE GPSBackup ADD [NRMS] DOUBLE DEFAULT 0;");
                database.execSQL("ALTER TABLE GPSBackup ADD [ERMS] DOUBLE DEFAULT 0;");
            }
            closeCursor(cursor9);
            // A Stakeout table with fewer than 17 columns gains three more in one batch.
            Cursor cursor10 = database.rawQuery("select * from Stakeout;", null);
            if (cursor10.getColumnCount() < 17) {
                database.execSQL("ALTER TABLE Stakeout ADD [Sub_HorizontalDis] DOUBLE DEFAULT 0;");
                database.execSQL("ALTER TABLE Stakeout ADD [SublineOffset] INT DEFAULT 0;");
                database.execSQL("ALTER TABLE Stakeout ADD [HostIMEI] CHAR DEFAULT '';");
            }
            closeCursor(cursor10);
            // The Version table is created from the shared schema SQL when it is missing.
            if (!tableExists("Version")) {
                database.execSQL(DatabaseSchema.VERSION_TABLE_SQL);
            }
        } catch (SQLException e) {
            // Any SQL failure returns false, though the database stays open and assigned.
            return false;
        }
        try {
            // An I/O error while writing the dictionary temp file makes open fail.
            dataDictionary = loadDataDictionary();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        if (dataDictionary != null) {
            try {
                // 读取各实体表最后一条记录作为属性默认值
                for (int i = 0; i < dataDictionary.entities.size(); i++) {
                    Entity entity = dataDictionary.entities.get(i);
                    if (entity != null) {
                        // The table name is "Entity_" followed by the entity symbol's name.
                        String strTable = String.format(Locale.CHINESE, "Entity_%s", entity.symbol.getName());
                        // The newest row is the one with the highest [Index].
                        String sql = String.format(Locale.CHINESE,
                                "select * from %s where [Index]=(select max([Index]) from %s);", strTable, strTable);
                        Cursor cursor = database.rawQuery(sql, null);
                        if (cursor.moveToFirst()) {
                            // Attribute values start at column 2, in style order. A null style
                            // does not consume a column, and the loop stops when the columns run
                            // out. Styles [A, null, B] with four columns give A column 2 and B
                            // column 3.
                            int iColumn = 2;
                            for (int j = 0; j < entity.styles.size(); j++) {
                                AttributeStyle attribute = entity.styles.get(j);
                                if (attribute != null) {
                                    if (iColumn >= cursor.getColumnCount()) {
                                        break;
                                    }
                                    String strValue = cursor.getString(iColumn);
                                    iColumn++;
                                    // Marked as modified so the value is treated as set rather
                                    // than as an unset default.
                                    attribute.value.setModified(true);
                                    attribute.value.setText(strValue);
                                }
                            }
                        }
                        closeCursor(cursor);
                    }
                }
            } catch (SQLiteException e) {
                // A database error while reading entity tables returns false.
                return false;
            }
        }
        // On success the field ends up holding the name that was passed in, not the full path.
        this.dbFilePath = strFileName;
        return true;
    }

    /**
     * 读取GNSS观测记录
     */
    private SurveyRecord loadGnssRecord(String gpsId) {
        // Null unless a matching GPSCoordinate row is found and read without error.
        SurveyRecord record = null;
        gpsId.trim();
        if (!gpsId.isEmpty() && database != null && database.isOpen()) {
            Cursor cursor = null;
            try {
                // Only the first row with this ID is read. Columns are read by fixed position up
                // to 59, so the table must have been upgraded by open.
                cursor = database.rawQuery("select * from GPSCoordinate where ID==?;",
                        new String[]{gpsId});
                SurveyRecord result;
                if (cursor.moveToNext()) {
                    result = new SurveyRecord();
                    result.id = cursor.getString(0);
                    result.subIndex = cursor.getInt(1);
                    result.subTotal = cursor.getInt(2);
                    // Marked valid because the data comes from a stored row.
                    result.gnssData.setValid(true);
                    result.recordMode = cursor.getInt(3);
                    result.gnssData.getPosition().setDLatitude(cursor.getDouble(4));
                    result.gnssData.getPosition().setDLongitude(cursor.getDouble(5));
                    result.gnssData.getPosition().setDAltitude(cursor.getDouble(6));
                    result.gnssData.setUndulation(cursor.getDouble(7));
                    // Columns 8 to 10 fill the latitude, longitude and altitude parts of the base
                    // change correction; columns 54 to 56 fill its dx, dy and dh.
                    result.baseChangeCorrection.dLatitude = cursor.getDouble(8);
                    result.baseChangeCorrection.dLongitude = cursor.getDouble(9);
                    result.baseChangeCorrection.dAltitude = cursor.getDouble(10);
                    // Locked satellites come from column 11 and tracked satellites from column 12.
                    result.gnssData.setSatellitesLocked(cursor.getInt(11));
                    result.gnssData.setSatellitesTracked(cursor.getInt(12));
                    result.gnssData.setHrms(cursor.getDouble(13));
                    result.gnssData.setVrms(cursor.getDouble(14));
                    result.gnssData.setPdop(cursor.getDouble(15));
                    result.gnssData.setHdop(cursor.getDouble(16));
                    result.gnssData.setVdop(cursor.getDouble(17));
                    result.gnssData.setStatusText(cursor.getString(18));
                    // The solution status integer in column 19 is converted to its enum through
                    // swigToEnum.
                    result.gnssData.setSolutionStatus(GnssSolutionStatus.swigToEnum(cursor.getInt(19)));
                    result.gnssData.setPosDelay(cursor.getInt(20));
                    // Date and time are stored in separate columns and joined with one space
                    // before parsing. The local time comes back through getLocalTime (the system
                    // time) and the UTC time through getUtcTime, as the writer stored them.
                    String strTime = cursor.getString(21) + " " + cursor.getString(22);
                    result.gnssData.setSystemTime(GeoMath.parseDateTime(strTime));
                    String strSystemTime = cursor.getString(23) + " " + cursor.getString(24);
                    result.gnssData.setTime(GeoMath.parseDateTime(strSystemTime));
                    // Velocity and direction are read as float; the distance to the base is the
                    // point's distance, which getMovement() hands on.
                    result.gnssData.getMovement().velocity = cursor.getFloat(25);
                    result.gnssData.getMovement().direction = cursor.getFloat(26);
                    result.gnssData.setDistance(cursor.getDouble(27));
                    result.instrumentId = cursor.getString(28);
                    // The antenna measuring mode, column 29, is converted through
                    // TiltMode.fromValue.
                    result.antenna.setMode(TiltMode.fromValue(cursor.getInt(29)));
                    result.antenna.setMeasureHeight(cursor.getDouble(30));
                    result.antenna.setAntennaHeight(cursor.getDouble(31));
                    // The station ID is stored as text and parsed with GeoMath.parseInt.
                    result.gnssData.getRefStation().setId(GeoMath.parseInt(cursor.getString(32)));
                    result.gnssData.getRefStation().setLatitude(cursor.getDouble(33));
                    result.gnssData.getRefStation().setLongitude(cursor.getDouble(34));
                    result.gnssData.getRefStation().setAltitude(cursor.getDouble(35));
                    // The compensation type is column 36, followed by the pose sensor values in
                    // columns 37 to 53.
                    result.gnssData.setCompensationType(cursor.getInt(36));
                    result.gnssData.getPoseSensorData().setDPitch(cursor.getDouble(37));
                    result.gnssData.getPoseSensorData().setDRoll(cursor.getDouble(38));
                    result.gnssData.getPoseSensorData().setDRot(cursor.getDouble(39));
                    result.gnssData.getPoseSensorData().setDGyro_x(cursor.getDouble(40));
                    result.gnssData.getPoseSensorData().setDGyro_y(cursor.getDouble(41));
                    result.gnssData.getPoseSensorData().setDGyro_z(cursor.getDouble(42));
                    result.gnssData.getPoseSensorData().setDMag_x(cursor.getDouble(43));
                    result.gnssData.getPoseSensorData().setDMag_y(cursor.getDouble(44));
                    result.gnssData.getPoseSensorData().setDMag_z(cursor.getDouble(45));
                    result.gnssData.getPoseSensorData().setDMag_x_2(cursor.getDouble(46));
                    result.gnssData.getPoseSensorData().setDMag_y_2(cursor.getDouble(47));
                    result.gnssData.getPoseSensorData().setDMag_z_2(cursor.getDouble(48));
                    result.gnssData.getPoseSensorData().setDYaw(cursor.getDouble(49));
                    result.gnssData.getPoseSensorData().setDYaw_2(cursor.getDouble(50));
                    result.gnssData.getPoseSensorData().setDCorrect_x(cursor.getDouble(51));
                    result.gnssData.getPoseSensorData().setDCorrect_y(cursor.getDouble(52));
                    result.gnssData.getPoseSensorData().setDCorrect_h(cursor.getDouble(53));
                    result.baseChangeCorrection.dx = cursor.getDouble(54);
                    result.baseChangeCorrection.dy = cursor.getDouble(55);
                    result.baseChangeCorrection.dh = cursor.getDouble(56);
                    // The host IMEI is column 57; NRMS and ERMS come from the last two columns, 58
                    // and 59.
                    result.hostImei = cursor.getString(57);
                    result.gnssData.setNrms(cursor.getDouble(58));
                    result.gnssData.setErms(cursor.getDouble(59));
                } else {
                    result = null;
                }
                record = result;
            } catch (Exception e) {
                // Any exception is printed and leaves the result null.
                e.printStackTrace();
            } finally {
                // The finally block closes the cursor on every path.
                closeCursor(cursor);
            }
        }
        return record;
    }

    /**
     * 读取所有点到缓存
     */
    private boolean loadPointRecords(int mode) {
        // Replaces the contents of pointRecords with every Point row, reading columns 0 to 19
        // inside a transaction. Returns false when the database is not open or the rows cannot be read.
        boolean bResult = true;
        if (database != null && database.isOpen()) {
            // Cleared before reading, so a failure part way through leaves only the rows read so
            // far.
            pointRecords.clear();
            // The read runs inside a transaction, which is always ended in the finally block.
            database.beginTransaction();
            Cursor cursor = null;
            try {
                String sql = String.format(Locale.CHINESE, "select * from Point;");
                cursor = database.rawQuery(sql, null);
                while (cursor.moveToNext()) {
                    PointInfo pointInfo = new PointInfo(); // 点信息
                    pointInfo.id = cursor.getInt(0);
                    pointInfo.name = cursor.getString(1);
                    pointInfo.code = cursor.getString(2);
                    pointInfo.blh.setDLatitude(cursor.getDouble(3));
                    pointInfo.blh.setDLongitude(cursor.getDouble(4));
                    pointInfo.blh.setDAltitude(cursor.getDouble(5));
                    pointInfo.xyh.setDx(cursor.getDouble(6));
                    pointInfo.xyh.setDy(cursor.getDouble(7));
                    pointInfo.xyh.setDh(cursor.getDouble(8));
                    pointInfo.coordinateType = cursor.getInt(9);
                    pointInfo.pointType = cursor.getInt(10);
                    if (cursor.getString(11).equals("0")) {
                        pointInfo.deleted = false;
                    } else {
                        pointInfo.deleted = true;
                    }
                    pointInfo.gpsId = cursor.getString(12);
                    pointInfo.entityId = cursor.getInt(13);
                    // Columns 14 to 19 exist only after open has upgraded the Point table.
                    pointInfo.netConvertType = cursor.getInt(14);
                    pointInfo.hostImei = cursor.getString(15);
                    pointInfo.totalXyhDis = cursor.getDouble(16);
                    pointInfo.lastXyhDis = cursor.getDouble(17);
                    pointInfo.totalSpaceDis = cursor.getDouble(18);
                    pointInfo.lastSpaceDis = cursor.getDouble(19);
                    pointRecords.add(pointInfo);
                }
                // Without this mark, endTransaction ends the transaction without committing; here
                // it only wraps reads.
                database.setTransactionSuccessful();
            } catch (Exception e) {
                // Returns false; the finally block still closes the cursor and ends the
                // transaction.
                return false;
            } finally {
                closeCursor(cursor);
                database.endTransaction();
            }
        } else {
            bResult = false;
        }
        return bResult;
    }

    /**
     * 读取点的协方差信息
     */
    public boolean loadCovariance(String gpsId, SolutionOptions solutionOptions) {
        boolean bResult = false;
        gpsId.trim();
        // Needs a non-empty ID, an open database and a Covariance table; otherwise false is
        // returned without touching the options.
        if (!gpsId.isEmpty() && database.isOpen() && tableExists("Covariance")) {
            try {
                Cursor cursor = database.rawQuery("select * from Covariance where ID==?;",
                        new String[]{gpsId});
                // The first matching row fills the nine values from columns 1 to 9.
                if (cursor.moveToNext()) {
                    solutionOptions.sigmaX = cursor.getDouble(1);
                    solutionOptions.sigmaY = cursor.getDouble(2);
                    solutionOptions.sigmaZ = cursor.getDouble(3);
                    solutionOptions.covXY = cursor.getDouble(4);
                    solutionOptions.covXZ = cursor.getDouble(5);
                    solutionOptions.covYZ = cursor.getDouble(6);
                    solutionOptions.sigmaE = cursor.getDouble(7);
                    solutionOptions.sigmaN = cursor.getDouble(8);
                    solutionOptions.sigmaU = cursor.getDouble(9);
                    closeCursor(cursor);
                    bResult = true;
                } else {
                    closeCursor(cursor);
                    // No matching row still returns true, with the options left as they were.
                    bResult = true;
                }
            } catch (Exception e) {
            }
        }
        return bResult;
    }
}
