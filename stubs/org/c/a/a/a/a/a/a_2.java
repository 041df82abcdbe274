// Stand-in for the shapefile (.shp) reader the code imports under the obfuscated names org.c.a.a.a.a.a.*,
// which is not served anywhere: a small plain-Java reader of ESRI .shp files.
// a_2: the reader. new a_2(stream) reads the header (b() returns it); a() returns the next record or null
// at the end of the file.
package org.c.a.a.a.a.a;

import org.c.a.a.a.a.a.a.b_2;
import org.c.a.a.a.a.a.c.a.m;
import org.c.a.a.a.a.a.c.a.n;
import org.c.a.a.a.a.a.c.a.p;
import org.c.a.a.a.a.a.c.a.q;
import org.c.a.a.a.a.a.c.a.s;
import org.c.a.a.a.a.a.c.a.t;
import org.c.a.a.a.a.a.c.b;
import org.c.a.a.a.a.a.c.d;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class a_2 {
  private final DataInputStream in;
  private final org.c.a.a.a.a.a.b.a_2 header;

  public a_2(InputStream stream) throws b_2, IOException {
    in = new DataInputStream(new BufferedInputStream(stream));
    byte[] head = new byte[100];
    try {
      in.readFully(head);
    } catch (EOFException e) {
      throw new b_2("shapefile header is shorter than 100 bytes");
    }
    ByteBuffer big = ByteBuffer.wrap(head).order(ByteOrder.BIG_ENDIAN);
    if (big.getInt(0) != 9994) {
      throw new b_2("not a shapefile: file code " + big.getInt(0));
    }
    ByteBuffer le = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
    if (le.getInt(28) != 1000) {
      throw new b_2("unknown shapefile version " + le.getInt(28));
    }
    header = new org.c.a.a.a.a.a.b.a_2(le.getInt(32), le.getDouble(36), le.getDouble(44), le.getDouble(52),
        le.getDouble(60));
  }

  public org.c.a.a.a.a.a.b.a_2 b() {
    return header;
  }

  public org.c.a.a.a.a.a.c.a_2 a() throws IOException, b_2 {
    int number;
    try {
      number = in.readInt();
    } catch (EOFException e) {
      return null;
    }
    int words = in.readInt();
    if (words < 2) {
      throw new b_2("record " + number + " has content length " + words);
    }
    byte[] content = new byte[words * 2];
    try {
      in.readFully(content);
    } catch (EOFException e) {
      throw new b_2("record " + number + " is cut short");
    }
    ByteBuffer buf = ByteBuffer.wrap(content).order(ByteOrder.LITTLE_ENDIAN);
    int code = buf.getInt();
    b type = b.of(code);
    if (type == null) {
      throw new b_2("record " + number + " has unknown shape type " + code);
    }
    try {
      switch (type) {
        case POINT:
        case POINT_M:
          return new m(type, buf.getDouble(), buf.getDouble());
        case POINT_Z:
          // The stub reads only X and Y and drops the Z and M values that a POINT_Z record carries
          // after them, while the library's point-Z shape also gives them.
          return new n(buf.getDouble(), buf.getDouble());
        case POLYLINE:
        case POLYLINE_M:
        case POLYLINE_Z:
        case POLYGON:
        case POLYGON_M:
        case POLYGON_Z: {
          buf.position(buf.position() + 32);
          int numParts = buf.getInt();
          int numPoints = buf.getInt();
          int[] parts = new int[numParts];
          for (int i = 0; i < numParts; i++) {
            parts[i] = buf.getInt();
            if (parts[i] < 0 || parts[i] > numPoints) {
              throw new b_2("record " + number + " has a bad part index");
            }
          }
          d[] points = new d[numPoints];
          for (int i = 0; i < numPoints; i++) {
            points[i] = new d(buf.getDouble(), buf.getDouble());
          }
          // The stub leaves unread the Z and M ranges and arrays that the Z and M types of these
          // records carry after their points, while the library also gives those values.
          if (type == b.POLYLINE_Z) {
            return new t(parts, points);
          } else if (type == b.POLYGON) {
            return new p(parts, points);
          } else if (type == b.POLYGON_Z) {
            return new q(parts, points);
          }
          return new s(type, parts, points);
        }
        default:
          return new org.c.a.a.a.a.a.c.a_2(type);
      }
    } catch (java.nio.BufferUnderflowException e) {
      throw new b_2("record " + number + " is shorter than its shape needs");
    }
  }
}
