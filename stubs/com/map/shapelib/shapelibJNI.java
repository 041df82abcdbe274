// Stand-in for the maker's native shapefile library (shapelibJNI, the JNI face of CDbfReader, CDbfWriter,
// CEntityBoxInfoFile and EntityBoxInfo). Plain Java: a handle table maps the "pointers" to Java objects;
// DBF files are read and written through javadbf (com.github.albfernandez:javadbf), with ISO-8859-1 so
// that names and strings go back to the caller as the file's raw bytes; the entity box file is a
// sequential binary file of {int fid; float xmin, ymin, xmax, ymax; int color}.
// Field types follow shapelib's DBFFieldType: 0 string, 1 integer, 2 double, 3 logical.
package com.map.shapelib;

import com.linuxense.javadbf.DBFDataType;
import com.linuxense.javadbf.DBFField;
import com.linuxense.javadbf.DBFReader;
import com.linuxense.javadbf.DBFWriter;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class shapelibJNI {
  private static final Charset RAW = StandardCharsets.ISO_8859_1;
  private static final Map<Long, Object> handles = new HashMap<>();
  private static long nextHandle = 1;

  private static synchronized long put(Object o) {
    long h = nextHandle++;
    handles.put(h, o);
    return h;
  }

  @SuppressWarnings("unchecked")
  private static synchronized <T> T get(long h) {
    return (T) handles.get(h);
  }

  private static synchronized void remove(long h) {
    handles.remove(h);
  }

  // ---- EntityBoxInfo ----
  private static final class Box {
    int fid;
    float xMin, yMin, xMax, yMax;
    int color;
  }

  public static long new_EntityBoxInfo() {
    return put(new Box());
  }

  public static void delete_EntityBoxInfo(long p) {
    remove(p);
  }

  public static void EntityBoxInfo_nFID_set(long p, EntityBoxInfo o, int v) { ((Box) get(p)).fid = v; }
  public static int EntityBoxInfo_nFID_get(long p, EntityBoxInfo o) { return ((Box) get(p)).fid; }
  public static void EntityBoxInfo_fxMin_set(long p, EntityBoxInfo o, float v) { ((Box) get(p)).xMin = v; }
  public static float EntityBoxInfo_fxMin_get(long p, EntityBoxInfo o) { return ((Box) get(p)).xMin; }
  public static void EntityBoxInfo_fyMin_set(long p, EntityBoxInfo o, float v) { ((Box) get(p)).yMin = v; }
  public static float EntityBoxInfo_fyMin_get(long p, EntityBoxInfo o) { return ((Box) get(p)).yMin; }
  public static void EntityBoxInfo_fxMax_set(long p, EntityBoxInfo o, float v) { ((Box) get(p)).xMax = v; }
  public static float EntityBoxInfo_fxMax_get(long p, EntityBoxInfo o) { return ((Box) get(p)).xMax; }
  public static void EntityBoxInfo_fyMax_set(long p, EntityBoxInfo o, float v) { ((Box) get(p)).yMax = v; }
  public static float EntityBoxInfo_fyMax_get(long p, EntityBoxInfo o) { return ((Box) get(p)).yMax; }
  public static void EntityBoxInfo_color_set(long p, EntityBoxInfo o, int v) { ((Box) get(p)).color = v; }
  public static int EntityBoxInfo_color_get(long p, EntityBoxInfo o) { return ((Box) get(p)).color; }

  // ---- CEntityBoxInfoFile ----
  private static final class BoxFile {
    DataInputStream in;
    DataOutputStream out;

    void close() {
      try {
        if (in != null) {
          in.close();
        }
        if (out != null) {
          out.close();
        }
      } catch (IOException e) {
        // nothing more to do
      }
      in = null;
      out = null;
    }
  }

  public static long new_CEntityBoxInfoFile() {
    return put(new BoxFile());
  }

  public static void delete_CEntityBoxInfoFile(long p) {
    BoxFile f = get(p);
    if (f != null) {
      f.close();
    }
    remove(p);
  }

  public static boolean CEntityBoxInfoFile_createFile(long p, CEntityBoxInfoFile o, String name) {
    BoxFile f = get(p);
    f.close();
    try {
      f.out = new DataOutputStream(new FileOutputStream(name));
      return true;
    } catch (IOException e) {
      return false;
    }
  }

  public static boolean CEntityBoxInfoFile_openFile(long p, CEntityBoxInfoFile o, String name) {
    BoxFile f = get(p);
    f.close();
    try {
      f.in = new DataInputStream(new FileInputStream(name));
      return true;
    } catch (IOException e) {
      return false;
    }
  }

  public static void CEntityBoxInfoFile_close(long p, CEntityBoxInfoFile o) {
    ((BoxFile) get(p)).close();
  }

  public static void CEntityBoxInfoFile_writeEntityInfo(long p, CEntityBoxInfoFile o, long boxPtr, EntityBoxInfo box) {
    BoxFile f = get(p);
    Box b = get(boxPtr);
    if (f.out == null || b == null) {
      return;
    }
    try {
      f.out.writeInt(b.fid);
      f.out.writeFloat(b.xMin);
      f.out.writeFloat(b.yMin);
      f.out.writeFloat(b.xMax);
      f.out.writeFloat(b.yMax);
      f.out.writeInt(b.color);
    } catch (IOException e) {
      // the entry is lost, as a failed native write would be
    }
  }

  public static boolean CEntityBoxInfoFile_nextEntityInfo(long p, CEntityBoxInfoFile o, long boxPtr, EntityBoxInfo box) {
    BoxFile f = get(p);
    Box b = get(boxPtr);
    if (f.in == null || b == null) {
      return false;
    }
    try {
      b.fid = f.in.readInt();
      b.xMin = f.in.readFloat();
      b.yMin = f.in.readFloat();
      b.xMax = f.in.readFloat();
      b.yMax = f.in.readFloat();
      b.color = f.in.readInt();
      return true;
    } catch (EOFException e) {
      return false;
    } catch (IOException e) {
      return false;
    }
  }

  // ---- CDbfReader ----
  private static final class Table {
    final List<DBFField> fields = new ArrayList<>();
    final List<Object[]> rows = new ArrayList<>();
  }

  public static long new_CDbfReader() {
    return put(new Table[1]);
  }

  public static void delete_CDbfReader(long p) {
    remove(p);
  }

  public static boolean CDbfReader_OpenFile(long p, CDbfReader o, String name) {
    Table[] slot = get(p);
    slot[0] = null;
    try (InputStream in = new FileInputStream(name)) {
      DBFReader reader = new DBFReader(in, RAW);
      Table t = new Table();
      for (int i = 0; i < reader.getFieldCount(); i++) {
        t.fields.add(reader.getField(i));
      }
      Object[] row;
      while ((row = reader.nextRecord()) != null) {
        t.rows.add(row);
      }
      slot[0] = t;
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  public static void CDbfReader_Close(long p, CDbfReader o) {
    ((Table[]) get(p))[0] = null;
  }

  private static Table table(long p) {
    Table t = ((Table[]) get(p))[0];
    return t == null ? new Table() : t;
  }

  public static int CDbfReader_GetFieldCount(long p, CDbfReader o) {
    return table(p).fields.size();
  }

  public static int CDbfReader_GetRecordCount(long p, CDbfReader o) {
    return table(p).rows.size();
  }

  public static int CDbfReader_GetFieldType(long p, CDbfReader o, int field) {
    DBFField f = table(p).fields.get(field);
    switch (f.getType()) {
      case NUMERIC:
      case FLOATING_POINT:
        return (f.getDecimalCount() == 0 && f.getLength() < 10) ? 1 : 2;
      case LOGICAL:
        return 3;
      default:
        return 0;
    }
  }

  public static byte[] CDbfReader_GetFieldName(long p, CDbfReader o, int field) {
    return table(p).fields.get(field).getName().getBytes(RAW);
  }

  private static Object value(long p, int record, int field) {
    Table t = table(p);
    if (record < 0 || record >= t.rows.size() || field < 0 || field >= t.fields.size()) {
      return null;
    }
    return t.rows.get(record)[field];
  }

  public static int CDbfReader_GetAttributeInteger(long p, CDbfReader o, int record, int field) {
    Object v = value(p, record, field);
    return v instanceof Number ? ((Number) v).intValue() : 0;
  }

  public static double CDbfReader_GetAttributeDouble(long p, CDbfReader o, int record, int field) {
    Object v = value(p, record, field);
    return v instanceof Number ? ((Number) v).doubleValue() : 0;
  }

  public static byte[] CDbfReader_GetAttributeString(long p, CDbfReader o, int record, int field) {
    Object v = value(p, record, field);
    if (v instanceof BigDecimal) {
      v = ((BigDecimal) v).toPlainString();
    }
    return (v == null ? "" : v.toString()).getBytes(RAW);
  }

  public static byte[] CDbfReader_GetAttributeLogical(long p, CDbfReader o, int record, int field) {
    Object v = value(p, record, field);
    return (v == null ? "?" : ((Boolean) v) ? "T" : "F").getBytes(RAW);
  }

  // ---- CDbfWriter: fields and values are collected and written when the file is closed ----
  private static final class OutTable {
    String path;
    final List<DBFField> fields = new ArrayList<>();
    final List<Map<Integer, Object>> rows = new ArrayList<>();

    void set(int record, int field, Object v) {
      while (rows.size() <= record) {
        rows.add(new HashMap<>());
      }
      rows.get(record).put(field, v);
    }
  }

  public static long new_CDbfWriter() {
    return put(new OutTable());
  }

  public static void delete_CDbfWriter(long p) {
    remove(p);
  }

  public static boolean CDbfWriter_CreateFile(long p, CDbfWriter o, String name) {
    OutTable t = get(p);
    if (!new File(name).getAbsoluteFile().getParentFile().isDirectory()) {
      return false;
    }
    t.path = name;
    t.fields.clear();
    t.rows.clear();
    return true;
  }

  public static void CDbfWriter_Close(long p, CDbfWriter o) {
    OutTable t = get(p);
    if (t.path == null || t.fields.isEmpty()) {
      return;
    }
    DBFWriter writer = new DBFWriter(new File(t.path), RAW);
    writer.setFields(t.fields.toArray(new DBFField[0]));
    for (Map<Integer, Object> row : t.rows) {
      Object[] values = new Object[t.fields.size()];
      for (Map.Entry<Integer, Object> e : row.entrySet()) {
        if (e.getKey() < values.length) {
          values[e.getKey()] = e.getValue();
        }
      }
      writer.addRecord(values);
    }
    writer.close();
    t.path = null;
  }

  public static boolean CDbfWriter_AddField(long p, CDbfWriter o, byte[] name, int type, int width, int decimals, int codePage) {
    OutTable t = get(p);
    if (t.path == null || !t.rows.isEmpty()) {
      return false;
    }
    DBFField f = new DBFField();
    f.setName(new String(name, RAW));
    switch (type) {
      case 1:
        f.setType(DBFDataType.NUMERIC);
        f.setLength(width);
        break;
      case 2:
        f.setType(DBFDataType.NUMERIC);
        f.setLength(width);
        f.setDecimalCount(decimals);
        break;
      case 3:
        f.setType(DBFDataType.LOGICAL);
        break;
      default:
        f.setType(DBFDataType.CHARACTER);
        f.setLength(width);
        break;
    }
    t.fields.add(f);
    return true;
  }

  public static boolean CDbfWriter_DeleteField(long p, CDbfWriter o, int field) {
    OutTable t = get(p);
    if (field < 0 || field >= t.fields.size() || !t.rows.isEmpty()) {
      return false;
    }
    t.fields.remove(field);
    return true;
  }

  public static boolean CDbfWriter_WriteIntegerAttribute(long p, CDbfWriter o, int record, int field, int v) {
    ((OutTable) get(p)).set(record, field, v);
    return true;
  }

  public static boolean CDbfWriter_WriteDoubleAttribute(long p, CDbfWriter o, int record, int field, double v) {
    ((OutTable) get(p)).set(record, field, v);
    return true;
  }

  public static boolean CDbfWriter_WriteStringAttribute(long p, CDbfWriter o, int record, int field, byte[] v, int codePage) {
    ((OutTable) get(p)).set(record, field, new String(v, RAW));
    return true;
  }

  public static boolean CDbfWriter_WriteNULLAttribute(long p, CDbfWriter o, int record, int field) {
    ((OutTable) get(p)).set(record, field, null);
    return true;
  }

  public static boolean CDbfWriter_WriteLogicalAttribute(long p, CDbfWriter o, int record, int field, char v) {
    ((OutTable) get(p)).set(record, field, v == 'T' || v == 't' || v == 'Y' || v == 'y');
    return true;
  }
}
