package ZHD.Coordlib.grid;

import com.common.lib.model.ValueHolder;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;

/**
 * Static utility class for interpolating correction values from grid files.
 * Supports bilinear, biquadratic, bicubic spline, and binary grid formats.
 */
public class GridInterpolator implements Serializable {

    /**
     * Computes the interpolated correction value at a given coordinate pair.
     * Coordinates are in radians.
     *
     * @param header      the grid header (provides format, geometry, and source path)
     * @param longitude   longitude in radians
     * @param latitude    latitude in radians
     * @return the interpolated correction, or 0.0 if out of bounds or unsupported format
     */
    public static double valueAt(GridHeader header, double longitude, double latitude) {
        double result = 0.0;

        // Comparisons with NaN are always false, so a NaN would pass the bounds test below;
        // returning early yields 0.0 instead.
        if (Double.isNaN(longitude)) return result;
        if (Double.isNaN(latitude)) return result;

        // Format 4 is a binary grid file read through GridFile
        if (header.getFormat() == 4) {
            GridFile file = new GridFile(
                    (latitude / Math.PI) * 180.0,
                    (longitude / Math.PI) * 180.0,
                    header.source
            );
            if (header.data != null && header.data.length > 0) {
                new DataInputStream(new ByteArrayInputStream(header.data));
            }
            int flag = file.computeCorrection();
            result = (flag == 0) ? file.getCorrection() : 0.0;
        } else {
            // Radians to degrees. For example -0.1745 rad gives -10°, and the bounds below compare
            // against the converted value.
            double lon = 180.0 * longitude / Math.PI;
            double lat = 180.0 * latitude / Math.PI;

            // A point outside the header rectangle gives 0.0, the same result as a format other
            // than 1 to 3.
            if (lon > header.getMaxX()
                    || lon < header.getOriginX()
                    || lat > header.getMaxY()
                    || lat < header.getOriginY()) {
                result = 0.0;
            } else {
                switch (header.getFormat()) {
                    case 1:
                        // Element 1 and coeff 1 read the single value stored per node.
                        result = bilinear(header, lon, lat, 1, 1);
                        break;
                    case 2:
                        result = biquadratic(header, lon, lat, 1, 1);
                        break;
                    case 3:
                        result = bicubicSpline(header, lon, lat, 1, 1);
                        break;
                }
            }
        }
        return result;
    }

    /**
     * Interpolates a pair of correction values for a given coordinate and writes them to the holders.
     * Format 4 grids are read through {@link GridInterpolator2}; other formats are interpolated
     * directly from the grid file, reading two values per node: the first goes to
     * {@code lonCorrection}, the second to {@code latCorrection}.
     *
     * @param header      the grid header
     * @param longitude   longitude
     * @param latitude    latitude
     * @param latCorrection holder for latitude correction
     * @param lonCorrection holder for longitude correction
     * @return 0 on success, -1 if a coordinate is NaN, out of bounds or the binary lookup fails
     */
    public static double interpolateTo(GridHeader header, double longitude, double latitude, ValueHolder<Double> latCorrection, ValueHolder<Double> lonCorrection) {
        double result = 0.0;

        // A NaN returns -1 before either holder is written.
        if (Double.isNaN(longitude)) return -1.0;
        if (Double.isNaN(latitude)) return -1.0;

        if (header.getFormat() == 4) {
            // Latitude is passed first here; the first value goes to latCorrection and the second
            // to lonCorrection.
            GridInterpolator2 interp = new GridInterpolator2(latitude, longitude, header.source);
            int flag = interp.interpolate();
            if (flag == 0) {
                lonCorrection.value = interp.getSecondValue();
                latCorrection.value = interp.getFirstValue();
            } else {
                return -1.0;
            }
        } else {
            // Unlike valueAt, there is no radian-to-degree conversion, so the inputs are compared
            // with the header bounds exactly as given.
            if (longitude > header.getMaxX()
                    || longitude < header.getOriginX()
                    || latitude > header.getMaxY()
                    || latitude < header.getOriginY()) {
                return -1.0;
            } else {
                switch (header.getFormat()) {
                    case 1:
                        // Element 2 reads two values per node; coeff 1 selects the first
                        // (longitude) value and coeff 2 the second (latitude) value.
                        lonCorrection.value = (double) bilinear(header, longitude, latitude, 2, 1);
                        latCorrection.value = (double) bilinear(header, longitude, latitude, 2, 2);
                        break;
                    case 2:
                        lonCorrection.value = (double) biquadratic(header, longitude, latitude, 2, 1);
                        latCorrection.value = (double) biquadratic(header, longitude, latitude, 2, 2);
                        break;
                    case 3:
                        lonCorrection.value = (double) bicubicSpline(header, longitude, latitude, 2, 1);
                        latCorrection.value = (double) bicubicSpline(header, longitude, latitude, 2, 2);
                        break;
                }
            }
        }
        // Reaches here with 0.0 on every path that did not return -1; for a format other than 1 to
        // 4 the holders are left untouched.
        return result;
    }

