package com.pellatec.survey.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.pellatec.base.AppGlobals;
import com.pellatec.base.StringResources;
import com.pellatec.device.activity.DeviceConnectActivity;
import com.pellatec.device.gnss.DeviceManager;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.parse.GnssLocationData;
import com.pellatec.parse.GnssSolutionStatus;
import com.pellatec.surpad.config.AntennaConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.locationtech.proj4j.ProjCoordinate;
import org.locationtech.proj4j.datum.Ellipsoid;
import org.locationtech.proj4j.datum.GeocentricConverter;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * House corner: fixed epochs of a 2 m pole whose tip stays on one corner give that corner; a pole
 * of fixed pose whose antenna drifts (the DEMO receiver's data), or whose tip slides, is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class HouseCornerTest {
  private static final double LAT = 23.12, LON = 113.4, H = 30.0, POLE = 2.0;
  private static final GeocentricConverter WGS84 = new GeocentricConverter(Ellipsoid.WGS84);
  private int second;

  @After
  public void reset() {
    PointRecorder.setCurrent(null);
    AntennaConfig.getInstance().reset();
  }

  /** Starts the recorder as the record button does and opens its measure screen. */
  private HouseCornerRecordMode start() {
    AppGlobals.context = RuntimeEnvironment.getApplication();
    Activity survey = Robolectric.buildActivity(Activity.class).setup().get();
    StringResources.appContext = survey;
    AntennaConfig.getInstance().setHeight(POLE); // the antenna setting screen's OK (upright mode)
    HouseCornerRecordMode recorder = new HouseCornerRecordMode(survey);
    PointRecorder.setCurrent(recorder);
    epoch(0, 0, POLE);
    recorder.onStart();
    Intent open = shadowOf(survey).getNextStartedActivity();
    Robolectric.buildActivity(HouseCornerPointMeasureActivity.class, open).setup(); // starts collecting
    return recorder;
  }

  /** A fixed epoch whose antenna is east/north/up metres from the corner, as the receiver sends it. */
  private void epoch(double e, double n, double u) {
    double b = Math.toRadians(LAT), l = Math.toRadians(LON);
    ProjCoordinate p = new ProjCoordinate(l, b, H);
    WGS84.convertGeodeticToGeocentric(p);
    p.x += -Math.sin(l) * e - Math.sin(b) * Math.cos(l) * n + Math.cos(b) * Math.cos(l) * u;
    p.y += Math.cos(l) * e - Math.sin(b) * Math.sin(l) * n + Math.cos(b) * Math.sin(l) * u;
    p.z += Math.cos(b) * n + Math.sin(b) * u;
    WGS84.convertGeocentricToGeodeticIter(p);
    GnssLocationData fix = new GnssLocationData();
    fix.setLatitude(Math.toDegrees(p.y));
    fix.setLongitude(Math.toDegrees(p.x));
    fix.setAltitude(p.z);
    fix.setSolutionType(GnssSolutionStatus.ST_RTK_FIX);
    fix.setHrms(0.01f);
    fix.setVrms(0.02f);
    fix.setPdop(1.2);
    GnssDataTime time = new GnssDataTime();
    time.setSecond(second % 60);
    time.setMinute(second++ / 60);
    fix.setDatatime(time);
    DeviceManager.getInstance().updateLocation(fix); // what the receiver connection does per epoch
    if (PointRecorder.getInstance() != null) {
      PointRecorder.getInstance().onNewEpoch();
    }
  }

  /** Leans the pole outwards over three quarters of the circle, 10 to 34 degrees, heights off by
   * 5 mm; the tip slides east by slide metres an epoch. */
  private void lean(HouseCornerRecordMode recorder, double slide) {
    for (int ring = 1, i = 0; ring <= 4 && !recorder.hasResult(); ring++) {
      double tilt = Math.toRadians(2 + 8 * ring);
      for (int k = 0; k < 8; k++, i++) {
        double az = Math.toRadians(90 + 37.5 * k);
        epoch(POLE * Math.sin(tilt) * Math.sin(az) + slide * i, POLE * Math.sin(tilt) * Math.cos(az),
            POLE * Math.cos(tilt) + (k % 2 == 0 ? 0.005 : -0.005));
      }
    }
  }

  @Test
  public void tiltedPoleOnOneCornerGivesTheCorner() {
    HouseCornerRecordMode recorder = start();
    lean(recorder, 0);
    assertTrue(recorder.hasResult());
    SurveyPoint corner = recorder.getResult();
    double m = Math.toRadians(1) * 6378137.0; // metres per degree, near enough for 1 cm
    assertEquals(LAT, corner.getBlh().getDLatitude(), 0.01 / m);
    assertEquals(LON, corner.getBlh().getDLongitude(), 0.01 / m / Math.cos(Math.toRadians(LAT)));
    assertEquals(H, corner.getBlh().getDAltitude(), 0.01);
    assertTrue(corner.getHRms() < 0.01); // the fit's RMS
  }

  @Test
  public void withNoReceiverTheMeasureScreenOffersTheConnectScreen() {
    AppGlobals.context = RuntimeEnvironment.getApplication();
    PointRecorder.setCurrent(new HouseCornerRecordMode(AppGlobals.context));
    HouseCornerPointMeasureActivity page = Robolectric.buildActivity(HouseCornerPointMeasureActivity.class)
        .setup().get(); // no receiver connected
    View connect = page.findViewById(com.pellatec.surpad.R.id.imageButton_Connected);
    assertEquals(View.VISIBLE, connect.getVisibility());
    connect.performClick();
    assertEquals(DeviceConnectActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void fixedPoseWithDriftingAntennaIsRefused() {
    HouseCornerRecordMode recorder = start();
    // the pole keeps one pose (27 degrees) while the antenna, and with it the tip, drifts
    double lean = POLE * Math.sin(Math.toRadians(27));
    for (int k = 0; k < 20; k++) {
      epoch(lean + 0.154 * k, 0.111 * k, POLE * Math.cos(Math.toRadians(27)) + 0.201 * k);
    }
    assertEquals(20, recorder.getPointCount()); // every epoch was taken
    assertFalse(recorder.hasResult());
    assertNull(recorder.getResult());
    assertEquals(StringResources.getString(com.pellatec.surpad.R.string.toast_house_corner_point_collect_failed),
        ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void slidingTipIsRefused() {
    HouseCornerRecordMode recorder = start();
    lean(recorder, 0.05); // the tip slides 5 cm an epoch: 1 m over the count
    assertTrue(recorder.getPointCount() >= recorder.getRequiredCount());
    assertFalse(recorder.hasResult());
  }
}
