/*
 * Evaluates a cubic patch from a 4×4 block of samples. interpolate reads sixteen samples from
 * surfaceCoef slots 1 to 16 (slot 0 is ignored) and estimates values and slopes at the four inner
 * cells. It rewrites surfaceCoef in place with the patch coefficients, then leaves in result their
 * dot product with weights over slots 1 to 16. Both arrays need at least 17 entries, and the
 * caller's surfaceCoef no longer holds samples afterwards.
 */
package com.pellatec.project;

class PatchInterpolator 
{
  public PatchInterpolator() { }
  
  private double result;
  
  public double getResult() {
	return result;
  }
  
  public void interpolate(double[] weights, double[] surfaceCoef)
  {
    // Read the samples row by row as a grid (1–4, 5–8, 9–12, 13–16). Slots 1–4 hold the values at
    // inner cells 6, 7, 10 and 11. Slots 5–8 hold row-direction slopes, 9–12 column-direction
    // slopes, and 13–16 cross slopes.
    double[] surfaceData = new double[17];
    
    surfaceData[1] = surfaceCoef[6];
    surfaceData[2] = surfaceCoef[7];
    surfaceData[3] = surfaceCoef[10];
    surfaceData[4] = surfaceCoef[11];

    // These are one-sided three-point differences: the slope at cell 6 uses cells 6, 7 and 8, and
    // the slope at cell 7 uses cells 7, 6 and 5, so every estimate stays inside the block.
    surfaceData[5] = ((-surfaceCoef[8] + 4.0D * surfaceCoef[7] - 3.0D * surfaceCoef[6]) / 2.0D);
    surfaceData[6] = ((3.0D * surfaceCoef[7] - 4.0D * surfaceCoef[6] + surfaceCoef[5]) / 2.0D);

    surfaceData[7] = ((-surfaceCoef[12] + 4.0D * surfaceCoef[11] - 3.0D * surfaceCoef[10]) / 2.0D);
    surfaceData[8] = ((3.0D * surfaceCoef[11] - 4.0D * surfaceCoef[10] + surfaceCoef[9]) / 2.0D);

    surfaceData[9] = ((-surfaceCoef[14] + 4.0D * surfaceCoef[10] - 3.0D * surfaceCoef[6]) / 2.0D);
    surfaceData[10] = ((-surfaceCoef[15] + 4.0D * surfaceCoef[11] - 3.0D * surfaceCoef[7]) / 2.0D);

    surfaceData[11] = ((3.0D * surfaceCoef[10] - 4.0D * surfaceCoef[6] + surfaceCoef[2]) / 2.0D);
    surfaceData[12] = ((3.0D * surfaceCoef[11] - 4.0D * surfaceCoef[7] + surfaceCoef[3]) / 2.0D);

    // Cross slopes are central differences of the four diagonal neighbours; for cell 6 this is (c1
    // + c11 − c3 − c9) / 4.
    surfaceData[13] = ((surfaceCoef[1] + surfaceCoef[11] - (surfaceCoef[3] + surfaceCoef[9])) / 4.0D);

    surfaceData[14] = ((surfaceCoef[2] + surfaceCoef[12] - (surfaceCoef[4] + surfaceCoef[10])) / 4.0D);

    surfaceData[15] = ((surfaceCoef[5] + surfaceCoef[15] - (surfaceCoef[7] + surfaceCoef[13])) / 4.0D);

    surfaceData[16] = ((surfaceCoef[6] + surfaceCoef[16] - (surfaceCoef[8] + surfaceCoef[14])) / 4.0D);

    // The coefficients follow the cubic Hermite pattern (-3, 3, -2, -1 and 2, -2, 1, 1). With all
    // sixteen samples equal to c, every slope is 0, only slot 1 keeps c, and result becomes c ×
    // weights[1].
    surfaceCoef[1] = surfaceData[1];
    surfaceCoef[2] = surfaceData[5];
    surfaceCoef[3] = (-3.0D * surfaceData[1] + 3.0D * surfaceData[2] - 2.0D * surfaceData[5] - surfaceData[6]);
    surfaceCoef[4] = (2.0D * surfaceData[1] - 2.0D * surfaceData[2] + surfaceData[5] + surfaceData[6]);

    surfaceCoef[5] = surfaceData[9];
    surfaceCoef[6] = surfaceData[13];
    surfaceCoef[7] = (-3.0D * surfaceData[9] + 3.0D * surfaceData[10] - 2.0D * surfaceData[13] - surfaceData[14]);
    surfaceCoef[8] = (2.0D * surfaceData[9] - 2.0D * surfaceData[10] + surfaceData[13] + surfaceData[14]);

    surfaceCoef[9] = (-3.0D * surfaceData[1] + 3.0D * surfaceData[3] - 2.0D * surfaceData[9] - surfaceData[11]);
    surfaceCoef[10] = (-3.0D * surfaceData[5] + 3.0D * surfaceData[7] - 2.0D * surfaceData[13] - surfaceData[15]);

    surfaceCoef[11] = (9.0D * surfaceData[1] - 9.0D * surfaceData[2] - 9.0D * surfaceData[3] + 9.0D * surfaceData[4] + 6.0D * surfaceData[5] + 3.0D * surfaceData[6] - 6.0D * surfaceData[7] - 3.0D * surfaceData[8] + 6.0D * surfaceData[9] - 6.0D * surfaceData[10] + 3.0D * surfaceData[11] - 3.0D * surfaceData[12] + 4.0D * surfaceData[13] + 2.0D * surfaceData[14] + 2.0D * surfaceData[15] + surfaceData[16]);

    surfaceCoef[12] = (-6.0D * surfaceData[1] + 6.0D * surfaceData[2] + 6.0D * surfaceData[3] - 6.0D * surfaceData[4] - 3.0D * surfaceData[5] - 3.0D * surfaceData[6] + 3.0D * surfaceData[7] + 3.0D * surfaceData[8] - 4.0D * surfaceData[9] + 4.0D * surfaceData[10] - 2.0D * surfaceData[11] + 2.0D * surfaceData[12] - 2.0D * surfaceData[13] - 2.0D * surfaceData[14] - surfaceData[15] - surfaceData[16]);

    surfaceCoef[13] = (2.0D * surfaceData[1] - 2.0D * surfaceData[3] + surfaceData[9] + surfaceData[11]);
    surfaceCoef[14] = (2.0D * surfaceData[5] - 2.0D * surfaceData[7] + surfaceData[13] + surfaceData[15]);

    surfaceCoef[15] = (-6.0D * surfaceData[1] + 6.0D * surfaceData[2] + 6.0D * surfaceData[3] - 6.0D * surfaceData[4] - 4.0D * surfaceData[5] - 2.0D * surfaceData[6] + 4.0D * surfaceData[7] + 2.0D * surfaceData[8] - 3.0D * surfaceData[9] + 3.0D * surfaceData[10] - 3.0D * surfaceData[11] + 3.0D * surfaceData[12] - 2.0D * surfaceData[13] - surfaceData[14] - 2.0D * surfaceData[15] - surfaceData[16]);

    surfaceCoef[16] = (4.0D * surfaceData[1] - 4.0D * surfaceData[2] - 4.0D * surfaceData[3] + 4.0D * surfaceData[4] + 2.0D * surfaceData[5] + 2.0D * surfaceData[6] - 2.0D * surfaceData[7] - 2.0D * surfaceData[8] + 2.0D * surfaceData[9] - 2.0D * surfaceData[10] + 2.0D * surfaceData[11] - 2.0D * surfaceData[12] + surfaceData[13] + surfaceData[14] + surfaceData[15] + surfaceData[16]);

    result = 0.0D;
    
    for (int i = 1; i < surfaceData.length; i++) {
      result += surfaceCoef[i] * weights[i];
    }
  }
}
