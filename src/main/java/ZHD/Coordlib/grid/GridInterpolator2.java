package ZHD.Coordlib.grid;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Two-value companion of GridFile: the same little-endian 48-byte header, then two doubles per node
 * (latitude correction, longitude correction), node r·columns + c. Interpolates both bilinearly.
 */
public class GridInterpolator2 {
	private final double latitude;
	private final double longitude;
	private final String filePath;
	private double firstValue;
	private double secondValue;

	public GridInterpolator2(double latitude, double longitude, String filePath) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.filePath = filePath;
	}

	public double getFirstValue() {
		return firstValue;
	}

	public double getSecondValue() {
		return secondValue;
	}

	/** 0 when both values were interpolated, -1 outside the grid, on an empty node or a read error. */
	public int interpolate() {
		try (RandomAccessFile file = new RandomAccessFile(filePath, "r")) {
			double startLon = GridHeader.readLittleEndianDouble(file);
			double endLon = GridHeader.readLittleEndianDouble(file);
			double startLat = GridHeader.readLittleEndianDouble(file);
			double endLat = GridHeader.readLittleEndianDouble(file);
			double cellWidth = GridHeader.readLittleEndianDouble(file);
			double cellHeight = GridHeader.readLittleEndianDouble(file);
			if (!(cellWidth > 0) || !(cellHeight > 0)) {
				return -1;
			}
			long columns = (long) ((endLon - startLon) / cellWidth + 1.05);
			double u = (longitude - startLon) / cellWidth;
			double v = (latitude - startLat) / cellHeight;
			long c = (long) Math.floor(u);
			long r = (long) Math.floor(v);
			if (c < 0 || r < 0 || longitude >= endLon || latitude >= endLat) {
				return -1;
			}
			double fu = u - c;
			double fv = v - r;
			double[] n00 = node(file, r * columns + c);
			double[] n01 = node(file, r * columns + c + 1);
			double[] n10 = node(file, (r + 1) * columns + c);
			double[] n11 = node(file, (r + 1) * columns + c + 1);
			double[] out = new double[2];
			for (int k = 0; k < 2; k++) {
				if (Math.abs(n00[k] - 999.0) < 0.001 || Math.abs(n01[k] - 999.0) < 0.001
						|| Math.abs(n10[k] - 999.0) < 0.001 || Math.abs(n11[k] - 999.0) < 0.001) {
					return -1;
				}
				out[k] = n00[k] * (1 - fu) * (1 - fv) + n01[k] * fu * (1 - fv) + n10[k] * (1 - fu) * fv + n11[k] * fu * fv;
			}
			firstValue = out[0];
			secondValue = out[1];
			return 0;
		} catch (IOException e) {
			return -1;
		}
	}

	private static double[] node(RandomAccessFile file, long index) throws IOException {
		file.seek(48 + index * 16L);
		return new double[] {GridHeader.readLittleEndianDouble(file), GridHeader.readLittleEndianDouble(file)};
	}
}
