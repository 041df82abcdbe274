/*
 * Feeds ASCII receiver text into a CDataParseManage through ProcessParse and checks what reaches
 * the registered GnssOutputListener. setUp registers a listener that appends positions and command
 * replies to lists and keeps only the latest satellite table and pose, so each test feeds text and
 * then reads these fields. The tests cover GSV sets that are published only when complete, GESNR
 * adding second and third frequency strengths to satellites already seen, sentences split across
 * calls, checksum and length handling, reply routing with dates taken from ZDA, and the stationary
 * flag worked out between two sensor readings.
 */
package com.pellatec.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class CDataParseManageTest {
  private CDataParseManage parser;
  /**
   * Every position the parser reports, in arrival order; JUnit makes a new test instance per
   * method, so it starts empty and tests can index it from 0.
   */
  private final List<GnssLocationData> locations = new ArrayList<>();
  /**
   * Reply lines as delivered to OnRtkRespondBack, which arrive without their CR LF ending.
   */
  private final List<String> replies = new ArrayList<>();
  /**
   * Only the last published table is kept; it stays null until a complete GSV set has been parsed,
   * which is the first thing gsvSetFillsTheSatelliteTable checks.
   */
  private GnssSateInfoList satellites;
  /**
   * Each sensor callback replaces this, so it always holds the newest reading.
   */
  private GnssPoseSensorData pose;

  @Before
  public void setUp() {
    parser = new CDataParseManage();
    parser.RegGnssOutputListener(new GnssOutputListener() {
      @Override
      public void OnGnssLocationCallBack(GnssLocationData location) {
        locations.add(location);
      }

      @Override
      public void OnGnssSateInfoBack(GnssSateInfoList list) {
        satellites = list;
      }

      @Override
      public void OnGnssPoseSensorCallBack(GnssPoseSensorData data) {
        pose = data;
      }

      @Override
      public void OnRtkRespondBack(String line) {
        replies.add(line);
      }
    });
  }

  /**
   * Sends the whole string as raw US-ASCII bytes with its full length; the return value of
   * ProcessParse is what the split-line and checksum tests read as whether a sentence was
   * completed and accepted.
   */
  private boolean feed(String text) {
    byte[] b = text.getBytes(StandardCharsets.US_ASCII);
    return parser.ProcessParse(b, b.length);
  }

  @Test
  public void gsvSetFillsTheSatelliteTable() {
    // The GSA line lists PRNs 10 and 12 as used, which later decides the lock status of those two
    // satellites.
    feed("$GNGSA,M,3,10,12,,,,,,,,,,,1.2,0.6,1.0,1*00\r\n");
    feed("$GPGSV,2,1,05,10,33,326,47,12,26,117,45,14,09,267,36,15,24,055,49,1*62\r\n");
    assertNull("table is published when the set is complete", satellites);
    // Second message of a two-message set, so the table appears only now, holding all five
    // satellites from both messages.
    feed("$GPGSV,2,2,05,42,45,122,41,,,,,,,,,,,,,1*56\r\n");

    assertNotNull(satellites);
    VectorGnssSateInfo list = satellites.getSateInfoList();
    assertEquals(5, list.size());
    // Five in view comes from the GSV total, two in lock from the GSA list, and both locked ones
    // are GPS.
    assertEquals(5, satellites.getSatInView());
    assertEquals(2, satellites.getSatInLock());
    assertEquals(2, satellites.getGpsInLock());
    GnssSateInfo first = list.get(0);
    assertEquals(GnssSateSysType.SATSYS_GPS, first.getType());
    assertEquals(10, first.getPrn());
    assertEquals(33f, first.getElevation(), 0);
    assertEquals(326f, first.getAzimuth(), 0);
    assertEquals(47f, first.getSnr1(), 0);
    assertEquals(GnssSateStatus.SATSTA_LOCK, first.getStatus());
    // PRN 14 at index 2 appears only in the GSV, not in the GSA list, so it stays visible rather
    // than locked.
    assertEquals(GnssSateStatus.SATSTA_VISIBLE, list.get(2).getStatus());
    assertEquals("PRN 42 is an SBAS satellite", GnssSateSysType.SATSYS_SBAS, list.get(4).getType());
  }

  @Test
  public void gesnrFillsTheL2AndL5Strengths() {
    // Two one-satellite GSV sets, one GPS and one GLONASS, give the table the rows that the GESNR
    // line then extends.
    feed("$GPGSV,1,1,01,10,33,326,47,1*62\r\n$GLGSV,1,1,01,65,23,082,35,1*70\r\n");
    feed("@GESNR,2,10,46,36,0,64,0,45,30*6A\r\n");

    VectorGnssSateInfo list = satellites.getSateInfoList();
    GnssSateInfo gps = list.get(0), glonass = list.get(1);
    assertEquals(10, gps.getPrn());
    assertEquals("L1 stays as GSV gave it", 47f, gps.getSnr1(), 0);
    assertEquals(36f, gps.getSnr2(), 0);
    assertEquals("GLONASS 64 is slot 1, NMEA 65", 65, glonass.getPrn());
    assertEquals(45f, glonass.getSnr2(), 0);
    assertEquals(30f, glonass.getSnr3(), 0);
    // GESNR starts with @ like a command reply, yet it must not be routed to OnRtkRespondBack.
    assertTrue(replies.isEmpty());
  }

  @Test
  public void aCutLineWaitsForItsEnd() {
    // The first chunk has no line end, so nothing is reported and ProcessParse returns false; the
    // parser has to keep these bytes until the rest arrives.
    assertFalse(feed("$GPGGA,005546.00,2307.20000000,N,11324.0000,E,4,27,0.5,30.0"));
    assertTrue(locations.isEmpty());
    // The rest completes the GGA sentence, which is then parsed as one line.
    assertTrue(feed("000,M,-5.081,M,2,0017*4D\r\n"));

    GnssLocationData l = locations.get(0);
    // NMEA degrees and minutes: 2307.2 is 23 + 7.2/60 = 23.12, and 11324.0 is 113 + 24/60 = 113.4.
    assertEquals(23.12, l.getLatitude(), 1e-9);
    assertEquals(113.4, l.getLongitude(), 1e-9);
    // The altitude is the sea-level height plus the geoid separation, 30.0 + (-5.081).
    assertEquals(30.0 - 5.081, l.getAltitude(), 1e-9);
    // GGA quality 4 maps to ST_RTK_FIX; the last two fields give the differential age 2 and base
    // station 17.
    assertEquals(GnssSolutionStatus.ST_RTK_FIX, l.getSolutionType());
    assertEquals(2, (int) l.getAgeOfDiff());
    assertEquals(17, l.getBaseId());
    assertEquals(55, l.getDatatime().getMinute());
    assertTrue(parser.GetGnssDataGGA().startsWith("$GPGGA,005546.00,"));
  }

  @Test
  public void aWrongChecksumIsNotCheckedButATooShortSentenceIsDropped() {
    assertTrue("the checksum is cut off, not verified", feed("$GPGGA,010203.00,3000.0,S,01000.0,W,1,08,1.0,10.0,M,0.0,M,,*00\r\n"));
    // The S and W hemispheres make latitude and longitude negative; 3000.0 is 30 degrees and 0
    // minutes.
    assertEquals(-30.0, locations.get(0).getLatitude(), 1e-9);
    assertEquals(-10.0, locations.get(0).getLongitude(), 1e-9);
    // This GGA stops after the latitude hemisphere; with too few fields it yields no position and
    // a false return, so the list stays at one entry.
    assertFalse(feed("$GPGGA,010204.00,3000.0,S*11\r\n"));
    assertEquals(1, locations.size());
  }

  @Test
  public void replyLinesGoToTheCommandQueueCallback() {
    // A ZDA sentence and a command reply arrive in one chunk; the parser splits them at their line
    // ends and passes only the @ line to the reply callback.
    feed("$GPZDA,005546.00,15,03,2017,00,00*67\r\n@GNSS,GET,DEVICE.INFO.MODEL,OK,S321*A0\r\n");
    assertEquals(1, replies.size());
    assertEquals("@GNSS,GET,DEVICE.INFO.MODEL,OK,S321*A0", replies.get(0));
    // GGA carries only the time of day, so the position's year, month and day come from the
    // earlier ZDA and its seconds from this GGA.
    feed("$GPGGA,005547.00,2307.2,N,11324.0,E,1,10,0.9,30.0,M,0.0,M,,*4D\r\n");
    GnssDataTime t = locations.get(0).getDatatime();
    assertEquals(2017, t.getYear());
    assertEquals(3, t.getMonth());
    assertEquals(15, t.getDay());
    assertEquals(47, t.getSecond());
  }

  @Test
  public void aSensorReadingIsStationaryWhenPitchAndRollHoldSinceTheLastOne() {
    // One epoch is a GEPOSE line followed by a SENSOR line; pitch 26.950 and roll -1.250 appear in
    // both.
    String epoch = "@GEPOSE,005604.49,26.950000,-1.250000,26.983732,,,,,,1.0*3D\r\n"
        + "$SENSOR,452.636,-21.484,0.000,26.950,-1.250,-177.050,108.770,-31.390,-316.090,164.250,184.690,-227.030,470.000,-30.000,923.000*3E\r\n";
    feed(epoch);
    assertFalse("no earlier reading to compare with", pose.getBIsStationary());
    // The same epoch again gives a reading whose pitch and roll equal the previous one, so it
    // counts as stationary.
    feed(epoch);
    assertTrue(pose.getBIsStationary());
    assertEquals(26.98, pose.getDInclineAngle(), 0.01);
    // Only the SENSOR pitch changes, from 26.950 to 27.150, and no GEPOSE line comes with it, so a
    // SENSOR line on its own updates the pose.
    feed("$SENSOR,452.636,-21.484,0.000,27.150,-1.250,-177.050,108.770,-31.390,-316.090,164.250,184.690,-227.030,470.000,-30.000,923.000*3E\r\n");
    assertFalse("pitch moved 0.2 degree", pose.getBIsStationary());
  }
}
