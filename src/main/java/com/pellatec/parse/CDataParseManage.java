package com.pellatec.parse;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The receiver data parser. Bytes from the link are buffered and split into lines (CR and/or LF);
 * a line without its end stays in the buffer until the rest arrives. In NMEA mode (the default)
 * each '$' sentence is parsed: GGA gives the epoch (location callback, ProcessParse returns true
 * and GetGnssDataGGA returns it), GSA the used satellites and DOPs, GSV the satellites in view
 * (satellite callback when a GSV set is complete), GST the RMS, VTG/RMC speed and heading, ZDA/RMC
 * the date. The receiver's own "@GEREF" (reference station), "@GESNR" (L1/L2/L5 signal strengths),
 * "@GEPOSE" and "$SENSOR" (tilt sensor)
 * lines are parsed as well; every other line (command replies "@GNSS,...", "@GEVCV", "@GELBD",
 * "@GEBASE", "$PSIC", "$PSRC", ...) goes to OnRtkRespondBack(String) for the command queue.
 * The "*hh" checksum is cut off and not verified, as the receiver's reply lines are read
 * elsewhere in the program. Sokkia ASCII is read as NMEA; the binary Trimble and NovAtel modes
 * decode nothing here.
 */
public class CDataParseManage {
  private static final int MAX_LINE = 4096;

  private GnssOutputListener listener = null;
  private GnssParseType parseType = GnssParseType.GNSS_PARSE_ASCII_NMEA;
  private int arithmeticType = 0;

  private final StringBuilder line = new StringBuilder();
  private final byte[] pending = new byte[MAX_LINE];
  private int pendingLength = 0;

  private String lastGga = "";
  private final GnssLocationData location = new GnssLocationData();
  private final GnssDataTime date = new GnssDataTime();
  /** pitch and roll of the previous $SENSOR reading, for its stationary flag */
  private double sensorPitch = Double.NaN, sensorRoll = Double.NaN;

  /** used PRNs per satellite system, from the latest GSA of that system */
  private final Map<GnssSateSysType, Set<Integer>> usedPrns = new HashMap<>();
  /** satellites in view per system, from the latest complete GSV set */
  private final Map<GnssSateSysType, LinkedHashMap<Integer, float[]>> inView = new HashMap<>();
  /** GSV set being collected, per talker */
  private final Map<String, LinkedHashMap<Integer, float[]>> gsvCollect = new HashMap<>();

  public CDataParseManage() {
  }

  public void RegGnssOutputListener(GnssOutputListener listener) {
    this.listener = listener;
  }

  public void SetParseTpye(GnssParseType type) {
    parseType = type;
  }

  public void setArithmeticType(int type) {
    arithmeticType = type;
  }

  /** Drops buffered bytes and all state of the last connection. */
  public void Initialize() {
    pendingLength = 0;
    lastGga = "";
    usedPrns.clear();
    inView.clear();
    gsvCollect.clear();
    sensorPitch = sensorRoll = Double.NaN;
    location.setSolutionType(GnssSolutionStatus.ST_INVALID_FIX);
    location.setLatitude(0);
    location.setLongitude(0);
    location.setAltitude(0);
    date.setYear(0);
    date.setMonth(0);
    date.setDay(0);
  }

  /** The last GGA sentence, with CR LF, as received. */
  public String GetGnssDataGGA() {
    return lastGga;
  }

  /**
   * Parses the first count bytes of data. Returns true when at least one new GGA epoch was
   * completed by these bytes.
   */
  public boolean ProcessParse(byte[] data, int count) {
    if (data == null || count <= 0)
      return false;
    if (parseType == GnssParseType.GNSS_PARSE_BINARY_TRIMBLE
        || parseType == GnssParseType.GNSS_PARSE_BINARY_NOVATEL
        || parseType == GnssParseType.GNSS_PARSE_ASCII_NULL)
      return false;

    boolean newGga = false;
    for (int i = 0; i < count; i++) {
      byte b = data[i];
      if (b == '\r' || b == '\n') {
        if (pendingLength > 0) {
          String text = new String(pending, 0, pendingLength, StandardCharsets.ISO_8859_1);
          pendingLength = 0;
          if (parseLine(text))
            newGga = true;
        }
      } else if (pendingLength < MAX_LINE) {
        pending[pendingLength++] = b;
      } else {
        // an over-long line without end is garbage: drop it
        pendingLength = 0;
      }
    }
    return newGga;
  }

