/*
 * Draws two map overlays on an Android Canvas: a blue north arrow near the top-right corner and,
 * below it, a red scale bar labelled with the ground distance it spans. Both methods size
 * everything from a factor equal to the canvas width divided by 240, so a 480-pixel canvas doubles
 * every offset. The scale bar also multiplies its geometry by the public field scale, asks the
 * MapProjector singleton to turn the bar's pixel length into a map distance, and chooses metres or
 * feet from SystemConfig. Each call builds its own Paint objects and keeps no drawing state.
 */
package com.pellatec.overlay;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;

import com.pellatec.base.GeoMath;
import com.pellatec.surpad.config.SystemConfig;

import java.util.Locale;

public class NorthArrowScaleBar
{
  /**
   * Extra multiplier for the scale bar's offsets and length, applied after the width factor.
   * drawNorthArrow ignores it.
   */
  public int scale = 2;
  
  public void drawNorthArrow(Canvas canvas) {
    // This local shadows the field; on a 240-pixel-wide canvas it is 1.0.
    float scale = (float) (canvas.getWidth() / 240.0);
    Paint arrowPnt = new Paint();
    arrowPnt.setColor(Color.BLUE);
    arrowPnt.setAntiAlias(true);
    arrowPnt.setStyle(Style.STROKE);
    Paint solidPnt = new Paint();
    solidPnt.setColor(Color.BLUE);
    solidPnt.setAntiAlias(true);
    solidPnt.setStyle(Style.FILL);
    
    Rect rect = canvas.getClipBounds();
    Point ptNorth = new Point();
    // The apex sits 22.5 units left of the clip's right edge, and its y is measured from 0 rather
    // than from the clip top.
    ptNorth.x = (rect.right - (int)(22.5D * scale));
    ptNorth.y = ((int)(5.0F * scale));
    
    Point ptPeark = new Point();
    Point ptLeft = new Point();
    Point ptRight = new Point();
    
    ptPeark.x = ptNorth.x;
    ptPeark.y = (ptNorth.y + (int)(17.5D * scale));
    ptLeft.x = (ptNorth.x + (int)(6.25D * scale));
    ptLeft.y = (ptNorth.y + (int)(22.5D * scale));
    ptRight.x = (ptNorth.x - (int)(6.25D * scale));
    ptRight.y = (ptNorth.y + (int)(22.5D * scale));
    
    Path path = new Path();
    path.moveTo(ptNorth.x, ptNorth.y);
    path.lineTo(ptPeark.x, ptPeark.y);
    path.lineTo(ptLeft.x, ptLeft.y);
    path.lineTo(ptNorth.x, ptNorth.y);
    path.close();
    // One half is filled and the other half is only outlined, which gives the arrow its two-tone
    // look.
    canvas.drawPath(path, solidPnt);
    
    Path path2 = new Path();
    path2.moveTo(ptNorth.x, ptNorth.y);
    path2.lineTo(ptPeark.x, ptPeark.y);
    path2.lineTo(ptRight.x, ptRight.y);
    path2.lineTo(ptNorth.x, ptNorth.y);
    path2.close();
    canvas.drawPath(path2, arrowPnt);
  }
  
  public void drawScaleBar(Canvas canvas)
  {
    float scale = (float) (canvas.getWidth() / 240.0);
    Paint scalePnt = new Paint();
    scalePnt.setAntiAlias(true);
    scalePnt.setColor(Color.RED);
    scalePnt.setStrokeWidth(scale);
    scalePnt.setStyle(Style.STROKE);
    
    Point ptBegin = new Point();
    // Each offset is truncated before the field multiplies it. With width 240 and the field at 2,
    // begin y = top + 18·2 = top + 36, x = right − 40, the tick length is 1·2 = 2 px and the bar
    // length is 17·2 = 34 px.
    ptBegin.y = (canvas.getClipBounds().top + (int)(18.5D * scale) * this.scale);
    ptBegin.x = (canvas.getClipBounds().right - (int)(20.0F * scale) * this.scale);
    Point ptBeginNext = new Point();
    ptBeginNext.x = ptBegin.x;
    ptBeginNext.y = (ptBegin.y + (int)(1.5D * scale) * this.scale);
    canvas.drawLine(ptBegin.x, ptBegin.y, ptBeginNext.x, ptBeginNext.y, scalePnt);
    Point ptEnd = new Point();
    ptEnd.x = (ptBegin.x + (int)(17.5D * scale) * this.scale);
    ptEnd.y = ptBegin.y;
    Point ptEndNext = new Point();
    ptEndNext.x = ptEnd.x;
    ptEndNext.y = (ptBegin.y + (int)(1.5D * scale) * this.scale);
    canvas.drawLine(ptEnd.x, ptEnd.y, ptEndNext.x, ptEndNext.y, scalePnt);
    
    // Rounded midpoint of the tick. In the example, (36 + 38) / 2 + 0.5 truncates to 37, so the
    // horizontal line runs through the middle of both ticks.
    int y = (int)((ptBegin.y + ptBeginNext.y) / 2.0D + 0.5D);
    Point ptTextBegin = new Point();
    ptTextBegin.x = ptBegin.x;
    ptTextBegin.y = y;
    Point ptTextEnd = new Point();
    ptTextEnd.x = ptEnd.x;
    ptTextEnd.y = y;
    canvas.drawLine(ptTextBegin.x, ptTextBegin.y, ptTextEnd.x, ptTextEnd.y, scalePnt);
    
    double scaleInMap = MapProjector.getInstance().screenToMapDistance(ptEnd.x - ptBegin.x);
    String strScale = null;
    // Unit 0 means metric. For example, 0.456 gives "0.46m", 3.21 gives "3.2m", 250.9 is truncated
    // to "250m" and 1234 gives "1.23km".
    if (SystemConfig.getInstance().getLengthUnit() == 0) {
      if (scaleInMap < 1.0D) {
        strScale = String.format(Locale.CHINESE, "%.2fm", new Object[] { Double.valueOf(scaleInMap) });
      }
      else if (scaleInMap < 5.0D) {
        strScale = String.format(Locale.CHINESE, "%.1fm", new Object[] { Double.valueOf(scaleInMap) });
      }
      else if (scaleInMap < 1000.0D) {
        strScale = String.valueOf((int)scaleInMap) + "m";
      }
      else {
        strScale = String.format(Locale.CHINESE, "%.2fkm", new Object[] { Double.valueOf(scaleInMap / 1000.0D) });
      }
      
    }
    else
    {
      // Any other unit converts metres to feet and always shows two decimals.
      scaleInMap = GeoMath.metersToFeet(scaleInMap);
      strScale = String.format(Locale.CHINESE, "%.2f", new Object[] { Double.valueOf(scaleInMap) }) + "ft";
    }
    
    Paint textPnt = new Paint();
    textPnt.setTextSize((int)(6.0F * scale));
    textPnt.setColor(Color.RED);
    textPnt.setTextAlign(Paint.Align.CENTER);
    if (strScale != null) {
      // The label is centred over the bar, 2 units above its middle line.
      canvas.drawText(strScale, (ptEnd.x + ptBegin.x) / 2, ptTextBegin.y - (int)(2.0F * scale), textPnt);
    }
  }
}
