/*
 * Splits its height into equal cells, one per entry of LETTERS, and draws each letter centred in
 * its cell. onTouchEvent maps the finger's y position to a cell, stores it in choose and calls the
 * listener only when the cell changes. Release or cancel clears pressed and choose and redraws.
 */
package com.zenratix.football.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical bar of index letters, A to Z and then "#" (the order ContactItemComparator sorts
 * in). Touching or dragging along it reports each newly touched letter; the bar darkens and the
 * touched letter is highlighted while the finger is down.
 */
public class MyLetterListView extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener listener;
	/**
	 * -1 means no letter is touched; it is reset on release, so touching the same letter again is
	 * reported.
	 */
	private int choose = -1;
	private boolean pressed;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyLetterListView(Context context) {
		this(context, null);
	}

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (pressed) {
			canvas.drawColor(0x40000000);
		}
		float cell = (float) getHeight() / LETTERS.length;
		paint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.6f));
		// Centres the text vertically in a cell. Ascent is negative, so with a cell of 20, ascent
		// -12 and descent 3, the baseline is (20 + 12 - 3) / 2 = 14.5.
		float baseline = (cell - paint.ascent() - paint.descent()) / 2;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(pressed && i == choose ? 0xFF3399FF : Color.DKGRAY);
			paint.setFakeBoldText(pressed && i == choose);
			canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			pressed = true;
			// A proportional cell index, clamped so drags above or below the view report A or #.
			// For example, height 540 and y 100 give 100 / 540 * 27 = 5, which is "F".
			int index = (int) (event.getY() / getHeight() * LETTERS.length);
			index = Math.max(0, Math.min(LETTERS.length - 1, index));
			if (index != choose) {
				choose = index;
				if (listener != null) {
					listener.onTouchingLetterChanged(LETTERS[index]);
				}
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pressed = false;
			choose = -1;
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}
}
