/*
 * Satellite tracking states (visible, lock, resolve) as integer codes 0 to 2. They are converted
 * to and from the codes GnssSateInfo stores through swigValue and swigToEnum.
 */
package com.pellatec.parse;

public enum GnssSateStatus {
  SATSTA_VISIBLE(0),
  SATSTA_LOCK,
  SATSTA_RESOLVE;

  public final int swigValue() {
    return swigValue;
  }

  public static GnssSateStatus swigToEnum(int swigValue) {
    GnssSateStatus[] swigValues = GnssSateStatus.class.getEnumConstants();
    // Codes 0 to 2 sit at their own index and return at once; any other code goes through the
    // loop, finds nothing and throws IllegalArgumentException.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (GnssSateStatus swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + GnssSateStatus.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private GnssSateStatus() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private GnssSateStatus(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private GnssSateStatus(GnssSateStatus swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  /**
   * The counter lives in a nested class because an enum constructor may not read the enum's own
   * non-constant static fields.
   */
  private static class SwigNext {
    private static int next = 0;
  }
}
