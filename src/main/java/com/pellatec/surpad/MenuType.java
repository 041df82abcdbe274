/*
 * Lists the menu entries and gives each a numeric code, with the codes grouped in blocks of tens
 * or hundreds for each menu area. A constant declared with a number takes that code, and the next
 * unnumbered constants count on from it, so a whole group is renumbered by editing only its first
 * entry. fromCode maps a stored code back to its constant: it tries the array position first and
 * then scans all constants.
 */
package com.pellatec.surpad;

public enum MenuType {
    MENU_TYPE_NULL(0),
    MENU_TYPE_PROJECT(1),
    /**
     * Unnumbered, so it takes the counter that MENU_TYPE_PROJECT(1) left at 2; SURVEY through
     * TOOLS follow as 3 to 6.
     */
    MENU_TYPE_DEVICE,
    MENU_TYPE_SURVEY,
    MENU_TYPE_SETTING,
    MENU_TYPE_ADJUST,
    MENU_TYPE_TOOLS,

    /**
     * Restarts numbering at 10, so the nine project entries take codes 10 to 18, and codes 7 to 9
     * belong to no constant.
     */
    MENU_TYPE_PROJECT_MANAGE(10),
    MENU_TYPE_PROJECT_DATA_VIEW,
    MENU_TYPE_PROJECT_FILE,
    MENU_TYPE_PROJECT_INPUT,
    MENU_TYPE_PROJECT_EXPORT,
    MENU_TYPE_PROJECT_TRANSECT_EXPORT,
    MENU_TYPE_PROJECT_INFO,
    MENU_TYPE_PROJECT_VERSION,
    MENU_TYPE_PROJECT_CODE,

    MENU_TYPE_DEVICE_GPS_STATE(20),
    MENU_TYPE_DEVICE_DATALINK,
    MENU_TYPE_DEVICE_COMMUNICATION,
    MENU_TYPE_DEVICE_WORKING_MODE,
    MENU_TYPE_DEVICE_DATALINK_SETTING,
    MENU_TYPE_DEVICE_DATALINK_SETTING_M5,
    MENU_TYPE_DEVICE_INFO,
    MENU_TYPE_DEVICE_RESET,
    MENU_TYPE_DEVICE_REGISTER,
    MENU_TYPE_DEVICE_RADIO_STATION_SETTING,
    MENU_TYPE_DEVICE_WIFI_SETTING,
    MENU_TYPE_DEVICE_REMOTER_UPLOAD,
    MENU_TYPE_DEVICE_DIASTIMETER,

    MENU_TYPE_SURVEY_POINT_SURVEY(40),
    MENU_TYPE_SURVEY_POINT_STATEOUT,
    MENU_TYPE_SURVEY_LINE_STATEOUT,
    MENU_TYPE_SURVEY_ROAD_STATEOUT,
    MENU_TYPE_SURVEY_ELEVATION_STATEOUT,
    MENU_TYPE_SURVEY_GEOLOGY_STATEOUT,
    MENU_TYPE_SURVEY_CURVE_STATEOUT,
    MENU_TYPE_SURVEY_EXISTING_LINE_STATEOUT,
    MENU_TYPE_SURVEY_ELECTRIC,
    MENU_TYPE_SURVEY_RAILWAY,

    MENU_TYPE_SETTING_COORD_SYSTEM(50),
    MENU_TYPE_SETTING_RECORD,
    MENU_TYPE_SETTING_DISPLAY,
    MENU_TYPE_SETTING_SYSTEM,
    MENU_TYPE_SETTING_SURVEY_RCET,
    MENU_TYPE_SETTING_LAYERS,
    MENU_TYPE_SETTING_MAP,
    MENU_TYPE_SETTING_CLOUD,

    MENU_TYPE_ADJUST_CONVERT(60),
    MENU_TYPE_ADJUST_STATION,
    MENU_TYPE_ADJUST_SENSOR,
    MENU_TYPE_ADJUST_DIASTIMETER,

