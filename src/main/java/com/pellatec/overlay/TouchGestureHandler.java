package com.pellatec.overlay;

import android.view.MotionEvent;
import android.view.View;

/**
 * Turns touches on a map view into TouchListener calls: onPress on the first finger down, onMove
 * with the position of a tap, onRelease with the whole movement (dx, dy pixels) when a drag ends,
 * onDrag(focusX, focusY, factor) while two fingers pinch (factor = old span / new span, below 1
 * when the fingers spread; a call that returns false lets the factor grow on), onReset when a
 * gesture is cancelled.
 */
public class TouchGestureHandler implements View.OnTouchListener {
	private static final float TAP_SLOP = 10f;

	private TouchListener listener = null;
	private float downX, downY;
	private boolean dragging = false;
	private boolean pinching = false;
	private float pinchSpan = 0f;

	public void setListener(TouchListener l) {
		listener = l;
	}

	public void setTouchListener(TouchListener l) {
		setListener(l);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (listener == null) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			dragging = false;
			pinching = false;
			listener.onPress(downX, downY);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (event.getPointerCount() == 2) {
				pinching = true;
				dragging = false;
				pinchSpan = span(event);
				listener.onReset();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (pinching && event.getPointerCount() >= 2) {
				float newSpan = span(event);
				if (pinchSpan > 0 && newSpan > 0) {
					float focusX = (event.getX(0) + event.getX(1)) / 2f;
					float focusY = (event.getY(0) + event.getY(1)) / 2f;
					if (listener.onDrag(focusX, focusY, pinchSpan / newSpan)) {
						pinchSpan = newSpan;
					}
				}
			} else if (!pinching && (Math.abs(event.getX() - downX) > TAP_SLOP
					|| Math.abs(event.getY() - downY) > TAP_SLOP)) {
				dragging = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				listener.onRelease(event.getX() - downX, event.getY() - downY);
			} else if (!pinching) {
				listener.onMove(event.getX(), event.getY());
			}
			dragging = false;
			pinching = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			pinching = false;
			listener.onReset();
			break;
		default:
			break;
		}
		return true;
	}

	private static float span(MotionEvent event) {
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}
}
