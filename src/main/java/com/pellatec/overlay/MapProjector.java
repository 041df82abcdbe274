/*
 * Keeps one view transform (centre, metres per pixel, vertical-to-horizontal scale ratio, view
 * bounds) and converts between plane metres and pixels with it: x = midX + (east − centreE) /
 * scale and y = midY − (north − centreN) / (scale · aspect), and the screen-to-world methods
 * invert exactly these two formulas. The many differently named conversion, fit and zoom methods
 * delegate to a few core ones. Pan, zoom and fit change the shared state and then call refresh()
 * on every registered Refreshable; setCenter without notify and the setters change it silently.
 */
package com.pellatec.overlay;

import android.graphics.Point;
import android.graphics.Rect;

import com.pellatec.coordconvert.xyhCoord;

import java.util.ArrayList;

/**
 * Maps plane coordinates (north = x, east = y, metres) to screen pixels and back, north up. The
 * scale is metres per pixel; the centre coordinate sits at the middle of the view bounds. Bounds
 * arrays are {minN, minE, maxN, maxE}. Coordinate arrays hold north,east pairs and map to x,y
 * pixel pairs. The shared map uses getInstance(); private views create their own.
 */
public class MapProjector {
  /**
   * Share of the view a fitted range fills, e.g. a 1000 px wide view gets the east range across
   * 900 px.
   */
  private static final double DEFAULT_FILL = 0.9;
  private static MapProjector instance = null;

  private double centerN = 0.0;
  private double centerE = 0.0;
  /**
   * Height is kept only so getCenter can return it; it never enters a projection.
   */
  private double centerH = 0.0;
  private double scale = 1.0;
  /** vertical metres per pixel divided by the horizontal ones; 1 unless a fit stretched the axes */
  private double aspect = 1.0;
  /**
   * Returned by getBaseScale only; the projection uses scale, not this value.
   */
  private double resolution = 1.0;
  /**
   * While null, midX and midY are 0, so the centre projects to pixel 0,0 and fitBounds keeps the
   * old scale.
   */
  private Rect viewBounds = null;
  private final ArrayList<Refreshable> refreshables = new ArrayList<Refreshable>();

  public static synchronized MapProjector getInstance() {
    if (instance == null) {
      instance = new MapProjector();
    }
    return instance;
  }

  // ---- state ----

  public xyhCoord getCenter() {
    // A new object each call, so changing it does not move the map.
    return new xyhCoord(centerN, centerE, centerH);
  }

  public void setCenter(xyhCoord center) {
    // A null centre is ignored; this form never notifies the refreshables.
    if (center == null) {
      return;
    }
    centerN = center.getDx();
    centerE = center.getDy();
    centerH = center.getDh();
  }

  public void setCenter(xyhCoord center, boolean notify) {
    setCenter(center);
    if (notify) {
      refresh();
    }
  }

  public void centerOn(xyhCoord center, boolean notify) {
    setCenter(center, notify);
  }

  public xyhCoord getStartCoord() {
    return getCenter();
  }

  public double getScale() {
    return scale;
  }

  public void setScale(double metersPerPixel) {
    // Zero, negative and infinite values are rejected, and NaN fails the > 0 test, so the scale
    // stays usable as a divisor.
    if (metersPerPixel > 0 && !Double.isInfinite(metersPerPixel)) {
      scale = metersPerPixel;
    }
  }

  public double getMetersPerPixel() {
    return getScale();
  }

  public void setMetersPerPixel(double metersPerPixel) {
    setScale(metersPerPixel);
  }

  /** metres per pixel of the background map at its base zoom */
  public void setResolution(double metersPerPixel) {
    resolution = metersPerPixel;
  }

  public double getBaseScale() {
    return resolution;
  }

  public void setViewBounds(Rect rect) {
    // Stored as a copy, so later changes to the caller's Rect do not shift the mapping.
    viewBounds = rect == null ? null : new Rect(rect);
  }

  public Rect getViewBounds() {
    return viewBounds;
  }

  public Rect getViewSize() {
    // Returns the stored Rect itself when set, so changing the result changes the view bounds.
    return viewBounds == null ? new Rect() : viewBounds;
  }

  public void setClipBounds(Rect rect) {
    setViewBounds(rect);
  }

  public void setViewRect(Rect rect) {
    setViewBounds(rect);
  }

  public void setViewport(Rect rect) {
    setViewBounds(rect);
  }

  public Rect getViewRect() {
    return getViewSize();
  }

  public void addRefreshable(Refreshable r) {
    // Duplicates by equals are skipped, so one view is refreshed once per change.
    if (r != null && !refreshables.contains(r)) {
      refreshables.add(r);
    }
  }

  public void setRefreshable(Refreshable r) {
    refreshables.clear();
    addRefreshable(r);
  }

  private void refresh() {
    // Loops over a copy, so a refreshable that adds or removes itself during refresh does not
    // break the iteration.
    for (Refreshable r : new ArrayList<Refreshable>(refreshables)) {
      r.refresh();
    }
  }

