package ZHD.Coordlib.grid;

import ZHD.Coordlib.model.StringCipher;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;

/**
 * Low-level binary grid file reader.
 * Reads grid data from a binary file on disk, computes cell indices for a given
 * position, looks up the surrounding 4x4 grid of values, removes the per-node
 * offsets stored with the file, and interpolates the correction with a bicubic patch.
 */
public class GridFile implements Serializable {

    /** Optional open grid file; when set it is used instead of opening {@code filePath}. */
    public RandomAccessFile file = null;
    /** Correction value from the last successful computation. */
    private double correction;
    /**
     * Per-node offsets subtracted from stored values, indexed by (node - 1) % 100.
     */
    private double[] perturbations = new double[100];
    /**
     * 1-based: entries 1 to 16 hold the 4x4 stencil and index 0 is unused; the same applies to
     * coefficients.
     */
    protected long[] indices = new long[17];
    protected double[] coefficients = new double[17];
    private double latitude;
    private double longitude;
    private String filePath;

    /**
     * Constructs a GridFile for a given geographic position.
     *
     * @param latitude  latitude in degrees
     * @param longitude longitude in degrees
     * @param filePath  path to the binary grid file on disk
     */
    public GridFile(double latitude, double longitude, String filePath) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.filePath = filePath;
    }

    /** @return the computed correction value */
    public final double getCorrection() {
        return correction;
    }

    /**
     * Computes the 4x4 grid cell indices surrounding the target position by reading the grid header.
     * Calculates the fractional position within the cell to build a bicubic interpolation
     * coefficient array. Returns -1 if the position is too close to the grid boundary.
     *
     * @param file the open RandomAccessFile to read header data from
     * @return 0 on success, -1 if the position is out of bounds or an error occurs
     */
    protected final int computeCellIndices(RandomAccessFile file) {
        int result = -1;

        double gridStartLon;
        double gridEndLon;
        double gridStartLat;
        double gridEndLat;
        double cellWidthDeg;
        double cellHeightDeg;
        try {
            file.seek(0L);

            // The header is six little-endian doubles, 48 bytes, which is why node data starts at
            // byte 48.
            gridStartLon = GridHeader.readLittleEndianDouble(file);
            gridEndLon = GridHeader.readLittleEndianDouble(file);
            gridStartLat = GridHeader.readLittleEndianDouble(file);
            gridEndLat = GridHeader.readLittleEndianDouble(file);
            cellWidthDeg = GridHeader.readLittleEndianDouble(file);
            cellHeightDeg = GridHeader.readLittleEndianDouble(file);
        } catch (Exception ex) {
            return result;
        }

        // The field is changed in place and wrapped once into 0 to 360, for example -10 becomes
        // 350. A later call sees the normalised value.
        if (longitude < 0.0) {
            longitude += 360.0;
        } else if (longitude > 360.0) {
            longitude -= 360.0;
        }

        // Start and end are shifted together so that the grid and the longitude use the same 0 to
        // 360 range.
        if (gridStartLon < 0.0) {
            gridStartLon += 360.0;
            gridEndLon += 360.0;
        }

        double totalWidth = gridEndLon - gridStartLon;
        // Counts nodes rather than cells (+1), and 0.05 absorbs rounding. Example: width 10 and
        // cell 0.5 give 20 + 1.05, truncated to 21.
        long totalCols = (long) ((totalWidth / cellWidthDeg) + 1.0 + 0.05);

        // The stencil reaches one node before and two after the cell, so points within one cell of
        // any edge are rejected. Latitude is not wrapped.
        boolean outOfBounds = (longitude <= gridStartLon + cellWidthDeg)
                || (longitude >= gridEndLon - cellWidthDeg)
                || (latitude <= gridStartLat + cellHeightDeg)
                || (latitude >= gridEndLat - cellHeightDeg);

        if (outOfBounds) {
            result = -1;
        } else {
            // Truncation is floor here because the position is past the start, so dx and dy fall
            // in [0, 1).
            long cellCol = Math.abs((long) ((longitude - gridStartLon) / cellWidthDeg));
            long cellRow = Math.abs((long) ((latitude - gridStartLat) / cellHeightDeg));

            double dx = (longitude - (gridStartLon + cellCol * cellWidthDeg)) / cellWidthDeg;
            double dy = (latitude - (gridStartLat + cellRow * cellHeightDeg)) / cellHeightDeg;

            // Monomials dx^i·dy^j with i varying fastest, in the same order as the 16 nodes below.
            coefficients[1] = 1.0;
            coefficients[2] = dx;
            coefficients[3] = dx * dx;
            coefficients[4] = dx * dx * dx;
            coefficients[5] = dy;
            coefficients[6] = dx * dy;
            coefficients[7] = dx * dx * dy;
            coefficients[8] = dx * dx * dx * dy;
            coefficients[9] = dy * dy;
            coefficients[10] = dx * dy * dy;
            coefficients[11] = dx * dx * dy * dy;
            coefficients[12] = dx * dx * dx * dy * dy;
            coefficients[13] = dy * dy * dy;
            coefficients[14] = dx * dy * dy * dy;
            coefficients[15] = dx * dx * dy * dy * dy;
            coefficients[16] = dx * dx * dx * dy * dy * dy;

            // Node numbers are 1-based: zero-based row r and column c give r·totalCols + c + 1. So
            // entry 1 is row cellRow - 1, column cellCol - 1.
            indices[1] = (cellRow - 1) * totalCols + cellCol;
            indices[2] = (cellRow - 1) * totalCols + cellCol + 1;
            indices[3] = (cellRow - 1) * totalCols + cellCol + 2;
            indices[4] = (cellRow - 1) * totalCols + cellCol + 3;
            indices[5] = cellRow * totalCols + cellCol;
            indices[6] = cellRow * totalCols + cellCol + 1;
            indices[7] = cellRow * totalCols + cellCol + 2;
            indices[8] = cellRow * totalCols + cellCol + 3;
            indices[9] = (1 + cellRow) * totalCols + cellCol;
            indices[10] = (1 + cellRow) * totalCols + cellCol + 1;
            indices[11] = (1 + cellRow) * totalCols + cellCol + 2;
            indices[12] = (1 + cellRow) * totalCols + cellCol + 3;
            indices[13] = (2 + cellRow) * totalCols + cellCol;
            indices[14] = (2 + cellRow) * totalCols + cellCol + 1;
            indices[15] = (2 + cellRow) * totalCols + cellCol + 2;
            indices[16] = cellCol + (2 + cellRow) * totalCols + 3;
            result = 0;
        }
        return result;
    }

    /**
     * Computes the correction at the configured latitude/longitude.
     * Reads the seed and offset flag from the end of the grid file, builds the
     * 100-element offset table, computes cell indices, reads the 16 surrounding
     * grid values minus their offsets, and evaluates a bicubic patch.
     *
     * @return -1 if the file is missing, a read fails, the position lies at the edge of or off the grid
     *         or a fill value is near it, else 0
     */
    public final int computeCorrection() {
        try {
            double[] dz = new double[17];
            RandomAccessFile gridFile;
            // A file supplied by the caller is left open; only a file opened here is closed.
            if (file != null) {
                gridFile = file;
            } else {
                if (!new File(filePath).exists()) {
                    return -1;
                }
                gridFile = new RandomAccessFile(new File(filePath), "r");
            }
            try {
                // The trailer is the last 16 bytes: two little-endian doubles, the seed and then
                // the flag.
                gridFile.seek(gridFile.length() - 16L);
                double seed = GridHeader.readLittleEndianDouble(gridFile);
                double flag = GridHeader.readLittleEndianDouble(gridFile);
                // StringCipher.seed is a static field shared by all callers; it is set immediately
                // before the draws below.
                StringCipher.seed = seed;
                // A fresh table is built on every call. With a flag other than 1.0 all offsets
                // stay 0 and stored values are used as they are.
                this.perturbations = new double[100];
                if (flag == 1.0) {
                    for (int i = 0; i < 100; i++) {
                        this.perturbations[i] = StringCipher.nextInt(99999);
                    }
                }
                // When computeCellIndices returns -1, no values are read, correction keeps its
                // previous value and -1 is returned.
                if (computeCellIndices(gridFile) == 0) {
                    int hasFillValue = 0;
                    for (int i = 1; i <= 16; i++) {
                        // Node n starts at byte 48 + (n - 1)·8; node 1 is at byte 48.
                        gridFile.seek((indices[i] - 1L) * 8L + 48L);
                        dz[i] = GridHeader.readLittleEndianDouble(gridFile) - this.perturbations[(int) ((indices[i] - 1L) % 100L)];
                        // Fill is 999 after rounding (998.5 to 999.5) or exactly -999.999. Any one
                        // of the 16 nodes aborts the computation.
                        if (Math.round(dz[i]) == 999L || dz[i] == -999.999) {
                            hasFillValue = -1;
                        }
                    }
                    if (hasFillValue != 0) {
                        if (gridFile != file) gridFile.close();
                        return -1;
                    }
                    BicubicPatch patch = new BicubicPatch();
                    patch.evaluate(coefficients, dz);
                    correction = patch.getResult();
                } else {
                    if (gridFile != file) gridFile.close();
                    return -1;
                }
            } catch (Exception ex) {
                if (gridFile != file) gridFile.close();
                return -1;
            } catch (Throwable t) {
                if (gridFile != file) gridFile.close();
                throw t;
            }
            if (gridFile != file) gridFile.close();
        } catch (IOException ex) {
            // An IOException while opening or closing is printed, and the method returns -1.
            ex.printStackTrace();
            return -1;
        }
        return 0;
    }

}