  private boolean parseLine(String text) {
    // Bytes before a sentence start (noise, binary remains) are skipped.
    int start = firstStart(text);
    if (start < 0)
      return false;
    text = text.substring(start).trim();
    if (text.isEmpty())
      return false;

    String body = text;
    int star = body.lastIndexOf('*');
    if (star >= 0)
      body = body.substring(0, star);
    String[] f = body.split(",", -1);
    String head = f[0];

    if (head.startsWith("$") && head.length() == 6 && !head.startsWith("$PS")) {
      String type = head.substring(3);
      String talker = head.substring(1, 3);
      switch (type) {
        case "GGA":
          if (parseGga(f)) {
            lastGga = text + "\r\n";
            if (listener != null)
              listener.OnGnssLocationCallBack(copyLocation());
            return true;
          }
          return false;
        case "GSA":
          parseGsa(talker, f);
          return false;
        case "GSV":
          parseGsv(talker, f);
          return false;
        case "GST":
          parseGst(f);
          return false;
        case "VTG":
          parseVtg(f);
          return false;
        case "ZDA":
          parseZda(f);
          return false;
        case "RMC":
          parseRmc(f);
          return false;
        default:
          break;
      }
    }
    if (head.equals("@GEREF")) {
      parseGeref(f);
      return false;
    }
    if (head.equals("@GESNR")) {
      parseGesnr(f);
      return false;
    }
    if (head.equals("@GEPOSE")) {
      parseGepose(f);
      return false;
    }
    if (head.equals("$SENSOR")) {
      parseSensor(f);
      return false;
    }
    if (listener != null)
      listener.OnRtkRespondBack(text);
    return false;
  }

