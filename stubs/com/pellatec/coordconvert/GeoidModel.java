// Stands in for the geoid-model reader of the maker's native coordinate library. It reads the grid
// layout the app's own GeoidGrid reads (big-endian doubles: start/end latitude, start/end longitude,
// latitude and longitude spacing in degrees, then the nodes column by column, 999 = no value) and
// interpolates bilinearly.
package com.pellatec.coordconvert;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.BufferedInputStream;

final class GeoidModel {
  final String path;
  private final double startLat;
  private final double startLon;
  private final double latStep;
  private final double lonStep;
  private final int rows;
  private final int cols;
  private final double[] nodes;

  private GeoidModel(String path, double[] head, double[] nodes, int rows, int cols) {
    this.path = path;
    this.startLat = head[0];
    this.startLon = head[2];
    this.latStep = head[4];
    this.lonStep = head[5];
    this.rows = rows;
    this.cols = cols;
    this.nodes = nodes;
  }

  /** The model in the file, or null when the file is missing or not a grid. */
  static GeoidModel load(String path) {
    if (path == null || path.isEmpty() || !new File(path).isFile()) {
      return null;
    }
    try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(path)))) {
      double[] head = new double[6];
      for (int i = 0; i < 6; i++) {
        head[i] = in.readDouble();
      }
      if (!(head[4] > 0) || !(head[5] > 0) || head[1] < head[0] || head[3] < head[2]) {
        return null;
      }
      int rows = (int) Math.round((head[1] - head[0]) / head[4]) + 1;
      int cols = (int) Math.round((head[3] - head[2]) / head[5]) + 1;
      long size = new File(path).length();
      if ((long) rows * cols * 8L + 48L > size) {
        return null;
      }
      double[] nodes = new double[rows * cols];
      for (int i = 0; i < nodes.length; i++) {
        nodes[i] = in.readDouble();
      }
      return new GeoidModel(path, head, nodes, rows, cols);
    } catch (IOException e) {
      return null;
    }
  }

  /** Geoid undulation at latitude/longitude (deg), NaN outside the grid or next to empty nodes. */
  double undulation(double lat, double lon) {
    double r = (lat - startLat) / latStep;
    double c = (lon - startLon) / lonStep;
    int r0 = (int) Math.floor(r);
    int c0 = (int) Math.floor(c);
    if (r0 < 0 || c0 < 0 || r0 + 1 >= rows || c0 + 1 >= cols) {
      return Double.NaN;
    }
    double fr = r - r0;
    double fc = c - c0;
    double n00 = node(r0, c0);
    double n10 = node(r0 + 1, c0);
    double n01 = node(r0, c0 + 1);
    double n11 = node(r0 + 1, c0 + 1);
    return n00 * (1 - fr) * (1 - fc) + n10 * fr * (1 - fc) + n01 * (1 - fr) * fc + n11 * fr * fc;
  }

  private double node(int row, int col) {
    double v = nodes[col * rows + row];
    return Math.round(v) == 999 ? Double.NaN : v;
  }
}
