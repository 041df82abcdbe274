/*
 * Maps six stake-mode constants to native integer codes. The first constant reads its code from
 * roadLibJNI, and every later one takes the running SwigNext counter. Converting in either
 * direction goes through swigValue() and swigToEnum.
 */
package com.pellatec.roadlib;

public enum eRoadStakeMode {
  ROAD_STAKE_TYPE_WAY(roadLibJNI.ROAD_STAKE_TYPE_WAY_get()),
  /**
   * Takes SwigNext.next, which ROAD_STAKE_TYPE_WAY's constructor left at its own code plus one.
   * With a start code of 0, the codes run 0 to 5 in declaration order.
   */
  ROAD_STAKE_TYPE_POINT,
  ROAD_STAKE_TYPE_TRANSECT,
  ROAD_STAKE_TYPE_CONSTRUCTION,
  ROAD_STAKE_TYPE_SKEW_BRIDGE,
  ROAD_STAKE_TYPE_CONICAL_SLOPE;

  public final int swigValue() {
    return swigValue;
  }

  public static eRoadStakeMode swigToEnum(int swigValue) {
    eRoadStakeMode[] swigValues = eRoadStakeMode.class.getEnumConstants();
    // With start code 0, swigToEnum(3) returns ROAD_STAKE_TYPE_CONSTRUCTION here. A code that no
    // constant has, such as 6, goes through the scan and throws.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + eRoadStakeMode.class + " with value " + swigValue);
  }

  eRoadStakeMode() {
    this.swigValue = SwigNext.next++;
  }

  eRoadStakeMode(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  eRoadStakeMode(eRoadStakeMode swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  // Holds the running value counter, since enum constructors cannot touch the enum's own static fields
  private static class SwigNext {
    private static int next = 0;
  }
}
