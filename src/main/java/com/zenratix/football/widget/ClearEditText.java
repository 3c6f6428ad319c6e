package com.zenratix.football.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.zenratix.football.R;

/**
 * EditText with a clear icon on the right, shown while the field has focus and text; tapping the
 * icon empties the field.
 */
public class ClearEditText extends EditText {
	private Drawable clearIcon;

	public ClearEditText(Context context) {
		super(context);
		init();
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// A right drawable given in XML is used as the icon; otherwise the default one.
		clearIcon = getCompoundDrawables()[2];
		if (clearIcon == null) {
			clearIcon = getResources().getDrawable(R.drawable.clear_edit_icon);
		}
		// setCompoundDrawables draws only with bounds set, so the intrinsic size is given here.
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
		updateIcon();
	}

	private void updateIcon() {
		// The text-changed callback also runs from the super constructor, before init.
		if (clearIcon == null) {
			return;
		}
		boolean show = hasFocus() && length() > 0;
		Drawable[] d = getCompoundDrawables();
		// The left, top and bottom drawables are kept; only the right one is toggled.
		setCompoundDrawables(d[0], d[1], show ? clearIcon : null, d[3]);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateIcon();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		updateIcon();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A right drawable is present only while the icon is shown, so a hidden icon takes no
		// taps.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// The icon occupies the right edge, inside the right padding.
			int right = getWidth() - getPaddingRight();
			// Only x is tested; a tap at any height in that strip clears.
			int left = right - clearIcon.getBounds().width();
			if (event.getX() >= left && event.getX() <= right) {
				setText("");
				// The up event is consumed, so the field does not also run its own click handling.
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
}
