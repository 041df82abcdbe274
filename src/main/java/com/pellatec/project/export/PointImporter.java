/*
 * Imports survey points from three kinds of source, chosen by a FormatType code. importFile sends
 * FormatType_PD to a row copy from another SQLite file, FormatType_COT to a fixed comma layout,
 * and every other code to a user-definable layout found with findFormat. The text paths build one
 * PointRecord per line and pass it to PointDataManager, and importWithFormat adds each point as
 * soon as its line is parsed. The layout list is seeded by initDefaultFormats with five built-in
 * entries and then read from ImportFormatConfig.ded under the config root; getInstance runs that
 * once.
 */
package com.pellatec.project.export;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import app.export.format.ExportConfig;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoMath;
import com.pellatec.base.StringResources;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.project.CoordConverter;
import com.pellatec.project.ProjectManager;
import com.pellatec.project.data.PointDataManager;
import com.pellatec.project.data.PointRecord;
import com.pellatec.project.data.SurveyDatabase;
import com.pellatec.surpad.R;
import com.pellatec.survey.record.FilterFlags;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class PointImporter extends ExportFormatListBase {
    private static PointImporter	instance			= null;	
 
    public PointImporter() {
        
    }
    
    /**
     * Creates the shared instance and loads its layouts on the first call only; an object made
     * directly with the public constructor does not run initDefaultFormats.
     */
    public static PointImporter getInstance() {
        if ( instance == null )	{
            instance = new PointImporter();
            instance.initDefaultFormats();
        }
        return instance;
    }
    
    /**
     * Example: formatID 22 maps to FormatType_COT and goes to importPointFile; 10 goes to
     * importDatabase, which ignores pointType; -1 or an unknown code up to 100 maps to
     * FormatType_NULL and returns false at once, while codes above 100 map to FormatType_CUSTOM
     * and reach findFormat.
     */
    public boolean importFile( int formatID,final String fileName, int pointType ) {
    	
    	boolean result = false;
    	FormatType formatType = FormatType.fromCode(formatID);
    	if ( formatType == FormatType.FormatType_NULL)
    		return false;
    	else if ( formatType == FormatType.FormatType_PD )
    		result = importDatabase( fileName);
    	else if ( formatType == FormatType.FormatType_COT )
    		result = importPointFile( fileName, pointType );
    	else
    		result = importWithFormat( fileName, findFormat(formatID), pointType );
    	
    	
    	return result;
    }
    
    /**
     * Fixed comma layout: a line needs at least 11 fields, and only the first 7 are used (name,
     * northing, easting, height, latitude, longitude, altitude). A file that cannot be read
     * returns false, with no points added, since the whole file is read before any is added.
     */
    public boolean importPointFile( final String fileName,int pointType ) {
    	fileName.trim();
    	if ( fileName.isEmpty() )
    		return false;
		File file = new File(fileName);
		if ( !file.exists() )
			return false;
		try {
			FileInputStream fInput = new FileInputStream( fileName );
			
			// Reads the whole file into memory in 1024-byte chunks and decodes it in one piece, so
			// a multi-byte UTF-8 character that spans two chunks is still decoded correctly.
			byte[] b = new byte[1024];
	        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
	        
	        int n = 0;        	
	        while((n = fInput.read(b)) != -1)
	        {
	        	outStream.write(b, 0, n);
	        }
	        fInput.close();
	        outStream.close();
	        
	        String fileContent = new String(outStream.toByteArray(), "UTF-8");
	        
	        // Lines are separated only by CR LF pairs; a file with bare LF line ends is read as a
	        // single line.
	        String[] fileLines = fileContent.split("\r\n");
	        
	        int nLine = fileLines.length;
	        for ( int i = 0; i < nLine; i++) {
	        	String[] items = fileLines[i].split(",");
	        	if( items == null || items.length < 11 )
	        		continue;
	        	
	        	PointRecord point = new PointRecord();
	        	point.setName(items[0]);
	        	point.setNorthing(GeoMath.parseDouble(items[1]));
	        	point.setEasting(GeoMath.parseDouble(items[2]));
	        	point.setHeight( GeoMath.parseDouble(items[3]));
	        	// Angles are parsed with mode 0 here, whereas importWithFormat passes the layout's
	        	// own mode.
	        	point.setLatitude(AngleFormatter.parseAngle(items[4], 0));
	        	point.setLongitude(AngleFormatter.parseAngle(items[5], 0));
	        	point.setAltitude(GeoMath.parseDouble(items[6]));
	        	point.setPointType(pointType);
	        	
	        	// A point whose absolute latitude plus absolute longitude is below 0.0001, such as
	        	// a 0,0 position, is not added; grid coordinates alone do not keep a line.
	        	if ( Math.abs(point.getLatitude()) + Math.abs(point.getLongitude()) < 0.0001 )
	        		continue;
	        	
	        	PointDataManager.getInstance().addPoint(point);
	        }
			
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e1) {
			e1.printStackTrace();
			return false;
		}
		return true;
    }
    
    /**
     * Copies rows from the Point table of another SQLite file into the project's Point table. The
     * source is opened read-only. When opening or copying throws, the result is false; rows
     * copied before the error stay.
     */
    private boolean importDatabase( final String fileName) {
    	SQLiteDatabase srcDatabase = null;
    	Cursor c = null;
    	try {
			srcDatabase = SQLiteDatabase.openDatabase(fileName, null, SQLiteDatabase.OPEN_READONLY);
			SQLiteDatabase dstDatabase = SurveyDatabase.getInstance().getDatabase();
			
			// Only rows whose PointType is one of the enabled indices of the alternate FilterFlags
			// instance are copied; with none enabled the query matches no row and the method
			// returns true having copied nothing.
			FilterFlags filterFlag = FilterFlags.getAlternateInstance();
			String whereCondition = buildPointQuery( filterFlag.getEnabledIndices());
			
			
			c = srcDatabase.rawQuery( whereCondition, null);
			
			ContentValues values = new ContentValues();
			
			int counter = c.getCount();
			int fields = c.getColumnCount();
			c.moveToFirst();
			
			for( int i = 0; i < counter; i++) {
				values.clear();
				
				// Each column is copied under its own name with a value of its stored type; SQL
				// NULL values match no case and are left out of the insert.
				for ( int j = 0; j < fields; j++ ) {
					int type = c.getType(j);
					switch ( type) {
					case Cursor.FIELD_TYPE_FLOAT:
						values.put(c.getColumnName(j), c.getDouble(j));
						break;
					case Cursor.FIELD_TYPE_INTEGER:
						values.put(c.getColumnName(j), c.getInt(j));
						break;
					case Cursor.FIELD_TYPE_STRING:
						values.put(c.getColumnName(j), c.getString(j));
						break;
					case Cursor.FIELD_TYPE_BLOB:
						values.put(c.getColumnName(j), c.getBlob(j));
						break;
					default:
						break;
					}
					// Written on each column pass, so every copied row ends with PointType 2
					// whatever its source value was.
					values.put( "PointType", 2 );
				}
				// Removing ID keeps the source row's key value out of the destination row.
				if ( values.containsKey("ID"))
					values.remove("ID");
				
				// SQLiteDatabase.insert reports a failed row by returning -1 instead of throwing,
				// so such a row is skipped and the import can still return true.
				dstDatabase.insert("Point", null, values);
				if ( !c.moveToNext() )
					break;
			}
			
			
		} catch (SQLiteException e ) {
			e.printStackTrace();
			return false;
		} catch (Exception e ) {
			e.printStackTrace();
			return false;
		} finally {
			if ( c != null )
				c.close();
			if ( srcDatabase != null )
				srcDatabase.close();
		}
		return true;
    }
    
	/**
	 * Starts from the always-false "1 = 0" so each index can be added with "or" and an empty array
	 * selects nothing; for {1, 3} the text is "Select * From Point Where 1 = 0  or PointType = 1
	 * or PointType = 3".
	 */
	private String buildPointQuery( int[] selectedFilter) {
		String whereStr = "Select * From Point Where 1 = 0 ";
		for ( int index : selectedFilter ) {
			whereStr += " or PointType = " + index;
		}
		return whereStr;
	}
    
    /**
     * Reads a delimited text file whose column order comes from exportConfig, assigns each value
     * to the field at the same position, then fills in whichever of the grid or geodetic
     * coordinate sets is missing.
     */
    private boolean importWithFormat( final String fileName,ExportConfig exportConfig, int pointType ) {
    	fileName.trim();
    	if ( fileName.isEmpty() )
    		return false;
		File file = new File(fileName);
		if ( !file.exists() )
			return false;
		try {
			FileInputStream fInInput = new FileInputStream( fileName );
			
			
			byte[] b = new byte[1024];
	        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
	        
	        int n = 0;  
	        // encoding from the byte order mark: 0 = UTF-8, 1 = UTF-16 LE, 2 = UTF-16 BE, 3 = none (GB18030)
	        int type = 3;
	        boolean isFristLine = true;
	        while((n = fInInput.read(b)) != -1) {
	        	outStream.write(b, 0, n);
	        	// Only the first read of at least two bytes is checked, and only two bytes are
	        	// compared, so EF BB alone selects UTF-8.
	        	if ( isFristLine && n >= 2 ) {
	        		int first = b[0] & 0xff;
	        		int second = b[1] & 0xff;
	        		if ( first == 0xFF && second == 0xFE )
	        			type = 1;
	        		else if ( first == 0xFE && second == 0xFF )
	        			type = 2;
	        		else if ( first == 0xEF && second == 0xBB )
	        			type = 0;
	        		else
	        			type = 3;
	        		isFristLine = false;
	        	}
	        }
	        
	        fInInput.close();
	        outStream.close();
	        
	        String fileContent = "";
	        // Case 0 uses the platform default charset; cases 1 and 2 both use the "UNICODE"
	        // charset, which reads the byte order mark to choose the byte order; text without a
	        // mark is read as GB18030.
	        switch ( type ) {
	        case 0:
	        	fileContent = new String(outStream.toByteArray());
	        	break;
	        case 1:
	        	fileContent = new String(outStream.toByteArray(), "UNICODE");
	        	break;
	        case 2:
	        	fileContent = new String(outStream.toByteArray(), "UNICODE");
	        	break;
	        case 3:
	        	fileContent = new String(outStream.toByteArray(), "GB18030");
	        	break;
	        default:
	        	break;
	        }
	        
	        
	        String[] fileLines = fileContent.split("\r\n");
	        
	        // The first line must contain the layout's separator, or the method returns false
	        // before any point is added; an empty file also ends here.
	        if ( fileLines[0].indexOf( exportConfig.separator ) == -1)
	        	return false;
	        
	        
	        ArrayList<FormatField> items = exportConfig.parseItems();
	        
	        String separator = exportConfig.separator;
	        // String.split takes a regular expression, so "|" is escaped to match a literal bar;
	        // unescaped, it matches the empty string and would split each line into single
	        // characters.
	        if ( separator.equals("|") )
	        	separator = "\\|";
	        
	        int nLine = fileLines.length;
	        for ( int i = 0; i < nLine; i++) {
	        	PointRecord point = new PointRecord();
	        	String[] paramValues = fileLines[i].split(separator);
	        	
	        	if( paramValues == null || paramValues.length < 2 )
	        		continue;
	        	else {
	        		// Values pair with fields by position and stop at the shorter list, so extra
	        		// columns are ignored and missing ones leave the PointRecord's own starting
	        		// values.
	        		for ( int j = 0; j < paramValues.length && j < items.size(); j++ ) {
	        			FormatField field = items.get(j);
	        			switch ( field ) {
	        			case FORMAT_FIELD_ALTITUDE:
	        				point.setAltitude(GeoMath.toDouble(paramValues[j]));
							break;
	        			case FORMAT_FIELD_LATITUDE:
	        				point.setLatitude( AngleFormatter.parseAngle( paramValues[j], exportConfig.mode ));
	        				break;
	        			case FORMAT_FIELD_LONGITUDE:
	        				point.setLongitude( AngleFormatter.parseAngle( paramValues[j], exportConfig.mode ));
	        				break;
	        			case FORMAT_FIELD_NAME:
	        				point.setName(paramValues[j]);
	        				break;
	        			case FORMAT_FIELD_ELEVATION:
	        				point.setHeight(GeoMath.toDouble(paramValues[j]));
	        				break;
	        			case FORMAT_FIELD_EAST:
	        				point.setEasting(GeoMath.toDouble(paramValues[j]));
	        				break;
		        		case FORMAT_FIELD_NORTH:
		        			point.setNorthing(GeoMath.toDouble(paramValues[j]));
		        			break;
		        		case FORMAT_FIELD_CODE:
		        			point.setCode(paramValues[j]);
		        			break;
		        		default:
		        			break;
	        			}
	        		}
	        		
	        		point.setPointType(pointType);
	        		
	        		// Northing and easting both below 0.0001 are taken as not read, so they are
	        		// computed from latitude, longitude and altitude; otherwise latitude and
	        		// longitude both below 0.0001 are computed from northing, easting and height.
	        		// Example: a layout of name, north, east, elevation with the line
	        		// "P1,3000.5,500.2,12.3" sets only grid values, so if the angles are near zero
	        		// the second branch fills them.
	        		if ( Math.abs(point.getNorthing()) < 0.0001 && Math.abs(point.getEasting()) < 0.0001) {
	        			xyhCoord xyh = CoordConverter.getInstance().blhToXyh( point.getLatitude() , point.getLongitude(), point.getAltitude() );
	        			point.setNorthing(xyh.getDx());
	        			point.setEasting(xyh.getDy());
	        			point.setHeight(xyh.getDh());
	        		} else if (Math.abs(point.getLatitude()) < 0.0001 && Math.abs(point.getLongitude()) < 0.0001){
	        			BLHCoord blh = CoordConverter.getInstance().xyhToBlh(point.getNorthing(), point.getEasting(), point.getHeight());
	        			point.setLatitude(blh.getDLatitude());
	        			point.setLongitude(blh.getDLongitude());
	        			point.setAltitude(blh.getDAltitude());
	        		} else {
	        			// both coordinate sets present: the point is kept as read
	        		}
	        		
	        		PointDataManager.getInstance().addPoint(point);
	        	}
	        			        	
	        }
			
	        return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
    }
    
    /**
     * Rebuilds the list from scratch: the five built-in layouts first, then whatever loadFile
     * reads. importFile routes PD and COT to importDatabase and importPointFile, so their
     * separator and selectedItems are not read by the import paths here.
     */
    @Override
    protected void initDefaultFormats() {
    	formats.clear();
    	
    	ExportConfig exportConfig = new ExportConfig();
    	exportConfig.formatIndex = FormatType.FormatType_PD.getCode();
    	exportConfig.name = StringResources.getString(R.string.textview_measure_data_file);
    	exportConfig.selectedItems = StringResources.getString(R.string.textview_measure_data_file);
    	exportConfig.separator = "";
    	exportConfig.fileExtension = "PD";
    	formats.add(exportConfig);
    	
    	exportConfig = new ExportConfig();
    	exportConfig.formatIndex = FormatType.FormatType_CASS.getCode();
    	exportConfig.name = StringResources.getString(R.string.label_format_export_name_cass);
    	exportConfig.selectedItems = "0,1,6,5,7";
    	exportConfig.separator = ",";
    	exportConfig.fileExtension = "dat";
    	formats.add(exportConfig);
    	
    	exportConfig = new ExportConfig();
    	exportConfig.formatIndex = FormatType.FormatType_SURVEY_NEH.getCode();
    	exportConfig.name = StringResources.getString(R.string.label_format_export_name_xyh);
    	exportConfig.selectedItems = "0,5,6,7,1";
    	exportConfig.separator = ",";
    	exportConfig.fileExtension = "dat";
    	formats.add(exportConfig);
    	
    	exportConfig = new ExportConfig();
    	exportConfig.formatIndex = FormatType.FormatType_SURVEY_BLH.getCode();
    	exportConfig.name = StringResources.getString(R.string.label_format_export_name_blh);
    	exportConfig.selectedItems = "0,2,3,4,1";
    	exportConfig.separator = ",";
    	exportConfig.fileExtension = "dat";
    	formats.add(exportConfig);
    	
    	exportConfig = new ExportConfig();
    	exportConfig.formatIndex = FormatType.FormatType_COT.getCode();
    	exportConfig.name = StringResources.getString(R.string.label_format_input_name_cot);
    	exportConfig.selectedItems = "";
    	exportConfig.separator = ",";
    	exportConfig.fileExtension = "cot";
    	formats.add(exportConfig);
    	
    	
    	String formatFileName = ProjectManager.getInstance().getConfigRoot() + "/ImportFormatConfig.ded";
    	loadFile( formatFileName );
    }
    
	@Override
	public void saveConfig() {
		// Builds the same path as initDefaultFormats, so saveFile and loadFile refer to one file.
		String formatFileName = ProjectManager.getInstance().getConfigRoot() + "/ImportFormatConfig.ded";
		saveFile(formatFileName);
	}
    
	/**
	 * Returns the eight fields that importWithFormat's switch assigns, in code order 0 to 7.
	 */
	public ArrayList<FormatField> getFieldOrder() {
		ArrayList<FormatField> fields = new ArrayList<FormatField>();
		fields.add(FormatField.FORMAT_FIELD_NAME);
		fields.add(FormatField.FORMAT_FIELD_CODE);
    	fields.add(FormatField.FORMAT_FIELD_LATITUDE);
    	fields.add(FormatField.FORMAT_FIELD_LONGITUDE);
    	fields.add(FormatField.FORMAT_FIELD_ALTITUDE);
    	fields.add(FormatField.FORMAT_FIELD_NORTH);
    	fields.add(FormatField.FORMAT_FIELD_EAST);
    	fields.add(FormatField.FORMAT_FIELD_ELEVATION);
    	
    	return fields;
	}
	

}
