/*
 * Provides the single shared export format list, filled with built-in formats and then with user
 * formats read from ExportFormatConfig.ded under the project config root, and runs exports. export
 * opens a source file through a SurveyDatabase and chooses a character set from the configured
 * charset name. It then dispatches on the FormatType matching the code: built-in types go to a
 * dedicated writer method, and every other code goes to a table export driven by the matching
 * ExportConfig. saveConfig writes user formats back to the same file that initDefaultFormats
 * reads.
 */
package com.pellatec.project.export;

import app.export.format.ExportConfig;
import app.export.format.SurveyDatabase;

import com.pellatec.base.Defines.AngleFormat;
import com.pellatec.base.StringResources;
import com.pellatec.project.ProjectManager;
import com.pellatec.surpad.R;

import java.util.ArrayList;

public class ExportFormatManager extends ExportFormatListBase {
	/**
	 * Only "UNICODE" and "EUC_KR" (ignoring case) change the export encoding; this default and any
	 * other value lead export to GB18030.
	 */
	private String charset = "ANSI";
	private static ExportFormatManager instance = null;
	/**
	 * One SurveyDatabase is reused by every export call, which opens it at the start and closes it
	 * at the end.
	 */
	private SurveyDatabase writer = new SurveyDatabase();
	/**
	 * Lazily builds the instance and fills it right away, so the first call also reads the config
	 * file from ProjectManager's config root.
	 */
	public static ExportFormatManager getInstance() {
		if(instance == null) {
			instance = new ExportFormatManager();
			instance.initDefaultFormats();
		}
		return instance;
	}
	
	public void setCharset(String charset) {
		this.charset = charset;
	}
	
	public String getCharset() {
		return this.charset;
	}
	
