/*
 * Names the result codes as eighteen constants, SUCCEED first, followed by the error kinds.
 * SUCCEED reads its code from roadLibJNI and each later constant takes the next integer. An int
 * code returned from native code becomes a constant through swigToEnum, which throws on unknown
 * codes.
 */
package com.pellatec.roadlib;

public enum eStakeErrorType {
  /**
   * Only this constant asks the native side for its code. The seventeen after it follow in steps
   * of one, so reordering or inserting a constant shifts every later code.
   */
  SUCCEED(roadLibJNI.SUCCEED_get()),
  ERROR_TYPE_OPEN_FILE_FAILED,
  ERROR_TYPE_FILE_ID_WRONG,
  ERROR_TYPE_MEMORY_FAILED,
  ERROR_TYPE_LACK_ELEMENT,
  ERROR_TYPE_FIRST_LACK_POINT,
  ERROR_TYPE_LENGTH_INVALID,
  ERROR_TYPE_Z_Z,
  ERROR_TYPE_RADIUS_INVALID,
  ERROR_TYPE_INVALID_TYPE,
  ERROR_TYPE_MAKE_TYPE,
  ERROR_TYPE_OVERSTEP,
  ERROR_TYPE_RADIUS_ZERO,
  ERROR_TYPE_MODE_INVALID,
  ERROR_TYPE_ANGLE_INVALID,
  ERROR_TYPE_2PT_EQUAL,
  ERROR_TYPE_3PT_ONLINE,
  ERROR_TYPE_DIST_NOT_EQUAL;

  public final int swigValue() {
    return swigValue;
  }

  public static eStakeErrorType swigToEnum(int swigValue) {
    eStakeErrorType[] swigValues = eStakeErrorType.class.getEnumConstants();
    // The check costs one array read. Otherwise the loop below walks all eighteen constants.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + eStakeErrorType.class + " with value " + swigValue);
  }

  eStakeErrorType() {
    this.swigValue = SwigNext.next++;
  }

  eStakeErrorType(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  eStakeErrorType(eStakeErrorType swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  // Holds the running value counter, since enum constructors cannot touch the enum's own static fields
  private static class SwigNext {
    private static int next = 0;
  }
}
