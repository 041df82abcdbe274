/*
 * Position solution quality as explicit, non-contiguous integer codes: 0, 1, 2, 4, 5, 7 and 105.
 * swigToEnum turns a code back into its constant.
 */
package com.pellatec.parse;

public enum GnssSolutionStatus {
  ST_INVALID_FIX(0),
  ST_GPS_FIX(1),
  ST_DGPS_FIX(2),
  ST_RTK_FIX(4),
  ST_FRTK_FIX(5),
  ST_FIXEDPOS_FIX(7),
  ST_GEO_I_FIX(105);

  public final int swigValue() {
    return swigValue;
  }

  public static GnssSolutionStatus swigToEnum(int swigValue) {
    GnssSolutionStatus[] swigValues = GnssSolutionStatus.class.getEnumConstants();
    // Only codes 0, 1 and 2 match their index. For 4, index 4 holds ST_FRTK_FIX (5), so the loop
    // runs and returns ST_RTK_FIX; 105 is past the array length and also goes through the loop.
    // Codes such as 3 or 6 throw IllegalArgumentException.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (GnssSolutionStatus swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + GnssSolutionStatus.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private GnssSolutionStatus() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private GnssSolutionStatus(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private GnssSolutionStatus(GnssSolutionStatus swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
