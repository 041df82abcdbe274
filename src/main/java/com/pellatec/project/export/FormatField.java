/*
 * Maps point attributes (name, coordinates, accuracy figures, dates and times, reference station,
 * corrections, covariance) to integer codes and display labels. A constant with no argument takes
 * the code after the previous constant's code, and a constant with an argument sets its own code
 * and restarts counting from it. fromCode turns a stored number back into a constant, with
 * FORMAT_FIELD_NULL for unknown numbers, and toString gives the label text for a field.
 */
package com.pellatec.project.export;

import com.pellatec.base.StringResources;
import com.pellatec.surpad.R;

public enum FormatField {
	/**
	 * Code -1 marks "no field"; its constructor resets the counter to 0, so FORMAT_FIELD_NAME gets
	 * code 0 and each following constant one more, up to FORMAT_FIELD_CORRECTION_ALT at 34.
	 */
	FORMAT_FIELD_NULL(-1),
	FORMAT_FIELD_NAME,
	FORMAT_FIELD_CODE,	
	FORMAT_FIELD_LATITUDE,
	FORMAT_FIELD_LONGITUDE,
	FORMAT_FIELD_ALTITUDE,
	FORMAT_FIELD_NORTH,
	FORMAT_FIELD_EAST,
	FORMAT_FIELD_ELEVATION,
	FORMAT_FIELD_SOLUTION_NUM,
	FORMAT_FIELD_TRACKED_SATE_NUM,
	FORMAT_FIELD_HRMS,
	FORMAT_FIELD_VRMS,
	FORMAT_FIELD_PDOP,
	FORMAT_FIELD_HDOP,
	FORMAT_FIELD_VDOP,
	FORMAT_FIELD_SOLUTION_STATE,
	FORMAT_FIELD_DIFF_DELAY,
	
	FORMAT_FIELD_LOCAL_DATE,
	FORMAT_FIELD_LOCAL_TIME,
	FORMAT_FIELD_UTC_DATE,
	FORMAT_FIELD_UTC_TIME,
	
	
	FORMAT_FIELD_ANTENNA_HEIGHT,
	FORMAT_FIELD_REF_ID,
	FORMAT_FIELD_REF_LATITUDE,
	FORMAT_FIELD_REF_LONGITUDE,
	FORMAT_FIELD_REF_ALTITUDE,
	FORMAT_FIELD_REF_DISTANCE,
	FORMAT_FIELD_SPEED,
	FORMAT_FIELD_HEADING,
	
	FORMAT_FIELD_ORG_LATITUDE,
	FORMAT_FIELD_ORG_LONGITUDE,
	FORMAT_FIELD_ORG_ALTITUDE,
	FORMAT_FIELD_CORRECTION_LAT,
	FORMAT_FIELD_CORRECTION_LON,
	FORMAT_FIELD_CORRECTION_ALT,
	/**
	 * The explicit 38 breaks the sequence: codes 35, 36 and 37 belong to no constant, and from
	 * here on a constant's code is its ordinal plus 2 instead of its ordinal minus 1.
	 */
	FORMAT_FIELD_MILEAGE(38),
	FORMAT_FIELD_OFFSET,    //39

	/**
	 * Passing 40 gives the same value the counter would, but pins it, so inserting or removing a
	 * constant between here and FORMAT_FIELD_MILEAGE does not shift this code or those after it.
	 */
	FORMAT_FIELD_INCLINATION_CORRECTION( 40),
	FORMAT_FIELD_INCLINED_ANGLE,     //41
	FORMAT_FIELD_PROJECTED_ANGLE,     //42
	FORMAT_FIELD_CORRECTION_X,        //43
	FORMAT_FIELD_CORRECTION_Y,        //44
	FORMAT_FIELD_CORRECTION_H,        //45
	
	/**
	 * Counting on from 45, the nine covariance fields take codes 46 to 54, and the two RMS fields
	 * below take 55 and 56.
	 */
	FORMAT_FIELD_COVARIANCE_CXX,
	FORMAT_FIELD_COVARIANCE_CXY,
	FORMAT_FIELD_COVARIANCE_CXZ,
	FORMAT_FIELD_COVARIANCE_CYX,
	FORMAT_FIELD_COVARIANCE_CYY,
	FORMAT_FIELD_COVARIANCE_CYZ,
	FORMAT_FIELD_COVARIANCE_CZX,
	FORMAT_FIELD_COVARIANCE_CZY,
	FORMAT_FIELD_COVARIANCE_CZZ,
	
	FORMAT_FIELD_NRMS,
	FORMAT_FIELD_ERMS,
	;

	/**
	 * Differs from ordinal() for every constant, so converting between numbers and constants has
	 * to go through getCode and fromCode.
	 */
	private final int	code;
	
