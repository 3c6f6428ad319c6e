package com.zenratix.football.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A drawn on/off switch. A tap flips it and reports the new state to OnToggleChanged;
 * setToggleOn and setToggleOff only move it and report nothing.
 */
public class ToggleButton extends View {
	private static final int COLOR_ON = Color.parseColor("#1E8449");
	private static final int COLOR_OFF = Color.parseColor("#CCCCCC");

	private boolean toggleOn;
	private OnToggleChanged listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public interface OnToggleChanged {
		void onToggle(boolean on);
	}

	public ToggleButton(Context context) {
		super(context);
		// Needed so a tap reaches performClick even when no OnClickListener is set.
		setClickable(true);
	}

	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public ToggleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setClickable(true);
	}

	public void setOnToggleChanged(OnToggleChanged listener) {
		this.listener = listener;
	}

	public void setToggleOn() {
		toggleOn = true;
		invalidate();
	}

	public void setToggleOff() {
		toggleOn = false;
		invalidate();
	}

	@Override
	public boolean performClick() {
		// A user's tap: flip, then report.
		toggleOn = !toggleOn;
		invalidate();
		if (listener != null) {
			listener.onToggle(toggleOn);
		}
		// Any OnClickListener runs after onToggle and already sees the new state.
		return super.performClick();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (w <= 0 || h <= 0) {
			return;
		}
		float left = getPaddingLeft();
		float top = getPaddingTop();
		// A radius of half the height makes the track ends semicircles. Example: h 40 gives r 20
		// and a knob of radius 18.
		float r = h / 2f;
		// Track in the state's colour, white knob at the right when on, at the left when off.
		paint.setColor(toggleOn ? COLOR_ON : COLOR_OFF);
		rect.set(left, top, left + w, top + h);
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(Color.WHITE);
		// The knob's centre sits one radius in from the track's end.
		float cx = toggleOn ? left + w - r : left + r;
		canvas.drawCircle(cx, top + r, r - 2, paint);
	}
}