	public boolean export(String sourceFile, int format, String outputPath) {
		boolean ok = false;
	
		// The int code is converted to its FormatType; a code that maps to FormatType_NULL ends
		// the call with false before anything is opened.
		FormatType type = FormatType.fromCode(format);
		
		if(type == FormatType.FormatType_NULL) {
			return ok;
		}
		// If the source cannot be opened, the method returns false without calling close.
		if(!writer.open(sourceFile)) {
			return ok;
		}
		
		// This local name hides the field: with the field set to "unicode", this becomes
		// "UNICODE"; with "ANSI", it stays "GB18030".
		String charset = "GB18030";
		if(this.charset.equalsIgnoreCase("UNICODE")) {
			charset = "UNICODE";
		} else if(this.charset.equalsIgnoreCase("EUC_KR")) {
			charset = "EUC_KR";
		}
		
		switch (type) {
		case FormatType_SURVEY_NEH:
			ok = writer.exportPointsText(outputPath, charset);
			break;
		case FormatType_SURVEY_BLH:
			ok = writer.exportPointsGeographic(outputPath, charset);
			break;
		// The three CAD variants share one writer method, which receives the type so it can tell
		// them apart.
		case FormatType_CAD:
		case FormatType_CAD_HIGHT:
		case FormatType_CAD_NAME_CODE:
			ok = writer.exportDxf(outputPath, type, charset);
			break;
		case FormatType_KML:
			ok = writer.exportPointsToVector(outputPath);
			break;
		case FormatType_CASS:
			ok = writer.exportPointNameXyz(outputPath, charset);
			break;
		case FormatType_SURVEY_NEH_MILEAGE:
			ok = writer.exportStakeoutResults(outputPath, charset);
			break;
		case FormatType_GPX:
			ok = writer.exportTrackFile(outputPath);
			break;
		case FormatType_DOL_CSV:
			ok = writer.exportPointDetailReport(outputPath, charset);
			break;
		case FormatType_SURVEY_POINT_CSV:
			ok = writer.exportGnssDetailCsv(outputPath, charset);
			break;
		case FormatType_DOL_HTML:
			ok = writer.exportHtmlReport(outputPath, charset);
			break;
		default:
			// Every code without its own case, user codes included, exports a point table laid out
			// by the matching config; findFormat returns null when no entry carries this code.
			ok = writer.exportPointTable(outputPath, findFormat(format), charset);
			break;
		}
		// Closes the database after every dispatched export, whatever the result, so the next call
		// can open a new source.
		writer.close();
		return ok;
	}
    @Override
    protected void initDefaultFormats() {
    	// Clearing first means a repeat call rebuilds the built-ins and reloads user entries
    	// instead of appending duplicates.
    	formats.clear();
    	
    	ExportConfig def = null;
    	def = new ExportConfig();
    	def.formatIndex = FormatType.FormatType_SURVEY_POINT_CSV.getCode();
    	def.name = StringResources.getString(R.string.label_format_export_name_csv);
    	// The CSV format starts with every survey field selected, in the order getSurveyFields
    	// returns them.
    	ArrayList<FormatField> fields = this.getSurveyFields();
    	String selectedItems = "";
    	for(int i = 0; i < fields.size(); i++) {
    		// Joins the field codes with commas and no trailing comma: codes 0, 1 and 2 would give
    		// "0,1,2".
    		if(i != 0) {
    			selectedItems = selectedItems + ",";
    		}
    		selectedItems = selectedItems + fields.get(i).getCode();
    	}
    	def.selectedItems = selectedItems;
    	def.separator = ",";
    	def.fileExtension = "csv";
    	def.includeHeader = true;
    	// Only this built-in entry sets a separator, a header flag and an angle mode; the later
    	// ones leave the header flag and mode at ExportConfig's own defaults.
    	def.mode = AngleFormat.FORMAT_ANGLE_DU_FEN_MIAO_UNIT.getCode();
    	formats.add(def);
    	
    	def = new ExportConfig();
    	def.formatIndex = FormatType.FormatType_CASS.getCode();
    	def.name = StringResources.getString(R.string.label_format_export_name_cass);
    	// For the fixed-layout formats that follow, selectedItems holds a localized description
    	// string rather than a list of field codes.
    	def.selectedItems = StringResources.getString(R.string.label_format_export_description_cass);
    	def.separator = "";
    	def.fileExtension = "dat";
    	formats.add(def);
    	
    	def = new ExportConfig();
    	def.formatIndex = FormatType.FormatType_SURVEY_NEH.getCode();
    	def.name = StringResources.getString(R.string.label_format_export_name_xyh);
    	def.selectedItems = StringResources.getString(R.string.label_format_export_description_xyh);
    	def.separator = "";
    	def.fileExtension = "dat";
    	formats.add(def);
    	
    	def = new ExportConfig();
    	def.formatIndex = FormatType.FormatType_SURVEY_BLH.getCode();
    	def.name = StringResources.getString(R.string.label_format_export_name_blh);
    	def.selectedItems = StringResources.getString(R.string.label_format_export_description_blh);
    	def.separator = "";
    	def.fileExtension = "dat";
    	formats.add(def);

    	def = new ExportConfig();
    	def.formatIndex = FormatType.FormatType_SURVEY_NEH_MILEAGE.getCode();
    	def.name = StringResources.getString(R.string.label_format_export_name_xyh_mileage);
    	def.selectedItems = StringResources.getString(R.string.label_format_export_description_xyh_mileage);
    	def.separator = "";
    	def.fileExtension = "dat";
    	formats.add(def);

    	def = new ExportConfig();
    	def.formatIndex = FormatType.FormatType_CAD.getCode();
    	def.name = StringResources.getString(R.string.label_format_export_name_cad);
    	def.selectedItems = StringResources.getString(R.string.label_format_export_description_cad);
    	def.separator = "";
    	def.fileExtension = "dxf";
    	formats.add(def);

    	def = new ExportConfig();
    	def.formatIndex = FormatType.FormatType_CAD_HIGHT.getCode();
    	def.name = StringResources.getString(R.string.label_format_export_name_cad_height);
    	def.selectedItems = StringResources.getString(R.string.label_format_export_description_cad_height);
    	def.separator = "";
    	def.fileExtension = "dxf";
    	formats.add(def);

    	def = new ExportConfig();
    	def.formatIndex = FormatType.FormatType_CAD_NAME_CODE.getCode();
    	def.name = StringResources.getString(R.string.label_format_export_name_cad_name);
    	def.selectedItems = StringResources.getString(R.string.label_format_export_description_cad_name);
    	def.separator = "";
    	def.fileExtension = "dxf";
    	formats.add(def);

    	def = new ExportConfig();
    	def.formatIndex = FormatType.FormatType_KML.getCode();
    	def.name = StringResources.getString(R.string.label_format_export_name_kml);
    	def.selectedItems = StringResources.getString(R.string.label_format_export_description_kml);
    	def.separator = "";
    	def.fileExtension = "kml";
    	formats.add(def);

    	def = new ExportConfig();
    	def.formatIndex = FormatType.FormatType_GPX.getCode();
    	def.name = StringResources.getString(R.string.label_format_export_name_gpx);
    	def.selectedItems = StringResources.getString(R.string.label_format_export_description_gpx);
    	def.separator = "";
    	def.fileExtension = "gpx";
    	formats.add(def);

    	def = new ExportConfig();
    	def.formatIndex = FormatType.FormatType_DOL_CSV.getCode();
    	def.name = StringResources.getString(R.string.label_format_export_name_dol_csv);
    	def.selectedItems = StringResources.getString(R.string.label_format_export_description_dol_csv);
    	def.separator = "";
    	def.fileExtension = "csv";
    	formats.add(def);
    	
    	def = new ExportConfig();
    	def.formatIndex = FormatType.FormatType_DOL_HTML.getCode();
    	def.name = StringResources.getString(R.string.label_format_export_name_control_html);
    	// This entry uses the name resource for its description as well.
    	def.selectedItems = StringResources.getString(R.string.label_format_export_name_control_html);
    	def.separator = "";
    	def.fileExtension = "html";
    	formats.add(def);
    	
    	// This must run after the built-ins are added: addFormat numbers each loaded entry from
    	// the last element, which at this point is the HTML entry or a user entry loaded just
    	// before it.
    	loadFile(ProjectManager.getInstance().getConfigRoot() + "/ExportFormatConfig.ded");
    }
	
