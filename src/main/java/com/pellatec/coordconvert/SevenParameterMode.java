/*
 * Maps Java constants to the integer codes the native library uses for seven-parameter calculation
 * modes. The first constant takes its code from the native side. Each later constant takes the
 * previous code plus one through the counter in SwigNext, so declaration order fixes the values.
 */
package com.pellatec.coordconvert;

public enum SevenParameterMode
{
  COORDINATESYSTEM_CALCULATE_SEVENPARAMETER_MODE_BURSA(
    coordconvertlibJNI.COORDINATESYSTEM_CALCULATE_SEVENPARAMETER_MODE_BURSA_get()),  COORDINATESYSTEM_CALCULATE_SEVENPARAMETER_MODE_BURSARIGOR,  COORDINATESYSTEM_CALCULATE_SEVENPARAMETER_MODE_HELMERT;
  
  private final int swigValue;
  
  public final int swigValue()
  {
    return swigValue;
  }
  
  /**
   * Tries index swigValue first, which matches when the codes run 0, 1, 2; otherwise it scans
   * every constant and throws if none matches. If BURSA's native code were 5, then 6 fails the
   * index check (6 ≥ 3) and the scan returns BURSARIGOR.
   */
  public static SevenParameterMode swigToEnum(int swigValue)
  {
    SevenParameterMode[] arrayOfSevenParameterMode = SevenParameterMode.class.getEnumConstants();
    if ((swigValue < arrayOfSevenParameterMode.length) && (swigValue >= 0) && (arrayOfSevenParameterMode[swigValue].swigValue == swigValue)) {
      return arrayOfSevenParameterMode[swigValue];
    }
    for (SevenParameterMode localMode : arrayOfSevenParameterMode) {
      if (localMode.swigValue == swigValue) {
        return localMode;
      }
    }
    throw new IllegalArgumentException("No enum " + SevenParameterMode.class + " with value " +
      swigValue);
  }
  
  private SevenParameterMode()
  {
    swigValue = SwigNext.next++;
  }
  
  private SevenParameterMode(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue + 1;
  }
  
  private SevenParameterMode(SevenParameterMode swigEnum) {
    swigValue = swigEnum.swigValue;
    SwigNext.next = swigValue + 1;
  }
  
  /**
   * Nested holder so that the counter is already initialised when the enum constructors run,
   * because those constructors cannot read the enum's own static fields.
   */
  private static class SwigNext
  {
    private static int next = 0;
  }
}
