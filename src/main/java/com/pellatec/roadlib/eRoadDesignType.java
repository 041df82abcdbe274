/*
 * Maps two design-type constants to the integer codes used on the native side.
 * DESIGN_TYPE_INTERSECT takes its code from roadLibJNI, and DESIGN_TYPE_ELEMENT takes the next
 * integer from the SwigNext counter. swigValue() sends a code out, and swigToEnum turns a code
 * read back into its constant.
 */
package com.pellatec.roadlib;

public enum eRoadDesignType {
  DESIGN_TYPE_INTERSECT(roadLibJNI.DESIGN_TYPE_INTERSECT_get()),
  DESIGN_TYPE_ELEMENT;

  public final int swigValue() {
    return swigValue;
  }

  public static eRoadDesignType swigToEnum(int swigValue) {
    eRoadDesignType[] swigValues = eRoadDesignType.class.getEnumConstants();
    // When the starting code is 0, codes match positions, so this index check answers without the
    // scan below.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + eRoadDesignType.class + " with value " + swigValue);
  }

  eRoadDesignType() {
    this.swigValue = SwigNext.next++;
  }

  eRoadDesignType(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  eRoadDesignType(eRoadDesignType swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  // Holds the running value counter, since enum constructors cannot touch the enum's own static fields
  private static class SwigNext {
    private static int next = 0;
  }
}