    /**
     * Reads four surrounding grid nodes and performs bilinear interpolation.
     * Uses the coordinate to find the containing cell, reads the four corner values,
     * and combines them using the position within the cell.
     *
     * @param header   the grid header
     * @param lon      longitude in degrees
     * @param lat      latitude in degrees
     * @param element  passed through to the grid value reader
     * @param coeff    passed through to the grid value reader
     * @return the interpolated correction value, or 0 on a read error
     */
    private static float bilinear(GridHeader header, double lon, double lat, int element, int coeff) {
        float result = 0.0F;

        try {
            // Rounds to the nearest node. Example: origin 100, width 0.5, lon 101.3 gives 2.6 +
            // 0.5 = 3.1, so col is 3 and the node is at 101.5.
            int col = (int) (((lon - header.getOriginX()) / header.getCellWidth()) + 0.5);
            int row = (int) (((lat - header.getOriginY()) / header.getCellHeight()) + 0.5);

            double nodeLon = header.getOriginX() + (double) col * header.getCellWidth();
            double nodeLat = header.getOriginY() + (double) row * header.getCellHeight();

            // If the nearest node lies past the point, step back so col/row is the lower-left
            // corner. Example: 101.3 - 101.5 < 0, so col becomes 2 (node 101.0).
            if (lon - nodeLon < 0.0) col--;
            if (lat - nodeLat < 0.0) row--;
            // A point on the last column or row would need col + 1 outside the grid. Stepping back
            // keeps the 2x2 cell inside, and the offset then equals one full cell.
            if (col == header.getColumns() - 1) col--;
            if (row == header.getRows() - 1) row--;

            float v00, v01, v10, v11;
            // The file is opened on every call and closed in finally even if a read throws.
            RandomAccessFile file = new RandomAccessFile(header.source, "r");

            try {
                // v01 is one step in latitude (row + 1) and v10 is one step in longitude (col +
                // 1).
                v00 = header.readValue(file, col, row, element, coeff);
                v01 = header.readValue(file, col, row + 1, element, coeff);
                v10 = header.readValue(file, col + 1, row, element, coeff);
                v11 = header.readValue(file, col + 1, row + 1, element, coeff);
            } finally {
                file.close();
            }

            double lonOffset = lon - (header.getOriginX() + (double) col * header.getCellWidth());
            double originY = header.getOriginY();
            double latOffset = lat - ((double) row * header.getCellHeight() + originY);

            // Bilinear form v00 + Δlat·fy + Δlon·fx + cross·fx·fy. Example: fx = 0.6 and fy = 0
            // give v00 + 0.6(v10 - v00).
            double linear = v00 + (v01 - v00) * latOffset / header.getCellHeight() + (v10 - v00) * lonOffset / header.getCellWidth();
            result = (float) ((v00 - v01 - v10 + v11) * lonOffset * latOffset / (header.getCellWidth() * header.getCellHeight()) + linear);
        } catch (IOException ex) {
            // After a read error the result stays 0, indistinguishable from a true zero
            // correction.
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Reads nine surrounding grid nodes and performs biquadratic interpolation.
     * Applies quadratic interpolation along each column of nodes, then across them.
     *
     * @param header  the grid header
     * @param lon     longitude in degrees
     * @param lat     latitude in degrees
     * @param element passed through to the grid value reader
     * @param coeff   passed through to the grid value reader
     * @return the interpolated correction value, or 0 on a read error
     */
    private static float biquadratic(GridHeader header, double lon, double lat, int element, int coeff) {
        float result = 0.0F;

        try {
            // The nearest node becomes the centre of a 3x3 neighbourhood.
            int col = (int) (((lon - header.getOriginX()) / header.getCellWidth()) + 0.5);
            int row = (int) (((lat - header.getOriginY()) / header.getCellHeight()) + 0.5);

            double nodeLon = header.getOriginX() + (double) col * header.getCellWidth();
            double nodeLat = header.getOriginY() + (double) row * header.getCellHeight();

            // The centre is kept one node inside the grid so that col - 1, col + 1, row - 1 and
            // row + 1 all exist.
            if (col == 0) col++;
            if (col == header.getColumns() - 1) col--;
            if (row == 0) row++;
            if (row == header.getRows() - 1) row--;

            float row0col0, row0col1, row0col2;
            float row1col0, row1col1, row1col2;
            float row2col0, row2col1, row2col2;

            RandomAccessFile file = new RandomAccessFile(header.source, "r");

            try {
                row0col0 = header.readValue(file, col - 1, row - 1, element, coeff);
                row0col1 = header.readValue(file, col - 1, row, element, coeff);
                row0col2 = header.readValue(file, col - 1, row + 1, element, coeff);
                row1col0 = header.readValue(file, col, row - 1, element, coeff);
                row1col1 = header.readValue(file, col, row, element, coeff);
                row1col2 = header.readValue(file, col, row + 1, element, coeff);
                row2col0 = header.readValue(file, col + 1, row - 1, element, coeff);
                row2col1 = header.readValue(file, col + 1, row, element, coeff);
                row2col2 = header.readValue(file, col + 1, row + 1, element, coeff);
            } finally {
                file.close();
            }

            // Fraction measured from row - 1, so the three nodes sit at t = 0, 1 and 2.
            // Nearest-node rounding gives t between 0.5 and 1.5; after an edge clamp, t can reach
            // 0 to 0.5 or 1.5 to 2.
            double latFrac = (lat - (header.getOriginY() + (double) (row - 1) * header.getCellHeight())) / header.getCellHeight();
            // Each qRow is a quadratic along latitude through the three nodes of one longitude
            // column.
            float qRow0 = quadraticValue(latFrac, row0col0, row0col1, row0col2);
            float qRow1 = quadraticValue(latFrac, row1col0, row1col1, row1col2);
            float qRow2 = quadraticValue(latFrac, row2col0, row2col1, row2col2);

            double lonFrac = (lon - (header.getOriginX() + (double) (col - 1) * header.getCellWidth())) / header.getCellWidth();
            result = quadraticValue(lonFrac, qRow0, qRow1, qRow2);
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Reads surrounding grid nodes and performs bicubic spline interpolation.
     * If the 5x5 neighbourhood holds no nodata values (999), a 5x5 spline is used.
     * Otherwise a 3x3 spline is used; when its neighbourhood holds nodata values,
     * it is moved to the nearest node whose own 3x3 neighbourhood is complete.
     *
     * @param header  the grid header
     * @param lon     longitude in degrees
     * @param lat     latitude in degrees
     * @param element passed through to the grid value reader
     * @param coeff   passed through to the grid value reader
     * @return the interpolated correction value, 999.0 if no usable nodes exist, or 0 on a read error
     */
    private static float bicubicSpline(GridHeader header, double lon, double lat, int element, int coeff) {
        float result = 0.0F;

        try {
            // Nearest node, used as the centre of both the 5x5 and the 3x3 windows.
            int col = (int) (((lon - header.getOriginX()) / header.getCellWidth()) + 0.5);
            int row = (int) (((lat - header.getOriginY()) / header.getCellHeight()) + 0.5);

            double nodeLon = header.getOriginX() + (double) col * header.getCellWidth();
            double nodeLat = header.getOriginY() + (double) row * header.getCellHeight();

            // Centre of the 5x5 neighbourhood, kept two nodes inside the grid
            int wideCol = (col == 0) ? col + 1 : col;
            // Example: col 0 becomes 1 and then 2, so col - 2 is never negative. On a 5-column
            // grid the centre is always 2.
            if (wideCol == 1) wideCol++;
            if (wideCol == header.getColumns() - 1) wideCol--;
            if (wideCol == header.getColumns() - 2) wideCol--;
            int wideRow = (row == 0) ? row + 1 : row;
            if (wideRow == 1) wideRow++;
            if (wideRow == header.getRows() - 1) wideRow--;
            if (wideRow == header.getRows() - 2) wideRow--;

            RandomAccessFile file = new RandomAccessFile(header.source, "r");

            try {
                int fullWindow = 1;
                // Offsets i - 3 and j - 3 span -2 to +2. A value within 0.001 of 999 counts as
                // nodata. The break leaves only the inner loop, but fullWindow stays 0 once
                // cleared.
                for (int i = 1; i < 6; i++) {
                    for (int j = 1; j < 6; j++) {
                        if (Math.abs(header.readValue(file, wideCol + i - 3, wideRow + j - 3, element, coeff) - 999.0) < 0.001) {
                            fullWindow = 0;
                            break;
                        }
                    }
                }

                if (fullWindow != 0) {
                    // Size 6 because the spline routines use 1-based indices 1 to 5; index 0 is
                    // unused.
                    float[] lonCoords = new float[6];
                    float[] latCoords = new float[6];
                    float[][] mat = new float[6][6];
                    float[][] sigma = new float[6][6];

                    for (int i = 1; i < 6; i++) {
                        lonCoords[i] = (float) (header.getOriginX() + (double) (wideCol + i - 3) * header.getCellWidth());
                        latCoords[i] = (float) (header.getOriginY() + (double) (wideRow + i - 3) * header.getCellHeight());
                    }

                    for (int i = 1; i < 6; i++) {
                        for (int j = 1; j < 6; j++) {
                            // mat[i][j] has i along longitude and j along latitude, matching
                            // lonCoords and latCoords.
                            mat[i][j] = header.readValue(file, wideCol + i - 3, wideRow + j - 3, element, coeff);
                        }
                    }

                    splineCoefficientsGrid(lonCoords, latCoords, mat, 5, 5, sigma);

                    ValueHolder<Float> holder = new ValueHolder<>(0.0F);
                    splineEvalGrid(lonCoords, latCoords, mat, sigma, 5, 5, (float) lon, (float) lat, holder);
                    result = holder.value;
                } else {
                    // The 3x3 fallback centre is kept one node inside the grid.
                    if (col == 0) col++;
                    if (col == header.getColumns() - 1) col--;
                    if (row == 0) row++;
                    if (row == header.getRows() - 1) row--;

                    int edge = 0;

                    for (int i = 1; i < 4; i++) {
                        for (int j = 1; j < 4; j++) {
                            double value = header.readValue(file, col + i - 2, row + j - 2, element, coeff);
                            if (Math.abs(value - 999.0) < 0.001) {
                                edge = 1;
                            }
                        }
                    }

                    if (edge == 1) {
                        // A centre value of nodata (within 0.001 of 999) gives 999 immediately.
                        if (Math.abs(header.readValue(file, col, row, element, coeff) - 999.0) < 0.001) {
                            return 999.0F;
                        }
                        int[] candidateCols = new int[9];
                        int[] candidateRows = new int[9];
                        int count = 0;
                        // Each node of the current 3x3 is a candidate centre. Its own 3x3 must lie
                        // inside the grid and hold no 999 value.
                        for (int i = 1; i < 4; i++) {
                            for (int j = 1; j < 4; j++) {
                                int checkCol = col + i - 2;
                                int checkRow = row + j - 2;
                                int hasEdge = 0;
                                for (int k = 1; k < 4; k++) {
                                    for (int l = 1; l < 4; l++) {
                                        int ci = checkCol + k - 2;
                                        int cj = checkRow + l - 2;
                                        if (ci < 0 || ci > header.getColumns() - 1 || cj < 0 || cj > header.getRows() - 1) {
                                            hasEdge = 1;
                                        } else {
                                            double val = header.readValue(file, ci, cj, element, coeff);
                                            if (Math.abs(val - 999.0) < 0.001) {
                                                hasEdge = 1;
                                            }
                                        }
                                    }
                                }
                                if (hasEdge == 0) {
                                    double nLon = header.getOriginX() + (double) checkCol * header.getCellWidth();
                                    double nLat = header.getOriginY() + (double) checkRow * header.getCellHeight();
                                    // A candidate is kept only if it is within one cell of the
                                    // point in each direction.
                                    if (Math.abs(lon - nLon) <= header.getCellWidth() && Math.abs(lat - nLat) <= header.getCellHeight()) {
                                        candidateCols[count] = checkCol;
                                        candidateRows[count] = checkRow;
                                        count++;
                                    }
                                }
                            }
                        }
                        if (count <= 0) {
                            return 999.0F;
                        }
                        // Starts at the squared cell diagonal (2.0 for a 1 × 1 cell). The filter
                        // above keeps every candidate at or below this, so one lying exactly on
                        // the diagonal leaves bestIdx at 0, the first candidate.
                        double bestDist = Math.pow(header.getCellWidth(), 2) + Math.pow(header.getCellHeight(), 2);
                        int bestIdx = 0;
                        for (int i = 0; i < count; i++) {
                            double dx = header.getOriginX() + (double) candidateCols[i] * header.getCellWidth() - lon;
                            double dy = header.getOriginY() + (double) candidateRows[i] * header.getCellHeight() - lat;
                            double dist = Math.pow(dx, 2) + Math.pow(dy, 2);
                            if (dist < bestDist) {
                                bestIdx = i;
                                bestDist = dist;
                            }
                        }
                        col = candidateCols[bestIdx];
                        row = candidateRows[bestIdx];
                    }

                    // Size 4 for 1-based indices 1 to 3.
                    float[] lonCoords = new float[4];
                    float[] latCoords = new float[4];
                    float[][] mat = new float[4][4];
                    float[][] sigma = new float[4][4];

                    for (int i = 1; i < 4; i++) {
                        lonCoords[i] = (float) (header.getOriginX() + (double) (col + i - 2) * header.getCellWidth());
                        latCoords[i] = (float) (header.getOriginY() + (double) (row + i - 2) * header.getCellHeight());
                    }

                    for (int j = 1; j < 4; j++) {
                        for (int i = 1; i < 4; i++) {
                            mat[i][j] = header.readValue(file, col + i - 2, row + j - 2, element, coeff);
                        }
                    }

                    splineCoefficientsGrid(lonCoords, latCoords, mat, 3, 3, sigma);

                    ValueHolder<Float> holder = new ValueHolder<>(0.0F);
                    splineEvalGrid(lonCoords, latCoords, mat, sigma, 3, 3, (float) lon, (float) lat, holder);
                    result = holder.value;
                }
            } finally {
                file.close();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            // An IOException gives 0, the same as a zero correction.
            result = 0.0F;
        }
        return result;
    }

    /**
     * Computes quadratic (Lagrange) interpolation through three equally-spaced values.
     *
     * @param t   the interpolation parameter (fractional position)
     * @param y0  value at t=0
     * @param y1  value at t=1
     * @param y2  value at t=2
     * @return the interpolated value at parameter t
     */
    private static float quadraticValue(double t, float y0, float y1, float y2) {
        // Newton forward-difference form y0 + a·t + b·t(t - 1)/2. Example: y0 = 1, y1 = 3, y2 = 7
        // give a = 2 and b = 2; at t = 0.5 this is 1.75, matching t² + t + 1.
        double a = y1 - y0;
        double b = y2 - y1 - a;
        return (float) (a * t + y0 + b * (0.5 * t * (t - 1.0)));
    }

    /**
     * Computes the second derivatives of a cubic spline through x[1..n], y[1..n] into sigma.
     * End slopes above 9.9e29 give a natural spline end.
     */
    private static void splineCoefficients(float[] x, float[] y, int n, double ypl, double ypr, float[] sigma) {
        // Arrays are 1-based: x, y and sigma need length n + 1, and tmp holds entries 1 to n - 1.
        float[] tmp = new float[n];
        float qn, un, p, sig;

        // All callers here pass 1.0e30, so both ends are natural with a zero second derivative.
        if (ypl > 0.99e30) {
            tmp[1] = sigma[1] = 0.0F;
        } else {
            sigma[1] = -0.5F;
            tmp[1] = (float) (3.0 / (x[2] - x[1]) * ((y[2] - y[1]) / (x[2] - x[1]) - ypl));
        }

        // Forward sweep of the tridiagonal system; the loop below back-substitutes from n - 1 down
        // to 1.
        for (int i = 2; i <= n - 1; i++) {
            sig = (x[i] - x[i - 1]) / (x[i + 1] - x[i - 1]);
            p = (float) (sig * sigma[i - 1] + 2.0);
            sigma[i] = (float) ((sig - 1.0) / p);
            tmp[i] = (y[i + 1] - y[i]) / (x[i + 1] - x[i]) - (y[i] - y[i - 1]) / (x[i] - x[i - 1]);
            tmp[i] = (float) ((6.0 * tmp[i] / (x[i + 1] - x[i - 1]) - sig * tmp[i - 1]) / p);
        }

        if (ypr > 0.99e30) {
            qn = un = 0.0F;
        } else {
            qn = 0.5F;
            un = (float) (3.0 / (x[n] - x[n - 1]) * (ypr - (y[n] - y[n - 1]) / (x[n] - x[n - 1])));
        }

        sigma[n] = (float) ((un - qn * tmp[n - 1]) / (qn * sigma[n - 1] + 1.0));

        for (int i = n - 1; i >= 1; i--) {
            sigma[i] = sigma[i] * sigma[i + 1] + tmp[i];
        }
    }

    /** Evaluates the cubic spline given by x, y and its second derivatives at px. */
    private static void splineEval(float[] x, float[] y, float[] sigma, int n, float px, ValueHolder<Float> refPy) {
        int k;
        int klo = 1;
        int khi = n;

        // Bisection needs x ascending over 1 to n. A px outside the range is extrapolated from the
        // end interval.
        while (khi - klo > 1) {
            k = khi + klo >> 1;
            if (x[k] > px) {
                khi = k;
            } else {
                klo = k;
            }
        }

        // Duplicate x values give h = 0 and a non-finite result.
        float h = x[khi] - x[klo];
        float a = (x[khi] - px) / h;
        float b = (px - x[klo]) / h;
        double py = a * y[klo] + b * y[khi] + ((a * a * a - a) * sigma[klo] + (b * b * b - b) * sigma[khi]) * (h * h) / 6.0;
        refPy.value = (float) py;
    }

    /** Computes spline second derivatives along the second axis for each row of z. */
    private static void splineCoefficientsGrid(float[] x, float[] y, float[][] z, int nx, int ny, float[][] sigma) {
        float[] zTemp = new float[nx + 1];
        float[] sigmaTemp = new float[nx + 1];

        for (int i = 1; i <= nx; i++) {
            for (int j = 0; j < nx + 1; j++) {
                // Row i of z (fixed longitude node) is copied so that second derivatives are taken
                // along y, the latitude axis.
                zTemp[j] = z[i][j];
                sigmaTemp[j] = sigma[i][j];
            }
            splineCoefficients(y, zTemp, ny, 1.0e30, 1.0e30, sigmaTemp);
            for (int j = 0; j < nx + 1; j++) {
                sigma[i][j] = sigmaTemp[j];
            }
        }
    }

    /** Evaluates the bicubic spline at (px, py): first along each row, then across the row results. */
    private static void splineEvalGrid(float[] x, float[] y, float[][] z, float[][] sigma, int nx, int ny, float px, float py, ValueHolder<Float> refPz) {

        float[] sigmaTemp = new float[nx + 1];
        float[] zTemp = new float[nx + 1];
        float[] zTemp2 = new float[nx + 1];
        float[] sigmaTemp2 = new float[nx + 1];

        for (int i = 1; i <= nx; i++) {
            for (int j = 0; j < nx + 1; j++) {
                zTemp2[j] = z[i][j];
                sigmaTemp2[j] = sigma[i][j];
            }
            // The initial holder value is overwritten by splineEval.
            ValueHolder<Float> refZ = new ValueHolder<>(zTemp[i]);
            splineEval(y, zTemp2, sigmaTemp2, ny, py, refZ);
            zTemp[i] = refZ.value;
            for (int j = 0; j < nx + 1; j++) {
                z[i][j] = zTemp2[j];
                sigma[i][j] = sigmaTemp2[j];
            }
        }

        // A spline through the per-row values at py, taken along x and evaluated at px.
        splineCoefficients(x, zTemp, nx, 1.0e30, 1.0e30, sigmaTemp);
        splineEval(x, zTemp, sigmaTemp, nx, px, refPz);
    }

}
