// Stands in for the native coordinate-system file object behind CCoordinateSystem. The maker's .SP/.EP
// formats are not known, so this defines the project's own:
//  .SP: UTF-8 text, one "Key=value" line per parameter block (the blocks' GetString text);
//  .EP: "COORDEP1" + salt + nonce + AES-GCM of ("Limit=yyyy-mm-dd" line + the .SP text), with the key
//       drawn from the password by PBKDF2. A wrong password fails the GCM check and the file is refused.
package com.pellatec.coordconvert;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import com.pellatec.coordconvert.CoordRecords.CoordinateSystem_ParameterRec;

class CoordSystemFile {
  private static final byte[] MAGIC = "COORDEP1".getBytes(StandardCharsets.US_ASCII);

  final CoordinateSystem_ParameterRec parameter = new CoordinateSystem_ParameterRec();
  String fileName = "";
  String password = "";
  String passwordAdvance = "";
  boolean encrypt;
  int limitYear;
  int limitMonth;
  int limitDay;

  synchronized void initialize() {
    parameter.init();
  }

  private static boolean isEp(String name) {
    return name != null && name.toUpperCase(Locale.ROOT).endsWith(".EP");
  }

  synchronized boolean read() {
    return isEp(fileName) ? readEp(fileName) : readSp(fileName);
  }

  synchronized boolean save() {
    return isEp(fileName) ? saveEp(fileName) : saveSp(fileName);
  }

  // ---- text form ----

  static String toText(CoordinateSystem_ParameterRec p) {
    StringBuilder s = new StringBuilder();
    s.append("Name=").append(CoordRecords.enc(p.strName)).append('\n');
    s.append("Ellipsoid=").append(p.EllipsoidPar.encode()).append('\n');
    s.append("Projection=").append(p.ProjectPar.encode()).append('\n');
    s.append("Seven=").append(p.SevenPar.encode()).append('\n');
    s.append("Four=").append(p.FourPar.encode()).append('\n');
    s.append("HeightFitting=").append(p.HeightFittingPar.encode()).append('\n');
    s.append("Vertical=").append(p.VerPar.encode()).append('\n');
    s.append("Correct=").append(p.CorrectPar.encode()).append('\n');
    s.append("Geoid=").append(p.GeoidPar.encode()).append('\n');
    s.append("ITRF=").append(p.ITRFPar.encode()).append('\n');
    return s.toString();
  }

  static Map<String, String> lines(String text) {
    Map<String, String> map = new LinkedHashMap<>();
    for (String line : text.split("\r?\n")) {
      int eq = line.indexOf('=');
      if (eq > 0) {
        map.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
      }
    }
    return map;
  }

  static boolean fromText(String text, CoordinateSystem_ParameterRec p) {
    Map<String, String> m = lines(text);
    CoordinateSystem_ParameterRec r = new CoordinateSystem_ParameterRec();
    if (!m.containsKey("Name")) {
      return false;
    }
    r.strName = CoordRecords.dec(m.get("Name"));
    boolean ok = r.EllipsoidPar.decode(m.get("Ellipsoid")) && r.ProjectPar.decode(m.get("Projection"))
        && r.SevenPar.decode(m.get("Seven")) && r.FourPar.decode(m.get("Four"))
        && r.HeightFittingPar.decode(m.get("HeightFitting")) && r.VerPar.decode(m.get("Vertical"))
        && r.CorrectPar.decode(m.get("Correct")) && r.GeoidPar.decode(m.get("Geoid"))
        && r.ITRFPar.decode(m.get("ITRF"));
    if (ok) {
      p.copyFrom(r);
    }
    return ok;
  }

  // ---- .SP ----

  synchronized boolean readSp(String name) {
    try {
      String text = new String(Files.readAllBytes(new File(name).toPath()), StandardCharsets.UTF_8);
      if (!fromText(text, parameter)) {
        return false;
      }
      encrypt = false;
      return true;
    } catch (IOException | RuntimeException e) {
      return false;
    }
  }

  synchronized boolean saveSp(String name) {
    return write(name, toText(parameter).getBytes(StandardCharsets.UTF_8));
  }

  private static boolean write(String name, byte[] data) {
    try {
      File f = new File(name);
      if (f.getParentFile() != null) {
        f.getParentFile().mkdirs();
      }
      Files.write(f.toPath(), data);
      return true;
    } catch (IOException | RuntimeException e) {
      return false;
    }
  }

  // ---- .EP ----

  private static byte[] key(String password, byte[] salt) throws GeneralSecurityException {
    PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 20000, 256);
    return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
  }

  synchronized boolean saveEp(String name) {
    if (password == null || password.isEmpty()) {
      return false;
    }
    String text = String.format(Locale.ROOT, "Limit=%04d-%02d-%02d\n", limitYear, limitMonth, limitDay)
        + toText(parameter);
    try {
      SecureRandom random = new SecureRandom();
      byte[] salt = new byte[16];
      byte[] nonce = new byte[12];
      random.nextBytes(salt);
      random.nextBytes(nonce);
      Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
      cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key(password, salt), "AES"), new GCMParameterSpec(128, nonce));
      byte[] body = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      out.write(MAGIC);
      out.write(salt);
      out.write(nonce);
      out.write(body);
      if (!write(name, out.toByteArray())) {
        return false;
      }
      encrypt = true;
      return true;
    } catch (GeneralSecurityException | IOException e) {
      return false;
    }
  }

  private static String open(byte[] data, String pw) {
    if (pw == null || pw.isEmpty() || data.length < MAGIC.length + 28
        || !Arrays.equals(Arrays.copyOf(data, MAGIC.length), MAGIC)) {
      return null;
    }
    int at = MAGIC.length;
    byte[] salt = Arrays.copyOfRange(data, at, at + 16);
    byte[] nonce = Arrays.copyOfRange(data, at + 16, at + 28);
    try {
      Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
      cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key(pw, salt), "AES"), new GCMParameterSpec(128, nonce));
      return new String(cipher.doFinal(data, at + 28, data.length - at - 28), StandardCharsets.UTF_8);
    } catch (GeneralSecurityException e) {
      return null;
    }
  }

  synchronized boolean readEp(String name) {
    byte[] data;
    try {
      data = Files.readAllBytes(new File(name).toPath());
    } catch (IOException | RuntimeException e) {
      return false;
    }
    String text = open(data, password);
    if (text == null) {
      text = open(data, passwordAdvance);
    }
    if (text == null) {
      return false;
    }
    Map<String, String> m = lines(text);
    String limit = m.get("Limit");
    if (limit == null || !fromText(text, parameter)) {
      return false;
    }
    String[] ymd = limit.split("-");
    try {
      limitYear = Integer.parseInt(ymd[0]);
      limitMonth = Integer.parseInt(ymd[1]);
      limitDay = Integer.parseInt(ymd[2]);
    } catch (RuntimeException e) {
      return false;
    }
    encrypt = true;
    return true;
  }
}