  private double midX() {
    // Integer edges halved as doubles, e.g. left 0 and right 101 give a middle of 50.5.
    return viewBounds == null ? 0.0 : (viewBounds.left + viewBounds.right) / 2.0;
  }

  private double midY() {
    return viewBounds == null ? 0.0 : (viewBounds.top + viewBounds.bottom) / 2.0;
  }

  // ---- world to screen ----

  public float screenX(double east) {
    return (float) (midX() + (east - centerE) / scale);
  }

  public float screenY(double north) {
    // Screen y grows downward, so points north of the centre get smaller y: scale 0.5, aspect 1,
    // midY 300 and north = centreN + 10 give y = 300 − 20 = 280.
    return (float) (midY() - (north - centerN) / (scale * aspect));
  }

  public Point toScreen(double north, double east) {
    return new Point(Math.round(screenX(east)), Math.round(screenY(north)));
  }

  public Point toScreenPoint(double north, double east) {
    return toScreen(north, east);
  }

  public Point project(double north, double east) {
    return toScreen(north, east);
  }

  public Point toPoint(double north, double east) {
    return toScreen(north, east);
  }

  public Point toScreenRaw(double north, double east) {
    return toScreen(north, east);
  }

  public void toScreen(double north, double east, float[] outX, float[] outY) {
    outX[0] = screenX(east);
    outY[0] = screenY(north);
  }

  public void mapToScreen(double north, double east, float[] outX, float[] outY) {
    toScreen(north, east, outX, outY);
  }

  public void worldPointToScreen(double north, double east, float[] outX, float[] outY) {
    toScreen(north, east, outX, outY);
  }

  /** north,east pairs to x,y pixel pairs */
  public float[] toScreen(double[] coords) {
    float[] out = new float[coords.length];
    // An odd trailing element gets no partner and its output slot stays 0.
    for (int i = 0; i + 1 < coords.length; i += 2) {
      out[i] = screenX(coords[i + 1]);
      out[i + 1] = screenY(coords[i]);
    }
    return out;
  }

  public float[] toScreenPoints(double[] coords) {
    return toScreen(coords);
  }

  public float[] worldToScreen(double[] coords) {
    return toScreen(coords);
  }

  public float[] toScreenCoordinates(double[] coords) {
    return toScreen(coords);
  }

  /** bounds {minN, minE, maxN, maxE} to the screen rectangle they cover */
  public Rect worldToScreenRect(double[] bounds) {
    // The top edge comes from maxN and the bottom from minN, as screen y runs against north.
    return new Rect(Math.round(screenX(bounds[1])), Math.round(screenY(bounds[2])),
        Math.round(screenX(bounds[3])), Math.round(screenY(bounds[0])));
  }

  // ---- screen to world ----

  public double worldNorth(double y) {
    // Inverse of screenY: midY 300, scale 0.5, aspect 1 and y 280 give centreN + 10.
    return centerN - (y - midY()) * scale * aspect;
  }

  public double worldEast(double x) {
    return centerE + (x - midX()) * scale;
  }

  public void screenToMap(float x, float y, double[] outNorth, double[] outEast) {
    outNorth[0] = worldNorth(y);
    outEast[0] = worldEast(x);
  }

  public void screenToGeoBounds(float x, float y, double[] outNorth, double[] outEast) {
    screenToMap(x, y, outNorth, outEast);
  }

  public void unproject(float x, float y, double[] outNorth, double[] outEast) {
    screenToMap(x, y, outNorth, outEast);
  }

  public xyhCoord toCoord(float x, float y) {
    return new xyhCoord(worldNorth(y), worldEast(x), 0.0);
  }

  public xyhCoord screenToCoord(int x, int y) {
    return toCoord(x, y);
  }

  /** the world bounds {minN, minE, maxN, maxE} of a screen rectangle */
  public double[] screenToWorldBounds(Rect rect) {
    // Screen bottom gives minN and top gives maxN, matching the {minN, minE, maxN, maxE} order.
    return new double[] {worldNorth(rect.bottom), worldEast(rect.left), worldNorth(rect.top), worldEast(rect.right)};
  }

  public double[] screenRectToWorld(Rect rect) {
    return screenToWorldBounds(rect);
  }

  public double[] toBounds(Rect rect) {
    return screenToWorldBounds(rect);
  }

  public double[] getBoundsCoords(Rect rect) {
    return screenToWorldBounds(rect);
  }

  public double[] getMapBounds(Rect rect) {
    return screenToWorldBounds(rect);
  }

  public boolean isInBounds(double north, double east, double[] bounds) {
    // Inclusive on every edge; a bounds array with min above max contains nothing.
    return north >= bounds[0] && east >= bounds[1] && north <= bounds[2] && east <= bounds[3];
  }

  // ---- lengths ----

  public double screenToMapDistance(double pixels) {
    // Uses the horizontal scale only; with a stretched aspect, vertical lengths need scale ·
    // aspect, as toScreenLengthY divides by.
    return pixels * scale;
  }

  public double pixelsToDistance(double pixels) {
    return screenToMapDistance(pixels);
  }

  public double pixelToMapLength(double pixels) {
    return screenToMapDistance(pixels);
  }

