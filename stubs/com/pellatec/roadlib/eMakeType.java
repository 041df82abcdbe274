package com.pellatec.roadlib;

/**
 * Stands in for the native road library's node-making enum: nodes at whole multiples of the
 * mileage interval (0) or every interval from the start mileage (1).
 */
public enum eMakeType {
  MAKE_TYPE_INTEGRAL_MARK,
  MAKE_TYPE_INTEGRAL_SPACE;

  public final int swigValue() {
    return ordinal();
  }

  public static eMakeType swigToEnum(int swigValue) {
    eMakeType[] values = values();
    if (swigValue >= 0 && swigValue < values.length) {
      return values[swigValue];
    }
    throw new IllegalArgumentException("No enum " + eMakeType.class + " with value " + swigValue);
  }
}
