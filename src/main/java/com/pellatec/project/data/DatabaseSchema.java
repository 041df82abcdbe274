/*
 * Holds the CREATE TABLE statements of a survey project database as public static strings. This
 * class runs none of them, so a caller must execute each one. The SQL uses SQLite forms such as
 * INTEGER PRIMARY KEY, AUTOINCREMENT and bracket-quoted names. Many tables carry a HostIMEI
 * column, and several refer to a GPS record by a GPSID or GPS_ID text column.
 */
package com.pellatec.project.data;

public class DatabaseSchema {
    /**
     * No statement here says IF NOT EXISTS, so running one on a database that already has that
     * table fails. Antenna's ID is NOT NULL but not a key, so two rows may share an ID.
     */
    public static String ANTENNA_TABLE_SQL = "CREATE TABLE Antenna (ID CHAR NOT NULL,Type CHAR,H DOUBLE,R DOUBLE,HL1 DOUBLE,HL2 DOUBLE);";
    /**
     * [Index] is bracketed because INDEX is an SQL keyword. Under SQLite, INTEGER PRIMARY KEY
     * makes ID the rowid, so an insert that omits ID is given a new integer. Coded columns such as
     * Type, LinkCode, PoleType and GouType each have a _Note text twin.
     */
    public static String ELECTRIC_DATA_DH_TABLE_SQL = "CREATE TABLE Electric_Data_DH (ID INTEGER PRIMARY KEY,Name CHAR,Type INTEGER,Type_Note CHAR,[Index] INTEGER,LinkCode INTEGER,LinkCode_Note CHAR,PoleType INTEGER,PoleType_Note CHAR,AddHeight DOUBLE,GLAngleOrLength CHAR,GLWidth CHAR,GouType INTEGER,GouType_Note CHAR,StartJ CHAR,EndJ CHAR,PtAfterSel CHAR,PtBeforSel CHAR,GPS_ID CHAR,HostIMEI CHAR);";
    public static String ELECTRIC_DATA_SW_TABLE_SQL = "CREATE TABLE Electric_Data_SW (ID INTEGER PRIMARY KEY,Name CHAR,Code CHAR,Mileage DOUBLE, Object CHAR,Object_Note CHAR, Form CHAR, Note CHAR, GPS_ID CHAR, HostIMEI CHAR);";
    public static String ELECTRIC_DATA_TG_TABLE_SQL = "CREATE TABLE Electric_Data_TG (ID INTEGER PRIMARY KEY,Name CHAR,x DOUBLE,y DOUBLE,h DOUBLE,Code CHAR,PegDis DOUBLE,HDiff DOUBLE,PegName CHAR,SubIndex INTEGER,GPS_ID CHAR,Midx DOUBLE,Midy DOUBLE,Midh DOUBLE,Pegx DOUBLE,Pegy DOUBLE,Pegh DOUBLE,HostIMEI CHAR);";
    /**
     * GPSBackup and GPSCoordinate share one column list, so a row copies between them column for
     * column only while both statements change together. Columns marked DEFAULT 0 get 0 when an
     * insert leaves them out.
     */
    public static String GPS_BACKUP_TABLE_SQL = "CREATE TABLE GPSBackup ( ID CHAR NOTStringL,Sub_Index INT,Sub_Total INT,RecordMode INT,WGS84Latitude DOUBLE,WGS84Longitude DOUBLE,WGS84Altitude DOUBLE,Undulation DOUBLE,BaseChangeCorrect_Latitude DOUBLE,BaseChangeCorrect_Longitude DOUBLE,BaseChangeCorrect_Altitude DOUBLE,Satellite_Locked INT,Satellite_Tracked INT,HRMS DOUBLE,VRMS DOUBLE,PDOP DOUBLE,HDOP DOUBLE,VDOP DOUBLE,Pos_State CHAR,Pos_Type INT,Pos_Delay INT,LocalDate DATETIME,LocalTime DATETIME,UTCDate DATETIME,UTCTime DATETIME,Velocity DOUBLE,Direction DOUBLE,DistancetoBase DOUBLE,InstrumentID CHAR,Antenna_MeasureMode INT,Antenna_MeasureHeight DOUBLE,Antenna_AntennaHeight DOUBLE,Base_ID CHAR,Base_Latitude DOUBLE,Base_Longitude DOUBLE,Base_Altitude DOUBLE,CompensationType INT,Pitch DOUBLE,Roll DOUBLE,Rot DOUBLE,GyroX DOUBLE,GyroY DOUBLE,GyroZ DOUBLE,MagneticX DOUBLE,MagneticY DOUBLE,MagneticZ DOUBLE,Magnetic2X DOUBLE,Magnetic2Y DOUBLE,Magnetic2Z DOUBLE,Yaw DOUBLE,Yaw2 DOUBLE,CorrectX DOUBLE,CorrectY DOUBLE,CorrectH DOUBLE,BaseChangeCorrect_CorrectX DOUBLE DEFAULT 0,BaseChangeCorrect_CorrectY DOUBLE DEFAULT 0,BaseChangeCorrect_CorrectH DOUBLE DEFAULT 0,HostIMEI CHAR,NRMS DOUBLE DEFAULT 0,ERMS DOUBLE DEFAULT 0);";
    public static String GPS_COORDINATE_TABLE_SQL = "CREATE TABLE GPSCoordinate (ID CHAR NOTStringL,Sub_Index INT,Sub_Total INT,RecordMode INT,WGS84Latitude DOUBLE,WGS84Longitude DOUBLE,WGS84Altitude DOUBLE,Undulation DOUBLE,BaseChangeCorrect_Latitude DOUBLE,BaseChangeCorrect_Longitude DOUBLE,BaseChangeCorrect_Altitude DOUBLE,Satellite_Locked INT,Satellite_Tracked INT,HRMS DOUBLE,VRMS DOUBLE,PDOP DOUBLE,HDOP DOUBLE,VDOP DOUBLE,Pos_State CHAR,Pos_Type INT,Pos_Delay INT,LocalDate DATETIME,LocalTime DATETIME,UTCDate DATETIME,UTCTime DATETIME,Velocity DOUBLE,Direction DOUBLE,DistancetoBase DOUBLE,InstrumentID CHAR,Antenna_MeasureMode INT,Antenna_MeasureHeight DOUBLE,Antenna_AntennaHeight DOUBLE,Base_ID CHAR,Base_Latitude DOUBLE,Base_Longitude DOUBLE,Base_Altitude DOUBLE,CompensationType INT,Pitch DOUBLE,Roll DOUBLE,Rot DOUBLE,GyroX DOUBLE,GyroY DOUBLE,GyroZ DOUBLE,MagneticX DOUBLE,MagneticY DOUBLE,MagneticZ DOUBLE,Magnetic2X DOUBLE,Magnetic2Y DOUBLE,Magnetic2Z DOUBLE,Yaw DOUBLE,Yaw2 DOUBLE,CorrectX DOUBLE,CorrectY DOUBLE,CorrectH DOUBLE,BaseChangeCorrect_CorrectX DOUBLE DEFAULT 0,BaseChangeCorrect_CorrectY DOUBLE DEFAULT 0,BaseChangeCorrect_CorrectH DOUBLE DEFAULT 0,HostIMEI CHAR,NRMS DOUBLE DEFAULT 0,ERMS DOUBLE DEFAULT 0);";
    /**
     * Most PointRecord fields have a matching column here. EntityID is INT64 to hold the record's
     * long entityId, and the four distance columns default to 0 like the record's own fields.
     */
    public static String POINT_TABLE_SQL = "CREATE TABLE Point ( ID INTEGER PRIMARY KEY,NAME CHAR,CODE CHAR,Latitude DOUBLE,Longitude DOUBLE,Altitude DOUBLE,North DOUBLE,East DOUBLE,Height DOUBLE,CoordinateType INT,PointType INT,DeleteSign INT,GPSID CHAR,EntityID INT64,NetConvertType INT,HostIMEI CHAR,TotalxyhDis DOUBLE DEFAULT 0,LastxyhDis DOUBLE DEFAULT 0,TotalspaceDis DOUBLE DEFAULT 0,LastspaceDis DOUBLE DEFAULT 0,ElevMask INT,StartTime CHAR,EndTime CHAR);";
    /**
     * GPSID and WorkMode are NOT NULL, so an insert must supply both. The Sub_ columns repeat the
     * main set of target, offsets, mileage and distance.
     */
    public static String STAKEOUT_TABLE_SQL = "CREATE TABLE Stakeout (ID INTEGER PRIMARY KEY,GPSID CHAR NOT NULL,WorkMode INTEGER NOT NULL,Target CHAR,Dx DOUBLE,Dy DOUBLE,Dh DOUBLE,Mileage DOUBLE,Distance DOUBLE,Sub_WorkMode INTEGER,Sub_Target CHAR,Sub_Dx DOUBLE,Sub_Dy DOUBLE,Sub_Dh DOUBLE,Sub_Mileage DOUBLE,Sub_Distance DOUBLE,Sub_HorizontalDis DOUBLE,SublineOffset INT,HostIMEI CHAR);";
    public static String VERSION_TABLE_SQL = "CREATE TABLE Version ( ID INTEGER PRIMARY KEY,Database_Ver CHAR,Database_Date CHAR,Soft_Ver CHAR,Soft_Date CHAR,Sqlite_Ver CHAR,GPSLib_Ver CHAR,RoadLib_Ver CHAR,MapLib_Ver CHAR,ConvertLib_Ver CHAR);";

