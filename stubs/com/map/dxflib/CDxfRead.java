// Stand-in for the maker's native DXF library (com.map.dxflib, CDxfRead): a plain-Java reader of ASCII DXF
// files. It reads the LAYER table (name, ACI colour) and the ENTITIES section: POINT; LINE, ARC and open
// polylines as lines; closed polylines, SOLID, 3DFACE and HATCH as planes; CIRCLE and ELLIPSE as ellipses;
// TEXT and MTEXT as texts. Group 20 (north) becomes DxfNode.getDx(), group 10 (east) getDy().
package com.map.dxflib;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CDxfRead {
  private String fileName = "";
  private final Map<String, CDxfLayer> layers = new LinkedHashMap<>();
  private final List<CDxfLayer> layerList = new ArrayList<>();
  private double[] extMin;
  private double[] extMax;

  /** One group code and its value; the value keeps the file's bytes (ISO-8859-1 maps them one to one). */
  private static final class Pair {
    final int code;
    final String value;

    Pair(int code, String value) {
      this.code = code;
      this.value = value;
    }

    double asDouble() {
      try {
        return Double.parseDouble(value.trim());
      } catch (NumberFormatException e) {
        return 0;
      }
    }

    int asInt() {
      return (int) asDouble();
    }
  }

  public boolean OpenFile(String path) {
    File f = new File(path);
    if (!f.isFile() || !f.canRead()) {
      return false;
    }
    fileName = path;
    return true;
  }

  public boolean Import() {
    clearLayers();
    List<Pair> pairs;
    try {
      pairs = readPairs(Files.readAllBytes(new File(fileName).toPath()));
    } catch (IOException e) {
      return false;
    }
    String section = "";
    int i = 0;
    while (i < pairs.size()) {
      Pair p = pairs.get(i);
      if (p.code != 0) {
        i++;
        continue;
      }
      int end = i + 1;
      while (end < pairs.size() && pairs.get(end).code != 0) {
        end++;
      }
      List<Pair> body = pairs.subList(i + 1, end);
      String type = p.value.trim();
      if (type.equals("SECTION")) {
        section = body.isEmpty() ? "" : body.get(0).value.trim();
        if (section.equals("HEADER")) {
          readHeader(body);
        }
      } else if (type.equals("ENDSEC")) {
        section = "";
      } else if (section.equals("TABLES") && type.equals("LAYER")) {
        String name = text(body, 2);
        if (name != null) {
          int aci = Math.abs((int) number(body, 62, 7));
          layer(name).color = aciToRgb(aci);
        }
      } else if (section.equals("ENTITIES")) {
        if (type.equals("POLYLINE")) {
          // the vertices follow as VERTEX entities up to SEQEND
          boolean closed = (((int) number(body, 70, 0)) & 1) != 0;
          CDxfLineData line = closed ? new CDxfPlaneData(false) : new CDxfLineData();
          int j = end;
          while (j < pairs.size()) {
            int k = j + 1;
            while (k < pairs.size() && pairs.get(k).code != 0) {
              k++;
            }
            String t = pairs.get(j).value.trim();
            if (t.equals("VERTEX")) {
              List<Pair> v = pairs.subList(j + 1, k);
              line.nodes.add(new DxfNode(number(v, 20, 0), number(v, 10, 0)));
              j = k;
            } else {
              if (t.equals("SEQEND")) {
                j = k;
              }
              break;
            }
          }
          addLine(layer(layerOf(body)), line);
          end = j;
        } else {
          readEntity(type, body);
        }
      }
      i = end;
    }
    return true;
  }

  private void readHeader(List<Pair> body) {
    for (int i = 0; i < body.size(); i++) {
      Pair p = body.get(i);
      if (p.code == 9 && (p.value.trim().equals("$EXTMIN") || p.value.trim().equals("$EXTMAX"))) {
        double[] xy = new double[2];
        for (int j = i + 1; j < body.size() && body.get(j).code != 9; j++) {
          if (body.get(j).code == 10) {
            xy[0] = body.get(j).asDouble();
          } else if (body.get(j).code == 20) {
            xy[1] = body.get(j).asDouble();
          }
        }
        if (p.value.trim().equals("$EXTMIN")) {
          extMin = xy;
        } else {
          extMax = xy;
        }
      }
    }
  }

  private void readEntity(String type, List<Pair> body) {
    CDxfLayer layer = layer(layerOf(body));
    double x = number(body, 10, 0);
    double y = number(body, 20, 0);
    switch (type) {
      case "POINT":
        layer.points.add(new CDxfPointData(new DxfNode(y, x)));
        break;
      case "LINE": {
        CDxfLineData line = new CDxfLineData();
        line.nodes.add(new DxfNode(y, x));
        line.nodes.add(new DxfNode(number(body, 21, 0), number(body, 11, 0)));
        layer.lines.add(line);
        break;
      }
      case "ARC": {
        double r = number(body, 40, 0);
        double a0 = Math.toRadians(number(body, 50, 0));
        double a1 = Math.toRadians(number(body, 51, 360));
        while (a1 <= a0) {
          a1 += 2 * Math.PI;
        }
        int n = Math.max(2, (int) Math.ceil((a1 - a0) / Math.toRadians(5)));
        CDxfLineData line = new CDxfLineData();
        for (int k = 0; k <= n; k++) {
          double a = a0 + (a1 - a0) * k / n;
          line.nodes.add(new DxfNode(y + r * Math.sin(a), x + r * Math.cos(a)));
        }
        layer.lines.add(line);
        break;
      }
      case "LWPOLYLINE": {
        boolean closed = (((int) number(body, 70, 0)) & 1) != 0;
        CDxfLineData line = closed ? new CDxfPlaneData(false) : new CDxfLineData();
        double east = 0;
        for (Pair p : body) {
          if (p.code == 10) {
            east = p.asDouble();
          } else if (p.code == 20) {
            line.nodes.add(new DxfNode(p.asDouble(), east));
          }
        }
        addLine(layer, line);
        break;
      }
      case "SOLID":
      case "3DFACE": {
        // a SOLID's third and fourth corners are stored crosswise
        int[] order = type.equals("SOLID") ? new int[] {0, 1, 3, 2} : new int[] {0, 1, 2, 3};
        CDxfPlaneData plane = new CDxfPlaneData(type.equals("SOLID"));
        DxfNode last = null;
        for (int k : order) {
          DxfNode node = new DxfNode(number(body, 20 + k, 0), number(body, 10 + k, 0));
          if (last == null || last.getDx() != node.getDx() || last.getDy() != node.getDy()) {
            plane.nodes.add(node);
          }
          last = node;
        }
        layer.planes.add(plane);
        break;
      }
      case "HATCH": {
        // the boundary vertices lie between the path count (91) and the hatch style (75)
        CDxfPlaneData plane = new CDxfPlaneData(true);
        boolean inPath = false;
        double east = 0;
        for (Pair p : body) {
          if (p.code == 91) {
            inPath = true;
          } else if (p.code == 75) {
            inPath = false;
          } else if (inPath && p.code == 10) {
            east = p.asDouble();
          } else if (inPath && p.code == 20) {
            plane.nodes.add(new DxfNode(p.asDouble(), east));
          }
        }
        layer.planes.add(plane);
        break;
      }
      case "CIRCLE": {
        double r = number(body, 40, 0);
        layer.ellipses.add(new CDxfEllipseData(new DxfNode(y, x), r, r));
        break;
      }
      case "ELLIPSE": {
        double mx = number(body, 11, 0);
        double my = number(body, 21, 0);
        double major = Math.hypot(mx, my);
        double minor = major * number(body, 40, 1);
        boolean alongEast = Math.abs(mx) >= Math.abs(my);
        layer.ellipses.add(new CDxfEllipseData(new DxfNode(y, x), alongEast ? major : minor,
            alongEast ? minor : major));
        break;
      }
      case "TEXT":
      case "MTEXT": {
        StringBuilder sb = new StringBuilder();
        for (Pair p : body) {
          if (p.code == 3) {
            sb.append(p.value);
          }
        }
        String last = text(body, 1);
        if (last != null) {
          sb.append(last);
        }
        layer.texts.add(new CDxfTextData(new DxfNode(y, x), number(body, 40, 0),
            sb.toString().getBytes(StandardCharsets.ISO_8859_1)));
        break;
      }
      default:
        break;
    }
  }

  private static void addLine(CDxfLayer layer, CDxfLineData line) {
    if (line instanceof CDxfPlaneData) {
      layer.planes.add((CDxfPlaneData) line);
    } else {
      layer.lines.add(line);
    }
  }

  private static List<Pair> readPairs(byte[] data) {
    String all = new String(data, StandardCharsets.ISO_8859_1);
    String[] lines = all.split("\r?\n", -1);
    List<Pair> pairs = new ArrayList<>();
    for (int i = 0; i + 1 < lines.length; i += 2) {
      int code;
      try {
        code = Integer.parseInt(lines[i].trim());
      } catch (NumberFormatException e) {
        break;
      }
      String value = lines[i + 1];
      if (value.endsWith("\r")) {
        value = value.substring(0, value.length() - 1);
      }
      pairs.add(new Pair(code, value));
    }
    return pairs;
  }

  private static String layerOf(List<Pair> body) {
    String name = text(body, 8);
    return name == null ? "0" : name.trim();
  }

  private static String text(List<Pair> body, int code) {
    for (Pair p : body) {
      if (p.code == code) {
        return p.value;
      }
    }
    return null;
  }

  private static double number(List<Pair> body, int code, double fallback) {
    for (Pair p : body) {
      if (p.code == code) {
        return p.asDouble();
      }
    }
    return fallback;
  }

  private CDxfLayer layer(String name) {
    CDxfLayer layer = layers.get(name);
    if (layer == null) {
      layer = new CDxfLayer(name);
      layers.put(name, layer);
      layerList.add(layer);
    }
    return layer;
  }

  /** The AutoCAD colour index as 0xRRGGBB. */
  static int aciToRgb(int aci) {
    final int[] base = {0x000000, 0xFF0000, 0xFFFF00, 0x00FF00, 0x00FFFF, 0x0000FF, 0xFF00FF, 0xFFFFFF,
        0x808080, 0xC0C0C0};
    final int[] grays = {0x333333, 0x505050, 0x696969, 0x828282, 0xBEBEBE, 0xFFFFFF};
    if (aci < 10) {
      return base[Math.max(0, aci)];
    }
    if (aci >= 250) {
      return grays[Math.min(aci, 255) - 250];
    }
    // 10..249: hue steps of 15 degrees; the last digit sets the value (pairs) and the saturation (odd = half)
    double hue = (aci / 10 - 1) * 15.0;
    int k = aci % 10;
    double[] values = {1.0, 1.0, 0.65, 0.65, 0.5, 0.5, 0.3, 0.3, 0.15, 0.15};
    double v = values[k];
    double s = (k % 2 == 0) ? 1.0 : 0.5;
    double c = v * s;
    double hp = hue / 60.0;
    double x = c * (1 - Math.abs(hp % 2 - 1));
    double r = 0, g = 0, b = 0;
    if (hp < 1) { r = c; g = x; } else if (hp < 2) { r = x; g = c; } else if (hp < 3) { g = c; b = x; }
    else if (hp < 4) { g = x; b = c; } else if (hp < 5) { r = x; b = c; } else { r = c; b = x; }
    double m = v - c;
    return ((int) Math.round((r + m) * 255) << 16) | ((int) Math.round((g + m) * 255) << 8)
        | (int) Math.round((b + m) * 255);
  }

  public int GetLayerCount() {
    return layerList.size();
  }

  public CDxfLayer GetDxfLayer(int index) {
    return layerList.get(index);
  }

  /** The RGB colour of a layer; an unknown layer is white. */
  public long GetDxfColor(String layerName) {
    CDxfLayer layer = layers.get(layerName);
    return layer == null ? 0xFFFFFF : layer.color;
  }

  private void clearLayers() {
    layers.clear();
    layerList.clear();
    extMin = null;
    extMax = null;
  }

  public void Clear() {
    clearLayers();
    fileName = "";
  }

  /** The drawing's range in node axes (x = north, y = east): $EXTMIN/$EXTMAX when given, else the nodes'. */
  public boolean GetRange(double[] xmin, double[] ymin, double[] xmax, double[] ymax) {
    if (extMin != null && extMax != null && extMin[0] <= extMax[0] && extMin[1] <= extMax[1]) {
      xmin[0] = extMin[1];
      ymin[0] = extMin[0];
      xmax[0] = extMax[1];
      ymax[0] = extMax[0];
      return true;
    }
    double[] r = {Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
    for (CDxfLayer layer : layerList) {
      for (CDxfPointData p : layer.points) {
        grow(r, p.GetPoint());
      }
      List<CDxfLineData> all = new ArrayList<>(layer.lines);
      all.addAll(layer.planes);
      for (CDxfLineData l : all) {
        for (DxfNode n : l.nodes) {
          grow(r, n);
        }
      }
      for (CDxfEllipseData e : layer.ellipses) {
        grow(r, e.GetCenter());
      }
      for (CDxfTextData t : layer.texts) {
        grow(r, t.GetPos());
      }
    }
    if (r[0] > r[2]) {
      return false;
    }
    xmin[0] = r[0];
    ymin[0] = r[1];
    xmax[0] = r[2];
    ymax[0] = r[3];
    return true;
  }

  private static void grow(double[] r, DxfNode n) {
    r[0] = Math.min(r[0], n.getDx());
    r[1] = Math.min(r[1], n.getDy());
    r[2] = Math.max(r[2], n.getDx());
    r[3] = Math.max(r[3], n.getDy());
  }
}
