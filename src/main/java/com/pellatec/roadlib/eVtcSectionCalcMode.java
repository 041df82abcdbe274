/*
 * Maps three section calculation modes to native integer codes. VTC_SECTION_CALC_MODE_CIRCULAR's
 * code comes from roadLibJNI and the other two count on from it. swigToEnum maps codes back to
 * constants.
 */
package com.pellatec.roadlib;

public enum eVtcSectionCalcMode {
  VTC_SECTION_CALC_MODE_CIRCULAR(roadLibJNI.VTC_SECTION_CALC_MODE_CIRCULAR_get()),
  VTC_SECTION_CALC_MODE_PARABOLA,
  VTC_SECTION_CALC_MODE_APARABOLA;

  public final int swigValue() {
    return swigValue;
  }

  public static eVtcSectionCalcMode swigToEnum(int swigValue) {
    eVtcSectionCalcMode[] swigValues = eVtcSectionCalcMode.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    // Fallback scan for codes that differ from their constant's position, such as when the native
    // start code is not 0.
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + eVtcSectionCalcMode.class + " with value " + swigValue);
  }

  eVtcSectionCalcMode() {
    this.swigValue = SwigNext.next++;
  }

  /**
   * Sets the counter to one past the given code so the next constant continues from here. With
   * code 0, the three modes become 0, 1 and 2.
   */
  eVtcSectionCalcMode(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  eVtcSectionCalcMode(eVtcSectionCalcMode swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  // Holds the running value counter, since enum constructors cannot touch the enum's own static fields
  private static class SwigNext {
    private static int next = 0;
  }
}