    /**
     * The nine Cov columns hold a 3×3 matrix row by row: xx, xy, xz, then yx, yy, yz, then zx, zy,
     * zz.
     */
    public static String COVARIANCE_TABLE_SQL = "CREATE TABLE Covariance ( ID CHAR NOT NULL,Covxx DOUBLE,Covxy DOUBLE,Covxz DOUBLE,Covyx DOUBLE,Covyy DOUBLE,Covyz DOUBLE,Covzx DOUBLE,Covzy DOUBLE,Covzz DOUBLE);";
    public static String LAICA_OFFSET_DATA_TABLE_SQL = "CREATE TABLE LaicaOffsetData ( ID CHAR NOT NULL,OffsetDistance DOUBLE, CorrectParHeight DOUBLE, CorrectParDiffAngle DOUBLE,CorrectParRawDiffAngle DOUBLE, CorrectParDiffDist DOUBLE,dOrgN DOUBLE,dOrgE DOUBLE,dOrgh DOUBLE,InclineAngle DOUBLE,YawAngle DOUBLE,AzimuthAngle DOUBLE);";

    public static String LINE_ATTRIBUTE_TABLE_SQL = "CREATE TABLE LineAttribute ( ID INTEGER PRIMARY KEY,GPSID CHAR NOT NULL,Place CHAR,Describe CHAR,Explain CHAR,Material CHAR,Note CHAR,FY_GPSID CHAR,BridgeCode CHAR,BridgePtType CHAR,Bridge_LJD_GPSID CHAR,HostIMEI CHAR);";
    /**
     * LineAttributeID is CHAR while LineAttribute.ID is INTEGER, and no FOREIGN KEY clause joins
     * them, so the database does not check that the linked row exists.
     */
    public static String MEASURE_TABLE_SQL = "CREATE TABLE Measure ( ID INTEGER PRIMARY KEY,GPSID CHAR NOT NULL,nMode INTEGER,Line_Jiajiao DOUBLE,PingJu DOUBLE,PJ_HightDiff DOUBLE,LiCheng DOUBLE,LiCheng_HightDiff DOUBLE,LineAttributeID CHAR NOT NULL,PtName CHAR,HostIMEI CHAR);";