	@Override
	public void saveConfig() {
		// Writes to the same path that initDefaultFormats loads from, so user formats saved here
		// come back at the next start.
		saveFile(ProjectManager.getInstance().getConfigRoot() + "/ExportFormatConfig.ded");
	}
	
	/**
	 * 导出静态数据字段
	 * */
	public ArrayList<FormatField> getSurveyFields() {
		// Lists the 37 fields offered for survey point exports; the list order fixes the column
		// order of the default CSV format built in initDefaultFormats.
		ArrayList<FormatField> fields = new ArrayList<FormatField>();
		fields.add(FormatField.FORMAT_FIELD_NAME);
		fields.add(FormatField.FORMAT_FIELD_CODE);

		fields.add(FormatField.FORMAT_FIELD_ORG_LATITUDE);
		fields.add(FormatField.FORMAT_FIELD_ORG_LONGITUDE);
		fields.add(FormatField.FORMAT_FIELD_ORG_ALTITUDE);

		fields.add(FormatField.FORMAT_FIELD_CORRECTION_LAT);
		fields.add(FormatField.FORMAT_FIELD_CORRECTION_LON);
		fields.add(FormatField.FORMAT_FIELD_CORRECTION_ALT);

		fields.add(FormatField.FORMAT_FIELD_LATITUDE);
		fields.add(FormatField.FORMAT_FIELD_LONGITUDE);
		fields.add(FormatField.FORMAT_FIELD_ALTITUDE);
		fields.add(FormatField.FORMAT_FIELD_ANTENNA_HEIGHT);

		fields.add(FormatField.FORMAT_FIELD_NORTH);
		fields.add(FormatField.FORMAT_FIELD_EAST);
		fields.add(FormatField.FORMAT_FIELD_ELEVATION);

		fields.add(FormatField.FORMAT_FIELD_SOLUTION_STATE);
		fields.add(FormatField.FORMAT_FIELD_SOLUTION_NUM);
		fields.add(FormatField.FORMAT_FIELD_TRACKED_SATE_NUM);

		fields.add(FormatField.FORMAT_FIELD_PDOP);
		fields.add(FormatField.FORMAT_FIELD_HRMS);
		fields.add(FormatField.FORMAT_FIELD_VRMS);
		fields.add(FormatField.FORMAT_FIELD_DIFF_DELAY);

		fields.add(FormatField.FORMAT_FIELD_LOCAL_DATE);
		fields.add(FormatField.FORMAT_FIELD_LOCAL_TIME);

		fields.add(FormatField.FORMAT_FIELD_REF_ID);
		fields.add(FormatField.FORMAT_FIELD_REF_LATITUDE);
		fields.add(FormatField.FORMAT_FIELD_REF_LONGITUDE);
		fields.add(FormatField.FORMAT_FIELD_REF_ALTITUDE);
		fields.add(FormatField.FORMAT_FIELD_REF_DISTANCE);

		fields.add(FormatField.FORMAT_FIELD_INCLINATION_CORRECTION);
		fields.add(FormatField.FORMAT_FIELD_INCLINED_ANGLE);
		fields.add(FormatField.FORMAT_FIELD_PROJECTED_ANGLE);

		fields.add(FormatField.FORMAT_FIELD_CORRECTION_X);
		fields.add(FormatField.FORMAT_FIELD_CORRECTION_Y);
		fields.add(FormatField.FORMAT_FIELD_CORRECTION_H);

		fields.add(FormatField.FORMAT_FIELD_NRMS);
		fields.add(FormatField.FORMAT_FIELD_ERMS);
		return fields;
	}
	
