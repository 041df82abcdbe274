/*
 * Maps the stake data kinds, from STAKE_DATA_TYPE_NULL to STAKE_DATA_TYPE_POINT, to native integer
 * codes. The first code comes from roadLibJNI and the rest count up by one from it. swigToEnum
 * reverses the mapping.
 */
package com.pellatec.roadlib;

public enum eStakeDataType {
  STAKE_DATA_TYPE_NULL(roadLibJNI.STAKE_DATA_TYPE_NULL_get()),
  STAKE_DATA_TYPE_ROAD,
  STAKE_DATA_TYPE_CURVE,
  STAKE_DATA_TYPE_LINE,
  STAKE_DATA_TYPE_POLYLINE,
  STAKE_DATA_TYPE_POINT;

  public final int swigValue() {
    return swigValue;
  }

  public static eStakeDataType swigToEnum(int swigValue) {
    eStakeDataType[] swigValues = eStakeDataType.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    // Reached when no constant carries the code, for example a negative number or one past the
    // last. Callers get this exception, never null.
    throw new IllegalArgumentException("No enum " + eStakeDataType.class + " with value " + swigValue);
  }

  eStakeDataType() {
    // Post-increment: the constant takes the current counter and leaves it one higher for the
    // constant declared next.
    this.swigValue = SwigNext.next++;
  }

  eStakeDataType(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  eStakeDataType(eStakeDataType swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  // Holds the running value counter, since enum constructors cannot touch the enum's own static fields
  private static class SwigNext {
    private static int next = 0;
  }
}