  public double toWorldLength(double pixels) {
    return screenToMapDistance(pixels);
  }

  public float toPixels(double meters) {
    return (float) (meters / scale);
  }

  public float mapLengthToPixel(double meters) {
    return toPixels(meters);
  }

  public float distanceToPixels(double meters) {
    return toPixels(meters);
  }

  public float toScreenLengthX(double meters) {
    return toPixels(meters);
  }

  public float toScreenLengthY(double meters) {
    return (float) (meters / (scale * aspect));
  }

  // ---- pan and zoom ----

  /** moves the map with a finger movement of dx,dy pixels */
  public void pan(float dx, float dy) {
    // A finger moving right moves the centre west and one moving down moves it north, so the
    // content follows the finger.
    centerE -= dx * scale;
    centerN += dy * scale * aspect;
    refresh();
  }

  public void fling(float dx, float dy) {
    pan(dx, dy);
  }

  public void zoomBy(double factor) {
    // A factor that gives a non-positive or infinite scale leaves the scale unchanged, yet the
    // views are still refreshed.
    setScale(scale * factor);
    refresh();
  }

  /** multiplies the metres per pixel by factor, keeping the point under x,y in place */
  public void zoomAt(float x, float y, float factor) {
    zoomAxes(x, y, factor, factor);
    refresh();
  }

  public void drag(float x, float y, float factor) {
    zoomAt(x, y, factor);
  }

  /** zooms the horizontal axis only, keeping the point under x in place */
  public void dragHorizontal(float x, double factor) {
    // Passing factorY 1 keeps the vertical metres per pixel, so only east-west lengths change.
    zoomAxes(x, (float) midY(), factor, 1.0);
    refresh();
  }

  private void zoomAxes(float x, float y, double factorX, double factorY) {
    // The negated tests also turn away NaN factors.
    if (!(factorX > 0) || !(factorY > 0)) {
      return;
    }
    // The world point under x,y is read before the scales change; the centre is then solved so
    // that point maps back to the same pixel, e.g. midX 100, x 200, scale 1, centreE 0 give east
    // 100, and factor 2 gives scale 2, centreE −100 and screenX(100) = 200.
    double north = worldNorth(y);
    double east = worldEast(x);
    // Vertical metres per pixel come from the old scale and aspect, and aspect is then recomputed
    // against the new horizontal scale.
    double scaleY = scale * aspect * factorY;
    scale *= factorX;
    aspect = scaleY / scale;
    centerE = east - (x - midX()) * scale;
    centerN = north + (y - midY()) * scaleY;
  }

  /**
   * Centres the range and scales it to fill the given part of the view. With stretch the two axes
   * get their own scales, else the larger one serves both.
   */
  public void fitBounds(double minN, double maxN, double minE, double maxE, double fill, boolean stretch) {
    // The centre moves even when the view has no size, so the range is centred before any rescale.
    centerN = (minN + maxN) / 2.0;
    centerE = (minE + maxE) / 2.0;
    Rect view = getViewSize();
    if (view.width() > 0 && view.height() > 0 && fill > 0) {
      // Metres per pixel each axis needs, e.g. 450 m over 1000 px at fill 0.9 gives 0.5.
      double scaleE = (maxE - minE) / (view.width() * fill);
      double scaleN = (maxN - minN) / (view.height() * fill);
      // Stretching needs both axes non-zero; otherwise the larger scale keeps the whole range
      // visible, and a range that is a single point keeps the old scale and aspect.
      if (stretch && scaleE > 0 && scaleN > 0) {
        scale = scaleE;
        aspect = scaleN / scaleE;
      } else if (Math.max(scaleE, scaleN) > 0) {
        scale = Math.max(scaleE, scaleN);
        aspect = 1.0;
      }
    }
    refresh();
  }

  public void fitBounds(double minN, double maxN, double minE, double maxE, boolean stretch) {
    fitBounds(minN, maxN, minE, maxE, DEFAULT_FILL, stretch);
  }

  public void fitRange(double minN, double maxN, double minE, double maxE, boolean stretch) {
    fitBounds(minN, maxN, minE, maxE, DEFAULT_FILL, stretch);
  }

  public void setRange(double minN, double maxN, double minE, double maxE, boolean stretch) {
    fitBounds(minN, maxN, minE, maxE, DEFAULT_FILL, stretch);
  }

  public void fitView(double minN, double maxN, double minE, double maxE, double fill, boolean stretch) {
    fitBounds(minN, maxN, minE, maxE, fill, stretch);
  }

  public void zoomToRange(double minN, double maxN, double minE, double maxE, double fill, boolean stretch) {
    fitBounds(minN, maxN, minE, maxE, fill, stretch);
  }

  public void zoomToBounds(double minN, double maxN, double minE, double maxE, double fill, boolean stretch) {
    fitBounds(minN, maxN, minE, maxE, fill, stretch);
  }

  public void setViewBounds(double minN, double maxN, double minE, double maxE, double fill, boolean stretch) {
    fitBounds(minN, maxN, minE, maxE, fill, stretch);
  }
}