	/**
	 * 导出轨迹字段
	 * */
	public ArrayList<FormatField> getTrackFields() {
		// Lists the 44 fields offered for track exports; compared with the survey list, it adds
		// HDOP, VDOP, speed, heading and nine covariance terms and drops the original and
		// correction latitude, longitude and altitude fields.
		ArrayList<FormatField> fields = new ArrayList<FormatField>();
		fields.add(FormatField.FORMAT_FIELD_NAME);
		fields.add(FormatField.FORMAT_FIELD_CODE);
		fields.add(FormatField.FORMAT_FIELD_LATITUDE);
		fields.add(FormatField.FORMAT_FIELD_LONGITUDE);
		fields.add(FormatField.FORMAT_FIELD_ALTITUDE);
		fields.add(FormatField.FORMAT_FIELD_NORTH);
		fields.add(FormatField.FORMAT_FIELD_EAST);
		fields.add(FormatField.FORMAT_FIELD_ELEVATION);
		fields.add(FormatField.FORMAT_FIELD_SOLUTION_NUM);
		fields.add(FormatField.FORMAT_FIELD_TRACKED_SATE_NUM);
		fields.add(FormatField.FORMAT_FIELD_HRMS);
		fields.add(FormatField.FORMAT_FIELD_VRMS);
		fields.add(FormatField.FORMAT_FIELD_PDOP);
		fields.add(FormatField.FORMAT_FIELD_HDOP);
		fields.add(FormatField.FORMAT_FIELD_VDOP);
		fields.add(FormatField.FORMAT_FIELD_SOLUTION_STATE);
		fields.add(FormatField.FORMAT_FIELD_DIFF_DELAY);
		fields.add(FormatField.FORMAT_FIELD_LOCAL_DATE);
		fields.add(FormatField.FORMAT_FIELD_LOCAL_TIME);
		fields.add(FormatField.FORMAT_FIELD_ANTENNA_HEIGHT);
		fields.add(FormatField.FORMAT_FIELD_REF_ID);
		fields.add(FormatField.FORMAT_FIELD_REF_LATITUDE);
		fields.add(FormatField.FORMAT_FIELD_REF_LONGITUDE);
		fields.add(FormatField.FORMAT_FIELD_REF_ALTITUDE);
		fields.add(FormatField.FORMAT_FIELD_REF_DISTANCE);
		fields.add(FormatField.FORMAT_FIELD_SPEED);
		fields.add(FormatField.FORMAT_FIELD_HEADING);
		fields.add(FormatField.FORMAT_FIELD_INCLINATION_CORRECTION);
		fields.add(FormatField.FORMAT_FIELD_INCLINED_ANGLE);
		fields.add(FormatField.FORMAT_FIELD_PROJECTED_ANGLE);
		fields.add(FormatField.FORMAT_FIELD_CORRECTION_X);
		fields.add(FormatField.FORMAT_FIELD_CORRECTION_Y);
		fields.add(FormatField.FORMAT_FIELD_CORRECTION_H);
		fields.add(FormatField.FORMAT_FIELD_COVARIANCE_CXX);
		fields.add(FormatField.FORMAT_FIELD_COVARIANCE_CXY);
		fields.add(FormatField.FORMAT_FIELD_COVARIANCE_CXZ);
		fields.add(FormatField.FORMAT_FIELD_COVARIANCE_CYX);
		fields.add(FormatField.FORMAT_FIELD_COVARIANCE_CYY);
		fields.add(FormatField.FORMAT_FIELD_COVARIANCE_CYZ);
		fields.add(FormatField.FORMAT_FIELD_COVARIANCE_CZX);
		fields.add(FormatField.FORMAT_FIELD_COVARIANCE_CZY);
		fields.add(FormatField.FORMAT_FIELD_COVARIANCE_CZZ);
		fields.add(FormatField.FORMAT_FIELD_NRMS);
		fields.add(FormatField.FORMAT_FIELD_ERMS);
		return fields;
	}
}
