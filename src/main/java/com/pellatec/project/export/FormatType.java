/*
 * Maps file formats to integer codes: FormatType_PD is 10, the constants after it count up from 11
 * to 23, FormatType_CUSTOM is 100 and FormatType_NULL is -1. An unknown code above 100 gives
 * FormatType_CUSTOM and any other unknown code FormatType_NULL, so fromCode(150) yields CUSTOM and
 * fromCode(50) yields NULL.
 */
package com.pellatec.project.export;

public enum FormatType {
	FormatType_NULL(-1), 
	FormatType_PD(10),
	FormatType_CASS,
	FormatType_SURVEY_POINT_CSV,
	FormatType_SURVEY_NEH,
	FormatType_SURVEY_BLH,
	FormatType_SURVEY_NEH_MILEAGE,
	FormatType_CAD,
	FormatType_CAD_HIGHT,
	FormatType_CAD_NAME_CODE,
	FormatType_KML,
	FormatType_GPX,
	FormatType_DOL_CSV,
	FormatType_COT,
	FormatType_DOL_HTML,
	
	FormatType_CUSTOM(100);
	
	private final int	code;

	private static class FormatTypeCounter {
		private static int	nextOrdinal	= 0;

		private FormatTypeCounter() {

		}
	}

	private FormatType() {
		code = FormatTypeCounter.nextOrdinal++;
	}
	
	private FormatType( int _code ) {
		code = _code;
		FormatTypeCounter.nextOrdinal = ( code + 1 );
	}

	public int getCode() {
		return code;
	}

	public static FormatType fromCode( int code ) {
		FormatType[] codes = FormatType.class.getEnumConstants();

		if ( code < codes.length && code >= 0 ) {
			if ( codes[code].code == code )
			return codes[code];
		}
			
		for( FormatType item: codes ) {
			if ( item.code == code) 
				return item;
		}

		return code > 100 ? FormatType_CUSTOM : FormatType_NULL;
	}
}
