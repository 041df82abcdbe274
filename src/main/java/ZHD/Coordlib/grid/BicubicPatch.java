/*
 * Evaluates a bicubic surface at one point from a 4×4 block of grid node values. evaluate first
 * derives values, slopes and cross differences at the four central nodes. It then turns these into
 * the sixteen surface coefficients, writing them back into the caller's array, and sums them
 * against the basis values the caller supplies. The sum is kept in result and read through
 * getResult, so each evaluate overwrites the previous value.
 */
package ZHD.Coordlib.grid;

import java.io.Serializable;

public class BicubicPatch implements Serializable {
    private double result;

    public final double getResult() {
        return result;
    }

    /**
     * 空间曲面（双三次）的赋值、求值<br/>
     * {由相邻网格节点的高程值，所确定的P点高程值}
     * @param basis P点处与16个系数对应的基函数值（下标1-16）
     * @param z 进行计算的4×4网格节点值（下标1-16），计算后被双三次曲面的16个系数覆盖
     */
    public final void evaluate(final double[] basis, final double[] z)
    {
        // The array has 17 entries so that indices 1 to 16 line up with the 1-based z and basis
        // arrays; index 0 stays unused.
        double[] c = new double[17];

        // Nodes 6, 7, 10 and 11 are the central cell; indices step by 1 along one grid direction
        // and by 4 along the other.
        c[1] = z[6];
        c[2] = z[7];
        c[3] = z[10];
        c[4] = z[11];
        // Slopes are three-point one-sided differences measured in grid steps: forward from node 6
        // (using 6, 7, 8) and backward from node 7 (using 7, 6, 5). The same pattern is applied to
        // nodes 10 and 11 and, in c[9] to c[12], along the other direction.
        c[5] = (-z[8] + 4.0 * z[7] - 3.0 * z[6]) / 2.0;
        c[6] = (3.0 * z[7] - 4.0 * z[6] + z[5]) / 2.0;
        c[7] = (-z[12] + 4.0 * z[11] - 3.0 * z[10]) / 2.0;
        c[8] = (3.0 * z[11] - 4.0 * z[10] + z[9]) / 2.0;
        c[9] = (-z[14] + 4.0 * z[10] - 3.0 * z[6]) / 2.0;
        c[10] = (-z[15] + 4.0 * z[11] - 3.0 * z[7]) / 2.0;
        c[11] = (3.0 * z[10] - 4.0 * z[6] + z[2]) / 2.0;
        c[12] = (3.0 * z[11] - 4.0 * z[7] + z[3]) / 2.0;
        // The cross difference at a central node uses its four diagonal neighbours; at node 6
        // these are 1, 11, 3 and 9, divided by 4.
        c[13] = (z[1] + z[11] - (z[3] + z[9])) / 4.0;
        c[14] = (z[2] + z[12] - (z[4] + z[10])) / 4.0;
        c[15] = (z[5] + z[15] - (z[7] + z[13])) / 4.0;
        c[16] = (z[6] + z[16] - (z[8] + z[14])) / 4.0;

        // The conversion follows cubic Hermite form along each direction, where z[3] = -3p0 + 3p1
        // - 2m0 - m1 and z[4] = 2p0 - 2p1 + m0 + m1 come from the values p and slopes m at nodes 6
        // and 7.
        z[1] = c[1];
        z[2] = c[5];
        z[3] = -3.0 * c[1] + 3.0 * c[2] - 2.0 * c[5] - c[6];
        z[4] = 2.0 * c[1] - 2.0 * c[2] + c[5] + c[6];
        z[5] = c[9];
        z[6] = c[13];
        z[7] = -3.0 * c[9] + 3.0 * c[10] - 2.0 * c[13] - c[14];
        z[8] = 2.0 * c[9] - 2.0 * c[10] + c[13] + c[14];
        z[9] = -3.0 * c[1] + 3.0 * c[3] - 2.0 * c[9] - c[11];
        z[10] = -3.0 * c[5] + 3.0 * c[7] - 2.0 * c[13] - c[15];
        z[11] = 9.0 * c[1] - 9.0 * c[2] - 9.0 * c[3] + 9.0 * c[4] +
                6.0 * c[5] + 3.0 * c[6] - 6.0 * c[7] - 3.0 * c[8] +
                6.0 * c[9] - 6.0 * c[10] + 3.0 * c[11] - 3.0 * c[12] +
                4.0 * c[13] + 2.0 * c[14] + 2.0 * c[15] + c[16];
        z[12] = -6.0 * c[1] + 6.0 * c[2] + 6.0 * c[3] - 6.0 * c[4] -
                3.0 * c[5] - 3.0 * c[6] + 3.0 * c[7] + 3.0 * c[8] -
                4.0 * c[9] + 4.0 * c[10] - 2.0 * c[11] + 2.0 * c[12] -
                2.0 * c[13] - 2.0 * c[14] - c[15] - c[16];
        z[13] = 2.0 * c[1] - 2.0 * c[3] + c[9] + c[11];
        z[14] = 2.0 * c[5] - 2.0 * c[7] + c[13] + c[15];
        z[15] = -6.0 * c[1] + 6.0 * c[2] + 6.0 * c[3] - 6.0 * c[4] -
                4.0 * c[5] - 2.0 * c[6] + 4.0 * c[7] + 2.0 * c[8] -
                3.0 * c[9] + 3.0 * c[10] - 3.0 * c[11] + 3.0 * c[12] -
                2.0 * c[13] - c[14] - 2.0 * c[15] - c[16];
        z[16] = 4.0 * c[1] - 4.0 * c[2] - 4.0 * c[3] + 4.0 * c[4] +
                2.0 * c[5] + 2.0 * c[6] - 2.0 * c[7] - 2.0 * c[8] +
                2.0 * c[9] - 2.0 * c[10] + 2.0 * c[11] - 2.0 * c[12] +
                c[13] + c[14] + c[15] + c[16];

        // Worked case: if all sixteen nodes equal k, every slope and cross difference is 0, and
        // every coefficient but z[1] = k cancels. For example, z[11] = 9k - 9k - 9k + 9k = 0, so
        // result is k * basis[1].
        result = 0.0;
        for (int I = 1; I < 17; I++)
        {
            result += z[I] * basis[I];
        }
    }
}
