/*
 * Stands in for the receiver maker's tilt library (library.geoposition, native): tilt from the
 * accelerometer angles, heading from the tilt-compensated magnetometer with the calibration
 * parameters, and the offset of the pole tip. Plain Java, SWIG-style names as the callers use them.
 */
package library.geoposition;

/**
 * Least-squares fits of a magnetometer ring in one plane (u, v): a circle (Kåsa) for the centre
 * while recording, and a general ellipse a·u² + b·u·v + c·v² + d·u + e·v + f = 0 for the
 * calibration. The data are centred on their mean and scaled before solving.
 */
final class InclineFit {
  private InclineFit() {
  }

  /** Circle centre {u0, v0, r}, or null with fewer than 3 points or points on a line. */
  static double[] circle(double[] u, double[] v, int n) {
    if (n < 3) return null;
    double mu = mean(u, n), mv = mean(v, n), s = scale(u, v, n, mu, mv);
    if (s <= 0) return null;
    // (x² + y²) + D x + E y + F = 0
    double[][] m = new double[3][4];
    for (int i = 0; i < n; i++) {
      double x = (u[i] - mu) / s, y = (v[i] - mv) / s;
      double[] row = {x, y, 1, -(x * x + y * y)};
      accumulate(m, row);
    }
    double[] p = solve(m);
    if (p == null) return null;
    double cx = -p[0] / 2, cy = -p[1] / 2, r2 = cx * cx + cy * cy - p[2];
    if (r2 <= 0) return null;
    return new double[] {mu + s * cx, mv + s * cy, s * Math.sqrt(r2)};
  }

  /**
   * Ellipse {a, b, c, d, e, u0, v0}: the quadratic form scaled so the ring centred on (u0, v0) has
   * a·du² + b·du·dv + c·dv² = 1, and d, e the linear terms of the same conic in raw coordinates.
   * Null with fewer than 6 points or when the best conic is not an ellipse.
   */
  static double[] ellipse(double[] u, double[] v, int n) {
    if (n < 6) return null;
    double mu = mean(u, n), mv = mean(v, n), s = scale(u, v, n, mu, mv);
    if (s <= 0) return null;
    double[][] m = new double[5][6];
    for (int i = 0; i < n; i++) {
      double x = (u[i] - mu) / s, y = (v[i] - mv) / s;
      accumulate(m, new double[] {x * x, x * y, y * y, x, y, 1});
    }
    double[] p = solve(m);
    if (p == null) return null;
    double a = p[0], b = p[1], c = p[2], d = p[3], e = p[4];
    double det = 4 * a * c - b * b;
    if (det <= 0) return null;
    double x0 = (b * e - 2 * c * d) / det, y0 = (b * d - 2 * a * e) / det;
    double k = 1 + a * x0 * x0 + b * x0 * y0 + c * y0 * y0;
    if (k <= 0 || a <= 0) return null;
    double f = 1 / (k * s * s);
    double A = a * f, B = b * f, C = c * f;
    double u0 = mu + s * x0, v0 = mv + s * y0;
    return new double[] {A, B, C, -(2 * A * u0 + B * v0), -(B * u0 + 2 * C * v0), u0, v0};
  }

  static double mean(double[] a, int n) {
    double sum = 0;
    for (int i = 0; i < n; i++) sum += a[i];
    return sum / n;
  }

  private static double scale(double[] u, double[] v, int n, double mu, double mv) {
    double sum = 0;
    for (int i = 0; i < n; i++) sum += (u[i] - mu) * (u[i] - mu) + (v[i] - mv) * (v[i] - mv);
    return Math.sqrt(sum / n);
  }

  /** Adds row·rowᵀ of the design row (last entry the right-hand side) to the normal equations. */
  private static void accumulate(double[][] m, double[] row) {
    int k = m.length;
    for (int i = 0; i < k; i++)
      for (int j = 0; j <= k; j++)
        m[i][j] += row[i] * row[j];
  }

  /** Gauss-Jordan with partial pivoting on the augmented matrix; null when singular. */
  private static double[] solve(double[][] m) {
    int k = m.length;
    for (int col = 0; col < k; col++) {
      int piv = col;
      for (int r = col + 1; r < k; r++)
        if (Math.abs(m[r][col]) > Math.abs(m[piv][col])) piv = r;
      if (Math.abs(m[piv][col]) < 1e-12) return null;
      double[] t = m[col]; m[col] = m[piv]; m[piv] = t;
      for (int r = 0; r < k; r++) {
        if (r == col) continue;
        double f = m[r][col] / m[col][col];
        for (int j = col; j <= k; j++) m[r][j] -= f * m[col][j];
      }
    }
    double[] x = new double[k];
    for (int i = 0; i < k; i++) x[i] = m[i][k] / m[i][i];
    return x;
  }
}
