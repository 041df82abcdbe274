/*
 * Shows a dialog whose content is a hue ring around a filled centre disc; dragging on the ring
 * sets the disc's colour, and pressing and releasing inside the disc reports that colour with the
 * caller's request code to the listener, then dismisses the dialog. onCreate sizes the view to
 * half the display height and 70% of its width. The inner view keeps the press state in flags
 * between touch events, and onDraw renders from those flags and the centre paint's colour. Both
 * onDraw and onTouchEvent move the origin to the ring centre with fixed offsets chosen by whether
 * the display is taller than 800 pixels.
 */
package com.pellatec.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.pellatec.surpad.R;

public class ColorPickerDialog extends Dialog {
    Context context;
    /**
     * Passed back unchanged with the chosen colour so one listener can tell several pickers apart.
     */
    private int requestCode = -1;//请求码,由调用方传入
    private int initialColor;
    private OnColorPickedListener listener;

    public ColorPickerDialog(Context context, int initialColor, OnColorPickedListener listener, int requestCode) {
        super(context);
        this.context = context;
        this.initialColor = initialColor;
        this.listener = listener;
        this.requestCode = requestCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager wm = this.getWindow().getWindowManager();
        int height = (int) (wm.getDefaultDisplay().getHeight() * 0.5f);
        int width = (int) (wm.getDefaultDisplay().getWidth() * 0.7f);
        ColorWheelView colorWheel = new ColorWheelView(context, height, width);
        setContentView(colorWheel);
        setTitle(R.string.dialog_title_color_picker);
    }

    /**
     * 颜色选择器
     *
     */
    private class ColorWheelView extends View {
        private float ringRadius;

        private int width;

        private int height;

        private float minX;

        private float minY;

        private float maxX;

        private float maxY;

        private float centerRadius;

        private boolean downInBounds;

        private boolean downInRing = true;

        private boolean downInCenter;

        /**
         * Set while a press that began in the centre has slid out of it; onDraw then outlines the
         * disc at alpha 0x90 instead of 255.
         */
        private boolean centerActive;

        private Paint ringPaint;

        private Paint centerPaint;

        private final int[] colors;

        public ColorWheelView(Context context, int height, int width) {
            super(context);
            this.height = height;
            this.width = width;
            setMinimumHeight(this.height);
            setMinimumWidth(this.width);
            // The first and last entries are both red so the sweep closes at angle 0 and
            // interpolateColor can treat the list as one loop from 0 to 1.
            colors = new int[] {0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000};
            SweepGradient gradient = new SweepGradient(0, 0, colors, null);
            ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            ringPaint.setShader(gradient);
            ringPaint.setStyle(Style.STROKE);
            ringPaint.setStrokeWidth(50);
            // width / 2 is integer division before scaling; with a width of 700 the ring radius is
            // 350 * 0.7 - 25 = 220, and the centre radius below is (220 - 25) * 0.7 = 136.5.
            ringRadius = this.width / 2 * 0.7f - ringPaint.getStrokeWidth() * 0.5f;
            centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            centerPaint.setColor(initialColor);
            centerPaint.setStrokeWidth(5);
            centerRadius = (ringRadius - ringPaint.getStrokeWidth() / 2) * 0.7f;
        }