    MENU_TYPE_TOOLS_COORD_CONVERSION(70),
    MENU_TYPE_TOOLS_ANGLE_CONVERSION,
    MENU_TYPE_TOOLS_AZIMUTH_DIST,
    MENU_TYPE_TOOLS_ANGLE_OFFSET,
    MENU_TYPE_TOOLS_SPACE_DIST,
    MENU_TYPE_TOOLS_INTERSECT_ANGLE,
    MENU_TYPE_TOOLS_AREA,
    MENU_TYPE_TOOLS_COORD_CALCULATE,
    MENU_TYPE_TOOLS_SURVEY_CALCULATE,
    MENU_TYPE_TOOLS_CALCULATOR,
    MENU_TYPE_TOOLS_ADJUST_STATION_REFRESH,

    MENU_TYPE_DEVICE_WORKING_MODE_STATIC_GEO(100),
    MENU_TYPE_DEVICE_WORKING_MODE_STATIC_SOUTH,
    MENU_TYPE_DEVICE_WORKING_MODE_STATIC_FOIF,
    MENU_TYPE_DEVICE_WORKING_MODE_BASE_GEO,
    MENU_TYPE_DEVICE_WORKING_MODE_BASE_SOUTH,
    MENU_TYPE_DEVICE_WORKING_MODE_BASE_SOKKIA,
    MENU_TYPE_DEVICE_WORKING_MODE_BASE_FOIF,
    MENU_TYPE_DEVICE_WORKING_MODE_ROVER_GEO,
    MENU_TYPE_DEVICE_WORKING_MODE_ROVER_SOUTH,
    MENU_TYPE_DEVICE_WORKING_MODE_ROVER_SOKKIA,
    MENU_TYPE_DEVICE_WORKING_MODE_ROVER_FOIF,
    MENU_TYPE_DEVICE_WORKING_MODE_CONFIGURATION,

    MENU_TYPE_TOOLS_INPUT_POINT_LIBRARY(200),
    MENU_TYPE_TOOLS_INPUT_LINE_LIBRARY,
    MENU_TYPE_TOOLS_INPUT_ROAD_LIBRARY,
    MENU_TYPE_TOOLS_INPUT_CUTVE_LIBRARY,

    MENU_TYPE_TOOLS_COORD_CALCULATE_4PT(300),
    MENU_TYPE_TOOLS_COORD_CALCULATE_2PT_2LINE,
    MENU_TYPE_TOOLS_COORD_CALCULATE_2PT_2ANGLE,
    MENU_TYPE_TOOLS_COORD_CALCULATE_2PT_LINE_ANGLE,
    MENU_TYPE_TOOLS_COORD_CALCULATE_PT_LINE_ANGLE,
    MENU_TYPE_TOOLS_COORD_CALCULATE_PT_LAICA_DIASTIMETER;


    // Next automatic code, continued from the last explicitly numbered constant
    private static class CodeCounter {
        /**
         * Kept in a nested class because an enum constructor may not read a non-constant static
         * field of the enum itself. Java builds the constants in declaration order, so after each
         * constructor this holds one more than the code just assigned.
         */
        private static int nextCode = 0;
    }

    /**
     * Used by unnumbered constants: takes the current counter and advances it, e.g.
     * MENU_TYPE_PROJECT_DATA_VIEW gets 11 right after MENU_TYPE_PROJECT_MANAGE(10).
     */
    private MenuType() {
        code = CodeCounter.nextCode++;
    }

    /**
     * An explicit code overrides the counter rather than being checked against it, so codes stay
     * unique only while each group starts above the previous group's last code, as every group
     * here does.
     */
    private MenuType(int code) {
        this.code = code;
        CodeCounter.nextCode = code + 1;
    }

    public int getCode() {
        return code;
    }

    private final int code;

    /**
     * Throws IllegalArgumentException for any code no constant carries, such as 7 or 19.
     */
    public static MenuType fromCode(int code) {
        MenuType[] values = MenuType.class.getEnumConstants();

        // Fast path: position equals code only for the first seven constants, codes 0 to 6. For
        // code 10, values[10] holds a constant with code 13, so the loop below is needed. The
        // bounds check stops codes like 300 from indexing past the array.
        if (code < values.length && code >= 0 && values[code].code == code) {
            return values[code];
        }

        // Linear scan that returns the first constant whose code matches.
        for (MenuType type : values) {
            if (type.code == code) {
                return type;
            }
        }
        throw new IllegalArgumentException(
                "No enum " + MenuType.class + " with value " + code);
    }
}
