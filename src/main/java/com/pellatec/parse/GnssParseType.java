/*
 * Maps parse formats to integer codes. NULL is -1, and each constant after it takes the previous
 * code plus one, giving NMEA 0, SOKKIA 1, Trimble 2 and NovAtel 3; swigToEnum turns a code back
 * into its constant.
 */
package com.pellatec.parse;

public enum GnssParseType {
  GNSS_PARSE_ASCII_NULL(-1),
  GNSS_PARSE_ASCII_NMEA,
  GNSS_PARSE_ASCII_SOKKIA,
  GNSS_PARSE_BINARY_TRIMBLE,
  GNSS_PARSE_BINARY_NOVATEL;

  public final int swigValue() {
    return swigValue;
  }

  public static GnssParseType swigToEnum(int swigValue) {
    GnssParseType[] swigValues = GnssParseType.class.getEnumConstants();
    // Here the index shortcut never matches, because NULL at index 0 shifts every code by one.
    // Code 0 therefore goes through the loop, which finds NMEA.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (GnssParseType swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + GnssParseType.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private GnssParseType() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private GnssParseType(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private GnssParseType(GnssParseType swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