    /**
     * Under SQLite, AUTOINCREMENT keeps Data_ID from reusing the number of a deleted row.
     * Pt1GPSID, Pt2GPSID and Pt3GPSID are all NOT NULL, so every insert needs three points.
     * Pt2Name's nvarchar and the CHAR names both get text affinity.
     */
    public static String BIAS_SECTION_TABLE_SQL = "CREATE TABLE BiasSection ( Data_ID INTEGER PRIMARY KEY AUTOINCREMENT,szNote CHAR,dMidDh DOUBLE,dMidDy DOUBLE,dMidDx DOUBLE,nMode INT,dJD2Lichang DOUBLE,bUseWidth BIT,dWidth DOUBLE, dPt3LiChang DOUBLE,dDh3 DOUBLE,dDy3 DOUBLE,dDx3 DOUBLE,Pt3GPSID CHAR NOT NULL ,Pt3Name CHAR,dPt2LiChang DOUBLE,dDh2 DOUBLE,dDy2 DOUBLE,dDx2 DOUBLE,Pt2GPSID CHAR NOT NULL,Pt2Name nvarchar,dPt1LiChang DOUBLE,dDh1 DOUBLE,dDy1 DOUBLE,dDx1 DOUBLE,Pt1GPSID CHAR NOT NULL,Pt1Name CHAR,dRoadAzimuth DOUBLE,dAngle DOUBLE,dMileage DOUBLE);";

    /**
     * No key is declared, so one Title can appear in several rows and a reader must pick among
     * them.
     */
    public static String COORDINATE_SYSTEM_DETAIL_TABLE_SQL = "CREATE TABLE [CoordinateSystemDetail] ([Title] CHAR,[Value] CHAR);";

    /**
     * ID is a text PRIMARY KEY, so inserting an ID that already exists is rejected.
     */
    public static String NET_COORDINATE_CONVERT_TABLE_SQL = "CREATE TABLE [NetCoordinateConvert] ([ID] CHAR PRIMARY KEY, [DatumName] CHAR,[DeviationValue] DOUBLE,[ArgValue] DOUBLE);";
}