  private static int firstStart(String text) {
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == '$' || c == '@' || c == '#' || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z'))
        return i;
    }
    return -1;
  }

  private GnssLocationData copyLocation() {
    GnssLocationData c = new GnssLocationData();
    c.setLatitude(location.getLatitude());
    c.setLongitude(location.getLongitude());
    c.setAltitude(location.getAltitude());
    c.setUndulation(location.getUndulation());
    c.setSolutionType(location.getSolutionType());
    c.setSatellitesInUse(location.getSatellitesInUse());
    c.setHrms(location.getHrms());
    c.setVrms(location.getVrms());
    c.setNrms(location.getNrms());
    c.setErms(location.getErms());
    c.setPdop(location.getPdop());
    c.setHdop(location.getHdop());
    c.setVdop(location.getVdop());
    c.setAgeOfDiff(location.getAgeOfDiff());
    c.setBaseId(location.getBaseId());
    c.setSpeed(location.getSpeed());
    c.setHeading(location.getHeading());
    c.setDatatime(new GnssDataTime(location.getDatatime()));
    return c;
  }

  // $xxGGA,hhmmss.ss,ddmm.mm,N,dddmm.mm,E,quality,sats,hdop,alt,M,sep,M,age,baseId
  private boolean parseGga(String[] f) {
    if (f.length < 10)
      return false; // cut sentence
    setTime(location.getDatatime(), f[1]);
    GnssDataTime t = location.getDatatime();
    t.setYear(date.getYear());
    t.setMonth(date.getMonth());
    t.setDay(date.getDay());
    location.setLatitude(toDegrees(f[2], f[3]));
    location.setLongitude(toDegrees(f[4], f[5]));
    location.setSolutionType(toSolution(toInt(f[6])));
    location.setSatellitesInUse(toInt(f[7]));
    location.setHdop(toDouble(f[8]));
    double sep = f.length > 11 ? toDouble(f[11]) : 0;
    location.setUndulation(sep);
    // ellipsoidal height = height above the geoid + geoid separation
    location.setAltitude(toDouble(f[9]) + sep);
    location.setAgeOfDiff(f.length > 13 ? (float) toDouble(f[13]) : 0);
    location.setBaseId(f.length > 14 ? toInt(f[14]) : 0);
    return true;
  }

  private static GnssSolutionStatus toSolution(int quality) {
    switch (quality) {
      case 1:
      case 3:
        return GnssSolutionStatus.ST_GPS_FIX;
      case 2:
      case 9:
        return GnssSolutionStatus.ST_DGPS_FIX;
      case 4:
        return GnssSolutionStatus.ST_RTK_FIX;
      case 5:
        return GnssSolutionStatus.ST_FRTK_FIX;
      case 7:
        return GnssSolutionStatus.ST_FIXEDPOS_FIX;
      default:
        return GnssSolutionStatus.ST_INVALID_FIX;
    }
  }

  // $xxGSA,mode,fix,prn1..prn12,pdop,hdop,vdop[,systemId]
  private void parseGsa(String talker, String[] f) {
    if (f.length < 18)
      return;
    GnssSateSysType system = null;
    if (f.length > 18)
      system = systemOfId(toInt(f[18]));
    Map<GnssSateSysType, Set<Integer>> found = new HashMap<>();
    for (int i = 3; i <= 14; i++) {
      if (f[i].isEmpty())
        continue;
      int prn = toInt(f[i]);
      GnssSateSysType s = system != null ? system : systemOf(talker, prn);
      found.computeIfAbsent(s, k -> new HashSet<>()).add(prn);
    }
    if (system != null)
      found.putIfAbsent(system, new HashSet<>());
    usedPrns.putAll(found);
    location.setPdop(toDouble(f[15]));
    location.setHdop(toDouble(f[16]));
    location.setVdop(toDouble(f[17]));
  }

  // $xxGSV,total,number,inView,{prn,elev,az,snr}x1..4[,signalId]
  private void parseGsv(String talker, String[] f) {
    if (f.length < 4)
      return;
    int total = toInt(f[1]);
    int number = toInt(f[2]);
    int signal = (f.length - 4) % 4 == 1 ? toInt(f[f.length - 1]) : 1;
    String key = talker + signal;
    LinkedHashMap<Integer, float[]> set = gsvCollect.get(key);
    if (number == 1 || set == null) {
      set = new LinkedHashMap<>();
      gsvCollect.put(key, set);
    }
    for (int i = 4; i + 3 < f.length; i += 4) {
      if (f[i].isEmpty())
        continue;
      set.put(toInt(f[i]), new float[] {(float) toDouble(f[i + 1]), (float) toDouble(f[i + 2]),
          (float) toDouble(f[i + 3])});
    }
    if (number < total)
      return;
    gsvCollect.remove(key);

    // A complete set replaces the satellites in view of its systems; a second signal of the same
    // talker (signal id other than 1) fills the second/third SNR of those satellites.
    Map<GnssSateSysType, LinkedHashMap<Integer, float[]>> bySystem = new HashMap<>();
    for (Map.Entry<Integer, float[]> e : set.entrySet()) {
      GnssSateSysType s = systemOf(talker, e.getKey());
      bySystem.computeIfAbsent(s, k -> new LinkedHashMap<>()).put(e.getKey(), e.getValue());
    }
    for (Map.Entry<GnssSateSysType, LinkedHashMap<Integer, float[]>> e : bySystem.entrySet()) {
      if (signal <= 1) {
        LinkedHashMap<Integer, float[]> sats = new LinkedHashMap<>();
        for (Map.Entry<Integer, float[]> s : e.getValue().entrySet())
          sats.put(s.getKey(), new float[] {s.getValue()[0], s.getValue()[1], s.getValue()[2], 0, 0});
        inView.put(e.getKey(), sats);
      } else {
        LinkedHashMap<Integer, float[]> sats = inView.get(e.getKey());
        if (sats == null)
          continue;
        for (Map.Entry<Integer, float[]> s : e.getValue().entrySet()) {
          float[] v = sats.get(s.getKey());
          if (v == null)
            continue;
          if (v[3] == 0)
            v[3] = s.getValue()[2];
          else
            v[4] = s.getValue()[2];
        }
      }
    }
    if (listener != null)
      listener.OnGnssSateInfoBack(buildSatelliteList());
  }

  private GnssSateInfoList buildSatelliteList() {
    GnssSateInfoList list = new GnssSateInfoList();
    VectorGnssSateInfo vector = new VectorGnssSateInfo();
    int inViewCount = 0, locked = 0, gps = 0, glonass = 0, bd = 0, sbas = 0, galileo = 0;
    ArrayList<GnssSateSysType> order = new ArrayList<>();
    for (GnssSateSysType s : GnssSateSysType.values())
      if (inView.containsKey(s))
        order.add(s);
    for (GnssSateSysType s : order) {
      Set<Integer> used = usedPrns.get(s);
      for (Map.Entry<Integer, float[]> e : inView.get(s).entrySet()) {
        GnssSateInfo info = new GnssSateInfo();
        info.setType(s);
        info.setPrn(e.getKey());
        info.setElevation(e.getValue()[0]);
        info.setAzimuth(e.getValue()[1]);
        info.setSnr1(e.getValue()[2]);
        info.setSnr2(e.getValue()[3]);
        info.setSnr3(e.getValue()[4]);
        boolean lock = used != null && used.contains(e.getKey());
        info.setStatus(lock ? GnssSateStatus.SATSTA_LOCK : GnssSateStatus.SATSTA_VISIBLE);
        vector.add(info);
        info.delete();
        inViewCount++;
        if (lock) {
          locked++;
          switch (s) {
            case SATSYS_GPS: gps++; break;
            case SATSYS_GLONASS: glonass++; break;
            case SATSYS_BD: bd++; break;
            case SATSYS_SBAS: sbas++; break;
            case SATSYS_GALILEO: galileo++; break;
            default: break;
          }
        }
      }
    }
    list.setSateInfoList(vector);
    vector.delete();
    list.setSatInView(inViewCount);
    list.setSatInLock(locked);
    list.setGpsInLock(gps);
    list.setGlonassInLock(glonass);
    list.setBdInLock(bd);
    list.setSbasInLock(sbas);
    list.setGaileoInLock(galileo);
    return list;
  }

  private static GnssSateSysType systemOfId(int id) {
    switch (id) {
      case 1: return GnssSateSysType.SATSYS_GPS;
      case 2: return GnssSateSysType.SATSYS_GLONASS;
      case 3: return GnssSateSysType.SATSYS_GALILEO;
      case 4: return GnssSateSysType.SATSYS_BD;
      case 5: return GnssSateSysType.SATSYS_QZSS;
      default: return null;
    }
  }

  /** System of a PRN by talker, or by the NMEA numbering ranges for GP/GN talkers. */
  private static GnssSateSysType systemOf(String talker, int prn) {
    switch (talker) {
      case "GL": return GnssSateSysType.SATSYS_GLONASS;
      case "GA": return GnssSateSysType.SATSYS_GALILEO;
      case "GB":
      case "BD": return GnssSateSysType.SATSYS_BD;
      case "GQ":
      case "QZ": return GnssSateSysType.SATSYS_QZSS;
      default: break;
    }
    if (prn >= 1 && prn <= 32) return GnssSateSysType.SATSYS_GPS;
    if (prn >= 33 && prn <= 64) return GnssSateSysType.SATSYS_SBAS;
    if (prn >= 65 && prn <= 96) return GnssSateSysType.SATSYS_GLONASS;
    if (prn >= 193 && prn <= 200) return GnssSateSysType.SATSYS_QZSS;
    if (prn >= 201 && prn <= 263) return GnssSateSysType.SATSYS_BD;
    if (prn >= 301 && prn <= 336) return GnssSateSysType.SATSYS_GALILEO;
    return GnssSateSysType.SATSYS_GPS;
  }

  // $xxGST,time,rms,major,minor,orient,sdLat,sdLon,sdAlt
  private void parseGst(String[] f) {
    if (f.length < 9)
      return;
    double n = toDouble(f[6]);
    double e = toDouble(f[7]);
    location.setNrms((float) n);
    location.setErms((float) e);
    location.setHrms((float) Math.sqrt(n * n + e * e));
    location.setVrms((float) toDouble(f[8]));
  }

  // $xxVTG,courseT,T,courseM,M,knots,N,kmh,K
  private void parseVtg(String[] f) {
    if (f.length < 8)
      return;
    location.setHeading(toDouble(f[1]));
    location.setSpeed(toDouble(f[7]) / 3.6);
  }

  // $xxZDA,hhmmss.ss,dd,mm,yyyy,zh,zm
  private void parseZda(String[] f) {
    if (f.length < 5 || f[4].isEmpty())
      return;
    date.setDay(toInt(f[2]));
    date.setMonth(toInt(f[3]));
    date.setYear(toInt(f[4]));
  }

  // $xxRMC,hhmmss.ss,A,lat,N,lon,E,knots,course,ddmmyy
  private void parseRmc(String[] f) {
    if (f.length < 10)
      return;
    location.setSpeed(toDouble(f[7]) * 1852.0 / 3600.0);
    location.setHeading(toDouble(f[8]));
    if (f[9].length() == 6) {
      date.setDay(toInt(f[9].substring(0, 2)));
      date.setMonth(toInt(f[9].substring(2, 4)));
      date.setYear(2000 + toInt(f[9].substring(4, 6)));
    }
  }

  // @GEREF,lat,lon,height,id
  // @GESNR,count,{id,snrL1,snrL2,snrL5}xcount; ids: GPS 1-32, GLONASS 63+slot, SBAS PRN, BDS 200+PRN.
  // The second and third strengths go to the satellites in view; L1 stays as GSV gave it.
  private void parseGesnr(String[] f) {
    for (int i = 2; i + 3 < f.length; i += 4) {
      int id = toInt(f[i]);
      GnssSateSysType s = null;
      int prn = id;
      if (id >= 1 && id <= 32) {
        s = GnssSateSysType.SATSYS_GPS;
      } else if (id >= 64 && id <= 95) {
        s = GnssSateSysType.SATSYS_GLONASS;
        prn = id + 1;
      } else if (id >= 120 && id <= 158) {
        s = GnssSateSysType.SATSYS_SBAS;
        prn = id - 87;
      } else if (id >= 201 && id <= 263) {
        s = GnssSateSysType.SATSYS_BD;
        prn = id - 100;
      }
      LinkedHashMap<Integer, float[]> sats = s == null ? null : inView.get(s);
      float[] v = sats == null ? null : sats.get(prn);
      if (v == null)
        continue;
      v[3] = (float) toDouble(f[i + 2]);
      v[4] = (float) toDouble(f[i + 3]);
    }
    if (listener != null && !inView.isEmpty())
      listener.OnGnssSateInfoBack(buildSatelliteList());
  }

  private void parseGeref(String[] f) {
    if (f.length < 5)
      return;
    GnssRefStationData ref = new GnssRefStationData();
    ref.setLatitude(toDouble(f[1]));
    ref.setLongitude(toDouble(f[2]));
    ref.setAltitude(toDouble(f[3]));
    ref.setId(toInt(f[4]));
    if (listener != null)
      listener.OnGnssRefStationCallBack(ref);
  }

  // @GEPOSE,time,pitch,roll,incline,azimuth,correct x,correct y,correct h,yaw,stationary
  private void parseGepose(String[] f) {
    if (f.length < 5)
      return;
    GnssPoseSensorData pose = new GnssPoseSensorData();
    pose.setDPitch(toDouble(f[2]));
    pose.setDRoll(toDouble(f[3]));
    pose.setDInclineAngle(toDouble(f[4]));
    if (f.length > 5) pose.setDAzimuthAngle(toDouble(f[5]));
    if (f.length > 8) {
      pose.setDCorrect_x(toDouble(f[6]));
      pose.setDCorrect_y(toDouble(f[7]));
      pose.setDCorrect_h(toDouble(f[8]));
      pose.setBIsCalculateOK(!f[6].isEmpty() && !f[7].isEmpty());
    }
    if (f.length > 9) pose.setDYaw(toDouble(f[9]));
    if (f.length > 10) pose.setBIsStationary(toDouble(f[10]) != 0);
    if (listener != null)
      listener.OnGnssPoseSensorCallBack(pose);
  }

  // $SENSOR,correct x,y,h (mm),pitch,roll,yaw,mag x,y,z,gyro x,y,z,acc x,y,z
  // Stationary as the tilt library rules it: pitch and roll within 0.1 degree of the last reading.
  private void parseSensor(String[] f) {
    if (f.length < 16)
      return;
    GnssPoseSensorData pose = new GnssPoseSensorData();
    pose.setDCorrect_x(toDouble(f[1]) / 1000.0);
    pose.setDCorrect_y(toDouble(f[2]) / 1000.0);
    pose.setDCorrect_h(toDouble(f[3]) / 1000.0);
    pose.setDPitch(toDouble(f[4]));
    pose.setDRoll(toDouble(f[5]));
    pose.setDYaw(toDouble(f[6]));
    pose.setDMag_x(toDouble(f[7]));
    pose.setDMag_y(toDouble(f[8]));
    pose.setDMag_z(toDouble(f[9]));
    pose.setDGyro_x(toDouble(f[10]));
    pose.setDGyro_y(toDouble(f[11]));
    pose.setDGyro_z(toDouble(f[12]));
    pose.setDAcc_x(toDouble(f[13]));
    pose.setDAcc_y(toDouble(f[14]));
    pose.setDAcc_z(toDouble(f[15]));
    double tilt = Math.toDegrees(Math.atan(Math.sqrt(Math.pow(Math.tan(Math.toRadians(pose.getDPitch())), 2)
        + Math.pow(Math.tan(Math.toRadians(pose.getDRoll())), 2))));
    pose.setDInclineAngle(tilt);
    pose.setBIsStationary(Math.abs(pose.getDPitch() - sensorPitch) < 0.1 && Math.abs(pose.getDRoll() - sensorRoll) < 0.1);
    sensorPitch = pose.getDPitch();
    sensorRoll = pose.getDRoll();
    if (listener != null)
      listener.OnGnssPoseSensorCallBack(pose);
  }

  private static void setTime(GnssDataTime t, String hhmmss) {
    if (hhmmss.length() < 6)
      return;
    t.setHour(toInt(hhmmss.substring(0, 2)));
    t.setMinute(toInt(hhmmss.substring(2, 4)));
    double sec = toDouble(hhmmss.substring(4));
    t.setSecond((int) sec);
    t.setMillisecond((int) Math.round((sec - (int) sec) * 1000));
  }

  /** NMEA ddmm.mmmm / dddmm.mmmm with hemisphere to signed degrees. */
  private static double toDegrees(String value, String hemisphere) {
    double v = toDouble(value);
    int deg = (int) (v / 100);
    double d = deg + (v - deg * 100) / 60.0;
    if ("S".equalsIgnoreCase(hemisphere) || "W".equalsIgnoreCase(hemisphere))
      d = -d;
    return d;
  }

  private static double toDouble(String s) {
    try {
      return Double.parseDouble(s.trim());
    } catch (RuntimeException e) {
      return 0;
    }
  }

  private static int toInt(String s) {
    return (int) toDouble(s);
  }
}