        @Override
        @SuppressLint("DrawAllocation")
        protected void onDraw(Canvas canvas) {
            Display display = ColorPickerDialog.this.getWindow().getWindowManager().getDefaultDisplay();
            if(display.getHeight() <= 800){
                canvas.translate(width/2+20, height/2-10);
            }else{
                canvas.translate(width / 2+50, height / 2-50);
            }
            canvas.drawCircle(0, 0, centerRadius, centerPaint);
            if (downInCenter || centerActive) {
                int c = centerPaint.getColor();
                centerPaint.setStyle(Style.STROKE);
                if (downInCenter) {
                    centerPaint.setAlpha(255);
                } else if (centerActive) {
                    centerPaint.setAlpha(0x90);
                }
                // The outline is drawn just outside the disc with the same paint in stroke style;
                // the colour was saved first because setAlpha changes it, and is restored after so
                // the next fill uses the picked colour.
                canvas.drawCircle(0, 0, centerRadius + centerPaint.getStrokeWidth(), centerPaint);
                centerPaint.setStyle(Style.FILL);
                centerPaint.setColor(c);
            }
            RectF ring = new RectF(-ringRadius, -ringRadius, ringRadius, ringRadius);
            canvas.drawOval(ring, ringPaint);
            super.onDraw(canvas);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x ;
            float y ;
            Display display = ColorPickerDialog.this.getWindow().getWindowManager().getDefaultDisplay();
            if(display.getHeight() > 800) {
                x = (event.getX() - width / 2) - 50;
                y = (event.getY() - height / 2) + 50;
            }else{
                x = (event.getX() - width / 2) - 30;
                y = event.getY() - height / 2;
            }
            // The ring's hit area is the stroke band, from ringRadius - 25 to ringRadius + 25
            // given the 50-pixel stroke.
            boolean inRing = isInRing(x, y, ringRadius + ringPaint.getStrokeWidth() / 2, ringRadius - ringPaint.getStrokeWidth() / 2);
            boolean inCenter = isInCircle(x, y, centerRadius);
            boolean inBounds = isInBounds(x, y);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downInRing = inRing;
                    downInBounds = inBounds;
                    // No break here: the down event falls through so the ring and centre handling
                    // below also runs for the first touch point.
                    downInCenter = inCenter;
                case MotionEvent.ACTION_MOVE:
                    if (downInRing && inRing) {
                        // atan2 gives -pi..pi; dividing by 2*pi and adding 1 to negatives maps it
                        // to 0..1, increasing clockwise on screen from the positive x axis. A
                        // point straight below the centre gives 0.25, which interpolateColor turns
                        // into 0xFF8000FF.
                        float angle = (float) ((float) Math.atan2(y, x) / (2 * Math.PI));
                        if (angle < 0) {
                            angle = angle + 1;
                        }
                        centerPaint.setColor(interpolateColor(colors, angle));
                    }

                    // A finger in the centre after a press that started there, or slid back, arms
                    // the pick; leaving the centre keeps a dimmed highlight; a press that never
                    // involved the centre sets neither flag.
                    if (downInCenter && inCenter || centerActive && inCenter) {
                        downInCenter = true;
                        centerActive = false;
                    } else if (!downInCenter && !centerActive) {
                        downInCenter = false;
                        centerActive = false;
                    } else {
                        downInCenter = false;
                        centerActive = true;
                    }

                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    // Only a release inside the centre while armed reports the colour; every flag
                    // is then cleared so the next gesture starts fresh.
                    if (downInCenter && inCenter && listener != null) {
                        listener.onColorPicked(centerPaint.getColor(), requestCode);
                        ColorPickerDialog.this.dismiss();
                    }
                    if (downInRing) {
                        downInRing = false;
                    }
                    if (downInBounds) {
                        downInBounds = false;
                    }
                    if (downInCenter) {
                        downInCenter = false;
                    }
                    if (centerActive) {
                        centerActive = false;
                    }
                    invalidate();
                    break;
                default:
                    break;
            }
            return true;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(width, height);
        }

        private boolean isInRing(float x, float y, float or, float ir) {
            double distance = (x * x + y * y) * Math.PI;
            // Both sides carry the same factor of pi, so this is a plain squared-distance test:
            // strictly inside the outer radius and strictly outside the inner one.
            if (distance < or * Math.PI * or) {
                return distance > ir * Math.PI * ir;
            }
            return false;
        }

        private boolean isInCircle(float x, float y, float r) {
            double distance = (x * x + y * y) * Math.PI; 
            if (distance < r * Math.PI * r) {
                return true;
            }
            return false;
        }

        private boolean isInBounds(float x, float y) {
            if (x <= maxX && x >= minX && y <= maxY && y >= minY) {
                return true;
            }
            return false;
        }

        private int interpolateColor(int[] colors, float unit) {
            if (unit <= 0) {
                return colors[0];
            }
            // Returning early at 1 keeps i + 1 below within the array.
            if (unit >= 1) {
                return colors[colors.length - 1];
            }

            // Scales unit onto the six segments between the seven colours: for 0.25, p = 1.5, so i
            // = 1 and the fraction 0.5 blends magenta with blue; red becomes Math.round(-127.5) +
            // 255 = 128.
            float p = unit * (colors.length - 1);
            int i = (int) p;
            p -= i;

            int c0 = colors[i];
            int c1 = colors[i + 1];
            int a = lerp(Color.alpha(c0), Color.alpha(c1), p);
            int r = lerp(Color.red(c0), Color.red(c1), p);
            int g = lerp(Color.green(c0), Color.green(c1), p);
            int b = lerp(Color.blue(c0), Color.blue(c1), p);

            return Color.argb(a, r, g, b);
        }

        private int lerp(int a, int b, float t) {
            // Rounds the scaled difference and adds it to a, so t = 0 gives a and t = 1 gives b.
            return Math.round((b - a) * t) + a;
        }
    }

    public interface OnColorPickedListener {
        void onColorPicked(int color, int requestCode);
    }
}
