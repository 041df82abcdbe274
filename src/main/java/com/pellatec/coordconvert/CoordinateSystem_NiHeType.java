/*
 * Java mirror of a native integer enumeration: swigValue gives the int for a constant and
 * swigToEnum maps an int back. Constants declared without a value are numbered from a shared
 * counter, so the four here get 0 through 3.
 */
package com.pellatec.coordconvert;

@SuppressWarnings("rawtypes")
public enum CoordinateSystem_NiHeType {
  NiHeType_WeightedAverage,
  NiHeType_PlaneFit,
  NiHeType_SurfaceFit,
  NiHeType_Auto;

  @SuppressWarnings("unchecked")
public final int swigValue() {
    return swigValue;
  }

  /**
   * The fast path indexes by value when numbers match declaration order, so 2 returns
   * NiHeType_SurfaceFit directly. Otherwise it scans linearly, and a value such as 4 or -1 matches
   * nothing and throws IllegalArgumentException.
   */
  public static CoordinateSystem_NiHeType swigToEnum(int swigValue) {
    CoordinateSystem_NiHeType[] swigValues = CoordinateSystem_NiHeType.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (CoordinateSystem_NiHeType swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + CoordinateSystem_NiHeType.class + " with value " + swigValue);
  }

  @SuppressWarnings("unchecked")
private CoordinateSystem_NiHeType() {
    // Takes the next counter value, so declaration order gives 0, 1, 2, 3.
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unchecked")
private CoordinateSystem_NiHeType(int swigValue) {
    this.swigValue = swigValue;
    // Later constants without a value continue numbering from this one.
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unchecked")
private CoordinateSystem_NiHeType(CoordinateSystem_NiHeType swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  /**
   * The counter is kept in a nested class because an enum constructor may not touch the enum's own
   * static fields.
   */
  private static class SwigNext {
    private static int next = 0;
  }
}
