/*
 * Satellite systems as integer codes, from 0 for SATSYS_NULL through 6 for QZSS in declaration
 * order, used for GnssSateInfo's type field.
 */
package com.pellatec.parse;

public enum GnssSateSysType {
  SATSYS_NULL(0),
  SATSYS_GPS,
  SATSYS_GLONASS,
  SATSYS_SBAS,
  SATSYS_GALILEO,
  SATSYS_BD,
  SATSYS_QZSS;

  public final int swigValue() {
    return swigValue;
  }

  public static GnssSateSysType swigToEnum(int swigValue) {
    GnssSateSysType[] swigValues = GnssSateSysType.class.getEnumConstants();
    // Codes 0 to 6 match their index and return at once. Any other code goes through the loop and
    // throws IllegalArgumentException, which also surfaces from GnssSateInfo.getType.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (GnssSateSysType swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + GnssSateSysType.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private GnssSateSysType() {
    // Constants declared without an argument take the counter, which SATSYS_NULL(0) set to 1, so
    // GPS gets 1 and QZSS 6.
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private GnssSateSysType(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private GnssSateSysType(GnssSateSysType swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
