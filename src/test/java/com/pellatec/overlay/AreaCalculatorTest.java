/*
 * Taps a DrawPanelView with synthetic touches while the shared AreaCalculator measures, then
 * checks the vertex count, area, perimeter and the text drawn for them. The view is 320 by 300 px
 * at scale 0.5. The calculator is cleared before and after so that its shared state does not leak
 * between tests.
 */
package com.pellatec.overlay;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.survey.DrawPanelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** On-screen measuring: taps on the survey map become polygon vertices, area and perimeter are drawn. */
@RunWith(RobolectricTestRunner.class)
public class AreaCalculatorTest {

  /**
   * A down and an up at the same point, 80 ms apart, which the panel takes as one tap.
   */
  private static void tap(View v, float x, float y) {
    long t = SystemClock.uptimeMillis();
    v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    v.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y, 0));
  }

  @Test
  public void tapsOnTheMapMeasureASquare() {
    MapProjector p = MapProjector.getInstance();
    p.setViewBounds(new Rect(0, 0, 320, 300));
    p.setCenter(new xyhCoord(2557954, 438541, 0));
    p.setScale(0.5);
    DrawPanelView panel = new DrawPanelView(RuntimeEnvironment.getApplication());
    AreaCalculator area = AreaCalculator.getInstance();
    area.clear();

    tap(panel, 100, 100); // not measuring yet: no vertex
    area.start();
    // 80 px at 0.5 m per pixel: a 40 m square
    tap(panel, 100, 100);
    tap(panel, 180, 100);
    tap(panel, 180, 180);
    tap(panel, 100, 180);
    assertEquals(4, area.getVertexCount());
    assertEquals(1600.0, area.getArea(), 1e-3);
    assertEquals(160.0, area.getPerimeter(), 1e-6);

    final List<String> texts = new ArrayList<String>();
    // This Canvas subclass records every drawText string instead of drawing it, so the label can
    // be compared as text.
    Canvas canvas = new Canvas(Bitmap.createBitmap(320, 300, Bitmap.Config.ARGB_8888)) {
      @Override
      public void drawText(String text, float x, float y, Paint paint) {
        texts.add(text);
      }
    };
    area.drawArea(canvas);
    // Each value has three decimals, with two spaces between the S and L parts.
    assertEquals(Arrays.asList("S=1600.000 m2  L=160.000 m"), texts);
    area.clear();
  }
}
