/*
 * Maps native integer codes to two Java constants. The first constant takes its code from the
 * native library when the class loads, and the second takes the next integer after it.
 */
package com.pellatec.coordconvert;

public enum FourParameterMode {
  FOURPARAMETER_MODE_ORIGIN(coordconvertlibJNI.FOURPARAMETER_MODE_ORIGIN_get()),
  FOURPARAMETER_MODE_DEFAULT;

  public final int swigValue() {
    return swigValue;
  }

  public static FourParameterMode swigToEnum(int swigValue) {
    FourParameterMode[] swigValues = FourParameterMode.class.getEnumConstants();
    // Fast path: when codes run 0, 1, and so on in declaration order, the code is also the array
    // index. Otherwise the loop scans every constant, and an unknown code throws.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (FourParameterMode swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + FourParameterMode.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private FourParameterMode() {
    // Takes the counter and advances it, so DEFAULT gets the native code of ORIGIN plus one; for
    // example, 4 if ORIGIN is 3.
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private FourParameterMode(int swigValue) {
    this.swigValue = swigValue;
    // Resets the counter so any following constant without an explicit code continues from this
    // value.
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private FourParameterMode(FourParameterMode swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