	/**
	 * Keeps the running counter outside the enum because an enum constructor may not refer to the
	 * enum's own non-constant static fields; this nested class is initialized on first use, while
	 * the first constant is being built.
	 */
	private static class FormatFieldCounter {
		private static int	nextOrdinal	= 0;

		private FormatFieldCounter() {

		}
	}

	/**
	 * Takes the next free code and advances the counter, so declaration order decides the code of
	 * each constant that has no argument.
	 */
	private FormatField() {
		code = FormatFieldCounter.nextOrdinal++;
	}
	
	/**
	 * Moves the counter to code + 1 so the constants declared after this one continue from the
	 * explicit value.
	 */
	private FormatField( int _code ) {
		code = _code;
		FormatFieldCounter.nextOrdinal = ( code + 1 );
	}	

	public int getCode() {
		return code;
	}
	
	/**
	 * Tries the array slot at index code first and accepts it only if that constant carries the
	 * same code; otherwise a linear scan decides. Example: fromCode(38) looks at slot 38, which
	 * holds FORMAT_FIELD_INCLINATION_CORRECTION with code 40, so the scan returns
	 * FORMAT_FIELD_MILEAGE. Unused numbers such as 36 or -5 return FORMAT_FIELD_NULL, and so does
	 * -1.
	 */
	public static FormatField fromCode( int code ) {
		FormatField[] codes = FormatField.class.getEnumConstants();

		if ( code < codes.length && code >= 0 ) {
			if ( codes[code].code == code )
				return codes[code];
		}
			
		for( FormatField item: codes ) {
			if ( item.code == code )
				return item;
		}

		return FormatField.FORMAT_FIELD_NULL;
	}
	
	private String getLabel( final int id ) {
		return StringResources.getString( id );
	}

	/**
	 * Returns the display label, not the constant name; FORMAT_FIELD_NULL, FORMAT_FIELD_MILEAGE
	 * and FORMAT_FIELD_OFFSET have no case and give an empty string.
	 */
	@Override
	public String toString() {
		String nameStr = "";
		switch ( this ) {
		case FORMAT_FIELD_NAME:
			nameStr = getLabel(R.string.label_point_detail_name);
			break;
		case FORMAT_FIELD_CODE:
			nameStr = getLabel(R.string.label_point_detail_code);
			break;
		case FORMAT_FIELD_ORG_LATITUDE:
			nameStr = getLabel(R.string.label_point_detail_org_latitude);
			break;
		case FORMAT_FIELD_ORG_LONGITUDE:
			nameStr = getLabel(R.string.label_point_detail_org_longitude);
			break;
		case FORMAT_FIELD_ORG_ALTITUDE:
			nameStr = getLabel(R.string.label_point_detail_org_altitude);
			break;		
		case FORMAT_FIELD_LATITUDE:
			nameStr = getLabel(R.string.label_point_detail_latitude);
			break;
		case FORMAT_FIELD_LONGITUDE:
			nameStr = getLabel(R.string.label_point_detail_longitude);
			break;
		case FORMAT_FIELD_ALTITUDE:
			nameStr = getLabel(R.string.label_point_detail_altitude );
			break;
		case FORMAT_FIELD_NORTH:
			nameStr = getLabel(R.string.label_point_detail_north);
			break;
		case FORMAT_FIELD_EAST:
			nameStr = getLabel(R.string.label_point_detail_east );
			break;
		case FORMAT_FIELD_ELEVATION:
			nameStr = getLabel(R.string.label_point_detail_elevation );
			break;
		case FORMAT_FIELD_SOLUTION_NUM:
			nameStr = getLabel(R.string.label_point_detail_solution_sate_num );
			break;
		case FORMAT_FIELD_TRACKED_SATE_NUM:
			nameStr = getLabel(R.string.label_point_detail_tracked_sate_num);
			break;
		case FORMAT_FIELD_HRMS:
			nameStr = getLabel(R.string.label_point_detail_hrms);
			break;
		case FORMAT_FIELD_VRMS:
			nameStr = getLabel(R.string.label_point_detail_vrms);
			break;
		case FORMAT_FIELD_PDOP:
			nameStr = getLabel(R.string.label_point_detail_pdop);
			break;
		case FORMAT_FIELD_HDOP:
			nameStr = getLabel(R.string.label_point_detail_hdop);
			break;
		case FORMAT_FIELD_VDOP:
			nameStr = getLabel(R.string.label_point_detail_vdop);
			break;
		case FORMAT_FIELD_SOLUTION_STATE:
			nameStr = getLabel(R.string.label_point_detail_solution_state);
			break;
		case FORMAT_FIELD_DIFF_DELAY:
			nameStr = getLabel(R.string.label_point_detail_diff_delay);
			break;		
		case FORMAT_FIELD_LOCAL_DATE:
			nameStr = getLabel(R.string.label_point_detail_localDate);
			break;
		case FORMAT_FIELD_LOCAL_TIME:
			nameStr = getLabel(R.string.label_point_detail_localTime);
			break;
		case FORMAT_FIELD_UTC_DATE:
			nameStr = getLabel(R.string.label_point_detail_utcDate);
			break;
		case FORMAT_FIELD_UTC_TIME:
			nameStr = getLabel(R.string.label_point_detail_utcTime);
			break;
		case FORMAT_FIELD_ANTENNA_HEIGHT:
			nameStr = getLabel(R.string.label_point_detail_antenna_height);
			break;
		case FORMAT_FIELD_REF_ID:
			nameStr = getLabel(R.string.label_point_detail_base_id);
			break;
		case FORMAT_FIELD_REF_LATITUDE:
			nameStr = getLabel(R.string.label_point_detail_base_latitude);
			break;
		case FORMAT_FIELD_REF_LONGITUDE:
			nameStr = getLabel(R.string.label_point_detail_base_longitude);
			break;
		case FORMAT_FIELD_REF_ALTITUDE:
			nameStr = getLabel(R.string.label_point_detail_base_altitude);
			break;
		case FORMAT_FIELD_REF_DISTANCE:
			nameStr = getLabel(R.string.label_point_detail_ref_distance);
			break;		
		case FORMAT_FIELD_SPEED:
			nameStr = getLabel(R.string.label_point_detail_speed);
			break;
		case FORMAT_FIELD_HEADING:
			nameStr = getLabel(R.string.label_point_detail_heading);
			break;
		
		case FORMAT_FIELD_INCLINATION_CORRECTION:
			nameStr = getLabel(R.string.label_point_detail_inclination_correction);
			break;
		case FORMAT_FIELD_INCLINED_ANGLE:
			nameStr = getLabel(R.string.label_point_detail_inclined_angle);
			break;
		case FORMAT_FIELD_PROJECTED_ANGLE:
			nameStr = getLabel(R.string.label_point_detail_projected_angle);
			break;
		case FORMAT_FIELD_CORRECTION_LAT:
			nameStr = getLabel(R.string.label_point_detail_correction_lat);
			break;		
		case FORMAT_FIELD_CORRECTION_LON:
			nameStr = getLabel(R.string.label_point_detail_correction_lon);
			break;		
		case FORMAT_FIELD_CORRECTION_ALT:
			nameStr = getLabel(R.string.label_point_detail_correction_alt);
			break;
		case FORMAT_FIELD_CORRECTION_X:
			nameStr = getLabel(R.string.label_point_detail_correction_x);
			break;		
		case FORMAT_FIELD_CORRECTION_Y:
			nameStr = getLabel(R.string.label_point_detail_correction_y);
			break;		
		case FORMAT_FIELD_CORRECTION_H:
			nameStr = getLabel(R.string.label_point_detail_correction_h);
			break;
			
		case FORMAT_FIELD_COVARIANCE_CXX:
			nameStr = getLabel(R.string.label_point_detail_covariance_cxx);
			break;
		case	FORMAT_FIELD_COVARIANCE_CXY:
			nameStr = getLabel(R.string.label_point_detail_covariance_cxy);
			break;
		case	FORMAT_FIELD_COVARIANCE_CXZ:
			nameStr = getLabel(R.string.label_point_detail_covariance_cxz);
			break;
		case	FORMAT_FIELD_COVARIANCE_CYX:
			nameStr = getLabel(R.string.label_point_detail_covariance_cyx);
			break;
		case	FORMAT_FIELD_COVARIANCE_CYY:
			nameStr = getLabel(R.string.label_point_detail_covariance_cyy);
			break;
		case	FORMAT_FIELD_COVARIANCE_CYZ:
			nameStr = getLabel(R.string.label_point_detail_covariance_cyz);
			break;
		case	FORMAT_FIELD_COVARIANCE_CZX:
			nameStr = getLabel(R.string.label_point_detail_covariance_czx);
			break;
		case	FORMAT_FIELD_COVARIANCE_CZY:
			nameStr = getLabel(R.string.label_point_detail_covariance_czy);
			break;
		case	FORMAT_FIELD_COVARIANCE_CZZ:
			nameStr = getLabel(R.string.label_point_detail_covariance_czz);
			break;
		// The two RMS labels are fixed Greek-letter strings and are not read from string
		// resources.
		case FORMAT_FIELD_NRMS:
			nameStr = "σN";
			break;
		case FORMAT_FIELD_ERMS:
			nameStr = "σE";
			break;
			
		default:
			break;
		}
		
        return nameStr;
	}
}
